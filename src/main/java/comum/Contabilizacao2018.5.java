package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2018 {
    public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

        Statement stmt = null;

        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;
        int mes = 0;

        // The first day of the exercise keeps mes at 0, so opening-day entries go to month 0 in
        // the ledger instead of January. For exercise 2018, "01/01/2018" gives 0 and "15/03/2018"
        // gives 3.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio))
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        // A VAR entry with an ABE event takes its month from lancto.mes and overrides the
        // date-based month, the 0 for the opening day included.
        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE"))
            mes = lancto.mes;

        try {
            stmt = transacao.createStatement();

            // An id_conta of -1 means there is no bank account, and id_regplano_conta stays 0. R
            // and P events then use 0 as one side and fail the zero-account checks below.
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
                // valor is reset from the entry's absolute amount on every item, so a retention
                // subtracted for one item does not carry into the next. The sign of lancto.valor
                // is used only to choose the debit and credit sides.
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
                int id_evento = qry.getInt(3);
                int id_conta = 0;
                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    if (lancto.id_receita == null) lancto.id_receita = "0";
                } else if (lancto.tipo_evento.charAt(0) == 'L') {
                    id_conta = lancto.aplicacao_liquidacao;
                }

                // The concomitant entries run once per call, just before the first item is posted.
                // When the event has no items they never run, and the method fails after the loop.
                if (i == 0) concomitante(transacao, lancto, remover);

                // When the item has neither a debit nor a credit account, the liquidation account
                // and the event's own account (id_conta) are used. An 'A' in the third character
                // of tipo_evento, or a negative or zero net value, reverses the two sides.
                if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {
                    if (lancto.vl_retencao != 0) {
                    }

                    // For a P event the retention is taken from the amount before the sides are
                    // chosen, so a retention larger than the amount makes valor negative and swaps
                    // debit and credit below.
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
                    id_debito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2) : id_conta;
                    id_credito = lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? id_conta : qry.getInt(2);
                } else if (qry.getInt(2) == 0) {

                    // In a REO event with a negative value, the test of charAt(2) == 'A' || valor
                    // > 0 reduces to the 'A' check. The same test on a revenue code starting with
                    // "9" and a positive value always keeps the event's account as the debit.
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


                    // The retention is taken off only for P events that are not reversals and have
                    // a zero or positive value. This is a separate subtraction from the one in the
                    // branch with no accounts.
                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0)
                        valor -= lancto.vl_retencao;
                } else {


                    // A REO event whose revenue code starts with "9" posts the item's credit and
                    // debit accounts reversed when the value is positive. With a zero or negative
                    // value it keeps them as configured, the opposite of other events.
                    // substring(0, 1) throws on an empty id_receita_contabilizar.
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

                // Entries on accounts 892110000 or 892210000 that have a recurso restore the
                // recurso and aplicacao the entry had on arrival. Other entries get a leading "0"
                // in place of the first character, for example "110000000" becomes "010000000",
                // and keep it for the later items. aplicacao is rewritten without a null check.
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
                    // The debit is posted first and the credit second, both at the same absolute
                    // value, so each item leaves the ledger balanced. The diary line receives the
                    // credit account before the debit account.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                    // This passes the explicit month of the VAR/ABE case on to the diary line, and
                    // the other events leave the month to processarDiario.
                    if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE"))
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto, mes);
                    else
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                } catch (RuntimeException e) {
                    // The failing event id is printed and the original exception is rethrown.
                    // Razao rows already written in this item stay in the transaction, so the
                    // caller has to roll back.
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
                i++;
            }
            // An event with no configured items is an error, so every accepted entry posts at
            // least one debit and credit pair.
            if (i == 0)
                throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));

        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Unlike escrituracaoABE, the event lookup here is not filtered by id_regplano, so every item
     * of that event type in the exercise is posted. The remover flag is not used.
     */
    public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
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

                // The item's debit and credit accounts are swapped for reversals ('A' in the third
                // character) and for negative values. A tipo_evento shorter than three characters
                // throws.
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
     * The body is the same as escrituracaoCON, and only the failure message naming the event
     * differs.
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
     * This builds a description for error messages. On SQL failure, on an unmatched row or on an
     * unlisted type it returns an empty string, and it never throws for lookups.
     */
    public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {

        String out = "";

        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            // Budget commitment types are described by the subelement expense, and extra-budget
            // types (EME, EEA, PGE, PEA) by the extra record and plan account.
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
     * It returns {id_ficha, id_exercicio}. When no commitment matches, or the query fails, the
     * result is {0, 0}, so callers must treat zero as not found.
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

        if (!id_aplicacao_conta.equals("") && lancto.id_conta != -1) {
            // referência ao mesmo lançamento, alterado adiante
            LanctoEscriturar lanctoAux = lancto;
            if (!lancto.id_aplicacao.equals(id_aplicacao_conta)) {
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data, lancto);

                // lanctoAux is the same object as lancto, so these assignments change the caller's
                // lancto: its aplicacao and recurso stay changed after this method returns. The
                // recurso keeps the first two characters of the aplicacao followed by seven zeros,
                // so "01" gives "010000000".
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
            // When the destination account does not exist, nothing is posted. A SQLException is
            // only printed, and the statement here is never closed.
            if (qry.next()) {
                id_aplicacao_conta_destino = qry.getString(3);

                if (!id_aplicacao_conta.equals("") && !id_aplicacao_conta.equals(id_aplicacao_conta_destino)) {
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data, lancto);

                    lanctoAux.id_aplicacao = id_aplicacao_conta_destino;
                    // The recurso is taken from the origin aplicacao while the aplicacao is set to
                    // the destination's value, so the two can disagree.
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


}
