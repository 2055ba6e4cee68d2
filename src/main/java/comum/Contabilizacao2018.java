/*
 * Posts accounting launches into the monthly ledger table CONTABIL_RAZAO and the journal table
 * CONTABIL_DIARIO, and keeps the daily cash rows (CONTABIL_CAIXA) and bank movements
 * (CONTABIL_MOVIMENTO_BANCO) in step with revenue, payment and transfer launches. Most posting
 * methods read the debit and credit plan ids of an event's items for the exercise and pick the
 * debit side from the event type and the value's sign. They then call processarRazao once per side
 * and processarDiario once per item, all on the caller's Connection. A LanctoEscriturar carries
 * the launch and is changed along the way, with some fields saved and restored. Acesso overloads
 * wrap a Connection overload in a new transaction, and concomitante adds the linked postings.
 */
package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import componente.EddyDataSource;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.text.DecimalFormat;
import java.util.Vector;

// Posts accounting journal (diario) and ledger (razao) entries, and builds the history texts for them.
public class Contabilizacao2018 {
	/**
	 * Unchecked wrapper around a caught exception. The receita, pagamento and variação paths catch
	 * it in its own clause and rethrow it unchanged, so it reaches the caller without being
	 * wrapped in a second RuntimeException.
	 */
	public static class ContabilizacaoException extends RuntimeException {
		public ContabilizacaoException(Exception e) {
			super(e);
		}
	}

    /**
     * Unchecked exception that carries only a message text.
     */
    public static class RegistroNaoEncontradoException extends RuntimeException {

        public RegistroNaoEncontradoException(String msg) {
            super(msg);
        }

    }

    /**
     * Thrown without a message by the bank-movement removal and alteration methods when no
     * CONTABIL_MOVIMENTO_BANCO row matches the launch. Their catch blocks rethrow it unwrapped, so
     * a caller can tell a missing movement apart from any other failure.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {


    }

    //classe que define o movimento de abertura
    public static class LanctoAbertura {

        /**
         * Fields of an opening or forecast movement. processarSaldoAnterior reads conta, id_lancto
         * and valor. processarPrevisaoTransferencia reads data, tipo, id_lancto and valor. Both
         * methods change valor in place according to their state argument, so the caller's object
         * holds the adjusted amount afterwards.
         */
        public String data;
        public String especie;
        public int id_regplano;
        public int id_lancto;
        public int conta;
        public String tipo;
        public double valor;
        public int id_ficha;
        public String id_aplicacao;
        public String previsao_especie;
        public String id_receita;
    }

    /**
     * Runs the journal insert on a fresh transaction from acesso.novaTransacao(). The commit sits
     * in finally, so it is also attempted when the insert throws. Commit and close failures are
     * printed and not rethrown, and the insert's own exception still propagates after them.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data) {
        Connection trans = acesso.novaTransacao();
        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data);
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
     * Same transaction handling as the overload above, but passes the launch along, so its detail
     * columns and its history reach the journal row.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao,
            int id_exercicio, int lancto, String tipo, int credor,
            int devedor, double valor, String data, LanctoEscriturar corrente) {
        Connection trans = acesso.novaTransacao();
        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente);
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
     * Journal row with no launch: every detail column is written as NULL and the history comes
     * from the type table, or is "ENCERRAMENTO" when the type is not listed. ABE, EDB and QCO read
     * fields of the launch, so those types need the overload that takes one.
     */
    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data) {

        processarDiario(transacao, id_orgao, id_exercicio,
                lancto, tipo, credor, devedor, valor,
                data, null);
    }

    //register do diario contabil
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente) {
        // Passes -1 as the month, which processarDiario replaces with the month taken from the
        // data string through Util.getMes.
        processarDiario(transacao, id_orgao, id_exercicio,
                lancto, tipo, credor, devedor, valor,
                data, corrente, -1);

    }

    /**
     * Static table, filled on first use, from quoted type code to journal history text. The keys
     * keep their single quotes because processarDiario compares and looks up the type after
     * Util.quotarStr; the equals("'ABE'") tests show that form.
     */
    private static Map<String, String> mapaDiario = null;

    /**
     * Fills the table only on the first call; later calls find it non-null and return at once.
     * Every journal insert calls this before choosing a history, so no caller has to prepare it.
     */
    private static void iniciarMapaDiario() {
        if (mapaDiario == null) {
            mapaDiario = new HashMap<String, String>();
            mapaDiario.put("'REO'", "RECEITA ARRECADADA ");
            mapaDiario.put("'ROA'", "RECEITA ANULADA ");
            mapaDiario.put("'REE'", "RECEITA EXTRA ARRECADADA ");
            mapaDiario.put("'REA'", "RECEITA EXTRA ANULADA ");
            mapaDiario.put("'TRS'", "TRANSFERENCIA DE SALDO BANCARIO");
            mapaDiario.put("'LEO'", "EMPENHO LIQUIDADO ");
            mapaDiario.put("'LOA'", "LIQUIDAÇÃO ANULADA ");
            mapaDiario.put("'LRP'", "RESTO A PAGAR LIQUIDADO ");
            mapaDiario.put("'PGO'", "EMPENHO PAGO ");
            mapaDiario.put("'PGE'", "DESPESA EXTRA PAGA  - RETENÇÕES");
            mapaDiario.put("'PEE'", "DESPESA EXTRA PAGA ");
            mapaDiario.put("'PGR'", "RESTO A PAGAR PAGO ");
            mapaDiario.put("'PRA'", "PAGTO RESTO A PAGAR ANULADO ");
            mapaDiario.put("'POA'", "PAGTO ORCAMENTARIO ANULADO ");
            mapaDiario.put("'PEA'", "PAGTO EXTRA ANULADO ");
            mapaDiario.put("'VAR'", "VARIAÇÃO PATRIMONIAL LANÇADO ");
            mapaDiario.put("'EMO'", "EMPENHO ORÇAMENTARIO");
            mapaDiario.put("'SEO'", "SUB-EMPENHO ORÇAMENTARIO");
            mapaDiario.put("'EOA'", "EMPENHO ORÇAMENTARIO ANULADO ");
            mapaDiario.put("'EMR'", "EMPENHO DE RESTOS A PAGAR INSCRITO");
            mapaDiario.put("'SER'", "SUB-EMPENHO DE RESTOS A PAGAR INSCRITO");
            mapaDiario.put("'FOD'", "FIXAÇÃO ORÇAMENTARIA DA DESPESA");
            mapaDiario.put("'CRE'", "ABERTURA DE CRÉDITO");
            mapaDiario.put("'TRB'", "TRANSFERENCIA BANCÁRIA");
            mapaDiario.put("'TRE'", "TRANSFERENCIA BANCÁRIA - EDUCAÇÃO");
            mapaDiario.put("'TRR'", "TRANSFERENCIA BANCÁRIA - RECURSO");
            mapaDiario.put("'RPE'", "RESTITUIÇÕES - EDUCAÇÃO");
            mapaDiario.put("'RET'", "RETENÇÃO ");
            mapaDiario.put("'RSP'", "TRANSF. DA RECEITA ORC. PARA O SISTEMA PATRIMONIAL");
            mapaDiario.put("'DSP'", "TRANSF. DA DESPESA ORC. PARA O SISTEMA PATRIMONIAL");
            mapaDiario.put("'M14'", "ENCERRAMENTO DO EXERCÍCIO MÊS 14");
            mapaDiario.put("'PTC'", "PREVISÃO DE TRANSFERÊNCIA A TRANSFERIR");
            mapaDiario.put("'PCA'", "PREVISÃO ADICIONAL DE TRANSFERÊNCIA A TRANSFERIR");
            mapaDiario.put("'PTR'", "PREVISÃO DE TRANSFERÊNCIA A RECEBER");
            mapaDiario.put("'PTA'", "PREVISÃO ADICIONAL DE TRANSFERÊNCIA A RECEBER");
            mapaDiario.put("'PIR'", "PREVISÃO DE INICIAL DA RECEITA");
            mapaDiario.put("'PAR'", "PREVISÃO DE ADICIONAL DE RECEITA");
            mapaDiario.put("'PAD'", "PREVISÃO DE ADICIONAL DE DESPESA");
            mapaDiario.put("'LRA'", "LIQUIDAÇÃO ANULADA ");
            mapaDiario.put("'MBA'", "MOVIMENTO BANCÁRIO LANÇADO ");
            mapaDiario.put("'IDS'", "INCORPORAÇÃO/DESINCORPORAÇÃO DE SALDOS FINANCEIROS");
            mapaDiario.put("'ADU'", "ADIANTAMENTO - VALOR UTILIZADO");
            mapaDiario.put("'ADD'", "ADIANTAMENTO - VALOR DEVOLVIDO");
            mapaDiario.put("'QCO'", "QUITAÇÃO DE CONVÊNIOS");
            mapaDiario.put("'M13'", "ENCERRAMENTO MES 13");
            mapaDiario.put("'E14'", "ENCERRAMENTO CONTAS DE AJUSTE");
            mapaDiario.put("'COT'", "CONTRATOS INSCRIÇÃO POR VARIAÇÃO");
            mapaDiario.put("'DRC'", "DEVOLUÇÃO DE DUODÉCIMO - CÂMARA");
            mapaDiario.put("'DRP'", "DEVOLUÇÃO DE DUODÉCIMO - PREFEITURA");
            mapaDiario.put("'FRP'", "FECHAMENTO DE RESTOS INSCRITOS");
            mapaDiario.put("'ABE'", "ABERTURA DE EXERCÍCIO");
            mapaDiario.put("'CRT'", "RETENÇÃO");
            mapaDiario.put("'DIS'", "ABERTURA DISPONBILIDADE");
            mapaDiario.put("'ATR'", "ABERTURA E TRANSFÊNCIA DE RESTOS A PAGAR");
            mapaDiario.put("'RDO'", "RESERVA DE DOTAÇÃO ORÇAMENTARIA");
            mapaDiario.put("'RDA'", "CANCELAMENTO RESERVA DE DOTAÇÃO");
            mapaDiario.put("'TDE'", "TRANSFERÊNCIA DISPONIBILIDADE EXTRA PARA ORÇAMENTÁRIA");
            mapaDiario.put("'ACC'", "ASSINATURA DE CONVÊNIO AUXÍLIO, SUBVENÇÃO E CONTRIBUIÇÃO CONCESSÃO");
            mapaDiario.put("'ASC'", "ASSINATURA DE CONVÊNIO AUXÍLIO, SUBVENÇÃO E CONTRIBUIÇÃO RECEBIDO");
            mapaDiario.put("'OCC'", "ASSINATURA DE CONVÊNIO OUTROS CONVÊNIOS CONCEDIDOS");
            mapaDiario.put("'OCR'", "ASSINATURA DE CONVÊNIO OUTROS CONVÊNIOS RECEBIDO");
            mapaDiario.put("'PRS'", "PREVISÃO RESTITUIÇÃO DE RECEITA");
            mapaDiario.put("'EDB'", "DOMIC. BANCÁRIO");

        }
    }

    /**
     * Inserts one CONTABIL_DIARIO row for a debit/credit pair. credor and devedor are plan ids,
     * with -1 meaning that side is NULL, and mes -1 means the month comes from data. Positive
     * values are rounded, annulment types store a positive value, the key comes from GEN_DIARIO
     * and the history from the launch or the type table. Any failure is rethrown unchecked.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente, int mes) {

        // tipo_lancto keeps the bare code for the TIPO bind parameter. tipo is reassigned to its
        // quoted form, which the comparisons and table lookups below expect.
        String tipo_lancto = tipo;
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        // A -1 side becomes the text NULL inside the SQL. processarSaldoAnterior relies on this
        // for its one-sided rows by passing -1 as credor or devedor.
        String credor_str = credor == -1 ? " NULL" : "" + credor;
        String devedor_str = devedor == -1 ? "NULL" : "" + devedor;
        ResultSet qry = null;
        // An explicit month lets callers such as escrituracaoABE and processarFechamentoPagtoResto
        // record a MES other than the date's. For example, a caller passing 0 for a date of 15/03
        // stores MES 0, not 3.
        int mes_ = mes == -1 ? Util.getMes(data) : mes;

        String id_conta, id_regempenho, id_ficha, id_fornecedor, id_recurso,
                id_aplicacao, id_receita, id_despesa, id_exercicio_ficha,
                previsao_especie, id_orgao_conta, id_orgao_conta_destino,
                id_conta_destino, id_convenio, id_credito, dt_previsao,
                dt_previsao2, id_contrato;

        Integer id_fornecedor2;

        // With a launch, integer ids are turned into SQL literal text by Util.parseSqlInt and
        // spliced into the statement. recurso, aplicacao, receita, despesa and previsao_especie
        // stay plain strings because they are bound as parameters.
        if (corrente != null) {
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_fornecedor2 = corrente.id_fornecedor2;
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // A launch that has an aplicacao but no recurso gets a recurso built from the first
            // two characters plus six zeros. For example, aplicacao "05100000" gives recurso
            // "05000000". An aplicacao shorter than two characters throws here.
            if (id_recurso == null && id_aplicacao != null) {
                id_recurso = id_aplicacao.substring(0, 2) + "000000";
            }
            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = corrente.previsao_especie;
            // ID_ORGAO_CONTA falls back to id_destino when the launch has no id_orgao_conta. The
            // destination orgao column always takes id_destino.
            if (corrente.id_orgao_conta != null) {
                id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta);
            } else {
                id_orgao_conta = Util.parseSqlStr(corrente.id_destino);
            }
            id_orgao_conta_destino = Util.parseSqlStr(corrente.id_destino);
            // The destination account number is written only when id_destino is set. The test is
            // on id_destino, so an id_conta_destino given without id_destino is stored as NULL.
            id_conta_destino = corrente.id_destino == null ? "NULL" : Util.parseSqlInt(Integer.valueOf(corrente.id_conta_destino));
            id_convenio = corrente.id_convenio == null ? "NULL" : Util.parseSqlStr(corrente.id_convenio);
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
            dt_previsao2 = Util.parseSqlDate(corrente.dt_previsao2);
            id_contrato = Util.parseSqlStr(corrente.id_contrato);
        } else {
            // No launch: the chained assignment sets every detail value to null. That is
            // concatenated as the text null into the SQL and bound as null in the parameters, so
            // every such column ends up NULL.
            id_conta = id_regempenho = id_ficha = id_fornecedor = id_recurso =
                    id_aplicacao = id_receita = id_despesa = id_exercicio_ficha =
                            previsao_especie = id_orgao_conta =
                                    id_conta_destino = id_orgao_conta_destino =
                                            id_convenio = id_credito = dt_previsao = dt_previsao2 = id_contrato = null;
            id_fornecedor2 = null;
        }
        double val;
        // Positive amounts get 0.005 added before Util.truncarValor with two places. Negative
        // amounts are stored exactly as given, so the rounding step applies to one sign only.
        if (valor < 0) {
            val = valor;
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // tipo now carries quotes, so index 3 is the last letter of a three-letter code. For
        // 'ROA', 'LOA' or 'PEA' the stored VALOR is made positive, for example -150.00 becomes
        // 150.00. Every other type keeps the sign it came with.
        if (tipo.charAt(3) == 'A') {
            val = val < 0 ? (val * -1) : val;
        }
        // The journal key is drawn from the GEN_DIARIO generator through the same transaction,
        // before the insert that uses it.
        int chave = Acesso.generator(transacao, "GEN_DIARIO");
        iniciarMapaDiario();
        String historico = mapaDiario.get(tipo.replace("'", ""));
        // History precedence, first match wins. ABE uses "TRANSF. " plus the account name of
        // corrente.id_regplano when that id is positive. EDB builds a text from the bank account,
        // recurso and aplicacao. QCO copies the launch history, even when blank. Any other type
        // uses a non-blank launch history. Otherwise the type table is used, then the launch
        // history, then "ENCERRAMENTO" when there is no launch.
        if (tipo.equals("'ABE'")) {
            if (corrente.id_regplano > 0) {
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            } else {
                historico = mapaDiario.get(tipo);
            }
        } else if (tipo.equals("'EDB'")) {
            historico = mapaDiario.get(tipo) + " BANCO: " + corrente.id_conta + " REC: " + corrente.id_recurso + " APLIC: " + corrente.id_aplicacao;
        } else if (tipo.equals("'QCO'")) {
            historico = corrente.historico;
        } else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
            historico = corrente.historico;
        } else {
            historico = mapaDiario.get(tipo);
            if (historico == null || historico.length() == 0) {
                if (corrente != null) {
                    historico = corrente.historico;
                } else {
                    historico = "ENCERRAMENTO";
                }
            }
        }

        // Only the exact text "ABERTURA DE CRÉDITO" (type CRE with no launch history) is refined,
        // by occurrence and credit kind. Occurrence 1 gives the additional or reduction text and
        // occurrence 7 gives the remanejamento texts. Kinds 1–2 are the normal ones and 4–5 the
        // reductions. escriturarCredito turns kinds 1 and 2 into 4 and 5 for negative values,
        // which selects the reduction texts here.
        if (historico != null && historico.equals("ABERTURA DE CRÉDITO")) {
            if (corrente.id_ocorrencia == 1 && (corrente.id_credito == 1 || corrente.id_credito == 2)) {
                historico = "ABERTURA DE CRÉDITO ADICIONAL FICHA " + corrente.id_ficha;
            }
            if (corrente.id_ocorrencia == 7 && (corrente.id_credito == 1 || corrente.id_credito == 2)) {
                historico = "REMANEJAMENTO FICHA " + corrente.id_ficha;
            }
            if (corrente.id_ocorrencia == 7 && (corrente.id_credito == 4 || corrente.id_credito == 5)) {
                historico = "REMANEJAMENTO REDUÇÃO FICHA " + corrente.id_ficha;
            }
            if (corrente.id_ocorrencia == 1 && (corrente.id_credito == 4 || corrente.id_credito == 5)) {
                historico = "ABERTURA DE CRÉDITO REDUÇÃO FICHA " + corrente.id_ficha;
            }
        }
        // Numeric ids, the value, the date, the key and the month are concatenated into the SQL.
        // The eight ? placeholders are bound below in this order: ID_ORGAO, TIPO, HISTORICO,
        // ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, PREVISAO_ESPECIE. A column moved in
        // this list needs its setString index moved too.
        String sql = "INSERT INTO CONTABIL_DIARIO (ID_ORGAO, ID_EXERCICIO, ID_CREDORA, "
                + "ID_DEVEDORA, VALOR, DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, "
                + "ID_CONTA, ID_REGEMPENHO, ID_FICHA, ID_FORNECEDOR, ID_RECURSO, "
                + "ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, "
                + "PREVISAO_ESPECIE, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, "
                + "ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO, ID_FORNECEDOR2, DT_PREVISAO2) "
                + "VALUES (?, "
                + id_exercicio + ", "
                + credor_str + ", "
                + devedor_str + ", "
                + val + ", " + data_ + ", "
                + "?, " + lancto + ", " + chave + ", "
                + "?, " + id_conta + ", " + id_regempenho + ", "
                + id_ficha + ", " + id_fornecedor + ", ?, "
                + "?, ?, "
                + "?, " + id_exercicio_ficha + ", " + mes_ + ","
                + "?," + id_orgao_conta + ", " + id_conta_destino + ", "
                + id_orgao_conta_destino + ", " + id_convenio + ", " + id_credito + ", " + dt_previsao + ", " + id_contrato
                + ", " + id_fornecedor2 + ", " + dt_previsao2 + ")";

        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_orgao);
            stmt.setString(2, tipo_lancto);
            stmt.setString(3, historico);
            stmt.setString(4, id_recurso);
            stmt.setString(5, id_aplicacao);
            stmt.setString(6, id_receita);
            stmt.setString(7, id_despesa);
            stmt.setString(8, previsao_especie);
            // The row is written inside the caller's transaction; this method never commits, so a
            // later failure in the same transaction can still discard it.
            stmt.executeUpdate();
            stmt.close();

        } catch (Exception e) {
            // Any SQL or binding failure becomes an unchecked exception. This stops the callers'
            // posting loops at the first failed row.
            throw new RuntimeException(e);
        }
    }

    /**
     * Ledger wrapper on its own transaction. The commit is attempted in finally, and commit or
     * close failures are only printed.
     */
    @Deprecated
    private static void processarRazao(Acesso acesso, String id_orgao, int mes,
            int id_exercicio, int id_regplano,
            boolean credito, double valor) {
        Connection trans = acesso.novaTransacao();
        try {
            processarRazao(trans, id_orgao, mes, id_exercicio, id_regplano, credito, valor);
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

    //register no razao contabil
    public static void processarRazao(Connection transacao, String id_orgao, int mes,
            int id_exercicio, int id_regplano,
            boolean credito, double valor) {

        // A plan id of -1 posts nothing and returns quietly.
        if (id_regplano == -1) {
            return;
        }
        String col = null;
        String col2 = null;
        // col is the column that receives the amount and col2 is the opposite one, written as 0
        // when a new ledger row is created. Credit postings add to VL_CREDITO and debit postings
        // add to VL_DEBITO.
        if (credito) {
            col = "VL_CREDITO";
            col2 = "VL_DEBITO";
        } else {
            col2 = "VL_CREDITO";
            col = "VL_DEBITO";
        }
        double val;
        // Negative amounts go through Util.truncarValor without the 0.005 offset that positive
        // amounts get. processarDiario differs here: it stores negatives without calling
        // truncarValor at all.
        if (valor < 0) {
            val = Util.truncarValor(valor, 2);
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // Adds to the existing monthly row for (orgao, exercise, month, plan). For example, a row
        // with VL_DEBITO 100.00 that receives a 25.50 debit ends with 125.50. The orgao is bound
        // and the other keys are concatenated.
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " +
                val + " + " + col + " WHERE ID_ORGAO = ?" +
                " AND ID_EXERCICIO = " + id_exercicio +
                " AND MES = " + mes +
                " AND ID_REGPLANO = " + id_regplano;
        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_orgao);
            // No row updated means the month has no ledger row yet for this plan, so one is
            // inserted with the amount in col and 0 in col2. A second posting to the same key in
            // the same transaction then finds that row and updates it.
            if (stmt.executeUpdate() == 0) {
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, "
                        + col + ", " + col2 + ") VALUES (?, " + id_exercicio +
                        ", " + mes + ", " + id_regplano +
                        ", " + val + ", 0)";
                PreparedStatement stmtInsert = transacao.prepareStatement(sql);
                stmtInsert.setString(1, id_orgao);
                stmtInsert.executeUpdate();
                stmtInsert.close();
            }
            stmt.close();
        } catch (Exception ex) {
            // Prints the plan id that failed before wrapping the exception.
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Posts a revenue forecast from the items of event lancto.evento for the exercise. Each item
     * gives a credit posting, a debit posting and one journal row typed lancto.tipo_evento, which
     * carries the launch's details. An event with no items throws once the loop ends.
     */
    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto,
            String tipo, double val_anterior, char state, int id_exercicio, String id_orgao)
            throws Exception {
        //convertendo data
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        // Plan codes are selected under the aliases PLANO_DEBITO and PLANO_CREDITO so the branch
        // below can test them by name. The event code is bound as parameter 1 and the exercise is
        // concatenated.
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = ?";
        PreparedStatement stmt = transacao.prepareStatement(sql);
        stmt.setString(1, lancto.evento);
        ResultSet qry = stmt.executeQuery();
        int i = 0;
        double valor = 0;

        // cada item do evento gera um lançamento no razão (crédito e débito) e no diário
        while (qry.next()) {
            i++;
            int debito;
            int credito;
            // Outside tipo "E", an item whose debit plan is 621110000 or whose credit plan is
            // 521110000 is posted reversed and with the signed value, so a negative launch posts a
            // negative amount. Every other item keeps its direction and posts the absolute value,
            // for example -800 posts 800.
            if (!(tipo.trim().equals("E"))) {
                if (qry.getString("PLANO_DEBITO").equals("621110000") || qry.getString("PLANO_CREDITO").equals("521110000")) {
                    debito = qry.getInt(2);
                    credito = qry.getInt(1);
                    valor = lancto.valor;
                } else {
                    debito = qry.getInt(1);
                    credito = qry.getInt(2);
                    if (lancto.valor < 0) {
                        valor = lancto.valor * -1.0;
                    } else {
                        valor = lancto.valor;
                    }
                }

            } else {

                // For tipo "E" every item is posted reversed, with the absolute value, whatever
                // its plan codes.
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                if (lancto.valor < 0) {
                    valor = lancto.valor * -1.0;
                } else {
                    valor = lancto.valor;
                }
            }

            // A zero plan code on either side aborts the whole launch. Items posted earlier in the
            // loop are already written in the caller's transaction and stay there unless the
            // caller rolls back.
            if (qry.getInt(4) == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }

            if (qry.getInt(5) == 0) {
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            // The credit ledger is written first, then the debit ledger, then the journal row with
            // the same pair. The journal receives the launch, so its history and detail columns
            // come from it.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }

        // i counts every item read, so this fires only when the event has no items at all for the
        // exercise.
        if (i == 0) {
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
        }
    }




    /**
     * Posts an expense forecast from the items of event lancto.evento. The sign of lancto.valor
     * sets the direction of every item, and the absolute value is posted.
     */
    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + componente.Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        double valor = 0;
        // Keeps the original aplicacao so it can be put back after the loop, since the branch
        // below may shorten it for some items.
        String id_aplicacao = lancto.id_aplicacao;
        while (qry.next()) {
            // nessas contas a aplicação fica só com os 5 primeiros dígitos; o valor original é restaurado no fim
            if (qry.getString(4).startsWith("62211") || qry.getString(5).startsWith("62211") ||
                    qry.getString(4).startsWith("52212") || qry.getString(5).startsWith("52212") ||
                    qry.getString(4).startsWith("52211") || qry.getString(5).startsWith("52211") ||
                    qry.getString(4).startsWith("82211") || qry.getString(5).startsWith("82211")) {
                // Keeps the first five characters and pads with four zeros, for example
                // "123456789" becomes "123450000". The shortened value stays on the launch for the
                // following items too, until the restore after the loop.
                lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
            }
            int debito, credito;
            // Non-negative values keep item order. Negative ones swap debit and credit and post
            // -valor, for example -300 posts 300 with the sides exchanged.
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                valor = lancto.valor * -1;
            }
            // A zero plan id on either side stops the launch. The message shows the plan code of
            // the item column, fetched through Funcao.getPlanoConta.
            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
        // The restore runs only when the loop ends normally.
        lancto.id_aplicacao = id_aplicacao;
    }



    /**
     * Posts a transfer forecast from the items of event lancto.evento with the same direction
     * rule: the sign picks the side and the absolute value is posted. An event with no items posts
     * nothing and raises no error.
     */
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + componente.Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        // The absolute value is computed once, outside the loop, because nothing inside the loop
        // changes lancto.valor.
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        while (qry.next()) {
            int debito, credito;
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
            }
            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    /**
     * This has the same flow as the 2013 transfer posting. A negative lancto.valor swaps every
     * item and posts the absolute value, leaving lancto.valor as it was.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        // Ledger month, taken from the launch date string. Elsewhere in this class such dates are
        // built as day/month/year, for example "31/01/" plus the exercise.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + componente.Util.quotarStr(lancto.evento);

        // Unlike the forecast variants, no plan-code join is made, so item ids are checked only
        // for being zero.
        ResultSet qry = stmt.executeQuery(sql);
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        while (qry.next()) {
            int debito, credito;
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
            }
            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // The same four letters name both the fixation kinds for tipo and the states that are
        // accepted.
        final char ANT = 'E', ANU = 'A', INL = 'I', REF = 'R';
        String[] debito_v;
        String[] credito_v;

        switch (tipo) {
            case ANT:
                credito_v = new String[]{"293110101"};
                debito_v = new String[]{"193110102"};
                break;
            case ANU:
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110102"};
                break;
            case REF:
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110101"};
                break;
            case INL:
                // The initial fixation posts two pairs, walked together by index in the loop.
                debito_v = new String[]{"193110102", "192110000"};
                credito_v = new String[]{"293110101", "292110000"};
                break;
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }

        int debito, credito;
        int i;

        switch (state) {
            case ANU:
            case ANT:
            case INL:
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }


        String debito__;
        String credito__;
        // Every pair posts the absolute value; the sign only decides the direction inside the
        // loop.
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        for (i = 0; i < credito_v.length; i++) {
            // valor negativo inverte débito e crédito
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
            }

            // Codes are resolved to plan ids of the exercise. A -1 means the code has no plan and
            // aborts the launch, possibly after the first pair has already been posted.
            debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }
            // Sets the launch's ficha exercise to the posting exercise, which processarDiario
            // writes to ID_EXERCICIO_FICHA. The change stays on the caller's object.
            lancto.id_exercicio_ficha = id_exercicio;
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }


    /**
     * Posts an availability movement between a pair of accounts chosen by the prefix of
     * lancto.id_origem. tipo "C" keeps the pair's direction, and any other tipo reverses it.
     */
    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;
        // Only the five prefixes below are accepted; for example id_origem "237130000" selects
        // 237130100 and 237130200. Anything else throws before posting.
        if (lancto.id_origem.startsWith("23711")) {
            debito_v = new String[]{"237110100"};
            credito_v = new String[]{"237110200"};
        } else if (lancto.id_origem.startsWith("23712")) {
            debito_v = new String[]{"237120100"};
            credito_v = new String[]{"237120200"};
        } else if (lancto.id_origem.startsWith("23713")) {
            debito_v = new String[]{"237130100"};
            credito_v = new String[]{"237130200"};
        } else if (lancto.id_origem.startsWith("23714")) {
            debito_v = new String[]{"237140100"};
            credito_v = new String[]{"237140200"};
        } else if (lancto.id_origem.startsWith("23715")) {
            debito_v = new String[]{"237150100"};
            credito_v = new String[]{"237150200"};
        } else {
            throw new RuntimeException("Conta não prevista : " + lancto.id_origem);
        }
        int debito, credito;
        int i;

        // tipo "C" mantém o sentido; os demais invertem débito e crédito
        String debito__;
        String credito__;
        for (i = 0; i < credito_v.length; i++) {
            if (tipo.equals("C")) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];

            }
            debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }
            // The signed value goes to both ledgers and the journal unchanged, so a negative value
            // lowers the ledger columns instead of swapping sides.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }


    /**
     * Posts the closing of restos with one fixed pair chosen by tipo, P or N. Any other letter
     * throws before anything is written.
     */
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        final char PAGA = 'P', NAOPAGA = 'N';
        String[] debito_v;
        String[] credito_v;

        switch (tipo) {
            case PAGA:
                credito_v = new String[]{"532100000"};
                debito_v = new String[]{"532200000"};
                break;
            case NAOPAGA:
                credito_v = new String[]{"531100000"};
                debito_v = new String[]{"531200000"};
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }

        int debito, credito;
        int i;

        for (i = 0; i < credito_v.length; i++) {
            String debito__;
            String credito__;
            // A negative value swaps the sides and also negates lancto.valor itself. After the
            // call the caller's object holds the positive amount, for example -120 becomes 120.
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                lancto.valor = lancto.valor * -1;
            }

            debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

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
     * Posts one pair whose account codes and month are given by the caller. The explicit month is
     * passed on to processarDiario, so the journal MES matches the ledger month even when it
     * differs from the date's month.
     */
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {
        int debito, credito;

        debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);

        if (debito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        }
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        }
        // The signed launch value is posted as it is, with no change of side for negatives.
        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);

    }

    /**
     * Posts a convênio settlement from event lancto.evento. The query and the postings use the
     * launch's own exercise and orgao. Items are skipped by a forecast-date rule, and at least one
     * item must be posted.
     */
    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) throws Exception {
        Statement stmt = null;

        int id_debito = 0;
        int id_credito = 0;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS DEBITO, PC.ID_PLANO AS CREDITO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + "AND E.TIPO_EVENTO = " + componente.Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;

            double vl_lancto = lancto.valor;
            int i = 0;
            while (qry.next()) {
                // Each item posts the absolute launch value; vl_lancto is the value the launch had
                // on entry.
                valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                // Items whose debit plan starts with 3 or whose credit plan starts with 4 are
                // skipped when the year of dt_previsao is before 2015. For example, such an item
                // is skipped with a 2014 forecast date and posted with a 2015 one. Skipped items
                // do not count in i.
                if ((qry.getString("DEBITO").startsWith("3") && Util.getAno(lancto.dt_previsao) < 2015) || (qry.getString("CREDITO").startsWith("4") && Util.getAno(lancto.dt_previsao) < 2015)) {
                    continue;
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                try {
                    // Here the debit ledger is written before the credit one. The try/catch
                    // rethrows the same exception object unchanged.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    i++;
                } catch (RuntimeException e) {
                    throw e;
                }
            }
            // i counts posted items only, so an event whose items were all skipped by the date
            // rule also ends in this exception.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio + " -> evento " + lancto.evento);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }


    /**
     * Posts the transfer of restos at the opening of an exercise, with one fixed pair chosen by
     * tipo. The launch is changed for the caller: its date becomes 31 January of the exercise, and
     * tipo_evento and evento become ATR.
     */
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        // The date is forced to "31/01/" plus the exercise, for example 2018 gives "31/01/2018".
        // The ledger month is therefore always 1, whatever date the launch had.
        lancto.data = "31/01/" + id_exercicio;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v;
        String[] credito_v;
        // Only the exact code 632100000 selects the first pair; every other tipo value falls to
        // the second pair.
        if (tipo.equals("632100000")) {
            debito_v = new String[]{"532100000"};
            credito_v = new String[]{"532700000"};
        } else {
            debito_v = new String[]{"531100000"};
            credito_v = new String[]{"531700000"};
        }

        // With ATR as the journal type, the history comes from the type table for that code unless
        // the launch carries a non-blank history.
        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";

        int debito, credito;
        int i;
        double valor = 0;
        // Positive values post as given, and zero or negative values post their negation. For
        // example -75 posts 75, with the sides swapped inside the loop.
        valor = (lancto.valor > 0) ? lancto.valor : lancto.valor * -1;
        String debito__;
        String credito__;
        for (i = 0; i < credito_v.length; i++) {
            // valor negativo inverte débito e crédito
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
            }

            debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    /**
     * Transaction wrapper with the commit attempted in finally. The posting's exception still
     * propagates after commit and close, whose own failures are printed.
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

    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;
        String conta_debito, conta_credito;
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
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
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
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }
        debito_v = new String[]{conta_debito};
        credito_v = new String[]{conta_credito};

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

        int debito, credito;
        int i;
        for (i = 0; i < credito_v.length; i++) {

            debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }
            // The adjusted signed value is posted, so a reversal or a lower new amount leaves
            // negative amounts in the ledger columns.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Mutable carrier of one launch, passed by reference between the posting methods. Many of them
     * overwrite fields such as valor, historico, id_recurso, id_aplicacao and id_fornecedor, and
     * only some put the old values back.
     */
    public static class LanctoEscriturar
    {
        public String id_contrato;
        public int id_ficha_variacao;
        public String id_orgao_conta;
        public String data;
        public String data_referencia;
        public String id_orgao;
        /**
         * Month used directly by postings that do not take it from data, such as
         * escriturarTransfereDispExtra, the domicílio concomitants and VAR launches that carry
         * evento ABE.
         */
        public int mes;
        public int id_exercicio;
        /**
         * -1 means no bank account. Methods then skip the account-to-plan lookup, and
         * escriturarEducacao posts nothing at all.
         */
        public int id_conta = -1;
        /**
         * Journal history. processarDiario uses it when it is non-blank. Concomitant blocks
         * replace it for their own rows, and processarConcomitante puts the saved text back.
         */
        public String historico;
        public String historico_banco;
        /**
         * tipo_evento is the launch type written to the journal and tested throughout; a third
         * letter A marks annulments. evento is the code used to find the event items. Several
         * methods derive evento from tipo_evento and other fields before querying.
         */
        public String tipo_evento;
        public String evento;
        public int id_lancto;
        public int id_ficha;
        public double valor;
        public String nguia;
        public int id_regplano;
        /**
         * "S" switches REO to event ROC in escriturarReceita2013 and any transfer to event TRR. It
         * also changes the amount stored for payment annulments in escriturarPagto_inserir.
         */
        public String reforco = "N"; //Default 'N'
        /**
         * "S" adds the ADI concomitant for PGO and the ADD concomitant for POA.
         */
        public String adiantamento = "N";
        public String consorcio = "N";
        /**
         * Read as "F" by concomitante's block for convênio kind 9.
         */
        public String convenio = "N";
        /**
         * "S" sets the INC filter in concomitante. escriturarTransferencia also compares this
         * field with "DEVOLUÇÃO" and "ESTORNODUO".
         */
        public String incorporar = "N";
        /**
         * Holds a plan id that fills a missing item side in many methods. concomitante also reads
         * the values 5 and 25 here as a percentage for the RPE and RPA postings.
         */
        public int aplicacao_liquidacao;
        /**
         * Credit kind, with 1 and 2 turned into 4 and 5 for negative values by escriturarCredito.
         * Together with id_ocorrencia it selects that method's event and refines the CRE journal
         * history.
         */
        public int id_credito;
        public int id_ocorrencia;
        public int id_conta_destino;
        public int id_conta_origem;
        public int id_plano_destino;
        public int id_plano_origem;
        /**
         * Destination orgao code. It is written to the journal's destination columns, and the
         * transfer methods compare its first two characters with the origin and orgao codes.
         */
        public String id_destino;
        /**
         * Read in several ways: as an account prefix in processarDisponibilidade, as an orgao code
         * in the transfer methods, as the flag "S" for retention concomitants, and as "RRE" to
         * skip bank-only revenue items.
         */
        public String id_origem;
        /**
         * Retention amount, subtracted from payment and liquidation values. The retention methods
         * overwrite it per row and restore it afterwards.
         */
        public double vl_retencao;
        public double vl_alienacao;
        public String documento;
        public int id_regempenho;
        public String id_recurso;
        public int id_fornecedor;
        /**
         * Nullable; written as the text null when absent. escriturarRetencao sets it from the
         * prefixes of the accounts being posted.
         */
        public Integer id_fornecedor2;
        public String id_aplicacao;
        public int id_detalhe;
        public String dt_liquidacao;
        public String id_receita;
        public String id_despesa;
        public int id_exercicio_ficha;
        public String previsao_especie;
        /**
         * Revenue code whose first digits select events and directions: "9" reverses directions,
         * and "12", "15" and "17" with a reducing ficha pick RES or ROR.
         */
        public String id_receita_contabilizar;
        public String id_rubrica;
        public String id_convenio;
        /**
         * Convênio kind tested by concomitante: 9, 1 to 3, 91 and 4 to 6 each lead to different
         * linked events.
         */
        public int tipo_convenio;
        public String id_processo;
        /**
         * "S" keeps REA as the event for REA launches. escriturarPagamento parses this field as a
         * supplier id for some nguia codes.
         */
        public String transfere;
        public int id_credito_id;
        public int id_regdespesa;
        /**
         * Forecast date. Its year gates items in processarQuitacaoConvenio, and
         * escriturarRetencaoPagto overwrites it per retention row.
         */
        public Date dt_previsao;
        public Date dt_previsao2;

        public boolean vinculoConvenio;
        public boolean material;
        /**
         * Marks a reducing revenue ficha. It routes revenue events to RES or ROR and enables the
         * convênio and restituição concomitants.
         */
        public boolean fichaReceitaRedutora;
        /**
         * Set by concomitanteContrato from the contract; its value picks the contract event.
         */
        public int idContratacao;
    }

    /**
     * Posts a loose bank movement between two fixed accounts. Species D debits the first code and
     * credits the second, and species R reverses them. Only the first character of
     * previsao_especie counts, and an empty string or any other letter throws.
     */
    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao)
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String conta_debito = "111120100", conta_credito = "111110000";
        String[] debito_v, credito_v;
        switch (lancto.previsao_especie.charAt(0))
        {
            case 'D':
                debito_v = new String[]{conta_debito};
                credito_v = new String[]{conta_credito};
                break;
            case 'R':
                debito_v = new String[]{conta_credito};
                credito_v = new String[]{conta_debito};
                break;
            default:
                throw new RuntimeException("Espécie desconhecida");
        }
        for (int i = 0; i < credito_v.length; i++)
        {
            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
            if (debito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            // The signed value is posted to both sides and the journal without any change of
            // direction for negatives.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //Crédito
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //Débito
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts a bank account's opening balance on 1 January of the exercise. After lancto.valor is
     * adjusted by state, the account's plan and a fixed code are debited and another fixed code is
     * credited, each followed by a one-sided TRS journal row. Every write uses the Acesso
     * overloads, so each of the six writes commits on its own transaction.
     */
    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state, int exercicio, String orgao)
    {
        int debito = 0, credito = 0, mes = 1;
        String[] debito_v = {"193290100"}, credito_v = {"293200000"};
        switch (state)
        {
            case 'A': /*Na adicao anular o total da previsão anterior(val_anterior) e lançar o valor atual*/
                lancto.valor -= val_anterior;
                break;
            case 'E':
                lancto.valor *= -1.0;
                break;
            case 'I': /*Na inclusão lançar o valor inicial do movimento criado*/
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        // The account's plan id comes from CONTABIL_CONTA_PLANO for the orgao and exercise. No row
        // throws before anything is written.
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
                "WHERE ID_CONTA = " + lancto.conta + "\n" +
                "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n" +
                "AND ID_EXERCICIO = " + exercicio;
        // Read through acesso, outside the transactions that the postings below open for
        // themselves.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next())
            throw new RuntimeException("Conta não existe.");
        int id_regplano_conta = qry.getInt(1);
        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1)
            throw new RuntimeException("Plano de contas do débito não encontrado.");
        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1)
            throw new RuntimeException("Plano de contas do crédito não encontrado.");

        // The account side is debited with no credit counterpart. Its journal row passes credor
        // -1, so ID_CREDORA is NULL and the history is the TRS table text.
        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor); //Débito
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);

        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor); //Débito
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/" + exercicio);
        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor); //Crédito
        // The credit row passes devedor -1, leaving ID_DEVEDORA NULL.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/" + exercicio);
    }

    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto, char tipo, double val_anterior, char state, boolean receber, String previdencia, int exercicio, String orgao)
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v, credito_v;

        if (receber)
        {
            if (previdencia.equals("N"))
            {
                debito_v = new String[]{"193110210"};
                credito_v = new String[]{"293110211"};
            }
            else
            {
                debito_v = new String[]{"193110410"};
                credito_v = new String[]{"293110411"};
            }
        }
        else
        {
            switch (tipo)
            {
                case 'A':
                    if (previdencia.equals("N"))
                    {
                        debito_v = new String[]{"193110332"};
                        credito_v = new String[]{"293110212"};
                    }
                    else
                    {
                        debito_v = new String[]{"193110532"};
                        credito_v = new String[]{"293110412"};
                    }
                    break;
                case 'I':
                    if (previdencia.equals("N"))
                    {
                        debito_v = new String[]{"193110331"};
                        credito_v = new String[]{"293110310"};
                    }
                    else
                    {
                        debito_v = new String[]{"193110531"};
                        credito_v = new String[]{"293110510"};
                    }
                    break;
                case 'R':
                    if (previdencia.equals("N"))
                    {
                        debito_v = new String[]{"193110339"};
                        credito_v = new String[]{"293110219"};
                    }
                    else
                    {
                        debito_v = new String[]{"193110539"};
                        credito_v = new String[]{"293110419"};
                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }
        switch (state)
        {
            case 'A': /*Na adicao anular o total da previsão anterior(val_anterior) e lançar o valor atual*/
                lancto.valor -= val_anterior;
                break;
            case 'E':
                lancto.valor *= -1.0;
                break;
            case 'I': /*Na inclusão lançar o valor inicial do movimento criado*/
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        for (int i = 0; i < credito_v.length; i++)
        {
            int debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            int credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);
            if (debito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);

            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor); //Crédito
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor); //Débito
            // The journal row gets no launch, so its history comes from the type table keyed by
            // lancto.tipo.
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * Makes sure a cash row exists for the orgao and date. When none exists it inserts one with
     * ID_CAIXA 0 and FECHADO 'S'. It returns true on both paths; a failed insert throws instead of
     * returning.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio)
    {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio +
                " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND DATA = " + Util.parseSqlDate(data);
        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            qtde = qry.getInt(1);
        }
        if (qtde == 0)
        {
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)" +
                    "VALUES (0," + id_exercicio + ", " +
                    Util.quotarStr(id_orgao) + ", " +
                    Util.parseSqlDate(data) + ", 'S')";
            if (!acesso.executarSQLDireto(sql))
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. " + acesso.getUltimaMensagem());
            return true;
        }
        return true;
    }

    /**
     * Wraps the cash refresh in a new transaction and attempts the commit in finally, so it is
     * attempted even after a failure; commit and close errors are printed.
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio) throws Exception
    {
        Connection trans = acesso.novaTransacao();
        try
        {
            atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);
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
     * Recomputes one orgao's cash row for a date from the source tables. The type decides which
     * receipt or payment total is refreshed and whether deposits or withdrawals are summed.
     * Transfers between orgãos, the saldo and the bank saldo are then recomputed and the row is
     * updated. The row must already exist.
     */
    public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio) throws Exception
    {
        Statement stmt = null;
        try
        {
            stmt = transacao.createStatement();
            // Both values are quoted once here, so the comparisons below use forms such as
            // "'REO'", and tipo.charAt(1) is the first letter of the code.
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);
            String data_ = Util.parseSqlDate(data);
            String where = " WHERE DATA = " + data_ + " AND ID_ORGAO = " + id_orgao +
                    " AND ID_EXERCICIO = " + id_exercicio;
            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n" +
                    "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n" +
                    "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
            ResultSet qry = stmt.executeQuery(sql);
            String val_cx = null;
            if (qry.next())
            {
                // Starts from the stored totals. Any total not refreshed for this type keeps its
                // stored value in the saldo formula below.
                double vl_receita = qry.getDouble(1), vl_receita_extra = qry.getDouble(2), vl_deposito = qry.getDouble(3), vl_retirada = qry.getDouble(4), vl_anula_receita = qry.getDouble(5), vl_anula_pagto = qry.getDouble(6), vl_pagto_extra = qry.getDouble(7), vl_pagto = qry.getDouble(8), vl_saldo_anterior = qry.getDouble(11), vl_saldo_atual = qry.getDouble(12), vl_banco_anterior = qry.getDouble(13), vl_pagto_resto = 0;
                qry.close();
                // processar receita
                if (tipo.charAt(1) == 'R')
                {
                    sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";
                    if (tipo.equals("'REO'"))
                    {
                        // REO refreshes VL_RECEITA with the day's sum of REO revenue launches for
                        // the orgao and exercise.
                        sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                        qry = stmt.executeQuery(sql);
                        qry.next();
                        vl_receita = qry.getDouble(1);
                        val_cx = "VL_RECEITA = " + vl_receita;
                        qry.close();
                    }
                    else if (tipo.equals("'ROA'") || tipo.equals("'REA'"))
                    {
                        sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " +
                                id_exercicio + " AND DATA = " + data_;
                        qry = stmt.executeQuery(sql);
                        qry.next();
                        // Annulments of ordinary and extra revenue share one column and are stored
                        // as the negated sum.
                        vl_anula_receita = qry.getDouble(1) * -1.0;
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
                // processar despesa
                else if (tipo.charAt(1) == 'P')
                {
                    sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n" +
                            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";
                    if (tipo.equals("'PGO'"))
                    {
                        // PGO sums the non-annulled payments of EMO and SEO empenhos made that
                        // day.
                        sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " +
                                id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                        qry = stmt.executeQuery(sql);
                        qry.next();
                        vl_pagto = qry.getDouble(1);
                        val_cx = "VL_PAGTO = " + vl_pagto;
                        qry.close();
                    }
                    else if (tipo.equals("'PGE'") || tipo.equals("'PGR'"))
                    {
                        // PGE and PGR share VL_PAGTO_EXTRA, summing the non-annulled payments of
                        // EME, EMR, SER and SEE empenhos.
                        sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND " +
                                "P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                        qry = stmt.executeQuery(sql);
                        qry.next();
                        vl_pagto_extra = qry.getDouble(1);
                        val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                        qry.close();
                    }
                    else if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'"))
                    {
                        // Payment annulments of all six empenho types go to VL_ANULA_PAGTO as the
                        // negated sum.
                        sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND " +
                                "P.ANULACAO = 'S' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " +
                                id_exercicio + " AND P.DATA = " + data_;
                        qry = stmt.executeQuery(sql);
                        qry.next();
                        vl_anula_pagto = qry.getDouble(1) * -1.0;
                        val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                        qry.close();
                    }
                }
                // Each of these branches appends with ", ...", so it depends on val_cx having been
                // set by one of the matching receita or despesa branches above. A tipo that
                // matches none of those gets val_cx seeded with the stored VL_RECEITA first.
                if (val_cx == null)
                    val_cx = "VL_RECEITA = " + vl_receita;
                if (tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'"))
                {
                    // Deposits (species D) on accounts whose CAIXA flag is 'N', excluding
                    // movements carried from the previous year, are summed for REO, REE, POA and
                    // PEA.
                    sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                            "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                            "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = " +
                            id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_deposito = qry.getDouble(1);
                    val_cx += ", VL_DEPOSITO = " + vl_deposito;
                    qry.close();
                }
                else if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'"))
                {
                    // Withdrawals (species R) are summed for payment types and revenue annulments.
                    // Other types keep the stored deposit and withdrawal totals.
                    sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                            "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                            "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = " +
                            id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_retirada = qry.getDouble(1);
                    val_cx += ", VL_RETIRADA = " + vl_retirada;
                    qry.close();
                }
                // calcular a atualizar caixa
                sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n" +
                        "WHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> " + id_orgao + "\n" +
                        "AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);
                qry.next();
                double vl_passiva = qry.getDouble(1);
                val_cx += ", VL_INTER_PASSIVA = " + vl_passiva;
                qry.close();

                sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n" +
                        "WHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> " + id_orgao + " AND " +
                        "M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);
                qry.next();
                double vl_ativa = qry.getDouble(1);
                val_cx += ", VL_INTER_ATIVA = " + vl_ativa;
                qry.close();

                // inicializar saldo e ajustar saldo en relacao a data mais antiga
                sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < " +
                        data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " +
                        id_exercicio + " ORDER BY DATA DESC";
                qry = stmt.executeQuery(sql);
                if (qry.next())
                {
                    vl_saldo_anterior = qry.getDouble(1);
                    vl_banco_anterior = qry.getDouble(2);
                }
                // Worked example: previous 1000, receipts 200, extra receipts 50, withdrawals 30,
                // payment annulments 0, active transfers 20, payments 100, extra payments 10,
                // deposits 40, revenue annulments 5 and passive transfers 15 give 1300 - 170 =
                // 1130.
                vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto +
                        vl_ativa - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito +
                        vl_anula_receita + vl_passiva);

                // no primeiro caixa do exercicio os saldos vem das transferencias do exercicio anterior
                Date d = Util.parseBrStrToDate(data);
                sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio +
                        " AND ID_ORGAO = " + id_orgao;
                qry = stmt.executeQuery(sql);
                qry.next();
                Date d1 = Util.extrairDate(qry.getDate(1));
                qry.close();
                double vl_saldo_banco = 0;
                // The dates are compared with getTime(), so this branch runs only when the row's
                // date equals the exercise's earliest CONTABIL_CAIXA date. It takes both saldos
                // from carried movements and resets the previous saldos to 0.
                if (d1.getTime() == d.getTime())
                {
                    sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                            "\n" +
                            "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n" +
                            "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio +
                            " AND M.ID_ORGAO = " + id_orgao + " AND " +
                            "C.CAIXA = 'N'";
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_saldo_banco = qry.getDouble(1);
                    qry.close();

                    sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                            "\n" +
                            "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n" +
                            "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio +
                            " AND M.ID_ORGAO = " + id_orgao + " AND " +
                            "C.CAIXA = 'S'";
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_saldo_atual = qry.getDouble(1);
                    vl_saldo_anterior = vl_banco_anterior = 0;
                    qry.close();
                }
                // Bank saldo is the carried opening amount (0 except on the first day), plus the
                // previous bank saldo, plus deposits, minus withdrawals. For example 0 + 500 + 40
                // - 30 = 510.
                vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
                val_cx += ", SALDO_ATUAL = " + vl_saldo_atual + ", " +
                        "SALDO_BANCO = " + vl_saldo_banco + ", " +
                        "SALDO_ANTERIOR = " + vl_saldo_anterior + ", " +
                        "SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;
                // The SET list comes from val_cx, which at this point always starts with a
                // receipt, payment or VL_RECEITA assignment.
                sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;
                // Exactly one row must change; otherwise a checked exception is thrown.
                if (stmt.executeUpdate(sql) != 1)
                    throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            }
            else
                throw new Exception("Caixa não encontrado.");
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
     * Runs the entry in its own new transaction. When posting throws, the transaction is rolled
     * back before the finally block commits, so no row written before the failure is kept;
     * rollback, commit and close errors are only printed.
     */
    public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escrituracao(trans, lancto, remover);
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
     * Posts a launch through the items of event lancto.evento that belong to the launch's plan id.
     * concomitante runs once before the first item. Missing sides come from the bank plan (R, P)
     * or aplicacao_liquidacao (L). Directions follow annulment and sign, with REO and ABE
     * exceptions, and P values are reduced by retention. No item throws.
     */
    public static void escrituracao(Connection transacao,
            LanctoEscriturar lancto,
            boolean remover)
            throws Exception {
        Statement stmt = null;
        int id_debito = 0,
                id_credito = 0,
                id_regplano_conta = 0,
                mes = 0;

        // 1 January of the exercise keeps mes at 0; for example, data "01/01/2018" with exercise
        // 2018 posts to ledger month 0. Every other date uses its own month.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        try {
            stmt = transacao.createStatement();

            // Maps the bank account to its plan id for the launch's orgao and exercise. A missing
            // mapping aborts before any posting.
            if (lancto.id_conta != -1) {
                String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
                        "WHERE ID_CONTA = " + lancto.id_conta + "\n" +
                        "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                        "AND ID_EXERCICIO = " + lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    id_regplano_conta = qry.getInt(1);
                } else {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
            }
            // Unlike most event queries in this class, this one also filters on E.ID_REGPLANO, so
            // the items are defined per plan.
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
                    "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;

            // Originals kept so that items touching 892110000 or 892210000 can post with the
            // launch's first recurso and aplicacao, even after an earlier item rewrote them.
            String id_rec = lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;

            while (qry.next()) {
                // Every item starts from the absolute launch value; retentions reduce it below for
                // P types.
                valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * (-1);

                int id_evento = qry.getInt(3);
                int id_conta = 0;

                // id_conta is the side that the item columns leave at 0. It is the bank plan for R
                // and P types, aplicacao_liquidacao for L types and 0 otherwise, in which case
                // such an item fails the zero-id check.
                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    // An absent revenue code becomes "0" on the launch, so the journal's
                    // ID_RECEITA gets "0" instead of NULL.
                    if (lancto.id_receita == null) {
                        lancto.id_receita = "0";
                    }
                } else if (lancto.tipo_evento.charAt(0) == 'L') {
                    id_conta = lancto.aplicacao_liquidacao;
                }

                // concomitante runs before the first item is posted, and only when the event has
                // at least one item. It can change the launch's recurso and aplicacao, which the
                // items below then see.
                if (i == 0) {
                    concomitante(transacao, lancto, remover);
                }

                // Item with no plans: both sides come from the launch. P types first subtract the
                // retention, for example 1000 with 100 retained posts 900. A non-annulment with a
                // non-negative value and a positive remaining amount debits aplicacao_liquidacao
                // and credits id_conta; otherwise the two sides are exchanged.
                if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {
                    if (lancto.vl_retencao != 0) {
                    }
                    if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
                        valor = valor - lancto.vl_retencao;
                    }
                    if (lancto.tipo_evento.charAt(2) != 'A'
                            && lancto.valor >= 0
                            && valor > 0) {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = id_conta;
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else if (qry.getInt(1) == 0) {
                    id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                            && lancto.valor >= 0) ? id_conta : qry.getInt(2);

                    id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                            && lancto.valor >= 0) ? qry.getInt(2) : id_conta;
                } else if (qry.getInt(2) == 0) {
                    
                    
                    // For REO with a negative value the ternaries resolve to the item plan as
                    // debit and id_conta as credit, the same as an ordinary positive REO. For a
                    // positive REO whose revenue code starts with 9 they resolve to id_conta as
                    // debit and the item plan as credit.
                    if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor <= 0) ? qry.getInt(1) : id_conta;
                        
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor <= 0) ? id_conta : qry.getInt(1);
                       
                    } else if (lancto.tipo_evento.equals("REO") 
                            && lancto.id_receita_contabilizar.substring(0,1).equals("9") 
                            && lancto.valor > 0) {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor <= 0) ? qry.getInt(1) : id_conta;
                        
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor <= 0) ? id_conta : qry.getInt(1);
                    } else {
                        // Other types: the item's debit plan is debited for non-annulments with a
                        // non-negative value, otherwise id_conta is debited.
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor >= 0) ? qry.getInt(1) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor >= 0) ? id_conta : qry.getInt(1);
                    }
                    // Non-annulment payments with a non-negative value post net of retention, for
                    // example 500 with 50 retained posts 450.
                    if ((lancto.tipo_evento.charAt(2) != 'A'
                            && lancto.tipo_evento.charAt(0) == 'P')
                            && lancto.valor >= 0) {
                        valor = valor - lancto.vl_retencao;
                    }
                } else {
                    // A REO at zero or below posts in item order only when its revenue code starts
                    // with 9, and reversed otherwise. A positive REO with a 9 code is reversed.
                    // substring(0,1) needs a non-empty id_receita_contabilizar.
                    if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
                        id_debito = (lancto.id_receita_contabilizar.substring(0,1).equals("9")) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (lancto.id_receita_contabilizar.substring(0,1).equals("9")) ? qry.getInt(2) : qry.getInt(1);
                    } else if (lancto.tipo_evento.equals("REO") 
                            && lancto.id_receita_contabilizar.substring(0,1).equals("9") 
                            && lancto.valor > 0) {
                        id_debito = qry.getInt(2);
                        id_credito = qry.getInt(1);
                    } else if (lancto.tipo_evento.equals("ABE")) {
                        // ABE launches from 2011 on are re-routed by the item's plan codes and by
                        // the history "RESTOS". Items whose ficha exercise is one below the
                        // launch's exercise go to one set of codes and the rest to another, and an
                        // origin account of 212160203 forces the credit to 631300000.
                        if (lancto.id_exercicio >= 2011) {
                            String conta_plano = Funcao.getPlanoConta(transacao,
                                    qry.getInt(1));
                            String conta_plano2 = Funcao.getPlanoConta(transacao,
                                    qry.getInt(2));
                            int exercicio_anterior = lancto.id_exercicio - 1;

                            // Example: a 2018 launch with ficha exercise 2017, debit plan
                            // 531200000, history "RESTOS" and an origin other than 212160203
                            // debits the plan of 531700000 and keeps the item's credit.
                            if ((conta_plano.equals("531200000") || conta_plano.equals("532200000"))
                                    && lancto.historico.equals("RESTOS")) {

                                if (id_conta_anterior == 212160203) {
                                    if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                        id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                    } else {
                                        id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                    }
                                    id_credito = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                                } else if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, ((conta_plano.equals("531200000") ? "531700000" : "532700000")), lancto.id_exercicio);
                                    id_credito = qry.getInt(2);
                                } else {
                                    id_debito = Funcao.getIdPlanoConta(transacao, conta_plano, lancto.id_exercicio);
                                    id_credito = qry.getInt(2);
                                }
                            } else if (conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")) {

                                id_debito = qry.getInt(1);
                                id_credito = qry.getInt(2);
                                if (id_conta_anterior == 212160203) {
                                    if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                        id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                    } else {
                                        id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                    }
                                    id_credito = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                                }
                            } else if (conta_plano2.equals("632100000")
                                    && !conta_plano.equals("531200000")) {

                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                } else {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
                                }
                                id_credito = Funcao.getIdPlanoConta(transacao, "632100000", lancto.id_exercicio);

                            } else if (conta_plano2.equals("631100000")) {
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
                                } else {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }
                                id_credito = Funcao.getIdPlanoConta(transacao, "631100000", lancto.id_exercicio);
                            } else {
                                // Any other ABE item keeps item order for non-annulments with a
                                // non-negative value and is reversed otherwise.
                                id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                        && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                                id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                        && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                            }
                        } else {
                            id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                    && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                            id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                    && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                        }
                    } else {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                    }
                }

                // Zero ids abort the launch. retornaErro adds the empenho and its sub-element or
                // ficha to the message when it can find them.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "
                            + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: "
                            + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }

                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

                // Nas contas 892110000 e 892210000 mantém o recurso e a aplicação originais
                if ((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000"))
                        && lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;
                } else {
                    // Outside the 892 cases, and except for ABE, the first character of recurso
                    // and aplicacao becomes 0 on the launch; for example "91100000" becomes
                    // "01100000". This stays for later items unless a later 892 item restores the
                    // originals.
                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                }

                try {
                    // Debit ledger, credit ledger, then the journal row typed tipo_evento with the
                    // pair, all in the caller's transaction.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                            id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                            id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                            lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                    i++;
                } catch (RuntimeException e) {
                    // Prints the event id of the failed item, then rethrows the same exception.
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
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
     * Posts an opening launch from the items for the launch's plan and event. A negative value
     * swaps every item and posts the absolute value. contas remembers plan ids already reported,
     * so a missing event throws only the first time for each plan id.
     */
    public static void escrituracaoABE2016(Connection transacao,
            LanctoEscriturar lancto,ArrayList contas) throws Exception {
        Statement stmt = null;
        boolean erro = true;
        int id_debito = 0,
         id_credito = 0,
                mes = 0;

        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        // VAR launches that carry evento ABE take their ledger month from lancto.mes instead of
        // the date.
        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
            mes = lancto.mes;
        }

        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                         "FROM CONTABIL_EVENTO E \n" +
                         "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                         "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
                         "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;

            while (qry.next()) {
                erro = false;
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                if (lancto.valor < 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * (-1);

                // The zero test reads the item columns before any swap, so a missing plan aborts
                // whatever the sign.
                if (qry.getInt(1) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "
                            + lancto.id_lancto);
                }

                if (qry.getInt(2) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: "
                            + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // Example: the first launch for plan 55 with no items adds 55 to contas and throws. A
            // later launch for 55 finds it in the list and returns without posting or throwing.
            if (erro) {
                if(contas.isEmpty()){
                  contas.add(lancto.id_regplano);
                  throw new RuntimeException("Evento não encontrado." + lancto.evento + " "+ lancto.id_lancto);
                }else if(!contas.contains(lancto.id_regplano)){
                    contas.add(lancto.id_regplano);
                    throw new RuntimeException("Evento não encontrado." + lancto.evento + " "+ lancto.id_lancto);
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Variant of escrituracao for opening launches. The bank plan is read through CONTABIL_CONTA,
     * and ABE items get no restos routing. VAR launches with evento ABE use lancto.mes for both
     * ledger and journal. An item that fails after the postings is not counted, but any item
     * reaching i++ prevents the no-item error.
     */
    public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

        Statement stmt = null;

        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;
        int mes = 0;

        if (!lancto.data.equals("01/01/" + lancto.id_exercicio))
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE"))
            mes = lancto.mes;

        try {
            stmt = transacao.createStatement();

            // The bank account must exist for the orgao with a plan row in the launch's exercise.
            // The exercise is part of the join, so an account with no plan for that year is
            // reported as missing.
            if (lancto.id_conta != -1) {
                String sql = "SELECT cp.id_regplano \n" +
                        "FROM CONTABIL_CONTA C\n" +
                        "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n" +
                        "WHERE C.ID_CONTA = " + lancto.id_conta + "\n" +
                        "AND C.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                } else {
                    id_regplano_conta = qry.getInt(1);
                }
            }


            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
                    "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            String id_rec = lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;
            while (qry.next()) {
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
                int id_evento = qry.getInt(3);
                int id_conta = 0;
                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    if (lancto.id_receita == null) lancto.id_receita = "0";
                } else if (lancto.tipo_evento.charAt(0) == 'L') {
                    id_conta = lancto.aplicacao_liquidacao;
                }

                // concomitante runs once, before the first item is posted.
                if (i == 0) concomitante(transacao, lancto, remover);

                if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {
                    if (lancto.vl_retencao != 0) {
                    }

                    if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0)
                        valor -= lancto.vl_retencao;

                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = id_conta;
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else if (qry.getInt(1) == 0) {
                    // Same side selection as escrituracao, written as the negation of its tests:
                    // charAt(2) == 'A' || valor < 0 picks the reversed side.
                    id_debito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2) : id_conta;
                    id_credito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? id_conta : qry.getInt(2);
                } else if (qry.getInt(2) == 0) {

                    if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) {
                        id_debito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? id_conta : qry.getInt(1);
                        id_credito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? qry.getInt(1) : id_conta;
                    } else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                        id_debito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? id_conta : qry.getInt(1);
                        id_credito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? qry.getInt(1) : id_conta;
                    } else {
                        id_debito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? id_conta : qry.getInt(1);
                        id_credito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1) : id_conta;
                    }


                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0)
                        valor -= lancto.vl_retencao;
                } else {


                    // Same REO rules as escrituracao: a non-positive REO posts in item order only
                    // for revenue codes starting with 9.
                    if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
                        id_debito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1) : qry.getInt(2);
                        id_credito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2) : qry.getInt(1);
                    } else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                        id_debito = qry.getInt(2);
                        id_credito = qry.getInt(1);

                    } else {
                        id_debito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2) : qry.getInt(1);
                        id_credito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1) : qry.getInt(2);
                    }
                }


                //verifica se plano contas existe, conta debito e credito
                if (id_debito == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". " + "Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));

                if (id_credito == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". " + "Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));

                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

                if ((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000")) &&
                        (lancto.id_recurso != null && !lancto.id_recurso.equals(""))) {
                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;
                } else {
                    if ((lancto.id_recurso != null && !lancto.id_recurso.equals(""))) {
                        if (!lancto.tipo_evento.equals("ABE")) {
                            lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                            lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                        }
                    }
                }

                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                    // Passing mes makes the journal MES equal to lancto.mes for these launches.
                    // Other launches let processarDiario take the month from the date.
                    if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE"))
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto, mes);
                    else
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
                i++;
            }
            if (i == 0)
                throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));

        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Posts a convênio launch from every item of lancto.evento for the exercise, with no plan
     * filter. Annulment types and negative values swap the sides, and the absolute value is
     * posted. No items throws, naming the convênio.
     */
    public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;

        int id_debito = 0;
        int id_credito = 0;
        int mes = 0;

        // mes stays 0 for 1 January of the exercise, as in escrituracao.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio))
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
                    "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;

            while (qry.next()) {
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
                int id_evento = qry.getInt(3);

                id_debito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2) : qry.getInt(1);
                id_credito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1) : qry.getInt(2);
                //verifica se plano contas existe, conta debito e credito
                if (id_debito == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". " + "Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                if (id_credito == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". " + "Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));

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
            if (i == 0)
                throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio);
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Same flow as escrituracaoCON; only the no-item message differs, naming the event as well as
     * the convênio.
     */
    public static void escrituracaoSCO(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;

        int id_debito = 0;
        int id_credito = 0;
        int mes = 0;

        if (!lancto.data.equals("01/01/" + lancto.id_exercicio))
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
                    "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;

            while (qry.next()) {
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
                int id_evento = qry.getInt(3);

                id_debito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2) : qry.getInt(1);
                id_credito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1) : qry.getInt(2);
                //verifica se plano contas existe, conta debito e credito
                if (id_debito == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". " + "Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                if (id_credito == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". " + "Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));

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
            if (i == 0)
                throw new RuntimeException("Não foi encontrado evento " + lancto.evento + " para o Laçamento - nº convênio: " + lancto.id_convenio);
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Builds a short description of the empenho behind a failed launch, for error messages. Budget
     * empenho types report empenho and sub-element, and extra types report empenho, ficha and plan
     * code. Other types, a missing empenho and SQL errors all give an empty string; SQL errors are
     * also printed.
     */
    public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {

        String out = "";

        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            if (tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO") ||
                    tipo.equals("LOA") || tipo.equals("PGO") || tipo.equals("POA") ||
                    tipo.equals("EMR") || tipo.equals("PGR") || tipo.equals("LRP") || tipo.equals("LRA")) {

                String sql = "SELECT E.ID_EMPENHO, D.ID_DESPESA\n" +
                        "FROM CONTABIL_EMPENHO E\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "WHERE ID_REGEMPENHO = " + id_regempenho;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: " + qry.getString("ID_DESPESA");
                }

            } else if (tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA")) {
                String sql = "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n" +
                        "FROM CONTABIL_EMPENHO E\n" +
                        "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n" +
                        "WHERE ID_REGEMPENHO = " + id_regempenho;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA") + " CONTA : " + qry.getString("ID_PLANO");
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (stmt != null)
                stmt.close();
        }

        return out;
    }

    /**
     * Returns {ficha, exercise} of the empenho. Both stay 0 when no row is found or the query
     * fails, the failure being printed.
     */
    public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {

        int[] out = new int[2];

        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT E.ID_FICHA, e.ID_EXERCICIO\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE ID_REGEMPENHO = " + id_regempenho;
            ResultSet qry = stmt.executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getInt("ID_FICHA");
                out[1] = qry.getInt("ID_EXERCICIO");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (stmt != null)
                stmt.close();
        }

        return out;
    }

    /**
     * Concomitante para o evento EDB
     */
    public static void concomitanteDomicilio(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {

        // Runs only when the account has a recurso and the launch has a bank account.
        if (!id_aplicacao_conta.equals("") && lancto.id_conta != -1) {
            // referência ao mesmo lançamento, alterado adiante
            LanctoEscriturar lanctoAux = lancto;
            // When the launch's aplicacao differs from the account's, the account plan gets the
            // same debit and credit twice. The first pair uses the launch's aplicacao. The second
            // uses the account's aplicacao with a recurso of its first two characters plus seven
            // zeros; for example "05100000" gives "050000000". The month is lancto.mes.
            if (!lancto.id_aplicacao.equals(id_aplicacao_conta)) {
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data, lancto);

                // lanctoAux is the same object, so these assignments stay on the caller's launch
                // after return.
                lanctoAux.id_aplicacao = id_aplicacao_conta;
                lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";

                processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
                processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
                processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor, lanctoAux.data, lanctoAux);
            }
        }
    }

    /**
     * Método que irá tratar a transferencia de domicilio dos lançamentos contabeis
     */
    public static void concomitanteDomicilioTransferencia(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {

        // referência ao mesmo lançamento, alterado adiante
        LanctoEscriturar lanctoAux = lancto;

        // Compares the origin account's recurso with that of account lancto.id_conta_destino. When
        // they differ, the origin plan gets a matching debit and credit twice, the second time
        // with the destination's aplicacao and a recurso from the origin's first two characters.
        // SQL errors are printed and not rethrown.
        Statement stmt = null;
        try {
            String id_aplicacao_conta_destino = "";
            stmt = transacao.createStatement();
            String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
                    "from CONTABIL_CONTA c \n" +
                    "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano" +
                    "\nwhere c.ID_CONTA = " + lancto.id_conta_destino + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
            ResultSet qry = stmt.executeQuery(sql);
            if (qry.next()) {
                id_aplicacao_conta_destino = qry.getString(3);

                // An empty origin recurso, or equal recursos, post nothing.
                if (!id_aplicacao_conta.equals("") && !id_aplicacao_conta.equals(id_aplicacao_conta_destino)) {
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data, lancto);

                    lanctoAux.id_aplicacao = id_aplicacao_conta_destino;
                    lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";

                    processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
                    processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
                    processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor, lanctoAux.data, lanctoAux);
                }
            }


        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }


	/**
	 * Posts the items of one linked event. where holds the clause that picks the event, and null
	 * does nothing. The value is made absolute unless removing, and directions depend on the
	 * revenue code and on annulment. At the end the launch's regempenho, ficha and history are put
	 * back from the values passed in.
	 */
	private static void processarConcomitante(Statement stmt, ResultSet rs, String sql, String where, int id_debito,
			int id_credito, int id_conta, int mes, String despesa, int id_regemp, int id_ficha, double vl_concomitante,
			String tipo_evento, String historico, String evento_concomitante, Connection transacao,
			LanctoEscriturar lancto, boolean remover)
			throws SQLException {

		if (where != null) {

			if (where.equals(""))
				System.out.println();

			// where brings its own WHERE or AND keyword, and the exercise filter is appended after
			// it.
			sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO"
					+ "\nFROM CONTABIL_EVENTO E "
					+ "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + "\n" + where
					+ " and E.ID_EXERCICIO = " + lancto.id_exercicio;

			rs = stmt.executeQuery(sql);

			int conte = 0;
			while (rs.next()) {
				conte++;

				double valor;
				// Removal keeps the sign, so a reversal passes a negative amount to the ledgers.
				// Normal posting uses the absolute value.
				if (!remover)
					valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
				else
					valor = vl_concomitante;

				// Positive launches whose revenue code starts with 9 post every item the opposite
				// way from the branch below. For example, an item with both plans and a
				// non-annulment type debits the item's credit plan and credits its debit plan.
				if (lancto.id_receita_contabilizar != null
						&& lancto.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0) {
					if (lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora) // cancelamento
						lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
					else
					if (lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora) // cancelamento
						lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";

					// A zero plan code in column 3 or 4 marks the missing side, which is filled
					// with id_conta; concomitante passes the launch's plan id for it.
					if (rs.getInt(3) == 0) {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : id_conta;
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(2);
					} else if (rs.getInt(4) == 0) {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(1);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : id_conta;
					} else {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : rs.getInt(1);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : rs.getInt(2);
					}
				} else {
					if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora) // estorno
						lancto.historico = "RESTITUIÇÃO DE RECEITA";
					
					// EOA with the RDA linked event posts in item order whatever the sign.
					if (tipo_evento.equals("EOA") && evento_concomitante.equals("RDA")) {
						id_debito = rs.getInt(1);
						id_credito = rs.getInt(2);
					} else
					if (rs.getInt(3) == 0) {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : id_conta;
					} else if (rs.getInt(4) == 0) {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : id_conta;
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(1);
					} else {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : rs.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : rs.getInt(1);
					}
				}

				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "+ lancto.id_lancto);

				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito+ ". Lançamento: "+ lancto.id_lancto);

				// The first character of recurso and aplicacao becomes 0 on the launch and is not
				// restored here.
				if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
					lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
					lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
				}

				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				// The journal type is the tipo_evento handed in, which the calling block may have
				// set to RPE, RPA or ADD.
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito,
						id_debito, valor, lancto.data, lancto);

			} // fim do laco rs.next

			// An empty result only prints a warning, and only when a linked event name was given;
			// no exception is raised.
			if (conte == 0 && !evento_concomitante.equals(""))
				System.out.println("Verifique se o evento concomitante " + lancto.tipo_evento + " "
						+ evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);

			// Restores the values that concomitante captured on entry, so a history set by the
			// calling block, such as the adiantamento texts, reaches only that block's journal
			// rows.
			lancto.id_regempenho = id_regemp;
			lancto.id_ficha = id_ficha;
			lancto.historico = historico;

		} // fim where

	}

	/**
	 * Runs each linked posting that the launch's attributes call for, one block after another:
	 * contract events, convênio events (COC, COV, CON, ASR, COR, SAR), ADA and ADN revenue codes,
	 * adiantamentos (ADI, ADD), RPE and RPA percentage postings, COS retentions and the RDA
	 * reversal. More than one block can fire for a single launch.
	 */
	public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

		Statement stmt = null;
		ResultSet rs = null;

		String sql = "";
		String where = null;
		int id_debito = 0, id_credito = 0;

		// Month of every linked posting, taken from the launch date.
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;

		// Snapshot of regempenho, ficha, value, type and history taken before any block runs. It
		// is handed to processarConcomitante so each block restores the same originals.
		int id_regemp = lancto.id_regempenho;
		int id_ficha = lancto.id_ficha;
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		String historico = lancto.historico;

		String evento_concomitante = "";

		stmt = transacao.createStatement();
		try {

			// Contract postings run for liquidation and extra-payment types unless the rubrica is
			// RET or RER, and always for PLA, PLO and PLR. && binds tighter than ||, so the
			// rubrica test applies only to the first list of types.
			if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN")
					|| lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")
					|| lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA"))
					&& (lancto.id_rubrica == null
							|| !lancto.id_rubrica.equals("RET") && !lancto.id_rubrica.equals("RER"))
					|| lancto.tipo_evento.equals("PLA")
					|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {

				concomitanteContrato(transacao, lancto, remover);

			}

			// The INC filter set by these two ifs is executed only when the kind-9 convênio block
			// below appends to it and calls processarConcomitante. Later blocks assign where
			// afresh.
			if (lancto.incorporar.equals("S"))
				where = " where E.TIPO_EVENTO = 'INC'" + " and E.ID_REGPLANO = " + lancto.id_regplano; // (2)
																										// despesa
																										// em
																										// estoque
																										// (incorporar)

			if (despesa.equals("45906101")) // aquisicao de equip para estoque
			{
				where = " where E.TIPO_EVENTO = 'INC'" + " and E.ID_REGPLANO = " + lancto.id_regplano; // (2)
																										// despesa
																										// em
																										// estoque
																										// (incorporar)
				evento_concomitante = "INC";
			}

			// Kind-9 convênio payments with convenio "F" post COC. The joining word is WHERE when
			// no filter exists yet and AND when the INC filter is already set.
			if (lancto.id_despesa != null && lancto.id_convenio != null && lancto.tipo_convenio == 9
					&& (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")
							|| lancto.tipo_evento.equals("PGO")
							|| lancto.tipo_evento.equals("POA"))) { // convenio
																													// de
																													// DITU
																													// - Transferencia
																													// da
																													// União
																													// -
																													// 9
				String condicao = "\nwhere ";
				if (where != null)
					condicao = "\nand ";

				if (lancto.convenio != null && lancto.convenio.equals("F")) { // Transferencia
																													// feita

					if (where == null)
						where = "";

					where += condicao + " E.TIPO_EVENTO in ('COC')"; // (23 a) Baixa
																											// de
																											// convenio
																											// (parceiros
																											// que
																											// recebe
																											// residuo
																											// de
																											// convenio)
																											// -
																											// CRED
					evento_concomitante = "COC";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
							despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
							transacao, lancto, remover);

				}
			}// Se houver vinculação evento no COV_ENVIO (Vincula
					// despesa)

			if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO")
					|| lancto.tipo_evento.equals("POA")) && lancto.id_despesa != null && lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& (lancto.tipo_convenio == 2 || lancto.tipo_convenio == 3 || lancto.tipo_convenio == 1)) { // convênio de transferência de estados e municípios (1), (2) e (3)

				where = " where E.TIPO_EVENTO = 'COV'"; // (21a) Baixa de convenio (de estados e municipios) - CRED
				evento_concomitante = "COV";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			} // Se houver vinculação evento COV_ENVIO (Vincula despesa)

			// CON requires a revenue code starting with 176 or 247, a convênio, a level-4 parent
			// not starting with 12, a reducing ficha, REO or ROA, and convênio kind 91.
			// getNivel4Receita is queried only after the earlier conditions hold.
			if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247")) // Transferência
																																													// de
																																													// Convênios
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) // recebimento
																																// de
																																// convenio
																																// ou
																																// anulação
																																// do
																																// valor
																																// a
																																// receber
																																// de
																																// convenio
					&& lancto.tipo_convenio == 91) { // convenio de receitas créditos (Destinados ao arranjo para
															// ações governamentais)
				where = " where E.TIPO_EVENTO = 'CON'"; // (11) Valor a receber de convenio - CRED
				evento_concomitante = "CON";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			} // fim de receitas de convenios 91 (Destinados ao arranjo para
				// ações governamentais)

			if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247")) // Transferência
																																													// de
																																													// Convênios
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) // recebimento
																																// de
																																// convenio
																																// ou
																																// anulação
																																// do
																																// valor
																																// a
																																// receber
																																// de
																																// convenio
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) { // convenios de receitas créditos

				where = " where E.TIPO_EVENTO = 'ASR'"; // (36) Ativo e Passivo Compensado Superavit financeiro a
														// aplicar em convenios - CRED
				evento_concomitante = "ASR";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			} // fim de receitas de convenios 4,5,6

			// Revenue launches whose code starts with one of these prefixes post ADA; the 1915 and
			// 1932 prefixes below post ADN.
			if (lancto.id_receita != null && !lancto.id_receita.equals(""))
				if ((lancto.id_receita.startsWith("1913") || lancto.id_receita.startsWith("1931")
						|| lancto.id_receita.startsWith("19909957") || lancto.id_receita.startsWith("19909958")
						|| lancto.id_receita.startsWith("19909959") || lancto.id_receita.startsWith("19909960")
						|| lancto.id_receita.startsWith("19909961"))
						&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {

					where = " where E.TIPO_EVENTO = 'ADA'";
					evento_concomitante = "ADA";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
							id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
							transacao, lancto, remover);

				} // fim id_receita não nulo

			if (lancto.id_receita != null && !lancto.id_receita.equals(""))
				if ((lancto.id_receita.startsWith("1915") || lancto.id_receita.startsWith("1932"))
						&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {

					where = " where E.TIPO_EVENTO = 'ADN'";
					evento_concomitante = "ADN";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
							id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
							lancto, remover);

				} // fim id_receita não nulo

			// Advance payments (PGO) post ADI with the concessão history, which only this block's
			// journal rows use.
			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO")) { // Adiantamento
																														// de
																														// Contratos
																														// e
																														// Convênios

				where = " where E.TIPO_EVENTO = 'ADI'"; // Adiantamento de contratos e convênios
				lancto.id_regplano = lancto.id_regplano;
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
				evento_concomitante = "ADI";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA")) { // Adiantamento
																														// de
																														// Contratos
																														// e
																														// Convênios

				where = " where E.TIPO_EVENTO = 'ADD'"; // Devolução de adiantamento de contratos e convênios
				lancto.id_regplano = lancto.id_regplano;
				// Annulled advances (POA) negate the value and post with journal type ADD, so -300
				// becomes 300. The negated value and the ADD type are local and stay in effect for
				// every later block.
				vl_concomitante = vl_concomitante * -1;
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
				evento_concomitante = "ADD";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			// Launches with aplicacao_liquidacao 5 or 25 and a revenue code not starting with 95
			// post a share of the value. For example 1000.00 at 25 gives 250.00, and 1234.57 at 5
			// gives 61.7285 before the ±0.005 and truncarValor step. REO uses RPE; ROA and ROC use
			// RPA.
			if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) && // Repasses decendiais vinculados a Educação
																											// e Saúde
					(lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")
							|| lancto.tipo_evento.equals("ROC"))
					&& lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95")) { // (RPE)
																																	// Repasse
																																	// de
																																	// percentual
																																	// vinculados
																																	// a
																																	// saude
																																	// /
																																	// educação

				where = " where E.TIPO_EVENTO = 'RPE'";
				vl_concomitante = lancto.valor * lancto.aplicacao_liquidacao / 100;
				if (vl_concomitante >= 0)
					vl_concomitante = Util.truncarValor(vl_concomitante + 0.005, 2);
				else
					vl_concomitante = Util.truncarValor(vl_concomitante - 0.005, 2);

				if (lancto.tipo_evento.equals("REO")) { // Recebimento de orçamento
					tipo_evento = "RPE";
					evento_concomitante = "RPE";
				} else { // Anulação de orçamento
					tipo_evento = "RPA";
					evento_concomitante = "RPA";
				}

				lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			// Unlike the blocks above, this one reads id_receita without a null check, so a REO or
			// ROA launch with a convênio but without it throws here.
			if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& lancto.id_convenio != null && lancto.id_convenio.length() > 0 && (lancto.id_receita.startsWith("1325")
							|| lancto.id_receita.startsWith("1321"))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora
					&& lancto.tipo_convenio == 91) // Registra os rendimentos de convênio
			{
				where = " where E.TIPO_EVENTO = 'COR'";
				lancto.historico = "RENDIMENTOS DE CONVENIO";
				evento_concomitante = "COR";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio != null && lancto.id_convenio.length() > 0 // Supervit
																															// a
																															// aplicar
					&& (lancto.id_receita.startsWith("1325")
							|| lancto.id_receita.startsWith("1321"))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {

				where = " where E.TIPO_EVENTO = 'SAR'";
				lancto.historico = "RENDIMENTOS DE CONVENIO";
				evento_concomitante = "SAR";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			// Payments of retentions flagged by id_origem "S" post COS on the net amount: 1000
			// with 100 retained gives 900, and -1000 gives -900.
			if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA"))
					&& (lancto.id_origem != null && lancto.id_origem.equals("S"))) {

				where = " where E.TIPO_EVENTO = 'COS'"; // registra retenção
				lancto.historico = "PAGTO RETENÇÃO";

				vl_concomitante = lancto.valor < 0.00 ? lancto.valor + lancto.vl_retencao : lancto.valor - lancto.vl_retencao;
				evento_concomitante = "COS";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			// Extra empenhos flagged "S" post COS on the absolute retention, for example -80 gives
			// 80.
			if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) &&
					lancto.id_origem != null && lancto.id_origem.equals("S")) {

				where = " where E.TIPO_EVENTO = 'COS'"; // registra retenção
				lancto.historico = "RETENÇÃO - EXTRA";
				vl_concomitante = lancto.vl_retencao >= 0.00 ? lancto.vl_retencao : lancto.vl_retencao * -1;
				evento_concomitante = "COS";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			// This tests evento, not tipo_evento. escriturarEmpenho sets EPA for annulments of
			// empenhos that have a processo and a detail, which adds the RDA reversal here.
			if (lancto.evento.equals("EPA")) {

				where = " where E.TIPO_EVENTO = 'RDA'"; // ESTORNO
				lancto.historico = "ESTORNO DE RESERVA";

				vl_concomitante = lancto.valor;
				evento_concomitante = "RDA";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			} // fim estorno RDA

			// fim dos lancamento concomitantes
		} 
		finally {
			if (stmt != null) {
				stmt.close();
			}

		}
	} // fim do metodo concomitante

	/**
	 * Walks two parent links up from the given revenue code of the exercise and returns the
	 * ID_RECEITA found there, or null when the code is not found. Any failure is rethrown with a
	 * message naming the code.
	 */
	private static String getNivel4Receita(String receitaNivel6, Connection c, int idExercicio) {
		try {
			Statement st = c.createStatement();
			String sql = "select r2.ID_RECEITA\n" + 
					"from CONTABIL_RECEITA r\n" + 
					"inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" + 
					"inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" + 
					"where r.ID_EXERCICIO = " + idExercicio + "\n" + 
					"and r.ID_RECEITA = " + Util.quotarStr(receitaNivel6);
			
			ResultSet rs = st.executeQuery(sql);
			if (!rs.next())
				return null;
			
			return rs.getString("ID_RECEITA");
		} catch (Exception ex) {
			throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento - " +  receitaNivel6);
		}
		
		
	}

    /**
     * Posts the contract event for a liquidation or payment that has a contract and a rubrica
     * other than RET or RER. The event follows the contracting kind that Funcao reads from the
     * contract.
     */
    public static void concomitanteContrato(
            Connection transacao,
            LanctoEscriturar lancto,
            boolean remover)
            throws Exception {
        Statement stmt = null;
        String where = null;
        // id_conta stays 0, so an item with a zero plan code on either side resolves that side to
        // 0 and ends in the zero-id exception.
        int id_conta = 0;
        /* inicializar mes através da data de Lancamento */
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        /* inicializar vl_concomitante através do valor de lancto */
        double vl_concomitante = lancto.valor;
        /*inicializar tipo_evento através tipo_evento de lancto*/
        String tipo_evento = lancto.tipo_evento;
        /*
         query: SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO FROM CONTABIL_EVENTO E INNER JOIN
         CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO
         INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO INNER JOIN CONTABIL_PLANO_CONTA PC ON
         PC.ID_REGPLANO = I.ID_CREDITO + where_clause + exercicio
         */
        if (lancto.id_rubrica == null || lancto.id_rubrica.equals("RET") || lancto.id_rubrica.equals("RER")
                || lancto.id_rubrica.trim().length() == 0 || lancto.id_contrato == null || lancto.id_contrato.length() == 0) {
            // Nothing is posted without a rubrica, for RET or RER, for a blank rubrica, or without
            // a contract. The null and RET tests come first, so trim() is never reached with null.
            return;
        }
        try {
            /* Criando Statement */
            stmt = transacao.createStatement();
            /*Capturar o idContratacao à partir de id_contrato de lancto*/
            lancto.idContratacao = Funcao.getIdContratacaoPeloContrato(transacao, lancto.id_contrato, lancto.id_orgao);
            /*
             Construir where_clause:
             */
            where = " where E.TIPO_EVENTO = '";
            // Kinds 5, 7, 8 and 9 have no event and throw. Kinds 2, 3 and 95 share CTS, and kinds
            // 13 and 99 share CTO.
            switch (lancto.idContratacao) {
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
                case 5: // SERVICOS DE UTILIDADE PUBLICA
                    throw new RuntimeException("Evento não encontrado "
                            + "para o tipo de contratação : SERVICOS DE UTILIDADE PUBLICA. "
                            + "Lançamento: " + lancto.id_lancto);
                case 6:
                    where += "CTG'";
                    break;
                case 7:  // TERMO DE PARCERIA
                    throw new RuntimeException("Evento não encontrado "
                            + "para o tipo de contratação : TERMO DE PARCERIA . "
                            + "Lançamento: " + lancto.id_lancto);
                case 8: // PARCERIA PUBLICO PRIVADA
                    throw new RuntimeException("Evento não encontrado "
                            + "para o tipo de contratação : PARCERIA PUBLICO PRIVADA . "
                            + "Lançamento: " + lancto.id_lancto);
                case 9: // OPERAÇÕES DE CREDITO
                    throw new RuntimeException("Evento não encontrado "
                            + "para o tipo de contratação : OPERACOES DE CREDITO . "
                            + "Lançamento: " + lancto.id_lancto);
                case 10:
                    where += "CTC'";
                    break;
                case 11:
                    where += "CPC'";
                    break;
                case 13:
                    where += "CTO'";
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
            }
            if (where == null) {
                return;
            }
//Construindo a clausula de query
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO"
                    + "\nFROM CONTABIL_EVENTO E "
                    + "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                    + where
                    + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
            ResultSet qry = stmt.executeQuery(sql);

            double valor = 0.0;
            while (qry.next()) {
                // Removal keeps the sign so the reversal lowers the ledger columns; normal posting
                // uses the absolute value.
                if (!remover) {
                    valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
                } else {
                    valor = vl_concomitante;
                }

                int id_debito;//id_contadebito
                int id_credito;//id_contacredito

                if (qry.getInt(3) == 0) { // não existe um planoconta debito
                    id_debito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
                    id_credito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
                } else if (qry.getInt(4) == 0) { // não existe um planoconta credito
                    id_debito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
                    id_credito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
                } else { // existe planoconta debito e credito
                    id_debito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não "
                            + "encontrado: " + id_debito + ". Lançamento: "
                            + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não "
                            + "encontrado: " + id_credito + ". Lançamento: "
                            + lancto.id_lancto);
                }

                // The first character of recurso and aplicacao becomes 0 on the launch and stays
                // so after return.
                if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                // The journal row is typed with the launch's own tipo_evento.
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts a stock write-off for the account that a liquidation reaches. The incoming plan id is
     * turned into its code, a table of codes maps it to a stock account, and the pair is posted
     * with the absolute value. Codes with no mapping post nothing.
     */
    public static void concomitanteBaixaEstoque(
            Connection transacao,
            LanctoEscriturar lancto,
            int conta_debito)
            throws Exception {
        int conta_credito = 0;

        String id_conta = Funcao.getPlanoConta(transacao, conta_debito);

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;

        // A plan with no code, together with an expense whose characters 5–6 are "30" (for example
        // "33903001"), ends here. A null code with any other expense goes on.
        if ((id_conta == null) && (lancto.id_despesa.substring(4, 6).equals("30"))) {
            return;
        }

        // Raw set of Integer codes, compared with the integer form of the account code.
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

        int conta = Util.extrairInteiro(id_conta);
        // conta_credito starts as the plan id of the incoming account itself, and conta_debito is
        // reset so that only a matched code produces a debit.
        conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);

        conta_debito = 0;

        if (conta == 0) {
            System.out.println("");
        }

        if (contasConsumo.contains(conta)) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
        } else if (conta == 331110700) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
        } else if (conta == 331112400) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
        } else if ((conta == 331113300) || (conta == 331113900)) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
        } else if ((conta == 331110900) || (conta == 331111000)
                || (conta == 331111800) || (conta == 331113400)
                || (conta == 331113500)) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
        } else if (conta == 331113700) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);
        } else if (conta == 331111600) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
        } else if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
            conta_debito = conta_credito;
            conta_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
        }

        if (conta_debito == 0) {
            return;
        }
        double valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;

        // Non-annulments with a non-negative value post the mapped debit and credit; otherwise the
        // two swap.
        int id_debito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? conta_debito : conta_credito;
        int id_credito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? conta_credito : conta_debito;
        if (id_debito == 0) {
            throw new RuntimeException("Plano de contas do débito não "
                    + "encontrado: " + id_debito + ". Lançamento: "
                    + lancto.id_lancto);
        }
        if (id_credito == 0) {
            throw new RuntimeException("Plano de contas do crédito não "
                    + "encontrado: " + id_credito + ". Lançamento: "
                    + lancto.id_lancto);
        }
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
    }

    /**
     * Posts the complement or reversal of a pre-empenho from the items of tipo_evento. The history
     * is set on the launch from the sign, and the absolute value is posted. Only id_aplicacao is
     * put back at the end.
     */
    public static void escriturarBaixaPreEmpenho(Connection transacao,
            LanctoEscriturar lancto) throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO"
                    + "\nFROM CONTABIL_EVENTO E "
                    + "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                    + "\nwhere E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            /* guarda a aplicacao original, restaurada ao final */
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                // Positive values get the complement text; zero or negative values get the
                // reversal (estorno) text.
                if (lancto.valor > 0) {
                    lancto.historico = "COMPLEMENTO PRÉ EMPENHO";
                } else {
                    lancto.historico = "ESTORNO PRÉ EMPENHO";
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não "
                            + "encontrado: " + id_debito + ". Lançamento: "
                            + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não "
                            + "encontrado: " + id_credito + ". Lançamento: "
                            + lancto.id_lancto);
                }

                if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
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

    /**
     * Posts the used part of an advance with event ADU. The used amount is the paid value plus
     * vl_devolucao; for example 1000 paid with -200 returned gives 800. Nothing is posted when the
     * result is 0 or less.
     */
    public static void adiantamentoGasto(
            Connection transacao,
            LanctoEscriturar lancto,
            double vl_devolucao) throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();
            double vl_pago = lancto.valor;
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;
            if (vl_gasto > 0) {
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO"
                        + "\nFROM CONTABIL_EVENTO E "
                        + "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
                        + "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
                        + "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                        + "\nwhere E.ID_EXERCICIO = " + lancto.id_exercicio
                        + " and E.TIPO_EVENTO = 'ADU'";

                ResultSet qry = stmt.executeQuery(sql);
                while (qry.next()) {
                    int id_conta_credito;
                    int id_conta_debito;
                    double valor = vl_gasto;

                    int id_debito;
                    int id_credito;
                    // Missing debit plan: the launch plan is debited, and the credit comes from
                    // aplicacao_liquidacao when positive or else from the item. Since vl_gasto is
                    // positive here, the first branch of each ternary is taken.
                    if (qry.getInt(3) == 0) { // não existe um planoconta debito
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }
                        id_debito = vl_gasto >= 0 ? id_conta : id_conta_credito;
                        id_credito = vl_gasto >= 0 ? id_conta_credito : id_conta;
                    } else if (qry.getInt(4) == 0) { // não existe um planoconta credito
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }
                        id_debito = vl_gasto >= 0 ? id_conta_debito : id_conta;
                        id_credito = vl_gasto >= 0 ? id_conta : id_conta_debito;
                    } else { // existe planoconta debito e credito
                        id_debito = vl_gasto >= 0 ? qry.getInt(1) : qry.getInt(2);
                        id_credito = vl_gasto >= 0 ? qry.getInt(2) : qry.getInt(1);
                    }
                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não "
                                + "encontrado: " + id_debito + ". Lançamento: "
                                + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não "
                                + "encontrado: " + id_credito + ". Lançamento: "
                                + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /*
     Estorna a escrituração com o valor invertido e apaga os registros do diário do lançamento
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        // Negates the value so the normal posting path writes a reversal, with remover true
        // keeping signs in the concomitants. The posting commits in its own transaction. The
        // DELETE then removes every journal row of this launch and type, originals and reversals
        // alike, while the ledger keeps the net of both.
        lancto.valor = lancto.valor * -1;
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }
        String sql = "DELETE FROM CONTABIL_DIARIO "
                + "WHERE ID_LANCTO = " + lancto.id_lancto + ""
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
        acesso.executarSQLDireto(sql);
    }

    /**
     * Own transaction with the commit in finally, attempted also after a failure; commit and close
     * errors are printed.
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
     * Inserts the bank movement of a revenue launch and refreshes the day's cash row. Annulment
     * types store species D for previsao_especie "S" and R otherwise, with the absolute value.
     * Other types store D with the signed value.
     */
    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {

            String data_ = Util.parseSqlDate(lancto.data);
            double valor = 0;
            stmt = transacao.createStatement();
            String especie;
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
            // ID_REGBANCO gets the generator value as a quoted string.
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO "
                    + "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)"
                    + " VALUES "
                    + "(" + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", " + lancto.mes + ", " + lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", "
                    + especie + ", " + valor + ", " + Util.quotarStr(lancto.nguia) + ", 'N')";

            stmt.executeUpdate(sql);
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

    /**
     * Own transaction with the commit attempted in finally, so the delete is committed when it
     * succeeds and whatever was done is committed when it fails.
     */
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

    /*
     Remoção do lançamento de receita
     */
    public static void escriturarReceita_remover(Connection transacao,
                                                 LanctoEscriturar lancto) {

        Statement stmt = null;
        try {
            try {

                stmt = transacao.createStatement();
                String sql;
                sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                        + " AND TIPO = "
                        + Util.quotarStr(lancto.tipo_evento)
                        + " AND ID_EXERCICIO = "
                        + lancto.id_exercicio + " AND ID_ORGAO = "
                        + Util.quotarStr(lancto.id_orgao);
                // The movement must be deleted exactly once. Zero or several deleted rows raise
                // MovimentoBancarioNaoEncontradoException.
                if (stmt.executeUpdate(sql) != 1) {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
                // atualizarCaixa recomputes from the tables and does not read lancto.valor. The
                // negation only affects the caller, which sees the removed amount as negative.
                lancto.valor *= -1;
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
                        + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = "
                        + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

                stmt.executeUpdate(sql);

                atualizarCaixa(transacao, lancto.data, lancto.tipo_evento,
                        lancto.id_orgao,
                        lancto.id_exercicio);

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

    /*
     Alteração do lançamento de receita
     */
    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
        // Own transaction with the commit attempted in finally; commit and close errors are
        // printed.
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

    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior) {

        Statement stmt = null;

        try {
            try {

                stmt = transacao.createStatement();
                String sql;
                ResultSet qry;
                String data_ = Util.parseSqlDate(lancto.data);
                String especie;
                double valor;
                // The third character of the event type decides the kind: 'A' marks a type stored
                // with species R and a positive amount, anything else with species D and the
                // amount as given. The UPDATE stores the computed valor, as the insert does.
                if (lancto.tipo_evento.charAt(2) == 'A') {
                    especie = "'R'";
                    valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
                } else {
                    especie = "'D'";
                    valor = lancto.valor;
                }

                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                        + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
                        + Util.quotarStr(lancto.id_orgao)
                        + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
                qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    // sem movimento do mesmo tipo: procura um movimento REO/REE de mesmo valor
                    sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
                            + Util.quotarStr(lancto.id_orgao)
                            + " AND VALOR = " + lancto.valor
                            + " AND TIPO in ('REO', 'REE')";
                    qry = stmt.executeQuery(sql);
                    if (!qry.next()) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                }
                // The first matching row's ID_REGBANCO identifies the movement to rewrite.
                int id_regbanco = qry.getInt(1);
                qry.close();

                sql = "UPDATE CONTABIL_MOVIMENTO_BANCO"
                        + " SET DATA = " + data_
                        + ", ID_CONTA = " + lancto.id_conta
                        + ", HISTORICO = " + Util.quotarStr(lancto.historico)
                        + ", ID_EXERCICIO = " + lancto.id_exercicio
                        + ", TIPO = " + Util.quotarStr(lancto.tipo_evento)
                        + ", ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                        + ", COMPETENCIA = " + lancto.mes
                        + ", ESPECIE = " + especie
                        + ", VALOR = " + valor
                        + ", DOCUMENTO = " + Util.quotarStr(lancto.nguia)
                        + " WHERE "
                        + "ID_REGBANCO = " + id_regbanco;
                // Exactly one movement must be updated.
                if (stmt.executeUpdate(sql) != 1) {
                    throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
                }

                // Leaves the change in value on the launch before refreshing the cash row; for
                // example 1200 now and 1000 before leaves 200.
                lancto.valor -= val_anterior;
                atualizarCaixa(transacao,
                        lancto.data, lancto.tipo_evento,
                        lancto.id_orgao,
                        lancto.id_exercicio);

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
     * Posts a revenue launch. It picks the event from type, reforço, plan and revenue code, finds
     * the bank account's plan, then posts each event item, filling a missing side with the bank
     * plan or the launch plan. Items with no plans also run concomitante. No item throws.
     */
    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0;
        int id_credito = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            if (lancto.tipo_evento.equals("REO")) {

                // REO becomes ROC with reforço "S", and REO otherwise.
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }

            } else if (lancto.tipo_evento.equals("REE")) {

                // For REE the launch plan's code refines evento. REA with 218810401 becomes DDC.
                // REE with 451120100 becomes RTD, and with 351220103 RDD. Any other evento becomes
                // REE.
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
            // Reducing fichas override the event by revenue prefix: 12 gives RES, and 15 and 17
            // give ROR. These tests run last, so they replace the choice above.
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora) {
                lancto.evento = "RES";
            }

            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora) {
              lancto.evento = "ROR";
            }

            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("17") && lancto.fichaReceitaRedutora) {
              lancto.evento = "ROR";
            }


            int id_regplano_conta = 0;
            String id_aplicacao_conta = "";
            // The bank account's plan id and recurso are looked up for the exercise. Without a
            // bank account id_regplano_conta stays 0, which fails the zero-id check for items that
            // need it.
            if (lancto.id_conta != (-1)) {

                String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                        + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {

                    id_regplano_conta = qry.getInt(1);
                    id_aplicacao_conta = qry.getString(3);

                } else {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: "
                            + lancto.tipo_evento + " Lançamento n.º "
                            + lancto.id_lancto + " Ficha No."
                            + lancto.id_conta);
                }
            }

            String sql =
                    "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                            + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            boolean passou = false;
            while (qry.next()) {
                // i also counts skipped RRE items, so an event whose items are all skipped does
                // not throw.
                i++;

                // Absolute value for every item; here the type, not the sign, decides the
                // direction.
                double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * (-1);

                if (lancto.tipo_evento.charAt(2) != 'A') {

                    // Non-annulment item with no plans: skipped for id_origem "RRE". Reducing
                    // fichas with 17 or 12 codes debit the launch plan and credit the bank plan;
                    // others debit the bank and credit the launch plan. concomitante runs for each
                    // such item.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        }

                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && (lancto.id_receita_contabilizar.substring(0, 2).equals("17") || lancto.id_receita_contabilizar.substring(0, 2).equals("12")) && lancto.fichaReceitaRedutora) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }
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

                } else {

                    // Annulments mirror the four cases above with debit and credit exchanged.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        }

                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && (lancto.id_receita_contabilizar.substring(0, 2).equals("17") || lancto.id_receita_contabilizar.substring(0, 2).equals("12")) && lancto.fichaReceitaRedutora) {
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

                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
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
     * True when any reserve item of the exercise belongs to a reserve whose PROCESSO equals id.
     */
    private static boolean getTemReserva(Connection transacao, String id, int ano) {

        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA WHERE ri.ID_EXERCICIO = "
                + ano + " and r.PROCESSO = " + Util.quotarStr(id);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);

            qry.getStatement().close();
            return out > 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when the empenho's compra and rcms lead to a reserve item. The empenho filter sits in
     * the last join condition, so any returned row means a match.
     */
    private static boolean getTemReserva(Connection transacao, int idRegempenho) {

        String sql
                = "select i.id_reserva_item\n"
                + "\n"
                + "from contabil_empenho e\n"
                + "\n"
                + "inner join compra c on c.id_compra =  e.id_compra and c.id_exercicio = e.id_exercicio and c.id_orgao = e.id_orgao\n"
                + "\n"
                + "inner join rcms r on r.id_rcms = c.id_rcms  and r.id_exercicio = c.id_exercicio and r.id_orgao = c.id_orgao\n"
                + "\n"
                + "inner join contabil_reserva2_item i on i.id_reserva_item = r.id_reserva_item\n"
                + "and e.id_regempenho = " + idRegempenho;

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
     * Posts an empenho or its annulment with the signed value, then runs concomitante once.
     * Empenhos with a processo and a detail use event EMP or EPA, and others EMO or EOA. Any other
     * type only prints itself and keeps the evento it had.
     */
    public static void escriturarEmpenho(Connection transacao,
                                         LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Funcao.getDtRcms(transacao, lancto.id_regempenho);
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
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

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {

                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                // Both plan codes must be non-zero. The posting keeps item order, so a negative
                // value lowers the columns instead of swapping sides.
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                // aplicacao is put back after every item, in case the posting path changed it.
                lancto.id_aplicacao = id_aplicacao;

            }

            // concomitante runs after the items, even when the event had none; for EPA it adds the
            // RDA reversal.
            concomitante(transacao, lancto, remover);

        } finally {
            if (stmt != null) {
                stmt.close();
            }

        }

    }

    /**
     * Posts a reserve with the signed value. Material reserves swap every item's sides.
     * id_aplicacao is restored at the end.
     */
    public static void escriturarReserva(Connection transacao,
                                         LanctoEscriturar lancto,
                                         boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {

                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                if (lancto.material == true) {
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

    public static void escriturarEmpenho(Acesso acesso,
                                         LanctoEscriturar lancto,
                                         boolean remover) throws Exception {
        // On failure the transaction is rolled back before the commit in finally, with rollback,
        // commit and close errors printed rather than thrown.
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
	 * Posts a liquidation or its annulment. concomitante runs first. For each event item the value
	 * is adjusted for retentions and the sides are set by type. Missing plans take the expense's
	 * plan, its counterpart or aplicacao_liquidacao, with 12311 codes routed to stock when
	 * darBaixa is set. Retentions and stock write-offs are posted along the way.
	 */
	public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, boolean darBaixa) throws Exception {
		int credor, devedor, conta_debito, conta_credito;
		double valor;

		String sql = "";

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			Statement stmt_temp = transacao.createStatement();

			// Expense-plan and counterpart queries, reused for each item on the second statement.
			String sql_debito = "SELECT D.ID_REGPLANO\n"
				+ "FROM CONTABIL_DESPESA D \n"
				+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
				+ "FROM CONTABIL_DESPESA D \n"
				+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
				+ "from CONTABIL_EVENTO E \n"
				+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
				+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
				+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
				+ "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;

			Contabilizacao2018.concomitante(transacao, lancto, false);

			while (qry.next()) {
				conte++;

				valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));

				// Items on 821130100 post net of the launch's retention: 1000 with 100 retained
				// gives 900. The next step adds back the liquidation's budget retentions, say 30
				// giving 930, or subtracts them when the launch retention is not positive.
				if ((qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100"))) {
					valor = lancto.vl_retencao > 0 ? (valor - lancto.vl_retencao) : valor + lancto.vl_retencao;
				}

				if ((qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100"))) {
					/* Retenções orçamentárias -----------------------------------------------------------------------*/
					double retencao_orcamentria = somarRetencaoOrcamentria(transacao, lancto);
					valor = (lancto.vl_retencao > 0 ? (valor + retencao_orcamentria) : (valor - retencao_orcamentria));
				}

				// LEO, LRP, LRN, PLO and PLR keep item order; other types swap.
				if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
					devedor = qry.getInt(1);
					credor = qry.getInt(2);
				} else {
					devedor = qry.getInt(2);
					credor = qry.getInt(1);
				}

				conta_debito = 0;
				conta_credito = 0;
				String str_conta = "";

				// Item with no plans: liquidation types debit the expense plan, or 115610700 when
				// darBaixa is set and the code starts with 12311. Annulment types credit the
				// expense plan or aplicacao_liquidacao, depending on type and year.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							conta_debito = qry_despesa.getInt(1);
						
							str_conta = Funcao.getPlanoConta(transacao, conta_debito);
							if (str_conta == null || str_conta.equals("0")) {
								throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " + lancto.id_lancto);
							}

							if (darBaixa) {
								devedor = str_conta != null && Util.extrairStr(str_conta).substring(0, 5).equals("12311") ? Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio) : conta_debito;
							} else {
								devedor = conta_debito;
							}
						} else {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								conta_credito = qry_despesa.getInt(1);
								credor = qry_despesa.getInt(1);
							} else {
								conta_credito = lancto.aplicacao_liquidacao;
								credor = lancto.aplicacao_liquidacao;
							}

							str_conta = Funcao.getPlanoConta(transacao, credor);

							if (darBaixa) {
								if (str_conta.trim().isEmpty()) {
									throw new RuntimeException("Plano de contas do crédito não encontrado: " + credor + ". Lançamento: " + lancto.id_lancto);
								}
								credor = (str_conta != null && Util.extrairStr(str_conta).substring(0, 5).equals("12311")) ? Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio) : conta_credito;
							} else {
								credor = conta_credito;
							}
						}
					}

					// The counterpart query then sets the other side. Liquidations credit the
					// counterpart or aplicacao_liquidacao, and annulments debit
					// aplicacao_liquidacao or the counterpart, again by type and year.
					qry_despesa = stmt_temp.executeQuery(sql_credito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								credor = qry_despesa.getInt(1);
							} else {
								credor = lancto.aplicacao_liquidacao;
							}
						} else {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								devedor = lancto.aplicacao_liquidacao;
								conta_debito = lancto.aplicacao_liquidacao;
							} else {
								devedor = qry_despesa.getInt(1);
								conta_debito = qry_despesa.getInt(1);
							}
						}
					}

					// escriturarRetencao sets id_rubrica to RET or RER. It is put back so that
					// later code tests the launch's own rubrica.
					String tmp = lancto.id_rubrica;
					if (lancto.vl_retencao != 0) {
						escriturarRetencao(transacao, lancto, devedor, credor, mes);
					}
					lancto.id_rubrica = tmp;

					// Stock write-off for darBaixa: 12311 codes pass the raw expense or
					// counterpart plan id, and others pass the chosen debit or credit, according
					// to the sign.
					if (darBaixa) {
						if (Util.extrairStr(str_conta).substring(0, 5).equals("12311")) {
							if (lancto.valor >= 0) {
								concomitanteBaixaEstoque(transacao, lancto, conta_debito);
							} else { //negativa
								concomitanteBaixaEstoque(transacao, lancto, conta_credito);
							}
						} else {
							if (lancto.valor >= 0) {
								concomitanteBaixaEstoque(transacao, lancto, devedor);
							} else { //negativa
								concomitanteBaixaEstoque(transacao, lancto, credor);
							}
						}
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							devedor = qry_despesa.getInt(1);
						} else {
							credor = qry_despesa.getInt(1);
						}

						/* Contabilização das 
						- Reduções do Crédito Liquidado a Pagar 
						- Baixa do Empenho a Pagar (baixa estoque)
						- 'Retenções Orçamentárias'
						*/
						if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
							
							// LRP and LRN post their retention here and set vl_retencao to 0 on
							// the launch, so later items are not reduced again.
							if (lancto.vl_retencao != 0) {
								escriturarRetencao(transacao, lancto, devedor, credor, mes);
								lancto.vl_retencao = 0;
							}
							
							conta_debito = qry_despesa.getInt(1);
							str_conta = Funcao.getPlanoConta(transacao, conta_debito);
							devedor = (str_conta != null && Util.extrairStr(str_conta).substring(0, 5).equals("12311")) ? Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio) : conta_debito;

							if (darBaixa) {
								if (Util.extrairStr(str_conta).substring(0, 5).equals("12311")) {
									concomitanteBaixaEstoque(transacao, lancto, conta_debito);
								} else {
									concomitanteBaixaEstoque(transacao, lancto, devedor);
								}
							}
						}
					}
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								credor = qry_despesa.getInt(1);
							} else {
								credor = lancto.aplicacao_liquidacao;
							}
						} else {
							devedor = qry_despesa.getInt(1);
						}
					}
				}

				if (credor == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				}

				if (devedor == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				}

				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, devedor, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credor, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, credor, devedor, valor, (lancto.data), lancto);
			}

			// A missing event only prints a warning; the liquidation then has no postings besides
			// concomitante's.
			if (conte == 0) {
				System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/* Retorna o ID_REGPLANO da conta de restos correspondente ao plano informado, ou -1 se não houver. */
	private int getContaResto(Connection transacao, String id_plano, int id_exercicio) {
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
			+ "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto) + " and p.ID_EXERCICIO = " + id_exercicio;

		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);

			if (qry.next()) {
				return qry.getInt(1);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return -1;
	}

	/**
	 * Posts a pre-liquidation (ELO, ELR) or its annulment with the same expense-plan and
	 * counterpart filling as escriturarLiquidacao, without retentions or stock. The event is
	 * looked up in idExercicio, while the expense queries use the launch's exercise.
	 */
	public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, int idExercicio) throws Exception {
		int credor, devedor;
		double valor;

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			Statement stmt_temp = transacao.createStatement();

			String sql_debito = "SELECT D.ID_REGPLANO\n"
				+ "FROM CONTABIL_DESPESA D \n"
				+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
				+ "FROM CONTABIL_DESPESA D \n"
				+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
				+ "from CONTABIL_EVENTO E \n"
				+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
				+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
				+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
				+ "where E.ID_EXERCICIO = " + idExercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;

			while (qry.next()) {
				conte++;

				valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));

				// ELO and ELR keep item order; other types swap.
				if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
					devedor = qry.getInt(1);
					credor = qry.getInt(2);
				} else {
					devedor = qry.getInt(2);
					credor = qry.getInt(1);
				}

				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							devedor = qry_despesa.getInt(1);
						} else {
							credor = qry_despesa.getInt(1);
						}
					}

					qry_despesa = stmt_temp.executeQuery(sql_credito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							credor = qry_despesa.getInt(1);
						} else {
							devedor = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							devedor = qry_despesa.getInt(1);
						} else {
							credor = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							credor = qry_despesa.getInt(1);
						} else {
							devedor = qry_despesa.getInt(1);
						}
					}
				}

				if (credor == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				}

				if (devedor == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				}

				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, devedor, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credor, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, credor, devedor, valor, (lancto.data), lancto);
			}

			if (conte == 0) {
				System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/* Esse método encontra o valor total das retenções orçamentárias guarnecidas em uma liquidação. */
	public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {
		// SUM over no rows yields SQL NULL, which getDouble reads as 0, so the total is 0 when
		// there are no budget retentions.
		double total = 0d;
		
		String sql = "select SUM(r.VALOR)\n"
			+ "from CONTABIL_RETENCAO r \n"
			+ "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
			+ "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
			+ "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
			+ "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
			+ "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
			+ "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
			+ "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n"
			+ "where fh.TIPO_FICHA = 'O' and r.ID_LIQUIDACAO = " + lancto.id_lancto;
		
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			
			if (qry.next()) {
				total = qry.getDouble(1);
			}
			
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return total;
	}


  /**
   * Posts the retentions of a liquidation or extra empenho. The retentions are grouped by plan,
   * ficha type, contract and supplier. For each group, every item of event RET (RER for restos and
   * extra types) is posted, filling missing sides from the caller's accounts. The second supplier
   * is set from account prefixes, and the launch fields are restored per group.
   */
  public static void escriturarRetencao(
      Connection transacao,
      LanctoEscriturar lancto,
      int conta_debito,
      int conta_credito, int mes)
      throws Exception
  {
    int id_debito = 0, id_credito = 0;

    String sql;

    // Extra-empenho events match retentions by ID_REGEMPENHO and the others by ID_LIQUIDACAO, both
    // against lancto.id_lancto.
    if (!(lancto.evento.equals("EME") || lancto.evento.equals("EEA") || lancto.evento.equals("SEE") || lancto.evento.equals("SEA")))
    {
      sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n"
          + "from CONTABIL_RETENCAO r \n"
          + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
          + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
          + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
          + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
          + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
          + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
          + "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n"
          + "where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n"
          + "group by 1, 3, 4, 5, 6, 7";
    }
    else
    {
      sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano\n"
          + "from CONTABIL_RETENCAO r \n"
          + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
          + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
          + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
          + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
          + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
          + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
          + "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n"
          + "group by 1, 3, 4, 5, 6, 7";
    }

    try
    {
      String tipo = "RET";
      if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEA") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("EEA"))
      {
        tipo = "RER";
      }
      ResultSet qry = transacao.createStatement().executeQuery(sql);
      int conte = 0;
      double valor_retencao = lancto.vl_retencao;
      String contrato = lancto.id_contrato;
      int fornecedor = lancto.id_fornecedor;
      String id_recurso_original = lancto.id_aplicacao;

      while (qry.next())
      {
        conte++;
        // Within a group, the launch carries the group's sum, contract, rubrica and (when
        // positive) supplier while its items are posted.
        lancto.vl_retencao = qry.getDouble(2);
        lancto.id_contrato = qry.getString(5);
        lancto.id_rubrica = tipo;
        if (qry.getInt(6) > 0)
          lancto.id_fornecedor = qry.getInt(6);

        String origem = qry.getString(3);

        // The absolute group sum is posted, whatever its sign.
        double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;

        sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
            + "FROM CONTABIL_EVENTO E \n"
            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);

        ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
        while (qry_evento.next())
        {
          // Items touching 895510000 are skipped for budget fichas ('O') or when the extra plan
          // does not start with 2188. Items touching 821130200 are skipped for budget fichas.
          if (((qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000")) && (qry.getString(3).equals("O") || !qry.getString(4).substring(0, 4).equals("2188"))) || (qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200")) && (qry.getString(3).equals("O")))
            continue;

          // Budget fichas run concomitante once per posted item, with the retention fields set on
          // the launch.
          if (qry.getString(3).equals("O"))
          {
            concomitante(transacao, lancto, false);
          }

          if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) || (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")))
          {
            id_debito = qry_evento.getInt(1);
            id_credito = qry_evento.getInt(2);
          }
          else
          {
            id_debito = qry_evento.getInt(2);
            id_credito = qry_evento.getInt(1);
          }

          // Evento sem contas próprias: usa as contas informadas e a da ficha
          if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0)
          {
            if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) || (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")))
            {

              // For liquidation and extra types the caller's credit account becomes the debit. The
              // credit is the extra plan id for LRP, the restos account of the expense for LRN,
              // and the group's plan otherwise.
              id_debito = conta_credito;

              if (lancto.tipo_evento.equals("LRP"))
              {
                id_credito = qry.getInt(7);
              }
              else
              {
                if (lancto.tipo_evento.equals("LRN"))
                  id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                else
                  id_credito = qry.getInt(1);
              }
            }
            else
            {
              // Annulments credit the caller's debit account and debit either the restos account
              // (LRP, LRN) or the group's plan.
              id_credito = conta_debito;
              if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN"))
                id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
              else
                id_debito = qry.getInt(1);
            }

          }

          // Both 0 and -1 count as missing here, because the restos lookup can return -1.
          if (id_debito == 0 || id_debito == -1)
            throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado. Confira as Contas do desdobramento do Subelemento " + Funcao.getPlanoConta(transacao, qry.getInt(1)));
          else if (id_credito == 0 || id_credito == -1)
            throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));

          // Second supplier, first match wins. Caller credit 213 or 211 with chosen credit 2188,
          // or caller debit 213 or 211 with chosen debit 2188, set it to the original supplier.
          // Caller 2188 with chosen 1138 moves the current supplier to the second slot and
          // restores the original as main. Otherwise it is cleared.
          if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))
            lancto.id_fornecedor2 = fornecedor;
          else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_credito).startsWith("1138"))
          {
            lancto.id_fornecedor2 = lancto.id_fornecedor;
            lancto.id_fornecedor = fornecedor;
          }
          else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("211") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))
            lancto.id_fornecedor2 = fornecedor;
          else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("213") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))
            lancto.id_fornecedor2 = fornecedor;
          else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("211") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))
            lancto.id_fornecedor2 = fornecedor;
          else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_debito).startsWith("1138"))
          {
            lancto.id_fornecedor2 = lancto.id_fornecedor;
            lancto.id_fornecedor = fornecedor;
          }
          else
          {
            lancto.id_fornecedor2 = null;
          }

          processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
          processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
          // The journal type is RET for both RET and RER postings.
          processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);

        }
        qry_evento.getStatement().close();

        lancto.vl_retencao = valor_retencao;
        lancto.id_contrato = contrato;
        lancto.id_fornecedor = fornecedor;
      }

      if (conte == 0)
      {
        throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
      }

      qry.getStatement().close();
    }
    catch (Exception e)
    {
      // Everything, including the no-group error, leaves as a RuntimeException wrapping the
      // original.
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts the budget retentions of an extra empenho with event ROE for each retention group.
   * vl_retencao is left holding the last group's sum.
   */
  public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes)
      throws Exception
  {
    String sql;
    sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n"
        + "from CONTABIL_RETENCAO r \n"
        + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
        + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
        + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
        + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
        + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
        + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
        + "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n"
        + "group by 1, 3, 4";

    try
    {
      ResultSet qry = transacao.createStatement().executeQuery(sql);

      while (qry.next())
      {
        sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
            + "FROM CONTABIL_EVENTO E \n"
            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr("ROE");

        ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
        while (qry_evento.next())
        {
          lancto.vl_retencao = qry.getDouble(2);

          double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;

          int id_debito = 0;
          int id_credito = 0;

          // EME and SEE keep item order and other types swap. Items with no plans use the caller's
          // account and the group's plan instead.
          if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE"))
          {
            id_debito = qry_evento.getInt(1);
            id_credito = qry_evento.getInt(2);
          }
          else
          {
            id_debito = qry_evento.getInt(2);
            id_credito = qry_evento.getInt(1);
          }

          // Evento sem contas próprias: usa a conta informada e a da ficha
          if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0)
          {
            if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE"))
            {
              id_debito = conta_credito;
              id_credito = qry.getInt(1);
            }
            else
            {
              id_debito = qry.getInt(1);
              id_credito = conta_credito;
            }
          }

          if (id_debito == 0)
            throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
          else if (id_credito == 0)
            throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));

          processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
          processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
          processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
        }
      }

      qry.getStatement().close();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts TDE with the recurso and aplicacao prefix temporarily replaced, restoring both after the
   * loop. TDE launches keep item order and others swap. The absolute value is posted in month
   * lancto.mes.
   */
  public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto)
      throws Exception
  {
    try
    {
      String SQL_CONTAS_EVENTO = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
          + "FROM CONTABIL_EVENTO E \n"
          + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
          +                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
          +                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
          +                "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";

      ResultSet qry_evento = transacao.createStatement().executeQuery(SQL_CONTAS_EVENTO);
      String id_recurso_original = lancto.id_recurso;
      String id_aplicacao_original = lancto.id_aplicacao;

      // Troca os dois primeiros dígitos de recurso e aplicação por 06
      lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
      // For example aplicacao "05100000" is posted as "06100000"; both fields need at least two
      // characters.
      lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);

      while (qry_evento.next())
      {
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        int id_debito;
        int id_credito;
        if (lancto.tipo_evento.equals("TDE"))
        {
          id_debito = qry_evento.getInt(1);
          id_credito = qry_evento.getInt(2);
        }
        else
        {
          id_debito = qry_evento.getInt(2);
          id_credito = qry_evento.getInt(1);
        }

        if (id_debito == 0)
        {
          throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
        }
        else if (id_credito == 0)
        {
          throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
        }

        processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto);
      }

      lancto.id_aplicacao = id_aplicacao_original;
      lancto.id_recurso = id_recurso_original;

      qry_evento.getStatement().close();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts event REP for a budget retention. Positive values keep item order; zero or negative
   * values swap and post the absolute value. No items throws.
   */
  public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto)
      throws Exception
  {
    try
    {
      int conte = 0;

      String SQL_CONTAS_EVENTO = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
          + "FROM CONTABIL_EVENTO E \n"
          + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
          + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
          + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
          + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";

      ResultSet qry_evento = transacao.createStatement().executeQuery(SQL_CONTAS_EVENTO);
      while (qry_evento.next())
      {
        conte++;
        double valor = lancto.valor > 0.00 ? lancto.valor : lancto.valor * -1;

        int id_debito, id_credito;
        if (lancto.valor > 0.00)
        {
          id_debito = qry_evento.getInt(1);
          id_credito = qry_evento.getInt(2);
        }
        else
        {
          id_debito = qry_evento.getInt(2);
          id_credito = qry_evento.getInt(1);
        }

        if (id_debito == 0)
        {
          throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito));
        }
        else if (id_credito == 0)
        {
          throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));
        }

        processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto);
      }

      qry_evento.getStatement().close();

      if (conte == 0)
      {
        throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

    /**
     * Posts event RED per budget retention group of a payment. For types other than PGE and PGA,
     * the groups come from the empenho's retentions from its latest non-annulled liquidation on,
     * in payments up to month mes. For PGE and PGA the empenho id is id_plano_origem and the
     * aplicacao may come from the origin empenho's ficha.
     */
    public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito,  int mes) throws Exception {
        String sql;
        
        if (!(lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))) {
            int id = lancto.id_regempenho;
            sql =
                    "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, fd.ID_RECURSO, fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" +
                    "from CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n" +
                    "inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                    "left join contabil_empenho e on e.id_regempenho = r.id_regempenho\n"
                    + "\nleft join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\n" +
                    "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
                    "and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
                    "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
                    "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes +
                    "\ngroup by 1,3,4,5,6,7,8,9,10";
        } else {
            int id = lancto.id_plano_origem;

            sql =
                    "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n"+
                    "from CONTABIL_RETENCAO r \n"+
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
                    "LEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho\n"
                    + "\nLEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha\n"
                    + "\nLEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra\n"
                    + "\nLEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha\n"+
                    "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
                    "group by 1,3,4,5,6,7,8,9,10";
        }
        
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);

            // values of the entry that are overwritten per retention and restored afterwards
            int ficha = lancto.id_ficha;
            String aplicacao = lancto.id_aplicacao;
            String recurso = lancto.id_recurso;
            Date previsao = lancto.dt_previsao;
            double retencao = lancto.vl_retencao;
            String receita = lancto.id_receita;
            int id_ficha = lancto.id_ficha;
            int fornecedor = lancto.id_fornecedor;

            while (qry.next()) {
                // Each group sets ficha, aplicacao, recurso (first two characters plus seven
                // zeros), revenue code, forecast date (the launch date) and supplier on the launch
                // for its journal rows.
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_ficha = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_recurso = qry.getString(7).substring(0,2)+"0000000";
                lancto.id_receita = qry.getString(8);
                lancto.dt_previsao = Util.extrairDate(lancto.data);

                if (qry.getInt(10) > 0) {
                    lancto.id_fornecedor = qry.getInt(10);
                }  

                // Only positive group sums are posted.
                if (lancto.vl_retencao > 0) {
                    sql =
                            "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                            "FROM CONTABIL_EVENTO E \n" +
                            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                            "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
                    ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                    while (qry_evento.next()) {
                        // Items whose debit or credit plan is 895510000 are skipped unless the
                        // sheet is not 'O' and the extra plan starts with 2188. Items touching
                        // 821130200 are skipped while the sheet's TIPO_FICHA is "O". Every other item
                        // is posted.
                        if (((!(qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000"))) || (!qry.getString("TIPO_FICHA").equals("O") && qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188"))) && (!(qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200")) || !qry.getString("TIPO_FICHA").equals("O"))) {
                            int id_debito, id_credito;
                            // Payment types keep item order and annulments swap.
                            if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PGN") || lancto.tipo_evento.equals("PRN")) {
                                id_debito = qry_evento.getInt(1);
                                id_credito = qry_evento.getInt(2);
                            } else {
                                id_debito = qry_evento.getInt(2);
                                id_credito = qry_evento.getInt(1);
                            }
    
                            if (id_debito == 0)
                                throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                            if (id_credito == 0)
                                throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                            
                            
                            // Posts the group's sum as it is, which is positive here.
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
                        }
                    }
                    qry_evento.getStatement().close();
                }
            }
            
            // Puts the entry values back once, after all groups.
            lancto.id_ficha = id_ficha;
            lancto.id_aplicacao = aplicacao;
            lancto.id_recurso = recurso;
            lancto.dt_previsao = previsao;
            lancto.vl_retencao = retencao;
            lancto.id_receita = receita;
            lancto.id_fornecedor = fornecedor;

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts a payment or its annulment. It resolves the bank account to a level-6 plan, then for
     * each event item adjusts for retention, sets sides by type and fills missing plans from the
     * bank, the launch plan, aplicacao_liquidacao or the expense counterpart. Items with no plans
     * also post retentions and concomitante. recurso, aplicacao and supplier are restored after
     * each item.
     */
    public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception{
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        
        try {
            stmt = transacao.createStatement();
            Statement stmt_tmp = transacao.createStatement();
            
            
            int id_regplano_conta = 0;
            String id_conta_banco = "";
            String id_aplicacao_conta = "";
            
            if (lancto.id_conta != -1) {
                String sql =
                    "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
                    "from CONTABIL_CONTA c \n" +
                    "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio+"\n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"+
                    "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
    
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                
                id_aplicacao_conta = qry.getString(3);
                
                // The account's plan code is resolved again at NIVEL 6 for the exercise; that
                // plan's id and code drive the rest of the method.
                sql =
                    "select p.ID_REGPLANO, p.ID_PLANO \n" +
                    "from CONTABIL_PLANO_CONTA p \n" +
                    "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + lancto.id_exercicio;
    
                qry = stmt.executeQuery(sql);
                
                if (!qry.next()) throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                
                id_regplano_conta = qry.getInt(1);
                id_conta_banco = qry.getString(2);
            }
            
            // Counterpart of the expense at level 6, looked up by expense code.
            String sql_credito =
                "SELECT D.ID_CONTRAPARTIDA\n" +
                "FROM CONTABIL_DESPESA D \n" +
                "WHERE d.NIVEL = 6 and D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa) + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            
            
            
            String sql =
                    "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            
            double vl_lancto = lancto.valor;
            int i = 0;
            String ant_id_recurso = lancto.id_recurso;
            String ant_id_aplicacao = lancto.id_aplicacao;
            boolean passou = false;
            while (qry.next()) {
                i++;
                int ant_id_fornecedor = lancto.id_fornecedor;
            double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto*-1;


            
            // Items on any of these five plans post net of retention; for example 1000 with 100
            // retained posts 900.
            if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100") || qry.getString(3).equals("821130300") || qry.getString(4).equals("821130300") || qry.getString(3).equals("896110000") || qry.getString(4).equals("896110000")|| qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300")|| qry.getString(3).equals("896120000") || qry.getString(4).equals("896120000"))
                valor -= lancto.vl_retencao;
                
                // An aplicacao starting with 9 gets 0 as the first character of recurso and
                // aplicacao, except for items on 8921 or 8922 prefixes. Both are restored after
                // the item.
                if ((!qry.getString(3).startsWith("8921") && !qry.getString(4).startsWith("8921") && !qry.getString(3).startsWith("8922") && !qry.getString(4).startsWith("8922")) && lancto.id_aplicacao.startsWith("9")) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }
                
                int id_debito, id_credito;
                
                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }


                if (qry.getString(4).equals("821110100") && lancto.id_aplicacao.startsWith("9")) {
                    id_credito = Funcao.getIdPlanoConta(transacao, "821110200", lancto.id_exercicio);
                }

                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    // For accounts whose code starts with 11111, the retention is taken off once.
                    // id_conta_banco is then set to "00000", so later items skip this step.
                    if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                        valor -= lancto.vl_retencao;
                        id_conta_banco = "00000";
                    }
                    
                    // The bank plan is credited for payments and debited for annulments. The other
                    // side is the launch plan for PGE and PEA, aplicacao_liquidacao for PGR and
                    // PRA, or else the expense counterpart.
                    if (lancto.tipo_evento.charAt(2) != 'A')
                        id_credito = id_regplano_conta;
                    else
                        id_debito = id_regplano_conta;
                    
                    if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A')
                            id_debito = lancto.id_regplano;
                        else
                            id_credito = lancto.id_regplano;
                    } else if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A')
                            id_debito = lancto.aplicacao_liquidacao;
                        else
                            id_credito = lancto.aplicacao_liquidacao;
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next())
                            if (lancto.tipo_evento.charAt(2) != 'A')
                                id_debito = qry_despesa.getInt(1);
                            else
                                id_credito = qry_despesa.getInt(1);
                    }
                
                    
                    
                    // Retentions are posted here for PGO, POA, PGE and PGA, using the sides just
                    // chosen.
                    if (lancto.vl_retencao != 0 && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))) {
                        
                        
                        escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
                    }
                    // Extra payments whose rubrica does not start with 2188 run concomitante with
                    // id_origem "N", so its COS block does not fire; the flag is restored
                    // afterwards.
                    String eorigem = lancto.id_origem;
                    if (lancto.id_rubrica != null && lancto.id_rubrica.length() >= 4 && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && !lancto.id_rubrica.substring(0,4).equals("2188"))
                        lancto.id_origem = "N";
                    
                    concomitante(transacao, lancto, remover);
                    lancto.id_origem = eorigem;
                } else if (qry.getInt(4) == 0) {
                    // Item without a credit plan: restos payments use the bank plan and the 11111
                    // retention rule, then run concomitante. Other types take the expense
                    // counterpart as credit (PGO, PGE) or as debit.
                    if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A')
                            id_credito = id_regplano_conta;
                        else
                            id_debito = id_regplano_conta;
                        
                        if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                            valor -= lancto.vl_retencao;
                            id_conta_banco = "00000";
                        }
                        
                        concomitante(transacao, lancto, remover);
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next())
                            if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE"))
                                id_credito = qry_despesa.getInt(1);
                            else
                                id_debito = qry_despesa.getInt(1);
                    }
                }
                        
                if (id_credito == 0 || id_credito == -1)
                    throw new RuntimeException("Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
                if (id_debito == 0 || id_debito == -1)
                    throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);
                
                // For these nguia codes the supplier written to the journal is transfere parsed as
                // an integer; it is restored after the item.
                if (lancto.transfere != null && lancto.nguia != null  && (lancto.nguia.equals("113810800") || lancto.nguia.equals("113810800") || lancto.nguia.equals("113810900") || lancto.nguia.equals("113810900"))){
                    lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
                    
                }
                  
            
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    
                    
                lancto.id_aplicacao = ant_id_aplicacao;
                lancto.id_recurso = ant_id_recurso;
                lancto.id_fornecedor = ant_id_fornecedor;
            }

            // i counts every item read, so this fires only when the event has no items for the
            // exercise.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);
            }
        } finally {
            if (stmt != null)
                stmt.close();                         
        }
    }
    
    
    /**
     * The commit runs in finally, after a rollback when posting throws. Rollback, commit and close
     * errors are only printed, and the original exception still propagates.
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
     * Posts a budget credit. Negative values are made positive in place, and kinds 1 and 2 become
     * 4 and 5; for example -500 of kind 2 posts 500 as kind 5. QDD and QDA find items by type, and
     * others by the event's occurrence and credit kind.
     */
    public static void escriturarCredito(Connection transacao, Contabilizacao2018.LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int conte = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            if (lancto.valor < 0) {
                lancto.valor *= -1;
                if (lancto.id_credito == 1) {
                    lancto.id_credito = 4;
                } else if (lancto.id_credito == 2) {
                    lancto.id_credito = 5;
                }
            }

            double valor = lancto.valor;
            String sql;

            String where;
            if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA")) {
                where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            } else {
                where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
            }

            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO "
                    + "AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + where;
            ResultSet qry = stmt.executeQuery(sql);
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                conte++;
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }

                // Items on an 82211 plan shorten aplicacao to five characters plus four zeros, and
                // the launch keeps that value after return.
                if (qry.getString(3).startsWith("82211") || qry.getString(4).startsWith("82211")) {
                    lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
                }

                Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2018.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                        lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // A missing event only prints a warning.
            if (conte == 0) {
                System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Wraps the posting in its own transaction. When the posting threw, it is rolled back before
     * the finally block commits, so no entry written before the exception is kept. Rollback, commit
     * and close failures are only printed.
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
     * Posts a bank transfer. evento holds a number from 1 to 6 that, together with the first two
     * characters of origin, destination and orgao, picks the event code, and reforço "S" forces
     * TRR. Missing sides take the destination or origin plan ids, swapped for ESTORNODUO. The
     * signed value is posted.
     */
    public static void escriturarTransferencia(Connection transacao,
            Contabilizacao2018.LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String id_evento;
        Statement stmt = null, stmt1 = null;
        try {
            stmt = transacao.createStatement();
            stmt1 = transacao.createStatement();

            // Example: evento "1" with origin "0201" and destination "0205" shares the prefix "02"
            // and gives TRF. With destination "0301" and orgao "0201", the origin matches the
            // orgao and gives TIP. A non-numeric evento throws NumberFormatException.
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                case 2:
                    if (lancto.incorporar.equals("DEVOLUÇÃO") || lancto.incorporar.equals("ESTORNODUO")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "DRP";
                        } else {
                            id_evento = "DRC";
                        }
                    } else {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "TDP";
                        } else {
                            id_evento = "TDC";
                        }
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

            if (lancto.reforco.equals("S")) {
                id_evento = "TRR";
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO "
                    + "AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " "
                    + "and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            double valor = lancto.valor;
            boolean passou = false;

            while (qry.next()) {
                int id_debito, id_credito;
                // ESTORNODUO reverses the transfer: the debit takes the item's credit plan or the
                // origin plan, and the credit takes the item's debit plan or the destination plan.
                if (lancto.incorporar.equals("ESTORNODUO")) {
                    id_debito = (qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2));
                    id_credito = (qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1));
                } else {
                    id_debito = (qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1));
                    id_credito = (qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2));
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }

                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                            + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    ResultSet qry1 = stmt1.executeQuery(sql);
                    if (qry1.next()) {
                        id_regplano_conta = qry1.getInt(1);
                        id_aplicacao_conta = qry1.getString(3);
                    }
                }

                Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2018.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                        lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                i++;
            }
            // No items for the chosen event code throws, naming the launch and its ficha.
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
     * Posts an education event from the items of tipo_evento. Positive values keep item order, and
     * others swap and post the absolute value. Posting happens only when the launch has a bank
     * account; with id_conta -1 nothing is written. Failures are printed and rethrown.
     */
    public static void escriturarEducacao(Connection transacao, Contabilizacao2018.LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        Statement stmt1 = null;
        try {
            stmt = transacao.createStatement();
            stmt1 = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            boolean passou = false;

            while (qry.next()) {

                int id_debito, id_credito;
                if (lancto.valor > 0) {
                    // The >= 0 tests on the plan-code columns keep item order unless a code reads
                    // as negative.
                    id_debito = (qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2));
                    id_credito = (qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1));
                } else {
                    valor = lancto.valor * -1.0;
                    id_debito = (qry.getInt(3) >= 0 ? qry.getInt(2) : qry.getInt(1));
                    id_credito = (qry.getInt(4) >= 0 ? qry.getInt(1) : qry.getInt(2));
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }

                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                            + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    ResultSet qry1 = stmt1.executeQuery(sql);
                    if (qry1.next()) {
                        id_regplano_conta = qry1.getInt(1);
                        id_aplicacao_conta = qry1.getString(3);
                    }
                    Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    Contabilizacao2018.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                            lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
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
     * Builds yyyyMM as an integer: mes 3 with ano 2018 gives "2018" + "03" = 201803.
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
    public static void escriturarPagto_inserir(Acesso acesso, Contabilizacao2018.LanctoEscriturar lancto) {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;
        // Annulments store species D with the value negated; for example -1000 becomes 1000, or
        // 900 when reforço is not "N" and 100 was retained. Their retentions are undone through
        // incluirRetencao.
        if (lancto.tipo_evento.charAt(2) == 'A') {
            especie = "'D'";
            if (lancto.reforco.equals("N")) {
                valor = lancto.valor * -1;
            } else {
                valor = lancto.valor * -1 - lancto.vl_retencao;
            }
            incluirRetencao(acesso, lancto);
        } else {
            // Payments store species R net of retention; for example 1000 with 100 retained stores
            // 900. Each retention then becomes a revenue launch.
            especie = "'R'";
            valor = lancto.valor - lancto.vl_retencao;
            if (lancto.vl_retencao != 0) {
                String where_sql = "";
                // Non-extra payments only take retentions from the latest annulled liquidation on,
                // or retentions without a liquidation.
                if (!lancto.tipo_evento.equals("PGE")) {
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO)"
                            + " or R.ID_LIQUIDACAO is null)";
                }
                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO FROM CONTABIL_RETENCAO R\n"
                        + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                        + "WHERE P.ID_PAGTO = "
                        + lancto.id_lancto + where_sql;
                EddyDataSource.Query qry = acesso.newQuery(sql);
                while (qry.next()) {
                    String tipo, campo, ficha;
                    // Extra fichas (E) become REE launches that fill ID_EXTRA and TIPO_FICHA;
                    // others become REO launches that fill ID_FICHA.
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
                    // Each key comes from its own short-lived transaction.
                    int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");
                    String id_conta;
                    // Accounts whose CAIXA flag is 'N' post to their linked ID_CAIXA, which must
                    // be set; otherwise the account itself is used.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. "
                                    + "Entre no cadastro de contas bancárias e faça a vinculação! "
                                    + "Cód. conta: " + qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }
                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, "
                            + "ID_ORGAO, " + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, "
                            + "ID_FORNECEDOR, ID_REGEMPENHO, ID_CONTRATO) "
                            + "VALUES (" + Util.quotarStr(tipo) + ", " + chave + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                            + lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", " + ficha
                            + ", " + id_conta + ", " + Util.parseSqlDate(lancto.data) + ", "
                            + qry.getDouble("VALOR") + ", "
                            + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                            + id_fornece + ", "
                            + lancto.id_regempenho
                            + ", " + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
                    // A failed insert prints the SQL and throws with the last message from acesso.
                    if (acesso.executarSQL(sql) == false) {
                        System.out.println(sql);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                    }
                    Contabilizacao2018.LanctoEscriturar lanc = new Contabilizacao2018.LanctoEscriturar();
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
        // The payment's own movement uses historico_banco, documento and a yyyyMM competência.
        int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "
                + "TIPO, ID_ORGAO, COMPETENCIA, "
                + "ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                + "VALUES (" + data_ + ", "
                + lancto.id_conta + ", "
                + Util.quotarStr(lancto.historico_banco) + ", "
                + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.tipo_evento) + ", "
                + Util.quotarStr(lancto.id_orgao) + ", "
                + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                + lancto.id_lancto + ", "
                + chave + ", "
                + especie + ", "
                + valor + ", "
                + Util.quotarStr(lancto.documento) + ", "
                + "'N')";

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;
        try {
            // Cash refresh failures are printed and do not undo the inserts. REO and REE totals
            // are refreshed too when the retention is positive.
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
	 * Undoes a payment's retentions on annulment. Only when the retention total, cut to two
	 * places, equals lancto.vl_retencao does each retention become a negative ROA or REA revenue
	 * launch; otherwise nothing happens.
	 */
	private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
		String sql = "";
		String where_sql = "";
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		if (!lancto.tipo_evento.equals("PGE")) {
			where_sql = " and (R.ID_LIQUIDACAO >= "
					+ "coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO "
					+ "and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
		}
		sql = "SELECT SUM(R.VALOR) AS TOTAL\nFROM CONTABIL_RETENCAO R\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\nLEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\nWHERE P.ID_PAGTO = "
				+ lancto.id_lancto + where_sql;
		EddyDataSource.Query qry = acesso.newQuery(sql);
		qry.next();
		double total_retencao = qry.getDouble("TOTAL");
		if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2)) {
			return;
		}
		sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\nLEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\nWHERE P.ID_PAGTO = "
				+ lancto.id_lancto + where_sql;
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
			// A launch without a regempenho takes the empenho of the first row, and later rows
			// reuse it.
			if (lancto.id_regempenho == 0) {
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			}
			int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");
			String id_conta;
			if (qry.getString("CAIXA").equals("N")) {
				if (qry.getObject("ID_CAIXA") == null) {
					throw new RuntimeException(
							"Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: "
									+ qry.getInt("ID_CONTA"));
				}
				id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
			} else {
				id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
			}
			// The amount is negative; for example a 50.00 retention is launched as -50.0.
			double valor = qry.getDouble("VALOR") * -1.0;
			sql = new StringBuilder()
					.append("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, ")
					.append(campo).append(", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,")
					.append(" ID_CONTRATO) VALUES (").append(Util.quotarStr(tipo)).append(", ").append(chave)
					.append(", ").append(getCompetencia((byte) mes, lancto.id_exercicio)).append(", ")
					.append(lancto.id_exercicio).append(", ").append(Util.quotarStr(lancto.id_orgao)).append(", ")
					.append(ficha).append(", ").append(id_conta).append(", ").append(Util.parseSqlDate(lancto.data))
					.append(", ").append(valor).append(", ")
					.append(Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia))
					.append(", ")
					.append(id_fornece).append(", ").append(lancto.id_regempenho).append(", ")
					.append(qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))
					.append(")").toString();
			if (!acesso.executarSQL(sql)) {
				System.out.println(sql);
				throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
			}
		}
	}

	/**
	 * Commits even when the removal fails, then closes. The original exception is rethrown after
	 * commit and close, unless their own failure replaces it.
	 */
	@Deprecated
	public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto) {
		Connection trans = acesso.novaTransacao();
		try {
			try {
				escriturarPagto_remover(trans, lancto);
			} catch (MovimentoBancarioNaoEncontradoException ex) {
				throw ex;
			} catch (ContabilizacaoException ex) {
				throw ex;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} catch (Throwable e) {
			try {
				trans.commit();
				trans.close();
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
			throw e;
		}
		try {
			trans.commit();
			trans.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes a payment's bank movement and its retention revenue launches, then refreshes the
	 * cash row. When the type's own movement is missing, PGR falls back to a PGO one and PRA to a
	 * POA one; any other type throws MovimentoBancarioNaoEncontradoException.
	 */
	public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = "
					+ Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio
					+ " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
			if (stmt.executeUpdate(sql) == 0) {
				if (lancto.tipo_evento.equals("PGR")) {
					sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
							+ " AND TIPO = 'PGO' AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
							+ Util.quotarStr(lancto.id_orgao);
					if (stmt.executeUpdate(sql) == 0) {
						throw new MovimentoBancarioNaoEncontradoException();
					}
				} else {
					if (!lancto.tipo_evento.equals("PRA")) {
						throw new MovimentoBancarioNaoEncontradoException();
					}
					sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
							+ " AND TIPO = 'POA' AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
							+ Util.quotarStr(lancto.id_orgao);
					if (stmt.executeUpdate(sql) == 0) {
						throw new MovimentoBancarioNaoEncontradoException();
					}
				}
			} else if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")) {
				// When the movement was found directly, PGO and PGR also delete the empenho's REO
				// and REE retention launches, and POA and PRA delete the ROA and REA ones. Finding
				// none throws. After a fallback delete this step is not run.
				sql = new StringBuilder()
						.append("delete from CONTABIL_LANCTO_RECEITA \nwhere TIPO in ('REO', 'REE')\nAND ID_EXERCICIO = ")
						.append(lancto.id_exercicio).append("\nAND ID_ORGAO = ").append(Util.quotarStr(lancto.id_orgao))
						.append("\nAND ID_REGEMPENHO > 0").append("\nAND ID_REGEMPENHO = ").append(lancto.id_regempenho)
						.toString();
				if (stmt.executeUpdate(sql) == 0) {
					throw new MovimentoBancarioNaoEncontradoException();
				}
			} else if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
				sql = new StringBuilder()
						.append("delete from CONTABIL_LANCTO_RECEITA \nwhere TIPO in ('ROA', 'REA')\nAND ID_EXERCICIO = ")
						.append(lancto.id_exercicio).append("\nAND ID_ORGAO = ")
						.append(Util.quotarStr(lancto.id_orgao)).append("\nAND ID_REGEMPENHO > 0")
						.append(" AND ID_REGEMPENHO = ").append(lancto.id_regempenho).toString();
				if (stmt.executeUpdate(sql) == 0) {
					throw new MovimentoBancarioNaoEncontradoException();
				}
			}
			// Negates lancto.valor for the caller; atualizarCaixa reads only the tables.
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
	 * Inserts a transfer's two movements: a withdrawal (species R) in the origin orgao and
	 * account, then a deposit (D) in the destination. It then refreshes the origin cash for REO
	 * and PGO and the destination cash for REO. Each write goes through acesso, and refresh
	 * failures are only printed.
	 */
	public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
		String sql = null;
		String data_ = Util.parseSqlDate(lancto.data);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
			return;
		}
		double valor = lancto.valor;
		int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
		sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
				+ data_ + ", " + lancto.id_conta_origem + ", " + Util.quotarStr(lancto.historico) + ", "
				+ lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
				+ Util.quotarStr(lancto.id_origem) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
				+ lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("R") + ", " + valor
				+ ", " + Util.quotarStr(lancto.documento) + ", 'N')";
		if (!acesso.executarSQLDireto(sql)) {
			throw new RuntimeException("Falha ao inserir deposito. " + acesso.getUltimaMensagem());
		}
		sql = null;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
		} catch (Exception ex) {
			System.out.println("Falha ao atualizar caixa. " + ex);
		}
		if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
			return;
		}
		valor = lancto.valor;
		chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
		sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
				+ data_ + ", " + lancto.id_conta_destino + ", " + Util.quotarStr(lancto.historico) + ", "
				+ lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
				+ Util.quotarStr(lancto.id_destino) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
				+ lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("D") + ", " + valor
				+ ", " + Util.quotarStr(lancto.documento) + ", 'N')";
		if (!acesso.executarSQLDireto(sql)) {
			throw new RuntimeException("Falha ao inserir retirada. " + acesso.getUltimaMensagem());
		}
		sql = null;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
		} catch (Exception ex) {
			System.out.println("Falha ao atualizar caixa. " + ex);
		}
	}

	/**
	 * Rewrites both movements of a transfer: the first R row of the origin orgao and the first D
	 * row of the destination. It then leaves the value change on the launch and refreshes cash for
	 * the destination and, when different, the origin. Each lookup expects at least one row.
	 */
	public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto,
			double val_anterior) {
		String sql = null;
		String data_ = Util.parseSqlDate(lancto.data);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double valor = lancto.valor;
		sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
				+ " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
				+ " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'R'";
		Vector v = acesso.getMatrizPura(sql);
		int id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);
		sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta_origem
				+ ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
				+ ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
				+ ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor
				+ ", DOCUMENTO = " + Util.quotarStr(lancto.documento) + " WHERE ID_REGBANCO = " + id_regbanco;
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
		}
		sql = null;
		valor = lancto.valor;
		sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
				+ " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
				+ " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'D'";
		v = acesso.getMatrizPura(sql);
		id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);
		sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta_destino
				+ ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
				+ ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = "
				+ Util.quotarStr(lancto.id_destino) + ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio)
				+ ", VALOR = " + valor + ", DOCUMENTO = " + Util.quotarStr(lancto.documento)
				+ " WHERE ID_REGBANCO = " + id_regbanco;
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
		}
		sql = null;
		lancto.valor -= val_anterior;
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
	 * Deletes both movements and the launch's journal rows, and negates the value. Cash is
	 * refreshed, and journal rows deleted, only for lancto.id_orgao; refresh failures are printed.
	 */
	public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
		String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = "
				+ Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
				+ Util.quotarStr(lancto.id_origem);
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
		}
		sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = "
				+ Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
				+ Util.quotarStr(lancto.id_destino);
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
		}
		lancto.valor *= -1.0;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Falha ao atualizar caixa.");
		}
		sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = "
				+ Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = "
				+ Util.quotarStr(lancto.tipo_evento);
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
		}
	}

	/**
	 * Like the payment variant, this commits the transaction after the posting and then closes
	 * it.
	 */
	@Deprecated
	static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
		// Commits right after a successful posting. On failure the transaction is closed without a
		// commit and the exception is rethrown.
		Connection trans = acesso.novaTransacao();
		try {
			try {
				escriturarVariacao(trans, lancto, remover);
				trans.commit();
			} catch (ContabilizacaoException ex) {
				throw ex;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} catch (Throwable e) {
			try {
				trans.close();
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
			throw e;
		}
		try {
			trans.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


    /**
     * Posts a variation launch from the events set up for its variation ficha. A 1 January launch
     * also changes tipo_evento and evento to ABE on the caller's object. Missing plan codes take
     * aplicacao_liquidacao, REQUER_FICHA_EXTRA 'S' changes the direction rule, and removal keeps
     * the sign.
     */
    public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        if ((dia == 1) && (mes == 1)) {
            // Lançamento de 1º de janeiro é escriturado como abertura (mês 0)
            mes = 0;
            lancto.tipo_evento = "ABE";
            lancto.evento = "ABE";
        }

        try {
            stmt = transacao.createStatement();
            // Events are found by ID_FICHA rather than by code, so every item of every event set
            // up for that ficha is posted.
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA, e.ACERTO_CONTA_CORRENTE\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            int id_debito, id_credito;
            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {
                // Removal keeps the sign so the reversal lowers the ledger columns; normal posting
                // uses the absolute value.
                if (remover == false) {
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * (-1);
                } else {
                    valor = lancto.valor;
                }

                // Conta sem plano (ID_PLANO = 0) é substituída pela aplicação da liquidação;
                // com REQUER_FICHA_EXTRA = 'S' débito e crédito se invertem conforme o sinal do valor
                if (qry.getInt(3) == 0) {
                    // Example: with the debit plan missing and 'S', a value of 100 debits the
                    // item's credit plan and credits aplicacao_liquidacao, while -100 swaps them.
                    // Without 'S' the sides do not depend on the sign.
                    if (qry.getString(5).equals("S")) {
                        id_debito = (lancto.valor >= 0 ? qry.getInt(2) : lancto.aplicacao_liquidacao);
                        id_credito = (lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(2));
                    } else {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = qry.getInt(2);
                    }
                } else if (qry.getInt(4) == 0) {
                    if (qry.getString(5).equals("S")) {
                        id_debito = (lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(1));
                        id_credito = (lancto.valor >= 0 ? qry.getInt(1) : lancto.aplicacao_liquidacao);
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else if (qry.getString(5).equals("S")) {
                    id_debito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
                    id_credito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                } else {
                    id_debito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                    id_credito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // Restores aplicacao on normal exit.
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts a contract signature from the items of lancto.evento. A missing plan is replaced by
     * aplicacao_liquidacao with a fixed direction, full items follow the sign, and removal keeps
     * the sign. No items throws, naming tipo_evento.
     */
    public static void escriturarAssinaturaContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            int id_debito, id_credito;
            int qtdEventos = 0;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                qtdEventos++;
                if (remover == false) {
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * (-1);
                } else {
                    valor = lancto.valor;
                }
                if (qry.getInt(3) == 0) {
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);
                } else if (qry.getInt(4) == 0) {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;
                } else {
                    id_debito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                    id_credito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            // qtdEventos counts items read, so the error fires only when the event has no items
            // for the exercise.
            if (qtdEventos == 0) {
                throw new RuntimeException("Evento não preenchido na contabilidade evento: " + lancto.tipo_evento + ". Lançamento " + lancto.id_lancto);
            }

            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
}
