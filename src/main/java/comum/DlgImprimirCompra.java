/*
 * Builds a modal Swing dialog that collects the filters for printing supply orders (OFs) and
 * passes a finished SQL query to RptOrdem. The situation combo's listener picks the SELECT and
 * JOIN text and stores it in the static sql field. ok() then adds a WHERE clause built from the
 * dialog's radios, checkboxes and text fields, and an ORDER BY taken from the item-order radios.
 * Supplier and destination lookups run when their fields lose focus. They set the
 * fornecedor_encontrado and destino_encontrado flags, which ok() checks before it adds those
 * filters. Printing, preview and cancel can be triggered by the buttons or by the F6, F7 and F5
 * hooks of HotkeyDialog.
 */
package comum;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Frame;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptOrdem;

/**
 * Holds configuration flags that arrive through the constructor or setters and forwards them to
 * RptOrdem. Among the report flags, only verificarEmpenho is rewritten by the dialog itself,
 * inside ok(), depending on the selected situation.
 */
public class DlgImprimirCompra extends HotkeyDialog {

    /** Variaveis de Sistema*/
    private Acesso acesso;
    /**
     * Variaveis Globais necessarias para o sistema
     */
    private int id_exercicio;
    /**
     * Quoted with Util.quotarStr and placed in the WHERE clause as C.ID_ORGAO. It is also passed
     * to both supplier lookups and to RptOrdem. The destination lookups do not receive it.
     */
    private String id_orgao;
    /**
     * Used in three places: the rdParcial label text, the C.OPERADOR comparison when rdParcial is
     * selected, and the RptOrdem constructor.
     */
    private String usuario;
    /**
     * Passed unchanged to the RptOrdem constructor; the dialog never reads it.
     */
    private String rodape;
    /**
     * Not given to the RptOrdem constructor; ok() hands it over afterwards through setAssinatura,
     * just as cargo goes through setCargo.
     */
    private String assinatura;
    private String cargo;
    // Variaveis auxiliares    
    private boolean fornecedor_encontrado = false;
    /**
     * Becomes true only after a destination lookup, by code or by name, finds a match. While it is
     * false, ok() refuses the destination filter and shows an alert. fornecedor_encontrado above
     * follows the same rule for suppliers.
     */
    private boolean destino_encontrado = false;
    //Variavel para utilizar a condicao de pagamento
    private boolean utilizarCondPgto;
    //variavel para utilizar o modelo 2 do ordem de compra
    private boolean modelo2OF;
    // variavel para prazo de pagamento
    private boolean prazoPgto;
    //variavel para imprimir recibo
    private boolean imprimirRecibo;
    //variavel para verificarEmpenho
    private boolean verificarEmpenho = false;
    //variavel para controlar impressão de mais de uma assinatura
    private boolean variasAssinaturas;
    //variavel para controlar exibição do local de entrega na of
    private boolean entrega_of;
    //variavel para arrendodar valores do total na parte de baixo da of
    private boolean arredondarTotal;
    // utilizar PCA e MEM na OF
    private boolean pcaMem;

    /**
     * Construtor base do dialogo
     *
     * @param parent
     * @param modal
     */
    private DlgImprimirCompra(Frame parent, boolean modal) {
        // Passes only the owner frame and the modality to HotkeyDialog. The public constructor
        // calls this with a null owner and modal set to true.
        super(parent, modal);

    }

    /**
     *
     * @param acesso        acesso ao banco de dados
     * @param id_orgao      id do orgão
     * @param id_exercicio  id do exercicio
     * @param usuario       usuario logado no banco de dados
     * @param rodape        rodape especifico por orgão
     * @param assinatura    assinatura de quem elaborou a OF
     * @param cargo         cargo de quem elaborou a OF
     * @param utilizarCondPgto true (utiliza condição de pagamento) - false (não utiliza condição de pagamento
     * @param modelo2OF     true para utilizar o modelo2 da of, false modelo normal
     * @param prazoPgto     true para utilizar prazo de pagamento, false descrição de pagamento
     * @param imprimirRecibo
     * @param variasAssinaturas
     * @param entrega_of
     * @param pcaMem
     */
    public DlgImprimirCompra(Acesso acesso, String id_orgao, int id_exercicio, String usuario, String rodape, String assinatura, String cargo, boolean utilizarCondPgto,
            boolean modelo2OF, boolean prazoPgto, boolean imprimirRecibo, boolean variasAssinaturas, boolean entrega_of, boolean pcaMem) {

        // Chains to the private constructor, so every dialog built this way is modal and has no
        // owner frame.
        this(null, true);
        // Components must exist before the lines below touch rdParcial and before preencheCombo
        // fills cboSituacaoOF.
        initComponents();

        /** Preenche as principais variaveis globais*/
        this.id_orgao = id_orgao;
        // Serves as the default year for the C.ID_EXERCICIO filter when txtAno is empty. It is
        // also the value always handed to RptOrdem.
        this.id_exercicio = id_exercicio;
        this.rodape = rodape;
        this.usuario = usuario;
        // Replaces the placeholder text set in initComponents. usuario is assigned on the previous
        // line, so the label shows the real login rather than null.
        rdParcial.setText("Somente as do usuário: " + this.usuario);

        this.acesso = acesso;
        this.assinatura = assinatura;
        this.cargo = cargo;
        this.utilizarCondPgto = utilizarCondPgto;

        // A null argument centres the dialog on the screen. pack() in initComponents has already
        // sized the window, so the centring uses the final size.
        setLocationRelativeTo(null);

        // These flags are only forwarded to RptOrdem. The exception is entrega_of, which also
        // decides whether the query text selects R.local_entrega.
        this.modelo2OF = modelo2OF;
        this.prazoPgto = prazoPgto;
        this.imprimirRecibo = imprimirRecibo;
        this.variasAssinaturas = variasAssinaturas;
        this.entrega_of = entrega_of;
        this.pcaMem = pcaMem;
        // Must stay the last step. Adding the first item to the empty combo selects it and fires
        // cboSituacaoOFItemStateChanged. That listener builds sql and reads entrega_of, so every
        // flag must already be assigned when this runs.
        preencheCombo();
    }

    /**
     * Monta os componentes da tela
     */
    private void initComponents() {

        // buttonGroup makes rdTodos and rdParcial mutually exclusive. buttonGroup1 does the same
        // for the three item-order radios, so ok() sees at most one of each group selected.
        buttonGroup = new javax.swing.ButtonGroup();
        buttonGroup1 = new javax.swing.ButtonGroup();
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
        ckOf = new javax.swing.JCheckBox();
        txtOf1 = new componente.EddyNumericField();
        txtOf2 = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdParcial = new javax.swing.JRadioButton();
        rdTodos = new javax.swing.JRadioButton();
        jSeparator4 = new javax.swing.JSeparator();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator5 = new javax.swing.JSeparator();
        txtCodFornecedor = new componente.EddyNumericField();
        txtFornecedor = new javax.swing.JTextField();
        ckFornecedor = new javax.swing.JCheckBox();
        rbCodMaterial = new javax.swing.JRadioButton();
        rbSequencia = new javax.swing.JRadioButton();
        jLabel5 = new javax.swing.JLabel();
        rbDescricao = new javax.swing.JRadioButton();
        jSeparator6 = new javax.swing.JSeparator();
        jSeparator7 = new javax.swing.JSeparator();
        ckDestino = new javax.swing.JCheckBox();
        txtCodDestino = new javax.swing.JTextField();
        txtDestino = new javax.swing.JTextField();
        ckDescricaoDetalhada = new javax.swing.JCheckBox();
        ckOf1 = new javax.swing.JCheckBox();
        txtAno = new componente.EddyNumericField();
        jLabel6 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        // The combo is created empty; preencheCombo adds its items after initComponents and the
        // field assignments have run.
        cboSituacaoOF = new javax.swing.JComboBox<String>();

        // Closing the window with the title-bar button disposes the dialog, which has the same
        // effect as fechar().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        // In these Font calls, style 1 is Font.BOLD and style 0 is Font.PLAIN. The title is bold
        // 14 and the subtitle plain 12.
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("EMISSÃO DE OFs");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath. If /img/imprimir_48.png is missing, getResource
        // returns null and the ImageIcon(URL) constructor throws, so the dialog cannot be built.
        jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Header layout: the title and subtitle are stacked on the left, and a stretchable gap
        // pushes the icon to the right edge.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel4).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel2)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel4).addContainerGap()));

        // The content pane keeps its BorderLayout: header at the top, button bar at the bottom,
        // and pnlCorpo filling the centre.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button only forwards to its handler. F5, F6 and F7 reach the same actions through
        // the eventoF5, eventoF6 and eventoF7 overrides near the end of the class.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button bar: a 10-pixel separator line above, then the buttons right-aligned in the order
        // Imprimir, Visualizar, Cancelar.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap())
                .add(jSeparator3));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        // Each checkbox and radio below uses the same 250 grey background as pnlCorpo, so they
        // blend into the panel.
        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        ckPeriodo.setBackground(new java.awt.Color(250, 250, 250));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckPeriodo.setForeground(new java.awt.Color(0, 0, 255));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckPeriodoActionPerformed(evt);
            }
        });

        ckOf.setBackground(new java.awt.Color(250, 250, 250));
        ckOf.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckOf.setText("Número :");
        ckOf.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Lower end of the OF number range. Typing in it ticks ckOf through txtOf1KeyPressed, and
        // the upper end txtOf2 does the same.
        txtOf1.setForeground(new java.awt.Color(0, 0, 255));
        txtOf1.setDecimalFormat("");
        txtOf1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtOf1.setIntegerOnly(true);
        txtOf1.setName(""); // NOI18N
        txtOf1.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtOf1KeyPressed(evt);
            }
        });

        txtOf2.setForeground(new java.awt.Color(0, 0, 255));
        txtOf2.setDecimalFormat("");
        txtOf2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtOf2.setIntegerOnly(true);
        txtOf2.setName(""); // NOI18N
        txtOf2.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtOf2ActionPerformed(evt);
            }
        });
        txtOf2.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtOf2KeyPressed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("à");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The masked text is later passed to Util.parseSqlDate in ok() without any further check;
        // txtData2 uses the same mask.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        txtData1.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtData1ActionPerformed(evt);
            }
        });
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setForeground(new java.awt.Color(0, 0, 255));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        rdParcial.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup.add(rdParcial);
        rdParcial.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdParcial.setText("Somente as do usuário:");
        rdParcial.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdTodos.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // rdTodos starts selected, so unless the user changes it, no operator condition is added
        // to the query.
        rdTodos.setSelected(true);
        rdTodos.setText("Todas as ordens de fornecimento");
        rdTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtCodFornecedor.setBackground(new java.awt.Color(250, 250, 250));
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // Leaving the code field looks up the supplier name. Leaving the name field runs the
        // search by name. Moving focus between the two fields can therefore run both lookups one
        // after the other.
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyPressed(evt);
            }
        });

        txtFornecedor.setBackground(new java.awt.Color(250, 250, 250));
        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        txtFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtFornecedorKeyPressed(evt);
            }
        });

        ckFornecedor.setBackground(new java.awt.Color(250, 250, 250));
        ckFornecedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckFornecedor.setText("Fornecedor:");
        ckFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbCodMaterial.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(rbCodMaterial);
        rbCodMaterial.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbCodMaterial.setText("Código Material");

        rbSequencia.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(rbSequencia);
        rbSequencia.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // rbSequencia starts selected, so ok() always finds an order radio set, even when
        // desabilitarCampos hides the whole group.
        rbSequencia.setSelected(true);
        rbSequencia.setText("Sequência de cadastro");
        rbSequencia.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbSequenciaActionPerformed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Ordem de impressão - Itens");

        rbDescricao.setBackground(new java.awt.Color(250, 250, 250));
        buttonGroup1.add(rbDescricao);
        rbDescricao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbDescricao.setText("Descrição");

        ckDestino.setBackground(new java.awt.Color(250, 250, 250));
        ckDestino.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckDestino.setText("Destino:");
        ckDestino.setToolTipText("");
        ckDestino.setOpaque(false);

        // txtCodDestino is a plain JTextField, unlike the integer-only txtCodFornecedor, so any
        // text can be typed into it. Both its focus handler and ok() test the text with
        // Util.isInteger before using it as a number.
        txtCodDestino.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodDestinoFocusLost(evt);
            }
        });
        txtCodDestino.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodDestinoKeyPressed(evt);
            }
        });

        txtDestino.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDestinoFocusLost(evt);
            }
        });
        txtDestino.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDestinoKeyPressed(evt);
            }
        });

        ckDescricaoDetalhada.setBackground(new java.awt.Color(250, 250, 250));
        ckDescricaoDetalhada.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckDescricaoDetalhada.setText("Descrição detalhada do material");
        ckDescricaoDetalhada.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckOf1.setBackground(new java.awt.Color(250, 250, 250));
        ckOf1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckOf1.setText("Ano:");
        ckOf1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Read in ok() whenever it holds any text, whether or not ckOf1 is ticked. If it is empty,
        // the year from the constructor is used.
        txtAno.setForeground(new java.awt.Color(0, 0, 255));
        txtAno.setDecimalFormat("");
        txtAno.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtAno.setIntegerOnly(true);
        txtAno.setName(""); // NOI18N
        txtAno.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });

        jLabel6.setText("Situação da ordem:");

        // Rebuilds sql on each selection change. A change delivers one ItemEvent for the
        // deselection and one for the selection; both runs read the new selected index, so they
        // produce the same text.
        cboSituacaoOF.addItemListener(new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboSituacaoOFItemStateChanged(evt);
            }
        });
        cboSituacaoOF.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboSituacaoOFActionPerformed(evt);
            }
        });

        // Body layout from top to bottom: owner radios, OF situation, period, number range, year,
        // supplier, destination, then the item order radios, with the detailed-description
        // checkbox beside the first radio.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1).add(jSeparator5)
                .add(jSeparator6).add(jSeparator7).add(GroupLayout.TRAILING, jSeparator2)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup().add(83, 83, 83)
                .add(txtCodDestino, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtDestino))
                .add(pnlCorpoLayout.createSequentialGroup().add(ckFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(rdParcial).add(rdTodos).add(jLabel5)
                .add(pnlCorpoLayout.createSequentialGroup().add(10, 10, 10)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup().add(rbSequencia).add(18, 18, 18).add(ckDescricaoDetalhada))
                .add(rbDescricao).add(rbCodMaterial)))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup().add(ckOf1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                .add(txtAno, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE).add(22, 22, 22))
                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(ckPeriodo).add(ckOf)).add(4, 4, 4)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(txtOf1, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                .add(txtData1, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel3).add(GroupLayout.TRAILING, jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(txtData2, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                .add(txtOf2, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))))
                .add(0, 83, Short.MAX_VALUE)))).add(GroupLayout.TRAILING, jSeparator4)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup().add(10, 10, 10)
                .add(ckDestino, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
                .add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jLabel6)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cboSituacaoOF, GroupLayout.PREFERRED_SIZE, 189, GroupLayout.PREFERRED_SIZE)))
                .add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).add(9, 9, 9).add(rdTodos)
                .add(18, 18, 18).add(rdParcial).add(29, 29, 29)
                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel6)
                .add(cboSituacaoOF, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(ckPeriodo)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel3)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(15, 15, 15)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtOf1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(txtOf2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel1).add(ckOf))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtAno, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(ckOf1)).add(18, 18, 18)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(ckFornecedor)
                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(18, 18, 18)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(ckDestino)
                .add(txtCodDestino, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(txtDestino, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator7, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(rbSequencia).add(ckDescricaoDetalhada))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rbDescricao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rbCodMaterial).add(43, 43, 43)));

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the three layouts; the constructor centres it
        // afterwards.
        pack();
    }

    /**
     * Forwards to txtOf1KeyPressed, so typing in either end of the number range ticks ckOf. Any
     * pressed key counts, arrow keys included, even if the text does not change.
     */
    private void txtOf2KeyPressed(java.awt.event.KeyEvent evt) {
        txtOf1KeyPressed(evt);
    }

    private void txtOf1KeyPressed(java.awt.event.KeyEvent evt) {
        ckOf.setSelected(true);
    }

    /**
     * Forwards to txtData1KeyPressed, so typing in either date ticks ckPeriodo and activates the
     * period filter in ok().
     */
    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {
        txtData1KeyPressed(evt);
    }

    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {
        ckPeriodo.setSelected(true);
    }

    /**
     * Preview: passes true so that RptOrdem shows the report instead of sending it to the print
     * spool.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Print: passes false so that RptOrdem sends the report to the print spool.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    /**
     * Only text accepted by Util.isInteger reaches Integer.parseInt. Otherwise the name field is
     * cleared, but fornecedor_encontrado keeps its previous value; ok() repeats the isInteger test
     * for that reason.
     */
    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Runs the name search with whatever was typed, even an empty name. The result overwrites both
     * supplier fields and the flag.
     */
    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Any key pressed in either supplier field ticks ckFornecedor, so a typed supplier is filtered
     * on without a separate click.
     */
    private void txtCodFornecedorKeyPressed(java.awt.event.KeyEvent evt) {
        ckFornecedor.setSelected(true);
    }

    private void txtFornecedorKeyPressed(java.awt.event.KeyEvent evt) {
        ckFornecedor.setSelected(true);
    }

    private void rbSequenciaActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Mirrors the supplier code handler. A non-integer code clears the destination name but leaves
     * destino_encontrado unchanged, and ok() then stops on its own isInteger test.
     */
    private void txtCodDestinoFocusLost(java.awt.event.FocusEvent evt) {
        if (Util.isInteger(txtCodDestino.getText())) {
            txtDestino.setText(buscarDestino(Integer.parseInt(txtCodDestino.getText())));
        } else {
            txtDestino.setText("");
        }
    }

    /**
     * Any key pressed in either destination field ticks ckDestino, so the destination filter is
     * requested automatically.
     */
    private void txtCodDestinoKeyPressed(java.awt.event.KeyEvent evt) {
        ckDestino.setSelected(true);
    }

    private void txtDestinoKeyPressed(java.awt.event.KeyEvent evt) {
        ckDestino.setSelected(true);
    }

    /**
     * Runs the destination search with the typed name and overwrites both destination fields and
     * destino_encontrado with the result.
     */
    private void txtDestinoFocusLost(java.awt.event.FocusEvent evt) {
        buscarDestino(txtDestino.getText());
    }

    private void txtOf2ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtAnoKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void cboSituacaoOFActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * String em SQL para impressão não possui numero da of nem datas.
     * @param evt
     */
    private void cboSituacaoOFItemStateChanged(java.awt.event.ItemEvent evt) {

        // Indexes 0 and 1 produce the same query text apart from trailing spaces. Both join
        // contabil_empenho a second time as CTE and contabil_liquidacao as CTL, and ok() needs CTL
        // for the index 1 filter on ctl.anulacao. Index 2 stops at the CE join. An index of -1
        // matches no case and leaves sql as it was.
        switch (cboSituacaoOF.getSelectedIndex()) {
            case 0:
                // DISTINCT applies to the whole selected row, not only to the parenthesised item
                // id. Repeated item rows therefore collapse only when every column matches,
                // CE.ID_EMPENHO included. When entrega_of is true, R.local_entrega is inserted
                // before CE.ID_EMPENHO, which shifts that column, PCA and MEM one place to the
                // right.
                sql = " SELECT DISTINCT (IC.id_itemcompra) AS ID_ITEM_COMPRA, C.ID_COMPRA, C.DATA, C.VENCIMENTO, C.ID_FICHA, C.TIPO_COMPRA, "
                        + "\nC.ID_MODALIDADE, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME, "
                        + "\nF.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.BAIRRO, F.CIDADE, F.ESTADO, "
                        + "\nF.CPF_CNPJ, U.ID_UNIDADE, U.NOME, E.ID_UNIDADE, E.NOME, "
                        + "\nIC.QUANTIDADE, IC.UNIDADE, IC.ID_MATERIAL, IC.DESCRICAO, "
                        + "\nIC.VL_UNITARIO, IC.VALOR, F.ID_TIPO, C.VL_DESCONTO, coalesce(C.OPERADOR, C.USUARIO), C.ID_RCMS, "
                        + "\nC.ID_PROCESSO, C.ID_LICITACAO, "
                        + "\nC.VL_IPI, F.NUMERO, F.CEP, F.FONE_DDD, F.FONE, DE.NOME, R.OBSERVACAO, "
                        + "\n coalesce(C.ID_PRAZO || '-' || CP.DESCRICAO, R.PRAZO) AS PRAZO, "
                        + "\nC.NUMERO_IMPRESSO, C.ID_EXERCICIO, F.FAX, C.ID_CONTRATO, ES.LOCAL_ENTREGA, C.ATA_REGISTRO, "
                        + "\nC.OBSERVACAO as OBSERVACAO2, F.FEBRABAN, F.BANCO_AGENCIA, F.BANCO_CONTA, F.E_MAIL, "
                        + "\nM.DESCRICAO as DESCRICAO_DETALHADA, PREV_PGTO, R.PLACA_VEICULO, PR.ID_PROJETO, PR.NOME AS PROJETO, "
                        + "\nF.INS_MUNICIPAL, F.INS_ESTADUAL"
                        + (entrega_of
                                ? ",R.local_entrega" : "")
                        + " , CE.ID_EMPENHO,C.PCA,C.MEM  "
                        + "\nFROM COMPRA C "
                        + "\nINNER JOIN COMPRA_ITEM IC ON IC.ID_COMPRA = C.ID_COMPRA AND "
                        + "\nIC.ID_ORGAO = C.ID_ORGAO AND IC.ID_EXERCICIO = C.ID_EXERCICIO "
                        + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA "
                        + "\nAND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                        + "\nLEFT JOIN CONTABIL_DESPESA D ON  D.ID_REGDESPESA = FH.ID_REGDESPESA "
                        + "\nLEFT JOIN CONTABIL_DESPESA S ON  S.ID_REGDESPESA = C.ID_SUBELEMENTO "
                        + "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO "
                        + "\nLEFT JOIN CONTABIL_UNIDADE E ON  E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO "
                        + "\nLEFT JOIN CONTABIL_UNIDADE U ON  U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO "
                        + "\nLEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO "
                        + "\nLEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = IC.ID_MATERIAL "
                        + "\nLEFT JOIN ESTOQUE_DESTINO DE ON DE.ID_DESTINO = R.ID_DESTINO "
                        + "\nLEFT JOIN ESTOQUE ES ON ES.ID_ESTOQUE = R.ID_ESTOQUE "
                        + "\nLEFT JOIN CONTABIL_CONTRATO_PRAZO CP ON CP.ID_PRAZO = C.ID_PRAZO AND CP.ID_ORGAO = C.ID_ORGAO "
                        + "\nLEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO "
                        + "\nleft join contabil_empenho CE on C.ID_EXERCICIO = CE.ID_EXERCICIO AND C.ID_COMPRA = CE.ID_COMPRA AND C.ID_ORGAO = CE.ID_ORGAO "
                        + "\nleft join contabil_empenho CTE on c.id_exercicio = cte.id_exercicio "
                        + "\nand c.id_orgao = cte.id_orgao "
                        + "\nand c.id_compra = cte.id_compra "
                        + "\nLEFT join contabil_liquidacao CTL on cte.id_regempenho = ctl.id_regempenho";

                break;
            // Same text as index 0. What turns this into the anulled selection is the ctl.anulacao
            // condition that ok() appends for index 1.
            case 1:

                sql = " SELECT DISTINCT (IC.id_itemcompra) AS ID_ITEM_COMPRA, C.ID_COMPRA, C.DATA, C.VENCIMENTO, C.ID_FICHA, C.TIPO_COMPRA, "
                        + "\nC.ID_MODALIDADE, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME, "
                        + "\nF.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.BAIRRO, F.CIDADE, F.ESTADO, "
                        + "\nF.CPF_CNPJ, U.ID_UNIDADE, U.NOME, E.ID_UNIDADE, E.NOME, "
                        + "\nIC.QUANTIDADE, IC.UNIDADE, IC.ID_MATERIAL, IC.DESCRICAO, "
                        + "\nIC.VL_UNITARIO, IC.VALOR, F.ID_TIPO, C.VL_DESCONTO, coalesce(C.OPERADOR, C.USUARIO), C.ID_RCMS, "
                        + "\nC.ID_PROCESSO, C.ID_LICITACAO, "
                        + "\nC.VL_IPI, F.NUMERO, F.CEP, F.FONE_DDD, F.FONE, DE.NOME, R.OBSERVACAO, "
                        + "\n coalesce(C.ID_PRAZO || '-' || CP.DESCRICAO, R.PRAZO) AS PRAZO, "
                        + "\nC.NUMERO_IMPRESSO, C.ID_EXERCICIO, F.FAX, C.ID_CONTRATO, ES.LOCAL_ENTREGA, C.ATA_REGISTRO, "
                        + "\nC.OBSERVACAO as OBSERVACAO2, F.FEBRABAN, F.BANCO_AGENCIA, F.BANCO_CONTA, F.E_MAIL, "
                        + "\nM.DESCRICAO as DESCRICAO_DETALHADA, PREV_PGTO, R.PLACA_VEICULO, PR.ID_PROJETO, PR.NOME AS PROJETO, "
                        + "\nF.INS_MUNICIPAL, F.INS_ESTADUAL"
                        + (entrega_of
                                ? ",R.local_entrega" : "")
                        + " , CE.ID_EMPENHO,C.PCA,C.MEM  "
                        + "\nFROM COMPRA C "
                        + "\nINNER JOIN COMPRA_ITEM IC ON IC.ID_COMPRA = C.ID_COMPRA AND "
                        + "\nIC.ID_ORGAO = C.ID_ORGAO AND IC.ID_EXERCICIO = C.ID_EXERCICIO "
                        + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA "
                        + "\nAND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                        + "\nLEFT JOIN CONTABIL_DESPESA D ON  D.ID_REGDESPESA = FH.ID_REGDESPESA "
                        + "\nLEFT JOIN CONTABIL_DESPESA S ON  S.ID_REGDESPESA = C.ID_SUBELEMENTO "
                        + "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO "
                        + "\nLEFT JOIN CONTABIL_UNIDADE E ON  E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO "
                        + "\nLEFT JOIN CONTABIL_UNIDADE U ON  U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO "
                        + "\nLEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO "
                        + "\nLEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = IC.ID_MATERIAL "
                        + "\nLEFT JOIN ESTOQUE_DESTINO DE ON DE.ID_DESTINO = R.ID_DESTINO "
                        + "\nLEFT JOIN ESTOQUE ES ON ES.ID_ESTOQUE = R.ID_ESTOQUE "
                        + "\nLEFT JOIN CONTABIL_CONTRATO_PRAZO CP ON CP.ID_PRAZO = C.ID_PRAZO AND CP.ID_ORGAO = C.ID_ORGAO "
                        + "\nLEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO "
                        + "\nleft join contabil_empenho CE on C.ID_EXERCICIO = CE.ID_EXERCICIO AND C.ID_COMPRA = CE.ID_COMPRA AND C.ID_ORGAO = CE.ID_ORGAO "
                        + "\nleft join contabil_empenho CTE on c.id_exercicio = cte.id_exercicio"
                        + "\nand c.id_orgao = cte.id_orgao"
                        + "\nand c.id_compra = cte.id_compra"
                        + "\nLEFT join contabil_liquidacao CTL on cte.id_regempenho = ctl.id_regempenho";



                break;
            case 2:

                // Busca ofs que não estão firmadas (ainda não possuem um número de empenho)
                sql = " SELECT  DISTINCT (IC.id_itemcompra) AS ID_ITEM_COMPRA, C.ID_COMPRA, C.DATA, C.VENCIMENTO, C.ID_FICHA, C.TIPO_COMPRA, "
                        + "\nC.ID_MODALIDADE, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME, "
                        + "\nF.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.BAIRRO, F.CIDADE, F.ESTADO, "
                        + "\nF.CPF_CNPJ, U.ID_UNIDADE, U.NOME, E.ID_UNIDADE, E.NOME, "
                        + "\nIC.QUANTIDADE, IC.UNIDADE, IC.ID_MATERIAL, IC.DESCRICAO, "
                        + "\nIC.VL_UNITARIO, IC.VALOR, F.ID_TIPO, C.VL_DESCONTO, coalesce(C.OPERADOR, C.USUARIO), C.ID_RCMS, "
                        + "\nC.ID_PROCESSO, C.ID_LICITACAO, "
                        + "\nC.VL_IPI, F.NUMERO, F.CEP, F.FONE_DDD, F.FONE, DE.NOME, R.OBSERVACAO, "
                        + "\n coalesce(C.ID_PRAZO || '-' || CP.DESCRICAO, R.PRAZO) AS PRAZO, "
                        + "\nC.NUMERO_IMPRESSO, C.ID_EXERCICIO, F.FAX, C.ID_CONTRATO, ES.LOCAL_ENTREGA, C.ATA_REGISTRO, "
                        + "\nC.OBSERVACAO as OBSERVACAO2, F.FEBRABAN, F.BANCO_AGENCIA, F.BANCO_CONTA, F.E_MAIL, "
                        + "\nM.DESCRICAO as DESCRICAO_DETALHADA, PREV_PGTO, R.PLACA_VEICULO, PR.ID_PROJETO, PR.NOME AS PROJETO, "
                        + "\nF.INS_MUNICIPAL, F.INS_ESTADUAL"
                        + (entrega_of
                                ? ",R.local_entrega" : "")
                        + " , CE.ID_EMPENHO,C.PCA,C.MEM  "
                        + "\nFROM COMPRA C "
                        + "\nINNER JOIN COMPRA_ITEM IC ON IC.ID_COMPRA = C.ID_COMPRA AND "
                        + "\nIC.ID_ORGAO = C.ID_ORGAO AND IC.ID_EXERCICIO = C.ID_EXERCICIO "
                        + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA "
                        + "\nAND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "
                        + "\nLEFT JOIN CONTABIL_DESPESA D ON  D.ID_REGDESPESA = FH.ID_REGDESPESA "
                        + "\nLEFT JOIN CONTABIL_DESPESA S ON  S.ID_REGDESPESA = C.ID_SUBELEMENTO "
                        + "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO "
                        + "\nLEFT JOIN CONTABIL_UNIDADE E ON  E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO "
                        + "\nLEFT JOIN CONTABIL_UNIDADE U ON  U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO "
                        + "\nLEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO "
                        + "\nLEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = IC.ID_MATERIAL "
                        + "\nLEFT JOIN ESTOQUE_DESTINO DE ON DE.ID_DESTINO = R.ID_DESTINO "
                        + "\nLEFT JOIN ESTOQUE ES ON ES.ID_ESTOQUE = R.ID_ESTOQUE "
                        + "\nLEFT JOIN CONTABIL_CONTRATO_PRAZO CP ON CP.ID_PRAZO = C.ID_PRAZO AND CP.ID_ORGAO = C.ID_ORGAO "
                        + "\nLEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO "
                        + "\nleft join contabil_empenho CE on C.ID_EXERCICIO = CE.ID_EXERCICIO AND C.ID_COMPRA = CE.ID_COMPRA AND C.ID_ORGAO = CE.ID_ORGAO";

                break;

        }
    }

    private void ckPeriodoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtData1ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Disposes the dialog. Called after the report is shown, by the Cancelar button and by F5.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Puts the same value in both ends of the range and ticks ckOf, so the inclusive BETWEEN in
     * ok() matches exactly one compra. For example, setId_of("42") gives a range from 42 to 42.
     */
    public void setId_of(String id_of) {
        txtOf1.setText(id_of);
        txtOf2.setText(id_of);
        ckOf.setSelected(true);
    }
    /**
     * Public and static, so every instance shares it and other classes can see it. Each
     * constructor runs preencheCombo, which fires the combo listener and overwrites this text.
     * This initializer text is therefore used only until the first dialog is built. It has no CTE
     * or CTL joins and never selects R.local_entrega. Like every variant, it ends after the joins
     * so that ok() can append the WHERE clause directly.
     */
    public static String sql = "SELECT  DISTINCT (IC.id_itemcompra) AS ID_ITEM_COMPRA, C.ID_COMPRA, C.DATA, C.VENCIMENTO, C.ID_FICHA, C.TIPO_COMPRA,"
            + "\nC.ID_MODALIDADE, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME,"
            + "\nF.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.BAIRRO, F.CIDADE, F.ESTADO,"
            + "\nF.CPF_CNPJ, U.ID_UNIDADE, U.NOME, E.ID_UNIDADE, E.NOME,"
            + "\nIC.QUANTIDADE, IC.UNIDADE, IC.ID_MATERIAL, IC.DESCRICAO,"
            + "\nIC.VL_UNITARIO, IC.VALOR, F.ID_TIPO, C.VL_DESCONTO, coalesce(C.OPERADOR, C.USUARIO), C.ID_RCMS,"
            + "\nC.ID_PROCESSO, C.ID_LICITACAO,"
            + "\nC.VL_IPI, F.NUMERO, F.CEP, F.FONE_DDD, F.FONE, DE.NOME, R.OBSERVACAO,"
            + "\ncoalesce(C.ID_PRAZO || '-' || CP.DESCRICAO, R.PRAZO) AS PRAZO,"
            + "\nC.NUMERO_IMPRESSO, C.ID_EXERCICIO, F.FAX, C.ID_CONTRATO, ES.LOCAL_ENTREGA, C.ATA_REGISTRO,"
            + "\nC.OBSERVACAO as OBSERVACAO2, F.FEBRABAN, F.BANCO_AGENCIA, F.BANCO_CONTA, F.E_MAIL,"
            + "\nM.DESCRICAO as DESCRICAO_DETALHADA, PREV_PGTO, R.PLACA_VEICULO, PR.ID_PROJETO, PR.NOME AS PROJETO,"
            + "\nF.INS_MUNICIPAL, F.INS_ESTADUAL,CE.ID_EMPENHO,C.PCA,C.MEM FROM COMPRA C"
            + "\nINNER JOIN COMPRA_ITEM IC ON IC.ID_COMPRA = C.ID_COMPRA AND"
            + "\nIC.ID_ORGAO = C.ID_ORGAO AND IC.ID_EXERCICIO = C.ID_EXERCICIO"
            + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.id_ficha"
            + "\nAND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
            + "\nLEFT JOIN CONTABIL_DESPESA D ON  D.ID_REGDESPESA = FH.ID_REGDESPESA"
            + "\nLEFT JOIN CONTABIL_DESPESA S ON  S.ID_REGDESPESA = C.ID_SUBELEMENTO"
            + "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO"
            + "\nLEFT JOIN CONTABIL_UNIDADE E ON  E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO"
            + "\nLEFT JOIN CONTABIL_UNIDADE U ON  U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO"
            + "\nLEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO"
            + "\nLEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = IC.ID_MATERIAL"
            + "\nLEFT JOIN ESTOQUE_DESTINO DE ON DE.ID_DESTINO = R.ID_DESTINO"
            + "\nLEFT JOIN ESTOQUE ES ON ES.ID_ESTOQUE = R.ID_ESTOQUE"
            + "\n"
            + "\nleft join contabil_empenho CE on C.ID_EXERCICIO = CE.ID_EXERCICIO AND C.ID_COMPRA = CE.ID_COMPRA AND C.ID_ORGAO = CE.ID_ORGAO"
            + " LEFT JOIN CONTABIL_CONTRATO_PRAZO CP ON CP.ID_PRAZO = C.ID_PRAZO AND CP.ID_ORGAO = C.ID_ORGAO"
            + "\nLEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO";

    /**
     *
     * @param visualizar false para enviar ao spool de impressão
     * true para apenas visualizar
     */
    private void ok(Boolean visualizar) {

        // Used only for the C.ID_EXERCICIO filter; RptOrdem is still given the constructor's
        // id_exercicio.
        int exercicio;
        // An empty year field falls back to the constructor value. For example, with txtAno empty
        // and id_exercicio 5, the filter reads C.ID_EXERCICIO = 5.
        if (txtAno.getText().length() > 0) {
            exercicio = Integer.parseInt(txtAno.getText());
        } else {
            exercicio = id_exercicio;
        }

        // Base conditions applied on every run: EXCLUIDA = 'N', the dialog's orgao, the chosen
        // exercicio, and C.ID_COMPRA above zero.
        String where
                = "\nWHERE C.EXCLUIDA = 'N' "
                + "\nAND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND C.ID_EXERCICIO = " + exercicio
                + "\nAND C.ID_COMPRA > 0";

        // cmd collects the optional AND conditions, each ending with a newline. ord receives the
        // ORDER BY clause. The query is built as sql, then where, then cmd, then ord, in that
        // order.
        String cmd = "";

        String ord = "";

        // rdTodos adds only a newline and no condition. rdParcial restricts the query to compras
        // whose C.OPERADOR equals the logged user.
        if (buttonGroup.isSelected(rdTodos.getModel())) {
            cmd = "\n";
        } else {
            if (buttonGroup.isSelected(rdParcial.getModel())) {
                cmd = "AND C.OPERADOR = " + Util.quotarStr(usuario) + '\n';
            }
        }

        // Both dates go through Util.parseSqlDate and form a BETWEEN, which in SQL includes both
        // end dates.
        if (ckPeriodo.isSelected()) {
            cmd += "AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText()) + " AND " + Util.parseSqlDate(txtData2.getText()) + '\n';
        }


        // The range includes both ends: txtOf1 10 and txtOf2 12 select compras 10, 11 and 12. With
        // the ends reversed, for example 12 and 10, a plain BETWEEN matches no row.
        if (ckOf.isSelected()) {
            cmd += "AND C.ID_COMPRA BETWEEN " + Util.parseSqlInt(txtOf1.getText()) + " AND " + Util.parseSqlInt(txtOf2.getText()) + '\n';
        }

        // The flag alone may come from an earlier lookup, because a non-numeric code does not
        // reset it. Either test failing shows an alert and returns before any report is built, and
        // the dialog stays open.
        if (ckFornecedor.isSelected()) {
            // o codigo vai direto para o SQL, entao precisa ser um inteiro
            if (!fornecedor_encontrado || !Util.isInteger(txtCodFornecedor.getText())) {
                Util.mensagemAlerta("Nenhum fornecedor foi selecionado!");
                return;
            }
            cmd += "AND C.ID_FORNECEDOR = " + txtCodFornecedor.getText() + '\n';
        }
        // R.ID_DESTINO comes from the RCMS left join, so a compra without a matching RCMS row has
        // a null destination and never passes this filter.
        if (ckDestino.isSelected()) {
            // o codigo vai direto para o SQL, entao precisa ser um inteiro
            if (!destino_encontrado || !Util.isInteger(txtCodDestino.getText())) {
                Util.mensagemAlerta("Nenhum destino foi selecionado!");
                return;
            }
            cmd += "AND R.ID_DESTINO = " + txtCodDestino.getText() + '\n';
        }

        // The three order radios share buttonGroup1, so at most one of these assignments applies.
        // Every order starts with C.ID_COMPRA, so the items of one OF stay together.
        if (rbSequencia.isSelected()) {
            ord = "ORDER BY C.ID_COMPRA, IC.ID_ITEMCOMPRA \n";
        }

        if (rbDescricao.isSelected()) {
            ord = "ORDER BY C.ID_COMPRA, IC.DESCRICAO \n";
        }

        if (rbCodMaterial.isSelected()) {
            ord = "ORDER BY C.ID_COMPRA, IC.ID_MATERIAL \n";
        }

        // For indexes 0 and 2, this switch also resets verificarEmpenho to false. Index 1 keeps
        // whatever value setVerificarEmpenho stored.
        switch (cboSituacaoOF.getSelectedIndex()) {
            case 0:
                verificarEmpenho = false;
                break;

            // The ctl alias exists only in the index 0 and 1 query texts. This branch relies on
            // the listener having installed the index 1 text, which happens whenever the selection
            // moves to index 1.
            case 1:
                // Busca ofs anuladas.
                cmd += "and ctl.anulacao ='S' \n";

                break;

            // After a left join, CE.id_compra is null only on rows where no contabil_empenho row
            // matched. This keeps only compras that have no empenho.
            case 2:
                //busca ofs nao firmadas
                cmd += "AND CE.id_compra is null and C.ID_COMPRA >= 0\n";
                verificarEmpenho = false;
                break;
        }

        // Writes the complete query to standard output before the report runs; the same string is
        // passed to RptOrdem below.
        System.out.println(sql + where + cmd + ord);

        // RptOrdem receives the finished query, this dialog as a reference, and the flags.
        // ckDescricaoDetalhada is read at this moment, not when it is clicked.
        RptOrdem rpt = new RptOrdem(acesso, visualizar, sql + where + cmd + ord, id_exercicio, id_orgao, usuario, rodape, this, utilizarCondPgto, ckDescricaoDetalhada.isSelected(), modelo2OF, prazoPgto, variasAssinaturas, entrega_of, pcaMem);
        rpt.setAssinatura(assinatura);
        rpt.setCargo(cargo);
        rpt.setVerificarEmpenho(verificarEmpenho);
        rpt.setArrredondarTotal(arredondarTotal);
        // setImprimirRecibo is called only when the flag is true; when it is false, the call is
        // not made at all.
        if (imprimirRecibo) {
            //vai imprimir OF + RECIBO
            rpt.setImprimirRecibo(true);
        }
        // The dialog is disposed right after exibirRelatorio returns, for both printing and
        // preview.
        rpt.exibirRelatorio();
        fechar();

    }

    /**
     * Looks up the name for a supplier code within id_orgao. A null result means no match: the
     * flag is cleared and an empty string goes to the name field. For example, a code with no
     * supplier gives "" and fornecedor_encontrado false.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, id_orgao, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Carrega caixa de dialogo para selecionar um fornecedor
     *
     * @param nome o nome que sera utilizado no filtro
     */
    private void buscarFornecedor(String nome) {
        buscarFornecedor(nome, "Fornecedores similares");
    }

    /**
     * Carrega caixa de dialogo para selecionar um fornecedor
     *
     * @param nome o nome que sera utilizado no filtro
     * @param descricao a descricao que sera utilizada para detalhar a situacao
     */
    private void buscarFornecedor(String nome, String descricao) {
        // On success the array holds the code at index 0 and the name at index 1. A null result
        // clears both fields and the flag, so no supplier remains selected.
        String[] fornecedor = Funcao.buscarFornecedor(acesso, id_orgao, nome, descricao, false);
        if (fornecedor != null) {
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
            fornecedor_encontrado = true;
        } else {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
            fornecedor_encontrado = false;
        }
    }

    /**
     * Carrega caixa de dialogo para selecionar um destino
     *
     * @param nome o nome que sera utilizado no filtro
     */
    private void buscarDestino(String nome) {
        buscarDestino(nome, "Destinos similares");
    }

    /**
     * Unlike the supplier lookup, no id_orgao is passed. Despite its name, the parameter carries
     * the destination code parsed from txtCodDestino.
     */
    private String buscarDestino(int id_fornecedor) {
        String saida = Funcao.buscarNomeDestino(acesso, id_fornecedor);
        if (saida != null) {
            destino_encontrado = true;
            return saida;
        } else {
            destino_encontrado = false;
            return "";
        }
    }

    /**
     * Carrega caixa de dialogo para selecionar um destino
     *
     * @param nome o nome que sera utilizado no filtro
     * @param descricao a descricao que sera utilizada para detalhar a situacao
     */
    private void buscarDestino(String nome, String descricao) {
        // Same contract as the supplier search: the code is at index 0 and the name at index 1,
        // and null clears both fields and destino_encontrado. The last argument is passed as null.
        String[] Destino = Funcao.buscarDestino(acesso, nome, descricao, null);
        if (Destino != null) {
            txtCodDestino.setText(Destino[0]);
            txtDestino.setText(Destino[1]);
            destino_encontrado = true;
        } else {
            txtCodDestino.setText("");
            txtDestino.setText("");
            destino_encontrado = false;
        }
    }

    /**
     * desabilitar campos para marcações desnecessárias
     */
    private void desabilitarCampos(boolean desabilita) {
        // Only hides the item-order controls; passing false changes nothing, so hidden controls
        // stay hidden. Whichever order radio was selected stays in effect, and ok() still builds
        // its ORDER BY from it.
        if (desabilita) {
            jLabel5.setVisible(false);
            rbSequencia.setVisible(false);
            rbDescricao.setVisible(false);
            rbCodMaterial.setVisible(false);
            ckDescricaoDetalhada.setVisible(false);
        }
    }

    /**
     * HotkeyDialog routes F5, F6 and F7 to these overrides. They mirror the Cancelar, Imprimir and
     * Visualizar buttons, whose labels name the same keys.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }

    public boolean isVerificarEmpenho() {
        return verificarEmpenho;
    }

    /**
     * Besides storing the value, passing true hides the item-order controls through
     * desabilitarCampos. ok() resets the value to false for situations 0 and 2, so a true value
     * reaches RptOrdem only for index 1.
     */
    public void setVerificarEmpenho(boolean verificarEmpenho) {
        this.verificarEmpenho = verificarEmpenho;
        desabilitarCampos(verificarEmpenho);

    }

    /**
     * The item order matters: indexes 0, 1 and 2 are matched by position both in
     * cboSituacaoOFItemStateChanged and in ok(). setSelectedIndex(0) fires no further event,
     * because the first addItem has already selected index 0.
     */
    private void preencheCombo() {


        cboSituacaoOF.addItem("TODAS AS SITUAÇÕES");
        cboSituacaoOF.addItem("ANULADOS TOTALMENTE");
        cboSituacaoOF.addItem("PENDENTE");
        cboSituacaoOF.setSelectedIndex(0);
    }

    public boolean isArredondarTotal() {
        return arredondarTotal;
    }

    /**
     * The constructor does not set arredondarTotal. It must be set here before ok() runs;
     * otherwise RptOrdem receives false.
     */
    public void setArredondarTotal(boolean arredondarTotal) {
        this.arredondarTotal = arredondarTotal;
    }
    // Variables declaration
    private javax.swing.JComboBox<String> cboSituacaoOF;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * ckDescricaoDetalhada, ckOf, ckOf1, txtAno, txtOf1 and txtOf2 are public, so callers can
     * preset them before showing the dialog. setId_of offers the same preset for the number range
     * through a method.
     */
    public javax.swing.JCheckBox ckDescricaoDetalhada;
    private javax.swing.JCheckBox ckDestino;
    private javax.swing.JCheckBox ckFornecedor;
    public javax.swing.JCheckBox ckOf;
    public javax.swing.JCheckBox ckOf1;
    private javax.swing.JCheckBox ckPeriodo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rbCodMaterial;
    private javax.swing.JRadioButton rbDescricao;
    private javax.swing.JRadioButton rbSequencia;
    private javax.swing.JRadioButton rdParcial;
    private javax.swing.JRadioButton rdTodos;
    public componente.EddyNumericField txtAno;
    private javax.swing.JTextField txtCodDestino;
    private componente.EddyNumericField txtCodFornecedor;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private javax.swing.JTextField txtDestino;
    private javax.swing.JTextField txtFornecedor;
    public componente.EddyNumericField txtOf1;
    public componente.EddyNumericField txtOf2;
    // End of variables declaration
}
