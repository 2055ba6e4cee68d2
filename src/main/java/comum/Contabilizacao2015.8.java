package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2015 {

    /**
     * Posts a commitment on the caller's connection. Each event item row posts the debit and
     * credit ledgers plus a journal line, and the concurrent entries follow. Nothing is committed
     * here.
     */
    public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Funcao.getDtRcms(transacao, lancto.id_regempenho);

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // A commitment with a process and a detail row posts as EMP or EPA. Without them, only
            // EMO and EOA are mapped. Any other type leaves evento unchanged and just prints it.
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
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                // A zero plan code means the debit or credit account in the event item has no plan
                // code. The entry is refused rather than posted to an unknown account.
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                // processarDiario may change id_aplicacao, so it is restored after every row,
                // letting each item start from the caller's value.
                lancto.id_aplicacao = id_aplicacao;
            }
            concomitante(transacao, lancto, remover);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts a reserve using lancto.evento as given; no event mapping is applied. The remover flag
     * is not read.
     */
    public static void escriturarReserva(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String id_aplicacao = lancto.id_aplicacao;

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                // For material reserves, debit and credit are swapped. The plan-code checks still
                // test the original columns, so the messages may name the swapped account.
                if (lancto.material) {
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

            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Opens its own transaction. The finally block commits even when posting threw, so any partial
     * postings made before the failure are kept; the original exception still propagates.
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

    /**
     * Posts a liquidation. Accounts with no plan code are resolved from the expense. When darBaixa
     * is set, a stock account (12311) is replaced by 115610700 and a write-off is posted.
     */
    public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, boolean darBaixa) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            //statement para buscar conta a debitar
            Statement stmt_temp = transacao.createStatement();
            // stmt_temp is kept apart from stmt so that running the expense lookups does not close
            // the open event ResultSet that is being iterated.
            String sql_debito = "SELECT D.ID_REGPLANO\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            //statement para buscar conta a creditar
            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            // The event type and exercise are concatenated into the SQL; evento is quoted by
            // Util.quotarStr.
            String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "from CONTABIL_EVENTO E \n"
                    + "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double vl_lancto = lancto.valor;
            int conte = 0;

            // The concurrent entries run before the event loop and always with remover false,
            // whatever value the caller passed in.
            concomitante(transacao, lancto, false);
            while (qry.next()) {
                conte += 1;

                // valor is reset from vl_lancto on every event row, so retention adjustments from
                // an earlier row never carry into the next one.
                double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * (-1);
                // desconta a retenção nas contas 891110000 e 821130100
                if ((qry.getString(3).equals("891110000") || qry.getString(4).equals("891110000")) || (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100"))) {
                    // Accounts 891110000 and 821130100 carry the amount net of retention: a
                    // positive vl_retencao is subtracted and a negative one is added, so with
                    // valor 1000 and vl_retencao 150 the line posts 850. Note that the check reads
                    // ID_PLANO as text, so a null plan code here raises NullPointerException.
                    valor = lancto.vl_retencao > 0 ? valor -= lancto.vl_retencao : (valor += lancto.vl_retencao);
                }
                // na conta 821130100 soma de volta a retenção orçamentária

                if ((qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100"))) {
                    // Only 821130100 gets the budget retention added back after the deduction
                    // above; with valor 1000, vl_retencao 150 and a budget retention of 40, it
                    // posts 890.
                    double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
                   valor = lancto.vl_retencao > 0 ? valor += retencao_orcamentaria : (valor -= retencao_orcamentaria);
                }

                int id_debito, id_credito;

                // For LEO, LRP, LRN, PLO and PLR the event item's debit and credit are used as
                // they stand; every other liquidation type posts them swapped.
                if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")
                        || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                int conta_debito = 0, conta_credito = 0;
                String conta = "";
                // An event item whose plan code is zero on both sides takes both accounts from the
                // expense (CONTABIL_DESPESA) row. ID_REGPLANO supplies one side and
                // ID_CONTRAPARTIDA the other, depending on the event type.
                if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")
                                || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            conta_debito = qry_despesa.getInt(1);
                            conta = Funcao.getPlanoConta(transacao, conta_debito);
                            if ((conta == null || conta.equals("0"))) {
                                throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " + lancto.id_lancto);
                            }

                            if (darBaixa) {
                                // With darBaixa, a debit account whose digits start with 12311 is
                                // replaced by plan 115610700 for the year. conta_debito keeps the
                                // original account so that the stock write-off can still use it.
                                // substring(0, 5) throws if the extracted code has fewer than five
                                // digits.
                                if ((conta != null) && (Util.extrairStr(conta).substring(0, 5).equals("12311"))) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
                                } else {
                                    id_debito = conta_debito;
                                }
                            } else {
                                id_debito = conta_debito;
                            }
                        } else {

                            // The 2013 LEO test is tied to the exercise year. Changing it changes
                            // which account is credited for that year's entries.
                            if (((lancto.id_exercicio == 2013) && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                conta_credito = qry_despesa.getInt(1);
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                conta_credito = lancto.aplicacao_liquidacao;
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                            conta = Funcao.getPlanoConta(transacao, id_credito);

                            if (darBaixa) {
                                if (conta.trim().isEmpty()) {
                                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                                }
                                if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                    id_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
                                } else {
                                    id_credito = conta_credito;
                                }
                            } else {
                                // Without darBaixa the credit is set to conta_debito, which is
                                // still zero on this branch, so the id_credito == 0 check below
                                // rejects the entry.
                                id_credito = conta_debito;
                            }
                        }
                    }

                    qry_despesa = stmt_temp.executeQuery(sql_credito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")
                                || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {

                            if (((lancto.id_exercicio == 2013) && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                        } else {

                            if (((lancto.id_exercicio == 2013) && lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("LRA")) || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_debito = lancto.aplicacao_liquidacao;
                                conta_debito = lancto.aplicacao_liquidacao;
                            } else {
                                id_debito = qry_despesa.getInt(1);
                                conta_debito = qry_despesa.getInt(1);
                            }
                        }
                    }

                    // escriturarRetencao may change id_rubrica, so it is saved here and restored
                    // afterwards, leaving later event rows with the rubric they started with.
                    String tmp = lancto.id_rubrica;
                    //            Cálculo da Retenção
                    if (lancto.vl_retencao != 0.00) {
                        escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
                    }
                    lancto.id_rubrica = tmp;

                    // efetuar baixa
                    if (darBaixa) {
                        // The write-off goes to the stock account when the resolved account starts
                        // with 12311, and otherwise to the budget account. The sign of the entry
                        // value picks the debit side or the credit side.
                        if (conta != null && !conta.equals("") && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                            //contabilizar estoque
                            if (lancto.valor >= 0) {
                                concomitanteBaixaEstoque(transacao, lancto, conta_debito);
                            } else {
                                concomitanteBaixaEstoque(transacao, lancto, conta_credito);
                            }
                        } else {//contabilizar orcamento
                            if (lancto.valor >= 0) {
                                concomitanteBaixaEstoque(transacao, lancto, id_debito);
                            } else {
                                concomitanteBaixaEstoque(transacao, lancto, id_credito);
                            }
                        }
                    }
                } else if (qry.getInt(3) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
                    if (qry_despesa.next()) {
                        if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")
                                || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                            id_debito = qry_despesa.getInt(1);
                        } else {
                            id_credito = qry_despesa.getInt(1);
                        }

                        // For LRP and LRN the retention is posted with the IDs as they stand
                        // before the 12311 swap below. vl_retencao is then zeroed, so later rows
                        // neither post it again nor deduct it from valor.
                        if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                            // se tem valor de retencao garanto para serem calculda a retencao ANTES do ajustes de IDs
                            if (lancto.vl_retencao != 0.00) {
                                escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
                                lancto.vl_retencao = 0.00;
                            }

                            conta_debito = qry_despesa.getInt(1);
                            conta = Funcao.getPlanoConta(transacao, conta_debito);

                            if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
                            } else {
                                id_debito = conta_debito;
                            }
                            // efetuar baixa
                            if (darBaixa) {
                                // conta is not null-checked here, unlike the line above; a null
                                // plan code fails at this point when darBaixa is set.
                                if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                    //contabilizar estoque
                                    concomitanteBaixaEstoque(transacao, lancto, conta_debito);
                                } else {
                                    //contabilizar orcamento
                                    concomitanteBaixaEstoque(transacao, lancto, id_debito);
                                }
                            }
                        }
                    }

                } else if (qry.getInt(4) == 0) {
                    ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
                    if (qry_despesa.next()) {
                        // Only one side's plan code is zero here, so only the side that came from
                        // the expense contrapartida is replaced.
                        if (!lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN")
                                && !lancto.tipo_evento.equals("PLO") && !lancto.tipo_evento.equals("PLR")) {
                            id_debito = qry_despesa.getInt(1);
                        } else {
                            if (((lancto.id_exercicio == 2013) && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                        }
                    }

                }

                // This is the final guard: after all substitutions, an entry cannot be posted with
                // a zero account on either side.
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                }
                // Each event row posts the debit ledger, then the credit ledger, then one journal
                // line, all for the same valor.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // If no event items match the event type and year, nothing is posted. Only a console
            // message is printed, and no exception is raised.
            if (conte == 0) {
                System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

    }

    /**
     * Maps a payable plan code to its remaining-balance counterpart for the year and returns that
     * account's ID_REGPLANO, or -1 when none exists. An unmapped code queries the empty code and
     * normally gets -1.
     */
    private int getContaResto(Connection transacao, String id_plano, int id_exercicio) {
        String id_plano_resto = "";
        if (id_plano.equals("211110101")) {
            id_plano_resto = "211110201";
        } else if (id_plano.equals("211110105")) {
            id_plano_resto = "211110202";
        } else if (id_plano.equals("211210100")) {
            id_plano_resto = "211210200";
        } else if (id_plano.equals("211310100")) {
            id_plano_resto = "211310200";
        } else if (id_plano.equals("212110102")) {
            id_plano_resto = "212110103";
        } else if (id_plano.equals("212110202")) {
            id_plano_resto = "212110203";
        } else if (id_plano.equals("212130102")) {
            id_plano_resto = "212130103";
        } else if (id_plano.equals("212130202")) {
            id_plano_resto = "212130203";
        } else if (id_plano.equals("212140102")) {
            id_plano_resto = "212140103";
        } else if (id_plano.equals("212140202")) {
            id_plano_resto = "212140203";
        } else if (id_plano.equals("212150102")) {
            id_plano_resto = "212150103";
        } else if (id_plano.equals("212150202")) {
            id_plano_resto = "212150203";
        } else if (id_plano.equals("212210102")) {
            id_plano_resto = "212210103";
        } else if (id_plano.equals("212210202")) {
            id_plano_resto = "212210203";
        } else if (id_plano.equals("212310200")) {
            id_plano_resto = "212310300";
        } else if (id_plano.equals("212330200")) {
            id_plano_resto = "212330300";
        } else if (id_plano.equals("212340200")) {
            id_plano_resto = "212340300";
        } else if (id_plano.equals("212350200")) {
            id_plano_resto = "212350300";
        } else if (id_plano.equals("212410200")) {
            id_plano_resto = "212410300";
        } else if (id_plano.equals("212510200")) {
            id_plano_resto = "212510300";
        } else if (id_plano.equals("212530200")) {
            id_plano_resto = "212530300";
        } else if (id_plano.equals("212540200")) {
            id_plano_resto = "212540300";
        } else if (id_plano.equals("212550200")) {
            id_plano_resto = "212550300";
        } else if (id_plano.equals("212610200")) {
            id_plano_resto = "212610300";
        } else if (id_plano.equals("213110102")) {
            id_plano_resto = "213110200";
        } else if (id_plano.equals("213110200") && (id_exercicio > 2014)) {
            id_plano_resto = "213110101";
        } else if (id_plano.equals("213110502")) {
            id_plano_resto = "213110503";
        } else if (id_plano.equals("213210102")) {
            id_plano_resto = "213210200";
        } else if (id_plano.equals("218910102")) {
            id_plano_resto = "218910103";
        } else if (id_plano.equals("218910801")) {
            id_plano_resto = "218910802";
        } else if (id_plano.equals("218911101")) {
            id_plano_resto = "218911102";
        } else if (id_plano.equals("218919901")) {
            id_plano_resto = "218919902";
        } else if (id_plano.equals("218920501")) {
            id_plano_resto = "218920502";
        } else if (id_plano.equals("218929901")) {
            id_plano_resto = "218929902";
        } else if (id_plano.equals("211430101")) {
            id_plano_resto = "211430101";
        } else if (id_plano.equals("211430600")) {
            id_plano_resto = "211430600";
        } else if (id_plano.equals("218930000")) {
            id_plano_resto = "218930000";
        }

        String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n"
                + "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto) + " and p.ID_EXERCICIO = " + id_exercicio;
        try {
            // The statement is never closed here; the caller's connection owns it. Any SQL failure
            // is rethrown unchecked.
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getInt(1);
            } else {
                return -1;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
