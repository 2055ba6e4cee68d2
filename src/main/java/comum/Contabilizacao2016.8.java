package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2016 {


    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }


    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " +
                    lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
            // Exactly one bank movement row must be deleted. Zero rows, or more than one, aborts
            // before the journal rows are touched.
            if (stmt.executeUpdate(sql) != 1)
                throw new MovimentoBancarioNaoEncontradoException();
            // The sign is flipped before atualizarCaixa so the removal is passed on as a negative
            // amount. For example, 200.0 becomes -200.0. The object is mutated, so the caller sees
            // the negated value.
            lancto.valor *= -1.0;
            sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = " +
                    Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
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

    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_alterar(trans, lancto, val_anterior);
        } finally {
            try {
                // The commit runs in finally, so work done before a failure is committed even when
                // the inner call throws. Commit and close errors are only printed, so the original
                // exception is the one that propagates.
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
            stmt = transacao.createStatement();
            String data_ = Util.parseSqlDate(lancto.data);


            String especie = null;
            double valor;

            // Only the third character of tipo_evento decides the kind of entry: 'A' is treated as
            // a reversal here and in escriturarReceita2013. A tipo_evento shorter than three
            // characters throws StringIndexOutOfBoundsException, which ends up wrapped in
            // RuntimeException.
            if (lancto.tipo_evento.charAt(2) == 'A') {
                especie = "'R'";
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }
            String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " +
                    lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            // If no row matches the current type, the lookup falls back to rows of type 'REO' or
            // 'REE' with the same value. This lets an entry whose type changed still find its bank
            // movement.
            if (!qry.next()) {
                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " +
                        lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND VALOR = " + lancto.valor + " AND TIPO in ('REO', 'REE')";
                qry = stmt.executeQuery(sql);
                if (!qry.next())
                    throw new MovimentoBancarioNaoEncontradoException();
            }
            int id_regbanco = qry.getInt(1);
            qry.close();
            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta + ", HISTORICO = " +
                    Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
                    ", COMPETENCIA = " + lancto.mes + ", ESPECIE = " + especie + ", VALOR = " + lancto.valor + ", DOCUMENTO = " + Util.quotarStr(lancto.nguia) +
                    " WHERE ID_REGBANCO = " + id_regbanco;
            if (stmt.executeUpdate(sql) != 1)
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");

            // From here on lancto.valor holds the difference between the new and the previous
            // amount, not the amount itself. For example, 150.0 replacing 100.0 leaves 50.0, and
            // that is what atualizarCaixa receives. A caller that reads lancto.valor afterwards
            // gets the difference.
            lancto.valor = lancto.valor - val_anterior;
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
     * This picks the accounting event from tipo_evento, reforco, the plan account and the first
     * two digits of id_receita_contabilizar. It then posts one debit/credit pair to the ledger and
     * the journal for every item of that event in the exercise. At least one item must exist, or
     * the method throws.
     */
    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        int id_debito = 0;
        int id_credito = 0;

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // RECEITA CONTAM OFERECIDA
            if (lancto.tipo_evento.equals("REO")) {
                if (lancto.reforco.equals("S")) lancto.evento = "ROC";
                else lancto.evento = "REO";
            }
            // RECEITA ESTIMADA (ORÇAMENTO)
            else if (lancto.tipo_evento.equals("REE")) {
                //verificar a natureza da receita para ter o tipo de provisão
                String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                if (lancto.evento.equals("REA")) {  // É DEDUÇÃO DE RECEITA
                    if (id.equals("218810401"))
                        lancto.evento = "DDC";
                } else if (lancto.evento.equals("REE"))  // SOMA NA RECEITA => PROVISÃO DE CRÉDITOS TRIBUTÁRIOS E FATURADOS
                {
                    if (id.equals("451120100")) //CRÉDITOS TRIBUTÁRIOS
                        lancto.evento = "RTD";
                    else if (id.equals("351220103"))
                        lancto.evento = "RDD";
                } else lancto.evento = "REE";
            } else if (lancto.tipo_evento.equals("REA") && lancto.transfere != null && lancto.transfere.equals("S"))
                lancto.evento = "REA";

            // These prefix checks run after the type-based choice and override it. substring(0, 2)
            // needs at least two characters, or it throws.
            if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2)
                    .equals("92")) lancto.evento = "RES";

            if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2)
                    .equals("95")) lancto.evento = "ROR";


            if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2)
                    .equals("97")) lancto.evento = "ROR";

            if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2)
                    .equals("97")) lancto.evento = "ROR";

            int id_regplano_conta = 0;
            // An id_conta of -1 means there is no bank account. id_regplano_conta then stays 0,
            // and any item that needs it fails the zero checks below.
            if (lancto.id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO " +
                        "\nfrom CONTABIL_CONTA c " +
                        "\ninner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio +
                        "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano" +
                        "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next())
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                id_regplano_conta = qry.getInt(1);
            }


            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" +
                    "\nFROM CONTABIL_EVENTO E " +
                    "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
                    "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " +
                    Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            while (qry.next()) {
                i++;
                // The posted amount is always positive. Direction comes only from which accounts
                // are debited and credited.
                double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    // ID_PLANO 0 on both sides means the event item leaves both accounts open, so
                    // they come from the entry's own plan account and the bank account. A zero on
                    // one side is filled in from the bank account.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        // Entries with id_origem "RRE" skip items that have both sides open.
                        // Skipped items still count toward i, so they don't trigger the "event not
                        // found" error.
                        if (lancto.id_origem.equals("RRE"))
                            continue;
                        if ((lancto.id_receita_contabilizar != null) && (lancto.id_receita_contabilizar.substring(0, 2)
                                .equals("97") || lancto.id_receita_contabilizar.substring(0, 2).equals("92"))) {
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
                        if (lancto.reforco.equals("S"))
                            concomitante(transacao, lancto, false);
                    } else if (qry.getInt(4) == 0) {
                        id_debito = qry.getInt(1);
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = qry.getInt(2);
                    }
                }
                //ESTORNO
                else {
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if (lancto.id_origem.equals("RRE"))
                            continue;
                        if ((lancto.id_receita_contabilizar != null) && (lancto.id_receita_contabilizar.substring(0, 2).equals("97") || lancto.id_receita_contabilizar
                                .substring(0, 2).equals("92"))) {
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


                // A zero id here means the required bank account or plan account is missing.
                // Stopping at this point keeps a one-sided entry out of the ledger.
                if (id_debito == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: " +
                            id_debito + ". Lançamento: " + lancto.id_lancto);
                if (id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " +
                            id_credito + ". Lançamento: " + lancto.id_lancto);


                // The debit and credit are both posted for the month of lancto.data, followed by
                // one journal row for the pair.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }

            // The count includes items skipped by continue. The exception fires only when the
            // event has no items at all.
            if (i == 0)
                throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * This returns true when at least one reservation item in exercise ano belongs to process id.
     */
    private static boolean getTemReserva(Connection transacao, String id, int ano) {

        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA" +
                " WHERE ri.ID_EXERCICIO = " + ano + " and r.PROCESSO = " + Util.quotarStr(id);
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
     * This returns true when the commitment links through purchase and requisition to a
     * reservation item.
     */
    private static boolean getTemReserva(Connection transacao, int idRegempenho) {
        String sql = "select i.id_reserva_item\n" +
                "\n" +
                "from contabil_empenho e\n" +
                "\n" +
                "inner join compra c on c.id_compra =  e.id_compra and c.id_exercicio = e.id_exercicio and c.id_orgao = e.id_orgao\n" +
                "\n" +
                "inner join rcms r on r.id_rcms = c.id_rcms  and r.id_exercicio = c.id_exercicio and r.id_orgao = c.id_orgao\n" +
                "\n" +
                "inner join contabil_reserva2_item i on i.id_reserva_item = r.id_reserva_item\n" +
                "and e.id_regempenho = " + idRegempenho;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            boolean out = qry.next();
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Funcao.getDtRcms(transacao, lancto.id_regempenho);

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            //para diferenciar o que é empénho em processo do empenho de ordinário e de ordem de abastecimento
            if (lancto.id_processo != null && lancto.id_detalhe > 0) {  //---> PROCESSO
                if (lancto.tipo_evento.equals("EMO")) {
                    lancto.evento = "EMP";
                }
                else lancto.evento = "EPA";
            } else {
                if (lancto.tipo_evento.equals("EMO")) // EMPENHO ORDINÁRIO
                {
                    lancto.evento = "EMO";
                } else if (lancto.tipo_evento.equals("EOA"))   // ORDEM DE ABASTECIMENTO
                {
                    lancto.evento = "EOA";
                } else
                    System.out.println(lancto.tipo_evento);

            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" +
                    "\nFROM CONTABIL_EVENTO E " +
                    "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
                    "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " +
                    Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            int id_debito;
            int id_credito;
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                // Unlike the revenue case, a zero ID_PLANO on either side is always an error here,
                // because no account is filled in from the entry.
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " +
                            id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " +
                            id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                // id_aplicacao is restored after each item because processarDiario receives lancto
                // and may change it.
                lancto.id_aplicacao = id_aplicacao;
            }
            // The concomitant entries run once, after all items, and receive the remover flag.
            concomitante(transacao, lancto, remover);
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    public static void escriturarReserva(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();


            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" +
                    "\nFROM CONTABIL_EVENTO E " +
                    "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
                    "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " +
                    Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            int id_debito;
            int id_credito;
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                // For material reservations the event's debit and credit are swapped. The zero
                // checks still read the plan columns in their original order, so a debit error can
                // report the credit side's id.
                if (lancto.material) { // inverte débito e crédito
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }


                if (qry.getInt(3) == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: " +
                            id_debito + ". Lançamento: " + lancto.id_lancto);
                if (qry.getInt(4) == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " +
                            id_credito + ". Lançamento: " + lancto.id_lancto);


                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }
            // Unlike escriturarEmpenho, this restores id_aplicacao only once, after the loop.
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    public static void escriturarEmpenho(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarEmpenho(trans, lancto, remover);
        } finally {
            try {
                // As in escriturarReceita_alterar, the commit happens even after an exception, and
                // commit or close failures are only printed.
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
