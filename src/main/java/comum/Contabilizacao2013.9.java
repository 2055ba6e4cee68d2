package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * Posts accounting entries to the ledger and journal for the 2013 event layout, based on the debit
 * and credit pairs configured in CONTABIL_EVENTO_ITEM.
 */
public class Contabilizacao2013 {

    /**
     * Runs the posting in a new transaction taken from acesso and closes that transaction
     * afterwards.
     */
    static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        // The commit runs in the finally block, so whatever the inner call wrote before an
        // exception is committed as well; commit and close failures are only printed and never
        // reach the caller.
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

    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws Exception {
        try {
            int conte = 0;
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";
            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
            while (qry_evento.next()) {
                conte++;
                // Only the magnitude is posted; the sign decides the direction. For valor -150 the
                // amount posted is 150 and the debit and credit columns of the event item are
                // swapped.
                double valor = lancto.valor > 0 ? (lancto.valor) : (lancto.valor * -1);
                int id_debito;
                int id_credito;
                if (lancto.valor > 0) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));
                }
                // Each posting updates the ledger for the debit account, then for the credit
                // account (the boolean marks the credit side), then writes one journal entry with
                // both accounts.
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto);
            }
            qry_evento.getStatement().close();
            // An empty event list is an error here, unlike escriturarCredito, which only prints a
            // warning.
            if (conte == 0) {
                throw new RuntimeException("Verifique se o envento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } catch (Exception e) {
            // Every failure, including the one just above, reaches the caller wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto,
            int conta_debito, int conta_credito, int mes) throws Exception {
        String sql;
        // PGE and PGA look up retentions by lancto.id_plano_origem; every other type uses the
        // commitment and counts only non-cancelled liquidations and payments up to the given
        // month.
        if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")) {
            int id = lancto.id_plano_origem;
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "
                    + "fo.ID_FICHA, fo.ID_RECURSO, fo.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA "
                    + "and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                    + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                    + "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id
                    + "\ngroup by 1,3,4,5,6,7,8,9";
        } else {
            int id = lancto.id_regempenho;
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  "
                    + "fo.ID_FICHA, fo.ID_RECURSO, fo.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n"
                    + "inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA "
                    + "and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                    + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                    + "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id
                    + "\nand (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
                    + "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
                    + "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes
                    + "\ngroup by 1,3,4,5,6,7,8,9";
        }
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // These fields of lancto are overwritten for each retention row below and put back
            // after the loop; if anything throws in between, lancto keeps the values of the last
            // row processed.
            int id_ficha = lancto.id_ficha;
            String id_aplicacao = lancto.id_aplicacao;
            String id_recurso = lancto.id_recurso;
            Date dt_previsao = lancto.dt_previsao;
            double valor_retencao = lancto.vl_retencao;
            String id_receita = lancto.id_receita;
            int ficha = lancto.id_ficha;
            while (qry.next()) {
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_ficha = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                // The resource is rebuilt from the first two characters of the application code
                // padded with seven zeros, e.g. "0110000" gives "010000000"; a null or
                // one-character application code throws here.
                lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
                lancto.id_receita = qry.getString(8);
                lancto.dt_previsao = Util.extrairDate(lancto.data);
                // Only rows with a positive summed retention are posted; zero or negative sums
                // produce no entries.
                if (lancto.vl_retencao > 0) {
                    sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
                    ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                    while (qry_evento.next()) {
                        // Event items touching account 894510000 are skipped, except when the
                        // sheet type is not 'O' and its extra plan starts with 2188.
                        if ((!qry_evento.getString(3).equals("894510000") && !qry_evento.getString(4).equals("894510000")) || (!qry.getString("TIPO_FICHA").equals("O") && qry.getString("ID_PLANOEXTRA").substring(0, 4).equals("2188"))) {
                            int id_debito;
                            int id_credito;
                            // For these event types the event item is posted in its own direction;
                            // every other type posts it reversed.
                            if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PGN") || lancto.tipo_evento.equals("PRN")) {
                                id_debito = qry_evento.getInt(1);
                                id_credito = qry_evento.getInt(2);
                            } else {
                                id_debito = qry_evento.getInt(2);
                                id_credito = qry_evento.getInt(1);
                            }
                            if (id_debito == 0) {
                                throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                            }
                            if (id_credito == 0) {
                                throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                            }
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
                        }
                    }
                    qry_evento.getStatement().close();
                }
            }
            // Restores the values saved before the loop, so the caller sees lancto as it was
            // passed in.
            lancto.id_ficha = id_ficha;
            lancto.id_aplicacao = id_aplicacao;
            lancto.id_recurso = id_recurso;
            lancto.dt_previsao = dt_previsao;
            lancto.vl_retencao = valor_retencao;
            lancto.id_receita = id_receita;
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        // The month used for the ledger comes from the entry date, which is parsed from the
        // Brazilian date format.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            Statement stmt_tmp = transacao.createStatement();
            int id_regplano_conta = 0;
            String id_conta_banco = "";
            // An id_conta of -1 means no bank account is looked up; the bank plan id then stays 0.
            if (lancto.id_conta != -1) {
                String sql = "select c.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_CONTA_PLANO c \n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO\n"
                        + "where c.ID_CONTA = " + lancto.id_conta + "\n"
                        + "and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                        + "and c.ID_EXERCICIO = " + lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento
                            + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                } else {
                    id_regplano_conta = qry.getInt(1);
                    id_conta_banco = qry.getString(2);
                }
            }
            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa) + " AND D.ID_EXERCICIO = "
                    + lancto.id_exercicio;
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);

            double valor;
            double vl_lancto = lancto.valor;
            int i = 0;
            while (qry.next()) {
                i++;

                // Recomputed from the original value on every row, so retention deducted for one
                // event item does not carry over into the next.
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

                // Nestas contas o valor é lançado sem a retenção
                if (qry.getString(3).equals("892110000") || qry.getString(4).equals("892110000") || qry.getString(3).equals("821130000")
                        || qry.getString(4).equals("821130000") || qry.getString(3).equals("891110000") || qry.getString(4).equals("891110000")
                        || qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300") || qry.getString(3).equals("892210000")
                        || qry.getString(4).equals("892210000")) {
                    // For the event accounts listed above the posted amount is the payment net of
                    // lancto.vl_retencao, e.g. 1000 with a retention of 120 posts 880.
                    valor = valor - lancto.vl_retencao;
                }

                int id_debito;
                int id_credito;

                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                // Both plan numbers zero marks the event item that stands for the bank account; a
                // zero only on the credit side is filled from the expense counterpart or, for
                // PGR/PRA, from the bank account.
                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {

                    // The retention is taken off only once: the account number is then replaced by
                    // "00000", and because it lives outside the row loop, later rows no longer
                    // match this test.
                    if ((id_conta_banco.substring(0, 5).equals("11111")) || id_conta_banco.equals("11111")) {
                        valor = valor - lancto.vl_retencao;
                        id_conta_banco = "00000";
                    }

                    // Event types whose third letter is 'A' (PEA, POA, PRA, PGA) put the bank
                    // account on the debit side; all others put it on the credit side.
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
                    } else {
                        // Runs on a second statement because running it on stmt would close qry,
                        // which is still being iterated.
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next()) {
                            if (lancto.tipo_evento.charAt(2) != 'A') {
                                id_debito = qry_despesa.getInt(1);
                            } else {
                                id_credito = qry_despesa.getInt(1);
                            }
                        }
                    }

                    // Retentions are posted only for PGO, POA, PGE and PGA, and only when a
                    // retention value exists.
                    if (lancto.vl_retencao != 0 && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))) {
                        escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
                    }

                    // id_origem is forced to "N" only for the concomitant call on PGE/PEA with a
                    // rubric outside 2188 and is then restored, so the rest of the posting sees
                    // the caller's value.
                    String origem = lancto.id_origem;

                    if (lancto.id_rubrica != null && lancto.id_rubrica.length() >= 4 && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && !lancto.id_rubrica.substring(0, 4).equals("2188")) {
                        lancto.id_origem = "N";
                    }

                    concomitante(transacao, lancto, remover);

                    lancto.id_origem = origem;

                } else if (qry.getInt(4) == 0) {

                    if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA"))) {

                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;

                        }

                        if ((id_conta_banco.substring(0, 5).equals("11111")) || id_conta_banco.equals("11111")) {
                            valor = valor - lancto.vl_retencao;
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

                // Runs after all substitutions, so a zero here means neither the event item nor
                // the bank or expense lookups supplied an account.
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)) + " " + lancto.id_lancto + " " + lancto.valor);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)) + " " + lancto.id_lancto + " " + lancto.valor);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // No event items for the event type means nothing was posted, which is treated as an
            // error.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int conte = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            int id_debito;
            int id_credito;
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                conte++;
                // Checks the plan numbers joined from the chart of accounts, not the ids read from
                // the event item.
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
            // A missing event here only prints a warning and the method returns without posting
            // anything.
            if (conte == 0) {
                System.out.println("Verifique se o envento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Same wrapper pattern as escriturarCredito: a new transaction that is committed even when the
     * posting throws.
     */
    public static void escriturarTransferencia(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarTransferencia(trans, lancto, remover);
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

}
