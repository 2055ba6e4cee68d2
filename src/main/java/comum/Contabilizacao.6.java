package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.SQLException;

public class Contabilizacao {

    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }

    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    private static java.sql.PreparedStatement preparar(Connection transacao, String sql, Object... parametros) throws SQLException {
        java.sql.PreparedStatement ps = transacao.prepareStatement(sql);
        for (int i = 0; i < parametros.length; i++) {
            ps.setObject(i + 1, parametros[i]);
        }
        return ps;
    }

    /**
     * Posts the used part of an advance ("ADU" event) into the ledger and journal for each
     * debit/credit pair configured for the fiscal year. Runs inside the caller's transaction;
     * commit and close belong to the caller.
     */
    public static void adiantamentoGasto(java.sql.Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception {
        java.sql.PreparedStatement stmt = null;
        String sql;
        int id_conta = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_gasto = 0, vl_pago = 0;
        try {
            vl_pago = lancto.valor;
            // Amount used equals amount paid plus amount returned, e.g. 300.00 paid + 50.00
            // returned = 350.00 posted. Nothing is posted when the sum is zero or negative.
            vl_gasto = vl_pago + vl_devolucao;
            // Overwrites the caller's history text before posting; the change remains on lancto
            // after return.
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            if (vl_gasto > 0) {
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "where E.ID_EXERCICIO = ? and E.TIPO_EVENTO = 'ADU'";
                stmt = preparar(transacao, sql, lancto.id_exercicio);
                java.sql.ResultSet qry = stmt.executeQuery();
                int debito, credito;
                double valor = 0;
                while (qry.next()) {
                    // The full vl_gasto is posted for every item returned by the ADU event, so two
                    // items post the amount twice, each to its own pair of accounts.
                    valor = vl_gasto;
                    if (qry.getInt(1) == 0) // sem debito
                    {
                        // id_conta is always 0 here, so for an event item without a debit account
                        // the computed debit (when vl_gasto >= 0) is 0 and the check below throws.
                        // Only items with both accounts set can pass.
                        debito = (vl_gasto >= 0) ? id_conta : qry.getInt(2);
                        credito = (vl_gasto >= 0) ? qry.getInt(2) : id_conta;
                    } else if (qry.getInt(2) == 0) // sem credito, com debito
                    {
                        debito = (vl_gasto >= 0) ? qry.getInt(1) : id_conta;
                        credito = (vl_gasto >= 0) ? id_conta : qry.getInt(1);
                    } else {
                        debito = (vl_gasto >= 0) ? qry.getInt(1) : qry.getInt(2);
                        credito = (vl_gasto >= 0) ? qry.getInt(2) : qry.getInt(1);
                    }

                    if (debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        // Only the first character of the resource and application codes is
                        // replaced by "0"; the rest of each code is kept. This assumes
                        // id_aplicacao is non-null whenever id_recurso is non-empty, or substring
                        // throws. The replacement persists on lancto, so every later iteration and
                        // every later caller sees the altered codes.
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                            credito, debito, valor, lancto.data, lancto);
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Reverses an entry: "EMO" events go through the commitment posting and any other event
     * through escrituracao, both with remover = true, before the journal rows for this entry are
     * deleted.
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        // Negating the value turns the normal posting path into a reversal. The sign change stays
        // on lancto, so calling this twice on the same object posts the original sign again.
        lancto.valor *= -1;
        // realiza a remoção da escrituração
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }

        // The journal rows are deleted in a separate transaction opened after the reversal has
        // already been committed by the posting call, so a failure here leaves the reversal
        // applied and the journal rows in place.
        String sql = "DELETE FROM CONTABIL_DIARIO "
                + "WHERE ID_LANCTO = ?"
                + " AND ID_ORGAO = ?"
                + " AND ID_EXERCICIO = ?"
                + " AND TIPO = ?";
        Connection trans = acesso.novaTransacao();
        try {
            java.sql.PreparedStatement stmt = preparar(trans, sql, lancto.id_lancto, lancto.id_orgao,
                    lancto.id_exercicio, lancto.tipo_evento);
            try {
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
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

    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_inserir(trans, lancto);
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

    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {
        java.sql.PreparedStatement stmt = null;

        try {
            // The date and species are concatenated into the SQL text instead of bound, so both
            // must already be valid SQL literals.
            String data_ = Util.parseSqlDate(lancto.data);
            String especie; // R - Receita, D - Despesa
            double valor = 0;

            // definir a espécie
            if (lancto.tipo_evento.charAt(2) == 'A') // Antecipadas
            {
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";  // SUBTRAI do saldo
                } else {
                    especie = "'R'"; // ACRESCENTA AO saldo
                }
                // valor sempre positivo
                valor = (lancto.valor < 0) ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }

            // pegar o generator
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                    + "VALUES ("
                    + data_ + ", ?, ?, ?, ?, ?, ?, ?, ?, "
                    + especie + ", ?, ?, 'N'"
                    + " ) ";
            stmt = preparar(transacao, sql, lancto.id_conta, lancto.historico, lancto.id_exercicio, lancto.tipo_evento,
                    lancto.id_orgao, lancto.mes, lancto.id_lancto, chave + "", valor, lancto.nguia);
            stmt.executeUpdate();
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static void escriturarReceita_remover(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_remover(trans, lancto);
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

    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto) {
        java.sql.PreparedStatement stmt = null;

        try {
            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
                    + "WHERE ID_LANCTO = ? AND TIPO = ?"
                    + " AND ID_EXERCICIO = ? AND ID_ORGAO = ?";
            stmt = preparar(transacao, sql, lancto.id_lancto, lancto.tipo_evento, lancto.id_exercicio, lancto.id_orgao);
            // Exactly one bank movement must match; zero or several rows raise
            // MovimentoBancarioNaoEncontradoException. Several matches are still deleted, because
            // the caller's wrapper commits in finally.
            if (stmt.executeUpdate() != 1) {
                throw new MovimentoBancarioNaoEncontradoException();
            }
            stmt.close();

            // The value is negated before atualizarCaixa so the cash balance is recalculated as a
            // reversal; the sign stays flipped on lancto.
            lancto.valor *= -1;
            sql = "DELETE FROM CONTABIL_DIARIO "
                    + "WHERE ID_LANCTO = ?"
                    + " AND ID_ORGAO = ?"
                    + " AND ID_EXERCICIO = ?"
                    + " AND TIPO = ?";
            stmt = preparar(transacao, sql, lancto.id_lancto, lancto.id_orgao, lancto.id_exercicio, lancto.tipo_evento);
            stmt.executeUpdate();
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_alterar(trans, lancto, val_anterior);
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

    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior) {
        java.sql.PreparedStatement stmt = null;

        try {
            String data_ = Util.parseSqlDate(lancto.data);
            String sql, especie; // R - Receita, D - Despesa
            double valor = 0;

            // definir a espécie
            if (lancto.tipo_evento.charAt(2) == 'A') // Antecipadas
            {
                // Unlike the insert, anticipated events here are always 'R', whatever
                // previsao_especie says.
                especie = "'R'"; // ACRESCENTA AO saldo
                // valor sempre positivo
                valor = (lancto.valor < 0) ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'"; // SUBTRAI do saldo
                valor = lancto.valor;
            }

            // pega o id_regbanco 
            sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = ?"
                    + " AND ID_EXERCICIO = ?"
                    + " AND ID_ORGAO = ?"
                    + " AND TIPO = ?";
            stmt = preparar(transacao, sql, lancto.id_lancto, lancto.id_exercicio, lancto.id_orgao, lancto.tipo_evento);
            java.sql.ResultSet qry = stmt.executeQuery();

            // Fallback lookup for rows stored under 'REO'/'REE' matched by value; this uses
            // lancto.valor as received, before the sign handling above, so a negated value will
            // not match.
            if (!qry.next()) {
                stmt.close();
                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = ?"
                        + " AND ID_EXERCICIO = ?"
                        + " AND ID_ORGAO = ?"
                        + " AND VALOR = ?"
                        + " AND TIPO in ('REO', 'REE')";
                stmt = preparar(transacao, sql, lancto.id_lancto, lancto.id_exercicio, lancto.id_orgao, lancto.valor);
                qry = stmt.executeQuery();
                if (!qry.next()) {
                    throw new MovimentoBancarioNaoEncontradoException();
                }

            }
            int id_regbanco = qry.getInt(1);
            qry.close();
            stmt.close();

            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
                    + "DATA = " + data_ + ", "
                    + "ID_CONTA = ?, "
                    + "HISTORICO = ?, "
                    + "ID_EXERCICIO = ?, "
                    + "TIPO = ?, "
                    + "ID_ORGAO = ?, "
                    + "COMPETENCIA = ?, "
                    + "ESPECIE = " + especie + ", "
                    + "VALOR = ?, "
                    + "DOCUMENTO = ?"
                    + " WHERE ID_REGBANCO = ?";
            // VALOR is bound from lancto.valor, not from the positive valor computed above, so an
            // anticipated entry with a negative value is stored negative.
            stmt = preparar(transacao, sql, lancto.id_conta, lancto.historico, lancto.id_exercicio, lancto.tipo_evento,
                    lancto.id_orgao, lancto.mes, lancto.valor, lancto.nguia, id_regbanco);
            if (stmt.executeUpdate() != 1) {
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
            }

            // After the update, lancto.valor carries only the difference, e.g. 500 new - 420
            // previous = 80, which atualizarCaixa applies to the balance.
            lancto.valor -= val_anterior;
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void escriturarEmpenho(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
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

    public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        java.sql.PreparedStatement stmt = null;
        try {
            String sql = "SELECT E.REFORCO FROM COMPRA C\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA and E.ID_ORGAO = C.ID_ORGAO and E.ID_EXERCICIO = C.ID_EXERCICIO\n"
                    + "WHERE E.ID_REGEMPENHO = ?";
            stmt = preparar(transacao, sql, lancto.id_lancto);
            java.sql.ResultSet qry = stmt.executeQuery();
            int debito, credito;
            double valor = 0;
            // O valor global sempre é calculado com base no lancto.valor
            if (lancto.tipo_evento.equals("EMO")) {
                if (qry.next()) {
                    lancto.evento = "EMO";
                } else {
                    lancto.evento = "EMO";
                }
            } else if (lancto.tipo_evento.equals("EOA")) {
                if (qry.next()) {
                    lancto.evento = "EOA";
                } else {
                    lancto.evento = "EOA";
                }
            }

            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = ? and E.TIPO_EVENTO = ?";

            stmt.close();
            stmt = preparar(transacao, sql, lancto.id_exercicio, lancto.evento);
            qry = stmt.executeQuery();

            // The same value is posted for every debit/credit pair of the event. The remover flag
            // is not read; reversal depends on the caller having already negated lancto.valor.
            valor = lancto.valor;

            while (qry.next()) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);

                // A zero from getInt also means SQL NULL, so an event item without an account
                // stops the whole posting with an exception.
                if (debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                        credito, debito, valor, lancto.data, lancto);

            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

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

    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        java.sql.PreparedStatement stmt = null;
        try {
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = ?"
                    + " and E.ID_OCORRENCIA = ?"
                    + " and E.ID_CREDITO = ?";

            // Accounts are chosen by occurrence and credit type instead of event type. When
            // nothing is configured, nothing is posted and no error is raised.
            stmt = preparar(transacao, sql, lancto.id_exercicio, lancto.id_ocorrencia, lancto.id_credito);
            java.sql.ResultSet qry = stmt.executeQuery();

            // i is never used.
            int debito, credito, i = 0;
            double valor = lancto.valor;

            while (qry.next()) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);

                if (debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                        credito, debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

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
