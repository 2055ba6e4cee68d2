package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Bookkeeping of revenue, commitment and reservation entries: bank movements go to
 * CONTABIL_MOVIMENTO_BANCO, ledger entries go through processarRazao and processarDiario. Methods
 * taking a Connection run inside the caller's transaction; the overloads taking Acesso open their
 * own transaction and commit it.
 */
public class Contabilizacao2014 {
    /**
     * Wraps a failure that the methods here rethrow unchanged, so callers can tell it apart from
     * the generic RuntimeException wrapping used for other errors.
     */
    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }

    /**
     * Thrown when the bank movement for an entry cannot be found, or when the delete does not
     * remove exactly one row. It passes through the catch blocks unwrapped so callers can handle
     * it by type.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    /**
     * Inserts the bank movement for a revenue entry and then recomputes cash for that date.
     * tipo_evento must have at least three characters, or charAt(2) throws.
     */
    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            String data_ = Util.parseSqlDate(lancto.data);
            double valor = 0;
            stmt = transacao.createStatement();
            String especie;

            // A third character of 'A' marks the adjusting kind of event. It stores the absolute
            // value, with a species chosen from previsao_especie. Every other type keeps the sign
            // and is always species 'D'.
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
            // The generated key is stored quoted in ID_REGBANCO, so it goes in as text.
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO "
                    + "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                    + "VALUES ("
                    + data_ + ", "
                    + lancto.id_conta + ", "
                    + Util.quotarStr(lancto.historico) + ", "
                    + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.tipo_evento) + ", "
                    + Util.quotarStr(lancto.id_orgao) + ", "
                    + lancto.mes + ", "
                    + lancto.id_lancto + ", "
                    + Util.quotarStr(chave + "") + ", "
                    + especie + ", "
                    + valor + ", "
                    + Util.quotarStr(lancto.nguia) + ", 'N')";

            stmt.executeUpdate(sql);
            // Runs only after the insert, so the cash recalculation sees the new movement.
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

    /**
     * Removes the entry in its own transaction. The finally block commits even when the removal
     * threw, so any statements that succeeded before the failure stay committed.
     */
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

    /**
     * Deletes the bank movement, then the journal rows of the entry, then recomputes cash. The
     * keys must match exactly one movement; zero or several rows throws before the journal is
     * touched.
     */
    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
                    " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio +
                    " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

            int rows = stmt.executeUpdate(sql);
            if (rows != 1) {
                throw new MovimentoBancarioNaoEncontradoException();
            }

            // Flips the caller's entry to the negative amount. The lancto object is changed in
            // place, so callers that reuse it see the new sign.
            lancto.valor = lancto.valor * -1;

            sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
                    " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

            stmt.executeUpdate(sql);
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Same commit-in-finally pattern as the removal overload: the change is committed even after
     * an exception.
     */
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

    /**
     * Updates the existing bank movement of an entry. val_anterior is the amount recorded before
     * the change, and the difference from it is left in lancto.valor.
     */
    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String data_ = Util.parseSqlDate(lancto.data);

            String especie;
            double valor = 0;

            // Unlike the insert, an adjusting event here is always species 'R', whatever
            // previsao_especie holds.
            if (lancto.tipo_evento.charAt(2) == 'A') {
                especie = "'R'";
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }

            String sql;
            ResultSet qry;
            sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
            qry = stmt.executeQuery(sql);

            // Fallback when nothing matches by type: it looks for a REO or REE movement with the
            // same amount. The movement may have been stored under one of those types.
            if (!qry.next()) {
                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND VALOR = " + lancto.valor + " AND TIPO in ('REO', 'REE')";

                qry = stmt.executeQuery(sql);
                if (!qry.next())
                    throw new MovimentoBancarioNaoEncontradoException();
            }

            int id_regbanco = qry.getInt(1);
            qry.close();

            // VALUE is written from lancto.valor as it stands, not from the absolute valor
            // computed above.
            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_
                    + ", ID_CONTA = " + lancto.id_conta
                    + ", HISTORICO = " + Util.quotarStr(lancto.historico)
                    + ", ID_EXERCICIO = " + lancto.id_exercicio
                    + ", TIPO = " + Util.quotarStr(lancto.tipo_evento)
                    + ", ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                    + ", COMPETENCIA = " + lancto.mes
                    + ", ESPECIE = " + especie
                    + ", VALOR = " + lancto.valor
                    + ", DOCUMENTO = " + Util.quotarStr(lancto.nguia)
                    + " WHERE ID_REGBANCO = " + id_regbanco;

            if (stmt.executeUpdate(sql) != 1) {
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
            }

            // Leaves the delta in lancto.valor. For example, a new amount of 150 with val_anterior
            // 100 leaves 50. The object is changed in place.
            lancto.valor -= val_anterior;
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (MovimentoBancarioNaoEncontradoException e) {
            throw e;
        } catch (ContabilizacaoException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posts the ledger entries for a revenue. lancto.evento is rewritten from tipo_evento,
     * reforco, transfere and the receipt code. Then each debit/credit item of that event for the
     * year goes to both ledger sides and the journal.
     */
    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta;

        try {
            stmt = transacao.createStatement();

            if (lancto.tipo_evento.equals("REO")) {
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
            } else if (lancto.tipo_evento.equals("REE")) {
                // For REE with evento REA, evento becomes DDC only for that plan account.
                // Otherwise REA stays as it is.
                if (lancto.evento.equals("REA")) {
                    String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                    if (id.equals("218810401")) {
                        lancto.evento = "DDC";
                    }
                } else {
                    lancto.evento = "REE";
                }
            } else if (lancto.tipo_evento.equals("REA")) {
                if ((lancto.transfere != null) && lancto.transfere.equals("S")) {
                    lancto.evento = "REA";
                }
            }

            // Receipt codes starting with "92" or "95" override any earlier choice of event. The
            // "95" check comes last and wins. A code shorter than two characters throws.
            if ((lancto.id_receita_contabilizar != null) && lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
                lancto.evento = "RES";
            }

            if ((lancto.id_receita_contabilizar != null) && lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
                lancto.evento = "ROR";
            }

            id_regplano_conta = 0;

            // An id_conta of -1 means there is no bank account. id_regplano_conta then stays 0,
            // and any item that needs it fails the zero checks below.
            if (lancto.id_conta != -1) {
                // @formatter:off
                String sql = ""
                        + "select c.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_CONTA_PLANO c \n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO\n"
                        + "where c.ID_CONTA = " + lancto.id_conta + "\n"
                        + "and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                        + "and c.ID_EXERCICIO = " + lancto.id_exercicio;
                // @formatter:on
                ResultSet qry = stmt.executeQuery(sql);

                if (!qry.next())
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento +
                            " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);

                // @formatter:off
                sql = ""
                        + "select p.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_PLANO_CONTA p \n"
                        + "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = "
                        + lancto.id_exercicio;
                // @formatter:on
                qry = stmt.executeQuery(sql);

                if (!qry.next())
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento +
                            " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                id_regplano_conta = qry.getInt(1);
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            int i = 0;

            while (qry.next()) {
                i++;
                // Absolute value: both ledger sides always receive a non-negative amount. The side
                // is chosen by the debit/credit choice, not by the sign.
                double valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * -1;

                // Non-adjusting events: the bank account is the debit of open items. Adjusting
                // events below mirror every branch with debit and credit swapped, to reverse the
                // entry.
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    // Items whose debit and credit plan codes are both 0 take their accounts from
                    // the entry itself. Entries that originate from RRE skip these items
                    // completely.
                    if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        }

                        if ((lancto.id_receita_contabilizar != null) && ((lancto.id_receita_contabilizar.substring(0, 2).equals("95")) || (lancto.id_receita_contabilizar.substring(0, 2).equals("92")))) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }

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
                    if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        }

                        // Unlike the branch above, there is no null check on
                        // id_receita_contabilizar here, so an adjusting event with a null code
                        // throws at this point.
                        if (!lancto.id_receita_contabilizar.substring(0, 2).equals("95") && !lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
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

                // Zero means no account was resolved. The message prints that zero and not the
                // missing account.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " +
                            lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " +
                            lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            // Fails when the event has no items at all. Items skipped by continue still count, so
            // i counts rows read, not rows posted.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
            }
        } finally {
            {
                if (stmt != null)
                    stmt.close();
            }
        }
    }

    /**
     * True when the year has at least one reservation for process id. The statement is closed
     * through its result set. On an exception it stays open before being rethrown wrapped.
     */
    private static boolean getTemReserva(Connection transacao, String id, int ano) {
        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA r WHERE r.ID_EXERCICIO = " + ano + " and r.ID_PROCESSO = "
                + Util.quotarStr(id);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out > 0;
    }

    /**
     * Commitment posting. If a reservation exists, evento becomes EMP or EPA; without one, it
     * mirrors tipo_evento for EMO or EOA. Any other type keeps whatever evento it already had. The
     * remover flag is not read.
     */
    public static void escriturarEmpenho(Connection transacao, Contabilizacao2014.LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            if ((lancto.id_processo != null) && getTemReserva(transacao, lancto.id_processo, lancto.id_exercicio)) {
                if (lancto.tipo_evento.equals("EMO")) {
                    lancto.evento = "EMP";
                } else {
                    lancto.evento = "EPA";
                }
            } else {
                if (lancto.tipo_evento.equals("EMO")) {
                    lancto.evento = "EMO";
                } else if (lancto.tipo_evento.equals("EOA")) {
                    lancto.evento = "EOA";
                } else {
                    System.out.println(lancto.tipo_evento);
                }
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            // The signed amount is posted unchanged; no absolute value is taken here, unlike
            // revenue.
            double valor = lancto.valor;

            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                // Columns 3 and 4 are the plan codes of the debit and credit accounts. A zero
                // means the item points to a plan record without a code.
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " +
                            lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " +
                            lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Reservation posting uses lancto.evento as the caller supplies it, with no remapping. The
     * remover flag is not read, and an event with no items posts nothing without raising an error.
     */
    public static void escriturarReserva(Connection transacao, Contabilizacao2014.LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            double valor = lancto.valor;

            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " +
                            lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " +
                            lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Runs the commitment posting in its own transaction, committed in finally even when posting
     * fails.
     */
    public static void escriturarEmpenho(Acesso acesso, Contabilizacao2014.LanctoEscriturar lancto, boolean remover) throws Exception {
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
}
