package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class Contabilizacao2014 {

    /**
     * Falha ao contabilizar um lançamento
     */
    public static class ContabilizacaoException extends RuntimeException{
        public ContabilizacaoException(Exception e){
            super(e);
        }
    }
    
    /**
     * Registro procurado não encontrado
     */
    public static class RegistroNaoEncontradoException extends RuntimeException{
        public RegistroNaoEncontradoException(String msg){
            super(msg);
        }
    }

    /**
     * Has no message or cause. Only its type tells the failure apart.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException{}

    /**
     * A plain data holder with public fields and no validation.
     */
    public static class LanctoAbertura{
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
  
    /* DIARIO */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data) {
        Connection trans = acesso.novaTransacao();

        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data);
                            
        } finally {
            try {
                trans.commit();
            }  catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente) {
        Connection trans = acesso.novaTransacao();

        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente);
                            
        } finally {
            try {
                trans.commit();
            }  catch (SQLException ex) {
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
     * Used when there is no current entry. With a null entry every optional column is written as
     * NULL.
     */
    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data){
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
    }

    /**
     * Carrega um registro no banco com o diário contábil
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente){
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
    }

    private static Map<String, String> mapaDiario = null;
    
    /**
     * The map is filled lazily on first use. Nothing synchronizes this check, so two threads
     * arriving together may each build the map.
     */
    private static void iniciarMapaDiario(){
        if( mapaDiario == null ){
            mapaDiario = new HashMap<String, String>();
            mapaDiario.put("'REO'", "RECEITA ARRECADADA NESTA DATA");
            mapaDiario.put("'ROA'", "RECEITA ANULADA NESTA DATA");
            mapaDiario.put("'REE'", "RECEITA EXTRA ARRECADADA NESTA DATA");
            mapaDiario.put("'REA'", "RECEITA EXTRA ANULADA NESTA DATA");
            mapaDiario.put( "'TRS'" , "TRANSFERENCIA DE SALDO BANCARIO");
            mapaDiario.put( "'LEO'" , "EMPENHO LIQUIDADO NESTA DATA");
            mapaDiario.put( "'LOA'" , "LIQUIDAÇÃO ANAULADA NESTA DATA");
            mapaDiario.put( "'LRP'" , "RESTO A PAGAR LIQUIDADO NESTA DATA");
            mapaDiario.put( "'PGO'" , "EMPENHO PAGO NESTA DATA");
            mapaDiario.put( "'PGE'" , "DESPESA EXTRA PAGA NESTA DATA - RETENÇÕES");
            mapaDiario.put( "'PEE'" , "DESPESA EXTRA PAGA NESTA DATA");
            mapaDiario.put( "'PGR'" , "RESTO A PAGAR PAGO NESTA DATA");
            mapaDiario.put( "'PRA'" , "PAGTO RESTO A PAGAR ANULADO NESTA DATA");
            mapaDiario.put( "'POA'" , "PAGTO ORCAMENTARIO ANULADO NESTA DATA");
            mapaDiario.put( "'PEA'" , "PAGTO EXTRA ANULADO NESTA DATA");
            mapaDiario.put( "'VAR'" , "VARIAÇÃO PATRIMONIAL LANÇADO NESTA DATA");
            mapaDiario.put( "'EMO'" , "EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            mapaDiario.put( "'SEO'" , "SUB-EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            mapaDiario.put( "'EOA'" , "EMPENHO ORÇAMENTARIO ANULADO NESTA DATA");
            mapaDiario.put( "'EMR'" , "EMPENHO DE RESTOS A PAGAR INSCRITO");
            mapaDiario.put( "'SER'" , "SUB-EMPENHO DE RESTOS A PAGAR INSCRITO");
            mapaDiario.put( "'FOD'" , "FIXAÇÃO ORÇAMENTARIA DA DESPESA");
            mapaDiario.put( "'CRE'" , "ABERTURA DE CRÉDITO");
            mapaDiario.put( "'TRB'" , "TRANSFERENCIA BANCÁRIA");
            mapaDiario.put( "'TRE'" , "TRANSFERENCIA BANCÁRIA - EDUCAÇÃO");
            mapaDiario.put( "'TRR'" , "TRANSFERENCIA BANCÁRIA - RECURSO");
            mapaDiario.put( "'RPE'" , "RESTITUIÇÕES - EDUCAÇÃO");
            mapaDiario.put( "'RET'" , "RETENÇÃO ");
            mapaDiario.put( "'RSP'" , "TRANSF. DA RECEITA ORC. PARA O SISTEMA PATRIMONIAL");
            mapaDiario.put( "'DSP'" , "TRANSF. DA DESPESA ORC. PARA O SISTEMA PATRIMONIAL");
            mapaDiario.put( "'M14'" , "ENCERRAMENTO DO EXERCÍCIO MÊS 14");
            mapaDiario.put( "'PTC'" , "PREVISÃO DE TRANSFERÊNCIA A TRANSFERIR");
            mapaDiario.put( "'PCA'" , "PREVISÃO ADICIONAL DE TRANSFERÊNCIA A TRANSFERIR");
            mapaDiario.put( "'PTR'" , "PREVISÃO DE TRANSFERÊNCIA A RECEBER");
            mapaDiario.put( "'PTA'" , "PREVISÃO ADICIONAL DE TRANSFERÊNCIA A RECEBER");
            mapaDiario.put( "'PIR'" , "PREVISÃO DE INICIAL DA RECEITA");
            mapaDiario.put( "'PAR'" , "PREVISÃO DE ADICIONAL DE RECEITA");
            // This repeats the 'FOD' key and replaces the text put a few lines above, so 'FOD'
            // ends up with this description.
            mapaDiario.put( "'FOD'" , "PREVISÃO DE INICIAL DA DESPESA");
            mapaDiario.put( "'PAD'" , "PREVISÃO DE ADICIONAL DE DESPESA");
            mapaDiario.put( "'LRA'" , "LIQUIDAÇÃO ANULADA NESTA DATA");
            mapaDiario.put( "'MBA'" , "MOVIMENTO BANCÁRIO LANÇADO NESTA DATA");
            mapaDiario.put( "'IDS'" , "INCORPORAÇÃO/DESINCORPORAÇÃO DE SALDOS FINANCEIROS");
            mapaDiario.put( "'ADU'" , "ADIANTAMENTO - VALOR UTILIZADO");
            mapaDiario.put( "'ADD'" , "ADIANTAMENTO - VALOR DEVOLVIDO");
            mapaDiario.put( "'QCO'" , "QUITAÇÃO DE CONVÊNIOS");
            mapaDiario.put( "'M13'" , "ENCERRAMENTO MES 13");
            mapaDiario.put( "'E14'" , "ENCERRAMENTO CONTAS DE AJUSTE");
            mapaDiario.put( "'COT'" , "CONTRATOS INSCRIÇÃO POR VARIAÇÃO");
            mapaDiario.put( "'DRC'" , "DEVOLUÇÃO DE DUODÉCIMO - CÂMARA");
            mapaDiario.put( "'DRP'" , "DEVOLUÇÃO DE DUODÉCIMO - PREFEITURA");
            mapaDiario.put( "'FRP'" , "FECHAMENTO DE RESTOS INSCRITOS");
            mapaDiario.put( "'ABE'" , "ABERTURA DE EXERCÍCIO");
            mapaDiario.put( "'CRT'" , "RETENÇÃO");
            mapaDiario.put( "'DIS'" , "ABERTURA DISPONBILIDADE");
            mapaDiario.put( "'ATR'" , "ABERTURA E TRANSFÊNCIA DE RESTOS A PAGAR");
            mapaDiario.put( "'RDO'" , "RESERVA DE DOTAÇÃO ORÇAMENTARIA");
            mapaDiario.put( "'TDE'" , "TRANSFERÊNCIA DISPONIBILIDADE EXTRA PARA ORÇAMENTÁRIA");
        }
    }

    /**
     * Carrega um registro no banco com o diário contábil.
     * Se mes for -1, o mês é obtido da data.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente, int mes){
        id_orgao = Util.quotarStr(id_orgao);
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        // The value -1 stands for no account and is written as SQL NULL on either side.
        String credor_str = ( credor == -1 ? " NULL" : ""+credor );
        String devedor_str = ( devedor == -1 ? "NULL" : ""+devedor );
        ResultSet qry = null;
        
        // A month of -1 means the month is taken from the entry date. Callers pass another value
        // to post under a different month, such as closing months 13 or 14.
        if( mes == -1 )
            mes = Util.getMes(data);
        
        String id_conta,
               id_regempenho,      
               id_ficha,
               id_fornecedor,        
               id_recurso,         
               id_aplicacao,         
               id_receita,           
               id_despesa,           
               id_exercicio_ficha,   
               previsao_especie,
               id_orgao_conta,
               id_orgao_conta_dest,
               id_conta_dest,
               id_convenio, id_credito,
               dt_previsao, id_contrato;
       
        
        if( corrente != null ){
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // When only the application code is set, the resource code is its first two characters
            // followed by six zeros, e.g. "01234567" gives "01000000". A code shorter than two
            // characters throws StringIndexOutOfBoundsException.
            if( id_recurso == null && id_aplicacao != null )
                id_recurso = id_aplicacao.substring(0, 2)+"000000";
            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = corrente.previsao_especie;
            id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta);
            id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);
            // The destination account is only read when a destination organ is set.
            // Integer.valueOf throws if id_conta_destino does not parse as a number.
            id_conta_dest = corrente.id_destino == null ? "NULL" : Util.parseSqlInt(Integer.valueOf(corrente.id_conta_destino));
            id_convenio = corrente.id_convenio == null ? "NULL" : Util.parseSqlStr(corrente.id_convenio);
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
            id_contrato = Util.parseSqlStr(corrente.id_contrato);
        }
        else {
            id_conta = null;
            id_regempenho = null;
            id_ficha = null;
            id_fornecedor = null;
            id_recurso = null;
            id_aplicacao = null;
            id_receita = null;
            id_despesa = null;
            id_exercicio_ficha = null;
            previsao_especie = null;
            id_orgao_conta = null;
            id_conta_dest = null;
            id_orgao_conta_dest = null;
            id_convenio = null;
            id_credito = null;
            dt_previsao = null;
            id_contrato = null;
        }
        
        double val;
        // Positive values are rounded half up to two decimals by adding 0.005 and truncating, e.g.
        // 10.456 becomes 10.461 and then 10.46. Negative values are stored as they are, with no
        // rounding.
        if( valor < 0 )
            val = valor;
        else
            val = Util.truncarValor(valor + 0.005, 2);
            
            
        //se for do tipo anulação, tem que apresentar valores POSITIVOS.
        if(tipo.charAt(3) == 'A'){
            val = val < 0 ? val * -1 : val;
        }
        // Each diary row takes its key from the GEN_DIARIO generator inside the caller's
        // transaction.
        int chave = Acesso.generator(transacao, "GEN_DIARIO");
        
        // Histórico do lançamento
        String historico;
        iniciarMapaDiario();
        
        // For 'ABE' the current entry is read without a null check, so this type requires a
        // non-null entry. The same holds for 'QCO'.
        if( tipo.equals("'ABE'") ){
            if( corrente.id_regplano > 0 )
                historico = "TRANSF. "+Funcao.getNomeConta(transacao, corrente.id_regplano);
            else
                historico = mapaDiario.get(tipo);
        } else if( tipo.equals("'QCO'") ){
            historico = corrente.historico;
        } else if( corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty() ){
            historico = corrente.historico;
        } else if( (historico = mapaDiario.get(tipo)) == null || historico.length() == 0 ){
            if( corrente != null )
                historico = corrente.historico;
            else
                historico = "ENCERRAMENTO";
        }

        historico = Util.quotarStr(historico);
        
        String sql = "INSERT INTO CONTABIL_DIARIO ("+
                "ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, VALOR, "+
                "DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, "+
                "ID_FICHA, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, "+
                "ID_EXERCICIO_FICHA, MES, PREVISAO_ESPECIE, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, "+
                "ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO) VALUES ("+
                id_orgao+", "+id_exercicio+", "+credor_str+", "+devedor_str+", "+
                val+", "+data_+", "+tipo+", "+lancto+", "+chave+", "+historico+", "+
                id_conta+", "+id_regempenho+", "+id_ficha+", "+id_fornecedor+", "+
                Util.parseSqlStr(id_recurso)+", "+Util.parseSqlStr(id_aplicacao)+", "+Util.parseSqlStr(id_receita)+", "+
                Util.parseSqlStr(id_despesa)+", "+id_exercicio_ficha+", "+mes+","+Util.parseSqlStr(previsao_especie)+","+
                id_orgao_conta+", "+id_conta_dest+", "+id_orgao_conta_dest+", "+id_convenio+", "+id_credito+", "+dt_previsao+", "+id_contrato+")";

        // Any failure in the insert is rethrown unchecked. The statement is not closed on that
        // path, and the commit or rollback decision is left to the owner of the connection.
        try {
            Statement stmt = transacao.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
//////////////////////////////RAZAO
    
    /**
     * Carrega um registro no banco com o razão contábil, numa transação própria
     * @deprecated
     */
    @Deprecated
    private static void processarRazao(Acesso acesso, String id_orgao, int mes, int id_exercicio, int id_regplano, boolean credito, double valor) {
        Connection trans = acesso.novaTransacao();
        
        try {
            processarRazao(trans, id_orgao, mes, id_exercicio, id_regplano, credito, valor);
                                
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
     * Carrega um registro no banco com o razão contábil
     */
    public static void processarRazao(Connection transacao, String id_orgao, int mes, int id_exercicio, int id_regplano, boolean credito, double valor){
        // The value -1 means no plan account, and nothing is posted for it.
        if (id_regplano == -1)
            return;
        
        id_orgao = Util.quotarStr(id_orgao);
        String col = null, col2 = null;
        
        if (credito){
            col = "VL_CREDITO"; 
            col2 = "VL_DEBITO";
        } else {
            col = "VL_DEBITO" ; 
            col2 = "VL_CREDITO"; 
        }

        double val;
        if( valor < 0 )
            val = valor;
        else
            val = Util.truncarValor(valor + 0.005, 2);
        
        // This is an accumulating upsert. The value is added to the chosen column of the row keyed
        // by organ, year, month and plan account. When no row matches, a new row is inserted with
        // the other column set to 0. Both steps use this transaction, so concurrent callers could
        // both miss the row and both insert.
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " WHERE ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;
        try {
            Statement stmt = transacao.createStatement();
            if (stmt.executeUpdate(sql) == 0){
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col + ", " + col2 + ") VALUES (" + id_orgao + ", " + id_exercicio + ", " + mes + ", " + id_regplano + ", " + val + ", 0)";
                stmt.executeUpdate(sql);
            }
            stmt.close();
        } catch (Exception ex) {
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Processa uma previsão da receita gerando os lançamentos no diário e no razão
     */
    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception{
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO\n" +
        "FROM CONTABIL_EVENTO E \n"+
        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
        "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"+
        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"+
        "WHERE E.ID_EXERCICIO = " + id_exercicio +" and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);
        int i = 0;
        double valor = 0;

        while (qry.next()){
            i++;
            //inverte débito e crédito quando o tipo for E
            int debito, credito;
            
            if (!tipo.trim().equals("E")){
                debito = qry.getInt(1); credito = qry.getInt(2);
                if( lancto.valor < 0 )
                    valor = lancto.valor * -1;
                else
                    valor = lancto.valor;
            } else {
                credito = qry.getInt(1); debito = qry.getInt(2);
                if( lancto.valor < 0 )
                    valor = lancto.valor * -1;
                else
                    valor = lancto.valor;
            }

            // getInt returns 0 for SQL NULL, so 0 here means the inner join found no plan id for
            // the debit account.
            if (qry.getInt(4) == 0)
                throw new RuntimeException( "Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));

            if (qry.getInt(5) == 0)
                throw new RuntimeException( "Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);

            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }

        // An event with no items is treated as an error so that no entry goes through without any
        // posting.
        if(i == 0)
            throw new RuntimeException( "Evento não encontrado." + lancto.id_lancto+ " Ficha: "+lancto.id_ficha);
    }
}
