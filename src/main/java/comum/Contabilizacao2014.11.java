package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;

public class Contabilizacao2014
{


    //------------------------------ TRANSFERENCIA --------------------------
    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String sql;
        Statement stmt = null;
        try{
            stmt = transacao.createStatement();

            // o evento depende do tipo de transferência e de os órgãos (dois primeiros dígitos) coincidirem
            String id_evento;
            // lancto.evento must parse as an integer from 1 to 6. Anything else throws, and a
            // non-numeric value throws NumberFormatException before the switch.
            switch (Integer.parseInt(lancto.evento)){
                case 1 :
                    // substring(0, 2) needs every id compared here to be at least two characters
                    // long, or it throws StringIndexOutOfBoundsException.
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2)))
                        {
                        id_evento = "TRF";
                        }
                    else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
                        {
                        id_evento = "TIP";
                        }
                    else
                        {
                        id_evento = "TIA";
                        }
                    break;
                case 2 :
                    if (lancto.incorporar.equals("DEVOLUÇÃO"))
                        {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
                            {
                            id_evento = "DRP";
                            }
                        else
                            {
                            id_evento = "DRC";
                            }
                        }
                    else
                        {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
                            {
                            id_evento = "TDP";
                            }
                        else
                            {
                            id_evento = "TDC";
                            }
                        }
                    break;
                case 3 :
                    // id_orgao is compared with itself here, so this case always yields TPI.
                    if (lancto.id_orgao.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
                        {
                        id_evento = "TPI";
                        }
                    else
                        {
                        id_evento = "TRP";
                        }
                    break;
                case 4 :
                    {
                    id_evento = "TRI";
                    } break;
                case 5 :
                    {
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
                        {
                        id_evento = "TIP";
                        }
                    else
                        {
                        id_evento = "TIA";
                        }
                    } break;
                case 6 :
                    {
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
                        {
                        id_evento = "TIP";
                        }
                    else
                        {
                        id_evento = "TIA";
                        }
                    } break;
                default:
                    throw new RuntimeException("Tipo de lançamento desconhecido.");
            }
            // A reinforcement overrides whatever event the switch chose.
            if (lancto.reforco.equals("S"))
                id_evento = "TRR";

            // Each row of the chosen event becomes one double-entry pair. If the event has no
            // items for the fiscal year, nothing is posted and no error is raised.
            sql =
                    "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
            ResultSet qry = stmt.executeQuery(sql);
            int id_debito, id_credito;
            int i = 0;
            double valor = lancto.valor;
            while (qry.next()){
                
                // A zero ID_PLANO on the event's debit side means the item has no fixed account,
                // so the destination plan of the entry is used instead. The credit side falls back
                // to the origin plan in the same way.
                id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);

                // Both checks run after the fallback, so they fire when neither the event item nor
                // the entry supplies an account. The message then always prints 0.
                if (id_debito == 0){
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                if (id_credito == 0){
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }
                
                // The debit is posted before the credit for the same amount, and the journal line
                // follows both ledger updates.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, 
                        id_credito, id_debito, valor, lancto.data, lancto);
            }
            
        }finally{
            if (stmt != null) stmt.close();
        }
    }

 //------------------------------- TRANSF. DE RECURSOS EDUCAÇÃO -------------------------
    
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String sql;
        Statement stmt = null;
        try{
            stmt = transacao.createStatement();

            sql =
                    "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            
            ResultSet qry = stmt.executeQuery(sql);
            int id_debito, id_credito;
            double valor = lancto.valor;
            while (qry.next()){
                // valor negativo inverte débito e crédito
                if (valor > 0){
                    // A negative ID_PLANO on the debit side takes the credit item's account, and
                    // likewise on the credit side. That swaps the two accounts again.
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1);
                    }
                else{
                    // The ledger gets the absolute amount. The sign is carried only by which
                    // account is debited.
                    valor = lancto.valor * -1;
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(2) : qry.getInt(1);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(1) : qry.getInt(2);
                    }
                

                if (id_debito == 0){
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                if (id_credito == 0){
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }
                
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, 
                        id_credito, id_debito, valor, lancto.data, lancto);
            }
            
        }finally{
            if (stmt != null) stmt.close();
        }
    }

   // -------------------------------- PAGAMENTO ---------------------------
    public static int getCompetencia(byte mes, int ano)
    {
        // The competence is the year followed by a two-digit month, e.g. mes 3 and ano 2014 give
        // 201403.
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        String smes = format.format(mes);
        format.applyPattern("0000");
        String sano = format.format(ano);
        return Integer.parseInt(sano + smes);
    }
    
    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto)
    {
        
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        
        String especie;
        double valor;
        // A third character of 'A' in the event type marks an annulment: the bank entry becomes a
        // debit ('D') with a negated amount, and retentions are reversed through incluirRetencao
        // instead of being posted as revenue.
        if (lancto.tipo_evento.charAt(2) == 'A'){
            especie = "'D'";
            if (lancto.reforco.equals("N"))
                valor = (lancto.valor * -1);
            else
                valor = (lancto.valor * -1) - lancto.vl_retencao;
            incluirRetencao(acesso, lancto);
            }
        else{
            especie = "'R'";
            // A normal payment reaches the bank net of retention, e.g. valor 1000.00 with
            // vl_retencao 150.00 gives a credit of 850.00.
            valor = lancto.valor - lancto.vl_retencao;
            if (lancto.vl_retencao != 0){
                String where_sql = "";
                if (!lancto.tipo_evento.equals("PGE")){
                    // Except for PGE, only retentions tied to a liquidation at or after the latest
                    // annulled liquidation of the same commitment are kept, or retentions with no
                    // liquidation at all. With no annulled liquidation, coalesce yields the row's
                    // own ID_LIQUIDACAO, so the test always passes.
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                    }
                String sql = 
                        "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO FROM CONTABIL_RETENCAO R\n" +
                        "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                        "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"+
                        "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;

                EddyDataSource.Query qry = acesso.newQuery(sql);
                while (qry.next()){
                    String tipo, campo, ficha;
                    if (qry.getString("TIPO_FICHA").equals("E")){
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                        }
                    else{
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                    }
                    String id_fornece = "null";
                    // ID_FORNECEDOR comes from a LEFT JOIN, so an empty string stands for a
                    // missing supplier and is written as SQL null.
                    if (qry.getString("ID_FORNECEDOR").length() > 0)
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    // Each key comes from a generator in a separate transaction, so a later
                    // failure here still consumes the key.
                    int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
                    String id_conta;
                    // For a bank account (CAIXA = 'N') the revenue goes to its linked cash
                    // account, which must exist. Otherwise the account itself is used.
                    if (qry.getString("CAIXA").equals("N")){
                        if (qry.getObject("ID_CAIXA") == null)
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA")) ;
                        }
                    else
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));

                    sql = 
                        "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " +
                        campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO," +
                        " ID_CONTRATO) " +
                        "VALUES (" + 
                        Util.quotarStr(tipo) + ", " + 
                        chave + ", " + 
                        getCompetencia((byte)mes, lancto.id_exercicio)+ ", " + 
                        lancto.id_exercicio + ", " + 
                        Util.quotarStr(lancto.id_orgao) + ", " + 
                        ficha + ", " +
                        id_conta + ", " +
                        Util.parseSqlDate(lancto.data) + ", " +
                        qry.getDouble("VALOR") + ", " +
                        "'RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + String.valueOf(lancto.nguia).replace("'", "''") + "', " +
                        id_fornece + ", " +
                        lancto.id_regempenho + ", " +
                        (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
                    if (!acesso.executarSQL(sql)){
                        System.out.println(sql);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                        }

                    // This object is filled in but not used after the loop iteration.
                    LanctoEscriturar lanc = new LanctoEscriturar();

                    // retencao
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
        // The bank movement is written for every payment and annulment, with or without
        // retentions, after any retention entries.
        int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
        String sql =
                "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, " + 
                "COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES (" +
                data_ + ", " +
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
        if (!acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());

        sql = null;
        // Atualiza caixa
        try{
            atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            // retencao
            if (lancto.vl_retencao > 0){
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
                }
            }
        catch(Exception ex){
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
            }
    }
    

 //---------------- RETENÇÃO --------------------------------------------------------    
    private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto)
    {
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        if (!lancto.tipo_evento.equals("PGE")){
            // This filter differs from the one in escriturarPagto_inserir: here the latest
            // liquidation is taken among rows with ANULACAO <> 'S', not = 'S'.
            where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
            }
        String sql = 
                "SELECT SUM(R.VALOR) AS TOTAL\n" +
                "FROM CONTABIL_RETENCAO R\n" +
                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"+
                "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double total_retencao = qry.getDouble("TOTAL");
        // só gera as retenções quando o total retido confere com o valor de retenção do lançamento
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2))
        	return;
        sql = 
                "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n" +
                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"+
                "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;

        qry = acesso.newQuery(sql);
        while (qry.next()){
            String tipo, campo, ficha;
            if (qry.getString("TIPO_FICHA").equals("E")){
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                }
            else{
                tipo = "ROA";
                campo = "ID_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
            }
            String id_fornece = "null";
            if (qry.getString("ID_FORNECEDOR").length() > 0)
                id_fornece = qry.getString("ID_FORNECEDOR");

            // The first row's commitment fills id_regempenho only when the caller left it at 0.
            // The change stays on the caller's lancto after this method returns.
            if (lancto.id_regempenho == 0)
            	lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
            
            int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
            String id_conta;
            if (qry.getString("CAIXA").equals("N")){
                if (qry.getObject("ID_CAIXA") == null)
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA")) ;
                }
            else
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            // The reversal is stored as a negative revenue of the same retained amount, e.g.
            // 150.00 becomes -150.00.
            double valor = qry.getDouble("VALOR") * -1;
            sql = 
                    "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " +
                    campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO," +
                    " ID_CONTRATO) " +
                    "VALUES (" + 
                    Util.quotarStr(tipo) + ", " + 
                    chave + ", " + 
                    getCompetencia((byte)mes, lancto.id_exercicio)+ ", " + 
                    lancto.id_exercicio + ", " + 
                    Util.quotarStr(lancto.id_orgao) + ", " + 
                    ficha + ", " +
                    id_conta + ", " +
                    Util.parseSqlDate(lancto.data) + ", " +
                    valor + ", " +
                    "'RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + String.valueOf(lancto.nguia).replace("'", "''") + "', " +
                    id_fornece + ", " +
                    lancto.id_regempenho + ", " +
                    (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
            if (!acesso.executarSQL(sql)){
                System.out.println(sql);
                throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                }
            
        }
    }

}
