/*
 * Tests Contabilizacao2014.escrituracao against the test database. A VAR lançamento on the shared
 * test event must add its value to the diário and the month's razão, checked through
 * EscrituracaoTeste.saldos and conferir. An event whose second item lacks a debit account must
 * throw and leave no diário or razão row for its órgão.
 */
package comum.contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import comum.Contabilizacao2014;

import componente.Acesso;

import java.sql.Connection;

import org.junit.Test;

import testes.BancoTeste;

/**
 * Escrituração de 2014: um lançamento grava o diário e o razão do mês; se um item do evento falha,
 * nada do lançamento fica gravado.
 */
public class Contabilizacao2014Test {

    @Test
    public void escrituracaoGravaDiarioERazao() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        String orgao = "990014";
        // Saldos are read for month 4, the month of the lançamento date, so conferir can compare
        // the before and after values against 321,09.
        double[] antes = EscrituracaoTeste.saldos(acesso, orgao, 4);

        Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
        lancto.id_orgao = orgao;
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "20/04/2026";
        lancto.tipo_evento = "VAR";
        lancto.evento = "VAR";
        lancto.id_regplano = EscrituracaoTeste.CONTA_EVENTO;
        lancto.id_lancto = 2014;
        // id_conta -1 is what the ContabilizacaoTest helper uses for the same kind of lançamento.
        lancto.id_conta = -1;
        lancto.valor = 321.09;
        Contabilizacao2014.escrituracao(acesso, lancto, false);

        EscrituracaoTeste.conferir(acesso, orgao, 4, antes, 321.09);
    }

    @Test
    public void itemSemContaDeDebitoNaoDeixaOsItensAnterioresGravados() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        // evento VAR de dois itens: o primeiro escritura, o segundo não tem conta de débito
        EscrituracaoTeste.eventoComItemSemDebito(acesso, 991411);

        Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
        lancto.id_orgao = "991414";
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "20/04/2026";
        lancto.tipo_evento = "VAR";
        lancto.evento = "VAR";
        lancto.id_regplano = 991411;
        lancto.id_lancto = 2014;
        lancto.valor = 50;
        try {
            Contabilizacao2014.escrituracao(acesso, lancto, false);
            fail("escriturou sem conta de débito");
        } catch (RuntimeException ex) {
            // esperado: o segundo item não tem conta de débito
        }
        // The check uses a new transaction, so it sees only rows that were committed. Zero rows
        // means the first item's entries were not kept.
        Connection c = acesso.novaTransacao();
        try {
            assertEquals(0, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = '991414'"));
            assertEquals(0, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RAZAO WHERE ID_ORGAO = '991414'"));
        } finally {
            c.close();
        }
    }
}
