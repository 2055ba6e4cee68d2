/*
 * Posts public-accounting entries. Posting methods resolve debit and credit plan accounts, either
 * from fixed plan codes or from the CONTABIL_EVENTO_ITEM rows that match an event code and
 * exercise. They pass those accounts to processarRazao, which accumulates monthly totals per
 * account in CONTABIL_RAZAO, and to processarDiario, which inserts a journal line into
 * CONTABIL_DIARIO with a generated key and a history text. Connection overloads write inside the
 * caller's transaction, while several Acesso overloads open a transaction, delegate to them and
 * commit. LanctoEscriturar is the mutable record handed through every step; many methods change
 * its fields during posting and restore some of them afterwards.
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
import java.util.Date;
import componente.EddyDataSource;
import java.util.HashSet;
import java.text.DecimalFormat;
import java.util.Vector;

public class Contabilizacao2015 {

    /**
     * Unchecked wrapper for a posting failure. The receipt, payment and variation methods rethrow
     * it unchanged and wrap every other exception in a plain RuntimeException, so a caller can
     * tell the two kinds apart.
     */
    @SuppressWarnings({"ThrowableInstanceNeverThrown"})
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
     * Thrown without a message when the bank-movement row that an operation must delete or update
     * is missing. escriturarReceita_remover, escriturarReceita_alterar and escriturarPagto_remover
     * raise it and let it pass unwrapped through their generic catch blocks.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    /**
     * Plain record read by processarSaldoAnterior and processarPrevisaoTransferencia. Both methods
     * change valor in place according to their state code, so the caller sees the adjusted amount
     * afterwards.
     */
    public static class LanctoAbertura {

        /**
         * Launch date in day/month/year text, as parsed by Util.parseBrStrToDate;
         * processarPrevisaoTransferencia takes the ledger month from it.
         */
        public String data;
        public String especie;
        public int id_regplano;
        /**
         * Launch number written to ID_LANCTO of every journal line that the record produces.
         */
        public int id_lancto;
        /**
         * Bank account id; processarSaldoAnterior turns it into a plan account through
         * CONTABIL_CONTA_PLANO for the body and exercise.
         */
        public int conta;
        /**
         * Journal type code that processarPrevisaoTransferencia passes on to processarDiario.
         */
        public String tipo;
        public double valor;
        public int id_ficha;
        public String id_aplicacao;
        public String previsao_especie;
        public String id_receita;
    }

    /**
     * Opens its own transaction for a single journal line and commits it in finally, so the commit
     * runs even when the insert threw. Commit and close failures are only printed, not rethrown.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data) {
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
     * Same as the overload above, but it carries the LanctoEscriturar whose fields fill the detail
     * columns of the journal line.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente) {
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
     * Journal line without a LanctoEscriturar: every detail column is written as NULL, and the
     * history comes from the type map or, when the type has no entry, from the text ENCERRAMENTO.
     */
    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
    }

    /**
     * Public entry used by the posting methods. Passing -1 as the month makes the full version
     * derive the month from the launch date.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
    }
    /**
     * Shared lookup from a quoted three-letter type code to its default journal history, built on
     * first use. Its keys keep the single quotes because processarDiario looks them up with the
     * already quoted tipo.
     */
    private static Map<String, String> mapaDiario = null;

    /**
     * Fills mapaDiario only on the first call; later calls find it non-null and return at once.
     * Different codes can share a text, for example LOA and LRA both give LIQUIDAÇÃO ANULADA.
     */
    private static void iniciarMapaDiario() {
        if (mapaDiario == null) {
            mapaDiario = new HashMap<>();
            //MAPA DO DIARIO    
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
        }
    }

    /**
     * Inserts one CONTABIL_DIARIO line. credor and devedor are plan-account ids, and -1 leaves
     * that side empty. mes -1 means the month is taken from the date. Detail columns come from
     * corrente when it is given, else they are NULL. The amount is rounded to cents when
     * non-negative and forced positive for annulment codes, and the history comes from corrente or
     * from mapaDiario. Text values are bound as parameters; numbers and dates are concatenated
     * into the statement.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente, int mes) {
        // Keeps the bare code for the TIPO column. tipo itself is quoted on the next step and then
        // serves the map lookups and the annulment test.
        String tipoLancto = tipo;
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        // A side of -1 becomes SQL NULL, which lets one-sided lines be stored, as
        // processarSaldoAnterior does for its opening balances.
        String credor_str = credor == -1 ? " NULL" : ("" + credor), devedor_str = devedor == -1 ? "NULL" : ("" + devedor);
        ResultSet qry = null;
        // Example: with mes -1 and the date 15/03/2015 the line lands in month 3; a caller passing
        // 0 keeps month 0 whatever the date.
        int mes_ = mes == -1 ? Util.getMes(data) : mes;
        String id_conta=null, id_regempenho=null, id_ficha=null, id_fornecedor=null, id_recurso=null, id_aplicacao=null, id_receita=null, id_despesa=null, id_exercicio_ficha=null, previsao_especie=null, id_conta_dest, id_credito, dt_previsao, dt_previsao2;
        Object id_orgao_conta, id_orgao_conta_dest, id_convenio, id_contrato;
        Integer id_fornecedor2 = null;
        // Each numeric id is turned into SQL text by Util.parseSqlInt so it can be concatenated
        // into the INSERT; string ids are bound as parameters later.
        if (corrente != null) {
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_fornecedor2 = corrente.id_fornecedor2;
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // Example: aplicacao 01100000 without a recurso gives recurso 01000000, the first two
            // characters followed by six zeros.
            if (id_recurso == null && id_aplicacao != null) {
                // sem recurso informado, deriva-o dos dois primeiros digitos da aplicacao
                id_recurso = id_aplicacao.substring(0, 2) + "000000";
            }
            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = (corrente.previsao_especie);

            // The account's body falls back to id_destino when id_orgao_conta is null. id_destino
            // is also the destination body, and it decides whether a destination account id is
            // written at all.
            if (corrente.id_orgao_conta != null) {
                id_orgao_conta = corrente.id_orgao_conta;
            } else {
                id_orgao_conta = corrente.id_destino;
            }
            id_orgao_conta_dest = corrente.id_destino;
            // Without a destination the column is the literal NULL; otherwise id_conta_destino is
            // converted to SQL text.
            id_conta_dest = corrente.id_destino == null ? "NULL" : Util.parseSqlInt(Integer.valueOf(corrente.id_conta_destino));
            id_convenio = corrente.id_convenio;
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
            dt_previsao2 = Util.parseSqlDate(corrente.dt_previsao2);
            id_contrato = corrente.id_contrato;
        } else {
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
        }
        double val;

        // Negative amounts pass through unrounded. Non-negative ones get 0.005 added before
        // Util.truncarValor cuts them to two places, which rounds to the nearest cent: 10.456
        // becomes 10.461 and is kept as 10.46, while 10.454 becomes 10.459 and is kept as 10.45.
        if (valor < 0) {
            val = valor;
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // tipo is quoted by now, so index 3 is the last letter of a three-letter code: for 'LOA'
        // it is A. Annulment types store a positive value, so -250 is written as 250.
        if (tipo.charAt(3) == 'A') { //codigo de anulação
            val = val < 0 ? val * -1 : val;
        }
        // A new key is drawn from the GEN_DIARIO generator for every line, using the caller's
        // connection.
        int chave = Acesso.generator(transacao,"GEN_DIARIO");
        iniciarMapaDiario();
        String historico = mapaDiario.get(tipo.replace("'", ""));
        // History priority: ABE uses TRANSF. followed by the account name of corrente.id_regplano
        // when that id is positive; QCO takes corrente.historico; any other type takes a non-blank
        // corrente.historico. Only then does the map text apply, and when the map has nothing,
        // corrente.historico or, without corrente, ENCERRAMENTO.
        if (tipo.equals("'ABE'")) {
            if (corrente.id_regplano > 0) {
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            }else{
                historico = mapaDiario.get(tipo);
            }
        } else if(tipo.equals("'QCO'")) {
            historico = corrente.historico;       
        } else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
            historico = corrente.historico;
        } else {
            historico = mapaDiario.get(tipo);
            if(historico == null ||historico.length() == 0){
                if(corrente != null){
                    historico = corrente.historico;
                }else{
                    historico = "ENCERRAMENTO";
                }
            }
        }
        
        // historico de abertura de credito detalhado pela ocorrencia e pelo tipo de credito
        if(historico != null && historico.equals("ABERTURA DE CRÉDITO")){
            // Example: ocorrência 7 with crédito 4 gives REMANEJAMENTO REDUÇÃO FICHA followed by
            // the fiche number. Combinations outside ocorrência 1 or 7 with crédito 1, 2, 4 or 5
            // keep the plain ABERTURA DE CRÉDITO text.
            if(corrente.id_ocorrencia == 1 && (corrente.id_credito == 1 || corrente.id_credito == 2)){
                historico = "ABERTURA DE CRÉDITO ADICIONAL FICHA "+corrente.id_ficha;
            }
            if(corrente.id_ocorrencia == 7 && (corrente.id_credito == 1 || corrente.id_credito == 2)){
                historico = "REMANEJAMENTO FICHA "+corrente.id_ficha;
            }
            if(corrente.id_ocorrencia == 7 && (corrente.id_credito == 4 || corrente.id_credito == 5)){
                historico = "REMANEJAMENTO REDUÇÃO FICHA "+corrente.id_ficha;
            }
            if(corrente.id_ocorrencia == 1 && (corrente.id_credito == 4 || corrente.id_credito == 5)){
                historico = "ABERTURA DE CRÉDITO REDUÇÃO FICHA "+corrente.id_ficha;
            }
        }
        
        // The twelve question marks are, in order: ID_ORGAO, TIPO, HISTORICO, ID_RECURSO,
        // ID_APLICACAO, ID_RECEITA, ID_DESPESA, PREVISAO_ESPECIE, ID_ORGAO_CONTA,
        // ID_ORGAO_CONTA_DEST, ID_CONVENIO and ID_CONTRATO; the setter calls below follow this
        // order. id_fornecedor2 is an Integer, so a null concatenates as the word null, which SQL
        // reads as NULL.
        String sql = "INSERT INTO CONTABIL_DIARIO "
                + "(ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, VALOR, DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, ID_FICHA, "
                + "ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, PREVISAO_ESPECIE, ID_ORGAO_CONTA, "
                + "ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO, ID_FORNECEDOR2, DT_PREVISAO2) VALUES "
                + "(?, " + id_exercicio + ", " + credor_str + ", " + devedor_str + ", " + val + ", "
                + data_ + ", ?, " + lancto + ", " + chave + ", ?, " + id_conta + ", "
                + id_regempenho + ", " + id_ficha + ", " + id_fornecedor + ", ?, ?, "
                + "?, ?, " + id_exercicio_ficha + ", " + mes_ + ",?,?, "+id_conta_dest+", ?, ?, " + id_credito 
                + ", " + dt_previsao + ", ?, " + id_fornecedor2 + ", " + dt_previsao2 + ")";
        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_orgao);
            stmt.setString(2, tipoLancto);
            stmt.setString(3, historico);
            stmt.setString(4, id_recurso);
            stmt.setString(5, id_aplicacao);
            stmt.setString(6, id_receita);
            stmt.setString(7, id_despesa);
            stmt.setString(8, previsao_especie);
            stmt.setObject(9, id_orgao_conta);
            stmt.setObject(10, id_orgao_conta_dest);
            stmt.setObject(11, id_convenio);
            stmt.setObject(12, id_contrato);
            stmt.executeUpdate();
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens its own transaction for one ledger update and commits in finally whether or not the
     * update succeeded. Commit and close errors are only printed.
     */
    @Deprecated
    private static void processarRazao(Acesso acesso, String id_orgao, int mes, int id_exercicio, int id_regplano, boolean credito, double valor) {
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

    /**
     * Adds valor to one side of the monthly CONTABIL_RAZAO row of an account: credito true adds to
     * VL_CREDITO, false to VL_DEBITO. An id of -1 is ignored. It first tries an UPDATE that adds
     * to the column; when no row matched, it inserts the row with the amount on the chosen side
     * and 0 on the other. Example: crediting 100 in month 3 to an account without a row creates
     * VL_CREDITO 100, VL_DEBITO 0; a second credit of 50 updates it to 150.
     */
    public static void processarRazao(Connection transacao, String id_orgao, int mes, int id_exercicio, int id_regplano, boolean credito, double valor) {
        if (id_regplano == -1) {
            return;
        }
        // col receives the amount. col2 only names the other side, which is seeded with zero when
        // the row is created.
        String col = null, col2 = null;
        if (credito) {
            col = "VL_CREDITO";
            col2 = "VL_DEBITO";
        } else {
            col2 = "VL_CREDITO";
            col = "VL_DEBITO";
        }
        double val;
        // Same rounding as processarDiario, so ledger totals and journal lines agree to the cent:
        // 99.995 becomes 100.000 and is kept as 100.00. Negative amounts pass unrounded and reduce
        // the column.
        if (valor < 0) {
            val = valor;
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // The addition happens inside the database as value plus column, so repeated postings to
        // the same account and month accumulate instead of overwriting each other.
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " WHERE ID_ORGAO = "
                + "? AND ID_EXERCICIO = " + id_exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;
        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_orgao);
            // An update count of 0 means no row exists yet for this body, exercise, month and
            // account.
            if (stmt.executeUpdate() == 0) {
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col + ", " + col2 + ") "
                        + "VALUES (?, " + id_exercicio + ", " + mes + ", " + id_regplano + ", " + val + ", 0)";
                PreparedStatement ins = transacao.prepareStatement(sql);
                ins.setString(1, id_orgao);
                ins.executeUpdate();
                ins.close();
            }
            stmt.close();
        } catch (Exception ex) {
            // The account id is printed before the failure is rethrown, to show which account
            // could not be updated.
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }
    }



    /**
     * Posts a revenue forecast through the items of the event whose TIPO_EVENTO equals
     * lancto.evento, reading each side's plan code as well. For tipo other than E, items with
     * debit plan 621110000 or credit plan 521110000 are posted reversed with the signed value, and
     * the others keep their order with the absolute value. For tipo E every item is reversed with
     * the absolute value. Each item posts credit, then debit, then a journal line typed
     * lancto.tipo_evento; no matching item throws.
     */
    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior,
            char state, int id_exercicio,String id_orgao) throws Exception {
        // The month comes from the launch date, so the ledger totals land in the month of that
        // date.
        int mes = Util.getMes (Util.parseBrStrToDate(lancto.data));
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
        while (qry.next()) {
            i++;
            int debito, credito;
            // tipo is trimmed first, so an E surrounded by spaces still takes the E branch.
            if (!tipo.trim().equals("E")) {
                // The plan codes are compared as exact strings, so a code that differs in any
                // digit does not match.
                if ((qry.getString("PLANO_DEBITO").equals("621110000")) || (qry.getString("PLANO_CREDITO").equals("521110000"))) {
                    debito = qry.getInt(2);
                    credito = qry.getInt(1);
                    valor = lancto.valor;
                } else {
                    debito = qry.getInt(1);
                    credito = qry.getInt(2);
                    if (lancto.valor < 0) {
                        valor = lancto.valor * -1;
                    } else {
                        valor = lancto.valor;
                    }
                }
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                if (lancto.valor < 0) {
                    valor = lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }
            }

            // Columns 4 and 5 hold the plan codes read as numbers; a code that reads 0 stops the
            // posting, and the message names the account through Funcao.getPlanoConta.
            if (qry.getInt(4) == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (qry.getInt(5) == 0) {
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
        // i counts processed items; zero means the event has no items in this exercise.
        if (i == 0) {
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
        }
    }


    /**
     * Posts an expense forecast through the items of lancto.evento. Items on control accounts,
     * recognized by plan-code prefix, use a shortened aplicacao. Non-negative values keep each
     * item's sides; negative values swap them and post the absolute amount. Each item posts
     * credit, debit and a journal line, and lancto.id_aplicacao is restored at the end. No error
     * is raised when the event has no items.
     */
    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes;

        Date dt = Util.parseBrStrToDate(lancto.data);

        mes = Util.getMes(dt);

        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);

        int credito, debito;

        double valor = 0;

        String id_aplicacao = lancto.id_aplicacao;

        while (qry.next()) {
            // Contas de controle da despesa usam a aplicação sem o detalhamento
            if (qry.getString(4).startsWith("62211")
                    || qry.getString(5).startsWith("62211")
                    || qry.getString(4).startsWith("52212")
                    || qry.getString(5).startsWith("52212")
                    || qry.getString(4).startsWith("52211")
                    || qry.getString(5).startsWith("52211")
                    || qry.getString(4).startsWith("82211")
                    || qry.getString(5).startsWith("82211")) {
                // Example: aplicacao 011000123 becomes 01100 plus four zeros, 011000000. The
                // shortened value stays on lancto for the following items until the restore after
                // the loop.
                lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
            }

            // The sign decides the orientation: -300 posts 300 with the item's debit and credit
            // swapped.
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);

                valor = lancto.valor;
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);

                valor = lancto.valor * -1;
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
        // Restores the caller's aplicacao, which the control-account rule may have shortened.
        lancto.id_aplicacao = id_aplicacao;
    }

    /**
     * Posts a transfer forecast through the items of lancto.evento. Each item posts credit and
     * debit ledger totals and a journal line with the absolute amount, swapping the sides when
     * lancto.valor is negative. Unlike the forecast methods above, it does not join the plan table
     * and does not fail when the event has no items.
     */
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes;

        Date dt = Util.parseBrStrToDate(lancto.data);

        mes = Util.getMes(dt);

        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        int credito, debito;
        // The amount is computed once; the orientation is decided per item from the sign of the
        // launch value.
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;

        while (qry.next()) {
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
     * Same posting pattern as processarTransferencia2013, used for credit launches: absolute
     * value, sides swapped on negative values, and no error when the event has no items. The
     * three-argument escriturarCredito below filters events by occurrence and credit type instead.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes;

        Date dt = Util.parseBrStrToDate(lancto.data);

        mes = Util.getMes(dt);

        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        int credito, debito;
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;

        while (qry.next()) {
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
        int mes;

        Date dt = Util.parseBrStrToDate(lancto.data);

        mes = Util.getMes(dt);

        String[] debito_v = null;
        String[] credito_v = null;

        // An unknown tipo throws before any lookup, so nothing is posted.
        switch (tipo) {
            case 'A':
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110102"};
                break;
            case 'E':
                credito_v = new String[]{"293110101"};
                debito_v = new String[]{"193110102"};
                break;
            case 'I':
                debito_v = new String[]{"193110102", "192110000"};
                credito_v = new String[]{"293110101", "292110000"};
                break;
            case 'R':
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110101"};
                break;
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }

        int credito, debito;

        String debito_, credito_;
        // Absolute value; the sign only selects the side below.
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;

        switch (state) {
            case 'A':
            case 'E':
            case 'I':
                for (int i = 0; i < credito_v.length; i++) {
                    if (lancto.valor >= 0) {
                        debito_ = debito_v[i];
                        credito_ = credito_v[i];
                    } else {
                        credito_ = debito_v[i];
                        debito_ = credito_v[i];
                    }
                    // Funcao.getIdPlanoConta turns a plan code into the exercise's account id; the
                    // code treats -1 as not found.
                    debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
                    credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);

                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
                    } else if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
                    }

                    // Marks the fiche exercise as the current one, so the journal line records it.
                    lancto.id_exercicio_ficha = id_exercicio;

                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    }

    /**
     * Posts availability control entries with one fixed pair chosen by tipo 1, 2 or 3. A negative
     * lancto.valor is negated on lancto itself, so the caller's record holds the positive amount
     * afterwards and the pair is posted reversed.
     */
    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        int mes;

        Date dt = Util.parseBrStrToDate(lancto.data);

        mes = Util.getMes(dt);

        String[] debito_v = null;
        String[] credito_v = null;

        switch (tipo) {
            case '1':
                debito_v = new String[]{"721130000"};
                credito_v = new String[]{"821130300"};
                break;
            case '2':
                debito_v = new String[]{"721110000"};
                credito_v = new String[]{"821110000"};
                break;
            case '3':
                debito_v = new String[]{"721110000"};
                credito_v = new String[]{"821120000"};
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }

        int credito, debito;

        String debito_, credito_;

        for (int i = 0; i < credito_v.length; i++) {
            if (lancto.valor >= 0) {
                debito_ = debito_v[i];
                credito_ = credito_v[i];
            } else {
                credito_ = debito_v[i];
                debito_ = credito_v[i];
                // The negation is written back to lancto. With the single-pair arrays used here it
                // runs once: -500 becomes 500 and the pair is posted reversed.
                lancto.valor = lancto.valor * -1;
            }
            debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
            } else if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Closes rest-to-pay balances with a fixed pair for tipo N or P; any other letter throws. Like
     * processarDisponibilidade, it turns a negative lancto.valor positive in place and posts the
     * pair reversed.
     */
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {

        int mes;

        Date dt = Util.parseBrStrToDate(lancto.data);

        mes = Util.getMes(dt);

        String[] debito_v = null;
        String[] credito_v = null;

        switch (tipo) {
            case 'N':
                debito_v = new String[]{"531200000"};
                credito_v = new String[]{"531100000"};
                break;
            case 'P':
                debito_v = new String[]{"532200000"};
                credito_v = new String[]{"532100000"};
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }

        int credito, debito;

        String debito_, credito_;

        for (int i = 0; i < credito_v.length; i++) {
            if (lancto.valor >= 0) {
                debito_ = debito_v[i];
                credito_ = credito_v[i];
            } else {
                credito_ = debito_v[i];
                debito_ = credito_v[i];
                lancto.valor = lancto.valor * -1;
            }
            debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
            } else if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts one entry between two plan codes supplied by the caller. It uses the caller's month
     * instead of the launch date and passes that month on to the journal line. The value is used
     * as given, so a negative amount reduces both ledger sides instead of swapping them.
     */
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {

        int debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        int credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);

        if (debito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        } else if (credito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        }

        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);

    }

    /**
     * Posts the items of lancto.evento for a convênio settlement, using lancto's own body and
     * exercise instead of the id_orgao parameter. Items are filtered by the year rule below; those
     * that remain post debit first, then credit, then the journal line. When every item was
     * skipped or none exists it throws, and the statement is closed in finally.
     */
    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) throws Exception {

        Statement stmt = null;

        int id_debito = 0, id_credito = 0;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS DEBITO, PC.ID_PLANO AS CREDITO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            double valor = 0;

            double vl_lancto = lancto.valor;

            int i = 0;
            while (qry.next()) {
                // Absolute amount per item: -1200 posts 1200 on the item's own sides, which are
                // never swapped here.
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                // Pula os eventos com débito em conta 3 ou crédito em conta 4 quando a previsão é anterior a 2015
                if ((qry.getString("DEBITO").startsWith("3")  && Util.getAno(lancto.dt_previsao) < 2015) || (qry.getString("CREDITO").startsWith("4") && Util.getAno(lancto.dt_previsao) < 2015)) {
                } else {

                    // Only items that passed the year filter reach these checks.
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

                        // Incremented only after a successful posting, so i reflects items
                        // actually written.
                        i++;
                    } catch (RuntimeException e) {
                        throw e;
                    }
                }
            }

            // Zero also covers an event whose items were all skipped by the year rule.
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
     * Transfers rest-to-pay balances at the start of the exercise. It overwrites lancto.data with
     * 31 January of id_exercicio and sets both tipo_evento and evento to ATR; these changes stay
     * on lancto after returning. tipo 532700000 picks one fixed pair and any other value picks the
     * other.
     */
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {

        int mes;

        // Example: id_exercicio 2015 sets data to 31/01/2015, so every posting lands in month 1.
        lancto.data = "31/01/" + id_exercicio;

        Date dt = Util.parseBrStrToDate(lancto.data);

        mes = Util.getMes(dt);

        String[] debito_v = null;
        String[] credito_v = null;

        if (tipo.equals("532700000")) {
            debito_v = new String[]{"532100000"};
            credito_v = new String[]{"532700000"};

        } else {
            debito_v = new String[]{"531100000"};
            credito_v = new String[]{"531700000"};
        }

        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";
        // Absolute amount; the pair is swapped below when lancto.valor is negative.
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

        int credito, debito;

        String debito_, credito_;

        for (int i = 0; i < credito_v.length; i++) {
            if (lancto.valor >= 0) {
                debito_ = debito_v[i];
                credito_ = credito_v[i];
            } else {
                credito_ = debito_v[i];
                debito_ = credito_v[i];
            }

            debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
            } else if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);

        }

    }

    /**
     * Opens its own transaction and commits it in finally even when the posting failed; commit and
     * close errors are only printed.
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

        int mes;

        Date dt = Util.parseBrStrToDate(lancto.data);

        mes = Util.getMes(dt);

        String[] debito_v = null;
        String[] credito_v = null;

        String conta_debito;
        String conta_credito;

        // tipo_evento must be non-null here, since it is compared before anything else.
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
                // Example: a previous forecast of 500 changed to 800 posts 300; lowering it to 200
                // posts -300, which reduces both ledger totals.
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

        int credito, debito;

        for (int i = 0; i < credito_v.length; i++) {
            debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            } else if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }
    
    /**
     * Posts a loose bank movement between two fixed plan codes. The first letter of
     * previsao_especie decides the direction: D debits 111120100 and credits 111110000, R does the
     * reverse, and any other letter throws. The value is posted as given.
     */
    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {        
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String conta_debito = "111120100", conta_credito = "111110000";
        String[] débito_v, credit_v;
        
        switch (lancto.previsao_especie.charAt(0)) {
            
            case 'D':
                débito_v = new String[] { conta_debito };
                credit_v = new String[] { conta_credito };
                break;
            case 'R':
                débito_v = new String[] { conta_credito };
                credit_v = new String[] { conta_debito };
                break;
            default: throw new RuntimeException("Espécie desconhecida");
        }
                
        for (int i = 0; i < credit_v.length; i++) {
            
            int débito = Funcao.getIdPlanoConta(transacao, débito_v[i], id_exercicio);
            int credit = Funcao.getIdPlanoConta(transacao, credit_v[i], id_exercicio);
            
            if (débito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + débito_v[i]);

            if (credit == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado." + credit_v[i]);
            

            processarRazao(transacao, id_orgao, mes, id_exercicio, credit, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, débito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credit, débito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts an opening balance for a bank account on 1 January of the exercise, in month 1, with
     * journal type TRS. After the state adjustment of lancto.valor, three one-sided journal lines
     * are written: the account's plan and 193290100 each take a debit, and 293200000 takes a
     * credit. Every ledger and journal call goes through the deprecated Acesso overloads, so each
     * commits on its own and a failure midway leaves the earlier writes in place.
     */
    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state, int exercicio, String orgao) {
        
        int débito = 0, credit = 0, mes = 1;
        String[] débito_v = { "193290100" }, credit_v = { "293200000" };
        
        // Same state rules as processarTransferencia, applied to the LanctoAbertura amount in
        // place.
        switch (state) {
            
            case 'A':
                lancto.valor -= val_anterior;
                break;
            case 'E':
                lancto.valor *= -1d;
                break;
            case 'I':
                break;
            
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        
        // Maps the bank account to its plan account for this body and exercise; without that link
        // it throws before any posting.
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
                + "WHERE ID_CONTA = " + lancto.conta + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if (!qry.next())
            throw new RuntimeException("Conta não existe.");
        
        int id_regplano_conta = qry.getInt(1);
                
        débito = Funcao.getIdPlanoConta(acesso, débito_v[0], exercicio);
        
        if (débito == -1)
            throw new RuntimeException("Plano de contas do débito não encontrado.");
 
        credit = Funcao.getIdPlanoConta(acesso, credit_v[0], exercicio);

        if (credit == -1)
            throw new RuntimeException("Plano de contas do crédito não encontrado.");
        
        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        // Passing -1 as credor leaves the credit column NULL, making a debit-only journal line.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);
                
        processarRazao(acesso, orgao, mes, exercicio, débito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, débito, lancto.valor, "01/01/" + exercicio);
                
        processarRazao(acesso, orgao, mes, exercicio, credit, true, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credit, -1, lancto.valor, "01/01/" + exercicio);
        
    }
    
    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto, char tipo, double val_anterior, char state, boolean receber, String previdencia, int exercicio, String orgao) {
        
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] débito_v, credit_v;
        
        if (receber) {
            
            // previdencia must be non-null; only the exact value N selects the first pair.
            if (previdencia.equals("N")) {
                
                débito_v = new String[] { "193110210" };
                credit_v = new String[] { "293110211" };
            }
            else {
                
                débito_v = new String[] { "193110410" };
                credit_v = new String[] { "293110411" };
            }
        }
        else {
            
            switch (tipo) {

                case 'A':

                    // The break sits inside the if: previdencia N keeps the first pair, and any
                    // other value falls through to the second pair.
                    if (previdencia.equals("N")) {

                        débito_v = new String[] { "193110332" };
                        credit_v = new String[] { "293110212" };
                        break;
                    }
                
                    débito_v = new String[] { "193110532" };
                    credit_v = new String[] { "293110412" };
                    break;
                case 'I':

                    if (previdencia.equals("N")) {
                        débito_v = new String[] { "193110331" };
                        credit_v = new String[] { "293110310" };
                        break;
                    }

                    débito_v = new String[] { "193110531" };
                    credit_v = new String[] { "293110510" };
                    break;
                case 'R':

                    if (previdencia.equals("N")) {

                        débito_v = new String[] { "193110339" };
                        credit_v = new String[] { "293110219" };
                        break;
                    }

                    débito_v = new String[] { "193110539" };
                    credit_v = new String[] { "293110419" };
                    break;
                default:
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }
        
        // The state adjustment runs after the codes are chosen, so an unknown state throws before
        // anything is posted.
        switch (state) {
            
            case 'A':
                lancto.valor -= val_anterior;
                break;
            case 'E':
                lancto.valor *= -1d;
                break;
            case 'I':
                break;
            
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        
        // The arrays hold one pair each, so the loop posts a single entry.
        for (int i = 0; i < credit_v.length; i++) {
            
            int débito = Funcao.getIdPlanoConta(acesso, débito_v[i], exercicio);
            int credit = Funcao.getIdPlanoConta(acesso, credit_v[i], exercicio);
            
            if (débito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + débito_v[i]);

            if (credit == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado." + credit_v[i]);
            

            processarRazao(acesso, orgao, mes, exercicio, credit, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, débito, false, lancto.valor);

            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credit, débito, lancto.valor, lancto.data);
        }
        
    }
    
    /**
     * Makes sure a CONTABIL_CAIXA row exists for the body, exercise and date. When none exists it
     * inserts one with ID_CAIXA 0 and FECHADO S through executarSQLDireto and throws if that
     * insert fails; otherwise, and after a successful insert, it returns true.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio) {
                    
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
                    " AND DATA = " + Util.parseSqlDate(data);

        int qtde = 0;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // COUNT always returns one row, so qtde is the number of cash rows on that date.
        if (qry.next())
            qtde = qry.getInt(1);
        
        if (qtde == 0) {

            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)" +
                            "VALUES (0," + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + Util.parseSqlDate(data) + ", 'S')";
            
            if (!acesso.executarSQLDireto(sql))
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. " + acesso.getUltimaMensagem());
            
            return true;
        }
        
        return true;
    }
    
    /**
     * Atualiza os dados de um caixa
     * @param acesso Banco de onde o caixa será atualizado
     * @param data Data do caixa
     * @param tipo Verifica qual dados serão atualizados com o tipo de lançamento
     * @param id_orgao Órgão do qual o caixa deve ser atualizado
     * @param id_exercicio Exercício do caixa
     * @throws Exception
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio) throws Exception {
        
        // Commits in finally even when the refresh threw, and only prints commit and close errors.
        Connection trans = acesso.novaTransacao();
        
        try {
            
            atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);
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
     * Atualiza os dados de um caixa
     * @param transacao transacao com o banco de onde o caixa será atualizado
     * @param data Data do caixa
     * @param tipo Verifica qual dados serão atualizados com o tipo de lançamento
     * @param id_orgao Órgão do qual o caixa deve ser atualizado
     * @param id_exercicio Exercício do caixa
     * @throws Exception
     */
    public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio) throws Exception {
        
        Statement stmt = null;
        
        try {
            
            // The statement is reused for every query below and closed in finally.
            stmt = transacao.createStatement();
            // id_orgao and tipo are quoted in place for concatenation, so from here on tipo reads
            // like 'REO' and charAt(1) is its first letter.
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);
            
            String data_ = Util.parseSqlDate(data), where = " WHERE DATA = " + data_ + " AND ID_ORGAO = " + id_orgao 
                    + " AND ID_EXERCICIO = " + id_exercicio;
            
            // Loads the stored row. Fields not recomputed below keep these stored values in the
            // final balance; for example, a REO refresh reuses VL_PAGTO as read here.
            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n" +
                         "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n" +
                         "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
            
            ResultSet qry = stmt.executeQuery(sql);
            String val_cx = null;
            
            // The cash row must already exist, for instance created through isCaixaAberto; a
            // missing row raises a checked Exception.
            if (!qry.next())
                throw new Exception("Caixa não encontrado.");
            
            // Columns 9 and 10 are not read, because the inter-body totals are recomputed further
            // down on every call.
            double vl_receita = qry.getDouble(1), vl_receita_extra = qry.getDouble(2),
                    vl_deposito = qry.getDouble(3), vl_retirada = qry.getDouble(4),
                    vl_anula_receita = qry.getDouble(5), vl_anula_pagto = qry.getDouble(6),
                    vl_pagto_extra = qry.getDouble(7), vl_pagto = qry.getDouble(8),
                    vl_saldo_anterior = qry.getDouble(11), vl_saldo_atual = qry.getDouble(12), vl_banco_anterior = qry.getDouble(13);
            
            double vl_pagto_resto = 0d;
            
            qry.close();
            
            // A tipo that none of the R or P branches handles leaves val_cx null; it is then seeded
            // with the stored VL_RECEITA, so the later "+=" still builds a valid UPDATE.
            if (tipo.charAt(1) == 'R') {
                
                // Revenue types recompute their column from the day's total in
                // CONTABIL_LANCTO_RECEITA; annulments are stored negated.
                sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";
                
                if (tipo.equals("'REO'")) {
                    
                    sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio +
                            " AND DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    // SUM over no rows gives SQL NULL, which getDouble reads as 0, so a day
                    // without launches yields 0.
                    qry.next();
                    vl_receita = qry.getDouble(1);
                    val_cx = "VL_RECEITA = " + vl_receita;
                    qry.close();
                }
                else if (tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                    
                    sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio +
                            " AND DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    // Example: annulments summing -80 are stored as VL_ANULA_RECEITA 80, which the
                    // balance then subtracts.
                    vl_anula_receita = qry.getDouble(1) * -1d;
                    val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;
                    qry.close();
                }
                else if (tipo.equals("'REE'")) {
                
                    sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio +
                            " AND DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_receita_extra = qry.getDouble(1);
                    val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;
                    qry.close();
                }
            }
            else if (tipo.charAt(1) == 'P') {
                
                // Payment types sum CONTABIL_PAGAMENTO joined to the empenho, so the expense type
                // picks the column: EMO and SEO go to VL_PAGTO, the extra and rest types to
                // VL_PAGTO_EXTRA, and annulled payments of all of them to VL_ANULA_PAGTO.
                sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";
                
                if (tipo.equals("'PGO'")) {
                    
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao
                            + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_pagto = qry.getDouble(1);
                    val_cx = "VL_PAGTO = " + vl_pagto;
                    qry.close();
                }
                else if (tipo.equals("'PGE'") || tipo.equals("'PGR'")) {
                    
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao
                            + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_pagto_extra = qry.getDouble(1);
                    val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                    qry.close();
                }
                else if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'")) {
                    
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' AND P.ID_ORGAO = " + id_orgao
                            + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_anula_pagto = qry.getDouble(1) * -1d;
                    val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                    qry.close();
                }
            }
            if (val_cx == null)
                val_cx = "VL_RECEITA = " + vl_receita;
            
            // REO, REE, POA and PEA refresh the deposits into non-cash bank accounts; PGO, PGE,
            // PGR, ROA and REA refresh the withdrawals. Movements flagged TRANSF_ANTERIOR S are
            // left out here, because they feed the first-day balances further down.
            if (tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'")) {
            
                sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = " + id_orgao + 
                        " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);

                qry.next();
                vl_deposito = qry.getDouble(1);
                val_cx += ", VL_DEPOSITO = " + vl_deposito;
                qry.close();

            }
            else if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'")
                     || tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                
                sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = " + id_orgao + 
                        " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);

                qry.next();
                vl_retirada = qry.getDouble(1);
                val_cx += ", VL_RETIRADA = " + vl_retirada;
                qry.close();
            }
            
            // Transfers between bodies are recomputed on every call: outgoing ones, with this body
            // as origin and another as destination, are passive, and incoming ones are active.
            sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n" +
                "WHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> " + id_orgao + "\n"
                    + "AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
            
            qry = stmt.executeQuery(sql);
            qry.next();
            double vl_passiva = qry.getDouble(1);
            val_cx +=", VL_INTER_PASSIVA = " + vl_passiva;
            qry.close();
            
            sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n" +
                "WHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> " + id_orgao
                    + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
            
            qry = stmt.executeQuery(sql);
            qry.next();
            double vl_ativa = qry.getDouble(1);
            val_cx +=", VL_INTER_ATIVA = " + vl_ativa;
            qry.close();
            
            // The closing balances of the latest earlier cash day become the previous balances.
            // Without an earlier day, the stored SALDO_ANTERIOR and SALDO_BANCO_ANTERIOR stay.
            sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < " + data_ + " AND ID_ORGAO = " 
                    + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " ORDER BY DATA DESC";
            
            qry = stmt.executeQuery(sql);
            
            if (qry.next()) {
                vl_saldo_anterior = qry.getDouble(1);
                vl_banco_anterior = qry.getDouble(2);
            }

            // Example: previous 1000, receipts 300, withdrawals 50, payments 200 and deposits 100
            // give 1000 + 300 + 50 - 200 - 100 = 1050. Withdrawals move money from the bank to
            // cash and deposits move it the other way, hence the signs. vl_pagto_resto is 0 in
            // this method.
            vl_saldo_atual = (vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa)
                                - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);
            
            Date d = Util.parseBrStrToDate(data);
            
            // The earliest cash date of the exercise identifies the first cash day, compared below
            // by getTime.
            sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + id_orgao;
            qry = stmt.executeQuery(sql);
            qry.next();
            
            Date d1 = Util.extrairDate(qry.getDate(1));
            qry.close();
            
            double vl_saldo_banco = 0d;
            
            // No primeiro caixa do exercício os saldos vêm das transferências do exercício anterior
            if (d1.getTime() == d.getTime()) {
                
                // On the first day the bank balance comes from the carried-over movements of
                // non-cash accounts and the cash balance from those of cash accounts. Both
                // previous balances are zeroed so the opening amounts are not counted twice.
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND "
                        + "C.CAIXA = 'N'";
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_saldo_banco = qry.getDouble(1);
                qry.close();
                
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND "
                        + "C.CAIXA = 'S'";
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_saldo_atual = qry.getDouble(1);
                
                vl_saldo_anterior = 0d;
                vl_banco_anterior = 0d;
                
                qry.close();
                
            }
            
            // Example: previous bank 5000, deposits 100 and withdrawals 50 give 5050. On the first
            // day, the carried-over bank total is added on top of a previous value of 0.
            vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
            
            // Every balance column is rewritten together with the recomputed totals in a single
            // UPDATE.
            val_cx += ", SALDO_ATUAL = " + vl_saldo_atual + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior
                            + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;
            
            sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;
            
            // Exactly one row must change; zero rows, or several rows for the same date, fail with
            // a checked Exception.
            if (stmt.executeUpdate(sql) != 1)
                throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            
        }
        finally {
            
            if (stmt != null)
                stmt.close();
            
        }

    }
    
    /**
     * Mutable launch record shared by every posting method. The methods read it, change fields
     * such as id_recurso, id_aplicacao, historico and valor during posting, and restore some of
     * them. id_conta defaults to -1, which the methods read as no bank account, and the flag
     * strings default to N.
     */
    public static class LanctoEscriturar {
                
        /**
         * tipo_evento is the launch type written to the journal; evento selects the
         * CONTABIL_EVENTO rows and is often rewritten by the posting methods. data is read in
         * day/month/year form.
         */
        public String id_contrato, id_orgao_conta, data, historico, historico_banco, tipo_evento, evento,
                nguia, id_destino, id_origem, documento, id_recurso, dt_liquidacao, id_receita, id_despesa,
                id_aplicacao, id_receita_contabilizar, previsao_especie, data_referencia,
                id_orgao;
        
        /**
         * processarDiario writes both dates when present; processarQuitacaoConvenio reads the year
         * of dt_previsao.
         */
        public Date dt_previsao, dt_previsao2;
        
        /**
         * aplicacao_liquidacao serves as a numeric account id in the posting methods and as a
         * percentage, 5 or 25, in concomitante. id_regplano is the plan account of the launch.
         */
        public int id_conta = -1, id_ficha, id_lancto, id_exercicio, id_regplano, id_credito, id_ocorrencia,
                id_conta_destino, id_conta_origem, id_plano_destino, id_plano_origem, id_regempenho, id_fornecedor, id_detalhe,
                id_exercicio_ficha, id_regdespesa, mes, id_ficha_variacao, aplicacao_liquidacao, tipo_convenio, id_credito_id;
                
        /**
         * An Integer, so that null can be written as SQL NULL in ID_FORNECEDOR2.
         */
        public Integer id_fornecedor2;
        
        /**
         * vl_retencao is deducted from payments and liquidations, and retention methods replace it
         * temporarily with each group's total.
         */
        public double valor, vl_retencao, vl_alienacao;
        
        /**
         * material reverses the reservation items in escriturarReserva and admits more expense
         * elements to the CTB contract event.
         */
        public boolean vinculoConvenio = false, material;
        
        /**
         * These flags are compared with equals, so they must stay non-null. reforco S switches
         * revenue and transfer events, adiantamento S adds the advance postings, and incorporar
         * carries S or the markers DEVOLUÇÃO and ESTORNODUO.
         */
        public String reforco = "N", adiantamento = "N", consorcio = "N", convenio = "N", incorporar = "N";
        
        /**
         * id_rubrica RET and RER mark retentions and exclude contract postings. transfere carries
         * S for revenue transfers, or a supplier id for payment guides.
         */
        public String id_rubrica, id_convenio, id_processo, transfere;
        
    }

	
	/**
	 * Runs the posting in a new transaction. When the posting throws, the transaction is rolled
	 * back before the finally block commits, so nothing of the failed posting is kept. Rollback,
	 * commit and close errors are only printed.
	 */
	public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
		Connection trans = acesso.novaTransacao();
		try{
			escrituracao(trans, lancto, remover);		
		}
		catch (Exception e) {
			try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
			throw e;
		}
		finally{
			try {
				trans.commit();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				trans.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Generic posting driven by the event rows that match lancto.id_regplano and lancto.evento. It
	 * first maps the bank account to its plan account. For each item it resolves the sides: a zero
	 * item account is a placeholder, replaced by the bank plan for R and P types, by
	 * aplicacao_liquidacao for L types, or both. The third letter A or a negative value reverses
	 * the sides. concomitante runs once before the first item; each item posts debit, credit and a
	 * journal line, and no item at all throws.
	 */
	public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {		
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta=0;
		int mes = 0;
		
		// A launch dated 1 January of its own exercise keeps month 0, the opening month; any other
		// date uses its month. Example: 01/01/2015 in exercise 2015 gives 0, while 02/01/2015
		// gives 1.
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		
		try{			
			stmt = transacao.createStatement();			
			// -1 means no bank account; id_regplano_conta then stays 0, and a placeholder side
			// that needs it fails the zero check below.
			if(lancto.id_conta!=-1){
				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
							  "WHERE ID_CONTA = " + lancto.id_conta + "\n" +
							  "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
							  "AND ID_EXERCICIO = " + lancto.id_exercicio;			
				ResultSet qry = stmt.executeQuery(sql);
				if(!qry.next()){
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				}
				id_regplano_conta = qry.getInt(1);
			}
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
						 "FROM CONTABIL_EVENTO E \n" +
						 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
						 "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
						
			ResultSet qry = stmt.executeQuery(sql);
			double valor = 0D;
			double vl_lancto = lancto.valor;
			int i = 0;
			// Originals of recurso and aplicacao and the origin account, kept because the loop
			// rewrites lancto fields.
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			int id_conta_anterior = lancto.id_conta_origem;
			while(qry.next()){			
				// The amount comes from the value saved at entry; its sign check reads the current
				// lancto.valor.
				valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));
				int id_evento = qry.getInt(3);
				int id_conta = 0;
				// A first letter of R or P uses the bank plan as the replacement account and
				// defaults id_receita to 0; L uses aplicacao_liquidacao; other types leave 0.
				if(lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P'){
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null){
						lancto.id_receita = "0"; 
					}
				}
				else if(lancto.tipo_evento.charAt(0) == 'L'){
					id_conta = lancto.aplicacao_liquidacao;
				}
				// Concomitant postings are written once per launch, before the first item, however
				// many items the event has.
				if(i == 0){
					concomitante(transacao, lancto, remover); 					
				}				
				
				// Both item accounts are zero: the entry goes between aplicacao_liquidacao and
				// id_conta. P types first deduct a positive retention, so 1000 with 150 retained
				// posts 850. Annulments, negative launches and a non-positive result debit
				// id_conta; otherwise aplicacao_liquidacao is debited.
				if(qry.getInt(1) == 0 && qry.getInt(2) == 0){
					if(lancto.vl_retencao != 0){
					}
					if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0){
						valor -= lancto.vl_retencao;
					}	
					
					if(lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 || valor <= 0){
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;
					} 
					else{
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					}
				}
				else if(qry.getInt(1) == 0){
					id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2) : id_conta);
					id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? id_conta : qry.getInt(2));
				}
				else if(qry.getInt(2) == 0){					
					if(lancto.tipo_evento.equals("REO") && lancto.valor < 0){						
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? qry.getInt(1) : id_conta);						
					}
					else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? qry.getInt(1) : id_conta);
					}
					else{
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1) : id_conta);					
					}
					// The retention is deducted only for P types that are neither annulments nor
					// negative.
					if(lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0){
						valor -= lancto.vl_retencao;
					}
				}
				else{
					// Both accounts come from the item. A REO at or below zero is reversed unless
					// its receita starts with 9, and a positive REO on a 9 receita is reversed.
					// Otherwise the general rule applies: an annulment or negative value reverses.
					if(lancto.tipo_evento.equals("REO") && lancto.valor <= 0){
						id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1):qry.getInt(2));
						id_credito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")? qry.getInt(2):qry.getInt(1));					
					}
					else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
						id_debito = qry.getInt(2);
						id_credito = qry.getInt(1);
					}
					// efetuado Abertura de restos a pagar
					else if(lancto.tipo_evento.equals("ABE")){
						
						// From exercise 2011 the opening of rests to pay remaps accounts by plan
						// code. A fiche from the previous exercise moves the debit to 531700000 or
						// 532700000, and the origin account 212160203 forces the credit to
						// 631300000. Only the history RESTOS enters the first two rules; unmatched
						// items fall back to the general orientation.
						if(lancto.id_exercicio >= 2011){
							
							int conta_devedora = 0;
							int conta_credora = 0;
							String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));							
							String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));							
							int exercicio_anterior = lancto.id_exercicio-1;
							
							// Example: debit plan 531200000 with history RESTOS and a fiche of the
							// previous exercise debits 531700000 and keeps the item's credit
							// account.
							if((conta_plano.equals("531200000") || conta_plano.equals("532200000")) && lancto.historico.equals("RESTOS")){
								conta_credora = qry.getInt(2);
								if(id_conta_anterior == 212160203){
									if(lancto.id_exercicio_ficha == exercicio_anterior){
										conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
									} else{
										conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
									}
									conta_credora =Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
								} 
								else if(lancto.id_exercicio_ficha == exercicio_anterior){
									conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano.equals("531200000") ? "531700000" : "532700000", lancto.id_exercicio);
								}
								else{
									conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano, lancto.id_exercicio);
								}
								id_debito = conta_devedora;
								id_credito = conta_credora;
							}
							else if(conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")){
								conta_devedora = qry.getInt(1);
								conta_credora = qry.getInt(2);
								if(id_conta_anterior == 212160203){
									if(lancto.id_exercicio_ficha == exercicio_anterior){
										conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
									} else{
										conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
									}
									conta_credora =Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
								} 
								id_debito = conta_devedora;
								id_credito = conta_credora;
							}
							else if(conta_plano2.equals("632100000") && !conta_plano.equals("531200000") ){
								if(lancto.id_exercicio_ficha == exercicio_anterior){
									conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
								} else{
									conta_devedora = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
								}
								conta_credora =Funcao.getIdPlanoConta(transacao, "632100000", lancto.id_exercicio);
								id_debito = conta_devedora;
								id_credito = conta_credora;
								
							}
							else if(conta_plano2.equals("631100000")){
								if(lancto.id_exercicio_ficha == exercicio_anterior){
									conta_devedora = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
								} else{
									conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
								}
								conta_credora =Funcao.getIdPlanoConta(transacao, "631100000", lancto.id_exercicio);
								id_debito = conta_devedora;
								id_credito = conta_credora;
							}
							else{
								id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2) : qry.getInt(1));
								id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1) : qry.getInt(2));					
							}
							
						}else{
							id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2):qry.getInt(1));
							id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1):qry.getInt(2));
						}
					}
					else{
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2):qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1):qry.getInt(2));					
					}
				}					
				// A zero here means no item account and no replacement were found; retornaErro
				// adds the empenho and element to the message.
				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				// The plan codes of the resolved accounts decide the recurso handling below.
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);				
				// as contas 892110000 e 892210000 mantem o recurso e a aplicacao originais
				if((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000"))
					&& lancto.id_recurso != null && !lancto.id_recurso.equals("")){
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				} 
				else if(lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")){
					lancto.id_recurso = "0"+lancto.id_recurso.substring(1);
					lancto.id_aplicacao = "0"+lancto.id_aplicacao.substring(1);
				}
				try {
					// Debit first, then credit, then the journal line; an exception prints the
					// event id and aborts the whole launch.
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);					
					i++;
				} 
				catch (RuntimeException e) {
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}
			}
			// i counts only posted items, so an event with no items for this plan account throws
			// here.
			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}
		}
		finally{
			if(stmt != null){
				stmt.close();			
			}			
		}
	}
	
	/**
	 * Variant of escrituracao for opening and variation launches. The bank plan comes through
	 * CONTABIL_CONTA joined to contabil_conta_plano, the rest-to-pay remapping of the ABE type is
	 * absent, and a VAR launch with evento ABE uses lancto.mes as its month and passes it to the
	 * journal line. The side rules for placeholder accounts, REO and annulments match
	 * escrituracao.
	 */
	public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {		
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta=0;
		int mes = 0;
		
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		
		// Example: tipo_evento VAR, evento ABE and lancto.mes 0 put both ledger and journal in
		// month 0, whatever the date.
		if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
			mes = lancto.mes;
		}
		
		try{			
			stmt = transacao.createStatement();			
			if(lancto.id_conta!=-1){
				String sql = 
						   "SELECT cp.id_regplano \n"+
						   "FROM CONTABIL_CONTA C\n"+
						   "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "+lancto.id_exercicio+"\n"+
						   "WHERE C.ID_CONTA = " + lancto.id_conta + "\n" +
						   "AND C.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
				ResultSet qry = stmt.executeQuery(sql);
				if(!qry.next()){
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				}
				id_regplano_conta = qry.getInt(1);
			}
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
						 "FROM CONTABIL_EVENTO E \n" +
						 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
						 "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
						 
			ResultSet qry = stmt.executeQuery(sql);
			double valor = 0D;
			double vl_lancto = lancto.valor;
			int i = 0;
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			int id_conta_anterior = lancto.id_conta_origem;
			// Each item follows the same side resolution as escrituracao; concomitante still runs
			// before the first one.
			while(qry.next()){			
				valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));
				int id_evento = qry.getInt(3);
				int id_conta = 0;
				if(lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P'){
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null){
						lancto.id_receita = "0"; 
					}
				}
				else if(lancto.tipo_evento.charAt(0) == 'L'){
					id_conta = lancto.aplicacao_liquidacao;
				}
				if(i == 0){
					concomitante(transacao, lancto, remover); 					
				}				
				
				if(qry.getInt(1) == 0 && qry.getInt(2) == 0){
					if(lancto.vl_retencao != 0){}
					if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0){
						valor -= lancto.vl_retencao;
					}	
					
					if(lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 || valor <= 0){
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;
					} 
					else{
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					}
				}
				else if(qry.getInt(1) == 0){
					id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2) : id_conta);
					id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? id_conta : qry.getInt(2));
				}
				else if(qry.getInt(2) == 0){					
					if(lancto.tipo_evento.equals("REO") && lancto.valor < 0){						
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? qry.getInt(1) : id_conta);						
					}
					else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? qry.getInt(1) : id_conta);
					}
					else{
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1) : id_conta);					
					}
					if(lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0){
						valor -= lancto.vl_retencao;
					}
				}
				else{
					if(lancto.tipo_evento.equals("REO") && lancto.valor <= 0){
						id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1):qry.getInt(2));
						id_credito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")? qry.getInt(2):qry.getInt(1));					
					}
					else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
						id_debito = qry.getInt(2);
						id_credito = qry.getInt(1);
					}
					else{
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2):qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1):qry.getInt(2));					
					}
				}					
				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);				
				// as contas 892110000 e 892210000 mantem o recurso e a aplicacao originais
				if((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000"))
					&& lancto.id_recurso != null && !lancto.id_recurso.equals("")){
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				} 
				else if(lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")){
					lancto.id_recurso = "0"+lancto.id_recurso.substring(1);
					lancto.id_aplicacao = "0"+lancto.id_aplicacao.substring(1);
				}
				try {
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto,mes);
					}else{
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
					}
					i++;
				} 
				catch (RuntimeException e) {
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}
			}
			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}
		}
		finally{
			if(stmt != null){
				stmt.close();			
			}			
		}
	}


	/**
	 * Convênio posting without placeholders: every item of lancto.evento in the exercise is posted
	 * with its own accounts, reversed on an annulment type or a negative value, using the absolute
	 * amount. No item throws with the convênio number.
	 */
	public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int mes = 0;

		// Same month rule as escrituracao: the opening date of the exercise posts in month 0.
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}

		try {
			stmt = transacao.createStatement();
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
					+ "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			double valor = 0;
			double vl_lancto = lancto.valor;
			int i = 0;
			while (qry.next()) {
				valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				int id_evento = qry.getInt(3);
				// Example: ROA, whose third letter is A, or -400 on any type, debits the item's
				// credit account and credits its debit account.
				id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
				id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);

				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
							+ ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
							+ ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));

				try {
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
							lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
					i++;
				} catch (RuntimeException e) {
					System.out.println("EVENTO: " + id_evento);
					throw e;
				}
			}

			if (i == 0)
				throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: "
						+ lancto.id_convenio);

		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Posts exactly like escrituracaoCON; only its failure message also names the event code.
	 */
	public static void escrituracaoSCO(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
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
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			double valor = 0;
			double vl_lancto = lancto.valor;
			int i = 0;
			while (qry.next()) {
				valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				int id_evento = qry.getInt(3);
				id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
				id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);

				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
							+ ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
							+ ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));

				try {
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
							lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
					i++;
				} catch (RuntimeException e) {
					System.out.println("EVENTO: " + id_evento);
					throw e;
				}
			}
			if (i == 0)
				throw new RuntimeException("Não foi encontrado evento " + lancto.evento
						+ " para o Laçamento - nº convênio: " + lancto.id_convenio);

		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Builds an empenho description for error messages. Budget types give the empenho number and
	 * sub-element; extra types give the empenho, extra fiche and plan code. Other types, a missing
	 * empenho or a SQL error, which is printed, yield an empty string, so the caller's own message
	 * is still built.
	 */
	public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {

		String out = "";

		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			if (tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO") || tipo.equals("LOA")
					|| tipo.equals("PGO") || tipo.equals("POA") || tipo.equals("EMR") || tipo.equals("PGR")
					|| tipo.equals("LRP") || tipo.equals("LRA")) {
				String sql = "SELECT E.ID_EMPENHO, D.ID_DESPESA\n" + "FROM CONTABIL_EMPENHO E\n"
						+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
						+ "WHERE ID_REGEMPENHO = " + id_regempenho;
				ResultSet qry = stmt.executeQuery(sql);

				if (qry.next()) {
					out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: "
							+ qry.getString("ID_DESPESA");
				}

			} else if (tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA")) {
				String sql = "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n" + "FROM CONTABIL_EMPENHO E\n"
						+ "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA "
						+ "AND FH.ID_EXERCICIO = E.ID_EXERCICIO " + "AND FH.ID_ORGAO = E.ID_ORGAO "
						+ "AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
						+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
						+ "WHERE ID_REGEMPENHO = " + id_regempenho;
				ResultSet qry = stmt.executeQuery(sql);
				if (qry.next()) {
					out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA")
							+ " CONTA : " + qry.getString("ID_PLANO");
				}
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

		return out;
	}

	/**
	 * Returns the fiche and exercise of an empenho as a two-element array. Both stay 0 when
	 * nothing is found, including empenhos whose sub-element has no CONTABIL_DESPESA row because
	 * of the inner join; SQL errors are printed and also yield zeros.
	 */
	public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {

		int[] out = new int[2];

		Statement stmt = null;

		try {

			stmt = transacao.createStatement();

			String sql = "SELECT E.ID_FICHA, e.ID_EXERCICIO\n" + "FROM CONTABIL_EMPENHO E\n"
					+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" + "WHERE ID_REGEMPENHO = "
					+ id_regempenho;
			ResultSet qry = stmt.executeQuery(sql);
			if (qry.next()) {

				out[0] = qry.getInt("ID_FICHA");
				out[1] = qry.getInt("ID_EXERCICIO");
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

		return out;
	}

	/**
	 * Writes the secondary postings that accompany a launch. It first runs concomitanteContrato
	 * for liquidation and payment types, then tests one rule after another; each matching rule
	 * sets an event filter, optionally a history, value and type, and calls processarConcomitante.
	 * Several rules can fire for the same launch, and changes to vl_concomitante and tipo_evento
	 * carry into later rules. A history set by a rule serves that rule's journal lines and is then
	 * reset to the value captured at entry.
	 */
	public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "";
		String where = null;
		int id_debito = 0;
		int id_credito = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		// Values captured at entry, so processarConcomitante can restore the empenho, fiche and
		// history after each rule.
		String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
		int id_regemp = lancto.id_regempenho;
		int id_ficha = lancto.id_ficha;
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		String historico = lancto.historico;
		String evento_concomitante = "";
		stmt = transacao.createStatement();

		try {

			// Contract postings precede every other concomitant rule; concomitanteContrato checks
			// the rubric and contract itself.
			if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")
					|| lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PGE")
					|| lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO")
					|| lancto.tipo_evento.equals("LOA")) && (lancto.id_rubrica == null
					|| !lancto.id_rubrica.equals("RET") || !lancto.id_rubrica.equals("RER"))
					|| lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("PLO")
					|| lancto.tipo_evento.equals("PLR"))
				Contabilizacao2015.concomitanteContrato(transacao, lancto, remover);

			if (lancto.incorporar.equals("S")) {
				// Despesa incorporada
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
			}
			if (despesa.equals("45906101")) {
				// Despesa incorporada
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
				evento_concomitante = "INC";
			}

			/* Anexo de convênios */

			// Convenio
			if (lancto.id_despesa != null && lancto.id_convenio != null && lancto.tipo_convenio == 9
					&& (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento
							.equals("PGO") || lancto.tipo_evento.equals("POA"))) {
				String condicao = "\nwhere ";
				if (where != null) {
					condicao = "\nand ";
				}
				// Only a convenio flag F on a tipo_convenio 9 payment posts COC.
				if (lancto.convenio != null && lancto.convenio.equals("F")) {
					if (where == null)
						where = "";
					where += condicao + " E.TIPO_EVENTO in ('COC')";
					evento_concomitante = "COC";
					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
							despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico,
							evento_concomitante, transacao, lancto, remover);
				}
			}
			// convenios
			if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")
					|| lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA"))
					&& lancto.id_despesa != null && lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& (lancto.tipo_convenio == 2 || lancto.tipo_convenio == 3 || lancto.tipo_convenio == 1)) {
				where = " where E.TIPO_EVENTO = 'COV'";
				// Payments and their annulments on convênio types 1, 2 or 3 post the COV event
				// with the full launch value.
				evento_concomitante = "COV";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// 176 e 247 transferência voluntária
			if (lancto.id_receita != null && !lancto.id_receita.equals("")
					&& (lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247"))
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& lancto.tipo_convenio == 91) {
				where = " where E.TIPO_EVENTO = 'CON'";
				// Revenue launches with receitas starting 176 or 247, a convênio of type 91 and a
				// level-four receita not starting with 92 post CON; the next rule posts ASR for
				// types 4, 5 and 6.
				evento_concomitante = "CON";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// valor recebido de acordo com a competência
			if (lancto.id_receita != null && !lancto.id_receita.equals("")
					&& (lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247"))
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {
				where = " where E.TIPO_EVENTO = 'ASR'";
				// Same receita and convênio checks as CON; only the convênio type differs.
				evento_concomitante = "ASR";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			/* Anexo de adida */

			if (lancto.id_receita != null
					&& !lancto.id_receita.equals("")
					&& (lancto.id_receita.startsWith("1913") || lancto.id_receita.startsWith("1931") || lancto.id_receita.startsWith("19909957")
							|| lancto.id_receita.startsWith("19909958") || lancto.id_receita.startsWith("19909959")
							|| lancto.id_receita.startsWith("19909960") || lancto.id_receita.startsWith("19909961"))
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {
				where = " where E.TIPO_EVENTO = 'ADA'";
				// ADA and ADN depend on the receita prefix alone, for REO and ROA launches.
				evento_concomitante = "ADA";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			if (lancto.id_receita != null && !lancto.id_receita.equals("")
					&& (lancto.id_receita.startsWith("1915") || lancto.id_receita.startsWith("1932")) && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {
				where = " where E.TIPO_EVENTO = 'ADN'";
				// Receitas starting 1915 or 1932 post ADN.
				evento_concomitante = "ADN";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			/* Adiantamento de desepesas diversas */
			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO")) {
				where = " where E.TIPO_EVENTO = 'ADI'";
				// ADI posts the advance granted with its own history; processarConcomitante resets
				// the history afterwards.
				lancto.id_regplano = lancto.id_regplano;
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
				evento_concomitante = "ADI";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA")) {
				where = " where E.TIPO_EVENTO = 'ADD'";
				lancto.id_regplano = lancto.id_regplano;
				// The devolution negates the value and switches the local type to ADD, so later
				// rules in this call also see the negated value and ADD, whose third letter D is
				// not an annulment mark.
				vl_concomitante = vl_concomitante * -1;
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
				evento_concomitante = "ADD";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// Receita 5 e 25, salario-educacao
			if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25)
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || lancto.tipo_evento.equals("ROC"))
					&& lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
				where = " where E.TIPO_EVENTO = 'RPE'";
				// Example: aplicacao_liquidacao 25 with valor 1000 gives 250, and 5 gives 50.
				// Rounding adds or subtracts 0.005 before cutting to cents, so -123.456 becomes
				// -123.46.
				vl_concomitante = ((lancto.valor * lancto.aplicacao_liquidacao) / 100);
				if (vl_concomitante >= 0) {
					vl_concomitante = Util.truncarValor(vl_concomitante + 0.005, 2);
				} else {
					vl_concomitante = Util.truncarValor(vl_concomitante - 0.005, 2);
				}
				// REO posts RPE; ROA and ROC post RPA, a code whose third letter is A, so
				// processarConcomitante reverses its sides.
				if (lancto.tipo_evento.equals("REO")) {
					tipo_evento = "RPE";
					evento_concomitante = "RPE";
				} else {
					tipo_evento = "RPA";
					evento_concomitante = "RPA";
				}
				// This history serves only the RPE or RPA journal lines; the entry history comes
				// back afterwards.
				lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// Convenio de receita para convenio de transferencia (CORRENTE):

			/* Anexo de convênios */
			// REO no podem ser menor que 92 e for convenio de receitas
			if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio != null && lancto.id_convenio.length() > 0
					&& (lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321"))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& lancto.tipo_convenio == 91) {
				where = " where E.TIPO_EVENTO = 'COR'";
				// COR and SAR use the same receita prefixes 1325 and 1321 and differ only by
				// convênio type: 91 for COR, 4 to 6 for SAR. Here id_receita must be non-null,
				// since it is read without a check.
				lancto.historico = "RENDIMENTOS DE CONVENIO";
				evento_concomitante = "COR";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// valor recebido de acordo com a competência
			if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio != null && lancto.id_convenio.length() > 0
					&& (lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321"))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {
				where = " where E.TIPO_EVENTO = 'SAR'";
				// SAR shares the history text of COR.
				lancto.historico = "RENDIMENTOS DE CONVENIO";
				evento_concomitante = "SAR";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// Pagamento Retenção, somente para origem S = Serviço
			if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null
					&& lancto.id_origem.equals("S")) {

				where = " where E.TIPO_EVENTO = 'COS'";
				lancto.historico = "PAGTO RETENÇÃO";
				// Payment of a service retention: a positive launch posts valor minus the
				// retention, 1000 - 150 = 850; a negative one adds it, -1000 + 150 = -850.
				vl_concomitante = (lancto.valor < 0 ? lancto.valor + lancto.vl_retencao : lancto.valor
						- lancto.vl_retencao);
				evento_concomitante = "COS";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// Reconhecimento Retenção, somente para origem S = Serviço
			if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && lancto.id_origem != null
					&& lancto.id_origem.equals("S")) {

				where = " where E.TIPO_EVENTO = 'COS'";
				lancto.historico = "RETENÇÃO - EXTRA";
				// Recognition posts only the retention, as an absolute amount.
				vl_concomitante = (lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1);
				evento_concomitante = "COS";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			/* Estorno de reserva */
			if (lancto.evento.equals("EPA")) {
				where = " where E.TIPO_EVENTO = 'RDA'";
				// EPA launches, set by escriturarEmpenho for non-EMO types with a processo and
				// detalhe, post the RDA event with the launch value.
				lancto.historico = "ESTORNO DE RESERVA";
				vl_concomitante = lancto.valor;
				evento_concomitante = "RDA";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

    /**
     * Walks two levels up the CONTABIL_RECEITA parent chain from the given receita of the exercise
     * and returns the code found there, or null when the receita or its parents are missing. Any
     * exception becomes a RuntimeException naming the receita.
     */
    private static String getNivel4Receita(String id_nivelTree6, Connection bd, int id_exercicio) {
        try {
            java.sql.Statement stmt1 = bd.createStatement();
            String sql = "select r2.ID_RECEITA\n"
                    + "from CONTABIL_RECEITA r\n"
                    + "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n"
                    + "where r.ID_EXERCICIO = "
                    + id_exercicio + "\n"
                    + "and r.ID_RECEITA = "
                    + Util.quotarStr(id_nivelTree6);

            ResultSet rs = stmt1.executeQuery(sql);
            if (!rs.next()) {
                return null;
            }
            return rs.getString("ID_RECEITA");
        } catch (Exception ex) {
            throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento - " + id_nivelTree6);
        }
    }

    /**
     * Posts the items of the event selected by where for the current exercise, and does nothing
     * when where is null. The amount is absolute unless nr is true, which keeps the sign for
     * removals. A zero plan code marks a side to be replaced by ID_PLANO, which every caller sets
     * to lancto.id_regplano. After the items it restores empenho, fiche and history on corrente.
     */
    private static void processarConcomitante(Statement stmt, ResultSet rsPagto, String sql, String where, int ID_DEBITO, int ID_CREDITO, int ID_PLANO, int mes, String inscricao, int ID_REGEMPENHO, int ID_FICHA, double vl_concomitante, String tipo_evento, String complemento, String tipo_evento_c, Connection bd, LanctoEscriturar corrente, boolean nr) throws SQLException {
        if (where != null) {
            if (where.equals("")) {
                System.out.println();
            }
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + where + " and E.ID_EXERCICIO = " + corrente.id_exercicio;

            // rsPagto and sql arrive from the caller but are replaced here; the caller's variables
            // stay unaffected.
            rsPagto = stmt.executeQuery(sql);
            int conte = 0;
            while (rsPagto.next()) {
                conte++;

                double vl_debito = 0;
                // nr is the remover flag: it keeps the sign so a removal can post negative
                // amounts; otherwise the amount is absolute.
                if (!nr) {
                    vl_debito = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * (-1);
                } else {
                    vl_debito = vl_concomitante;
                }

                // A receita starting with 9 and a positive concomitant value reverse the sides and
                // set a cancellation history for 92 and 95 receitas.
                if (corrente.id_receita_contabilizar != null && corrente.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0) {
                    if (corrente.id_receita_contabilizar.substring(0, 2).equals("92")) {
                        corrente.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
                    } else if (corrente.id_receita_contabilizar.substring(0, 2).equals("95")) {
                        corrente.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
                    }

                    if (rsPagto.getInt(3) == 0) {
                        // Example: a positive non-annulment with debit code 0 debits the item's
                        // credit account and credits ID_PLANO; the non-9 branch below does the
                        // reverse.
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : ID_PLANO;
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(2);
                    } else if (rsPagto.getInt(4) == 0) {
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(1);
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : ID_PLANO;
                    } else {
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : rsPagto.getInt(1);
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : rsPagto.getInt(2);
                    }
                } else {
                    if (corrente.id_receita_contabilizar != null && corrente.id_receita_contabilizar.substring(0, 2).equals("92")) {
                        corrente.historico = "RESTITUIÇÃO DE RECEITA";
                    }

                    // EOA paired with the RDA reserve release keeps the item's own order whatever
                    // the sign.
                    if (tipo_evento.equals("EOA") && tipo_evento_c.equals("RDA")) {
                        ID_DEBITO = rsPagto.getInt(1);
                        ID_CREDITO = rsPagto.getInt(2);

                    } else if (rsPagto.getInt(3) == 0) {
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(2);
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : ID_PLANO;
                    } else if (rsPagto.getInt(4) == 0) {
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : ID_PLANO;
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(1);
                    } else {
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : rsPagto.getInt(2);
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : rsPagto.getInt(1);
                    }

                }

                //lançamento razao
                if (ID_DEBITO == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + ID_DEBITO + ". Lançamento: " + corrente.id_lancto);
                }
                if (ID_CREDITO == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + ID_CREDITO + ". Lançamento: " + corrente.id_lancto);
                }

                // The change persists on corrente after this method; only empenho, fiche and
                // history are restored.
                if (corrente.id_recurso != null && !corrente.id_recurso.equals("")) {//zera o primeiro dígito do recurso e da aplicação
                    corrente.id_recurso = "0" + corrente.id_recurso.substring(1);
                    corrente.id_aplicacao = "0" + corrente.id_aplicacao.substring(1);

                }
                processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, ID_DEBITO, false, vl_debito);
                processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, ID_CREDITO, true, vl_debito);

                processarDiario(bd, corrente.id_orgao, corrente.id_exercicio, corrente.id_lancto, tipo_evento, ID_CREDITO, ID_DEBITO, vl_debito, corrente.data, corrente);
            }
            // An empty event code means the caller named no concomitant rule; otherwise a missing
            // event is reported on stdout and the launch continues.
            if (conte == 0 && !tipo_evento_c.equals("")) {
                System.out.println("Verifique se o evento concomitante " + corrente.tipo_evento + " " + tipo_evento_c + " esta cadastrado! Id: " + corrente.id_lancto);
            }
            // Restored even when no item was found, so a rule's temporary history never outlives
            // the call.
            corrente.id_regempenho = ID_REGEMPENHO;
            corrente.id_ficha = ID_FICHA;
            corrente.historico = complemento;
        }
    }

    /**
     * Posts the contract event chosen from the rubric and the expense element, only for launches
     * with a contract and a rubric that is neither blank, RET nor RER. The element's leading
     * digits select CTA, CSS, CTE, CTP, CTV or CTB, with CTS as the default. ID_PLANO stays 0, so
     * every item used here must carry plan codes on both sides. Sides follow the annulment letter
     * and the sign, as in processarConcomitante.
     */
    public static void concomitanteContrato(Connection bd, LanctoEscriturar corrente, boolean nr) throws Exception {
        Statement stmt = null;
        String where = null;
        int ID_PLANO = 0, mes = Util.getMes(Util.parseBrStrToDate(corrente.data));
        double vl_concomitante = corrente.valor;
        String tipo_evento = corrente.tipo_evento;

        if (corrente.id_rubrica != null && !corrente.id_rubrica.equals("RET") && !corrente.id_rubrica.equals("RER") && corrente.id_rubrica.trim().length() != 0  && corrente.id_contrato != null && corrente.id_contrato.length() != 0   ) {
            try {
                stmt = bd.createStatement();
                // Example: id_despesa 33903000 has 30 at positions 4 and 5 and posts CTB; 33903915
                // matches none of the listed prefixes and, without material, posts CTS.
                if (corrente.id_rubrica.equals("211199900")) {
                    where = " where E.TIPO_EVENTO = 'CTS'";
                } else if (corrente.id_despesa.substring(0, 8).equals("33903610") || corrente.id_despesa.substring(0, 8).equals("33903615") || corrente.id_despesa.substring(0, 8).equals("33903616")
                        || corrente.id_despesa.substring(0, 8).equals("33903912") || corrente.id_despesa.substring(0, 8).equals("33913912") || corrente.id_despesa.substring(0, 8).equals("33903914") || corrente.id_despesa.substring(0, 8).equals("33913914")
                        || corrente.id_despesa.substring(0, 6).equals("339037") || corrente.id_despesa.substring(0, 6).equals("339137")
                        || corrente.id_despesa.substring(0, 8).equals("33903910") || corrente.id_despesa.substring(0, 8).equals("33913910") || corrente.id_despesa.substring(0, 8).equals("33903911")) {
                    where = " where E.TIPO_EVENTO = 'CTA'";
                } else if (corrente.id_despesa.substring(0, 8).equals("33903969") || corrente.id_despesa.substring(0, 8).equals("33913969")) {
                    where = " where E.TIPO_EVENTO = 'CSS'";
                } else if (corrente.id_despesa.substring(0, 6).equals("459066") || corrente.id_despesa.substring(0, 6).equals("459166")) {
                    where = " where E.TIPO_EVENTO = 'CTE'";
                } else if (corrente.id_despesa.substring(0, 6).equals("469071") || corrente.id_despesa.substring(0, 6).equals("469073") || corrente.id_despesa.substring(0, 6).equals("329021")) {
                    where = " where E.TIPO_EVENTO = 'CTP'";
                } else if (corrente.id_despesa.substring(0, 6).equals("335043") || corrente.id_despesa.substring(0, 6).equals("445052") || corrente.id_despesa.substring(0, 6).equals("445042")
                        || corrente.id_despesa.substring(0, 6).equals("445042") || corrente.id_despesa.substring(0, 6).equals("335041") || corrente.id_despesa.substring(0, 6).equals("445051")) {
                    where = " where E.TIPO_EVENTO = 'CTV'";
                } else if (corrente.id_despesa.substring(4, 6).equals("30") || corrente.id_despesa.substring(4, 6).equals("52")) {
                    where = " where E.TIPO_EVENTO = 'CTB'";

                } else if (corrente.material && (corrente.id_despesa.substring(4, 6).equals("92") || corrente.id_despesa.substring(4, 6).equals("91") || corrente.id_despesa.substring(4, 6).equals("31") || corrente.id_despesa.substring(4, 6).equals("32") )) {
                    where = " where E.TIPO_EVENTO = 'CTB'";
                } else {
                    where = " where E.TIPO_EVENTO = 'CTS'";
                }

                if (where != null) {
                    String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                            + where + " and E.ID_EXERCICIO = " + corrente.id_exercicio;

                    ResultSet rsPagto = stmt.executeQuery(sql);
                    double vl_debito = 0;
                    while (rsPagto.next()) {
                        // nr true keeps the signed amount, so a removal can post negative totals.
                        if (!nr) {
                            vl_debito = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * (-1);
                        } else {
                            vl_debito = vl_concomitante;
                        }
                         
                        int ID_DEBITO = 0;
                        int ID_CREDITO = 0;
                        if (rsPagto.getInt(3) == 0) {
                            ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(2);
                            ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : ID_PLANO;
                        } else if (rsPagto.getInt(4) == 0) {
                            ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : ID_PLANO;
                            ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(1);
                        } else {
                            ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : rsPagto.getInt(2);
                            ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : rsPagto.getInt(1);
                        }

                        //lançamento razao
                        if (ID_DEBITO == 0) {
                            throw new RuntimeException("Plano de contas do débito não encontrado: " + ID_DEBITO + ". Lançamento: " + corrente.id_lancto);
                        }
                        if (ID_CREDITO == 0) {
                            throw new RuntimeException("Plano de contas do crédito não encontrado: " + ID_CREDITO + ". Lançamento: " + corrente.id_lancto);
                        }

                        //zera o primeiro dígito do recurso e da aplicação
                        if (corrente.id_recurso != null && !corrente.id_recurso.equals("")) {
                            corrente.id_recurso = "0" + corrente.id_recurso.substring(1);
                            corrente.id_aplicacao = "0" + corrente.id_aplicacao.substring(1);
                        }

                        processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, ID_DEBITO, false, vl_debito);
                        processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, ID_CREDITO, true, vl_debito);

                        processarDiario(bd, corrente.id_orgao, corrente.id_exercicio, corrente.id_lancto, tipo_evento, ID_CREDITO, ID_DEBITO, vl_debito, corrente.data, corrente);
                    }
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Posts the stock write-off tied to a liquidation. id_despesa is an account id whose plan code
     * decides the stock account: the codes in bio and a few single codes map to fixed codes
     * starting 115610, and codes starting 12311 credit 115610700 against the original account.
     * Unmapped codes return without posting. The orientation follows the annulment letter and the
     * sign, and the amount is absolute.
     */
    public static void concomitanteBaixaEstoque(Connection bd, LanctoEscriturar corrente, int id_despesa) throws Exception {

        String id_conta = Funcao.getPlanoConta(bd, id_despesa);
        int mes = Util.getMes(Util.parseBrStrToDate(corrente.data));
        double vl_concomitante = corrente.valor;
        String tipo_evento = corrente.tipo_evento;

        // Proceeds when the plan code was found or the element at positions 4 and 5 of
        // corrente.id_despesa is not 30; id_despesa is read only when the code is null.
        if (id_conta != null || !corrente.id_despesa.substring(4, 6).equals("30")) {

            // Raw set of Integer values; contains works because conta is autoboxed to an Integer
            // of the same value.
            HashSet bio = new HashSet();
            bio.add(331110100);
            bio.add(331110300);
            bio.add(331110400);
            bio.add(331110500);
            bio.add(331110600);
            bio.add(331110800);

            bio.add(331111200);
            bio.add(331111300);
            bio.add(331111400);
            bio.add(331111500);
            bio.add(331111700);
            bio.add(331111900);
            bio.add(331112000);
            bio.add(331112100);
            bio.add(331112200);
            bio.add(331112300);
            bio.add(331112500);
            bio.add(331112600);
            bio.add(331112700);
            bio.add(331112800);
            bio.add(331112900);
            bio.add(331113000);
            bio.add(331113100);
            bio.add(331113200);
            bio.add(331113600);
            bio.add(331113800);
            bio.add(331114000);
            bio.add(331114100);

            bio.add(331114200);
            bio.add(331114300);
            bio.add(331114400);
            bio.add(331114500);
            bio.add(331114600);

            bio.add(331114700);
            bio.add(331119900);

            // conta is the plan code as a number; ID_CREDITO starts as the account's id in this
            // exercise.
            int conta = Util.extrairInteiro(id_conta), ID_DEBITO = 0, ID_CREDITO = 0;
            ID_CREDITO = Funcao.getIdPlanoConta(bd, id_conta, corrente.id_exercicio);
            ID_DEBITO = 0;

            if (conta == 0) {
                System.out.println("");
            }

            if (bio.contains(conta)) {//material de consumo
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610100", corrente.id_exercicio);

            } else if (conta == 331110700) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610200", corrente.id_exercicio);
            } else if (conta == 331112400) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610300", corrente.id_exercicio);
            } else if (conta == 331113300 || conta == 331113900) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610400", corrente.id_exercicio);

            } else if (conta == 331110900 || conta == 331111000 || conta == 331111800 || conta == 331113400 || conta == 331113500) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610500", corrente.id_exercicio);


            } else if (conta == 331113700) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610600", corrente.id_exercicio);
            } else if (conta == 331111600) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610800", corrente.id_exercicio);
            } else if (conta != 0) {
                // Codes starting 12311 swap roles: the original account becomes the debit and
                // 115610700 the credit.
                if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                    ID_DEBITO = ID_CREDITO;
                    ID_CREDITO = Funcao.getIdPlanoConta(bd, "115610700", corrente.id_exercicio);
                }
            }

            // No mapping means no write-off, and the method returns silently.
            if (ID_DEBITO == 0) {
                return;
            }

            double vl_debito = 0;
            vl_debito = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * (-1);
            int id_debito = 0;
            int id_credito = 0;

            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_DEBITO : ID_CREDITO;
            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_CREDITO : ID_DEBITO;
            //lançamento razao
            if (id_debito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + corrente.id_lancto);
            }
            if (id_credito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + corrente.id_lancto);
            }

            processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, id_debito, false, vl_debito);
            processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, id_credito, true, vl_debito);

            processarDiario(bd, corrente.id_orgao, corrente.id_exercicio, corrente.id_lancto, tipo_evento, id_credito, id_debito, vl_debito, corrente.data, corrente);
        }
    }

    /**
     * Posts the pre-empenho adjustment event named by tipo_evento with the absolute amount and the
     * item's own sides. The history reads COMPLEMENTO for a positive value and ESTORNO for zero or
     * negative. aplicacao is restored after the loop.
     */
    public static void escriturarBaixaPreEmpenho(Connection bd, LanctoEscriturar corrente) throws Exception {

        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(corrente.data));
        try {
            stmt = bd.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + corrente.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(corrente.tipo_evento);

            ResultSet rsPagto = stmt.executeQuery(sql);
            String id_aplicacao = corrente.id_aplicacao;
            while (rsPagto.next()) {
                double vl_debito = 0;
                vl_debito = corrente.valor < 0 ? corrente.valor * (-1) : corrente.valor;

                int id_debito = 0;
                int id_credito = 0;

                id_debito = rsPagto.getInt(1);
                id_credito = rsPagto.getInt(2);

                if (corrente.valor > 0) {
                    corrente.historico = "COMPLEMENTO PRÉ EMPENHO";
                } else {
                    corrente.historico = "ESTORNO PRÉ EMPENHO";
                }

                //lançamento razao
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + corrente.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + corrente.id_lancto);
                }

                if (corrente.id_recurso != null && !corrente.id_recurso.equals("")) {//zera o primeiro dígito do recurso e da aplicação
                    corrente.id_recurso = "0" + corrente.id_recurso.substring(1);
                    corrente.id_aplicacao = "0" + corrente.id_aplicacao.substring(1);

                }
                processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, id_debito, false, vl_debito);
                processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, id_credito, true, vl_debito);

                processarDiario(bd, corrente.id_orgao, corrente.id_exercicio, corrente.id_lancto, corrente.tipo_evento, id_credito, id_debito, vl_debito, corrente.data, corrente);
            }
            corrente.id_aplicacao = id_aplicacao;

        } finally {
            if (stmt != null) {
                stmt.close();
            }

        }
    }

    /**
     * Posts the used part of an advance through the ADU event. The used amount is the paid value
     * plus vl_devolucao, and only a positive total posts. A zero plan code places
     * lancto.id_regplano on that side and aplicacao_liquidacao, when positive, or else the item's
     * own account on the other.
     */
    @SuppressWarnings("empty-statement")
    public static void adiantamentoGasto(Connection transacao, Contabilizacao2015.LanctoEscriturar lancto, double vl_devolucao) throws Exception {
        Statement stmt = null;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();

            double vl_pago = lancto.valor;
            // Example: valor 1000 with vl_devolucao -300 gives 700 and posts it; with vl_devolucao
            // -1000 the total is 0 and nothing posts.
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;
            if (vl_gasto > 0) {
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "where E.ID_EXERCICIO = " + lancto.id_exercicio
                        + " and E.TIPO_EVENTO = 'ADU'";

                ResultSet qry = stmt.executeQuery(sql);
                while (qry.next()) {
                    double valor = vl_gasto;
                    int id_debito;
                    int id_credito;
                    if (qry.getInt(3) == 0) {
                        int id_conta_credito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }
                        // Inside this block vl_gasto is positive, so the first arm of each choice
                        // applies.
                        id_debito = vl_gasto >= 0 ? id_conta : id_conta_credito;
                        id_credito = vl_gasto >= 0 ? id_conta_credito : id_conta;
                    } else if (qry.getInt(4) == 0) {
                        int id_conta_debito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }
                        id_debito = vl_gasto >= 0 ? id_conta_debito : id_conta;
                        id_credito = vl_gasto >= 0 ? id_conta : id_conta_debito;
                    } else {
                        id_debito = vl_gasto >= 0 ? qry.getInt(1) : qry.getInt(2);
                        id_credito = vl_gasto >= 0 ? qry.getInt(2) : qry.getInt(1);
                    }

                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
                                + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
                                + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    Contabilizacao2015.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    Contabilizacao2015.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                    Contabilizacao2015.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Reverses a launch by negating its value and posting it again with remover true, through
     * escriturarEmpenho for EMO and escrituracao otherwise, each in its own committed transaction.
     * The journal lines of this launch and type, both the originals and the reversal, are then
     * deleted in a separate statement. lancto.valor stays negated for the caller.
     */
    static public void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        // Example: 500 becomes -500. escriturarEmpenho posts it on the same sides, subtracting
        // 500; escrituracao posts 500 on swapped sides, so each account's net balance returns to
        // its earlier value.
        lancto.valor *= -1;
        if (evento.equals("EMO")) {
            Contabilizacao2015.escriturarEmpenho(acesso, lancto, true);
        } else {
            Contabilizacao2015.escrituracao(acesso, lancto, true);
        }

        String sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = "
                + lancto.id_lancto + " AND ID_ORGAO = "
                + Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = "
                + lancto.id_exercicio + " AND TIPO = "
                + Util.quotarStr(lancto.tipo_evento);
        acesso.executarSQLDireto(sql);
    }

    /**
     * Commits in finally whether or not the insert succeeded; commit and close errors are only
     * printed.
     */
    static public void escriturarReceita_inserir(Acesso acesso, Contabilizacao2015.LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            Contabilizacao2015.escriturarReceita_inserir(trans, lancto);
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
     * Records a revenue launch as a bank movement and refreshes the day's cash totals. Annulment
     * types store the absolute value, with especie D when previsao_especie is S and R otherwise;
     * other types store especie D with the signed value. The movement key comes from
     * GEN_MOVIMENTO_BANCO, and text fields are bound as parameters.
     */
    @SuppressWarnings("empty-statement")
    static public void escriturarReceita_inserir(Connection transacao, Contabilizacao2015.LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            String data_ = Util.parseSqlDate(lancto.data);
            double valor = 0;
            stmt = transacao.createStatement();

            String especie;
            // The third letter A marks an annulment, as in ROA or REA.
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

            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            // The parameters, in order, are HISTORICO, TIPO, ID_ORGAO, ID_REGBANCO and DOCUMENTO,
            // matching the arguments to executarAtualizacao below; the key is passed as text.
            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO,"
                    + " TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO,"
                    + " ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                    + data_ + ", "
                    + lancto.id_conta + ", "
                    + "?, "
                    + lancto.id_exercicio + ", "
                    + "?, "
                    + "?, "
                    + lancto.mes + ", "
                    + lancto.id_lancto + ", "
                    + "?, "
                    + especie + ", "
                    + valor + ", "
                    + "?, 'N')";

            executarAtualizacao(transacao, sql, lancto.historico, lancto.tipo_evento, lancto.id_orgao, chave + "", lancto.nguia);

            // The cash refresh runs after the insert, so the new movement is included in the sums.
            Contabilizacao2015.atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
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

    static public void escriturarReceita_remover(Acesso acesso, Contabilizacao2015.LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            Contabilizacao2015.escriturarReceita_remover(trans, lancto);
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
     * Undoes a revenue launch: deletes its single bank movement, negates lancto.valor, deletes the
     * launch's journal lines of this type and refreshes the cash day. Exactly one movement must be
     * deleted; none or several raise MovimentoBancarioNaoEncontradoException, which passes through
     * unwrapped.
     */
    static public void escriturarReceita_remover(Connection transacao, Contabilizacao2015.LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                    + lancto.id_lancto + " AND TIPO = ?"
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = ?";
            // The arguments follow this statement's placeholder order: TIPO first, then ID_ORGAO.
            if (executarAtualizacao(transacao, sql, lancto.tipo_evento, lancto.id_orgao) != 1) {
                throw new MovimentoBancarioNaoEncontradoException();
            }

            lancto.valor *= -1;
            sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = "
                    + lancto.id_lancto + " AND ID_ORGAO = ?"
                    + " AND ID_EXERCICIO = "
                    + lancto.id_exercicio + " AND TIPO = ?";
            // Here the order is reversed: ID_ORGAO first, then TIPO.
            executarAtualizacao(transacao, sql, lancto.id_orgao, lancto.tipo_evento);

            Contabilizacao2015.atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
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

    static public void escriturarReceita_alterar(Acesso acesso, Contabilizacao2015.LanctoEscriturar lancto, double val_anterior) {
        Connection trans = acesso.novaTransacao();
        try {
            Contabilizacao2015.escriturarReceita_alterar(trans, lancto, val_anterior);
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
     * Updates the bank movement of a revenue launch. The row is found by launch, exercise, body
     * and type; failing that, by launch, body and the current value among REO and REE rows;
     * otherwise MovimentoBancarioNaoEncontradoException is raised. All columns are rewritten:
     * annulments store especie R with the absolute value, other types D with the signed value.
     * Finally lancto.valor becomes the difference from val_anterior and the cash day is refreshed.
     */
    static public void escriturarReceita_alterar(Connection transacao, Contabilizacao2015.LanctoEscriturar lancto, double val_anterior) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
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

            String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = ?"
                    + " AND TIPO = ?";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, lancto.id_orgao);
            ps.setString(2, lancto.tipo_evento);
            ResultSet qry = ps.executeQuery();
            if (!qry.next()) {
                ps.close();
                // The fallback lookup concatenates the value as a double, so it must equal the
                // stored VALOR exactly.
                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                        + lancto.id_lancto
                        + " AND ID_EXERCICIO = " + lancto.id_exercicio
                        + " AND ID_ORGAO = ?"
                        + " AND VALOR = " + lancto.valor
                        + " AND TIPO in ('REO', 'REE')";
                ps = transacao.prepareStatement(sql);
                ps.setString(1, lancto.id_orgao);
                qry = ps.executeQuery();
                if (!qry.next()) {
                    ps.close();
                    throw new MovimentoBancarioNaoEncontradoException();
                }
            }
            int id_regbanco = qry.getInt(1);
            qry.close();
            ps.close();

            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", "
                    + "ID_CONTA = " + lancto.id_conta + ", HISTORICO = ?, "
                    + "ID_EXERCICIO = " + lancto.id_exercicio + ", TIPO = ?, "
                    + "ID_ORGAO = ?, COMPETENCIA = " + lancto.mes + ", "
                    + "ESPECIE = " + especie + ", VALOR = " + valor + ", DOCUMENTO = ?"
                    + " WHERE ID_REGBANCO = " + id_regbanco;

            // One row must change, since ID_REGBANCO identifies a single movement.
            if (executarAtualizacao(transacao, sql, lancto.historico, lancto.tipo_evento, lancto.id_orgao, lancto.nguia) != 1) {
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
            }

            // Example: val_anterior 500 with a new value of 800 leaves 300 in lancto.valor for the
            // caller; atualizarCaixa itself reads its totals from the tables.
            lancto.valor -= val_anterior;
            Contabilizacao2015.atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (MovimentoBancarioNaoEncontradoException e) {
            throw e;
        } catch (ContabilizacaoException e) {
            throw e;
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
     * Posts a revenue launch. It first derives evento: reinforcement, extra-budget plan codes and
     * annulment with transfer rewrite it, and receita codes starting 92, 95 or 97 then override it
     * with RES or ROR. It maps the bank account to its plan account and walks the items of evento.
     * Zero plan codes mark placeholder sides filled by the bank plan or lancto.id_regplano, and
     * some of those paths call concomitante. Annulments mirror the sides, the amount is absolute,
     * and no item at all throws.
     */
    @SuppressWarnings({"empty-statement", "ConvertToStringSwitch"})
    static public void escriturarReceita2013(Connection transacao, Contabilizacao2015.LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0, id_credito = 0;
        Statement stmt = null;
        PreparedStatement pstmt = null;
        try {
            stmt = transacao.createStatement();

            // REO with reforco S uses the ROC event; without it, REO.
            if (lancto.tipo_evento.equals("REO")) {
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
            } else if (lancto.tipo_evento.equals("REE")) {
                // For REE the revenue plan code refines the event: REA on 218810401 becomes DDC,
                // REE on 451120100 becomes RTD and on 351220103 RDD, and any other evento becomes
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
            } else if (lancto.tipo_evento.equals("REA")) {
                if (lancto.transfere != null && lancto.transfere.equals("S")) {
                    lancto.evento = "REA";
                }
            }

            // These checks run after the ones above, so a receita prefix wins: 92 gives RES, and
            // 95 or 97 give ROR. A receita starting 95 therefore turns a REO launch into ROR.
            if (lancto.id_receita_contabilizar != null) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
                    lancto.evento = "RES";
                }
            }

            if (lancto.id_receita_contabilizar != null) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
                    lancto.evento = "ROR";
                }
            }

            if (lancto.id_receita_contabilizar != null) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("97")) {
                    lancto.evento = "ROR";
                }
            }

            if (lancto.id_receita_contabilizar != null) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("97")) {
                    lancto.evento = "ROR";
                }
            }

            int id_regplano_conta = 0;
            // A bank account is looked up only when set; otherwise id_regplano_conta stays 0, and
            // a placeholder side that needs it fails the zero check.
            if (lancto.id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO"
                        + " \nfrom CONTABIL_CONTA c"
                        + " \ninner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio
                        + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                        + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = ?";

                PreparedStatement ps = transacao.prepareStatement(sql);
                try {
                    ps.setString(1, lancto.id_orgao);
                    ResultSet qry = ps.executeQuery();

                    if (qry.next()) {
                        id_regplano_conta = qry.getInt(1);
                    } else {
                        throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º "
                                + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                    }
                } finally {
                    ps.close();
                }
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = "
                    + lancto.id_exercicio + " and E.TIPO_EVENTO = ?";

            pstmt = transacao.prepareStatement(sql);
            pstmt.setString(1, lancto.evento);
            ResultSet qry = pstmt.executeQuery();
            double valor;
            int i = 0;
            while (qry.next()) {
                ++i;
                // Absolute amount: the orientation comes from the annulment letter, never from the
                // sign.
                valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    // Both plan codes are 0: origin RRE skips the item, which i still counts.
                    // Receitas starting 97 or 92 debit the revenue plan and credit the bank;
                    // others debit the bank. concomitante runs for each such item, after the sides
                    // are chosen and before posting.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        } else if (lancto.id_receita_contabilizar != null && (lancto.id_receita_contabilizar.substring(0, 2).equals("97") || lancto.id_receita_contabilizar.substring(0, 2).equals("92"))) {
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
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        } else if (lancto.id_receita_contabilizar.substring(0, 2).equals("97") || lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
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
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
                            + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
                            + ". Lançamento: " + lancto.id_lancto);
                }

                Contabilizacao2015.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2015.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                Contabilizacao2015.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            // Zero means the derived evento has no items in this exercise; the message names the
            // evento.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Prepares sql, binds every argument as a string to placeholders 1, 2, and so on in order,
     * executes it and returns the update count; the statement is closed even on failure. The
     * number of arguments must equal the number of question marks.
     */
    private static int executarAtualizacao(Connection transacao, String sql, String... parametros) throws SQLException {
        PreparedStatement ps = transacao.prepareStatement(sql);
        try {
            for (int i = 0; i < parametros.length; i++) {
                ps.setString(i + 1, parametros[i]);
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * True when the process id has at least one reservation item in the exercise; errors are
     * wrapped.
     */
    private static boolean getTemReserva(Connection transacao, String id, int ano) {
        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r"
                + " inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA"
                + " WHERE ri.ID_EXERCICIO = " + ano + " and r.PROCESSO = ?";

        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, id);
            ResultSet qry = ps.executeQuery();
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out > 0;
    }

    /**
     * True when the empenho reaches a reservation item through its purchase and requisition. The
     * empenho filter sits in the last join's ON clause, which for inner joins filters rows as a
     * WHERE would.
     */
    private static boolean getTemReserva(Connection transacao, int idRegempenho) {
        String sql = "select i.id_reserva_item\n\n"
                + "from contabil_empenho e\n\n"
                + "inner join compra c on c.id_compra =  e.id_compra and c.id_exercicio = e.id_exercicio and c.id_orgao = e.id_orgao\n\n"
                + "inner join rcms r on r.id_rcms = c.id_rcms  and r.id_exercicio = c.id_exercicio and r.id_orgao = c.id_orgao\n\n"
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
     * Posts an empenho or its annulment. evento becomes EMP or EPA when a processo and a positive
     * id_detalhe are present, and EMO or EOA otherwise; other types are printed and evento is left
     * as it was. Every item is posted with its own sides and the signed value, so a negative value
     * subtracts from the same sides. concomitante runs after all items.
     */
    public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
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
            } else if (lancto.tipo_evento.equals("EMO")) {
                lancto.evento = "EMO";
            } else if (lancto.tipo_evento.equals("EOA")) {
                lancto.evento = "EOA";
            } else {
                System.out.println(lancto.tipo_evento);
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                // aplicacao is restored after each item, so a change made during posting does not
                // carry into the next one.
                lancto.id_aplicacao = id_aplicacao;
            }
            // Runs even when the event had no items.
            concomitante(transacao, lancto, remover);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts a budget reservation through the items of lancto.evento with the signed value;
     * material swaps every item's sides. Both sides need plan codes, and aplicacao is restored at
     * the end.
     */
    public static void escriturarReserva(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String id_aplicacao = lancto.id_aplicacao;

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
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

    /**
     * Opens its own transaction. When posting threw, it is rolled back before the finally block
     * commits, so nothing of the failed posting is kept; the original exception still propagates.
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
     * Posts a liquidation. concomitante runs once before the items. For each item, the absolute
     * amount is adjusted for retentions on two control accounts; LEO, LRP, LRN, PLO and PLR keep
     * the item's sides, other types swap them. Zero plan codes are replaced from the expense's
     * ID_REGPLANO and ID_CONTRAPARTIDA or from aplicacao_liquidacao, and by stock accounts when
     * darBaixa is set. Retentions and stock write-offs are posted inside the placeholder branches,
     * and a missing event is only printed.
     */
    public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, boolean darBaixa) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            //statement para buscar conta a debitar
            Statement stmt_temp = transacao.createStatement();
            // Each of the two expense queries returns one account per element and exercise and is
            // rerun for each item through stmt_temp.
            String sql_debito = "SELECT D.ID_REGPLANO\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            //statement para buscar conta a creditar
            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "from CONTABIL_EVENTO E \n"
                    + "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double vl_lancto = lancto.valor;
            int conte = 0;

            concomitante(transacao, lancto, false);
            while (qry.next()) {
                conte += 1;

                double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * (-1);
                // desconta a retenção nas contas 891110000 e 821130100
                if ((qry.getString(3).equals("891110000") || qry.getString(4).equals("891110000")) || (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100"))) {
                    // Example: valor 1000 with a retention of 150 gives 850 on these items; a
                    // negative retention of -150 is added, which also gives 850.
                    valor = lancto.vl_retencao > 0 ? valor -= lancto.vl_retencao : (valor += lancto.vl_retencao);
                }
                // na conta 821130100 soma de volta a retenção orçamentária

                if ((qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100"))) {
                    double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
                   // On 821130100 items the budget retention total is added back: 850 plus 100
                   // gives 950. With a non-positive vl_retencao it is subtracted instead.
                   valor = lancto.vl_retencao > 0 ? valor += retencao_orcamentaria : (valor -= retencao_orcamentaria);
                }

                int id_debito, id_credito;

                // Liquidations keep the item's debit and credit; annulment types swap them.
                if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")
                        || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                int conta_debito = 0, conta_credito = 0;
                String conta = "";
                if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")
                                || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            conta_debito = qry_despesa.getInt(1);
                            conta = Funcao.getPlanoConta(transacao, conta_debito);
                            if ((conta == null || conta.equals("0"))) {
                                throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " + lancto.id_lancto);
                            }

                            // With darBaixa, an expense account whose code starts 12311 debits
                            // 115610700 instead, and the write-off below handles the stock
                            // account.
                            if (darBaixa) {
                                if ((conta != null) && (Util.extrairStr(conta).substring(0, 5).equals("12311"))) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
                                } else {
                                    id_debito = conta_debito;
                                }
                            } else {
                                id_debito = conta_debito;
                            }
                        } else {

                            // In 2013 LEO, and in any year LOA, LRA, PLO and PLA, take the expense
                            // account as credit; other cases credit aplicacao_liquidacao.
                            if (((lancto.id_exercicio == 2013) && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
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
                                    id_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
                                } else {
                                    id_credito = conta_credito;
                                }
                            } else {
                                id_credito = conta_debito;
                            }
                        }
                    }

                    qry_despesa = stmt_temp.executeQuery(sql_credito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")
                                || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {

                            if (((lancto.id_exercicio == 2013) && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                        } else {

                            if (((lancto.id_exercicio == 2013) && lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("LRA")) || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_debito = lancto.aplicacao_liquidacao;
                                conta_debito = lancto.aplicacao_liquidacao;
                            } else {
                                id_debito = qry_despesa.getInt(1);
                                conta_debito = qry_despesa.getInt(1);
                            }
                        }
                    }

                    // escriturarRetencao overwrites id_rubrica with RET or RER, so it is saved and
                    // restored around the call.
                    String tmp = lancto.id_rubrica;
                    //            Cálculo da Retenção
                    if (lancto.vl_retencao != 0.00) {
                        escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
                    }
                    lancto.id_rubrica = tmp;

                    // efetuar baixa
                    if (darBaixa) {
                        // Codes starting 12311 write off stock from the expense account itself;
                        // otherwise the resolved side is used, the debit for non-negative values
                        // and the credit for negative ones.
                        if (conta != null && !conta.equals("") && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                            //contabilizar estoque
                            if (lancto.valor >= 0) {
                                concomitanteBaixaEstoque(transacao, lancto, conta_debito);
                            } else {
                                concomitanteBaixaEstoque(transacao, lancto, conta_credito);
                            }
                        } else {//contabilizar orcamento
                            if (lancto.valor >= 0) {
                                concomitanteBaixaEstoque(transacao, lancto, id_debito);
                            } else {
                                concomitanteBaixaEstoque(transacao, lancto, id_credito);
                            }
                        }
                    }
                } else if (qry.getInt(3) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")
                                || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            id_debito = qry_despesa.getInt(1);
                        } else {
                            id_credito = qry_despesa.getInt(1);
                        }

                        // For LRP and LRN the retention is posted before the debit is remapped,
                        // then zeroed on lancto so it is not deducted again.
                        if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                            // se tem valor de retencao garanto para serem calculda a retencao ANTES do ajustes de IDs
                            if (lancto.vl_retencao != 0.00) {
                                escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
                                lancto.vl_retencao = 0.00;
                            }

                            conta_debito = qry_despesa.getInt(1);
                            conta = Funcao.getPlanoConta(transacao, conta_debito);

                            if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
                            } else {
                                id_debito = conta_debito;
                            }
                            // efetuar baixa
                            if (darBaixa) {
                                if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                    //contabilizar estoque
                                    concomitanteBaixaEstoque(transacao, lancto, conta_debito);
                                } else {
                                    //contabilizar orcamento
                                    concomitanteBaixaEstoque(transacao, lancto, id_debito);
                                }
                            }
                        }
                    }

                } else if (qry.getInt(4) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
                    if (qry_despesa.next()) {
                        if (!lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN")
                                && !lancto.tipo_evento.equals("PLO") && !lancto.tipo_evento.equals("PLR")) {
                            id_debito = qry_despesa.getInt(1);
                        } else {
                            if (((lancto.id_exercicio == 2013) && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                        }
                    }

                }

                // A zero side after all replacements stops the launch; the messages use the item's
                // own accounts.
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // A missing event is only reported, and the launch returns without posting.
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
     * Maps a liability plan code to its rest-to-pay counterpart and returns that account's id in
     * the exercise, or -1 when the code has no entry or the target plan is missing. Some codes map
     * to themselves, and 213110200 is mapped only after 2014. An unmapped code leaves the target
     * empty, which matches no plan row.
     */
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
        } else if (id_plano.equals("213110200") && (id_exercicio > 2014)) {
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

        // id_exercicio selects the exercise whose plan row is returned.
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n"
                + "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto) + " and p.ID_EXERCICIO = " + id_exercicio;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getInt(1);
            } else {
                return -1;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Posts a pre-liquidation. Event items are read for idExercicio, while the expense accounts
     * and the postings use lancto.id_exercicio. ELO and ELR keep the item's sides and other types
     * swap them. Zero plan codes are filled from the expense's ID_REGPLANO and ID_CONTRAPARTIDA,
     * on the side that depends on the type. The amount is absolute, and a missing event is only
     * printed.
     */
    public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, int idExercicio) throws Exception {
        /* Efetuar lancamento de pre-liquidacao em contabilidade usando tabela: contabil_evento
         */
        
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();
            Statement stmt_temp = transacao.createStatement();
            //Despesa
            String sql_debito = "SELECT D.ID_REGPLANO\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa
                    + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa
                    + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "from CONTABIL_EVENTO E \n"
                    + "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + idExercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double vl_lancto = lancto.valor;
            int conte = 0;
            while (qry.next()) {
                conte++;
                double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1.0;
                int id_debito;
                int id_credito;

                if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                // Both codes zero: ELO and ELR debit the expense account and credit its
                // counterpart; other types do the reverse.
                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                            id_debito = qry_despesa.getInt(1);
                        } else {
                            id_credito = qry_despesa.getInt(1);
                        }

                    }
                    qry_despesa = stmt_temp.executeQuery(sql_credito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                            id_credito = qry_despesa.getInt(1);
                        } else {
                            id_debito = qry_despesa.getInt(1);
                        }
                    }

                } else if (qry.getInt(3) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                            id_debito = qry_despesa.getInt(1);
                        } else {
                            id_credito = qry_despesa.getInt(1);
                        }
                    }

                } else if (qry.getInt(4) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                            id_credito = qry_despesa.getInt(1);
                        } else {
                            id_debito = qry_despesa.getInt(1);
                        }
                    }
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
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

    /**
     * Sums the retentions on budget fiches, TIPO_FICHA O, of the liquidation lancto.id_lancto; an
     * empty sum reads as 0, and any failure becomes a RuntimeException.
     */
    public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {
        double total = 0;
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
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the retentions of an empenho, for evento EME, EEA, SEE or SEA, or of a liquidation,
     * one group per retention account, fiche type, contract and supplier. For each group lancto
     * temporarily takes the group's amount, contract, RET or RER rubric and supplier, and each
     * applicable item of that event posts the absolute retention. Placeholder sides use the
     * caller's conta_debito or conta_credito with the group's account, or a rest-to-pay account
     * for LRP and LRN. No group at all throws, and every failure arrives wrapped.
     */
    public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
        int id_debito = 0;
        int id_credito = 0;
        String sql;
        if (lancto.evento.equals("EME") || lancto.evento.equals("EEA") || lancto.evento.equals("SEE") || lancto.evento.equals("SEA")) {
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

        } else {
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

        try {
            String tipo = "RET";
            // Retentions of rest-to-pay liquidations and of extra empenhos use RER; the rest use
            // RET.
            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("EME")
                    || lancto.tipo_evento.equals("SEA") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("EEA")) {
                tipo = "RER";
            }
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            int conte = 0;
            double valor_retencao = lancto.vl_retencao;
            String contrato = lancto.id_contrato;
            int fornecedor = lancto.id_fornecedor;
            String id_recurso_original = lancto.id_aplicacao;
            while (qry.next()) {
                conte++;
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_contrato = qry.getString(5);
                lancto.id_rubrica = tipo;
                if (qry.getInt(6) > 0) {
                    lancto.id_fornecedor = qry.getInt(6);
                }
                String tipo_extra = qry.getString(3);
                double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1.0;
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                        + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);

                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    // ignora itens do evento que não se aplicam ao tipo de ficha da retenção
                    if ((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000"))
                            && qry.getString(3).equals("O")) {
                        continue;
                    }
                    // 894510000 items apply only to non-budget fiches whose extra plan starts
                    // 2188, and 821130200 items never apply to budget fiches.
                    if ((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000"))
                            && !qry.getString(3).equals("O") && !qry.getString(4).substring(0, 4).equals("2188")) {
                        continue;
                    }
                    if ((qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200"))
                            && qry.getString(3).equals("O")) {
                        continue;
                    }

                    // Budget fiches also run concomitante for each item that gets posted.
                    if (qry.getString(3).equals("O")) {
                        concomitante(transacao, lancto, false);
                    }
                    // Retentions on EME, SEE, LEO, LRP and LRN keep the item's sides; the other
                    // types swap them.
                    if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO")
                            || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    } else {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    }
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO")
                                || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                            // Example on LRN: the caller's credit account is debited and the
                            // expense's rest-to-pay account is credited.
                            id_debito = conta_credito;
                            if (lancto.tipo_evento.equals("LRP")) {
                                id_credito = qry.getInt(7);
                            } else if (lancto.tipo_evento.equals("LRN")) {
                                id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                            } else {
                                id_credito = qry.getInt(1);
                            }
                        } else {
                            id_credito = conta_debito;
                            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                                id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                            } else {
                                id_debito = qry.getInt(1);
                            }
                        }
                    }
                    // -1 comes from a failed rest-to-pay lookup and 0 from an unfilled side.
                    if (id_debito == 0 || id_debito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                    }
                    if (id_credito == 0 || id_credito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                    }

                    // define o fornecedor secundário conforme as contas envolvidas
                    if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213")
                            && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188")
                            && Funcao.getPlanoConta(transacao, id_credito).startsWith("1138")) {
                        // Here the roles swap: the group's supplier becomes the secondary one and
                        // the launch's original supplier stays primary.
                        lancto.id_fornecedor2 = lancto.id_fornecedor;
                        lancto.id_fornecedor = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("211")
                            && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("213")
                            && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("211")
                            && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188")
                            && Funcao.getPlanoConta(transacao, id_debito).startsWith("1138")) {
                        lancto.id_fornecedor2 = lancto.id_fornecedor;
                        lancto.id_fornecedor = fornecedor;
                    } else {
                        lancto.id_fornecedor2 = null;
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
                }
                qry_evento.getStatement().close();
                // Restored after each group, so the next group and the caller see the original
                // retention, contract and supplier.
                lancto.vl_retencao = valor_retencao;
                lancto.id_contrato = contrato;
                lancto.id_fornecedor = fornecedor;
            }
            // Unlike the event lookups elsewhere, an empty retention set is an error here.
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts each budget retention group of the empenho lancto.id_lancto through the ROE event. EME
     * and SEE keep the item's sides and others swap them; when both plan codes are 0, the caller's
     * conta_credito and the group's account fill the sides. lancto.vl_retencao is left holding the
     * last group's total.
     */
    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {

        String sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n"
                + "from CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
                + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                + "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n"
                + "group by 1, 3, 4";

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                int id_debito = 0;
                int id_credito = 0;
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                        + " and E.TIPO_EVENTO = " + Util.quotarStr("ROE");
                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    lancto.vl_retencao = qry.getDouble(2);
                    double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1.0;
                    if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    } else {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    }
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
                            id_debito = conta_credito;
                            id_credito = qry.getInt(1);
                        } else {
                            id_debito = qry.getInt(1);
                            id_credito = conta_credito;
                        }
                    }
                    if (id_debito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


	/**
	 * Posts the TDE event, which moves an availability from extra to budget, with recurso and
	 * aplicacao temporarily prefixed 06. A TDE launch keeps the item's sides, other types swap
	 * them; the amount is absolute and the month comes from lancto.mes.
	 */
	public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception {
		ResultSet qry_evento;
		int id_debito, id_credito;
		double valor;
		String sql;
		try {
			sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" + "\nFROM CONTABIL_EVENTO E "
					+ "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
					+ "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";

			qry_evento = transacao.createStatement().executeQuery(sql);

			String id_recurso_original = lancto.id_recurso;
			String id_aplicacao_original = lancto.id_aplicacao;

			// Example: recurso 01000000 becomes 06000000. Both fields must hold at least two
			// characters.
			lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
			lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);

			while (qry_evento.next()) {

				valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;

				if (lancto.tipo_evento.equals("TDE")) {
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				} else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}

				if (id_debito == 0)
					throw new RuntimeException(
							"RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));

				if (id_credito == 0)
					throw new RuntimeException(
							"RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));

				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);

				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data,
						lancto);

			}

			lancto.id_aplicacao = id_aplicacao_original;
			lancto.id_recurso = id_recurso_original;

			qry_evento.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts the REP event for a retention: positive values keep the item's sides, zero and
	 * negative ones swap them as a compensation. The amount is absolute, the month is lancto.mes,
	 * and no item throws.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws Exception {
		ResultSet qry_evento;
		int conte = 0, id_debito, id_credito;
		double valor;
		String sql;
		try {
			sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" + "\nFROM CONTABIL_EVENTO E "
					+ "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio
					+ " and E.TIPO_EVENTO = 'REP'";

			qry_evento = transacao.createStatement().executeQuery(sql);

			while (qry_evento.next()) {

				conte++;

				valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

				if(lancto.valor > 0){
				
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
				}
				else // compensação
				{
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}

				
				if (id_debito == 0)
					throw new RuntimeException(
							"RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito));

				if (id_credito == 0)
					throw new RuntimeException(
							"RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));

				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);

				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data,
						lancto);

			}

			qry_evento.getStatement().close();

			if (conte == 0) {

				throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);

			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts retention payments through the RED event for the budget-fiche retentions of a payment.
	 * PGE and PGA read the retentions of the empenho id_plano_origem; other types read those of
	 * id_regempenho, limited to the last valid liquidation and to payments up to mes. For each
	 * group with a positive total, lancto takes the group's fiche, aplicacao, recurso, receita and
	 * supplier and the launch date as forecast, and posts the applicable items; all fields are
	 * restored after the loop.
	 */
	public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes)
			throws Exception {

		ResultSet qry;
		String sql;
		if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")) {

			int id = lancto.id_plano_origem;
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \nfrom CONTABIL_RETENCAO r \ninner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \nand fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\nleft join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\nleft join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\nleft join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\nLEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho\n\nLEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha\n\nLEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra\n\nLEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha\nwhere fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = "
					+ id + "\ngroup by 1,3,4,5,6,7,8,9,10";

		} else {
			int id = lancto.id_regempenho;
			// retorna LIQUIDACOES que devem ser utilizadas para baixas
			// [ultimas liqs validas, as anteriores ja foram pagas
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, fd.ID_RECURSO, fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \nfrom CONTABIL_RETENCAO r \ninner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\ninner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\ninner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \nand fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\nleft join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\nleft join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\nleft join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\nleft join contabil_empenho e on e.id_regempenho = r.id_regempenho\n\nleft join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\nwhere fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = "
					+ id
					+ "\nand (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
					+ "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
					+ "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes
					+ "\ngroup by 1,3,4,5,6,7,8,9,10";

		}

		try {
			qry = transacao.createStatement().executeQuery(sql);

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
				// Example: aplicacao 01100000 yields recurso 01 followed by seven zeros.
				lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
				lancto.id_receita = qry.getString(8);

				lancto.dt_previsao = Util.extrairDate(lancto.data);

				if (qry.getInt(10) > 0) {
					lancto.id_fornecedor = qry.getInt(10);
				}
				if (lancto.vl_retencao > 0.0) {

					sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" + "\nFROM CONTABIL_EVENTO E "
							+ "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
							+ "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
							+ "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio
							+ " and E.TIPO_EVENTO = 'RED'";

					ResultSet qry_evento = transacao.createStatement().executeQuery(sql);

					while (qry_evento.next()) {
						
						// 894510000 items apply only to non-budget fiches whose extra plan starts
						// 2188, and 821130200 items are skipped on budget fiches.
						int id_debito;
						int id_credito;
						// pula os eventos das contas 894510000 e 821130200 conforme a ficha da retencao
						if((qry_evento.getString(3).equals("894510000")||qry_evento.getString(4).equals("894510000")) 
								&& !(!qry.getString("TIPO_FICHA").equals("O") && qry.getString("ID_PLANOEXTRA").substring(0, 4).equals("2188")))
								 {
							continue;
						}	
						else if((qry_evento.getString(3).equals("821130200")||qry_evento.getString(4).equals("821130200"))
								&& qry.getString("TIPO_FICHA").equals("O"))
								{
							continue;
						}
						
						// Payments keep the item's sides; their annulments swap them.
						if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")
								|| lancto.tipo_evento.equals("PGN") || lancto.tipo_evento.equals("PRN")) {
								id_debito = qry_evento.getInt(1);
								id_credito = qry_evento.getInt(2);
						}
						else
						{
							id_debito = qry_evento.getInt(2);
							id_credito = qry_evento.getInt(1);
						}

						if (id_debito == 0)
							throw new RuntimeException(
									"RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));

						if (id_credito == 0)
							throw new RuntimeException(
									"RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));

						// The retention is posted as read; the enclosing check has already ensured
						// it is positive.
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);

						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);

						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED", id_credito, id_debito,
								lancto.vl_retencao, lancto.data, lancto);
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
     * Posts a payment or its annulment. The bank account is mapped to its level-six plan account
     * by code. For each item of lancto.evento the absolute amount is reduced by the retention on
     * listed control accounts, and recurso and aplicacao lose a leading 9 outside 8921 and 8922
     * items. Payments keep the item's sides and annulments swap them. Zero plan codes bring in the
     * bank, the extra plan, the liquidation account or the expense counterpart, and trigger
     * retention and concomitant postings. lancto fields are restored after each item; no item at
     * all throws.
     */
    public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        
        try {
            
            stmt = transacao.createStatement();
            Statement stmt_tmp = transacao.createStatement();
            int id_regplano_conta = 0;
            String id_conta_banco = "";

            if (lancto.id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on"
                        + " cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " +lancto.id_exercicio
                        + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                        + "where c.ID_CONTA = " + lancto.id_conta
                        + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                ResultSet qry = stmt.executeQuery(sql);

                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe."
                            + " Tipo evento: " + lancto.tipo_evento
                            + " Lançamento n.º " + lancto.id_lancto
                            + " Ficha No." + lancto.id_conta);
                }

                // The plan code found for the bank is resolved again at level six of the exercise,
                // and that id and code are used below.
                sql = "select p.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_PLANO_CONTA p \n"
                        + "where p.NIVEL = 6 and p.ID_PLANO = "
                        + Util.quotarStr(qry.getString("ID_PLANO"))
                        + " and p.ID_EXERCICIO = " + lancto.id_exercicio;

                qry = stmt.executeQuery(sql);

                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe."
                            + " Tipo evento: " + lancto.tipo_evento
                            + " Lançamento n.º " + lancto.id_lancto
                            + " Ficha No." + lancto.id_conta);
                }

                id_regplano_conta = qry.getInt(1);
                id_conta_banco = qry.getString(2);
            }

            String sql_credito
                    = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE d.NIVEL = 6 and D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa)
                    + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            double vl_lancto = lancto.valor;
            int i = 0;
            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;
            while (qry.next()) {
                i++;
                int id_debito = 0;
                int id_credito = 0;
                int id_fornecedor_original = lancto.id_fornecedor;
                double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
                // Example: 1000 with a retention of 150 posts 850 on these items.
                if (qry.getString(3).equals("892110000") || qry.getString(4).equals("892110000")
                        || qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")
                        || qry.getString(3).equals("891110000") || qry.getString(4).equals("891110000")
                        || qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300")
                        || qry.getString(3).equals("892210000") || qry.getString(4).equals("892210000")) {
                    valor -= lancto.vl_retencao;
                }

                // Example: aplicacao 91100000 becomes 01100000 for this item and is restored after
                // posting.
                if ((!qry.getString(3).startsWith("8921")
                        && !qry.getString(4).startsWith("8921")
                        && !qry.getString(3).startsWith("8922")
                        && !qry.getString(4).startsWith("8922"))
                        && lancto.id_aplicacao.startsWith("9")) { // desvincular restos a pagar pg
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }

                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE")
                        || lancto.tipo_evento.equals("PGR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    // A bank code starting 11111 deducts the retention once; setting
                    // id_conta_banco to 00000 keeps later items from deducting it again.
                    if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                        valor -= lancto.vl_retencao;
                        id_conta_banco = "00000";
                    }

                    if (lancto.tipo_evento.charAt(2) != 'A') {
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = id_regplano_conta;
                    }

                    // The counterpart: PGE and PEA use the extra plan lancto.id_regplano, PGR and
                    // PRA use aplicacao_liquidacao, and other types use the expense's
                    // ID_CONTRAPARTIDA.
                    if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.id_regplano;
                        } else {
                            id_credito = lancto.id_regplano;
                        }
                    } else if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_credito = lancto.aplicacao_liquidacao;
                        }
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next()) {
                            if (lancto.tipo_evento.charAt(2) != 'A') {
                                id_debito = qry_despesa.getInt(1);
                            } else {
                                id_credito = qry_despesa.getInt(1);
                            }
                        }
                    }
                    if (lancto.vl_retencao != 0
                            && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")
                            || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")
                    )) {
                        escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
                    }
                    String origem = lancto.id_origem;
                    // For extra payments whose rubric does not start 2188, id_origem is set to N
                    // during concomitante, so its service-retention rules do not fire; the
                    // original origin is put back right after.
                    if (lancto.id_rubrica != null
                            && lancto.id_rubrica.length() >= 4
                            && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA"))
                            && !lancto.id_rubrica.substring(0, 4).equals("2188")) {
                        lancto.id_origem = "N";
                    }
                    concomitante(transacao, lancto, remover);
                    lancto.id_origem = origem;
                } else if (qry.getInt(4) == 0) {
                    if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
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
                        if (qry_despesa.next()) {
                            if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_debito = qry_despesa.getInt(1);
                            }
                        }
                    }
                }

                if (id_credito == 0 || id_credito == -1) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                }
                if (id_debito == 0 || id_debito == -1) {
                    throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                }

                // For these guide codes the supplier is taken from transfere, parsed as an
                // integer, and reset after the item.
                if (lancto.transfere != null && lancto.nguia != null && (lancto.nguia.equals("113810800")
                        || lancto.nguia.equals("113810800") || lancto.nguia.equals("113810900")
                        || lancto.nguia.equals("113810900"))) {
                    lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                lancto.id_aplicacao = id_aplicacao_original;
                lancto.id_recurso = id_recurso_original;
                lancto.id_fornecedor = id_fornecedor_original;
            }

            // Zero means lancto.evento has no items in this exercise.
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
     * Commits in finally; when escriturarCredito throws, it rolls back first, so no entry written
     * before the failure is kept; rollback, commit and close errors are only printed.
     */
    static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        // Commit and close errors in finally are only printed; the posting's own exception still
        // propagates after the rollback.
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
     * Posts a budget credit. A negative value is made positive on lancto, and credit types 1 and 2
     * become 4 and 5. QDD and QDA choose events by type, other launches by occurrence and credit
     * type. Items need plan codes on both sides and keep their own order; a missing event is only
     * printed.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int conte = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // Example: -2000 with id_credito 1 becomes 2000 with id_credito 4; both changes stay
            // on lancto.
            if (lancto.valor < 0) {
                lancto.valor *= -1;
                if (lancto.id_credito == 1) {
                    lancto.id_credito = 4;
                } else if (lancto.id_credito == 2) {
                    lancto.id_credito = 5;
                }
            }
            double valor = lancto.valor;
            String where = "";
            if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA")) {
                where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            } else {
                where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
            }

            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" + where;

            ResultSet qry = stmt.executeQuery(sql);
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                conte++;

                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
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

    /**
     * Same pattern as escriturarCredito: partial work is rolled back before the commit in finally
     * if the posting fails.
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
     * Posts a transfer between bodies. lancto.evento holds a number from 1 to 6 which, with the
     * first two characters of origin, destination and launch body, selects the event code; reforco
     * S overrides it with TRR. Zero plan codes are replaced by the destination plan on the debit
     * and the origin plan on the credit, or the reverse for ESTORNODUO. The value is posted
     * signed, and no item throws.
     */
    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = ";

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String id_evento = "";

            // Example: case 1 with origin 0201, destination 0305 and body 0201 has different
            // origin and destination prefixes and an origin matching the body, so TIP. A
            // non-numeric evento makes Integer.parseInt throw NumberFormatException.
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                    } else {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "TIP";
                        } else {
                            id_evento = "TIA";
                        }
                    }
                    break;
                case 2:
                    if (lancto.incorporar.equals("DEVOLUÇÃO") || lancto.incorporar.equals("ESTORNODUO")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "DRP";
                        } else {
                            id_evento = "DRC";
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

            if (lancto.reforco.equals("S")) {
                id_evento = "TRR";
            }

            sql += Util.quotarStr(id_evento);

            ResultSet qry = stmt.executeQuery(sql);

            int i = 0;
            double valor = lancto.valor;
            while (qry.next()) {
                int id_debito, id_credito;
                // ESTORNODUO reverses the replacement: a zero credit code debits the origin plan
                // and a zero debit code credits the destination plan.
                if (lancto.incorporar.equals("ESTORNODUO")) {
                    id_debito = (qry.getInt(4) == 0) ? lancto.id_plano_origem : qry.getInt(2);
                    id_credito = (qry.getInt(3) == 0) ? lancto.id_plano_destino : qry.getInt(1);
                } else {
                    id_debito = (qry.getInt(3) == 0) ? lancto.id_plano_destino : qry.getInt(1);
                    id_credito = (qry.getInt(4) == 0) ? lancto.id_plano_origem : qry.getInt(2);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                i++;
            }

            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Conta: " + lancto.id_ficha);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts the education event named by tipo_evento. Positive values keep the item's sides with
     * the launch value; zero and negative values swap them and post the negated value.
     */
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);

            ResultSet qry = stmt.executeQuery(sql);

            double valor = lancto.valor;
            while (qry.next()) {
                int id_debito = 0, id_credito = 0;

                if (lancto.valor > 0) {
                    id_debito = (qry.getInt(3) >= 0) ? qry.getInt(1) : qry.getInt(2);
                    id_credito = (qry.getInt(4) >= 0) ? qry.getInt(2) : qry.getInt(1);
                } else {
                    // valor negativo inverte débito e crédito
                    valor = lancto.valor * -1;
                    id_debito = (qry.getInt(3) >= 0) ? qry.getInt(2) : qry.getInt(1);
                    id_credito = (qry.getInt(4) >= 0) ? qry.getInt(1) : qry.getInt(2);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Builds a yyyymm competence number: mes 3 and ano 2015 format as 2015 and 03 and concatenate
     * to 201503.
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
        

        // Annulment: especie D with the value negated. With reinforcement the retention is also
        // subtracted, so -1000 with 100 retained gives 1000 - 100 = 900. incluirRetencao then
        // writes the annulled retention receipts.
        if (lancto.tipo_evento.charAt(2) == 'A') {
            // é um estorno do pagamento.
            especie = "'D'";
            
            if (lancto.reforco.equals("N"))
                valor = lancto.valor * -1; // sem reforço, o estorno não leva retenção
            else
                valor = (lancto.valor * -1) - lancto.vl_retencao;
            
            incluirRetencao(acesso, lancto);                
        }
        else {
            // é um pagamento. ou seja, a retenção será descontada do valor. 
            especie = "'R'";
            // Example: 1000 with 150 retained records 850 leaving the bank.
            valor = (lancto.valor - lancto.vl_retencao);

            if (lancto.vl_retencao != 0) {
                // recebimento de retenção orçamentária/extra orçamentária.
                String where_sql = "";

                // Except for PGE, only retentions from the last annulled liquidation onward count,
                // together with those without a liquidation.
                if (!lancto.tipo_evento.equals("PGE"))
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";

                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO FROM CONTABIL_RETENCAO R\n" +
                                                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                                                "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                                                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                                                "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                                                "WHERE P.ID_PAGTO = "+ lancto.id_lancto +
                                                where_sql;

                EddyDataSource.Query qry = acesso.newQuery(sql);

                while (qry.next()) {
                    int chave;
                    String tipo, campo, ficha;
                    String sql_contabil_receita;

                    // Extra fiches, TIPO_FICHA E, become REE receipts keyed by ID_EXTRA and
                    // TIPO_FICHA; the others become REO receipts on ID_FICHA.
                    if (qry.getString("TIPO_FICHA").equals("E")) {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                    }
                    else {
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                    }

                    String id_fornece = "null";
                    if (qry.getString("ID_FORNECEDOR").length() > 0)
                        id_fornece = qry.getString("ID_FORNECEDOR");

                    chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");

                    String id_conta;
                    // A non-cash bank account must be linked to a cash account, which receives the
                    // receipt.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null)
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. " +
                                                        "Entre no cadastro de contas bancárias e faça a vinculação! " +
                                                        "Cód. conta: " + qry.getInt("ID_CONTA"));
                        else
                            // debito na conta caixa.
                            id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    }
                    else
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));


                    sql_contabil_receita =
                            "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " +
                            campo +
                            ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO," +
                            " ID_CONTRATO)" +
                            " VALUES (" +
                            Util.quotarStr(tipo) + ", " +
                            chave + ", " +
                            getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
                            lancto.id_exercicio + ", " +
                            Util.quotarStr(lancto.id_orgao) + ", " +
                            ficha + ", " +
                            id_conta + ", " +
                            Util.parseSqlDate(lancto.data) + ", " +
                            qry.getDouble("VALOR") + ", " +
                            Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") +
                            " - " + lancto.nguia) + ", " +
                            id_fornece + ", " +
                            lancto.id_regempenho + ", " +
                            (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) +
                            ")";

                    // A failing insert is printed in full and stops the payment before the bank
                    // movement exists.
                    if (!acesso.executarSQL(sql_contabil_receita)) {
                        System.out.println(sql_contabil_receita);
                        throw new RuntimeException("Falha ao lançar receita: "+ acesso.getUltimaMensagem());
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
        
        // insere o pagamento no movimento bancário
        int chave;
        // The bank movement is inserted through executarSQL, outside any Connection method, with a
        // key from Contabilizacao.gerarChave.
        chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");

        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES (" +
        data_ +  ", " +
        lancto.id_conta + ", " + 
        Util.quotarStr(lancto.historico_banco) + ", " +
        lancto.id_exercicio + ", " + 
        Util.quotarStr(lancto.tipo_evento) + ", " +
        Util.quotarStr(lancto.id_orgao) + ", " +
        getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
        lancto.id_lancto + ", " +
        chave + ", " +
        especie + ", " +
        valor + ", " +
        Util.quotarStr(lancto.documento) + ", " +
        "'N')";
               
            if (!acesso.executarSQL(sql)) {
                throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
            }
            else
                sql = null;   
            
                
                
                
            try { 
                // Cash refreshes run through the Acesso overload, each in its own transaction;
                // failures are printed and the payment stays recorded. A retention also refreshes
                // the REO and REE columns.
                atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

                if (lancto.vl_retencao > 0) {
                    atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
                    atualizarCaixa(acesso, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
                }
            }
            catch(Exception ex) { 
                ex.printStackTrace();
                System.out.println("Falha ao atualizar caixa.");
            }
    }
    
    
    
    /**
     * Cria um ou mais lançamentos de receita extraorçamentária ou orçamentária
     * referente a retenção do pagamento de empenho. A quantidade de lançamentos
     * será automaticamente igual a quantidade de retenções de receita. Se
     * houver mais de uma retenção, a maioria dos campos serão novamente
     * preenchidos, porém, as retenções serão preenchidas com o valor
     * referente no banco. Obs.: esse método não se responsabilizará pela
     * contabilização da conta caixa e conta bancária em lugar nenhum.
     */
    private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        // Except for PGE, only retentions from the last non-annulled liquidation onward count,
        // together with those without a liquidation.
        if (!lancto.tipo_evento.equals("PGE"))
            where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";

        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
                                        "FROM CONTABIL_RETENCAO R\n" +
                                        "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                                        "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                                        "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                                        "WHERE P.ID_PAGTO = "+ lancto.id_lancto +
                                        where_sql;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        // Example: a total of 150.004 against vl_retencao 150.00 truncates to 150.00 on both sides
        // and proceeds; 149.99 against 150.00 returns without writing.
        double total_retencao = qry.getDouble("TOTAL");
        
        // só inclui a retenção quando o total retido confere com o valor do lançamento
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2))
            return;

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n" +
                                        "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                                        "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                                        "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                                        "WHERE P.ID_PAGTO = "+ lancto.id_lancto +
                                        where_sql;

        qry = acesso.newQuery(sql);

        while (qry.next()) {
            int chave;
            String tipo, campo, ficha;
            String sql_contabil_receita;

            // Extra fiches give REA receipts and others ROA, the annulment counterparts of REE and
            // REO.
            if (qry.getString("TIPO_FICHA").equals("E")) {
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
            }
            else {
                tipo = "ROA";
                campo = "ID_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
            }

            String id_fornece = "null";
            if (qry.getString("ID_FORNECEDOR").length() > 0)
                id_fornece = qry.getString("ID_FORNECEDOR");
                
            // completa o empenho quando o lançamento chega sem ele
            if (lancto.id_regempenho == 0)
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

            chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");

            String id_conta;
            if (qry.getString("CAIXA").equals("N")) {
                if (qry.getObject("ID_CAIXA") == null)
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. " +
                                                "Entre no cadastro de contas bancárias e faça a vinculação! " +
                                                "Cód. conta: " + qry.getInt("ID_CONTA"));
                else
                    // debito na conta caixa.
                    id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
            }
            else
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            
            // a anulação da retenção é lançada com o valor negativo
            double valor = qry.getDouble("VALOR") * -1;

            sql_contabil_receita =
                    "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " +
                    campo +
                    ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO," +
                    " ID_CONTRATO)" +
                    " VALUES (" +
                    Util.quotarStr(tipo) + ", " +
                    chave + ", " +
                    getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
                    lancto.id_exercicio + ", " +
                    Util.quotarStr(lancto.id_orgao) + ", " +
                    ficha + ", " +
                    id_conta + ", " +
                    Util.parseSqlDate(lancto.data) + ", " +
                    valor + ", " +
                    Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") +
                    " - " + lancto.nguia) + ", " +
                    id_fornece + ", " +
                    lancto.id_regempenho + ", " +
                    (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) +
                    ")";

            if (!acesso.executarSQL(sql_contabil_receita)) {
                System.out.println(sql_contabil_receita);
                throw new RuntimeException("Falha ao lançar receita: "+ acesso.getUltimaMensagem());
            }
        }
    }
    
    
    /**
     * Obsoleto.
     */
    @Deprecated
    public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto) {
        // Commit and close run in finally and their failures are wrapped; the two known exception
        // types pass through unchanged.
        Connection trans = acesso.novaTransacao();
        
        try { 
            escriturarPagto_remover(trans, lancto);
        }
        catch(MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        }
        catch (ContabilizacaoException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            try {
                trans.commit();
                trans.close();
            }
            catch(Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }
    
    
    /**
     * Remove o lançamento do movimento bancário.
     */
    public static void escriturarPagto_remover(Connection transacao, 
            LanctoEscriturar lancto) 
    {
        Statement stmt = null;
        
        try { 
            stmt = transacao.createStatement();
            
            String sql =
                    "DELETE FROM CONTABIL_MOVIMENTO_BANCO " +
                                     "WHERE ID_LANCTO = " + lancto.id_lancto +
                                      " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) +
                                      " AND ID_EXERCICIO = " + lancto.id_exercicio +
                                      " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
            
            // movimento bancário excluido?
            if (stmt.executeUpdate(sql) == 0) {
                // Nothing deleted: PGR falls back to a movement typed PGO and PRA to one typed
                // POA; any other type, or an empty fallback delete, raises
                // MovimentoBancarioNaoEncontradoException.
                if (lancto.tipo_evento.equals("PGR")) {
                    sql =
                        "DELETE FROM CONTABIL_MOVIMENTO_BANCO " +
                                         "WHERE ID_LANCTO = " + lancto.id_lancto +
                                          " AND TIPO = 'PGO'" +
                                          " AND ID_EXERCICIO = " + lancto.id_exercicio +
                                          " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    
                    if (stmt.executeUpdate(sql) == 0)
                        throw new MovimentoBancarioNaoEncontradoException();
                }
                else
                if (lancto.tipo_evento.equals("PRA")) {
                    sql =
                        "DELETE FROM CONTABIL_MOVIMENTO_BANCO " +
                                         "WHERE ID_LANCTO = " + lancto.id_lancto +
                                          " AND TIPO = 'POA'" +
                                          " AND ID_EXERCICIO = " + lancto.id_exercicio +
                                          " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    
                    if (stmt.executeUpdate(sql) == 0)
                        throw new MovimentoBancarioNaoEncontradoException();
                }
                else 
                    throw new MovimentoBancarioNaoEncontradoException();
            }
            else
            if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")) {
                // remove todas as receitas de retenção referente a esse pagamento incluído.
                sql =
                    "delete from CONTABIL_LANCTO_RECEITA \n" +
                    "where TIPO in ('REO', 'REE')\n" +
                    "AND ID_EXERCICIO = "+ lancto.id_exercicio + "\n" +
                    "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                    "AND ID_REGEMPENHO > 0" +
                    "\nAND ID_REGEMPENHO = " + lancto.id_regempenho;
                              
                // At least one retention receipt of the empenho must be deleted; an empty delete
                // is reported as a missing bank movement.
                if (stmt.executeUpdate(sql) == 0)
                    throw new MovimentoBancarioNaoEncontradoException();
            }
            else
            if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
                // remove todas as receitas de retenção anuladas referente a esse pagamento.
                sql =
                    "delete from CONTABIL_LANCTO_RECEITA \n" +
                    "where TIPO in ('ROA', 'REA')\n" +
                    "AND ID_EXERCICIO = "+ lancto.id_exercicio + "\n" +
                    "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                    "AND ID_REGEMPENHO > 0" +
                    " AND ID_REGEMPENHO = " + lancto.id_regempenho;
                              
                if (stmt.executeUpdate(sql) == 0)
                    throw new MovimentoBancarioNaoEncontradoException();
            }
            
            // lancto.valor is negated for the caller; the cash refresh recomputes its totals from
            // the tables.
            lancto.valor *= -1;            
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        }
        catch(MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        }
        catch(ContabilizacaoException ex) {
            throw ex;
        }
        catch(Exception ex) {
            throw new RuntimeException(ex);
        }
        
    }

    

    /**
     * Records a bank transfer between bodies as two movements: a withdrawal R on the origin body's
     * account and a deposit D on the destination's, each preceded by opening that body's cash day
     * and followed by a cash refresh. Movements use executarSQLDireto and keys from
     * GEN_MOVIMENTO_BANCO, quoted as text.
     */
    public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
        // RECEBIMENTO
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        
        // isCaixaAberto creates the cash day when missing; the early return runs only on a false
        // result.
        if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
            return;
        }
        
        // insere o recebimento no movimento bancário
        double valor = lancto.valor;
        int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
        
        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES (" +
        data_ +  ", " +
        lancto.id_conta_origem + ", " + 
        Util.quotarStr(lancto.historico) + ", " +
        lancto.id_exercicio + ", " + 
        Util.quotarStr(lancto.tipo_evento) + ", " +
        Util.quotarStr(lancto.id_origem) + ", " +
        getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
        lancto.id_lancto + ", " +
        Util.quotarStr(chave+"") + ", " +
        Util.quotarStr("R") + ", " +
        valor + ", " +
        Util.quotarStr(lancto.documento) + ", " +
        "'N')";
        
        if (!acesso.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir deposito. " + acesso.getUltimaMensagem());
        }
        else
            sql = null; 
        
        
        // The cash refresh uses the origin body, whose movement was just inserted, and its errors
        // are only printed.
        try { atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio); 
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio); 
        }
        catch(Exception ex) { System.out.println("Falha ao atualizar caixa. "+ ex); }
        
        
        // PAGAMENTO
        if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
            return;
        }
        
        // insere o pagamento no movimento bancário
        valor = lancto.valor;
        chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
        
        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES (" +
        data_ +  ", " +
        lancto.id_conta_destino + ", " + 
        Util.quotarStr(lancto.historico) + ", " +
        lancto.id_exercicio + ", " + 
        Util.quotarStr(lancto.tipo_evento) + ", " +
        Util.quotarStr(lancto.id_destino) + ", " +
        getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
        lancto.id_lancto + ", " +
        Util.quotarStr(chave+"") + ", " +
        Util.quotarStr("D") + ", " +
        valor + ", " +
        Util.quotarStr(lancto.documento) + ", " +
        "'N')";
        
        if (!acesso.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir retirada. " + acesso.getUltimaMensagem());
        }
        else
            sql = null;
        
        
        // Only the REO refresh runs for the destination, and failures are printed.
        try { atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio); }
            catch(Exception ex) { System.out.println("Falha ao atualizar caixa. "+ ex); }
    }

    //Transferencia Contabilizar

    public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior){
        // Finds the origin's withdrawal, especie R, and the destination's deposit, especie D, of
        // this launch and rewrites both; an empty result makes v.get(0) throw
        // ArrayIndexOutOfBoundsException.
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double valor = lancto.valor;
        String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto+
                " AND ID_EXERCICIO = "+lancto.id_exercicio+" AND ID_ORGAO = "+Util.quotarStr(lancto.id_origem)+
                " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ESPECIE = 'R'";
        Vector v = acesso.getMatrizPura(sql);
        int id_regbanco = Util.extrairInteiro(((Object[])v.get(0))[0]);
        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = "+data_+", ID_CONTA = "+lancto.id_conta_origem+", HISTORICO = "+Util.quotarStr(lancto.historico)+
                ", ID_EXERCICIO = "+lancto.id_exercicio+", TIPO = "+Util.quotarStr(lancto.tipo_evento)+", ID_ORGAO = "+Util.quotarStr(lancto.id_origem)+
                ", COMPETENCIA = "+getCompetencia((byte)mes,lancto.id_exercicio)+", VALOR = "+valor+", DOCUMENTO = "+Util.quotarStr(lancto.documento)+
                " WHERE ID_REGBANCO = "+id_regbanco;
        if (!acesso.executarSQL(sql))
            throw (new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem()));
        sql = null;
        valor = lancto.valor;
        sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto+
                 " AND ID_EXERCICIO = "+lancto.id_exercicio+
                 " AND ID_ORGAO = "+Util.quotarStr(lancto.id_destino)+
                 " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+
                 " AND ESPECIE = 'D'";
        v = acesso.getMatrizPura(sql);
        id_regbanco = Util.extrairInteiro(((Object[])v.get(0))[0]);
        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = "+data_+", ID_CONTA = "+lancto.id_conta_destino+", HISTORICO = "+Util.quotarStr(lancto.historico)+
                           ", ID_EXERCICIO = "+lancto.id_exercicio+", TIPO = "+Util.quotarStr(lancto.tipo_evento)+", ID_ORGAO = "+Util.quotarStr(lancto.id_destino)+
                                  ", COMPETENCIA = "+getCompetencia((byte)mes,lancto.id_exercicio)+", VALOR = "+valor+", DOCUMENTO = "+Util.quotarStr(lancto.documento)+
              " WHERE ID_REGBANCO = "+id_regbanco;
        if (!acesso.executarSQL(sql))
            throw (new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem()));
        sql = null;
        // lancto.valor becomes the difference from val_anterior, so 800 after 500 leaves 300; the
        // refreshes cover the destination and, when it differs, the origin.
        lancto.valor = lancto.valor - val_anterior;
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
     * Deletes the origin and destination movements of this launch, negates lancto.valor, refreshes
     * the cash of lancto.id_orgao with failures only printed, and deletes the launch's journal
     * lines; a failing delete throws.
     */
    public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto){
        String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto+
                " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ID_EXERCICIO = "+lancto.id_exercicio+" " +
                "AND ID_ORGAO = "+Util.quotarStr(lancto.id_origem);
        if (!acesso.executarSQL(sql))
            throw (new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem()));
        sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto+
               " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ID_EXERCICIO = "+lancto.id_exercicio+" " +
                 "AND ID_ORGAO = "+Util.quotarStr(lancto.id_destino);
        if (!acesso.executarSQL(sql))
            throw (new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem()));
        lancto.valor *= -1;
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }
        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = "+lancto.id_lancto+
              " AND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao)+" AND ID_EXERCICIO = "+lancto.id_exercicio+
              " AND TIPO = "+Util.quotarStr(lancto.tipo_evento);
        if (!acesso.executarSQL(sql))
            throw (new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem()));
    }

    //Variação Patrimonial Aumentativa e Diminuativa e Variações Orçamentárias

    @Deprecated
    static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
        // The Connection variant runs on a fresh transaction that is committed after the posting
        // and always closed afterwards, even on failure.
        final Connection trans = acesso.novaTransacao();
        try {
            escriturarVariacao(trans, lancto, remover);
            trans.commit();
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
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
     * Posts a patrimonial variation through the items of the event linked to
     * lancto.id_ficha_variacao. A 1 January date becomes the opening: month 0, with both event
     * fields set to ABE on lancto. REQUER_FICHA_EXTRA S reverses the sign rule, and zero plan
     * codes are replaced by aplicacao_liquidacao. Without remover the amount is absolute; with it
     * the sign stays.
     */
    public static void escriturarVariacao(final Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        final int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        if ( dia == 1 && mes == 1 ) { //Virada de Exercício
            mes = 0;
            lancto.evento = lancto.tipo_evento = "ABE";
        }
        try {
            stmt = transacao.createStatement();

            String sql =
                    "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            int id_debito, id_credito;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                if (!remover) {
                    valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
                } else {
                    valor = lancto.valor;
                }
                // Example: with REQUER_FICHA_EXTRA S, debit code 0 and a positive value, the
                // item's credit account is debited and aplicacao_liquidacao credited; with N the
                // debit is aplicacao_liquidacao whatever the sign.
                if (qry.getInt(3) == 0) {
                    if (qry.getString(5).equals("S")) {
                        id_debito = ((lancto.valor >= 0)) ? qry.getInt(2) : lancto.aplicacao_liquidacao;
                        id_credito = ((lancto.valor >= 0)) ? lancto.aplicacao_liquidacao : qry.getInt(2);
                    } else {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = qry.getInt(2);
                    }

                } else if (qry.getInt(4) == 0) {
                    if (qry.getString(5).equals("S")) {
                        id_debito = ((lancto.valor >= 0)) ? lancto.aplicacao_liquidacao : qry.getInt(1);
                        id_credito = ((lancto.valor >= 0)) ? qry.getInt(1) : lancto.aplicacao_liquidacao;

                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else {
                    if (qry.getString(5).equals("S")) {
                        id_debito = ((lancto.valor >= 0)) ? qry.getInt(2) : qry.getInt(1);
                        id_credito = ((lancto.valor >= 0)) ? qry.getInt(1) : qry.getInt(2);
                    } else {
                        id_debito = ((lancto.valor >= 0)) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = ((lancto.valor >= 0)) ? qry.getInt(2) : qry.getInt(1);
                    }
                }
                if (id_debito == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao);
                if (id_credito == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao);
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

    //Assinatura de Contratos / Convênios

    public static void escriturarAssinaturaContrato(final Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        // Posts a contract or convênio signature through lancto.evento. A zero plan code on either
        // side takes aplicacao_liquidacao, otherwise the sign picks the orientation. The amount is
        // signed only for removals, and no item at all throws.
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();

            String sql =
                    "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            String id_aplicacao = lancto.id_aplicacao;
            int qtdEventos = 0;
            while (qry.next()) {
                qtdEventos++;
                if (!remover) {
                    valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
                } else {
                    valor = lancto.valor;
                }
                int id_debito;
                int id_credito;
                if (qry.getInt(3) == 0) {
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);
                } else if (qry.getInt(4) == 0) {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;
                } else {
                    id_debito = ((lancto.valor >= 0)) ? qry.getInt(1) : qry.getInt(2);
                    id_credito = ((lancto.valor >= 0)) ? qry.getInt(2) : qry.getInt(1);
                }
                if (id_debito == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                if (id_credito == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // An empty event is an error here, unlike the liquidation paths that only print it.
            if ( qtdEventos == 0) {
                throw new RuntimeException("Evento não preenchido na contabilidade evento: " + lancto.tipo_evento +
                ". Lançamento " + lancto.id_lancto);
            }
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
}
