/*
 * Posts accounting entries to a monthly ledger and a journal, and keeps bank movements and daily
 * cash rows in step. Posting routines resolve debit and credit plan-account ids, either from fixed
 * account codes through Funcao.getIdPlanoConta or from CONTABIL_EVENTO_ITEM rows. They then call
 * processarRazao for both sides and processarDiario for one journal row. Bank routines write
 * CONTABIL_MOVIMENTO_BANCO and call atualizarCaixa to recompute the day's CONTABIL_CAIXA row.
 * Connection overloads run in the caller's transaction, while several Acesso overloads open their
 * own, delegate, then commit and close it; many routines also change LanctoEscriturar fields such
 * as valor, historico and id_recurso in place.
 */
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
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every member is static, so the methods share only the lazily built mapaDiario; all other state
 * lives in the database rows they write and in the LanctoEscriturar or LanctoAbertura objects
 * passed in.
 */
public class Contabilizacao {
    /**
     * Unchecked wrapper for any exception. escriturarReceita_inserir, escriturarReceita_remover,
     * escriturarReceita_alterar, escriturarPagto_remover and escriturarVariacao catch it ahead of
     * their generic Exception handler and rethrow it unchanged, so it reaches callers without a
     * second RuntimeException layer.
     */
    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }
    public static class RegistroNaoEncontradoException extends RuntimeException {
        public RegistroNaoEncontradoException(String mensagem) {
            super(mensagem);
        }
    }
    /**
     * Has no message or cause; thrown when a delete or lookup on CONTABIL_MOVIMENTO_BANCO finds no
     * matching row. The receipt and payment methods catch it by its own type and rethrow it as is,
     * so callers can tell a missing movement apart from other failures.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }


    /**
     * Field carrier for balance and transfer-forecast entries consumed by processarSaldoAnterior
     * and processarPrevisaoTransferencia. Those methods read data, conta, id_lancto, tipo and
     * valor and overwrite valor according to their state code, so afterwards the object holds the
     * amount actually posted.
     */
    public static class LanctoAbertura {

        /**
         * Date text in the form read by Util.parseBrStrToDate; processarPrevisaoTransferencia
         * takes its month from here, while processarSaldoAnterior ignores it and posts on the
         * first of January built from the exercise.
         */
        public String data;
        public String especie;
        public int id_regplano;
        public int id_lancto;
        /**
         * Bank account id matched against CONTABIL_CONTA_PLANO.ID_CONTA in processarSaldoAnterior
         * to find the plan account that is debited first.
         */
        public int conta;
        /**
         * Event code handed to processarDiario by processarPrevisaoTransferencia; with no
         * LanctoEscriturar passed, it alone selects the journal history from mapaDiario.
         */
        public String tipo;
        /**
         * Signed amount; processarSaldoAnterior and processarPrevisaoTransferencia replace it with
         * the difference from val_anterior for state 'A' or with its negation for state 'E' before
         * posting.
         */
        public double valor;
        public int id_ficha;
        public String id_aplicacao;
        public String previsao_especie;
        public String id_receita;
    }
    /**
     * Runs the nine-argument posting in its own transaction from novaTransacao. There is no
     * rollback: the finally block commits whatever statements ran, even when the posting threw.
     * Commit or close errors are printed and dropped, while the posting's own exception still
     * propagates.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio, int lancto,
            String tipo, int credor, int devedor, double valor, String data) {
        Connection trans = acesso.novaTransacao();
        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto,
                tipo, credor, devedor, valor, data);
        } finally {
            try{
                trans.commit();
            }catch(SQLException ex){ ex.printStackTrace(); }
            try{
                trans.close();
            }catch(SQLException ex){ ex.printStackTrace(); }
        }
    }
    /**
     * Same transaction handling as the overload above, with corrente supplying the optional
     * journal columns and the preferred history text.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio, int lancto,
            String tipo, int credor, int devedor, double valor, String data,
            LanctoEscriturar corrente) {
        Connection trans = acesso.novaTransacao();
        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto,
                tipo, credor, devedor, valor, data, corrente);
        } finally {
            try{
                trans.commit();
            }catch(SQLException ex){ ex.printStackTrace(); }
            try{
                trans.close();
            }catch(SQLException ex){ ex.printStackTrace(); }
        }
    }
    /**
     * Posts without a LanctoEscriturar, so processarDiario leaves every optional column variable
     * null and the text null is concatenated for the columns not routed through Util.parseSqlStr.
     */
    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto,
            String tipo, int credor, int devedor, double valor, String data) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto,
                tipo, credor, devedor, valor, data, null);
    }
    /**
     * Passes mes -1, which makes processarDiario derive the journal month from the date text
     * through Util.getMes; callers that need a fixed period, such as month 13, call the
     * eleven-argument form.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto,
            String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto,
                tipo, credor, devedor, valor, data, corrente, -1);
    }
    /**
     * Default journal history per event code. Keys are written with single quotes because lookups
     * use tipo after Util.quotarStr, the same form that the 'ABE' and 'QCO' comparisons in
     * processarDiario expect.
     */
    private static Map<String,String> mapaDiario = null;
    /**
     * Builds the map on the first call only; the null check turns later calls into no-ops, so
     * these entries hold for the life of the class.
     */
    private static void iniciarMapaDiario() {
        if(mapaDiario == null)
        {
            mapaDiario = new HashMap<String, String>();
            mapaDiario.put("'REO'",	"RECEITA ARRECADADA NESTA DATA");
            mapaDiario.put("'ROA'",	"RECEITA ANULADA NESTA DATA");
            mapaDiario.put("'REE'",	"RECEITA EXTRA ARRECADADA NESTA DATA");
            mapaDiario.put("'REA'",	"RECEITA EXTRA ANULADA NESTA DATA");
            mapaDiario.put("'TRS'",	"TRANSFERENCIA DE SALDO BANCARIO");
            mapaDiario.put("'LEO'",	"EMPENHO LIQUIDADO NESTA DATA");
            mapaDiario.put("'LOA'",	"LIQUIDAÇÃO ANAULADA NESTA DATA");
            mapaDiario.put("'LRP'",	"RESTO A PAGAR LIQUIDADO NESTA DATA");
            mapaDiario.put("'PGO'",	"EMPENHO PAGO NESTA DATA");
            mapaDiario.put("'PGE'",	"DESPESA EXTRA PAGA NESTA DATA");
            mapaDiario.put("'PGR'",	"RESTO A PAGAR PAGO NESTA DATA");
            mapaDiario.put("'PRA'",	"PAGTO RESTO A PAGAR ANULADO NESTA DATA");
            mapaDiario.put("'POA'",	"PAGTO ORCAMENTARIO ANULADO NESTA DATA");
            mapaDiario.put("'PEA'",	"PAGTO EXTRA ANULADO NESTA DATA");
            mapaDiario.put("'VAR'",	"VARIAÇÃO PATRIMONIAL LANÇADO NESTA DATA");
            mapaDiario.put("'EMO'",	"EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            mapaDiario.put("'SEO'",	"SUB-EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            mapaDiario.put("'EOA'",	"EMPENHO ORÇAMENTARIO ANULADO NESTA DATA");
            mapaDiario.put("'EMR'",	"EMPENHO DE RESTOS A PAGAR INSCRITO");
            mapaDiario.put("'SER'",	"SUB-EMPENHO DE RESTOS A PAGAR INSCRITO");
            mapaDiario.put("'FOD'",	"FIXAÇÃO ORÇAMENTARIA DA DESPESA");
            mapaDiario.put("'CRE'",	"ABERTURA DE CRÉDITO");
            mapaDiario.put("'TRB'",	"TRANSFERENCIA BANCÁRIA");
            mapaDiario.put("'TRE'",	"TRANSFERENCIA BANCÁRIA - EDUCAÇÃO");
            mapaDiario.put("'TRR'",	"TRANSFERENCIA BANCÁRIA - RECURSO");
            mapaDiario.put("'RPE'",	"RESTITUIÇÕES - EDUCAÇÃO");
            mapaDiario.put("'RET'",	"RETENÇÃO EM PAGAMENTO");
            mapaDiario.put("'RSP'",	"TRANSF. DA RECEITA ORC. PARA O SISTEMA PATRIMONIAL");
            mapaDiario.put("'DSP'",	"TRANSF. DA DESPESA ORC. PARA O SISTEMA PATRIMONIAL");
            mapaDiario.put("'M14'",	"ENCERRAMENTO DO EXERCÍCIO MÊS 14");
            mapaDiario.put("'PTC'",	"PREVISÃO DE TRANSFERÊNCIA A TRANSFERIR");
            mapaDiario.put("'PCA'",	"PREVISÃO ADICIONAL DE TRANSFERÊNCIA A TRANSFERIR");
            mapaDiario.put("'PTR'",	"PREVISÃO DE TRANSFERÊNCIA A RECEBER");
            mapaDiario.put("'PTA'",	"PREVISÃO ADICIONAL DE TRANSFERÊNCIA A RECEBER");
            mapaDiario.put("'PIR'",	"PREVISÃO DE INICIAL DA RECEITA");
            mapaDiario.put("'PAR'",	"PREVISÃO DE ADICIONAL DE RECEITA");
            mapaDiario.put("'FOD'",	"PREVISÃO DE INICIAL DA DESPESA");
            mapaDiario.put("'PAD'",	"PREVISÃO DE ADICIONAL DE DESPESA");
            mapaDiario.put("'LRA'",	"LIQUIDAÇÃO ANUALADA NESTA DATA");
            mapaDiario.put("'MBA'",	"MOVIMENTO BANCÁRIO LANÇADO NESTA DATA");
            mapaDiario.put("'IDS'",	"INCORPORAÇÃO/DESINCORPORAÇÃO DE SALDOS FINANCEIROS");
            mapaDiario.put("'ADU'",	"ADIANTAMENTO - VALOR UTILIZADO");
            mapaDiario.put("'ADD'",	"ADIANTAMENTO - VALOR DEVOLVIDO");
            mapaDiario.put("'QCO'",	"QUITAÇÃO DE CONVÊNIOS");
            mapaDiario.put("'M13'",	"ENCERRAMENTO MES 13");
            mapaDiario.put("'E14'",	"ENCERRAMENTO CONTAS DE AJUSTE");
            mapaDiario.put("'COT'",	"CONTRATOS INSCRIÇÃO POR VARIAÇÃO");
            mapaDiario.put("'DRC'",	"DEVOLUÇÃO DE DUODÉCIMO");
            mapaDiario.put("'DRP'",	"DEVOLUÇÃO DE DUODÉCIMO");
            mapaDiario.put("'FRP'",	"FECHAMENTO DE RESTOS INSCRITOS");
            mapaDiario.put("'ABE'",	"ABERTURA DE EXERCÍCIO");
        }
    }
    /**
     * Inserts one CONTABIL_DIARIO row by building the INSERT text, with ID_DIARIO taken from
     * generator GEN_DIARIO. A credor or devedor of -1 gives a NULL credit or debit column, and mes
     * -1 means the month of data. A null corrente leaves the optional columns null and, outside
     * the 'ABE' and 'QCO' branches, takes the history from mapaDiario or the text ENCERRAMENTO.
     * Execution failures are rethrown as RuntimeException, and rollback is left to the transaction
     * owner.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto,
            String tipo, int credor, int devedor, double valor, String data, 
            LanctoEscriturar corrente, int mes)
    {
        // From here on tipo is in quoted form: the equality tests below compare it with literals
        // such as "'ABE'", and charAt(3) reads its third letter.
        id_orgao = Util.quotarStr(id_orgao);
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        // The -1 sentinel comes from callers such as processarSaldoAnterior, which write one-sided
        // journal rows; any other value, including 0, is written as a number.
        String credor_str = credor == -1 ? " NULL" : "" + credor;
        String devedor_str = devedor == -1 ? "NULL" : "" + devedor;
        ResultSet qry = null;
        // Example: mes -1 with data in March stores MES 3, while processarEncerramentoConvenio
        // passes 13 so the row lands in the closing period whatever the date.
        int mes_ = mes == -1 ? Util.getMes(data) : mes;
        String id_conta; 
        String id_regempenho;
        String id_ficha; 
        String id_fornecedor;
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
        String id_contrato;
        // Optional columns come from corrente. Integer fields go through Util.parseSqlInt and text
        // fields through Util.parseSqlStr; id_recurso, id_aplicacao, id_receita, id_despesa and
        // previsao_especie stay raw here and are converted inside the INSERT text.
        if(corrente != null) {
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // When only the application code is known, the resource code is built from its first
            // two characters followed by six zeros, e.g. id_aplicacao 011100000 yields 01000000.
            // An id_aplicacao shorter than two characters throws here.
            if(id_recurso == null && id_aplicacao != null){
                id_recurso = id_aplicacao.substring(0, 2) + "000000";
            }
            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = corrente.previsao_especie;
            id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta);
            id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);
            // ID_CONTA_DEST takes id_conta_destino only when id_destino is set; otherwise the text
            // NULL is written.
            id_conta_dest = corrente.id_destino == null ? "NULL" : Util.parseSqlInt(Integer.valueOf(corrente.id_conta_destino));
            // A null id_convenio becomes the literal NULL directly, so Util.parseSqlStr only
            // receives a non-null value here.
            id_convenio = corrente.id_convenio == null ? "NULL" : Util.parseSqlStr(corrente.id_convenio);
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
            id_contrato = Util.parseSqlStr(corrente.id_contrato);
        } else {
            id_conta = null;
            id_regempenho = null;   
            id_ficha = null;   
            id_fornecedor = null;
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
            id_contrato = null;
        }
        // The journal keeps the signed amount, except for codes whose third letter is 'A', which
        // store a magnitude; e.g. 'ROA' with -150.0 stores 150.0, while 'REO' with -150.0 stores
        // -150.0.
        double val = valor;
        if(tipo.charAt(3) == 'A') val = (val < 0)? (val * -1): val;
        // The key is drawn before the history is chosen and before the INSERT runs, so a failing
        // insert still consumes one GEN_DIARIO value.
        int chave = Acesso.generator(transacao, "GEN_DIARIO");
        String historico;
        iniciarMapaDiario();
        // History precedence: 'ABE' uses TRANSF. plus the Funcao.getNomeConta text for
        // corrente.id_regplano when that id is positive, else the map text; 'QCO' takes
        // corrente.historico as is; any other code takes a non-blank corrente.historico first,
        // then the map text, then corrente.historico, or ENCERRAMENTO when there is no corrente.
        if(tipo.equals("'ABE'")) {
            if(corrente.id_regplano > 0)
            historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            else historico = mapaDiario.get(tipo);
        } else if (tipo.equals("'QCO'")) {
            historico = corrente.historico;
        } else if (corrente != null && corrente.historico != null &&
                                      !corrente.historico.trim().isEmpty()) {
            historico = corrente.historico;
        } else {
            // Codes absent from mapaDiario, such as RPA or PGA written by concomitante, reach this
            // lookup with a null result and fall through to the checks below.
            historico = mapaDiario.get(tipo);
            if(historico == null || historico.length() == 0) {
                if(corrente != null)
                    historico = corrente.historico;
                else historico = "ENCERRAMENTO";
            }
        }
        // Quoted only after the choice is made, so mapaDiario texts and corrente.historico reach
        // the INSERT through the same quoting.
        historico = Util.quotarStr(historico);
        // Column order and value order must stay aligned: there are 28 columns, and ID_CREDORA
        // takes credor_str while ID_DEVEDORA takes devedor_str. Integers are concatenated as
        // digits and val as Java's double text, so 1500.5 stays 1500.5 but 12000000.0 becomes
        // 1.2E7.
        String sql = "INSERT INTO CONTABIL_DIARIO (ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, "
                + "VALOR, DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, ID_FICHA, "
                + "ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, "
                + "PREVISAO_ESPECIE, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, "
                + "ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO) VALUES ("
                + id_orgao +  ", "
                + id_exercicio +  ", "
                + credor_str +  ", "
                + devedor_str +  ", "
                + val +  ", "
                + data_ +  ", "
                + tipo +  ", "
                + lancto +  ", "
                + chave +  ", "
                + historico +  ", "
                + id_conta +  ", "
                + id_regempenho +  ", "
                + id_ficha +  ", "
                + id_fornecedor +  ", "
                + Util.parseSqlStr(id_recurso) +  ", "
                + Util.parseSqlStr(id_aplicacao) +  ", "
                + Util.parseSqlStr(id_receita) +  ", "
                + Util.parseSqlStr(id_despesa) +  ", "
                + id_exercicio_ficha +  ", "
                + mes_ + ","
                + Util.parseSqlStr(previsao_especie) + ","
                + id_orgao_conta + ", "
                + id_conta_dest + ", "
                + id_orgao_conta_dest + ", "
                + id_convenio + ", "
                + id_credito + ", "
                + dt_previsao + ", "
                + id_contrato + ")";
        // Any failure, including a constraint violation, surfaces as a RuntimeException wrapping
        // the JDBC exception; nothing is rolled back here because the transaction belongs to the
        // caller.
        try {
            Statement stmt = transacao.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Applies one ledger change in its own transaction and commits in finally, so callers such as
     * processarSaldoAnterior commit each side separately rather than as one unit.
     */
    @Deprecated
    private static void processarRazao(Acesso acesso, String id_orgao, int mes, int id_exercicio, int id_regplano,
            boolean credito, double valor) {
        Connection trans = acesso.novaTransacao();
        try {
            processarRazao(trans, id_orgao, mes, id_exercicio, id_regplano, credito, valor);
        } finally {
            try{
                trans.commit();
            }catch(SQLException ex){ ex.printStackTrace(); }
            try{
                trans.close();
            }catch(SQLException ex){ ex.printStackTrace(); }
        }
    }
    /**
     * Adds a rounded amount to one side of the CONTABIL_RAZAO row keyed by órgão, exercise, month
     * and plan account: VL_CREDITO when credito is true, VL_DEBITO otherwise. The row is updated
     * when present and inserted with the other side at 0 when absent, so repeated postings in a
     * month accumulate. Example: two calls with credito true for 100.0 and 50.0 leave VL_CREDITO
     * at 150.0.
     */
    public static void processarRazao(Connection transacao, String id_orgao, int mes, int id_exercicio, int id_regplano,
            boolean credito, double valor) {
        // A plan id of -1 writes nothing and returns without error.
        if(id_regplano == -1) return;
        id_orgao = Util.quotarStr(id_orgao);
        String col = null, col2 = null;
        // col receives the amount, and col2 is the side set to 0 when a new row has to be
        // inserted.
        if(credito) {
            col = "VL_CREDITO";
            col2 = "VL_DEBITO";
        } else {
            col2 = "VL_CREDITO";
            col = "VL_DEBITO";
        }
        // Adding 0.005 to the magnitude before truncating to two places rounds half away from
        // zero, e.g. 12.345 becomes 12.35, 12.344 becomes 12.34 and -10.00 stays -10.00.
        double val = Math.signum(valor) * Util.truncarValor(Math.abs(valor) + 0.005, 2);
        // The SET adds to the stored column, so a negative val lowers the total; this is how
        // signed postings, such as those of escriturarEmpenho or of concomitante with remover
        // true, reduce balances.
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " WHERE ID_ORGAO = "
                + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND MES = " + mes + ""
                + " AND ID_REGPLANO = " + id_regplano;
        try {
            Statement stmt = transacao.createStatement();
            // An update count of 0 means no row exists yet for that key, so the insert creates one
            // with this amount on col and 0 on col2.
            if(stmt.executeUpdate(sql) == 0) {
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col + ", " + col2 +
                        ") VALUES (" + id_orgao + ", " + id_exercicio + ", " + mes + ", " + id_regplano + ", " +
                            val + ", " + 0 + ")";
                stmt.executeUpdate(sql);
            }
            stmt.close();
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Runs the revenue forecast posting in its own transaction and commits in finally with no
     * rollback, so ledger changes made before an exception are kept; commit and close errors are
     * only printed.
     */
    @Deprecated
    public static void processarPrevisaoReceita(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) {
        Connection trans = acesso.novaTransacao();
        try {
            processarPrevisaoReceita(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);
        } finally {
            try{
                trans.commit();
            }catch(SQLException ex){ ex.printStackTrace(); }
            try{
                trans.close();
            }catch(SQLException ex){ ex.printStackTrace(); }
        }
    }
    /**
     * Posts one fixed code pair: debit the plan of 293200000 and credit the plan of 193290100 for
     * lancto.valor as given. A negative value therefore lowers both ledger totals instead of
     * swapping sides. Credit ledger, debit ledger and journal rows are written in that order in
     * the caller's transaction.
     */
    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v = {"293200000"};
        String[] credito_v  = {"193290100"};
        int debito = 0, credito = 0;
        for(int i = 0; i < credito_v.length; i++) {
            debito = Funcao.getIdPlanoConta(transacao, debito_v [i], id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_v [i], id_exercicio);
            if(debito == -1){
                throw new RuntimeException("Plano de contas do crédito não encontrado."+debito_v [i]);
            } else if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado."+ credito_v [i]);
            }
            // The ledger month comes from lancto.data, and the journal row, called without mes,
            // derives the same month itself.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }


    public static void processarPrevisaoReceita(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        String[] debito_v, credito_v;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        switch (tipo) {
            case 'A': // AUMENTANDO

                // id_rubrica must be non-null and at least two characters long, otherwise this
                // test throws; each case repeats the same prefix test.
                if (lancto.id_rubrica.substring(0, 2).equals("92")
                        || lancto.id_rubrica.substring(0, 2).equals("95")
                        || lancto.id_rubrica.substring(0, 2).equals("97")) {

                    //INTER-ORÇAMENTÁRIA
                    debito_v = new String[]{"291130000"};
                    credito_v = new String[]{"191130000"};

                    // With the swap in the loop, 200 becomes -200 here and 200 again with the pair
                    // swapped; an input of -200 becomes 200 and is posted unswapped.
                    lancto.valor = lancto.valor * -1; //ISSO É PQ AQUI É AO CONTRÁRIO
                } else {
                    debito_v = new String[]{"191110000"};
                    credito_v = new String[]{"291120000"};
                }

                break;

            // 'E' has its own pairs: for other prefixes its credit code 191110000 is the debit
            // code used by 'A', which reverses that direction.
            case 'E': // ESTORNANDO

                if (lancto.id_rubrica.substring(0, 2).equals("92")
                        || lancto.id_rubrica.substring(0, 2).equals("95")
                        || lancto.id_rubrica.substring(0, 2).equals("97")) {

                    //INTER-ORÇAMENTÁRIA
                    debito_v = new String[]{"191130000"};
                    credito_v = new String[]{"291130000"};

                    lancto.valor = lancto.valor * -1; //ISSO É PQ AQUI É AO CONTRÁRIO
                } else {
                    debito_v = new String[]{"291190000"};
                    credito_v = new String[]{"191110000"};
                }

                break;

            // 'I' and 'R' select identical pairs in both branches, so they post the same way; the
            // journal type comes from lancto.tipo_evento, not from tipo.
            case 'I': // INCLUINDO

                if (lancto.id_rubrica.substring(0, 2).equals("92")
                        || lancto.id_rubrica.substring(0, 2).equals("95")
                        || lancto.id_rubrica.substring(0, 2).equals("97")) {

                    //INTER-ORÇAMENTÁRIA
                    debito_v = new String[]{"291130000"};
                    credito_v = new String[]{"191130000"};

                    lancto.valor = lancto.valor * -1; //ISSO É PQ AQUI É AO CONTRÁRIO
                } else {
                    debito_v = new String[]{"191110000"};
                    credito_v = new String[]{"291110000"};
                }
                break;

            case 'R': // REDUZINDO

                if (lancto.id_rubrica.substring(0, 2).equals("92")
                        || lancto.id_rubrica.substring(0, 2).equals("95")
                        || lancto.id_rubrica.substring(0, 2).equals("97")) {
                    //INTER-ORÇAMENTÁRIA
                    debito_v = new String[]{"291130000"};
                    credito_v = new String[]{"191130000"};

                    lancto.valor = lancto.valor * -1; //ISSO É PQ AQUI É AO CONTRÁRIO
                } else {
                    debito_v = new String[]{"191110000"};
                    credito_v = new String[]{"291110000"};
                }

                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
        }
    //end switch

        switch (state) {
            case 'A': // previsao: mantida
            case 'E': // previsao: estornada
            case 'I': // previsao: incluida
                int debito = 0;
                int credito = 0;
                for (int i = 0; i < credito_v.length; i++) {

                    // The sign is tested on each pass, and the value is made positive after a
                    // swap; every array here holds one code, so the loop runs once.
                    if (lancto.valor >= 0) {
                        debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
                        credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
                    } else { //NEGATIVO
                        //INVERTE DÉBITO/CREDITO
                        credito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
                        debito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
                        lancto.valor = lancto.valor * -1;
                    }

                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
                    }
                    if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
                    }
                    // Credit ledger, debit ledger, then one journal row for the same positive
                    // amount; the journal also takes lancto's optional fields, passed as corrente.
                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    //end switch
    }

    /**
     * Posts one caller-chosen code pair with the same negative-value swap as the forecast methods,
     * reading exercise and órgão from lancto. The ledger rows use the mes argument, but
     * processarDiario is called without it, so the journal MES comes from lancto.data; with mes 13
     * and a December date the ledger gets month 13 and the journal 12.
     */
    public static void escriturarAjuste(Connection transacao, LanctoEscriturar lancto, String debitar, String creditar, int mes) {
        String[] debito_v = new String[]{debitar};
        String[] credito_v = new String[]{creditar};

        int debito = 0;
        int credito = 0;
        for (int i = 0; i < credito_v.length; i++) {

            if (lancto.valor >= 0) {
                debito = Funcao.getIdPlanoConta(transacao, debito_v[i], lancto.id_exercicio);
                credito = Funcao.getIdPlanoConta(transacao, credito_v[i], lancto.id_exercicio);
            } else { //NEGATIVO
                //INVERTE DÉBITO/CREDITO
                credito = Funcao.getIdPlanoConta(transacao, debito_v[i], lancto.id_exercicio);
                debito = Funcao.getIdPlanoConta(transacao, credito_v[i], lancto.id_exercicio);
                lancto.valor = lancto.valor * -1;
            }

            // Both lookups are checked before any posting, so a missing plan account leaves ledger
            // and journal untouched for this pair.
            if (debito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + credito_v[i]);
            }

            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);

        }
    }

    /**
     * This opens its own transaction and commits it in finally; when the posting throws, the
     * transaction is rolled back first, so nothing posted before the failure is kept. Rollback,
     * commit and close errors are printed and then swallowed.
     */
    @Deprecated
    public static void processarFixacaoDespesa(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        Connection trans = acesso.novaTransacao();
        try {
            processarFixacaoDespesa(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);
        } catch (RuntimeException e) {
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

    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        String[] debito_v, credito_v;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // An unknown tipo throws before any lookup or posting.
        switch (tipo) {
            case 'A': // AUMENTANDO
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110102"};
                break;

            case 'E': // ESTORNANDO
                //ESTORNO DE ANULACAO
                credito_v = new String[]{"293110101"};
                debito_v = new String[]{"193110102"};
                break;

            // Pairs are matched by index, first debit with first credit and second with second;
            // both arrays must keep the same length because the loop bound comes from credito_v.
            case 'I': // INCLUINDO
                debito_v = new String[]{"193110102", "192110000"};
                credito_v = new String[]{"293110101", "292110000"};
                break;

            case 'R': // REDUZINDO
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110101"};
                break;
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }
    //end switch

        switch (state) {
            case 'A': // previsao: mantida
            case 'E': // previsao: estornada
            case 'I': // previsao: incluida

                boolean positivo = lancto.valor >= 0;
                for (int i = 0; i < credito_v.length; i++) {

                    String debito__, credito__;
                    if (positivo) {
                        debito__ = debito_v[i];
                        credito__ = credito_v[i];
                    } else { //INVERTE DÉBITO/CREDITO
                        credito__ = debito_v[i];
                        debito__ = credito_v[i];
                        // The sign is taken once before the loop and lancto.valor is made
                        // positive. For tipo 'I' with two pairs, a value of -50 swaps both pairs.
                        lancto.valor = Math.abs(lancto.valor);
                    }

                    // Lookups run inside the loop after any swap, so a failure on the second 'I'
                    // pair leaves the first pair already posted in the caller's transaction.
                    int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
                    int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
                    }
                    if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
                    }

                    lancto.id_exercicio_ficha = id_exercicio;

                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    //end switch
    }

    /**
     * Posts one pair chosen by tipo 'N' or 'P' for lancto.valor. A negative value swaps the debit
     * and credit codes and is made positive, and that positive value stays in lancto.valor after
     * return.
     */
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        String[] debito_v, credito_v;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        switch (tipo) {
            case 'N': // NAO PROCESSADO

                debito_v = new String[]{"295120100"};
                credito_v = new String[]{"295120200"};
                break;

            case 'P': // PROCESSADO

                debito_v = new String[]{"295110100"};
                credito_v = new String[]{"295110200"};
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }

        for (int i = 0; i < credito_v.length; i++) {

            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else { //INVERTE DÉBITO/CREDITO
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                lancto.valor = lancto.valor * -1;
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts a caller-chosen code pair for lancto.valor exactly as signed, with no swap, and passes
     * mes to both ledger and journal so both land in the same period.
     */
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {

        int debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        int credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);

        if (debito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        }
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        }

        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);

    }

    /**
     * Chooses the pair by tipo 'C' or 'F' and posts the magnitude from a local copy, leaving
     * lancto.valor untouched; the sign only decides the direction. Example: -80 swaps the two
     * codes and posts 80, while 80 posts the codes as listed.
     */
    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        String[] debito_v, credito_v;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        switch (tipo) {
            case 'C': // CONCEDIDO
                debito_v = new String[]{"199620400"};
                credito_v = new String[]{"199620200"};
                break;

            case 'F': // RECEBIDO

                debito_v = new String[]{"199610300"};
                credito_v = new String[]{"199610100"};
                break;
            default:
                throw new RuntimeException("Tipo de quitação desconhecido: " + tipo);
        }

        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

        for (int i = 0; i < credito_v.length; i++) {

            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else { //INVERTE DÉBITO/CREDITO
                credito__ = debito_v[i];
                debito__ = credito_v[i];
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            // Set before posting so the journal's ID_EXERCICIO_FICHA equals id_exercicio.
            lancto.id_exercicio_ficha = id_exercicio;

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    /**
     * Same selection and magnitude handling as processarQuitacaoConvenio, with a debit code shared
     * by both tipos. Ledger and journal are written to month 13 regardless of lancto.data.
     */
    public static void processarEncerramentoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        String[] debito_v, credito_v;

        switch (tipo) {
            case 'C': // CONCEDIDO
                debito_v = new String[]{"299600000"};
                credito_v = new String[]{"199620400"};
                break;
            case 'F': // RECEBIDO
                debito_v = new String[]{"299600000"};
                credito_v = new String[]{"199610300"};
                break;
            default:
                throw new RuntimeException("Tipo de quitação desconhecido: " + tipo);
        }

        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

        for (int i = 0; i < credito_v.length; i++) {

            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else { //INVERTE DÉBITO/CREDITO
                credito__ = debito_v[i];
                debito__ = credito_v[i];
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            lancto.id_exercicio_ficha = id_exercicio;

            processarRazao(transacao, id_orgao, 13, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, 13, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto, 13);
        }
    }
    
    /**
     * Commits in finally, even on failure, with SQL errors only printed.
     */
    @Deprecated
    public static void processarTransferencia(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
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
     * Chooses the code pair by tipo and by whether tipo_evento is PTC or PCA, then adjusts
     * lancto.valor by state: 'A' posts the change from val_anterior, 'E' the negation, 'I' the
     * value as is. No swap follows, so a negative result lowers both ledger totals. Example: state
     * 'A' with valor 500 and val_anterior 350 posts 150 and leaves lancto.valor at 150.
     */
    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito, conta_credito;

        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA")) {

            switch (tipo) {
                case 'A': // AUMENTANDO
                    conta_debito = "193110332";
                    conta_credito = "293110310";
                    break;
                case 'E': // ESTORNANDO
                    conta_debito = "193110339";
                    conta_credito = "293110310";
                    break;
                case 'I': // INCLUINDO
                    conta_debito = "193110331";
                    conta_credito = "293110310";
                    break;

                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }

        } else {

            switch (tipo) {
                case 'A': // AUMENTANDO
                    conta_debito = "193110210";
                    conta_credito = "293110212";
                    break;
                case 'E': // ESTORNANDO
                    conta_debito = "193110210";
                    conta_credito = "293110219";
                    break;
                case 'I': // INCLUINDO
                    conta_debito = "193110210";
                    conta_credito = "293110211";
                    break;

                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }

        String[] debito_v = new String[]{conta_debito};
        String[] credito_v = new String[]{conta_credito};

        // Runs after the pair is chosen but before the lookups, so an unknown state throws with
        // lancto.valor unchanged, while a failed lookup leaves the adjusted value in place.
        switch (state) {
            case 'A':
                //AUMENTANDO
                lancto.valor = lancto.valor - val_anterior;
                break;
            case 'E': // previsao: estornada
                //ESTORNANDO
                lancto.valor = lancto.valor * -1;
                break;
            case 'I': // previsao: incluida
                //INCLUINDO
                break;

            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        for (int i = 0; i < credito_v.length; i++) {

            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);

        }
    }

    /**
     * Posts a manual bank movement between two fixed codes: a first character D in
     * previsao_especie debits 111120100 and credits 111110000, and R reverses them.
     * previsao_especie must be non-empty, and lancto.valor is posted as signed.
     */
    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito = "111120100";
        String conta_credito = "111110000";

        String[] debito_v, credito_v;
        switch (lancto.previsao_especie.charAt(0)) {
            case 'D': //despesa;
                debito_v = new String[]{conta_debito};
                credito_v = new String[]{conta_credito};
                break;
            case 'R': //reducao
                //ESTORNANDO
                debito_v = new String[]{conta_credito};
                credito_v = new String[]{conta_debito};
                break;

            default:
                throw new RuntimeException("Espécie desconhecida");
        }

        for (int i = 0; i < credito_v.length; i++) {

            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);

        }

    }

    /**
     * Processa saldo tipo exercício anterior.
     *
     * @param lancto Objeto que contém os dados do saldo de previsão.
     * @param state estado do saldo de previsão.
     */
    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto,
        double val_anterior, char state, int exercicio, String orgao) {
        // Posts an opening balance as three one-sided journal rows dated the first of January of
        // the exercise, in ledger month 1: the bank account's plan debited, the plan of 193290100
        // debited and the plan of 293200000 credited. Every call goes through the Acesso wrappers,
        // so each ledger and journal change commits in its own transaction and a later failure
        // keeps the earlier ones.
        int debito = 0;
        int credito = 0;
        int mes = 1;
        String[] debito_v = {"193290100"};
        String[] credito_v = {"293200000"};

        // State rule shared with processarPrevisaoTransferencia: 'A' posts valor minus
        // val_anterior, 'E' its negation and 'I' the value itself; e.g. 'E' with 40 posts -40,
        // lowering the balances.
        switch (state) {
            case 'A':
                lancto.valor -= val_anterior;
                break;

            case 'E':
                lancto.valor = lancto.valor * -1;
                break;

            case 'I':
                break;

            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        // lancto.conta is concatenated as a number, and the row must exist for this órgão and
        // exercise; otherwise the method throws before posting anything.
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO "
            + "\nWHERE ID_CONTA = " + lancto.conta
            + "\nAND ID_ORGAO = " + Util.quotarStr(orgao)
            + "\nAND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            throw new RuntimeException("Conta não existe.");
        }

        int id_regplano_conta = qry.getInt(1);

        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        // No LanctoEscriturar is passed, so the journal history is the mapaDiario text for TRS,
        // and the credit column is NULL because -1 is passed for credor.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);

        // Looked up only after the first side has been committed, so a missing plan for this code
        // leaves that earlier posting in place.
        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado.");
        }
        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/" + exercicio);

        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado.");
        }
        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/" + exercicio);
    }

    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto,
        char tipo, double val_anterior,
        char state, boolean receber,
        String previdencia, int exercicio,
        String orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v;
        String[] credito_v;

        if (receber) {
            if (previdencia.equals("N")) {
                debito_v = new String[]{"193110210"};
                credito_v = new String[]{"293110211"};
            } else {
                debito_v = new String[]{"193110410"};
                credito_v = new String[]{"293110411"};
            }
        } else {
            switch (tipo) {
                case 'R':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110339"};
                        credito_v = new String[]{"293110219"};
                    } else {
                        debito_v = new String[]{"193110539"};
                        credito_v = new String[]{"293110419"};
                    }

                    break;

                case 'I':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110331"};
                        credito_v = new String[]{"293110310"};
                    } else {
                        debito_v = new String[]{"193110531"};
                        credito_v = new String[]{"293110510"};
                    }

                    break;

                case 'A':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110332"};
                        credito_v = new String[]{"293110212"};
                    } else {
                        debito_v = new String[]{"193110532"};
                        credito_v = new String[]{"293110412"};
                    }

                    break;

                default:
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }

        switch (state) {
            case 'A':
                lancto.valor -= val_anterior;
                break;

            case 'E':
                lancto.valor = lancto.valor * -1;
                break;

            case 'I':
                break;

            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        for (int i = 0; i < credito_v.length; i++) {
            int debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            int credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);
            if (debito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + credito_v[i]);
            }

            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);

            // Called without a LanctoEscriturar, so the journal history is the mapaDiario text for
            // lancto.tipo, e.g. PTC gives PREVISÃO DE TRANSFERÊNCIA A TRANSFERIR, or ENCERRAMENTO
            // for an unmapped code.
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto,
                lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * Makes sure CONTABIL_CAIXA has a row for this órgão, exercise and date. When the count is 0
     * it inserts one with ID_CAIXA 0 and FECHADO 'S', and a failed insert throws with the last
     * Acesso message. Returns true once the row exists or has been inserted.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio) {
        int qtde = 0;
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = "
            + id_exercicio + " AND ID_ORGAO = "
            + Util.quotarStr(id_orgao) + " AND DATA = "
            + Util.parseSqlDate(data);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            qtde = qry.getInt(1);
        }
        
        if (qtde == 0) {
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)" +
                "VALUES (0," + id_exercicio + ", "
                + Util.quotarStr(id_orgao) + ", "
                + Util.parseSqlDate(data) + ", 'S')";
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. "
                    + acesso.getUltimaMensagem());
            }
            return true;
        }
        
        return true;
    }

    /**
     * Recomputes the cash row in a fresh transaction and commits in finally with no rollback; the
     * checked Exception from a missing row or a failed update still propagates.
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio) throws Exception {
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
     * Recomputes one day's CONTABIL_CAIXA row. It reads the stored values, refreshes the column
     * group selected by tipo from sums over receipts or payments, and refreshes deposits or
     * withdrawals from bank movements. It always refreshes both interbank totals, takes the
     * previous balances from the latest earlier day, and writes everything back; the update must
     * touch exactly one row. An SQL SUM over no rows gives NULL, which getDouble reads as 0.
     */
    public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio) throws Exception {
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();
            id_orgao = Util.quotarStr(id_orgao);
            // After quoting, charAt(1) is the first letter of the code, and the equality tests
            // compare against quoted literals such as "'REO'".
            tipo = Util.quotarStr(tipo);

            String data_ = Util.parseSqlDate(data);
            String where = " WHERE DATA = " + data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio;

            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n"
                + "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n"
                + "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;

            // The current row is read first so that any column not refreshed for this tipo is
            // written back with its stored value.
            ResultSet qry = stmt.executeQuery(sql);
            String val_cx = null;

            // A day without a row throws a checked Exception; escriturarTransferencia_inserir
            // calls isCaixaAberto first so that the row exists.
            if (!qry.next()) {
                throw new Exception("Caixa não encontrado.");
            }

            double vl_receita = qry.getDouble(1);
            double vl_receita_extra = qry.getDouble(2);
            double vl_deposito = qry.getDouble(3);
            double vl_retirada = qry.getDouble(4);
            double vl_anula_receita = qry.getDouble(5);
            double vl_anula_pagto = qry.getDouble(6);
            double vl_pagto_extra = qry.getDouble(7);
            double vl_pagto = qry.getDouble(8);
            // Columns 9 and 10 are not read because both interbank totals are recomputed further
            // down.
            double vl_saldo_anterior = qry.getDouble(11);
            double vl_saldo_atual = qry.getDouble(12);
            double vl_banco_anterior = qry.getDouble(13);

            double vl_pagto_resto = 0;
            qry.close();

            // First letter R: REO sums REO receipts into VL_RECEITA, REE sums REE receipts into
            // VL_RECEITA_EXTRA, and ROA or REA sum both annulment types into VL_ANULA_RECEITA
            // negated, e.g. rows of -30 and -10 give 40. Other R codes leave val_cx null.
            if (tipo.charAt(1) == 'R') {
                sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA ";
                if (tipo.equals("'REO'")) {
                    sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_receita = qry.getDouble(1);
                    val_cx = "VL_RECEITA = " + vl_receita;
                    qry.close();

                } else if (!tipo.equals("'ROA'") && !tipo.equals("'REA'")) {
                    if (tipo.equals("'REE'")) {
                        sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

                        qry = stmt.executeQuery(sql);
                        qry.next();

                        vl_receita_extra = qry.getDouble(1);
                        val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;
                        qry.close();
                    }
                } else {
                    sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_anula_receita = qry.getDouble(1) * -1;
                    val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;
                    qry.close();
                }

            } else if (tipo.charAt(1) == 'P') {
                // First letter P: PGO sums non-annulment payments of EMO and SEO empenhos into
                // VL_PAGTO; POA, PEA and PRA sum annulments over six empenho types into
                // VL_ANULA_PAGTO negated; PGE and PGR sum non-annulment payments of EME, EMR, SER
                // and SEE into VL_PAGTO_EXTRA. Other P codes leave val_cx null.
                sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO ";

                if (tipo.equals("'PGO'")) {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = "
                        + id_exercicio + " AND P.DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_pagto = qry.getDouble(1);
                    val_cx = "VL_PAGTO = " + vl_pagto;
                    qry.close();
                } else if (!tipo.equals("'PGE'") && !tipo.equals("'PGR'")) {
                    if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'")) {
                        sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO')"
                            + " AND P.ANULACAO = 'S'"
                            + " AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio
                            + " AND P.DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        vl_anula_pagto = qry.getDouble(1) * -1;
                        val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                        qry.close();
                    }
                } else {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE')"
                        + " AND P.ANULACAO = 'N'"
                        + " AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio
                        + " AND P.DATA = " + data_;

                    qry = stmt.executeQuery(sql);

                    qry.next();

                    vl_pagto_extra = qry.getDouble(1);
                    val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                    qry.close();
                }
            }
            // When no group was chosen, the SET starts with the stored VL_RECEITA, which rewrites
            // it unchanged and keeps the comma-separated list well formed.
            if (val_cx == null)
                val_cx = "VL_RECEITA = " + vl_receita;
            // REO, REE, POA and PEA recompute VL_DEPOSITO from 'D' movements; PGO, PGE, PGR, ROA
            // and REA recompute VL_RETIRADA from 'R' movements; other codes keep both as stored.
            // Both sums only count movements with TRANSF_ANTERIOR 'N' on accounts with CAIXA 'N'.
            if (!tipo.equals("'REO'") && !tipo.equals("'REE'") && !tipo.equals("'POA'") && !tipo.equals("'PEA'")) {
                if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                    sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = "
                        + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_retirada = qry.getDouble(1);
                    val_cx = val_cx + ", VL_RETIRADA = " + vl_retirada;
                    qry.close();
                }
            } else {
                sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                    + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = "
                    + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

                qry = stmt.executeQuery(sql);
                qry.next();

                vl_deposito = qry.getDouble(1);
                val_cx = val_cx + ", VL_DEPOSITO = " + vl_deposito;
                qry.close();
            }

            // Transfers leaving this órgão for another one count as passive, and transfers
            // arriving from another órgão count as active; transfers whose origin and destination
            // are the same órgão count in neither.
            sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                + "WHERE M.ID_ORIGEM = " + id_orgao
                + " AND M.ID_DESTINO <> " + id_orgao
                + "\nAND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

            qry = stmt.executeQuery(sql);
            qry.next();

            double vl_passiva = qry.getDouble(1);
            val_cx = val_cx + ", VL_INTER_PASSIVA = " + vl_passiva;
            qry.close();

            sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                + "WHERE M.ID_DESTINO = " + id_orgao
                + " AND M.ID_ORIGEM <> " + id_orgao
                + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

            qry = stmt.executeQuery(sql);
            qry.next();

            double vl_ativa = qry.getDouble(1);
            val_cx = val_cx + ", VL_INTER_ATIVA = " + vl_ativa;
            qry.close();

            // Previous balances come from the latest earlier CONTABIL_CAIXA row of the same
            // exercise; when there is none, the stored SALDO_ANTERIOR and SALDO_BANCO_ANTERIOR are
            // kept.
            sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < " + data_
                + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = "
                + id_exercicio + " ORDER BY DATA DESC";

            qry = stmt.executeQuery(sql);
            if (qry.next()) {
                vl_saldo_anterior = qry.getDouble(1);
                vl_banco_anterior = qry.getDouble(2);
            }

            // Example: previous balance 1000, receipts 300, withdrawals 50, payments 200, deposits
            // 100 and all else 0 give 1000 + 300 + 50 - (200 + 100) = 1050. Withdrawals and
            // payment annulments add to cash, while deposits and receipt annulments subtract.
            vl_saldo_atual = vl_saldo_anterior
                + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa
                - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);

            Date d = Util.parseBrStrToDate(data);
            // The earliest cash date of the exercise decides whether this is the first day; the
            // comparison uses getTime, so both Date values must represent the same instant.
            sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO"
                + " = " + id_exercicio
                + " AND ID_ORGAO = " + id_orgao;

            qry = stmt.executeQuery(sql);
            qry.next();

            Date d1 = Util.extrairDate(qry.getDate(1));
            qry.close();

            double vl_saldo_banco = 0;

            // No primeiro caixa do exercício, os saldos vêm das transferências do exercício anterior
            if (d1.getTime() == d.getTime()) {
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
                    + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA"
                    + "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio
                    + " AND M.ID_ORGAO = " + id_orgao + " AND " + "C.CAIXA = 'N'";

                qry = stmt.executeQuery(sql);
                qry.next();

                vl_saldo_banco = qry.getDouble(1);
                qry.close();

                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
                    + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA"
                    + "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio
                    + " AND M.ID_ORGAO = " + id_orgao + " AND " + "C.CAIXA = 'S'";

                qry = stmt.executeQuery(sql);
                qry.next();

                // On the first day SALDO_ATUAL becomes the sum of TRANSF_ANTERIOR 'S' movements on
                // accounts with CAIXA 'S', replacing the formula result, and both previous
                // balances are set to 0.
                vl_saldo_atual = qry.getDouble(1);
                vl_saldo_anterior = 0;
                vl_banco_anterior = 0;
                qry.close();
            }

            // Bank balance = first-day sum of TRANSF_ANTERIOR 'S' movements on non-cash accounts
            // (0 on other days) + previous bank balance + deposits - withdrawals; e.g. previous
            // 5000, deposits 100 and withdrawals 50 give 5050.
            vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;

            val_cx = val_cx + ", SALDO_ATUAL = " + vl_saldo_atual
                + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior
                + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;

            // Reuses the WHERE built at the start, so the row read and the row written are the
            // same; any update count other than one throws.
            sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;

            if (stmt.executeUpdate(sql) != 1) {
                throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

	
	/**
	 * Dados de um lançamento a escriturar.
	 */
	public static class LanctoEscriturar 
	{
		/**
		 * Contract id; concomitanteContrato returns without posting when it is null or empty, and
		 * processarDiario writes it to ID_CONTRATO.
		 */
		public String id_contrato;
		/**
		 * Selects CONTABIL_EVENTO rows by ID_FICHA in escriturarVariacao.
		 */
		public int id_ficha_variacao;
		public String id_orgao_conta;
		
		/**
		 * Date text; escrituracao compares it with "01/01/" plus id_exercicio, so it is written
		 * day first, and the methods here parse it with Util.parseBrStrToDate or
		 * Util.parseSqlDate.
		 */
		public String data;
		public String id_orgao;
		public int mes;
		public int id_exercicio;
		/**
		 * -1 means no bank account: escrituracao then skips the CONTABIL_CONTA_PLANO lookup and
		 * leaves the bank plan id at 0.
		 */
		public int id_conta = -1;
		/**
		 * processarDiario prefers a non-blank value over the mapaDiario text; concomitante and
		 * adiantamentoGasto overwrite it, and the new text then applies to the later journal rows
		 * of the same entry.
		 */
		public String historico;
		public String historico_banco;
		/**
		 * Three-letter event code written as the journal TIPO. escrituracao reads its first letter
		 * (R, P or L) to pick the fill-in account, and a third letter 'A' reverses debit and
		 * credit in the direction tests.
		 */
		public String tipo_evento;
		/**
		 * Event type matched against CONTABIL_EVENTO.TIPO_EVENTO in escrituracao and
		 * escriturarEmpenho; escriturarTransferencia instead parses it as an integer from 1 to 6.
		 */
		public String evento;
		public int id_lancto;
		public int id_ficha;
		/**
		 * Signed amount. Many routines overwrite it in place, negating it, replacing it with a
		 * difference or taking its magnitude, so its value after a call can differ from the one
		 * passed in.
		 */
		public double valor;
		public String nguia;
		public int id_regplano;
		/**
		 * Compared with "S" in escriturarTransferencia to force event TRR, and with "N" in the
		 * payment methods, where any other value also subtracts the retention from the reversed
		 * amount.
		 */
		public String reforco = "N";
		public String adiantamento = "N";
		/**
		 * In the EDUCAÇÃO pass of escriturarTransferencia, any value other than null, empty or N
		 * swaps the debit and credit of each event item.
		 */
		public String consorcio = "N";
		/**
		 * concomitante compares it with "F" to add the COC event type for convênio expense
		 * payments.
		 */
		public String convenio = "N";
		/**
		 * Carries different value sets depending on the caller: concomitante checks for "S" to
		 * select INC events, while escriturarTransferencia compares it with "DEVOLUÇÃO" and
		 * "EDUCAÇÃO".
		 */
		public String incorporar = "N";
		/**
		 * Plan account id used as the fill-in side when an event item has 0 there, in escrituracao
		 * (L events and items with both sides 0) and in escriturarVariacao; concomitante also
		 * compares it with 5 and 25.
		 */
		public int aplicacao_liquidacao;
		/**
		 * Matched against CONTABIL_EVENTO.ID_CREDITO in escriturarCredito; the journal's
		 * ID_CREDITO column takes id_credito_id instead.
		 */
		public int id_credito;
		public int id_ocorrencia;
		/**
		 * Bank account ids written as ID_CONTA on the destination and origin movements by the
		 * transfer methods.
		 */
		public int id_conta_destino;
		public int id_conta_origem;
		/**
		 * Fill-in plan ids in escriturarTransferencia: a 0 debit in an event item takes
		 * id_plano_destino, and a 0 credit takes id_plano_origem.
		 */
		public int id_plano_destino;
		public int id_plano_origem;
		/**
		 * Órgão codes of the two transfer ends. escriturarTransferencia compares their first two
		 * characters with each other and with id_orgao, and the movement methods write them as
		 * ID_ORGAO.
		 */
		public String id_destino;
		public String id_origem;
		/**
		 * Retained amount; escrituracao posts it through escriturarRetencao and subtracts it from
		 * payment values, and the payment methods subtract it from the bank movement.
		 */
		public double vl_retencao;
		public String documento;
		public int id_regempenho;
		public String id_recurso;
		public int id_fornecedor;
		public String id_aplicacao;
		public int id_detalhe;
		public String dt_liquidacao;
		public String id_receita;
		public String id_despesa;
		/**
		 * Written to ID_EXERCICIO_FICHA; escrituracao compares it with the previous exercise when
		 * splitting opening balances.
		 */
		public int id_exercicio_ficha;
		public String previsao_especie;
		/**
		 * Revenue code whose leading characters steer concomitante and escrituracao (9, 92, 95,
		 * 176, 247, 1325); those tests read it through substring, so it must be non-null wherever
		 * they are reached.
		 */
		public String id_receita_contabilizar;
		public String id_rubrica;
		public String id_convenio;
		/**
		 * Written to the journal's ID_CREDITO column through Util.parseSqlInt.
		 */
		public int id_credito_id;
		/**
		 * Written to DT_PREVISAO through Util.parseSqlDate.
		 */
		public Date dt_previsao;
		public boolean vinculoConvenio;
		/**
		 * Lets concomitanteContrato map expense codes with 92 or 32 at indexes 4 and 5 to the CTB
		 * event.
		 */
		public boolean material;
		/**
		 * Written to TRANSFERE on retention receipt rows; the payment methods overwrite it per
		 * row, with N for extra fichas, so after return it holds the last row's value.
		 */
		public String tag;
	}
	
	/**
	 * Realiza a escrituração contábil numa transação nova.
	 */
	public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception 
	{
	    Connection trans = acesso.novaTransacao();
	
	    try {
	        escrituracao(trans, lancto, remover);
	    } catch (Exception e) {
			try { trans.rollback(); } catch ( SQLException ex ) { ex.printStackTrace(); }
			throw e;
	    } finally {
			// When escrituracao throws, the transaction is rolled back first, so the commit keeps
			// nothing from the failed posting; commit and close errors are only printed, and the
			// original exception still propagates.
			try { trans.commit(); } catch ( SQLException ex ) { ex.printStackTrace(); }
			try { trans.close(); } catch ( SQLException ex ) { ex.printStackTrace(); }	        
	    }
	
	}
	
	/**
	 * Realiza a escrituração contábil.
	 */
	public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception 
	{
		// Posts one entry from the items of its configured event. It finds the bank plan account
		// when id_conta is set, loads the items for exercise, id_regplano and evento, and runs
		// concomitante before the first item. Each item's debit and credit are then posted with
		// the magnitude of lancto.valor, and finding no item at all throws.
		Statement stmt = null;
		int id_debito=0, id_credito=0, id_regplano_conta=0;
	    int mes = 0;

		// mes stays 0 on the first of January of the exercise, so opening postings go to ledger
		// month 0, while processarDiario, called without mes, stores journal month 1.
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		try 
		{
			stmt = transacao.createStatement();
			
			// A missing CONTABIL_CONTA_PLANO row throws with the event, entry and account numbers;
			// the id found is the fill-in side for R and P events.
			if (lancto.id_conta != -1) {
				// Busca o plano de contas da conta bancária
				String sql = 
				"SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
				"WHERE ID_CONTA = " + lancto.id_conta + "\n" +
				"AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
				"AND ID_EXERCICIO = " + lancto.id_exercicio;				
			    ResultSet qry = stmt.executeQuery(sql);

			    if (!qry.next()) 
			    	throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				id_regplano_conta = qry.getInt(1);
			}
		
			// Busca os itens do evento contábil
			String sql = 
			"SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
			"FROM CONTABIL_EVENTO E \n" + 
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
			"and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
			"and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
	
			// The items are read through stmt while concomitante, escriturarRetencao and the
			// postings run their own statements on the same connection.
			ResultSet qry = stmt.executeQuery(sql);
			
			double valor = 0;
			// vl_lancto is fixed before the loop, and valor is reset for each item to its
			// magnitude, e.g. -120 gives 120 for every item; the direction is decided by the sign
			// tests below.
			double vl_lancto = lancto.valor;
			int i = 0;
			// Saved so the resource check further down can put the two codes back after an earlier
			// item replaced their first character with 0.
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;		
		    while (qry.next()) 
			{
				valor = (lancto.valor >= 0 ? vl_lancto : vl_lancto*-1);
				
	            int id_evento = qry.getInt(3);
				int id_conta = 0;
			    
			    // R and P events fill a zero side with the bank plan id and default id_receita to
			    // 0, and L events use aplicacao_liquidacao. Other events keep 0, so an item with a
			    // zero side then ends in the not-found exception.
			    if(lancto.tipo_evento.charAt(0)=='R' || lancto.tipo_evento.charAt(0)=='P'){
			    	id_conta = id_regplano_conta;
			    	if (lancto.id_receita ==null)lancto.id_receita = "0";
			    }else if (lancto.tipo_evento.charAt(0)=='L') {
			    	id_conta = lancto.aplicacao_liquidacao;
			    }
			    
				// Auxiliary events from concomitante are posted once per entry, before the first
				// item; i only grows after a posting succeeds.
				if (i==0) concomitante(transacao, lancto, remover);
			    
				// Items with both sides 0 post the retention first when there is one, reduce a
				// payment by it, and post aplicacao_liquidacao against the fill-in account.
				// Example: PGO 1000 with retention 100 posts 100 through escriturarRetencao, then
				// 900 debiting aplicacao_liquidacao and crediting the bank plan.
				if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {
					if (lancto.vl_retencao > 0) escriturarRetencao(transacao, lancto, lancto.aplicacao_liquidacao, mes);
					if(lancto.tipo_evento.charAt(0)=='P'&& lancto.vl_retencao > 0) valor = valor - lancto.vl_retencao;
				    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) { id_debito=lancto.aplicacao_liquidacao; id_credito=id_conta; } else { id_debito=id_conta; id_credito=lancto.aplicacao_liquidacao; }
				} else if (qry.getInt(1) == 0) { 
					id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(2) );
					id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : id_conta);
				} else if (qry.getInt(2) == 0) {
					if (lancto.tipo_evento.equals("REO") && lancto.valor < 0){
			    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta );
			    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1));
			    	} else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
			    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta );
			    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1));
			    	} else {
			    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : id_conta );
			    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(1));
			    	}
					// Non-negative non-'A' payments post the retention against the item's debit
					// account and lower the value by vl_retencao, e.g. 1000 with 150 retained
					// posts 850.
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0)=='P' && lancto.valor >= 0 ) { 
						escriturarRetencao(transacao, lancto, qry.getInt(1), mes); 
						valor = valor - lancto.vl_retencao;
					}
				} else {
					// Both sides set: REO at or below zero is reversed unless the revenue code
					// starts with 9, positive REO with such a code is reversed, and ABE follows
					// its own rules below. Everything else debits the item's debit account for a
					// non-negative non-'A' entry and reverses otherwise.
					if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0){
			    		id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")? qry.getInt(1) : qry.getInt(2) );
			    		id_credito= (lancto.id_receita_contabilizar.substring(0, 1).equals("9")? qry.getInt(2) : qry.getInt(1));
			    	} else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
			    		id_debito = qry.getInt(2);
			    		id_credito= qry.getInt(1);
			    	} else if (lancto.tipo_evento.equals("ABE")){
			    		// From 2011 on, the plan code of the item's debit account is checked. With
			    		// history RESTOS, 195110000 and 195120000 take their credit from fixed
			    		// codes when the ficha belongs to the previous exercise, and 195110000
			    		// also does so when documento is 212160203. historico and documento must
			    		// be non-null on these paths.
			    		if(lancto.id_exercicio >= 2011){
			    			
			    			String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
							if (conta_plano.equals("195110000") && lancto.historico.equals("RESTOS")){
								int exercicio_anterior = lancto.id_exercicio-1;
								if(lancto.id_exercicio_ficha == exercicio_anterior){
									int conta_credora = Funcao.getIdPlanoConta(transacao, "295110100", lancto.id_exercicio);
									id_debito = qry.getInt(1);
									id_credito = conta_credora;
								}else if(lancto.documento.equals("212160203")){
									int conta_credora = Funcao.getIdPlanoConta(transacao, "295120200", lancto.id_exercicio);
									id_debito = qry.getInt(1);
									id_credito = conta_credora;
								}else{
						    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2) );
						    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
								}
							} else if (conta_plano.equals("195120000") && lancto.historico.equals("RESTOS")){
								int exercicio_anterior = lancto.id_exercicio-1;
								if(lancto.id_exercicio_ficha == exercicio_anterior){
									int conta_credora = Funcao.getIdPlanoConta(transacao, "295120100", lancto.id_exercicio);
									id_debito = qry.getInt(1);
									id_credito = conta_credora;
								}else{
						    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2) );
						    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
								}
							} else if (lancto.tipo_evento.equals("ABE")) {
								if (vl_lancto < 0) {
									id_debito = qry.getInt(2);
									id_credito = qry.getInt(1);
								} else {
									id_debito = qry.getInt(1);
									id_credito = qry.getInt(2);
								}
							} else {
					    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2) );
					    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
							}
			    		}else{
				    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2) );
				    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
			    		}
			    	} else {
			    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2) );
			    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
			    	}
				}
				// A side still 0 here throws; retornaErro adds empenho details for the
				// empenho-related codes and an empty text otherwise.
				if (id_debito == 0 ) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				if (id_credito == 0 ) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho,lancto.tipo_evento));
	
				// The plan codes decide how the resource fields are written: for the four codes
				// tested the saved values are restored; otherwise a non-empty id_recurso and
				// id_aplicacao get 0 as first character, e.g. 910000000 becomes 010000000.
				// id_aplicacao must then be non-null.
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

				if ( (conta_debito.equals("193290100") || conta_credito.equals("193290100") || conta_debito.equals("193290200") || conta_credito.equals("193290200") ) && (lancto.id_recurso != null && !lancto.id_recurso.equals("") ) ) {
					//Mantem o ID_recurso/ID_aplicacao original
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				}else if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
			    	lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
			    	lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
				}

				// Debit ledger, credit ledger, then journal; on failure the event id is printed
				// and the exception rethrown so the transaction owner can roll back.
				try {
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);	
					i++;
				}
				catch (RuntimeException e) {
					System.out.println("EVENTO: " + id_evento);
					throw e;
				}
			}
					
			// Zero items means no event is configured for this exercise, plan and type; the method
			// throws, and concomitante has not run because it is only reached inside the loop.
			if(i==0) throw new RuntimeException("Não foi encontrado evento para o Laçamento " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
	
		} finally {
	
			// Closing the statement also closes its open result sets, as JDBC specifies.
			if (stmt != null) stmt.close();
			
		}
	}
	
	public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception 
	{
		// Builds a description for error messages: the empenho number with its element for the
		// empenho codes, or with the extra ficha and plan for the extra codes. It is empty for
		// other codes or when no row is found, and on SQL errors the trace is printed and the text
		// built so far is returned.
		String out = "";
		
		Statement stmt = null;
		
		try 
		{
			stmt = transacao.createStatement();
		    
			if (tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO") || tipo.equals("LOA") || tipo.equals("PGO") || tipo.equals("POA") || tipo.equals("EMR") || tipo.equals("PGR") || tipo.equals("LRP") || tipo.equals("LRA")) 
			{
		    	String sql = 
		    		"SELECT E.ID_EMPENHO, D.ID_DESPESA\n" + 
		    		"FROM CONTABIL_EMPENHO E\n" + 			
		    		"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" + 			
		    		"WHERE ID_REGEMPENHO = " + id_regempenho;
		    	
			    ResultSet qry = stmt.executeQuery(sql);
			    
			    if (qry.next()) 
			    	out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: " + qry.getString("ID_DESPESA");
			    
			} 
			else if (tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA"))
		    {
		    	String sql = 
		    		"SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n" +  
		    		"FROM CONTABIL_EMPENHO E\n" +
		    		"INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" + 
		    		"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n" + 
		    		"WHERE ID_REGEMPENHO = " + id_regempenho;

			    ResultSet qry = stmt.executeQuery(sql);
			    
			    if (qry.next())
			    	out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA") + " CONTA : " + qry.getString("ID_PLANO");
		    }
		    
		} catch ( SQLException ex ) {
			
			ex.printStackTrace();
			
		} finally {
			
			if(stmt != null) stmt.close();
			
		}
	
		return out;
		
	}
	
	/**
	 * Escritura o valor retido do lançamento.
	 */
	public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int id_debito, int mes) throws Exception 
	{
	    
		// Non-'A' entries with a positive retention debit the given account and credit the plan of
		// 111110000; otherwise the given account is credited and that plan debited.
		int id_credito = 0;

		if (lancto.tipo_evento.charAt(2) != 'A' ) { 
			if (lancto.vl_retencao > 0){ 
				id_credito = Funcao.getIdPlanoConta(transacao, "111110000", lancto.id_exercicio); 
			} else { 				
				id_credito = id_debito; 
				id_debito = Funcao.getIdPlanoConta(transacao, "111110000", lancto.id_exercicio); 
			} 
		} else { 
			id_credito = id_debito; 
			id_debito = Funcao.getIdPlanoConta(transacao, "111110000", lancto.id_exercicio); 
		}

	    // From 2012 on, the resource fields are replaced for this posting by fixed codes chosen
	    // from the first characters of id_aplicacao: 04 gives 041100000 and 040000000, other 0
	    // prefixes give 011100000 and 010000000, 94 gives 941100000 and 940000000, and other
	    // prefixes give 911100000 and 910000000.
	    String id_apl = lancto.id_aplicacao;
	    String id_rec = lancto.id_recurso;
	    if (lancto.id_exercicio >= 2012 ) {
	    	if (lancto.id_aplicacao != null){
	    		if (lancto.id_aplicacao.substring(0,1).equals("0")) {
	    			if (lancto.id_aplicacao.substring(0,2).equals("04")) {
		    			lancto.id_aplicacao = "041100000";
		    			lancto.id_recurso = "040000000";
	    			} else {
		    			lancto.id_aplicacao = "011100000";
		    			lancto.id_recurso = "010000000";
	    			}
	    		} else {
	    			if (lancto.id_aplicacao.substring(0,2).equals("94")) {
		    			lancto.id_aplicacao = "941100000";
		    			lancto.id_recurso = "940000000";
	    			} else {
		    			lancto.id_aplicacao = "911100000";
		    			lancto.id_recurso = "910000000";
	    			}
	    		}
	    	} else {
    			// This branch runs only when id_aplicacao is null, so the "01" pair is used.
    			if (lancto.id_aplicacao != null && lancto.id_aplicacao.substring(0,2).equals("04")) {
	    			lancto.id_aplicacao = "041100000";
	    			lancto.id_recurso = "040000000";
    			} else {
	    			lancto.id_aplicacao = "011100000";
	    			lancto.id_recurso = "010000000";
    			}
	    	}
	    }

		// Ledger and journal use vl_retencao; the journal type is RET, whose map text is the
		// fallback history.
		processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
		processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
		processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
	    // Putting the saved codes back means the caller's posting continues with the resource
	    // fields it had before the retention.
	    lancto.id_aplicacao = id_apl;
	    lancto.id_recurso = id_rec;

	}

	public static void concomitanteContrato(Connection transacao,
			LanctoEscriturar lancto, boolean remover) throws Exception {
		// Posts the contract control event chosen from id_despesa for the payment codes passed by
		// concomitante; returns without posting when id_despesa or id_contrato is missing.
		Statement stmt = null;
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;

		if (lancto.id_despesa == null)
			return;

		if (lancto.id_contrato == null || lancto.id_contrato.length() == 0)
			return;

		try {

			stmt = transacao.createStatement();

			// The first match wins: exact codes and six-character prefixes map to CTS, CTA, CSS,
			// CTE, CTP or CTV. Characters at indexes 4 and 5 equal to 30 or 52 then give CTB, as
			// do 92 or 32 with material set, and anything else gives CTS. Example: 33903001 has 30
			// there and maps to CTB. id_despesa needs at least six characters once the exact
			// checks fail.
			if (lancto.id_despesa.equals("211199900"))
				where = " where E.TIPO_EVENTO = 'CTS'";
			else if (lancto.id_despesa.equals("33903610")
					|| lancto.id_despesa.equals("33903615")
					|| lancto.id_despesa.equals("33903616")
					|| lancto.id_despesa.equals("33903912")
					|| lancto.id_despesa.equals("33913912")
					|| lancto.id_despesa.equals("33903914")
					|| lancto.id_despesa.equals("33913914")
					|| lancto.id_despesa.substring(0, 6).equals("339037")
					|| lancto.id_despesa.substring(0, 6).equals("339137")
					|| lancto.id_despesa.equals("33903910")
					|| lancto.id_despesa.equals("33913910"))
				where = " where E.TIPO_EVENTO = 'CTA'";
			else if (lancto.id_despesa.equals("33903969")
					|| lancto.id_despesa.equals("33913969"))
				where = " where E.TIPO_EVENTO = 'CSS'";
			else if (lancto.id_despesa.substring(0, 6).equals("459066")
					|| lancto.id_despesa.substring(0, 6).equals("459166"))
				where = " where E.TIPO_EVENTO = 'CTE'";
			else if (lancto.id_despesa.substring(0, 6).equals("469071")
					|| lancto.id_despesa.substring(0, 6).equals("469073"))
				where = " where E.TIPO_EVENTO = 'CTP'";
			else if (lancto.id_despesa.substring(0, 6).equals("335043")
					|| lancto.id_despesa.substring(0, 6).equals("445052")
					|| lancto.id_despesa.substring(0, 6).equals("445042")
					|| lancto.id_despesa.substring(0, 6).equals("445042")
					|| lancto.id_despesa.substring(0, 6).equals("335041")
					|| lancto.id_despesa.substring(0, 6).equals("445051"))
				where = " where E.TIPO_EVENTO = 'CTV'";
			else if (lancto.id_despesa.substring(0, 6).equals("339031")
					|| lancto.id_despesa.substring(4, 6).equals("30")
					|| lancto.id_despesa.substring(4, 6).equals("52"))
				where = " where E.TIPO_EVENTO = 'CTB'";
			else if (lancto.material
					&& (lancto.id_despesa.substring(4, 6).equals("92") || lancto.id_despesa
							.substring(4, 6).equals("32")))
				where = " where E.TIPO_EVENTO = 'CTB'";
			else
				where = " where E.TIPO_EVENTO = 'CTS'";

			if (where != null) {
				String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
						+ "FROM CONTABIL_EVENTO E \n"
						+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
						+ where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

				ResultSet qry = stmt.executeQuery(sql);

				double valor = 0.00;
				int id_credito;
				int id_debito;

				// id_conta stays 0 in this method, so an item with a zero side always ends in the
				// not-found exception below.
				while (qry.next()) {

					// Without remover the magnitude is posted; with remover the signed value is
					// posted, so a negated amount lowers the balances.
					if (remover == false)
						valor = (vl_concomitante >= 0) ? vl_concomitante
								: (vl_concomitante * -1);
					else
						valor = vl_concomitante;

					// Direction: a non-'A' code with a non-negative amount debits the item's debit
					// account and credits its credit account; otherwise the two swap.
					if (qry.getInt(1) == 0) {
						id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
								: qry.getInt(2);
						id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
								.getInt(2) : id_conta;
					} else if (qry.getInt(2) == 0) {
						id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
								.getInt(1) : id_conta;
						id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
								: qry.getInt(1);
					} else {
						id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
								.getInt(1) : qry.getInt(2);
						id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
								.getInt(2) : qry.getInt(1);
					}

					if (id_debito == 0)
						throw new RuntimeException(
								"Plano de contas do débito não encontrado: "
										+ id_debito + ". Lançamento: "
										+ lancto.id_lancto);
					if (id_credito == 0)
						throw new RuntimeException(
								"Plano de contas do crédito não encontrado: "
										+ id_credito + ". Lançamento: "
										+ lancto.id_lancto);

					// The 0 prefix written here stays on lancto, so escrituracao's later items see
					// the changed codes unless it restores them.
					if (lancto.id_recurso != null
							&& !lancto.id_recurso.equals("")) {
						lancto.id_recurso = "0"
								+ lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0"
								+ lancto.id_aplicacao.substring(1);
					}

					processarRazao(transacao, lancto.id_orgao, mes,
							lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes,
							lancto.id_exercicio, id_credito, true, valor);

					// The journal type is the lancto's own code, not the contract event.
					processarDiario(transacao, lancto.id_orgao,
							lancto.id_exercicio, lancto.id_lancto, tipo_evento,
							id_credito, id_debito, valor, lancto.data, lancto);

				}
			}

		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	public static void concomitante(Connection transacao,
			LanctoEscriturar lancto, boolean remover) throws Exception {
		// Posts auxiliary control events for an entry. Payment codes first go through
		// concomitanteContrato. Then one event filter is chosen from the first matching rule, a
		// convênio-expense filter may be appended, and each matching item is posted. Some rules
		// change lancto.historico, the posted type label or the sign of the amount.
		Statement stmt = null;
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String despesa = (lancto.id_despesa == null ? "" : lancto.id_despesa);
		String receita = (lancto.id_receita == null ? "" : lancto.id_receita);
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;

		try {
			// CONTABILIZA CONTRATO
			if (lancto.tipo_evento.equals("PGR")
					|| lancto.tipo_evento.equals("PRA")
					|| lancto.tipo_evento.equals("PGE")
					|| lancto.tipo_evento.equals("PEA")
					|| lancto.tipo_evento.equals("PGO")
					|| lancto.tipo_evento.equals("POA"))
				concomitanteContrato(transacao, lancto, remover);

			stmt = transacao.createStatement();

			// COV rules apply to expenses starting 335041, or with 42 or 43 at indexes 4 and 5, on
			// payment codes. PGO and POA use COV alone, while PGR and PRA add PRP for rubrica
			// 212160201 and PRN otherwise, so id_rubrica must be non-null on that path.
			if (lancto.id_despesa != null
					&& (lancto.id_despesa.substring(0, 6).equals("335041")
							|| lancto.id_despesa.substring(4, 6).equals("42") || lancto.id_despesa
							.substring(4, 6).equals("43"))
					&& (lancto.tipo_evento.equals("PGR")
							|| lancto.tipo_evento.equals("PRA")
							|| lancto.tipo_evento.equals("PGO") || lancto.tipo_evento
								.equals("POA"))) {
				if (!lancto.tipo_evento.equals("PGR")
						&& !lancto.tipo_evento.equals("PRA"))
					where = " where E.TIPO_EVENTO = 'COV'";
				else if (lancto.id_rubrica.equals("212160201"))
					where = " where E.TIPO_EVENTO in ('COV', 'PRP')";
				else
					where = " where E.TIPO_EVENTO in ('COV', 'PRN')";
			} else if (lancto.vinculoConvenio == true
					&& (lancto.id_receita_contabilizar.substring(0, 3).equals("176") || lancto.id_receita_contabilizar
							.substring(0, 3).equals("247"))
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento
							.equals("ROA")))
				where = " where E.TIPO_EVENTO = 'CON'";
			else if (lancto.adiantamento.equals("S")
					&& lancto.tipo_evento.equals("PGO")) {
				where = " where E.TIPO_EVENTO = 'ADI'";
				// CON is chosen for REO or ROA on a convênio-linked revenue starting 176 or 247.
				// An advance paid through PGO selects ADI and sets this history, which also
				// applies to the later journal rows of the same entry.
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
			} else if (lancto.adiantamento.equals("S")
					&& lancto.tipo_evento.equals("POA")) {
				where = " where E.TIPO_EVENTO = 'ADD'";
				// A POA on an advance becomes ADD: the amount is negated and the label changes,
				// e.g. POA with -300 posts 300 under ADD.
				vl_concomitante = (vl_concomitante * -1);
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
			}
			// CONTROLE FINANCEIRO DOS REPASSES DECENDIAIS DA EDUCACAO
			else if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25)
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento
							.equals("ROA"))
					&& lancto.id_receita_contabilizar.substring(0, 1).equals("9")) {
				where = " where E.TIPO_EVENTO = 'RPE'";
				// Receipts with aplicacao_liquidacao 5 or 25 on a revenue starting with 9 use the
				// RPE items, labelled RPE for REO and RPA for ROA, with the amount made positive.
				if (lancto.tipo_evento.equals("REO"))
					tipo_evento = "RPE";
				else
					tipo_evento = "RPA";
				
				lancto.historico = "CONTROLE FINANCEIRO REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
				if (vl_concomitante < 0)
					vl_concomitante = vl_concomitante * -1;
			} else if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento
					.equals("ROA"))
					&& lancto.id_convenio != null && lancto.id_convenio.length() > 0
					&& lancto.id_receita_contabilizar.substring(0, 4).equals(
							"1325")) {
				where = " where E.TIPO_EVENTO = 'COR'";
				// COR is chosen for convênio receipts on revenue starting 1325, and, with a
				// different history, on revenue starting 92.
				lancto.historico = "RENDIMENTOS DE CONVENIO";
			} else if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento
					.equals("ROA"))
					&& lancto.id_convenio != null && lancto.id_convenio.length() > 0
					&& lancto.id_receita_contabilizar.substring(0, 2).equals(
							"92")) {
				where = " where E.TIPO_EVENTO = 'COR'";
				lancto.historico = "RESTITUIÇÃO DE RECEITA";
			} else if (lancto.incorporar.equals("S"))
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = "
						+ lancto.id_regplano;
			else if (lancto.tipo_evento.equals("PGO")
					&& lancto.id_despesa.substring(0, 8).equals("33909302")
					&& lancto.id_convenio != null && lancto.id_convenio.length() > 0) {
				where = " where E.TIPO_EVENTO = 'CON'";
				// In the remaining chain, incorporar S selects INC for the entry's plan, and PGO
				// on expense 33909302 with a convênio selects CON, posted under the label PGA.
				tipo_evento = "PGA";
			}
			// PAGAMENTO DE RESTOS A PAGAR
			else if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
				// Restos payments require a liquidação date; a NullPointerException from this
				// parse becomes a message naming the missing date.
				try {
					Util.getAno(Util.parseBrStrToDate(lancto.dt_liquidacao));
				} catch (NullPointerException ex) {
					throw new RuntimeException("Empenho de restos sem data de liquidação.");
				}
				
				int ano_liquidacao = Util.getAno(Util.extrairDate(lancto.dt_liquidacao));

				// PRP is used for rubrica 212160201, or for 212160203 when the exercise is before
				// 2012 and after the liquidação year; PRN otherwise. Example: exercise 2011 with
				// liquidação in 2009 and rubrica 212160203 gives PRP, while exercise 2012 gives
				// PRN.
				if ((lancto.id_rubrica.equals("212160201"))
						|| (lancto.id_rubrica.equals("212160203") && lancto.id_exercicio < 2012 && lancto.id_exercicio > ano_liquidacao))
					where = " where E.TIPO_EVENTO = 'PRP'";
				else
					where = " where E.TIPO_EVENTO = 'PRN'";
			} else if ((lancto.tipo_evento.equals("LEO")
					|| lancto.tipo_evento.equals("LOA")
					|| lancto.tipo_evento.equals("LRP")
					|| lancto.tipo_evento.equals("LRA"))
					&& lancto.id_detalhe > 0) {
				where = " where E.TIPO_EVENTO = 'PAR' AND E.ID_REGPLANO = "
						+ lancto.id_regplano;
				// Liquidações with a detail id use the PAR items of the entry's plan, with
				// id_detalhe as the fill-in side.
				id_conta = lancto.id_detalhe;
			} else if (despesa.equals("45906101"))
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = "
						+ lancto.id_regplano;
			else if (receita.length() >= 8
					&& receita.substring(0, 8).equals("22250000")) {
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = "
						+ lancto.id_regplano;
				// Revenue starting 22250000 uses the INC items with id_detalhe as fill-in; with
				// id_detalhe 0 the method returns before posting, and finally still closes the
				// statement.
				id_conta = lancto.id_detalhe;
				if (lancto.id_detalhe == 0)
					return;
			}

			// Second stage, for convênio expenses 335039 or 339039 on payment codes: condicao
			// starts a WHERE when no filter exists yet, or appends with AND. Non-restos codes add
			// COC only for convenio F, and restos codes add PRP or PRN, with COC when convenio is
			// F.
			if (lancto.id_despesa != null
					&& lancto.id_convenio != null
					&& (lancto.id_despesa.substring(0, 6).equals("335039") || lancto.id_despesa
							.substring(0, 6).equals("339039"))
					&& (lancto.tipo_evento.equals("PGR")
							|| lancto.tipo_evento.equals("PRA")
							|| lancto.tipo_evento.equals("PGO") || lancto.tipo_evento
								.equals("POA"))) {
				
				String condicao = "\nwhere ";

				if (where != null)
					condicao = "\nand ";

				if (!lancto.tipo_evento.equals("PGR")
						&& !lancto.tipo_evento.equals("PRA")) {

					if (lancto.convenio.equals("F")) {
						if (where == null)
							where = "";
						where += condicao + " E.TIPO_EVENTO = 'COC'";
					}

				} else if (lancto.id_rubrica.equals("212160201")) {
					if (where == null)
						where = "";
					if (lancto.convenio.equals("F"))
						where += condicao + " E.TIPO_EVENTO in ('COC', 'PRP')";
					else
						where += condicao + " E.TIPO_EVENTO in ('PRP')";
				} else {
					if (where == null)
						where = "";
					if (lancto.convenio.equals("F"))
						where += condicao + " E.TIPO_EVENTO in ('COC', 'PRN')";
					else
						where += condicao + " E.TIPO_EVENTO in ('PRN')";
				}

			}

			// With no filter there is nothing to post.
			if (where != null) {
				String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
						+ "FROM CONTABIL_EVENTO E \n"
						+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
						+ where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

				ResultSet qry = stmt.executeQuery(sql);

				double valor = 0.00;
				int id_credito;
				int id_debito;

				while (qry.next()) {

					// Same sign rule as concomitanteContrato: the magnitude without remover, the
					// signed value with it.
					if (remover == false)
						valor = (vl_concomitante >= 0) ? vl_concomitante
								: (vl_concomitante * -1);
					else
						valor = vl_concomitante;

					// Positive amounts on a revenue starting with 9 post reversed, with the
					// history set for 92 or 95 codes; e.g. a non-'A' item with both sides set
					// debits its credit account and credits its debit account.
					if ((lancto.id_receita_contabilizar != null && (lancto.id_receita_contabilizar
							.substring(0, 1).equals("9")) && vl_concomitante > 0)) {

						if (lancto.id_receita_contabilizar.substring(0, 2)
								.equals("92"))
							lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
						else if (lancto.id_receita_contabilizar.substring(0, 2)
								.equals("95"))
							lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";

						// ESTORNO: DEBITO E CREDITO INVERTIDOS
						if (qry.getInt(1) == 0) {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(2) : id_conta;
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
									: qry.getInt(2);
						} else if (qry.getInt(2) == 0) {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
									: qry.getInt(1);
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(1) : id_conta;
						} else {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(2) : qry.getInt(1);
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(1) : qry.getInt(2);
						}
					} else {
						// Normal direction; a revenue starting 92 also gets RESTITUIÇÃO DE RECEITA
						// as history.
						if (lancto.id_receita_contabilizar != null
								&& lancto.id_receita_contabilizar.substring(0, 2)
										.equals("92"))
							lancto.historico = "RESTITUIÇÃO DE RECEITA";

						if (qry.getInt(1) == 0) {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
									: qry.getInt(2);
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(2) : id_conta;
						} else if (qry.getInt(2) == 0) {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(1) : id_conta;
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
									: qry.getInt(1);
						} else {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(1) : qry.getInt(2);
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(2) : qry.getInt(1);
						}
					}

					if (id_debito == 0)
						throw new RuntimeException(
								"Plano de contas do débito não encontrado: "
										+ id_debito + ". Lançamento: "
										+ lancto.id_lancto);
					if (id_credito == 0)
						throw new RuntimeException(
								"Plano de contas do crédito não encontrado: "
										+ id_credito + ". Lançamento: "
										+ lancto.id_lancto);

					// As in escrituracao, the resource codes get 0 as first character and keep it
					// on lancto.
					if (lancto.id_recurso != null
							&& !lancto.id_recurso.equals("")) {
						lancto.id_recurso = "0"
								+ lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0"
								+ lancto.id_aplicacao.substring(1);
					}

					processarRazao(transacao, lancto.id_orgao, mes,
							lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes,
							lancto.id_exercicio, id_credito, true, valor);
					// The journal type is the local label, so ADD, RPE, RPA or PGA rows carry that
					// TIPO rather than the entry's code.
					processarDiario(transacao, lancto.id_orgao,
							lancto.id_exercicio, lancto.id_lancto, tipo_evento,
							id_credito, id_debito, valor, lancto.data, lancto);

				}
			}

		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

    /**
     * Draws a generator value on a separate transaction and closes it without commit; the value is
     * then used in statements run through other connections.
     */
    static int gerarChave(Acesso acesso, String gerador) {
        Connection trans = acesso.novaTransacao();
        try {
            return Acesso.generator(trans, gerador);
        } finally {
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Binds the arguments to placeholders 1 to n in order with setObject; the caller owns and
     * closes the returned statement.
     */
    private static java.sql.PreparedStatement preparar(Connection transacao, String sql, Object... parametros) throws SQLException {
        java.sql.PreparedStatement ps = transacao.prepareStatement(sql);
        for (int i = 0; i < parametros.length; i++) {
            ps.setObject(i + 1, parametros[i]);
        }
        return ps;
    }

    /**
     * Posts the used part of an advance through the ADU items: the paid value plus the returned
     * value, e.g. 700 paid and 300 returned posts 1000. Nothing is posted when that sum is 0 or
     * less, but the history is set either way.
     */
    public static void adiantamentoGasto(java.sql.Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception {
        java.sql.PreparedStatement stmt = null;
        String sql;
        int id_conta = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_gasto = 0, vl_pago = 0;
        try {
            vl_pago = lancto.valor;
            vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            if (vl_gasto > 0) {
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "where E.ID_EXERCICIO = ? and E.TIPO_EVENTO = 'ADU'";
                stmt = preparar(transacao, sql, lancto.id_exercicio);
                java.sql.ResultSet qry = stmt.executeQuery();
                int debito, credito;
                double valor = 0;
                while (qry.next()) {
                    valor = vl_gasto;
                    // id_conta stays 0, so an ADU item with a zero side ends in the not-found
                    // exception.
                    if (qry.getInt(1) == 0) // sem debito
                    {
                        debito = (vl_gasto >= 0) ? id_conta : qry.getInt(2);
                        credito = (vl_gasto >= 0) ? qry.getInt(2) : id_conta;
                    } else if (qry.getInt(2) == 0) // sem credito, com debito
                    {
                        debito = (vl_gasto >= 0) ? qry.getInt(1) : id_conta;
                        credito = (vl_gasto >= 0) ? id_conta : qry.getInt(1);
                    } else {
                        debito = (vl_gasto >= 0) ? qry.getInt(1) : qry.getInt(2);
                        credito = (vl_gasto >= 0) ? qry.getInt(2) : qry.getInt(1);
                    }

                    if (debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                            credito, debito, valor, lancto.data, lancto);
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Reverses an entry: it negates lancto.valor, reposts with remover true (escriturarEmpenho for
     * EMO, escrituracao otherwise, each in its own transaction), then deletes the journal rows of
     * this entry and type in another transaction. The delete also removes the rows just written by
     * the reversal, since they carry the same ID_LANCTO and TIPO; lancto.valor stays negated.
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        lancto.valor *= -1;
        // realiza a remoção da escrituração
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }

        // Committed in finally even if the delete threw; commit and close errors are only printed.
        String sql = "DELETE FROM CONTABIL_DIARIO "
                + "WHERE ID_LANCTO = ?"
                + " AND ID_ORGAO = ?"
                + " AND ID_EXERCICIO = ?"
                + " AND TIPO = ?";
        Connection trans = acesso.novaTransacao();
        try {
            java.sql.PreparedStatement stmt = preparar(trans, sql, lancto.id_lancto, lancto.id_orgao,
                    lancto.id_exercicio, lancto.tipo_evento);
            try {
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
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
     * Runs the insert in its own transaction and commits in finally with no rollback.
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
     * Inserts one CONTABIL_MOVIMENTO_BANCO row for a receipt, then recomputes the day's cash row.
     * Codes whose third letter is A store the magnitude, with especie D when previsao_especie is S
     * and R otherwise; other codes store the signed value with especie D. Checked failures become
     * RuntimeException, while ContabilizacaoException passes unchanged.
     */
    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {
        java.sql.PreparedStatement stmt = null;

        try {
            String data_ = Util.parseSqlDate(lancto.data);
            String especie; // R - Receita, D - Despesa
            double valor = 0;

            // definir a espécie
            if (lancto.tipo_evento.charAt(2) == 'A') // Antecipadas
            {
                // previsao_especie must be non-null for these codes; a NullPointerException here
                // is wrapped by the generic handler.
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";  // SUBTRAI do saldo
                } else {
                    especie = "'R'"; // ACRESCENTA AO saldo
                }
                // valor sempre positivo
                valor = (lancto.valor < 0) ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }

            // pegar o generator
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                    + "VALUES ("
                    + data_ + ", ?, ?, ?, ?, ?, ?, ?, ?, "
                    + especie + ", ?, ?, 'N'"
                    + " ) ";
            // Bound in column order; COMPETENCIA takes lancto.mes as is, and ID_REGBANCO takes the
            // key as text.
            stmt = preparar(transacao, sql, lancto.id_conta, lancto.historico, lancto.id_exercicio, lancto.tipo_evento,
                    lancto.id_orgao, lancto.mes, lancto.id_lancto, chave + "", valor, lancto.nguia);
            stmt.executeUpdate();
            // Runs after the insert, so the new movement is included in the sums it recomputes.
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
     * Deletes the receipt's bank movement, which must match exactly one row, then deletes the
     * journal rows of the entry and type, negates lancto.valor and recomputes the day's cash row.
     */
    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto) {
        java.sql.PreparedStatement stmt = null;

        try {
            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
                    + "WHERE ID_LANCTO = ? AND TIPO = ?"
                    + " AND ID_EXERCICIO = ? AND ID_ORGAO = ?";
            stmt = preparar(transacao, sql, lancto.id_lancto, lancto.tipo_evento, lancto.id_exercicio, lancto.id_orgao);
            // Zero or several deleted rows throw MovimentoBancarioNaoEncontradoException before
            // the journal is touched.
            if (stmt.executeUpdate() != 1) {
                throw new MovimentoBancarioNaoEncontradoException();
            }
            stmt.close();

            // atualizarCaixa works from table sums and does not read this negation; it only
            // reaches the caller.
            lancto.valor *= -1;
            sql = "DELETE FROM CONTABIL_DIARIO "
                    + "WHERE ID_LANCTO = ?"
                    + " AND ID_ORGAO = ?"
                    + " AND ID_EXERCICIO = ?"
                    + " AND TIPO = ?";
            stmt = preparar(transacao, sql, lancto.id_lancto, lancto.id_orgao, lancto.id_exercicio, lancto.tipo_evento);
            stmt.executeUpdate();
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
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
     * Updates the receipt's bank movement in place and recomputes the cash row. The row is found
     * by entry, exercise, órgão and type, or failing that by entry and value among REO and REE
     * rows; finding neither throws MovimentoBancarioNaoEncontradoException. Codes whose third
     * letter is A store especie R with the magnitude without consulting previsao_especie, and
     * others store D with the signed value.
     */
    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior) {
        java.sql.PreparedStatement stmt = null;

        try {
            String data_ = Util.parseSqlDate(lancto.data);
            String sql, especie; // R - Receita, D - Despesa
            double valor = 0;

            // definir a espécie
            if (lancto.tipo_evento.charAt(2) == 'A') // Antecipadas
            {
                especie = "'R'"; // ACRESCENTA AO saldo
                // valor sempre positivo
                valor = (lancto.valor < 0) ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'"; // SUBTRAI do saldo
                valor = lancto.valor;
            }

            // pega o id_regbanco 
            sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = ?"
                    + " AND ID_EXERCICIO = ?"
                    + " AND ID_ORGAO = ?"
                    + " AND TIPO = ?";
            stmt = preparar(transacao, sql, lancto.id_lancto, lancto.id_exercicio, lancto.id_orgao, lancto.tipo_evento);
            java.sql.ResultSet qry = stmt.executeQuery();

            if (!qry.next()) {
                stmt.close();
                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = ?"
                        + " AND ID_EXERCICIO = ?"
                        + " AND ID_ORGAO = ?"
                        + " AND VALOR = ?"
                        + " AND TIPO in ('REO', 'REE')";
                // The fallback compares VALOR with lancto.valor as passed in.
                stmt = preparar(transacao, sql, lancto.id_lancto, lancto.id_exercicio, lancto.id_orgao, lancto.valor);
                qry = stmt.executeQuery();
                if (!qry.next()) {
                    throw new MovimentoBancarioNaoEncontradoException();
                }

            }
            // The row is read from whichever query found it, since qry was reassigned to the
            // fallback.
            int id_regbanco = qry.getInt(1);
            qry.close();
            stmt.close();

            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
                    + "DATA = " + data_ + ", "
                    + "ID_CONTA = ?, "
                    + "HISTORICO = ?, "
                    + "ID_EXERCICIO = ?, "
                    + "TIPO = ?, "
                    + "ID_ORGAO = ?, "
                    + "COMPETENCIA = ?, "
                    + "ESPECIE = " + especie + ", "
                    + "VALOR = ?, "
                    + "DOCUMENTO = ?"
                    + " WHERE ID_REGBANCO = ?";
            // VALOR is bound from the valor computed above, so an anticipated entry is stored
            // positive, as in the insert.
            stmt = preparar(transacao, sql, lancto.id_conta, lancto.historico, lancto.id_exercicio, lancto.tipo_evento,
                    lancto.id_orgao, lancto.mes, valor, lancto.nguia, id_regbanco);
            if (stmt.executeUpdate() != 1) {
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
            }

            // Leaves the difference in lancto.valor for the caller, e.g. 500 with val_anterior 350
            // leaves 150; atualizarCaixa recomputes from sums and does not read it.
            lancto.valor -= val_anterior;
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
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
     * Rolls back on failure before the finally commit, so a failed posting keeps nothing; commit
     * and close errors are only printed, and the exception propagates.
     */
    public static void escriturarEmpenho(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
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
     * Posts an empenho from the event items of lancto.evento, which is set to EMO or EOA for those
     * two codes; other codes keep the evento the caller set. Items must have both sides set, and
     * lancto.valor is posted as signed, so a value negated by removerEscrituracao lowers the
     * balances.
     */
    public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        java.sql.PreparedStatement stmt = null;
        try {
            String sql = "SELECT E.REFORCO FROM COMPRA C\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA and E.ID_ORGAO = C.ID_ORGAO and E.ID_EXERCICIO = C.ID_EXERCICIO\n"
                    + "WHERE E.ID_REGEMPENHO = ?";
            stmt = preparar(transacao, sql, lancto.id_lancto);
            java.sql.ResultSet qry = stmt.executeQuery();
            int debito, credito;
            double valor = 0;
            // O valor global sempre é calculado com base no lancto.valor
            if (lancto.tipo_evento.equals("EMO")) {
                if (qry.next()) {
                    lancto.evento = "EMO";
                } else {
                    lancto.evento = "EMO";
                }
            } else if (lancto.tipo_evento.equals("EOA")) {
                if (qry.next()) {
                    lancto.evento = "EOA";
                } else {
                    lancto.evento = "EOA";
                }
            }

            // The first statement is closed before the reference is reused, so the finally block
            // only closes the second.
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = ? and E.TIPO_EVENTO = ?";

            stmt.close();
            stmt = preparar(transacao, sql, lancto.id_exercicio, lancto.evento);
            qry = stmt.executeQuery();

            valor = lancto.valor;

            while (qry.next()) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);

                if (debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                        credito, debito, valor, lancto.data, lancto);

            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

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
     * Posts the items configured for this exercise, occurrence and credit id, with lancto.valor as
     * signed; both sides must be set, and items are not filtered by event type.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        java.sql.PreparedStatement stmt = null;
        try {
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = ?"
                    + " and E.ID_OCORRENCIA = ?"
                    + " and E.ID_CREDITO = ?";

            stmt = preparar(transacao, sql, lancto.id_exercicio, lancto.id_ocorrencia, lancto.id_credito);
            java.sql.ResultSet qry = stmt.executeQuery();

            int debito, credito, i = 0;
            double valor = lancto.valor;

            while (qry.next()) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);

                if (debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                        credito, debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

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
     * Maps the numeric evento and the órgão prefixes to an event type, then posts its items with
     * zero sides filled from the destination and origin plan ids. For incorporar EDUCAÇÃO it also
     * posts the TRE items, leaving lancto.tipo_evento as TRE.
     */
    public static void escriturarTransferencia(Connection transacao,
                                               LanctoEscriturar lancto,
                                               boolean remover) throws Exception {
            int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
            Statement stmt = null;
            try {
                stmt = transacao.createStatement();
                String id_evento;
                // evento must parse as an integer from 1 to 6: a non-numeric value throws
                // NumberFormatException, and other numbers throw the unknown-type exception.
                // id_origem, id_destino and id_orgao need at least two characters.
                switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    // Example: origin and destination both starting 02 give TRF; origin 02 and
                    // destination 03 give TIP when id_orgao starts 02, and TIA otherwise.
                    if (lancto.id_origem.substring(0,2).equals(lancto.id_destino.substring(0,2))) id_evento = "TRF";
                    else {
                        if (lancto.id_origem.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "TIP";
                        else id_evento = "TIA";
                    }
                    break;
                case 2:
                    // Case 2 checks incorporar for DEVOLUÇÃO first, choosing DRP or DRC, and
                    // otherwise chooses TDP or TDC like cases 5 and 6.
                    if (lancto.incorporar.equals("DEVOLUÇÃO")) {
                        if (lancto.id_origem.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "DRP";
                        else id_evento = "DRC";
                    } else 
                    if (lancto.id_origem.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "TDP";
                    else id_evento = "TDC";
                    break;
                case 3:
                    if (lancto.id_origem.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "TPI";
                    else id_evento = "TRP";
                    break;
                case 4:
                    id_evento = "TRI";
                    break;
                case 5:
                    if (lancto.id_origem.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "TDP";
                    else id_evento = "TDC";
                    break;
                case 6:
                    if (lancto.id_origem.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "TDP";
                    else id_evento = "TDC";
                    break;
                default:
                    throw new RuntimeException("Tipo de lançamento desconhecido.");
                }
                // reforco S overrides whatever the switch chose.
                if (lancto.reforco.equals("S")) id_evento = "TRR";
                String sql ="SELECT I.ID_DEBITO, I.ID_CREDITO\n"+
                   "FROM CONTABIL_EVENTO E \n"+
                   "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
                   "WHERE E.ID_EXERCICIO = "+ lancto.id_exercicio+
                   "  and E.TIPO_EVENTO = "+ Util.quotarStr(id_evento);
                ResultSet qry = stmt.executeQuery(sql);
                int i = 0;
                double valor = lancto.valor;
                int id_debito, id_credito;
                // The journal rows of this pass use lancto.tipo_evento as it stood on entry.
                while (qry.next()) {
                    // Conta zerada no evento usa o plano de destino/origem do lançamento
                    id_debito = qry.getInt(1)==0?lancto.id_plano_destino:qry.getInt(1);
                    id_credito = qry.getInt(2)==0?lancto.id_plano_origem:qry.getInt(2);
                    if (id_debito==0) throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto);
                    if (id_credito==0) throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
                if (lancto.incorporar.equals("EDUCAÇÃO")) {
                    // Written to lancto, so the second pass's journal rows carry TRE and the
                    // change remains after return.
                    lancto.tipo_evento = "TRE";
                    sql ="SELECT I.ID_DEBITO, I.ID_CREDITO\n"+
                   "FROM CONTABIL_EVENTO E \n"+
                   "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
                   "WHERE E.ID_EXERCICIO = "+ lancto.id_exercicio+
                   " and E.TIPO_EVENTO = "+ Util.quotarStr(lancto.tipo_evento);
                   qry = stmt.executeQuery(sql);
                   i = 0;
                   valor = lancto.valor;

                   while (qry.next()) {
                        // Em consórcio, débito e crédito do evento são invertidos
                        if (lancto.consorcio==null || lancto.consorcio.equals("") || lancto.consorcio.equals("N")) {
                            // For ids of 0 or more this takes the debit from the first column and
                            // the credit from the second; a consorcio value reverses them.
                            id_debito = qry.getInt(1)>=0?qry.getInt(1):qry.getInt(2);
                            id_credito = qry.getInt(2)>=0?qry.getInt(2):qry.getInt(1);
                        } else {
                            id_debito = qry.getInt(1)>=0?qry.getInt(2):qry.getInt(1);
                            id_credito = qry.getInt(2)>=0?qry.getInt(1):qry.getInt(2);
                        }
                        if (id_debito==0) throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto);
                        if (id_credito==0) throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    }
                
                }

            } finally {
                if (stmt!=null) stmt.close();
            }
    }

    /**
     * Builds a yyyymm number by zero-padding the month to two digits and the year to four, e.g.
     * mes 3 and ano 2012 give 201203, and mes 13 gives 201213.
     */
    public static int getCompetencia(byte mes, int ano) {
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        String smes = format.format(mes);
        format.applyPattern("0000");
        String sano = format.format(ano);
        return Integer.parseInt(sano+smes);
    }

    /**
     * Writes the payment's bank movement and, for retentions, receipt rows and paired movements,
     * then recomputes cash. Codes whose third letter is A store especie D with the negated amount,
     * less the retention when reforco is not N, after incluirRetencao. Other codes store R with
     * valor minus retention and record each retention row. Example: PGO 1000 with 150 retained
     * stores R 850.
     */
    public static void escriturarPagto_inserir(Connection c, LanctoEscriturar lancto) throws SQLException {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie; double valor;
        //Inserir ou excluir retenção
        if (lancto.tipo_evento.charAt(2)=='A') {
            especie = "'D'";
            if (lancto.reforco.equals("N"))
                 valor = lancto.valor*-1;
            else valor = (lancto.valor*-1) - lancto.vl_retencao;
            incluirRetencao(c, lancto);
        } else {
            especie = "'R'";
            valor = lancto.valor - lancto.vl_retencao;
            if (lancto.vl_retencao!= 0) {
                String where_sql = "";
                // Except for PGE, only retentions of the latest non-annulled liquidação, or with
                // no liquidação, are taken.
                if (!lancto.tipo_evento.equals("PGE")) where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, E.ID_REGEMPENHO, \n"+
                   "E.ID_EXERCICIO FROM CONTABIL_RETENCAO R \n"+
                   "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"+
                   "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"+
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"+
                   "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"+
                   "WHERE P.ID_PAGTO = "+ lancto.id_lancto+
                   where_sql;

                ResultSet qry = c.createStatement().executeQuery(sql);
                String tipo, campo, ficha, id_fornece;
                String transfere_disponibilidade = lancto.tag;
                while (qry.next()) {
                    // Ficha type E makes an REE receipt on the extra ficha with TRANSFERE N. Other
                    // types make an REO receipt on the revenue ficha, remapped through
                    // getFichaAtualizada when the empenho's exercise differs from the entry's.
                    if (qry.getString("TIPO_FICHA").equals("E")) {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"))+", 'E'";
                        lancto.tag = "N";
                    } else {
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                        lancto.tag = transfere_disponibilidade==null?"N":transfere_disponibilidade;
                        // Se o exercício de origem do empenho estiver desatualizado,
                        // o lançamento na ficha será atualizado automaticamente
                        if (qry.getInt(11)!=lancto.id_exercicio)
                            ficha = Util.parseSqlStr(getFichaAtualizada(qry.getInt(11), lancto.id_exercicio, lancto.id_orgao, qry.getString("ID_EXTRA"), c));
                    }
                    // ID_FORNECEDOR comes from a LEFT JOIN and may be null; the text null is
                    // written then.
                    id_fornece = "null";
                    if (qry.getString("ID_FORNECEDOR")!=null && qry.getString("ID_FORNECEDOR").length()>0) id_fornece = qry.getString("ID_FORNECEDOR");
                    // Gerar chave
                    int chave = Acesso.generator(c, "GEN_LANCTO_RECEITA");
                    String id_conta;
                    // Bank accounts not marked as cash must point to a cash account; the receipt
                    // and both movements then use that cash account.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA")==null) throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: "+qry.getInt("ID_CONTA"));
                        else id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    }
                    else id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    // Filled from the first row when unset, so later rows and the caller see the
                    // same empenho id.
                    if (lancto.id_regempenho==0) lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    sql ="INSERT INTO CONTABIL_LANCTO_RECEITA ("+
                            "TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "+campo+", "+
                            "ID_CONTA, "+
                            "DATA, "+
                            "VALOR, "+
                            "HISTORICO, "+
                            "ID_FORNECEDOR, "+
                            "ID_CONTRATO, "+
                            "TRANSFERE) "+
                            "VALUES ("+Util.quotarStr(tipo)+", "+chave+", "+getCompetencia((byte)mes, lancto.id_exercicio)+", "+lancto.id_exercicio+", "+Util.quotarStr(lancto.id_orgao)+", "+ficha+", "
                            +id_conta+", "+
                            Util.parseSqlDate(lancto.data)+", "+
                            qry.getDouble("VALOR")+", "+
                            "?, "+
                            id_fornece+", "+
                            (qry.getObject("ID_CONTRATO")==null?"null":Util.quotarStr(qry.getString("ID_CONTRATO")))+", "+
                            Util.quotarStr(lancto.tag)+")";
                    // Inserir registro na receita
                    PreparedStatement psReceita = c.prepareStatement(sql);
                    try {
                        psReceita.setString(1, "RETENÇÃO EMP. No. "+qry.getString("ID_EMPENHO")+" - "+lancto.nguia);
                        psReceita.executeUpdate();
                    } finally {
                        psReceita.close();
                    }
                    // Gerar chave
                    chave = Acesso.generator(c, "GEN_MOVIMENTO_BANCO");
                    // The retention is recorded as a D and an R movement of the same amount on the
                    // same account and entry.
                    sql ="INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "+
                         "VALUES ("+Util.parseSqlDate(lancto.data)+", "+id_conta+", 'RETENÇÃO EMP. No."+qry.getString("ID_EMPENHO")+"', "+lancto.id_exercicio+", "+Util.quotarStr(lancto.tipo_evento)+", "+Util.quotarStr(lancto.id_orgao)+
                         ", "+getCompetencia((byte)mes, lancto.id_exercicio)+", "+lancto.id_lancto+", "+chave+", 'D', "+qry.getDouble(3)+", "+Util.quotarStr(lancto.documento)+", 'N')";
                    // Inserir registro de retenção na despesa
                    c.createStatement().executeUpdate(sql);
                    // Gerar chave
                    chave = Acesso.generator(c, "GEN_MOVIMENTO_BANCO");
                    sql ="INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO , ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO , ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "+
                         "VALUES ( "+Util.parseSqlDate(lancto.data)+", "+id_conta+", 'RETENÇÃO EMP. No."+qry.getString("ID_EMPENHO")+"', "+lancto.id_exercicio+", "+Util.quotarStr(lancto.tipo_evento)+", "+Util.quotarStr(lancto.id_orgao)+
                         ", "+getCompetencia((byte)mes, lancto.id_exercicio)+", "+lancto.id_lancto+", "+chave+", 'R', "+qry.getDouble(3)+", "+Util.quotarStr(lancto.documento)+", 'N')";
                    // Inserir registro de retenção na receita
                    c.createStatement().executeUpdate(sql);
                    sql = null;
                    // Monta o lançamento da retenção
                    LanctoEscriturar lanc = new LanctoEscriturar();
                    lanc.data = lancto.data;
                    lanc.id_conta = Integer.parseInt(id_conta);
                    lanc.historico = "RETENÇÃO EMP. No. "+qry.getString("ID_EMPENHO");
                    lanc.id_ficha = qry.getInt("ID_EXTRA");
                    lanc.valor = lancto.vl_retencao;
                    lanc.tipo_evento = tipo;
                    lanc.evento = tipo;
                    lanc.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lanc.id_orgao = lancto.id_orgao;
                    lanc.id_exercicio = lancto.id_exercicio;
                    lanc.id_regplano = Funcao.getIdPlanoExtra(c, qry.getInt("ID_EXTRA"), lancto.id_exercicio, lancto.id_orgao);
                    lanc.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                }
            }

        }

            // Gerar chave
            int chave = Acesso.generator(c, "GEN_MOVIMENTO_BANCO");
            // The main movement is inserted after all retention rows, with historico and
            // historico_banco joined by a space.
            String sql ="INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO , ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO , ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "+
                         "VALUES ("+data_+", "+lancto.id_conta+", "+Util.quotarStr(lancto.historico+" "+lancto.historico_banco)+", "+lancto.id_exercicio+", "+Util.quotarStr(lancto.tipo_evento)+", "+Util.quotarStr(lancto.id_orgao)+
                         ", "+getCompetencia((byte)mes, lancto.id_exercicio)+", "+lancto.id_lancto+", "+chave+", "+especie+", "+valor+", "+Util.quotarStr(lancto.documento)+", 'N')";
            try {
                // Zero affected rows is only printed, while an exception becomes RuntimeException.
                if (c.createStatement().executeUpdate(sql)==0) System.out.println("Não há movimento para salvar.");
            } catch(Exception e) {
                System.out.println("Falha ao gerar movimento bancário: ");
                throw new RuntimeException(e);
            }
            sql = null;
            // Cash is recomputed for the payment type, and also for REO and REE when retention was
            // recorded; failures are printed and not rethrown, so the rows written above stay.
            try {
                atualizarCaixa(c, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
                if (lancto.vl_retencao>0) {
                    atualizarCaixa(c, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
                    atualizarCaixa(c, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
                System.out.println("Falha ao atualizar caixa.");
            }

    }
    
    /**
     * Same movement logic through Acesso: each key comes from gerarChave and each statement runs
     * through executarSQL, and the paired retention movements are written only for exercises after
     * 2007. The receipt row also records ID_REGEMPENHO, and the remap compares the retention's
     * exercise, column 12, with the entry's.
     */
    public static void escriturarPagto_inserir( Acesso acesso, LanctoEscriturar lancto )
    {
        String sql;
        String data_ = Util.parseSqlDate( lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;        
        
        if(lancto.tipo_evento.charAt(2) == 'A')
        {
            especie = "'D'";
            if (lancto.reforco.equals("N"))
                valor = (lancto.valor * -1);
            else
                valor = (lancto.valor * -1) - lancto.vl_retencao;
            
            incluirRetencao(acesso, lancto);
        }
        else 
        {
            especie = "'R'"; 
            valor = (lancto.valor - lancto.vl_retencao);
            if (lancto.vl_retencao != 0){
                 String where_sql = "";
                if (!lancto.tipo_evento.equals("PGE"))        
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                        
                sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, E.ID_REGEMPENHO, \n"
                            + "E.ID_EXERCICIO, R.ID_EXERCICIO FROM CONTABIL_RETENCAO R \n"
                            + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                            + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                            + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;                
                EddyDataSource.Query qry = acesso.newQuery(sql);     

                String id_fornece;
                String ficha;
                
                String transfere_disponibilidade = lancto.tag;

                while (qry.next())
                {
                    String tipo, campo;
                    if (qry.getString("TIPO_FICHA").equals("E"))
                    {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                        
                        lancto.tag = "N";
                    }
                    else 
                    {
                        tipo = "REO";
                        campo = "ID_FICHA";       
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                        
                        if (transfere_disponibilidade == null)                            
                            transfere_disponibilidade = "N";
                        
                        lancto.tag = transfere_disponibilidade;
                        
                        if (qry.getInt(12) != lancto.id_exercicio)
                            ficha = Util.parseSqlStr(getFichaAtualizada(qry.getInt(12), lancto.id_exercicio, lancto.id_orgao, qry.getString("ID_EXTRA"),acesso));
                    }

                    id_fornece = "null";
                    if (qry.getString("ID_FORNECEDOR").length() > 0)
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    
                    int chave = gerarChave(acesso, "GEN_LANCTO_RECEITA"); 
                                        
                    String id_conta;
                    if (qry.getString("CAIXA").equals("N"))
                    {
                        if (qry.getObject("ID_CAIXA") == null)
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA") );

                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    }
                    else
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA")); 
                    
                    if (lancto.id_regempenho == 0)
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    
                    sql =   "INSERT INTO CONTABIL_LANCTO_RECEITA " +
                            "(TIPO, " +
                            "ID_LANCTO, " + 
                            "COMP_CADASTRO, " +
                            "ID_EXERCICIO, " +
                            "ID_ORGAO, " +
                            campo + ", " +
                            "ID_CONTA, " + 
                            "DATA, " + 
                            "VALOR, " + 
                            "HISTORICO, " +
                            "ID_FORNECEDOR, " + 
                            "ID_CONTRATO, " + 
                            "TRANSFERE, " +
                            "ID_REGEMPENHO) " +
                            "VALUES (" +  
                            Util.quotarStr(tipo) + ", " + 
                            chave + ", " +
                            getCompetencia((byte) mes, lancto.id_exercicio ) + ", " +
                            lancto.id_exercicio + ", " +
                            Util.quotarStr(lancto.id_orgao) + ", " +
                            ficha + ", " + 
                            id_conta + ", " +
                            Util.parseSqlDate( lancto.data) + ", " +            
                            qry.getDouble("VALOR") + ", " +
                            Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", " +
                            id_fornece + ", " +
                            (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ", " +
                            Util.quotarStr(lancto.tag) + ", " +
                            lancto.id_regempenho +
                            " )";
                    
                    // A failed receipt insert prints the SQL and throws with the last Acesso
                    // message.
                    if (!acesso.executarSQL(sql))
                    {
                        System.out.println(sql);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                    }
                    
                    //Após 2007 grava em CONTABIL_MOVIMENTO_BANCO o débito e o crédito da retenção
                    if (lancto.id_exercicio > 2007 ){
                        chave = gerarChave(acesso, "GEN_MOVIMENTO_BANCO"); 
                        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES (" +
                              Util.parseSqlDate(lancto.data) + ", " +                  
                              id_conta + ", " +                               
                              Util.quotarStr("RETENÇÃO EMP. No." + qry.getString("ID_EMPENHO")) + ", " +
                              lancto.id_exercicio + ", " + 
                              Util.quotarStr( lancto.tipo_evento) + ", " + 
                              Util.quotarStr( lancto.id_orgao) + ", " +
                              getCompetencia((byte) mes, lancto.id_exercicio) + ", " +
                              lancto.id_lancto + ", "+ 
                              chave + ", " +
                              "'D'"  + ", " + 
                              qry.getDouble(3) + ", " +
                              Util.quotarStr( lancto.documento) + ", " +                                  
                              "'N')"; 
                        
                        if (!acesso.executarSQL(sql))
                            throw new RuntimeException("Falha ao gerar movimento bancário de retencao: " + acesso.getUltimaMensagem());
                        
                        chave = gerarChave(acesso, "GEN_MOVIMENTO_BANCO"); 
                        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO , ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO , ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ( " +
                              Util.parseSqlDate(lancto.data) + ", " +                  
                              id_conta + ", " +
                              Util.quotarStr("RETENÇÃO EMP. No." + qry.getString("ID_EMPENHO")) + ", " +
                              lancto.id_exercicio + ", " + 
                              Util.quotarStr( lancto.tipo_evento) + ", " + 
                              Util.quotarStr( lancto.id_orgao) + ", " +
                              getCompetencia((byte) mes, lancto.id_exercicio) + ", " +
                              lancto.id_lancto + ", "+
                              chave + ", " +
                              "'R'"  + ", " + 
                              qry.getDouble(3) + ", " +
                              Util.quotarStr( lancto.documento) + ", " +                                  
                              "'N')"; 

                        if (!acesso.executarSQL(sql))
                            throw new RuntimeException("Falha ao gerar movimento bancário de retencao: " + acesso.getUltimaMensagem());

                        sql = null;                       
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
        // A null historico_banco adds only a trailing space to the main movement's history.
        int chave = gerarChave(acesso, "GEN_MOVIMENTO_BANCO"); 
        sql =   "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO , ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO , ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES (" +
                data_ + ", " +            
                lancto.id_conta + ", " +
                Util.quotarStr(lancto.historico + " "+ (lancto.historico_banco == null ? "" : lancto.historico_banco))  + ", " +
                lancto.id_exercicio + ", " + 
                Util.quotarStr( lancto.tipo_evento) + ", " + 
                Util.quotarStr( lancto.id_orgao) + ", " +
                getCompetencia((byte) mes, lancto.id_exercicio) + ", " +
                lancto.id_lancto + ", "+
                chave + ", " +
                especie + ", " + 
                valor + ", " +
                Util.quotarStr( lancto.documento) + ", " + 
                "'N')";

        if (!acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        
        sql = null;
        
        // Cash refresh errors are printed and swallowed, as in the Connection form.
        try{
        	atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        	if (lancto.vl_retencao > 0) {
        		atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
        		atualizarCaixa(acesso, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
        	}
        	
        } catch (Exception ex){
        	ex.printStackTrace();
        	System.out.println("Falha ao atualizar caixa.");
        }
    }

    /**
     * Records retentions as negative receipt rows, ROA for revenue fichas and REA for extra
     * fichas. It runs only when the retained total for the payment equals lancto.vl_retencao at
     * two decimals; e.g. 150.004 and 150.00 both give 150.0 and proceed, while 150.01 against
     * 150.00 returns without inserting.
     */
    private static void incluirRetencao( Connection c, LanctoEscriturar lancto )
        throws SQLException
    {
        String sql;
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // Except for PGE, only retentions of the latest liquidação not marked annulled, or with
        // none, count.
        if (!lancto.tipo_evento.equals("PGE"))        
            where_sql = " and (R.ID_LIQUIDACAO = coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
             
        sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
              "FROM CONTABIL_RETENCAO R\n"
              + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
              + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
              + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
              + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
              + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;

        ResultSet qry = c.createStatement().executeQuery(sql);
        // SUM yields one row even when nothing matches, and its NULL reads as 0.
        qry.next();
        double total_retencao = qry.getDouble("TOTAL");
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2))
            return;

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, E.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n"
            + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
            + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
            + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;

        qry = c.createStatement().executeQuery(sql);

        String id_fornece;
        String ficha;
        
        String transfere_disponibilidade = lancto.tag;
        
        while (qry.next())
        {
            String tipo, campo;
            if (qry.getString("TIPO_FICHA").equals("E"))
            {
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                
                lancto.tag = "N";
            }
            else 
            {
                tipo = "ROA";
                campo = "ID_FICHA";                
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                
                // Revenue fichas keep the caller's tag, or N when it is null, while extra fichas
                // force N.
                lancto.tag = transfere_disponibilidade == null ? "N" : transfere_disponibilidade;
            }

            id_fornece = "null";
            if (qry.getString("ID_FORNECEDOR") != null && qry.getString("ID_FORNECEDOR").length() > 0)
                id_fornece = qry.getString("ID_FORNECEDOR");
            
            int chave = Acesso.generator(c, "GEN_LANCTO_RECEITA");
            
            if (lancto.id_regempenho == 0)
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
            
            String id_conta;
            if (qry.getString("CAIXA").equals("N"))
                {
                    if (qry.getObject("ID_CAIXA") == null)
                        throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA") );

                    id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                }
                else
                    id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));

            //A retenção é lançada com valor negativo
            double valor = qry.getDouble("VALOR") * -1;
            
            // The amount is the retention negated, e.g. 150.0 becomes -150.0.
            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                + " ID_CONTRATO, TRANSFERE) VALUES ("
                + Util.quotarStr(tipo) + ", "
                + chave + ", "
                + getCompetencia((byte) mes, lancto.id_exercicio ) + ", "
                + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.id_orgao) + ", "
                + ficha + ", "
                + id_conta + ", "
                + Util.parseSqlDate( lancto.data) + ", "
                + valor + ", "
                + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                + id_fornece + ", "
                + lancto.id_regempenho + ", "
                + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ", "
                + Util.quotarStr(lancto.tag)
                + ")";
            c.createStatement().executeUpdate( sql);
        }
    }

  /**
   * Acesso version: it joins CONTABIL_LIQUIDACAO and, except for PGE, takes only liquidações with
   * ANULACAO N; otherwise it matches the Connection form, with keys from gerarChave and inserts
   * through executarSQL.
   */
  private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto){

    String complemento = "";
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    if (!lancto.tipo_evento.equals("PGE")){
      complemento = " AND l.ANULACAO = 'N'";
    }

    String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
      +"FROM CONTABIL_RETENCAO R\n"
      +"INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
      +"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
      +"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
      +"INNER JOIN CONTABIL_LIQUIDACAO l ON l.ID_LIQUIDACAO  = r.ID_LIQUIDACAO\n"
      +"LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
      +"WHERE P.ID_PAGTO = "+lancto.id_lancto+ complemento;
    
    EddyDataSource.Query qry = acesso.newQuery(sql);
    qry.next();
    double vl_retencao = qry.getDouble("TOTAL");
    
    // only goes on when the retained total matches the retention of the entry
    if (Util.truncarValor(vl_retencao,2) != Util.truncarValor(lancto.vl_retencao,2)){
      return;
    }
    
    sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, E.ID_REGEMPENHO "
      +"FROM CONTABIL_RETENCAO R\n"
      +"INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
      +"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
      +"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
      +"INNER JOIN CONTABIL_LIQUIDACAO l ON l.ID_LIQUIDACAO  = r.ID_LIQUIDACAO\n"
      +"LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
      +"WHERE P.ID_PAGTO = "+lancto.id_lancto + complemento;
    
    qry = acesso.newQuery(sql);
    String tag = lancto.tag;
    while (qry.next()){      
      String tipo = "";
      String campos = "";
      String id_extra = "";
      if (qry.getString("TIPO_FICHA").equals("E")){
        tipo = "REA";
        campos = "ID_EXTRA, TIPO_FICHA";
        id_extra = Util.parseSqlStr(qry.getString("ID_EXTRA"))+", 'E'";  
        lancto.tag = "N";
      } else {
        tipo = "ROA";
        campos = "ID_FICHA";
        id_extra = Util.parseSqlStr(qry.getString("ID_EXTRA"));        
        lancto.tag = tag==null?"N":tag;
      }
      String id_fornece = "null";
      if (qry.getString("ID_FORNECEDOR").length()>0){
        id_fornece = qry.getString("ID_FORNECEDOR");
      }
      int chave = gerarChave(acesso, "GEN_LANCTO_RECEITA");
      if (lancto.id_regempenho == 0){
        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
      }

      String id_conta = "";
      if (qry.getString("CAIXA").equals("N")){
        if (qry.getObject("ID_CAIXA") == null){
          throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: "+qry.getInt("ID_CONTA"));
        }
        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
      } else {
        id_conta  = Util.parseSqlInt(qry.getObject("ID_CONTA"));
      }
      double valor = qry.getDouble("VALOR") * -1;

      sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "+campos
        +", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
        +" ID_CONTRATO, TRANSFERE) VALUES ("
        +Util.quotarStr(tipo)+", "
        +chave+", "
        +getCompetencia((byte)mes, lancto.id_exercicio)+", "
        +lancto.id_exercicio+", "
        +Util.quotarStr(lancto.id_orgao)+", "
        +id_extra+", "
        +id_conta+", "
        +Util.parseSqlDate(lancto.data)+", "
        +valor+", "
        +Util.quotarStr("RETENÇÃO EMP. No. "+qry.getString("ID_EMPENHO")+" - "+lancto.nguia)+", "
        +id_fornece+", "
        +lancto.id_regempenho+", "
        +(qry.getObject("ID_CONTRATO") == null? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))+", "
        +Util.quotarStr(lancto.tag)
        +")";
      
      if (!acesso.executarSQL(sql)) {
        System.out.println(sql);
        throw new RuntimeException("Falha ao lançar receita: "+acesso.getUltimaMensagem());
      }
    }
    
  }
  
  /**
   * Commits in finally, also after an exception; for MovimentoBancarioNaoEncontradoException and
   * ContabilizacaoException the Connection form has already rolled back. Commit or close failures
   * become RuntimeException.
   */
  @Deprecated
  public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto){
    Connection trans = acesso.novaTransacao();
    try {
      escriturarPagto_remover(trans, lancto);      
    } catch (MovimentoBancarioNaoEncontradoException ex){
      throw ex;
    } catch (ContabilizacaoException ex){
      throw ex;
    } catch (Exception e){
      throw new RuntimeException(e);
    } finally {
      try {
        trans.commit();
        trans.close();
      } catch (Exception e){
        throw new RuntimeException(e);
      }
    }    
  }    
  
  /**
   * Deletes the payment's bank movements; when none match, PGR retries under PGO and PRA under
   * POA, and any other code throws. When the first delete matched, the retention receipts are
   * removed by empenho id: REO and REE for PGO and PGR, ROA and REA for POA and PRA. Then
   * lancto.valor is negated and cash recomputed.
   */
  public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto){
    Statement stmt = null;
    String sql;
    try {
      stmt = transacao.createStatement();      
      
      sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto
        +" AND TIPO = "+Util.quotarStr(lancto.tipo_evento)
        +" AND ID_EXERCICIO = "+lancto.id_exercicio
        +" AND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao);
      // Receipt rows are removed only on the else branch, so a fallback delete under PGO or POA
      // leaves them in place.
      if (stmt.executeUpdate(sql) == 0){
        if (lancto.tipo_evento.equals("PGR")){
          sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto
            +" AND TIPO = 'PGO'"
            +" AND ID_EXERCICIO = "+lancto.id_exercicio
            +" AND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao);
          if (stmt.executeUpdate(sql) == 0){
            throw new MovimentoBancarioNaoEncontradoException();
          }
        } else if (lancto.tipo_evento.equals("PRA")){
          sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto
            +" AND TIPO = 'POA'"
            +" AND ID_EXERCICIO = "+lancto.id_exercicio
            +" AND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao);
          if (stmt.executeUpdate(sql) == 0){
            throw new MovimentoBancarioNaoEncontradoException();
          }
        } else {
          throw new MovimentoBancarioNaoEncontradoException();
        }
      } else {
        // ID_REGEMPENHO > 0 keeps an unset empenho id of 0 from matching rows.
        if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")){
          sql = "delete from CONTABIL_LANCTO_RECEITA \n"
              + "where TIPO in ('REO', 'REE')\n"
              + "AND ID_EXERCICIO = "+lancto.id_exercicio
              + "\nAND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao)
              + "\nAND ID_REGEMPENHO > 0"
              + "\nAND ID_REGEMPENHO = "+lancto.id_regempenho;
          stmt.executeUpdate(sql);
        } else if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")){
          sql = "delete from CONTABIL_LANCTO_RECEITA \n"
              + "where TIPO in ('ROA', 'REA')\n"
              + "AND ID_EXERCICIO = "+lancto.id_exercicio
              + "\nAND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao)
              + "\nAND ID_REGEMPENHO > 0"
              + " AND ID_REGEMPENHO = "+lancto.id_regempenho;
          stmt.executeUpdate(sql); 
        }
      }
      
      lancto.valor = lancto.valor * -1;

      atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao ,lancto.id_exercicio);
    } catch (MovimentoBancarioNaoEncontradoException ex){
      // These two exceptions roll back the caller's transaction before being rethrown, with
      // rollback failures reported through Util.erro; other failures are wrapped without rollback.
      try {
        transacao.rollback();
      } catch (SQLException ex1) {
        Util.erro("Falha ao remover lançamento!", ex1);
      }
      throw ex;
    } catch (ContabilizacaoException ex) {
      try {
        transacao.rollback();
      } catch (Exception ex1) {
        Util.erro("Falha ao remover lançamento!", ex1);
      }      
      throw ex;
    } catch (Exception ex){
      throw new RuntimeException(ex);
    }
  }
  
  /**
   * Writes a transfer as two movements, each under its own órgão: an R row on the origin account,
   * then a D row on the destination account. Each side's cash row is opened with isCaixaAberto
   * first; the origin is recomputed for REO and PGO, and the destination for REO.
   */
  public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
    String data_ = Util.parseSqlDate(lancto.data);
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

    if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)){  
      Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
      return;
    }
    
    double valor = lancto.valor;
    int chave = gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
    // ID_REGBANCO and ESPECIE are written as quoted text.
    String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)" 
      +" VALUES ("
      +data_+", "
      +lancto.id_conta_origem+", "
      +Util.quotarStr(lancto.historico)+", "
      +lancto.id_exercicio+", "
      +Util.quotarStr(lancto.tipo_evento)+", "
      +Util.quotarStr(lancto.id_origem)+", "
      +getCompetencia((byte)mes, lancto.id_exercicio)+", "
      +lancto.id_lancto+", "
      +Util.quotarStr(chave+"")+", "
      +Util.quotarStr("R")+", "
      +valor+", "
      +Util.quotarStr(lancto.documento)+", "
      +"'N')";
    
    if (!acesso.executarSQLDireto(sql)){
      throw new RuntimeException("Falha ao inserir deposito. "+acesso.getUltimaMensagem());
    }
    sql = null;
    // Cash-balance refresh failures are only printed, so the inserted movement stays in place even
    // when the balance is stale. Each refresh uses the unit whose movement was just inserted.
    try {       
      atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem ,lancto.id_exercicio);
      atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem ,lancto.id_exercicio);
    } catch (Exception ex){
      System.out.println("Falha ao atualizar caixa. "+ex);
    }


    if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)){  
      Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
      return;
    }    
    valor = lancto.valor;
    chave = gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
    sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)" 
      +" VALUES ("
      +data_+", "
      +lancto.id_conta_destino+", "
      +Util.quotarStr(lancto.historico)+", "
      +lancto.id_exercicio+", "
      +Util.quotarStr(lancto.tipo_evento)+", "
      +Util.quotarStr(lancto.id_destino)+", "
      +getCompetencia((byte)mes, lancto.id_exercicio)+", "
      +lancto.id_lancto+", "
      +Util.quotarStr(chave+"")+", "
      +Util.quotarStr("D")+", "
      +valor+", "
      +Util.quotarStr(lancto.documento)+", "
      +"'N')";
    
    if (!acesso.executarSQLDireto(sql)){
      throw new RuntimeException("Falha ao inserir retirada. "+acesso.getUltimaMensagem());
    }
    sql = null;
    
    // REO recomputes VL_DEPOSITO, which covers the destination's D movement; PGO is not run for
    // the destination.
    try {       
      atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino ,lancto.id_exercicio);
    } catch (Exception ex){
      System.out.println("Falha ao atualizar caixa. "+ex);
    }
  }  

    /**
     * Updates both transfer movements: the origin R row must exist, and the destination D row is
     * updated, or inserted when missing. lancto.valor becomes the difference from val_anterior.
     * Cash is recomputed for REO and PGO on the destination and, when different, on the origin,
     * and failures there are rethrown.
     */
    public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
        String sql, data_;
        int id_regbanco, chave, mes = 0;
        Vector v;

        //obter mês da transação
        data_ = Util.parseSqlDate(lancto.data);
        mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        //Movimento bancário
        //SAÍDA
        double valor = lancto.valor;

        sql = "SELECT ID_REGBANCO "
              + "FROM CONTABIL_MOVIMENTO_BANCO "
              + "WHERE ID_LANCTO = " + lancto.id_lancto + " "
              + "AND ID_EXERCICIO = " + lancto.id_exercicio + " "
              + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem) + " "
              + "AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'R'";
        // v.get(0) throws when no origin R row exists.
        v = acesso.getMatrizPura(sql);
        id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);

        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
              + "DATA = " + data_ + ", "
              + "ID_CONTA = " + lancto.id_conta_origem + ", "
              + "HISTORICO = " + Util.quotarStr(lancto.historico) + ", "
              + "ID_EXERCICIO = " + lancto.id_exercicio + ", "
              + "TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", "
              + "ID_ORGAO = " + Util.quotarStr(lancto.id_origem) + ", "
              + "COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
              + "VALOR = " + valor + ", "
              + "DOCUMENTO = " + Util.quotarStr(lancto.documento) + " "
              + "WHERE ID_REGBANCO = " + id_regbanco;
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;

        //ENTRADA - DEPÓSITO
        valor = lancto.valor;

        sql = "SELECT ID_REGBANCO "
              + "FROM CONTABIL_MOVIMENTO_BANCO "
              + "WHERE ID_LANCTO = " + lancto.id_lancto + " "
              + "AND ID_EXERCICIO = " + lancto.id_exercicio + " "
              + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino) + " "
              + "AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " "
              + "AND ESPECIE = 'D'";

        // The lookup runs on a fresh transaction that is closed without commit; it only reads and
        // prepares the next statement, which runs through acesso.executarSQL afterwards.
        try (Connection transacao = acesso.novaTransacao();
             Statement stm = transacao.createStatement();
             ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                id_regbanco = Util.extrairInteiro(rs.getObject(1));
                sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
                      + "DATA = " + data_ + ", "
                      + "ID_CONTA = " + lancto.id_conta_destino + ", "
                      + "HISTORICO = " + Util.quotarStr(lancto.historico) + ", "
                      + "ID_EXERCICIO = " + lancto.id_exercicio + ", "
                      + "TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", "
                      + "ID_ORGAO = " + Util.quotarStr(lancto.id_destino) + ", "
                      + "COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                      + "VALOR = " + valor + ", "
                      + "DOCUMENTO = " + Util.quotarStr(lancto.documento) + " "
                      + "WHERE ID_REGBANCO = " + id_regbanco;

            } else {
                chave = gerarChave(acesso, "GEN_MOVIMENTO_BANCO");

                sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO ("
                      + "DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                      + data_ + ", " + lancto.id_conta_destino + ", " + Util.quotarStr(lancto.historico) + ", "
                      + lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
                      + Util.quotarStr(lancto.id_destino) + ", "
                      + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                      + lancto.id_lancto + ", " + Util.quotarStr(String.valueOf(chave)) + ", "
                      + Util.quotarStr("D") + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N'"
                      + ")";
            }
        } catch (SQLException ex) {
            Logger.getLogger(Contabilizacao.class.getName()).log(Level.WARNING, "Falha ao inserir depósito!\n{0}", ex.getMessage());
        }
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;

        lancto.valor -= val_anterior;

        //atualizar arrecadação e pagamento
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);
            if (!lancto.id_origem.equals(lancto.id_destino)) {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Deletes the origin and destination movements of the entry and type, negates lancto.valor,
     * recomputes cash for lancto.id_orgao and deletes that órgão's journal rows. Cash failures are
     * only printed, while delete failures throw.
     */
    public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
        //Movimento bancário
        //SAÍDA
        String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE "
              + "ID_LANCTO = " + lancto.id_lancto + " AND "
              + "TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND "
              + "ID_EXERCICIO = " + lancto.id_exercicio + " AND "
              + "ID_ORGAO = " + Util.quotarStr(lancto.id_origem);

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

        //ENTRADA
        sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE "
              + "ID_LANCTO = " + lancto.id_lancto + " AND "
              + "TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND "
              + "ID_EXERCICIO = " + lancto.id_exercicio + " AND "
              + "ID_ORGAO = " + Util.quotarStr(lancto.id_destino);

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

        lancto.valor *= -1;

        //atualizar arrecadação e pagamento
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }

        //remover registro anterior do diário
        sql = "DELETE FROM CONTABIL_DIARIO WHERE "
              + "ID_LANCTO = " + lancto.id_lancto + " AND "
              + "ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND "
              + "ID_EXERCICIO = " + lancto.id_exercicio + " AND "
              + "TIPO = " + Util.quotarStr(lancto.tipo_evento);
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }
    }

    /**
     * Commits only after the posting returns; on any exception the connection is closed without
     * commit. ContabilizacaoException passes unchanged, and other exceptions are wrapped.
     */
    @Deprecated
    static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarVariacao(trans, lancto, remover);
            trans.commit();
        } catch (ContabilizacaoException ex){
            throw ex;
        } catch (Exception e){
            throw new RuntimeException(e);
        } finally {
            try {
                trans.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posts the variation event items selected by id_ficha_variacao, filling zero sides with
     * aplicacao_liquidacao. On the first of January it posts to month 0 and sets tipo_evento and
     * evento to ABE on lancto. processarDiario then builds the history as TRANSF. plus the account
     * name when id_regplano is positive, or the map text otherwise.
     */
    public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        String sql;
        ResultSet qry;
        int id_debito, id_credito, mes;
        double valor = 0;
        Statement stm = null;
       
        int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
        mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        if ((dia == 1) && (mes == 1)) {
            mes = 0;
            lancto.tipo_evento = "ABE";
            lancto.evento = "ABE";
        }
                
        try {
            stm = transacao.createStatement();

            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.ID_FICHA = " + lancto.id_ficha_variacao ;

            qry = stm.executeQuery(sql);
            while (qry.next()) {
                // Without remover the magnitude is posted; with remover the signed value is.
                if (!remover) {
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }

                //definir contas de débito e crédito
                if (qry.getInt(1) == 0) {
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);
                } else if (qry.getInt(2) == 0) {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;
                } else {
                    // With both sides set, a negative amount swaps them; the single-sided cases
                    // keep their direction whatever the sign.
                    id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                Contabilizacao.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }//while qry
        } finally {
            if (stm != null) {
                stm.close();
            }
        }

    }
    
    
    /**
     * Obter ficha da receita mais atualizada. Necessário para registrar caso a
     * tabela de fichas de receita tenha sido substituída por uma atual.
     * Atualmente configurado para versões 2017 e 2018.
     *
     * @param anoEmp ano da empresa
     * @param anoLancto ano do lançamento
     * @param orgao orgão da ficha atual a ser obtida a ficha atualizada
     * @param fichaAtual ficha atual. A ser atualizada
     * @param c conexão ativa
     * @return retorna a atual ou a atualizada conforme encontrado.
     * @throws SQLException da classe
     */
    public static String getFichaAtualizada(int anoEmp, int anoLancto, String orgao, String fichaAtual, Connection c) throws SQLException {
        // Returns fichaAtual unless its revenue in anoEmp leads to a ficha in anoLancto. It finds
        // the revenue code, translates it through contabil_receita_anterior when a mapping exists,
        // then looks up the ficha for that code in anoLancto.
        String ficha = fichaAtual;
        String sql, sql_dePara, sql_ficha, anoBusca, receitaBusca;
        int subst = 0;
        //1 buscar IDE receita da ficha lançada no ano do registro
        sql = "SELECT cr.ID_RECEITA\n"
                + "FROM CONTABIL_FICHA_RECEITA cfr \n"
                + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                + "WHERE cfr.ID_EXERCICIO = ? \n"
                + "AND cfr.ID_ORGAO = ?\n"
                + "AND cfr.ID_FICHA = ?";

        PreparedStatement ps = c.prepareStatement(sql);
        ps.setInt(1, anoEmp);
        ps.setString(2, orgao);
        ps.setString(3, fichaAtual);
        ResultSet qry = ps.executeQuery();

        //2 se encontrou, consultar se existe na tabela da ficha de receitas atualizada
        if (qry.next()) {
            //querys para buscas por ano: até 2017 procura na regra 2018; depois, entre 2019 e o ano do lançamento
            if (anoEmp <= 2017) {
                // Up to 2017 the mapping of exercise 2018 is matched on the first 10 characters
                // and the code's last character is appended; later exercises use mappings from
                // 2019 up to anoLancto on 11 characters. Example: code 11122233344 matches on
                // 1112223334, and a mapped 1718011111 becomes 17180111114.
                anoBusca = " AND cra.ID_EXERCICIO = 2018 ";
                subst = 10;
            } else {
                anoBusca = " AND cra.ID_EXERCICIO > 2018 AND cra.ID_EXERCICIO <= " + anoLancto;
                subst = 11;
            }

            sql_dePara = "SELECT substring(cr_atual.ID_RECEITA FROM 1 FOR " + subst + ") AS ide_receita\n"
                    + "FROM contabil_receita_anterior cra \n"
                    + "INNER JOIN contabil_receita cr_atual ON cr_atual.ID_REGRECEITA=cra.ID_REGRECEITA\n"
                    + "WHERE substring(cra.ID_RECEITA FROM 1 FOR " + subst + ") = ? \n"
                    + anoBusca;

            PreparedStatement psDePara = c.prepareStatement(sql_dePara);
            psDePara.setString(1, qry.getString(1));
            ResultSet qry_dePara = psDePara.executeQuery();

            //verificar se existe atualização, através do de/para
            if (qry_dePara.next()) {
                /*
                    ACRÉSCIMO PARA ANOS 2017 OU INFERIOR!
                    Limitado para o cod_atualizado ter o mesmo tamanho do original; 
                    ... pegar o último caractere do código original e complementar no atualizado.
                 */
                if (anoEmp <= 2017) {
                    receitaBusca = qry_dePara.getString(1) + qry.getString(1).substring(qry.getString(1).length() - 1);
                } else {
                    receitaBusca = qry_dePara.getString(1);
                }

            } else {
                receitaBusca = qry.getString(1);
            }
            // Each result's statement is closed through getStatement once its row has been read,
            // including ps at the end.
            qry_dePara.getStatement().close();

            sql_ficha = "SELECT ID_FICHA\n"
                    + "FROM CONTABIL_FICHA_RECEITA cfr\n"
                    + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                    + "WHERE cfr.ID_EXERCICIO = ? \n"
                    + "AND cfr.ID_ORGAO = ?\n"
                    + "AND cr.ID_RECEITA = ?";

            PreparedStatement psFicha = c.prepareStatement(sql_ficha);
            psFicha.setInt(1, anoLancto);
            psFicha.setString(2, orgao);
            psFicha.setString(3, receitaBusca);
            ResultSet qry_ficha = psFicha.executeQuery();

            // When no ficha exists for the translated code, fichaAtual remains the result.
            if (qry_ficha.next()) {
                ficha = qry_ficha.getString(1);
            }
            qry_ficha.getStatement().close();
        }
        qry.getStatement().close();

        return ficha;
    }
    
    /**
     * Obter ficha da receita mais atualizada. Necessário para registrar caso a
     * tabela de fichas de receita tenha sido substituída por uma atual.
     * Atualmente configurado para versões 2017 e 2018.
     *
     * @param anoEmp ano da empresa
     * @param anoLancto ano do lançamento
     * @param orgao orgão da ficha atual a ser obtida a ficha atualizada
     * @param fichaAtual ficha atual. A ser atualizada
     * @param acesso acesso ao banco de dados
     * @return retorna a atual ou a atualizada conforme encontrado.
     */
    public static String getFichaAtualizada(int anoEmp, int anoLancto, String orgao, String fichaAtual, Acesso acesso) {
        // Acesso variant that prefers retention fichas (RETENCAO S) both when finding the revenue
        // code and when finding the target ficha. The target is searched by the first 8 characters
        // of the translated code among retention fichas, then by the exact code; fichaAtual is
        // returned when neither matches.
        String ficha = fichaAtual;
        String sql, sql_dePara, sql_ficha, anoBusca, receitaBusca;
        int subst = 0;
        //1 buscar IDE receita da ficha lançada no ano do registro
        sql = "SELECT cr.ID_RECEITA\n"
                + "FROM CONTABIL_FICHA_RECEITA cfr \n"
                + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                + "WHERE cfr.ID_EXERCICIO = " + anoEmp + " \n"
                + "AND cfr.ID_ORGAO=" + Util.quotarStr(orgao) + "\n"
                + "AND cfr.ID_FICHA = " + Util.quotarStr(fichaAtual) + "\n"
                + "AND cfr.RETENCAO = 'S'";
        boolean segue = false;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            segue = true;
        }

        if (!segue) {
            //não sendo ficha de retenção, buscar sem essa condição
            sql = "SELECT cr.ID_RECEITA\n"
                    + "FROM CONTABIL_FICHA_RECEITA cfr \n"
                    + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                    + "WHERE cfr.ID_EXERCICIO = " + anoEmp + " \n"
                    + "AND cfr.ID_ORGAO=" + Util.quotarStr(orgao) + "\n"
                    + "AND cfr.ID_FICHA = " + Util.quotarStr(fichaAtual) + "\n";
            // Falls back to any ficha with this number when no retention ficha has it.
            qry = acesso.newQuery(sql);
            if (qry.next()) {
                segue = true;
            }
        }
        //2 se encontrou, consultar se existe na tabela da ficha de receitas atualizada
        if (segue) {
            //querys para buscas por ano: até 2017 procura na regra 2018; depois, entre 2019 e o ano do lançamento
            if (anoEmp <= 2017) {
                anoBusca = " AND cra.ID_EXERCICIO = 2018 ";
                subst = 10;
            } else {
                anoBusca = " AND cra.ID_EXERCICIO > 2018 AND cra.ID_EXERCICIO <= " + anoLancto;
                subst = 11;
            }

            sql_dePara = "SELECT substring(cr_atual.ID_RECEITA FROM 1 FOR " + subst + ") AS ide_receita\n"
                    + "FROM contabil_receita_anterior cra \n"
                    + "INNER JOIN contabil_receita cr_atual ON cr_atual.ID_REGRECEITA=cra.ID_REGRECEITA\n"
                    + "WHERE substring(cra.ID_RECEITA FROM 1 FOR " + subst + ") = " + Util.quotarStr(qry.getString(1)) + " \n"
                    + anoBusca;

            EddyDataSource.Query qry_dePara = acesso.newQuery(sql_dePara);

            //verificar se existe atualização, através do de/para
            if (qry_dePara.next()) {
                /*
                    ACRÉSCIMO PARA ANOS 2017 OU INFERIOR!
                    Limitado para o cod_atualizado ter o mesmo tamanho do original; 
                    ... pegar o último caractere do código original e complementar no atualizado.
                 */
                if (anoEmp <= 2017) {
                    receitaBusca = qry_dePara.getString(1) + qry.getString(1).substring(qry.getString(1).length() - 1);
                } else {
                    receitaBusca = qry_dePara.getString(1);
                }

            } else {
                receitaBusca = qry.getString(1);
            }
            
            // receitaBusca needs at least 8 characters for this prefix search.
            sql_ficha = "SELECT ID_FICHA\n"
                    + "FROM CONTABIL_FICHA_RECEITA cfr\n"
                    + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                    + "WHERE cfr.ID_EXERCICIO = " + anoLancto + " \n"
                    + "AND cfr.ID_ORGAO=" + Util.quotarStr(orgao) + "\n"
                    + "AND cr.ID_RECEITA like " + Util.quotarStr(receitaBusca.substring(0, 8) + "%") + " \n"
                    + "AND cfr.RETENCAO = 'S'";
            EddyDataSource.Query qry_ficha = acesso.newQuery(sql_ficha);
            if (qry_ficha.next()) {
                ficha = qry_ficha.getString(1);
            } else {
                sql_ficha = "SELECT ID_FICHA\n"
                        + "FROM CONTABIL_FICHA_RECEITA cfr\n"
                        + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                        + "WHERE cfr.ID_EXERCICIO = " + anoLancto + " \n"
                        + "AND cfr.ID_ORGAO=" + Util.quotarStr(orgao) + "\n"
                        + "AND cr.ID_RECEITA = " + Util.quotarStr(receitaBusca);
                qry_ficha = acesso.newQuery(sql_ficha);
                if (qry_ficha.next()) {
                    ficha = qry_ficha.getString(1);
                }
            }
        }

        return ficha;
    }
}
