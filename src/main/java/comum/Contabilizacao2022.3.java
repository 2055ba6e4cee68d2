package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Postings for transfers, opening balances, transfer forecasts, loose cash movements and
 * carried-over commitments. Every posting writes the credit side to the ledger, then the debit
 * side, then one journal line.
 */
public class Contabilizacao2022
{

    /**
     * Wraps the Connection overload in a new transaction. Commit and close run in the finally
     * block even when the posting threw.
     */
    @Deprecated
    public static void processarTransferencia(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao)
    {

        Connection trans = acesso.novaTransacao();
        try {

            processarTransferencia(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);

        } finally {

            // Commit and close each have their own try, so a failing commit still lets close run.
            // Both errors are only printed, never rethrown.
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
     * Account codes come from lancto.tipo_evento and tipo; the amount comes from state. An unknown
     * tipo throws before lancto.valor is touched.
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
        // Event types PTC and PCA use one fixed credit account, 293110310. All other event types
        // use one fixed debit account, 193110210.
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

        // Mutates lancto.valor in place, so the caller sees the posted amount. For 'A' only the
        // difference is posted: 150 with val_anterior 100 posts 50. 'E' negates the amount to
        // reverse it, and 'I' posts it unchanged.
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

        // debito_v and credito_v are paired by index and must have the same length.
        for (i = 0; i < credito_v.length; i++) {
            debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado." + credito_v[i]);
            }
            // The boolean is true for the credit side and false for the debit side.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito,
                    lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Always posts in month 1, dated 01/01 of the exercise. Both account lookups are limited to
     * orgao and exercicio.
     */
    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state,
            int exercicio, String orgao)
    {
        int debito = 0;
        int credito = 0;
        int mes = 1;

        String debito_v[] = { "193290100" };
        String credito_v[] = { "293200000" };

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
        // No row for lancto.conta in this órgão and exercise aborts before any posting.
        if (qry.next()) {
        } else {
            throw new RuntimeException("Conta não existe.");
        }
        int id_regplano_conta = qry.getInt(1);
        // The looked-up account is posted on the debit side (false). In the journal, -1 marks the
        // side that has no account.
        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor,
                "01/01/" + exercicio);

        // The fixed accounts are resolved only after the previous posting, so a missing code can
        // leave earlier postings already written.
        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1) {
            throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado.");
        }

        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor,
                "01/01/" + exercicio);

        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado.");
        }
        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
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
        // Same amount rule as processarTransferencia: 'A' posts the difference, 'E' the negation,
        // 'I' the value as is.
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
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor,
                    lancto.data);
        }
    }

    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio,
            String id_orgao)
    {
        int debito = 0;
        int credito = 0;
        int i = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));


        String debito_v[];
        String credito_v[];
        // The first character of previsao_especie selects the direction. 'D' moves from 111110000
        // to 111120100, and 'R' moves the other way.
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
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito,
                    lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Overwrites lancto.data, tipo_evento and evento. Every item of the matching event set is
     * posted in January of id_exercicio with the absolute amount.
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

        // Fixed to 31/01, so mes is always January.
        lancto.data = "31/01/" + id_exercicio;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS DEBITO, PC.ID_PLANO AS CREDITO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio;
        String where_sql;
        // These four tipo codes select the TR1 events; any other code selects TR2.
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

            lancto.tipo_evento = "ATR";
            lancto.evento = "ATR";
            // Absolute value: -200 posts 200. The sign is kept only in lancto.valor, where it
            // swaps the columns below.
            valor = (lancto.valor > 0) ? lancto.valor : lancto.valor * -1;

            i = 0;
            while (qry.next()) {
                entrou = true;
                
                // A negative amount reverses the entry by using ID_CREDITO as debit and ID_DEBITO
                // as credit.
                if (lancto.valor >= 0) {
                    debito = qry.getInt(1);
                    credito = qry.getInt(2);
                } else {
                    credito = qry.getInt(1);
                    debito = qry.getInt(2);
                }

                // JDBC getInt returns 0 for SQL NULL, so 0 means the event item has no account.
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

            // No event item found means nothing was posted; this is reported with the empenho
            // register number.
            if (i == 0 && !entrou) {
                throw new RuntimeException(
                        "N\u00E3o foi encontrado evento para o Lan\u00E7amento - n\u00BA registro de empenho: "
                                + lancto.id_regempenho);
            }

        } finally {
            // Closing the Statement also closes the ResultSet qry.
            if (stmt != null) {
                stmt.close();
            }

        }

    }

    /**
     * Same commit-and-close wrapper as the deprecated processarTransferencia.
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
     * Creates the cash row for the date if none exists. Returns true in both branches; a failed
     * insert throws instead.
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
            // The new row is inserted with ID_CAIXA 0 and FECHADO 'S'.
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)"
                    + "VALUES ("
                    + "0,"
                    + id_exercicio
                    + ", "
                    + Util.quotarStr(id_orgao)
                    + ", "
                    + Util.parseSqlDate(data) + ", 'S')";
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
     * data is a dd/MM/yyyy string, as the "01/01/" + exercicio dates show. The processing methods
     * overwrite valor.
     */
    public static class LanctoAbertura
    {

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
}
