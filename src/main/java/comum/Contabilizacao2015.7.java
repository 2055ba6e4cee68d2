package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2015 {

    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }

    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    @SuppressWarnings("empty-statement")
    public static void adiantamentoGasto(Connection transacao, Contabilizacao2015.LanctoEscriturar lancto, double vl_devolucao) throws Exception {
        Statement stmt = null;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();

            double vl_pago = lancto.valor;
            // Example: paid 800, returned 200 gives 1000 spent.
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;
            if (vl_gasto > 0) {
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "where E.ID_EXERCICIO = " + lancto.id_exercicio
                        + " and E.TIPO_EVENTO = 'ADU'";

                ResultSet qry = stmt.executeQuery(sql);
                while (qry.next()) {
                    double valor = vl_gasto;
                    int id_debito;
                    int id_credito;
                    // A zero ID_PLANO on the debit side means the event item leaves that side
                    // open. It is filled with aplicacao_liquidacao when positive, otherwise with
                    // the item's own credit account. The other side takes the advance account.
                    if (qry.getInt(3) == 0) {
                        int id_conta_credito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }
                        // vl_gasto is always positive inside this block, so the >= 0 branches
                        // always apply and the reversed orientation is never reached here.
                        id_debito = vl_gasto >= 0 ? id_conta : id_conta_credito;
                        id_credito = vl_gasto >= 0 ? id_conta_credito : id_conta;
                    } else if (qry.getInt(4) == 0) {
                        int id_conta_debito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }
                        id_debito = vl_gasto >= 0 ? id_conta_debito : id_conta;
                        id_credito = vl_gasto >= 0 ? id_conta : id_conta_debito;
                    } else {
                        id_debito = vl_gasto >= 0 ? qry.getInt(1) : qry.getInt(2);
                        id_credito = vl_gasto >= 0 ? qry.getInt(2) : qry.getInt(1);
                    }

                    // A zero account on either side stops the whole posting with an exception.
                    // This runs before processarRazao, so no partial ledger write happens for that
                    // row.
                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
                                + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
                                + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        // The first character of id_recurso and id_aplicacao is replaced by '0'
                        // before posting. id_aplicacao is assumed non-null whenever id_recurso is
                        // non-empty. Because lancto is shared, the change persists for later rows
                        // and for the caller.
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    // Each event item posts the same amount twice to the ledger: once as debit
                    // (false) and once as credit (true). A diary entry follows, so the books stay
                    // balanced per item.
                    Contabilizacao2015.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    Contabilizacao2015.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                    Contabilizacao2015.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    static public void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        // Flipping the sign makes the same escrituration routines post a reversing entry. The
        // caller's object is left negated.
        lancto.valor *= -1;
        if (evento.equals("EMO")) {
            Contabilizacao2015.escriturarEmpenho(acesso, lancto, true);
        } else {
            Contabilizacao2015.escrituracao(acesso, lancto, true);
        }

        String sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = "
                + lancto.id_lancto + " AND ID_ORGAO = "
                + Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = "
                + lancto.id_exercicio + " AND TIPO = "
                + Util.quotarStr(lancto.tipo_evento);
        acesso.executarSQLDireto(sql);
    }

    static public void escriturarReceita_inserir(Acesso acesso, Contabilizacao2015.LanctoEscriturar lancto) {
        // The transaction is committed in finally even when the posting threw. Whatever statements
        // succeeded before the failure are kept. Commit and close errors are only printed.
        Connection trans = acesso.novaTransacao();
        try {
            Contabilizacao2015.escriturarReceita_inserir(trans, lancto);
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

    @SuppressWarnings("empty-statement")
    static public void escriturarReceita_inserir(Connection transacao, Contabilizacao2015.LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            String data_ = Util.parseSqlDate(lancto.data);
            double valor = 0;
            stmt = transacao.createStatement();

            String especie;
            // The third character of tipo_evento selects the movement kind. For 'A' types the
            // amount is stored as absolute, and the species follows previsao_especie ('S' gives
            // 'D', else 'R'). Other types always get 'D' with the signed value.
            if (lancto.tipo_evento.charAt(2) == 'A') {
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";
                } else {
                    especie = "'R'";
                }
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }

            // The new ID_REGBANCO comes from the generator inside the same transaction, so a
            // rollback leaves only a gap in the sequence.
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO,"
                    + " TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO,"
                    + " ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                    + data_ + ", "
                    + lancto.id_conta + ", "
                    + "?, "
                    + lancto.id_exercicio + ", "
                    + "?, "
                    + "?, "
                    + lancto.mes + ", "
                    + lancto.id_lancto + ", "
                    + "?, "
                    + especie + ", "
                    + valor + ", "
                    + "?, 'N')";

            executarAtualizacao(transacao, sql, lancto.historico, lancto.tipo_evento, lancto.id_orgao, chave + "", lancto.nguia);

            Contabilizacao2015.atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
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

    static public void escriturarReceita_remover(Acesso acesso, Contabilizacao2015.LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            Contabilizacao2015.escriturarReceita_remover(trans, lancto);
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

    static public void escriturarReceita_remover(Connection transacao, Contabilizacao2015.LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                    + lancto.id_lancto + " AND TIPO = ?"
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = ?";
            // Exactly one bank movement must match. Zero or several matches abort before the diary
            // is touched.
            if (executarAtualizacao(transacao, sql, lancto.tipo_evento, lancto.id_orgao) != 1) {
                throw new MovimentoBancarioNaoEncontradoException();
            }

            // Negating valor before the diary delete and atualizarCaixa lets the cash update
            // subtract the removed amount. The caller's lancto keeps the flipped sign afterwards.
            lancto.valor *= -1;
            sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = "
                    + lancto.id_lancto + " AND ID_ORGAO = ?"
                    + " AND ID_EXERCICIO = "
                    + lancto.id_exercicio + " AND TIPO = ?";
            executarAtualizacao(transacao, sql, lancto.id_orgao, lancto.tipo_evento);

            Contabilizacao2015.atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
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

    static public void escriturarReceita_alterar(Acesso acesso, Contabilizacao2015.LanctoEscriturar lancto, double val_anterior) {
        Connection trans = acesso.novaTransacao();
        try {
            Contabilizacao2015.escriturarReceita_alterar(trans, lancto, val_anterior);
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

    static public void escriturarReceita_alterar(Connection transacao, Contabilizacao2015.LanctoEscriturar lancto, double val_anterior) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String data_ = Util.parseSqlDate(lancto.data);
            String especie;
            double valor;

            // Unlike insertion, 'A' types always get species 'R' here, regardless of
            // previsao_especie.
            if (lancto.tipo_evento.charAt(2) == 'A') {
                especie = "'R'";
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }

            String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = ?"
                    + " AND TIPO = ?";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, lancto.id_orgao);
            ps.setString(2, lancto.tipo_evento);
            ResultSet qry = ps.executeQuery();
            // When no row matches tipo_evento, a fallback looks for a REO or REE movement with the
            // same value. This lets a change of revenue type still find its original record.
            if (!qry.next()) {
                ps.close();
                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                        + lancto.id_lancto
                        + " AND ID_EXERCICIO = " + lancto.id_exercicio
                        + " AND ID_ORGAO = ?"
                        + " AND VALOR = " + lancto.valor
                        + " AND TIPO in ('REO', 'REE')";
                ps = transacao.prepareStatement(sql);
                ps.setString(1, lancto.id_orgao);
                qry = ps.executeQuery();
                if (!qry.next()) {
                    ps.close();
                    throw new MovimentoBancarioNaoEncontradoException();
                }
            }
            int id_regbanco = qry.getInt(1);
            qry.close();
            ps.close();

            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", "
                    + "ID_CONTA = " + lancto.id_conta + ", HISTORICO = ?, "
                    + "ID_EXERCICIO = " + lancto.id_exercicio + ", TIPO = ?, "
                    + "ID_ORGAO = ?, COMPETENCIA = " + lancto.mes + ", "
                    + "ESPECIE = " + especie + ", VALOR = " + lancto.valor + ", DOCUMENTO = ?"
                    + " WHERE ID_REGBANCO = " + id_regbanco;

            if (executarAtualizacao(transacao, sql, lancto.historico, lancto.tipo_evento, lancto.id_orgao, lancto.nguia) != 1) {
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
            }

            // After the update, valor holds only the difference from the previous amount.
            // atualizarCaixa then adjusts the cash balance by the delta instead of re-adding the
            // full value. Example: old 100, new 150 gives 50.
            lancto.valor -= val_anterior;
            Contabilizacao2015.atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (MovimentoBancarioNaoEncontradoException e) {
            throw e;
        } catch (ContabilizacaoException e) {
            throw e;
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

    @SuppressWarnings({"empty-statement", "ConvertToStringSwitch"})
    static public void escriturarReceita2013(Connection transacao, Contabilizacao2015.LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0, id_credito = 0;
        Statement stmt = null;
        PreparedStatement pstmt = null;
        try {
            stmt = transacao.createStatement();

            // Chooses the accounting event code before the event items are loaded. Later prefix
            // rules on id_receita_contabilizar override this choice. Prefix 92 gives RES; 95 and
            // 97 give ROR.
            if (lancto.tipo_evento.equals("REO")) {
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
            } else if (lancto.tipo_evento.equals("REE")) {
                String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);

                if (lancto.evento.equals("REA")) {
                    if (id.equals("218810401")) {
                        lancto.evento = "DDC";
                    }
                } else if (lancto.evento.equals("REE")) {
                    if (id.equals("451120100")) {
                        lancto.evento = "RTD";
                    } else if (id.equals("351220103")) {
                        lancto.evento = "RDD";
                    }
                } else {
                    lancto.evento = "REE";
                }
            } else if (lancto.tipo_evento.equals("REA")) {
                if (lancto.transfere != null && lancto.transfere.equals("S")) {
                    lancto.evento = "REA";
                }
            }

            if (lancto.id_receita_contabilizar != null) {
                // substring(0, 2) requires id_receita_contabilizar to have at least two characters
                // when non-null.
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
                    lancto.evento = "RES";
                }
            }

            if (lancto.id_receita_contabilizar != null) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
                    lancto.evento = "ROR";
                }
            }

            if (lancto.id_receita_contabilizar != null) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("97")) {
                    lancto.evento = "ROR";
                }
            }

            if (lancto.id_receita_contabilizar != null) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("97")) {
                    lancto.evento = "ROR";
                }
            }

            int id_regplano_conta = 0;
            // id_conta of -1 means no bank account. id_regplano_conta then stays 0, and any item
            // that needs it fails the zero-account check.
            if (lancto.id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO"
                        + " \nfrom CONTABIL_CONTA c"
                        + " \ninner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio
                        + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                        + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = ?";

                PreparedStatement ps = transacao.prepareStatement(sql);
                try {
                    ps.setString(1, lancto.id_orgao);
                    ResultSet qry = ps.executeQuery();

                    if (qry.next()) {
                        id_regplano_conta = qry.getInt(1);
                    } else {
                        throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º "
                                + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                    }
                } finally {
                    ps.close();
                }
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = "
                    + lancto.id_exercicio + " and E.TIPO_EVENTO = ?";

            pstmt = transacao.prepareStatement(sql);
            pstmt.setString(1, lancto.evento);
            ResultSet qry = pstmt.executeQuery();
            double valor;
            int i = 0;
            while (qry.next()) {
                ++i;
                valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                // Types whose third character is not 'A' post in the event's direction. 'A' types
                // swap debit and credit, reversing the entry. The posted amount is always the
                // absolute value.
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    // With both sides open, origin RRE rows are skipped entirely. Otherwise the
                    // sides are bank account and revenue account, orientation by prefix 92/97. In
                    // the 'A' branch, id_receita_contabilizar must be non-null here.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        } else if (lancto.id_receita_contabilizar != null && (lancto.id_receita_contabilizar.substring(0, 2).equals("97") || lancto.id_receita_contabilizar.substring(0, 2).equals("92"))) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }

                        // concomitante runs once per qualifying item row, so an event with several
                        // such rows calls it several times.
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) {
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(2);
                        if (lancto.reforco.equals("S")) {
                            concomitante(transacao, lancto, false);
                        }
                    } else if (qry.getInt(4) == 0) {
                        id_debito = qry.getInt(1);
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = qry.getInt(2);
                    }
                } else {
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        } else if (lancto.id_receita_contabilizar.substring(0, 2).equals("97") || lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;

                        } else {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        }

                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) {
                        id_debito = qry.getInt(2);
                        id_credito = id_regplano_conta;
                    } else if (qry.getInt(4) == 0) {
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(1);
                    } else {
                        id_debito = qry.getInt(2);
                        id_credito = qry.getInt(1);
                    }

                }

                // id_debito and id_credito carry over between rows. A skipped or partial row
                // cannot reset them, but each assigning branch sets both.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
                            + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
                            + ". Lançamento: " + lancto.id_lancto);
                }

                Contabilizacao2015.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2015.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                Contabilizacao2015.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            // The counter includes rows skipped by continue. The error fires only when the event
            // has no items at all for the exercise.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Binds every parameter as a string in order, starting at index 1, and returns the affected
     * row count. The statement is closed even on failure.
     */
    private static int executarAtualizacao(Connection transacao, String sql, String... parametros) throws SQLException {
        PreparedStatement ps = transacao.prepareStatement(sql);
        try {
            for (int i = 0; i < parametros.length; i++) {
                ps.setString(i + 1, parametros[i]);
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    private static boolean getTemReserva(Connection transacao, String id, int ano) {
        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r"
                + " inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA"
                + " WHERE ri.ID_EXERCICIO = " + ano + " and r.PROCESSO = ?";

        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, id);
            ResultSet qry = ps.executeQuery();
            // count(*) always yields one row, so next() is not checked. The count is compared as
            // greater than zero.
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out > 0;
    }

    /**
     * True when at least one reservation item is linked through compra and rcms to the given
     * empenho.
     */
    private static boolean getTemReserva(Connection transacao, int idRegempenho) {
        String sql = "select i.id_reserva_item\n\n"
                + "from contabil_empenho e\n\n"
                + "inner join compra c on c.id_compra =  e.id_compra and c.id_exercicio = e.id_exercicio and c.id_orgao = e.id_orgao\n\n"
                + "inner join rcms r on r.id_rcms = c.id_rcms  and r.id_exercicio = c.id_exercicio and r.id_orgao = c.id_orgao\n\n"
                + "inner join contabil_reserva2_item i on i.id_reserva_item = r.id_reserva_item\n"
                + "and e.id_regempenho = " + idRegempenho;

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            boolean out = qry.next();
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
