/*
 * Posts double-entry accounting records. Each posting method picks a debit/credit account pair,
 * either from fixed plan codes or from CONTABIL_EVENTO_ITEM rows selected by event and exercise,
 * and for every pair adds the amount to CONTABIL_RAZAO through processarRazao and inserts a
 * CONTABIL_DIARIO line through processarDiario, so the two books stay matched only when both calls
 * are made together. In most methods a negative amount or an annulment type (third letter 'A')
 * swaps the pair and posts the absolute value. Other methods write bank movements and revenue
 * lines and then call atualizarCaixa, which recomputes the day's cash row from the tables. Work
 * runs on a caller's Connection, with Acesso overloads that open and commit a transaction per
 * call, and LanctoEscriturar is a shared mutable record that several methods change while posting.
 */
package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import componente.EddyDataSource;
import java.util.Date;
import java.util.HashSet;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Every member is static except getContaResto, so the class keeps no per-instance state; the only
 * static state it shares between calls is the lazily built mapaDiario.
 */
public class Contabilizacao2014 {
    /**
     * Unchecked wrapper for a checked exception. The removal and update methods catch it ahead of
     * their generic Exception handler and rethrow it as is, so it reaches the caller unwrapped
     * instead of nested in another RuntimeException.
     */
    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception e) {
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
     * Thrown without a message when the bank movement to delete or update cannot be found; the
     * receipt and payment removal methods rethrow it before their generic catch so the caller can
     * tell this case apart.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    /**
     * Plain record for opening-balance and transfer-forecast postings: processarSaldoAnterior
     * reads conta, id_lancto and valor, and processarPrevisaoTransferencia reads data, tipo,
     * id_lancto and valor.
     */
    public static class LanctoAbertura{
        public String data;
        public String especie;
        public int id_regplano;
        public int id_lancto;
        public int conta;
        public String tipo;
        /**
         * Both methods that take a LanctoAbertura rewrite this field in place: state 'A' subtracts
         * the previous value and 'E' negates it, so the caller sees the adjusted amount
         * afterwards.
         */
        public double valor;
        public int id_ficha;
        public String id_aplicacao;
        public String previsao_especie;
        public String id_receita;
    }
  
    /* DIARIO */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data) {
        // Runs the Connection overload in a fresh transaction from acesso.novaTransacao. Commit
        // and close sit in finally and only print their SQLExceptions, while an exception from the
        // insert itself still propagates to the caller.
        Connection trans = acesso.novaTransacao();

        try {
            // Goes to the nine-argument Connection form, which passes a null record, so the
            // optional diary columns are left unset and the history comes from mapaDiario.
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
        // Same wrapper as above, but it forwards corrente so the diary line also receives the
        // record's optional columns and history text.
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
     * Form without a record: passes null for corrente, so every optional column of the diary
     * insert stays null and is concatenated into the statement as the text null.
     */
    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data){
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
    }

    /**
     * Carrega um registro no banco com o diário contábil
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente){
        // Passes -1 as mes so the ten-argument form derives the month from data.
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
    }

    /**
     * Lookup from a quoted diary type, such as 'REO' with its single quotes, to the default
     * history text; filled once by iniciarMapaDiario and kept for the life of the class.
     */
    private static Map<String, String> mapaDiario = null;
    
    /**
     * Fills mapaDiario on the first call and does nothing on later ones. The keys carry the single
     * quotes because processarDiario looks them up with tipo after Util.quotarStr, the same form
     * it compares with literals such as "'ABE'".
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
        // From here on id_orgao and tipo hold their quoted SQL forms; the checks on tipo below
        // (charAt(3), equals("'ABE'"), the map lookup) are written against that form.
        id_orgao = Util.quotarStr(id_orgao);
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        // A party of -1 means no account on that side and is written as SQL NULL;
        // processarSaldoAnterior relies on this to post one-sided lines. Callers pass the credit
        // account first and the debit account second, matching ID_CREDORA and ID_DEVEDORA.
        String credor_str = ( credor == -1 ? " NULL" : ""+credor );
        String devedor_str = ( devedor == -1 ? "NULL" : ""+devedor );
        ResultSet qry = null;
        
        // -1 is the sentinel for taking the month from data; processarFechamentoPagtoResto passes
        // an explicit month instead.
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
       
        
        // With a record, each optional column is turned into SQL text here. Without one they all
        // stay null; those concatenated directly into the insert become the literal null, the rest
        // go through Util.parseSqlStr.
        if( corrente != null ){
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // When only the application code is set, the resource code is its first two characters
            // followed by six zeros, e.g. aplicacao "15100000" gives recurso "15000000";
            // substring(0, 2) needs at least two characters.
            if( id_recurso == null && id_aplicacao != null )
                id_recurso = id_aplicacao.substring(0, 2)+"000000";
            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = corrente.previsao_especie;
            id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta);
            id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);
            // The destination account column is filled only when id_destino is set; otherwise it
            // is NULL whatever id_conta_destino holds.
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
        // Negative amounts pass through unchanged. Positive ones get 0.005 added before
        // truncarValor(…, 2), which turns cutting to two places into half-up rounding: 12.345
        // becomes 12.35 and 12.344 becomes 12.34.
        if( valor < 0 )
            val = valor;
        else
            val = Util.truncarValor(valor + 0.005, 2);
            
            
        //se for do tipo anulação, tem que apresentar valores POSITIVOS.
        if(tipo.charAt(3) == 'A'){
            val = val < 0 ? val * -1 : val;
        }
        // ID_DIARIO is drawn from the GEN_DIARIO generator through the same connection as the
        // insert.
        int chave = Acesso.generator(transacao, "GEN_DIARIO");
        
        // Histórico do lançamento
        String historico;
        // History precedence: 'ABE' uses "TRANSF. " plus the account name when id_regplano is
        // positive, else the map text; 'QCO' takes the record's text as is; any other type uses a
        // non-blank record text, then the map entry, then the record's text again, or
        // "ENCERRAMENTO" when there is no record. The 'ABE' and 'QCO' branches read corrente, so
        // those types need a record.
        iniciarMapaDiario();
        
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

        // Quoting comes last so map texts, account names and free text from the record all pass
        // through the same Util.quotarStr call.
        historico = Util.quotarStr(historico);
        
        // Values are concatenated into the statement text in the same order as the 28 column
        // names; adding a column means adding its value at the same position.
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

        // Any failure surfaces as an unchecked RuntimeException, which stops the loops in the
        // posting methods at the first bad line.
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
        // Each call commits on its own, so processarSaldoAnterior, which uses this form, commits
        // every ledger line as a separate transaction; commit and close failures are only printed.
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
        // -1 stands for no account; callers can pass it for a missing side and nothing is written.
        if (id_regplano == -1)
            return;
        
        id_orgao = Util.quotarStr(id_orgao);
        String col = null, col2 = null;
        
        // credito selects the column that accumulates the amount; col2 names the opposite column,
        // used only when a new row is inserted with zero in it.
        if (credito){
            col = "VL_CREDITO"; 
            col2 = "VL_DEBITO";
        } else {
            col = "VL_DEBITO" ; 
            col2 = "VL_CREDITO"; 
        }

        // Same rounding as processarDiario, so ledger and diary carry the same cents for the same
        // amount.
        double val;
        if( valor < 0 )
            val = valor;
        else
            val = Util.truncarValor(valor + 0.005, 2);
        
        // Update first and insert only when no row matched, keeping one row per orgão, exercise,
        // month and account. E.g. crediting 100 to an account with no March row inserts VL_CREDITO
        // 100 and VL_DEBITO 0; a later credit of 50 updates VL_CREDITO to 150.
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " WHERE ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;
        try {
            Statement stmt = transacao.createStatement();
            if (stmt.executeUpdate(sql) == 0){
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col + ", " + col2 + ") VALUES (" + id_orgao + ", " + id_exercicio + ", " + mes + ", " + id_regplano + ", " + val + ", 0)";
                stmt.executeUpdate(sql);
            }
            stmt.close();
        } catch (Exception ex) {
            // Prints the account id before rethrowing so the failing plan shows on the console.
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Processa uma previsão da receita gerando os lançamentos no diário e no razão
     */
    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception{
        // Posts a revenue forecast from the items of lancto.evento for the exercise. The plan
        // joins drop items whose accounts are absent from CONTABIL_PLANO_CONTA, and a zero
        // ID_PLANO on either side aborts. In both branches the amount is the absolute value of
        // lancto.valor, so only tipo decides the direction.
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
            
            // tipo is trimmed before the comparison, so " E" also swaps debit and credit.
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

            // Column 4 is the debit plan's ID_PLANO read as an int; zero is taken as a missing
            // plan, and the message shows the item's configured debit whether or not it was
            // swapped.
            if (qry.getInt(4) == 0)
                throw new RuntimeException( "Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));

            if (qry.getInt(5) == 0)
                throw new RuntimeException( "Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));

            // Credit side first, then debit, then the diary line with credito as creditor and
            // debito as debtor; passing lancto lets the diary store its optional columns.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);

            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }

        // i counts the items found; none means the event has no configured accounts, reported with
        // the lancto and ficha ids.
        if(i == 0)
            throw new RuntimeException( "Evento não encontrado." + lancto.id_lancto+ " Ficha: "+lancto.id_ficha);
    }


    /**
     * Posts an expense forecast from the items of lancto.evento. Direction comes from the sign
     * alone: a non-negative value uses the item as configured, a negative one swaps sides and
     * posts the absolute value, e.g. -500 posts 500 with the item's credit account debited.
     * Without the plan joins it checks the ids for zero, and an event with no items posts nothing
     * and raises no error.
     */
    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);
        int debito, credito;
        double valor = 0;
        while (qry.next()) {
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                valor = lancto.valor * -1;
            }
            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    /**
     * Same pattern as the expense forecast, but a negative lancto.valor is replaced by its
     * absolute value inside the loop, so the caller sees the positive amount afterwards and every
     * posting uses lancto.valor directly.
     */
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        int debito, credito;
        // The sign is read once before the loop because the first swap overwrites lancto.valor
        // with a positive number; later items still take the swapped order.
        boolean positivo = lancto.valor >= 0;
        while (qry.next()) {
            if (positivo) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                lancto.valor = Math.abs(lancto.valor);
            }
            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts budget fixation from fixed plan codes chosen by tipo: 'R', 'A' and 'E' give one pair
     * and 'I' gives two, each posted separately. Codes are resolved per exercise by
     * Funcao.getIdPlanoConta, whose -1 aborts. The state switch lets 'I' and 'A' fall through into
     * 'E', so all three run the same posting; any other state throws.
     */
    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];
        switch (tipo) {
            case 'R':
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110101"};
                break;
            case 'A':
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110102"};
                break;
            case 'I':
                debito_v = new String[]{"193110102", "192110000"};
                credito_v = new String[]{"293110101", "292110000"};
                break;
            case 'E':
                credito_v = new String[]{"293110101"};
                debito_v = new String[]{"193110102"};
                break;
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }

        switch (state) {
            case 'I':
                ;
            case 'A':
                ;
            case 'E':
                // The sign is captured once because the first negative pair replaces lancto.valor
                // with its absolute value; for tipo 'I' the second pair keeps the swapped order
                // while reading the already positive amount.
                boolean positivo = lancto.valor >= 0;
                for (int i = 0; i < credito_v.length; i++) {
                    int debito, credito;
                    String debito__, credito__;
                    if (positivo) {
                        debito__ = debito_v[i];
                        credito__ = credito_v[i];
                    } else {
                        credito__ = debito_v[i];
                        debito__ = credito_v[i];
                        lancto.valor = Math.abs(lancto.valor);
                    }

                    debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
                    credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
                    }
                    if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
                    }
                    // Fixation diary lines record the exercise itself as the ficha's exercise.
                    lancto.id_exercicio_ficha = id_exercicio;

                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    }

    /**
     * Posts one fixed pair chosen by tipo '1', '2' or '3', sharing the debit code with different
     * credit codes. The sign is tested inside the loop, and a negative lancto.valor is negated in
     * place, so lancto ends with the positive amount.
     */
    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];

        switch (tipo) {
            case '1':
                debito_v = new String[]{"721110000"};
                credito_v = new String[]{"821130000"};
                break;
            case '2':
                debito_v = new String[]{"721110000"};
                credito_v = new String[]{"821110000"};
                break;
            case '3':
                debito_v = new String[]{"721110000"};
                credito_v = new String[]{"821120000"};
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }
        for (int i = 0; i < credito_v.length; i++) {
            int debito, credito;
            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                lancto.valor *= -1;
            }

            debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Same one-pair pattern for closing restos: 'N' and 'P' pick the code pair, any other tipo
     * throws, and a negative value swaps sides and is negated on lancto.
     */
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];

        switch (tipo) {
            case 'N':
                debito_v = new String[]{"531200000"};
                credito_v = new String[]{"531100000"};
                break;
            case 'P':
                debito_v = new String[]{"532200000"};
                credito_v = new String[]{"532100000"};
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }
        for (int i = 0; i < credito_v.length; i++) {
            int debito, credito;
            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                lancto.valor *= -1;
            }

            debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }

    }

    /**
     * Posts one pair given directly as plan codes, with the month supplied by the caller instead
     * of taken from lancto.data; the diary receives the same month through the eleven-argument
     * processarDiario. The amount is posted as it is, with no sign handling.
     */
    public static void processarFechamentoPagtoResto(Connection transacao,
            LanctoEscriturar lancto,
            int id_exercicio,
            String id_orgao,
            String conta_credito, String conta_debito, int mes) {

        int debito, credito;

        debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);
        if (debito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        }
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        }

        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);
    }

    /**
     * Picks the pair from tipo together with id_detalhe: 'F' with 1, 2 or 3; 'C' with 4, 5 or 6;
     * 'F' with 9; 'C' with 91. Anything else throws with both values in the message. The absolute
     * value goes into a local, so lancto.valor keeps its sign, and a negative sign swaps the pair.
     */
    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];

        if (tipo == 'F' && (lancto.id_detalhe == 1 || lancto.id_detalhe == 2 || lancto.id_detalhe == 3)) {
            debito_v = new String[]{"894610100"};
            credito_v = new String[]{"894610300"};
        } else if (tipo == 'C' && (lancto.id_detalhe == 4 || lancto.id_detalhe == 5 || lancto.id_detalhe == 6)) {
            debito_v = new String[]{"894610200"};
            credito_v = new String[]{"894610400"};
        } else if (tipo == 'F' && lancto.id_detalhe == 9) {
            debito_v = new String[]{"894620100"};
            credito_v = new String[]{"894620300"};
        } else if (tipo == 'C' && lancto.id_detalhe == 91) {
            debito_v = new String[]{"894620200"};
            credito_v = new String[]{"894620400"};
        } else {
            throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + tipo + " tipo de convenio: " + lancto.id_detalhe);
        }
        // The > 0 test and the >= 0 test below agree except at zero, where both give a zero
        // amount.
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;
        for (int i = 0; i < credito_v.length; i++) {
            int debito, credito;
            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
            }

            debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }
            lancto.id_exercicio_ficha = id_exercicio;

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    /**
     * Posts the transfer of restos a pagar: lancto.data is overwritten with "31/01/" followed by
     * the exercise, and tipo_evento and evento with "ATR", so the diary line and any later use of
     * lancto see those values. tipo "532700000" selects one pair, any other value the other.
     */
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {

        lancto.data = "31/01/" + id_exercicio;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];
        if (tipo.equals("532700000")) {
            debito_v = new String[]{"532100000"};
            credito_v = new String[]{"532700000"};
        } else {
            debito_v = new String[]{"531100000"};
            credito_v = new String[]{"531700000"};
        }

        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;
        for (int i = 0; i < credito_v.length; i++) {
            int debito, credito;
            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
            }

            debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    /**
     * Transaction wrapper for the Connection overload below; commit and close are in finally and
     * their SQLExceptions are only printed.
     */
    @Deprecated
    public static void processarTransferencia(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        Connection trans = acesso.novaTransacao();
        try {
            processarTransferencia(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);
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
     * Posts a transfer forecast. Events PTC and PCA use one code table and every other event the
     * second one; tipo 'A', 'I' or 'E' picks the row. The amount is posted with its sign, which
     * does not swap the pair.
     */
    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int debito, credito;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String conta_credito, conta_debito;
        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA")) {
            switch (tipo) {
                case 'A':
                    conta_debito = "193110332";
                    conta_credito = "293110310";
                    break;
                case 'I':
                    conta_debito = "193110331";
                    conta_credito = "293110310";
                    break;
                case 'E':
                    conta_debito = "193110339";
                    conta_credito = "293110310";
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        } else {
            switch (tipo) {
                case 'A':
                    conta_debito = "193110210";
                    conta_credito = "293110212";
                    break;
                case 'I':
                    conta_debito = "193110210";
                    conta_credito = "293110211";
                    break;
                case 'E':
                    conta_debito = "193110210";
                    conta_credito = "293110219";
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }

        String debito_v[] = new String[]{conta_debito};
        String credito_v[] = new String[]{conta_credito};

        // state adjusts lancto.valor in place: 'I' keeps it, 'A' keeps only the difference from
        // val_anterior, 'E' negates it to reverse the earlier posting. E.g. changing a forecast
        // from 300 to 450 with 'A' posts 150.
        switch (state) {
            case 'I':
                break; //Inclusao
            case 'A':
                lancto.valor = lancto.valor - val_anterior;
                break;
            case 'E':
                lancto.valor *= -1;
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        for (int i = 0; i < credito_v.length; i++) {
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

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts a standalone bank movement between two fixed plan codes; the first character of
     * previsao_especie picks direction ('D' one way, 'R' the other) and anything else throws.
     * previsao_especie must be non-empty, and the amount is posted with its sign.
     */
    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {
        int debito, credito;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String conta_credito = "111110000";
        String conta_debito = "111120100";

        String debito_v[], credito_v[];
        switch (lancto.previsao_especie.charAt(0)) {
            case 'D':
                debito_v = new String[]{conta_debito};
                credito_v = new String[]{conta_credito};
                break;
            case 'R':
                debito_v = new String[]{conta_credito};
                credito_v = new String[]{conta_debito};
                break;
            default:
                throw new RuntimeException("Espécie desconhecida");
        }

        for (int i = 0; i < credito_v.length; i++) {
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

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts an opening balance dated 01/01 of the exercise, in month 1, through the Acesso
     * helpers, so every ledger and diary line commits in its own transaction. After the state
     * adjustment it debits the bank account's plan, debits one fixed code and credits another,
     * each as a one-sided diary line with -1 on the missing side. The type "TRS" is passed
     * unquoted; processarDiario quotes it.
     */
    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state,
            int exercicio, String orgao)
    {
        int debito = 0;
        int credito = 0;
        int mes = 1;
        String debito_v[] = new String[]{"193290100"};
        String credito_v[] = new String[]{"293200000"};
        switch (state)
        {
        case 'A':
            lancto.valor -= val_anterior;
            break;
        case 'E':
            lancto.valor *= -1;
            break;
        case 'I':
            break;
        default:
            throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        // The account must be linked to a plan for this orgão and exercise, otherwise the opening
        // balance is refused before anything is posted.
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \nWHERE ID_CONTA = " + lancto.conta +
                "\nAND ID_ORGAO = " + Util.quotarStr(orgao) +
                "\nAND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next())
        {
            throw new RuntimeException("Conta não existe.");
        }
        int id_regplano_conta = qry.getInt(1);
        //obter débito e crédito
        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);
        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1)
            throw new RuntimeException("Plano de contas do débito não encontrado.");
        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/" + exercicio);
        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1)
            throw new RuntimeException("Plano de contas do crédito não encontrado.");
        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/" + exercicio);
    }

    /**
     * Picks the code pair from receber, tipo and previdencia ("N" against any other value):
     * receiving uses one pair whatever tipo is, paying uses tipo 'A', 'I' or 'R'. Each ledger and
     * diary call goes through the Acesso helpers in its own transaction, and the diary uses
     * lancto.tipo without a record, so no optional columns are stored.
     */
    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto, char tipo, double val_anterior, char state, boolean receber, String previdencia, int exercicio, String orgao)
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];
        if (receber)
        {
            if (previdencia.equals("N"))
            {
                debito_v = new String[]{"193110210"};
                credito_v = new String[]{"293110211"};
            } else
            {
                debito_v = new String[]{"193110410"};
                credito_v = new String[]{"293110411"};
            }
        } else
        {
            switch (tipo)
            {
            case 'A':
                if (previdencia.equals("N"))
                {
                    debito_v = new String[]{"193110332"};
                    credito_v = new String[]{"293110212"};
                } else
                {
                    debito_v = new String[]{"193110532"};
                    credito_v = new String[]{"293110412"};
                }
                break;
            case 'I':
                if (previdencia.equals("N"))
                {
                    debito_v = new String[]{"193110331"};
                    credito_v = new String[]{"293110310"};
                } else
                {
                    debito_v = new String[]{"193110531"};
                    credito_v = new String[]{"293110510"};
                }
                break;
            case 'R':
                if (previdencia.equals("N"))
                {
                    debito_v = new String[]{"193110339"};
                    credito_v = new String[]{"293110219"};
                } else
                {
                    debito_v = new String[]{"193110539"};
                    credito_v = new String[]{"293110419"};
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }
        // Same state handling as processarTransferencia: 'A' leaves the difference from
        // val_anterior and 'E' negates, both on the caller's LanctoAbertura.
        switch (state)
        {
        case 'A':
            lancto.valor -= val_anterior;
            break;
        case 'E':
            lancto.valor *= -1;
            break;
        case 'I':
            break;
        default:
            throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        //obter débito e crédito
        for (int i = 0; i < credito_v.length; i++)
        {
            int debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            int credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);
            if (debito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * Makes sure a CONTABIL_CAIXA row exists for the date: when none is counted it inserts one
     * with ID_CAIXA 0 and FECHADO 'S', and a failed insert throws with the last message from
     * acesso. It returns true on both paths, so failure shows only as the exception.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio)
    {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND DATA = " + Util.parseSqlDate(data);
        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
            qtde = qry.getInt(1);
        if (qtde == 0)
        {
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)VALUES " +
                    "(0," + id_exercicio + ", "+ Util.quotarStr(id_orgao) +", " + Util.parseSqlDate(data) + ", 'S')";
            if (!acesso.executarSQLDireto(sql))
            {
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. "+ acesso.getUltimaMensagem());
            }
            return true;
        }
        return true;
    }

    /**
     * Each call commits its own transaction; escriturarPagto_inserir and the transfer methods call
     * it several times in a row, so each recomputation is committed separately.
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio)
	throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);
        } finally {
            try { trans.commit(); } catch (SQLException ex) {  ex.printStackTrace(); }
            try { trans.close();  } catch (SQLException ex) {  ex.printStackTrace(); }
        }
    }

    /**
     * Recomputes one day's CONTABIL_CAIXA row for an orgão from the source tables rather than from
     * a passed amount. It loads the row (a missing row throws), re-sums the movement total that
     * matches tipo, re-sums deposits or withdrawals for the listed types, re-sums inter-orgão
     * transfers on every call, takes the previous day's closing balances and writes all of it back
     * in one UPDATE. Because everything is re-summed, calling it twice for the same day gives the
     * same result.
     */
    public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio)
		throws Exception {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);
            String data_ = Util.parseSqlDate(data);
            double vl_receita = 0, vl_receita_extra = 0, vl_deposito = 0, vl_retirada = 0, vl_anula_receita = 0, vl_anula_pagto = 0,
                   vl_pagto_extra = 0, vl_pagto = 0, vl_passiva = 0;
            double vl_ativa = 0, vl_saldo_anterior = 0, vl_banco_anterior = 0, vl_saldo_atual = 0, vl_pagto_resto = 0;
            // The same WHERE selects the row read here and the row updated at the end, so both
            // refer to the day being recomputed.
            String where =  " WHERE DATA = " + data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio, sql, val_cx = null;
            sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, "
                  + "\nVL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, "
                  + "\nSALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
            ResultSet qry = stmt.executeQuery(sql);
            if (qry.next())
            {
                vl_receita 		  = qry.getDouble(1);
                vl_receita_extra  = qry.getDouble(2);
                vl_deposito 	  = qry.getDouble(3);
                vl_retirada 	  = qry.getDouble(4);
                vl_anula_receita  = qry.getDouble(5);
                vl_anula_pagto 	  = qry.getDouble(6);
                vl_pagto_extra 	  = qry.getDouble(7);
                vl_pagto 		  = qry.getDouble(8);
                vl_saldo_anterior = qry.getDouble(11);
                vl_saldo_atual 	  = qry.getDouble(12);
                vl_banco_anterior = qry.getDouble(13);
            } else
            {
                throw new Exception("Caixa não encontrado.");
            }
            qry.close();
            // tipo is quoted at this point, so index 1 is the first letter of the code: 'R' types
            // re-sum CONTABIL_LANCTO_RECEITA and 'P' types re-sum payments. A type outside the
            // listed ones leaves val_cx null until the fallback below.
            if (tipo.charAt(1) == 'R')
            {
                sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";
                if (tipo.equals("'REO'"))
                {
                    sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    // SUM over no rows is SQL NULL, which getDouble reads as 0, so a day with no
                    // such receipts stores 0.
                    qry.next();
                    vl_receita = qry.getDouble(1);
                    val_cx = "VL_RECEITA = " + vl_receita;
                    qry.close();
                } else if (tipo.equals("'ROA'") || tipo.equals("'REA'"))
                {
                    sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    // The sum is negated so the column holds a positive amount that the balance
                    // formula subtracts; incluirRetencao, for one, writes these annulment lines
                    // with negative values.
                    vl_anula_receita = qry.getDouble(1) * -1;
                    val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;
                    qry.close();
                } else if (tipo.equals("'REE'"))
                {
                    sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_receita_extra = qry.getDouble(1);
                    val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;
                    qry.close();
                }
            } else if (tipo.charAt(1) == 'P')
            {
                sql =  "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P"
                              + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";
                if (tipo.equals("'PGO'"))
                {
                    // Ordinary payments are the non-annulled ones whose commitment type is EMO or
                    // SEO; the extra and restos types are summed into VL_PAGTO_EXTRA in the next
                    // branch.
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_pagto = qry.getDouble(1);
                    val_cx = "VL_PAGTO = " + vl_pagto;
                    qry.close();
                } else if (tipo.equals("'PGE'") || tipo.equals("'PGR'"))
                {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_pagto_extra = qry.getDouble(1);
                    val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                    qry.close();
                } else if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'"))
                {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    // Annulled payments of all listed commitment types are summed together and
                    // negated; the balance formula then adds them back.
                    vl_anula_pagto = qry.getDouble(1) * -1;
                    val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                    qry.close();
                }

            }
            // When tipo matched no branch, val_cx still needs a first assignment for the appends
            // below; writing VL_RECEITA with the value just loaded leaves that column unchanged.
            if (val_cx == null)
                val_cx = "VL_RECEITA = " + vl_receita;
            if (tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'"))
            {
                // TRANSF_ANTERIOR = 'N' leaves carried-over balances out and CAIXA = 'N' limits
                // the sum to bank accounts, so this is the day's deposits into banks.
                sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M"
                        + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO"
                        + "\nWHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_deposito = qry.getDouble(1);
                // This appends to val_cx, which the matching receipt or payment branch above
                // set. Every tipo routed here is also handled there.
                val_cx += ", VL_DEPOSITO = " + vl_deposito;
                qry.close();
            } else if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'"))
            {
                sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M"
                            + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO"
                            + "\nWHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_retirada = qry.getDouble(1);
                val_cx += ", VL_RETIRADA = " + vl_retirada;
                qry.close();
            }
            // Passive transfers leave this orgão for a different one and active transfers below
            // arrive from a different one; transfers inside the same orgão are excluded from both.
            sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M"
                        + "\nWHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> " + id_orgao
                        + "\nAND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
            qry = stmt.executeQuery(sql);
            qry.next();
            vl_passiva = qry.getDouble(1);
            val_cx += ", VL_INTER_PASSIVA = " + vl_passiva;
            qry.close();
            sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M"
                        + "\nWHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> " + id_orgao
                        + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
            qry = stmt.executeQuery(sql);
            qry.next();
            vl_ativa = qry.getDouble(1);
            val_cx += ", VL_INTER_ATIVA = " + vl_ativa;
            qry.close();
            // The most recent earlier day supplies the opening balances; with no earlier row they
            // stay at the values loaded from this day's own row.
            sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < "
            + data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " ORDER BY DATA DESC";
            qry = stmt.executeQuery(sql);
            if (qry.next())
            {
                vl_saldo_anterior = qry.getDouble(1);
                vl_banco_anterior = qry.getDouble(2);
            }
            // Money in (receipts, extra receipts, bank withdrawals, annulled payments, transfers
            // received) minus money out (payments, extra payments, resto payments, bank deposits,
            // annulled receipts, transfers sent). E.g. previous 1 000, receipts 300, payments 120
            // and a deposit of 200 give 1 000 + 300 − (120 + 200) = 980.
            vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);
            // => obter o saldo anterior
            Date d = Util.parseBrStrToDate(data);
            // The earliest cash date of the exercise marks its first day, which is handled
            // differently below.
            sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE"+
                " ID_EXERCICIO = "+id_exercicio+" AND ID_ORGAO = "+id_orgao;
                qry = stmt.executeQuery(sql);
            qry.next();
            Date d1 = Util.extrairDate(qry.getDate(1));
            qry.close();
            double vl_saldo_banco = 0;
            // On the first day the balances come from carried-over movements (TRANSF_ANTERIOR =
            // 'S') instead: bank accounts seed the bank balance, cash accounts replace the current
            // balance, and both opening fields are zeroed. The dates are matched by exact getTime
            // values.
            if (d1.getTime() == d.getTime())
            {
                //=> obter o saldo das contas bancarias e das contas caixas
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                                "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA" +
                                "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND " +
                                "C.CAIXA = 'N'";
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_saldo_banco = qry.getDouble(1);
                qry.close();
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                                "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA" +
                                "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND " +
                                "C.CAIXA = 'S'";
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_saldo_atual = qry.getDouble(1);
                vl_saldo_anterior = vl_banco_anterior = 0;
                qry.close();
            }
            // Bank balance = previous bank balance + deposits − withdrawals, added to the
            // carried-over sum, which is zero except on the first day. E.g. 5 000 + 200 − 50 = 5
            // 150.
            vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
            val_cx += ", SALDO_ATUAL = " + vl_saldo_atual
                       + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;
            sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;
            // Anything other than exactly one updated row is treated as a failure.
            if (stmt.executeUpdate(sql) != 1)
            {
                throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Mutable carrier passed through every posting method. Besides input it serves as scratch
     * state: methods overwrite valor, historico, evento, tipo_evento, id_recurso, id_aplicacao,
     * vl_retencao and others while posting, and processarDiario copies many of its fields into
     * optional diary columns. An instance reused after a posting may therefore carry values that
     * posting changed.
     */
    public static class LanctoEscriturar
    {
        public String id_contrato;
        public int id_ficha_variacao;
        public String id_orgao_conta;
        public String data;
        public String id_orgao;
        /**
         * Read as the month by the TDE and REP methods and as COMPETENCIA in receipt movements;
         * the other methods derive their month from data.
         */
        public int mes;
        public int id_exercicio;
        /**
         * -1 means no bank account; the methods then skip the account lookup and the account plan
         * stays 0.
         */
        public int id_conta = -1;
        public String historico;
        public String historico_banco;
        /**
         * Three-letter type written to the diary's TIPO; its first letter (R, P, L) and its third
         * letter (A for annulment) steer how accounts are filled and which way they post.
         */
        public String tipo_evento;
        /**
         * Event code used to select CONTABIL_EVENTO rows; several methods overwrite it before
         * querying, and escriturarTransferencia parses it as a number from 1 to 6.
         */
        public String evento;
        public int id_lancto;
        public int id_ficha;
        /**
         * Signed amount; many methods negate it, replace it by its absolute value or by a
         * difference, in place.
         */
        public double valor;
        public String nguia;
        public int id_regplano;
        /**
         * These flags default to "N"; the posting code tests them against "S", convenio also
         * against "F", and escriturarTransferencia tests incorporar against "DEVOLUÇÃO".
         */
        public String reforco = "N";
        public String adiantamento = "N";
        public String consorcio = "N";
        public String convenio = "N";
        public String incorporar = "N";
        /**
         * Used two ways: as an ID_REGPLANO that fills placeholder accounts in liquidation,
         * variation, advance and payment postings, and as a percentage (5 or 25) that makes
         * concomitante post a proportional share.
         */
        public int aplicacao_liquidacao;
        public int id_credito;
        public int id_ocorrencia;
        public int id_conta_destino;
        public int id_conta_origem;
        public int id_plano_destino;
        public int id_plano_origem;
        /**
         * Orgão codes in transfers, compared by their first two characters; concomitante and
         * escriturarReceita2013 also read id_origem as a flag ("S", "RRE").
         */
        public String id_destino;
        public String id_origem;
        /**
         * Retention total taken off payments; the retention methods overwrite it per group, and
         * all but the ROE one put the original back afterwards.
         */
        public double vl_retencao;
        public double vl_alienacao;
        public String documento;
        public int id_regempenho;
        public String id_recurso;
        public int id_fornecedor;
        public String id_aplicacao;
        public int id_detalhe;
        public String dt_liquidacao;
        public String id_receita;
        public String id_despesa;
        public int id_exercicio_ficha;
        public String previsao_especie;
        public String id_receita_contabilizar;
        public String id_rubrica;
        public String id_convenio;
        public String id_processo;
        public String transfere;
        /**
         * Stored in the diary's ID_CREDITO column; id_credito above is instead the credit kind
         * that escriturarCredito matches in CONTABIL_EVENTO.
         */
        public int id_credito_id;
        public int id_regdespesa;
        public Date dt_previsao;
        public boolean vinculoConvenio;
        public boolean material;
    }

    /**
     * This runs the bookkeeping inside a new transaction. When an exception propagates, the
     * transaction is rolled back before the commit in finally.
     */
    public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        // SQLExceptions from rollback, commit and close are printed, not rethrown; the posting's
        // own exception is rethrown unchanged.
        Connection trans = acesso.novaTransacao();
        try {
            escrituracao(trans, lancto, remover);
        } catch (Exception e) {
            try { trans.rollback(); } catch (SQLException ex) {  ex.printStackTrace(); }
            throw e;
        } finally {
            try { trans.commit(); } catch (SQLException ex) {  ex.printStackTrace(); }
            try { trans.close();  } catch (SQLException ex) {  ex.printStackTrace(); }
        }
    }


	/**
	 * Generic posting driven by CONTABIL_EVENTO rows filtered by exercise, lancto.id_regplano and
	 * lancto.evento. For each item it settles debit and credit: zero ids are placeholders filled
	 * from the bank account plan (R and P events) or aplicacao_liquidacao (L events), and a
	 * negative value or an annulment third letter swaps the sides. Concomitant events are posted
	 * once, before the first item; no item at all throws.
	 */
	public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws java.lang.Exception{	

		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta = 0;

		int mes = 0;
		// A date of 1 January of the record's own exercise makes this an opening posting in month
		// 0; any other date uses its own month.
		if (!lancto.data.equals("01/01/"+ lancto.id_exercicio))
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		

		try{							

			stmt = transacao.createStatement();

			// When a bank account is given, its plan id for this orgão and exercise is looked up;
			// a missing link aborts before anything is posted.
			if(lancto.id_conta != -1){

				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO " +
				"\nWHERE ID_CONTA = "+ lancto.id_conta + 
				"\nAND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
				"\nAND ID_EXERCICIO = "+ lancto.id_exercicio;

				ResultSet qry = stmt.executeQuery(sql);
				if (qry.next()){
					id_regplano_conta = qry.getInt(1);
				}else{
					throw new RuntimeException("Conta bancária não existe. Tipo evento: "+lancto.tipo_evento + 
							" Lançamento n.º " + lancto.id_lancto +
							" Ficha No."+ lancto.id_conta);
				}			

			}




			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
			"FROM CONTABIL_EVENTO E \n" +
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio + " and E.ID_REGPLANO = "+lancto.id_regplano+"\n"+
			"AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);

			
			
			ResultSet qry = stmt.executeQuery(sql);

			double valor = 0;
			
			// vl_lancto keeps the original amount, and valor is reset from it on every item, so a
			// retention taken off one item does not carry into the next.
			double vl_lancto = lancto.valor;
			
			int i = 0;
			
			// The original recurso and aplicacao are saved because the loop below may replace
			// their first character with '0'; lines on the two 892 plans get the originals back.
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			
			int id_conta_anterior = lancto.id_conta_origem;
			

			while(qry.next()){

				valor = lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1);
				int id_evento = qry.getInt(3);

				int id_conta = 0;
				// The event's first letter picks what fills placeholders: R and P use the bank
				// account plan, L uses aplicacao_liquidacao, any other letter leaves 0. For R and
				// P a missing id_receita becomes "0".
				if (lancto.tipo_evento.charAt(0) == 'R'){				
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null) lancto.id_receita = "0";
				}else if(lancto.tipo_evento.charAt(0) == 'P'){
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null) lancto.id_receita = "0";
				}else if (lancto.tipo_evento.charAt(0) == 'L'){
					id_conta = lancto.aplicacao_liquidacao;
				}

				
				

				// i is still 0 only before the first successful posting, so concomitant events go
				// out once per lancto, ahead of the main lines.
				if (i == 0)
					concomitante(transacao, lancto, remover);

				// Both ids zero: the pair is aplicacao_liquidacao and the account plan. P events
				// lose the retention first, and the order is forward only for a non-annulment with
				// a non-negative value whose net amount is still positive; e.g. a payment of 1 000
				// with 1 000 retained nets 0 and takes the reversed order.
				if (qry.getInt(1) == 0 && qry.getInt(2) == 0){

					
					if(lancto.vl_retencao!=0.0){
					}
					
					if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0){
						valor -= lancto.vl_retencao;
					}
					
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0){
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					}else{
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;		
					}			
				}else if(qry.getInt(1) == 0){
					// Only the debit id is a placeholder: in the forward case the account takes
					// the debit and the configured credit stays; otherwise the configured credit
					// account becomes the debit and the account the credit.
					id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? id_conta : qry.getInt(2);
					id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : id_conta;					
				}else if(qry.getInt(2) == 0){

					// Only the credit id is a placeholder. For REO, whose third letter is O, the
					// tests reduce to the sign: a negative REO keeps the configured account on the
					// debit, and a positive REO with a receita code starting 9 puts the account on
					// the debit. Forward P events then lose the retention.
					if(lancto.tipo_evento.equals("REO") && lancto.valor < 0){
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? id_conta : qry.getInt(1);	 
					}else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor > 0){
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? id_conta : qry.getInt(1);						
					}else{
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor >= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor >= 0? id_conta : qry.getInt(1);						
					}

					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0){
						valor -= lancto.vl_retencao;
					}	

				}else if (lancto.tipo_evento.equals("REO") && lancto.valor <=0){
					// Both ids set and REO not positive: receita codes starting 9 keep the item's
					// order and all other codes reverse it.
					id_debito = 		lancto.id_receita_contabilizar.substring(0,1).equals("9") ? qry.getInt(1) : qry.getInt(2) ;
					id_credito = 	lancto.id_receita_contabilizar.substring(0,1).equals("9") ? qry.getInt(2) : qry.getInt(1);	 

				}else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor >0){
					// A positive REO with a receita code starting 9 reverses the item.
					id_debito = 		qry.getInt(2);
					id_credito = 	qry.getInt(1);


				}else if(lancto.tipo_evento.equals("ABE")){

					// Opening entries from 2011 on re-route restos: items whose plan codes match
					// the cases below and whose historico is "RESTOS" are re-pointed to other
					// fixed codes, depending on whether the ficha belongs to the previous exercise
					// and on the origin account. Earlier exercises follow the general rule.
					if(lancto.id_exercicio >= 2011){

						String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
						String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));

						int exercicio_anterior = lancto.id_exercicio - 1;


						if((conta_plano.equals("531200000") || conta_plano.equals("532200000")) && lancto.historico.equals("RESTOS")){

							int conta_credora = qry.getInt(2);

							// conta de origem 212160203 troca o par de contas do lançamento
							if(id_conta_anterior == 212160203){

								// With the 212160203 origin the debit becomes 532700000 for fichas
								// of the previous exercise and 531200000 otherwise, against
								// 631300000.
								if(lancto.id_exercicio_ficha == exercicio_anterior){
									id_debito = Funcao.getIdPlanoConta(transacao, "532700000",lancto.id_exercicio);
								}else{
									id_debito = Funcao.getIdPlanoConta(transacao, "531200000",lancto.id_exercicio);
								}

								id_credito = Funcao.getIdPlanoConta(transacao, "631300000",lancto.id_exercicio);

							}else if(lancto.id_exercicio_ficha == exercicio_anterior){

								// Previous-exercise restos replace the debit with its counterpart
								// (531200000 with 531700000, 532200000 with 532700000) and keep
								// the item's credit.
								int conta_devedora = Funcao.getIdPlanoConta(transacao,
										conta_plano.equals("531200000") ? "531700000" : "532700000",
										lancto.id_exercicio);

								id_debito = conta_devedora;
								id_credito = conta_credora;

							}else{

								// Older restos resolve the same plan code again in the current
								// exercise.
								int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano, lancto.id_exercicio);

								id_debito = conta_devedora;
								id_credito = conta_credora;

							}




						}else if(conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")){


							// Items crediting 891220100 keep their own pair unless the origin
							// account is 212160203, which applies the same override as above.
							int conta_devedora = qry.getInt(1);
							int conta_credora = qry.getInt(2);

							if(id_conta_anterior == 212160203){

								if(lancto.id_exercicio_ficha == exercicio_anterior){
									conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000",lancto.id_exercicio);
								}else{
									conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000",lancto.id_exercicio);
								}

								conta_credora = Funcao.getIdPlanoConta(transacao, "631300000",lancto.id_exercicio);

							}


							id_debito = conta_devedora;
							id_credito = conta_credora;


						}else if(!conta_plano.equals("531200000") && conta_plano2.equals("632100000")){

							// Items crediting 632100000 with a debit other than 531200000 move the
							// debit to 532700000 for the previous exercise and 532200000
							// otherwise.
							int conta_devedora = 0;
							int conta_credora = 0;


							if(lancto.id_exercicio_ficha == exercicio_anterior){
								conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000",lancto.id_exercicio);
							}else{
								conta_devedora = Funcao.getIdPlanoConta(transacao, "532200000",lancto.id_exercicio);
							}

							conta_credora = Funcao.getIdPlanoConta(transacao, "632100000",lancto.id_exercicio);

							id_debito = conta_devedora;
							id_credito = conta_credora;


						}else if(conta_plano2.equals("631100000")){

							// Items crediting 631100000 take 531700000 or 531200000 as the debit,
							// by the same previous-exercise test.
							int conta_devedora = 0;
							int conta_credora = 0;



							if(lancto.id_exercicio_ficha == exercicio_anterior){
								conta_devedora = Funcao.getIdPlanoConta(transacao, "531700000",lancto.id_exercicio);
							}else{
								conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000",lancto.id_exercicio);
							}

							conta_credora = Funcao.getIdPlanoConta(transacao, "631100000",lancto.id_exercicio);


							id_debito = conta_devedora;
							id_credito = conta_credora;

						}else{
							id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
							id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : qry.getInt(1);
						}


					}else{
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : qry.getInt(1);		
					}

				}else{
					id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
					id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : qry.getInt(1);		
				}

				

				// A zero side here means no rule produced an account; the message adds the
				// commitment identification from retornaErro.
				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}

				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito + ". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				
				
				// The two plan codes decide the resource handling: lines touching 892110000 or
				// 892210000 get the saved recurso and aplicacao back when a recurso is set; other
				// lines outside ABE get the first character replaced by '0', e.g. "15000000"
				// becomes "05000000". The change stays on lancto for later items and the diary
				// columns.
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

				if ((!conta_debito.equals("892110000") && !conta_credito.equals("892110000") && !conta_debito.equals("892210000") && !conta_credito.equals("892210000"))
						|| (lancto.id_recurso == null) 
						|| (lancto.id_recurso.equals("")) ) { 

					if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")){
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
				}else{
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				}
				
				
				

				// The debit is posted before the credit here, opposite to the forecast methods;
				// the order does not change the totals.
				try{

					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

					i++;
				}catch(RuntimeException e){
					// The event id is printed for diagnosis and the exception rethrown unchanged,
					// which stops the whole posting.
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}

			} 
			
			

			// No item posted means no event for this plan and type; the message carries the
			// commitment identification.
			if (i == 0)
				throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));			
					

		}finally{

			if (stmt != null){
				// Only the statement is closed; the transaction is left to the caller.
				stmt.close();
			}
		}

	}
	
	
	
	/**
	 * Same item loop as escrituracao, with the same concomitant call, placeholder handling, REO
	 * special cases and resource rewriting, but without the 2011 restos rules, so ABE items follow
	 * the general debit/credit rule.
	 */
	public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws java.lang.Exception{	

		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta = 0;

		int mes = 0;
		if (!lancto.data.equals("01/01/"+ lancto.id_exercicio))
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		

		try{							

			stmt = transacao.createStatement();

			if(lancto.id_conta != -1){

				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO " +
				"\nWHERE ID_CONTA = "+ lancto.id_conta + 
				"\nAND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
				"\nAND ID_EXERCICIO = "+ lancto.id_exercicio;

				ResultSet qry = stmt.executeQuery(sql);
				if (qry.next()){
					id_regplano_conta = qry.getInt(1);
				}else{
					throw new RuntimeException("Conta bancária não existe. Tipo evento: "+lancto.tipo_evento + 
							" Lançamento n.º " + lancto.id_lancto +
							" Ficha No."+ lancto.id_conta);
				}			

			}


			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
			"FROM CONTABIL_EVENTO E \n" +
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio + " and E.ID_REGPLANO = "+lancto.id_regplano+"\n"+
			"AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);

			
			
			ResultSet qry = stmt.executeQuery(sql);

			double valor = 0;
			
			double vl_lancto = lancto.valor;
			
			int i = 0;
			
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			
			int id_conta_anterior = lancto.id_conta_origem;
			

			while(qry.next()){

				valor = lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1);
				int id_evento = qry.getInt(3);

				int id_conta = 0;
				if (lancto.tipo_evento.charAt(0) == 'R'){				
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null) lancto.id_receita = "0";
				}else if(lancto.tipo_evento.charAt(0) == 'P'){
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null) lancto.id_receita = "0";
				}else if (lancto.tipo_evento.charAt(0) == 'L'){
					id_conta = lancto.aplicacao_liquidacao;
				}

				
				

				if (i == 0)
					concomitante(transacao, lancto, remover);

				if (qry.getInt(1) == 0 && qry.getInt(2) == 0){

					
					if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0){
						valor -= lancto.vl_retencao;
					}
					
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0){
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					}else{
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;		
					}			
				}else if(qry.getInt(1) == 0){
					id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? id_conta : qry.getInt(2);
					id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : id_conta;					
				}else if(qry.getInt(2) == 0){

					if(lancto.tipo_evento.equals("REO") && lancto.valor < 0){
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? id_conta : qry.getInt(1);	 
					}else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor > 0){
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? id_conta : qry.getInt(1);						
					}else{
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor >= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor >= 0? id_conta : qry.getInt(1);						
					}

					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0){
						valor -= lancto.vl_retencao;
					}	

				}else if (lancto.tipo_evento.equals("REO") && lancto.valor <=0){
					id_debito = 		lancto.id_receita_contabilizar.substring(0,1).equals("9") ? qry.getInt(1) : qry.getInt(2) ;
					id_credito = 	lancto.id_receita_contabilizar.substring(0,1).equals("9") ? qry.getInt(2) : qry.getInt(1);	 

				}else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor >0){
					id_debito = 		qry.getInt(2);
					id_credito = 	qry.getInt(1);


				}else{
					id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
					id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : qry.getInt(1);		
				}

				

				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}

				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito + ". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
								
				
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

				if ((!conta_debito.equals("892110000") && !conta_credito.equals("892110000") && !conta_debito.equals("892210000") && !conta_credito.equals("892210000"))
						|| (lancto.id_recurso == null) 
						|| (lancto.id_recurso.equals("")) ) { 

					if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")){
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
				}else{
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				}
								
				
				

				try{

					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

					i++;
				}catch(RuntimeException e){
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}

			} 
			
			

			if (i == 0)
				throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));			
					

		}finally{

			if (stmt != null){
				stmt.close();
			}
		}

	}	


    /**
     * Monta a identificação do empenho (número e sub-elemento, ou ficha extra e conta) para mensagens de erro.
     */
    public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {
        // Budget types (EMO, EOA, LEO, LOA, PGO, POA, EMR, PGR, LRP, LRA) report the commitment
        // number and sub-element; the extra types EME, EEA, PGE and PEA report number, extra ficha
        // and plan; other types yield an empty string. An SQLException is printed and the text
        // built so far returned, so building the message does not itself abort.
        String out = "";
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            if (!tipo.equals("EMO") && !tipo.equals("EOA") && !tipo.equals("LEO") && !tipo.equals("LOA")
                    && !tipo.equals("PGO") && !tipo.equals("POA") && !tipo.equals("EMR") && !tipo.equals("PGR")
                    && !tipo.equals("LRP") && !tipo.equals("LRA")) {
                if (tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA")) {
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
            } else {
                String sql = "SELECT E.ID_EMPENHO, D.ID_DESPESA\n" +
                            "FROM CONTABIL_EMPENHO E\n" +
                            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                            "WHERE ID_REGEMPENHO = " + id_regempenho;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: " + qry.getString("ID_DESPESA");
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
     * Retorna a ficha (posição 0) e o exercício (posição 1) do empenho.
     */
    public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {
        // Both positions stay 0 when the commitment has no row or the query fails; the join on
        // CONTABIL_DESPESA also leaves out commitments whose sub-element has no expense row.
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
            return out;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }

    /**
     * Escritura os eventos concomitantes ao lançamento, escolhidos conforme o tipo de evento, a receita,
     * a despesa e o convênio do lançamento.
     */
    public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        // Posts the secondary events that go with a main entry. Liquidation and extra-payment
        // types first get contract entries; then the if-chain picks at most one event from the
        // record's type, receita, despesa, convênio and adiantamento data, COC may be added and
        // RED overrides. Each item posts like a main line, direction from vl_concomitante's sign
        // and the annulment letter. When an event was chosen, id_regempenho, id_ficha and
        // historico are restored at the end.
        Statement stmt = null;
        String where = null;
        int id_conta = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // A null despesa becomes empty so the equals test on it needs no null check.
        String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
        int id_regemp = lancto.id_regempenho;
        int id_ficha = lancto.id_ficha;
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        String historico = lancto.historico;
        // Names the chosen event for the console warning printed when it has no items; the
        // incorporar path sets no name, so it prints nothing.
        String evento_concomitante = "";
        try {
            // Liquidation and extra-payment types also get contract entries, posted before the
            // concomitant events.
            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")) {
                concomitanteContrato(transacao, lancto, remover);
            }
            stmt = transacao.createStatement();
            // The first matching branch wins, in this order: COV, CON, ADA, ADI, ADD, RPE/RPA,
            // COR, COS, then INC by incorporar or by despesa 45906101. The COV test reads six
            // characters of id_despesa, so a despesa shorter than that cannot be tested.
            if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")) && lancto.id_despesa != null && lancto.id_convenio != null
                    && !lancto.id_convenio.equals("")
                    && (lancto.id_despesa.substring(0, 6).equals("335041") || lancto.id_despesa.substring(4, 6).equals("42") || lancto.id_despesa.substring(4, 6).equals("43"))) {
                where = " where E.TIPO_EVENTO = 'COV'";
                evento_concomitante = "COV";
            } else if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247"))
                    && lancto.id_convenio != null && !lancto.id_convenio.equals("") && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {
                where = " where E.TIPO_EVENTO = 'CON'";
                evento_concomitante = "CON";
            } else if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.startsWith("1913")
                    || lancto.id_receita.startsWith("1931") || lancto.id_receita.startsWith("1932")) && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {
                where = " where E.TIPO_EVENTO = 'ADA'";
                evento_concomitante = "ADA";
            } else if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO")) {
                where = " where E.TIPO_EVENTO = 'ADI'";
                // For ADI and ADD the placeholder account is the record's own plan, and the
                // history is replaced only until the end of this call.
                id_conta = lancto.id_regplano;
                lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
                evento_concomitante = "ADI";
            } else if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA")) {
                where = " where E.TIPO_EVENTO = 'ADD'";
                id_conta = lancto.id_regplano;
                // ADD posts with the amount's sign flipped and ADD as the diary type; its third
                // letter is D, so direction comes only from the flipped sign.
                vl_concomitante *= -1;
                tipo_evento = "ADD";
                lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
                evento_concomitante = "ADD";
            } else if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || lancto.tipo_evento.equals("ROC")) && (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95"))) {
                where = " where E.TIPO_EVENTO = 'RPE'";
                // The share is the percentage held in aplicacao_liquidacao: 1 000 with 25 gives
                // 250. REO posts it as RPE, ROA and ROC as RPA, whose third letter A reverses the
                // pair.
                vl_concomitante = (lancto.valor * lancto.aplicacao_liquidacao) / 100;
                if(lancto.tipo_evento.equals("REO")){
                    tipo_evento = "RPE";
                    evento_concomitante = "RPE";
                }else{
                    tipo_evento = "RPA";
                    evento_concomitante = "RPA";
                }
                lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
            } else if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && (lancto.id_convenio != null && lancto.id_convenio.length() > 0) && (lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321"))) {
                where = " where E.TIPO_EVENTO = 'COR'";
                lancto.historico = "RENDIMENTOS DE CONVENIO";
                evento_concomitante = "COR";
            } else if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null && lancto.id_origem.equals("S")) {
                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "PAGTO RETENÇÃO";
                evento_concomitante = "COS";
            } else if (lancto.incorporar.equals("S")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
            } else if (despesa.equals("45906101")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
                evento_concomitante = "INC";
            }
            
            // Independently of the chain, expenses 335039 or 339039 of payment types under a
            // convênio marked "F" add COC, joined with "and" when an event was already chosen.
            if (lancto.id_despesa != null && lancto.id_convenio != null && (lancto.id_despesa.substring(0, 6).equals("335039") || lancto.id_despesa.substring(0, 6).equals("339039")) && (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO")
                    || lancto.tipo_evento.equals("POA"))) {
                String condicao = "\nwhere ";
                if (where != null) {
                    condicao = "\nand ";
                }
                if (lancto.convenio != null && lancto.convenio.equals("F")) {
                    if (where == null) {
                        where = "";
                    }
                    where = where + condicao + " E.TIPO_EVENTO in (" + (("'COC'")) + ")";
                    evento_concomitante="COC";
                }
            }
            
            // RED replaces whatever the chain chose.
            if(lancto.tipo_evento.equals("RED")){
                where = " where E.TIPO_EVENTO = 'RED'";
            }
            if (lancto.vl_alienacao > 0.00) {
                if (lancto.tipo_evento.equals("REO")) {

                } else if (lancto.tipo_evento.equals("ROA")) {

                }
            }
            if (where != null) {
                if (where.equals("")) {
                    System.out.println();
                }
                // The plan joins give ID_PLANO for both sides; a plan reading as 0 marks a
                // placeholder filled with id_conta, which holds the record's plan for ADI and ADD
                // and 0 otherwise.
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                            "FROM CONTABIL_EVENTO E \n" +
                            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                int conte = 0;
                while (qry.next()) {
                    conte++;
                    double valor;
                    // When removing, the signed amount is passed on so the posting reverses the
                    // ledger; otherwise the absolute value is posted.
                    if (!remover) {
                        valor = vl_concomitante >= 0 ? vl_concomitante : (vl_concomitante * -1);
                    } else {
                        valor = vl_concomitante;
                    }
                    int id_debito, id_credito;
                    // Receita codes starting 9 with a positive amount reverse every pairing
                    // relative to the other branch. Codes starting 92 skip the item in both
                    // branches after setting a history text, so no concomitant line is posted for
                    // them.
                    if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0) {
                        if (lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
                            lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
                            continue;
                        } else if (lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
                            lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
                        }
                        if (qry.getInt(3) == 0) {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
                        } else if (qry.getInt(4) == 0) {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
                        } else {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
                        }
                    } else {
                        if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
                            lancto.historico = "RESTITUIÇÃO DE RECEITA";
                            continue;
                        }
                        if (qry.getInt(3) == 0) {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
                        } else if (qry.getInt(4) == 0) {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
                        } else {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
                        }
                    }
                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }
                    // The first character of recurso and aplicacao is replaced before every item;
                    // id_aplicacao must be set whenever id_recurso is, and the change stays on
                    // lancto after this method returns.
                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
                // A chosen event without items is only reported on the console; the main posting
                // goes on.
                if (conte == 0 && !evento_concomitante.equals("")) {
                    System.out.println("Verifique se o evento concomitante " + lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);
                }
                // Restores the fields the branches may have changed, so the caller's main lines
                // use the original history, commitment and ficha.
                lancto.id_regempenho = id_regemp;
                lancto.id_ficha = id_ficha;
                lancto.historico = historico;
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }


	/**
	 * Posts contract-control entries for a record that has both a rubrica and a contract, and
	 * returns at once otherwise. The rubrica's leading digits pick one event (CTS, CTA, CSS, CTE,
	 * CTP, CTV or CTB); any rubrica other than 211199900 needs at least eight characters. Items
	 * post like the concomitant ones, direction from the sign and the annulment letter of
	 * tipo_evento.
	 */
	public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		if ((lancto.id_rubrica == null) || (lancto.id_rubrica.trim().length() == 0) || (lancto.id_contrato == null) || (lancto.id_contrato.length() == 0)) {
			return;
		}
		try {
			stmt = transacao.createStatement();

			/* CONTAS CONCOMITANTE */
			if (lancto.id_rubrica.equals("211199900")) {
				where=" where E.TIPO_EVENTO = 'CTS'";
			}
			else if ((lancto.id_rubrica.substring(0, 8).equals("33903610")) || (lancto.id_rubrica.substring(0, 8).equals("33903615")) || (lancto.id_rubrica.substring(0, 8).equals("33903616")) || lancto.id_rubrica.substring(0, 8).equals("33903912") || lancto.id_rubrica.substring(0, 8).equals("33913912")
					|| lancto.id_rubrica.substring(0, 8).equals("33903914") || lancto.id_rubrica.substring(0, 8).equals("33913914") || (lancto.id_rubrica.substring(0, 6).equals("339037")) || (lancto.id_rubrica.substring(0, 6).equals("339137")) || (lancto.id_rubrica.substring(0, 8).equals("33903910")) || (lancto.id_rubrica.substring(0, 8).equals("33913910"))) {
				where=" where E.TIPO_EVENTO = 'CTA'";
			}
			else if ((lancto.id_rubrica.substring(0, 8).equals("33903969")) || lancto.id_rubrica.substring(0, 8).equals("33913969")) {
				where=" where E.TIPO_EVENTO = 'CSS'";
			}
			else if ((lancto.id_rubrica.substring(0, 6).equals("459066")) || (lancto.id_rubrica.substring(0, 6).equals("459166"))) {
				where=" where E.TIPO_EVENTO = 'CTE'";
			}
			else if ((lancto.id_rubrica.substring(0, 6).equals("469071")) || (lancto.id_rubrica.substring(0, 6).equals("469073"))) {
				where=" where E.TIPO_EVENTO = 'CTP'";
			}
			else if ((lancto.id_rubrica.substring(0, 6).equals("335043")) || (lancto.id_rubrica.substring(0, 6).equals("445052")) || (lancto.id_rubrica.substring(0, 6).equals("445042")) || (lancto.id_rubrica.substring(0, 6).equals("445042")) || (lancto.id_rubrica.substring(0, 6).equals("335041")) || (lancto.id_rubrica.substring(0, 6).equals("445051"))) {
				where=" where E.TIPO_EVENTO = 'CTV'";
			}
			else if  ((lancto.id_rubrica.substring(0, 6).equals("339031")) || (lancto.id_rubrica.substring(4, 6).equals("30")) || (lancto.id_rubrica.substring(4, 6).equals("52"))) {
				where=" where E.TIPO_EVENTO = 'CTB'";
			}
			else {
				// When no prefix matched, rubricas whose fifth and sixth digits are 92 or 32 go to
				// CTB for material records; every other case goes to CTS.
				if ((lancto.material) && ((lancto.id_rubrica.substring(4, 6).equals("92")) || (lancto.id_rubrica.substring(4, 6).equals("32")))) {
					where=" where E.TIPO_EVENTO = 'CTB'";
				}
				else {
					where=" where E.TIPO_EVENTO = 'CTS'";
				}
			}
			if (where!=null) {
				String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n" + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
				ResultSet qry = stmt.executeQuery(sql);
				double valor = 0;
				// remover keeps the sign, otherwise the absolute value is posted; placeholder
				// plans take id_conta, which is 0 throughout this method.
				while (qry.next()) {
					if (!remover)
						valor = (vl_concomitante >= 0) ? vl_concomitante : vl_concomitante * -1;
					else
						valor = vl_concomitante;
					int id_debito, id_credito;
					if (qry.getInt(3) == 0) {
						id_debito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? id_conta : qry.getInt(2);
						id_credito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(2) : id_conta;
					} else if (qry.getInt(4) == 0) {
						id_debito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(1) : id_conta;
						id_credito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? id_conta : qry.getInt(1);
					} else {
						id_debito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(1) : qry.getInt(2);
						id_credito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(2) : qry.getInt(1);
					}
					if (id_debito == 0) {
						throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
					}
					if (id_credito == 0) {
						throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
					}
					if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				}
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
	
	
	/**
	 * Posts a stock write-down alongside a liquidation. The plan code of conta_debito is mapped to
	 * a stock plan: a set of consumption plans to 115610100, certain single plans to other fixed
	 * codes, and plans starting 12311 are debited themselves against 115610700. Unmapped plans
	 * leave conta_debito at 0 and the method returns without posting. Forward for a non-annulment
	 * with a non-negative amount, swapped otherwise; the absolute value is posted.
	 */
	public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito) throws Exception {
		// baixa de estoque
		
		int conta_credito = 0;
		
		String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		// Returns early when the plan code is null and the fifth and sixth digits of id_despesa
		// are 30.
		if ((id_conta == null) && (lancto.id_despesa.substring(4,6).equals("30"))) {
			return;
		} else {
			HashSet contasConsumo = new HashSet();
			contasConsumo.add(331110100);
			contasConsumo.add(331110300);
			contasConsumo.add(331110400);
			contasConsumo.add(331110500);
			contasConsumo.add(331110600);
			contasConsumo.add(331110800);
			contasConsumo.add(331111200);
			contasConsumo.add(331111300);
			contasConsumo.add(331111400);
			contasConsumo.add(331111500);
			contasConsumo.add(331111700);
			contasConsumo.add(331111900);
			contasConsumo.add(331112000);
			contasConsumo.add(331112100);
			contasConsumo.add(331112200);
			contasConsumo.add(331112300);
			contasConsumo.add(331112500);
			contasConsumo.add(331112600);
			contasConsumo.add(331112700);
			contasConsumo.add(331112800);
			contasConsumo.add(331112900);
			contasConsumo.add(331113000);
			contasConsumo.add(331113100);
			contasConsumo.add(331113200);
			contasConsumo.add(331113600);
			contasConsumo.add(331113800);
			contasConsumo.add(331114000);
			contasConsumo.add(331114100);
			contasConsumo.add(331114200);
			contasConsumo.add(331114300);
			contasConsumo.add(331114400);
			contasConsumo.add(331114500);
			contasConsumo.add(331114600);
			contasConsumo.add(331114700);
			contasConsumo.add(331119900);
			
			// The plan code is compared as a number: the set holds autoboxed Integer values and
			// contains receives the int boxed the same way.
			int conta = Util.extrairInteiro(id_conta);
			// The same plan code resolved in this exercise; it becomes the credit side for the
			// consumption mappings.
			conta_credito = Funcao.getIdPlanoConta(transacao,id_conta,lancto.id_exercicio) ;

			conta_debito = 0;
			
			if (conta == 0) {
				System.out.println("");
			}
			
			if ((contasConsumo.contains(conta))) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
		
			} else if (conta == 331110700) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
			} else if (conta == 331112400) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
			} else if ((conta == 331113300) || (conta == 331113900)) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
			} else if ((conta == 331110900) || (conta == 331111000) || (conta == 331111800) || (conta == 331113400) || (conta == 331113500)) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
			} else if ((conta == 331113700)) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);
			} else if ((conta == 331111600)) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
			}
			else if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
				conta_debito = conta_credito;
				conta_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
			}
			
			
		}
		
		/* TABELA DE PLANO DE CONTAS DE ESTOQUE */

		if (conta_debito == 0) {
			return;
		}
		
		double valor = (vl_concomitante >= 0) ? vl_concomitante : vl_concomitante * -1;
		int id_debito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? conta_debito : conta_credito;
		int id_credito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? conta_credito : conta_debito;
		if (id_debito == 0) {
			throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
		}
		if (id_credito == 0) {
			throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
		}
		processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
		processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
		processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
	}



	
	/**
	 * Posts the items of lancto.tipo_evento with the absolute amount, item order for non-negative
	 * values and swapped for negative ones. The history becomes "COMPLEMENTO PRÉ EMPENHO" for a
	 * positive value and "ESTORNO PRÉ EMPENHO" otherwise, zero included, and stays on lancto.
	 */
	public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception {
		Statement stmt = null;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double valor = 0;
		int id_debito, id_credito;
		try {
			stmt = transacao.createStatement();
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n" + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
			ResultSet qry = stmt.executeQuery(sql);
			while (qry.next()) {
				valor = (lancto.valor < 0) ? lancto.valor * -1 : lancto.valor;
				id_debito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
				id_credito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
				if (lancto.valor > 0) {
					lancto.historico = "COMPLEMENTO PRÉ EMPENHO";
				} else {
					lancto.historico = "ESTORNO PRÉ EMPENHO";
				}

				if (id_debito == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
				}
				if (id_credito == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
				}
				if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
					lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
					lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
				}
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
	/**
	 * Posts the used part of an advance: vl_gasto = lancto.valor + vl_devolucao, e.g. 1 000 with
	 * vl_devolucao -300 gives 700, and nothing is posted unless the result is positive. In each
	 * ADU item a placeholder side takes lancto.id_regplano, and the other side takes
	 * aplicacao_liquidacao when positive, else the item's own account. The history set here stays
	 * on lancto.
	 */
	public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception {
		Statement stmt = null;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double valor = 0;
		int id_debito, id_credito;
		try {
			stmt = transacao.createStatement();
			double vl_pago = lancto.valor;
			double vl_gasto = vl_pago + vl_devolucao;

			lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";

			int id_conta = lancto.id_regplano;

			if (vl_gasto > 0) {
				String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n" + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";
				ResultSet qry = stmt.executeQuery(sql);
				while (qry.next()) {
					valor = vl_gasto;
					if (qry.getInt(3) == 0) {
						int id_conta_credito = 0;
						if (lancto.aplicacao_liquidacao > 0) {
							id_conta_credito = lancto.aplicacao_liquidacao;
						} else {
							id_conta_credito = qry.getInt(2);
						}
						id_debito = (vl_gasto >= 0) ? id_conta : id_conta_credito;
						id_credito = (vl_gasto >= 0) ? id_conta_credito : id_conta;
					} else if (qry.getInt(4) == 0) {
						int id_conta_debito = 0;
						if (lancto.aplicacao_liquidacao > 0) {
							id_conta_debito = lancto.aplicacao_liquidacao;
						} else {
							id_conta_debito = qry.getInt(1);
						}
						id_debito = (vl_gasto >= 0) ? id_conta_debito : id_conta;
						id_credito = (vl_gasto >= 0) ? id_conta : id_conta_debito;
					} else {
						id_debito = (vl_gasto >= 0) ? qry.getInt(1) : qry.getInt(2);
						id_credito = (vl_gasto >= 0) ? qry.getInt(2) : qry.getInt(1);
					}

					if (id_debito == 0) {
						throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
					}
					if (id_credito == 0) {
						throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
					}
					if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}

					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				}
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
	/**
	 * Reverses a posting: negates lancto.valor and posts again with remover true through the
	 * transactional wrappers, escriturarEmpenho for EMO and escrituracao otherwise, so the ledger
	 * totals move back. The DELETE then removes every diary line of this lancto, orgão, exercise
	 * and type, including those the reversal just wrote. lancto keeps the negated value.
	 */
	public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
		lancto.valor *= -1;
		if (evento.equals("EMO")) {
			escriturarEmpenho(acesso, lancto, true);
		} else {
			escrituracao(acesso, lancto, true);
		}
		String sql = 
			"DELETE FROM CONTABIL_DIARIO " +
            "WHERE ID_LANCTO = " + lancto.id_lancto + " " +
			"AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " " +
			"AND ID_EXERCICIO = " + lancto.id_exercicio + " " +
            "AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
		acesso.executarSQLDireto(sql);
	}

	public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
		// Own transaction, with commit and close in finally and their failures printed.
		Connection trans = acesso.novaTransacao();
		try {
			escriturarReceita_inserir(trans, lancto);
		} finally {
			try {trans.commit();} catch (SQLException ex) {ex.printStackTrace();}
			try {trans.close();} catch (SQLException ex) {ex.printStackTrace();}
		}
	}

    /**
     * Writes a receipt's bank movement, then recomputes the day's cash. Annulment types (third
     * letter A) store the absolute amount as kind 'D' when previsao_especie is "S" and 'R'
     * otherwise, so previsao_especie must be set for them; other types store kind 'D' with the
     * signed amount. ID_REGBANCO comes from GEN_MOVIMENTO_BANCO and is written quoted.
     */
    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            String data_ = Util.parseSqlDate(lancto.data);
            double valor = 0;
            stmt = transacao.createStatement();
            String especie;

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
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO "
                    + "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                    + "VALUES ("
                    + data_ + ", "
                    + lancto.id_conta + ", "
                    + Util.quotarStr(lancto.historico) + ", "
                    + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.tipo_evento) + ", "
                    + Util.quotarStr(lancto.id_orgao) + ", "
                    + lancto.mes + ", "
                    + lancto.id_lancto + ", "
                    + Util.quotarStr(chave + "") + ", "
                    + especie + ", "
                    + valor + ", "
                    + Util.quotarStr(lancto.nguia) + ", 'N')";

            stmt.executeUpdate(sql);
            // atualizarCaixa re-sums the day from the tables through the same connection, so the
            // row just inserted is counted.
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (ContabilizacaoException ex) {
            // ContabilizacaoException passes through unchanged; any other failure is wrapped in
            // RuntimeException.
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static void escriturarReceita_remover(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_remover(trans, lancto);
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
     * Deletes the receipt's bank movement, which must match exactly one row, then its diary lines,
     * then recomputes the cash day.
     */
    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
                    " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio +
                    " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

            int rows = stmt.executeUpdate(sql);
            if (rows != 1) {
                throw new MovimentoBancarioNaoEncontradoException();
            }

            // The negated value is left on lancto for the caller; atualizarCaixa recomputes from
            // the tables and does not read it.
            lancto.valor = lancto.valor * -1;

            sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
                    " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

            stmt.executeUpdate(sql);
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_alterar(trans, lancto, val_anterior);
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
     * Updates a receipt's bank movement in place. The row is found by lancto id and type, or
     * failing that among REO and REE rows with the same id and the current value; when both fail
     * MovimentoBancarioNaoEncontradoException is thrown. In this method annulments are stored as
     * kind 'R' with the absolute value.
     */
    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String data_ = Util.parseSqlDate(lancto.data);

            String especie;
            double valor = 0;

            if (lancto.tipo_evento.charAt(2) == 'A') {
                especie = "'R'";
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }

            String sql;
            ResultSet qry;
            sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
            qry = stmt.executeQuery(sql);

            if (!qry.next()) {
                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND VALOR = " + lancto.valor + " AND TIPO in ('REO', 'REE')";

                qry = stmt.executeQuery(sql);
                if (!qry.next())
                    throw new MovimentoBancarioNaoEncontradoException();
            }

            int id_regbanco = qry.getInt(1);
            qry.close();

            // VALUE is written from the valor computed above, as in the insert.
            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_
                    + ", ID_CONTA = " + lancto.id_conta
                    + ", HISTORICO = " + Util.quotarStr(lancto.historico)
                    + ", ID_EXERCICIO = " + lancto.id_exercicio
                    + ", TIPO = " + Util.quotarStr(lancto.tipo_evento)
                    + ", ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                    + ", COMPETENCIA = " + lancto.mes
                    + ", ESPECIE = " + especie
                    + ", VALOR = " + valor
                    + ", DOCUMENTO = " + Util.quotarStr(lancto.nguia)
                    + " WHERE ID_REGBANCO = " + id_regbanco;

            // ID_REGBANCO identifies one movement, so exactly one row must change.
            if (stmt.executeUpdate(sql) != 1) {
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
            }

            // lancto.valor is left as the difference from val_anterior, e.g. 150 after 100 gives
            // 50.
            lancto.valor -= val_anterior;
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (MovimentoBancarioNaoEncontradoException e) {
            throw e;
        } catch (ContabilizacaoException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posts a receipt by event. It maps the record to an event code, resolves the bank account to
     * its level-6 plan and posts each item; placeholder plans take the bank plan or the record's
     * plan, and annulments swap every pairing. Items with both plans as placeholders also post the
     * concomitant events, or are skipped when id_origem is "RRE". No item at all throws.
     */
    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta;

        try {
            stmt = transacao.createStatement();

            if (lancto.tipo_evento.equals("REO")) {
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
            } else if (lancto.tipo_evento.equals("REE")) {
                if (lancto.evento.equals("REA")) {
                    String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                    if (id.equals("218810401")) {
                        lancto.evento = "DDC";
                    }
                } else {
                    lancto.evento = "REE";
                }
            } else if (lancto.tipo_evento.equals("REA")) {
                if ((lancto.transfere != null) && lancto.transfere.equals("S")) {
                    lancto.evento = "REA";
                }
            }

            // Receita codes starting 92 and 95 override the event chosen above with RES and ROR.
            if ((lancto.id_receita_contabilizar != null) && lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
                lancto.evento = "RES";
            }

            if ((lancto.id_receita_contabilizar != null) && lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
                lancto.evento = "ROR";
            }

            id_regplano_conta = 0;

            // Two steps: the account's linked plan gives a plan code, and the level-6 plan with
            // that code in the exercise gives the id used for posting; a failure at either step
            // aborts.
            if (lancto.id_conta != -1) {
                // @formatter:off
                String sql = ""
                        + "select c.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_CONTA_PLANO c \n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO\n"
                        + "where c.ID_CONTA = " + lancto.id_conta + "\n"
                        + "and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                        + "and c.ID_EXERCICIO = " + lancto.id_exercicio;
                // @formatter:on
                ResultSet qry = stmt.executeQuery(sql);

                if (!qry.next())
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento +
                            " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);

                // @formatter:off
                sql = ""
                        + "select p.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_PLANO_CONTA p \n"
                        + "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = "
                        + lancto.id_exercicio;
                // @formatter:on
                qry = stmt.executeQuery(sql);

                if (!qry.next())
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento +
                            " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                id_regplano_conta = qry.getInt(1);
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            int i = 0;

            while (qry.next()) {
                i++;
                double valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * -1;

                if (lancto.tipo_evento.charAt(2) != 'A') {
                    // Both plans are placeholders: the receipt is posted between the bank plan and
                    // the record's plan, with the record's plan debited for 95 and 92 codes, and
                    // the concomitant events are posted for this item.
                    if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        }

                        if ((lancto.id_receita_contabilizar != null) && ((lancto.id_receita_contabilizar.substring(0, 2).equals("95")) || (lancto.id_receita_contabilizar.substring(0, 2).equals("92")))) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }

                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) {
                        // Debit placeholder: the bank plan is debited against the item's credit;
                        // reinforcement receipts also post their concomitant events here.
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(2);

                        if (lancto.reforco.equals("S")) {
                            concomitante(transacao, lancto, false);
                        }
                    } else if (qry.getInt(4) == 0) {
                        id_debito = qry.getInt(1);
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = qry.getInt(2);
                    }
                } else {
                    // Annulment mirror of the branches above, each pairing swapped; this branch
                    // reads id_receita_contabilizar without a null test, so it must be set for
                    // annulments.
                    if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        }

                        if (!lancto.id_receita_contabilizar.substring(0, 2).equals("95") && !lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }

                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) {
                        id_debito = qry.getInt(2);
                        id_credito = id_regplano_conta;
                    } else if (qry.getInt(4) == 0) {
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(1);
                    } else {
                        id_debito = qry.getInt(2);
                        id_credito = qry.getInt(1);
                    }
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " +
                            lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " +
                            lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
            }
        } finally {
            {
                if (stmt != null)
                    stmt.close();
            }
        }
    }

    /**
     * True when at least one CONTABIL_RESERVA row carries this process id for the year; query
     * failures become RuntimeException.
     */
    private static boolean getTemReserva(Connection transacao, String id, int ano) {
        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA r WHERE r.ID_EXERCICIO = " + ano + " and r.ID_PROCESSO = "
                + Util.quotarStr(id);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out > 0;
    }

    /**
     * Posts a commitment. A process with a reservation switches the event to EMP for EMO and EPA
     * for other types; otherwise EMO and EOA keep their own event, and any other type is printed
     * and leaves lancto.evento unchanged. The signed amount is posted in item order, and the diary
     * records tipo_evento, not the chosen event.
     */
    public static void escriturarEmpenho(Connection transacao, Contabilizacao2014.LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            if ((lancto.id_processo != null) && getTemReserva(transacao, lancto.id_processo, lancto.id_exercicio)) {
                if (lancto.tipo_evento.equals("EMO")) {
                    lancto.evento = "EMP";
                } else {
                    lancto.evento = "EPA";
                }
            } else {
                if (lancto.tipo_evento.equals("EMO")) {
                    lancto.evento = "EMO";
                } else if (lancto.tipo_evento.equals("EOA")) {
                    lancto.evento = "EOA";
                } else {
                    System.out.println(lancto.tipo_evento);
                }
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            double valor = lancto.valor;

            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " +
                            lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " +
                            lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Same posting as escriturarEmpenho, but with lancto.evento taken as given.
     */
    public static void escriturarReserva(Connection transacao, Contabilizacao2014.LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            double valor = lancto.valor;

            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " +
                            lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " +
                            lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Runs the commitment posting in its own transaction, committed in finally; when posting
     * fails, it is rolled back first.
     */
    public static void escriturarEmpenho(Acesso acesso, Contabilizacao2014.LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarEmpenho(trans, lancto, remover);
        } catch (Exception e) {
            try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
            throw e;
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

		
	/* ==============================================================================================================
	 * Escrituração Liquidação
	 * ============================================================================================================== */
	public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, boolean darBaixa) throws Exception
	{
		// Posts a liquidation. LEO, LRP, LRN, PLO and PLR use item order and other types swap it.
		// Placeholder plans come from the expense record (ID_REGPLANO, ID_CONTRAPARTIDA) or
		// aplicacao_liquidacao, with some types taking the expense plan directly. When both plans
		// are placeholders it also posts retentions, concomitant events and, with darBaixa, the
		// stock write-down; plans starting 12311 then become 115610700. An event without items is
		// only reported.
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		
		try{
			stmt = transacao.createStatement();	
			Statement stmt_temp = transacao.createStatement();	
									
			// The expense plan and its counterpart are read on stmt_temp because running another
			// query on stmt would close the item cursor still being iterated.
			String sql_debito = "SELECT D.ID_REGPLANO\n" + 
				  "FROM CONTABIL_DESPESA D \n" +
				  "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			
			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + 
				  "FROM CONTABIL_DESPESA D \n" +
				  "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
																					
			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					 	"from CONTABIL_EVENTO E \n" +
						"inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
						"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
					 	"where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
			while (qry.next()){		
				conte++;
				int id_debito;
				int id_credito;
				// valor is the absolute amount; the pair's direction comes from the event type,
				// not from the sign.
				double valor = (lancto.valor >= 0) ? vl_lancto : (vl_lancto * -1d);					
				if ((lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLR")) ){
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				}else {				
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}																								
				int conta_debito = 0;
				int conta_credito = 0;
				
				String conta = "";
				// Evento sem plano de contas no débito nem no crédito: contas vêm da despesa
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0){
					// The expense query fills one side and the counterpart query the other; which
					// side each fills depends on whether the type is a forward one.
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()){
						if ((lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLR")) ){
							conta_debito = qry_despesa.getInt(1);
							conta = Funcao.getPlanoConta(transacao, conta_debito);							
							if (conta == null || conta.equals("0")){
								throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " +lancto.id_lancto);
							}
							// 
							// Se os 5 primeiros digitos do plano da conta forem 12311,
							// usar a conta 115610700, baixa de estoque
							//
							if (darBaixa){
								if ((conta != null) && Util.extrairStr(conta).substring(0, 5).equals("12311"))
									id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
								else id_debito = conta_debito;									
							}else id_debito = conta_debito;
						}
						else{							
							// Outside the forward types, the listed types credit the expense plan
							// itself and the rest credit aplicacao_liquidacao; the chosen plan
							// code is kept in conta for the stock test below.
							if (((lancto.id_exercicio == 2013) && (lancto.tipo_evento.equals("LEO"))) || (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("LRA")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))){												
								conta_credito = qry_despesa.getInt(1);
								id_credito = qry_despesa.getInt(1);
							}
							else{
								conta_credito = lancto.aplicacao_liquidacao;
								id_credito = lancto.aplicacao_liquidacao;
							}
							conta = Funcao.getPlanoConta(transacao, id_credito);
							if (darBaixa){
								if ((conta != null) && Util.extrairStr(conta).substring(0, 5).equals("12311"))
									id_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);	
								else id_credito = conta_credito;
							}
							else id_credito = conta_credito;
						}				
					}
											
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()){											
						if (!((lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLR")))){											
							if (((lancto.id_exercicio == 2013) && (lancto.tipo_evento.equals("LEO"))) || (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("LRA")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))){
					 			id_debito = lancto.aplicacao_liquidacao;								
					 			conta_debito = lancto.aplicacao_liquidacao;
							}else {
								id_debito = qry_despesa.getInt(1);								
								conta_debito = qry_despesa.getInt(1);
							}							
						}
						else{											
							if (((lancto.id_exercicio == 2013) && (lancto.tipo_evento.equals("LEO"))) || (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))){
								id_credito = qry_despesa.getInt(1);					
							}
							else
								id_credito = lancto.aplicacao_liquidacao;
						}
									
					}
					// Retentions and concomitant events are posted before this item's main line,
					// using the pair just resolved.
					if (lancto.vl_retencao != 0)
						escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);				
					concomitante(transacao, lancto, false);
					// For the write-down, 12311 plans pass their original expense account
					// (conta_debito or conta_credito by sign); other plans pass the side actually
					// posted.
					if (darBaixa){
						if (Util.extrairStr(conta).substring(0, 5).equals("12311")){
							if (lancto.valor >= 0)
								concomitanteBaixaEstoque(transacao, lancto, conta_debito);						
							else concomitanteBaixaEstoque(transacao, lancto, conta_credito);
						}
						else{
							if (lancto.valor >= 0)
								concomitanteBaixaEstoque(transacao, lancto, id_debito);						
							else concomitanteBaixaEstoque(transacao, lancto, id_credito);
						}						
					}						
				}					
				else if (qry.getInt(3) == 0){
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()){
						if ((lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLR")) )
							id_debito = qry_despesa.getInt(1);
						else id_credito = qry_despesa.getInt(1);		
							
						// For LRP and LRN the retention is posted once and then zeroed on lancto
						// so later items do not repeat it; the debit becomes 115610700 for 12311
						// plans here whether or not darBaixa is set.
						if ((lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN"))){
							if (lancto.vl_retencao != 0){
								escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
								lancto.vl_retencao = 0;
							}
							conta_debito = qry_despesa.getInt(1);
							conta = Funcao.getPlanoConta(transacao, conta_debito);
							// 
							// Se os 5 primeiros digitos do plano da conta forem 12311,
							// usar a conta 115610700, baixa de estoque
							//
							if ((conta != null) && Util.extrairStr(conta).substring(0, 5).equals("12311"))
								id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
							else id_debito = conta_debito;
							concomitante(transacao, lancto, false);
							if (darBaixa){
								if (Util.extrairStr(conta).substring(0, 5).equals("12311"))
									concomitanteBaixaEstoque(transacao, lancto, conta_debito);
								else concomitanteBaixaEstoque(transacao, lancto, id_debito);
							}
						}
												
					}																														
				}
				else if (qry.getInt(4) == 0){
					// Credit placeholder: forward types credit aplicacao_liquidacao or, for the
					// listed types, the counterpart plan; other types debit the counterpart plan,
					// or aplicacao_liquidacao for LRA.
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()){
						if ((lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLR")) ){
							if ((((lancto.id_exercicio == 2013) && (lancto.tipo_evento.equals("LEO"))) || (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))))
								id_credito = qry_despesa.getInt(1);
							else id_credito = lancto.aplicacao_liquidacao;
						}									
						else{
							if (lancto.tipo_evento.equals("LRA"))
								id_debito = lancto.aplicacao_liquidacao;
							else id_debito = qry_despesa.getInt(1);
						}
					}															
				}
				// A missing side after resolution aborts; the message shows a plan code of the
				// item.
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado." + 
							Funcao.getPlanoConta(transacao, qry.getInt(1)));
				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado." + 
							Funcao.getPlanoConta(transacao, qry.getInt(2)));
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);						
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
			// Only a console message; the caller gets no error when the event has no items.
			if (conte == 0)
				System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
		}finally{
			if (stmt != null)
				stmt.close();			
		}		
	}
	/**
	 * Retorna o ID_REGPLANO da conta de restos a pagar correspondente ao plano informado,
	 * ou -1 se ela não existir no exercício.
	 * 
	 * @param transacao
	 * @param id_plano
	 * @param id_exercicio
	 * @return
	 */
	private int getContaResto(Connection transacao, String id_plano, int id_exercicio){
		// Maps a plan code to its restos counterpart through a fixed table, then returns that
		// counterpart's ID_REGPLANO in the exercise, or -1 when it is absent. 213110200 maps to
		// 213110101 only after 2014, and 211430101, 211430600 and 218930000 map to themselves. SQL
		// errors become RuntimeException.
		String id_plano_resto = "";
				
		if (id_plano.equals("211110101"))
			id_plano_resto = "211110201";
		else if (id_plano.equals("211110105"))
			id_plano_resto = "211110202";
		else if (id_plano.equals("211210100"))
			id_plano_resto = "211210200";		
		else if (id_plano.equals("211310100"))
			id_plano_resto = "211310200";
		else if (id_plano.equals("212110102"))
			id_plano_resto = "212110103";
		else if (id_plano.equals("212110202"))
			id_plano_resto = "212110203";							
		else if (id_plano.equals("212130102"))
			id_plano_resto = "212130103";
		else if (id_plano.equals("212130202"))
			id_plano_resto = "212130203";		
		else if (id_plano.equals("212140102"))
			id_plano_resto = "212140103";							
		else if (id_plano.equals("212140202"))
			id_plano_resto = "212140203";
		else if (id_plano.equals("212150102"))
			id_plano_resto = "212150103";
		else if (id_plano.equals("212150202"))
			id_plano_resto = "212150203";		
		else if (id_plano.equals("212210102"))
			id_plano_resto = "212210103";							
		else if (id_plano.equals("212210202"))
			id_plano_resto = "212210203";
		else if (id_plano.equals("212310200"))
			id_plano_resto = "212310300";		
		else if (id_plano.equals("212330200"))
			id_plano_resto = "212330300";							
		else if (id_plano.equals("212340200"))
			id_plano_resto = "212340300";
		else if (id_plano.equals("212350200"))
			id_plano_resto = "212350300";
		else if (id_plano.equals("212410200"))
			id_plano_resto = "212410300";		
		else if (id_plano.equals("212510200"))
			id_plano_resto = "212510300";							
		else if (id_plano.equals("212530200"))
			id_plano_resto = "212530300";
		else if (id_plano.equals("212540200"))
			id_plano_resto = "212540300";
		else if (id_plano.equals("212550200"))
			id_plano_resto = "212550300";		
		else if (id_plano.equals("212610200"))
			id_plano_resto = "212610300";							
		else if (id_plano.equals("213110102"))
			id_plano_resto = "213110200";						
		else if ((id_plano.equals("213110200")) && (id_exercicio > 2014))
			id_plano_resto = "213110101";
		
		else if (id_plano.equals("213110502"))
			id_plano_resto = "213110503";		
		else if (id_plano.equals("213210102"))
			id_plano_resto = "213210200";							
		else if (id_plano.equals("218910102"))
			id_plano_resto = "218910103";		
		else if (id_plano.equals("218910801"))
			id_plano_resto = "218910802";							
		else if (id_plano.equals("218911101"))
			id_plano_resto = "218911102";		
		else if (id_plano.equals("218919901"))
			id_plano_resto = "218919902";							
		else if (id_plano.equals("218920501"))
			id_plano_resto = "218920502";		
		else if (id_plano.equals("218929901"))
			id_plano_resto = "218929902";							
		else if (id_plano.equals("211430101"))
			id_plano_resto = "211430101";				
		else if (id_plano.equals("211430600"))
			id_plano_resto = "211430600";						
		else if (id_plano.equals("218930000"))
			id_plano_resto = "218930000";

		String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n"
					+ "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto)
					+ " and p.ID_EXERCICIO = " + id_exercicio;						
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			if (qry.next()){
				return qry.getInt(1);
			}else return -1;				
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		
	}
	
	/* ==============================================================================================================
	 * Escrituração Pré-Liquidação
	 * ============================================================================================================== */
	public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
	{
		// Pre-liquidation version of the same resolution: ELO and ELR use item order and other
		// types swap it, and placeholder plans are taken from the expense record's ID_REGPLANO and
		// ID_CONTRAPARTIDA. It has no retention, concomitant or stock steps, and an event without
		// items is only reported.
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try{
			stmt = transacao.createStatement();	
			Statement stmt_temp = transacao.createStatement();
									
			String sql_debito = "SELECT D.ID_REGPLANO\n" + 
				  "FROM CONTABIL_DESPESA D \n" +
				  "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			
			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + 
				  "FROM CONTABIL_DESPESA D \n" +
				  "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
																					
			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					 	"from CONTABIL_EVENTO E \n" +
						"inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
						"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
					 	"where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
			while (qry.next()){		
				conte++;
				int id_debito;
				int id_credito;
				double valor = (lancto.valor >= 0) ? vl_lancto : (vl_lancto * -1d);					
				if ((lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ){
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				}else {				
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}																	
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0){
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()){
 						if ((lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")))
							id_debito = qry_despesa.getInt(1);
						else id_credito = qry_despesa.getInt(1);								
					}
											
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()){											
 						if ((lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")))
							id_credito = qry_despesa.getInt(1);
						else id_debito = qry_despesa.getInt(1);								
					}																	
				}					
				else if (qry.getInt(3) == 0){
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()){
						if ((lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")))
							id_debito = qry_despesa.getInt(1);
						else id_credito = qry_despesa.getInt(1);		
					}																														
				}
				else if (qry.getInt(4) == 0){
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()){
						if ((lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")))
							id_credito = qry_despesa.getInt(1);
						else id_debito = qry_despesa.getInt(1);								
					}															
				}
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado." + 
							Funcao.getPlanoConta(transacao, qry.getInt(1)));
				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado." + 
							Funcao.getPlanoConta(transacao, qry.getInt(2)));
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);						
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
			if (conte == 0)
				System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
		}finally{
			if (stmt != null)
				stmt.close();			
		}		
	}

	
	/**
	 * Posts the retentions of a liquidation or extra commitment, grouped per extra ficha; for the
	 * evento values EME, EEA, SEE and SEA they are found by commitment, otherwise by liquidation,
	 * both keyed by lancto.id_lancto. Each group posts through the items of RET, or RER for LRP
	 * and LRA, as diary type "RET". Finding no group throws, and every failure is wrapped in
	 * RuntimeException.
	 */
	public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
		String sql;
		if(!lancto.evento.equals("EME") && !lancto.evento.equals("EEA") && !lancto.evento.equals("SEE") && !lancto.evento.equals("SEA")) {
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR \nfrom CONTABIL_RETENCAO r \n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				  "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				  "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" + //$NON-NLS-1$
				  "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" + //$NON-NLS-1$ //$NON-NLS-2$
				  "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" + //$NON-NLS-1$
				  "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" + //$NON-NLS-1$
				  "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" + //$NON-NLS-1$
				  "where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
				  "group by 1, 3, 4, 5, 6"; //$NON-NLS-1$
		} else {
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR\n" + //$NON-NLS-1$
				  "from CONTABIL_RETENCAO r \n" + //$NON-NLS-1$
				  "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" + //$NON-NLS-1$
				  "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" + //$NON-NLS-1$
				  "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" + //$NON-NLS-1$
				  "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" + //$NON-NLS-1$
				  "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" + //$NON-NLS-1$
				  "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" + //$NON-NLS-1$
				  "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
				  "group by 1, 3, 4, 5, 6"; //$NON-NLS-1$
		}
		
		try {
			String tipo = "RET"; //$NON-NLS-1$
			if(lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) //$NON-NLS-1$
				tipo = "RER"; //$NON-NLS-1$
			
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			int conte = 0;
			double valor_retencao = lancto.vl_retencao;
			String  contrato      = lancto.id_contrato;
			int 	fornecedor    = lancto.id_fornecedor;
			while (qry.next()) {
				conte++;
				lancto.vl_retencao  = qry.getDouble(2);
				lancto.id_contrato  = qry.getString(5);
				// A group's supplier replaces the record's only when it is positive.
				if(qry.getInt(6) > 0)
					lancto.id_fornecedor = qry.getInt(6);
				
				qry.getString(3);
				// The absolute group total is posted, e.g. a group of -45.50 posts 45.50.
				double valor = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * (-1);
				sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + //$NON-NLS-1$
				  	  "FROM CONTABIL_EVENTO E \n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + //$NON-NLS-1$
				  	  "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				while (qry_evento.next()) {
					// Items touching 894510000 are skipped for fichas of type "O" and for extra
					// plans that do not start with 2188.
					if((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000")) && 
					   (qry.getString(3).equals("O") || !qry.getString(4).substring(0, 4).equals("2188"))) continue; //$NON-NLS-1$ //$NON-NLS-2$

					int id_debito, id_credito;
					// Types outside the listed commitment and forward-liquidation types credit the
					// item's debit account and debit either the item's credit account (LRA) or its
					// restos counterpart from Funcao.getContaResto; the listed types mirror this.
					if(!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE") && !lancto.tipo_evento.equals("EEA") && //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					   !lancto.tipo_evento.equals("SEA") && !lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					   !lancto.tipo_evento.equals("LRN")) { //$NON-NLS-1$
						if(lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							id_debito = qry_evento.getInt(2);
						else id_debito = Funcao.getContaResto(transacao, qry_evento.getString(4), lancto.id_exercicio);
						id_credito = qry_evento.getInt(1);
					} else {
						id_debito = qry_evento.getInt(1);
						if(lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							id_credito = qry_evento.getInt(2);
						else id_credito = Funcao.getContaResto(transacao, qry_evento.getString(4), lancto.id_exercicio);
					}
					
					// When both plans are placeholders, the retention's own plan is paired with
					// the caller's conta_debito or conta_credito, on a side that depends on the
					// type.
					if(qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
						if(!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE") && !lancto.tipo_evento.equals("EEA") && //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						   !lancto.tipo_evento.equals("SEA") && !lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						   !lancto.tipo_evento.equals("LRN")) { //$NON-NLS-1$
							id_debito = qry.getInt(1);
							id_credito = conta_debito;
						} else {
							id_debito = conta_credito;
							id_credito = qry.getInt(1);
						}
					}
					
					if(id_debito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1))); //$NON-NLS-1$
					if(id_credito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2))); //$NON-NLS-1$
					
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto); //$NON-NLS-1$
				}
				
				qry_evento.getStatement().close();
				// Restores the record's retention, contract and supplier so later groups and the
				// caller see the originals.
				lancto.vl_retencao  = valor_retencao;
				lancto.id_contrato  = contrato;
				lancto.id_fornecedor = fornecedor;
			}
			
			if(conte == 0)
				throw new RuntimeException("Verifique se o evento "+lancto.evento+" esta cadastrado! Id: "+lancto.id_lancto); //$NON-NLS-1$ //$NON-NLS-2$
			
			qry.getStatement().close();
		} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
	}
	
	/**
	 * Posts a commitment's budget retentions through event ROE: each ficha group sets
	 * lancto.vl_retencao and posts its absolute value, in item order for EME and SEE and swapped
	 * otherwise, and placeholder items pair the group's plan with conta_credito. vl_retencao keeps
	 * the last group's total afterwards.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {
		String sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n" + //$NON-NLS-1$
					 "from CONTABIL_RETENCAO r \n" + //$NON-NLS-1$
					 "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" + //$NON-NLS-1$
					 "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" + //$NON-NLS-1$
					 "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" + //$NON-NLS-1$
					 "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" + //$NON-NLS-1$
					 "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" + //$NON-NLS-1$
					 "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" + //$NON-NLS-1$
					 "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
					 "group by 1, 3, 4"; //$NON-NLS-1$
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			while (qry.next()) {
				sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + //$NON-NLS-1$
				  	  "FROM CONTABIL_EVENTO E \n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + //$NON-NLS-1$
				  	  "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr("ROE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				while (qry_evento.next()) {
					lancto.vl_retencao = qry.getDouble(2);
					double valor = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * (-1);
					
					int id_debito, id_credito;
					if(lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) { //$NON-NLS-1$ //$NON-NLS-2$
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					} else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					
					if(qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
						if(lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) { //$NON-NLS-1$ //$NON-NLS-2$
							id_debito = conta_credito;
							id_credito = qry.getInt(1);
						} else {
							id_debito = qry.getInt(1);
							id_credito = conta_credito;
						}
					}
					
					if(id_debito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1))); //$NON-NLS-1$
					if(id_credito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2))); //$NON-NLS-1$
					
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto); //$NON-NLS-1$
				}
			}
			
			qry.getStatement().close();
		} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
	}
	
	/**
	 * Posts the absolute amount through the TDE items, in item order when tipo_evento is TDE and
	 * swapped otherwise. The month comes from lancto.mes, not from the date, so callers must set
	 * it.
	 */
	public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception {
		try {
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + //$NON-NLS-1$
					  	 "FROM CONTABIL_EVENTO E \n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + //$NON-NLS-1$
					  	 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = \'TDE\'"; //$NON-NLS-1$ //$NON-NLS-2$

			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
			while (qry_evento.next()) {
				double valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * (-1);
				
				int id_debito, id_credito;
				if(lancto.tipo_evento.equals("TDE")) { //$NON-NLS-1$
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				} else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}
				
				if(id_debito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1))); //$NON-NLS-1$
				if(id_credito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2))); //$NON-NLS-1$
				
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto); //$NON-NLS-1$
			}
			
			qry_evento.getStatement().close();
		} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
	}
	
	/**
	 * Posts the absolute amount through the REP items; only a strictly positive value keeps item
	 * order, so zero and negative values swap it. The month comes from lancto.mes, and an event
	 * without items throws.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws Exception {
		try {
			int conte = 0;
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + //$NON-NLS-1$
					  	 "FROM CONTABIL_EVENTO E \n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + //$NON-NLS-1$
					  	 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = \'REP\'"; //$NON-NLS-1$ //$NON-NLS-2$

			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
			while (qry_evento.next()) {
				conte++;
				double valor = (lancto.valor > 0) ? lancto.valor : lancto.valor * (-1);
				
				int id_debito, id_credito;
				if(lancto.valor > 0) {
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				} else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}
				
				if(id_debito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito)); //$NON-NLS-1$
				if(id_credito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito)); //$NON-NLS-1$
				
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto); //$NON-NLS-1$
			}
			
			qry_evento.getStatement().close();
			
			if(conte == 0)
				throw new RuntimeException("Verifique se o evento "+lancto.evento+" esta cadastrado! Id: "+lancto.id_lancto); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
	}

   /**
    * Runs the credit posting in its own transaction and commits in finally; work done before an
    * exception is rolled back first. Commit and close failures are only printed.
    */
   static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception
  {
    Connection trans = acesso.novaTransacao();
    try
    {
      escriturarCredito(trans, lancto, remover);
    }
    catch (Exception e)
    {
      try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
      throw e;
    }
    finally
    {
      try
      {
        trans.commit();
      }
      catch (SQLException ex)
      {
        ex.printStackTrace();
      }
      try
      {
        trans.close();
      }
      catch (SQLException ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Posts a credit opening. Items are chosen by occurrence and credit kind rather than by event
   * type. A negative amount is made positive and kind 1 or 2 becomes 4 or 5, so the reversal uses
   * the items of another kind, e.g. -200 of kind 1 posts 200 through kind 4. lancto keeps the
   * changed amount and kind.
   */
  public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
  {
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    int conte = 0;
    java.sql.Statement stmt = null;
    try
    {
      stmt = transacao.createStatement();      
      if (lancto.valor < 0)
      {
        lancto.valor = lancto.valor * -1;
        if (lancto.id_credito == 1)
          lancto.id_credito = 4;
        else
            if (lancto.id_credito == 2)
                lancto.id_credito = 5;
      }
      double valor = lancto.valor;
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" + 
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + //busca planoID 
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio +
                    " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
      java.sql.ResultSet qry = stmt.executeQuery(sql);           
      while (qry.next())
      {
        // seta a variaveis de debito e credito           
        int id_debito = qry.getInt(1);
        int id_credito = qry.getInt(2);
        conte++;
        if (qry.getInt(3) == 0)
          throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (qry.getInt(4) == 0)
          throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);        
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);        //escritura razão
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);        
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto); // escritura livro diario
      }
      if (conte == 0)
          System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
    }
    finally
    {
      if (stmt != null)
        stmt.close();
    }
  }


  /**
   * Same transaction wrapper as the credit version; it rolls back when posting fails.
   */
  public static void escriturarTransferencia(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception
  {
    Connection trans = acesso.novaTransacao();
    try
    {
      escriturarTransferencia(trans, lancto, remover);
    }
    catch (Exception e)
    {
      try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
      throw e;
    }
    finally
    {
      try
      {
        trans.commit();
      }
      catch (SQLException ex)
      {
        ex.printStackTrace();
      }
      try
      {
        trans.close();
      }
      catch (SQLException ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Posts a payment. The bank account resolves to its level-6 plan as for receipts, items of
   * lancto.evento post the absolute amount, and PGO, PGE and PGR use item order while other types
   * swap it. Items with both plans as placeholders pair the bank plan with the record's plan (PGE,
   * PEA), aplicacao_liquidacao (PGR, PRA) or the expense counterpart, and also post retentions and
   * concomitant events. No item at all throws.
   */
  public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
  {
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    java.sql.Statement stmt = null;
    try
    {
      stmt = transacao.createStatement();
      java.sql.Statement stmt_tmp = transacao.createStatement();

      int id_regplano_conta = 0;
      String id_conta_banco = "";
      if (lancto.id_conta != -1)
      {
        String sql = "select c.ID_REGPLANO, p.ID_PLANO \n" +
                     "from CONTABIL_CONTA_PLANO c \n" +
                     "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO\n" +
                     "where c.ID_CONTA = " + lancto.id_conta + "\n" +
                     "and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" + 
                     "and c.ID_EXERCICIO = " + lancto.id_exercicio;
        java.sql.ResultSet qry = stmt.executeQuery(sql);
        if (!qry.next())
          throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
        //Recebe regplano para inserir na contabil_diario_razao.
        sql = "select p.ID_REGPLANO, p.ID_PLANO \n" +
              "from CONTABIL_PLANO_CONTA p \n" + 
              "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + lancto.id_exercicio;
        qry = stmt.executeQuery(sql);
        if (!qry.next())
          throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
        id_regplano_conta = qry.getInt(1);
        id_conta_banco = qry.getString(2);
      }
      // obtem o plano de conta id_regplano do credito especificando somente o id_despesa (campo id_contrapartida da despesa)
      String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + 
                           "FROM CONTABIL_DESPESA D \n" + 
                           "WHERE d.NIVEL = 6 and D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa) + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" + 
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + //busca planoID 
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);           
      java.sql.ResultSet qry = stmt.executeQuery(sql);           
      double vl_lancto = lancto.valor;
      int i = 0;
      while (qry.next())
      {
        // seta a variaveis de debito e credito
        i++;
        // The retention is taken off items that touch any of the five listed plans on either side.
        double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
        //processar , procura por planos que tenham retencao
        if (qry.getString(3).equals("892110000") || qry.getString(4).equals("892110000") || //provisao passivas
            qry.getString(3).equals("821130000") || qry.getString(4).equals("821130000") ||
            qry.getString(3).equals("891110000") || qry.getString(4).equals("891110000") ||
            qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300") || 
            qry.getString(3).equals("892210000") || qry.getString(4).equals("892210000"))  
        {
          valor -= lancto.vl_retencao;
        }
        // For PGR items between 631300000 and 631400000 the forecast date is cleared on lancto, so
        // this and later diary lines store no DT_PREVISAO.
        if (qry.getString(3).equals("631300000") && qry.getString(4).equals("631400000") && lancto.tipo_evento.equals("PGR"))  
            lancto.dt_previsao = null;


        int id_debito, id_credito;
        if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR"))
        {
          id_debito = qry.getInt(1); // dotacao
          id_credito = qry.getInt(2); //crédito
        }
        else
        {
          id_debito = qry.getInt(2); // debito
          id_credito = qry.getInt(1); // credito
        }
        // Both plans are placeholders. A bank plan starting 11111 also loses the retention here,
        // and setting id_conta_banco to "00000" keeps the deduction from repeating on later items.
        if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
              // concomitante (escrituracao contabil)
              if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111"))
              {
                valor -= lancto.vl_retencao;
                id_conta_banco = "00000";
              }
              
              // processar o id_regplano_conta que vem do id_conta selecionado em MsConta
              if (lancto.tipo_evento.charAt(2) != 'A')
                id_credito = id_regplano_conta;
              else
                id_debito = id_regplano_conta;                            
              // The bank plan has already been put on the credit for payments or on the debit for
              // annulments; the opposite side is the record's plan for PGE and PEA,
              // aplicacao_liquidacao for PGR and PRA, or the expense counterpart otherwise.
              if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA"))
              {
                if (lancto.tipo_evento.charAt(2) != 'A')
                  id_debito = lancto.id_regplano; // regplano_elemento se for do PGE
                else
                  id_credito = lancto.id_regplano;
              }
              else
                  if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA"))
                  {
                    if (lancto.tipo_evento.charAt(2) != 'A')
                      id_debito = lancto.aplicacao_liquidacao; // regplano_aplicacao
                    else
                      id_credito = lancto.aplicacao_liquidacao;
                  }
                  else
                  {
                    java.sql.ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                    if (qry_despesa.next())
                      if (lancto.tipo_evento.charAt(2) != 'A')
                        id_debito = qry_despesa.getInt(1);
                      else
                        id_credito = qry_despesa.getInt(1); // regplano_despesa
                  }
              // Retentions are posted with the pair just resolved, only for PGO, POA, PGE and PGA.
              if (lancto.vl_retencao != 0 && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")))
              {
                escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
              }
             // For PGE and PEA with a rubrica outside 2188, id_origem is set to "N" during the
             // concomitant call, which stops the COS event there, and is restored right after.
             String origem = lancto.id_origem;
              if (lancto.id_rubrica != null && lancto.id_rubrica.length() >= 4) {
                if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && !lancto.id_rubrica.substring(0, 4).equals("2188"))
                  lancto.id_origem = "N";
              }
            concomitante(transacao, lancto, remover); // discriminada e diario extra
            lancto.id_origem = origem;
        }
        else
          if (qry.getInt(4) == 0)
          {
            // Credit placeholder: PGR and PRA use the bank plan, with the same one-time retention
            // deduction, and post concomitant events; other types take the expense counterpart.
            if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA"))
            {
              if (lancto.tipo_evento.charAt(2) != 'A')
                id_credito = id_regplano_conta;
              else
                id_debito = id_regplano_conta;
              if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111"))
              {
                valor -= lancto.vl_retencao;
                id_conta_banco = "00000";
              }
              concomitante(transacao, lancto, remover); 
            }
            else
            {
              java.sql.ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
              if (qry_despesa.next())
                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE"))
                  id_credito = qry_despesa.getInt(1);
                else
                  id_debito = qry_despesa.getInt(1); // regplano_despesa
            }
          }

        if (id_credito == 0)
          throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
        if (id_debito == 0)
          throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor); // processar id_despesa ou id_regplano_conta
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
      }
      if (i == 0) {
        throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);
      }
    }
    finally
    {
      if (stmt != null)
        stmt.close();
    }
  }

  /**
   * Posts the retentions carried by a payment through the RED items as diary type "REP". PGE and
   * PGA find them by id_plano_origem; other types by commitment, limited to fichas of type "O",
   * liquidations at or after the latest non-annulled one, and payments up to the given month. Each
   * group temporarily sets the record's retention, ficha, aplicacao, recurso, receita, forecast
   * date and supplier.
   */
  public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception
  {
    // pega o id_regplano_despesa, id_recurso e id_aplicacao que serão usados na escrituraRetencao
    String sql;
    if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))
    {
      int id = lancto.id_plano_origem;
      sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, fo.ID_FICHA, fo.ID_RECURSO, fo.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" + 
                     "from CONTABIL_RETENCAO r \n" + 
                     "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
                     "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                     "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO " +
                     "and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                     "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                     "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                     "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                     "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
                     "group by 1,3,4,5,6,7,8,9,10";
    }
    else
    {
      int id = lancto.id_regempenho;
      sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, fo.ID_RECURSO, fo.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" + //pega os regplanos através das fichas da retencao
                    "from CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n" +
                    "inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" + 
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +                        
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO " +
                    "and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +  // pode retornar nulo
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                    "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
                    "and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
                    "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
                    "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes + "\n" +
                    "group by 1,3,4,5,6,7,8,9,10";
    }
    try
    {
      java.sql.Statement stmt = transacao.createStatement();
      java.sql.ResultSet qry = stmt.executeQuery(sql);           
      int id_ficha = lancto.id_ficha;
      String id_aplicacao = lancto.id_aplicacao;
      String id_recurso = lancto.id_recurso;
      Date dt_previsao = lancto.dt_previsao;
      double valor_retencao = lancto.vl_retencao;
      String id_receita = lancto.id_receita;
      int ficha = lancto.id_ficha;
      int fornecedor = lancto.id_fornecedor;
      while (qry.next())
      {
          lancto.vl_retencao = qry.getDouble(2); //total
          lancto.id_ficha = qry.getInt(5);
          lancto.id_aplicacao = qry.getString(7);
          // The resource is the first two characters of the aplicacao followed by seven zeros,
          // e.g. "15100000" gives "150000000"; the aplicacao must be non-null.
          lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
          lancto.id_receita = qry.getString(8);
          lancto.dt_previsao = Util.extrairDate(lancto.data);
          if (qry.getInt(10) > 0)
             lancto.id_fornecedor = qry.getInt(10);
          // Only positive totals are posted, and being positive they are posted as they are.
          if (lancto.vl_retencao > 0)
          {          
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + 
                      "FROM CONTABIL_EVENTO E \n" + 
                      "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
                      "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
                      "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                      "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
                java.sql.ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next())
                {
                if ((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000")) 
                        && (qry.getString("TIPO_FICHA").equals("O") || !qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188")))
                    continue;
              int id_debito, id_credito;
              // PGE, PGO, PGR, PGN and PRN use item order; every other type swaps it.
              if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") ||
                  lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PGN") ||
                  lancto.tipo_evento.equals("PRN")) {
                  id_debito = qry_evento.getInt(1);
                  id_credito = qry_evento.getInt(2);
              }
              else
              {
                id_debito = qry_evento.getInt(2);
                id_credito = qry_evento.getInt(1);
              }
              if (id_debito == 0)
                  throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
              if (id_credito == 0)
                  throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
              processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
              processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
              processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
            }
            qry_evento.getStatement().close();
          }
      }
      // The originals are put back only after the loop, so within it each group overwrites the
      // previous group's values.
      lancto.id_ficha = id_ficha;
      lancto.id_aplicacao = id_aplicacao;
      lancto.id_recurso = id_recurso;
      lancto.dt_previsao = dt_previsao;
      lancto.vl_retencao = valor_retencao;
      lancto.id_receita = id_receita;
      lancto.id_fornecedor = fornecedor;
      qry.getStatement().close();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }



    //------------------------------ TRANSFERENCIA --------------------------
    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
    {
        // Posts a bank transfer. The numeric lancto.evento (1 to 6) and whether the first two
        // characters of origem, destino and orgão match choose the event code, and a reinforcement
        // forces TRR; a non-numeric evento throws NumberFormatException. Placeholder plans take
        // id_plano_destino for the debit and id_plano_origem for the credit. The amount is posted
        // with its sign, and an event without items posts nothing.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String sql;
        Statement stmt = null;
        try{
            stmt = transacao.createStatement();

            // o evento depende do tipo de transferência e de os órgãos (dois primeiros dígitos) coincidirem
            String id_evento;
            // E.g. evento "1" with origem "0201" and destino "0205" gives TRF since both start
            // "02"; with destino "0301" it gives TIP when the orgão also starts "02", else TIA.
            switch (Integer.parseInt(lancto.evento)){
                case 1 :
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
                    // Kind 2 compares incorporar with "DEVOLUÇÃO" to choose between DRP/DRC and
                    // TDP/TDC, each by whether the origin shares the orgão's prefix.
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
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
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
            // The reinforcement check runs after the switch and replaces any event it chose.
            if (lancto.reforco.equals("S"))
                id_evento = "TRR";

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
                
                id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);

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

 //------------------------------- TRANSF. DE RECURSOS EDUCAÇÃO -------------------------
    
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception
    {
        // Posts through the items of lancto.tipo_evento: a positive amount keeps item order, while
        // zero or a negative amount swaps it and posts the negated value.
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
                if (lancto.valor > 0){
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1);
                    }
                else{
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
        // Builds the yyyymm competence number by zero-padding: mes 3 with ano 2014 gives "2014" +
        // "03" = 201403. mes is a byte, so callers cast.
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        String smes = format.format(mes);
        format.applyPattern("0000");
        String sano = format.format(ano);
        return Integer.parseInt(sano + smes);
    }

    /**
     * Writes a payment's bank movement through acesso. Annulments (third letter A) store kind 'D'
     * with the negated amount, less the retention unless reforco is "N", and reverse the retention
     * receipts through incluirRetencao. Other payments store kind 'R' with the amount less the
     * retention and insert one revenue line per retention row. The cash day is then recomputed,
     * with failures only printed.
     */
    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto)
    {
        
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        
        String especie;
        double valor;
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
            // E.g. a payment of 1 000 with 150 retained stores a withdrawal of 850.
            valor = lancto.valor - lancto.vl_retencao;
            if (lancto.vl_retencao != 0){
                String where_sql = "";
                // Except for PGE, only retentions whose liquidation id is at least the
                // commitment's highest annulled liquidation are taken (all when none is annulled),
                // plus those without a liquidation.
                if (!lancto.tipo_evento.equals("PGE")){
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
                    // Extra fichas (type "E") become REE lines keyed by ID_EXTRA and TIPO_FICHA;
                    // others become REO lines keyed by ID_FICHA.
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
                    if (qry.getString("ID_FORNECEDOR").length() > 0)
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");
                    String id_conta;
                    // Revenue lines go to a cash account: a bank account (CAIXA = 'N') must have
                    // ID_CAIXA linked, otherwise this throws; a cash account is used directly.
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
        // ID_REGBANCO comes from Contabilizacao.gerarChave and COMPETENCIA from getCompetencia.
        int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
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
            // Recomputing for REO and REE as well picks up the revenue lines inserted above for
            // the retentions.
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
        // Inserts negative ROA or REA revenue lines that undo a payment's retentions. It goes on
        // only when the retained total and lancto.vl_retencao agree after Util.truncarValor(…, 2)
        // on both, and returns silently otherwise. Retentions are taken from liquidations at or
        // after the latest non-annulled one, or without liquidation, and a zero
        // lancto.id_regempenho is filled from the rows.
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        if (!lancto.tipo_evento.equals("PGE")){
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

            if (lancto.id_regempenho == 0)
            	lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
            
            int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");
            String id_conta;
            if (qry.getString("CAIXA").equals("N")){
                if (qry.getObject("ID_CAIXA") == null)
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA")) ;
                }
            else
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            // The stored amount is negated so these lines offset the retention receipts recorded
            // with the payment.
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

    /**
     * Wraps the removal in its own transaction; the two known exceptions pass through, others are
     * wrapped, and a commit or close failure is rethrown as RuntimeException.
     */
    @Deprecated
    public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            try {
                escriturarPagto_remover(trans, lancto);
            } catch (ContabilizacaoException ex) {
                throw ex;
            } catch (MovimentoBancarioNaoEncontradoException ex) {
                throw ex;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            try {
                trans.commit();
                trans.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Deletes a payment's bank movement and the revenue lines it produced, then recomputes the
     * cash day and leaves lancto.valor negated for the caller. Without a movement of the payment's
     * own type, PGR retries with PGO and PRA with POA, and other types throw. After a direct
     * delete, PGO and PGR remove the commitment's REO/REE lines and POA and PRA its ROA/REA lines;
     * finding none throws.
     */
    public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {

        String sql = null;
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();
            sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
                    + "WHERE ID_LANCTO = " + lancto.id_lancto 
                    + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) 
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio 
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
            
            // Zero rows deleted sends the method into the fallback by type instead of the revenue
            // cleanup.
            if (stmt.executeUpdate(sql) == 0) {
                if (lancto.tipo_evento.equals("PGR")) {
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
                            + "WHERE ID_LANCTO = " + lancto.id_lancto 
                            + " AND TIPO = 'PGO' AND ID_EXERCICIO = " + lancto.id_exercicio 
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else if (lancto.tipo_evento.equals("PRA")) {
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
                            + "WHERE ID_LANCTO = " + lancto.id_lancto 
                            + " AND TIPO = 'POA' AND ID_EXERCICIO = " + lancto.id_exercicio 
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
            } else {
                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")) {

                    // ID_REGEMPENHO > 0 keeps lines without a commitment out of the delete.
                    sql = new StringBuilder()
                            .append("delete from CONTABIL_LANCTO_RECEITA \n")
                            .append("where TIPO in ('REO', 'REE')\n")
                            .append("AND ID_EXERCICIO = ")
                            .append(lancto.id_exercicio)
                            .append("\n")
                            .append("AND ID_ORGAO = ")
                            .append(Util.quotarStr(lancto.id_orgao))
                            .append("\n")
                            .append("AND ID_REGEMPENHO > 0")
                            .append("\nAND ID_REGEMPENHO = ")
                            .append(lancto.id_regempenho)
                            .toString();
                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                } else if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {

                    // MODO DE BAIXAR AS RAPS
                    sql = new StringBuilder()
                            .append("delete from CONTABIL_LANCTO_RECEITA \n")
                            .append("where TIPO in ('ROA', 'REA')\n")
                            .append("AND ID_EXERCICIO = ")
                            .append(lancto.id_exercicio)
                            .append("\n")
                            .append("AND ID_ORGAO = ")
                            .append(Util.quotarStr(lancto.id_orgao))
                            .append("\n")
                            .append("AND ID_REGEMPENHO > 0")
                            .append(" AND ID_REGEMPENHO = ")
                            .append(lancto.id_regempenho)
                            .toString();
                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                }
            }
            
            // Atualizar caixa
            lancto.valor *= -1;
            // atualizarCaixa re-sums the day from the tables, so the negated lancto.valor is not
            // used by it.
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            // EXCEÇÃO QUE SERÁ DADO EM CASO DE MOVIMENTO NÃO ENCONTRADO NA CONTABILIZAÇÃO.
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } 
    }

    /**
     * Records a transfer as two movements: a withdrawal ('R') on the origin account under
     * id_origem and a deposit ('D') on the destination account under id_destino, each after making
     * sure that orgão has a cash row for the day. Each atualizarCaixa call commits on its own, and
     * its failures are printed, not rethrown.
     */
    public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        // Opens the origin's cash day when missing, so atualizarCaixa finds its row.
        if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
            return;
        }

        String sql = "";
        double valor = lancto.valor;
        int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
        
        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                + data_ + ", " + lancto.id_conta_origem + ", "
                + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_origem) + ", "
                + getCompetencia((byte) mes, lancto.id_exercicio) + ", " + lancto.id_lancto + ", "
                + Util.quotarStr(chave + "") + ", " + Util.quotarStr("R") + ", "
                + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";

        if (!acesso.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir deposito. " + acesso.getUltimaMensagem());
        }

        sql = null;
        try {
            // REO refreshes receipts and deposits and PGO refreshes payments and withdrawals, so
            // the two calls together update every movement column of the origin's day.
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
        } catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }

        // Same for the destination; only REO is recomputed there, which refreshes its deposits.
        if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
            return;
        }

        valor = lancto.valor;
        chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                + data_ + ", " + lancto.id_conta_destino + ", "
                + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_destino) + ", "
                + getCompetencia((byte) mes, lancto.id_exercicio) + ", " + lancto.id_lancto + ", "
                + Util.quotarStr(chave + "") + ", " + Util.quotarStr("D") + ", "
                + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";

        if (!acesso.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir retirada. " + acesso.getUltimaMensagem());
        }

        sql = null;
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
        } catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }
    }

    /**
     * Updates both movements of a transfer, located by lancto id, type and orgão with kind 'R' at
     * the origin and 'D' at the destination, using the first row returned for each. Afterwards
     * lancto.valor holds the difference from val_anterior and both orgãos' cash days are
     * recomputed, once when origin and destination are the same; failures there are rethrown.
     */
    public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {

        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String sql = "";
        double valor = lancto.valor;

        // Origem
        sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                + lancto.id_lancto + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'R'";
        Vector v = acesso.getMatrizPura(sql);

        // ID Regbanco
        int id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);
        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = "
                + data_ + ", ID_CONTA = " + lancto.id_conta_origem + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = "
                + lancto.id_exercicio + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = "
                + Util.quotarStr(lancto.id_origem) + ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = "
                + valor + ", DOCUMENTO = " + Util.quotarStr(lancto.documento) + " WHERE ID_REGBANCO = " + id_regbanco;

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;

        // Destino
        valor = lancto.valor;
        sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                + lancto.id_lancto + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'D'";
        v = acesso.getMatrizPura(sql);

        id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);
        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = "
                + data_ + ", ID_CONTA = " + lancto.id_conta_destino + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = "
                + lancto.id_exercicio + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = "
                + Util.quotarStr(lancto.id_destino) + ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = "
                + valor + ", DOCUMENTO = " + Util.quotarStr(lancto.documento) + " WHERE ID_REGBANCO = " + id_regbanco;

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;
        // E.g. a transfer changed from 800 to 1 000 leaves 200 on lancto.valor.
        lancto.valor -= val_anterior;
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);
            if (!lancto.id_origem.equals(lancto.id_destino)) {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Deletes the origin and destination movements, recomputes the cash day for lancto.id_orgao,
     * and deletes the transfer's diary lines; lancto.valor is left negated for the caller.
     */
    public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
        String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem);
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }
        sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino);
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

        // Recalcular caixa
        lancto.valor *= -1;
        // REO and PGO together refresh every movement column of the day; failures are printed and
        // the diary delete still runs.
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }
        
        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto +
                " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
                " AND ID_EXERCICIO = " + lancto.id_exercicio + 
                " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
        
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }
    }

    /**
     * Commits inside the try only after a successful posting; on failure the connection is closed
     * without a commit, and close failures are rethrown.
     */
    @Deprecated
    static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) 
    {
        Connection trans = acesso.novaTransacao();
        try {
            try {
                escriturarVariacao(trans, lancto, remover);
                trans.commit();
            } catch (ContabilizacaoException ex) {
                throw ex;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            try {
                trans.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Escritura no razão e no diário os itens do evento da ficha de variação do lançamento.
     */
    public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
    {
        // Items are found by the variation ficha rather than by event type. A placeholder debit or
        // credit is filled with aplicacao_liquidacao in item order whatever the sign; when both
        // plans exist the sign picks the order. remover posts the signed value, otherwise the
        // absolute one.
        Statement stmt = null;
        String sql = null;
        
        // A date of 1 January turns the posting into an opening entry: month 0, and type and event
        // ABE written on lancto, so the diary line is recorded as ABE.
        int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        
        // Saldo Inicial.
        if (dia == 1 && mes == 1) {
            mes = 0;
            lancto.tipo_evento = "ABE";
            lancto.evento = "ABE";
        }
                
        try {
            stmt = transacao.createStatement();

            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;

            while (qry.next()) {

                // Caso seja estorno.
                if (!remover) {
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }

                int id_debito, id_credito;
                
                if (qry.getInt(3) == 0) { // Não encontrou no primeiro
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);
                } else if (qry.getInt(4) == 0) {// Não encontrou no segundo
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;
                } else { // Ambos foram encontrados!
                    id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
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
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
}
