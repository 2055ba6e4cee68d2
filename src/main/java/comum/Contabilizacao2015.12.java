package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Contabiliza as movimentações financeiras de receitas e despesas.
 */
public class Contabilizacao2015 { 
  
    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception e) {
            super(e);
        }  
    }
    
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {}

    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;
        

        // The third character of tipo_evento selects the branch: 'A' marks a reversal (debit,
        // negative amount) and anything else a payment (credit). tipo_evento must have at least
        // three characters or charAt(2) throws.
        if (lancto.tipo_evento.charAt(2) == 'A') {
            // é um estorno do pagamento.
            especie = "'D'";
            
            // Only reforco "N" skips the retention; any other value, including lowercase or empty,
            // subtracts vl_retencao from the negated amount. For example, valor 1000 with
            // retention 150 gives -1000 without reinforcement and -1150 with it.
            if (lancto.reforco.equals("N"))
                valor = lancto.valor * -1; // sem reforço, o estorno não leva retenção
            else
                valor = (lancto.valor * -1) - lancto.vl_retencao;
            
            // The reversal posts the annulled retention revenues here, before the bank movement is
            // inserted. incluirRetencao returns without posting anything when the retained total
            // does not match vl_retencao.
            incluirRetencao(acesso, lancto);                
        }
        else {
            // é um pagamento. ou seja, a retenção será descontada do valor. 
            especie = "'R'";
            // The bank movement carries the net amount, so a payment of 1000 with a retention of
            // 150 moves 850, and the 150 is posted as revenue in the loop below.
            valor = (lancto.valor - lancto.vl_retencao);

            // A nonzero retention triggers the revenue postings. A negative retention also enters
            // this block, although the cash refresh further down runs only for a positive one.
            if (lancto.vl_retencao != 0) {
                // recebimento de retenção orçamentária/extra orçamentária.
                String where_sql = "";

                // Outside "PGE", only retentions at or after the latest liquidation with ANULACAO
                // = 'S' are taken, plus retentions with no liquidation. The reversal path in
                // incluirRetencao tests ANULACAO <> 'S' instead, so the two paths do not select
                // the same rows.
                if (!lancto.tipo_evento.equals("PGE"))
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";

                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO FROM CONTABIL_RETENCAO R\n" +
                                                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                                                "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                                                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                                                "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                                                "WHERE P.ID_PAGTO = "+ lancto.id_lancto +
                                                where_sql;

                EddyDataSource.Query qry = acesso.newQuery(sql);

                while (qry.next()) {
                    int chave;
                    String tipo, campo, ficha;
                    String sql_contabil_receita;

                    // TIPO_FICHA "E" posts extra-budgetary revenue (REE) keyed by ID_EXTRA and
                    // TIPO_FICHA. Any other value posts budgetary revenue (REO) keyed by ID_FICHA,
                    // which takes the same ID_EXTRA value.
                    if (qry.getString("TIPO_FICHA").equals("E")) {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                    }
                    else {
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                    }

                    String id_fornece = "null";
                    // An empty ID_FORNECEDOR is written as SQL null, otherwise the value is
                    // concatenated without quotes, so it has to be numeric.
                    if (qry.getString("ID_FORNECEDOR").length() > 0)
                        id_fornece = qry.getString("ID_FORNECEDOR");

                    // Each revenue row draws its own key from a new transaction, so keys already
                    // drawn are not returned if a later insert in this loop fails.
                    chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");

                    String id_conta;
                    // A bank account (CAIXA = 'N') posts the revenue to its linked cash account
                    // and fails when no cash account is linked. A cash account posts to itself.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null)
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. " +
                                                        "Entre no cadastro de contas bancárias e faça a vinculação! " +
                                                        "Cód. conta: " + qry.getInt("ID_CONTA"));
                        else
                            // debito na conta caixa.
                            id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    }
                    else
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));


                    // The competence is computed from the month of lancto.data and the fiscal
                    // year, the same way as for the bank movement below.
                    sql_contabil_receita =
                            "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " +
                            campo +
                            ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO," +
                            " ID_CONTRATO)" +
                            " VALUES (" +
                            Util.quotarStr(tipo) + ", " +
                            chave + ", " +
                            getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
                            lancto.id_exercicio + ", " +
                            Util.quotarStr(lancto.id_orgao) + ", " +
                            ficha + ", " +
                            id_conta + ", " +
                            Util.parseSqlDate(lancto.data) + ", " +
                            qry.getDouble("VALOR") + ", " +
                            Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") +
                            " - " + lancto.nguia) + ", " +
                            id_fornece + ", " +
                            lancto.id_regempenho + ", " +
                            (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) +
                            ")";

                    // The failing SQL is printed before the exception is thrown. Rows inserted in
                    // earlier iterations are not undone here.
                    if (!acesso.executarSQL(sql_contabil_receita)) {
                        System.out.println(sql_contabil_receita);
                        throw new RuntimeException("Falha ao lançar receita: "+ acesso.getUltimaMensagem());
                    }

                    // lanc is filled in and never used after the loop. Funcao.getIdPlanoExtra
                    // still runs once per row.
                    LanctoEscriturar lanc = new LanctoEscriturar();
                    lanc.data = lancto.data;
                    lanc.id_conta = Integer.parseInt(id_conta);
                    lanc.historico = "RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO");
                    lanc.id_ficha = qry.getInt("ID_EXTRA");
                    lanc.valor = lancto.vl_retencao;
                    lanc.tipo_evento = tipo;
                    lanc.evento = tipo;
                    lanc.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lanc.id_orgao = lancto.id_orgao;
                    lanc.id_exercicio = lancto.id_exercicio;
                    lanc.id_regplano = Funcao.getIdPlanoExtra(acesso.getConexao(), qry.getInt("ID_EXTRA"), lancto.id_exercicio, lancto.id_orgao);
                    lanc.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                }
            }
        }
        
        // insere o pagamento no movimento bancário
        int chave;
        // The bank movement is inserted only after the retention revenues. A failure in the
        // retention step therefore leaves no movement behind.
        chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");

        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES (" +
        data_ +  ", " +
        lancto.id_conta + ", " + 
        Util.quotarStr(lancto.historico_banco) + ", " +
        lancto.id_exercicio + ", " + 
        Util.quotarStr(lancto.tipo_evento) + ", " +
        Util.quotarStr(lancto.id_orgao) + ", " +
        getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
        lancto.id_lancto + ", " +
        chave + ", " +
        especie + ", " +
        valor + ", " +
        Util.quotarStr(lancto.documento) + ", " +
        "'N')";
               
            // Failing to insert the movement throws, but a revenue posted earlier for the
            // retention stays in place.
            if (!acesso.executarSQL(sql)) {
                throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
            }
            else
                sql = null;   
            
                
                
                
            // The cash balance is refreshed for the event type, and for REO and REE only when the
            // retention is positive. Errors here are only logged, so the movement stays recorded
            // even with a stale cash balance.
            try { 
                atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

                if (lancto.vl_retencao > 0) {
                    atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
                    atualizarCaixa(acesso, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
                }
            }
            catch(Exception ex) { 
                ex.printStackTrace();
                System.out.println("Falha ao atualizar caixa.");
            }
    }
    
    
    
    /**
     * Cria um ou mais lançamentos de receita extraorçamentária ou orçamentária
     * referente a retenção do pagamento de empenho. A quantidade de lançamentos
     * será automaticamente igual a quantidade de retenções de receita. Se
     * houver mais de uma retenção, a maioria dos campos serão novamente
     * preenchidos, porém, as retenções serão preenchidas com o valor
     * referente no banco. Obs.: esse método não se responsabilizará pela
     * contabilização da conta caixa e conta bancária em lugar nenhum.
     */
    private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
        // This method is called only from the reversal path of escriturarPagto_inserir.
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        if (!lancto.tipo_evento.equals("PGE"))
            where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";

        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
                                        "FROM CONTABIL_RETENCAO R\n" +
                                        "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                                        "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                                        "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                                        "WHERE P.ID_PAGTO = "+ lancto.id_lancto +
                                        where_sql;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // SUM always returns one row; with no matching retentions TOTAL is null, which is expected
        // to read as 0 here.
        qry.next();
        double total_retencao = qry.getDouble("TOTAL");
        
        // só inclui a retenção quando o total retido confere com o valor do lançamento
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2))
            return;

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n" +
                                        "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                                        "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                                        "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                                        "WHERE P.ID_PAGTO = "+ lancto.id_lancto +
                                        where_sql;

        qry = acesso.newQuery(sql);

        while (qry.next()) {
            int chave;
            String tipo, campo, ficha;
            String sql_contabil_receita;

            // In the annulment, "E" maps to REA and anything else to ROA. escriturarPagto_remover
            // deletes by these same codes.
            if (qry.getString("TIPO_FICHA").equals("E")) {
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
            }
            else {
                tipo = "ROA";
                campo = "ID_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
            }

            String id_fornece = "null";
            if (qry.getString("ID_FORNECEDOR").length() > 0)
                id_fornece = qry.getString("ID_FORNECEDOR");
                
            // completa o empenho quando o lançamento chega sem ele
            if (lancto.id_regempenho == 0)
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

            chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");

            String id_conta;
            if (qry.getString("CAIXA").equals("N")) {
                if (qry.getObject("ID_CAIXA") == null)
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. " +
                                                "Entre no cadastro de contas bancárias e faça a vinculação! " +
                                                "Cód. conta: " + qry.getInt("ID_CONTA"));
                else
                    // debito na conta caixa.
                    id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
            }
            else
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            
            // a anulação da retenção é lançada com o valor negativo
            double valor = qry.getDouble("VALOR") * -1;

            sql_contabil_receita =
                    "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " +
                    campo +
                    ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO," +
                    " ID_CONTRATO)" +
                    " VALUES (" +
                    Util.quotarStr(tipo) + ", " +
                    chave + ", " +
                    getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
                    lancto.id_exercicio + ", " +
                    Util.quotarStr(lancto.id_orgao) + ", " +
                    ficha + ", " +
                    id_conta + ", " +
                    Util.parseSqlDate(lancto.data) + ", " +
                    valor + ", " +
                    Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") +
                    " - " + lancto.nguia) + ", " +
                    id_fornece + ", " +
                    lancto.id_regempenho + ", " +
                    (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) +
                    ")";

            if (!acesso.executarSQL(sql_contabil_receita)) {
                System.out.println(sql_contabil_receita);
                throw new RuntimeException("Falha ao lançar receita: "+ acesso.getUltimaMensagem());
            }
        }
    }
    
    
    /**
     * Obsoleto.
     */
    @Deprecated
    public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        
        try { 
            // Runs on a private transaction that is committed in finally even when removal throws,
            // so deletes made before the failure are kept.
            escriturarPagto_remover(trans, lancto);
        }
        catch(MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        }
        catch (ContabilizacaoException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            try {
                // A failure in commit or close here replaces any exception that was already
                // propagating.
                trans.commit();
                trans.close();
            }
            catch(Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }
    
    
    /**
     * Remove o lançamento do movimento bancário.
     */
    public static void escriturarPagto_remover(Connection transacao, 
            LanctoEscriturar lancto) 
    {
        Statement stmt = null;
        
        try { 
            stmt = transacao.createStatement();
            
            String sql =
                    "DELETE FROM CONTABIL_MOVIMENTO_BANCO " +
                                     "WHERE ID_LANCTO = " + lancto.id_lancto +
                                      " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) +
                                      " AND ID_EXERCICIO = " + lancto.id_exercicio +
                                      " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
            
            // movimento bancário excluido?
            if (stmt.executeUpdate(sql) == 0) {
                if (lancto.tipo_evento.equals("PGR")) {
                    sql =
                        "DELETE FROM CONTABIL_MOVIMENTO_BANCO " +
                                         "WHERE ID_LANCTO = " + lancto.id_lancto +
                                          " AND TIPO = 'PGO'" +
                                          " AND ID_EXERCICIO = " + lancto.id_exercicio +
                                          " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    
                    if (stmt.executeUpdate(sql) == 0)
                        throw new MovimentoBancarioNaoEncontradoException();
                }
                else
                if (lancto.tipo_evento.equals("PRA")) {
                    sql =
                        "DELETE FROM CONTABIL_MOVIMENTO_BANCO " +
                                         "WHERE ID_LANCTO = " + lancto.id_lancto +
                                          " AND TIPO = 'POA'" +
                                          " AND ID_EXERCICIO = " + lancto.id_exercicio +
                                          " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    
                    if (stmt.executeUpdate(sql) == 0)
                        throw new MovimentoBancarioNaoEncontradoException();
                }
                else 
                    throw new MovimentoBancarioNaoEncontradoException();
            }
            else
            if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")) {
                // remove todas as receitas de retenção referente a esse pagamento incluído.
                sql =
                    "delete from CONTABIL_LANCTO_RECEITA \n" +
                    "where TIPO in ('REO', 'REE')\n" +
                    "AND ID_EXERCICIO = "+ lancto.id_exercicio + "\n" +
                    "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                    "AND ID_REGEMPENHO > 0" +
                    "\nAND ID_REGEMPENHO = " + lancto.id_regempenho;
                              
                // A payment with no retention revenue is also reported as a missing movement, so
                // the caller gets the exception even though the movement was already deleted.
                if (stmt.executeUpdate(sql) == 0)
                    throw new MovimentoBancarioNaoEncontradoException();
            }
            else
            if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
                // remove todas as receitas de retenção anuladas referente a esse pagamento.
                sql =
                    "delete from CONTABIL_LANCTO_RECEITA \n" +
                    "where TIPO in ('ROA', 'REA')\n" +
                    "AND ID_EXERCICIO = "+ lancto.id_exercicio + "\n" +
                    "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                    "AND ID_REGEMPENHO > 0" +
                    " AND ID_REGEMPENHO = " + lancto.id_regempenho;
                              
                if (stmt.executeUpdate(sql) == 0)
                    throw new MovimentoBancarioNaoEncontradoException();
            }
            
            // This negates lancto.valor in the caller's object. The method never reads
            // lancto.valor afterwards.
            lancto.valor *= -1;            
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        }
        catch(MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        }
        catch(ContabilizacaoException ex) {
            throw ex;
        }
        catch(Exception ex) {
            throw new RuntimeException(ex);
        }
        
    }

    

    public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
        // RECEBIMENTO
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        
        // The first check opens the cash of id_origem, the second that of id_destino. A failure in
        // the second check returns after the deposit has already been inserted.
        if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
            return;
        }
        
        // insere o recebimento no movimento bancário
        double valor = lancto.valor;
        // The deposit is credited ("R") on id_conta_origem under the origin body, and the
        // withdrawal further down is debited ("D") on id_conta_destino under the destination body,
        // both with the same id_lancto and tipo_evento.
        int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
        
        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES (" +
        data_ +  ", " +
        lancto.id_conta_origem + ", " + 
        Util.quotarStr(lancto.historico) + ", " +
        lancto.id_exercicio + ", " + 
        Util.quotarStr(lancto.tipo_evento) + ", " +
        Util.quotarStr(lancto.id_origem) + ", " +
        getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
        lancto.id_lancto + ", " +
        Util.quotarStr(chave+"") + ", " +
        Util.quotarStr("R") + ", " +
        valor + ", " +
        Util.quotarStr(lancto.documento) + ", " +
        "'N')";
        
        // executarSQLDireto is used here, while the payment path uses executarSQL.
        if (!acesso.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir deposito. " + acesso.getUltimaMensagem());
        }
        else
            sql = null; 
        
        
        // The cash refresh uses lancto.id_orgao and not id_origem or id_destino, and its errors
        // are only printed.
        try { atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio); 
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio); 
        }
        catch(Exception ex) { System.out.println("Falha ao atualizar caixa. "+ ex); }
        
        
        // PAGAMENTO
        if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
            return;
        }
        
        // insere o pagamento no movimento bancário
        valor = lancto.valor;
        chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
        
        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES (" +
        data_ +  ", " +
        lancto.id_conta_destino + ", " + 
        Util.quotarStr(lancto.historico) + ", " +
        lancto.id_exercicio + ", " + 
        Util.quotarStr(lancto.tipo_evento) + ", " +
        Util.quotarStr(lancto.id_destino) + ", " +
        getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
        lancto.id_lancto + ", " +
        Util.quotarStr(chave+"") + ", " +
        Util.quotarStr("D") + ", " +
        valor + ", " +
        Util.quotarStr(lancto.documento) + ", " +
        "'N')";
        
        if (!acesso.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir retirada. " + acesso.getUltimaMensagem());
        }
        else
            sql = null;
        
        
        try { atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio); }
            catch(Exception ex) { System.out.println("Falha ao atualizar caixa. "+ ex); }
    }
}
