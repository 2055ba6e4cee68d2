package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Vector;

public class Contabilizacao2021 {

    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }

    /**
     * Writes one bank movement per side of a transfer within the given transaction. The origin
     * gets ESPECIE 'R' and the destination gets 'D'. Both share ID_LANCTO and DOCUMENTO, and
     * TRANSF_ANTERIOR is 'N'.
     */
    public static void escriturarTransferencia_inserir(Acesso transacao, LanctoEscriturar lancto) {
        String data = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String sql = null;

        // The origin organ needs an open cash register for this date. If it is not open, the user
        // gets an error and nothing is written.
        if (!isCaixaAberto(transacao, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
            return;
        }

        double valor = lancto.valor;

        // Each row takes its own key from GEN_MOVIMENTO_BANCO through a separate connection, so
        // the generator advances even if this transaction is later rolled back.
        int chave = Acesso.generator(transacao.novaTransacao(), "GEN_MOVIMENTO_BANCO");

        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO " +
            "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
            +
            "VALUES (" + data + ", " + lancto.id_conta_origem + ", " + Util.quotarStr(lancto.historico) + ", "
            + lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
            + Util.quotarStr(lancto.id_origem) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
            + lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("R") + ", " + valor
            + ", "
            + Util.quotarStr(lancto.documento) + ", 'N')";
        if (!transacao.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir deposito. " + transacao.getUltimaMensagem());
        }
        sql = null;

        // A cash refresh failure is only logged. The inserted movement rows are kept and the
        // transfer goes on.
        try {
            atualizarCaixa(transacao, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(transacao, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
        } catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }

        // The destination must have an open cash register before the 'D' row is written. On
        // failure the 'R' row above is already inserted and stays in the transaction.
        if (!isCaixaAberto(transacao, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
            return;
        }

        valor = lancto.valor;

        chave = Acesso.generator(transacao.novaTransacao(), "GEN_MOVIMENTO_BANCO");

        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO " +
            "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
            +
            "VALUES (" + data + ", " + lancto.id_conta_destino + ", " + Util.quotarStr(lancto.historico) + ", "
            + lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
            + Util.quotarStr(lancto.id_destino) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
            + lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("D") + ", " + valor
            + ", "
            + Util.quotarStr(lancto.documento) + ", 'N')";

        if (!transacao.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir retirada. " + transacao.getUltimaMensagem());
        }
        sql = null;

        try {
            atualizarCaixa(transacao, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
        } catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }
    }

    /**
     * Rewrites both existing movement rows in place, keyed by ID_REGBANCO, then refreshes cash for
     * both organs. Any cash failure is rethrown and aborts the change.
     */
    public static void escriturarTransferencia_alterar(Acesso transacao, LanctoEscriturar lancto, double val_anterior) {
        String data = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        double valor = lancto.valor;

        String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ESPECIE = 'R'";

        Vector v = transacao.getMatrizPura(sql);

        // Takes the first 'R' row for this entry and throws if none exists. Any extra matching
        // rows are not updated.
        int id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);

        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data + ", ID_CONTA = " + lancto.id_conta_origem
            + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
            + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
            + ", COMPETENCIA = "
            + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor + ", DOCUMENTO = "
            + Util.quotarStr(lancto.documento)
            + " WHERE ID_REGBANCO = " + id_regbanco;

        if (!transacao.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + transacao.getUltimaMensagem());
        }
        sql = null;

        valor = lancto.valor;

        sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ESPECIE = 'D'";
        v = transacao.getMatrizPura(sql);
        // Same lookup for the destination's 'D' row. It must exist before this update can run.
        id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);

        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data + ", ID_CONTA = " + lancto.id_conta_destino
            + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
            + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
            + ", COMPETENCIA = "
            + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor + ", DOCUMENTO = "
            + Util.quotarStr(lancto.documento)
            + " WHERE ID_REGBANCO = " + id_regbanco;

        if (!transacao.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + transacao.getUltimaMensagem());
        }
        sql = null;

        // lancto.valor becomes the difference from val_anterior, so atualizarCaixa receives only
        // the change. For example, an old 100.00 edited to 150.00 passes 50.00. The caller's
        // object keeps this difference after return.
        lancto.valor -= val_anterior;

        try {
            atualizarCaixa(transacao, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
            atualizarCaixa(transacao, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);

            // The origin's cash is refreshed only when it differs from the destination, so the
            // same organ is not recomputed twice.
            if (!lancto.id_origem.equals(lancto.id_destino)) {
                atualizarCaixa(transacao, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
                atualizarCaixa(transacao, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Deletes the origin rows, then the destination rows, then the journal entries for this entry.
     * A failed DELETE throws, while a failed cash refresh is only printed.
     */
    public static void escriturarTransferencia_remover(Acesso transacao, LanctoEscriturar lancto) {
        String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem);

        if (!transacao.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + transacao.getUltimaMensagem());
        }

        sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino);

        if (!transacao.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + transacao.getUltimaMensagem());
        }

        // The sign is flipped so the cash refresh below takes the removed amount off. The caller's
        // object stays negated afterwards.
        lancto.valor *= -1;

        try {
            atualizarCaixa(transacao, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(transacao, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }

        // The journal rows are matched on id_orgao, not on origin or destination.
        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = "
            + Util.quotarStr(lancto.id_orgao) +
            " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

        if (!transacao.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + transacao.getUltimaMensagem());
        }
    }

    /**
     * Opens its own connection for the posting and always closes it. A ContabilizacaoException
     * passes through unchanged, and other errors are wrapped.
     */
    @Deprecated
    @SuppressWarnings("ConvertToTryWithResources")
    static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
        Connection trans = acesso.novaTransacao();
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
     * Posts each item of the variation sheet's event to both ledger sides and to the journal. The
     * caller's connection decides the commit. The statement is closed even when a row fails.
     */
    public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;

        int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        // lançamento em 1º de janeiro é tratado como abertura do exercício
        if (dia == 1 && mes == 1) {
            mes = 0;
            lancto.tipo_evento = "ABE";
            lancto.evento = "ABE";
        }

        try {
            stmt = transacao.createStatement();

            // DISTINCT keeps duplicate join rows from posting the same pair twice.
            String sql = "SELECT DISTINCT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA, e.ACERTO_CONTA_CORRENTE\n"
                +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;

            ResultSet qry = stmt.executeQuery(sql);

            int id_debito, id_credito;
            double valor = 0;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                // When posting, the amount is always made non-negative, since the sign has already
                // chosen the sides. When removing, it keeps its sign, so a negative amount undoes
                // earlier postings in the ledger and journal.
                if (!remover)
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                else
                    valor = lancto.valor;

                // A zero ID_PLANO on the debit account means the event leaves that side open, and
                // aplicacao_liquidacao fills it. The credit side is checked next in the same way.
                // When both are filled, the sign of lancto.valor may reverse debit and credit.
                if (qry.getInt(3) == 0) {
                    if (qry.getString(5).equals("S")) {
                        // With REQUER_FICHA_EXTRA = 'S', a negative value swaps the sides, so
                        // aplicacao_liquidacao goes to debit and the event's credit account to
                        // credit. Otherwise the fixed layout below is used whatever the sign.
                        id_debito = lancto.valor >= 0 ? qry.getInt(2) : lancto.aplicacao_liquidacao;
                        id_credito = lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(2);
                    } else {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = qry.getInt(2);
                    }
                } else if (qry.getInt(4) == 0) {
                    if (qry.getString(5).equals("S")) {
                        id_debito = lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(1);
                        id_credito = lancto.valor >= 0 ? qry.getInt(1) : lancto.aplicacao_liquidacao;
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else {
                    if (qry.getString(5).equals("S")) {
                        id_debito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                        id_credito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                    } else {
                        id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                        id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                    }
                }
                // Either side can still be 0 if aplicacao_liquidacao was not set. The whole
                // posting is then aborted instead of writing an entry with no account.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
                        + ". Lançamento: " + lancto.id_lancto
                        + " Ficha de variação: " + lancto.id_ficha_variacao);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
                        + ". Lançamento: " + lancto.id_lancto
                        + " Ficha de variação: " + lancto.id_ficha_variacao);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                    id_credito, id_debito, valor, lancto.data, lancto);
            }
            // Restores id_aplicacao in case processarDiario changed it while handling the rows, so
            // the caller sees the value it passed in.
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) stmt.close();
        }
    }

    /**
     * Posts each item of the event type in lancto.evento to the ledger and journal. At least one
     * item must exist.
     */
    public static void escriturarAssinaturaContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito, id_credito;
        double valor = 0;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            valor = 0;
            String id_aplicacao = lancto.id_aplicacao;
            int qtdEventos = 0;
            while (qry.next()) {
                qtdEventos++;
                if (!remover)
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                else
                    valor = lancto.valor;

                if (qry.getInt(3) == 0) {
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);
                } else if (qry.getInt(4) == 0) {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;
                } else {
                    // Unlike escriturarVariacao, the open-side cases here never depend on the
                    // sign. Only the fully mapped case swaps sides for a negative value.
                    id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
                        + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
                        + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                    id_credito, id_debito, valor, lancto.data, lancto);
            }

            // An event type with no items would post nothing without any sign of it. Zero rows are
            // therefore treated as a configuration error.
            if (qtdEventos == 0) {
                throw new RuntimeException("Evento não preenchido na contabilidade evento: " + lancto.tipo_evento
                    + ". Lançamento " + lancto.id_lancto);
            }

            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) stmt.close();
        }
    }

    /**
     * Returns a new set of boxed Integer account codes on every call, so callers may change their
     * copy. A lookup with a Long or a String will not match.
     */
    public static HashSet getContasConsumo() {
        HashSet contasConsumo = new HashSet<>();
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
        return contasConsumo;
    }

}
