package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;

public class Contabilizacao2018
{

  public static void escriturarRetencao(
      Connection transacao,
      LanctoEscriturar lancto,
      int conta_debito,
      int conta_credito, int mes)
      throws Exception
  {
    int id_debito = 0, id_credito = 0;

    String sql;

    if (!(lancto.evento.equals("EME") || lancto.evento.equals("EEA") || lancto.evento.equals("SEE") || lancto.evento.equals("SEA")))
    {
      // Non-emission events look up retentions by liquidation and also carry contract data. EME,
      // EEA, SEE and SEA use the second query below, which keys by commitment.
      sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n"
          + "from CONTABIL_RETENCAO r \n"
          + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
          + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
          + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
          + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
          + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
          + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
          + "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n"
          + "where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n"
          + "group by 1, 3, 4, 5, 6, 7";
    }
    else
    {
      sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano\n"
          + "from CONTABIL_RETENCAO r \n"
          + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
          + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
          + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
          + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
          + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
          + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
          + "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n"
          + "group by 1, 3, 4, 5, 6, 7";
    }

    try
    {
      String tipo = "RET";
      // Restos and emission-type events post through the RER event; all other types post through
      // RET.
      if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEA") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("EEA"))
      {
        tipo = "RER";
      }
      ResultSet qry = transacao.createStatement().executeQuery(sql);
      int conte = 0;
      double valor_retencao = lancto.vl_retencao;
      String contrato = lancto.id_contrato;
      int fornecedor = lancto.id_fornecedor;
      String id_recurso_original = lancto.id_aplicacao;

      while (qry.next())
      {
        conte++;
        // Each grouped retention row temporarily replaces the lancto's value, contract and
        // rubrica. A supplier is taken only when the row's value is positive.
        lancto.vl_retencao = qry.getDouble(2);
        lancto.id_contrato = qry.getString(5);
        lancto.id_rubrica = tipo;
        if (qry.getInt(6) > 0)
          lancto.id_fornecedor = qry.getInt(6);

        String origem = qry.getString(3);

        // Postings always use the absolute amount.
        double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;

        sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
            + "FROM CONTABIL_EVENTO E \n"
            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);

        ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
        while (qry_evento.next())
        {
          // Event rows whose debit or credit plan is 895510000 are skipped when the row's ficha
          // type is "O" or its extra plan does not start with 2188; rows touching 821130200 are
          // skipped only for type "O". The skipped rows post nothing and do not count toward any
          // total.
          if (((qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000")) && (qry.getString(3).equals("O") || !qry.getString(4).substring(0, 4).equals("2188"))) || (qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200")) && (qry.getString(3).equals("O")))
            continue;

          // For a type "O" row, concomitante runs once per event row that passes the filter, so an
          // event with two such rows calls it twice for the same retention group.
          if (qry.getString(3).equals("O"))
          {
            concomitante(transacao, lancto, false);
          }

          // EME, SEE, LEO, LRP and LRN take the event's debit and credit as stored; every other
          // event type swaps them, posting the reverse entry.
          if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) || (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")))
          {
            id_debito = qry_evento.getInt(1);
            id_credito = qry_evento.getInt(2);
          }
          else
          {
            id_debito = qry_evento.getInt(2);
            id_credito = qry_evento.getInt(1);
          }

          // Evento sem contas próprias: usa as contas informadas e a da ficha
          if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0)
          {
            // Same event set as above. Here the caller's credit account becomes the debit, and the
            // counterpart comes from the query: column 7 (the extra ficha's plan) for LRP, the
            // remainder account for LRN, and column 1 otherwise.
            if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) || (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")))
            {

              id_debito = conta_credito;

              if (lancto.tipo_evento.equals("LRP"))
              {
                id_credito = qry.getInt(7);
              }
              else
              {
                if (lancto.tipo_evento.equals("LRN"))
                  id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                else
                  id_credito = qry.getInt(1);
              }
            }
            else
            {
              // For the reversed types the caller's debit account becomes the credit. LRP and LRN
              // can only reach this branch when the event set above does not include them, so
              // today column 1 is used.
              id_credito = conta_debito;
              if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN"))
                id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
              else
                id_debito = qry.getInt(1);
            }

          }

          // Zero means no account was resolved and -1 is also treated as not found. Either one
          // aborts the whole retention before anything is posted for this event row.
          if (id_debito == 0 || id_debito == -1)
            throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado. Confira as Contas do desdobramento do Subelemento " + Funcao.getPlanoConta(transacao, qry.getInt(1)));
          else if (id_credito == 0 || id_credito == -1)
            throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));

          // The supplier pair is chosen from the account prefixes on each side. For 213 or 211
          // paired with 2188, the original supplier goes to the second slot. For 2188 paired with
          // 1138, the supplier from the query row moves to the second slot and the original
          // supplier is restored as the first. Any other pair clears the second slot.
          if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))
            lancto.id_fornecedor2 = fornecedor;
          else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_credito).startsWith("1138"))
          {
            lancto.id_fornecedor2 = lancto.id_fornecedor;
            lancto.id_fornecedor = fornecedor;
          }
          else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("211") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))
            lancto.id_fornecedor2 = fornecedor;
          else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("213") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))
            lancto.id_fornecedor2 = fornecedor;
          else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("211") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))
            lancto.id_fornecedor2 = fornecedor;
          else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_debito).startsWith("1138"))
          {
            lancto.id_fornecedor2 = lancto.id_fornecedor;
            lancto.id_fornecedor = fornecedor;
          }
          else
          {
            lancto.id_fornecedor2 = null;
          }

          // The ledger gets a debit and a credit of the same absolute value. For example, a
          // grouped sum of -150.00 posts 150.00 to each side, so the sign never reaches the
          // ledger.
          processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
          processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
          processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);

        }
        qry_evento.getStatement().close();

        // The lancto fields overwritten for this row are restored. The next row and the caller
        // then see the original retention value, contract and supplier, but id_rubrica and
        // id_fornecedor2 keep the last values written.
        lancto.vl_retencao = valor_retencao;
        lancto.id_contrato = contrato;
        lancto.id_fornecedor = fornecedor;
      }

      // Throws only when the retention query returned no rows. A row whose event has no items
      // still counts, so it raises no error.
      if (conte == 0)
      {
        throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
      }

      qry.getStatement().close();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts commitment retentions through the ROE event. EME and SEE keep the event's debit and
   * credit, and all other types reverse them. No error is raised when nothing is found.
   */
  public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes)
      throws Exception
  {
    String sql;
    sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n"
        + "from CONTABIL_RETENCAO r \n"
        + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
        + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
        + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
        + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
        + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
        + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
        + "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n"
        + "group by 1, 3, 4";

    try
    {
      ResultSet qry = transacao.createStatement().executeQuery(sql);

      while (qry.next())
      {
        sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
            + "FROM CONTABIL_EVENTO E \n"
            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr("ROE");

        ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
        while (qry_evento.next())
        {
          // lancto.vl_retencao is left holding the last group's sum, because this method never
          // restores it.
          lancto.vl_retencao = qry.getDouble(2);

          double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;

          int id_debito = 0;
          int id_credito = 0;

          if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE"))
          {
            id_debito = qry_evento.getInt(1);
            id_credito = qry_evento.getInt(2);
          }
          else
          {
            id_debito = qry_evento.getInt(2);
            id_credito = qry_evento.getInt(1);
          }

          // Evento sem contas próprias: usa a conta informada e a da ficha
          if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0)
          {
            // When the event has no accounts of its own, the ficha's plan (column 1) is paired
            // with the caller's credit account, and the direction depends on the event type.
            if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE"))
            {
              id_debito = conta_credito;
              id_credito = qry.getInt(1);
            }
            else
            {
              id_debito = qry.getInt(1);
              id_credito = conta_credito;
            }
          }

          if (id_debito == 0)
            throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
          else if (id_credito == 0)
            throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));

          processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
          processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
          processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
        }
      }

      qry.getStatement().close();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts the TDE transfer. Resource and application codes are switched to the 06 prefix only
   * while posting and are restored afterward. Both codes must have at least two characters, or
   * substring throws.
   */
  public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto)
      throws Exception
  {
    try
    {
      String SQL_CONTAS_EVENTO = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
          + "FROM CONTABIL_EVENTO E \n"
          + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
          +                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
          +                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
          +                "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";

      ResultSet qry_evento = transacao.createStatement().executeQuery(SQL_CONTAS_EVENTO);
      String id_recurso_original = lancto.id_recurso;
      String id_aplicacao_original = lancto.id_aplicacao;

      // Troca os dois primeiros dígitos de recurso e aplicação por 06
      lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
      lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);

      while (qry_evento.next())
      {
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        int id_debito;
        int id_credito;
        // The TDE type keeps the event's direction, and any other type reverses it.
        if (lancto.tipo_evento.equals("TDE"))
        {
          id_debito = qry_evento.getInt(1);
          id_credito = qry_evento.getInt(2);
        }
        else
        {
          id_debito = qry_evento.getInt(2);
          id_credito = qry_evento.getInt(1);
        }

        if (id_debito == 0)
        {
          throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
        }
        else if (id_credito == 0)
        {
          throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
        }

        processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto);
      }

      // The restore happens only on success, because an exception leaves the 06 codes in place on
      // lancto.
      lancto.id_aplicacao = id_aplicacao_original;
      lancto.id_recurso = id_recurso_original;

      qry_evento.getStatement().close();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts the REP event for lancto.valor. A positive value keeps the event's direction, while zero
   * or a negative value reverses it and posts the absolute amount. Throws if REP has no items in
   * the exercise.
   */
  public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto)
      throws Exception
  {
    try
    {
      int conte = 0;

      String SQL_CONTAS_EVENTO = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
          + "FROM CONTABIL_EVENTO E \n"
          + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
          + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
          + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
          + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";

      ResultSet qry_evento = transacao.createStatement().executeQuery(SQL_CONTAS_EVENTO);
      while (qry_evento.next())
      {
        conte++;
        double valor = lancto.valor > 0.00 ? lancto.valor : lancto.valor * -1;

        int id_debito, id_credito;
        if (lancto.valor > 0.00)
        {
          id_debito = qry_evento.getInt(1);
          id_credito = qry_evento.getInt(2);
        }
        else
        {
          id_debito = qry_evento.getInt(2);
          id_credito = qry_evento.getInt(1);
        }

        if (id_debito == 0)
        {
          throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito));
        }
        else if (id_credito == 0)
        {
          throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));
        }

        processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto);
      }

      qry_evento.getStatement().close();

      if (conte == 0)
      {
        throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }
}
