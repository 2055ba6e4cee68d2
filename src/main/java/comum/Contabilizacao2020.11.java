package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Contabilizacao2020 {

    /**
     * Posts the retention entries of one launch. The debit and credit accounts come from the
     * caller and from each retention row. Throws if no retention row matches the launch.
     */
    public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
        int id_debito = 0;
        int id_credito = 0;
        String sql;
        // For these four event codes the retentions hang off the commitment (ID_REGEMPENHO). For
        // every other event they hang off the settlement (ID_LIQUIDACAO).
        if (lancto.evento.equals("EME") || lancto.evento.equals("EEA") || lancto.evento.equals("SEE") || lancto.evento.equals("SEA"))
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano\n" +
                    "from CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                    "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" +
                    "group by 1, 3, 4, 5, 6, 7";
        else
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n" +
                    "from CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                    "where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n" +
                    "group by 1, 3, 4, 5, 6, 7";

        try {
            String tipo = "RET";
            // The event code picks the event template: RER for these codes, RET for all others.
            // The same value is later stored in id_rubrica.
            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEA") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("EEA")) {
                tipo = "RER";
            }
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            int conte = 0;
            // These fields of lancto are overwritten for each retention row and restored at the
            // end of each pass. The next row and the caller therefore see the original values.
            double valor_retencao = lancto.vl_retencao;
            String contrato = lancto.id_contrato;
            int fornecedor = lancto.id_fornecedor;
            String id_recurso_original = lancto.id_aplicacao;
            while (qry.next()) {
                conte++;
                // From here on, vl_retencao holds the summed retention of this grouped row only,
                // not the launch total.
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_contrato = qry.getString(5);
                Statement stmt = transacao.createStatement();
                try {
                    // Date.getMonth() is zero-based and getYear() counts from 1900. The test is
                    // therefore "month September or later, or year after 2020". It is true for
                    // March 2021 but false for March 2020.
                    if (qry.getString("TIPO_FICHA").equals("O") && (Util.extrairDate(lancto.data).getMonth() + 1 >= 9 || (Util.extrairDate(lancto.data).getYear() + 1900) > 2020)) {
                        String where = " where E.TIPO_EVENTO = 'REL'";
                        String evento_concomitante = "REL";
                        ResultSet rs = null;
                        // The empty ResultSet and the shared Statement are handed over. The
                        // statement is closed right after this call, so processarConcomitante must
                        // finish with it before returning.
                        Contabilizacao2020.processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, lancto.id_despesa, lancto.id_regempenho, lancto.id_ficha, lancto.vl_retencao, "REL", "Retenção Orçamentária", evento_concomitante, transacao, lancto, false);
                    }
                } finally {
                    if (stmt != null)
                        stmt.close();
                }
                lancto.id_rubrica = tipo;
                // A supplier of 0 or NULL on the extra record keeps the launch's own supplier.
                if (qry.getInt(6) > 0) {
                    lancto.id_fornecedor = qry.getInt(6);
                }
                String extra = qry.getString(3);
                // The amount posted is always the absolute value: a retention of -150.0 is posted
                // as 150.0. Direction comes only from the debit/credit choice below.
                double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                        "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);
                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    // 895510000 only applies to non-budget items whose extra account starts with 2188
                    if (qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000")) {
                        if (qry.getString(3).equals("O") || !qry.getString(4).substring(0, 4).equals("2188"))
                            continue;
                    }
                    // 821130200 never applies to budget items
                    if (qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200")) {
                        if (qry.getString(3).equals("O"))
                            continue;
                    }
                    // Runs once for every template item that survives the filters above, not once
                    // per retention row.
                    if (qry.getString(3).equals("O")) {
                        concomitante(transacao, lancto, false);
                    }
                    // For these event codes the template item is used as written. For all other
                    // codes debit and credit are swapped, which posts the reverse entry.
                    if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    } else {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    }
                    // A template item whose two plan codes are both 0 carries no real accounts.
                    // The pair is built instead from the caller's account and the retention row's
                    // account, with the same direction rule as above.
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                            id_debito = conta_credito;
                            if (lancto.tipo_evento.equals("LRP")) {
                                // For LRP the credit is the extra record's own plan account,
                                // column 7. For LRN it is the restos account of the expense. For
                                // the rest it is the resolved plan of column 1.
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
                    // Both 0 and -1 count as "not found" here. Either one aborts the whole
                    // retention.
                    if (id_debito == 0 || id_debito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado. Confira as Contas do desdobramento do Subelemento " + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                    }
                    if (id_credito == 0 || id_credito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                    }
                    // Picks the second supplier from the plan-code prefixes of the caller's
                    // account and the chosen counterpart. Checks run in order and the first match
                    // wins. fornecedor is the launch's original supplier, saved before the row
                    // loop.
                    if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else {
                        if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_credito).startsWith("1138")) {
                            // Between 2188 and 1138 the two suppliers trade places: the row's
                            // supplier becomes the second one and the original goes back to first.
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
                    }
                    // The ledger gets the debit and credit legs with the same amount, and the
                    // journal records the pair. Any change to one of these three calls must keep
                    // them balanced.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
                }
                qry_evento.getStatement().close();
                lancto.vl_retencao = valor_retencao;
                lancto.id_contrato = contrato;
                lancto.id_fornecedor = fornecedor;
            }
            // A launch with no matching retention rows is treated as an event missing from the
            // configuration and aborts.
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts retentions of a commitment through the ROE event template. Direction depends only on
     * whether the event is EME/SEE.
     */
    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {
        String sql = "";
        sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n" +
                "from CONTABIL_RETENCAO r \n" +
                "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
                "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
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
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                        "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr("ROE");
                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    // This is set inside the template loop. After the method returns, vl_retencao
                    // holds the last row's sum.
                    lancto.vl_retencao = qry.getDouble(2);
                    double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
                    int id_debito;
                    int id_credito;
                    if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    } else {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    }
                    // Same placeholder rule as in escriturarRetencao: plan codes 0/0 mean the
                    // accounts come from conta_credito and the retention row.
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
                            id_debito = conta_credito;
                            id_credito = qry.getInt(1);
                        } else {
                            id_debito = qry.getInt(1);
                            id_credito = conta_credito;
                        }
                    }
                    // Only 0 is rejected here. Unlike escriturarRetencao, -1 passes through.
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

    /**
     * Posts the TDE event. While posting, the source and application codes are switched to the
     * "06" group: "010000" becomes "060000".
     */
    public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception {
        String sql;
        try {
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";
            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;
            // Requires both codes to have at least two characters, otherwise substring throws. The
            // originals are put back once the loop finishes.
            lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
            lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);
            while (qry_evento.next()) {
                double valor = lancto.valor >= 0.0 ? lancto.valor : lancto.valor * -1.0;
                int id_debito;
                int id_credito;
                // A TDE event posts the template as written. Any other event posts it reversed.
                if (lancto.tipo_evento.equals("TDE")) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
                }
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto);
            }
            lancto.id_aplicacao = id_aplicacao_original;
            lancto.id_recurso = id_recurso_original;
            qry_evento.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the REP event. The sign of lancto.valor decides the direction: positive uses the
     * template as written, zero or negative swaps it. The absolute value is always posted.
     */
    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws Exception {
        String sql;
        try {
            int conte = 0;
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";
            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
            while (qry_evento.next()) {
                // Counted before the September filter below. A template whose items are all
                // skipped still counts as configured and does not throw.
                conte++;
                // A zero value takes the swapped branch and posts 0.0.
                double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1.0;
                int id_debito;
                int id_credito;
                if (lancto.valor > 0.0) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }
                // from September 2020 on, these accounts are handled elsewhere
                if ((qry_evento.getString(3).equals("721110000") || qry_evento.getString(4).equals("821110100")) && (Util.extrairDate(lancto.data).getMonth() + 1 >= 9 || Util.extrairDate(lancto.dt_liquidacao).getYear() + 1900 > 2020))
                    continue;
                if (id_debito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));
                }
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto);
            }
            qry_evento.getStatement().close();
            // The statement is closed before this check, so the exception leaves no open cursor.
            if (conte == 0)
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
