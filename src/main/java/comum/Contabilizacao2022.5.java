package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/*
 * Accounting posting logic that turns an entry into debit and credit ledger and
 * journal records, for the standard events and for the ABE 2016 variant.
 */
public class Contabilizacao2022 {

    public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0, id_credito = 0, id_regplano_conta = 0, mes = 0;
        // mes stays 0 for entries dated 1 January of the exercise year, so opening entries post to
        // month 0.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }
        try {
            stmt = transacao.createStatement();
            // id_conta -1 means no bank account; id_regplano_conta then stays 0.
            if (lancto.id_conta != -1) {
                String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
                        "WHERE ID_CONTA = " + lancto.id_conta + "\n" +
                        "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                        "AND ID_EXERCICIO = " + lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento +
                            " Lançamento n.º " + lancto.id_lancto
                            + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano +
                    "\nAND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            // This query reuses stmt, so under JDBC it closes the bank-account ResultSet.
            // id_regplano_conta must be read before this line.
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0, vl_lancto = lancto.valor;

            int i = 0;
            // These are the resource and application codes as they were on entry. The first-digit
            // rewrite below changes lancto in place and the change carries into later rows. The
            // 892110000/892210000 branch puts these saved values back.
            String id_rec = lancto.id_recurso, id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;
            while (qry.next()) {
                // SE FOR NEGATIVO, USA O VALOR ABSOLUTO
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

                int id_evento = qry.getInt(3);
                // Se este evento necessitar utilizar outra conta na execução através do
                // banco

                int id_conta = 0;
                // tipo_evento must have at least one character here, and three where charAt(2) is
                // read.
                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    // R and P entries get "0" as id_receita when none is set.
                    if (lancto.id_receita == null)
                        lancto.id_receita = "0";
                } else if (lancto.tipo_evento.charAt(0) == 'L') { // liquidação
                    id_conta = lancto.aplicacao_liquidacao;
                }

                // concomitante runs once, before the first posting. If the event has no item rows
                // it is never called and the method throws at the end.
                if (i == 0) {
                    Contabilizacao2022.concomitante(transacao, lancto, remover);
                }

                // When both item sides are zero, the sides come from id_conta and
                // aplicacao_liquidacao. id_conta is 0 unless the type starts with R, P or L, and a
                // 0 side fails the checks below.
                if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {// os dois estão zerados
                    // MESMA CONTA

                    // FALTA RETENÇÂO PARA ESTORNAR
                    if (lancto.vl_retencao != 0) {
                    }

                    if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
                        // A RETENÇÃO TEM QUE DEDUZIR O VALOR DA CONTA
                        valor -= lancto.vl_retencao;
                    }

                    // The sides are swapped when the third type character is 'A', when the value
                    // is negative, or when retention has brought valor to zero or below.
                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = id_conta;
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else if (qry.getInt(1) == 0) { // 1 Credito
                    id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(2);
                    id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : id_conta;
                } else if (qry.getInt(2) == 0) { // 2 debito

                    // For REO the rules differ from other types. A negative value keeps the item's
                    // debit side against id_conta. Only revenue codes starting with "9" and a
                    // positive value swap it.
                    if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) {

                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);

                    } else if (lancto.tipo_evento.equals("REO")
                            && lancto.id_receita_contabilizar.substring(0, 1).equals("9")
                            && lancto.valor > 0) {

                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);

                    } else {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(1);
                    }

                    // A non-reversal payment on a debit-only item deducts retention from the
                    // posted valor.
                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P'
                            && lancto.valor >= 0) {
                        valor -= lancto.vl_retencao;
                    }
                } else if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
                    // For REO with both sides set and a value of zero or less, revenue codes
                    // starting with "9" keep the item order and all others swap it.
                    id_debito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1) : qry.getInt(2);
                    id_credito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2) : qry.getInt(1);
                } else if (lancto.tipo_evento.equals("REO")
                        && lancto.id_receita_contabilizar.substring(0, 1).equals("9")
                        && lancto.valor > 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                } else if (lancto.tipo_evento.equals("ABE")) {
                    // From 2011, ABE remaps accounts from the chart codes of the item's sides,
                    // from whether the ficha belongs to the previous year, and from the RESTOS
                    // history.
                    if (lancto.id_exercicio >= 2011) {
                        String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
                        String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));

                        int exercicio_anterior = lancto.id_exercicio - 1;
                        if ((conta_plano.equals("531200000") || conta_plano.equals("532200000"))
                                && lancto.historico.equals("RESTOS")) {

                            int conta_credora = qry.getInt(2);
                            // Accounts with origin 212160203 post to 532700000 or 531200000
                            // against 631300000, whatever the item's own accounts are.
                            if (id_conta_anterior == 212160203) {
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                } else {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }
                                id_credito = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);

                            } else {
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    int conta_devedora = Funcao.getIdPlanoConta(transacao,
                                            conta_plano.equals("531200000") ? "531700000" : "532700000",
                                            lancto.id_exercicio);
                                    id_debito = conta_devedora;
                                    id_credito = conta_credora;
                                } else {
                                    int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano,
                                            lancto.id_exercicio);
                                    id_debito = conta_devedora;
                                    id_credito = conta_credora;
                                }
                            }
                        } else if (conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")) {
                            int conta_devedora = qry.getInt(1);
                            int conta_credora = qry.getInt(2);

                            if (id_conta_anterior == 212160203) {
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000",
                                            lancto.id_exercicio);
                                } else {
                                    conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000",
                                            lancto.id_exercicio);
                                }
                                conta_credora = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);

                            }

                            id_debito = conta_devedora;
                            id_credito = conta_credora;

                        } else if (conta_plano2.equals("632100000") && !conta_plano.equals("531200000")) {
                            int conta_devedora = 0;
                            if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                            } else {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
                            }
                            // id a liberar de exercicios anteriores
                            int conta_credora = Funcao.getIdPlanoConta(transacao, "632100000", lancto.id_exercicio);
                            id_debito = conta_devedora;
                            id_credito = conta_credora;
                        } else if (conta_plano2.equals("631100000")) {
                            int conta_devedora = 0;
                            if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
                            } else {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                            }
                            int conta_credora = Funcao.getIdPlanoConta(transacao, "631100000", lancto.id_exercicio);
                            id_debito = conta_devedora;
                            id_credito = conta_credora;
                        } else {
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1)
                                    : qry.getInt(2);
                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2)
                                    : qry.getInt(1);
                        }
                    } else {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1)
                                : qry.getInt(2);
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2)
                                : qry.getInt(1);
                    }
                } else {
                    id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1)
                            : qry.getInt(2);
                    id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2)
                            : qry.getInt(1);
                }
                // Zero here means no plan account was resolved for this side. The error message
                // carries the commitment details from retornaErro.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
                            + ". Lançamento: "
                            + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
                            + ". Lançamento: "
                            + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }

                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

                if ((conta_debito.equals("892110000") || conta_credito.equals("892110000")
                        || conta_debito.equals("892210000") || conta_credito.equals("892210000"))
                        && (lancto.id_recurso != null && !lancto.id_recurso.equals(""))) {
                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;
                } else if (!(lancto.id_recurso == null || lancto.id_recurso.equals(""))
                        && !lancto.tipo_evento.equals("ABE")) { // recurso de empenho

                    // This rewrites only the first character to "0" (if it was "0" or "9") or to
                    // "1", e.g. "95100" becomes "05100" and "31100" becomes "11100". id_aplicacao
                    // must be non-empty whenever id_recurso is, or substring throws.
                    if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    } else {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }

                }
                // Order per row: debit ledger, then credit ledger, then the journal entry with the
                // same valor. On failure the event id is printed and the error propagates, so the
                // caller's transaction sees it.
                try {
                    Contabilizacao2022.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito,
                            false, valor);
                    Contabilizacao2022.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito,
                            true, valor);
                    Contabilizacao2022.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                            lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    i++;
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
            }

            // i counts rows that were posted; no event items for this plan and event is an error.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: "
                        + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * ABE 2016 variant. Negative values swap the item's sides, and a debit with no chart code is
     * taken from the credit's code group.
     */
    public static void escrituracaoABE2016(Connection transacao, LanctoEscriturar lancto,
            ArrayList contas) throws Exception {
        Statement stmt = null;
        int id_debito = 0, id_credito = 0, mes = 0;
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(lancto.data);
        }
        // VAR entries of event ABE take their month from lancto.mes, even on 1 January.
        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
            mes = lancto.mes;
        }
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT \n" +
                    "   I.ID_DEBITO\n" +
                    "   ,I.ID_CREDITO\n" +
                    "   ,I.ID_EVENTO\n" +
                    "FROM CONTABIL_EVENTO E\n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I\n" +
                    "   ON I.ID_EVENTO = E.ID_EVENTO \n" +
                    "       AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio +
                    "\n    and E.ID_REGPLANO = " + lancto.id_regplano +
                    "\n   AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0, vl_lancto = lancto.valor;
            boolean passou = false;
            while (qry.next()) {
                passou = true;
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                // SE FOR NEGATIVO, INVERTE DÉBITO E CRÉDITO
                if (lancto.valor < 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

                // A debit whose chart code is "0" counts as unresolved. Credits in 6311/6312/6313
                // take 531700000 (previous-year ficha) or 531200000. Credit 632100000 takes
                // 532700000 or 532200000.
                if (Funcao.getPlanoConta(transacao, qry.getInt(1)).equals("0")) {
                    String id_plano = Funcao.getPlanoConta(transacao, qry.getInt(2));

                    if (id_plano.equals("631100000") || id_plano.equals("631200000") || id_plano.equals("631300000")) {
                        if (lancto.id_exercicio_ficha == (lancto.id_exercicio - 1)) {
                            id_debito = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
                        } else {
                            id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                        }
                    }
                    if (id_plano.equals("632100000")) {
                        if (lancto.id_exercicio_ficha == (lancto.id_exercicio - 1)) {
                            id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                        } else {
                            id_debito = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
                        }
                    }
                } else if (Funcao.getPlanoConta(transacao, qry.getInt(2)).equals("0")) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito +
                            ". Lançamento: " + lancto.id_lancto);
                }
                Contabilizacao2022.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false,
                        valor);
                Contabilizacao2022.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true,
                        valor);
                Contabilizacao2022.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // No event item rows for this plan and event is an error.
            if (!passou) {
                throw new RuntimeException(
                        "Plano de contas não encontrado: " + Funcao.getPlanoConta(transacao, lancto.id_regplano) +
                                ". Lançamento: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

}
