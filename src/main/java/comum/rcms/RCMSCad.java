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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import eddydata.modelo.janela.DlgProgresso;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import comum.cadastro.ConvenioCad;
import comum.cadastro.Despesa;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import eddydata.sql.Conjunto;
import java.sql.Statement;
import javax.swing.JOptionPane;
import componente.EddyListModel;
import eddydata.modelo.janela.DlgLista;
import relatorio.RptRCMS;
import java.util.HashMap;
import java.awt.BorderLayout;
import java.text.ParseException;
import java.awt.Color;
import java.awt.Cursor;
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
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import javax.swing.DefaultComboBoxModel;
import comum.email.EnviarEmail;
import comum.licitacao.DlgBuscaLicitacao;
import java.io.UnsupportedEncodingException;
import javax.mail.MessagingException;
import java.text.DateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RCMSCad extends ModeloCadastro {
    public EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtData;//caixa com de texto com a data
    private JComboBox txtFicha;
    public JComboBox txtSubelemento;


    /**
     * VARIÁVEIS DA CLASSE RCMSCad
     */
    public Acesso acesso;//objeto utilizado para executar sql

    /**
     * A chave primária da RCMS<br>
     * chave[0]: ID_RCMS<br>
     * chave[1]: ID_EXERCICIO<br>
     * chave[2]: ID_ORGAO
     */
    private String[] chaveRcms;
    private boolean mudando_valor;
    
    //Identificadores:
    /**
     * Objetos fornecedores vinculados à RCMS.
     */
    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
    private Stack fornecedoresARemover = new Stack<>();
    private Callback callback;
    private Integer id_rcms = null;  // agora diz respeito à numeração da RCMS

    /**
     * String que diz o orgão utilizado no sistema
     */
    String id_orgao;
    private String id_unidade;

    /**
     * Inteiro correspondente ao exercício
     */
    int id_exercicio;
    private int id_estoque;
    boolean usarFichaDespesa; //Configuração indicando o usuario vai ou não atribuir uma ficha para todo o formulário.
    private boolean salvarImprimir;

    /**
     * Boolean que é verdade se a RCMS está bloqueada para análise da Divisão de Compras
     */
    private boolean bloqueado;

    /**
     * Boolean que é verdade se o usuário pode desbloquear uma RCMS
     */
    private boolean podeDesbloquear;
    boolean somenteLeitura;
    public String id_usuario;
    private String rodape;
    private String assinatura;
    private String cargo;
    private String mensagem;
    private Set<String> subelementoServico = new HashSet<String>(); // váriavel
    // para
    // subelemento
    // que sejam
    // serviço
    // (ID_DESPESA)

    /**
     * Boolean que é verdade se o usuário atual é um administrador
     */
    public boolean administrador;
    private boolean bloquearRcmsDataOf;
    private boolean verificarDadosProcesso;

    /**
     * true se a cota é controlada por mês.
     */
    private boolean cotaMensal;

    /**
     * true se a cota é controlada por ano.
     */
    private boolean cotaAnual;

    /**
     * true enquanto o formulário está sendo iniciado; impede o cálculo do saldo.
     */
    private boolean iniciando = true;
    boolean exibirSaldo = true;
    private boolean inserindo;//valor boolean verdadeiro ou falso

    /**
     * Mês que o usuário está trabalhando
     */
    private int competencia;
    private boolean exibirFichaGastoFixo;
    private boolean bloquearRcmsAoImprimir;
    boolean itemOrdenarNome;
    private boolean dataServidor;
    private boolean inserirPlaca;
    /**
     * True only while a typed code is being matched in the sub-element combo, so the combo's
     * action handler skips its database lookup for those intermediate selections.
     */
    private boolean buscandoSubelemento = false;
    private boolean verificarLicitaContrato;
    private boolean verificarLicitaContratoSalvo;
    Boolean verificarSaldoContrato;//indica se o saldo do convênio deve ser verificado
    Boolean bloquearCota;
    Boolean cadMEMPCA;
    private boolean verificarItensLicitacao;
    private boolean verificarItensLicitacaoSalvo;
    //VARIÁVEIS DE VERIFICAÇÃO E CONTROLE DOS SUBELEMENTOS
    public boolean limiteDispensaSubelemento;
    private RCMSImportarLicitacao importarLicitacao;
    RCMSItens itens; //eddymodel e viewer do grid q controla os itens
    private String ult_processo;
    private boolean edicaoSomente;
    private String ult_convenio = "";
    private ArrayList<String> vplacas = new ArrayList<String>(); // Armazena as placas informadas caso haja mais de uma
    RCMSCotacao cotacao; //eddy viewer e model q controla os bt de fornecedores e compras e tbm se ficha é enviada na requisição
    private boolean prazoPgto;
    private boolean arredondarItens;
    private boolean iniciado = false;
    private boolean naoVerificarAta;
    private boolean naoVerificarAtaSalvo;
    private boolean bloquearPrazo;
    private boolean habilitarJustificativaCompra;
    private boolean habilitarJustificativaCotacao;
    
    /**
     * Quando a RCMS de dispensa ultrapassa o limite, bloqueia-a para autorização em vez de apenas alertar
     */
    public boolean autorizaDispensaLicitacao;
    private boolean validarAdiantamento;
    private boolean pesquisarFornecedor;
    private boolean validarFinalidadeFundeb;

    /**
     * Se a reserva é considerada no cálculo do saldo
     */
    private boolean validarReserva;
    private boolean validarDotacaoAtiva;
    private boolean pesquisarSomenteCNPJ;
    private boolean desabilitaPesquisaFornecedor;
    private boolean compraAutomatica;
    public boolean limiteFornecedor;
    //Valores
    private double valorLimiteFornecedor;
    
    /**
     * Valor limite por fornecedor para RCMS de modalidade dispensa de engenharia
     */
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
    /**
     * Starts at -1 so the first ficha chosen always loads its items, SIOPS data and sub-elements;
     * picking the same ficha again skips that reload.
     */
    private int ult_ficha = -1;
    
    /**
     * Repassado ao bloqueio da RCMS quando o limite de dispensa é ultrapassado
     */
    private boolean tentando_salvar = false;
    private boolean clicou_outra_aba = false;
    private DlgDadosFiscalizacao dlgDadosFiscalizacao;
    private DlgDadosFormularioObras dlgDadosFormularioObras;
    private DadosFiscalizacao dados_fiscalizacao;
    private DadosFormularioObras dados_formulario_obras;
    private boolean exige_preenchimento_fiscalizacao;
    private boolean bloquear_rcms_sem_itens;

    /**
     * VARIÁVEIS PARA GUARDAR OS DADOS 
     */
    public int id_modalidade = 0;//Variável para guardar dados da modalidade da licitação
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
    /**
     * Set by materiaisUltrapassamSaldo to report which material overflowed. It is reset at the
     * start of each check.
     */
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

    /**
     * COMPONENTES DA TELA DE CADASTRO
     */
    private JButton btnDesbloquear;//Botão para desbloquear

    // Componentes visuais
    private JCheckBox chkAdiantamento;
    //Interface
    public JCheckBox chkCotacaoProcesso;
    private EddyFormattedTextField txtConvenio;//caixa de texto com formatação
    private JTextField txtDestino;
    private JComboBox txtModalidade;//caixa de seleção da modalidade
    public JTextField txtProcesso;

    /**
     * CALLBACK PARA O BLOQUEIO DA RCMS
     */
    interface CallbackBloquearRcms {
        //método para bloquear a RCMS

        void bloquearRcms(boolean bloquear, boolean manual);
    }

    /**
     * SALDOS DO CONVÊNIO: RETORNA {VALOR DO CONVÊNIO, VALOR EMPENHADO + RCMS EM ABERTO}
     */
    
    ItemFornecedor.ObterSaldos obterSaldosConvenio = new ItemFornecedor.ObterSaldos() {
        @Override

        public double[] obter() {
            //metodo obter que retorna um array de valores
            double[] saida;
            if (verificarSaldoContrato) {
                String idConvenio = Util.desmascarar(txtConvenio.getMask(),//id do convenio sem a máscara
                        txtConvenio.getText());
                if (idConvenio.trim().length() == 0) {
                    //sem convênio informado, não há limite
                    return new double[]{Double.MAX_VALUE, 0};
                }
                double vlEmpenhado = 0, vlRcmsAberto = 0, vlConvenio = 0;
                //variaveis para armazenar valores que são inicializados como zero
                String sql_aplicacao = "select C.ID_APLICACAO \n"
                        + "from CONTABIL_CONVENIO C \n"
                        + "where \n"
                        + "C.ID_CONVENIO = " + Util.quotarStr(idConvenio) + " and C.ID_ORGAO = " + Util.quotarStr(id_orgao);
                //string sql gerada pelos dados informados na tela 
                String id_aplicacao = "0";//instanciando a variavel id_aplicação para que inicialize em zero
                try {
                    ResultSet rs_aplicacao = acesso.createStatement().executeQuery(sql_aplicacao);

                    if (rs_aplicacao.next()) {//verificando se existem proximos registros 
                        id_aplicacao = rs_aplicacao.getString(1);//Pegando o id da aplicação
                    }
                    rs_aplicacao.getStatement().close();//fechando o statement da consulta
                } catch (SQLException ex) {//tratando a exeção SQLException
                    Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);//registrando o erro no log
                }
                String sql = "select sum(VL_EMPENHO) as VL_EMPENHO from (select distinct\n"
                        + " E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO,\n"
                        + " E.DATA,\n"
                        + "    E.VALOR + coalesce((select SUM(E__.VALOR) from CONTABIL_EMPENHO E__ where E__.ID_EMPENHO = E.ID_EMPENHO and E__.NUMERO = E.NUMERO\n"
                        + "     and E__.ID_ORGAO = E.ID_ORGAO and E__.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "        and (E.TIPO_DESPESA = \'EMO\' and E__.TIPO_DESPESA = \'EOA\')), 0) +\n"
                        + "        coalesce(("
                        + "             select sum(V.VALOR)\n"
                        + "             from CONTABIL_VARIACAO V\n"
                        + "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                        + "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                        + "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                        + "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
                        + "             where ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') ) "
                        + "            or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n"//verifica a variação
                        + "             AND V.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n"
                        + "             ), 0) as VL_EMPENHO,\n"
                        + "(select first 1 P.DATA from CONTABIL_PAGAMENTO P\n"
                        + " inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + " where \n"
                        + "     (E.TIPO_DESPESA = \'EMO\' and E__.TIPO_DESPESA in (\'EMO\', \'SEO\', \'EMR\', \'SER\'))\n"
                        + "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n"
                        + "    E__.ID_EMPENHO = E.ID_EMPENHO and P.ANULACAO = 'N' order by P.ID_PAGTO desc) as DT_PAGTO,\n"
                        + " (select sum(P.VALOR) from CONTABIL_PAGAMENTO P\n"
                        + " inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + " where \n"
                        + "     (E.TIPO_DESPESA = \'EMO\' and E__.TIPO_DESPESA in (\'EMO\', \'SEO\', \'EMR\', \'SER\'))\n"
                        + "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n"
                        + "    E__.ID_EMPENHO = E.ID_EMPENHO) as VL_PAGO     \n"
                        + "\n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = e.ID_FICHA and fd.ID_ORGAO = e.ID_ORGAO and fd.ID_EXERCICIO = e.ID_EXERCICIO and E.TIPO_DESPESA in ('EMO')\n"
                        + "where E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and fd.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + " order by 1, 2)";

                EddyDataSource.Query qry = acesso.newQuery(sql);

                qry.next();//Acessa o proximo registro
                
                vlEmpenhado = qry.getDouble(1);//Atribui a variavel valor empenhado
                //o primeiro valor do registro

                sql = "select sum(L.VALOR)\n"
                        + "from CONTABIL_LANCTO_RECEITA l\n"
                        + "inner join CONTABIL_FICHA_RECEITA fr on fr.ID_FICHA = l.ID_FICHA and fr.ID_ORGAO = l.ID_ORGAO and fr.ID_EXERCICIO = l.ID_EXERCICIO\n"
                        + "where \n"
                        + "fr.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + " and fr.ID_ORGAO = " + Util.quotarStr(id_orgao);
                qry = acesso.newQuery(sql);//instanciando nova query que recebe a string sql            
                qry.next();//Acessa o proximo registro
                 
                vlConvenio = qry.getDouble(1);//total de receita lançada na aplicação do convênio
              
                if (inserindo) {
                    sql = "select sum(RFI.VALOR) \nfrom RCMS_FORNECE_ITEM RFI\n"
                            + "inner join RCMS R on R.ID_RCMS = RFI.ID_RCMS and R.ID_ORGAO = RFI.ID_ORGAO and R.ID_EXERCICIO = RFI.ID_EXERCICIO\n"
                            + "where RFI.VENCEDOR = 'S' and RFI.ID_RCMS = ?\n"
                            + "and RFI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "and RFI.ID_EXERCICIO = " + id_exercicio;
                    Vector<Object[]> vRcms = consultar(sql, getId_rcms());
                    if (!vRcms.isEmpty()) {
                        vlRcmsAberto = Util.extrairDouble(vRcms.get(0)[0]);
                    }
                }

                sql = "select sum(RFI.VALOR) \nfrom RCMS_FORNECE_ITEM RFI\n"
                        + "inner join RCMS R on R.ID_RCMS = RFI.ID_RCMS and R.ID_ORGAO = RFI.ID_ORGAO and R.ID_EXERCICIO = RFI.ID_EXERCICIO\n"
                        + "where R.EXCLUIDA = 'N' and r.BAIXA = 'N' and RFI.VENCEDOR = 'S' \n"
                        + "and R.ID_CONVENIO = " + Util.quotarStr(idConvenio) + "\n"
                        + "and RFI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and RFI.ID_EXERCICIO = " + id_exercicio;
                qry = acesso.newQuery(sql);
                if (qry.next()) {
                    vlRcmsAberto += qry.getDouble(1);
                }
                saida = new double[]{vlConvenio, vlEmpenhado + vlRcmsAberto};
            } else {
                // Sem verificação de saldo, não há limite
                saida = new double[]{Double.MAX_VALUE, 0};
            }

            return saida;
        }
    };
    ItemFornecedor.ObterSaldos obterSaldosLimiteDispensa = new ItemFornecedor.ObterSaldos() {
        private HashSet<String> subs = new HashSet<>(Arrays.asList(
                "339030",
                "339130",
                "339032",
                "339036",
                "339039",
                "339139",
                "449052",
                "449152"
        ));
        @Override
        public double[] obter() {
            String id_processo = txtProcesso.getText().trim();
            boolean adiantamento = chkAdiantamento.isSelected();
            boolean acoesJudiciais = (txtDestino.getText().toUpperCase().indexOf("JUDICIAIS") != -1 && txtDestino.getText().toUpperCase().replaceAll("Ç", "C").replaceAll("Õ", "O").indexOf("ACOES") != -1)
                    || (txtDestino.getText().toUpperCase().indexOf("JUDICIAL") != -1 && txtDestino.getText().toUpperCase().replaceAll("Ç", "C").replaceAll("Ã", "A").indexOf("ACAO") != -1);

            if (usarFichaDespesa && limiteDispensaSubelemento && id_processo.isEmpty() && !adiantamento && !(acoesJudiciais)) {
                int id_modalidade = Integer.parseInt(((CampoValor) txtModalidade.getSelectedItem()).getId());
                switch (id_modalidade) {
                    case 5:
                    case 6:
                        String subelemento = getSubelemento().substring(0, 6);
                        String id_subelemento = ((CampoValor) txtSubelemento.getSelectedItem()).getId();
                        if (subs.contains(subelemento)) {
                            String sql_id_processo_disp = "(SELECT FIRST 1 ID_PROCESSO_DISP\n"
                                    + "FROM RCMS_PARAMETRO\n"
                                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND ID_EXERCICIO = " + id_exercicio + ")";
                            String sql_rcms = "SELECT SUM(RFI.VALOR)\n"
                                    + "FROM RCMS R\n"
                                    + "LEFT JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS\n"
                                    + "    AND RFI.ID_EXERCICIO = R.ID_EXERCICIO\n"
                                    + "    AND RFI.ID_ORGAO = R.ID_ORGAO\n"
                                    + "WHERE RFI.VENCEDOR = 'S'\n"
                                    + "    AND R.ID_SUBELEMENTO = ?\n"
                                    + "    AND R.ID_EXERCICIO = " + id_exercicio + "\n"
                                    + "    AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND (R.EXCLUIDA = 'N' OR R.ID_RCMS = ?)\n"
                                    + "    AND R.DATA <= " + Util.parseSqlDate(txtData.getText()) + "\n"
                                    + "    AND R.ID_MODALIDADE in (5, 6, 9)\n"
                                    + "    AND R.COTACAO_PROCESSO <> 'S' \n"
                                    + "    AND (R.ID_PROCESSO = " + sql_id_processo_disp + "\n"
                                    + "             OR R.ID_PROCESSO IS NULL\n"
                                    + "             OR trim(R.ID_PROCESSO) = '')\n"
                                    + "    AND R.ID_RCMS <> ?";

                            String sql_limite_dispensa = "SELECT FIRST 1 LIMITE_DISPENSA\n"
                                    + "FROM RCMS_PARAMETRO\n"
                                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND ID_EXERCICIO = " + id_exercicio;
                            String sql = "SELECT (" + sql_rcms + ") AS VL_RCMS_ABERTO,\n"
                                    + "(" + sql_limite_dispensa + ") AS LIMITE_DISPENSA\n"
                                    + "FROM RDB$DATABASE";
                            Vector<Object[]> v = consultar(sql, id_subelemento, getId_rcms(), getId_rcms());
                            double vl_rcms = Util.extrairDouble(v.get(0)[0]);
                            double vl_limite_dispensa = Util.extrairDouble(v.get(0)[1]);
                            return new double[]{
                                Util.truncarValor(vl_limite_dispensa, 2),
                                Util.truncarValor(vl_rcms, 2)
                            };
                        } else if ("449051".equals(subelemento)) {
                            String sql_id_processo_disp = "(SELECT FIRST 1 ID_PROCESSO_DISP\n"
                                    + "FROM RCMS_PARAMETRO\n"
                                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND ID_EXERCICIO = " + id_exercicio + ")";
                            String sql_rcms = "SELECT SUM(RFI.VALOR)\n"
                                    + "FROM RCMS R\n"
                                    + "LEFT JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS\n"
                                    + "    AND RFI.ID_EXERCICIO = R.ID_EXERCICIO\n"
                                    + "    AND RFI.ID_ORGAO = R.ID_ORGAO\n"
                                    + "WHERE RFI.VENCEDOR = 'S'\n"
                                    + "    AND R.ID_SUBELEMENTO = ?\n"
                                    + "    AND R.ID_EXERCICIO = " + id_exercicio + "\n"
                                    + "    AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND (R.EXCLUIDA = 'N' OR R.ID_RCMS = ?)\n"
                                    + "    AND R.DATA <= " + Util.parseSqlDate(txtData.getText()) + "\n"
                                    + "    AND R.ID_MODALIDADE in (5, 6, 9)\n"
                                    + "    AND R.COTACAO_PROCESSO <> 'S' \n"
                                    + "    AND (R.ID_PROCESSO = " + sql_id_processo_disp + "\n"
                                    + "             OR R.ID_PROCESSO IS NULL\n"
                                    + "             OR trim(R.ID_PROCESSO) = '')\n"
                                    + "    AND R.ID_RCMS <> ?";

                            String sql_limite_dispensa = "SELECT FIRST 1 LIMITE_DISPENSA_ENGENHARIA\n"
                                    + "FROM RCMS_PARAMETRO\n"
                                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND ID_EXERCICIO = " + id_exercicio;
                            String sql = "SELECT (" + sql_rcms + ") AS VL_RCMS_ABERTO,\n"
                                    + "(" + sql_limite_dispensa + ") AS LIMITE_DISPENSA\n"
                                    + "FROM RDB$DATABASE";
                            Vector<Object[]> v = consultar(sql, id_subelemento, getId_rcms(), getId_rcms());
                            double vl_rcms = Util.extrairDouble(v.get(0)[0]);
                            double vl_limite_dispensa = Util.extrairDouble(v.get(0)[1]);
                            return new double[]{
                                Util.truncarValor(vl_limite_dispensa, 2),
                                Util.truncarValor(vl_rcms, 2)
                            };
                        }
                }
            }
            // Fora dos casos de dispensa, não há limite
            return new double[]{Double.MAX_VALUE, 0};
        }
    };

    private Vector<Object[]> consultar(String sql, Object... parametros) {
        Vector<Object[]> saida = new Vector<>();
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                int colunas = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] linha = new Object[colunas];
                    for (int c = 0; c < colunas; c++) {
                        linha[c] = rs.getObject(c + 1);
                    }
                    saida.add(linha);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        return saida;
    }

    CallbackBloquearRcms callbackBloquearRcms = new CallbackBloquearRcms() {
        @Override
        public void bloquearRcms(boolean bloquear, boolean manual) {
            Connection conexao = acesso.getConexao();
          

            String sql_dispensa = "select p.dispensa_justificativa from licitacao_processo p where p.processo = " + Util.quotarStr(txtProcesso.getText().trim()) + " and p.id_modalidade = " + id_modalidade
                    + " and p.id_exercicio = " + id_exercicio + " and p.id_orgao = " + Util.quotarStr(id_orgao);
            boolean justificativa_dispensa = false;
            try {
                ResultSet justificativa = conexao.createStatement().executeQuery(sql_dispensa);
                if (justificativa.next()) {
                    if(justificativa.getString(1) !=null && justificativa.getString(1).equals("S")) {
                        justificativa_dispensa = true;
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
            }

            if(!justificativa_dispensa && !chkCotacaoProcesso.isSelected()) {

                if (limiteDispensaSubelemento) {
                    verificarLimiteDispensa();
                }

                if (limiteFornecedor) {
                    String subelemento = getSubelemento().substring(0, 6);
                    ((CampoValor) txtSubelemento.getSelectedItem()).getId();
                    boolean mostrar_msg = tentando_salvar;
                    if (autorizaDispensaLicitacao) {
                        mostrar_msg = false;
                    }

                    if (chkCotacaoProcesso.isSelected()) {
                        mostrar_msg = false;
                    }

                    if ("449051".equals(subelemento)) {
                        if (verificarFornecedorEngenharia(mostrar_msg) && autorizaDispensaLicitacao) {
                            setBloqueado(true, tentando_salvar);
                        }
                    } else {
                        if (verificarLimiteFornecedor(mostrar_msg) && autorizaDispensaLicitacao) {
                            setBloqueado(true, tentando_salvar);
                        }
                    }
                }
            }
        }
    };

    /**
     * CONSTRUTOR PADRÃO DA TELA
     *
     * @param acesso - OBJETO UTILIZADO PARA EXECUTAR O SQL
     * @param id_orgao - ID DO ÓRGÃO DE INICIALIZAÇÃO
     * @param id_exercicio - ID DO EXERCICIO DE INICIALIZAÇÃO
     * @param id_estoque - ID DO ESTOQUE DE INICIALIZAÇÃO
     * @param rodape - MENSAGEM DE RODAPÉ
     * @param id_usuario - ID DO USUÁRIO LOGADO
     * @param id_unidade - ID DA UNIDADE DO ÓRGÃO DO USUÁRIO
     * @param assinatura - ASSINATURA AO IMPRIMIR A TELA
     * @param cargo - CARGO DA MESMA.
     */

    public RCMSCad(Acesso acesso, String[] chave, String id_orgao, int id_exercicio, int id_estoque, boolean usarFichaDespesa, boolean salvarImprimir, String rodape, String id_usuario, String id_unidade, boolean administrador, boolean saldoSub, String assinatura, String cargo, boolean cotaAnual, int competencia, boolean bloquearRcmsAoImprimir, String mensagem, boolean bloquearRcmsDataOF,
            boolean inserirPlaca, boolean verificarLicitaContrato, boolean verificarItensLicitacao, boolean naoVerificardDataContrato, boolean prazoPgto, boolean arredondarItens, boolean naoVerificarAta, boolean bloquearPrazo, int idSiops, boolean habilitarJustificativaCompra, boolean exigirEmailFornecedor, boolean habilitarJustificativaCotacao, boolean autorizaDispensaLicitacao) {
        this(acesso, chave, id_orgao, id_exercicio, id_estoque, usarFichaDespesa, salvarImprimir, rodape, id_usuario, id_unidade, administrador, saldoSub, assinatura, cargo, cotaAnual, competencia, true,
                bloquearRcmsAoImprimir, false, false, mensagem, bloquearRcmsDataOF, inserirPlaca,
                verificarLicitaContrato, verificarItensLicitacao, naoVerificardDataContrato, prazoPgto, arredondarItens, naoVerificarAta,
                bloquearPrazo, idSiops, habilitarJustificativaCompra, exigirEmailFornecedor, habilitarJustificativaCotacao, autorizaDispensaLicitacao);

        if (bloqueado && acesso.getUsuario().contains("ADMIN")
                || acesso.getUsuario().contains("SUPERVISOR")
                || acesso.getUsuario().contains("EDDYDATA")) {
            // Exibe o botão de desbloqueio para usuários com permissão de desbloquear.
            btnDesbloquear.setVisible(true);
        }
    }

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
        this.prazoPgto = prazoPgto;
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
                                pnlItens.add(itens, BorderLayout.CENTER);
                                cotacao = new RCMSCotacao(RCMSCad.this, arredondarItens);
                                // Balance is checked in the quotation only when the sheet is in
                                // use and the quotation is not tied to a process.
                                cotacao.setVerificarSaldo(!chkCotacaoProcesso.isSelected() && usarFichaDespesa_);
                                cotacao.setIsInsercao(isInsercao());
                                cotacao.setBloquearTotal(bloquearTotal);
                                pnlCotacao.add(cotacao, BorderLayout.CENTER);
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
                    exibir_cotacao = !Util.extrairStr(qry.getString("JUSTIFICATIVA_COTACAO")).equals("");
                    exibir_compra = !Util.extrairStr(qry.getString("JUSTIFICATIVA")).equals("");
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
    private JButton btnDialogEmail;
    private JButton btnFormularioOBras;
    private JButton btnIncluir;
    private JButton btnPesquisar;
    private JButton btnPesquisarLicitacao;
    private JButton btnResponsavelCotacao;
    private JButton btnSalvar;
    private JButton btnSalvarIinformacoesComplementares;
    private JButton btnSalvarSomente;
    private JCheckBox chkAguardandoGabinete;
    private JCheckBox chkAutorizado;
    private JCheckBox chkBloqueadoCompra;
    private JCheckBox chkCompraDireta;
    private JCheckBox chkCotacao;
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
    /**
     * The tabbed pane is static, so every open form shares the same pane and its tabs.
     */
    public static javax.swing.JTabbedPane tabPrincipal;
    private JTextField txtAplicacaoFicha;
    public EddyFormattedTextField txtAta;
    private EddyNumericField txtCodDestino;
    private EddyNumericField txtCodFicha;
    private JTextField txtCodPrazo;
    private EddyFormattedTextField txtCodSubelemento;
    public EddyNumericField txtCota;
    private EddyFormattedTextField txtDataCotacao;
    private EddyNumericField txtDesconto;
    public JTextField txtDocumento;
    private JTextField txtJustificativa;
    private JTextField txtJustificativaCotacao;
    public EddyFormattedTextField txtLicitacao;
    private JTextField txtLocalEntrega;
    public JTextField txtMEM;
    private JLabel txtMsg;
    private JTextField txtNumero;
    private JTextField txtObservacao;
    private EddyNumericField txtOrcada;
    public JTextField txtPCA;
    private JTextField txtPeriodo;
    private JComboBox txtPlaca;
    private JComboBox txtPrazo;
    private JTextField txtPrazoD;
    private JTextField txtRecurso;
    private JTextField txtRequerente;
    private EddyNumericField txtSaldoCota;
    private EddyNumericField txtSaldoFicha;
    private JComboBox txtStatus;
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

    /**
     * Insere no formulário os valores do registro cuja chave primária está em chaveRcms
     */
    @Override
    public void inserirValoresCampos() {
        Connection c = acesso.novaTransacao();
        super.setTransacao(c);
        super.inserirValoresCampos();
        String sql = "SELECT ID_SUBELEMENTO, REFORCO, AUTORIZADO_COMPRA, AUTORIZADO,\n"
                + "          ADIANTAMENTO, SERVICO, PRAZO, BLOQUEADO, PLACA_VEICULO,\n"
                + "          DATA_AUTORIZACAO, COTACAO, ID_RESERVA_ITEM, RCMS_LICITACAO,\n"
                + "          COMPRA_DIRETA, BLOQUEADO_COMPRA, AGUARDANDO_AUT_GABINETE,\n"
                + "          COTACAO_PROCESSO, BLOQUEADO_FORNECEDOR,\n"
                + "          ENCAMINHADO_GABINETE, OBRA, AUTORIZADA_IMPRESSAO \n"
                + "FROM RCMS\n"
                + "WHERE ID_RCMS = " + chaveRcms[0] + "\n"
                + "    AND ID_EXERCICIO = " + chaveRcms[1] + "\n"
                + "    AND ID_ORGAO = " + chaveRcms[2];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        Util.selecionarItemCombo(qry.getString(1), txtSubelemento);
        if (Util.isInteger(txtCodFicha.getText())) ult_ficha = Integer.parseInt(txtCodFicha.getText());
        ult_processo = txtProcesso.getText();
        txtCodDestinoFocusLost(null);
        ult_convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim();
        chkReforco.setSelected(qry.getString(2).equals("S"));
        chkAutorizado.setSelected(!qry.getString(3).equals("N"));
        chkAutorizado.setEnabled(!qry.getString(4).equals("S"));
        chkAdiantamento.setSelected(qry.getString(5).equals("S"));
        chkServico.setSelected(qry.getString(6).equals("S"));
        chkCotacao.setSelected(qry.getString(11).equals("S"));
        chkMemorialDescritivo.setSelected(qry.getString(13).equals("S"));
        chkCompraDireta.setSelected(qry.getString(14).equals("S"));
        chkBloqueadoCompra.setSelected(qry.getString(15).equals("S"));
        chkAguardandoGabinete.setSelected(qry.getString(16).equals("S"));
        chkCotacaoProcesso.setSelected(qry.getString(17).equals("S"));
        isCotacaoMarcada = qry.getString(17).equals("S");
        chkEncaminhadoGabinete.setSelected(qry.getString(19).equals("S"));
        chkObra.setSelected(qry.getString(20).equals("S"));
        chkImpressaoAutorizada.setSelected("S".equals(qry.getString("AUTORIZADA_IMPRESSAO")));
        // The autorizado label gets the authorization date only when AUTORIZADO is 'S' and
        // DATA_AUTORIZACAO is not empty.
        if (qry.getString(4).equals("S") && (!qry.getString(10).equals("") && !qry.getString(10).equals(""))) {
            String dataTexto = Util.parseSqlToBrDate(qry.getString(10));
            chkAutorizado.setText("Autorizado para compra em " + dataTexto);
        }
        String prazo = qry.getString(7);
        // A prazo not found in the list is added by making the combo editable and setting the text
        // directly.
        if (txtPrazo.getSelectedIndex() == -1) {
            txtPrazo.setEditable(true);
            txtPrazo.setSelectedItem(prazo);
        }

        // Carregar a reserva
        preencherReserva(true);
        CampoValor cv = new CampoValor();
        cv.setCampo(Util.extrairStr(qry.getInt("ID_RESERVA_ITEM")));
        comboReserva.setSelectedItem(cv);
        comboReserva.getItemCount();
        // update=false only refreshes the screen and the message. Nothing is written back to RCMS
        // while loading.
        setBloqueado(Util.extrairStr(qry.getString(8)).equals("S"), false);
        // A supplier-limit block shows its message only while the RCMS is also flagged BLOQUEADO.
        // Otherwise the message is cleared right away.
        if (Util.extrairStr(qry.getString(18)).equals("S")) {
            exibirMensagemRcms("Valor total supera o limite do fornecedor, no entanto, a RCMS será salva e bloqueada para análise da Divisão de Compras");
            if (!Util.extrairStr(qry.getString(8)).equals("S")) limparMensagemRcms();
        }

        // processar placa
        String veiculos = qry.getString(9);
        // PLACA_VEICULO holds plates separated by ";". Each non-blank plate is shown as "plate -
        // vehicle name", and the entries are joined by "; ".
        String[] placas = veiculos.split(";");
        StringBuilder sb = new StringBuilder();
        try {
            for (String placa : placas) {
                if (!placa.trim().isEmpty()) {
                    sql = "select NOME from FROTA_VEICULO where PLACA = " + Util.quotarStr(placa) + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                    sb.append(placa).append(" - ").append(acesso.getPrimeiroValorStr(acesso.getConexao(), sql)).append("; ");
                }
            }
            // This removes the trailing "; " after the last entry. If any lookup throws, the rest
            // is skipped and the combo gets whatever was built up to that point.
            if (sb.length() != 0)sb.delete(sb.length() - 2, sb.length());
        } catch (Exception e) {}

        txtPlaca.setSelectedItem(sb.toString());
    
        // Runs last so the quotation checkbox logic sees the values loaded above.
        chkCotacaoProcessoActionPerformed(null);
    }

    public void setPodeDesbloquear(boolean b) {
        this.podeDesbloquear = b;
        // The unlock button is shown when the RCMS is already blocked. It is never hidden here
        // when permission is false.
        if (bloqueado && b) btnDesbloquear.setVisible(true);
    }

    /**
     * b sets the block state on screen. update=true also writes BLOQUEADO to the RCMS, and an
     * update that hits a row count other than one is reported as an error.
     */
    private void setBloqueado(boolean b, boolean update) {
        bloqueado = b;
        if (b) {
            this.bloqueado = b;
            if (podeDesbloquear) btnDesbloquear.setVisible(true);
            if (update) {
                exibirMensagemRcms("Valor total supera o limite de dispensa, no entanto, a RCMS será salva e bloqueada para análise da Divisão de Compras");
                String sql = "UPDATE RCMS SET BLOQUEADO = 'S'\n"
                        + "WHERE ID_RCMS = " + this.getId_rcms() + "\n"
                        + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + " AND ID_EXERCICIO = " + id_exercicio;
                try {
                    if (acesso.getConexao().createStatement().executeUpdate(sql) != 1)
                        Util.erro("Falha ao bloquear RCMS.", acesso.getUltimaMensagem());
                } catch (SQLException ex) {
                    Util.mensagemErro("Falha ao bloquear RCMS");
                    ex.printStackTrace();
                }
            } else {
                exibirMensagemRcms("Valor total supera o limite de dispensa. A RCMS está bloqueada para análise da Divisão de Compras");
            }
        } else {
            btnDesbloquear.setVisible(false);
            limparMensagemRcms();
            if (update) {
                String sql = "UPDATE RCMS set BLOQUEADO = 'N'\n"
                        + "WHERE ID_RCMS = " + this.getId_rcms() + "\n"
                        + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + " AND ID_EXERCICIO = " + id_exercicio;
                try {
                    if (acesso.getConexao().createStatement().executeUpdate(sql) != 1)
                        Util.erro("Falha ao desbloquear RCMS.", acesso.getUltimaMensagem());
                } catch (SQLException ex) {
                    Util.mensagemErro("Falha ao desbloquear RCMS");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Gera combos
     */
    private void preencherCombos() {
        preencherModalidade();
        preencherFichaDespesa();
        preencherTipo();
        preencherStatus();
        preencherFinadidadeFundebObn();
        preencherSiops();
        if (!bloquearPrazo) preencherPrazo();
        try {
            preencherVeiculos();
        } catch (Exception e) {}
    }

    /**
     * Informa se a RCMS em questão possui itens ou não no banco.
     *
     * @return true se a RCMS possui itens
     */
    public boolean possuiItens() {
        // A new RCMS is not in the database yet, so it has no items and no query is made.
        if (isInsercao()) return false;
        String c = "ID_RCMS = " + chaveRcms[0] + " AND ID_EXERCICIO = " + chaveRcms[1]
                + " AND ID_ORGAO = " + chaveRcms[2];
        return (acesso.nItens("RCMS_ITEM", c) != 0);
    }

    /**
     * Retorna a aplicação da ficha de despesa selecionada, ou null se não houver.
     */
    private String getIdAplicacao() {
        CampoValor cv = (CampoValor) txtFicha.getSelectedItem();
        if (cv == null) return null;
        String id_ficha = cv.getId();
        String sql = "SELECT ID_APLICACAO FROM CONTABIL_FICHA_DESPESA"
                + " WHERE ID_FICHA = " + id_ficha
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "AND ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) return qry.getString(1);
        return null;
    }

    /**
     * Método que irá abrir o cadastro de convênio
     */
    private void novoConvenio() {
        ConvenioCad.Callback callback = new ConvenioCad.Callback() {
            @Override
            public void acao(String[] chaveNovoRegistro) {
                // A null key means no convênio was saved, and the field keeps its old value.
                if (chaveNovoRegistro != null)
                    txtConvenio.setText(Util.desmascarar("'/", chaveNovoRegistro[0]));
            }
        };
        Funcao.cadastrarConvenio(acesso, id_orgao, callback, getIdAplicacao(), competencia, id_exercicio);
    }

    public void setModoEdicaoSomente(boolean b) {
        this.edicaoSomente = b;
        // Edit-only mode swaps the include, save and cancel buttons for the single save-only
        // button.
        if (b) {
            btnIncluir.setVisible(false);
            btnSalvar.setVisible(false);
            btnCancelar.setVisible(false);
            btnSalvarSomente.setVisible(true);
        } else {
            btnIncluir.setVisible(true);
            btnSalvar.setVisible(true);
            btnCancelar.setVisible(true);
            btnSalvarSomente.setVisible(false);
        }
    }

    private boolean isRcmsImpressa() {
        String sql = "select IMPRESSO from RCMS where ID_RCMS = " + this.getId_rcms() +
                " and ID_EXERCICIO = " + id_exercicio +
                " and ID_ORGAO = " + Util.quotarStr(id_orgao);
        Vector<Object[]> v = acesso.getVector(sql);
        // Assumes the RCMS row exists; an empty result would throw when v.get(0) is read.
        return Util.extrairStr(v.get(0)[0]).equals("S");
    }

    private void atualizarMensagem() {
        Funcao.StatusRCMS s = Funcao.getStatusRCMS(acesso, id_orgao, id_exercicio, this.getId_rcms());
        String msg = null;
        String sql;
        Vector v;
        Object [] l;

        // Both authorized states list the winning OFs, the distinct ID_COMPRA of
        // RCMS_FORNECE_ITEM, and lock the form. Only NAO_AUTORIZADA leaves it editable.
        switch (s) {
            case AUTORIZADA: // RCMS já autorizada
                
                // The text before AND has no space, so it relies on the closing quote of 'S'.
                sql = "SELECT ID_COMPRA FROM RCMS_FORNECE_ITEM WHERE VENCEDOR = 'S'" +
                      "AND ID_RCMS = " + chaveRcms[0] +
                      " AND ID_EXERCICIO = " + chaveRcms[1] +
                      " AND ID_ORGAO = " + chaveRcms[2] + "\n" +
                      "GROUP BY ID_COMPRA\nORDER BY ID_COMPRA";
                
                v = acesso.getMatrizPura(sql);
                String ofs = null;
                for (int i = 0; i < v.size(); i++) {
                    l = (Object []) v.get(i);
                    // Builds a comma-separated list of OF numbers and skips null ids. For example,
                    // 12 and 15 give "12, 15".
                    if (ofs == null) {
                        if (l[0] != null) ofs = l[0].toString();
                    } else {
                        if (l[0] != null) ofs += ", " + l[0].toString();
                    }
                }
             
                // se já tiver sido autorizado não poderá mais marcar ser por cotação

                this.chkCotacaoProcesso.setEnabled(false);
                
                if (ofs != null) {
                    msg = "RCMS AUTORIZADA. OF(s): " + ofs;
                } else {
                    msg = "RCMS AUTORIZADA";
                }
                setSomenteLeitura(true);
                break;
            case AGUARDANDO_GABINETE:
                sql = "SELECT ID_COMPRA FROM RCMS_FORNECE_ITEM WHERE VENCEDOR = 'S'" +
                      "AND ID_RCMS = " + chaveRcms[0] +
                      " AND ID_EXERCICIO = " + chaveRcms[1] +
                      " AND ID_ORGAO = " + chaveRcms[2] + "\n" +
                      "GROUP BY ID_COMPRA\nORDER BY ID_COMPRA";
                v = acesso.getMatrizPura(sql);
                String ofs2 = null;
                for (int i = 0; i < v.size(); i++) {
                    l = (Object []) v.get(i);
                    if (ofs2 == null) {
                        if (l[0] != null) ofs2 = l[0].toString();
                    } else {
                        if (l[0] != null) ofs2 += ", " + l[0].toString();
                    }
                }
                if (ofs2 != null) {
                    msg = "RCMS AUTORIZADA. OF(s): " + ofs2;
                } else {
                    msg = "RCMS AUTORIZADA";
                }
                setSomenteLeitura(true);
                break;
            case EXCLUIDA:
                msg = "RCMS EXCLUÍDA";
                setSomenteLeitura(true);
                break;
            case NAO_AUTORIZADA:
                msg = "RCMS AGUARDANDO AUTORIZAÇÃO";
                setSomenteLeitura(false);
                break;
        }
        txtMsg.setText(msg);
        // A printed RCMS becomes read-only for non-administrators when bloquearRcmsAoImprimir is
        // on. This runs after the status switch, so it takes priority over it.
        if (bloquearRcmsAoImprimir && isRcmsImpressa() && !administrador) {
            Util.mensagemInformacao("A RCMS foi impressa e não será possível alterá-la!");
            setSomenteLeitura(true);
        }
        
        if (!administrador) {

        }
    }

    /**
     * Preenche a data com a do servidor do banco de dados ou com a maior data de RCMS do exercício.
     */
    private void setData() {
        if (dataServidor) {
            // RDB$DATABASE is the one-row system table of Firebird. It is used here to read the
            // server clock.
            String sql = "SELECT CURRENT_TIMESTAMP AS AGORA FROM RDB$DATABASE";
            Vector v = new Vector();
            acesso.getMatrizPura(sql, v);
            Object[] lin = (Object[]) v.get(0);
            txtData.setText(Util.parseSqlToBrDate(lin[0]));
        } else {
            String sql = "SELECT MAX(DATA) FROM RCMS"
                    + " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
            Vector v = new Vector();
            acesso.getMatrizPura(sql, v);
            // When there is no RCMS in the exercise, MAX still returns one row, so the "01/01/"
            // fallback is only reached if the row list is empty.
            if (v.size() > 0) {
                Object lin[] = (Object[]) v.get(0);
                txtData.setText(Util.parseSqlToBrDate(lin[0]));
            } else {
                txtData.setText("01/01/" + id_exercicio);
            }
        }
    }

    /**
     * Método para calcular o saldo da ficha e da cota.
     */
    void calcularSaldo() {
        // No balance is computed while the form is still being built; the iniciando flag blocks
        // these queries until setup has finished.
        if (iniciando) return;
        // If the date is invalid, all four balance fields are zeroed instead of being queried.
        if (!Util.isDate(txtData.getText())) {
            txtOrcada.setValue(0L);
            txtCota.setValue(0L);
            txtSaldoCota.setValue(0L);
            txtSaldoFicha.setValue(0L);
        } else {
            double vlTotalGeral = getVlRcms();

            cotacao.txtTotalGeral.setValue(vlTotalGeral);
            // The total is pushed to the quotation screen before the ficha check, so it is updated
            // even when no ficha is chosen. "  /  /    " is the empty date mask.
            if (txtFicha.getSelectedItem() == null || txtData.getText().equals("  /  /    "))
                return;

            double[] total = new double[2];
            int id_ficha = Integer.parseInt(((CampoValor) txtFicha.getSelectedItem()).getId());
            total = Funcao.getOrcadaDespesaRcms(acesso, id_orgao, id_exercicio, id_ficha, txtData.getText(), getId_rcms(), validarReserva);
            txtOrcada.setValue(total[0]);
            double saldoDotacao = total[0] - total[1];
            // Necessario para verificar se o subelemento é de gasto fixo
            boolean subelemento_gastofixo;
            Object subelemento = txtSubelemento.getSelectedItem();
            
            // With no subelement selected, it is treated as not fixed expense, so quota control
            // still applies if the ficha has it.
            if (subelemento != null) {
                String sql = "select ID_DESPESA from CONTABIL_DESPESA where ID_REGDESPESA = " + ((CampoValor) subelemento).getId();
                EddyDataSource.Query qry = acesso.newQuery(sql);

                qry.next();
                String sub = qry.getString(1);
                // Verifica se é de gasto fixo
                if (sub.equals("33903001") || sub.equals("33903607") ||
                    sub.equals("33903615") || sub.equals("33903910") || sub.equals("33903911") ||
                    sub.equals("33903941") || sub.equals("33903943") || sub.equals("33903944") ||
                    sub.equals("33903947") || sub.equals("33903953") || sub.equals("33903958") ||
                    sub.equals("33903969") || sub.equals("33903972") || sub.equals("33903981") ||
                    sub.equals("33903990")) {
                    subelemento_gastofixo = true;
                } else {
                    subelemento_gastofixo = false;
                }
            } else {
                subelemento_gastofixo = false;
            }
            
            // verifica na tabela CONTABIL_FICHA_DESPESA se a ficha possui controle de cota.
            String sql = "SELECT CONTROLAR_COTA FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + id_ficha
                    + " AND ID_EXERCICIO = " + id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();

            // The quota fields show only when the ficha controls quota and the subelement is not
            // fixed expense. In every other case they are hidden.
            if (qry.getString(1).equals("S") && !subelemento_gastofixo) { // se tiver controle de cota e não for de gasto fixo
                // se a visibilidade da label for falsa torna ela visível
                if (!lblCota1.isVisible()) {
                    lblCota1.setVisible(true);
                    lblCota2.setVisible(true);
                    txtCota.setVisible(true);
                    txtSaldoCota.setVisible(true);
                }

                // Monthly or yearly quotas are read for the month of the typed date, and cotaAnual
                // picks the yearly total. Any other mode falls back to the period values, the same
                // call as the ficha balance.
                if (cotaMensal || cotaAnual) {// for por mês ou por ano
                    total = Funcao.getCotaRcms(acesso.getConexao(), id_orgao, id_exercicio, id_ficha,
                            Util.getMes(Util.parseBrStrToDate(txtData.getText())), cotaAnual, this.getId_rcms());
                } else { // for por período
                    total = Funcao.getOrcadaDespesaRcms(acesso, id_orgao, id_exercicio, id_ficha, txtData.getText(), getId_rcms(), validarReserva);
                }
            } else { // não há controle de cota.

                // se a visibilidade da label for verdadeira torna ela invisível
                if (lblCota1.isVisible()) {
                    lblCota1.setVisible(false);
                    lblCota2.setVisible(false);
                    txtCota.setVisible(false);
                    txtSaldoCota.setVisible(false);
                }
            }

            // When the ficha has no quota control, total still holds the orçada and used values
            // from getOrcadaDespesaRcms. The hidden quota fields then receive the same numbers as
            // the ficha.
            txtCota.setValue(total[0]);
            double saldoCota = total[0] - total[1];
            txtSaldoCota.setValue(saldoCota);
            txtSaldoFicha.setValue(saldoDotacao);
            int id = id_ficha;
            Connection trans = acesso.getConexao();
            double vl_orcado, vl_credito, vl_credito_transf, vl_anulacao, vl_anulacao_transf, vl_reserva, vl_empenhado, vl_compra_aberto, vl_rcms_aberto, vl_especial, vl_saldo_dotacao, vl_saldo_rcms;

            vl_orcado = Funcao.getOrcada(trans, id, id_exercicio, id_orgao);
            vl_credito = Funcao.getCredito(trans, id_orgao, id_exercicio, id);
            vl_credito_transf = Funcao.getCreditoTransf(trans, id_orgao, id_exercicio, id);
            vl_anulacao = Funcao.getAnulacao(trans, id_orgao, id_exercicio, id);
            vl_anulacao_transf = Funcao.getAnulacaoTransf(trans, id_orgao, id_exercicio, id);
            // reservas até o primeiro dia do exercício seguinte
            String data = "'" + (id_exercicio + 1) + "-01-01" + "'";
            vl_reserva = Funcao.getReserva(acesso, id_orgao, id_exercicio, id, data,
                    false, false);
            vl_especial = Funcao.getSaldoCreditoEspecial(trans, id_orgao, id_exercicio, id);
            // The reserve is the only term that is subtracted. Credits, transfers, annulments and
            // the special credit balance are all added as returned, so any annulment must already
            // come back as a negative value for the sum to be right.
            vl_saldo_dotacao = vl_orcado + vl_credito + vl_credito_transf + vl_anulacao + vl_anulacao_transf - vl_reserva + vl_especial;
            vl_empenhado = Funcao.getVlEmpenhado(acesso, id_orgao, id_exercicio, id);
            vl_compra_aberto = Funcao.getVlCompraAberto(acesso, id_orgao, id_exercicio, id);
            vl_rcms_aberto = Funcao.getVlRcmsAberto(acesso, id_orgao, id_exercicio, id);

            // The RCMS balance is the allocation balance minus what is already committed:
            // commitments, open purchases and open RCMS. For example, 10000 of allocation with
            // 3000 committed, 1500 in open purchases and 500 in open RCMS gives 5000.
            vl_saldo_rcms = vl_saldo_dotacao - vl_empenhado - vl_rcms_aberto - vl_compra_aberto;
            // This overwrites the saldoDotacao value set a few lines above, so the ficha field
            // ends up showing the RCMS balance, not the orçada minus used figure.
            txtSaldoFicha.setValue(vl_saldo_rcms);

            // Atualiza saldo para as cotações
            atualizaSaldoFichaCotacoes(vl_saldo_rcms);
        }
    }

    /**
     * Repassa o saldo da ficha para a tela de cotação, se houver.
     *
     * @param saldo saldo da ficha
     */
    private void atualizaSaldoFichaCotacoes(double saldo) {
        // The quotation screen may not exist yet, and in that case the balance is not passed on.
        if (cotacao != null) {
            cotacao.atualizaSaldoFichaCotacoes(saldo);
        }
    }

    enum StatusTabela {

        INSERCAO, ALTERACAO, NAVEGACAO
    }

    private void limparFornecedores() {
        // The list is emptied before the panel so the list and the panel show the same
        // fornecedores.
        while (!fornecedores.isEmpty()) {
            Fornecedor f = fornecedores.get(0);
            fornecedores.remove(f);
        }
        pnlFornecedores.removeAll();
    }

    public void atualizaSaldoFicha(double novo_saldo) {
        txtSaldoFicha.setValue(novo_saldo);
    }

    @Override
    public void fechar() {
        super.fechar();
        // The callback runs after the window closes, and only if one was set.
        if (callback != null) {
            callback.acao();
        }
    }

    private void novoRegistro() {
        inserindo = true;
        setChaveValor(null);
        tabPrincipal.setSelectedIndex(0);
        limparFornecedores();
        Util.limparCampos(pnlCorpo);
        txtData.requestFocus();
        txtFicha.setEnabled(true);
        txtSubelemento.setEnabled(true);
        txtCodFicha.setEditable(true);
        txtData.requestFocus();
        lblSiops.setVisible(false);
        comboSiops.setVisible(false);
        jLabelAcoes.setText("");
        chkCotacaoProcesso.setSelected(false);
        chkAutorizado.setEnabled(true);
        if (cotacoes != null && !cotacoes.isEmpty()) {
            cotacoes.clear();
        }

        itens.limpar();
        // A new record starts already marked as authorised. Only administrators may change the two
        // gabinete boxes.
        chkAutorizado.setSelected(true);

        chkAguardandoGabinete.setSelected(false);
        if (administrador) {
            chkAguardandoGabinete.setEnabled(true);
        } else {
            chkAguardandoGabinete.setEnabled(false);
        }
        chkEncaminhadoGabinete.setSelected(false);
        if (administrador) {
            chkEncaminhadoGabinete.setEnabled(true);
        } else {
            chkEncaminhadoGabinete.setEnabled(false);
        }
        // The item table goes back to navigation so no insert or edit state is carried over from
        // the last record.
        itens.alterarStatusTabela(StatusTabela.NAVEGACAO);
        // All ult_* fields are reset so values remembered from the previous record do not leak
        // into the new one.
        ult_destino_str = "";
        ult_destino = -1;
        ult_ficha = -1;
        ult_data = null;
        ult_processo = null;
        ult_convenio = "";
        setData();
        bloqueado = false;
        txtPrazo.setEditable(false);
        limparMensagemRcms();
        vplacas.clear();

        // When usarFichaDespesaControle is on, ficha use is the opposite of the cotacao box. The
        // box was just unticked, so a new record starts with fichas in use.
        if (usarFichaDespesaControle) {
            usarFichaDespesa = !chkCotacaoProcesso.isSelected();
        }

        // This visibility must follow the usarFichaDespesa update above, or it would use the value
        // from the previous record.
        jPanel1.setVisible(usarFichaDespesaControle);
        chkServico.setVisible(!usarFichaDespesa);
        pnlSaldo.setVisible(usarFichaDespesa);

        jLabel21.setVisible(usarFichaDespesa);
        txtRecurso.setVisible(usarFichaDespesa);
        jLabel24.setVisible(usarFichaDespesa);
        txtAplicacaoFicha.setVisible(usarFichaDespesa);
        jLabel22.setVisible(usarFichaDespesa);
        txtUnidade.setVisible(usarFichaDespesa);


    }

    private void preencherModalidade() {
        String sql = "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE order by id_modalidade";
        Vector v = acesso.getMatrizPura(sql);

        for (int i = 0; i < v.size(); i++) {
            Object[] l = (Object[]) v.get(i);
            txtModalidade.addItem(new CampoValor(Util.extrairStr(l[1]), Util.extrairStr(l[0])));
        }
    }

    private boolean isConvenioDaFicha() {
        String id_convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());

        CampoValor cv = (CampoValor) txtFicha.getSelectedItem();
        // This assumes a ficha is selected and that its id is numeric.
        int id_ficha = new Integer(cv.getId());
        return Funcao.isConvenioDaFicha(acesso.getConexao(), id_convenio, id_orgao, id_exercicio, id_ficha);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void exibirFornecedores(boolean verifica_saldo) {
        pnlFornecedores.removeAll();

        String sql = "SELECT ID_FORNECEDOR FROM RCMS_FORNECEDOR"
                + " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " AND ID_RCMS = " + chaveRcms[0];
        Vector v = acesso.getMatrizPura(sql);

        for (int i = 0; i < v.size(); i++) {
            // The query is run again on every pass and row i of the new result is read. This
            // depends on the rows coming back in the same count and order as v, which the
            // statement does not fix with an ORDER BY.
            int id_fornecedor = Util.extrairInteiro(((Object[]) acesso.getMatrizPura(sql).get(i))[0]);

            Fornecedor f = adicionarFornecedor(true);
            f.setId_fornecedor(id_fornecedor);
            pnlFornecedores.add(f);
            f.setVisible(true);
            f.setSalvo(true);
            f.setId_fornecedor_anterior(id_fornecedor);
        }
    }

    private void preencherTipo() {
        txtTipo.addItem(new CampoValor("ORDINÁRIO", "O"));
        txtTipo.addItem(new CampoValor("ESTIMATIVA", "E"));
        txtTipo.addItem(new CampoValor("GLOBAL", "G"));
    }

    private void preencherStatus() {
        txtStatus.addItem(new CampoValor("NORMAL", "N"));
        txtStatus.addItem(new CampoValor("MÉDIA", "M"));
        txtStatus.addItem(new CampoValor("URGENTE", "U"));
    }

    private void preencherPrazo() {
        String sql = "select ID_PRAZO, DESCRICAO from CONTABIL_CONTRATO_PRAZO where ID_ORGAO = " + Util.quotarStr(id_orgao);

        Vector<Object[]> v = acesso.getVector(sql);

        for (Object[] o : v) {
            int id_prazo = Util.extrairInteiro(o[0]);
            String descricao = Util.extrairStr(o[1]);

            CampoValor cv = new CampoValor(id_prazo + " - " + descricao, String.valueOf(id_prazo));
            txtPrazo.addItem(cv);
        }
    }

    private void preencherFichaDespesa() {
        String sql
                = "SELECT FD.ID_FICHA, D.ID_DESPESA, D.NOME, GASTO_FIXO\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "    INNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FD.ID_UNIDADE\n"
                + "        AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "    INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE\n"
                + "        AND U.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "WHERE FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND FD.ID_EXERCICIO = " + id_exercicio + "\n";

        boolean usandoUnidade = id_unidade != null && id_unidade.length() != 0;
        // Administrators see fichas of every unidade. Other users with a unidade see only fichas
        // whose parent unidade matches it.
        if (!administrador && usandoUnidade) {
            sql += " AND U.ID_UNIDADE = " + Util.quotarStr(id_unidade) + "\n";
        }

        sql += "ORDER BY FD.ID_FICHA";

        Vector v = acesso.getMatrizPura(sql);

        for (int i = 0; i < v.size(); i++) {
            Object[] lin = (Object[]) v.get(i);
            // A row is skipped only when a unidade is set, GASTO_FIXO is "S" and
            // exibirFichaGastoFixo is off. Without a unidade every ficha is listed.
            if (!usandoUnidade || !Util.extrairStr(lin[3]).equals("S") || exibirFichaGastoFixo) {
                // The label is the ficha padded to three digits, then the masked ID_DESPESA and
                // the name. For example, ficha 7 shows as "007 - ...". The stored id is the raw
                // ID_FICHA.
                txtFicha.addItem(new CampoValor(Util.formatarDecimal("000", lin[0]) + " - " + Util.mascarar("0.0.00.00.00", lin[1].toString()) + " " + lin[2], lin[0].toString()));
            }
        }
    }

    private void preencherSubelemento() {
        txtSubelemento.removeAllItems();
        if (txtFicha.getSelectedItem() != null) {
            String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();

            String sql = "SELECT E.ID_REGDESPESA, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) FROM CONTABIL_FICHA_DESPESA FD\n"
                    + "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "    INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "WHERE FD.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + "    AND FD.ID_EXERCICIO = " + id_exercicio
                    + "    AND FD.ID_FICHA = " + id_ficha;

            // This assumes the ficha gives at least one row. An empty result throws here before
            // the subelemento list is filled, and the list has already been cleared above.
            Object[] result = (Object[]) acesso.getMatrizPura(sql).get(0);

            String id_regdespesa = Util.extrairStr(result[0]);
            String id_despesa = Util.extrairStr(result[1]);

            // Before 2013 the subelements are level 5 children of the element. From 2013 on they
            // are level 6, one step further down, and the mask used below changes with the same
            // year boundary.
            if (id_exercicio < 2013) {
                sql = "SELECT ID_REGDESPESA, ID_DESPESA || ' - ' || NOME AS SUBELEMENTO,\n"
                        + "   MATERIAL, ID_DESPESA\n"
                        + "FROM CONTABIL_DESPESA\n"
                        + "WHERE ID_PARENTE = " + id_regdespesa + "\n"
                        + "    AND NIVEL = 5\n"
                        + "    AND ATIVO = 'S'\n"
                        + "ORDER BY ID_DESPESA";
            } else {
                // cv is only read when validarAdiantamento and the box are both true. A null
                // modalidade selection then throws.
                CampoValor cv = (CampoValor) txtModalidade.getSelectedItem();
                
                String whereExtra = "";
                // The adiantamento filter applies only when validarAdiantamento is on. Ticked with
                // modalidade "9", only subelements with ID_VPDADIANTA are listed. Unticked, only
                // those without it are listed. Ticked with any other modalidade, no filter is
                // added.
                if (validarAdiantamento && chkAdiantamento.isSelected() && cv.getId().equals("9")) {
                    whereExtra = "\nAND DE.ID_VPDADIANTA IS NOT NULL\n";
                } else if (validarAdiantamento && !chkAdiantamento.isSelected()) {
                    whereExtra = "\nAND DE.ID_VPDADIANTA IS NULL\n";
                }

                // Both equals tests compare id_despesa with different literals, so this condition
                // is false for every value and the else branch runs. The convenio count test also
                // accepts any value, since every int is either above 0 or at most 3.
                if (id_despesa.equals("449051") && id_despesa.equals("449151") && (verificaFichaDeConvenio(id_ficha) > 0 || verificaFichaDeConvenio(id_ficha) <= 3)) {
                    sql = "SELECT de.ID_REGDESPESA, de.ID_DESPESA || ' - ' || de.NOME AS SUBELEMENTO,"
                            + "    de.MATERIAL, de.ID_DESPESA\n"
                            + "FROM CONTABIL_FICHA_DESPESA F\n"
                            + "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                            + "        AND D.ID_EXERCICIO = F.ID_EXERCICIO\n"
                            + "    INNER JOIN CONTABIL_DESPESA DE ON  SUBSTRING(DE.ID_DESPESA FROM 1 FOR 6) = SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n"
                            + "        AND DE.ID_EXERCICIO = D.ID_EXERCICIO\n"
                            + "        AND DE.NIVEL = 6\n"
                            + "    INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = DE.ID_REGPLANO\n"
                            + "WHERE F.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "    AND F.ID_FICHA = " + id_ficha + "\n"
                            + "    AND P.ID_PLANO = '123210603'";
                    ficha_obras_servico = true;
                } else {
                    sql = "SELECT DE.ID_REGDESPESA, DE.ID_DESPESA || ' - ' || DE.NOME AS SUBELEMENTO,\n"
                            + "   DE.MATERIAL, DE.ID_DESPESA\n"
                            + "FROM CONTABIL_DESPESA D\n"
                            + "    INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                            + "WHERE D.ID_PARENTE = " + id_regdespesa + "\n"
                            + "    AND DE.NIVEL = 6\n"
                            + "    AND DE.ATIVO = 'S'\n"
                            + whereExtra
                            + "ORDER BY 2";
                    ficha_obras_servico = false;
                }
            }

            Vector v = acesso.getMatrizPura(sql);

            // Only subelements whose MATERIAL is not "S" go into subelementoServico, keyed by
            // ID_DESPESA. The set is rebuilt each time the ficha changes.
            subelementoServico.clear();
            for (int i = 0; i < v.size(); i++) {
                Object[] l = (Object[]) v.get(i);

                if (id_exercicio < 2013) {
                    txtSubelemento.addItem(new CampoValor(Util.mascarar(Despesa.mascara + '*', Util.extrairStr(l[1])), Util.extrairStr(l[0])));
                } else {
                    txtSubelemento.addItem(new CampoValor(Util.mascarar("#.#.##.##.##.###*", Util.extrairStr(l[1])), Util.extrairStr(l[0])));
                }

                if (!Util.extrairStr(l[2]).equals("S")) {
                    subelementoServico.add(Util.extrairStr(l[3]));
                }
            }

            // The list starts with nothing selected, so the user has to pick a subelement instead
            // of taking the first one by default.
            txtSubelemento.setSelectedIndex(-1);
        }
    }

    protected CampoValor[] camposExtrasInserir() {

        // Only slots 0 to 8 are filled; slot 9 is always null, and slot 6 is null when there is no
        // unidade.
        CampoValor[] out = new CampoValor[10];
        out[0] = new CampoValor(id_orgao, "ID_ORGAO");
        out[1] = new CampoValor(id_exercicio + "", "ID_EXERCICIO");
        out[2] = new CampoValor(getIdEstoque() + "", "ID_ESTOQUE");
        // A new record is inserted with EXCLUIDA "S" and AUTORIZADO "N" regardless of the form.
        out[3] = new CampoValor("N", "BAIXA");
        out[4] = new CampoValor("S", "EXCLUIDA");
        out[5] = new CampoValor("N", "AUTORIZADO");

        String id_unidade;
        // With usarFichaDespesa the unidade comes from the selected ficha rather than the user.
        // This assumes a ficha is selected and that the query returns a row.
        if (usarFichaDespesa) {
            String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
            String sql = "SELECT ID_UNIDADE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + id_ficha + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();
            id_unidade = qry.getString(1);
        } else {
            id_unidade = this.id_unidade;
        }
        if (id_unidade == null || id_unidade.length() == 0) {
            out[6] = null;
        } else {
            out[6] = new CampoValor(id_unidade, "ID_UNIDADE");
        }
        out[7] = new CampoValor(id_usuario, "USUARIO");

        // The generator value is negated and used as ID_RCMS at insert time. aposInserir then
        // takes a key from RCMS within the exercicio and orgao and shows it as the number; the
        // record key stays getId_rcms().
        int id_rcms_negativo = (Acesso.generatorFirebird(acesso.getConexao(), "GEN_RCMS")) * -1;
        setId_rcms(id_rcms_negativo);
        out[8] = new CampoValor(getId_rcms() + "", "ID_RCMS");

        return out;
    }

    protected void aposInserir() {

        int id_rcms = acesso.gerarChave("RCMS", "ID_RCMS", "ID_EXERCICIO = " + id_exercicio + " and ID_ORGAO = " + Util.quotarStr(id_orgao));
        // A key of zero or below is shown as 1.
        if (id_rcms <= 0) {
            id_rcms = 1;
        }
        txtNumero.setText(id_rcms + "");

        // The orgao is stored already quoted, so chaveRcms[0] can go straight into SQL text.
        chaveRcms = new String[]{getId_rcms() + "", id_exercicio + "", Util.quotarStr(id_orgao)};
        super.setChaveValor(chaveRcms);

    }

    private boolean possuiTerceiroFornecedorVencedor() {
        // A record still being inserted has no saved fornecedores yet, so there is nothing to
        // count.
        if (isInsercao()) {
            return false;
        }

        String sql
                = "select count(1) from RCMS_FORNECEDOR RF\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = RF.ID_FORNECEDOR and " +
                "  F.ID_ORGAO = RF.ID_ORGAO\n"
                + "where RF.ID_RCMS = " + chaveRcms[0]
                + " and RF.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and F.TERCEIRO_SETOR = 'S'"
                + " and RF.ID_EXERCICIO = " + id_exercicio;

        // This is true when at least one linked fornecedor has TERCEIRO_SETOR "S".
        return acesso.getPrimeiroValorInt(acesso.getConexao(), sql) != 0;
    }
    // End of variables declaration//GEN-END:variables
    
    private void inserirCompraAutomatica(int id_rcms) {
        if (compraAutomatica) {            
            int chaveCompra;
            String data;
            String id_licitacao;
            String ata_registro;
            String id_convenio;
            String id_processo;
            String id_prazo;
            String id_modalidade;
            String tipo_compra;
            String adiantamento, reforco;
            String id_fornecedor = "null";
            String id_contrato = ((txtContrato.getText().trim().equals("/    -")) ? "null" : 
            Util.quotarStr(Util.desmascarar(txtContrato.getMask(),
            Util.extrairStr(txtContrato.getText()).trim())));
            
            if( existeEmpenhoContrato( id_contrato ) ) return;

            try {
                chaveCompra = acesso.gerarChave("COMPRA", "ID_COMPRA", 
                "ID_EXERCICIO = " + id_exercicio + "\n" + 
                "AND ID_ORGAO = " + Util.quotarStr(id_orgao));

                data = Util.parseSqlDate(txtData.getText());
                id_licitacao = ((txtLicitacao.getText().trim().equals("/")) ? "null"
                : Util.quotarStr(Util.desmascarar(txtLicitacao.getMask(),
                Util.extrairStr(txtLicitacao.getText()).trim())));
                ata_registro = ((txtAta.getText().trim().equals("/") || txtAta.getText().trim().equals("")) ? "null" 
                : Util.quotarStr(Util.desmascarar(txtAta.getMask(),
                Util.extrairStr(txtAta.getText()).trim())));
                id_convenio = ((txtConvenio.getText().trim().equals("/")) ? "null" : 
                Util.quotarStr(Util.desmascarar(txtConvenio.getMask(),
                Util.extrairStr(txtConvenio.getText()).trim())));

                id_processo = ((txtProcesso.getText().trim().equals("/")) ? "null" 
                : Util.quotarStr(txtProcesso.getText().trim()));

                id_prazo = ((txtCodPrazo.getText().equals("")) ? "null" : String.valueOf(Long.parseLong(txtCodPrazo.getText().trim())));
                id_modalidade = ((CampoValor) txtModalidade.getSelectedItem()).getId();
                tipo_compra = ((CampoValor) txtTipo.getSelectedItem()).getId();
                adiantamento = (chkAdiantamento.isSelected() ? "S" : "N");
                reforco = (chkReforco.isSelected() ? "S" : "N");
                
                if (!fornecedores.isEmpty()) {
                    if (fornecedores.get(0) != null) {
                        id_fornecedor = Util.extrairStr(
                            fornecedores.get(0).getId_fornecedor());
                    }
                }

                double vl_desconto = 0;
                if (txtDesconto.getText() != null && !txtDesconto.getText().trim().isEmpty()) {
                    vl_desconto = Util.parseBrStrToDouble(txtDesconto.getText());
                }      
                
                String sql = "INSERT INTO COMPRA (ID_COMPRA, TIPO_COMPRA, ID_MODALIDADE, ID_FORNECEDOR, ID_ORGAO, \n" +
                "ID_EXERCICIO, DATA, ID_RCMS, ADIANTAMENTO, ID_CONVENIO, EXCLUIDA, REFORCO, \n" +
                "ID_CONTRATO, ID_PROCESSO, ID_LICITACAO, OPERADOR, ATA_REGISTRO, ID_PRAZO, VL_DESCONTO) VALUES (" +
                chaveCompra + ", " + Util.quotarStr(tipo_compra) + ", " + id_modalidade + ", " + id_fornecedor + ", " +
                Util.quotarStr(id_orgao) + ", " + id_exercicio + ", " + data + ", " +
                id_rcms + ", " + Util.quotarStr(adiantamento) + ", " + id_convenio +
                ", 'N', " + Util.quotarStr(reforco) + ", " + id_contrato + ", " +
                id_processo + ", " + id_licitacao + ", " + Util.quotarStr(id_usuario) +
                ", " + ata_registro + ", " + id_prazo + "," + vl_desconto + ")";
            
                String id_material;
                String id_estoque;
    
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao salvar compra.", acesso.getUltimaMensagem());
                }
                
                sql = "SELECT I.QUANTIDADE, I.UNIDADE, I.DESCRICAO, NULL AS VL_UNITARIO, \n" +
                "FI.VALOR AS VALOR, I.ID_MATERIAL, I.ID_ESTOQUE \n" +
                "FROM RCMS_ITEM I \n" +
                "LEFT JOIN RCMS_FORNECE_ITEM FI ON FI.ID_REGRCMS = I.ID_REGRCMS\n" +
                "WHERE I.ID_RCMS = " + id_rcms + "\n" +
                "AND I.ID_EXERCICIO = " + id_exercicio + "\n" +
                "AND I.ID_ORGAO = " + Util.quotarStr(id_orgao);
                
                Vector vCompraItens = acesso.getMatrizPura(sql);
                for (int j = 0; j < vCompraItens.size(); j++) {
                    
                    Object[] linha = (Object[]) vCompraItens.get(j);

                    int chaveItem = Acesso.generatorFirebird(acesso.getConexao(),
                    "GEN_ID_ITEMCOMPRA");
                    
                    double vl = Util.extrairDouble(linha[4]);
                    double qtd = Util.extrairDouble(linha[0]);
                    
                    double vl_unitario;
                    if(qtd != 0) {
                        vl_unitario = vl / qtd;
                    } else {      
                        vl_unitario = 0;
                    }
                    
                    if (Util.extrairStr(linha[5]).length() == 0) {
                        id_material = "NULL";
                    } else {
                        id_material = Util.quotarStr(Util.extrairStr(linha[5]));
                    }
                    
                    if (Util.extrairStr(linha[6]).length() == 0) {
                        id_estoque = "NULL";
                    } else {
                        id_estoque = Util.extrairStr(linha[6]);
                    }

                    sql = "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, QUANTIDADE, UNIDADE, DESCRICAO, VL_UNITARIO, " +
                    "VALOR, ID_MATERIAL, ID_ESTOQUE, ID_ORGAO, ID_EXERCICIO, ID_COMPRA) VALUES (" +
                    (chaveItem + ", " + linha[0] + ", " + Util.quotarStr(linha[1]) + ", " + Util.quotarStr(linha[2]) +
                    ", " + vl_unitario + ", " + vl + ", " + id_material + ", " + id_estoque + ", " + Util.quotarStr(id_orgao) +
                    ", " + id_exercicio + ", " + chaveCompra + ")");

                    if (!acesso.executarSQL(sql)) {
                        Util.erro("Falha ao salvar item da compra.", acesso.getUltimaMensagem());
                    }
                }
            
                // dar baixa RCMS
                sql = "UPDATE RCMS SET BAIXA = 'S' \n" + 
                "WHERE ID_RCMS = " + id_rcms + "\n" + 
                "AND ID_EXERCICIO = " + id_exercicio + "\n" + 
                "AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao baixar RCMS.", acesso.getUltimaMensagem());
                }
            
                // vincular compra com fornecimento dos itens
                sql = "UPDATE RCMS_FORNECE_ITEM SET ID_COMPRA = " + chaveCompra +
                "\nWHERE ID_RCMS = " + id_rcms +
                "\nAND ID_FORNECEDOR = " + id_fornecedor +
                "\nAND ID_EXERCICIO = " + id_exercicio +
                "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao) +
                "\nAND VENCEDOR = 'S'";

                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao vincular item da RCMS com a Ordem de Fornecimento.", acesso.getUltimaMensagem());
                }
            } catch (Exception ex) {
                Util.mensagemErro("Falha ao gerar compra automatica: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }
        
    private boolean existeEmpenhoContrato(String id_contrato) {
        
        boolean out = false;
        double empenhado = 0;
        double pago = 0;
        
        String sql = "select sum(e.valor) \n" +
        "from CONTABIL_EMPENHO e \n" + 
        "where e.TIPO_DESPESA  = 'EMO'\n" + 
        "and e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + 
        "and e.ID_CONTRATO like " + Util.quotarStr(id_contrato.replace("'", "") + "%");
        
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if( rs.next() ){
                empenhado = rs.getDouble(1);
            }
            rs.getStatement().close();
            
            sql = "select sum(p.valor) \n" +
            "from CONTABIL_PAGAMENTO p \n" + 
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = P.ID_REGEMPENHO\n" + 
            "where e.TIPO_DESPESA  = 'EMO'\n" + 
            "and e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + 
            "and e.ID_CONTRATO like " + Util.quotarStr(id_contrato.replace("'", "") + "%");
            
            rs = acesso.createStatement().executeQuery(sql);
            if( rs.next() ){
                pago = rs.getDouble(1);
            }       
            rs.getStatement().close(); 
            
            out = ( empenhado - pago > 0 );
        } catch (Exception e) { }
        
        return out;
    }
    
    private boolean isFornecedorAutarquia(final int id_fornecedor) {
        return acesso.getPrimeiroValorStr(acesso.getConexao(),
        "select coalesce(AUTARQUIA, 'N') from FORNECEDOR where ID_FORNECEDOR = " +
        id_fornecedor + " and ID_ORGAO = " + Util.quotarStr(id_orgao)).equals("S");
    }
    
    private boolean verificaAdiantamento() {
        for (Fornecedor f : fornecedores) {
            if (f.getId_fornecedor() != -1) {
                if(isPessoaFisica(false)) { // Verifica se a requisição é um adiantamento (pessoa física)
                    if (!chkAdiantamento.isSelected() && (getElementoDaFicha().equals("14") ||
                    getElementoDaFicha().equals("33") || getSubelemento().substring(4, 8).equals("3699"))) {
                        if (Util.confirmado("Esta requisi\u00e7\u00e3o \u00e9 um adiantamento? ")) {
                            chkAdiantamento.setSelected(true); 
                            setAdiantamento(false);
                            return false;
                        }
                    }
                }
                if (isPessoaFisica(true)) {
                    if (!chkAdiantamento.isSelected() && getElementoDaFicha().equals("48")) { // Servidores
                        if (Util.confirmado("Esta requisi\u00e7\u00e3o \u00e9 um adiantamento? ")) {
                            chkAdiantamento.setSelected(true); 
                            setAdiantamento(false);
                            return false;
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    private void salvarFornecedores() {
        removerFornecedores();
        
        Iterator<Fornecedor> it = fornecedores.iterator();
        while (it.hasNext()) {
            Fornecedor f = it.next();

            if (f.getId_fornecedor() != -1 && !f.isSalvo()) {                                                
                if (isFornecedorAutarquia(f.getId_fornecedor()) && getDespesaDaFicha() != null &&
                !getDespesaDaFicha().substring(2 ,4 ).equals("91")) {
                    Util.mensagemAlerta("O fornecedor " + f.getId_fornecedor() +
                    " esta marcado como 'Despesas com elemento 91'"
                    + " no seu cadastro e o elemento tem que ser 91!");                
                } else if(getDespesaDaFicha() != null && ( getDespesaDaFicha() != null
                && getDespesaDaFicha().substring(2 ,4 ).equals("91") 
                && !isFornecedorAutarquia(f.getId_fornecedor()))) {
                    Util.mensagemAlerta("O fornecedor " + f.getId_fornecedor() +
                    " N\u00e3o esta marcado como 'Despesas com elemento 91'"
                    + " no seu cadastro!");  
                } else {
                    if(!Funcao.isCpfCnpjFornecedorValido(f.getId_fornecedor(), id_orgao, acesso)) {    
                        Util.mensagemAlerta("O fornecedor " + f.getId_fornecedor() + " - " + f.getCnpjCpf() +
                        " n\u00e3o possui um CPF/CNPJ v\u00e1lido");                
                    } else{
                        String filtro = "ID_EXERCICIO = " + id_exercicio +
                        " AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
                        " AND ID_FORNECEDOR = " + f.getId_fornecedor() +
                        " AND ID_RCMS = " + getId_rcms();
                        if (acesso.nItens("RCMS_FORNECEDOR", filtro) == 0 && chaveRcms != null) {
                            String sql = "INSERT INTO RCMS_FORNECEDOR (ID_EXERCICIO, ID_ORGAO," +
                            "ID_RCMS, ID_FORNECEDOR, VENCEDOR) VALUES (" + id_exercicio +
                            ", " + Util.quotarStr(id_orgao) + ", " + chaveRcms[0] +
                            ", " + f.getId_fornecedor() + ", 'N')";

                            try {
                                if (acesso.getConexao().createStatement().executeUpdate(sql) != 1) {
                                    Util.erro("Falha ao inserir fornecedor.", acesso.getUltimaMensagem());
                                }
                            } catch (SQLException ex) {
                                Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            cotacao.atualizarCotacao();
                            f.setSalvo(true);
                            f.setId_fornecedor_anterior(f.getId_fornecedor());
                        }
                    }
                }
            } else if (f.getId_fornecedor() != -1 && f.isSalvo() && f.isAlterado()) {                
                // Counts the other entries that already use the new supplier id
                int count = 0;
                for (Fornecedor b : fornecedores) {
                    if (b != f && b.getId_fornecedor() == f.getId_fornecedor()) {
                        count++;
                    }
                }

                if (count == 0 && chaveRcms != null) {
                    String sql = "UPDATE RCMS_FORNECEDOR SET ID_EXERCICIO = " + id_exercicio +
                    ", ID_ORGAO " + "= " + Util.quotarStr(id_orgao) +
                    ", ID_RCMS = " + chaveRcms[0] + ", ID_FORNECEDOR = " + f.getId_fornecedor() +
                    " WHERE " + "ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
                    " AND ID_FORNECEDOR = " + f.getId_fornecedor_anterior() + " AND ID_RCMS = " + getId_rcms();

                    if (!acesso.executarSQL(sql)) {
                        Util.erro("Falha ao alterar fornecedor.", acesso.getUltimaMensagem());
                    }                              
                    cotacao.atualizarCotacao();
                    f.setId_fornecedor_anterior(f.getId_fornecedor());
                } else if(chaveRcms == null){
                    break; 
                } else {
                    Util.mensagemAlerta("Esse fornecedor j\u00e1 est\u00e1 cadastrado na RCMS! Altera\u00e7\u00e3o cancelada.");
                    f.setId_fornecedor(f.getId_fornecedor_anterior());
                }
            } else if (f.getId_fornecedor() == -1 && f.isSalvo()) {
                Util.mensagemAlerta("Fornecedor inv\u00e1lido! Altera\u00e7\u00e3o cancelada.");
                f.setId_fornecedor(f.getId_fornecedor_anterior());
            }
        }
    }
    
    private boolean isConvenioExiste() {
        String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
        return acesso.nItens("CONTABIL_CONVENIO", "ID_CONVENIO = " + Util.quotarStr(id)
        + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)) != 0;
    }
    
    private boolean isDataCompraMenor() {                                          
        String data1 = Util.parseSqlDate(txtData.getText());
        String sql = "SELECT DATA FROM COMPRA WHERE DATA >= " + data1
        + " and ID_ORGAO = " + Util.quotarStr(id_orgao) +
        " and ID_EXERCICIO = " + id_exercicio;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return false;
        } else {
            String sql_ult = "SELECT MAX(DATA) AS DATA FROM COMPRA where ID_ORGAO = " +
            Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
            
            EddyDataSource.Query qry_ult = acesso.newQuery(sql_ult);
            qry_ult.next();
            if (qry_ult.getObject("DATA") == null) {
                return false;
            } else {
                String dataTexto = Util.parseSqlToBrDate(qry_ult.getString("DATA"));
                Util.mensagemAlerta(
                "Aten\u00e7\u00e3o! A data da RCMS maior que a data da \u00faltima OF. \n" +
                "Data \u00faltima OF.: " + dataTexto + "!");
                
                return true;
            }
        }
    }
    
    private boolean isContratoExiste() {
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
        
        String sql = "SELECT COUNT(ID_CONTRATO) FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = " 
        + Util.quotarStr(id_contrato) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return (qry.getInt(1) != 0);
        }
        
        return false;
    }
    
    private boolean isAtaExiste() {
        String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
        
        String sql = "SELECT COUNT(ID_ATAREGISTRO) FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = " 
        + Util.quotarStr(id_ata) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return (qry.getInt(1) != 0);
        }
        
        return false;
    }
    
    private boolean isAtaInativada() {
        String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
        
        String sql = "SELECT INATIVA FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = " 
        + Util.quotarStr(id_ata) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return (qry.getInt(1) == 1);
        }
        
        return false;
    }
        
    private boolean isAtaVencida() {
        String idAtaDigitada = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String idProcesso = txtProcesso.getText().trim();
        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
        
        if ((idProcesso.trim().length() == 0) && ((idLicitacao.trim().length() == 0))) {
            return true;
        }
        
        if (idAtaDigitada.length() == 0) {
            return true;
        }

        if (idProcesso.trim().length() == 0) {
            Util.mensagemAlerta("Digite um processo!");
            return false;
        }
        SimpleDateFormat formatoData = new SimpleDateFormat ("dd/MM/yyyy");
        String sql = "select ID_ATAREGISTRO \n" +
        "from LICITACAO_ATAREGISTRO \n" +
        "where ID_PROCESSO = " + Util.quotarStr(idProcesso) + "\n" +
        "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "and ID_ATAREGISTRO = " + Util.quotarStr(idAtaDigitada) + "\n" +
        "and TERMINO >= " + Util.quotarStr(Util.brToJavaDate(formatoData.format(new Date())));
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return true;
        }

        Util.mensagemAlerta("ATA Vencida!");
        return false;
    }
    
    private boolean verificarAta() {
        String idAtaDigitada = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String idProcesso = txtProcesso.getText().trim();
        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
        
        if ((idProcesso.trim().length() == 0) && ((idLicitacao.trim().length() == 0)) && ((idAtaDigitada.length() == 0))) {
            return true;
        }

        if (idProcesso.trim().length() == 0) {
            Util.mensagemAlerta("Digite um processo!");
            return false;
        }

        if (idLicitacao.trim().length() == 0) {
            Util.mensagemAlerta("Digite uma licita\u00e7\u00e3o!");
            return false;
        }

        if (idAtaDigitada.trim().length() != 0) {
            String sql = "select ID_ATAREGISTRO \n" +
            "from LICITACAO_ATAREGISTRO \n" +
            "where ID_PROCESSO = " + Util.quotarStr(idProcesso) + "\n" +
            "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "and ID_ATAREGISTRO = " + Util.quotarStr(idAtaDigitada);

            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                return true;
            }

            Util.mensagemAlerta("O processo da ata n\u00e3o \u00e9 o mesmo do processo selecionado!");
            return false;        
        } else {
            return true;
        }
    }

    /** Verifica se a licitação corresponde ao processo, caso defina ambos.
     *
     * @return Se possui correspondência.
     */
    private boolean verificarLicitacao()
    {

        String idAtaDigitada = Util.desmascarar(txtAta.getMask(),  txtAta.getText()).trim();


        String idProcesso = txtProcesso.getText().trim();

        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());

        // All three empty is accepted. Otherwise processo and licitação are both required, and a
        // missing one fails without a message. An ata typed alone therefore fails.
        if (idProcesso.trim().length() == 0 && idLicitacao.trim().length() == 0 && idAtaDigitada.length() == 0) {
            return true;
        } else if(idProcesso.trim().length() == 0){
            return false;
        } else if(idLicitacao.trim().length() == 0){
            return false;
        } else{
            String sql = "select ID_PROCESSO \n"
                          + "from LICITACAO_PROCESSO \n"
                          + "where PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                          + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                          + "and ID_PROCESSO = " + Util.quotarStr(idLicitacao);

            EddyDataSource.Query qry;

            qry = acesso.newQuery(sql);
            // Any row matching processo, órgão and licitação counts as a match.
            if (qry.next()) {
                return true;
            } else {
                Util.mensagemAlerta("A licitação não pertence ao processo informado!");
                return false;
            }
        }
    }

    /** Verifica se o processo informado é do tipo de licitação 5.
     *
     * @return Se o tipo da licitação do processo é 5.
     */
    public boolean verificarLicitacaoTaxa()
    {
        String idProcesso = txtProcesso.getText().trim();

        String sql = "select TIPO_LICITACAO \n"
                      + "from LICITACAO_PROCESSO \n"
                      + "where PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                      + "and ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry;

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            // Only type 5 counts. A missing process also gives false.
            if(qry.getInt(1) == 5){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /** Verifica se o processo informado usa tabela de desconto.
     *
     * @return Se o processo usa tabela de desconto.
     */
    public boolean verificarLicitacaoTabelaDesconto()
    {
        String idProcesso = txtProcesso.getText().trim();

        String sql = "select TABELA_DESCONTO \n"
                      + "from LICITACAO_PROCESSO \n"
                      + "where PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                      + "and ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry;

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            // Only "S" counts. Null or any other value gives false.
            if("S".equals(qry.getString(1))){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /** Verifica se a ata possui ítens com material informado.
     *
     * @return Se possui algum ítem com material.
     */
    public boolean verificarItemAtaTaxa()
    {
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();

        String sql = "SELECT ID_MATERIAL FROM LICITACAO_ATAREGISTRO_ITEM AI \n"
                    + "WHERE AI.ID_ATAREGISTRO = "+ Util.quotarStr(ata) + "\n"
                    + "AND AI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND AI.ID_MATERIAL IS NOT NULL";

        EddyDataSource.Query qry;

        qry = acesso.newQuery(sql);
        // One item with a material is enough.
        if (qry.next()) {
           return true;
        }else {
            return false;
        }
    }

    @Override
    protected CampoValor[] camposExtrasSalvar()
    {

        // Fixed 20-slot array. Each index maps to one column, so a new field needs a larger array
        // and a free index. Slot 15 (SITUACAO) is set only on insertion when OBRA is unchecked;
        // otherwise it stays null.
        CampoValor[] out = new CampoValor[20];
        String reforco = chkReforco.isSelected() ? "S" : "N";
        out[0] = new CampoValor(reforco, "REFORCO");

        String autorizado = chkAutorizado.isSelected() ? "S" : "N";
        out[1] = new CampoValor(autorizado, "AUTORIZADO_COMPRA");

        String adianta = chkAdiantamento.isSelected() ? "S" : "N";
        out[2] = new CampoValor(adianta, "ADIANTAMENTO");
        String servico = chkServico.isSelected() ? "S" : "N";
        out[3] = new CampoValor(servico, "SERVICO");
        // When bloquearPrazo is set, PRAZO is saved as null whatever is selected.
        out[4] = new CampoValor(!bloquearPrazo ? txtPrazo.getSelectedItem().toString() : null, "PRAZO");
        // When editing a saved RCMS whose prazo selection is not a CampoValor, ID_PRAZO is cleared
        // with a direct update before the returned fields are saved.
        if (!(txtPrazo.getSelectedItem() instanceof CampoValor) && !isInsercao()) {
            String sql = "update RCMS set ID_PRAZO = null where ID_RCMS = " + getId_rcms() + " and " +
                    "ID_EXERCICIO = " + id_exercicio + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
            acesso.executarSQL(sql);
        }

        out[5] = new CampoValor(bloqueado?"S":"N", "BLOQUEADO");
        // Each plate is followed by ';', so ["ABC1234", "XYZ9876"] becomes "ABC1234;XYZ9876;". An
        // empty list saves "".
        StringBuilder sb = new StringBuilder();
        for (String placa : vplacas) {
            sb.append(placa).append(";");
        }
        out[6] = new CampoValor(sb.toString(), "PLACA_VEICULO");
        String cotacao = chkCotacao.isSelected() ? "S" : "N";
        out[7] = new CampoValor(cotacao, "COTACAO");
        String licitacao = chkMemorialDescritivo.isSelected() ? "S" : "N";
        out[8] = new CampoValor(licitacao, "RCMS_LICITACAO");
        String compra_direta = chkCompraDireta.isSelected() ? "S" : "N";
        out[9] = new CampoValor(compra_direta, "COMPRA_DIRETA");
        String bloqueado_compra = chkBloqueadoCompra.isSelected() ? "S" : "N";
        out[10] = new CampoValor(bloqueado_compra, "BLOQUEADO_COMPRA");
        String aguardando_aut_gabinete = chkAguardandoGabinete.isSelected() ? "S" : "N";
        out[11] = new CampoValor(aguardando_aut_gabinete, "AGUARDANDO_AUT_GABINETE");
        String cotacao_processo = chkCotacaoProcesso.isSelected() ? "S" : "N";
        out[12] = new CampoValor(cotacao_processo, "COTACAO_PROCESSO");
        String encaminhado_gabinete = chkEncaminhadoGabinete.isSelected() ? "S" : "N";
        out[13] = new CampoValor(encaminhado_gabinete, "ENCAMINHADO_GABINETE");
        String obra = chkObra.isSelected() ? "S" : "N";
        out[14] = new CampoValor(obra, "OBRA");
        if( isInsercao()){
            String situacao="";
            if(chkObra.isSelected()){
                situacao = "OBRA";
            }else{
                situacao = "NÃO CONCRETIZADA";
                out[15] = new CampoValor(situacao, "SITUACAO");
            }
        }
        out[16] = new CampoValor(nome_responsavel_cotacao, "NOME_RESPONSAVEL_COT");
        // A null CPF is saved as an empty string. Otherwise the ###.###.###-## mask is removed
        // first.
        out[17] = new CampoValor(cpf_responsavel_cotacao == null ? "" : Util.desmascarar("###.###.###-##", cpf_responsavel_cotacao), "CPF_RESPONSAVEL_COT");
        // "S" only when cotação data is required, none of contrato, licitação, ata or processo is
        // filled, and the RCMS has cotações. possuiCotacoes() runs only when the earlier
        // conditions hold.
        String relatorio_cotacao = (exigirDadosResponsavelCotacao
                                        && (Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()
                                            && Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().isEmpty()
                                            && Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()
                                            && txtProcesso.getText().trim().isEmpty())
                                        && possuiCotacoes()) ? "S" : "N" ;
        out[18] = new CampoValor(relatorio_cotacao, "RELATORIO_COTACAO");
        String impressao_autorizada = chkImpressaoAutorizada.isSelected() ? "S" : "N";
        out[19] = new CampoValor(impressao_autorizada, "AUTORIZADA_IMPRESSAO");
        return out;
    }

    private boolean isDataValida()
    {
        // Administrators and RCMS with cotação de processo skip the date checks.
        if ( !administrador && !chkCotacaoProcesso.isSelected()) { // Somente um administrador pode por uma data qualquer em uma RCMS.
            Date horarioServidor = eddydata.sql.Funcao.getHorarioServidor(acesso);
            Date data = Util.parseBrStrToDate(txtData.getText());

            int anoServ = Util.getAno(horarioServidor);
            int ano = Util.getAno(data);
            int mesServ = Util.getMes(horarioServidor);
            int mes = Util.getMes(data);

            // Both checks run only when dataServidor is set. The month is compared on its own, so
            // the year check must come first to reject a matching month in another year.
            if (dataServidor && anoServ != ano) { // O ano deve ser o do servidor.
                Util.mensagemAlerta("O ano deve ser obrigatoriamente " + anoServ + ".");
                return false;
            }



            if (mesServ != mes && !administrador && dataServidor) {
                Util.mensagemAlerta("O mês deve ser obrigatoriamente "
                        + Util.getNomeMes((byte) mesServ) + ".");
                return false;
            }
        } return true;

    }

    /** Informa se a ficha contábil selecionada está vinculada à um convênio ou não.
     *
     * @return Se está vinculado.
     */
    private boolean isFichaConvenio()
    {
        CampoValor cv = (CampoValor) txtFicha.getSelectedItem();
        // Expects a selected CampoValor with a numeric id. No selection or a non-numeric id raises
        // an exception.
        int id_ficha = Integer.parseInt(cv.getId());

        String sql = "select CONVENIO from CONTABIL_FICHA_DESPESA where ID_FICHA = " + id_ficha + " and " + "ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;

        String convenio = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);

        // Only "S" marks a convênio. A null result gives false.
        return convenio != null && convenio.equals("S");
    }

    /** Verifica se a licitação é de uma modalidade que exige licitação.
     *
     * @return Se é obrigatória.
     */
    private boolean exigirModalidade()
    {
        CampoValor cv = (CampoValor) txtModalidade.getSelectedItem();

        // Caso seja null eh pq ainda n foi setada.
        if (cv == null || cv.getId() == null) {
            return false;
        }

        // This local shadows the id_modalidade field. The field is not changed here.
        int id_modalidade = Integer.parseInt(cv.getId());

        return comum.Funcao.modalidadeExigeLicitacao(acesso.getConexao(), id_modalidade);
    }

    private boolean isModalidadeContrato() {
        Object modalidade = txtModalidade.getSelectedItem();
        // No modalidade selected means no contract is required.
        if (modalidade != null) {
            CampoValor cv = (CampoValor) modalidade;
            int id_modalidade = Integer.parseInt(cv.getId());
            return comum.Funcao.modalidadeExigeContrato(acesso.getConexao(), id_modalidade);
        } else {
            return false;
        }
    }

    /** Verifica se a licitação pertence à modalidade e se existe.
     * @return Se existe e consta na modalidade informada.
     */
    private boolean isLicitacaoExiste()
    {
        String id_processo = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
        // Assumes a modalidade is selected. A null selection raises an exception.
        String id_modalidade = ((CampoValor) txtModalidade.getSelectedItem()).getId();

        String sql = "select count(*) from LICITACAO_PROCESSO where ID_PROCESSO = " + Util.quotarStr(id_processo) + " and ID_MODALIDADE = " + id_modalidade + " and ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // count(*) always returns exactly one row, so next() is not checked.
        qry.next();

        return qry.getInt(1) != 0;
    }

    /** Verifica se há filiais de um mesmo fornecedor na mesma RCMS.
     *
     * @return Se não há filiais na mesma RCMS.
     */
    private boolean fornecedoresSemFiliaisNaMesmaRcms()
    {
        try {
            Connection c = acesso.getConexao();
            Conjunto conjunto = new Conjunto();
            boolean out = true;

            // Cria conjunto para verificar se há fornecedores com mais de um código (granularidade como a empresa) em uma RCMS.
            for (Fornecedor f : fornecedores) {
                conjunto.addElemento(""+f.getId_fornecedor());
            }

            if (conjunto.size() != 0) {
                // The first 8 digits of a CNPJ identify the company, so two suppliers with the
                // same root are filiais. Only pessoa jurídica (ID_TIPO 1) is grouped. For example,
                // two suppliers whose CNPJs start 12345678 give a count of 2.
                String sql = "select count(1), substring(CPF_CNPJ from 1 for 8) as CNPJ from FORNECEDOR F\n"
                        + "where F.ID_TIPO = 1 /* pessoa jurídica */ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "and F.ID_FORNECEDOR in " + conjunto + "\n"
                        + "group by substring(CPF_CNPJ from 1 for 8)";

                ResultSet rs = c.createStatement().executeQuery(sql);

                while (rs.next()) {
                    // Keeps reading after a hit, so the alert can show once for each company with
                    // filiais.
                    if (rs.getInt(1) > 1) {
                        Util.mensagemAlerta("Há filiais na mesma RCMS!");
                        out = false;
                    }
                }
                rs.getStatement().close();

            }
            // Any filial found revokes purchase authorization through inconsistencia.
            if (!out)
                inconsistenciaFornecedores(c);

            return out;
        } catch (SQLException ex) {
            Util.erro("Falha ao validar fornecedores.", ex);
        }

        // A database failure is treated the same as finding filiais.
        return false;
    }

    /** Verifica se existe algum fornecedor penalizado cuja penalidade é de bloqueio de empenho
     *
     * @return Se há inconsistência ou não entre a rcms e o fornecedor.
     */
    private boolean algumFornecedorPenalizado()
    {
        try {
            Connection c = acesso.getConexao();
            Conjunto conjunto = new Conjunto();
            boolean out = false;

            // Cria conjunto com os fornecedores da RCMS.
            for (Fornecedor f : fornecedores) {
                conjunto.addElemento(""+f.getId_fornecedor());
            }

            // With no suppliers there is nothing to check, and no query runs.
            if (conjunto.size() == 0)
                return false;

            // Only penalties that block empenho and are still in force on the RCMS date are
            // listed. Ordering by supplier id keeps each supplier's motivos together for the
            // grouping below.
            String sql = "select P.MOTIVO, F.NOME, F.ID_FORNECEDOR from FORNECEDOR F\n"
                       + "inner join FORNECEDOR_PENALIDADE P on P.ID_FORNECEDOR = F.ID_FORNECEDOR and \tP.ID_ORGAO = F.ID_ORGAO\n"
                       + "where F.ID_FORNECEDOR in "+conjunto+" and P.DT_VENCIMENTO >= " + Util.parseSqlDate(txtData.getText()) + " and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.BLOQUEIO_EMPENHO = 'S'\n"
                       + "order by 3, 2";

            StringBuilder sb = new StringBuilder();
            Integer last = null;
            ResultSet rs = c.createStatement().executeQuery(sql);

            while (rs.next()) {
                int id = rs.getInt(3);
                String nome = rs.getString(2);
                String motivo = rs.getString(1);

                // The supplier header is written once, when the id changes. This works only
                // because rows are ordered by id.
                if (last == null || !last.equals(id)) {
                    sb.append("* ").append(id).append(" - ").append(nome).append(":\n");
                    last = id;
                }

                sb.append("    - ").append(motivo).append("\n");
            } rs.getStatement().close();

            // Any listed penalty makes the result true and revokes authorization.
            if (sb.length() != 0) {
                out = true;
                Util.mensagemAlerta("O(s) fornecedor(es) abaixo está(ão) penalizado(s):\n\n" + sb);
            }

            if (out)
                inconsistenciaFornecedores(c);

            return out;
        } catch (SQLException ex) {
            Util.erro("Falha ao validar penalidades dos fornecedores.", ex);
        }

        // A database failure returns false here, that is, no supplier counts as penalized.
        return false;
    }

    private void inconsistencia(Connection c) throws SQLException
    {
        // In edicaoSomente mode nothing is changed, neither the database nor the checkbox.
        if (!edicaoSomente) {
            // A new RCMS has no row yet, so only the checkbox is cleared. A saved RCMS is updated
            // and committed at once, independent of the form's own save.
            if (!isInsercao()) {
                String sql = "update RCMS set AUTORIZADO_COMPRA = 'N' where ID_RCMS = " + id_rcms + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;

                Statement s = c.createStatement();

                try {
                    s.executeUpdate(sql);
                    c.commit();
                } finally {
                    s.close();
                }
            }

            chkAutorizado.setSelected(false);
        }
    }

    private void inconsistenciaFornecedores(Connection c) throws SQLException
    {
        inconsistencia(c);
        // The alert is shown even in edicaoSomente mode, when authorization is left as is.
        Util.mensagemAlerta("A RCMS não será autorizada para compra enquanto houver inconsistência(s) no(s) fornecedore(s).");
    }

    private void preencherVeiculos()
    {
        String sql = "select V.PLACA, V.NOME from FROTA_VEICULO V\n"
                   + "inner join FROTA_VEICULO_SETOR S on S.ID_VEICULO_SETOR = V.ID_SETOR\n"
                   + "left join CONTABIL_UNIDADE U on U.ID_UNIDADE_FROTA = S.ID_UNIDADE\n"
                   + "where V.ID_ORGAO = " + Util.quotarStr(id_orgao);

        // Filters by unit only when one is set. Otherwise every vehicle of the órgão is listed.
        if(id_unidade != null && !id_unidade.isEmpty()) {
            sql += " and U.ID_UNIDADE = "+Util.quotarStr(id_unidade);
        }

        sql += "\norder by V.PLACA";
        Vector v = acesso.getVector(sql);

        txtPlaca.removeAllItems();
        // The empty first entry allows choosing no plate.
        txtPlaca.addItem("");

        for (Object[] row : (Vector<Object[]>)v) {
            // Each entry is shown as "PLACA - NOME".
            txtPlaca.addItem(row[0] + " - " + row[1]);
        }
    }

    @Override
    protected boolean salvar() {
        boolean out = true;
        boolean ficha_alterada = false;
        if (usarFichaDespesa && !isInsercao()) {
            // verifica se a ficha foi alterada
            String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
            Vector<Object[]> e = acesso.getVector("select ID_FICHA from RCMS where ID_RCMS=" + chaveRcms[0] + " and ID_ORGAO=" + chaveRcms[2] + " and ID_EXERCICIO=" + chaveRcms[1]);
            String ficha_cadastrada = Util.extrairStr(e.get(0)[0]);

            if (!ficha_cadastrada.equals(id_ficha)) {
                ficha_alterada = true;
            }
        }
        if (!chkCotacaoProcesso.isSelected()) { //RN nao permitir ficha cuja soma de RCMS+saldo+RCMS atual seja menor que zero
            if (txtFicha.isVisible() && usarFichaDespesa) {
                if ((getSaldoFicha() - ((!isInsercao() && !ficha_alterada) ? 0 : getVlRcms()) < 0) || (getSaldoFicha() < 0)) {
                    Util.mensagemAlerta("Saldo da ficha insuficiente para salvar a requisição!");
                    return false;
                }
            }
        }
        calcularSaldo();
        boolean convenioObrigatorio = false;
        boolean exigeModalidade;
        boolean contratoDigitado = (Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().length() != 0);
        String convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim();
        String contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        String id_contrato_licitacao = buscarContratoLicitacao();

        if (!Util.isDate(txtData.getText())) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma data válida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isDataValida()) {
            out = false;
        } else if (bloquearRcmsDataOf && isDataCompraMenor()) {
            out = false;
        } else if (txtModalidade.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma modalidade!");
            out = false;
        } else if ((exigeModalidade = exigirModalidade()) && Util.desmascarar("/", txtLicitacao.getText()).trim().length() == 0) {
            Util.mensagemAlerta("Digite uma licitação!");
            out = false;
        } else if (usarFichaDespesa && (exigeModalidade && !isLicitacaoExiste())) {
            Util.mensagemAlerta("A licitação digitada não está cadastrada!");
            out = false;
        } else if (exigeModalidade && txtProcesso.getText().trim().length() == 0) {
            Util.mensagemAlerta("Digite um processo!");
            out = false;
        } else if (txtProcesso.getText().trim().length() != 0 && !((CampoValor) txtModalidade.getSelectedItem()).getId().equals("5") && verificaProcesso()) {
            Util.mensagemAlerta("Processo inválido!");
            return false;
        } else if (usarFichaDespesa && txtFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma ficha de despesa para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (usarFichaDespesa && txtSubelemento.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma subelemento para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!usarFichaDespesa && convenio.length() != 0 && !isConvenioExiste()) {
            JOptionPane.showMessageDialog(this, "Convênio digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (usarFichaDespesa && convenio.isEmpty() && isFichaConvenio()) {
            Util.mensagemAlerta("Ficha de convênio sem vínculo no cadastro! Contate o setor de convênios.");
            out = false;
        } else if ((!convenio.isEmpty() && !ult_convenio.equals(convenio)) && !isConvenioAtivo()) {
            Util.mensagemAlerta("O convênio da ficha não está ativo. Contate o setor de convênios.");
            out = false;
        } else if ((!convenio.isEmpty() && !ult_convenio.equals(convenio)) && !convenioVigente()) {
            Util.mensagemAlerta("O convênio da ficha não está vigente. Contate o setor de convênios.");
            out = false;
        } else if (contratoDigitado && !isContratoExiste()) {
            JOptionPane.showMessageDialog(this, "Contrato digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (verificarSaldoContrato && (contratoDigitado && !Funcao.isContratoNaoVencido(acesso,
                Util.parseBrStrToDate(txtData.getText()),
                Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim(), id_orgao))) {
            JOptionPane.showMessageDialog(this, "Contrato digitado está vencido! Verifique se não há aditamentos!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtTipo.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar um tipo para a RCMS!");
            out = false;
        } else if (chkCotacaoProcesso.isSelected() && !Util.isDate(txtDataCotacao.getText())) {
            Util.mensagemAlerta("É necessário informar a data de cotação!");
            out = false;
        } else if (txtRequerente.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar o requerente para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtRequerente.getText().length() < 10) {
            JOptionPane.showMessageDialog(this, "O requerente digitado deve ter mais caracteres!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!bloquearPrazo && (txtPrazo.getSelectedItem() == null || (!(txtPrazo.getSelectedItem() instanceof CampoValor) && txtPrazo.getSelectedItem().toString().length() == 0))) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um prazo para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtCodDestino.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um destino para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (getIdEstoque() == -1) {
            Util.mensagemAlerta("O usuário não está vinculado a um estoque.");
            out = false;
        } else if (usarFichaDespesa && (convenioObrigatorio = isConvenioObrigatorio()) && convenio.length() == 0) {
            Util.mensagemAlerta("Recurso da ficha exige cadastro de convênio ou fornecedor de terceiro setor. Contate a divisão de orçamento.");
            out = false;
        } //Verifica se o convênio informado é vinculado ao recurso da ficha selecionado
        else if (usarFichaDespesa && convenioObrigatorio && !isConvenioDaFicha()) {
            Util.mensagemAlerta("O convênio digitado não pertence a ficha selecionada!");
            out = false;
        } else if (isModalidadeContrato() && contrato.length() == 0) {
            Util.mensagemAlerta("A modalidade selecionada exige contrato!");
            out = false;
        } else if (usarFichaDespesa && !chkCotacaoProcesso.isSelected() && (!contratoDigitado && isFichaExigeContrato())) {
            Util.mensagemAlerta("A ficha selecionada exige um contrato!");
            out = false;
        } else if (txtJustificativa.isVisible() && (habilitarJustificativaCompra && txtJustificativa.getText().trim().length() == 0)) {
            Util.mensagemAlerta("É necessário digitar a justificativa!");
            out = false;
        } else if (!fornecedoresValidosFicha()) {
            out = false;
        } else if (verificarDadosProcesso && !((CampoValor) txtModalidade.getSelectedItem()).getValor().equals("DISPENSA DE LICITAÇÃO") && (!verificarAta() || !verificarLicitacao() || !isAtaVencida())) {
            out = false;
        } else if (contratoDigitado && !fornecedoresContratoValido(contrato)) {
            out = false;
        } else if (contratoDigitado && !verificarPrazoContrato(contrato)) {
            out = false;
        } else if (contratoDigitado && valorItensContratoNaoConfere()) {
            out = false;
        } else if (!fornecedoresSemFiliaisNaMesmaRcms()) {
            out = false;
        } else if (!chkMemorialDescritivo.isSelected() && getVlRcms() >= 80000 && (contrato.length() == 0
                && (usarFichaDespesa && ((getSubelemento().substring(4, 6)).equals("30") || (getSubelemento().substring(4, 6)).equals("32") || (getSubelemento().substring(4, 6)).equals("35") || (getSubelemento().substring(4, 6)).equals("36") || (getSubelemento().substring(4, 6)).equals("37") || (getSubelemento().substring(4, 6)).equals("38") || (getSubelemento().substring(4, 6)).equals("39") || (getSubelemento().substring(4, 6)).equals("49") || (getSubelemento().substring(4, 6)).equals("51") || (getSubelemento().substring(4, 6)).equals("52"))))) {
            if (!verificarSaldoContrato) {
                if (chkCotacaoProcesso.isSelected() ? true : Util.confirmado("O valor da RCMS exige número de contrato. Deseja continuar?")) {
                    out = true;
                }
            } else {
                if (!chkCotacaoProcesso.isSelected() && !chkMemorialDescritivo.isSelected() && (new Integer(((CampoValor) txtModalidade.getSelectedItem()).getId()).intValue() == 5 || new Integer(((CampoValor) txtModalidade.getSelectedItem()).getId()).intValue() == 6)) {
                    Util.mensagemAlerta("O valor da RCMS exige um contrato.");
                    out = false;
                }
            }
        } else if (contrato.length() == 0 && usarFichaDespesa && (getSubelemento().equals("33903910") || getSubelemento().equals("33903969") || getSubelemento().equals("33903616") || getSubelemento().equals("33903615"))) {
            if (!Util.confirmado("Número do contrato não digitado. Confirma?")) {
                out = false;
            }
        } else if (!chkCotacaoProcesso.isSelected() && (usarFichaDespesa && isFichaSemSaldo())) {
            try {
                inconsistencia(acesso.getConexao());
                Util.mensagemAlerta("Saldo da ficha insuficiente! Outro usuário usou o saldo antes de você salvar a RCMS.");
                out = false;
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        } else if (!todosMateriaisPertencemAoSubelemento()) {
            out = false;
        } else if (usarFichaDespesa && !fornecedores.isEmpty() && !Funcao.isModalidadeCorreta(acesso, getElementoDaFicha(), getDespesaDaFicha(), Integer.parseInt(((CampoValor) txtModalidade.getSelectedItem()).getId()), getFornecedorSeForUnico(), Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()), Util.desmascarar(txtContrato.getMask(), txtContrato.getText()), id_orgao)) {
            out = false;
        } else if (!isInsercao() && !isFornecedorPertenceContratoLicitacao()) {
            out = false;
        } else if (!isInsercao() && !isFornecedorPertenceContratoDispensa()) {
            out = false;
        } else if (verificarSaldoContrato && (!saldoContrato() && (!verificarLicitacaoTaxa() && !verificarLicitacaoTabelaDesconto()))) {
            Util.mensagemAlerta("O total requisitado ultrapassa o valor total do contrato.\nVerifique com a divisão de compras se existe aditivo para o contrato!");
            out = false;
        } else if ((verificarSaldoContrato && !saldoConvenio())) {
            Util.mensagemAlerta("O total requisitado ultrapassa o valor total do convênio.\nVerifique com a Divisão de Gestão Orçamentária se existem aditamentos para o convênio");
            if (!administrador) {
                out = false;
            }
        } else if (usarFichaDespesa && (!tipoContratoDespesa())) {
            Util.mensagemAlerta("A ficha informada não é compatível com a contratação informada no contrato.\nVerifique na divisão de compras se a contratação informada é válida.");
            out = false;
        } else if (verificarLicitaContrato && (!id_contrato_licitacao.isEmpty() && Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty())) {
            Util.mensagemAlerta("Foi informado o número da licitação, mas não o número do contrato. Contrato: "+Util.mascarar("####/####-########", id_contrato_licitacao));
            out = false;
        } else if (!verificarItensProcesso()) {
            out = false;
        } else if (algumFornecedorPenalizado()) {
            out = false;
        } else if (isProcessoDispensa()) {
            Util.mensagemAlerta("O processo digitado é de Dispensa de Licitação e não pode ser usado diretamente.");
            out = false;
        } else if (!verificarFrota()) {
            out = false;
        } else if ((usarFichaDespesa && !isFornecedorFichaGastoFixo())) {
            Util.mensagemAlerta("A ficha exige que o fornecedor esteja marcado como gasto fixo");
            out = false;
        } else if (!txtCodFicha.getText().equals("") && isFichaTerceiroSetor() && !isFornecedorTerceiroSetor()) {
            Util.mensagemAlerta("Essa ficha precisa de um fornecedor do terceiro setor!");
            out = false;
        } else if (usarFichaDespesa && !isRecursoConvenio(false, true)) {
            out = false;
        } else if (usarFichaDespesa && !verificaFichaConvenio()) {
            out = false;
        } //Valida vínculo do veículo
        else if (txtPlaca.isVisible() && getSubelemento() != null && (getSubelemento().equals("33903969002") && (txtPlaca.getSelectedItem() == null || txtPlaca.getSelectedItem() == ""))) {
            Util.mensagemAlerta("É necessário selecionar um veículo");
            out = false;
        } else if (validarFinalidadeFundeb && comboFinalidade.getSelectedIndex() == -1 && verificaFundeb()) {
            Util.mensagemAlerta("Selecione uma finalidade Fundeb!");
            out = false;
        } else if (validarReserva && (mensagemReserva() && !validaReserva())) {
            out = false;
        } else if (btnDadosFiscalizacao.isVisible() && (dlgDadosFiscalizacao == null || (dlgDadosFiscalizacao != null && !dlgDadosFiscalizacao.isFormValid()))) {
            if (dlgDadosFiscalizacao == null) {
                Util.mensagemAlerta("Preencha os dados da fiscalização");
            }
            out = false;
        } else if (btnFormularioOBras.isVisible()
                && tentando_salvar
                && (dlgDadosFormularioObras == null || (dlgDadosFormularioObras != null && !dlgDadosFormularioObras.isFormValid()) || !salvarDadosFormularioObras())) {
            if (dlgDadosFormularioObras == null) {
                Util.mensagemAlerta("Preencha os dados do formulario de obras");
            }
            out = false;
        } else if (usarFichaDespesa && (out && isFichaAtiva())) {
            Util.mensagemAlerta("A ficha não está ativa, contate a divisão de orçamento");
            out = false;
        } else if (usarFichaDespesa && (out && isRecursoAtivo())) {
            Util.mensagemAlerta("O Recurso da ficha não está ativo, contate a divisão de orçamento");
            out = false;

        } else {
            // VALIDACAO DE RESPONSAVEL PELAS COTACOES
            if (exigirDadosResponsavelCotacao && possuiCotacoes()
                    && (Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()
                    && Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()
                    && Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().isEmpty()
                    && txtProcesso.getText().trim().isEmpty())
                    && (nome_responsavel_cotacao == null || nome_responsavel_cotacao.trim().isEmpty()
                    || cpf_responsavel_cotacao == null || cpf_responsavel_cotacao.trim().isEmpty())) {
                Util.mensagemAlerta("É necessário preencher os dados do responsável pela cotação");

                if (!btnResponsavelCotacao.isVisible()) {
                    btnResponsavelCotacao.setVisible(true);
                }

                return false;
            }

            // Verifica saldo da ata e do contrato
            if (((Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty())
                    && (Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() || naoVerificarAta))
                    || chkServico.isSelected()
                    || (!materiaisUltrapassamSaldo() || material_estourado.isEmpty())) {

                try {

                    // Verifica se os materiais da requisicao estao registrados na ata tambem
                    if (!naoVerificarAta && !(itens.verificaItensAta(getTransacao() != null && !getTransacao().isClosed() ? getTransacao() : acesso.novaTransacao())) && (!verificarLicitacaoTaxa() || verificarItemAtaTaxa()) && !verificarLicitacaoTabelaDesconto()) {
                        Util.mensagemAlerta("Os itens inclusos nessa RCMS não pertencem a ata, verifique!");
                        out = false;
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            } else {
                Util.mensagemAlerta(
                        (!Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()
                        ? "O Contrato " + Util.mascarar("####/####", Util.desmascarar(txtContrato.getMask(), txtContrato.getText()))
                        : "A Ata " + txtAta.getText().trim())
                        + " não tem saldo suficiente para completar a requisição.\n"
                        + "Material: " + ((material_estourado.length() == 7) ? Util.mascarar("###.####", material_estourado) : material_estourado) + "\n"
                        + "Saldo: " + Util.parseSqlToBrFloat((saldo_restante_material < 0.00 ? 0.00 : saldo_restante_material))
                );

                out = false;
            }
        }
        if (out) {
            if (usarFichaDespesa) {
                if (validarAdiantamento && !verificaAdiantamento()) {
                    return false;
                } else if (validarAdiantamento && (chkAdiantamento.isSelected() && !fornecedores.isEmpty() && !isPessoaFisica(false))) {
                    Util.mensagemAlerta("Foi selecionado fornecedor Pessoa Juridica e marcada a opção de adiantamento,\nde acordo com a Lei de Adiantamentos, somente poderá ser concedido adiantamento a Pessoa\nFísica, favor verificar.");
                    out = false;
                } else if (validarAdiantamento && (isDespesaVpd() && !fornecedores.isEmpty() && !isPessoaFisica(false))) {
                    Util.mensagemAlerta("Foi selecionado fornecedor Pessoa Juridica e o subelemento selecionado é de uso exclusivo para adiantamento,\nde acordo com a Lei de Adiantamentos, somente poderá ser concedido adiantamento a Pessoa\nFísica, favor verificar.");
                    out = false;
                } else if (validarAdiantamento && isAdiantamentoInvalido()) {
                    out = false;
                }
            }

            Connection c = acesso.getConexao();
            // Verifica se o processo de licitação esta marcado como "Justificativa de Dispensa"
            String sql_dispensa = "select p.dispensa_justificativa from licitacao_processo p"
                    + " where p.processo="
                    + Util.quotarStr(txtProcesso.getText().trim())
                    + " and p.id_modalidade=" + id_modalidade
                    + " and p.id_exercicio=" + getExercicioProcesso(txtProcesso.getText().trim(), id_modalidade, id_orgao)
                    + " and p.id_orgao=" + Util.quotarStr(id_orgao);
            boolean justificativa_dispensa = false;

            if (!txtProcesso.getText().trim().isEmpty()) {

                try {
                    ResultSet justificativa = c.createStatement().executeQuery(sql_dispensa);

                    if (justificativa.next() && justificativa.getString(1) != null && justificativa.getString(1).equals("S")) {
                        justificativa_dispensa = true;
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            if (!justificativa_dispensa && !chkCotacaoProcesso.isSelected()) {

                if (limiteDispensaSubelemento) {
                    if (verificarLimiteDispensa()) {
                        out = false;
                    }
                }

                if (limiteFornecedor) {
                    String subelemento = (getSubelemento() != null ? getSubelemento().substring(0, 6) : "");
                    boolean mostrar_msg = (tentando_salvar || clicou_outra_aba);

                    if (autorizaDispensaLicitacao) {
                        mostrar_msg = false;
                    }

                    if (chkCotacaoProcesso.isSelected()) {
                        mostrar_msg = false;
                    }

                    if ("449051".equals(subelemento)) {
                        if (verificarFornecedorEngenharia(mostrar_msg)) {
                            if (!autorizaDispensaLicitacao) {
                                out = false;
                            } else {
                                setBloqueado(true, tentando_salvar);
                            }
                        }
                    } else {

                        if (verificarLimiteFornecedor(mostrar_msg)) {
                            if (!autorizaDispensaLicitacao) {
                                out = false;
                            } else {
                                setBloqueado(true, tentando_salvar);
                            }
                        }
                    }
                }
            }
        }
        podeSalvar = out;
        return out;
    }
    /**
     * Returns 0 when no process matches the number, modality and organ.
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

    /**
     * Returns true when a typed material quantity exceeds the balance left in the process, ata or
     * contract. In that case material_estourado holds the material code, or the description when
     * the item has no code, and saldo_restante_material holds the balance found.
     */
    public boolean materiaisUltrapassamSaldo() {
        List<String[]> materiais = itens.getMateriaisTabela();
        // A requisition with no items cannot overflow any balance, so no query is run.
        if (materiais.isEmpty()) {
            return false;
        }
        boolean temLotes = temLotes(txtProcesso.getText().trim(), id_modalidade);
        // An empty unmasked contract or ata becomes null, which drives the choice between the ata
        // query and the contract query.
        String contrato = !Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty() ? Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim() : null;
        String ata = !Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() ? Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim() : null;
        // Only the first 8 characters of the unmasked contract are used, matching the
        // SUBSTRING(... FROM 1 FOR 8) comparisons. A contract shorter than 8 characters throws
        // StringIndexOutOfBoundsException.
        if (contrato != null) {
            contrato = contrato.substring(0, 8);
        }
        // This local id_modalidade hides the field of the same name. The queries below use the
        // modality selected in the combo, while temLotes used the field.
        int id_modalidade = Util.extrairInteiro(((CampoValor) txtModalidade.getSelectedItem()).getCampo());

        // The contract join is added only when a contract is typed. With no contract, the later
        // filter on CO.ID_CONTRATO has no CO to refer to in the modality 7 query.
        String joinContrato = contrato != null ? "    INNER JOIN CONTABIL_CONTRATO CO ON SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "\n"
                + "         AND CO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "         AND CO.ID_ORGAO = F.ID_ORGAO \n" : "";
        
        // The used quantity under an ata is the purchased quantity, with items of negative unit
        // value subtracted, plus the quantity requested in open, not-yet-purchased requisitions.
        // The current requisition is excluded when editing, so its own items are not counted
        // twice.
        String sqlQtdUtilizadaAta = "((SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
                    + "      FROM COMPRA_ITEM CI \n"
                    + "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                    + "              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                    + "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "              AND (CI.ID_MATERIAL = LPI.ID_MATERIAL)) \n"
                    + "          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                    + "             AND E.ID_ORGAO = C.ID_ORGAO \n"
                    + "             AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "             AND E.TIPO_DESPESA = 'EOA' \n"
                    + "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                    + "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                    + "          AND C.ID_COMPRA > 0 \n"
                    + "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n"
                    + "          AND E.ID_REGEMPENHO IS NULL \n"
                    + "          AND A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + ") \n"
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
                    + "                                    and (select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS "
                    + "                                 and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0"
                    + "                                     AND RI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL \n"
                    + (!isInsercao() ? "                                     AND R.ID_RCMS <> " + getId_rcms() : "") + "\n"
                    + "                                     AND R.BAIXA = 'N'), 0)) AS QTD_REQUISITADA \n"
                    + "       FROM LICITACAO_PROCESSO LP \n"
                    + "       WHERE LP.PROCESSO = A.ID_PROCESSO \n"
                    + "           AND LP.ID_ORGAO = A.ID_ORGAO))";
        
        String sqlQtdeJaComprado;
        
        // With an ata, the used quantity counts purchases under that ata. Without one, it counts
        // purchases under the contract that have no EOA commitment, plus open requisitions of the
        // same contract, leaving this requisition out.
        if (ata != null) {             
            sqlQtdeJaComprado = "(SELECT SUM(CI.QUANTIDADE) \n"
                        + "FROM COMPRA_ITEM CI \n"
                        + "    INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                        + "        AND CI.ID_ORGAO = C.ID_ORGAO \n"
                        + "        AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "        AND CI.ID_MATERIAL = M.ID_MATERIAL) \n"
                        + "WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                        + "    AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                        + "    AND CI.VALOR > 0 \n "
                        + "AND A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + ") \n";
        } else {
            sqlQtdeJaComprado = "(COALESCE((SELECT SUM(CI.QUANTIDADE) \n"
                    + "            FROM COMPRA_ITEM CI "
                    + "                INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                    + "                    AND CI.ID_ORGAO = C.ID_ORGAO \n"
                    + "                    AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "                    AND (CI.ID_MATERIAL = PI.ID_MATERIAL)) \n"
                    + "                LEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS\n"
                    + "\t\t           AND R.ID_ORGAO = C.ID_ORGAO \n"
                    + "\t\t           AND R.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "                LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA \n"
                    + "                    AND E.ID_ORGAO = C.ID_ORGAO \n"
                    + "                    AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "                    AND E.TIPO_DESPESA = 'EOA' \n"
                    + "            WHERE SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(C.ID_CONTRATO FROM 1 FOR 8) \n"
                    + "                AND CO.ID_ORGAO = C.ID_ORGAO \n"
                    + "                AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                    + "                AND CI.VALOR > 0 \n"
                    + "                AND C.ID_COMPRA > 0 \n"
                    + "                AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "\n"
                    + "                AND E.ID_REGEMPENHO IS NULL), 0)\n"
                    + "+ COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                    + "        FROM RCMS R \n"
                    + "            INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n"
                    + "                AND RI.ID_ORGAO = R.ID_ORGAO \n"
                    + "                AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                    + "        WHERE SUBSTRING(R.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) \n"
                    + "            AND R.ID_ORGAO = CO.ID_ORGAO \n"
                    + "            AND R.EXCLUIDA = 'N' \n"
                    + "            and (select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS \n"
                    + "            and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0\n"
                    + "            AND (RI.ID_MATERIAL = " + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL) \n"
                    + "            AND R.ID_RCMS <> " + getId_rcms() + "\n"
                    + "            AND R.BAIXA = 'N'),0 ))";
        }
        
        
        // Modality 7 prices come from the negotiation rows with STATUS 3. The other modalities use
        // the winning cotation, VENCEDOR 2, and require a contract. In both cases the original
        // quantity is the contract quantity, or the item quantity when there is none, plus the
        // summed contract amendments. Rows are sorted by column 4, the description, and then by
        // the original quantity.
        String sql = (id_modalidade == 7
                  ? "SELECT DISTINCT (COALESCE(" + (temLotes ? "LPL" : "PI") + ".QUANTIDADE_CONTRATO," + (temLotes ? "LPL" : "PI") + ".QUANTIDADE) "+
                    "+ COALESCE((SELECT SUM(A.QTD_ADITIVADA) \n"+
                    "                                 FROM CONTABIL_CONTRATO_ADITIVOS A\n"+
                    "                                 WHERE SUBSTRING(A.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8)\n"+
                    "                                     AND A.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM\n"+
                    "                                     AND A.ID_ORGAO = CO.ID_ORGAO\n"+
                    "                                     AND A.ID_EXERCICIO = PI.ID_EXERCICIO\n"+
                    "                                     AND A.ID_PROCESSO = PI.ID_PROCESSO\n"+
                    "                                     AND A.ID_MODALIDADE = PI.ID_MODALIDADE), 0)) AS QTD_ORIGINAL, " +sqlQtdeJaComprado+" AS QTD_UTILIZADA, \n"
                    + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN PI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                    + "     LPN.VALOR_UNITARIO AS VL_UNITARIO, F.NOME, LC.ID_FORNECEDOR, \n"
                    + "     CASE WHEN PI.ID_MATERIAL IS NOT NULL THEN M.UNIDADE ELSE PI.UNIDADE END AS UNIDADE, \n"
                    + "     pi.id_processo_item, PI.ORDEM \n"
                    + "FROM LICITACAO_PROCESSO LP \n"
                    + "INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                    + "    AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                    + "    AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                    + "    AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                    + "INNER JOIN LICITACAO_PROCESSO_ITEM PI ON PI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                    + (temLotes ? "INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM \n" : "")
                    + "INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON lpn.id_processo_item = pi.id_processo_item \n"
                    + "                    AND LPN.ID_fORNECEDOR = LC.ID_FORNECEDOR \n"
                    + "LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = " + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL \n"
                    + "INNER JOIN FORNECEDOR F ON lpn.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                    + "    AND lpn.ID_ORGAO = F.ID_ORGAO \n"
                    + joinContrato
                    + "\nWHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                    + "    AND LPN.STATUS = 3 \n"
                    + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao)
                  : "SELECT DISTINCT COALESCE(" + (temLotes ? "LPL" : "PI") + ".QUANTIDADE_CONTRATO," + (temLotes ? "LPL" : "PI") + ".QUANTIDADE) "+
                    " + COALESCE((SELECT SUM(A.QTD_ADITIVADA) \n"+
                    "                                 FROM CONTABIL_CONTRATO_ADITIVOS A\n"+
                    "                                 WHERE SUBSTRING(A.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8)\n"+
                    "                                     AND A.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM\n"+
                    "                                     AND A.ID_ORGAO = CO.ID_ORGAO\n"+
                    "                                     AND A.ID_EXERCICIO = PI.ID_EXERCICIO\n"+
                    "                                     AND A.ID_PROCESSO = PI.ID_PROCESSO\n"+
                    "                                     AND A.ID_MODALIDADE = PI.ID_MODALIDADE), 0) AS QTD_ORIGINAL, " +sqlQtdeJaComprado+" AS QTD_UTILIZADA, \n"
                    + "(COALESCE((SELECT SUM(CI.QUANTIDADE) \n"
                    + "            FROM COMPRA_ITEM CI \n"
                    + "                INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                    + "                    AND CI.ID_ORGAO = C.ID_ORGAO \n"
                    + "                    AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "                    AND CI.ID_MATERIAL = PI.ID_MATERIAL) \n"
                    + "            WHERE SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(C.ID_CONTRATO FROM 1 FOR 8) \n"
                    + "                AND CO.ID_ORGAO = C.ID_ORGAO \n"
                    + "                AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                    + "                AND CI.VALOR > 0 \n"
                    + "                AND C.ID_COMPRA > 0 \n"
                    + "                AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "), 0)) AS QTD_COMPRADA, \n"
                    + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN PI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                    + (temLotes ? "LPL" : "LC") + ".VL_UNITARIO, F.NOME, LC.ID_FORNECEDOR, CASE WHEN PI.ID_MATERIAL IS NOT NULL THEN M.UNIDADE ELSE PI.UNIDADE END AS UNIDADE, \n"
                    + "     PI.ID_PROCESSO_ITEM, PI.ORDEM \n"
                    + "FROM LICITACAO_PROCESSO LP \n"
                    + "INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                    + "    AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                    + "    AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                    + "    AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                    + "INNER JOIN LICITACAO_PROCESSO_ITEM PI ON PI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                    + (temLotes ? "INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM \n" : "")
                    + "LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = " + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL \n"
                    + "INNER JOIN CONTABIL_CONTRATO CO ON CO.ID_PROCESSO = LP.PROCESSO \n"
                    + "    AND CO.ID_ORGAO = LP.ID_ORGAO \n"
                    + "    AND CO.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                    + "INNER JOIN FORNECEDOR F ON CO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                    + "    AND CO.ID_ORGAO = F.ID_ORGAO \n"
                    + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                    + "    AND LC.VENCEDOR = 2 \n"
                    + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao))
                + "\n    AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) 
                + "    ORDER BY 4,1";
        
        // An ata replaces the contract query. The ata query keeps only the first entry in
        // fornecedores, so that list must not be empty when an ata is set.
        if (ata != null) {
            if (id_modalidade == 7) {
                sql = " SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL, \n"
                        + sqlQtdUtilizadaAta + " AS QTD_UTILIZADA, \n"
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
                        + "    AND F.ID_FORNECEDOR = " + fornecedores.get(0).getId_fornecedor() + "\n"
                        + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\n" + "ORDER BY 4, 1";
            } else {
                sql = "SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL,\n"
                        + sqlQtdUtilizadaAta + " AS QTD_UTILIZADA, \n"
                        + "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                        + "ARI.VALOR AS VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n"
                        + "FROM LICITACAO_PROCESSO LP \n"
                        + "    INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                        + "        AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                        + "        AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                        + "        AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                        + "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                        + "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                        + "        AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                        + "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                        + "        AND ARI.VALOR = LC.VL_UNITARIO\n"
                        + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                        + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                        + "        AND LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "        AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                        + "            and lpi.quantidade = ari.quantidade\n"
                        + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                        + "    INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                        + "        AND a.ID_ORGAO = F.ID_ORGAO \n"
                        + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                        + "    AND LC.VENCEDOR = 2 \n"
                        + "    AND f.id_fornecedor = " + fornecedores.get(0).getId_fornecedor() + "\n"
                        + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "ORDER BY 4, 1";
            }
        }
        
                
        // A lot process with an ata overrides both queries above, taking quantities and prices
        // from the lot rows that match the ata items.
        if (ata != null && temLotes) {
            sql = "SELECT DISTINCT LPL.QUANTIDADE AS QTD_ORIGINAL, \n"
                    + sqlQtdUtilizadaAta + " AS QTD_UTILIZADA, LPL.ID_MATERIAL, \n"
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
                    + "    AND F.ID_FORNECEDOR = " + fornecedores.get(0).getId_fornecedor() + "\n"
                    + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "ORDER BY 4, 1";
        }

        boolean material_estourou = false;
        String material_anterior = "";
        String descricao_material_anterior = "";
        double qtd_restante_anterior = 0;
        material_estourado = "";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            // Once a material is flagged and the query has moved on to another material, no later
            // row can add balance to it, so the overflow is confirmed.
            if (material_estourou && !material_estourado.isEmpty() && !qry.getString("ID_MATERIAL").equals(material_estourado)) {
                return true;
            }
            for (String[] material : materiais) {
                String codigo_material = Util.desmascarar("###.####", material[0]).trim();
                boolean isMaterial = !codigo_material.trim().isEmpty();
                if (isMaterial && codigo_material.equals(qry.getString("ID_MATERIAL"))) {
                    // The carried balance is reset whenever the database row switches to a new
                    // material, so balances never leak between materials.
                    if (!material_anterior.equals(qry.getString("ID_MATERIAL"))) {
                        qtd_restante_anterior = 0;
                    }
                    double qtd_material = Util.parseBrStrToDouble(material[1]);
                    // The balance carried from the previous row of the same material is added, so
                    // a material split over several rows (lots or cotations) is checked against
                    // its running total. For example, 10 original + 3 carried - 4 used gives 9.
                    double qtd_restante = qry.getDouble("QTD_ORIGINAL") + qtd_restante_anterior - qry.getDouble("QTD_UTILIZADA");
                    String descricao_material = material[2].trim();
                    boolean continuar = false;

                    material_anterior = codigo_material;

                    // The remaining balance is compared by absolute value, so a negative balance
                    // of -5 still counts as a ceiling of 5 here. The material match is always true
                    // at this point, because material_anterior was just set to codigo_material.
                    boolean retornar = material_estourou && ((isMaterial && codigo_material.equals(material_anterior)) || (!isMaterial && descricao_material.equals(descricao_material_anterior))) && qtd_material > (qtd_restante > 0 ? qtd_restante : qtd_restante * -1);

                    if (((isMaterial && qry.getString("ID_MATERIAL").equals(codigo_material)) || (!isMaterial && qry.getString("DESCRICAO").equals(descricao_material))) && qtd_material > qtd_restante) {
                        descricao_material_anterior = descricao_material;
                        material_estourou = true;
                        material_estourado = qry.getString("ID_MATERIAL");
                        qtd_restante_anterior = qtd_restante;
                        // The method reports or looks ahead only when the balance is already
                        // negative or the order exceeds it. A positive balance smaller than the
                        // order only flags the material and carries the balance into the next row
                        // of the same material.
                        if ((qtd_restante < 0) || (qtd_restante - qtd_material < 0)) {
                            // Looks ahead at the next row: the same material may have more balance there
                            if (qry.next()) {
                                // The lookahead row only counts when it is the same material,
                                // matched by code, or by description when the typed row has no
                                // code.
                                if (((isMaterial && qry.getString("ID_MATERIAL").equals(material_anterior)) || (!isMaterial && qry.getString("DESCRICAO").equals(descricao_material_anterior)))) {
                                    double qtd_atual = qry.getDouble("QTD_ORIGINAL");
                                    // The lookahead adds the next row's QTD_ORIGINAL to the
                                    // shortfall carried over, without subtracting that row's
                                    // QTD_UTILIZADA. For example, 10 ordered against a carried
                                    // balance of -4 and a next row of 12 gives 12 + (-4) = 8, and
                                    // 8 - 10 < 0 reports an overflow with a balance of 8.
                                    double restante = qtd_atual + qtd_restante_anterior;
                                    if (restante - qtd_material < 0) {
                                        material_estourado = isMaterial ? codigo_material : descricao_material;
                                        saldo_restante_material = restante;
                                        return true;
                                    }

                                    // The lookahead has consumed a row, so the loop skips the rest
                                    // of the typed rows for this database row. The outer while
                                    // then resumes from the row after the lookahead.
                                    continuar = true;

                                    if (restante <= 0) {
                                        material_estourado = isMaterial ? codigo_material : descricao_material;
                                        saldo_restante_material = restante;
                                    }
                                    // When the lookahead row covers the order for the same
                                    // material, the flagged state is cleared so later rows do not
                                    // report it.
                                    if (material_estourado.equals(qry.getString("ID_MATERIAL"))) {
                                        material_estourou = false;
                                        material_estourado = "";
                                    }
                                    continue;
                                }
                                // When the next row is a different material, the current shortfall
                                // stands and its own remaining balance is reported.
                                material_estourado = isMaterial ? codigo_material : descricao_material;
                                saldo_restante_material = qtd_restante;
                                return true;
                            }
                            // When there is no next row, nothing can add balance, so the overflow
                            // is final.
                            material_estourado = isMaterial ? codigo_material : descricao_material;
                            saldo_restante_material = qtd_restante;
                            return true;
                        }
                    } else if (((isMaterial && !qry.getString("ID_MATERIAL").equals(codigo_material)) || (!isMaterial && !qry.getString("DESCRICAO").equals(descricao_material))) && (retornar || material_estourou) && qtd_restante <= 0) {
                        material_estourado = isMaterial ? codigo_material : descricao_material;
                        saldo_restante_material = qtd_restante_anterior;
                        return true;
                    } else {
                        // When the order fits, the flag is cleared and this row's balance becomes
                        // the carry for the next row of the same material.
                        descricao_material_anterior = "";
                        material_estourou = false;
                        qtd_restante_anterior = qtd_restante;

                    }
                }

            }

        }

        // Reaching the end with a material still flagged means its last balance was smaller than
        // the order.
        return material_estourou;
    }

    public double[] getQuantidadeMaterialAta(String id_material) {
        boolean temLotes = temLotes(txtProcesso.getText().trim(), id_modalidade);
        double[] valores = new double[2];
        String sql;

        //Atribui a ata a ser consultada
        String ata = (!(Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim()).isEmpty()) ? (Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim()) : null;
        if (ata != null) {
            //Modalidade selecionada
            int id_modalidade = Util.extrairInteiro(((CampoValor) txtModalidade.getSelectedItem()).getCampo());
            sql = "";

            //Vindo da licitacao com ata
            if (ata != null) {
                if (id_modalidade == 7) {
                    sql =
                            " SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL, \n" +
                                    "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n" +
                                    "ARI.VALOR AS VL_UNITARIO, F.NOME, \n" +
                                    "A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n" +
                                    "    FROM LICITACAO_PROCESSO LP \n" +
                                    "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n" +
                                    "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n" +
                                    "            AND A.ID_ORGAO = ARI.ID_ORGAO\n" +
                                    "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n" +
                                    "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n" +
                                    "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                    "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n" +
                                    "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n" +
                                    "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n" +
                                    "            AND ((LPI.CRITERIO != 1 AND LPI.CRITERIO != 2 AND LPI.COTA = 0) OR LPI.QUANTIDADE = ARI.QUANTIDADE)\n" +
                                    "        INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                                    "            AND LPN.ID_FORNECEDOR = a.ID_FORNECEDOR \n" +
                                    "            AND LPN.ID_ORGAO = lpi.ID_ORGAO \n" +
                                    "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n" +
                                    "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                                    "            AND a.ID_ORGAO = F.ID_ORGAO \n" +
                                    "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n" +
                                    "    AND LPN.STATUS = 3 \n" +
                                    "    AND F.ID_FORNECEDOR = " + fornecedores.get(0).getId_fornecedor() + "\n" +
                                    "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                                    "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n" +
                                    "ORDER BY 4, 1";
                } else {
                    sql =
                            "SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL,\n" +
                                    "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n" +
                                    "ARI.VALOR AS VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n" +
                                    "FROM LICITACAO_PROCESSO LP \n" +
                                    "    INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n" +
                                    "        AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n" +
                                    "        AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                    "        AND LC.ID_ORGAO = LP.ID_ORGAO \n" +
                                    "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n" +
                                    "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n" +
                                    "        AND A.ID_ORGAO = ARI.ID_ORGAO\n" +
                                    "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n" +
                                    "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n" +
                                    "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                    "        AND LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                                    "        AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n" +
                                    "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n" +
                                    "    INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                                    "        AND a.ID_ORGAO = F.ID_ORGAO \n" +
                                    "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n" +
                                    "    AND LC.VENCEDOR = 2 \n" +
                                    "    AND f.id_fornecedor = " + fornecedores.get(0).getId_fornecedor() + "\n" +
                                    "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                                    "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n" +
                                    "ORDER BY 4, 1";
                }
            }


            //Se estiver usando lotes
            if (ata != null && temLotes) {
                sql =
                        "SELECT DISTINCT LPL.QUANTIDADE AS QTD_ORIGINAL, \n" +
                                " LPL.ID_MATERIAL, \n" +
                                "CASE WHEN LPL.ID_MATERIAL IS NULL THEN LPL.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n" +
                                "LPL.VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n" +
                                "FROM LICITACAO_PROCESSO LP \n" +
                                "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n" +
                                "        AND A.ID_PROCESSO = LP.PROCESSO \n" +
                                "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO \n" +
                                "        AND A.ID_ORGAO = ARI.ID_ORGAO \n" +
                                "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO \n" +
                                "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n" +
                                "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n" +
                                "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n" +
                                "    INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                                "        AND LPL.ID_MATERIAL = ARI.ID_MATERIAL \n" +
                                "        AND LPL.QUANTIDADE = ARI.QUANTIDADE \n" +
                                "    INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                                "        AND LPN.ID_FORNECEDOR = A.ID_FORNECEDOR \n" +
                                "        AND LPN.ID_ORGAO = LPI.ID_ORGAO \n" +
                                "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPL.ID_MATERIAL \n" +
                                "    INNER JOIN FORNECEDOR F ON A.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                                "        AND A.ID_ORGAO = F.ID_ORGAO \n" +
                                "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n" +
                                "    AND LPN.STATUS = 3 \n" +
                                "    AND F.ID_FORNECEDOR = " + fornecedores.get(0).getId_fornecedor() + "\n" +
                                "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                                "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n" +
                                "ORDER BY 4, 1";
            }
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                valores[0] = qry.getDouble("QTD_ORIGINAL");
                valores[1] = qry.getDouble("VL_UNITARIO");
            }
        }
        return valores;
    }

    private boolean temLotes(String processo,int id_modalidade) {
        boolean tem_lotes = false;
        String sql = "SELECT FIRST 1 1 \n" +
                "FROM LICITACAO_PROCESSO_LOTE LPL \n" +
                "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM \n" +
                "    INNER JOIN LICITACAO_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n" +
                "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n" +
                "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n" +
                "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n" +
                "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n" +
                "    AND LP.ID_MODALIDADE = " + id_modalidade + "\n" +
                "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "    AND LP.ID_EXERCICIO = " + id_exercicio;
        try{
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if(qry.next()){
                tem_lotes = true;
            }
        }catch (Exception ex){
            Util.mensagemErro("");
            ex.printStackTrace();
        }
        return tem_lotes;
    }

    private boolean verificaProcesso(){
        String sql = "SELECT COUNT(*) \n" +
                "FROM LICITACAO_PROCESSO LP\n" +
                "WHERE LP.PROCESSO = "+Util.quotarStr(txtProcesso.getText());
        Vector v = acesso.getMatrizPura(sql);
        Object[] l = (Object[]) v.get(0);
        Integer count = (Integer)l[0];
        if(count > 0){
            return false;
        }else{
            if(verificaContrato()){
                return false;
            }else{
                return true;
            }
        }

    }
    
    private boolean verificaContrato(){
        boolean retorno = false;
        String sql = "SELECT C.ID_CONTRATACAO FROM CONTABIL_CONTRATO C\n"+
			                " WHERE C.ID_CONTRATO = "+Util.quotarStr(txtContrato.getText().replaceAll("[^,0-9]",""));
		EddyDataSource.Query qry = acesso.newQuery(sql);
		while(qry.next()){
			retorno = qry.getString(1).equals("4") || qry.getString(1).equals("97") || qry.getString(1).equals("98");
		}
		return retorno;
    }

    private boolean verificarFrota() {
        try {
            String veiculo = (String) txtPlaca.getSelectedItem();

            // Verifica se é necessario inserir a placa
            if (!inserirPlaca) {
                return true;
            }

            // Sem ficha de despesa não é necessario inserir a placa.
            if (!usarFichaDespesa) {
                return true;
            }

            // Verifica o Subelemento da Ficha de Despesa
            String sub = getSubelemento();

            // Subelementos que necessitam de veiculo (os terminados em 001 somente a partir de 2013)
            if (sub.equals("33903039") ||
                    sub.equals("33903620") ||
                    sub.equals("33903919") ||
                    sub.equals("33913039") ||
                    sub.equals("33913919") ||
                    sub.equals("33913620") ||
                    id_exercicio >= 2013
                    && (sub.equals("33903039001") ||
                    sub.equals("33903620001") ||
                    sub.equals("33903919001") ||
                    sub.equals("33913039001") ||
                    sub.equals("33913620001"))) {

                // Caso seja um dos subelementos necessarios e o campo esteja vazio da erro
                if (veiculo == null || veiculo.trim().isEmpty()) {
                    Util.mensagemAlerta("É necessário informar a placa do veículo!");
                    return false;
                } else {
                    //Verifica se o Veiculo está cadastrado
                    String[] placas = veiculo.split(";");
                    vplacas.clear();
                    for (String placa : placas) {
                        placa = placa.split("-")[0].trim();

                        // Adiciona a placa ao ArrayList
                        vplacas.add(placa);
                    }

                    for (String placa : vplacas) {
                        String sql = "select count(*) from FROTA_VEICULO where upper(PLACA) = "
                                + Util.quotarStr(Util.desmascarar("- /\\.", placa)).toUpperCase() + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                        if (acesso.getPrimeiroValorInt(acesso.getConexao(), sql) == 0) {
                            Util.mensagemAlerta("O veículo digitado (" + placa + ") não está cadastrado no setor de Frotas!");
                            return false;
                        } else if (id_unidade != null && !id_unidade.isEmpty()) {
                            sql = "select count(*) from FROTA_VEICULO V\n"
                                    + "inner join FROTA_VEICULO_SETOR S on S.ID_VEICULO_SETOR = V.ID_SETOR\n"
                                    + "left join CONTABIL_UNIDADE U on U.ID_UNIDADE_FROTA = S.ID_UNIDADE\n"
                                    + "where V.ID_ORGAO = " + Util.quotarStr(id_orgao)
                                    + " and V.PLACA = " + Util.quotarStr(placa)
                                    + " and U.ID_UNIDADE = " + Util.quotarStr(id_unidade);
                            if (acesso.getPrimeiroValorInt(acesso.getConexao(), sql) == 0) {
                                Util.mensagemAlerta("O veículo (" + placa + ") não pertence à Unidade Administrativa do usuário!");
                                return false;
                            }
                        }
                    }
                }
            } // Se o campo não for vazio e o subelemento não necessitar de veiculo da erro
            else if (veiculo == null || sub.equals("33903969002") || veiculo.trim().isEmpty()) {
            } else {
                Util.mensagemAlerta("Não é possível inserir o veículo! Verifique o Subelemento.");
                return false;
            }


        } catch (Exception ex) {
            Util.erro("Falha ao verificar frota.", ex);
            return false;
        }
        return true;
    }

    private boolean verificarPrazoContrato(String id_contrato) {
        if (id_contrato.length() > 8) {
            id_contrato = id_contrato.substring(0, 8);
        }

        String sql = "select ID_PRAZO from CONTABIL_CONTRATO where ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and substring(ID_CONTRATO from 1 for 8) = " + Util.quotarStr(id_contrato) + " and ID_PRAZO IS NOT NULL";
        String id_prazo = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);

        if (id_prazo == null) {
            Util.mensagemAlerta("O contrato digitado não possui prazo em seu cadastro! Contate o setor de compras.");
            return false;
        }

        if (!(txtPrazo.getSelectedItem() instanceof CampoValor)) {
            return true;
        }

        CampoValor cv = (CampoValor) txtPrazo.getSelectedItem();
        if (!bloquearPrazo && !cv.getId().equals(String.valueOf(id_prazo))) {
            Util.mensagemAlerta("O prazo selecionado é diferente do prazo do contrato!");
            return false;
        }

        return true;
    }

    private boolean valorItensContratoNaoConfere() {
        return itens.valorItensContratoNaoConfere(Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim());
    }

    private boolean validarSalvar() {
        if (bloquear_rcms_sem_itens && (itens.getRowCount() == 0 || itens.chavesItens.isEmpty())) {
            Util.mensagemAlerta("Nenhum item foi informado na RCMS!");
            return false;
        }
        return true;
    }

    private boolean isProcessoDispensa() {
        String processo__ = txtProcesso.getText().trim();
        if (processo__.isEmpty()) {
            return false;
        } else if (ult_processo != null && processo__.equals(ult_processo)) {
            return false;
        } else {
            String sql = "select ID_PROCESSO_DISP from RCMS_PARAMETRO where ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
            String processo = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);
            if (processo != null && processo.equals(processo__)) {
                return true;
            }
        }
        return false;
    }

    // METODOS PRIVADOS
    // Consulta o IS_ATIVO do recurso da ficha selecionada

    private boolean isRecursoAtivo() {
        String idFicha = ((CampoValor) txtFicha.getSelectedItem()).getId();
        String sql = "SELECT R.IS_ATIVO \n" +
                "from CONTABIL_FICHA_DESPESA FD\n" +
                "INNER JOIN CONTABIL_RECURSO R ON FD.ID_APLICACAO = R.ID_RECURSO \n" +
                "where FD.ID_FICHA = " + idFicha + "\n" +
                "and FD.ID_EXERCICIO = " + id_exercicio + "\n" +
                "and FD.ID_ORGAO = " + Util.quotarStr(id_orgao);
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                if (qry.getString(1) == null || !qry.getString(1).equals("N")) {
                    return false;
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao salvar: ", ex);
            return true;
        }
        return true;
    }

    private boolean isFichaAtiva() {
        String idFicha = ((CampoValor) txtFicha.getSelectedItem()).getId();
        String sql = "SELECT FD.IS_ATIVO \n" +
                "from CONTABIL_FICHA_DESPESA FD\n" +
                "where FD.ID_FICHA = " + idFicha + "\n" +
                "and FD.ID_EXERCICIO = " + id_exercicio + "\n" +
                "and FD.ID_ORGAO = " + Util.quotarStr(id_orgao);
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                if (qry.getString(1) == null || !qry.getString(1).equals("N")) {
                    return false;
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao salvar: ", ex);
            return true;
        }
        return true;
    }
        
    private boolean isRecursoConvenio(boolean preencherConvenio, boolean emitirAlerta) {
        String idFicha = Util.quotarStr(((componente.CampoValor)txtFicha.getSelectedItem()).getId());
        String sql = "";

        boolean recursoVinculoConv = false;
        sql = "SELECT R.VINCULO_CONVENIO \n" +
              "from CONTABIL_FICHA_DESPESA FD\n" +
              "INNER JOIN CONTABIL_RECURSO R ON FD.ID_APLICACAO = R.ID_RECURSO \n" +
              "where FD.ID_FICHA = " + idFicha + "\n" +
              "and FD.ID_EXERCICIO = " + id_exercicio + "\n" +
              "and FD.ID_ORGAO = " + Util.quotarStr(id_orgao);
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                if(qry.getString(1).equals("S"))
                    recursoVinculoConv = true;
            }
            sql = "SELECT C.ID_CONVENIO \n" +
                  "from CONTABIL_FICHA_DESPESA FD\n" +
                  "INNER JOIN CONTABIL_CONVENIO C ON C.id_ficha = FD.id_ficha and C.id_exercicio = FD.id_exercicio and C.id_orgao = FD.id_orgao \n" +
                  "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO =  FD.ID_APLICACAO\n" +
                  "where FD.ID_FICHA = " + idFicha + "\n" +
                  "and FD.ID_EXERCICIO = " + id_exercicio + "\n" +
                  "and FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                  "AND C.ATIVO = 'S' " + "\n" +
                  "AND R.VINCULO_CONVENIO = 'S'" + "\n" +
                  "UNION \n" + 
                  "SELECT C.ID_CONVENIO \n" +
                  "from CONTABIL_FICHA_DESPESA FD\n" + 
                  "INNER JOIN CONTABIL_CONVENIO C ON C.id_ficha = FD.id_ficha and C.id_exercicio = FD.id_exercicio and C.id_orgao = FD.id_orgao \n" +  
                  "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO =  FD.ID_APLICACAO\n" + 
                  "where FD.ID_FICHA = " + idFicha + "\n" + 
                  "and FD.ID_EXERCICIO = " + id_exercicio + "\n" + 
                  "and FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                  "AND C.ATIVO = 'S' " + "\n" +
                  "AND R.VINCULO_CONVENIO = 'S'" + "\n" + 
                  "UNION \n" +
                  "select ID_CONVENIO \n" +
                  "from CONTABIL_CONVENIO_FICHA \n" +
                  "where ID_FICHA = " + idFicha + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                  "and ID_EXERCICIO = " + id_exercicio;

            Vector matriz = acesso.getMatrizPura(sql);
            // More than one row from the union means the ficha is tied to several convênios, which
            // is refused outright before any convênio is filled in.
            if(matriz.size() > 1){
                Util.mensagemAlerta("Recurso com mais de um convênio vinculado. Favor contactar o Setor de Convênios");
                return false;
            }
            // The same union is run again as a query to read the first ID_CONVENIO; the two SELECT
            // branches are identical, and UNION removes the duplicate rows.
            qry = acesso.newQuery(sql);
            if (qry.next()) {
                if(qry.getString(1) != null) {
                    if(preencherConvenio) {                        
                        txtConvenio.setText(qry.getString(1));
                    }
                    return true;                
                }
                else if(!Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim().isEmpty() 
                    && emitirAlerta
                    && recursoVinculoConv) {
                    Util.mensagemAlerta("Não foi encontrado nenhum convênio com a aplicação da ficha");
                    return false;
                }                
                else
                  return true;   
            }
            else if((txtConvenio.getText().replace("/","").trim().isEmpty()) || !emitirAlerta||!recursoVinculoConv){
              return true;
            }
            else{
              Util.mensagemAlerta("Não foi encontrado nenhum convênio com a aplicação da ficha");
              return false;
            }
            
          } catch(Exception ex) {
            // Any failure in either query is reported and treated as not valid, so a database
            // error always stops the caller.
            Util.erro("Falha ao salvar: ", ex);
            return false;
          }    
    }
    
    private boolean verificaFichaConvenio() {
        String idFicha = ((componente.CampoValor)txtFicha.getSelectedItem()).getId();
        
        // Return codes from verificaFichaDeConvenio: 1 ficha of convênio, 2 ficha of convênio but
        // recurso not linked, 3 recurso linked but ficha not; any other value falls through to the
        // reverse check below.
        Integer retornoFichaDeConvenio = verificaFichaDeConvenio(idFicha);
        if (retornoFichaDeConvenio == 1 && !verificaFichaVinculadaConvenio(idFicha)) {
            Util.mensagemAlerta("Ficha de convênio, porém, não foi econtrado nenhum convênio vinculado a essa ficha. Favor contactar o setor de convênios");
            return false;
        } else if (retornoFichaDeConvenio == 2) {
            Util.mensagemAlerta("Ficha de convênio, porém, recurso não está vinculado a convênio. Favor contactar o setor de convênios");
            return false;
        } else if (retornoFichaDeConvenio == 3) {
            Util.mensagemAlerta("O recurso da ficha está vinculado a convenio, porém, a ficha não está vinculada a convênio."+
            " Favor contactar o setor de convênios.");
            return false;
        } else if (verificaFichaVinculadaConvenio(idFicha)) {
            if (retornoFichaDeConvenio != 1) {
                Util.mensagemAlerta("Ficha vinculada no cadastro de convênio, porém, não está vinculada no recurso e no cadastro da ficha. "
                    + "Favor contactar o setor de convênios.");
                return false;
            }
        }
        
           return true;
    }
    /**
    * Método para verificar se a ficha de despesa é de gasto fixo.
    * Caso seja de gasto fixo, então nenhum do(s) fornecedor(es) informado(s) 
    * podem estar marcados como 'não gasto fixo' no cadastro do próprio fornecedor.
    * @return true -> não é ficha de gasto fixo ou nenhum fornecedor é não gasto fixo; false -> ficha de gasto fixo e há um ou mais fornecedores não gasto fixo.
    */
    private boolean isFornecedorFichaGastoFixo(){
       String sql = "";
       sql = "select GASTO_FIXO\n" +
                     "from CONTABIL_FICHA_DESPESA f\n" +
                  "where f.ID_EXERCICIO = " + id_exercicio + "\n" +
                  "and f.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "and f.ID_FICHA = " + Util.quotarStr(txtCodFicha.getText());
       EddyDataSource.Query qry = acesso.newQuery(sql);
                if (qry.next()) {
                    if(qry.getString(1).equals("S")){
                        // Only reached when the ficha is gasto fixo; the first supplier explicitly
                        // marked 'N' fails the check, and a supplier with a null flag or no row
                        // passes.
                        for (int i = 0; i < fornecedores.size(); i++){
                            Fornecedor objF = fornecedores.get(i); 
                            sql = "select GASTO_FIXO\n" +
                             "from fornecedor f\n" +
                          "where f.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                                "and f.ID_FORNECEDOR = " + Util.quotarStr(objF.getId_fornecedor());
                        qry = acesso.newQuery(sql);
                        if(qry.next()){                            
                            if((qry.getString(1) != null) && qry.getString(1).equals("N")){ 
                                return false;
                            }
                        }                
                    }
                }
        }
        return true;
    }
    
    private boolean isFichaTerceiroSetor(){
       String sql = "";
       sql = "select TERCEIRO_SETOR\n" +
                     "from CONTABIL_FICHA_DESPESA f\n" +
                  "where f.ID_EXERCICIO = " + id_exercicio + "\n" +
                  "and f.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "and f.ID_FICHA = " + Util.quotarStr(txtCodFicha.getText());
       EddyDataSource.Query qry = acesso.newQuery(sql);
                if (qry.next()) {
                    if(qry.getString(1).equals("S")){
                         return true;
                    }
                }
        return false;
    }
    
    private boolean isFornecedorTerceiroSetor(){
        for (int i = 0; i < fornecedores.size(); i++){
          Fornecedor objF = fornecedores.get(i); 
          String sql = "select TERCEIRO_SETOR\n" +
                           "from fornecedor f\n" +
                        "where f.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                              "and f.ID_FORNECEDOR = " + Util.quotarStr(objF.getId_fornecedor());
          EddyDataSource.Query qry = acesso.newQuery(sql);                
              if(qry.next()){
                  // The first supplier whose TERCEIRO_SETOR is not 'S' fails the check; suppliers
                  // missing from the table are skipped, and an empty supplier list returns true.
                  if((!qry.getString(1).equals("S")) || (qry.getString(1).equals("")))
                      return false;                            
               }
           }
        return true;
    }
    private boolean isPessoaFisica(boolean servidor) {
        // Only the first supplier is checked, so the list must not be empty when this is called.
        Fornecedor objF = fornecedores.get(0);
        String and = "";
        if( servidor){
            and = "\nand f.SERVIDOR = 'S'";
        }
        
        String sql = "select count(1) \n" +
                       "from fornecedor f\n" +
                    "where f.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                          "and f.ID_FORNECEDOR = " + Util.quotarStr(objF.getId_fornecedor()) +
                            and +
                     "\nand ID_TIPO = " + 2;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                if(qry.getInt(1) > 0)
                    return true;
            }
        
        return false;
    }
    
        private boolean isDespesaVpd(){
        Object subelemento = txtSubelemento.getSelectedItem();
        if(subelemento != null){
            String sql = "select count(1)\n" +
                                "from CONTABIL_DESPESA d\n" +
                             "where d.ID_REGDESPESA = " + Util.quotarStr(((CampoValor) subelemento).getId()) +  
                                 "\nAND D.ID_VPDADIANTA IS NOT NULL";
            // A subelement counts as VPD when any of its despesas has ID_VPDADIANTA filled; with
            // nothing selected the answer is false.
            if(acesso.getPrimeiroValorInt(acesso.getConexao(), sql)>0)
                return true;
            else return false;
        }
        else return false;
    }
    
    private boolean verificarLimiteDispensa() {
        // Index 4 of the modality combo is treated as dispensa; the engineering check below relies
        // on the same index, while its SQL filters stored RCMS by ID_MODALIDADE = 5, so the combo
        // order and the table ids must stay aligned.
        if(txtModalidade.getSelectedIndex() == 4) {
            double[] s= obterSaldosLimiteDispensa.obter();
            // s[0] is the dispensa limit and s[1] what is already used; for example 17600 - (15000
            // + 3000) = -400 fails, while 17600 - (15000 + 2600) = 0 still passes.
            boolean ok=((s[0])-(s[1]+getVlRcms()))>=0;
            if(!ok) {
                // With autorizaDispensaLicitacao the RCMS is blocked for authorization and the
                // method returns false; otherwise it only warns and returns true, so the return
                // value alone does not tell whether the limit was exceeded.
                if(autorizaDispensaLicitacao){
                    setBloqueado(true,tentando_salvar);
                    return false;
                }
                Util.mensagemAlerta("já foi ultrapassado o valor permitido para RCMS de modalidade dispensa.\n"
                        + "Por favor contate o setor de Compras.\n");
                return true;        
            }
            else return false;
        }
        return false;
    }  
    
    private boolean verificarFornecedorEngenharia(boolean exibir_mensagem){
        
        // RCMS with cotação de processo are exempt from the engineering limit, matching the SQL,
        // which leaves COTACAO_PROCESSO = 'S' out of the sum.
        if (chkCotacaoProcesso.isSelected())
            return false;
        
        if (txtModalidade.getSelectedIndex() != 4)
            return false;
        
        // Only the first six characters of the subelement are compared, so every despesa sharing
        // that prefix counts toward the same supplier limit; a subelement shorter than six
        // characters throws here.
        final String subelemento = getSubelemento().substring(0, 6);
                
        double valor_maximo_dispensa = this.valorLimiteFornecedorEngenharia;        
        
        for(Fornecedor f : fornecedores) {
            try {
                double soma_rcms = 0;
                // Sums winning items of the same supplier in non-deleted, non-closed dispensa RCMS
                // of this exercise, órgão and subelement prefix; when editing, the current RCMS is
                // excluded so its own value is not counted twice.
                String sql =
                    "SELECT SUM(F.VALOR) AS TOTAL \n" +
                    "FROM RCMS_ITEM I \n" +
                    "    INNER JOIN RCMS_FORNECE_ITEM F ON F.ID_REGRCMS = I.ID_REGRCMS \n" +
                    "    INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                    "        AND FO.ID_ORGAO = F.ID_ORGAO \n" +
                    "    INNER JOIN RCMS R ON R.ID_RCMS = I.ID_RCMS \n" +
                    "        AND R.ID_ORGAO = I.ID_ORGAO \n" +
                    "        AND R.ID_EXERCICIO = I.ID_EXERCICIO \n" +
                    "        AND R.EXCLUIDA <> 'S' \n" +
                    "        AND R.BAIXA <> 'S' \n" +
                    "        AND R.COTACAO_PROCESSO <> 'S' \n" +
                    "    INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = R.ID_SUBELEMENTO " +

                    " WHERE F.ID_FORNECEDOR = " + Util.quotarStr(f.getId_fornecedor()) + "\n" +
                    (!isInsercao() ? "    AND I.ID_RCMS <> " + getId_rcms() + "\n" : "") +
                    "    AND I.ID_EXERCICIO = " + id_exercicio + "\n" +
                    "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "    AND F.VENCEDOR = 'S'" +    
                    "    AND R.ID_MODALIDADE = 5" +
                    "    AND SUBSTRING(C.ID_DESPESA FROM 1 FOR 6) = " + Util.quotarStr(subelemento);

                ResultSet rsSoma = acesso.getQuery(sql);
                if (rsSoma.next()) {
                    // SUM over no rows yields NULL, which getDouble reads as 0, so a supplier with
                    // no prior purchases starts from zero.
                    soma_rcms = rsSoma.getDouble("TOTAL");
                }

                // verifica se a compra estoura o limite
                if ((soma_rcms + getVlRcms(f.getId_fornecedor())) > valor_maximo_dispensa) {
                    if (exibir_mensagem) {
                        Util.mensagemAlerta("O fornecedor " + f.getNome() + " irá ultrapassar o limite permitido para RCMS de modalidade dispensa de engenharia.\n" +
                                "Valor de compra ainda disponível para este fornecedor: R$" + Util.parseSqlToBrFloat(valor_maximo_dispensa - soma_rcms) + "\n"
                                + "Por favor contate o setor de Compras.");                        
                    }
                    // The first supplier over the limit stops the loop; the rest are not checked.
                    return true;
                    
                }
                
            } catch (Exception ex) {
                Util.mensagemErro("Erro ao buscar valor já utilizado dos fornecedores indicados.\n"
                        + "A RCMS será bloqueada enquanto o erro persistir.");
                ex.printStackTrace(); 
                // A query failure is treated as exceeding the limit, so the RCMS stays blocked
                // until the lookup succeeds.
                return true;               
            }
        }
        
        return false;
    }

    private boolean verificarLimiteFornecedor(boolean exibir_mensagem)
    {
        //Verifica se a RCMS é de cotação de processos, ignora
        if (chkCotacaoProcesso.isSelected())
        {
            return false;
        }
        //Só verifica a modalidade dispensa
        if (txtModalidade.getSelectedIndex() != 4)
        {
            return false;
        }
        //Coleta o valor máximo
        double valor_maximo_dispensa = valorLimiteFornecedor;
        //Coleta o valor de cada fornecedor adicionado na lista
        boolean isAnulacaoTotal = isAnulacaoTotal();
        for (Fornecedor f : fornecedores)
        {
            //Só verifica o valor se este fornecedor for vencedor de alguma cotação
            if (cotacao == null || cotacao.isFornecedorVencedorDeAlgumItem(f.getId_fornecedor()))
            {
                //Soma o total de compras deste fornecedor
                //1. Soma a execução em compras desse fornecedor
                String sql =
                    "SELECT SUM(I.VL_UNITARIO * I.QUANTIDADE) AS VALOR, F.NOME \n"
                  + "FROM COMPRA_ITEM I \n"
                  + "    INNER JOIN COMPRA C ON C.ID_COMPRA = I.ID_COMPRA \n"
                  + "        AND C.ID_EXERCICIO = I.ID_EXERCICIO \n"
                  + "        AND C.ID_ORGAO = I.ID_ORGAO \n"
                  + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR \n"
                  + "        AND F.ID_ORGAO = C.ID_ORGAO \n"
                  + (isAnulacaoTotal ? "    LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA \n"
                  + "        AND E.ID_ORGAO = C.ID_ORGAO \n"
                  + "        AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                  + "        AND E.ID_MODALIDADE = C.ID_MODALIDADE \n"
                  + "        AND E.TIPO_DESPESA = 'EMO' \n"
                    : "")
                  + "WHERE (C.ID_LICITACAO IS NULL OR C.ID_LICITACAO = '') \n"
                  + "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                  + "    AND C.ID_EXERCICIO = " + id_exercicio + "\n"
                  + "    AND C.ID_FORNECEDOR = " + f.getId_fornecedor() + "\n"
                  + "    AND C.EXCLUIDA = 'N' \n"
                  + "    AND C.ID_MODALIDADE = 5 \n"
                  + "    AND C.ID_COMPRA > 0 \n"
                  + "    AND I.DESCRICAO NOT LIKE 'ANULADO CONFORME EMPENHO%' \n"
                  + "AND ((i.ID_MATERIAL IS NOT NULL AND I.ID_MATERIAL NOT IN(SELECT ID_MATERIAL\n"
                  + "                             \t\t\t\tFROM COMPRA_ITEM\n"
                  + "                             \t\t\t\tWHERE ID_COMPRA = C.ID_COMPRA \n"
                  + "                                                             AND ID_ORGAO = C.ID_ORGAO \n"
                  + "                                                             AND ID_EXERCICIO  = C.ID_EXERCICIO \n"
                  + "                              \t\t\t\t    AND VALOR < 0))\n"
                  + "\t\t OR I.ID_MATERIAL IS NULL AND I.DESCRICAO NOT IN(SELECT DESCRICAO \n"
                  + "                             \t\t\t\t FROM COMPRA_ITEM\n"
                  + "                             \t\t\t\t WHERE ID_COMPRA = C.ID_COMPRA \n"
                  + "                             \t\t\t\t     AND ID_ORGAO = C.ID_ORGAO \n"
                  + "                             \t\t\t\t     AND ID_EXERCICIO  = C.ID_EXERCICIO \n"
                  + "                              \t\t\t\t     AND VALOR < 0) \n"
                  + "         ) \n"
                  + (isAnulacaoTotal ? "    AND E.ID_EMPENHO NOT IN(SELECT M.ID_EMPENHO \n"
                  + "                            FROM CONTABIL_EMPENHO M \n"
                  + "                            WHERE M.ID_EMPENHO = E.ID_EMPENHO \n"
                  + "                                AND M.ID_ORGAO = E.ID_ORGAO \n"
                  + "                                AND M.ID_EXERCICIO = E.ID_EXERCICIO \n"
                  + "                                AND M.TIPO_DESPESA = 'EOA') \n"
                    : "")
                  + "GROUP BY F.NOME";
                try
                {
                    ResultSet rs = acesso.getQuery(sql);
                    //Caso o fornecedor já tenha alguma compra
                    if (rs.next())
                    {
                        //Coleta o valor do fornecedor
                        double valor_fornecedor = rs.getDouble("VALOR");
                        //Verifica se o valor do fornecedor é maior que o máximo
                        if (valor_fornecedor > valor_maximo_dispensa)
                        {
                            //Verifica se a mensagem de alerta deve ser exibida
                            if (exibir_mensagem)
                            {
                                //Exibe uma mensagem de que este fornecedor já ultrapassou o limite permitido
                                Util.mensagemAlerta(
                                    "O fornecedor " + rs.getString("NOME") + " já ultrapassou o valor permitido para RCMS de modalidade dispensa.\n"
                                  + "Valor de compras já realizadas com este fornecedor neste exercício: R$ " + Util.parseSqlToBrFloat(rs.getDouble("VALOR")) + "\n"
                                  + "Por favor contate o setor de Compras.\n"
                                );
                            }
                            //Não está apto
                            return true;
                        }
                        else
                        {
                        //Caso não tenha ultrapassado o limite, soma as requisições anteriores deste fornecedor
                        sql =
                            "SELECT SUM(F.VALOR) AS TOTAL \n"
                          + "FROM RCMS_ITEM I \n"
                          + "    INNER JOIN RCMS_FORNECE_ITEM F ON F.ID_REGRCMS = I.ID_REGRCMS \n"
                          + "    INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                          + "        AND FO.ID_ORGAO = F.ID_ORGAO \n"
                          + "    INNER JOIN RCMS R ON R.ID_RCMS = I.ID_RCMS \n"
                          + "        AND R.ID_ORGAO = I.ID_ORGAO \n"
                          + "        AND R.ID_EXERCICIO = I.ID_EXERCICIO \n"
                          + "        AND R.EXCLUIDA <> 'S' \n"
                          + "        AND R.BAIXA <> 'S' \n"
                          + "        AND R.COTACAO_PROCESSO <> 'S' \n"
                          + "    INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = R.ID_SUBELEMENTO \n"
                          + "WHERE F.ID_FORNECEDOR = " + f.getId_fornecedor() + "\n"
                          + (isInsercao() == false ? "    AND I.ID_RCMS <> " + getId_rcms() + "\n" : "")
                          + "    AND I.ID_EXERCICIO = " + id_exercicio + "\n"
                          + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                          + "    AND F.VENCEDOR = 'S'"
                          + "    AND R.ID_MODALIDADE = 5"
                          + "    AND SUBSTRING(C.ID_DESPESA FROM 1 FOR 6) <> " + Util.quotarStr("449051");
                        //Coleta a soma das RCMS ainda não utilizadas
                        double soma_rcms = 0;
                        ResultSet rsSoma = acesso.getQuery(sql);
                        //Somente se existir a requisição
                        if (rsSoma.next())
                        {
                            soma_rcms = rsSoma.getDouble("TOTAL");
                        }
                        //Verifica se o valor da soma + o valor da requisicao atual é maior que o máximo permitido
                        if ((soma_rcms + valor_fornecedor + getVlRcms(f.getId_fornecedor())) > valor_maximo_dispensa)
                        {
                            //Verifica se a mensagem deve ser exibida
                            if (exibir_mensagem)
                            {
                                //Exibe a mensagem de alerta
                                Util.mensagemAlerta(
                                    "O fornecedor " + f.getNome() + " irá ultrapassar o limite permitido para RCMS de modalidade dispensa.\n"
                                  + "Valor de compra ainda disponível para este fornecedor: R$" + Util.parseSqlToBrFloat(valor_maximo_dispensa - valor_fornecedor - soma_rcms) + "\n"
                                  + "Por favor contate o setor de Compras."
                                );
                            }
                            //Não está apto
                            return true;
                        }
                    }
                    }
                    else
                    {
                        //Coleta a soma das RCMS ainda não utilizadas
                        double soma_rcms = 0;
                        //Soma as requisições anteriores deste fornecedor
                        sql =
                            "SELECT SUM(F.VALOR) AS TOTAL \n"
                          + "FROM RCMS_ITEM I \n"
                          + "    INNER JOIN RCMS_FORNECE_ITEM F ON F.ID_REGRCMS = I.ID_REGRCMS \n"
                          + "    INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                          + "        AND FO.ID_ORGAO = F.ID_ORGAO \n"
                          + "    INNER JOIN RCMS R ON R.ID_RCMS = I.ID_RCMS \n"
                          + "        AND R.ID_ORGAO = I.ID_ORGAO \n"
                          + "        AND R.ID_EXERCICIO = I.ID_EXERCICIO \n"
                          + "        AND R.EXCLUIDA <> 'S' \n"
                          + "        AND R.BAIXA <> 'S' \n"
                          + "        AND R.COTACAO_PROCESSO <> 'S' \n"
                          + "    INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = R.ID_SUBELEMENTO\n"
                          + " WHERE F.ID_FORNECEDOR = " + f.getId_fornecedor() + "\n"
                          + (isInsercao() == false ? "    AND I.ID_RCMS <> " + getId_rcms() + "\n" : "")
                          + "    AND I.ID_EXERCICIO = " + id_exercicio + "\n"
                          + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                          + "    AND F.VENCEDOR = 'S'"
                          + "    AND R.ID_MODALIDADE = 5"
                          + "    AND SUBSTRING(C.ID_DESPESA FROM 1 FOR 6) <> " + Util.quotarStr("449051");
                        ResultSet rsSoma = acesso.getQuery(sql);
                        //Somente se existir a requisição
                        if (rsSoma.next())
                        {
                            soma_rcms = rsSoma.getDouble("TOTAL");
                        }
                        //Verifica se a soma das requisições + o valor da requisição atual  é maior que o valor máximo
                        if (soma_rcms + getVlRcms(f.getId_fornecedor()) > valor_maximo_dispensa)
                        {
                            //Verifica se deve exibir a mensagem de alerta
                            if (exibir_mensagem)
                            {
                                //Exibe a mensagem de alerta
                                Util.mensagemAlerta(
                                    "O fornecedor " + f.getNome() + " irá ultrapassar o limite permitido para RCMS de modalidade dispensa.\n"
                                  + "Valor de compra ainda disponível para este fornecedor: R$" + Util.parseSqlToBrFloat(valor_maximo_dispensa - soma_rcms) + "\n"
                                  + "Por favor contate o setor de Compras."
                                );
                            }
                            //Não está apto
                            return true;
                        }
                    }
                }
                catch (Exception ex)
                {
                    Util.mensagemErro("Erro ao buscar valor já utilizado dos fornecedores indicados.\nA RCMS será bloqueada enquanto o erro persistir.");
                    ex.printStackTrace();
                    return true;
                }
            }
        }
        return false;
    }
    private boolean fornecedoresNoLimite()
    {
        //Caso esteja associada à licitação, processo, contrato ou ata, prossegue
        if (Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().isEmpty() == false
        || txtProcesso.getText().trim().isEmpty() == false
        || Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty() == false
        || Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() == false)
        {
            return true;
        }
        //Para cada fornecedor
        for (Fornecedor f : fornecedores)
        {
            //Executa a consulta para obter o total de requisições deste fornecedor
            String sql =
                "SELECT DISTINCT I.ID_REGRCMS, F.VALOR \n"
              + "FROM RCMS_ITEM I \n"
              + "    INNER JOIN RCMS R ON R.ID_RCMS = I.ID_RCMS \n"
              + "        AND R.ID_ORGAO = I.ID_ORGAO \n"
              + "        AND R.ID_EXERCICIO = I.ID_EXERCICIO \n"
              + "        AND (R.ATA_REGISTRO IS NULL OR R.ATA_REGISTRO = '') \n"
              + "        AND (R.ID_CONTRATO IS NULL OR R.ID_CONTRATO = '') \n"
              + "        AND (R.ID_LICITACAO IS NULL OR R.ID_LICITACAO = '') \n"
              + "        AND (R.ID_PROCESSO IS NULL OR R.ID_PROCESSO = '') \n"
              + "    INNER JOIN RCMS_FORNECE_ITEM F ON F.ID_REGRCMS = I.ID_REGRCMS \n"
              + "    INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
              + "        AND FO.ID_ORGAO = F.ID_ORGAO \n"
              + "WHERE F.ID_FORNECEDOR = " + f.getId_fornecedor() + "\n"
              + "    AND R.ID_MODALIDADE = 5 \n" //Verifica somente modalidade dispensa
              + "    AND R.EXCLUIDA <> 'S' \n" //Não considera excluídas
              + "    AND I.ID_RCMS <> " + getId_rcms() + "\n" // Despreza atual
              + "    AND R.ID_RCMS > 0 \n" /*RCMS com número 0 não são incluídas*/
              + "    AND I.ID_EXERCICIO = " + id_exercicio + "\n"
              + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
              + "    AND F.VENCEDOR = 'S'"
              + "    AND R.COTACAO_PROCESSO <> 'S'"; //Despreza RCMS procedentes de cotação de processos
              try
              {
                  //Soma os valores das requisições do fornecedor no exercício
                    double soma_requisicoes = 0d;
                    ResultSet rs = acesso.getQuery(sql);
                    while (rs.next())
                    {
                        soma_requisicoes += rs.getDouble("VALOR");
                    }
                  //Se a soma das requisições existentes no mesmo ano é maior que o valor máximo
                    if ((soma_requisicoes > valorLimiteFornecedor)
                        //Ou, na inserção, a atual juntamente com requisições anteriores excede também o limite
                        || (soma_requisicoes + (isInsercao() ? getVlRcms(f.getId_fornecedor()) : 0) > valorLimiteFornecedor))
                    {
                        //Fornecedor já ultrapassou o limite de emissão, está bloqueado para a utilização em REQs
                        return false;
                    }
              }
              catch (Exception ex)
              {
                  Util.mensagemErro("Erro ao buscar valor já utilizado dos fornecedores indicados.\nA RCMS será bloqueada enquanto o erro persistir.");
                  ex.printStackTrace();
                  return false;
              }
        }
        return true;
    }
    private boolean isFichaExigeContrato()
    {
        String id_ficha = ((CampoValor)txtFicha.getSelectedItem()).getId();
        String sql = "select D.ID_DESPESA from CONTABIL_FICHA_DESPESA FD\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "where fd.ID_FICHA = " + id_ficha + " and fd.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and fd.ID_EXERCICIO = " + id_exercicio;
        String despesa = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql));
        String despesa_contrato = despesa;
        if (despesa.length() > 6)
        {
            despesa = despesa.substring(0, 6);
        }
        //Compara os seis primeiros dígitos ou a despesa completa
        return despesa.equals("469071")
            || despesa.equals("469073")
            || despesa.equals("459066")
            || despesa_contrato.equals("33903910")
            || despesa_contrato.equals("33903969")
            || despesa_contrato.equals("33903615");
    }
    private boolean tipoContratoDespesa()
    {
        String id_contrato = Util.desmascarar(txtContrato.getMask(),txtContrato.getText()).trim();
        boolean out = true;
        boolean isMaterial = false;
        if (id_contrato.trim().length() == 0)
        {
            return true;
        }

        //Tipo de contratação do contrato
        String sql = "select ID_CONTRATACAO \n"
                + "from CONTABIL_CONTRATO \n"
                + "where ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            int id_contratacao = qry.getInt(1);
            
            //Contratação 99 aceita qualquer despesa
            if (id_contratacao == 99)
            {
                return true;
            }
            
            sql = "SELECT MATERIAL \n"
                + "FROM CONTABIL_DESPESA \n"
                + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND ID_DESPESA = " + Util.quotarStr(Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()));
            qry = acesso.newQuery(sql);
            if (qry.next())
            {
                if (qry.getString(1).equals("S"))
                {
                    isMaterial = true;
                }
            }
            String id_elemento = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).substring(4, 6);
            String cod_despesa = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).substring(4, 8);
            String cod_despesa_init = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).substring(0, 6);
            
            //Elementos 30, 52 ou 32 de material (não serviço) com contratação 1
            if (((id_elemento.equals("30")) || 
                (id_elemento.equals("52")) ||
                (id_elemento.equals("32") && (isServico() == false && isMaterial == true)))
                    && id_contratacao == 1)
            {
                out = true;
            }
            
            //Elementos aceitos pelas contratações 2 ou 6
            else 
            if
            (   
                (
                (id_elemento.equals("31")) ||
                ((id_elemento.equals("32")) && (isMaterial == false) && (isServico() == true)) ||
                (id_elemento.equals("35")) || 
                (id_elemento.equals("36") && (!cod_despesa.equals("3610"))) ||
                (id_elemento.equals("49")) ||
                (id_elemento.equals("39")) ||
                (
                    id_contratacao == 2 && id_elemento.equals("40")
                    && !cod_despesa.equals("3910")
                    && !cod_despesa.equals("3911")
                    && !cod_despesa.equals("3912")
                    && !cod_despesa.equals("3914")
                    && !cod_despesa.equals("3969")
                )
                ||
                cod_despesa_init.equals("449151")
                )
                &&
                ((id_contratacao == 2) || id_contratacao == 6)
            ) out = true;
            
            //Elemento 32 que não é material, ou elementos 46/51 com contratação 2
            else 
            if 
            (
            (id_elemento.equals("32") && (isMaterial == false)) || 
            ((id_contratacao == 2) && id_elemento.equals("46") && (cod_despesa.equals("4601"))) ||
            ((id_contratacao == 2) && id_elemento.equals("51"))
            )
            {
                out = true;
            }
            
            //Despesas aceitas pela contratação 4
            else 
            if 
            (
                (
                cod_despesa.equals("3610") ||
                cod_despesa.equals("3910") ||
                cod_despesa.equals("3911") ||
                cod_despesa.equals("3912") ||
                cod_despesa.equals("3914") ||
                cod_despesa.equals("3615") ||
                cod_despesa.equals("3616") ||
                cod_despesa.equals("4001") ||
                cod_despesa.equals("4016") ||
                id_elemento.equals("37")
                )
                && id_contratacao == 4
            )
            {
                out = true;
            } 
            
            //Despesas aceitas pela contratação 3
            else
            if
            (
                (
                    cod_despesa.equals("5191") ||
                    cod_despesa.equals("5192") ||
                    cod_despesa.equals("5193") ||
                    cod_despesa.equals("5199") ||
                    cod_despesa.equals("5100")
                )
                && id_contratacao == 3
             )
            {
                out = true;
            }
            
            //Elementos aceitos pela contratação 97
            else if
            (
                (
                id_elemento.equals("21") ||
                 id_elemento.equals("71") ||
                 id_elemento.equals("72") ||
                 id_elemento.equals("73") ||
                 id_elemento.equals("74") ||
                 id_elemento.equals("75") ||
                 id_elemento.equals("77")
                )
                && id_contratacao == 97
             )
            {
                out = true;
            }
            
            else if
            (
                cod_despesa.equals("3969") && id_contratacao == 96
             )
            {
                out = true;
            }
            
            else if
            (
                 id_elemento.equals("66") && id_contratacao == 98 
             )
            {
                out = true;
            }
            
            //Elemento 34, ou elemento 39 com contratação 95
            else if
            (
                 id_elemento.equals("34") ||
                 (
                    id_elemento.equals("39")
                    && 
                    id_contratacao == 95
                 )
             )
            {
                out = true;
            }
            
            //Elemento 92 com as contratações 1, 2, 3, 4 ou 95
            else 
                if (id_elemento.equals("92") && 
                    (
                        id_contratacao == 1 || 
                        id_contratacao == 2 ||
                        id_contratacao == 3 ||
                        id_contratacao == 4 ||
                        id_contratacao == 95
                    ))
            {
                out = true;
            }
            
            //Elemento 91 é sempre aceito
            else 
                if
                (
                    id_elemento.equals("91")
                )
            {
                out = true;
            }
            
            //Contratação 13 com serviço ou material
            else 
                if 
                (
                    (id_contratacao == 13 && isServico() == true) || 
                    (id_contratacao == 13 && isMaterial == true) 
                )
            {
                out = true;
            }
            
            //Despesas do elemento 37 com contratação 95
            else 
                if 
                (
                    (
                        cod_despesa.startsWith("3701")
                        ||
                        cod_despesa.startsWith("3702")
                        ||
                        cod_despesa.startsWith("3703")
                        ||
                        cod_despesa.startsWith("3704")
                        ||
                        cod_despesa.startsWith("3705")
                        ||
                        cod_despesa.startsWith("3706")
                        ||
                        cod_despesa.startsWith("3799")
                    )
                    && id_contratacao == 95
                )
            {
                out = true;
            }
            
            //Despesa 335043 com contratação 7
            else 
                if (id_contratacao == 7 && cod_despesa_init.startsWith("335043"))
            {
                out = true;
            }
            else
            {
                out = false;
            }
            
        }
        return out;
    }
    private boolean isFichaSemSaldo()
    {
        double vl;
        if (isInsercao() == false)
        {
            Vector<Object[]> v = acesso.getVector("select DATA from RCMS where ID_RCMS = " + chaveRcms[0] + " and ID_ORGAO = " + chaveRcms[2] + " and ID_EXERCICIO = " + chaveRcms[1]);
            java.sql.Date dtAnterior = (java.sql.Date) v.get(0)[0];
            Date dt = Util.parseBrStrToDate(txtData.getText());

            if (dt.getTime() < dtAnterior.getTime())
            {
                vl = getVlRcms();
            }
            else
            {
                String id_ficha = ((CampoValor)txtFicha.getSelectedItem()).getId();
                
                Vector<Object[]> e = acesso.getVector("select ID_FICHA from RCMS where ID_RCMS = " + chaveRcms[0] + " and ID_ORGAO = " + chaveRcms[2] + " and ID_EXERCICIO = " + chaveRcms[1]);
                String ficha_cadastrada = Util.extrairStr(e.get(0)[0]);
                if (!ficha_cadastrada.equals(id_ficha))
                {
                    vl = getVlRcms();
                }
                else
                {
                    vl = 0;
                }
            }
        }
        else
        {
            vl = 0;
        }
        double saldo_ficha = Util.parseBrStrToDouble(txtSaldoFicha.getText());
        vl = saldo_ficha - vl;
        return vl < 0;
    }
    double getVlRcms()
    {
        return Funcao.getCalculoTotalRcms(acesso.getConexao(), getId_rcms(), id_orgao, id_exercicio);
    }

    private double getVlRcms(int id_fornecedor) {
        String sql = "SELECT SUM(VALOR) FROM RCMS_FORNECE_ITEM \n"
                + "WHERE ID_RCMS = " + id_rcms + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND VENCEDOR = 'S' \n"
                + "    AND ID_FORNECEDOR = " + id_fornecedor;

        ResultSet qry = null;

        try {
            qry = acesso.getConexao().createStatement().executeQuery(sql);

            if (qry.next()) {
                // Adding 0.005 before truncating to 2 places rounds half up, e.g. 12.345 becomes
                // 12.35 and 12.344 stays 12.34; dropping the addend turns this into plain
                // truncation.
                return Util.truncarValor(qry.getDouble(1) + 0.005, 2);
            }
        } catch (Exception e) {
            // Only the cause is kept, so when the exception has no cause the new RuntimeException
            // carries none and the SQL error text is lost.
            throw new RuntimeException("Falha ao obter valor total da RCMS.", e.getCause());
        } finally {
            try {
                // If executeQuery failed, qry is still null here and this line throws a
                // NullPointerException, which the catch below turns into a RuntimeException that
                // replaces the one thrown above.
                qry.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Reached only when the query returns no row; a SUM with no matching rows still returns
        // one row with NULL, which getDouble reads as 0, so the result is 0.01 after the rounding
        // step.
        return 0;
    }

    private boolean isConvenioObrigatorio() {
        boolean terceiro = possuiTerceiroFornecedorVencedor();
        CampoValor cv = (CampoValor) txtFicha.getSelectedItem();

        if (cv == null) {
            return terceiro;
        }

        String sql = "SELECT CONVENIO FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + cv.getId() + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
        Vector v = acesso.getMatrizPura(sql);
        // Assumes the selected ficha exists for this orgao and exercicio; with no row v.get(0)
        // throws.
        String convenio = Util.extrairStr(((Object[]) v.get(0))[0]);

        // A third winning supplier makes the convenio mandatory even when the ficha itself is not
        // a convenio ficha.
        return convenio.equals("S") || terceiro;
    }

    private void exibirItensFicha() {
        txtRecurso.setText(null);
        txtUnidade.setText(null);
        txtAplicacaoFicha.setText(null);

        if (txtFicha.getSelectedItem() != null) {
            String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();

            String sql = "SELECT FD.ID_RECURSO, R.NOME, FD.ID_UNIDADE || ' - ' || U.NOME AS UNIDADE, "
                    + " FD.ID_APLICACAO || ' ' || AP.NOME FROM CONTABIL_FICHA_DESPESA FD\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_RECURSO\n"
                    + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE AND U.ID_ORGAO = FD.ID_ORGAO AND U.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO AP ON AP.ID_RECURSO = FD.ID_APLICACAO\n"
                    + "WHERE FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND FD.ID_EXERCICIO = " + id_exercicio
                    + " AND FD.ID_FICHA = " + id_ficha;
            Vector v = acesso.getMatrizPura(sql);

            if (v.isEmpty()) {
                return;
            }

            Object[] l = (Object[]) v.get(0);

            txtRecurso.setText(Util.extrairStr(l[0]) + " " + Util.extrairStr(l[1]));
            txtUnidade.setText(Util.mascarar("##.##.##*", Util.extrairStr(l[2])));
            txtAplicacaoFicha.setText(Util.extrairStr(l[3]));

            // The balance is recalculated only while mudando_valor is set, so merely showing a
            // record does not trigger the saldo query.
            if (mudando_valor) {
                calcularSaldo();
            }

            sql = "select ID_CONVENIO from CONTABIL_CONVENIO_FICHA where ID_FICHA = "
                    + id_ficha + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and "
                    + "ID_EXERCICIO = " + id_exercicio;

            String id_convenio = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);

            // The convenio field is cleared only when the ficha has no convenio; an existing value
            // is kept otherwise and then checked by isRecursoConvenio.
            if (id_convenio == null) {
                txtConvenio.setText("");
            }

            isRecursoConvenio(true, true);
        }
    }

    /**
     * A new RCMS must be saved and applied before suppliers can reference its id; for an existing
     * record nothing is written and true is returned.
     */
    private synchronized boolean salvarRCMS() { // Salva alterações feitas até o momento caso necessário
        if (isInsercao()) {
            if (salvar()) {
                if (aplicar()) {
                    return true;
                } else {
                    // When salvar succeeds but aplicar fails, the form is closed before the error
                    // is shown, and false is returned.
                    fechar();
                }

                Util.erro("Falha ao inserir RCMS.", getUltimaMsgErro());
            }

            return false;
        } else {
            return true;
        }
    }

    private Fornecedor adicionarFornecedor(boolean validar) {
        // With validar false the RCMS is not saved first, so the supplier may receive -1 from
        // getId_rcms.
        if (!validar || salvarRCMS()) {
            final Fornecedor f = new Fornecedor(acesso, id_orgao, getId_rcms(), id_exercicio, this);

            // Without adiantamento and with ficha-based expense, the element of the ficha relaxes
            // one person-type restriction: 30, 39 and 52 lift the legal-entity-only flag, 36 lifts
            // the natural-person-only flag; any other element leaves the supplier defaults.
            if (!chkAdiantamento.isSelected() && usarFichaDespesa) {
                String elementoStr = getElementoDaFicha();

                if (elementoStr != null) {
                    int elemento = Integer.parseInt(elementoStr);

                    switch (elemento) {
                        case 30:
                        case 39:
                        case 52:
                            f.setSomentePessoaJuridica(false);
                            break;
                        case 36:
                            f.setSomentePessoaFisica(false);
                            break;
                    }
                }
            } else {
                // With adiantamento or without ficha-based expense, legal entities are never
                // required; natural persons are required only when adiantamento is both validated
                // and checked.
                f.setSomentePessoaJuridica(false);
                if (validarAdiantamento) {
                    if (chkAdiantamento.isSelected()) {
                        f.setSomentePessoaFisica(true);
                    }
                }
            }

            // Suppliers already stored are queued by id and deleted only later in
            // removerFornecedores, so the database is not touched until that runs.
            Fornecedor.Callback aposRemoverFisicamente = new Fornecedor.Callback() {
                @Override
                public void acao(int id_fornecedor) {
                    fornecedoresARemover.push(id_fornecedor);
                }
            };

            // Removing the panel drops it from the in-memory list; the database row is handled by
            // the callback above.
            Callback aposRemover = new Callback() {
                @Override
                public void acao() {
                    fornecedores.remove(f);
                }
            };

            f.setAposRemover(aposRemover);
            f.setAposRemoverFisicamente(aposRemoverFisicamente);
            f.setSomenteLeitura(somenteLeitura);
            f.setPesquisaFornecedor(pesquisarFornecedor);

            fornecedores.add(f);

            // Focus is requested only once the form is attached to a parent container.
            if (getParent() != null) {
                f.obterFocoNoCPFCNPJ();
            }

            return f;
        }

        return null;
    }

    private void removerFornecedores() {
        // Captured before the loop empties the stack, because winners must be reprocessed only
        // when at least one supplier was actually deleted.
        boolean reprocessarVencedor = !fornecedoresARemover.isEmpty();

        while (!fornecedoresARemover.isEmpty()) {
            int id_fornecedor = Util.extrairInteiro(fornecedoresARemover.pop());
            String sql = "DELETE FROM RCMS_FORNECEDOR "
                    + "WHERE ID_FORNECEDOR = " + id_fornecedor + " AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_RCMS = " + getId_rcms();

            // A failed delete is reported but the loop goes on, and the quotation is still
            // refreshed for that supplier.
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao remover fornecedor.", acesso.getUltimaMensagem());
            }

            cotacao.atualizarCotacao();
        }

        if (reprocessarVencedor) {
            cotacao.reprocessarVencedores();
        }
    }

    private boolean semFornecedor() {
        // -1 means the RCMS has not been saved, and in that case it is not treated as lacking
        // suppliers.
        if (getId_rcms() == -1) {
            // Nao salvou ainda
            return false;
        }

        String c = "ID_RCMS = " + getId_rcms() + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;

        return acesso.nItens("RCMS_FORNECEDOR", c) == 0;
    }

    public int getId_rcms() {
        return id_rcms == null ? -1 : id_rcms;
    }

    public void setId_rcms(Integer id_rcms) {
        this.id_rcms = id_rcms;
    }

    /**
     * Returns false and shows an alert when the contract's supplier is not among the RCMS
     * suppliers, when the contract has no supplier, or when a supplier's person type conflicts
     * with the ficha element.
     */
    private boolean fornecedoresContratoValido(String id_contrato) { // Verifica se os fornecedores deste contrato é o mesmo contido na RCMS
        // An unsaved RCMS or one without suppliers passes trivially.
        if (id_rcms == null || fornecedores.isEmpty()) {
            return true;
        }

        try {
            Connection c = acesso.getConexao();
            boolean out = true;

            Conjunto conj = new Conjunto();

            for (Fornecedor f : fornecedores) {
                conj.addElemento(f.getId_fornecedor() + "");
            }

            String sql = "select F.ID_FORNECEDOR, F.ID_TIPO from FORNECEDOR F\n"
                    + "where F.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and F.ID_FORNECEDOR in " + conj;

            Set<Integer> forn = new HashSet<Integer>();
            Set<Integer> tipos = new HashSet<Integer>();
            ResultSet rs = c.createStatement().executeQuery(sql);

            try {
                while (rs.next()) {
                    forn.add(rs.getInt(1));
                    tipos.add(rs.getInt(2));
                }
            } finally {
                rs.getStatement().close();
            }

            // Verificando fornecedores
            sql = "select F.ID_FORNECEDOR from CONTABIL_CONTRATO C\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = C.ID_FORNECEDOR and F.ID_ORGAo = C.ID_ORGAO\n"
                    + "where C.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and "
                    + "C.ID_CONTRATO = " + Util.quotarStr(id_contrato);

            rs = c.createStatement().executeQuery(sql);

            try {
                if (rs.next()) {
                    // Only the first supplier row of the contract is compared.
                    if (!forn.contains(rs.getInt(1))) {
                        Util.mensagemAlerta("O fornecedor infomado nesta RCMS não é o mesmo informado no contrato!");
                        out = false;

                    }
                } else {
                    Util.mensagemAlerta("O contrato selecionado não está vinculado a nenhum fornecedor!");
                    out = false;

                }
            } finally {
                rs.getStatement().close();
            }

            String elementoStr;
            if ((elementoStr = getElementoDaFicha()) != null) {
                int elemento = Integer.parseInt(elementoStr);

                // Type 2 is rejected for elements 30 and 39, and type 1 for element 36; both
                // checks are skipped when cotacao por processo is checked, and the 30/39 check
                // also when adiantamento is checked.
                if (!chkCotacaoProcesso.isSelected() && (elemento == 30 || elemento == 39) && !chkAdiantamento.isSelected()) {
                    // Apenas pessoa jurídica
                    if (tipos.contains(2)) {
                        Util.mensagemAlerta("A ficha de despesa da RCMS só permite fornecedores de Pessoa Jurídica!");
                        out = false;
                    }
                } else if (!chkCotacaoProcesso.isSelected() && elemento == 36) {
                    // Apenas pessoa física
                    if (tipos.contains(1)) {
                        Util.mensagemAlerta("A ficha de despesa da RCMS só permite fornecedores de Pessoa Física!");
                        out = false;
                    }
                }
            }

            // Any failed check shows the inconsistency details on the same connection before
            // returning false.
            if (!out) {
                inconsistenciaFornecedores(c);
            }

            return out;

        } catch (SQLException ex) {
            Util.erro("Falha ao validar fornecedor do contrato.", ex);
        }

        return false;
    }

    private boolean fornecedoresValidosFicha() {

        if (!usarFichaDespesa) {
            return true;
        }

        if (id_rcms == null || fornecedores.isEmpty()) {
            return true;
        }

        try {

            Connection c = acesso.getConexao();
            boolean out = true;

            String sql;
            String elementoStr = getElementoDaFicha();
            // Parsed before the null check inside the loop, so a ficha without an element throws
            // here rather than being skipped.
            int elemento = Integer.parseInt(elementoStr);
            for (Fornecedor f : fornecedores) {
                sql = "select f.ID_TIPO, f.NOME from FORNECEDOR F\n"
                        + "where F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and F.ID_FORNECEDOR = " + f.getId_fornecedor();
                ResultSet rs = c.createStatement().executeQuery(sql);

                if (rs.next()) {
                    if (elementoStr != null) {
                        // Unlike fornecedoresContratoValido, only element 39 enforces legal entity
                        // here, not 30.
                        if (!chkCotacaoProcesso.isSelected() && elemento == 39 && rs.getInt(1) == 2
                                && !chkAdiantamento.isSelected()) {
                            Util.mensagemAlerta("A Ficha de Despesa é de Pessoa Jurídica/Bem Permanente e o fornecedor '" + rs.getString(2) + "' dever ser também pessoa jurídica.");
                            out = false;
                        } else if (!chkCotacaoProcesso.isSelected() && elemento == 36 && rs.getInt(1) == 1) {
                            Util.mensagemAlerta("A Ficha de Despesa é de pessoa física e o fornecedor '" + rs.getString(2) + "' dever ser também pessoa física.");
                            out = false;
                        }

                    }
                }

                // The statement is closed only when no SQLException occurs while reading the row.
                rs.getStatement().close();
            }

            if (!out) {
                inconsistenciaFornecedores(c);
            }

            return out;
        } catch (SQLException ex) {
            Util.erro("Falha ao validar fornecedores.", ex);
        }

        return false;
    }

    public void setVerificarSaldoContrato(Boolean verificarSaldoContrato) {
        this.verificarSaldoContrato = verificarSaldoContrato;
    }

    public Boolean getBloquearCota() {
        return bloquearCota;
    }

    public void setBloquearCota(Boolean bloquearCota) {
        this.bloquearCota = bloquearCota;
    }

    public Boolean getCadMEMPCA() {
        return cadMEMPCA;
    }

    public void setCadMEMPCA(Boolean cadMEMPCA) {
        this.cadMEMPCA = cadMEMPCA;

        // The MEM and PCA fields are only ever shown here, never hidden; passing null unboxes and
        // throws.
        if (this.cadMEMPCA) {
            jLabel14.setVisible(true);
            txtMEM.setVisible(true);
            jLabel15.setVisible(true);
            txtPCA.setVisible(true);
        }
    }

    public boolean isLimiteDispensaSubelemento() {
        return limiteDispensaSubelemento;
    }

    public void setLimiteDispensaSubelemento(boolean limiteDispensaSubelemento) {
        this.limiteDispensaSubelemento = limiteDispensaSubelemento;
    }

    private Integer getFornecedorSeForUnico() {
        // Yields an id only when there is exactly one supplier; zero or several give null.
        if (fornecedores.size() == 1) {
            return fornecedores.get(0).getId_fornecedor();
        }

        return null;
    }

    private boolean todosMateriaisPertencemAoSubelemento() {
        if (!usarFichaDespesa) {
            return true;
        }

        // For services any item row with a material id fails the check; only the first row
        // returned is examined.
        if (isServico()) {
            // Para serviços, a RCMS não pode conter materiais
            String sql = "select ID_MATERIAL from RCMS_ITEM where ID_RCMS = " + getId_rcms()
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {
                if (!qry.getString(1).equals("")) {
                    Util.mensagemAlerta("Materiais não compativeis com o sub-elemento selecionado. Verifique!");
                    return false;
                }
            }

            return true;
        }

        // Para compras
        String sql = "select ID_MATERIAL from RCMS_ITEM where ID_RCMS = " + getId_rcms()
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
        Vector<Object[]> v = acesso.getVector(sql);
        boolean saida = true;
        boolean dosubelemento;

        // Assumes a subelemento is selected; with none this throws NullPointerException.
        int id_regdespesa = Integer.parseInt(((CampoValor) txtSubelemento.getSelectedItem()).getId());
        StringBuffer sb = new StringBuffer();
        int count = 0;
        for (Object[] lin : v) {
            String id_material = Util.extrairStr(lin[0]);

            // Exercises before 2013 match materials by the registered expense id; from 2013 on by
            // the first 8 digits of the unmasked subelemento code, in a new transaction.
            if (id_exercicio < 2013){
                dosubelemento = Funcao.isMaterialSubelemento(acesso, getIdEstoque(), id_material, id_regdespesa);
            } else {
                String id_despesa = Util.desmascarar(".", txtCodSubelemento.getText()).substring(0, 8);
                dosubelemento = Funcao.isMaterialSubelemento2013(acesso.novaTransacao(), getIdEstoque(), id_material, id_despesa);
            }
            
            saida &= dosubelemento;
            if (!dosubelemento) {
                String extra;
                // Every 12th non-matching material is followed by a line break so the alert
                // message wraps.
                if (++count == 12) {
                    count = 0;
                    extra = "\n";
                } else {
                    extra = "";
                }

                String cod_material = id_material;

                // An item with an empty material id is a service line and is listed as "Serviço".
                if (cod_material.length() == 0) {
                    cod_material = "Serviço";
                } else {
                    cod_material = Util.mascarar("###.####", id_material);
                }

                if (sb.length() == 0) {
                    sb.append(cod_material).append(extra);
                } else {
                    sb.append("; " + cod_material).append(extra);
                }
            }
        }

        if (!saida) {
            String msg = "O(s) material(is) abaixo não pertence(m) ao sub-elemento selecionado:\n" + sb;
            Util.mensagemAlerta(msg);
        }

        return saida;
    }

    public boolean isServico() {
        // When materialNoServico is set, nothing counts as a service, which is the only difference
        // from getServico.
        if (materialNoServico) {
            return false;
        }

        if (usarFichaDespesa) {
            return subelementoServico.contains(getSubelemento());
        } else {
            return chkServico.isSelected();
        }
    }
    
    public boolean isFichaObras() {
        
        if (txtFicha.getSelectedItem() != null) {
            // Matches " OBRAS " with spaces on both sides, so the word at the very start or end of
            // the description is not detected.
            return ((CampoValor)txtFicha.getSelectedItem()).getValor().toUpperCase().contains(" OBRAS ");
        } else {
            return false;
        }
        
    }

    public boolean getServico() {
        if (usarFichaDespesa) {
            return subelementoServico.contains(getSubelemento());
        } else {
            return chkServico.isSelected();
        }
    }

    public boolean getMaterialNoServico() {
        return materialNoServico;
    }

    int getIdSubelemento() {
        CampoValor cv = (CampoValor) txtSubelemento.getSelectedItem();

        // 0 stands for no selection; a non-numeric id throws NumberFormatException.
        if (cv == null) {
            return 0;
        }

        return Integer.parseInt(cv.getId());
    }

    /**
     * Imprime o RCMS.
     */
    private void imprimirRcms() {
        // DISTINCT with LEFT JOINs keeps an RCMS that has no items, ficha or material in the
        // report. The RCMS_FORNECE_ITEM join can repeat item rows once per supplier, and DISTINCT
        // collapses those repeats.
        String sql = "SELECT DISTINCT R.ID_RCMS, R.DATA, R.PRAZO, R.ID_FICHA, NULL AS NULO, R.ID_MODALIDADE, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME,\n"
                + "NULL as ID_APLICACAO, R.OBSERVACAO, R.ID_DESTINO, R.REQUERENTE, R.ID_ESTOQUE, U.ID_UNIDADE, U.NOME, E.ID_UNIDADE, E.NOME, IR.QUANTIDADE, \n"
                + "IR.UNIDADE, IR.ID_MATERIAL, IR.DESCRICAO, IR.ID_REGRCMS, R.ID_ORGAO, R.ID_EXERCICIO, R.ID_PROCESSO, R.ID_LICITACAO, R.ATA_REGISTRO, R.USUARIO, \n"
                + "R.BLOQUEADO, R.PLACA_VEICULO, R.ID_CONTRATO, EM.DESCRICAO, R.TIPO_RCMS, PR.ID_PROJETO ||' '|| PR.NOME, COMPRA_DIRETA, BLOQUEADO_FORNECEDOR, R.PREVISAOPAG, R.JUSTIFICATIVA, \n"
                + "R.JUSTIFICATIVA_COTACAO, R.NOME_RESPONSAVEL_COT, R.CPF_RESPONSAVEL_COT, R.RELATORIO_COTACAO,R.MEM,R.PCA \n"
                + "FROM RCMS R\n"
                + "LEFT JOIN RCMS_ITEM IR ON IR.ID_RCMS = R.ID_RCMS \n"
                + "    AND IR.ID_ORGAO = R.ID_ORGAO AND IR.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "LEFT JOIN RCMS_FORNECE_ITEM FR ON FR.ID_REGRCMS = IR.ID_REGRCMS\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = R.ID_FICHA \n"
                + "    AND FH.ID_ORGAO = R.ID_ORGAO \n"
                + "    AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_DESPESA S ON S.ID_REGDESPESA = R.ID_SUBELEMENTO\n"
                + "LEFT JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE \n"
                + "    AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE \n"
                + "    AND U.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN ESTOQUE_MATERIAL EM ON IR.ID_MATERIAL = EM.ID_MATERIAL\n"
                + "LEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO \n"
                + "    AND PR.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                + "    AND PR.ID_ORGAO = FH.ID_ORGAO\n";
        // Selects a single RCMS by id, exercício and órgão, because the id alone does not identify
        // it.
        sql += "\nWHERE R.ID_RCMS = " + getId_rcms() + " AND R.ID_EXERCICIO = " + id_exercicio
                + " AND R.ID_ORGAO = " + Util.quotarStr(id_orgao);
        // Items are printed in their registration order.
        sql += "\nORDER BY IR.ID_REGRCMS";
        RptRCMS rpt = new RptRCMS(acesso, false, sql, id_exercicio, id_orgao, rodape, id_usuario, usarFichaDespesa, assinatura, cargo, mensagem, prazoPgto, false, false, "S");
        rpt.emitirRelatorio();
    }

    /**
     * Aplica dos dados do cadastro do RCMS.
     *
     * @return verdadeiro se teve sucesso
     */
    @Override
    public synchronized boolean aplicar() {
        // Runs the focus-lost handlers so a contract or ata number that was typed but never left
        // its field is still processed before saving.
        txtContratoFocusLost(null);
        txtAtaFocusLost(null);
        Connection c = acesso.getConexao();
        // The transaction must be set on the shared connection before super.aplicar, so the header
        // save runs on it.
        super.setTransacao(c);
        if (super.aplicar()) {
            // Suppliers are saved only after the header save succeeds, so they can refer to the
            // RCMS id.
            salvarFornecedores();

            if (isServico()) {
                // When the fiscalization button is visible, its data is mandatory. A null dialog
                // means the user never opened it, so the save is refused.
                if (btnDadosFiscalizacao.isVisible() && (dlgDadosFiscalizacao == null || (dlgDadosFiscalizacao != null && !dlgDadosFiscalizacao.isFormValid()))) {
                    Util.mensagemAlerta("Os dados da fiscalização não foram preenchidos");
                    return false;
                } else if (btnDadosFiscalizacao.isVisible() && dlgDadosFiscalizacao.isFormValid()) {
                    if (!salvarDadosFiscalizacao()) {
                        return false;
                    }
                }

                // For services, supplier quotation data is processed only after the fiscalization
                // data passed or was not required.
                cotacao.processarServicoFornecedor();
            }

            // This is only a warning and does not block the save.
            if (!chkAutorizado.isSelected() && !chkCotacaoProcesso.isSelected()) {
                Util.mensagemInformacao("A RCMS não foi autorizada para compra, ou seja, ela não será visualizada no setor de compras para\n"
                        + "importação.");
            }
            
            //configuração dos dados da fase IV
            if (tabPrincipal.getTabCount() > 4 && necessarioFaseIV()) { //se a aba existir 

                return rcmsDadosFaseIV.salvarDadosFaseIV();

                //se a aba não existir
            } else if (tabPrincipal.getTabCount() <= 4 && necessarioFaseIV()) {
                Util.mensagemInformacao("O valor da requisição ultrapassa 250 UFESP.\n"
                        + "É necessário preencher a aba \"Fase IV\"");

                String id_despesa = ((CampoValor) txtSubelemento.getSelectedItem()).getValor();
                // Takes the code before the first "-" in the subelement label and strips the
                // "#.#.##.##.##.###" mask, which selecionaClassificacaoDespesa expects.
                id_despesa = Util.desmascarar("#.#.##.##.##.###", id_despesa.split("-")[0]);

                // The Fase IV panel is created only once. Later calls reuse it and only refresh
                // the id and classification.
                if (rcmsDadosFaseIV == null) {
                    preencherDadosFaseIV(true);
                }

                rcmsDadosFaseIV.setId_rcms(getId_rcms());
                rcmsDadosFaseIV.selecionaClassificacaoDespesa(id_despesa);
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Fase IV is required only for modality code "5" with the option enabled. For example,
     * VALOR_UFESP 30.0 times 250 gives 7500.00, and a value of exactly 7500.00 already triggers it
     * because the test is >=. A VALOR_UFESP of 0 disables the check.
     */
    private boolean necessarioFaseIV() {
        return preencherFaseIv
                && txtModalidade.getSelectedItem() != null
                && ((CampoValor) txtModalidade.getSelectedItem()).getCampo().equals("5")
                && VALOR_UFESP > 0
                && getVlRcms() >= (VALOR_UFESP * LIMITE_UFESP);
    }

    private boolean salvarDadosFiscalizacao() {
        if (!dados_fiscalizacao.isValid()) {
            Util.mensagemAlerta("Os dados da fiscalização não foram preenchidos");
            return false;
        }
        // Every fiscalization field is written in one statement, and only after isValid passes.
        String sql = "UPDATE RCMS SET PRAZO_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getPrazo_execucao())
                + ", JUSTIFICATIVA_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getJustificativa())
                + ", NOME_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getNome())
                + ", CARGO_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getCargo())
                + ", CPF_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getCpf())
                + ", RG_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getRg())
                + ", EMAIL_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getEmail())
                + ", MATRICULA_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getMatricula())
                + " WHERE ID_RCMS = " + getId_rcms()
                + "     AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "     AND ID_EXERCICIO = " + id_exercicio;

        if (!acesso.executarSQL(sql)) {
            // The database error is printed before the generic message so the cause is not lost.
            System.out.println(getUltimaMsgErro());
            Util.mensagemErro("Falha ao salvar dados da fiscalização");
            return false;
        }
        return true;
    }

    private boolean salvarDadosFormularioObras() {
        if (!dados_formulario_obras.isValid()) {
            Util.mensagemAlerta("Os dados do formulário de obras não foram preenchidos");
            return false;
        }
        // The obras form is written in one statement, and only after isValid passes.
        String sql = "UPDATE RCMS SET RELATORIO_IMPACTO = " + Util.quotarStr(dados_formulario_obras.getRelatorioImpactoAmbiental())
                + ", EXIGENCIAS_ARTIGOS = " + Util.quotarStr(dados_formulario_obras.getExigenciasArtigos11e14())
                + ", ALVARA_CONSTRUCAO_OBRA = " + Util.quotarStr(dados_formulario_obras.getAlvaraConstrucaoObra())
                + ", OBRA_RODOVIARIA = " + Util.quotarStr(dados_formulario_obras.getObraRodoviariaOuSaneamento())
                + ", LEVANTAMENTO_CONDICOES = " + Util.quotarStr(dados_formulario_obras.getLevantamentoCondicoesFisicas())
                + ", CRITERIOS_TECNICOS = " + Util.quotarStr(dados_formulario_obras.getCriteriosTecnicosArtigoSexto())
                + ", PADRONIZACAO_CLASSE = " + Util.quotarStr(dados_formulario_obras.getHouvePadronizacao())
                + ", ANOTACAO_RESPONSABILIDADE = " + Util.quotarStr(dados_formulario_obras.getAnotacaoResponsabilidadeTecnica())
                + ", LICENCA_AMBIENTAL = " + Util.quotarStr(dados_formulario_obras.getLicencaAmbiental())
                + ", AUT_AMBIENTAL = " + Util.quotarStr(dados_formulario_obras.getAutorizacaoAmbiental())
                + ", LIC_INSTALACAO = " + Util.quotarStr(dados_formulario_obras.getLicencasInstalacao())
                + ", LIC_OPERACAO = " + Util.quotarStr(dados_formulario_obras.getLicencasOperacao())
                + ", LIC_PREVIA = " + Util.quotarStr(dados_formulario_obras.getLicencaPrevia())
                + " WHERE ID_RCMS = " + getId_rcms()
                + "     AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "     AND ID_EXERCICIO = " + id_exercicio;
        if (!acesso.executarSQL(sql)) {
            System.out.println(getUltimaMsgErro());
            Util.mensagemErro("Falha ao salvar dados da fiscalização");
            return false;
        }
        return true;
    }

    /**
     * Determina se a tela deve estar bloqueada para edição.
     *
     * @param somenteLeitura se true, a tela estará bloqueada
     */
    public void setSomenteLeitura(boolean somenteLeitura) {
        boolean b;
        // An administrator always gets an editable screen, whatever flag is passed, and
        // somenteLeitura is forced to false.
        if (administrador) {
            b = true;
            this.somenteLeitura = false;
        } else {
            this.somenteLeitura = somenteLeitura;
            b = !somenteLeitura;
        }
        btnAdicionarFornecedor.setEnabled(b);
        btnIncluir.setEnabled(b);
        btnSalvar.setEnabled(b);
        btnSalvarSomente.setEnabled(b);
    }

    /**
     * Obtém o ELEMENTO (dois dígitos do ID_DESPESA a partir da quinta posição)
     *
     * @return uma String representando o ELEMENTO
     */
    private String getElementoDaFicha() {
        if (txtFicha.getSelectedItem() == null) {
            return null;
        }
        String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
        // SUBSTRING counts from 1, so for an ID_DESPESA such as "3390390000" positions 5 and 6
        // give "39". Returns null when no ficha is selected or no row matches.
        String sql = "SELECT SUBSTRING(D.ID_DESPESA FROM 5 FOR 2) AS COD_DESPESA FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "WHERE FD.ID_FICHA = " + id_ficha
                + " AND FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + "AND FD.ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    private String getDespesaDaFicha() {
        if (txtFicha.getSelectedItem() == null) {
            return null;
        }
        String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
        String sql = "SELECT D.ID_DESPESA AS COD_DESPESA FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "WHERE FD.ID_FICHA = " + id_ficha
                + " AND FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + "AND FD.ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    private String getModalidadeElementoDaFicha(int id_ficha) {
        // Positions 3 to 6 of ID_DESPESA. With "3390390000" this gives "9039", the modality
        // followed by the element.
        String sql = "SELECT SUBSTRING(D.ID_DESPESA FROM 3 FOR 4) AS COD_DESPESA FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "WHERE FD.ID_FICHA = " + id_ficha + " AND FD.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "AND FD.ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    /**
     * Se for uma RCMS para compra, determina o ID_COMPRA. Caso contrário, 0 é retornado
     *
     * @return o ID_COMPRA (0 se não houver)
     */
    public int getIdCompra() {
        // Stays 0 when no COMPRA row exists for this RCMS.
        int id_compra = 0;
        String sql = "select ID_COMPRA from COMPRA \n"
                + "where ID_RCMS = " + getId_rcms() + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "and ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Only the first row is used.
        if (qry.next()) {
            id_compra = qry.getInt("ID_COMPRA");
        }
        return id_compra;
    }

    /**
     * Verifica, para o ELEMENTO 39, se os fornecedores são do tipo válido: com "Adiantamento" selecionado
     * APENAS FORNECEDORES PESSOA FÍSICA, sem ele PESSOA JURÍDICA
     *
     * @return true se a validação foi desrespeitada, false caso contrário.
     */
    private boolean isAdiantamentoInvalido() {
        // Requires a ficha to be selected and found: getElementoDaFicha returns null in either
        // case, and Integer.parseInt(null) throws NumberFormatException before any check runs.
        int elementoStr = Integer.parseInt(getElementoDaFicha());

        // The rule applies only when validarAdiantamento is on and the ficha's element is 39. With
        // Adiantamento checked, every supplier must be a natural person. The first supplier that
        // breaks the rule shows an alert and stops the check.
        if (validarAdiantamento && chkAdiantamento.isSelected() && elementoStr == 39) {
            for (Fornecedor f : fornecedores) {
                // A CPF has 11 digits and a CNPJ has 14, so this length test tells a natural
                // person from a company. It assumes getCnpjCpf holds digits only, without a mask.
                if (f.getCnpjCpf().length() != 11) {
                    Util.mensagemAlerta("Fornecedor não é pessoa física!");
                    return true;
                }
            }
        } else if (validarAdiantamento && !chkAdiantamento.isSelected() && elementoStr == 39) {
            for (Fornecedor f : fornecedores) {
                if (f.getCnpjCpf().length() != 14) {
                    Util.mensagemAlerta("Fornecedor não é pessoa jurídica!");
                    return true;
                }
            }
        }
        return false;
    }

    private String getSubelemento() {
        CampoValor cv = (CampoValor) txtSubelemento.getSelectedItem();
        if (cv == null) {
            return null;
        }
        String sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + cv.getId();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    @Override
    public void antesInserir() {
        // Naming the field ID_CONTRATO makes the cadastro model write it. With an empty text the
        // name is cleared, so the column is left out instead of receiving an empty value.
        String id_contrato = txtContrato.getText();
        if (id_contrato.length() != 0) {
            txtContrato.setName("ID_CONTRATO");
        } else {
            txtContrato.setName(null);
        }
        /**
         * O campo ID_PRAZO é salvo na tabela COMPRA *
         */
        if (txtPrazo.getSelectedItem() instanceof CampoValor) {
            CampoValor cv = (CampoValor) txtPrazo.getSelectedItem();
            // The prazo is stored in COMPRA, not in RCMS. When no COMPRA row exists yet, this
            // update changes nothing, and its result is ignored.
            String sql = "update COMPRA set ID_PRAZO = " + cv.getId()
                    + " where ID_RCMS = " + this.getId_rcms()
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + id_exercicio;
            acesso.executarSQL(sql);
        }
    }

    @Override
    public void antesAlterar() {
        /**
         * Aqui é feito o mesmo procedimento de antesInserir() *
         */
        antesInserir();
    }

    /**
     * Limpa o processo quando ele é o ID_PROCESSO_DISP de RCMS_PARAMETRO e avisa se a RCMS é para cotação de processo.
     */
    private void validarDesbloqueio() {
        String sql = "select ID_PROCESSO_DISP from RCMS_PARAMETRO where ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and ID_EXERCICIO = " + id_exercicio;
        String processo_ = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);
        if (processo_ != null) {
            // The configured process is compared against the trimmed text. When it matches, the
            // field is cleared so this placeholder process is not saved with the RCMS.
            if (processo_.equals(txtProcesso.getText().trim())) {
                txtProcesso.setText("");
            }
        }

        // This is only an informational message and does not stop the caller.
        if (chkCotacaoProcesso.isSelected()) {
            Util.mensagemInformacao("Esta é uma RCMS para Cotação de Processo Licitatório,\n"
                    + "ou seja, ela não será autorizada para compra e não será visualizada no setor de compras para\n"
                    + "importação.");
        }

    }

    private String buscarDestino(int id_destino) {
        String sql = " SELECT D.NOME "
                + "FROM ESTOQUE_DESTINO D "
                + " INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO "
                + " WHERE " + (!iniciando ? ("DA.ID_ESTOQUE = " + id_estoque + " AND ") : "")
                + "D.ID_DESTINO = " + id_destino;
        // Only the first row's name is used.
        Vector v = acesso.getMatrizPura(sql);
        // Returns null when the destination does not exist or does not belong to the estoque.
        if (v.isEmpty()) {
            return null;
        }
        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }

    public String[] buscarDestino_(String nome) {
        final Vector matriz;
        String sql = " SELECT D.ID_DESTINO, D.NOME "
                + "FROM ESTOQUE_DESTINO D "
                + " INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO "
                + " WHERE DA.ID_ESTOQUE = " + id_estoque
                + " AND UPPER(D.NOME) LIKE " + Util.quotarStr(nome.toUpperCase() + '%');
        sql += " ORDER BY D.NOME";
        matriz = acesso.getMatrizPura(sql);
        // With more than one match, a modal list lets the user choose. setVisible blocks until the
        // callback has filled saida.
        if (matriz.size() > 1) {
            EddyListModel mdl = new EddyListModel();
            for (int i = 0; i < matriz.size(); i++) {
                mdl.addElement(((Object[]) matriz.get(i))[1].toString());
            }
            final String[] saida = new String[2];
            DlgLista.Callback callback = new DlgLista.Callback() {
                @Override
                public void acao(int indice) {
                    // Index -1 means the list was cancelled, and the method then returns null.
                    if (indice == -1) {
                        saida[0] = null;
                        saida[1] = null;
                    } else {
                        Object[] lin = (Object[]) matriz.get(indice);
                        saida[0] = lin[0].toString();
                        saida[1] = lin[1].toString();
                    }
                    // Focus goes back to the destination field whether the user chose or
                    // cancelled.
                    txtDestino.requestFocus();
                }
            };
            DlgLista lista = new DlgLista((Frame) getTopLevelAncestor(), true, mdl, callback, "Destinos similares");
            lista.setVisible(true);
            if (saida[0] == null && saida[1] == null) {
                return null;
            }
            return saida;
        } else if (matriz.size() == 1) {
            Object[] lin = (Object[]) matriz.get(0);
            return new String[]{Util.extrairStr(lin[0]), Util.extrairStr(lin[1])};
        } else {
            return null;
        }
    }

    private void buscarDestino(String nome) {
        String[] destino = buscarDestino_(nome);
        if (destino != null) {
            txtCodDestino.setText(destino[0]);
            // Remembers the last destination that resolved successfully. When nothing is found,
            // both fields are cleared but ult_destino keeps its previous value.
            ult_destino = Integer.parseInt(destino[0]);
            txtDestino.setText(destino[1]);
        } else {
            txtCodDestino.setText("");
            txtDestino.setText("");
        }
    }




	/**
	 * Troca o id_rcms da RCMS identificada por chaveRcms pelo próximo valor do gerador
	 * do órgão/exercício e a marca como não excluída.
	 */
	private void positivarIdRcms() {
		final String gen = "GEN_RCMS" + "_" + id_orgao + "_" + id_exercicio;
		int novaChave = Acesso.generatorFirebird(acesso.getConexao(), gen);

		if(novaChave <= 0) novaChave = 1;
		if(novaChave <= 0) novaChave = 1;

		final String sql = "update RCMS set EXCLUIDA = 'N', ID_RCMS = " + novaChave + " where ID_RCMS = " + chaveRcms[0] + " and ID_ORGAO = " + chaveRcms[2] + " and ID_EXERCICIO = " + chaveRcms[1];
		if(acesso.executarSQL(sql) == false)
				Util.erro("Falha ao salvar nova identificação da RCMS.", acesso.getUltimaMensagem());
		else {
			setId_rcms(null);
			setId_rcms(novaChave);
		}
	}



	/**
	 * @return false caso o fornecedor selecionado não pertença a nenhuma licitação/contrato.
	 */
	private boolean isFornecedorPertenceContratoLicitacao() {
		if(verificarLicitaContrato == false) return true;
		String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
		String id_licitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
		String id_modalidade = ((CampoValor)txtModalidade.getSelectedItem()).getId();

		if(id_contrato.trim().length() == 0 || id_modalidade.equals("5") || id_modalidade.equals("9")) {
			return true;
		} else {
			Integer id_fornecedor = null;

			if(id_contrato.trim().length() > 8) {
				id_contrato = id_contrato.substring(0, 8);
			}

			final String sql = 
				"select ID_FORNECEDOR \n" +
				"from CONTABIL_CONTRATO \n" +
				"where ID_CONTRATO = " +  Util.quotarStr(id_contrato) +
				((id_licitacao.trim().isEmpty() == false) ? "\nand ID_LICITACAO = " + Util.quotarStr(id_licitacao)  : "") +  
				"\nand ID_ORGAO = " + Util.quotarStr(id_orgao) + 
				"\nand ID_MODALIDADE = " + id_modalidade;
			EddyDataSource.Query qry = acesso.newQuery(sql);

			if(qry.next()) {
				id_fornecedor = qry.getInt(1);
				boolean out = false;

				for(Fornecedor f : fornecedores) {
					if(id_fornecedor.intValue() == f.getId_fornecedor()) {
						out = true;
						break;
					}
				}

				if(out == false) {
					Util.mensagemAlerta("O fornecedor informado para a RCMS não pertence ao contrato/licitação!");
					try {
						inconsistencia(acesso.getConexao());
					} catch (SQLException ex) {
						Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
					}
				}

				return out;
			} else {
				Util.mensagemAlerta("Fornecedor digitado não pertence a licitação/contrato!");
				try {
					inconsistencia(acesso.getConexao());
				} catch (SQLException ex) {
					Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
				}
				return false;
			}
		}
	}

	private boolean isFornecedorPertenceContratoDispensa() {

		if(verificarLicitaContrato == false) return true;
		boolean out = true;

		String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
		String id_processo = txtProcesso.getText();
		String id_modalidade = ((CampoValor)txtModalidade.getSelectedItem()).getId();

		if(id_contrato.trim().length() > 0 && id_modalidade.equals("5")) {
			Integer id_fornecedor = null;

			String sql = 
				"select ID_FORNECEDOR \n" +
				"from CONTABIL_CONTRATO \n" +
				"where ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n" +
				"and ID_PROCESSO = " + Util.quotarStr(id_processo) + 
				"\nand ID_ORGAO = " + Util.quotarStr(id_orgao) + 
				"\nand ID_MODALIDADE = " + id_modalidade;
			EddyDataSource.Query qry = acesso.newQuery(sql);

			if(qry.next()) {
				id_fornecedor = qry.getInt(1);

				sql = 
					"select ID_FORNECEDOR \n" +
					"from RCMS_FORNECEDOR \n" +
					"where ID_RCMS = " + getId_rcms() +
					"\nand ID_ORGAO = " + Util.quotarStr(id_orgao) +
					"\nand ID_EXERCICIO = " + id_exercicio;
				qry = acesso.newQuery(sql);

				out = false;
				while(qry.next())
					if(id_fornecedor.intValue() == qry.getInt(1)) {
						out = true;
						break;
					}

				if(out == false) {
					Util.mensagemAlerta("O fornecedor informado para a RCMS não pertence ao contrato/licitação!");
					try {
						inconsistencia(acesso.getConexao());
					} catch (SQLException ex) {
						Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			} else {
				out = false;
				Util.mensagemAlerta("Fornecedor digitado não pertence a licitação/contrato ou número do processo não foi encontrado no contrato!");
				try {
					inconsistencia(acesso.getConexao());
				} catch (SQLException ex) {
					Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}

		return out;
	}

	/**
	 * Obtém o id_contrato da respectiva licitação/modalidade.
	 */
	private String buscarContratoLicitacao() {
		String out = "";
		String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
		String id_licitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
		String id_modalidade = (txtModalidade.getSelectedItem() != null ? ((CampoValor)txtModalidade.getSelectedItem()).getId() : "");

		if(id_licitacao.trim().length() == 0 || id_contrato.trim().length() > 0) return "";

		if(id_modalidade.equals("")) {
			Util.mensagemAlerta("Selecione uma modalidade");
			return "";
		}
		else {
			final String sql = 
				"select ID_CONTRATO \n" +
				"from CONTABIL_CONTRATO \n" +
				"where ID_LICITACAO = " +  Util.quotarStr(id_licitacao) + "\n" +
				"and ID_ORGAO = " +  Util.quotarStr(id_orgao) + "\n" +
				"and ID_MODALIDADE = " + id_modalidade;
			EddyDataSource.Query qry = acesso.newQuery(sql);

			if(qry.next()) {
				out = qry.getString(1);
			}

			return out;
		}
	}

	public double[] retornaSaldosContrato(){
		return(obterSaldosContrato.obter());
	}
	private boolean saldoContrato(){

		final double[] saldo = obterSaldosContrato.obter();

		if(Util.truncarValor(saldo[1],4) > Util.truncarValor(saldo[0],4))
			return false;
		
		if(Util.truncarValor(saldo[1],4) > Util.truncarValor(saldo[0],4))
		{
			return true;
		}

		return(true);
	}
	private boolean saldoConvenio() {
		final double[] saldo = obterSaldosConvenio.obter();
		return saldo[1] >= saldo[0] ? false : true;
	}

	/**
	 * Salva a RCMS e insere nela o fornecedor vinculado ao contrato informado, caso ainda não esteja inserido.
	 * @return true quando o contrato possui fornecedor (também quando o salvamento da RCMS falha); false caso contrário.
	 */
	private boolean isInsereContratoFornecedor() {

		String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
		final String id_licitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim();

		if(id_contrato.trim().length() == 0) return false; 

		if(id_contrato.trim().length() > 8) {
			id_contrato = id_contrato.substring(0, 8);
		}

		final String sql = 
			"select ID_FORNECEDOR \n" +
			"from CONTABIL_CONTRATO \n" +
			"where ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n" +
			"and ID_LICITACAO " + ((id_licitacao.isEmpty()) ? "is null" : "= " + Util.quotarStr(id_licitacao)) +  
			"\nand ID_ORGAO = " + Util.quotarStr(id_orgao);
		EddyDataSource.Query qry = acesso.newQuery(sql);

		if(qry.next()) {
			if(qry.getString("ID_FORNECEDOR") != null && qry.getString("ID_FORNECEDOR").trim().length() != 0) {
				if(salvarRCMS() == false) return true;

				String sql1 = "update RCMS set AUTORIZADO_COMPRA = 'N' where ID_RCMS = " + id_rcms + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
				+ " and ID_EXERCICIO = " + id_exercicio;
				if(acesso.executarSQL(sql1) == false)
					Util.erro("Falha ao atualizar RCMS.", acesso.getUltimaMensagem());


				final String sqlCount = 
					"ID_RCMS = " + getId_rcms() +
					" AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
					" AND ID_EXERCICIO = " + id_exercicio +
					" AND ID_FORNECEDOR = " + qry.getString("ID_FORNECEDOR");

				if(acesso.nItens("RCMS_FORNECEDOR", sqlCount) == 0) {
					sql1 = "INSERT INTO RCMS_FORNECEDOR (ID_EXERCICIO, ID_ORGAO,ID_RCMS, ID_FORNECEDOR, VENCEDOR) VALUES (" + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + id_rcms + ", " + qry.getString("ID_FORNECEDOR")+ ", 'N')";
					if(acesso.executarSQL(sql1) == false)
						Util.erro("Falha ao inserir fornecedor.", acesso.getUltimaMensagem());

					
				}

				exibirFornecedores(true);
				pnlFornecedores.setVisible(false);
				pnlFornecedores.setVisible(true);
				return true;
			} else {
				Util.mensagemAlerta("O contrato selecionado não está vinculado a nenhum fornecedor!");
				return false;
			}

		} else {
			return false;
		}
	}



	private boolean isInsereAtaFornecedor() {

		final String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
		String id_processo = txtProcesso.getText().trim();

		if(id_ata.trim().length() == 0) return false; 

		if(id_processo.length() == 0) {
			final String sql = 
				"SELECT ID_PROCESSO FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = " + Util.quotarStr(id_ata) +
				"\nand ID_ORGAO = " + Util.quotarStr(id_orgao);
			EddyDataSource.Query qry = acesso.newQuery(sql);

			if(qry.getRowCount() > 1) {
				return false;
			} else if(qry.next()) {
				txtProcesso.setText(qry.getString(1));
				id_processo = qry.getString(1);
			}
		}

		final String sql = 
			"select ID_FORNECEDOR \n" +
			"from LICITACAO_ATAREGISTRO \n" +
			"where ID_ATAREGISTRO = " +  Util.quotarStr(id_ata) + "\n" +
			"and ID_PROCESSO " + (id_processo.isEmpty() ? "is null" : "= " + Util.quotarStr(id_processo)) +  
			"\nand ID_ORGAO = " + Util.quotarStr(id_orgao);
		EddyDataSource.Query qry = acesso.newQuery(sql);

		if(qry.next()) {
			if(qry.getString("ID_FORNECEDOR") != null && qry.getString("ID_FORNECEDOR").trim().length() != 0) {
				if(salvarRCMS() == false) return true;

				final String sqlCount = 
					"ID_RCMS = " + getId_rcms() +
					" AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
					" AND ID_EXERCICIO = " + id_exercicio +
					" AND ID_FORNECEDOR = " + qry.getString("ID_FORNECEDOR");

				if(acesso.nItens("RCMS_FORNECEDOR", sqlCount) == 0) {
					String sql1 = "INSERT INTO RCMS_FORNECEDOR (ID_EXERCICIO, ID_ORGAO,ID_RCMS, ID_FORNECEDOR, VENCEDOR) VALUES (" + id_exercicio + ", " + 
					Util.quotarStr(id_orgao)
					+ ", " + id_rcms + ", " + qry.getString("ID_FORNECEDOR") + ", 'N')";
					if(acesso.executarSQL(sql1) == false)
						Util.erro("Falha ao inserir fornecedor.", acesso.getUltimaMensagem());
				}

				exibirFornecedores(true);
				pnlFornecedores.setVisible(false);
				pnlFornecedores.setVisible(true);
				return true;
			} else {
				Util.mensagemAlerta("A ata selecionada não está vinculada a nenhum fornecedor!");
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * Verifica se o processo informado existe e se os materiais da requisição pertencem a ele e possuem saldo.<br>
	 * Aplicado APENAS quando a preferência verificarItensLicitacao for selecionada.
	 */
	private boolean verificarItensProcesso() {

		if(verificarItensLicitacao == false) return true;

		final String processo = txtProcesso.getText().trim();
		String processo2 = "";

		if(processo.length() >= 8) {
			processo2 = (processo.length() >= 4) ? processo.substring(0, 
					processo.length() - 4) + "/" + processo.substring(
							processo.length() - 4) : processo;
		}
		else {
			processo2 = processo;
		}

		String sql = "select ID_PROCESSO_DISP from RCMS_PARAMETRO where ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;

		final String id_processo_disp = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);

		if(id_processo_disp != null) {
			if(id_processo_disp.equals(processo) || id_processo_disp.equals(processo2)) return verificarItensAtaRegistro();
		}

		//verifica se processo está cadastrado
		sql = "SELECT COUNT(*) FROM LICITACAO_PROCESSO WHERE PROCESSO=" + Util.quotarStr(processo) + " OR PROCESSO=" + Util.quotarStr(processo2);
		Vector v = acesso.getMatrizPura(sql);
		Object l[] = (Object[])v.get(0);
		Integer count = (Integer)l[0];

		if(txtProcesso.getText().trim().length() > 0 && count == 0) {
			if(verificaContrato() == false) {
				Util.mensagemAlerta("Processo não encontrado!");
				try {
					inconsistencia(acesso.getConexao());
				} catch (SQLException ex) {
					Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
				}
				return false;
			}
		} else if(count > 0) {
			//verifica se contem itens
			sql = "SELECT COUNT(*) FROM LICITACAO_PROCESSO_ITEM LPI INNER JOIN LICITACAO_PROCESSO LP\n" +
			" ON (LPI.ID_PROCESSO=LP.ID_PROCESSO AND LPI.ID_MODALIDADE=LP.ID_MODALIDADE AND LPI.ID_ORGAO=LP.ID_ORGAO AND LPI.ID_EXERCICIO=LP.ID_EXERCICIO)\n" +
			" WHERE LP.PROCESSO=" + Util.quotarStr(processo) + " OR LP.PROCESSO = " + Util.quotarStr(processo2);
			v = acesso.getMatrizPura(sql);
			l = (Object[])v.get(0);
			Integer count3 = (Integer)l[0];

			if(count3 == 0) {
				return true;
			}

			//verifica se exitem itens sem material
			sql = "SELECT COUNT(*) FROM LICITACAO_PROCESSO_ITEM LPI INNER JOIN LICITACAO_PROCESSO LP\n" +
			" ON (LPI.ID_PROCESSO=LP.ID_PROCESSO AND LPI.ID_MODALIDADE=LP.ID_MODALIDADE AND LPI.ID_ORGAO=LP.ID_ORGAO AND LPI.ID_EXERCICIO=LP.ID_EXERCICIO)\n" +
			" WHERE LP.PROCESSO=" + Util.quotarStr(processo) + " AND (LPI.ID_MATERIAL IS NULL OR LPI.ID_MATERIAL = '')";
			v = acesso.getMatrizPura(sql);
			l = (Object[])v.get(0);
			Integer count2 = (Integer)l[0];

			if(count2 > 0) {
				return true;
			}

			//verifica por material
			sql = "SELECT ID_MATERIAL FROM LICITACAO_PROCESSO_ITEM LPI INNER JOIN LICITACAO_PROCESSO LP ON\n" +
			" (LPI.ID_PROCESSO=LP.ID_PROCESSO AND LPI.ID_MODALIDADE=LP.ID_MODALIDADE AND LPI.ID_ORGAO=LP.ID_ORGAO AND LPI.ID_EXERCICIO=LP.ID_EXERCICIO)\n" +
			" where LP.PROCESSO=" + Util.quotarStr(processo);
			v = acesso.getMatrizPura(sql);
			final HashMap<String, Integer> hashAux = new HashMap<String, Integer>();

			for(int i = 0; i < v.size(); i++) {
				l = (Object[])v.get(i);

				if(l[0] == null) {
					Util.mensagemAlerta("O processo informado não possui itens cadastrados!");
					try {
						inconsistencia(acesso.getConexao());
					} catch (SQLException ex) {
						Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
					}
					return false;
				} else {
					hashAux.put(l[0].toString(), 0);
				}
			}

			for(int i = 0; i < itens.getRowCount(); i++) {

				if(itens.eddyModel.getValueAt(i, 2) == null) continue;

				final String material = Util.desmascarar(".", (String)itens.eddyModel.getValueAt(i, 2));

				if(hashAux.get(material) == null) {
					Util.mensagemAlerta("Material " + itens.eddyModel.getValueAt(i, 1).toString().trim() + ": " +
							itens.eddyModel.getValueAt(i, 3).toString().trim() + "\n não está contido no processo em questão! Campo processo será limpo.");
					txtProcesso.setText("");
					try {
						inconsistencia(acesso.getConexao());
					} catch (SQLException ex) {
						Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
					}
					return false;
				} else {
					//verifica itens do processo se possuem saldo disponivel
					String andAtaRegistroCompra = "", whereAtaRegistro = "";
					if(Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().length() > 0) {
						whereAtaRegistro = "\n AND AR.ID_ATAREGISTRO = " + Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText().trim()));
						andAtaRegistroCompra = "\n  and c.ata_registro = " + Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText().trim()));
					}

					sql = "SELECT (ARI.QUANTIDADE - \n" +
					" (SELECT sum(case when (ci.vl_unitario < 0) then ci.quantidade * -1 else ci.quantidade end) FROM COMPRA_ITEM CI" +
					" INNER JOIN COMPRA C ON (CI.ID_COMPRA=C.ID_COMPRA AND CI.ID_ORGAO = C.ID_ORGAO AND CI.ID_EXERCICIO = C.ID_EXERCICIO AND CI.ID_MATERIAL = ARI.ID_MATERIAL)\n" +
					" WHERE C.ID_PROCESSO = AR.ID_PROCESSO " + andAtaRegistroCompra + " AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') AND C.ID_COMPRA > 0)) AS SALDO, ARI.QUANTIDADE " +
					"\n FROM LICITACAO_ATAREGISTRO_ITEM ARI" +
					"\n INNER JOIN LICITACAO_ATAREGISTRO AR ON (ARI.ID_ATAREGISTRO=AR.ID_ATAREGISTRO AND ARI.ID_ORGAO=AR.ID_ORGAO AND ARI.ID_EXERCICIO=AR.ID_EXERCICIO)" +
					"\nAND AR.ID_PROCESSO = " + Util.quotarStr(processo) +
					"\nAND ARI.ID_MATERIAL = " + Util.quotarStr(Util.extrairStr(itens.eddyModel.getValueAt(i, 1)).split(",")[0].trim()) + whereAtaRegistro;

					try {
						v = acesso.getMatrizPura(sql);

						if(v != null && v.size() > 0) {
							l = (Object[])v.get(0);
							final double saldo = (l[0] != null) ? Util.extrairDouble(l[0]) : Util.extrairDouble(l[1]);

							if(l != null) {
								final String teste = itens.eddyModel.getValueAt(i, 0).toString().replace(",", ".");

								if(saldo < Util.extrairDouble(teste)) {
									Util.mensagemAlerta("Impossível Salvar! Não há saldo disponível nesse processo para requisição do material \n" + itens.eddyModel.getValueAt(i, 1).toString().trim() + " - " + itens.eddyModel.getValueAt(i, 3).toString().trim() + " \nSaldo Atual: " + Util.extrairDouble(saldo));
									return false;
								}
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					return verificarItensAtaRegistro();
				}
			}
		} else {
			return true;
		}

		return true;
	}

    /**
     * Returns false, after showing an alert, when an item of this RCMS has a material still
     * covered by a current registration record with available quantity above the requested amount;
     * returns true otherwise, including when the query fails.
     */
    private boolean verificarItensAtaRegistro() {
        // The check is skipped entirely for administrators, when the licitation check is off, or
        // when the ata check was turned off.
        if (!verificarItensLicitacao || administrador || naoVerificarAta) {
            return true;
        }

        // Once an ata number is entered, the item check is skipped and saving is allowed.
        if (!Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()) {
            return true;
        }

        for (int i = 0; i < itens.getRowCount(); i++) {
            if (itens.eddyModel.getValueAt(i, 1) == null) {
                continue;
            }

            // The record counts as current when its TERMINO date is today or later, compared as a
            // "yyyy-MM-dd" string.
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String sql = "SELECT (ARI.QUANTIDADE - \n" +
                    " (SELECT sum(case when (ci.vl_unitario < 0) then ci.quantidade * -1 else ci.quantidade end) FROM COMPRA_ITEM CI INNER JOIN COMPRA C ON (CI.ID_COMPRA=C.ID_COMPRA AND CI.ID_ORGAO = C.ID_ORGAO AND CI.ID_EXERCICIO = C.ID_EXERCICIO AND CI.ID_MATERIAL = ARI.ID_MATERIAL)\n" +
                    " WHERE C.ID_PROCESSO = AR.ID_PROCESSO AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') AND C.ID_COMPRA > 0)) AS SALDO, ARI.QUANTIDADE, AR.ID_ATAREGISTRO \n" +
                    " FROM LICITACAO_ATAREGISTRO_ITEM ARI\n" +
                    " INNER JOIN LICITACAO_ATAREGISTRO AR ON (ARI.ID_ATAREGISTRO=AR.ID_ATAREGISTRO AND ARI.ID_ORGAO=AR.ID_ORGAO AND ARI.ID_EXERCICIO=AR.ID_EXERCICIO)\n" +
                    " WHERE AR.TERMINO >='" + sdf.format(d) + "'" +
                    " AND ARI.ID_MATERIAL=" + Util.quotarStr(Util.desmascarar(".", Util.extrairStr(itens.eddyModel.getValueAt(i, 1)))) +
                    " ORDER BY AR.INICIO DESC";
            try {
                Vector<Object> v = acesso.getMatrizPura(sql);
                if (v != null && v.size() > 0) {

                    for(int iAux = 0; iAux < v.size(); iAux++){
                        Object[] l = ((Object[]) v.get(iAux));

                        // A null saldo means the subquery summed no purchase rows, so the whole
                        // registered quantity counts as available.
                        double saldo = l[0] != null ? Util.extrairDouble(l[0]) : Util.extrairDouble(l[1]);
                        // Blocks saving only when the record still has more available than the
                        // quantity typed in column 0; that quantity is read with a comma decimal
                        // separator, so "2,5" is parsed as 2.5.
                        if (l != null && l[2] != null && saldo > Util.extrairDouble(itens.eddyModel.getValueAt(i, 0).toString().replace(",", "."))) {
                            // Skips a record that matches the one typed in the ata field, compared
                            // without the slash of its "####/####" mask.
                            if(!Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() && l[2].toString().equalsIgnoreCase(txtAta.getText().replace("/", ""))){
                                continue;
                            }
                            Util.mensagemAlerta("Impossível Salvar! Existe uma Ata de Registro vinculada ao Item: \n"
                                    + (itens.eddyModel.getValueAt(i, 1)).toString().trim() + " - " + (itens.eddyModel.getValueAt(i, 3)).toString().trim()
                                    + " \nQtd Disponível: " + Util.extrairDouble(saldo) + " \nAta: " + Util.mascarar("####/####", l[2].toString()));
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        }
        return true;
    }

    private boolean isConvenioAtivo() {
        String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
        String sql = "SELECT ATIVO " +
                "\nFROM CONTABIL_CONVENIO WHERE ID_CONVENIO = " + Util.quotarStr(id) +
                "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao);

        // Expects one row for the convenio; the code does not check whether next() found it.
        EddyDataSource.Query qry_ult = acesso.newQuery(sql);
        qry_ult.next();
        // The convenio is active only when ATIVO is exactly "S".
        if (qry_ult.getString("ATIVO").equals("S")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Valid when the final vigência date, or the extension date, is today or later; otherwise the
     * latest amendment deadline decides. A missing final vigência date is reported as an error and
     * counts as not valid.
     */
    private boolean convenioVigente() {
        String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
        String sql = "SELECT DT_VIGENCIA_FINAL, DT_PRORROGA_FINAL " +
                "\nFROM CONTABIL_CONVENIO " +
                "\nWHERE ID_CONVENIO = " + Util.quotarStr(id) +
                "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        qry.next();

        if (qry.getDate("DT_VIGENCIA_FINAL") != null) {
            if (!qry.getDate("DT_VIGENCIA_FINAL").before(new Date())) {
                return true;
            } else if (qry.getDate("DT_PRORROGA_FINAL") != null && !qry.getDate("DT_PRORROGA_FINAL").before(new Date())) {
                return true;
            } else {
                sql = "SELECT MAX (DT_PRAZO_FINAL)  as DT_PRAZO_FINAL " +
                        "\nFROM CONTABIL_CONVENIO_ADIT " +
                        "\nWHERE ID_CONVENIO = " + Util.quotarStr(id) +
                        "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao);
                qry = acesso.newQuery(sql);

                if (qry.next() && qry.getDate("DT_PRAZO_FINAL") != null && !qry.getDate("DT_PRAZO_FINAL").before(new Date())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        Util.erro("Falha ao verificar a vigencia do convênio", new Exception());
        return false;
    }

    private void iniciarTabLicitacao() {
        // After an import, the item table is refilled, the quotation is rebuilt in the item order,
        // and the second tab is selected.
        importarLicitacao = new RCMSImportarLicitacao(acesso, id_orgao, id_exercicio, usarFichaDespesa, obterSaldosFicha, new Callback() {
            public void acao() {
                itens.preencherTabelaItem();
                cotacao.atualizarCotacao();
                cotacao.exibirItensFornecedores(itens.getOrdemItens());
                tabPrincipal.setSelectedIndex(1);
            }
        }, this);
        pnlImportarLicitacao.add(importarLicitacao, BorderLayout.CENTER);
    }

    private void exibirMensagemRcms(String mensagem) {
        lblMensagemRcms.setText(mensagem);
        jPanel3.setVisible(true);
    }

    private void limparMensagemRcms() {
        jPanel3.setVisible(false);
        lblMensagemRcms.setText("");
    }

    private void exibirImportarLicitacao() {
        // After startup, a failed RCMS save sends the user back to the first tab instead of
        // opening the import.
        if (!iniciando && !salvarRCMS()) {
            tabPrincipal.setSelectedIndex(0);
        } else {

            if (!salvar()) {
                jPanel2.setVisible(true);
                lblMensagemImportarLicitacao.setText("Há inconsistência na RCMS!");
                importarLicitacao.clearAndDisable();
            } else {

                if (txtProcesso.getText().trim().isEmpty()) {
                    jPanel2.setVisible(true);
                    lblMensagemImportarLicitacao.setText("Nenhuma licitação/processo digitado!");
                    importarLicitacao.clearAndDisable();
                } else {

                    String contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
                    // An empty contract is passed as null so the import does not filter by
                    // contract.
                    if (contrato.isEmpty()) {
                        contrato = null;
                    }

                    String processo = txtProcesso.getText();

                    int tamanhoCampoProcesso = processo.length();
                    String processo2 = "";

                    // Numbers of 8 or more characters are also looked up with a slash before the
                    // last four digits, so "12342023" also matches "1234/2023".
                    if (tamanhoCampoProcesso >= 8) {
                        processo2 = processo.substring(0, processo.length() - 4) + "/" + processo.substring(processo.length() - 4);
                    } else {
                        processo2 = processo;
                    }

                    String sql = "select count(1) from LICITACAO_PROCESSO where PROCESSO = " + Util.quotarStr(processo) + " or PROCESSO = " + Util.quotarStr(processo2);
                    if (acesso.getPrimeiroValorInt(acesso.getConexao(), sql) == 0) {
                        jPanel2.setVisible(true);
                        lblMensagemImportarLicitacao.setText("O processo digitado não existe!");
                        importarLicitacao.clearAndDisable();
                    } else {

                        jPanel2.setVisible(false);
                        lblMensagemImportarLicitacao.setText("");

                        Integer id_ficha;
                        // The ficha is sent only when expense fichas are in use; otherwise it is
                        // null.
                        if (!usarFichaDespesa) {
                            id_ficha = null;
                        } else {
                            id_ficha = new Integer(((CampoValor) txtFicha.getSelectedItem()).getId());
                        }

                        // Zero means no supplier chosen; only the first supplier in the list is
                        // used.
                        int id_fornecedor = 0;
                        if (fornecedores!= null && !fornecedores.isEmpty() && fornecedores.get(0) != null) {
                            id_fornecedor = fornecedores.get(0).getId_fornecedor();
                        }

                        String ata = null;
                        if (!Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()) {
                            ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
                        }

                        // Tells the import whether a contract or ata is filled in, judged on the
                        // unmasked text.
                        importarLicitacao.setTemContratoAta(
                                !Util.desmascarar(txtContrato.getMask(),txtContrato.getText()).trim().isEmpty()
                                        || !Util.desmascarar(txtAta.getMask(),txtAta.getText()).trim().isEmpty());

                        if (!fornecedores.isEmpty()) {
                            importarLicitacao.setId_fornecedor(fornecedores.get(0).getId_fornecedor());
                        }

                        importarLicitacao.setProcesso(getId_rcms(), id_estoque, processo, contrato, id_fornecedor, ata, txtModalidade.getSelectedIndex());
                    }
                }
            }
        }
    }

    public String getOrgao() {
        return id_orgao;
    }

    public int getExercicio() {
        return id_exercicio;
    }

    /**
     * Throws NumberFormatException if the selected ficha id is not numeric.
     */
    public int getFicha() {
        return Integer.parseInt(((CampoValor) txtFicha.getSelectedItem()).getId());
    }

    public String getData() {
        return txtData.getText();
    }

    /**
     * Text that cannot be parsed yields 0 instead of an exception.
     */
    public Double getSaldoFicha() {
        try {
            return txtSaldoFicha.getDoubleValue();
        } catch (ParseException ex) {
            return new Double(0);
        }
    }

    public boolean Alteracao() {
        return !isInsercao();
    }

    private void preencherFinadidadeFundebObn() {
        String sql = "SELECT ID_FINALIDADE, CODIGO, ABREV FROM CONTABIL_FINALIDADE_OBN FD";
        Vector v = acesso.getMatrizPura(sql);

        // Each entry is labelled "CODIGO - ABREV" and holds ID_FINALIDADE as its value.
        for (Object v1 : v) {
            Object[] lin = (Object[]) v1;
            comboFinalidade.addItem(new CampoValor(lin[1].toString() + " - " + lin[2].toString(), lin[0].toString()));
        }
    }

    /**
     * Returns true when a reserved-quota ata for the material has a quantity below the requested
     * one, still has balance, and its unit value is at most the quoted price plus 5%. Any query
     * failure shows an error and returns false.
     */
    public boolean verificarAtaCotaReservada(String processo, int modalidade, RCMSImportarLicitacao.Material m, float quantidade, float valor_unitario){

        boolean temLotes = temLotes(processo, modalidade);
        Connection c = acesso.novaTransacao();
        boolean existeVantagem = false;
        // Used quantity is the sum of purchase items (negative unit value or total turns the
        // quantity negative) plus the winning, not-deducted requisitions already tied to the same
        // ata. Lot processes take the material from LPL, others from LPI.
        String sqlQtdUtilizadaAta = "((SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0 or (ci.valor<0)) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n" +
                "      FROM COMPRA_ITEM CI \n" +
                "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n" +
                "              AND CI.ID_ORGAO = C.ID_ORGAO \n" +
                "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n" +
                "              AND CI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL) \n" +
                "          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n" +
                "             AND E.ID_ORGAO = C.ID_ORGAO \n" +
                "             AND E.ID_EXERCICIO = C.ID_EXERCICIO \n" +
                "             AND E.TIPO_DESPESA = 'EOA' \n" +
                "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n" +
                "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n" +
                "          AND C.ID_COMPRA > 0 \n" +
                "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n" +
                "          AND A.ID_ORGAO = C.ID_ORGAO\n" +
                "          AND A.ID_ATAREGISTRO =  ari.id_ataregistro) " +
                "+ (SELECT DISTINCT(COALESCE((SELECT SUM(RI.QUANTIDADE) \n" +
                "                                 FROM RCMS R \n" +
                "                                     INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n" +
                "                                         AND RI.ID_ORGAO = R.ID_ORGAO \n" +
                "                                         AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n" +
                "                                     INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS \n" +
                "                                         AND RFI.ID_ORGAO = R.ID_ORGAO \n" +
                "                                         AND RFI.ID_EXERCICIO = R.ID_EXERCICIO \n" +
                "                                         AND RFI.VENCEDOR = 'S' \n" +
                "                                         AND RFI.ID_REGRCMS = RI.ID_REGRCMS \n" +
                "                                 WHERE R.ID_PROCESSO = A.ID_PROCESSO \n" +
                "                                     AND R.ATA_REGISTRO = A.ID_ATAREGISTRO \n" +
                "                                     AND R.EXCLUIDA = 'N' \n" +
                "                                     AND RI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL \n" +
                "                                     AND R.BAIXA = 'N'), 0)) AS QTD_REQUISITADA \n" +
                "       FROM LICITACAO_PROCESSO LP \n" +
                "       WHERE LP.PROCESSO = A.ID_PROCESSO \n" +
                "           AND LP.ID_ORGAO = A.ID_ORGAO))";
        float valorCotaReservada = 0;
        String sql = " SELECT DISTINCT ARI.VALOR,ARI.QUANTIDADE, " + sqlQtdUtilizadaAta + " as  QTD_UTILIZADA" +
                "    FROM LICITACAO_PROCESSO LP \n" +
                "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.id_processo = lp.processo\n" +
                "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n" +
                "            AND A.ID_ORGAO = ARI.ID_ORGAO\n" +
                "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n" +
                (!temLotes ?
                        "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n" +
                                "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n" +
                                "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n" +
                                "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n" +
                                "            and lpi.quantidade = ari.quantidade\n"
                        :
                        "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n" +
                                "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n" +
                                "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n" +
                                "    INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                                "        AND LPL.ID_MATERIAL = ARI.ID_MATERIAL \n" +
                                "        AND LPL.QUANTIDADE = ARI.QUANTIDADE \n") +
                "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n" +
                "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                "            AND a.ID_ORGAO = F.ID_ORGAO " +

                "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n" +
                "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "    and lpi.id_material = " + Util.quotarStr(m.id_material) + "\n" +
                "    and ari.quantidade < " + quantidade;

        try {
            ResultSet rsAtaReservado = c.createStatement().executeQuery(sql);
            // Only the first row is examined; the DISTINCT query may return several.
            if(rsAtaReservado.next()){
                valorCotaReservada = rsAtaReservado.getFloat("VALOR");
                float qtdAta = rsAtaReservado.getFloat("QUANTIDADE");
                float qtdUtilizada = rsAtaReservado.getFloat("QTD_UTILIZADA");

                // The reserved quota gives an advantage only while its registered quantity is not
                // yet fully used by purchases and winning requisitions.
                if(qtdAta > qtdUtilizada){
                    // Allows a 5% margin over the quoted unit price: 10.00 becomes 10.50, so a
                    // reserved-quota price up to 10.50 counts as an advantage.
                    float vl_unitarioPorc = valor_unitario + ((valor_unitario / 100.0f) * 5.0f);
                    if(vl_unitarioPorc >= valorCotaReservada){
                        existeVantagem = true;
                    }
                }
            }
        }catch(Exception ex){
            Util.erro("Falha ao obter itens da licitação.", ex);
        }
        return existeVantagem;
    }

    private class Material {

        String exibicao;
        String id_material;
        String unidade;
        String descricao;

        @Override
        public String toString() {
            return exibicao;
        }
    }
 

    private int verificaFichaDeConvenio(String ficha) {
        int retorno = 0;
        final String sql = "SELECT D.CONVENIO, R.VINCULO_CONVENIO \n"
                + " FROM CONTABIL_FICHA_DESPESA D\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = D.ID_APLICACAO\n"
                + " WHERE D.ID_FICHA = ?\n"
                + " AND D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + " AND D.ID_EXERCICIO = " + id_exercicio;
        Connection c = acesso.getConexao();
        try {


            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, ficha);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                if ((rs.getString("CONVENIO") != null &&
                        rs.getString("CONVENIO").equals("S") &&
                        (rs.getString("VINCULO_CONVENIO") != null &&
                        rs.getString("VINCULO_CONVENIO").equals("S")))) {
                    retorno = 1;
                } else if ((rs.getString("CONVENIO") != null &&
                        rs.getString("CONVENIO").equals("S") &&
                        (rs.getString("VINCULO_CONVENIO") == null ||
                        !rs.getString("VINCULO_CONVENIO").equals("S")))) {
                    retorno = 2;
                } else if ((rs.getString("CONVENIO") == null ||
                        !rs.getString("CONVENIO").equals("S")) &&
                        (rs.getString("VINCULO_CONVENIO") != null &&
                        rs.getString("VINCULO_CONVENIO").equals("S"))) {
                    retorno = 3;
                }
            }

        } catch (SQLException ex) {
            Util.erro("Erro ao verificar ficha: ", ex);
        }
        return retorno;
    }

    private boolean verificaFichaVinculadaConvenio(String ficha) {
        int idFicha = 0;
        try {
            final String sql = "SELECT CF.ID_FICHA FROM CONTABIL_CONVENIO_FICHA CF\n"
                    + " INNER JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = CF.ID_CONVENIO AND CC.ID_ORGAO = CF.ID_ORGAO\n"
                    + " WHERE CF.ID_FICHA = ?\n"
                    + " AND CF.ID_EXERCICIO = " + id_exercicio + "\n"
                    + " AND CC.ATIVO = 'S'";
            Connection c = acesso.getConexao();
            final PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, ficha);
            final ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                idFicha = rs.getInt("ID_FICHA");
                return Integer.valueOf(idFicha) != null;
            }
        } catch (SQLException ex) {
            Util.erro("Erro ao verificar ficha: ", ex);
        }
        return false;
    }
    
    public boolean verificarAtaCotaReservadaInsercao(String processo, String id_material, double quantidade, double valor_unitario, String ata) {
        final String sqlAta = ata;
        final int modalidade = Util.extrairInteiro(
                ((CampoValor) txtModalidade.getSelectedItem()).getCampo());
        boolean temLotes = temLotes(processo, modalidade);
        Connection c = acesso.novaTransacao();
        boolean existeVantagem = false;
        //PEGA QUANTIDADE UTILIZADA DE UMA ATA
        final String sqlQtdUtilizadaAta =
                "((SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0 or (ci.valor<0)) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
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
                + "          AND A.ID_ATAREGISTRO =  ari.id_ataregistro) ";
        //PEGA QUANTIDADE REQUISITADA PELAS RCMS
        final String sqlQtdRequisitadaRcms =
                "+ (SELECT DISTINCT(COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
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

        String sql = " SELECT DISTINCT ARI.VALOR,ARI.QUANTIDADE, "
                + sqlQtdUtilizadaAta + sqlQtdRequisitadaRcms
                + " as  QTD_UTILIZADA"
                + "    FROM LICITACAO_PROCESSO LP \n"
                + "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.id_processo = lp.processo\n"
                + "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                + "            AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                + "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                + (!temLotes
                ? "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n"
                + "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                + "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                + "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n"
                + "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                + "            and lpi.quantidade = ari.quantidade\n"
                : "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                + "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                + "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                + "    INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                + "        AND LPL.ID_MATERIAL = ARI.ID_MATERIAL \n"
                + "        AND LPL.QUANTIDADE = ARI.QUANTIDADE \n")
                + "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                + "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "            AND a.ID_ORGAO = F.ID_ORGAO "
                + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    and lpi.id_material = " + Util.quotarStr(id_material) + "\n"
                + "    and ari.quantidade < "+quantidade+" and A.ID_ATAREGISTRO <> "+sqlAta;
        try {
            ResultSet rsAtaReservado = c.createStatement().executeQuery(sql);

            if (rsAtaReservado.next()) {
                valorCotaReservada = rsAtaReservado.getFloat("VALOR");

                float qtdAta = rsAtaReservado.getFloat("QUANTIDADE");
                float qtdUtilizada = rsAtaReservado.getFloat("QTD_UTILIZADA");

                if (qtdAta > qtdUtilizada) {
                    float vl_unitarioPorc = (float) (valor_unitario + ((valor_unitario / 100) * 5));
                    if(vl_unitarioPorc>=valorCotaReservada){    
                        existeVantagem = true;
                    }
                }

            }
        } catch (Exception ex) {
            Util.erro("Falha ao obter itens da licitação.", ex);
        }
        return existeVantagem;
    }

    private boolean verificaFundeb() {
        if(txtFicha.getSelectedIndex() == -1) {
            return false;
        } else {
            Connection c = acesso.getConexao();
        try {
            String sql
                    = "select ID_APLICACAO\n"
                    + "from CONTABIL_FICHA_DESPESA d\n"
                    + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and d.ID_FICHA = " + new Integer(((CampoValor) txtFicha.getSelectedItem()).getId());

            ResultSet rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                String recurso = rs.getString("ID_APLICACAO");
                if (recurso.startsWith("02260") || recurso.startsWith("02261")
                        || recurso.startsWith("02262") || recurso.startsWith("02263")
                        || recurso.startsWith("02264") || recurso.startsWith("02265")
                        || recurso.startsWith("05260") || recurso.startsWith("05261")
                        || recurso.startsWith("05262") || recurso.startsWith("05263")
                        || recurso.startsWith("05264") || recurso.startsWith("05265")) {
                    return true;
                }

            }
        } catch (NumberFormatException ex) {
            Util.erro("Falha ao validar Fundeb!", ex);
            return true;
        } catch (SQLException ex) {
            Util.erro("Falha ao validar Fundeb!", ex);
            return true;
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return false;
    }
}
    
    private void mostrarSiops(String ficha) {
        
        String sql = "select f.id_funcao \n" +
"from contabil_funcao sf \n" +
"inner join contabil_funcao f on f.id_regfuncao = sf.id_parente \n" +
"inner join contabil_programa p on p.id_regfuncao = sf.id_regfuncao\n" +
"inner join contabil_ficha_despesa fd on fd.id_exercicio = p.id_exercicio \n" +
"and fd.id_programa = p.id_programa \n" +
"and fd.id_regfuncao = p.id_regfuncao\n" +
"where fd.id_ficha = " + Util.quotarStr(ficha) + "\n" +
"and fd.id_orgao = " + Util.quotarStr(id_orgao) + "\n" +
"and fd.id_exercicio = " + id_exercicio;

        
        
        EddyDataSource.Query qry = null;
            qry = acesso.newQuery(sql);
            if(qry.next()) {
                if(qry.getString("ID_FUNCAO").equals("10")) {
                    lblSiops.setVisible(true);
                    comboSiops.setVisible(true);
                } else {
                    lblSiops.setVisible(false);
                    comboSiops.setVisible(false);
                }
        
    }
    }
    

    private int[] getSiopsFicha(String id_ficha) {
        
        String sql = "select cfs.id_siops from contabil_ficha_siops cfs\n" +
"inner join contabil_ficha_despesa cfd on cfd.id_ficha = cfs.id_ficha_despesa \n" +
"where cfd.id_ficha = " + Util.quotarStr(id_ficha) + "\n" +
"and cfd.id_orgao = " + Util.quotarStr(id_orgao) + "\n" +
"and cfd.id_exercicio = " + id_exercicio;
        
        EddyDataSource.Query qry = null;
            qry = acesso.newQuery(sql);
            int tam = qry.getRowCount();
            int i = 0;
            int [] blocos = new int[tam];
            while(qry.next()) {
                blocos[i] = qry.getInt("id_siops");
                i++;
            }
            return blocos;
    }
    

    private void preencherMascaraAta() {
        if(!txtAta.getText().isEmpty()) {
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

    private void validaVencimentoAta() {
        if (!this.verificarVencimentoAta) {
            return;
        }

        String ata = Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText()).substring(0, 8));
        String orgao = Util.quotarStr(id_orgao);
        String sql = "SELECT DATEDIFF (DAY FROM CURRENT_TIMESTAMP TO (SELECT FIRST 1 TERMINO FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = "
                + ata + " AND ID_ORGAO = " + orgao + ")) AS DIFERENCA FROM RDB$DATABASE";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                int diferenca = rs.getInt("DIFERENCA");
                if (diferenca <= 120 && diferenca > 0) {
                    String dataTermino = "";
                    sql = "SELECT TERMINO FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = "
                            + ata + " AND ID_ORGAO = " + orgao;
                    ResultSet rsd = acesso.createStatement().executeQuery(sql);
                    if (rsd.next()) {
                        dataTermino = rsd.getString("TERMINO");
                        vencimentoAta = dataTermino;
                    }
                    Util.mensagemInformacao("Ata vence em " + Util.parseSqlToBrDate(dataTermino)
                            + " favor encaminhar pedido para nova licitação");
                    toggleDialogEmail(false);

                } else {
                    toggleDialogEmail(true);
                }
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar vencimento da ata");
            ex.printStackTrace();
        }
    }

    private void toggleDialogEmail(boolean habilita) {
        btnSalvar.setEnabled(habilita);
        btnIncluir.setEnabled(habilita);
        btnDialogEmail.setVisible(!habilita); }

    private void preencherSiopsDinamico(int [] blocos) {
        comboSiops.removeAllItems();
        int i = 0; 
        if (blocos.length != 0) {
            comboSiops.addItem(null);
        while (i < blocos.length) {
            String sql = "select ID_SIOPS, DESCRICAO from CONTABIL_SIOPS where nivel > 0 \n" +
"and ID_EXERCICIO =  " + id_exercicio + "\n" + "and ID_SIOPS = " + blocos[i];
            EddyDataSource.Query qry = null;
            qry = acesso.newQuery(sql);
            System.out.println("SQL SIOPS: " + sql);
            while (qry.next()) {
                comboSiops.addItem(new CampoValor(qry.getString("DESCRICAO"), qry.getString("ID_SIOPS")));
            }
            i++;
            lblSiops.setVisible(true);
            comboSiops.setVisible(true);
        }
        } else {
            lblSiops.setVisible(false);
            comboSiops.setVisible(false);
            }
    }

    private void preencherSiops() {
        String sql = "select ID_SIOPS, DESCRICAO from CONTABIL_SIOPS where nivel > 0 and ID_EXERCICIO =  " + id_exercicio;
        Connection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                comboSiops.addItem(new CampoValor(rs.getString("DESCRICAO"), rs.getString("ID_SIOPS")));
            }
        } catch (SQLException ex) {
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }
        
    private void preencherFornecedorConvenio(){
            try{
            boolean jaAdcionado = false;
            for (Fornecedor f1 : fornecedores) {
                jaAdcionado = !f1.getCnpjCpf().trim().isEmpty();
                if(jaAdcionado){break;}
            }
            if(!jaAdcionado){
                String sql = "SELECT CPF_CNPJ FROM CONTABIL_CONVENIO_FICHA F\n"+
                             "INNER JOIN CONTABIL_CONVENIO C ON C.ID_CONVENIO = F.ID_CONVENIO \n"+
                             "WHERE F.ID_CONVENIO = ?\n"+
                             "AND F.ID_FICHA= ?\n"+
                             "AND F.ID_ORGAO = "+Util.quotarStr(id_orgao);
                             
                Connection c = acesso.getConexao();
                PreparedStatement s = c.prepareStatement(sql);
                s.setString(1, txtConvenio.getText().replaceAll("/",""));
                s.setString(2, txtCodFicha.getText());
                ResultSet rs = s.executeQuery();
                if(rs.next()){
                    sql = "SELECT ID_FORNECEDOR FROM FORNECEDOR WHERE CPF_CNPJ = "+Util.quotarStr(rs.getString("CPF_CNPJ"));
                    Statement s1 = c.createStatement();
                    ResultSet rs1 = s1.executeQuery(sql);
                    rs1.next();
                    Fornecedor f = adicionarFornecedor(true);
                    f.setId_fornecedor(rs1.getInt("ID_FORNECEDOR"));
                    f.setHabilitaBuscaForn(this.isDesabilitaPesquisaFornecedor());
                    pnlFornecedores.add(f);
                    f.setVisible(true);
                    pnlFornecedores.revalidate();
                    pnlFornecedores.repaint();
                }
            }
         }catch(SQLException ex){Util.erro("Erro ao pesquisar forncedor vinculado ao convênio.",ex);}
    }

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
;

    private void pnlItensComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlItensComponentShown
        
        clicou_outra_aba = true;
        if (!iniciando && !salvarRCMS()) {
            tabPrincipal.setSelectedIndex(0);
            return;
        }
        // Fora do modo de navegação, libera os campos do item para edição
        if (itens.statusTabela != StatusTabela.NAVEGACAO) {
            itens.definirCamposEditaveis();
        }
        if (itens.eddyModel.getRowCount() == 0) {
            itens.inserirItem();
        }
    }//GEN-LAST:event_pnlItensComponentShown

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtData.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void pnlImportarLicitacaoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlImportarLicitacaoComponentShown
        clicou_outra_aba = true;
        exibirImportarLicitacao();
    }//GEN-LAST:event_pnlImportarLicitacaoComponentShown

    private void pnlCotacaoComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlCotacaoComponentHidden
        //Se a requisição ultrapassar o valor de 250 UFESPs, deve-se exibir uma aba para preencher as informações facultativas da requisição
        if (tabPrincipal.getTabCount() <= 4 && necessarioFaseIV()) {
            adicionarAbaFaseIv = false;
            Util.mensagemInformacao("O valor da requisição ultrapassa 250 UFESP.\nÉ necessário preencher a aba \"Fase IV\"");
            preencherDadosFaseIV(true);
            rcmsDadosFaseIV.setId_rcms(getId_rcms());
            String id_despesa = ((CampoValor)txtSubelemento.getSelectedItem()).getValor();
            id_despesa = Util.desmascarar("#.#.##.##.##.###", id_despesa.split("-")[0]);
            rcmsDadosFaseIV.selecionaClassificacaoDespesa(id_despesa);

        } else if (tabPrincipal.getTabCount() > 4 && !necessarioFaseIV()) {
            tabPrincipal.remove(tabPrincipal.getTabCount() - 1);
        }
    }//GEN-LAST:event_pnlCotacaoComponentHidden

    private void pnlCotacaoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlCotacaoComponentShown
        clicou_outra_aba = true;
        if (!isInsercao() && semFornecedor() && pnlFornecedores.getComponentCount() == 0) {
            tabPrincipal.setSelectedIndex(0);
            JOptionPane.showMessageDialog(this, "Adicione algum fornecedor antes de prosseguir.", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            if (!iniciando && !isInsercao() && itens.statusTabela != StatusTabela.NAVEGACAO) {
                itens.salvarItem();
            }
            if (itens != null) {
                cotacao.setBloquearTotal(bloquearTotal);
                cotacao.exibirItensFornecedores(itens.getOrdemItens());
                int idxSelecao = itens.tblItem.getSelectedRow();
                if (idxSelecao != -1) {
                    if (itens.chavesItens.size() > idxSelecao) {
                        int id_regrcms = Integer.parseInt(itens.chavesItens.get(idxSelecao)[0]);
                        ItemFornecedor item = cotacao.itensFornecedores.get(id_regrcms);
                        RCMSCotacao.pnlItemFornecedor.scrollRectToVisible(item.getBounds());
                        item.obterFocoNoPrimeiroFornecedor();
                    }
                }
            }
        }
    }//GEN-LAST:event_pnlCotacaoComponentShown

    private void lblAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Comum/Cadastro de Requisições");
    }//GEN-LAST:event_lblAjuda1MouseClicked

    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (cotacao.alterando_valor_cotacao || !verificaEmailFornecedores()) {
            return;
        }
        if (!validarSalvar()) {
            return;
        }
        if (bloqMovimentoAntesForn && !verificarDataFornecedor()) {
            return;
        }

        if (Alteracao()) {
            validarDesbloqueio();
        }

        if (itens.statusTabela != StatusTabela.NAVEGACAO && !itens.salvarItem()) {
            return;
        }

        // Caso seja uma inclusão, essa rotina atualiza o registro 0;
        // Caso seja uma alteração, essa rotina atualiza somente o registro atual (OBS. NUNCA deve ser usada dentro de uma navegação)
        if (aplicar()) {
            if (inserindo) {
                positivarIdRcms();    // passa o id_rcms = 0 para um número real
                if (salvarImprimir) {
                    imprimirRcms();
                }
                inserirCompraAutomatica(id_rcms);
            }
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }

    } //GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        if (inserindo && !isInsercao()) {
            if (Util.confirmado("Deseja remover a RCMS ao cancelar?")) {

                String sql = "DELETE FROM RCMS WHERE ID_RCMS = " + chaveRcms[0] + " AND ID_EXERCICIO = " + chaveRcms[1]
                        + " AND ID_ORGAO = " + chaveRcms[2];
                acesso.executarSQL(sql);

            } else {
                if (itens.getRowCount() == 0 && bloquear_rcms_sem_itens) {
                    Util.mensagemAlerta("RCMS sem itens não pode ser salva");
                    return;
                } else {
                    if (!salvar())
                        return;
                    positivarIdRcms(); // passa o id_rcms = 0 para um número real
                }
            }
        } else if (!cotacoes.isEmpty()) {
            String sql = "DELETE FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = " + getId_rcms() + "\n"
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + " AND ID_EXERCICIO = " + id_exercicio;
            acesso.executarUpdate(acesso.getConexao(), sql);

            for (String[] cotacao : cotacoes) {
                sql = "INSERT INTO RCMS_FORNECE_ITEM(ID_REGRCMS, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR, VALOR, VENCEDOR , ID_COMPRA)"
                        + "VALUES(" + cotacao[0] + ","
                        + id_exercicio + ","
                        + Util.quotarStr(id_orgao) + "," + getId_rcms() + ","
                        + cotacao[1] + ","
                        + Util.extrairDouble(cotacao[2]) + ","
                        + Util.quotarStr(cotacao[3]) + ","
                        + (cotacao[4].isEmpty() ? "null" : cotacao[4]) + ")";

                if (acesso.executarUpdate(acesso.getConexao(), sql) != 1) {
                    Util.mensagemErro("Erro ao reverter dados atualizados");
                    System.out.println(acesso.getUltimaMensagem());
                    break;
                }

            }
            try {
                acesso.getConexao().commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        if (!podeSalvar) {
            reverteAlteracoesCotacao();
        }
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        
        if (cotacao.alterando_valor_cotacao) {
            return;
        }

        if (bloqMovimentoAntesForn && !verificarDataFornecedor()) {
            return;
        }

        boolean fechar = true;

        if (!verificaEmailFornecedores()) {
            return;
        }

        if (Alteracao()) {
            validarDesbloqueio();
        }

        if (itens.statusTabela != StatusTabela.NAVEGACAO && itens != null) {
            fechar = itens.salvarItem();
        }

        if (!validarSalvar()) {
            return;
        }

        tentando_salvar = true;
        List<Integer> ids_regrcms = new ArrayList();
        String sql = "SELECT ID_REGRCMS \n"
                + "FROM RCMS_ITEM \n"
                + "WHERE ID_RCMS = " + getId_rcms() + "\n"
                + " AND ID_EXERCICIO = " + id_exercicio + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            ids_regrcms.add(qry.getInt("ID_REGRCMS"));
        }
        if (!ids_regrcms.isEmpty()) {
            for (int id_regrcms : ids_regrcms) {
                sql = "SELECT ID_FORNECEDOR, VALOR, VENCEDOR, ID_COMPRA \n"
                        + "FROM RCMS_FORNECE_ITEM \n"
                        + "WHERE ID_REGRCMS = " + id_regrcms + "\n"
                        + " AND ID_EXERCICIO = " + id_exercicio + "\n"
                        + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + " AND ID_RCMS = " + getId_rcms() + "\n"
                        + " AND VENCEDOR = 'S'";
                qry = acesso.newQuery(sql);

                if (!qry.next()) {
                    sql = "UPDATE RCMS_FORNECE_ITEM SET VENCEDOR = 'S' where valor = (SELECT min(valor)\n"
                            + "FROM RCMS_FORNECE_ITEM\n"
                            + "WHERE ID_REGRCMS = " + id_regrcms + "\n"
                            + "AND ID_EXERCICIO = " + id_exercicio + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "AND ID_RCMS = " + getId_rcms() + "\n"
                            + "AND VALOR <>0) \n"
                            + "AND ID_EXERCICIO = " + id_exercicio + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "AND ID_RCMS = " + getId_rcms() + "\n"
                            + "AND ID_REGRCMS = " + id_regrcms + "\n";
                    Connection conexao = acesso.getConexao();
                    try {
                        conexao.createStatement().executeUpdate(sql);
                        conexao.commit();
                    } catch (Exception ex) {
                        Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        // Caso seja uma inclusão, essa rotina atualiza o registro 0;
        // Caso seja uma alteração, essa rotina atualiza somente o registro atual (OBS. NUNCA deve ser usada dentro de uma navegação)
        if (salvar() && aplicar()) {
            if (fechar) {
                if (inserindo) {
                    positivarIdRcms();    // passa o id_rcms = 0 para um número real
                    if (salvarImprimir) {
                        imprimirRcms();
                    }
                    inserirCompraAutomatica(id_rcms);
                }
                try {
                    acesso.getConexao().commit();
                } catch (SQLException ex) {
                    Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
                }
                fechar();
            }
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    } //GEN-LAST:event_btnSalvarActionPerformed

    private void btnSalvarIinformacoesComplementaresActionPerformed(ActionEvent evt) {
        if (!temErroValidacaoInformacoesComplementares()) {
            salvarInformacoesComplementares();
        }
        String sql = "DELETE FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = " + getId_rcms() + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + " AND ID_EXERCICIO = " + id_exercicio;
        acesso.executarUpdate(acesso.getConexao(), sql);

        for (String[] cotacao : cotacoes) {
            sql = "INSERT INTO RCMS_FORNECE_ITEM(ID_REGRCMS, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR, VALOR, VENCEDOR , ID_COMPRA)"
                    + "VALUES(" + cotacao[0] + ","
                    + id_exercicio + ","
                    + Util.quotarStr(id_orgao) + "," + getId_rcms() + ","
                    + cotacao[1] + ","
                    + Util.extrairDouble(cotacao[2]) + ","
                    + Util.quotarStr(cotacao[3]) + ","
                    + (cotacao[4].isEmpty() ? "null" : cotacao[4]) + ")";

            if (acesso.executarUpdate(acesso.getConexao(), sql) != 1) {
                Util.mensagemErro("Erro ao reverter dados atualizados");
                System.out.println(acesso.getUltimaMensagem());
                break;
            }

        }
        try {
            acesso.getConexao().commit();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

    }

    private boolean temErroValidacaoInformacoesComplementares() {
        if (txtRequerente.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar o requerente para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        if (txtRequerente.getText().length() < 10) {
            JOptionPane.showMessageDialog(this, "O requerente digitado deve ter mais caracteres!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    private void pnlCorpoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlCorpoComponentShown
        if (!administrador) {
            if (itens == null || itens.tblItem == null) {
                return;
            }
            int nLinha = itens.getRowCount();
            boolean habilitar = (nLinha == 1 && itens.statusTabela == StatusTabela.INSERCAO || nLinha == 0);

            txtFicha.setEnabled(habilitar);
            txtSubelemento.setEnabled(habilitar);
            txtCodFicha.setEditable(habilitar);
        }

        if (!iniciando) {

            if (!verificarItensProcesso()) {
                txtProcesso.setText("");
            }
        }
        //Se a requisição ultrapassar o valor de 250 UFESPs, deve-se exibir uma aba para preencher as informações facultativas da requisição
        if (adicionarAbaFaseIv && tabPrincipal.getTabCount() <= 4 && necessarioFaseIV()) {
            Util.mensagemInformacao("O valor da requisição ultrapassa 250 UFESP.\nÉ necessário preencher a aba \"Fase IV\"");
            preencherDadosFaseIV(true);
            rcmsDadosFaseIV.setId_rcms(getId_rcms());
            String id_despesa = ((CampoValor)txtSubelemento.getSelectedItem()).getValor();
            id_despesa = Util.desmascarar("#.#.##.##.##.###", id_despesa.split("-")[0]);
           
        } else if (tabPrincipal.getTabCount() > 4 && !necessarioFaseIV()) {
            tabPrincipal.remove(tabPrincipal.getTabCount() - 1);
        }
    } //GEN-LAST:event_pnlCorpoComponentShown

    private void pnlCorpoComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlCorpoComponentHidden
        if (!isInsercao()) {
            salvarFornecedores();
        }
    } //GEN-LAST:event_pnlCorpoComponentHidden

    //evento para importar uma RCMS de outro exercicio
    private void lblImportarRCMSMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblImportarRCMSMouseClicked
        if (jPanel1.isVisible() && txtCodFicha.getText().trim().isEmpty()) {
            Util.mensagemAlerta("É necessário informar a ficha");
            return;
        }

        if (jPanel1.isVisible() && Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("É necessário informar o sub-elemento");
            return;
        }

        if (txtCodPrazo.getText().trim().isEmpty()) {
            Util.mensagemAlerta("É necessário informar o prazo");
            return;
        }

        JTextField txtNumeroRcms = new JTextField();
        JTextField txtNumeroExercicio = new JTextField();
        final Object[] message = {
            "RCMS: ", txtNumeroRcms,
            "Exercício: ", txtNumeroExercicio
        };
        int option = JOptionPane.showConfirmDialog(this, message, "Dados da requisição a ser importada", JOptionPane.OK_CANCEL_OPTION);
        if (!Util.isInteger(txtNumeroRcms.getText().trim())) {
            Util.mensagemAlerta("Digite um número de requisição válido");
            return;
        }
        if (!Util.isInteger(txtNumeroExercicio.getText().trim())) {
            Util.mensagemAlerta("Digite um exercício válido");
            return;
        }
        int id_rcms = Util.extrairInteiro(txtNumeroRcms.getText().trim());
        int id_exercicio = Util.extrairInteiro(txtNumeroExercicio.getText().trim());
        if (option == JOptionPane.OK_OPTION) {
            if (txtNumeroRcms.getText().trim().isEmpty() || txtNumeroExercicio.getText().trim().isEmpty()) {
                Util.mensagemErro("É necessário preencher os dois campos do formulário para continuar");
                return;
            } else {
                importarRcms(id_rcms, id_exercicio);
            }
        }

    }//GEN-LAST:event_lblImportarRCMSMouseClicked

    private void chkImpressaoAutorizadaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkImpressaoAutorizadaActionPerformed
    }//GEN-LAST:event_chkImpressaoAutorizadaActionPerformed

    private void txtStatusKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtStatusKeyPressed
    }//GEN-LAST:event_txtStatusKeyPressed

    private void txtStatusItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_txtStatusItemStateChanged
    }//GEN-LAST:event_txtStatusItemStateChanged

    private void chkEncaminhadoGabineteMouseClicked(MouseEvent evt) {//GEN-FIRST:event_chkEncaminhadoGabineteMouseClicked
        try {
            if (chkEncaminhadoGabinete.isSelected()) {
                chkAutorizado.setSelected(false);
                chkAutorizado.setEnabled(false);
                salvarDataHoraTramite(acesso.getConexao(), "DATA_ENCAMINHADO_GABINETE", chkEncaminhadoGabinete.isSelected());
            } else {
                chkAutorizado.setEnabled(true);
                salvarDataHoraTramite(acesso.getConexao(), "DATA_ENCAMINHADO_GABINETE", chkEncaminhadoGabinete.isSelected());
            }
        } catch (SQLException e) {
        }
    }//GEN-LAST:event_chkEncaminhadoGabineteMouseClicked

    //evento responsável por setar se a cotação pode ser procesada, caso contrario a ficha de despesa não é exibida
    private void chkCotacaoProcessoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkCotacaoProcessoActionPerformed
        try {
            if (cotacao != null) {
                cotacao.setVerificarSaldo((!chkCotacaoProcesso.isSelected() && usarFichaDespesa));
                cotacao.setBloquearTotal(bloquearTotal);
            }
            if (usarFichaDespesaControle) {
                usarFichaDespesa = !chkCotacaoProcesso.isSelected();
            }
            jPanel1.setVisible(usarFichaDespesaControle);
            pnlSaldo.setVisible(usarFichaDespesa);
            jLabel21.setVisible(usarFichaDespesa);
            txtRecurso.setVisible(usarFichaDespesa);
            jLabel24.setVisible(usarFichaDespesa);
            txtAplicacaoFicha.setVisible(usarFichaDespesa);
            jLabel22.setVisible(usarFichaDespesa);
            txtUnidade.setVisible(usarFichaDespesa);
            usarFichaDespesa = usarFichaDespesaControle;
            //Salva a alteração do campo na tabela de requisição
            if (id_rcms != null && id_rcms != 0) {
                String sql = "update rcms set cotacao_processo = " + (chkCotacaoProcesso.isSelected() ? "'S'" : "'N'") + " where id_rcms = " + id_rcms + " and id_orgao = " + Util.quotarStr(id_orgao) + " and id_exercicio = " + id_exercicio;
                Connection conexao = acesso.getConexao();
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                calcularSaldo();
            }
        } catch (SQLException ex) {
            Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (chkCotacaoProcesso.isSelected()) {
            chkAutorizado.setSelected(false);
        } else {
            chkAutorizado.setSelected(true);
        }
    }//GEN-LAST:event_chkCotacaoProcessoActionPerformed

    private void chkAguardandoGabineteMouseClicked(MouseEvent evt) {//GEN-FIRST:event_chkAguardandoGabineteMouseClicked
        try {
            if (chkAguardandoGabinete.isSelected()) {
                salvarDataHoraTramite(acesso.getConexao(), "DATA_AUTORIZACAO_GABINETE", chkAguardandoGabinete.isSelected());
            } else {
                salvarDataHoraTramite(acesso.getConexao(), "DATA_AUTORIZACAO_GABINETE", chkAguardandoGabinete.isSelected());
            }
        } catch (SQLException e) {
        }
    }//GEN-LAST:event_chkAguardandoGabineteMouseClicked

    private void txtDocumentoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDocumentoFocusLost
    }//GEN-LAST:event_txtDocumentoFocusLost

    private void chkBloqueadoCompraActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkBloqueadoCompraActionPerformed
    }//GEN-LAST:event_chkBloqueadoCompraActionPerformed

    private void chkBloqueadoCompraMouseClicked(java.awt.event.MouseEvent evt) {
        if (chkBloqueadoCompra.isSelected()) {
            verificarLicitaContrato = false;
            verificarItensLicitacao = false;
            naoVerificarAta = false;
        } else {
            verificarLicitaContrato = verificarLicitaContratoSalvo;
            verificarItensLicitacao = verificarItensLicitacaoSalvo;
            naoVerificarAta = naoVerificarAtaSalvo;
        }
    }

    private void chkBloqueadoCompraStateChanged(javax.swing.event.ChangeEvent evt) {

    }

    private void chkCompraDiretaActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void chkMemorialDescritivoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtPeriodoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtPlacaKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void txtPlacaItemStateChanged(java.awt.event.ItemEvent evt) {
        if (!stateChangeLocked) {
            stateChangeLocked = true;
            try {
                if (evt.getStateChange() == ItemEvent.DESELECTED) {
                    String value = (String) txtPlaca.getSelectedItem();
                    if (value != null) {
                        DefaultComboBoxModel mdl = (DefaultComboBoxModel) txtPlaca.getModel();
                        for (int i = 0; i < txtPlaca.getItemCount(); i++) {
                            String value__ = (String) mdl.getElementAt(i);
                            if (value__.toUpperCase().indexOf(value.toUpperCase()) != -1) {
                                txtPlaca.setSelectedIndex(i);
                                break;
                            }
                        }
                    }
                }
            } finally {
                stateChangeLocked = false;
            }
        }
    }

    private void txtProcessoFocusLost(java.awt.event.FocusEvent evt) {
        preencherReserva(false);
    }

    private void txtPrazoActionPerformed(java.awt.event.ActionEvent evt) {
        if (txtPrazo.getSelectedItem() != null && txtPrazo.getSelectedItem() instanceof CampoValor) {
            CampoValor cv = (CampoValor) txtPrazo.getSelectedItem();
            txtCodPrazo.setText(cv.getId());
        } else {
            txtCodPrazo.setText("");
        }
    }

    private void txtAtaKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtAtaFocusLost(java.awt.event.FocusEvent evt) {
        // A nine-character entry is taken as the short form: it is unmasked and shown again under
        // the "####/####" mask, while focus gain switches to the wider "#####/####" mask for
        // editing.
        if (txtAta.getText().trim().length() == 9) {
            String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
            txtAta.setMask("####/####");
            txtAta.setText(ata);
        }

        if (tabPrincipal.getSelectedIndex() < 1) {
            pnlFornecedores.removeAll();
        }

        String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());

        // Records each distinct ata entered, skipping a repeat of the last one, so later checks
        // can compare the current text with the most recent entry.
        if (atas_digitadas.size() > 0
                && !atas_digitadas.get(atas_digitadas.size() - 1).equals(txtAta.getText())
                || atas_digitadas.isEmpty()) {
            atas_digitadas.add(txtAta.getText());
        }

        // A blank ata stops here, after the history update, so clearing the field still gets
        // recorded but triggers no lookups.
        if (id_ata.trim().length() == 0) {
            return;
        }

        // Inactive atas are rejected by blanking ata, licitação and processo together, so no stale
        // process stays tied to a rejected ata. The check is skipped while naoVerificarAta is set.
        if (!naoVerificarAta && isAtaInativada()) {
            Util.mensagemAlerta("Ata está " + txtAta.getText() + " inativada!");
            txtAta.setText("");
            txtLicitacao.setText("");
            txtProcesso.setText("");
            return;
        }
        if (!naoVerificarAta && !isAtaExiste()) {

            Util.mensagemAlerta("Ata não existe!");

        } else {

            String sql = "SELECT ID_PRAZO FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = " + Util.quotarStr(id_ata)
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_PRAZO is not null";
            Integer id_prazo = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);

            try {
                // Reuses the open form transaction when there is one, and opens a new one
                // otherwise. The alert fires only when the items fail the ata check, the rate rule
                // does not exempt them, and the licitação is not a discount-table one.
                if (!naoVerificarAta
                        && !itens.verificaItensAta((getTransacao() != null && !getTransacao().isClosed())
                                ? getTransacao()
                                : acesso.novaTransacao())
                        && (!verificarLicitacaoTaxa() || verificarItemAtaTaxa())
                        && !verificarLicitacaoTabelaDesconto()) {
                    Util.mensagemAlerta("Os itens inclusos nessa RCMS não pertencem a ata, verifique!");
                    return;
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            if (id_prazo != null) {
                // The ata's prazo always overwrites the typed one. The user is warned only when a
                // different, non-empty prazo was already entered and bloquearPrazo is off.
                if (!bloquearPrazo
                        && !txtCodPrazo.getText().trim().isEmpty()
                        && !txtCodPrazo.getText().equals(id_prazo + "")) {
                    Util.mensagemAlerta("Atenção! O prazo escolhido é diferente do prazo cadastrado para a referida ata. Informação alterada!");
                }
                txtCodPrazo.setText(String.valueOf(id_prazo));
                // Called with null so the prazo combo follows the code just written. The handler
                // ignores the event.
                txtCodPrazoFocusLost(null);
            }
            try {
                // Validates expiry once until an e-mail has been sent, and again whenever the
                // field text differs from the last recorded entry.
                if ((verificarVencimentoAta && !email_enviado
                        || (verificarVencimentoAta
                        && !txtAta.getText().trim().equals(atas_digitadas.get(atas_digitadas.size() - 1))))) {
                    //Somente valida o vencimento agora, caso necessário
                    validaVencimentoAta();
                }
                sql = "SELECT LP.ID_PROCESSO, LP.PROCESSO, LP.ID_MODALIDADE, AR.ID_FORNECEDOR FROM LICITACAO_ATAREGISTRO AR\n"
                        + "INNER JOIN LICITACAO_PROCESSO LP ON LP.PROCESSO = AR.ID_PROCESSO\n"
                        + "WHERE AR.ID_ATAREGISTRO = " + Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText())) + "\n"
                        + "AND AR.ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                if (rs.next()) {
                    txtProcesso.setText(rs.getString("PROCESSO") != null ? rs.getString("PROCESSO") : "");
                    txtLicitacao.setText(rs.getString("ID_PROCESSO") != null ? rs.getString("ID_PROCESSO") : "");
                    Util.selecionarItemCombo(rs.getString("ID_MODALIDADE"), txtModalidade);
                    // Modality comes from the ata's process, so the combo is locked to keep them
                    // matching.
                    txtModalidade.setEnabled(false);

                    // Adds the ata's supplier only when the panel is empty or the ata changed, and
                    // never while a save is in progress, so repeated focus loss does not stack
                    // duplicate suppliers.
                    if ((pnlFornecedores.getComponentCount() == 0
                            || !txtAta.getText().trim().equals(atas_digitadas.get(atas_digitadas.size() - 1)))
                            && !tentando_salvar) {
                        Fornecedor f = new Fornecedor(acesso, id_orgao, getId_rcms(), id_exercicio);
                        f.setId_fornecedor(rs.getInt("ID_FORNECEDOR"));
                        f.setSomenteLeitura(false);
                        pnlFornecedores.add(f);
                        // Hiding and then showing the new panel makes it lay out inside
                        // pnlFornecedores.
                        f.setVisible(false);
                        f.setVisible(true);
                        // Marked unsaved just before salvarFornecedores so that call persists it.
                        f.setSalvo(false);
                        fornecedores.add(f);
                        salvarFornecedores();
                        tentando_salvar = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void txtAtaFocusGained(java.awt.event.FocusEvent evt) {
        // Unmasks with the current mask before switching to the wider editing mask, so the digits
        // carry over unchanged.
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
        ata = ata.trim();
        txtAta.setMask("#####/####");
        txtAta.setText(ata);
        pnlCorpo.scrollRectToVisible(txtAta.getBounds());
    }

    private void chkServicoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void chkServicoActionPerformed(java.awt.event.ActionEvent evt) {
        lblPeriodo.setText(chkServico.isSelected() ? "Prazo de execução:" : "Período de consumo:");
        // The fiscalização button shows only when the form requires it and either the service box
        // is checked or the ficha is a works or services ficha.
        exibirBotaoDadosFiscalizacao((isServico() || ficha_obras_servico)
                && exige_preenchimento_fiscalizacao);
    }

    private void chkReforcoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void chkAdiantamentoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void chkAdiantamentoMouseReleased(java.awt.event.MouseEvent evt) {
        setAdiantamento(true);
    }

    private void txtContratoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtContratoFocusLost(java.awt.event.FocusEvent evt) {
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
        if (id_contrato.trim().length() == 0) {
            return;
        }
        if (!isContratoExiste()) {
            Util.mensagemAlerta("Contrato não existe!");
        } else {
            try {
                String sql = "select ID_PRAZO, ID_MODALIDADE, ID_FORNECEDOR, ID_PROCESSO, ID_LICITACAO \n"
                        + "from CONTABIL_CONTRATO where ID_CONTRATO = " + Util.quotarStr(id_contrato.substring(0, 8)) + " and ID_ORGAO = "
                        + Util.quotarStr(id_orgao) + " and ID_PRAZO is not null";
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                // Every matching row replaces the supplier list. The clear before each add means
                // only the last row's supplier remains, shown read-only because it is fixed by the
                // contract.
                while (rs.next()) {
                    Integer id_prazo = rs.getInt(1);
                    if (!bloquearPrazo
                            && !txtCodPrazo.getText().trim().isEmpty()
                            && !txtCodPrazo.getText().equals(id_prazo + "")) {
                        Util.mensagemAlerta("Atenção! O prazo escolhido é diferente do prazo cadastrado para o referido contrato. Informação alterada!");
                    }
                    txtCodPrazo.setText(String.valueOf(id_prazo));
                    txtProcesso.setText(rs.getString("ID_PROCESSO") != null ? rs.getString("ID_PROCESSO") : "");
                    txtLicitacao.setText(rs.getString("ID_LICITACAO") != null ? rs.getString("ID_LICITACAO") : "");
                    txtCodPrazoFocusLost(null);
                    Util.selecionarItemCombo(rs.getString(2), txtModalidade);
                    txtModalidade.setEnabled(false);
                    // Clears both the panel and the list so the visible suppliers and the saved
                    // list stay in step.
                    pnlFornecedores.removeAll();
                    fornecedores.clear();
                    Fornecedor f = new Fornecedor(acesso, id_orgao, getId_rcms(), id_exercicio);
                    f.setId_fornecedor(rs.getInt(3));
                    f.setSomenteLeitura(true);
                    pnlFornecedores.add(f);
                    f.setVisible(false);
                    f.setVisible(true);
                    fornecedores.add(f);
                }
                rs.getStatement().close();
            } catch (Exception e) {
                Util.erro("Falha ao preencher modalidade e fornecedor", e);
            }
        }
    }

    private void txtContratoFocusGained(java.awt.event.FocusEvent evt) {

    }

    private void txtConvenioKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtConvenioInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {

    }

    private void txtLicitacaoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtLicitacaoFocusGained(java.awt.event.FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtLicitacao.getBounds());
    }

    private void txtRequerenteKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtModalidadeKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtModalidadeActionPerformed(java.awt.event.ActionEvent evt) {
        // Keeps id_modalidade in step with the combo. It is 0 when nothing is selected.
        id_modalidade = txtModalidade.getSelectedItem() != null
                ? Util.extrairInteiro(((CampoValor) txtModalidade.getSelectedItem()).getCampo()) : 0;
    }

    private void txtTipoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodPrazoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodPrazoFocusLost(java.awt.event.FocusEvent evt) {
        Util.buscarItemCombo(txtCodPrazo.getText(), txtPrazo);
    }

    private void txtDestinoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDestinoFocusLost(java.awt.event.FocusEvent evt) {
        // Searches only when the text is empty or differs from the last searched text, so an
        // unchanged field does not hit the database again.
        if (txtDestino.getText().length() == 0
                || !(txtDestino.getText().equals(ult_destino_str))) {
            ult_destino_str = txtDestino.getText();
            buscarDestino(txtDestino.getText());
            // Matches "JUDICIAIS" here, while the code handler matches "AÇÕES JUDICIAIS". Both set
            // the same notice.
            if (txtDestino.getText().contains("JUDICIAIS")) {
                jLabelAcoes.setText("<html>Estes medicamentos serão destinados a Ações Judiciais, e a empresa fornecedora <br/> deverá conceder o desconto CAP, conforme Resoluções da CMED-ANVISA");
            } else {
                jLabelAcoes.setText("");
            }
        }
    }

    private void txtCodDestinoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodDestinoFocusLost(java.awt.event.FocusEvent evt) {
        // Non-numeric text becomes whatever tentarExtrairDouble returns, truncated to int.
        // Remembering it in ult_destino avoids repeating the lookup for the same code.
        int destino_ = (int) Util.tentarExtrairDouble(txtCodDestino.getText());
        if (ult_destino != destino_) {
            ult_destino = destino_;
            String destino = buscarDestino(destino_);
            if (destino != null) {
                txtDestino.setText(destino);
                ult_destino_str = destino;
                if (destino.contains("AÇÕES JUDICIAIS")) {
                    jLabelAcoes.setText("<html>Estes medicamentos serão destinados a Ações Judiciais, e a empresa fornecedora <br/> deverá conceder o desconto CAP, conforme Resoluções da CMED-ANVISA");
                } else {
                    jLabelAcoes.setText("");
                }
            } else {
                // An unknown code clears both fields. ult_destino keeps the rejected code, so the
                // same code typed again is not looked up.
                txtCodDestino.setText("");
                txtDestino.setText("");
            }
        }
    }

    private void txtDataKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDataFocusLost(java.awt.event.FocusEvent evt) {
        // Recalculates the balance only when the date actually changed since the last calculation.
        if (ult_data == null || !ult_data.equals(txtData.getText())) {
            ult_data = txtData.getText();
            calcularSaldo();
        }
    }

    private void chkAutorizadoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void chkAutorizadoActionPerformed(java.awt.event.ActionEvent evt) {
        if (chkAutorizado.isSelected()) {
            chkCotacaoProcesso.setSelected(false);
        }
    }

    private void chkAutorizadoMouseClicked(java.awt.event.MouseEvent evt) {
        try {
            if (chkAutorizado.isSelected()) {
                // Both branches pass the checkbox state, so checking or unchecking records or
                // clears the authorization timestamp through the same call.
                salvarDataHoraTramite(acesso.getConexao(), "DATA_AUTORIZACAO_COMPRA", chkAutorizado.isSelected());
            } else {
                salvarDataHoraTramite(acesso.getConexao(), "DATA_AUTORIZACAO_COMPRA", chkAutorizado.isSelected());
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    private void txtCodFichaFocusLost(java.awt.event.FocusEvent evt) {
        // Non-integer text is ignored entirely, and this also skips the FUNDEB and convênio steps
        // below.
        if (!Util.isInteger(txtCodFicha.getText())) {
            return;
        }
        int id_ficha = Integer.parseInt(txtCodFicha.getText());
        if (id_ficha != ult_ficha) {

            // mudando_valor is raised while the combo is moved programmatically, so code that
            // reads it can tell these selection changes apart from user ones.
            mudando_valor = true;

            if (txtCodFicha.getText().length() != 0) {
                // Codes are zero-padded to three digits to match the combo entries. For example, 7
                // becomes "007" and is compared with the text before the first "-" of each item.
                String val = Util.formatar("000", Integer.parseInt(txtCodFicha.getText()));

                for (int i = 0; i < txtFicha.getItemCount(); i++) {
                    if (val.equals(txtFicha.getItemAt(i).toString().split("-")[0].trim())) {
                        txtFicha.setSelectedIndex(i);
                        break;
                    }
                }
            } else {
                txtFicha.setSelectedIndex(-1);
            }

            mudando_valor = false;


            preencherSiopsDinamico(getSiopsFicha(Util.extrairStr(id_ficha)));
            exibirItensFicha();
            preencherSubelemento();
            // ult_ficha is updated only after the dependent data loads, so a repeat of the same
            // ficha skips all of it.
            ult_ficha = id_ficha;

            String modalidadeElemento = getModalidadeElementoDaFicha(id_ficha);
            // The first four characters of the modality/element string are read as two pairs: "90"
            // or "91" followed by "30", "32" or "52", for example "9030". A match enables tab 3
            // only when usarFichaDespesa is set. A string shorter than four characters would throw
            // here.
            if ((modalidadeElemento.substring(0, 2).equals("90")
                    || modalidadeElemento.substring(0, 2).equals("91"))
                    && (modalidadeElemento.substring(2, 4).equals("30")
                    || modalidadeElemento.substring(2, 4).equals("32")
                    || modalidadeElemento.substring(2, 4).equals("52")) && usarFichaDespesa) {
                tabPrincipal.setEnabledAt(3, true);
            }
        }
        // FUNDEB visibility and the convênio supplier are re-checked on every valid focus loss,
        // even when the ficha is unchanged.
        boolean exibir = verificaFundeb();
        jLabel26.setVisible(exibir);
        comboFinalidade.setVisible(exibir);

        if (!Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim().isEmpty()) {
            preencherFornecedorConvenio();
        }

    }

    private void txtAplicacaoFichaKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtSubelementoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtSubelementoFocusLost(java.awt.event.FocusEvent evt) {
        // Warns only when adiantamento validation is on, the adiantamento box is checked and a
        // subelement is selected. It does not clear the selection.
        if (validarAdiantamento && chkAdiantamento.isSelected()) {
            Object subelemento = txtSubelemento.getSelectedItem();
            if (subelemento != null && !isDespesaVpd()) {
                Util.mensagemAlerta("O subelemento selecionado não é de uso exclusivo para adiantamento, por favor verifique");
            }
        }
    }

    /**
     * Runs on every selection change of the sub-element combo, whether made by the user or by the
     * typed-code search.
     */
    private void txtSubelementoActionPerformed(ActionEvent evt) {
        if (!buscandoSubelemento) {
            if (txtSubelemento.getSelectedItem() == null) {
                txtCodSubelemento.setText("");
            } else {
                String id_regdespesa = ((CampoValor) txtSubelemento.getSelectedItem()).getId();
                if (this.rcmsDadosFaseIV != null) {
                    String id_despesa = ((CampoValor) txtSubelemento.getSelectedItem()).getValor();
                    // The combo text has the form "code - description"; only the part before the
                    // first dash is unmasked and passed on.
                    id_despesa = Util.desmascarar("#.#.##.##.##.###", id_despesa.split("-")[0]);
                    this.rcmsDadosFaseIV.selecionaClassificacaoDespesa(id_despesa);
                }
                String sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + id_regdespesa;
                // Assumes the query returns at least one row for the selected ID_REGDESPESA.
                String codSubelemento = Util.extrairStr(((Object[]) this.acesso.getMatrizPura(sql).get(0))[0]);
                txtCodSubelemento.setText(codSubelemento);
                // The observation is only overwritten for this specific sub-element code combined
                // with this exact destination text.
                if (codSubelemento.equals("33903209001") && txtDestino.getText().equals("AÇÕES JUDICIAIS")) {
                    txtObservacao.setText("Estes medicamentos serão destinados a Ações Judiciais, e a empresa fornecedora deverá conceder o desconto CAP, conforme Resoluções da CMED-ANVISA");
                }
            }
        }
        // The balance is recalculated only after the code field has lost focus, not on every
        // keystroke.
        if (this.mudando_valor) {
            calcularSaldo();
        }
        exibirBotaoDadosFiscalizacao((isServico() || this.ficha_obras_servico) && this.exige_preenchimento_fiscalizacao);
        exibirBotaoExigenciaObras(txtFicha.getSelectedItem() != null && isFichaObras() && this.exigirFormularioObras);
    }

    /**
     * Keeps the code field and combo in step while typing. The flag is cleared in finally so a
     * failed search cannot leave the combo handler permanently muted.
     */
    private void txtCodSubelementoKeyReleased(KeyEvent evt) {
        this.buscandoSubelemento = true;
        // Cleared here and set back only on focus loss, so balance recalculation waits until
        // editing ends.
        this.mudando_valor = false;
        try {
            String busca = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).trim();
            busca = Util.mascarar(txtCodSubelemento.getMask(), busca);

            Util.buscarItemCombo(busca, txtSubelemento);
        } finally {
            this.buscandoSubelemento = false;
        }
    }

    private void txtCodSubelementoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodSubelementoFocusLost(FocusEvent evt) {
        this.mudando_valor = true;
    }

    private void txtRecursoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtUnidadeKeyPressed(KeyEvent evt) {

        proximoFoco(evt.getKeyChar());
    }

    private void txtFichaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Heavy reloads happen only when the ficha number actually changes and no value is being
     * edited. The balance, FUNDEB visibility and reserve list are refreshed on every selection
     * that is not null.
     */
    private void txtFichaActionPerformed(ActionEvent evt) {
        if (txtFicha.getSelectedItem() != null) {
            if (!this.mudando_valor) {
                String ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
                int fichaNum = Integer.parseInt(ficha);
                if (fichaNum != this.ult_ficha) {
                    this.ult_ficha = fichaNum;

                    this.txtCodFicha.setText(ficha);
                    exibirItensFicha();
                    preencherSiopsDinamico(getSiopsFicha(ficha));
                    preencherSubelemento();

                    String modalidadeElemento = getModalidadeElementoDaFicha(fichaNum);
                    // The modality/element code must have at least four characters. Tab 3 is
                    // enabled only when it starts with 90 or 91, characters 3–4 are 30, 32 or 52,
                    // and usarFichaDespesa is set. For example, "9030…" qualifies and "3390…" does
                    // not.
                    if (!modalidadeElemento.substring(0, 2).equals("90") && !modalidadeElemento.substring(0, 2).equals("91")) {
                        tabPrincipal.setEnabledAt(3, false);
                    } else if (!modalidadeElemento.substring(2, 4).equals("30") && !modalidadeElemento.substring(2, 4).equals("32") && !modalidadeElemento.substring(2, 4).equals("52")) {
                        tabPrincipal.setEnabledAt(3, false);
                    } else if (this.usarFichaDespesa) {
                        tabPrincipal.setEnabledAt(3, true);
                    }

                    // Convenio resource checks are skipped during initial loading and run only
                    // after the form is marked as started.
                    if (this.iniciado) {
                        isRecursoConvenio(true, true);
                    }
                }

            }

            calcularSaldo();

            if (verificaFundeb()) {
                this.jLabel26.setVisible(true);
                this.comboFinalidade.setVisible(true);
            } else {
                this.jLabel26.setVisible(false);
                this.comboFinalidade.setVisible(false);
            }
            preencherReserva(false);
        } else {
            // With no ficha, tab 3 is disabled and the dependent sub-element list and code are
            // emptied.
            if (this.usarFichaDespesa) {
                tabPrincipal.setEnabledAt(3, false);
            }
            txtSubelemento.removeAllItems();
            this.txtCodFicha.setText("");
        }
    }

    private void btnFormularioOBrasKeyPressed(KeyEvent evt) {
    }

    private void btnFormularioOBrasActionPerformed(ActionEvent evt) {
        iniciaDlgExigenciaObras(true);
    }

    private void btnResponsavelCotacaoKeyPressed(KeyEvent evt) {
    }

    private void btnResponsavelCotacaoActionPerformed(ActionEvent evt) {
        JTextField txtNome = new JTextField();
        EddyFormattedTextField txtCpf = new EddyFormattedTextField();

        txtCpf.setMask("###.###.###-##");
        txtCpf.setText(this.cpf_responsavel_cotacao);
        txtNome.setText(this.nome_responsavel_cotacao);

        Object[] message = {"Nome: ", txtNome, "CPF: ", txtCpf};

        // The fields are read regardless of the answer, but they are stored only on OK.
        int option = JOptionPane.showConfirmDialog(this, message, "Dados do responsável pela cotação", JOptionPane.OK_CANCEL_OPTION);
        String nome = txtNome.getText().trim();
        String cpf = Util.desmascarar(txtCpf.getMask(), txtCpf.getText()).trim();

        if (option == JOptionPane.OK_OPTION) {
            // If either field is empty, the previously stored name and CPF are kept unchanged.
            if (nome.isEmpty() || cpf.isEmpty()) {
                Util.mensagemErro("É necessário preencher os dois campos do formulário para continuar");
            } else {
                this.nome_responsavel_cotacao = nome;
                this.cpf_responsavel_cotacao = cpf;
            }
        }
    }

    private void btnDadosFiscalizacaoKeyPressed(KeyEvent evt) {
    }

    private void btnDadosFiscalizacaoActionPerformed(ActionEvent evt) {
        iniciaDlgFiscalizacao(true);
    }

    private void btnDialogEmailActionPerformed(ActionEvent evt) {
        if (this.txtRequerente.getText().equals("")) {
            Util.mensagemErro("É necessário informar o nome do requerente");
            this.txtRequerente.requestFocus();
            return;
        }

        JTextField txtRequerenteNome = new JTextField();
        EddyFormattedTextField txtCpfRequerente = new EddyFormattedTextField();
        JTextField txtCargoRequerente = new JTextField();

        txtRequerenteNome.setEditable(false);
        txtCpfRequerente.setMask("###.###.###-##");

        Object[] message = {
            "Requerente: ", txtRequerenteNome,
            "CPF: ", txtCpfRequerente,
            "Cargo: ", txtCargoRequerente
        };

        txtRequerenteNome.setText(this.txtRequerente.getText());

        if (!this.CPFRequerente.equals("")) {
            txtCpfRequerente.setText(this.CPFRequerente);
        }
        if (!this.CargoRequerente.equals("")) {
            txtCargoRequerente.setText(this.CargoRequerente);
        }

        int option = JOptionPane.showConfirmDialog(null, message, "Dados do requerente", JOptionPane.OK_CANCEL_OPTION);

        // CPF and role are kept even on cancel, so reopening the dialog shows what was typed last.
        this.CPFRequerente = txtCpfRequerente.getText();
        this.CargoRequerente = txtCargoRequerente.getText();

        if (option == JOptionPane.OK_OPTION) {
            // The notification address must be set in the system parameters before any e-mail is
            // attempted.
            if (this.email_notificacao_ata.trim().equals("")) {
                Util.mensagemErro("e-mail para envio da notificação não foi informado nos parâmetros do sistema");
            } else {
                String assunto = "Notificação de vencimento de ata";

                if (txtRequerente.getText().equals("") || txtCpfRequerente.getText().equals("")) {
                    Util.mensagemErro("É necessário preencher os dois campos do formulário para continuar");
                } else {
                    EnviarEmail email = new EnviarEmail(this.acesso, this.id_orgao, this.id_exercicio);
                    String corpoEmail = "<div style='border: 3px solid black; padding: 5px 5px; border-radius: 5px;'>"
                            + "<p style='font-weight: bold'>Atenção, Ata " + this.txtAta.getText() + " vence em  " + Util.parseSqlToBrDate(this.vencimentoAta) + ". </p>"
                            + "<p><strong>Requerente:</strong> " + txtRequerente.getText() + "</p>"
                            + "<p><strong>CPF:</strong> " + txtCpfRequerente.getText() + "</p>"
                            + "<p><strong>Cargo:</strong> " + txtCargoRequerente.getText() + "</p>"
                            + "</div>";

                    try {
                        email.sendHtmlMail(corpoEmail, assunto, this.email_notificacao_ata);
                        Util.mensagemInformacao("Um e-mail com os dados informados foi enviado para " + this.email_notificacao_ata);
                        // Only a successful send re-enables saving and inclusion and hides this
                        // button. On failure they stay as they were, so the user can retry.
                        this.email_enviado = true;
                        //Permitir salvar e incluir uma nova RCMS após o envio do e-mail
                        this.btnSalvar.setEnabled(true);
                        this.btnIncluir.setEnabled(true);
                        this.btnDialogEmail.setVisible(false);

                    } catch (MessagingException | UnsupportedEncodingException ex) {
                        Util.mensagemErro("Erro ao enviar e-mail de notificação");
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private void btnPesquisarLicitacaoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void btnPesquisarLicitacaoActionPerformed(ActionEvent evt) {
        // Runs with its own transaction. The callback receives null when nothing was chosen and
        // then changes nothing.
        DlgBuscaLicitacao dlg = new DlgBuscaLicitacao(this.acesso.novaTransacao(), this.id_orgao, this.id_exercicio, new DlgBuscaLicitacao.Callback() {
            @Override
            public void acao(DlgBuscaLicitacao.ContratoFornecedor contratoFornecedor) {
                if (contratoFornecedor != null) {
                    txtContrato.setText(contratoFornecedor.getIdContrato());
                    txtLicitacao.setText(contratoFornecedor.getIdLicitacao());
                    txtProcesso.setText(contratoFornecedor.getProcesso());
                    txtModalidade.setSelectedItem(new CampoValor(contratoFornecedor.getNomeModalidade(), Util.extrairStr(contratoFornecedor.getIdModalidade())));
                    // The prazo is copied and locked only when the contract supplies a non-blank
                    // value.
                    if (contratoFornecedor.getPrazo() != null && !contratoFornecedor.getPrazo().trim().equals("")) {

                        CampoValor cv = new CampoValor(contratoFornecedor.getIdPrazo() + " - " + contratoFornecedor.getPrazo(), String.valueOf(contratoFornecedor.getIdPrazo()));
                        txtPrazo.setSelectedItem(cv);
                        txtPrazo.setEnabled(false);

                        txtCodPrazo.setText(String.valueOf(contratoFornecedor.getIdPrazo()));
                        txtCodPrazo.setEnabled(false);
                    }

                    Fornecedor f = RCMSCad.this.adicionarFornecedor(false);
                    // If no supplier panel could be created, every imported field is cleared and
                    // both combos are reset, so the RCMS is not left half-linked to a contract.
                    if (f == null) {
                        txtContrato.setText("");
                        txtLicitacao.setText("");
                        txtProcesso.setText("");
                        txtCodPrazo.setText("");
                        txtModalidade.setSelectedIndex(-1);
                        txtPrazo.setSelectedIndex(-1);
                        return;
                    }

                    pnlFornecedores.add(f);
                    pnlFornecedores.revalidate();

                    f.buscarFornecedor(contratoFornecedor.getNomeFornecedor());

                    // After a successful import, the contract-derived fields are locked so they
                    // stay consistent with the imported supplier.
                    txtContrato.setEnabled(false);
                    txtLicitacao.setEnabled(false);
                    txtProcesso.setEnabled(false);
                    txtModalidade.setEnabled(false);
                }
            }
        });
        dlg.setVisible(true);
    }

    private void btnDesbloquearActionPerformed(ActionEvent evt) {
        setBloqueado(false, true);
    }

    private void btnSalvarSomenteActionPerformed(ActionEvent evt) {

        if (!aplicar() && getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void btnPesquisarKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void btnPesquisarActionPerformed(ActionEvent evt) {
        Funcao.buscarFornecedor(this.acesso, this.id_orgao, "", "Pesquisar Fornecedor", this.pesquisarSomenteCNPJ);
    }

    private void jButton1KeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        novoConvenio();
    }

    private void btnAdicionarFornecedorKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void btnAdicionarFornecedorActionPerformed(ActionEvent evt) {
        // When contract or ata suppliers are imported automatically, manual addition is blocked.
        // Outside insertion mode, the user is told which link is responsible.
        if (isInsereContratoFornecedor() || isInsereAtaFornecedor()) {
            if (!isInsercao()) {
                if (Util.desmascarar(this.txtContrato.getMask(), this.txtContrato.getText()).trim().length() > 0) {
                    Util.mensagemInformacao("A RCMS está vinculada a um contrato. O fornecedor foi importado automaticamente.");
                } else if (Util.desmascarar(this.txtAta.getMask(), this.txtAta.getText()).trim().length() > 0) {
                    Util.mensagemInformacao("A RCMS está vinculada a uma ata. O fornecedor foi importado automaticamente.");
                }
            }
        } else {
            Fornecedor f = adicionarFornecedor(true);
            if (f == null) {
                return;
            }

            this.pnlFornecedores.add(f);
            // Hiding and showing the panel again forces it to be laid out and painted inside the
            // supplier panel before it takes focus.
            f.setVisible(false);
            f.setVisible(true);
            f.obterFocoNoCPFCNPJ();
        }
    }

    private void txtMEMFocusLost(FocusEvent evt) {
    }

    private void txtPCAFocusLost(FocusEvent evt) {
    }

    /**
     * Updates only the free-text complementary fields of an existing RCMS, then closes the screen
     * whether or not the update worked.
     */
    private void salvarInformacoesComplementares() {
        String codigoDestino = this.txtCodDestino.getText();
        String requerente = this.txtRequerente.getText();
        String documento = this.txtDocumento.getText();
        String observacao = this.txtObservacao.getText();
        String localEntrega = this.txtLocalEntrega.getText();

        // Os campos de texto livre vão como parâmetros da instrução
        String sql = String.format("UPDATE RCMS set ID_DESTINO = ?, "
                + "REQUERENTE  = ?, "
                + "DOCUMENTO =  ?, "
                + "OBSERVACAO = ?, "
                + " LOCAL_ENTREGA  = ? "
                + "WHERE ID_RCMS  = %s AND ID_EXERCICIO = %s AND ID_ORGAO = ?", new Object[]{this.id_rcms, Integer.valueOf(this.id_exercicio)});

        Connection conexao = this.acesso.getConexao();

        try {
            PreparedStatement stmt = conexao.prepareStatement(sql);
            stmt.setString(1, codigoDestino);
            stmt.setString(2, requerente);
            stmt.setString(3, documento);
            stmt.setString(4, observacao);
            stmt.setString(5, localEntrega);
            stmt.setString(6, this.id_orgao);
            stmt.executeUpdate();

            // An explicit commit is needed for the update to persist on this connection.
            conexao.commit();
            Util.mensagemInformacao("Atualização realizada com sucesso!");
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao atualizar a atualização");
            ex.printStackTrace();
        }

        fechar();
    }

    public void setValidarAdiantamento(boolean validarAdiantamento) {
        this.validarAdiantamento = validarAdiantamento;

        // In alteration mode, the advance flag is reset, and the field values are reloaded under a
        // new transaction so the screen reflects the stored record.
        if (Alteracao()) {
            setAdiantamento(false);
            Connection c = this.acesso.novaTransacao();
            super.setTransacao(c);
            super.inserirValoresCampos();
        }
    }

    public void setValidarReserva(boolean validarReserva) {
        this.validarReserva = validarReserva;

        // The reserve controls are only ever shown here, never hidden. On an existing record, the
        // balance is recalculated with the new setting.
        if (validarReserva) {
            this.jLabel27.setVisible(true);
            this.comboReserva.setVisible(true);
        }

        if (!isInsercao()) {
            calcularSaldo();
        }
    }

    public void setValidarDotacaoAtiva(boolean validarDotacaoAtiva) {
        this.validarDotacaoAtiva = validarDotacaoAtiva;
    }

    /**
     * Sums the values of winning supplier items (VENCEDOR = 'S') of all RCMS linked to the
     * selected reserve item. A reserve must be selected before this is called.
     */
    public double getVlTotalRcms() {
        double valor = 0.0D;

        String sql = "SELECT sum(f.valor) FROM RCMS_FORNECE_ITEM f\n"
                + "inner join rcms r on r.id_rcms = f.id_rcms\n"
                + "WHERE f.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\n"
                + "AND f.ID_EXERCICIO = " + this.id_exercicio + "\n"
                + "AND f.VENCEDOR = 'S'\n"
                + "and r.id_reserva_item = " + Integer.parseInt(((CampoValor) this.comboReserva.getSelectedItem()).getId());
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (qry.next()) {
            valor = qry.getDouble(1);
        }
        return valor;
    }

    /**
     * Returns false when any check on the selected reserve item fails. Each failure shows an alert
     * and sets the combo back to index 0, which counts as no reserve and is never validated.
     */
    private boolean validaReserva() {
        boolean out = true;

        Connection c = this.acesso.novaConexao();

        // Index -1 (nothing selected) and 0 skip validation, and the result stays true.
        if (this.comboReserva.getSelectedIndex() != -1 && this.comboReserva.getSelectedIndex() != 0) {
            try {
                String sql = "select R.DT_ADJUDICA, R.VL_ADJUDICA, I.VL_ADJUDICA, I.VL_EMPENHADO, R.ATIVO, I.ADITAMENTO\n"
                        + " from CONTABIL_RESERVA2 R\n"
                        + " inner join CONTABIL_RESERVA2_ITEM I on I.ID_RESERVA = R.ID_RESERVA\n"
                        + " where I.ID_RESERVA_ITEM = " + Integer.parseInt(((CampoValor) this.comboReserva.getSelectedItem()).getId());

                Vector matriz = this.acesso.getMatrizPura(sql);
                for (Object item : matriz) {

                    Object[] lin = (Object[]) item;

                    // Items flagged as aditamento ('S') do not require an adjudication date.
                    if (!(Util.extrairStr(lin[5]).equals("S"))) {
                        if (getDataAdjudicacao() == null) {

                            Util.mensagemAlerta("Data de adjudicação não esta preenchida. Favor verificar");
                            this.comboReserva.setSelectedIndex(0);
                            out = false;
                        }
                    }
                    // A zero or negative adjudicated value makes the later comparison meaningless,
                    // so the remaining checks for this row are skipped.
                    if (Util.extrairDouble(lin[2]) <= 0) {

                        Util.mensagemAlerta("Valor adjudica da ficha não esta preenchido. Favor verificar");
                        this.comboReserva.setSelectedIndex(0);
                        out = false;
                        continue;
                    }
                    // Already committed plus RCMS totals must fit in the adjudicated amount. For
                    // example, 600 committed + 500 in RCMS = 1100 > 1000 adjudicated, so the
                    // reserve is rejected.
                    if (Util.extrairDouble(lin[3]) + getVlTotalRcms() > Util.extrairDouble(lin[2])) {
                        Util.mensagemAlerta("Valor empenhado não pode ser maior que o valor adjudicado.");
                        this.comboReserva.setSelectedIndex(0);
                        out = false;
                        continue;
                    }
                    // An active reserve is rejected only when active-appropriation validation is
                    // switched on.
                    if ((this.validarDotacaoAtiva) && (lin[4].equals("S"))) {

                        Util.mensagemAlerta("Reserva 2 ativa, favor verificar.");
                        this.comboReserva.setSelectedIndex(0);
                        out = false;
                    }

                }

            } catch (Exception ex) {
                // A database error is reported but leaves the result true.
                Util.erro("Falha ao validar Reserva!", ex);
            } finally {

                // The connection opened above is closed here, once validation with a selected
                // reserve has finished.
                try {
                    c.close();
                } catch (SQLException e) {
                }
            }
        }
        return out;
    }

    private Date getDataAdjudicacao() {
        if (!txtProcesso.getText().trim().isEmpty()) {
            String sql;
            try {
                sql = "SELECT LP.ID_EXERCICIO, LP.DT_HOMOLOGACAO\n"
                        + "FROM LICITACAO_PROCESSO LP\n"
                        + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText());
                Connection c = acesso.novaConexao();
                ResultSet rs = c.createStatement().executeQuery(sql);
                if (rs.next()) {
                    // Despite the method name, this returns the homologation date of the first
                    // matching process, or null if there is none. The new connection is not closed
                    // here.
                    return rs.getDate("DT_HOMOLOGACAO");
                }
            } catch (SQLException ex) {
                Util.mensagemErro("Falha ao consultar adjudicacao do processo!");
            }
        }
        return null;
    }

    private void preencherReserva(boolean alteracao) {
        // Runs only when reservation checking is on or the record is being edited. Otherwise the
        // label and combo keep whatever visibility they already had.
        if (!validarReserva && !alteracao) {
            return;
        }
        this.jLabel27.setVisible(true);
        this.comboReserva.setVisible(true);
        int cont = 0;
        int contador = 0;
        this.comboReserva.removeAllItems();
        // The empty first entry lets the user leave the reservation blank, and mensagemReserva
        // depends on index 0 being that blank entry.
        this.comboReserva.addItem(new CampoValor());
        if (!this.txtProcesso.getText().trim().isEmpty()) {
            if (this.txtFicha.getSelectedIndex() != -1) {
                String sql = "select I.ID_RESERVA_ITEM, I.DATA, I.VL_ADJUDICA, I.VL_EMPENHADO\n"
                        + " from CONTABIL_RESERVA2 R\n"
                        + " inner join CONTABIL_RESERVA2_ITEM I on I.ID_RESERVA = R.ID_RESERVA\n"
                        + " where R.ID_EXERCICIO = " + id_exercicio + "\n"
                        + " and R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + " and R.PROCESSO = " + Util.quotarStr(txtProcesso.getText()) + "\n"
                        + " and I.ID_FICHA = " + Integer.parseInt(((CampoValor) txtFicha.getSelectedItem()).getId()) + "\n"
                        + " and i.data_estorno is null";
                Vector v = acesso.getMatrizPura(sql);
                for (Object linha : v) {
                    Object[] lin = (Object[]) linha;
                    double vlEmpenhado = Util.extrairDouble(lin[3].toString());
                    double vlAdjudica = Util.extrairDouble(lin[2].toString());
                    // A reservation whose adjudicated value equals the committed value is skipped.
                    // Zero or negative adjudicated values fall through to the warning and count
                    // toward cont.
                    if (vlAdjudica > 0) {
                        if (vlAdjudica == vlEmpenhado) {
                            continue;
                        }
                        contador++;
                        comboReserva.addItem(new CampoValor(Util.parseSqlToBrDate(lin[1].toString()) + " - " + Util.parseSqlToBrFloat(lin[2].toString()), lin[0].toString()));
                        continue;
                    }
                    cont++;
                    // This alert is shown once per offending row, not once per refresh.
                    Util.mensagemAlerta("Valor adjudica na reserva igual a zero. Reveja a reserva.");
                }
                // Two items means the blank entry plus exactly one open reservation, so that one
                // is preselected.
                if (comboReserva.getItemCount() == 2) {
                    comboReserva.setSelectedIndex(1);
                }
                // Hides the selector when every row had a zero adjudicated value or no row was
                // left open. With 3 rows: 1 fully committed and 2 at zero, cont=2 and contador=0,
                // so it hides.
                if (v.size() == cont || contador == 0) {
                    jLabel27.setVisible(false);
                    comboReserva.setVisible(false);
                }
            }
        }
    }

    private void salvarDataHoraTramite(Connection c, String campo, boolean data) throws SQLException {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        String sql;
        if (data) {
            // The timestamp is stored as text at minute precision, for example "2024-03-05 14:07".
            // The column name in campo goes into the SQL unquoted, so it must be a real RCMS
            // column.
            sql = "UPDATE RCMS SET " + campo + " = " + Util.quotarStr(dateFormat.format(date))
                    + " WHERE ID_RCMS = " + id_rcms
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
        } else {
            // With data false the column is cleared, undoing a recorded step.
            sql = "UPDATE RCMS SET " + campo + " = NULL"
                    + " WHERE ID_RCMS = " + id_rcms
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
        }
        Statement s = c.createStatement();
        try {
            s.executeUpdate(sql);
            // Commits on the caller's connection, so any earlier uncommitted work on c is
            // committed too.
            c.commit();
        } finally {
            s.close();
        }
    }

    private boolean mensagemReserva() {
        // Asks the user to choose when reservations exist but none is selected, or when exactly
        // one exists and the blank entry is still chosen. It always returns true, so the message
        // informs and never blocks.
        if ((comboReserva.getItemCount() > 0 && comboReserva.getSelectedIndex() == -1)
                || (comboReserva.getItemCount() == 2 && comboReserva.getSelectedIndex() == 0)) {
            Util.mensagemInformacao("Foi encontrado reserva para esse processo e ficha, \n"
                    + "selecione a reserva ou deixe em branco caso essa RCMS não seja referente a reserva");
        }
        return true;
    }

    private boolean verificarEmailFornecedor(String idFornecedor) {
        boolean valido = false;
        String sql = "SELECT E_MAIL, E_MAIL_PESSOAL FROM FORNECEDOR WHERE id_orgao = " + Util.quotarStr(id_orgao)
                + " AND ID_FORNECEDOR = " + Util.extrairInteiro(idFornecedor);
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                String email = rs.getString("E_MAIL");
                String emailPessoal = rs.getString("E_MAIL_PESSOAL");
                // Both the main and the personal e-mail must match. A null in either column makes
                // Pattern.matcher throw NullPointerException, which the catch turns into false.
                if (validarEmail(email) && validarEmail(emailPessoal)) {
                    valido = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valido;
    }

    private boolean verificaEmailFornecedores() {
        if (exigirEmailFornecedor) {
            String id_fornecedor = "";
            // Only the first supplier in the list is checked. With an empty list, or a null first
            // entry, the check passes.
            if (!fornecedores.isEmpty() && fornecedores.get(0) != null) {
                id_fornecedor = Util.extrairStr(fornecedores.get(0).getId_fornecedor());
            }
            if (!id_fornecedor.isEmpty() && !verificarEmailFornecedor(id_fornecedor)) {
                Util.mensagemAlerta("Fornecedor sem e-mail cadastrado!");
                return false;
            }
        }
        return true;
    }

    public boolean validarEmail(String email) {
        Pattern p = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[a-zA-Z]{2,7}$");
        Matcher m = p.matcher(email);
        return m.find();
    }

    private boolean isAnulacaoTotal() {
        String sql = "SELECT ANULAR_OF \n"
                + "FROM CONTABIL_PARAMETRO \n"
                + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            // Returns true when ANULAR_OF is anything other than "S", including null. It returns
            // false when no parameter row exists for this fiscal year and body.
            return !Util.extrairStr(qry.getString("ANULAR_OF")).trim().equals("S");
        }
        return false;
    }

    public void exibirBotaoDadosFiscalizacao(boolean exibir) {
        btnDadosFiscalizacao.setVisible(exibir);
        if (exibir) {
            // The dialog is built hidden here, so it exists before the button is clicked.
            iniciaDlgFiscalizacao(false);
        }
    }

    public void exibirBotaoExigenciaObras(boolean exibir) {
        btnFormularioOBras.setVisible(exibir);
        if (exibir) {
            iniciaDlgExigenciaObras(false);
        }
    }

    private void iniciaDlgFiscalizacao(boolean exibir) {
        // Opening either dialog sets adicionarAbaFaseIv back to true.
        adicionarAbaFaseIv = true;
        DlgDadosFiscalizacao.Callback callback_fiscalizacao = new DlgDadosFiscalizacao.Callback() {
            @Override
            public void acao(DlgDadosFiscalizacao dlg) {
                // The callback copies the dialog's fields into a new object, so later edits in the
                // dialog do not change the saved data until the callback fires again.
                dados_fiscalizacao = new DadosFiscalizacao();
                dados_fiscalizacao.setPrazo_execucao(dlg.dadosFiscalizacao.getPrazo_execucao());
                dados_fiscalizacao.setJustificativa(dlg.dadosFiscalizacao.getJustificativa());
                dados_fiscalizacao.setNome(dlg.dadosFiscalizacao.getNome());
                dados_fiscalizacao.setCargo(dlg.dadosFiscalizacao.getCargo());
                dados_fiscalizacao.setCpf(dlg.dadosFiscalizacao.getCpf());
                dados_fiscalizacao.setRg(dlg.dadosFiscalizacao.getRg());
                dados_fiscalizacao.setEmail(dlg.dadosFiscalizacao.getEmail());
                dados_fiscalizacao.setMatricula(dlg.dadosFiscalizacao.getMatricula());
            }
        };
        // Reuses previously entered data when it exists, so reopening the dialog shows what was
        // saved.
        dlgDadosFiscalizacao = dados_fiscalizacao == null ? new DlgDadosFiscalizacao(callback_fiscalizacao) : new DlgDadosFiscalizacao(callback_fiscalizacao, dados_fiscalizacao);
        dlgDadosFiscalizacao.setLocationRelativeTo(null);
        dlgDadosFiscalizacao.setVisible(exibir);
    }

    private void iniciaDlgExigenciaObras(boolean exibir) {
        adicionarAbaFaseIv = true;
        DlgDadosFormularioObras.Callback callback_formulario_obras = new DlgDadosFormularioObras.Callback() {
            @Override
            public void acao(DlgDadosFormularioObras dlg) {
                dados_formulario_obras = new DadosFormularioObras();
                dados_formulario_obras.setRelatorioImpactoAmbiental(dlg.dadosFormularioObras.getRelatorioImpactoAmbiental());
                dados_formulario_obras.setExigenciasArtigos11e14(dlg.dadosFormularioObras.getExigenciasArtigos11e14());
                dados_formulario_obras.setAlvaraConstrucaoObra(dlg.dadosFormularioObras.getAlvaraConstrucaoObra());
                dados_formulario_obras.setObraRodoviariaOuSaneamento(dlg.dadosFormularioObras.getObraRodoviariaOuSaneamento());
                dados_formulario_obras.setLevantamentoCondicoesFisicas(dlg.dadosFormularioObras.getLevantamentoCondicoesFisicas());
                dados_formulario_obras.setCriteriosTecnicosArtigoSexto(dlg.dadosFormularioObras.getCriteriosTecnicosArtigoSexto());
                dados_formulario_obras.setHouvePadronizacao(dlg.dadosFormularioObras.getHouvePadronizacao());
                dados_formulario_obras.setAnotacaoResponsabilidadeTecnica(dlg.dadosFormularioObras.getAnotacaoResponsabilidadeTecnica());
                dados_formulario_obras.setLicencaAmbiental(dlg.dadosFormularioObras.getLicencaAmbiental());
                dados_formulario_obras.setAutorizacaoAmbiental(dlg.dadosFormularioObras.getAutorizacaoAmbiental());
                dados_formulario_obras.setLicencasInstalacao(dlg.dadosFormularioObras.getLicencasInstalacao());
                dados_formulario_obras.setLicencasOperacao(dlg.dadosFormularioObras.getLicencasOperacao());
                dados_formulario_obras.setLicencaPrevia(dlg.dadosFormularioObras.getLicencaPrevia());
            }
        };
        dlgDadosFormularioObras = dados_formulario_obras == null ? new DlgDadosFormularioObras(callback_formulario_obras) : new DlgDadosFormularioObras(callback_formulario_obras, dados_formulario_obras);
        dlgDadosFormularioObras.setResizable(true);
        dlgDadosFormularioObras.setTitle("Exigência de Obras");
        // Keeps the dialog's own width but forces a height of 800 pixels.
        dlgDadosFormularioObras.setSize(dlgDadosFormularioObras.getWidth(), 800);
        dlgDadosFormularioObras.setLocationRelativeTo(null);
        dlgDadosFormularioObras.setVisible(exibir);
    }

    // True when any supplier has a winning quotation with a positive value
    private boolean possuiCotacoes() {
        for (Fornecedor f : fornecedores) {
            String sql = "SELECT F.VALOR FROM RCMS_ITEM I INNER JOIN RCMS_FORNECE_ITEM F ON F.ID_REGRCMS = I.ID_REGRCMS "
                    + " INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = F.ID_FORNECEDOR "
                    + "    AND FO.ID_ORGAO = F.ID_ORGAO WHERE F.ID_FORNECEDOR = " + f.getId_fornecedor()
                    + "    AND I.ID_RCMS = " + getId_rcms()
                    + "    AND I.ID_EXERCICIO = " + id_exercicio
                    + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + "    AND F.VENCEDOR = 'S'";
            try {
                ResultSet rs = acesso.getQuery(sql);
                while (rs.next()) {
                    // The first winning quote above zero returns true at once, leaving that
                    // ResultSet open.
                    if (rs.getDouble("VALOR") > 0.0) {
                        return true;
                    }
                }
                rs.close();
            } catch (Exception ex) {
                Util.mensagemErro("Erro ao verificar cotações da requisição");
                ex.printStackTrace();
            }
        }
        return false;
    }

    private void preencherDadosResponsavelCotacao() {
        // Loads the responsible person only for existing records, and only when both the CPF and
        // the name are still empty. A value already held in memory is never overwritten.
        if (!isInsercao()) {
            if (cpf_responsavel_cotacao == null || cpf_responsavel_cotacao.trim().isEmpty()) {
                if (nome_responsavel_cotacao == null || nome_responsavel_cotacao.trim().isEmpty()) {
                    String sql = "SELECT NOME_RESPONSAVEL_COT, CPF_RESPONSAVEL_COT FROM RCMS WHERE ID_RCMS = " + getId_rcms() +
                            "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
                            "    AND ID_EXERCICIO = " + id_exercicio;
                    try {
                        ResultSet rs = acesso.getQuery(sql);
                        if (rs.next()) {
                            nome_responsavel_cotacao = rs.getString("NOME_RESPONSAVEL_COT");
                            // The CPF is masked to the 11-digit pattern, for example 12345678901
                            // becomes 123.456.789-01.
                            cpf_responsavel_cotacao = rs.getString("CPF_RESPONSAVEL_COT") != null ? Util.mascarar("###.###.###-##", rs.getString("CPF_RESPONSAVEL_COT")) : null;
                        }
                        rs.close();
                    } catch (Exception ex) {
                        Util.mensagemErro("Erro ao verificar nome e cpf do responsável");
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    // Restores the quotation flag stored in the database when the user changed it without saving
    private void reverteAlteracoesCotacao() {
        // Runs only for a saved record whose checkbox no longer matches the value that was loaded.
        if (isCotacaoMarcada != chkCotacaoProcesso.isSelected() && id_rcms != null && id_rcms.intValue() != 0) {
            String sql = "update rcms set cotacao_processo = " + (isCotacaoMarcada ? "'S'" : "'N'")
                    + ", AUTORIZADO_COMPRA = " + Util.quotarStr(isCotacaoMarcada ? "N" : chkAutorizado.isSelected() ? "S" : "N")
                    + " where id_rcms = " + id_rcms
                    + " and id_orgao = " + Util.quotarStr(id_orgao)
                    + " and id_exercicio = " + id_exercicio;
            Connection conexao = acesso.getConexao();
            try {
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
            } catch (Exception ex) {
                Util.mensagemErro("Erro ao atualizar status da cotação");
                ex.printStackTrace();
            }
        }
    }

    private List<String[]> getCotacoes() {
        List<String[]> cotacoes_encontradas = new ArrayList<String[]>();
        // Unsaved records return an empty list. Each entry holds the item id, supplier, value,
        // winner flag and purchase id, in that order.
        if (getId_rcms() > 0) {
            List<Integer> ids_regrcms = new ArrayList<Integer>();
            String sql = "SELECT ID_REGRCMS \n"
                    + "FROM RCMS_ITEM \n"
                    + "WHERE ID_RCMS = " + getId_rcms() + "\n"
                    + " AND ID_EXERCICIO = " + id_exercicio + "\n"
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                ids_regrcms.add(qry.getInt("ID_REGRCMS"));
            }
            if (!ids_regrcms.isEmpty()) {
                for (int id_regrcms : ids_regrcms) {
                    sql = "SELECT ID_FORNECEDOR, VALOR, VENCEDOR, ID_COMPRA \n"
                            + "FROM RCMS_FORNECE_ITEM \n"
                            + "WHERE ID_REGRCMS = " + id_regrcms + "\n"
                            + " AND ID_EXERCICIO = " + id_exercicio + "\n"
                            + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + " AND ID_RCMS = " + getId_rcms();
                    qry = acesso.newQuery(sql);
                    while (qry.next()) {
                        cotacoes_encontradas.add(new String[] {
                            String.valueOf(id_regrcms),
                            qry.getString("ID_FORNECEDOR"),
                            qry.getString("VALOR"),
                            qry.getString("VENCEDOR"),
                            qry.getString("ID_COMPRA")
                        });
                    }
                }
            }
        }
        return cotacoes_encontradas;
    }

    public boolean temContratoOuAta() {
        // The fields are unmasked before the check, so a field showing only mask characters counts
        // as empty.
        return !Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()
                || !Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty();
    }

    public String getIdContrato() {
        return Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
    }

    private boolean isUsuarioAutorizado(String login_usuario) {
        String sql = "SELECT AUTORIZADO_AUTORIZAR FROM USUARIO WHERE LOGIN = " + Util.quotarStr(login_usuario);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            // A null AUTORIZADO_AUTORIZAR throws NullPointerException. An unknown login yields
            // false.
            return qry.getString("AUTORIZADO_AUTORIZAR").equals("S");
        }
        return false;
    }

    /**
     * Imports the header, items and quotations of another requisition into this form; the source
     * is looked up by id_rcms and the id_exercicio parameter, and the copies are written with this
     * form's own id_exercicio field and id_rcms.
     */
    private void importarRcms(int id_rcms, int id_exercicio) {
        // This existence check runs before the overwrite question, so the user is never asked
        // about a requisition that does not exist.
        String sql = "SELECT 1 FROM RCMS WHERE ID_RCMS = " + id_rcms + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio + "\n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        try {
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            if(!qry.next()){
                Util.mensagemAlerta("Requisição não foi encontrada");
                return;
            }
            
            // The answer applies only to the text fields below; the combo boxes and check boxes
            // are always replaced by the source values.
            boolean sobrepor_campos = Util.confirmado("Deseja sobrepor os campos já preenchidos?");
            
            sql = "SELECT PERIODO, ID_DESTINO, DATA_COTACAO_PROCESSO, ID_PRAZO, \n"
                        + "   ID_CONTRATO , ID_MODALIDADE, DOCUMENTO, REQUERENTE, \n"
                        + "   ID_LICITACAO, ID_PROCESSO, ATA_REGISTRO, VL_DESCONTO, \n"
                        + "   PREVISAOPAG, ID_CONVENIO, TIPO_RCMS, TIPO_STATUS, \n"
                        + "   OBSERVACAO, LOCAL_ENTREGA, JUSTIFICATIVA, JUSTIFICATIVA_COTACAO, \n"
                        + "   AUTORIZADO_COMPRA, COTACAO, RCMS_LICITACAO, \n"
                        + "   COMPRA_DIRETA, BLOQUEADO_COMPRA, ENCAMINHADO_GABINETE, \n"
                        + "   AGUARDANDO_AUT_GABINETE, COTACAO_PROCESSO, OBRA, \n"
                        + "   ADIANTAMENTO, REFORCO, SERVICO, AUTORIZADA_IMPRESSAO\n"
                        + "   \nFROM RCMS WHERE ID_RCMS = " + id_rcms + "\n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND ID_EXERCICIO = " + id_exercicio;
            qry = acesso.getConexao().createStatement().executeQuery(sql);
            // When the existence check passed but this query returns no row, nothing is copied and
            // the success message is still shown.
            if (qry.next()) {
                // Campos já preenchidos só são trocados se o usuário optar por sobrepor
                txtPeriodo.setText(!txtPeriodo.getText().trim().isEmpty()
                        && !sobrepor_campos ?  txtPeriodo.getText() : qry.getString("PERIODO"));
                txtCodDestino.setText(!txtCodDestino.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtCodDestino.getText() : qry.getString("ID_DESTINO"));
                // Masked fields are compared after removing the mask, so a field that shows only
                // its mask characters counts as empty and is filled from the source.
                txtDataCotacao.setText(!Util.desmascarar(txtDataCotacao.getMask(), txtDataCotacao.getText()).trim().isEmpty()
                        && !sobrepor_campos ? txtDataCotacao.getText() : Util.parseSqlToBrDate(qry.getDate("DATA_COTACAO_PROCESSO")));
                // The combo selections are replaced whatever the overwrite answer is; the empty
                // label means the match depends on the value part of CampoValor.
                CampoValor cv = new CampoValor("", qry.getString("ID_PRAZO"));
                txtPrazo.setSelectedItem(cv);
                txtContrato.setText(!Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()
                        && !sobrepor_campos ? txtContrato.getText() : qry.getString("ID_CONTRATO"));
                cv = new CampoValor("", qry.getString("ID_MODALIDADE"));
                txtModalidade.setSelectedItem(cv);
                txtDocumento.setText(!txtDocumento.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtDocumento.getText() : qry.getString("DOCUMENTO"));
                txtRequerente.setText(!txtRequerente.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtRequerente.getText() : qry.getString("REQUERENTE"));
                txtLicitacao.setText(!Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().isEmpty()
                        && !sobrepor_campos ? txtLicitacao.getText() : qry.getString("ID_LICITACAO"));
                txtProcesso.setText(!txtProcesso.getText().trim().isEmpty()
                        && !sobrepor_campos? txtProcesso.getText() : qry.getString("ID_PROCESSO"));
                txtAta.setText(!Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()
                        && !sobrepor_campos ? txtAta.getText() : qry.getString("ATA_REGISTRO"));
                // A non-empty discount box keeps its own numeric value instead of its text, so a
                // value typed by the user survives when there is no overwrite.
                txtDesconto.setValue(!txtDesconto.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtDesconto.getNumberValue() : qry.getDouble("VL_DESCONTO"));
                txtPrazoD.setText(!txtPrazoD.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtPrazoD.getText() : qry.getString("PREVISAOPAG"));
                txtConvenio.setText(!Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim().isEmpty()
                        && !sobrepor_campos ? txtConvenio.getText() : qry.getString("ID_CONVENIO"));
                cv = new CampoValor("", qry.getString("TIPO_RCMS"));
                txtTipo.setSelectedItem(cv);
                cv = new CampoValor("", qry.getString("TIPO_STATUS"));
                txtStatus.setSelectedItem(cv);
                txtObservacao.setText(!txtObservacao.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtObservacao.getText() : qry.getString("OBSERVACAO"));
                txtLocalEntrega.setText(!txtLocalEntrega.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtLocalEntrega.getText() : qry.getString("LOCAL_ENTREGA"));
                txtJustificativa.setText(!txtJustificativa.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtJustificativa.getText() : qry.getString("JUSTIFICATIVA"));
                txtJustificativaCotacao.setText(!txtJustificativaCotacao.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtJustificativaCotacao.getText() : qry.getString("JUSTIFICATIVA_COTACAO"));
                // This check is the only one with the opposite default: a null or any value other
                // than "N" leaves it selected, while the others need an exact "S".
                chkAutorizado.setSelected(!"N".equals(qry.getString("AUTORIZADO_COMPRA")));
                chkCotacao.setSelected("S".equals(qry.getString("COTACAO")));
                chkMemorialDescritivo.setSelected("S".equals(qry.getString("RCMS_LICITACAO")));
                chkCompraDireta.setSelected("S".equals(qry.getString("COMPRA_DIRETA")));
                chkBloqueadoCompra.setSelected("S".equals(qry.getString("BLOQUEADO_COMPRA")));
                chkEncaminhadoGabinete.setSelected("S".equals(qry.getString("ENCAMINHADO_GABINETE")));
                chkAguardandoGabinete.setSelected("S".equals(qry.getString("AGUARDANDO_AUT_GABINETE")));
                chkCotacaoProcesso.setSelected("S".equals(qry.getString("COTACAO_PROCESSO")));
                chkObra.setSelected("S".equals(qry.getString("OBRA")));
                chkAdiantamento.setSelected("S".equals(qry.getString("ADIANTAMENTO")));
                chkReforco.setSelected("S".equals(qry.getString("REFORCO")));
                chkServico.setSelected("S".equals(qry.getString("SERVICO")));
                chkImpressaoAutorizada.setSelected("S".equals(qry.getString("AUTORIZADA_IMPRESSAO")));
                
                // Outside initialization the imported header is saved before any item is copied,
                // because the items are linked to getId_rcms(); a failed save stops the import
                // with no items added. During initialization the save is skipped.
                if(!iniciando && !salvarRCMS())
                    return;
                
                // The focus-lost handler is called with a null event so the destination details
                // are refreshed from the imported code.
                txtCodDestinoFocusLost(null);
                
                sql = "SELECT ID_REGRCMS, QUANTIDADE, UNIDADE, DESCRICAO, ID_MATERIAL, ID_ESTOQUE, \n"
                        + "   ID_REFERENCIA, MARCA, VL_UNITARIO, ID_PROCESSO_ITEM \n"
                        + "FROM RCMS_ITEM \n"
                        + "WHERE ID_RCMS = " + id_rcms + "\n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND ID_EXERCICIO = " + id_exercicio;
                qry = acesso.getConexao().createStatement().executeQuery(sql);
                // Items are copied one at a time, and quotations follow each item, so every
                // quotation row is linked to the new id of its own item.
                while(qry.next()) {
                    // Each copied item gets a new id from the generator, so the source item is
                    // never reused, and importing the same requisition twice creates duplicate
                    // items.
                    int id_itemrcms = Acesso.generatorFirebird(acesso.getConexao(), "GEN_RCMS_ITEM");
                    sql = "INSERT INTO RCMS_ITEM(ID_REGRCMS, QUANTIDADE, UNIDADE, \n"
                                + "DESCRICAO, ID_MATERIAL, ID_ESTOQUE, ID_REFERENCIA, \n"
                                + "MARCA, VL_UNITARIO, ID_PROCESSO_ITEM, ID_ORGAO, ID_EXERCICIO, ID_RCMS) VALUES( \n"
                            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    try{
                        PreparedStatement psItem = acesso.getConexao().prepareStatement(sql);
                        psItem.setInt(1, id_itemrcms);
                        psItem.setDouble(2, qry.getDouble("QUANTIDADE"));
                        psItem.setString(3, qry.getString("UNIDADE"));
                        psItem.setString(4, qry.getString("DESCRICAO"));
                        psItem.setString(5, qry.getString("ID_MATERIAL"));
                        // setObject keeps a null stock id as null, while the getInt calls for
                        // reference and process item turn a null into 0.
                        psItem.setObject(6, qry.getObject("ID_ESTOQUE"));
                        psItem.setInt(7, qry.getInt("ID_REFERENCIA"));
                        psItem.setString(8, qry.getString("MARCA"));
                        psItem.setDouble(9, qry.getDouble("VL_UNITARIO"));
                        psItem.setInt(10, qry.getInt("ID_PROCESSO_ITEM"));
                        psItem.setString(11, id_orgao);
                        // The field is used here, not the parameter of the same name, because the
                        // copy belongs to this form's fiscal year even when the source belongs to
                        // another.
                        psItem.setInt(12, this.id_exercicio);
                        psItem.setObject(13, this.getId_rcms());
                        psItem.executeUpdate();
                    }catch(Exception ex){
                        Util.mensagemErro("Erro ao buscar itens da requisição");
                        ex.printStackTrace();
                    }
                    // Cotações só são copiadas quando há ata ou contrato informado
                    if(Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()
                            && Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()) {
                        continue;
                    }
                    // Quotations are looked up by the source item id alone, because ID_REGRCMS
                    // identifies the item without the organ or year.
                    sql = "SELECT ID_FORNECEDOR, VALOR, VENCEDOR \n"
                            + "FROM RCMS_FORNECE_ITEM  \n"
                            + "WHERE ID_REGRCMS = " + qry.getInt("ID_REGRCMS");
                    ResultSet qryFornece = acesso.getConexao().createStatement().executeQuery(sql);
                    while(qryFornece.next()){
                        sql = "INSERT INTO RCMS_FORNECE_ITEM(ID_REGRCMS, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR, VALOR, VENCEDOR) VALUES(" 
                                + "?, ?, ?, ?, ?, ?, ?)";
                        try{
                            PreparedStatement psFornece = acesso.getConexao().prepareStatement(sql);
                            // The new item id is used here, not the source ID_REGRCMS, so the
                            // copied quotation belongs to the copied item.
                            psFornece.setInt(1, id_itemrcms);
                            psFornece.setInt(2, this.id_exercicio);
                            psFornece.setString(3, id_orgao);
                            psFornece.setObject(4, this.getId_rcms());
                            psFornece.setInt(5, qryFornece.getInt("ID_FORNECEDOR"));
                            psFornece.setDouble(6, qryFornece.getDouble("VALOR"));
                            psFornece.setString(7, qryFornece.getString("VENCEDOR"));
                            psFornece.executeUpdate();
                        }catch(Exception ex){
                            Util.mensagemErro("Erro ao inserir cotações do item");
                            ex.printStackTrace();
                        }
                    }
                }
            }
            // This message appears whenever no exception escapes, even after an item or quotation
            // insert reported its own error.
            Util.mensagemInformacao("Requisição importada com sucesso");
            // The item table is refreshed only when the item panel exists; otherwise the copied
            // items appear only when the panel is built.
            if(itens != null)
                itens.preencherTabelaItem();
            
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar existência da requisição");
            ex.printStackTrace();
        }
    }

    public void setVerificarDadosProcesso(boolean verificarDadosProcesso) {
        this.verificarDadosProcesso = verificarDadosProcesso;
    }

    public void setPesquisaFornecedor(boolean pesquisa) {
        this.pesquisarFornecedor = pesquisa;
    }

    public void setValidarFinalidadeFundeb(boolean validarFinalidadeFundeb) {
        this.validarFinalidadeFundeb = validarFinalidadeFundeb;
    }
    
    /**
     * Does nothing unless validarAdiantamento is set. With advance selected, the modality is
     * forced to "9" and locked; clearing it unlocks the modality and leaves the previous selection
     * in place.
     */
    private void setAdiantamento(boolean limparFornecedor) {
        if(validarAdiantamento && chkAdiantamento.isSelected()) {
            txtModalidade.setSelectedItem(new CampoValor("OUTROS NÃO APLICÁVEL", "9"));
            txtModalidade.setEnabled(false);
            preencherSubelemento();
            // The supplier list, the supplier rows and the supplier fields are cleared together so
            // they stay in step.
            if(limparFornecedor) {
                fornecedores.clear();
                removerFornecedores();
                limparFornecedores();
            }
        } else if (validarAdiantamento){
            txtModalidade.setEnabled(true);
            preencherSubelemento();
        }
    }

    /**
     * This can only enable tab index 3; passing false leaves the tab in its current state.
     */
    public void setHabilitarImportLicitacao(boolean habilitarImportLicitacao) {
        if(habilitarImportLicitacao)
            tabPrincipal.setEnabledAt(3, true);
    }

    /**
     * A matching profile forces advance mode and disables the check box, so the user cannot turn
     * it off.
     */
    public void setIdPerfil(int idPerfil) {
        boolean perfilUsuario = RCMSCad.getPerfil(acesso, idPerfil);
        if(perfilUsuario){
            chkAdiantamento.setSelected(true);
            setAdiantamento(true);
            chkAdiantamento.setEnabled(false);
        }
    }

    public void setPesquisarSomenteCNPJ(boolean pesquisarSomenteCNPJ) {
        this.pesquisarSomenteCNPJ = pesquisarSomenteCNPJ;
    }
    
    public void setCompraAutomatica(boolean compraAutomatica){
        this.compraAutomatica = compraAutomatica;
    }
    
    public boolean getCompraAutomatica(){
        return this.compraAutomatica;
    }

    /**
     * The list itself is returned, so the caller's changes go straight into this form's supplier
     * list.
     */
    public List<Fornecedor> getFornecedores() {
        return fornecedores;
    }

    public void setLimiteFornecedor(boolean limiteFornecedor) {
        this.limiteFornecedor = limiteFornecedor;
    }

    public void setValorLimiteFornecedor(double valorLimiteFornecedor) {
        this.valorLimiteFornecedor = valorLimiteFornecedor;
    }

    public void setValorLimiteDispensa(double valorLimiteDispensa){
    }

    public void setVerificarVencimentoAta(boolean verificarVencimentoAta) {
        this.verificarVencimentoAta = verificarVencimentoAta;
    }

    public String getEmail_notificacao_ata() {
        return email_notificacao_ata;
    }

    public void setEmail_notificacao_ata(String email_notificacao_ata) {
        this.email_notificacao_ata = email_notificacao_ata;
    }

    public boolean isExibirAvisoMaterialSemVinculoCatalogo() {
        return exibirAvisoMaterialSemVinculoCatalogo;
    }

    public void setExibirAvisoMaterialSemVinculoCatalogo(boolean exibirAvisoMaterialSemVinculoCatalogo) {
        this.exibirAvisoMaterialSemVinculoCatalogo = exibirAvisoMaterialSemVinculoCatalogo;
        if(itens != null)
            itens.setExibirAvisoMaterialSemVinculoCatalogo(exibirAvisoMaterialSemVinculoCatalogo);
    }

    public boolean isExige_preenchimento_fiscalizacao() {
        return exige_preenchimento_fiscalizacao;
    }

    /**
     * Turning the requirement on runs the sub-element handler with a null event so the inspection
     * rule applies to the current selection; turning it off runs nothing.
     */
    public void setExige_preenchimento_fiscalizacao(boolean exige_preenchimento_fiscalizacao) {
        this.exige_preenchimento_fiscalizacao = exige_preenchimento_fiscalizacao;
        if(exige_preenchimento_fiscalizacao)
            txtSubelementoActionPerformed(null);
    }

    public DadosFiscalizacao getDados_fiscalizacao() {
        return dados_fiscalizacao;
    }

    /**
     * A non-null value opens the inspection dialog setup with false; null only clears the field.
     */
    public void setDados_fiscalizacao(DadosFiscalizacao dados_fiscalizacao) {
        this.dados_fiscalizacao = dados_fiscalizacao;
        if(dados_fiscalizacao != null)
            iniciaDlgFiscalizacao(false);
    }

    public DadosFormularioObras getDados_formulario_obras() {
        return dados_formulario_obras;
    }

    public void setDados_formulario_obras(DadosFormularioObras dados_formulario_obras) {
        this.dados_formulario_obras = dados_formulario_obras;
    }

    public boolean isBloquear_rcms_sem_itens() {
        return bloquear_rcms_sem_itens;
    }

    public void setBloquear_rcms_sem_itens(boolean bloquear_rcms_sem_itens) {
        this.bloquear_rcms_sem_itens = bloquear_rcms_sem_itens;
    }
    
    /**
     * Reads the UFESP value for the organ and year and adds the Phase IV tab when the requisition
     * reaches the limit. If no parameter row exists, VALOR_UFESP keeps its previous value, which
     * starts at 0 and blocks the tab.
     */
    public void preencherDadosFaseIV(boolean preencher) {
        this.preencherFaseIv = preencher;
        adicionarAbaFaseIv = true;
        try {
            String sql = "SELECT VALOR_UFESP \n"
                    + "FROM COMPRA_PARAMETRO \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND ID_EXERCICIO = " + id_exercicio;
            ResultSet rs = acesso.getQuery(sql);
            if (rs.next())
                VALOR_UFESP = rs.getDouble("VALOR_UFESP");
            // Aba da Fase IV só aparece na modalidade 5 quando o valor atinge o limite em UFESP
            if(preencher 
                    && txtModalidade.getSelectedItem() != null
                    && ((CampoValor) txtModalidade.getSelectedItem()).getCampo().equals("5")
                && VALOR_UFESP > 0 && this.getVlRcms() >= (VALOR_UFESP * LIMITE_UFESP)) {
                // The panel gets the modality field and the process text as they are at this call;
                // later edits are not passed to it.
                rcmsDadosFaseIV = new RcmsDadosFaseIV(acesso, this.getId_rcms(), id_exercicio, id_orgao, id_modalidade, txtProcesso.getText().trim());
                tabPrincipal.add("F5 - Fase IV", rcmsDadosFaseIV);
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar valor UFESP");
            ex.printStackTrace();
        }
    }

    public boolean isExigirDadosResponsavelCotacao() {
        return exigirDadosResponsavelCotacao;
    }

    /**
     * The button is shown only when editing an existing requisition that already has quotations
     * and the rule is on.
     */
    public void setExigirDadosResponsavelCotacao(boolean exigirDadosResponsavelCotacao) {
        this.exigirDadosResponsavelCotacao = exigirDadosResponsavelCotacao;
        this.btnResponsavelCotacao.setVisible(!isInsercao() && exigirDadosResponsavelCotacao && possuiCotacoes());
    }

    /**
     * The check box is shown only when the block is on and the user is an administrator or is
     * authorized; the authorization lookup is skipped for administrators.
     */
    public void setBloquearRequisicaoSemCotacoes(boolean bloquearRequisicaoSemCotacoes) {
        chkImpressaoAutorizada.setVisible(bloquearRequisicaoSemCotacoes && (administrador || isUsuarioAutorizado(id_usuario)));
    }

    public void setBloqMovimentoAntesForn(boolean bloqMovimentoAntesForn) {
        this.bloqMovimentoAntesForn = bloqMovimentoAntesForn;
    }

    public void setValorLimiteFornecedorEngenharia(double valorLimiteFornecedorEngenharia) {
        this.valorLimiteFornecedorEngenharia = valorLimiteFornecedorEngenharia;
    }

    public boolean isExigirFormularioObras() {
        return exigirFormularioObras;
    }

    public void setExigirFormularioObras(boolean exigirFormularioObras) {
        this.exigirFormularioObras = exigirFormularioObras;
    }

    public void setBloquearTotal(boolean bloquearTotal) {
        this.bloquearTotal = bloquearTotal;
    }

    /**
     * Passing false does not re-enable the buttons disabled earlier.
     */
    public void setBloquearAlteracao(boolean bloquearAlteracao) {
        this.bloquearAlteracao = bloquearAlteracao;
        if (this.bloquearAlteracao) {
            btnSalvar.setEnabled(false);
            btnIncluir.setEnabled(false);
        }
    }

    public boolean isTemOf() {
        return temOf;
    }

    /**
     * Turning temOf on disables editing of the header, items and bid import and shows only the
     * complementary-information save button; turning it off re-enables nothing.
     */
    public void setTemOf(boolean temOf) {
        this.temOf = temOf;
        if (this.temOf) {
            btnSalvar.setEnabled(false);
            btnIncluir.setEnabled(false);
            btnAdicionarFornecedor.setEnabled(false);

            itens.lblAlterar.setEnabled(false);
            itens.lblInserir.setEnabled(false);
            itens.lblRemover1.setEnabled(false);
            itens.lblRemover.setEnabled(false);

            importarLicitacao.lblImportar.setEnabled(false);
            btnSalvarIinformacoesComplementares.setVisible(true);

        } else {
            btnSalvarIinformacoesComplementares.setVisible(false);
        }
    }

    /**
     * Checks every listed supplier against the request date, alerting once per offending supplier,
     * and returns false if any was registered after it. An empty list returns true.
     */
    private boolean verificarDataFornecedor() {
        boolean retorno = true;
        String cpf_cnpj = "";
        for (Fornecedor f1 : fornecedores) {
            cpf_cnpj = f1.getCnpjCpf().trim();
            String sql = ""
                    + "SELECT DT_INCLUSAO FROM FORNECEDOR\n"
                    + "WHERE CPF_CNPJ = " + Util.quotarStr(cpf_cnpj);
            // Each supplier gets its own transaction, closed in the finally block whether the
            // query succeeds or fails.
            Connection c = acesso.novaTransacao();
            try (ResultSet rs = c.createStatement().executeQuery(sql)) {
                // A CPF/CNPJ with no FORNECEDOR row is not checked and does not block saving.
                if (rs.next()) {
                    Date dtForn = rs.getDate("DT_INCLUSAO");
                    Date dtRcms = Util.parseBrStrToDate(txtData.getText());
                    if (dtForn != null) {
                        // Date.after is strictly later, so a supplier registered on the request
                        // date itself passes; only a later registration blocks saving.
                        if (dtForn.after(dtRcms)) {
                            Util.mensagemAlerta("Fornecedor: " + cpf_cnpj + " - " + f1.getNome() + "\n"
                                    + "Cadastrado após a data da requisição!\n"
                                    + "Não será possível salvar a requisição.");
                            retorno = false;
                        }
                    } else {
                        // Fornecedor sem data de inclusão: considera 01/01/2020
                        dtForn = Util.parseBrStrToDate("01/01/2020");
                        if (dtForn.after(dtRcms)) {
                            Util.mensagemAlerta("Fornecedor: " + cpf_cnpj + " - " + f1.getNome() + "\n"
                                    + "Cadastrado após a data da requisição!\n"
                                    + "Não será possível salvar a requisição.");
                            Logger.getLogger(RCMSCad.class.getName()).log(Level.INFO, "A data da requisição deve ser posterior ao dia 01/01/2020");
                            retorno = false;
                        }
                    }
                }
            } catch (SQLException e) {
                // A query failure is only logged and leaves retorno unchanged, so that supplier
                // does not block saving.
                Logger.getLogger(RCMSCad.class.getName()).log(Level.WARNING, "Falha ao buscar data de cadastro de fornecedor.\n{0}", e.getMessage());
            } finally {
                try {
                    c.close();
                } catch (SQLException e) {
                    System.out.println(e.getMessage());
                }
            }
        }
        return retorno;
    }
}
