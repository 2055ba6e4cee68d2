package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Static postings of retentions and transfers to the ledger (razao) and journal (diario) on the
 * given connection.
 */
public class Contabilizacao2019 {

    /**
     * Posts each retention grouped from a liquidation or commitment through the RET or RER event.
     * Every event item produces two ledger updates and one journal entry.
     */
    public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int
            conta_credito, int mes) throws Exception {
        int id_debito = 0, id_credito = 0;
        String sql = "";
        // These four events select retentions by commitment (ID_REGEMPENHO). All others select by
        // liquidation and also join the contract.
        if (
            !lancto.evento.equals("EME") && !lancto.evento.equals("EEA") &&
                    !lancto.evento.equals("SEE") && !lancto.evento.equals("SEA")) {
            // Columns are read by position below: 1 coalesced plan, 2 summed value, 3 ticket type,
            // 4 extra plan code, 5 contract, 6 supplier, 7 the extra's regplano. Grouping by every
            // non-aggregate column gives one row per combination.
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as " +
                    "PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n" +
                    "from CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = " +
                    "r.ID_EXERCICIO \n" +
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = " +
                    "fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                    "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n" +
                    "where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n" +
                    "group by 1, 3, 4, 5, 6, 7";
        } else {
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as " +
                    "PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano\n" +
                    "from CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = " +
                    "r.ID_EXERCICIO \n" +
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = " +
                    "fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                    "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" +
                    "group by 1, 3, 4, 5, 6, 7";
        }
        try {
            String tipo = "RET";
            // tipo picks which event's items are read: RER for these types, RET otherwise.
            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals
                    ("EME") || lancto.tipo_evento.equals("SEA") || lancto.tipo_evento.equals("SEE") || lancto
                            .tipo_evento.equals("EEA")) {
                tipo = "RER";
            }

            ResultSet qry = transacao.createStatement().executeQuery(sql);
            int conte = 0;
            // The loop overwrites these three lancto fields for each retention row because the
            // posting calls read them from lancto. The saved values are put back at the end of
            // each row.
            double valor_retencao = lancto.vl_retencao;
            String contrato = lancto.id_contrato;
            int fornecedor = lancto.id_fornecedor;

            String id_recurso_original = lancto.id_aplicacao;
            while (qry.next()) {
                conte++;
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_contrato = qry.getString(5);
                lancto.id_rubrica = tipo;

                // A supplier of 0, or a null that getInt reads as 0, keeps the original supplier.
                if (qry.getInt(6) > 0) {
                    lancto.id_fornecedor = qry.getInt(6);
                }

                qry.getString(3);
                // Only the magnitude is posted, and the direction comes from the event item and
                // tipo_evento. For example, a sum of -150.0 posts 150.0.
                double valor = (lancto.vl_retencao >= 0 ? lancto.vl_retencao : (lancto.vl_retencao * -1));
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E" +
                        ".TIPO_EVENTO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                        "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr
                        (tipo);
                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    // Items touching plan 895510000 are skipped for type O tickets, and for other
                    // tickets unless PLANO_EXTRA starts with 2188. The substring runs only for
                    // non-O rows, and there it needs a non-null PLANO_EXTRA of at least four
                    // characters.
                    if ((qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals
                            ("895510000")) && (qry.getString(3).equals("O") || !qry.getString(4).substring(0, 4)
                            .equals("2188"))) {
                        continue;
                    }
                    if ((qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals
                            ("821130200")) && qry.getString(3).equals("O")) {
                        continue;
                    }
                    // concomitante runs once per surviving event item, not once per retention row.
                    if (qry.getString(3).equals("O")) {
                        concomitante(transacao, lancto, false);
                    }

                    // The listed types post the item as registered; every other type swaps debit
                    // and credit.
                    if (!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE") && !lancto.tipo_evento
                            .equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN")) {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    } else {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    }

                    // An item whose two plan codes both read as 0 takes its accounts from the
                    // parameters and the retention row instead of from its own debit and credit.
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE") && !lancto
                                .tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento
                                .equals("LRN")) {
                            id_credito = conta_debito;
                            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                                id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                            } else {
                                id_debito = qry.getInt(1);
                            }
                        } else {
                            // Here LRP credits the extra ticket's own plan (column 7), LRN credits
                            // the account from Funcao.getContaResto, and other types credit the
                            // coalesced plan in column 1.
                            id_debito = conta_credito;
                            if (lancto.tipo_evento.equals("LRP")) {
                                id_credito = qry.getInt(7);
                            } else if (lancto.tipo_evento.equals("LRN")) {
                                id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                            } else {
                                id_credito = qry.getInt(1);
                            }
                        }
                    }


                    // Both 0 and -1 count as no account. The check runs after the substitution
                    // above, so it covers accounts from either source.
                    if (id_debito == 0 || id_debito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado. " +
                                "Confira as Contas do desdobramento do Subelemento " + Funcao.getPlanoConta
                                (transacao, qry.getInt(1)));
                    }
                    if (id_credito == 0 || id_credito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao
                                .getPlanoConta(transacao, qry.getInt(2)));
                    }

                    // The first matching prefix pair decides the secondary supplier, so the order
                    // of these tests matters. The 2188-to-1138 cases also swap suppliers: the row
                    // supplier moves to id_fornecedor2 and the original supplier becomes primary
                    // again. With no match id_fornecedor2 is cleared, so nothing carries over from
                    // a previous item.
                    if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213") && Funcao.getPlanoConta
                            (transacao, id_credito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_credito).startsWith("1138")) {
                        lancto.id_fornecedor2 = lancto.id_fornecedor;
                        lancto.id_fornecedor = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("211") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("213") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("211") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_debito).startsWith("1138")) {
                        lancto.id_fornecedor2 = lancto.id_fornecedor;
                        lancto.id_fornecedor = fornecedor;
                    } else {
                        lancto.id_fornecedor2 = null;
                    }

                    // Debit and credit get the same value, which keeps the entry balanced. false
                    // is passed for the debit account and true for the credit.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET",
                            id_credito, id_debito, valor, lancto.data, lancto);

                }
                // The inner statement is closed for every retention row before the next lookup
                // opens another.
                qry_evento.getStatement().close();

                // Restoring here lets the next row start from the caller's values and hands them
                // back unchanged after the loop. id_rubrica and id_fornecedor2 are not restored.
                lancto.vl_retencao = valor_retencao;
                lancto.id_contrato = contrato;
                lancto.id_fornecedor = fornecedor;
            }
            // A liquidation or commitment with no retention rows aborts the posting.
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " +
                        lancto.id_lancto);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts each retention of the commitment through the ROE event. Unlike escriturarRetencao,
     * finding no rows posts nothing and raises no error.
     */
    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int
            conta_credito, int mes) throws Exception {
        String sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as " +
                "PLANO_EXTRA\n" +
                "from CONTABIL_RETENCAO r \n" +
                "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r" +
                ".ID_EXERCICIO \n" +
                "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh" +
                ".ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" +
                "group by 1, 3, 4";
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E" +
                        ".TIPO_EVENTO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                        "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr
                        ("ROE");
                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    lancto.vl_retencao = qry.getDouble(2);
                    double valor = (lancto.vl_retencao >= 0 ? lancto.vl_retencao : (lancto.vl_retencao * -1));
                    int id_debito, id_credito;

                    // EME and SEE post the ROE item reversed relative to all other types.
                    if (!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE")) {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    } else {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    }

                    // For items with no plan codes, other types debit the retention plan and
                    // credit conta_credito; EME and SEE do the opposite.
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE")) {
                            id_debito = qry.getInt(1);
                            id_credito = conta_credito;
                        } else {
                            id_debito = conta_credito;
                            id_credito = qry.getInt(1);
                        }
                    }

                    if (id_debito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +
                                Funcao.getPlanoConta(transacao, qry.getInt(1)));
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." +
                                Funcao.getPlanoConta(transacao, qry.getInt(2)));
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET",
                            id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts a transfer through the TDE event while the resource codes are temporarily rewritten.
     */
    public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception {
        try {
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E" +
                    ".TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";
            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);

            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;

            // The posting runs with the first two characters of recurso and aplicacao replaced by
            // 06; for example, "01000" becomes "06000". Both fields must be non-null with at least
            // two characters. They are restored only after the loop finishes without error.
            lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
            lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);

            while (qry_evento.next()) {
                double valor = (lancto.valor >= 0 ? lancto.valor : (lancto.valor * -1));
                int id_debito, id_credito;

                // tipo_evento TDE posts the item as registered; any other type reverses it.
                if (lancto.tipo_evento.equals("TDE")) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +
                            Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." +
                            Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
                }

                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true,
                        valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE",
                        id_credito, id_debito, valor, lancto.data, lancto);
            }

            lancto.id_aplicacao = id_aplicacao_original;
            lancto.id_recurso = id_recurso_original;
            qry_evento.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the REP event for lancto.valor, with the direction taken from its sign.
     */
    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws
            Exception {
        try {
            int conte = 0;
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E" +
                    ".TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";
            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
            while (qry_evento.next()) {
                conte++;
                double valor = (lancto.valor > 0 ? lancto.valor : (lancto.valor * -1));
                int id_debito, id_credito;

                // The sign of valor chooses the direction. Positive posts as registered, and zero
                // or negative swaps debit and credit; for example, -80.0 posts 80.0 reversed.
                if (lancto.valor > 0) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +
                            Funcao.getPlanoConta(transacao, id_debito));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." +
                            Funcao.getPlanoConta(transacao, id_credito));
                }

                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true,
                        valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP",
                        id_credito, id_debito, valor, lancto.data, lancto);
            }
            qry_evento.getStatement().close();
            // This runs after the statement is closed, so a missing REP event is reported only
            // once the lookup is released.
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " +
                        lancto.id_lancto);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
