package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2019 {

    @SuppressWarnings("serial")
    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }

    /**
     * Thrown when neither the TIPO lookup nor the value fallback finds a bank movement.
     */
    @SuppressWarnings("serial")
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {

    }

    /**
     * Rewrites the bank movement of an already recorded receita and then refreshes the caixa. It
     * fails if no movement row matches.
     */
    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior) {

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String data_ = Util.parseSqlDate(lancto.data);

            final String especie;
            final double valor;
            // The third character of tipo_evento decides the espécie, so tipo_evento must be
            // non-null and at least three characters long.
            if (lancto.tipo_evento.charAt(2) == 'A') {
                especie = "'R'";
                //receita estornada pode vir com valor negativo: usa o valor absoluto
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }

            String sql = "SELECT ID_REGBANCO "
                    + "FROM CONTABIL_MOVIMENTO_BANCO "
                    + "WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                    + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

            ResultSet qry = stmt.executeQuery(sql);

            if (!qry.next()) {

                // Fallback when no row carries the current TIPO: the row may still be stored as
                // REO or REE. Since it matches on value, only the first matching row is taken if
                // several share the amount.
                sql = "SELECT ID_REGBANCO "
                        + "FROM CONTABIL_MOVIMENTO_BANCO "
                        + "WHERE ID_LANCTO = " + lancto.id_lancto
                        + " AND ID_EXERCICIO = " + lancto.id_exercicio
                        + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                        + " AND VALOR = " + lancto.valor
                        + " AND TIPO in ('REO', 'REE')";
                qry = stmt.executeQuery(sql);

                if (!qry.next()) {
                    throw new MovimentoBancarioNaoEncontradoException();
                }

            }

            int id_regbanco = qry.getInt(1);

            qry.close();

            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
                    + "DATA = " + data_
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

            // Exactly one row must change, because the update targets a single ID_REGBANCO.
            if (stmt.executeUpdate(sql) != 1) {
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
            }

            // The UPDATE above already stored the full new value, so this subtraction must come
            // after it. It also leaves the caller's lancto holding only the difference: previous
            // 100, new 150 gives 50.
            lancto.valor -= val_anterior; //desconta o valor anterior pra atualizar o caixa corretamente.
            Contabilizacao2019.atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

        } catch (MovimentoBancarioNaoEncontradoException e) {
            throw e;
        } catch (ContabilizacaoException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // A close failure thrown here replaces any exception already leaving the try block.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Resolves lancto.evento from tipo_evento, then posts one debit/credit pair per event item. It
     * changes lancto.evento on the caller's object.
     */
    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0;
        int id_credito = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            //Declarando eventos contábeis (REO)
            if (lancto.tipo_evento.equals("REO")) {
                // For REO, reforco must be non-null.
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
                //Eventos contábeis para REE
            } else if (lancto.tipo_evento.equals("REE")) {
                // For REE, the evento already set on lancto is refined by the plan account code.
                // Any evento other than REA or REE is forced to REE.
                String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                if (lancto.evento.equals("REA")) {//REA
                    if (id.equals("218810401")) {
                        lancto.evento = "DDC";
                    }
                } else if (lancto.evento.equals("REE")) {//REE
                    if (id.equals("451120100")) {
                        lancto.evento = "RTD";
                    } else if (id.equals("351220103")) {
                        lancto.evento = "RDD";
                    }
                } else {
                    lancto.evento = "REE";
                }
                //Eventos contábeis para REA
            } else if (lancto.tipo_evento.equals("REA")) {
                if (lancto.transfere != null && lancto.transfere.equals("S")) {
                    lancto.evento = "REA";
                }
            }

            // These three overrides run after the mapping above and replace whatever evento it
            // chose. They only apply to a redutora ficha, and id_receita_contabilizar needs at
            // least two characters.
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
            // With id_conta -1 there is no bank account, and id_regplano_conta stays 0. Any item
            // branch that then uses it fails the zero checks further down.
            if (lancto.id_conta != -1) {

                String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao "
                        + "and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                        + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);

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

            ResultSet qry = stmt.executeQuery(sql);
            // i counts every item row, including those skipped for RRE, so an event whose rows are
            // all skipped still counts as found.
            int i = 0;
            boolean passou = false;
            while (qry.next()) {
                i++;
                // The amount is always non-negative; the direction comes only from the
                // debit/credit choice. For example, -80 and 80 both post 80.
                double valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * -1;
                // The third character of tipo_evento selects the estorno path: every branch below
                // posts the mirror of its non-estorno counterpart, with debit and credit swapped.
                // Tipo_evento must be non-null and at least three characters long.
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    // A zero ID_PLANO on an item side marks a slot to fill with the bank account
                    // or the lançamento's own plan account. getInt also reads SQL NULL as 0.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        // For REO, id_origem must be non-null.
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        }
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && (lancto.id_receita_contabilizar.substring(0, 2).equals("17") || lancto.id_receita_contabilizar.substring(0, 2).equals("12")) && lancto.fichaReceitaRedutora) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }
                        // Called once for each placeholder row, not once per lançamento.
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
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                // In razão, false posts the debit side and true the credit side. Diário takes the
                // credit before the debit.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }
            // An event with no item rows at all is an error for receita.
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
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA WHERE ri.ID_EXERCICIO = " + ano
                + " and r.PROCESSO = " + Util.quotarStr(id);
        try {

            ResultSet qry = transacao.createStatement().executeQuery(sql);

            // count(*) always returns exactly one row.
            qry.next();
            out = qry.getInt(1);

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out > 0;
    }

    /**
     * True when the empenho reaches a reserva item through its compra and rcms.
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

    public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Funcao.getDtRcms(transacao, lancto.id_regempenho);
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            //Declarando eventos contábeis (EMO)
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
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor; //valor do lançamento e não do item
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                // Unlike receita, a zero plan on either side aborts here instead of being filled
                // in.
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                // Restored after every row, so each item starts from the same id_aplicacao.
                lancto.id_aplicacao = id_aplicacao;//devolve o id aplicacao original
            }
            // Runs once after all item rows, even when the event has no rows and nothing was
            // posted.
            concomitante(transacao, lancto, remover);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts each item of the event already set on lancto.evento to razão and diário, using the
     * lançamento's value for every item.
     */
    public static void escriturarReserva(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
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

            double valor = lancto.valor; //valor do lançamento e não do item
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {

                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                // Columns 3 and 4 belong to the item's own debit and credit. After this swap, the
                // checks below still test those columns rather than the posted sides.
                if (lancto.material) {
                    //material: inverte débito e crédito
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
            lancto.id_aplicacao = id_aplicacao;//devolve o id aplicacao original

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Runs the posting in its own transaction. Commit sits in finally, so it runs whether or not
     * the posting threw; commit and close failures are only printed.
     */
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
}
