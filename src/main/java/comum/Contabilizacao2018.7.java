package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class Contabilizacao2018 {

    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception e) {
            super(e);
        }

    }

    /**
     * Posts the concomitant entries for a contract: the event type is chosen from the contract
     * type, and every debit/credit pair for that event in the year is written to razao and diario.
     */
    public static void concomitanteContrato(
            Connection transacao,
            LanctoEscriturar lancto,
            boolean remover)
            throws Exception {
        Statement stmt = null;
        String where = null;
        int id_conta = 0;
        /* inicializar mes através da data de Lancamento */
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        /* inicializar vl_concomitante através do valor de lancto */
        double vl_concomitante = lancto.valor;
        /*inicializar tipo_evento através tipo_evento de lancto*/
        String tipo_evento = lancto.tipo_evento;
        /*
         query: SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO FROM CONTABIL_EVENTO E INNER JOIN
         CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO
         INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO INNER JOIN CONTABIL_PLANO_CONTA PC ON
         PC.ID_REGPLANO = I.ID_CREDITO + where_clause + exercicio
         */
        if (lancto.id_rubrica == null || lancto.id_rubrica.equals("RET") || lancto.id_rubrica.equals("RER")
                || lancto.id_rubrica.trim().length() == 0 || lancto.id_contrato == null || lancto.id_contrato.length() == 0) {
            return;
        }
        try {
            /* Criando Statement */
            stmt = transacao.createStatement();
            /*Capturar o idContratacao à partir de id_contrato de lancto*/
            lancto.idContratacao = Funcao.getIdContratacaoPeloContrato(transacao, lancto.id_contrato, lancto.id_orgao);
            /*
             Construir where_clause:
             */
            where = " where E.TIPO_EVENTO = '";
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
                case 5: // SERVICOS DE UTILIDADE PUBLICA
                    // Contract types 5, 7, 8 and 9 have no event mapped and abort the whole lancto
                    // with an exception instead of skipping it.
                    throw new RuntimeException("Evento não encontrado "
                            + "para o tipo de contratação : SERVICOS DE UTILIDADE PUBLICA. "
                            + "Lançamento: " + lancto.id_lancto);
                case 6:
                    where += "CTG'";
                    break;
                case 7:  // TERMO DE PARCERIA
                    throw new RuntimeException("Evento não encontrado "
                            + "para o tipo de contratação : TERMO DE PARCERIA . "
                            + "Lançamento: " + lancto.id_lancto);
                case 8: // PARCERIA PUBLICO PRIVADA
                    throw new RuntimeException("Evento não encontrado "
                            + "para o tipo de contratação : PARCERIA PUBLICO PRIVADA . "
                            + "Lançamento: " + lancto.id_lancto);
                case 9: // OPERAÇÕES DE CREDITO
                    throw new RuntimeException("Evento não encontrado "
                            + "para o tipo de contratação : OPERACOES DE CREDITO . "
                            + "Lançamento: " + lancto.id_lancto);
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
            }
            // where is assigned a non-null string before the switch, so this test never returns;
            // an idContratacao with no case (0, 12, 14 to 94 or above 99) leaves the clause as "
            // where E.TIPO_EVENTO = '" with an unclosed quote.
            if (where == null) {
                return;
            }
//Construindo a clausula de query
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO"
                    + "\nFROM CONTABIL_EVENTO E "
                    + "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                    + where
                    + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
            ResultSet qry = stmt.executeQuery(sql);

            double valor = 0.0;
            while (qry.next()) {
                if (!remover) {
                    // When not removing, the amount posted is the absolute value, so -150.0 posts
                    // 150.0; when removing, the sign is kept so razao and diario receive the
                    // negative amount.
                    valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
                } else {
                    valor = vl_concomitante;
                }

                int id_debito;//id_contadebito
                int id_credito;//id_contacredito

                if (qry.getInt(3) == 0) { // não existe um planoconta debito
                    // charAt(2) needs tipo_evento of at least three characters; when the third is
                    // 'A' or the value is negative, debit and credit swap.
                    id_debito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
                    id_credito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
                } else if (qry.getInt(4) == 0) { // não existe um planoconta credito
                    id_debito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
                    id_credito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
                } else { // existe planoconta debito e credito
                    id_debito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não "
                            + "encontrado: " + id_debito + ". Lançamento: "
                            + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não "
                            + "encontrado: " + id_credito + ". Lançamento: "
                            + lancto.id_lancto);
                }

                if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    // This rewrites lancto itself, replacing the first character with '0' on every
                    // row, so "112" becomes "012"; the changed values stay on lancto after the
                    // method returns. id_aplicacao must be non-null whenever id_recurso is
                    // non-empty.
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }
                // The debit is posted before the credit and both before the diario; the boolean
                // argument tells processarRazao which side it is.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts the stock write-off: maps the expense account of conta_debito to the matching stock
     * account and posts one debit/credit pair. The conta_debito argument is only used to find the
     * account and is then overwritten.
     */
    public static void concomitanteBaixaEstoque(
            Connection transacao,
            LanctoEscriturar lancto,
            int conta_debito)
            throws Exception {
        int conta_credito = 0;

        String id_conta = Funcao.getPlanoConta(transacao, conta_debito);

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;

        // A null account is tolerated only for despesa codes whose characters 4 to 5 are "30";
        // other codes continue with a null id_conta. id_despesa must be at least six characters
        // long here.
        if ((id_conta == null) && (lancto.id_despesa.substring(4, 6).equals("30"))) {
            return;
        }

        // Consumption expense accounts that all map to stock account 115610100; the values are
        // Integers, so contains(conta) matches by autoboxed value.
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

        if (contasConsumo.contains(conta)) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
        } else if (conta == 331110700) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
        } else if (conta == 331112400) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
        } else if ((conta == 331113300) || (conta == 331113900)) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
        } else if ((conta == 331110900) || (conta == 331111000)
                || (conta == 331111800) || (conta == 331113400)
                || (conta == 331113500)) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
        } else if (conta == 331113700) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);
        } else if (conta == 331111600) {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
        } else if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
            conta_debito = conta_credito;
            conta_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
        }

        // Accounts not listed above leave conta_debito at 0, and the method returns without
        // posting anything.
        if (conta_debito == 0) {
            return;
        }
        // The amount is always posted as its absolute value; the sign only decides whether debit
        // and credit swap.
        double valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;

        int id_debito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? conta_debito : conta_credito;
        int id_credito = (tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0 ? conta_credito : conta_debito;
        if (id_debito == 0) {
            throw new RuntimeException("Plano de contas do débito não "
                    + "encontrado: " + id_debito + ". Lançamento: "
                    + lancto.id_lancto);
        }
        if (id_credito == 0) {
            throw new RuntimeException("Plano de contas do crédito não "
                    + "encontrado: " + id_credito + ". Lançamento: "
                    + lancto.id_lancto);
        }
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
    }

    /**
     * Posts the reduction of a pre-empenho using the event named by lancto.tipo_evento; the
     * historico text depends on the sign, so zero counts as an estorno.
     */
    public static void escriturarBaixaPreEmpenho(Connection transacao,
            LanctoEscriturar lancto) throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO"
                    + "\nFROM CONTABIL_EVENTO E "
                    + "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                    + "\nwhere E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            /* guarda a aplicacao original, restaurada ao final */
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);

                if (lancto.valor > 0) {
                    lancto.historico = "COMPLEMENTO PRÉ EMPENHO";
                } else {
                    lancto.historico = "ESTORNO PRÉ EMPENHO";
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não "
                            + "encontrado: " + id_debito + ". Lançamento: "
                            + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não "
                            + "encontrado: " + id_credito + ". Lançamento: "
                            + lancto.id_lancto);
                }

                if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // This is reached only after the loop ends; if an exception is thrown, lancto keeps
            // the rewritten id_aplicacao.
            lancto.id_aplicacao = id_aplicacao;

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts the amount actually used from an advance under event ADU: the amount paid plus
     * vl_devolucao. Nothing is posted when that sum is zero or negative.
     */
    public static void adiantamentoGasto(
            Connection transacao,
            LanctoEscriturar lancto,
            double vl_devolucao) throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();
            double vl_pago = lancto.valor;
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;
            if (vl_gasto > 0) {
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO"
                        + "\nFROM CONTABIL_EVENTO E "
                        + "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
                        + "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
                        + "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                        + "\nwhere E.ID_EXERCICIO = " + lancto.id_exercicio
                        + " and E.TIPO_EVENTO = 'ADU'";

                ResultSet qry = stmt.executeQuery(sql);
                while (qry.next()) {
                    int id_conta_credito;
                    int id_conta_debito;
                    double valor = vl_gasto;

                    int id_debito;
                    int id_credito;
                    if (qry.getInt(3) == 0) { // não existe um planoconta debito
                        // A positive aplicacao_liquidacao replaces the account of the missing side
                        // that comes from the event.
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }
                        // Because vl_gasto > 0 is checked above, these conditions are always true
                        // and the swapped branches never run.
                        id_debito = vl_gasto >= 0 ? id_conta : id_conta_credito;
                        id_credito = vl_gasto >= 0 ? id_conta_credito : id_conta;
                    } else if (qry.getInt(4) == 0) { // não existe um planoconta credito
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }
                        id_debito = vl_gasto >= 0 ? id_conta_debito : id_conta;
                        id_credito = vl_gasto >= 0 ? id_conta : id_conta_debito;
                    } else { // existe planoconta debito e credito
                        id_debito = vl_gasto >= 0 ? qry.getInt(1) : qry.getInt(2);
                        id_credito = vl_gasto >= 0 ? qry.getInt(2) : qry.getInt(1);
                    }
                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não "
                                + "encontrado: " + id_debito + ". Lançamento: "
                                + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não "
                                + "encontrado: " + id_credito + ". Lançamento: "
                                + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /*
     Estorna a escrituração com o valor invertido e apaga os registros do diário do lançamento
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        // The sign flips on the caller's object, so a second call would post with the original
        // sign again.
        lancto.valor = lancto.valor * -1;
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }
        // Runs after the reversal is posted, and outside that call, through a direct execution; it
        // deletes every diario row of this lancto, org, year and event type.
        String sql = "DELETE FROM CONTABIL_DIARIO "
                + "WHERE ID_LANCTO = " + lancto.id_lancto + ""
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
        acesso.executarSQLDireto(sql);
    }

    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
        // The work is always committed, even when the insert throws, and commit or close failures
        // are only printed, so the caller is not told about them.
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
     * Writes one bank movement for a revenue entry. For a third event letter 'A', the kind comes
     * from previsao_especie ("S" gives 'D', anything else 'R') and the amount is made absolute;
     * otherwise the kind is 'D' and the signed value is kept.
     */
    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {

            String data_ = Util.parseSqlDate(lancto.data);
            double valor = 0;
            stmt = transacao.createStatement();
            String especie;
            if (lancto.tipo_evento.charAt(2) == 'A') {
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";
                } else {
                    especie = "'R'";
                }
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }
            // The generator value is stored as the quoted text ID_REGBANCO.
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO "
                    + "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)"
                    + " VALUES "
                    + "(" + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", " + lancto.mes + ", " + lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", "
                    + especie + ", " + valor + ", " + Util.quotarStr(lancto.nguia) + ", 'N')";

            stmt.executeUpdate(sql);
            // The cash balance is recalculated after the insert, in the same transaction.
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
     * Same commit-always handling as the insert wrapper above.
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
