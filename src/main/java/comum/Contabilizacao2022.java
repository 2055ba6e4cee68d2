package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import componente.EddyDataSource;
import java.util.Date;
import java.util.ArrayList;
import java.sql.PreparedStatement;
import java.util.HashSet;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Apart from getContaResto every member is static; the only shared mutable state is mapaDiario,
 * and everything else travels through the Connection or Acesso argument and the entry object that
 * callers pass in.
 */
public class Contabilizacao2022 {
    
    /**
     * Wraps a checked cause. The receita and pagamento methods catch it and rethrow it unchanged,
     * while every other exception there is wrapped in a plain RuntimeException, so a caller can
     * tell this kind apart.
     */
    public static class ContabilizacaoException extends RuntimeException {

		public ContabilizacaoException(Exception e) {
			super(e);
		}
    	
    }
  
  public static class RegistroNaoEncontradoException extends RuntimeException {
    public RegistroNaoEncontradoException(String msg) {
      super(msg);
    }
  }
    
    /**
     * Carries no message. It is thrown when a delete or lookup on CONTABIL_MOVIMENTO_BANCO finds
     * no row for the entry, and the catch blocks in the receita and pagamento methods let it
     * through without wrapping, so callers can react to a missing bank movement specifically.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    /**
     * Plain data holder for opening-balance and transfer-forecast postings. processarSaldoAnterior
     * and processarPrevisaoTransferencia read it and overwrite its valor according to the state
     * code they receive.
     */
    public static class LanctoAbertura
    {

        /**
         * Day/month/year text, the same shape as the literals "01/01/" and "31/01/" that the class
         * builds for other dates; processarPrevisaoTransferencia derives the posting month from
         * it.
         */
        public String data;
        public String especie;
        public int id_regplano;
        public int id_lancto;
        /**
         * Bank account id; processarSaldoAnterior looks it up in CONTABIL_CONTA_PLANO, together
         * with the organ and exercise, to find the plan register that receives the balance.
         */
        public int conta;
        /**
         * Written as the journal TIPO by processarPrevisaoTransferencia, so it should be one of
         * the codes processarDiario knows, such as the transfer-forecast codes in mapaDiario.
         */
        public String tipo;
        /**
         * Callers read this after the call has changed it: state 'A' leaves the difference from
         * the previous value here and state 'E' leaves the negated value.
         */
        public double valor;
        public int id_ficha;
        public String id_aplicacao;
        public String previsao_especie;
        public String id_receita;
    }

  /**
   * Runs the Connection overload in a new transaction of its own. The commit sits in finally, so
   * whatever the inner call wrote before an exception is committed too; commit and close failures
   * are only printed. processarSaldoAnterior and processarPrevisaoTransferencia call this
   * overload, so each journal row they write lands in a separate transaction.
   */
  @Deprecated
  private static void processarDiario
    (Acesso acesso, String id_orgao, int id_exercicio,
     int lancto, String tipo, int credor, int devedor,
     double valor, String data) {
    Connection trans = acesso.novaTransacao();
    try {
      // Passes no corrente, so all the detail columns of the journal row end up NULL.
      processarDiario(trans, id_orgao, id_exercicio, lancto,
                      tipo, credor, devedor, valor, data);
    }
    finally {
      try {
        trans.commit();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
      try {
        trans.close();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Same transaction handling as the overload above, but forwards the entry so its detail fields
   * reach the journal row.
   */
  @Deprecated
  private static void processarDiario
    (Acesso acesso, String id_orgao, int id_exercicio,
     int lancto, String tipo, int credor, int devedor,
     double valor, String data, LanctoEscriturar corrente) {
    Connection trans = acesso.novaTransacao();
    try {
      processarDiario(trans, id_orgao, id_exercicio, lancto,
                      tipo, credor, devedor, valor, data, corrente);
    }
    finally {
      try {
        trans.commit();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
      try {
        trans.close();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Without a corrente, processarDiario writes every detail column (account, empenho, ficha,
   * recurso and so on) as NULL and takes the history text from mapaDiario, falling back to
   * "ENCERRAMENTO".
   */
  private static void processarDiario
    (Connection transacao, String id_orgao, int id_exercicio,
     int lancto, String tipo, int credor, int devedor,
     double valor, String data) {
    processarDiario(transacao, id_orgao, id_exercicio,
                    lancto, tipo, credor, devedor,
                    valor, data, null);
  }
  /**
   * Passes -1 as the month, which tells the full overload to take the month from the date text.
   */
  public static void processarDiario
    (Connection transacao, String id_orgao, int id_exercicio,
     int lancto, String tipo, int credor, int devedor,
     double valor, String data, LanctoEscriturar corrente) {
    processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, 
            credor, devedor, valor, data, corrente, -1);
  }

  /**
   * Maps each journal type code to its default history text. It stays null until iniciarMapaDiario
   * first runs and is then reused by every later call.
   */
  private static Map<String, String> mapaDiario = null;
  
  /**
   * Builds the map only once; later calls return at the first check.
   */
  private static void iniciarMapaDiario() {
    if (mapaDiario != null) return;
    
    mapaDiario = new HashMap<String, String>();

    // Keys keep the surrounding single quotes because processarDiario looks them up with the
    // already quoted type, for example "'REO'".
    mapaDiario.put("'REO'", "RECEITA ARRECADADA ");
    mapaDiario.put("'ROA'", "RECEITA ANULADA ");
    mapaDiario.put("'REE'", "RECEITA EXTRA ARRECADADA ");
    mapaDiario.put("'REA'", "RECEITA EXTRA ANULADA ");
    mapaDiario.put("'TRS'", "TRANSFERENCIA DE SALDO BANCARIO");
    mapaDiario.put("'LEO'", "EMPENHO LIQUIDADO ");
    mapaDiario.put("'LOA'", "LIQUIDA\u00c7\u00c3O ANULADA ");
    mapaDiario.put("'LRP'", "RESTO A PAGAR LIQUIDADO ");
    mapaDiario.put("'PGO'", "EMPENHO PAGO ");
    mapaDiario.put("'PGE'", "DESPESA EXTRA PAGA  - RETEN\u00c7\u00d5ES");
    mapaDiario.put("'PEE'", "DESPESA EXTRA PAGA ");
    mapaDiario.put("'PGR'", "RESTO A PAGAR PAGO ");
    mapaDiario.put("'PRA'", "PAGTO RESTO A PAGAR ANULADO ");
    mapaDiario.put("'POA'", "PAGTO ORCAMENTARIO ANULADO ");
    mapaDiario.put("'PEA'", "PAGTO EXTRA ANULADO ");
    mapaDiario.put("'VAR'", "VARIA\u00c7\u00c3O PATRIMONIAL LAN\u00c7ADO ");
    mapaDiario.put("'EMO'", "EMPENHO OR\u00c7AMENTARIO");
    mapaDiario.put("'SEO'", "SUB-EMPENHO OR\u00c7AMENTARIO");
    mapaDiario.put("'EOA'", "EMPENHO OR\u00c7AMENTARIO ANULADO ");
    mapaDiario.put("'EMR'", "EMPENHO DE RESTOS A PAGAR INSCRITO");
    mapaDiario.put("'SER'", "SUB-EMPENHO DE RESTOS A PAGAR INSCRITO");
    mapaDiario.put("'FOD'", "FIXA\u00c7\u00c3O OR\u00c7AMENTARIA DA DESPESA");
    mapaDiario.put("'CRE'", "ABERTURA DE CR\u00c9DITO");
    mapaDiario.put("'TRB'", "TRANSFERENCIA BANC\u00c1RIA");
    mapaDiario.put("'TRE'", "TRANSFERENCIA BANC\u00c1RIA - EDUCA\u00c7\u00c3O");
    mapaDiario.put("'TRR'", "TRANSFERENCIA BANC\u00c1RIA - RECURSO");
    mapaDiario.put("'RPE'", "RESTITUI\u00c7\u00d5ES - EDUCA\u00c7\u00c3O");
    mapaDiario.put("'RET'", "RETEN\u00c7\u00c3O ");
    mapaDiario.put("'RSP'", "TRANSF. DA RECEITA ORC. PARA O SISTEMA PATRIMONIAL");
    mapaDiario.put("'DSP'", "TRANSF. DA DESPESA ORC. PARA O SISTEMA PATRIMONIAL");
    mapaDiario.put("'M14'", "ENCERRAMENTO DO EXERC\u00cdCIO M\u00caS 14");
    mapaDiario.put("'PTC'", "PREVIS\u00c3O DE TRANSFER\u00caNCIA A TRANSFERIR");
    mapaDiario.put("'PCA'", "PREVIS\u00c3O ADICIONAL DE TRANSFER\u00caNCIA A TRANSFERIR");
    mapaDiario.put("'PTR'", "PREVIS\u00c3O DE TRANSFER\u00caNCIA A RECEBER");
    mapaDiario.put("'PTA'", "PREVIS\u00c3O ADICIONAL DE TRANSFER\u00caNCIA A RECEBER");
    mapaDiario.put("'PIR'", "PREVIS\u00c3O DE INICIAL DA RECEITA");
    mapaDiario.put("'PAR'", "PREVIS\u00c3O DE ADICIONAL DE RECEITA");
    mapaDiario.put("'PAD'", "PREVIS\u00c3O DE ADICIONAL DE DESPESA");
    mapaDiario.put("'LRA'", "LIQUIDA\u00c7\u00c3O ANULADA ");
    mapaDiario.put("'MBA'", "MOVIMENTO BANC\u00c1RIO LAN\u00c7ADO ");
    mapaDiario.put("'IDS'", "INCORPORA\u00c7\u00c3O/DESINCORPORA\u00c7\u00c3O DE SALDOS FINANCEIROS");
    mapaDiario.put("'ADU'", "ADIANTAMENTO - VALOR UTILIZADO");
    mapaDiario.put("'ADD'", "ADIANTAMENTO - VALOR DEVOLVIDO");
    mapaDiario.put("'QCO'", "QUITA\u00c7\u00c3O DE CONV\u00caNIOS");
    mapaDiario.put("'M13'", "ENCERRAMENTO MES 13");
    mapaDiario.put("'E14'", "ENCERRAMENTO CONTAS DE AJUSTE");
    mapaDiario.put("'COT'", "CONTRATOS INSCRI\u00c7\u00c3O POR VARIA\u00c7\u00c3O");
    mapaDiario.put("'DRC'", "DEVOLU\u00c7\u00c3O DE DUOD\u00c9CIMO - C\u00c2MARA");
    mapaDiario.put("'DRP'", "DEVOLU\u00c7\u00c3O DE DUOD\u00c9CIMO - PREFEITURA");
    mapaDiario.put("'FRP'", "FECHAMENTO DE RESTOS INSCRITOS");
    mapaDiario.put("'ABE'", "ABERTURA DE EXERC\u00cdCIO");
    mapaDiario.put("'CRT'", "RETEN\u00c7\u00c3O");
    mapaDiario.put("'DIS'", "ABERTURA DISPONBILIDADE");
    mapaDiario.put("'ATR'", "ABERTURA E TRANSF\u00caNCIA DE RESTOS A PAGAR");
    mapaDiario.put("'RDO'", "RESERVA DE DOTA\u00c7\u00c3O OR\u00c7AMENTARIA");
    mapaDiario.put("'RDA'", "CANCELAMENTO RESERVA DE DOTA\u00c7\u00c3O");
    mapaDiario.put("'TDE'", "TRANSFER\u00caNCIA DISPONIBILIDADE EXTRA PARA OR\u00c7AMENT\u00c1RIA");
    mapaDiario.put("'ACC'", "ASSINATURA DE CONV\u00caNIO AUX\u00cdLIO, SUBVEN\u00c7\u00c3O E CONTRIBUI\u00c7\u00c3O CONCESS\u00c3O");
    mapaDiario.put("'ASC'", "ASSINATURA DE CONV\u00caNIO AUX\u00cdLIO, SUBVEN\u00c7\u00c3O E CONTRIBUI\u00c7\u00c3O RECEBIDO");
    mapaDiario.put("'OCC'", "ASSINATURA DE CONV\u00caNIO OUTROS CONV\u00caNIOS CONCEDIDOS");
    mapaDiario.put("'OCR'", "ASSINATURA DE CONV\u00caNIO OUTROS CONV\u00caNIOS RECEBIDO");
    mapaDiario.put("'PRS'", "PREVIS\u00c3O RESTITUI\u00c7\u00c3O DE RECEITA");
    mapaDiario.put("'EDB'", "DOMIC. BANC\u00c1RIO");
    mapaDiario.put("'REL'", "RETEN\u00c7\u00c3O OR\u00c7AMENT\u00c1RIA");
  }

  /**
   * Writes one CONTABIL_DIARIO row. credor and devedor are plan registers, or -1 for a side the
   * row does not name. The monetary value is rounded the same way as in processarRazao, the
   * history text is chosen from the entry or from mapaDiario, and the detail columns are copied
   * from corrente when it is given.
   */
  public static void processarDiario
    (Connection transacao, String id_orgao, int id_exercicio,
     int lancto, String tipo, int credor, int devedor,
     double valor, String data, LanctoEscriturar corrente, int mes) {

    // From here on id_orgao and tipo hold quoted SQL text; every later comparison on tipo, such as
    // equals("'ABE'"), includes the quotes.
    id_orgao = Util.quotarStr(id_orgao);
    tipo = Util.quotarStr(tipo);
    String data_ = Util.parseSqlDate(data);
    // -1 marks "no account on this side"; it becomes SQL NULL so single-sided rows like those of
    // processarSaldoAnterior can be stored.
    String credor_str = credor == -1 ? " NULL" : ("" + credor);
    String devedor_str = devedor == -1 ? "NULL" : ("" + devedor);
    ResultSet qry = null;

    // An explicit month wins over the date. processarFechamentoPagtoResto and escrituracaoABE use
    // this to book into a month that differs from the date, such as month 0 for openings.
    int mes_ = mes == -1 ? Util.getMes(data) : mes;

    String id_conta;
    String id_regempenho;
    String id_ficha;
    String id_fornecedor;
    Integer id_fornecedor2;
    String id_recurso;
    String id_aplicacao;
    String id_receita;
    String id_despesa;
    String id_exercicio_ficha;
    String previsao_especie;
    String id_orgao_conta;
    String id_orgao_conta_dest;
    String id_conta_dest;
    String id_convenio;
    String id_credito;

    String dt_previsao;
    String dt_previsao2;
    
    String id_contrato;
    String id_ato;

    // Every identifier copied from corrente passes through a Util.parseSql* helper, because the
    // INSERT below is built by plain concatenation and needs ready-made SQL literals.
    if (corrente != null) {
      id_conta = Util.parseSqlInt(corrente.id_conta);

      id_regempenho = Util.parseSqlInt(corrente.id_regempenho);

      id_ficha = Util.parseSqlInt(corrente.id_ficha);

      id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
      
      id_fornecedor2 = corrente.id_fornecedor2;

      id_recurso = corrente.id_recurso;
      id_aplicacao = corrente.id_aplicacao;

      // Derives a recurso from the first two characters of the aplicacao when none is set; for an
      // aplicacao "0511000" this gives "05" + "000000" = "05000000".
      if (id_recurso == null && id_aplicacao != null)
        id_recurso = id_aplicacao.substring(0, 2) + "000000";

      id_receita = corrente.id_receita;

      id_despesa = corrente.id_despesa;

      id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);

      previsao_especie = corrente.previsao_especie;

      // The organ of the account falls back to the destination organ when the entry has no
      // explicit account organ, as in transfer entries.
      if (corrente.id_orgao_conta != null)
        id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta);
      else
        id_orgao_conta = Util.parseSqlStr(corrente.id_destino);
      
      id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);
      
      // The destination account column is NULL unless a destination organ is set, even if
      // id_conta_destino holds a value.
      id_conta_dest = corrente.id_destino == null ? "NULL" :
        Util.parseSqlInt(corrente.id_conta_destino);

      // The convenio column is NULL when the entry has no convenio.
      id_convenio = corrente.id_convenio == null ? "NULL" :
        Util.parseSqlStr(corrente.id_convenio);

      id_credito = Util.parseSqlInt(corrente.id_credito_id);
      
      dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
      
      dt_previsao2 = Util.parseSqlDate(corrente.dt_previsao2);
      
      id_contrato = Util.parseSqlStr(corrente.id_contrato);
      
      id_ato = Util.parseSqlStr(corrente.id_ato);
    }
    else {
      id_conta = null;
      id_regempenho = null;
      id_ficha = null;
      id_fornecedor = null;
      id_fornecedor2 = null;
      id_recurso = null;
      id_aplicacao = null;
      id_receita = null;
      id_despesa = null;
      id_exercicio_ficha = null;
      previsao_especie = null;
      id_orgao_conta = null;
      id_conta_dest = null;
      id_orgao_conta_dest = null;
      id_convenio = null;
      id_credito = null;
      dt_previsao = null;
      dt_previsao2 = null;
      id_contrato = null;
      id_ato = null;
    }

    // Negative amounts are kept as they are. Positive ones get half a cent added before the
    // two-place Util.truncarValor call; if that call cuts the extra digits, 10.126 + 0.005 =
    // 10.131 is stored as 10.13 and 10.124 as 10.12.
    double val;
    if (valor < 0) val = valor;
    else val = Util.truncarValor(valor + 0.005, 2);

    // anulações são sempre lançadas com valor positivo
    if (tipo.charAt(3) == 'A')
      val = val < 0 ? val * -1 : val;

    // A new journal key is drawn from GEN_DIARIO on the same transaction and stored as ID_DIARIO.
    int chave = Acesso.generator(transacao, "GEN_DIARIO");

    // The map must exist before the lookups below.
    iniciarMapaDiario();

    String historico = mapaDiario.get(tipo.replace("'", ""));

    // History priority: ABE uses the account name; EDB builds bank/recurso/aplicacao text; QCO
    // takes corrente.historico as given; any other type uses a non-blank corrente.historico;
    // otherwise mapaDiario supplies it, falling back to corrente.historico or "ENCERRAMENTO".
    if (tipo.equals("'ABE'")) {
      // ABE reads corrente.id_regplano, so opening postings need an entry object; a positive
      // register replaces the text with "TRANSF. " plus the account name from Funcao.getNomeConta.
      if (corrente.id_regplano > 0)
        historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
      else
        historico = mapaDiario.get(tipo);
    }
    else if (tipo.equals("'EDB'")) {
      // Embeds bank id, recurso and aplicacao, so the two EDB rows that concomitanteDomicilio
      // writes differ in the APLIC part.
      historico = mapaDiario.get(tipo) + " BANCO: " +
        corrente.id_conta + " REC: " + corrente.id_recurso +
        " APLIC: " + corrente.id_aplicacao;
    }
    else if (tipo.equals("'QCO'")) {
      // QCO takes the entry's own text even when it is blank.
      historico = corrente.historico;
    }
    else if (corrente != null && corrente.historico != null &&
             !corrente.historico.trim().isEmpty()) {
      // Callers set lancto.historico before posting (for example "ADIANTAMENTO - VALOR CONCEDIDO")
      // and that text lands here.
      historico = corrente.historico;
    }
    else {
      historico = mapaDiario.get(tipo);

      // Reached only for codes missing from the map; an entry's own text, even blank, beats the
      // closing fallback.
      if (historico == null || historico.length() == 0)
        if (corrente != null)
          historico = corrente.historico;
        else
          historico = "ENCERRAMENTO";
    }
    
    // Refines the credit-opening text by the pair (id_ocorrencia, id_credito): 1 with 1/2 is a
    // supplementary opening, 7 with 1/2 a reallocation, 7 with 4/5 a reallocation reduction, 1
    // with 4/5 a reduction. For example, ocorrencia 7 and credito 5 give "REMANEJAMENTO REDUÇÃO
    // FICHA " followed by the ficha number. The four conditions never overlap.
    if (historico != null && historico.equals("ABERTURA DE CR\u00c9DITO")) {
      if (corrente.id_ocorrencia == 1 && 
              (corrente.id_credito == 1 || corrente.id_credito == 2)) {
        historico = "ABERTURA DE CR\u00c9DITO ADICIONAL FICHA " + corrente.id_ficha;
      }
      
      if (corrente.id_ocorrencia == 7 && 
              (corrente.id_credito == 1 || corrente.id_credito == 2)) {
        historico = "REMANEJAMENTO FICHA " + corrente.id_ficha;
      }
      
      if (corrente.id_ocorrencia == 7 && 
              (corrente.id_credito == 4 || corrente.id_credito == 5)) {
        historico = "REMANEJAMENTO REDU\u00c7\u00c3O FICHA " + corrente.id_ficha;
      }
      
      if (corrente.id_ocorrencia == 1 && 
              (corrente.id_credito == 4 || corrente.id_credito == 5)) {
        historico = "ABERTURA DE CR\u00c9DITO REDU\u00c7\u00c3O FICHA " + corrente.id_ficha;
      }
    }

    // Quoted only after all text choices, because the comparison above needs the raw text.
    historico = Util.quotarStr(historico);

    // Thirty-one columns and thirty-one values in the same order; ID_CREDORA receives credor and
    // ID_DEVEDORA receives devedor, and ID_DECRETO receives the entry's id_ato. Adding a column
    // means adding its value at the same position.
    String sql =
      "INSERT INTO CONTABIL_DIARIO " +
      "(ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, VALOR, " +
      "DATA, TIPO, " +
      "ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, " +
      "ID_FICHA, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, " +
      "ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, " +
      "PREVISAO_ESPECIE, ID_ORGAO_CONTA, " +
      "ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, ID_CREDITO, " +
      "DT_PREVISAO, ID_CONTRATO, ID_FORNECEDOR2, DT_PREVISAO2, ID_DECRETO) VALUES (" +
      id_orgao + ", " + id_exercicio + ", " + credor_str + ", " + devedor_str + ", " +
      val + ", " + data_ + ", " +
      tipo + ", " + lancto + ", " +
      chave + ", " + historico + ", " +
      id_conta + ", " + id_regempenho + ", " + id_ficha + ", " +
      id_fornecedor + ", " + Util.parseSqlStr(id_recurso) + ", " + Util.parseSqlStr(id_aplicacao) + ", " +
      Util.parseSqlStr(id_receita) + ", " + Util.parseSqlStr(id_despesa) + ", " +
      id_exercicio_ficha + ", " + mes_ + ","+ Util.parseSqlStr(previsao_especie) + "," +
      id_orgao_conta +", " + id_conta_dest +
      ", " + id_orgao_conta_dest + ", " + id_convenio + ", " + id_credito +
      ", " + dt_previsao + ", " + id_contrato + ", " + id_fornecedor2 +
      ", " + dt_previsao2 + ", " + id_ato + ")";

    // Any failure, including SQLException, is wrapped in RuntimeException so callers need not
    // declare checked exceptions.
    try {
      Statement stmt = transacao.createStatement();
      stmt.executeUpdate(sql);
      stmt.close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Own-transaction version of processarRazao; the commit runs in finally whether or not the
   * update succeeded.
   */
  @Deprecated
  private static void processarRazao(Acesso acesso, String id_orgao, int mes,
                                   int id_exercicio, int id_regplano,
                                   boolean credito, double valor) {
    Connection trans = acesso.novaTransacao();
    try {
      processarRazao(trans, id_orgao, mes, id_exercicio, id_regplano, credito, valor);
    }
    finally {
      try {
        trans.commit();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
      try {
        trans.close();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Adds one amount to the debit or credit total of a plan register for organ, exercise and month.
   * It updates the existing CONTABIL_RAZAO row and inserts the row on first use, so totals build
   * up across calls.
   */
  public static void processarRazao(Connection transacao, String id_orgao, int mes,
                              int id_exercicio, int id_regplano,
                              boolean credito, double valor) {

    // -1 is the "no account" marker, so calls for a missing side are silently skipped.
    if (id_regplano == -1) return;

    // id_orgao becomes quoted SQL text here.
    id_orgao = Util.quotarStr(id_orgao);

    String col   = null;
    String col2  = null;

    // col recebe o valor; col2 só é zerada quando a linha do razão é criada
    if (credito) {
      col   = "VL_CREDITO";
      col2  = "VL_DEBITO";
    }
    else {
      col2  = "VL_CREDITO";
      col   = "VL_DEBITO";
    }

    double val ;
    // Negative amounts are truncated without the half-cent shift; positive ones get it. If
    // truncarValor cuts the extra digits, 10.126 becomes 10.13 and -10.126 becomes -10.12.
    if (valor < 0) val = Util.truncarValor(valor, 2);
    else val = Util.truncarValor(valor + 0.005, 2);

    // The value is added to the current column, so two calls crediting 100 and 50 leave VL_CREDITO
    // 150 higher than before.
    String sql =
      "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col +
      " WHERE ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio +
      " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;

    try {
      Statement stmt = transacao.createStatement();
      // No updated row means the (organ, exercise, month, register) row does not exist yet. It is
      // created with the value in col and 0 in the other column; a first credit of 100 gives
      // VL_CREDITO 100 and VL_DEBITO 0.
      if (stmt.executeUpdate(sql) == 0) {
        sql =
          "INSERT INTO CONTABIL_RAZAO " +
          "(ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col +
          ", " + col2 + ") VALUES (" +
          id_orgao + ", " + id_exercicio + ", " + mes + ", " + id_regplano +
          ", " + val + ", 0)";
        stmt.executeUpdate(sql);
      }
      stmt.close();
    }
    catch (Exception ex) {
      // Prints the register that failed before wrapping the error, so the log shows which account
      // broke.
      System.out.println(id_regplano);
      throw new RuntimeException(ex);
    }
  }

	
	/**
	 * Posts revenue-forecast entries from the event rows of lancto.evento. Each row yields one
	 * debit/credit pair and a journal row, and an event with no rows throws "Evento não
	 * encontrado".
	 */
	public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception{
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = transacao.createStatement();
		// Aliases PLANO_DEBITO and PLANO_CREDITO expose the plan codes of both registers, so the
		// swap test below can read them by name.
		String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
		        "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
		        "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
				"\nWHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
		ResultSet qry = stmt.executeQuery(sql);
		int i=0;
		double valor = 0d;
		while(qry.next()){
			int debito;
			int credito;
			i++;
			// Types other than "E" keep the item order, except for rows whose debit code is
			// 621110000 or whose credit code is 521110000. Those rows are swapped and keep the
			// signed value, while the others use the absolute value.
			if(!tipo.trim().equals("E")){
				if(qry.getString("PLANO_DEBITO").equals("621110000") || qry.getString("PLANO_CREDITO").equals("521110000")){
					debito = qry.getInt(2);
					credito = qry.getInt(1);
					valor = lancto.valor;
				}else{				
					debito = qry.getInt(1);
					credito = qry.getInt(2);
					if(lancto.valor <0){
						valor = (lancto.valor * -1);
					}else{
						valor = lancto.valor;
					}
				}
			}else{
				// Type "E" always swaps the item columns and posts the absolute value.
				credito = qry.getInt(1);
				debito = qry.getInt(2);
				if(lancto.valor <0){
					valor = (lancto.valor * -1);
				}else{
					valor = lancto.valor;
				}
			}
			// Columns 4 and 5 are the plan codes; a code that reads as zero stops the whole entry
			// before anything is posted for this row.
			if(qry.getInt(4) == 0){
				throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
			}
			if(qry.getInt(5) == 0){
				throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
			}
			// Credit first, then debit, then the journal row with the entry itself as corrente.
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
		}
		// i counts every row read, so an event with no items is rejected.
		if(i==0){
			throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
		}
	}
	
	/**
	 * Posts expense-forecast entries from the event rows of lancto.evento. It may shorten
	 * lancto.id_aplicacao while posting and puts the original back after the loop, and it raises
	 * no error when the event has no rows.
	 */
	public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception{
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = transacao.createStatement();
		String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
		        "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
		        "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
		        "\n" +
				"\nWHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
		ResultSet qry = stmt.executeQuery(sql);
		double valor = 0d;
		int debito;
		int credito;
		String id_aplicacao = lancto.id_aplicacao;
		// For rows touching one of the four listed prefixes, the aplicacao written to the journal
		// keeps five characters and is padded with "0000": "0510012345" becomes "05100" + "0000" =
		// "051000000".
		while(qry.next()){
			//Caso a conta seja 62211, 52212, 52211 ou 82211
			if(qry.getString(4).startsWith("62211") || qry.getString(5).startsWith("62211") || qry.getString(4).startsWith("52212") || qry.getString(5).startsWith("52212") ||qry.getString(4).startsWith("52211") || qry.getString(5).startsWith("52211") || qry.getString(4).startsWith("82211") || qry.getString(5).startsWith("82211")){
				lancto.id_aplicacao = lancto.id_aplicacao.substring(0,5) + "0000";
			}
			// Non-negative values keep the item order. Negative ones swap it, except for the FOD
			// event, which keeps the order and only turns the value positive.
			if(lancto.valor >= 0){
				debito = qry.getInt(1);
				credito = qry.getInt(2);
				valor = lancto.valor;
			}else{
				if(!lancto.evento.equals("FOD")){
					credito = qry.getInt(1);
					debito = qry.getInt(2);
				}else{
					debito = qry.getInt(1);
					credito = qry.getInt(2);
				}
				valor = lancto.valor*-1;
			}
			// Zero registers abort before posting this row.
			if(debito == 0){
				throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
			}
			if(credito == 0){
				throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
			}
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
		}
		// Restores the aplicacao saved before the loop, so the caller's entry leaves with its
		// original value.
		lancto.id_aplicacao = id_aplicacao;
	}

	/**
	 * Posts transfer entries: the absolute value is posted for every event item. A negative value
	 * swaps the item columns, and an event with no rows posts nothing without error.
	 */
	public static void  processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception{
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = transacao.createStatement();
		String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO" +
		"\nFROM CONTABIL_EVENTO E " +
		"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
		"\nWHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
		ResultSet qry = stmt.executeQuery(sql);
		double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
		while(qry.next()){
			int debito, credito;
			if(lancto.valor >=0){
				debito = qry.getInt(1);
				credito = qry.getInt(2);
			}else{
				credito = qry.getInt(1);
				debito = qry.getInt(2);
			}
			if(debito == 0){
				throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
			}
			if(credito == 0){
				throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
			}
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
		}
	}
	
	/**
	 * Same logic as processarTransferencia2013: absolute value, item columns swapped for negative
	 * values, and no error when the event has no rows.
	 */
	public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception{
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = transacao.createStatement();
		String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO" +
		"\nFROM CONTABIL_EVENTO E " +
		"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
		"\nWHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
		ResultSet qry = stmt.executeQuery(sql);
		double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
		while(qry.next()){
			int debito, credito;
			if(lancto.valor >=0){
				debito = qry.getInt(1);
				credito = qry.getInt(2);
			}else{
				credito = qry.getInt(1);
				debito = qry.getInt(2);
			}
			if(debito == 0){
				throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
			}
			if(credito == 0){
				throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
			}
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
		}
	}
	
	/**
	 * Posts budget-fixing entries against fixed plan codes. tipo selects the code pairs and state
	 * must be I, A or E, otherwise it throws; all three states post the same way.
	 */
	public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao){
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String[] debito_v, credito_v;
		
//		  Caso esteja sendo inserido uma nova despesa. Valida o tipo de fixação.
		switch (tipo) {
		// 'I' posts two pairs, each with the full value; the others post one pair.
		case 'I':{
			//INSCRICAO
			debito_v = new String[]{"193110102", "192110000"};
			credito_v = new String[]{"293110101", "292110000"};
			break;
		}
		case 'E':{
			credito_v = new String[]{"293110101"};
			debito_v = new String[]{"193110102"};
			break;
		}
		case 'A':{
			debito_v = new String[]{"193110102"};
			credito_v = new String[]{"293110102"};
			break;
		}
		case 'R':{
			debito_v = new String[]{"193110102"};
			credito_v = new String[]{"293110101"};
			break;
		}
		default:
			throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
		}

		// The absolute value is posted and the sign only decides the direction below.
		double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
		//identifica o tipo de previsão, alterando a conta a ser utilizada.
		switch (state) {
		case 'I':
		case 'A':
		case 'E':{
			//inserir e alterar uma nova previsão.
			for (int i = 0; i < credito_v.length; i++) {
				String debito__, credito__;
				int debito, credito;
				//Se estiver inserindo um novo valor, deve credite a conta de previsão
				if(lancto.valor >= 0){
					debito__ = debito_v[i];
					credito__ = credito_v[i];
				}else{
					debito__ = debito_v[i];
					credito__ = credito_v[i];
					debito__ = credito__;
					credito__ = debito_v[i];
				}
				// Codes are resolved per exercise; -1 means the code does not exist in that
				// exercise's plan and stops the posting.
				debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
				credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
				if(debito == -1){
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
				}
				if(credito == -1){
					throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
				}
				// The journal row records the current exercise as the ficha exercise.
				lancto.id_exercicio_ficha = id_exercicio;
				processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, valor);
				processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
				processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
			}
			break;
		}
		default: throw new RuntimeException("Tipo de previsão desconhecido: " + state);
		}
	}
	
	/**
	 * Posts availability entries. The first five digits of lancto.id_origem pick one fixed code
	 * pair, and any other prefix throws "Conta não prevista".
	 */
	public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao){
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String[] credito_v;
		String[] debito_v;
		
		//identifica o tipo de conta, alterando o plano de contas a ser trabaalhado.
		if(lancto.id_origem.startsWith("23711")){
			debito_v = new String[]{"237110100"};
			credito_v = new String[]{"237110200"};
		}else if(lancto.id_origem.startsWith("23712")){
			debito_v = new String[]{"237120100"};
			credito_v = new String[]{"237120200"};
		}else if(lancto.id_origem.startsWith("23713")){
			debito_v = new String[]{"237130100"};
			credito_v = new String[]{"237130200"};
		}else if(lancto.id_origem.startsWith("23714")){
			debito_v = new String[]{"237140100"};
			credito_v = new String[]{"237140200"};
		}else if(lancto.id_origem.startsWith("23715")){
			debito_v = new String[]{"237150100"};
			credito_v = new String[]{"237150200"};
		}else{
			throw new RuntimeException("Conta não prevista : " + lancto.id_origem);
		}
		//inserir e alterar uma nova disponibilidade.
		for (int i = 0; i < credito_v.length; i++) {
			String debito__, credito__;
			int debito, credito;
			//Se estiver inserindo um novo valor, deve credite a conta de disponibilidade
			if(tipo.equals("C")){
				debito__ = debito_v[i];
				credito__ = credito_v[i];
			}else{
				debito__ = debito_v[i];
				credito__ = credito_v[i];
				debito__ = credito__;
				credito__ = debito_v[i];
			}
			debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
			credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
			if(debito == -1){
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
			}
			if(credito == -1){
				throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
			}
			// Posts lancto.valor with its sign, so a negative value lowers the register totals
			// instead of flipping sides.
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, lancto.valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
		}
	}
	
	/**
	 * Posts the closing of registered restos with one fixed code pair chosen by tipo 'P' or 'N';
	 * other tipos throw.
	 */
	public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao){
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String[] debito_v, credito_v;

		switch (tipo) {
		case 'P': 
			debito_v = new String[]{"532200000"};
			credito_v = new String[]{"532100000"};
			break;
		case 'N': 
			debito_v = new String[]{"531200000"};
			credito_v = new String[]{"531100000"};
			break;
		default:
			throw new RuntimeException("Tipo desconhecido: " + tipo);
		}
		for (int i = 0; i < credito_v.length; i++) {
			String debito__, credito__;
			int debito, credito;
			//Valor negativo inverte as contas de débito e crédito
			if(lancto.valor >= 0){
				debito__ = debito_v[i];
				credito__ = credito_v[i];
			}else{
				debito__ = debito_v[i];
				credito__ = credito_v[i];
				debito__ = credito__;
				credito__ = debito_v[i];
				lancto.valor = lancto.valor * -1;
			}
			debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
			credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
			if(debito == -1){
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
			}
			if(credito == -1){
				throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
			}
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, lancto.valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
		}
	}
	
	/**
	 * Posts one pair between the given plan codes. It passes the explicit month to the 11-argument
	 * processarDiario, so the journal row is booked in that month whatever the entry's date is.
	 */
	public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes){
		int debito, credito;
		debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
		credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);
		if(debito == -1){
			throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
		}
		if(credito == -1){
			throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
		}
		processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, lancto.valor);
		processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
		processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);
	}
	
	/**
	 * Posts convenio settlement entries. Queries and postings use lancto.id_exercicio and
	 * lancto.id_orgao, and only rows that pass the year filter below are posted and counted.
	 */
	public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) throws Exception{
		Statement stmt = null;
		int id_debito = 0, id_credito = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		try{			
			stmt = transacao.createStatement();
			//Nesse sql o plano de contas entra duas vezes: uma para o débito e outra para o crédito
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS DEBITO, PC.ID_PLANO AS CREDITO" +
			"\nFROM CONTABIL_EVENTO E " +
			"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
	        "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
	        "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
			"\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "" +
			"\nAND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double valor = 0;
			double vl_lancto = lancto.valor;
			int i = 0;
			while(qry.next()){
				valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
				id_debito = qry.getInt(1);
				id_credito = qry.getInt(2);
				//Condição para não dar erro no plano de contas de anos anteriores.
				if((!qry.getString("DEBITO").startsWith("3") || Util.getAno(lancto.dt_previsao) >= 2015) && !(qry.getString("CREDITO").startsWith("4") && Util.getAno(lancto.dt_previsao) < 2015 )){
					if(id_debito==0){
						throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
					}
					if(id_credito==0){
						throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
					}
					try{
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor    );
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);	
						// Only rows actually posted are counted, so an event whose rows were all
						// filtered out throws the "Não foi encontrado evento" error.
						i++;
					}catch (RuntimeException e) {
						throw e;
					}
				}
			}
			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio + " -> evento " + lancto.evento);
			}
		}finally{
			// The statement is closed whether the loop finished or threw.
			if(stmt != null){
				stmt.close();
			}
		}
	}	


    /**
     * Own-transaction version of processarTransferencia; the commit in finally runs even when the
     * inner call threw.
     */
    @Deprecated
    public static void processarTransferencia(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao)
    {

        Connection trans = acesso.novaTransacao();
        try {

            processarTransferencia(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);

        } finally {

            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Posts transfer-forecast entries. The codes depend on whether tipo_evento is PTC/PCA and on
     * tipo (A, E, I), and the posted value depends on state.
     */
    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto, char tipo,
            double val_anterior, char state, int id_exercicio, String id_orgao)
    {
        int debito = 0;
        int credito = 0;
        int i = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito;
        String conta_credito;
        // PTC and PCA use one code set and all other types use another; an unknown tipo throws in
        // both branches.
        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA")) {
            switch (tipo) {
            case 'A':
                conta_debito = "193110332";
                conta_credito = "293110310";
                break;
            case 'E':
                conta_debito = "193110339";
                conta_credito = "293110310";
                break;
            case 'I':
                conta_debito = "193110331";
                conta_credito = "293110310";
                break;
            default:
                throw new RuntimeException("Tipo de fixa\u00e3o desconhecido: " + tipo);
            }
        } else {
            switch (tipo) {
            case 'A':
                conta_debito = "193110210";
                conta_credito = "293110212";
                break;
            case 'E':
                conta_debito = "193110210";
                conta_credito = "293110219";
                break;
            case 'I':
                conta_debito = "193110210";
                conta_credito = "293110211";
                break;
            default:
                throw new RuntimeException("Tipo de fixa\u00e3o desconhecido: " + tipo);
            }
        }

        String debito_v[] = { conta_debito };
        String credito_v[] = { conta_credito };

        // State 'A' posts only the change: with valor 500 and val_anterior 300, 200 is posted and
        // left in lancto.valor. 'E' negates the value so the earlier amount is taken back, and 'I'
        // posts the value as is.
        switch (state) {
        case 'A':
            lancto.valor = lancto.valor - val_anterior;
            break;
        case 'E':
            lancto.valor = lancto.valor * -1;
            break;
        case 'I':
            break;

        default:
            throw new RuntimeException("Tipo de previs\u00e3o desconhecido: " + state);
        }

        for (i = 0; i < credito_v.length; i++) {
            debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado." + credito_v[i]);
            }
            // The signed value is posted, so a reduction subtracts from the razao totals instead
            // of switching sides.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito,
                    lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts an opening balance on 1 January of the exercise. It debits the bank account's plan
     * register and a fixed debit code, and credits a fixed credit code, each with lancto.valor.
     */
    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state,
            int exercicio, String orgao)
    {
        int debito = 0;
        int credito = 0;
        int mes = 1;

        String debito_v[] = { "193290100" };
        String credito_v[] = { "293200000" };

        // Same state rule as processarTransferencia: 'A' leaves the difference, 'E' the negation.
        switch (state) {
        case 'A':
            lancto.valor = lancto.valor - val_anterior;
            break;
        case 'E':
            lancto.valor = lancto.valor * -1;
            break;
        case 'I':
            break;

        default:
            throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \nWHERE ID_CONTA = " + lancto.conta
                + "\nAND ID_ORGAO = " + Util.quotarStr(orgao) + "\nAND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // No row means the bank account has no plan register for this organ and exercise.
        if (qry.next()) {
        } else {
            throw new RuntimeException("Conta não existe.");
        }
        int id_regplano_conta = qry.getInt(1);
        // The fixed accounts are resolved before anything is posted, so a missing code leaves no
        // posting written.
        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1) {
            throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado.");
        }
        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado.");
        }
        // Each call here goes through the Acesso overloads, which commit one by one; if a later
        // call fails, the earlier postings are already committed.
        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        // One-sided journal rows: -1 becomes NULL for the side that is not named.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor,
                "01/01/" + exercicio);

        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor,
                "01/01/" + exercicio);

        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
        // Credit-only row matching the two debit rows above; with valor 1000 the razao gets two
        // debits of 1000 and one credit of 1000 in month 1.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor,
                "01/01/" + exercicio);
    }

    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto, char tipo,
            double val_anterior, char state, boolean receber, String previdencia, int exercicio, String orgao)
    {
        int debito = 0;
        int credito = 0;
        int i = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));


        String debito_v[];
        String credito_v[];
        if (receber) {
            if (previdencia.equals("N")) {
                debito_v = new String[] { "193110210" };
                credito_v = new String[] { "293110211" };
            } else {
                debito_v = new String[] { "193110410" };
                credito_v = new String[] { "293110411" };
            }
        } else {
            switch (tipo) {
            case 'R':
                if (previdencia.equals("N")) {
                    debito_v = new String[] { "193110339" };
                    credito_v = new String[] { "293110219" };
                } else {
                    debito_v = new String[] { "193110539" };
                    credito_v = new String[] { "293110419" };
                }
                break;
            case 'I':
                if (previdencia.equals("N")) {
                    debito_v = new String[] { "193110331" };
                    credito_v = new String[] { "293110310" };
                } else {
                    debito_v = new String[] { "193110531" };
                    credito_v = new String[] { "293110510" };
                }
                break;
            case 'A':
                if (previdencia.equals("N")) {
                    debito_v = new String[] { "193110332" };
                    credito_v = new String[] { "293110212" };
                } else {
                    debito_v = new String[] { "193110532" };
                    credito_v = new String[] { "293110412" };
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }
        // Same state rule as processarSaldoAnterior, applied to lancto.valor before posting.
        switch (state) {
        case 'A':
            lancto.valor = lancto.valor - val_anterior;
            break;
        case 'E':
            lancto.valor = lancto.valor * -1;
            break;
        case 'I':
            break;

        default:
            throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        for (i = 0; i < credito_v.length; i++) {
            debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }
            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
            // The journal type comes from lancto.tipo, not from a fixed code.
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor,
                    lancto.data);
        }
    }

    /**
     * Posts an ad hoc bank movement between two fixed codes; the first letter of previsao_especie,
     * 'D' or 'R', picks the direction, and any other letter throws.
     */
    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio,
            String id_orgao)
    {
        int debito = 0;
        int credito = 0;
        int i = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));


        String debito_v[];
        String credito_v[];
        switch (lancto.previsao_especie.charAt(0)) {
        case 'D':
            debito_v = new String[] { "111120100" };
            credito_v = new String[] { "111110000" };
            break;
        case 'R':
            debito_v = new String[] { "111110000" };
            credito_v = new String[] { "111120100" };
            break;
        default:
            throw new RuntimeException("Espécie desconhecida");
        }

        for (i = 0; i < credito_v.length; i++) {
            debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }
            // lancto.valor is posted with its sign.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito,
                    lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts the transfer of restos into the new exercise. It always books on 31 January of
     * id_exercicio and marks the entry as ATR.
     */
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo,
            int id_exercicio, String id_orgao) throws SQLException
    {
        Statement stmt = null;
        boolean entrou = false;
        int i = 0;
        int debito;
        int credito;
        ResultSet qry;
        double valor;

        // Overwrites the entry date, so the caller's lancto leaves with 31/01 of the exercise and
        // the posting month is January.
        lancto.data = "31/01/" + id_exercicio;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS DEBITO, PC.ID_PLANO AS CREDITO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio;
        String where_sql;
        // Four specific tipo codes use event TR1 and every other code uses TR2.
        if (tipo.equals("631100000") || tipo.equals("631200000") || tipo.equals("631300000")
                || tipo.equals("531700000")) {
            where_sql = "\nAND E.TIPO_EVENTO = 'TR1'";
        } else {
            where_sql = "\nAND E.TIPO_EVENTO = 'TR2'";
        }

        try {
            stmt = transacao.createStatement();

            sql += where_sql;
            qry = stmt.executeQuery(sql);

            // Both tipo_evento and evento are changed on the caller's entry before posting.
            lancto.tipo_evento = "ATR";
            lancto.evento = "ATR";
            // Only strictly positive values are kept as they are; zero and negatives are negated,
            // so the posted amount is never below zero.
            valor = (lancto.valor > 0) ? lancto.valor : lancto.valor * -1;

            i = 0;
            while (qry.next()) {
                entrou = true;
                
                if (lancto.valor >= 0) {
                    debito = qry.getInt(1);
                    credito = qry.getInt(2);
                } else {
                    credito = qry.getInt(1);
                    debito = qry.getInt(2);
                }

                if (debito == 0) {
                    throw new RuntimeException("Plano de contas do cr\u00E9dito n\u00E3o encontrado: " + debito);
                }
                if (credito == 0) {
                    throw new RuntimeException("Plano de contas do d\u00E9bito n\u00E3o encontrado: " + credito);
                }

                processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
                processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
                processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito,
                        debito, valor, lancto.data, lancto);

                i++;
            }

            // entrou and i both track whether any row was read; no row throws with the empenho
            // register in the message.
            if (i == 0 && !entrou) {
                throw new RuntimeException(
                        "N\u00E3o foi encontrado evento para o Lan\u00E7amento - n\u00BA registro de empenho: "
                                + lancto.id_regempenho);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }

        }

    }

    /**
     * Own-transaction version of atualizarCaixa with commit in finally.
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio)
            throws Exception
    {
        Connection trans = acesso.novaTransacao();
        try {

            atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);

        } finally {

            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Makes sure a CONTABIL_CAIXA row exists for organ, exercise and date, inserting one with
     * ID_CAIXA 0 and FECHADO 'S' when none exists. atualizarCaixa throws when the row is missing,
     * so this must run before it.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio)
    {

        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA"
                + " WHERE ID_EXERCICIO = "
                + id_exercicio
                + " AND ID_ORGAO = "
                + Util.quotarStr(id_orgao)
                + " AND DATA = "
                + Util.parseSqlDate(data);
        int qtde = 0;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            qtde = qry.getInt(1);
        }

        if (qtde == 0) {
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)"
                    + "VALUES ("
                    + "0,"
                    + id_exercicio
                    + ", "
                    + Util.quotarStr(id_orgao)
                    + ", "
                    + Util.parseSqlDate(data) + ", 'S')";
            // A failed insert throws with the last message from Acesso; both other paths return
            // true.
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao abrir caixa para o órg\u00E3o de destino. "
                        + acesso.getUltimaMensagem());
            }

            return true;
        } else {
            return true;
        }

    }

	/**
	 * Recomputes one day's cash row. It reloads the stored totals, re-sums from the source tables
	 * only the totals that the given type affects, adds inter-organ transfers, derives the
	 * balances from the previous day, and updates exactly one row.
	 */
	public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio) throws Exception
	{
		Statement stmt = null;
		try
		{
			stmt = transacao.createStatement();

			// From here on tipo holds quoted text, so charAt(1) is the first letter of the code
			// ('R' for revenue, 'P' for payment).
			id_orgao = Util.quotarStr(id_orgao);

			tipo = Util.quotarStr(tipo);
			String data_ = Util.parseSqlDate(data);

			String where = " WHERE DATA = " + data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio;

			String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n" + "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n" + "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
			ResultSet qry = stmt.executeQuery(sql);

			String val_cx = null;

			// No cash row for the date throws; isCaixaAberto is how callers make sure it exists.
			if (!qry.next())
			{
				throw new Exception("Caixa n\u00e3o encontrado.");
			}

			// Columns 9 and 10 (inter-organ totals) are not read here because they are always
			// re-summed below.
			double vl_receita = qry.getDouble(1);
			double vl_receita_extra = qry.getDouble(2);
			double vl_deposito = qry.getDouble(3);
			double vl_retirada = qry.getDouble(4);
			double vl_anula_receita = qry.getDouble(5);
			double vl_anula_pagto = qry.getDouble(6);
			double vl_pagto_extra = qry.getDouble(7);
			double vl_pagto = qry.getDouble(8);
			double vl_saldo_anterior = qry.getDouble(11);
			double vl_saldo_atual = qry.getDouble(12);
			double vl_banco_anterior = qry.getDouble(13);
			double vl_pagto_resto = 0;

			qry.close();

			// Revenue types re-sum CONTABIL_LANCTO_RECEITA for the day: REO into VL_RECEITA,
			// ROA/REA negated into VL_ANULA_RECEITA, REE into VL_RECEITA_EXTRA.
			if (tipo.charAt(1) == 'R')
			{
				sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";

				if (tipo.equals("'REO'"))
				{
					sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

					qry = stmt.executeQuery(sql);
					// SUM over no rows yields SQL NULL, which JDBC getDouble returns as 0, so a
					// day without entries stores 0.
					qry.next();

					vl_receita = qry.getDouble(1);
					val_cx = "VL_RECEITA = " + vl_receita;

					qry.close();
				}
				else if (tipo.equals("'ROA'") || tipo.equals("'REA'"))
				{
					sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

					qry = stmt.executeQuery(sql);
					qry.next();

					// Annulments are stored with inverted sign so the balance formula can subtract
					// them; a -200 total is stored as 200.
					vl_anula_receita = qry.getDouble(1) * -1;
					val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;

					qry.close();
				}
				else if (tipo.equals("'REE'"))
				{
					sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

					qry = stmt.executeQuery(sql);
					qry.next();

					vl_receita_extra = qry.getDouble(1);
					val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;

					qry.close();
				}
			}
			else if (tipo.charAt(1) == 'P')
			{
				// Payment types re-sum CONTABIL_PAGAMENTO joined to the empenho, split by the
				// empenho's TIPO_DESPESA and the ANULACAO flag.
				sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n" + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";

				if (tipo.equals("'PGO'"))
				{
					sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;

					qry = stmt.executeQuery(sql);
					qry.next();

					vl_pagto = qry.getDouble(1);
					val_cx = "VL_PAGTO = " + vl_pagto;

					qry.close();
				}
				else if (tipo.equals("'PGE'") || tipo.equals("'PGR'"))
				{
					sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;

					qry = stmt.executeQuery(sql);
					qry.next();

					vl_pagto_extra = qry.getDouble(1);
					val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;

					qry.close();
				}
				else if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'"))
				{
					// Annulled payments of all six expense kinds are summed together and stored
					// negated in VL_ANULA_PAGTO.
					sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;

					qry = stmt.executeQuery(sql);
					qry.next();

					vl_anula_pagto = qry.getDouble(1) * -1;
					val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;

					qry.close();
				}
			}
			// Guarantees the SET list starts with a valid assignment, since every later part is
			// appended with a leading comma.
			if (val_cx == null)
				val_cx = "VL_RECEITA = " + vl_receita;

			// Types that move money into banks re-sum that day's deposits ('D') on non-cash
			// accounts, leaving out movements carried from the previous exercise (TRANSF_ANTERIOR
			// 'S').
			if (tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'"))
			{
				sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n" + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_
									+ " AND M.ID_EXERCICIO = " + id_exercicio;

				qry = stmt.executeQuery(sql);
				qry.next();

				vl_deposito = qry.getDouble(1);
				val_cx += ", VL_DEPOSITO = " + vl_deposito;

				qry.close();
			}
			else if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'"))
			{
				sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n" + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = " + id_orgao
									+ " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

				qry = stmt.executeQuery(sql);
				qry.next();

				vl_retirada = qry.getDouble(1);
				val_cx += ", VL_RETIRADA = " + vl_retirada;

				qry.close();
			}

			// Passive transfers are those leaving this organ for another organ; transfers inside
			// the organ are excluded.
			sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n" + "WHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> " + id_orgao + "\n" + "AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

			qry = stmt.executeQuery(sql);
			qry.next();

			double vl_passiva = qry.getDouble(1);

			val_cx += ", VL_INTER_PASSIVA = " + vl_passiva;

			qry.close();

			// Active transfers are those arriving from another organ.
			sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n" + "WHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> " + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

			qry = stmt.executeQuery(sql);
			qry.next();

			double vl_ativa = qry.getDouble(1);

			val_cx += ", VL_INTER_ATIVA = " + vl_ativa;

			qry.close();

			// The latest earlier cash row supplies the previous balances; on the first recorded
			// day the values read from the current row stay.
			sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < " + data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " ORDER BY DATA DESC";

			qry = stmt.executeQuery(sql);

			if (qry.next())
			{
				vl_saldo_anterior = qry.getDouble(1);
				vl_banco_anterior = qry.getDouble(2);
			}

			// Cash balance = previous + receipts + extra receipts + bank withdrawals + payment
			// annulments + incoming transfers − payments − extra payments − deposits − revenue
			// annulments − outgoing transfers. For example, 1000 + 500 + 200 − 300 − 100 = 1300.
			vl_saldo_atual = (vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa) - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);

			Date d = Util.parseBrStrToDate(data);

			// The first cash date of the exercise always exists here, because the current row was
			// already found above.
			sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + id_orgao;

			qry = stmt.executeQuery(sql);
			qry.next();

			Date d1 = Util.extrairDate(qry.getDate(1));

			qry.close();

			double vl_saldo_banco = 0;

			// primeiro caixa do exercicio: saldos vem dos movimentos transferidos do exercicio anterior
			if (d1.getTime() == d.getTime())
			{
				sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" + "\n" + "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n" + "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = "
								+ id_orgao + " AND " + "C.CAIXA = 'N'";

				qry = stmt.executeQuery(sql);
				qry.next();

				vl_saldo_banco = qry.getDouble(1);

				qry.close();

				sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" + "\n" + "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n" + "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = "
						+ id_orgao + " AND " + "C.CAIXA = 'S'";

				qry = stmt.executeQuery(sql);
				qry.next();

				vl_saldo_atual = qry.getDouble(1);
				vl_saldo_anterior = 0;
				vl_banco_anterior = 0;

				qry.close();
			}

			// The bank balance adds the day's deposits and subtracts withdrawals; on the first day
			// it starts from the carried-over sum, otherwise from 0.
			vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;

			val_cx += ", SALDO_ATUAL = " + vl_saldo_atual + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;
			sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;

			// Exactly one row must change; any other count is reported as a failure.
			int registros = stmt.executeUpdate(sql);

			if (registros != 1)
			{
				throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
			}
		}
		finally
		{
			if (stmt != null)
			{
				stmt.close();
			}
		}
	}

	/**
	 * Mutable carrier for one entry. Posting methods read it, change fields in place (valor sign,
	 * recurso/aplicacao digit, historico, evento) and sometimes restore them, so a caller should
	 * not assume the fields are unchanged after a call.
	 */
	public static class LanctoEscriturar
	{
		public String id_contrato;
		public int id_ficha_variacao;
		public String id_orgao_conta;
		/**
		 * Day/month/year text; several methods compare it with "01/01/" + exercise to detect
		 * opening entries.
		 */
		public String data;
		public String data_referencia;
		public String id_orgao;
		/**
		 * Month used directly by methods that do not derive it from the date, such as
		 * escriturarTransfereDispExtra and the concomitanteDomicilio postings.
		 */
		public int mes;
		public int id_exercicio;
		/**
		 * -1 means "no bank account"; the posting methods skip the bank-register lookup in that
		 * case and leave the bank side as register 0.
		 */
		public int id_conta = -1;
		public String historico;
		public String historico_banco;
		/**
		 * Journal type and branch selector. The third character 'A' marks annulments in most
		 * direction tests, and the first letter (R, P, L) picks the placeholder account in
		 * escrituracao.
		 */
		public String tipo_evento;
		/**
		 * Event code used to select CONTABIL_EVENTO rows. escriturarTransferencia parses it as a
		 * number from 1 to 6 instead.
		 */
		public String evento;
		public int id_lancto;
		public int id_ficha;
		/**
		 * Signed amount; most methods post its absolute value and use the sign only to pick debit
		 * and credit.
		 */
		public double valor;
		public String nguia;
		public int id_regplano;
		/**
		 * "S" switches revenue to the ROC event in escriturarReceita2013, makes
		 * escriturarTransferencia use TRR, and changes the value formula in
		 * escriturarPagto_inserir.
		 */
		public String reforco = "N";
		/**
		 * "S" triggers the advance postings in concomitante and skips one item row in
		 * escriturarPagamento for POA.
		 */
		public String adiantamento = "N";
		public String consorcio = "N";
		public String convenio = "N";
		/**
		 * "S" selects the INC event filter in concomitante; escriturarTransferencia instead
		 * compares it with "DEVOLUÇÃO", "ESTORNODUO" and "DEVDUOANT".
		 */
		public String incorporar = "N";
		/**
		 * Plan register id, not a percentage, in most methods; concomitante treats 5 and 25 as
		 * percentages for the education transfers.
		 */
		public int aplicacao_liquidacao;
		/**
		 * Credit kind; escriturarCredito maps 1→4 and 2→5 for negative values and may set 6.
		 * processarDiario reads it to word the credit-opening history.
		 */
		public int id_credito;
		public int id_ocorrencia;
		public int id_conta_destino;
		public int id_conta_origem;
		public int id_plano_destino;
		public int id_plano_origem;
		public String id_destino;
		/**
		 * Used in several ways: a plan-code prefix in processarDisponibilidade, the flag "S" for
		 * service retentions in concomitante, "RRE" in escriturarReceita2013, and an organ code in
		 * the transfer methods.
		 */
		public String id_origem;
		/**
		 * Retention amount; payment and liquidation methods subtract it from the posted value for
		 * specific accounts.
		 */
		public double vl_retencao;
		public double vl_alienacao;
		public String documento;
		public int id_regempenho;
		public String id_recurso;
		public int id_fornecedor;
		/**
		 * Integer so that a missing second supplier is written to the journal as NULL.
		 */
		public Integer id_fornecedor2;
		public String id_aplicacao;
		public int id_detalhe;
		public String dt_liquidacao;
		public String id_receita;
		public String id_despesa;
		public int id_exercicio_ficha;
		public String previsao_especie;
		public String id_receita_contabilizar;
		public String id_rubrica;
		public String id_convenio;
		public int tipo_convenio;
		public String id_processo;
		public String transfere;
		/**
		 * The credit register written to the journal's ID_CREDITO column; the separate id_credito
		 * field is the credit kind.
		 */
		public int id_credito_id;
		public int id_regdespesa;
		public Date dt_previsao;
		public Date dt_previsao2;
		public boolean vinculoConvenio;
		public boolean material;
		public boolean fichaReceitaRedutora;
		public int idContratacao;

		public String id_ato;
	}

	/**
	 * Runs the connection overload in its own new transaction. The commit happens in finally; on an
	 * exception the transaction is rolled back first, so work done before it is not committed.
	 * Rollback, commit and close failures are only printed, so they never hide the original
	 * exception.
	 */
	public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception
	{
		Connection trans = acesso.novaTransacao();

		try
		{
			// Any exception is rolled back and rethrown; the commit in finally then has nothing
			// left to commit.
			escrituracao(trans, lancto, remover);
		}
		catch (Exception e)
		{
			try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
			throw e;
		}
		finally
		{
			try
			{
				trans.commit();
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
			}

			try
			{
				trans.close();
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
			}
		}
	}


    /**
     * General event posting. It looks up the bank register if any, reads the event rows for evento
     * and id_regplano, resolves each row's debit and credit (using placeholders where an item
     * column is zero), normalises recurso/aplicacao, and posts. concomitante runs once before the
     * first row.
     */
    public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0, id_credito = 0, id_regplano_conta = 0, mes = 0;
        // Entries dated 1 January of their own exercise keep month 0, which keeps opening postings
        // apart from January's movement.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
        try {
            stmt = transacao.createStatement();
            // Without a bank account id_regplano_conta stays 0, so an R or P type whose item needs
            // the bank side ends in the "não encontrado" exception.
            if (lancto.id_conta != -1) {
                String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
                        "WHERE ID_CONTA = " + lancto.id_conta + "\n" +
                        "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                        "AND ID_EXERCICIO = " + lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento +
                            " Lançamento n.º " + lancto.id_lancto
                            + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
            }
            // Rows must match both the event code and the entry's id_regplano, so the same event
            // can carry different items per account.
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano +
                    "\nAND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0, vl_lancto = lancto.valor;

            int i = 0;
            // Saved so rows touching the 8921/8922 control accounts can get back the original
            // recurso and aplicacao after earlier rows rewrote them.
            String id_rec = lancto.id_recurso, id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;
            while (qry.next()) {
                // SE FOR NEGATIVO, USA O VALOR ABSOLUTO
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

                int id_evento = qry.getInt(3);
                // Se este evento necessitar utilizar outra conta na execução através do
                // banco

                int id_conta = 0;
                // Revenue and payment types use the bank register as the placeholder account and
                // default id_receita to "0"; liquidations use aplicacao_liquidacao; other types
                // keep 0.
                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    if (lancto.id_receita == null)
                        lancto.id_receita = "0";
                } else if (lancto.tipo_evento.charAt(0) == 'L') { // liquidação
                    id_conta = lancto.aplicacao_liquidacao;
                }

                // i only grows after a successful post and any failure throws, so the concomitant
                // postings run exactly once, before the first item is posted.
                if (i == 0) {
                    Contabilizacao2022.concomitante(transacao, lancto, remover);
                }

                // Both item columns zero: the entry's aplicacao_liquidacao and the placeholder
                // account form the pair.
                if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {// os dois estão zerados
                    // MESMA CONTA

                    // FALTA RETENÇÂO PARA ESTORNAR
                    if (lancto.vl_retencao != 0) {
                    }

                    // Payments deduct retention from the posted amount: valor 1000 with
                    // vl_retencao 150 posts 850.
                    if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
                        // A RETENÇÃO TEM QUE DEDUZIR O VALOR DA CONTA
                        valor -= lancto.vl_retencao;
                    }

                    // A positive non-annulment entry debits aplicacao_liquidacao and credits the
                    // placeholder; annulments, negative entries and a value reduced to zero or
                    // below reverse it.
                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = id_conta;
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else if (qry.getInt(1) == 0) { // 1 Credito
                    id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(2);
                    id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : id_conta;
                } else if (qry.getInt(2) == 0) { // 2 debito

                    // For REO, a negative value takes the item-debit/placeholder-credit order that
                    // ordinary positive entries use, while a positive deduction revenue (code
                    // starting "9") reverses it.
                    if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) {

                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);

                    } else if (lancto.tipo_evento.equals("REO")
                            && lancto.id_receita_contabilizar.substring(0, 1).equals("9")
                            && lancto.valor > 0) {

                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);

                    } else {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(1);
                    }

                    // Non-annulled positive payments post the amount minus retention on this row.
                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P'
                            && lancto.valor >= 0) {
                        valor -= lancto.vl_retencao;
                    }
                } else if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
                    id_debito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1) : qry.getInt(2);
                    id_credito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2) : qry.getInt(1);
                } else if (lancto.tipo_evento.equals("REO")
                        && lancto.id_receita_contabilizar.substring(0, 1).equals("9")
                        && lancto.valor > 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                } else if (lancto.tipo_evento.equals("ABE")) {
                    if (lancto.id_exercicio >= 2011) {
                        String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
                        String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));

                        int exercicio_anterior = lancto.id_exercicio - 1;
                        if ((conta_plano.equals("531200000") || conta_plano.equals("532200000"))
                                && lancto.historico.equals("RESTOS")) {

                            int conta_credora = qry.getInt(2);
                            // Entries whose origin register is 212160203 use their own fixed pair:
                            // the debit depends on whether the ficha is from the previous
                            // exercise, and the credit is always 631300000.
                            if (id_conta_anterior == 212160203) {
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                } else {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }
                                id_credito = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);

                            } else {
                                // Otherwise a previous-exercise ficha moves the debit to the
                                // matching …700000 code, while older fichas re-resolve the same
                                // code in the current exercise; the credit stays the item's
                                // credit.
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    int conta_devedora = Funcao.getIdPlanoConta(transacao,
                                            conta_plano.equals("531200000") ? "531700000" : "532700000",
                                            lancto.id_exercicio);
                                    id_debito = conta_devedora;
                                    id_credito = conta_credora;
                                } else {
                                    int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano,
                                            lancto.id_exercicio);
                                    id_debito = conta_devedora;
                                    id_credito = conta_credora;
                                }
                            }
                        } else if (conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")) {
                            int conta_devedora = qry.getInt(1);
                            int conta_credora = qry.getInt(2);

                            if (id_conta_anterior == 212160203) {
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000",
                                            lancto.id_exercicio);
                                } else {
                                    conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000",
                                            lancto.id_exercicio);
                                }
                                conta_credora = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);

                            }

                            id_debito = conta_devedora;
                            id_credito = conta_credora;

                        } else if (conta_plano2.equals("632100000") && !conta_plano.equals("531200000")) {
                            int conta_devedora = 0;
                            if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                            } else {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
                            }
                            // id a liberar de exercicios anteriores
                            int conta_credora = Funcao.getIdPlanoConta(transacao, "632100000", lancto.id_exercicio);
                            id_debito = conta_devedora;
                            id_credito = conta_credora;
                        } else if (conta_plano2.equals("631100000")) {
                            int conta_devedora = 0;
                            if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
                            } else {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                            }
                            int conta_credora = Funcao.getIdPlanoConta(transacao, "631100000", lancto.id_exercicio);
                            id_debito = conta_devedora;
                            id_credito = conta_credora;
                        } else {
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1)
                                    : qry.getInt(2);
                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2)
                                    : qry.getInt(1);
                        }
                    } else {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1)
                                : qry.getInt(2);
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2)
                                : qry.getInt(1);
                    }
                } else {
                    // Standard rule: a positive non-annulment keeps the item order, annulments and
                    // negative values swap it.
                    id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1)
                            : qry.getInt(2);
                    id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2)
                            : qry.getInt(1);
                }
                // Zero registers abort with retornaErro's empenho and sub-element details.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
                            + ". Lançamento: "
                            + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
                            + ". Lançamento: "
                            + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }

                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

                // Rows touching 892110000 or 892210000 get back the original recurso and aplicacao
                // saved before the loop.
                if ((conta_debito.equals("892110000") || conta_credito.equals("892110000")
                        || conta_debito.equals("892210000") || conta_credito.equals("892210000"))
                        && (lancto.id_recurso != null && !lancto.id_recurso.equals(""))) {
                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;
                } else if (!(lancto.id_recurso == null || lancto.id_recurso.equals(""))
                        && !lancto.tipo_evento.equals("ABE")) { // recurso de empenho

                    // Every other non-ABE row normalises the first digit: "0" or "9" becomes "0",
                    // anything else "1", for recurso and aplicacao alike, so "95000000" becomes
                    // "05000000". The rewrite sticks on the caller's entry.
                    if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    } else {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }

                }
                try {
                    Contabilizacao2022.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito,
                            false, valor);
                    Contabilizacao2022.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito,
                            true, valor);
                    Contabilizacao2022.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                            lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    i++;
                } catch (RuntimeException e) {
                    // Prints the event id before rethrowing so the failing item can be found.
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
            }

            // An event with no rows for this account throws instead of posting nothing.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: "
                        + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Opening posting variant. Each event row is posted in item order, swapped for negative
     * values; items whose debit code reads "0" get the debit re-routed by the credit code, and a
     * credit code of "0" throws.
     */
    public static void escrituracaoABE2016(Connection transacao, LanctoEscriturar lancto,
            ArrayList contas) throws Exception {
        Statement stmt = null;
        int id_debito = 0, id_credito = 0, mes = 0;
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(lancto.data);
        }
        // VAR entries carried as openings use the month stored on the entry.
        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
            mes = lancto.mes;
        }
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT \n" +
                    "   I.ID_DEBITO\n" +
                    "   ,I.ID_CREDITO\n" +
                    "   ,I.ID_EVENTO\n" +
                    "FROM CONTABIL_EVENTO E\n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I\n" +
                    "   ON I.ID_EVENTO = E.ID_EVENTO \n" +
                    "       AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio +
                    "\n    and E.ID_REGPLANO = " + lancto.id_regplano +
                    "\n   AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0, vl_lancto = lancto.valor;
            boolean passou = false;
            while (qry.next()) {
                passou = true;
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                // SE FOR NEGATIVO, INVERTE DÉBITO E CRÉDITO
                if (lancto.valor < 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

                // A debit code "0" is filled from the credit code: 6311/6312/6313 credits debit
                // 531700000 for previous-exercise fichas, otherwise 531200000; 632100000 debits
                // 532700000 or 532200000. Any other credit code keeps the debit already chosen.
                if (Funcao.getPlanoConta(transacao, qry.getInt(1)).equals("0")) {
                    String id_plano = Funcao.getPlanoConta(transacao, qry.getInt(2));

                    if (id_plano.equals("631100000") || id_plano.equals("631200000") || id_plano.equals("631300000")) {
                        if (lancto.id_exercicio_ficha == (lancto.id_exercicio - 1)) {
                            id_debito = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
                        } else {
                            id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                        }
                    }
                    if (id_plano.equals("632100000")) {
                        if (lancto.id_exercicio_ficha == (lancto.id_exercicio - 1)) {
                            id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                        } else {
                            id_debito = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
                        }
                    }
                } else if (Funcao.getPlanoConta(transacao, qry.getInt(2)).equals("0")) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito +
                            ". Lançamento: " + lancto.id_lancto);
                }
                Contabilizacao2022.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false,
                        valor);
                Contabilizacao2022.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true,
                        valor);
                Contabilizacao2022.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // passou records whether any row was read; none throws with the account's plan code.
            if (!passou) {
                throw new RuntimeException(
                        "Plano de contas não encontrado: " + Funcao.getPlanoConta(transacao, lancto.id_regplano) +
                                ". Lançamento: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    
    
    
    /**
     * Escritura a contabilização do evento informado no lançamento,
     * resolvendo as contas de débito e crédito de cada item do evento.
     */
    public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        
        // Unlike escrituracao, the bank register comes from joining CONTABIL_CONTA to its plan
        // link, and VAR+ABE entries are journaled in the stored month.
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;
        int mes = 0;
        
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
        
        // VAR entries carried as openings take lancto.mes both for the razao and the journal call
        // below.
        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
            mes = lancto.mes;
        }
        try {
            stmt = transacao.createStatement();
            if (lancto.id_conta != -1) {
                String sql = "SELECT cp.id_regplano \n"
                        + "FROM CONTABIL_CONTA C\n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "WHERE C.ID_CONTA = " + lancto.id_conta + "\n"
                        + "AND C.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
            }
            
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            String id_rec = lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;
            
            while (qry.next()) {
                valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));
                int id_evento = qry.getInt(3);
                int id_conta = 0;
                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    if (lancto.id_receita == null) {
                        lancto.id_receita = "0";
                    }
                } else if (lancto.tipo_evento.charAt(0) == 'L') {
                    id_conta = lancto.aplicacao_liquidacao;
                }
                
                if (i == 0) {
                    concomitante(transacao, lancto, remover);
                }
                
                // Both item columns zero: positive non-annulments whose value after retention is
                // still above zero debit aplicacao_liquidacao and credit the placeholder. A value
                // cut to zero or less reverses it; for example 100 with retention 100 leaves 0 and
                // debits the bank side.
                if (qry.getInt(1) == 0 && qry.getInt(2) == 0) { //aplicacao zao
                    if (lancto.vl_retencao != 0) {
                        
                    }
                    if ((lancto.tipo_evento.charAt(0) == 'P') && lancto.vl_retencao > 0) {
                        valor -= lancto.vl_retencao;
                    }
                    if ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) {
                        if (valor > 0) {
                            id_debito = lancto.aplicacao_liquidacao;
                            id_credito = id_conta;
                        } else {
                            id_debito = id_conta;
                            id_credito = lancto.aplicacao_liquidacao;
                        }
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else if (qry.getInt(1) == 0) { //aplicacao da conta
                    id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? id_conta : qry.getInt(2);
                    id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? qry.getInt(2) : id_conta;
                } else if (qry.getInt(2) == 0) { //aplicacao da receita
                    if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) { //valor negativo
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor <= 0) ? qry.getInt(1) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0) ? id_conta : qry.getInt(1);
                    } else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor <= 0) ? qry.getInt(1) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0) ? id_conta : qry.getInt(1);
                    } else {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? qry.getInt(1) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? id_conta : qry.getInt(1);
                    }
                    if (((lancto.tipo_evento.charAt(2) != 'A') && (lancto.tipo_evento.charAt(0) == 'P')) && (lancto.valor >= 0)) {
                        valor -= lancto.vl_retencao;
                    }
                } else { // aplicacao normal
                 // Both columns set: REO non-positive keeps the item order for deduction revenues
                 // and swaps otherwise; a positive deduction revenue swaps; all else follows the
                 // sign rule.
                 if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
                        id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) ? qry.getInt(2) : qry.getInt(1);
                    } else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                        id_debito = qry.getInt(2);
                        id_credito = qry.getInt(1);
                    } else {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                    }
                }
                
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                
                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
                
                // Same recurso/aplicacao handling as escrituracao: the 8921/8922 control rows
                // restore the saved codes, other non-ABE rows normalise the first digit.
                if ((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000")) && lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;
                } else if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {
                    if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    } else {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }
                }
                
                try {
                    
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    // Uses the 11-argument journal call so VAR+ABE rows carry the entry's stored
                    // month.
                    if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto, mes);
                    } else {
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    }
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
                
                i++;
            }
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
    
    /**
     * Escritura a contabilização de tipo CON
     */
    public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        
        // Posts convenio entries: every row of the event in the exercise, standard sign rule, no
        // placeholders and no account filter.
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;

        int mes = 0;
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            
            while (qry.next()) {
                valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));
                int id_evento = qry.getInt(3);
                // Positive non-annulments keep the item order; annulments and negative values swap
                // it.
                id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                
                try {
                    
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
                
                i++;
            }
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    
    /**
     * Escritura a contabilização de tipo SCO
     */
    public static void escrituracaoSCO(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        
        // Same logic as escrituracaoCON; only the not-found message differs and names the event.
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        
        int mes = 0;
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            
            while (qry.next()) {
                valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));
                int id_evento = qry.getInt(3);
                id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                
                try {
                    
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
                
                i++;
            }
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento " + lancto.evento + " para o Laçamento - nº convênio: " + lancto.id_convenio);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
        
    /**
     * Builds a readable empenho description for error messages: number and sub-element for the
     * ordinary expense types, number, extra ficha and plan code for the extra types. Other types
     * get "".
     */
    public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {
        String out = "";
        
        Statement stmt = null;
        
        try {
            stmt = transacao.createStatement();
            if (tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO") || tipo.equals("LOA") || tipo.equals("PGO") || tipo.equals("POA") || tipo.equals("EMR") || tipo.equals("PGR") || tipo.equals("LRP") || tipo.equals("LRA")) {
                String sql = "SELECT E.ID_EMPENHO, D.ID_DESPESA\n"
                        + "FROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                        + "WHERE ID_REGEMPENHO = " + id_regempenho;
                
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: " + qry.getString("ID_DESPESA");
                }
            } else if (tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA")) {
                String sql = "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n"
                        + "FROM CONTABIL_EMPENHO E\n"
                        + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                        + "WHERE ID_REGEMPENHO = " + id_regempenho;
                
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA") + " CONTA : " + qry.getString("ID_PLANO");
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            return out;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }
    
    /**
     * Returns {ID_FICHA, ID_EXERCICIO} of the empenho; both stay 0 when it is not found or the
     * query fails.
     */
    public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {
        int out[] = new int[2];
        
        Statement stmt = null;
        
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT E.ID_FICHA, e.ID_EXERCICIO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "WHERE ID_REGEMPENHO = " + id_regempenho;
            
            ResultSet qry = stmt.executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getInt("ID_FICHA");
                out[1] = qry.getInt("ID_EXERCICIO");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            return out;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }
    
    /**
     * Contabiliza dois lancamentos concomitantes:
     * 1 lancamento para a conta(banco) corrente com dominicilio bancario errado
     * 1 lancamento para a conta(banco) corrente com domicilio bancario correto
     */
    public static void concomitanteDomicilio(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
        // Nothing to post without the account's aplicacao or without a bank account.
        if (id_aplicacao_conta.equals("") || lancto.id_conta == -1) {
            return;
        }
        
        // Assignment copies the reference, not the object, so the aplicacao and recurso set
        // through lanctoAux below change the caller's lancto.
        LanctoEscriturar lanctoAux = lancto;
        
        // Only a mismatch between the entry's aplicacao and the account's aplicacao posts. The
        // first pair debits and credits the same register under the entry's aplicacao; the second
        // repeats it under the account's.
        if (!lancto.id_aplicacao.equals(id_aplicacao_conta)) {
            processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
            processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data, lancto);
            
            lanctoAux.id_aplicacao = id_aplicacao_conta;
            
            // Derives the recurso from the account's aplicacao: "0511000" gives "05" + "0000000" =
            // "050000000", two zeros more than processarDiario's own fallback adds.
            lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";
            
            processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
            processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
            processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor, lanctoAux.data, lanctoAux);
        }
    }


    /**
     * Transfer version of the domicile posting: it compares the origin aplicacao with the recurso
     * stored on the destination account and posts the same-register EDB pairs only when they
     * differ.
     */
    public static void concomitanteDomicilioTransferencia(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
        LanctoEscriturar lanctoAux = lancto;
        PreparedStatement stmt = null;
        // The id_conta_destino account is looked up in the entry's organ and exercise; no row
        // posts nothing.
        try {
            String id_aplicacao_conta_destino = "";

            String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
                    "from CONTABIL_CONTA c \n" +
                    "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = ?\n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano" + 
                    "\nwhere c.ID_CONTA = ? and c.ID_ORGAO = ?";
            stmt = transacao.prepareStatement(sql);
            // Bound as parameters instead of concatenated, unlike most queries in this class.
            stmt.setObject(1, lancto.id_exercicio);
            stmt.setObject(2, lancto.id_conta_destino);
            stmt.setString(3, lancto.id_orgao);
            ResultSet qry = stmt.executeQuery();
            if (qry.next()) {
                id_aplicacao_conta_destino = qry.getString(3);
                // só há lançamento quando a aplicação de origem difere da aplicação da conta destino
                if (id_aplicacao_conta.equals("") || id_aplicacao_conta.equals(id_aplicacao_conta_destino)) {
                    return;
                }

                // RAZAO COM A APLICACAO DE ORIGEM
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);

                // DIARIO
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data, lancto);

                // alterar aplicação
                lanctoAux.id_aplicacao = id_aplicacao_conta_destino;
                // Recurso comes from the origin aplicacao while the aplicacao is the destination
                // one.
                lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";

                // RAZAO COM A APLICACAO DE DESTINO
                processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
                processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);

                // DIARIO
                processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor, lanctoAux.data, lanctoAux);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the extra postings that particular entry kinds need on top of their own event. Each
     * rule that matches builds a CONTABIL_EVENTO filter and calls processarConcomitante, so one
     * entry can trigger several extra events in turn.
     */
    public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        String sql = "";
        String where = null;
        int id_debito = 0;
        int id_credito = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // Snapshot of fields that processarConcomitante puts back on lancto after each extra
        // posting.
        String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
        int id_regemp = lancto.id_regempenho;
        int id_ficha = lancto.id_ficha;
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        String historico = lancto.historico;
        String evento_concomitante = "";

        stmt = transacao.createStatement();
        try {

            // Liquidations and extra payments also post contract events unless the rubrica marks a
            // retention (RET/RER).
            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")) {
                if (lancto.id_rubrica == null || (!lancto.id_rubrica.equals("RET") && !lancto.id_rubrica.equals("RER"))) {
                    Contabilizacao2022.concomitanteContrato(transacao, lancto, remover);
                }

            }
            // Pre-liquidation types always try the contract events.
            if (lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                Contabilizacao2022.concomitanteContrato(transacao, lancto, remover);
            }

            // The INC filter set here is picked up by the COC rule below, which appends to an
            // existing filter.
            if (lancto.incorporar.equals("S")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;

            }
            // Expense code 45906101 also selects the INC event.
            if (despesa.equals("45906101")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
                evento_concomitante = "INC";
            }
            // 
            // INICIO DOS LANCAMENTOS CONCOMITANTES ( MANUAIS E AUTOMATICOS )
            // 

            // INICIO LANCAMENTO CONCOMITANTES – COMPETENCIA – LIQUIDACAO DA DESPESA EM CONVENIO (compensado)
            if ((lancto.id_despesa != null) && (lancto.id_convenio != null) && (lancto.tipo_convenio == 9) && (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA"))) {
                // When an INC filter already exists, COC is added with "and"; otherwise it opens
                // the WHERE clause, giving for example "where E.TIPO_EVENTO = 'INC' … and
                // E.TIPO_EVENTO in ('COC')".
                String condicao = "\nwhere ";

                if (where != null) {
                    condicao = "\nand ";
                }
                // Only convenios flagged "F" post COC.
                if (lancto.convenio != null && lancto.convenio.equals("F")) {
                    if (where == null) {
                        where = "";
                    }
                    where += condicao + " E.TIPO_EVENTO in ('COC')";
                    evento_concomitante = "COC";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }
            // FIM LANCAMENTO CONCOMITANTES – COMPETENCIA – LIQUIDACAO DA DESPESA EM CONVENIO (compensado)


            // INICIO LANCAMENTO CONCOMITANTES – RESTOS A PAGAR – LIQUIDACAO 
            if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")) && (lancto.id_despesa != null) && (lancto.id_convenio != null) && (!lancto.id_convenio.equals("")) && (lancto.tipo_convenio == 2 || lancto.tipo_convenio == 3 || lancto.tipo_convenio == 1)) {
                where = " where E.TIPO_EVENTO = 'COV'";
                evento_concomitante = "COV";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // FIM LANCAMENTO CONCOMITANTES – RESTOS A PAGAR – LIQUIDACAO 

            // INICIO RECEITA LIQUIDACAO DE CONVENIOS/CONTRATOS
            if (lancto.id_receita != null && !lancto.id_receita.equals("")) {
                // id_receita must have at least eight characters in the blocks that read position 7.
                if ((lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247"))) {
                    if ((lancto.id_convenio != null) && (!lancto.id_convenio.equals(""))) {
                        // Level-4 parent codes starting with "12" are excluded; getNivel4Receita
                        // walks two parents up from the entry's receita.
                        if (!getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")) {
                            if (lancto.fichaReceitaRedutora) {
                                // Revenue and revenue annulments on reducing fichas of convenio
                                // type 91 post CON.
                                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.tipo_convenio == 91) {
                                    where = " where E.TIPO_EVENTO = 'CON'";
                                    evento_concomitante = "CON";
                                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                                }
                            }
                        }
                    }
                }
            }
            if (lancto.id_receita != null && !lancto.id_receita.equals("")) {
                if ((lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247"))) {
                    if (lancto.id_convenio != null && !lancto.id_convenio.equals("")) {
                        if (!getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")) {
                            if (lancto.fichaReceitaRedutora) {
                                if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) {
                                    // Same path for convenio types 4, 5 and 6 posts ASR.
                                    if (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6) {
                                        where = " where E.TIPO_EVENTO = 'ASR'";
                                        evento_concomitante = "ASR";
                                        processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (lancto.id_receita != null && !lancto.id_receita.equals("")) {
                if (lancto.id_receita.startsWith("11")) {
                    // Position 7 is the eighth character, so a receita "11000003…" has "3" there
                    // and posts ADA for REO and ROA.
                    if ((lancto.id_receita.substring(7, 8).equals("3") || lancto.id_receita.substring(7, 8).equals("4")
                            || lancto.id_receita.substring(7, 8).equals("5") || lancto.id_receita.substring(7, 8).equals("6")
                            || lancto.id_receita.substring(7, 8).equals("7") || lancto.id_receita.substring(7, 8).equals("8")
                            || lancto.id_receita.substring(7, 8).equals("9"))) {
                        if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) {
                            where = " where E.TIPO_EVENTO = 'ADA'";
                            evento_concomitante = "ADA";
                            processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);

                        }
                    }
                }
            }
            if (lancto.id_receita != null && !lancto.id_receita.equals("")) {
                // Receitas of groups 12, 13, 16 or 19 with eighth character 3, 4, 7, 8 or 9 post
                // ADN.
                if ((lancto.id_receita.startsWith("12")
                        || lancto.id_receita.startsWith("13")
                        || lancto.id_receita.startsWith("16")
                        || lancto.id_receita.startsWith("19"))
                        && (lancto.id_receita.substring(7, 8).equals("3")
                        || lancto.id_receita.substring(7, 8).equals("4")
                        || lancto.id_receita.substring(7, 8).equals("7")
                        || lancto.id_receita.substring(7, 8).equals("8")
                        || lancto.id_receita.substring(7, 8).equals("9"))) {
                    if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) {
                        where = " where E.TIPO_EVENTO = 'ADN'";
                        evento_concomitante = "ADN";
                        processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                    }
                }
            }
            // FIM RECEITA LIQUIDACAO DE CONVENIOS/CONTRATOS

            // INICIO ADIANTAMENTO – CONCESSAO
            if ((lancto.adiantamento != null && lancto.adiantamento.equals("S")) && (lancto.tipo_evento.equals("PGO"))) {
                where = " where E.TIPO_EVENTO = 'ADI'";
                lancto.id_regplano = lancto.id_regplano;
                lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
                evento_concomitante = "ADI";

                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // FIM ADIANTAMENTO – CONCESSAO

            // INICIO ADIANTAMENTO – DEVOLUCAO
            if ((lancto.adiantamento != null && lancto.adiantamento.equals("S")) && (lancto.tipo_evento.equals("POA"))) {
                where = " where E.TIPO_EVENTO = 'ADD'";
                lancto.id_regplano = lancto.id_regplano;
                // POA annulments of an advance post ADD with the sign reversed and ADD as the
                // journal type.
                vl_concomitante = vl_concomitante * -1;
                tipo_evento = "ADD";
                lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
                evento_concomitante = "ADD";

                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // FIM ADIANTAMENTO – DEVOLUCAO
            // INICIO REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO
            if (lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) {
                // aplicacao_liquidacao 5 or 25 is used as a percentage here; receitas whose
                // accounting code starts with "95" are excluded.
                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || lancto.tipo_evento.equals("ROC")) && lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {

                    where = " where E.TIPO_EVENTO = 'RPE'";
                    // percentual do valor, arredondado em duas casas
                    vl_concomitante = (lancto.valor * lancto.aplicacao_liquidacao) / 100;
                    if (vl_concomitante >= 0) {
                        vl_concomitante = Util.truncarValor(vl_concomitante + 0.005, 2);
                    } else {
                        vl_concomitante = Util.truncarValor(vl_concomitante - 0.005, 2);
                    }
                    // Revenue posts RPE; ROA and ROC post RPA, both as event and journal type.
                    if (lancto.tipo_evento.equals("REO")) {
                        tipo_evento = "RPE";
                        evento_concomitante = "RPE";
                    } else {
                        tipo_evento = "RPA";
                        evento_concomitante = "RPA";
                    }

                    lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }
            // FIM REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO

            //REMUNERACAO DE RECURSOS VINCULADOS
            if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio != null && lancto.id_convenio.length() > 0) {
                // Revenue from receitas 1321/1325 on convenios (level-4 parent not starting "12")
                // posts income: COR for type 91, SAR for types 4 to 6.
                if ((lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321")) && (!getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12"))) {

                    if (lancto.fichaReceitaRedutora) {
                        if (lancto.tipo_convenio == 91) {
                            where = " where E.TIPO_EVENTO = 'COR'";
                            lancto.historico = "RENDIMENTOS DE CONVENIO";
                            evento_concomitante = "COR";
                            processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);

                        }
                    }
                }

                if (((lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321")) && (!getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")))) {

                    if (lancto.fichaReceitaRedutora) {
                        if (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6) {
                            where = " where E.TIPO_EVENTO = 'SAR'";
                            lancto.historico = "RENDIMENTOS DE CONVENIO";
                            evento_concomitante = "SAR";
                            processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                        }
                    }

                }
            }
            //FIM REMUNERACAO DE RECURSOS VINCULADOS

            //
            // INICIO RETENCOES
            //
            // INICIO TIPO SERVICO – LIQUIDACAO DA DESPESA E LIQUIDACAO-RESTOS A PAGAR
            if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && (lancto.id_origem != null && lancto.id_origem.equals("S"))) {

                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "PAGTO RETENÇÃO";
                vl_concomitante = (lancto.valor < 0) ? lancto.valor + lancto.vl_retencao : lancto.valor - lancto.vl_retencao;
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // FIM TIPO SERVICO – LIQUIDACAO DA DESPESA

            // INICIO TIPO: SERVICO – EXTRAORDINARIA
            if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && (lancto.id_origem != null && lancto.id_origem.equals("S"))) {
                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "RETENÇÃO - EXTRA";
                vl_concomitante = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * -1;
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // FIM TIPO: SERVICO – EXTRAORDINARIA
            // INICIO DE CONCOMITANTES – ESTORNO DE EMPENHO DE RESERVA 
            if (lancto.evento.equals("EPA")) {
                where = " where E.TIPO_EVENTO = 'RDA'";
                lancto.historico = "ESTORNO DE RESERVA";
                vl_concomitante = lancto.valor;
                evento_concomitante = "RDA";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
        } finally {
            // The statement shared with processarConcomitante is closed once all rules have run.
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Returns the code two parent levels above the given receita in the exercise, or null when it
     * has no such parents; any failure becomes a RuntimeException naming the receita.
     */
    private static String getNivel4Receita(String receitaNivel6, Connection c, int idExercicio) {
        try {
            String sql = "select r2.ID_RECEITA\n"
                    + "from CONTABIL_RECEITA r\n"
                    + "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n"
                    + "where r.ID_EXERCICIO = ?\n"
                    + "and r.ID_RECEITA = ?";
            PreparedStatement st = c.prepareStatement(sql);
            st.setInt(1, idExercicio);
            st.setString(2, receitaNivel6);
            ResultSet rs = st.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return rs.getString("ID_RECEITA");
        } catch (Exception ex) {
            throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento - " + receitaNivel6);
        }
    }

	/**
	 * Posts the rows of the event chosen by where and restores id_regempenho, id_ficha and
	 * historico on lancto from the given values. stmt is reused; rs, sql, id_debito and id_credito
	 * are only working variables and are overwritten.
	 */
	private static void processarConcomitante(Statement stmt, ResultSet rs, String sql, String where, int id_debito, int id_credito, int id_conta, int mes, String despesa, int id_regemp, int id_ficha, double vl_concomitante, String tipo_evento, String historico, String evento_concomitante, Connection transacao, LanctoEscriturar lancto, boolean remover) throws SQLException
	{
		// A null filter means no rule matched; the method returns before touching lancto, so
		// nothing is restored either.
		if (where == null)
			return;
		
		if (where.equals(""))
			System.out.println();
		
		// The where text supplies the WHERE keyword itself, so callers must start it with "
		// where".
		sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
	    "FROM CONTABIL_EVENTO E \n" +
	    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
	    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
	    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
		where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

		rs = stmt.executeQuery(sql);
		int conte = 0;
		
		while( rs.next() )
		{
			conte++;
			
			double valor;
			
			// Insertions post the absolute value; removals keep the sign so the earlier amounts
			// are subtracted.
			if( !remover )
				valor = vl_concomitante >= 0.0 ? vl_concomitante : vl_concomitante * -1.0;
			else
				valor = vl_concomitante;
			
			// Positive deduction revenues (accounting code starting "9") reverse the usual
			// direction; a plan code of 0 in either column takes the id_conta placeholder.
			if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0.0)
			{
				if (lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora)
					lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
				else if (lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora)
					lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";

				if (rs.getInt(3) == 0)
				{
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(2) : id_conta;
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : rs.getInt(2);
				}
				else if (rs.getInt(4) == 0)
				{
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : rs.getInt(1);
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(1) : id_conta;
				}
				else
				{
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(2) : rs.getInt(1);
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(1) : rs.getInt(2);
				}
			}
			else
			{
				if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora)
					lancto.historico = "RESTITUIÇÃO DE RECEITA";

				// Empenho annulments reaching RDA keep the item order regardless of sign.
				if (tipo_evento.equals("EOA") && evento_concomitante.equals("RDA"))
				{
					id_debito = rs.getInt(1);
					id_credito = rs.getInt(2);
				}
				else
				{
					// Otherwise a debit code of 0 puts the placeholder on the debit side for
					// positive non-annulments, a credit code of 0 on the credit side, and both set
					// follow the sign rule.
					if (rs.getInt(3) == 0)
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : rs.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(2) : id_conta;
					}
					else if (rs.getInt(4) == 0)
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(1) : id_conta;
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : rs.getInt(1);
					}
					else
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(1) : rs.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(2) : rs.getInt(1);
					}
				}
			}
			if( id_debito == 0 )
				throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
			if( id_credito == 0 )
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
			
		      // Same first-digit normalisation as escrituracao, applied before each row is posted.
		      if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
		        if ((!lancto.id_recurso.substring(0, 1).equals("0")) && (!lancto.id_recurso.substring(0, 1).equals("9"))) {
		          lancto.id_recurso = ("1" + lancto.id_recurso.substring(1));
		          lancto.id_aplicacao = ("1" + lancto.id_aplicacao.substring(1));
		        } else {
		          lancto.id_recurso = ("0" + lancto.id_recurso.substring(1));
		          lancto.id_aplicacao = ("0" + lancto.id_aplicacao.substring(1));
		        }
		      }

			processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor );
			processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor );
			// The journal type is the rule's type (for example ADD, RPE, RPA), not necessarily the
			// entry's.
			processarDiario( transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto );
		}
		
		// A missing event only prints a warning; the entry is still posted.
		if( conte == 0 && !evento_concomitante.equals( "" ) )
		{
			System.out.println("Verifique se o evento concomitante " + lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);
		}
		// Restores the snapshot, which also resets any history the rule had set on lancto before
		// the call.
		lancto.id_regempenho = id_regemp;
		lancto.id_ficha = id_ficha;
		lancto.historico = historico;
	}
	
	/**
	 * Posts the contract event that matches the contracting kind of lancto.id_contrato. It does
	 * nothing when the rubrica is missing, blank, RET or RER, or when there is no contract.
	 */
	public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
	{
		Statement stmt = null;		
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		
		if (lancto.id_rubrica == null || lancto.id_rubrica.equals("RET") || lancto.id_rubrica.equals("RER") ||
				lancto.id_rubrica.trim().length() == 0 || lancto.id_contrato == null || lancto.id_contrato.length() == 0) return;
		
		try 
		{
			stmt = transacao.createStatement();
			
			// The contracting kind is stored on the caller's entry as well.
			lancto.idContratacao = Funcao.getIdContratacaoPeloContrato(transacao, lancto.id_contrato, lancto.id_orgao);
			
			where = " where E.TIPO_EVENTO = '";
			
			// Kinds map to event codes: 1 CTB, 2/3/95 CTS, 4 CTA, 6 CTG, 7 TEB, 9 COP, 10 CTC, 11
			// CPC, 96 CSS, 97 CTP, 98 CTE, 13/99 CTO. Kinds 5 and 8 throw.
			switch (lancto.idContratacao)
			{
				case 1:
					where += "CTB'";
					break;
				case 2:
					where += "CTS'";
					break;
				case 3:
					where += "CTS'";
					break;
				case 4:
					where += "CTA'";
					break;
				case 5:
					throw new RuntimeException("Evento não encontrado para o tipo de contratação : SERVICOS DE UTILIDADE PUBLICA. Lançamento: " + lancto.id_lancto);
				case 6:
					where += "CTG'";
					break;
				case 7:
					where += "TEB'";
					break;
				case 8:
					throw new RuntimeException("Evento não encontrado para o tipo de contratação : PARCERIA PUBLICO PRIVADA . Lançamento: " + lancto.id_lancto);
				case 9:
					where += "COP'";
					break;
				case 10:
					where += "CTC'";
					break;
				case 11:
					where += "CPC'";
					break;
				case 95:
					where += "CTS'";
					break;
				case 96:
					where += "CSS'";
					break;
				case 97:
					where += "CTP'";
					break;
				case 98:
					where += "CTE'";
					break;
				case 99:
					where += "CTO'";
					break;
				case 13:
					where += "CTO'";
					break;
			}

			if ( where == null )
				return;
		 
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
			    "FROM CONTABIL_EVENTO E \n" +
			    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
			    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

			ResultSet qry = stmt.executeQuery(sql);
			
			double valor = 0.0;
			
			while( qry.next() )
			{	
				// Insertions post the absolute value, removals the signed one.
				if( !remover )
					valor = vl_concomitante >= 0.0 ? vl_concomitante : vl_concomitante * -1.0;
				else
					valor = vl_concomitante;
			
				int id_debito;
				int id_credito;
				// id_conta stays 0, so an item whose plan code reads zero on the side that needs
				// the placeholder ends in the not-found exception.
				if( qry.getInt(3) == 0 )
				{
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : qry.getInt(2);
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? qry.getInt(2) : id_conta;
				} else if( qry.getInt(4) == 0 )
				{
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? qry.getInt(1) : id_conta;
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : qry.getInt(1);
				} else
				{
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? qry.getInt(1) : qry.getInt(2);
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? qry.getInt(2) : qry.getInt(1);
				}
				if( id_debito == 0 )
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
				if( id_credito == 0 )
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
				
			      // Same first-digit normalisation as the other posting loops.
			      if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
					        if ((!lancto.id_recurso.substring(0, 1).equals("0")) && (!lancto.id_recurso.substring(0, 1).equals("9"))) {
					          lancto.id_recurso = ("1" + lancto.id_recurso.substring(1));
					          lancto.id_aplicacao = ("1" + lancto.id_aplicacao.substring(1));
					        } else {
					          lancto.id_recurso = ("0" + lancto.id_recurso.substring(1));
					          lancto.id_aplicacao = ("0" + lancto.id_aplicacao.substring(1));
					        }
					      }

				processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor );
				processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor );
				processarDiario( transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto );
			}
		}
		finally
		{
			if ( stmt != null )
				stmt.close();		
		}
	}
	
	/**
	 * Posts the stock write-off that goes with a liquidation. It reads the plan code of the
	 * register conta_debito, maps it to a stock account and posts the absolute value between the
	 * two; codes with no mapping, or desdobramentoEstoque true, post nothing.
	 */
	public static void concomitanteBaixaEstoque( Connection transacao, LanctoEscriturar lancto, int conta_debito, boolean desdobramentoEstoque) throws Exception
	{
		int conta_credito = 0;

		String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;

		// elemento de despesa "30" (posicoes 5 e 6 do codigo)
		if (id_conta == null && lancto.id_despesa.substring(4, 6).equals("30")) return;
		
		// A new set is built on each call, and conta is boxed to Integer for the lookup, so
		// contains matches the stored values.
		HashSet contasConsumo = getContasConsumo();

		int conta = Util.extrairInteiro(id_conta);
		// conta_credito is the given register re-resolved by code in the lancto's exercise.
		conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);
		conta_debito = 0;

		if (!desdobramentoEstoque)
		{			
			// The consumption set and each listed code map to a fixed stock code; for example
			// 331110700 maps to 115610200.
			if (contasConsumo.contains(conta))
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
			}
			else if (conta == 331110700)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
			}
			else if (conta == 331112400)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
			}
			else if (conta == 331113300 || conta == 331113900)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
			}
			else if (conta == 331110900 || conta == 331111000 || conta == 331111800 || conta == 331113400 || conta == 331113500)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
			}
			else if (conta == 331113700)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);			
			}
			else if (conta == 331111600)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);			
			}
			else if (Util.extrairStr(conta).substring(0, 5).equals("12311"))
			{
				conta_debito = conta_credito;
				conta_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);			
			}
		}
		
		// 0 means no mapping applied, so nothing is posted.
		if (conta_debito == 0) return;
			
		double valor = vl_concomitante >= 0.0 ? vl_concomitante : vl_concomitante * -1.0;
		// Positive non-annulments debit the stock side; annulments and negative values swap the
		// two.
		int id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? conta_debito : conta_credito;
		int id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? conta_credito : conta_debito;

		if( id_debito == 0 )
			throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
		if( id_credito == 0 )
			throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);

		processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor );
		processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor );
		processarDiario( transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto );
	}
	
	/**
	 * Posts a pre-empenho adjustment from the event rows of tipo_evento. The history text depends
	 * on the sign, and every row posts in item order with the absolute value.
	 */
	public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception
	{
		Statement stmt = null;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		try
		{
			stmt = transacao.createStatement();
		
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
			    	"FROM CONTABIL_EVENTO E \n" +
			    	"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			    	"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
			    	"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
			    	"where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);

			ResultSet qry = stmt.executeQuery(sql);
			String id_aplicacao = lancto.id_aplicacao;
			
			while( qry.next() )
			{
				double valor = lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor;
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                
                // Zero counts as a reversal and gets the "ESTORNO" text.
                if (lancto.valor > 0.0)
                {
                	lancto.historico = "COMPLEMENTO PRÉ EMPENHO";
                }
                else
                {
                	lancto.historico = "ESTORNO PRÉ EMPENHO";
                }
                
                if( id_debito == 0 )
                	throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                if( id_credito == 0 )
                	throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                
			      if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
					        if ((!lancto.id_recurso.substring(0, 1).equals("0")) && (!lancto.id_recurso.substring(0, 1).equals("9"))) {
					          lancto.id_recurso = ("1" + lancto.id_recurso.substring(1));
					          lancto.id_aplicacao = ("1" + lancto.id_aplicacao.substring(1));
					        } else {
					          lancto.id_recurso = ("0" + lancto.id_recurso.substring(1));
					          lancto.id_aplicacao = ("0" + lancto.id_aplicacao.substring(1));
					        }
					      }
                     
                processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor );
                processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor );
                processarDiario( transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto );
			}
			
			// Puts back the aplicacao saved before the loop; the recurso keeps its normalised
			// first digit.
			lancto.id_aplicacao = id_aplicacao;
		}
		finally
		{
			if ( stmt != null )
				stmt.close();
		}
	}

    
    /**
     * Posts the spent part of an advance, lancto.valor plus vl_devolucao, through the ADU event.
     * With 1000 paid and vl_devolucao -200 it posts 800, and nothing is posted unless the sum is
     * above zero.
     */
    public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception {
        Statement stmt = null;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String sql;
        ResultSet qry;
        try {
            stmt = transacao.createStatement();
            double vl_pago = lancto.valor;
            double valor;

            double vl_gasto = vl_pago + vl_devolucao;

            // The history text stays on the caller's entry after the call.
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;


            //se tem gasto lança o gasto
            if (vl_gasto > 0) {
                int id_credito, id_debito;
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";
                
                qry = stmt.executeQuery(sql);
                while (qry.next()) {
                    valor = vl_gasto;
                    // A plan code of 0 in either column is filled with the entry's register on one
                    // side and aplicacao_liquidacao, when positive, or the item register on the
                    // other; inside this block vl_gasto is always positive, so the first
                    // alternative is taken.
                    if (qry.getInt(3) == 0)
                    {
                        int id_conta_credito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }
                        id_debito = (vl_gasto >= 0 ? id_conta : id_conta_credito);
                        id_credito = (vl_gasto >= 0 ? id_conta_credito : id_conta);
                        
                    } else if (qry.getInt(4) == 0)
                    {
                        int id_conta_debito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }
                        id_debito = (vl_gasto >= 0 ? id_conta_debito : id_conta);
                        id_credito = (vl_gasto >= 0 ? id_conta : id_conta_debito);
                    } else {
                        id_debito = (vl_gasto >= 0 ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (vl_gasto >= 0 ? qry.getInt(2) : qry.getInt(1));
                    }

                    // A zero debit combined with no entry register means the advance's VPD account
                    // was never set; that case gets its own message naming the empenho.
                    if (id_debito == 0 && lancto.id_regplano == 0) {
                        throw new RuntimeException("VPD de adiantamento não preenchida, selecione a conta correspondente no desdobramento de sub elemento do empenho: " + Funcao.getIdEmpenhoPeloRegempenho(transacao, lancto.id_regempenho) + " - Lançamento : " + lancto.id_lancto);
                    }
                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        if (lancto.id_recurso.substring(0,1).equals("0") || lancto.id_recurso.substring(0,1).equals("9")) {
                            lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                            lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                        } else {
                            lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                            lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                        }
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false /* debito */, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true /* credito */, valor);

                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Reverses an entry: it negates lancto.valor, reposts it in its own transaction
     * (escriturarEmpenho for EMO, escrituracao otherwise) with remover true so the razao totals
     * are subtracted, then deletes every journal row of that entry and type, including the ones
     * just written.
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        // The caller's entry keeps the negated value.
        lancto.valor = lancto.valor * -1;
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }
        String sql;
        // executarSQLDireto's result is not checked, so a failed delete does not throw here.
        acesso.executarSQLDireto(sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento));
    }

    /**
     * Own-transaction wrapper; commit in finally.
     */
    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_inserir(trans, lancto);
        } finally {
            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Records a revenue entry as a bank movement and recomputes that day's cash. Annulments (third
     * character 'A') are stored as 'D' when previsao_especie is "S" and 'R' otherwise, with the
     * absolute value; other revenue is a 'D' movement with the signed value.
     */
    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            String sql;
            String data_ = Util.parseSqlDate(lancto.data);
            String especie;
            double valor = 0;
            stmt = transacao.createStatement();
            if (lancto.tipo_evento.charAt(2) == 'A') {
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";
                } else {
                    especie = "'R'";
                }
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }
            // The movement key comes from GEN_MOVIMENTO_BANCO and is stored quoted in ID_REGBANCO.
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");
            sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES "
                    + "(" + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", " + lancto.mes + ", " + lancto.id_lancto + ", "
                    + Util.quotarStr(chave + "") + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.nguia) + ", 'N')";
            stmt.executeUpdate(sql);
            // Must follow the insert, because atualizarCaixa re-sums the movements from the table.
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static void escriturarReceita_remover(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_remover(trans, lancto);
        } finally {
            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes the revenue's bank movement and journal rows, then recomputes the day's cash.
     */
    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            try {
                stmt = transacao.createStatement();
                String sql;
                sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                int nAfetado = stmt.executeUpdate(sql);
                // Exactly one movement must go; zero or several rows throw
                // MovimentoBancarioNaoEncontradoException.
                if (nAfetado != 1) {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
                // Only the caller's entry sees the negated value; atualizarCaixa re-sums from the
                // tables.
                lancto.valor = lancto.valor * -1;
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = "
                        + Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = " + lancto.id_exercicio
                        + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
                stmt.executeUpdate(sql);
                atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            } catch (ContabilizacaoException ex) {
                throw ex;
            } catch (MovimentoBancarioNaoEncontradoException ex) {
                throw ex;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_alterar(trans, lancto, val_anterior);
        } finally {
            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the revenue's bank movement and recomputes cash. Annulments are stored as 'R' with
     * the absolute value, other revenue as 'D' with the signed value.
     */
    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior) {
        Statement stmt = null;

        try {
            try {
                stmt = transacao.createStatement();
                String sql;
                String data_ = Util.parseSqlDate(lancto.data);
                String especie;
                double valor;
                if (lancto.tipo_evento.charAt(2) == 'A') {
                    especie = "'R'";
                    valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
                } else {
                    especie = "'D'";
                    valor = lancto.valor;
                }

                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
                ResultSet qry = stmt.executeQuery(sql);
                // Fallback: a movement of the same entry with the same value under REO or REE,
                // which covers a change of revenue type.
                if (!qry.next()) {
                    sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND VALOR = " + lancto.valor + " AND TIPO in ('REO', 'REE')";
                    qry = stmt.executeQuery(sql);
                    if (!qry.next()) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                }
                int id_regbanco = qry.getInt(1);
                qry.close();
                sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + ", COMPETENCIA = " + lancto.mes + ", ESPECIE = " + especie + ", VALOR = " + valor + ", DOCUMENTO = " + Util.quotarStr(lancto.nguia) + " WHERE ID_REGBANCO = " + id_regbanco;
                int nAfetado = stmt.executeUpdate(sql);
                // The update must touch exactly one row.
                if (nAfetado != 1) {
                    throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
                }
                lancto.valor = lancto.valor - val_anterior; //avalia se atualizacao houve aumento ou diminuicao do mov. de caixa
                atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            } catch (MovimentoBancarioNaoEncontradoException e) {
                throw e;
            } catch (ContabilizacaoException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posts a revenue entry. It picks the event code from type, reinforcement flag, account code
     * and reducing-ficha group, finds the bank register, and posts each event row with the bank or
     * revenue register filling the zero columns.
     */
    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0;
        int id_credito = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // REO becomes ROC for reinforcements. REE depends on the current evento and the plan
            // code of id_regplano (DDC, RTD, RDD, or REE for other events); REA with transfere "S"
            // keeps REA.
            if (lancto.tipo_evento.equals("REO")) {
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
            } else if (lancto.tipo_evento.equals("REE")) {
                String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                if (lancto.evento.equals("REA")) {
                    if (id.equals("218810401")) {
                        lancto.evento = "DDC";
                    }
                } else if (lancto.evento.equals("REE")) {
                    if (id.equals("451120100")) {
                        lancto.evento = "RTD";
                    } else if (id.equals("351220103")) {
                        lancto.evento = "RDD";
                    }
                } else {
                    lancto.evento = "REE";
                }
            } else if (lancto.tipo_evento.equals("REA") && lancto.transfere != null && lancto.transfere.equals("S")) {
                lancto.evento = "REA";
            }
            // fichas redutoras usam eventos proprios conforme o grupo da receita
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")
                    && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora) {
                lancto.evento = "RES";
            }
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")
                    && lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora) {
                lancto.evento = "ROR";
            }
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")
                    && lancto.id_receita_contabilizar.substring(0, 2).equals("17") && lancto.fichaReceitaRedutora) {
                lancto.evento = "ROR";
            }
            int id_regplano_conta = 0;
            String id_aplicacao_conta = "";
            if (lancto.id_conta != -1) {
                // Reads the bank account's plan register for the exercise; no row throws.
                String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio
                        + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                        + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
                id_aplicacao_conta = qry.getString(3);
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            boolean passou = false;
            while (qry.next()) {
                i++;
                double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                // Non-annulments: both codes 0 pair the bank with the revenue register, debit
                // column 0 debits the bank, and credit column 0 credits the bank.
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        // "RRE" origins skip the bank/revenue pair; i was already counted, so
                        // skipping never causes the not-found error.
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        }
                        // Reducing fichas of groups 17 and 12 reverse the pair, debiting the
                        // revenue register.
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")
                                && (lancto.id_receita_contabilizar.substring(0, 2).equals("17")
                                || lancto.id_receita_contabilizar.substring(0, 2).equals("12"))
                                && lancto.fichaReceitaRedutora) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }
                        // The concomitant postings run for every row that pairs bank and revenue,
                        // and for reinforcements on the debit-zero branch.
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) {
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(2);
                        if (lancto.reforco.equals("S")) {
                            concomitante(transacao, lancto, false);
                        }
                    } else if (qry.getInt(4) == 0) {
                        id_debito = qry.getInt(1);
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = qry.getInt(2);
                    }
                } else if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    // anulacao: debito e credito invertidos
                    if ("RRE".equals(lancto.id_origem)) {
                        continue;
                    }
                    if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")
                            && (lancto.id_receita_contabilizar.substring(0, 2).equals("17")
                            || lancto.id_receita_contabilizar.substring(0, 2).equals("12"))
                            && lancto.fichaReceitaRedutora) {
                        id_debito = id_regplano_conta;
                        id_credito = lancto.id_regplano;
                    } else {
                        id_debito = lancto.id_regplano;
                        id_credito = id_regplano_conta;
                    }
                    concomitante(transacao, lancto, false);
                } else if (qry.getInt(3) == 0) {
                    id_debito = qry.getInt(2);
                    id_credito = id_regplano_conta;
                } else if (qry.getInt(4) == 0) {
                    id_debito = id_regplano_conta;
                    id_credito = qry.getInt(1);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false /* debito */, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true /* credito */, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
    
    /**
     * Tells whether any reservation item of the given process exists in the year.
     */
    private static boolean getTemReserva(Connection transacao, String id, int ano) {
        String sql;
        ResultSet qry;
        double out = 0;

        sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA WHERE ri.ID_EXERCICIO = " + ano + " and r.PROCESSO = " + Util.quotarStr(id);
        try {
            qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
            return (out > 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Tells whether the empenho's purchase request points to a reservation item; the empenho
     * filter sits in the last join condition.
     */
    private static boolean getTemReserva(Connection transacao, int idRegempenho)
    {
        String sql = "select i.id_reserva_item\n"
                + "\n"
                + "from contabil_empenho e\n"
                + "\n"
                + "inner join compra c on c.id_compra =  e.id_compra and c.id_exercicio = e.id_exercicio and c.id_orgao = e.id_orgao\n"
                + "\n"
                + "inner join rcms r on r.id_rcms = c.id_rcms  and r.id_exercicio = c.id_exercicio and r.id_orgao = c.id_orgao\n"
                + "\n"
                + "inner join contabil_reserva2_item i on i.id_reserva_item = r.id_reserva_item\n"
                + "and e.id_regempenho = "
                + idRegempenho;

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            boolean out = qry.next();
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Posts an empenho from its event rows in item order with the signed value, so a reversal with
     * negated value subtracts from the razao. The concomitant postings follow the loop.
     */
    public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Funcao.getDtRcms(transacao, lancto.id_regempenho);
        int id_debito;
        int id_credito;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // Empenhos with a process and a detail line use EMP (EMO) or EPA; others use EMO or
            // EOA, and any other type keeps its current evento after printing it.
            if (lancto.id_processo != null && lancto.id_detalhe > 0) {
                if (lancto.tipo_evento.equals("EMO")) {
                    lancto.evento = "EMP";

                } else {
                    lancto.evento = "EPA";
                }
            } else {
                if (lancto.tipo_evento.equals("EMO")) {
                    lancto.evento = "EMO";
                } else if (lancto.tipo_evento.equals("EOA")) {
                    lancto.evento = "EOA";
                } else {
                    System.out.println(lancto.tipo_evento);
                }
            }
            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = "
                    + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                // Restored each row so every posting uses the original aplicacao.
                lancto.id_aplicacao = id_aplicacao;

            }
            // Runs even when the event had no rows, which are not reported as an error here.
            concomitante(transacao, lancto, remover);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts a reservation from the event rows with the signed value; material reservations swap
     * the item order.
     */
    public static void escriturarReserva(
            Connection transacao,
            LanctoEscriturar lancto,
            boolean remover) throws Exception
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito;
        int id_credito;
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = "
                    + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                if (lancto.material) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }
            lancto.id_aplicacao = id_aplicacao;

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    // Runs the posting in a new transaction. The commit sits in finally; postings made before an
    // exception are rolled back first. Rollback, commit and close failures are only printed, and
    // the original exception still propagates.
    public static void escriturarEmpenho(
            Acesso acesso,
            LanctoEscriturar lancto,
            boolean remover) throws Exception
    {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarEmpenho(trans, lancto, remover);
        } catch (Exception e) {
            try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
            throw e;
        } finally {
            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Posts a liquidation. It resolves the event's zero columns from the sub-element's register
     * and its contrapartida (CONTABIL_DESPESA), and from aplicacao_liquidacao. It adjusts for
     * retentions, posts the retentions and stock write-offs where required, and throws when the
     * event has no rows.
     */
    public static void escriturarLiquidacao(
            Connection transacao,
            LanctoEscriturar lancto,
            boolean remover,
            boolean darBaixa,
            boolean desdobramentoEstoque,
            boolean regraEstoqueLiq) throws Exception
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito;
        int id_credito;

        Statement stmt = null;

        try {
            stmt = transacao.createStatement();
            Statement stmt_temp = transacao.createStatement();
            String sql_debito
                    = "SELECT D.ID_REGPLANO\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = "
                    + lancto.id_regdespesa
                    + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            String sql_credito
                    = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = "
                    + lancto.id_regdespesa
                    + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
            String sql
                    = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "from CONTABIL_EVENTO E \n"
                    + "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = "
                    + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor;
            double vl_lancto = lancto.valor;
            int conte = 0;
            int conta_debito;
            int conta_credito;
            String conta = "";
            // The concomitant postings run once before the event rows, always as an insertion.
            concomitante(transacao, lancto, false);
            while (qry.next()) {
                conte++;
                valor = (lancto.valor >= 0 ? vl_lancto : vl_lancto * -1);

                // Rows touching 821130100 post the value net of retention, then add the budget
                // retentions back: 1000 − 150 + 50 = 900.
                if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
                    valor = (lancto.vl_retencao > 0 ? valor - lancto.vl_retencao : valor + lancto.vl_retencao);
                }

                if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
                    double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
                    valor = (lancto.vl_retencao > 0 ? valor + retencao_orcamentaria : valor - retencao_orcamentaria);
                }

                // Liquidation and pre-liquidation types keep the item order; the others swap it.
                if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR") || lancto.tipo_evento.equals("LOA")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                conta_debito = 0;
                conta_credito = 0;
                conta = "";

                // Both codes 0: the sub-element register and its contrapartida fill the pair, with
                // the stock code 115610800 replacing 12311 accounts when write-off applies and
                // regraEstoqueLiq is false.
                if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            conta_debito = qry_despesa.getInt(1);
                            conta = Funcao.getPlanoConta(transacao, conta_debito);
                            if (conta == null || conta.equals("0")) {
                                throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " + lancto.id_lancto);
                            }
                            if (darBaixa) {
                                if (regraEstoqueLiq) {
                                    id_debito = conta_debito;
                                } else if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
                                } else {
                                    id_debito = conta_debito;
                                }
                            } else {
                                id_debito = conta_debito;
                            }
                        } else {
                            // The 2013 LEO case and annulment-style types take the credit from the
                            // sub-element register; the rest use aplicacao_liquidacao.
                            if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                conta_credito = qry_despesa.getInt(1);
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                conta_credito = lancto.aplicacao_liquidacao;
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                            conta = Funcao.getPlanoConta(transacao, id_credito);
                            if (darBaixa) {
                                if (conta.trim().isEmpty()) {
                                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                                }
                                if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                    id_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
                                } else {
                                    id_credito = conta_credito;
                                }
                            } else {
                                id_credito = conta_credito;
                            }
                        }
                    }

                    qry_despesa = stmt_temp.executeQuery(sql_credito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                        } else {
                            if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_debito = lancto.aplicacao_liquidacao;
                                conta_debito = lancto.aplicacao_liquidacao;
                            } else {
                                id_debito = qry_despesa.getInt(1);
                                conta_debito = qry_despesa.getInt(1);
                            }
                        }
                    }
                    // escriturarRetencao sets id_rubrica, so it is saved and restored around the
                    // call.
                    String tmp = lancto.id_rubrica;

                    if (lancto.vl_retencao != 0) {
                        escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);

                    }
                    lancto.id_rubrica = tmp;

                    // Write-off uses the original register for 12311 accounts and the resolved one
                    // otherwise, on the debit side for positive values and the credit side for
                    // negative ones.
                    if (darBaixa) {
                        if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                            if (lancto.valor >= 0) {
                                concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
                            } else {
                                concomitanteBaixaEstoque(transacao, lancto, conta_credito, desdobramentoEstoque);
                            }
                        } else {
                            if (lancto.valor >= 0) {
                                concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
                            } else {
                                concomitanteBaixaEstoque(transacao, lancto, id_credito, desdobramentoEstoque);
                            }
                        }
                    }
                } else if (qry.getInt(3) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            id_debito = qry_despesa.getInt(1);
                        } else {
                            id_credito = qry_despesa.getInt(1);
                        }

                        // Restos liquidations post their retentions here and set vl_retencao to 0
                        // on the caller's entry, so later rows do not post them again.
                        if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                            if (lancto.vl_retencao != 0) {
                                escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
                                lancto.vl_retencao = 0;
                            }
                            conta_debito = qry_despesa.getInt(1);
                            conta = Funcao.getPlanoConta(transacao, conta_debito);
                            if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
                            } else {
                                id_debito = conta_debito;
                            }
                            if (darBaixa) {
                                if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                    concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
                                } else {
                                    concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
                                }
                            }
                        }

                    }
                } else if (qry.getInt(4) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("LRA")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                        } else {
                            id_debito = qry_despesa.getInt(1);
                        }
                    }
                }

                // Zero registers abort; the message shows the plan code of the opposite item
                // column.
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado .Empenho: " + lancto.id_detalhe + " " + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado. Empenho: " + lancto.id_detalhe + " " + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Maps a liability plan code to its restos counterpart and returns its register in the
     * exercise, or -1. 213110200 maps only after 2014, three codes map to themselves, and an
     * unmapped code looks up an empty code.
     */
    private int getContaResto(Connection transacao, String id_plano, int id_exercicio)
    {
        String id_plano_resto = "";
        if (id_plano.equals("211110101")) {
            id_plano_resto = "211110201";
        } else if (id_plano.equals("211110105")) {
            id_plano_resto = "211110202";
        } else if (id_plano.equals("211210100")) {
            id_plano_resto = "211210200";
        } else if (id_plano.equals("211310100")) {
            id_plano_resto = "211310200";
        } else if (id_plano.equals("212110102")) {
            id_plano_resto = "212110103";
        } else if (id_plano.equals("212110202")) {
            id_plano_resto = "212110203";
        } else if (id_plano.equals("212130102")) {
            id_plano_resto = "212130103";
        } else if (id_plano.equals("212130202")) {
            id_plano_resto = "212130203";
        } else if (id_plano.equals("212140102")) {
            id_plano_resto = "212140103";
        } else if (id_plano.equals("212140202")) {
            id_plano_resto = "212140203";
        } else if (id_plano.equals("212150102")) {
            id_plano_resto = "212150103";
        } else if (id_plano.equals("212150202")) {
            id_plano_resto = "212150203";
        } else if (id_plano.equals("212210102")) {
            id_plano_resto = "212210103";
        } else if (id_plano.equals("212210202")) {
            id_plano_resto = "212210203";
        } else if (id_plano.equals("212310200")) {
            id_plano_resto = "212310300";
        } else if (id_plano.equals("212330200")) {
            id_plano_resto = "212330300";
        } else if (id_plano.equals("212340200")) {
            id_plano_resto = "212340300";
        } else if (id_plano.equals("212350200")) {
            id_plano_resto = "212350300";
        } else if (id_plano.equals("212410200")) {
            id_plano_resto = "212410300";
        } else if (id_plano.equals("212510200")) {
            id_plano_resto = "212510300";
        } else if (id_plano.equals("212530200")) {
            id_plano_resto = "212530300";
        } else if (id_plano.equals("212540200")) {
            id_plano_resto = "212540300";
        } else if (id_plano.equals("212550200")) {
            id_plano_resto = "212550300";
        } else if (id_plano.equals("212610200")) {
            id_plano_resto = "212610300";
        } else if (id_plano.equals("213110102")) {
            id_plano_resto = "213110200";
        } else if (id_plano.equals("213110200") && id_exercicio > 2014) {
            id_plano_resto = "213110101";
        } else if (id_plano.equals("213110502")) {
            id_plano_resto = "213110503";
        } else if (id_plano.equals("213210102")) {
            id_plano_resto = "213210200";
        } else if (id_plano.equals("218910102")) {
            id_plano_resto = "218910103";
        } else if (id_plano.equals("218910801")) {
            id_plano_resto = "218910802";
        } else if (id_plano.equals("218911101")) {
            id_plano_resto = "218911102";
        } else if (id_plano.equals("218919901")) {
            id_plano_resto = "218919902";
        } else if (id_plano.equals("218920501")) {
            id_plano_resto = "218920502";
        } else if (id_plano.equals("218929901")) {
            id_plano_resto = "218929902";
        } else if (id_plano.equals("211430101")) {
            id_plano_resto = "211430101";
        } else if (id_plano.equals("211430600")) {
            id_plano_resto = "211430600";
        } else if (id_plano.equals("218930000")) {
            id_plano_resto = "218930000";
        }

        String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n"
                + "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto)
                + " and p.ID_EXERCICIO = "
                + id_exercicio;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (!qry.next()) {
                return -1;
            }

            return qry.getInt(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }


	    /**
	     * Posts a pre-liquidation. Events come from idExercicio while the sub-element lookups and
	     * postings use lancto.id_exercicio; ELO and ELR keep the item order and other types swap
	     * it.
	     */
	    public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, int idExercicio)
	    		throws Exception {

	      int conta_debito, conta_credito;
	      int conte;
	      double valor, vl_lancto;
	      Statement stmt_temp, stmt = null;
	      ResultSet qry_despesa;
	      String sql_debito, sql_credito, sql;

	      // pega o mes do lancamento
	      int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

			try {
				stmt = transacao.createStatement();
				stmt_temp = transacao.createStatement();

				// pegando a conta a debitar do cadastro de despesa
					sql_debito = "SELECT D.ID_REGPLANO\n" +
							"FROM CONTABIL_DESPESA D \n" +
							"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

				// pegando a conta credito da despesa
				sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" +
						"FROM CONTABIL_DESPESA D \n" +
						"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

				// roda as contas do evento
				sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
						"from CONTABIL_EVENTO E \n" +
						"inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
						"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
						"where E.ID_EXERCICIO = " + idExercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
				ResultSet qry = stmt.executeQuery(sql);

				// copia o valor do lancto
				vl_lancto = lancto.valor;
				conte = 0;

				while (qry.next()) {

					conte++;
					// usa o valor sempre positivo
					valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;

		          // contas do evento, invertidas nos eventos ELO e ELR
	              if(lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")){
	      				conta_debito = qry.getInt(1);
	      				conta_credito = qry.getInt(2);
	      			}
		          else{
	                conta_credito = qry.getInt(1);
	                conta_debito = qry.getInt(2);
		          }

					// Zero columns are filled from the sub-element register and its contrapartida,
					// on the side that depends on ELO/ELR.
					if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {

						// conta da despesa
	                    qry_despesa = stmt_temp.executeQuery(sql_debito);
	                    // pegando a coluna 1 pela sql 
						if (qry_despesa.next()) {
							if(lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
					             conta_debito = qry_despesa.getInt(1);
							else
								conta_credito = qry_despesa.getInt(1);
						}

						// contrapartida da despesa
	                    qry_despesa = stmt_temp.executeQuery(sql_credito);
	                    // pegando a coluna 1 pela sql
						if (qry_despesa.next()) {
							if(lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
								conta_credito = qry_despesa.getInt(1);
							else
								conta_debito = qry_despesa.getInt(1);
						}
					} else if (qry.getInt(3) == 0) {
		                //pegar debito da DESPESA
	                    qry_despesa = stmt_temp.executeQuery(sql_debito);
	                    // pegando a coluna 1 pela sql 
						if (qry_despesa.next()) {
							if(lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
               		             conta_debito = qry_despesa.getInt(1);
							else
								conta_credito = qry_despesa.getInt(1);
						}
					} else if (qry.getInt(4) == 0) {
	                    //pegar credito da despesa
	                    qry_despesa = stmt_temp.executeQuery(sql_credito);
	                    // pegando a coluna 1 pela sql
						if (qry_despesa.next()) {
							if(lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
								conta_credito = qry_despesa.getInt(1);
							else
								conta_debito = qry_despesa.getInt(1);
						}
					}
					if (conta_credito == 0)
						throw new RuntimeException("Plano de contas do crédito não encontrado." +
								Funcao.getPlanoConta(transacao, qry.getInt(1)));
					if (conta_debito == 0)
						throw new RuntimeException("Plano de contas do débito não encontrado." +
								Funcao.getPlanoConta(transacao, qry.getInt(2)));

		            // escrituracao do razao e diario
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, conta_debito,
							false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, conta_credito,
							true, valor);
		            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
		            		conta_credito, conta_debito, valor, lancto.data, lancto);
				}
				if (conte == 0) {
					throw new RuntimeException("Verifique se o evento " + lancto.evento +
							" esta cadastrado! Id: " + lancto.id_lancto);
                }

			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
	    }

  // soma as retencoes orcamentarias da liquidacao
  public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {

	  double total=0;
  	  String sql = "select SUM(r.VALOR)\n"+
  			"from CONTABIL_RETENCAO r \n"+
	        "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
	        "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
	        "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
	        "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
	        "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
	        "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
	        "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n"+
		    "where fh.TIPO_FICHA = 'O' and r.ID_LIQUIDACAO = " + lancto.id_lancto;

	try {
		ResultSet qry = transacao.createStatement().executeQuery(sql);
		if (qry.next())
		   total = qry.getDouble(1);
		qry.getStatement().close();
		return total;
	} catch (Exception e) {
		throw new RuntimeException(e);
	}
  }

  
 // escritura as retencoes do lancamento
  public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int  mes) throws Exception {

      int id_debito = 0, id_credito = 0;
      double valor, valor_retencao;
      String sql, id_recurso_original;
      int conte;
      int fornecedor; 
      String contrato;
      String contaDesdobrada = "895510000";

      // eventos EME/EEA/SEE/SEA buscam as retencoes pelo empenho
      if (lancto.evento.equals("EME") || lancto.evento.equals("EEA") || lancto.evento.equals("SEE") || lancto.evento.equals("SEA")){
          sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano\n"+
                  "from CONTABIL_RETENCAO r \n"+
	              "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
                  "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
		          "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
		          "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
		          "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
		          "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
                  "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n"+
                  "group by 1, 3, 4, 5, 6, 7" ;
      }
      else{
    	  sql = "select coalesce(CASE WHEN fh.TIPO_FICHA = 'O' AND fh.ID_REGPLANO = 0 THEN NULL ELSE fh.ID_REGPLANO END, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n"+
          "from CONTABIL_RETENCAO r \n"+
          "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
          "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
		  "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
		  "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
          "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
          "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
          "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n"+
          "where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n" +
          "group by 1, 3, 4, 5, 6, 7";
      }
      try {
	  	  // define o evento da retencao conforme o tipo de evento do lancamento
          String tipo = "RET";
           // Restos and extra types use RER, the LEA event RTA, and the rest RET.
           if(lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")||lancto.tipo_evento.equals("EME")||lancto.tipo_evento.equals("SEA")||lancto.tipo_evento.equals("SEE")||lancto.tipo_evento.equals("EEA"))
               tipo = "RER";
          else if(lancto.evento.equals("LEA"))
             tipo = "RTA";

         ResultSet qry = transacao.createStatement().executeQuery(sql);

         // guarda o valor apenas para recuperar
         valor_retencao = lancto.vl_retencao;
         contrato = lancto.id_contrato;
         fornecedor = lancto.id_fornecedor;
         id_recurso_original = lancto.id_aplicacao;

		 while (qry.next()) {

            lancto.vl_retencao = qry.getDouble(2);
            lancto.id_contrato = qry.getString(5);
			Statement stmt = transacao.createStatement();

			try {
				if (qry.getString("TIPO_FICHA").equals("O")){
					// ficha orcamentaria gera o lancamento concomitante REL
				      if ((Util.extrairDate(lancto.data).getMonth() + 1 >= 9) || (Util.extrairDate(lancto.data).getYear() + 1900) >2020) {
						String where;
						String evento_concomitante;
						where = " where E.TIPO_EVENTO = 'REL'";	
			             evento_concomitante = "REL";
			             ResultSet rs = null;
				      	// processarConcomitante ends by setting lancto.historico to the "Retenção
				      	// Orçamentária" argument, so that text stays on the entry for the rest of
				      	// this method.
				      	processarConcomitante(stmt, rs, sql, where, id_debito, id_credito,
				      		  lancto.id_regplano, mes, lancto.id_despesa, lancto.id_regempenho , lancto.id_ficha, lancto.vl_retencao, 
				      		  "REL", "Retenção Orçamentária", evento_concomitante, transacao, lancto, false);
		              }
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}

	         // The rubrica stays set after return; callers such as escriturarLiquidacao save and
	         // restore it.
	         lancto.id_rubrica = tipo;

	         // usa o fornecedor da ficha extra, quando houver
	         if (qry.getInt(6)>0)
	            lancto.id_fornecedor = qry.getInt(6);

	         // tipo da ficha
	         String tipo_ficha = qry.getString(3);

	         valor = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * -1;
	         sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
	                 "FROM CONTABIL_EVENTO E \n" +
	                 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
	                 "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
	                 "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
	                 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);

             ResultSet qry_evento = transacao.createStatement().executeQuery(sql);

             conte = 0;
             while (qry_evento.next()) {
                 conte++;                 	
                 // ignora a conta 895510000 conforme o tipo da ficha e o plano extra
                 if ((qry_evento.getString(3).equals(contaDesdobrada) || qry_evento.getString(4).equals(contaDesdobrada)) &&
                         (qry.getString(3).equals("O") || ((qry.getString(4)).length() > 4) && !(qry.getString(4)).substring(0, 4).equals("2188"))) 
                      continue;

                 // ignora a conta 821130200 nas fichas orcamentarias
                 if ((qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200"))
                		      && qry.getString(3).equals("O"))
                    continue;

                 // Budget fichas rerun the concomitant rules for every event row posted.
                 if (qry.getString(3).equals("O"))
                    // ficha orcamentaria tambem gera o lancamento concomitante
                    concomitante(transacao, lancto, false);

                 // ordem das contas do evento conforme o tipo de evento
                 if (lancto.tipo_evento.equals("EME") ||
                     lancto.tipo_evento.equals("SEE") ||
                     lancto.tipo_evento.equals("LEO") ||
                     lancto.tipo_evento.equals("LRP") ||
                     lancto.tipo_evento.equals("LRN") ||
                     lancto.tipo_evento.equals("LOA") ||
                     lancto.tipo_evento.equals("LRA") ) {
                       id_debito = qry_evento.getInt(1);
                       id_credito = qry_evento.getInt(2);
                 } else {
                       id_debito = qry_evento.getInt(2);
                       id_credito = qry_evento.getInt(1);
                     }
                 // Both codes 0: the liquidation account passed in fills one side, and the other
                 // comes from the group's register, the extra ficha register (LRP) or
                 // Funcao.getContaResto (LRN).
                 if ((qry_evento.getInt(3) == 0) && (qry_evento.getInt(4) == 0)) {
                    // sem desdobramento
                     if(lancto.tipo_evento.equals("LEO") ||lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")
                     		|| lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")){
                       id_debito = conta_credito;
        		       if(lancto.tipo_evento.equals("LRP"))
             		       id_credito = qry.getInt(7);
             		   else if(lancto.tipo_evento.equals("LRN")) 
                 		   id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
        		       else
        		    	   id_credito = qry.getInt(1);
        		    }
                     else{
                       id_credito = conta_debito;
        		       if(!lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN")) 
        		    	   id_debito = qry.getInt(1);
        		       else
        		    	   id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                     }
                 }

	             // Both 0 and -1 mean the account was not found.
	             if (id_debito == 0 || id_debito == -1)
	                throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado. Confira as Contas do desdobramento do Subelemento " +
	                        Funcao.getPlanoConta(transacao, qry.getInt(1)));
	             if (id_credito == 0 || id_credito == -1)
	                throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." +
	                        Funcao.getPlanoConta(transacao, qry.getInt(2)));

	             // Depending on the pair of plan prefixes, the original supplier goes to
	             // id_fornecedor2 or swaps with the ficha's supplier; other pairs clear
	             // id_fornecedor2.
	             if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
	                 lancto.id_fornecedor2 = fornecedor;
                 } else if((Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_credito).startsWith("1138"))) {
	                 lancto.id_fornecedor2 = lancto.id_fornecedor;
	                 lancto.id_fornecedor = fornecedor;
	             } else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("211") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
	                 lancto.id_fornecedor2 = fornecedor;
	             } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("213") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
	                 lancto.id_fornecedor2 = fornecedor;
	             } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("211") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
	                 lancto.id_fornecedor2 = fornecedor;
	             } else if((Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_debito).startsWith("1138"))) {
	                 lancto.id_fornecedor2 = lancto.id_fornecedor;
	                 lancto.id_fornecedor = fornecedor;
	             } else {
	                 lancto.id_fornecedor2 = null;
                 }

	            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
	            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
	            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data,lancto);
			 }
	         qry_evento.getStatement().close();
	         // Restores the retention, contract and supplier; id_fornecedor2 keeps the last value
	         // set.
	         lancto.vl_retencao = valor_retencao;
	         lancto.id_contrato = contrato;
	         lancto.id_fornecedor = fornecedor;
             // Every group must find event rows, otherwise it throws.
             if (conte == 0)
	              throw new RuntimeException("Verifique se o evento " + tipo + " esta cadastrado! Id: " + lancto.id_lancto);
		 }

        qry.getStatement().close();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  




/**
 * Posts the budget retentions of an empenho with the ROE event and journal type RET, once per
 * retention group and event row. EME and SEE keep the item order, others swap it.
 */
public static void escriturarRetencaoOrcamentaria(
    Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {
	  
        String sql;
        double valor;
        int id_debito, id_credito;

        sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n"+
                  "from CONTABIL_RETENCAO r \n"+
	              "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
                  "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
		          "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
		          "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
		          "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
		          "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
                  "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n"+
                  "group by 1, 3, 4" ;

	try {
        	ResultSet qry = transacao.createStatement().executeQuery(sql);

        	while (qry.next()) {

          	// contas do evento ROE
          	sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                 "FROM CONTABIL_EVENTO E \n" +
                 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr("ROE");

				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);

                while (qry_evento.next()) {

        	      lancto.vl_retencao = qry.getDouble(2);
	              valor = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * -1;

	              if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
	                  id_debito = qry_evento.getInt(1);
	                  id_credito = qry_evento.getInt(2);
	              } else {
	                  id_debito = qry_evento.getInt(2);
	                  id_credito = qry_evento.getInt(1);
	              }
		      	// se difere de zero entao tem plano desdobrado
	          	  if ((qry_evento.getInt(3) == 0) && (qry_evento.getInt(4) == 0)) {
	                  if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
	                      id_debito = conta_credito;
	                      id_credito = qry.getInt(1);
	                  } else {
	                          id_debito = qry.getInt(1);
	                          id_credito = conta_credito;
	                      }
	              }
	             if (id_debito == 0)
	                throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +
	                        Funcao.getPlanoConta(transacao, qry.getInt(1)));
	             if (id_credito == 0)
	                throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." +
	                        Funcao.getPlanoConta(transacao, qry.getInt(2)));

	            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
	            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
	            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data,lancto);
            	}
			}

			qry.getStatement().close();

      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }


    /**
     * Posts the TDE transfer of extra availability. Recurso and aplicacao start with "06" for the
     * duration of the posting ("01500000" becomes "06500000") and are restored afterwards; the
     * month comes from lancto.mes.
     */
    public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception {

        try {
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";

            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;
            lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
            lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);
            while (qry_evento.next()) {

                double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                int id_debito, id_credito;

                // TDE keeps the item order; any other type swaps it.
                if (lancto.tipo_evento.equals("TDE")) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
                }

                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto);
            }
            lancto.id_aplicacao = id_aplicacao_original;
            lancto.id_recurso = id_recurso_original;
            qry_evento.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts budget retention through the REP event: positive values keep the item order, zero and
     * negatives swap it, and the absolute value is posted.
     */
    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws Exception {

        try {
            int conte = 0;
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";

            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
            while (qry_evento.next()) {
                conte++;
                double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;
                int id_debito, id_credito;
                if (lancto.valor > 0) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }


                // Rows whose debit is 721110000 or credit is 821110100 are posted only for entries
                // dated before September whose liquidation year is 2020 or earlier; every other
                // row is always posted.
                if (!qry_evento.getString(3).equals("721110000") && !qry_evento.getString(4).equals("821110100") || Util.extrairDate(lancto.data).getMonth() + 1 < 9 && Util.extrairDate(lancto.dt_liquidacao).getYear() + 1900 <= 2020) {

                    if (id_debito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito));
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));
                    }


                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto);
                }

            }
            qry_evento.getStatement().close();

            // Counts every row read, posted or not.
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // registro de retenção no pagamento
    public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
        int id_debito = 0;
        int id_credito = 0;
        int id;
        String sql;
        // PGE and PGA use id_plano_origem as the empenho key; other payments limit retentions to
        // the latest non-annulled liquidation and to payments up to the given month.
        if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")) {
            id = lancto.id_plano_origem;
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,"
                    + " fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                    + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                    + "LEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho\n"
                    + "\n"
                    + "LEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha\n"
                    + "\n"
                    + "LEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra\n"
                    + "\n"
                    + "LEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha\n"
                    + "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n"
                    + "group by 1,3,4,5,6,7,8,9,10";
        } else {
            id = lancto.id_regempenho;
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, fd.ID_RECURSO, "
                    + "fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n"
                    + "inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                    + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                    + "left join contabil_empenho e on e.id_regempenho = r.id_regempenho\n"
                    + "\n"
                    + "left join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\n"
                    + "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n"
                    + "and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
                    + "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
                    + "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes + "\n"
                    + "group by 1,3,4,5,6,7,8,9,10";
        }
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            int id_ficha = lancto.id_ficha;
            String id_aplicacao = lancto.id_aplicacao;
            String id_recurso = lancto.id_recurso;
            Date dt_previsao = lancto.dt_previsao;
            double valor_retencao = lancto.vl_retencao;
            String id_receita = lancto.id_receita;
            int ficha = lancto.id_ficha;
            int fornecedor = lancto.id_fornecedor;
            while (qry.next()) {
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_ficha = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                // Recurso = first two characters of the aplicacao + "0000000", for example "05" +
                // "0000000".
                lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
                lancto.id_receita = qry.getString(8);
                lancto.dt_previsao = Util.extrairDate(lancto.data);
                if (qry.getInt(10) > 0) {
                    lancto.id_fornecedor = qry.getInt(10);
                }


                // Only positive retention groups are posted.
                if (lancto.vl_retencao > 0) {
                    sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";

                    ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                    while (qry_evento.next()) {
                        if (qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000")) {
                            if (qry.getString("TIPO_FICHA").equals("O") || !qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188")) {
                                continue;
                            }
                        }
                        if (qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200")) {
                            if (qry.getString("TIPO_FICHA").equals("O")) {
                                continue;
                            }
                        }
                        if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PGN") || lancto.tipo_evento.equals("PRN")) {
                            id_debito = qry_evento.getInt(1);
                            id_credito = qry_evento.getInt(2);
                        } else {
                            id_debito = qry_evento.getInt(2);
                            id_credito = qry_evento.getInt(1);
                        }
                        if (id_debito == 0) {
                            throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                        }
                        if (id_credito == 0) {
                            throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                        }

                        // Posts the group's retention amount rather than the payment value.
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
                    }
                    qry_evento.getStatement().close();
                }
            }
            lancto.id_ficha = id_ficha;
            lancto.id_aplicacao = id_aplicacao;
            lancto.id_recurso = id_recurso;
            lancto.dt_previsao = dt_previsao;
            lancto.vl_retencao = valor_retencao;
            lancto.id_receita = id_receita;
            lancto.id_fornecedor = fornecedor;
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Posts a payment. It resolves the bank's level-6 register, deducts retention on the listed
     * control accounts, fills zero columns from bank, entry register, aplicacao_liquidacao or
     * contrapartida, posts retentions and concomitant rules, and restores recurso, aplicacao and
     * supplier after each row.
     */
    public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover, String empenho) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            Statement stmt_tmp = transacao.createStatement();

            int id_regplano_conta = 0;
            String id_conta_banco = "";
            String id_aplicacao_conta = "";

            if (lancto.id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao "
                        + "  and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio
                        + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                        + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                // The bank's plan code is looked up again at level 6 to get its register and code;
                // either lookup failing throws.
                id_aplicacao_conta = qry.getString(3);
                //Pega a conta no plano
                sql = "select p.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_PLANO_CONTA p \n"
                        + "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + lancto.id_exercicio;
                qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
                id_conta_banco = qry.getString(2);
            }

            //Pega a contrapartida
            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE d.NIVEL = 6 and D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa) + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);

            double vl_lancto = lancto.valor;
            // Only warns through Util.mensagemAlerta; posting continues.
            if ((lancto.valor >= 0 ? vl_lancto : vl_lancto * -1) < lancto.vl_retencao) {
                Util.mensagemAlerta("ATENÇÃO! Valor de pagamento do Empenho: " + empenho + " está MENOR que o valor de retenção do mesmo. \n"
                        + " Lançamento poderá causar inconsistências contábeis.");
            }

            int id_credito;
            int id_debito;
            int i = 0;
            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;
            boolean passou = false;
            while (qry.next()) {
                i++;

                int id_fornecedor_original = lancto.id_fornecedor;
                double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

                // Rows on these control accounts post the payment net of retention: 1000 − 150 =
                // 850.
                if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")
                        || qry.getString(3).equals("821130300") || qry.getString(4).equals("821130300")
                        || qry.getString(3).equals("896110100") || qry.getString(4).equals("896110100")
                        || qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300")
                        || qry.getString(3).equals("622920200") || qry.getString(4).equals("622920200")
                        || qry.getString(3).equals("896120100") || qry.getString(4).equals("896120100")
                        || qry.getString(3).equals("896120200")
                        || qry.getString(4).equals("632100000") || qry.getString(3).equals("632100000")
                        || qry.getString(4).equals("111111900") || qry.getString(3).equals("111111900")
                        || qry.getString(4).equals("896210100") || qry.getString(3).equals("896210100")
                        ) {
                    valor -= lancto.vl_retencao;
                }

                // Aplicacoes starting "9" get the first-digit normalisation unless the row touches
                // 8921 or 8922.
                if (!qry.getString(3).startsWith("8921") && !qry.getString(4).startsWith("8921")
                        && !qry.getString(3).startsWith("8922") && !qry.getString(4).startsWith("8922")
                        && lancto.id_aplicacao.startsWith("9")) {
                    if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    } else {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }
                }
                if (qry.getString(3).equals("896120200")
                        && lancto.tipo_evento.equals("POA")
                        && lancto.adiantamento.equals("S")) {
                    continue;
                }
                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("POA")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                // With a "9" aplicacao, the 821110100 credit becomes the 821110200 register.
                if (qry.getString(4).equals("821110100") && lancto.id_aplicacao.startsWith("9")) {
                    id_credito = Funcao.getIdPlanoConta(transacao, "821110200", lancto.id_exercicio);
                }
                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    // A bank code starting 11111 deducts retention once; setting id_conta_banco to
                    // "00000" stops later rows from deducting again.
                    if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {

                        valor -= lancto.vl_retencao;
                        id_conta_banco = "00000";
                    }
                    // Non-annulments credit the bank and annulments debit it; the other side comes
                    // from the entry register (PGE/PEA), aplicacao_liquidacao (PGR/PRA) or the
                    // contrapartida.
                    if (lancto.tipo_evento.charAt(2) != 'A') {
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = id_regplano_conta;
                    }
                    if ((lancto.tipo_evento.equals("PGE")) || (lancto.tipo_evento.equals("PEA"))) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.id_regplano;
                        } else {
                            id_credito = lancto.id_regplano;
                        }
                    } else if ((lancto.tipo_evento.equals("PGR")) || (lancto.tipo_evento.equals("PRA"))) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_credito = lancto.aplicacao_liquidacao;
                        }
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next())
                        {
                            if (lancto.tipo_evento.charAt(2) != 'A') {
                                id_debito = qry_despesa.getInt(1);
                            } else {
                                id_credito = qry_despesa.getInt(1);
                            }
                        }
                    }


                    if (lancto.vl_retencao != 0 && ((lancto.tipo_evento.equals("PGO")) || (lancto.tipo_evento.equals("POA")) || (lancto.tipo_evento.equals("PGE")) || (lancto.tipo_evento.equals("PGA")))) {
                        escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
                    }
                    String origem = lancto.id_origem;
                    // Extra payments whose rubrica does not start 2188 get id_origem "N" during
                    // the concomitant call, which keeps the service-retention COS rules from
                    // firing; the original is restored afterwards.
                    if ((lancto.id_rubrica != null && lancto.id_rubrica.length() >= 4)
                            && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && !lancto.id_rubrica.substring(0, 4).equals("2188")) {
                        lancto.id_origem = "N";
                    }
                    concomitante(transacao, lancto, remover);
                    lancto.id_origem = origem;
                } else if (qry.getInt(4) == 0) {

                    if ((lancto.tipo_evento.equals("PGR")) || (lancto.tipo_evento.equals("PRA"))) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                        }
                        if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                            valor -= lancto.vl_retencao;
                            id_conta_banco = "00000";
                        }
                        concomitante(transacao, lancto, remover);
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next())
                        {
                            if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_debito = qry_despesa.getInt(1);
                            }
                        }
                    }
                }
                if (id_credito == 0 || id_credito == -1) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
                }
                if (id_debito == 0 || id_debito == -1) {
                    throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);
                }

                // For these nguia codes the supplier written to the journal comes from transfere;
                // it is restored after the row.
                if (lancto.transfere != null && lancto.nguia != null && (lancto.nguia.equals("113810800") || lancto.nguia.equals("113810800") || lancto.nguia.equals("113810900") || lancto.nguia.equals("113810900"))) {
                    lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                lancto.id_aplicacao = id_aplicacao_original;
                lancto.id_recurso = id_recurso_original;
                lancto.id_fornecedor = id_fornecedor_original;
            }
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Commit runs in finally; postings made before an exception are rolled back first. Errors from
     * rollback, commit and close are printed, not rethrown.
     */
    static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarCredito(trans, lancto, remover);
        } catch (Exception e) {
            try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
            throw e;
        } finally {
            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Posts a credit opening or reduction from events chosen by occurrence and credit kind, or by
     * type for QDD/QDA.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int conte = 0;
        Statement stmt = null;
        boolean auxiliarInversao = false;
        try {
            stmt = transacao.createStatement();
            // A positive occurrence 5 with credit kind 6 swaps the item order.
            if (lancto.valor > 0.0 && lancto.id_ocorrencia == 5 && lancto.id_credito == 6) {
                auxiliarInversao = true;
            }

            // Negative values are made positive on the caller's entry and the kind is remapped:
            // 1→4, 2→5, and 3→6 for occurrences 1, 5 and 7.
            if (lancto.valor < 0) {
                lancto.valor = lancto.valor * -1;
                if (lancto.id_credito == 1) {
                    lancto.id_credito = 4;
                } else if (lancto.id_credito == 2) {
                    lancto.id_credito = 5;
                }

                if ((lancto.id_ocorrencia == 1 && lancto.id_credito == 3)
                        || (lancto.id_ocorrencia == 7 && lancto.id_credito == 3)
                        || (lancto.id_ocorrencia == 5 && lancto.id_credito == 3)) {
                    lancto.id_credito = 6;
                }
            }
            double valor = lancto.valor;
            String where;
            if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA")) {
                where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            } else {
                where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia
                        + " and E.ID_CREDITO = " + lancto.id_credito;
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + where;
            ResultSet qry = stmt.executeQuery(sql);
            while (qry.next()) {

                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                if (auxiliarInversao) {
                    id_credito = qry.getInt(1);
                    id_debito = qry.getInt(2);
                }
                conte++;
                if (qry.getInt(3) == 0) { //Debito
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) { //Crédito
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                // 82211 rows shorten the aplicacao to five characters + "0000" and leave it that
                // way: "0511012345" becomes "051100000".
                if (qry.getString(3).startsWith("82211") || qry.getString(4).startsWith("82211")) {
                    lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }

        }
    }

    /**
     * Same transaction handling as escriturarCredito(Acesso, ...): on failure it rolls back before
     * the commit.
     */
    public static void escriturarTransferencia(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarTransferencia(trans, lancto, remover);
        } catch (Exception e) {
            try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
            throw e;
        } finally {
            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Posts a financial transfer. The numeric evento and the first two characters of origin,
     * destination and organ pick the event code; zero item columns take the origin and destination
     * plan registers.
     */
    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        Statement stmt1 = null;
        try {
            stmt = transacao.createStatement();
            stmt1 = transacao.createStatement();

            String id_evento;
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    // Case 1 with origin "0101" and destination "0102" shares the prefix "01",
                    // giving TRF; otherwise TIP when the origin prefix matches the organ's and TIA
                    // when it does not.
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;

                // Case 2 covers duodécimo returns (DRP/DRC), returns from previous years (TPR/TCR)
                // and ordinary transfers (TDP/TDC).
                case 2:
                    if (lancto.incorporar.equals("DEVOLUÇÃO") || lancto.incorporar.equals("ESTORNODUO")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "DRP";
                        } else {
                            id_evento = "DRC";
                        }
                    } else if (lancto.incorporar.equals("DEVDUOANT")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "TPR";
                        } else {
                            id_evento = "TCR";
                        }
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TDP";
                    } else {
                        id_evento = "TDC";
                    }
                    break;
                case 3:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TPI";
                    } else {
                        id_evento = "TRP";
                    }
                    break;
                case 4:
                    id_evento = "TRI";
                    break;
                case 5:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                case 6:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de lançamento desconhecido.");
            }
            // Reinforcement overrides every case with TRR.
            if (lancto.reforco.equals("S")) {
                id_evento = "TRR";
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            double valor = lancto.valor;
            boolean passou = false;
            while (qry.next()) {
                int id_debito;
                int id_credito;

                // No estorno, origem e destino trocam de lado
                if (lancto.incorporar.equals("ESTORNODUO")) {
                    id_debito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                    id_credito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                } else {
                    id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                    id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                }

                if (id_debito == 0) { //Debito
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) { //Crédito
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                int id_regplano_conta = 0;
                String id_aplicacao_conta = "";
                if (lancto.id_conta != -1) {
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta "
                            + "and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                            + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    ResultSet qry1 = stmt1.executeQuery(sql);
                    if (qry1.next()) {
                        id_regplano_conta = qry1.getInt(1);
                        id_aplicacao_conta = qry1.getString(3);
                    }
                }

                // Posts the signed value.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                i++;
            }

            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Conta: " + lancto.id_ficha);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (stmt1 != null) {
                stmt1.close();
            }
        }
    }
    
    
    /**
     * For each rule of the event in the exercise, this resolves the debit and credit registers
     * from the sign of the value and of ID_PLANO. Both registers must be non-zero. Exceptions
     * inside the try are printed and then rethrown.
     */
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int id_debito, id_credito;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        ResultSet qry;
        String sql;
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();
            //Buscar regras do evento
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
            "FROM CONTABIL_EVENTO E \n" +
            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
            "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);

            qry = stmt.executeQuery(sql);

            double valor = lancto.valor;
            boolean passou = false;
            final int idx_id_regplano_debito_from_select = 1;
            final int idx_id_regplano_credito_from_select = 2;

            while (qry.next()) {
                // valor negativo inverte débito e crédito
                if (lancto.valor > 0) {
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(idx_id_regplano_debito_from_select) : qry.getInt(idx_id_regplano_credito_from_select);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(idx_id_regplano_credito_from_select) : qry.getInt(idx_id_regplano_debito_from_select);
                } else {
                    valor = lancto.valor * -1.0;
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(idx_id_regplano_credito_from_select) : qry.getInt(idx_id_regplano_debito_from_select);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(idx_id_regplano_debito_from_select) : qry.getInt(idx_id_regplano_credito_from_select);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " +
                        id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " +
                        id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                // Postings happen only when a bank account is given; without one nothing is posted
                // and no error is raised.
                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    //Buscar a conta vinculada
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
                          "from CONTABIL_CONTA c \n" +
                          "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio +
                          "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano" +
                          "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                    Statement stmtConta = transacao.createStatement();
                    ResultSet qryConta = stmtConta.executeQuery(sql);

                    if (qryConta.next()) {
                        id_regplano_conta = qryConta.getInt(1);
                        id_aplicacao_conta = qryConta.getString(3);
                    }
                    stmtConta.close();

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                    lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Joins a four-digit year and a two-digit month: month 3 of 2022 gives "2022" + "03" = 202203.
     */
    public static int getCompetencia(byte mes, int ano) {
        DecimalFormat format = new DecimalFormat();

        format.applyPattern("00");
        String smes = format.format(mes);
        format.applyPattern("0000");
        String sano = format.format(ano);

        return Integer.parseInt(sano + smes);
    }

    /**
     * Draws the next value of the generator on a separate transaction and closes it afterwards.
     */

    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;

        // Annulments are 'D' movements: -valor, or -valor minus retention for reinforcements;
        // valor -1000 with retention 100 gives 900. Their retention receipts are reversed by
        // incluirRetencao.
        if (lancto.tipo_evento.charAt(2) == 'A') {
            especie = "'D'";

            if (lancto.reforco.equals("N")) {
                valor = (lancto.valor * -1);
            } else {
                valor = (lancto.valor * -1) - lancto.vl_retencao;
            }

            incluirRetencao(acesso, lancto);
        } else {
            // Payments are 'R' movements net of retention: 1000 − 150 = 850 leaves the bank.
            especie = "'R'";
            valor = lancto.valor - lancto.vl_retencao;

            if (lancto.vl_retencao != 0) {
                // lança as retenções do pagamento como receita
                String where_sql = "";

                // Non-PGE payments only take retentions from the latest annulled liquidation
                // onwards, or retentions without a liquidation.
                if (!lancto.tipo_evento.equals("PGE")) {
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL " +
                                                                  "where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), " +
                                                          "R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                }

                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, " +
                             "C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO " +
                             "FROM CONTABIL_RETENCAO R\n" +
                             "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                             "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                             "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                             "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO " +
                             "AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                             "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
                EddyDataSource.Query qry = acesso.newQuery(sql);

                while (qry.next()) {
                    String tipo;
                    String campo;
                    String ficha;

                    // Extra-ficha retentions become REE receipts keyed by extra ficha and type;
                    // budget ones become REO receipts keyed by ficha.
                    if (qry.getString("TIPO_FICHA").equals("E")) {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                    } else {
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                    }

                    String id_fornece = "null";
                    if (qry.getString("ID_FORNECEDOR").length() > 0) {
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    }

                    int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");

                    String id_conta;

                    // A bank (non-cash) account must be linked to a cash account, which receives
                    // the receipt; an unlinked one throws.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. " +
                                "Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " +
                                qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }

                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, " +
                          "COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " +
                          campo + ", ID_CONTA, DATA, VALOR, " +
                          "HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO," +
                          " ID_CONTRATO) VALUES (" +
                          Util.quotarStr(tipo) + ", " + chave + ", " +
                          getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
                          lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", " +
                          ficha + ", " + id_conta + ", " +
                          Util.parseSqlDate(lancto.data) + ", " + qry.getDouble("VALOR") + ", " +
                          Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", " +
                          id_fornece + ", " + lancto.id_regempenho + ", " + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";

                    if (!acesso.executarSQL(sql)) {
                        System.out.println(sql);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                    }

                    LanctoEscriturar lanc = new LanctoEscriturar();

                    lanc.data = lancto.data;
                    lanc.id_conta = Integer.parseInt(id_conta);
                    lanc.historico = "RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO");
                    lanc.id_ficha = qry.getInt("ID_EXTRA");
                    lanc.valor = lancto.vl_retencao;
                    lanc.tipo_evento = tipo;
                    lanc.evento = tipo;
                    lanc.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lanc.id_orgao = lancto.id_orgao;
                    lanc.id_exercicio = lancto.id_exercicio;
                    lanc.id_regplano = Funcao.getIdPlanoExtra(acesso.getConexao(), qry.getInt("ID_EXTRA"), lancto.id_exercicio, lancto.id_orgao);
                    lanc.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                }
            }
        }

        // The movement itself is written after the retention receipts, all through Acesso rather
        // than a shared transaction.
        int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");

        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, "+
                     "HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, " +
                     "ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)" +
                     " VALUES (" + data_ + ", " + lancto.id_conta + ", " +
                     Util.quotarStr(lancto.historico_banco) + ", " + lancto.id_exercicio + ", " +
                     Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", " +
                     getCompetencia((byte)mes, lancto.id_exercicio) + ", " + lancto.id_lancto + ", " +
                     chave + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.documento) +
                     ", 'N')";

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;

        try {
            // Cash-update failures are only printed; the movement stays in place.
            atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

            if (lancto.vl_retencao > 0) {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }
    }

    /**
     * Reverses the retention receipts of an annulled payment as ROA/REA receipts with negated
     * values, provided the retentions found add up to the entry's retention.
     */
    private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        if (!lancto.tipo_evento.equals("PGE")) {
            where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL " +
                                                          "where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), " +
                                                   "R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        }

        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
                     "FROM CONTABIL_RETENCAO R\n" +
                     "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                     "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                     "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        qry.next();

        double total_retencao = qry.getDouble("TOTAL");

        // só lança as retenções quando o total retido confere com o valor de retenção do lançamento
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2)) {
            return;
        }

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, " +
              "C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO " +
              "FROM CONTABIL_RETENCAO R\n" +
              "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
              "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
              "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
              "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
              "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        qry = acesso.newQuery(sql);

        while (qry.next()) {
            String tipo;
            String campo;
            String ficha;

            if (qry.getString("TIPO_FICHA").equals("E")) {
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
            } else {
                tipo = "ROA";
                campo = "ID_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
            }

            String id_fornece = "null";
            if (qry.getString("ID_FORNECEDOR").length() > 0) {
                id_fornece = qry.getString("ID_FORNECEDOR");
            }

            // Fills in the empenho register from the retention when the entry has none.
            if (lancto.id_regempenho == 0) {
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
            }

            int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");

            String id_conta;

            if (qry.getString("CAIXA").equals("N")) {
                if (qry.getObject("ID_CAIXA") == null) {
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. " +
                        "Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " +
                        qry.getInt("ID_CONTA"));
                }
                id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
            } else {
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            }

            double valor = qry.getDouble("VALOR") * -1.0;

            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, " +
                  "COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " +
                  campo + ", ID_CONTA, DATA, VALOR, " +
                  "HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO," +
                  " ID_CONTRATO) VALUES (" +
                  Util.quotarStr(tipo) + ", " + chave + ", " +
                  getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
                  lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", " +
                  ficha + ", " + id_conta + ", " +
                  Util.parseSqlDate(lancto.data) + ", " + valor + ", " +
                  Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", " +
                  id_fornece + ", " + lancto.id_regempenho + ", " + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";

            if (!acesso.executarSQL(sql)) {
                System.out.println(sql);
                throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
            }
        }
    }


    /**
     * Own-transaction wrapper; failures in commit or close are wrapped and can replace an earlier
     * exception.
     */
    @Deprecated
    public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarPagto_remover(trans, lancto);
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // a transação é confirmada e fechada também em caso de falha
            try {
                trans.commit();
                trans.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Deletes a payment's bank movement and its retention receipts, then recomputes cash.
     */
    public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " +
            lancto.id_lancto + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) +
            " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
            Util.quotarStr(lancto.id_orgao);

            // sem movimento do próprio tipo: tenta o movimento de origem (PGO para PGR, POA para PRA)
            if (stmt.executeUpdate(sql) == 0) {
                // PGR falls back to the PGO movement and PRA to the POA movement; any other type
                // without a movement throws.
                if (lancto.tipo_evento.equals("PGR")) {
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " +
                    lancto.id_lancto + " AND TIPO = 'PGO' AND ID_EXERCICIO = " +
                    lancto.id_exercicio + " AND ID_ORGAO = " +
                    Util.quotarStr(lancto.id_orgao);

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                } else if (lancto.tipo_evento.equals("PRA")) {
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " +
                    lancto.id_lancto + " AND TIPO = 'POA' AND ID_EXERCICIO = " +
                    lancto.id_exercicio + " AND ID_ORGAO = " +
                    Util.quotarStr(lancto.id_orgao);

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
            } else {
                // With a movement of its own type deleted, POA/PRA remove ROA/REA receipts and
                // PGO/PGR remove REO/REE receipts; each removal must find at least one row, and
                // other types remove no receipts.
                if (!lancto.tipo_evento.equals("PGO") && !lancto.tipo_evento.equals("PGR")) {
                    // aplicação: remove as retenções ROA/REA do empenho
                    if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
                        sql = "delete from CONTABIL_LANCTO_RECEITA \n" +
                              "where TIPO in ('ROA', 'REA')\n" +
                              "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
                              "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                              "AND ID_REGEMPENHO > 0" +
                              " AND ID_REGEMPENHO = " + lancto.id_regempenho;

                        if (stmt.executeUpdate(sql) == 0) {
                            throw new MovimentoBancarioNaoEncontradoException();
                        }
                    }
                } else {
                    // PGO/PGR: remove as retenções REO/REE do empenho
                    sql = "delete from CONTABIL_LANCTO_RECEITA \n" +
                          "where TIPO in ('REO', 'REE')\n" +
                          "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
                          "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                          "AND ID_REGEMPENHO > 0" +
                          "\nAND ID_REGEMPENHO = " + lancto.id_regempenho;

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                }
            }


            // Only the caller's entry sees the negation; the cash totals are re-summed from the
            // tables.
            lancto.valor *= -1.0;

            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * @param acesso
     * @param lancto, lancto.id_origem = orgao origem, lancto.id_destino = orgao destino
     */
    public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto)
    {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        // Creates the origin's cash row if needed, because atualizarCaixa throws when it is
        // missing.
        if(!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio))
        {
            Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
            return;
        }

        double valor = lancto.valor;

        int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
        // The origin account gets an 'R' movement, recorded under the origin organ.
        String sql =
                "INSERT INTO CONTABIL_MOVIMENTO_BANCO "+
                "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("+
                data_+ ", "+
                lancto.id_conta_origem + ", "+
                Util.quotarStr(lancto.historico) + ", "+
                lancto.id_exercicio + ", "+
                Util.quotarStr(lancto.tipo_evento) + ", "+
                Util.quotarStr(lancto.id_origem) + ", "+
                getCompetencia((byte)mes, lancto.id_exercicio) + ", "+
                lancto.id_lancto + ", "+
                Util.quotarStr(chave+"") + ", "+
                Util.quotarStr("R") + ", "+ //retirada da c.b. origem
                valor + ", "+
                Util.quotarStr(lancto.documento)+", 'N'"+
                (")");

        if(!acesso.executarSQLDireto(sql))
        {
            throw new RuntimeException("Falha ao inserir deposito. "+acesso.getUltimaMensagem());
        }
        sql= null;

        try
        {
            // Revenue and payment totals of the origin are recomputed; failures are only printed.
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data,"PGO", lancto.id_origem, lancto.id_exercicio);
        }
        catch (Exception ex)
        {
            System.out.println("Falha ao atualizar caixa. "+ex);
        }


        if(!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio))
        {
            Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
            return;
        }
        valor = lancto.valor;

        chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
        // The destination account gets a 'D' movement under the destination organ with the same
        // value.
        sql =
                "INSERT INTO CONTABIL_MOVIMENTO_BANCO "+
                        "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("+
                        data_+ ", "+
                        lancto.id_conta_destino + ", "+
                        Util.quotarStr(lancto.historico) + ", "+
                        lancto.id_exercicio + ", "+
                        Util.quotarStr(lancto.tipo_evento) + ", "+
                        Util.quotarStr(lancto.id_destino) + ", "+
                        getCompetencia((byte)mes, lancto.id_exercicio) + ", "+
                        lancto.id_lancto + ", "+
                        Util.quotarStr(chave+"") + ", "+
                        Util.quotarStr("D") + ", "+ //debito na c.b. do outro orgao
                        valor + ", "+
                        Util.quotarStr(lancto.documento)+", 'N'"+
                        ")";

        if(! acesso.executarSQLDireto(sql))
        {
            throw new RuntimeException("Falha ao inserir retirada. "+acesso.getUltimaMensagem());
        }
        sql= null;

        try
        {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
        }
        catch (Exception ex)
        {
            System.out.println("Falha ao atualizar caixa. "+ex);
        }
    }

    /**
     * Rewrites both movements of a transfer and recomputes cash for both organs.
     */
    public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior)
    {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        double valor = lancto.valor;
        /* Localiza */
        String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO "+
                "WHERE ID_LANCTO = "+lancto.id_lancto + " AND ID_EXERCICIO = "+ lancto.id_exercicio + " AND ID_ORGAO = "+ Util.quotarStr(lancto.id_origem) +
                " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ESPECIE = 'R'";
        // The first matching row is used; an empty result makes v.get(0) throw.
        Vector v = acesso.getMatrizPura(sql);
        int id_regbanco = Util.extrairInteiro(((Object[])v.get(0))[0]);

        sql =
                "UPDATE CONTABIL_MOVIMENTO_BANCO SET " +
                "DATA = "+data_+ ", "+
                "ID_CONTA = "+lancto.id_conta_origem + ", "+
                "HISTORICO = "+Util.quotarStr(lancto.historico) + ", "+
                "ID_EXERCICIO = "+lancto.id_exercicio + ", "+
                "TIPO = "+Util.quotarStr(lancto.tipo_evento) + ", "+
                "ID_ORGAO = "+Util.quotarStr(lancto.id_origem) + ", "+
                "COMPETENCIA = "+getCompetencia((byte)mes, lancto.id_exercicio) + ", "+
                "VALOR = "+valor+ ", "+
                "DOCUMENTO = "+ Util.quotarStr(lancto.documento) +
                " WHERE ID_REGBANCO = "+id_regbanco;

        if(! acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao atualizar movimento bancário: "+acesso.getUltimaMensagem());
        sql = null;

        /* Destino */
        valor = lancto.valor;
        sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO "+
                "WHERE ID_LANCTO = "+lancto.id_lancto + " AND ID_EXERCICIO = "+ lancto.id_exercicio + " AND ID_ORGAO = "+ Util.quotarStr(lancto.id_destino) +
                " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ESPECIE = 'D'";
        v = acesso.getMatrizPura(sql);
        id_regbanco = Util.extrairInteiro(((Object[])v.get(0))[0]);

        sql =
                "UPDATE CONTABIL_MOVIMENTO_BANCO SET " +
                "DATA = "+data_+ ", "+
                "ID_CONTA = "+lancto.id_conta_destino + ", "+
                "HISTORICO = "+Util.quotarStr(lancto.historico) + ", "+
                "ID_EXERCICIO = "+lancto.id_exercicio + ", "+
                "TIPO = "+Util.quotarStr(lancto.tipo_evento) + ", "+
                "ID_ORGAO = "+Util.quotarStr(lancto.id_destino) + ", "+
                "COMPETENCIA = "+getCompetencia((byte)mes, lancto.id_exercicio) + ", "+
                "VALOR = "+valor +", "+
                "DOCUMENTO = "+ Util.quotarStr(lancto.documento) +
                " WHERE ID_REGBANCO = "+id_regbanco;

        if(! acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao atualizar movimento bancário: "+acesso.getUltimaMensagem());
        sql = null;


        /* Atualiza caixa desconsiderando o valor já inserido */
        lancto.valor -= val_anterior;
        try
        {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);
            // The origin's cash is recomputed only when it is a different organ.
            if(!lancto.id_origem.equals(lancto.id_destino))
            {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Deletes both movements of a transfer, recomputes cash for lancto.id_orgao and deletes the
     * transfer's journal rows.
     */
    public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto)
    {
        /* Origem */
        String sql =
                "DELETE FROM CONTABIL_MOVIMENTO_BANCO " +
                "WHERE ID_LANCTO = "+lancto.id_lancto + " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ID_EXERCICIO = "+lancto.id_exercicio + " AND ID_ORGAO = "+ Util.quotarStr(lancto.id_origem);
        if(! acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao remover movimento bancário: "+acesso.getUltimaMensagem());

        /* Destino */
        sql =
                "DELETE FROM CONTABIL_MOVIMENTO_BANCO " +
                "WHERE ID_LANCTO = "+lancto.id_lancto + " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ID_EXERCICIO = "+lancto.id_exercicio + " AND ID_ORGAO = "+ Util.quotarStr(lancto.id_destino);
        if(! acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao remover movimento bancário: "+acesso.getUltimaMensagem());

        // The cash update re-sums from the tables, so the negation only reaches the caller's
        // entry.
        lancto.valor *= -1.0;
        try
        {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }


        /* DIARIO */
        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = "+lancto.id_lancto + " AND ID_ORGAO = "+ Util.quotarStr(lancto.id_orgao) +" AND ID_EXERCICIO = "+lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
        if(! acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao remover movimento bancário: "+acesso.getUltimaMensagem());


    }

    /**
     * Commits only after the inner call succeeds; close failures are wrapped and can replace an
     * earlier exception.
     */
    @Deprecated
    static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover)
    {
        Connection trans = acesso.novaTransacao();
        try
        {
            escriturarVariacao(trans, lancto, remover);
            trans.commit();
        }
        catch(ContabilizacaoException ex)
        {
            throw ex;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            try
            {
                trans.close();
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posts a patrimonial variation from the event rows linked to id_ficha_variacao. Zero columns
     * take aplicacao_liquidacao, and the REQUER_FICHA_EXTRA flag decides whether the sign flips
     * the pair.
     */
    public static void escriturarVariacao(Connection transacao , LanctoEscriturar lancto, boolean remover) throws Exception
    {
        Statement stmt = null;

        int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // Entries dated 1 January become openings: month 0 and type ABE on the caller's entry.
        if(dia == 1 && mes == 1)
        {
            mes = 0;
            lancto.tipo_evento = "ABE";
            lancto.evento = "ABE";
        }

        try
        {
            stmt = transacao.createStatement();

            String sql =
                        "SELECT DISTINCT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA, e.ACERTO_CONTA_CORRENTE\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                        "WHERE E.ID_EXERCICIO = "+ lancto.id_exercicio + " and E.ID_FICHA = "+lancto.id_ficha_variacao;

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;

            String id_aplicacao = lancto.id_aplicacao;

            while(qry.next())
            {
                // Insertions post the absolute value, removals the signed one.
                if(!remover)
                    valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * -1; // inserção
                else
                    valor = lancto.valor;
                int id_credito = 0, id_debito = 0;

                if(qry.getInt(3) == 0)//debito
                {
                    // Events that require an extra ficha swap the pair for negative values; the
                    // others fix the direction whatever the sign.
                    if(qry.getString(5).equals("S"))
                    {
                        id_debito = (lancto.valor >= 0) ? qry.getInt(2) : lancto.aplicacao_liquidacao;
                        id_credito = (lancto.valor >= 0) ? lancto.aplicacao_liquidacao : qry.getInt(2);
                    }
                    else
                    {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = qry.getInt(2);
                    }
                }
                else if(qry.getInt(4) == 0)//credito
                {
                    if(qry.getString(5).equals("S"))
                    {
                        id_debito = (lancto.valor >= 0) ? lancto.aplicacao_liquidacao : qry.getInt(1);
                        id_credito = (lancto.valor >= 0) ? qry.getInt(1) : lancto.aplicacao_liquidacao;
                    }
                    else
                    {
                        id_debito = qry.getInt(1);
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                }
                else
                {
                    // Both codes set: flagged events use the reverse of the usual sign rule.
                    if(qry.getString(5).equals("S"))
                    {
                        id_debito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                        id_credito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                    }
                    else
                    {
                        id_debito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                    }
                }
                if(id_debito == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto+ " Ficha de variação: "+lancto.id_ficha_variacao);
                if(id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto+ " Ficha de variação: "+lancto.id_ficha_variacao);

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            lancto.id_aplicacao = id_aplicacao;

        }
        finally
        {
            if(stmt != null)
                stmt.close();
        }
    }

    /**
     * Posts a contract signature. Zero columns take aplicacao_liquidacao in a fixed direction,
     * both codes set follow the sign, and an event without rows throws.
     */
    public static void escriturarAssinaturaContrato(Connection transacao , LanctoEscriturar lancto, boolean remover) throws Exception
    {
        Statement stmt = null;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try
        {
            stmt = transacao.createStatement();

            String sql =
                          "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"+
                          "FROM CONTABIL_EVENTO E \n" +
                          "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
                          "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"+
                          "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"+
                          "WHERE E.ID_EXERCICIO = "+ lancto.id_exercicio + " and E.TIPO_EVENTO = "+ Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;

            String id_aplicacao = lancto.id_aplicacao;
            int cont = 0;

            while(qry.next())
            {
                cont++;
                if(!remover)
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1; // inserção
                else
                    valor = lancto.valor;

                int id_credito = 0, id_debito = 0;

                if(qry.getInt(3) == 0)//debito
                {
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);
                }
                else if(qry.getInt(4) == 0)//credito
                {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;
                }
                else
                {
                    id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                }

                if(id_debito == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto);
                if(id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto);

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            if(cont == 0)
                throw new RuntimeException("Evento não preenchido na contabilidade evento: "+lancto.tipo_evento+". Lançamento "+lancto.id_lancto);

            lancto.id_aplicacao = id_aplicacao;

        }
        finally
        {
            if(stmt != null)
                stmt.close();
        }
    }

    /**
     * Returns a new set of the 35 consumption expense codes that concomitanteBaixaEstoque maps to
     * stock code 115610100; callers may change the set without affecting later calls.
     */
    public static HashSet getContasConsumo()
    {
        HashSet contasConsumo = new HashSet();
        contasConsumo.add(331110100);
        contasConsumo.add(331110300);
        contasConsumo.add(331110400);
        contasConsumo.add(331110500);
        contasConsumo.add(331110600);
        contasConsumo.add(331110800);
        contasConsumo.add(331111200);
        contasConsumo.add(331111300);
        contasConsumo.add(331111400);
        contasConsumo.add(331111500);
        contasConsumo.add(331111700);
        contasConsumo.add(331111900);
        contasConsumo.add(331112000);
        contasConsumo.add(331112100);
        contasConsumo.add(331112200);
        contasConsumo.add(331112300);
        contasConsumo.add(331112500);
        contasConsumo.add(331112600);
        contasConsumo.add(331112700);
        contasConsumo.add(331112800);
        contasConsumo.add(331112900);
        contasConsumo.add(331113000);
        contasConsumo.add(331113100);
        contasConsumo.add(331113200);
        contasConsumo.add(331113600);
        contasConsumo.add(331113800);
        contasConsumo.add(331114000);
        contasConsumo.add(331114100);
        contasConsumo.add(331114200);
        contasConsumo.add(331114300);
        contasConsumo.add(331114400);
        contasConsumo.add(331114500);
        contasConsumo.add(331114600);
        contasConsumo.add(331114700);
        contasConsumo.add(331119900);
        return contasConsumo;
    }
}
