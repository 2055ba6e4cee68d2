package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Classe que realiza a contabilização
 */
@SuppressWarnings("static-access")
public class Contabilizacao2018 {

    public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        // The date is parsed in the Brazilian day/month format, and the day and month decide
        // whether this posting is an opening entry.
        int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        // This changes tipo_evento and evento on the caller's lancto object, so the caller sees
        // "ABE" after the call.
        if ((dia == 1) && (mes == 1)) {
            // Lançamento de 1º de janeiro é escriturado como abertura (mês 0)
            mes = 0;
            lancto.tipo_evento = "ABE";
            lancto.evento = "ABE";
        }

        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA, e.ACERTO_CONTA_CORRENTE\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;

            // Each event item row produces one debit/credit pair. If no rows match, nothing is
            // posted and no error is raised, unlike in escriturarAssinaturaContrato.
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            int id_debito, id_credito;
            // The entry value of id_aplicacao is kept so it can be put back after the loop,
            // whatever the posting calls do to lancto along the way.
            String id_aplicacao = lancto.id_aplicacao;

            while (qry.next()) {
                if (remover == false) {
                    // Outside removal the amount is posted as its absolute value (-150.00 posts
                    // 150.00), while the sign of lancto.valor still picks the direction below. On
                    // removal the signed value is passed on unchanged.
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * (-1);
                } else {
                    valor = lancto.valor;
                }

                // Conta sem plano (ID_PLANO = 0) é substituída pela aplicação da liquidação;
                // com REQUER_FICHA_EXTRA = 'S' débito e crédito se invertem conforme o sinal do valor
                if (qry.getInt(3) == 0) {
                    if (qry.getString(5).equals("S")) {
                        id_debito = (lancto.valor >= 0 ? qry.getInt(2) : lancto.aplicacao_liquidacao);
                        id_credito = (lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(2));
                    } else {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = qry.getInt(2);
                    }
                } else if (qry.getInt(4) == 0) {
                    if (qry.getString(5).equals("S")) {
                        id_debito = (lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(1));
                        id_credito = (lancto.valor >= 0 ? qry.getInt(1) : lancto.aplicacao_liquidacao);
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else if (qry.getString(5).equals("S")) {
                    id_debito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
                    id_credito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                } else {
                    id_debito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                    id_credito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
                }

                // A zero here can also come from a zero aplicacao_liquidacao used as a substitute,
                // not only from the event item.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao);
                }
                // Each pair updates the ledger for both sides, debit first and credit second, and
                // then writes one journal line. Everything runs on the caller's connection, so
                // committing or rolling back is left to the caller.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // Restores the value read on entry.
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            // Closing the statement also closes its ResultSet.
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public static void escriturarAssinaturaContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        // Unlike escriturarVariacao, there is no January 1st opening rule here. The month is
        // always the month of the date.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            int id_debito, id_credito;
            int qtdEventos = 0;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                qtdEventos++;
                if (remover == false) {
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * (-1);
                } else {
                    valor = lancto.valor;
                }
                // When one side has no plan, aplicacao_liquidacao always takes the debit or credit
                // role, whatever the sign of the value.
                if (qry.getInt(3) == 0) {
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);
                } else if (qry.getInt(4) == 0) {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;
                } else {
                    id_debito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
                    id_credito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            // At least one event item must exist for the event type. Any postings already made in
            // this call remain for the caller's transaction to discard.
            if (qtdEventos == 0) {
                throw new RuntimeException("Evento não preenchido na contabilidade evento: " + lancto.tipo_evento + ". Lançamento " + lancto.id_lancto);
            }

            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

}
