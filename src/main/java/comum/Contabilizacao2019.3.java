package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Posts a lancamento into razão and diário, once per debit/credit pair found in
 * CONTABIL_EVENTO_ITEM for the launch's exercise, plan account and event type.
 */
public class Contabilizacao2019 {

     /**
      * Opens its own transaction and delegates; callers that already hold a connection use the
      * overload below.
      */
     public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception
    {
        Connection trans = acesso.novaTransacao();
        try
        {
            escrituracao(trans, lancto, remover);
        }
        finally
        {
            // The commit sits in finally, so it runs whether or not the inner call threw; commit
            // and close failures are only printed, never rethrown.
            try{trans.commit();}catch(SQLException ex){ex.printStackTrace();}
            try{trans.close();}catch(SQLException ex){ex.printStackTrace();}
        }
    }
     /**
      * Throws when no event item matches or when a resolved debit or credit account is 0, so every
      * posted item has both sides set.
      */
     public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
    {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito =0;
        int id_regplano_conta = 0;
        int mes = 0;  
        
        // lancamentos de 01/01 ficam no mes 0 (abertura)
        if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
          mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
       
        try
         {
            stmt = transacao.createStatement();


            // -1 means the launch has no bank account; id_regplano_conta then stays 0.
            if  (lancto.id_conta != -1)
            {
                String sql="SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
                         + "WHERE ID_CONTA = "+lancto.id_conta+"\n"
                         + "AND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao)+"\n"
                         + "AND ID_EXERCICIO = "+lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                
                if ( qry.next() ) 
                   id_regplano_conta = qry.getInt(1);
                else
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto+" Ficha No."+lancto.id_conta);
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                       "FROM CONTABIL_EVENTO E \n" +
                       "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                       "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
                       "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            // Re-executing on the same Statement closes the ResultSet from the bank account lookup
            // above.
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i=0;
            String id_rec = lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;
            while (qry.next())
            {
               // Always posts the absolute amount, e.g. -150.0 becomes 150.0; the sign only
               // decides which side is debit and which is credit.
               valor  = lancto.valor>=0 ? vl_lancto :  vl_lancto*-1;
               int id_evento = qry.getInt(3);
               int id_conta =0;
               // tipo_evento needs at least three characters, since charAt(2) is read below.
               if(lancto.tipo_evento.charAt(0)=='R' || lancto.tipo_evento.charAt(0)=='P')
               {
                   id_conta = id_regplano_conta;
                   if(lancto.id_receita==null)
                       lancto.id_receita="0";
               }
               else
               if(lancto.tipo_evento.charAt(0)=='L'){
                    id_conta=lancto.aplicacao_liquidacao;
                   }
               // Runs only once per launch, before the first item, and never when no item rows
               // come back.
               if(i==0)
                 concomitante(transacao, lancto, remover);
               
               // An item with neither account set takes both sides from the launch:
               // aplicacao_liquidacao and id_conta.
               if (qry.getInt(1)==0 && qry.getInt(2)==0)
               {
                   if(lancto.vl_retencao!=0){
                       
                   }

                   // valor is reset for each item, so the retention is deducted only from this
                   // item, e.g. 1000 with 150 retained posts 850.
                   if ( lancto.tipo_evento.charAt(0)=='P' && lancto.vl_retencao > 0 )
                   {
                      valor -= lancto.vl_retencao;
                   }
                   // A third character 'A' or a negative value reverses the pair.
                   if ( (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 && valor > 0) )
                   {
                       id_debito = lancto.aplicacao_liquidacao;
                       id_credito = id_conta;
                   }
                   else
                   {
                       id_debito = id_conta;
                       id_credito = lancto.aplicacao_liquidacao;
                   }
               }
               else if ( qry.getInt(1)==0 )
               {
                  // Only the credit column is set, so id_conta fills the missing side.
                  id_debito  = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0) ? id_conta : qry.getInt(2));
                  id_credito = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0) ? qry.getInt(2) : id_conta);
               }
               else if ( qry.getInt(2)==0 )
               {
                   
                // For "REO" the third character is 'O', so these ternaries depend only on the
                // sign. A negative REO keeps the item's column as debit, which the generic branch
                // below would reverse.
                if ( lancto.tipo_evento.equals("REO") && lancto.valor < 0)
                {
                   id_debito  = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor <=0) ? qry.getInt(1) : id_conta);
                   id_credito = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor <=0) ? id_conta : qry.getInt(1));
                }
               else
               if ( lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9")&& lancto.valor > 0 )
                {
                   id_debito  = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor <=0) ? qry.getInt(1) : id_conta);
                   id_credito = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor <=0) ? id_conta : qry.getInt(1));
                }
                else
                {
                    id_debito  = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0) ? qry.getInt(1) : id_conta);
                   id_credito = ((lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0) ? id_conta : qry.getInt(1));
                }

                   // On this path the retention is deducted only when the item is not reversed and
                   // the value is non-negative.
                   if ( lancto.tipo_evento.charAt(2)!='A' && lancto.tipo_evento.charAt(0)=='P' && lancto.valor >=0 )
                   {
                      valor -= lancto.vl_retencao;
                   }
               }
                else
                if ( lancto.tipo_evento.equals("REO") && lancto.valor <= 0)
                {
                   // A receipt code starting with '9' keeps the item's orientation for a
                   // non-positive REO; any other code swaps it.
                   id_debito  = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1): qry.getInt(2);
                   id_credito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2) : qry.getInt(1);
                }
                else
                if ( lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor>0)
                {
                   // A positive REO with a '9' receipt code always swaps the item's columns.
                   id_debito  = qry.getInt(2);
                   id_credito = qry.getInt(1);
                }
                
                else if(lancto.tipo_evento.equals("ABE")){
                    // From 2011 on, opening entries of "RESTOS" are remapped to accounts looked up
                    // by plan code for the current exercise.
                    if(lancto.id_exercicio>=2011){
                       String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
                       String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));
                       int exercicio_anterior = lancto.id_exercicio-1;
                       if((conta_plano.equals("531200000")||conta_plano.equals("532200000"))&&lancto.historico.equals("RESTOS")){
                           int conta_credora = qry.getInt(2);
                           // The origin account 212160203 replaces both sides instead of keeping
                           // the item's credit account.
                           if(id_conta_anterior==212160203){
                                // The choice of account depends on whether the ficha's exercise is
                                // exactly the previous one.
                                if(lancto.id_exercicio_ficha==exercicio_anterior){
                                   id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                }else{
                                   id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }
                                id_credito = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                           }else{
                               if(lancto.id_exercicio_ficha==exercicio_anterior){
                                   int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano.equals("531200000")?"531700000":"532700000", lancto.id_exercicio);
                                   id_debito = conta_devedora;
                                   id_credito = conta_credora;
                               }else{
                                    int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano, lancto.id_exercicio);
                                    id_debito = conta_devedora;
                                    id_credito = conta_credora;
                               }
                           }
                       }else if(conta_plano2.equals("891220100")&&lancto.historico.equals("RESTOS")){
                           int conta_devedora = qry.getInt(1);
                           int conta_credora = qry.getInt(2);
                           if(id_conta_anterior==212160203){
                               if(lancto.id_exercicio_ficha==exercicio_anterior){
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                               }else{
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                               }
                               conta_credora = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                           }
                           id_debito = conta_devedora;
                           id_credito = conta_credora;
                       }else if(conta_plano2.equals("632100000")&&!conta_plano.equals("531200000")){
                           int conta_devedora = 0;
                                if(lancto.id_exercicio_ficha==exercicio_anterior){
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                }else{
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
                                }
                           int conta_credora = Funcao.getIdPlanoConta(transacao, "632100000", lancto.id_exercicio);
                           id_debito = conta_devedora;
                           id_credito = conta_credora;
                       }else if(conta_plano2.equals("631100000")){
                           int conta_devedora = 0;
                                if(lancto.id_exercicio_ficha==exercicio_anterior){
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
                                }else{
                                   conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }
                           int conta_credora = Funcao.getIdPlanoConta(transacao, "631100000", lancto.id_exercicio);
                           id_debito = conta_devedora;
                           id_credito = conta_credora;
                       }else{
                           id_debito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(1) : qry.getInt(2));
                           id_credito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(2) : qry.getInt(1));
                       }
                   }else{
                        id_debito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(2) : qry.getInt(1));
                   }
               }
               else
               {
                   id_debito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(1) : qry.getInt(2));
                   id_credito = (lancto.tipo_evento.charAt(2)!='A' && lancto.valor >=0 ? qry.getInt(2) : qry.getInt(1));
               }
               // Zero means no plan account was resolved; the message identifies the launch
               // through retornaErro.
               if ( id_debito == 0 )
                  throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
               if ( id_credito == 0 )
                  throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
               String conta_debito  = Funcao.getPlanoConta(transacao, id_debito);
               String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
               // When either side is 892110000 or 892210000, the recurso and aplicacao captured
               // before the loop are restored. Earlier items may have rewritten their first
               // character.
               if (((conta_debito.equals("892110000")||conta_credito.equals("892110000"))||(conta_debito.equals("892210000")||conta_credito.equals("892210000")))&&(lancto.id_recurso!=null&&!lancto.id_recurso.equals("")))
               {
                   lancto.id_recurso=id_rec;
                   lancto.id_aplicacao=id_apl;
               }
               else if (lancto.id_recurso!=null&&!lancto.id_recurso.equals(""))
               {
                     // For non-opening events, the first character of recurso and aplicacao
                     // becomes '0', e.g. "1001" becomes "0001". This mutates lancto, and
                     // id_aplicacao must then be non-null and non-empty.
                     if (!lancto.tipo_evento.equals("ABE")){
                   lancto.id_recurso="0"+lancto.id_recurso.substring(1);
                   lancto.id_aplicacao="0"+lancto.id_aplicacao.substring(1);
                     }
               }
                // The debit razão (false) and the credit razão (true) are posted before the
                // diário. i counts only items that were fully posted.
                try
                {
                   processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                   processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                   processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                   i++;
                }
                catch (RuntimeException e)
                {
                	// Logs which event item failed, then rethrows so the caller's transaction
                	// handling still applies.
                	System.out.println("EVENTO: "+id_evento);
                	throw e;
                }
            }
            if (i == 0)
               throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
        }
        finally
        {
            // Closing the Statement also closes its current ResultSet.
            if ( stmt != null )
               stmt.close();
        }
    }
    /**
     * A variant without account remapping: a negative value just swaps the item's columns. contas
     * collects the id_regplano values whose missing event was already reported.
     */
    public static void escrituracaoABE2016(Connection transacao, LanctoEscriturar lancto,ArrayList contas) throws Exception
    {
        Statement stmt = null;
        boolean erro = true;
        int id_debito = 0;
        int id_credito =0;
        int mes = 0;
        if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
          mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
        // A VAR launch posted with event "ABE" uses the month carried in lancto instead of the one
        // taken from its date.
        if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
            mes=lancto.mes;
        }
        try
        {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                       "FROM CONTABIL_EVENTO E \n" +
                       "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                       "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
                       "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;

            while (qry.next())
            {
               erro=false;
               id_debito = qry.getInt(1);
               id_credito = qry.getInt(2);
               if(lancto.valor<0){
                 id_debito = qry.getInt(2);
                 id_credito = qry.getInt(1);
               }
               valor  = lancto.valor>=0 ? vl_lancto :  vl_lancto*-1;

                   // These checks test the item's raw columns, so a zero in either column fails
                   // whatever the sign; the message shows the swapped id.
                   if ( qry.getInt(1) == 0 )
                      throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                   if ( qry.getInt(2) == 0 )
                      throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
               processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // cada conta sem evento so gera erro na primeira vez
            if(erro){
                if (contas.isEmpty()){
                   contas.add(lancto.id_regplano);
                   throw new RuntimeException("Evento não encontrado."+ lancto.evento + " " + lancto.id_lancto);                 
                }else{
                    // When the id_regplano is already in contas, the launch returns without error
                    // and nothing is posted; the same list must be passed across calls for this to
                    // hold.
                    if (!contas.contains(lancto.id_regplano)){
                        contas.add(lancto.id_regplano);
                        throw new RuntimeException("Evento não encontrado."+ lancto.evento + " " + lancto.id_lancto);
                    }
                }
               
            }
        }
        finally
        {
            if ( stmt != null )
               stmt.close();
        }
    }
    
}
