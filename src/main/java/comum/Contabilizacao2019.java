/*
 * Posts double-entry accounting for entries held in LanctoEscriturar or LanctoAbertura. Most paths
 * read the debit and credit plan ids of an event's items from CONTABIL_EVENTO and
 * CONTABIL_EVENTO_ITEM, fill any side left at 0 from the entry, and pick the direction from the
 * type's annulment letter and the value's sign. Each pair then goes to processarRazao, which
 * accumulates monthly totals in CONTABIL_RAZAO, and to processarDiario, which inserts a
 * CONTABIL_DIARIO row. Secondary postings rewrite fields of the shared entry while they run.
 * Bank-movement methods change CONTABIL_MOVIMENTO_BANCO, then atualizarCaixa recomputes that day's
 * CONTABIL_CAIXA row.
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
import java.util.ArrayList;
import java.util.HashSet;
import java.text.DecimalFormat;
import java.util.Vector;

// Accounting postings: diary entries, ledger balance updates and revenue forecast events.
public class Contabilizacao2019 {

    /**
     * Runs the Connection overload in a fresh transaction from acesso.novaTransacao. Commit and
     * close sit in finally, so they run whether the posting succeeded or threw, and their
     * SQLExceptions are only printed. processarSaldoAnterior and processarPrevisaoTransferencia
     * post through this path, so each of their diário rows is committed on its own and is not
     * undone if a later row fails.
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
     * Same wrapper as the nine-argument one, but it forwards the LanctoEscriturar whose fields
     * fill the optional diário columns and can supply the history text.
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
     * Connection overload without an entry object: it passes null as corrente, so every optional
     * column takes the null branch of the main method and the history text comes only from the
     * type map. The 'ABE', 'EDB', 'QCO' and 'CRE' types read corrente, so they cannot go through
     * here.
     */
    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
    }

    /**
     * Passes -1 as the month, which makes the main overload take MES from the month of the date
     * string.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
    }

    /**
     * Lookup from quoted type code to the default history text, built on first use, shared by
     * every call and never cleared.
     */
    private static Map<String, String> mapaDiario = null;

    /**
     * Fills mapaDiario on first use. Keys keep their surrounding single quotes because
     * processarDiario looks them up with the type after Util.quotarStr, the same quoted form its
     * tipo.equals("'ABE'") test uses.
     */
    private static void iniciarMapaDiario(){
        if(mapaDiario == null ) {
            mapaDiario = new HashMap<>();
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

            // 'EDB' is the type concomitanteDomicilio and concomitanteDomicilioTransferencia post
            // with; processarDiario appends the bank, resource and application ids of the entry to
            // this text.
            mapaDiario.put("'EDB'", "DOMIC. BANCÁRIO");

        }
    }

    /**
     * Inserts one CONTABIL_DIARIO row for a posting pair. credor and devedor are plan ids, with -1
     * meaning no side and written as NULL; valor is the amount and tipo the three-letter type
     * code. Optional columns come from corrente when it is given. MES is the mes argument, or the
     * month of data when mes is -1. Any failure of the insert comes back as RuntimeException, so
     * the caller's transaction decides what is kept.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo,
                                       int credor, int devedor, double valor, String data,
                                       LanctoEscriturar corrente, int mes) {
        // Both are replaced by their quoted SQL literal; from here on tipo carries the quotes, so
        // the letters of the code sit at indexes 1 to 3.
        id_orgao = Util.quotarStr(id_orgao);
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        // -1 is the sentinel for a missing side; any other value is written as a plain integer.
        String credor_str = (credor == -1 ? " NULL" : ("" + credor));
        String devedor_str = (devedor == -1 ? "NULL" : ("" + devedor));

        ResultSet qry = null;

        // escrituracaoABE passes lancto.mes here for 'VAR' entries of 'ABE' events so the diário
        // month matches its razão month; every other caller lets the date decide.
        int mes_ = (mes == -1 ? Util.getMes(data) : mes);

        String id_conta, id_regempenho, id_ficha, id_fornecedor, id_recurso, id_aplicacao, id_receita, id_despesa, id_exercicio_ficha, previsao_especie, id_orgao_conta,
                id_orgao_conta_dest, id_conta_dest, id_convenio, id_credito, dt_previsao,dt_previsao2, id_contrato;
        // Kept as Integer so a null value concatenates to the text null and reaches the SQL as
        // NULL, the same way the null String ids below do.
        Integer id_fornecedor2;
        if (corrente != null) {
            // Numeric ids are turned into SQL literals by the Util helpers here; the String fields
            // id_recurso, id_aplicacao, id_receita and id_despesa stay raw and are converted only
            // when the statement is built.
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_fornecedor2=corrente.id_fornecedor2;
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // Without a resource, one is derived from the application: its first two characters
            // followed by six zeros, e.g. an application 0212345 gives 02000000.
            if (id_recurso == null && id_aplicacao != null) {
                id_recurso = id_aplicacao.substring(0, 2) + "000000";
            }
            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = corrente.previsao_especie;
            // The account's body falls back to id_destino when id_orgao_conta is null, while
            // ID_ORGAO_CONTA_DEST always takes id_destino.
            if (corrente.id_orgao_conta != null) {
                id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta);
            } else {
                id_orgao_conta = Util.parseSqlStr(corrente.id_destino);
            }
            id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);

            // The null test is on id_destino while the value written is id_conta_destino; with no
            // destination body the column is NULL.
            id_conta_dest = (corrente.id_destino == null ? "NULL" : Util.parseSqlInt(Integer.valueOf(corrente.id_conta_destino)));
            id_convenio = (corrente.id_convenio == null ? "NULL" : Util.parseSqlStr(corrente.id_convenio));
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao=Util.parseSqlDate(corrente.dt_previsao);
            dt_previsao2=Util.parseSqlDate(corrente.dt_previsao2);


            id_contrato=Util.parseSqlStr(corrente.id_contrato);
        } else {
            // Without an entry object every optional column is null, which the concatenation below
            // writes as NULL.
            id_conta = null;
            id_regempenho = null;
            id_ficha = null;
            id_fornecedor = null;
            id_fornecedor2=null;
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
            id_credito=null;
            dt_previsao=null;
            dt_previsao2=null;
            id_contrato=null;
        }
        double val;
        // Negative amounts are kept exactly as passed; positive ones get half a cent added before
        // Util.truncarValor to two places, so 10.126 becomes 10.131 and is stored as 10.13.
        if (valor < 0.0) {
            val = valor;
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // Anulações não NEGATIVAS
        if(tipo.charAt(3) == 'A'){
            // tipo is quoted, so charAt(3) is the third letter of the code: for 'ROA' it is A and
            // a negative value is stored positive, while for 'REO' the sign is left alone.
            val = (val < 0.0 ? val * -1.0 : val);
        }
        // Draws the next value of the GEN_DIARIO generator inside the caller's transaction; it is
        // written as ID_DIARIO.
        int chave = Acesso.generator(transacao, "GEN_DIARIO");

        iniciarMapaDiario();

        String historico = mapaDiario.get(tipo.replace("'", ""));

        // History text is chosen in this order: 'ABE' uses the name of plan corrente.id_regplano
        // when positive; 'EDB' builds a bank, resource and application text; 'QCO' takes
        // corrente.historico as is; any other type prefers a non-blank corrente.historico, then
        // the map text, then corrente.historico or ENCERRAMENTO. The 'ABE', 'EDB' and 'QCO'
        // branches read corrente without a null test, so those types need an entry object.
        if (tipo.equals("'ABE'")) {
            if (corrente.id_regplano > 0) {
                // Funcao.getNomeConta supplies the plan's name, so the text reads TRANSF. followed
                // by that name.
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            } else {
                historico = mapaDiario.get(tipo);
            }
        }else if(tipo.equals("'EDB'")){
            historico = mapaDiario.get(tipo) +" BANCO: "+corrente.id_conta+" REC: "+ corrente.id_recurso+" APLIC: "+corrente.id_aplicacao;
        }else if (tipo.equals("'QCO'")) {
            historico = corrente.historico;
        }   else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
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

        // Reached by the 'CRE' map text or an entry history equal to it, and it reads corrente, so
        // those need an entry object. id_ocorrencia 1 or 7 with id_credito 1-2 or 4-5 picks one of
        // four texts; escriturarCredito turns 1 into 4 and 2 into 5 for negative values, so a
        // negative opening with ocorrência 1 and id_credito 1 reads ABERTURA DE CRÉDITO REDUÇÃO
        // FICHA followed by the ficha.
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
        // Quoted only now, after the credit-opening texts above were compared in their plain form.
        historico = Util.quotarStr(historico);

        // Values are concatenated in the same order as the column list; val prints with Java's
        // default double formatting, and null ids print as null.
        String sql = "INSERT INTO CONTABIL_DIARIO (ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, " +
                "VALOR, DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, ID_FICHA, ID_FORNECEDOR, " +
                "ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, " +
                "PREVISAO_ESPECIE, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO, ID_FORNECEDOR2, DT_PREVISAO2) " +
                "VALUES (" +
                id_orgao + ", " + id_exercicio + ", " + credor_str + ", " +
                devedor_str + ", " +
                val + ", " + data_ + ", " +
                tipo + ", " + lancto + ", " + chave + ", " +
                historico + ", " +
                id_conta + ", " +
                id_regempenho + ", " +
                id_ficha + ", " +
                id_fornecedor + ", " +
                Util.parseSqlStr(id_recurso) + ", " +
                Util.parseSqlStr(id_aplicacao) + ", " +
                Util.parseSqlStr(id_receita) + ", " +
                Util.parseSqlStr(id_despesa) + ", " +
                id_exercicio_ficha + ", " + mes_ + "," +
                Util.parseSqlStr(previsao_especie) + "," +
                id_orgao_conta + ", " +
                id_conta_dest + ", " +
                id_orgao_conta_dest + ", " +
                id_convenio + ", " +
                id_credito + ", " +
                dt_previsao + ", " +
                id_contrato + ", " +
                id_fornecedor2+", " +
                dt_previsao2+")";

        try {
            Statement stmt = transacao.createStatement();
            stmt.executeUpdate(sql);

            stmt.close();


        } catch (Exception e) {
            // Any failure, SQL or otherwise, is rethrown as RuntimeException carrying the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts one razão amount in its own transaction; commit runs in finally after success or
     * failure, and commit and close SQLExceptions are only printed.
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
     * Adds valor to the debit or credit column of the CONTABIL_RAZAO row for body, year, month and
     * plan id, creating the row on first use. id_regplano -1 means no account and posts nothing.
     * Amounts accumulate: two credits of 100 and 50 to the same plan and month leave VL_CREDITO at
     * 150, and the opposite column is untouched.
     */
    public static void processarRazao(Connection transacao, String id_orgao, int mes, int id_exercicio, int id_regplano, boolean credito, double valor) {
        if(id_regplano == -1)
            return;
        id_orgao = Util.quotarStr(id_orgao);
        String col = null, col2 = null;
        // credito picks VL_CREDITO as the column to add to; col2 only serves to write 0 into the
        // other column when the row is created.
        if (credito) {
            col = "VL_CREDITO";
            col2 = "VL_DEBITO";
        } else {
            col2 = "VL_CREDITO";
            col = "VL_DEBITO";
        }
        double val;
        // Negative amounts are truncated to two places as they are; positive ones get half a cent
        // first, the same step processarDiario applies, so razão and diário carry the same
        // positive amount.
        if (valor < 0.0) {
            val = Util.truncarValor(valor, 2);
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // UPDATE first so an existing row just grows; the database computes the new total as val
        // plus the stored column.
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " WHERE ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;
        try {
            Statement stmt = transacao.createStatement();

            // No row for this account and month yet: create it
            if (stmt.executeUpdate(sql) == 0) {
                // New row: the chosen column gets the amount and the other 0, so a first credit of
                // 100 creates VL_CREDITO 100 and VL_DEBITO 0.
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col + ", " + col2 + ") VALUES (" + id_orgao + ", " + id_exercicio + ", " + mes + ", " + id_regplano + ", " + val + ", 0)";
                stmt.executeUpdate(sql);
            }

            stmt.close();

        } catch (Exception ex) {
            // Prints the plan id before rethrowing so the failing account can be traced in the
            // console.
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Posts every item of event lancto.evento for year id_exercicio: each item gives one credit
     * and one debit in the razão and one diário row, all in the month of lancto.data. The tipo
     * argument decides the direction and whether the value keeps its sign. An item whose debit or
     * credit plan code reads as 0 stops the posting with a RuntimeException, and an event with no
     * items in the year also throws.
     */
    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        int debito = 0, credito = 0, mes;
        double valor = 0;

        mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        //Contabiliza os eventos relativos às previsões
        Statement stmt = transacao.createStatement();
        // Joins both plan rows so each item also brings its plan codes, used by the two special
        // codes below and by the zero checks.
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        int i = 0;
        while (qry.next()) {
            i++;

            // For tipo other than E, items whose debit plan is 621110000 or whose credit plan is
            // 521110000 post reversed and with the signed value, so a negative value lowers those
            // razão columns; all other items use the item order and the absolute value. tipo E
            // reverses every item and uses the absolute value.
            if (!tipo.trim().equals("E")) {
                if (qry.getString("PLANO_DEBITO").equals("621110000") || qry.getString("PLANO_CREDITO").equals("521110000")) {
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

            // Columns 4 and 5 are the plan codes read as numbers; a 0 stops the whole posting, and
            // the message adds the account found by Funcao.getPlanoConta for the item's plan id.
            if (qry.getInt(4) == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }

            if (qry.getInt(5) == 0) {
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            //RAZAO
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            // The diário row takes credito and debito in that order, matching its CREDORA and
            // DEVEDORA columns, and its optional columns from lancto.
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);

        }
        // i counts items, so an event with no items in this year fails instead of posting nothing.
        if (i == 0) {
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
        }

    }

    /**
     * Plain data holder for opening and forecast entries used by processarSaldoAnterior and
     * processarPrevisaoTransferencia; both change valor in place according to their state argument
     * before posting it.
     */
    public static class LanctoAbertura {

        public String data;
        public String especie;
        /**
         * conta is a bank account id that processarSaldoAnterior turns into a plan id through
         * CONTABIL_CONTA_PLANO.
         */
        public int id_regplano, id_lancto, conta, id_ficha;
        public String tipo, id_aplicacao, previsao_especie;
        public double valor;
        public String id_receita;

    }

    /**
     * Unchecked exception that carries only a message.
     */
    public static class RegistroNaoEncontradoException extends RuntimeException {

        public RegistroNaoEncontradoException(String msg) {
            super(msg);
        }
    }

  /**
   * Thrown by the bank-movement removal and update methods when the expected
   * CONTABIL_MOVIMENTO_BANCO row is not there; those methods rethrow it unwrapped so callers can
   * catch it by type.
   */
  public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
  }


  /**
   * Wraps a cause; the bank-movement methods rethrow it unchanged instead of wrapping it again in
   * RuntimeException.
   */
  public static class ContabilizacaoException extends RuntimeException {

    public ContabilizacaoException(Exception e) {
      super(e);
    }
  }



	/**
	 * Mutable entry record shared by every posting path. Methods read it and also rewrite fields
	 * such as historico, id_recurso, id_aplicacao, vl_retencao, valor, evento and tipo_evento
	 * while posting; some put the old values back and some do not, so a caller should not expect
	 * the object to be unchanged after a call.
	 */
	public static class LanctoEscriturar
	{
		public String 	id_contrato, 
		                id_orgao_conta, 
		                data, 
		                data_referencia,
		                tipo_evento,
		                nguia,
		                documento,
                        id_recurso,
                        id_aplicacao,
                        dt_liquidacao,
                        id_receita,
                        id_despesa,
                        id_receita_contabilizar,
                        id_rubrica,
                        id_convenio,
                        id_processo,
                        transfere;
		/**
		 * id_origem and id_destino are body ids for transfers, whose first two characters
		 * escriturarTransferencia compares; concomitante and escriturarReceita2013 also read
		 * id_origem as a flag holding S or RRE.
		 */
		public String id_origem;
		public String id_destino;

		/**
		 * id_conta defaults to -1, the value every method tests to mean that the entry has no bank
		 * account. mes also serves directly as the month in several helpers (domicile,
		 * extra-availability and REP postings) instead of the month of the date.
		 */
		public int 	mes, 
					id_exercicio, 
					id_conta = -1, 
					id_ficha_variacao, 
					id_regplano, 
					id_ocorrencia,
					id_conta_origem,
					id_conta_destino,
					id_plano_origem,
					id_plano_destino;

		/**
		 * Flag fields are S/N strings defaulting to N; incorporar also carries the texts DEVOLUÇÃO
		 * and ESTORNODUO in transfers.
		 */
		public String consorcio = "N";
		public String incorporar = "N";
		public String convenio = "N";
		public String adiantamento = "N";

		/**
		 * reforco S switches receipts to event ROC and transfers to TRR; escriturarPagto_inserir
		 * also reads it when netting retention on annulments.
		 */
		public String reforco = "N";

		public String id_orgao;
		public String historico;
		public String historico_banco; 
		public String evento;
		public int id_lancto; 
		/**
		 * aplicacao_liquidacao holds a plan id used to fill open event sides; concomitante also
		 * compares it with 5 and 25 and then uses it as a percentage of the value.
		 */
		public int id_ficha, id_detalhe, aplicacao_liquidacao;
		public int id_regempenho, id_regdespesa;
		public double valor;
		/**
		 * vl_retencao is the retention amount; several methods overwrite it per retention group
		 * and put the saved value back afterwards, while escriturarLiquidacao can leave it at 0.
		 */
		public double vl_retencao;
		public double vl_alienacao;
		public int id_fornecedor;
		/**
		 * Second supplier, null unless escriturarRetencao sets it; written as NULL in the diário
		 * when null.
		 */
		public Integer id_fornecedor2;
		public int id_exercicio_ficha; // exercicio da ficha de receita/despesa
		/**
		 * id_credito is the credit kind used to choose credit-opening events and history texts;
		 * id_credito_id is the value written to the diário's ID_CREDITO column.
		 */
		public int id_credito;
		public int id_credito_id;
		public String previsao_especie;
		public int tipo_convenio;
		public int idContratacao;
		/**
		 * Dates for the diário's DT_PREVISAO and DT_PREVISAO2 columns; escriturarRetencaoPagto
		 * sets dt_previsao from the entry date while it posts retention groups.
		 */
		public Date dt_previsao;
		public Date dt_previsao2;
		public boolean vinculoConvenio;
		public boolean material;
		/**
		 * When set, revenue codes starting 12, 15 or 17 switch receipts to events RES or ROR and
		 * to the restitution and deduction history texts.
		 */
		public boolean fichaReceitaRedutora;
	}
	
	/**
	 * Posts an unscheduled bank move between two fixed plan codes: previsao_especie D debits the
	 * first code and credits the second, R does the reverse, and anything else throws. The code
	 * lists are one-element arrays, so the loop posts a single pair; a plan id of -1 for either
	 * code stops it with a message naming that code.
	 */
	public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) 
	{				
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String conta_debito = "111120100", conta_credito = "111110000";
		int debito, credito;

		String[] debito_v;
		String[] credito_v;

		// An empty previsao_especie throws StringIndexOutOfBoundsException here and a null one
		// NullPointerException, both before anything is written.
		switch(lancto.previsao_especie.charAt(0))
		{
			case 'D':
				debito_v = new String[] {conta_debito};
				credito_v = new String[] {conta_credito};
				break;
			case 'R':
				debito_v = new String[] {conta_credito};
				credito_v = new String[] {conta_debito};
				break;
			default:
				throw new RuntimeException("Espécie desconhecida");
		}

		for(int i = 0; i < credito_v.length; ++i)
		{
			//
			// DÉBITO
			//
			debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);

			//
			// CRÉDITO
			//
			credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

			if(debito == -1)
				throw new RuntimeException("Plano de contas do débito não encontrado."+ debito_v[i]);

			if(credito == -1)
				throw new RuntimeException("Plano de contas do crédito não encontrado."+ credito_v[i]);

			// Razão receives the credit then the debit, and the diário row takes lancto's optional
			// columns and its tipo_evento.
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
		}
	}

	/**
	 * Posts an opening balance: the bank account conta is debited, one fixed plan code is debited
	 * and another credited, all in month 1, dated 01/01 of the year and typed TRS. Each razão and
	 * diário call goes through the Acesso wrappers, which commit their own transaction, so a
	 * failure midway leaves the earlier rows committed. state adjusts lancto.valor in place before
	 * any of this.
	 */
	public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state, int exercicio, String orgao)
	{
		int debito=0, credito=0, mes = 1;
		EddyDataSource.Query qry;
		String sql;

		//
		// DÉBITO
		//
		String[] debito_v = {"193290100"};


		//
		// CRÉDITO
		//
		String[] credito_v = {"293200000"};


		switch(state)
		{
			case 'A':
				lancto.valor -= val_anterior;
				break;
			case 'E': // com anulação
				lancto.valor *= -1;
				break;
			case 'I': //sem alteração
				//mantem mesmo valor
				break;
			default:
				throw new RuntimeException("Tipo de previsão desconhecido: "+ state);
		}

		// Finds the plan id tied to bank account conta for this body and year; a missing link
		// throws before any posting.
		sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \nWHERE ID_CONTA = "+ lancto.conta +"\nAND ID_ORGAO = "+ Util.quotarStr(orgao) +"\nAND ID_EXERCICIO = "+ exercicio;
		qry = acesso.newQuery(sql);

		if(!qry.next())
			throw new RuntimeException("Conta não existe.");

		int id_regplano_conta = qry.getInt(1);

		// A result of -1 from either code lookup stops the posting before the first razão call.
		debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);

		if(debito == -1)
			throw new RuntimeException("Plano de contas do débito não encontrado.");

		credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);

		if(credito == -1)
			throw new RuntimeException("Plano de contas do crédito não encontrado.");

		// Each diário call passes -1 for one side, so these three rows each carry a single side
		// and NULL on the other.
		processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/"+ exercicio);

		//
		// DÉBITO
		//
		processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/"+ exercicio);

		//
		// CRÉDITO
		//
		processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
		processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/"+ exercicio);

	}

	/**
	 * Posts a transfer forecast between a fixed pair of plan codes chosen by receber, tipo and
	 * previdencia, after adjusting lancto.valor by state the same way processarSaldoAnterior does.
	 * Postings go through the Acesso wrappers, one committed transaction per call, in the month of
	 * lancto.data and with lancto.tipo as the diário type.
	 */
	public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto, char tipo, double val_anterior, char state, boolean receber, String previdencia, int exercicio, String orgao)
	{
		String[] 	debito_v, credito_v;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		if(receber)
		{
			// Every case, including default, reaches the same block, so when receiving only
			// previdencia matters: N picks one pair, any other value the other.
			switch(tipo)
			{
				case 'R':
				case 'I':
				case 'A':
				default:
					// previdencia is the receiver of equals, so a null value throws
					// NullPointerException.
					if(previdencia.equals("N"))
					{
						debito_v = new String[] {"193110210"};
						credito_v = new String[] {"293110211"};
					}
					else
					{
						debito_v = new String[] {"193110410"};
						credito_v = new String[] {"293110411"};
					}

					break;
			}
		}
		else
		{
			switch(tipo)
			{
				case 'A':

					if(previdencia.equals("N"))
					{
						debito_v = new String[] {"193110332"};
						credito_v = new String[] {"293110212"};
					}
					else
					{
						debito_v = new String[] {"193110532"};
						credito_v = new String[] {"293110412"};
					}

					break;
				case 'I':

					if(previdencia.equals("N"))
					{
						debito_v = new String[] {"193110331"};
						credito_v = new String[] {"293110310"};
					}
					else
					{
						debito_v = new String[] {"193110531"};
						credito_v = new String[] {"293110510"};
					}

					break;
				case 'R':

					if(previdencia.equals("N"))
					{
						debito_v = new String[] {"193110339"};
						credito_v = new String[] {"293110219"};
					}
					else
					{
						debito_v = new String[] {"193110539"};
						credito_v = new String[] {"293110419"};
					}

					break;
				default:
					throw new RuntimeException("Tipo de previsão desconhecido: "+ tipo);					
			}
		}

		// Runs after the pair is chosen, so an unknown tipo throws before valor changes, and an
		// unknown state throws before any posting.
		switch(state)
		{
			case 'A':
				lancto.valor -= val_anterior;
				break;
			case 'E': // com anulação
				lancto.valor *= -1;
				break;
			case 'I': //sem alteração
				//mantem mesmo valor
				break;
			default:
				throw new RuntimeException("Tipo de previsão desconhecido: "+ state);
		}

		int debito, credito;

		// Each array holds one code, so this posts exactly one pair: credit, debit, then the
		// diário row.
		for(int i = 0; i < credito_v.length; ++i)
		{
			//
			// DÉBITO
			//
			debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);

			//
			// CRÉDITO
			//
			credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);

			if(debito == -1)
				throw new RuntimeException("Plano de contas do débito não encontrado."+ debito_v[i]);

			if(credito == -1)
				throw new RuntimeException("Plano de contas do crédito não encontrado."+ credito_v[i]);

			processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
			processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
			processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
		}

	}

    /**
     * Makes sure a CONTABIL_CAIXA row exists for the body and date, inserting one when the count
     * is 0. It returns true on both paths and throws when the insert fails, so it never returns
     * false.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio)
    {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = "+ id_exercicio +
        " AND ID_ORGAO = "+ Util.quotarStr(id_orgao) +" AND DATA = "+ Util.parseSqlDate(data);
        int qtde = 0;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if(qry.next())
        {
            qtde = qry.getInt(1);
        }

        if(qtde == 0)
        {
            // The new row gets ID_CAIXA 0 and FECHADO S; its totals are filled later by
            // atualizarCaixa.
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)"+
            "VALUES (0,"+ id_exercicio +
            ", "+ Util.quotarStr(id_orgao) +
            ", "+ Util.parseSqlDate(data) +
            ", 'S')";

            if(!acesso.executarSQLDireto(sql))
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. "+ acesso.getUltimaMensagem());

            return true;// agora o caixa esta aberto

        }
        else
        {
            return true;
        }
    }

    /**
     * Recomputes the cash row in its own transaction, committed in finally; commit and close
     * errors are printed, while errors from the recomputation itself still reach the caller.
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
            trans=null;
        }
    }

	/**
	 * Rebuilds the CONTABIL_CAIXA row for one body and date from the stored movements. tipo
	 * decides which income or payment total is summed again and whether deposits or withdrawals
	 * are refreshed; inter-body transfers, previous balances and current balances are refreshed
	 * every time. The row must already exist or this throws, and an UPDATE touching other than one
	 * row also throws. No amount is passed in: every figure comes from CONTABIL_LANCTO_RECEITA,
	 * CONTABIL_PAGAMENTO, CONTABIL_MOVIMENTO_BANCO and CONTABIL_TRANSF_BANCARIA.
	 */
	public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio) throws Exception
	{
        Statement stmt = null;

        try
        {
            stmt = transacao.createStatement();

            id_orgao = Util.quotarStr(id_orgao);
            // After quoting, tipo looks like 'REO', so charAt(1) is the first letter of the code
            // and every comparison below uses the quoted form.
            tipo = Util.quotarStr(tipo);
            String data_ = Util.parseSqlDate(data);
            // The same filter is reused by the final UPDATE, so the read and the write address the
            // same row.
            String where = " WHERE DATA = "+ data_ +" AND ID_ORGAO = "+ id_orgao +" AND ID_EXERCICIO = "+ id_exercicio;
            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n"
                    + "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n"
                    + "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA"+ where;

            ResultSet qry = stmt.executeQuery(sql);

            String val_cx = null;

            if(qry.next())
            {
               // Stored totals are the starting values; only the fields recomputed below change,
               // and the rest enter the balance formula as stored.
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
               // The first result set is closed before the same statement runs the next query.
               qry.close();

               // Income types: REO sums the day's REO receipts, ROA and REA sum both annulment
               // kinds and store the negated sum, REE sums REE receipts. Each sum covers the whole
               // day for the body and year, not just the entry being posted.
               if(tipo.charAt(1) == 'R')
               {
                  sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";

                  if(tipo.equals("'REO'"))
                  {
                      sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = "+ id_orgao
                              +" AND ID_EXERCICIO = "+ id_exercicio +" AND DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      // SUM over no rows is SQL NULL, which getDouble reads as 0, so a day without
                      // such receipts stores 0.
                      qry.next();
                      vl_receita = qry.getDouble(1);

                      val_cx = "VL_RECEITA = "+ vl_receita;
                      qry.close();
                  }
                  else if(tipo.equals("'ROA'") || tipo.equals("'REA'"))
                  {
                      sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = "+ id_orgao
                              +" AND ID_EXERCICIO = "+ id_exercicio +" AND DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      qry.next();
                      // Annulments are stored negated, e.g. annulment receipts totalling -300
                      // store 300, which the balance formula then subtracts.
                      vl_anula_receita = qry.getDouble(1) * -1;

                      val_cx = "VL_ANULA_RECEITA = "+ vl_anula_receita;
                      qry.close();
                  }
                  else if(tipo.equals("'REE'"))
                  {
                      sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = "+ id_orgao
                              +" AND ID_EXERCICIO = "+ id_exercicio +" AND DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      qry.next();
                      vl_receita_extra = qry.getDouble(1);

                      val_cx = "VL_RECEITA_EXTRA = "+ vl_receita_extra;
                      qry.close();
                  }
               }
               else if(tipo.charAt(1) == 'P')
               {
                  // Payment types: PGO sums non-annulled payments whose commitment type is EMO or
                  // SEO, PGE and PGR sum non-annulled payments of EME, EMR, SER and SEE, and POA,
                  // PEA and PRA sum annulled payments of all six kinds, stored negated.
                  sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";

                  if(tipo.equals("'PGO'"))
                  {
                      sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = "+ id_orgao
                              +" AND P.ID_EXERCICIO = "+ id_exercicio +" AND P.DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      qry.next();
                      vl_pagto = qry.getDouble(1);

                      val_cx = "VL_PAGTO = "+ vl_pagto;
                      qry.close();
                  }
                  else if(tipo.equals("'PGE'") || tipo.equals("'PGR'"))
                  {
                      sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND P.ID_ORGAO = "+ id_orgao
                              +" AND P.ID_EXERCICIO = "+ id_exercicio +" AND P.DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      qry.next();
                      vl_pagto_extra = qry.getDouble(1);

                      val_cx = "VL_PAGTO_EXTRA = "+ vl_pagto_extra;
                      qry.close();
                  }
                  else if(tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'"))
                  {
                      sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' AND P.ID_ORGAO = "+ id_orgao
                              +" AND P.ID_EXERCICIO = "+ id_exercicio +" AND P.DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      qry.next();
                      vl_anula_pagto = qry.getDouble(1) * -1;

                      val_cx = "VL_ANULA_PAGTO = "+ vl_anula_pagto;
                      qry.close();
                  }
               }
               // When no field was recomputed, e.g. for a type outside the lists above, the SET
               // clause still starts with VL_RECEITA at its stored value so the pieces appended
               // below follow a comma.
               if(val_cx == null)
                  val_cx = "VL_RECEITA = "+ vl_receita;

               // REO, REE, POA and PEA refresh the day's deposits (ESPECIE D) on non-cash
               // accounts; PGO, PGE, PGR, ROA and REA refresh withdrawals (ESPECIE R). Opening
               // movements (TRANSF_ANTERIOR S) are left out of both sums, and other types such as
               // PRA refresh neither.
               if(tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'")) // se for receita/anulacao
               {
                  sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n"
                          + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                          + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = "+ id_orgao +" AND M.DATA = "+ data_ +" AND M.ID_EXERCICIO = "+ id_exercicio;

                  qry = stmt.executeQuery(sql);
                  qry.next();

                  vl_deposito = qry.getDouble(1);
                  val_cx += ", VL_DEPOSITO = "+ vl_deposito;
                  qry.close();
               }
               else if(tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'")) //se for pagamento/retirada/anula_recei
               {
                  sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n"
                          + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                          + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = "+ id_orgao +" AND M.DATA = "+ data_ +" AND M.ID_EXERCICIO = "+ id_exercicio;

                  qry = stmt.executeQuery(sql);
                  qry.next();

                  vl_retirada = qry.getDouble(1);
                  val_cx += ", VL_RETIRADA = "+ vl_retirada;
                  qry.close();
               }

               // Passive transfers leave this body for another one, active transfers arrive from
               // another body; transfers inside the same body are excluded by the <> tests.
               sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                     + "WHERE M.ID_ORIGEM = "+ id_orgao + " AND M.ID_DESTINO <> "+ id_orgao
                     + "\nAND M.DATA = "+ data_ +" AND M.ID_EXERCICIO = "+ id_exercicio;

               qry = stmt.executeQuery(sql);
               qry.next();

               double vl_passiva = qry.getDouble(1);
               val_cx += ", VL_INTER_PASSIVA = "+ vl_passiva;
               qry.close();

               sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                     + "WHERE M.ID_DESTINO = "+ id_orgao + " AND M.ID_ORIGEM <> "+ id_orgao
                     + " AND M.DATA = "+ data_ +" AND M.ID_EXERCICIO = "+ id_exercicio;

               qry = stmt.executeQuery(sql);
               qry.next();

               double vl_ativa = qry.getDouble(1);
               val_cx += ", VL_INTER_ATIVA = "+ vl_ativa;
               qry.close();

               // The latest earlier cash row of the year supplies the opening balances; without
               // one, the stored SALDO_ANTERIOR and SALDO_BANCO_ANTERIOR are kept.
               sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < "+ data_ 
                       +" AND ID_ORGAO = "+ id_orgao +" AND ID_EXERCICIO = "+ id_exercicio +" ORDER BY DATA DESC";

               qry = stmt.executeQuery(sql);

               if(qry.next())
               {
                  vl_saldo_anterior = qry.getDouble(1);
                  vl_banco_anterior = qry.getDouble(2);
               }

               // Worked example: previous 1000, receipts 300, withdrawals 50 and active transfers
               // 20, against payments 200 and deposits 100, with every other figure 0, give 1000 +
               // 300 + 50 + 20 - (200 + 100) = 1070. Withdrawals add to the cash figure and
               // deposits subtract from it.
               vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa -
                               (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);

                // The entry date, compared by millisecond value with the earliest cash date of the
                // year.
                Date d = Util.parseBrStrToDate(data);

                // The earliest cash date of the year decides whether this is the opening day; the
                // row for this date exists, so the minimum is never later than it.
                sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = "+ id_exercicio +" AND ID_ORGAO = "+ id_orgao;
                qry = stmt.executeQuery(sql);
                qry.next();

                Date d1 = Util.extrairDate(qry.getDate(1));
                qry.close();

                // Zero except on the opening day, when it starts from the opening bank movements.
                double vl_saldo_banco = 0;

                // NO PRIMEIRO CAIXA DO EXERCÍCIO, RECEBE O SALDO DE ABERTURA
                if(d1.getTime() == d.getTime())
                {
                    // saldo dos bancos
                     sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                             "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA" +
                             "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = "+ id_exercicio +" AND M.ID_ORGAO = "+ id_orgao +" AND "
                              + "C.CAIXA = 'N'";

                     qry = stmt.executeQuery(sql);
                     qry.next();
                     vl_saldo_banco = qry.getDouble(1);
                     qry.close();

                     // saldo do caixa
                     sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                             "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA" +
                             "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = "+ id_exercicio +" AND M.ID_ORGAO = "+ id_orgao +" AND "
                             + "C.CAIXA = 'S'";
                      qry = stmt.executeQuery(sql);
                      qry.next();

                      // On the opening day current cash becomes the total of opening movements on
                      // cash accounts and both previous balances start at 0, replacing the formula
                      // result above; the bank figure starts from opening movements on non-cash
                      // accounts.
                      vl_saldo_atual = qry.getDouble(1);
                      vl_saldo_anterior = 0;
                      vl_banco_anterior = 0;

                      qry.close();
                }

                // Bank balance = opening amount (first day only) + previous bank balance +
                // deposits - withdrawals, e.g. 5000 + 0 + 100 - 50 = 5050 on the first day.
                vl_saldo_banco +=  vl_banco_anterior + vl_deposito - vl_retirada;

                val_cx += ", SALDO_ATUAL = "+ vl_saldo_atual +", SALDO_BANCO = "+ vl_saldo_banco +
                        ", SALDO_ANTERIOR = "+ vl_saldo_anterior +", SALDO_BANCO_ANTERIOR = "+ vl_banco_anterior;

               sql = "UPDATE CONTABIL_CAIXA SET "+ val_cx + where;
               // The earlier SELECT found the row, so any count other than one means the filter no
               // longer matches a single row.
               if(stmt.executeUpdate(sql) != 1)
                  throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            }
            else
               throw new Exception("Caixa não encontrado.");
        } finally {
            // Closing the statement also closes any result set still open on it.
            if (stmt != null)
                stmt.close();
        }
	}


     /**
      * Runs the Connection overload in a fresh transaction from acesso.novaTransacao.
      */
     public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception
    {
        Connection trans = acesso.novaTransacao();
        boolean ok = false;
        try
        {
            escrituracao(trans, lancto, remover);
            ok = true;
        }
        finally
        {
            // Commits only when the inner call completed, otherwise rolls back; commit, rollback
            // and close failures are only printed, never rethrown.
            try{if(ok) trans.commit(); else trans.rollback();}catch(SQLException ex){ex.printStackTrace();}
            try{trans.close();}catch(SQLException ex){ex.printStackTrace();}
        }
    }
     /**
      * Generic posting of one entry against the items of event lancto.evento registered for
      * lancto.id_regplano and year. Each item is a debit/credit pair of plan ids where 0 marks a
      * side the entry must fill: the bank account plan for types starting R or P,
      * aplicacao_liquidacao for types starting L. Direction follows the item unless the type's
      * third letter is A or the value is negative, which swaps the sides. The first item triggers
      * concomitante; every item ends in two razão calls and one diário row, and no item at all
      * throws.
      */
     public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
    {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito =0;
        int id_regplano_conta = 0;
        int mes = 0;  
        
        // lancamentos de 01/01 ficam no mes 0 (abertura)
        if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
          mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
       
        try
         {
            stmt = transacao.createStatement();


            // Resolves the bank account to its plan id for this body and year; a missing link
            // throws before any posting.
            if  (lancto.id_conta != -1)
            {
                String sql="SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
                         + "WHERE ID_CONTA = "+lancto.id_conta+"\n"
                         + "AND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao)+"\n"
                         + "AND ID_EXERCICIO = "+lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                
                if ( qry.next() ) 
                   id_regplano_conta = qry.getInt(1);
                else
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto+" Ficha No."+lancto.id_conta);
            }

            // Items are filtered by both the event type and the entry's plan id, so the same type
            // can post differently per plan.
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                       "FROM CONTABIL_EVENTO E \n" +
                       "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                       "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
                       "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            // vl_lancto is fixed at the start, so the retention deductions below change only the
            // per-item valor.
            double vl_lancto = lancto.valor;
            int i=0;
            // Originals of resource and application, put back for items on the 892110000 or
            // 892210000 plans after earlier items rewrote them.
            String id_rec = lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            // Read into id_conta_anterior and compared with 212160203 in the 'ABE' rules below.
            int id_conta_anterior = lancto.id_conta_origem;
            while (qry.next())
            {
               // Absolute amount; the sign is handled by swapping sides instead, so -300 posts
               // 300.
               valor  = lancto.valor>=0 ? vl_lancto :  vl_lancto*-1;
               int id_evento = qry.getInt(3);
               int id_conta =0;
               // Types starting R or P fill open sides with the bank plan and default a missing
               // id_receita to 0; types starting L use aplicacao_liquidacao; any other type leaves
               // id_conta at 0, so an open side fails the zero check below.
               if(lancto.tipo_evento.charAt(0)=='R' || lancto.tipo_evento.charAt(0)=='P')
               {
                   id_conta = id_regplano_conta;
                   if(lancto.id_receita==null)
                       lancto.id_receita="0";
               }
               else
               if(lancto.tipo_evento.charAt(0)=='L'){
                    id_conta=lancto.aplicacao_liquidacao;
                   }
               // concomitante runs once per entry, before the first item is posted, with the entry
               // as it stands at this point.
               if(i==0)
                 concomitante(transacao, lancto, remover);
               
               // Both sides open: the entry supplies both, bank account against
               // aplicacao_liquidacao. Payments drop a positive retention first; the pair is
               // aplicacao_liquidacao to debit and bank to credit while the type is not an
               // annulment and both values stay positive, otherwise reversed. E.g. PGO 500 with
               // retention 50 posts 450.
               if (qry.getInt(1)==0 && qry.getInt(2)==0)
               {
                   if(lancto.vl_retencao!=0){
                       
                   }

                   if ( lancto.tipo_evento.charAt(0)=='P' && lancto.vl_retencao > 0 )
                   {
                      valor -= lancto.vl_retencao;
                   }
                   if ( (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 && valor > 0) )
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
               else if ( qry.getInt(1)==0 )
               {
                  // Only the debit open: the entry's account takes the debit and the item's credit
                  // stays, reversed for annulments and negative values.
                  id_debito  = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0) ? id_conta : qry.getInt(2));
                  id_credito = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0) ? qry.getInt(2) : id_conta);
               }
               else if ( qry.getInt(2)==0 )
               {
                   
                // Only the credit open. REO with a negative value keeps the item order instead of
                // swapping; REO with a revenue code starting 9 and a positive value is swapped;
                // other types put the item's debit first with the entry's account as credit,
                // reversed for annulments and negative values. For REO, id_receita_contabilizar
                // must be set here.
                if ( lancto.tipo_evento.equals("REO") && lancto.valor < 0)
                {
                   id_debito  = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor <=0) ? qry.getInt(1) : id_conta);
                   id_credito = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor <=0) ? id_conta : qry.getInt(1));
                }
               else
               if ( lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9")&& lancto.valor > 0 )
                {
                   id_debito  = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor <=0) ? qry.getInt(1) : id_conta);
                   id_credito = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor <=0) ? id_conta : qry.getInt(1));
                }
                else
                {
                    id_debito  = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0) ? qry.getInt(1) : id_conta);
                   id_credito = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0) ? id_conta : qry.getInt(1));
                }

                   // Payments that are neither annulments nor negative post net of retention, e.g.
                   // 500 minus 50 gives 450.
                   if ( lancto.tipo_evento.charAt(2)!='A' && lancto.tipo_evento.charAt(0)=='P' && lancto.valor >=0 )
                   {
                      valor -= lancto.vl_retencao;
                   }
               }
                else
                if ( lancto.tipo_evento.equals("REO") && lancto.valor <= 0)
                {
                   // Both sides configured. REO with a zero or negative value uses the item order
                   // for revenue codes starting 9 and the reversed order for the others; REO with
                   // a positive value and a code starting 9 is reversed.
                   id_debito  = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1): qry.getInt(2);
                   id_credito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2) : qry.getInt(1);
                }
                else
                if ( lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor>0)
                {
                   id_debito  = qry.getInt(2);
                   id_credito = qry.getInt(1);
                }
                
                else if(lancto.tipo_evento.equals("ABE")){
                    // 'ABE' entries from 2011 on have their pairs rebuilt from plan codes. Whether
                    // id_exercicio_ficha equals the previous year picks one code of each
                    // replacement pair, and a previous account of 212160203 brings 631300000 as
                    // credit. historico is compared with RESTOS only for the codes that need it,
                    // and must be non-null then.
                    if(lancto.id_exercicio>=2011){
                       String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
                       String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));
                       int exercicio_anterior = lancto.id_exercicio-1;
                       // Debit plan 531200000 or 532200000 with historico RESTOS: for account
                       // 212160203 the debit becomes 532700000 for previous-year fichas, else
                       // 531200000, and the credit 631300000; for other accounts the item's credit
                       // stays and the debit becomes 531700000 or 532700000 for previous-year
                       // fichas, or the same code again looked up in this year.
                       if((conta_plano.equals("531200000")||conta_plano.equals("532200000"))&&lancto.historico.equals("RESTOS")){
                           int conta_credora = qry.getInt(2);
                           if(id_conta_anterior==212160203){
                                if(lancto.id_exercicio_ficha==exercicio_anterior){
                                   id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                }else{
                                   id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }
                                id_credito = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                           }else{
                               if(lancto.id_exercicio_ficha==exercicio_anterior){
                                   int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano.equals("531200000")?"531700000":"532700000", lancto.id_exercicio);
                                   id_debito = conta_devedora;
                                   id_credito = conta_credora;
                               }else{
                                    int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano, lancto.id_exercicio);
                                    id_debito = conta_devedora;
                                    id_credito = conta_credora;
                               }
                           }
                       }else if(conta_plano2.equals("891220100")&&lancto.historico.equals("RESTOS")){
                           // Credit plan 891220100 with RESTOS keeps the item's pair, unless the
                           // account is 212160203, which gets the same replacement as above.
                           int conta_devedora = qry.getInt(1);
                           int conta_credora = qry.getInt(2);
                           if(id_conta_anterior==212160203){
                               if(lancto.id_exercicio_ficha==exercicio_anterior){
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                               }else{
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                               }
                               conta_credora = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                           }
                           id_debito = conta_devedora;
                           id_credito = conta_credora;
                       }else if(conta_plano2.equals("632100000")&&!conta_plano.equals("531200000")){
                           // Credit plan 632100000 with a debit other than 531200000: the debit
                           // becomes 532700000 for previous-year fichas, else 532200000, and the
                           // credit is the same code looked up in this year.
                           int conta_devedora = 0;
                                if(lancto.id_exercicio_ficha==exercicio_anterior){
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                }else{
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
                                }
                           int conta_credora = Funcao.getIdPlanoConta(transacao, "632100000", lancto.id_exercicio);
                           id_debito = conta_devedora;
                           id_credito = conta_credora;
                       }else if(conta_plano2.equals("631100000")){
                           // Credit plan 631100000: the debit becomes 531700000 for previous-year
                           // fichas, else 531200000.
                           int conta_devedora = 0;
                                if(lancto.id_exercicio_ficha==exercicio_anterior){
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
                                }else{
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }
                           int conta_credora = Funcao.getIdPlanoConta(transacao, "631100000", lancto.id_exercicio);
                           id_debito = conta_devedora;
                           id_credito = conta_credora;
                       }else{
                           // Any other 'ABE' item follows the usual rule: item order unless
                           // annulment or negative value.
                           id_debito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(1) : qry.getInt(2));
                           id_credito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(2) : qry.getInt(1));
                       }
                   }else{
                        id_debito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(2) : qry.getInt(1));
                   }
               }
               else
               {
                   // Default for configured items of every other type: item order, swapped for
                   // annulments (third letter A) or negative values.
                   id_debito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(1) : qry.getInt(2));
                   id_credito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(2) : qry.getInt(1));
               }
               // A side still 0 after the rules has no plan id; the message adds the commitment or
               // sub-element from retornaErro.
               if ( id_debito == 0 )
                  throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
               if ( id_credito == 0 )
                  throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
               String conta_debito  = Funcao.getPlanoConta(transacao, id_debito);
               String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
               // If either side is one of the two 892 plans, the entry's original resource and
               // application are put back; otherwise, except for 'ABE', their first character is
               // replaced by 0, e.g. 912345 becomes 012345. The replacement stays on lancto, so
               // later items and the caller see it, and id_aplicacao must be set whenever
               // id_recurso is.
               if (((conta_debito.equals("892110000")||conta_credito.equals("892110000"))||(conta_debito.equals("892210000")||conta_credito.equals("892210000")))&&(lancto.id_recurso!=null&&!lancto.id_recurso.equals("")))
               {
                   lancto.id_recurso=id_rec;
                   lancto.id_aplicacao=id_apl;
               }
               else if (lancto.id_recurso!=null&&!lancto.id_recurso.equals(""))
               {
                     if (!lancto.tipo_evento.equals("ABE")){
                   lancto.id_recurso="0"+lancto.id_recurso.substring(1);
                   lancto.id_aplicacao="0"+lancto.id_aplicacao.substring(1);
                     }
               }
                // Debit then credit in the razão, then one diário row; i counts only items that
                // posted, and the event id is printed before a failure propagates.
                try
                {
                   processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                   processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                   processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                   i++;
                }
                catch (RuntimeException e)
                {
                	System.out.println("EVENTO: "+id_evento);
                	throw e;
                }
            }
            // No item for this type and plan in the year is an error, reported with retornaErro's
            // description.
            if (i == 0)
               throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
        }
        finally
        {
            if ( stmt != null )
               stmt.close();
        }
    }
    /**
     * Posts an opening entry against the items of lancto.evento for lancto.id_regplano, in item
     * order for non-negative values and swapped for negative ones. The month is 0 for 01/01 of the
     * year and lancto.mes for 'VAR' entries of 'ABE' events. When the event has no item, contas
     * remembers the plan id so that only the first entry per plan throws and later ones return
     * quietly.
     */
    public static void escrituracaoABE2016(Connection transacao, LanctoEscriturar lancto,ArrayList contas) throws Exception
    {
        Statement stmt = null;
        boolean erro = true;
        int id_debito = 0;
        int id_credito =0;
        int mes = 0;
        if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
          mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
        if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
            mes=lancto.mes;
        }
        try
        {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                       "FROM CONTABIL_EVENTO E \n" +
                       "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                       "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
                       "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;

            while (qry.next())
            {
               erro=false;
               id_debito = qry.getInt(1);
               id_credito = qry.getInt(2);
               // Negative values swap debit and credit before the amount is made absolute below.
               if(lancto.valor<0){
                 id_debito = qry.getInt(2);
                 id_credito = qry.getInt(1);
               }
               // Absolute value, e.g. -80 posts 80 with the sides already swapped.
               valor  = lancto.valor>=0 ? vl_lancto :  vl_lancto*-1;

                   // The zero checks read the raw item columns, so they hold whichever way the
                   // sides were swapped.
                   if ( qry.getInt(1) == 0 )
                      throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                   if ( qry.getInt(2) == 0 )
                      throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
               processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // cada conta sem evento so gera erro na primeira vez
            if(erro){
                // An empty list and a list without this plan id behave alike: the id is added and
                // the call throws. The plan id is boxed to Integer both when added and when looked
                // up, so contains matches by value.
                if (contas.isEmpty()){
                   contas.add(lancto.id_regplano);
                   throw new RuntimeException("Evento não encontrado."+ lancto.evento + " " + lancto.id_lancto);                 
                }else{
                    if (!contas.contains(lancto.id_regplano)){
                        contas.add(lancto.id_regplano);
                        throw new RuntimeException("Evento não encontrado."+ lancto.evento + " " + lancto.id_lancto);
                    }
                }
               
            }
        }
        finally
        {
            if ( stmt != null )
               stmt.close();
        }
    }


    /**
     * Variant of escrituracao for opening entries: it resolves the bank plan through
     * CONTABIL_CONTA joined to CONTABIL_CONTA_PLANO, takes lancto.mes as the month for 'VAR'
     * entries of 'ABE' events and passes that month to the diário, and has no 'ABE' code
     * remapping. The side-filling and direction rules otherwise match escrituracao, including the
     * single concomitante call before the first item.
     */
    public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;
        int mes = 0;
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
        // For 'VAR' entries of 'ABE' events the month comes from lancto.mes, overriding the 01/01
        // rule above.
        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
            mes = lancto.mes;
        }
        try {
            stmt = transacao.createStatement();
            // Bank lookup through CONTABIL_CONTA; the plan link must exist for the entry's year or
            // the method throws before any posting.
            if (lancto.id_conta != -1) {
                String sql = "SELECT cp.id_regplano \n"
                        + "FROM CONTABIL_CONTA C\n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "WHERE C.ID_CONTA = " + lancto.id_conta + "\n"
                        + "AND C.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()){
                    id_regplano_conta = qry.getInt(1);
                } else {
                    throw new RuntimeException("Conta banc\u00e1ria n\u00e3o existe. Tipo evento: " + lancto.tipo_evento + " Lan\u00e7amento n.\u00ba "+ lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
            }
            // SELECIONA CORRETAMENTE OS EVENTOS DE ACORDO
            // COM O TIPO: REO,EMO,LEO,POA,....
            // E RETORNA O D?BITO, CR?DITO E ID_EVENTO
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
                valor = (lancto.valor >= 0) ? vl_lancto : (vl_lancto * -1);
                int id_evento = qry.getInt(3);
                int id_conta = 0;
                // Same side-filling source as escrituracao: the bank plan for types starting R or
                // P, aplicacao_liquidacao for types starting L, 0 otherwise.
                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    if (lancto.id_receita == null) {
                        lancto.id_receita = "0";
                    }
                } else if (lancto.tipo_evento.charAt(0) == 'L') {
                    id_conta = lancto.aplicacao_liquidacao;
                }   
                // Secondary postings run once, before the first item.
                if (i == 0) {
                    concomitante(transacao, lancto, remover);
                }
                // LAN?AMENTO ISOLADO
                if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {
                    if (lancto.vl_retencao != 0) {
                        
                    }
                    // PAGAMENTO: DESCONTA A RETENCAO
                    if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
                        valor = valor - lancto.vl_retencao;
                    }
                    if (lancto.tipo_evento.charAt(2) != 'A') {
                        if (lancto.valor >= 0 && valor > 0) { // VALOR POSITIVO DEBITA APLICACA E CREDITA CONTA BANCARIA
                            id_debito = lancto.aplicacao_liquidacao;
                            id_credito = id_conta;
                        } else { // VALOR NEGATIVO CREDITA A APLICACAO E DEBITA CONTA BANCARIA
                            id_debito = id_conta;
                            id_credito = lancto.aplicacao_liquidacao;
                        }
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                    // SOMENTE CREDITO INFORMADO
                } else if (qry.getInt(1) == 0) {
                    // Debit open: the entry's account takes the debit and the item's credit stays,
                    // reversed for annulments and negative values.
                    id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? id_conta : qry.getInt(2);
                    id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? qry.getInt(2) : id_conta;
                } else if (qry.getInt(2) == 0) {
                    // FAZ LAN?AMENTO NEGATIVO
                    if ((lancto.tipo_evento.equals("REO")) && (lancto.valor < 0)) {
                        // A negative REO keeps the item order, with the item's debit on the debit
                        // side and the entry's account as credit.
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor <= 0) ? qry.getInt(1) : id_conta) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor <= 0) ? id_conta : qry.getInt(1)) : qry.getInt(1);
                        // LAN?AMENTOS DE RECEITA DE DIVIDA ATIVA
                    } else if ((lancto.tipo_evento.equals("REO")) && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) && (lancto.valor > 0)) {
                        // REO on revenue codes starting 9 with a positive value posts the entry's
                        // account as debit and the item's debit as credit.
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor <= 0) ? qry.getInt(1) : id_conta) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor <= 0) ? id_conta : qry.getInt(1)) : qry.getInt(1);
                    } else {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor >= 0) ? qry.getInt(1) : id_conta) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor >= 0) ? id_conta : qry.getInt(1)) : qry.getInt(1);
                    }
                    // PAGAMENTO: DESCONTA A RETENCAO
                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P') {
                        if (lancto.valor >= 0) {
                            valor = valor - lancto.vl_retencao;
                        }
                    }
                } else {
                    // FAZ LAN?AMENTO NEGATIVO
                    if ((lancto.tipo_evento.equals("REO")) && (lancto.valor <= 0)) {
                        // Both configured: a zero or negative REO keeps the item order for codes
                        // starting 9 and swaps it for the others.
                        id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2) : qry.getInt(1));
                        // RECEITA DO CAPITULO 9 COM VALOR POSITIVO INVERTE DEBITO E CREDITO
                    } else if ((lancto.tipo_evento.equals("REO")) && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) && (lancto.valor > 0)) {
                        id_debito = qry.getInt(2);
                        id_credito = qry.getInt(1);
                    } else {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2)) : qry.getInt(2);
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1)) : qry.getInt(1);
                    }
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado: " + id_debito + ". Lan\u00e7amento: " + (retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento)));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado: " + id_credito + ". Lan\u00e7amento: " + (retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento)));
                }
                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
                // Same resource rewrite as escrituracao, skipped for 'ABE' entries; the change
                // stays on lancto.
                if ((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000")) && (lancto.id_recurso != null && !lancto.id_recurso.equals(""))) {
                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;
                } else if ((lancto.id_recurso != null && !lancto.id_recurso.equals("")) && !lancto.tipo_evento.equals("ABE")) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }
                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    // 'VAR' entries of 'ABE' events pass the month on so the diário's MES matches
                    // the razão month instead of the month of the date.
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
                throw new RuntimeException("N\u00e3o foi encontrado evento para o La\u00e7amento -> id do empenho: " + (retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento)));
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts every item of event lancto.evento for the year, without the plan-id filter of the
     * generic path: item order for non-negative values, swapped for annulments or negative values,
     * always with the absolute value. Both sides must be configured, and an event with no item
     * throws with the convênio id.
     */
    public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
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
                valor = (lancto.valor >= 0) ? vl_lancto : (vl_lancto * -1);
                int id_evento = qry.getInt(3);
                id_debito = (lancto.tipo_evento.charAt(2) != 'A') ?
                    ((lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2)) :
                     qry.getInt(2);
                id_credito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1))
                        : qry.getInt(1);
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do d\u00E9bito n\u00E3o encontrado: " + id_debito + ". Lan\u00E7amento: "
                            + (retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento)));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do cr\u00E9dito n\u00E3o encontrado: " + id_credito + ". Lan\u00E7amento: "
                            + (retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento)));
                }
                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);                    
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    i++;
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
            }
            if (i == 0) {
                throw new RuntimeException("N\u00E3o foi encontrado evento para o La\u00E7amento - n\u00BA conv\u00EAnio: " + lancto.id_convenio);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Same posting rule as escrituracaoCON; only the not-found message, which also names the
     * event, differs.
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
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            while (qry.next()) {
                valor = (lancto.valor >= 0) ? vl_lancto : (vl_lancto * -1);
                int id_evento = qry.getInt(3);
                id_debito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2))
                        : qry.getInt(2);
                id_credito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1)) : qry.getInt(1);
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do d\u00E9bito n\u00E3o encontrado: " + id_debito + ". Lan\u00E7amento: "
                            + (retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento)));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do cr\u00E9dito n\u00E3o encontrado: " + id_credito + ". Lan\u00E7amento: "
                            + (retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento)));
                }
                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);                    
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    i++;
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
            }
            if (i == 0) {
                throw new RuntimeException("N\u00E3o foi encontrado evento " + lancto.evento + " para o La\u00E7amento - n\u00BA conv\u00EAnio: " + lancto.id_convenio);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Builds a short description for error messages: commitment and sub-element for the listed
     * commitment, liquidation and payment types, or commitment, extra ficha and plan code for EME,
     * EEA, PGE and PEA. Other types or no matching row give an empty text; an SQLException from
     * the query is printed and the text found so far is returned.
     */
    public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {
        String out = "";
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            if (tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO") || tipo.equals("LOA") || tipo.equals("PGO") || tipo.equals("POA") ||
                tipo.equals("EMR") || tipo.equals("PGR") || tipo.equals("LRP") || tipo.equals("LRA")) {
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
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }

    /**
     * Returns {ficha, year} of the commitment; both stay 0 when no row matches or the query fails,
     * the failure being only printed.
     */
    public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {
        int[] out = new int[2];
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
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }

    // LANÇA OUTRAS CONTAS DE DOMICILIO
    // QUANDO A APLICACAO DA CONTA E DIFERENTE DA DO LANCAMENTO
    public static void concomitanteDomicilio(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
        // Needs a non-empty account application, a bank account and a non-null
        // lancto.id_aplicacao. When the entry's application differs from the account's, it posts
        // the same amount as both debit and credit on the account's plan twice, each time with an
        // 'EDB' diário row, the second after switching to the account's application.
        if (!id_aplicacao_conta.equals("")) {
            if (lancto.id_conta != -1) {
                // lanctoAux is the same object as lancto, not a copy, so the application and
                // resource set below stay on the caller's entry.
                LanctoEscriturar lanctoAux = lancto;
                // CASO AS APLICACOES SEJAM DIFERENTES
                if (!lancto.id_aplicacao.equals(id_aplicacao_conta)) {
                    // DEBITA CONTA BANCARIA
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
                    // CREDITA CONTA BANCARIA
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);                   
                    // The month here is lancto.mes, not the month of lancto.data, and both razão
                    // calls hit the same plan, so VL_DEBITO and VL_CREDITO each grow by the
                    // amount.
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data, lancto);
                    // PASSA A APLICACAO DA CONTA
                    lanctoAux.id_aplicacao = id_aplicacao_conta;                    
                    // RECURSO DERIVADO DA APLICACAO DA CONTA
                    lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";
                    // DEBITA O DOMIC?LIO BANC?RIO PASSADO DA OUTRA RUBRICA
                    processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
                    // CREDITA A CONTA BANC?RIA A ENTRADA DA TRANSFER?NCIA
                    processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
                    // The second diário row carries the account's application and a resource made
                    // of its first two characters followed by seven zeros, e.g. 0212345 gives
                    // 020000000.
                    processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor, lanctoAux.data, lanctoAux);

                }
            }
        }
    }

    /**
     * Transfer variant: reads the application of the destination account and, when
     * id_aplicacao_conta is non-empty and differs from it, posts the same four razão amounts and
     * two 'EDB' diário rows as concomitanteDomicilio. The second pair carries the destination's
     * application and a resource built from id_aplicacao_conta. A missing destination account
     * posts nothing, and SQLExceptions are printed and not rethrown.
     */
    public static void concomitanteDomicilioTransferencia(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
        LanctoEscriturar lanctoAux = lancto;
        Statement stmt = null;
        try {
            String id_aplicacao_conta_destino = "";
            stmt = transacao.createStatement();
            String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                    + "from CONTABIL_CONTA c \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                    + "where c.ID_CONTA = " + lancto.id_conta_destino + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
            ResultSet qry = stmt.executeQuery(sql);
            if (qry.next()) {
                id_aplicacao_conta_destino = qry.getString(3);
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
	 * Posts the secondary events an entry implies: contract events through concomitanteContrato,
	 * then a series of independent tests on type, convênio, revenue code, advance flag, education
	 * share, retention origin and event, each choosing one event type and calling
	 * processarConcomitante. Several tests can match the same entry, and each posts separately.
	 * Some tests set lancto.historico for their posting; processarConcomitante puts back
	 * historico, id_regempenho and id_ficha from the values captured here at the end of each call.
	 */
	public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "";
		String where = null;
		int id_debito = 0;
		int id_credito = 0;

		// The month always comes from Util.getMes of the date, with no 01/01 special case like the
		// one escrituracao applies.
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		String despesa = lancto.id_despesa==null?"":lancto.id_despesa;

		// Captured before any test so processarConcomitante can restore these fields on lancto
		// after each posting.
		int id_regemp = lancto.id_regempenho;
		int id_ficha = lancto.id_ficha;
		// vl_concomitante and tipo_evento are locals that later tests may change (ADD negates the
		// value and renames the type, RPE/RPA recompute the value and rename, COS and RDA replace
		// the value), and each change carries into the tests after it.
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		String historico = lancto.historico;
		String evento_concomitante = "";

		stmt = transacao.createStatement();
		try {

			// The listed liquidation and extra-payment types, and PLA, PLO and PLR, reach
			// concomitanteContrato, which itself returns early for RET, RER or blank rubricas and
			// for entries without a contract.
			if( ( lancto.tipo_evento.equals("LRP") ||
					lancto.tipo_evento.equals("LRA") ||
					lancto.tipo_evento.equals("LRN") ||
					lancto.tipo_evento.equals("PGE") ||
					lancto.tipo_evento.equals("PEA") ||
					lancto.tipo_evento.equals("LEO") ||
							lancto.tipo_evento.equals("LOA"))
					&& (lancto.id_rubrica== null || !lancto.id_rubrica.equals("RET") || !lancto.id_rubrica.equals("RER"))
					|| lancto.tipo_evento.equals("PLA")
							|| lancto.tipo_evento.equals("PLO")
							|| lancto.tipo_evento.equals("PLR")) {
				concomitanteContrato(transacao, lancto, remover);
			}
			// incorporar S and expense 45906101 only set where to the INC filter; nothing is
			// posted here, and that filter reaches the database only if the COC test below appends
			// to it.
			if (lancto.incorporar.equals("S"))
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;

			if (despesa.equals("45906101")) {
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
				evento_concomitante = "INC";
			}
			// Convênio type 9 on PGR, PRA, PGO or POA with convenio F posts COC; when where
			// already holds a filter, the COC condition is appended with and.
			if( (lancto.id_despesa != null && lancto.id_convenio != null && lancto.tipo_convenio == 9)
					&& (lancto.tipo_evento.equals("PGR")||lancto.tipo_evento.equals("PRA")||
							lancto.tipo_evento.equals("PGO")||lancto.tipo_evento.equals("POA")) 
				){
				String condicao = "\nwhere ";
				if(where != null)
					condicao = "\nand ";
				if (lancto.convenio != null && lancto.convenio.equals("F") ){
					if(where == null)
						where = "";
					where += condicao + " E.TIPO_EVENTO in ('COC')";
					evento_concomitante = "COC";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
				}
			}


			// Convênio types 1, 2 and 3 on the same payment types post COV.
			if ((lancto.tipo_evento.equals("PGR") ||
					lancto.tipo_evento.equals("PRA") || 
					lancto.tipo_evento.equals("PGO") ||
					lancto.tipo_evento.equals("POA")) && lancto.id_despesa != null &&
					lancto.id_convenio != null && !lancto.id_convenio.equals("") &&
					(lancto.tipo_convenio==2 || lancto.tipo_convenio==3 || lancto.tipo_convenio==1) ) {
				where = " where E.TIPO_EVENTO = 'COV'";
				evento_concomitante = "COV";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}
			// Revenue codes starting 176 or 247 with a convênio, a reducing ficha and a level-4
			// revenue not starting 12, on REO or ROA: convênio type 91 posts CON, types 4 to 6
			// post ASR. getNivel4Receita must find the revenue's grandparent here, since its
			// result is used with startsWith.
			if(lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.startsWith("176")|| lancto.id_receita.startsWith("247")) 
					&& (lancto.id_convenio != null && !lancto.id_convenio.equals(""))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& lancto.tipo_convenio == 91){

				where = " where E.TIPO_EVENTO = 'CON'";
				evento_concomitante = "CON";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}
			if(lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.startsWith("176")|| lancto.id_receita.startsWith("247")) 
					&& (lancto.id_convenio != null && !lancto.id_convenio.equals(""))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)){

				where = " where E.TIPO_EVENTO = 'ASR'";
				evento_concomitante = "ASR";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			// Revenue codes starting 11 whose eighth character is 3, 4 or 9 post ADA on REO or
			// ROA; codes starting 12, 13, 16 or 19 with the same eighth character post ADN. These
			// codes must be at least eight characters long.
			if(lancto.id_receita != null && !lancto.id_receita.equals("") && lancto.id_receita.startsWith("11") && 
					(lancto.id_receita.substring(7,8).equals("3") || lancto.id_receita.substring(7,8).equals("4") || lancto.id_receita.substring(7,8).equals("9")) &&
					(lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))){

				where = " where E.TIPO_EVENTO = 'ADA'";
				evento_concomitante = "ADA";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if(lancto.id_receita != null && !lancto.id_receita.equals("") && ( lancto.id_receita.startsWith("12") || lancto.id_receita.startsWith("13") || lancto.id_receita.startsWith("16") || lancto.id_receita.startsWith("19")) && 
					(lancto.id_receita.substring(7,8).equals("3") || lancto.id_receita.substring(7,8).equals("4") || lancto.id_receita.substring(7,8).equals("9")) &&
					(lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))){

				where = " where E.TIPO_EVENTO = 'ADN'";
				evento_concomitante = "ADN";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			// Advance entries: PGO posts ADI; POA posts ADD with the value negated and the local
			// type renamed ADD, which also changes the type that later tests and their diário rows
			// use.
			if(lancto.adiantamento != null && lancto.adiantamento.equals("S") &&
					(lancto.tipo_evento.equals("PGO") )){

				where = " where E.TIPO_EVENTO = 'ADI'";
				lancto.id_regplano = lancto.id_regplano;
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
				evento_concomitante = "ADI";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if(lancto.adiantamento != null && lancto.adiantamento.equals("S") 
					&& ( lancto.tipo_evento.equals("POA"))){

				where = " where E.TIPO_EVENTO = 'ADD'";
				lancto.id_regplano = lancto.id_regplano;
				vl_concomitante = vl_concomitante * -1;
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
				evento_concomitante = "ADD";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			// Education share: aplicacao_liquidacao 5 or 25 on REO, ROA or ROC with a revenue code
			// not starting 95 posts that percentage of the value, adding or subtracting half a
			// cent before Util.truncarValor. E.g. 1000 at 25 gives 250.00; 333.33 at 5 gives
			// 16.6665, then 16.6715, then 16.67. REO posts as RPE, ROA and ROC as RPA.
			if( (lancto.aplicacao_liquidacao==5||lancto.aplicacao_liquidacao==25) && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")|| lancto.tipo_evento.equals("ROC"))
					&& lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0,2).equals("95")){


				where = " where E.TIPO_EVENTO = 'RPE'";					
				vl_concomitante  = lancto.valor * lancto.aplicacao_liquidacao / 100D;
				// arredonda para duas casas decimais
				if(vl_concomitante >= 0)
					vl_concomitante  = Util.truncarValor(vl_concomitante  + 0.005,2);
				else
					vl_concomitante  = Util.truncarValor(vl_concomitante  - 0.005,2);
				if(lancto.tipo_evento.equals("REO")){
					tipo_evento = "RPE";
					evento_concomitante = "RPE";
				}
				else{
					tipo_evento = "RPA";
					evento_concomitante = "RPA";
				}
				lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
		}

		// For REO/ROA with a convênio, id_receita is read here without a null check, so callers
		// must supply it.
		if((lancto.tipo_evento.equals("REO")|| lancto.tipo_evento.equals("ROA")) && lancto.id_convenio != null && lancto.id_convenio.length() >0 &&
				(lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321") ) 
				&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
				&& lancto.fichaReceitaRedutora
				&& lancto.tipo_convenio == 91){
			where  = " where E.TIPO_EVENTO = 'COR'";
			// Revenue codes starting 1325 or 1321 with a convênio and a reducing ficha: type 91
			// posts COR and types 4 to 6 post SAR, both under the convênio income text.
			lancto.historico = "RENDIMENTOS DE CONVENIO";
			evento_concomitante = "COR";

			processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
		}
		if((lancto.tipo_evento.equals("REO")|| lancto.tipo_evento.equals("ROA")) && lancto.id_convenio != null && lancto.id_convenio.length() >0 &&
				(lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321") ) 
				&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
				&& lancto.fichaReceitaRedutora
				&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)){
			where  = " where E.TIPO_EVENTO = 'SAR'";
			lancto.historico = "RENDIMENTOS DE CONVENIO";
			evento_concomitante = "SAR";
			processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
		}

		// PGE or PEA with id_origem S posts COS for the value net of retention, keeping the sign:
		// 500 with retention 50 gives 450 and -500 gives -450. escriturarPagamento sets id_origem
		// to N around its concomitante call to keep this test from firing for some rubricas.
		if( (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null &&
				lancto.id_origem.equals("S")
				){
			where = " where E.TIPO_EVENTO = 'COS'";
			lancto.historico = "PAGTO RETENÇÃO";
			vl_concomitante = lancto.valor < 0?lancto.valor + lancto.vl_retencao:lancto.valor - lancto.vl_retencao;
			evento_concomitante = "COS";

			processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
		}
		// EME or EEA with id_origem S posts COS for the absolute retention instead of the entry
		// value.
		if( (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && lancto.id_origem != null &&
				lancto.id_origem.equals("S") ){
			where = " where E.TIPO_EVENTO = 'COS'";
			lancto.historico = "RETENÇÃO - EXTRA";
			vl_concomitante = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
			evento_concomitante = "COS";

			processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);

		}


		// Event EPA, which escriturarEmpenho sets for non-EMO types with a process and detail,
		// posts RDA for the entry value; lancto.evento must be non-null for this test.
		if(lancto.evento.equals("EPA")){
			where = " where E.TIPO_EVENTO = 'RDA'";
			lancto.historico = "ESTORNO DE RESERVA";
			vl_concomitante = lancto.valor;
			evento_concomitante = "RDA";

			processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
		}

	} finally {
		if (stmt != null) {
			stmt.close();
		}

	}	

}

/**
 * Walks two parent links up from the given revenue code in the year and returns the grandparent's
 * code; null when the chain is shorter or the code is missing. Any exception becomes a
 * RuntimeException naming the code.
 */
private static String getNivel4Receita(String receitaNivel6, Connection c, int idExercicio){

	try{
		Statement st = c.createStatement();
		String sql = "select r2.ID_RECEITA\n" + 
				"from CONTABIL_RECEITA r\n" + 
				"inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" + 
				"inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" + 
				"where r.ID_EXERCICIO = " + idExercicio +
				"\nand r.ID_RECEITA = " + Util.quotarStr(receitaNivel6);
		ResultSet rs = st.executeQuery(sql);
		if(rs.next())
			return rs.getString("ID_RECEITA");
	}
	catch(Exception ex){
		throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento - " + receitaNivel6);
	}
	return null;
}

/**
 * Posts every item of the event types named in where for the year. id_conta is the plan id that
 * fills an open side (concomitante passes lancto.id_regplano); stmt, rs, sql, id_debito and
 * id_credito are only working variables. Without remover the value is absolute; with it the signed
 * value is posted. At the end it restores lancto.historico, id_regempenho and id_ficha from the
 * given values; a null where does nothing at all, not even the restore.
 */
private static void processarConcomitante(Statement stmt, ResultSet rs,
		String sql, String where, int id_debito, int id_credito, int id_conta,
		int mes, String despesa, int id_regemp, int id_ficha,
		double vl_concomitante, String tipo_evento, String historico, String evento_concomitante,
		Connection transacao, LanctoEscriturar lancto, boolean remover) throws SQLException {
	if (where != null) {
		if(where.equals(""))
			System.out.println();
		// Joins the plan rows so columns 3 and 4 are the debit and credit plan codes; a code
		// reading as 0 marks that side as open.
		sql = "SELECT "	+
				"I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + 
				"FROM CONTABIL_EVENTO E \n" + 
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON "	+
				"I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +where
				+ " and E.ID_EXERCICIO = " + lancto.id_exercicio; 

		rs = stmt.executeQuery(sql);
		int conte = 0;
		while (rs.next()) {
			conte ++;
			double valor;
			if(!remover)
				valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
			else
				valor = vl_concomitante;

			// Revenue codes starting 9 with a positive value reverse every rule of the other
			// branch: an open debit puts the item's credit on the debit side and id_conta on the
			// credit side, and a configured pair posts with the item's credit as debit.
			if(lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0,1).equals("9") && vl_concomitante > 0){

				if(lancto.id_receita_contabilizar.substring(0,2).equals("12") && lancto.fichaReceitaRedutora)
					lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
				else if(lancto.id_receita_contabilizar.substring(0,2).equals("15") && lancto.fichaReceitaRedutora)
					lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";

				if(rs.getInt(3) == 0){
					id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(2):id_conta;
					id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?id_conta:rs.getInt(2);

				}

				else if(rs.getInt(4) == 0){
					id_debito = ((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0)?id_conta:rs.getInt(1);
					id_credito = ((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0)?rs.getInt(1):id_conta;
				}
				else{
					id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(2):rs.getInt(1);
					id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(1):rs.getInt(2);
				}
			}
			else {

				// Revenue codes starting 12 on a reducing ficha get the restitution text, which
				// lasts until the restore at the end.
				if(lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0,2).equals("12") && lancto.fichaReceitaRedutora)
					lancto.historico = "RESTITUIÇÃO DE RECEITA";
				
				// EOA entries posting RDA keep the item order whatever the sign.
				if(tipo_evento.equals("EOA") && evento_concomitante.equals("RDA")) {
					id_debito = rs.getInt(1);
					id_credito = rs.getInt(2);
					
				}
				else if(rs.getInt(3) == 0){
					// Open debit: id_conta takes the debit and the item's credit stays; annulments
					// and negative values swap them.
					id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?id_conta:rs.getInt(2);
					id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(2):id_conta;

				}

				else if(rs.getInt(4) == 0){
					// Open credit mirrors it: the item's debit stays and id_conta takes the
					// credit, swapped for annulments and negative values.
					id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(1):id_conta;
					id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?id_conta:rs.getInt(1);
				}
				else{
					// Both configured: item order, swapped for annulments or negative values.
					id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(1):rs.getInt(2);
					id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(2):rs.getInt(1);
				}
			}
			if(id_debito == 0)
				throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
			
			if(id_credito == 0)
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
			

			// Resource and application lose their first character to a 0 for every concomitant
			// posting, and the change stays on lancto after the call; id_aplicacao must be set
			// whenever id_recurso is.
			if(lancto.id_recurso != null && !lancto.id_recurso.equals("")){
				lancto.id_recurso = "0"+ lancto.id_recurso.substring(1);
				lancto.id_aplicacao = "0"+ lancto.id_aplicacao.substring(1);
			}
			
			processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
			processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

			// The diário type is the tipo_evento passed in, which concomitante may have renamed to
			// ADD, RPE or RPA.
			processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
		}
		// A named event with no items only prints a warning; the main posting carries on.
		if (conte == 0 && ! evento_concomitante.equals("")){
			System.out.println("Verifique se o evento concomitante " +lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: "+ lancto.id_lancto);
		}
		// Restores the fields some tests replaced, from the values concomitante captured at its
		// start; id_recurso and id_aplicacao are not restored.
		lancto.id_regempenho = id_regemp;
		lancto.id_ficha = id_ficha;
		lancto.historico = historico;

	}
}


    /**
     * Escrituracao dos eventos concomitantes do contrato, conforme o tipo de contratação
     *
     * @param transacao Objeto Connection para instancia de transacao de banco de dados
     * @param lancto Encapsulamento dos dados do lancamento
     * @param remover 'false' para escrituracao normal e 'true' para remocao
     * @throws java.lang.Exception
     */
    public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

        Statement stmt = null;
        String where = null;
        int id_conta = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;

        // Entries with no rubrica, a blank one, or the rubricas RET and RER post no contract
        // event; neither do entries without a contract.
        if ((lancto.id_rubrica == null) || (lancto.id_rubrica.equals("RET")) || (lancto.id_rubrica.equals("RER")) || (lancto.id_rubrica.trim().length() == 0)) {
            return;
        }

        if ((lancto.id_contrato == null) || lancto.id_contrato.length() == 0) {
            return;
        }

        try {

            stmt = transacao.createStatement();

            /*Buscando o tipo de contratação do contrato */
            lancto.idContratacao= Funcao.getIdContratacaoPeloContrato(transacao, lancto.id_contrato, lancto.id_orgao);

            /*Verificando qual o tipo do evento que será escriturado */
            where = " where E.TIPO_EVENTO = '";
            // The contracting kind that Funcao.getIdContratacaoPeloContrato stores on lancto picks
            // the event type: e.g. 1 gives CTB, 2, 3 and 95 give CTS, 13 and 99 give CTO, 10 gives
            // CTC; kinds 5, 7, 8 and 9 throw with their description.
            switch (lancto.idContratacao) {
                case 1: //AQUISICAO DE BENS
                    where += "CTB'";
                    break;
                case 2: //OBRAS E SERVICOS DE ENGENHARIA
                    where += "CTS'";
                    break;
                case 3: //LOCACAO
                    where += "CTS'";
                    break;
                case 4: //PERMISSAO DE USO
                    where += "CTA'";
                    break;
                case 5: //SERVICOS DE UTILIDADE PUBLICA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : SERVICOS DE UTILIDADE PUBLICA. Lançamento: "+lancto.id_lancto);
                case 6: //CONCESSAO
                    where += "CTG'";
                    break;
                case 7: //TERMO DE PARCERIA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : TERMO DE PARCERIA . Lançamento: "+lancto.id_lancto);
                case 8://PARCERIA PUBLICO PRIVADA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : PARCERIA PUBLICO PRIVADA . Lançamento: "+lancto.id_lancto);
                case 9://OPERACOES DE CREDITO
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : OPERACOES DE CREDITO . Lançamento: "+lancto.id_lancto);
                case 10://CONVENIO - GOVERNO FEDERAL
                    where += "CTC'";
                    break;
                case 11://CONTRATO DE PROGRAMA COM COMPANHIAS ESTADUAIS DE ÁGUA E ESGOTO
                    where += "CPC'";
                    break;
                case 13://OUTROS
                    where += "CTO'";
                    break;
                case 95://SERVICO OUTRO ENTE
                    where += "CTS'";
                    break;
                case 96://SERVICO OUTRO ENTE CORPORATIVO
                    where += "CSS'";
                    break;
                case 97://SERVICOS TERCEIRIZADOS
                    where += "CTP'";
                    break;
                case 98://SERVICOS TERCEIRIZADOS CORPORATIVO
                    where += "CTE'";
                    break;
                case 99://OUTROS CORPORATIVO
                    where += "CTO'";
                    break;
                default:
                    break;
            }//switch

            if (where != null) {

                /*Traz os itens do evento com ou sem configuração de contas */
                String sql =
                        "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                        + where
                        + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

                // id_conta is 0 throughout this method, so an item with an open side resolves that
                // side to 0 and ends in the not-found exception; contract events need both sides
                // configured.
                ResultSet qry = stmt.executeQuery(sql);

                double valor = 0;

                while (qry.next()) {
                    /*Tratamento para valor negativo na entrada do metodo*/
                    if (!remover) {
                        valor = (vl_concomitante >= 0) ? vl_concomitante : (vl_concomitante * -1.0);
                    } else {
                        valor = vl_concomitante;
                    }

                    /*partida dobrada utilizando o evento */
                    int id_debito;
                    int id_credito;

                    if (qry.getInt(3) == 0) {//plano de conta do débito não está configurado no evento
                        id_debito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? id_conta : qry.getInt(2));
                        id_credito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(2) : id_conta);
                    } else if (qry.getInt(4) == 0) {//plano de conta do crédito não está configurado no evento
                        id_debito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(1) : id_conta);
                        id_credito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? id_conta : qry.getInt(1));
                    } else {//o evento está configurado por completo
                        id_debito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(2) : qry.getInt(1));
                    }//else

                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    /*zera o primeiro dígito do recurso e da aplicação */
                    if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    // Posted under the entry's own tipo_evento as the diário type, after the
                    // resource rewrite above.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }

        } finally {
            if (stmt != null)
                stmt.close();
        }

    }

    /**
     * Escrituracao de eventos concomitantes decorrentes de lançamento com desdobramento de estoque
     *
     * @param transacao Objeto Connection para instancia de transacao de banco de dados
     * @param lancto Encapsulamento dos dados do lancamento
     * @param conta_debito : conta de débito
     * @param desdobramentoEstoque : 'true' quando não se busca a conta de estoque
     * @throws java.lang.Exception
     */
    public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito, boolean desdobramentoEstoque) throws Exception {

        int conta_credito = 0;

        // The plan code of conta_debito drives everything below; the parameter itself is reused
        // afterwards as the stock-side plan id.
        String id_conta = Funcao.getPlanoConta(transacao, conta_debito);//conta do débito

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;

        // No plan code and an expense whose fifth and sixth characters are 30 ends quietly,
        // without posting.
        if (id_conta == null) {
            if (lancto.id_despesa.substring(4, 6).equals("30")) {
                return;//despesa de consumo sem conta de débito
            }
        }

        HashSet contasConsumo = getContasConsumo();

        // conta_credito becomes the plan id of the same code looked up in this year, so the
        // expense account is the credit side by default.
        int conta = Util.extrairInteiro(id_conta);
        conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);//conta de crédito
        conta_debito = 0;

        // With desdobramentoEstoque set this block is skipped, conta_debito stays 0 and the method
        // returns below without posting.
        if(!desdobramentoEstoque) {
            // getContasConsumo holds boxed Integer codes and conta is boxed to Integer for the
            // lookup, so membership is decided by value.
            if (contasConsumo.contains(conta)) {//é material de consumo

                conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);//material de consumo-geral

            } else {
                if (conta == 331110700) {//material de distribuição gratuita
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);//material de consumo - distribuicao gratuita

                } else if (conta == 331112400) {//material laboratorial
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);//material de consumo - laboratorial
                } else if ((conta == 331113300) || (conta == 331113900)) {//material de proteção e segurança / Material para festividades e homenagens 
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);//material de consumo - hse
                } else if ((conta == 331110900) || (conta == 331111000) || (conta == 331111800) || (conta == 331113400) || (conta == 331113500)) {//Material de acondicionamento e embalagem / Material para comunicações / Material para utilização gráfica
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);//material de consumo - expediente
                } else if (conta == 331113700) {//Material educativo
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);//material de consumo - didatico
                } else if (conta == 331111600) {//Material para manutenção de veículos
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);//material de consumo - combustiveis
                } else {
                    // Codes starting 12311 swap roles: the looked-up account becomes the debit and
                    // 115610800 the credit.
                    if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {//bens móveis com consumo
                        conta_debito = conta_credito;
                        conta_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);//material de consumo - combustiveis
                    }
                }//if else
            }//if contasConsumo
        }//if desdobramentoEstoque

        // Codes that match none of the rules leave the stock side at 0, and nothing is posted.
        if (conta_debito == 0) {
            return;
        }

        double valor = (vl_concomitante >= 0) ? vl_concomitante : (vl_concomitante * -1.0);

        // Stock on the debit for non-annulment, non-negative values, reversed otherwise; the
        // amount is absolute.
        int id_debito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? conta_debito : conta_credito;
        int id_credito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? conta_credito : conta_debito;

        if (id_debito == 0) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        }

        if (id_credito == 0) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        }

        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
    }

    /**
     * Escrituracao de eventos de complemento pré empenho
     *
     * @param transacao
     * @param lancto Encapsulamento dos dados do lancamento
     * @throws java.lang.Exception
     */
    public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception {

        Statement stmt = null;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {

            // Items come from the event named by lancto.tipo_evento, not lancto.evento.
            stmt = transacao.createStatement();
            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;

            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {

                // Absolute value; the text is COMPLEMENTO for positive values and ESTORNO for zero
                // or negative ones, and the sides are never swapped.
                valor = (lancto.valor < 0) ? (lancto.valor * -1.) : lancto.valor;

                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                if (lancto.valor > 0) {
                    lancto.historico = "COMPLEMENTO PRÉ EMPENHO";
                } else {
                    lancto.historico = "ESTORNO PRÉ EMPENHO";
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                /*zera o primeiro dígito do recurso e da aplicação */
                if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            // Only the application is restored; the zeroed resource and the new historico stay on
            // lancto.
            lancto.id_aplicacao = id_aplicacao;

        } finally {
            if (stmt != null)
                stmt.close();
        }

    }//escriturarBaixaPreEmpenho

    /**
     * Escrituracao dos eventos de manutenção de adiantamentos
     *
     * @param transacao Objeto Connection para instancia de transacao de banco
     * de dados
     * @param lancto Encapsulamento dos dados do lancamento
     * @param vl_devolucao valor devolvido do adiantamento
     * @throws java.lang.Exception
     */
    public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception {

        Statement stmt = null;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {

            stmt = transacao.createStatement();

            double vl_pago = lancto.valor;
            // Used amount = paid amount + vl_devolucao as passed, e.g. 1000 paid with -200 gives
            // 800; a result of 0 or less posts nothing.
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            // lancto.id_regplano is the account placed on the open side of each item.
            int id_conta = lancto.id_regplano;

            /*vl_gasto menor ou igual a zero indica que não houve gasto, somente devolução */

            if (vl_gasto > 0) {

                /*itens do evento 'ADU', com as contas configuradas ou zeradas */
                String sql
                        = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";

                ResultSet qry = stmt.executeQuery(sql);

                while (qry.next()) {

                    // Inside this block vl_gasto is positive, so every >= 0 choice below takes its
                    // first branch.
                    double valor = vl_gasto;

                    int id_debito;
                    int id_credito;

                    if (qry.getInt(3) == 0) {//plano de conta do débito não está configurado no evento
                        int id_conta_credito;
                        // An open side is filled with aplicacao_liquidacao when positive,
                        // otherwise with the item's other column, against the account from
                        // lancto.id_regplano.
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }

                        id_debito = (vl_gasto >= 0) ? id_conta : id_conta_credito;
                        id_credito = (vl_gasto >= 0) ? id_conta_credito : id_conta;

                    } else if (qry.getInt(4) == 0) {//plano de conta do crédito não está configurado no evento
                        int id_conta_debito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }

                        id_debito = (vl_gasto >= 0) ? id_conta_debito : id_conta;
                        id_credito = (vl_gasto >= 0) ? id_conta : id_conta_debito;

                    } else {//o evento está configurado por completo
                        id_debito = (vl_gasto >= 0) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (vl_gasto >= 0) ? qry.getInt(2) : qry.getInt(1);
                    }

                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    /*zera o primeiro dígito do recurso e da aplicação */
                    if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }

            }

        } finally {
            if (stmt != null)
                stmt.close();
        }

    }//adiantamentoGasto

    /**
     * Método para remover os dados da escrituração de determinado lançamento da
     * base de dados
     *
     * @param acesso
     * @param lancto Encapsulamento dos dados do lancamento
     * @param evento tipo do evento ("EMO" para empenho)
     * @throws java.lang.Exception
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {

        // The value is negated on the caller's object before replaying the posting with remover
        // set. escriturarEmpenho posts that signed value, so its razão columns fall by the
        // original amount; escrituracao takes the absolute value and swaps debit and credit
        // instead.
        lancto.valor *= -1.0;

        if (evento.equals("EMO")) {
            // Each replay opens and finishes its own transaction through the Acesso overloads.
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }

        // Then every diário row of this entry and type is deleted, including those the replay just
        // inserted; rows written under another type, such as RET, RPE or ADD, stay.
        String sql
                = "DELETE FROM CONTABIL_DIARIO "
                + "WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
        acesso.executarSQLDireto(sql);
    }

    /**
     * Escriturarcao das receitas, na movimentação bancária.
     *
     * @param acesso
     * @param lancto Encapsulamento dos dados do lancamento
     */
    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
        // Commit and close run in finally after success or failure; their errors are printed only.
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
     * Inserts the bank movement of a receipt entry and refreshes that day's cash row. Annulments
     * (third letter A) store the absolute value, with ESPECIE D when previsao_especie is S and R
     * otherwise; every other type stores the signed value as D. The cash row for the date must
     * already exist. ContabilizacaoException passes through unchanged; any other failure is
     * wrapped in RuntimeException.
     */
    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {

        Statement stmt = null;

        try {

            String data_ = Util.parseSqlDate(lancto.data);
            String especie;

            double valor = 0;
            stmt = transacao.createStatement();

            /*Evento com 'A' na terceira posição: espécie conforme a previsão e valor sempre positivo */
            if (lancto.tipo_evento.charAt(2) == 'A') {

                // previsao_especie must be non-null for annulments.
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";
                } else {
                    especie = "'R'";
                }

                /*tratando valor negativo */
                valor = (lancto.valor < 0) ? (lancto.valor * -1.0) : lancto.valor;
            } else {
                // Non-annulments keep the sign, so a negative receipt lowers the day's deposit
                // total.
                especie = "'D'";
                valor = lancto.valor;
            }

            // New ID_REGBANCO from GEN_MOVIMENTO_BANCO, drawn inside this transaction and written
            // as quoted text; COMPETENCIA takes lancto.mes.
            int chave = componente.Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            String sql
                    = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, "
                    + "HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, "
                    + "ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                    + "VALUES (" + data_ + ", "
                    + lancto.id_conta + ", "
                    + Util.quotarStr(lancto.historico) + ", "
                    + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.tipo_evento) + ", "
                    + Util.quotarStr(lancto.id_orgao) + ", "
                    + lancto.mes + ", "
                    + lancto.id_lancto + ", "
                    + Util.quotarStr(chave + "") + ", "
                    + especie + ", "
                    + valor + ", "
                    + Util.quotarStr(lancto.nguia) + ", "
                    + "'N'"
                    + ")";

            stmt.executeUpdate(sql);

            // atualizarCaixa takes only date, type, body and year and sums the day again from the
            // tables, so the movement inserted above is already counted.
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
     * Deletes the entry's bank movement, which must be exactly one row, then its diário rows of
     * the same type, and refreshes the cash row.
     */
    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto) {

        Statement stmt = null;

        try {

            stmt = transacao.createStatement();

            String sql
                    = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
                    + "WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

            //exatamente um movimento bancário deve ser removido
            if (stmt.executeUpdate(sql) != 1) {
                throw new MovimentoBancarioNaoEncontradoException();
            }

            // The negated value is seen only by the caller's object; atualizarCaixa takes no
            // amount.
            lancto.valor *= -1.0;

            sql
                    = "DELETE FROM CONTABIL_DIARIO "
                    + "WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

            stmt.executeUpdate(sql);

            // Recomputes the day's cash totals without the deleted movement.
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (MovimentoBancarioNaoEncontradoException ex) {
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
     * Rewrites the entry's bank movement in place and refreshes the day's cash row. The movement
     * is found by entry, year, body and type; failing that, by entry, year, body, the new value
     * and type REO or REE, so a match is still possible when the stored type differs but the value
     * is equal. No match throws MovimentoBancarioNaoEncontradoException.
     */
    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior) {

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String data_ = Util.parseSqlDate(lancto.data);

            final String especie;
            final double valor;
            // Annulments store the absolute value as R, others the signed value as D; unlike the
            // insert, previsao_especie is not consulted.
            if (lancto.tipo_evento.charAt(2) == 'A') {
                especie = "'R'";
                //receita estornada pode vir com valor negativo: usa o valor absoluto
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }

            String sql = "SELECT ID_REGBANCO "
                    + "FROM CONTABIL_MOVIMENTO_BANCO "
                    + "WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                    + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

            ResultSet qry = stmt.executeQuery(sql);

            if (!qry.next()) {

                // The fallback compares VALOR with the new value as Java prints it.
                sql = "SELECT ID_REGBANCO "
                        + "FROM CONTABIL_MOVIMENTO_BANCO "
                        + "WHERE ID_LANCTO = " + lancto.id_lancto
                        + " AND ID_EXERCICIO = " + lancto.id_exercicio
                        + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                        + " AND VALOR = " + lancto.valor
                        + " AND TIPO in ('REO', 'REE')";
                qry = stmt.executeQuery(sql);

                if (!qry.next()) {
                    throw new MovimentoBancarioNaoEncontradoException();
                }

            }

            // The first matching row is the one updated.
            int id_regbanco = qry.getInt(1);

            qry.close();

            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
                    + "DATA = " + data_
                    + ", ID_CONTA = " + lancto.id_conta
                    + ", HISTORICO = " + Util.quotarStr(lancto.historico)
                    + ", ID_EXERCICIO = " + lancto.id_exercicio
                    + ", TIPO = " + Util.quotarStr(lancto.tipo_evento)
                    + ", ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                    + ", COMPETENCIA = " + lancto.mes
                    + ", ESPECIE = " + especie
                    + ", VALOR = " + valor
                    + ", DOCUMENTO = " + Util.quotarStr(lancto.nguia)
                    + " WHERE ID_REGBANCO = " + id_regbanco;

            // Exactly one row must change.
            if (stmt.executeUpdate(sql) != 1) {
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
            }

            lancto.valor -= val_anterior; //desconta o valor anterior pra atualizar o caixa corretamente.
            Contabilizacao2019.atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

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
     * Posts a receipt entry: picks lancto.evento from the type and flags, resolves the bank
     * account, then posts every item of that event with the absolute value. Where a side is open,
     * non-annulments put the bank on the debit and annulments on the credit; items with both sides
     * open post lancto.id_regplano against the bank and run concomitante. An event with no item
     * throws.
     */
    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0;
        int id_credito = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            //Declarando eventos contábeis (REO)
            if (lancto.tipo_evento.equals("REO")) {
                // REO becomes ROC when reforco is S, otherwise REO.
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
                //Eventos contábeis para REE
            } else if (lancto.tipo_evento.equals("REE")) {
                // For REE entries the incoming evento decides: REA turns into DDC when the entry
                // plan is 218810401; REE turns into RTD on 451120100 or RDD on 351220103; anything
                // else becomes REE, and unmatched REA and REE stay as they are.
                String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                if (lancto.evento.equals("REA")) {//REA
                    if (id.equals("218810401")) {
                        lancto.evento = "DDC";
                    }
                } else if (lancto.evento.equals("REE")) {//REE
                    if (id.equals("451120100")) {
                        lancto.evento = "RTD";
                    } else if (id.equals("351220103")) {
                        lancto.evento = "RDD";
                    }
                } else {
                    lancto.evento = "REE";
                }
                //Eventos contábeis para REA
            } else if (lancto.tipo_evento.equals("REA")) {
                // REA entries use event REA when transfere is S; otherwise lancto.evento stays as
                // passed.
                if (lancto.transfere != null && lancto.transfere.equals("S")) {
                    lancto.evento = "REA";
                }
            }

            // Reducing fichas override the choice above by revenue prefix: 12 gives RES, 15 and 17
            // give ROR. A null code or 0 skips these tests; other codes need at least two
            // characters.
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
            // Bank plan id and account application; without a bank account they stay 0 and empty,
            // and an open side filled with the bank then fails the check below.
            if (lancto.id_conta != -1) {

                String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao "
                        + "and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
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
                // i counts every item, including those skipped for RRE origins, so an event whose
                // only items are skipped does not throw.
                i++;
                double valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * -1;
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        // Entries whose id_origem is RRE skip items with both sides open and post
                        // only the other items.
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        }
                        // Reducing fichas with revenue prefixes 17 or 12 post the entry plan as
                        // debit and the bank as credit; the rest the reverse. The annulment branch
                        // below inverts both cases.
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && (lancto.id_receita_contabilizar.substring(0, 2).equals("17") || lancto.id_receita_contabilizar.substring(0, 2).equals("12")) && lancto.fichaReceitaRedutora) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }
                        // concomitante runs once per item with both sides open, so two such items
                        // trigger it twice.
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) {
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(2);
                        // For a debit-open item, concomitante runs only for reforco entries.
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
                    // Annulments: open sides get the bank on the credit, and configured items post
                    // with the item's credit as debit.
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
     * Counts reservation items for the process id in the year; any failure is rethrown wrapped.
     */
    private static boolean getTemReserva(Connection transacao, String id, int ano) {
        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA WHERE ri.ID_EXERCICIO = " + ano
                + " and r.PROCESSO = " + Util.quotarStr(id);
        try {

            ResultSet qry = transacao.createStatement().executeQuery(sql);

            qry.next();
            out = qry.getInt(1);

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out > 0;
    }

    /**
     * True when the commitment's purchase, requisition and reservation item chain yields at least
     * one row.
     */
    private static boolean getTemReserva(Connection transacao, int idRegempenho) {

        String sql = "select i.id_reserva_item\n"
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
     * Posts a commitment: chooses the event (EMP or EPA when the entry has a process and detail,
     * EMO or EOA otherwise), posts each item in its configured order with the signed value, then
     * runs concomitante once with remover. Items with an unconfigured side throw; an event with no
     * item posts only the concomitant events.
     */
    public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Funcao.getDtRcms(transacao, lancto.id_regempenho);
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            //Declarando eventos contábeis (EMO)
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
                    // Types other than EMO and EOA without a process are printed and keep whatever
                    // lancto.evento already held.
                    System.out.println(lancto.tipo_evento);
                }
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor; //valor do lançamento e não do item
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

                // No swapping and no absolute value: the negated value from removerEscrituracao
                // lowers the same columns.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                lancto.id_aplicacao = id_aplicacao;//devolve o id aplicacao original
            }
            // concomitante runs after the main pairs and sees lancto.evento as chosen above, which
            // is how EPA leads to the RDA posting.
            concomitante(transacao, lancto, remover);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts a reservation: each item of lancto.evento in its configured order, swapped when
     * lancto.material is set, with the signed value. Unconfigured sides throw; an event with no
     * item posts nothing and does not throw.
     */
    public static void escriturarReserva(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            double valor = lancto.valor; //valor do lançamento e não do item
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {

                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                // Material reservations post with the item's credit as debit and its debit as
                // credit.
                if (lancto.material) {
                    //material: inverte débito e crédito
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
            lancto.id_aplicacao = id_aplicacao;//devolve o id aplicacao original

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Runs the posting in its own transaction. Commit sits in finally, after a rollback when the
     * posting threw; rollback, commit and close failures are only printed.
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
    * Escritura no razão e no diário os lançamentos de liquidação do evento do lançamento,
    * incluindo retenções e, quando pedido, a baixa de estoque.
    */
   public static void escriturarLiquidacao(Connection transacao,
                                           LanctoEscriturar lancto,
                                           boolean remover,
                                           boolean darBaixa,
                                           boolean desdobramentoEstoque) throws Exception {
      int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

      Statement stmt = null;
      try {
         stmt = transacao.createStatement();
         // A second statement so the expense lookups below can run while the item result set on
         // stmt stays open; a new query on a JDBC statement closes that statement's current result
         // set.
         Statement stmt_temp = transacao.createStatement();

         // sql_debito reads the expense's plan id and sql_credito its counterpart, both keyed by
         // lancto.id_regdespesa in the year; they fill the open sides.
         String sql_debito = "" +
                             "SELECT D.ID_REGPLANO\n" +
                             "FROM CONTABIL_DESPESA D \n" +
                             "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

         String sql_credito = "" +
                              "SELECT D.ID_CONTRAPARTIDA\n" +
                              "FROM CONTABIL_DESPESA D \n" +
                              "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

         String sql = "" +
                      "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                      "from CONTABIL_EVENTO E \n" +
                      "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                      "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
                      "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
                      "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

         ResultSet qry = stmt.executeQuery(sql);
         double vl_lancto = lancto.valor;
         int conte = 0;
         int conta_debito;
         int conta_credito;
         String conta;

         // Secondary postings run once, before any item, always as a normal posting even when
         // remover is set.
         concomitante(transacao, lancto, false);

         while (qry.next()) {
            conte++;
            // Absolute value, then adjusted for retention on items touching 821130100.
            double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

            int id_debito, id_credito;

            // The first step removes the retention's magnitude whatever its sign; the second adds
            // back the budget retentions from somarRetencaoOrcamentria when the retention is
            // positive, or subtracts them otherwise. E.g. 1000 with retention 150 and budget
            // retentions 50 gives 1000 - 150 + 50 = 900.
            if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
               valor = lancto.vl_retencao > 0 ? valor - lancto.vl_retencao : valor + lancto.vl_retencao;
            }

            if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
               double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
               valor = lancto.vl_retencao > 0 ? valor + retencao_orcamentaria : valor - retencao_orcamentaria;
            }

            // LEO, LRP, LRN, PLO and PLR keep the item order; every other type swaps it before the
            // open sides are filled.
            if (lancto.tipo_evento.equals("LEO") ||
                lancto.tipo_evento.equals("LRP") ||
                lancto.tipo_evento.equals("LRN") ||
                lancto.tipo_evento.equals("PLO") ||
                lancto.tipo_evento.equals("PLR")) {

               id_debito = qry.getInt(1);
               id_credito = qry.getInt(2);
            } else {
               id_debito = qry.getInt(2);
               id_credito = qry.getInt(1);
            }

            conta_debito = 0;
            conta_credito = 0;
            conta = "";

            if ((qry.getInt(3) == 0 && qry.getInt(4) == 0)) { // Débito e crédito sem plano: contas buscadas na despesa

               ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

               if (qry_despesa.next()) {
                  if (lancto.tipo_evento.equals("LEO") ||
                      lancto.tipo_evento.equals("LRP") ||
                      lancto.tipo_evento.equals("LRN") ||
                      lancto.tipo_evento.equals("PLO") ||
                      lancto.tipo_evento.equals("PLR")) {

                     conta_debito = qry_despesa.getInt(1);

                     conta = Funcao.getPlanoConta(transacao, conta_debito);

                     // An expense without a plan code (null or 0) throws and points at the
                     // commitment's sub-element; with darBaixa, a plan coded 12311 is replaced on
                     // the debit by 115610800.
                     if (conta == null || conta.equals("0"))
                        throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado. Verifique sub-elemento do empenho. " +
                                                   lancto.id_lancto);

                     if (darBaixa) {
                        if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                           id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
                        } else {
                           id_debito = conta_debito;
                        }
                     } else {
                        id_debito = conta_debito;
                     }

                  } else { // demais eventos

                     // LOA, LRA, PLO and PLA take the credit from the expense plan, the other
                     // types from aplicacao_liquidacao; with darBaixa a blank plan code throws and
                     // a 12311 code gives 115610800.
                     if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") ||
                         lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {

                        conta_credito = qry_despesa.getInt(1);
                        id_credito = qry_despesa.getInt(1);

                     } else {
                        conta_credito = lancto.aplicacao_liquidacao;
                        id_credito = lancto.aplicacao_liquidacao;
                     }
                     conta = Funcao.getPlanoConta(transacao, id_credito);

                     if (darBaixa) {
                        if (conta.trim().isEmpty())
                           throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado: " + id_credito +
                                                      ". Lan\u00e7amento: " + lancto.id_lancto);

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

               // The counterpart query fills the other side: for the first type group the credit
               // is the counterpart for LOA, PLO, PLA or 2013 LEO entries, else
               // aplicacao_liquidacao; for the rest the debit is aplicacao_liquidacao under the
               // same types, else the counterpart.
               qry_despesa = stmt_temp.executeQuery(sql_credito);

               if (qry_despesa.next()) {
                  if (lancto.tipo_evento.equals("LEO") ||
                      lancto.tipo_evento.equals("LRP") ||
                      lancto.tipo_evento.equals("LRN") ||
                      lancto.tipo_evento.equals("PLO") ||
                      lancto.tipo_evento.equals("PLR")) {
                     if (lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA") ||
                         lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                        id_credito = qry_despesa.getInt(1);
                     } else {
                        id_credito = lancto.aplicacao_liquidacao;
                     }
                  } else {
                     if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") ||
                         lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                        // aplicacao
                        id_debito = lancto.aplicacao_liquidacao;
                        conta_debito = lancto.aplicacao_liquidacao;
                     } else {
                        id_debito = qry_despesa.getInt(1);
                        conta_debito = qry_despesa.getInt(1);
                     }
                  }
               }

               // escriturarRetencao overwrites id_rubrica with RET or RER, so it is saved and put
               // back around the call.
               String tmp = lancto.id_rubrica;

               if (lancto.vl_retencao != 0) {
                  escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
               }

               lancto.id_rubrica = tmp;

               // Contabilização do estoque
               if (darBaixa) {

                  // Stock posting uses conta_debito or conta_credito for 12311 codes and the
                  // chosen ids otherwise, taking the debit side for non-negative values and the
                  // credit side for negative ones.
                  if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                     if (lancto.valor >= 0)
                        concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
                     else
                        concomitanteBaixaEstoque(transacao, lancto, conta_credito, desdobramentoEstoque);
                  } else {
                     if (lancto.valor >= 0)
                        concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
                     else
                        concomitanteBaixaEstoque(transacao, lancto, id_credito, desdobramentoEstoque);
                  }
               }

            } else if (qry.getInt(3) == 0) { // Só o débito sem plano

               // Debit-only open: the expense plan fills the debit (first type group) or the
               // credit. For LRP and LRN the retention is posted here and lancto.vl_retencao is
               // then set to 0, which later items and the caller also see.
               ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

               if (qry_despesa.next()) {

                  if (lancto.tipo_evento.equals("LEO") ||
                      lancto.tipo_evento.equals("LRP") ||
                      lancto.tipo_evento.equals("LRN") ||
                      lancto.tipo_evento.equals("PLO") ||
                      lancto.tipo_evento.equals("PLR")) {
                     id_debito = qry_despesa.getInt(1);
                  } else {
                     id_credito = qry_despesa.getInt(1);
                  }

                  if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                     if (lancto.vl_retencao != 0) {
                        escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
                        lancto.vl_retencao = 0;
                     }

                     conta_debito = qry_despesa.getInt(1);

                     // BAIXA conta despesa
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
            } else if (qry.getInt(4) == 0) { // Só o crédito sem plano

               // Credit-only open: for the first type group the credit comes from the counterpart
               // or aplicacao_liquidacao; other types take the counterpart as debit.
               ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);

               if (qry_despesa.next()) {
                  if (lancto.tipo_evento.equals("LEO") ||
                      lancto.tipo_evento.equals("LRP") ||
                      lancto.tipo_evento.equals("LRN") ||
                      lancto.tipo_evento.equals("PLO") ||
                      lancto.tipo_evento.equals("PLR")) {

                     if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") ||
                         lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                        id_credito = qry_despesa.getInt(1);
                     } else {
                        id_credito = lancto.aplicacao_liquidacao;
                     }
                  } else {
                     id_debito = qry_despesa.getInt(1);
                  }
               }
            }

            // A side still 0 after filling means no plan id; the message shows a plan code of the
            // item for tracing.
            if (id_credito == 0) {
               throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado." +
                                          Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }

            if (id_debito == 0) {
               throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado." +
                                          Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                  lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
         }

         // No item only prints a warning; nothing is thrown.
         if (conte == 0)
            System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);

      } finally {

         if (stmt != null)
            stmt.close();
      }
   }

   /**
    * Maps a plan code to its paired code, e.g. 211110101 to 211110201, and returns the paired
    * code's plan id in the year, or -1 when it has none. A few codes map to themselves, and an
    * unlisted code leads to a lookup of the empty text.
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
         // 213110200 is mapped only for years after 2014.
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

      String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \nwhere p.ID_PLANO = " +
                   Util.quotarStr(id_plano_resto) + " and p.ID_EXERCICIO = " + id_exercicio;

      try {
         ResultSet qry = transacao.createStatement().executeQuery(sql);
         if (!qry.next())
            return -1;
         return qry.getInt(1);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Escritura no razão e no diário os lançamentos de pré-liquidação do evento do lançamento,
    * usando os eventos cadastrados no exercício informado.
    */
   public static void escriturarPreLiquidacao(Connection transacao,
                                              LanctoEscriturar lancto,
                                              boolean remover,
                                              int idExercicio) throws Exception {
      int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

      Statement stmt = null;
      try {
         stmt = transacao.createStatement();
         Statement stmt_temp = transacao.createStatement();

         String sql_debito = "" +
                             "SELECT D.ID_REGPLANO\n" +
                             "FROM CONTABIL_DESPESA D \n" +
                             "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

         String sql_credito = "" +
                              "SELECT D.ID_CONTRAPARTIDA\n" +
                              "FROM CONTABIL_DESPESA D \n" +
                              "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

         // Events come from idExercicio, while the expense lookups and postings use
         // lancto.id_exercicio, so the two years can differ.
         String sql = "" +
                      "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                      "from CONTABIL_EVENTO E \n" +
                      "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                      "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
                      "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
                      "where E.ID_EXERCICIO = " + idExercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

         ResultSet qry = stmt.executeQuery(sql);
         double vl_lancto = lancto.valor;
         int conte = 0;

         while (qry.next()) {
            conte++;
            double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

            int id_debito, id_credito;

            // ELO and ELR keep the item order; others swap it, and the open sides below are filled
            // from the expense plan and counterpart in the matching order.
            if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
               id_debito = qry.getInt(1);
               id_credito = qry.getInt(2);
            } else {
               id_debito = qry.getInt(2);
               id_credito = qry.getInt(1);
            }

            // Both open: the expense plan goes to the debit for ELO and ELR and to the credit
            // otherwise, the counterpart to the opposite side.
            if ((qry.getInt(3) == 0 && qry.getInt(4) == 0)) { // Débito e crédito sem plano: contas buscadas na despesa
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

            } else if (qry.getInt(3) == 0) { // Só o débito sem plano
               ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

               if (qry_despesa.next()) {
                  if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                     id_debito = qry_despesa.getInt(1);
                  } else {
                     id_credito = qry_despesa.getInt(1);
                  }
               }

            } else if (qry.getInt(4) == 0) { // Só o crédito sem plano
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
               throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado." +
                                          Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }

            if (id_debito == 0) {
               throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado." +
                                          Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                  lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
         }

         // No item only prints a warning; nothing is thrown.
         if (conte == 0)
            System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);

      } finally {

         if (stmt != null)
            stmt.close();
      }
   }

   /**
    * Sums the entry's retentions on fichas of type O linked to liquidation lancto.id_lancto; SUM
    * over no rows is NULL, which getDouble reads as 0.
    */
   public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {
      double total = 0;
      String sql = "" +
                   "select SUM(r.VALOR)\n" +
                   "from CONTABIL_RETENCAO r \n" +
                   "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
                   "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                   "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                   "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                   "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                   "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                   "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n" +
                   "where fh.TIPO_FICHA = 'O' and r.ID_LIQUIDACAO = " + lancto.id_lancto;

      try {
         ResultSet qry = transacao.createStatement().executeQuery(sql);
         if (qry.next())
            total = qry.getDouble(1);

         qry.getStatement().close();
      } catch (Exception e) {
         throw new RuntimeException(e);
      }

      return total;
   }


    /**
     * Posts each retention group of the entry: groups come from CONTABIL_RETENCAO, summed per
     * plan, ficha type, extra plan, contract, supplier and extra plan id. For each group it posts
     * every item of event RET (RER for LRP, LRA, EME, SEA, SEE and EEA) with the group's absolute
     * sum, filling open sides from conta_debito or conta_credito and the group's plan. Fields
     * overwritten on lancto are put back after each group, except id_rubrica and id_fornecedor2.
     * Every failure is rethrown as RuntimeException.
     */
    public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int
            conta_credito, int mes) throws Exception {
        int id_debito = 0, id_credito = 0;
        String sql = "";
        // The filter column differs: ID_LIQUIDACAO for most events, ID_REGEMPENHO for EME, EEA,
        // SEE and SEA, both compared with lancto.id_lancto.
        if (
            !lancto.evento.equals("EME") && !lancto.evento.equals("EEA") &&
                    !lancto.evento.equals("SEE") && !lancto.evento.equals("SEA")) {
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as " +
                    "PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n" +
                    "from CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = " +
                    "r.ID_EXERCICIO \n" +
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = " +
                    "fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                    "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n" +
                    "where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n" +
                    "group by 1, 3, 4, 5, 6, 7";
        } else {
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as " +
                    "PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano\n" +
                    "from CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = " +
                    "r.ID_EXERCICIO \n" +
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = " +
                    "fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                    "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" +
                    "group by 1, 3, 4, 5, 6, 7";
        }
        try {
            String tipo = "RET";
            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals
                    ("EME") || lancto.tipo_evento.equals("SEA") || lancto.tipo_evento.equals("SEE") || lancto
                            .tipo_evento.equals("EEA")) {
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
                // The group's sum, contract and supplier replace the entry's while its items post;
                // id_rubrica marks the posting as RET or RER for concomitante and
                // concomitanteContrato.
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_contrato = qry.getString(5);
                lancto.id_rubrica = tipo;

                if (qry.getInt(6) > 0) {
                    lancto.id_fornecedor = qry.getInt(6);
                }

                qry.getString(3);
                double valor = (lancto.vl_retencao >= 0 ? lancto.vl_retencao : (lancto.vl_retencao * -1));
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E" +
                        ".TIPO_EVENTO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                        "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr
                        (tipo);
                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    // Items on 895510000 are skipped for ficha type O or when the extra plan does
                    // not start with 2188; items on 821130200 are skipped for type O.
                    if ((qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals
                            ("895510000")) && (qry.getString(3).equals("O") || !qry.getString(4).substring(0, 4)
                            .equals("2188"))) {
                        continue;
                    }
                    if ((qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals
                            ("821130200")) && qry.getString(3).equals("O")) {
                        continue;
                    }
                    // Type O groups run concomitante once per posted item, with the group's values
                    // on lancto.
                    if (qry.getString(3).equals("O")) {
                        concomitante(transacao, lancto, false);
                    }

                    // EME, SEE, LEO, LRP and LRN keep the item order; other types swap it.
                    if (!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE") && !lancto.tipo_evento
                            .equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN")) {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    } else {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    }

                    // Both sides open: for the swapped types the credit becomes conta_debito and
                    // the debit the group's plan; for the others the debit becomes conta_credito
                    // and the credit the group's plan, PE.id_regplano for LRP, or
                    // Funcao.getContaResto's result for LRN.
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE") && !lancto
                                .tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento
                                .equals("LRN")) {
                            id_credito = conta_debito;
                            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                                id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                            } else {
                                id_debito = qry.getInt(1);
                            }
                        } else {
                            id_debito = conta_credito;
                            if (lancto.tipo_evento.equals("LRP")) {
                                id_credito = qry.getInt(7);
                            } else if (lancto.tipo_evento.equals("LRN")) {
                                id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                            } else {
                                id_credito = qry.getInt(1);
                            }
                        }
                    }


                    // Both 0 and -1 count as a missing plan id.
                    if (id_debito == 0 || id_debito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado. " +
                                "Confira as Contas do desdobramento do Subelemento " + Funcao.getPlanoConta
                                (transacao, qry.getInt(1)));
                    }
                    if (id_credito == 0 || id_credito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao
                                .getPlanoConta(transacao, qry.getInt(2)));
                    }

                    // Second supplier: depending on the prefixes of the passed plan and the
                    // retention plan (213, 211 or 2188 paired with 2188 or 1138), the entry's own
                    // supplier goes to id_fornecedor2 or is swapped with the group's supplier; any
                    // other combination clears it.
                    if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213") && Funcao.getPlanoConta
                            (transacao, id_credito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_credito).startsWith("1138")) {
                        lancto.id_fornecedor2 = lancto.id_fornecedor;
                        lancto.id_fornecedor = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("211") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("213") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("211") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_debito).startsWith("1138")) {
                        lancto.id_fornecedor2 = lancto.id_fornecedor;
                        lancto.id_fornecedor = fornecedor;
                    } else {
                        lancto.id_fornecedor2 = null;
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    // Diário type is RET here whatever the event was, RER included.
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET",
                            id_credito, id_debito, valor, lancto.data, lancto);

                }
                qry_evento.getStatement().close();

                // Value, contract and supplier are put back per group so the next group starts
                // from the entry's own values.
                lancto.vl_retencao = valor_retencao;
                lancto.id_contrato = contrato;
                lancto.id_fornecedor = fornecedor;
            }
            // No retention group throws, and since this is inside the try it reaches the caller
            // wrapped once more.
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " +
                        lancto.id_lancto);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts event ROE for each retention group found by commitment id lancto.id_lancto, with the
     * group's absolute sum; EME and SEE keep the item order, others swap it, and open sides take
     * the group's plan and conta_credito. lancto.vl_retencao is left at the last group's sum.
     */
    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int
            conta_credito, int mes) throws Exception {
        String sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as " +
                "PLANO_EXTRA\n" +
                "from CONTABIL_RETENCAO r \n" +
                "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r" +
                ".ID_EXERCICIO \n" +
                "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh" +
                ".ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" +
                "group by 1, 3, 4";
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E" +
                        ".TIPO_EVENTO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                        "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr
                        ("ROE");
                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    // Set from the group for every item and not restored afterwards.
                    lancto.vl_retencao = qry.getDouble(2);
                    double valor = (lancto.vl_retencao >= 0 ? lancto.vl_retencao : (lancto.vl_retencao * -1));
                    int id_debito, id_credito;

                    if (!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE")) {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    } else {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    }

                    // Both sides open: the group's plan goes to the debit for most types and to
                    // the credit for EME and SEE, with conta_credito opposite.
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE")) {
                            id_debito = qry.getInt(1);
                            id_credito = conta_credito;
                        } else {
                            id_debito = conta_credito;
                            id_credito = qry.getInt(1);
                        }
                    }

                    if (id_debito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +
                                Funcao.getPlanoConta(transacao, qry.getInt(1)));
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." +
                                Funcao.getPlanoConta(transacao, qry.getInt(2)));
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET",
                            id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts event TDE with the absolute value in month lancto.mes, after replacing the first two
     * characters of resource and application with 06, e.g. 0212345 becomes 0612345. TDE entries
     * keep the item order, others swap it. The originals are put back only after the loop
     * completes, so an exception leaves the 06 values on lancto; every failure is rethrown
     * wrapped.
     */
    public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception {
        try {
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E" +
                    ".TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";
            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);

            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;

            // A null resource or application throws here, before any posting.
            lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
            lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);

            while (qry_evento.next()) {
                double valor = (lancto.valor >= 0 ? lancto.valor : (lancto.valor * -1));
                int id_debito, id_credito;

                if (lancto.tipo_evento.equals("TDE")) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +
                            Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." +
                            Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
                }

                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true,
                        valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE",
                        id_credito, id_debito, valor, lancto.data, lancto);
            }

            lancto.id_aplicacao = id_aplicacao_original;
            lancto.id_recurso = id_recurso_original;
            qry_evento.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts event REP in month lancto.mes: positive values in item order, zero or negative values
     * swapped and made absolute. An event with no item throws, wrapped like every other failure.
     */
    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws
            Exception {
        try {
            int conte = 0;
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E" +
                    ".TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";
            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
            while (qry_evento.next()) {
                conte++;
                double valor = (lancto.valor > 0 ? lancto.valor : (lancto.valor * -1));
                int id_debito, id_credito;

                if (lancto.valor > 0) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +
                            Funcao.getPlanoConta(transacao, id_debito));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." +
                            Funcao.getPlanoConta(transacao, id_credito));
                }

                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true,
                        valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP",
                        id_credito, id_debito, valor, lancto.data, lancto);
            }
            qry_evento.getStatement().close();
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " +
                        lancto.id_lancto);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


	/**
	 * Posts event RED for each budget retention group of a payment. Each positive group sets
	 * ficha, application, resource, revenue, forecast date and supplier on lancto while it posts;
	 * all of them are put back after the last group.
	 */
	public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
		int id = 0;
		String sql = "";
		// PGE and PGA read groups by lancto.id_plano_origem, other payments by commitment id.
		if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))
			id = lancto.id_plano_origem;
		else
			id = lancto.id_regempenho;
		if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")) {
			sql = 
				"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "+
				"fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" +
				"from CONTABIL_RETENCAO r \n" +
				"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
				"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
				"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
				"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
				"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
				"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
				"LEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho\n\n" +
				"LEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio "+
				"AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha\n\n" +
				"LEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra\n\n" +
				"LEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio "+
				"AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha\n"+	
				"where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
				"group by 1,3,4,5,6,7,8,9,10";
		} else {
			// For other payments the groups are limited to liquidations from the latest
			// non-annulled one on, or with no liquidation, and to payments dated in month mes or
			// earlier.
			sql =	
				"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, fd.ID_RECURSO, fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" +
				"from CONTABIL_RETENCAO r \n"+
				"inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n"+
				"inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n"+
				"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
				"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
				"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
				"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
				"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
				"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
				"left join contabil_empenho e on e.id_regempenho = r.id_regempenho\n\n"+
				"left join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  "+
				"and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\n"+
				"where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
				"and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "+
					"CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "+
					"LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes + "\n"+
				"group by 1,3,4,5,6,7,8,9,10";
		}
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			final int id_ficha = lancto.id_ficha;
			final String id_aplicacao = lancto.id_aplicacao;
			final String id_recurso = lancto.id_recurso;
			final Date dt_previsao = lancto.dt_previsao;
			// Saved before the loop and written back after it, not after each group.
			final double valor_retencao = lancto.vl_retencao;	
			String id_receita = lancto.id_receita;
			int ficha = lancto.id_ficha;
			final int fornecedor = lancto.id_fornecedor;
			while (qry.next()) {				
				lancto.vl_retencao = qry.getDouble(2);
				lancto.id_ficha = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				// Resource = the application's first two characters plus seven zeros, e.g. 0212345
				// gives 020000000; a null application throws here.
				lancto.id_recurso = qry.getString(7).substring(0,2)+"0000000";
				lancto.id_receita = qry.getString(8);
				lancto.dt_previsao = Util.extrairDate(lancto.data);
				if (qry.getInt(10) > 0) {
					lancto.id_fornecedor = qry.getInt(10);
				}
				
				// Groups with a zero or negative sum are skipped.
				if (lancto.vl_retencao > 0) {	

					sql = 
						"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"+
						"FROM CONTABIL_EVENTO E \n" +
						"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
						"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
						"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
					ResultSet qry_evento = transacao.createStatement().executeQuery(sql);					
					while (qry_evento.next()) {
						
						// Items on 895510000 are skipped for ficha type O or extra plans outside
						// 2188; items on 821130200 are skipped for type O.
						if (qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000"))
							if (qry.getString("TIPO_FICHA").equals("O") || !qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188"))
								continue;									
						
						if (qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200"))							
							if (qry.getString("TIPO_FICHA").equals("O"))
								continue;
						
						int id_debito = 0;  int id_credito = 0;
						
						// PGE, PGO, PGR, PGN and PRN keep the item order, other types swap it; the
						// amount is the group's sum as stored, not made absolute.
						if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PGN") || lancto.tipo_evento.equals("PRN")) {
							id_debito = qry_evento.getInt(1);
							id_credito = qry_evento.getInt(2);
						} else {														
							id_debito = qry_evento.getInt(2);
							id_credito = qry_evento.getInt(1);
						}
						
						if (id_debito == 0)
							throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado."+Funcao.getPlanoConta(transacao, qry.getInt(1)));

						if (id_credito == 0)
							throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado."+Funcao.getPlanoConta(transacao, qry.getInt(2)));
						
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
						
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);							
						
						// Posted under diário type RED with the group's fields on lancto.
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
	 * Posts a payment: resolves the bank account to its level-6 plan id, then posts every item of
	 * lancto.evento. Items touching the listed retention plans post net of retention; open sides
	 * take the bank, the extra ficha plan, aplicacao_liquidacao or the expense counterpart
	 * depending on type, and both-open items also post retentions and run concomitante.
	 * Application, resource and supplier are put back after each item, and an event with no item
	 * throws.
	 */
	public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {		
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));	
		String sql;				
		Statement stmt = null;
		
		try {
			
			stmt = transacao.createStatement();
			final Statement stmt_tmp = transacao.createStatement();
			ResultSet qry;
			
			double vl_lancto;
			int id_regplano_conta = 0;
			String id_conta_banco = "";
			String id_aplicacao_conta = "";
			
			if (lancto.id_conta != -1) {
				sql =
					"select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"+
					"from CONTABIL_CONTA c \n"+
					"inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "+lancto.id_exercicio+"\n"+
					"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"+
					"\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);		
				qry = stmt.executeQuery(sql);
				if (!qry.next())
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);

				id_aplicacao_conta = qry.getString(3);
				
				// The account's plan code is looked up again at level 6 in the year;
				// id_conta_banco keeps that code for the cash-account test below.
				sql = "select p.ID_REGPLANO, p.ID_PLANO \n" +
					  "from CONTABIL_PLANO_CONTA p \n" +
					  "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + lancto.id_exercicio;
				qry = stmt.executeQuery(sql);
				if (!qry.next())
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				id_regplano_conta = qry.getInt(1);
				id_conta_banco = qry.getString(2);				
			}
			
			// Counterpart of the level-6 expense code, used to fill the expense side of open
			// items.
			String sql_credito =
				"SELECT D.ID_CONTRAPARTIDA\n"+
				"FROM CONTABIL_DESPESA D \n"+
				"WHERE d.NIVEL = 6 and D.ID_DESPESA = "+ Util.quotarStr(lancto.id_despesa)+
				" AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			
			sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"+
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			
			qry = stmt.executeQuery(sql);
			vl_lancto = lancto.valor;
			int i = 0;
			final String id_recurso_original = lancto.id_recurso;
			final String id_aplicacao_original = lancto.id_aplicacao;			
			boolean passou = false;
			while (qry.next()) {				
				i++;
				final int id_fornecedor_original = lancto.id_fornecedor;
				
				double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

				// Amount net of retention for items touching any of the five listed plan codes,
				// e.g. 1000 with retention 100 posts 900.
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100") ||
					qry.getString(3).equals("821130300") || qry.getString(4).equals("821130300") ||
					qry.getString(3).equals("896110000") || qry.getString(4).equals("896110000") ||
					qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300") ||
					qry.getString(3).equals("896120000") || qry.getString(4).equals("896120000"))
					valor -= lancto.vl_retencao;	
				
								
				// Unless a side is in 8921 or 8922, an application starting 9 has that digit
				// replaced by 0 for this item.
				if (!qry.getString(3).startsWith("8921") && !qry.getString(4).startsWith("8921") &&
					!qry.getString(3).startsWith("8922") && !qry.getString(4).startsWith("8922"))										
					if (lancto.id_aplicacao.startsWith("9")) {
						lancto.id_recurso = "0"+lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0"+lancto.id_aplicacao.substring(1);
					}	
								
				int id_debito;
				int id_credito;
				// PGO, PGE and PGR keep the item order; annulments and other types swap it.
				if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				
				// The step above already replaced a leading 9 unless a side is in 8921 or 8922, so
				// this switch to 821110200 applies only to items whose debit plan is in those
				// groups.
				if (qry.getString(4).equals("821110100") && lancto.id_aplicacao.startsWith("9")){					
					id_credito = Funcao.getIdPlanoConta(transacao, "821110200", lancto.id_exercicio);
				}
								
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {	
								
					// A cash account (code starting 11111) takes the retention off once; setting
					// id_conta_banco to 00000 keeps later items from taking it again.
					if (id_conta_banco.substring(0,5).equals("11111") || id_conta_banco.equals("11111")) {	
						valor -= lancto.vl_retencao;
						id_conta_banco = "00000";
					}
					if (lancto.tipo_evento.charAt(2) != 'A') {						
						id_credito = id_regplano_conta;
					}
					else {						
						id_debito = id_regplano_conta;
					}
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
						if (qry_despesa.next()) {
							if (lancto.tipo_evento.charAt(2) != 'A')
								id_debito = qry_despesa.getInt(1);
							else
								id_credito = qry_despesa.getInt(1);
						}						
					}
					if (lancto.vl_retencao != 0 && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))) {																								
						escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
					}
					final String origem = lancto.id_origem;
					
					if (lancto.id_rubrica != null)
					if (lancto.id_rubrica.length() >= 4) { 
						if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && !lancto.id_rubrica.substring(0,4).equals("2188"))
							lancto.id_origem = "N";
					}
					concomitante(transacao, lancto, remover);
					lancto.id_origem = origem;
				} else {	

					if (qry.getInt(4) == 0) { 
						if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
							if (lancto.tipo_evento.charAt(2) != 'A') {								
								id_credito = id_regplano_conta;
							} else {
								id_debito = id_regplano_conta;
							}						
							
							if (id_conta_banco.substring(0,5).equals("11111") || id_conta_banco.equals("11111")) {	
								valor -= lancto.vl_retencao;
								id_conta_banco = "00000";
							}
							concomitante(transacao, lancto, remover);
							
						} else {
							ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
							if (qry_despesa.next()) {
								if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE")) {														
									id_credito = qry_despesa.getInt(1);
								}	
								else {																										
									id_debito = qry_despesa.getInt(1);
								}	
							}	
						}
					}
					
					
				}
				if (id_credito == 0 || id_credito == -1)
					throw new RuntimeException("Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
				if (id_debito == 0 || id_debito == -1)
					throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);		
				if (lancto.transfere != null && lancto.nguia != null && (lancto.nguia.equals("113810800") || lancto.nguia.equals("113810800") || lancto.nguia.equals("113810900") || lancto.nguia.equals("113810900")))
					lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);						
				
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);										
				
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
								
				lancto.id_aplicacao = id_aplicacao_original;
				lancto.id_recurso = id_recurso_original;	
				lancto.id_fornecedor = id_fornecedor_original;
			}			
			
			if (i == 0)
				throw new RuntimeException("Evento não encontrado."+lancto.tipo_evento);
		} finally {
			if (stmt != null) stmt.close();
		}
		
	}
		
	/**
	 * Runs in its own transaction and commits in finally; when the posting throws, it rolls back
	 * first. Rollback, commit and close errors are printed and not rethrown.
	 */
	static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
		
		Connection trans = acesso.novaTransacao();
		
		try {
			
			escriturarCredito(trans, lancto, remover);
			
		} catch (Exception e) {
			try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
			throw e;
		} finally {
			
			try { trans.commit(); } 
			catch (SQLException ex) { ex.printStackTrace(); }
			
			try { trans.close(); } 
			catch (SQLException ex) { ex.printStackTrace(); }
			
		}
		 
	}


  public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
    int mes = Util.getMes(Util.parseBrStrToDate( lancto.data));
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
      String where;
      if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA")) where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
      else where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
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
        if (qry.getInt(3) == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (qry.getInt(4) == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        if (qry.getString(3).startsWith("82211") || qry.getString(4).startsWith("82211")) {
          lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
        }
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
      }
      if (conte == 0){
        System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
      }
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }
  }

  /**
   * The transaction is committed and closed whether or not posting throws; when it throws, it is
   * rolled back first. Errors from rollback, commit or close are only printed.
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

  public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
    int mes = Util.getMes(Util.parseBrStrToDate( lancto.data));
    Statement stmt = null;
    Statement stmt1 = null;
    try {
      stmt = transacao.createStatement();
      stmt1 = transacao.createStatement();
      String id_evento;
      switch (Integer.parseInt(lancto.evento)) {
        case 1:
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) id_evento = "TRF";
          else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "TIP";
          else id_evento = "TIA";
          break;
        case 2:
          if (lancto.incorporar.equals("DEVOLUÇÃO") || lancto.incorporar.equals("ESTORNODUO")) {
            if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "DRP";
            else id_evento = "DRC";
          } else {
            if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "TDP";
            else id_evento = "TDC";
          }
          break;
        case 3:
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "TPI";
          else id_evento = "TRP";
          break;
        case 4: id_evento = "TRI";
          break;
        case 5:
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "TIP";
          else id_evento = "TIA";
          break;
        case 6:
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "TIP";
          else id_evento = "TIA";
          break;
        default: throw new RuntimeException("Tipo de lançamento desconhecido.");
      }
      if (lancto.reforco.equals("S")) id_evento = "TRR";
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
        if (lancto.incorporar.equals("ESTORNODUO")) {
          id_debito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
          id_credito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
        } else {
          id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
          id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
        }
        if (id_debito == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (id_credito == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        if (lancto.id_conta != -1) {
          int id_regplano_conta = 0;
          String id_aplicacao_conta = "";
          sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso "
                  + "\nfrom CONTABIL_CONTA c "
                  + "\ninner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio
                  + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                  + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
          ResultSet qry1 = stmt1.executeQuery(sql);
          if (qry1.next()) {
            id_regplano_conta = qry1.getInt(1);
            id_aplicacao_conta = qry1.getString(3);
          }
        }
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
        i++;
      }
      if (i == 0) throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Conta: " + lancto.id_ficha);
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
   * Any exception during posting is printed and then passed to the caller. Rows already posted stay
   * in the transaction.
   */
  public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
    int mes = Util.getMes(Util.parseBrStrToDate( lancto.data));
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
        int id_debito;
        int id_credito;
        if (lancto.valor > 0) {
          id_debito = (qry.getInt(3) >= 0) ? qry.getInt(1) : qry.getInt(2);
          id_credito = (qry.getInt(4) >= 0) ? qry.getInt(2) : qry.getInt(1);
        } else {
          valor = lancto.valor * -1;
          id_debito = (qry.getInt(3) >= 0) ? qry.getInt(2) : qry.getInt(1);
          id_credito = (qry.getInt(4) >= 0) ? qry.getInt(1) : qry.getInt(2);
        }
        if (id_debito == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (id_credito == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        if (lancto.id_conta != -1) {
          int id_regplano_conta = 0;
          String id_aplicacao_conta = "";
          sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso "
                  + "\nfrom CONTABIL_CONTA c "
                  + "\ninner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio
                  + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                  + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
          ResultSet qry1 = stmt1.executeQuery(sql);
          if (qry1.next()) {
            id_regplano_conta = qry1.getInt(1);
            id_aplicacao_conta = qry1.getString(3);
          }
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
      if (stmt1 != null) {
        stmt1.close();
      }
    }
  }

  public static int getCompetencia(byte mes, int ano) {
    DecimalFormat format = new DecimalFormat();
    format.applyPattern("00");
    String smes = format.format(mes);
    format.applyPattern("0000");
    String sano = format.format(ano);
    return Integer.parseInt(sano + smes);
  }

  public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {

    String data_ = Util.parseSqlDate(lancto.data);
    int mes = Util.getMes(Util.parseBrStrToDate( lancto.data));
    String especie, sql;
    double valor;

    if (lancto.tipo_evento.charAt(2) == 'A') {
      especie = "'D'";
      if (lancto.reforco.equals("N")) {
        valor = lancto.valor * -1;
      } else {
        valor = (lancto.valor * -1) - lancto.vl_retencao;
      }
      incluirRetencao(acesso, lancto);
    } else {
      especie = "'R'";
      valor = lancto.valor - lancto.vl_retencao;
      if (lancto.vl_retencao != 0) {
        String where_sql = "";
        if (!lancto.tipo_evento.equals("PGE")) {
          where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        }
        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO"
                + " FROM CONTABIL_RETENCAO R"
                + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nLEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA"
                + "\nWHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {

          String tipo, campo, ficha;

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
          // Each receipt key is drawn through its own short-lived transaction.
          int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");

          // conta caixa vinculada quando a conta da retenção é bancária
          String id_conta;
          if (qry.getString("CAIXA").equals("N")) {
            if (qry.getObject("ID_CAIXA") == null) {
              throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
            }
            id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
          } else {
            id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
          }

          sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                  + campo
                  + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                  + " ID_CONTRATO) VALUES ("
                  + Util.quotarStr(tipo) + ", " + chave + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                  + lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", " + ficha + ", "
                  + id_conta + ", " + Util.parseSqlDate(lancto.data) + ", " + qry.getDouble("VALOR") + ", "
                  + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                  + id_fornece + ", " + lancto.id_regempenho + ", "
                  + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
          if (!acesso.executarSQL(sql)) {
            System.out.println(sql);
            throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
          }

          Contabilizacao2019.LanctoEscriturar lanc = new Contabilizacao2019.LanctoEscriturar();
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
          lanc.mes = Util.getMes(Util.parseBrStrToDate( lancto.data));
        }
      }
    }
    int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
    sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
            + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico_banco) + ", " + lancto.id_exercicio
            + ", " + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
            + lancto.id_lancto + ", " + chave + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";
    if (!acesso.executarSQL(sql)) {
      throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
    }
    sql = null;
    try {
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

  private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
    String where_sql = "";
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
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
    if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2)) {
      return;
    }
    sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n"
            + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
            + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
            + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
    qry = acesso.newQuery(sql);
    while (qry.next()) {
      String tipo, campo, ficha;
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
      if (lancto.id_regempenho == 0) {
        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
      }
      int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");
      String id_conta;
      if (qry.getString("CAIXA").equals("N")) {
        if (qry.getObject("ID_CAIXA") == null) {
          throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
        }
        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
      } else {
        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
      }
      double valor = qry.getDouble("VALOR") * -1;
      sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
              + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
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
              + Util.quotarStr("RETENÇÃO EMP. No. "
              + qry.getString("ID_EMPENHO") + " - "
              + lancto.nguia) + ", "
              + id_fornece + ", "
              + lancto.id_regempenho + ", "
              + ((qry.getObject("ID_CONTRATO") == null) ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))
              + ")";
      if (!acesso.executarSQL(sql)) {
        System.out.println(sql);
        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
      }
    }
  }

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

  public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
    Statement stmt = null;
    try {
      stmt = transacao.createStatement();
      String sql;
      sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
              + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
              + " AND ID_EXERCICIO = " + lancto.id_exercicio
              + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
      if (stmt.executeUpdate(sql) == 0) {
        if (lancto.tipo_evento.equals("PGR")) {
          sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                  + " AND TIPO = 'PGO'"
                  + " AND ID_EXERCICIO = " + lancto.id_exercicio
                  + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
          if (stmt.executeUpdate(sql) == 0) {
            throw new MovimentoBancarioNaoEncontradoException();
          }
        } else if (lancto.tipo_evento.equals("PRA")) {
          sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                  + " AND TIPO = 'POA'"
                  + " AND ID_EXERCICIO = " + lancto.id_exercicio
                  + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
          if (stmt.executeUpdate(sql) == 0) {
            throw new MovimentoBancarioNaoEncontradoException();
          }
        } else {
          throw new MovimentoBancarioNaoEncontradoException();
        }
      } else if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")) {
        sql = "delete from CONTABIL_LANCTO_RECEITA \n"
                + "where TIPO in ('REO', 'REE')\n"
                + "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                + "AND ID_REGEMPENHO > 0"
                + "\nAND ID_REGEMPENHO = " + lancto.id_regempenho;
        if (stmt.executeUpdate(sql) == 0) {
          throw new MovimentoBancarioNaoEncontradoException();
        }
      } else if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
        sql = "delete from CONTABIL_LANCTO_RECEITA \n"
                + "where TIPO in ('ROA', 'REA')\n"
                + "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                + "AND ID_REGEMPENHO > 0"
                + " AND ID_REGEMPENHO = " + lancto.id_regempenho;
        if (stmt.executeUpdate(sql) == 0) {
          throw new MovimentoBancarioNaoEncontradoException();
        }
      }

      lancto.valor = lancto.valor * -1;
      atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
      return;
    } catch (MovimentoBancarioNaoEncontradoException ex) {
      throw ex;
    } catch (ContabilizacaoException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
    String data_ = Util.parseSqlDate(lancto.data);
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    String sql;
    if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
      Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
      return;
    }
    double valor = lancto.valor;
    int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
    sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
            + data_ + ", " + lancto.id_conta_origem + ", " + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio + ", "
            + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_origem) + ", " + getCompetencia((byte) mes, lancto.id_exercicio)
            + ", " + lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("R") + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";
    if (!acesso.executarSQLDireto(sql)) {
      throw new RuntimeException("Falha ao inserir deposito. " + acesso.getUltimaMensagem());
    }
    sql = null;
    try {
      // The cash refresh uses the origin body, whose movement was just inserted. Failures here are
      // only printed and the insert stands.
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
            + data_ + ", " + lancto.id_conta_destino + ", " + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio + ", "
            + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_destino) + ", " + getCompetencia((byte) mes, lancto.id_exercicio)
            + ", " + lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("D") + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";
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

  public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
    String data_ = Util.parseSqlDate(lancto.data);
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    double valor = lancto.valor;
    String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ESPECIE = 'R'";
    Vector v = acesso.getMatrizPura(sql);
    int id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);
    sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta_origem
            + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
            + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
            + ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor
            + ", DOCUMENTO = " + Util.quotarStr(lancto.documento)
            + " WHERE ID_REGBANCO = " + id_regbanco;
    if (!acesso.executarSQL(sql)) {
      throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
    }
    sql = null;
    valor = lancto.valor;
    sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ESPECIE = 'D'";
    v = acesso.getMatrizPura(sql);
    id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);
    sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta_destino
            + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
            + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
            + ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor
            + ", DOCUMENTO = " + Util.quotarStr(lancto.documento)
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

  public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
    String sql;
    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem);
    if (!acesso.executarSQL(sql)) {
      throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
    }
    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino);
    if (!acesso.executarSQL(sql)) {
      throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
    }
    lancto.valor = lancto.valor * -1;
    try {
      atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
      atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("Falha ao atualizar caixa.");
    }
    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
    if (!acesso.executarSQL(sql)) {
      throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
    }
  }

  /**
   * Deprecated wrapper that commits after the posting and closes the connection in finally.
   */
  @Deprecated
  static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
    Connection trans = acesso.novaTransacao();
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

   public static void escriturarVariacao(Connection transacao, final LanctoEscriturar lancto,
                                         boolean remover) throws Exception
   {
      Statement stmt = null;
      int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
      int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
      if (dia==1 && mes==1) //de 01/01/mm
      {
         mes=0;
         lancto.tipo_evento = "ABE";
         lancto.evento = "ABE";
      }
      try
      {
         stmt = transacao.createStatement();
         final String sql =
                 "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA, e.ACERTO_CONTA_CORRENTE\n"
                         + "FROM CONTABIL_EVENTO E \n"
                         + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                         + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                         + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                         + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = "
                         + lancto.id_ficha_variacao;
         final ResultSet qry = stmt.executeQuery(sql);
         double valor = 0;
         String id_aplicacao = lancto.id_aplicacao;
         while (qry.next())
         {
            if (!remover)
               valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
            else
               valor = lancto.valor;
            int id_debito = 0;
            int id_credito = 0;
            if (qry.getInt(3) == 0)
            {
               if (qry.getString(5).equals("S"))
               {
                  id_debito = lancto.valor >= 0 ? qry.getInt(2) : lancto.aplicacao_liquidacao;
                  id_credito = lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(2);
               }
               else
               {
                  id_debito = lancto.aplicacao_liquidacao;
                  id_credito = qry.getInt(2);
               }
            }
            else
            {
               if (qry.getInt(4) == 0)
               {
                  if (qry.getString(5).equals("S"))
                  {
                     id_debito = lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(1);
                     id_credito = lancto.valor >= 0 ? qry.getInt(1) : lancto.aplicacao_liquidacao;
                  }
                  else
                  {
                     id_debito = qry.getInt(1);
                     id_credito = lancto.aplicacao_liquidacao;
                  }
               }
               else
               {
                  if (qry.getString(5).equals("S"))
                  {
                     id_debito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
                     id_credito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                  }
                  else
                  {
                     id_debito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                     id_credito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
                  }
               }
            }

            if ((id_debito) == 0)
            {
               throw new RuntimeException(
                  "Plano de contas do débito não encontrado: " + (id_debito)
                     + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: "
                     + lancto.id_ficha_variacao);
            }
            if ((id_credito) == 0)
            {
               throw new RuntimeException(
                  "Plano de contas do crédito não encontrado: " + (id_credito)
                     + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: "
                     + lancto.id_ficha_variacao);
            }

            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, (id_debito),
                           false, valor);
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, (id_credito),
                           true, valor);

            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                            lancto.tipo_evento, (id_credito), (id_debito), valor, lancto.data,
                            lancto);
         }

         lancto.id_aplicacao = id_aplicacao;
      }
      finally
      {
         if (stmt != null)
         {
            stmt.close();
         }
      }
   }

   public static void escriturarAssinaturaContrato(Connection transacao, final LanctoEscriturar lancto,
                                         boolean remover) throws Exception
   {
      Statement stmt = null;
      int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
      try
      {
         stmt = transacao.createStatement();
         final String sql =
                 "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                         + "FROM CONTABIL_EVENTO E \n"
                         + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                         + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                         + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                         + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = "
                         + Util.quotarStr(lancto.evento);
         final ResultSet qry = stmt.executeQuery(sql);
         double valor = 0;
         String id_aplicacao = lancto.id_aplicacao;
         int qtdEventos = 0;
         while (qry.next())
         {
            qtdEventos++;
            if (!remover)
               valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
            else
               valor = lancto.valor;
            int id_debito = 0;
            int id_credito = 0;
            if (qry.getInt(3) == 0)
            {
               id_debito = lancto.aplicacao_liquidacao;
               id_credito = qry.getInt(2);
            }
            else
            {
               if (qry.getInt(4) == 0)
               {
                  id_debito = qry.getInt(1);
                  id_credito = lancto.aplicacao_liquidacao;
               }
               else
               {
                  id_debito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                  id_credito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
               }
            }

            if ((id_debito) == 0)
            {
               throw new RuntimeException(
                  "Plano de contas do débito não encontrado: " + (id_debito)
                     + ". Lançamento: " + lancto.id_lancto);
            }
            if ((id_credito) == 0)
            {
               throw new RuntimeException(
                  "Plano de contas do crédito não encontrado: " + (id_credito)
                     + ". Lançamento: " + lancto.id_lancto);
            }

            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, (id_debito),
                           false, valor);
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, (id_credito),
                           true, valor);

            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                            lancto.tipo_evento, (id_credito), (id_debito), valor, lancto.data,
                            lancto);
         }
         if (qtdEventos == 0)
            throw new RuntimeException(
                  "Evento não preenchido na contabilidade evento: " + lancto.tipo_evento
                  + ". Lançamento " + lancto.id_lancto);

         lancto.id_aplicacao = id_aplicacao;
      }
      finally
      {
         if (stmt != null)
         {
            stmt.close();
         }
      }
   }

   // SÃO AS CONTAS 331% DE CONSUMO
   public static HashSet getContasConsumo()
   {
      final HashSet contasConsumo = new HashSet();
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
