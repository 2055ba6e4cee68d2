package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;

public class Contabilizacao2019
{
   public static void escriturarVariacao(Connection transacao, final LanctoEscriturar lancto,
                                         boolean remover) throws Exception
   {
      Statement stmt = null;
      // 1 January is posted as the opening entry: month 0 and event "ABE". This overwrites
      // tipo_evento and evento on the caller's object, and later steps use them.
      int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
      int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
      if (dia==1 && mes==1) //de 01/01/mm
      {
         mes=0;
         lancto.tipo_evento = "ABE";
         lancto.evento = "ABE";
      }
      try
      {
         // The ResultSet is not closed explicitly. It is closed along with the statement in the
         // finally block.
         stmt = transacao.createStatement();
         final String sql =
                 "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA, e.ACERTO_CONTA_CORRENTE\n"
                         + "FROM CONTABIL_EVENTO E \n"
                         + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                         + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                         + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                         + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = "
                         + lancto.id_ficha_variacao;
         final ResultSet qry = stmt.executeQuery(sql);
         double valor = 0;
         String id_aplicacao = lancto.id_aplicacao;
         // One debit/credit pair is posted for each event item. If no row matches, nothing is
         // posted and no error is raised.
         while (qry.next())
         {
            // A normal posting always uses the absolute amount, so -150.0 becomes 150.0. On
            // removal the signed amount is kept (-150.0 stays -150.0).
            if (!remover)
               valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
            else
               valor = lancto.valor;
            int id_debito = 0;
            int id_credito = 0;
            // Column 3 is the debit account's ID_PLANO. When it is 0, the debit side comes from
            // aplicacao_liquidacao.
            if (qry.getInt(3) == 0)
            {
               // With REQUER_FICHA_EXTRA = "S", the sign of lancto.valor decides which side gets
               // aplicacao_liquidacao and which gets ID_CREDITO.
               if (qry.getString(5).equals("S"))
               {
                  id_debito = lancto.valor >= 0 ? qry.getInt(2) : lancto.aplicacao_liquidacao;
                  id_credito = lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(2);
               }
               else
               {
                  id_debito = lancto.aplicacao_liquidacao;
                  id_credito = qry.getInt(2);
               }
            }
            else
            {
               if (qry.getInt(4) == 0)
               {
                  if (qry.getString(5).equals("S"))
                  {
                     id_debito = lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(1);
                     id_credito = lancto.valor >= 0 ? qry.getInt(1) : lancto.aplicacao_liquidacao;
                  }
                  else
                  {
                     id_debito = qry.getInt(1);
                     id_credito = lancto.aplicacao_liquidacao;
                  }
               }
               else
               {
                  // With both plans set, a negative amount swaps the sides. For "N" with valor
                  // -150.0, the debit is ID_CREDITO and the credit is ID_DEBITO.
                  if (qry.getString(5).equals("S"))
                  {
                     id_debito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
                     id_credito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                  }
                  else
                  {
                     id_debito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                     id_credito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
                  }
               }
            }

            // Neither side may end up 0. That can happen when aplicacao_liquidacao is 0 or the
            // item account id is 0.
            if ((id_debito) == 0)
            {
               throw new RuntimeException(
                  "Plano de contas do débito não encontrado: " + (id_debito)
                     + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: "
                     + lancto.id_ficha_variacao);
            }
            if ((id_credito) == 0)
            {
               throw new RuntimeException(
                  "Plano de contas do crédito não encontrado: " + (id_credito)
                     + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: "
                     + lancto.id_ficha_variacao);
            }

            // The ledger is updated once per side: false for the debit, true for the credit. Both
            // use the same month and amount.
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, (id_debito),
                           false, valor);
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, (id_credito),
                           true, valor);

            // The journal takes the credit account before the debit account.
            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                            lancto.tipo_evento, (id_credito), (id_debito), valor, lancto.data,
                            lancto);
         }

         // Puts back the id_aplicacao held on entry, whatever the posting calls left in it. This
         // does not happen if an exception is thrown.
         lancto.id_aplicacao = id_aplicacao;
      }
      finally
      {
         if (stmt != null)
         {
            stmt.close();
         }
      }
   }

   /**
    * This works like escriturarVariacao, except that items are found by TIPO_EVENTO =
    * lancto.evento rather than by variation ficha. Also, 1 January is not mapped to month 0.
    */
   public static void escriturarAssinaturaContrato(Connection transacao, final LanctoEscriturar lancto,
                                         boolean remover) throws Exception
   {
      Statement stmt = null;
      int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
      try
      {
         stmt = transacao.createStatement();
         final String sql =
                 "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                         + "FROM CONTABIL_EVENTO E \n"
                         + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                         + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                         + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                         + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = "
                         + Util.quotarStr(lancto.evento);
         final ResultSet qry = stmt.executeQuery(sql);
         double valor = 0;
         String id_aplicacao = lancto.id_aplicacao;
         int qtdEventos = 0;
         while (qry.next())
         {
            qtdEventos++;
            if (!remover)
               valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
            else
               valor = lancto.valor;
            int id_debito = 0;
            int id_credito = 0;
            // There is no REQUER_FICHA_EXTRA branch here. When one plan is 0, aplicacao_liquidacao
            // goes on that side whatever the sign.
            if (qry.getInt(3) == 0)
            {
               id_debito = lancto.aplicacao_liquidacao;
               id_credito = qry.getInt(2);
            }
            else
            {
               if (qry.getInt(4) == 0)
               {
                  id_debito = qry.getInt(1);
                  id_credito = lancto.aplicacao_liquidacao;
               }
               else
               {
                  id_debito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                  id_credito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
               }
            }

            if ((id_debito) == 0)
            {
               throw new RuntimeException(
                  "Plano de contas do débito não encontrado: " + (id_debito)
                     + ". Lançamento: " + lancto.id_lancto);
            }
            if ((id_credito) == 0)
            {
               throw new RuntimeException(
                  "Plano de contas do crédito não encontrado: " + (id_credito)
                     + ". Lançamento: " + lancto.id_lancto);
            }

            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, (id_debito),
                           false, valor);
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, (id_credito),
                           true, valor);

            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                            lancto.tipo_evento, (id_credito), (id_debito), valor, lancto.data,
                            lancto);
         }
         // Unlike escriturarVariacao, finding no event items is an error here.
         if (qtdEventos == 0)
            throw new RuntimeException(
                  "Evento não preenchido na contabilidade evento: " + lancto.tipo_evento
                  + ". Lançamento " + lancto.id_lancto);

         lancto.id_aplicacao = id_aplicacao;
      }
      finally
      {
         if (stmt != null)
         {
            stmt.close();
         }
      }
   }

   // SÃO AS CONTAS 331% DE CONSUMO
   public static HashSet getContasConsumo()
   {
      // A new mutable set is built on each call. The elements are boxed Integer, so a lookup with
      // a Long or String never matches.
      final HashSet contasConsumo = new HashSet();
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
      return contasConsumo;
   }

}
