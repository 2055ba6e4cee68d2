package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class RCMSCad extends ModeloCadastro
{
    public Acesso acesso;
    private String[] chaveRcms;
    String id_orgao;
    private String id_unidade;
    int id_exercicio;
    private int id_estoque;
    boolean usarFichaDespesa;
    private boolean salvarImprimir;
    private boolean bloqueado;
    public String id_usuario;
    private String rodape;
    private String assinatura;
    private String cargo;
    private String mensagem;
    public boolean administrador;
    private boolean bloquearRcmsDataOf;
    private boolean cotaMensal;
    private boolean cotaAnual;
    private boolean iniciando = true;
    boolean exibirSaldo = true;
    private boolean inserindo;
    private int competencia;
    private boolean exibirFichaGastoFixo;
    private boolean bloquearRcmsAoImprimir;
    boolean itemOrdenarNome;
    private boolean dataServidor;
    private boolean inserirPlaca;
    private boolean verificarLicitaContrato;
    private boolean verificarLicitaContratoSalvo;
    private boolean verificarItensLicitacao;
    private boolean verificarItensLicitacaoSalvo;
    RCMSItens itens;
    RCMSCotacao cotacao;
    private boolean arredondarItens;
    private boolean iniciado = false;
    private boolean naoVerificarAta;
    private boolean naoVerificarAtaSalvo;
    private boolean bloquearPrazo;
    private boolean habilitarJustificativaCompra;
    private boolean habilitarJustificativaCotacao;
    public boolean autorizaDispensaLicitacao;
    private boolean desabilitaPesquisaFornecedor;
    private boolean materialNoServico;
    private boolean usarFichaDespesaControle;
    private boolean exigirEmailFornecedor;
    private boolean exibirAvisoMaterialSemVinculoCatalogo;
    private final List<String[]> cotacoes;
    private boolean bloquearTotal;

    private void proximoFoco(char tecla)
    {
        if (tecla == '\n')
        {
            validaVencimentoAta();
            Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    public RCMSCad(Acesso acesso, final String[] chave, final String id_orgao, final int id_exercicio,
                   final int id_estoque, final boolean usarFichaDespesa,
                   boolean salvarImprimir, String rodape, String id_usuario, String id_unidade,
                   boolean administrador, boolean cotaMensal, final String assinatura, final String cargo, final boolean cotaAnual, final int competencia,
                   final boolean exibirFichaGastoFixo, final boolean bloquearRcmsAoImprimir,
                   final boolean itemOrdenarNome, final boolean dataServidor, final String mensagem, final boolean bloquearRcmsDataOf,
                   final boolean inserirPlaca, final boolean verificarLicitaContrato, final boolean verificarItensLicitacao, final boolean naoVerificardDataContrato,
                   final boolean prazoPgto, final boolean arredondarItens, final boolean naoVerificarAta, final boolean bloquearPrazo, final int idSiops, final boolean habilitarJustificativaCompra, boolean exigirEmailFornecedor, final boolean habilitarJustificativaCotacao, final boolean autorizaDispensaLicitacao)
    {
        super(acesso, "RCMS", new String[]{"ID_RCMS", "ID_EXERCICIO", "ID_ORGAO"}, null);
        this.acesso = acesso;
        this.chaveRcms = chave;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_estoque = id_estoque;
        this.id_unidade = id_unidade;
        this.usarFichaDespesa = usarFichaDespesa;
        this.salvarImprimir = salvarImprimir;
        this.administrador = administrador;
        this.cotaMensal = cotaMensal;
        this.rodape = rodape;
        this.assinatura = assinatura;
        this.cargo = cargo;
        this.mensagem = mensagem;
        this.id_usuario = id_usuario;
        this.cotaAnual = cotaAnual;
        this.competencia = competencia;
        this.exibirFichaGastoFixo = exibirFichaGastoFixo;
        this.bloquearRcmsAoImprimir = bloquearRcmsAoImprimir;
        this.bloquearRcmsDataOf = bloquearRcmsDataOf;
        this.itemOrdenarNome = itemOrdenarNome;
        this.dataServidor = dataServidor;
        this.inserirPlaca = inserirPlaca;
        this.verificarLicitaContrato = verificarLicitaContrato;
        this.verificarLicitaContratoSalvo = verificarLicitaContrato;
        this.verificarItensLicitacao = verificarItensLicitacao;
        this.verificarItensLicitacaoSalvo = verificarItensLicitacao;
        this.arredondarItens = arredondarItens;
        this.naoVerificarAta = naoVerificarAta;
        this.naoVerificarAtaSalvo = naoVerificarAta;
        this.bloquearPrazo = bloquearPrazo;
        this.habilitarJustificativaCompra = habilitarJustificativaCompra;
        this.usarFichaDespesaControle = usarFichaDespesa;
        this.exigirEmailFornecedor = exigirEmailFornecedor;
        this.habilitarJustificativaCotacao = habilitarJustificativaCotacao;
        this.autorizaDispensaLicitacao = autorizaDispensaLicitacao;

        final String[] chave_ = chave;
        final boolean usarFichaDespesa_ = usarFichaDespesa;
        // Carrega a tela em segundo plano enquanto o diálogo de progresso é exibido
        DlgProgresso dlg = new DlgProgresso((Frame) getTopLevelAncestor(), true)
        {
            @Override
            public void setVisible(boolean b)
            {
                if (b)
                {
                    // The worker thread starts only when the dialog is shown; the dialog is modal,
                    // so the constructor blocks at setVisible(true) until the finally block
                    // disposes it, which means every field built by initComponents exists before
                    // the code after the dialog runs.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                RCMSCad.this.initComponents();
                                // Exercises before 2013 use the shorter subelement code; from 2013
                                // on the code gains a three-digit level, e.g. 3.3.90.30.01.001
                                // instead of 3.3.90.30.01.
                                if (id_exercicio < 2013)
                                    txtCodSubelemento.setMask("#.#.##.##.##");
                                else
                                    txtCodSubelemento.setMask("#.#.##.##.##.###");

                                if (usarFichaDespesa_)
                                {
                                    // Tab index 3 is the licitation-import tab; it is disabled
                                    // whenever the expense sheet drives the requisition.
                                    tabPrincipal.setEnabledAt(3, false);
                                    txtConvenio.setEditable(false);
                                }
                                if (dataServidor)
                                    txtData.setEditable(false);

                                // Must run after initComponents, since setChaveValor reads the key
                                // and refreshes the message shown on the form.
                                setChaveValor(chave_);
                                btnSalvarSomente.setVisible(false);
                                setRoot(pnlCorpo);

                                preencherCombos();
                                if (inserirPlaca)
                                {
                                    lbPlaca.setVisible(true);
                                    txtPlaca.setVisible(true);
                                }
                                else
                                {
                                    lbPlaca.setVisible(false);
                                    txtPlaca.setVisible(false);
                                }

                                txtJustificativa.setVisible(habilitarJustificativaCompra);
                                jLabel29.setVisible(habilitarJustificativaCompra);

                                // Items and quotation panels are created after the combos are
                                // filled and before the record is loaded, because loading fills
                                // their tables.
                                itens = new RCMSItens(RCMSCad.this);
                                itens.setVerificarItensLicitacao(verificarItensLicitacao);
                                itens.setExibirAvisoMaterialSemVinculoCatalogo(exibirAvisoMaterialSemVinculoCatalogo);
                                itens.setNaoVerificarAta(naoVerificarAta);
                                pnlItens.add(itens, "Center");
                                cotacao = new RCMSCotacao(RCMSCad.this, arredondarItens);
                                // Balance is checked in the quotation only when the sheet is in
                                // use and the quotation is not tied to a process.
                                cotacao.setVerificarSaldo(!chkCotacaoProcesso.isSelected() && usarFichaDespesa_);
                                cotacao.setIsInsercao(isInsercao());
                                cotacao.setBloquearTotal(bloquearTotal);
                                pnlCotacao.add(cotacao, "Center");
                                if (isInsercao())
                                {
                                    chkAguardandoGabinete.setSelected(true);
                                    novoRegistro();
                                    setData();
                                }
                                else
                                {
                                    // The contract mask is removed while the stored values are
                                    // loaded, so a value that does not fit the mask is not
                                    // rejected; the text is then reapplied under the mask so it is
                                    // reformatted.
                                    String maskContrato = txtContrato.getMask();
                                    txtContrato.setMask(null);

                                    inserirValoresCampos();

                                    String id_contrato = txtContrato.getText().trim();
                                    txtContrato.setText("");

                                    txtContrato.setMask(maskContrato);
                                    txtContrato.setText(id_contrato);

                                    itens.preencherTabelaItem();
                                    exibirFornecedores(false);
                                    cotacao.atualizarCotacao();

                                    // The number shown is the first key element, the RCMS id.
                                    txtNumero.setText(chave_[0]);
                                    chkServicoActionPerformed(null);

                                    if (usarFichaDespesa_)
                                    {
                                        String ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
                                        mostrarSiops(ficha);
                                    }
                                }

                                // A record being edited with a process quotation keeps
                                // authorization locked; in every other case the process flag is
                                // cleared and authorization is reenabled.
                                if (Alteracao() && (chkCotacaoProcesso.isSelected()))
                                {
                                    chkAutorizado.setEnabled(false);
                                }
                                else
                                {
                                    chkCotacaoProcesso.setSelected(false);
                                    chkAutorizado.setEnabled(true);
                                }
                                // Flags are set only after loading so that listeners fired during
                                // loading see iniciando as true.
                                inserindo = isInsercao();

                                iniciando = false;

                                chkServico.setVisible(!usarFichaDespesa_);
                                possuiGruposDeServico();

                                // On insertion there is no saved sheet yet, so the balance is
                                // computed only for existing records.
                                if (!isInsercao())
                                    calcularSaldo();
                                verificaCamposJustificativa();
                                preencherDadosResponsavelCotacao();
                            }
                            finally
                            {
                                // Hiding and reshowing forces the form to lay out again with the
                                // panels added by the worker thread; this runs in finally so the
                                // progress dialog is always closed even when loading throws.
                                RCMSCad.this.setVisible(false);
                                RCMSCad.this.setVisible(true);
                                preencherMascaraAta();
                                btnDialogEmail.setVisible(false);
                                dispose();
                            }
                        }
                    }.start();
                }

                super.setVisible(b);
            }
        };

        dlg.getLabel().setText("Obtendo informações...");
        dlg.setIndeterminado(true);
        dlg.setVisible(true);

        iniciado = true;

        jLabel27.setVisible(false);
        comboReserva.setVisible(false);

        jLabel14.setVisible(false);
        txtMEM.setVisible(false);

        jLabel15.setVisible(false);
        txtPCA.setVisible(false);

        chkImpressaoAutorizada.setVisible(administrador || isUsuarioAutorizado(id_usuario));

        cotacoes = getCotacoes();

        lblImportarRCMS.setVisible(isInsercao());

        // Unlock is shown to ADMIN only when the record is blocked, and to SUPERVISOR or EDDYDATA
        // users always; the tests are substring matches on the user name.
        if (((bloqueado && acesso.getUsuario().contains("ADMIN")) || acesso.getUsuario().contains("SUPERVISOR") || acesso.getUsuario().contains("EDDYDATA")))
        {
            btnDesbloquear.setVisible(true);
        }

        btnFormularioOBras.setPreferredSize(new Dimension(30, 10));
        btnFormularioOBras.revalidate();
        btnFormularioOBras.repaint();
    }

    /**
     * Shows the justification fields only when the saved record already has text in them; a new
     * record (no key) hides both. The cotação field also needs habilitarJustificativaCotacao.
     */
    private void verificaCamposJustificativa()
    {
        boolean exibir_cotacao = false;
        boolean exibir_compra = false;

        try
        {
            if (chaveRcms != null && chaveRcms.length > 0)
            {
                // Key order is ID_RCMS, ID_EXERCICIO, ID_ORGAO, the same order passed to the
                // superclass.
                String sql = "SELECT JUSTIFICATIVA_COTACAO, JUSTIFICATIVA FROM RCMS WHERE ID_RCMS = " + chaveRcms[0] + " AND ID_EXERCICIO = " + chaveRcms[1] + " AND ID_ORGAO = " + chaveRcms[2];
                EddyDataSource.Query qry = acesso.newQuery(sql);
                if (qry.next())
                {
                    // A null column here throws, which is caught below and reported as an error,
                    // leaving both fields hidden.
                    exibir_cotacao = !qry.getString("JUSTIFICATIVA_COTACAO").equals("");
                    exibir_compra = !qry.getString("JUSTIFICATIVA").equals("");
                }

                acesso.getConexao().close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Util.mensagemErro("Erro ao verificar Justificativa da Cotação");
        }

        boolean exibir_campo = (habilitarJustificativaCotacao && exibir_cotacao);
        lbJustificativaCotacao.setVisible(exibir_campo);
        txtJustificativaCotacao.setVisible(exibir_campo);

        txtJustificativa.setVisible(exibir_compra);
        jLabel29.setVisible(exibir_compra);
    }

    public boolean isDesabilitaPesquisaFornecedor()
    {
        return desabilitaPesquisaFornecedor;
    }

    public void setDesabilitaPesquisaFornecedor(boolean desabilitaPesquisaFornecedor)
    {
        this.desabilitaPesquisaFornecedor = desabilitaPesquisaFornecedor;
    }

    /**
     * Returns true only when the profile with this id is named exactly ADIANTAMENTO; an unknown id
     * gives false.
     */
    public static boolean getPerfil(Acesso acesso, int id)
    {
        String sql = "SELECT NOME FROM USUARIO_PERFIL\nWHERE ID_PERFIL = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            if (qry.getString(1).equals("ADIANTAMENTO"))
            {
                return true;
            }
            return false;
        }
        return false;
    }

    protected void eventoF1()
    {
        tabPrincipal.setSelectedIndex(0);
    }

    protected void eventoF2()
    {
        tabPrincipal.setSelectedIndex(1);
    }

    protected void eventoF3()
    {
        tabPrincipal.setSelectedIndex(2);
    }

    /**
     * F4 switches to tab 3 only while the licitation-import panel is visible.
     */
    protected void eventoF4()
    {
        if (pnlImportarLicitacao.isVisible())
        {
            tabPrincipal.setSelectedIndex(3);
        }
    }

    protected void eventoF5()
    {
        tabPrincipal.setSelectedIndex(4);
    }

    /**
     * F6 adds a supplier only from the first tab and only when the button is usable.
     */
    protected void eventoF6()
    {
        if (btnAdicionarFornecedor.isVisible() && btnAdicionarFornecedor.isEnabled() && tabPrincipal.getSelectedIndex() == 0)
        {
            btnAdicionarFornecedorActionPerformed(null);
        }
    }

    public void setExibirSaldo(boolean exibirSaldo)
    {
        this.exibirSaldo = exibirSaldo;
    }

    private String cache_estoque = null;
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
    private EddyNumericField txtSaldoFicha;
    private JComboBox txtStatus;
    public JComboBox txtSubelemento;
    private JComboBox txtTipo;
    private JTextField txtUnidade;

    /**
     * The stock id is resolved once and cached as text. A new record uses the id given to the
     * constructor; a saved record takes the stock of any of its items that has one, falling back
     * to the constructor value when none has.
     */
    int getIdEstoque()
    {
        if (cache_estoque != null)
            return Integer.parseInt(cache_estoque);

        if (isInsercao())
        {
            cache_estoque = id_estoque + "";
            return id_estoque;
        }
        else
        {
            String sql = "SELECT FIRST 1 ID_ESTOQUE FROM RCMS_ITEM WHERE ID_RCMS = " + chaveRcms[0] + " AND ID_EXERCICIO = " + chaveRcms[1] + " AND ID_ORGAO = " + chaveRcms[2] + " AND ID_ESTOQUE IS NOT NULL";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next())
            {
                cache_estoque = qry.getInt(1) + "";
                return qry.getInt(1);
            }
            else
            {
                cache_estoque = id_estoque + "";
                return id_estoque;
            }
        }
    }

    @Override
    public void setChaveValor(String[] chave)
    {
        super.setChaveValor(chave);
        // A null key clears the RCMS id; otherwise the first element must parse as an integer.
        if (chave != null)
        {
            setId_rcms(Integer.parseInt(chave[0]));
            atualizarMensagem();
        }
        else
        {
            setId_rcms(null);
        }
    }

    /**
     * Passing true locks the licitation fields and forces the modality to DISPENSA (id 5); passing
     * false unlocks them without changing the modality.
     */
    public void bloqueioLicitacao(boolean b)
    {
        txtContrato.setEditable(!b);
        txtLicitacao.setEditable(!b);
        txtProcesso.setEditable(!b);

        if (b)
        {
            txtModalidade.setSelectedItem(new CampoValor("DISPENSA", "5"));
        }

        txtModalidade.setEnabled(!b);
    }

    /**
     * Sets materialNoServico when at least one stock group is marked as service; SQL errors are
     * rethrown unchecked.
     */
    public void possuiGruposDeServico()
    {
        try
        {
            String c = "SELECT COUNT(*) FROM ESTOQUE_GRUPO WHERE SERVICO = 'S' ";
            ResultSet rs = acesso.createStatement().executeQuery(c);
            rs.next();
            try
            {
                materialNoServico = rs.getInt(1) > 0;
            }
            finally
            {
                // Closing the statement also closes the result set it produced.
                rs.getStatement().close();
            }
        }
        catch (SQLException ex)
        {
            throw new RuntimeException(ex);
        }
    }
}
