/*
 * Builds a modal dialog that collects options for a PPA action report and then opens it. The
 * four-argument constructor lays out the components, binds the function keys, stores the database
 * access and PPA number, and fills the combo with that PPA's laws before the dialog is shown. The
 * two check boxes clear each other when clicked. The Ok button or F6 passes the chosen law id, the
 * approved-only flag, the user and the footer to RptAcao, shows the report and disposes the
 * dialog. Cancel, F5 and the window's close button only dispose it.
 */
package comum;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The components below are created in initComponents. txtLei holds CampoValor items, and the
 * states of chkLei and chkAprovado decide what ok() sends to RptAcao.
 */
public class DlgAcaoPpa extends JDialog {
    private JCheckBox chkAprovado;
    private JCheckBox chkLei;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JComboBox txtLei;
    /**
     * Creates every component and places them in three BorderLayout regions: the white header at
     * NORTH, the Cancel/Ok bar at SOUTH and the option panel at CENTER. pack() at the end sizes
     * the dialog from these layouts. This must run before configurarAtalhos and preencherLei,
     * because both use components made here.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtLei = new JComboBox<>();
        chkLei = new JCheckBox();
        chkAprovado = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Anexo III");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ANEXO III");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Planejamento Orçamentário - PPA");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 49, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F6 - Ok");
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(119, Short.MAX_VALUE)
                .add(jButton3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtLei.setBackground(new java.awt.Color(250, 250, 250));
        txtLei.setFont(new java.awt.Font("Dialog", 0, 11));
        // The name is only set on the component here; nothing in this class reads it back.
        txtLei.setName("ID_LEI");

        chkLei.setBackground(new java.awt.Color(250, 250, 250));
        chkLei.setFont(new java.awt.Font("Dialog", 0, 11));
        chkLei.setText("Somente a Lei/Projeto");
        chkLei.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkLeiActionPerformed(evt);
            }
        });

        chkAprovado.setBackground(new java.awt.Color(250, 250, 250));
        chkAprovado.setFont(new java.awt.Font("Dialog", 0, 11));
        // Approved-only starts checked. A report run without touching the options therefore passes
        // true as the approved flag and an empty law id.
        chkAprovado.setSelected(true);
        chkAprovado.setText("Somente os Aprovados");
        chkAprovado.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkAprovadoActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtLei, 0, 279, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkLei)
                            .add(chkAprovado))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Top to bottom: separator, the law check box, the law combo with a fixed 24-pixel height,
        // then the approved check box, so the combo sits directly under the box that enables it.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkLei)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtLei, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(chkAprovado)
                .add(26, 26, 26))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        ok();
    }

    /**
     * Clicking the law box clears the approved box, and the handler below does the reverse.
     * setSelected fires no action event, so the two never end up checked together through clicks.
     * Both can still end up unchecked, for example by checking chkLei and then unchecking it.
     */
    private void chkLeiActionPerformed(ActionEvent evt) {
        chkAprovado.setSelected(false);
    }

    private void chkAprovadoActionPerformed(ActionEvent evt) {
        chkLei.setSelected(false);
    }

    //Evento da tecla F3
    private class EventoF3 extends AbstractAction {
        public void actionPerformed(ActionEvent e){

        }
    }

    //Evento da tecla F4
    private class EventoF4 extends AbstractAction {
        public void actionPerformed(ActionEvent e){

        }
    }

    //Evento da tecla F5
    private class EventoF5 extends AbstractAction {
        /**
         * F5 does the same as the "F5 - Cancelar" button.
         */
        public void actionPerformed(ActionEvent e){
            fechar();
        }
    }

    //Evento da tecla F6
    private class EventoF6 extends AbstractAction {
        /**
         * F6 does the same as the "F6 - Ok" button.
         */
        public void actionPerformed(ActionEvent e){
            ok();
        }
    }
    //Evento da tecla F12
    private class EventoF12 extends AbstractAction {
        public void actionPerformed(ActionEvent e){

        }
    }

    //Evento da tecla ENTER
    private class EventoENTER extends AbstractAction {
        /**
         * Makes ENTER act like TAB by moving focus to the next component in traversal order. The
         * test compares the exact class, so only a plain JButton keeps focus; a subclass of
         * JButton would still pass focus on.
         */
        public void actionPerformed(ActionEvent e){
            Component c = getFocusOwner();

            if (c.getClass() != javax.swing.JButton.class){
                c.transferFocus();
            }
        }
    }

    //Classes Privadas utilizadas pelo mapeamento das teclas de atalho

    //Atalhos para o Teclado
    private EventoF3 evF3 = new EventoF3();
    /**
     * These action fields, like evF3 above, are set by field initializers that run before either
     * constructor body, so they are non-null by the time configurarAtalhos maps them.
     */
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Database access used by preencherLei for the law query and handed on to RptAcao. It must be
     * assigned before preencherLei runs.
     */
    Acesso acesso;

    /**
     * Mapear os atalhos para o teclado
     */
    private void configurarAtalhos(){
        //Setar F3 para o evento evF3
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3,0),"F3");
        // With WHEN_IN_FOCUSED_WINDOW, the binding fires whichever component of the dialog has
        // focus, not only pnlCorpo. Each key maps to a name in the input map, and that name maps
        // to an action in the action map, so both calls must use the same string.
        pnlCorpo.getActionMap().put("F3",evF3);

        //Setar F4 para o evento evF4
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,0),"F4");
        pnlCorpo.getActionMap().put("F4",evF4);

        //Setar F5 para o evento evF5
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,0),"F5");
        pnlCorpo.getActionMap().put("F5",evF5);

        //Setar F6 para o evento evF6
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,0),"F6");
        pnlCorpo.getActionMap().put("F6",evF6);

        //Setar F12 para o evento evF12
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12,0),"F12");
        pnlCorpo.getActionMap().put("F12",evF12);

        //Setar para a tecla ENTER realizar o evento da tecla TAB
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"ENTER");
        // ENTER is bound the same way, so it moves focus from any field in the dialog.
        pnlCorpo.getActionMap().put("ENTER",evENTER);
    }

     
    /**
     * Only calls the JDialog constructor and builds no components or key bindings. The
     * four-argument constructor delegates here with no owner and modal set to true.
     */
    public DlgAcaoPpa(Frame parent, boolean modal) {        
        super(parent, modal);
    }

    /**
     * Order matters here. Components must exist before keys are bound and before the combo is
     * filled, and acesso and ppa must be set before preencherLei builds its query. usuario and
     * rodape are read only in ok(), so setting them last is enough.
     */
    public DlgAcaoPpa(Acesso acesso, int ppa, String usuario, String rodape) {
        this(null, true);
        initComponents();
        configurarAtalhos();
        
        this.acesso = acesso;

        this.ppa = ppa;
        preencherLei();
        this.usuario = usuario;
        this.rodape = rodape;
    }
 

    int n_tent = 0;
    /**
     * These initializers run before the four-argument constructor body, so the values that
     * constructor assigns are not overwritten.
     */
    int ppa = 0;

    String usuario = "";
    String rodape = "";

    /**
     * Maps a two-letter TIPO_LEI code to the text shown in the combo; for example, "LI" gives "LDO
     * INICIAL". Any other code gives " - ". The match is case-sensitive, so "pi" also gives " - ".
     */
    public static String getTipoLei(String tipo) {
        if (tipo.equals("PI")) {
            return "PPA INICIAL";
        } else if (tipo.equals("PA")) {
            return "PPA ALTERAÇÃO";
        } else if (tipo.equals("LI")) {
            return "LDO INICIAL";
        } else if (tipo.equals("LA")) {
            return "LDO ALTERACAO";
        } else {
            return " - ";
        }
    }

    /**
     * Same effect as the window close button under DISPOSE_ON_CLOSE.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Adds one combo item per law of the current PPA in descending NUM_LEI order. A JComboBox with
     * the default model selects the first item added, so the top row starts selected.
     */
    private void preencherLei() {
        // The IN list holds exactly the four codes getTipoLei translates, so rows from this query
        // never reach its " - " fallback.
        String sql = "SELECT ID_LEI, NUM_LEI, TIPO_LEI \n"
                + "FROM PPA_LEI \n"
                + "WHERE ID_PPA = " + ppa + "\n"
                + "and TIPO_LEI in ('PI', 'PA', 'LI', 'LA') "
                + "\nORDER BY NUM_LEI desc";

        ResultSet qry = acesso.getQuery(sql);


        try {
            while (qry.next()) {
                // The item text is the translated type followed directly by NUM_LEI and a trailing
                // space; for example, "PA" and "12" give "PPA ALTERAÇÃO12 ". The other part is
                // ID_LEI passed through Util.mascarar with the "####/####" pattern.
                txtLei.addItem(new CampoValor(getTipoLei(qry.getString(3)) + qry.getString(2) + " ",
                        Util.mascarar("####/####", qry.getString(1))));
            }
        } catch (Exception e) {
            // An exception while reading rows is only printed to standard output. Items added
            // before it stay in the combo, and construction continues.
            System.out.println("Falha ao obter Lei. " + e);
        }
    }

    /**
     * Reads the options, builds RptAcao from them and shows the report. The id passed is whatever
     * getId returns for the selected CampoValor.
     */
    private void ok() {
        String id_lei = "";
        // The law id is read only when "only the law" is checked and the combo has a law;
        // otherwise an empty string goes to RptAcao.
        if (chkLei.isSelected() && txtLei.getSelectedItem() != null) {
            id_lei = ((CampoValor) txtLei.getSelectedItem()).getId();
        }
        // The approved flag goes through as is, so with both boxes unchecked the report gets an
        // empty id and false.
        RptAcao r = new RptAcao(acesso, ppa, id_lei,
                chkAprovado.isSelected(), usuario, rodape);
        r.exibirRelatorio();
        // The dialog is disposed only after exibirRelatorio returns.
        fechar();
    }
}
