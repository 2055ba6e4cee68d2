/*
 * Shows a modal print dialog for SYRIRIA asset groups and turns the chosen options into report
 * SQL. initComponents builds the form: three exclusive checkboxes pick the report kind
 * (incorporation period, depreciation month or disposal period), two radios pick the asset type,
 * and date fields or year and month controls supply the range. The Imprimir and Visualizar
 * buttons, the F6 key and the hotkey hooks all call ok with a print or preview flag. ok
 * concatenates the field values into SQL text and passes it to one of four report classes,
 * together with idExercicio, idOrgao, usuario and rodaPe. It then disposes the dialog. The caller
 * sets those four values through the setters before the user triggers ok, because the reports and
 * the disposal query read them at that moment.
 */
package patrimonio.relatorio;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;

/**
 * Report dialog for SYRIRIA asset groups. It offers three report types: incorporation period,
 * depreciation month, and disposal period. It builds the SQL text here and hands it to a report
 * class, which runs and shows it.
 */
public class DlgRptGrupoSyriria extends HotkeyDialog {

    /**
     * Holds rbMovel and rbImovel. rbMovel is preselected and a radio in a group cannot be cleared
     * by clicking, so every query gets exactly one G.TIPO filter, 'M' or 'I'.
     */
    private javax.swing.ButtonGroup GroupOrdem;
    /**
     * Makes cbIncorp, cbDepre and cbBaixa mutually exclusive even though they are checkboxes. ok
     * tests each one in a separate if, so this grouping is what lets at most one report run per
     * call.
     */
    private javax.swing.ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Pairs cbContabil and cbGrupoEstoque, so at most one refinement of the incorporation report
     * is active.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private JCheckBox cbBaixa;
    private JCheckBox cbContabil;
    private JCheckBox cbDepre;
    private JCheckBox cbGrupoEstoque;
    private JCheckBox cbIncorp;
    private JComboBox cbMes;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JLabel labTitulo;
    private JLabel lbMes;
    private JPanel pnlCorpo;
    private JRadioButton rbImovel;
    private JRadioButton rbMovel;
    private JSpinner spiExercicio;
    /**
     * Start and end of the incorporation period. Only the incorporation branch of ok reads them,
     * and it validates them with Util.isDate first.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Start and end of the disposal period. Only the disposal branch of ok reads them.
     */
    private EddyFormattedTextField txtDataBaixa1;
    private EddyFormattedTextField txtDataBaixa2;

    /**
     * Creates every component, wires the three buttons to their handlers and lays the dialog out.
     * The Acesso constructor calls this before it touches txtData1 or spiExercicio, since those
     * fields are null until it runs.
     */
    private void initComponents() {

        GroupOrdem = new javax.swing.ButtonGroup();
        GroupTipo = new javax.swing.ButtonGroup();
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new EddyFormattedTextField();
        jSeparator2 = new javax.swing.JSeparator();
        rbMovel = new javax.swing.JRadioButton();
        rbImovel = new javax.swing.JRadioButton();
        jLabel7 = new javax.swing.JLabel();
        spiExercicio = new javax.swing.JSpinner();
        lbMes = new javax.swing.JLabel();
        cbMes = new javax.swing.JComboBox();
        jSeparator4 = new javax.swing.JSeparator();
        cbDepre = new javax.swing.JCheckBox();
        cbIncorp = new javax.swing.JCheckBox();
        cbBaixa = new javax.swing.JCheckBox();
        cbContabil = new javax.swing.JCheckBox();
        cbGrupoEstoque = new javax.swing.JCheckBox();
        jSeparator5 = new javax.swing.JSeparator();
        txtDataBaixa1 = new EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        txtDataBaixa2 = new EddyFormattedTextField();

        // Closing the window disposes the dialog, which is the same end result as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        // The pale background 247,247,220 is repeated on the body panel, checkboxes and radios so
        // that the whole form shows one color.
        jPanel1.setBackground(new java.awt.Color(247, 247, 220));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The image must be on the classpath at /img/imprimir_48.png; with a null URL the
        // ImageIcon constructor throws NullPointerException.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header layout: title and subtitle stacked on the left, icon pushed to the right by a gap
        // allowed to grow up to 32767.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 132, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767)
                .add(jLabel6)
                .add(23, 23, 23))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767)
                        .add(jLabel2)))
                .addContainerGap())
        );

        // The content pane of a JDialog uses BorderLayout by default. The header goes NORTH, the
        // button bar SOUTH and the option panel LINE_END.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancelar only disposes the dialog; no report is built.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Print path: the handler calls ok(false).
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        // Preview path: the handler calls ok(true), and the flag reaches whichever report object
        // ok creates unchanged.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button bar: Imprimir, Visualizar and Cancelar are right-aligned by a leading gap that
        // can grow to Short.MAX_VALUE, with jSeparator3 spanning the full width above them.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(247, 247, 220));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask admits digits only, in a 2/2/4 layout with slashes. This is the text ok checks
        // with Util.isDate and converts with Util.brToJavaDate.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        rbMovel.setBackground(new java.awt.Color(247, 247, 220));
        GroupOrdem.add(rbMovel);
        // Preselected, so the asset-type filter in ok always has a value.
        rbMovel.setSelected(true);
        rbMovel.setText("Bens Móveis");

        rbImovel.setBackground(new java.awt.Color(247, 247, 220));
        GroupOrdem.add(rbImovel);
        rbImovel.setText("Bens Imóveis");

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel7.setText("Ano:");

        // Starts at 2013 and is bounded 1850 to 2030 in steps of 1. The Acesso constructor then
        // replaces the value with idExercicio, and the depreciation branch reads it back through
        // Util.extrairInteiro.
        spiExercicio.setModel(new javax.swing.SpinnerNumberModel(2013, 1850, 2030, 1));

        lbMes.setFont(new java.awt.Font("Dialog", 0, 12));
        lbMes.setText("Mês:");

        // Months in calendar order, so ok turns the selected index into a month number by adding
        // one. JANEIRO at index 0 becomes 1 and DEZEMBRO at index 11 becomes 12.
        cbMes.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        jSeparator4.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator4.setForeground(new java.awt.Color(183, 206, 228));

        cbDepre.setBackground(new java.awt.Color(247, 247, 220));
        // Each GroupTipo checkbox selects one branch of ok. cbIncorp runs the incorporation-period
        // report, cbDepre the depreciation-month report and cbBaixa the disposal-period report.
        GroupTipo.add(cbDepre);
        cbDepre.setText("Selecione o ano e mês da depreciação:");

        cbIncorp.setBackground(new java.awt.Color(247, 247, 220));
        GroupTipo.add(cbIncorp);
        cbIncorp.setText("Selecione o período de data de Incorporação");

        cbBaixa.setBackground(new java.awt.Color(247, 247, 220));
        GroupTipo.add(cbBaixa);
        // Preselected, so the disposal report is the default and one report type is always chosen
        // when the dialog opens.
        cbBaixa.setSelected(true);
        cbBaixa.setText("Selecione o período de data da Baixa:");

        cbContabil.setBackground(new java.awt.Color(247, 247, 220));
        // When neither of these two is selected, the incorporation branch falls through to the
        // plain RptGrupoSyriria report.
        buttonGroup1.add(cbContabil);
        cbContabil.setFont(new java.awt.Font("Tahoma", 0, 10));
        cbContabil.setText("Conciliação Contábil");

        cbGrupoEstoque.setBackground(new java.awt.Color(247, 247, 220));
        buttonGroup1.add(cbGrupoEstoque);
        cbGrupoEstoque.setFont(new java.awt.Font("Tahoma", 0, 10));
        cbGrupoEstoque.setText("Por Grupos de Estoque");

        jSeparator5.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator5.setForeground(new java.awt.Color(183, 206, 228));

        txtDataBaixa1.setForeground(new java.awt.Color(0, 0, 255));
        txtDataBaixa1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtDataBaixa1.setMask("##/##/####");
        txtDataBaixa1.setName(""); // NOI18N

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("à");

        txtDataBaixa2.setForeground(new java.awt.Color(0, 0, 255));
        txtDataBaixa2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtDataBaixa2.setMask("##/##/####");
        txtDataBaixa2.setName(""); // NOI18N

        // Body layout, top to bottom: the incorporation checkbox with its dates and refinements,
        // the depreciation checkbox with year and month, the disposal checkbox with its dates,
        // then the asset-type radios. The sections are separated by jSeparator1 to jSeparator5.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(jSeparator2)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rbMovel)
                        .add(18, 18, 18)
                        .add(rbImovel)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(cbDepre)
                            .add(cbIncorp)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(cbContabil)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(cbGrupoEstoque))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(21, 21, 21)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel7)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(spiExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 56, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)
                                        .add(lbMes)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                        .add(cbMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 125, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
                        .addContainerGap(33, Short.MAX_VALUE))))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator4)
            .add(jSeparator5)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(21, 21, 21)
                        .add(txtDataBaixa1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtDataBaixa2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(cbBaixa)))
                .add(0, 0, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbIncorp)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cbContabil)
                    .add(cbGrupoEstoque))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbDepre)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cbMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(spiExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(lbMes))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(cbBaixa)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtDataBaixa1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtDataBaixa2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rbMovel)
                    .add(rbImovel))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        // pack sizes the dialog to the preferred sizes of the three panels just added.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.LINE_END);

        pack();
    }

    /**
     * F7 - Visualizar button: runs the chosen report in preview mode.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * F6 - Imprimir button: runs the chosen report in print mode.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Overrides the eventoF5 method inherited from HotkeyDialog. It closes the dialog, the same as
     * the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Overrides the eventoF6 method inherited from HotkeyDialog. It prints, the same as the
     * Imprimir button.
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Bound to F3 in configurarAtalhos. Its action body is empty, so F3 does nothing through this
     * binding; EventoF4 and EventoF12 behave the same way.
     */
    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * F5 key binding: disposes the dialog through fechar, like eventoF5.
     */
    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * F6 key binding: runs ok(false), like eventoF6 and the Imprimir button.
     */
    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Turns Enter into a focus move, so the user can step through the date fields and year
     * controls with Enter.
     */
    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            // Compares the exact runtime class. A focused plain JButton keeps focus, while any
            // other component, including a JButton subclass, passes focus to the next one in
            // traversal order.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * One instance of each action exists per dialog. configurarAtalhos registers them in the
     * action map of pnlCorpo.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    private String tipo;
    private String anula;
    private String titulo;

    /**
     * Registers F3, F4, F5, F6, F12 and Enter on pnlCorpo with WHEN_IN_FOCUSED_WINDOW, so the keys
     * work wherever focus is inside this dialog's window, not only when pnlCorpo has focus. Each
     * string is both the input-map value and the action-map key, so every pair must use the same
     * text.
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
    private boolean grupo_encontrado = false;
    private boolean fornecedor_encontrado = false;
    private Acesso acesso;
    /**
     * idExercicio seeds the year spinner in the constructor. It is also copied into every report
     * and inlined as a number in the disposal query filter.
     */
    private int n_tent = 0, idExercicio;
    /**
     * Organ id. It is passed to every report and quoted as text into the disposal query.
     */
    private String idOrgao;

    /**
     * Creates new form DlgRptGrupoSyriria
     */
    public DlgRptGrupoSyriria(java.awt.Frame parent, boolean modal) {
        // Builds no components. The Acesso constructor chains here and then calls initComponents
        // itself.
        super(parent, modal);
    }

    /**
     * Main constructor: opens modal with no parent frame, builds the form and keeps the Acesso
     * object that every report constructor in ok receives.
     */
    public DlgRptGrupoSyriria(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        txtData1.requestFocus();
        // Reads idExercicio as it is while the constructor runs. A later setIdExercicio changes
        // what ok passes on, but it does not update the spinner.
        spiExercicio.setValue(this.idExercicio);
    }

    /**
     * Disposes the dialog. ok calls it after the report call returns, and the cancel paths call it
     * directly.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Runs the report selected in GroupTipo; visualizar is true for preview and false for print.
     * Each branch builds its SQL by string concatenation from the form fields, creates the report
     * object and copies idExercicio, idOrgao, usuario and rodaPe into it. It then calls
     * exibirRelatorio and disposes the dialog. The three branches are separate if blocks, not
     * else-if, so only the exclusivity of GroupTipo keeps two reports from running.
     */
    private void ok(Boolean visualizar) {
        // Incorporation branch. Both dates must pass Util.isDate; otherwise it shows a warning and
        // returns, leaving the dialog open for correction.
        if (cbIncorp.isSelected()) {
            if (Util.isDate(txtData1.getText()) == false
                    || Util.isDate(txtData2.getText()) == false) {

                Util.mensagemAlerta("Selecione corretamente a data inicial e final!");
                return;
            }

            // where drives the main query and where_baixa the disposal query. where_depre stays
            // empty here and is filled only in the stock-group sub-branch.
            String where = "", where_baixa = "", where_depre = "";

            // One radio is always selected, so each filter string starts with a single WHERE
            // clause that the AND conditions below extend.
            if (rbMovel.isSelected()) {
                where = " WHERE G.TIPO = 'M'";
                where_baixa = " WHERE G.TIPO = 'M'";
            }

            if (rbImovel.isSelected()) {
                where = " WHERE G.TIPO = 'I'";
                where_baixa = " WHERE G.TIPO = 'I'";
            }

            where += " AND (T.ATIVO IN ('A', 'B') OR T.SITUACAO IN ('A', 'B')) AND T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " GROUP BY 1,2,3 ";
            // where keeps assets with code A or B in ATIVO or SITUACAO whose registration date
            // lies in the period. It then groups by the first three selected columns: group id,
            // plan id and name. where_baixa narrows to code B and also requires the disposal date
            // in the same period. For 01/01/2013 to 31/12/2013, an asset registered in March and
            // disposed in June meets both ranges, while one disposed in 2014 is left out.
            where_baixa += " AND (T.ATIVO = 'B' OR T.SITUACAO = 'B') AND T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " AND T.DT_BAIXA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));

            // Base aggregate query: counts distinct plates and sums initial, current and
            // depreciated values per SYRIRIA group. The account name comes from a scalar subquery,
            // and FIRST 1 keeps it to one row even when several CONTABIL_PLANO_CONTA rows share
            // that ID_PLANO.
            String sql = " SELECT G.ID_GRUPO_SYRIRIA, G.id_syriria as ID_PLANO, (SELECT first 1 PC.NOME FROM CONTABIL_PLANO_CONTA PC WHERE PC.ID_PLANO = G.ID_SYRIRIA) as nome, COUNT(distinct T.PLACA) AS QUANTIDADE,  SUM(T.VALOR) AS VALOR_INICIAL, SUM(T.VALOR_ATUAL) AS VALOR, SUM(T.VALOR_DEPRECIADO) AS VALOR_DEPRECIADO  FROM PATRIMONIO_TOMBAMENTO T  INNER JOIN PATRIMONIO_GRUPO_SYRIRIA G ON G.ID_GRUPO_SYRIRIA = T.ID_GRUPO_SYRIRIA ";
            // The disposal query shares the base SELECT and differs only in its filter.
            String sql_baixa = sql + where_baixa;
            // periodo is the label passed to the report, for example '01/01/2013 à 31/12/2013'.
            // tipo_rel is the Jasper layout path on the classpath, replaced only in the
            // stock-group sub-branch.
            String periodo = txtData1.getText() + " à " + txtData2.getText(),
                    tipo_rel = "/rpt/grupo_syriria.jasper";

            if (cbContabil.isSelected()) {//Verificando se a conciliação contabil foi selecionada
                // The reconciliation report takes one year, from the end date, and the month range
                // from both dates, all parsed with Util.extrairDate. A period that crosses a year
                // boundary is therefore passed with the end date's year only.
                int ano = Util.getAno(Util.extrairDate(txtData2.getText())), mes_1 = Util.getMes(Util.extrairDate(txtData1.getText())),
                        mes_2 = Util.getMes(Util.extrairDate(txtData2.getText()));
                // Besides the query pair and the period numbers, this report also gets the raw
                // date texts through setData1 and setData2; the other two incorporation reports do
                // not.
                RptGrupoSyririaContabil rpt = new RptGrupoSyririaContabil(acesso, visualizar, sql + where, periodo, sql_baixa, ano, mes_1, mes_2, this);
                rpt.setIdExercicio(idExercicio);
                rpt.setIdOrgao(idOrgao);
                rpt.setUsuario(usuario);
                rpt.setRodaPe(rodaPe);
                rpt.setData1(txtData1.getText());
                rpt.setData2(txtData2.getText());
                rpt.exibirRelatorio();

            } else if (cbGrupoEstoque.isSelected()) {//Verificando se o checkbox do relatório por grupo de estoque foi selecionado
                // referencia is a separate header text, for example 'REFERÊNCIA: 01/01/2013 à
                // 31/12/2013', passed alongside periodo.
                String where_grupo = "", where_baixa_grupo = "",
                        referencia = "REFERÊNCIA: " + txtData1.getText() + " à " + txtData2.getText();
                // Unlike the reconciliation report, this report gets both the start and end year,
                // so a period that crosses years keeps its start year.
                int ano_i = Util.getAno(Util.extrairDate(txtData1.getText())), ano_f = Util.getAno(Util.extrairDate(txtData2.getText())),
                        mes_1 = Util.getMes(Util.extrairDate(txtData1.getText())), mes_2 = Util.getMes(Util.extrairDate(txtData2.getText()));
                tipo_rel = "/rpt/grupo_syriria_estoque.jasper";

                // This query lists one row per asset (ID_TOMBAMENTO) with no aggregation. It
                // reaches the SYRIRIA group through the material's stock group (EG.ID_SUBGRUPO),
                // not through T.ID_GRUPO_SYRIRIA. The CONTABIL_DESPESA join requires the same
                // exercise as the account.
                String sql_grupo = ""
                        + " SELECT G.id_grupo_syriria, PC.ID_PLANO AS ID_SYRIRIA, D.NOME, EG.ID_GRUPO AS COD_GRUPO, EG.NOME AS NOME_GRUPO, \n"
                        + "T.VALOR AS VALOR_INICIAL, T.VALOR_ATUAL AS VALOR, T.VALOR_DEPRECIADO AS VALOR_DEPRECIADO, T.ID_TOMBAMENTO \n"
                        + "FROM PATRIMONIO_TOMBAMENTO T \n"
                        + "INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = T.ID_MATERIAL \n"
                        + "INNER JOIN ESTOQUE_GRUPO EG ON EG.ID_GRUPO = M.ID_GRUPO\n"
                        + "INNER JOIN PATRIMONIO_GRUPO_SYRIRIA G ON G.ID_GRUPO_SYRIRIA = EG.ID_SUBGRUPO \n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_PLANO = G.ID_SYRIRIA\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGPLANO = PC.ID_REGPLANO\n"
                        + "AND D.ID_EXERCICIO = PC.ID_EXERCICIO";

                // Same type filter as above, split over three strings with newlines so the SQL
                // text reads line by line. where_depre reuses the variable declared empty earlier.
                if (rbMovel.isSelected()) {
                    where_grupo = "\nWHERE G.TIPO = 'M'";
                    where_baixa_grupo = "\nWHERE G.TIPO = 'M'";
                    where_depre = "\nWHERE G.TIPO = 'M'";
                }

                if (rbImovel.isSelected()) {
                    where_grupo = "\nWHERE G.TIPO = 'I'";
                    where_baixa_grupo = "\nWHERE G.TIPO = 'I'";
                    where_depre = "\nWHERE G.TIPO = 'I'";
                }

                // Same status and registration-date filter as where, but with no GROUP BY, because
                // sql_grupo returns one row per asset.
                where_grupo += "\nAND (T.ATIVO IN ('A', 'B') OR T.SITUACAO IN ('A', 'B')) AND T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + "\nAND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
                // Same disposal conditions as where_baixa: code B, and both the registration and
                // disposal dates inside the period.
                where_baixa_grupo += "\nAND (T.ATIVO = 'B' OR T.SITUACAO = 'B') \nAND T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + "\nAND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + "\nAND T.DT_BAIXA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + "\nAND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));

                // The disposal query joins the same material and stock-group tables as the main
                // query, so both place each asset in the same SYRIRIA group.
                String sql_baixa_g = sql_grupo + where_baixa_grupo;
                // where_depre refers to an alias PD that sql_grupo does not join. The string is
                // passed on its own to RptGrupoEstoque, which builds its depreciation query from
                // it. AND binds tighter than OR, so the parentheses read as (ANO >= ano_f AND MES
                // > mes_2) OR ANO > ano_f.
                where_depre += "\nAND (T.ATIVO IN ('A', 'B') OR T.SITUACAO IN ('A', 'B')) \nAND T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + "\nAND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + "\n"
                        + "AND (PD.ANO >= " + ano_f + "\n"
                        + "AND PD.MES > " + mes_2 + "\n"
                        + "OR PD.ANO > " + ano_f + ") ";

                // This keeps assets not yet disposed at the end date: those disposed after it, or
                // with no disposal date. ORDER BY 1, 4 sorts by SYRIRIA group and then by stock
                // group code. This is appended after sql_baixa_g has been built, so the disposal
                // query does not get it.
                where_grupo += "\nAND (T.DT_BAIXA >  " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + "\nOR T.DT_BAIXA IS NULL )"
                        + "\nORDER BY 1, 4";

                // Substituting ano_f 2013 and mes_2 11 into where_depre gives (PD.ANO >= 2013 AND
                // PD.MES > 11 OR PD.ANO > 2013). That matches December 2013 and every month from
                // 2014 on, but not December 2012. The thirteen arguments are positional, so their
                // order must match the RptGrupoEstoque constructor.
                RptGrupoEstoque rpt = new RptGrupoEstoque(acesso, visualizar, sql_grupo + where_grupo, periodo, sql_baixa_g, tipo_rel, ano_i, ano_f, mes_1, mes_2, where_depre, referencia, this);
                rpt.setIdExercicio(idExercicio);
                rpt.setIdOrgao(idOrgao);
                rpt.setUsuario(usuario);
                rpt.setRodaPe(rodaPe);
                rpt.exibirRelatorio();
            } else {
                // Default incorporation report when neither refinement is checked. It uses the
                // grouped query, its disposal counterpart and the grupo_syriria.jasper layout.
                RptGrupoSyriria rpt = new RptGrupoSyriria(acesso, visualizar, sql + where, periodo, sql_baixa, tipo_rel, this);
                rpt.setIdExercicio(idExercicio);
                rpt.setIdOrgao(idOrgao);
                rpt.setUsuario(usuario);
                rpt.setRodaPe(rodaPe);
                rpt.exibirRelatorio();

            }
            // Reached only after one of the three incorporation reports has run; an invalid date
            // returns earlier.
            fechar();
        }

        if (cbDepre.isSelected()) {
            // Depreciation branch. It needs no dates, only the spinner year and the combo month;
            // for example, 2013 with JUNHO gives ano 2013 and mes 6.
            int mes = cbMes.getSelectedIndex() + 1,
                    ano = Util.extrairInteiro(spiExercicio.getValue());

            String where = "", where_baixa = "";

            if (rbMovel.isSelected()) {
                where = " WHERE G.TIPO = 'M'";
                where_baixa = " WHERE G.TIPO = 'M'";
            }

            if (rbImovel.isSelected()) {
                where = " WHERE G.TIPO = 'I'";
                where_baixa = " WHERE G.TIPO = 'I'";
            }
            where += " AND (T.ATIVO IN ('A', 'B') OR T.SITUACAO IN ('A', 'B')) AND D.ANO = " + ano + " AND D.MES = " + mes + " GROUP BY 1,2,3 ";
            // where keeps assets with code A or B that have a depreciation row for exactly that
            // year and month. where_baixa keeps code B assets with such a row whose disposal date
            // lies in the same month and year, checked with EXTRACT. For 2013 and 6, an asset
            // disposed on 10/06/2013 qualifies and one disposed on 01/07/2013 does not.
            where_baixa += " AND (T.ATIVO = 'B' OR T.SITUACAO = 'B') AND D.ANO = " + ano + " AND D.MES = " + mes + " AND EXTRACT(MONTH FROM T.DT_BAIXA)= " + mes + " AND EXTRACT(YEAR FROM T.DT_BAIXA)= " + ano;

            // Joins each asset to its depreciation rows and to the plan account of the
            // depreciation year (pc.id_exercicio = d.ano), then sums previous, new and depreciated
            // values. COUNT(T.PLACA) is not distinct; with the year and month fixed by the filter,
            // it counts that month's depreciation rows per group.
            String sql = " SELECT G.ID_GRUPO_SYRIRIA, PC.ID_PLANO, PC.NOME, COUNT(T.PLACA) AS QUANTIDADE,  SUM(T.VALOR) AS VALOR_INICIAL, SUM(D.VALOR_ANTERIOR) AS VALOR_ANTERIOR, SUM(D.VALOR_NOVO) AS VALOR,  SUM(D.VALOR_DEPRECIADO) AS VALOR_DEPRECIADO FROM PATRIMONIO_TOMBAMENTO T  INNER JOIN PATRIMONIO_GRUPO_SYRIRIA G ON G.ID_GRUPO_SYRIRIA = T.ID_GRUPO_SYRIRIA  INNER JOIN PATRIMONIO_DEPRECIACAO D ON D.ID_TOMBAMENTO = T.ID_TOMBAMENTO INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_PLANO = G.ID_SYRIRIA and pc.id_exercicio = d.ano";
            // periodo reads, for example, 'ANO: 2013  MÊS: 6'. The layout is
            // grupo_syriria_depre.jasper.
            String sql_baixa = sql + where_baixa,
                    periodo = "ANO: " + ano + "  MÊS: " + mes,
                    tipo_rel = "/rpt/grupo_syriria_depre.jasper";

            // Same report class as the default incorporation report; only the queries, label and
            // layout differ.
            RptGrupoSyriria rpt = new RptGrupoSyriria(acesso, visualizar, sql + where, periodo, sql_baixa, tipo_rel, this);
            rpt.setIdExercicio(idExercicio);
            rpt.setIdOrgao(idOrgao);
            rpt.setUsuario(usuario);
            rpt.setRodaPe(rodaPe);
            rpt.exibirRelatorio();
            fechar();
        }

        // Disposal branch. It reads accounting variation entries instead of the asset tables,
        // filtered by the exercise and organ from the setters and by the disposal date fields.
        if (cbBaixa.isSelected()) {
            // The exercise id is inlined as a number, and idOrgao is wrapped in single quotes by
            // hand; a null idOrgao would become the text 'null'. The substring starts at character
            // 8 (SQL positions count from 1) and is compared with 'BAIXA PATRIMONIAL'. Both date
            // bounds are inclusive, and rows are ordered by date, then ficha.
            String sql = "SELECT v.DATA, v.ID_FICHA, e.NOME AS NOME_FICHA, cpc.ID_PLANO, cpc.NOME AS NOME_PLANO, v.VALOR\n"
                    + "FROM CONTABIL_VARIACAO v \n"
                    + "INNER JOIN CONTABIL_EVENTO e ON e.ID_FICHA=v.ID_FICHA AND e.ID_EXERCICIO=v.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA cpc ON cpc.ID_REGPLANO=v.ID_REGPLANO\n"
                    + "WHERE v.ID_EXERCICIO = " + idExercicio + " \n"
                    + "AND v.ID_ORGAO = '" + idOrgao + "'\n"
                    + "AND substring(v.HISTORICO FROM 8 FOR 18) = 'BAIXA PATRIMONIAL'\n"
                    + "AND ((v.DATA >= " + Util.quotarStr(Util.brToJavaDate(txtDataBaixa1.getText())) + ") \n"
                    + "AND (v.DATA <= " + Util.quotarStr(Util.brToJavaDate(txtDataBaixa2.getText())) + ")) \n"
                    + "ORDER BY v.DATA, v.ID_FICHA";

            // This label joins the dates with 'até', where the other branches use 'à'.
            String periodo = txtDataBaixa1.getText() + " até " + txtDataBaixa2.getText();

            // The fifth argument, which carries the disposal query in the other report
            // constructors, is an empty string here.
            RptBaixaPatrimonioVar rpt = new RptBaixaPatrimonioVar(acesso, visualizar, sql, periodo, "", this);
            rpt.setIdExercicio(idExercicio);
            rpt.setIdOrgao(idOrgao);
            rpt.setUsuario(usuario);
            rpt.setRodaPe(rodaPe);
            rpt.exibirRelatorio();
            fechar();
        }
    }

    /**
     * @return the idExercicio
     */
    public int getIdExercicio() {
        return idExercicio;
    }

    /**
     * @param idExercicio the idExercicio to set
     */
    public void setIdExercicio(int idExercicio) {
        // Call this before ok so the reports and the disposal filter get the value. The year
        // spinner keeps whatever it received in the constructor.
        this.idExercicio = idExercicio;
    }

    /**
     * @return the idOrgao
     */
    public String getIdOrgao() {
        return idOrgao;
    }

    /**
     * @param idOrgao the idOrgao to set
     */
    public void setIdOrgao(String idOrgao) {
        // The organ id goes into the disposal query as quoted text and into each report through
        // setIdOrgao.
        this.idOrgao = idOrgao;
    }

    /**
     * @return the rodaPe
     */
    public String getRodaPe() {
        return rodaPe;
    }

    /**
     * @param rodaPe the rodaPe to set
     */
    public void setRodaPe(String rodaPe) {
        // Footer text, handed unchanged to each report through setRodaPe.
        this.rodaPe = rodaPe;
    }

    /**
     * @return the usuario
     */
    public String getUsuario() {
        return usuario;
    }

    /**
     * @param usuario the usuario to set
     */
    public void setUsuario(String usuario) {
        // User name, handed unchanged to each report through setUsuario.
        this.usuario = usuario;
    }
    /**
     * Both are null until the caller sets them, and ok passes them on as they are.
     */
    private String rodaPe, usuario;

}
