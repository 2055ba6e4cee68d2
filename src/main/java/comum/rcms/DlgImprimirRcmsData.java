/*
 * Shows a modal dialog that collects a date period, an optional destination and, when allowed, a
 * "Modelo 2" choice, then prints or previews a listing of requisitions. The relatorio code picks
 * the status filter and the title in ok, which appends further filters for the unit, the
 * destination and the period. The result goes to one of two report classes: a full query for
 * RptListaRcms, or a condition fragment for RptListaRcmsBaixadas. The code field and the name
 * field of the destination look each other up through database queries. The field ult_destino is
 * shared by those lookups and lets a repeated code skip a second query.
 */
package comum.rcms;

import componente.Acesso;
import componente.EddyListModel;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgLista;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.KeyStroke;

import relatorio.RptListaRcms;
import relatorio.RptListaRcmsBaixadas;

public class DlgImprimirRcmsData extends HotkeyDialog {

    /**
     * Last destination code looked up by the code field or chosen by name; it starts at -1 so the
     * first focus loss queries for whatever code the field yields.
     */
    private int ult_destino = -1;
  /**
   * Name shown by the last lookup; the click handler resets it to the text it clears.
   */
  private String ult_destino_str = "";

    /* BOTOES DE ATALHO */

    private class EventoF3 extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
    private class EventoF4 extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
    /**
     * F5 closes the dialog, as the Cancel button does.
     */
    private class EventoF5 extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }
    /**
     * F6 prints without preview, as the Print button does.
     */
    private class EventoF6 extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
             ok(false);
        }
    }
    private class EventoF12 extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
    /**
     * Enter moves focus to the next component, so the user can step through the fields with it.
     * The test compares the exact class, so a plain JButton with focus gets no action, while a
     * subclass of JButton would still pass focus on.
     */
    private class EventoENTER extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // getFocusOwner is read at key time, so the step starts from whichever component holds
            // focus when Enter is pressed.
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
             }
        }
    }
    /**
     * Each action is made once and kept in a field, so the same instance stays bound in the action
     * map for the life of the dialog.
     */
    private EventoF3 evF3 = new EventoF3();;
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();;
    private EventoF6 evF6 = new EventoF6();;
    private EventoF12 evF12 = new EventoF12();;
    private EventoENTER evENTER = new EventoENTER();;

    /**
     * Binds each key on pnlCorpo under WHEN_IN_FOCUSED_WINDOW, so a key fires while any component
     * in the dialog has focus, not only the panel. The key name used in the input map must match
     * the one in the action map, or the key does nothing. pnlCorpo must already exist, which means
     * initComponents has to run first.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);
        pnlCorpo.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }

    private Acesso acesso;
    private int n_tent = 0;
    private int id_exercicio;
    /**
     * Report kind read by ok: 1 lists the closed ones, 2 those awaiting authorization, 3 the
     * excluded ones. Any other value leaves the status filter and the title empty, so only the
     * unit, destination and period filters apply.
     */
    private int relatorio;
    private String id_orgao, usuario, rodape;
    /**
     * When false, every listing is limited to id_unidade.
     */
    private boolean admin;
    private String id_unidade;
    /**
     * Only decides whether the Modelo 2 checkbox is shown. The choice of report class reads the
     * checkbox itself.
     */
    private boolean modelo2;

    /**
     * Builds no components. The full constructor chains here with no owner frame and modal set to
     * true, then builds the form itself.
     */
    public DlgImprimirRcmsData(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgImprimirRcmsData(Acesso acesso, String id_orgao, int id_exercicio, String usuario, String rodape, int relatorio, boolean admin, String id_unidade, boolean modelo2) {
        // Modal with no owner frame.
        this(null, true);
        // Must come before the lines below, which use ckModelo and the date fields that this call
        // creates.
        initComponents();

        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.relatorio = relatorio;
        this.usuario = usuario;
        this.rodape = rodape;
        this.admin = admin;
        this.id_unidade = id_unidade;
        this.modelo2 = modelo2;
        
        // A hidden checkbox stays unselected, so without modelo2 ok always takes the RptListaRcms
        // path.
        if (modelo2)
            ckModelo.setVisible(true);
        else
            ckModelo.setVisible(false);
        
        // id_exercicio is appended as the year to fill the dd/MM/yyyy mask, so the default period
        // runs from the first to the last day of that year. The user can still edit both ends.
        txtData1.setText("01/01/" + id_exercicio);
        
        txtData2.setText("31/12/" + id_exercicio);
    }

    /**
     * Disposes the dialog. Runs after a report is shown, on Cancel, on F5 and on window close.
     */
    private void fechar() {
        dispose();
    }

    /**
     * visualizar is true from the Preview button and false from Print and F6. It is passed
     * unchanged to the report class. The filter is built in a fixed order: status from relatorio,
     * then the unit for non-admin users, then the destination, then the period. Each fragment
     * begins with AND so it can follow the orgao condition in the query.
     */
    private void ok(Boolean visualizar) {
        String titulo = "";
        String where = "";
        // Requisitions marked closed and not excluded.
        if (relatorio == 1) {
            where = "AND R.BAIXA = 'S' AND R.EXCLUIDA = 'N' ";
            titulo = "LISTAGEM DE REQUISICOES BAIXADAS - PERÍODO DE "+ txtData1.getText() + " A " + txtData2.getText();
        }
        else if (relatorio == 2) {
            where = "AND R.AUTORIZADO = 'N' AND R.EXCLUIDA = 'N' ";
            titulo = "LISTAGEM DE REQUISICOES AGUARDANDO AUTORIZACAO - PERÍODO DE "+ txtData1.getText() + " A " + txtData2.getText();
        }
        else if (relatorio == 3) {
            where = "AND R.EXCLUIDA = 'S' ";
            titulo = "LISTAGEM DE REQUISICOES EXCLUIDAS - PERÍODO DE "+ txtData1.getText() + " A " + txtData2.getText();
        }
        // id_unidade is quoted through Util.quotarStr because the column is compared as text.
        if (!admin)
            where += " AND R.ID_UNIDADE = "+Util.quotarStr(id_unidade);

        // The destination filter is added only when the code field has text. That text goes
        // through tentarExtrairDouble and is cast to int, so "12" yields ID_DESTINO = 12. It uses
        // the alias d from the join below.
        if (!txtCodDestino.getText().equals("")) {
            where += " AND d.ID_DESTINO = "+(int) Util.tentarExtrairDouble(txtCodDestino.getText());
        }

        // Both ends of the period must pass Util.isDate. Otherwise an alert is shown and the
        // dialog stays open so the user can correct the dates.
        if (Util.isDate(txtData1.getText()) && Util.isDate(txtData2.getText())) {
            // Each row is one requisition with its destination name, and VALOR is the sum of the
            // values of the winning supplier items (VENCEDOR = 'S') for the same requisition,
            // orgao and exercise. COALESCE turns a requisition with no winning items into 0. The
            // inner join to ESTOQUE_DESTINO drops requisitions whose destination has no row there.
            // BETWEEN includes both end dates, and rows are ordered by number, then by date.
            String sql  = "SELECT R.ID_RCMS, R.DATA, R.REQUERENTE, D.NOME, R.ID_LICITACAO, R.ID_MODALIDADE, R.ID_FICHA, R.LOTE, \n" +
                    "          COALESCE((SELECT SUM(I.VALOR) \n" +
                    "                   FROM RCMS_FORNECE_ITEM I \n" +
                    "                       INNER JOIN RCMS_ITEM T ON T.ID_REGRCMS = I.ID_REGRCMS \n" +
                    "                   WHERE I.ID_RCMS = R.ID_RCMS \n" +
                    "                       AND I.ID_ORGAO = R.ID_ORGAO \n" +
                    "                       AND I.ID_EXERCICIO = R.ID_EXERCICIO \n" +
                    "                       AND I.VENCEDOR = 'S'), 0) AS VALOR \n" +
                    "FROM RCMS R \n" +
                    "INNER JOIN ESTOQUE_DESTINO d ON d.ID_DESTINO = R.ID_DESTINO\n" +
                    "WHERE  R.ID_RCMS >= 0 and R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                             where +
                    "\n" +
                    "AND R.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText()) + " AND " + Util.parseSqlDate(txtData2.getText())+ " ORDER BY R.ID_RCMS, R.DATA";

            // In Modelo 2 the filter is rebuilt from scratch and passed to RptListaRcmsBaixadas as
            // a condition fragment rather than a full query; it always restricts to BAIXA = 'S'
            // and EXCLUIDA = 'N' whatever relatorio says, and it keeps the unit restriction
            // applied for non-admin users. The title computed above is still used unchanged.
            if (ckModelo.isSelected()) {
                where = "\nAND R.BAIXA = 'S' \n" +
                        "AND R.EXCLUIDA = 'N' "+
                        (!admin ? " AND R.ID_UNIDADE = "+Util.quotarStr(id_unidade) : "") +
                        ((!txtCodDestino.getText().equals("")) ? (" AND d.ID_DESTINO = "+(int) Util.tentarExtrairDouble(txtCodDestino.getText())) :
                            ("")) + "\n"+
                        "AND R.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText()) + " AND " + Util.parseSqlDate(txtData2.getText());

                // This report receives only the condition fragment, not the SQL built above, so
                // any change to the query text has no effect on this path.
                RptListaRcmsBaixadas rpt = new RptListaRcmsBaixadas(this, acesso, visualizar,
                    where, usuario, rodape, id_orgao, id_exercicio, titulo);
                rpt.exibirRelatorio();
            }
            else {
                // Receives the complete query built above together with the title and the footer.
                RptListaRcms rpt = new RptListaRcms(this, acesso, visualizar,
                    sql, usuario, rodape, id_orgao, id_exercicio, titulo);
                rpt.exibirRelatorio();
            }
            // Runs only after the report call returns, and only on valid dates, so a failed date
            // check keeps the dialog open.
            fechar();
        }
        else {
            // The dialog stays open so the dates can be fixed and the action retried.
            Util.mensagemAlerta("Data inválida");
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        // Start of the period, masked as dd/MM/yyyy; ok parses it with Util.parseSqlDate.
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        ckModelo = new javax.swing.JCheckBox();
        txtDestino = new javax.swing.JTextField();
        // Destination code entry. Because setIntegerOnly is true, the value cast to int in ok and
        // in the focus handler is a whole number.
        txtCodDestino = new componente.EddyNumericField();
        jLabel4 = new javax.swing.JLabel();

        // Closing the window disposes it, with the same effect as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("LISTAGEM DE RCMS ");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Informe o período para emissão das requisições");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 236, Short.MAX_VALUE)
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
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(12, 12, 12))
        );

        // Header at the top, buttons at the bottom and the form in the center of the BorderLayout.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        // The F7 label is text only; configurarAtalhos binds no F7 key.
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnImprimir)
                .add(15, 15, 15)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 243, Short.MAX_VALUE)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 611, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        txtData1.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setText("à");

        txtData2.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setText("Período:");

        ckModelo.setBackground(new java.awt.Color(255, 255, 255));
        ckModelo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckModelo.setText("Modelo 2");
        ckModelo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtDestino.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDestino.setName("");
        // Of the three listeners on the name field, only the mouse click does work; its handler
        // starts a search by name.
        txtDestino.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDestinoFocusLost(evt);
            }
        });
        txtDestino.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtDestinoMouseClicked(evt);
            }
        });
        txtDestino.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDestinoKeyPressed(evt);
            }
        });

        txtCodDestino.setDecimalFormat("");
        txtCodDestino.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtCodDestino.setIntegerOnly(true);
        txtCodDestino.setName("ID_DESTINO"); // NOI18N
        // Focus loss on the code field fills in the destination name.
        txtCodDestino.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodDestinoFocusLost(evt);
            }
        });
        txtCodDestino.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodDestinoKeyPressed(evt);
            }
        });

        jLabel4.setText("Destino:");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 611, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(31, 31, 31)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel4)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtCodDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 51, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(12, 12, 12)
                        .add(txtDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 484, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(ckModelo)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel1)
                        .add(12, 12, 12)
                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(12, 12, 12)
                        .add(jLabel3)
                        .add(17, 17, 17)
                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(32, 32, 32)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 16, Short.MAX_VALUE)
                .add(jLabel4)
                .add(12, 12, 12)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtCodDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(ckModelo)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the layouts above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Preview: the report is shown on screen rather than printed.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Print directly, the same as F6.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void txtDestinoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDestinoFocusLost
    }//GEN-LAST:event_txtDestinoFocusLost

    private void txtDestinoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDestinoKeyPressed
    }//GEN-LAST:event_txtDestinoKeyPressed

    /**
     * Converts the code text to int and queries only when it differs from ult_destino. ult_destino
     * is updated before the query, so a code that found nothing is not queried again until a
     * different code is entered. A found name fills txtDestino; otherwise both fields are cleared.
     */
    private void txtCodDestinoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodDestinoFocusLost
        int destino_ = (int) Util.tentarExtrairDouble(txtCodDestino.getText());
        if (ult_destino != destino_) {
            ult_destino = destino_;
            String destino = buscarDestino(destino_);
            if (destino != null) {
                txtDestino.setText(destino);
                ult_destino_str = destino;
                if (destino.contains("AÇÕES JUDICIAIS")) {
                }
            }
            else {
                txtCodDestino.setText("");
                txtDestino.setText("");
            }
        }
    }//GEN-LAST:event_txtCodDestinoFocusLost

    /**
     * Fills both fields from the result of the name search and stores the code in ult_destino, so
     * the next focus loss on the code field does not repeat the query. When nothing is chosen or
     * found, both fields are cleared.
     */
    private void buscarDestino(String nome) {
       String[] destino = buscarDestino_(nome);
       if (destino != null) {
            txtCodDestino.setText(destino[0]);
            ult_destino = Integer.parseInt(destino[0]);
            txtDestino.setText(destino[1]);
        }
        else {
           txtCodDestino.setText("");
           txtDestino.setText("");
       }

    }

    /**
     * Searches by name prefix, case-insensitive since both sides are upper-cased, and only among
     * destinations linked to at least one warehouse through the inner join. DISTINCT keeps a
     * destination linked to several warehouses from showing up more than once. Returns {code,
     * name} or null.
     */
    public String[] buscarDestino_(String nome) {

        String sql =   " SELECT Distinct D.ID_DESTINO, D.NOME " +
                        "FROM ESTOQUE_DESTINO D  " +
                        "INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO " +
                        " WHERE  " +
                        " UPPER(D.NOME) LIKE " + Util.quotarStr(nome.toUpperCase() + '%');
        sql += " ORDER BY D.NOME";
        // Each row of the result is an Object[] holding ID_DESTINO at index 0 and NOME at index 1.
        final Vector matriz = acesso.getMatrizPura(sql);


        if (matriz.size() > 1) {
            // Mais de um destino encontrado: o usuário escolhe na lista
                EddyListModel mdl = new EddyListModel();
            // Names are added in the same order as matriz, so an index picked in the list points
            // straight at its row.
            for (int i = 0; i < matriz.size(); i++) {
                mdl.addElement(((Object[]) matriz.get(i))[1].toString());
            }

            // Final array so the anonymous callback can write the choice where this method reads
            // it after the list closes.
            final String[] saida = new String[2];
            DlgLista.Callback callback = new DlgLista.Callback() {
                    @Override
                public void acao(int indice) {
                    // Index -1 means the list closed with no choice, so both slots are null and
                    // the method returns null.
                    if (indice == -1) {
                            saida[0] = null;
                            saida[1] = null;
                    } else {
                            Object[] lin = (Object[]) matriz.get(indice);
                            saida[0] = lin[0].toString();
                            saida[1] = lin[1].toString();
                    }
                    // Focus goes back to the name field whether or not a row was picked.
                    txtDestino.requestFocus();
                }
            };
            DlgLista lista = new DlgLista(null, true, mdl, callback, "Filtro de destino");
            lista.setVisible(true);
            // Read right after setVisible returns. It stays null/null unless the callback stored a
            // row.
            if ((saida[0] == null) && (saida[1] == null)) {
               return null;
            }

            else {
               return saida;
            }
        }
        else {
           // A single match is returned directly, with no list shown.
           if (matriz.size() == 1) {
               Object[] lin = (Object[]) matriz.get(0);
               return new String[] {Util.extrairStr(lin[0]), Util.extrairStr(lin[1])};
           }
        }
       // No match, or a list closed with no choice, both end here or above as null.
       return null;
    }

    /**
     * Looks up the name for one code, again only among destinations linked to a warehouse. When
     * several links exist, the first row's name is used. Returns null when no row matches.
     */
    private String buscarDestino(int id_destino) {
       String sql = " SELECT D.NOME FROM ESTOQUE_DESTINO D  "
                + "INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO  "
                + "WHERE D.ID_DESTINO = " + id_destino;

        Vector v = acesso.getMatrizPura(sql);
        if (v.isEmpty()) {
            return null;
        }
        else {
            return Util.extrairStr(((Object[]) v.get(0))[0]);
        }
    }

    private void txtCodDestinoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodDestinoKeyPressed
    }//GEN-LAST:event_txtCodDestinoKeyPressed

    /**
     * Clears the name field and then searches with its text, so the pattern is just '%' and lists
     * every linked destination. A single result fills the fields at once, and none clears them.
     */
    private void txtDestinoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_txtDestinoMouseClicked
        txtDestino.setText("");
        ult_destino_str = txtDestino.getText();
        buscarDestino(txtDestino.getText());
        if (txtDestino.getText().contains("JUDICIAIS")) {
        }

    }//GEN-LAST:event_txtDestinoMouseClicked

    /**
     * Same effect as the F5 binding: close the dialog.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Same effect as the F6 binding: print without preview.
     */
    protected void eventoF6() {
        ok(false);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    /**
     * Read in ok to choose between the two report classes; it is shown only when modelo2 is true.
     */
    private javax.swing.JCheckBox ckModelo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    /**
     * Holds the destination code used as a filter in ok; an empty field means no destination
     * filter.
     */
    private componente.EddyNumericField txtCodDestino;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    /**
     * Shows the name for the code; it is filled only by the lookups, never read by ok.
     */
    private javax.swing.JTextField txtDestino;
    // End of variables declaration//GEN-END:variables
}
