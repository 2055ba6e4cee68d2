package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class Contabilizacao2021 {

    /**
     * Posts every item of the events selected by the where fragment. A null where does nothing.
     * The incoming stmt, rs, sql, id_debito and id_credito are only reused or overwritten.
     */
    private static void processarConcomitante(Statement stmt, ResultSet rs, String sql, String where, int id_debito, int id_credito, int id_conta, int mes, String despesa, int id_regemp, int id_ficha, double vl_concomitante, String tipo_evento, String historico, String evento_concomitante, Connection transacao, LanctoEscriturar lancto, boolean remover) throws SQLException {
        if (where != null) {
            if (where.equals("")) {
                System.out.println();
            }

            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + where
                    + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
            rs = stmt.executeQuery(sql);
            int conte = 0;
            while (rs.next()) {
                conte++;
                double valor;
                // When posting, the amount is always positive and the sign only decides the
                // direction. When removing, the signed amount is passed through, so the reversal
                // carries the original sign.
                if (!remover) {
                    valor = vl_concomitante >= 0
                            ? vl_concomitante
                            : vl_concomitante * -1;
                } else {
                    valor = vl_concomitante;
                }

                // Only revenue codes starting with "9" and a positive amount take this branch.
                // Here the debit and credit choices are the mirror image of the ordinary branch
                // below.
                if (lancto.id_receita_contabilizar != null && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")
                        && vl_concomitante > 0)) {
                    if (lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora) {
                        lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
                    } else if (lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora) {
                        lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
                    }

                    // A plan id of 0 in column 3 or 4 marks the event's debit or credit side as
                    // open. That side is replaced by id_conta, the account passed in by the
                    // caller.
                    if (rs.getInt(3) == 0) {
                        // An event type whose third character is 'A', or a negative amount, swaps
                        // the debit and credit sides. For example, EOA with value 100 uses the
                        // swapped pair.
                        id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? id_conta
                                : rs.getInt(2);
                        id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? rs.getInt(2)
                                : id_conta;
                    } else if (rs.getInt(4) == 0) {
                        id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? rs.getInt(1)
                                : id_conta;
                        id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? id_conta
                                : rs.getInt(1);
                    } else {
                        id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? rs.getInt(1)
                                : rs.getInt(2);
                        id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? rs.getInt(2)
                                : rs.getInt(1);
                    } 
                } else {
                    if (lancto.id_receita_contabilizar != null
                            && lancto.id_receita_contabilizar.substring(0, 2).equals("12")
                            && lancto.fichaReceitaRedutora) {
                        lancto.historico = "RESTITUIÇÃO DE RECEITA";
                    }

                    // For EOA paired with RDA, the event's debit and credit are used exactly as
                    // stored, with no swap.
                    if (tipo_evento.equals("EOA") && evento_concomitante.equals("RDA")) {
                        id_debito = rs.getInt(1);
                        id_credito = rs.getInt(2);
                    } else {
                        // When neither the swap rule nor an open side applies, column 1 is debited
                        // and column 2 credited. An 'A' type or a negative value reverses them.
                        if (rs.getInt(3) == 0) {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? rs.getInt(2)
                                    : id_conta;
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? id_conta
                                    : rs.getInt(2);
                        } else if (rs.getInt(4) == 0) {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? id_conta
                                    : rs.getInt(1);
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? rs.getInt(1) : id_conta;
                        } else {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? rs.getInt(2)
                                    : rs.getInt(1);
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? rs.getInt(1)
                                    : rs.getInt(2);
                        } 
                    }
                } 

                // A zero id here means either the event item or id_conta had no plan account. The
                // entry is aborted instead of posting to account 0.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                // Only the first character is rewritten: "9123" becomes "0123" and "5123" becomes
                // "1123". id_aplicacao gets the same first character, so it must be non-null and
                // non-empty whenever id_recurso is set.
                if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    // Recursos iniciados por 0 ou 9 passam a iniciar por 0; os demais, por 1
                    if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    } else {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }
                }

                // Debit and credit each go to the ledger (razao) with the same amount, so the
                // entry stays balanced. The journal (diario) line then records the pair.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            // If no event item matched, nothing is posted. The only sign of this is a console
            // message, and it appears only when an event code was given.
            if (conte == 0) {
                if (!evento_concomitante.equals("")) {
                    System.out.println("Verifique se o evento concomitante " + lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);
                }
            }

            // These lancto fields may have been changed by the loop, for example the history text.
            // They are put back from the caller's values so later steps see the entry unchanged.
            lancto.id_regempenho = id_regemp;
            lancto.id_ficha = id_ficha;
            lancto.historico = historico;
        }
    }

    /**
     * Posts the contract event for an entry that has a contract and a rubric other than RET or
     * RER. With remover set, the signed value is kept so the posting is undone.
     */
    public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        String where = null;
        int id_conta = 0;

        // The month comes from the entry's date in the Brazilian string format and selects the
        // ledger month to update.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        double vl_concomitante = 0;
        vl_concomitante = lancto.valor;

        String tipo_evento = lancto.tipo_evento;

        if (lancto.id_rubrica != null
                && !lancto.id_rubrica.equals("RET")
                && !lancto.id_rubrica.equals("RER")
                && lancto.id_rubrica.trim().length() != 0
                && lancto.id_contrato != null
                && lancto.id_contrato.length() != 0) {
            try {
                stmt = transacao.createStatement();

                lancto.idContratacao = Funcao.getIdContratacaoPeloContrato(transacao, lancto.id_contrato, lancto.id_orgao);
                where = " where E.TIPO_EVENTO = '";
                // Each contract kind maps to one event type code, and several kinds share one (2,
                // 3 and 95 all use CTS; 13 and 99 use CTO). Kinds 5, 7 and 8 have no event and
                // abort the entry. Any other value leaves the type quote unclosed.
                switch (lancto.idContratacao) {
                    case 1:
                        where += "CTB'";
                        break;
                    case 2:
                        where += "CTS'";
                        break;
                    case 3:
                        where += "CTS'";
                        break;
                    case 4:
                        where += "CTA'";
                        break;
                    case 5:
                        throw new RuntimeException("Evento não encontrado para o tipo de contratação : SERVICOS DE UTILIDADE PUBLICA. Lançamento: " + lancto.id_lancto);
                    case 6:
                        where += "CTG'";
                        break;
                    case 7:
                        throw new RuntimeException("Evento não encontrado para o tipo de contratação : TERMO DE PARCERIA . Lançamento: " + lancto.id_lancto);
                    case 8:
                        throw new RuntimeException("Evento não encontrado para o tipo de contratação : PARCERIA PUBLICO PRIVADA . Lançamento: " + lancto.id_lancto);
                    case 9:
                        where += "COP'";
                        break;
                    case 10:
                        where += "CTC'";
                        break;
                    case 11:
                        where += "CPC'";
                        break;
                    case 13:
                        where += "CTO'";
                        break;
                    case 95:
                        where += "CTS'";
                        break;
                    case 96:
                        where += "CSS'";
                        break;
                    case 97:
                        where += "CTP'";
                        break;
                    case 98:
                        where += "CTE'";
                        break;
                    case 99:
                        where += "CTO'";
                        break;
                    default:
                        break;
                }

                if (where != null) {
                    // The WHERE fragment starts with a space, so it joins the last JOIN line
                    // directly; the event type is fixed by the contract kind and the year by the
                    // entry's exercise.
                    String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                            + where
                            + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
                    
                    ResultSet qry = stmt.executeQuery(sql);
                    double valor = 0;
                    while (qry.next()) {
                        if (!remover) {
                            valor = vl_concomitante >= 0
                                    ? vl_concomitante
                                    : vl_concomitante * -1;
                        } else {
                            valor = vl_concomitante;
                        }

                        int id_debito;
                        int id_credito;
                        if (qry.getInt(3) == 0) {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? qry.getInt(2)
                                    : id_conta;
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? id_conta
                                    : qry.getInt(2);
                        } else if (qry.getInt(4) == 0) {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? id_conta
                                    : qry.getInt(1);
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? qry.getInt(1)
                                    : id_conta;
                        } else {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? qry.getInt(2)
                                    : qry.getInt(1);
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? qry.getInt(1)
                                    : qry.getInt(2);
                        }

                        if (id_debito == 0) {
                            throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                        }
                        if (id_credito == 0) {
                            throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                        }

                        if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                            // Recursos iniciados por 0 ou 9 passam a iniciar por 0; os demais, por 1
                            if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                                lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                                lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                            } else {
                                lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                                lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                            }
                        }

                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    }
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }

        }
    }

    /**
     * Posts the stock write-off paired with an expense. The material account found for
     * conta_debito becomes the credit side. The debit side is a stock account chosen by material
     * group.
     */
    public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito, boolean desdobramentoEstoque) throws Exception {
        int conta_credito = 0;

        String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        double vl_concomitante = 0;
        vl_concomitante = lancto.valor;

        String tipo_evento = lancto.tipo_evento;

        // When the expense has no plan account and its element, at characters 4 to 5, is "30",
        // there is nothing to post.
        if (id_conta == null && lancto.id_despesa.substring(4, 6).equals("30")) {
            return;
        }

        HashSet contasConsumo = Contabilizacao2021.getContasConsumo();

        int conta = Util.extrairInteiro(id_conta);

        conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);

        // From here conta_debito holds the target stock account. It stays 0 when
        // desdobramentoEstoque is set or when no group matches, and then the method returns
        // without posting.
        conta_debito = 0;

        if (!desdobramentoEstoque) {
            //consumo
            if (contasConsumo.contains(conta)) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio); //CONSUMO
            } else if (conta == 331110700) {//331110700 equipamento
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio); //equipamento
            } else if (conta == 331112400) {//331112400 Material Permanente
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio); //Material Permanente
            } else if (conta == 331113300 || conta == 331113900) { // Pecas de Reposicao | Suprimento de TI
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio); //Reposicao
            } else if (conta == 331110900 || conta == 331111000 || conta == 331111800 || conta == 331113400 || conta == 331113500) { // Gêneros de Alimentação | Material de Limpeza | Material Odontologico | Combustivel  | Material de Laboratorio
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio); //Alimentos
            } else if (conta == 331113700) { // Fardamento
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio); //Fardamento
            } else if (conta == 331111600) { // Material Medico Hospitalar
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
            } else if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {//Equipamentos e Materia Permanente
                conta_debito = conta_credito;
                conta_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
            }
        }
        if (conta_debito == 0) {
            return;
        }

        // The amount is always posted as positive. A negative value or an 'A' type instead swaps
        // the debit and credit accounts.
        double valor = vl_concomitante >= 0
                ? vl_concomitante
                : vl_concomitante * -1;

        int id_debito;
        int id_credito;

        id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                ? conta_credito
                : conta_debito;
        id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                ? conta_debito
                : conta_credito;

        if (id_debito == 0) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        }
        if (id_credito == 0) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        }

        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
    }

    /**
     * Posts every item of the entry's own event for the exercise, using the stored debit and
     * credit with no swap. The history text shows a complement when the value is positive and a
     * reversal otherwise, including zero.
     */
    public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento) ;
            
            ResultSet qry = stmt.executeQuery(sql);
            // The loop rewrites the first character of id_aplicacao. The value saved here is
            // restored afterwards so the caller gets it back unchanged. id_recurso is not
            // restored.
            String id_aplicacao = lancto.id_aplicacao;
            
            while (qry.next()) {
                // Only the amount's magnitude is posted. The sign is reflected solely in the
                // history text.
                double valor = lancto.valor < 0
                        ? lancto.valor * -1
                        : lancto.valor;
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                
                if (lancto.valor > 0) {
                    lancto.historico = "COMPLEMENTO PRÉ EMPENHO";
                } else {
                    lancto.historico = "ESTORNO PRÉ EMPENHO";
                }
                
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                
                if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    // Recursos iniciados por 0 ou 9 passam a iniciar por 0; os demais, por 1
                    if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    } else {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }
                }
                
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            // The statement is closed even when a missing-account exception ends the loop. Closing
            // it also closes its open result set.
            if (stmt != null) stmt.close();
        }
    }

}
