package comum.compra;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import comum.DlgBuscaPrecatorio;
import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;
import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import java.sql.PreparedStatement;
import javax.swing.JPanel;
import java.awt.Window;
import java.util.Vector;
import java.math.BigDecimal;
import java.math.RoundingMode;
import comum.DlgBuscaReferencia;
import comum.cadastro.Despesa;
import comum.rcms.RCMSItens;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import comum.DlgBuscaMaterial;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.sql.Types;
import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import comum.DlgImprimirCompra;
import comum.cadastro.ConvenioCad;
import relatorio.RptOrdem;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

public class CompraCad extends ModeloCadastro {
    /**
     * SQL que retorna a tabela de items da ordem de fornecimento.
     */
    private String sql_tabela;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel lblDataRcms;
    private JLabel lblRequisitante;
    private JLabel lblUltimousuario;
    public JTextField txtPCA;
    private JTabbedPane tabPrincipal;
    private JButton btnSalvarNovo;
    private JButton btnSalvarSyriria;
    private JLabel lblOF;

    /**
     * Combo item that also carries the despesa code, because the stored value is the ID_REGDESPESA
     * and the code is needed separately, for example to check subelementoServico.
     */
    private class Valor extends eddydata.sql.Valor {        
        private String despesa;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public Valor(Object valor, String alias) {
            super(valor, alias);
        }

        public Valor() {
            super();
        }
    }

    /**
     * Holds one item line of the OF with quantity, unit price and total kept apart; the total is
     * stored as given and is not recalculated from the other two.
     */
    private class ItemOF {

        private int idItemCompra;
        private double quantidade;
        private double vlUnitario;
        private double vlTotal;
        private String descricao;

        public int getIdItemCompra() {
            return idItemCompra;
        }

        public void setIdItemCompra(int idItemCompra) {
            this.idItemCompra = idItemCompra;
        }

        public double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(double quantidade) {
            this.quantidade = quantidade;
        }

        public double getVlUnitario() {
            return vlUnitario;
        }

        public void setVlUnitario(double vlUnitario) {
            this.vlUnitario = vlUnitario;
        }

        public double getVlTotal() {
            return vlTotal;
        }

        public void setVlTotal(double vlTotal) {
            this.vlTotal = vlTotal;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }
    }

    private ModeloCadastro.TipoOperacao operacao;

    //Atributos Globais
    private Acesso acesso;
    private Callback callback;
    /**
     * True while a handler fills a combo from a typed code. The combo's action listener checks it
     * and does nothing, which keeps the code field and the combo from setting each other in a
     * loop.
     */
    private boolean mudando_valor = false;
    private boolean fornecedor_encontrado = false;
    // Identifica se o formulário do item da compra está sendo iniciado para evitar
    // realizar verificações enquanto o usuário não recebe o controle da operação.
    private boolean iniciando = true;

    // <editor-fold defaultstate="collapsed" desc=" LISTAGEM ">
    public int id_compra;
    private boolean somenteLeitura = false;
    private double vl_desconto = 0;// valor de desconto da compra
    private double vl_ipi = 0;
    private boolean inserindoPrimeiroItem;
    private boolean calcularSaldosAoSelecionarFicha = true;
    private boolean iniciandoTabela = false;
    private boolean temporario = false;
    /**
     * Despesa codes of subelementos whose MATERIAL flag is not 'S'. buscarMaterial uses them to
     * accept only service groups.
     */
    private Set<String> subelementoServico = new HashSet<String>();
    private Color corDesabilitado = new Color(220, 220, 220);
    private int competencia;
    
    // Campos utilizados nos métodos que calculam os saldos da compra.
    public String id_orgao;
    public int id_exercicio;
    private String id_unidade;
    private boolean salvarImprimir;
    private String login;
    Boolean cadMEMPCA;
    private boolean importarRCMS_OF;
    private boolean bloquearMes;
    private int mes;
    public boolean AlteracaoPrev;
    public boolean cotaMensal;
    public boolean cotaAnual;
    public boolean bloquearCota = false;
    private boolean usaLimiteMes;
    private double vlLimiteMes;
    public int id_estoque;
    private String rodape;
    private String ofLabel = "OF";
    private ValorMedioMaterial valorMedioMaterial;
    private boolean verificarItensLicitacao;
    private DlgBuscaPrecatorio.Precatorio precatorio;
    
    // Evita realizar a atualização da ficha da compra cada vez que for validar o campo valor.
    private boolean fichaPreenchida;
    private boolean utilizarCondPgto;
    private boolean modelo2OF;
    private boolean variasAssinaturas;
    private boolean entregaOf;
    private boolean prazoPgto;
    private boolean verificarDadosProcesso;
    private boolean bloquearFornecedor;
    private Date dataRcms;
    private boolean compraAuto;
    private boolean materialNoServico;
    private CompraSyriria compraSyriria;
    private double valorUfesp;
    private boolean salvarSyriria = true;
    /**
     * Static, so these values are shared by every open form, not kept per instance.
     */
    static Integer prev_pagamento, prev_entrega;
    /**
     * Each RCMS number that went through the supplier dialog during an insert is appended here.
     * Repeats are kept, so the list can hold the same id more than once.
     */
    List<Integer> rcms_restaurar = new ArrayList<>();
    private boolean bloquearPrazo;
    private OFImportarLicitacao ofImportarLicitacao;
    // Total da ordem de fornecimento acertado a partir dos itens registrados
    // para a compra.
    private double total_of = 0;
    private boolean naoVerificarDadosContrato;
    // Indica se o aviso de penalidade do fornecedor deve ou não ser exibido.
    private boolean exibirAvisoPenalidade;
    /**
     * Original values of the items changed during an edit; cancelar() writes them back only when
     * the operation is alteracao.
     */
    private List<ItemOF> itensOF = new ArrayList();
    public EddyLinkLabel lblPrazoEntr;
    public EddyLinkLabel lblPrazoPagto;
    public JTextField txtMEM;

    private boolean bloqMovimentoAntesForn = false;
    private String usuario_alteracao = "";
    private boolean consulta = false;

    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtAta;

    /**
     * Formulário para digitação do código do subelemento.
     */
    private EddyFormattedTextField txtCodSubelemento;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtUnidade;
    
    // Campos que irão para o banco
    private CampoValor campoId_compra;
    private CampoValor campoId_exercicio;
    private CampoValor campoId_orgao;
    private CampoValor campoExcluida;
    private CampoValor campoOperador;
    private CampoValor campoReforco;
    private CampoValor campoPassado;
    private CampoValor campoAdiantamento;
    private CampoValor campoNum_acao;
    private CampoValor campoNum_precatorio;
    private CampoValor campoObservacao;
    private CampoValor campoJustificaModalidade;
    private CampoValor campoId_prazo_entrega;
    private CampoValor campoId_prazo_pgto;
    private CampoValor campoOrigem;
    private CampoValor campoSyririaProcesso;

    public ModeloCadastro.TipoOperacao getOperacao() {
        return operacao;
    }

    /**
     * Kept for callers that do not pass entregaOf; prefer the constructor below.
     */
    @Deprecated
    public CompraCad(final Acesso acesso, String[] valorChavePrimaria, boolean consulta,
            int competencia,
            String id_orgao,
            int id_exercicio,
            String id_unidade,
            boolean salvarImprimir,
            String login,
            boolean importarRCMS_OF,
            boolean bloquearMes,
            int mes,
            boolean cotaMensal,
            boolean cotaAnual,
            int id_estoque, String rodape,
            boolean usaLimiteMes, double vlLimiteMes, boolean verificarItensLicitacao, boolean utilizarCondPgto,
            boolean modelo2OF, boolean prazoPgto, boolean bloquearFornecedor,
            boolean variasAssinaturas) {
        super(acesso);

        this.acesso = acesso;
        this.competencia = competencia;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_unidade = id_unidade;
        this.salvarImprimir = salvarImprimir;
        this.login = login;
        this.importarRCMS_OF = importarRCMS_OF;
        this.bloquearMes = bloquearMes;
        this.mes = mes;
        this.cotaMensal = cotaMensal;
        this.cotaAnual = cotaAnual;
        this.id_estoque = id_estoque;
        this.rodape = rodape;
        this.usaLimiteMes = usaLimiteMes;
        this.vlLimiteMes = vlLimiteMes;
        this.verificarItensLicitacao = verificarItensLicitacao;
        this.utilizarCondPgto = utilizarCondPgto;
        this.modelo2OF = modelo2OF;
        this.prazoPgto = prazoPgto;
        this.bloquearFornecedor = bloquearFornecedor;
        this.variasAssinaturas = variasAssinaturas;
        // This constructor has no entregaOf parameter, so it is always false here.
        entregaOf = false;
        // Base item query filtered only by exercicio and orgao; TOTAL is read from the stored
        // VALOR column. Further conditions are expected to be appended after the trailing newline.
        sql_tabela = "SELECT IC.QUANTIDADE, IC.ID_MATERIAL, IC.UNIDADE, \n"
                + "               IC.DESCRICAO, IC.VL_UNITARIO, IC.VALOR AS TOTAL, \n"
                + "               IC.ID_REFERENCIA, IC.ID_ITEMCOMPRA, \n"
                + "               IC.ID_COMPRA, IC.ID_EXERCICIO, IC.ID_ORGAO\n"
                + "FROM COMPRA_ITEM IC \n"
                + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = IC.ID_MATERIAL \n"
                + "WHERE IC.ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND IC.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n";

        valorMedioMaterial = new ValorMedioMaterial(id_orgao, id_exercicio);

        initComponents();

        lblPrazoEntr.setText("Alterar o prazo de Entrega");
        lblPrazoPagto.setText("Alterar a previsao de Pagamento");

        lblRequisitante.setText("");
        lblUltimousuario.setText("");
        lblDataRcms.setText("nenhuma");

        jLabel14.setVisible(false);
        txtMEM.setVisible(false);

        jLabel15.setVisible(false);
        txtPCA.setVisible(false);

        txtUnidade.setEnabled(id_unidade == null || id_unidade.length() == 0);

        if (id_exercicio < 2013) {
            txtCodSubelemento.setMask("#.#.##.##.##");
        } else {
            txtCodSubelemento.setMask("#.#.##.##.##.###");
        }

        // operacao is still null at this point, since it is only set during iniciarCadastro;
        // setOperacao below updates it afterwards.
        this.compraSyriria = new CompraSyriria(acesso, this.getTransacao(), valorChavePrimaria, id_orgao, id_exercicio, operacao, this.login);

        tabPrincipal.add("SYRIRIA", this.compraSyriria);

        iniciarCadastro(valorChavePrimaria, consulta);
        preencherPrev();

        this.compraSyriria.setOperacao(operacao);

        preencherMascaraAta();

        this.btnSalvarSyriria.setVisible(false);
    }

    /**
     * Same setup as the deprecated constructor plus the entregaOf flag; MEM and PCA fields are not
     * hidden here.
     */
    public CompraCad(final Acesso acesso, String[] valorChavePrimaria, boolean consulta,
            int competencia,
            String id_orgao,
            int id_exercicio,
            String id_unidade,
            boolean salvarImprimir,
            String login,
            boolean importarRCMS_OF,
            boolean bloquearMes,
            int mes,
            boolean cotaMensal,
            boolean cotaAnual,
            int id_estoque, String rodape,
            boolean usaLimiteMes, double vlLimiteMes, boolean verificarItensLicitacao, boolean utilizarCondPgto,
            boolean modelo2OF, boolean prazoPgto, boolean bloquearFornecedor,
            boolean variasAssinaturas, boolean entregaOf) {

        super(acesso);

        this.acesso = acesso;
        this.competencia = competencia;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_unidade = id_unidade;
        this.salvarImprimir = salvarImprimir;
        this.login = login;
        this.importarRCMS_OF = importarRCMS_OF;
        this.bloquearMes = bloquearMes;
        this.mes = mes;
        this.cotaMensal = cotaMensal;
        this.cotaAnual = cotaAnual;
        this.id_estoque = id_estoque;
        this.rodape = rodape;
        this.usaLimiteMes = usaLimiteMes;
        this.vlLimiteMes = vlLimiteMes;
        this.verificarItensLicitacao = verificarItensLicitacao;
        this.utilizarCondPgto = utilizarCondPgto;
        this.modelo2OF = modelo2OF;
        this.prazoPgto = prazoPgto;
        this.bloquearFornecedor = bloquearFornecedor;
        this.variasAssinaturas = variasAssinaturas;
        this.entregaOf = entregaOf;
        // Unlike the older constructor, TOTAL here is computed as quantity times unit price
        // instead of read from the stored VALOR column.
        sql_tabela = "SELECT IC.QUANTIDADE, IC.ID_MATERIAL, IC.UNIDADE, \n"
                + "               IC.DESCRICAO, IC.VL_UNITARIO, IC.QUANTIDADE * IC.VL_UNITARIO AS TOTAL, \n"
                + "               IC.ID_REFERENCIA, IC.ID_ITEMCOMPRA, \n"
                + "               IC.ID_COMPRA, IC.ID_EXERCICIO, IC.ID_ORGAO\n"
                + "FROM COMPRA_ITEM IC \n"
                + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = IC.ID_MATERIAL \n"
                + "WHERE IC.ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND IC.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n";

        valorMedioMaterial = new ValorMedioMaterial(id_orgao, id_exercicio);

        initComponents();
        
        lblPrazoEntr.setText("Alterar o prazo de Entrega");
        lblPrazoPagto.setText("Alterar a previsao de Pagamento");

        lblRequisitante.setText("");
        lblUltimousuario.setText("");
        lblDataRcms.setText("nenhuma");

        // The unit can only be edited when no fixed unit was passed in; null and empty string are
        // treated the same.
        txtUnidade.setEnabled(id_unidade == null || id_unidade.length() == 0);

        // Exercises before 2013 use the shorter subelement code without the last three-digit
        // group.
        txtCodSubelemento.setMask(id_exercicio < 2013 ? "#.#.##.##.##" : "#.#.##.##.##.###");

        // Needs getTransacao(), so it must come after super(acesso).
        this.compraSyriria = new CompraSyriria(acesso, this.getTransacao(), valorChavePrimaria, id_orgao, id_exercicio, operacao, this.login);

        tabPrincipal.add("SYRIRIA", this.compraSyriria);

        // Loads or prepares the record and sets operacao; compraSyriria was built before this with
        // operacao still unset, hence the setOperacao call that follows.
        iniciarCadastro(valorChavePrimaria, consulta);
        preencherPrev();
        // Called after iniciarCadastro so the ata field already holds the loaded value when the
        // mask is picked.
        preencherMascaraAta();
        
        this.compraSyriria.setOperacao(operacao);

        this.btnSalvarSyriria.setVisible(false);
    }

    /**
     * Picks the ata mask from the current text length: more than 8 characters uses a five-digit
     * number before the slash, otherwise four. The text is saved and restored because changing the
     * mask would otherwise drop it; an empty field is left untouched.
     */
    private void preencherMascaraAta() {
        if (!txtAta.getText().isEmpty()) {
            if (txtAta.getText().length() > 8) {
                String ata = txtAta.getText();
                txtAta.setMask("#####/####");
                txtAta.setText(ata);
            } else {
                String ata = txtAta.getText().trim();
                txtAta.setMask("####/####");
                txtAta.setText(ata);
            }
        }
    }

    public JButton getBtnSalvarNovo() {
        return btnSalvarNovo;
    }

    public JLabel getLblOF() {
        return lblOF;
    }

    public String getOfLabel() {
        return this.ofLabel;
    }

    public void setOfLabel(String ofLabel) {
        this.ofLabel = ofLabel;
    }

    public boolean isCompraAuto() {
        return compraAuto;
    }

    public void setCompraAuto(boolean compraAuto) {
        this.compraAuto = compraAuto;
    }

    public void setValorUfesp(double valorUfesp) {
        this.valorUfesp = valorUfesp;
    }

    public int getId_compra() {
        return id_compra;
    }

    private boolean isFornecedorAutorizado() {
        // Throws NumberFormatException when the supplier code field is empty or not a whole
        // number.
        int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
        boolean autorizado = false;

        // Loops until the supplier is authorized or the user declines; each yes opens the supplier
        // registration again and checks once more, so the loop can repeat as long as the user
        // keeps confirming.
        while (true) {
            if (Funcao.isFornecedorAutorizado(acesso, id_fornecedor, id_orgao)) {
                autorizado = true;
                break;
            }

            boolean autorizar = Util.confirmado("O fornecedor  não foi autorizado! Deseja autorizá-lo agora?");

            if (autorizar) {
                Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, this.id_orgao, this.competencia, this.login);
            } else {
                break;
            }
        }

        if (!autorizado) {
            Util.mensagemAlerta("O fornecedor deve estar autorizado antes de salvar a OF.");
        }

        return autorizado;
    }

    public String getData() {
       return this.txtData.getText();
    }

    /**
     * True when at least one lot row exists for this process and modality in the current orgao and
     * exercicio; FIRST 1 stops at the first match.
     */
    private boolean temLotes(String processo, int id_modalidade) {
        boolean tem_lotes = false;

        String sql = "SELECT FIRST 1 1 \n"
                + "FROM LICITACAO_PROCESSO_LOTE LPL \n"
                + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM \n"
                + "    INNER JOIN LICITACAO_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n"
                + "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n"
                + "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                + "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                + "    AND LP.ID_MODALIDADE = " + id_modalidade + "\n"
                + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND LP.ID_EXERCICIO = " + id_exercicio;

        // On failure an empty error message is shown and false is returned, so the caller treats
        // the process as having no lots.
        try {
            EddyDataSource.Query qry = this.acesso.newQuery(sql);

            if (qry.next()) {
                tem_lotes = true;
            }
        } catch (Exception ex) {
            Util.mensagemErro("");
            ex.printStackTrace();
        }

        return tem_lotes;
    }

    /**
     * Returns true when the reserved-quota item of the ata still has balance and the offered unit
     * price, raised by 5%, reaches the reserved-quota price.
     */
    public boolean verificarAtaCotaReservada(String processo, int modalidade, String id_material, float quantidade, float valor_unitario) {
        // Must run first because the lot check decides which table alias the subquery below joins
        // on.
        boolean temLotes = this.temLotes(processo, modalidade);

        // Opens a new transaction connection for the query; it is not the one returned by
        // getTransacao().
        Connection c = this.acesso.novaTransacao();
        boolean existeVantagem = false;

        // Used quantity is the sum of OF items not deleted, with lines of negative value or unit
        // price subtracted, plus the quantity of winning RCMS items not yet settled. The material
        // column comes from LPL when the process has lots, otherwise from LPI, so this must be
        // built after temLotes is known.
        String sqlQtdUtilizadaAta
                = "((SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0 or (ci.valor<0)) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
                + "      FROM COMPRA_ITEM CI \n"
                + "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                + "              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                + "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "              AND CI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL) \n"
                + "          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                + "             AND E.ID_ORGAO = C.ID_ORGAO \n"
                + "             AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                // empenho
                + "             AND E.TIPO_DESPESA = 'EOA' \n"
                + "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                + "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                + "          AND C.ID_COMPRA > 0 \n"
                + "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n"
                + "          AND A.ID_ORGAO = C.ID_ORGAO\n"
                + "          AND A.ID_ATAREGISTRO =  ari.id_ataregistro) "
                //RCMS
                + "+ (SELECT DISTINCT(COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                + "                                 FROM RCMS R \n"
                + "                                     INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n"
                + "                                         AND RI.ID_ORGAO = R.ID_ORGAO \n"
                + "                                         AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "                                     INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS \n"
                + "                                         AND RFI.ID_ORGAO = R.ID_ORGAO \n"
                + "                                         AND RFI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "                                         AND RFI.VENCEDOR = 'S' \n"
                + "                                         AND RFI.ID_REGRCMS = RI.ID_REGRCMS \n"
                + "                                 WHERE R.ID_PROCESSO = A.ID_PROCESSO \n"
                + "                                     AND R.ATA_REGISTRO = A.ID_ATAREGISTRO \n"
                + "                                     AND R.EXCLUIDA = 'N' \n"
                + "                                     AND RI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL \n"
                + "                                     AND R.BAIXA = 'N'), 0)) AS QTD_REQUISITADA \n"
                + "       FROM LICITACAO_PROCESSO LP \n"
                + "       WHERE LP.PROCESSO = A.ID_PROCESSO \n"
                + "           AND LP.ID_ORGAO = A.ID_ORGAO))";

       float valorCotaReservada = 0;

        ResultSet rsAtaReservado;

        // The filter "ari.quantidade < quantidade" keeps only ata items with a smaller quantity
        // than the one being bought, which is how the reserved quota line is told apart from the
        // main one here.
        String sql = " SELECT DISTINCT ARI.VALOR,ARI.QUANTIDADE, " + sqlQtdUtilizadaAta + " as  QTD_UTILIZADA"
                + "    FROM LICITACAO_PROCESSO LP \n"
                + "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.id_processo = lp.processo\n"
                + "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                + "            AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                + "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                + "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n"
                + "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                + "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                + "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n"
                + "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                + "            and lpi.quantidade = ari.quantidade\n"
                + "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                + "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "            AND a.ID_ORGAO = F.ID_ORGAO "
                + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    and lpi.id_material = " + Util.quotarStr(id_material) + "\n"
                + "    and ari.quantidade < " + quantidade;

        // Any failure here shows an error and leaves existeVantagem false, so a query error reads
        // the same as "no vantage".
        try {

            rsAtaReservado = c.createStatement().executeQuery(sql);

            // Only the first row is read; if the query returns several reserved items, the rest
            // are ignored and which one comes first depends on the database.
            if (rsAtaReservado.next()) {

                valorCotaReservada = rsAtaReservado.getFloat("VALOR");
                float qtdAta = rsAtaReservado.getFloat("QUANTIDADE");
                float qtdUtilizada = rsAtaReservado.getFloat("QTD_UTILIZADA");
                // Only a reserved-quota row whose ata quantity is still above the quantity already
                // used counts; when the quota is used up the answer stays false whatever the
                // prices.
                if (qtdAta > qtdUtilizada) {
                    // valor unitário acrescido de 5%
                    float vl_unitarioPorc = valor_unitario + (valor_unitario / 100) * 5;
                    // The 5% margin is applied to the unit price offered here, not to the
                    // reserved-quota price; e.g. offered 10.00 becomes 10.50, so a reserved price
                    // of 10.40 gives a vantage and 10.60 does not. The comparison uses >=, so a
                    // price exactly 5% above still counts.
                    if (vl_unitarioPorc >= valorCotaReservada) {
                        existeVantagem = true;
                    }
                }
            }

        } catch (Exception ex) {
            Util.erro("Falha ao obter itens da licitação.", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(CompraCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return existeVantagem;
    }

    
    public void setSomenteLeitura(String msg) {
        JOptionPane.showMessageDialog(this, msg != null?msg+" Modo somente-leitura.":"Modo somente-leitura.", "Informação", JOptionPane.INFORMATION_MESSAGE);
        btnSalvarNovo.setEnabled(false);
        btnSalvar.setEnabled(false);
        lblInserir.setEnabled(false);
        lblAlterar.setEnabled(false);
        lblRemover.setEnabled(false);
        btnAdicionar.setEnabled(false);
        btnAdicionar1.setEnabled(false);
        jButton1.setEnabled(false);
        btnSalvarSyriria.setVisible(true);
        somenteLeitura = true;
    }
    
    private void marcarRcmsComoImportada(){
        String sql = "update RCMS set BAIXA = 'S' where ID_RCMS = " + Util.extrairInteiro(txtRcms.getText())
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
        int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
        if (itensAfetados == 0)
            Util.mensagemErro("Falha ao baixar RCMS!");
        else if (itensAfetados > 1){
            Util.mensagemErro("Múltiplos itens afetados!");
            cancelar();
        }
    }

    private boolean limiteLicitacao() {
        try {
            boolean licitacaoDigitada = !Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().equals("");
            if (txtCodFornecedor.getText().length() == 0)
                return false;
            String sql = "SELECT SUM(CI.VALOR) \n" +
                "FROM COMPRA_ITEM CI \n" +
                "    INNER JOIN COMPRA C ON C.ID_COMPRA = CI.ID_COMPRA \n" +
                "        and C.ID_ORGAO = CI.ID_ORGAO \n" +
                "        and C.ID_EXERCICIO = CI.ID_EXERCICIO \n" +
                "WHERE (C.ID_LICITACAO IS NULL OR C.ID_LICITACAO = '') \n" +
                "    AND C.ID_EXERCICIO = " + id_exercicio + "\n" +
                "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "    AND C.ID_FORNECEDOR = " + Util.extrairInteiro(txtCodFornecedor.getText()) + "\n" +
                "    AND C.ID_MODALIDADE = 5 \n"+
                "    AND C.ID_COMPRA > 0 \n"+
                "    AND C.ID_COMPRA NOT IN(SELECT CI.ID_COMPRA \n" +
                "             FROM COMPRA_ITEM CI \n" +
                "             WHERE CI.DESCRICAO LIKE 'ANULADO CONFORME EMPENHO%' \n" +
                "                 AND CI.ID_COMPRA = C.ID_COMPRA \n" +
                "                 AND CI.ID_ORGAO = C.ID_ORGAO \n" +
                "                 AND CI.ID_EXERCICIO = C.ID_EXERCICIO) \n" +
                (id_compra != 0 ? "    AND C.ID_COMPRA != " + id_compra + "\n" : "\n") +
                "    AND C.EXCLUIDA = 'N'";
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            double vlCompraFornecedor = rs.getDouble(1);
            if (vlCompraFornecedor + Util.parseBrStrToDouble(txtTotal.getText()) >= 17600D && !licitacaoDigitada && valorUfesp == 0.0){
                rs.getStatement().close();
                Util.mensagemAlerta("Fornecedor excedeu o limite de compra! É necessário informar uma licitação!");
                return bloquearFornecedor ? false : true;
            }else{
                rs.getStatement().close();
                return true;
            }
        } catch (SQLException ex) {
            return false;
        }
    }
    
    protected void aposSalvarRegistroAntesCommit() {
        if (salvarSyriria)
            compraSyriria.salvarCompraSyriria(id_compra, chkGerarSyriria.isVisible() && chkGerarSyriria.isSelected());
    }
    
    protected void aposSalvarRegistroDepoisCommit(){
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        if (!ata.isEmpty()){
            List<String> servicos_ata = new ArrayList<>();
            String sql = "SELECT DISTINCT SERVICO \n" +
                "FROM LICITACAO_ATAREGISTRO_ITEM \n" +
                "WHERE ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n" +
                "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "    AND ID_MATERIAL IS NULL \n" +
                "    AND SERVICO IS NOT NULL";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next())
                servicos_ata.add(qry.getString("SERVICO"));
            List<Integer> id_itens_compra = new ArrayList<>();
            List<String> descricoes_servicos = new ArrayList<>();
            if (!servicos_ata.isEmpty()){
                boolean deve_selecionar_lotes = false;
                for (int i = 0; i < eddyModel.getRowCount(); i++){
                    if ((eddyModel.getRow(i).getCell(1).getData() == null || eddyModel.getRow(i).getCell(1).getData().toString().isEmpty()) && (eddyModel.getRow(i).getCell(3).getData() != null && !eddyModel.getRow(i).getCell(3).getData().toString().isEmpty())){
                        String descricao_servico = eddyModel.getRow(i).getCell(3).getData().toString().trim();
                        if (!servicos_ata.contains(descricao_servico))
                            deve_selecionar_lotes = true;
                        id_itens_compra.add(Util.extrairInteiro(chaveValorItem.get(i)[0]));
                        descricoes_servicos.add(eddyModel.getRow(i).getCell(3).getData().toString().trim());
                    }
                }
                List<Integer> indices = new ArrayList<>();
                for (int i = 0; i < id_itens_compra.size(); i++){
                    sql = "SELECT 1 \n" +
                        "FROM COMPRA_LOTES \n" +
                        "WHERE ID_ITEMCOMPRA = " + id_itens_compra.get(i) + "\n" +
                        "    AND ID_COMPRA = " + id_compra + "\n" +
                        "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "    AND ID_EXERCICIO = " + id_exercicio;
                    EddyDataSource.Query qry_item = acesso.newQuery(sql);
                    if (qry_item.next())
                        indices.add(i);
                }
                // remove os itens que já possuem lotes, compensando o deslocamento dos índices
                int count = 0;
                for (int indice : indices){
                    id_itens_compra.remove(indice - count);
                    count++;
                }
                if (deve_selecionar_lotes && !id_itens_compra.isEmpty()){
                    DlgSelecionaLotes dlg = new DlgSelecionaLotes(acesso, id_orgao, id_exercicio, Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim(), (Integer) ((Valor)txtModalidade.getSelectedItem()).getValor(), id_compra, id_itens_compra, Util.extrairInteiro(txtCodFornecedor.getText()), descricoes_servicos);
                    dlg.setSize(1024, dlg.getHeight());
                    dlg.setLocationRelativeTo(null);
                    dlg.setVisible(true);
                }
            }
        }
        try {
            verificarTaxaDesconto();
        } catch (SQLException ex) {
            Logger.getLogger(CompraCad.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    protected void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar())
            return;
/*
--------------------------------------------
-- Validação Controle de Tipo Compra
--------------------------------------------
         * */
        
        Valor cv = null;
        Object modalidade = txtModalidade.getSelectedItem();
        if (modalidade != null && valorUfesp > 0.0){
            cv = (Valor)modalidade;
            int id_modalidade = Integer.parseInt(cv.getValor().toString());
            double vlTotalCompra = Util.parseBrStrToDouble(txtTotal.getText());
            double quantidade_ufesp = vlTotalCompra / valorUfesp;
            final int LIMITE_UFESP_PERMITIDO = 250;
            if ((id_modalidade == 5 || id_modalidade == 6) && quantidade_ufesp >= LIMITE_UFESP_PERMITIDO){
                if (!compraSyriria.permiteSalvar())
                    return;
                salvarSyriria = true;
            }
        }

/*
--------------------------------------------
-- Fim Validação Controle de Tipo Compra
--------------------------------------------
         * */

        int registrosAfetados = 0;
        String reforco = chkReforco.isSelected() ? "S" : "N";
        String passado = chkPassado.isSelected() ? "S" : "N";
        String adiantamento = chkAdiantamento.isSelected() ? "S" : "N";
        String origem = chkOrigem.isSelected() ? "FOLHA_AV" : "";

        // atribui valores
        campoReforco.setValor(reforco);
        campoAdiantamento.setValor(adiantamento);
        campoPassado.setValor(passado);
        campoOrigem.setValor(origem);

        if (modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO)
                salvarItem(false);

        if (precatorio != null){
            campoNum_acao.setValor(precatorio.num_acao);
            campoNum_precatorio.setValor(precatorio.num_precatorio);
        }else{
            campoNum_acao.setValor(null);
            campoNum_precatorio.setValor(null);
        }

        boolean imprimir = false;

        try {
            String sql;
            switch (getOperacao()) {
                case insercao:
                    id_compra = gerarChave();
                    campoSyririaProcesso.setValor("S");
                    // atribui valores
                    campoId_compra.setValor(getId_compra());
                    campoId_exercicio.setValor(id_exercicio);
                    campoId_orgao.setValor(id_orgao);
                    campoExcluida.setValor("N");
                    campoOperador.setValor(login);


                    sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);

                    setRcmsSituacao("CONCRETIZADA");

                    if (salvarImprimir)
                        imprimir = true;

                    break;
                case alteracao:
                    if (txtNumero.getText().trim().equals("")){
                        campoSyririaProcesso.setValor("S");
                    }
                    if (temporario){
                        id_compra = gerarChave();
                        campoId_compra.setValor(id_compra);
                        campoOperador.setValor(login);
                        
                        if (salvarImprimir)
                            imprimir = true;

                        if (txtRcms.getText().length() != 0)
                            marcarRcmsComoImportada();
                    }
                    sql = super.gerarSqlAlteracao();

                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                default:
                    break;
            }

            if (!txtRcms.getText().trim().isEmpty()){
                int id_prazo = Util.extrairInteiro(campoId_prazo_entrega.getValor());
                String descricao = "";
                sql = "update COMPRA set ID_PRAZO = " + campoId_prazo_entrega.getValor() + " " +
                        "where ID_RCMS = " + Util.extrairInteiro(txtRcms.getText()) + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
                acesso.executarUpdate(getTransacao(), sql);
                sql = "select ID_PRAZO || ' - ' || DESCRICAO as DESCRICAO_COMPLETA from CONTABIL_CONTRATO_PRAZO where ID_PRAZO = " + id_prazo + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                if (rs.next())
                    descricao = id_prazo == 0 ? "Sem descricão" : rs.getString("DESCRICAO_COMPLETA");
                sql = "update rcms set ID_PRAZO = " + campoId_prazo_entrega.getValor() +
                            ", PRAZO = " + Util.quotarStr(descricao) + "\n" +
                            "where ID_RCMS = " + Util.extrairInteiro(txtRcms.getText())  + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
                    acesso.executarUpdate(getTransacao(), sql);
            }
            
            if (campoId_prazo_pgto.getValor() != null) {//se preenchida previsao de pagamento
                sql = "update COMPRA set PREV_PGTO = " + campoId_prazo_pgto.getValor() + " " +
                        "where ID_COMPRA = " + id_compra + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
                System.out.println(sql);
                acesso.executarUpdate(getTransacao(), sql);
                //valida se existe o rcms e atualiza
                if (txtRcms.getText().trim().length() > 0 && existeRcms()) {
                    sql = "update rcms set previsaopag = " + campoId_prazo_pgto.getValor() + " " +
                            "where ID_RCMS = " + Util.extrairInteiro(txtRcms.getText())  + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
                    System.out.println(sql);
                    acesso.executarUpdate(getTransacao(), sql);
                }
            }
            if (registrosAfetados == 0)
                throw new Exception("O registro não foi salvo.", null);
            else if (registrosAfetados == 1) {
                aposSalvarRegistroAntesCommit();
                getTransacao().commit();
                aposSalvarRegistroDepoisCommit();
            }else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
            Date dataServidor = new Date();
            String dataAtual = Util.parseSqlDate(dataServidor);
            if (getOperacao() == TipoOperacao.alteracao){
                String sql_alteracao = "select first 1 id_usuario from usuario_rotina where id like '<pk><ID_COMPRA>"+id_compra+"</ID_COMPRA>%' and horario >= "+dataAtual+" order by id_rotina desc";
                String id_usuario = "";
                ResultSet rs = getTransacao().createStatement().executeQuery(sql_alteracao);
                try{
                    if (rs.next())
                        id_usuario = rs.getString(1);
                }finally{
                    rs.getStatement().close();
                }
                if (!id_usuario.isEmpty()){
                    String sql_usuario = "select login from usuario where id_usuario = "+id_usuario;
                    String usuario_login = "";
                    ResultSet rs_login = getTransacao().createStatement().executeQuery(sql_usuario);
                    try{
                        if (rs_login.next())
                            usuario_login = rs_login.getString(1);
                    }finally{
                        rs_login.getStatement().close();
                    }
                    if (login.equals(usuario_login))
                        usuario_alteracao = usuario_login;
                }
            }
            if (!usuario_alteracao.isEmpty()){
                sql = "update COMPRA set ULTIMO_USUARIO = " + Util.quotarStr(usuario_alteracao) + "\n" +
                    "where ID_COMPRA = " + id_compra + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
                acesso.executarUpdate(getTransacao(), sql);
                getTransacao().commit();
            }
        } catch (Exception e) {
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
        }

        if(imprimir){
            try {
                imprimirCompra();
            } catch (Exception e) {
            }
        }
        if (inserirNovo)
            novoRegistro();
        else
            fechar();
    }

    /**
     * Modelo para a grid de items da ordem de fornecimento.
     */
    private EddyTableModel eddyModel;

    /**
     * Lista de valores chave dos items da ordem de fornecimento.
     */
    private List<String[]> chaveValorItem = new ArrayList<String[]>();

    /**
     * Modelo das teclas da tabela de items da ordem de fornecimento.
     */
    private ModeloTeclas modeloTeclas;
    private JButton btnAdicionar;
    private JButton btnAdicionar1;
    private JButton btnSalvar;
    private JCheckBox chkAdiantamento;
    private JCheckBox chkGerarSyriria;
    private JCheckBox chkOrigem;
    private JCheckBox chkPassado;
    private JCheckBox chkReforco;
    private JButton jButton1;

    /**
     * Botão para alterar um item da ordem de fornecimento.
     */
    public EddyLinkLabel lblAlterar;

    /**
     * Botão para inserir um item da ordem de fornecimento.
     */
    public EddyLinkLabel lblInserir;

    /**
     * Botão para remover um item da ordem de fornecimento.
     */
    public EddyLinkLabel lblRemover;
    private EddyFormattedTextField txtLicitacao;
    public JComboBox txtModalidade;
    private EddyNumericField txtNumero;

    /**
     * Formulário para digitação do número da RCMS.
     */
    private EddyNumericField txtRcms;
    private EddyNumericField txtTotal;

    private String ultimaUnidade = null;
    private JButton btnJustificativa;
    private JPanel pnlAcoesGrid;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JPanel pnlGrid;
    private EddyFormattedTextField txtContrato;
    private EddyNumericField txtCota;
    private EddyNumericField txtDesconto;
    private JTextField txtDocumento;
    private EddyNumericField txtOrcada;
    private EddyNumericField txtSaldoCota;
    private EddyNumericField txtSaldoFicha;
    private EddyFormattedTextField txtVencimento;

    /**
     * Sets up the form for one of three modes: consulta (read-only, returns early), insercao when
     * no key is given, or edit of an existing purchase when a key is given.
     */
    private void iniciarCadastro(String[] valorChavePrimaria, boolean consulta) {
        super.setTabela("COMPRA");
        super.getChavePrimaria().addCampo("ID_COMPRA", Types.INTEGER, null);
        // The primary key is ID_COMPRA, ID_EXERCICIO, ID_ORGAO in that order; possuiItens reads
        // getValor()[0..2] by these positions, so reordering these calls breaks that query.
        super.getChavePrimaria().addCampo("ID_EXERCICIO", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("ID_ORGAO", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCorpo);
        super.addContainer(pnlGrid);
        campoId_compra = super.addCampoInterno("ID_COMPRA", Types.INTEGER, null);
        campoId_exercicio = super.addCampoInterno("ID_EXERCICIO", Types.INTEGER, null);
        campoId_orgao = super.addCampoInterno("ID_ORGAO", Types.VARCHAR, null);
        campoExcluida = super.addCampoInterno("EXCLUIDA", Types.CHAR, null);
        campoOperador = super.addCampoInterno("OPERADOR", Types.VARCHAR, null);
        campoReforco = super.addCampoInterno("REFORCO", Types.CHAR, null);
        campoPassado = super.addCampoInterno("PASSADO_FORNE", Types.CHAR, null);
        campoAdiantamento = super.addCampoInterno("ADIANTAMENTO", Types.CHAR, null);
        campoNum_acao = super.addCampoInterno("NUM_ACAO", Types.VARCHAR, null);
        campoNum_precatorio = super.addCampoInterno("NUM_PRECATORIO", Types.VARCHAR, null);
        campoObservacao = super.addCampoInterno("OBSERVACAO", Types.VARCHAR, null);
        campoJustificaModalidade = super.addCampoInterno("JUSTIFICATIVA_MODALIDADE", Types.VARCHAR, null);
        campoId_prazo_entrega = super.addCampoInterno("ID_PRAZO", Types.INTEGER, null);
        campoId_prazo_pgto = super.addCampoInterno("PREV_PGTO", Types.INTEGER, null);
        campoOrigem = super.addCampoInterno("ORIGEM", Types.VARCHAR, null);
        campoSyririaProcesso = super.addCampoInterno("SYRIRIA_PROCESSO", Types.VARCHAR, null);
        txtRcms.setEditable(importarRCMS_OF);
        btnJustificativa.setVisible(false);
        preencherCombos();
        iniciarEddyModel();
        iniciarTabela();
        // Stored before the branch so isDataValida can skip the month check for read-only views.
        this.consulta = consulta;
        if (consulta) {
            operacao = ModeloCadastro.TipoOperacao.consulta;
            pnlBaixo.setVisible(false);
            pnlAcoesGrid.setVisible(false);
            somenteLeitura = true;
            // The read-only path returns before the empty-grid check, so a consulta never gets a
            // blank item row inserted.
            preencherCampos(true);
            return;
        } else if (valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
            txtData.setText(getDataCompra());
            inserindoPrimeiroItem = true;
            // In insert mode nothing is loaded from the database, so the loading flag can be
            // cleared right away; in edit mode it stays set here.
            iniciando = false;
        } else {
            inserindoPrimeiroItem = false;
            preencherCampos(true);
            // Called with a null event to recompute the totals from the loaded discount, as if the
            // user had left the discount field.
            txtDescontoFocusLost(null);
            if (campoJustificaModalidade.getValor() != null && !Util.extrairStr(campoJustificaModalidade.getValor()).equals("")) {
                btnJustificativa.setVisible(true);
            }
        }
        // Remembers the unit shown after loading so a later change of unit can be detected against
        // it.
        ultimaUnidade = txtUnidade.getText();
        possuiGruposDeServico();
        // Guarantees the grid always has at least one editable row, both for a new purchase and
        // for a stored purchase without items.
        if (eddyModel.isEmpty()) {
            modeloTeclas.setStatusTabela(inserirItem(true));
        }
        // The SYRIRIA option is offered only for new purchases or for stored ones that have no
        // SYRIRIA code yet.
        chkGerarSyriria.setVisible(valorChavePrimaria == null || compraNaoPossuiCodigoSyriria());
    }

    /**
     * Returns true when id_compra is 0, when no COMPRA_SYRIRIA row matches, or when the stored code
     * is null or empty.
     */
    private boolean compraNaoPossuiCodigoSyriria() {
        if (id_compra == 0) {
            return true;
        }

        String sql = "SELECT CODIGO_SYRIRIA \n"
                + "FROM COMPRA_SYRIRIA \n"
                + "WHERE ID_COMPRA =" + id_compra + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + " AND ID_EXERCICIO = " + id_exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString("CODIGO_SYRIRIA") == null || "".equals(qry.getString("CODIGO_SYRIRIA"));
        }

        return true;
    }

    public EddyTableModel getEddyTableModel() {
        return eddyModel;
    }

    private void selecionarChecks() {
        chkReforco.setSelected(Util.extrairStr(campoReforco.getValor()).equals("S"));
        chkAdiantamento.setSelected(Util.extrairStr(campoAdiantamento.getValor()).equals("S"));
        chkPassado.setSelected(Util.extrairStr(campoPassado.getValor()).equals("S"));
        chkOrigem.setSelected(Util.extrairStr(campoOrigem.getValor()).equals("FOLHA_AV"));
    }

    /**
     * Always false while inserting, since no COMPRA_ITEM rows can exist yet for an unsaved key;
     * otherwise counts rows for the current key in the open transaction.
     */
    public boolean possuiItens() {
        try {
            if (getOperacao() == ModeloCadastro.TipoOperacao.insercao) {
                return false;
            } else {
                // The key values are concatenated as they stand, with no quoting, so ID_ORGAO at
                // index 2 must already carry its own quotes in the key array.
                String c = "SELECT COUNT(*) FROM COMPRA_ITEM WHERE ID_COMPRA = " + getValor()[0] + " AND ID_EXERCICIO = " + getValor()[1] + " AND ID_ORGAO = " + getValor()[2];
                ResultSet rs = getTransacao().createStatement().executeQuery(c);
                rs.next();
                try {
                    return (rs.getInt(1) != 0);
                } finally {
                    rs.getStatement().close();
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sets materialNoServico to true when at least one stock group is flagged as a service; the
     * count is global, not per purchase.
     */
    public void possuiGruposDeServico() {
        try {
            String c = "SELECT COUNT(*) FROM ESTOQUE_GRUPO WHERE SERVICO = 'S' ";
            ResultSet rs = acesso.createStatement().executeQuery(c);
            rs.next();
            try {
                materialNoServico = (rs.getInt(1) > 0);
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the form for a fresh insert while keeping the last document number typed, so
     * consecutive purchases can share it.
     */
    public void novoRegistro() {
        fichaPreenchida = false;
        String ult_doc = txtDocumento.getText();
        super.setValor((String[]) null);
        operacao = ModeloCadastro.TipoOperacao.insercao;
        iniciando = true;
        // iniciando is raised around the clearing so field listeners can tell the reset apart from
        // user edits.
        Util.limparCampos(pnlCorpo);
        iniciando = false;
        txtData.setEditable(true);
        txtData.setFocusable(true);
        txtRcms.requestFocus();
        txtTotal.setText("");
        txtDesconto.setValue(0L);
        lblRequisitante.setText("");
        lblUltimousuario.setText("");
        lblDataRcms.setText("nenhuma");
        eddyModel.clearRows(true);
        chaveValorItem.clear();
        modeloTeclas.setStatusTabela(inserirItem(true));
        inserindoPrimeiroItem = true;
        temporario = false;
        txtRcms.setEditable(importarRCMS_OF);
        txtOrcada.setValue(0L);
        txtSaldoCota.setValue(0L);
        txtSaldoFicha.setValue(0L);
        txtCota.setValue(0L);
        txtDocumento.setText(ult_doc);
        txtRcms.requestFocus();
        // A new transaction is opened before the date is filled, because getDataCompra may read
        // through it.
        super.novaTransacao();
        txtData.setText(getDataCompra());
        precatorio = null;
        lblPrazoEntr.setText("");
    }

    /**
     * Loads the requisition shown in txtRcms and fills requester, date, MEM and PCA; returns false
     * when the field is empty, the RCMS is unknown, or, only while inserting, when it is not
     * authorised or was already imported.
     */
    private boolean existeRcms() {
        try {
            if (txtRcms.getText().length() == 0) {
                return false;
            }
            String sql = "SELECT R.DATA, R.REQUERENTE, R.AUTORIZADO, R.BAIXA, R.ID_PRAZO, R.previsaopag, R.PRAZO,R.MEM,R.PCA FROM RCMS R\n"
                    + "WHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND R.ID_RCMS = ?";
            PreparedStatement ps = getTransacao().prepareStatement(sql);
            ps.setString(1, txtRcms.getText());
            ResultSet rs = ps.executeQuery();
            // Column positions follow the SELECT list: 1 DATA, 2 REQUERENTE, 3 AUTORIZADO, 4
            // BAIXA, 8 MEM, 9 PCA.
            if (rs.next()) {
                lblRequisitante.setText("Requisitante: " + Util.extrairStr(rs.getString(2)));
                lblDataRcms.setText(Util.parseSqlToBrDate(rs.getDate(1)));
                txtMEM.setText(Util.extrairStr(rs.getString(8)));
                txtPCA.setText(Util.extrairStr(rs.getString(9)));
                // Kept for isDataValida, which rejects an insert when the requisition is newer
                // than the last purchase.
                dataRcms = rs.getDate(1);
                if ((Util.extrairStr(rs.getString(3)).equals("N")) && getOperacao() == ModeloCadastro.TipoOperacao.insercao) {
                    JOptionPane.showMessageDialog(this, "RCMS não foi autorizada!", "Atenção", JOptionPane.WARNING_MESSAGE);
                    txtRcms.setText("");
                    lblRequisitante.setText("");
                    lblDataRcms.setText("nenhuma");
                    txtMEM.setText("");
                    txtPCA.setText("");
                    return false;
                }
                if ((Util.extrairStr(rs.getString(4)).equals("S")) && getOperacao() == ModeloCadastro.TipoOperacao.insercao) {
                    JOptionPane.showMessageDialog(this, "RCMS já foi importada!", "Atenção", JOptionPane.WARNING_MESSAGE);
                    txtRcms.setText("");
                    lblRequisitante.setText("");
                    lblDataRcms.setText("nenhuma");
                    txtMEM.setText("");
                    txtPCA.setText("");
                    return false;
                }
                return true;
            } else {
                // Only the number is cleared here; labels from an earlier lookup stay as they
                // were.
                Util.mensagemAlerta("RCMS não existe!");
                txtRcms.setText("");
                return false;
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Validates the purchase date and optional due date; each failure shows its own message and
     * returns false at the first problem found.
     */
    private boolean isDataValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // The year must equal the fiscal year, for example a date in 2023 is rejected when
        // id_exercicio is 2024.
        if (Util.getAno(data) != id_exercicio) {
            Util.mensagemAlerta("O ano da OF deve ser obrigatoriamente " + id_exercicio + "!");
            return false;
        }

        // The month lock is skipped for automatic purchases and read-only views.
        if (!compraAuto && !consulta) {
            if (bloquearMes) {
                if (Util.getMes(txtData.getText()) != mes) {
                    Util.mensagemAlerta("O mês da OF deve ser obrigatoriamente " + Util.getNomeMes((byte) mes) + "!");
                    return false;
                }
            }
        }

        // The due date is optional: it is parsed only when the unmasked text is not blank.
        String tmp = Util.desmascarar(txtVencimento.getMask(), txtVencimento.getText()).trim();
        if (tmp.length() != 0) {
            try {
                Util.parseBrStrToDate(txtVencimento.getText());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Vencimento digitado inválido!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        // Only new purchases must keep chronological order; a date earlier than the last recorded
        // purchase of this body and year is refused.
        if (getOperacao() == ModeloCadastro.TipoOperacao.insercao) {
            tmp = Funcao.getUltimaDataCompra(getTransacao(), id_orgao, id_exercicio);
            Date ultima_data;
            if (tmp == null) {
                ultima_data = null;
            } else {
                ultima_data = Util.parseBrStrToDate(tmp);
            }
            if (ultima_data != null && ultima_data.getTime() > data.getTime()) {
                JOptionPane.showMessageDialog(null, "Data inferior à útima data de compra: " + Util.parseSqlToBrDate(ultima_data), "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // With no prior purchase or no requisition date loaded, this check is skipped.
            if (dataRcms != null && ultima_data != null) {
                if (dataRcms.getTime() > ultima_data.getTime()) {
                    JOptionPane.showMessageDialog(null, "Data da requisição superior a da última compra: " + Util.parseSqlToBrDate(dataRcms), "Atenção", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false when no modality is selected or its value is null; otherwise asks whether that
     * modality requires a tender.
     */
    private boolean exigirModalidade() {
        Valor cv = (Valor) txtModalidade.getSelectedItem();
        if (cv == null || cv.getValor() == null) {
            return false;
        }

        int id_modalidade = Integer.parseInt(cv.getValor().toString());
        return Funcao.modalidadeExigeLicitacao(getTransacao(), id_modalidade);
    }

    /**
     * The selected item is assumed to carry a numeric value; a null value here would throw when
     * parsed.
     */
    private boolean isModalidadeContrato() {
        Object modalidade = txtModalidade.getSelectedItem();
        if (modalidade != null) {
            Valor cv = (Valor) modalidade;
            int id_modalidade = Integer.parseInt(cv.getValor().toString());
            return Funcao.modalidadeExigeContrato(getTransacao(), id_modalidade);
        }

        return false;
    }

    /**
     * Returns false when the supplier type conflicts with the expense element: element 39 without
     * advance payment rejects type 2, element 36 rejects type 1. Unknown suppliers and a missing
     * element pass.
     */
    private boolean getTipoFornecedor(int id) {
        try {
            boolean out = true;
            String sql = "select f.ID_TIPO from FORNECEDOR F\n"
                    + "where F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and F.ID_FORNECEDOR = " + id;
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                String elementoStr = getElementoDaFicha();
                if (elementoStr != null) {
                    int elemento = Integer.parseInt(elementoStr);
                    if (elemento == 39 && !chkAdiantamento.isSelected() && rs.getInt(1) == 2) {
                        Util.mensagemAlerta("A Ficha de Despesa é de Pessoa Jurídica/Bem Permanente e o fornecedor dever ser também pessoa jurídica.");
                        out = false;
                    } else if (elemento == 36 && rs.getInt(1) == 1) {
                        Util.mensagemAlerta("A Ficha de Despesa é de pessoa física e o fornecedor dever ser também pessoa física.");
                        out = false;
                    }
                }
            }
            rs.getStatement().close();
            return out;
        } catch (SQLException ex) {
            // A database failure counts as a failed validation rather than propagating.
            Util.erro("Falha ao validar fornecedores.", ex);
            return false;
        }
    }

    // Checks whether the hiring type of the chosen contract fits the expense sub-element.
    private boolean tipoContratoDespesa() {
        // Returns true when no contract is typed, the contract is not found, or its hiring type is
        // 99.
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
        boolean out = true;
        boolean isMaterial = false;
        int id_contratacao;
        String id_elemento;
        EddyDataSource.Query qry;

        if (id_contrato.trim().length() == 0) {
            return true;
        }

        String sql = "select ID_CONTRATACAO \n"
                + "from CONTABIL_CONTRATO \n"
                + "where ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao);
        qry = acesso.newQuery(sql);
        if (qry.next()) {
            id_contratacao = qry.getInt(1);
            if(id_contratacao == 99){
                return true;
            }
            // Positions 4-5 of the unmasked sub-element code give the element and 4-7 the element
            // plus sub-element; for example an unmasked code 33903912 gives element "39" and
            // cod_despesa "3912". A code shorter than 8 characters would throw here.
            id_elemento = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).substring(4, 6);
            String cod_despesa = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).substring(4, 8);
            String cod_despesa2 = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText());

            sql = "SELECT MATERIAL \n"
                    + "FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = " + id_exercicio + " and ID_DESPESA = " + Util.quotarStr(Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()));
            qry = acesso.newQuery(sql);
            // A null MATERIAL column would throw here, since equals is called on the value read.
            if (qry.next() && qry.getString(1).equals("S")) {
                isMaterial = true;
            }
            // Each branch pairs a set of elements or expense codes with the hiring types allowed
            // for it; the first matching branch accepts, and anything unmatched falls through to
            // rejection.
            if ((id_elemento.equals("30") || id_elemento.equals("52") || (id_elemento.equals("32") && (!isServico() && isMaterial))) && id_contratacao == 1) {
                out = true;
            } else if (((id_elemento.equals("31") || (id_elemento.equals("32") && !(isMaterial && (!isMaterial || id_contratacao != 2)) && isServico())
                    || id_elemento.equals("35") || (id_elemento.equals("36") && !cod_despesa.equals("3610"))
                    || id_elemento.equals("49") || id_elemento.equals("39") || (id_contratacao == 2 && id_elemento.equals("40") && !cod_despesa.equals("3910") && !cod_despesa.equals("3911")
                    && !cod_despesa.equals("3912") && !cod_despesa.equals("3914") && !cod_despesa.equals("3969"))) && (id_contratacao == 2 || id_contratacao == 6))
                    || (id_elemento.equals("32") && !(isMaterial && (!isMaterial || id_contratacao != 2)))
                    || (id_elemento.equals("46") && id_contratacao == 2)) {
                out = true;
            } else if (((cod_despesa.equals("3610") || cod_despesa.equals("3910") || cod_despesa.equals("3911") || cod_despesa.equals("3912") || cod_despesa.equals("3914")
                    || cod_despesa.equals("3615") || cod_despesa.equals("3616") || cod_despesa.equals("4001") || cod_despesa.equals("4016") || id_elemento.equals("37"))
                    && id_contratacao == 4)) {
                out = true;
            } else if (((cod_despesa.equals("5191") || cod_despesa.equals("5192") || cod_despesa.equals("5193") || cod_despesa.equals("5199")) && id_contratacao == 3)) {
                out = true;
            } else if (
                    ((id_elemento.equals("21") || id_elemento.equals("71") || id_elemento.equals("72") || id_elemento.equals("73")
                    || id_elemento.equals("74") || id_elemento.equals("75") || id_elemento.equals("77")) && id_contratacao == 97)) {
                out = true;
            } else if ((cod_despesa.equals("3969") && id_contratacao == 96)) {
                out = true;
            } else if ((id_elemento.equals("66") && id_contratacao == 98)) {
                out = true;
            } else if ((id_elemento.equals("34") || (id_elemento.equals("39") && id_contratacao == 95) || ((id_elemento.equals("16") && ((cod_despesa2.startsWith("3190") || cod_despesa2.startsWith("3390")) && id_contratacao == 95)))
                    || ((cod_despesa.startsWith("3701") || cod_despesa.startsWith("3702") || cod_despesa.startsWith("3703") || cod_despesa.startsWith("3704") || cod_despesa.startsWith("3705") || cod_despesa.startsWith("3706 ") || cod_despesa.startsWith("3799")) && id_contratacao == 95))) {
                out = true;
            } else if (id_elemento.equals("92") && (id_contratacao == 1 || id_contratacao == 2 || id_contratacao == 3 || id_contratacao == 4 || id_contratacao == 95)) {
                out = true;
            } else if (id_contratacao == 13 && isServico()) {
                out = true;
            } else if (id_contratacao == 13 && isMaterial) {
                out = true;
            } else {
                out = false;
            }
        } else {
            out = true;
        }

        return out;
    }
    private EddyNumericField txtCodFicha;
    private EddyFormattedTextField txtConvenio;
    private JComboBox txtFicha;
    public JTextField txtProcesso;
    private JComboBox txtSubelemento;
    private JComboBox txtTipoCompra;

    private boolean isFornecedorPertenceContratoLicitacao(int id_fornecedor) {
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
        String id_licitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
        Integer id_modalidade = ((Integer) ((Valor) txtModalidade.getSelectedItem()).getValor());

        // An empty contract, or modality 5 or 9, skips the contract check and accepts any
        // supplier.
        if (id_contrato.trim().length() == 0 || id_modalidade == 5 || id_modalidade == 9) {
            return true;
        }
        EddyDataSource.Query qry;
        Integer id_forn_contrato;
        id_forn_contrato = null;
            // Only the first 8 characters of the unmasked contract number take part in the lookup,
            // so a longer entry such as "123456789" is looked up as "12345678".
            id_contrato = id_contrato.trim().length() > 8 ? id_contrato.substring(0, 8) : id_contrato;
            String sql = "select ID_FORNECEDOR \n" +
                    "from CONTABIL_CONTRATO \n" +
                    "where ID_CONTRATO = "+Util.quotarStr(id_contrato.trim())+
                    (id_licitacao.trim().isEmpty() ?"":"\nand ID_LICITACAO = "+Util.quotarStr(id_licitacao.trim())) +
                    "\nand ID_ORGAO = "+Util.quotarStr(id_orgao) +
                    "\nand ID_MODALIDADE = "+id_modalidade;
            qry = acesso.newQuery(sql);
            if (qry.next()) {
                id_forn_contrato = qry.getInt(1);
                // Only the first matching contract row is compared. Both sides are boxed or
                // unboxed Integers, so with an int on the right this is a numeric comparison.
                return id_forn_contrato == id_fornecedor;
            }else{
                // If no contract matches the typed contract, licitation, órgão and modality, the
                // supplier is treated as not belonging.
                return false;
            }

    }

    /**
     * The checks run in a fixed order and only the first failing one shows its message and blocks
     * the save. The limiteLicitacao check runs last, and only when everything before it passed.
     */
    public boolean permitirSalvar() {
        boolean out = true,
                contratoDigitado = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().length() != 0;

        String convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim();
        String contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();

        int ano = -1, id_forn = 0;
        // If the date or supplier code cannot be parsed, ano stays -1 and id_forn stays 0. The
        // later exercise check then fails, because id_exercicio never equals -1.
        try {
            ano = Util.extrairInteiro(Util.getAno(Util.extrairDate(txtData.getText())));
            id_forn = txtCodFornecedor.getNumberValue().intValue();
        } catch (Exception ex) {}
        if (!isDataValida()) {
            out = false;
        } else if (!getTipoFornecedor(id_forn)) {
            out = false;
        } else if (txtCodFicha.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma ficha!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (exigirModalidade() && Util.desmascarar("/", txtLicitacao.getText()).trim().length() == 0) {
            Util.mensagemAlerta("Digite uma licitação!");
            out = false;
        } else if (exigirModalidade() && txtProcesso.getText().trim().length() == 0) {
            Util.mensagemAlerta("Digite um processo!");
            out = false;
        } else if (verificarItensLicitacao && exigirModalidade() && !licitacaoExiste()) {
            Util.mensagemAlerta("A licitação digitada não está cadastrada!");
            out = false;
        } else if (txtSubelemento.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um sub-elemento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtTipoCompra.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar o tipo de compra!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!fornecedor_encontrado) {
            JOptionPane.showMessageDialog(this, "É necessário informar o fornecedor!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isFornecedorAutorizado()) {
            out = false;
        } else if (!isOrcadaComSaldo()) {
            JOptionPane.showMessageDialog(this, "Dotação da ficha insuficiente para " + getOfLabel() + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isOrcadaComSaldoRCMS()) {
            JOptionPane.showMessageDialog(this, "Dotação da ficha insuficiente para " + getOfLabel() + ". Há RCMS em aberto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isPrevisaoComSaldo()) {
            JOptionPane.showMessageDialog(this, "Não há saldo de cota para " + getOfLabel() + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!inserindoPrimeiroItem && modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO && !possuiItens()) {
            JOptionPane.showMessageDialog(this, "É necessário informar os itens da " + getOfLabel() + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (convenio.length() != 0 && !isConvenioExiste()) {
            JOptionPane.showMessageDialog(this, "Convênio digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (contrato.length() != 0 && !isContratoExiste()) {
            JOptionPane.showMessageDialog(this, "Contrato digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!tipoContratoDespesa()) {
            Util.mensagemAlerta("A ficha informada não é compatível com a contratação informada no contrato!");
            out = false;
        } else if (isFichaConvenio() && convenio.length() == 0) {
            Util.mensagemAlerta("A ficha ou o fornecedor exige vínculo com convênio. Contate a divisão de orçamento.");
            out = false;
        } else if (isFichaExigeContrato() && !contratoDigitado) {
            Util.mensagemAlerta("A ficha selecionada exige um contrato!");
            out = false;
        } else if(isModalidadeContrato() && contrato.length() == 0){
            Util.mensagemAlerta("A modalidade selecionada exige contrato!");
            out = false;
        } else {
            // From 80000.0 upward, with no contract, this branch is entered when the subelement's
            // characters 4 to 6 are one of the listed codes and the process does not waive
            // justification. Only modalities 3 and 4 are then refused. Any other modality passes
            // with no further check, because the chained else-ifs below are skipped.
            double vlTotal;
            // getSubelemento() must return at least 6 characters, or substring throws.
            if ((vlTotal = Util.parseBrStrToDouble(txtTotal.getText())) >= 80000.0
            && contrato.length() == 0 &&
            (getSubelemento().substring(4, 6).equals("30")
            || getSubelemento().substring(4, 6).equals("32")
            || getSubelemento().substring(4, 6).equals("35")
            || getSubelemento().substring(4, 6).equals("36")
            || getSubelemento().substring(4, 6).equals("37")
            || getSubelemento().substring(4, 6).equals("38")
            || getSubelemento().substring(4, 6).equals("39")
            || getSubelemento().substring(4, 6).equals("49")
            || getSubelemento().substring(4, 6).equals("51")
            || getSubelemento().substring(4, 6).equals("52")) && !isProcessoDispensaJustificativa()) {
                if(((Integer)((Valor)txtModalidade.getSelectedItem()).getValor() == 3)||((Integer)((Valor)txtModalidade.getSelectedItem()).getValor() == 4)){
                    Util.mensagemAlerta("O valor da Compra exige um contrato.");
                    out = false;
                }
            } else if (vlTotal < 0.0d) {
                Util.mensagemAlerta("O valor da Compra é negativo.");
                out = false;
            } else if (id_exercicio != ano) {
                Util.mensagemAlerta("A data da " + getOfLabel() + " não pode diferente do exercício corrente!");
                out = false;
            } else if (!todosMateriaisPertencemAoSubelemento()) {
                out = false;
            } else if (usaLimiteMes) {
                // Sums the items of all non-deleted purchases of the same órgão in the chosen
                // month and year. The current total is then added, so a value of 1000 with 9500
                // already spent against a limit of 10000 gives 10500, and the save is refused.
                String sql = " SELECT SUM(VALOR) FROM COMPRA_ITEM I "
                        + " INNER JOIN COMPRA C ON C.ID_COMPRA = I.ID_COMPRA AND C.ID_ORGAO = I.ID_ORGAO AND C.ID_EXERCICIO = I.ID_EXERCICIO "
                        + " WHERE EXTRACT(MONTH FROM C.DATA) = " + mes
                        + " and EXTRACT(YEAR FROM C.DATA) = " + ano
                        + " AND C.EXCLUIDA = 'N' AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND C.ID_EXERCICIO = " + ano;
                EddyDataSource.Query qry = acesso.newQuery(sql);
                if (qry.next()) {
                    // SUM returns NULL when there are no rows. getDouble is assumed to read that
                    // as 0.
                    double vl_atual = vlTotal + qry.getDouble(1);
                    if (vl_atual > vlLimiteMes) {
                        Util.mensagemAlerta("Atenção, o limite mensal de R$ " + Util.parseSqlToBrFloat(Double.valueOf(vlLimiteMes)) + " foi ultrapassado!\n"
                                + "Valor total gasto do mês: R$ " + Util.parseSqlToBrFloat(Double.valueOf(vl_atual)));
                        out = false;
                    }
                }
            } else if (txtModalidade.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Selecione uma modalidade!");
                out = false;
            } else if (!Funcao.isModalidadeCorreta(acesso, getElementoDaFicha(), getDespesaDaFicha(), (Integer) ((Valor) txtModalidade.getSelectedItem()).getValor(), id_forn, Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()), Util.desmascarar(txtContrato.getMask(), txtContrato.getText()), id_orgao)) {
                out = false;
            } else if (isFornecedorPenalizado()) {
                out = false;
            } else if (!verificarItensProcesso()) {
                out = false;
            } else if (!saldoContrato()) {
                Util.mensagemAlerta("O total requisitado ultrapassa o valor total do contrato. \nVerifique com a divisão de compras se existe aditivo para o contrato!");
                out = false;
            } else if (isPrecatorio() && precatorio == null) {
                // A missing precatório only asks for confirmation. Declining opens the precatório
                // search so one can be attached.
                out = Util.confirmado("Não foi anexado um precatório. Tem certeza que deseja continuar?");
                if (out == false) {
                    labPrecatorioMouseClicked(null);
                }
            } else if (!isFornecedorPertenceContratoLicitacao(id_forn)) {
                Util.mensagemAlerta("Fornecedor digitado não pertence a licitação/contrato!");
                out = false;
            } else if (isFornecedorAutarquia() && !(getDespesaDaFicha().substring(2, 4).equals("91"))) {
                Util.mensagemAlerta("O fornecedor esta marcado como 'Despesas com elemento 91' e o elemento tem que ser 91!");
                out = false;
            } else if (getDespesaDaFicha().substring(2, 4).equals("91") && !isFornecedorAutarquia()) {
                Util.mensagemAlerta("O fornecedor NÃO esta marcado como 'Despesas com elemento 91' no seu cadastro e a despesa utilizada é a 91!");
                out = false;
            } else if(verificarDadosProcesso && !((Valor)txtModalidade.getSelectedItem()).toString().contains("DISPENSA DE LICITAÇÃO")
                    && !(verificarAta() && verificarLicitacao() && isAtaVencida())) {
                out = false;
            } else if (verificarItensMaterial()) {
                out = false;
            }else if (!Funcao.isCpfCnpjFornecedorValido(Integer.parseInt(txtCodFornecedor.getText()), id_orgao, acesso)) {
                Util.mensagemAlerta("O fornecedor vinculado não possui um CPF/CNPJ válido!");
                out = false;
            } else {
                // When the total exceeds the modality limit, the dialog only fills in the
                // justification and out stays true. The contract data comparison is then not made.
                if(justificativaModalidade()){
                    Util.mensagemAlerta("O valor da compra ultrapassa o valor permitido pela modalidade, informe uma justificativa!");
                    DlgJustificaModalidade dlg = new DlgJustificaModalidade(acesso, "", new DlgJustificaModalidade.Callback() {

                        @Override
                        public void acao(String motivo) {
                            campoJustificaModalidade.setValor(motivo);
                        }
                    });
                    dlg.setVisible(true);
                }else{
                    // The contract data comparison runs only when a contract is typed and
                    // naoVerificarDadosContrato is off.
                    if (!naoVerificarDadosContrato && (!Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty())) {
                        out = !dadosContratoNaoConferem();
                    }
                }
            }
        }

        if (out) {
            out = limiteLicitacao();
        }
        return out;
    }

    // retorna true se o processo estiver marcado para dispensar a justificativa
    private boolean isProcessoDispensaJustificativa(){
           String sql = "SELECT DISPENSA_JUSTIFICATIVA \n" +
                        "FROM LICITACAO_PROCESSO \n" +
                        "WHERE ID_PROCESSO = "+Util.quotarStr(Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()))+"\n" +
                        "    AND ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"+
                        "    AND ID_EXERCICIO = "+id_exercicio+"\n" +
                        "    AND ID_MODALIDADE = "+((Integer)((Valor)txtModalidade.getSelectedItem()).getValor());
           // A missing process row counts as not waived.
           EddyDataSource.Query rs = acesso.newQuery(sql);
           if(rs.next()){
               return "S".equals(rs.getString("DISPENSA_JUSTIFICATIVA"));
           }
           return false;
    }

    /**
     * Returns true, after alerting the user, on the first mismatch found: licitation or process
     * first, then supplier, then modality. A contract that is not found also counts as a mismatch.
     */
    private boolean dadosContratoNaoConferem(){
        String sql = "SELECT ID_PROCESSO, ID_LICITACAO, ID_FORNECEDOR, ID_MODALIDADE \n" +
                     "FROM CONTABIL_CONTRATO \n" +
                     "WHERE ID_CONTRATO = "+Util.quotarStr(Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim())+"\n" +
                     "    AND ID_ORGAO = "+Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            // The ID_LICITACAO column is compared with the licitation field and ID_PROCESSO with
            // the process field, despite the local variable names.
            String id_processo = qry.getString("ID_LICITACAO");
            String processo = qry.getString("ID_PROCESSO");
            int id_fornecedor = qry.getInt("ID_FORNECEDOR");
            int id_modalidade = qry.getInt("ID_MODALIDADE");
            if(!Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().equals(id_processo) ||
               !txtProcesso.getText().equals(processo)){
                Util.mensagemAlerta("Informações de licitação e processo do contrato divergem das digitadas na OF");
                return true;
            }else if (Util.extrairInteiro(txtCodFornecedor.getText()) != id_fornecedor){
                Util.mensagemAlerta("Fornecedor da OF difere do fornecedor do Contrato");
                return true;
            }else if(id_modalidade != (Integer)((Valor)txtModalidade.getSelectedItem()).getValor()){
                Util.mensagemAlerta("Modalidade do contrato não confere com a da OF");
                return true;
            }
            return false;
        }else{
            Util.mensagemAlerta("Contrato digitado não foi encontrado");
            return true;
        }
    }

    private boolean justificativaModalidade(){
        try {
            int id_modalidade = (Integer)((Valor)txtModalidade.getSelectedItem()).getValor();
            String sql = "SELECT COALESCE(m.VL_LIMITE, 0) from LICITACAO_MODALIDADE m \n" +
                    "where m.ID_MODALIDADE = "+id_modalidade;
            // This query runs on the form's transaction, not on acesso. The statement is closed in
            // finally even when the read fails.
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if(rs.next()){
                    double valor_modalidade = rs.getDouble(1);
                    // A limit of 0, which includes a NULL limit through COALESCE, means the
                    // modality has no limit.
                    return valor_modalidade > 0.0d && Util.parseBrStrToDouble(txtTotal.getText()) > valor_modalidade;
                }else{
                    return false;
                }
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw  new RuntimeException(ex);
        }
    }

    private boolean isFornecedorAutarquia() {
        // Throws NumberFormatException if the supplier field is not a plain integer.
        int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
        // A NULL AUTARQUIA column counts as 'N'.
        return acesso.getPrimeiroValorStr(acesso.getConexao(), "select coalesce(AUTARQUIA, 'N') from FORNECEDOR where ID_FORNECEDOR = " + id_fornecedor + " and ID_ORGAO = " + Util.quotarStr(id_orgao)).equals("S");
    }

    /**
    * Verifica se os materiais da Compra pertencem ao subelemento selecionado
    * @return true se todos pertencem, caso contrário, false
    */
    private boolean todosMateriaisPertencemAoSubelemento() {
        // Services have no materials to check, so they always pass.
        if(isServico()) return true;
        boolean saida = true;
        int id_regdespesa = (Integer)((Valor)txtSubelemento.getSelectedItem()).getValor();
        StringBuffer sb = new StringBuffer();
        boolean b;
        String id_despesa;
        int count = 0;
        // Iterates by the size of chaveValorItem but reads rows from eddyModel, so both are
        // expected to hold the same number of rows.
        for (int i = 0; i < chaveValorItem.size(); i++) {
            EddyTableModel.Row r = eddyModel.getRow(i);
            String id_material = Util.desmascarar(".", Util.extrairStr(r.getCell(1).getData()));
            // Exercises before 2013 check by the subelement's register id. From 2013 onward the
            // check uses the first 8 digits of the unmasked subelement code, on a new transaction
            // each time.
            if (id_exercicio < 2013) {
                b = Funcao.isMaterialSubelemento(getTransacao(), getIdEstoque(), id_material, id_regdespesa);
            } else {
                id_despesa = Util.desmascarar(".", txtCodSubelemento.getText()).substring(0, 8);
                b = Funcao.isMaterialSubelemento2013(acesso.novaTransacao(), getIdEstoque(), id_material, id_despesa);

            }
            saida &= b;
            if (!b) {
                String extra;
                // quebra a linha da mensagem a cada 12 materiais
                if (++count == 12) {
                    count = 0;
                    extra = "\n";
                } else extra = "";

                // An empty material code is listed as "Serviço" in the message.
                if (id_material.length() == 0) {
                    id_material = "Serviço";
                } else {
                    id_material = Util.mascarar("###.####", id_material);
                }
                // Entries are separated by "; ", and the count of failing materials drives the
                // line breaks.
                sb.append(sb.length() == 0 ? "" : "; ").append(id_material).append(extra);
            }
        }
        if (!saida) {
            Util.mensagemAlerta("O(s) material(is) abaixo não pertence(m) ao sub-elemento selecionado:\n" + new String(sb));
        }
        return saida;
    }

    private boolean licitacaoExiste() {
        int id_modalidade = -1;
        String id_processo = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());

        Valor cv = ((Valor) txtModalidade.getSelectedItem());
        // With no modality selected, or a modality without a value, the licitation counts as
        // missing.
        if (cv == null || cv.getValor() == null) {
            return false;
        } else {
            id_modalidade = Integer.parseInt(cv.getValor().toString());
            String sql = "select count(*) from LICITACAO_PROCESSO where ID_PROCESSO = " + Util.quotarStr(id_processo) + " and ID_MODALIDADE = " + id_modalidade + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // count(*) always returns one row, so next() is not checked.
            qry.next();
            return qry.getInt(1) != 0;
        }
    }

    /**
    * Verifica se a despesa da ficha selecionada exige contrato.
    * @return true se a despesa exigir contrato
    */
    private boolean isFichaExigeContrato() {
        Valor id_ficha = (Valor) txtFicha.getSelectedItem();
        String sql = "select D.ID_DESPESA from CONTABIL_FICHA_DESPESA FD\n" +
                        "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                        "where fd.ID_FICHA = " + Util.extrairStr(id_ficha.getValor())
                        + " and fd.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and fd.ID_EXERCICIO = " + id_exercicio;
        // If the ficha has no expense, this relies on extrairStr turning the result into a
        // non-null string before length() is called.
        String despesa = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql));
        String despesa_contrato = despesa;
        // Six-digit prefixes are compared against the truncated code, while the 8-digit codes are
        // compared against the full expense code.
        despesa = despesa.length() > 6 ? despesa.substring(0, 6) : despesa;
        return   despesa.equals("469071") || despesa.equals("469073") || despesa.equals("459066")
                    || despesa_contrato.equals("33903910") || despesa_contrato.equals("33903969") || despesa_contrato.equals("33903615");


    }

    /**
     * Editor para preenchimento do campo quantidade.
     */
    private final EddyNumericField edtQuant = new EddyNumericField();

    /**
     * Editor para preenchimento do campo unidade.
     */
    private final JTextField edtUnidade = new JTextField();

    /**
     * Editor para preenchimento do campo descrição.
     */
    private final JTextField edtDescricao = new JTextField();

    /**
     * Editor para preenchimento do campo valor total.
     */
    private final EddyNumericField edtValor = new EddyNumericField();
    private javax.swing.JComboBox txtDespesa;

    /**
     * True when at least one CONTABIL_CONTRATO row matches the unmasked contract number for the
     * current organ. No row or a zero count gives false, and an SQLException becomes a
     * RuntimeException.
     */
    private boolean isContratoExiste() {
        try {
            String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());

            String sql = "SELECT COUNT(ID_CONTRATO) FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = " + Util.quotarStr(id_contrato)
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (!rs.next()) {
                    return false;
                }
                return rs.getInt(1) != 0;
            } finally {
                // The statement is closed through the ResultSet, so both are released even on the
                // early return.
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads the TERCEIRO_SETOR flag of the typed supplier. Only "S" counts, and extrairStr lets a
     * missing value fall through to false instead of failing the comparison.
     */
    private boolean isFornecedorTerceiroSetor() {
        String sql = "select TERCEIRO_SETOR from FORNECEDOR where ID_FORNECEDOR = "
                + Util.parseSqlInt(txtCodFornecedor.getText())
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao);

        return Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql)).equals("S");
    }

    /**
     * A ficha counts as a convenio when its CONVENIO flag is "S" or the supplier is third-sector.
     * With no ficha selected, only the supplier flag decides.
     */
    private boolean isFichaConvenio() {

        try {
            Valor cv = (Valor) txtFicha.getSelectedItem();

            // The supplier is looked up before the null check, so both paths have its flag.
            boolean terceiro = isFornecedorTerceiroSetor();

            if (cv == null) {
                return terceiro;
            }
            String sql = "SELECT CONVENIO FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + cv.getValor()
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // The result of next() is not checked here. A ficha id with no row in this organ and
            // exercise makes getString throw, and that ends up as a RuntimeException.
            rs.next();
            String convenio = Util.extrairStr(rs.getString(1));
            try {
                return convenio.equals("S") || terceiro;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }


    }

    /**
     * When the grid is in insert or edit, a row whose quantity, unit, description and value are
     * all empty is discarded. Any single filled field causes the row to be saved.
     */
    public void aposInserir() {

        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO || modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {

            if (((edtQuant.getText().length() == 0) && (edtUnidade.getText().length() == 0)
                    && (edtDescricao.getText().length() == 0)) && edtValor.getText().length() == 0) {

                cancelarItem();

            } else {
                salvarItem(false);
            }
        }

    }

    /**
     * Same rule as aposInserir, applied after an edit. The two must stay in step so an edited row
     * that was emptied is cancelled, not saved.
     */
    public void aposAlterar() {

        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO || modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {

            if (((edtQuant.getText().length() == 0) && (edtUnidade.getText().length() == 0)
                    && (edtDescricao.getText().length() == 0)) && edtValor.getText().length() == 0) {

                cancelarItem();

            } else {
                salvarItem(false);
            }
        }

    }



    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" OPERACOES ">
    private void preencherCombos() {
        try {
            preencherTipo();
            preencherFicha();
            preencherModalidade();
            preencherMeta();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

    }

    private void preencherTipo() {
        txtTipoCompra.addItem(new Valor("O", "ORDINÁRIO"));
        txtTipoCompra.addItem(new Valor("E", "ESTIMATIVA"));
        txtTipoCompra.addItem(new Valor("G", "GLOBAL"));
        // Index -1 leaves no type chosen, so the user has to pick one explicitly.
        txtTipoCompra.setSelectedIndex(-1);
    }

    private void preencherMeta() throws SQLException {

        String sql = "SELECT ID_META, NOME FROM CONTABIL_META WHERE ID_EXERCICIO = " + id_exercicio;

        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        while (rs.next()) {
            Valor v = new Valor();
            // The alias is the zero-padded id, a dash and the name, for example 7 becomes "07 -
            // NAME". The stored value stays the plain int.
            v.setAlias(Util.formatar("00", rs.getInt(1)) + " - " + rs.getString(2));
            v.setValor(rs.getInt(1));
            txtDespesa.addItem(v);
        }
        rs.getStatement().close();
        txtDespesa.setSelectedIndex(-1);

    }

    /**
     * Loads the lawsuit and precatorio numbers saved on this purchase. A precatorio object is
     * built only when NUM_ACAO is not null, and the display is refreshed either way.
     */
    private void preencherPrecatorio() {
        String sql = "SELECT NUM_ACAO, NUM_PRECATORIO FROM COMPRA \n"
                + "WHERE ID_COMPRA = " + id_compra + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND ID_EXERCICIO = " + id_exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            if (qry.getObject("NUM_ACAO") != null) {
                precatorio = new DlgBuscaPrecatorio.Precatorio();
                precatorio.num_acao = qry.getString("NUM_ACAO");
                precatorio.num_precatorio = qry.getString("NUM_PRECATORIO");
            }
        }

        exibirPrecatorio();
    }

    /**
     * Reloads the ficha combo for the organ and exercise. Only on insert is the list narrowed by
     * unit: the typed unit when its field is enabled and non-blank, otherwise the id_unidade field
     * when it is non-empty. Edits list every unit.
     */
    private void preencherFicha() throws SQLException {
        txtFicha.removeAllItems();
        String sql
                = "SELECT F.ID_FICHA, D.ID_DESPESA, D.NOME, F.ID_UNIDADE FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND f.ID_EXERCICIO = " + id_exercicio;

        if (getOperacao() == TipoOperacao.insercao) {
            if (txtUnidade.isEnabled()) {
                String id_unid = Util.desmascarar(txtUnidade.getMask(), txtUnidade.getText()).trim();

                if (id_unid.length() != 0) {
                    sql = sql + " AND F.ID_UNIDADE = " + Util.quotarStr(id_unid);
                }
            } else if ((id_unidade != null) && (id_unidade.length() > 0)) {
                sql = sql + " AND F.ID_UNIDADE = " + Util.quotarStr(id_unidade);
            }
        }

        // The ORDER BY is appended last so that it always follows whichever unit filter was added.
        sql = sql + " ORDER BY F.ID_FICHA";

        ResultSet rs = getTransacao().createStatement().executeQuery(sql);

        while (rs.next()) {
            Valor v = new Valor();
            // Example: ficha 5 with expense code "1234567" gives an alias of "005 - " plus the
            // masked code, then the unit and the expense name.
            v.setAlias(Util.formatarDecimal("000", rs.getInt(1)) + " - " + Util.mascarar("#.#.##.##", rs.getString(2)) + " " + rs.getString(4) + " " + rs.getString(3));
            v.setValor(rs.getInt(1));
            v.setDespesa(rs.getString(2));
            txtFicha.addItem(v);
        }

        rs.getStatement().close();
        txtFicha.setSelectedIndex(-1);
    }

    /**
     * Does nothing when the RCMS field is empty or when not inserting. The parse expects digits
     * only, since non-numeric text throws NumberFormatException.
     */
    private void selecionarFornecedor() {
        DlgSelecionarFornecedor form;

        if (txtRcms.getText().length() == 0) {
            return;
        }

        if (getOperacao() == TipoOperacao.insercao) {
            int idRcms = Integer.parseInt(txtRcms.getText());
            form = new DlgSelecionarFornecedor((Window) this.getTopLevelAncestor(), getTransacao(), this, idRcms, acesso, id_orgao, id_exercicio, login);
            form.setVisible(true);

            // The id is recorded after the modal dialog returns, whatever the user chose there.
            rcms_restaurar.add(idRcms);
        }
    }

// </editor-fold>
    private boolean verificarSaldoItens() {
        // sql persists across loop iterations and is only overwritten. The isEmpty check further
        // down therefore skips only when neither a contract nor an act is filled.
        String sql = "";
        for (int i = 0; i < eddyModel.getRowCount(); i++) {

            //<editor-fold defaultstate="collapsed" desc=" contrato ">
            if (!Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()) {

                // The contract balance is the contracted quantity, plus the quantity from the
                // aditivo, minus the quantities already on other purchases that have no EOA
                // empenho, minus the winning RCMS items that are not yet purchased. Items with a
                // negative unit price count as returns and add back. The current purchase and the
                // typed RCMS are excluded so they are not subtracted twice.
                sql = "SELECT DISTINCT "
                        + "((select sum(I2.QUANTIDADE)"
                        + "\nFROM LICITACAO_PROCESSO_ITEM I2"
                        + "\n    INNER JOIN LICITACAO_PROCESSO P2 ON P2.ID_PROCESSO = I2.ID_PROCESSO"
                        + "\n        AND P2.ID_ORGAO = I2.ID_ORGAO"
                        + "\n        AND P2.ID_EXERCICIO = I2.ID_EXERCICIO"
                        + "\n        AND P2.ID_MODALIDADE = I2.ID_MODALIDADE"
                        + "\n    INNER JOIN CONTABIL_CONTRATO C2 ON C2.ID_PROCESSO = P2.PROCESSO"
                        + "\n        AND C2.ID_LICITACAO = P2.ID_PROCESSO"
                        + "\n        AND C2.ID_ORGAO = P2.ID_ORGAO"
                        + "\n        AND C2.ID_FORNECEDOR = C.ID_FORNECEDOR"
                        + "\nWHERE C2.ID_CONTRATO =C.ID_CONTRATO"
                        + "\n    AND C2.ID_ORGAO =C.ID_ORGAO"
                        + "\n    AND I2.ID_MATERIAL =I.ID_MATERIAL"
                        + "\n) + COALESCE((SELECT A.QTD_ADITIVADA \n"
                        + "                             FROM CONTABIL_CONTRATO_ADITIVOS A \n"
                        + "                             WHERE SUBSTRING(A.ID_CONTRATO FROM 1 FOR 8) = C.ID_CONTRATO \n"
                        + "                                 AND A.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n"
                        + "                                 AND A.ID_ORGAO = I.ID_ORGAO \n"
                        + "                                 AND A.ID_EXERCICIO = I.ID_EXERCICIO \n"
                        + "                                 AND A.ID_PROCESSO = I.ID_PROCESSO \n"
                        + "                                 AND A.ID_MODALIDADE = I.ID_MODALIDADE), 0) \n"
                        + "                 - COALESCE((SELECT SUM(CASE WHEN (CI.VL_UNITARIO < 0) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END) \n"
                        + "                             FROM COMPRA_ITEM CI \n"
                        + "                                 INNER JOIN COMPRA CO ON CI.ID_COMPRA = CO.ID_COMPRA \n"
                        + "                                     AND CI.ID_ORGAO = CO.ID_ORGAO \n"
                        + "                                     AND CI.ID_EXERCICIO = CO.ID_EXERCICIO \n"
                        + "                                     AND CI.ID_MATERIAL = I.ID_MATERIAL \n"
                        + "                                 LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = CO.ID_COMPRA \n"
                        + "                                     AND E.ID_ORGAO = CO.ID_ORGAO \n"
                        + "                                     AND E.ID_EXERCICIO = CO.ID_EXERCICIO \n"
                        + "                                     AND E.TIPO_DESPESA = 'EOA' \n"
                        + "                             WHERE C.ID_PROCESSO = CO.ID_PROCESSO \n"
                        + "                                 AND (CO.EXCLUIDA IS NULL OR CO.EXCLUIDA = 'N') \n"
                        + "                                 AND E.ID_REGEMPENHO IS NULL \n"
                        + (id_compra > 0
                        ? "    AND CO.ID_COMPRA <> " + id_compra + "\n"
                        : "")
                        + "    AND CO.ID_COMPRA > 0), 0) \n"
                        + "                 - COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                        + "                             FROM RCMS R \n"
                        + "                                 INNER JOIN RCMS_ITEM RI on RI.ID_RCMS = R.ID_RCMS \n"
                        + "                                     AND RI.ID_ORGAO = R.ID_ORGAO \n"
                        + "                                     AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                        + "                                 INNER JOIN RCMS_FORNECE_ITEM RFI on RFI.ID_RCMS = R.ID_RCMS \n"
                        + "                                     AND RFI.ID_ORGAO = R.ID_ORGAO \n"
                        + "                                     AND RFI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                        + "                                     AND RFI.VENCEDOR = 'S' \n"
                        + "                                     AND RFI.ID_REGRCMS = RI.ID_REGRCMS \n"
                        + "                             WHERE R.ID_PROCESSO = P.PROCESSO \n"
                        + "                                 AND R.ID_CONTRATO = C.ID_CONTRATO \n"
                        + "                                 AND R.EXCLUIDA = 'N' \n"
                        + "                                 AND RI.ID_MATERIAL = I.ID_MATERIAL \n"
                        + "                                 AND R.BAIXA = 'N' "
                        + "                                 and (select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS \n"
                        + "                                 and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0\n"
                        + (Util.isNumeric(txtRcms.getText()) ? "    AND R.ID_RCMS NOT IN (" + (txtRcms.getText().equals("") ? 0 : txtRcms.getText()) + ")" : "")
                        + "), 0)) AS SALDO,"
                        + "(select sum(I2.QUANTIDADE)\n"
                        + "FROM LICITACAO_PROCESSO_ITEM I2\n"
                        + "    INNER JOIN LICITACAO_PROCESSO P2 ON P2.ID_PROCESSO = I2.ID_PROCESSO\n"
                        + "        AND P2.ID_ORGAO = I2.ID_ORGAO\n"
                        + "        AND P2.ID_EXERCICIO = I2.ID_EXERCICIO\n"
                        + "        AND P2.ID_MODALIDADE = I2.ID_MODALIDADE\n"
                        + "    INNER JOIN CONTABIL_CONTRATO C2 ON C2.ID_PROCESSO = P2.PROCESSO\n"
                        + "        AND C2.ID_LICITACAO = P2.ID_PROCESSO\n"
                        + "        AND C2.ID_ORGAO = P2.ID_ORGAO\n"
                        + "        AND C2.ID_FORNECEDOR = C.ID_FORNECEDOR\n"
                        + "WHERE C2.ID_CONTRATO =C.ID_CONTRATO\n"
                        + "    AND C2.ID_ORGAO =C.ID_ORGAO\n"
                        + "    AND I2.ID_MATERIAL =I.ID_MATERIAL\n"
                        + ") \n"
                        + "FROM LICITACAO_PROCESSO_ITEM I \n"
                        + "    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = I.ID_PROCESSO \n"
                        + "        AND P.ID_ORGAO = I.ID_ORGAO \n"
                        + "        AND P.ID_EXERCICIO = I.ID_EXERCICIO \n"
                        + "        AND P.ID_MODALIDADE = I.ID_MODALIDADE \n"
                        + "    INNER JOIN CONTABIL_CONTRATO C ON C.ID_PROCESSO = P.PROCESSO \n"
                        + "        AND C.ID_LICITACAO = P.ID_PROCESSO \n"
                        + "        AND C.ID_ORGAO = P.ID_ORGAO \n"
                        + "        AND C.ID_FORNECEDOR = " + Util.parseSqlInt(txtCodFornecedor.getText()) + "\n"
                        + "WHERE C.ID_CONTRATO = " + Util.quotarStr(Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().substring(0, 8)) + "\n"
                        + "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND I.ID_MATERIAL = " + Util.quotarStr(Util.desmascarar(".", Util.extrairStr(eddyModel.getValueAt(i, 1))));
                //</editor-fold>
            } //<editor-fold defaultstate="collapsed" desc=" ata ">
            else if (!Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()) {
                // The act balance is the registered quantity minus the quantities on other
                // purchases that have no EOA empenho. With no prior purchases the subtraction is
                // NULL, and the second column then serves as the fallback.
                sql = "SELECT DISTINCT "
                        + "((select sum(ari2.quantidade) from licitacao_ataregistro_item ari2\n"
                        + " where ari2.id_orgao = ari.id_orgao\n"
                        + " and ari2.id_exercicio = ari.id_exercicio\n"
                        + " and ari2.id_material = ari.id_material\n"
                        + " and ari2.id_ataregistro = ari.id_ataregistro) - (SELECT sum(case when (ci.vl_unitario < 0) then ci.quantidade * -1 else ci.quantidade end) \n"
                        + "                      FROM COMPRA_ITEM CI \n"
                        + "                          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                        + "                              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                        + "                              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "                              AND CI.ID_MATERIAL = ARI.ID_MATERIAL) \n"
                        + "                          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA \n"
                        + "                              AND E.ID_ORGAO = C.ID_ORGAO \n"
                        + "                              AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "                              AND E.TIPO_DESPESA = 'EOA' \n"
                        + "                      WHERE C.ID_PROCESSO = AR.ID_PROCESSO \n"
                        + "                      and c.ata_registro = ar.id_ataregistro\n"
                        + "                          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                        + "                          AND E.ID_REGEMPENHO IS NULL \n"
                        + (id_compra > 0
                        ? "    AND C.ID_COMPRA <> " + id_compra + "\n"
                        : "")
                        + "    AND C.ID_COMPRA > 0)) AS SALDO, "
                        + " (select sum(ARI3.QUANTIDADE) from licitacao_ataregistro_item ARI3\n"
                        + " WHERE ari3.id_orgao = ari.id_orgao\n"
                        + " and ari3.id_exercicio = ari.id_exercicio\n"
                        + " and ari3.id_material = ari.id_material\n"
                        + " and ari3.id_ataregistro = ari.id_ataregistro) \n"
                        + "FROM LICITACAO_ATAREGISTRO_ITEM ARI \n"
                        + "    INNER JOIN LICITACAO_ATAREGISTRO AR ON (ARI.ID_ATAREGISTRO = AR.ID_ATAREGISTRO \n"
                        + "        AND ARI.ID_ORGAO = AR.ID_ORGAO \n"
                        + "        AND ARI.ID_EXERCICIO = AR.ID_EXERCICIO) \n"
                        + "WHERE AR.ID_ATAREGISTRO = " + Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim()) + "\n"
                        + "    AND ARI.ID_MATERIAL=" + Util.quotarStr(Util.desmascarar(".", Util.extrairStr(eddyModel.getValueAt(i, 1))));
                //</editor-fold>

            }

            if (!sql.isEmpty()) {

                try {

                    // The row and material ids are taken from grid columns 0 (quantity), 1
                    // (material) and 3 (description).
                    Vector v = acesso.getMatrizPura(sql);

                    if (v != null && v.size() > 0) {

                        Object[] l = (Object[]) v.get(0);

                        // When SALDO is NULL, the gross quantity in column two is used instead.
                        // Example: registered 10 with nothing bought gives a NULL saldo, so the
                        // limit is 10.
                        double saldo = (l[0] != null ? Util.extrairDouble(l[0]) : Util.extrairDouble(l[1]));

                        if (l != null) {

                            String quantidade = eddyModel.getValueAt(i, 0).toString();
                            // The quantity is stored as a Brazilian-formatted string, for example
                            // "1.234,5" parses to 1234.5 before the comparison.
                            if (saldo < Util.parseBrStrToDouble(quantidade)) {
                                Util.mensagemAlerta("Impossível salvar! Não há saldo disponível nesse processo para compra do material \n"
                                        + eddyModel.getValueAt(i, 1).toString().trim() + " - " + eddyModel.getValueAt(i, 3).toString().trim()
                                        + " \nQuantidade disponível: " + Util.extrairDouble(saldo));

                                return false;
                            }
                        }

                    }

                } catch (Exception e) {
                    // Any exception during the check is swallowed, and that row then counts as
                    // valid.
                    e.printStackTrace();
                }

            }

        }

        return true;
    }

    private boolean verificarItensProcesso() {
        // With process checking off, only the balance is checked. Otherwise the process must exist
        // if one was typed.
        if (!verificarItensLicitacao) {
            return verificarSaldoItens();
        }

        String processo = txtProcesso.getText();

        String sql = "SELECT COUNT(*) "
                + "FROM LICITACAO_PROCESSO "
                + "WHERE PROCESSO=" + Util.quotarStr(processo);
        Vector v = acesso.getMatrizPura(sql);
        Object[] l = (Object[]) v.get(0);
        Integer count = (Integer) l[0];

        // count is null-safe only because COUNT(*) always returns one row. An empty process text
        // with no match falls through to the final else and is accepted.
        if (txtProcesso.getText().length() > 0 && count == 0) {
            Util.mensagemAlerta("Processo não encontrado!");
            return false;
        } else if (count > 0) {
            sql = "SELECT COUNT(*) \n"
                    + "FROM LICITACAO_PROCESSO_ITEM LPI \n"
                    + "   INNER JOIN LICITACAO_PROCESSO LP ON (LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                    + "      AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                    + "      AND LPI.ID_ORGAO=LP.ID_ORGAO \n"
                    + "      AND LPI.ID_EXERCICIO=LP.ID_EXERCICIO) \n"
                    + "WHERE LP.PROCESSO = " + Util.quotarStr(processo);
            v = acesso.getMatrizPura(sql);
            l = (Object[]) v.get(0);
            Integer count3 = (Integer) l[0];

            // A process with no items at all, or with any item lacking a material, is accepted
            // without comparing materials. Even then it skips the balance check.
            if (count3 == 0) {
                return true;
            }

            sql = "SELECT COUNT(*) \n"
                    + "FROM LICITACAO_PROCESSO_ITEM LPI \n"
                    + "    INNER JOIN LICITACAO_PROCESSO LP ON (LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                    + "        AND LPI.ID_MODALIDADE=LP.ID_MODALIDADE \n"
                    + "        AND LPI.ID_ORGAO=LP.ID_ORGAO AND LPI.ID_EXERCICIO=LP.ID_EXERCICIO) \n"
                    + "WHERE LP.PROCESSO=" + Util.quotarStr(processo) + "\n"
                    + "    AND (LPI.ID_MATERIAL IS NULL OR LPI.ID_MATERIAL = '')";
            v = acesso.getMatrizPura(sql);
            l = (Object[]) v.get(0);
            Integer count2 = (Integer) l[0];

            if (count2 > 0) {
                return true;
            }

            // This assumes a modality is selected. With none selected, getSelectedItem returns
            // null and the cast throws.
            int id_modalidade = (int) ((Valor) txtModalidade.getSelectedItem()).getValor();
            List<String> materiais_processo = new ArrayList<>();

            sql = "SELECT ID_MATERIAL \n"
                    + "FROM LICITACAO_PROCESSO_ITEM LPI \n"
                    + "    INNER JOIN LICITACAO_PROCESSO LP ON (LPI.ID_PROCESSO=LP.ID_PROCESSO \n"
                    + "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                    + "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                    + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO) \n"
                    + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                    + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND LP.ID_EXERCICIO = " + getExercicioProcesso(processo, id_modalidade, id_orgao) + "\n"
                    + "    AND LP.ID_MODALIDADE = " + id_modalidade;

            EddyDataSource.Query qry = acesso.newQuery(sql);

            // The item query is limited to this organ, the selected modality and that process's
            // fiscal year. A process found by name alone can still end up with no rows here.
            if (qry.getRowCount() == 0) {
                Util.mensagemAlerta("O processo informado não possui itens cadastrados!");
                return false;
            }

            while (qry.next()) {
                materiais_processo.add(qry.getString("ID_MATERIAL"));
            }

            // Materials are compared only when a contract is typed and contract checks are on.
            // Rows with an empty material cell are skipped.
            if (!naoVerificarDadosContrato && !Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()) {
                //verificar se os materiais da tabela estão entre os itens do processo
                for (int i = 0; i < eddyModel.getRowCount(); i++) {
                    if (eddyModel.getRow(i).getCell(1).getData() != null) {
                        // The cell holds the masked material code. It is unmasked with the same
                        // pattern so it can match the raw ID_MATERIAL values.
                        String material = Util.desmascarar("###.####", eddyModel.getRow(i).getCell(1).getData().toString()).trim();
                        if (!materiais_processo.contains(material)) {
                            Util.mensagemAlerta("Material " + eddyModel.getRow(i).getCell(1).getData().toString()
                                    + " não está presente no contrato");
                            return false;
                        }
                    }
                }
            }
        } else {
            return true;
        }

        return verificarSaldoItens();
    }

    /**
     * Returns 0 when no matching process exists. The caller then filters on fiscal year 0, which
     * gives an empty item list.
     */
    private int getExercicioProcesso(String processo, int id_modalidade, String id_orgao) {
        String sql = "SELECT ID_EXERCICIO \n"
                + "FROM LICITACAO_PROCESSO \n"
                + "WHERE PROCESSO = " + Util.quotarStr(processo) + "\n"
                + "    AND ID_MODALIDADE = " + id_modalidade + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getInt("ID_EXERCICIO");
        }
        return 0;
    }

    public static abstract class ObterSaldos {

        public abstract double[] obter();
    }

    ObterSaldos obterSaldosContrato = new ObterSaldos() {
        @Override
        public double[] obter() {
            // Double.MAX_VALUE as the ceiling with zero committed means "no limit". That is the
            // result when contract checks are off or no contract is typed, so saldoContrato then
            // always passes.
            double[] saida = new double[]{Double.MAX_VALUE, 0d};
            if (!naoVerificarDadosContrato) {
                String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
                if (id_contrato.isEmpty()) {
                    return new double[]{Double.MAX_VALUE, 0d};
                }
                double vl_rcms_aberto = 0;
                String sql;
                double vl_empenhado;
                double vl_contrato = 0;  
                double vlDebito = 0;
                double vlCredito = 0;  

                // Each row is one commitment plus its 'EOA' adjustments and the variations posted
                // to the listed accounts. DISTINCT together with the LEFT JOIN means a contract
                // with no commitments gives one row with NULL, which getDouble reads as 0.
                String sql_empenhado = "SELECT DISTINCT E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO, \n"
                        + "\t           E.DATA, E.VALOR + COALESCE((SELECT SUM(E__.VALOR) \n"
                        + "                                        FROM CONTABIL_EMPENHO E__ \n"
                        + "                                        WHERE E__.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "                                            AND E__.NUMERO = E.NUMERO \n"
                        + "                                            AND E__.ID_COMPRA = E.ID_COMPRA      \n"
                        + "                                            AND E__.ID_ORGAO = E.ID_ORGAO \n"
                        + "                                            AND E__.ID_EXERCICIO = E.ID_EXERCICIO \n"
                        + "                                            AND (E.TIPO_DESPESA = 'EMO' \n"
                        + "                                            AND E__.TIPO_DESPESA = 'EOA')), 0) \n"
                        + "                            + COALESCE((SELECT SUM(V.VALOR) \n"
                        + "                                        FROM CONTABIL_VARIACAO V \n"
                        + "                                            LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA \n"
                        + "                                                AND ev.ID_EXERCICIO = v.ID_EXERCICIO \n"
                        + "                                            LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO \n"
                        + "                                            LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO \n"
                        + "                                            LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO \n"
                        + "                                        WHERE ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000')) \n"
                        + "                                                    or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') )) \n"
                        + "                                            AND V.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "                                            AND V.ANO = E.ID_EXERCICIO \n"
                        + "                                            AND V.ID_ORGAO = E.ID_ORGAO), 0) as VL_EMPENHO \n"
                        + "FROM CONTABIL_CONTRATO C \n"
                        + "    LEFT JOIN CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) \n"
                        + "        AND E.ID_ORGAO = C.ID_ORGAO \n"
                        + "        AND E.TIPO_DESPESA in ('EMO')\n"
                        + "WHERE C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND C.ID_CONTRATO LIKE " + Util.quotarStr(Util.desmascarar("'", id_contrato) + "%") + "\n"
                        + (txtNumero.getText().trim().equals("") ? "" : "AND E.ID_COMPRA <>  " + Long.parseLong(txtNumero.getText().trim()))
                        + " ORDER BY 1, 2";

                double vlEmpenhado = 0;
                try {
                    ResultSet qryEmpenhado = acesso.getConexao().createStatement().executeQuery(sql_empenhado);
                    while (qryEmpenhado.next()) {
                        vlEmpenhado += qryEmpenhado.getDouble(3);
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(CompraCad.class.getName()).log(Level.SEVERE, null, ex);
                }
                vl_empenhado = vlEmpenhado;

                sql = "SELECT SUM(VALOR) \n"
                        + "FROM CONTABIL_CONTRATO \n"
                        + "WHERE (ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.substring(0, 8).trim() + "%") + ") \n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                try {
                    ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
                    qry.next();
                    vl_contrato = qry.getDouble(1);
                    qry.close();

                    sql = "SELECT SUM(VL_ESTORNO) \n"
                            + "FROM CONTABIL_CONTRATO_ESTORNO \n"
                            + "WHERE ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.substring(0, 8).trim() + "%") + "\n"
                            + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                    qry = acesso.getConexao().createStatement().executeQuery(sql);
                    qry.next();
                    // SUM over no rows gives SQL NULL, and getDouble reads that as 0. So a
                    // contract with no reversals or adjustments leaves vl_contrato unchanged.
                    vl_contrato -= qry.getDouble(1);
                    qry.close();

                    sql = "SELECT SUM(VL_REAJUSTE) \n"
                            + "FROM CONTABIL_CONTRATO_REAJUSTE \n"
                            + "WHERE ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.substring(0, 8).trim() + "%") + "\n"
                            + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                    qry = acesso.getConexao().createStatement().executeQuery(sql);
                    qry.next();
                    vl_contrato += qry.getDouble(1);
                    qry.close();

                    sql = "SELECT SUM(RI.VALOR) \n"
                            + "FROM RCMS R \n"
                            + "    INNER JOIN RCMS_FORNECE_ITEM RI ON RI.ID_RCMS = R.id_rcms \n"
                            + "        AND R.ID_EXERCICIO = RI.ID_EXERCICIO \n"
                            + "        AND R.ID_ORGAO = RI.ID_ORGAO \n"
                            + "WHERE R.ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.trim() + "%") + " \n"
                            + "    AND R.ID_EXERCICIO = " + id_exercicio + " \n"
                            + "    AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " \n"
                            + "    AND (R.EXCLUIDA <> 'S' OR R.ID_RCMS = " + (!txtRcms.getText().trim().isEmpty() ? Long.parseLong(txtRcms.getText().trim()) : 0) + ") \n"
                            + "    AND RI.VENCEDOR = 'S' \n"
                            + "    AND R.BAIXA = 'N' \n"
                            + (txtRcms.getText().trim().isEmpty() ? "" : "    AND R.ID_RCMS <> " + Long.parseLong(txtRcms.getText().trim()) + "\n")
                            + "    AND R.ID_RCMS NOT IN (SELECT C.ID_RCMS \n"
                            + "                          FROM COMPRA C \n"
                            + "                          WHERE C.ID_EXERCICIO = R.ID_EXERCICIO \n"
                            + "                              AND C.ID_ORGAO = R.ID_ORGAO \n"
                            + "                              AND C.ID_COMPRA NOT IN (SELECT E.ID_COMPRA \n"
                            + "                                                      FROM CONTABIL_EMPENHO E \n"
                            + "                                                      WHERE E.ID_EXERCICIO = R.ID_EXERCICIO \n"
                            + "                                                          AND E.ID_ORGAO = R.ID_ORGAO))";
                    // Rows are grouped by which event item matched. Only the first row is read
                    // below, so only one debit/credit pair enters the balance. A column that does
                    // not apply comes back as NULL and is read as 0.
                    String sqlVar = "SELECT case when evi.id_item is not null then coalesce(sum(cv.VALOR),0) end as vl_debito ,\n"
                            + " case when evi2.id_item is not null then coalesce(sum(cv.VALOR),0) end   as vl_credito\n"
                            + "FROM CONTABIL_VARIACAO cv\n"
                            + "INNER JOIN CONTABIL_EVENTO EV ON EV.ID_FICHA = CV.ID_FICHA AND EV.ID_EXERCICIO = CV.ID_EXERCICIO\n"
                            + "left JOIN CONTABIL_EVENTO_ITEM EVI ON EVI.ID_EVENTO = EV.ID_EVENTO  and evi.id_debito = ev.id_regplano\n"
                            + "left JOIN CONTABIL_EVENTO_ITEM EVI2 ON EVI2.ID_EVENTO = EV.ID_EVENTO  and evi2.id_credito = ev.id_regplano\n"
                            + "WHERE cv.ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                            + "AND cv.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "group by  evi.id_item, evi2.id_item";

                    qry = acesso.getConexao().createStatement().executeQuery(sql);
                    ResultSet qryVar = acesso.getConexao().createStatement().executeQuery(sqlVar);

                    if (qryVar.next()) {
                        vlDebito = qryVar.getDouble("vl_debito");
                        vlCredito = qryVar.getDouble("vl_credito");
                    }

                    if (qry.next()) {
                        vl_rcms_aberto = qry.getDouble(1);
                    }
                    qry.close();
                } catch (SQLException ex) {
                    Util.mensagemErro("Erro ao verificar saldos do contrato");
                    ex.printStackTrace();
                }
                double vl_subempenho = 0;

                sql = "select sum(e.VALOR) \n"
                        + "from CONTABIL_CONTRATO C\n"
                        + "left join CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) \n"
                        + "and E.ID_ORGAO = C.ID_ORGAO \n"
                        + "and E.TIPO_DESPESA in ('SEO', 'SOA')\n"
                        + "where C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and C.ID_CONTRATO like " + Util.quotarStr(id_contrato.trim() + "%");

                try {
                    ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
                    if (qry.next()) {
                        vl_subempenho = qry.getDouble(1);
                    }

                    qry.close();
                } catch (SQLException ex) {
                    Util.mensagemErro("Erro ao verificar saldos do contrato");
                    ex.printStackTrace();
                }

                double vl_compra_aberto = 0;
                if (!txtNumero.getText().trim().equals("")) {
                    vl_compra_aberto = Funcao.getVlCompraAbertoContratoExcetoDestaCompra(acesso.getConexao(), id_orgao, id_contrato, Integer.valueOf(txtNumero.getText().trim()));
                } else {
                    vl_compra_aberto = Funcao.getVlCompraAbertoContrato(acesso.getConexao(), id_orgao, id_contrato);
                }

                // Element 0 is the contract ceiling: contract value plus credited variations.
                // Element 1 is what is already committed: commitments, open RCMS, other open
                // purchases and debited variations. saldoContrato compares this pair against the
                // current order.
                saida = new double[]{vl_contrato + vlCredito, (vl_empenhado + vl_rcms_aberto + vl_compra_aberto + vlDebito)};
            }
            return saida;
        }
    };

    private boolean saldoContrato() {
        double[] saldo = obterSaldosContrato.obter();
        // Both sides are nudged up and truncated to four places before comparing, so float noise
        // cannot reject a purchase that exactly uses up the balance. The order value is first
        // rounded to cents by adding 0.005 and truncating at two places. Example: 99.996 becomes
        // 100.00.
        return !(Util.truncarValor(saldo[1] + Util.truncarValor(getValorOF() + 0.005d, 2) + 0.00005d, 4) > Util.truncarValor(saldo[0] + 0.00005d, 4));
    }

    /**
     * Column 4 is the unit price and column 0 the quantity, both in Brazilian number format. A
     * null cell throws here.
     */
    private double getValorOF() {
        double vl_total = 0;

        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            double vl_unitario = Util.parseBrStrToDouble(eddyModel.getRow(i).getCell(4).getData().toString().trim());
            double quantidade = Util.parseBrStrToDouble(eddyModel.getRow(i).getCell(0).getData().toString().trim());
            vl_total += (vl_unitario * quantidade);
        }

        return vl_total;
    }

    private void preencherModalidade() throws SQLException {
        String sql = "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE";
        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        while (rs.next()) {
            Valor v = new Valor();
            // The alias shows the id zero-padded to two digits, for example 3 becomes "03 - "
            // followed by the name.
            v.setAlias(Util.formatar("00", rs.getInt(1)) + " - " + rs.getString(2));
            v.setValor(rs.getInt(1));
            txtModalidade.addItem(v);
        }
        rs.getStatement().close();
        // Leaves the combo with no selection, so the user must pick a modality explicitly.
        txtModalidade.setSelectedIndex(-1);
    }

    /**
     * Temporary keys are negative and count downward from the smallest existing id, so they never
     * clash with the positive keys from gerarChave. When the table is empty or all ids are
     * positive, the result starts at -1.
     */
    private int gerarChaveTemporaria() {
        try {
            String sql = "select coalesce(min(ID_COMPRA), 0) - 1 from COMPRA where ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            try {
                int chave = rs.getInt(1);
                if (chave >= 0) {
                    chave = -1;
                }
                return chave;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private int gerarChave() {
        try {
            String sql = "select coalesce(max(ID_COMPRA), 0) + 1 from COMPRA where ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            try {
                // An empty table, or one holding only negative temporary ids, gives 1, so real
                // keys start at 1.
                return (rs.getInt(1) <= 0) ? 1 : rs.getInt(1);
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private boolean isConvenioExiste() {
        try {
            String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());

            String sql = "select count(*) from CONTABIL_CONVENIO where ID_CONVENIO = " + Util.quotarStr(id)
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            try {
                return rs.getInt(1) != 0;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void fechar() {
        super.fechar();
        // The callback runs after the window closes, and only if one was set.
        if (callback != null) {
            callback.acao();
        }
    }

    // Below is the helper method to
// round of the double value as per
// the pattern
    public static double round(double value, int places) {
        // Half-up rounding on the decimal form given by BigDecimal.valueOf. This avoids binary
        // representation errors, so 2.675 with 2 places becomes 2.68.
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Linha atual para edição na tabela.
     */
    private EddyTableModel.Row linhaEdicao;

    /**
     * Calcula o total da ordem de fornecimento a partir dos itens da compra e
     * atualiza os saldos da ficha selecionada.
     */
    private void exibirTotal() {
        try {
            // Each distinct VALOR is one group. A negative group adds up VALOR directly, for
            // example a -10 row counts as -10. Any other group adds quantity times unit price, for
            // example 3 x 2.50 counts as 7.50. The outer SUM joins the groups into the OF total.
            String sql = new StringBuilder()
                    .append("SELECT SUM(VL.VALORES) \n")
                    .append("FROM ( \n")
                    .append("    SELECT CASE WHEN VALOR < 0 THEN SUM(VALOR) ELSE SUM(QUANTIDADE * VL_UNITARIO) END AS VALORES \n")
                    .append("    FROM COMPRA_ITEM I \n")
                    .append("    WHERE I.ID_COMPRA = ").append(getId_compra()).append("\n")
                    .append("    AND I.ID_ORGAO = ").append(Util.quotarStr(id_orgao)).append("\n")
                    .append("    AND I.ID_EXERCICIO = ").append(id_exercicio).append("\n")
                    .append("    GROUP BY VALOR \n")
                    .append(") AS VL").toString();
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // The aggregate always returns one row; with no items the SUM is SQL NULL and
            // getDouble reads it as 0.
            rs.next();
            total_of = rs.getDouble(1);
            arredondarTotalItem(total_of);
            rs.getStatement().close();
            // With no ficha selected only the total is refreshed and the balance fields keep their
            // values.
            if (txtFicha.getSelectedItem() == null) {
                return;
            }
            int id_ficha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).
                    getValor().toString());
            
            double vl_orcada = getVlOrcadaDisponivel(id_ficha, txtData.getText());
            txtSaldoFicha.setValue(vl_orcada);

            double vl_previsao = getVlPrevisaoDisponivel(id_ficha);
            txtSaldoCota.setValue(Util.truncarValor(vl_previsao, 2));
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar total da OF");
            ex.printStackTrace();
        }
    }
    private JLabel labCota1;
    private JLabel labCota2;
    private JTextField txtFornecedor;

    /**
     * Retorna o valor total disponível de acordo com o total orçado e gasto
     * para a ficha {@code id_ficha}
     *
     * @param id_ficha ficha de despesa
     * @param data data no formato dd/MM/yyyy
     * @return Valor Disponível
     */
    private double getVlOrcadaDisponivel(int id_ficha, String data) {
        // Null when the text is not a dd/MM/yyyy date; the method then returns 0 even though both
        // totals were already fetched.
        String dt = parseBrDateToSql(data);
        
        double vl_empenhado = Funcao.getVlEmpenhado(acesso, id_orgao, id_exercicio, id_ficha, dt);
        double vl_compra_aberto = Funcao.getVlCompraAberto(acesso.getConexao(), id_orgao, id_exercicio, id_ficha, dt);
        if (dt == null) {
            return 0;
        }
        double vls[] = Funcao.getOrcadaDespesaCompra(getTransacao(), id_orgao, id_exercicio, id_ficha, dt, true);        
        // The 0.00001 nudge stops a stored 99.999999 from truncating to 99.99; it gives 100.00.
        // The same nudged value is shown in txtOrcada and used for the balance below.
        txtOrcada.setValue(Util.truncarValor(vls[0] + 0.00001, 2));
        // Available = truncated orçada - empenhado - open purchases. For example, 1000.00 - 300 -
        // 150 = 550.
        return Util.truncarValor(vls[0] + 0.00001, 2) - vl_empenhado - vl_compra_aberto;
    }

    /**
     * Retorna o valor disponível da cota (ou da orçada, se não houver cota)
     * para a ficha {@code id_ficha}
     *
     * @param id_ficha ficha de despesa
     * @return Valor Disponível
     */
    private double getVlPrevisaoDisponivel(int id_ficha) {
        double vls[] = null;
        // Either cota flag switches the source to the cota for mes; cotaAnual asks for the yearly
        // cota instead of the monthly one. Without a cota the orçada for the typed date is used.
        if (cotaMensal || cotaAnual) {
            vls = Funcao.getCotaCompra(getTransacao(), id_orgao, id_exercicio,
                    id_ficha, mes, cotaAnual);
        } else {
            vls = Funcao.getOrcadaDespesaCompra(getTransacao(), id_orgao, id_exercicio,
                    id_ficha, parseBrDateToSql(txtData.getText()));
        }
        txtCota.setValue(Util.truncarValor(vls[0], 2));
        // vls[0] is the limit and vls[1] what was spent. The purchase discount is taken off the
        // spent amount, so it raises the balance. For example, 1000 - (400 - 50) = 650.
        double vl_gasto = vls[1] - vl_desconto;        
        return vls[0] - vl_gasto;
    }

    /**
     * Retorna verdadeiro se a orçada disponível tiver saldo para o valor do item.
     *
     * @return Se o valor orçada está com saldo
     */
    private boolean isOrcadaComSaldo() {
        try {            
            int id_ficha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).
                    getValor().toString());
            // The ficha is written to COMPRA only once per form. fichaPreenchida stops a repeated
            // UPDATE on every later validation of the value field.
            if (!fichaPreenchida && getValor() != null) {
                String sql = "update COMPRA set ID_FICHA = " + id_ficha
                        + " where ID_COMPRA = " + id_compra + " and ID_ORGAO = " 
                        + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " 
                        + id_exercicio;
                Statement s = getTransacao().createStatement();
                s.executeUpdate(sql);
                s.close();
                fichaPreenchida = true;
            }

            // Formatting to a Brazilian string and parsing it back rounds the balance to the shown
            // precision before the comparison.
            double vl_disponivel = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(getVlOrcadaDisponivel(id_ficha, txtData.getText())));
            double vl_item = 0;
            if (linhaEdicao != null) {                
                // Cell 5 of the edited row holds the item value as typed.
                vl_item = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(5).getData()));
            }

            double vl_anterior = 0;
            // When an existing item is being changed, its stored value is already inside the used
            // balance, so it is added back and not counted twice.
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                String id_chave[] = chaveValorItem.get(eddyModel.getRowIndex(linhaEdicao));
                String sql = "select VALOR from COMPRA_ITEM where ID_ITEMCOMPRA = "
                        + id_chave[0];
                ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                if (rs.next()) {
                    vl_anterior = rs.getDouble(1);
                }
                rs.getStatement().close();
            }
            // A negative id_compra is a purchase not yet saved. Its items are not covered by the
            // open-purchase total, so they are taken off here.
            if (id_compra < 0) {
                String sql = "select sum(VALOR) from COMPRA_ITEM "
                        + "where ID_COMPRA = " + id_compra + " and ID_ORGAO = "
                        + Util.quotarStr(id_orgao)
                        + " and ID_EXERCICIO = " + id_exercicio;
                ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                rs.next();
                vl_disponivel -= rs.getDouble(1);
                rs.getStatement().close();
            }
            // For example, 500 available + 200 stored - 650 typed = 50, which is accepted. The
            // item is refused only when the result is below zero.
            return (vl_disponivel + vl_anterior - vl_item) >= 0;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Retorna verdadeiro se a orçada disponível, descontadas as RCMS em aberto,
     * tiver saldo para o valor do item.
     *
     * @return Se o valor orçada está com saldo
     */
    private boolean isOrcadaComSaldoRCMS() {
        try {                                    
            int id_ficha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).getValor().toString());
            // Same check as isOrcadaComSaldo, but the open RCMS value for the date is also
            // reserved. This variant leaves out the unsaved-purchase deduction and the ficha
            // update.
            double vlRcmsAberto = Funcao.getVlRcmsAberto(getTransacao(), id_orgao, id_exercicio,
                        id_ficha, Util.parseSqlDate(txtData.getText()), false, null);
            double vl_disponivel = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(
                    getVlOrcadaDisponivel(id_ficha, txtData.getText()))) 
                    - vlRcmsAberto;                     
            double vl_item = 0;
            if (linhaEdicao != null) {                
                vl_item = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(5).getData()));
            }
            double vl_anterior = 0;
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                String id_chave[] = chaveValorItem.get(eddyModel.getRowIndex(linhaEdicao));
                String sql = "select VALOR from COMPRA_ITEM where ID_ITEMCOMPRA = "
                        + id_chave[0];
                ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                if (rs.next()) {
                    vl_anterior = rs.getDouble(1);
                }
                rs.getStatement().close();
            }
            return (vl_disponivel + vl_anterior - vl_item) >= 0;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Retorna se o valor do item cabe no saldo da cota da ficha.
     *
     * @return Se é possível cadastrar ou não com saldo da cota.
     */
    private boolean isPrevisaoComSaldo() {
        try {   
            // Only while inserting or changing is there a value to check.
            if (modeloTeclas.getStatusTabela() == StatusTabela.NAVEGACAO) {               
                // Apenas navegando não há item em edição.
                return true;
            }
            int id_ficha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).
                    getValor().toString());
            String sql = "SELECT CONTROLAR_COTA "
                    +"FROM CONTABIL_FICHA_DESPESA "
                    +"WHERE ID_FICHA = " + id_ficha + " "
                    +"AND ID_EXERCICIO = " + id_exercicio + " "
                    +"AND ID_ORGAO = "+Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // The ficha row is expected to exist. A null or 'N' CONTROLAR_COTA means the ficha has
            // no cota control and any value is accepted.
            rs.next();
            try {
                if (rs.getString(1) == null || Util.extrairStr(rs.getString(1)).equals("N")) {
                    return true;
                }
            } finally {
                rs.getStatement().close();
            }
            EddyTableModel.Row row = linhaEdicao;
            double vl_disponivel = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(getVlPrevisaoDisponivel(id_ficha)));
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                // Same add-back as in isOrcadaComSaldo. Here the stored row is assumed to exist,
                // since rs2.next() is not tested.
                String id_chave[] = chaveValorItem.get(eddyModel.getRowIndex(row));
                sql = "select VALOR from COMPRA_ITEM where ID_ITEMCOMPRA = "
                        + id_chave[0];
                ResultSet rs2 = getTransacao().createStatement().executeQuery(sql);
                rs2.next();
                vl_disponivel += rs2.getDouble(1);
                rs2.getStatement().close();
            }
            double vl_item = row == null? 0 : Util.parseBrStrToDouble(Util.extrairStr(row.getCell(5).getData()));
            return vl_disponivel - vl_item >= 0;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Retorna a data da última compra do exercício.
     */    
    private String getDataCompra() {
        try {
            String sql = "SELECT MAX(DATA) "
                    + "FROM COMPRA "
                    + "WHERE  ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                    + "AND ID_EXERCICIO = " + id_exercicio;

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (rs.next()) {
                    return Util.parseSqlToBrDate(rs.getDate(1));
                }
                // Falls back to 1 January of the exercício when no row comes back or the query
                // fails.
                return "01/01/" + id_exercicio;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            return "01/01/" + id_exercicio;
        }
    }
    
    /**
     * Retorna data simples no formato String (dd/MM/yyyy) para formato compatível
     * com o banco de dados.
     *
     * @param data dd/MM/yyyy
     */
    private String parseBrDateToSql(String data) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Returns the date already quoted as an SQL literal, ready to concatenate, or null
            // when it does not parse.
            return Util.quotarStr(new java.sql.Date(f.parse(data).getTime()));
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * Atualiza os saldos orçado e de cota, a visibilidade dos campos de cota
     * e o convênio de acordo com a ficha escolhida.
     *
     * @param id_ficha Id da ficha selecionada.
     */
    private void selecionarFicha(int id_ficha) {
        try {
            String sql = "SELECT F.CONTROLAR_COTA FROM CONTABIL_FICHA_DESPESA F"
                    + "\nWHERE F.ID_FICHA = " + id_ficha + " "
                    + "AND F.ID_EXERCICIO = " + id_exercicio + " "
                    + "AND F.ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // An id of -1 or a ficha not found in the exercício clears all four balance fields.
            if (id_ficha != -1 && rs.next()) {
                // Callers can turn this off to change the ficha without fetching both balances
                // again.
                if (calcularSaldosAoSelecionarFicha) {
                    double vlOrcada = getVlOrcadaDisponivel(id_ficha, txtData.getText());                   
                    txtSaldoFicha.setValue(vlOrcada);

                    double vlPrevisao = getVlPrevisaoDisponivel(id_ficha);
                    txtSaldoCota.setValue(Util.truncarValor(vlPrevisao, 2));
                }
                    // Se a coluna "controlar_cota" não for nula e o valor for diferente de "N".
                if (rs.getString(1) != null
                        && !Util.extrairStr(rs.getString(1)).equals("N")) {

                    // Mostra componentes visuais referentes à cota.
                    if (!labCota1.isVisible()) {
                        labCota1.setVisible(true);
                        labCota2.setVisible(true);
                        txtCota.setVisible(true);
                        txtSaldoCota.setVisible(true);
                    }

                } else {
                    if (labCota1.isVisible()) {

                        // Esconde componentes visuais referentes à cota.
                        labCota1.setVisible(false);
                        labCota2.setVisible(false);
                        txtCota.setVisible(false);
                        txtSaldoCota.setVisible(false);
                    }
                }
                sql = "select ID_CONVENIO from CONTABIL_CONVENIO_FICHA "
                        + "where ID_FICHA = " + id_ficha + " and ID_ORGAO = "
                        + Util.quotarStr(id_orgao) + " and "
                        + "ID_EXERCICIO = " + id_exercicio;
                String id_convenio = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);
                // While the form is starting, the convênio already loaded for the purchase is kept
                // and not replaced by the ficha's.
                if (!iniciando) {
                    if (id_convenio != null) {
                        txtConvenio.setText(id_convenio);
                    } else {
                        txtConvenio.setText("");
                    }
                }
            } else {
                txtSaldoFicha.setValue(0L);
                txtSaldoCota.setValue(0L);
                txtOrcada.setValue(0L);
                txtCota.setValue(0L);
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Preenche o ComboBox Subelemento de acordo com a ficha escolhida
     * @param id_ficha  Id da ficha selecionada
     * @throws SQLException
     */
    private void preencherSubElemento(int id_ficha) throws SQLException {
        txtSubelemento.removeAllItems();
        String sql;
        // Before 2013, the subelementos are the level-5 siblings that share the ficha despesa's
        // parent. From 2013 on, they are the level-6 children of the ficha despesa itself, shown
        // with a fixed mask.
        if (id_exercicio < 2013) {
            sql = "SELECT SE.ID_DESPESA, SE.NOME, SE.ID_REGDESPESA, SE.MATERIAL "
                    + "FROM CONTABIL_FICHA_DESPESA F "
                    + "INNER JOIN CONTABIL_DESPESA D "
                    + "ON D.ID_REGDESPESA = F.ID_REGDESPESA "
                    + "INNER JOIN CONTABIL_DESPESA SE "
                    + "ON SE.ID_PARENTE = D.ID_PARENTE "
                    + "WHERE F.ID_FICHA = " + id_ficha + " "
                    + "AND F.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                    + "AND F.ID_EXERCICIO = " + id_exercicio + " "
                    + "AND SE.NIVEL = 5 "
                    + "AND SE.ATIVO = 'S' "
                    + "ORDER BY SE.ID_DESPESA";
        } else {
            sql = "SELECT de.ID_DESPESA, de.NOME, de.ID_REGDESPESA, de.MATERIAL "
                    + "FROM CONTABIL_FICHA_DESPESA F "
                    + "INNER JOIN CONTABIL_DESPESA D "
                    + "ON D.ID_REGDESPESA = F.ID_REGDESPESA "
                    + "INNER JOIN CONTABIL_DESPESA de "
                    + "ON de.ID_PARENTE = d.ID_REGDESPESA "
                    + "WHERE F.ID_FICHA = " + id_ficha + " "
                    + "AND F.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                    + "AND F.ID_EXERCICIO = " + id_exercicio + " "
                    + "AND de.NIVEL = 6 "
                    + "AND de.ATIVO = 'S' "
                    + "ORDER BY de.ID_DESPESA";
        }
        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        subelementoServico.clear();
        while (rs.next()) {
            Valor v = new Valor();
            if (id_exercicio < 2013) {
                v.setAlias(Util.mascarar(Despesa.mascara, rs.getString(1)) + " - " + rs.getString(2));
            } else {
                v.setAlias(Util.mascarar("#.#.##.##.##.###", rs.getString(1)) + " - " + rs.getString(2));
            }
            // The combo value is the ID_REGDESPESA. getIdSubelemento reads it back as an int.
            v.setValor(rs.getInt(3));
            v.setDespesa(rs.getString(1));
            // Anything not marked 'S' as material, including a null flag, is treated as a service.
            if (!Util.extrairStr(rs.getString(4)).equals("S")) {
                subelementoServico.add(rs.getString(1));
            }
            txtSubelemento.addItem(v);
        }
        rs.getStatement().close();
        // Deixa o combo sem seleção.
        txtSubelemento.setSelectedIndex(-1);
        txtCodSubelemento.setText("");
    }

    /**
     * Abre uma janela de diálogo de Busca de Referências dos materias, para
     * mostrar as referências/aplicações de um material. A referência será escorlhida
     * na lista.
     *
     * @param nome referencia do material
     * @param descricaoJanela descrição do material
     * @param materialId código do material
     *
     * @return a referência escolhida na lista.
     */
    public String[] buscarReferencia(Connection transacao, String id_orgao,
            String nome, String descricaoJanela, String materialId) {
        // Buscar se possui referências associadas ao material que foi selecionado
        boolean abrirDialogo = false;
        try {
            String sql = "select r.REFERENCIA, r.NOME from ESTOQUE_MATERIAL_REFERENCIA r\n"
                    + "where r.ID_MATERIAL = " + Util.quotarStr(materialId) + "\n"
                    + "order by r.NOME";
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // The dialog opens only if the material has at least one reference; otherwise the
            // result is null with no prompt.
            abrirDialogo = rs.next();
        } catch (SQLException ex) {
            Logger.getLogger(RCMSItens.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (abrirDialogo) {
            // Filled by the dialog callback and read once setVisible returns. A cancelled choice
            // leaves retorno[0] null and gives null.
            final String[] retorno = new String[3];
            DlgBuscaReferencia.Callback callback = new DlgBuscaReferencia.Callback() {
                @Override
                public void acao(DlgBuscaReferencia.Referencia ref) {
                    if (ref == null) {
                        retorno[0] = null;
                    } else {
                        retorno[0] = String.valueOf(ref.id);
                        retorno[1] = String.valueOf(ref.referencia);
                        retorno[2] = ref.nome;
                    }
                }
            };
            DlgBuscaReferencia dlg = new DlgBuscaReferencia(transacao, id_orgao, callback, materialId, descricaoJanela);
            if (nome != null && nome.length() != 0) {
            }
            dlg.setVisible(true);
            if (retorno[0] == null) { // não foi encontrado
                return null;
            } else {
                return retorno;
            }

        }
        return null;
    }

    /**
     * Busca o nome do fornecedor dado o seu código.
     * Se o fornecedor não for encontrado, retorna vazio.
     * @param id_fornecedor
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(getTransacao(),
                id_orgao, id_fornecedor);
        // fornecedor_encontrado is updated on every lookup, so code that runs later can depend on
        // the result of the last search.
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        }
        fornecedor_encontrado = false;
        return "";
    }

    /**
     * Método auxiliar para rodar o método {@code buscarFornecedor}
     * @param nome
     */
    private void buscarFornecedor(String nome) {
        buscarFornecedor(nome, "Fornecedores similares");
    }

    /**
     * Este método abre uma tela para buscar vários fornecedores, usando filtros.
     * Se um ou mais registros forem encontrados a tela de busca de fornecedores
     * irá abrir no modo LISTA onde em um grid irá listar seus resultados para
     * posteriormente o usuario escolher um. Se nenhum registro for encontrado
     * então irá mostrar uma tela indicando que o fornecedor não foi encontrado.
     * O método busca o fornecedor pelo nome genérico.
     * @param nome Nome do fornecedor
     * @param descricao Descrição da Busca do Fornecedor
     */
    private void buscarFornecedor(String nome, String descricao) {
        String[] fornecedor = Funcao.buscarFornecedor(getTransacao(), id_orgao,
                nome, descricao);

        if (fornecedor != null) {
            Connection trans = acesso.novaTransacao();
            // A penalized fornecedor is refused outright: both fields are cleared and the flag is
            // reset before any warning about other penalties.
            if (getFornecedorPenalidade(trans, id_orgao, Util.extrairInteiro(fornecedor[0]))) {
                Util.mensagemAlerta("Fornecedor com Penalidade!");
                txtCodFornecedor.setText("");
                txtFornecedor.setText("");                
                fornecedor_encontrado = false;
                return;
            }
            // Valor (id_fornecedor).
            txtCodFornecedor.setText(fornecedor[0]);
            // Nome do fornecedor.
            txtFornecedor.setText(fornecedor[1]);
            // Sinaliza que o fornecedor foi encontrado para os códigos posteriores.
            fornecedor_encontrado = true;
            if (exibirAvisoPenalidade) {                
                verificaPenalidadesDoFornecedor();
            } 
        }
        else {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
            fornecedor_encontrado = false;
        }
    }

    /**
     * Método que busca o material pelo seu ID.
     * @param id
     * @return Array de Strings onde 0=> Unidade 1=> Nome 2=> Descrição
     */
    private String[] buscarMaterial(String id) {
        try {
            String where_sql = "";
            // With materialNoServico on, a service subelemento accepts only service groups, and
            // any other subelemento accepts only non-service groups, where a null SERVICO counts
            // as non-service.
            if (materialNoServico) {
                if (subelementoServico.contains(getSubelemento())) {
                    where_sql = "\nAND EG.SERVICO = 'S'";
                } else {
                    where_sql = "\nAND (EG.SERVICO = 'N' OR EG.SERVICO IS NULL)";
                }
            }
            String[] out = new String[3];
            String sql = "SELECT M.UNIDADE, M.NOME, M.DESCRICAO FROM ESTOQUE_MATERIAL M\n"
                    + "INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL\n"
                    + "INNER JOIN ESTOQUE_GRUPO EG ON EG.ID_GRUPO = M.ID_GRUPO \n"
                    + "LEFT JOIN ESTOQUE_GRUPO_SUBELEMENTO G ON G.ID_GRUPO = M.ID_GRUPO \n"
                    + "LEFT JOIN CONTABIL_DESPESA d ON d.ID_REGDESPESA = g.ID_REGDESPESA\n"
                    + "WHERE S.ID_MATERIAL = " + Util.quotarStr(id) + "\n"
                    + "AND (M.INATIVO <> 'S' or M.INATIVO is null) "
                    + where_sql
                    + "\nAND S.ID_ESTOQUE = " + getIdEstoque();
    
            if (getIdSubelemento() != -1) {
                // The subelemento code is narrowed to its first 8 characters and matched as a
                // prefix against the group's despesa.
                if (id_exercicio < 2013 && !txtCodSubelemento.getText().substring(0, 8).isEmpty()) {
                    sql += "\nAND G.ID_REGDESPESA = " + getIdSubelemento();
                } else {
                    sql += "\nAND d.ID_DESPESA like " + Util.quotarStr(Util.desmascarar(".", txtCodSubelemento.getText()).substring(0, 8) + "%");
                }
            }
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (rs.next()) {
                    out[0] = Util.extrairStr(rs.getString(1)); // unidade
                    out[1] = Util.extrairStr(rs.getString(2)); // nome
                    out[2] = Util.extrairStr(rs.getString(3)); // descrição                   
                }// Não existe.
                else {
                    // Null means no matching material for this estoque and subelemento.
                    return null;
                }
            } finally {
                rs.getStatement().close();
            }
            return out;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Retorna o ID sub elemento.
     * @return Id sub elemento.
     */
    private int getIdSubelemento() {
        Valor cv = (Valor) txtSubelemento.getSelectedItem();
        // Returns 0, not -1, when no subelemento is selected.
        if (cv == null) {
            return 0;
        } else {
            return Integer.parseInt(cv.getValor().toString());
        }
    }

    /**
     * Pesquisa um material.
     */
    private void pesquisarMaterial() {
        // Service subelements reject the material search unless the expense code is a construction
        // one.
        if (!Funcao.isCodigoDespesaObra(getSubelemento()) && isServico()) {
            Util.mensagemAlerta("Subelemento é de serviço!");
        } else {
            DlgBuscaMaterial.Callback callback = new DlgBuscaMaterial.Callback() {
                @Override
                public void acao(DlgBuscaMaterial.Material material) {
                    if (material != null) {
                        int idx = eddyModel.getRowIndex(linhaEdicao);
                        // The average value is filled into column 6 before the code, unit and name
                        // cells are written.
                        valorMedioMaterial.preencherValorMedio(getTransacao(), material.getId_material(), material.getId_estoque(), eddyModel, idx, 6);
                        linhaEdicao.setCellData(1, Util.mascarar("###.####", material.getId_material()));
                        eddyModel.fireTableCellUpdated(idx, 1);
                        linhaEdicao.setCellData(2, material.getUnidade());
                        eddyModel.fireTableCellUpdated(idx, 2);
                        linhaEdicao.setCellData(3, material.getNome());
                        eddyModel.fireTableCellUpdated(idx, 3);
                    } else {
                        // A null selection clears the material code through setValueAt, which also
                        // clears unit and description, and the average value is cleared
                        // separately.
                        int idx = eddyModel.getRowIndex(linhaEdicao);
                        eddyModel.setValueAt(null, idx, 1);
                        linhaEdicao.setCellData(6, null);
                        eddyModel.fireTableCellUpdated(idx, 6);
                    }
                }
            };
            // The first eight unmasked digits of the subelement code are passed as the expense
            // code; a shorter code throws StringIndexOutOfBoundsException.
            String id_despesa = Util.desmascarar(".", txtCodSubelemento.getText()).substring(0, 8);
            DlgBuscaMaterial dlg = new DlgBuscaMaterial(getTransacao(), getIdEstoque(), getIdSubelemento(), callback, id_exercicio, id_orgao, false, id_despesa, false, false, materialNoServico && subelementoServico.contains(getSubelemento()));
            dlg.requestFocus();
            dlg.setVisible(true);
        }
    }

    public boolean verificarElemento(String id) {
        return false;
    }

    /**
     * Carrega o valor para o cadastro.
     */
    @Override
    public void setChaveValor(String[] chave_valor) {
        // The id is taken from the current value before the new key is applied; without a current
        // value id_compra resets to 0.
        super.setChaveValor(super.getValor());
        if (super.getValor() != null) {
            id_compra = Integer.parseInt(chave_valor[0]);
        } else {
            id_compra = 0;
        }
        super.setChaveValor(chave_valor);
    }

    /**
     * Limpa o número da RCMS no cadastro da Of.
     */
    public void limparRCMS() {
        txtRcms.setText("");
    }

    /**
     * Campos chaves do item da ordem de fornecimento.
     */
    private String[] chaveItem = new String[]{"ID_ITEMCOMPRA"};

    /**
     * Tabela de items da ordem de fornecimento.
     */
    private JTable tblItem;

    /**
     * Editor para preenchimento do campo material.
     */
    private final EddyFormattedTextField edtMaterial = new EddyFormattedTextField();

    /**
     * Editor para preenchimento do campo valor unitário.
     */
    private final EddyNumericField edtUnitario = new EddyNumericField();

    /**
     * Cópia da linha antes da edição.
     */
    private EddyTableModel.Row linhaAntiga;
    
    private Integer referenciaId;

    /**
     * Botão para cancelar um item da ordem de fornecimento.
     */
    public EddyLinkLabel lblCancelar;

    /**
     * Botão para salvar um item da ordem de fornecimento.
     */
    public EddyLinkLabel lblSalvar;

    /**
     * Painel de rolagem da tabela de items da ordem de fornecimento.
     */
    private JScrollPane scrlItem;

    /**
     * Inicializa a tabela de items da ordem de fornecimento.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        tblItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrlItem.setViewportView(tblItem);
        iniciarEddyModel();

        LineBorder border = new LineBorder(Color.black);

        edtQuant.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtQuant.setBorder(border);
        edtMaterial.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtMaterial.setBorder(border);
        edtUnidade.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtUnidade.setBorder(border);
        edtDescricao.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtDescricao.setBorder(border);
        edtUnitario.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtUnitario.setBorder(border);
        edtValor.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtValor.setBorder(border);

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Material");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Unid.");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Unitário");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Total");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Unt. Médio");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Ref");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        tblItem.setModel(eddyModel);
        
        // Widths follow the eight model columns in order; the last, "Ref", gets 0 and is then
        // removed from the view while staying in the model as column 7.
        int[] tamanhoColunas = new int[]{150, 80, 90, 500, 120, 120, 120, 0};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // After removal the view has seven columns, but view indexes 0 to 6 still match model
        // indexes, so the editor indexes below remain valid.
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(7));
        
        edtQuant.setSelectAllOnFocus(false);
        edtUnitario.setSelectAllOnFocus(false);
        edtValor.setSelectAllOnFocus(false);

        edtMaterial.setMask("###.####");
        edtQuant.setDecimalFormat("#,##0.0000");
        edtQuant.setMaximumFractionDigits(4);
        edtUnitario.setMaximumFractionDigits(4);
        edtUnitario.setDecimalFormat("#,##0.0000");
        edtValor.setMaximumFractionDigits(4);
        edtValor.setDecimalFormat("#,##0.0000");

        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtQuant));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtMaterial));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtUnidade));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtDescricao));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtUnitario));
        tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtValor));

        modeloTeclas = new ModeloTeclas() {
            @Override
            public StatusTabela inserir() {
                return inserirItem();
            }

            @Override
            public StatusTabela salvar() {
                return salvarItem(false);
            }

            @Override
            public StatusTabela cancelar() {
                return cancelarItem();
            }

            @Override
            public StatusTabela remover() {
                return removerItem();
            }

            @Override
            public StatusTabela alterar() {
                return alterarItem();
            }

            @Override
            public StatusTabela personalizado(KeyEvent e) {
                // F9 opens the material search only while a row is being inserted or changed,
                // never while navigating.
                if (e.getKeyCode() == KeyEvent.VK_F9 && (modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO)) {
                    pesquisarMaterial();
                }
                return getStatusTabela();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                // Link labels are toggled only on a real status change: inserting or changing
                // allows only save and cancel, navigating allows only insert, change and remove.
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };
        modeloTeclas.instalar(tblItem);
    }

    /**
     * Overrides setValueAt so that editing quantity, unit value, total or material code recomputes
     * dependent cells; the recalculation is skipped while iniciandoTabela is true, so loading rows
     * from the database stores values as read.
     */
    private void iniciarEddyModel() {
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int linha, int coluna) {
                if (!iniciandoTabela) {
                    switch (coluna) {
                        case 1:
                            // The material mask is stripped before lookup; an empty code clears
                            // unit and description instead of querying.
                            String id_material = Util.desmascarar("###.####", Util.extrairStr(object)).trim();
                            if (id_material.length() != 0) {
                                String[] dados = buscarMaterial(id_material);
                                if (dados != null) {
                                    // With a reference the description becomes material name,
                                    // reference field 2 and field 1; without one, hidden column 7
                                    // gets the result of extrairInteiro(0).
                                    String[] referencia = buscarReferencia(getTransacao(), id_orgao, "","Localicar Referência", id_material);
                                    
                                    if(referencia == null){
                                        getCellAt(linha, 3).setData(dados[1]);
                                        
                                        eddyModel.getRow(linha)
                                            .getCell(7)
                                            .setData(Util.extrairInteiro(0));
                                    
                                    }else{
                                        getCellAt(linha, 3).setData(dados[1] + " " + referencia[2] + " " + referencia[1]);
                                        
                                        eddyModel.getRow(linha)
                                            .getCell(7)
                                            .setData(Util.extrairInteiro(referencia[0]));
                                        
                                        referenciaId = Util.extrairInteiro(referencia[0]);
                                    }
                                    getCellAt(linha, 2).setData(dados[0]);
                                    valorMedioMaterial.preencherValorMedio(getTransacao(), id_material, getIdEstoque(), eddyModel, linha, 6);
                                } else {
                                    // An unknown material code is replaced by null before
                                    // super.setValueAt stores it, so the cell cannot keep an
                                    // invalid code.
                                    object = null;
                                    getCellAt(linha, 2).setData(null);
                                    getCellAt(linha, 3).setData(null);
                                    getCellAt(linha, 6).setData(null);
                                    eddyModel.fireTableCellUpdated(linha, 6);
                                }
                            } else {
                                getCellAt(linha, 2).setData(null);
                                getCellAt(linha, 3).setData(null);
                            }
                            eddyModel.fireTableCellUpdated(linha, 1);
                            eddyModel.fireTableCellUpdated(linha, 2);
                            eddyModel.fireTableCellUpdated(linha, 3);
                            break;
                        case 4:
                            // Column 4 (unit value) drives column 5 (total) from column 0
                            // (quantity); e.g. unit 2,5000 times quantity 4 gives total 10,0000.
                            double valor = Util.parseBrStrToDouble(Util.extrairStr(object));
                            double quantidade = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(linha, 0).getData()));
                            double vl_total = valor * quantidade;
                            getCellAt(linha, 5).setData(Util.parseSqlToBrFloat(vl_total));
                            eddyModel.fireTableCellUpdated(linha, 5);
                            break;
                        case 5:
                            // Column 5 (total) drives column 4 back by dividing by quantity; a
                            // zero quantity leaves the unit value at 0 instead of dividing by
                            // zero.
                            valor = Util.parseBrStrToDouble(Util.extrairStr(object));
                            quantidade = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(linha, 0).getData()));
                            double vl_unitario = 0.00;
                            if (quantidade != 0) {
                                vl_unitario = valor / quantidade;
                            }
                            getCellAt(linha, 4).setData(Util.parseSqlToBrFloat(vl_unitario));
                            eddyModel.fireTableCellUpdated(linha, 4);
                            break;
                        case 0:
                            // Column 0 (quantity) multiplies the current unit value in column 4 to
                            // refresh the total in column 5.
                            valor = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(linha, 4).getData()));
                            quantidade = Util.parseBrStrToDouble(Util.extrairStr(object));
                            vl_total = valor * quantidade;
                            getCellAt(linha, 5).setData(Util.parseSqlToBrFloat(vl_total));
                            eddyModel.fireTableCellUpdated(linha, 5);

                    }
                }
                super.setValueAt(object, linha, coluna);
            }
        };
    }

    /**
     * Seta o status da tabela da ordem de fornecimento.
     */
    public void setStatusTabela(StatusTabela statusTabela) {
        modeloTeclas.setStatusTabela(statusTabela);
    }

    /**
     * Preenche a tabela de items da ordem de fornecimento.
     */
    private void preencherTabelaItem() {
        // The item query is built by appending filters to sql_tabela, so sql_tabela must end
        // inside a WHERE clause that accepts further AND conditions.
        String sql = sql_tabela
                + "    AND IC.ID_COMPRA = " + getId_compra() + "\n"
                + "    AND IC.ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND IC.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "ORDER BY IC.ID_ITEMCOMPRA";
        // Keys are cleared before refilling so chaveValorItem stays aligned by index with the rows
        // of eddyModel; removerItem relies on that alignment.
        chaveValorItem.clear();
        // The flag stays set until after the row loop so that reformatting each cell does not
        // trigger the recalculations in setValueAt.
        iniciandoTabela = true;
        ModeloAbstratoBusca.preencherGrid(getTransacao(), eddyModel, sql, chaveItem, null, chaveValorItem);
        // Items are appended to itensOF without clearing it first, so each call adds the rows
        // again.
        preencherListItens(sql);
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            // Values come from the database in SQL form and are converted to the Brazilian number
            // format that the editors and the parse calls in setValueAt expect.
            Object oldValue = eddyModel.getCellAt(i, 0).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 0);

            // The average value column is cleared before it is filled from the stock, then greyed
            // out.
            eddyModel.setValueAt(null, i, 6);
            String id_material = Util.extrairStr(eddyModel.getCellAt(i, 1).getData());
            valorMedioMaterial.preencherValorMedio(getTransacao(), id_material, getIdEstoque(), eddyModel, i, 6);
            // The material code is masked only after the average value lookup, which needs the
            // unmasked code.
            eddyModel.setValueAt(Util.mascarar("###.####", id_material), i, 1);
            eddyModel.getCellAt(i, 6).setBackground(corDesabilitado);
            oldValue = eddyModel.getCellAt(i, 4).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 4);
            oldValue = eddyModel.getCellAt(i, 5).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 5);
        }
        eddyModel.fireTableDataChanged();
        iniciandoTabela = false;
    }

    private void preencherListItens(String sql) {
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            ItemOF itemOf = new ItemOF();
            itemOf.setIdItemCompra(qry.getInt("ID_ITEMCOMPRA"));
            itemOf.setDescricao(qry.getString("DESCRICAO"));
            itemOf.setQuantidade(qry.getDouble("QUANTIDADE"));
            itemOf.setVlUnitario(qry.getDouble("VL_UNITARIO"));
            itemOf.setVlTotal(qry.getDouble("TOTAL"));
            itensOF.add(itemOf);
        }
    }

    /**
     * Verifica se existe algum material no lançamento de serviço.
     */
    private boolean verificarItensMaterial() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            String codMaterial = Util.extrairStr(eddyModel.getCellAt(i, 1).getData()).replace(".", "");
            // A single row with a non-empty material code blocks a service entry; the alert is
            // shown once and true returned.
            if (isServico() && codMaterial != null && !codMaterial.trim().isEmpty()) {
                Util.mensagemAlerta("Ficha de serviço, não pode conter materiais!");
                return true;
            }
        }
        return false;
    }

    /**
     * Remove um item da tabela da ordem de fornecimento.
     */
    private StatusTabela removerItem() {
        if (somenteLeitura) {
            return modeloTeclas.getStatusTabela();
        }
        // Nothing is removed without a selected row; in read-only mode the call returns the
        // current status with no message.
        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
        String[] opcoes = new String[]{"Sim", "Não"};
        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            int posicaoEdicao = tblItem.getSelectedRow();
            // Rows not yet saved have no key, so only the grid row is removed; saved rows are
            // deleted from the database first.
            if (!chaveValorItem.isEmpty()) {
                String[] chave = chaveValorItem.get(posicaoEdicao);
                // Audit lot rows for the item are deleted before the item itself.
                String sql = "DELETE FROM COMPRA_LOTE_SYRIRIA WHERE ID_ITEMCOMPRA = " + chave[0] + " and id_compra = " + id_compra;
                acesso.executarUpdate(getTransacao(), sql);
                sql = "DELETE FROM COMPRA_ITEM WHERE ID_ITEMCOMPRA = " + chave[0];
                int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                // Zero affected rows stops without touching the grid; more than one marks the
                // request cancelled and also stops.
                if (itensAfetados == 0) {
                    Util.mensagemErro("Nenhum item removido!");
                    return modeloTeclas.getStatusTabela();
                } else if (itensAfetados > 1) {
                    setRcmsSituacao("CANCELADA");
                    Util.mensagemErro("Múltiplos itens afetados!");
                    return modeloTeclas.getStatusTabela();
                } else {
                    setRcmsSituacao("CANCELADA");
                    chaveValorItem.remove(posicaoEdicao);
                }
            }
            // The total is shown before the row leaves the model.
            exibirTotal();
            eddyModel.removeRow(posicaoEdicao);
            eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
            // Removing the last row immediately starts a new insertion, so the grid never stays
            // empty.
            if (eddyModel.isEmpty()) {
                modeloTeclas.setStatusTabela(inserirItem(true));
            }
        }
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Altera um item da tabela da ordem de fornecimento.
     */
    private StatusTabela alterarItem() {
        if (somenteLeitura) {
            return modeloTeclas.getStatusTabela();
        } else if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());

            // A copy of every cell is kept in linhaAntiga so a cancel can restore the row as it
            // was.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            // Only the six visible data columns (0 to 5) are recoloured; the average and Ref
            // columns keep their colours.
            for (int i = 0; i <= 5; i++) {
                linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
            }
            int i = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(i, i);
            definirCamposEditaveisNaTabela();
            return StatusTabela.ALTERACAO;
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return modeloTeclas.getStatusTabela();
        }
    }


    /** define quais células da linha 'linhaEdicao' podem ser editadas */
    private void definirCamposEditaveisNaTabela() {
        // Columns 0 to 5 are the quantity, material, unit, description and the two following value
        // columns, as read in podeSalvarItem. Column 6 is never editable.
        if (linhaEdicao != null) {
            if (Funcao.isCodigoDespesaObra(getSubelemento())) {
                linhaEdicao.getCell(0).setEditable(true);
                linhaEdicao.getCell(1).setEditable(true);
                linhaEdicao.getCell(2).setEditable(true);
                linhaEdicao.getCell(3).setEditable(true);
                linhaEdicao.getCell(4).setEditable(true);
                linhaEdicao.getCell(5).setEditable(true);
            } else {
                // For a non-works subelement, a service row types unit and description freely,
                // while a material row enters the material code and leaves unit and description
                // locked.
                linhaEdicao.getCell(0).setEditable(true);
                linhaEdicao.getCell(1).setEditable(!isServico());
                linhaEdicao.getCell(2).setEditable(isServico());
                linhaEdicao.getCell(3).setEditable(isServico());
                linhaEdicao.getCell(4).setEditable(true);
                linhaEdicao.getCell(5).setEditable(true);
            }

            linhaEdicao.getCell(6).setEditable(false);
            // dispara evento de atualização na tabela
            int posicaoEdicao = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
    }

    /** volta os dados da linha antiga de volta para a linha = a linha de edicao */
    private void desfazerEdicaoLinha() {
        // linhaAntiga must hold a copy with the same cell count as linhaEdicao, taken before
        // editing began.
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /** se for uma alteração, desfaz a edição
      se for uma insercao, remove a linha q esta sendo inserida atualmente */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            // Stops any open cell editor first so a pending edit cannot write back into the row
            // after it is restored or removed.
            tblItem.editCellAt(-1, -1);
            // Any status other than ALTERACAO is treated as an insertion, so the half-filled row
            // is dropped rather than restored.
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);

                // o texto da linha volta a ser normal
                for (int i = 0; i <= 5; i++) {
                    linhaEdicao.getCell(i).setForeground(null);
                }

                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }

            linhaEdicao = null;

            // The table is never left empty after a cancel: a fresh insertion row is opened and
            // its status returned.
            if (this.eddyModel.getRowCount() == 0) {
                return inserirItem(true);
            }
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * materialNoServico overrides the subelement list, so with it set every subelement is treated
     * as material.
     */
    private boolean isServico() {
        if (materialNoServico) {
            return false;
        }

        return subelementoServico.contains(getSubelemento());
    }

    /**
     * The despesa code is assumed to be at least 6 characters; characters 5 and 6 are returned, so
     * "33903000" yields "30".
     */
    private String getElementoDaFicha() {
        Valor selecao = (Valor) txtFicha.getSelectedItem();
        if (selecao == null) {
            return null;
        } else {
            return selecao.getDespesa().substring(4, 6);
        }
    }

    private String getDespesaDaFicha() {
        Valor selecao = (Valor) txtFicha.getSelectedItem();
        if (selecao == null) {
            return null;
        } else {
            return selecao.getDespesa();
        }
    }

    private String getSubelemento() {
        Valor cv = (Valor) txtSubelemento.getSelectedItem();
        if (cv == null) {
            return null;
        } else {
            return cv.getDespesa();
        }
    }

    private Integer cache_estoque = null;

    private int getIdEstoque() {
        try {

            if (cache_estoque != null) {
                return cache_estoque.intValue();
            }

            // On insertion no COMPRA_ITEM rows exist yet, so the estoque comes straight from the
            // public field id_estoque.
            if (getOperacao() == TipoOperacao.insercao) {
                this.cache_estoque = id_estoque;
                return this.id_estoque;
            }

            // getValor() holds the key in the order ID_COMPRA, ID_EXERCICIO, ID_ORGAO; the values
            // are concatenated into the SQL unquoted. Only the first item with a non-null estoque
            // is read.
            String sql = "SELECT FIRST 1 ID_ESTOQUE FROM COMPRA_ITEM WHERE" +
                    " ID_COMPRA = " + super.getValor()[0] +
                    " AND ID_EXERCICIO = " + super.getValor()[1] +
                    " AND ID_ORGAO = " + super.getValor()[2] +
                    " AND ID_ESTOQUE IS NOT NULL";

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (rs.next()) {
                    cache_estoque = rs.getInt(1);
                    return rs.getInt(1);
                } else {
                    cache_estoque = id_estoque;
                    return id_estoque;
                }
            } finally {
                // Closing the statement releases the result set as well; this runs on both the
                // found and the not-found paths.
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            // SQLException is rethrown unchecked, so callers such as podeSalvarItem get no alert
            // message and the exception leaves the validation.
            throw new RuntimeException(ex);
        }

    }

    /**
     * The checks run in order and only the first failing one shows a message. The reserved-quota
     * check below still runs even after a failure, so a second alert may appear.
     */
    private boolean podeSalvarItem(boolean importacao) {
        boolean out = true;
        if (txtSubelemento.getSelectedItem() == null) {
            Util.mensagemAlerta("Selecione um sub-elemento para a OF!");
            return false;
        }

        // The selected subelement's key must be numeric, or parseInt throws before any message is
        // shown.
        int id_regdespesa = Integer.parseInt(((Valor) txtSubelemento.getSelectedItem()).getValor().toString());
        // The first 8 digits of the unmasked subelement code form the despesa compared from
        // exercise 2013 onward. A shorter code makes substring throw.
        String id_despesa = Util.desmascarar(".", txtCodSubelemento.getText()).substring(0, 8);

        if (Util.extrairStr(linhaEdicao.getCell(0).getData()).length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma quantidade!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isServico() && Util.desmascarar("###.####", Util.extrairStr(linhaEdicao.getCell(1).getData())).trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um material!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (Util.extrairStr(linhaEdicao.getCell(2).getData()).length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma unidade!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (Util.extrairStr(linhaEdicao.getCell(3).getData()).trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar descrição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (id_exercicio < 2013 &&
                !isServico() && !Funcao.isMaterialSubelemento(getTransacao(), getIdEstoque(), Util.desmascarar(".", Util.extrairStr(linhaEdicao.getCell(1).getData())), id_regdespesa)) {
            Util.mensagemAlerta("Esse material não pertence ao sub-elemento selecionado para esta Compra!");
            out = false;
        } else if (id_exercicio >= 2013 &&
                !isServico() && !Funcao.isMaterialSubelemento2013(getTransacao(), getIdEstoque(), Util.desmascarar(".", Util.extrairStr(linhaEdicao.getCell(1).getData())), id_despesa)) {
            Util.mensagemAlerta("Esse material não pertence ao sub-elemento selecionado para esta Compra!");
            out = false;
        } else if (!isOrcadaComSaldo()) {
            JOptionPane.showMessageDialog(this, "Dotação da ficha insuficiente para OF!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isPrevisaoComSaldo()) {
            JOptionPane.showMessageDialog(this, "Não há saldo de cota para OF!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isServico() && itemCadastrado(Util.extrairStr(linhaEdicao.getCell(1).getData()))) {
            Util.mensagemAlerta("Item já cadastrado!");
            out = false;
        } else if (verificaItemAta(acesso.getConexao()) && (!verificarLicitacaoTaxa() || verificarItemAtaTaxa()) && !verificarLicitacaoTabelaDesconto()) {
            Util.mensagemAlerta("Esse item não está na ata!");
            out = false;
        }


        // An ata field that is blank once unmasked counts as no ata, so the reserved-quota check
        // is skipped.
        String ata = !Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() ? Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim() : null;
        String material = Util.extrairStr(linhaEdicao.getCell(1).getData());
        double[] valores = new double[2];
        // Imports skip the reserved-quota warning. Without bloquearCota the warning only informs
        // and the item can still be saved.
        if (ata != null && !importacao && (material.trim().length() != 0)) {
            valores = this.getQuantidadeMaterialAta(Util.desmascarar("###.####", material));
            if (this.verificarAtaCotaReservadaInsercao(this.txtProcesso.getText(), Util.desmascarar("###.####", material), valores[0], valores[1], ata)) {
                Util.mensagemAlerta("O Material existe em Ata de Cota Reservada com proposta mais vantajosa!");
                if (bloquearCota) {
                    out = false;
                }
            }

        }
        return out;
    }

    /**
     * Returns {quantity, unit value} from the ata for this material and supplier. Both are 0 when
     * no ata is typed or no row matches.
     */
    public double[] getQuantidadeMaterialAta(String id_material) {
        Valor cv = (Valor) txtModalidade.getSelectedItem();
        // A modality must be selected and the supplier code must be numeric, or this throws.
        int id_modalidade = Integer.parseInt(cv.getValor().toString());

        boolean temLotes = temLotes(txtProcesso.getText().trim(), id_modalidade);
        double[] valores = new double[2];
        String ata = !Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() ? Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim() : null;
        if (ata != null) {


            String sql = "";
            if (ata != null) {
                // Modality 7 takes the winning value from the negotiation table (status 3). The
                // other branch takes it from the quotation winner (VENCEDOR = 2).
                if (id_modalidade == 7) {
                    sql = " SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL, \n"
                            + "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                            + "ARI.VALOR AS VL_UNITARIO, F.NOME, \n"
                            + "A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n"
                            + "    FROM LICITACAO_PROCESSO LP \n"
                            + "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                            + "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                            + "            AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                            + "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                            + "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n"
                            + "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                            + "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                            + "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n"
                            + "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                            + "            AND ((LPI.CRITERIO != 1 AND LPI.CRITERIO != 2 AND LPI.COTA = 0) OR LPI.QUANTIDADE = ARI.QUANTIDADE)\n"
                            + "        INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                            + "            AND LPN.ID_FORNECEDOR = a.ID_FORNECEDOR \n"
                            + "            AND LPN.ID_ORGAO = lpi.ID_ORGAO \n"
                            + "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                            + "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "            AND a.ID_ORGAO = F.ID_ORGAO \n"
                            + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                            + "    AND LPN.STATUS = 3 \n"
                            + "    AND F.ID_FORNECEDOR = " + Integer.parseInt(txtCodFornecedor.getText()) + "\n"
                            + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n"
                            + "ORDER BY 4, 1";

                } else {




                    sql = "SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL,\n"
                            + "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                            + "ARI.VALOR AS VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, "
                            + "LPI.ID_PROCESSO_ITEM \n"
                            + "FROM LICITACAO_PROCESSO LP \n"
                            + "    INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "        AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                            + "        AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                            + "        AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                            + "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                            + "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                            + "        AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                            + "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                            + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                            + "        AND LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                            + "        AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                            + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                            + "    INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "        AND a.ID_ORGAO = F.ID_ORGAO \n"
                            + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                            + "    AND LC.VENCEDOR = 2 \n"
                            + "    AND f.id_fornecedor = " + Integer.parseInt(txtCodFornecedor.getText()) + "\n"
                            + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n"
                            + "ORDER BY 4, 1";
                }
            }

            // When the process has lots, the lot query replaces either query above, and quantity
            // and value come from the lot row.
            if (ata != null && temLotes) {


                sql = "SELECT DISTINCT LPL.QUANTIDADE AS QTD_ORIGINAL, \n"
                        + " LPL.ID_MATERIAL, \n"
                        + "CASE WHEN LPL.ID_MATERIAL IS NULL THEN LPL.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                        + "LPL.VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n"
                        + "FROM LICITACAO_PROCESSO LP \n"
                        + "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                        + "        AND A.ID_PROCESSO = LP.PROCESSO \n"
                        + "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO \n"
                        + "        AND A.ID_ORGAO = ARI.ID_ORGAO \n"
                        + "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO \n"
                        + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                        + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                        + "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                        + "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                        + "    INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "        AND LPL.ID_MATERIAL = ARI.ID_MATERIAL \n"
                        + "        AND LPL.QUANTIDADE = ARI.QUANTIDADE \n"
                        + "    INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "        AND LPN.ID_FORNECEDOR = A.ID_FORNECEDOR \n"
                        + "        AND LPN.ID_ORGAO = LPI.ID_ORGAO \n"
                        + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPL.ID_MATERIAL \n"
                        + "    INNER JOIN FORNECEDOR F ON A.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                        + "        AND A.ID_ORGAO = F.ID_ORGAO \n"
                        + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                        + "    AND LPN.STATUS = 3 \n"
                        + "    AND F.ID_FORNECEDOR = " + Integer.parseInt(txtCodFornecedor.getText()) + "\n"
                        + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n"
                        + "ORDER BY 4, 1";

            }


            EddyDataSource.Query qry = acesso.newQuery(sql);
            // Rows come ordered by unit value then quantity, and each row overwrites the previous,
            // so the last row is kept. For example, rows (10, 5.00) and (4, 7.50) give {4, 7.50}.
            while (qry.next()) {
                valores[0] = qry.getDouble("QTD_ORIGINAL");
                valores[1] = qry.getDouble("VL_UNITARIO");
            }
        }
        return valores;
    }

    public boolean verificarAtaCotaReservadaInsercao(String processo,
            String id_material, double quantidade, double valor_unitario,
            String ata) {

        Valor cv = (Valor) txtModalidade.getSelectedItem();
        int modalidade = Integer.parseInt(cv.getValor().toString());

        boolean temLotes = temLotes(processo, modalidade);

        Connection c = acesso.novaTransacao();

        boolean existeVantagem = false;

        String sqlQtdUtilizadaAta = "((SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0 or (ci.valor<0)) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
                + "      FROM COMPRA_ITEM CI \n"
                + "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                + "              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                + "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "              AND CI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL) \n"
                + "          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                + "             AND E.ID_ORGAO = C.ID_ORGAO \n"
                + "             AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "             AND E.TIPO_DESPESA = 'EOA' \n"
                + "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                + "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                + "          AND C.ID_COMPRA > 0 \n"
                + "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n"
                + "          AND A.ID_ORGAO = C.ID_ORGAO\n"
                + "          AND A.ID_ATAREGISTRO =  ari.id_ataregistro) "
                + "+ (SELECT DISTINCT(COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                + "                                 FROM RCMS R \n"
                + "                                     INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n"
                + "                                         AND RI.ID_ORGAO = R.ID_ORGAO \n"
                + "                                         AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "                                     INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS \n"
                + "                                         AND RFI.ID_ORGAO = R.ID_ORGAO \n"
                + "                                         AND RFI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "                                         AND RFI.VENCEDOR = 'S' \n"
                + "                                         AND RFI.ID_REGRCMS = RI.ID_REGRCMS \n"
                + "                                 WHERE R.ID_PROCESSO = A.ID_PROCESSO \n"
                + "                                     AND R.ATA_REGISTRO = A.ID_ATAREGISTRO \n"
                + "                                     AND R.EXCLUIDA = 'N' \n"
                + "                                     AND RI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL \n"
                + "                                     AND R.BAIXA = 'N'), 0)) AS QTD_REQUISITADA \n"
                + "       FROM LICITACAO_PROCESSO LP \n"
                + "       WHERE LP.PROCESSO = A.ID_PROCESSO \n"
                + "           AND LP.ID_ORGAO = A.ID_ORGAO))";

        float valorCotaReservada = 0;

        String sql
                = " SELECT DISTINCT ARI.VALOR,ARI.QUANTIDADE, "
                + sqlQtdUtilizadaAta + " as  QTD_UTILIZADA"
                + "    FROM LICITACAO_PROCESSO LP \n"
                + "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.id_processo = lp.processo\n"
                + "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                + "            AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                + "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                + "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n"
                + "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                + "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                + "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n"
                + "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                + "            and lpi.quantidade = ari.quantidade\n"
                + "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                + "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "            AND a.ID_ORGAO = F.ID_ORGAO "
                + "WHERE LP.PROCESSO = ?\n"
                + "    AND LP.ID_ORGAO = ?\n"
                + "    and lpi.id_material = ?\n"
                + "    and ari.quantidade < ?"
                + " and A.ID_ATAREGISTRO <> ?";

        try {
            PreparedStatement psAtaReservado = c.prepareStatement(sql);
            psAtaReservado.setString(1, processo);
            psAtaReservado.setString(2, id_orgao);
            psAtaReservado.setString(3, id_material);
            psAtaReservado.setDouble(4, quantidade);
            psAtaReservado.setString(5, ata);
            ResultSet rsAtaReservado = psAtaReservado.executeQuery();
            if (rsAtaReservado.next()) {
                valorCotaReservada = rsAtaReservado.getFloat("VALOR");
                float qtdAta = rsAtaReservado.getFloat("QUANTIDADE");
                float qtdUtilizada = rsAtaReservado.getFloat("QTD_UTILIZADA");
                if (qtdAta > qtdUtilizada) {
                    // valor unitário acrescido de 5%
                    float vl_unitarioPorc = (float) (valor_unitario + (valor_unitario / 100) * 5);
                    if (vl_unitarioPorc >= valorCotaReservada) {
                        existeVantagem = true;
                    }
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao obter itens da licitação.", ex);
        }
        return existeVantagem;
    }

    public boolean verificarLicitacaoTaxa() {
        String idProcesso = txtProcesso.getText().trim();
        String sql = "select TIPO_LICITACAO \n"
                + "from LICITACAO_PROCESSO \n"
                + "where PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (qry.getInt(1) == 5) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }
    
    public boolean verificarLicitacaoTabelaDesconto() {
        String idProcesso = txtProcesso.getText().trim();
        String sql = "select TABELA_DESCONTO \n" +
                "from LICITACAO_PROCESSO \n" +
                "where PROCESSO = " + Util.quotarStr(idProcesso) +  "\n" +
                "and ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()) {
            if("S".equals(qry.getString(1)))
                return true;
            else
                return false;
        }
        return false;
    }

    public boolean verificarItemAtaTaxa() {
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String sql = "SELECT ID_MATERIAL FROM LICITACAO_ATAREGISTRO_ITEM AI \n"
                + "WHERE AI.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                + "AND AI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND AI.ID_MATERIAL IS NOT NULL";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return true;
        }
        return false;
    }

    public boolean permitirCadastroItem() {
        if (getOperacao() == eddydata.modelo.ModeloCadastro.TipoOperacao.insercao) {
            if (permitirSalvar()) {
                this.id_compra = gerarChaveTemporaria();
                String reforco = (chkReforco.isSelected() ? "S" : "N");
                campoReforco.setValor(reforco);
                campoId_compra.setValor(getId_compra());
                campoId_exercicio.setValor(id_exercicio);
                campoId_orgao.setValor(id_orgao);
                campoExcluida.setValor("N");
                campoOperador.setValor(login);
                campoSyririaProcesso.setValor("S");
                String sql = super.gerarSqlInsercao();
                if (acesso.executarUpdate(getTransacao(), sql) == 1) {
                    inserindoPrimeiroItem = false;
                    temporario = true;
                    operacao = eddydata.modelo.ModeloCadastro.TipoOperacao.alteracao;
                    super.setValor(new String[]{String.valueOf(getId_compra()),
                        String.valueOf(id_exercicio), Util.quotarStr(id_orgao)});
                    try {
                        getTransacao().commit();
                    } catch (SQLException ex) {
                        throw new RuntimeException(ex);
                    }
                    return true;
                } else {
                    Util.mensagemErro("Nenhum item inserido.");
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    private StatusTabela inserirItem() {
        return inserirItem(false);
    }

    private StatusTabela inserirItem(boolean forcado) {
        if (!somenteLeitura) {
            if (!forcado && !permitirCadastroItem()) {
                return modeloTeclas.getStatusTabela();
            }

            linhaEdicao = eddyModel.addRow();

            int posicao = eddyModel.getRowIndex(linhaEdicao);
            for (int i = 0; i <= 5; i++) {
                linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
            }
            eddyModel.fireTableRowsInserted(posicao, posicao);
            tblItem.setRowSelectionInterval(posicao, posicao);
            tblItem.setEditingRow(posicao);
            linhaEdicao.getCell(6).setBackground(corDesabilitado);
            definirCamposEditaveisNaTabela();
            tblItem.setColumnSelectionInterval(0, 0);
            return StatusTabela.INSERCAO;
        } else {
            return modeloTeclas.getStatusTabela();
        }
    }

    private boolean verificaItemAta(Connection transacao) {
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String processo = txtProcesso.getText().trim();
        String licitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
        String material = Util.desmascarar("###.####",
                Util.extrairStr((eddyModel.getValueAt(eddyModel.getRowIndex(linhaEdicao), 1)))).trim();
        if (!"".equals(ata) && !"".equals(processo) && !"".equals(licitacao) && !"".equals(material)) {
            try {
                String sqlPorcesso
                        = "select LP.id_processo, LP.processo, LP.TABELA_DESCONTO,  LP.tipo_licitacao\n"
                        + " from licitacao_processo LP\n"
                        + " where LP.id_processo = " + Util.quotarStr(txtProcesso.getText())
                        + "\n or LP.processo = " + Util.quotarStr(txtProcesso.getText());
                final Connection c = acesso.novaTransacao();
                ResultSet rs = c.createStatement().executeQuery(sqlPorcesso);
                String idProcesso = null;
                boolean tabelaDesconto = false;
                if (rs.next() && rs.getString("TIPO_LICITACAO") != null && (Util.extrairInteiro(rs.getString("TIPO_LICITACAO")) == 5)) {
                    idProcesso = rs.getString("processo");
                    if (rs.getString("TABELA_DESCONTO") != null && rs.getString("TABELA_DESCONTO").equals("S")) {
                        tabelaDesconto = true;
                    }
                }
                if (tabelaDesconto) {
                    return false;
                } else {
                    String sql = "SELECT ID_ATAREGISTRO_ITEM FROM LICITACAO_ATAREGISTRO_ITEM AI \n"
                            + "WHERE AI.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                            + "AND AI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "AND AI.ID_MATERIAL = " + Util.quotarStr(material);
                    ResultSet qry = transacao.createStatement().executeQuery(sql);
                    return !qry.next();
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        } else {
            return false;
        }
    }

    private StatusTabela salvarItem(boolean importacao) {
        try {
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        try {
            if (somenteLeitura || !permitirCadastroItem() || !podeSalvarItem(importacao)) {
                return modeloTeclas.getStatusTabela();
            }
            String sql = null;

            int id_itemcompra = Acesso.generatorFirebird(getTransacao(), "GEN_ID_ITEMCOMPRA");

            double quantidade = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(0).getData()));

            String material = Util.desmascarar("###.####",
                    Util.extrairStr(linhaEdicao.getCell(1).getData()));

            String id_estoque;
            if (material.length() == 0) {
                material = "NULL";
                id_estoque = "NULL";
            } else {
                material = Util.quotarStr(material);
                id_estoque = String.valueOf(getIdEstoque());
            }

            String unidade = Util.extrairStr(linhaEdicao.getCell(2).getData());
            String descricao = Util.extrairStr(linhaEdicao.getCell(3).getData());

            double unitario = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(4).getData()));

            double valor = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(5).getData()));
            int idx_edicao = eddyModel.getRowIndex(linhaEdicao);

            String referencia = referenciaId == null ? "NULL" : String.valueOf(referenciaId);
            String id_item = "";
            if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
                sql = "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, QUANTIDADE, ID_MATERIAL, UNIDADE, DESCRICAO, VL_UNITARIO, VALOR, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_REFERENCIA, ID_ESTOQUE) VALUES ("
                        + id_itemcompra + ", " + quantidade + ", " + material + ", "
                        + Util.quotarStr(unidade) + ", " + Util.quotarStr(descricao) + ", "
                        + unitario + ", " + valor + ", " + getId_compra() + ", " + id_exercicio + ", "
                        + Util.quotarStr(id_orgao) + ", " + referencia + ", " + id_estoque + ")";
                String[] chave = new String[chaveItem.length];
                chave[0] = String.valueOf(id_itemcompra);
                chaveValorItem.add(chave);
            } else if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                String[] chave = chaveValorItem.get(idx_edicao);
                sql = "UPDATE COMPRA_ITEM SET ID_MATERIAL = " + material + ", QUANTIDADE = " + quantidade + ", VALOR = " + valor
                        + ", VL_UNITARIO = " + unitario + ", UNIDADE = " + Util.quotarStr(unidade) + ", DESCRICAO = " + Util.quotarStr(descricao)
                        + ", ID_ESTOQUE = " + id_estoque + ", ID_REFERENCIA = " + referencia
                        + " WHERE ID_ITEMCOMPRA = " + chave[0];
                id_item = chave[0];
            }

            int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
            if (itensAfetados == 0) {
                Util.mensagemErro("Nenhum item inserido.");
                return modeloTeclas.getStatusTabela();
            } else if (itensAfetados > 1) {
                setRcmsSituacao("CONCRETIZADA");
                Util.mensagemErro("Múltiplos itens afetados.");
                return modeloTeclas.getStatusTabela();
            }
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                setRcmsSituacao("CONCRETIZADA");
            }
            exibirTotal();

            EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            linhaEdicao = null;

            Date dataServidor = new Date();
            String dataAtual = Util.parseSqlDate(dataServidor);
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                String sql_alteracao = "select first 1 id_usuario from usuario_rotina where id = '<pk><ID_ITEMCOMPRA>"
                        + id_item + "</ID_ITEMCOMPRA></pk>' and horario >= " + dataAtual + " order by id_rotina desc";
                String id_usuario = "";
                ResultSet rs = getTransacao().createStatement().executeQuery(sql_alteracao);
                try {
                    if (rs.next()) {
                        id_usuario = rs.getString(1);
                    }
                } finally {
                    rs.getStatement().close();
                }
                if (!id_usuario.isEmpty()) {
                    String sql_usuario = "select login from usuario where id_usuario = " + id_usuario;
                    String usuario_login = "";

                    ResultSet rs_login = getTransacao().createStatement().executeQuery(sql_usuario);
                    try {
                        if (rs_login.next()) {
                            usuario_login = rs_login.getString(1);
                        }
                    } finally {
                        rs_login.getStatement().close();
                    }
                    if (login.equals(usuario_login)) {
                        usuario_alteracao = usuario_login;
                    }
                }
            }
            return StatusTabela.NAVEGACAO;
        } catch (Exception ex) {
            Util.erro("Falha ao salvar item.", ex);
            return null;
        }
    }
    private JLabel txtPrecatorio;

    /**
     * The rollback comes first; then RCMS cleanup runs through executarSQL, outside the
     * transaction, and item reversal runs on the transaction and is committed on its own. A failed
     * rollback aborts everything, including fechar().
     */
    private void cancelar() {
        // desfaz a transação pendente
        try {
            getTransacao().rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        // restaurando dados das RCMS importadas
        if (!rcms_restaurar.isEmpty()) {
            // A failure on one RCMS only shows a message, and the loop goes on with the next ids.
            for (Integer rcms : rcms_restaurar) {
               String sql = "DELETE FROM COMPRA " +
                            "WHERE ID_RCMS = " + rcms + " " +
                            "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " " +
                            "AND ID_EXERCICIO = " + id_exercicio + " " +
                            "AND ID_COMPRA < 0";
                if (!acesso.executarSQL(sql)) {
                    Util.mensagemErro("Erro ao restaurar dados da RCMS " +
                            "importada nº" + rcms);
                }
            }
        }
        // estorna os valores originais dos itens alterados
        if (!itensOF.isEmpty() && getOperacao().equals(TipoOperacao.alteracao)) {
            // Numbers are concatenated with Java's default formatting of doubles, so the SQL
            // receives dot decimals, for example 12.5.
            for (ItemOF item : itensOF) {
                String sql = "UPDATE COMPRA_ITEM SET " +
                             "DESCRICAO = " + Util.quotarStr(item.getDescricao()) + ",\n" +
                             "VL_UNITARIO = " + item.getVlUnitario() + ",\n" +
                             "VALOR = " + item.getVlTotal() + ",\n" +
                             "QUANTIDADE = " + item.getQuantidade() + "\n" +
                             "WHERE ID_ITEMCOMPRA = " + item.getIdItemCompra();
                acesso.executarUpdate(getTransacao(), sql);
            }
            // A failed commit is only reported; the form still closes afterwards.
            try {
                getTransacao().commit();
            } catch (SQLException ex) {
                Util.mensagemErro("Erro ao estornar informações dos itens alterados");
                ex.printStackTrace();
            }
        }
        fechar();
    }

    /**
     * Returns the ID_RECURSO of the selected ficha, or null when no ficha is chosen or no row
     * matches. The combo items must be the inner Valor type, otherwise the cast fails.
     */
    private String getIdRecurso() {
        try {
            Valor cv = (Valor) txtFicha.getSelectedItem();
            if (cv == null) return null;
            String id_ficha = cv.getValor().toString();
            String sql = "SELECT ID_RECURSO " +
                         "FROM CONTABIL_FICHA_DESPESA " +
                         "WHERE ID_FICHA = " + id_ficha + " " +
                         "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "" +
                         "AND ID_EXERCICIO = " + id_exercicio;
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (!rs.next()) return null;
                return rs.getString(1);
            } finally {
                // Closing the statement also closes the result set opened on it.
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * After a new convenio is registered, its first key is shown with the characters ' and /
     * stripped; a null key, as on cancel, leaves the field unchanged.
     */
    private void novoConvenio() {
        // chamada ao formulário de cadastro de novo convênio
        ConvenioCad.Callback callback = new ConvenioCad.Callback() {

            @Override
            public void acao(String[] chaveNovoRegistro) {
                if (chaveNovoRegistro != null) {
                    txtConvenio.setText(Util.desmascarar("'/", chaveNovoRegistro[0]));
                }
            }
        };
        comum.Funcao.cadastrarConvenio(acesso, id_orgao, callback, getIdRecurso(),
                competencia, id_exercicio);
    }

    /**
     * An empty contract clears the field name, which keeps the field out of the persisted columns;
     * a filled one binds it to ID_CONTRATO.
     */
    @Override
    public void antesInserir() {
        String id_contrato = txtContrato.getText();
        if (id_contrato.length() != 0) {
            txtContrato.setName("ID_CONTRATO");
        } else {
            txtContrato.setName(null);
        }
    }

    @Override
    public void antesAlterar() {
        antesInserir();
    }

    private void imprimirCompra() {
        String sql = DlgImprimirCompra.sql;
        // Filters the shared report query down to this single purchase, with items ordered by
        // description.
        sql += "\nWHERE C.ID_COMPRA = " + getId_compra() + " " +
                "AND C.ID_EXERCICIO = " + id_exercicio + " " +
                "AND C.ID_ORGAO = " + Util.quotarStr(id_orgao);
        sql += "\nORDER BY IC.DESCRICAO";
        // chamada do relatório da compra
        RptOrdem rpt = new RptOrdem(acesso, false, sql,
                id_exercicio, id_orgao, login, rodape,
                getTopLevelAncestor(), utilizarCondPgto,
                false, modelo2OF, prazoPgto, variasAssinaturas, entregaOf,
                cadMEMPCA);
        rpt.setExibirProgresso(false);
        rpt.exibirRelatorio();
    }

    /**
     * Loads an existing record: the first key value is the purchase id, so this always switches to
     * alteracao. A temporary record keeps the number already shown.
     */
    @Override
    public void preencherCampos(boolean travarRegistro) {
        if (!temporario) {
            txtNumero.setText(super.getValor()[0]);
        }
        id_compra = Integer.parseInt(super.getValor()[0]);
        operacao = TipoOperacao.alteracao;

        // Set false before the handlers below run, so they are not treated as startup events.
        iniciando = false;
        txtSubelemento.removeAllItems();
        // ID_SUBELEMENTO is read through a temporary internal field because the combo is filled by
        // hand: it is emptied here and the stored value is selected after the base fill. The field
        // is removed again so it is not saved.
        CampoValor tmp = super.addCampoInterno("ID_SUBELEMENTO", Types.INTEGER, null);        
        // preenchendo os campos
        super.preencherCampos(travarRegistro);
        if (tmp.getValor() != null) {
            selecionarItemCombo(txtSubelemento, tmp.getValor().toString());
        }
        super.removerCampoInterno(tmp);
        // Records whether the loaded record already had a ficha selected.
        fichaPreenchida = txtFicha.getSelectedIndex() != -1;
        // The handlers are called with null events to refresh the dependent fields; the totals
        // depend on the items, so the item table has to be loaded before discount, IPI and total.
        txtCodFornecedorFocusLost(null);
        txtSubelementoActionPerformed(null);
        existeRcms();
        selecionarChecks();
        preencherUltimoUsuario();
        txtRcms.setEditable(false);

        preencherTabelaItem();
        txtDescontoFocusLost(null);
        txtIpiFocusLost(null);
        exibirTotal();
        preencherPrecatorio();
        preencherPrazo();
    }

    private void preencherUltimoUsuario() {
        String sql = "select ULTIMO_USUARIO FROM COMPRA "
                + " where ID_COMPRA = " + id_compra + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and id_exercicio = " + id_exercicio;
        String ultimo_usuario = acesso.getPrimeiroValorStr(getTransacao(), sql);
        // With no last user, the label keeps its previous text.
        if (ultimo_usuario == null) {
            ultimo_usuario = "";
        } else {
            lblUltimousuario.setText("Última modificação feita por: " + ultimo_usuario);
        }
    }

    private void preencherPrazo() {
        // The entrega prazo is shown as "id - description", or "Sem descrição" when no row exists
        // for this organ.
        if (campoId_prazo_entrega.getValor() != null) {
            String sql = "select ID_PRAZO || ' - ' || DESCRICAO from CONTABIL_CONTRATO_PRAZO "
                    + "where ID_PRAZO = " + campoId_prazo_entrega.getValor() + " and ID_ORGAO = "
                    + Util.quotarStr(id_orgao);
            String descricao = acesso.getPrimeiroValorStr(getTransacao(), sql);
            if (descricao == null) {
                descricao = "Sem descrição";
            }
            lblPrazoEntr.setText(descricao);
        } else {
            lblPrazoEntr.setText("Alterar Prazo de Entrega");
        }
        if (campoId_prazo_pgto.getValor() != null) {
            lblPrazoPagto.setText(campoId_prazo_pgto.getValor() + " Dias após a entrega");
        } else {
            lblPrazoPagto.setText("Alterar Prazo de Pagamento");
        }
    }

    /**
     * Lists every penalty that is still valid on the order date and blocks empenho, grouped under
     * a header per supplier, then alerts once. Returns true only if something was shown. A
     * non-numeric supplier code throws NumberFormatException; it is not caught.
     */
    private boolean isFornecedorPenalizado() {
        try {
            Connection c = getTransacao();
            int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
            boolean out = false;
            String sql = "SELECT P.MOTIVO, F.NOME, F.ID_FORNECEDOR \n"
                    + "FROM FORNECEDOR F \n"
                    + "    INNER JOIN FORNECEDOR_PENALIDADE P on P.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                    + "        AND P.ID_ORGAO = F.ID_ORGAO \n"
                    + "WHERE F.ID_FORNECEDOR = " + id_fornecedor + "\n"
                    + "    AND P.DT_VENCIMENTO >= " + Util.parseSqlDate(txtData.getText()) + "\n"
                    + "    AND F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND P.BLOQUEIO_EMPENHO = 'S' \n"
                    + "ORDER BY 3, 2";
            StringBuilder sb = new StringBuilder();
            Integer last = null;
            ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                int id = rs.getInt(3);
                String nome = rs.getString(2);
                String motivo = rs.getString(1);
                // se o fornecedor mudou, incluir novo cabeçalho
                if (last == null || !last.equals(id)) {
                    sb.append("* ").append(id).append(" - ")
                            .append(nome).append(":\n");
                    last = id;
                }
                sb.append("    - ").append(motivo).append("\n");
            }
            // se houver informações, exibir
            if (sb.length() != 0) {
                out = true;
                Util.mensagemAlerta("O(s) fornecedor(es) abaixo está(ão) " +
                        "penalizado(s):\n\n" + sb);
            }
            return out;
        } catch (SQLException ex) {
            Util.erro("Falha ao validar penalidades dos fornecedores.", ex);
            return false;
        }
    }

    // Verifica se o fornecedor da OF possui penalidade vigente na data, exibindo um alerta
    private boolean verificaPenalidadesDoFornecedor() {
        // A penalty counts when DT_INICIO <= date < DT_VENCIMENTO. Only the first row is reported.
        String sql = "SELECT TIPO_PENALIDADE, MOTIVO, DT_VENCIMENTO \n"
                + "FROM FORNECEDOR_PENALIDADE \n"
                + "WHERE ID_FORNECEDOR = " + Util.extrairInteiro(txtCodFornecedor.getText()) + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND DT_VENCIMENTO > " + Util.parseSqlDate(Util.parseBrStrToDate(txtData.getText().trim())) + "\n"
                + "    AND DT_INICIO <= " + Util.parseSqlDate(Util.parseBrStrToDate(txtData.getText().trim()));
        EddyDataSource.Query qry = acesso.newQuery(sql);                    
        if (qry.next()) {
            Util.mensagemAlerta("O fornecedor da OF possui uma penalidade cadastrada.\n" +
                    qry.getString("TIPO_PENALIDADE") + "\n" +
                    "Motivo: " + qry.getString("MOTIVO") + "\n" +
                    "Vencimento: " + Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
            return true;
        }
        return false;
    }

    /**
     * A precatorio applies to elemento 91 unless the subelemento is 99.
     */
    private boolean isPrecatorio() {
        String elemento = getElementoDaFicha();
        if (elemento.equals("91")) {
            return !getSubelemento().equals("99");
        }
        return false;
    }

    private void exibirPrecatorio() {
        if (precatorio == null) {
            txtPrecatorio.setText("");
        } else {
            String sql = "select NUM_ACAO, NUM_PRECATORIO, HISTORICO from CONTABIL_PRECATORIO "
                    + "where NUM_ACAO = " + Util.quotarStr(precatorio.num_acao) + " and "
                    + "NUM_PRECATORIO = " + Util.quotarStr(precatorio.num_precatorio) + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
            Vector<Object[]> v = acesso.getVector(sql);
            if (!v.isEmpty()) {
                txtPrecatorio.setText(
                        "Precatório: " + v.get(0)[0] + ", " + v.get(0)[1] + " - " + v.get(0)[2]);
            } else {
                txtPrecatorio.setText("");
            }
        }
    }

    /**
     * Returns true only for an existing ata that is not inactive. An inactive ata also clears the
     * ata, processo and licitacao fields; an unknown ata returns false with no message.
     */
    private boolean isAtaInativada() {
        String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
        String sql = "SELECT INATIVA FROM LICITACAO_ATAREGISTRO "
                + "WHERE ID_ATAREGISTRO = "
                + Util.quotarStr(id_ata) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (qry.getInt(1) == 1) {
                Util.mensagemAlerta(
                        "Ata " + txtAta.getText() + " inativada!");
                txtAta.setText("");
                txtProcesso.setText("");
                txtLicitacao.setText("");
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the client's current date, not the order date, and returns true when BLOQUEIO_RCMS
     * (column index 5) is 'S' on any active penalty row; any other value returns false.
     */
    public boolean getFornecedorPenalidade(Connection transacao, String id_orgao, int id_fornecedor) {
        Date dataServidor = new Date();
        String dataAtual = Util.parseSqlDate(dataServidor);
        String sql = "SELECT ID_PENALIDADE, MOTIVO, TIPO_PENALIDADE, DT_INICIO, DT_VENCIMENTO, \n"
                + "BLOQUEIO_RCMS, BLOQUEIO_EMPENHO, BLOQUEIO_PAGAMENTO, IMPEDIDO_CONTRATAR \n"
                + "FROM FORNECEDOR_PENALIDADE \n"
                + "WHERE ID_FORNECEDOR = " + id_fornecedor + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND DT_INICIO <= " + dataAtual + "\n"
                + "AND DT_VENCIMENTO >= " + dataAtual;
        Vector v = acesso.getMatrizPura(sql);
        if (!v.isEmpty()) {
            // coluna BLOQUEIO_RCMS
            for (int i = 0; i < v.size(); i++) {
                String valor = Util.extrairStr(((Object[]) v.get(i))[5]);
                if (valor.equals("S")) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Sets the situation of the RCMS linked to this purchase and commits the whole transaction
     * immediately, including any other pending changes.
     */
    private void setRcmsSituacao(String situacao) {
        String sql = "UPDATE RCMS SET SITUACAO = " + Util.quotarStr(situacao)
                + "WHERE ID_RCMS = (SELECT C.ID_RCMS FROM COMPRA C "
                + "                 WHERE C.ID_COMPRA = " + getId_compra() + ""
                + "                 AND ID_EXERCICIO = " + id_exercicio + ""
                + "                 AND ID_ORGAO = " + Util.quotarStr(id_orgao) + ")"
                + "\nAND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = "
                + Util.quotarStr(id_orgao);
        try {
            acesso.executarUpdate(getTransacao(), sql);
            getTransacao().commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private String ultimaData = null;
    private int ultimaFicha;
    private JButton btnCancelar;
    private JLabel jLabel1;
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
    public EddyLinkLabel labPrecatorio;
    public EddyLinkLabel lblConsultarDA;
    public EddyLinkLabel lblObservacao;
    private JPanel pnlCentro;
    private JPanel pnlCorpoGlobal;
    private JPanel pnlMain;
    private JScrollPane scrollCompra;
    private EddyNumericField txtIpi;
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
        // BorderLayout splits the form into regions. The button bar goes to SOUTH and the tabbed
        // body goes to CENTER, so the body takes all remaining height.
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
        // lblUltimousuario is growable (DEFAULT_SIZE to Short.MAX_VALUE), which pushes the two user labels to the
        // right edge. The fixed 187 px gap keeps them apart.
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(this.jSeparator5, GroupLayout.DEFAULT_SIZE, 1481, Short.MAX_VALUE)
                .add(pnlBaixoLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(this.btnSalvarNovo)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.btnSalvar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.btnSalvarSyriria)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(this.lblUltimousuario)
                                .add(187, 187, 187)
                                .add(this.lblRequisitante)
                                .addContainerGap()));
        // Vertical layout of the bottom bar: a 2 px separator, then one baseline-aligned row
        // holding every button and label. The trailing container gap may grow, so extra height
        // collects under the row.
        pnlBaixoLayout
                .setVerticalGroup(pnlBaixoLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(pnlBaixoLayout.createSequentialGroup()
                                .add(this.jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlBaixoLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.btnSalvar)
                                        .add(this.btnCancelar)
                                        .add(this.btnSalvarNovo)
                                        .add(this.lblRequisitante)
                                        .add(this.lblUltimousuario)
                                        .add(this.btnSalvarSyriria))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        add(this.pnlBaixo, BorderLayout.SOUTH);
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
        // SwingX 1.6 has no setTitleDarkBackground/setTitleLightBackground: the same two colours
        // go into a gradient title painter.
        this.jXTitledPanel1.setTitlePainter(new org.jdesktop.swingx.painter.MattePainter(new java.awt.GradientPaint(0, 0, new Color(0, 0, 153), 1, 0, new Color(153, 204, 255)), true));
        this.jXTitledPanel1.setTitleFont(new Font("Dialog", 1, 11));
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
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel2Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel2Layout
                                        .createParallelGroup(GroupLayout.TRAILING)
                                        .add(jPanel2Layout.createSequentialGroup()
                                                .add(jPanel2Layout
                                                        .createParallelGroup(GroupLayout.TRAILING)
                                                        .add(this.labCota1)
                                                        .add(this.labCota2))
                                                .addPreferredGap(LayoutStyle.RELATED))
                                        .add(jPanel2Layout.createSequentialGroup()
                                                .add(jPanel2Layout
                                                        .createParallelGroup(GroupLayout.TRAILING)
                                                        .add(this.jLabel3)
                                                        .add(this.jLabel1))
                                                .add(4, 4, 4)))
                                .add(jPanel2Layout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(this.txtOrcada, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                        .add(this.txtSaldoFicha, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                        .add(this.txtCota, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                        .add(this.txtSaldoCota, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                                .addContainerGap()).add(this.jSeparator1));
        // Vertical order of the SALDOS box: Orçada, Saldo, separator, Cota, Saldo. The gap before
        // the last row can grow, so a taller box pushes the cota balance down rather than
        // spreading every row.
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(
                jPanel2Layout.createSequentialGroup().addContainerGap()
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel1).add(this.txtOrcada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtSaldoFicha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.jLabel3))
                        .addPreferredGap(LayoutStyle.RELATED).add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtCota, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.labCota1))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtSaldoCota, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(this.labCota2)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // JXTitledPanel draws its own title bar. The layout must be installed on
        // getContentContainer(), not on the titled panel itself, or the title would be replaced.
        GroupLayout jXTitledPanel1Layout = new GroupLayout(this.jXTitledPanel1.getContentContainer());
        this.jXTitledPanel1.getContentContainer().setLayout(jXTitledPanel1Layout);
        jXTitledPanel1Layout.setHorizontalGroup(jXTitledPanel1Layout
                .createParallelGroup(GroupLayout.LEADING).add(this.jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        jXTitledPanel1Layout.setVerticalGroup(jXTitledPanel1Layout
                .createParallelGroup(GroupLayout.LEADING).add(this.jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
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
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel3Layout
                                .createSequentialGroup()
                                .add(jPanel3Layout
                                        .createParallelGroup(GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING,
                                                jPanel3Layout
                                                        .createSequentialGroup()
                                                        .addContainerGap()
                                                        .add(jPanel3Layout
                                                                .createParallelGroup(GroupLayout.TRAILING)
                                                                .add(this.jLabel29)
                                                                .add(this.jLabel25))
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(jPanel3Layout
                                                                .createParallelGroup(GroupLayout.LEADING)
                                                                .add(jPanel3Layout
                                                                        .createSequentialGroup()
                                                                        .add(this.txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(this.txtFornecedor, GroupLayout.PREFERRED_SIZE, 782, GroupLayout.PREFERRED_SIZE))
                                                                .add(this.txtModalidade, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .add(GroupLayout.LEADING,
                                                jPanel3Layout
                                                        .createSequentialGroup()
                                                        .add(34, 34, 34)
                                                        .add(this.jLabel38)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.txtContrato, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                                        .add(18, 18, 18)
                                                        .add(this.jLabel22)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.txtConvenio, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                                                        .add(18, 18, 18)
                                                        .add(this.jLabel23)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.txtAta, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.chkOrigem)
                                                        .add(18, 18, 18)
                                                        .add(this.jLabel32)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.txtLicitacao, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.jLabel33)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.txtProcesso, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)))
                                .add(0, 0, 0)));
        // Vertical layout: three baseline rows of 21 px fields. The growable bottom gap absorbs
        // extra height.
        jPanel3Layout
                .setVerticalGroup(jPanel3Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel3Layout
                                .createSequentialGroup()
                                .add(jPanel3Layout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.txtModalidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel29))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel3Layout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.jLabel25)
                                        .add(this.txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(this.txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel3Layout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.txtContrato, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(this.txtConvenio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel22)
                                        .add(this.txtAta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel23)
                                        .add(this.jLabel38)
                                        .add(this.chkOrigem)
                                        .add(this.txtLicitacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel32)
                                        .add(this.txtProcesso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel33)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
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
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout
                                .createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.jLabel16).add(this.lblOF))
                                .add(7, 7, 7)
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING, false).add(this.txtNumero, 0, 1, Short.MAX_VALUE)
                                        .add(this.txtData, GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel1Layout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(this.jLabel34)
                                        .add(GroupLayout.TRAILING,
                                                jPanel1Layout.createSequentialGroup().add(33, 33, 33)
                                                        .add(this.jLabel35))).addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel1Layout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(this.txtRcms, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(this.jLabel2))
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(this.txtVencimento, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE).add(18, 18, 18)
                                                .add(this.jLabel41)))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jPanel1Layout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanel1Layout.createSequentialGroup().add(this.lblDataRcms).add(28, 28, 28)
                                                .add(this.chkPassado).addPreferredGap(LayoutStyle.RELATED).add(this.chkGerarSyriria))
                                        .add(jPanel1Layout.createSequentialGroup()
                                                .add(this.txtVencimento1, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE).add(18, 18, 18)
                                                .add(this.jLabel17).addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(this.txtTipoCompra, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(jPanel1Layout
                                .createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING).add(this.jLabel20).add(this.jLabel36)
                                        .add(this.jLabel28)).addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel1Layout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(GroupLayout.TRAILING,
                                                jPanel1Layout.createSequentialGroup()
                                                        .add(this.txtDespesa, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.jLabel40).addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.txtDocumento, GroupLayout.PREFERRED_SIZE, 191, GroupLayout.PREFERRED_SIZE).add(289, 289, 289))
                                        .add(jPanel1Layout
                                                .createSequentialGroup()
                                                .add(jPanel1Layout
                                                        .createParallelGroup(GroupLayout.LEADING, false)
                                                        .add(this.txtCodSubelemento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(jPanel1Layout
                                                                .createSequentialGroup()
                                                                .add(this.txtUnidade, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(this.txtCodFicha, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.RELATED)
                                                .add(jPanel1Layout
                                                        .createParallelGroup(GroupLayout.LEADING, false)
                                                        .add(this.txtFicha, 0, 411, Short.MAX_VALUE)
                                                        .add(this.txtSubelemento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.jLabel14).addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.txtMEM, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.jLabel15).addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.txtPCA, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE))))
                        .add(jPanel1Layout
                                .createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING, false).add(this.jSeparator7).add(GroupLayout.LEADING, this.jSeparator6).add(this.jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(0, 385, Short.MAX_VALUE)));
        // Vertical layout: number row, a fixed 9 px, date row, 13 px, separator, ficha/sub-element
        // rows, despesa row, 7 px, separator, then jPanel3, which takes the remaining height.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
                jPanel1Layout
                        .createSequentialGroup()
                        .add(jPanel1Layout
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.lblOF)
                                        .add(this.txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtRcms, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel35).add(this.jLabel2).add(this.lblDataRcms).add(this.chkPassado)
                                        .add(this.chkGerarSyriria))).add(9, 9, 9)
                        .add(jPanel1Layout
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtVencimento1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel41).add(this.jLabel17))
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtVencimento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(this.jLabel34).add(this.txtTipoCompra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel16).add(this.txtData, GroupLayout.PREFERRED_SIZE, 21,
                                        GroupLayout.PREFERRED_SIZE))).add(13, 13, 13).add(this.jSeparator6, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                        .add(jPanel1Layout
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel14)
                                        .add(this.txtMEM, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.jLabel15)
                                        .add(this.txtPCA, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtCodFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(this.txtUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.txtFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .add(jPanel1Layout
                                        .createSequentialGroup()
                                        .add(5, 5, 5)
                                        .add(this.jLabel20)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.txtCodSubelemento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                .add(this.txtSubelemento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.jLabel28)))).addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel36).add(this.jLabel40)
                                .add(this.txtDocumento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.txtDespesa, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(7, 7, 7)
                        .add(this.jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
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
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel4Layout
                                .createSequentialGroup()
                                .add(jPanel4Layout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(this.chkReforco)
                                        .add(jPanel4Layout.createParallelGroup(GroupLayout.TRAILING, false)
                                                .add(GroupLayout.LEADING, this.lblPrazoEntr, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(GroupLayout.LEADING, this.chkAdiantamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .add(this.lblPrazoPagto, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE)).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(
                jPanel4Layout.createSequentialGroup().add(this.chkReforco).addPreferredGap(LayoutStyle.RELATED)
                        .add(this.chkAdiantamento).addPreferredGap(LayoutStyle.RELATED).add(this.lblPrazoEntr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.lblPrazoPagto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        // The body row: the data block (jPanel1) takes the free width. SALDOS and the side panel
        // form a second column to its right.
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                        pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.jXTitledPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(this.jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        // Vertically, the right column starts 15 px down and keeps its preferred height. jPanel1
        // stretches to the full body height.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup().add(15, 15, 15).add(this.jXTitledPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED).add(this.jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // The body goes to the top (NORTH) of pnlMain at its preferred height. The item grid in
        // CENTER gets whatever is left.
        this.pnlMain.add(this.pnlCorpo, BorderLayout.NORTH);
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
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(pnlAcoesGridLayout
                                .createSequentialGroup()
                                .add(pnlAcoesGridLayout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlAcoesGridLayout
                                                .createSequentialGroup()
                                                .add(this.btnAdicionar)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.btnAdicionar1)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.jButton1)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.btnJustificativa))
                                        .add(pnlAcoesGridLayout
                                                .createSequentialGroup()
                                                .add(this.lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(this.labPrecatorio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.lblObservacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.lblConsultarDA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(576, Short.MAX_VALUE)));
        // Vertically, the link row sits above the button row. The "Novo convênio" button is fixed
        // at 25 px tall.
        pnlAcoesGridLayout
                .setVerticalGroup(pnlAcoesGridLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(pnlAcoesGridLayout.createSequentialGroup()
                                .add(pnlAcoesGridLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.labPrecatorio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.lblObservacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.lblConsultarDA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlAcoesGridLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.btnAdicionar)
                                        .add(this.btnAdicionar1)
                                        .add(this.jButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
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
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(pnlGridLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(pnlGridLayout
                                                .createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlGridLayout
                                                        .createSequentialGroup()
                                                        .add(pnlGridLayout
                                                                .createParallelGroup(GroupLayout.LEADING)
                                                                .add(GroupLayout.TRAILING,
                                                                        pnlGridLayout
                                                                                .createSequentialGroup()
                                                                                .add(this.pnlAcoesGrid, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .add(18, 18, 18)
                                                                                .add(pnlGridLayout
                                                                                        .createParallelGroup(GroupLayout.TRAILING)
                                                                                        .add(this.jLabel37)
                                                                                        .add(this.jLabel31))
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(pnlGridLayout
                                                                                        .createParallelGroup(GroupLayout.TRAILING, false)
                                                                                        .add(GroupLayout.LEADING, this.txtTotal, 0, 1, Short.MAX_VALUE)
                                                                                        .add(GroupLayout.LEADING, this.txtDesconto, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
                                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                                .add(pnlGridLayout
                                                                                        .createParallelGroup(GroupLayout.TRAILING)
                                                                                        .add(pnlGridLayout
                                                                                                .createSequentialGroup()
                                                                                                .add(this.jLabel39)
                                                                                                .add(6, 6, 6)
                                                                                                .add(this.txtIpi, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
                                                                                        .add(this.labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                                                .add(this.txtPrecatorio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
                                                .add(GroupLayout.TRAILING, this.scrlItem))));
        // The item table is fixed at 130 px tall. Everything below it keeps its preferred height.
        pnlGridLayout
                .setVerticalGroup(pnlGridLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(pnlGridLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(this.scrlItem, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.txtPrecatorio)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlGridLayout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlGridLayout
                                                .createSequentialGroup()
                                                .add(pnlGridLayout
                                                        .createParallelGroup(GroupLayout.BASELINE)
                                                        .add(this.txtIpi, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.txtDesconto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.jLabel37)
                                                        .add(this.jLabel39))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlGridLayout
                                                        .createParallelGroup(GroupLayout.BASELINE)
                                                        .add(this.txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .add(this.jLabel31)
                                                        .add(this.labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                        .add(this.pnlAcoesGrid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        this.pnlCentro.add(this.pnlGrid, BorderLayout.CENTER);
        this.pnlMain.add(this.pnlCentro, BorderLayout.CENTER);
        // The whole page scrolls as one: pnlMain is the viewport view, and scrollCompra is the
        // only tab.
        this.scrollCompra.setViewportView(this.pnlMain);
        this.tabPrincipal.addTab("Dados da Compra", this.scrollCompra);
        GroupLayout pnlCorpoGlobalLayout = new GroupLayout(this.pnlCorpoGlobal);
        this.pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        // The tabbed pane fills pnlCorpoGlobal in both directions, preferring 1481 x 638 and
        // growing without limit.
        pnlCorpoGlobalLayout.setHorizontalGroup(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING).add(this.tabPrincipal, GroupLayout.DEFAULT_SIZE,
                1481, Short.MAX_VALUE));
        pnlCorpoGlobalLayout.setVerticalGroup(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING).add(this.tabPrincipal, GroupLayout.DEFAULT_SIZE,
                638, Short.MAX_VALUE));
        this.tabPrincipal.getAccessibleContext().setAccessibleDescription("");
        add(this.pnlCorpoGlobal, BorderLayout.CENTER);
    }

    /**
     * A negative key marks the record as temporario. The flag is set before super.setValor, so any
     * loading done there already sees it.
     */
    @Override
    public void setValor(String[] chave) {
        int id_compra = Integer.parseInt(chave[0]);// pkey
        if (id_compra < 0) {
            temporario = true;
        }
        super.setValor(chave);
    }

    private void txtDataFocusLost(FocusEvent evt) {
        // Totals are recomputed only when the date text has changed since the last focus loss. The
        // first focus loss always recomputes, because ultimaData starts as null.
        if (ultimaData == null || !ultimaData.equals(txtData.getText())) {
            ultimaData = txtData.getText();
            exibirTotal();
        }
    }

    private void formComponentHidden(ComponentEvent evt) {
    }

    /**
     * The supplier is taken from the requisition only when RCMS import is on and the requisition
     * exists. The forecast is refilled in every case.
     */
    private void txtRcmsFocusLost(FocusEvent evt) {
        if (importarRCMS_OF) {
            if (existeRcms()) {
                selecionarFornecedor();
            }
        }
        preencherPrev();
    }

    /**
     * The text is unmasked and then masked again to normalise it before the combo is searched.
     * mudando_valor is held around the search so txtSubelementoActionPerformed skips the selection
     * it causes.
     */
    private void txtCodSubelementoKeyReleased(KeyEvent evt) {

        String valorCampo;

        mudando_valor = true;

        valorCampo = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText());

        valorCampo = Util.mascarar(txtCodSubelemento.getMask(), valorCampo);

        Util.buscarItemCombo(valorCampo, txtSubelemento);

        mudando_valor = false;
    }

    /**
     * The key-release search selects the typed code with mudando_valor held, so the combo handler
     * skipped it; leaving the field applies that selection.
     */
    private void txtCodSubelementoFocusLost(FocusEvent evt) {
        txtSubelementoActionPerformed(null);
    }

    private void txtSubelementoActionPerformed(ActionEvent evt) {
        try {

            if (!mudando_valor) {
                if (txtSubelemento.getSelectedItem() != null) {
                    // The item's valor is used as ID_REGDESPESA. The query expects exactly one
                    // row, and rs.next() is not checked, so a missing row fails on getString.
                    String id_regdespesa = ((Valor) txtSubelemento.getSelectedItem()).getValor().toString();

                    String sql = "select ID_DESPESA from CONTABIL_DESPESA where ID_REGDESPESA = " + id_regdespesa;

                    ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                    rs.next();

                    txtCodSubelemento.setText(rs.getString(1));

                    if (cotaMensal) {
                        // txtCodFicha must hold an integer here, or parseInt throws.
                        txtSaldoCota.setValue(getVlPrevisaoDisponivel(Integer.parseInt(txtCodFicha.getText())));
                    }

                    // The statement is closed only on the success path. An exception before this
                    // line leaves it open.
                    rs.getStatement().close();

                    definirCamposEditaveisNaTabela();

                    if (ofImportarLicitacao != null) {
                        // The licitação import is refreshed only when a contract or an ata is
                        // filled in and a modalidade is selected.
                        if (!Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty() || !Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()) {
                            if (txtModalidade.getSelectedItem() != null) {
                                ofImportarLicitacao.setProcesso(Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()), txtProcesso.getText(), Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim(), Util.extrairInteiro(txtCodFornecedor.getText()), Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim(), (Integer) ((Valor) txtModalidade.getSelectedItem()).getValor());
                            }
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            // Checked SQL errors are rethrown unchecked so the Swing event thread reports them.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Remembers the ficha held on entry so that focus loss can tell whether it changed.
     * Non-numeric text is stored as -1.
     */
    private void txtCodFichaFocusGained(FocusEvent evt) {
        try {
            ultimaFicha = Integer.parseInt(txtCodFicha.getText());
        } catch (NumberFormatException ex) {
            ultimaFicha = -1;
        }
    }

    private void txtFichaActionPerformed(ActionEvent evt) {
        // Reacts only to user selections. Selections made by code are filtered out by the two
        // flags.
        if (!iniciando && !mudando_valor) {
            if (txtFicha.getSelectedItem() != null) {
                int idFicha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).getValor().toString());
                txtCodFicha.setText(String.valueOf(idFicha));

                try {
                    preencherSubElemento(idFicha);
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }

                selecionarFicha(idFicha);
                // ultimaFicha and ultimaUnidade are updated after the subelement list has been
                // refilled. Focus loss then treats the same ficha as unchanged and does not reload
                // it.
                ultimaFicha = idFicha;
                ultimaUnidade = txtUnidade.getText();
            } else {
                txtCodFicha.setText("");
                selecionarFicha(-1);
            }
        }
    }

    private void lblRemoverMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarRemover();
    }

    private void lblCancelarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarCancelar();

    }

    private void lblSalvarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarSalvar();
    }

    private void lblAlterarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarAlterar();
    }

    private void lblInserirMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarInserir();
    }

    private void txtDocumentoFocusLost(FocusEvent evt) {
        // Text longer than 25 characters is cut to the first 25 after the user is warned. For
        // example, 30 characters become the first 25.
        if (txtDocumento.getText().length() > 25) {
            Util.mensagemAlerta("O tamanho do campo não pode exceder 25 caracteres.");
            txtDocumento.setText(txtDocumento.getText().substring(0, 25));
        }

    }

    private void txtIpiFocusLost(FocusEvent evt) {
        vl_ipi = Util.parseBrStrToDouble(txtIpi.getText());
        exibirTotal();
    }

    private void txtContratoFocusLost(FocusEvent evt) {
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        if (id_contrato.length() > 0) {
            if (contratoExiste()) {
                try {
                    String sql = "select ID_PRAZO, PREV_PGTO, ID_MODALIDADE, ID_FORNECEDOR, ID_PROCESSO, ID_LICITACAO \n"
                            + "from CONTABIL_CONTRATO where ID_CONTRATO = " + Util.quotarStr(id_contrato.substring(0, 8))
                            + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_PRAZO is not null";

                    ResultSet rs = acesso.createStatement().executeQuery(sql);

                    if (rs.next()) {

                        // getInt returns 0 for SQL NULL, but the query already excludes a null
                        // ID_PRAZO.
                        Integer id_prazo = rs.getInt("ID_PRAZO");

                        // This compares Integer references, not values. Equal values of 128 or
                        // more still count as different and raise the warning.
                        if (!bloquearPrazo && campoId_prazo_entrega.getValor() != null && campoId_prazo_entrega.getValor() != id_prazo) {
                            Util.mensagemAlerta("Atenção! O prazo escolhido é diferente do prazo cadastrado para o referido contrato. Informação alterada!");
                        }

                        campoId_prazo_entrega.setValor(id_prazo);
                        campoId_prazo_pgto.setValor(rs.getInt("PREV_PGTO"));

                        preencherPrazo();

                        txtProcesso.setText(rs.getString("ID_PROCESSO") != null ? rs.getString("ID_PROCESSO") : "");
                        txtLicitacao.setText(rs.getString("ID_LICITACAO") != null ? rs.getString("ID_LICITACAO") : "");

                        Valor v = new Valor();
                        // Modalidade is matched by a new Valor holding only the id. Selecting it
                        // depends on how Valor.equals compares items.
                        v.setValor(rs.getInt("ID_MODALIDADE"));
                        txtModalidade.setSelectedItem(v);

                        txtModalidade.setEnabled(false);
                        txtCodFornecedor.setText(rs.getString("ID_FORNECEDOR"));

                        // Runs the supplier checks (penalty and date) for the supplier taken from
                        // the contract, as if the user had left that field.
                        txtCodFornecedorFocusLost(null);

                        adicionaAbaImportacaoLicitacao();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Util.mensagemErro("Erro ao buscar dados do contrato");
                }
            }
        }
    }

    private void txtContratoFocusGained(FocusEvent evt) {
    }

    /**
     * Reloads only when the typed code differs from the one held on focus gain. Non-numeric or
     * empty text clears the ficha, the subelement list and its code.
     */
    private void txtCodFichaFocusLost(FocusEvent evt) {
        try {
            int idFicha = Integer.parseInt(txtCodFicha.getText());
            if (ultimaFicha != idFicha) {
                mudando_valor = true;

                // Always true at this point, because parseInt of empty text already threw. The
                // else branch cannot be reached.
                if (txtCodFicha.getText().length() != 0) {
                    ModeloCadastro.selecionarItemCombo(txtFicha, idFicha); //Para buscar pelo ID_FICHA
                } else {
                    txtFicha.setSelectedIndex(-1);
                }

                if (txtFicha.getSelectedItem() != null) {

                    selecionarFicha(idFicha);
                    try {
                        preencherSubElemento(idFicha);
                    } catch (SQLException ex) {
                        throw new RuntimeException(ex);
                    }

                } else {
                    // The code was not found among the fichas, so the typed code is cleared.
                    // ultimaFicha still records it.
                    txtCodFicha.setText("");
                }
                mudando_valor = false;
                ultimaFicha = idFicha;
                ultimaUnidade = txtUnidade.getText();
            }
        } catch (NumberFormatException ex) {
            txtFicha.setSelectedIndex(-1);
            selecionarFicha(-1);
            txtSubelemento.removeAllItems();
            txtCodSubelemento.setText("");
        }
    }

    private void txtModalidadeFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtModalidade.getBounds());
    }

    private void txtLicitacaoFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtLicitacao.getBounds());
    }

    private void txtProcessoFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtProcesso.getBounds());
    }

    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            // A new transaction is opened for each penalty check.
            Connection trans = acesso.novaTransacao();
            // A supplier with a penalty is rejected and the field is cleared, and the method
            // returns before the date check below runs.
            if (getFornecedorPenalidade(trans, id_orgao, Util.extrairInteiro(txtCodFornecedor.getText()))) {
                Util.mensagemAlerta("Fornecedor com Penalidade!");
                txtCodFornecedor.setText("");
                buscarFornecedor("");
                return;
            } else {
                txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));

                // This path only warns. Accepted suppliers can still show their penalties when
                // that is configured.
                if (exibirAvisoPenalidade) {
                    verificaPenalidadesDoFornecedor(); //Exibir aviso para o fornecedor caso possua penalidade
                }
            }
        } else {
            txtFornecedor.setText("");
        }

        if (bloqMovimentoAntesForn) { //Caso esteja configurado para bloquear o movimento anterior a data do fornecedor.
            verificarDataFornecedor();
        }
    }

    private void txtFornecedorFocusLost(FocusEvent evt) {
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        novoConvenio();
    }

    private void txtConvenioFocusGained(FocusEvent evt) {
    }

    private void btnAdicionar1ActionPerformed(ActionEvent evt) {
        buscarFornecedor("", "Fornecedores");
    }

    private void btnAdicionarActionPerformed(ActionEvent evt) {
        pesquisarMaterial();
    }

    private void txtDescontoFocusLost(FocusEvent evt) {
        vl_desconto = Util.parseBrStrToDouble(txtDesconto.getText());
        exibirTotal();
    }

    /**
     * When the date block is on, saving goes ahead only if the supplier-date check passes. The
     * argument true selects save-and-new.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {

        if (bloqMovimentoAntesForn) {
            if (verificarDataFornecedor()) {
                salvarRegistro(true);
            }
        } else {
            salvarRegistro(true);
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        cancelar();
    }

    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (bloqMovimentoAntesForn) {
            if (verificarDataFornecedor()) {
                salvarRegistro(false);
            }
        } else {
            salvarRegistro(false);
        }

    }

    private void formFocusGained(FocusEvent evt) {
        txtRcms.requestFocus();
    }

    private void txtProcessoFocusLost(FocusEvent evt) {
        // The process number is quietly cut to 20 characters.
        if (txtProcesso.getText().length() > 20) {
            txtProcesso.setText(txtProcesso.getText().substring(0, 20));
        }
    }

    private void txtUnidadeFocusLost(FocusEvent evt) {
        String unidade = txtUnidade.getText();

        // The ficha list is reloaded only when the trimmed unit changed, or when no unit was
        // recorded on focus gain. The selection is then cleared.
        if (ultimaUnidade == null ? true : !ultimaUnidade.trim().equals(unidade.trim())) {
            try {
                preencherFicha();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
            txtFicha.setSelectedIndex(-1);
            ultimaUnidade = unidade;
        }
    }

    private void txtUnidadeFocusGained(FocusEvent evt) {
        ultimaUnidade = txtUnidade.getText();
    }

    private void txtAtaFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtAta.getBounds());
        // The ata text is unmasked before the mask is set again. This way the digits already typed
        // are not lost and are laid out in the #####/#### form.
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
        ata = ata.trim();
        txtAta.setMask("#####/####");
        txtAta.setText(ata);
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Comum/Cadastro de Ordens de Fornecimento");
    }

    private void labPrecatorioMouseClicked(MouseEvent evt) {
        DlgBuscaPrecatorio dlgBuscaPrecatorio = new DlgBuscaPrecatorio((Window) getTopLevelAncestor(), acesso.getConexao(), id_orgao, new DlgBuscaPrecatorio.Callback() {
            @Override
            public void acao(DlgBuscaPrecatorio.Precatorio precatorio) {
                // The dialog returns the chosen precatório through a callback. It is stored in the
                // form before it is shown.
                CompraCad.this.precatorio = precatorio;
                exibirPrecatorio();
            }
        }, null, "Busca de precatórios");
        dlgBuscaPrecatorio.setVisible(true);
    }

    private void lblObservacaoMouseClicked(MouseEvent evt) {
        DlgObservacao dlg = new DlgObservacao((Window) getTopLevelAncestor(), new DlgObservacao.Callback() {
            @Override
            public void acao(String observacao) {
                campoObservacao.setValor(observacao);
            }
        }, (String) campoObservacao.getValor());

        dlg.setVisible(true);
    }

    private void lblPrazoEntrMouseClicked(MouseEvent evt) {
        DlgSelecionarPrazo dlg = new DlgSelecionarPrazo((Window) getTopLevelAncestor(), acesso, id_orgao, (Integer) campoId_prazo_entrega.getValor(), new DlgSelecionarPrazo.Callback() {
            @Override
            public void setPrazo(Integer id_prazo_entrega, Integer prazo_pagto) {
                // Both fields are reset to an empty value first, so that setting them again counts
                // as a change even when the chosen ids are unchanged. The payment-prazo handler
                // below does not do this.
                campoId_prazo_entrega.setValor("");
                campoId_prazo_pgto.setValor("");
                campoId_prazo_entrega.setValor(id_prazo_entrega);
                campoId_prazo_pgto.setValor(prazo_pagto);
                preencherPrazo();
                // Marks that the prazos were changed by hand.
                AlteracaoPrev = true;
            }
        }, (Integer) campoId_prazo_pgto.getValor(), prazoPgto);

        dlg.setVisible(true);
    }

    private void lblPrazoPagtoMouseClicked(MouseEvent evt) {
        DlgSelecionarPrazo dlg = new DlgSelecionarPrazo((Window) getTopLevelAncestor(), acesso, id_orgao, (Integer) campoId_prazo_entrega.getValor(), new DlgSelecionarPrazo.Callback() {
            @Override
            public void setPrazo(Integer id_prazo_entrega, Integer prazo_pagto) {
                campoId_prazo_entrega.setValor(id_prazo_entrega);
                campoId_prazo_pgto.setValor(prazo_pagto);
                preencherPrazo();
                AlteracaoPrev = true;
            }
        }, (Integer) campoId_prazo_pgto.getValor(), prazoPgto);

        dlg.setVisible(true);
    }


    private void txtAtaFocusLost(FocusEvent evt) {
        String id_ataregistro = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        
        // The length is checked on the raw field text, before unmasking. A 9-character entry is
        // re-masked as "####/####", and the text is set again from the unmasked value so the new
        // mask formats it.
        if(txtAta.getText().trim().length() == 9){
            String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
            txtAta.setMask("####/####");
            txtAta.setText(ata);
        }
        
        // The checks short-circuit in this order: non-empty id, ata exists with a prazo, grid
        // items match the ata, then isAtaInativada. Each check shows its own alert, so only the
        // first failing one is reported.
        if(id_ataregistro.length() > 0 && ataExiste() && verificaItensAta() && isAtaInativada()){

            String sql = "SELECT AR.ID_PRAZO, LP.ID_PROCESSO, LP.PROCESSO, LP.ID_MODALIDADE, AR.ID_FORNECEDOR\n" +
                     "FROM LICITACAO_ATAREGISTRO AR\n" +
                     "INNER JOIN LICITACAO_PROCESSO LP ON LP.PROCESSO = AR.ID_PROCESSO\n" +
                     "    AND LP.ID_ORGAO = AR.ID_ORGAO\n" +
                     "WHERE AR.ID_ATAREGISTRO = " + Util.quotarStr(id_ataregistro);
            
            try {
                ResultSet rs = acesso.getQuery(sql);
                
                if(rs.next()){
                    Integer id_prazo = rs.getInt("ID_PRAZO");
                    // The prazo is overwritten only when it is not locked and one is already
                    // chosen. When no prazo is set yet, the ata's prazo is not copied here.
                    if(!bloquearPrazo && campoId_prazo_entrega.getValor() != null && !id_prazo.equals(campoId_prazo_entrega.getValor())){
                        Util.mensagemAlerta("Atenção! O prazo escolhido é diferente do prazo cadastrado para a referida ata. Informação alterada!");
                        campoId_prazo_entrega.setValor(id_prazo);
                        preencherPrazo();
                    }
                    
                    txtProcesso.setText(rs.getString("PROCESSO") != null ? rs.getString("PROCESSO") : "");
                    txtLicitacao.setText(rs.getString("ID_PROCESSO") != null ? rs.getString("ID_PROCESSO") : "");
                    // The modality is selected by building a Valor with just the id. Selection
                    // then depends on how eddydata.sql.Valor compares items in the combo. The
                    // combo is disabled so the modality stays tied to the ata.
                    Valor v = new Valor();
                    v.setValor(rs.getInt("ID_MODALIDADE"));
                    txtModalidade.setSelectedItem(v);
                    txtModalidade.setEnabled(false);
                    
                    txtCodFornecedor.setText(rs.getString("ID_FORNECEDOR"));
                    // A null event is passed only so the fornecedor name is loaded for the code
                    // just set.
                    txtCodFornecedorFocusLost(null);//carregar fornecedor
                    adicionaAbaImportacaoLicitacao();
                    
                }
                
            }catch(Exception ex){
                Util.mensagemErro("Erro ao verificar dados da ata digitada");
                ex.printStackTrace();
            }
        }
    }

    private void lblConsultarDAMouseClicked(MouseEvent evt) {
        new DlgBuscaPessoaDivida(null, null, "", "CONSULTA DE DÍVIDAS ATIVAS EM ABERTO");
    }

    private void btnJustificativaActionPerformed(ActionEvent evt) {
        DlgJustificaModalidade dlg = new DlgJustificaModalidade(acesso, (String) campoJustificaModalidade.getValor(), new DlgJustificaModalidade.Callback(){
            @Override
            public void acao(String motivo) {
                campoJustificaModalidade.setValor(motivo);
            }
        });
        dlg.setVisible(true);
        
    }

    private void txtDataActionPerformed(ActionEvent evt) {}

    /**
     * The Syriria tab (index 1) is reachable only when permitirSalvar passes; otherwise the
     * selection returns to tab 0. The check is skipped while iniciando is true. Tab 2 refreshes
     * the ficha for the import tab, even during start-up.
     */
    private void tabPrincipalStateChanged(ChangeEvent evt) {
        if(!iniciando && tabPrincipal.getSelectedIndex() == 1){
            if(!permitirSalvar()){
                tabPrincipal.setSelectedIndex(0);
            } else {
                compraSyriria.valorChavePrimaria[0] = String.valueOf(id_compra);
                compraSyriria.preencherTabelaLote();
            }
        } else if(tabPrincipal.getSelectedIndex() == 2) {
            setaFichaSubElementoImportacao();
        }
    }

    private void txtModalidadeItemStateChanged(ItemEvent evt) {
        if(modeloTeclas != null && modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO){
            // Fundamento legal 25 applies when the combo position is 5, and 24 otherwise. This
            // uses the combo index, not the modality id. It runs only outside navigation mode, so
            // browsing records does not rewrite it.
            compraSyriria.preencherFundamentoLegal(txtModalidade.getSelectedIndex() == 5 ? 25 : 24);
        }
    }

    private void txtFornecedorKeyReleased(KeyEvent evt) {
        Connection trans = acesso.novaTransacao();
        // A fornecedor with a penalty clears the search with an empty filter and returns, so no
        // typed filter or penalty warning follows.
        if(getFornecedorPenalidade(trans, id_orgao, Util.extrairInteiro(txtCodFornecedor.getText()))){
            buscarFornecedor("");
            return;
        }
        buscarFornecedor(txtFornecedor.getText());
        if(exibirAvisoPenalidade){
            verificaPenalidadesDoFornecedor();
        }
    }

    private void chkGerarSyririaActionPerformed(ActionEvent evt) {}

    /**
     * The observation is saved and committed before the Syriria data is saved. A later return from
     * the Syriria check still leaves the observation stored.
     */
    private void btnSalvarSyririaActionPerformed(ActionEvent evt) {
        try {
            verificarTaxaDesconto();
        } catch (SQLException ex) {
            Logger.getLogger(CompraCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        salvarObservacao();
        System.out.println("id_compra "+id_compra);
        Object modalidade = txtModalidade.getSelectedItem();
        if(modalidade != null){
            Valor cv = (Valor) modalidade;
            // trazer valor total da compra
            int id_modalidade = Integer.parseInt(cv.getValor().toString());
            double vlTotalCompra = Util.parseBrStrToDouble(txtTotal.getText());
            // The number of UFESPs is the total divided by valorUfesp. Example: a total of 60000
            // with a UFESP of 200 gives 300, which is at least 250, so for modalities 5 and 6 the
            // Syriria data must pass permiteSalvar. A valorUfesp of zero gives Infinity or NaN. NaN
            // fails the >= test.
            double quantidade_ufesp = vlTotalCompra / valorUfesp;
            int LIMITE_UFESP_PERMITIDO = 250;
            if( (id_modalidade == 5 || id_modalidade == 6) && quantidade_ufesp >= LIMITE_UFESP_PERMITIDO ){
                if(!compraSyriria.permiteSalvar()){
                    return;
                }
                // When the limit is reached, salvarSyriria is forced true even if it was turned
                // off.
                salvarSyriria = true;
            }
            if(salvarSyriria){
                // The Syriria generation flag counts only when the checkbox is both visible and
                // checked.
                compraSyriria.salvarCompraSyriria(id_compra, chkGerarSyriria.isVisible() && chkGerarSyriria.isSelected());
            }
        }
        fechar();
        
        
    }

    private void txtMEMFocusLost(FocusEvent evt) {

    }

    private void txtPCAFocusLost(FocusEvent evt) {
        
    }

    /**
     * The observation is written with its own update and commit on the form's transaction. On
     * failure the transaction is rolled back and an error is shown.
     */
    public void salvarObservacao(){
    try {
            System.out.println(id_compra +" "+id_exercicio+" "+id_orgao);
            // aspas simples duplicadas para o texto não quebrar o SQL
            String sql = String.format("UPDATE COMPRA SET OBSERVACAO  = '%s' WHERE ID_ORGAO  = %s AND ID_EXERCICIO = %s AND ID_COMPRA = %s",
                String.valueOf(campoObservacao.getValor()).replace("'", "''"), id_orgao, id_exercicio, id_compra);
            System.out.println("sql"+sql);
            acesso.executarUpdate(getTransacao(), sql);
            getTransacao().commit();
    } catch (Exception e) {
            try{
                e.printStackTrace();
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
        }
    }
    
    /**
     * This returns true without querying when there is neither a processo nor a licitação, or when
     * no ata is typed. Otherwise the ata must belong to the processo and órgão and have TERMINO on
     * or after the compra date.
     */
    private boolean isAtaVencida(){
        
        String idAtaDigitada = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String idProcesso = txtProcesso.getText().trim();
        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
                
        //- Caso não possua processo nem licitação deve-se liberar
        if(idProcesso.trim().length() == 0 && idLicitacao.trim().length() == 0){
            return true;
        }
        
        //- Caso o processo esteja sem ATA deve-se liberar
        if(idAtaDigitada.length() == 0){
            return true;
        }
        
        //- O processo é necessário para garantir que a ATA pertence a ele
        if(idProcesso.trim().length() == 0){
            Util.mensagemAlerta("Digite um processo!");
            return false;
        }
        
        String sql = "select ID_ATAREGISTRO \n"
                + "from LICITACAO_ATAREGISTRO \n"
                + "where ID_PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "and ID_ATAREGISTRO = " + Util.quotarStr(idAtaDigitada) + "\n"
                + "and TERMINO >= " + Util.quotarStr(Util.brToJavaDate(txtData.getText()));
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()) {
            return true;
        } else{
            Util.mensagemAlerta("ATA Vencida!");
            return false;
        } 
        
    }
    
    /**
     * This passes when all three fields are empty. When any one is filled, both processo and
     * licitação are required, and an ata that is given must belong to the processo.
     */
    private boolean verificarAta(){
        String idAtaDigitada = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String idProcesso = txtProcesso.getText().trim();
        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
                
        //- Caso não possua nenhum dos três campos deve-se liberar
        if(idProcesso.trim().length() == 0 && idLicitacao.trim().length() == 0 && idAtaDigitada.length() == 0){
            return true;
        }
        
        //- O processo é necessário para garantir que a ATA pertence a ele
        if(idProcesso.trim().length() == 0){
            Util.mensagemAlerta("Digite um processo!");
            return false;
        }
        
        //- A licitação também é exigida
        if(idLicitacao.trim().length() == 0){
            Util.mensagemAlerta("Digite uma licitação!");
            return false;
        }
        
        //- Caso tenha sido digitado uma ATA deve-se verificar se pertence ao processo preenchido
        if(idAtaDigitada.trim().length() != 0){
            String sql = "select ID_ATAREGISTRO \n"
                    + "from LICITACAO_ATAREGISTRO \n"
                    + "where ID_PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and ID_ATAREGISTRO = " + Util.quotarStr(idAtaDigitada);

            EddyDataSource.Query qry = acesso.newQuery(sql);
            if(qry.next()) {
                return true;
            } else{
                Util.mensagemAlerta("O processo da ata não é o mesmo do processo selecionado!");
                return false;
            } 
        } else{
            return true;
        }
    }
    
    /**
     * This has the same rules as verificarAta, but it returns false with no message when processo
     * or licitação is missing. Only a licitação from another processo gives an alert.
     */
    private boolean verificarLicitacao(){
        
        String idAtaDigitada = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String idProcesso = txtProcesso.getText().trim();
        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
                
        //- Caso não possua nenhum dos três campos deve-se liberar
        if(idProcesso.trim().length() == 0 && idLicitacao.trim().length() == 0 && idAtaDigitada.length() == 0){
            return true;
        }
        
        //- Processo e licitação são necessários para garantir que a Licitacao pertence ao processo
        if(idProcesso.trim().length() == 0){
            return false;
        }
        
        if(idLicitacao.trim().length() == 0){
            return false;
        }
        
        String sql = "select ID_PROCESSO \n"
                + "from LICITACAO_PROCESSO \n"
                + "where PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "and ID_PROCESSO = " + Util.quotarStr(idLicitacao);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()) {
            return true;
        } else{
            Util.mensagemAlerta("A licitação não pertence ao processo informado!");
            return false;
        } 
    }
    
    
    
    
    /**
     * This is skipped when AlteracaoPrev is true, so prazos that were edited by hand are not
     * replaced from the RCMS. Only RCMS rows with previsaopag set are read.
     */
    public void preencherPrev(){
        
        if(!AlteracaoPrev){
            try {
                if(txtRcms.getText().length() == 0){
                    System.out.println("Não tem RCMS");
                    //Não tem RCMS
                }else{
                    //Tem RCMS                    
                    String sql = "select previsaopag, id_prazo, prazo from rcms "
                        + "where id_rcms = " + Util.quotarStr(txtRcms.getText()) + 
                        " and id_exercicio = " + id_exercicio +
                        " and id_orgao = " + Util.quotarStr(id_orgao) +
                        " and previsaopag is not null"; 
                    
                    ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);
                    if (rs.next()) {
                        // Both values must be non-null before they are parsed. Otherwise the
                        // pagamento prazo is reset to 0 and only the label asks for a change.
                        // prev_pagamento and prev_entrega are static, so every instance shares
                        // them.
                        if(rs.getString(1) != null && rs.getString(2) != null){
                            lblPrazoPagto.setText(rs.getString(1)+ " Dias após a entrega");
                            prev_pagamento = Integer.parseInt(rs.getString(1));
                            prev_entrega = Integer.parseInt(rs.getString(2));
                            lblPrazoEntr.setText(rs.getString(3));
                            campoId_prazo_entrega.setValor(rs.getInt(2));
                            campoId_prazo_pgto.setValor(rs.getInt(1));
                        } else {
                            lblPrazoPagto.setText("Alterar a previsão de Pagamento");
                            prev_pagamento = 0;
                        }
                    } else {
                         
                         // When no RCMS row is found, the label shows the prazo already in the
                         // record, but prev_pagamento is still reset to 0.
                         if(campoId_prazo_pgto.getValor() != null){
                             lblPrazoPagto.setText(campoId_prazo_pgto.getValor()+ " Dias após a entrega");
                         } else {
                             lblPrazoPagto.setText("Alterar a previsão de Pagamento");
                         }
                         prev_pagamento = 0;
                        
                    }
                }

            } catch (SQLException ex) {
                Logger.getLogger(DlgSelecionarPrazo.class.getName()).log(Level.SEVERE, null, ex);
            }   
        }
    }
    /**
     * The edited row's item cell is blanked during the scan so the row does not match itself. The
     * finally block restores the item on every exit path. A duplicate is the same item id with the
     * same reference in column 7.
     */
    private boolean itemCadastrado(String item) {
        linhaEdicao.setCellData(1, "");
        try {
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                String idItem = Util.extrairStr(eddyModel.getCellAt(i, 1).getData());
                int ref = Util.extrairInteiro(eddyModel.getValueAt(i, 7));
                if (idItem.equals(item) && ref == Util.extrairInteiro(referenciaId)) {
                    return true;
                }
            }
            return false;
        } finally {
            linhaEdicao.setCellData(1, item);
        }

    }
    
    public void setVerificarDadosProcesso(boolean verificarDadosProcesso) {
        this.verificarDadosProcesso = verificarDadosProcesso;
    }

    public void mostrarObservacao() {
        pnlAcoesGrid.setVisible(true);
        lblInserir.setEnabled(false);
        lblInserir.setEnabled(false);
        lblAlterar.setEnabled(false);
        lblRemover.setEnabled(false);
        lblCancelar.setEnabled(false);
        lblSalvar.setEnabled(false);
        labPrecatorio.setEnabled(false);
        lblObservacao.setEnabled(true);
        lblConsultarDA.setEnabled(false);
        btnAdicionar.setVisible(false);
        btnAdicionar1.setVisible(false);
        jButton1.setVisible(false);
        
    }

    /**
     * The count query always returns one row. Zero means the contrato does not exist for this
     * órgão.
     */
    private boolean contratoExiste(){
        try{
            String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
            String sql = "SELECT COUNT(ID_CONTRATO) FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = " + Util.quotarStr(id_contrato) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            
            if(rs.getInt(1) == 0){
                Util.mensagemAlerta("Contrato não existe!");
                return false;
            }
            
            rs.getStatement().close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.mensagemErro("Erro ao verificar existência do contrato");
            return false;
        }
    }
    
    /**
     * An ata only counts as existing when it has an ID_PRAZO, because txtAtaFocusLost reads that
     * prazo afterwards.
     */
    private boolean ataExiste(){
        try{
            String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
            String sql = "SELECT ID_ATAREGISTRO FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = " + Util.quotarStr(id_ata) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_PRAZO IS NOT NULL";
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if(!rs.next() || rs.getString("ID_ATAREGISTRO") == null){
                Util.mensagemAlerta("Ata não existe!");
                return false;
            }
            
            rs.getStatement().close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.mensagemAlerta("Erro ao verificar existência da Ata de Registro.\nFormato incorreto.");
            return false;
        }
    }
    
    /**
     * With an empty grid there is nothing to compare, so this passes. A failure in the query
     * leaves the ata list empty, and then any grid row fails the comparison.
     */
    private boolean verificaItensAta(){
        if(eddyModel.getRowCount() > 0){
            List<String[]> materiais_ata = new ArrayList<String[]>();
            List<String[]> materiais_of = new ArrayList<String[]>();
            
            String sql = "SELECT ID_MATERIAL, SERVICO\n" +
                         "FROM LICITACAO_ATAREGISTRO_ITEM\n" +
                         "WHERE ID_ATAREGISTRO = " + Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim()) + "\n" +
                         "AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            
            try {
                ResultSet rs = acesso.getQuery(sql);
                
                while(rs.next()){
                    String[] material_ata = new String[2];
                    material_ata[0] = rs.getString("ID_MATERIAL");
                    material_ata[1] = rs.getString("SERVICO");
                    materiais_ata.add(material_ata);
                }
            }catch(Exception ex){
                Util.mensagemErro("Erro ao verificar materiais da Ata");
                ex.printStackTrace();
            }
            
            // Column 1 of the grid is taken as the material id and column 3 as the service. The
            // values are compared as strings against the ata query, so a change in grid column
            // order changes this check.
            for(int i = 0; i < eddyModel.getRowCount(); i++){
                String[] material_of = new String[2];
                material_of[0] = eddyModel.getRow(i).getCell(1).getData() != null ? eddyModel.getRow(i).getCell(1).getData().toString() : null;
                material_of[1] = eddyModel.getRow(i).getCell(3).getData() != null ? eddyModel.getRow(i).getCell(3).getData().toString() : null;
                materiais_of.add(material_of);
            }
            
            // compara item a item na mesma posição; item da OF sem correspondente na ata não pertence a ela
            for(int i = 0; i < materiais_of.size(); i++){
                // Items are compared by position, not by lookup: the OF item at index i must match
                // the ata item at index i. Each OF row past the end of the ata list fails. A null
                // on either side skips that column, so only two non-null, differing values reject.
                // Example: an OF with 3 rows against an ata with 2 items fails at i = 2.
                if(i >= materiais_ata.size()
                        || (materiais_of.get(i)[0] != null && materiais_ata.get(i)[0] != null && !materiais_of.get(i)[0].equals(materiais_ata.get(i)[0])) 
                        || (materiais_of.get(i)[1] != null && materiais_ata.get(i)[1] != null && !materiais_of.get(i)[1].equals(materiais_ata.get(i)[1]))){
                    Util.mensagemAlerta("Os itens inclusos nesta OF não pertencem a ata, verifique!");
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isBloquearPrazo() {
        return bloquearPrazo;
    }

    public void setBloquearPrazo(boolean bloquearPrazo) {
        this.bloquearPrazo = bloquearPrazo;
    }

    public boolean isExibirAvisoPenalidade() {
        return exibirAvisoPenalidade;
    }

    public void setExibirAvisoPenalidade(boolean exibirAvisoPenalidade) {
        this.exibirAvisoPenalidade = exibirAvisoPenalidade;
    }

    /**
     * Rebuilds the licitação import tab every time it is called. The first call adds the tab.
     * Later calls replace the component at index 2, so that tab must stay third.
     */
    private void adicionaAbaImportacaoLicitacao() {
        /* IMPORTAÇÃO DE ITENS DA LICITAÇÃO */
        Integer id_modalidade = null;
        if (txtModalidade.getSelectedItem() != null) {
            id_modalidade = (Integer) ((Valor) txtModalidade.getSelectedItem()).getValor();
        }

        boolean aba_adicionada = ofImportarLicitacao != null;
        ofImportarLicitacao = new OFImportarLicitacao(this, new Callback() {
            @Override
            public void acao() {
                // When the import panel finishes, the view goes back to the first tab and the
                // table is set to navigation mode.
                tabPrincipal.setSelectedIndex(0);
                modeloTeclas.setStatusTabela(StatusTabela.NAVEGACAO);
            }
        }, Util.getMes(Util.parseBrStrToDate(txtData.getText())));
        if (!aba_adicionada) {
            tabPrincipal.add("Importar Licitação", ofImportarLicitacao);
        } else {
            tabPrincipal.setComponentAt(2, ofImportarLicitacao);
        }
        /* FIM DA IMPORTAÇÃO */

        if (id_modalidade != null
                && txtFicha.getSelectedItem() != null && txtSubelemento.getSelectedItem() != null) {
            ofImportarLicitacao.setProcesso(
                    Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()),
                    txtProcesso.getText(),
                    Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim(),
                    Util.extrairInteiro(txtCodFornecedor.getText()),
                    Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim(),
                    id_modalidade);
        }
    }

    /**
     * Recebe os materiais/serviços para importar para a OF.
     *
     * Primeiramente itera pela tabela para recuperar, para cada linha que tenha
     * idMaterial, o idMaterial, a quantidade e o índice da linha.
     *
     * Depois, para cada material recebido, verifica se o idMaterial já está na
     * tabela: caso esteja, soma as quantidades e atualiza a linha existente;
     * caso não esteja, cria uma nova linha. Em seguida o item é salvo.
     *
     * Através do linhaEdicao controlará qual linha deverá ser excluída, caso o
     * item não seja salvo.
     *
     * @param materiais Lista de materiais a importar
     *
     * */
    public void importarItens(List<Material> materiais) {
        // Linha da tabela que será atualizada
        int linha;
        // An empty placeholder row (no code in column 1) is dropped first, so imported items are
        // not appended after a blank line.
        if (eddyModel.getRow(0).getCell(1).getData() == null || eddyModel.getRow(0).getCell(1).getData().toString().isEmpty()) {
            eddyModel.removeRow(0);
            eddyModel.fireTableDataChanged();
        }

        // Essa lista irá guardar os dados dos materiais que estão presentes na tabela.
        List<String[]> materiais_presentes_na_tabela = new ArrayList<>();

        // Snapshot of the rows already in the table: [0] the code with dots stripped so it can
        // match Material.getIdMaterial(), [1] the quantity text in Brazilian format, [2] the row
        // index.
        if (eddyModel.getRowCount() > 0) {
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                if (eddyModel.getRow(i).getCell(1).getData() != null) {
                    String dados_material[] = new String[3];

                    // Recupera o idMaterial para poder realizar a comparação após
                    dados_material[0] = eddyModel.getRow(i).getCell(1).getData().toString().replace(".", "").trim();

                    // Recupera a quantidade do material
                    dados_material[1] = eddyModel.getRow(i).getCell(0).getData().toString();

                    // Demarca qual linha esse material estava escrito para eventual edição a fazer.
                    dados_material[2] = String.valueOf(i);
                    materiais_presentes_na_tabela.add(dados_material);
                }
            }
        }


        boolean inserir;


        // Each imported material is inserted and saved one at a time, so linhaEdicao always points
        // at the row of the current material.
        for (Material m : materiais) {
            float quantidade = m.getQuantidade();
            inserir = true;
            linha = 0;

            // If the same code shows up more than once, the last match sets the row, but every
            // match adds its quantity.
            for (String[] material : materiais_presentes_na_tabela) {
                if (material[0].equals(m.getIdMaterial())) {
                    // An existing quantity is added to the imported one. For example, a table
                    // holding "2,5" plus 3 imported gives 5.5. The total in column 5 becomes unit
                    // price × 5.5, with the unit price taken from the import.
                    quantidade += Util.parseBrStrToDouble(material[1]);
                    linha = Util.extrairInteiro(material[2]);
                    inserir = false;
                }
            }

            if (inserir) {
                modeloTeclas.setStatusTabela(StatusTabela.INSERCAO);
                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, Util.parseSqlToBrFloat(quantidade));
                r.setCellData(1, m.getIdMaterial());
                r.setCellData(2, m.getUnidade());
                r.setCellData(3, m.getDescricao());
                r.setCellData(4, Util.parseSqlToBrFloat(m.getValorUnitario()));
                r.setCellData(5, Util.parseSqlToBrFloat(m.getValorUnitario() * quantidade));
                // linhaEdicao records the row that is removed if saving fails below.
                this.linhaEdicao = r;
            } else {
                modeloTeclas.setStatusTabela(StatusTabela.ALTERACAO);
                this.linhaEdicao = eddyModel.getRow(linha);

                eddyModel.getRow(linha).setCellData(0, Util.parseSqlToBrFloat(quantidade));
                eddyModel.getRow(linha).setCellData(4, Util.parseSqlToBrFloat(m.getValorUnitario()));
                eddyModel.getRow(linha).setCellData(5, Util.parseSqlToBrFloat(m.getValorUnitario() * quantidade));
            }
            eddyModel.fireTableDataChanged();

            // Any status other than NAVEGACAO counts as a failed save. The row in linhaEdicao is
            // then removed, whether it was just created or it was an existing row that was
            // updated.
            if (salvarItem(true) != StatusTabela.NAVEGACAO) {
                eddyModel.removeRow(linhaEdicao);
                eddyModel.fireTableDataChanged();
            }
        }

        eddyModel.fireTableDataChanged();

    }

    /**
     * Copies the selected ficha and sub-elemento into the import panel. If no ficha is selected,
     * an alert is shown and the view switches to the first tab.
     */
    public void setaFichaSubElementoImportacao() {
        if (txtFicha.getSelectedItem() != null && txtSubelemento.getSelectedItem() != null) {
            if (txtSubelemento.getSelectedItem() == null) {
                Util.mensagemAlerta("Por favor selecione o Sub-elemento");
                tabPrincipal.setSelectedIndex(0);
                return;
            } else if (txtTipoCompra.getSelectedItem() == null) {
                Util.mensagemAlerta("Por favor selecione o tipo de compra");
                tabPrincipal.setSelectedIndex(0);
                return;
            }

            ofImportarLicitacao.setIdFicha(Integer.parseInt(((Valor) txtFicha.getSelectedItem()).getValor().toString()));
            ofImportarLicitacao.setIdSubelemento(Util.extrairInteiro(((Valor) txtSubelemento.getSelectedItem()).getValor().toString()));
        } else {
            Util.mensagemAlerta("Por favor selecione uma ficha de despesa");
            tabPrincipal.setSelectedIndex(0);
            return;
        }
    }

    public void arredondarTotal() {
        String sql = "SELECT COALESCE(SUM(VALOR), 0.00) "
                + "\nFROM COMPRA_ITEM "
                + "\nWHERE ID_COMPRA = " + id_compra + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio;
        Vector v = acesso.getMatrizPura(sql);
        double total = Util.extrairDouble(Util.extrairStr(((Object[]) v.get(0))[0]));

        // The decimals are read from the text form of the double. For example, 12.345 gives "345":
        // three digits, not starting with "00", so 0.005 is added and the value is truncated to
        // 12.35. A value of 12.005 starts with "00" and is only truncated, giving 12.00. One or
        // two decimals are left unchanged.
        String[] partes_total = String.valueOf(total).split("\\.");
        String casas_decimais = partes_total[partes_total.length - 1];
        double soma = 0.00;
        if (!casas_decimais.startsWith("00") && !casas_decimais.equals("0")
                && casas_decimais.length() != 2 && casas_decimais.length() != 1) {
            soma = 0.005;
        }

        if (casas_decimais.length() >= 3) {
            total = Util.truncarValor(total + soma, 2);
        }


        // v.get(0) has already been read above, so this check does not stop an empty result from
        // reaching that call.
        if (v.size() > 0) {
            txtTotal.setValue(total);
        }
    }


    public void arredondarTotalItem(Double valor) {
        String sql = "SELECT COALESCE(SUM(VALOR), 0.00) "
                + "\nFROM COMPRA_ITEM "
                + "\nWHERE ID_COMPRA = " + id_compra + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio;
        Vector v = acesso.getMatrizPura(sql);
        double total = Util.extrairDouble(Util.extrairStr(((Object[]) v.get(0))[0]));

        // When the stored items add up to zero, the value passed in is rounded instead. This
        // covers an order with no saved items yet.
        if (total == 0.0) {
            total = valor;
        }

        // Same rounding rule as arredondarTotal.
        String[] partes_total = String.valueOf(total).split("\\.");
        String casas_decimais = partes_total[partes_total.length - 1];
        double soma = 0.00;
        if (!casas_decimais.startsWith("00") && !casas_decimais.equals("0")
                && casas_decimais.length() != 2 && casas_decimais.length() != 1) {
            soma = 0.005;
        }

        if (casas_decimais.length() >= 3) {
            total = Util.truncarValor(total + soma, 2);
        }


        if (v.size() > 0) {
            txtTotal.setValue(total);
        }
    }
    
    

    public void setNaoVerificarDadosContrato(boolean naoVerificarDadosContrato) {
        this.naoVerificarDadosContrato = naoVerificarDadosContrato;
    }

    public boolean isBloquearCota() {
        return bloquearCota;
    }

    public void setBloquearCota(boolean bloquearCota) {
        this.bloquearCota = bloquearCota;
    }
    
    public Boolean getCadMEMPCA() {
        return cadMEMPCA;
    }

    public void setCadMEMPCA(Boolean cadMEMPCA) {
        this.cadMEMPCA = cadMEMPCA;
        if (this.cadMEMPCA){
            jLabel14.setVisible(true);
            txtMEM.setVisible(true);

            jLabel15.setVisible(true);
            txtPCA.setVisible(true);
        }
    }

    public void setBloqMovimentoAntesForn(boolean bloqMovimentoAntesForn) {
        this.bloqMovimentoAntesForn = bloqMovimentoAntesForn;
    }


    /**
     * Opens the lot selection dialog only when the process has TIPO_LICITACAO 5 and
     * TABELA_DESCONTO = 'S'. The method returns true in every case that does not throw.
     */
    private boolean verificarTaxaDesconto() throws SQLException {
        
        // The text in txtProcesso is matched against both id_processo and processo. Only the first
        // row returned is used.
        String sqlPorcesso = "select LP.id_processo, LP.processo, LP.TABELA_DESCONTO, "
                + " LP.tipo_licitacao\n"
                + " from licitacao_processo LP\n"
                + " where LP.id_processo = " + Util.quotarStr(txtProcesso.getText())
                + "\n or LP.processo = " + Util.quotarStr(txtProcesso.getText());

        Connection c = acesso.novaTransacao();
        ResultSet rs = c.createStatement().executeQuery(sqlPorcesso);

        String idProcesso = null;
        boolean tabelaDesconto = false;

        if (rs.next()) {
            if (rs.getString("TIPO_LICITACAO") != null && Util.extrairInteiro(rs.getString("TIPO_LICITACAO"))== 5) {
                idProcesso = rs.getString("processo");
                tabelaDesconto = rs.getString("TABELA_DESCONTO") != null && rs.getString("TABELA_DESCONTO").equals("S");
            }
        }

        if (tabelaDesconto) {
           DlgSelecionaLotesAta dlg = new DlgSelecionaLotesAta(acesso, 
                   this.id_orgao, this.id_exercicio,
                   Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim(),
                   this.id_compra, idProcesso);

           dlg.setSize(1024, dlg.getHeight());
            dlg.setLocationRelativeTo(null);

           dlg.setVisible(true);
        }
        
        return true;
    }
    
    /**
     * Returns false when no supplier code has been entered, or when the supplier was registered
     * after the OF date. Returns true when the supplier is not found or the query throws
     * SQLException.
     */
    private boolean verificarDataFornecedor() {
        
        
        // verifica se tem fornecedor selecionado
        if(this.txtCodFornecedor.getText().trim().isEmpty()){
            return false;
        }
        
        String sql = "SELECT DT_INCLUSAO FROM FORNECEDOR\n"
                + "WHERE ID_FORNECEDOR = ?\n"
                + "AND ID_ORGAO = ?";
        
        Connection c = acesso.novaTransacao();
        
        try (PreparedStatement ps = prepararConsultaFornecedor(c, sql);
                ResultSet rs = ps.executeQuery()) {
            
            if(rs.next()) {
                
                Date dtForn = rs.getDate("DT_INCLUSAO");
                Date dtEmpe = Util.parseBrStrToDate(this.txtData.getText());
                
                // A supplier with no DT_INCLUSAO is treated as registered on 01/01/2020. In that
                // case, an OF dated before that day is refused.
                if(dtForn == null) {
                    
                    dtForn = Util.parseBrStrToDate("01/01/2020");
                    
                    if(dtForn.after(dtEmpe)) {
                        Util.mensagemAlerta("Fornecedor cadastrado após a data da OF!\n"
                                + "Não será possível salvar a OF.");
                        Logger.getLogger(CompraCad.class.getName()).log(Level.INFO,
                                "A data do empenho deve ser posterior ao dia 01/01/2020");
                        return false;
                    }
                }
                
                // Only a registration date strictly after the OF date blocks the save. Registering
                // on the same day is allowed.
                if(dtForn.after(dtEmpe)) {
                    Util.mensagemAlerta("Fornecedor cadastrado após a data da OF!\n"
                            + "Não será possível salvar a OF.");
                    return false;
                }
            
            }
            
        } catch (SQLException e) {
            Logger.getLogger(CompraCad.class.getName()).log(Level.WARNING, 
                    "Falha ao buscar data de cadastro de fornecedor.\n{0}", e.getMessage());
        }finally{
            try {
                c.close();
            } catch (SQLException e) {
                    System.out.println(e.getMessage());
            }
        }
        
        return true;
        
    }

    /**
     * Parameter 1 is the supplier code taken from the text field. Parameter 2 is the current
     * órgão.
     */
    private PreparedStatement prepararConsultaFornecedor(Connection c, String sql) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        ps.setInt(1, Util.extrairInteiro(this.txtCodFornecedor.getText()));
        ps.setString(2, this.id_orgao);
        return ps;
    }
}
