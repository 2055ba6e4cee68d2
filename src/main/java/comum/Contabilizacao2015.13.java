package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class Contabilizacao2015 {

    /**
     * Wraps failures so callers can catch this type separately from plain RuntimeException.
     */
    @SuppressWarnings({"ThrowableInstanceNeverThrown"})
    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception e) {
            super(e);
        }

    }

    //Transferencia Contabilizar

    public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior){
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double valor = lancto.valor;
        String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto+
                " AND ID_EXERCICIO = "+lancto.id_exercicio+" AND ID_ORGAO = "+Util.quotarStr(lancto.id_origem)+
                " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ESPECIE = 'R'";
        Vector v = acesso.getMatrizPura(sql);
        // Takes the first row only; if no 'R' movement exists for this entry the get(0) call
        // throws.
        int id_regbanco = Util.extrairInteiro(((Object[])v.get(0))[0]);
        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = "+data_+", ID_CONTA = "+lancto.id_conta_origem+", HISTORICO = "+Util.quotarStr(lancto.historico)+
                ", ID_EXERCICIO = "+lancto.id_exercicio+", TIPO = "+Util.quotarStr(lancto.tipo_evento)+", ID_ORGAO = "+Util.quotarStr(lancto.id_origem)+
                ", COMPETENCIA = "+getCompetencia((byte)mes,lancto.id_exercicio)+", VALOR = "+valor+", DOCUMENTO = "+Util.quotarStr(lancto.documento)+
                " WHERE ID_REGBANCO = "+id_regbanco;
        if (!acesso.executarSQL(sql))
            throw (new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem()));
        sql = null;
        valor = lancto.valor;
        sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto+
                 " AND ID_EXERCICIO = "+lancto.id_exercicio+
                 " AND ID_ORGAO = "+Util.quotarStr(lancto.id_destino)+
                 " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+
                 " AND ESPECIE = 'D'";
        v = acesso.getMatrizPura(sql);
        // Same lookup for the 'D' side, filtered by the destination organ instead of the origin.
        id_regbanco = Util.extrairInteiro(((Object[])v.get(0))[0]);
        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = "+data_+", ID_CONTA = "+lancto.id_conta_destino+", HISTORICO = "+Util.quotarStr(lancto.historico)+
                           ", ID_EXERCICIO = "+lancto.id_exercicio+", TIPO = "+Util.quotarStr(lancto.tipo_evento)+", ID_ORGAO = "+Util.quotarStr(lancto.id_destino)+
                                  ", COMPETENCIA = "+getCompetencia((byte)mes,lancto.id_exercicio)+", VALOR = "+valor+", DOCUMENTO = "+Util.quotarStr(lancto.documento)+
              " WHERE ID_REGBANCO = "+id_regbanco;
        if (!acesso.executarSQL(sql))
            throw (new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem()));
        sql = null;
        // From here lancto.valor holds the difference from the previous amount, e.g. 500.0 now and
        // 300.0 before gives 200.0; the UPDATEs above already used the full amount.
        lancto.valor = lancto.valor - val_anterior;
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);

            // A transfer within one organ only needs its cash recalculated once.
            if (!lancto.id_origem.equals(lancto.id_destino)) {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto){
        String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto+
                " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ID_EXERCICIO = "+lancto.id_exercicio+" " +
                "AND ID_ORGAO = "+Util.quotarStr(lancto.id_origem);
        if (!acesso.executarSQL(sql))
            throw (new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem()));
        sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto+
               " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ID_EXERCICIO = "+lancto.id_exercicio+" " +
                 "AND ID_ORGAO = "+Util.quotarStr(lancto.id_destino);
        if (!acesso.executarSQL(sql))
            throw (new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem()));
        // The value is negated before the cash recalculation so the removed amount is backed out.
        lancto.valor *= -1;
        try {
            // Uses id_orgao, not id_origem or id_destino; only this organ's cash is recalculated.
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }
        // Diary rows are removed after the bank movements and the cash step, so a failure here
        // leaves the bank rows already deleted.
        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = "+lancto.id_lancto+
              " AND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao)+" AND ID_EXERCICIO = "+lancto.id_exercicio+
              " AND TIPO = "+Util.quotarStr(lancto.tipo_evento);
        if (!acesso.executarSQL(sql))
            throw (new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem()));
    }

    //Variação Patrimonial Aumentativa e Diminuativa e Variações Orçamentárias

    @Deprecated
    static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
        // The Connection variant runs on a fresh transaction that is always closed afterwards,
        // even on failure.
        final Connection trans = acesso.novaTransacao();
        try {
            escriturarVariacao(trans, lancto, remover);
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                trans.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posts, for each item of the variation event on lancto.id_ficha_variacao, a debit and a
     * credit in the ledger and one diary entry, all with the same value. An event with no items
     * posts nothing and raises no error.
     */
    public static void escriturarVariacao(final Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        final int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // Entries dated 1 January post to month 0 as the opening event "ABE", overwriting both
        // evento and tipo_evento on the passed object.
        if ( dia == 1 && mes == 1 ) { //Virada de Exercício
            mes = 0;
            lancto.evento = lancto.tipo_evento = "ABE";
        }
        try {
            stmt = transacao.createStatement();

            String sql =
                    "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            int id_debito, id_credito;
            // id_aplicacao is saved here and written back after the loop, so any change made to it
            // by the posting calls does not leave this method.
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                if (!remover) {
                    // On insertion the amount is always posted as its absolute value, e.g. -150.0
                    // becomes 150.0; on removal the signed value is kept so the ledger entries are
                    // reversed.
                    valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
                } else {
                    valor = lancto.valor;
                }
                // A zero ID_PLANO on the debit side means that side takes
                // lancto.aplicacao_liquidacao instead of the event item's account; the credit side
                // is checked only when the debit side is nonzero.
                if (qry.getInt(3) == 0) {
                    if (qry.getString(5).equals("S")) {
                        // When the extra-ficha flag is "S" the debit and credit swap with the sign
                        // of the original value, so a negative amount reverses the pair; the swap
                        // uses lancto.valor, not the absolute valor.
                        id_debito = ((lancto.valor >= 0)) ? qry.getInt(2) : lancto.aplicacao_liquidacao;
                        id_credito = ((lancto.valor >= 0)) ? lancto.aplicacao_liquidacao : qry.getInt(2);
                    } else {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = qry.getInt(2);
                    }

                } else if (qry.getInt(4) == 0) {
                    if (qry.getString(5).equals("S")) {
                        id_debito = ((lancto.valor >= 0)) ? lancto.aplicacao_liquidacao : qry.getInt(1);
                        id_credito = ((lancto.valor >= 0)) ? qry.getInt(1) : lancto.aplicacao_liquidacao;

                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else {
                    if (qry.getString(5).equals("S")) {
                        id_debito = ((lancto.valor >= 0)) ? qry.getInt(2) : qry.getInt(1);
                        id_credito = ((lancto.valor >= 0)) ? qry.getInt(1) : qry.getInt(2);
                    } else {
                        id_debito = ((lancto.valor >= 0)) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = ((lancto.valor >= 0)) ? qry.getInt(2) : qry.getInt(1);
                    }
                }
                // A zero account means neither the event item nor aplicacao_liquidacao supplied
                // one; the posting stops before touching the ledger.
                if (id_debito == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao);
                if (id_credito == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao);
                // The debit goes in with false and the credit with true, in that order, before the
                // diary row that links both.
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

    //Assinatura de Contratos / Convênios

    public static void escriturarAssinaturaContrato(final Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();

            String sql =
                    "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            String id_aplicacao = lancto.id_aplicacao;
            int qtdEventos = 0;
            while (qry.next()) {
                qtdEventos++;
                if (!remover) {
                    valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
                } else {
                    valor = lancto.valor;
                }
                int id_debito;
                int id_credito;
                // A zero ID_PLANO on one side makes that side use aplicacao_liquidacao; when both
                // plans are set, a negative lancto.valor swaps debit and credit.
                if (qry.getInt(3) == 0) {
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);
                } else if (qry.getInt(4) == 0) {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;
                } else {
                    id_debito = ((lancto.valor >= 0)) ? qry.getInt(1) : qry.getInt(2);
                    id_credito = ((lancto.valor >= 0)) ? qry.getInt(2) : qry.getInt(1);
                }
                if (id_debito == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                if (id_credito == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // Any rows already posted for earlier items stay in the transaction when this throws;
            // the caller's transaction decides whether they remain.
            if ( qtdEventos == 0) {
                throw new RuntimeException("Evento não preenchido na contabilidade evento: " + lancto.tipo_evento +
                ". Lançamento " + lancto.id_lancto);
            }
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

}
