package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

/**
 * Static routines that turn a lançamento into double-entry postings. Each event item becomes one
 * debit razão entry, one credit razão entry and one diário record, all in the caller's
 * transaction.
 */
public class Contabilizacao2019  {

    /**
     * Escrituracao dos eventos concomitantes do contrato, conforme o tipo de contratação
     *
     * @param transacao Objeto Connection para instancia de transacao de banco de dados
     * @param lancto Encapsulamento dos dados do lancamento
     * @param remover 'false' para escrituracao normal e 'true' para remocao
     * @throws java.lang.Exception
     */
    public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

        Statement stmt = null;
        String where = null;
        int id_conta = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;

        // A null or blank rubrica, or the RET and RER rubricas, produce no posting. The null test
        // must come first because the others call methods on the value.
        if ((lancto.id_rubrica == null) || (lancto.id_rubrica.equals("RET")) || (lancto.id_rubrica.equals("RER")) || (lancto.id_rubrica.trim().length() == 0)) {
            return;
        }

        if ((lancto.id_contrato == null) || lancto.id_contrato.length() == 0) {
            return;
        }

        try {

            stmt = transacao.createStatement();

            /*Buscando o tipo de contratação do contrato */
            lancto.idContratacao= Funcao.getIdContratacaoPeloContrato(transacao, lancto.id_contrato, lancto.id_orgao);

            /*Verificando qual o tipo do evento que será escriturado */
            where = " where E.TIPO_EVENTO = '";
            // Maps the contratação type to the event type code. Types 2, 3 and 95 share CTS, and
            // types 13 and 99 share CTO. Types 5, 7, 8 and 9 have no event and stop the whole
            // posting.
            switch (lancto.idContratacao) {
                case 1: //AQUISICAO DE BENS
                    where += "CTB'";
                    break;
                case 2: //OBRAS E SERVICOS DE ENGENHARIA
                    where += "CTS'";
                    break;
                case 3: //LOCACAO
                    where += "CTS'";
                    break;
                case 4: //PERMISSAO DE USO
                    where += "CTA'";
                    break;
                case 5: //SERVICOS DE UTILIDADE PUBLICA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : SERVICOS DE UTILIDADE PUBLICA. Lançamento: "+lancto.id_lancto);
                case 6: //CONCESSAO
                    where += "CTG'";
                    break;
                case 7: //TERMO DE PARCERIA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : TERMO DE PARCERIA . Lançamento: "+lancto.id_lancto);
                case 8://PARCERIA PUBLICO PRIVADA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : PARCERIA PUBLICO PRIVADA . Lançamento: "+lancto.id_lancto);
                case 9://OPERACOES DE CREDITO
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : OPERACOES DE CREDITO . Lançamento: "+lancto.id_lancto);
                case 10://CONVENIO - GOVERNO FEDERAL
                    where += "CTC'";
                    break;
                case 11://CONTRATO DE PROGRAMA COM COMPANHIAS ESTADUAIS DE ÁGUA E ESGOTO
                    where += "CPC'";
                    break;
                case 13://OUTROS
                    where += "CTO'";
                    break;
                case 95://SERVICO OUTRO ENTE
                    where += "CTS'";
                    break;
                case 96://SERVICO OUTRO ENTE CORPORATIVO
                    where += "CSS'";
                    break;
                case 97://SERVICOS TERCEIRIZADOS
                    where += "CTP'";
                    break;
                case 98://SERVICOS TERCEIRIZADOS CORPORATIVO
                    where += "CTE'";
                    break;
                case 99://OUTROS CORPORATIVO
                    where += "CTO'";
                    break;
                default:
                    break;
            }//switch

            if (where != null) {

                /*Traz os itens do evento com ou sem configuração de contas */
                String sql =
                        "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                        + where
                        + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

                ResultSet qry = stmt.executeQuery(sql);

                double valor = 0;

                while (qry.next()) {
                    /*Tratamento para valor negativo na entrada do metodo*/
                    if (!remover) {
                        // On normal posting the amount is made positive and the sign only picks
                        // the direction. On removal the sign is kept as given.
                        valor = (vl_concomitante >= 0) ? vl_concomitante : (vl_concomitante * -1.0);
                    } else {
                        valor = vl_concomitante;
                    }

                    /*partida dobrada utilizando o evento */
                    int id_debito;
                    int id_credito;

                    // Columns 1 and 2 are the item's ID_DEBITO and ID_CREDITO, and columns 3 and 4
                    // are the matching ID_PLANO values. getInt returns 0 for SQL NULL as well as
                    // for 0, so both cases count as "not configured". Outside this method id_conta
                    // is always 0.
                    if (qry.getInt(3) == 0) {//plano de conta do débito não está configurado no evento
                        // Debit and credit keep their configured sides only when the third
                        // character of tipo_evento is not 'A' and the value is zero or positive.
                        // Otherwise they are swapped. For example, an amount of -50 on such an
                        // event posts 50 with the sides reversed. tipo_evento needs at least three
                        // characters.
                        id_debito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? id_conta : qry.getInt(2));
                        id_credito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(2) : id_conta);
                    } else if (qry.getInt(4) == 0) {//plano de conta do crédito não está configurado no evento
                        id_debito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(1) : id_conta);
                        id_credito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? id_conta : qry.getInt(1));
                    } else {//o evento está configurado por completo
                        id_debito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(2) : qry.getInt(1));
                    }//else

                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    /*zera o primeiro dígito do recurso e da aplicação */
                    if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
                        // This changes lancto in place, so the caller sees the change. Repeating
                        // it on each row gives the same result, for example "1500" becomes "0500"
                        // again. When id_recurso is non-empty, id_aplicacao must be non-null and
                        // non-empty too.
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    // The false flag marks the debit side and true marks the credit side. Both use
                    // the same absolute value, so the entry balances.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }

        } finally {
            // Closing the Statement also closes the ResultSet opened on it, as JDBC requires.
            if (stmt != null)
                stmt.close();
        }

    }

    /**
     * Escrituracao de eventos concomitantes decorrentes de lançamento com desdobramento de estoque
     *
     * @param transacao Objeto Connection para instancia de transacao de banco de dados
     * @param lancto Encapsulamento dos dados do lancamento
     * @param conta_debito : conta de débito
     * @param desdobramentoEstoque : 'true' quando não se busca a conta de estoque
     * @throws java.lang.Exception
     */
    public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito, boolean desdobramentoEstoque) throws Exception {

        int conta_credito = 0;

        String id_conta = Funcao.getPlanoConta(transacao, conta_debito);//conta do débito

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;

        if (id_conta == null) {
            if (lancto.id_despesa.substring(4, 2).equals("30")) {
                return;//despesa de consumo sem conta de débito
            }
        }

        // The raw set is checked with an int that is autoboxed to Integer. Entries of any other
        // numeric type, such as Long, never match.
        HashSet contasConsumo = getContasConsumo();

        int conta = Util.extrairInteiro(id_conta);
        conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);//conta de crédito
        // The parameter is reset here. When desdobramentoEstoque is true, nothing below assigns
        // it, so the method always returns at the zero check without posting.
        conta_debito = 0;

        if(!desdobramentoEstoque) {
            if (contasConsumo.contains(conta)) {//é material de consumo

                conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);//material de consumo-geral

            } else {
                if (conta == 331110700) {//material de distribuição gratuita
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);//material de consumo - distribuicao gratuita

                } else if (conta == 331112400) {//material laboratorial
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);//material de consumo - laboratorial
                } else if ((conta == 331113300) || (conta == 331113900)) {//material de proteção e segurança / Material para festividades e homenagens 
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);//material de consumo - hse
                } else if ((conta == 331110900) || (conta == 331111000) || (conta == 331111800) || (conta == 331113400) || (conta == 331113500)) {//Material de acondicionamento e embalagem / Material para comunicações / Material para utilização gráfica
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);//material de consumo - expediente
                } else if (conta == 331113700) {//Material educativo
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);//material de consumo - didatico
                } else if (conta == 331111600) {//Material para manutenção de veículos
                    conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);//material de consumo - combustiveis
                } else {
                    // For an account starting with 12311, the sides are swapped: the account found
                    // for id_conta becomes the debit and 115610800 becomes the credit. The text of
                    // conta must have at least five characters.
                    if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {//bens móveis com consumo
                        conta_debito = conta_credito;
                        conta_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);//material de consumo - combustiveis
                    }
                }//if else
            }//if contasConsumo
        }//if desdobramentoEstoque

        // No stock account could be resolved, so nothing is posted.
        if (conta_debito == 0) {
            return;
        }

        double valor = (vl_concomitante >= 0) ? vl_concomitante : (vl_concomitante * -1.0);

        // Same direction rule as concomitanteContrato: a type whose third character is 'A', or a
        // negative value, swaps debit and credit.
        int id_debito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? conta_debito : conta_credito;
        int id_credito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? conta_credito : conta_debito;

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
     * Escrituracao de eventos de complemento pré empenho
     *
     * @param transacao
     * @param lancto Encapsulamento dos dados do lancamento
     * @throws java.lang.Exception
     */
    public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception {

        Statement stmt = null;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {

            stmt = transacao.createStatement();
            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;

            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {

                // Direction comes only from the event item here. The sign only chooses the
                // historico, and a value of zero is recorded as an estorno.
                valor = (lancto.valor < 0) ? (lancto.valor * -1.) : lancto.valor;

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

                /*zera o primeiro dígito do recurso e da aplicação */
                if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            // Restores only id_aplicacao after the loop. id_recurso keeps its zeroed first digit
            // for the caller.
            lancto.id_aplicacao = id_aplicacao;

        } finally {
            if (stmt != null)
                stmt.close();
        }

    }//escriturarBaixaPreEmpenho

    /**
     * Escrituracao dos eventos de manutenção de adiantamentos
     *
     * @param transacao Objeto Connection para instancia de transacao de banco
     * de dados
     * @param lancto Encapsulamento dos dados do lancamento
     * @param vl_devolucao valor devolvido do adiantamento
     * @throws java.lang.Exception
     */
    public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception {

        Statement stmt = null;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {

            stmt = transacao.createStatement();

            double vl_pago = lancto.valor;
            // Amount actually spent: for example, vl_pago 800 plus vl_devolucao 200 gives 1000 to
            // post.
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;

            /*vl_gasto menor ou igual a zero indica que não houve gasto, somente devolução */

            if (vl_gasto > 0) {

                /*itens do evento 'ADU', com as contas configuradas ou zeradas */
                String sql
                        = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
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

                    if (qry.getInt(3) == 0) {//plano de conta do débito não está configurado no evento
                        int id_conta_credito;
                        // A positive aplicacao_liquidacao takes the place of the account
                        // configured on the event item.
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }

                        id_debito = (vl_gasto >= 0) ? id_conta : id_conta_credito;
                        id_credito = (vl_gasto >= 0) ? id_conta_credito : id_conta;

                    } else if (qry.getInt(4) == 0) {//plano de conta do crédito não está configurado no evento
                        int id_conta_debito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }

                        id_debito = (vl_gasto >= 0) ? id_conta_debito : id_conta;
                        id_credito = (vl_gasto >= 0) ? id_conta : id_conta_debito;

                    } else {//o evento está configurado por completo
                        id_debito = (vl_gasto >= 0) ? qry.getInt(1) : qry.getInt(2);
                        // Inside this block vl_gasto is always above zero, so every ternary here
                        // takes its first branch and the swapped sides are never chosen.
                        id_credito = (vl_gasto >= 0) ? qry.getInt(2) : qry.getInt(1);
                    }

                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    /*zera o primeiro dígito do recurso e da aplicação */
                    if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }

            }

        } finally {
            if (stmt != null)
                stmt.close();
        }

    }//adiantamentoGasto

    /**
     * Método para remover os dados da escrituração de determinado lançamento da
     * base de dados
     *
     * @param acesso
     * @param lancto Encapsulamento dos dados do lancamento
     * @param evento tipo do evento ("EMO" para empenho)
     * @throws java.lang.Exception
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {

        // Negates the caller's object in place, so the reversal entries carry the opposite sign.
        // The diário rows are deleted only after those reversal entries are written.
        lancto.valor *= -1.0;

        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }

        String sql
                = "DELETE FROM CONTABIL_DIARIO "
                + "WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
        acesso.executarSQLDireto(sql);
    }

    /**
     * Escriturarcao das receitas, na movimentação bancária.
     *
     * @param acesso
     * @param lancto Encapsulamento dos dados do lancamento
     */
    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
        // Each wrapper opens its own transaction. Commit runs in finally, so it also runs after a
        // failure in the inner call. Errors from commit or close are printed and not rethrown.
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

    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {

        Statement stmt = null;

        try {

            String data_ = Util.parseSqlDate(lancto.data);
            String especie;

            double valor = 0;
            stmt = transacao.createStatement();

            /*Evento com 'A' na terceira posição: espécie conforme a previsão e valor sempre positivo */
            if (lancto.tipo_evento.charAt(2) == 'A') {

                // Only "S" gives espécie 'D'. Any other value, including an empty string, gives
                // 'R'. A null previsao_especie throws.
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";
                } else {
                    especie = "'R'";
                }

                /*tratando valor negativo */
                valor = (lancto.valor < 0) ? (lancto.valor * -1.0) : lancto.valor;
            } else {
                // For other event types the espécie is always 'D' and the value keeps its sign, so
                // a negative amount is stored as negative.
                especie = "'D'";
                valor = lancto.valor;
            }

            // A fresh generator value becomes ID_REGBANCO and is stored as quoted text.
            int chave = componente.Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            String sql
                    = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, "
                    + "HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, "
                    + "ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                    + "VALUES (" + data_ + ", "
                    + lancto.id_conta + ", "
                    + Util.quotarStr(lancto.historico) + ", "
                    + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.tipo_evento) + ", "
                    + Util.quotarStr(lancto.id_orgao) + ", "
                    + lancto.mes + ", "
                    + lancto.id_lancto + ", "
                    + Util.quotarStr(chave + "") + ", "
                    + especie + ", "
                    + valor + ", "
                    + Util.quotarStr(lancto.nguia) + ", "
                    + "'N'"
                    + ")";

            stmt.executeUpdate(sql);

            // The caixa is recalculated after the insert so that it includes the new movement. The
            // same happens after the deletes in removal.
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

    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto) {

        Statement stmt = null;

        try {

            stmt = transacao.createStatement();

            String sql
                    = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
                    + "WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

            //exatamente um movimento bancário deve ser removido
            if (stmt.executeUpdate(sql) != 1) {
                // A count of zero or of more than one both abort before the diário delete, so the
                // whole removal runs only when one matching movement is found.
                throw new MovimentoBancarioNaoEncontradoException();
            }

            // The negated value is not used again in this method, but the caller's lancto keeps
            // it.
            lancto.valor *= -1.0;

            sql
                    = "DELETE FROM CONTABIL_DIARIO "
                    + "WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

            stmt.executeUpdate(sql);

            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (MovimentoBancarioNaoEncontradoException ex) {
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

    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_alterar(trans, lancto, val_anterior);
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
     * Unchecked, so it passes through methods that declare no exceptions.
     */
    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }
    /**
     * Unchecked signal that the bank movement delete did not affect exactly one row.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

}
