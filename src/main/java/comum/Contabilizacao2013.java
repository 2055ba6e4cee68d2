/*
 * Posts public-sector accounting entries and keeps the bank and daily cash tables in step with
 * them. Each escriturar/processar method picks debit and credit plan accounts for a
 * LanctoEscriturar or LanctoAbertura. The accounts come either from fixed plan codes resolved with
 * Funcao.getIdPlanoConta, or from the CONTABIL_EVENTO_ITEM rows of an event type and year. Every
 * chosen pair then goes through processarRazao twice (debit, then credit) and processarDiario
 * once. Concomitant and retention postings run from inside the main postings and reuse the same
 * lancto, often changing its fields on the way. The bank-movement methods edit
 * CONTABIL_MOVIMENTO_BANCO and then call atualizarCaixa to recompute the day's CONTABIL_CAIXA row.
 * Overloads taking a Connection work inside the caller's transaction, while the Acesso overloads
 * open, commit and close their own.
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
import java.util.HashSet;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Every member is static. The only state shared between calls is mapaDiario, which is built lazily
 * on first use.
 */
public class Contabilizacao2013 {

    // ************************************************************************
    // INICIO DO CODIGO DIARIO RAZAO ESCRITURADOR
    // ************************************************************************
 
    public static class ContabilizacaoException extends RuntimeException {

        /**
         * Wraps a checked exception as unchecked. Several methods below catch and rethrow it
         * unchanged while wrapping every other exception in a new RuntimeException, so it reaches
         * callers with its own type.
         */
        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }

    public static class RegistroNaoEncontradoException extends RuntimeException {
        public RegistroNaoEncontradoException(String msg){
            super(msg);
        }
    }

    /**
     * Thrown without a message when the bank movement (or the receipt rows linked to a payment)
     * that a removal or alteration expects is missing. The catch blocks of those methods rethrow
     * it as is, so callers can catch it by type.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {

    }


    /**
     * Input for the opening-balance and transfer-forecast postings. Those methods read conta,
     * valor, id_lancto, data and tipo, and may overwrite valor according to their state argument.
     */
    public static class LanctoAbertura {

        /**
         * Date text in dd/MM/yyyy form. It is parsed to find the posting month and is written to
         * the journal row as the entry date.
         */
        public String data;
        
        public String especie;

        //Abertura
        public int id_regplano;
        public int id_lancto;
        /**
         * Bank account number. processarSaldoAnterior maps it to a plan record through
         * CONTABIL_CONTA_PLANO for the organ and year.
         */
        public int conta;
        /**
         * Type code written to CONTABIL_DIARIO.TIPO by processarPrevisaoTransferencia.
         */
        public String tipo;
        /**
         * Amount to post. It is replaced in place by the difference, the negation or the same
         * value, depending on the state argument of the consuming method.
         */
        public double valor;
        public int id_ficha;
        public String id_aplicacao;

        //Previsão
        public String previsao_especie;

        //Previsão
        public String id_receita;
    }

    /**
     * Runs the Connection overload in a fresh transaction. The commit sits in finally without any
     * rollback, so it also runs after the inner call threw. Commit and close failures are only
     * printed and never reach the caller.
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
     * Same one-transaction wrapper as above. It passes the lancto through so that its detail
     * fields reach the journal row.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente) {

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
     * Form without lancto details. Every detail column of the journal row is written as NULL, and
     * the month is derived from data.
     */
    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
    }

    /**
     * Passes mes = -1, which makes the full overload take the month from data.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
    }
    /**
     * Default journal history texts, keyed by the quoted type code. For example, the key for REO
     * is "'REO'", which matches tipo after processarDiario quotes it. The map is built once and
     * shared by all later calls.
     */
    private static Map<String, String> mapaDiario = null;

    /**
     * The map is filled only while it is still null. Every later call finds it set and returns at
     * once.
     */
    private static void iniciarMapaDiario() {
        if (mapaDiario == null) {
            mapaDiario = new HashMap<String, String>();
            mapaDiario.put("'REO'", "RECEITA ARRECADADA NESTA DATA");
            mapaDiario.put("'ROA'", "RECEITA ANULADA NESTA DATA");
            mapaDiario.put("'REE'", "RECEITA EXTRA ARRECADADA NESTA DATA");
            mapaDiario.put("'REA'", "RECEITA EXTRA ANULADA NESTA DATA");
            mapaDiario.put("'TRS'", "TRANSFERENCIA DE SALDO BANCARIO");
            mapaDiario.put("'LEO'", "EMPENHO LIQUIDADO NESTA DATA");
            mapaDiario.put("'LOA'", "LIQUIDAÇÃO ANAULADA NESTA DATA");
            mapaDiario.put("'LRP'", "RESTO A PAGAR LIQUIDADO NESTA DATA");
            mapaDiario.put("'PGO'", "EMPENHO PAGO NESTA DATA");
            mapaDiario.put("'PGE'", "DESPESA EXTRA PAGA NESTA DATA - RETENÇÕES");
            mapaDiario.put("'PEE'", "DESPESA EXTRA PAGA NESTA DATA");
            mapaDiario.put("'PGR'", "RESTO A PAGAR PAGO NESTA DATA");
            mapaDiario.put("'PRA'", "PAGTO RESTO A PAGAR ANULADO NESTA DATA");
            mapaDiario.put("'POA'", "PAGTO ORCAMENTARIO ANULADO NESTA DATA");
            mapaDiario.put("'PEA'", "PAGTO EXTRA ANULADO NESTA DATA");
            mapaDiario.put("'VAR'", "VARIAÇÃO PATRIMONIAL LANÇADO NESTA DATA");
            mapaDiario.put("'EMO'", "EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            mapaDiario.put("'SEO'", "SUB-EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            mapaDiario.put("'EOA'", "EMPENHO ORÇAMENTARIO ANULADO NESTA DATA");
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
            mapaDiario.put("'FOD'", "PREVISÃO DE INICIAL DA DESPESA");
            mapaDiario.put("'PAD'", "PREVISÃO DE ADICIONAL DE DESPESA");
            mapaDiario.put("'LRA'", "LIQUIDAÇÃO ANUALADA NESTA DATA");
            mapaDiario.put("'MBA'", "MOVIMENTO BANCÁRIO LANÇADO NESTA DATA");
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
            mapaDiario.put("'TDE'", "TRANSFERÊNCIA DISPONIBILIDADE EXTRA PARA ORÇAMENTÁRIA");
        }
    }

    /**
     * Appends one CONTABIL_DIARIO row for a debit/credit pair. It converts every value into SQL
     * literal text, rounds the amount and picks a history text. It then takes a new ID_DIARIO from
     * GEN_DIARIO and runs one INSERT built by concatenation. Every posting method in this class
     * ends each pair with a call here, after its two processarRazao calls. Any failure is rethrown
     * as a RuntimeException wrapping the SQL error.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente, int mes) {

        // From here on, id_orgao and tipo hold SQL literal text. tipo then has the same shape as
        // the mapaDiario keys, which is why the checks below compare it with "'ABE'" and "'QCO'".
        id_orgao = Util.quotarStr(id_orgao);
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        // -1 marks a missing side of the pair, and that column is written as NULL.
        // processarSaldoAnterior relies on this to write one-sided TRS rows.
        String credor_str = (credor == -1 ? " NULL" : "" + credor);
        String devedor_str = (devedor == -1 ? "NULL" : "" + devedor);
        ResultSet qry = null;

        // An explicit month wins over the date. processarFechamentoPagtoResto passes its own month
        // so that the journal matches the ledger month; every other caller reaches this point with
        // -1.
        int mes_ = (mes == -1 ? Util.getMes(data) : mes);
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

        // Detail columns are filled only when a lancto is given. Without one, each stays null, and
        // the ones concatenated directly appear in the SQL as the keyword null.
        if (corrente != null) {
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // Only a missing recurso is derived. For example, aplicacao "01100000" gives recurso
            // "01" + "000000" = "01000000". A recurso set by the caller is kept as it is.
            if (id_recurso == null && id_aplicacao != null) {
                // recurso derivado dos dois primeiros digitos da aplicacao
                id_recurso = id_aplicacao.substring(0, 2) + "000000";
            }

            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = corrente.previsao_especie;
            id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta); // Os campos tipo texto sao aspados pela função
            id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);

            // ID_CONTA_DEST is taken from id_conta_destino only when id_destino is set. A
            // destination account without a destination organ is written as NULL.
            id_conta_dest = ((corrente.id_destino == null) ? "NULL" : Util.parseSqlInt(corrente.id_conta_destino));
            id_convenio = ((corrente.id_convenio == null) ? "NULL" : Util.parseSqlStr(corrente.id_convenio)); // Os campos tipo texto sao aspados pela função

            // The journal's ID_CREDITO comes from id_credito_id. The separate id_credito field is
            // the one escriturarCredito uses to select event rows.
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

        // Negative amounts pass through untouched. Positive ones get half a cent added before
        // truncarValor to two places: 12.345 becomes 12.350 and then 12.35, while 12.344 gives
        // 12.34. processarRazao applies the same rule, so journal and ledger amounts agree.
        double val;
        if (valor < 0) {
            val = valor;
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // tipo is quoted here, so index 3 is the third letter of the code; "'ROA'" has 'A' at that
        // position. Rows of types ending in A are stored with the absolute amount, whatever sign
        // the caller passed.
        if (tipo.charAt(3) == 'A') {
            val = (val < 0 ? val * -1 : val);
        }

        // Each journal row gets its own ID_DIARIO from the generator. The rows of one lancto share
        // only ID_LANCTO and TIPO, which is what the removal methods delete by.
        int chave = Acesso.generator(transacao, "GEN_DIARIO");

        iniciarMapaDiario();
        String historico;
        // History choice. For ABE, a positive id_regplano gives "TRANSF. " plus that plan's name.
        // QCO always uses the lancto's own text. Otherwise a non-blank lancto text wins, then the
        // map text, then the lancto text again (possibly null); with no lancto at all the text is
        // "ENCERRAMENTO". ABE and QCO read corrente without a null check, so callers of those
        // types must pass a lancto.
        if (tipo.equals("'ABE'")) {
            if (corrente.id_regplano > 0) {
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            } else {
                historico = mapaDiario.get(tipo);
            }
        } else {
            if (tipo.equals("'QCO'")) {
                historico = corrente.historico;
            } else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
                historico = corrente.historico;
            } else {
                historico = mapaDiario.get(tipo);
                if (historico == null || historico.length() == 0) {
                    if (corrente!= null) {
                        historico = corrente.historico;
                    } else {
                        historico = "ENCERRAMENTO";
                    }
                }
            }
        }
        historico = Util.quotarStr(historico);

        // The column list and the VALUES list below must stay aligned one for one. Text fields are
        // quoted through Util.parseSqlStr here, while the ids were converted above.
        String sql = "INSERT INTO CONTABIL_DIARIO (ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, VALOR, DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, ID_FICHA, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, PREVISAO_ESPECIE, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO) "
                + "VALUES ("
                + id_orgao + ", "
                + id_exercicio + ", "
                + credor_str + ", "
                + devedor_str + ", "
                + val + ", "
                + data_ + ", "
                + tipo + ", "
                + lancto + ", "
                + chave + ", "
                + historico + ", "
                + id_conta + ", "
                + id_regempenho + ", "
                + id_ficha + ", "
                + id_fornecedor + ", "
                + Util.parseSqlStr(id_recurso) + ", "
                + Util.parseSqlStr(id_aplicacao) + ", "
                + Util.parseSqlStr(id_receita) + ", "
                + Util.parseSqlStr(id_despesa) + ", "
                + id_exercicio_ficha + ", "
                + mes_ + ","
                + Util.parseSqlStr(previsao_especie) + ","
                + id_orgao_conta + ", "
                + id_conta_dest + ", "
                + id_orgao_conta_dest + ", "
                + id_convenio + ", "
                + id_credito + ", "
                + dt_previsao + ", "
                + id_contrato + ")";
        
        // The Statement is closed only on success. Any failure is wrapped in RuntimeException and
        // propagates to the caller, which owns the transaction.
        try {
            Statement stmt = transacao.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deprecated wrapper that opens one transaction per ledger update and commits it in finally
     * whether or not the update threw.
     */
    @Deprecated
    private static void processarRazao(Acesso acesso, String id_orgao, int mes,
            int id_exercicio, int id_regplano, boolean credito, double valor) {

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
     * Adds an amount to the monthly total of one plan account in CONTABIL_RAZAO; credito decides
     * whether VL_CREDITO or VL_DEBITO grows. It tries an UPDATE first. When no row exists for the
     * organ, year, month and plan record, it inserts one with the other column at zero. Example:
     * crediting 100 to an empty month inserts VL_CREDITO 100 and VL_DEBITO 0, and a later credit
     * of 50 turns it into 150.
     */
    public static void processarRazao(Connection transacao, String id_orgao, int mes,
            int id_exercicio, int id_regplano, boolean credito, double valor) {

        // -1 marks an absent account and makes the call a no-op, so callers can pass the marker
        // without checking for it.
        if (id_regplano == -1) {
            return;
        }
        id_orgao = Util.quotarStr(id_orgao);
        String col = null;
        String col2 = null;

        // col receives the amount. col2 is only used to write zero when the insert path runs.
        if (credito) {
            col = "VL_CREDITO";
            col2 = "VL_DEBITO";
        } else {
            col2 = "VL_CREDITO";
            col = "VL_DEBITO";
        }

        // Rounded by the same rule as the journal. Negative amounts, which several methods use for
        // reversals, are added unchanged and so lower the stored total.
        double val;
        if (valor < 0) {
            val = valor;
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }

        // The SQL adds to the stored value (col = val + col). Repeated postings therefore
        // accumulate, and a posting followed by its negation returns the total to where it was.
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " "
                + "WHERE ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;

        try {
            Statement stmt = transacao.createStatement();

            // executeUpdate returns the number of rows changed. Zero means this month and plan
            // record have no row yet.
            if (stmt.executeUpdate(sql) == 0) { //UPDATE NAO ALTEROU NENHUM REGISTRO
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col + ", " + col2 + ") "
                        + "VALUES (" + id_orgao + ", " + id_exercicio + ", " + mes + ", "
                        + id_regplano + ", " + val + ", " + 0 + ")";
                stmt.executeUpdate(sql);
            } 

            stmt.close();

        } catch (Exception ex) {
            // Prints the plan record id and rethrows the error as a RuntimeException.
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }

    }
 
    // PREVISÃO

    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        // Posts a revenue forecast. It selects every item of event lancto.evento for the year,
        // joined to both plan accounts, and posts each item with the absolute lancto.valor. tipo
        // "E" swaps the item's debit and credit. It throws when a joined plan code is 0 or when
        // the event has no items at all.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // PD and PC supply the plan codes of the item's debit and credit records. Columns 4 and 5
        // hold these codes and are checked for 0 below.
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        int debito, credito;

        Statement stmt = transacao.createStatement();
        ResultSet qry = stmt.executeQuery(sql);
        int i = 0;
        double valor = 0;
        while (qry.next()) {
            i++;
            // estorno ("E") inverte debito e credito
            if (!tipo.trim().equals("E")) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                // Both branches take the absolute value; the only difference between them is which
                // side each item account lands on.
                if (lancto.valor < 0) {
                    valor = lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }
            } else {
                credito = (qry.getInt(1));
                debito = (qry.getInt(2));
                if (lancto.valor < 0) {
                    valor = lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }
            }
            // An item whose joined plan has code 0 aborts the whole posting. Any rows already
            // written for earlier items stay in the caller's transaction.
            if (qry.getInt(4) == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (qry.getInt(5) == 0) {
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }
            // Credit is posted before debit here. The order does not change the results, since
            // each call updates its own ledger row.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);

        }
        // i counts every row read, so this is reached only when the event query returned nothing.
        if (i == 0) {
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
        }
    }
 


    /**
     * Orçamento
     */
    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        // Posts an expense forecast from the items of event lancto.evento. Positive amounts follow
        // the item's debit and credit; negative ones swap them and post the absolute value. Unlike
        // the revenue forecast, it checks the record ids themselves for 0 and posts nothing,
        // without error, when the event has no items.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio +
                " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        double valor = 0;
        while (qry.next()) {
            int debito;
            int credito;
            // Example: valor -300 with an item of debit 10 and credit 20 posts 300, debiting 20
            // and crediting 10.
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                //modifica a entrada para lançamento negativo.
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                valor = lancto.valor * -1;
            }


            // A side is 0 only when the item row itself stores 0, since the value comes straight
            // from the event item.
            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);

        }
    }

    //Transferencia Orçamentária
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto
            , char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        // Posts a budget transfer from the items of event lancto.evento, with the same sign rule
        // as the expense forecast. Negative amounts swap sides and post the absolute value, and an
        // event without items posts nothing.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio +
                " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        while (qry.next()) {
            int debito;
            int credito;
            double valor = lancto.valor;
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                //modifica a entrada para lançamento negativo.
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                // Only the local copy becomes positive; lancto.valor keeps its sign for every
                // row and for the caller.
                valor = lancto.valor * -1;
            }

            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);

        }
    }

    //Fixação Despesa
    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        switch (tipo) {
            case 'A':
                //alteracao
                debito_v = new String[]{"193110102"}; //Fixação A Liquidar Execução - Alteração
                credito_v = new String[]{"293110102"}; //Fixação Alteração
                break;
            case 'E':
                //exclusão
                credito_v = new String[]{"293110101"}; //Fixação(-) Inscrição
                debito_v = new String[]{"193110102"}; //Fixação A Liquidar Execução
                break;
            case 'I':
                //inclusao
                debito_v = new String[]{"193110102", "192110000"};//Fixação A Liquidar Execução - Inscrição | Inscrição em Restos a Pagar Não P
                credito_v = new String[]{"293110101", "292110000"};//Fixação Inscrição | Restos a Pagar não Processado - Inscrição
                break;
            case 'R':
                debito_v = new String[]{"193110102"};//Fixação A Liquidar Execução - Re Inscrição
                credito_v = new String[]{"293110101"};//Fixação Re Inscrição
                break;
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }

        switch (state) {
            case 'A':
            case 'E':
            case 'I':
                // The arrays are paired by index, so debito_v[i] and credito_v[i] form one
                // posting.
                for (int i = 0; i < credito_v.length; i++) {

                    String debito__;
                    String credito__;

                    double valor = lancto.valor;
                    if (lancto.valor >= 0) {
                        debito__ = debito_v[i];
                        credito__ = credito_v[i];
                    } else {
                        //modifica a entrada para lançamento negativo.
                        credito__ = debito_v[i];
                        debito__ = credito_v[i];
                        valor = lancto.valor * -1;
                    }

                    int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
                    int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
                    }
                    if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
                    }

                    // Stamps the lancto with the current exercise so the journal row's
                    // ID_EXERCICIO_FICHA records it. The change stays on the caller's lancto.
                    lancto.id_exercicio_ficha = id_exercicio;

                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor); //c
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor); //d

                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    }

    //Relização Disponibilidade
    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto
            , char tipo, int id_exercicio, String id_orgao) {

        // Posts availability realization. tipo 1, 2 or 3 picks the credit code, and the debit code
        // is the same for all three. For a negative lancto.valor, the sides are swapped and the
        // value on the lancto itself is negated before posting.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        switch (tipo) {
            case '1':
                //Recurso Vinculado
                debito_v = new String[]{"721110000"}; //Fixação Disponibilidade
                credito_v = new String[]{"821130000"}; //Recurso Vinculado
                break;
            case '2':
                //Recurso Não Vinculado
                debito_v = new String[]{"721110000"}; //Fixação Disponibilidade
                credito_v = new String[]{"821110000"}; //Recurso Não Vinculado
                break;
            case '3':
                //Recurso Vinculado
                debito_v = new String[]{"721110000"}; //Fixação Disponibilidade
                credito_v = new String[]{"821120000"}; //Recurso Vinculado conv
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }

        for (int i = 0; i < credito_v.length; i++) {

            String debito__;
            String credito__;

            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                //modifica a entrada para lançamento negativo.
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                // The negation is in place, so the ledger, the journal and the caller all see the
                // positive amount from here on.
                lancto.valor *= -1;
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    //Fechamento Resto
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto
            , char tipo, int id_exercicio, String id_orgao) {

        // Posts the closing of inscribed payables, with N or P selecting the pair. A negative
        // lancto.valor swaps the sides and is negated in place on the lancto, as in
        // processarDisponibilidade.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        switch (tipo) {
            case 'N':
                debito_v = new String[]{"531200000"}; //Inscrito em Restos a Pagar Não Processados
                credito_v = new String[]{"531100000"}; //Resto A Pagar Não Processado Inscrito
                break;
            case 'P':
                debito_v = new String[]{"532200000"}; //Inscrito em Restos a Pagar Processados
                credito_v = new String[]{"532100000"}; //Resto A Pagar Processado Inscrito
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }

        for (int i = 0; i < credito_v.length; i++) {

            String debito__;
            String credito__;

            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                //modifica a entrada para lançamento negativo.
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                lancto.valor *= -1;
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    //Fechamento Mensal de Restos
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto
            , int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {

        // Posts lancto.valor as given between two plan codes supplied by the caller, for an
        // explicit month. There is no sign handling, so a negative amount lowers both totals
        // instead of swapping sides.
        int debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        int credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);

        if (debito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        }
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        }

        // The ledger uses the mes argument and not the month of lancto.data.
        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);

    }

    //Baixas de Convênios (inclusões)
    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto
            , char tipo, int id_exercicio, String id_orgao) {

        // Posts a convênio settlement. The pair of plan codes depends on tipo (F or C) together
        // with lancto.id_detalhe: 1–3 or 9 for F, and 4–6 or 91 for C. Any other combination
        // throws before anything is written.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        if (tipo == 'F' && (lancto.id_detalhe == 1 || lancto.id_detalhe == 2 || lancto.id_detalhe == 3)) {
            //fim Proaf,Pnae e Pnate
            debito_v = new String[]{"894610100"}; //Processados a pagar Inscrito
            credito_v = new String[]{"894610300"}; //Processados Inscritos
        } else if (tipo == 'C' && (lancto.id_detalhe == 4 || lancto.id_detalhe == 5 || lancto.id_detalhe == 6)) {
            //Cessão Proaf,Pnae e Pnate
            debito_v = new String[]{"894610200"}; //Processados a pagar Cedido
            credito_v = new String[]{"894610400"}; //Processados Cedidos
        } else if (tipo == 'F' && (lancto.id_detalhe == 9)) {
            //fim Convênios
            debito_v = new String[]{"894620100"}; //Processados a pagar Inscrito
            credito_v = new String[]{"894620300"}; //Processados Inscritos
        } else if (tipo == 'C' && (lancto.id_detalhe == 91)) {
            //Cessão Convênios
            debito_v = new String[]{"894620200"}; //Processados a pagar Cedido
            credito_v = new String[]{"894620400"}; //Processados Cedidos
        } else {
            throw new RuntimeException("Tipo de quitação desconhecido: " + "Convênio" + tipo + " tipo de convenio: " + lancto.id_detalhe);
        }

        // Example: -250 posts 250, and the loop swaps debit and credit. lancto.valor itself keeps
        // its sign, unlike in processarDisponibilidade.
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

        for (int i = 0; i < credito_v.length; i++) {

            String debito__;
            String credito__;

            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                //modifica a entrada para lançamento negativo.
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
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    //Transferência de restos a pagar
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {

        // The date is forced to day 31 of month 1 of the exercise before anything else. The month
        // computed next is therefore always January, and the caller's lancto keeps the new date.
        lancto.data = "31/01/" + id_exercicio;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // Only "PR" selects the processed pair. Any other non-null tipo falls through to the
        // non-processed pair.
        if (tipo.equals("PR")) {
            //quita inscricao de resto a pagar proce
            debito_v = new String[]{"532100000"}; //Inscrito em Restos a Pagar Processados
            credito_v = new String[]{"532700000"}; //Cancelamento Proveniente De Inscrição Em R.P. Processados
        } else {

            //quita resto a pagar não proc
            debito_v = new String[]{"531100000"}; //Resto A Pagar Não Processado Inscrito
            credito_v = new String[]{"531700000"}; //Cancelamento Proveniente De Inscrição Em R.P. Não Processados
        }
        // Overwrites both type fields on the caller's lancto, so the journal row is typed ATR
        // whatever the lancto carried before.
        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";

        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

        for (int i = 0; i < credito_v.length; i++) {

            String debito__;
            String credito__;

            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                //modifica a entrada para lançamento negativo.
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

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    /**
     * Deprecated wrapper that runs processarTransferencia in its own transaction, committed in
     * finally with no rollback.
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

    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto
            , char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito = "";
        String conta_credito = "";

        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA")) {
            switch (tipo) {
                case 'A':
                    //alteração -valor: acrescimo
                    //+valor: reducao
                    conta_debito = "193110332";//Fixação Acrescimos
                    conta_credito = "293110310";//Fixação a liquidar
                    break;
                case 'E':
                    //exclusao -valor: reducao
                    //+valor: aumento
                    conta_debito = "193110339";//Fixação Exclusao
                    conta_credito = "293110310";//Fixação a liquidar
                    break;
                case 'I':
                    //inclusao -valor: acrescimo
                    //+valor: reducao
                    conta_debito = "193110331";//Fixação Inclusao
                    conta_credito = "293110310";//Fixação a liquidar
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        } else {
            switch (tipo) {
                case 'A':
                    //alteração -valor: acrescimo
                    //+valor: reducao
                    conta_debito = "193110210";//Fixação a liquidar
                    conta_credito = "293110212";//Fixação Acrescimos
                    break;
                case 'E':
                    //exclusao -valor: reducao
                    //+valor: aumento
                    conta_debito = "193110210";//Fixação A liquidar
                    conta_credito = "293110219";//Fixação Exclusao
                    break;
                case 'I':
                    //inclusao -valor: acrescimo
                    //+valor: reducao
                    conta_debito = "193110210";//Fixação A liquidar
                    conta_credito = "293110211";//Fixação Inclusao
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }
        String[] debito_v = {conta_debito};
        String[] credito_v = {conta_credito};

        switch (state) {
            case 'A':
                //alteracao
                lancto.valor -= val_anterior;
                break;
            case 'E':
                lancto.valor *= -1;
                break;
            case 'I':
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

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts a loose bank movement between two fixed plan codes. The first letter of
     * previsao_especie sets the direction: D debits the first code and credits the second, and R
     * does the reverse. Any other letter throws. The signed lancto.valor is posted.
     */
    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito = "111120100"; //Ordem Bancária Devolução
        String conta_credito = "111110000"; //Caixa

        String[] debito_v;
        String[] credito_v;

        // previsao_especie must be non-empty, because charAt(0) is read before the switch.
        switch (lancto.previsao_especie.charAt(0)) {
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

        for (int i = 0; i < credito_v.length; i++) {

            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts an opening balance for bank account lancto.conta in month 1, dated the first day of
     * the exercise. The account's plan record and one fixed code are debited, and a second fixed
     * code is credited. Each leg gets its own TRS journal row, with the other side NULL. Every
     * write goes through an Acesso overload that opens and commits its own transaction, so the six
     * writes are committed one by one.
     */
    public static void processarSaldoAnterior(
            Acesso acesso, LanctoAbertura lancto,
            double val_anterior, char state,
            int exercicio, String orgao) {

        int debito = 0;
        int credito = 0;
        int mes = 1;

        String[] debito_v = {
            "193290100"
        };

        String[] credito_v = {
            "293200000"
        };

        switch (state) {
            case 'A':
                lancto.valor -= val_anterior;
                break;
            case 'E':
                lancto.valor *= -1;
                break;
            case 'I':
                break;
            default:
                throw new RuntimeException(
                        "Tipo de previsão desconhecido: " + state);
        }

        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
                + "WHERE ID_CONTA = " + lancto.conta + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND ID_EXERCICIO = " + exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Without a plan record for the account, organ and year, the method throws before anything
        // is written.
        if (!qry.next()) {
            throw new RuntimeException("Conta não existe.");
        }

        int id_regplano_conta = qry.getInt(1);
        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        // -1 as credor writes NULL into ID_CREDORA, so this journal row shows only the debited
        // account.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);

        // Each fixed code is resolved only after the legs before it were committed, so a missing
        // code leaves those earlier legs in place.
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

    /**
     * Processar previsão de transferência
     *
     * @param acesso
     * @param lancto
     * @param tipo tipo de previsão, pode ser I, A ou R
     * @param val_anterior valor anterior caso seja alteração.
     * @param state tipo de operação, pode ser A (alteração) ou E (exclusão) ou I (inclusão)
     * @param receber
     * @param previdencia
     * @param exercicio
     * @param orgao
     */
    public static void processarPrevisaoTransferencia(
            Acesso acesso, LanctoAbertura lancto, char tipo,
            double val_anterior, char state, boolean receber,
            String previdencia, int exercicio, String orgao) {

        int debito;
        int credito;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v;
        String[] credito_v;

        if (receber) {

            if (previdencia.equals("N")) {

                debito_v = new String[]{
                    "193110210"
                };

                credito_v = new String[]{
                    "293110211"
                };

            } else {

                debito_v = new String[]{
                    "193110410"
                };

                credito_v = new String[]{
                    "293110411"
                };

            }

        } else {
            switch (tipo) {
                case 'A':
                    if (previdencia.equals("N")) {

                        debito_v = new String[]{
                            "193110332"
                        };

                        credito_v = new String[]{
                            "293110212"
                        };

                    } else {

                        debito_v = new String[]{
                            "193110532"
                        };

                        credito_v = new String[]{
                            "293110412"
                        };

                    }
                    break;
                case 'I':
                    if (previdencia.equals("N")) {

                        debito_v = new String[]{
                            "193110331"
                        };

                        credito_v = new String[]{
                            "293110310"
                        };

                    } else {

                        debito_v = new String[]{
                            "193110531"
                        };

                        credito_v = new String[]{
                            "293110510"
                        };

                    }
                    break;
                case 'R':
                    if (previdencia.equals("N")) {

                        debito_v = new String[]{
                            "193110339"
                        };

                        credito_v = new String[]{
                            "293110219"
                        };

                    } else {

                        debito_v = new String[]{
                            "193110539"
                        };

                        credito_v = new String[]{
                            "293110419"
                        };

                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }

        // Applied after the codes are chosen, so an unknown tipo throws before valor is changed.
        switch (state) {
            case 'A':
                lancto.valor -= val_anterior;
                break;
            case 'E':
                lancto.valor *= -1;
                break;
            case 'I':
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        for (int i = 0; i < credito_v.length; i++) {
            debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);

            if (debito == -1) {
                throw new RuntimeException(
                        "Plano de contas do débito não encontrado."
                        + debito_v[i]);
            }

            if (credito == -1) {
                throw new RuntimeException(
                        "Plano de contas do crédito não encontrado."
                        + credito_v[i]);
            }

            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
            // This overload carries no lancto details, so the journal's detail columns are NULL.
            // The row type comes from lancto.tipo.
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * Ensures CONTABIL_CAIXA has a row for the organ, year and date. When none exists, it inserts
     * one that is already closed (FECHADO 'S', ID_CAIXA 0). It returns true in both branches, and
     * the only failure path is the exception thrown when the insert fails.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data,
            String id_orgao, int id_exercicio) {

        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA "
                + "WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = "
                + Util.quotarStr(id_orgao) + " AND DATA = " + Util.parseSqlDate(data);

        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            qtde = qry.getInt(1);
        }

        // se ainda não existir caixa na data, cria um caixa já fechado.
        if (qtde == 0) {

            // The row starts with only its key columns set; atualizarCaixa fills the totals later.
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, "
                    + "DATA, FECHADO)"
                    + "VALUES (0," + id_exercicio + ", "
                    + Util.quotarStr(id_orgao)
                    + ", " + Util.parseSqlDate(data)
                    + ", 'S')";

            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException(
                        "Falha ao abrir caixa para o órgão de destino. "
                        + acesso.getUltimaMensagem());
            }

            return true;

        } else {
            return true;
        }
    }

    /**
     * @param acesso
     * @param data
     * @param tipo
     * @param id_orgao
     * @param id_exercicio
     * @throws Exception
     */
    @Deprecated // preferir o uso do método que aceita com transação
    public static void atualizarCaixa(Acesso acesso,
            String data, String tipo, String id_orgao, int id_exercicio) throws Exception {

        // One transaction per call, committed in finally even when the recomputation threw. Commit
        // and close failures are printed only.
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
     * Recalcula os totais e saldos do caixa na data do lançamento.
     *
     * @param transacao transação a ser usada.
     * @param data deve ser no formato dd/MM/yyyy.
     * @param id_orgao órgão dono do caixa e do movimento.
     * @param id_exercicio ano do movimento/caixa.
     * @param tipo espécie da movimentação (REO, REE, ROA, REA, PGO, PGE, PGR, POA, PEA, PRA).
     * @throws Exception
     */
    public static void atualizarCaixa(Connection transacao,
            String data, String tipo, String id_orgao, int id_exercicio)
            throws Exception {

        // Recomputes one day's cash row. It reads the stored totals and refreshes from the source
        // tables only the totals that tipo affects. It always refreshes the inter-organ transfer
        // totals, takes the previous balances from the latest earlier cash row, and writes
        // everything back in one UPDATE. The row must already exist.
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            id_orgao = Util.quotarStr(id_orgao);
            // tipo is quoted from here on, so charAt(1) below is the first letter of the code, and
            // equality tests use the quoted form.
            tipo = Util.quotarStr(tipo);
            String data_ = Util.parseSqlDate(data);
            String where = " WHERE DATA = " + data_
                    + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = "
                    + id_exercicio;

            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, "
                    + "VL_RETIRADA, VL_ANULA_RECEITA, \n"
                    + "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, "
                    + "VL_INTER_ATIVA, \nSALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;

            ResultSet qry = stmt.executeQuery(sql);
            String val_cx = null;

            // A missing cash row for the date throws "Caixa não encontrado".
            // escriturarTransferencia_inserir creates the row first through isCaixaAberto.
            if (qry.next()) {

                // Totals that are not refreshed below keep these stored values and still enter the
                // balance formula.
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

                // Receipt codes start with R and payment codes with P. Other codes skip straight
                // to the deposit, withdrawal and transfer totals.
                if (tipo.charAt(1) == 'R') {

                    sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";

                    if (tipo.equals("'REO'")) {

                        sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = "
                                + id_exercicio + " AND DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        // SUM over no rows is SQL NULL, which getDouble reads as 0, so a day
                        // without such receipts stores 0.
                        qry.next();

                        vl_receita = qry.getDouble(1);
                        val_cx = "VL_RECEITA = " + vl_receita;
                        qry.close();

                    } else if (tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                        // ROA e REA: anulações de receita

                        sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao
                                + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        // The summed annulments are negated before storage, so the column holds
                        // the opposite sign of the CONTABIL_LANCTO_RECEITA values.
                        vl_anula_receita = qry.getDouble(1) * -1;
                        val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;
                        qry.close();

                    } else if (tipo.equals("'REE'")) {

                        sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio
                                + " AND DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        vl_receita_extra = qry.getDouble(1);
                        val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;
                        qry.close();
                    }

                } else if (tipo.charAt(1) == 'P') {
                    sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n"
                            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";

                    if (tipo.equals("'PGO'")) {

                        // Budget payments are those whose commitment type is EMO or SEO and that
                        // are not annulments.
                        sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = "
                                + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio
                                + " AND P.DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        vl_pagto = qry.getDouble(1);
                        val_cx = "VL_PAGTO = " + vl_pagto;
                        qry.close();

                    } else if (tipo.equals("'PGE'") || tipo.equals("'PGR'")) {

                        // PGE and PGR share VL_PAGTO_EXTRA, which adds extra and remainder
                        // commitment payments together.
                        sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' "
                                + "AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio
                                + " AND P.DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        vl_pagto_extra = qry.getDouble(1);
                        val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                        qry.close();

                    } else if (tipo.equals("'POA'")
                            || tipo.equals("'PEA'") || tipo.equals("'PRA'")) {

                        // Every annulled payment of the day, whatever its commitment type, goes
                        // into VL_ANULA_PAGTO with the sign flipped.
                        sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' "
                                + "AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio
                                + " AND P.DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        vl_anula_pagto = qry.getDouble(1) * -1;
                        val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                        qry.close();

                    }
                }

                // val_cx is set by one of the receipt or payment branches above; a tipo that none
                // of them handles starts from VL_RECEITA, so the appends never begin with "null, ".
                if (val_cx == null) {
                    val_cx = "VL_RECEITA = " + vl_receita;
                }
                // Deposits (ESPECIE 'D') are recounted for REO, REE, POA and PEA, and withdrawals
                // ('R') for PGO, PGE, PGR, ROA and REA. Both counts cover only non-cash accounts
                // and movements that are not opening transfers. This is why the transfer methods
                // call this once with REO and once with PGO to refresh both sides.
                if (tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'")) {

                    sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n"
                            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                            + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_
                            + " AND M.ID_EXERCICIO = " + id_exercicio;

                    qry = stmt.executeQuery(sql);

                    qry.next();

                    vl_deposito = qry.getDouble(1);
                    val_cx += ", VL_DEPOSITO = " + vl_deposito;
                    qry.close();

                } else if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'")) {

                    sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n"
                            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                            + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_
                            + " AND M.ID_EXERCICIO = " + id_exercicio;

                    qry = stmt.executeQuery(sql);

                    qry.next();

                    vl_retirada = qry.getDouble(1);
                    val_cx += ", VL_RETIRADA = " + vl_retirada;
                    qry.close();

                }

                // Passive and active transfers between organs are recomputed on every call,
                // whatever tipo is.
                sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                        + "WHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> "
                        + id_orgao + "\nAND M.DATA = " + data_ + " AND M.ID_EXERCICIO = "
                        + id_exercicio;

                qry = stmt.executeQuery(sql);

                qry.next();

                double vl_passiva = qry.getDouble(1);
                val_cx += ", VL_INTER_PASSIVA = " + vl_passiva;
                qry.close();

                sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                        + "WHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> "
                        + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = "
                        + id_exercicio;

                qry = stmt.executeQuery(sql);

                qry.next();

                double vl_ativa = qry.getDouble(1);
                val_cx += ", VL_INTER_ATIVA = " + vl_ativa;
                qry.close();

                // FIRST 1 with ORDER BY DATA DESC picks the most recent cash row before this date.
                // When there is none, the stored previous balances are kept.
                sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE "
                        + "DATA < " + data_ + " AND ID_ORGAO = "
                        + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " ORDER BY DATA DESC";

                qry = stmt.executeQuery(sql);

                if (qry.next()) {
                    vl_saldo_anterior = qry.getDouble(1);
                    vl_banco_anterior = qry.getDouble(2);
                }

                // Example: previous 1000, receipts 500, withdrawals 200, payments 300, deposits
                // 100, revenue annulments 50 and all other totals 0 give 1000 + 500 + 200 − (300 +
                // 100 + 50) = 1250. Withdrawals enter with a plus sign and deposits with a minus
                // sign.
                vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto
                        + vl_ativa - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita
                        + vl_passiva);

                Date d = Util.parseBrStrToDate(data);
                // testar se é o primeiro caixa do exercício.
                sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA "
                        + "WHERE ID_EXERCICIO = " + id_exercicio
                        + " AND ID_ORGAO = " + id_orgao;
                // The earliest cash date of the organ and year marks the first cash day of the
                // exercise. It is compared with this row's date through getTime().
                qry = stmt.executeQuery(sql);
                qry.next();
                Date d1 = Util.extrairDate(qry.getDate(1));
                qry.close();

                double vl_saldo_banco = 0;

                // On the first cash day, the opening balances come from movements flagged
                // TRANSF_ANTERIOR = 'S'. Bank accounts feed SALDO_BANCO, cash accounts replace
                // SALDO_ATUAL outright, and both previous balances are reset to 0, which discards
                // the formula result above.
                if (d1.getTime() == d.getTime()) {
                    // somar o saldo anterior transferido para as contas bancárias

                    sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
                            + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n"
                            + "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio
                            + " AND M.ID_ORGAO = " + id_orgao + " AND "
                            + "C.CAIXA = 'N'";

                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_saldo_banco = qry.getDouble(1);
                    qry.close();

                    // somar o saldo anterior transferido para as contas de caixa

                    sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
                            + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n"
                            + "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio
                            + " AND M.ID_ORGAO = " + id_orgao + " AND "
                            + "C.CAIXA = 'S'";

                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_saldo_atual = qry.getDouble(1);

                    vl_saldo_anterior = 0;
                    vl_banco_anterior = 0;

                    qry.close();
                }

                // SALDO_BANCO is the previous bank balance plus deposits minus withdrawals, plus
                // the opening bank transfers on the first day. Example: 2000 + 100 − 200 = 1900.
                vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
                val_cx += ", SALDO_ATUAL = " + vl_saldo_atual
                        + ", SALDO_BANCO = "
                        + vl_saldo_banco
                        + ", SALDO_ANTERIOR = "
                        + vl_saldo_anterior
                        + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;

                sql = "UPDATE CONTABIL_CAIXA SET "
                        + val_cx
                        + where;

                // Exactly one row must change. Any other count throws a checked Exception.
                int retorno = stmt.executeUpdate(sql);

                if (retorno != 1) {
                    throw new Exception(
                            "Falha ao atualizar caixa no banco de dados. "
                            + "Nenhum registro foi afetado.");
                }
            } else {
                throw new Exception("Caixa não encontrado.");
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Mutable carrier passed through every posting method. Many methods read and also overwrite
     * its fields (valor, historico, evento, tipo_evento, id_recurso, id_aplicacao, data),
     * restoring only some of them. Its state after a call can therefore differ from what the
     * caller set.
     */
    public static class LanctoEscriturar {

        /**
         * Written to the journal's ID_CONTRATO. concomitanteContrato needs it non-empty, and
         * escriturarRetencao swaps in each retention group's contract while posting that group.
         */
        public String id_contrato;
        /**
         * Selects the event rows by E.ID_FICHA in escriturarVariacao.
         */
        public int id_ficha_variacao;
        /**
         * Journal column ID_ORGAO_CONTA, quoted through Util.parseSqlStr.
         */
        public String id_orgao_conta;
        /**
         * dd/MM/yyyy text. Most methods derive the posting month from it, and escrituracao treats
         * the first day of id_exercicio as month 0.
         */
        public String data;

        /**
         * Órgão dono do movimento.
         */
        public String id_orgao;
        /**
         * Competence month written to the bank movement by the revenue methods, and the ledger
         * month used by escriturarTransfereDispExtra and the two-argument
         * escriturarRetencaoOrcamentaria.
         */
        public int mes;
        public int id_exercicio;

        /**
         * Conta quando aplicável.
         */
        public int id_conta = -1;
        public String historico;
        /**
         * History written to the bank movement by escriturarPagto_inserir. historico is the text
         * used for the journal.
         */
        public String historico_banco;

        /**
         * Tipo de evento.
         */
        public String tipo_evento;
        /**
         * Event type used to select CONTABIL_EVENTO rows, while tipo_evento is what the journal
         * records and what the letter tests read. Several methods overwrite evento before
         * querying.
         */
        public String evento;
        public int id_lancto;
        public int id_ficha;
        /**
         * Signed amount. In most methods a negative value swaps the sides; some methods negate it
         * or replace it with a difference in place.
         */
        public double valor;

        /**
         * Número da guia.
         */
        public String nguia;

        /**
         * Registro do plano de contas.
         */
        public int id_regplano;
        /**
         * indica se o lançamento de empenho ou despesa é um reforço. Using 'N' para Não.
         */
        public String reforco = "N";

        /**
         * indica se o lançamento de empenho ou despesa é um adiantamento. Using 'S' para Sim.
         */
        public String adiantamento = "N";

        /**
         * indica se o lançamento de empenho ou despesa é do tipo consórcio. Using 'S' para Sim.
         */
        public String consorcio = "N";

        /**
         * indica se o lançamento de empenho ou despesa é do tipo convenio. Using 'S' para Sim.
         */
        public String convenio = "N";

        /**
         * indica se é incorporação de bens. Using 'S' para Sim.
         */
        public String incorporar = "N";
        /**
         * Used as a plan record id when an event item has no plan account, in escrituracao,
         * escriturarVariacao and adiantamentoGasto. In concomitante, the values 5 and 25 are read
         * as the percentage of the education share.
         */
        public int aplicacao_liquidacao;

        /**
         * Número do crédito adicional.
         */
        public int id_credito;

        /**
         * Ocorrência do empenho.
         */
        public int id_ocorrencia;

        /**
         * Contas de destino e origem.
         */
        public int id_conta_destino;
        /**
         * Origin bank account of a transfer. escrituracao also compares it with 212160203 in the
         * opening-entry branch.
         */
        public int id_conta_origem;

        /**
         * Códigos dos planos de contas da conta origem e destino quando é em uma
         * transferência bancária.
         */
        public int id_plano_destino;
        /**
         * escriturarRetencaoPagto also reads this field as a commitment record id for PGE and PGA
         * payments.
         */
        public int id_plano_origem;

        /**
         * Órgão destino e origem em uma ordem de pagamento ou depósito.
         */
        public String id_destino;
        /**
         * Holds an organ code in transfers, where its first two characters are compared with
         * id_orgao. Elsewhere it holds flags: "S" triggers the COS concomitant, and "RRE" skips
         * unmapped items in escriturarReceita2013.
         */
        public String id_origem;

        /**
         * Total retained on a payment or liquidation. Several methods subtract it from posted
         * values, and the retention methods temporarily replace it with each group's sum.
         */
        public double vl_retencao;

        /**
         * Valor da alienação do bem.
         */
        public double vl_alienacao;

        /**
         * Quando o lançamento for por documento.
         */
        public String documento;

        /**
         * Passar o registro do empenho quando relacionado.
         */
        public int id_regempenho;

        /**
         * When it is null, processarDiario derives it from the first two characters of
         * id_aplicacao. Several methods replace its first character with "0" before posting.
         */
        public String id_recurso;

        /**
         * Código do fornecedor.
         */
        public int id_fornecedor;
        public String id_aplicacao;
        /**
         * Convênio detail code checked by processarQuitacaoConvenio: 1–6, 9 or 91.
         */
        public int id_detalhe;

        /**
         * Data da liquidação.
         */
        public String dt_liquidacao;

        /**
         * ID da conta quando o lançamento é de receita.
         */
        public String id_receita;

        /**
         * Despesa relacionada.
         */
        public String id_despesa;

        /**
         * Exercício da ficha.
         */
        public int id_exercicio_ficha;

        /**
         * Espécie da previsão.
         */
        public String previsao_especie;
        /**
         * Revenue code whose prefix changes the posting. "9" reverses the REO sides, and "92" and
         * "95" select the RES and ROR events and special concomitant handling.
         */
        public String id_receita_contabilizar;

        /**
         * Rubrica.
         */
        public String id_rubrica;

        /**
         * Id do convênio.
         */
        public String id_convenio;
        /**
         * When a reserve exists for this process and year, escriturarEmpenho uses the EMP/EPA
         * events instead of EMO/EOA.
         */
        public String id_processo;
        /**
         * "S" makes escriturarReceita2013 use event REA for REA types.
         */
        public String transfere;
        /**
         * Written to the journal's ID_CREDITO column.
         */
        public int id_credito_id;

        /**
         * Data da previsão.
         */
        public Date dt_previsao;

        /**
         * usar true quando for de convênio e for vinculado.
         */
        public boolean vinculoConvenio;
        /**
         * Lets concomitanteContrato send rubricas whose element is 92 or 32 to the CTB event.
         */
        public boolean material;
    }

    /**
     * Não utilizar essa função. Ela cria e fecha uma transação durante sua execução.
     * O ideal é usar a variante que recebe uma transação.
     *
     * @param acesso
     * @param lancto
     * @param remover
     * @throws Exception
     */
    public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {

        // When escrituracao throws, the transaction is rolled back before the commit in finally,
        // so nothing of the failed posting is kept.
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
     * Contabilização em um plano de contas específico por lançamento.
     */
    public static void escrituracao(
        Connection transacao,
        LanctoEscriturar lancto,
        boolean remover)
        throws Exception
    {
        // Generic posting. It resolves the bank account's plan record when id_conta is set, and
        // selects the items of event lancto.evento restricted to plan record lancto.id_regplano.
        // It runs the concomitant postings once. For each item it picks debit and credit from the
        // item, the bank plan or aplicacao_liquidacao, depending on which item side is 0, the type
        // letters and the sign of valor. Each item gives two ledger updates and one journal row,
        // and an event without items throws.
        Statement stmt = null;
        int id_debito = 0, id_credito = 0, id_regplano_conta = 0, mes = 0;

        // Entries dated the first day of the exercise keep mes 0, so their ledger totals go to
        // month 0 rather than January.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio))
        {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        try
        {
            stmt = transacao.createStatement();

            // The bank plan record is needed only for items with a zero side. With id_conta -1 it
            // stays 0, and such items fail the zero checks below.
            if (lancto.id_conta != -1)
            {
                String sql =
                    "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO "
                        + "\nWHERE ID_CONTA = "
                        + lancto.id_conta
                        + "\nAND ID_ORGAO = "
                        + Util.quotarStr(lancto.id_orgao)
                        + "\nAND ID_EXERCICIO = "
                        + lancto.id_exercicio;
                
	    ResultSet qry = stmt.executeQuery(sql);

	    if (qry.next())
                {
                    id_regplano_conta = qry.getInt(1);
                }
	    else
                {
		throw new RuntimeException(
		    "Conta bancária não existe. Tipo evento: "
			+ lancto.tipo_evento
			+ " Lançamento n.º "
			+ lancto.id_lancto
			+ " Ficha No."
			+ lancto.id_conta);
                }
            
            }

            String sql =
                "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\nFROM CONTABIL_EVENTO E \nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\nWHERE E.ID_EXERCICIO = "
                    + lancto.id_exercicio
                    + " and E.ID_REGPLANO = "
                    + lancto.id_regplano
                    + "\nAND E.TIPO_EVENTO = "
                    + Util.quotarStr(lancto.evento);

	ResultSet qry = stmt.executeQuery(sql);

	double valor = 0;
	double vl_lancto = lancto.valor;
	int i = 0;
    // These copies keep the values from before the loop. The recurso rewrite below changes the
    // lancto between rows, and only these copies let it restore them.
    String id_rec = lancto.id_recurso;
    String id_apl = lancto.id_aplicacao;
    int id_conta_anterior = lancto.id_conta_origem;

	while (qry.next())
	    {
		// Absolute value of the original amount for every row. The sign still drives the side
		// choice through lancto.valor.
		valor = (lancto.valor >= 0 ? vl_lancto : vl_lancto * -1);

		int id_evento = qry.getInt(3);

        int id_conta = 0;

		// tipo_evento is unquoted here, so charAt(0) is its first letter. Receipts (R) and
		// payments (P) use the bank plan record, liquidations (L) use aplicacao_liquidacao, and
		// other types leave id_conta at 0.
		if ((lancto.tipo_evento.charAt(0) == 'R')
		    || (lancto.tipo_evento.charAt(0) == 'P'))
		{
		    id_conta = id_regplano_conta;

		    // A null revenue id is replaced by "0" on the caller's lancto, and the journal row
		    // receives that text.
		    if (lancto.id_receita == null)
    {
			lancto.id_receita = "0";
		    }

		}
		else if (lancto.tipo_evento.charAt(0) == 'L')
		{
		    id_conta = lancto.aplicacao_liquidacao;
		}
		
		// Gera lançamento concomitante somente uma vez
		if (i == 0)
        {
		    // i grows only after a successful post, so the concomitant runs on the first row,
		    // before that row's own ledger and journal entries.
		    Contabilizacao2013.concomitante(transacao, lancto, remover);
		    }

		// Evento sem conta de débito nem de crédito
		if ((qry.getInt(1) == 0) && (qry.getInt(2) == 0))
		    {
			if (lancto.vl_retencao != 0)
            {
            }
			
			// With both item sides 0, the pair is id_conta and aplicacao_liquidacao. Payments with
			// a positive retention post the net amount: valor 1000 with retention 150 gives 850.
			if ((lancto.tipo_evento.charAt(0) == 'P')
			    && (lancto.vl_retencao > 0))
			    {
				valor = valor - lancto.vl_retencao;
			    }

			// charAt(2) is the third letter. Annulment types, negative amounts, and a net value of
			// 0 (retention equal to the payment) credit aplicacao_liquidacao instead of debiting
			// it.
			if ((lancto.tipo_evento.charAt(2) != 'A')
			    && (lancto.valor >= 0)
			    && (valor > 0))
			    {
				id_debito = lancto.aplicacao_liquidacao;
				id_credito = id_conta;
			    }
			else
			    {
				id_debito = id_conta;
				id_credito = lancto.aplicacao_liquidacao;
			    }
		    }
		else if (qry.getInt(1) == 0)
		    {
			// The item has no debit account, so id_conta fills the missing side. In the normal
			// case (third letter not A, valor >= 0) id_conta is debited and the item's credit is
			// credited; otherwise the two swap.
			id_debito =
			    ((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta
				: qry.getInt(2)));
			id_credito =
			    ((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry
				.getInt(2) : id_conta));
		    }
		else if (qry.getInt(2) == 0)
		    {
			// REO with a negative amount: the test reads third letter not A and valor <= 0, which
			// holds. The item's debit is therefore debited and id_conta credited, the same
			// orientation a positive non-REO entry gets in the else branch.
			if ((lancto.tipo_evento.equals("REO")) && (lancto.valor < 0)) {
			    id_debito =
				lancto.tipo_evento.charAt(2) != 'A'
				    && lancto.valor <= 0 ? qry.getInt(1)
				    : id_conta;
			    id_credito =
				lancto.tipo_evento.charAt(2) != 'A'
				    && lancto.valor <= 0 ? id_conta
				: qry.getInt(1);
			} else if ((lancto.tipo_evento.equals("REO"))
				    && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) && (lancto.valor > 0)) {
				// REO with a revenue code starting with 9 and a positive amount: valor <= 0 fails,
				// so id_conta is debited and the item's debit account credited.
				// id_receita_contabilizar must be non-null for positive REO entries to reach this
				// test.
				id_debito =
					lancto.tipo_evento.charAt(2) != 'A'
					    && lancto.valor <= 0 ? qry.getInt(1)
					    : id_conta;
				id_credito =
					lancto.tipo_evento.charAt(2) != 'A'
					    && lancto.valor <= 0 ? id_conta
										: qry.getInt(1);
			}else {
			    id_debito =
				(lancto.tipo_evento.charAt(2) != 'A'
					    && lancto.valor >= 0 ? qry
					    .getInt(1) : id_conta);
			    id_credito =
				(lancto.tipo_evento.charAt(2) != 'A'
					    && lancto.valor >= 0 ? id_conta : qry
					    .getInt(1));
			}

			// Payments deduct the retention only in the normal direction with a non-negative
			// amount.
			if (lancto.tipo_evento.charAt(2) != 'A'
			    && lancto.tipo_evento.charAt(0) == 'P'
			    && lancto.valor >= 0) {
				valor = valor - lancto.vl_retencao;
			}

		    }
		else
		    {
			// Both item sides are set. REO with valor <= 0 keeps the item's order when the revenue
			// code starts with 9 and swaps it otherwise. A positive REO on a code starting with 9
			// swaps it. Both tests read id_receita_contabilizar without a null check.
			if ((lancto.tipo_evento.equals("REO")) && (lancto.valor <= 0)) {
				id_debito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1) : qry.getInt(2);
				id_credito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2) : qry.getInt(1);
			} else if ((lancto.tipo_evento.equals("REO")) && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) && (lancto.valor > 0)) {
				id_debito =qry.getInt(2);
				id_credito = qry.getInt(1);
			} else if (lancto.tipo_evento.equals("ABE")) {
				/*Inscrição de Restos a Pagar*/
				if (lancto.id_exercicio >= 2011) {
					// From exercise 2011 on, opening entries look at the plan codes of the item's
					// accounts to reroute the payables-inscription postings. Each rerouted code is
					// resolved to a record id for the current year.
					String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
					String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));

					int exercicio_anterior = lancto.id_exercicio - 1;
					
					// Items debiting 531200000 or 532200000 for a lancto whose historico is
					// exactly "RESTOS" keep the item's credit. The debit depends on
					// id_conta_origem and on whether the ficha belongs to the previous exercise.
					// For id_conta_origem 212160203, both sides are replaced.
					if ((conta_plano.equals("531200000") || conta_plano.equals("532200000")) && lancto.historico.equals("RESTOS") ) {
						int conta_devedora;
						int conta_credora;

						conta_credora = qry.getInt(2);
						if (id_conta_anterior == 212160203) {
							if (lancto.id_exercicio_ficha == exercicio_anterior) {
								id_debito = Funcao.getIdPlanoConta(transacao,"532700000",lancto.id_exercicio);
							}else {
								id_debito = Funcao.getIdPlanoConta(transacao,"531200000",lancto.id_exercicio);
							}
							id_credito = Funcao.getIdPlanoConta(transacao,"631300000",lancto.id_exercicio);
						      }
						else if (lancto.id_exercicio_ficha == exercicio_anterior) {
							if ( conta_plano.equals("532200000")) {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"532700000",lancto.id_exercicio);
								
							}else {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"531700000",lancto.id_exercicio);
							}
							id_debito = conta_devedora;
							id_credito = conta_credora;
						    
						}else {
						    conta_devedora = Funcao.getIdPlanoConta(transacao,conta_plano,lancto.id_exercicio);
						    id_debito = conta_devedora;
						    id_credito = conta_credora;
						}

					}else if(conta_plano2.equals("632100000")  && !conta_plano.equals("531200000")) {
						// Credit code 632100000, with a debit other than 531200000, re-derives
						// both sides. The previous-year test again picks the debit code.
						int conta_devedora;
						int conta_credora;
						if (lancto.id_exercicio_ficha == exercicio_anterior) {
							conta_devedora = Funcao.getIdPlanoConta(transacao,"532700000",lancto.id_exercicio);
						}else {
							conta_devedora = Funcao.getIdPlanoConta(transacao,"532200000",lancto.id_exercicio);
						}
	
						conta_credora = Funcao.getIdPlanoConta(transacao,"632100000",lancto.id_exercicio);
						id_debito = conta_devedora;
						id_credito = conta_credora;
	
					}else if(conta_plano2.equals("631100000")) {
						int conta_devedora;
						int conta_credora;

						if (lancto.id_exercicio_ficha == exercicio_anterior) {
							conta_devedora = Funcao.getIdPlanoConta(transacao,"531700000",lancto.id_exercicio);
						}else {
						    conta_devedora = Funcao.getIdPlanoConta(transacao,"531200000",lancto.id_exercicio);
						}
						conta_credora = Funcao.getIdPlanoConta(transacao,"631100000",lancto.id_exercicio);
						
						id_debito = conta_devedora;
						id_credito = conta_credora;

					}else if (conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS") ) {
						// Same RESTOS rule for credit code 891220100. The item's own accounts are
						// used unless id_conta_anterior is 212160203, which replaces both sides.
						int conta_devedora;
						int conta_credora;
						conta_devedora = qry.getInt(1);
						conta_credora = qry.getInt(2);

						if (id_conta_anterior == 212160203) {
							if (lancto.id_exercicio_ficha == exercicio_anterior) {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"532700000",lancto.id_exercicio);
							}else {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"531200000",lancto.id_exercicio);
							}
							
							conta_credora = Funcao.getIdPlanoConta(transacao,"631300000",lancto.id_exercicio);
						      }
						
						id_debito = conta_devedora;
						id_credito = conta_credora;						

					}else {
						// Any other opening item follows the default orientation by third letter
						// and sign.
						id_debito =
								(lancto.tipo_evento.charAt(2) != 'A'
											&& lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
						id_credito =
								(lancto.tipo_evento.charAt(2) != 'A'
											&& lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
					}
				} else {
					id_debito =
							((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry
							    .getInt(1) : qry.getInt(2)));
					id_credito =
							((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry
							    .getInt(2) : qry.getInt(1)));
				}
			    } else {
				id_debito =
				    ((lancto.tipo_evento.charAt(2) != 'A'
					&& lancto.valor >= 0 ? qry.getInt(1) : qry
					.getInt(2)));
				id_credito =
				    ((lancto.tipo_evento.charAt(2) != 'A'
					&& lancto.valor >= 0 ? qry.getInt(2) : qry
					.getInt(1)));
			    }
		    }

			// A 0 here can come from the item, from a missing bank account or from an unset
			// aplicacao_liquidacao. The message adds the commitment description from retornaErro.
			if (id_debito == 0)
			    {
				throw new RuntimeException(
				    "Plano de contas do débito não encontrado: "
					+ id_debito
					+ ". Lançamento: "
					+ retornaErro(
					    transacao,
					    lancto.id_regempenho,
					    lancto.tipo_evento));
			    }
			else if (id_credito == 0)
			    {
				throw new RuntimeException(
				    "Plano de contas do crédito não encontrado: "
					+ id_credito
					+ ". Lançamento: "
					+ retornaErro(
					    transacao,
					    lancto.id_regempenho,
					    lancto.tipo_evento));
			    }
			
			// If either chosen account has one of the four listed codes, recurso and aplicacao are
			// restored to their values from before the loop. Otherwise, except for ABE, their
			// first character becomes "0", so "15000000" becomes "05000000". The change stays on
			// the lancto for later rows, for the journal and for the caller. id_aplicacao must be
			// non-null whenever id_recurso is set.
			String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
			String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
			if ((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000")) && (lancto.id_recurso != null && !lancto.id_recurso.equals(""))) {
				lancto.id_recurso = id_rec;
				lancto.id_aplicacao = id_apl;
			}else if(lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {
				lancto.id_recurso="0" + lancto.id_recurso.substring(1);
				lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
			}

		try
		    {
			// Debit first, then credit, then the journal row that records both sides.
			processarRazao(
			    transacao,
			    lancto.id_orgao,
			    mes,
			    lancto.id_exercicio,
			    id_debito,
			    false,
			    valor);

			processarRazao(
			    transacao,
			    lancto.id_orgao,
			    mes,
			    lancto.id_exercicio,
			    id_credito,
			    true,
			    valor);

			processarDiario(
			    transacao,
			    lancto.id_orgao,
			    lancto.id_exercicio,
			    lancto.id_lancto,
			    lancto.tipo_evento,
			    id_credito,
			    id_debito,
			    valor,
			    lancto.data,
			    lancto);
			i++;
		    }
		catch (RuntimeException e)
		    {
			// The event id is printed to locate the failing item before the error propagates.
			System.out.println("EVENTO: " + id_evento);
			throw e;
		    }
	    }

	// An event without items for this plan record and type is an error here, whereas several
	// specialised methods below only print a warning.
	if (i == 0)
	    {
		throw new RuntimeException(
		    "Não foi encontrado evento para o Laçamento -> id do empenho: "
			+ retornaErro(
			    transacao,
			    lancto.id_regempenho,
			    lancto.tipo_evento));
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
     * Monta a descrição do empenho para as mensagens de erro.
     */
    public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception
    {
        // Builds a description for error messages. Budget commitment and liquidation types look up
        // the sub-element. The extra types EME, EEA, PGE and PEA look up the extra ficha and its
        // plan. Any other type yields an empty string. SQL errors are printed and also yield the
        // text built so far.
        String out = "";
        Statement stmt = null;

        try
        {
            stmt = transacao.createStatement();

            // The test is negated, so the first block handles every type outside the listed budget
            // types.
            if (!tipo.equals("EMO") && !tipo.equals("EOA") && !tipo.equals("LEO") && !tipo.equals("LOA")
                && !tipo.equals("PGO") && !tipo.equals("POA") && !tipo.equals("EMR") && !tipo.equals("PGR")
                && !tipo.equals("LRP") && !tipo.equals("LRA"))
            {
                if (tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA"))
                {
                    String sql =
                        "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\nFROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\nWHERE ID_REGEMPENHO = "
                            + id_regempenho;

                    ResultSet qry = stmt.executeQuery(sql);

                    if (qry.next())
                    {
                        out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA")
                            + " CONTA : " + qry.getString("ID_PLANO");
                    }
                }
            }
            else
            {
                String sql =
                    "SELECT E.ID_EMPENHO, D.ID_DESPESA\nFROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\nWHERE ID_REGEMPENHO = "
                        + id_regempenho;

                ResultSet qry = stmt.executeQuery(sql);

                if (qry.next())
                {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: "
                        + qry.getString("ID_DESPESA");
                }
            }
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return out;
        }
        finally
        {
            if (stmt != null)
            {
                stmt.close();
            }
        }

        return out;
    }

    /**
     * Retorna a ficha (posição 0) e o exercício (posição 1) do empenho.
     */
    public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception
    {
        // Returns {ficha, exercício} of the commitment. It returns {0, 0} when no row joins to a
        // sub-element or the query fails.
        int[] out = new int[2];
        Statement stmt = null;

        try
        {
            stmt = transacao.createStatement();

            String sql =
                "SELECT E.ID_FICHA, e.ID_EXERCICIO\nFROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\nWHERE ID_REGEMPENHO = "
                    + id_regempenho;

            ResultSet qry = stmt.executeQuery(sql);

            if (qry.next())
            {
                out[0] = qry.getInt("ID_FICHA");
                out[1] = qry.getInt("ID_EXERCICIO");
            }
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return out;
        }
        finally
        {
            if (stmt != null)
            {
                stmt.close();
            }
        }

        return out;
    }

	public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
	{
		// Adds the concomitant postings that accompany a main posting. Liquidation and some
		// payment types first pass through concomitanteContrato. It then builds a WHERE clause
		// naming one concomitant event from the first rule that matches, may append COC, and lets
		// RED replace everything. Each item of the chosen event is posted with the amount computed
		// here, and historico is restored afterwards.
		Statement stmt = null;
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
		int id_regemp = lancto.id_regempenho;
		int id_ficha = lancto.id_ficha;
		// vl_concomitante and tipo_evento start from the lancto. The ADD and RPE/RPA rules change
		// these locals without touching the lancto's own valor and tipo_evento.
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		String historico = lancto.historico;
		String evento_concomitante = "";

		try
		{
			// The contract concomitant runs first and independently of the rules below, so these
			// types can produce both kinds.
			if(lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || 
			   lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PGE") || 
			   lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO") ||
			   lancto.tipo_evento.equals("LOA"))
			{
				concomitanteContrato(transacao, lancto, remover);
			}
			
			stmt = transacao.createStatement();
			
			// id_despesa must have at least six characters here, because the tests read its first
			// six and its fifth and sixth characters.
			if((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || 
				lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")) && 
				lancto.id_despesa != null && 
				lancto.id_convenio != null && !lancto.id_convenio.equals("") && 
				(lancto.id_despesa.substring(0, 6).equals("335041") || 
				  lancto.id_despesa.substring(4, 6).equals("42") || 
				 lancto.id_despesa.substring(4, 6).equals("43")))
			{
				where = " where E.TIPO_EVENTO = 'COV'";
				evento_concomitante = "COV";
			}
			else if(lancto.id_receita != null && !lancto.id_receita.equals("") && 
					(lancto.id_receita.startsWith("176") || 
			 		 lancto.id_receita.startsWith("247")) && 
			 		 lancto.id_convenio != null && !lancto.id_convenio.equals("") &&  
			 		 (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")))
			{
				where = " where E.TIPO_EVENTO = 'CON'";
				evento_concomitante = "CON";
			}
			else if(lancto.id_receita != null && !lancto.id_receita.equals("") &&
					(lancto.id_receita.startsWith("1913") ||
					 lancto.id_receita.startsWith("1931") ||
					 lancto.id_receita.startsWith("1932")) &&
					 (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")))
			{
				where = " where E.TIPO_EVENTO = 'ADA'";
				evento_concomitante = "ADA";
			}
			else if(lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO"))
			{
				where = " where E.TIPO_EVENTO = 'ADI'";
				// Advance payment: id_conta becomes the advance's plan record and fills any item
				// side that has plan code 0.
				id_conta = lancto.id_regplano;
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
				evento_concomitante = "ADI";
			}
			else if(lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA"))
			{
				where = " where E.TIPO_EVENTO = 'ADD'";
				// Advance refund: the amount is negated, and "ADD" has third letter D, so only the
				// sign of the negated value sets the direction.
				id_conta = lancto.id_regplano;
				vl_concomitante *= -1;
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
				evento_concomitante = "ADD";
			}
			else if((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) && 
					(lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || 
					 lancto.tipo_evento.equals("ROC")) && lancto.id_receita_contabilizar != null && 
					 !lancto.id_receita_contabilizar.substring(0, 2).equals("95"))
			{
				where = " where E.TIPO_EVENTO = 'RPE'";
				// Education share: the concomitant is that percentage of valor. For example, 1000
				// with aplicacao_liquidacao 25 gives 250. REO posts as RPE, and ROA or ROC post as
				// RPA.
				vl_concomitante = lancto.valor * lancto.aplicacao_liquidacao / 100.00;
				
				if(lancto.tipo_evento.equals("REO"))
				{
					tipo_evento = "RPE";
					evento_concomitante = "RPE";
				}
				else
				{
					tipo_evento = "RPA";
					evento_concomitante = "RPA";
				}

				lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
			}
			else if((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && 
					 lancto.id_convenio != null && lancto.id_convenio.length() > 0 && (lancto.id_receita.startsWith("1325") || 
					 lancto.id_receita.startsWith("1321")))
			{
				where = " where E.TIPO_EVENTO = 'COR'";
				lancto.historico = "RENDIMENTOS DE CONVENIO";
				evento_concomitante = "COR";
			}
			else if((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && 
					 lancto.id_origem != null && lancto.id_origem.equals("S"))
			{
				where = " where E.TIPO_EVENTO = 'COS'";
				lancto.historico = "PAGTO RETENÇÃO";
				evento_concomitante = "COS";
			}
			else
			{
				// incorporar "S" restricts the INC event to lancto.id_regplano but leaves
				// evento_concomitante empty, so a missing INC event prints no warning.
				if(lancto.incorporar.equals("S"))
				{
					where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
				}
				else if(despesa.equals("45906101"))
				{
					where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
					evento_concomitante = "INC";
				}
			}
			
			// COC is added only when convenio is "F". It is joined with "and" after an earlier
			// rule, and otherwise becomes the whole filter with "where".
			if(lancto.id_despesa != null && lancto.id_convenio != null &&  
					(lancto.id_despesa.substring(0, 6).equals("335039") || lancto.id_despesa.substring(0, 6).equals("339039")) && 
					(lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || 
					 lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")))
			{
				String condicao = "\nwhere ";
				
				if(where != null)
					condicao = "\nand ";
				
				if(lancto.convenio != null && lancto.convenio.equals("F"))
				{
					if(where == null)
						where = "";
					
					where += condicao + " E.TIPO_EVENTO in ('COC')";
					evento_concomitante = "COC";
				}
			}
			
			// RED replaces any filter chosen above.
			if(lancto.tipo_evento.equals("RED"))
			{
				where = " where E.TIPO_EVENTO = 'RED'";
			}
			
			if(lancto.vl_alienacao > 0 && (!(lancto.tipo_evento.equals("REO")) && (lancto.tipo_evento.equals("ROA"))))
			{
			}
			
			// No filter means no concomitant posting, and historico is not touched in that case.
			if(where != null)
			{
				if(where.equals(""))
				{
					System.out.println();
				}
				
				// The filter is spliced in after the joins, with the year condition appended after
				// it, so every filter text must begin with a where keyword.
				String sql = 
					"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					"FROM CONTABIL_EVENTO E \n" +
					"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
					"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
					"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + where +
					" and E.ID_EXERCICIO = " + lancto.id_exercicio; 
				
				ResultSet qry = stmt.executeQuery(sql);
				double valor;
				int id_debito;
				int id_credito;
				int conte = 0;
				
				while(qry.next())
				{
					conte++;
					
					// Removal keeps the sign so the postings offset earlier ones. Insertion posts
					// the absolute value.
					if(!remover)
						valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1; 
					else
						valor = vl_concomitante;
					
					// Positive amounts on revenue codes starting with 9: code 92 skips every row
					// after setting historico, and code 95 posts with a cancellation history.
					// Sides are reversed compared with the else branch.
					if(lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0)
					{
						if(lancto.id_receita_contabilizar.substring(0, 2).equals("92"))
						{
							lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
							continue;
						}
						else if(lancto.id_receita_contabilizar.substring(0, 2).equals("95"))
						{
							lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
						}
						
						if(qry.getInt(3) == 0)
						{
							// Here and below, plan code 0 on one side means that side is filled
							// with id_conta. id_conta is 0 except for the advance rules, so such
							// items then fail the zero checks.
							id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
							id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
						}
						else if(qry.getInt(4) == 0)
						{
							id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
							id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
						}
						else
						{
							id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
							id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
						}
					}
					else
					{
						// Outside the positive 9-code case, code 92 also skips every row.
						// Everything else follows the normal orientation.
						if(lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("92"))
						{
							lancto.historico = "RESTITUIÇÃO DE RECEITA";
							continue;
						}
						else
						{
							if(qry.getInt(3) == 0)
							{
								id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
								id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
							}
							else if(qry.getInt(4) == 0)
							{
								id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
								id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
							}
							else
							{
								id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
								id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
							}
						}
					}
					
					if(id_debito == 0)
						throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
					
					if(id_credito == 0)
						throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
					
					// Every posted row sets the first character of recurso and aplicacao to "0" on
					// the lancto. These changes are not undone at the end.
					if(lancto.id_recurso != null && !lancto.id_recurso.equals(""))
					{
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
					
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto); 
				}
				
				// A recognised concomitant whose event has no rows only prints a warning.
				if(conte == 0 && !evento_concomitante.equals(""))
				{
					System.out.println("Verifique se o envento concomitante " + lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);
				}
				
				// Puts back the fields saved at entry. historico is the one the rules above may
				// have changed.
				lancto.id_regempenho = id_regemp;
				lancto.id_ficha = id_ficha;
				lancto.historico = historico;
			}
		}
		finally
		{
			if(stmt != null)
			{
				stmt.close();
			}
		}
	}
	
	public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
	{
		// Contract concomitant. It returns at once unless id_rubrica and id_contrato are both
		// non-empty. Otherwise it maps the rubrica's prefixes to one contract event (CTS, CTA,
		// CSS, CTE, CTP, CTV or CTB), with CTS as the default, and posts every item of that event.
		Statement stmt = null;
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		
		// Rubrica and contract must both be set. A blank rubrica or empty contract means no
		// contract concomitant.
		if(lancto.id_rubrica == null || lancto.id_rubrica.trim().length() == 0 || lancto.id_contrato == null || lancto.id_contrato.length() == 0)
			return;

		try
		{
			stmt = transacao.createStatement();
			
			// Any rubrica other than the exact code below must have at least eight characters,
			// since the following tests take substring(0, 8).
			if(lancto.id_rubrica.equals("211199900"))
			{
				where = " where E.TIPO_EVENTO = 'CTS'";
			}
			else if(lancto.id_rubrica.substring(0, 8).equals("33903610") || lancto.id_rubrica.substring(0, 8).equals("33903615") || 
					lancto.id_rubrica.substring(0, 8).equals("33903616") || 
					lancto.id_rubrica.substring(0, 8).equals("33903912") || lancto.id_rubrica.substring(0, 8).equals("33913912") || 
					lancto.id_rubrica.substring(0, 8).equals("33903914") || lancto.id_rubrica.substring(0, 8).equals("33913914") || 
					lancto.id_rubrica.substring(0, 6).equals("339037") || lancto.id_rubrica.substring(0, 6).equals("339137") || 
					lancto.id_rubrica.substring(0, 8).equals("33903910") || lancto.id_rubrica.substring(0, 8).equals("33913910"))
			{
				where = " where E.TIPO_EVENTO = 'CTA'";
			}
			else if(lancto.id_rubrica.substring(0, 8).equals("33903969") || lancto.id_rubrica.substring(0, 8).equals("33913969"))
			{
				where = " where E.TIPO_EVENTO = 'CSS'";
			}
			else if(lancto.id_rubrica.substring(0, 6).equals("459066") || lancto.id_rubrica.substring(0, 6).equals("459166"))
			{
				where = " where E.TIPO_EVENTO = 'CTE'";
			}
			else if(lancto.id_rubrica.substring(0, 6).equals("469071") || lancto.id_rubrica.substring(0, 6).equals("469073"))
			{
				where = " where E.TIPO_EVENTO = 'CTP'";
			}
			else if(lancto.id_rubrica.substring(0, 6).equals("335043") || lancto.id_rubrica.substring(0, 6).equals("445052") || 
					lancto.id_rubrica.substring(0, 6).equals("445042") || lancto.id_rubrica.substring(0, 6).equals("445042") || 
					lancto.id_rubrica.substring(0, 6).equals("335041") || lancto.id_rubrica.substring(0, 6).equals("445051"))
			{
				where = " where E.TIPO_EVENTO = 'CTV'";
			}
			else if(lancto.id_rubrica.substring(0, 6).equals("339031") || lancto.id_rubrica.substring(4, 6).equals("30") || lancto.id_rubrica.substring(4, 6).equals("52"))
			{
				where = " where E.TIPO_EVENTO = 'CTB'";
			}
			else if((lancto.material) && (lancto.id_rubrica.substring(4, 6).equals("92") || lancto.id_rubrica.substring(4, 6).equals("32")))
			{
				where = " where E.TIPO_EVENTO = 'CTB'";
			}
			else 
			{
				where = " where E.TIPO_EVENTO = 'CTS'";
			}
			
			if(where != null)
			{
				String sql = 
					"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					"FROM CONTABIL_EVENTO E \n" +
					"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
					"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
					"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + where +
					" and E.ID_EXERCICIO = " + lancto.id_exercicio; 
				
				ResultSet qry = stmt.executeQuery(sql);
				double valor = 0;
				int id_debito;
				int id_credito;
				
				while(qry.next())
				{
					// Same sign rule as concomitante. A plan code 0 on one side falls back to
					// id_conta, which stays 0 in this method, so such items throw.
					if(!remover)
						valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1; 
					else
						valor = vl_concomitante;
					
					if(qry.getInt(3) == 0)
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
					}
					else if(qry.getInt(4) == 0)
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
					}
					else
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
					}
					
					if(id_debito == 0)
						throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
					
					if(id_credito == 0)
						throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
					
					if(lancto.id_recurso != null && !lancto.id_recurso.equals(""))
					{
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
					
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);					
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				}
			}
		}
		finally
		{
			if(stmt != null)
			{
				stmt.close();
			}
		}
	}
  /**
   * Lançamento concomitante de baixa de estoque, conforme a conta de despesa informada.
   */
  public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito) throws Exception
  {
    // Stock write-off posting for a liquidation. conta_debito arrives as a plan record, and its
    // code selects the stock account. The consumption codes in contasConsumo, and a few single
    // codes, map to stock codes that are debited while the original account is credited. Codes
    // starting with 12311 reverse roles: the original account is debited and 115610700 credited.
    // Any other code posts nothing.
    int conta_credito = 0;
    String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    double vl_concomitante = lancto.valor;
    String tipo_evento = lancto.tipo_evento;
    // Returns early when the plan record has no code and characters 5–6 of the expense code are
    // "30".
    if (id_conta == null && lancto.id_despesa.substring(4,6).equals("30")) {
      return;
    }
    HashSet contasConsumo = new HashSet();
    contasConsumo.add(new Integer(331110100));
    contasConsumo.add(new Integer(331110300));
    contasConsumo.add(new Integer(331110400));
    contasConsumo.add(new Integer(331110500));
    contasConsumo.add(new Integer(331110600));
    contasConsumo.add(new Integer(331110800));
    contasConsumo.add(new Integer(331111200));
    contasConsumo.add(new Integer(331111300));
    contasConsumo.add(new Integer(331111400));
    contasConsumo.add(new Integer(331111500));
    contasConsumo.add(new Integer(331111700));
    contasConsumo.add(new Integer(331111900));
    contasConsumo.add(new Integer(331112000));
    contasConsumo.add(new Integer(331112100));
    contasConsumo.add(new Integer(331112200));
    contasConsumo.add(new Integer(331112300));
    contasConsumo.add(new Integer(331112500));
    contasConsumo.add(new Integer(331112600));
    contasConsumo.add(new Integer(331112700));
    contasConsumo.add(new Integer(331112800));
    contasConsumo.add(new Integer(331112900));
    contasConsumo.add(new Integer(331113000));
    contasConsumo.add(new Integer(331113100));
    contasConsumo.add(new Integer(331113200));
    contasConsumo.add(new Integer(331113600));
    contasConsumo.add(new Integer(331113800));
    contasConsumo.add(new Integer(331114000));
    contasConsumo.add(new Integer(331114100));
    contasConsumo.add(new Integer(331114200));
    contasConsumo.add(new Integer(331114300));
    contasConsumo.add(new Integer(331114400));
    contasConsumo.add(new Integer(331114500));
    contasConsumo.add(new Integer(331114600));
    contasConsumo.add(new Integer(331114700));
    contasConsumo.add(new Integer(331119900));
    // The code text becomes a number for the set membership and equality tests below.
    int conta = Util.extrairInteiro(id_conta);
    
    // Resolves the code back to a record id for this exercise. That record is the credit side
    // unless the 12311 branch swaps roles.
    conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);
    conta_debito = 0;
    if (conta == 0) {
      System.out.println("");
    }
    if (contasConsumo.contains(new Integer(conta))) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
    } else if (conta == 331110700) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
    } else if (conta == 331112400) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
    } else if (conta == 331113300 || conta == 331113900) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
    } else if (conta == 331110900 || conta == 331111000 ||
	       conta == 331111800 || conta == 331113400 ||
	       conta == 331113500) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
    } else if (conta == 331113700) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);
    } else if (conta == 331111600) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
    } else if (Util.extrairStr(conta).substring(0,5).equals("12311")) {
      // Roles swap here: the original account is debited, and stock 115610700 is credited.
      conta_debito = conta_credito;
      conta_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
    }
    // 0 means the code matched no mapping, so nothing is posted.
    if (conta_debito == 0) {
      return;
    }
    // The absolute amount is posted. The normal direction debits stock; annulment types or
    // negative amounts credit it.
    double valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
    int id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? conta_debito : conta_credito;
    int id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? conta_credito : conta_debito;
    if (id_debito == 0) {
      throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito +
				 ". Lançamento: " + lancto.id_lancto);
    }
    if (id_credito == 0) {
      throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito +
				 ". Lançamento: " + lancto.id_lancto);
    }
    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
    
  }
  /**
   * Posts a pre-commitment adjustment from the items of event tipo_evento. Positive amounts follow
   * the item and get the complement history. Zero or negative ones swap sides and get the reversal
   * history. The absolute value is posted.
   */
  public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception
  {
    int id_debito, id_credito;
    Statement stmt = null;
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    try {      
      stmt = transacao.createStatement();
      double valor;
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
	"FROM CONTABIL_EVENTO E \n" +
	"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
	"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
	"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
	"where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
      ResultSet qry = stmt.executeQuery(sql);
      while(qry.next()){
	valor = lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor;
	id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
	id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
	// Zero counts as a reversal for historico but follows the positive orientation for the sides.
	if (lancto.valor > 0.0) {
	  lancto.historico = "COMPLEMENTO PRÉ EMPENHO"; 
	} else {
	  lancto.historico = "ESTORNO PRÉ EMPENHO"; 
	}
	if (id_debito == 0) {
	  throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito +
				     ". Lançamento: " + lancto.id_lancto);
	}
	if (id_credito == 0) {
	  throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito +
				     ". Lançamento: " + lancto.id_lancto);
	}
	if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
	  lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
	  lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
	}
	processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
	processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
	processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
      }
    } finally {
      if (stmt != null) {
	stmt.close();
      }
    }
  }
  /**
   * Posts vl_gasto = lancto.valor + vl_devolucao against the ADU event items, and only when the
   * sum is positive; for example, 1000 + (−200) gives 800. A side without a plan takes
   * aplicacao_liquidacao when it is positive, or else the item's own account, against the
   * advance's plan record id_regplano. historico is set to the used-advance text on the lancto and
   * not restored.
   */
  public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception
  {
    int id_debito, id_credito;
    Statement stmt = null;
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    try {      
      stmt = transacao.createStatement();
      double valor;
      double vl_pago = lancto.valor;
      double vl_gasto = vl_pago + vl_devolucao;
      lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO"; 
      int id_conta = lancto.id_regplano;
      if (vl_gasto > 0.0) {
	String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
	  "FROM CONTABIL_EVENTO E \n" +
	  "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
	  "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
	  "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
	  "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";
	ResultSet qry = stmt.executeQuery(sql);
	while(qry.next()) {
	  valor = vl_gasto;
	  if (qry.getInt(3) == 0) {
	    int id_conta_credito;
	    if (lancto.aplicacao_liquidacao > 0) {
	      id_conta_credito = lancto.aplicacao_liquidacao;
	    } else {
	      id_conta_credito = qry.getInt(2);
	    }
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
	    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito +
				       ". Lançamento: " + lancto.id_lancto);
	  }
	  if (id_credito == 0) {
	    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito +
				       ". Lançamento: " + lancto.id_lancto);
	  }
	  if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
	    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
	    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
	  }
	  processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
	  processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
	  processarDiario(
	    transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
	    lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
	}
      }
    } finally {
      if (stmt != null) {
	stmt.close();
      }
    }
    
  }
  /**
   * Undoes a posting. It negates valor and reposts with remover true, through escriturarEmpenho
   * for EMO and escrituracao otherwise, which offsets the ledger totals. It then deletes every
   * journal row with this lancto id, organ, year and type, including the rows the repost just
   * wrote. Each step runs in its own transaction.
   */
  public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception
  {
    lancto.valor *= -1.0;
    if (evento.equals("EMO")) {
      escriturarEmpenho(acesso, lancto, true);
    }
    else {
      escrituracao(acesso, lancto, true);
    }
    // The delete matches on the type currently on the lancto, so any type changes made by the
    // repost also affect which journal rows go.
    String sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto +
    " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
    " AND ID_EXERCICIO = " + lancto.id_exercicio +
    " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
    acesso.executarSQLDireto(sql);
  }
  /**
   * Acesso wrapper that runs the Connection overload in its own transaction, committed in finally
   * with no rollback.
   */
  public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto)
  {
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
   * Records the bank side of a revenue. It writes one CONTABIL_MOVIMENTO_BANCO row with a key from
   * GEN_MOVIMENTO_BANCO, then recomputes the day's cash row. ContabilizacaoException passes
   * through, and other errors are wrapped in RuntimeException.
   */
  public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto)
  {
    Statement stmt = null;
    try {
      String data_ = Util.parseSqlDate(lancto.data);
      double valor = 0.0;
      stmt = transacao.createStatement();
      String especie;
      // Cria o registro bancário
      if (lancto.tipo_evento.charAt(2) == 'A') {
	// Annulment types (third letter A): previsao_especie "S" makes a deposit and anything else a
	// withdrawal, both with the absolute value. Other types are deposits with the signed value.
	if (lancto.previsao_especie.equals("S")) {
	  especie = "'D'";
	} else {
	  especie = "'R'";
	}
	valor = lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor;
      } else {
	especie = "'D'";
	valor = lancto.valor;
      }
      // The key becomes ID_REGBANCO, the value escriturarReceita_alterar later reads back to find
      // this row.
      int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");
      // COMPETENCIA is lancto.mes as given. TRANSF_ANTERIOR 'N' keeps the row out of the opening
      // sums in atualizarCaixa.
      String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO " +
        "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES " +
        "(" + data_ + ", " +
        lancto.id_conta + ", " +
        Util.quotarStr(lancto.historico) + ", " +
        lancto.id_exercicio + ", " +
        Util.quotarStr(lancto.tipo_evento) + ", " +
        Util.quotarStr(lancto.id_orgao) + ", " +
        lancto.mes + ", " +
        lancto.id_lancto + ", " +
        Util.quotarStr((chave + "")) + ", "  +
	especie + ", " +
	valor + ", " +
	Util.quotarStr(lancto.nguia) + ", 'N')";
      stmt.executeUpdate(sql);
      // Runs with the same type, so the receipt and deposit totals this movement affects are
      // refreshed.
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
   * Acesso wrapper for revenue removal, committed in finally with no rollback.
   */
  public static void escriturarReceita_remover(Acesso acesso, LanctoEscriturar lancto)
  {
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
   * Deletes the revenue's bank movement, which must match exactly one row or
   * MovimentoBancarioNaoEncontradoException is thrown. It then negates lancto.valor, deletes the
   * journal rows of this lancto and type, and recomputes the cash row.
   */
  public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto)
  {
    Statement stmt = null;
    try {
      stmt = transacao.createStatement();
      String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
        " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) +
        " AND ID_EXERCICIO = " + lancto.id_exercicio +
        " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
      // Zero or several deleted rows both count as not found.
      if (stmt.executeUpdate(sql) != 1) {
        throw new Contabilizacao2013.MovimentoBancarioNaoEncontradoException();
      }
      // The negated value stays on the caller's lancto after the call.
      lancto.valor *= -1.0;      
      sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto +
        " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
        " AND ID_EXERCICIO = " + lancto.id_exercicio +
	" AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
      stmt.executeUpdate(sql);
      atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
    } catch (ContabilizacaoException ex) {
      throw ex;
    } catch (Contabilizacao2013.MovimentoBancarioNaoEncontradoException ex) {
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
   * Acesso wrapper for revenue alteration, committed in finally with no rollback.
   */
  public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior)
  {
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
   * Updates the revenue's bank movement in place. It looks up ID_REGBANCO by lancto id, year,
   * organ and type, and rewrites every column of that row. lancto.valor is left holding the
   * difference to val_anterior before the cash row is recomputed; for example, new 700 and old 500
   * leave 200.
   */
  public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior)
  {
    Statement stmt = null;
    try {
      stmt = transacao.createStatement();
      String data_ = Util.parseSqlDate(lancto.data);
      String especie;
      double valor;
      // Unlike insertion, annulments are always withdrawals here, and previsao_especie is not
      // consulted.
      if (lancto.tipo_evento.charAt(2) == 'A') {
	especie = "'R'";
	valor = lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor;
      } else {
	especie = "'D'";
	valor = lancto.valor;
      }
      String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
        " AND ID_EXERCICIO = " + lancto.id_exercicio +
        " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
	" AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
      // Only the first matching row is used when several share the lancto id and type.
      ResultSet qry = stmt.executeQuery(sql);
      if (!qry.next()) {
	// Sem movimento do próprio tipo: busca pelo valor entre os movimentos REO e REE
	sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
	  " AND ID_EXERCICIO = " + lancto.id_exercicio +
	  " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
	  " AND VALOR = " + lancto.valor +
	  " AND TIPO in ('REO', 'REE')";
	// Fallback when no movement has the lancto's own type: a REO or REE movement whose VALOR
	// equals the new signed amount.
	qry = stmt.executeQuery(sql);
	if (!qry.next()) {
	  throw new Contabilizacao2013.MovimentoBancarioNaoEncontradoException();
	}
      }
      int id_regbanco = qry.getInt(1);
      qry.close();
      sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET " +
        "DATA = " + data_ + ", " +
        "ID_CONTA = " + lancto.id_conta + ", " +
        "HISTORICO = " + Util.quotarStr(lancto.historico) + ", " +
        "ID_EXERCICIO = " + lancto.id_exercicio + ", " +
        "TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", " +
        "ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + ", " +
	"COMPETENCIA = " + lancto.mes + ", " +
	"ESPECIE = " + especie + ", " +
	"VALOR = " + valor + ", " +
	"DOCUMENTO = " + Util.quotarStr(lancto.nguia) +
        " WHERE " +
        "ID_REGBANCO = " + id_regbanco;
      // Exactly one row must change. Otherwise a checked Exception is thrown, and it reaches the
      // caller wrapped in RuntimeException.
      if (stmt.executeUpdate(sql) != 1) {
        throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
      }
      // Done after the update, so the value written to the bank row is the full amount while the
      // caller receives the difference.
      lancto.valor -= val_anterior;
      atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
    } catch (Contabilizacao2013.MovimentoBancarioNaoEncontradoException e) {
      throw e;
    } catch (ContabilizacaoException e) {
      throw e;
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
	 * Posts a revenue. It chooses the event from the type and flags and resolves the bank plan
	 * record. For each event item it picks sides from the item, the bank plan and the revenue plan
	 * id_regplano; types ending in A mirror every case. Unmapped items also trigger the
	 * concomitant. It throws when the event has no items.
	 */
	public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto)
			throws Exception {

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		int id_debito = 0;
		int id_credito = 0;
		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			// REO gives ROC for reinforcements and REO otherwise. REE keeps a caller-set REA,
			// which becomes DDC when id_regplano's code is 218810401, and becomes REE in every
			// other case. REA with transfere "S" stays REA.
			if (lancto.tipo_evento.equals("REO")) {
				if (lancto.reforco.equals("S")) {
					lancto.evento = "ROC";
				} else {
					lancto.evento = "REO";
				}
			} else if (lancto.tipo_evento.equals("REE")) {
				if (lancto.evento.equals("REA")) {
					String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
					if ( id.equals("218810401") ) {
						lancto.evento = "DDC";
					}
				} else {
					lancto.evento = "REE";
				}

			} else if (lancto.tipo_evento.equals("REA") && lancto.transfere != null && lancto.transfere.equals("S") ) {
				lancto.evento = "REA";
			}
			
			// Revenue codes starting with 92 or 95 override every choice above, with RES or ROR
			// respectively.
			if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
				lancto.evento = "RES";
			}
			
			if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
				lancto.evento = "ROR";
			}

			int id_regplano_conta = 0;
			// Without a bank account, id_regplano_conta stays 0, and items that need it fail the
			// zero checks.
			if (lancto.id_conta != -1) {
				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" + "WHERE ID_CONTA = "
						+ lancto.id_conta + "\nAND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
						+ "\nAND ID_EXERCICIO = " + lancto.id_exercicio;
				ResultSet qry = stmt.executeQuery(sql);

				if (!qry.next())
					throw new RuntimeException(
							"Conta bancária não existe. Tipo evento: " + lancto.tipo_evento
									+ " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				id_regplano_conta = qry.getInt(1);
			}

			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = "
					+ Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			int i = 0;
			while (qry.next()) {
				i++;
				// The posted amount is always the absolute value. The direction comes only from
				// the third letter of tipo_evento and from which item sides are mapped.
				double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
				/** Tipos de evento terminados em 'A' invertem débito e crédito */
				if (lancto.tipo_evento.charAt(2) != 'A') {
					/**
					 * Primeiro verifica se existe crédito ou débito maior que
					 * zero
					 */
					if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
						
						// An RRE origin skips unmapped items. i was already counted, so such rows
						// still prevent the not-found error.
						if ("RRE".equals(lancto.id_origem)){
							continue;
						}
						// Codes 92 and 95 reverse the pair: the revenue plan is debited and the
						// bank credited.
						if (lancto.id_receita_contabilizar != null && ( lancto.id_receita_contabilizar.substring(0, 2).equals("95") || lancto.id_receita_contabilizar.substring(0, 2).equals("92") ) ) {
							id_debito = lancto.id_regplano;
							id_credito = id_regplano_conta;
						} else {
							id_debito = id_regplano_conta;
							id_credito = lancto.id_regplano;
						}
						// concomitante runs once per fully unmapped item row. For items missing
						// only the debit, it runs only on reinforcements.
						concomitante(transacao, lancto, false);

					} else if (qry.getInt(3) == 0) {
						id_debito = id_regplano_conta;
						id_credito = qry.getInt(2);
						if ( lancto.reforco.equals("S") ) {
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
						if ("RRE".equals(lancto.id_origem)){
							continue;
						}
						// In the annulment branch, id_receita_contabilizar is read without a null
						// check, so unmapped items need it set.
						if (lancto.id_receita_contabilizar.substring(0, 2).equals("95") ||  lancto.id_receita_contabilizar.substring(0, 2).equals("92") ) {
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
				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
							+ ". Lançamento: " + lancto.id_lancto);
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
							+ ". Lançamento: " + lancto.id_lancto);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
			// The message carries the event actually queried, which can differ from tipo_evento.
			if (i == 0) {
				throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null)
				stmt.close();

		}
	}
	
	/**
	 * Returns true when CONTABIL_RESERVA has at least one row for the process and year. Errors are
	 * wrapped in RuntimeException.
	 */
	private static boolean getTemReserva( Connection transacao, String id, int ano) {
		double out = 0.0;
		String sql = "SELECT count(*) FROM CONTABIL_RESERVA r WHERE r.ID_EXERCICIO = " + ano + " and r.ID_PROCESSO = " + Util.quotarStr(id) ;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			qry.next();
			out = qry.getInt(1);
			qry.getStatement().close();
            return out > 0.0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


 	/**
 	 * Posts a commitment. With a reserve for lancto.id_processo it uses EMP for EMO and EPA for
 	 * other types. Otherwise it uses EMO or EOA to match the type, and any other type keeps the
 	 * caller's evento after printing the type. Each item must have plan codes on both sides. The
 	 * signed valor is posted, so a negative amount lowers the totals.
 	 */
 	public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		Statement stmt = null;

		try {

			stmt = transacao.createStatement();

			// A null id_processo skips the reserve query entirely.
			if (lancto.id_processo != null && getTemReserva(transacao, lancto.id_processo, lancto.id_exercicio)) {
				if (lancto.tipo_evento.equals("EMO"))
					lancto.evento = "EMP";
				else
					lancto.evento = "EPA";
			} else {
				if (lancto.tipo_evento.equals("EMO"))
					lancto.evento = "EMO";
				else if (lancto.tipo_evento.equals("EOA"))
					lancto.evento = "EOA";
				else
					System.out.println(lancto.tipo_evento);

			}

			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = "
					+ Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			// No absolute value is taken: removerEscrituracao relies on the negated amount to
			// offset the earlier totals.
			double valor = lancto.valor;

			while (qry.next()) {
				int id_debito = qry.getInt(1);
				int id_credito = qry.getInt(2);

				// Columns 3 and 4 are the joined plan codes. The message shows the record id from
				// the item.
				if (qry.getInt(3) == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
							+ ". Lançamento: " + lancto.id_lancto);

				if (qry.getInt(4) == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
							+ ". Lançamento: " + lancto.id_lancto);

				
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				
			}

		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
	
	/**
	 * Posts a budget reserve from the items of the caller's evento with the signed valor. Items
	 * need both plan codes, and an event without items posts nothing.
	 */
	public static void escriturarReserva(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = "
					+ Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			double valor = lancto.valor;

			while (qry.next()) {
				int id_debito = qry.getInt(1);
				int id_credito = qry.getInt(2);

				if (qry.getInt(3) == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
							+ ". Lançamento: " + lancto.id_lancto);

				if (qry.getInt(4) == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
							+ ". Lançamento: " + lancto.id_lancto);

				
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}

		} finally {
			if (stmt != null)
				stmt.close();
		}
	}


	/**
	 * Runs the commitment in its own transaction. The commit runs in finally; when the commitment
	 * threw, the transaction is rolled back first. Commit and close errors are only printed.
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
	 * Posts a liquidation. LEO, LRP, LRN and ELO use the item's order, and other types swap it.
	 * Sides that an item leaves without a plan are taken from the expense record: ID_REGPLANO as
	 * the expense account and ID_CONTRAPARTIDA as the counterpart. Fully unmapped items also post
	 * retentions, the concomitant and, with darBaixa, the stock write-off. An event without items
	 * only prints a warning.
	 */
	public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover,boolean darBaixa) throws Exception {

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		Statement stmt = null;

		try {

			stmt = transacao.createStatement();
			
			Statement stmt_temp = transacao.createStatement();
			
			// id_despesa is concatenated unquoted, so here it must hold the numeric expense record
			// id. escriturarPagamento instead compares the quoted expense code.
			String sql_debito = "SELECT D.ID_REGPLANO\n" + 
					"FROM CONTABIL_DESPESA D \n" + 
					"WHERE D.ID_REGDESPESA = " + lancto.id_despesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			
			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + 
					"FROM CONTABIL_DESPESA D \n" + 
					"WHERE D.ID_REGDESPESA = " + lancto.id_despesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + 
					"from CONTABIL_EVENTO E \n" + 
					"inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
					"inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" + 
					"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" + 
					"where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = "
					+ Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			double vl_lancto = lancto.valor;

			int conte = 0;
			while (qry.next()) {
				conte++;
				double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				int id_debito;
				int id_credito;
				// Absolute amount, with direction set by the type only: the sign of valor does not
				// swap sides in this method.
				if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("ELO")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);	
				}else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				int conta_debito=0;
				int conta_credito=0;
				String conta = "";
				
				// Both sides unmapped: the expense account goes to the debit for the listed types
				// and to the credit otherwise, and the counterpart goes to the opposite side.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0 ) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
			         if ( qry_despesa.next() ) {
							  if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("ELO")) {
				        	  conta_debito = qry_despesa.getInt(1);
				        	  conta = Funcao.getPlanoConta(transacao,conta_debito);
				        	  if (conta == null || conta.equals("0")) {
				        		  throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " + lancto.id_lancto);
				        	  }
				        	  // With darBaixa and an expense account whose code starts with 12311,
				        	  // the debit becomes stock account 115610700 instead.
				        	  if (darBaixa) {
				        		  if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
				        			  id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
				        		  }else {
				        			  id_debito = conta_debito;
				        		  }
				        	  }else {
				        		  id_debito = conta_debito;
				        	  }
							  }else {
								  conta_credito = qry_despesa.getInt(1);
								  id_credito = qry_despesa.getInt(1);
								  conta = Funcao.getPlanoConta(transacao,id_credito);
								  if (darBaixa) {
									  if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
										  id_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
									  }else{
										  id_credito = conta_credito;
									  }
				        	  }else {
				        		  id_credito = conta_credito;
				        	  }
							  }				         
			         }
					 // The counterpart query runs after the expense query on the same temporary
					 // statement, which replaces the earlier result set.
					 qry_despesa = stmt_temp.executeQuery(sql_credito);
					
			         if ( qry_despesa.next() ) {
			        	 if (!lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("ELO")) {
			        		 id_debito = qry_despesa.getInt(1);
			        		 conta_debito = qry_despesa.getInt(1);
			        	 }else {
			        		 id_credito = qry_despesa.getInt(1);
			        	 }			                 
			         }   
					/** verifica se tem retencao e escritura */	
					 if (lancto.vl_retencao != 0) {
						 escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
					 }
					 concomitante(transacao, lancto, false);
					 // The write-off receives the original expense record when its code starts
					 // with 12311, and otherwise the chosen debit (non-negative valor) or credit
					 // (negative valor).
					 if (darBaixa) {
						 if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
							 if (lancto.valor >= 0) {
								 concomitanteBaixaEstoque(transacao, lancto, conta_debito);
							 }else {
								 concomitanteBaixaEstoque(transacao, lancto, conta_credito);
							 }
						 }else {
							 if (lancto.valor >= 0) {
								 concomitanteBaixaEstoque(transacao, lancto, id_debito);
							 }else {
								 concomitanteBaixaEstoque(transacao, lancto, id_credito);
							 }
						 }
					 }
				}else if ( qry.getInt(3) == 0 ) {
			         ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
			         if ( qry_despesa.next() ) {
			        	 if ( !lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("ELO") ) {
			        		 id_credito = qry_despesa.getInt(1);
			        	 }else {
			        		 id_debito = qry_despesa.getInt(1);
			        	 }			                 
			             // Only LRP and LRN do extra work for a missing debit plan: the retention
			             // once, after which vl_retencao is zeroed on the lancto so later rows
			             // skip it; then the concomitant and the optional stock write-off.
			             if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") ) {	
			            	 /** verifica se tem retencao e escritura */	
							 if (lancto.vl_retencao != 0) {
								 escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
								 lancto.vl_retencao = 0;
							 }
							 /** Concomitante */
							 conta_debito = qry_despesa.getInt(1);
				        	 conta = Funcao.getPlanoConta(transacao,conta_debito);
				        	 if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
				        		 id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
				        	 }else {
				        		 id_debito = conta_debito;
				        	 }
			            	concomitante(transacao, lancto, false);
			            	if (darBaixa) {
				        		  if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
				        			  concomitanteBaixaEstoque(transacao, lancto, conta_debito);
				        		  }else {
				        			  concomitanteBaixaEstoque(transacao, lancto, id_debito);
				        		  }
				        	}
			             }
			         }   
				}else if ( qry.getInt(4) == 0 ) {
			         ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
			         if ( qry_despesa.next() ) {
			        	 if ( !lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("ELO") ) {
			        		 id_debito = qry_despesa.getInt(1);
			        	 }else {
			        		 id_credito = qry_despesa.getInt(1);
			        	 }			                 
			         }   
				}
							

				// Credit is checked before debit, so a row missing both reports the credit.
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado." + 
					Funcao.getPlanoConta(transacao, qry.getInt(1)));

				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado." +
					Funcao.getPlanoConta(transacao, qry.getInt(2)));

				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
			
			// An event without items only prints a warning, and the call returns normally.
			if ( conte == 0 ) {
				System.out.println("Verifique se o envento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}

		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Pre-liquidation posting with the same expense-record filling as escriturarLiquidacao. ELO
	 * and ELR keep the item's order, other types swap it, and no retention, concomitant or
	 * write-off follows.
	 */
	public static void escriturarPreLiquidacao(Connection transacao,LanctoEscriturar lancto,boolean remover) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_temp = transacao.createStatement();
			String sql_debito = "SELECT D.ID_REGPLANO\n" +
								"FROM CONTABIL_DESPESA D \n" +
								"WHERE D.ID_REGDESPESA = " + lancto.id_despesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" +
					"FROM CONTABIL_DESPESA D \n" +
					"WHERE D.ID_REGDESPESA = " + lancto.id_despesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
						 "from CONTABIL_EVENTO E \n" +
						 "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						 "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" + 
						 "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
						 "where E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
			while (qry.next()) {
				conte++;
				double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				int id_debito,id_credito;
				// The same type test picks both the item order here and which expense field fills
				// which side below.
				if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				}                     
				else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
							id_debito = qry_despesa.getInt(1);
						else
							id_credito = qry_despesa.getInt(1);
					}
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
							id_credito = qry_despesa.getInt(1);
						else
							id_debito = qry_despesa.getInt(1);
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next())
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
							id_debito = qry_despesa.getInt(1);
						else
							id_credito = qry_despesa.getInt(1);
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next())
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
							id_credito = qry_despesa.getInt(1);
						else
							id_debito = qry_despesa.getInt(1);
				}
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_debito,false,valor);
				processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_credito,true, valor);
				processarDiario(transacao,lancto.id_orgao,lancto.id_exercicio,lancto.id_lancto,lancto.tipo_evento,id_credito,id_debito, valor,lancto.data,lancto);
			}
			if (conte == 0)
				System.out.println("Verifique se o envento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
	/**
	 * Posts each retention group of a liquidation against the RET event, or against RER for LRP
	 * and LRA types. For the extra commitment events EME, EEA, SEE and SEA, the groups belong to
	 * the commitment with id lancto.id_lancto. For each group the lancto temporarily carries that
	 * group's amount, contract and supplier, so the journal rows show them; they are restored
	 * after the group. Every journal row is typed RET, and no retention rows at all throws.
	 */
	public static void escriturarRetencao(Connection transacao,LanctoEscriturar lancto,int conta_debito,int conta_credito,int mes) throws Exception {
		String sql = "";
		// Liquidation retentions are matched by ID_LIQUIDACAO, commitment ones by ID_REGEMPENHO;
		// both use lancto.id_lancto as the id.
		if (!lancto.evento.equals("EME") && !lancto.evento.equals("EEA") && !lancto.evento.equals("SEE") && !lancto.evento.equals("SEA")) {
			sql = 	"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR \n"+
					"from CONTABIL_RETENCAO r \n"+
					"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
					"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
					"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
					"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
					"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
					"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
					"where r.ID_LIQUIDACAO = "+ lancto.id_lancto + "\n" +
					"group by 1, 3, 4, 5, 6";
		} else {
			sql = 	"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR\n"+
					"from CONTABIL_RETENCAO r \n"+
					"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
					"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
					"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
					"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
					"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
					"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
					"where r.ID_REGEMPENHO = "+ lancto.id_lancto + "\n" +
					"group by 1, 3, 4, 5, 6";
		}
		try {
			String tipo = "RET";
			// Only the event query changes between RET and RER. The journal type stays RET.
			if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA"))
				tipo = "RER";
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			int conte = 0;
			double valor_retencao = lancto.vl_retencao;
			String contrato = lancto.id_contrato;
			int fornecedor = lancto.id_fornecedor;
			while (qry.next()) {
				conte++;
				// Per-group values overwrite the lancto so that processarDiario records them. A
				// supplier of 0 keeps the caller's supplier.
				lancto.vl_retencao = qry.getDouble(2);
				lancto.id_contrato = qry.getString(5);
				if (qry.getInt(6) > 0)
					lancto.id_fornecedor = qry.getInt(6);
				qry.getString(3);
				double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
				sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
						"FROM CONTABIL_EVENTO E \n" +
						"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
						"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
						"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.TIPO_EVENTO = " + Util.quotarStr(tipo);
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				while (qry_evento.next()) {
					// itens com a conta 894510000 só valem para fichas não orçamentárias de plano extra 2188
					if ((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000")) && 
							(qry.getString(3).equals("O") || !qry.getString(4).substring(0, 4).equals("2188")))
						continue;
					int id_debito, id_credito;
					if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("EEA") || lancto.tipo_evento.equals("SEA")
							|| lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					}                     
					else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					// Unmapped items pair the retention's own plan record with the caller's contra
					// account: conta_credito for commitment and liquidation types, and
					// conta_debito otherwise.
					if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
						if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("EEA") || lancto.tipo_evento.equals("SEA")
								|| lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
							id_debito = conta_credito;
							id_credito = qry.getInt(1);
						} else {
							id_debito = qry.getInt(1);
							id_credito = conta_debito;
						}
					}
					if (id_debito == 0)
						throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
					if (id_credito == 0)
						throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
					processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_debito,false,valor);
					processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_credito,true, valor);
					processarDiario(transacao,lancto.id_orgao,lancto.id_exercicio,lancto.id_lancto,"RET",id_credito,id_debito,valor,lancto.data,lancto);
				}
				qry_evento.getStatement().close();
				// Restores the caller's values before the next group, so each group starts from
				// the original lancto.
				lancto.vl_retencao = valor_retencao;
				lancto.id_contrato = contrato;
				lancto.id_fornecedor = fornecedor;
			}
			// The count covers retention groups, not event items, so a group whose event has no
			// items does not raise this error.
			if (conte == 0)
				throw new RuntimeException("Verifique se o envento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Posts each retention group of the commitment against the ROE event. Unmapped items pair the
	 * retention's plan with conta_credito. lancto.vl_retencao is left holding the last group's
	 * sum.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao,LanctoEscriturar lancto,int conta_credito,int mes) throws Exception {
		String sql = "";
		sql = 	"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n"+
				"from CONTABIL_RETENCAO r \n"+
				"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
				"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
				"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
				"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
				"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
				"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
				"where r.ID_REGEMPENHO = "+ lancto.id_lancto + "\n" +
				"group by 1, 3, 4";
		try {
			
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			
			// The event query runs again for every group, so each group posts every ROE item.
			while (qry.next()) {
				
				sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					  "FROM CONTABIL_EVENTO E \n" +
					  "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
					  "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
					  "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
					  "WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.TIPO_EVENTO = " + Util.quotarStr("ROE");
				
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				
				while (qry_evento.next()) {
									
					lancto.vl_retencao = qry.getDouble(2);
					
					
					double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
					int id_debito,id_credito;
					if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") ) {
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					}
					
					else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					// EME and SEE debit the contra account and credit the retention's plan; other
					// types do the reverse.
					if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
						if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") ) {
							id_debito = conta_credito;
							id_credito = qry.getInt(1);
						} else {
							id_debito = qry.getInt(1);
							id_credito = conta_credito;
						}
					}
					if (id_debito == 0)
						throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
					if (id_credito == 0)
						throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
					processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_debito,false,valor);
					processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_credito,true, valor);
					processarDiario(transacao,lancto.id_orgao,lancto.id_exercicio,lancto.id_lancto,"RET",id_credito,id_debito,valor,lancto.data,lancto);
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Posts the TDE event with the absolute amount in lancto.mes, not the month of data. TDE
	 * itself uses the item's order, and any other type swaps it.
	 */
	public static void escriturarTransfereDispExtra(Connection transacao,LanctoEscriturar lancto) throws Exception {
		String sql = "";
		try {
			sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					  "FROM CONTABIL_EVENTO E \n" +
					  "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
					  "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
					  "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
					  "WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.TIPO_EVENTO = 'TDE'";
			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
			while (qry_evento.next()) {
				double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
				int id_debito,id_credito;
				if (lancto.tipo_evento.equals("TDE")) {
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				}
				
				else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}
				if (id_debito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
				if (id_credito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
				// The ledger month is lancto.mes as the caller set it.
				processarRazao(transacao,lancto.id_orgao,lancto.mes,lancto.id_exercicio,id_debito,false,valor);
				processarRazao(transacao,lancto.id_orgao,lancto.mes,lancto.id_exercicio,id_credito,true, valor);
				processarDiario(transacao,lancto.id_orgao,lancto.id_exercicio,lancto.id_lancto,"TDE",id_credito,id_debito,valor,lancto.data,lancto);
			}
			qry_evento.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


    static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        // The commit runs in the finally block; when the inner call throws, the transaction is
        // rolled back first, so nothing it wrote is kept. Commit and close failures are only
        // printed and never reach the caller.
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
     * Posts the REP event with the absolute amount. Only a strictly positive valor keeps the
     * item's order, so 0 swaps sides and posts 0. It uses lancto.mes and journal type REP, and
     * throws when the event has no items.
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
                // Example: -75 posts 75, debiting the item's credit account.
                double valor = lancto.valor > 0 ? (lancto.valor) : (lancto.valor * -1);
                int id_debito;
                int id_credito;
                if (lancto.valor > 0) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }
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
            qry_evento.getStatement().close();
            if (conte == 0) {
                throw new RuntimeException("Verifique se o envento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts amounts retained at payment against the RED event. For PGE and PGA, the retentions
     * belong to commitment id_plano_origem. Otherwise they belong to id_regempenho, limited to the
     * latest non-annulled liquidation (or none) and to payments up to month mes. Each positive
     * group temporarily sets ficha, aplicacao, recurso, receita, dt_previsao and vl_retencao on
     * the lancto for the journal, and all are restored after the loop.
     */
    public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto,
            int conta_debito, int conta_credito, int mes) throws Exception {
        String sql;
        if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")) {
            int id = lancto.id_plano_origem;
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "
                    + "fo.ID_FICHA, fo.ID_RECURSO, fo.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA "
                    + "and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                    + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                    + "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id
                    + "\ngroup by 1,3,4,5,6,7,8,9";
        } else {
            int id = lancto.id_regempenho;
            // The liquidation filter keeps retentions of the latest non-annulled liquidation of
            // the commitment, or those with no liquidation at all.
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  "
                    + "fo.ID_FICHA, fo.ID_RECURSO, fo.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n"
                    + "inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA "
                    + "and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                    + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                    + "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id
                    + "\nand (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
                    + "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
                    + "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes
                    + "\ngroup by 1,3,4,5,6,7,8,9";
        }
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // Saved copies of every field the loop overwrites, put back after the last group.
            int id_ficha = lancto.id_ficha;
            String id_aplicacao = lancto.id_aplicacao;
            String id_recurso = lancto.id_recurso;
            Date dt_previsao = lancto.dt_previsao;
            double valor_retencao = lancto.vl_retencao;
            String id_receita = lancto.id_receita;
            int ficha = lancto.id_ficha;
            while (qry.next()) {
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_ficha = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                // Recurso is the first two characters of the group's aplicacao followed by seven
                // zeros. A null aplicacao makes this throw.
                lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
                lancto.id_receita = qry.getString(8);
                lancto.dt_previsao = Util.extrairDate(lancto.data);
                // Groups whose sum is 0 or negative post nothing.
                if (lancto.vl_retencao > 0) {
                    sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
                    ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                    while (qry_evento.next()) {
                        // Keeps items that avoid code 894510000, and those using it when the ficha
                        // is not budget-type and the extra plan starts with 2188.
                        if ((!qry_evento.getString(3).equals("894510000") && !qry_evento.getString(4).equals("894510000")) || (!qry.getString("TIPO_FICHA").equals("O") && qry.getString("ID_PLANOEXTRA").substring(0, 4).equals("2188"))) {
                            int id_debito;
                            int id_credito;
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
                            // Posts the group's vl_retencao, which is positive here, with journal
                            // type REP.
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
                        }
                    }
                    qry_evento.getStatement().close();
                }
            }
            // Restored only after a normal loop end. An exception leaves the last group's values
            // on the lancto.
            lancto.id_ficha = id_ficha;
            lancto.id_aplicacao = id_aplicacao;
            lancto.id_recurso = id_recurso;
            lancto.dt_previsao = dt_previsao;
            lancto.vl_retencao = valor_retencao;
            lancto.id_receita = id_receita;
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts a payment. It resolves the bank plan record and its code, then for each item of
     * lancto.evento chooses sides from the item, the bank plan, the extra plan id_regplano or the
     * expense counterpart. Unmapped items also post retentions and the concomitant. It throws when
     * the event has no items.
     */
    public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            Statement stmt_tmp = transacao.createStatement();
            int id_regplano_conta = 0;
            String id_conta_banco = "";
            // The plan code of the bank account is kept alongside its record id, because the
            // cash-account test below reads its prefix.
            if (lancto.id_conta != -1) {
                String sql = "select c.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_CONTA_PLANO c \n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO\n"
                        + "where c.ID_CONTA = " + lancto.id_conta + "\n"
                        + "and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                        + "and c.ID_EXERCICIO = " + lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento
                            + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                } else {
                    id_regplano_conta = qry.getInt(1);
                    id_conta_banco = qry.getString(2);
                }
            }
            // Here the expense is matched by its quoted code ID_DESPESA, not by the record id used
            // in the liquidation methods.
            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa) + " AND D.ID_EXERCICIO = "
                    + lancto.id_exercicio;
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);

            double valor;
            double vl_lancto = lancto.valor;
            int i = 0;
            while (qry.next()) {
                i++;

                // Absolute amount. The direction depends on the type, not on the sign.
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

                // Nestas contas o valor é lançado sem a retenção
                if (qry.getString(3).equals("892110000") || qry.getString(4).equals("892110000") || qry.getString(3).equals("821130000")
                        || qry.getString(4).equals("821130000") || qry.getString(3).equals("891110000") || qry.getString(4).equals("891110000")
                        || qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300") || qry.getString(3).equals("892210000")
                        || qry.getString(4).equals("892210000")) {
                    valor = valor - lancto.vl_retencao;
                }

                int id_debito;
                int id_credito;

                // PGO, PGE and PGR use the item's order; annulments and other types swap it.
                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {

                    // For cash accounts, whose code starts with 11111, the retention is subtracted
                    // once. The code is then overwritten with "00000", so later rows of the same
                    // call post the full amount; for example, 1000 with retention 100 gives 900 on
                    // the first such row. This substring needs a bank code of at least five
                    // characters, so the unmapped case requires id_conta to be set.
                    if ((id_conta_banco.substring(0, 5).equals("11111")) || id_conta_banco.equals("11111")) {
                        valor = valor - lancto.vl_retencao;
                        id_conta_banco = "00000";
                    }

                    // The bank is credited on payments and debited on annulments.
                    if (lancto.tipo_evento.charAt(2) != 'A') {
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = id_regplano_conta;
                    }

                    // Extra payments take the extra plan id_regplano for the other side. Every
                    // other type takes the expense counterpart.
                    if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.id_regplano;
                        } else {
                            id_credito = lancto.id_regplano;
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

                    // Retentions at payment are posted before the concomitant, with the pair
                    // chosen so far.
                    if (lancto.vl_retencao != 0 && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))) {
                        escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
                    }

                    String origem = lancto.id_origem;

                    // For extra payments whose rubrica does not start with 2188, id_origem is "N"
                    // during the concomitant, so the retention-payment rule (which needs "S") does
                    // not fire. The value is restored right after.
                    if (lancto.id_rubrica != null && lancto.id_rubrica.length() >= 4 && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && !lancto.id_rubrica.substring(0, 4).equals("2188")) {
                        lancto.id_origem = "N";
                    }

                    concomitante(transacao, lancto, remover);

                    lancto.id_origem = origem;

                } else if (qry.getInt(4) == 0) {

                    // Credit side unmapped: remainder payments PGR and PRA use the bank and run
                    // the concomitant; other types take the expense counterpart.
                    if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA"))) {

                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;

                        }

                        if ((id_conta_banco.substring(0, 5).equals("11111")) || id_conta_banco.equals("11111")) {
                            valor = valor - lancto.vl_retencao;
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

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)) + " " + lancto.id_lancto + " " + lancto.valor);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)) + " " + lancto.id_lancto + " " + lancto.valor);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // Unlike the liquidation methods, an event without items is an error here.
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
     * Posts an additional credit from the event rows selected by occurrence and credit number
     * rather than by type. It posts the signed valor, items need both plan codes, and finding no
     * rows only prints a warning.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int conte = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
            // The journal still records lancto.tipo_evento, even though the event rows were chosen
            // by occurrence and credit.
            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            int id_debito;
            int id_credito;
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                conte++;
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
            if (conte == 0) {
                System.out.println("Verifique se o envento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Same wrapper pattern as escriturarCredito: a new transaction that is rolled back when the
     * posting throws and committed in finally.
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
     * Posts a financial transfer. lancto.evento must be a number from 1 to 6 (Integer.parseInt
     * throws on other text). That number, together with comparisons of the first two characters of
     * the origin, destination and organ codes, picks the event, and reinforcements always use TRR.
     * Items without a plan take id_plano_destino as debit and id_plano_origem as credit. The
     * signed valor is posted, and an empty event posts nothing.
     */
    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        String sql, id_evento;
        ResultSet qry;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // id_origem, id_destino and id_orgao each need at least two characters for the prefix
            // tests in the cases that read them.
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    //SECRETARIA (Origem)
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) { //TRANSFERÊNCIA DE SECRETARIA(::) p/ AUTARQUIA(::)
                        id_evento = "TIP";
                    } else { //TRANSFERÊNCIA DE AUTARQUIA p/ SECRETARIA
                        id_evento = "TIA";
                    }
                    break;
                case 2:
                    if (lancto.incorporar.equals("DEVOLUÇÃO")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "DRP"; //DEVOLUÇÃO DE REC. PRÓPRIA dentro da mesma entidade (SEC/AUTAR)
                        } else {
                            id_evento = "DRC";
                        }
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) { //REC. PRÓPRIA
                        id_evento = "TDP";
                    } else { //REC. CONCEDIDS
                        id_evento = "TDC";
                    }
                    break;
                case 3:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TPI"; //devoluçãO mesma etidade
                    } else {
                        id_evento = "TRP"; //devoluçãO OUTRAS entidades
                    }
                    break;
                case 4:
                    id_evento = "TRI"; //DEVOLUÇÃO CONCEDIDA
                    break;
                case 5: //SUPLEM. CREDITO PROPRIO
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else { //SUPLEM. CREDITO CONCEDIDO
                        id_evento = "TIA";
                    }
                    break;
                case 6: //Suplem. RP
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de lançamento desconhecido.");
            }
            // A reinforcement overrides whatever case was chosen.
            if (lancto.reforco.equals("S")) {
                id_evento = "TRR";
            }
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
            qry = stmt.executeQuery(sql);
            int id_debito, id_credito, i = 0;
            double valor = lancto.valor;

            while (qry.next()) {
                // A missing debit plan falls back to the destination's plan record, a missing
                // credit plan to the origin's.
                id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                        id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts the items of event tipo_evento. A positive valor keeps the item's order; zero or
     * negative swaps it and posts the absolute value.
     */
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
        String sql;
        ResultSet qry;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            qry = stmt.executeQuery(sql);
            int id_debito, id_credito;
            double valor = lancto.valor;

            while (qry.next()) {
                // Valor negativo inverte débito e crédito em todos os itens do evento
                if (lancto.valor > 0) {
                    // Plan codes are at least 0 here, so the first alternative of each test is the
                    // one taken.
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1);
                } else {
                    valor = lancto.valor * (-1);
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(2) : qry.getInt(1);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(1) : qry.getInt(2);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                        id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Builds a yyyymm integer by zero-padding the month to two digits and the year to four, then
     * concatenating them. For example, mes 7 with ano 45 gives "0045" + "07", which parses as
     * 4507.
     */
    public static int getCompetencia(byte mes, int ano) {
        String smes, sano;
        int competencia;
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        smes = format.format(mes);
        format.applyPattern("0000");
        sano = format.format(ano);
        competencia = Integer.parseInt(sano + smes);
        return competencia;
    }

    /**
     * Records the bank side of a payment through Acesso, with each statement in its own
     * transaction. Annulments (third letter A) deposit the negated amount and reverse the
     * retention receipts through incluirRetencao. Payments withdraw the net amount and register
     * each retention as a REO or REE receipt in CONTABIL_LANCTO_RECEITA. The method then inserts
     * the bank movement and recomputes the cash row, printing cash failures instead of throwing.
     */
    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {
        String id_fornece;
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String ficha, campo;
        String especie;
        String tipo;
        String id_conta;
        double valor;

        // The third letter identifies annulments, as in the other methods.
        if (lancto.tipo_evento.charAt(2) == 'A') {
            especie = "'D'";
            if (lancto.reforco.equals("N")) {
                valor = lancto.valor * -1;
            } else {
                // Example: a reinforcement annulment of −1000 with retention 150 deposits 1000 −
                // 150 = 850.
                valor = (lancto.valor * -1) - lancto.vl_retencao;
            }
            incluirRetencao(acesso, lancto);
        } else {
            especie = "'R'";
            // Example: 1000 paid with 150 retained withdraws 850.
            valor = lancto.valor - lancto.vl_retencao; //O valor do banco é o valor pagto. - o valor da retenção
            if (lancto.vl_retencao != 0) {
                String where_sql = "";
                // Non-extra payments consider only retentions from the latest liquidation that
                // matches the filter, or those with no liquidation.
                if (!lancto.tipo_evento.equals("PGE")) {
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                }
                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO"
                        + " FROM CONTABIL_RETENCAO R\n"
                        + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                        + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
                EddyDataSource.Query qry = acesso.newQuery(sql);
                while (qry.next()) {
                    // Extra fichas ('E') become REE receipts keyed by ID_EXTRA and TIPO_FICHA. All
                    // others become REO receipts keyed by ID_FICHA.
                    if (qry.getString("TIPO_FICHA").equals("E")) {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                    } else {
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                    }
                    // Without a supplier on the extra ficha, ID_FORNECEDOR is written as null.
                    id_fornece = "null";
                    if (qry.getString("ID_FORNECEDOR").length() > 0) {
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    }

                    // Each retention receipt gets its own key from GEN_LANCTO_RECEITA.
                    int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");
                    //Determinando a candidata a conta caixa
                    if (qry.getString("CAIXA").equals("N")) {
                        // A bank account (CAIXA 'N') must be linked to a cash account, whose id
                        // receives the receipt. A cash account receives the receipt directly.
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }
                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                            + " ID_CONTRATO) VALUES ("
                            + Util.quotarStr(tipo) + ", "
                            + chave + ", "
                            + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                            + lancto.id_exercicio + ", "
                            + Util.quotarStr(lancto.id_orgao) + ", "
                            + ficha + ", "
                            + id_conta + ", "
                            + Util.parseSqlDate(lancto.data) + ", "
                            + qry.getDouble("VALOR") + ", "
                            + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                            + id_fornece + ", "
                            + lancto.id_regempenho + ", "
                            + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
                    if (!acesso.executarSQL(sql)) {
                        System.out.println(sql);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                    }
                    //Criando objeto lançamento para contabilização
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
        // The movement key comes from a separate generator from the receipt keys.
        int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                + data_ + ", "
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
                + Util.quotarStr(lancto.documento)
                + ", 'N')";
        // Failure stops the method before the cash recomputation. Receipts inserted above were
        // already executed through acesso.
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        }
        sql = null;
        try {
            atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            // Receipts were created for the retentions, so the REO and REE cash totals are
            // recomputed as well.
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
     * Reverses the retention receipts of an annulled payment. Only when the summed retentions,
     * truncated to cents, equal lancto.vl_retencao does it insert one ROA or REA receipt per
     * retention with the negated amount; otherwise it returns without writing. It also fills
     * id_regempenho from the rows when the lancto has 0.
     */
    private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // The extra-payment type skips the liquidation filter, as in escriturarPagto_inserir.
        if (!lancto.tipo_evento.equals("PGE")) {
            where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        }
        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();

        double total_retencao = qry.getDouble("TOTAL");
        // Example: retentions of 100.004 and vl_retencao 100.00 both truncate to 100.00 and
        // proceed; 99.99 against 100.00 writes nothing.
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2)) {
            return;
        }

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR,"
                + " R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        qry = acesso.newQuery(sql);
        String id_fornece;
        String tipo, ficha, campo;
        String id_conta;
        double valor;

        // Extra fichas give REA annulments, others ROA.
        while (qry.next()) {
            if (qry.getString("TIPO_FICHA").equals("E")) {
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
            } else {
                tipo = "ROA";
                campo = "ID_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
            }
            id_fornece = "null";
            if (qry.getString("ID_FORNECEDOR").length() > 0) {
                id_fornece = qry.getString("ID_FORNECEDOR");
            }

            // The first row fills a missing commitment id, and every later receipt uses that same
            // value.
            if (lancto.id_regempenho == 0) {
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
            }

            int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");
            //Determinando a candidata a conta caixa
            if (qry.getString("CAIXA").equals("N")) {
                if (qry.getObject("ID_CAIXA") == null) {
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias "
                            + "e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                }
                id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
            } else {
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            }
            // Negated so that the annulment receipt offsets the receipt written by the payment
            // insertion.
            valor = qry.getDouble("VALOR") * -1;
            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                    + " ID_CONTRATO) VALUES ("
                    + Util.quotarStr(tipo) + ", "
                    + chave + ", "
                    + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                    + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.id_orgao) + ", "
                    + ficha + ", "
                    + id_conta + ", "
                    + Util.parseSqlDate(lancto.data) + ", "
                    + valor + ", "
                    + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                    + id_fornece + ", "
                    + lancto.id_regempenho + ", "
                    + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
            if (!acesso.executarSQL(sql)) {
                System.out.println(sql);
                throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
            }
        }

    }
	
	/**
	 * Runs the removal in a new transaction. The commit in finally runs even after the removal
	 * threw. Commit or close errors become RuntimeException.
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
			try {
				trans.commit();
				trans.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Removes the bank side of a payment. When no movement matches the type, PGR falls back to a
	 * PGO movement and PRA to a POA one; other types throw
	 * MovimentoBancarioNaoEncontradoException. When the movement was found, PGO/PGR also delete
	 * the commitment's REO/REE receipts and POA/PRA its ROA/REA ones, throwing if none exist. Then
	 * valor is negated and the cash row recomputed.
	 */
	public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = " + 
					Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
					Util.quotarStr(lancto.id_orgao);
			
			// Zero rows deleted triggers the type fallback. The receipt deletion below runs only
			// when the first delete removed something.
			if (stmt.executeUpdate(sql) == 0) {
				if (lancto.tipo_evento.equals("PGR")) {
					sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = 'PGO'" + 
							" AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
							Util.quotarStr(lancto.id_orgao);
					if (stmt.executeUpdate(sql) == 0)
						throw new MovimentoBancarioNaoEncontradoException();
				} else if (lancto.tipo_evento.equals("PRA")) {
					sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = 'POA'" + 
							" AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
							Util.quotarStr(lancto.id_orgao);
					if (stmt.executeUpdate(sql) == 0)
						throw new MovimentoBancarioNaoEncontradoException();
				} else throw new MovimentoBancarioNaoEncontradoException();
			} else if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")) {
				// Excluir lançamento de receita orçamentária
				sql = "delete from CONTABIL_LANCTO_RECEITA \n" + 
						"where TIPO in ('REO', 'REE')\n" + 
						"AND ID_EXERCICIO = " + lancto.id_exercicio + "\n" + 
						"AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" + 
						"AND ID_REGEMPENHO > 0" +
						"\nAND ID_REGEMPENHO = " + lancto.id_regempenho;
				// Receipts are matched by commitment, so every retention receipt of that
				// commitment in the year and organ is removed.
				if (stmt.executeUpdate(sql) == 0)
					throw new MovimentoBancarioNaoEncontradoException();
			} else if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
				sql = "delete from CONTABIL_LANCTO_RECEITA \n" + 
						"where TIPO in ('ROA', 'REA')\n" + 
						"AND ID_EXERCICIO = " + lancto.id_exercicio + "\n" + 
						"AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" + 
						"AND ID_REGEMPENHO > 0" +
						" AND ID_REGEMPENHO = " + lancto.id_regempenho;
				if (stmt.executeUpdate(sql) == 0)
					throw new MovimentoBancarioNaoEncontradoException();
			}
			// The negated value stays on the caller's lancto.
			lancto.valor *= -1;
			atualizarCaixa(transacao, lancto.data, 
					lancto.tipo_evento,
					lancto.id_orgao, lancto.id_exercicio);
		} catch (MovimentoBancarioNaoEncontradoException ex) {
			throw ex;
		} catch (ContabilizacaoException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} 
	}
	
	/**
	 * Records a bank transfer as two movements: a withdrawal ('R') from id_conta_origem in the
	 * origin organ, and a deposit ('D') into id_conta_destino in the destination organ, each after
	 * making sure that organ's cash row exists. In atualizarCaixa, REO recomputes deposits and PGO
	 * recomputes withdrawals, so the origin is refreshed with both and the destination with REO.
	 * Cash failures are only printed.
	 */
	public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
		String data_ = Util.parseSqlDate(lancto.data);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		// isCaixaAberto returns true once a cash row exists and throws when it cannot create one.
		if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgão de origem!", "");
			return;
		}

		double valor = lancto.valor;

		
		// Each movement gets its own key, stored quoted as ID_REGBANCO.
		int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
		String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO"+
				", ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)"+
				" VALUES ("+	
				data_				+ ", "+			// DATA
				lancto.id_conta_origem + ", " +			// ID DA CONTA
				Util.quotarStr(lancto.historico)+", "+	// HIST DA CONTA
				lancto.id_exercicio			         	+ ", " + 							// ID EXERCICIO
				Util.quotarStr(lancto.tipo_evento)	+ ", " +	// TIPO
				Util.quotarStr(lancto.id_origem)	+ ", " +  //ID ORGAO
				getCompetencia((byte) mes, lancto.id_exercicio)+ ", " +      // COMPETEN
				lancto.id_lancto+ ", " +                 // ID LANCTO
				Util.quotarStr(chave + "")				        + ", " + // ID GEN
				Util.quotarStr("R") 					+","+ // ESPECIE
				valor+", "+   				            // VALOR
				Util.quotarStr(lancto.documento)			+", " + // DOCUMENTO
				"'N')";
		if (!acesso.executarSQLDireto(sql))
			throw new RuntimeException ("Falha ao inserir deposito. " + acesso.getUltimaMensagem());
		sql = null;
		try {
			// The origin's withdrawal is refreshed through the PGO recomputation, which counts
			// ESPECIE 'R'.
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
		} catch (Exception ex) {
			System.out.println("Falha ao atualizar caixa. " + ex);
		}

		// Conta bancaria de destino
		if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
			return;
		}

		// The same amount is used on both sides, so the transfer nets to zero across the two
		// organs.
		valor = lancto.valor;
		
		
		chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
		sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO"+
				", ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)"+
				" VALUES ("+		
				data_				+ ", "+			// DATA
				lancto.id_conta_destino + ", " +			// ID DA CONTA
				Util.quotarStr(lancto.historico)+", "+	// HIST DA CONTA
				lancto.id_exercicio			         	+ ", " + 						// ID EXERCICIO
				Util.quotarStr(lancto.tipo_evento)	+", "  +         // TIPO
				Util.quotarStr(lancto.id_destino)	+ ", " +  //ID ORGAO
				getCompetencia((byte) mes, lancto.id_exercicio)+ ", " +      // COMPETEN
				lancto.id_lancto+ ", " +                 // ID LANCTO
				Util.quotarStr(chave + "")				        + ", " + // ID GEN
				Util.quotarStr("D") 					+","+ // ESPECIE
				valor+", "+   				            // VALOR
				Util.quotarStr(lancto.documento)			+", " + // DOCUMENTO
				"'N')";
		if (!acesso.executarSQLDireto(sql))
			throw new RuntimeException ("Falha ao inserir retirada. " + acesso.getUltimaMensagem());
		sql = null;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
		} catch (Exception ex) {
			System.out.println("Falha ao atualizar caixa. " + ex);
		}
	}

	/**
	 * Rewrites both movements of a transfer, found by lancto id, type and ESPECIE R in the origin
	 * or D in the destination. The first match is used, and a missing row makes v.get(0) throw.
	 * Afterwards valor holds the difference to val_anterior, and the cash rows of the destination
	 * (and of the origin, when different) are recomputed for deposits and withdrawals.
	 */
	public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto,
			double val_anterior) {
		String data_ = Util.parseSqlDate(lancto.data);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		double valor = lancto.valor;
		// Valor de origem
		
		String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
				" AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem) +
				" AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'R'";
		// getMatrizPura returns the rows as Object arrays, and the first column of the first row
		// is the key.
		Vector v = acesso.getMatrizPura(sql);
		int id_regbanco = Util.extrairInteiro(((Object[]) v.get(0)) [0]);
		
		sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " +
				data_		                             + ", ID_CONTA = "+lancto.id_conta_origem + ", " + 
				"HISTORICO = " + Util.quotarStr(lancto.historico)+", ID_EXERCICIO = " + lancto.id_exercicio + ", "+
				"TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_origem) + ", "+
				"COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor+", " + 
				"DOCUMENTO = "+Util.quotarStr(lancto.documento) +
				" WHERE ID_REGBANCO = " + id_regbanco;
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException ("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
		}

		sql = null;

		// Valor de destino
		
		valor = lancto.valor;

		sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
				" AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino) +
				" AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'D'";
		v = acesso.getMatrizPura(sql);
		id_regbanco = Util.extrairInteiro(((Object[]) v.get(0)) [0]);
		
		sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " +
				data_		                             + ", ID_CONTA = "+lancto.id_conta_destino + ", " + 
				"HISTORICO = " + Util.quotarStr(lancto.historico)+", ID_EXERCICIO = " + lancto.id_exercicio + ", "+
				"TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_destino) + ", "+
				"COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor+", " + 
				"DOCUMENTO = "+Util.quotarStr(lancto.documento) +
				" WHERE ID_REGBANCO = " + id_regbanco;
		
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException ("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
		}
		sql = null;
		// The difference is left on the caller's lancto. The movements themselves received the
		// full new amount.
		lancto.valor -= val_anterior;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);
			// When origin and destination are the same organ, one pair of recomputations covers
			// both movements.
			if (!lancto.id_origem.equals(lancto.id_destino)) {
				atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
				atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
			}
		} catch (Exception ex) {
			throw new RuntimeException (ex);
		}
	}

	/**
	 * Deletes the transfer's movements in the origin and destination organs, negates valor, and
	 * recomputes deposits and withdrawals of the cash row of lancto.id_orgao, printing failures.
	 * It then deletes this lancto's journal rows in lancto.id_orgao.
	 */
	public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
		String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = " + 
				Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
				Util.quotarStr(lancto.id_origem);
		if (!acesso.executarSQL(sql))
			throw new RuntimeException ("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
		sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = " + 
				Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
				Util.quotarStr(lancto.id_destino);
		if (!acesso.executarSQL(sql))
			throw new RuntimeException ("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());

		// The negated value stays on the caller's lancto.
		lancto.valor *= -1;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Falha ao atualizar caixa.");
		}

		// Excluir do diário contábil
		sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + 
				" AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
		// Failure throws after the movements were already deleted through acesso.
		if (!acesso.executarSQL(sql))
			throw new RuntimeException ("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());

	}

	/**
	 * Commits only after the posting returns normally. On failure the connection is closed without
	 * commit, and the error is rethrown: ContabilizacaoException as is, others wrapped.
	 */
	@Deprecated
	static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
		Connection trans = acesso.novaTransacao();
		try {
			escriturarVariacao(trans, lancto, remover);
			trans.commit();
		} catch (ContabilizacaoException e) {
			throw e;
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
	 * Posts an equity variation from the items of the event tied to id_ficha_variacao.
	 */
	public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		// An entry dated 1 January becomes an opening entry: the month becomes 0, and both type
		// fields on the lancto become ABE.
		if (dia == 1 && mes == 1) {
			mes = 0;
			lancto.tipo_evento = "ABE";
			lancto.evento = "ABE";
		}
		try {
			stmt = transacao.createStatement();

			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + 
					"FROM CONTABIL_EVENTO E \n" + 
					"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + 
					"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;
			ResultSet qry = stmt.executeQuery(sql);

			double valor = 0.0;
			while (qry.next()) {
				// Removal keeps the sign so the postings offset the earlier ones.
				if (remover) {
					valor = lancto.valor;
				} else { // Inserção
					valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
				}

				int id_debito, id_credito;

				if (qry.getInt(3) == 0) {
					// Conta de débito sem plano: usa a aplicação da liquidação
					id_debito = lancto.aplicacao_liquidacao;
					id_credito = qry.getInt(2);
				} else if (qry.getInt(4) == 0) {
					// Conta de crédito sem plano: usa a aplicação da liquidação
					id_debito = qry.getInt(1);
					id_credito = lancto.aplicacao_liquidacao;
				} else {
					// Ambas as contas com plano: o sinal do valor indica o sentido
					id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
					id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
				}

				if (id_debito == 0)
					throw new RuntimeException ("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto);
				if (id_credito == 0)
					throw new RuntimeException ("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto);

				processarRazao(
						transacao,
						lancto.id_orgao, 
						mes,
						lancto.id_exercicio, 
						id_debito,
						false, 
						valor);

				processarRazao(
						transacao,
						lancto.id_orgao, 
						mes,
						lancto.id_exercicio, 
						id_credito,
						true, 
						valor);

				processarDiario(
						transacao,
						lancto.id_orgao, 
						lancto.id_exercicio, 
						lancto.id_lancto, 
						lancto.tipo_evento, 
						id_credito, 
						id_debito, 
						valor, 
						lancto.data,
						lancto);
			}
		} finally {
			if (stmt != null) stmt.close();
		}
	}
}
