package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;

/**
 * Posts accounting entries, bank movements and withholding revenue entries for launches, working
 * through the Statement, Connection or Acesso it is given.
 */
public class Contabilizacao2021 {

    /**
     * Writes ledger (razão) and journal (diário) entries for every debit/credit pair of the event
     * configured for this exercise and event type; rows are posted only when the launch has an
     * account (id_conta != -1).
     */
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
        String sql = null;
        double valor = 0;
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            valor = lancto.valor;


            int id_debito;
            int id_credito;
            boolean passou = false;

            while (qry.next()) {
                if (valor > 0) {
                    // Positive value: columns 3 and 4 are the debit and credit plan codes, and a
                    // negative code swaps the stored debit and credit ids for that side.
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1);
                } else {
                    // valor negativo: inverte débito e crédito
                    valor = lancto.valor * -1;
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(2) : qry.getInt(1);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(1) : qry.getInt(2);
                }
                // A zero id means the configured plan account is missing; the exception is caught
                // below and only printed, so this launch is skipped without aborting the caller.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                            + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    // This reuses stmt, which closes the event ResultSet qry is looping over, so
                    // the outer loop cannot be relied on to reach a second event row.
                    qry = stmt.executeQuery(sql);
                    if (qry.next()) {
                        id_regplano_conta = qry.getInt(1);
                        id_aplicacao_conta = qry.getString(3);
                    }

                    // The debit side goes in with false and the credit side with true, both for
                    // the same positive valor.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Builds a yyyymm integer, for example mes 3 and ano 2021 give "2021" + "03" = 202103.
     */
    public static int getCompetencia(byte mes, int ano) {
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        String smes = format.format(mes);
        format.applyPattern("0000");
        String sano = format.format(ano);
        return Integer.parseInt(sano + smes);
    }
    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    /**
     * Inserts the bank movement for a payment: a third character 'A' (annulment) makes a
     * debit-species movement with a negated value, and anything else makes an 'R' movement of
     * valor minus the withholding.
     */
    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;

        if (lancto.tipo_evento.charAt(2) == 'A') {
            especie = "'D'";
            if (lancto.reforco.equals("N")) {
                valor = lancto.valor * -1;
            } else {
                // On an annulment with reforco other than "N", the withholding is subtracted from
                // the negated value as well, for example valor 100 and retention 10 give -110.
                valor = (lancto.valor * -1) - lancto.vl_retencao;
            }
            // Annulment reversal entries for the withholdings are written before the bank
            // movement, each under its own key.
            incluirRetencao(acesso, lancto);

        } else {
            especie = "'R'";
            valor = lancto.valor - lancto.vl_retencao;

            // Regular payment with withholdings: one REO/REE revenue entry goes in for each
            // retention row of this payment.
            if (lancto.vl_retencao != 0) {
                String where_sql = "";
                if (!lancto.tipo_evento.equals("PGE")) {
                    // Only retentions from the latest annulled liquidation onward, or with no
                    // liquidation, are taken, so that older liquidation cycles are not counted
                    // again; PGE skips this filter.
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                }
                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO FROM CONTABIL_RETENCAO R\n"
                        + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                        + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
                EddyDataSource.Query qry = acesso.newQuery(sql);
                while (qry.next()) {
                    String tipo;
                    String campo;
                    String ficha;
                    if (qry.getString("TIPO_FICHA").equals("E")) {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                    } else {
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                    }

                    String id_fornece = "null";
                    // An empty supplier string is sent as SQL null rather than an empty value.
                    if (qry.getString("ID_FORNECEDOR").length() > 0) {
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    }

                    // Keys come from a generator on a fresh transaction, so any key consumed here
                    // stays used even if a later insert fails.
                    int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
                    String id_conta;
                    // For a non-cash (bank) account the revenue has to land on its linked cash
                    // account, and without that link the whole operation stops.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }
                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                            + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                            + " ID_CONTRATO) VALUES ("
                            + Util.quotarStr(tipo) + ", " + chave + ", "
                            + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                            + lancto.id_exercicio + ", "
                            + Util.quotarStr(lancto.id_orgao) + ", " + ficha + ", "
                            + id_conta + ", "
                            + Util.parseSqlDate(lancto.data) + ", " + qry.getDouble("VALOR") + ", "
                            + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO")
                            + " - " + lancto.nguia) + ", "
                            + id_fornece + ", "
                            + lancto.id_regempenho + ", "
                            + ((qry.getObject("ID_CONTRATO") == null) ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))
                            + ")";
                    if (!acesso.executarSQL(sql)) {
                        System.out.println(sql);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                    }

                    // This object is filled in but not passed on inside this method.
                    LanctoEscriturar lanc = new LanctoEscriturar();
                    lanc.data = lancto.data;
                    lanc.id_conta = Integer.parseInt(id_conta);
                    lanc.historico = "RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO");
                    lanc.id_ficha = qry.getInt("ID_EXTRA");
                    lanc.valor = lancto.vl_retencao;

                    lanc.tipo_evento = tipo;
                    lanc.evento = tipo;
                    lanc.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lanc.id_orgao = lancto.id_orgao;
                    lanc.id_exercicio = lancto.id_exercicio;
                    lanc.id_regplano = Funcao.getIdPlanoExtra(acesso.getConexao(), qry.getInt("ID_EXTRA"), lancto.id_exercicio, lancto.id_orgao);
                    lanc.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                }
            }
        }

        // The bank movement is written after the retention entries; if one of those fails, no
        // movement is inserted.
        int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");

        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "
                + "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, "
                + "TRANSF_ANTERIOR) VALUES ("
                + data_ + ", " + lancto.id_conta + ", "
                + Util.quotarStr(lancto.historico_banco) + ", "
                + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.tipo_evento) + ", "
                + Util.quotarStr(lancto.id_orgao) + ", "
                + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                + lancto.id_lancto + ", "
                + chave + ", "
                + especie + ", "
                + valor + ", "
                + Util.quotarStr(lancto.documento) + ", "
                + "'N')";

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;
        try {
            // Cash balances are recomputed for the payment type, and for REO and REE as well when
            // there was a withholding; a failure here is only logged and does not undo the
            // inserts.
            atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            if (lancto.vl_retencao > 0) {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }
    }

    /**
     * Writes negated ROA/REA revenue entries that reverse a payment's withholdings when it is
     * annulled.
     */
    private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {

        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        if (!lancto.tipo_evento.equals("PGE")) {
            // Unlike the regular payment filter, this one counts from the latest non-annulled
            // liquidation (ANULACAO <> 'S').
            where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        }

        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double total_retencao = qry.getDouble("TOTAL");
        // só lança as retenções quando o total confere com o valor retido do lançamento
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2)) {
            return;
        }

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;

        qry = acesso.newQuery(sql);
        while (qry.next()) {
            String tipo;
            String campo;
            String ficha;
            if (qry.getString("TIPO_FICHA").equals("E")) {
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
            } else {
                tipo = "ROA";
                campo = "ID_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
            }

            String id_fornece = "null";
            if (qry.getString("ID_FORNECEDOR").length() > 0) {
                id_fornece = qry.getString("ID_FORNECEDOR");
            }
            // When the launch has no registered commitment, it takes the one from the retention
            // row, and this value is written into the caller's object.
            if (lancto.id_regempenho == 0) {
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
            }

            int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
            String id_conta;

            if (qry.getString("CAIXA").equals("N")) {
                if (qry.getObject("ID_CAIXA") == null) {
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                }
                id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
            } else {
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            }

            // Retention values are stored negated so that they cancel the original REO/REE
            // entries.
            double valor = qry.getDouble("VALOR") * (-1);
            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                    + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                    + " ID_CONTRATO) VALUES ("
                    + Util.quotarStr(tipo) + ", " + chave + ", "
                    + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                    + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.id_orgao) + ", " + ficha + ", "
                    + id_conta + ", "
                    + Util.parseSqlDate(lancto.data) + ", " + valor + ", "
                    + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO")
                    + " - " + lancto.nguia) + ", "
                    + id_fornece + ", "
                    + lancto.id_regempenho + ", "
                    + ((qry.getObject("ID_CONTRATO") == null) ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))
                    + ")";
            if (!acesso.executarSQL(sql)) {
                System.out.println(sql);
                throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
            }
        }
    }

    /**
     * Runs the removal on a new transaction and commits it even when the removal throws, so any
     * deletes already done are kept.
     */
    @Deprecated
    public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarPagto_remover(trans, lancto);
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                trans.commit();
                trans.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Deletes the bank movement of a payment and the matching retention revenues, then recomputes
     * cash; if nothing matched, it throws MovimentoBancarioNaoEncontradoException.
     */
    public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                    + lancto.id_lancto + " AND TIPO = "
                    + Util.quotarStr(lancto.tipo_evento)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

            if (stmt.executeUpdate(sql) == 0) {
                // A PGR launch may have been stored as a PGO movement under the same id, so that
                // row is tried as a fallback.
                if (lancto.tipo_evento.equals("PGR")) {
                    // exclui o pgo de mesmo lançamento
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                            + lancto.id_lancto + " AND TIPO = 'PGO'"
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else if (lancto.tipo_evento.equals("PRA")) {
                    // exclui o poa de mesmo lançamento
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                            + lancto.id_lancto + " AND TIPO = 'POA'"
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                } else {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
            } else {
                // A regular payment removes its REO/REE retention entries; when no rows are
                // deleted, including for payments with no retention, it also throws not-found.
                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")) {
                    sql = "delete from CONTABIL_LANCTO_RECEITA \n"
                            + "where TIPO in ('REO', 'REE')\n"
                            + "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                            + "AND ID_REGEMPENHO > 0"
                            + "\nAND ID_REGEMPENHO = "+lancto.id_regempenho;
                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                } else if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
                    sql = "delete from CONTABIL_LANCTO_RECEITA \n"
                            + "where TIPO in ('ROA', 'REA')\n"
                            + "AND ID_EXERCICIO = " + lancto.id_exercicio +"\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                            + "AND ID_REGEMPENHO > 0"
                            + " AND ID_REGEMPENHO = "+lancto.id_regempenho;
                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                }
            }

            // The value is negated before the cash update, and the change is visible to the
            // caller's object.
            lancto.valor = lancto.valor * -1;

            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
