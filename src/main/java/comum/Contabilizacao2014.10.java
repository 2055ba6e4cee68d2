package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

public class Contabilizacao2014 {
   /**
    * Runs the credit posting in its own transaction and commits in finally, so work done before an
    * exception is committed too; commit and close failures are only printed.
    */
   static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception
  {
    Connection trans = acesso.novaTransacao();
    try
    {
      escriturarCredito(trans, lancto, remover);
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
   * Posts a credit launch: for every item of the matching event it writes the debit and credit
   * ledger (razão) entries and one journal (diário) entry with the same value. The remover flag is
   * not read here.
   */
  public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
  {
    // The month comes from the launch date in Brazilian string format and selects the ledger
    // period for every entry.
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    int conte = 0;
    java.sql.Statement stmt = null;
    try
    {
      stmt = transacao.createStatement();      
      // A negative value is posted as its absolute amount with the credit id moved from 1 to 4 or
      // from 2 to 5; other negative credit ids keep their id and are only made positive. This
      // mutates the caller's object, so lancto.valor stays positive after return.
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
        // A plan id of 0 means the joined plan row has no ID_PLANO; the posting stops before
        // writing a half entry.
        if (qry.getInt(3) == 0)
          throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (qry.getInt(4) == 0)
          throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);        
        // Debit is written before credit, both with the same value, keeping each event item
        // balanced.
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);        //escritura razão
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);        
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto); // escritura livro diario
      }
      // An unregistered event is only reported, so the method returns without posting anything.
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
   * Same transaction wrapper as the credit version; it commits even when posting fails.
   */
  public static void escriturarTransferencia(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception
  {
    Connection trans = acesso.novaTransacao();
    try
    {
      escriturarTransferencia(trans, lancto, remover);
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
   * Posts a payment or its annulment: each event item may have one side replaced by the bank
   * account, the expense, element or application plan, and retentions may be posted separately.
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
      // An id_conta of -1 means no bank account, leaving id_regplano_conta at 0 and id_conta_banco
      // empty.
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
      // vl_lancto is read once, so every event item uses the same base amount before retention
      // deductions.
      double vl_lancto = lancto.valor;
      int i = 0;
      while (qry.next())
      {
        // seta a variaveis de debito e credito
        i++;
        // The original sign of lancto.valor picks the sign applied to every line, so a negative
        // launch is posted with negated amounts on each event item.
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
        // Clearing dt_previsao here persists on lancto for the rest of this call and for later
        // callers, since the field is not restored.
        if (qry.getString(3).equals("631300000") && qry.getString(4).equals("631400000") && lancto.tipo_evento.equals("PGR"))  
            lancto.dt_previsao = null;


        int id_debito, id_credito;
        // For PGO, PGE and PGR the item's columns are used as given; for every other type debit
        // and credit are swapped.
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
        // Both plan ids being zero marks the concomitant item: the bank account plan replaces one
        // side and the other side comes from the element, the application or the expense
        // counterpart, depending on the event type.
        if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
              // concomitante (escrituracao contabil)
              if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111"))
              {
                valor -= lancto.vl_retencao;
                // Setting "00000" makes the prefix test fail on later items, so the retention is
                // subtracted from the value at most once per call.
                id_conta_banco = "00000";
              }
              
              // processar o id_regplano_conta que vem do id_conta selecionado em MsConta
              if (lancto.tipo_evento.charAt(2) != 'A')
                id_credito = id_regplano_conta;
              else
                id_debito = id_regplano_conta;                            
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
              // Retentions are posted only for these event types and only when a retention amount
              // exists.
              if (lancto.vl_retencao != 0 && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")))
              {
                escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
              }
             // id_origem is changed only for the concomitant call and restored right after, so
             // later items and the caller see the original value.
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

        // Either side still zero after all substitutions means no account could be resolved; the
        // whole posting is aborted instead of writing an unbalanced entry.
        if (id_credito == 0)
          throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
        if (id_debito == 0)
          throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor); // processar id_despesa ou id_regplano_conta
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
      }
      // Unlike escriturarCredito, a payment whose event has no items is an error rather than a
      // console warning.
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
   * Posts the 'RED' event once per retention group of the commitment, temporarily overwriting
   * fields of lancto and restoring them at the end.
   */
  public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception
  {
    // pega o id_regplano_despesa, id_recurso e id_aplicacao que serão usados na escrituraRetencao
    String sql;
    // PGE and PGA look retentions up by id_plano_origem; other types use the commitment and only
    // retentions of the last non-annulled settlement, paid up to the given month.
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
      // ficha is saved but never used for restoring; id_ficha is restored from id_ficha.
      int ficha = lancto.id_ficha;
      int fornecedor = lancto.id_fornecedor;
      while (qry.next())
      {
          lancto.vl_retencao = qry.getDouble(2); //total
          lancto.id_ficha = qry.getInt(5);
          lancto.id_aplicacao = qry.getString(7);
          // The resource code is the first two characters of the application followed by seven
          // zeros, for example "0110000000" becomes "010000000".
          lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
          lancto.id_receita = qry.getString(8);
          lancto.dt_previsao = Util.extrairDate(lancto.data);
          if (qry.getInt(10) > 0)
             lancto.id_fornecedor = qry.getInt(10);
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
                // Items involving plan 894510000 are skipped for budget-type entries or extra
                // accounts outside group 2188.
                if ((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000")) 
                        && (qry.getString("TIPO_FICHA").equals("O") || !qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188")))
                    continue;
              int id_debito, id_credito;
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
              // The messages name the opposite side from the checked variable; the plan looked up
              // comes from the retention row's first or second column.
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
      // Restoring lancto's fields lets the caller continue the payment with its own values; an
      // exception skips this restore.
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
      // Any failure is wrapped unchecked, so the caller cannot tell SQL errors apart from lookup
      // errors.
      throw new RuntimeException(e);
    }
  }
}
