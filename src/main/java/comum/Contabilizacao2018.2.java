package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2018 {


    /**
     * Posts every debit/credit pair set up for this event type in the year. Each row gives one
     * credit ledger entry, one debit ledger entry and one diary entry. The parameters tipo,
     * val_anterior and state are not read here.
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
        // If no item matches the year and event, nothing is posted and no error is raised.
        ResultSet qry = stmt.executeQuery(sql);
        double valor = 0;
        // The original application code is kept here because the loop below may overwrite
        // lancto.id_aplicacao. It is put back after the loop.
        String id_aplicacao = lancto.id_aplicacao;
        while (qry.next()) {
            // nessas contas a aplicação fica só com os 5 primeiros dígitos; o valor original é restaurado no fim
            if (qry.getString(4).startsWith("62211") || qry.getString(5).startsWith("62211") ||
                    qry.getString(4).startsWith("52212") || qry.getString(5).startsWith("52212") ||
                    qry.getString(4).startsWith("52211") || qry.getString(5).startsWith("52211") ||
                    qry.getString(4).startsWith("82211") || qry.getString(5).startsWith("82211")) {
                // This keeps the first 5 characters and pads with zeros, so "123456789" becomes
                // "123450000". The code needs at least 5 characters. Once shortened, later rows in
                // the same loop also see the shortened code, because the original is only restored
                // after the loop.
                lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
            }
            int debito, credito;
            // A negative value swaps the accounts and posts the absolute value, so -150 posts 150
            // with the accounts reversed. Here lancto.valor itself stays negative; only the local
            // valor is flipped.
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                valor = lancto.valor * -1;
            }
            // A zero id means the event item has no account, and the whole posting is stopped.
            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            // The credit ledger entry goes first, then the debit, then the diary entry that
            // records both accounts.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
        // The application code is restored even when no row matched.
        lancto.id_aplicacao = id_aplicacao;
    }



    /**
     * This follows the same event lookup as the planned-expense posting, without shortening the
     * application code. On the negative branch the absolute value is written back into
     * lancto.valor, so the caller sees a positive value afterwards.
     */
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + componente.Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        while (qry.next()) {
            int debito, credito;
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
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
     * This has the same flow as the 2013 transfer posting. A negative lancto.valor is swapped and
     * stored back as positive.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + componente.Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);
        while (qry.next()) {
            int debito, credito;
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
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
     * tipo chooses the account pairs. 'I' posts two pairs, 'E', 'A' and 'R' post one each, and any
     * other tipo is rejected.
     */
    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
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
                debito_v = new String[]{"193110102", "192110000"};
                credito_v = new String[]{"293110101", "292110000"};
                break;
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }

        int debito, credito;
        int i;

        // state is only validated here and never changes the amounts. 'R' is accepted as a tipo
        // but rejected as a state.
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
        for (i = 0; i < credito_v.length; i++) {
            // valor negativo inverte débito e crédito
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                // The absolute value is written into lancto.valor, so a later pair in the 'I' case
                // sees a positive value and is not swapped again.
                lancto.valor = lancto.valor * -1;
            }

            // getIdPlanoConta is checked for -1, which means the account code does not exist in
            // this year.
            debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }
            // id_exercicio_ficha is set on lancto before posting, so the diary entry receives it
            // through the lancto argument.
            lancto.id_exercicio_ficha = id_exercicio;
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }


    /**
     * The first 5 digits of id_origem choose the pair. For example, "237120305" posts a debit to
     * 237120100 and a credit to 237120200. Any other prefix throws. The value is posted with its
     * sign unchanged.
     */
    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;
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
            // Only "C" keeps debit and credit as listed; any other string reverses them.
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
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }


    /**
     * 'P' and 'N' each pick one pair, and any other tipo throws. A negative value reverses the
     * pair and is stored back into lancto.valor as positive.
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
     * The caller supplies the account codes and the month. The month is passed on through the
     * processarDiario overload that takes it explicitly, instead of being derived from
     * lancto.data.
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
        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);

    }

    /**
     * This uses lancto.id_exercicio and lancto.id_orgao for the query and the postings, not the
     * id_exercicio and id_orgao parameters. tipo is not read.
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
                // valor is always the absolute value of the entry. The accounts are never swapped
                // here.
                valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                // For a due date before 2015, items whose debit account starts with 3 or whose
                // credit account starts with 4 are skipped without posting.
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
                    // Here the debit ledger entry is written before the credit entry, the reverse
                    // of the other methods.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    i++;
                } catch (RuntimeException e) {
                    throw e;
                }
            }
            // i counts only rows actually posted. No matching rows, or every row skipped by the
            // pre-2015 rule, raises an error.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio + " -> evento " + lancto.evento);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }


    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        // The date is forced to January 31 of the given year, so mes is always 1. lancto.data,
        // tipo_evento and evento are overwritten on the caller's object.
        lancto.data = "31/01/" + id_exercicio;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v;
        String[] credito_v;
        // Only "632100000" selects the 5321 pair; every other tipo, including unexpected ones,
        // falls to the 5311 pair.
        if (tipo.equals("632100000")) {
            debito_v = new String[]{"532100000"};
            credito_v = new String[]{"532700000"};
        } else {
            debito_v = new String[]{"531100000"};
            credito_v = new String[]{"531700000"};
        }

        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";

        int debito, credito;
        int i;
        double valor = 0;
        // This takes the absolute value for posting, while the sign of lancto.valor still decides
        // the direction below. Zero posts 0.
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
     * This opens its own transaction and commits it in finally, even when the posting threw.
     * Commit and close failures are only printed, so the original exception is the one that
     * propagates.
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
     * The accounts depend on the event type (PTC/PCA or others) and on tipo. state adjusts the
     * amount: 'A' posts the difference from val_anterior, 'E' negates, and 'I' posts as is. For
     * example, valor 1000 with val_anterior 800 and state 'A' posts 200. The result is stored in
     * lancto.valor and never swapped, so a negative amount is posted negative.
     */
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
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }


}
