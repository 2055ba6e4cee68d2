/*
 * Tests Contabilizacao2016 in the same way as the 2014 class, using its own órgãos and event ids.
 * It adds a transfer case: a T16 event with two items is created once. processarTransferencia2013
 * is then run with a negative value on a connection the test commits. The diário must show both
 * items with debit and credit swapped, and the lançamento's own value must stay negative
 * afterwards.
 */
package comum.contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import comum.Contabilizacao2016;

import componente.Acesso;

import java.sql.Connection;

import org.junit.Test;

import testes.BancoTeste;

/**
 * Escrituração de 2016: um lançamento grava o diário e o razão do mês; se um item do evento falha,
 * nada do lançamento fica gravado; uma transferência negativa inverte débito e crédito em todos os
 * itens do evento.
 */
public class Contabilizacao2016Test {

    @Test
    public void escrituracaoGravaDiarioERazao() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        String orgao = "990016";
        // Month 4 matches the lançamento date, and 321,09 is the amount conferir expects to find
        // added.
        double[] antes = EscrituracaoTeste.saldos(acesso, orgao, 4);

        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
        lancto.id_orgao = orgao;
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "20/04/2026";
        lancto.tipo_evento = "VAR";
        lancto.evento = "VAR";
        lancto.id_regplano = EscrituracaoTeste.CONTA_EVENTO;
        lancto.id_lancto = 2016;
        lancto.id_conta = -1;
        lancto.valor = 321.09;
        Contabilizacao2016.escrituracao(acesso, lancto, false);

        EscrituracaoTeste.conferir(acesso, orgao, 4, antes, 321.09);
    }

    @Test
    public void transferenciaNegativaInverteTodosOsItens() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        // evento T16 de dois itens, ambos debitando DEBITO e creditando CREDITO
        Connection c = acesso.novaTransacao();
        try {
            // The event is created only when it is absent, so later runs reuse the rows already
            // committed.
            if (EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_EVENTO WHERE ID_EVENTO = 991601 AND TIPO_EVENTO = 'T16'") == 0) {
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, NOME, ATIVO) VALUES (991601, 'T16', ?, 'TRANSFERENCIA DE TESTE', 'S')",
                        EscrituracaoTeste.EXERCICIO);
                // Items 991601 and 991602 both debit DEBITO and credit CREDITO, so an inversion
                // shows up as two rows with the pair swapped.
                for (int item = 991601; item <= 991602; item++) {
                    EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, 991601, 'T16', ?, ?)",
                            item, EscrituracaoTeste.DEBITO, EscrituracaoTeste.CREDITO);
                }
            }
            c.commit();
        } finally {
            c.close();
        }

        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
        lancto.id_orgao = "991016";
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "20/04/2026";
        lancto.tipo_evento = "T16";
        lancto.evento = "T16";
        lancto.id_lancto = 2016;
        lancto.valor = -100;
        c = acesso.novaTransacao();
        try {
            // Runs on the test's own connection, so nothing is stored until the commit below.
            Contabilizacao2016.processarTransferencia2013(c, lancto, 'T', 0, 'I', EscrituracaoTeste.EXERCICIO, lancto.id_orgao);
            c.commit();
            // Two rows with CREDITO as devedora and DEBITO as credora means every item was
            // inverted, not just the first.
            assertEquals("itens estornados", 2, EscrituracaoTeste.contar(c,
                    "SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = '991016' AND ID_DEVEDORA = ? AND ID_CREDORA = ?",
                    EscrituracaoTeste.CREDITO, EscrituracaoTeste.DEBITO));
        } finally {
            c.close();
        }
        // The call must not leave lancto.valor changed, for example turned positive while
        // inverting.
        assertEquals(-100, lancto.valor, 0);
    }

    @Test
    public void itemSemContaDeDebitoNaoDeixaOsItensAnterioresGravados() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        // evento VAR de dois itens: o primeiro escritura, o segundo não tem conta de débito
        EscrituracaoTeste.eventoComItemSemDebito(acesso, 991611);

        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
        // A separate órgão keeps this test's zero counts apart from the rows written by the other
        // tests.
        lancto.id_orgao = "991616";
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "20/04/2026";
        lancto.tipo_evento = "VAR";
        lancto.evento = "VAR";
        lancto.id_regplano = 991611;
        lancto.id_lancto = 2016;
        lancto.valor = 50;
        try {
            Contabilizacao2016.escrituracao(acesso, lancto, false);
            fail("escriturou sem conta de débito");
        } catch (RuntimeException ex) {
            // esperado: o segundo item não tem conta de débito
        }
        Connection c = acesso.novaTransacao();
        try {
            // A new transaction sees only committed rows, so zero rows means the first item's
            // entries were undone together with the failure.
            assertEquals(0, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = '991616'"));
            assertEquals(0, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RAZAO WHERE ID_ORGAO = '991616'"));
        } finally {
            c.close();
        }
    }
}
