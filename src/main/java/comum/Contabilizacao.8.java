package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Contabilizacao
{    
    public static void escriturarPagto_inserir( Acesso acesso, LanctoEscriturar lancto )
    {
        String sql;
        String data_ = Util.parseSqlDate( lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;        
        
        // The third character of tipo_evento picks the direction: 'A' books a debit ('D') with a
        // negative amount, anything else books a credit ('R'). The string must have at least three
        // characters or charAt throws.
        if(lancto.tipo_evento.charAt(2) == 'A')
        {
            especie = "'D'";
            // Only when reforco is not "N" is the retention also subtracted. Example: valor 1000
            // and vl_retencao 150 give -1000 when reforco is "N" and -1150 otherwise.
            if (lancto.reforco.equals("N"))
                valor = (lancto.valor * -1);
            else
                valor = (lancto.valor * -1) - lancto.vl_retencao;
            
            // Passing an Acesso where incluirRetencao declares a Connection relies on Acesso being
            // usable as one. Negative retention receipts are written before the main bank movement
            // below.
            incluirRetencao(acesso, lancto);
        }
        else 
        {
            especie = "'R'"; 
            // Credit side books the net amount. Example: valor 1000 minus vl_retencao 150 gives
            // 850.
            valor = (lancto.valor - lancto.vl_retencao);
            if (lancto.vl_retencao != 0){
                 String where_sql = "";
                // Except for "PGE", only retentions from the latest non-annulled liquidation of
                // the commitment (or with no liquidation) are picked up. This uses ">=" and
                // ANULACAO = 'N', while incluirRetencao uses "=" and ANULACAO <> 'S'; changing one
                // filter without the other makes the two paths select different rows.
                if (!lancto.tipo_evento.equals("PGE"))        
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                        
                sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, E.ID_REGEMPENHO, \n"
                            + "E.ID_EXERCICIO, R.ID_EXERCICIO FROM CONTABIL_RETENCAO R \n"
                            + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                            + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                            + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;                
                EddyDataSource.Query qry = acesso.newQuery(sql);     

                String id_fornece;
                String ficha;
                
                // The caller's tag is saved before the loop because the loop overwrites lancto.tag
                // on every row. Budget rows ('REO') need the original value back after an extra
                // row ('REE') forced it to "N".
                String transfere_disponibilidade = lancto.tag;

                while (qry.next())
                {
                    String tipo, campo;
                    if (qry.getString("TIPO_FICHA").equals("E"))
                    {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                        
                        lancto.tag = "N";
                    }
                    else 
                    {
                        tipo = "REO";
                        campo = "ID_FICHA";       
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                        
                        if (transfere_disponibilidade == null)                            
                            transfere_disponibilidade = "N";
                        
                        lancto.tag = transfere_disponibilidade;
                        
                        // Column 12 is R.ID_EXERCICIO. A retention from another fiscal year has
                        // its budget sheet remapped to the current year's equivalent.
                        if (qry.getInt(12) != lancto.id_exercicio)
                            ficha = Util.parseSqlStr(getFichaAtualizada(qry.getInt(12), lancto.id_exercicio, lancto.id_orgao, qry.getString("ID_EXTRA"),acesso));
                    }

                    id_fornece = "null";
                    // Assumes getString yields an empty string, not null, for a missing supplier
                    // from the LEFT JOIN; "null" is then written as a SQL literal.
                    if (qry.getString("ID_FORNECEDOR").length() > 0)
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    
                    // Each key is drawn through acesso.novaTransacao(), a separate transaction
                    // from the inserts that use it.
                    int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA"); 
                                        
                    String id_conta;
                    // A bank account (CAIXA = 'N') must point to a cash account; the retention is
                    // booked on that cash account. A cash account books on itself.
                    if (qry.getString("CAIXA").equals("N"))
                    {
                        if (qry.getObject("ID_CAIXA") == null)
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA") );

                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    }
                    else
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA")); 
                    
                    // When the caller gave no commitment register, the first row's ID_REGEMPENHO
                    // is kept for all later rows, since the field is no longer 0.
                    if (lancto.id_regempenho == 0)
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    
                    sql =   "INSERT INTO CONTABIL_LANCTO_RECEITA " +
                            "(TIPO, " +
                            "ID_LANCTO, " + 
                            "COMP_CADASTRO, " +
                            "ID_EXERCICIO, " +
                            "ID_ORGAO, " +
                            campo + ", " +
                            "ID_CONTA, " + 
                            "DATA, " + 
                            "VALOR, " + 
                            "HISTORICO, " +
                            "ID_FORNECEDOR, " + 
                            "ID_CONTRATO, " + 
                            "TRANSFERE, " +
                            "ID_REGEMPENHO) " +
                            "VALUES (" +  
                            Util.quotarStr(tipo) + ", " + 
                            chave + ", " +
                            getCompetencia((byte) mes, lancto.id_exercicio ) + ", " +
                            lancto.id_exercicio + ", " +
                            Util.quotarStr(lancto.id_orgao) + ", " +
                            ficha + ", " + 
                            id_conta + ", " +
                            Util.parseSqlDate( lancto.data) + ", " +            
                            qry.getDouble("VALOR") + ", " +
                            Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", " +
                            id_fornece + ", " +
                            (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ", " +
                            Util.quotarStr(lancto.tag) + ", " +
                            lancto.id_regempenho +
                            " )";
                    
                    // The failing SQL is printed before throwing so the rejected statement can be
                    // inspected.
                    if (!acesso.executarSQL(sql))
                    {
                        System.out.println(sql);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                    }
                    
                    //Após 2007 grava em CONTABIL_MOVIMENTO_BANCO o débito e o crédito da retenção
                    if (lancto.id_exercicio > 2007 ){
                        chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO"); 
                        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES (" +
                              Util.parseSqlDate(lancto.data) + ", " +                  
                              id_conta + ", " +                               
                              Util.quotarStr("RETENÇÃO EMP. No." + qry.getString("ID_EMPENHO")) + ", " +
                              lancto.id_exercicio + ", " + 
                              Util.quotarStr( lancto.tipo_evento) + ", " + 
                              Util.quotarStr( lancto.id_orgao) + ", " +
                              getCompetencia((byte) mes, lancto.id_exercicio) + ", " +
                              lancto.id_lancto + ", "+ 
                              chave + ", " +
                              "'D'"  + ", " + 
                              qry.getDouble(3) + ", " +
                              Util.quotarStr( lancto.documento) + ", " +                                  
                              "'N')"; 
                        
                        if (!acesso.executarSQL(sql))
                            throw new RuntimeException("Falha ao gerar movimento bancário de retencao: " + acesso.getUltimaMensagem());
                        
                        chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO"); 
                        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO , ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO , ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ( " +
                              Util.parseSqlDate(lancto.data) + ", " +                  
                              id_conta + ", " +
                              Util.quotarStr("RETENÇÃO EMP. No." + qry.getString("ID_EMPENHO")) + ", " +
                              lancto.id_exercicio + ", " + 
                              Util.quotarStr( lancto.tipo_evento) + ", " + 
                              Util.quotarStr( lancto.id_orgao) + ", " +
                              getCompetencia((byte) mes, lancto.id_exercicio) + ", " +
                              lancto.id_lancto + ", "+
                              chave + ", " +
                              "'R'"  + ", " + 
                              qry.getDouble(3) + ", " +
                              Util.quotarStr( lancto.documento) + ", " +                                  
                              "'N')"; 

                        if (!acesso.executarSQL(sql))
                            throw new RuntimeException("Falha ao gerar movimento bancário de retencao: " + acesso.getUltimaMensagem());

                        sql = null;                       
                   }
                    // This object is filled but not passed anywhere within this method.
                    LanctoEscriturar lanc = new LanctoEscriturar();
                    lanc.data = lancto.data;
                    lanc.id_conta = Integer.parseInt(id_conta);            
                    lanc.historico = "RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO");
                    lanc.id_ficha = qry.getInt("ID_EXTRA");
                    // Uses the total lancto.vl_retencao, not this row's R.VALOR.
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
        // The main bank movement is always written, whether or not retentions exist, using especie
        // and valor chosen at the top.
        int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO"); 
        sql =   "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO , ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO , ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES (" +
                data_ + ", " +            
                lancto.id_conta + ", " +
                Util.quotarStr(lancto.historico + " "+ (lancto.historico_banco == null ? "" : lancto.historico_banco))  + ", " +
                lancto.id_exercicio + ", " + 
                Util.quotarStr( lancto.tipo_evento) + ", " + 
                Util.quotarStr( lancto.id_orgao) + ", " +
                getCompetencia((byte) mes, lancto.id_exercicio) + ", " +
                lancto.id_lancto + ", "+
                chave + ", " +
                especie + ", " + 
                valor + ", " +
                Util.quotarStr( lancto.documento) + ", " + 
                "'N')";

        if (!acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        
        sql = null;
        
        // Cash balance refresh failures are only logged; the movements already inserted stay in
        // place and no exception reaches the caller.
        try{
        	atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        	// Both retention event types are refreshed whenever there is any retention, since the
        	// rows may be of either sheet type.
        	if (lancto.vl_retencao > 0) {
        		atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
        		atualizarCaixa(acesso, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
        	}
        	
        } catch (Exception ex){
        	ex.printStackTrace();
        	System.out.println("Falha ao atualizar caixa.");
        }
    }

    /**
     * Inserts negative receipt entries ('REA' for extra sheets, 'ROA' for budget sheets) that
     * reverse each retention of the payment.
     */
    private static void incluirRetencao( Connection c, LanctoEscriturar lancto )
        throws SQLException
    {
        String sql;
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // Except for "PGE", retentions are limited to the highest liquidation that is not
        // annulled, or to retentions with no liquidation.
        if (!lancto.tipo_evento.equals("PGE"))        
            where_sql = " and (R.ID_LIQUIDACAO = coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
             
        sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
              "FROM CONTABIL_RETENCAO R\n"
              + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
              + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
              + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
              + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
              + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;

        ResultSet qry = c.createStatement().executeQuery(sql);
        // SUM always returns one row. With no matching retentions TOTAL is SQL NULL and getDouble
        // reads 0.
        qry.next();
        double total_retencao = qry.getDouble("TOTAL");
        // Nothing is inserted unless the retentions found add up to the payment's vl_retencao,
        // comparing both values truncated to two decimals. Example: 149.999 and 149.99 both become
        // 149.99 and match.
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2))
            return;

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, E.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n"
            + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
            + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
            + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;

        qry = c.createStatement().executeQuery(sql);

        String id_fornece;
        String ficha;
        
        // Saved before the loop because lancto.tag is overwritten per row, and budget rows must
        // fall back to the caller's original value, or "N" if it was null.
        String transfere_disponibilidade = lancto.tag;
        
        while (qry.next())
        {
            String tipo, campo;
            if (qry.getString("TIPO_FICHA").equals("E"))
            {
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                
                lancto.tag = "N";
            }
            else 
            {
                tipo = "ROA";
                campo = "ID_FICHA";                
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                
                lancto.tag = transfere_disponibilidade == null ? "N" : transfere_disponibilidade;
            }

            id_fornece = "null";
            if (qry.getString("ID_FORNECEDOR").length() > 0)
                id_fornece = qry.getString("ID_FORNECEDOR");
            
            // Unlike escriturarPagto_inserir, the key comes from the same connection that runs the
            // inserts.
            int chave = Acesso.generator(c, "GEN_LANCTO_RECEITA");
            
            // Filled from the first row only when the caller left it at 0; later rows reuse that
            // value.
            if (lancto.id_regempenho == 0)
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
            
            String id_conta;
            if (qry.getString("CAIXA").equals("N"))
                {
                    if (qry.getObject("ID_CAIXA") == null)
                        throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA") );

                    id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                }
                else
                    id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));

            //A retenção é lançada com valor negativo
            double valor = qry.getDouble("VALOR") * -1;
            
            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                + " ID_CONTRATO, TRANSFERE) VALUES ("
                + Util.quotarStr(tipo) + ", "
                + chave + ", "
                + getCompetencia((byte) mes, lancto.id_exercicio ) + ", "
                + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.id_orgao) + ", "
                + ficha + ", "
                + id_conta + ", "
                + Util.parseSqlDate( lancto.data) + ", "
                + valor + ", "
                + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                + id_fornece + ", "
                + lancto.id_regempenho + ", "
                + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ", "
                + Util.quotarStr(lancto.tag)
                + ")";
            // Statements are never closed here, and a failing insert throws SQLException after
            // earlier rows have already been written.
            c.createStatement().executeUpdate( sql);
        }
    }
}
