package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

// FUN??O USADA PARA EFETUAR OS LAN?AMDENTOS CONTABEIS
// DE ACORDO COM OS EVENTOS DA TABELA CONTABIL_EVENTO
public class Contabilizacao2019 {

    public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;
        int mes = 0;
        // The date must equal "01/01/<exercicio>" exactly as text for mes to stay 0. For example,
        // "01/01/2019" in exercise 2019 gives 0 and "15/03/2019" gives 3.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
        // For VAR entries of event ABE the month on the lancto overrides the one taken from the
        // date, including the 0 of January 1.
        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
            mes = lancto.mes;
        }
        try {
            stmt = transacao.createStatement();
            // -1 means no bank account. id_regplano_conta then stays 0.
            if (lancto.id_conta != -1) {
                String sql = "SELECT cp.id_regplano \n"
                        + "FROM CONTABIL_CONTA C\n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "WHERE C.ID_CONTA = " + lancto.id_conta + "\n"
                        + "AND C.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                // Only the first plan row is used.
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
                // Recomputed from the stored amount on every event row, so a retention subtracted
                // for one row is never carried into the next. The sign is dropped here and
                // direction comes only from swapping debit and credit below, e.g. -150.0 posts
                // 150.0.
                valor = (lancto.valor >= 0) ? vl_lancto : (vl_lancto * -1);
                int id_evento = qry.getInt(3);
                int id_conta = 0;
                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    // Sets id_receita on the caller's object, so the "0" remains after this method
                    // returns.
                    if (lancto.id_receita == null) {
                        lancto.id_receita = "0";
                    }
                } else if (lancto.tipo_evento.charAt(0) == 'L') {
                    // Other first letters leave id_conta at 0, which trips the zero-account checks
                    // below if a row relies on it.
                    id_conta = lancto.aplicacao_liquidacao;
                }   
                // Runs once, before the first row is posted, and only when the event has at least
                // one item row. With no rows it is skipped and the method throws after the loop.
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
                    // charAt(2) needs tipo_evento of at least three characters, else
                    // StringIndexOutOfBoundsException. A third letter 'A' fixes the direction
                    // whatever the sign of the amount.
                    if (lancto.tipo_evento.charAt(2) != 'A') {
                        // The test uses valor after retention, so when retention equals the amount
                        // (e.g. 100 minus 100) valor is 0 and the sides are reversed.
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
                    // Only the credit is configured. id_conta supplies the debit, and a negative
                    // amount or an 'A' type swaps the two sides.
                    id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? id_conta : qry.getInt(2);
                    id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ? qry.getInt(2) : id_conta;
                } else if (qry.getInt(2) == 0) {
                    // FAZ LAN?AMENTO NEGATIVO
                    if ((lancto.tipo_evento.equals("REO")) && (lancto.valor < 0)) {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor <= 0) ? qry.getInt(1) : id_conta) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor <= 0) ? id_conta : qry.getInt(1)) : qry.getInt(1);
                        // LAN?AMENTOS DE RECEITA DE DIVIDA ATIVA
                    } else if ((lancto.tipo_evento.equals("REO")) && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) && (lancto.valor > 0)) {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor <= 0) ? qry.getInt(1) : id_conta) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor <= 0) ? id_conta : qry.getInt(1)) : qry.getInt(1);
                    } else {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor >= 0) ? qry.getInt(1) : id_conta) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A') ? ((lancto.valor >= 0) ? id_conta : qry.getInt(1)) : qry.getInt(1);
                    }
                    // PAGAMENTO: DESCONTA A RETENCAO
                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P') {
                        // Retention is subtracted only for positive amounts of a type that does
                        // not end in 'A', e.g. 1000 with 150 retained posts 850.
                        if (lancto.valor >= 0) {
                            valor = valor - lancto.vl_retencao;
                        }
                    }
                } else {
                    // FAZ LAN?AMENTO NEGATIVO
                    if ((lancto.tipo_evento.equals("REO")) && (lancto.valor <= 0)) {
                        // A zero REO amount also lands here, while the other branches treat zero
                        // as positive. A leading "9" keeps the configured direction; any other
                        // receita swaps it.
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
                // The number in the message is always 0. retornaErro supplies the details that
                // identify the entry.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado: " + id_debito + ". Lan\u00e7amento: " + (retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento)));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado: " + id_credito + ". Lan\u00e7amento: " + (retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento)));
                }
                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
                // Because lancto is changed on each row, the recurso and aplicacao captured before
                // the loop are restored when either side has one of these plan codes. Otherwise
                // the first character of the current value is replaced by "0", e.g. "123" becomes
                // "023". A non-empty recurso requires a non-null, non-empty aplicacao.
                if ((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000")) && (lancto.id_recurso != null && !lancto.id_recurso.equals(""))) {
                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;
                } else if ((lancto.id_recurso != null && !lancto.id_recurso.equals("")) && !lancto.tipo_evento.equals("ABE")) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }
                // Debit is posted with false and credit with true, both before the diary entry. A
                // RuntimeException prints the event id and is rethrown so the whole transaction
                // fails.
                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    // Only VAR entries of event ABE pass the computed month on to the diary.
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
            // Unlike escrituracaoABE, events are selected by exercise and event type only, not by
            // id_regplano.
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
                    // A row is counted only after both razao entries and the diary entry succeed.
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
            // Same event selection as escrituracaoCON. When nothing is found, the error message
            // names the missing event.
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
     * Returns "" for other types, when no row matches, or on SQLException. The exception is
     * printed and swallowed, so building an error message never replaces the original error.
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
     * Yields {0, 0} when no row matches or on SQLException. Only the first row is read.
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
        // An empty aplicacao, an id_conta of -1, or equal applications post nothing. Each block
        // debits and credits the same account for the same amount.
        if (!id_aplicacao_conta.equals("")) {
            if (lancto.id_conta != -1) {
                // lanctoAux is the same object as lancto, so the aplicacao and recurso set below
                // stay on the caller's lancto after this method returns.
                LanctoEscriturar lanctoAux = lancto;
                // CASO AS APLICACOES SEJAM DIFERENTES
                if (!lancto.id_aplicacao.equals(id_aplicacao_conta)) {
                    // DEBITA CONTA BANCARIA
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
                    // CREDITA CONTA BANCARIA
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);                   
                    // After this entry the lancto takes the account's aplicacao and a recurso made
                    // of its first two characters plus seven zeros, e.g. "AB1234" gives
                    // "AB0000000". The aplicacao therefore needs at least two characters.
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data, lancto);
                    // PASSA A APLICACAO DA CONTA
                    lanctoAux.id_aplicacao = id_aplicacao_conta;                    
                    // RECURSO DERIVADO DA APLICACAO DA CONTA
                    lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";
                    // DEBITA O DOMIC?LIO BANC?RIO PASSADO DA OUTRA RUBRICA
                    processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
                    // CREDITA A CONTA BANC?RIA A ENTRADA DA TRANSFER?NCIA
                    processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
                    processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor, lanctoAux.data, lanctoAux);

                }
            }
        }
    }

    /**
     * Nothing is posted when the destination account has no plan row for the exercise, or when the
     * applications match. Only the first row is read, and an SQLException is printed and
     * swallowed.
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
                    // This changes the caller's lancto, because lanctoAux refers to the same
                    // object.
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
}
