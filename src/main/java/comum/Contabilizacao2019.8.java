package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Contabilizacao2019 {
   /**
    * Escritura no razão e no diário os lançamentos de liquidação do evento do lançamento,
    * incluindo retenções e, quando pedido, a baixa de estoque.
    */
   public static void escriturarLiquidacao(Connection transacao,
                                           LanctoEscriturar lancto,
                                           boolean remover,
                                           boolean darBaixa,
                                           boolean desdobramentoEstoque) throws Exception {
      // The month of lancto.data, parsed as a Brazilian-format date, selects the razão period for
      // every posting in this call.
      int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

      Statement stmt = null;
      try {
         stmt = transacao.createStatement();
         // A second Statement is needed because running a query on stmt would close qry while the
         // loop is still reading it. Each query on stmt_temp closes its previous result, so the
         // debit lookup is read before the credit lookup runs.
         Statement stmt_temp = transacao.createStatement();

         String sql_debito = "" +
                             "SELECT D.ID_REGPLANO\n" +
                             "FROM CONTABIL_DESPESA D \n" +
                             "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

         String sql_credito = "" +
                              "SELECT D.ID_CONTRAPARTIDA\n" +
                              "FROM CONTABIL_DESPESA D \n" +
                              "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

         // The inner joins drop any event item whose debit or credit has no plan row, so such
         // items are never posted.
         String sql = "" +
                      "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                      "from CONTABIL_EVENTO E \n" +
                      "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                      "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
                      "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
                      "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

         ResultSet qry = stmt.executeQuery(sql);
         double vl_lancto = lancto.valor;
         int conte = 0;
         int conta_debito;
         int conta_credito;
         String conta;

         // This runs once per call, before any item row is posted, however many items the event
         // has.
         concomitante(transacao, lancto, false);

         while (qry.next()) {
            conte++;
            // valor is always the absolute amount; the sign of lancto.valor only picks the stock
            // side below. Example: -250.00 posts 250.00.
            double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

            int id_debito, id_credito;

            // Only item rows whose debit or credit plan code is 821130100 get these retention
            // adjustments. Other rows post the full value.
            if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
               // The net effect is valor minus the magnitude of vl_retencao. Example: valor 1000
               // with vl_retencao 100 or -100 gives 900.
               valor = lancto.vl_retencao > 0 ? valor - lancto.vl_retencao : valor + lancto.vl_retencao;
            }

            if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
               double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
               // Budget-type retentions are added back when vl_retencao is positive. Otherwise
               // they are subtracted, including when vl_retencao is zero. Example: 900 with a sum
               // of 40 gives 940.
               valor = lancto.vl_retencao > 0 ? valor + retencao_orcamentaria : valor - retencao_orcamentaria;
            }

            // For these five event types the item's debit and credit are used as registered. Every
            // other type swaps them.
            if (lancto.tipo_evento.equals("LEO") ||
                lancto.tipo_evento.equals("LRP") ||
                lancto.tipo_evento.equals("LRN") ||
                lancto.tipo_evento.equals("PLO") ||
                lancto.tipo_evento.equals("PLR")) {

               id_debito = qry.getInt(1);
               id_credito = qry.getInt(2);
            } else {
               id_debito = qry.getInt(2);
               id_credito = qry.getInt(1);
            }

            conta_debito = 0;
            conta_credito = 0;
            conta = "";

            // These branches are exclusive: when both plan codes are zero, only this first branch
            // runs.
            if ((qry.getInt(3) == 0 && qry.getInt(4) == 0)) { // Débito e crédito sem plano: contas buscadas na despesa

               ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

               if (qry_despesa.next()) {
                  if (lancto.tipo_evento.equals("LEO") ||
                      lancto.tipo_evento.equals("LRP") ||
                      lancto.tipo_evento.equals("LRN") ||
                      lancto.tipo_evento.equals("PLO") ||
                      lancto.tipo_evento.equals("PLR")) {

                     conta_debito = qry_despesa.getInt(1);

                     conta = Funcao.getPlanoConta(transacao, conta_debito);

                     if (conta == null || conta.equals("0"))
                        throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado. Verifique sub-elemento do empenho. " +
                                                   lancto.id_lancto);

                     if (darBaixa) {
                        // substring(0, 5) needs a code of at least five characters after
                        // extrairStr. A shorter one throws StringIndexOutOfBoundsException.
                        if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                           // With darBaixa set, a debit account whose code starts with 12311 is
                           // posted to the 115610800 account of the same exercise instead.
                           id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
                        } else {
                           id_debito = conta_debito;
                        }
                     } else {
                        id_debito = conta_debito;
                     }

                  } else { // demais eventos

                     // For these events the credit comes from the despesa's own account. For the
                     // rest it comes from aplicacao_liquidacao.
                     if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") ||
                         lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {

                        conta_credito = qry_despesa.getInt(1);
                        id_credito = qry_despesa.getInt(1);

                     } else {
                        conta_credito = lancto.aplicacao_liquidacao;
                        id_credito = lancto.aplicacao_liquidacao;
                     }
                     conta = Funcao.getPlanoConta(transacao, id_credito);

                     if (darBaixa) {
                        // An empty plan code stops the posting only when darBaixa is set.
                        if (conta.trim().isEmpty())
                           throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado: " + id_credito +
                                                      ". Lan\u00e7amento: " + lancto.id_lancto);

                        if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                           id_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
                        } else {
                           id_credito = conta_credito;
                        }
                     } else {
                        id_credito = conta_credito;
                     }
                  }
               }

               // The contrapartida lookup can overwrite a side set above: for the five main types
               // it sets the credit, for the others the debit.
               qry_despesa = stmt_temp.executeQuery(sql_credito);

               if (qry_despesa.next()) {
                  if (lancto.tipo_evento.equals("LEO") ||
                      lancto.tipo_evento.equals("LRP") ||
                      lancto.tipo_evento.equals("LRN") ||
                      lancto.tipo_evento.equals("PLO") ||
                      lancto.tipo_evento.equals("PLR")) {
                     // && binds tighter than ||, so this is the same test as the parenthesized one
                     // further down. Inside this branch only LEO in exercise 2013 and PLO can
                     // match, because the outer test excludes LOA and PLA.
                     if (lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA") ||
                         lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                        id_credito = qry_despesa.getInt(1);
                     } else {
                        id_credito = lancto.aplicacao_liquidacao;
                     }
                  } else {
                     if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") ||
                         lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                        // aplicacao
                        id_debito = lancto.aplicacao_liquidacao;
                        conta_debito = lancto.aplicacao_liquidacao;
                     } else {
                        id_debito = qry_despesa.getInt(1);
                        conta_debito = qry_despesa.getInt(1);
                     }
                  }
               }

               // id_rubrica is put back after escriturarRetencao, so the stock and posting steps
               // see the value it had before the call.
               String tmp = lancto.id_rubrica;

               if (lancto.vl_retencao != 0) {
                  escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
               }

               lancto.id_rubrica = tmp;

               // Contabilização do estoque
               if (darBaixa) {

                  // conta is the last plan looked up for this row. For 12311 accounts the stock
                  // routine gets the despesa account itself, not the 115610800 replacement used in
                  // the posting. A non-negative value uses the debit side and a negative one the
                  // credit side.
                  if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                     if (lancto.valor >= 0)
                        concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
                     else
                        concomitanteBaixaEstoque(transacao, lancto, conta_credito, desdobramentoEstoque);
                  } else {
                     if (lancto.valor >= 0)
                        concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
                     else
                        concomitanteBaixaEstoque(transacao, lancto, id_credito, desdobramentoEstoque);
                  }
               }

            } else if (qry.getInt(3) == 0) { // Só o débito sem plano

               ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

               if (qry_despesa.next()) {

                  if (lancto.tipo_evento.equals("LEO") ||
                      lancto.tipo_evento.equals("LRP") ||
                      lancto.tipo_evento.equals("LRN") ||
                      lancto.tipo_evento.equals("PLO") ||
                      lancto.tipo_evento.equals("PLR")) {
                     id_debito = qry_despesa.getInt(1);
                  } else {
                     id_credito = qry_despesa.getInt(1);
                  }

                  if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                     if (lancto.vl_retencao != 0) {
                        // The retention is written while id_debito still holds the despesa
                        // account, before the 12311 replacement below.
                        escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
                        // Zeroing vl_retencao changes the caller's lancto. Later item rows no
                        // longer subtract the retention, and escriturarRetencao is not called
                        // again, so the retention is written only once.
                        lancto.vl_retencao = 0;
                     }

                     conta_debito = qry_despesa.getInt(1);

                     // BAIXA conta despesa
                     conta = Funcao.getPlanoConta(transacao, conta_debito);
                     if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                        id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
                     } else {
                        id_debito = conta_debito;
                     }

                     if (darBaixa) {
                        if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                           concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
                        } else {
                           concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
                        }
                     }
                  }

               }
            } else if (qry.getInt(4) == 0) { // Só o crédito sem plano

               ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);

               if (qry_despesa.next()) {
                  if (lancto.tipo_evento.equals("LEO") ||
                      lancto.tipo_evento.equals("LRP") ||
                      lancto.tipo_evento.equals("LRN") ||
                      lancto.tipo_evento.equals("PLO") ||
                      lancto.tipo_evento.equals("PLR")) {

                     if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") ||
                         lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                        id_credito = qry_despesa.getInt(1);
                     } else {
                        id_credito = lancto.aplicacao_liquidacao;
                     }
                  } else {
                     id_debito = qry_despesa.getInt(1);
                  }
               }
            }

            // Both sides must resolve to a nonzero account before this row is posted. The
            // exception aborts the call, but rows already processed in this loop have been posted.
            if (id_credito == 0) {
               throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado." +
                                          Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }

            if (id_debito == 0) {
               throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado." +
                                          Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            // Debit and credit get the same valor, so each item row stays balanced in the razão.
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                  lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
         }

         // With no event items, nothing is posted and no exception is raised; only a console
         // message flags it.
         if (conte == 0)
            System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);

      } finally {

         // Closing stmt also closes qry, which it produced.
         if (stmt != null)
            stmt.close();
      }
   }

   /**
    * Maps a plan code to its paired code listed below and returns that plan's ID_REGPLANO in the
    * exercise, or -1 when no row matches. 213110200 is paired only for exercises after 2014, and a
    * few codes map to themselves.
    */
   private int getContaResto(Connection transacao, String id_plano, int id_exercicio) {

      String id_plano_resto = "";


      if (id_plano.equals("211110101")) {
         id_plano_resto = "211110201";
      } else if (id_plano.equals("211110105")) {
         id_plano_resto = "211110202";
      } else if (id_plano.equals("211210100")) {
         id_plano_resto = "211210200";
      } else if (id_plano.equals("211310100")) {
         id_plano_resto = "211310200";
      } else if (id_plano.equals("212110102")) {
         id_plano_resto = "212110103";
      } else if (id_plano.equals("212110202")) {
         id_plano_resto = "212110203";
      } else if (id_plano.equals("212130102")) {
         id_plano_resto = "212130103";
      } else if (id_plano.equals("212130202")) {
         id_plano_resto = "212130203";
      } else if (id_plano.equals("212140102")) {
         id_plano_resto = "212140103";
      } else if (id_plano.equals("212140202")) {
         id_plano_resto = "212140203";
      } else if (id_plano.equals("212150102")) {
         id_plano_resto = "212150103";
      } else if (id_plano.equals("212150202")) {
         id_plano_resto = "212150203";
      } else if (id_plano.equals("212210102")) {
         id_plano_resto = "212210103";
      } else if (id_plano.equals("212210202")) {
         id_plano_resto = "212210203";
      } else if (id_plano.equals("212310200")) {
         id_plano_resto = "212310300";
      } else if (id_plano.equals("212330200")) {
         id_plano_resto = "212330300";
      } else if (id_plano.equals("212340200")) {
         id_plano_resto = "212340300";
      } else if (id_plano.equals("212350200")) {
         id_plano_resto = "212350300";
      } else if (id_plano.equals("212410200")) {
         id_plano_resto = "212410300";
      } else if (id_plano.equals("212510200")) {
         id_plano_resto = "212510300";
      } else if (id_plano.equals("212530200")) {
         id_plano_resto = "212530300";
      } else if (id_plano.equals("212540200")) {
         id_plano_resto = "212540300";
      } else if (id_plano.equals("212550200")) {
         id_plano_resto = "212550300";
      } else if (id_plano.equals("212610200")) {
         id_plano_resto = "212610300";
      } else if (id_plano.equals("213110102")) {
         id_plano_resto = "213110200";
      } else if (id_plano.equals("213110200") && id_exercicio > 2014) {
         id_plano_resto = "213110101";
      } else if (id_plano.equals("213110502")) {
         id_plano_resto = "213110503";
      } else if (id_plano.equals("213210102")) {
         id_plano_resto = "213210200";
      } else if (id_plano.equals("218910102")) {
         id_plano_resto = "218910103";
      } else if (id_plano.equals("218910801")) {
         id_plano_resto = "218910802";
      } else if (id_plano.equals("218911101")) {
         id_plano_resto = "218911102";
      } else if (id_plano.equals("218919901")) {
         id_plano_resto = "218919902";
      } else if (id_plano.equals("218920501")) {
         id_plano_resto = "218920502";
      } else if (id_plano.equals("218929901")) {
         id_plano_resto = "218929902";
      } else if (id_plano.equals("211430101")) {
         id_plano_resto = "211430101";
      } else if (id_plano.equals("211430600")) {
         id_plano_resto = "211430600";
      } else if (id_plano.equals("218930000")) {
         id_plano_resto = "218930000";
      }

      String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \nwhere p.ID_PLANO = " +
                   Util.quotarStr(id_plano_resto) + " and p.ID_EXERCICIO = " + id_exercicio;

      try {
         ResultSet qry = transacao.createStatement().executeQuery(sql);
         if (!qry.next())
            return -1;
         return qry.getInt(1);
      } catch (Exception e) {
         // SQL errors are rethrown unchecked, so callers need no throws clause.
         throw new RuntimeException(e);
      }
   }

   /**
    * Escritura no razão e no diário os lançamentos de pré-liquidação do evento do lançamento,
    * usando os eventos cadastrados no exercício informado.
    */
   public static void escriturarPreLiquidacao(Connection transacao,
                                              LanctoEscriturar lancto,
                                              boolean remover,
                                              int idExercicio) throws Exception {
      int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

      Statement stmt = null;
      try {
         stmt = transacao.createStatement();
         Statement stmt_temp = transacao.createStatement();

         String sql_debito = "" +
                             "SELECT D.ID_REGPLANO\n" +
                             "FROM CONTABIL_DESPESA D \n" +
                             "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

         String sql_credito = "" +
                              "SELECT D.ID_CONTRAPARTIDA\n" +
                              "FROM CONTABIL_DESPESA D \n" +
                              "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

         // Events are read from idExercicio, while the despesa lookups above and the postings
         // below use lancto.id_exercicio.
         String sql = "" +
                      "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                      "from CONTABIL_EVENTO E \n" +
                      "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                      "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
                      "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
                      "where E.ID_EXERCICIO = " + idExercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

         ResultSet qry = stmt.executeQuery(sql);
         double vl_lancto = lancto.valor;
         int conte = 0;

         while (qry.next()) {
            conte++;
            double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

            int id_debito, id_credito;

            // ELO and ELR use the item sides as registered, and other types swap them. Unlike the
            // liquidação path, no retention adjustment is applied here.
            if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
               id_debito = qry.getInt(1);
               id_credito = qry.getInt(2);
            } else {
               id_debito = qry.getInt(2);
               id_credito = qry.getInt(1);
            }

            if ((qry.getInt(3) == 0 && qry.getInt(4) == 0)) { // Débito e crédito sem plano: contas buscadas na despesa
               ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

               if (qry_despesa.next()) {
                  // The despesa account goes to the debit for ELO and ELR and to the credit
                  // otherwise. The contrapartida lookup below takes the opposite side.
                  if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                     id_debito = qry_despesa.getInt(1);
                  } else {
                     id_credito = qry_despesa.getInt(1);
                  }
               }

               qry_despesa = stmt_temp.executeQuery(sql_credito);

               if (qry_despesa.next()) {
                  if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                     id_credito = qry_despesa.getInt(1);
                  } else {
                     id_debito = qry_despesa.getInt(1);
                  }
               }

            } else if (qry.getInt(3) == 0) { // Só o débito sem plano
               ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

               if (qry_despesa.next()) {
                  if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                     id_debito = qry_despesa.getInt(1);
                  } else {
                     id_credito = qry_despesa.getInt(1);
                  }
               }

            } else if (qry.getInt(4) == 0) { // Só o crédito sem plano
               ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);

               if (qry_despesa.next()) {
                  if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                     id_credito = qry_despesa.getInt(1);
                  } else {
                     id_debito = qry_despesa.getInt(1);
                  }
               }
            }

            if (id_credito == 0) {
               throw new RuntimeException("Plano de contas do cr\u00e9dito n\u00e3o encontrado." +
                                          Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }

            if (id_debito == 0) {
               throw new RuntimeException("Plano de contas do d\u00e9bito n\u00e3o encontrado." +
                                          Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                  lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
         }

         if (conte == 0)
            System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);

      } finally {

         if (stmt != null)
            stmt.close();
      }
   }

   /**
    * Sums the retentions on 'O' fichas tied to this liquidação. With no matching rows SUM yields
    * NULL, which getDouble reads as 0, so the result is 0.
    */
   public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {
      double total = 0;
      String sql = "" +
                   "select SUM(r.VALOR)\n" +
                   "from CONTABIL_RETENCAO r \n" +
                   "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
                   "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                   "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                   "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                   "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                   "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                   "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n" +
                   "where fh.TIPO_FICHA = 'O' and r.ID_LIQUIDACAO = " + lancto.id_lancto;

      try {
         ResultSet qry = transacao.createStatement().executeQuery(sql);
         if (qry.next())
            total = qry.getDouble(1);

         // Closing through the result's statement releases the statement created inline above.
         qry.getStatement().close();
      } catch (Exception e) {
         throw new RuntimeException(e);
      }

      return total;
   }
}
