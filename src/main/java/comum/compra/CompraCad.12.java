package comum.compra;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.swingx.JXTitledPanel;

/**
 * Data-entry screen for a purchase ("compra"), built on ModeloCadastro. The shown code only builds
 * and lays out the widgets and routes every event to a handler method on this class. Layout calls
 * use the numeric constants of org.jdesktop.layout.GroupLayout and LayoutStyle: alignment 1 is
 * LEADING, 2 is TRAILING and 3 is BASELINE; size -1 is DEFAULT_SIZE and -2 is PREFERRED_SIZE;
 * 32767 is Short.MAX_VALUE, meaning "may grow without limit".
 */
public class CompraCad extends ModeloCadastro {
    private JButton btnAdicionar;
    private JButton btnAdicionar1;
    private JButton btnCancelar;
    private JButton btnJustificativa;
    private JButton btnSalvar;
    private JButton btnSalvarSyriria;
    private JButton btnSalvarNovo;
    private JCheckBox chkAdiantamento;
    private JCheckBox chkGerarSyriria;
    private JCheckBox chkOrigem;
    private JCheckBox chkPassado;
    private JCheckBox chkReforco;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel25;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel40;
    private JLabel jLabel41;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JXTitledPanel jXTitledPanel1;
    public EddyLinkLabel labAjuda1;
    private JLabel labCota1;
    private JLabel labCota2;
    public EddyLinkLabel labPrecatorio;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblConsultarDA;
    private JLabel lblDataRcms;
    public EddyLinkLabel lblInserir;
    private JLabel lblOF;
    public EddyLinkLabel lblObservacao;
    public EddyLinkLabel lblPrazoEntr;
    public EddyLinkLabel lblPrazoPagto;
    public EddyLinkLabel lblRemover;
    private JLabel lblRequisitante;
    public EddyLinkLabel lblSalvar;
    private JLabel lblUltimousuario;
    private JPanel pnlAcoesGrid;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlCorpoGlobal;
    private JPanel pnlGrid;
    private JPanel pnlMain;
    private JScrollPane scrlItem;
    private JScrollPane scrollCompra;
    private JTabbedPane tabPrincipal;
    private EddyFormattedTextField txtAta;
    private EddyNumericField txtCodFicha;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtCodSubelemento;
    private EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtConvenio;
    private EddyNumericField txtCota;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtDesconto;
    private JComboBox txtDespesa;
    private JTextField txtDocumento;
    private JComboBox txtFicha;
    private JTextField txtFornecedor;
    private EddyNumericField txtIpi;
    private EddyFormattedTextField txtLicitacao;
    public JTextField txtMEM;
    public JComboBox txtModalidade;
    private EddyNumericField txtNumero;
    private EddyNumericField txtOrcada;
    public JTextField txtPCA;
    private JLabel txtPrecatorio;
    public JTextField txtProcesso;
    private EddyNumericField txtRcms;
    private EddyNumericField txtSaldoCota;
    private EddyNumericField txtSaldoFicha;
    private JComboBox txtSubelemento;
    private JComboBox txtTipoCompra;
    private EddyNumericField txtTotal;
    private EddyFormattedTextField txtUnidade;
    private EddyFormattedTextField txtVencimento;
    private EddyFormattedTextField txtVencimento1;

    /**
     * Creates every component first, then configures each one, then wires the layouts bottom-up.
     * GroupLayout needs every component it references to exist before a group is added. Inner
     * panels must have their layouts set before they are added to outer groups, so keep the
     * instantiation block ahead of any layout code. Font style 0 is plain and 1 is bold.
     */
    private void initComponents() {
        this.pnlBaixo = new JPanel();
        this.jSeparator5 = new JSeparator();
        this.btnSalvar = new JButton();
        this.btnCancelar = new JButton();
        this.btnSalvarNovo = new JButton();
        this.lblRequisitante = new JLabel();
        this.lblUltimousuario = new JLabel();
        this.btnSalvarSyriria = new JButton();
        this.pnlCorpoGlobal = new JPanel();
        this.tabPrincipal = new JTabbedPane();
        this.scrollCompra = new JScrollPane();
        this.pnlMain = new JPanel();
        this.pnlCorpo = new JPanel();
        this.jXTitledPanel1 = new JXTitledPanel();
        this.jPanel2 = new JPanel();
        this.jLabel1 = new JLabel();
        this.jLabel3 = new JLabel();
        this.labCota1 = new JLabel();
        this.labCota2 = new JLabel();
        this.txtOrcada = new EddyNumericField();
        this.txtSaldoFicha = new EddyNumericField();
        this.txtCota = new EddyNumericField();
        this.txtSaldoCota = new EddyNumericField();
        this.jSeparator1 = new JSeparator();
        this.jPanel1 = new JPanel();
        this.jSeparator6 = new JSeparator();
        this.lblOF = new JLabel();
        this.jLabel16 = new JLabel();
        this.txtNumero = new EddyNumericField();
        this.jLabel17 = new JLabel();
        this.jLabel35 = new JLabel();
        this.txtRcms = new EddyNumericField();
        this.txtData = new EddyFormattedTextField();
        this.jLabel34 = new JLabel();
        this.txtVencimento = new EddyFormattedTextField();
        this.txtTipoCompra = new JComboBox<String>();
        this.jLabel28 = new JLabel();
        this.jLabel20 = new JLabel();
        this.jLabel36 = new JLabel();
        this.txtCodSubelemento = new EddyFormattedTextField();
        this.txtSubelemento = new JComboBox<String>();
        this.txtCodFicha = new EddyNumericField();
        this.txtFicha = new JComboBox<String>();
        this.txtDespesa = new JComboBox<String>();
        this.jSeparator7 = new JSeparator();
        this.txtUnidade = new EddyFormattedTextField();
        this.jLabel40 = new JLabel();
        this.txtDocumento = new JTextField();
        this.jPanel3 = new JPanel();
        this.jLabel29 = new JLabel();
        this.jLabel25 = new JLabel();
        this.txtModalidade = new JComboBox<String>();
        this.jLabel32 = new JLabel();
        this.txtLicitacao = new EddyFormattedTextField();
        this.jLabel33 = new JLabel();
        this.txtFornecedor = new JTextField();
        this.txtProcesso = new JTextField();
        this.jLabel22 = new JLabel();
        this.txtConvenio = new EddyFormattedTextField();
        this.jLabel38 = new JLabel();
        this.txtCodFornecedor = new EddyNumericField();
        this.txtContrato = new EddyFormattedTextField();
        this.jLabel23 = new JLabel();
        this.txtAta = new EddyFormattedTextField();
        this.chkOrigem = new JCheckBox();
        this.jLabel2 = new JLabel();
        this.lblDataRcms = new JLabel();
        this.chkPassado = new JCheckBox();
        this.txtVencimento1 = new EddyFormattedTextField();
        this.jLabel41 = new JLabel();
        this.chkGerarSyriria = new JCheckBox();
        this.jLabel14 = new JLabel();
        this.txtMEM = new JTextField();
        this.jLabel15 = new JLabel();
        this.txtPCA = new JTextField();
        this.jPanel4 = new JPanel();
        this.chkReforco = new JCheckBox();
        this.chkAdiantamento = new JCheckBox();
        this.lblPrazoEntr = new EddyLinkLabel();
        this.lblPrazoPagto = new EddyLinkLabel();
        this.pnlCentro = new JPanel();
        this.pnlGrid = new JPanel();
        this.scrlItem = new JScrollPane();
        this.jLabel31 = new JLabel();
        this.txtTotal = new EddyNumericField();
        this.jLabel37 = new JLabel();
        this.txtDesconto = new EddyNumericField();
        this.jLabel39 = new JLabel();
        this.txtIpi = new EddyNumericField();
        this.pnlAcoesGrid = new JPanel();
        this.btnAdicionar = new JButton();
        this.btnAdicionar1 = new JButton();
        this.jButton1 = new JButton();
        this.lblInserir = new EddyLinkLabel();
        this.lblAlterar = new EddyLinkLabel();
        this.lblSalvar = new EddyLinkLabel();
        this.lblCancelar = new EddyLinkLabel();
        this.lblRemover = new EddyLinkLabel();
        this.labPrecatorio = new EddyLinkLabel();
        this.lblObservacao = new EddyLinkLabel();
        this.lblConsultarDA = new EddyLinkLabel();
        this.btnJustificativa = new JButton();
        this.labAjuda1 = new EddyLinkLabel();
        this.txtPrecatorio = new JLabel();
        setPreferredSize(new Dimension(1500, 683));
        // Focus and hide events on the whole form are forwarded to formFocusGained and
        // formComponentHidden. Handlers must tolerate being called before any record is loaded,
        // because these can fire as soon as the panel is shown.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                CompraCad.this.formFocusGained(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                CompraCad.this.formComponentHidden(evt);
            }
        });
        // BorderLayout splits the form into regions. The button bar goes to "South" and the tabbed
        // body goes to "Center", so the body takes all remaining height.
        setLayout(new BorderLayout());
        this.pnlBaixo.setBackground(new Color(255, 255, 255));
        this.btnSalvar.setBackground(new Color(204, 204, 204));
        this.btnSalvar.setFont(new Font("Dialog", 0, 11));
        this.btnSalvar.setMnemonic('F');
        this.btnSalvar.setText("Salvar & Fechar");
        this.btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.btnSalvarActionPerformed(evt);
            }
        });
        this.btnCancelar.setBackground(new Color(204, 204, 204));
        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("Cancelar");
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.btnCancelarActionPerformed(evt);
            }
        });
        this.btnSalvarNovo.setBackground(new Color(204, 204, 204));
        this.btnSalvarNovo.setFont(new Font("Dialog", 0, 11));
        this.btnSalvarNovo.setMnemonic('O');
        this.btnSalvarNovo.setText("Salvar & Novo");
        this.btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.btnSalvarNovoActionPerformed(evt);
            }
        });
        this.lblRequisitante.setFont(new Font("Dialog", 0, 11));
        this.lblRequisitante.setText("Requisitante: <requisitante>");
        this.lblUltimousuario.setFont(new Font("Dialog", 0, 11));
        this.lblUltimousuario.setText("Última modificação feita por: <requisitante>");
        this.btnSalvarSyriria.setBackground(new Color(204, 204, 204));
        this.btnSalvarSyriria.setFont(new Font("Dialog", 0, 11));
        this.btnSalvarSyriria.setMnemonic('F');
        this.btnSalvarSyriria.setText("Salvar Syriria / Observação");
        this.btnSalvarSyriria.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.btnSalvarSyririaActionPerformed(evt);
            }
        });
        GroupLayout pnlBaixoLayout = new GroupLayout(this.pnlBaixo);
        this.pnlBaixo.setLayout(pnlBaixoLayout);
        // Horizontal layout of the bottom bar: the separator spans the full width (preferred 1481,
        // max unbounded). The buttons sit left to right with related gaps. The gap before
        // lblUltimousuario is growable (-1 to 32767), which pushes the two user labels to the
        // right edge. The fixed 187 px gap keeps them apart.
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout
                .createParallelGroup(1)
                .add(this.jSeparator5, -1, 1481, 32767)
                .add(pnlBaixoLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(this.btnSalvarNovo)
                                .addPreferredGap(0)
                                .add(this.btnSalvar)
                                .addPreferredGap(0)
                                .add(this.btnCancelar, -2, 95, -2)
                                .addPreferredGap(0)
                                .add(this.btnSalvarSyriria)
                                .addPreferredGap(0, -1, 32767)
                                .add(this.lblUltimousuario)
                                .add(187, 187, 187)
                                .add(this.lblRequisitante)
                                .addContainerGap()));
        // Vertical layout of the bottom bar: a 2 px separator, then one baseline-aligned row
        // holding every button and label. The trailing container gap may grow, so extra height
        // collects under the row.
        pnlBaixoLayout
                .setVerticalGroup(pnlBaixoLayout
                        .createParallelGroup(1)
                        .add(pnlBaixoLayout.createSequentialGroup()
                                .add(this.jSeparator5, -2, 2, -2)
                                .addPreferredGap(0)
                                .add(pnlBaixoLayout
                                        .createParallelGroup(3)
                                        .add(this.btnSalvar)
                                        .add(this.btnCancelar)
                                        .add(this.btnSalvarNovo)
                                        .add(this.lblRequisitante)
                                        .add(this.lblUltimousuario)
                                        .add(this.btnSalvarSyriria))
                                .addContainerGap(-1, 32767)));
        add(this.pnlBaixo, "South");
        // 1500 x 638 is the preferred body size. It matches the form's 1500 x 683 less the bottom
        // bar, roughly.
        this.pnlCorpoGlobal.setPreferredSize(new Dimension(1500, 638));
        this.tabPrincipal.setPreferredSize(new Dimension(145, 150));
        // Tab switches are forwarded to tabPrincipalStateChanged. Only one tab is added here, so
        // any extra tabs must be added elsewhere for this listener to see a change.
        this.tabPrincipal.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                CompraCad.this.tabPrincipalStateChanged(evt);
            }
        });
        // pnlMain is the scrolled content. A preferred size wider than typical windows makes
        // scrollCompra show a horizontal scrollbar instead of squeezing the fields.
        this.pnlMain.setPreferredSize(new Dimension(1400, 462));
        this.pnlMain.setLayout(new BorderLayout());
        this.pnlCorpo.setBackground(new Color(255, 255, 255));
        this.pnlCorpo.setPreferredSize(new Dimension(1400, 250));
        this.jXTitledPanel1.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
        this.jXTitledPanel1.setFont(new Font("Dialog", 1, 11));
        this.jXTitledPanel1.setTitle("SALDOS");
        this.jXTitledPanel1.setTitleDarkBackground(new Color(0, 0, 153));
        this.jXTitledPanel1.setTitleFont(new Font("Dialog", 1, 11));
        this.jXTitledPanel1.setTitleLightBackground(new Color(153, 204, 255));
        this.jPanel2.setBackground(new Color(255, 255, 255));
        this.jLabel1.setFont(new Font("Dialog", 0, 11));
        this.jLabel1.setForeground(Color.blue);
        this.jLabel1.setText("Orçada:");
        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setForeground(Color.blue);
        this.jLabel3.setText("Saldo:");
        this.labCota1.setFont(new Font("Dialog", 0, 11));
        this.labCota1.setForeground(Color.red);
        this.labCota1.setText("Cota:");
        this.labCota2.setFont(new Font("Dialog", 0, 11));
        this.labCota2.setForeground(Color.red);
        this.labCota2.setText("Saldo:");
        // The four balance fields are read-only and not focusable, so Tab skips them. Their values
        // are only ever set by code, never typed.
        this.txtOrcada.setEditable(false);
        this.txtOrcada.setForeground(new Color(0, 0, 255));
        this.txtOrcada.setFocusable(false);
        this.txtOrcada.setFont(new Font("Dialog", 0, 11));
        this.txtOrcada.setName("");
        this.txtSaldoFicha.setEditable(false);
        this.txtSaldoFicha.setForeground(Color.blue);
        this.txtSaldoFicha.setFocusable(false);
        this.txtSaldoFicha.setFont(new Font("Dialog", 0, 11));
        this.txtSaldoFicha.setName("");
        this.txtCota.setEditable(false);
        this.txtCota.setForeground(Color.red);
        this.txtCota.setFocusable(false);
        this.txtCota.setFont(new Font("Dialog", 0, 11));
        this.txtCota.setName("");
        this.txtSaldoCota.setEditable(false);
        this.txtSaldoCota.setForeground(Color.red);
        this.txtSaldoCota.setFocusable(false);
        this.txtSaldoCota.setFont(new Font("Dialog", 0, 11));
        this.txtSaldoCota.setName("");
        GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
        this.jPanel2.setLayout(jPanel2Layout);
        // Horizontal layout of the SALDOS box: the labels are right-aligned (TRAILING) in two
        // stacks, then the four value fields share one leading column. Each value field has
        // minimum 1 and max unbounded, so the values take whatever width is left.
        jPanel2Layout
                .setHorizontalGroup(jPanel2Layout
                        .createParallelGroup(1)
                        .add(jPanel2Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel2Layout
                                        .createParallelGroup(2)
                                        .add(jPanel2Layout.createSequentialGroup()
                                                .add(jPanel2Layout
                                                        .createParallelGroup(2)
                                                        .add(this.labCota1)
                                                        .add(this.labCota2))
                                                .addPreferredGap(0))
                                        .add(jPanel2Layout.createSequentialGroup()
                                                .add(jPanel2Layout
                                                        .createParallelGroup(2)
                                                        .add(this.jLabel3)
                                                        .add(this.jLabel1))
                                                .add(4, 4, 4)))
                                .add(jPanel2Layout
                                        .createParallelGroup(1)
                                        .add(this.txtOrcada, -2, 1, 32767)
                                        .add(this.txtSaldoFicha, -2, 1, 32767)
                                        .add(this.txtCota, -2, 1, 32767)
                                        .add(this.txtSaldoCota, -2, 1, 32767))
                                .addContainerGap()).add(this.jSeparator1));
        // Vertical order of the SALDOS box: Orçada, Saldo, separator, Cota, Saldo. The gap before
        // the last row can grow, so a taller box pushes the cota balance down rather than
        // spreading every row.
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(1).add(
                jPanel2Layout.createSequentialGroup().addContainerGap()
                        .add(jPanel2Layout.createParallelGroup(3).add(this.jLabel1).add(this.txtOrcada, -2, -1, -2))
                        .addPreferredGap(0)
                        .add(jPanel2Layout.createParallelGroup(3).add(this.txtSaldoFicha, -2, -1, -2).add(this.jLabel3))
                        .addPreferredGap(0).add(this.jSeparator1, -2, 2, -2).addPreferredGap(0)
                        .add(jPanel2Layout.createParallelGroup(3).add(this.txtCota, -2, -1, -2).add(this.labCota1))
                        .addPreferredGap(0, -1, 32767)
                        .add(jPanel2Layout.createParallelGroup(3).add(this.txtSaldoCota, -2, -1, -2)
                                .add(this.labCota2)).addContainerGap(-1, 32767)));
        // JXTitledPanel draws its own title bar. The layout must be installed on
        // getContentContainer(), not on the titled panel itself, or the title would be replaced.
        GroupLayout jXTitledPanel1Layout = new GroupLayout(this.jXTitledPanel1.getContentContainer());
        this.jXTitledPanel1.getContentContainer().setLayout(jXTitledPanel1Layout);
        jXTitledPanel1Layout.setHorizontalGroup(jXTitledPanel1Layout
                .createParallelGroup(1).add(this.jPanel2, -1, -1, 32767));
        jXTitledPanel1Layout.setVerticalGroup(jXTitledPanel1Layout
                .createParallelGroup(1).add(this.jPanel2, -1, -1, 32767));
        this.jPanel1.setOpaque(false);
        this.lblOF.setFont(new Font("Dialog", 0, 11));
        this.lblOF.setText("OF N°:");
        this.jLabel16.setFont(new Font("Dialog", 1, 11));
        this.jLabel16.setForeground(new Color(0, 51, 255));
        this.jLabel16.setText("Data:");
        // The purchase number is display-only. Integer mode with an empty decimal format shows it
        // with no fraction or grouping.
        this.txtNumero.setEditable(false);
        this.txtNumero.setBackground(new Color(250, 250, 250));
        this.txtNumero.setDecimalFormat("");
        this.txtNumero.setFocusable(false);
        this.txtNumero.setFont(new Font("Dialog", 0, 11));
        this.txtNumero.setIntegerOnly(true);
        this.txtNumero.setName("");
        this.jLabel17.setFont(new Font("Dialog", 1, 11));
        this.jLabel17.setText("Tipo compra:");
        this.jLabel35.setFont(new Font("Dialog", 0, 11));
        this.jLabel35.setText("RCMS:");
        // RCMS accepts integers only. On focus loss, txtRcmsFocusLost runs; that is the point
        // where the number entered is acted on.
        this.txtRcms.setBackground(new Color(250, 250, 250));
        this.txtRcms.setDecimalFormat("");
        this.txtRcms.setFont(new Font("Dialog", 0, 11));
        this.txtRcms.setIntegerOnly(true);
        this.txtRcms.setName("ID_RCMS");
        this.txtRcms.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtRcmsFocusLost(evt);
            }
        });
        // Date fields use the mask ##/##/####, so text always has 10 characters with slashes in
        // positions 3 and 6. An untouched field still holds the mask placeholders rather than
        // being empty.
        this.txtData.setBackground(new Color(250, 250, 250));
        this.txtData.setForeground(new Color(0, 51, 255));
        this.txtData.setFont(new Font("Dialog", 1, 11));
        this.txtData.setMask("##/##/####");
        this.txtData.setName("DATA");
        // Both focus loss and Enter (the action event) on the date are routed to handlers. Either
        // path can be the one that commits the date, so both must stay wired.
        this.txtData.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtDataFocusLost(evt);
            }
        });
        this.txtData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.txtDataActionPerformed(evt);
            }
        });
        this.jLabel34.setFont(new Font("Dialog", 0, 11));
        this.jLabel34.setText("Prev. pagto:");
        this.txtVencimento.setBackground(new Color(250, 250, 250));
        this.txtVencimento.setFont(new Font("Dialog", 1, 11));
        this.txtVencimento.setMask("##/##/####");
        this.txtVencimento.setName("VENCIMENTO");
        this.txtTipoCompra.setBackground(new Color(250, 250, 250));
        this.txtTipoCompra.setFont(new Font("Dialog", 1, 11));
        this.txtTipoCompra.setName("TIPO_COMPRA");
        this.jLabel28.setFont(new Font("Dialog", 1, 11));
        this.jLabel28.setText("Sub-elemento:");
        this.jLabel20.setFont(new Font("Dialog", 1, 11));
        this.jLabel20.setForeground(new Color(204, 0, 51));
        this.jLabel20.setText("Ficha N.:");
        this.jLabel36.setFont(new Font("Dialog", 0, 11));
        this.jLabel36.setText("Item Despesa:");
        // The sub-element code mask #.#.##.##.## gives 8 digits, for example 3.3.90.30.01. It is
        // validated on focus loss and also reacts on each key release.
        this.txtCodSubelemento.setBackground(new Color(250, 250, 250));
        this.txtCodSubelemento.setFont(new Font("Dialog", 1, 11));
        this.txtCodSubelemento.setMask("#.#.##.##.##");
        this.txtCodSubelemento.setName("");
        this.txtCodSubelemento.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtCodSubelementoFocusLost(evt);
            }
        });
        // The key-release handler runs on every keystroke, including partial codes. It must accept
        // an incomplete mask.
        this.txtCodSubelemento.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                CompraCad.this.txtCodSubelementoKeyReleased(evt);
            }
        });
        this.txtSubelemento.setBackground(new Color(250, 250, 250));
        this.txtSubelemento.setFont(new Font("Dialog", 1, 11));
        this.txtSubelemento.setName("ID_SUBELEMENTO");
        // Choosing a sub-element in the combo fires txtSubelementoActionPerformed. That also fires
        // when the selection is changed from code, not only by the user.
        this.txtSubelemento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.txtSubelementoActionPerformed(evt);
            }
        });
        // The ficha code is a plain integer, paired with the txtFicha combo. Focus gained and
        // focus lost both have handlers, so code can react before and after editing.
        this.txtCodFicha.setBackground(new Color(250, 250, 250));
        this.txtCodFicha.setForeground(new Color(204, 0, 51));
        this.txtCodFicha.setDecimalFormat("");
        this.txtCodFicha.setFont(new Font("Dialog", 1, 11));
        this.txtCodFicha.setIntegerOnly(true);
        this.txtCodFicha.setName("");
        this.txtCodFicha.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                CompraCad.this.txtCodFichaFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtCodFichaFocusLost(evt);
            }
        });
        this.txtFicha.setBackground(new Color(250, 250, 250));
        this.txtFicha.setFont(new Font("Dialog", 1, 11));
        this.txtFicha.setForeground(new Color(204, 0, 51));
        this.txtFicha.setName("ID_FICHA");
        // The combo's action event also fires on programmatic selection. A handler that itself
        // sets txtCodFicha must avoid re-triggering the focus handler path.
        this.txtFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.txtFichaActionPerformed(evt);
            }
        });
        this.txtDespesa.setBackground(new Color(250, 250, 250));
        this.txtDespesa.setFont(new Font("Dialog", 0, 11));
        this.txtDespesa.setName("ID_META");
        // Unit code mask ##.##.##: 6 digits, e.g. 02.01.03. It sits next to the ficha code in the
        // same row.
        this.txtUnidade.setBackground(new Color(250, 250, 250));
        this.txtUnidade.setForeground(new Color(204, 0, 51));
        this.txtUnidade.setFont(new Font("Dialog", 1, 11));
        this.txtUnidade.setMask("##.##.##");
        this.txtUnidade.setName("");
        this.txtUnidade.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                CompraCad.this.txtUnidadeFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtUnidadeFocusLost(evt);
            }
        });
        this.jLabel40.setFont(new Font("Dialog", 0, 11));
        this.jLabel40.setText("Documento (folha):");
        this.txtDocumento.setBackground(new Color(250, 250, 250));
        this.txtDocumento.setFont(new Font("Dialog", 0, 11));
        this.txtDocumento.setName("DOCUMENTO");
        this.txtDocumento.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtDocumentoFocusLost(evt);
            }
        });
        this.jPanel3.setOpaque(false);
        this.jLabel29.setFont(new Font("Dialog", 0, 11));
        this.jLabel29.setText("Modalidade:");
        this.jLabel25.setFont(new Font("Dialog", 1, 11));
        this.jLabel25.setText("Fornecedor:");
        this.txtModalidade.setBackground(new Color(250, 250, 250));
        this.txtModalidade.setFont(new Font("Dialog", 0, 11));
        this.txtModalidade.setName("ID_MODALIDADE");
        // Modalidade reacts through an ItemListener. Java sends two events per change (DESELECTED
        // then SELECTED), so the handler is called twice per switch.
        this.txtModalidade.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                CompraCad.this.txtModalidadeItemStateChanged(evt);
            }
        });
        this.txtModalidade.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                CompraCad.this.txtModalidadeFocusGained(evt);
            }
        });
        this.jLabel32.setFont(new Font("Dialog", 0, 11));
        this.jLabel32.setText("Licitação:");
        // The licitação and convênio masks are ####/####, i.e. number/year, e.g. 0012/2023.
        this.txtLicitacao.setBackground(new Color(250, 250, 250));
        this.txtLicitacao.setFont(new Font("Dialog", 0, 11));
        this.txtLicitacao.setMask("####/####");
        this.txtLicitacao.setName("ID_LICITACAO");
        this.txtLicitacao.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                CompraCad.this.txtLicitacaoFocusGained(evt);
            }
        });
        this.jLabel33.setFont(new Font("Dialog", 0, 11));
        this.jLabel33.setText("Processo:");
        this.txtFornecedor.setBackground(new Color(250, 250, 250));
        this.txtFornecedor.setFont(new Font("Dialog", 1, 11));
        // The supplier name field has no component name. Only the code field next to it
        // (txtCodFornecedor) carries ID_FORNECEDOR. Typing triggers txtFornecedorKeyReleased on
        // each key.
        this.txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtFornecedorFocusLost(evt);
            }
        });
        this.txtFornecedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                CompraCad.this.txtFornecedorKeyReleased(evt);
            }
        });
        this.txtProcesso.setBackground(new Color(250, 250, 250));
        this.txtProcesso.setFont(new Font("Dialog", 0, 11));
        this.txtProcesso.setName("ID_PROCESSO");
        this.txtProcesso.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                CompraCad.this.txtProcessoFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtProcessoFocusLost(evt);
            }
        });
        this.jLabel22.setFont(new Font("Dialog", 0, 11));
        this.jLabel22.setText("Convênio:");
        this.txtConvenio.setBackground(new Color(250, 250, 250));
        this.txtConvenio.setFont(new Font("Dialog", 0, 11));
        this.txtConvenio.setMask("####/####");
        this.txtConvenio.setName("ID_CONVENIO");
        this.txtConvenio.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                CompraCad.this.txtConvenioFocusGained(evt);
            }
        });
        this.jLabel38.setFont(new Font("Dialog", 0, 11));
        this.jLabel38.setText("Contrato:");
        // The supplier code is an integer-only field. Its focus-loss handler is where the code is
        // turned into the supplier shown beside it.
        this.txtCodFornecedor.setBackground(new Color(250, 250, 250));
        this.txtCodFornecedor.setDecimalFormat("");
        this.txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        this.txtCodFornecedor.setIntegerOnly(true);
        this.txtCodFornecedor.setName("ID_FORNECEDOR");
        this.txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtCodFornecedorFocusLost(evt);
            }
        });
        this.txtContrato.setBackground(new Color(250, 250, 250));
        this.txtContrato.setFont(new Font("Dialog", 0, 11));
        // Contract mask ####/####-########: 16 digits in three groups, e.g. 0001/2023-00000001.
        this.txtContrato.setMask("####/####-########");
        this.txtContrato.setName("ID_CONTRATO");
        this.txtContrato.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                CompraCad.this.txtContratoFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtContratoFocusLost(evt);
            }
        });
        this.jLabel23.setFont(new Font("Dialog", 0, 11));
        this.jLabel23.setText("Ata Registro:");
        // The ata field has no mask, unlike the other document numbers on this row, so free text
        // is accepted.
        this.txtAta.setBackground(new Color(250, 250, 250));
        this.txtAta.setFont(new Font("Dialog", 0, 11));
        this.txtAta.setName("ATA_REGISTRO");
        this.txtAta.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                CompraCad.this.txtAtaFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtAtaFocusLost(evt);
            }
        });
        this.chkOrigem.setBackground(new Color(250, 250, 250));
        this.chkOrigem.setFont(new Font("Dialog", 0, 11));
        this.chkOrigem.setText("Folha de Pagto (Manual)");
        this.chkOrigem.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
        this.jPanel3.setLayout(jPanel3Layout);
        // Horizontal layout of the modalidade/fornecedor/contract block. The first two rows share
        // a right-aligned label column. The supplier name is fixed at 782 px, while the modalidade
        // combo stretches to the same width. The third row starts with a fixed 34 px indent and
        // places contract, convênio, ata, the payroll checkbox, licitação and processo at fixed
        // widths separated by 18 px gaps.
        jPanel3Layout
                .setHorizontalGroup(jPanel3Layout
                        .createParallelGroup(1)
                        .add(jPanel3Layout
                                .createSequentialGroup()
                                .add(jPanel3Layout
                                        .createParallelGroup(2)
                                        .add(1,
                                                jPanel3Layout
                                                        .createSequentialGroup()
                                                        .addContainerGap()
                                                        .add(jPanel3Layout
                                                                .createParallelGroup(2)
                                                                .add(this.jLabel29)
                                                                .add(this.jLabel25))
                                                        .addPreferredGap(0)
                                                        .add(jPanel3Layout
                                                                .createParallelGroup(1)
                                                                .add(jPanel3Layout
                                                                        .createSequentialGroup()
                                                                        .add(this.txtCodFornecedor, -2, 31, -2)
                                                                        .addPreferredGap(0)
                                                                        .add(this.txtFornecedor, -2, 782, -2))
                                                                .add(this.txtModalidade, 0, -1, 32767)))
                                        .add(1,
                                                jPanel3Layout
                                                        .createSequentialGroup()
                                                        .add(34, 34, 34)
                                                        .add(this.jLabel38)
                                                        .addPreferredGap(0)
                                                        .add(this.txtContrato, -2, 85, -2)
                                                        .add(18, 18, 18)
                                                        .add(this.jLabel22)
                                                        .addPreferredGap(0)
                                                        .add(this.txtConvenio, -2, 82, -2)
                                                        .add(18, 18, 18)
                                                        .add(this.jLabel23)
                                                        .addPreferredGap(0)
                                                        .add(this.txtAta, -2, 81, -2)
                                                        .addPreferredGap(0)
                                                        .add(this.chkOrigem)
                                                        .add(18, 18, 18)
                                                        .add(this.jLabel32)
                                                        .addPreferredGap(0)
                                                        .add(this.txtLicitacao, -2, 69, -2)
                                                        .addPreferredGap(0)
                                                        .add(this.jLabel33)
                                                        .addPreferredGap(0)
                                                        .add(this.txtProcesso, -2, 82, -2)))
                                .add(0, 0, 0)));
        // Vertical layout: three baseline rows of 21 px fields. The growable bottom gap absorbs
        // extra height.
        jPanel3Layout
                .setVerticalGroup(jPanel3Layout
                        .createParallelGroup(1)
                        .add(jPanel3Layout
                                .createSequentialGroup()
                                .add(jPanel3Layout
                                        .createParallelGroup(3)
                                        .add(this.txtModalidade, -2, 21, -2)
                                        .add(this.jLabel29))
                                .addPreferredGap(0)
                                .add(jPanel3Layout
                                        .createParallelGroup(3)
                                        .add(this.jLabel25)
                                        .add(this.txtCodFornecedor, -2, 21, -2)
                                        .add(this.txtFornecedor, -2, 21, -2))
                                .addPreferredGap(0)
                                .add(jPanel3Layout
                                        .createParallelGroup(3)
                                        .add(this.txtContrato, -2, 21, -2)
                                        .add(this.txtConvenio, -2, 21, -2)
                                        .add(this.jLabel22)
                                        .add(this.txtAta, -2, 21, -2)
                                        .add(this.jLabel23)
                                        .add(this.jLabel38)
                                        .add(this.chkOrigem)
                                        .add(this.txtLicitacao, -2, 21, -2)
                                        .add(this.jLabel32)
                                        .add(this.txtProcesso, -2, 21, -2)
                                        .add(this.jLabel33)).addContainerGap(-1, 32767)));
        this.jLabel2.setFont(new Font("Dialog", 0, 11));
        this.jLabel2.setText("Data da rcms:");
        this.lblDataRcms.setFont(new Font("Dialog", 0, 11));
        this.lblDataRcms.setForeground(new Color(0, 51, 255));
        this.lblDataRcms.setText("<data>");
        this.chkPassado.setBackground(new Color(255, 255, 255));
        this.chkPassado.setFont(new Font("Dialog", 0, 11));
        this.chkPassado.setText("Entregue ao fornecedor");
        this.chkPassado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.txtVencimento1.setBackground(new Color(250, 250, 250));
        this.txtVencimento1.setFont(new Font("Dialog", 1, 11));
        this.txtVencimento1.setMask("##/##/####");
        this.txtVencimento1.setName("VENCIMENTO_ENTREGA");
        this.jLabel41.setFont(new Font("Dialog", 0, 11));
        this.jLabel41.setText("Prev. entrega:");
        this.chkGerarSyriria.setBackground(new Color(255, 255, 255));
        this.chkGerarSyriria.setFont(new Font("Dialog", 0, 11));
        this.chkGerarSyriria.setText("Gerar Código Syriria");
        this.chkGerarSyriria.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Toggling "Gerar Código Syriria" calls chkGerarSyririaActionPerformed. This fires only on
        // user clicks, not when setSelected is called from code.
        this.chkGerarSyriria.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.chkGerarSyririaActionPerformed(evt);
            }
        });
        this.jLabel14.setFont(new Font("Dialog", 0, 11));
        this.jLabel14.setText("MEM:");
        this.txtMEM.setFont(new Font("Dialog", 0, 11));
        this.txtMEM.setName("MEM");
        // MEM and PCA get a preferred size of 128 x 21, but the layout below overrides their
        // widths (80 and 122 px) and heights (25 px).
        this.txtMEM.setPreferredSize(new Dimension(128, 21));
        this.txtMEM.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtMEMFocusLost(evt);
            }
        });
        this.jLabel15.setFont(new Font("Dialog", 0, 11));
        this.jLabel15.setText("PCA:");
        this.txtPCA.setFont(new Font("Dialog", 0, 11));
        this.txtPCA.setName("PCA");
        this.txtPCA.setPreferredSize(new Dimension(128, 21));
        this.txtPCA.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtPCAFocusLost(evt);
            }
        });
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // Horizontal layout of the main data block, in three stacked sections. Section one holds
        // the number/date, RCMS/prev. pagto, RCMS date/prev. entrega and checkboxes/tipo compra
        // columns. Section two holds the ficha, sub-element and item-despesa rows with MEM and
        // PCA. Section three holds the two separators and jPanel3.
        jPanel1Layout
                .setHorizontalGroup(jPanel1Layout
                        .createParallelGroup(1)
                        .add(jPanel1Layout
                                .createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(1).add(this.jLabel16).add(this.lblOF))
                                .add(7, 7, 7)
                                .add(jPanel1Layout.createParallelGroup(2, false).add(this.txtNumero, 0, 1, 32767)
                                        .add(this.txtData, -1, 73, 32767))
                                .addPreferredGap(0)
                                .add(jPanel1Layout
                                        .createParallelGroup(1)
                                        .add(this.jLabel34)
                                        .add(2,
                                                jPanel1Layout.createSequentialGroup().add(33, 33, 33)
                                                        .add(this.jLabel35))).addPreferredGap(0)
                                .add(jPanel1Layout
                                        .createParallelGroup(1)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(this.txtRcms, -2, 72, -2).add(18, 18, 18).add(this.jLabel2))
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(this.txtVencimento, -2, 72, -2).add(18, 18, 18)
                                                .add(this.jLabel41)))
                                .addPreferredGap(1)
                                .add(jPanel1Layout
                                        .createParallelGroup(1)
                                        .add(jPanel1Layout.createSequentialGroup().add(this.lblDataRcms).add(28, 28, 28)
                                                .add(this.chkPassado).addPreferredGap(0).add(this.chkGerarSyriria))
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(this.txtVencimento1, -2, 72, -2).add(18, 18, 18)
                                                .add(this.jLabel17).addPreferredGap(1)
                                                .add(this.txtTipoCompra, -2, 101, -2))).addContainerGap(-1, 32767))
                        .add(jPanel1Layout
                                .createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(2).add(this.jLabel20).add(this.jLabel36)
                                        .add(this.jLabel28)).addPreferredGap(0)
                                .add(jPanel1Layout
                                        .createParallelGroup(1)
                                        .add(2,
                                                jPanel1Layout.createSequentialGroup()
                                                        .add(this.txtDespesa, 0, -1, 32767).addPreferredGap(0)
                                                        .add(this.jLabel40).addPreferredGap(0)
                                                        .add(this.txtDocumento, -2, 191, -2).add(289, 289, 289))
                                        .add(jPanel1Layout
                                                .createSequentialGroup()
                                                .add(jPanel1Layout
                                                        .createParallelGroup(1, false)
                                                        .add(this.txtCodSubelemento, -1, -1, 32767)
                                                        .add(jPanel1Layout
                                                                .createSequentialGroup()
                                                                .add(this.txtUnidade, -2, 72, -2)
                                                                .addPreferredGap(0)
                                                                .add(this.txtCodFicha, -2, 46, -2))).addPreferredGap(0)
                                                .add(jPanel1Layout
                                                        .createParallelGroup(1, false)
                                                        .add(this.txtFicha, 0, 411, 32767)
                                                        .add(this.txtSubelemento, 0, -1, 32767)).addPreferredGap(0)
                                                .add(this.jLabel14).addPreferredGap(0)
                                                .add(this.txtMEM, -2, 80, -2).addPreferredGap(0)
                                                .add(this.jLabel15).addPreferredGap(0)
                                                .add(this.txtPCA, -2, 122, -2).add(0, 0, 32767))))
                        .add(jPanel1Layout
                                .createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(2, false).add(this.jSeparator7).add(1, this.jSeparator6).add(this.jPanel3, -1, -1, 32767)).add(0, 385, 32767)));
        // Vertical layout: number row, a fixed 9 px, date row, 13 px, separator, ficha/sub-element
        // rows, despesa row, 7 px, separator, then jPanel3, which takes the remaining height.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(1).add(
                jPanel1Layout
                        .createSequentialGroup()
                        .add(jPanel1Layout
                                .createParallelGroup(1)
                                .add(jPanel1Layout.createParallelGroup(3).add(this.lblOF)
                                        .add(this.txtNumero, -2, 21, -2))
                                .add(jPanel1Layout.createParallelGroup(3).add(this.txtRcms, -2, 21, -2)
                                        .add(this.jLabel35).add(this.jLabel2).add(this.lblDataRcms).add(this.chkPassado)
                                        .add(this.chkGerarSyriria))).add(9, 9, 9)
                        .add(jPanel1Layout
                                .createParallelGroup(1)
                                .add(jPanel1Layout.createParallelGroup(3).add(this.txtVencimento1, -2, 21, -2)
                                        .add(this.jLabel41).add(this.jLabel17))
                                .add(jPanel1Layout.createParallelGroup(3).add(this.txtVencimento, -2, 21, -2)
                                        .add(this.jLabel34).add(this.txtTipoCompra, -2, 21, -2))
                                .add(jPanel1Layout.createParallelGroup(3).add(this.jLabel16).add(this.txtData, -2, 21,
                                        -2))).add(13, 13, 13).add(this.jSeparator6, -2, 11, -2)
                        .add(jPanel1Layout
                                .createParallelGroup(1)
                                .add(jPanel1Layout.createParallelGroup(3).add(this.jLabel14)
                                        .add(this.txtMEM, -2, 25, -2).add(this.jLabel15)
                                        .add(this.txtPCA, -2, 25, -2))
                                .add(jPanel1Layout.createParallelGroup(3).add(this.txtCodFicha, -2, 21, -2)
                                        .add(this.txtUnidade, -2, 21, -2).add(this.txtFicha, -2, 21, -2))
                                .add(jPanel1Layout
                                        .createSequentialGroup()
                                        .add(5, 5, 5)
                                        .add(this.jLabel20)
                                        .addPreferredGap(0)
                                        .add(jPanel1Layout.createParallelGroup(3).add(this.txtCodSubelemento, -2, 21, -2)
                                                .add(this.txtSubelemento, -2, 21, -2).add(this.jLabel28)))).addPreferredGap(0)
                        .add(jPanel1Layout.createParallelGroup(3).add(this.jLabel36).add(this.jLabel40)
                                .add(this.txtDocumento, -2, 21, -2).add(this.txtDespesa, -2, 21, -2)).add(7, 7, 7)
                        .add(this.jSeparator7, -2, -1, -2).addPreferredGap(0).add(this.jPanel3, -1, -1, 32767)));
        this.jPanel4.setOpaque(false);
        this.chkReforco.setFont(new Font("Dialog", 0, 11));
        this.chkReforco.setText("Reforço de empenho");
        this.chkReforco.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkAdiantamento.setFont(new Font("Dialog", 0, 11));
        this.chkAdiantamento.setText("Adiantamento");
        this.chkAdiantamento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.lblPrazoEntr.setBackground(new Color(255, 255, 255));
        this.lblPrazoEntr.setForeground(new Color(255, 0, 0));
        this.lblPrazoEntr.setText("<Prazo de entrega>");
        this.lblPrazoEntr.setFont(new Font("Dialog", 1, 11));
        this.lblPrazoEntr.setName("");
        this.lblPrazoEntr.setOpaque(false);
        // The prazo labels act as links. Clicking them calls their handlers; the shown text is
        // placeholder content until code replaces it.
        this.lblPrazoEntr.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CompraCad.this.lblPrazoEntrMouseClicked(evt);
            }
        });
        this.lblPrazoPagto.setBackground(new Color(255, 255, 255));
        this.lblPrazoPagto.setForeground(new Color(255, 0, 0));
        this.lblPrazoPagto.setText("<Previsão de pagamento>");
        this.lblPrazoPagto.setFont(new Font("Dialog", 1, 11));
        this.lblPrazoPagto.setName("");
        this.lblPrazoPagto.setOpaque(false);
        this.lblPrazoPagto.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CompraCad.this.lblPrazoPagtoMouseClicked(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        // Side panel under SALDOS: the two checkboxes and the two link labels are stacked and
        // left-aligned. The entrega label and adiantamento share a column; the pagto label prefers
        // 153 px.
        jPanel4Layout
                .setHorizontalGroup(jPanel4Layout
                        .createParallelGroup(1)
                        .add(jPanel4Layout
                                .createSequentialGroup()
                                .add(jPanel4Layout
                                        .createParallelGroup(1)
                                        .add(this.chkReforco)
                                        .add(jPanel4Layout.createParallelGroup(2, false)
                                                .add(1, this.lblPrazoEntr, -1, -1, 32767)
                                                .add(1, this.chkAdiantamento, -1, -1, 32767))
                                        .add(this.lblPrazoPagto, -1, 153, 32767)).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(1).add(
                jPanel4Layout.createSequentialGroup().add(this.chkReforco).addPreferredGap(0)
                        .add(this.chkAdiantamento).addPreferredGap(0).add(this.lblPrazoEntr, -2, -1, -2)
                        .addPreferredGap(0, -1, 32767).add(this.lblPrazoPagto, -2, -1, -2)));
        // The body row: the data block (jPanel1) takes the free width. SALDOS and the side panel
        // form a second column to its right.
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout
                .createParallelGroup(1)
                .add(2,
                        pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(this.jPanel1, -1, -1, 32767)
                                .addPreferredGap(0)
                                .add(pnlCorpoLayout.createParallelGroup(1).add(this.jXTitledPanel1, -1, -1, 32767)
                                        .add(this.jPanel4, -1, -1, 32767)).addContainerGap()));
        // Vertically, the right column starts 15 px down and keeps its preferred height. jPanel1
        // stretches to the full body height.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout
                .createParallelGroup(1)
                .add(pnlCorpoLayout.createSequentialGroup().add(15, 15, 15).add(this.jXTitledPanel1, -2, -1, -2)
                        .addPreferredGap(0).add(this.jPanel4, -2, -1, -2).addContainerGap(-1, 32767))
                .add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(this.jPanel1, -1, -1, 32767)));
        // The body goes to the top ("North") of pnlMain at its preferred height. The item grid in
        // "Center" gets whatever is left.
        this.pnlMain.add(this.pnlCorpo, "North");
        this.pnlCentro.setBackground(new Color(255, 255, 255));
        this.pnlCentro.setLayout(new BorderLayout());
        this.pnlGrid.setBackground(new Color(255, 255, 255));
        this.pnlGrid.setFont(new Font("Dialog", 1, 11));
        this.pnlGrid.setPreferredSize(new Dimension(786, 212));
        this.scrlItem.setBackground(new Color(250, 250, 250));
        this.jLabel31.setFont(new Font("Dialog", 1, 11));
        this.jLabel31.setForeground(new Color(0, 0, 204));
        this.jLabel31.setText("Total:");
        // The total is read-only and skipped by Tab. Discount and IPI stay editable, and their
        // focus-loss handlers run when either one changes.
        this.txtTotal.setEditable(false);
        this.txtTotal.setBackground(new Color(250, 250, 250));
        this.txtTotal.setForeground(new Color(0, 0, 204));
        this.txtTotal.setFocusable(false);
        this.txtTotal.setFont(new Font("Dialog", 1, 11));
        this.txtTotal.setName("");
        this.jLabel37.setFont(new Font("Dialog", 1, 11));
        this.jLabel37.setForeground(new Color(0, 0, 204));
        this.jLabel37.setText("Desc.:");
        this.txtDesconto.setBackground(new Color(250, 250, 250));
        this.txtDesconto.setForeground(new Color(0, 0, 204));
        this.txtDesconto.setFont(new Font("Dialog", 1, 11));
        this.txtDesconto.setName("VL_DESCONTO");
        this.txtDesconto.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtDescontoFocusLost(evt);
            }
        });
        this.jLabel39.setFont(new Font("Dialog", 1, 11));
        this.jLabel39.setForeground(new Color(0, 0, 204));
        this.jLabel39.setText("IPI/ICMS:");
        this.txtIpi.setBackground(new Color(250, 250, 250));
        this.txtIpi.setForeground(new Color(0, 0, 204));
        this.txtIpi.setFont(new Font("Dialog", 1, 11));
        this.txtIpi.setName("VL_IPI");
        this.txtIpi.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                CompraCad.this.txtIpiFocusLost(evt);
            }
        });
        this.pnlAcoesGrid.setOpaque(false);
        this.btnAdicionar.setBackground(new Color(255, 255, 255));
        this.btnAdicionar.setFont(new Font("Dialog", 0, 11));
        this.btnAdicionar.setMnemonic('A');
        this.btnAdicionar.setText("F9 - Pesquisar material");
        // The button text advertises F9. No key binding is made here, so that shortcut has to be
        // registered elsewhere.
        this.btnAdicionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.btnAdicionarActionPerformed(evt);
            }
        });
        this.btnAdicionar1.setBackground(new Color(255, 255, 255));
        this.btnAdicionar1.setFont(new Font("Dialog", 0, 11));
        // Icons load via getResource on the class loader. A missing image gives null there and
        // ImageIcon throws, so each /img resource must ship with the application.
        this.btnAdicionar1.setIcon(new ImageIcon(getClass().getResource("/img/busca_fornecedor_16.png")));
        this.btnAdicionar1.setMnemonic('A');
        this.btnAdicionar1.setText("Pesquisar fornecedor");
        this.btnAdicionar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.btnAdicionar1ActionPerformed(evt);
            }
        });
        this.jButton1.setBackground(new Color(255, 255, 255));
        this.jButton1.setFont(new Font("Dialog", 0, 11));
        this.jButton1.setIcon(new ImageIcon(getClass().getResource("/img/mao_16.png")));
        this.jButton1.setText("Novo convênio");
        this.jButton1.setToolTipText("Adicionar convênio");
        this.jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.jButton1ActionPerformed(evt);
            }
        });
        this.lblInserir.setBackground(new Color(255, 255, 255));
        this.lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        this.lblInserir.setText("Inserir");
        this.lblInserir.setFont(new Font("Dialog", 0, 11));
        this.lblInserir.setName("");
        this.lblInserir.setOpaque(false);
        this.lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CompraCad.this.lblInserirMouseClicked(evt);
            }
        });
        this.lblAlterar.setBackground(new Color(255, 255, 255));
        this.lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        this.lblAlterar.setText("Alterar");
        this.lblAlterar.setFont(new Font("Dialog", 0, 11));
        this.lblAlterar.setName("");
        this.lblAlterar.setOpaque(false);
        this.lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CompraCad.this.lblAlterarMouseClicked(evt);
            }
        });
        this.lblSalvar.setBackground(new Color(255, 255, 255));
        this.lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        this.lblSalvar.setText("Salvar");
        this.lblSalvar.setFont(new Font("Dialog", 0, 11));
        this.lblSalvar.setName("");
        this.lblSalvar.setOpaque(false);
        this.lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CompraCad.this.lblSalvarMouseClicked(evt);
            }
        });
        this.lblCancelar.setBackground(new Color(255, 255, 255));
        this.lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        this.lblCancelar.setText("Cancelar");
        this.lblCancelar.setFont(new Font("Dialog", 0, 11));
        this.lblCancelar.setName("");
        this.lblCancelar.setOpaque(false);
        this.lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CompraCad.this.lblCancelarMouseClicked(evt);
            }
        });
        this.lblRemover.setBackground(new Color(255, 255, 255));
        this.lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        this.lblRemover.setText("Remover");
        this.lblRemover.setFont(new Font("Dialog", 0, 11));
        this.lblRemover.setName("");
        this.lblRemover.setOpaque(false);
        this.lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CompraCad.this.lblRemoverMouseClicked(evt);
            }
        });
        this.labPrecatorio.setBackground(new Color(255, 255, 255));
        this.labPrecatorio.setIcon(new ImageIcon(getClass().getResource("/img/clip.png")));
        this.labPrecatorio.setText("Anexar Precatório");
        this.labPrecatorio.setFont(new Font("Dialog", 0, 11));
        this.labPrecatorio.setName("");
        this.labPrecatorio.setOpaque(false);
        this.labPrecatorio.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CompraCad.this.labPrecatorioMouseClicked(evt);
            }
        });
        this.lblObservacao.setBackground(new Color(255, 255, 255));
        this.lblObservacao.setIcon(new ImageIcon(getClass().getResource("/img/mark.png")));
        this.lblObservacao.setText("Observação");
        this.lblObservacao.setFont(new Font("Dialog", 0, 11));
        this.lblObservacao.setName("");
        this.lblObservacao.setOpaque(false);
        this.lblObservacao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CompraCad.this.lblObservacaoMouseClicked(evt);
            }
        });
        this.lblConsultarDA.setBackground(new Color(255, 255, 255));
        this.lblConsultarDA.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        this.lblConsultarDA.setText("Consultar D.A.");
        this.lblConsultarDA.setFont(new Font("Dialog", 0, 11));
        this.lblConsultarDA.setName("");
        this.lblConsultarDA.setOpaque(false);
        this.lblConsultarDA.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CompraCad.this.lblConsultarDAMouseClicked(evt);
            }
        });
        this.btnJustificativa.setBackground(new Color(255, 255, 255));
        this.btnJustificativa.setFont(new Font("Dialog", 0, 11));
        this.btnJustificativa.setMnemonic('A');
        this.btnJustificativa.setText("Justificativa Modalidade");
        this.btnJustificativa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CompraCad.this.btnJustificativaActionPerformed(evt);
            }
        });
        GroupLayout pnlAcoesGridLayout = new GroupLayout(this.pnlAcoesGrid);
        this.pnlAcoesGrid.setLayout(pnlAcoesGridLayout);
        // Horizontal layout of the actions: the buttons on one row, the link labels (inserir …
        // consultar D.A.) on another. An unrelated gap separates the grid editing links from the
        // precatório/observação/D.A. links. The trailing gap of at least 576 px keeps the actions
        // left.
        pnlAcoesGridLayout
                .setHorizontalGroup(pnlAcoesGridLayout
                        .createParallelGroup(1)
                        .add(pnlAcoesGridLayout
                                .createSequentialGroup()
                                .add(pnlAcoesGridLayout
                                        .createParallelGroup(1)
                                        .add(pnlAcoesGridLayout
                                                .createSequentialGroup()
                                                .add(this.btnAdicionar)
                                                .addPreferredGap(0)
                                                .add(this.btnAdicionar1)
                                                .addPreferredGap(0)
                                                .add(this.jButton1)
                                                .addPreferredGap(0)
                                                .add(this.btnJustificativa))
                                        .add(pnlAcoesGridLayout
                                                .createSequentialGroup()
                                                .add(this.lblInserir, -2, -1, -2)
                                                .addPreferredGap(0)
                                                .add(this.lblAlterar, -2, -1, -2)
                                                .addPreferredGap(0)
                                                .add(this.lblSalvar, -2, -1, -2)
                                                .addPreferredGap(0)
                                                .add(this.lblCancelar, -2, -1, -2)
                                                .addPreferredGap(0)
                                                .add(this.lblRemover, -2, -1, -2)
                                                .addPreferredGap(1)
                                                .add(this.labPrecatorio, -2, -1, -2)
                                                .addPreferredGap(0)
                                                .add(this.lblObservacao, -2, -1, -2)
                                                .addPreferredGap(0)
                                                .add(this.lblConsultarDA, -2, -1, -2)))
                                .addContainerGap(576, 32767)));
        // Vertically, the link row sits above the button row. The "Novo convênio" button is fixed
        // at 25 px tall.
        pnlAcoesGridLayout
                .setVerticalGroup(pnlAcoesGridLayout
                        .createParallelGroup(1)
                        .add(pnlAcoesGridLayout.createSequentialGroup()
                                .add(pnlAcoesGridLayout.createParallelGroup(3)
                                        .add(this.lblRemover, -2, -1, -2)
                                        .add(this.lblInserir, -2, -1, -2)
                                        .add(this.lblAlterar, -2, -1, -2)
                                        .add(this.lblSalvar, -2, -1, -2)
                                        .add(this.lblCancelar, -2, -1, -2)
                                        .add(this.labPrecatorio, -2, -1, -2)
                                        .add(this.lblObservacao, -2, -1, -2)
                                        .add(this.lblConsultarDA, -2, -1, -2)).addPreferredGap(0)
                                        .add(pnlAcoesGridLayout.createParallelGroup(3)
                                        .add(this.btnAdicionar)
                                        .add(this.btnAdicionar1)
                                        .add(this.jButton1, -2, 25, -2)
                                        .add(this.btnJustificativa))));
        this.labAjuda1.setBackground(new Color(255, 255, 255));
        this.labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        this.labAjuda1.setText("Ajuda");
        this.labAjuda1.setFont(new Font("Dialog", 0, 11));
        this.labAjuda1.setName("");
        this.labAjuda1.setOpaque(false);
        this.labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CompraCad.this.labAjuda1MouseClicked(evt);
            }
        });
        this.txtPrecatorio.setFont(new Font("Dialog", 0, 11));
        this.txtPrecatorio.setForeground(new Color(153, 153, 0));
        GroupLayout pnlGridLayout = new GroupLayout(this.pnlGrid);
        this.pnlGrid.setLayout(pnlGridLayout);
        // Grid panel: the item table spans the full width. Below it are the precatório text, then
        // the actions on the left and the desconto/IPI and total/ajuda pairs on the right. Total
        // and desconto share one column sized by desconto's 81 px.
        pnlGridLayout
                .setHorizontalGroup(pnlGridLayout
                        .createParallelGroup(1)
                        .add(pnlGridLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(pnlGridLayout
                                                .createParallelGroup(1)
                                                .add(pnlGridLayout
                                                        .createSequentialGroup()
                                                        .add(pnlGridLayout
                                                                .createParallelGroup(1)
                                                                .add(2,
                                                                        pnlGridLayout
                                                                                .createSequentialGroup()
                                                                                .add(this.pnlAcoesGrid, -1, -1, 32767)
                                                                                .add(18, 18, 18)
                                                                                .add(pnlGridLayout
                                                                                        .createParallelGroup(2)
                                                                                        .add(this.jLabel37)
                                                                                        .add(this.jLabel31))
                                                                                .addPreferredGap(0)
                                                                                .add(pnlGridLayout
                                                                                        .createParallelGroup(2, false)
                                                                                        .add(1, this.txtTotal, 0, 1, 32767)
                                                                                        .add(1, this.txtDesconto, -2, 81, -2))
                                                                                .addPreferredGap(0)
                                                                                .add(pnlGridLayout
                                                                                        .createParallelGroup(2)
                                                                                        .add(pnlGridLayout
                                                                                                .createSequentialGroup()
                                                                                                .add(this.jLabel39)
                                                                                                .add(6, 6, 6)
                                                                                                .add(this.txtIpi, -2, 81, -2))
                                                                                        .add(this.labAjuda1, -2, -1, -2)))
                                                                .add(this.txtPrecatorio, -1, -1, 32767)).addContainerGap())
                                                .add(2, this.scrlItem))));
        // The item table is fixed at 130 px tall. Everything below it keeps its preferred height.
        pnlGridLayout
                .setVerticalGroup(pnlGridLayout
                        .createParallelGroup(1)
                        .add(pnlGridLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(this.scrlItem, -2, 130, -2)
                                .addPreferredGap(0)
                                .add(this.txtPrecatorio)
                                .addPreferredGap(0)
                                .add(pnlGridLayout
                                        .createParallelGroup(1)
                                        .add(pnlGridLayout
                                                .createSequentialGroup()
                                                .add(pnlGridLayout
                                                        .createParallelGroup(3)
                                                        .add(this.txtIpi, -2, -1, -2)
                                                        .add(this.txtDesconto, -2, -1, -2)
                                                        .add(this.jLabel37)
                                                        .add(this.jLabel39))
                                                .addPreferredGap(0)
                                                .add(pnlGridLayout
                                                        .createParallelGroup(3)
                                                        .add(this.txtTotal, -2, -1, -2)
                                                        .add(this.jLabel31)
                                                        .add(this.labAjuda1, -2, -1, -2)))
                                        .add(this.pnlAcoesGrid, -2, -1, -2)).addContainerGap()));
        this.pnlCentro.add(this.pnlGrid, "Center");
        this.pnlMain.add(this.pnlCentro, "Center");
        // The whole page scrolls as one: pnlMain is the viewport view, and scrollCompra is the
        // only tab.
        this.scrollCompra.setViewportView(this.pnlMain);
        this.tabPrincipal.addTab("Dados da Compra", this.scrollCompra);
        GroupLayout pnlCorpoGlobalLayout = new GroupLayout(this.pnlCorpoGlobal);
        this.pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        // The tabbed pane fills pnlCorpoGlobal in both directions, preferring 1481 x 638 and
        // growing without limit.
        pnlCorpoGlobalLayout.setHorizontalGroup(pnlCorpoGlobalLayout.createParallelGroup(1).add(this.tabPrincipal, -1,
                1481, 32767));
        pnlCorpoGlobalLayout.setVerticalGroup(pnlCorpoGlobalLayout.createParallelGroup(1).add(this.tabPrincipal, -1,
                638, 32767));
        this.tabPrincipal.getAccessibleContext().setAccessibleDescription("");
        add(this.pnlCorpoGlobal, "Center");
    }
}
