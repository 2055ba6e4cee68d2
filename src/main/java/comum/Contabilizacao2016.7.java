package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class Contabilizacao2016 {

    /**
     * Unchecked wrapper that escriturarReceita_inserir passes through unchanged instead of
     * wrapping it a second time.
     */
    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }

    /**
     * Posts the contract accounting entries for a launch. It returns without posting anything when
     * there is no rubrica, when the rubrica is RET or RER, or when there is no contract.
     */
    public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        Statement stmt = null;
        String where = null;
        int id_conta = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;

        // ESCRITURAÇÃO DAS APROPRIAÇÕES DO CONTRATO
        if (lancto.id_rubrica == null || lancto.id_rubrica.equals("RET") || lancto.id_rubrica.equals("RER")
                || lancto.id_rubrica.trim().length() == 0 || lancto.id_contrato == null
                || lancto.id_contrato.length() == 0) {
            return;
        }

        try {
            stmt = transacao.createStatement();
            // The branches are checked in order and the first match wins. The later tests on
            // characters 4 to 6 would also match some of the earlier codes, so reordering changes
            // which event type is chosen. id_despesa must have at least 8 characters unless the
            // rubrica is "211199900".
            if (lancto.id_rubrica.equals("211199900")) {
                where = " where E.TIPO_EVENTO = 'CTS'";
            }
            else if (lancto.id_despesa.substring(0, 8).equals("33903610")
                    || lancto.id_despesa.substring(0, 8).equals("33903615")
                    || lancto.id_despesa.substring(0, 8).equals("33903616")
                    || lancto.id_despesa.substring(0, 8).equals("33903912")
                    || lancto.id_despesa.substring(0, 8).equals("33913912")
                    || lancto.id_despesa.substring(0, 8).equals("33903914")
                    || lancto.id_despesa.substring(0, 8).equals("33913914")
                    || lancto.id_despesa.substring(0, 6).equals("339037")
                    || lancto.id_despesa.substring(0, 6).equals("339137")
                    || lancto.id_despesa.substring(0, 8).equals("33903910")
                    || lancto.id_despesa.substring(0, 8).equals("33913910")
                    || lancto.id_despesa.substring(0, 8).equals("33903911")) {
                where = " where E.TIPO_EVENTO = 'CTA'";
            }
            else if (lancto.id_despesa.substring(0, 8).equals("33903969")
                    || lancto.id_despesa.substring(0, 8).equals("33913969")) {
                where = " where E.TIPO_EVENTO = 'CSS'";
            }
            else if (lancto.id_despesa.substring(0, 6).equals("459066")
                    || lancto.id_despesa.substring(0, 6).equals("459166")) {
                where = " where E.TIPO_EVENTO = 'CTE'";
            }
            else if (lancto.id_despesa.substring(0, 6).equals("469071")
                    || lancto.id_despesa.substring(0, 6).equals("469073")
                    || lancto.id_despesa.substring(0, 6).equals("329021")) {
                where = " where E.TIPO_EVENTO = 'CTP'";

            }
            else if (lancto.id_despesa.substring(0, 6).equals("335043")
                    || lancto.id_despesa.substring(0, 6).equals("445052")
                    || lancto.id_despesa.substring(0, 6).equals("445042")
                    || lancto.id_despesa.substring(0, 6).equals("445042")
                    || lancto.id_despesa.substring(0, 6).equals("335041")
                    || lancto.id_despesa.substring(0, 6).equals("445051"))
            {
                where = " where E.TIPO_EVENTO = 'CTV'";
            }
            else if (lancto.id_despesa.substring(4, 6).equals("30")
                    || lancto.id_despesa.substring(4, 6).equals("52")) {
                where = " where E.TIPO_EVENTO = 'CTB'";

            }
            // Aquisição de ATIVOS
            else if (lancto.material && (lancto.id_despesa.substring(4, 6).equals("92")
                    || lancto.id_despesa.substring(4, 6).equals("91")
                    || lancto.id_despesa.substring(4, 6).equals("31") || lancto.id_despesa.substring(4, 6).equals("32"))) {
                where = " where E.TIPO_EVENTO = 'CTB'";
            } else {
                where = " where E.TIPO_EVENTO = 'CTS'";
            }

            // The else branch above always sets where, so this test always holds.
            if (where != null) {
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + where
                        + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

                ResultSet qry = stmt.executeQuery(sql);
                double valor = 0.0;

                while (qry.next()) {

                    if (!remover) {
                        // On insertion the amount is always posted as a positive value and the
                        // sign only chooses the sides; on removal the signed value passes through
                        // unchanged, so a value negated by removerEscrituracao reaches
                        // processarRazao negative.
                        valor = (vl_concomitante >= 0.0 ? vl_concomitante : vl_concomitante * -1.0);
                    } else {
                        valor = vl_concomitante;
                    }

                    int id_debito;
                    int id_credito;

                    if (qry.getInt(3) == 0) {
                        // When the debit side of the event item has no plan (column 3 is 0), the
                        // contract account id_conta takes the debit side; the sides swap for
                        // estorno events (third letter 'A') or negative values. Here id_conta is
                        // always 0, so this branch ends in the "débito não encontrado" or "crédito
                        // não encontrado" exception.
                        id_debito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? id_conta : qry.getInt(2));
                        id_credito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? qry.getInt(2) : id_conta);
                    } else if (qry.getInt(4) == 0) {
                        id_debito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? qry.getInt(1) : id_conta);
                        id_credito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? id_conta : qry.getInt(1));
                    } else {
                        id_debito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? qry.getInt(2) : qry.getInt(1));
                    }

                    if (id_debito == 0) {
                        throw new RuntimeException(
                                "Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException(
                                "Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        // This runs once per event item, but after the first pass the first
                        // character is already "0", so later passes leave the strings as they are.
                        // id_aplicacao is assumed non-null whenever id_recurso is set.
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    // Each event item posts the same value to the debit ledger, then to the credit
                    // ledger, then one diary entry, all on the caller's connection. Committing is
                    // left to the caller.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito,
                            valor, lancto.data, lancto);
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Moves the value between the account registered under conta_debito and a stock account. The
     * parameter only selects the source account, and the method reassigns it before use.
     */
    public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito) throws Exception {

        int conta_credito = 0;
        String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        // Only a launch whose expense has "30" at positions 4 to 6 may lack an account. Otherwise
        // a null id_conta reaches extrairInteiro and getIdPlanoConta.
        if ((id_conta == null) && (lancto.id_despesa.substring(4, 6).equals("30"))) {
            return;
        }

        HashSet contasConsumo = new HashSet();
        contasConsumo.add(331110100);
        contasConsumo.add(331110300);
        contasConsumo.add(331110400);
        contasConsumo.add(331110500);
        contasConsumo.add(331110600);
        contasConsumo.add(331110800);
        contasConsumo.add(331111200);
        contasConsumo.add(331111300);
        contasConsumo.add(331111400);
        contasConsumo.add(331111500);
        contasConsumo.add(331111700);
        contasConsumo.add(331111900);
        contasConsumo.add(331112000);
        contasConsumo.add(331112100);
        contasConsumo.add(331112200);
        contasConsumo.add(331112300);
        contasConsumo.add(331112500);
        contasConsumo.add(331112600);
        contasConsumo.add(331112700);
        contasConsumo.add(331112800);
        contasConsumo.add(331112900);
        contasConsumo.add(331113000);
        contasConsumo.add(331113100);
        contasConsumo.add(331113200);
        contasConsumo.add(331113600);
        contasConsumo.add(331113800);
        contasConsumo.add(331114000);
        contasConsumo.add(331114100);
        contasConsumo.add(331114200);
        contasConsumo.add(331114300);
        contasConsumo.add(331114400);
        contasConsumo.add(331114500);
        contasConsumo.add(331114600);
        contasConsumo.add(331114700);
        contasConsumo.add(331119900);

        int conta = Util.extrairInteiro(id_conta);
        conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);
        conta_debito = 0;

        if (conta == 0) {
            System.out.println("");
        }

        // contasConsumo is a raw HashSet filled with Integer values, and the lookup boxes conta to
        // an Integer, so matching is done by integer value.
        if (contasConsumo.contains(conta)) // Contas de consumo
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
        } else if (conta == 331110700) // 331110700 - MATERIAIS ESPECIFICOS
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
        } else if (conta == 331112400) // 331112400 - MATERIAIS MÉDICO HOSPITALAR
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
        } else if (conta == 331113300 || conta == 331113900)
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
        } else if (conta == 331110900 || conta == 331111000 || conta == 331111800 || conta == 331113400
                || conta == 331113500) // 331110900 - ARTIGOS DE COSTURA
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
        } else if (conta == 331113700) // 331113700 - MATERIAL ELETRICO E ELETRONICO
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);
        } else if (conta == 331111600) // 331111600 - MATERIAL DE PROTEÇÃO E SEGURANÇA
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
        } else if (Util.extrairStr(conta).substring(0, 5).equals("12311")) // 12311**** - ESTOQUE
        {
            conta_debito = conta_credito;
            conta_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
        }

        // An account that matches no rule posts nothing; this is not treated as an error.
        if (conta_debito == 0) {
            return;
        }

        double valor = (vl_concomitante >= 0.0 ? vl_concomitante : vl_concomitante * -1.0);
        // A positive non-estorno value debits the stock-side account. An estorno or a negative
        // value swaps the sides, and the posted value is always the absolute amount.
        int id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? conta_debito : conta_credito);
        int id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? conta_credito : conta_debito);

        if (id_debito == 0) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        }
        if (id_credito == 0) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        }

        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data,
                lancto);
    }

    /**
     * Posts the pre-empenho write-off, using the launch's own tipo_evento to select the event
     * items. The historico is overwritten with complement or estorno text depending on the sign of
     * the value, and a zero value counts as estorno.
     */
    public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception {
        PreparedStatement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            // === ITENS DO PLANO CONTABIL QUE SERÃO UTILIZADOS
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = ?";

            stmt = transacao.prepareStatement(sql);
            stmt.setString(1, lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery();
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                double valor = (lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor);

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
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,
                        lancto.data, lancto);

            }
            // Restores id_aplicacao after the loop, which prefixed it with "0". id_recurso is not
            // restored and stays modified on the launch.
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts the amount actually spent from an advance, which is the value paid plus vl_devolucao.
     * For example, 1000 paid plus a devolução of -200 gives 800. Nothing is posted when the result
     * is zero or negative.
     */
    public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao)
            throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();

            double vl_pago = lancto.valor;
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;
            if (vl_gasto > 0) {
                // === ITENS DO PLANO CONTABIL QUE SERÃO UTILIZADOS
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";

                ResultSet qry = stmt.executeQuery(sql);
                while (qry.next()) {
                    double valor = vl_gasto;
                    int id_debito;
                    int id_credito;
                    // Event items with no plan on one side take the launch's regplano there. The
                    // other side comes from aplicacao_liquidacao when it is positive, and
                    // otherwise from the event item.
                    if (qry.getInt(3) == 0) {
                        int id_conta_credito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }
                        // vl_gasto is already known to be positive here, so these ternaries always
                        // pick the first option.
                        id_debito = (vl_gasto >= 0.0 ? id_conta : id_conta_credito);
                        id_credito = (vl_gasto >= 0.0 ? id_conta_credito : id_conta);
                    } else if (qry.getInt(4) == 0) {

                        int id_conta_debito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }
                        id_debito = (vl_gasto >= 0.0 ? id_conta_debito : id_conta);
                        id_credito = (vl_gasto >= 0.0 ? id_conta : id_conta_debito);
                    } else {

                        id_debito = (vl_gasto >= 0.0 ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (vl_gasto >= 0.0 ? qry.getInt(2) : qry.getInt(1));

                    }

                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,
                            lancto.data, lancto);

                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

    }

    /**
     * Reverses a launch by negating its value in place, which the caller will see, and rerunning
     * the posting in removal mode. After that, in a separate transaction that it commits itself,
     * it deletes the diary rows for the launch's id_lancto, órgão, exercício and tipo_evento.
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        lancto.valor *= -1;
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }
        String sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND ID_ORGAO = ?"
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND TIPO = ?";
        // The DELETE runs on its own new transaction, not on the one used by the re-posting above,
        // so the two commit independently.
        Connection trans = acesso.novaTransacao();
        try {
            PreparedStatement ps = trans.prepareStatement(sql);
            try {
                ps.setString(1, lancto.id_orgao);
                ps.setString(2, lancto.tipo_evento);
                ps.executeUpdate();
            } finally {
                ps.close();
            }
            trans.commit();
        } finally {
            trans.close();
        }
    }

    /*
     * RECEITA
     */
    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
        // The wrapper always commits in the finally block, even when the insert threw. Any
        // exception from commit or close is only printed, not rethrown.
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_inserir(trans, lancto);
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
     * Inserts one bank movement row for a revenue launch and then recalculates the cash balance.
     * Any checked failure is rethrown unchecked, while ContabilizacaoException passes through
     * unwrapped.
     */
    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {
        PreparedStatement stmt = null;
        try {
            String data = Util.parseSqlDate(lancto.data);
            double valor = 0.0;
            String especie;
            // Estorno de lançamento de previsão
            if (lancto.tipo_evento.charAt(2) == 'A') {
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";
                } else {
                    especie = "'R'";
                }
                valor = lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }

            // The new key comes from the GEN_MOVIMENTO_BANCO generator and is stored in
            // ID_REGBANCO as text.
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO "
                    + "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                    + data + ", "
                    + lancto.id_conta + ", "
                    + "?, "
                    + lancto.id_exercicio + ", "
                    + "?, "
                    + "?, "
                    + lancto.mes + ", "
                    + lancto.id_lancto + ", "
                    + "?, "
                    + especie + ", "
                    + valor + ", "
                    + "?, "
                    + "'N')";
            stmt = transacao.prepareStatement(sql);
            stmt.setString(1, lancto.historico);
            stmt.setString(2, lancto.tipo_evento);
            stmt.setString(3, lancto.id_orgao);
            stmt.setString(4, chave + "");
            stmt.setString(5, lancto.nguia);
            stmt.executeUpdate();
            // The cash recalculation uses the same transaction, so the movement row inserted just
            // above is visible to it.
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

        }
    }

    /**
     * Same commit-in-finally behaviour as the insert wrapper: a failed removal is still committed,
     * and commit or close errors are only printed.
     */
    public static void escriturarReceita_remover(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_remover(trans, lancto);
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
