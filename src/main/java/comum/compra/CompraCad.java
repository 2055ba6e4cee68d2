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

public class CompraCad extends ModeloCadastro {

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
     * Adds an expense code to the library Valor so it can travel with a value and its alias.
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
    private boolean mudando_valor = false;
    private boolean fornecedor_encontrado = false;
    private boolean iniciando = true;

    public int id_compra;
    private boolean somenteLeitura = false;

    private double vl_desconto = 0;
    private double vl_ipi = 0;
    private boolean inserindoPrimeiroItem;
    private boolean calcularSaldosAoSelecionarFicha = true;
    private boolean iniciandoTabela = false;
    private boolean temporario = false;
    private Set<String> subelementoServico = new HashSet<String>();
    private Color corDesabilitado = new Color(220, 220, 220);
    private int competencia;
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
    List<Integer> rcms_restaurar = new ArrayList<Integer>();
    private boolean bloquearPrazo;
    private OFImportarLicitacao ofImportarLicitacao;
    private double total_of = 0;
    private boolean naoVerificarDadosContrato;
    private boolean exibirAvisoPenalidade;

    private List<ItemOF> itensOF = new ArrayList<ItemOF>();
    public EddyLinkLabel lblPrazoEntr;
    public EddyLinkLabel lblPrazoPagto;
    public JTextField txtMEM;

    private boolean bloqMovimentoAntesForn = false;
    private String usuario_alteracao = "";
    private boolean consulta = false;

    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtAta;
    private EddyFormattedTextField txtCodSubelemento;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtUnidade;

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
        }

        return existeVantagem;
    }
}
