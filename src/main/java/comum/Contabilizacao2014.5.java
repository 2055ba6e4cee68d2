package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2014 {

    /**
     * Monta a identificação do empenho (número e sub-elemento, ou ficha extra e conta) para mensagens de erro.
     */
    public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {
        String out = "";
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // Types in this list identify the empenho by sub-element. Among the remaining types,
            // only EME, EEA, PGE and PEA are looked up by extra ficha and account; any other type
            // returns "".
            if (!tipo.equals("EMO") && !tipo.equals("EOA") && !tipo.equals("LEO") && !tipo.equals("LOA")
                    && !tipo.equals("PGO") && !tipo.equals("POA") && !tipo.equals("EMR") && !tipo.equals("PGR")
                    && !tipo.equals("LRP") && !tipo.equals("LRA")) {
                if (tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA")) {
                    String sql = "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n" +
                                "FROM CONTABIL_EMPENHO E\n" +
                                "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n" +
                                "WHERE ID_REGEMPENHO = " + id_regempenho;
                    ResultSet qry = stmt.executeQuery(sql);
                    if (qry.next()) {
                        out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA") + " CONTA : " + qry.getString("ID_PLANO");
                    }
                }
            } else {
                String sql = "SELECT E.ID_EMPENHO, D.ID_DESPESA\n" +
                            "FROM CONTABIL_EMPENHO E\n" +
                            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                            "WHERE ID_REGEMPENHO = " + id_regempenho;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: " + qry.getString("ID_DESPESA");
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            return out;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }

    /**
     * Retorna a ficha (posição 0) e o exercício (posição 1) do empenho.
     */
    public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {
        // If no row is found or the query fails, both positions stay 0.
        int[] out = new int[2];
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT E.ID_FICHA, e.ID_EXERCICIO\n" +
                        "FROM CONTABIL_EMPENHO E\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "WHERE ID_REGEMPENHO = " + id_regempenho;
            ResultSet qry = stmt.executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getInt("ID_FICHA");
                out[1] = qry.getInt("ID_EXERCICIO");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            return out;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }

    /**
     * Escritura os eventos concomitantes ao lançamento, escolhidos conforme o tipo de evento, a receita,
     * a despesa e o convênio do lançamento.
     */
    public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        String where = null;
        int id_conta = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
        int id_regemp = lancto.id_regempenho;
        int id_ficha = lancto.id_ficha;
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        String historico = lancto.historico;
        String evento_concomitante = "";
        try {
            // The contract events are posted before the concomitant events, whatever filter is
            // chosen below.
            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")) {
                concomitanteContrato(transacao, lancto, remover);
            }
            stmt = transacao.createStatement();
            // substring(0, 6) and substring(4, 6) need id_despesa to have at least 6 characters,
            // or StringIndexOutOfBoundsException is thrown.
            if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")) && lancto.id_despesa != null && lancto.id_convenio != null
                    && !lancto.id_convenio.equals("")
                    && (lancto.id_despesa.substring(0, 6).equals("335041") || lancto.id_despesa.substring(4, 6).equals("42") || lancto.id_despesa.substring(4, 6).equals("43"))) {
                where = " where E.TIPO_EVENTO = 'COV'";
                evento_concomitante = "COV";
            } else if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247"))
                    && lancto.id_convenio != null && !lancto.id_convenio.equals("") && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {
                where = " where E.TIPO_EVENTO = 'CON'";
                evento_concomitante = "CON";
            } else if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.substring(0, 4).equals("1913")
                    || lancto.id_receita.substring(0, 4).equals("1931") || lancto.id_receita.substring(0, 4).equals("1932")) && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {
                where = " where E.TIPO_EVENTO = 'ADA'";
                evento_concomitante = "ADA";
            } else if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO")) {
                where = " where E.TIPO_EVENTO = 'ADI'";
                id_conta = lancto.id_regplano;
                lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
                evento_concomitante = "ADI";
            } else if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA")) {
                where = " where E.TIPO_EVENTO = 'ADD'";
                id_conta = lancto.id_regplano;
                // The devolution is posted with its sign flipped. Unless the call is removing, the
                // absolute value is what gets posted.
                vl_concomitante *= -1;
                tipo_evento = "ADD";
                lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
                evento_concomitante = "ADD";
            } else if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || lancto.tipo_evento.equals("ROC")) && (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95"))) {
                where = " where E.TIPO_EVENTO = 'RPE'";
                // For example, a value of 1000.00 with aplicacao_liquidacao 25 gives 1000.00 * 25
                // / 100 = 250.00 posted as the education transfer.
                vl_concomitante = (lancto.valor * lancto.aplicacao_liquidacao) / 100;
                if(lancto.tipo_evento.equals("REO")){
                    tipo_evento = "RPE";
                    evento_concomitante = "RPE";
                }else{
                    tipo_evento = "RPA";
                    evento_concomitante = "RPA";
                }
                lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
            } else if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && (lancto.id_convenio.length() > 0) && (lancto.id_receita.substring(0, 4).equals("1325") || lancto.id_receita.substring(0, 4).equals("1321"))) {
                where = " where E.TIPO_EVENTO = 'COR'";
                lancto.historico = "RENDIMENTOS DE CONVENIO";
                evento_concomitante = "COR";
            } else if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null && lancto.id_origem.equals("S")) {
                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "PAGTO RETENÇÃO";
                evento_concomitante = "COS";
            } else if (lancto.incorporar.equals("S")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
            } else if (despesa.equals("45906101")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
                evento_concomitante = "INC";
            }
            
            // The COC condition is appended to any filter chosen above with "and", or starts a new
            // "where" when none was chosen.
            if (lancto.id_despesa != null && lancto.id_convenio != null && (lancto.id_despesa.substring(0, 6).equals("335039") || lancto.id_despesa.substring(0, 6).equals("339039")) && (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO")
                    || lancto.tipo_evento.equals("POA"))) {
                String condicao = "\nwhere ";
                if (where != null) {
                    condicao = "\nand ";
                }
                if (lancto.convenio != null && lancto.convenio.equals("F")) {
                    if (where == null) {
                        where = "";
                    }
                    where = where + condicao + " E.TIPO_EVENTO in (" + (("'COC'")) + ")";
                    evento_concomitante="COC";
                }
            }
            
            // RED replaces any filter chosen above.
            if(lancto.tipo_evento.equals("RED")){
                where = " where E.TIPO_EVENTO = 'RED'";
            }
            if (lancto.vl_alienacao > 0.00) {
                if (lancto.tipo_evento.equals("REO")) {

                } else if (lancto.tipo_evento.equals("ROA")) {

                }
            }
            if (where != null) {
                if (where.equals("")) {
                    System.out.println();
                }
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                            "FROM CONTABIL_EVENTO E \n" +
                            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                int conte = 0;
                while (qry.next()) {
                    conte++;
                    double valor;
                    if (!remover) {
                        // When not removing, the posted value is always the absolute amount; the
                        // direction comes from the debit and credit choice. When removing, the
                        // sign is kept so the postings can reverse earlier ones.
                        valor = vl_concomitante >= 0 ? vl_concomitante : (vl_concomitante * -1);
                    } else {
                        valor = vl_concomitante;
                    }
                    int id_debito, id_credito;
                    // Revenue codes starting with "9" and a positive amount swap debit and credit
                    // relative to the branch below. Codes starting with "92" skip the entry and
                    // post nothing.
                    if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0) {
                        if (lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
                            lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
                            continue;
                        } else if (lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
                            lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
                        }
                        if (qry.getInt(3) == 0) {
                            // A zero debit plan (column 3) means the event item leaves the debit
                            // open, so id_conta fills it. Outside the ADI and ADD branches
                            // id_conta stays 0, and the zero check below then throws.
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
                        } else if (qry.getInt(4) == 0) {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
                        } else {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
                        }
                    } else {
                        if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
                            lancto.historico = "RESTITUIÇÃO DE RECEITA";
                            continue;
                        }
                        // A third character of 'A' in tipo_evento, or a negative value, swaps
                        // debit and credit. With "ROA" the swap happens but with "REO" it does
                        // not.
                        if (qry.getInt(3) == 0) {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
                        } else if (qry.getInt(4) == 0) {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
                        } else {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
                        }
                    }
                    // A zero account id can only come from an unfilled id_conta or an item without
                    // an account, so the entry is refused before anything reaches the ledger.
                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        // The first character of the resource and application codes is forced to
                        // "0" for every item posted. id_aplicacao is assumed non-null whenever
                        // id_recurso is filled.
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                    // Each item posts the same value to the debit and credit ledgers and then
                    // records one journal entry.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
                // No matching event items means nothing was posted. This is only reported through
                // the console, not raised.
                if (conte == 0 && !evento_concomitante.equals("")) {
                    System.out.println("Verifique se o evento concomitante " + lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);
                }
                // Restores the empenho, ficha and history that the branches above may have
                // overwritten on the shared lancto, so later steps see the original values.
                lancto.id_regempenho = id_regemp;
                lancto.id_ficha = id_ficha;
                lancto.historico = historico;
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
}
