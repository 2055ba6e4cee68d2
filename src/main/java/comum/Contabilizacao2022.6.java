package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2022 {
    
    
    
    /**
     * Escritura a contabilização do evento informado no lançamento,
     * resolvendo as contas de débito e crédito de cada item do evento.
     */
    public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;
        int mes = 0;
        
        // mes stays 0 when the entry is dated 1 January of its own exercise, so opening entries
        // are not booked to a regular month.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
        
        // For a VAR entry of event ABE, lancto.mes replaces the month from the date, including the
        // 1 January case.
        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
            mes = lancto.mes;
        }
        try {
            stmt = transacao.createStatement();
            // An id_conta of -1 means there is no bank account. id_regplano_conta then stays 0,
            // and any R or P item that posts to id_conta fails the zero-account checks below.
            if (lancto.id_conta != -1) {
                String sql = "SELECT cp.id_regplano \n"
                        + "FROM CONTABIL_CONTA C\n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "WHERE C.ID_CONTA = " + lancto.id_conta + "\n"
                        + "AND C.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
            }
            
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            
            // Running this query on the same Statement closes the account ResultSet, so that one
            // must be fully read before this point.
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            // These hold the original recurso and aplicacao. The loop rewrites lancto.id_recurso
            // and lancto.id_aplicacao, and later items can restore them from here.
            String id_rec = lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;
            
            while (qry.next()) {
                // valor is reset to the absolute amount for each item, so a retention subtracted
                // for one item does not carry over. For example, -250.0 gives 250.0.
                valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));
                int id_evento = qry.getInt(3);
                int id_conta = 0;
                // The first letter of tipo_evento decides id_conta. R and P use the bank account's
                // plan record, L uses aplicacao_liquidacao, and any other letter leaves it 0.
                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    if (lancto.id_receita == null) {
                        lancto.id_receita = "0";
                    }
                } else if (lancto.tipo_evento.charAt(0) == 'L') {
                    id_conta = lancto.aplicacao_liquidacao;
                }
                
                // concomitante runs once, before the first item is posted, and only when the event
                // has at least one item.
                if (i == 0) {
                    concomitante(transacao, lancto, remover);
                }
                
                // When the item has neither account, the pair is id_conta and
                // aplicacao_liquidacao. A third letter 'A' in tipo_evento or a negative amount
                // books the reverse direction.
                if (qry.getInt(1) == 0 && qry.getInt(2) == 0) { //aplicacao zao
                    if (lancto.vl_retencao != 0) {
                        
                    }
                    // On P events a positive retention is taken off the posted amount. For
                    // example, 1000.0 with a retention of 150.0 posts 850.0.
                    if ((lancto.tipo_evento.charAt(0) == 'P') && lancto.vl_retencao > 0) {
                        valor -= lancto.vl_retencao;
                    }
                    if ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) {
                        if (valor > 0) {
                            id_debito = lancto.aplicacao_liquidacao;
                            id_credito = id_conta;
                        } else {
                            id_debito = id_conta;
                            id_credito = lancto.aplicacao_liquidacao;
                        }
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else if (qry.getInt(1) == 0) { //aplicacao da conta
                    id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? id_conta : qry.getInt(2);
                    id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? qry.getInt(2) : id_conta;
                } else if (qry.getInt(2) == 0) { //aplicacao da receita
                    // REO with a negative amount tests valor <= 0. This keeps the item's debit as
                    // the debit side, which mirrors the general rule.
                    if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) { //valor negativo
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor <= 0) ? qry.getInt(1) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0) ? id_conta : qry.getInt(1);
                    } else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor <= 0) ? qry.getInt(1) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0) ? id_conta : qry.getInt(1);
                    } else {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? qry.getInt(1) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? id_conta : qry.getInt(1);
                    }
                    if (((lancto.tipo_evento.charAt(2) != 'A') && (lancto.tipo_evento.charAt(0) == 'P')) && (lancto.valor >= 0)) {
                        valor -= lancto.vl_retencao;
                    }
                } else { // aplicacao normal
                 // For REO with an amount of zero or less, the item's accounts are kept as they
                 // are when the revenue code starts with "9", and swapped otherwise.
                 if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
                        id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) ? qry.getInt(2) : qry.getInt(1);
                    } else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                        id_debito = qry.getInt(2);
                        id_credito = qry.getInt(1);
                    } else {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                    }
                }
                
                // The 0 in this message is always the value that was tested, not an account found
                // in the plan.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                
                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
                
                // Postings that touch plan accounts 892110000 or 892210000 restore the original
                // recurso and aplicacao. Otherwise, except for ABE, the first digit of both codes
                // is rewritten to "0" or "1". For example, "912" becomes "012" and "512" becomes
                // "112". The rewrite stays on lancto for the next items, and id_aplicacao must be
                // non-empty whenever id_recurso is.
                if ((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000")) && lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;
                } else if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {
                    if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    } else {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }
                }
                
                try {
                    
                    // Each item posts the ledger for the debit side (false), then the credit side
                    // (true), then the journal. processarDiario takes the credit account before
                    // the debit account.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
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
            // An event type with no items for this plan record and exercise is an error. Nothing
            // is posted and concomitante is not called.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
    
    /**
     * Escritura a contabilização de tipo CON
     */
    public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;

        // mes stays 0 for entries dated 1 January of the exercise, as in escrituracaoABE.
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
                valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));
                int id_evento = qry.getInt(3);
                // A third letter 'A' in tipo_evento or a negative amount swaps the item's debit
                // and credit.
                id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                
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
                    
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
                
                i++;
            }
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    
    /**
     * Escritura a contabilização de tipo SCO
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
                valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));
                int id_evento = qry.getInt(3);
                id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                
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
                    
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
                
                i++;
            }
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento " + lancto.evento + " para o Laçamento - nº convênio: " + lancto.id_convenio);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
        
    /**
     * Builds an identifying text for error messages from the empenho. It returns "" for types not
     * listed, when no row matches, or when the query raises an SQLException.
     */
    public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {
        String out = "";
        
        Statement stmt = null;
        
        try {
            stmt = transacao.createStatement();
            // Budget empenho types report the sub-element. The extra-budget types below report the
            // extra ficha and plan account.
            if (tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO") || tipo.equals("LOA") || tipo.equals("PGO") || tipo.equals("POA") || tipo.equals("EMR") || tipo.equals("PGR") || tipo.equals("LRP") || tipo.equals("LRA")) {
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
            return out;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }
    
    /**
     * Returns {ID_FICHA, ID_EXERCICIO}. Both stay 0 when no empenho joined to a sub-element
     * matches, or when an SQLException occurs.
     */
    public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {
        int out[] = new int[2];
        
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
            return out;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }
    
    /**
     * Contabiliza dois lancamentos concomitantes:
     * 1 lancamento para a conta(banco) corrente com dominicilio bancario errado
     * 1 lancamento para a conta(banco) corrente com domicilio bancario correto
     */
    public static void concomitanteDomicilio(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
        // Nothing is posted without an account aplicacao or a bank account, and nothing is posted
        // when the entry already uses the account's aplicacao.
        if (id_aplicacao_conta.equals("") || lancto.id_conta == -1) {
            return;
        }
        
        // lanctoAux is the same object as lancto, so the assignments below also change the
        // caller's lancto.
        LanctoEscriturar lanctoAux = lancto;
        
        if (!lancto.id_aplicacao.equals(id_aplicacao_conta)) {
            // The first pair posts the same account on both sides, type EDB, with the entry's
            // current aplicacao. It uses lancto.mes rather than a month taken from the date.
            processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
            processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data, lancto);
            
            lanctoAux.id_aplicacao = id_aplicacao_conta;
            
            // The recurso becomes the first two characters of the account aplicacao followed by
            // seven zeros. For example, "0110000" gives "010000000". id_aplicacao_conta must have
            // at least two characters.
            lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";
            
            // The second pair repeats the EDB posting under the account's aplicacao and recurso.
            processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
            processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
            processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor, lanctoAux.data, lanctoAux);
        }
    }
}
