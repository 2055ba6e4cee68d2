package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao2016 {
    /**
     * Posts the withholdings (RED event) tied to a payment. For PGE/PGA the lookup is by
     * lancto.id_plano_origem. For other types it is by the commitment, limited to withholdings on
     * the latest non-annulled liquidation and to payments up to the given month. conta_debito and
     * conta_credito are accepted but not used.
     */
    public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
        String sql;
        if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA") ) {
            int id = lancto.id_plano_origem;
            // Withholding values are summed per distinct plan, ficha, resource, application,
            // revenue and supplier. This produces one set of postings per group. The application
            // falls back from the origin commitment's expense ficha to the commitment's own ficha,
            // then to the revenue ficha.
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "
                    + "fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA "
                    + "and fo.ID_EXERCICIO = fh.ID_EXERCICIO "
                    + "and fo.ID_ORGAO = fh.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                    + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                    + "LEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho\n"
                    + "\n"
                    + "LEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha\n"
                    + "\n"
                    + "LEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra\n"
                    + "\n"
                    + "LEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha\n"
                    + "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n"
                    + "group by 1,3,4,5,6,7,8,9,10";
        } else {
            int id = lancto.id_regempenho;
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, "
                    + "fd.ID_RECURSO, fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n"
                    + "inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA "
                    + "and fo.ID_EXERCICIO = fh.ID_EXERCICIO "
                    + "and fo.ID_ORGAO = fh.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                    + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                    + "left join contabil_empenho e on e.id_regempenho = r.id_regempenho\n"
                    + "\n"
                    + "left join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio "
                    + " and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\n"
                    + "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n"
                    + "and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
                    + "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
                    + "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) "
                    + "and extract(month from pg.DATA) <= " + mes + "\n"
                    + "group by 1,3,4,5,6,7,8,9,10";
        }
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            int id_ficha = lancto.id_ficha;
            String id_aplicacao = lancto.id_aplicacao;
            String id_recurso = lancto.id_recurso;
            Date dt_previsao = lancto.dt_previsao;
            double valor_retencao = lancto.vl_retencao;
            String id_receita = lancto.id_receita;
            int ficha = lancto.id_ficha;
            int fornecedor = lancto.id_fornecedor;
            // Each grouped withholding row temporarily overwrites fields of lancto so that
            // processarDiario records that row's ficha, application, resource, revenue and
            // supplier. The originals are saved above and restored after the loop.
            while (qry.next()) {
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_ficha = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                // The resource code is the first two characters of the application code padded
                // with seven zeros, e.g. application "011000000" gives resource "010000000". A
                // null application code throws here, and the exception is rethrown below as a
                // RuntimeException.
                lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
                lancto.id_receita = qry.getString(8);
                lancto.dt_previsao = Util.extrairDate(lancto.data);
                // The supplier is only replaced when the extra ficha has a positive supplier id.
                // Otherwise the payment's own supplier is kept.
                if (qry.getInt(10) > 0) {
                    lancto.id_fornecedor = qry.getInt(10);
                }
                // Groups that sum to zero or less post nothing.
                if (lancto.vl_retencao > 0) {
                    sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
                    ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                    while (qry_evento.next()) {
                        // Event lines whose debit or credit plan is 894510000 are skipped when the
                        // withholding row's TIPO_FICHA is 'O'. For any other ficha type they are
                        // skipped unless ID_PLANOEXTRA starts with 2188. Both SQL queries filter
                        // fh.TIPO_FICHA = 'O', so every row returned here takes the first branch.
                        if ((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000"))
                                && qry.getString("TIPO_FICHA").equals("O")
                                || (qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000"))
                                && !qry.getString("TIPO_FICHA").equals("O")
                                && !qry.getString("ID_PLANOEXTRA").substring(0, 4).equals("2188")) {
                            continue;
                        }
                        // Column 3 of the withholding row is p.ID_PLANO, not TIPO_FICHA, so this
                        // compares the receipt plan code with "O".
                        if ((qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200"))
                                && qry.getString(3).equals("O")) {
                            continue;
                        }
                        int id_debito;
                        int id_credito;
                        // For the listed payment event types the event item's debit and credit are
                        // used as they are. All other types, such as reversals, post with the two
                        // sides swapped.
                        if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO")
                                || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PGN")
                                || lancto.tipo_evento.equals("PRN")) {
                            id_debito = qry_evento.getInt(1);
                            id_credito = qry_evento.getInt(2);
                        } else {
                            id_debito = qry_evento.getInt(2);
                            id_credito = qry_evento.getInt(1);
                        }
                        // The error text refers to the opposite side and looks up qry columns 1
                        // and 2, which hold the plan register and the summed value, not the event
                        // accounts.
                        if (id_debito == 0) {
                            throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                        }
                        if (id_credito == 0) {
                            throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                        }
                        Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
                        Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
                        Contabilizacao2016.processarDiario(
                                transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED",
                                id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
                    }
                    // Only the statement behind the event query is closed here. If an exception is
                    // thrown first, neither statement is closed.
                    qry_evento.getStatement().close();
                }
            }
            // The caller keeps using lancto after this method returns, so the saved values must be
            // put back here. Without this, the payment entries posted afterwards would carry the
            // last withholding row's data. id_ficha is restored from the same value as ficha.
            lancto.id_ficha = id_ficha;
            lancto.id_aplicacao = id_aplicacao;
            lancto.id_recurso = id_recurso;
            lancto.dt_previsao = dt_previsao;
            lancto.vl_retencao = valor_retencao;
            lancto.id_receita = id_receita;
            lancto.id_fornecedor = fornecedor;
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts one payment lancto to the ledger (processarRazao) and the journal (processarDiario)
     * for every item of its event. It throws if the event has no items or if a side cannot be
     * resolved. id_conta == -1 means no bank account, which leaves id_regplano_conta at 0.
     */
    public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            Statement stmt_tmp = transacao.createStatement();
            int id_regplano_conta = 0;
            String id_conta_banco = "";
            if (lancto.id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                        + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                // The bank account's plan code is resolved again as the level-6 plan of this
                // exercise, because the posting needs that register id.
                sql = "select p.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_PLANO_CONTA p \n"
                        + "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + lancto.id_exercicio;
                qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
                id_conta_banco = qry.getString(2);
            }
            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE d.NIVEL = 6 and D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa) + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            int id_debito = 0;
            int id_credito = 0;
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;
            while (qry.next()) {
                i++;
                int id_fornecedor_original = lancto.id_fornecedor;
                // The posting value is always positive, whatever the sign of lancto.valor.
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
                // For these control accounts the withholding is deducted, so only the net amount
                // is posted, e.g. 1000.00 with 150.00 withheld posts 850.00.
                if ((qry.getString(3).equals("892110000") || qry.getString(4).equals("892110000"))
                        || (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100"))
                        || (qry.getString(3).equals("891110000") || qry.getString(4).equals("891110000"))
                        || (qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300"))
                        || (qry.getString(3).equals("892210000") || qry.getString(4).equals("892210000"))) {
                    valor -= lancto.vl_retencao;
                }
                // Except on 8921/8922 accounts, an application code starting with 9 is posted with
                // that digit as 0, and so is the resource code. Both codes are restored at the end
                // of each iteration.
                if (!qry.getString(3).startsWith("8921") && !qry.getString(4).startsWith("8921")
                        && !qry.getString(3).startsWith("8922") && !qry.getString(4).startsWith("8922")) {
                    if (lancto.id_aplicacao.startsWith("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                }
                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                // An item with neither plan code (both read as 0) stands for the bank side. It is
                // replaced by the bank account register, and the other side is taken from the
                // supplier plan (PGE/PEA), the liquidation application (PGR/PRA) or the expense
                // counterpart.
                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    // A bank plan under 11111 has the withholding deducted once. The code is then
                    // set to "00000" so later items skip this deduction. The substring throws if
                    // id_conta_banco is shorter than five characters, including the empty default
                    // when there is no account.
                    if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                        valor -= lancto.vl_retencao;
                        id_conta_banco = "00000";
                    }
                    // The third letter 'A' marks the annulment variant of an event, which swaps
                    // which side receives each account.
                    if (lancto.tipo_evento.charAt(2) != 'A') {
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = id_regplano_conta;
                    }
                    if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.id_regplano;
                        } else {
                            id_credito = lancto.id_regplano;
                        }
                    } else if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_credito = lancto.aplicacao_liquidacao;
                        }
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next()) {
                            if (lancto.tipo_evento.charAt(2) != 'A') {
                                id_debito = qry_despesa.getInt(1);
                            } else {
                                id_credito = qry_despesa.getInt(1);
                            }
                        }
                    }
                    // Withholdings are posted before the bank entry and only for PGO/POA/PGE/PGA
                    // with a nonzero withholding. escriturarRetencaoPagto restores the fields of
                    // lancto that it changes.
                    if (lancto.vl_retencao != 0
                            && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")
                            || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))) {
                        escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
                    }
                    String origem = null;
                    origem = lancto.id_origem;
                    // For extra-budget payments whose rubric does not start with 2188,
                    // concomitante runs with id_origem "N". The original origin is restored right
                    // after.
                    if (lancto.id_rubrica != null && lancto.id_rubrica.length() >= 4
                            && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA"))) {
                        if (!lancto.id_rubrica.substring(0, 4).equals("2188")) {
                            lancto.id_origem = "N";
                        }
                    }
                    concomitante(transacao, lancto, remover);
                    lancto.id_origem = origem;
                } else if (qry.getInt(4) == 0) {
                    if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                        }
                        if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                            valor -= lancto.vl_retencao;
                            id_conta_banco = "00000";
                        }
                        concomitante(transacao, lancto, remover);
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next()) {
                            if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_debito = qry_despesa.getInt(1);
                            }
                        }
                    }
                }
                // -1 is rejected as well as 0, so either value for a side means it could not be
                // resolved.
                if (id_credito == 0 || id_credito == -1) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
                }
                if (id_debito == 0 || id_debito == -1) {
                    throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);
                }
                // For guides 113810800 and 113810900 the supplier is taken from the transfer field
                // for these postings only, and it is restored after the iteration.
                if (lancto.transfere != null && lancto.nguia != null) {
                    if (lancto.nguia.equals("113810800") || lancto.nguia.equals("113810800")
                            || lancto.nguia.equals("113810900") || lancto.nguia.equals("113810900")) {
                        lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
                    }
                }
                Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2016.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                lancto.id_aplicacao = id_aplicacao_original;
                lancto.id_recurso = id_recurso_original;
                lancto.id_fornecedor = id_fornecedor_original;
            }
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Runs the credit posting in its own transaction and always commits, even when the posting
     * throws. Commit and close failures are only printed, so the original exception is still the
     * one that propagates.
     */
    static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarCredito(trans, lancto, remover);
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

    /**
     * Posts a budget-credit lancto. A negative value is made positive and credit type 1 or 2
     * becomes 4 or 5, so the mirrored event is selected. This changes lancto itself. QDD/QDA
     * events are looked up by type, and all others by occurrence and credit type.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito;
        int id_credito;
        int conte = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String where = null;
            if (lancto.valor < 0) {
                lancto.valor *= -1D;
                if (lancto.id_credito == 1) {
                    lancto.id_credito = 4;
                } else if (lancto.id_credito == 2) {
                    lancto.id_credito = 5;
                }
            }
            double valor = lancto.valor;
            if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA")) {
                where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            } else {
                where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + where;
            ResultSet qry = stmt.executeQuery(sql);
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                conte++;
                // A plan code that reads as 0 means the event item points to a missing or
                // non-numeric plan, and the posting is aborted.
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2016.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // When no event item matches, nothing is posted and only a message is printed. Unlike
            // escriturarPagamento, this case does not throw.
            if (conte == 0) {
                System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
}
