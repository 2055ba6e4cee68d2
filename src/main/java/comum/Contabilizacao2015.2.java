package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao2015 {

    /**
     * Posts one ledger and journal entry for each item of the event lancto.evento in exercise
     * id_exercicio. A negative value swaps debit and credit and posts the absolute amount. When
     * the event has no items, nothing is posted and no error is raised.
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
                // The first five characters are kept and the rest becomes "0000", so
                // lancto.id_aplicacao must have at least five characters. Example: "123456789"
                // becomes "123450000". The change persists across later rows, even rows whose
                // accounts are not in this list, until the value is restored after the loop.
                lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
            }

            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);

                // A separate local holds the absolute value so lancto.valor keeps its sign, and
                // every row of a negative entry is swapped the same way.
                valor = lancto.valor;
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);

                valor = lancto.valor * -1;
            }

            if (debito == 0) {
                // A zero id means the event item has no account. The messages label debit as
                // "crédito" and credit as "débito", as they do in every method of this class.
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }

            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            // Each row always posts credit before debit to the ledger, then writes one journal
            // line for the pair.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
        // Restores the application code that the loop may have truncated, so the caller gets back
        // the value it passed in.
        lancto.id_aplicacao = id_aplicacao;
    }

    /**
     * Posts the items of the event lancto.evento. Unlike processarPrevisaoDespesa2013, it flips
     * the sign of lancto.valor itself instead of using a local copy.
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

        while (qry.next()) {
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);

                // The sign flip is written back into lancto.valor, so after the first negative row
                // the value is positive and later rows keep the original debit/credit order
                // instead of swapping. Example: -100 gives row 1 credit=ID_DEBITO, 100; row 2
                // debit=ID_DEBITO, 100.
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
     * Same posting flow as processarTransferencia2013, over the items of the event lancto.evento.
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

        while (qry.next()) {
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);

                // Same write-back as in processarTransferencia2013: only the first row of a
                // negative entry swaps sides, and the caller sees lancto.valor as a positive
                // number afterwards.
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
     * tipo chooses fixed account codes; state only controls whether the posting runs. 'A', 'E' and
     * 'I' post and any other value throws. Codes must exist in the exercise's chart of accounts,
     * or the method throws.
     */
    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes;

        Date dt = Util.parseBrStrToDate(lancto.data);

        mes = Util.getMes(dt);

        String[] debito_v = null;
        String[] credito_v = null;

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
                // The debit and credit arrays are paired by index, so both must have the same
                // length.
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
                        // lancto.valor becomes positive here, so in case 'I' (two account pairs)
                        // only the first pair is swapped for a negative value and the second is
                        // posted in the normal direction.
                        lancto.valor = lancto.valor * -1;
                    }
                    debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
                    credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);

                    // Funcao.getIdPlanoConta returns -1 when it does not find the code. The debit
                    // is checked first, so when both codes are missing only the debit code is
                    // reported.
                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
                    } else if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
                    }

                    // Records which exercise the budget entry belongs to before posting, so the
                    // entry carries this exercise.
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

    /**
     * tipo '1', '2' or '3' chooses one pair of control accounts; any other value throws before
     * anything is posted.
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
                // Negating lancto.valor in place means the caller's LanctoEscriturar carries the
                // absolute value once this method returns.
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
     * 'N' and 'P' choose separate account pairs; any other value throws.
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
                // Negating lancto.valor in place means the caller's LanctoEscriturar carries the
                // absolute value once this method returns.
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
     * The month comes from the caller instead of lancto.data, and it is also passed on to
     * processarDiario.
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
     * The query filters on lancto.id_exercicio, and postings use lancto.id_orgao and
     * lancto.id_exercicio; the id_exercicio and id_orgao parameters are not used here.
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
                // vl_lancto holds the original signed value, so this yields the absolute amount on
                // every row without changing lancto.valor. Unlike the other methods, debit and
                // credit are never swapped for a negative value.
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                // Pula os eventos com débito em conta 3 ou crédito em conta 4 quando a previsão é anterior a 2015
                if ((qry.getString("DEBITO").startsWith("3")  && Util.getAno(lancto.dt_previsao) < 2015) || (qry.getString("CREDITO").startsWith("4") && Util.getAno(lancto.dt_previsao) < 2015)) {
                } else {

                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                    }

                    try {
                        // Debit is posted before credit here, the reverse of the other methods.
                        // processarDiario still receives credit before debit.
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                        i++;
                    } catch (RuntimeException e) {
                        throw e;
                    }
                }
            }

            // Raises an error when no row was posted: either the event has no items or every item
            // was skipped by the year rule.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio + " -> evento " + lancto.evento);
            }
        } finally {
            // The statement is closed even when posting fails.
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Always posts on 31 January of id_exercicio, overwriting lancto.data, and sets tipo_evento
     * and evento to "ATR" on the caller's object.
     */
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {

        int mes;

        lancto.data = "31/01/" + id_exercicio;

        Date dt = Util.parseBrStrToDate(lancto.data);

        mes = Util.getMes(dt);

        String[] debito_v = null;
        String[] credito_v = null;

        // Only "532700000" selects the processed pair; any other tipo falls through to the
        // unprocessed pair.
        if (tipo.equals("532700000")) {
            debito_v = new String[]{"532100000"};
            credito_v = new String[]{"532700000"};

        } else {
            debito_v = new String[]{"531100000"};
            credito_v = new String[]{"531700000"};
        }

        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";
        // The absolute value is kept in a local, so lancto.valor keeps its sign.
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
     * Opens its own transaction, then commits and closes it in finally. The commit runs even when
     * posting throws, so partial postings are kept. SQL errors from commit or close are only
     * printed.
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

        // Transfer events "PTC" and "PCA" use one account table; every other event type uses
        // another.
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

        // state sets the amount posted. 'A' posts only the difference from val_anterior, for
        // example 150 - 100 = 50; 'E' negates it to reverse the entry; 'I' posts it as is. The
        // result is written back into lancto.valor.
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

        int credito, debito;

        for (int i = 0; i < credito_v.length; i++) {
            debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            } else if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }
            // No swap happens here, so a negative lancto.valor (for example after 'E') is posted
            // as a negative amount on the same sides.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

}
