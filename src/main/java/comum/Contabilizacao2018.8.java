package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2018 {

    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }

    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    /*
     Remoção do lançamento de receita
     */
    public static void escriturarReceita_remover(Connection transacao,
                                                 LanctoEscriturar lancto) {

        Statement stmt = null;
        try {
            try {

                stmt = transacao.createStatement();
                String sql;
                sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                        + " AND TIPO = "
                        + Util.quotarStr(lancto.tipo_evento)
                        + " AND ID_EXERCICIO = "
                        + lancto.id_exercicio + " AND ID_ORGAO = "
                        + Util.quotarStr(lancto.id_orgao);
                // Exactly one bank movement must match the launch, type, fiscal year and organ;
                // zero or several rows aborts before the journal rows are deleted, so the two
                // tables are never removed out of step by this method.
                if (stmt.executeUpdate(sql) != 1) {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
                // Negated before the journal delete so that atualizarCaixa applies the removed
                // amount as a reversal; a later read of lancto.valor after this call sees the sign
                // flipped.
                lancto.valor *= -1;
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
                        + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = "
                        + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

                stmt.executeUpdate(sql);

                atualizarCaixa(transacao, lancto.data, lancto.tipo_evento,
                        lancto.id_orgao,
                        lancto.id_exercicio);

            } catch (ContabilizacaoException ex) {
                throw ex;
            } catch (MovimentoBancarioNaoEncontradoException ex) {
                throw ex;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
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

    /*
     Alteração do lançamento de receita
     */
    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
        // The transaction is committed in finally even when the inner call throws, so statements
        // that ran before the failure stay applied; commit and close errors are only printed and
        // do not replace the original exception.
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

        Statement stmt = null;

        try {
            try {

                stmt = transacao.createStatement();
                String sql;
                ResultSet qry;
                String data_ = Util.parseSqlDate(lancto.data);
                String especie;
                double valor;
                // The third character of the event type decides the kind: 'A' marks a type stored
                // with species R and a positive amount, anything else with species D and the
                // amount as given. The computed valor is not written; the UPDATE stores
                // lancto.valor.
                if (lancto.tipo_evento.charAt(2) == 'A') {
                    especie = "'R'";
                    valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
                } else {
                    especie = "'D'";
                    valor = lancto.valor;
                }

                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                        + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
                        + Util.quotarStr(lancto.id_orgao)
                        + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
                qry = stmt.executeQuery(sql);
                // When no movement of the same type exists, the fallback matches by the launch
                // value and accepts a REO or REE row, so a launch whose type changed between those
                // two can still find its bank record.
                if (!qry.next()) {
                    // sem movimento do mesmo tipo: procura um movimento REO/REE de mesmo valor
                    sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
                            + Util.quotarStr(lancto.id_orgao)
                            + " AND VALOR = " + lancto.valor
                            + " AND TIPO in ('REO', 'REE')";
                    qry = stmt.executeQuery(sql);
                    if (!qry.next()) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                }
                // Reads the row from whichever query matched last; both select only ID_REGBANCO,
                // so column 1 is the same in either case.
                int id_regbanco = qry.getInt(1);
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
                        + " WHERE "
                        + "ID_REGBANCO = " + id_regbanco;
                // The update targets a single primary key found just above, so any count other
                // than 1 means the row vanished in between and the whole change is aborted.
                if (stmt.executeUpdate(sql) != 1) {
                    throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
                }

                // From here on lancto.valor holds only the difference from the previous amount, so
                // atualizarCaixa adjusts the balance by the delta. Example: previous 100.00, new
                // 150.00 gives 50.00; new 80.00 gives -20.00. The caller's object keeps this delta
                // after the call.
                lancto.valor -= val_anterior;
                atualizarCaixa(transacao,
                        lancto.data, lancto.tipo_evento,
                        lancto.id_orgao,
                        lancto.id_exercicio);

            } catch (MovimentoBancarioNaoEncontradoException e) {
                throw e;
            } catch (ContabilizacaoException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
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

    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0;
        int id_credito = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            // Event selection order matters: the type-based choice runs first, then the
            // revenue-code checks below override it for reducing revenue records, with the last
            // matching check winning.
            if (lancto.tipo_evento.equals("REO")) {

                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }

            } else if (lancto.tipo_evento.equals("REE")) {

                // The plan account code of the revenue record decides whether REA or REE launches
                // are redirected to a more specific event.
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
            } else if (lancto.tipo_evento.equals("REA") && lancto.transfere != null && lancto.transfere.equals("S")) {
                lancto.evento = "REA";
            }
            // Revenue codes starting with 12 on a reducing record use event RES; codes starting
            // with 15 or 17 use ROR. The code must be at least two characters or substring throws.
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora) {
                lancto.evento = "RES";
            }

            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora) {
              lancto.evento = "ROR";
            }

            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("17") && lancto.fichaReceitaRedutora) {
              lancto.evento = "ROR";
            }


            int id_regplano_conta = 0;
            String id_aplicacao_conta = "";
            // An account id of -1 means no bank account; the bank plan account then stays 0 and
            // any event item that needs it fails the zero check below.
            if (lancto.id_conta != (-1)) {

                String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                        + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {

                    id_regplano_conta = qry.getInt(1);
                    id_aplicacao_conta = qry.getString(3);

                } else {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: "
                            + lancto.tipo_evento + " Lançamento n.º "
                            + lancto.id_lancto + " Ficha No."
                            + lancto.id_conta);
                }
            }

            String sql =
                    "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                            + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            boolean passou = false;
            // Every item row of the event produces one debit/credit pair; i counts rows read,
            // including skipped ones, so an event with only skipped items does not raise "not
            // found".
            while (qry.next()) {
                i++;

                // Ledger postings always use the absolute amount; the direction comes from which
                // plan account is debited or credited.
                double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * (-1);

                // For types not ending in 'A' the bank account is debited and the revenue account
                // credited; the 'A' branch below mirrors every case with the sides swapped. Item
                // plan ids of 0 stand for "use the bank or revenue account here".
                if (lancto.tipo_evento.charAt(2) != 'A') {

                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        // Origin RRE skips the items that would use both the revenue and bank
                        // accounts directly.
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        }

                        // Reducing revenue with codes 17 or 12 inverts the usual sides, so the
                        // deduction is posted against the revenue account.
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && (lancto.id_receita_contabilizar.substring(0, 2).equals("17") || lancto.id_receita_contabilizar.substring(0, 2).equals("12")) && lancto.fichaReceitaRedutora) {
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

                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        }

                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && (lancto.id_receita_contabilizar.substring(0, 2).equals("17") || lancto.id_receita_contabilizar.substring(0, 2).equals("12")) && lancto.fichaReceitaRedutora) {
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

                // Zero means no plan account resolved for this side, typically a missing bank
                // account; posting a one-sided entry is refused.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                // Debit and credit are posted to the ledger with the same amount before the
                // journal row, keeping both sides balanced for the month.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }
            // No item rows for the chosen event in this fiscal year means the event is not
            // configured.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    private static boolean getTemReserva(Connection transacao, String id, int ano) {

        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA WHERE ri.ID_EXERCICIO = "
                + ano + " and r.PROCESSO = " + Util.quotarStr(id);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // count(*) always returns one row, so next() is not checked.
            qry.next();
            out = qry.getInt(1);

            qry.getStatement().close();
            return out > 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean getTemReserva(Connection transacao, int idRegempenho) {

        String sql
                = "select i.id_reserva_item\n"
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
            // True when at least one reservation item is linked to the commitment through purchase
            // and request.
            boolean out = qry.next();

            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void escriturarEmpenho(Connection transacao,
                                         LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // Return value is ignored; only the call's own effects are kept.
        Funcao.getDtRcms(transacao, lancto.id_regempenho);
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // Launches tied to a process with a detail line use EMP or EPA; otherwise the type
            // maps to itself, and any other type leaves lancto.evento unchanged after printing it.
            if (lancto.id_processo != null && lancto.id_detalhe > 0) {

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

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {

                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                // Restores the application id after each posting, since processarDiario receives
                // lancto and may change it.
                lancto.id_aplicacao = id_aplicacao;

            }

            // Runs once after all items, with the removal flag passed through, even when the event
            // has no items.
            concomitante(transacao, lancto, remover);

        } finally {
            if (stmt != null) {
                stmt.close();
            }

        }

    }

    public static void escriturarReserva(Connection transacao,
                                         LanctoEscriturar lancto,
                                         boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {

                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                // For material reservations the debit and credit columns are swapped; the plan-id
                // checks below still test the original column order.
                if (lancto.material == true) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);

                }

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
            // Restores the application id once after all postings, which processarDiario may have
            // changed.
            lancto.id_aplicacao = id_aplicacao;

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

    }

    public static void escriturarEmpenho(Acesso acesso,
                                         LanctoEscriturar lancto,
                                         boolean remover) throws Exception {
        // Same pattern as the revenue wrapper: commit happens on success and on failure alike,
        // with commit and close errors printed rather than thrown.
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
