package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Posts retention and extra-availability transfer entries. Each one reads the event items
 * configured for the exercise and posts every item to the razão twice, once for the debit and once
 * for the credit, and to the diário once.
 */
public class Contabilizacao2022 {

    public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception {

        try {
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";

            // Unlike escriturarRetencaoOrcamentaria, an event with no items posts nothing and
            // raises no error.
            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;
            // processarDiario receives lancto, so recurso and aplicacao are written with their
            // first two characters replaced by "06". Both fields must hold at least two
            // characters. They are put back after the loop.
            lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
            lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);
            while (qry_evento.next()) {

                double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                int id_debito, id_credito;

                // TDE posts the item as configured. Any other event type swaps debit and credit.
                // The sign of valor does not decide the direction here.
                if (lancto.tipo_evento.equals("TDE")) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }
                // getInt returns 0 for SQL NULL, so 0 is taken as a missing plan account.
                if (id_debito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
                }

                // Both razão calls get the same positive amount: false marks the debit side and
                // true the credit side.
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto);
            }
            lancto.id_aplicacao = id_aplicacao_original;
            lancto.id_recurso = id_recurso_original;
            qry_evento.getStatement().close();

        } catch (Exception e) {
            // Every failure, including the RuntimeExceptions above, reaches the caller wrapped
            // once more.
            throw new RuntimeException(e);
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
                // Here the sign of valor picks the direction. Zero is not > 0, so it takes the
                // swapped branch.
                double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;
                int id_debito, id_credito;
                if (lancto.valor > 0) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }


                // && binds tighter than ||. An item is posted when its debit plan is not 721110000
                // and its credit plan is not 821110100. It is also posted when the entry month is
                // before September and the liquidation year is 2020 or earlier. getMonth is
                // zero-based and getYear counts from 1900, hence +1 and +1900. For example, an
                // item with debit plan 721110000 on an October entry is skipped.
                if (!qry_evento.getString(3).equals("721110000") && !qry_evento.getString(4).equals("821110100") || Util.extrairDate(lancto.data).getMonth() + 1 < 9 && Util.extrairDate(lancto.dt_liquidacao).getYear() + 1900 <= 2020) {

                    if (id_debito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito));
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));
                    }


                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto);
                }

            }
            qry_evento.getStatement().close();

            // conte counts event rows read, not rows posted. If every row is filtered out above,
            // nothing is posted and no error is raised.
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // registro de retenção no pagamento
    public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
        int id_debito = 0;
        int id_credito = 0;
        int id;
        String sql;
        // PGE and PGA look up retentions by id_plano_origem. Their aplicacao comes first from the
        // ficha of the empenho given by id_origem_extra, then from the empenho's own ficha, then
        // from the receita ficha.
        if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")) {
            id = lancto.id_plano_origem;
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,"
                    + " fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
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
            id = lancto.id_regempenho;
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, fd.ID_RECURSO, "
                    + "fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n"
                    + "inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                    + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                    + "left join contabil_empenho e on e.id_regempenho = r.id_regempenho\n"
                    + "\n"
                    + "left join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\n"
                    + "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n"
                    + "and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
                    + "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
                    + "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes + "\n"
                    + "group by 1,3,4,5,6,7,8,9,10";
        }
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // These fields are overwritten for each retention row so processarDiario sees that
            // row's values. They are restored after the loop.
            int id_ficha = lancto.id_ficha;
            String id_aplicacao = lancto.id_aplicacao;
            String id_recurso = lancto.id_recurso;
            Date dt_previsao = lancto.dt_previsao;
            double valor_retencao = lancto.vl_retencao;
            String id_receita = lancto.id_receita;
            int ficha = lancto.id_ficha;
            int fornecedor = lancto.id_fornecedor;
            while (qry.next()) {
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_ficha = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                // The recurso is the first two characters of the aplicacao plus seven zeros. For
                // example, "0100000" gives "010000000". A null or one-character aplicacao throws.
                lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
                lancto.id_receita = qry.getString(8);
                lancto.dt_previsao = Util.extrairDate(lancto.data);
                // The fornecedor is replaced only when positive. Otherwise the value from an
                // earlier row, or the caller's, stays.
                if (qry.getInt(10) > 0) {
                    lancto.id_fornecedor = qry.getInt(10);
                }


                // Rows whose summed retention is zero or negative post nothing.
                if (lancto.vl_retencao > 0) {
                    sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";

                    ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                    while (qry_evento.next()) {
                        // Both retention queries select only TIPO_FICHA 'O', so items touching
                        // plan 895510000 are skipped for every row.
                        if (qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000")) {
                            if (qry.getString("TIPO_FICHA").equals("O") || !qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188")) {
                                continue;
                            }
                        }
                        if (qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200")) {
                            if (qry.getString(3).equals("O")) {
                                continue;
                            }
                        }
                        // These payment types post the item as configured, and the other types
                        // swap debit and credit.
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

                        // The month comes from the mes parameter, not from lancto.mes.
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
                    }
                    qry_evento.getStatement().close();
                }
            }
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


}
