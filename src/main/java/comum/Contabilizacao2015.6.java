package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

/**
 * Posting helpers for one LanctoEscriturar. Each event row found gives a debit and a credit in the
 * ledger (processarRazao) plus one journal line (processarDiario), always for the same amount.
 */
public class Contabilizacao2015 {
    /**
     * Walks two ID_PARENTE links up from the given revenue to reach its grandparent. Returns null
     * when no chain exists for the year. Any failure, including SQL errors, is rethrown as a
     * RuntimeException that carries the revenue id.
     */
    private static String getNivel4Receita(String id_nivelTree6, Connection bd, int id_exercicio) {
        try {
            java.sql.Statement stmt1 = bd.createStatement();
            String sql = "select r2.ID_RECEITA\n"
                    + "from CONTABIL_RECEITA r\n"
                    + "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n"
                    + "where r.ID_EXERCICIO = "
                    + id_exercicio + "\n"
                    + "and r.ID_RECEITA = "
                    + Util.quotarStr(id_nivelTree6);

            // Only the first row is read. A revenue with more than one grandparent match yields
            // whichever row the database returns first.
            ResultSet rs = stmt1.executeQuery(sql);
            if (!rs.next()) {
                return null;
            }
            return rs.getString("ID_RECEITA");
        } catch (Exception ex) {
            throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento - " + id_nivelTree6);
        }
    }

    /**
     * Does nothing when where is null. Otherwise where must start with a WHERE clause, because it
     * is appended directly after the joins. ID_DEBITO, ID_CREDITO and the passed-in rsPagto and
     * sql are overwritten for every row. ID_REGEMPENHO, ID_FICHA and complemento are written back
     * to corrente only after the loop.
     */
    private static void processarConcomitante(Statement stmt, ResultSet rsPagto, String sql, String where, int ID_DEBITO, int ID_CREDITO, int ID_PLANO, int mes, String inscricao, int ID_REGEMPENHO, int ID_FICHA, double vl_concomitante, String tipo_evento, String complemento, String tipo_evento_c, Connection bd, LanctoEscriturar corrente, boolean nr) throws SQLException {
        if (where != null) {
            if (where.equals("")) {
                System.out.println();
            }
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + where + " and E.ID_EXERCICIO = " + corrente.id_exercicio;

            // Each row is one debit/credit pair of the event. Column 3 and column 4 are the plan
            // ids of the debit and credit accounts, and a zero there means that side uses ID_PLANO
            // instead.
            rsPagto = stmt.executeQuery(sql);
            int conte = 0;
            while (rsPagto.next()) {
                conte++;

                double vl_debito = 0;
                // With nr false the amount is posted as an absolute value, so -150.0 is posted as
                // 150.0. With nr true the sign is kept.
                if (!nr) {
                    vl_debito = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * (-1);
                } else {
                    vl_debito = vl_concomitante;
                }

                // A positive value on a revenue starting with "9" takes the mirrored branch. Each
                // debit/credit choice below is the swap of its counterpart in the else branch. The
                // code reads two characters, so id_receita_contabilizar must be at least two
                // characters long here.
                if (corrente.id_receita_contabilizar != null && corrente.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0) {
                    if (corrente.id_receita_contabilizar.substring(0, 2).equals("92")) {
                        corrente.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
                    } else if (corrente.id_receita_contabilizar.substring(0, 2).equals("95")) {
                        corrente.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
                    }

                    if (rsPagto.getInt(3) == 0) {
                        // A third character of 'A' in tipo_evento, or a negative value, swaps the
                        // sides. For example, "EOA" with 100.0 takes the second operand of each
                        // choice.
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : ID_PLANO;
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(2);
                    } else if (rsPagto.getInt(4) == 0) {
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(1);
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : ID_PLANO;
                    } else {
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : rsPagto.getInt(1);
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : rsPagto.getInt(2);
                    }
                } else {
                    if (corrente.id_receita_contabilizar != null && corrente.id_receita_contabilizar.substring(0, 2).equals("92")) {
                        corrente.historico = "RESTITUIÇÃO DE RECEITA";
                    }

                    // The pair EOA plus RDA ignores both the sign and the plan columns and posts
                    // the item's debit and credit as stored.
                    if (tipo_evento.equals("EOA") && tipo_evento_c.equals("RDA")) {
                        ID_DEBITO = rsPagto.getInt(1);
                        ID_CREDITO = rsPagto.getInt(2);

                    } else if (rsPagto.getInt(3) == 0) {
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(2);
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : ID_PLANO;
                    } else if (rsPagto.getInt(4) == 0) {
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : ID_PLANO;
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(1);
                    } else {
                        ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : rsPagto.getInt(2);
                        ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : rsPagto.getInt(1);
                    }

                }

                //lançamento razao
                if (ID_DEBITO == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + ID_DEBITO + ". Lançamento: " + corrente.id_lancto);
                }
                if (ID_CREDITO == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + ID_CREDITO + ". Lançamento: " + corrente.id_lancto);
                }

                // This runs on every row, but after the first pass the leading digit is already
                // "0", so repeats change nothing. id_aplicacao must be non-null whenever
                // id_recurso is non-empty.
                if (corrente.id_recurso != null && !corrente.id_recurso.equals("")) {//zera o primeiro dígito do recurso e da aplicação
                    corrente.id_recurso = "0" + corrente.id_recurso.substring(1);
                    corrente.id_aplicacao = "0" + corrente.id_aplicacao.substring(1);

                }
                // The ledger debit, then the ledger credit, then the journal entry, all for the
                // same vl_debito, so both sides stay balanced.
                processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, ID_DEBITO, false, vl_debito);
                processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, ID_CREDITO, true, vl_debito);

                processarDiario(bd, corrente.id_orgao, corrente.id_exercicio, corrente.id_lancto, tipo_evento, ID_CREDITO, ID_DEBITO, vl_debito, corrente.data, corrente);
            }
            // The warning is printed only when no event rows matched and a concomitant event type
            // was given. No exception is thrown.
            if (conte == 0 && !tipo_evento_c.equals("")) {
                System.out.println("Verifique se o evento concomitante " + corrente.tipo_evento + " " + tipo_evento_c + " esta cadastrado! Id: " + corrente.id_lancto);
            }
            // These restore the fields that the caller passed separately. historico may have been
            // overwritten inside the loop.
            corrente.id_regempenho = ID_REGEMPENHO;
            corrente.id_ficha = ID_FICHA;
            corrente.historico = complemento;
        }
    }

    /**
     * Picks an event type from the rubric and expense codes, then posts every item of that event.
     * ID_PLANO stays 0 here, so a row whose plan column is 0 resolves one side to 0 and fails the
     * checks below.
     */
    public static void concomitanteContrato(Connection bd, LanctoEscriturar corrente, boolean nr) throws Exception {
        Statement stmt = null;
        String where = null;
        int ID_PLANO = 0, mes = Util.getMes(Util.parseBrStrToDate(corrente.data));
        double vl_concomitante = corrente.valor;
        String tipo_evento = corrente.tipo_evento;

        // The RET and RER rubrics, a blank rubric and entries without a contract post nothing.
        if (corrente.id_rubrica != null && !corrente.id_rubrica.equals("RET") && !corrente.id_rubrica.equals("RER") && corrente.id_rubrica.trim().length() != 0  && corrente.id_contrato != null && corrente.id_contrato.length() != 0   ) {
            try {
                stmt = bd.createStatement();
                // Rubric 211199900 always maps to CTS, before any expense code is looked at. The
                // branch order matters because later tests match broader patterns: digits 4–6 are
                // checked only after the full-prefix lists. id_despesa needs at least eight
                // characters.
                if (corrente.id_rubrica.equals("211199900")) {
                    where = " where E.TIPO_EVENTO = 'CTS'";
                } else if (corrente.id_despesa.substring(0, 8).equals("33903610") || corrente.id_despesa.substring(0, 8).equals("33903615") || corrente.id_despesa.substring(0, 8).equals("33903616")
                        || corrente.id_despesa.substring(0, 8).equals("33903912") || corrente.id_despesa.substring(0, 8).equals("33913912") || corrente.id_despesa.substring(0, 8).equals("33903914") || corrente.id_despesa.substring(0, 8).equals("33913914")
                        || corrente.id_despesa.substring(0, 6).equals("339037") || corrente.id_despesa.substring(0, 6).equals("339137")
                        || corrente.id_despesa.substring(0, 8).equals("33903910") || corrente.id_despesa.substring(0, 8).equals("33913910") || corrente.id_despesa.substring(0, 8).equals("33903911")) {
                    where = " where E.TIPO_EVENTO = 'CTA'";
                } else if (corrente.id_despesa.substring(0, 8).equals("33903969") || corrente.id_despesa.substring(0, 8).equals("33913969")) {
                    where = " where E.TIPO_EVENTO = 'CSS'";
                } else if (corrente.id_despesa.substring(0, 6).equals("459066") || corrente.id_despesa.substring(0, 6).equals("459166")) {
                    where = " where E.TIPO_EVENTO = 'CTE'";
                } else if (corrente.id_despesa.substring(0, 6).equals("469071") || corrente.id_despesa.substring(0, 6).equals("469073") || corrente.id_despesa.substring(0, 6).equals("329021")) {
                    where = " where E.TIPO_EVENTO = 'CTP'";
                } else if (corrente.id_despesa.substring(0, 6).equals("335043") || corrente.id_despesa.substring(0, 6).equals("445052") || corrente.id_despesa.substring(0, 6).equals("445042")
                        || corrente.id_despesa.substring(0, 6).equals("445042") || corrente.id_despesa.substring(0, 6).equals("335041") || corrente.id_despesa.substring(0, 6).equals("445051")) {
                    where = " where E.TIPO_EVENTO = 'CTV'";
                } else if (corrente.id_despesa.substring(4, 6).equals("30") || corrente.id_despesa.substring(4, 6).equals("52")) {
                    where = " where E.TIPO_EVENTO = 'CTB'";

                } else if (corrente.material && (corrente.id_despesa.substring(4, 6).equals("92") || corrente.id_despesa.substring(4, 6).equals("91") || corrente.id_despesa.substring(4, 6).equals("31") || corrente.id_despesa.substring(4, 6).equals("32") )) {
                    where = " where E.TIPO_EVENTO = 'CTB'";
                } else {
                    where = " where E.TIPO_EVENTO = 'CTS'";
                }

                // Every branch above assigns where, so this test always passes.
                if (where != null) {
                    // There is no newline before where, which relies on where beginning with a
                    // space.
                    String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                            + where + " and E.ID_EXERCICIO = " + corrente.id_exercicio;

                    ResultSet rsPagto = stmt.executeQuery(sql);
                    double vl_debito = 0;
                    while (rsPagto.next()) {
                        // Same sign rule as processarConcomitante: the absolute value unless nr is
                        // true.
                        if (!nr) {
                            vl_debito = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * (-1);
                        } else {
                            vl_debito = vl_concomitante;
                        }
                         
                        int ID_DEBITO = 0;
                        int ID_CREDITO = 0;
                        if (rsPagto.getInt(3) == 0) {
                            ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(2);
                            ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : ID_PLANO;
                        } else if (rsPagto.getInt(4) == 0) {
                            ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : ID_PLANO;
                            ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_PLANO : rsPagto.getInt(1);
                        } else {
                            ID_DEBITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(1) : rsPagto.getInt(2);
                            ID_CREDITO = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rsPagto.getInt(2) : rsPagto.getInt(1);
                        }

                        //lançamento razao
                        if (ID_DEBITO == 0) {
                            throw new RuntimeException("Plano de contas do débito não encontrado: " + ID_DEBITO + ". Lançamento: " + corrente.id_lancto);
                        }
                        if (ID_CREDITO == 0) {
                            throw new RuntimeException("Plano de contas do crédito não encontrado: " + ID_CREDITO + ". Lançamento: " + corrente.id_lancto);
                        }

                        //zera o primeiro dígito do recurso e da aplicação
                        if (corrente.id_recurso != null && !corrente.id_recurso.equals("")) {
                            corrente.id_recurso = "0" + corrente.id_recurso.substring(1);
                            corrente.id_aplicacao = "0" + corrente.id_aplicacao.substring(1);
                        }

                        processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, ID_DEBITO, false, vl_debito);
                        processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, ID_CREDITO, true, vl_debito);

                        processarDiario(bd, corrente.id_orgao, corrente.id_exercicio, corrente.id_lancto, tipo_evento, ID_CREDITO, ID_DEBITO, vl_debito, corrente.data, corrente);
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
     * Moves a consumption expense into a stock account. The account mapped to the expense
     * (id_conta) is the credit, and a stock account chosen from that code is the debit.
     */
    public static void concomitanteBaixaEstoque(Connection bd, LanctoEscriturar corrente, int id_despesa) throws Exception {

        String id_conta = Funcao.getPlanoConta(bd, id_despesa);
        int mes = Util.getMes(Util.parseBrStrToDate(corrente.data));
        double vl_concomitante = corrente.valor;
        String tipo_evento = corrente.tipo_evento;

        // Proceeds when a plan account was found, or when digits 4–6 of the expense are not "30".
        if (id_conta != null || !corrente.id_despesa.substring(4, 6).equals("30")) {

            // The bio entries are Integer values. contains(conta) autoboxes the int, so these
            // entries match by value.
            HashSet bio = new HashSet();
            bio.add(331110100);
            bio.add(331110300);
            bio.add(331110400);
            bio.add(331110500);
            bio.add(331110600);
            bio.add(331110800);

            bio.add(331111200);
            bio.add(331111300);
            bio.add(331111400);
            bio.add(331111500);
            bio.add(331111700);
            bio.add(331111900);
            bio.add(331112000);
            bio.add(331112100);
            bio.add(331112200);
            bio.add(331112300);
            bio.add(331112500);
            bio.add(331112600);
            bio.add(331112700);
            bio.add(331112800);
            bio.add(331112900);
            bio.add(331113000);
            bio.add(331113100);
            bio.add(331113200);
            bio.add(331113600);
            bio.add(331113800);
            bio.add(331114000);
            bio.add(331114100);

            bio.add(331114200);
            bio.add(331114300);
            bio.add(331114400);
            bio.add(331114500);
            bio.add(331114600);

            bio.add(331114700);
            bio.add(331119900);

            int conta = Util.extrairInteiro(id_conta), ID_DEBITO = 0, ID_CREDITO = 0;
            // The credit side is the expense's own plan account for the year.
            ID_CREDITO = Funcao.getIdPlanoConta(bd, id_conta, corrente.id_exercicio);
            ID_DEBITO = 0;

            if (conta == 0) {
                System.out.println("");
            }

            if (bio.contains(conta)) {//material de consumo
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610100", corrente.id_exercicio);

            } else if (conta == 331110700) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610200", corrente.id_exercicio);
            } else if (conta == 331112400) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610300", corrente.id_exercicio);
            } else if (conta == 331113300 || conta == 331113900) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610400", corrente.id_exercicio);

            } else if (conta == 331110900 || conta == 331111000 || conta == 331111800 || conta == 331113400 || conta == 331113500) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610500", corrente.id_exercicio);


            } else if (conta == 331113700) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610600", corrente.id_exercicio);
            } else if (conta == 331111600) {
                ID_DEBITO = Funcao.getIdPlanoConta(bd, "115610800", corrente.id_exercicio);
            } else if (conta != 0) {
                // For any other code starting with "12311", the sides are reversed: the expense
                // account becomes the debit and 115610700 becomes the credit.
                if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                    ID_DEBITO = ID_CREDITO;
                    ID_CREDITO = Funcao.getIdPlanoConta(bd, "115610700", corrente.id_exercicio);
                }
            }

            // A code with no mapping is skipped without posting and without an error.
            if (ID_DEBITO == 0) {
                return;
            }

            double vl_debito = 0;
            // Always posted as an absolute value. This method has no nr flag.
            vl_debito = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * (-1);
            int id_debito = 0;
            int id_credito = 0;

            // A third character of 'A' in tipo_evento, or a negative value, swaps the debit and
            // the credit.
            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_DEBITO : ID_CREDITO;
            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? ID_CREDITO : ID_DEBITO;
            //lançamento razao
            if (id_debito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + corrente.id_lancto);
            }
            if (id_credito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + corrente.id_lancto);
            }

            processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, id_debito, false, vl_debito);
            processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, id_credito, true, vl_debito);

            processarDiario(bd, corrente.id_orgao, corrente.id_exercicio, corrente.id_lancto, tipo_evento, id_credito, id_debito, vl_debito, corrente.data, corrente);
        }
    }

    /**
     * Posts every item of corrente.tipo_evento for the year. A value of zero or below is labelled
     * as a reversal (estorno), and a positive value as a complement.
     */
    public static void escriturarBaixaPreEmpenho(Connection bd, LanctoEscriturar corrente) throws Exception {

        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(corrente.data));
        try {
            stmt = bd.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + corrente.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(corrente.tipo_evento);

            ResultSet rsPagto = stmt.executeQuery(sql);
            // id_aplicacao is saved so it can be restored after its first digit is zeroed in the
            // loop. id_recurso is not saved and keeps the zeroed digit.
            String id_aplicacao = corrente.id_aplicacao;
            while (rsPagto.next()) {
                double vl_debito = 0;
                // Posted as an absolute value. The sign only chooses the historico text.
                vl_debito = corrente.valor < 0 ? corrente.valor * (-1) : corrente.valor;

                int id_debito = 0;
                int id_credito = 0;

                id_debito = rsPagto.getInt(1);
                id_credito = rsPagto.getInt(2);

                if (corrente.valor > 0) {
                    corrente.historico = "COMPLEMENTO PRÉ EMPENHO";
                } else {
                    corrente.historico = "ESTORNO PRÉ EMPENHO";
                }

                //lançamento razao
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + corrente.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + corrente.id_lancto);
                }

                if (corrente.id_recurso != null && !corrente.id_recurso.equals("")) {//zera o primeiro dígito do recurso e da aplicação
                    corrente.id_recurso = "0" + corrente.id_recurso.substring(1);
                    corrente.id_aplicacao = "0" + corrente.id_aplicacao.substring(1);

                }
                processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, id_debito, false, vl_debito);
                processarRazao(bd, corrente.id_orgao, mes, corrente.id_exercicio, id_credito, true, vl_debito);

                processarDiario(bd, corrente.id_orgao, corrente.id_exercicio, corrente.id_lancto, corrente.tipo_evento, id_credito, id_debito, vl_debito, corrente.data, corrente);
            }
            // Restores the application code for later use of corrente.
            corrente.id_aplicacao = id_aplicacao;

        } finally {
            if (stmt != null) {
                stmt.close();
            }

        }
    }

}
