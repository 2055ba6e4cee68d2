package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class Contabilizacao2018 {

    /**
     * Runs the entry in its own new transaction. The finally block commits even when posting
     * threw, so any rows written before the failure stay committed; commit and close errors are
     * only printed.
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

    public static void escrituracao(Connection transacao,
            LanctoEscriturar lancto,
            boolean remover)
            throws Exception {
        Statement stmt = null;
        int id_debito = 0,
                id_credito = 0,
                id_regplano_conta = 0,
                mes = 0;

        // When the date is the first of January of the exercise (text "01/01/" plus the year), the
        // month stays 0, so opening entries post to month 0 in the ledger instead of month 1.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        try {
            stmt = transacao.createStatement();

            // An id_conta of -1 means there is no bank account to look up; otherwise the account
            // must exist for this body and exercise or the entry fails.
            if (lancto.id_conta != -1) {
                String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
                        "WHERE ID_CONTA = " + lancto.id_conta + "\n" +
                        "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                        "AND ID_EXERCICIO = " + lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    id_regplano_conta = qry.getInt(1);
                } else {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
                    "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;

            String id_rec = lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;

            while (qry.next()) {
                // The posted value is always the absolute value of the entry; the sign is
                // expressed only by which account is debited and which is credited.
                valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * (-1);

                int id_evento = qry.getInt(3);
                int id_conta = 0;

                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    // A null revenue id is set to "0" on the caller's object, so the change is
                    // visible after this method returns.
                    if (lancto.id_receita == null) {
                        lancto.id_receita = "0";
                    }
                } else if (lancto.tipo_evento.charAt(0) == 'L') {
                    id_conta = lancto.aplicacao_liquidacao;
                }

                // The concurrent entry runs once per call, before the first event item is posted,
                // and only if at least one event item exists.
                if (i == 0) {
                    concomitante(transacao, lancto, remover);
                }

                // An item with neither debit nor credit account takes both sides from the entry
                // itself: the bank account (for types starting with R or P) and the liquidation
                // account.
                if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {
                    if (lancto.vl_retencao != 0) {
                    }
                    // For P types the withholding amount is subtracted from the posted value, so a
                    // payment of 1000 with 150 withheld posts 850.
                    if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
                        valor = valor - lancto.vl_retencao;
                    }
                    // The third letter of the event type being 'A' flips debit and credit, as does
                    // a negative value; for example a value of -500 posts 500 with the sides
                    // swapped.
                    if (lancto.tipo_evento.charAt(2) != 'A'
                            && lancto.valor >= 0
                            && valor > 0) {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = id_conta;
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else if (qry.getInt(1) == 0) {
                    id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                            && lancto.valor >= 0) ? id_conta : qry.getInt(2);

                    id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                            && lancto.valor >= 0) ? qry.getInt(2) : id_conta;
                } else if (qry.getInt(2) == 0) {
                    
                    
                    // For REO with a negative value, and for REO with a positive value and a
                    // revenue code starting with "9", the side test uses valor <= 0, which
                    // reverses the usual orientation of the configured debit account.
                    if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor <= 0) ? qry.getInt(1) : id_conta;
                        
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor <= 0) ? id_conta : qry.getInt(1);
                       
                    } else if (lancto.tipo_evento.equals("REO") 
                            && lancto.id_receita_contabilizar.substring(0,1).equals("9") 
                            && lancto.valor > 0) {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor <= 0) ? qry.getInt(1) : id_conta;
                        
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor <= 0) ? id_conta : qry.getInt(1);
                    } else {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor >= 0) ? qry.getInt(1) : id_conta;
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor >= 0) ? id_conta : qry.getInt(1);
                    }
                    if ((lancto.tipo_evento.charAt(2) != 'A'
                            && lancto.tipo_evento.charAt(0) == 'P')
                            && lancto.valor >= 0) {
                        valor = valor - lancto.vl_retencao;
                    }
                } else {
                    if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
                        // For REO entries with a value of zero or below, a revenue code starting
                        // with "9" keeps the configured sides, while any other code swaps them.
                        id_debito = (lancto.id_receita_contabilizar.substring(0,1).equals("9")) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (lancto.id_receita_contabilizar.substring(0,1).equals("9")) ? qry.getInt(2) : qry.getInt(1);
                    } else if (lancto.tipo_evento.equals("REO") 
                            && lancto.id_receita_contabilizar.substring(0,1).equals("9") 
                            && lancto.valor > 0) {
                        id_debito = qry.getInt(2);
                        id_credito = qry.getInt(1);
                    } else if (lancto.tipo_evento.equals("ABE")) {
                        // Opening entries from exercise 2011 onward remap "RESTOS" balances by
                        // plan code, and the chosen accounts depend on whether the record belongs
                        // to the previous exercise; Funcao.getIdPlanoConta resolves each code for
                        // the current exercise.
                        if (lancto.id_exercicio >= 2011) {
                            String conta_plano = Funcao.getPlanoConta(transacao,
                                    qry.getInt(1));
                            String conta_plano2 = Funcao.getPlanoConta(transacao,
                                    qry.getInt(2));
                            int exercicio_anterior = lancto.id_exercicio - 1;

                            if ((conta_plano.equals("531200000") || conta_plano.equals("532200000"))
                                    && lancto.historico.equals("RESTOS")) {

                                if (id_conta_anterior == 212160203) {
                                    if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                        id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                    } else {
                                        id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                    }
                                    id_credito = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                                } else if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, ((conta_plano.equals("531200000") ? "531700000" : "532700000")), lancto.id_exercicio);
                                    id_credito = qry.getInt(2);
                                } else {
                                    id_debito = Funcao.getIdPlanoConta(transacao, conta_plano, lancto.id_exercicio);
                                    id_credito = qry.getInt(2);
                                }
                            } else if (conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")) {

                                id_debito = qry.getInt(1);
                                id_credito = qry.getInt(2);
                                if (id_conta_anterior == 212160203) {
                                    if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                        id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                    } else {
                                        id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                    }
                                    id_credito = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                                }
                            } else if (conta_plano2.equals("632100000")
                                    && !conta_plano.equals("531200000")) {

                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                } else {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
                                }
                                id_credito = Funcao.getIdPlanoConta(transacao, "632100000", lancto.id_exercicio);

                            } else if (conta_plano2.equals("631100000")) {
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
                                } else {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }
                                id_credito = Funcao.getIdPlanoConta(transacao, "631100000", lancto.id_exercicio);
                            } else {
                                id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                        && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                                id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                        && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                            }
                        } else {
                            id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                    && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                            id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                    && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                        }
                    } else {
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (lancto.tipo_evento.charAt(2) != 'A'
                                && lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                    }
                }

                // A zero account id at this point means no account was resolved for that side, so
                // the entry is rejected instead of posting to a missing account.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "
                            + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: "
                            + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }

                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

                // Nas contas 892110000 e 892210000 mantém o recurso e a aplicação originais
                if ((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000"))
                        && lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    // lancto is changed in place, so each later event item sees the codes left by
                    // the previous item; restoring from id_rec and id_apl undoes that.
                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;
                } else {
                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                }

                // The debit ledger row is written before the credit row and the journal row; an
                // exception from any of them aborts the whole entry, and the event id is printed
                // before rethrowing so the failing event item can be traced.
                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                            id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                            id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                            lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                    i++;
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
            }
            // No event item posted means that no event is configured for this plan entry and event
            // type, which is treated as an error.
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
     * Simplified posting for opening balances: the configured debit and credit are used as they
     * are, and swapped when the value is negative.
     */
    public static void escrituracaoABE2016(Connection transacao,
            LanctoEscriturar lancto,ArrayList contas) throws Exception {
        Statement stmt = null;
        boolean erro = true;
        int id_debito = 0,
         id_credito = 0,
                mes = 0;

        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        // A VAR entry for an ABE event posts to the month stored on the entry instead of the month
        // taken from its date.
        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
            mes = lancto.mes;
        }

        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                         "FROM CONTABIL_EVENTO E \n" +
                         "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                         "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
                         "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;

            while (qry.next()) {
                erro = false;
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                if (lancto.valor < 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * (-1);

                // The check is made on the configured ids before they are swapped, so the message
                // can show the other side's id.
                if (qry.getInt(1) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "
                            + lancto.id_lancto);
                }

                if (qry.getInt(2) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: "
                            + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // Each missing plan entry is reported only once: its id is recorded in contas and an
            // exception is thrown the first time, and later entries with the same id are skipped
            // silently.
            if (erro) {
                if(contas.isEmpty()){
                  contas.add(lancto.id_regplano);
                  throw new RuntimeException("Evento não encontrado." + lancto.evento + " "+ lancto.id_lancto);
                }else if(!contas.contains(lancto.id_regplano)){
                    contas.add(lancto.id_regplano);
                    throw new RuntimeException("Evento não encontrado." + lancto.evento + " "+ lancto.id_lancto);
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

}
