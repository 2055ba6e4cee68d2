/*
 * Runs the modal dialog that prints requisições (RCMS). The user sets filters and output options,
 * and imprimir turns them into SQL fragments appended to the shared sql constant. Before any
 * report is built, imprimir checks quotations per requisição through verificarCotacoesRCMS and
 * verificaRequisicaoLiberadaImpressao, then marks the matching rows IMPRESSO = 'S'. It then passes
 * the clause to one of five report classes, chosen by the XLS box and the model radios. Callers
 * construct the dialog, set the policy flags and the Propriedades, and call bloquearModelos before
 * showing it, because no model radio starts selected and fechar saves the Propriedades it was
 * given.
 */
package comum.rcms;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Propriedades;
import componente.Util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.RptRCMS;
import relatorio.RptRCMS2;
import relatorio.RptRCMS3;
import relatorio.RptRCMS6;
import relatorio.RptRCMSXls;

/**
 * The dialog's state is the filter widgets plus flags copied in by the constructors and setters.
 * imprimir reads both afresh on every run, so setters take effect if called any time before a
 * button is pressed.
 */
public class DlgEmissaoRCMS 
    extends HotkeyDialog 
{
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Holds rdTodos and rdParcial. Neither is selected after initComponents, and while neither is
     * selected imprimir adds no user filter at all.
     */
    private ButtonGroup buttonGroup;
    /**
     * Hidden at construction and shown only while chkXls is checked. Its state is passed only to
     * RptRCMSXls.
     */
    private JCheckBox chkArredondar;
    /**
     * When checked, takes priority over the model choice: imprimir emits RptRCMSXls and returns
     * before it looks at any model radio.
     */
    private JCheckBox chkXls;
    /**
     * Passed to RptRCMSXls, RptRCMS2 and RptRCMS. RptRCMS3 (model 4) and RptRCMS6 (model 6) never
     * receive it.
     */
    private JCheckBox ckDescricaoDetalhada;
    private JCheckBox ckFicha;
    private JRadioButton ckModelo1;
    private JRadioButton ckModelo2;
    private JRadioButton ckModelo3;
    private JRadioButton ckModelo4;
    private JRadioButton ckModelo5;
    private JRadioButton ckModelo6;      
    /**
     * Starts checked, and the constructors put the same number in both bounds. The default print
     * is therefore the single requisição the dialog was opened for.
     */
    private JCheckBox ckNumero;
    /**
     * Chooses the PDF path, which asks for a file and leaves the dialog open. It also decides the
     * "N"/"S" argument passed to the reports: "N" when PDF is checked, "S" otherwise.
     */
    private JCheckBox ckPdf;
    private JCheckBox ckPeriodo;
    /**
     * Holds the six model radios. imprimir refuses to run while nothing in it is selected, which
     * is the state after initComponents until bloquearModelos or a click picks one.
     */
    private ButtonGroup grupoModelo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdParcial;
    private JRadioButton rdTodos;
    /**
     * Start of the period filter; txtData2 is the end. Both go through Util.parseSqlDate into an
     * inclusive BETWEEN.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Lower bound of the sheet (ficha) range; txtFicha2 is the upper bound. Both are used only
     * when ckFicha is checked.
     */
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    /**
     * Lower bound of the requisição number range; txtNumero2 is the upper bound. Both are filled
     * from the constructor's id_rcms.
     */
    private EddyNumericField txtNumero1;
    private EddyNumericField txtNumero2;
    /**
     * Forwarded to every report as-is. Filtering by user compares R.USUARIO with login, not with
     * this value.
     */
    private String usuario;
    /**
     * Together with administrador and id_unidade, turns on the unit restriction. It is also
     * forwarded to RptRCMS, RptRCMSXls and, except for model 3, RptRCMS2.
     */
    private boolean usarFichaDespesa;
    /**
     * With id_orgao, keys every query and update in this class, so a requisição is identified by
     * the triple id_rcms, exercício, órgão.
     */
    private int id_exercicio;
    /**
     * Always embedded through Util.quotarStr, whereas id_exercicio, an int, is concatenated
     * directly.
     */
    private String id_orgao;
    private String assinatura;
    private String cargo;
    private String mensagem;
    /**
     * Appended to the rdParcial label and compared with R.USUARIO when "only this user" is chosen.
     */
    private String login;
    /**
     * For administrators, imprimir skips the unit restriction and the blocked-quotation rule. The
     * justification prompt still applies to them.
     */
    private boolean administrador;
    /**
     * Compared with the parent unit U.ID_UNIDADE. An empty string disables the unit filter.
     */
    private String id_unidade;
    private String rodape;
    /**
     * Saved by fechar, so it must be set through setPropriedades before any path that closes the
     * dialog.
     */
    private Propriedades propriedades;
    /**
     * Picks the second ORDER BY key: item description when true, item record id when false.
     */
    private boolean itemOrdemNome;
    /**
     * Forwarded to RptRCMS, RptRCMS2 and RptRCMSXls only.
     */
    private boolean prazoPgto;
  
    /**
     * Creates and lays out every widget with the org.jdesktop.layout GroupLayout. It ends with
     * pack(), which the constructors rely on when they centre the dialog from getSize(). No model
     * radio and no user radio is selected here.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        grupoModelo = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        ckPeriodo = new javax.swing.JCheckBox();
        ckNumero = new javax.swing.JCheckBox();
        txtNumero1 = new componente.EddyNumericField();
        txtNumero2 = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdParcial = new javax.swing.JRadioButton();
        rdTodos = new javax.swing.JRadioButton();
        jSeparator4 = new javax.swing.JSeparator();
        jSeparator1 = new javax.swing.JSeparator();
        ckFicha = new javax.swing.JCheckBox();
        txtFicha1 = new componente.EddyNumericField();
        jLabel5 = new javax.swing.JLabel();
        txtFicha2 = new componente.EddyNumericField();
        jSeparator5 = new javax.swing.JSeparator();
        ckPdf = new javax.swing.JCheckBox();
        jSeparator6 = new javax.swing.JSeparator();
        ckDescricaoDetalhada = new javax.swing.JCheckBox();
        ckModelo3 = new javax.swing.JRadioButton();
        ckModelo2 = new javax.swing.JRadioButton();
        jSeparator7 = new javax.swing.JSeparator();
        ckModelo1 = new javax.swing.JRadioButton();
        ckModelo4 = new javax.swing.JRadioButton();
        chkXls = new javax.swing.JCheckBox();
        ckModelo5 = new javax.swing.JRadioButton();
        ckModelo6 = new javax.swing.JRadioButton();
        chkArredondar = new javax.swing.JCheckBox();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();

        // The title-bar close button only disposes. Propriedades are saved only through fechar,
        // which is called from the Cancelar button, eventoF5 and the report paths in imprimir.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);
        // windowOpened fires once, on first display, and hands focus to formWindowOpened.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("EMISSÃO DE REQUISIÇÕES");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        // The printer icon is loaded from the classpath resource next to the title in the header
        // panel.
        jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack at the left. The stretchable gap, at least 117 pixels, pushes
        // the icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 117, Short.MAX_VALUE)
                .add(jLabel4)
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
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel4))
                .add(12, 12, 12))
        );

        // The header panel takes the top region of the BorderLayout content pane; the buttons go
        // south and the filter body fills the centre.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a handler, which in turn calls fechar or imprimir. The F5, F6
        // and F7 texts match the eventoF5, eventoF6 and eventoF7 methods, which do the same
        // things.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The three buttons share one row with preferred widths 112, 119 and 110, and each may
        // grow; the separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                .addContainerGap())
            .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(btnImprimir))
                .addContainerGap())
        );

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckPeriodo.setForeground(new java.awt.Color(0, 0, 255));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckNumero.setBackground(new java.awt.Color(255, 255, 255));
        ckNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        // Checked by default so the number range filled by the constructor applies without user
        // action.
        ckNumero.setSelected(true);
        ckNumero.setText("Número:");
        ckNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtNumero1.setForeground(new java.awt.Color(0, 0, 255));
        txtNumero1.setDecimalFormat("");
        txtNumero1.setFont(new java.awt.Font("Dialog", 1, 11));
        // Integer-only entry, because the values end up in BETWEEN clauses on integer ids through
        // Util.parseSqlInt.
        txtNumero1.setIntegerOnly(true);
        txtNumero1.setName("");

        txtNumero2.setForeground(new java.awt.Color(0, 0, 255));
        txtNumero2.setDecimalFormat("");
        txtNumero2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtNumero2.setIntegerOnly(true);
        txtNumero2.setName("");

        jLabel1.setText("à");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // Ten-character mask with two slashes. The masked text is what Util.parseSqlDate receives.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        rdParcial.setBackground(new java.awt.Color(255, 255, 255));
        // Putting both radios in buttonGroup makes them exclusive. The user filter in imprimir
        // depends on which one, if either, is selected.
        buttonGroup.add(rdParcial);
        rdParcial.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcial.setText("Somente as do usuário:");
        rdParcial.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdTodos.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        rdTodos.setText("Todos os usuários");
        rdTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        ckFicha.setText("Ficha:");
        ckFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName("");

        jLabel5.setText("à");

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName("");

        ckPdf.setBackground(new java.awt.Color(255, 255, 255));
        ckPdf.setFont(new java.awt.Font("Dialog", 0, 11));
        ckPdf.setText("Imprimir em PDF");
        ckPdf.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckDescricaoDetalhada.setBackground(new java.awt.Color(255, 255, 255));
        ckDescricaoDetalhada.setFont(new java.awt.Font("Dialog", 0, 11));
        ckDescricaoDetalhada.setText("Descrição Detalhada dos Itens");
        ckDescricaoDetalhada.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckModelo3.setBackground(new java.awt.Color(255, 255, 255));
        // Each model radio joins grupoModelo. Its action handler does nothing, so the selection is
        // read only when imprimir runs.
        grupoModelo.add(ckModelo3);
        ckModelo3.setFont(new java.awt.Font("Dialog", 0, 11));
        ckModelo3.setText("Modelo 3");
        ckModelo3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckModelo3ActionPerformed(evt);
            }
        });

        ckModelo2.setBackground(new java.awt.Color(255, 255, 255));
        grupoModelo.add(ckModelo2);
        ckModelo2.setFont(new java.awt.Font("Dialog", 0, 11));
        ckModelo2.setText("Modelo 2");
        ckModelo2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckModelo2ActionPerformed(evt);
            }
        });

        ckModelo1.setBackground(new java.awt.Color(255, 255, 255));
        grupoModelo.add(ckModelo1);
        ckModelo1.setFont(new java.awt.Font("Dialog", 0, 11));
        ckModelo1.setText("Modelo 1");
        ckModelo1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckModelo1ActionPerformed(evt);
            }
        });

        ckModelo4.setBackground(new java.awt.Color(255, 255, 255));
        grupoModelo.add(ckModelo4);
        ckModelo4.setFont(new java.awt.Font("Dialog", 0, 11));
        ckModelo4.setText("Modelo 4");
        ckModelo4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckModelo4ActionPerformed(evt);
            }
        });

        chkXls.setBackground(new java.awt.Color(255, 255, 255));
        chkXls.setFont(new java.awt.Font("Dialog", 0, 11));
        chkXls.setText("Gerar em XLS");
        chkXls.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Toggling XLS shows or hides the rounding box.
        chkXls.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkXlsActionPerformed(evt);
            }
        });

        ckModelo5.setBackground(new java.awt.Color(255, 255, 255));
        grupoModelo.add(ckModelo5);
        ckModelo5.setFont(new java.awt.Font("Dialog", 0, 11));
        ckModelo5.setText("Modelo 5");
        ckModelo5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckModelo5ActionPerformed(evt);
            }
        });

        ckModelo6.setBackground(new java.awt.Color(255, 255, 255));
        grupoModelo.add(ckModelo6);
        ckModelo6.setFont(new java.awt.Font("Dialog", 0, 11));
        ckModelo6.setText("Modelo 6");
        ckModelo6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckModelo6ActionPerformed(evt);
            }
        });

        chkArredondar.setBackground(new java.awt.Color(255, 255, 255));
        chkArredondar.setFont(new java.awt.Font("Dialog", 0, 11));
        chkArredondar.setText("Arredondar média");
        chkArredondar.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // jLabel8 and jLabel9 form one two-line warning about average-cost and lowest-cost totals;
        // they are split because a JLabel does not wrap plain text.
        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel8.setForeground(new java.awt.Color(204, 0, 0));
        jLabel8.setText("O cálculo do custo médio e menor custo total levará em conta todos os");
        jLabel8.setToolTipText("Empenho com anulação");

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel9.setForeground(new java.awt.Color(204, 0, 0));
        jLabel9.setText("fornecedores e não somente os listados na impressão.");
        jLabel9.setToolTipText("Empenho com anulação");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Separators span the full width. The filter block, the output options, the two rows of
        // model radios and the warning lines are placed as separate parallel branches.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1)
            .add(jSeparator5)
            .add(jSeparator6)
            .add(jSeparator7)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator4)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckDescricaoDetalhada)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(ckFicha)
                                    .add(ckPeriodo)
                                    .add(ckNumero))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                    .add(txtNumero1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                    .add(txtData1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(jLabel1)
                                            .add(jLabel5))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                            .add(txtNumero2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel3)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                            .add(rdTodos)
                            .add(rdParcial)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(ckPdf)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(chkXls)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(chkArredondar)))
                        .addContainerGap(68, Short.MAX_VALUE))))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(22, 22, 22)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckModelo1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(ckModelo2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(ckModelo3))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckModelo4)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(ckModelo5)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(ckModelo6)))
                .add(0, 0, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .add(jLabel8, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Top to bottom: user radios, the period, number and sheet rows, output boxes, detailed
        // description, two model rows, and the warning. The 33-pixel stretchable gap takes any
        // extra height.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(9, 9, 9)
                .add(rdTodos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdParcial)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel3)
                            .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel1)
                            .add(txtNumero1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtNumero2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel5)
                            .add(ckFicha)))
                    .add(ckPeriodo)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(28, 28, 28)
                        .add(ckNumero)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 33, Short.MAX_VALUE)
                .add(jSeparator5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .add(10, 10, 10)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckPdf)
                    .add(chkXls)
                    .add(chkArredondar))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckDescricaoDetalhada, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(13, 13, 13)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckModelo1)
                    .add(ckModelo2)
                    .add(ckModelo3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckModelo4)
                    .add(ckModelo5)
                    .add(ckModelo6))
                .add(20, 20, 20)
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 13, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jLabel8.getAccessibleContext().setAccessibleName("O cálculo do custo médio e menor custo total levará em\n conta\n todos os fornecedores e não\n somente os listados na impressão");

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Fixes the dialog size that the constructors read for centring, so it must run before
        // that computation.
        pack();
    }//GEN-END:initComponents
  
    private void formWindowOpened(WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // Focus goes to the first sheet field even though ckFicha starts unchecked; typing there
        // does not enable the filter.
        txtFicha1.requestFocus();
    }//GEN-LAST:event_formWindowOpened
  
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        // Preview: imprimir(true) forwards true as the visualizar argument of every report
        // constructor.
        imprimir(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed
    
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Same as F5: dispose and save Propriedades.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed
    
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        // Print: imprimir(false) builds the same reports with visualizar false.
        imprimir(false);
    }//GEN-LAST:event_btnImprimirActionPerformed
  
    /**
     * No action. The ButtonGroup tracks the choice and imprimir reads it; the same applies to the
     * other model handlers below.
     */
    private void ckModelo2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckModelo2ActionPerformed
    }//GEN-LAST:event_ckModelo2ActionPerformed
  
    private void ckModelo3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckModelo3ActionPerformed
    }//GEN-LAST:event_ckModelo3ActionPerformed
  
    private void ckModelo1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckModelo1ActionPerformed
    }//GEN-LAST:event_ckModelo1ActionPerformed
  
    private void ckModelo4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckModelo4ActionPerformed
    }//GEN-LAST:event_ckModelo4ActionPerformed
  
    private void ckModelo5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckModelo5ActionPerformed
    }//GEN-LAST:event_ckModelo5ActionPerformed
    
    private void ckModelo6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckModelo6ActionPerformed
    }//GEN-LAST:event_ckModelo6ActionPerformed
    
    private void chkXlsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkXlsActionPerformed
        // Visibility follows the XLS box. chkArredondar keeps its checked state while hidden, so
        // an earlier tick still reaches RptRCMSXls once XLS is checked again.
        chkArredondar.setVisible(chkXls.isSelected());
    }//GEN-LAST:event_chkXlsActionPerformed
    
    //*****************************************************************************************************************************
    //*
    //*     ATRIBUTOS
    //*
    //*****************************************************************************************************************************    
    
    private boolean variasAssinatRCMS = false;
    
    /**
     * Forwarded to RptRCMS3 and RptRCMS2. Set by the constructors, which give no other way to
     * change it.
     */
    private boolean exigirPreenchimentoCotacao = false;
    
    /**
     * Turns on the justification prompt in imprimir, but only while bloquearRequisicaoSemCotacoes
     * is false.
     */
    private boolean habilitarJustificativaCotacao;
    
    /**
     * When true, non-administrators cannot print a requisição lacking quotations unless
     * AUTORIZADA_IMPRESSAO is 'S'. It also suppresses the prompt.
     */
    private boolean bloquearRequisicaoSemCotacoes;
    
    /**
     * Forwarded through setValidarAdiantamento to every report built here except RptRCMSXls.
     */
    private boolean validarAdiantamento;
    
    /**
     * Reaches only RptRCMS built without multiple signatures, that is model 1 or 5 with
     * variasAssinatRCMS false.
     */
    private boolean exigirPreenchimentoDadosFiscalizacao;
    
    /**
     * bloquearM1 to bloquearM6 are read only by bloquearModelos, which disables the matching
     * radios.
     */
    private boolean bloquearM1;
    
    private boolean bloquearM2;
    
    private boolean bloquearM3;
    
    private boolean bloquearM4;
    
    private boolean bloquearM5;
    
    private boolean bloquearM6;
    
    /**
     * Forwarded only to RptRCMS2, so it affects models 2 and 3.
     */
    private boolean cadPCAMEM;


    /**
     * The data access shared by every query: the report query, the quotation checks and the
     * IMPRESSO and justification updates.
     */
    Acesso acesso;

    //*****************************************************************************************************************************
    //*
    //*     T E C L A S   D E   A T A L H O
    //*
    //*****************************************************************************************************************************
           protected void eventoF5() { fechar();}
      
    /**
     * Same action as the Imprimir button, whose label names F6.
     */
    protected void eventoF6(){imprimir(false);}
      
    /**
     * Same action as the Visualizar button, whose label names F7.
     */
    protected void eventoF7() {imprimir(true);}
    
    int n_tent = 0;
    
    /**
     * Parte principal da consulta das requisições; o filtro e a ordenação são
     * acrescentados na impressão.
     */
    public static final String sql =
     "SELECT DISTINCT R.ID_RCMS, R.DATA, R.PRAZO, R.ID_FICHA, NULL AS NULO, R.ID_MODALIDADE, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME,\n" +
     "NULL as ID_APLICACAO, R.OBSERVACAO, R.ID_DESTINO, R.REQUERENTE, R.ID_ESTOQUE, U.ID_UNIDADE, U.NOME, E.ID_UNIDADE, E.NOME, IR.QUANTIDADE, \n" +
     "IR.UNIDADE, IR.ID_MATERIAL, IR.DESCRICAO, IR.ID_REGRCMS, R.ID_ORGAO, R.ID_EXERCICIO, R.ID_PROCESSO, R.ID_LICITACAO, R.ATA_REGISTRO, R.USUARIO, \n" +
     "R.BLOQUEADO, R.PLACA_VEICULO, R.ID_CONTRATO, EM.DESCRICAO, R.TIPO_RCMS, PR.ID_PROJETO ||' '|| PR.NOME, COMPRA_DIRETA, BLOQUEADO_FORNECEDOR, R.PREVISAOPAG, R.JUSTIFICATIVA, \n" +
     "R.JUSTIFICATIVA_COTACAO, R.NOME_RESPONSAVEL_COT, R.CPF_RESPONSAVEL_COT, R.RELATORIO_COTACAO,R.MEM,R.PCA \n" +
     "FROM RCMS R\n" +
     "LEFT JOIN RCMS_ITEM IR ON IR.ID_RCMS = R.ID_RCMS \n" +
     "    AND IR.ID_ORGAO = R.ID_ORGAO AND IR.ID_EXERCICIO = R.ID_EXERCICIO\n" +
     "LEFT JOIN RCMS_FORNECE_ITEM FR ON FR.ID_REGRCMS = IR.ID_REGRCMS\n" +
     "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = R.ID_FICHA \n" +
     "    AND FH.ID_ORGAO = R.ID_ORGAO \n" +
     "    AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n" +
     "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
     "LEFT JOIN CONTABIL_DESPESA S ON S.ID_REGDESPESA = R.ID_SUBELEMENTO\n" +
     "LEFT JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE \n" +
     "    AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
     "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE \n" +
     "    AND U.ID_EXERCICIO = E.ID_EXERCICIO\n" +
     "LEFT JOIN ESTOQUE_MATERIAL EM ON IR.ID_MATERIAL = EM.ID_MATERIAL\n" +
     "LEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO \n" +
     "    AND PR.ID_EXERCICIO = FH.ID_EXERCICIO \n" +
     "    AND PR.ID_ORGAO = FH.ID_ORGAO\n";

    //*****************************************************************************************************************************
    //*
    //*    C O N S T R U T O R   D A   C L A S S E 
    //*
    //*****************************************************************************************************************************
   
    public DlgEmissaoRCMS(Acesso acesso,int id_rcms, String usuario, int id_exercicio,
            String id_orgao, String assinatura,
            String cargo, boolean usarFichaDespesa, String login,
            boolean administrador, String id_unidade, String rodape, 
            String mensagem, boolean prazoPgto, boolean arredondarItens) {
        // Forwards with itemOrdemNome, variasAssinatRCMS and exigirPreenchimentoCotacao = false.
        // The last parameter, arredondarItens, is passed into its own slot.
        this(acesso, id_rcms, usuario, id_exercicio,
                id_orgao, assinatura, cargo, usarFichaDespesa,
                login, administrador, id_unidade, rodape, false, mensagem, prazoPgto, false, arredondarItens, false);

    }
    
    /**
     * Builds the dialog without variasAssinatRCMS, which therefore stays false. It stores the
     * caller's settings, centres the window and preselects the given requisição number as both
     * bounds.
     */
    public DlgEmissaoRCMS(Acesso acesso, int id_rcms, String usuario, int id_exercicio,
            String id_orgao, String assinatura, String cargo,
            boolean usarFichaDespesa, String login, boolean administrador,
            String id_unidade, String rodape, boolean itemOrdemNome, 
            String mensagem, boolean prazoPgto, boolean exigirPreenchimentoCotacao) {
        // Modal with no owner frame: a caller's setVisible(true) blocks until the dialog is
        // disposed.
        super((Frame) null, true);
        initComponents();
        this.usuario = usuario;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.assinatura = assinatura;
        this.cargo = cargo;
        this.mensagem = mensagem;
        this.usarFichaDespesa = usarFichaDespesa;
        this.login = login;
        this.administrador = administrador;
        this.id_unidade = id_unidade;
        this.rodape = rodape;
        this.itemOrdemNome = itemOrdemNome;
        this.prazoPgto = prazoPgto;
        this.exigirPreenchimentoCotacao = exigirPreenchimentoCotacao;
        
        //  Centraliza
        Dimension dimension = getToolkit().getScreenSize();
        // Centres from the packed size: a 1366×768 screen with a 500×600 dialog gives x =
        // (1366-500)/2 = 433 and y = (768-600)/2 = 84.
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
        
        this.acesso = acesso;
        
        // Shows which login the "only this user" option filters on, e.g. "Somente as do usuário:
        // maria".
        rdParcial.setText(rdParcial.getText() + " " + login);
        
        //  atualiza números das RCMS de/para
        txtNumero1.setText(String.valueOf(id_rcms));
        // Both bounds get the same number, so the default range covers exactly that requisição.
        txtNumero2.setText(String.valueOf(id_rcms));

        // Hidden because chkXls starts unchecked; chkXlsActionPerformed shows it again when XLS is
        // chosen.
        chkArredondar.setVisible(false);
    }
    
    /**
     * Same setup as the previous constructor, but it also stores variasAssinatRCMS, which changes
     * which constructor RptRCMS3 and RptRCMS use and is forwarded to RptRCMS2 and RptRCMSXls.
     */
    public DlgEmissaoRCMS(Acesso acesso, int id_rcms, String usuario, int id_exercicio,
            String id_orgao, String assinatura, String cargo,
            boolean usarFichaDespesa, String login, boolean administrador,
            String id_unidade, String rodape, boolean itemOrdemNome, 
            String mensagem, boolean prazoPgto, boolean variasAssinatRCMS, boolean arredondarItens, boolean exigirPreenchimentoCotacao) {
        super((Frame) null, true);
        initComponents();
        this.usuario = usuario;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.assinatura = assinatura;
        this.cargo = cargo;
        this.mensagem = mensagem;
        this.usarFichaDespesa = usarFichaDespesa;
        this.login = login;
        this.administrador = administrador;
        this.id_unidade = id_unidade;
        this.rodape = rodape;
        this.itemOrdemNome = itemOrdemNome;
        this.prazoPgto = prazoPgto;
        this.variasAssinatRCMS = variasAssinatRCMS;
        this.exigirPreenchimentoCotacao = exigirPreenchimentoCotacao;
        //  Centraliza
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
        
        this.acesso = acesso;
        
        rdParcial.setText(rdParcial.getText() + " " + login);
        
        //  atualiza números das RCMS de/para
        txtNumero1.setText(String.valueOf(id_rcms));
        txtNumero2.setText(String.valueOf(id_rcms));

        chkArredondar.setVisible(false);
    }

    //*****************************************************************************************************************************
    //*
    //*     M E T O D O S  Principais: fechar, imprimir
    //*
    //*****************************************************************************************************************************
    private void fechar() {
        // Disposing first means the window closes even when saving fails. The save errors are only
        // printed, and a null propriedades here throws a NullPointerException after the dispose.
        this.dispose();
        try {
            propriedades.salvar();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Steps run in a fixed order: build filters, check quotations per requisição, mark IMPRESSO,
     * choose and emit a report. Every early return before the report leaves the dialog open and
     * unchanged, apart from any justifications already stored.
     */
    private void imprimir(Boolean visualizar) {
        
        // No selection happens when bloquearModelos was never called or blocked all six models;
        // nothing else in the class selects a model.
        if (grupoModelo.getSelection() == null) {
            Util.mensagemAlerta("Nenhum modelo disponível para impressão!");
            return;
        }
        
       /*  
        *    seleção principal do sql 
        */
        
        String where = "\n"+
            "WHERE R.EXCLUIDA = 'N' \n" +
            "    AND R.ID_ORGAO = "+Util.quotarStr(id_orgao) + "\n" +
            "    AND R.ID_EXERCICIO = "+id_exercicio + "\n";
        
        // The unit filter runs only for non-administrators who use the expense sheet, and it needs
        // a non-null id_unidade. An empty id_unidade means no unit restriction. The condition uses
        // alias U, the parent unit joined in sql; the IMPRESSO update repeats it through a
        // subquery.
        String unidade_sem_referencia = "";
        // The condition is on the joined alias U, so requisições whose sheet has no parent unit,
        // or which have no sheet, carry a null U.ID_UNIDADE and drop out of the report.
        if (usarFichaDespesa && !administrador && id_unidade.length() != 0) {
            where += "    AND U.ID_UNIDADE = " + Util.quotarStr(id_unidade) + "\n";
            unidade_sem_referencia = "\nand exists (select 1 from CONTABIL_FICHA_DESPESA FH\n" +
                "    join CONTABIL_UNIDADE E on E.ID_UNIDADE = FH.ID_UNIDADE and E.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "    join CONTABIL_UNIDADE U on U.ID_UNIDADE = E.ID_PARENTE and U.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "    where FH.ID_FICHA = R.ID_FICHA and FH.ID_ORGAO = R.ID_ORGAO and FH.ID_EXERCICIO = R.ID_EXERCICIO\n" +
                "    and U.ID_UNIDADE = " + Util.quotarStr(id_unidade) + ")";
        }
        
        // cmd holds the filters with alias R for the SELECT. Each filter below appends to both it
        // and its alias-free twin, so the report query and the IMPRESSO update carry the same
        // user, period, number and sheet conditions.
        String cmd = "";
        // filtro sem o alias R, usado no update que marca o campo 'IMPRESSO'
        String cmd_sem_referencia = "";
        
        String ord = "";
        
        // With neither radio selected, cmd and cmd_sem_referencia stay empty and no user filter
        // applies.
        if (buttonGroup.isSelected(rdTodos.getModel())) {
            cmd = "\n";
            cmd_sem_referencia = "\n";
        } else if (buttonGroup.isSelected(rdParcial.getModel())) {
            // Filters on login, not usuario; the value is quoted by Util.quotarStr.
            cmd = "\n    AND R.USUARIO = " + Util.quotarStr(login);
            cmd_sem_referencia = "\n    AND USUARIO = " + Util.quotarStr(login);
        }
        
        // BETWEEN includes both dates, and a period entered with the later date first matches no
        // rows.
        if (ckPeriodo.isSelected()) {
            cmd += "\n    AND R.DATA BETWEEN "+Util.parseSqlDate(txtData1.getText()) +"\n" +
                   "\n    AND "+Util.parseSqlDate(txtData2.getText())+"\n";
            cmd_sem_referencia += "\n    AND DATA BETWEEN "+Util.parseSqlDate(txtData1.getText()) +"\n" +
                   "\n    AND "+Util.parseSqlDate(txtData2.getText())+"\n";
        }
        
        if (ckNumero.isSelected()) {
            try {
                // A reversed range (e.g. 30 to 12) or an empty bound ends imprimir silently, with
                // no message, before any query runs.
                if (txtNumero1.getDoubleValue() > txtNumero2.getDoubleValue() || 
                        txtNumero1.getText().length() == 0 || txtNumero2.getText().length() == 0) {
                    return;
                }
                // Inclusive range on the requisição id; with the constructor's default, e.g. 125
                // to 125, it selects one requisição.
                cmd += "\nAND R.ID_RCMS BETWEEN "+Util.parseSqlInt(txtNumero1.getText()) + 
                       " AND "+Util.parseSqlInt(txtNumero2.getText());
                //  select pra usar no comando de update que modifica o campo 'IMPRESSO'
                cmd_sem_referencia += "AND ID_RCMS BETWEEN " +Util.parseSqlInt(txtNumero1.getText()) +
                       " AND "+Util.parseSqlInt(txtNumero2.getText());
            } catch (ParseException ex) {
                // A number that cannot be parsed also ends imprimir, after printing the trace.
                ex.printStackTrace();
                return;
            }
        }
        
        // The sheet range follows the same rules as the number range: inclusive bounds, silent
        // return on a reversed or empty range, and a silent return on a parse error as well.
        if (ckFicha.isSelected()) {
            try {
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue() || 
                        txtFicha1.getText().length() == 0 || txtFicha2.getText().length() == 0) {
                    return;
                }
                cmd += "\nAND R.ID_FICHA BETWEEN " + Util.parseSqlInt(txtFicha1.getText()) + 
                       " AND "+Util.parseSqlInt(txtFicha2.getText());
                cmd_sem_referencia += "\nAND ID_FICHA BETWEEN "+ Util.parseSqlInt(txtFicha1.getText()) +
                         " AND "+Util.parseSqlInt(txtFicha2.getText());
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }
        
        // The requisição number stays the first sort key and FR.ID_FORNECEDOR the last. The flag
        // only switches how items are ordered inside each requisição.
        String orderbyextra = itemOrdemNome ? "IR.DESCRICAO" : "IR.ID_REGRCMS";
        ord = "\nORDER BY R.ID_RCMS, "+ orderbyextra +", FR.ID_FORNECEDOR";
      
        /* Verificar se é necessário o usuário adicionar uma justificativa para preencher quando a rcms possui menos 
        do que 3 supostas propostas 
        */
        EddyDataSource.Query qry = acesso.newQuery(sql + where + cmd + ord);
        // The query yields one row per item, so a requisição with four items runs the checks up to
        // four times. Once a justification is stored, verificarCotacoesRCMS finds it, and later
        // rows of that requisição pass without prompting.
        while (qry.next()) {
            int id_rcms = qry.getInt("ID_RCMS");
            // The branches are exclusive. When both flags are true, the blocking branch applies
            // and the prompt never appears. Administrators are prompted in justification mode but
            // skip the check in blocking mode.
            if (habilitarJustificativaCotacao && !bloquearRequisicaoSemCotacoes) {
                // verifica as cotações por requisição 
                if (!verificarCotacoesRCMS(id_rcms)) {
                    // Returns null when the user cancels. The message names the requisição so the
                    // user knows which one needs the reason.
                    String justificativaCotacao = JOptionPane.showInputDialog(null,
                        "Requisição "+id_rcms+" com menos de 3 Cotações, justifique o motivo para permitir impressão",
                        null,
                        JOptionPane.QUESTION_MESSAGE);
                    // A cancel or an all-blank answer falls to the else branch, which ends
                    // imprimir before anything is marked printed.
                    if(justificativaCotacao != null && !justificativaCotacao.trim().isEmpty()) {
                        justificativaCotacao = justificativaCotacao.trim();
                        // Lengths are checked after trimming, so exactly 10 and exactly 100
                        // characters pass, while "  curta  " (5 characters after trim) is refused.
                        // Any refusal ends imprimir for all requisições.
                        if (justificativaCotacao.length() < 10){
                            Util.erro("Atenção!", "A justificativa deve ter pelo menos 10 caracteres!");
                            return;
                        }else if(justificativaCotacao.length() > 100){
                            Util.erro("Atenção!", "A justificativa deve ter no máximo 100 caracteres!");
                            return;
                        }
                        // update para atualizar o preenchimento do campo.
                        String sql = "UPDATE RCMS SET JUSTIFICATIVA_COTACAO = "+Util.quotarStr(justificativaCotacao) +
                            " WHERE ID_RCMS = " +id_rcms+" AND" +
                            " ID_EXERCICIO = " +id_exercicio+" AND" +
                            " ID_ORGAO = " +Util.quotarStr(id_orgao);
                        // A failed update only warns and the loop continues. Because nothing was
                        // stored, the next row of the same requisição prompts again.
                        if (!acesso.executarSQL(sql)){
                            Util.mensagemAlerta("Não foi possível atualizar a justificativa!");
                        }
                    }else {
                        Util.erro("Atenção!", "A justificativa é obrigatória para a impressão do relatório!");
                        return;
                    }
                }
            }else if(bloquearRequisicaoSemCotacoes && !administrador) {
                // verifica as cotações por requisição 
                if(!verificarCotacoesRCMS(id_rcms)) {
                    // verifica se a requisição foi liberada para impressão
                    if (!verificaRequisicaoLiberadaImpressao(id_rcms)) {
                        // The first unauthorised requisição ends imprimir, so no requisição is
                        // marked printed and no report is produced, even for those that passed.
                        Util.mensagemAlerta("Requisição "+id_rcms +" com menos de 3 cotações não autorizada para impressão, contate um administrador");
                        return;
                    }
                }
            }
        }

        // atualiza o campo IMPRESSO para 'S'
        String sql_ =
   	    	"update RCMS R set IMPRESSO = 'S' \n" +
   	   	"where ID_ORGAO = "+ Util.quotarStr(id_orgao)+"\n" +
   	   	"and ID_EXERCICIO = "+ id_exercicio+" " + 
   	   	cmd_sem_referencia + unidade_sem_referencia;
   	      acesso.executarSQLbd(sql_);
   	      
        /*
         *  escolha do tipo de relatório a se emitir conforme os detalhes selecionados na caixa de seleção do
         *  programa de requisição
         */
        
         RptRCMSXls rpt1 = null;
        // Checked before the model radios, so with XLS ticked the chosen model does not matter.
        if(chkXls.isSelected()){
                            
                // RptRCMSXls, like RptRCMS2 and RptRCMS, gets the full query sql + where + cmd +
                // ord, whereas RptRCMS3 and RptRCMS6 get only the clause and ordering.
                rpt1 = new RptRCMSXls(acesso, visualizar, 
                    sql + where + cmd +
                    ord, id_exercicio,id_orgao, rodape, usuario, usarFichaDespesa, assinatura, 
                    cargo, mensagem, prazoPgto, this, variasAssinatRCMS,  ckDescricaoDetalhada.isSelected(), chkArredondar.isSelected());
            rpt1.emitirRelatorio();
            // Closes after emitting, the reverse of the non-PDF model paths, which close before
            // emitting.
            this.fechar();
            return;
        }

        // Model 4 uses RptRCMS3, which receives only where + cmd + ord and builds its own SELECT
        // around them.
        if (ckModelo4.isSelected()) {
            RptRCMS3 rpt;
            // The multi-signature constructor takes variasAssinatRCMS and no PDF flag; the other
            // takes the "N"/"S" value derived from ckPdf.
            if (variasAssinatRCMS) {
            rpt = new RptRCMS3(acesso, visualizar, where + cmd +
                    ord, id_exercicio,
                    id_orgao, rodape, usuario, assinatura, cargo, mensagem, variasAssinatRCMS, exigirPreenchimentoCotacao);
            rpt.setValidarAdiantamento(validarAdiantamento);
            }else {
                rpt = new RptRCMS3(acesso, visualizar, where + cmd +
                    ord, id_exercicio,
                    id_orgao, rodape, usuario, assinatura, cargo, mensagem,exigirPreenchimentoCotacao, ckPdf.isSelected()? "N" : "S");
            rpt.setValidarAdiantamento(validarAdiantamento);
            }
            // PDF path: ask for a target file, emit to it, and leave the dialog open for further
            // emissions.
            if (ckPdf.isSelected()) {
                    try {
                        JFileChooser arquivo = new JFileChooser();

                        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                            // ".pdf" is always appended, so choosing "relatorio" writes
                            // "relatorio.pdf" and choosing "relatorio.pdf" writes
                            // "relatorio.pdf.pdf".
                            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString() + ".pdf";

                            rpt.setCaminhoPdf(cam);
                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }
                    // No file chosen ends imprimir with the dialog still open; the IMPRESSO update
                    // has already run.
                    if (rpt.getCaminhoPdf() == null || rpt.getCaminhoPdf().isEmpty()) {
                        return;
                    }

                if (rpt.getCaminhoPdf() != null && !rpt.getCaminhoPdf().isEmpty()) {
                        try {
                            // emitirRelatorio(true) is the PDF-saving form. A RuntimeException is
                            // reported through Util.erro rather than propagated.
                            rpt.emitirRelatorio(true);
                        } catch (RuntimeException e) {
                            Util.erro("Falha ao salvar PDF.", e);
                        }
                        Util.mensagemInformacao("PDF gerado com sucesso!");
                    }
                
            } else {
                // Disposes and saves Propriedades before the report runs, so the report appears
                // after the dialog is gone.
                this.fechar();
                rpt.emitirRelatorio();
            }
        } 
        else if (ckModelo2.isSelected() || ckModelo3.isSelected() || ckModelo6.isSelected()) {
            
            // Model 6 uses RptRCMS6, which, like RptRCMS3, receives only the clause and ordering.
            if (ckModelo6.isSelected()){
                // Unlike the other reports, RptRCMS6 gets no signature, cargo, ficha flag or
                // variasAssinatRCMS.
                RptRCMS6 rpt = new RptRCMS6(acesso, 
                    visualizar, 
                    where + cmd + ord, 
                    id_exercicio, 
                    id_orgao, 
                    rodape, 
                    usuario, 
                    mensagem, 
                    ckPdf.isSelected()? "N" : "S");
            rpt.setValidarAdiantamento(validarAdiantamento);
                // Same PDF flow as model 4: chooser, path with ".pdf" appended, and a return when
                // nothing is chosen.
                if (ckPdf.isSelected()) {
                    try {
                        JFileChooser arquivo = new JFileChooser();

                        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString() + ".pdf";

                            rpt.setCaminhoPdf(cam);
                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }
                    if (rpt.getCaminhoPdf() == null || rpt.getCaminhoPdf().isEmpty()) {
                        return;
                    }

                    if (rpt.getCaminhoPdf() != null && !rpt.getCaminhoPdf().isEmpty()) {
                            try {
                                rpt.emitirRelatorio(true);
                            } catch (RuntimeException e) {
                                Util.erro("Falha ao salvar PDF.", e);
                            }
                            Util.mensagemInformacao("PDF gerado com sucesso!");
                        }

                } else {
                    // Non-PDF: close and save first, then emit in print or preview mode according
                    // to visualizar.
                    this.fechar();
                    rpt.emitirRelatorio();
                }
            } else {
                // Model 3 is model 2 without the expense sheet. It uses a local copy, so
                // usarFichaDespesa keeps its value for later emissions from this dialog instance.
                boolean usarFichaRpt = usarFichaDespesa;
                if (ckModelo3.isSelected()) {
                    usarFichaRpt = false;
                }
                RptRCMS2 rpt=null;
            try{
                if(chkXls.isSelected()){
                    rpt1 = new RptRCMSXls(acesso, visualizar, 
                        sql + where + cmd +
                        ord, id_exercicio,id_orgao, rodape, usuario, usarFichaDespesa, assinatura, 
                        cargo, mensagem, prazoPgto, this, variasAssinatRCMS,  ckDescricaoDetalhada.isSelected(), chkArredondar.isSelected());
                }
                else if(ckDescricaoDetalhada.isSelected()) {
                    // Both RptRCMS2 branches call the same constructor. The boolean for detailed
                    // description is true here and false below, matching ckDescricaoDetalhada.
                    rpt = new RptRCMS2(acesso, visualizar, sql + where + cmd +
                        ord, id_exercicio,
                        id_orgao, rodape, usuario, usarFichaRpt, assinatura, 
                        cargo, mensagem, prazoPgto, this, variasAssinatRCMS, ckDescricaoDetalhada.isSelected(),
                        exigirPreenchimentoCotacao, ckPdf.isSelected()? "N" : "S", cadPCAMEM);
                    rpt.setValidarAdiantamento(validarAdiantamento);
                }
                else {
                    rpt = new RptRCMS2(acesso, visualizar, sql + where + cmd +
                        ord, id_exercicio,
                        id_orgao, rodape, usuario, usarFichaRpt, assinatura, 
                        cargo, mensagem, prazoPgto, this, variasAssinatRCMS, false, exigirPreenchimentoCotacao, ckPdf.isSelected()? "N" : "S", cadPCAMEM);
                    rpt.setValidarAdiantamento(validarAdiantamento);
                }
            }catch(Exception ex){ex.printStackTrace();}
            // PDF flow for models 2 and 3, identical in steps to the others.
            if (ckPdf.isSelected()) {
                    try {
                        JFileChooser arquivo = new JFileChooser();

                        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString() + ".pdf";

                            rpt.setCaminhoPdf(cam);
                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }
                    // Without a chosen file the method returns and the dialog stays open for
                    // another attempt.
                    if (rpt.getCaminhoPdf() == null || rpt.getCaminhoPdf().isEmpty()) {
                        return;
                    }

                    try {
                        if(chkXls.isSelected()){
                            rpt1.emitirRelatorio();
                        }
                        else {
                        rpt.emitirRelatorio(true);
                        }
                    } catch (RuntimeException e) {
                        Util.erro("Falha ao salvar PDF.", e);
                    }
                    Util.mensagemInformacao("PDF gerado com sucesso!");

            } else {
                // Closes before emitting, as the other non-PDF paths do.
                this.fechar();
                if(chkXls.isSelected()){
                            rpt1.emitirRelatorio();
                        }
                        else {
                        rpt.emitirRelatorio();
                        }
            }
            }
        } else {
            // Reached for model 1 and model 5. ckModelo5.isSelected() is the only value that tells
            // RptRCMS which of the two was chosen.
            RptRCMS rpt;
            // The multi-signature form gets no PDF flag and no fiscalização setting; the other
            // gets both.
            if (variasAssinatRCMS) {
            rpt = new RptRCMS(acesso, visualizar, sql + where + cmd +
                    ord, id_exercicio,
                    id_orgao, rodape, usuario, usarFichaDespesa, assinatura, 
                    cargo, mensagem, prazoPgto, ckDescricaoDetalhada.isSelected(), variasAssinatRCMS, ckModelo5.isSelected());
            rpt.setValidarAdiantamento(validarAdiantamento);
            }
            else {
                rpt = new RptRCMS(acesso, visualizar, sql + where + cmd +
                    ord, id_exercicio,
                    id_orgao, rodape, usuario, usarFichaDespesa, assinatura, 
                    cargo, mensagem, prazoPgto, ckDescricaoDetalhada.isSelected(), ckModelo5.isSelected(), ckPdf.isSelected()? "N" : "S");
            rpt.setValidarAdiantamento(validarAdiantamento);
            // The only place exigirPreenchimentoDadosFiscalizacao leaves this class.
            rpt.setExigirPreenchimentoDadosFiscalizacao(exigirPreenchimentoDadosFiscalizacao);
            }
            // PDF flow for models 1 and 5; the dialog stays open afterwards.
            if (ckPdf.isSelected()) {
                    try {
                        JFileChooser arquivo = new JFileChooser();

                        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString() + ".pdf";

                            rpt.setCaminhoPdf(cam);
                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }
                    // Returning here leaves the dialog open with the model and filters intact.
                    if (rpt.getCaminhoPdf() == null || rpt.getCaminhoPdf().isEmpty()) {
                        return;
                    }

                    try {
                        rpt.emitirRelatorio(true);
                    } catch (RuntimeException e) {
                        Util.erro("Falha ao salvar PDF.", e);
                    }
                    Util.mensagemInformacao("PDF gerado com sucesso!");
               
                    } else {
                // Closes and saves before printing or previewing.
                this.fechar();
                rpt.emitirRelatorio();
            }
        }

    }
    
    /**
     * Must run after the setBloquearM setters, since it reads them once. For example, with M1 and
     * M2 blocked, Modelo 1 and Modelo 2 are disabled and Modelo 3 ends up selected. With all six
     * blocked nothing is selected, and imprimir then refuses with its alert.
     */
    public void bloquearModelos() {
        if (bloquearM1) {
            ckModelo1.setEnabled(false);
            // Only Modelo 1 is also deselected when blocked. The others are only disabled, and the
            // final cascade picks the first enabled radio.
            ckModelo1.setSelected(false);
        }else {
            ckModelo1.setSelected(true);
        }
        if(bloquearM2){
            ckModelo2.setEnabled(false);
        }
        if(bloquearM3){
            ckModelo3.setEnabled(false);
        }
        if(bloquearM4){
            ckModelo4.setEnabled(false);
        }
        if(bloquearM5){
            ckModelo5.setEnabled(false);
        }
        if(bloquearM6){
            ckModelo6.setEnabled(false);
        }
        /** marca o primeiro modelo que continuar habilitado. **/
        if (ckModelo1.isEnabled()) {
            // The cascade runs in radio order 1 to 6, so the lowest-numbered enabled model becomes
            // the default.
            ckModelo1.setSelected(true);
        }else if (ckModelo2.isEnabled()) {
            ckModelo2.setSelected(true);
        }else if (ckModelo3.isEnabled()) {
            ckModelo3.setSelected(true);
        }else if (ckModelo4.isEnabled()) {
            ckModelo4.setSelected(true);
        }else if (ckModelo5.isEnabled()) {
            ckModelo5.setSelected(true);
        }else if (ckModelo6.isEnabled()) {
            ckModelo6.setSelected(true);
        }
    }  
    
    /** Verifica se a requisição pode ser emitida: tem justificativa ou vínculo
     *  com contrato, licitação, processo ou ata, ou três fornecedores
     *  cotando os preços de cada item. 
     */
    private boolean verificarCotacoesRCMS(int id_rcms) {
        // Any exception, including the two RuntimeExceptions thrown below, ends in the catch and
        // makes the requisição count as lacking quotations.
        try{
            String sql = 
                "select r.justificativa_cotacao, r.ID_CONTRATO, r.ID_LICITACAO, r.ID_PROCESSO, r.ATA_REGISTRO \n" +
                "from rcms r \n" +
                "where r.id_rcms = "+id_rcms +"\n" +
                " and r.id_exercicio = "+ id_exercicio +"\n" +
                " and r.id_orgao = "+Util.quotarStr(id_orgao);
            // The first query decides exemptions. A non-blank justification, contract, licitação,
            // processo or ata lets the requisição pass before any quotation is counted.
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                // Se o campo justificativa estiver preenchido então ele retornará 
                // pra o usuário já autorizando a impressão.
                if (Util.extrairStr(rs.getString("justificativa_cotacao")) != null && !Util.extrairStr(rs.getString("justificativa_cotacao")).trim().isEmpty()) {
                    // Values go through Util.extrairStr and trim, so a field holding only spaces
                    // counts as empty and the next exemption is tried.
                    rs.close();
                    return true;
                /** neste condicional if ele confere se possui ID_CONTRATO, e se possuir, então autoriza a 
                 *  impressão pois ela está associada à um processo de comprar, ou afim. **/
                }else if (Util.extrairStr(rs.getString("ID_CONTRATO")) != null && !Util.extrairStr(rs.getString("ID_CONTRATO")).trim().isEmpty()) {
                        rs.close();
                        return true;
                    }else if (Util.extrairStr(rs.getString("ID_LICITACAO")) != null && !Util.extrairStr(rs.getString("ID_LICITACAO")).trim().isEmpty()) {
                        rs.close();
                        return true;
                    }else if (Util.extrairStr(rs.getString("ID_PROCESSO")) != null && !Util.extrairStr(rs.getString("ID_PROCESSO")).trim().isEmpty()) {
                        rs.close();
                        return true;
                    }else if (Util.extrairStr(rs.getString("ATA_REGISTRO")) != null && !Util.extrairStr(rs.getString("ATA_REGISTRO")).trim().isEmpty()) {
                        rs.close();
                        return true;
                    } 
            } else {
                rs.close();
                // A requisição not found for this órgão and exercício throws, and the catch turns
                // that into false.
                throw new RuntimeException("RCMS não localizada!");
            } 
            /** Valida o número total de cotações para a rcms selecionada **/
            sql = 
            "select count(1) \n" +
            "from rcms r \n" +
            "     inner join RCMS_FORNECEDOR rf on rf.id_rcms = r.ID_RCMS \n" +
            "         and rf.id_exercicio = r.ID_EXERCICIO \n" +
            "         and rf.id_orgao = r.ID_ORGAO \n" +
            "where r.id_rcms = "+ id_rcms +"\n" +
            "    and r.id_exercicio = "+ id_exercicio + "\n" +
            "    and r.id_orgao = "+ Util.quotarStr(id_orgao);
            // Counts supplier rows linked to the requisição; with 2 suppliers it fails here before
            // items are looked at.
            rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                // Three is the minimum: 3 or more suppliers go on to the per-item check.
                if(rs.getInt(1) < 3){
                    rs.close();
                    return false;
                }
            } else {
                rs.close();
                throw new RuntimeException("Fornecedores não localizados!");
            } 
            /** Valida o número de cotações para cada item da rcms selecionada **/
            // Seleciona os ids das rcms_item associados ao ID_REGRCMS que será utilizado no proximo
            // comando "select"
            sql = 
                "select id_regrcms \n" +
                "from rcms_item ri\n" +
                "where ri.id_rcms = "+ id_rcms +"\n" +
                "    and ri.id_exercicio = "+ id_exercicio + "\n" +
                "    and ri.id_orgao = "+Util.quotarStr(id_orgao)+"\n" +
                "order by ri.ID_REGRCMS";
            // Lists the requisição's items so each can be checked separately, in ID_REGRCMS order.
            rs = acesso.createStatement().executeQuery(sql);
            // ele trás o numero de rcms_fornece_item feita a cotação.
            ResultSet rsItem;
            while(rs.next()){
                // Only quotes with valor > 0 count. An item with three supplier rows, one of them
                // valued 0, has 2 and fails the whole requisição.
                sql = "select count(1) " +
                    "from RCMS_FORNECE_ITEM rfi " +
                    "where rfi.ID_REGRCMS = " + rs.getInt(1)+ " and rfi.valor > 0";
                rsItem = acesso.createStatement().executeQuery(sql);
                rsItem.next();
                // The first item below three priced quotes ends the check with false; later items
                // are not examined.
                if (rsItem.getInt(1) < 3){
                    rs.close();
                    rsItem.close();
                    return false;
                }
                rsItem.close();
            }
            // Reached when every item has at least three priced quotes. A requisição with no items
            // passes once it has three suppliers.
            rs.close();
            return true;
        }catch (Exception ex) {
            // The trace is printed and the method falls through to false, so a database error
            // blocks or prompts just like missing quotations.
            ex.printStackTrace();
        }
        return false;
    }
    
    /**
     * Returns true only when AUTORIZADA_IMPRESSAO is exactly "S". 'N', null, lowercase 's', a
     * missing row or a query error all give false, the last after an error message.
     */
    private boolean verificaRequisicaoLiberadaImpressao(int id_rcms) {
        String sql = "SELECT AUTORIZADA_IMPRESSAO \n" +
            "FROM RCMS WHERE ID_RCMS = "+ id_rcms +"\n" +
            " AND ID_ORGAO = "+ Util.quotarStr(id_orgao) +"\n" +
            " AND ID_EXERCICIO = "+ id_exercicio;
        try{
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                return "S".equals(rs.getString("AUTORIZADA_IMPRESSAO"));
            } rs.close();
        }catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar autorização da requisição");
            ex.printStackTrace();
        }        
        return false;
    }

    /**
     * @return the propriedades
     */
    public Propriedades getPropriedades() {
        return propriedades;
    }

    /**
     * @param propriedades the propriedades to set
     */
    public void setPropriedades(Propriedades propriedades) {
        // Needed before any path that calls fechar, which saves this object.
        this.propriedades = propriedades;
    }

    /**
     * @return the habilitarJustificativaCotacao
     */
    public boolean isHabilitarJustificativaCotacao() {
        return habilitarJustificativaCotacao;
    }

    /**
     * @param habilitarJustificativaCotacao the habilitarJustificativaCotacao to set
     */
    public void setHabilitarJustificativaCotacao(boolean habilitarJustificativaCotacao) {
        // Has no effect while bloquearRequisicaoSemCotacoes is true, because imprimir tests that
        // flag first.
        this.habilitarJustificativaCotacao = habilitarJustificativaCotacao;
    }

    public boolean isBloquearRequisicaoSemCotacoes() {
        return bloquearRequisicaoSemCotacoes;
    }

    /**
     * Takes precedence over the justification prompt, and administrators are exempt from it.
     */
    public void setBloquearRequisicaoSemCotacoes(boolean bloquearRequisicaoSemCotacoes) {
        this.bloquearRequisicaoSemCotacoes = bloquearRequisicaoSemCotacoes;
    }

    /**
     * Forwarded to every report built in imprimir except RptRCMSXls.
     */
    public void setValidarAdiantamento(boolean validarAdiantamento) {
        this.validarAdiantamento = validarAdiantamento;
    }

    /**
     * Used only when imprimir builds RptRCMS without multiple signatures.
     */
    public void setExigirPreenchimentoDadosFiscalizacao(boolean exigirPreenchimentoDadosFiscalizacao) {
        this.exigirPreenchimentoDadosFiscalizacao = exigirPreenchimentoDadosFiscalizacao;
    }

    public boolean isBloquearM1() {
        return bloquearM1;
    }

    /**
     * Has an effect only if set before bloquearModelos is called; the same holds for the other
     * bloquearM setters.
     */
    public void setBloquearM1(boolean bloquearM1) {
        this.bloquearM1 = bloquearM1;
    }

    public boolean isBloquearM2() {
        return bloquearM2;
    }

    public void setBloquearM2(boolean bloquearM2) {
        this.bloquearM2 = bloquearM2;
    }

    public boolean isBloquearM3() {
        return bloquearM3;
    }

    public void setBloquearM3(boolean bloquearM3) {
        this.bloquearM3 = bloquearM3;
    }

    public boolean isBloquearM4() {
        return bloquearM4;
    }

    public void setBloquearM4(boolean bloquearM4) {
        this.bloquearM4 = bloquearM4;
    }

    public boolean isBloquearM5() {
        return bloquearM5;
    }

    public void setBloquearM5(boolean bloquearM5) {
        this.bloquearM5 = bloquearM5;
    }

    public boolean isBloquearM6() {
        return bloquearM6;
    }

    public void setBloquearM6(boolean bloquearM6) {
        this.bloquearM6 = bloquearM6;
    }

    public boolean isCadPCAMEM() {
        return cadPCAMEM;
    }

    /**
     * Read only when imprimir builds RptRCMS2 for model 2 or 3.
     */
    public void setCadPCAMEM(boolean cadPCAMEM) {
        this.cadPCAMEM = cadPCAMEM;
    }

}
