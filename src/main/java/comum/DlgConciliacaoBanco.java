/*
 * Lets the user pick options for a bank reconciliation statement, turns them into SQL fragments
 * and hands them to a report class that prints it, shows it or exports it to CSV. The full
 * constructor builds the widgets, loads the accounts for orgao into txtConta and resets the
 * default choices. After that, most listeners only keep the radio groups in step with what the
 * user touches: typing a date picks the period option, picking a month picks the monthly option,
 * and any txtConta event picks the single-account option. The buttons and the F6/F7 keys all call
 * ok, which reads the groups and fields at that moment. The fields acesso, orgao and exercicio
 * feed every query, and fornecedor_encontrado is shared by the two supplier lookups and the code
 * field's focus handler.
 */
package comum;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptConciliacaoBanco;
import relatorio.RptConciliacaoBancoCompensado;

public class DlgConciliacaoBanco extends HotkeyDialog {

    /**
     * Holds rdContabil and rdConciliado; ok builds a contábil or a compensated report depending on
     * which of the two is selected.
     */
    private ButtonGroup GroupConciliacao;
    /**
     * Holds rdGeral, rdIndividual and rdDescricaoConta, so the single-account filter and the name
     * filter cannot both be active. ok tests membership through isSelected(button.getModel()).
     */
    private ButtonGroup GroupConta;
    /**
     * Holds rdFornecedorGeral and rdFornecedor; only the second adds a supplier condition and
     * requires txtCodFornecedor to be filled.
     */
    private ButtonGroup GroupFiltroFornecedores;
    /**
     * Holds rdMensal and rdPeriodo; ok uses comboMes under the first and the two date fields under
     * the second.
     */
    private ButtonGroup GroupOpcao;
    /**
     * Holds all five ordering buttons, including the two supplier orderings, so exactly one ORDER
     * BY clause is chosen in ok.
     */
    private ButtonGroup GroupOrdem;
    /**
     * Holds rdAnalitica and rdSintetica, which choose between the row-per-movement query and the
     * grouped query in ok.
     */
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    /**
     * Labelled Procurar; it opens the directory chooser in selecionarCaminho, which fills
     * txtCaminho.
     */
    private JButton btnCancelar1;
    private JButton btnImprimir;
    /**
     * The only action that calls ok with gerarCsv true; it refuses to run while txtCaminho is
     * empty.
     */
    private JButton btnImprimirCsv;
    private JButton btnVisualizar;
    private JCheckBox chkAssinatura;
    private JCheckBox chkFornecedor;
    private JCheckBox chkHistorico;
    /**
     * Passed to RptConciliacaoBanco as a flag; its label says accounts without movement are left
     * out.
     */
    private JCheckBox chkImprimir;
    private JCheckBox chkImprimir1;
    /**
     * Toggling it reloads txtConta, and preencherConta reads it to decide whether inactive
     * accounts are listed.
     */
    private JCheckBox chkInativo;
    private JCheckBox chkInativo1;
    private JCheckBox ckRecurso;
    /**
     * Item index 0 to 11 follows the month list set in initComponents; ok turns the index into a
     * month number by adding one.
     */
    private JComboBox comboMes;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdAnalitica;
    private JRadioButton rdConciliado;
    private JRadioButton rdContabil;
    private JRadioButton rdData;
    /**
     * Public, like rdIndividual and txtConta, so other classes can preselect an account scope
     * before the dialog is shown.
     */
    public JRadioButton rdDescricaoConta;
    private JRadioButton rdDocumento;
    private JRadioButton rdFornecedor;
    private JRadioButton rdFornecedorGeral;
    private JRadioButton rdGeral;
    public JRadioButton rdIndividual;
    private JRadioButton rdMensal;
    private JRadioButton rdOrdemDataFornec;
    private JRadioButton rdOrdemFornec;
    private JRadioButton rdPeriodo;
    private JRadioButton rdSintetica;
    private JRadioButton rdValor;
    /**
     * Directory that receives the CSV export; its text is passed to the report unchanged.
     */
    private JTextField txtCaminho;
    /**
     * Integer-only supplier code; each key release looks the code up and writes the supplier name
     * into txtFornecedor.
     */
    private EddyNumericField txtCodFornecedor;
    /**
     * Holds CampoValor items built in preencherConta, whose getId returns the account id as text;
     * ok parses it with Integer.parseInt.
     */
    public JComboBox txtConta;
    /**
     * Start of the period; its mask allows only two, two and four digits separated by slashes.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JTextField txtDescricaoConta;
    private JTextField txtFornecedor;
    /**
     * Lower bound of the resource range; ok uses it in an inclusive BETWEEN with txtRecurso2 as
     * the upper bound.
     */
    private EddyNumericField txtRecurso1;
    private EddyNumericField txtRecurso2;
    /**
     * Database access used by preencherConta, the supplier lookups and both reports; the
     * constructor with all arguments assigns it.
     */
    private Acesso acesso;
    /**
     * Quoted into the ID_ORGAO condition of every account query and passed on to the reports and
     * supplier lookups.
     */
    private String orgao;
    /**
     * Year used in the M.ID_EXERCICIO condition and in the monthly subtitle, for example
     * REFERÊNCIA: MARÇO/ followed by this value.
     */
    private int exercicio;
    /**
     * Together with rodape and entidade, passed unchanged to whichever report ok creates.
     */
    private String usuario;
    private String rodape;
    private String entidade;


    /**
     * Creates every widget, sets its look and defaults and wires its listener to the handler
     * methods below. It then places the header panel in the north, the button bar in the south and
     * the options body in the center, and sizes the window with pack. It must run before
     * preencherConta, which fills txtConta, and before any code that reads the radio groups.
     */
    private void initComponents() {

        GroupTipo = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
        GroupConta = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        chkImprimir1 = new JCheckBox();
        chkInativo1 = new JCheckBox();
        GroupFiltroFornecedores = new ButtonGroup();
        GroupConciliacao = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        btnImprimirCsv = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        rdContabil = new JRadioButton();
        rdConciliado = new JRadioButton();
        jSeparator5 = new JSeparator();
        rdAnalitica = new JRadioButton();
        rdSintetica = new JRadioButton();
        jSeparator6 = new JSeparator();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        comboMes = new JComboBox<>();
        rdMensal = new JRadioButton();
        rdPeriodo = new JRadioButton();
        jSeparator7 = new JSeparator();
        rdGeral = new JRadioButton();
        rdIndividual = new JRadioButton();
        txtConta = new JComboBox<>();
        rdData = new JRadioButton();
        rdDocumento = new JRadioButton();
        rdValor = new JRadioButton();
        chkImprimir = new JCheckBox();
        chkInativo = new JCheckBox();
        chkHistorico = new JCheckBox();
        rdDescricaoConta = new JRadioButton();
        txtDescricaoConta = new JTextField();
        chkAssinatura = new JCheckBox();
        txtRecurso2 = new EddyNumericField();
        jLabel4 = new JLabel();
        txtRecurso1 = new EddyNumericField();
        ckRecurso = new JCheckBox();
        txtFornecedor = new JTextField();
        txtCodFornecedor = new EddyNumericField();
        rdFornecedor = new JRadioButton();
        rdFornecedorGeral = new JRadioButton();
        rdOrdemDataFornec = new JRadioButton();
        rdOrdemFornec = new JRadioButton();
        chkFornecedor = new JCheckBox();
        jLabel1 = new JLabel();
        txtCaminho = new JTextField();
        btnCancelar1 = new JButton();

        chkImprimir1.setBackground(new java.awt.Color(255, 255, 255));
        chkImprimir1.setFont(new java.awt.Font("Dialog", 0, 11));
        chkImprimir1.setText("Não Imprimir contas sem movimentação");
        
        chkInativo1.setBackground(new java.awt.Color(255, 255, 255));
        chkInativo1.setFont(new java.awt.Font("Dialog", 0, 11));
        chkInativo1.setText("Mostrar contas inativas");
        chkInativo1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkInativo1ActionPerformed(evt);
            }
        });

        // Closing the window disposes it, the same result as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("CONCILIAÇÃO DE BANCO");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath; the image must be present there for the header to
        // be built.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Titles stay at the left and the icon is pushed to the right edge by a gap that may grow
        // without limit when the window widens.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(labSubTitulo))
                                .addPreferredGap(LayoutStyle.RELATED, 265, Short.MAX_VALUE)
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
                                                .add(labSubTitulo))
                                        .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );

        // Header on top; the button bar and options body are added with BorderLayout.SOUTH and
        // CENTER further down.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        // The F6 text matches eventoF6, but the button does not close the dialog while the key
        // does.
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnImprimirCsv.setBackground(new java.awt.Color(255, 255, 255));
        btnImprimirCsv.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimirCsv.setMnemonic('O');
        btnImprimirCsv.setText("Exportar CSV");
        btnImprimirCsv.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirCsvActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading gap that may grow without limit right-aligns the buttons in the order CSV,
        // Imprimir, Visualizar, Cancelar, with the separator spanning the full width.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(btnImprimirCsv)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnVisualizar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 581, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(GroupLayout.TRAILING, btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(GroupLayout.TRAILING, btnCancelar, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(btnImprimir)
                                                .add(btnImprimirCsv)))
                                .addContainerGap())
        );

        // jPanel2 uses BorderLayout, so the button panel fills its whole 50-pixel-high area.
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        rdContabil.setBackground(java.awt.Color.white);
        GroupConciliacao.add(rdContabil);
        rdContabil.setFont(new java.awt.Font("Dialog", 0, 11));
        // Default report type; the constructor selects it again after hiding rdConciliado.
        rdContabil.setSelected(true);
        rdContabil.setText("Conciliação contábil");
        rdContabil.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdConciliado.setBackground(java.awt.Color.white);
        GroupConciliacao.add(rdConciliado);
        rdConciliado.setFont(new java.awt.Font("Dialog", 0, 11));
        rdConciliado.setText("Conciliação bancária");
        rdConciliado.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdAnalitica.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(rdAnalitica);
        rdAnalitica.setFont(new java.awt.Font("Dialog", 0, 11));
        rdAnalitica.setSelected(true);
        rdAnalitica.setText("Analítica");
        rdAnalitica.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdSintetica.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(rdSintetica);
        rdSintetica.setFont(new java.awt.Font("Dialog", 0, 11));
        rdSintetica.setText("Sintética");
        rdSintetica.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 0, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("");
        // Any key pressed in either date field selects rdPeriodo, so ok reads the dates instead of
        // the month.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        comboMes.setFont(new java.awt.Font("Dialog", 0, 11));
        // List order sets the index: JANEIRO is 0 and DEZEMBRO is 11, so MARÇO at index 2 becomes
        // month 3 in ok.
        comboMes.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));
        // Picking a month selects rdMensal, so ok builds a monthly filter from it.
        comboMes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboMesActionPerformed(evt);
            }
        });

        rdMensal.setBackground(java.awt.Color.white);
        GroupOpcao.add(rdMensal);
        rdMensal.setFont(new java.awt.Font("Dialog", 0, 11));
        rdMensal.setSelected(true);
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodo.setBackground(java.awt.Color.white);
        GroupOpcao.add(rdPeriodo);
        rdPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdPeriodo.setForeground(new java.awt.Color(0, 0, 255));
        rdPeriodo.setText("Período:");
        rdPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdGeral.setBackground(java.awt.Color.white);
        GroupConta.add(rdGeral);
        rdGeral.setFont(new java.awt.Font("Dialog", 0, 11));
        // Default scope is every account; the constructor selects it again after clearing the
        // account combo.
        rdGeral.setSelected(true);
        rdGeral.setText("Todas as contas");
        rdGeral.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdIndividual.setBackground(java.awt.Color.white);
        GroupConta.add(rdIndividual);
        rdIndividual.setFont(new java.awt.Font("Dialog", 0, 11));
        rdIndividual.setText("Somente a conta selecionada");
        rdIndividual.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtConta.setFont(new java.awt.Font("Dialog", 0, 11));
        // Every action event on txtConta selects rdIndividual. Swing also fires this event when
        // items are added or removed and when the selection is cleared in code, which is why the
        // constructor and chkInativoActionPerformed restore GroupConta afterwards.
        txtConta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        rdData.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdData);
        rdData.setFont(new java.awt.Font("Dialog", 0, 11));
        // Date order is the default; ok has no ORDER BY only if none of the five buttons is
        // selected.
        rdData.setSelected(true);
        rdData.setText("Ordem de data");
        rdData.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdDocumento.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdDocumento);
        rdDocumento.setFont(new java.awt.Font("Dialog", 0, 11));
        rdDocumento.setText("Ordem de documento");
        rdDocumento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdValor.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdValor);
        rdValor.setFont(new java.awt.Font("Dialog", 0, 11));
        rdValor.setText("Ordem de Valor");
        rdValor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkImprimir.setBackground(new java.awt.Color(255, 255, 255));
        chkImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        chkImprimir.setText("Não Imprimir contas sem movimentação");

        chkInativo.setBackground(new java.awt.Color(255, 255, 255));
        chkInativo.setFont(new java.awt.Font("Dialog", 0, 11));
        chkInativo.setText("Mostrar contas inativas");
        // Reloads the account list whenever the inactive-accounts box changes.
        chkInativo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkInativoActionPerformed(evt);
            }
        });

        chkHistorico.setBackground(new java.awt.Color(255, 255, 255));
        chkHistorico.setFont(new java.awt.Font("Dialog", 0, 11));
        chkHistorico.setText("Considerar o histórico padrão");

        rdDescricaoConta.setBackground(java.awt.Color.white);
        // Shares GroupConta with rdGeral and rdIndividual, so a name filter always comes with an
        // account scope other than single-account.
        GroupConta.add(rdDescricaoConta);
        rdDescricaoConta.setFont(new java.awt.Font("Dialog", 0, 11));
        rdDescricaoConta.setText("Descrição da conta");
        rdDescricaoConta.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkAssinatura.setBackground(new java.awt.Color(255, 255, 255));
        chkAssinatura.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAssinatura.setText("Emitir assinatura");
        chkAssinatura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAssinaturaActionPerformed(evt);
            }
        });

        txtRecurso2.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new java.awt.Font("Dialog", 1, 11));
        // Integer-only entry for the resource range; ok still passes both values through
        // Util.parseSqlInt before putting them into SQL.
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName("");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("ao");

        txtRecurso1.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new java.awt.Font("Dialog", 1, 11));
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName("");

        ckRecurso.setBackground(new java.awt.Color(255, 255, 255));
        ckRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        // When the name field loses focus, a search by name runs and fills both supplier fields
        // from the result.
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // On leaving the code field, both supplier fields are cleared unless the last lookup found
        // a supplier.
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        rdFornecedor.setBackground(java.awt.Color.white);
        GroupFiltroFornecedores.add(rdFornecedor);
        rdFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        rdFornecedor.setText("Somente o fornecedor selecionado");
        rdFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFornecedorGeral.setBackground(java.awt.Color.white);
        GroupFiltroFornecedores.add(rdFornecedorGeral);
        rdFornecedorGeral.setFont(new java.awt.Font("Dialog", 0, 11));
        // Default is no supplier filter, so a supplier code is required only after rdFornecedor is
        // picked.
        rdFornecedorGeral.setSelected(true);
        rdFornecedorGeral.setText("Todos os fornecedores");
        rdFornecedorGeral.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdOrdemDataFornec.setBackground(java.awt.Color.white);
        // Both supplier orderings join GroupOrdem, so picking one of them deselects the date,
        // document and value orderings.
        GroupOrdem.add(rdOrdemDataFornec);
        rdOrdemDataFornec.setFont(new java.awt.Font("Dialog", 0, 11));
        rdOrdemDataFornec.setText("Ordem de data e Fornecedor");
        rdOrdemDataFornec.setToolTipText("");
        rdOrdemDataFornec.setPreferredSize(new java.awt.Dimension(165, 15));
        rdOrdemDataFornec.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdOrdemDataFornecActionPerformed(evt);
            }
        });

        rdOrdemFornec.setBackground(java.awt.Color.white);
        GroupOrdem.add(rdOrdemFornec);
        rdOrdemFornec.setFont(new java.awt.Font("Dialog", 0, 11));
        rdOrdemFornec.setText("Ordem de Fornecedor");
        rdOrdemFornec.setPreferredSize(new java.awt.Dimension(131, 15));

        chkFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        chkFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        chkFornecedor.setText("Emitir Fornecedor");
        chkFornecedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkFornecedorActionPerformed(evt);
            }
        });

        jLabel1.setText("Informe o caminho caso queira exportar o CSV");

        btnCancelar1.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar1.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar1.setMnemonic('C');
        btnCancelar1.setText("Procurar");
        btnCancelar1.setAlignmentX(0.5F);
        btnCancelar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelar1ActionPerformed(evt);
            }
        });

        // The body stacks rows from top to bottom: report type, account scope with the combo,
        // supplier filter, account name filter, month or period with the resource range, analytic
        // or synthetic choice with the ordering choice, and the CSV path with its Procurar button.
        // Full-width separators divide the groups.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jSeparator1)
                        .add(GroupLayout.TRAILING, jSeparator5)
                        .add(jSeparator6)
                        .add(jSeparator7)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(rdFornecedor)
                                                                .add(104, 104, 104)
                                                                .add(chkFornecedor, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                                                                .add(0, 0, Short.MAX_VALUE))
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(17, 17, 17)
                                                                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(txtFornecedor)))
                                                .add(14, 14, 14))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(rdGeral)
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(29, 29, 29)
                                                .add(txtConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(rdIndividual)
                                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(chkInativo))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(ckRecurso)
                                                                        .add(rdMensal)
                                                                        .add(rdPeriodo))
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                                        .add(txtData1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                        .add(txtRecurso1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(jLabel3)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                                                                        .add(comboMes, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                .add(91, 91, 91)
                                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(chkHistorico)
                                                                        .add(chkAssinatura)))
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(165, 165, 165)
                                                                .add(jLabel4, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                                .add(2, 2, 2)
                                                                .add(txtRecurso2, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                                                .add(290, 290, 290))))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(rdAnalitica)
                                                        .add(rdSintetica))
                                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(rdOrdemFornec, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .add(rdOrdemDataFornec, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(rdData)
                                                                .add(18, 18, 18)
                                                                .add(rdValor))
                                                        .add(rdDocumento)))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                                .add(17, 17, 17)
                                                                .add(txtDescricaoConta))
                                                        .add(rdDescricaoConta)))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(rdContabil, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                                                .add(18, 18, 18)
                                                .add(rdConciliado)
                                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(chkImprimir))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(txtCaminho)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(btnCancelar1))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(rdFornecedorGeral)
                                                        .add(jLabel1))
                                                .add(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        // Rows whose widgets sit side by side use BASELINE groups so their text lines up. The
        // separators are fixed at 2 pixels or at their preferred height, and a bottom gap that can
        // grow absorbs extra height.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(rdContabil)
                                        .add(rdConciliado)
                                        .add(chkImprimir))
                                .add(11, 11, 11)
                                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdGeral)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(chkInativo)
                                        .add(GroupLayout.TRAILING, rdIndividual))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(txtConta, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(rdFornecedorGeral)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(rdFornecedor))
                                        .add(chkFornecedor, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rdDescricaoConta)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDescricaoConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(comboMes, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                                        .add(rdPeriodo)
                                                        .add(jLabel3)
                                                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(txtRecurso1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                                        .add(ckRecurso)
                                                        .add(txtRecurso2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel4, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)))
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(rdMensal)
                                                        .add(chkHistorico))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(chkAssinatura)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(rdAnalitica)
                                        .add(rdData)
                                        .add(rdValor)
                                        .add(rdOrdemDataFornec, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(rdSintetica)
                                        .add(rdDocumento)
                                        .add(rdOrdemFornec, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(jLabel1)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(btnCancelar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(txtCaminho))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes computed by the three GroupLayouts.
        pack();
    }

    /**
     * Choosing an account implies the single-account scope, so ok adds the ID_CONTA condition for
     * it.
     */
    private void txtContaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtContaActionPerformed
        rdIndividual.setSelected(true);
    }//GEN-LAST:event_txtContaActionPerformed

    /**
     * Shows the report on screen without CSV and leaves the dialog open.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true, false);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Disposes the dialog without building any report.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Sends the report to print without CSV and leaves the dialog open.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false, false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Typing in the start date switches to the period option.
     */
    private void txtData1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        rdPeriodo.setSelected(true);
    }//GEN-LAST:event_txtData1KeyPressed

    /**
     * Typing in the end date switches to the period option, the same as the start date field.
     */
    private void txtData2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
        rdPeriodo.setSelected(true);
    }//GEN-LAST:event_txtData2KeyPressed

    /**
     * A month choice switches back to the monthly option.
     */
    private void comboMesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboMesActionPerformed
        rdMensal.setSelected(true);
    }//GEN-LAST:event_comboMesActionPerformed

    /**
     * preencherConta clears and refills txtConta, and each of those changes fires
     * txtContaActionPerformed, which selects rdIndividual. Saving the selected model before the
     * reload and restoring it afterwards keeps the user's scope. For example, Todas as contas
     * stays selected after inactive accounts are shown.
     */
    private void chkInativoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkInativoActionPerformed
        javax.swing.ButtonModel escopo = GroupConta.getSelection();
        preencherConta();
        GroupConta.setSelected(escopo, true);
    }//GEN-LAST:event_chkInativoActionPerformed

    private void chkInativo1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkInativo1ActionPerformed
    }//GEN-LAST:event_chkInativo1ActionPerformed

    private void chkAssinaturaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkAssinaturaActionPerformed
    }//GEN-LAST:event_chkAssinaturaActionPerformed

    /**
     * Runs the name search with whatever text the field holds when it loses focus.
     */
    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * A code that matched no supplier in the last lookup is wiped together with the name. For
     * example, leaving the field with 999 after a failed lookup empties both fields, so ok sees an
     * empty code.
     */
    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    /**
     * Looks the supplier up after every key release, so typing 12 runs a lookup for 1 and then for
     * 12. Util.isInteger guards Integer.parseInt; non-numeric or empty text only clears the name.
     */
    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    private void rdOrdemDataFornecActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdOrdemDataFornecActionPerformed
    }//GEN-LAST:event_rdOrdemDataFornecActionPerformed

    private void chkFornecedorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkFornecedorActionPerformed
    }//GEN-LAST:event_chkFornecedorActionPerformed

    /**
     * Opens the directory chooser used for the CSV destination.
     */
    private void btnCancelar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelar1ActionPerformed
        selecionarCaminho();
    }//GEN-LAST:event_btnCancelar1ActionPerformed

    /**
     * An empty path stops the export with a warning before ok runs; any other text is handed to
     * the report as is.
     */
    private void btnImprimirCsvActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirCsvActionPerformed
        if (txtCaminho.getText().equals("")) {
            Util.mensagemAlerta("Selecione um caminho para salvar o arquivo CSV");
            return;
        }
        ok(false, true);
    }//GEN-LAST:event_btnImprimirCsvActionPerformed

    /**
     * F5 closes the dialog like the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Unlike the Imprimir button, the F6 key disposes the dialog right after the report call
     * returns.
     */
    @Override
    protected void eventoF6() {
        ok(false, false);
        fechar();
    }

    /**
     * Same as the Visualizar button, but the dialog is disposed once ok returns.
     */
    @Override
    protected void eventoF7() {
        ok(true, false);
        fechar();
    }

    /**
     * Reloads txtConta with the accounts of orgao, ordered by ID_CONTA. Each row becomes a
     * CampoValor whose label joins the id, bank name, account name and number, and whose id is the
     * ID_CONTA text. It needs acesso and orgao set, so the constructor calls it only after
     * assigning them.
     */
    private void preencherConta() {
        String where_sql = "";
        // The active-account condition ends with AND so it chains onto the ID_ORGAO condition. For
        // example, it gives WHERE C.ATIVO = 'S' AND C.ID_ORGAO = ... when inactive accounts are
        // hidden, and WHERE C.ID_ORGAO = ... when they are shown.
        if (!chkInativo.isSelected()) {
            where_sql = "C.ATIVO = 'S' AND\n";
        }
        
        // Clearing first keeps a reload from duplicating entries; it also fires combo action
        // events that select rdIndividual.
        txtConta.removeAllItems();
        // The second column is the display label and the first the id; any NULL bank or account
        // column makes the label NULL under SQL concatenation.
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C"
                + " INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO"
                + " WHERE " +where_sql+ " C.ID_ORGAO = " + Util.quotarStr(orgao) + " ORDER BY C.ID_CONTA";
        // Each element of the result is an Object[] row in select-list order, as the cast below
        // shows.
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object item[] = (Object[]) qry.get(i);
            // CampoValor takes the label first and the id second; getId later returns that id text
            // for ok to parse.
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Set by both buscarFornecedor overloads and read by txtCodFornecedorFocusLost to decide
     * whether to clear the supplier fields.
     */
    private boolean fornecedor_encontrado = false;

    /**
     * Builds no widgets and sets no data fields; the full constructor chains here and then calls
     * initComponents.
     */
    public DlgConciliacaoBanco(java.awt.Window parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Non-modal dialog: widgets are built first, then the data fields are assigned, then the
     * account list is loaded, then the defaults are reset in the order below.
     */
    public DlgConciliacaoBanco(Acesso acesso,
            java.awt.Window parent,
            String orgao,
            int exercicio,
            String entidade,
            String rodape,
            String usuario) {
        this(parent, false);
        this.initComponents();
        this.acesso = acesso;
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.entidade = entidade;
        this.rodape = rodape;
        this.usuario = usuario;
        // Must follow the field assignments because the query reads acesso and orgao.
        preencherConta();
        // Clearing the selection fires a combo action that selects rdIndividual, so the next line
        // has to put rdGeral back.
        txtConta.setSelectedIndex(-1);
        // Restores the all-accounts scope after the combo events changed it during loading.
        rdGeral.setSelected(true);
        // rdConciliado is hidden and deselected, and rdContabil is selected, so with the dialog in
        // this state ok runs its contábil branch.
        rdConciliado.setVisible(false);
        rdConciliado.setSelected(false);
        rdContabil.setSelected(true);
    }

    /**
     * Disposes the dialog; the report objects created by ok are not referenced from here.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Builds one of two reports from the current widget state. For the contábil case it assembles
     * SELECT, WHERE, GROUP BY and ORDER BY text and passes the whole statement to
     * RptConciliacaoBanco. For the other case it passes only an ordering clause and extra
     * conditions to RptConciliacaoBancoCompensado. visualizar chooses screen or print; gerarCsv is
     * acted on only in the contábil branch.
     */
    private void ok(boolean visualizar, Boolean gerarCsv) {
        String nomeArquivo = "";
        if (rdContabil.isSelected()) {
            // Every contábil query starts restricted to orgao; later filters are appended with AND
            // in a fixed order.
            String where = "WHERE C.ID_ORGAO = " + Util.quotarStr(orgao);
            String cmd = "";
            String ord = "";
            String group = "";
            String titulo = "";
            String subtitulo = "";
            String sql = "";
            String data1 = "";
            String data2 = "";
            // Month defaults to 1 and the dates to empty text; only the branch that matches the
            // chosen option fills its own values.
            int mes = 1;
            // Movement conditions are collected apart from the account conditions and appended
            // last, after the account, supplier and resource filters.
            String where_mov = " AND M.ID_EXERCICIO = " + exercicio;
            titulo = "EXTRATO CONTÁBIL";
            boolean mensal;
            if (rdMensal.isSelected()) {
                subtitulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + exercicio;
                // Index plus one gives the month number. For example, AGOSTO at index 7 adds
                // EXTRACT(MONTH FROM M.DATA) = 8.
                mes = comboMes.getSelectedIndex() + 1;
                mensal = true;
                where_mov += " AND EXTRACT(MONTH FROM M.DATA) = " + mes;
            } else {
                // The report gets the dates in the form produced by Util.parseSqlDate, while the
                // SQL below uses Util.brToJavaDate wrapped in quotes.
                subtitulo = "PERÍODO DE " + txtData1.getText() + " À " + txtData2.getText();
                data1 = Util.parseSqlDate(txtData1.getText());
                data2 = Util.parseSqlDate(txtData2.getText());
                mensal = false;
                // BETWEEN includes both ends, so a period from the first to the last day of a
                // month covers every movement dated in it.
                where_mov += " AND M.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + "\n";
            }

            // The single-account scope with no account chosen stops with an error before any SQL
            // is built.
            if (GroupConta.isSelected(rdIndividual.getModel()) && txtConta.getSelectedItem() == null) {
                Util.mensagemErro("Selecione a conta!");
                return;
            }
            // Any scope other than single-account, including the name filter, adds the condition
            // that CAIXA differs from 'S'.
            if (GroupConta.isSelected(rdIndividual.getModel())) {
                where += " AND C.ID_CONTA = " + ((CampoValor) txtConta.getSelectedItem()).getId() + "\n";
            } else {
                where += " AND C.CAIXA <> 'S' \n";
            }

            // The typed text is uppercased and wrapped in % signs, then compared with the
            // uppercased account name. For example, mov becomes '%MOV%' and matches any name that
            // contains MOV.
            if (GroupConta.isSelected(rdDescricaoConta.getModel()) && !txtDescricaoConta.getText().equals("")) {
                where += " AND UPPER(C.NOME) LIKE UPPER("
                        + Util.quotarStr('%' + txtDescricaoConta.getText().toUpperCase() + '%') + ") \n";
            }

            // Picking the single-supplier option with an empty code stops with an error.
            if (GroupFiltroFornecedores.isSelected(rdFornecedor.getModel()) && txtCodFornecedor.getText().equals("")) {
                Util.mensagemErro("Preencha o fornecedor!");
                return;
            }

            // The supplier is reached through movement, payment, empenho and supplier joins, so
            // this keeps only movements whose payment links to that supplier.
            if (GroupFiltroFornecedores.isSelected(rdFornecedor.getModel())) {
                where += " AND F.ID_FORNECEDOR = " + Util.parseSqlInt(txtCodFornecedor.getText()) + "\n";
            }

            // ID_RESOURCE is cast to integer for the comparison. For example, 100 and 199 keep
            // resources 100 through 199 and add - RECURSO 100 AO 199 to the subtitle.
            if (ckRecurso.isSelected()) {
                where += " AND (cast(c.ID_RECURSO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " AND " + Util.parseSqlInt(txtRecurso2.getText()) + ") " + "\n";
                subtitulo += " - RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
            }

            where += where_mov;

            // Except for the supplier-only order, every choice sorts by account first so each
            // account's movements stay together, with species as the last tiebreak.
            if (GroupOrdem.isSelected(rdData.getModel())) {
                ord = "\n ORDER BY C.ID_CONTA, M.DATA, M.ESPECIE ";
            } else if (GroupOrdem.isSelected(rdDocumento.getModel())) {
                ord = "\n ORDER BY C.ID_CONTA, M.DOCUMENTO, M.ESPECIE ";
            } else if (GroupOrdem.isSelected(rdValor.getModel())) {
                ord = "\n ORDER BY C.ID_CONTA, M.VALOR, M.ESPECIE ";
            } else if (GroupOrdem.isSelected(rdOrdemFornec.getModel())) {
                // Sorts by supplier name alone, so rows from different accounts can interleave.
                ord = "\n ORDER BY F.NOME ";
            } else if (GroupOrdem.isSelected(rdOrdemDataFornec.getModel())) {
                ord = "\n ORDER BY C.ID_CONTA, M.DATA, M.ESPECIE, F.NOME";
            }

            // The analytic query returns one row per movement; the synthetic one below keeps the
            // same 17 columns in the same positions, so the report can read either by position.
            if (GroupTipo.isSelected(rdAnalitica.getModel())) {
                // LEFT JOINs keep a movement even without a payment, empenho, supplier or receipt
                // match. ID_FICHA comes from the receipt launch when M.TIPO is REO or ROA and from
                // the empenho otherwise. The receipt join also matches orgao, year and type so a
                // launch id is not matched across them.
                sql = "SELECT M.DATA, C.ID_CONTA, B.NOME||' '||C.NOME AS NOME, C.NUMERO||' '||coalesce(C.DIGITO_CONTA,0) AS NUMERO, R.ID_RECURSO, R.NOME, M.ESPECIE, M.DOCUMENTO, M.HISTORICO, M.VALOR, M.ID_LANCTO, M.TIPO, E.ID_EMPENHO, (CASE WHEN M.TIPO IN ('REO', 'ROA')\n"
                        + "THEN REC.ID_FICHA ELSE E.ID_FICHA END) AS ID_FICHA, F.NOME, E.ID_EXTRA, M.TRANSF_ANTERIOR FROM CONTABIL_CONTA C \n"
                        + " LEFT JOIN CONTABIL_MOVIMENTO_BANCO M ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n"
                        + "LEFT JOIN contabil_pagamento P ON M.id_lancto = P.id_pagto \n"
                        + "LEFT JOIN CONTABIL_EMPENHO E ON P.id_regempenho = E.ID_REGEMPENHO \n"
                        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR \n AND F.ID_ORGAO = E.ID_ORGAO \n"
                        + "LEFT JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO \n"
                        + "LEFT JOIN CONTABIL_BANCO B ON  B.ID_BANCO = C.ID_BANCO \n"
                        + "LEFT JOIN contabil_lancto_receita rec on rec.id_lancto = m.id_lancto AND \n"
                        + "rec.ID_ORGAO = M.ID_ORGAO and rec.id_exercicio = m.id_exercicio and rec.tipo = m.tipo \n";
            } else {
                sql = "SELECT M.DATA, C.ID_CONTA, B.NOME||' '||C.NOME AS NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, R.ID_RECURSO, R.NOME, M.ESPECIE, M.DOCUMENTO, NULL AS HISTORICO, SUM(M.VALOR), NULL AS ID_LANCTO, NULL AS TIPO, MAX(E.ID_EMPENHO), MAX(CASE WHEN M.TIPO IN ('REO', 'ROA')\n"
                        + "THEN REC.ID_FICHA ELSE E.ID_FICHA END) AS ID_FICHA, MAX(F.NOME), MAX(E.ID_EXTRA), NULL AS TRANSF_ANTERIOR  FROM CONTABIL_CONTA C \n"
                        + " LEFT JOIN CONTABIL_MOVIMENTO_BANCO M ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n"
                        + " LEFT JOIN contabil_pagamento P ON M.id_lancto = P.id_pagto \n"
                        + " LEFT JOIN CONTABIL_EMPENHO E ON P.id_regempenho = E.ID_REGEMPENHO \n"
                        + " LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                        + " LEFT JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO \n"
                        + " LEFT JOIN CONTABIL_BANCO B ON  B.ID_BANCO = C.ID_BANCO \n"
                        + " LEFT JOIN contabil_lancto_receita rec on rec.id_lancto = m.id_lancto AND \n"
                        + "rec.ID_ORGAO = M.ID_ORGAO and rec.id_exercicio = m.id_exercicio and rec.tipo = m.tipo \n";
                // The synthetic query sums VALOR per date, account, resource, species and
                // document. The historic, launch and type columns are NULL and the commitment,
                // ficha and supplier columns take the group's MAX, because they would split the
                // groups.
                group = "GROUP BY M.DATA, C.ID_CONTA, B.NOME, C.NOME, C.NUMERO, C.DIGITO_CONTA, R.ID_RECURSO, R.NOME, M.ESPECIE, M.DOCUMENTO ";
            }
            // Prints the complete statement in the same concatenation order that is sent to the
            // report.
            System.out.println("\nSQL = " + sql + where + cmd + group + ord);
            // -1 marks every scope other than single-account; otherwise the selected CampoValor id
            // is parsed as the account number.
            int id_conta = 0;
            if (GroupConta.isSelected(rdIndividual.getModel())) {
                id_conta = Integer.parseInt(((CampoValor) txtConta.getSelectedItem()).getId());
            } else {
                id_conta = -1;
            }
            // The report gets the full SQL plus titles, the period data, the account id and the
            // four check box flags, in the order its constructor takes them.
            RptConciliacaoBanco rpt = new RptConciliacaoBanco(this, acesso, visualizar, sql + where + cmd + group + ord, titulo, subtitulo, mensal, data1, data2, mes, chkImprimir.isSelected(), id_conta, orgao, exercicio, entidade, rodape, usuario, chkHistorico.isSelected(), chkAssinatura.isSelected(), chkFornecedor.isSelected());
            // CSV mode and its directory are set on the report before exibirRelatorio, which is
            // the call that produces the output.
            if (gerarCsv) {
                nomeArquivo = "CONCILIACAODEBANCOS_";
                rpt.setGerarCsv(true);
                rpt.setCaminhoCsv(txtCaminho.getText());
            }
            // Produces the print, preview or CSV according to the flags passed and set above.
            rpt.exibirRelatorio();
        } else {
            String ord = "";
            String titulo = "";
            String subtitulo = "";
            String sql = "";
            String data1 = "";
            String data2 = "";
            int mes = 1;
            titulo = "EXTRATO CONCILIADO";
            boolean mensal;
            // Unlike the contábil branch, no date or month SQL is built; the report gets mensal,
            // mes, data1 and data2 and applies them itself.
            if (rdMensal.isSelected()) {
                subtitulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + exercicio;
                mes = comboMes.getSelectedIndex() + 1;
                mensal = true;
            } else {
                subtitulo = "PERÍODO DE " + txtData1.getText() + " À " + txtData2.getText();
                data1 = Util.parseSqlDate(txtData1.getText());
                data2 = Util.parseSqlDate(txtData2.getText());
                mensal = false;
            }

            // Bare numbers in ORDER BY are select-list positions in whatever statement the
            // compensated report appends this clause to. The supplier orderings use column names
            // instead.
            if (GroupOrdem.isSelected(rdData.getModel())) {
                ord = "\n ORDER BY 2, 1, 7";
            } else if (GroupOrdem.isSelected(rdDocumento.getModel())) {
                ord = "\n ORDER BY 2, 8, 7";
            } else if (GroupOrdem.isSelected(rdValor.getModel())) {
                ord = "\n ORDER BY 2, 10, 7";
            } else if (GroupOrdem.isSelected(rdOrdemFornec.getModel())) {
                ord = "\n ORDER BY F.NOME ";
            } else if (GroupOrdem.isSelected(rdOrdemDataFornec.getModel())) {
                ord = "\n ORDER BY C.ID_CONTA, M.DATA, M.ESPECIE, F.NOME";
            }

            System.out.println(sql);
            // Same -1 convention for every scope other than single-account as in the contábil
            // branch.
            int id_conta = 0;
            if (GroupConta.isSelected(rdIndividual.getModel())) {
                id_conta = Integer.parseInt(((CampoValor) txtConta.getSelectedItem()).getId());
            } else {
                id_conta = -1;
            }
            // Starts with AND so the report can append it after a condition of its own; it is
            // empty when the name filter is not in use.
            String where_descricao = "";
            if (GroupConta.isSelected(rdDescricaoConta.getModel()) && !txtDescricaoConta.getText().equals("")) {
                where_descricao = "AND UPPER(C.NOME) LIKE UPPER("
                        + Util.quotarStr('%' + txtDescricaoConta.getText().toUpperCase() + '%') + ") \n";
            }

            // Same inclusive resource range as the contábil branch, added to the same condition
            // text.
            if (ckRecurso.isSelected()) {
                where_descricao += " AND (cast(c.ID_RECURSO as integer) between "
                        + Util.parseSqlInt(txtRecurso1.getText()) + "\n"
                        + " AND " + Util.parseSqlInt(txtRecurso2.getText()) + ")\n";
                // Appends the range to the subtitle without the dash the contábil branch uses.
                subtitulo += " RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
            }

            RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(this, acesso, visualizar, ord, titulo, subtitulo, mensal,
                    data1, data2, mes, id_conta, orgao, exercicio, entidade, rodape, usuario, where_descricao, chkAssinatura.isSelected());
            rpt.exibirRelatorio();
        }
    }

    /**
     * Returns the supplier name for the code, or empty text when Funcao.buscarNomeFornecedor gives
     * null. It records the outcome in fornecedor_encontrado for the focus-lost check.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, orgao, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        }
        fornecedor_encontrado = false;
        return "";
    }

    /**
     * Looks a supplier up by name. Element 0 of the returned array goes into the code field and
     * element 1 into the name field. A null result clears both fields and marks the supplier as
     * not found.
     */
    private void buscarFornecedor(String nome) {
        String fornecedor[] = Funcao.buscarFornecedor(acesso, orgao, nome, "Fornecedores similares", false);
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;

            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Shows the directory chooser and copies the absolute path of the chosen directory into
     * txtCaminho. If the user cancels, the field keeps its previous text.
     */
    private void selecionarCaminho() {
        JDirectoryChooser dlg = new JDirectoryChooser();
        dlg.setVisible(true);
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }
}
