package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class Contabilizacao2016 {

    /**
     * Opens its own transaction and commits it in finally, so the commit runs even when the
     * posting throws; commit and close failures are only printed, never rethrown, and the original
     * exception still propagates.
     */
    public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escrituracao(trans, lancto, remover);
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
     * Posts one entry into the ledger (razao) and journal (diario) once per item of the event
     * configured for lancto.evento; all writes go through the caller's connection, which this
     * method never commits or closes.
     */
    public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;
        int mes = 0;

        // An entry dated January 1st of its own exercise keeps mes at 0; any other date uses its
        // month, e.g. "15/03/2016" in exercise 2016 gives the month of March.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        try {
            stmt = transacao.createStatement();
            // id_conta of -1 means no bank account, and id_regplano_conta stays 0; a given account
            // that has no plan row for this body and exercise stops the posting.
            if (lancto.id_conta != -1) {
                String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
                        + "WHERE ID_CONTA = " + lancto.id_conta + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                        + "AND ID_EXERCICIO = " + lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    id_regplano_conta = qry.getInt(1);
                } else {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);

            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            String id_rec = lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;

            // Each row is one event item: column 1 is the debit account, column 2 the credit
            // account, and 0 in either means that side is filled from the entry itself.
            while (qry.next()) {
                // The amount posted is always non-negative; a negative entry posts its absolute
                // value, e.g. -150.0 posts 150.0, and the sign instead decides the debit and
                // credit sides below.
                valor = lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1);

                int id_evento = qry.getInt(3); // usado para identificar o evento quando ocorre erro

                int id_conta = 0;
                // Only the first letter of tipo_evento selects the account for blank sides; R and
                // P use the bank plan account, L uses aplicacao_liquidacao, and any other letter
                // leaves it 0, which fails the zero check below if that account is used. The code
                // also reads the third letter, so tipo_evento needs at least three characters.
                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    if (lancto.id_receita == null) {
                        lancto.id_receita = "0";
                    }
                } else if (lancto.tipo_evento.charAt(0) == 'L') {
                    id_conta = lancto.aplicacao_liquidacao;
                }

                // The concomitant postings run once per entry, before the first item, and only
                // when the event has at least one item.
                if (i == 0) {
                    concomitante(transacao, lancto, remover);
                }

                // With both sides blank, the bank account and aplicacao_liquidacao are paired; for
                // P entries valor is first reduced by the retention, and a result of 0 or less
                // swaps the sides.
                if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {

                    if (lancto.vl_retencao != 0) {
                    }

                    if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
                        valor -= lancto.vl_retencao;
                    }

                    // A third letter 'A' or a negative amount swaps debit and credit, which
                    // reverses the normal entry; this rule repeats in the branches below.
                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = id_conta;
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }

                } else if (qry.getInt(1) == 0) {
                    id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(2);
                    id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : id_conta;

                } else if (qry.getInt(2) == 0) {

                    // For REO the comparisons use valor <= 0 where other branches use >= 0, so
                    // negative REO entries and positive REO entries whose revenue starts with "9"
                    // get the opposite side order.
                    if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);
                    } else if (lancto.tipo_evento.equals("REO") && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) && lancto.valor > 0) {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);
                    } else {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(1);
                    }

                    // Payments deduct the retention only on the normal, non-reversed direction.
                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0) {
                        valor -= lancto.vl_retencao;
                    }

                } else if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
                    id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) ? qry.getInt(1) : qry.getInt(2);
                    id_credito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) ? qry.getInt(2) : qry.getInt(1);
                } else if (lancto.tipo_evento.equals("REO") && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) && lancto.valor > 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                } else if (lancto.tipo_evento.equals("ABE")) {

                    // From exercise 2011 on, opening entries are remapped by plan code,
                    // distinguishing commitments whose card belongs to the previous exercise from
                    // older ones.
                    if (lancto.id_exercicio >= 2011) {

                        String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
                        String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));
                        int exercicio_anterior = lancto.id_exercicio - 1;

                        if ((conta_plano.equals("531200000") || conta_plano.equals("532200000")) && lancto.historico.equals("RESTOS")) { // Inscrição de restos a pagar

                            int conta_credora = qry.getInt(2);

                            // This source account sends restos entries to fixed accounts 532700000
                            // or 531200000 against 631300000, whatever the event item holds.
                            if (id_conta_anterior == 212160203) {
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                } else {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }

                                id_credito = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                            } else if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano.equals("531200000") ? "531700000" : "532700000", lancto.id_exercicio);
                                id_debito = conta_devedora;
                                id_credito = conta_credora;
                            } else {
                                int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano, lancto.id_exercicio);
                                id_debito = conta_devedora;
                                id_credito = conta_credora;
                            }

                        } else if (conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")) {

                            int conta_devedora = qry.getInt(1);
                            int conta_credora = qry.getInt(2);

                            if (id_conta_anterior == 212160203) {
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                } else {
                                    conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }

                                conta_credora = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                            }

                            id_debito = conta_devedora;
                            id_credito = conta_credora;

                        } else if ((conta_plano2.equals("632100000")) && !conta_plano.equals("531200000")) {
                            int conta_devedora;
                            if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                            } else {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
                            }
                            int conta_credora = Funcao.getIdPlanoConta(transacao, "632100000", lancto.id_exercicio);
                            id_debito = conta_devedora;
                            id_credito = conta_credora;
                        } else if ((conta_plano2.equals("631100000"))) {
                            int conta_devedora;
                            if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
                            } else {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                            }
                            int conta_credora = Funcao.getIdPlanoConta(transacao, "631100000", lancto.id_exercicio);
                            id_debito = conta_devedora;
                            id_credito = conta_credora;
                        } else {
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                        }

                    } else {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                    }
                } else {
                    id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                }

                // A side still 0 at this point means no account was found; nothing has been posted
                // for this item yet, but items already posted remain in the transaction.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }

                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

                // nas contas 892110000 / 892210000 o recurso e a aplicação originais são mantidos
                boolean outros_orgaos_sus = ((conta_debito.equals("892110000") || conta_credito.equals("892110000")) || (conta_debito.equals("892210000") || conta_credito.equals("892210000")));
                // On these accounts the original recurso and aplicacao are restored, undoing a
                // rewrite made by an earlier item of the same entry.
                if (outros_orgaos_sus && lancto.id_recurso != null && !lancto.id_recurso.equals("")) {

                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;

                }
                else if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {
                    //Tratamento do grupo de aplicação
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }

                // Debit and credit hit the ledger with the same value, so each item stays
                // balanced.
                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    i++;
                } catch (RuntimeException e) {
                    // Only the event id is printed; the exception is rethrown unchanged.
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
            }
            // An event with no items is an error, so every entry posts at least one pair.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Opening-balance variant: uses the item's accounts as stored, swapped only for negative
     * amounts, and records in contas the plan ids whose event is missing.
     */
    public static void escrituracaoABE2016(Connection transacao, LanctoEscriturar lancto, ArrayList contas) throws Exception {
        Statement stmt = null;
        boolean erro = true;
        int id_debito = 0;
        int id_credito = 0;
        int mes = 0;

        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        // VAR entries with event ABE take the month from lancto.mes instead of the date.
        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
            mes = lancto.mes;
        }

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            String id_apl = lancto.id_aplicacao;

            while (qry.next()) {
                erro = false;

                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                if (lancto.valor < 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                valor = lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1);

                // The check reads the original columns, so the message may print the swapped id
                // when valor is negative.
                if (qry.getInt(1) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (qry.getInt(2) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }

            // A missing event fails only the first time its id_regplano is seen; later entries
            // with the same plan are skipped silently, while contas keeps the ids across calls.
            if (erro) {
                if (contas.isEmpty()) {
                    contas.add(lancto.id_regplano);

                    throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
                } else {
                    if (!contas.contains(lancto.id_regplano)) {
                        contas.add(lancto.id_regplano);

                        throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
                    }
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
}
