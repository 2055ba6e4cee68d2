/*
 * Exercises Contabilizacao2019 in three ways. First, a VAR entry of 321.09 must add one diary line
 * and the amount to both sides of the April ledger. Second, an event whose second item has no
 * debit account must throw and leave no diary or ledger rows for its órgão. Third, an REO revenue
 * entry that sets only revenue codes must post 75.5. Each test writes under its own órgão code, so
 * its checks never mix with another test's rows.
 */
package comum.contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import comum.Contabilizacao2019;

import componente.Acesso;

import java.sql.Connection;

import org.junit.Test;

import testes.BancoTeste;

/**
 * Escrituração de 2019: um lançamento grava o diário e o razão do mês; se um item do evento falha,
 * nada do lançamento fica gravado; uma receita orçamentária sem convênio é escriturada.
 */
public class Contabilizacao2019Test {

    @Test
    public void escrituracaoGravaDiarioERazao() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        String orgao = "990019";
        // Taken before the write so that the check works on the increase; rows from earlier runs
        // stay in the database.
        double[] antes = EscrituracaoTeste.saldos(acesso, orgao, 4);

        Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
        lancto.id_orgao = orgao;
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "20/04/2026";
        lancto.tipo_evento = "VAR";
        lancto.evento = "VAR";
        lancto.id_regplano = EscrituracaoTeste.CONTA_EVENTO;
        lancto.id_lancto = 2019;
        lancto.id_conta = -1;
        lancto.valor = 321.09;
        Contabilizacao2019.escrituracao(acesso, lancto, false);

        EscrituracaoTeste.conferir(acesso, orgao, 4, antes, 321.09);
    }

    @Test
    public void itemSemContaDeDebitoNaoDeixaOsItensAnterioresGravados() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        // evento VAR de dois itens: o primeiro escritura, o segundo não tem conta de débito
        EscrituracaoTeste.eventoComItemSemDebito(acesso, 991901);

        Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
        lancto.id_orgao = "991019";
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "20/04/2026";
        lancto.tipo_evento = "VAR";
        lancto.evento = "VAR";
        // In eventoComItemSemDebito, 991901 is both the event id and its plan account, so this
        // entry selects the two-item event.
        lancto.id_regplano = 991901;
        lancto.id_lancto = 2019;
        lancto.id_conta = -1;
        lancto.valor = 50;
        try {
            Contabilizacao2019.escrituracao(acesso, lancto, false);
            // fail throws an AssertionError, which is not a RuntimeException, so it passes by the
            // catch below and fails the test.
            fail("escriturou sem conta de débito");
        } catch (RuntimeException ex) {
            // esperado: o segundo item não tem conta de débito
        }
        // A new transaction sees only what was committed; it only reads, so it is closed without a
        // commit.
        Connection c = acesso.novaTransacao();
        try {
            // This is an absolute zero, not a difference: no run may ever leave rows for órgão
            // 991019, so the first item's lines must not remain once the second item fails.
            assertEquals(0, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = '991019'"));
            assertEquals(0, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RAZAO WHERE ID_ORGAO = '991019'"));
        } finally {
            c.close();
        }
    }

    @Test
    public void receitaSemConvenioEscritura() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        Connection c = acesso.novaTransacao();
        try {
            // The REO event and its single item are inserted only when missing, so reruns do not
            // repeat the keys.
            if (EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_EVENTO WHERE ID_EVENTO = 991903 AND TIPO_EVENTO = 'REO'") == 0) {
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, NOME, ATIVO) VALUES (991903, 'REO', ?, 991903, 'RECEITA DE TESTE', 'S')",
                        EscrituracaoTeste.EXERCICIO);
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (991903, 991903, 'REO', ?, ?)",
                        EscrituracaoTeste.DEBITO, EscrituracaoTeste.CREDITO);
            }
            // Committed so that escrituracao, which works from acesso rather than this connection,
            // can find the event.
            c.commit();
        } finally {
            c.close();
        }
        String orgao = "992019";
        double[] antes = EscrituracaoTeste.saldos(acesso, orgao, 4);

        Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
        lancto.id_orgao = orgao;
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "20/04/2026";
        lancto.tipo_evento = "REO";
        lancto.evento = "REO";
        lancto.id_regplano = 991903;
        lancto.id_lancto = 2019;
        lancto.id_conta = -1;
        // Only the revenue codes are set and no agreement field, which is the case this test
        // covers.
        lancto.id_receita = "11120000";
        lancto.id_receita_contabilizar = "11120000";
        lancto.valor = 75.5;
        Contabilizacao2019.escrituracao(acesso, lancto, false);

        EscrituracaoTeste.conferir(acesso, orgao, 4, antes, 75.5);
    }
}
