package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

@SuppressWarnings({ "UseOfSystemOutOrSystemErr", "CallToThreadDumpStack" })
public class Contabilizacao2022
{

    // True when the empenho reaches at least one reserve item through compra and rcms. The
    // id_regempenho filter sits in the last join's ON clause, and for inner joins that matches a
    // WHERE filter.
    private static boolean getTemReserva(Connection transacao, int idRegempenho)
    {
        String sql = "select i.id_reserva_item\n"
                + "\n"
                + "from contabil_empenho e\n"
                + "\n"
                + "inner join compra c on c.id_compra =  e.id_compra and c.id_exercicio = e.id_exercicio and c.id_orgao = e.id_orgao\n"
                + "\n"
                + "inner join rcms r on r.id_rcms = c.id_rcms  and r.id_exercicio = c.id_exercicio and r.id_orgao = c.id_orgao\n"
                + "\n"
                + "inner join contabil_reserva2_item i on i.id_reserva_item = r.id_reserva_item\n"
                + "and e.id_regempenho = "
                + idRegempenho;

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            boolean out = qry.next();
            // Closing the statement also closes its ResultSet. Any failure is rethrown unchecked.
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    // Posts an empenho. The event is chosen from tipo_evento, then each event item gives one
    // debit, one credit and one diary entry, and concomitante runs last.
    public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Funcao.getDtRcms(transacao, lancto.id_regempenho);
        int id_debito;
        int id_credito;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // With a processo and id_detalhe > 0, EMO becomes EMP and anything else becomes EPA.
            // Without them, only EMO and EOA are set. Other types are printed and lancto.evento
            // keeps its earlier value for the query.
            if (lancto.id_processo != null && lancto.id_detalhe > 0) {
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
            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = "
                    + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                // A plan code read as 0 on either side stops the whole posting with the lancto id.
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                // Ledger month comes from lancto.data parsed as a Brazilian date string. The false
                // flag posts the debit and true posts the credit, with the same value on both
                // sides.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                // Restored on every row, so each row starts with the id_aplicacao from before the
                // loop.
                lancto.id_aplicacao = id_aplicacao;

            }
            // Runs only after every event row has posted, with remover passed through.
            concomitante(transacao, lancto, remover);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    // Posts a reserve from lancto.evento. Each event item gives a debit, a credit and a diary
    // entry.
    public static void escriturarReserva(
            Connection transacao,
            LanctoEscriturar lancto,
            boolean remover) throws Exception
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito;
        int id_credito;
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = "
                    + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                // For material reserves the event item's debit and credit are swapped.
                if (lancto.material) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }
            // Restored once, after all rows.
            lancto.id_aplicacao = id_aplicacao;

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    // Runs the posting in a new transaction. The commit sits in finally, so postings made before
    // an exception are committed as well. Commit and close failures are only printed, and the
    // original exception still propagates.
    public static void escriturarEmpenho(
            Acesso acesso,
            LanctoEscriturar lancto,
            boolean remover) throws Exception
    {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarEmpenho(trans, lancto, remover);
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

    // Posts a liquidation. For each item of lancto.evento, it resolves the debit and credit
    // accounts, posts both sides to the ledger and writes one diary entry. darBaixa also triggers
    // stock write-off, and regraEstoqueLiq keeps the expense account as debit with no 12311
    // replacement.
    public static void escriturarLiquidacao(
            Connection transacao,
            LanctoEscriturar lancto,
            boolean remover,
            boolean darBaixa,
            boolean desdobramentoEstoque,
            boolean regraEstoqueLiq) throws Exception
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito;
        int id_credito;

        Statement stmt = null;

        try {
            stmt = transacao.createStatement();
            // Both expense lookups run on this one statement. Under JDBC a new executeQuery closes
            // the previous ResultSet, so the debit result must be fully read before the credit
            // query runs.
            Statement stmt_temp = transacao.createStatement();
            String sql_debito
                    = "SELECT D.ID_REGPLANO\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = "
                    + lancto.id_regdespesa
                    + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            String sql_credito
                    = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = "
                    + lancto.id_regdespesa
                    + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
            String sql
                    = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "from CONTABIL_EVENTO E \n"
                    + "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = "
                    + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor;
            double vl_lancto = lancto.valor;
            int conte = 0;
            int conta_debito;
            int conta_credito;
            String conta = "";
            // Runs once, before any event row, and always with remover false.
            concomitante(transacao, lancto, false);
            while (qry.next()) {
                conte++;
                // Recomputed on every event row, so the retention changes below never build up
                // across rows. It is always the absolute value of the posting: vl_lancto -150.0
                // gives 150.0.
                valor = (lancto.valor >= 0 ? vl_lancto : vl_lancto * -1);

                // If either side's plan code is 821130100, the retention is taken out and the
                // budget retention is added back. With valor 1000, vl_retencao 100 and a sum of
                // 40: 1000 - 100 + 40 = 940. With vl_retencao -100: 1000 - 100 - 40 = 860.
                if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
                    valor = (lancto.vl_retencao > 0 ? valor - lancto.vl_retencao : valor + lancto.vl_retencao);
                }

                if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
                    double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
                    valor = (lancto.vl_retencao > 0 ? valor + retencao_orcamentaria : valor - retencao_orcamentaria);
                }

                // These event types keep the event item's debit and credit as they are. Every
                // other type swaps them.
                if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR") || lancto.tipo_evento.equals("LOA")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                conta_debito = 0;
                conta_credito = 0;
                conta = "";

                // A plan code read as 0 means the event item does not fix that side. Here neither
                // side is fixed, so both accounts come from the CONTABIL_DESPESA row for
                // lancto.id_regdespesa in this exercise.
                if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            conta_debito = qry_despesa.getInt(1);
                            conta = Funcao.getPlanoConta(transacao, conta_debito);
                            if (conta == null || conta.equals("0")) {
                                throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " + lancto.id_lancto);
                            }
                            if (darBaixa) {
                                if (regraEstoqueLiq) {
                                    id_debito = conta_debito;
                                } else if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                    // A debit plan starting with 12311 is replaced by plan
                                    // 115610800 of the same exercise. conta_debito keeps the
                                    // original account, and stock write-off later uses it.
                                    id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
                                } else {
                                    id_debito = conta_debito;
                                }
                            } else {
                                id_debito = conta_debito;
                            }
                        } else {
                            // For exercise 2013 with LEO, and for LOA, LRA, PLO and PLA, the
                            // credit is the expense's plan. Otherwise it is
                            // lancto.aplicacao_liquidacao.
                            if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                conta_credito = qry_despesa.getInt(1);
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                conta_credito = lancto.aplicacao_liquidacao;
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                            conta = Funcao.getPlanoConta(transacao, id_credito);
                            if (darBaixa) {
                                if (conta.trim().isEmpty()) {
                                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                                }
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

                    qry_despesa = stmt_temp.executeQuery(sql_credito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                        } else {
                            if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_debito = lancto.aplicacao_liquidacao;
                                conta_debito = lancto.aplicacao_liquidacao;
                            } else {
                                id_debito = qry_despesa.getInt(1);
                                conta_debito = qry_despesa.getInt(1);
                            }
                        }
                    }
                    // escriturarRetencao may change id_rubrica. It is saved and restored so the
                    // diary entry for this row sees the value from before the retention.
                    String tmp = lancto.id_rubrica;

                    if (lancto.vl_retencao != 0) {
                        escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);

                    }
                    lancto.id_rubrica = tmp;

                    if (darBaixa) {
                        // The write-off account depends on the sign. valor >= 0 uses the debit
                        // side, and a negative value uses the credit side. For 12311 plans, the
                        // account from before the 115610800 replacement is passed.
                        if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                            if (lancto.valor >= 0) {
                                concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
                            } else {
                                concomitanteBaixaEstoque(transacao, lancto, conta_credito, desdobramentoEstoque);
                            }
                        } else {
                            if (lancto.valor >= 0) {
                                concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
                            } else {
                                concomitanteBaixaEstoque(transacao, lancto, id_credito, desdobramentoEstoque);
                            }
                        }
                    }
                } else if (qry.getInt(3) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            id_debito = qry_despesa.getInt(1);
                        } else {
                            id_credito = qry_despesa.getInt(1);
                        }

                        // For LRP and LRN the expense's plan becomes the debit, and 12311 plans
                        // are swapped for 115610800 as at 263. Write-off uses the unreplaced
                        // account.
                        if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                            if (lancto.vl_retencao != 0) {
                                escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
                                // Zeroed after posting so later event rows in this loop neither
                                // post the retention again nor subtract it at 230.
                                lancto.vl_retencao = 0;
                            }
                            conta_debito = qry_despesa.getInt(1);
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
                } else if (qry.getInt(4) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            // In exercise 2013 LEO takes the credit from the expense row. The
                            // other types listed here take lancto.aplicacao_liquidacao.
                            if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("LRA")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                        } else {
                            id_debito = qry_despesa.getInt(1);
                        }
                    }
                }

                // Every branch above must leave both sides nonzero. The message looks up the raw
                // event item accounts, not the replaced ones.
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado .Empenho: " + lancto.id_detalhe + " " + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado. Empenho: " + lancto.id_detalhe + " " + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            // conte counts event rows. Zero rows means the event is not registered for the
            // exercise. concomitante at 225 has already run in the same transaction by this point.
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    // Maps a plan code to its paired code and returns that code's ID_REGPLANO in the exercise, or
    // -1 when no row exists. Example: 211110101 looks up 211110201.
    private int getContaResto(Connection transacao, String id_plano, int id_exercicio)
    {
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

        String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n"
                + "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto)
                + " and p.ID_EXERCICIO = "
                + id_exercicio;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (!qry.next()) {
                return -1;
            }

            return qry.getInt(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

}
