package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Writes ledger (razão) and journal (diário) entries for a LanctoEscriturar. Each method books one
 * debit/credit pair per event item found for the exercise. Every method throws when no event item
 * matches, so a missing event setup never passes silently.
 */
public class Contabilizacao2021
{
  /**
   * Works inside the caller's connection and never commits. It mutates lancto.id_recurso,
   * id_aplicacao, id_fornecedor and id_origem while it runs, and restores them for each item that
   * reaches the end of the loop.
   */
  public static void escriturarPagamento(Connection transacao,
                                         LanctoEscriturar lancto,
                                         boolean remover,
                                         String empenho) throws Exception
  {
    // obtem mês
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    //
    Statement stmt = null;
    ResultSet qry;
    try
    {
      stmt = transacao.createStatement();
      //
      Statement stmt_tmp = transacao.createStatement();
      //
      int id_regplano_conta = 0;
      String id_conta_banco = "";
      String id_aplicacao_conta = "";
      // An id_conta of -1 means no bank account. In that case id_conta_banco stays "" and the
      // substring(0, 5) calls below would throw if an item with both plans at zero is reached.
      if (lancto.id_conta != -1)
      {
        String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
                     "from CONTABIL_CONTA c \n" +
                     "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao " +
                     "  and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n" +
                     "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano" +
                     "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
        qry = stmt.executeQuery(sql);
        if (qry.next() == false)
          throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
        // Read before the second query, because reusing stmt closes this result set.
        id_aplicacao_conta = qry.getString(3);
        //
        sql = "select p.ID_REGPLANO, p.ID_PLANO \n" +
              "from CONTABIL_PLANO_CONTA p \n" +
              "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + 
              " and p.ID_EXERCICIO = " + lancto.id_exercicio;
        qry = stmt.executeQuery(sql);
        if (qry.next() == false)
          throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
        // The account's plan is mapped to its level 6 entry in the same exercise, and that entry
        // is what gets posted.
        id_regplano_conta = qry.getInt(1);
        id_conta_banco    = qry.getString(2);
      }
      //
      String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" +
                           "FROM CONTABIL_DESPESA D \n" +
                           "WHERE d.NIVEL = 6 and D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa) +
                           " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
      //
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                   "FROM CONTABIL_EVENTO E \n" +
                   "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                   "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
      qry = stmt.executeQuery(sql);
      double vl_lancto = lancto.valor;
      //
      if ((lancto.valor >= 0 ? vl_lancto : vl_lancto * -1) < lancto.vl_retencao)
      {
        Util.mensagemAlerta("ATENÇÃO! Valor de pagamento do Empenho: " + empenho + " está MENOR que o valor de retenção do mesmo. \n Lançamento poderá causar inconsistências contábeis.");                      
      }
      int i = 0;
      String id_recurso_original   = lancto.id_recurso;
      String id_aplicacao_original = lancto.id_aplicacao;
      boolean passou = false;
      //
      while (qry.next())
      {
        // Counted before any continue, so a skipped item still counts as a found event.
        i++;
        //
        int  id_fornecedor_original = lancto.id_fornecedor;
        //
        double valor = (lancto.valor >= 0 ? vl_lancto : vl_lancto * -1);
        if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100") || qry.getString(3).equals("821130300") || qry.getString(4).equals("821130300") || qry.getString(3).equals("896110100") || qry.getString(4).equals("896110100") || qry.getString(3).equals("622130300")|| qry.getString(4).equals("622130300") || qry.getString(3).equals("622920103")|| qry.getString(4).equals("622920103") || qry.getString(3).equals("896120100") || qry.getString(4).equals("896120100") || qry.getString(3).equals("896120200"))
        {
          // For these specific control plans only the net amount is posted, which is the payment
          // minus the retention.
          valor = valor - lancto.vl_retencao;
        }  
        //
        if (!((qry.getString(3).startsWith("8921") || qry.getString(4).startsWith("8921")) || (qry.getString(3).startsWith("8922") || qry.getString(4).startsWith("8922"))) && (lancto.id_aplicacao.startsWith("9")))
        {
          // With aplicação starting with 9 outside the 8921/8922 plans, both codes get a new first
          // digit. A leading 0 or 9 becomes 0 and anything else becomes 1, for example "91001"
          // becomes "01001" and "35000" becomes "15000".
          if ((lancto.id_recurso.substring(0, 1).equals("0")) || (lancto.id_recurso.substring(0, 1).equals("9")))
          {
            lancto.id_recurso    = "0" + lancto.id_recurso.substring(1);
            lancto.id_aplicacao  = "0" + lancto.id_aplicacao.substring(1);
          }
          else
          {
            lancto.id_recurso    = "1" + lancto.id_recurso.substring(1);
            lancto.id_aplicacao  = "1" + lancto.id_aplicacao.substring(1);
          }
        }
        //
        if (qry.getString(3).equals("896120200") && lancto.tipo_evento.equals("POA") && lancto.adiantamento.equals("S"))
        {
          // Skipped before the end-of-loop restore, so any recurso/aplicação rewrite made above
          // stays on lancto for the later items.
          continue;
        }
        //
        int id_debito  = 0;
        int id_credito = 0;
        // Payment events keep the item's debit/credit orientation. Every other event, such as an
        // annulment, swaps the two sides.
        if (lancto.tipo_evento.equals("PGO") ||
            lancto.tipo_evento.equals("PGE") ||
            lancto.tipo_evento.equals("PGR") ||
            lancto.tipo_evento.equals("POA"))
        {
          id_debito  = qry.getInt(1);
          id_credito = qry.getInt(2);
        }
        else
        {
          id_debito  = qry.getInt(2);
          id_credito = qry.getInt(1);
        }
        //
        if (qry.getString(4).equals("821110100") && lancto.id_aplicacao.startsWith("9"))
        {
          id_credito = Funcao.getIdPlanoConta(transacao, "821110200", lancto.id_exercicio);
        }
        //
        if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0))
        {
          // A cash account, one starting with 11111, posts net of retention just once. Setting it
          // to "00000" makes any later item skip this subtraction.
          if ((id_conta_banco.substring(0, 5).equals("11111")) || (id_conta_banco.equals("11111")))
          {
            valor -= lancto.vl_retencao;
            id_conta_banco = "00000";
          }
          //
          if (lancto.tipo_evento.charAt(2) != 'A')
          {
            id_credito = id_regplano_conta;
          }
          else
          {
            id_debito  = id_regplano_conta;
          }
          //
          if ((lancto.tipo_evento.equals("PGE")) || (lancto.tipo_evento.equals("PEA")))
          {
            if (lancto.tipo_evento.charAt(2) != 'A')
            {
              id_debito = lancto.id_regplano;
            }
            else              
            {
              id_credito  = lancto.id_regplano;
            }
          }
          else
          {
            if ((lancto.tipo_evento.equals("PGR")) || (lancto.tipo_evento.equals("PRA")))
            {
              if (lancto.tipo_evento.charAt(2) != 'A')
              {
                id_debito = lancto.aplicacao_liquidacao;
              }
              else
              {
                id_credito  = lancto.aplicacao_liquidacao;
              }
            }
            else
            {
              // Uses stmt_tmp so the open event result set in qry on stmt is not closed by this
              // query.
              ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
              if (qry_despesa.next())
              {
                if (lancto.tipo_evento.charAt(2) != 'A')
                {
                  id_debito = qry_despesa.getInt(1);
                }
                else
                {
                  id_credito = qry_despesa.getInt(1);
                }
              }
            }
          }
          //
          if ((lancto.vl_retencao != 0.) &&
              ((lancto.tipo_evento.equals("PGO")) ||
               (lancto.tipo_evento.equals("POA")) ||
               (lancto.tipo_evento.equals("PGE")) ||
               (lancto.tipo_evento.equals("PGA"))))
          {
            // The retention is booked with the already resolved accounts, and only for payment
            // events, not for annulments other than PGA.
            escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
          }
          //
          String origem = lancto.id_origem;
          if (lancto.id_rubrica != null && lancto.id_rubrica.length() >= 4 &&
              (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) &&
              ! lancto.id_rubrica.substring(0, 4).equals("2188"))
          {
            // Temporarily changes id_origem for concomitante and restores it right after, so later
            // items see the original value.
            lancto.id_origem = "N";
          }
          //
          concomitante(transacao, lancto, remover);
          lancto.id_origem = origem;
        }
        else if (qry.getInt(4) == 0)
        {
          if (((lancto.tipo_evento.equals("PGR")) ||
               (lancto.tipo_evento.equals("PRA"))))
          {
            if (lancto.tipo_evento.charAt(2) != 'A')
            {
              id_credito = id_regplano_conta;
            }
            else
            {
              id_debito  = id_regplano_conta;
            }
            //
            if ((id_conta_banco.substring(0, 5).equals("11111")) || (id_conta_banco.equals("11111")))
            {
              valor -= lancto.vl_retencao;
              id_conta_banco = "00000";
            }
            //
            concomitante(transacao, lancto, remover);
          }   
          else
          {
            //
            ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
            if (qry_despesa.next())
            {
              if ((lancto.tipo_evento.equals("PGO")) ||
                  (lancto.tipo_evento.equals("PGE")))
              {
                id_credito = qry_despesa.getInt(1);
              }
              else 
              {
                id_debito  = qry_despesa. getInt(1);
              }
            }
          }
        }
        //
        if (id_credito == 0 || id_credito == -1)
          throw new RuntimeException("Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
        if (id_debito == 0 || id_debito == -1)
          throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);
        // trata fornecedor
        if (lancto.transfere != null && lancto.nguia != null)
        {
          if (lancto.nguia.equals("113810800") || lancto.nguia.equals("113810800") ||
              lancto.nguia.equals("113810900") || lancto.nguia.equals("113810900"))
          {
            // For these guide accounts the supplier is taken from the digits in transfere. It is
            // restored after posting.
            lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
          }
        }
        //
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        //
        // -------- gravar diário
        processarDiario(transacao,
                        lancto.id_orgao,
                        lancto.id_exercicio,
                        lancto.id_lancto,
                        lancto.tipo_evento,
                        id_credito,
                        id_debito,
                        valor,
                        lancto.data,
                        lancto);
        //
        lancto.id_aplicacao = id_aplicacao_original;
        lancto.id_recurso   = id_recurso_original;
        lancto.id_fornecedor = id_fornecedor_original;
      }
      if (i == 0)
      {
        throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);
      }
    }
    finally
    {
      if (stmt != null)
        stmt.close();
    }
  }
  //
  static void escriturarCredito(Acesso acesso,
                                LanctoEscriturar lancto,
                                boolean remover) throws Exception
  {
    // Opens its own transaction and commits in finally even when escrituração threw. Whatever was
    // written before the failure is then kept, and commit/close errors are only printed.
    Connection trans = acesso.novaTransacao();
    try
    {
      escriturarCredito(trans, lancto, remover);
    }
    finally
    {
      try { trans.commit(); } catch (SQLException ex) { ex.printStackTrace(); }
      try { trans.close(); } catch (SQLException ex) { ex.printStackTrace(); }
    }
  }
  /**
   * Unlike the payment method, this one never reverses the sign of the value it posts. A negative
   * value is turned positive and the credit type is remapped to its opposite: 1 becomes 4, 2
   * becomes 5, and 3 becomes 6 for occurrences 1, 5 and 7.
   */
  public static void escriturarCredito(Connection transacao,
                                       LanctoEscriturar lancto,
                                       boolean remover) throws Exception
  {
    // obtem mês
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    //
    int conte = 0;
    //
    Statement stmt = null;
    ResultSet qry;
    try
    {
      stmt = transacao.createStatement();
      //
      boolean auxiliarInversao = false;
      // Decided before the sign normalisation, so only originally positive values with occurrence
      // 5 and credit 6 swap the item's debit and credit.
      if (lancto.valor > 0 && lancto.id_ocorrencia == 5 && lancto.id_credito == 6)
      {
        auxiliarInversao = true;
      }
      if (lancto.valor < 0)
      {
        lancto.valor *= -1;
        if (lancto.id_credito == 1)
          lancto.id_credito = 4;
        else if (lancto.id_credito == 2)
          lancto.id_credito = 5;
        //
        if ((lancto.id_ocorrencia == 1 &&  lancto.id_credito == 3) ||
            (lancto.id_ocorrencia == 7 &&  lancto.id_credito == 3) ||
            (lancto.id_ocorrencia == 5 &&  lancto.id_credito == 3))
        {
          lancto.id_credito = 6;
        }
      }
      double valor = lancto.valor;
      String where = "";
      // QDD/QDA events are found by event type. Every other event is found by the
      // occurrence/credit pair.
      if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA"))
      {
        where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
      }
      else
      {
        where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia +
                " and E.ID_CREDITO = " + lancto.id_credito;
      }
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                   "FROM CONTABIL_EVENTO E \n" +
                   "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                   "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" + where;
      qry = stmt.executeQuery(sql);
      while (qry.next())
      {
        int id_debito  = qry.getInt(1);
        int id_credito = qry.getInt(2);
        //
        if (auxiliarInversao)
        {
          id_credito  = qry.getInt(1);
          id_debito = qry.getInt(2);
        }
        //
        conte++;
        // Unlike the payment method, a zero plan is an error here, not a trigger for dynamic
        // resolution.
        if (qry.getInt(3) == 0)
          throw new RuntimeException("Plano de contas do débito não encontrado: "
              + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (qry.getInt(4) == 0)
          throw new RuntimeException("Plano de contas do crédito não encontrado: "
              + id_credito + ". Lançamento: " + lancto.id_lancto);
        //
        if (qry.getString(3).startsWith("82211") || qry.getString(4).startsWith("82211"))
        {
          // For 82211 plans only the first five digits of aplicação are kept, padded with zeros.
          // For example "123456789" becomes "123450000". This change is not restored, so it
          // carries into the later items.
          lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
        }
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        //
        // -------- gravar diário
        processarDiario(transacao,
            lancto.id_orgao,
            lancto.id_exercicio,
            lancto.id_lancto,
            lancto.tipo_evento,
            id_credito, id_debito,
            valor, lancto.data, lancto);
      }
      if (conte == 0)
      {
        throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
      }
    }
    finally
    {
      if (stmt != null)
        stmt.close();
    }
  }
  //
  public static void escriturarTransferencia(Acesso acesso,
                                             LanctoEscriturar lancto,
                                             boolean remover) throws Exception
  {
    Connection trans = acesso.novaTransacao();
    try
    {
      escriturarTransferencia(trans, lancto, remover);
    }
    finally
    {
      try { trans.commit(); } catch (SQLException ex) { ex.printStackTrace(); }
      try { trans.close(); } catch (SQLException ex) { ex.printStackTrace(); }
    }
  }
  //
  public static void escriturarTransferencia(Connection transacao,
                                             LanctoEscriturar lancto,
                                             boolean remover) throws Exception
  {
    // obtem mês
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    //
    Statement stmt = null;
    Statement stmt1 = null;
    ResultSet qry;
    try
    {
      stmt  = transacao.createStatement();
      stmt1 = transacao.createStatement();
      //
      String id_evento;
      //
      // o tipo de transferência define o evento contábil
      switch (Integer.parseInt(lancto.evento))
      {
        case 1:
          // The first two characters of origin, destination and orgão identify the entity.
          // Comparing them tells an internal transfer apart from one that crosses entities.
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2)))
          {
            id_evento = "TRF";
          }
          else
          {
            if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
            {
              id_evento = "TIP";
            }
            else
            {
              id_evento = "TIA";
            }
          }
          break;
        //
        case 2: //  Devolução/Estorno/Duoduodécimos
          //
          if (lancto.incorporar.equals("DEVOLUÇÃO") || lancto.incorporar.equals("ESTORNODUO"))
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
        //
        case 4:
          id_evento = "TRI";
          break;
        case 3:
          // This compares id_orgao with itself, so it is always true and TRP is never chosen.
          if (lancto.id_orgao.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
          {
            id_evento = "TPI";
          }
          else
          {
            id_evento = "TRP";
          }
          break;
        case 5:
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
          {
            id_evento = "TIP";
          }
          else
          {
            id_evento = "TIA";
          }
          break;
        case 6:
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
          {
            id_evento = "TIP";
          }
          else
          {
            id_evento = "TIA";
          }
          break;
        default:
          throw new RuntimeException("Tipo de lançamento desconhecido.");
      }
      // A reforço overrides whichever event the switch picked.
      if(lancto.reforco.equals("S")){
       id_evento = "TRR";
      }
      //
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                   "FROM CONTABIL_EVENTO E \n" +
                   "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                   "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
      qry = stmt.executeQuery(sql);
      int i = 0;
      double valor = lancto.valor;
      boolean passou = false;
      //
      while (qry.next())
      {
        int id_debito  = 0;
        int id_credito = 0;
        if (lancto.incorporar.equals("ESTORNODUO")){
        // A zero plan takes the transfer's own plan. ESTORNODUO swaps the sides, debiting the
        // origin and crediting the destination, which reverses a normal transfer.
        id_debito  = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
        id_credito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1); 
        }else{
        id_debito  = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
        id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
        }
        //
        if (id_debito == 0)
          throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (id_credito == 0)
          throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        //
        if (lancto.id_conta != -1)
        {
          int id_regplano_conta = 0;
          String id_aplicacao_conta = "";
          String sql1 = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
                        "from CONTABIL_CONTA c \n" +
                        "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "
                      + lancto.id_exercicio + "\n" +
                        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano" +
                        "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
          // Uses stmt1 so the event result set in qry on stmt stays open. The account fields read
          // here are not used in the posting.
          ResultSet qry1 = stmt1.executeQuery(sql1);
          if (qry1.next())
          {
            id_regplano_conta = qry1.getInt(1);
            id_aplicacao_conta = qry1.getString(3);
          }
        }
        //
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        //
        // -------- gravar diário
        processarDiario(transacao,
                        lancto.id_orgao,
                        lancto.id_exercicio,
                        lancto.id_lancto,
                        lancto.tipo_evento,
                        id_credito,
                        id_debito,
                        valor,
                        lancto.data,
                        lancto);
        i++;
      }
      if (i == 0)
      {
        throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Conta: " + lancto.id_ficha);
      }
    }
    finally
    {
      if (stmt != null)
        stmt.close();
      if (stmt1 != null)
        stmt1.close();
    }
  }
}
