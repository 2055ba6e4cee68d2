package comum.rcms;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JComboBox;

public class RCMSCad extends ModeloCadastro {
    public EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtData;
    private JComboBox txtFicha;
    public JComboBox txtSubelemento;
    public Acesso acesso;
    private String[] chaveRcms;
    private boolean mudando_valor;
    private List<Fornecedor> fornecedores = new LinkedList<>();
    private Stack fornecedoresARemover = new Stack<>();
    private Callback callback;
    private Integer id_rcms = null;
    String id_orgao;
    private String id_unidade;
    int id_exercicio;
    private int id_estoque;
    boolean usarFichaDespesa;
    private boolean salvarImprimir;
    private boolean bloqueado;
    private boolean podeDesbloquear;
    boolean somenteLeitura;
    public String id_usuario;
    private String rodape;
    private String assinatura;
    private String cargo;
    private String mensagem;
    private Set<String> subelementoServico = new HashSet<>();
    public boolean administrador;
    private boolean bloquearRcmsDataOf;
    private boolean verificarDadosProcesso;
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
    private boolean buscandoSubelemento = false;
    private boolean verificarLicitaContrato;
    private boolean verificarLicitaContratoSalvo;
    Boolean verificarSaldoContrato;
    Boolean bloquearCota;
    Boolean cadMEMPCA;
    private boolean verificarItensLicitacao;
    private boolean verificarItensLicitacaoSalvo;
    public boolean limiteDispensaSubelemento;
    private RCMSImportarLicitacao importarLicitacao;
    RCMSItens itens;
    private String ult_processo;
    private boolean edicaoSomente;
    private String ult_convenio = "";
    private ArrayList<String> vplacas = new ArrayList<>();
    RCMSCotacao cotacao;
    private boolean prazoPgto;
    private boolean arredondarItens;
    private boolean iniciado = false;
    private boolean naoVerificarAta;
    private boolean naoVerificarAtaSalvo;
    private boolean bloquearPrazo;
    private boolean habilitarJustificativaCompra;
    private boolean habilitarJustificativaCotacao;
    public boolean autorizaDispensaLicitacao;
    private boolean validarAdiantamento;
    private boolean pesquisarFornecedor;
    private boolean validarFinalidadeFundeb;
    private boolean validarReserva;
    private boolean validarDotacaoAtiva;
    private boolean pesquisarSomenteCNPJ;
    private boolean desabilitaPesquisaFornecedor;
    private boolean compraAutomatica;
    public boolean limiteFornecedor;
    private double valorLimiteFornecedor;
    private double valorLimiteFornecedorEngenharia;
    private boolean materialNoServico;
    private boolean usarFichaDespesaControle;
    private boolean exigirEmailFornecedor;
    private boolean email_enviado = false;
    private String CPFRequerente = "";
    private String CargoRequerente = "";
    private String vencimentoAta = "";
    private boolean verificarVencimentoAta;
    private String email_notificacao_ata;
    private boolean exibirAvisoMaterialSemVinculoCatalogo;
    private boolean stateChangeLocked;
    private List<String> atas_digitadas = new ArrayList<>();
    private String ult_data = null;
    private String ult_destino_str = "";
    private int ult_destino = -1;
    private int ult_ficha = -1;
    private boolean tentando_salvar = false;
    private boolean clicou_outra_aba = false;
    private DlgDadosFiscalizacao dlgDadosFiscalizacao;
    private DlgDadosFormularioObras dlgDadosFormularioObras;
    private DadosFiscalizacao dados_fiscalizacao;
    private DadosFormularioObras dados_formulario_obras;
    private boolean exige_preenchimento_fiscalizacao;
    private boolean bloquear_rcms_sem_itens;
    public int id_modalidade = 0;
    private boolean ficha_obras_servico = false;
    private RcmsDadosFaseIV rcmsDadosFaseIV;
    private double VALOR_UFESP = 0.0;
    private int LIMITE_UFESP = 250;
    private boolean preencherFaseIv = false;
    private boolean adicionarAbaFaseIv = true;
    private boolean exigirDadosResponsavelCotacao;
    private boolean podeSalvar = false;
    private boolean isCotacaoMarcada = false;
    private String nome_responsavel_cotacao;
    private String cpf_responsavel_cotacao;
    private final List<String[]> cotacoes;
    public String material_estourado = "";
    public double saldo_restante_material = 0.0;
    private boolean bloqMovimentoAntesForn = false;
    private boolean exigirFormularioObras;
    private boolean bloquearTotal;
    private boolean bloquearAlteracao;
    public boolean temOf = false;

    /**
     * Supplies ItemFornecedor with two balances for the selected fiche: saida[0] is the budget
     * balance, saida[1] is the cota balance, or an unlimited value when no cota applies.
     */
    ItemFornecedor.ObterSaldos obterSaldosFicha = new ItemFornecedor.ObterSaldos() {
        @Override
        public double[] obter() {
            double[] saida = new double[2];            
            // Requires a selected fiche whose id is numeric; an empty selection or a non-numeric
            // id throws here before any query runs.
            int id_ficha = Integer.parseInt(((CampoValor)txtFicha.getSelectedItem()).getId());
            double[] total = comum.Funcao.getOrcadaDespesaRcms(acesso, id_orgao, id_exercicio, id_ficha,
                    txtData.getText(), getId_rcms(), validarReserva);
            // Rounds the fiche's free balance to cents: adding 0.005 before truncating to 2 places
            // rounds half up, e.g. 100.00 - 37.456 = 62.544, plus 0.005 is 62.549, truncated to
            // 62.54; 62.545 would become 62.55.
            saida[0] = Util.truncarValor(total[0] - total[1] + 0.005, 2);

            // A subelement in the fixed list below skips cota control even when the fiche has
            // CONTROLAR_COTA = 'S'.
            boolean subelemento_gastofixo = false;
            Object subelemento = txtSubelemento.getSelectedItem();
            if (subelemento != null) {
                String sql = "select ID_DESPESA from CONTABIL_DESPESA where ID_REGDESPESA = " + ((CampoValor)subelemento).getId();
                EddyDataSource.Query qry = acesso.newQuery(sql);
                // Assumes the selected subelement exists in CONTABIL_DESPESA; the row is read
                // without checking the result of next().
                qry.next();
                String sub = qry.getString(1);
                if(sub.equals("33903001")||sub.equals("33903607")||sub.equals("33903615")||sub.equals("33903910")
                ||sub.equals("33903911")||sub.equals("33903941")||sub.equals("33903943")||sub.equals("33903944")
                ||sub.equals("33903947")||sub.equals("33903953")||sub.equals("33903958")||sub.equals("33903969")
                ||sub.equals("33903972")||sub.equals("33903981")||sub.equals("33903990")){
                    subelemento_gastofixo = true;
                }
                                
            }
            
            String sql = "SELECT CONTROLAR_COTA FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " +
                    id_ficha + " AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();
            // The cota is checked only when the fiche is flagged 'S'. A monthly or annual cota
            // takes the month of the typed date; otherwise the budget balance is used again,
            // without rounding.
            if (qry.getString(1).equals("S") && !subelemento_gastofixo) {
                if(cotaMensal || cotaAnual)
                    total = comum.Funcao.getCotaRcms(acesso.getConexao(), id_orgao, id_exercicio, id_ficha,
                            Util.getMes(Util.parseBrStrToDate(txtData.getText())), cotaAnual, getId_rcms());
                else 
                    total = comum.Funcao.getOrcadaDespesaRcms(acesso, id_orgao, id_exercicio, id_ficha,
                        txtData.getText(), getId_rcms(), validarReserva);
            } else {
                // With no cota control, or a fixed-expense subelement, the cota side is unlimited:
                // MAX_VALUE minus 0 keeps saida[1] as large as possible, so only the budget
                // balance in saida[0] can limit the items.
                total = new double[] {Double.MAX_VALUE, 0};
            }
            // saida[1] is returned unrounded, unlike saida[0].
            saida[1] = total[0] - total[1];
            return saida;
        }
    };

    /**
     * Returns {available, committed} for the typed contract; ItemFornecedor compares the two. When
     * checking is off or no contract is typed, it returns {MAX_VALUE, 0}, which never limits.
     */
    ItemFornecedor.ObterSaldos obterSaldosContrato = new ItemFornecedor.ObterSaldos() {
        @Override
        public double[] obter() {
            double[] saida;
            // verificarSaldoContrato is a Boolean, so a null value throws on unboxing here.
            if (verificarSaldoContrato) {
                String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
                // An empty unmasked contract means no contract is linked, so the check is skipped
                // rather than failing on substring(0, 8) below.
                if (id_contrato.isEmpty())
                    return new double[] {Double.MAX_VALUE, 0};

                double vl_rcms_aberto = 0.0;
                double vl_contrato = 0.0;
                double vlDebito = 0;
                double vlCredito = 0;
                double vl_compra_aberto = 0.0;
                
                // Open purchases on the contract count as committed value.
                vl_compra_aberto = Funcao.getVlCompraAbertoContrato(acesso.getConexao(), id_orgao, id_contrato);
                               String sql_empenhado = "SELECT DISTINCT E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO, \n" +
"\t           E.DATA, E.VALOR + COALESCE((SELECT SUM(E__.VALOR) \n" +
"                                        FROM CONTABIL_EMPENHO E__ \n" +
"                                        WHERE E__.ID_EMPENHO = E.ID_EMPENHO \n" +
"                                            AND E__.NUMERO = E.NUMERO \n" +
"                                            AND E__.ID_ORGAO = E.ID_ORGAO \n" +
"                                            AND E__.ID_EXERCICIO = E.ID_EXERCICIO \n" +
"                                            AND (E.TIPO_DESPESA = 'EMO' \n" +
"                                            AND E__.TIPO_DESPESA = 'EOA')), 0) \n" +
"                            + COALESCE((SELECT SUM(V.VALOR) \n" +
"                                        FROM CONTABIL_VARIACAO V \n" +
"                                            LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA \n" +
"                                                AND ev.ID_EXERCICIO = v.ID_EXERCICIO \n" +
"                                            LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO \n" +
"                                            LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO \n" +
"                                            LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO \n" +
"                                        WHERE ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000')) \n" + 
"                                                    or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') )) \n" +
"                                            AND V.ID_EMPENHO = E.ID_EMPENHO \n" +
"                                            AND V.ANO = E.ID_EXERCICIO \n" +
"                                            AND V.ID_ORGAO = E.ID_ORGAO), 0) as VL_EMPENHO \n" +
"FROM CONTABIL_EMPENHO E WHERE \n" +
" E.TIPO_DESPESA in ('EMO')\n" +
" AND E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
"    AND E.ID_CONTRATO LIKE " + Util.quotarStr(Util.desmascarar("'", id_contrato) + "%")+ "\n" + 
"ORDER BY 1, 2";
// Sums the third column (VL_EMPENHO) of every EMO commitment matching the contract prefix. A
// failed query leaves the sum at what was added before the failure, possibly 0.
double vlEmpenhado = 0.0;
                ResultSet qry;
                try {
                    qry = acesso.getConexao().createStatement().executeQuery(sql_empenhado);
                    while (qry.next()) // soma o valor empenhado do contrato
                    {
                        vlEmpenhado += qry.getDouble(3);                            
                    }
                    qry.close();
                } catch (Exception e) {}
                double vl_empenhado = vlEmpenhado;

                // Contract value is summed over every id sharing the first 8 characters, so
                // amendments under the same base count together. substring(0, 8) throws when the
                // unmasked id is shorter than 8 characters.
                String sql = "SELECT SUM(VALOR) \n" +
                        "FROM CONTABIL_CONTRATO \n" +
                        "WHERE (ID_CONTRATO like " + Util.quotarStr(id_contrato.substring(0, 8).trim() + "%") + ") \n" +
                        "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                try {
                    qry = acesso.getConexao().createStatement().executeQuery(sql);
                    qry.next();
                    vl_contrato = qry.getDouble(1);
                    qry.close();

                    sql = "SELECT SUM(VL_ESTORNO) \n" +
                            "FROM CONTABIL_CONTRATO_ESTORNO \n" +
                            "WHERE ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.substring(0, 8).trim() + "%") + "\n" +
                            "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                    qry = acesso.getConexao().createStatement().executeQuery(sql);
                    qry.next();
                    // Reversals lower the contract value and adjustments raise it: value 1000,
                    // reversal 100 and adjustment 50 give 950. SUM over no rows is null, and
                    // getDouble reads it as 0.
                    vl_contrato -= qry.getDouble(1);
                    qry.close();

                    sql = "SELECT SUM(VL_REAJUSTE) \n" +
                            "FROM CONTABIL_CONTRATO_REAJUSTE \n" +
                            "WHERE ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.substring(0, 8).trim() + "%") + "\n" +
                            " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                    qry = acesso.getConexao().createStatement().executeQuery(sql);
                    qry.next();
                    vl_contrato += qry.getDouble(1);
                    qry.close();

                    // While inserting, the current requisition is counted even if marked deleted,
                    // through the OR on its own id. When editing, only requisitions not deleted
                    // count. In both cases only winning items of requisitions not written off are
                    // counted, and requisitions are left out when they already have a purchase
                    // with no commitment.
                    if (inserindo) {
                        sql = "SELECT SUM(RI.VALOR) \n" +
                                "FROM RCMS R \n" +
                                "    INNER JOIN RCMS_FORNECE_ITEM RI ON RI.ID_RCMS = R.id_rcms \n" +
                                "        AND R.ID_EXERCICIO = RI.ID_EXERCICIO \n" +
                                "        AND R.ID_ORGAO = RI.ID_ORGAO \n" +
                                "WHERE R.ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.trim() + "%") + " \n" +
                                "    AND R.ID_EXERCICIO = " + id_exercicio + " \n" +
                                "    AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " \n" +
                                "    AND (R.EXCLUIDA <> 'S' OR R.ID_RCMS = " + getId_rcms() + ") \n" +
                                "    AND RI.VENCEDOR = 'S' \n" +
                                "    AND R.BAIXA = 'N' \n" +
                                "    AND R.ID_RCMS NOT IN (SELECT C.ID_RCMS \n" +
                                "                          FROM COMPRA C \n" +
                                "                          WHERE C.ID_EXERCICIO = R.ID_EXERCICIO \n" +
                                "                              AND C.ID_ORGAO = R.ID_ORGAO \n" +
                                "                              AND C.ID_COMPRA NOT IN (SELECT E.ID_COMPRA \n" +
                                "                                                      FROM CONTABIL_EMPENHO E \n" +
                                "                                                      WHERE E.ID_EXERCICIO = R.ID_EXERCICIO \n" +
                                "                                                          AND E.ID_ORGAO = R.ID_ORGAO))";
                        qry = acesso.getConexao().createStatement().executeQuery(sql);
                        if (qry.next()) {
                            vl_rcms_aberto = qry.getDouble(1);
                        }
                        qry.close();
                    } else {
                         sql = "SELECT SUM(RI.VALOR) \n" +
                                "FROM RCMS R \n" +
                                "    INNER JOIN RCMS_FORNECE_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n" +
                                "        AND R.ID_EXERCICIO = RI.ID_EXERCICIO \n" +
                                "        AND R.ID_ORGAO = RI.ID_ORGAO \n" +
                                "WHERE R.ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.trim() + "%") + " \n" +
                                "    AND R.ID_EXERCICIO = " + id_exercicio + " \n" +
                                "    AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + 
                                "    AND R.EXCLUIDA <> 'S' \n" +
                                "    AND RI.VENCEDOR = 'S' \n" +
                                "    AND R.BAIXA = 'N' \n" +
                                "    AND R.ID_RCMS NOT IN (SELECT C.ID_RCMS \n" +
                                "                          FROM COMPRA C \n" +
                                "                          WHERE C.ID_EXERCICIO = R.ID_EXERCICIO \n" +
                                "                              AND C.ID_ORGAO = R.ID_ORGAO \n" +
                                "                              AND C.ID_COMPRA NOT IN(SELECT E.ID_COMPRA \n" +
                                "                                                     FROM CONTABIL_EMPENHO E \n" +
                                "                                                     WHERE E.ID_EXERCICIO = R.ID_EXERCICIO \n" +
                                "                                                          AND E.ID_ORGAO = R.ID_ORGAO))";
                        qry = acesso.getConexao().createStatement().executeQuery(sql);
                        if (qry.next()) {
                            // vl_rcms_aberto starts at 0.0, so += gives the same result as = in
                            // the insert branch.
                            vl_rcms_aberto += qry.getDouble(1);
                        }
                        qry.close();
                    }

                } catch (SQLException ex) {
                    // If any query in this block fails, the values read so far are kept and the
                    // check still goes on with them.
                    Util.mensagemErro("Erro ao verificar saldos do contrato");
                    ex.printStackTrace();
                }
                // Variations on the exact contract id, not a prefix: debit-side rows add to
                // committed value and credit-side rows add to available value. Only the first
                // grouped row is read.
                String sqlVar = "SELECT case when evi.id_item is not null then coalesce(sum(cv.VALOR),0) end as vl_debito ,\n" +
                        " case when evi2.id_item is not null then coalesce(sum(cv.VALOR),0) end   as vl_credito\n" +
                        "FROM CONTABIL_VARIACAO cv\n" +
                        "INNER JOIN CONTABIL_EVENTO EV ON EV.ID_FICHA = CV.ID_FICHA AND EV.ID_EXERCICIO = CV.ID_EXERCICIO\n" +
                        "left JOIN CONTABIL_EVENTO_ITEM EVI ON EVI.ID_EVENTO = EV.ID_EVENTO  and evi.id_debito = ev.id_regplano\n"
                        + "left JOIN CONTABIL_EVENTO_ITEM EVI2 ON EVI2.ID_EVENTO = EV.ID_EVENTO  and evi2.id_credito = ev.id_regplano\n"
                        + "WHERE cv.ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n" +
                        "AND cv.ID_ORGAO = " + Util.quotarStr(id_orgao)+ "\n" + 
                        "group by  evi.id_item, evi2.id_item";

                try {
                    ResultSet qryVar = acesso.getConexao().createStatement().executeQuery(sqlVar);
                    if (qryVar.next()) {
                        vlDebito = qryVar.getDouble("vl_debito");
                        vlCredito = qryVar.getDouble("vl_credito");
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                double vl_subempenho = 0.0;
                // Sub-commitments (SEO, SOA) sharing the contract's 8-character base are added
                // only under automatic purchasing. The left join gives null when none exist, and
                // getDouble reads null as 0.
                if (compraAutomatica) {//soma o valor dos subempenhos apenas quando a compra for automatica
                    sql = "select sum(e.VALOR) \n" +
                        "from CONTABIL_CONTRATO C\n" +
                        "left join CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) \n" +
                        "and E.ID_ORGAO = C.ID_ORGAO \n" +
                        "and E.TIPO_DESPESA in ('SEO', 'SOA')\n" +
                        "where C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "and C.ID_CONTRATO like " + Util.quotarStr(id_contrato.trim() + "%");
                    
                    try {
                        qry = acesso.getConexao().createStatement().executeQuery(sql);
                        if (qry.next()) {
                            vl_subempenho = qry.getDouble(1);
                        }                        
                        qry.close();
                    } catch (SQLException ex) {
                        Util.mensagemErro("Erro ao verificar saldos do contrato");
                        ex.printStackTrace();
                    }
                }
                
                // Available is contract value plus credits. Committed is commitments,
                // sub-commitments, open requisitions, debits and open purchases. For example, 950
                // + 0 against 600 + 0 + 200 + 0 + 100 leaves 50.
                saida = new double[] {vl_contrato + vlCredito, vl_empenhado + vl_subempenho + vl_rcms_aberto + vlDebito + vl_compra_aberto};
            } else
                saida = new  double[] {Double.MAX_VALUE, 0};
            return saida;
        }
    };
}
