package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class Contabilizacao2020 {

    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception ex) {
            super(ex);
        }
    }

    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    /**
     * Posts the concurrent entries of a contract-linked launch using the event items of the
     * contract's contratação type. Returns without posting when the rubrica is null, blank, "RET"
     * or "RER", or when there is no contract.
     */
    public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        String where = null;
        int id_conta = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        // These early returns run before any statement is created, so the finally block has
        // nothing to close on these paths.
        if ((lancto.id_rubrica == null) || lancto.id_rubrica.equals("RET") || lancto.id_rubrica.equals("RER")) {
            return;
        }
        if ((lancto.id_rubrica.trim().length() == 0) || (lancto.id_contrato == null) || (lancto.id_contrato.length() == 0)) {
            return;
        }
        try {
            stmt = transacao.createStatement();
            // Stores the contratação id on the launch itself, so the caller sees it after this
            // method returns.
            lancto.idContratacao = Funcao.getIdContratacaoPeloContrato(transacao, lancto.id_contrato, lancto.id_orgao);
            where = " where E.TIPO_EVENTO = '";
            // Several ids share one event: 95, 2 and 3 give CTS, and 13 and 99 give CTO. Ids 5, 7,
            // 8 and 9 have no event and throw, naming the launch.
            switch (lancto.idContratacao) {
                case 96:
                    where += "CSS'";
                    break;
                case 1:
                    where += "CTB'";
                    break;
                case 95:
                case 2:
                    where += "CTS'";
                    break;
                case 97:
                    where += "CTP'";
                    break;
                case 3:
                    where += "CTS'";
                    break;
                case 4:
                    where += "CTA'";
                    break;
                case 5: //SERVICOS DE UTILIDADE PUBLICA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : SERVICOS DE UTILIDADE PUBLICA. Lançamento: " + lancto.id_lancto);
                case 6:
                    where += "CTG'";
                    break;
                case 7: //TERMO DE PARCERIA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : TERMO DE PARCERIA . Lançamento: " + lancto.id_lancto);
                case 8: //PARCERIA PUBLICO PRIVADA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : PARCERIA PUBLICO PRIVADA . Lançamento: " + lancto.id_lancto);
                case 9: //OPERACOES DE CREDITO
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : OPERACOES DE CREDITO . Lançamento: " + lancto.id_lancto);
                case 98:
                    where += "CTE'";
                    break;
                case 10:
                    where += "CTC'";
                    break;
                case 11:
                    where += "CPC'";
                    break;
                case 13:
                case 99:
                    where += "CTO'";
                    break;
                default:
                    break;
            }
            if (where == null) {
                return;
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + where
                    + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            while (qry.next()) {
                //DECIDIR O SINAL
                if (!remover) {
                    // On insertion the value is always posted as its absolute value, e.g. -150.00
                    // becomes 150.00. On removal the sign is kept, because the caller has already
                    // negated it.
                    valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
                } else {
                    valor = vl_concomitante;
                }
                int id_debito, id_credito;
                // A zero plan id on the event's debit or credit account means that side is filled
                // from id_conta rather than from the event item.
                if (qry.getInt(3) == 0) {
                    // A non-negative value on an event whose third character is not 'A' keeps the
                    // event's direction. A negative value or an 'A' event swaps debit and credit.
                    id_debito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? id_conta : qry.getInt(2));
                    id_credito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? qry.getInt(2) : id_conta);
                } else {
                    if (qry.getInt(4) == 0) {
                        id_debito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? qry.getInt(1) : id_conta);
                        id_credito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? id_conta : qry.getInt(1));
                    } else {
                        id_debito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? qry.getInt(2) : qry.getInt(1));
                    }
                }

                // Both sides must resolve to a nonzero account before anything is written, so a
                // failed row posts nothing to razão or diário.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                if ((lancto.id_recurso != null) && (!(lancto.id_recurso.equals("")))) {
                    // Replaces the first character of recurso and aplicação with '0', e.g.
                    // "1500000" becomes "0500000". This needs id_aplicacao to be non-null and
                    // non-empty whenever id_recurso is set. Running it again on a later row gives
                    // the same result.
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }


                //ATUALIZAR RAZAO e DIARIO
                Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                // Each row updates the debit razão, then the credit razão, then writes one diário
                // entry with the same value.
                Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts the stock write-off for the account whose registro is passed in conta_debito. That
     * parameter is used only to find the account and is then overwritten with the resolved debit.
     */
    public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito, boolean desdobramentoEstoque) throws Exception {
        int conta_credito = 0;
        String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        // substring(4, 6) requires id_despesa to have at least 6 characters, or it throws.
        if ((id_conta == null) && lancto.id_despesa.substring(4, 6).equals("30")) {
            return;
        }

        HashSet contasConsumo = getContasConsumo();

        // Maps the account class to a fixed stock account. A class with no mapping, or a call with
        // desdobramentoEstoque set, leaves conta_debito at 0 and the method returns without
        // posting.
        int conta = Util.extrairInteiro(id_conta); //pega a classe da conta
        conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);// pega o registro no plano de contas
        conta_debito = 0;
        if (desdobramentoEstoque == false) {

            if (contasConsumo.contains(conta)) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
            } else if (conta == 331110700) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
            } else if (conta == 331112400) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
            } else if (conta == 331113300 || conta == 331113900) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
            } else if (conta == 331110900 || conta == 331111000 || conta == 331111800 || conta == 331113400 || conta == 331113500) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
            } else if (conta == 331113700) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);
            } else if (conta == 331111600) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
            } else if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                conta_debito = conta_credito;
                conta_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
            }

        }

        if (conta_debito == 0) {
            return;
        }

        //DECIDIR O SINAL
        double valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
        // Same swap rule as in the contract posting, but the posted value is always the absolute
        // value, even on removal.
        int id_debito = ((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? conta_debito : conta_credito;
        int id_credito = ((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? conta_credito : conta_debito;

        //ATUALIZAR RAZAO e DIARIO
        if (id_debito == 0) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        }
        if (id_credito == 0) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        }

        Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

    }

    /**
     * Posts a pre-empenho change using the items of the launch's own event type. The histórico
     * marks a positive value as a complement, and zero or a negative value as a reversal.
     */
    public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception {
        Statement stmt = null;

        String id_aplicacao = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            // Saves aplicação before the loop rewrites its first character, so it can be restored
            // once all rows are posted.
            id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                // The histórico is set per row and written into each diário entry, so it depends
                // on the sign of the original value.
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

                if ((lancto.id_recurso != null) && (!(lancto.id_recurso.equals("")))) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }
                Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts the used part of an advance under event ADU. The used amount is the paid value plus
     * vl_devolucao, e.g. 1000.00 paid with -200.00 gives 800.00. Nothing is posted unless the
     * result is positive.
     */
    public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();
            double vl_pago = lancto.valor;
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            // The launch's plan registro fills whichever side the event item leaves without a plan
            // id.
            int id_conta = lancto.id_regplano;
            if (vl_gasto > 0) {

                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";
                ResultSet qry = stmt.executeQuery(sql);
                double valor = 0;
                while (qry.next()) {
                    valor = vl_gasto;
                    int id_debito, id_credito;
                    if (qry.getInt(3) == 0) {
                        // A positive aplicacao_liquidacao replaces the event's own account on the
                        // side that is not taken from the launch.
                        int id_conta_credito = (lancto.aplicacao_liquidacao > 0 ? lancto.aplicacao_liquidacao : qry.getInt(2));
                        id_debito = (vl_gasto >= 0 ? id_conta : id_conta_credito);
                        id_credito = (vl_gasto >= 0 ? id_conta_credito : id_conta);
                    } else {
                        if (qry.getInt(4) == 0) {
                            int id_conta_debito = (lancto.aplicacao_liquidacao > 0 ? lancto.aplicacao_liquidacao : qry.getInt(1));
                            id_debito = (vl_gasto >= 0 ? id_conta_debito : id_conta);
                            id_credito = (vl_gasto >= 0 ? id_conta : id_conta_debito);
                        } else {
                            id_debito = (vl_gasto >= 0 ? qry.getInt(1) : qry.getInt(2));
                            id_credito = (vl_gasto >= 0 ? qry.getInt(2) : qry.getInt(1));
                        }
                    }

                    // When the debit is missing because the launch has no registro, the message
                    // names the empenho, so the user can pick the account in the sub-element
                    // breakdown.
                    if ((id_debito == 0) && (lancto.id_regplano == 0)) {
                        throw new RuntimeException("VPD de adiantamento não preenchida, selecione a conta correspondente no desdobramento de sub elemento do empenho: " + Funcao.getIdEmpenhoPeloRegempenho(transacao, lancto.id_regempenho) + " - Lançamento : " + lancto.id_lancto);
                    }

                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if ((lancto.id_recurso != null) && (!(lancto.id_recurso.equals("")))) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }


                    //ATUALIZAR RAZAO e DIARIO
                    Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Negates the value on the launch and replays the posting in removal mode, so razão totals are
     * reversed. It then deletes the launch's diário rows. The caller's launch keeps the negated
     * value.
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        lancto.valor *= -1;
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }

        String sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
        acesso.executarSQLDireto(sql);
    }

    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
        // The commit runs in finally, so it happens even when the posting throws. Commit and close
        // failures are only printed, and the posting's exception still propagates.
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
            double valor = 0;
            stmt = transacao.createStatement();
            String especie;
            //anulação: espécie conforme a previsão e valor sempre positivo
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
            // The generated key is stored as a quoted string in ID_REGBANCO, not as a number.
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");
            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                    + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico) + ", "
                    + lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
                    + Util.quotarStr(lancto.id_orgao) + ", " + lancto.mes + ", " + lancto.id_lancto + ", "
                    + Util.quotarStr(chave + "") + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.nguia)
                    + ", 'N')";
            stmt.executeUpdate(sql);
            // The caixa is recomputed after the movement is inserted, so it reflects this launch.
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
            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
            // Exactly one bank movement must match. On zero or several rows this throws before the
            // diário delete and before the caixa update.
            if (stmt.executeUpdate(sql) != 1) {
                throw new MovimentoBancarioNaoEncontradoException();
            }
            // Negates the value on the caller's launch object. The change stays visible after
            // return.
            lancto.valor *= -1;
            sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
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
}
