package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

public class Contabilizacao2020 {

    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception exception) {
            super(exception);
        }
    }

    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {

        /**
         * Quando a movimentacão de caixa qual se deseja remover não pode ser
         * localizada no banco de dados.
         */
        public MovimentoBancarioNaoEncontradoException() {
        }

    }

    private static void incluirRetencao(Acesso ac, LanctoEscriturar l) {

        String comp2 = "";

        // saber qual as retenções deste pagamento
        int mes = Util.getMes(Util.parseBrStrToDate(l.data));

        // For every event type except PGE, this extra filter restricts the retentions to the
        // latest non-annulled liquidation of the same empenho. Rows with no ID_LIQUIDACAO are
        // still included. PGE adds no filter, so all retentions of the payment are summed.
        if (!l.tipo_evento.equals("PGE")) // se estou escriturando um lancamento de pagamento (PGE) não tenho a id_liq, logo estou somando todos.
        {
            // comp2 is appended to both the SUM query and the detail query. This keeps the
            // compared total and the inserted rows over the same set.
            comp2 = ""
                    + " and (R.ID_LIQUIDACAO >= coalesce"
                    + "("
                    + "(select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S')"
                    + ", R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)"; // se a fora paga por outra liquidacao e nao esta sendo anulada, desconsidero
        }

        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + l.id_lancto
                + comp2;

        EddyDataSource.Query qry = ac.newQuery(sql);
        qry.next();
        double total_retencao = qry.getDouble("TOTAL");

        // The detailed retention rows are inserted only when their summed VALOR matches
        // l.vl_retencao after truncating both to 2 decimals. On any mismatch the method returns
        // without inserting anything, so 10.456 and 10.45 count as equal but 10.46 and 10.45 do
        // not.
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(l.vl_retencao, 2)) {
            return;
        }

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + l.id_lancto
                + comp2;

        qry = ac.newQuery(sql);
        while (qry.next()) {

            String tipo;
            String campo;
            String ficha;

            // Extra-budget fichas ('E') fill ID_EXTRA and TIPO_FICHA as type REA. Any other
            // TIPO_FICHA writes the same ID_EXTRA value into ID_FICHA as type ROA.
            if (qry.getString("TIPO_FICHA").equals("E")) {
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"))
                        + ", 'E'";
            } else {
                tipo = "ROA";
                campo = "ID_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
            }

            String id_fornece = "null";
            // An empty ID_FORNECEDOR, as from the LEFT JOIN finding no ficha, is written as SQL
            // null rather than as an empty value.
            if (qry.getString("ID_FORNECEDOR").length() > 0) {
                id_fornece = qry.getString("ID_FORNECEDOR");
            }

            // When the caller left id_regempenho as 0, it is filled from the first row read. That
            // value is reused for every later insert, and the caller's object is changed.
            if (l.id_regempenho == 0) {
                l.id_regempenho = qry.getInt("ID_REGEMPENHO");
            }
            
            // The key comes from the generator through a separate transaction obtained from
            // ac.novaTransacao(), not from the statement that inserts it.
            int chave = Acesso.generator(ac.novaTransacao(), "GEN_LANCTO_RECEITA");

            String id_conta;
            // When CAIXA is 'N', the account is a bank account, and the receipt is posted to the
            // cash account linked to it. A bank account with no linked ID_CAIXA stops the loop
            // with an exception. Rows already inserted by earlier iterations are not undone here.
            if (qry.getString("CAIXA").equals("N")) {
                if (qry.getObject("ID_CAIXA") == null) {
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa."
                            + " Entre no cadastro de contas bancárias e faça a vinculação!"
                            + " Cód. conta: " + qry.getInt("ID_CONTA"));
                }
                id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
            } else {
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            }

            // Retentions are written as negative receipts. For example, a retention of 25.00 is
            // stored as -25.0.
            double valor = qry.getDouble("VALOR") * -1;

            sql
                    = "INSERT"
                    + " INTO CONTABIL_LANCTO_RECEITA "
                    + "(TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                    + campo
                    + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                    + " ID_CONTRATO)"
                    + " VALUES ("
                    + Util.quotarStr(tipo)
                    + ", "
                    + chave
                    + ", "
                    + getCompetencia((byte) mes, l.id_exercicio)
                    + ", "
                    + l.id_exercicio
                    + ", "
                    + Util.quotarStr(l.id_orgao)
                    + ", "
                    + ficha
                    + ", "
                    + id_conta
                    + ", "
                    + Util.parseSqlDate(l.data)
                    + ", "
                    + valor
                    + ", "
                    + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + l.nguia) + ", "
                    + id_fornece
                    + ", "
                    + l.id_regempenho
                    + ", "
                    + ((qry.getObject("ID_CONTRATO") == null) ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))
                    + ")";

            // The failing SQL is printed before throwing, so the statement can be inspected.
            if (!ac.executarSQL(sql)) {
                System.out.println(sql);
                throw new RuntimeException("Falha ao lançar receita: " + ac.getUltimaMensagem());
            }

        }

    }

    /**
     * DEPRECADO! UTILIZAR O MÉTODO COM A CONEXÃO EXTERNA!<br>
     * Remove os lancamentos referentes ao pagamento indicado.
     */
    @Deprecated
    public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto) {
        // This wrapper commits in the finally block, so anything the inner call already deleted is
        // committed even when that call throws.
        Connection trans = acesso.novaTransacao();
        try {
            try {
                escriturarPagto_remover(trans, lancto);
            } catch (MovimentoBancarioNaoEncontradoException ex) {
                throw ex;
            } catch (ContabilizacaoException ex) {
                throw ex;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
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
     * Remove os lancamentos referentes ao pagamento indicado.
     */
    public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {

            stmt = transacao.createStatement();

            //remover da contabil_mov_banco
            String sql
                    = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

            // When no row matches the event's own TIPO, PGR falls back to its automatically
            // generated PGO row, and PRA falls back to POA. Any other type, or a fallback that
            // also deletes nothing, raises MovimentoBancarioNaoEncontradoException.
            if (stmt.executeUpdate(sql) == 0) {

                // In this fallback branch the linked CONTABIL_LANCTO_RECEITA rows are not deleted.
                if (lancto.tipo_evento.equals("PGR")) {

                    // como o PGR gera um PGO automaticamente e ele é o unico registro que o pagamento RAP tem na contabil_mov_banco, tento remover ele.
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                            + " AND TIPO = 'PGO'"
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else if (lancto.tipo_evento.equals("PRA")) {
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                            + " AND TIPO = 'POA'"
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
            } else {

                /*
                 *  remover o ingresso de receita correspondente ao pagamento
                 */
                if ((lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR"))) {

                    // The ID_REGEMPENHO > 0 condition keeps an unset id_regempenho of 0 from
                    // matching rows. In that case zero rows are deleted and the not-found
                    // exception is raised.
                    sql = "delete from CONTABIL_LANCTO_RECEITA \n"
                            + "where TIPO in ('REO', 'REE')\n"
                            + "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                            + "AND ID_REGEMPENHO > 0"
                            + "\nAND ID_REGEMPENHO = " + lancto.id_regempenho;

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else if ((lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA"))) {

                    sql = "delete from CONTABIL_LANCTO_RECEITA \n"
                            + "where TIPO in ('ROA', 'REA')\n"
                            + "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                            + "AND ID_REGEMPENHO > 0"
                            + " AND ID_REGEMPENHO = " + lancto.id_regempenho;

                    // Event types other than PGO, PGR, POA and PRA delete only the bank movement,
                    // with no receipt rows.
                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                }
            }

            // atualizar caixa
            lancto.valor *= -1;
            // lancto.valor is negated first, so atualizarCaixa reverses the original amount. The
            // caller's object keeps the negated value afterwards.
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Insere movimento bancário referente a uma transferência entre órgãos.
     */
    public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {

        // The same date and competence month are used for both the origin and destination
        // movements.
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        // caixa origem
        if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
            return;
        }

        double valor = lancto.valor;
        // Each movement gets its own generator key. The key is stored as a quoted string in
        // ID_REGBANCO.
        int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");

        // deposito na conta de origem
        String sql
                = "INSERT INTO CONTABIL_MOVIMENTO_BANCO "
                + "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "
                + "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                + "VALUES "
                + "(" + data_ + ", " + lancto.id_conta_origem + ", "
                + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio
                + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
                + Util.quotarStr(lancto.id_origem) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", " + lancto.id_lancto
                + ", " + Util.quotarStr(chave + "") // id_regbanco
                + ", " + Util.quotarStr("R") // especie
                + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";

        // executarSQLDireto is used here, while the alterar and remover paths use executarSQL.
        if (!acesso.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir deposito. "
                    + acesso.getUltimaMensagem());
        }
        sql = null;

        // atualizar caixa
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
        } catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }

        // caixa destino
        if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
            return;
        }

        // débito na cona de destino
        valor = lancto.valor;
        chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");

        sql
                = "INSERT INTO CONTABIL_MOVIMENTO_BANCO "
                + "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "
                + "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                + "VALUES "
                + "(" + data_ + ", " + lancto.id_conta_destino + ", "
                + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio
                + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
                + Util.quotarStr(lancto.id_destino) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", " + lancto.id_lancto
                + ", " + Util.quotarStr(chave + "") // id_regbanco
                + ", " + Util.quotarStr("D") // especie
                + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";

        if (!acesso.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir retirada. "
                    + acesso.getUltimaMensagem());
        }
        sql = null;

        // atualizar caixa
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
        } catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }
    }

    /**
     * Altera os movimentos bancários escriturados correspondentes a transferência dentre contas indicada.
     */
    public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {

        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double valor = lancto.valor;
        String sql = "SELECT ID_REGBANCO"
                + " FROM CONTABIL_MOVIMENTO_BANCO"
                + " WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                + " AND ESPECIE = 'R'";

        Vector v = acesso.getMatrizPura(sql);
        // This expects exactly one origin row with ESPECIE 'R'. If none exists, v.get(0) throws.
        // Only the first of several rows is updated.
        int id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);

        // atualizar movimento da conta de origem
        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET"
                + " DATA = " + data_
                + ", ID_CONTA = " + lancto.id_conta_origem
                + ", HISTORICO = " + Util.quotarStr(lancto.historico)
                + ", ID_EXERCICIO = " + lancto.id_exercicio
                + ", TIPO = " + Util.quotarStr(lancto.tipo_evento)
                + ", ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
                + ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio)
                + ", VALOR = " + valor
                + ", DOCUMENTO = " + Util.quotarStr(lancto.documento)
                + " WHERE ID_REGBANCO = " + id_regbanco;

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
        }
        sql = null;

        // débito na cona de destino
        valor = lancto.valor;
        sql = "SELECT ID_REGBANCO"
                + " FROM CONTABIL_MOVIMENTO_BANCO"
                + " WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                + " AND ESPECIE = 'D'";

        v = acesso.getMatrizPura(sql);
        // The same rule applies to the destination row with ESPECIE 'D'.
        id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);

        // atualizar
        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET"
                + " DATA = " + data_
                + ", ID_CONTA = " + lancto.id_conta_destino
                + ", HISTORICO = " + Util.quotarStr(lancto.historico)
                + ", ID_EXERCICIO = " + lancto.id_exercicio
                + ", TIPO = " + Util.quotarStr(lancto.tipo_evento)
                + ", ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
                + ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio)
                + ", VALOR = " + valor
                + ", DOCUMENTO = " + Util.quotarStr(lancto.documento)
                + " WHERE ID_REGBANCO = " + id_regbanco;

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
        }
        sql = null;

        // atualizar caixa
        lancto.valor -= val_anterior;
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);

            // The origin cash book is updated only when it differs from the destination, so the
            // same órgão is not adjusted twice.
            if (!lancto.id_origem.equals(lancto.id_destino)) {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            // Unlike in inserir, a cash update failure here propagates.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Remove os lancamentos referentes a uma tranferência entre contas indicada.
     */
    public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
        // movimento bancário origem
        String sql
                = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem);

        // executarSQL is only checked for failure. Deleting zero rows does not raise an error.
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

        // movimento bancário destino
        sql
                = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino);

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

        // atualizar caixa
        lancto.valor *= -1;
        // Cash update failures are only logged, and the CONTABIL_DIARIO delete still runs.
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }

        // Journal entries are matched by lancto.id_orgao, not by id_origem or id_destino.
        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto 
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) 
                + " AND ID_EXERCICIO = " + lancto.id_exercicio 
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

    }

    @Deprecated
    static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
        // This wrapper closes the transaction without calling commit. Whether pending work is kept
        // depends on the connection's auto-commit setting and driver behaviour.
        Connection trans = acesso.novaTransacao();
        try {
            try {
                escriturarVariacao(trans, lancto, remover);
            } catch (ContabilizacaoException ex) {
                throw ex;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            try {
                trans.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
