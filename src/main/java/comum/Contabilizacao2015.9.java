package comum;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Contabilizacao2015 {

    public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, int idExercicio) throws Exception {
        /* Efetuar lancamento de pre-liquidacao em contabilidade usando tabela: contabil_evento
         */
        
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();
            // A second statement is needed because re-executing on stmt would close the open event
            // result set qry that the loop is still reading.
            Statement stmt_temp = transacao.createStatement();
            //Despesa
            String sql_debito = "SELECT D.ID_REGPLANO\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa
                    + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa
                    + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "from CONTABIL_EVENTO E \n"
                    + "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + idExercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double vl_lancto = lancto.valor;
            int conte = 0;
            while (qry.next()) {
                conte++;
                // The amount posted is always the absolute value of lancto.valor, so a reversal of
                // -150.00 posts 150.00 on both sides; the direction comes only from the account
                // swap below.
                double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1.0;
                int id_debito;
                int id_credito;

                // ELO and ELR post the event item's debit and credit as registered; every other
                // event type swaps them, posting the reverse entry.
                if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                // An ID_PLANO of 0 on an event item means the account is taken from the expense
                // itself: ID_REGPLANO for the expense side and ID_CONTRAPARTIDA for the
                // counterpart. The side each fills depends on the same ELO/ELR rule as above. If
                // the expense row is missing, the event's own id is kept.
                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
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

                } else if (qry.getInt(3) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                            id_debito = qry_despesa.getInt(1);
                        } else {
                            id_credito = qry_despesa.getInt(1);
                        }
                    }

                } else if (qry.getInt(4) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
                            id_credito = qry_despesa.getInt(1);
                        } else {
                            id_debito = qry_despesa.getInt(1);
                        }
                    }
                }

                // A zero id aborts the whole posting with an exception. Items of this event
                // already written by earlier iterations remain in the transaction, so the caller
                // has to roll back.
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                }
                // The ledger is updated once per side with the same value, the debit flagged false
                // and the credit true, before the journal line that records both accounts.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // An event with no items in this exercise only prints a warning and posts nothing,
            // unlike escriturarRetencao, which throws in the same situation.
            if (conte == 0) {
                System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }

        }
    }

    /**
     * Sums the retentions of this liquidation whose extra ficha is of type 'O'. SUM over no rows
     * yields SQL NULL, which getDouble reads as 0, so the result is 0 when there are no such
     * retentions.
     */
    public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {
        double total = 0;
        String sql = "select SUM(r.VALOR)\n"
                + "from CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
                + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                + "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n"
                + "where fh.TIPO_FICHA = 'O' and r.ID_LIQUIDACAO = " + lancto.id_lancto;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                total = qry.getDouble(1);
            }
            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
        int id_debito = 0;
        int id_credito = 0;
        String sql;
        // These four event codes locate retentions by the commitment (ID_REGEMPENHO); all others
        // locate them by the liquidation (ID_LIQUIDACAO). Both queries return the same seven
        // columns, so the loop below reads them by position.
        if (lancto.evento.equals("EME") || lancto.evento.equals("EEA") || lancto.evento.equals("SEE") || lancto.evento.equals("SEA")) {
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

        } else {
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

        try {
            String tipo = "RET";
            // Remainder-related and commitment-type events post through the RER event; everything
            // else uses RET. The chosen code also becomes lancto.id_rubrica.
            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("EME")
                    || lancto.tipo_evento.equals("SEA") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("EEA")) {
                tipo = "RER";
            }
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            int conte = 0;
            // These originals are restored after each retention row, because the loop overwrites
            // the same fields of lancto to feed processarDiario.
            double valor_retencao = lancto.vl_retencao;
            String contrato = lancto.id_contrato;
            int fornecedor = lancto.id_fornecedor;
            String id_recurso_original = lancto.id_aplicacao;
            while (qry.next()) {
                conte++;
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_contrato = qry.getString(5);
                lancto.id_rubrica = tipo;
                // The retention's supplier replaces the entry's supplier only when the ficha has
                // one (greater than 0); otherwise the original supplier stays.
                if (qry.getInt(6) > 0) {
                    lancto.id_fornecedor = qry.getInt(6);
                }
                String tipo_extra = qry.getString(3);
                double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1.0;
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                        + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);

                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    // ignora itens do evento que não se aplicam ao tipo de ficha da retenção
                    if ((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000"))
                            && qry.getString(3).equals("O")) {
                        continue;
                    }
                    if ((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000"))
                            && !qry.getString(3).equals("O") && !qry.getString(4).substring(0, 4).equals("2188")) {
                        continue;
                    }
                    if ((qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200"))
                            && qry.getString(3).equals("O")) {
                        continue;
                    }

                    // For type 'O' fichas, concomitante runs once per event item that survives the
                    // filters, so an event with two items calls it twice.
                    if (qry.getString(3).equals("O")) {
                        concomitante(transacao, lancto, false);
                    }
                    // EME, SEE, LEO, LRP and LRN keep the item's debit and credit as registered;
                    // the other types swap them.
                    if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO")
                            || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    } else {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    }
                    // When neither side of the item has an ID_PLANO, the accounts come from the
                    // caller's conta_credito or conta_debito and from the retention ficha. LRP
                    // uses the extra ficha's plan (column 7), LRN uses the remainder account of
                    // the expense, and the rest use the coalesced plan of column 1.
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO")
                                || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                            id_debito = conta_credito;
                            if (lancto.tipo_evento.equals("LRP")) {
                                id_credito = qry.getInt(7);
                            } else if (lancto.tipo_evento.equals("LRN")) {
                                id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                            } else {
                                id_credito = qry.getInt(1);
                            }
                        } else {
                            id_credito = conta_debito;
                            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                                id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                            } else {
                                id_debito = qry.getInt(1);
                            }
                        }
                    }
                    // Both 0 and -1 count as "not found" here.
                    if (id_debito == 0 || id_debito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                    }
                    if (id_credito == 0 || id_credito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                    }

                    // define o fornecedor secundário conforme as contas envolvidas
                    if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213")
                            && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188")
                            && Funcao.getPlanoConta(transacao, id_credito).startsWith("1138")) {
                        lancto.id_fornecedor2 = lancto.id_fornecedor;
                        lancto.id_fornecedor = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("211")
                            && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("213")
                            && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("211")
                            && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188")
                            && Funcao.getPlanoConta(transacao, id_debito).startsWith("1138")) {
                        lancto.id_fornecedor2 = lancto.id_fornecedor;
                        lancto.id_fornecedor = fornecedor;
                    } else {
                        lancto.id_fornecedor2 = null;
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    // The journal line is always written with type "RET", even when the event
                    // looked up was RER.
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
                }
                qry_evento.getStatement().close();
                // Restoring here means that the next retention row, and the caller, see the
                // entry's own amount, contract and supplier again. id_rubrica and fornecedor2 keep
                // the values from the last item.
                lancto.vl_retencao = valor_retencao;
                lancto.id_contrato = contrato;
                lancto.id_fornecedor = fornecedor;
            }
            // Having no retention rows at all is treated as an error, and it is raised before this
            // statement is closed.
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the budget-side retentions of a commitment through the ROE event. It is grouped by
     * ficha and plan, with one posting per event item for each group.
     */
    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {

        String sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n"
                + "from CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
                + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                + "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n"
                + "group by 1, 3, 4";

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                int id_debito = 0;
                int id_credito = 0;
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                        + " and E.TIPO_EVENTO = " + Util.quotarStr("ROE");
                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    // The amount is the group's sum as an absolute value, and it is left in
                    // lancto.vl_retencao after the method returns.
                    lancto.vl_retencao = qry.getDouble(2);
                    double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1.0;
                    // Only EME and SEE keep the item's orientation; every other type swaps debit
                    // and credit.
                    if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    } else {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    }
                    // Without a plan on either side, the caller's conta_credito pairs with the
                    // retention ficha's account. For EME and SEE the retention account is
                    // credited; otherwise it is debited.
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
                            id_debito = conta_credito;
                            id_credito = qry.getInt(1);
                        } else {
                            id_debito = qry.getInt(1);
                            id_credito = conta_credito;
                        }
                    }
                    // Here only 0 counts as "not found". A group without a resolvable account
                    // stops the whole posting.
                    if (id_debito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
