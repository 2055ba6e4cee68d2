package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2021 {

    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception e){
            super(e);
        }
    }

    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
        public MovimentoBancarioNaoEncontradoException(){
            super();
        }
    }

    public static void adiantamentoGasto( Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception{
        Statement stmt = null;
        int id_debito = 0, 
        id_credito = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try{
            stmt = transacao.createStatement();
            double valor;
            
            double vl_pago = lancto.valor;
            // The amount used is what was paid plus what was returned. Example: 100 paid and 20
            // returned gives 120 recorded as spent; at zero or below nothing is booked.
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;
            if (vl_gasto > 0) {
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";
                ResultSet qry = stmt.executeQuery(sql);
                while (qry.next()) {
                    int id_conta_credito = 0, id_conta_debito = 0;
                    valor = vl_gasto;
                    // A zero plan id on one side of the event item marks that side as open, to be
                    // filled from the entry itself; only when both sides carry plan ids are the
                    // event's own debit and credit accounts used.
                    if (qry.getInt(3) == 0) {
                        if(lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }
                        // vl_gasto is already known to be above zero here, so the ">= 0" branches
                        // always pick the first choice: the expense account is debited and the
                        // event's credit side (or the liquidation account) is credited.
                        id_debito = vl_gasto >= 0 ? id_conta : id_conta_credito;
                        id_credito = (vl_gasto >= 0 ? id_conta_credito : id_conta);
                    } else if (qry.getInt(4) == 0) {
                        if(lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }
                        id_debito = (vl_gasto >= 0 ? id_conta_debito : id_conta);
                        id_credito = (vl_gasto >= 0 ? id_conta : id_conta_debito);
                    } else {
                        id_debito = vl_gasto >= 0 ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (vl_gasto >= 0 ? qry.getInt(2) : qry.getInt(1));
                    }
                    // A missing debit with no account on the entry gets the more specific message
                    // naming the commitment; otherwise the generic check below reports it.
                    if(id_debito == 0) {
                        if (lancto.id_regplano == 0) {
                            throw new RuntimeException("VPD de adiantamento não preenchida, selecione a conta correspondente no desdobramento de sub elemento do empenho: "
                                    + Funcao.getIdEmpenhoPeloRegempenho(transacao, lancto.id_regempenho) + " - Lançamento : " + lancto.id_lancto);
                        }
                    }
                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    } 
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }  
                  
                    if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
                        if ((!lancto.id_recurso.substring(0, 1).equals("0")) && (!lancto.id_recurso.substring(0, 1).equals("9"))) {
                            // A first digit other than 0 or 9 is normalised to '1', and 0 or 9 to
                            // '0'; id_aplicacao gets the same first digit, so it must be non-empty
                            // whenever id_recurso is. Example: "503" becomes "103", "903" becomes
                            // "003". This rewrites the caller's object on every row of the loop.
                            lancto.id_recurso = '1' + lancto.id_recurso.substring(1);
                            lancto.id_aplicacao = '1' + lancto.id_aplicacao.substring(1);
                        } else {
                            lancto.id_recurso = '0' + lancto.id_recurso.substring(1);
                            lancto.id_aplicacao = '0' + lancto.id_aplicacao.substring(1);
                        }
                    }
                    // Each event row books the full value twice in the ledger, once as debit and
                    // once as credit, and then once in the journal, so the ledger stays balanced
                    // per row.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }


    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception{
        // The value is negated on the caller's object before re-running the posting with the
        // removal flag, so the reversal cancels the original amounts; the caller sees the negated
        // value afterwards.
        lancto.valor = lancto.valor * -1;
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }
        // Journal rows are deleted only after the ledger has been reversed, because the reversal
        // reads the same entry data.
        String sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
        acesso.executarSQLDireto(sql);
    }

    /**
     * Commits even when the inner call throws, so partial inserts stay in the database; commit and
     * close failures are only printed, never rethrown.
     */
    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto){
        Connection trans = acesso.novaTransacao();
        try{ escriturarReceita_inserir(trans, lancto); } 
        finally{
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

    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto){
        Statement stmt = null;
        try{
            String data_ = Util.parseSqlDate(lancto.data);
            double valor = 0;
            stmt = transacao.createStatement();
            String especie = "'D'";
            // The third character of the event type marks a reversal ('A'); it then books a
            // positive value whose kind is 'R', or 'D' when the forecast kind is "S". The event
            // type must have at least three characters.
            if (lancto.tipo_evento.charAt(2) == 'A') {
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";
                } else {
                    especie = "'R'";
                }
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }
            // The generated key is stored as text in ID_REGBANCO and is taken before the insert,
            // so a failed insert still consumes a key.
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");
            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, "
                    + "COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                    + "VALUES ("
                    + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico) + ", "
                    + lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", "
                    + lancto.mes + ", " + lancto.id_lancto + ", "
                    + Util.quotarStr(chave + "") + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.nguia)
                    + ", 'N')";
            stmt.executeUpdate(sql);
            // The cash balance is recalculated after every change to bank movements for the same
            // date and body.
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch( ContabilizacaoException ex){
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally{
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }



    public static void escriturarReceita_remover(Acesso acesso, LanctoEscriturar lancto){
        Connection trans = acesso.novaTransacao();
        try{ escriturarReceita_remover(trans, lancto); } 
        finally{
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

    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto){
        Statement stmt = null;
        try{
            stmt = transacao.createStatement();
            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+ lancto.id_lancto + 
                    " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + 
                    " AND ID_EXERCICIO = " + lancto.id_exercicio + 
                    " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
            // Exactly one bank movement must match; zero or several rows both raise the not-found
            // exception, although several rows are already deleted by then.
            if (stmt.executeUpdate(sql) != 1) {
                throw new MovimentoBancarioNaoEncontradoException();
            }
            // The value is negated so the cash update that follows takes the removal into account.
            lancto.valor *= -1;
            sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + 
                    " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + 
                    " AND ID_EXERCICIO = " + lancto.id_exercicio + 
                    " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
            stmt.executeUpdate(sql);
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch( ContabilizacaoException | MovimentoBancarioNaoEncontradoException ex){
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally{
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }



    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior){
        Connection trans = acesso.novaTransacao();
        try{ escriturarReceita_alterar(trans, lancto, val_anterior); } 
        finally{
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

    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior){
        Statement stmt = null;
        try{
            stmt = transacao.createStatement();
            String data_ = Util.parseSqlDate(lancto.data);
            String especie;
            double valor;
            if (lancto.tipo_evento.charAt(2) == 'A') {
                especie = "'R'";
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }
            // Recuperar o canhoto ja cadastrado
            String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO "
                    + "WHERE ID_LANCTO = "+ lancto.id_lancto + 
                    " AND ID_EXERCICIO = " + lancto.id_exercicio + 
                    " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + 
                    " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            // When no row of the current type exists, the event type was probably changed, so the
            // row is looked up among REO or REE rows with the same value instead.
            if( !qry.next()){ // Alterado o valor
                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO "
                        + "WHERE ID_LANCTO = "+ lancto.id_lancto + 
                        " AND ID_EXERCICIO = " + lancto.id_exercicio + 
                        " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + 
                        " AND VALOR = " + lancto.valor + 
                        " AND TIPO in ('REO', 'REE')"; // Traz o registro do tipo REO ou REE
                qry = stmt.executeQuery(sql);
                if( !qry.next()) // Nenhum movimento encontrado
                {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
            }
            int id_regbanco = qry.getInt(1);
            qry.close();

            // Atualiza canhoto B.D.
            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
                    + "DATA = " + data_ + ", "
                    + "ID_CONTA = " + lancto.id_conta + ", "
                    + "HISTORICO = " + Util.quotarStr(lancto.historico) + ", "
                    + "ID_EXERCICIO = " + lancto.id_exercicio + ", "
                    + "TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", "
                    + "ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + ", "
                    + "COMPETENCIA = " + lancto.mes + ", "
                    + "ESPECIE = " + especie + ", "
                    + "VALOR = " + (lancto.valor) + ", "
                    + "DOCUMENTO = " + Util.quotarStr(lancto.nguia)
                    + " WHERE ID_REGBANCO = " + id_regbanco;
            if (stmt.executeUpdate(sql) != 1) {
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
            }
            // After the update only the difference from the previous value is left on the entry,
            // e.g. 150 now and 100 before gives 50 for the cash update that follows.
            lancto.valor -= val_anterior;
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (MovimentoBancarioNaoEncontradoException e){
            throw e;
        } catch( ContabilizacaoException e){
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally{
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }

    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto)throws Exception{
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0, id_credito = 0;
        Statement stmt = null;
        try{
            stmt = transacao.createStatement();
            // The event code is picked from the entry type before accounts are read; later checks
            // on the revenue code can still replace it.
            if (lancto.tipo_evento.equals("REO")) {
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
            } else if (lancto.tipo_evento.equals("REE")) {
                String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                if (lancto.evento.equals("REA")) {
                    // The plan codes are compared as strings taken from the entry's account, so
                    // they must match exactly, with no punctuation.
                    if (id.equals("218810401")) {
                        lancto.evento = "DDC";
                    }
                } else if (lancto.evento.equals("REE")) {
                    if (id.equals("451120100")) {
                        lancto.evento = "RTD";
                    } else if (id.equals("351220103")) {
                        lancto.evento = "RDD";
                    }
                } else {
                    lancto.evento = "REE";
                }
            } else if (lancto.tipo_evento.equals("REA")) {
                if(lancto.transfere != null && lancto.transfere.equals("S")) {
                    lancto.evento = "REA";
                }
            }
            
            // PARTE DO TIPO DE EVENTO QUE TEM UM CONTROLE ESPECIAL
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("12")) {
                    if (lancto.fichaReceitaRedutora == true) {
                        lancto.evento = "RES";
                    }
                }
            }
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("15")) {
                    if (lancto.fichaReceitaRedutora == true) {
                        lancto.evento = "ROR";
                    }
                }
            }
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("17")) {
                    if (lancto.fichaReceitaRedutora == true) {
                        lancto.evento = "ROR";
                    }
                }
            }
            // FIM - PARTE DO TIPO DE EVENTO QUE TEM UM CONTROLE ESPECIAL

            // plano de contas da conta bancaria; fica 0 quando nao ha conta (-1)
            int id_regplano_conta = 0;
            int id_conta = lancto.id_conta;
            String id_aplicacao_conta = "";
            // -1 means no bank account, and the account plan then stays 0; any event item that
            // needs it will then fail the zero checks below.
            if (id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                        + "\nwhere c.ID_CONTA = " + id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    id_regplano_conta = qry.getInt(1);
                    id_aplicacao_conta = qry.getString(3);
                } else {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + id_conta);
                }
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            double valor;
            boolean passou = false;
            while (qry.next()) {
                i++;
                // The magnitude is always booked; direction comes only from swapping debit and
                // credit.
                valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;

                if (lancto.tipo_evento.charAt(2) != 'A') {
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {// conta contabil e redutora
                        // For RRE origins items with both sides open are skipped entirely, so they
                        // post nothing.
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        }
                        // receita redutora (12 ou 17) inverte debito e credito
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")) {
                            if ((lancto.id_receita_contabilizar.substring(0, 2).equals("17") || (lancto.id_receita_contabilizar.substring(0, 2).equals("12")))) {
                                if (lancto.fichaReceitaRedutora == true) {
                                    id_debito = lancto.id_regplano;
                                    id_credito = id_regplano_conta;
                                } else {
                                    id_debito = id_regplano_conta;
                                    id_credito = lancto.id_regplano;
                                }
                            } else {
                                id_debito = id_regplano_conta;
                                id_credito = lancto.id_regplano;
                            }
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) { // conta contabil
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(2);
                        if (lancto.reforco.equals("S")) {
                            concomitante(transacao, lancto, false);
                        }
                    } else if (qry.getInt(4) == 0) { // conta redutora
                        id_debito = qry.getInt(1);
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = qry.getInt(2);
                    }
                } else { // rebx
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {// conta contabil e redutora
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        }
                        // receita redutora (12 ou 17) inverte debito e credito
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")) {
                            if ((lancto.id_receita_contabilizar.substring(0, 2).equals("17") || (lancto.id_receita_contabilizar.substring(0, 2).equals("12")))) {
                                if (lancto.fichaReceitaRedutora == true) {
                                    id_debito = id_regplano_conta;
                                    id_credito = lancto.id_regplano;
                                } else {
                                    id_debito = lancto.id_regplano;
                                    id_credito = id_regplano_conta;
                                }
                            } else {
                                id_debito = lancto.id_regplano;
                                id_credito = id_regplano_conta;
                            }
                        } else {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        }
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) { // conta contabil
                        id_debito = qry.getInt(2);
                        id_credito = id_regplano_conta;
                    } else if (qry.getInt(4) == 0) { // conta redutora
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
            // At least one event item must exist; rows skipped by continue still count, so an
            // event made only of skipped items does not raise this.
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
     * True when at least one reserve item of the given year is linked to this process; the count
     * cannot be null, so next() always finds a row.
     */
    private static boolean getTemReserva(Connection transacao, String id, int ano) {
        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r "
                + "inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA "
                + "WHERE ri.ID_EXERCICIO = " + ano + " and r.PROCESSO = " + Util.quotarStr(id);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
            return out > 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
