/*
 * Checks Contabilizacao2021 in two ways. escrituracao must post a 321.09 VAR entry to the April
 * diary and ledger. escriturarTransferencia, given a DEVOLUÇÃO from origin 030000 to destination
 * 020000, must post 150.25 in May. Both compare balances read before and after the write.
 */
package comum.contabil;

import comum.Contabilizacao2021;

import componente.Acesso;

import org.junit.Test;

import testes.BancoTeste;

/** Escrituração de 2021: um lançamento grava o diário e o razão do mês; a devolução de outra entidade vai para o TRP. */
public class Contabilizacao2021Test {

    @Test
    public void escrituracaoGravaDiarioERazao() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        String orgao = "990021";
        double[] antes = EscrituracaoTeste.saldos(acesso, orgao, 4);

        Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
        lancto.id_orgao = orgao;
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "20/04/2026";
        lancto.tipo_evento = "VAR";
        lancto.evento = "VAR";
        lancto.id_regplano = EscrituracaoTeste.CONTA_EVENTO;
        lancto.id_lancto = 2021;
        lancto.id_conta = -1;
        lancto.valor = 321.09;
        Contabilizacao2021.escrituracao(acesso, lancto, false);

        EscrituracaoTeste.conferir(acesso, orgao, 4, antes, 321.09);
    }

    @Test
    public void devolucaoDeOutraEntidadeVaiParaOEventoTRP() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        // Creates, once, TRP event 990003 with one item that debits DEBITO and credits CREDITO,
        // the same pair that conferir counts in the diary.
        EscrituracaoTeste.eventoDeDevolucao(acesso, 990003, "TRP", EscrituracaoTeste.DEBITO, EscrituracaoTeste.CREDITO);
        String orgao = "020021";
        // Month 5 because the transfer is dated 12 May; no other test here uses this órgão code.
        double[] antes = EscrituracaoTeste.saldos(acesso, orgao, 5);

        Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
        lancto.id_orgao = orgao;
        lancto.id_origem = "030000";
        lancto.id_destino = "020000";
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "12/05/2026";
        lancto.tipo_evento = "TRP";
        lancto.evento = "3";
        lancto.incorporar = "DEVOLUÇÃO";
        lancto.id_lancto = 2021;
        lancto.valor = 150.25;
        // A separate entry point from escrituracao; it is driven by origin, destination,
        // tipo_evento and incorporar, not by an event plan account.
        Contabilizacao2021.escriturarTransferencia(acesso, lancto, false);

        EscrituracaoTeste.conferir(acesso, orgao, 5, antes, 150.25);
    }
}
