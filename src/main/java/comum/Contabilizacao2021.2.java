package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Contabilizacao2021 {

    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int debito = 0;
        int credito = 0;
        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);
        double valor = 0.0;
        int i = 0;
        while (qry.next()) {
            i++;

            // For tipo "E" (surrounding blanks ignored), column 1 becomes the credit and column 2
            // the debit regardless of the sign, and the value is made positive.
            if (tipo.trim().equals("E")) {


                credito = qry.getInt(1);
                debito = qry.getInt(2);

                if (lancto.valor < 0) {
                    valor = lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }

            } else {
                // When the debit plan is 621110000 or the credit plan is 521110000, the accounts
                // are swapped and the value is posted with its sign kept. Every other row uses the
                // absolute value.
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
            }
            // A zero plan id means the plan row behind that account could not be read. The entry
            // is aborted before anything is posted for this row.
            if (qry.getInt(4) == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (qry.getInt(5) == 0) {
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            // Each event row posts the same amount to the credit ledger, then the debit ledger,
            // then one journal entry linking both. Balance depends on these three calls running
            // together.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }

        // An event with no items is an error rather than a silent no-op, so nothing is escriturado
        // without a matching event.
        if (i == 0) {
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
        }
    }

    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int debito = 0;
        int credito = 0;
        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);
        double valor = 0.0;
        String id_aplicacao = lancto.id_aplicacao;
        while (qry.next()) {

            if (qry.getString(4).startsWith("62211") || qry.getString(5).startsWith("62211") || qry.getString(4).startsWith("52212") || qry.getString(5).startsWith("52212")
                    || qry.getString(4).startsWith("52211") || qry.getString(5).startsWith("52211") || qry.getString(4).startsWith("82211") || qry.getString(5).startsWith("82211")) {
                // For rows touching accounts starting 62211, 52212, 52211 or 82211, the last four
                // characters of id_aplicacao are replaced with "0000" (for example "123456789"
                // becomes "123450000"). The value is shared with the calls below it, and line 124
                // restores it after the loop.
                lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
            }

            // A non-negative value keeps the event's debit/credit order. A negative value swaps
            // the two accounts and posts the absolute value, for example -50 becomes credit/debit
            // reversed with 50.
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                valor = lancto.valor * -1;
            }

            // An item whose account id is 0 cannot be posted; the whole entry fails with the plan
            // details.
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

        // Restores the id_aplicacao saved before the loop, so callers get back the lancto
        // unchanged in this field.
        lancto.id_aplicacao = id_aplicacao;

    }

    /**
     * Contabiliza as transferências
     */
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int debito = 0;
        int credito = 0;

        Statement stmt = transacao.createStatement();


        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        while (qry.next()) {

            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                // The sign is flipped on lancto itself, so the caller sees a positive value
                // afterwards. Any later row of the same event falls into the first branch, because
                // the value is no longer negative.
                lancto.valor = lancto.valor * -1;
            }

            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }


            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);

        }

    }

    /**
     * Creditos
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int debito = 0;
        int credito = 0;

        Statement stmt = transacao.createStatement();


        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);
        while (qry.next()) {

            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                // The negation is done on lancto in place. Once the first row has run, the value
                // is positive and the remaining rows post debit and credit in their normal order.
                lancto.valor = lancto.valor * -1;
            }

            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }


            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);

        }


    }

    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        String debito__;
        String credito__;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // Types 'E', 'A' and 'R' post a single account pair, 'I' posts two, and any other type is
        // rejected before the state is checked.
        switch (tipo) {

            case 'E':
                credito_v = new String[]{"293110101"};
                debito_v = new String[]{"193110102"};
                break;

            case 'I':
                debito_v = new String[]{"193110102", "192110000"};
                credito_v = new String[]{"293110101", "292110000"};
                break;

            case 'A':
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110102"};
                break;
            case 'R':
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110101"};
                break;

            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }

        // Only states 'I', 'E' and 'A' post entries; any other state throws after the accounts
        // have been chosen.
        switch (state) {

            case 'I':
            case 'E':
            case 'A':

                for (int i = 0; i < credito_v.length; i++) {

                    if (lancto.valor >= 0) {
                        debito__ = debito_v[i];
                        credito__ = credito_v[i];
                    } else {
                        credito__ = debito_v[i];
                        debito__ = credito_v[i];
                        // The value is negated on lancto itself. With tipo 'I', where there are
                        // two account pairs, the second pair sees a positive value and keeps the
                        // normal debit/credit order.
                        lancto.valor = lancto.valor * -1;
                    }

                    // Plan codes are resolved to ids for the given exercise. An id of -1 means the
                    // code is absent in that exercise, and the entry fails before posting.
                    int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
                    int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
                    }
                    if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
                    }

                    // Marks the entry as belonging to the current exercise before the journal
                    // entry reads lancto.
                    lancto.id_exercicio_ficha = id_exercicio;
                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
                }

                break;

            default:

                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

    }

    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        String debito__;
        String credito__;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // The origin account's first five digits choose one pair between sub-accounts 0100 and
        // 0200 of the same group. Any other origin is rejected.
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

        for (int i = 0; i < credito_v.length; i++) {

            // Only "C" keeps the 0100 to 0200 direction; every other tipo reverses it. The sign of
            // the value is not examined, so it is posted as given.
            if (tipo.equals("C")) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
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

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }

    }

    /*
     * LANCAMENTOS DE FECHAMENTO DOS RESTOS, conforme o tipo informado ('N' ou 'P')
     */
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {

        String credito, debito;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v;
        String[] credito_v;


        // 'N' moves balances between the 5311 sub-accounts and 'P' between the 5321 ones. Any
        // other type throws before anything is posted.
        switch (tipo) {
            case 'N':
                credito_v = new String[]{"531100000"};
                debito_v = new String[]{"531200000"};
                break;
            case 'P':
                credito_v = new String[]{"532100000"};
                debito_v = new String[]{"532200000"};
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }


        for (int i = 0; i < credito_v.length; i++) {

            if (lancto.valor >= 0) {
                debito = debito_v[i];
                credito = credito_v[i];
            } else {
                credito = debito_v[i];
                debito = credito_v[i];
                // The value is negated in place on lancto, so the caller receives the absolute
                // value after this call.
                lancto.valor = lancto.valor * -1;
            }

            int debito__ = Funcao.getIdPlanoConta(transacao, debito, id_exercicio);
            int credito__ = Funcao.getIdPlanoConta(transacao, credito, id_exercicio);

            if (debito__ == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito);
            }
            if (credito__ == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito);
            }


            processarRazao(transacao, id_orgao, mes, id_exercicio, credito__, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito__, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito__, debito__, lancto.valor, lancto.data, lancto);

        }

    }

    /**
     * Fechamento do resto a pagar
     */
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {

        int debito = 0;
        int credito = 0;

        // The accounts come from the caller already chosen, and no swap is done on the sign. The
        // month is also supplied by the caller instead of coming from the entry date.
        debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);

        if (debito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        }
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        }


        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
        // This journal call passes the caller's month explicitly, unlike the other methods, which
        // leave it to be derived from the entry date.
        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);

    }


    /**
     * Quitacao Convenio
     *
     * @param transacao,    conexão atual
     * @param lancto,       dados para lançamento contábil
     * @param tipo,         tipo de lançamento contábil
     * @param id_exercicio, exercício informado
     * @param id_orgao,     código do orgão informado
     */
    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) throws Exception {

        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS DEBITO, PC.ID_PLANO AS CREDITO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
                    "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0.0;
            double vl_lancto = lancto.valor;
            int i = 0;
            while (qry.next()) {

                // Uses the absolute value of the amount captured before the loop, so rows are
                // unaffected by any change to lancto.valor during posting.
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;


                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);


                // Rows whose debit account starts with 3 or whose credit account starts with 4 are
                // skipped when the forecast year is before 2015. Skipped rows do not count toward
                // i.
                if ((qry.getString("DEBITO").startsWith("3") && Util.getAno(lancto.dt_previsao) < 2015) ||
                        (qry.getString("CREDITO").startsWith("4") && Util.getAno(lancto.dt_previsao) < 2015)) {
                    // Skipped rows never reach the zero-account checks or the posting calls.
                    continue;

                } else {
                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                    } else if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                    }

                    try {

                        // Unlike the other methods, this one posts the debit before the credit. It
                        // also takes the organ and exercise from lancto rather than from the
                        // parameters.
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                    } catch (RuntimeException ex) {
                        throw ex;
                    }
                    // Counts only rows that were actually posted. If the event exists but every
                    // row was skipped, the method still fails at line 495.
                    i++;
                }
            }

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
     * Transferencia de restos
     */
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {

        String credito;
        String debito;

        // Overwrites the entry date with 31 January of the exercise, so the month used below is
        // always 1 and the journal entry carries that date.
        lancto.data = "31/01/" + id_exercicio;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // Any tipo other than "632100000" falls into the 5311 pair; no value is rejected.
        if (tipo.equals("632100000")) {
            debito_v = new String[]{"532100000"};
            credito_v = new String[]{"532700000"};
        } else {
            debito_v = new String[]{"531100000"};
            credito_v = new String[]{"531700000"};
        }

        // Replaces the event type and event on the caller's lancto; later processing of the same
        // object sees "ATR".
        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";
        // Zero stays zero; a negative value is made positive here while lancto.valor keeps its
        // sign for the branch below.
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

        for (int i = 0; i < credito_v.length; i++) {

            // The sign only decides the direction. The amount posted is always the absolute value
            // computed above.
            if (lancto.valor >= 0) {
                debito = debito_v[i];
                credito = credito_v[i];
            } else {
                credito = debito_v[i];
                debito = credito_v[i];
            }

            int debito__ = Funcao.getIdPlanoConta(transacao, debito, id_exercicio);
            int credito__ = Funcao.getIdPlanoConta(transacao, credito, id_exercicio);

            if (debito__ == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito);
            }
            if (credito__ == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito);
            }


            processarRazao(transacao, id_orgao, mes, id_exercicio, credito__, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito__, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito__, debito__, valor, lancto.data, lancto);

        }

    }
}
