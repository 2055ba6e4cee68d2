package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2020 {

    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(final Exception e) {
            super(e);
        }
    }

    /**
     * Runs the update in its own transaction. The commit sits in the finally block, so it is
     * attempted even when the update throws, and any statements that ran before the exception are
     * committed. Commit and close failures are only printed, never rethrown.
     */
    public static void escriturarReceita_alterar(final Acesso acesso, final LanctoEscriturar lancto, final double val_anterior) {
        final Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_alterar(trans, lancto, val_anterior);
        } finally {
            try {
                trans.commit();
            } catch (final SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (final SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    public static void escriturarReceita_alterar(
            final Connection transacao,
            final LanctoEscriturar lancto,
            final double val_anterior
    ) {
        Statement stmt = null;
        try {
            try {
                stmt = transacao.createStatement();
                final String data_ = Util.parseSqlDate(lancto.data);

                final String especie;
                final double valor;
                // The third letter of tipo_evento picks the kind. "REA" has 'A' there and gets
                // espécie 'R' with the value made positive. Any other type, such as "REO", gets
                // 'D' with the value as given.
                if (lancto.tipo_evento.charAt(2) == 'A') {
                    especie = "'R'";
                    valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
                } else {
                    especie = "'D'";
                    valor = lancto.valor;
                }

                // localiza o movimento bancário do lançamento; se não houver, tenta pelo valor entre REO/REE
                String sql = "SELECT ID_REGBANCO"
                        + " FROM CONTABIL_MOVIMENTO_BANCO"
                        + " WHERE ID_LANCTO = " + lancto.id_lancto
                        + " AND ID_EXERCICIO = " + lancto.id_exercicio
                        + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                        + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
                ResultSet qry = stmt.executeQuery(sql);

                // The first lookup matches the exact event type. If it finds nothing, the second
                // lookup matches by value among REO/REE rows. If both come back empty, the
                // dedicated exception lets callers tell this case apart.
                if (!qry.next()) {
                    sql = "SELECT ID_REGBANCO"
                            + " FROM CONTABIL_MOVIMENTO_BANCO"
                            + " WHERE ID_LANCTO = " + lancto.id_lancto
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                            + " AND VALOR = " + lancto.valor
                            + " AND TIPO in ('REO', 'REE')";
                    qry = stmt.executeQuery(sql);
                    if (!qry.next()) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                }
                // Read the id before closing the result set, because whichever of the two queries
                // matched is positioned on its first row.
                final int id_regbanco = qry.getInt(1);
                qry.close();
                sql = "UPDATE CONTABIL_MOVIMENTO_BANCO"
                        + " SET DATA = " + data_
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
                // Exactly one row must change. Zero rows means the movement vanished between the
                // select and the update.
                if (stmt.executeUpdate(sql) != 1) {
                    throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
                }
                // Turns lancto.valor into the difference from the previous value before the cash
                // update, and the caller's object keeps that change. For example, a new value of
                // 150 with val_anterior 100 leaves 50. This runs only after the row update
                // succeeded.
                lancto.valor -= val_anterior;
                atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            } catch (final MovimentoBancarioNaoEncontradoException e) {
                throw e;
            } catch (final ContabilizacaoException e) {
                throw e;
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            // A failure while closing is wrapped and thrown from the finally block. Under Java
            // rules, that replaces any exception already propagating from the try.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posts a revenue entry. First it resolves lancto.evento from the type, the reinforcement flag
     * and the plan account. Then, for each item of that event, it posts debit and credit to the
     * ledger and the journal. Both lancto.evento and related fields are overwritten on the
     * caller's object.
     */
    public static void escriturarReceita2013(final Connection transacao, final LanctoEscriturar lancto) throws Exception {
        final int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0;
        int id_credito = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            // ajustar evento quando reforço ou estorno
            if (lancto.tipo_evento.equals("REO")) {
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
            } else if (lancto.tipo_evento.equals("REE")) {
                final String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                if (lancto.evento.equals("REA")) {
                    if (id.equals("218810401")) {
                        lancto.evento = "DDC";
                    }
                } else if (lancto.evento.equals("REE")) {
                    if (id.equals("451120100")) {
                        lancto.evento = "RTD";
                    } else {
                        if (id.equals("351220103")) {
                            lancto.evento = "RDD";
                        }
                    }
                } else {
                    lancto.evento = "REE";
                }
            } else if (lancto.tipo_evento.equals("REA")) {
                if (lancto.transfere != null && lancto.transfere.equals("S")) {
                    lancto.evento = "REA";
                }
            }

            //verifica se é redutora e classifica conforme sua execucao.
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora == true) {
                lancto.evento = "RES";
            }

            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora == true) {
                lancto.evento = "ROR";
            }

            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("17") && lancto.fichaReceitaRedutora == true) {
                lancto.evento = "ROR";
            }

            int id_regplano_conta = 0;
            String id_aplicacao_conta = "";
            // -1 means the entry has no bank account. id_regplano_conta then stays 0, and any item
            // that relies on the bank account fails the zero checks below.
            if (lancto.id_conta != -1) {
                final String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                        + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                final ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
                id_aplicacao_conta = qry.getString(3);
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            final ResultSet qry = stmt.executeQuery(sql);
            // i counts every item row, including rows skipped with continue. An event whose rows
            // are all skipped therefore posts nothing and does not throw.
            int i = 0;
            boolean passou = false;
            while (qry.next()) {
                i++;
                final double valor;
                // o lançamento pode ter valor negativo
                if (lancto.valor >= 0) {
                    valor = lancto.valor;
                } else {
                    valor = lancto.valor * -1;
                }
                // Plan id 0 on an event item means "use the bank account's plan" on that side. For
                // 'A' types, every branch below mirrors the non-'A' branch with debit and credit
                // swapped.
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        // débito e crédito serão utilizados apenas os arquivados na conta bancária
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        }

                        //verifica se é redutora e inverte o evento.
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && (lancto.id_receita_contabilizar.substring(0, 2).equals("17") || lancto.id_receita_contabilizar.substring(0, 2).equals("12")) && lancto.fichaReceitaRedutora == true) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }
                        // concomitante is called once per matching item row, not once per entry.
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) {
                        // débito será utilizado o arquivado na conta bancária
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(2);
                        if (lancto.reforco.equals("S")) {
                            concomitante(transacao, lancto, false);
                        }
                    } else if (qry.getInt(4) == 0) {
                        // crédito será utilizado o arquivado na conta bancária
                        id_debito = qry.getInt(1);
                        id_credito = id_regplano_conta;
                    } else {
                        // débito e crédito serão utilizados os padrões da tabela CONTABIL_EVENTO
                        id_debito = qry.getInt(1);
                        id_credito = qry.getInt(2);
                    }
                } else {
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        }
                        //verifica se é redutora e inverte o evento.
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && (lancto.id_receita_contabilizar.substring(0, 2).equals("17") || lancto.id_receita_contabilizar.substring(0, 2).equals("12")) && lancto.fichaReceitaRedutora == true) {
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

                // A side left at 0 means no plan account was resolved, for example an entry with
                // no bank account, so posting is aborted.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                // Debit and credit go to the ledger with false/true respectively, and then one
                // journal line records both.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // No item rows at all for the resolved event in this exercise is treated as an error.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * True when at least one reservation item of the given process exists in the exercise.
     */
    private static boolean getTemReserva(Connection transacao, String id, int ano) {
        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA WHERE ri.ID_EXERCICIO = " + ano + " and r.PROCESSO = " + Util.quotarStr(id);

        try {
            // The statement is closed through the result set only after the count was read. An
            // exception skips that close.
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (out > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the commitment reaches a reservation item through compra and rcms. The id filter
     * is part of the last join condition.
     */
    private static boolean getTemReserva(Connection transacao, int idRegempenho) {
        String sql = "select i.id_reserva_item\n"
                + "\n"
                + "from contabil_empenho e\n"
                + "\n"
                + "inner join compra c on c.id_compra =  e.id_compra and c.id_exercicio = e.id_exercicio and c.id_orgao = e.id_orgao\n"
                + "\n"
                + "inner join rcms r on r.id_rcms = c.id_rcms  and r.id_exercicio = c.id_exercicio and r.id_orgao = c.id_orgao\n"
                + "\n"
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

    /**
     * Posts a commitment. The event item plans must exist: zero plan ids throw here instead of
     * falling back to a bank account.
     */
    public static void escriturarEmpenho(final Connection transacao, final LanctoEscriturar lancto, final boolean remover) throws Exception {
        final int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // The return value is ignored. The call runs only for whatever it does inside the
        // transaction.
        Funcao.getDtRcms(transacao, lancto.id_regempenho);

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // ajustar evento conforme processo e tipo do empenho
            if (lancto.id_processo != null && lancto.id_detalhe > 0) {
                if (lancto.tipo_evento.equals("EMO")) {
                    lancto.evento = "EMP";
                } else {
                    lancto.evento = "EPA";
                }
            } else if (lancto.tipo_evento.equals("EMO")) {
                lancto.evento = "EMO";
            } else if (lancto.tipo_evento.equals("EOA")) {
                lancto.evento = "EOA";
            } else {
                System.out.println(lancto.tipo_evento);
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            int id_debito, id_credito;
            double valor = lancto.valor;
            final String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                // Puts back the id_aplicacao held before the loop after each item, so every item
                // starts from the same value.
                lancto.id_aplicacao = id_aplicacao;

            }
            // Runs once after all items, even when the event has no items, and receives the
            // remover flag.
            concomitante(transacao, lancto, remover);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts a reservation using lancto.evento as given, without remapping it. Unlike commitments,
     * there is no concomitante call.
     */
    public static void escriturarReserva(final Connection transacao, final LanctoEscriturar lancto, final boolean remover) throws Exception {
        final int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Statement stmt = null;
        try {

            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            int id_debito, id_credito;
            double valor = lancto.valor;
            final String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                // material inverte débito e crédito do evento
                if (lancto.material == true) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);

                }

                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }

            // Puts back id_aplicacao once after the loop, unlike commitments, which do it on every
            // item.
            lancto.id_aplicacao = id_aplicacao;

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Same transaction handling as the revenue wrapper: commit in finally, and commit and close
     * failures only printed.
     */
    public static void escriturarEmpenho(final Acesso acesso, final LanctoEscriturar lancto, final boolean remover) throws Exception {
        final Connection trans = acesso.novaTransacao();
        try {
            escriturarEmpenho(trans, lancto, remover);
        } finally {
            try {
                trans.commit();
            } catch (final SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (final SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
}
