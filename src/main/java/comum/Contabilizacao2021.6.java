package comum;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2021 {

    /**
     * Posts one ledger entry per event item found for the entry's plan account and event type;
     * throws if none match. Each item writes debit and credit postings to the ledger and one
     * journal line, always with a non-negative amount; a negative entry value only swaps which
     * side each account lands on.
     */
    public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;;

        int mes = 0;
        // Month stays 0 when the date is the first of January of the fiscal year, so opening-day
        // postings go to period 0 instead of January.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)){
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        // A VAR entry carrying the ABE event takes its month from the entry itself, overriding the
        // month derived from the date.
        if ((lancto.tipo_evento.equals("VAR")) && (lancto.evento.equals("ABE"))){
            mes = lancto.mes;
        }

        try {
            stmt = transacao.createStatement();

            // An account id of -1 means no bank account is attached; only then is the account's
            // plan id left at 0, which later fails the debit or credit check for R and P events.
            if (lancto.id_conta != -1){
                String sql = "SELECT cp.id_regplano \n" +
                            "FROM CONTABIL_CONTA C\n" +
                            "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "+lancto.id_exercicio +"\n"+
                            "WHERE C.ID_CONTA = " + lancto.id_conta + "\n" +
                            "AND C.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    id_regplano_conta = qry.getInt(1);
                } else{
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: "+lancto.tipo_evento  + " Lançamento n.º " + lancto.id_lancto + " Ficha No."+lancto.id_conta);
                }
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
            "FROM CONTABIL_EVENTO E \n" +
            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
            "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
            "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0.0;
            double vl_lancto = lancto.valor;
            int i = 0;
            String id_rec=lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            // Recurso and aplicação are saved before the loop because later iterations overwrite
            // them on the shared entry; the saved values are restored for the 892110000 and
            // 892210000 accounts.
            int id_conta_anterior = lancto.id_conta_origem;

            while (qry.next()) {
                // The amount is always the absolute value; for -150.00 every item posts 150.00.
                valor = (lancto.valor >= 0.00 ? vl_lancto : vl_lancto * -1);
                int id_evento = qry.getInt(3);

                int id_conta = 0;


                // The first letter of the event type selects the account used by items with an
                // empty side: R and P use the bank account's plan id, L uses the liquidation
                // application.
                if ((lancto.tipo_evento.charAt(0) == 'R') || (lancto.tipo_evento.charAt(0) == 'P')) {
                    id_conta = id_regplano_conta;
                    if (lancto.id_receita == null){ lancto.id_receita = "0";}
                } else if ((lancto.tipo_evento.charAt(0) == 'L')) {
                    id_conta = lancto.aplicacao_liquidacao;
                }

                // The concomitant postings run once per entry, before the first item, not once per
                // item.
                if (i==0){
                   concomitante(transacao, lancto, remover);
                }

                // DEBITA UMA E CREDITA OUTRA
                if ((qry.getInt(1) == 0) && (qry.getInt(2) == 0)) {
                    if (lancto.vl_retencao != 0){

                    }
                    // Payments post net of withholding here; 1000.00 with 150.00 withheld posts
                    // 850.00.
                    if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
                        valor -= lancto.vl_retencao;
                    }

                    // The third letter 'A' marks a reversal, which swaps the sides just as a
                    // negative value does. This check also needs the value after withholding to
                    // stay positive; if withholding exceeds the amount, the sides swap.
                    if ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) && (valor > 0)) {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = id_conta;
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                }
                // EVENTO SEM CONTA DE DEBITO
                else if (qry.getInt(1) == 0) {
                    // DEBITA
                    id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? id_conta : qry.getInt(2));

                    // CREDITA
                    id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(2) : id_conta);
                }
                // EVENTO SEM CONTA DE CREDITO
                else if (qry.getInt(2) == 0) {
                    // REO receipts reverse the usual direction when negative, and also when the
                    // revenue code to post starts with 9. In both cases the entry's account is
                    // debited and the item's debit account is credited.
                    if (((lancto.tipo_evento.equals("REO"))) && lancto.valor < 0) {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor <= 0) ? qry.getInt(1) : id_conta);
                        id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor <= 0) ? id_conta : qry.getInt(1));
                    } else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor <= 0) ? qry.getInt(1) : id_conta);
                        id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor <= 0) ? id_conta : qry.getInt(1));
                    } else {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(1) : id_conta);
                        id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? id_conta : qry.getInt(1));
                    }
                    // Withholding is subtracted again for non-reversed positive payments whose
                    // item has only a debit account.
                    if ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.tipo_evento.charAt(0) == 'P') && (lancto.valor>=0)) {
                        valor -= lancto.vl_retencao;

                    }
                }
                else if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0){
                    id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1) : qry.getInt(2));
                    id_credito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2): qry.getInt(1));
                } else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                // DEBITA E CREDITA - PADRAO
                else {
                    id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2));
                    id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1));
                }
                // VALIDA CONTA DE DEBITO
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }

                // VALIDA CONTA DE CREDITO
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }

                //Atualiza recurso das baixas dos RPs processados em exercícios anteriores - Movimentação da conta 892110000 e 892210000
                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

                if (((conta_debito.equals("892110000") || conta_credito.equals("892110000")) || (conta_debito.equals("892210000") || conta_credito.equals("892210000"))) && (lancto.id_recurso != null && !lancto.id_recurso.equals(""))){
                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;
                }else if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {
                    //Troca o primeiro dígito do recurso e da aplicação por 1 ou 0
                    if (!lancto.id_recurso.substring(0, 1).equals("0") && !lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }else{
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                }

                try {
                    // The debit is posted first, then the credit; the boolean marks the credit
                    // side.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                    // Only VAR entries with the ABE event pass the month explicitly to the
                    // journal.
                    if ((lancto.tipo_evento.equals("VAR")) && (lancto.evento.equals("ABE"))){
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto, mes);
                    }else{
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    }

                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
                i++;
            }

            // An empty result is an error, so an entry with no configured items never passes
            // silently.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
            }
        }  finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Same flow as escrituracaoABE, but the events are matched on exercise and event type only,
     * with no plan filter, no bank account, no withholding and no concomitant step.
     */
    public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;

        int mes = 0;
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)){
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        try {
            stmt = transacao.createStatement();


            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
            "FROM CONTABIL_EVENTO E \n" +
            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
            "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
            "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            // The same rule applies here: the amount is always positive, and a negative value or a
            // reversal swaps debit and credit.
            double valor = 0.0;
            double vl_lancto = lancto.valor;

            int i = 0;
            while (qry.next()) {
                valor = (lancto.valor >= 0.00 ? vl_lancto : vl_lancto * -1);
                int id_evento = qry.getInt(3);

                id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2));

                id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1));

                // VALIDA CONTA DE DEBITO
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }

                // VALIDA CONTA DE CREDITO
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }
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
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio);
            }
        }  finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Same as escrituracaoCON apart from the error message, which includes the event type.
     */
    public static void escrituracaoSCO(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;

        int mes = 0;
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)){
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
            "FROM CONTABIL_EVENTO E \n" +
            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
            "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
            "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0.0;
            double vl_lancto = lancto.valor;
            int i = 0;
            while (qry.next()) {
                valor = (lancto.valor >= 0.00 ? vl_lancto : vl_lancto * -1);
                int id_evento = qry.getInt(3);

                id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2));

                id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1));

                // VALIDA CONTA DE DEBITO
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }

                // VALIDA CONTA DE CREDITO
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }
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
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento " + lancto.evento + " para o Laçamento - nº convênio: " + lancto.id_convenio);
            }
        }  finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Builds a commitment description for error messages by type group; other types, no matching
     * row or an SQL error give an empty string.
     */
    public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception{
        String out = "";
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            if (tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO")|| tipo.equals("LOA")|| tipo.equals("PGO")|| tipo.equals("POA")|| tipo.equals("EMR")|| tipo.equals("PGR")|| tipo.equals("LRP")|| tipo.equals("LRA")){
                String sql = "SELECT E.ID_EMPENHO, D.ID_DESPESA\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "WHERE ID_REGEMPENHO = " + id_regempenho;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: " + qry.getString("ID_DESPESA");
                }
            }else if(tipo.equals("EME") || tipo.equals("EEA")|| tipo.equals("PGE")|| tipo.equals("PEA")){
                String sql = "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                    + "WHERE ID_REGEMPENHO = " + id_regempenho;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA")+ " CONTA : " + qry.getString("ID_PLANO");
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
     * Returns {ficha, exercício}. Both stay 0 when no row exists or the query fails.
     */
    public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception{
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
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }

    /**
     * Skipped when the account's application is empty or no bank account is attached, and also
     * when the applications already match.
     */
    public static void concomitanteDomicilio(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
        if (!(id_aplicacao_conta.equals("") || lancto.id_conta == -1)){
            // This is the same object, not a copy: the changes below stay on the caller's entry.
            LanctoEscriturar lanctoAux = lancto;
            if (!lancto.id_aplicacao.equals(id_aplicacao_conta)){
                // Posts the value to both sides of the same plan account under the current
                // application, then repeats under the account's application.
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data,lancto);

                lanctoAux.id_aplicacao = id_aplicacao_conta;
                // Recurso becomes the first two characters of the account's application plus seven
                // zeros, so "1100000" becomes "110000000"; the application must have at least two
                // characters.
                lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";

                processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
                processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
                processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor, lanctoAux.data, lanctoAux);
            }
        }
    }
}
