package comum.rcms;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RCMSCad extends ModeloCadastro {

    private JButton btnAdicionarFornecedor;
    private JButton btnCancelar;
    private JButton btnDadosFiscalizacao;
    private JButton btnDesbloquear;
    private JButton btnDialogEmail;
    private JButton btnFormularioOBras;
    private JButton btnIncluir;
    private JButton btnPesquisar;
    private JButton btnPesquisarLicitacao;
    private JButton btnResponsavelCotacao;
    private JButton btnSalvar;
    private JButton btnSalvarIinformacoesComplementares;
    private JButton btnSalvarSomente;
    private JCheckBox chkAdiantamento;
    private JCheckBox chkAguardandoGabinete;
    private JCheckBox chkAutorizado;
    private JCheckBox chkBloqueadoCompra;
    private JCheckBox chkCompraDireta;
    private JCheckBox chkCotacao;
    public JCheckBox chkCotacaoProcesso;
    private JCheckBox chkEncaminhadoGabinete;
    private JCheckBox chkImpressaoAutorizada;
    private JCheckBox chkMemorialDescritivo;
    private JCheckBox chkObra;
    private JCheckBox chkReforco;
    public JCheckBox chkServico;
    private JComboBox comboFinalidade;
    private JComboBox comboReserva;
    private JComboBox comboSiops;
    private JButton jButton1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelAcoes;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator6;
    private JLabel lbDesconto;
    private JLabel lbDesconto1;
    private JLabel lbDesconto2;
    private JLabel lbDesconto3;
    private JLabel lbJustificativaCotacao;
    private JLabel lbPlaca;
    public EddyLinkLabel lblAjuda1;
    private JLabel lblCota1;
    private JLabel lblCota2;
    private EddyLinkLabel lblImportarRCMS;
    private JLabel lblMensagemImportarLicitacao;
    private JLabel lblMensagemRcms;
    private JLabel lblNumero;
    private JLabel lblPeriodo;
    private JLabel lblSiops;
    private JPanel pnlBaixo3;
    public static JPanel pnlCabecalho;
    public static JPanel pnlCorpo;
    public static JPanel pnlCotacao;
    private JPanel pnlDespesa;
    private JPanel pnlFornecedores;
    private JPanel pnlImportarLicitacao;
    private JPanel pnlItens;
    private JPanel pnlLabelDespesa;
    private JPanel pnlSaldo;
    private JScrollPane scrlFornecedores;
    public static JTabbedPane tabPrincipal;
    private JTextField txtAplicacaoFicha;
    public EddyFormattedTextField txtAta;
    private EddyNumericField txtCodDestino;
    private EddyNumericField txtCodFicha;
    private JTextField txtCodPrazo;
    private EddyFormattedTextField txtCodSubelemento;
    public EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtConvenio;
    public EddyNumericField txtCota;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtDataCotacao;
    private EddyNumericField txtDesconto;
    private JTextField txtDestino;
    public JTextField txtDocumento;
    private JComboBox txtFicha;
    private JTextField txtJustificativa;
    private JTextField txtJustificativaCotacao;
    public EddyFormattedTextField txtLicitacao;
    private JTextField txtLocalEntrega;
    public JTextField txtMEM;
    private JComboBox txtModalidade;
    private JLabel txtMsg;
    private JTextField txtNumero;
    private JTextField txtObservacao;
    private EddyNumericField txtOrcada;
    public JTextField txtPCA;
    private JTextField txtPeriodo;
    private JComboBox txtPlaca;
    private JComboBox txtPrazo;
    private JTextField txtPrazoD;
    public JTextField txtProcesso;
    private JTextField txtRecurso;
    private JTextField txtRequerente;
    private EddyNumericField txtSaldoCota;
    private JComboBox txtStatus;

    /**
     * Builds the screen: creates the components, wires their listeners and
     * lays out the tabs.
     */
    private void initComponents() {
        // Every component is constructed before any is configured or laid out, so the listeners
        // and layouts below can refer to any field without meeting a null.
        this.jPanel3 = new JPanel();
        this.jLabel5 = new JLabel();
        this.lblMensagemRcms = new JLabel();
        this.pnlBaixo3 = new JPanel();
        this.btnSalvar = new JButton();
        this.btnCancelar = new JButton();
        this.btnIncluir = new JButton();
        this.jLabel6 = new JLabel();
        this.txtMsg = new JLabel();
        this.pnlSaldo = new JPanel();
        this.jLabel34 = new JLabel();
        this.jLabel35 = new JLabel();
        this.txtOrcada = new EddyNumericField();
        this.txtSaldoFicha = new EddyNumericField();
        this.lblCota1 = new JLabel();
        this.lblCota2 = new JLabel();
        this.txtCota = new EddyNumericField();
        this.txtSaldoCota = new EddyNumericField();
        this.lblAjuda1 = new EddyLinkLabel();
        this.jLabelAcoes = new JLabel();
        this.btnSalvarIinformacoesComplementares = new JButton();
        this.tabPrincipal = new JTabbedPane();
        this.pnlCorpo = new JPanel();
        this.jPanel4 = new JPanel();
        this.pnlCabecalho = new JPanel();
        this.jPanel1 = new JPanel();
        this.pnlLabelDespesa = new JPanel();
        this.jLabel18 = new JLabel();
        this.jLabel20 = new JLabel();
        this.jLabel21 = new JLabel();
        this.pnlDespesa = new JPanel();
        this.txtFicha = new JComboBox<>();
        this.txtUnidade = new JTextField();
        this.txtRecurso = new JTextField();
        this.txtCodSubelemento = new EddyFormattedTextField();
        this.txtSubelemento = new JComboBox<>();
        this.jLabel22 = new JLabel();
        this.jLabel24 = new JLabel();
        this.txtAplicacaoFicha = new JTextField();
        this.txtCodFicha = new EddyNumericField();
        this.jLabel26 = new JLabel();
        this.comboFinalidade = new JComboBox<>();
        this.jLabel27 = new JLabel();
        this.comboReserva = new JComboBox<>();
        this.lblSiops = new JLabel();
        this.comboSiops = new JComboBox<>();
        this.jSeparator6 = new JSeparator();
        this.lblNumero = new JLabel();
        this.txtNumero = new JTextField();
        this.chkAutorizado = new JCheckBox();
        this.jLabel2 = new JLabel();
        this.txtData = new EddyFormattedTextField();
        this.jLabel25 = new JLabel();
        this.txtCodDestino = new EddyNumericField();
        this.txtDestino = new JTextField();
        this.jLabel13 = new JLabel();
        this.txtCodPrazo = new JTextField();
        this.jLabel23 = new JLabel();
        this.txtTipo = new JComboBox<>();
        this.jLabel4 = new JLabel();
        this.txtModalidade = new JComboBox<>();
        this.jLabel17 = new JLabel();
        this.txtRequerente = new JTextField();
        this.jLabel8 = new JLabel();
        this.txtLicitacao = new EddyFormattedTextField();
        this.jLabel7 = new JLabel();
        this.jLabel19 = new JLabel();
        this.txtConvenio = new EddyFormattedTextField();
        this.jLabel9 = new JLabel();
        this.txtContrato = new EddyFormattedTextField();
        this.chkAdiantamento = new JCheckBox();
        this.chkReforco = new JCheckBox();
        this.chkServico = new JCheckBox();
        this.lbPlaca = new JLabel();
        this.jLabel10 = new JLabel();
        this.txtAta = new EddyFormattedTextField();
        this.txtPrazo = new JComboBox<>();
        this.txtProcesso = new JTextField();
        this.txtPlaca = new JComboBox<>();
        this.jLabel16 = new JLabel();
        this.txtObservacao = new JTextField();
        this.lblPeriodo = new JLabel();
        this.txtPeriodo = new JTextField();
        this.chkCotacao = new JCheckBox();
        this.chkMemorialDescritivo = new JCheckBox();
        this.chkCompraDireta = new JCheckBox();
        this.chkBloqueadoCompra = new JCheckBox();
        this.txtDocumento = new JTextField();
        this.jLabel11 = new JLabel();
        this.jLabel28 = new JLabel();
        this.txtLocalEntrega = new JTextField();
        this.lbDesconto = new JLabel();
        this.txtDesconto = new EddyNumericField();
        this.chkAguardandoGabinete = new JCheckBox();
        this.jLabel29 = new JLabel();
        this.txtJustificativa = new JTextField();
        this.chkCotacaoProcesso = new JCheckBox();
        this.jLabel12 = new JLabel();
        this.txtDataCotacao = new EddyFormattedTextField();
        this.chkEncaminhadoGabinete = new JCheckBox();
        this.txtPrazoD = new JTextField();
        this.lbDesconto1 = new JLabel();
        this.lbDesconto2 = new JLabel();
        this.chkObra = new JCheckBox();
        this.txtStatus = new JComboBox<>();
        this.lbDesconto3 = new JLabel();
        this.lbJustificativaCotacao = new JLabel();
        this.txtJustificativaCotacao = new JTextField();
        this.chkImpressaoAutorizada = new JCheckBox();
        this.lblImportarRCMS = new EddyLinkLabel();
        this.scrlFornecedores = new JScrollPane();
        this.pnlFornecedores = new JPanel();
        this.btnAdicionarFornecedor = new JButton();
        this.btnPesquisar = new JButton();
        this.jButton1 = new JButton();
        this.btnPesquisarLicitacao = new JButton();
        this.btnDadosFiscalizacao = new JButton();
        this.btnResponsavelCotacao = new JButton();
        this.btnDialogEmail = new JButton();
        this.btnFormularioOBras = new JButton();
        this.btnSalvarSomente = new JButton();
        this.btnDesbloquear = new JButton();
        this.jLabel14 = new JLabel();
        this.txtMEM = new JTextField();
        this.jLabel15 = new JLabel();
        this.txtPCA = new JTextField();
        this.pnlItens = new JPanel();
        this.pnlCotacao = new JPanel();
        this.pnlImportarLicitacao = new JPanel();
        this.jPanel2 = new JPanel();
        this.jLabel3 = new JLabel();
        this.lblMensagemImportarLicitacao = new JLabel();

        // Fires when the screen itself gains focus, not when one of its child fields does.
        this.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // The screen uses three regions: the warning strip at NORTH, the button and balance bar at
        // PAGE_END, and the tabs at CENTER, which take the remaining space.
        this.setLayout(new BorderLayout());

        // The warning strip starts hidden. While hidden it takes no room at NORTH, so the tabs
        // begin at the top edge until it is shown.
        this.jPanel3.setVisible(false);

        // In Font the style argument 0 is PLAIN and 1 is BOLD. This holds for every font built in
        // this method.
        this.jLabel5.setFont(new Font("Dialog", 0, 10));
        // getResource returns null when the image is not on the classpath, and the ImageIcon
        // constructor then throws. Every icon path in this method must exist for the screen to
        // build at all.
        this.jLabel5.setIcon(new ImageIcon(this.getClass().getResource("/img/atencao_16.png")));

        this.lblMensagemRcms.setText("Mensagem de atenção");

        GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
        this.jPanel3.setLayout(jPanel3Layout);
        // The 1475-pixel trailing container gap gives the strip a very wide preferred width.
        // Short.MAX_VALUE lets it grow further, so the icon and message stay at the left edge.
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel3Layout.createSequentialGroup()
                                .add(this.jLabel5)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.lblMensagemRcms)
                                .addContainerGap(1475, Short.MAX_VALUE))
        );
        // Both strip elements get a default height of 24 and may stretch, which keeps the icon and
        // text on one row.
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, this.lblMensagemRcms, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                        .add(this.jLabel5, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
        );

        this.add(this.jPanel3, BorderLayout.NORTH);

        // Under BorderLayout at PAGE_END only the preferred height counts, so the bar is always 60
        // pixels tall and as wide as the screen. The width of 0 has no effect.
        this.pnlBaixo3.setPreferredSize(new Dimension(0, 60));

        // The three main buttons share the same grey background and 12-point plain font. Their
        // mnemonics are F, C and O, which gives Alt+F, Alt+C and Alt+O.
        this.btnSalvar.setBackground(new Color(204, 204, 204));
        this.btnSalvar.setFont(new Font("Dialog", 0, 12));
        this.btnSalvar.setMnemonic('F');
        this.btnSalvar.setText("Salvar & Fechar");
        this.btnSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        this.btnCancelar.setBackground(new Color(204, 204, 204));
        this.btnCancelar.setFont(new Font("Dialog", 0, 12));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("Cancelar");
        this.btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        this.btnIncluir.setBackground(new Color(204, 204, 204));
        this.btnIncluir.setFont(new Font("Dialog", 0, 12));
        this.btnIncluir.setMnemonic('O');
        this.btnIncluir.setText("Salvar & Novo");
        this.btnIncluir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        this.jLabel6.setIcon(new ImageIcon(this.getClass().getResource("/img/dialogo_24.png")));

        this.txtMsg.setFont(new Font("Dialog", 0, 11));
        this.txtMsg.setHorizontalAlignment(SwingConstants.LEFT);
        // This text is only the initial value. The label sits beside the dialog icon under the
        // buttons.
        this.txtMsg.setText("RCMS NÃO FOI AUTORIZADA");

        // Non-opaque, so the bar's background shows behind the balance figures.
        this.pnlSaldo.setOpaque(false);

        this.jLabel34.setFont(new Font("Dialog", 1, 11));
        this.jLabel34.setForeground(new Color(204, 0, 0));
        this.jLabel34.setText("Saldo dotação:");

        this.jLabel35.setFont(new Font("Dialog", 1, 11));
        this.jLabel35.setForeground(new Color(0, 0, 255));
        this.jLabel35.setText("Dotação:");

        // The four balance fields are read-only and unfocusable. They display figures, and Tab
        // traversal skips them.
        this.txtOrcada.setEditable(false);
        this.txtOrcada.setFocusable(false);
        this.txtOrcada.setFont(new Font("Dialog", 1, 11));

        // The balance fields are red, matching the red "Saldo" labels. The totals use blue,
        // matching the blue labels.
        this.txtSaldoFicha.setEditable(false);
        this.txtSaldoFicha.setForeground(new Color(204, 0, 0));
        this.txtSaldoFicha.setFocusable(false);
        this.txtSaldoFicha.setFont(new Font("Dialog", 1, 11));
        this.txtSaldoFicha.setName("");

        this.lblCota1.setFont(new Font("Dialog", 1, 11));
        this.lblCota1.setForeground(new Color(204, 0, 0));
        this.lblCota1.setText("Saldo cota:");

        this.lblCota2.setFont(new Font("Dialog", 1, 11));
        this.lblCota2.setForeground(Color.blue);
        this.lblCota2.setText("Cota:");

        this.txtCota.setEditable(false);
        this.txtCota.setForeground(new Color(0, 0, 255));
        this.txtCota.setFocusable(false);
        this.txtCota.setFont(new Font("Dialog", 1, 11));
        this.txtCota.setName("");

        this.txtSaldoCota.setEditable(false);
        this.txtSaldoCota.setForeground(new Color(204, 0, 0));
        this.txtSaldoCota.setFocusable(false);
        this.txtSaldoCota.setFont(new Font("Dialog", 1, 11));
        this.txtSaldoCota.setName("");

        GroupLayout pnlSaldoLayout = new GroupLayout(this.pnlSaldo);
        this.pnlSaldo.setLayout(pnlSaldoLayout);
        // Columns from left to right: the dotação labels, their two values, the cota labels, then
        // their two values. Each value column is a non-resizable parallel group. Its width is set
        // by the fixed-width balance field (91 and 85 pixels), and the total field above it
        // stretches to match, starting from a minimum of 1.
        pnlSaldoLayout.setHorizontalGroup(
                pnlSaldoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlSaldoLayout.createSequentialGroup()
                                .add(pnlSaldoLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(this.jLabel34)
                                        .add(this.jLabel35))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlSaldoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(this.txtOrcada, 0, 1, Short.MAX_VALUE)
                                        .add(this.txtSaldoFicha, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlSaldoLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(this.lblCota1)
                                        .add(this.lblCota2))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlSaldoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(this.txtCota, 0, 1, Short.MAX_VALUE)
                                        .add(this.txtSaldoCota, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)))
        );
        // Row one holds the balances (saldo dotação and saldo cota) on one baseline. Row two holds
        // the totals (dotação and cota).
        pnlSaldoLayout.setVerticalGroup(
                pnlSaldoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlSaldoLayout.createSequentialGroup()
                                .add(pnlSaldoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.jLabel34)
                                        .add(this.txtSaldoFicha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.lblCota1)
                                        .add(this.txtSaldoCota, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlSaldoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.txtOrcada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.txtCota, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel35, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                        .add(this.lblCota2)))
        );

        // Non-opaque, so the white background set just above is not painted.
        this.lblAjuda1.setBackground(new Color(255, 255, 255));
        this.lblAjuda1.setIcon(new ImageIcon(this.getClass().getResource("/img/ajuda_16.png")));
        this.lblAjuda1.setText("Ajuda");
        this.lblAjuda1.setFont(new Font("Dialog", 0, 11));
        this.lblAjuda1.setName("");
        this.lblAjuda1.setOpaque(false);
        this.lblAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblAjuda1MouseClicked(evt);
            }
        });

        this.jLabelAcoes.setFont(new Font("Dialog", 0, 11));
        // The leading <html> tag makes JLabel render the text as HTML, which is what lets <br/>
        // split it over two lines.
        this.jLabelAcoes.setText("<html>Estes medicamentos serão destinados a Ações Judiciais, e a empresa fornecedora <br/> deverá conceder o desconto CAP, conforme Resoluções da CMED-ANVISA");

        this.btnSalvarIinformacoesComplementares.setBackground(new Color(204, 204, 204));
        this.btnSalvarIinformacoesComplementares.setFont(new Font("Dialog", 0, 12));
        // This button shares the F mnemonic with btnSalvar, and it starts hidden.
        this.btnSalvarIinformacoesComplementares.setMnemonic('F');
        this.btnSalvarIinformacoesComplementares.setVisible(false);
        this.btnSalvarIinformacoesComplementares.setText("Salvar Informações Complementares");
        this.btnSalvarIinformacoesComplementares.setToolTipText("");
        this.btnSalvarIinformacoesComplementares.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarIinformacoesComplementaresActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixo3Layout = new GroupLayout(this.pnlBaixo3);
        this.pnlBaixo3.setLayout(pnlBaixo3Layout);
        // The top row runs Salvar & Novo, Salvar & Fechar, Cancelar (fixed 95 px), the hidden
        // complementary-info button, then the HTML notice, which absorbs any extra width from a
        // minimum of 494. The second row holds the dialog icon and message. The balance panel
        // follows, then a fixed 129-pixel gap, then the Ajuda link.
        pnlBaixo3Layout.setHorizontalGroup(
                pnlBaixo3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlBaixo3Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlBaixo3Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlBaixo3Layout.createSequentialGroup()
                                                .add(this.btnIncluir)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.btnSalvar)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.btnSalvarIinformacoesComplementares)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.jLabelAcoes, GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE))
                                        .add(pnlBaixo3Layout.createSequentialGroup()
                                                .add(this.jLabel6)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.txtMsg)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.pnlSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(129, 129, 129)
                                .add(this.lblAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        // Two vertical sequences share the bar. The Ajuda link and the balance panel align to the
        // bottom after the container gap. The buttons sit 7 pixels from the top, with the message
        // row 4 pixels below them.
        pnlBaixo3Layout.setVerticalGroup(
                pnlBaixo3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlBaixo3Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlBaixo3Layout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(this.lblAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.pnlSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .add(pnlBaixo3Layout.createSequentialGroup()
                                .add(7, 7, 7)
                                .add(pnlBaixo3Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.btnSalvar)
                                        .add(this.btnCancelar)
                                        .add(this.btnIncluir, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                        .add(this.btnSalvarIinformacoesComplementares)
                                        .add(this.jLabelAcoes))
                                .add(4, 4, 4)
                                .add(pnlBaixo3Layout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(this.jLabel6)
                                        .add(this.txtMsg)))
        );

        this.add(this.pnlBaixo3, BorderLayout.PAGE_END);

        this.tabPrincipal.setBackground(new Color(204, 204, 204));
        this.tabPrincipal.setAutoscrolls(true);
        // Off, so switching tabs does not first run the InputVerifier of the field that currently
        // holds focus. The user can leave a tab whose field would fail verification.
        this.tabPrincipal.setVerifyInputWhenFocusTarget(false);

        this.pnlCorpo.setBackground(new Color(255, 255, 255));
        this.pnlCorpo.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.pnlCorpo.setPreferredSize(new Dimension(746, 366));
        // JTabbedPane shows only the selected tab's component. These events therefore fire
        // whenever the user switches to or away from the RCMS tab.
        this.pnlCorpo.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                pnlCorpoComponentShown(evt);
            }

            @Override
            public void componentHidden(ComponentEvent evt) {
                pnlCorpoComponentHidden(evt);
            }
        });

        this.jPanel4.setOpaque(false);

        // This empty panel is 25 pixels tall by default and can stretch in both directions. It
        // fills the space below the header.
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 0, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 25, Short.MAX_VALUE)
        );

        this.pnlCabecalho.setBackground(new Color(255, 255, 255));
        this.pnlCabecalho.setOpaque(false);

        this.jPanel1.setOpaque(false);

        // The grey background is never painted, because the panel is not opaque.
        this.pnlLabelDespesa.setBackground(new Color(250, 250, 250));
        this.pnlLabelDespesa.setOpaque(false);

        this.jLabel18.setFont(new Font("Dialog", 1, 11));
        this.jLabel18.setForeground(new Color(255, 0, 0));
        this.jLabel18.setText("Ficha Número:");
        this.jLabel18.setVerticalTextPosition(SwingConstants.BOTTOM);

        this.jLabel20.setFont(new Font("Dialog", 0, 11));
        this.jLabel20.setText("Desdobramento:");
        this.jLabel20.setVerticalTextPosition(SwingConstants.BOTTOM);

        this.jLabel21.setFont(new Font("Dialog", 0, 11));
        this.jLabel21.setText("Recurso:");
        this.jLabel21.setVerticalTextPosition(SwingConstants.BOTTOM);

        GroupLayout pnlLabelDespesaLayout = new GroupLayout(this.pnlLabelDespesa);
        this.pnlLabelDespesa.setLayout(pnlLabelDespesaLayout);
        // This panel is the label column to the left of pnlDespesa: Ficha, Desdobramento and
        // Recurso.
        pnlLabelDespesaLayout.setHorizontalGroup(
                pnlLabelDespesaLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(this.jLabel18)
                        .add(this.jLabel21, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                        .add(this.jLabel20)
        );
        // The label heights (20, 26 and 24, with related gaps) line them up with the three rows of
        // field controls in pnlDespesa.
        pnlLabelDespesaLayout.setVerticalGroup(
                pnlLabelDespesaLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlLabelDespesaLayout.createSequentialGroup()
                                .add(this.jLabel18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.jLabel20, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.jLabel21, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        this.pnlDespesa.setBackground(new Color(255, 255, 255));
        this.pnlDespesa.setOpaque(false);

        this.txtFicha.setBackground(new Color(251, 251, 251));
        this.txtFicha.setFont(new Font("Dialog", 1, 11));
        // Red bold text, like the red "Ficha Número:" label, marks this pair of fields.
        this.txtFicha.setForeground(new Color(255, 0, 0));
        this.txtFicha.setName("ID_FICHA");
        this.txtFicha.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtFichaActionPerformed(evt);
            }
        });
        this.txtFicha.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtFichaKeyPressed(evt);
            }
        });

        this.txtUnidade.setEditable(false);
        this.txtUnidade.setFont(new Font("Dialog", 0, 11));
        // The disabled text colour only applies if the field is disabled. Here it is made
        // read-only instead, so this colour does not show while the field stays enabled.
        this.txtUnidade.setDisabledTextColor(new Color(255, 255, 255));
        // The field is read-only and unfocusable, so the key listener below receives events only
        // if focus is given to it some other way.
        this.txtUnidade.setFocusable(false);
        this.txtUnidade.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtUnidadeKeyPressed(evt);
            }
        });

        this.txtRecurso.setEditable(false);
        this.txtRecurso.setFont(new Font("Dialog", 0, 11));
        this.txtRecurso.setDisabledTextColor(new Color(255, 255, 255));
        this.txtRecurso.setFocusable(false);
        this.txtRecurso.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtRecursoKeyPressed(evt);
            }
        });

        this.txtCodSubelemento.setFont(new Font("Dialog", 0, 11));
        // In the mask each # takes one digit. A complete value looks like 3.3.90.30.01.
        this.txtCodSubelemento.setMask("#.#.##.##.##");
        this.txtCodSubelemento.setName("");
        this.txtCodSubelemento.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodSubelementoFocusLost(evt);
            }
        });
        this.txtCodSubelemento.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtCodSubelementoKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodSubelementoKeyReleased(evt);
            }
        });

        this.txtSubelemento.setBackground(new Color(251, 251, 251));
        this.txtSubelemento.setFont(new Font("Dialog", 0, 11));
        this.txtSubelemento.setName("ID_SUBELEMENTO");
        this.txtSubelemento.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtSubelementoActionPerformed(evt);
            }
        });
        this.txtSubelemento.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtSubelementoFocusLost(evt);
            }
        });
        this.txtSubelemento.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtSubelementoKeyPressed(evt);
            }
        });

        this.jLabel22.setFont(new Font("Dialog", 0, 11));
        this.jLabel22.setText("Unidade:");

        this.jLabel24.setFont(new Font("Dialog", 0, 11));
        this.jLabel24.setText("Aplic.:");

        this.txtAplicacaoFicha.setEditable(false);
        this.txtAplicacaoFicha.setFont(new Font("Dialog", 0, 11));
        this.txtAplicacaoFicha.setDisabledTextColor(new Color(255, 255, 255));
        this.txtAplicacaoFicha.setFocusable(false);
        this.txtAplicacaoFicha.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtAplicacaoFichaKeyPressed(evt);
            }
        });

        // The code field sits beside the ficha combo, in the same red bold style.
        this.txtCodFicha.setForeground(new Color(255, 0, 0));
        this.txtCodFicha.setDecimalFormat("");
        this.txtCodFicha.setFont(new Font("Dialog", 1, 11));
        // Integer-only input, for entering a ficha by its number.
        this.txtCodFicha.setIntegerOnly(true);
        this.txtCodFicha.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodFichaFocusLost(evt);
            }
        });

        this.jLabel26.setFont(new Font("Dialog", 0, 11));
        this.jLabel26.setText("Finalidade FUNDEB:");

        this.comboFinalidade.setBackground(new Color(251, 251, 251));
        this.comboFinalidade.setFont(new Font("Dialog", 0, 11));
        this.comboFinalidade.setName("ID_FINALIDADE");

        this.jLabel27.setFont(new Font("Dialog", 0, 11));
        this.jLabel27.setText("Reserva:");

        this.comboReserva.setBackground(new Color(251, 251, 251));
        this.comboReserva.setFont(new Font("Dialog", 0, 11));
        this.comboReserva.setName("ID_RESERVA_ITEM");

        this.lblSiops.setFont(new Font("Dialog", 0, 11));
        this.lblSiops.setText("SIOPS:");

        this.comboSiops.setBackground(new Color(251, 251, 251));
        this.comboSiops.setFont(new Font("Dialog", 0, 11));
        this.comboSiops.setName("ID_SIOPS");

        GroupLayout pnlDespesaLayout = new GroupLayout(this.pnlDespesa);
        this.pnlDespesa.setLayout(pnlDespesaLayout);
        // Row one: ficha code (113 px), then the ficha combo, then the "Finalidade FUNDEB" label.
        // Row two: subelement code (113 px) and the subelement combo. Row three: recurso,
        // aplicação and unidade. The Reserva and SIOPS labels share a column sized to the wider of
        // the two. A final column holds the three combos, at least 189 px wide and sized together.
        pnlDespesaLayout.setHorizontalGroup(
                pnlDespesaLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlDespesaLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlDespesaLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlDespesaLayout.createSequentialGroup()
                                                .add(pnlDespesaLayout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(GroupLayout.LEADING, pnlDespesaLayout.createSequentialGroup()
                                                                .add(this.txtRecurso)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.jLabel24)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.txtAplicacaoFicha)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.jLabel22)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.txtUnidade))
                                                        .add(pnlDespesaLayout.createSequentialGroup()
                                                                .add(this.txtCodSubelemento, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.txtSubelemento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlDespesaLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                        .add(this.jLabel27, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(this.lblSiops, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .add(pnlDespesaLayout.createSequentialGroup()
                                                .add(this.txtCodFicha, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.txtFicha, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(this.jLabel26)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlDespesaLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(this.comboFinalidade, 0, 189, Short.MAX_VALUE)
                                        .add(this.comboSiops, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(this.comboReserva, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // Every field control is 25 pixels tall. The subelement code gets a 1-pixel top offset so
        // it lines up with the baseline row beside it.
        pnlDespesaLayout.setVerticalGroup(
                pnlDespesaLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlDespesaLayout.createSequentialGroup()
                                .add(pnlDespesaLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.txtFicha, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(this.txtCodFicha, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel26)
                                        .add(this.comboFinalidade, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlDespesaLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(pnlDespesaLayout.createSequentialGroup()
                                                .add(1, 1, 1)
                                                .add(this.txtCodSubelemento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                        .add(GroupLayout.TRAILING, pnlDespesaLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(this.txtSubelemento)
                                                .add(this.jLabel27)
                                                .add(this.comboReserva, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlDespesaLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(pnlDespesaLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(this.lblSiops)
                                                .add(this.comboSiops, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                        .add(pnlDespesaLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(this.jLabel24)
                                                .add(this.jLabel22)
                                                .add(this.txtUnidade, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                .add(this.txtRecurso, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                        .add(this.txtAplicacaoFicha, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // The labels keep their preferred width, and the fields panel takes every remaining pixel.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .add(this.pnlLabelDespesa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.pnlDespesa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(this.pnlLabelDespesa, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                        .add(this.pnlDespesa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        this.lblNumero.setFont(new Font("Dialog", 1, 11));
        this.lblNumero.setText("Número:");

        this.txtNumero.setEditable(false);
        this.txtNumero.setFont(new Font("Dialog", 1, 11));
        this.txtNumero.setDisabledTextColor(new Color(255, 255, 255));
        // The number field is read-only and unfocusable, so it can only be filled from code.
        this.txtNumero.setFocusable(false);
        this.txtNumero.setName("");

        this.chkAutorizado.setBackground(new Color(255, 255, 255));
        this.chkAutorizado.setFont(new Font("Dialog", 1, 11));
        this.chkAutorizado.setText("Autorizado para compra");
        this.chkAutorizado.setToolTipText("");
        // An empty border strips the checkbox padding so the flags row stays compact. Every flag
        // checkbox below does the same.
        this.chkAutorizado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // One mouse click fires both mouseClicked and actionPerformed, so both handlers run.
        // Toggling with the keyboard fires only the action, plus keyPressed.
        this.chkAutorizado.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                chkAutorizadoMouseClicked(evt);
            }
        });
        this.chkAutorizado.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkAutorizadoActionPerformed(evt);
            }
        });
        this.chkAutorizado.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                chkAutorizadoKeyPressed(evt);
            }
        });

        this.jLabel2.setFont(new Font("Dialog", 1, 11));
        this.jLabel2.setText("Data:");

        this.txtData.setFont(new Font("Dialog", 1, 11));
        // The mask takes day, month and year as digits, for example 05/03/2024.
        this.txtData.setMask("##/##/####");
        this.txtData.setName("DATA");
        // Losing focus runs the handler even when the value has not changed.
        this.txtData.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });
        this.txtData.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        this.jLabel25.setFont(new Font("Dialog", 0, 11));
        this.jLabel25.setText("Destino:");

        // An empty decimal format together with integer-only input restricts the field to whole
        // numbers.
        this.txtCodDestino.setDecimalFormat("");
        this.txtCodDestino.setFont(new Font("Dialog", 0, 11));
        this.txtCodDestino.setIntegerOnly(true);
        this.txtCodDestino.setName("ID_DESTINO");
        this.txtCodDestino.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodDestinoFocusLost(evt);
            }
        });
        this.txtCodDestino.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtCodDestinoKeyPressed(evt);
            }
        });

        this.txtDestino.setFont(new Font("Dialog", 0, 11));
        this.txtDestino.setName("");
        this.txtDestino.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtDestinoFocusLost(evt);
            }
        });
        this.txtDestino.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtDestinoKeyPressed(evt);
            }
        });

        this.jLabel13.setFont(new Font("Dialog", 0, 11));
        this.jLabel13.setText("Prazo:");

        this.txtCodPrazo.setFont(new Font("Dialog", 0, 11));
        this.txtCodPrazo.setName("");
        this.txtCodPrazo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodPrazoFocusLost(evt);
            }
        });
        this.txtCodPrazo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtCodPrazoKeyPressed(evt);
            }
        });

        // The Tipo combo gets no action listener, only key handling.
        this.jLabel23.setFont(new Font("Dialog", 0, 11));
        this.jLabel23.setText("Tipo:");

        this.txtTipo.setBackground(new Color(250, 250, 250));
        this.txtTipo.setFont(new Font("Dialog", 0, 11));
        this.txtTipo.setName("TIPO_RCMS");
        this.txtTipo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtTipoKeyPressed(evt);
            }
        });

        this.jLabel4.setFont(new Font("Dialog", 0, 11));
        this.jLabel4.setText("Modalidade:");

        this.txtModalidade.setBackground(new Color(251, 251, 251));
        this.txtModalidade.setFont(new Font("Dialog", 0, 11));
        this.txtModalidade.setName("ID_MODALIDADE");
        this.txtModalidade.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtModalidadeActionPerformed(evt);
            }
        });
        this.txtModalidade.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtModalidadeKeyPressed(evt);
            }
        });

        this.jLabel17.setFont(new Font("Dialog", 0, 11));
        this.jLabel17.setText("Requerente:");

        this.txtRequerente.setFont(new Font("Dialog", 0, 11));
        this.txtRequerente.setName("REQUERENTE");
        this.txtRequerente.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtRequerenteKeyPressed(evt);
            }
        });

        this.jLabel8.setFont(new Font("Dialog", 0, 11));
        this.jLabel8.setText("Processo:");

        this.txtLicitacao.setBackground(new Color(250, 250, 250));
        this.txtLicitacao.setFont(new Font("Dialog", 0, 11));
        // The mask takes four digits, a slash, then four more, for example 0012/2024. The Convênio
        // field uses the same mask.
        this.txtLicitacao.setMask("####/####");
        this.txtLicitacao.setName("ID_LICITACAO");
        this.txtLicitacao.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtLicitacaoFocusGained(evt);
            }
        });
        this.txtLicitacao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtLicitacaoKeyPressed(evt);
            }
        });

        this.jLabel7.setFont(new Font("Dialog", 0, 11));
        this.jLabel7.setText("Licitação:");

        this.jLabel19.setFont(new Font("Dialog", 0, 11));
        this.jLabel19.setText("Convênio:");

        this.txtConvenio.setBackground(new Color(250, 250, 250));
        this.txtConvenio.setFont(new Font("Dialog", 0, 11));
        this.txtConvenio.setMask("####/####");
        this.txtConvenio.setName("ID_CONVENIO");
        // An InputMethodListener must implement both methods. The caret callback is left empty on
        // purpose.
        this.txtConvenio.addInputMethodListener(new InputMethodListener() {
            @Override
            public void caretPositionChanged(InputMethodEvent evt) {
            }

            @Override
            public void inputMethodTextChanged(InputMethodEvent evt) {
                txtConvenioInputMethodTextChanged(evt);
            }
        });
        this.txtConvenio.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtConvenioKeyPressed(evt);
            }
        });

        this.jLabel9.setFont(new Font("Dialog", 0, 11));
        this.jLabel9.setText("Contrato:");

        this.txtContrato.setBackground(new Color(250, 250, 250));
        this.txtContrato.setFont(new Font("Dialog", 0, 11));
        // The mask takes four digits, a slash, four digits, a dash, then eight digits, for example
        // 0001/2024-00000001.
        this.txtContrato.setMask("####/####-########");
        this.txtContrato.setName("ID_CONTRATO");
        this.txtContrato.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtContratoFocusGained(evt);
            }

            @Override
            public void focusLost(FocusEvent evt) {
                txtContratoFocusLost(evt);
            }
        });
        this.txtContrato.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtContratoKeyPressed(evt);
            }
        });

        this.chkAdiantamento.setBackground(new Color(255, 255, 255));
        this.chkAdiantamento.setFont(new Font("Dialog", 0, 11));
        this.chkAdiantamento.setText("Adiantamento");
        this.chkAdiantamento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // This listens for mouse release rather than click, so it runs even when the press and
        // release land at different points on the box.
        this.chkAdiantamento.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                chkAdiantamentoMouseReleased(evt);
            }
        });
        this.chkAdiantamento.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                chkAdiantamentoKeyPressed(evt);
            }
        });

        this.chkReforco.setBackground(new Color(255, 255, 255));
        this.chkReforco.setFont(new Font("Dialog", 0, 11));
        this.chkReforco.setText("Reforço de empenho");
        this.chkReforco.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkReforco.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                chkReforcoKeyPressed(evt);
            }
        });

        this.chkServico.setBackground(new Color(255, 255, 255));
        this.chkServico.setFont(new Font("Dialog", 0, 11));
        this.chkServico.setText("Serviço");
        this.chkServico.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkServico.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkServicoActionPerformed(evt);
            }
        });
        this.chkServico.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                chkServicoKeyPressed(evt);
            }
        });

        this.lbPlaca.setFont(new Font("Dialog", 0, 11));
        this.lbPlaca.setText("Veículo:");

        this.jLabel10.setFont(new Font("Dialog", 0, 11));
        this.jLabel10.setText("Ata Registro:");

        this.txtAta.setBackground(new Color(250, 250, 250));
        this.txtAta.setFont(new Font("Dialog", 0, 11));
        // Unlike the other formatted fields, this one is given no mask.
        this.txtAta.setName("ATA_REGISTRO");
        this.txtAta.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtAtaFocusGained(evt);
            }

            @Override
            public void focusLost(FocusEvent evt) {
                txtAtaFocusLost(evt);
            }
        });
        this.txtAta.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtAtaKeyPressed(evt);
            }
        });

        this.txtPrazo.setBackground(new Color(250, 250, 250));
        this.txtPrazo.setFont(new Font("Dialog", 0, 11));
        this.txtPrazo.setName("ID_PRAZO");
        this.txtPrazo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtPrazoActionPerformed(evt);
            }
        });

        this.txtProcesso.setFont(new Font("Dialog", 0, 11));
        this.txtProcesso.setName("ID_PROCESSO");
        this.txtProcesso.setPreferredSize(new Dimension(128, 21));
        this.txtProcesso.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtProcessoFocusLost(evt);
            }
        });

        // The combo is editable, so the user can type a plate that is not in the list.
        this.txtPlaca.setEditable(true);
        this.txtPlaca.setFont(new Font("Dialog", 0, 11));
        this.txtPlaca.setName("");
        // itemStateChanged fires twice per change of selection, once with DESELECTED and once with
        // SELECTED. The handler should check the state.
        this.txtPlaca.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                txtPlacaItemStateChanged(evt);
            }
        });
        this.txtPlaca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtPlacaKeyPressed(evt);
            }
        });

        this.jLabel16.setFont(new Font("Dialog", 0, 11));
        this.jLabel16.setText("Observação:");

        this.txtObservacao.setFont(new Font("Dialog", 0, 11));
        this.txtObservacao.setName("OBSERVACAO");

        this.lblPeriodo.setFont(new Font("Dialog", 0, 11));
        this.lblPeriodo.setText("Período:");

        this.txtPeriodo.setFont(new Font("Dialog", 0, 11));
        this.txtPeriodo.setName("PERIODO");
        this.txtPeriodo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtPeriodoKeyPressed(evt);
            }
        });

        // The Em Cotação flag has no listener, so toggling it has no immediate effect.
        this.chkCotacao.setBackground(new Color(255, 255, 255));
        this.chkCotacao.setFont(new Font("Dialog", 1, 11));
        this.chkCotacao.setText("Em Cotação");
        this.chkCotacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.chkMemorialDescritivo.setBackground(new Color(255, 255, 255));
        this.chkMemorialDescritivo.setFont(new Font("Dialog", 1, 11));
        this.chkMemorialDescritivo.setText("Memorial Descritivo");
        this.chkMemorialDescritivo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkMemorialDescritivo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkMemorialDescritivoActionPerformed(evt);
            }
        });

        this.chkCompraDireta.setBackground(new Color(255, 255, 255));
        this.chkCompraDireta.setFont(new Font("Dialog", 1, 11));
        this.chkCompraDireta.setText("Compra Direta");
        this.chkCompraDireta.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkCompraDireta.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkCompraDiretaActionPerformed(evt);
            }
        });

        this.chkBloqueadoCompra.setBackground(new Color(255, 255, 255));
        this.chkBloqueadoCompra.setFont(new Font("Dialog", 1, 11));
        this.chkBloqueadoCompra.setText("Bloqueado para Compra");
        this.chkBloqueadoCompra.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // A ChangeListener on a button fires on every model change, including rollover, arming and
        // pressing, not only on selection. With the mouse and action listeners below, one click
        // can run all three handlers, the change handler several times.
        this.chkBloqueadoCompra.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                chkBloqueadoCompraStateChanged(evt);
            }
        });
        this.chkBloqueadoCompra.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                chkBloqueadoCompraMouseClicked(evt);
            }
        });
        this.chkBloqueadoCompra.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkBloqueadoCompraActionPerformed(evt);
            }
        });

        this.txtDocumento.setFont(new Font("Dialog", 0, 11));
        this.txtDocumento.setName("DOCUMENTO");
        this.txtDocumento.setPreferredSize(new Dimension(128, 21));
        this.txtDocumento.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtDocumentoFocusLost(evt);
            }
        });

        this.jLabel11.setFont(new Font("Dialog", 0, 11));
        this.jLabel11.setText("Documento:");

        this.jLabel28.setFont(new Font("Dialog", 0, 11));
        this.jLabel28.setText("Local de Entrega:");

        this.txtLocalEntrega.setFont(new Font("Dialog", 0, 11));
        this.txtLocalEntrega.setName("LOCAL_ENTREGA");

        this.lbDesconto.setFont(new Font("Dialog", 0, 11));
        this.lbDesconto.setText("Desconto:");

        this.txtDesconto.setFont(new Font("Dialog", 1, 11));
        this.txtDesconto.setName("VL_DESCONTO");

        this.chkAguardandoGabinete.setBackground(new Color(255, 255, 255));
        this.chkAguardandoGabinete.setFont(new Font("Dialog", 1, 11));
        this.chkAguardandoGabinete.setText("Aguardando autorização do Gabinete");
        this.chkAguardandoGabinete.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkAguardandoGabinete.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                chkAguardandoGabineteMouseClicked(evt);
            }
        });

        this.jLabel29.setFont(new Font("Dialog", 0, 11));
        this.jLabel29.setText("Justificativa Compra:");
        this.jLabel29.setName("Justificativa");

        this.txtJustificativa.setFont(new Font("Dialog", 0, 11));
        this.txtJustificativa.setName("JUSTIFICATIVA");

        this.chkCotacaoProcesso.setBackground(new Color(255, 255, 255));
        this.chkCotacaoProcesso.setFont(new Font("Dialog", 1, 11));
        // This field is public, so other classes can read or set the flag directly.
        this.chkCotacaoProcesso.setText("Cotação de Processo Licitatório");
        this.chkCotacaoProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkCotacaoProcesso.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkCotacaoProcessoActionPerformed(evt);
            }
        });

        this.jLabel12.setFont(new Font("Dialog", 0, 11));
        this.jLabel12.setText("Data da Cotação:");

        this.txtDataCotacao.setFont(new Font("Dialog", 0, 11));
        this.txtDataCotacao.setMask("##/##/####");
        this.txtDataCotacao.setName("DATA_COTACAO_PROCESSO");

        this.chkEncaminhadoGabinete.setBackground(new Color(255, 255, 255));
        this.chkEncaminhadoGabinete.setFont(new Font("Dialog", 1, 11));
        this.chkEncaminhadoGabinete.setText("Encaminhado para o Gabinete");
        this.chkEncaminhadoGabinete.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkEncaminhadoGabinete.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                chkEncaminhadoGabineteMouseClicked(evt);
            }
        });

        // The field gets no font, so it uses the look-and-feel default. Its layout width is fixed
        // at 19 pixels.
        this.txtPrazoD.setName("previsaopag");

        this.lbDesconto1.setFont(new Font("Dialog", 0, 11));
        this.lbDesconto1.setText("Previsão de Pagamento:");

        this.lbDesconto2.setFont(new Font("Dialog", 0, 11));
        this.lbDesconto2.setText("Após a Entrega");

        this.chkObra.setBackground(new Color(255, 255, 255));
        this.chkObra.setFont(new Font("Dialog", 0, 11));
        this.chkObra.setText("Obra");
        this.chkObra.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // An editable combo with an ItemListener: the same double DESELECTED/SELECTED firing
        // applies as for txtPlaca.
        this.txtStatus.setEditable(true);
        this.txtStatus.setFont(new Font("Dialog", 0, 11));
        this.txtStatus.setName("TIPO_STATUS");
        this.txtStatus.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                txtStatusItemStateChanged(evt);
            }
        });
        this.txtStatus.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtStatusKeyPressed(evt);
            }
        });

        this.lbDesconto3.setFont(new Font("Dialog", 0, 11));
        this.lbDesconto3.setText("STATUS:");

        this.lbJustificativaCotacao.setFont(new Font("Dialog", 0, 11));
        this.lbJustificativaCotacao.setText("Justificativa Cotação:");

        this.txtJustificativaCotacao.setFont(new Font("Dialog", 0, 11));
        this.txtJustificativaCotacao.setName("JUSTIFICATIVA_COTACAO");

        this.chkImpressaoAutorizada.setBackground(new Color(255, 255, 255));
        this.chkImpressaoAutorizada.setText("Impressão autorizada");
        this.chkImpressaoAutorizada.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkImpressaoAutorizadaActionPerformed(evt);
            }
        });

        this.lblImportarRCMS.setBackground(new Color(255, 255, 255));
        this.lblImportarRCMS.setIcon(new ImageIcon(this.getClass().getResource("/img/incluir_24.png")));
        this.lblImportarRCMS.setText("Importar RCMS de Exercício Anterior");
        // This label uses the "Ubuntu" font. Where that font is missing, Java falls back to a
        // default face.
        this.lblImportarRCMS.setFont(new Font("Ubuntu", 0, 11));
        this.lblImportarRCMS.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblImportarRCMSMouseClicked(evt);
            }
        });

        // A PAGE_AXIS BoxLayout stacks supplier rows vertically. The scroll pane's viewport shows
        // the panel, so the rows scroll once they pass the fixed 81-pixel height.
        this.pnlFornecedores.setLayout(new BoxLayout(this.pnlFornecedores, BoxLayout.PAGE_AXIS));
        this.scrlFornecedores.setViewportView(this.pnlFornecedores);

        this.btnAdicionarFornecedor.setBackground(new Color(254, 254, 254));
        this.btnAdicionarFornecedor.setFont(new Font("Dialog", 0, 11));
        this.btnAdicionarFornecedor.setIcon(new ImageIcon(this.getClass().getResource("/img/adicionar_16.png")));
        // Several buttons below share the A and P mnemonics, so each of those shortcuts belongs to
        // more than one button.
        this.btnAdicionarFornecedor.setMnemonic('A');
        this.btnAdicionarFornecedor.setText("F6 - Adicionar fornecedor");
        this.btnAdicionarFornecedor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarFornecedorActionPerformed(evt);
            }
        });
        this.btnAdicionarFornecedor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                btnAdicionarFornecedorKeyPressed(evt);
            }
        });

        this.btnPesquisar.setBackground(new Color(254, 254, 254));
        this.btnPesquisar.setFont(new Font("Dialog", 0, 11));
        this.btnPesquisar.setIcon(new ImageIcon(this.getClass().getResource("/img/busca_fornecedor_16.png")));
        this.btnPesquisar.setMnemonic('P');
        this.btnPesquisar.setText("Pesquisar fornecedores");
        this.btnPesquisar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPesquisarActionPerformed(evt);
            }
        });
        this.btnPesquisar.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                btnPesquisarKeyPressed(evt);
            }
        });

        this.jButton1.setBackground(new Color(254, 254, 254));
        this.jButton1.setFont(new Font("Dialog", 0, 11));
        this.jButton1.setIcon(new ImageIcon(this.getClass().getResource("/img/mao_16.png")));
        this.jButton1.setText("Adicionar convênio");
        this.jButton1.setToolTipText("");
        this.jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        this.jButton1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                jButton1KeyPressed(evt);
            }
        });

        this.btnPesquisarLicitacao.setBackground(new Color(254, 254, 254));
        this.btnPesquisarLicitacao.setFont(new Font("Dialog", 0, 11));
        this.btnPesquisarLicitacao.setIcon(new ImageIcon(this.getClass().getResource("/img/busca_fornecedor_16.png")));
        this.btnPesquisarLicitacao.setMnemonic('P');
        this.btnPesquisarLicitacao.setText("Pesquisar licitação");
        this.btnPesquisarLicitacao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPesquisarLicitacaoActionPerformed(evt);
            }
        });
        this.btnPesquisarLicitacao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                btnPesquisarLicitacaoKeyPressed(evt);
            }
        });

        this.btnDadosFiscalizacao.setBackground(new Color(254, 254, 254));
        this.btnDadosFiscalizacao.setFont(new Font("Dialog", 0, 11));
        this.btnDadosFiscalizacao.setIcon(new ImageIcon(this.getClass().getResource("/img/esquerda_16.png")));
        this.btnDadosFiscalizacao.setMnemonic('P');
        this.btnDadosFiscalizacao.setText("Dados da fiscalização");
        this.btnDadosFiscalizacao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDadosFiscalizacaoActionPerformed(evt);
            }
        });
        this.btnDadosFiscalizacao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                btnDadosFiscalizacaoKeyPressed(evt);
            }
        });

        this.btnResponsavelCotacao.setBackground(new Color(254, 254, 254));
        this.btnResponsavelCotacao.setFont(new Font("Dialog", 0, 11));
        this.btnResponsavelCotacao.setIcon(new ImageIcon(this.getClass().getResource("/img/adicionar_16.png")));
        this.btnResponsavelCotacao.setMnemonic('P');
        this.btnResponsavelCotacao.setText("Responsável pela cotação");
        this.btnResponsavelCotacao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnResponsavelCotacaoActionPerformed(evt);
            }
        });
        this.btnResponsavelCotacao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                btnResponsavelCotacaoKeyPressed(evt);
            }
        });

        this.btnDialogEmail.setIcon(new ImageIcon(this.getClass().getResource("/img/usuario_adicionar_16.png")));
        this.btnDialogEmail.setText("Informar Requerente");
        this.btnDialogEmail.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDialogEmailActionPerformed(evt);
            }
        });

        this.btnFormularioOBras.setBackground(new Color(254, 254, 254));
        this.btnFormularioOBras.setFont(new Font("Dialog", 0, 11));
        this.btnFormularioOBras.setIcon(new ImageIcon(this.getClass().getResource("/img/centralizar_16.png")));
        this.btnFormularioOBras.setMnemonic('A');
        this.btnFormularioOBras.setText("Formulário de obras");
        this.btnFormularioOBras.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFormularioOBrasActionPerformed(evt);
            }
        });
        this.btnFormularioOBras.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                btnFormularioOBrasKeyPressed(evt);
            }
        });

        // This button has an icon but no text. Its layout width is fixed at 95 pixels.
        this.btnSalvarSomente.setBackground(new Color(254, 254, 254));
        this.btnSalvarSomente.setFont(new Font("Dialog", 0, 11));
        this.btnSalvarSomente.setIcon(new ImageIcon(this.getClass().getResource("/img/salvar_16.png")));
        this.btnSalvarSomente.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarSomenteActionPerformed(evt);
            }
        });

        this.btnDesbloquear.setBackground(new Color(254, 254, 254));
        this.btnDesbloquear.setFont(new Font("Dialog", 0, 11));
        this.btnDesbloquear.setIcon(new ImageIcon(this.getClass().getResource("/img/cadeado4_16.png")));
        this.btnDesbloquear.setText("Desbloquear RCMS");
        // The unlock button starts hidden. It holds a place at the end of the button row either
        // way.
        this.btnDesbloquear.setVisible(false);
        this.btnDesbloquear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDesbloquearActionPerformed(evt);
            }
        });

        this.jLabel14.setFont(new Font("Dialog", 0, 11));
        this.jLabel14.setText("MEM:");

        this.txtMEM.setFont(new Font("Dialog", 0, 11));
        this.txtMEM.setName("MEM");
        this.txtMEM.setPreferredSize(new Dimension(128, 21));
        this.txtMEM.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtMEMFocusLost(evt);
            }
        });

        this.jLabel15.setFont(new Font("Dialog", 0, 11));
        this.jLabel15.setText("PCA:");

        this.txtPCA.setFont(new Font("Dialog", 0, 11));
        this.txtPCA.setName("PCA");
        this.txtPCA.setPreferredSize(new Dimension(128, 21));
        this.txtPCA.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtPCAFocusLost(evt);
            }
        });

        GroupLayout pnlCabecalhoLayout = new GroupLayout(this.pnlCabecalho);
        this.pnlCabecalho.setLayout(pnlCabecalhoLayout);
        // From top to bottom, the header is a separator, the numbered field rows, the ficha panel,
        // the suppliers scroll area, the action button row, then the flags, text and MEM/PCA rows.
        // Zero-to-max gaps (add(0, 0, Short.MAX_VALUE)) push groups to the left so they don't
        // stretch.
        pnlCabecalhoLayout.setHorizontalGroup(
                pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(this.jSeparator6)
                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(this.lblNumero)
                                                        .add(this.jLabel13)
                                                        .add(this.jLabel17))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                .add(this.txtNumero, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.jLabel2)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.txtData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.lblPeriodo)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.txtPeriodo, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.jLabel25)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.txtCodDestino, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.txtDestino)
                                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                                .add(this.jLabel12)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.txtDataCotacao, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                                                        .add(this.txtRequerente)
                                                                        .add(GroupLayout.LEADING, pnlCabecalhoLayout.createSequentialGroup()
                                                                                .add(this.txtCodPrazo, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.txtPrazo, GroupLayout.PREFERRED_SIZE, 309, GroupLayout.PREFERRED_SIZE)))
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                                .add(this.jLabel9)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.txtContrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                                .add(this.jLabel7)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.txtLicitacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                                .add(5, 5, 5)
                                                                                .add(this.jLabel4)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.txtModalidade, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.jLabel11)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.txtDocumento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                                .add(8, 8, 8)
                                                                                .add(this.jLabel8)
                                                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                                                .add(this.txtProcesso, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.jLabel10)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.txtAta, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.lbDesconto)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.txtDesconto, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                                                                                .add(11, 11, 11)
                                                                                .add(this.lbDesconto1)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.txtPrazoD, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.lbDesconto2)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.chkObra)
                                                                                .add(0, 0, Short.MAX_VALUE))))))
                                        .add(GroupLayout.TRAILING, this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(this.scrlFornecedores)
                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(this.chkImpressaoAutorizada)
                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                .add(this.btnAdicionarFornecedor)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.btnPesquisar)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.jButton1)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.btnPesquisarLicitacao)
                                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                                .add(this.btnDadosFiscalizacao)
                                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                                .add(this.btnResponsavelCotacao)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.btnDialogEmail)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.btnFormularioOBras)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.btnSalvarSomente, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.btnDesbloquear)))
                                                .add(0, 0, Short.MAX_VALUE))
                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                .add(this.chkAutorizado)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.chkCotacao)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.chkMemorialDescritivo)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.chkCompraDireta)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.chkBloqueadoCompra, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.chkEncaminhadoGabinete)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.chkAguardandoGabinete)
                                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                                .add(this.chkCotacaoProcesso)
                                                                .add(0, 0, Short.MAX_VALUE))
                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(this.jLabel16)
                                                                        .add(this.jLabel28)
                                                                        .add(this.jLabel29))
                                                                .add(24, 24, 24)
                                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(GroupLayout.TRAILING, this.txtLocalEntrega)
                                                                        .add(this.txtObservacao)
                                                                        .add(this.txtJustificativa)))
                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                .add(this.lbJustificativaCotacao)
                                                                .add(21, 21, 21)
                                                                .add(this.txtJustificativaCotacao))
                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                                .add(this.jLabel14, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.txtMEM, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.jLabel15))
                                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                                .add(this.jLabel19)
                                                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                                                .add(this.txtConvenio, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.jLabel23)))
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                                .add(this.txtTipo, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.lbPlaca)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.txtPlaca, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .add(18, 18, 18)
                                                                                .add(this.chkAdiantamento)
                                                                                .add(12, 12, 12)
                                                                                .add(this.chkReforco)
                                                                                .add(18, 18, 18)
                                                                                .add(this.chkServico)
                                                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                                                .add(this.lbDesconto3)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.txtStatus, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(this.lblImportarRCMS, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                                                .add(this.txtPCA, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                                                                                .add(0, 0, Short.MAX_VALUE)))
                                                                .add(29, 29, 29)))
                                                .addContainerGap())))
        );
        // The vertical order differs from the horizontal nesting. The flags row comes first, then
        // number/date/destination, contract or prazo, requester with licitação and processo,
        // status, convênio/tipo, MEM/PCA, then the separator, the ficha panel (95 px), the four
        // text rows, and finally suppliers with their buttons.
        pnlCabecalhoLayout.setVerticalGroup(
                pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.chkAutorizado)
                                        .add(this.chkCotacao)
                                        .add(this.chkMemorialDescritivo)
                                        .add(this.chkCompraDireta)
                                        .add(this.chkBloqueadoCompra, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                        .add(this.chkAguardandoGabinete, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                        .add(this.chkCotacaoProcesso)
                                        .add(this.chkEncaminhadoGabinete, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.lblNumero)
                                        .add(this.txtNumero, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel2)
                                        .add(this.txtData, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel25)
                                        .add(this.txtCodDestino, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(this.txtDestino, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(this.lblPeriodo)
                                        .add(this.txtPeriodo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel12)
                                        .add(this.txtDataCotacao, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .add(10, 10, 10)
                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(this.jLabel9)
                                                .add(this.txtContrato, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                .add(this.jLabel4)
                                                .add(this.txtModalidade, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                .add(this.jLabel11)
                                                .add(this.txtDocumento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(this.jLabel13)
                                                .add(this.txtCodPrazo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                .add(this.txtPrazo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(this.txtDesconto, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(this.jLabel17)
                                                        .add(this.txtRequerente, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.txtAta, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.jLabel10, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.jLabel8)
                                                        .add(this.txtLicitacao, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.jLabel7)
                                                        .add(this.txtProcesso, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.lbDesconto, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.txtPrazoD, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.lbDesconto1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.lbDesconto2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.chkObra))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                .add(this.txtStatus, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                                .add(this.lblImportarRCMS, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                        .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                .add(this.jLabel19)
                                                                .add(this.chkReforco)
                                                                .add(this.chkServico)
                                                                .add(this.chkAdiantamento)
                                                                .add(this.lbPlaca)
                                                                .add(this.txtPlaca, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                                .add(this.lbDesconto3, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                                                        .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                .add(this.txtTipo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                                .add(this.jLabel23)
                                                                .add(this.txtConvenio, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(this.jLabel14)
                                                        .add(this.txtMEM, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.jLabel15)
                                                        .add(this.txtPCA, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.jSeparator6, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.jPanel1, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.txtObservacao, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel16, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.txtLocalEntrega, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel28, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .add(9, 9, 9)
                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.txtJustificativa, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel29, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.txtJustificativaCotacao, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                        .add(this.lbJustificativaCotacao, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(pnlCabecalhoLayout.createSequentialGroup()
                                                .add(this.chkImpressaoAutorizada)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.scrlFornecedores, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(this.btnAdicionarFornecedor)
                                                        .add(this.btnPesquisar)
                                                        .add(this.jButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.btnPesquisarLicitacao)
                                                        .add(this.btnDadosFiscalizacao)
                                                        .add(this.btnResponsavelCotacao)
                                                        .add(this.btnDialogEmail)
                                                        .add(this.btnFormularioOBras)))
                                        .add(this.btnSalvarSomente, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(this.btnDesbloquear, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The header keeps its preferred height. A stretchable gap absorbs any extra height, so
        // jPanel4 stays at the bottom.
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(this.pnlCabecalho, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(this.jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(this.pnlCabecalho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(this.jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        // Tabs are added in this order, so their indices are 0 for RCMS, 1 for Itens, 2 for
        // Cotação and 3 for Importar Licitação. Any code that selects a tab by index depends on
        // this order.
        this.tabPrincipal.addTab("F1 - RCMS", this.pnlCorpo);

        this.pnlItens.setBackground(new Color(250, 250, 250));
        this.pnlItens.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                pnlItensComponentShown(evt);
            }
        });
        // The tab is given a BorderLayout and left empty. Its contents are added elsewhere, for
        // example when it is first shown.
        this.pnlItens.setLayout(new BorderLayout());

        this.tabPrincipal.addTab("F2 - Itens", this.pnlItens);

        // Both the hidden and shown events fire when the user switches to or away from this tab.
        this.pnlCotacao.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent evt) {
                pnlCotacaoComponentHidden(evt);
            }

            @Override
            public void componentShown(ComponentEvent evt) {
                pnlCotacaoComponentShown(evt);
            }
        });
        this.pnlCotacao.setLayout(new BorderLayout());

        this.tabPrincipal.addTab("F3 - Cotação", this.pnlCotacao);

        this.pnlImportarLicitacao.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                pnlImportarLicitacaoComponentShown(evt);
            }
        });
        this.pnlImportarLicitacao.setLayout(new BorderLayout());

        // This warning strip starts hidden, just as jPanel3 does at the top of the screen.
        this.jPanel2.setVisible(false);

        this.jLabel3.setFont(new Font("Dialog", 0, 10));
        this.jLabel3.setIcon(new ImageIcon(this.getClass().getResource("/img/atencao_16.png")));

        this.lblMensagemImportarLicitacao.setFont(new Font("Dialog", 1, 10));
        this.lblMensagemImportarLicitacao.setText("Mensagem de atenção");

        GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
        this.jPanel2.setLayout(jPanel2Layout);
        // The 1467-pixel trailing gap works like the 1475-pixel one in jPanel3: it makes the strip
        // wide and keeps the message at the left.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel2Layout.createSequentialGroup()
                                .add(this.jLabel3)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.lblMensagemImportarLicitacao)
                                .addContainerGap(1467, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(this.jLabel3)
                        .add(GroupLayout.TRAILING, this.lblMensagemImportarLicitacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The message strip goes in at NORTH before iniciarTabLicitacao runs, so it stays above
        // whatever that method adds.
        this.pnlImportarLicitacao.add(this.jPanel2, BorderLayout.NORTH);

        // This runs before the panel is added as a tab, so the tab is already filled the first
        // time it can be selected.
        this.iniciarTabLicitacao();

        this.tabPrincipal.addTab("F4 - Importar Licitação", this.pnlImportarLicitacao);

        // The tabs are added last, at CENTER, after every tab is built.
        this.add(this.tabPrincipal, BorderLayout.CENTER);
    }
}
