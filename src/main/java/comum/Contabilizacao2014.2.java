package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Posts accounting entries for one LanctoEscriturar. Each routine picks a debit and a credit
 * account, posts both to the ledger through processarRazao (credit with true, debit with false,
 * same value) and records the pair once through processarDiario. Everything runs on the caller's
 * connection, so committing is the caller's job.
 */
public class Contabilizacao2014 {

    /**
     * Accounts come from the configured event items of the exercise, matched by lancto.evento, and
     * each returned row is posted as its own entry. If there are no rows, nothing is posted.
     */
    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);
        int debito, credito;
        double valor = 0;
        while (qry.next()) {
            // A non-negative value uses the item's debit and credit as configured. A negative
            // value swaps them and posts the absolute amount. For example, -300 posts 300 with the
            // sides inverted. Here the amount is kept in a local, and lancto is not changed.
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                valor = lancto.valor * -1;
            }
            // An account id of 0 means the event item has no account linked, and the whole posting
            // is aborted. The message is built from the column the id was read from.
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
     * Same lookup as processarPrevisaoDespesa2013, but the absolute amount is stored back into
     * lancto.valor instead of a local.
     */
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        int debito, credito;
        while (qry.next()) {
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                // The negation is written back into lancto.valor, so the caller sees the positive
                // amount after this call. The swap of columns turns a negative value into a
                // positive entry on the opposite sides.
                lancto.valor *= -1;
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

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];
        switch (tipo) {
            case 'R':
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110101"};
                break;
            case 'A':
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110102"};
                break;
            case 'I':
                debito_v = new String[]{"193110102", "192110000"};
                credito_v = new String[]{"293110101", "292110000"};
                break;
            case 'E':
                credito_v = new String[]{"293110101"};
                debito_v = new String[]{"193110102"};
                break;
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }

        // 'I' and 'A' have no break and fall through into 'E', so all three states post the same
        // entries. Only an unknown state is rejected.
        switch (state) {
            case 'I':
                ;
            case 'A':
                ;
            case 'E':
                // For tipo 'I' the two arrays hold two pairs, and they are posted as two separate
                // entries. debito_v[i] always pairs with credito_v[i], so both arrays must stay
                // the same length.
                for (int i = 0; i < credito_v.length; i++) {
                    int debito, credito;
                    String debito__, credito__;
                    if (lancto.valor >= 0) {
                        debito__ = debito_v[i];
                        credito__ = credito_v[i];
                    } else {
                        credito__ = debito_v[i];
                        debito__ = credito_v[i];
                        lancto.valor *= -1;
                    }

                    // Account codes are resolved by exercise, and -1 means the code does not exist
                    // in that year's chart. That stops the posting before any ledger write for
                    // this pair.
                    debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
                    credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
                    }
                    if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
                    }
                    // Marks the entry's ficha with the exercise being posted before it is written
                    // to the diário.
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
     * tipo '1', '2' and '3' share the same debit account and differ only in the credit account. A
     * negative value swaps the sides and is made positive on lancto.
     */
    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];

        switch (tipo) {
            case '1':
                debito_v = new String[]{"721110000"};
                credito_v = new String[]{"821130000"};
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
        for (int i = 0; i < credito_v.length; i++) {
            int debito, credito;
            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                lancto.valor *= -1;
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
     * 'N' and 'P' select parallel pairs of accounts. The negative-value handling is the same as in
     * processarDisponibilidade.
     */
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];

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
        for (int i = 0; i < credito_v.length; i++) {
            int debito, credito;
            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                lancto.valor *= -1;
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
     * The month comes from the caller instead of from lancto.data, and it is passed on to the
     * processarDiario overload that takes it. The value is posted exactly as given, with no sign
     * handling.
     */
    public static void processarFechamentoPagtoResto(Connection transacao,
            LanctoEscriturar lancto,
            int id_exercicio,
            String id_orgao,
            String conta_credito, String conta_debito, int mes) {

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

    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];

        // Only these combinations of tipo and id_detalhe have an account pair. Any other
        // combination throws before anything is posted.
        if (tipo == 'F' && (lancto.id_detalhe == 1 || lancto.id_detalhe == 2 || lancto.id_detalhe == 3)) {
            debito_v = new String[]{"894610100"};
            credito_v = new String[]{"894610300"};
        } else if (tipo == 'C' && (lancto.id_detalhe == 4 || lancto.id_detalhe == 5 || lancto.id_detalhe == 6)) {
            debito_v = new String[]{"894610200"};
            credito_v = new String[]{"894610400"};
        } else if (tipo == 'F' && lancto.id_detalhe == 9) {
            debito_v = new String[]{"894620100"};
            credito_v = new String[]{"894620300"};
        } else if (tipo == 'C' && lancto.id_detalhe == 91) {
            debito_v = new String[]{"894620200"};
            credito_v = new String[]{"894620400"};
        } else {
            throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + tipo + " tipo de convenio: " + lancto.id_detalhe);
        }
        // The absolute value is computed once, before the loop. lancto.valor keeps its sign, so
        // the swap check inside the loop stays the same on every pass. For example, -200 posts 200
        // with the accounts swapped.
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;
        for (int i = 0; i < credito_v.length; i++) {
            int debito, credito;
            String debito__, credito__;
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
            lancto.id_exercicio_ficha = id_exercicio;

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {

        // The date is forced to 31 January of the exercise, so the entry always falls in month 1.
        // For example, 2014 gives "31/01/2014".
        lancto.data = "31/01/" + id_exercicio;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];
        // Any tipo other than this exact code takes the second account pair.
        if (tipo.equals("532700000")) {
            debito_v = new String[]{"532100000"};
            credito_v = new String[]{"532700000"};
        } else {
            debito_v = new String[]{"531100000"};
            credito_v = new String[]{"531700000"};
        }

        // The event is overwritten on lancto, so the caller's object carries "ATR" after this
        // call.
        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";
        // As in processarQuitacaoConvenio, the absolute amount is posted, and the sign only
        // chooses the sides.
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;
        for (int i = 0; i < credito_v.length; i++) {
            int debito, credito;
            String debito__, credito__;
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
     * Opens its own transaction and delegates to the Connection overload. The commit is in
     * finally, so whatever was posted before an exception is also committed. Failures in commit or
     * close are only printed and never thrown.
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
     * The account pair depends on the event type first and on tipo second. PTC and PCA use one
     * group of accounts, and every other event uses another.
     */
    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int debito, credito;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String conta_credito, conta_debito;
        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA")) {
            switch (tipo) {
                case 'A':
                    conta_debito = "193110332";
                    conta_credito = "293110310";
                    break;
                case 'I':
                    conta_debito = "193110331";
                    conta_credito = "293110310";
                    break;
                case 'E':
                    conta_debito = "193110339";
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
                case 'I':
                    conta_debito = "193110210";
                    conta_credito = "293110211";
                    break;
                case 'E':
                    conta_debito = "193110210";
                    conta_credito = "293110219";
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }

        String debito_v[] = new String[]{conta_debito};
        String credito_v[] = new String[]{conta_credito};

        // 'A' posts only the difference from the previous value. For example, new 150 and
        // val_anterior 100 give 50; new 80 and previous 100 give -20. 'E' negates the whole value
        // so it reverses the earlier inclusion. The result is written back into lancto.valor.
        switch (state) {
            case 'I':
                break; //Inclusao
            case 'A':
                lancto.valor = lancto.valor - val_anterior;
                break;
            case 'E':
                lancto.valor *= -1;
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        for (int i = 0; i < credito_v.length; i++) {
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

    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {
        int debito, credito;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String conta_credito = "111110000";
        String conta_debito = "111120100";

        String debito_v[], credito_v[];
        // The species is read from the first character only, so an empty previsao_especie fails
        // with StringIndexOutOfBoundsException. 'R' uses the same two accounts as 'D' with the
        // sides inverted.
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
            debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            // The value is posted with its sign as given, because this routine does not swap sides
            // for negatives.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }
}
