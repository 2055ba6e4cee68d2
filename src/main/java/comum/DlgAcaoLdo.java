/*
 * Modal dialog that collects the options for the LDO action report (`RptAcaoLdo`) and launches it.
 * The main constructor builds the widgets, binds the function keys, stores the access object and
 * PPA context, and fills two combos: the four years of the PPA row and the LI/LA laws of that PPA.
 * The OK button and F6 both go through `ok()`, which turns the chosen year into a position from 1
 * to 4, optionally takes the selected law id, and passes these with the two checkbox flags to the
 * report before disposing the dialog. Cancel and F5 only dispose.
 */
package comum;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class DlgAcaoLdo extends javax.swing.JDialog {

    /**
     * Builds three regions on the content pane's BorderLayout: the white header in NORTH, the
     * button bar in SOUTH and the options body in CENTER. The final `pack()` sizes the dialog from
     * the components' preferred sizes.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        lblAno = new javax.swing.JLabel();
        txtAno = new javax.swing.JComboBox();
        txtLei = new javax.swing.JComboBox();
        chkLei = new javax.swing.JCheckBox();
        chkAprovado = new javax.swing.JCheckBox();
        chkExecutado = new javax.swing.JCheckBox();

        // Closing the window disposes it, which matches what `fechar()` does, so closing counts as
        // a cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Anexo VI");
        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ANEXO VI");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Planejamento Orçamentário - LDO");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png")));
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 48, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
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
        // The Cancel button and the F5 key binding both end in `fechar()`, so the two paths behave
        // the same.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F6 - Ok");
        // The OK button and the F6 key binding both end in `ok()`.
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(120, Short.MAX_VALUE)
                .add(jButton3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton2)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        lblAno.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAno.setText("Selecione um ano:");

        txtAno.setBackground(new java.awt.Color(250, 250, 250));
        txtAno.setFont(new java.awt.Font("Dialog", 0, 11));

        txtLei.setBackground(new java.awt.Color(250, 250, 250));
        txtLei.setFont(new java.awt.Font("Dialog", 0, 11));
        txtLei.setName("ID_LEI");

        chkLei.setBackground(new java.awt.Color(250, 250, 250));
        chkLei.setFont(new java.awt.Font("Dialog", 0, 11));
        chkLei.setText("Somente a Lei/Projeto");

        chkAprovado.setBackground(new java.awt.Color(250, 250, 250));
        chkAprovado.setFont(new java.awt.Font("Dialog", 0, 11));
        // Checked by default, so the approved-only flag passed to the report is true unless the
        // user unticks it.
        chkAprovado.setSelected(true);
        chkAprovado.setText("Somente os Aprovados");

        chkExecutado.setBackground(new java.awt.Color(250, 250, 250));
        chkExecutado.setFont(new java.awt.Font("Dialog", 0, 11));
        // Also checked by default; its state goes to the report as the executed-values flag.
        chkExecutado.setSelected(true);
        chkExecutado.setText("Exibir Executados");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(chkExecutado)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 196, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lblAno))
                        .add(93, 94, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(chkAprovado)
                            .add(chkLei)
                            .add(txtLei, 0, 280, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblAno)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkLei)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtLei, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkAprovado)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkExecutado)
                .addContainerGap())
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        ok();
    }//GEN-LAST:event_jButton2ActionPerformed

    private class EventoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
           
        }
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            
        }
    }

    /**
     * F5 action; it reaches the outer dialog through `DlgAcaoLdo.this` to close it.
     */
    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            DlgAcaoLdo.this.fechar();
        }
    }

    /**
     * F6 action; it runs the same `ok()` path as the OK button.
     */
    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            DlgAcaoLdo.this.ok();
        }
    }

    private class EventoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            
        }
    }

    /**
     * Enter moves focus to the next component, so the user can step through the combos and
     * checkboxes from the keyboard. When focus is on a component whose class is exactly `JButton`,
     * nothing is done here. Because the check compares the class exactly, a subclass of `JButton`
     * would still have focus moved on.
     */
    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            Component c = DlgAcaoLdo.this.getFocusOwner();

            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * These action instances are created during field initialisation, which runs before the
     * constructor body. They therefore already exist when `configurarAtalhos()` puts them into the
     * action map.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    /**
     * Source of the database queries used to fill the combos; it is also handed to the report.
     */
    Acesso acesso;

    /**
     * Each key is mapped to an action name in the input map, and that name to an action object in
     * the action map. `WHEN_IN_FOCUSED_WINDOW` makes a key fire while any component of this dialog
     * has focus, not only `pnlCorpo`. Must run after `initComponents()`, since `pnlCorpo` is
     * created there.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    int n_tent = 0;
    /**
     * Id of the PPA row; it filters both the years query and the laws query and is passed on to
     * the report. It stays 0 until the main constructor sets it.
     */
    int ppa = 0;
    /**
     * `usuario` and `rodape` are not used by the dialog itself; they are only forwarded to
     * `RptAcaoLdo`.
     */
    String usuario = "";
    String rodape = "";

    /**
     * Only calls the JDialog constructor and builds no widgets. The main constructor delegates
     * here with a null owner and `modal = true`.
     */
    public DlgAcaoLdo(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters. `initComponents()` must come first because the key bindings and both fill
     * methods use the widgets. The fields must be assigned before `preencherPPA()` and
     * `preencherLei()`, since those read `acesso` and `ppa`.
     */
    public DlgAcaoLdo(Acesso acesso, int ppa, String usuario, String rodape) {
        this(null, true);
        initComponents();
        configurarAtalhos();

        this.acesso = acesso;
        this.ppa = ppa;
        this.usuario = usuario;
        this.rodape = rodape;
        preencherPPA();
        preencherLei();
    }

    /**
     * Maps a two-letter law type to its display label; for example, "LI" gives "LDO INICIAL". Any
     * other code gives " - ". A null `tipo` throws a NullPointerException, because `equals` is
     * called on it.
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

    private void fechar() {
        this.dispose();
    }

    /**
     * Reads the single PPA row and adds its four year columns in column order, so combo index 0 to
     * 3 corresponds to ANO1 to ANO4. `ok()` depends on this order. If no row matches, the combo
     * stays empty and `ok()` does nothing. On an exception the message is printed and the combo
     * keeps whatever was added before the failure.
     */
    private void preencherPPA() {
        String sql = "SELECT ANO1, ANO2, ANO3, ANO4 FROM PPA WHERE ID_PPA = " + ppa;
        java.sql.ResultSet qry = acesso.getQuery(sql);

        try {
            if (qry.next()) {
                txtAno.addItem(qry.getString(1));
                txtAno.addItem(qry.getString(2));
                txtAno.addItem(qry.getString(3));
                txtAno.addItem(qry.getString(4));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter PPA. " + e);
        }
    }

    /**
     * Lists the laws of this PPA whose type is LI or LA, highest `NUM_LEI` first. Each becomes a
     * `CampoValor` labelled with the number plus the `getTipoLei` text. The `ID_LEI` is formatted
     * with `Util.mascarar` using the pattern "####/####". `ok()` later reads `getId()` from the
     * selected item. The combo is cleared first so that repeated calls do not duplicate entries.
     * On an exception the message is printed and the entries read so far remain.
     */
    private void preencherLei() {
        String sql = "SELECT ID_LEI, NUM_LEI, TIPO_LEI \n"
                + "FROM PPA_LEI \n"
                + "WHERE ID_PPA = " + ppa
                + "\nand TIPO_LEI in ('LI', 'LA') "
                + "\nORDER BY NUM_LEI desc";
        java.sql.ResultSet qry = acesso.getQuery(sql);
        txtLei.removeAllItems();
        try {
            while (qry.next()) {
                txtLei.addItem(new CampoValor(qry.getString(2) + " " + getTipoLei(qry.getString(3)), Util.mascarar("####/####", qry.getString(1))));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Lei. " + e);
        }
    }

    private void ok() {
        // Turns the selected index into a year position from 1 to 4. For example, choosing the
        // second year gives index 1, so `i` is 2 (ANO2). With nothing selected the index is -1, so
        // `i` is 0 and the guard below skips the report.
        int i = txtAno.getSelectedIndex() + 1; //em relação ao ano
        if (i > 0) {

            String id_lei = "";
            // The law filter applies only when the box is checked and a law is loaded, otherwise
            // an empty id is sent.
            if (chkLei.isSelected() && txtLei.getSelectedItem() != null) {
                id_lei = ((CampoValor) txtLei.getSelectedItem()).getId();

            }

            // The report receives the context, the year position, the law id (possibly empty) and
            // both checkbox flags. The dialog is disposed only after `exibirRelatorio()` returns.
            RptAcaoLdo r = new RptAcaoLdo(acesso, ppa, i, id_lei, chkAprovado.isSelected(), chkExecutado.isSelected(), usuario, rodape);
            r.exibirRelatorio();
            fechar();
             
        }
    }//GEN-BEGIN:variables
    // Variables declaration - do not modify
    private javax.swing.JCheckBox chkAprovado;
    private javax.swing.JCheckBox chkExecutado;
    private javax.swing.JCheckBox chkLei;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblAno;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Holds the four PPA years; its selected index, not its text, is what `ok()` uses.
     */
    private javax.swing.JComboBox txtAno;
    /**
     * Holds `CampoValor` items; `ok()` casts the selected item to that type.
     */
    private javax.swing.JComboBox txtLei;
    // End of variables declaration//GEN-END:variables
}
