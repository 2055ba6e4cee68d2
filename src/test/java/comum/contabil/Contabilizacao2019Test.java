package comum.contabil;

import comum.Contabilizacao2019;

import componente.Acesso;

import org.junit.Test;

import testes.BancoTeste;

/** Escrituração de 2019: um lançamento grava o diário e o razão do mês. */
public class Contabilizacao2019Test {

    @Test
    public void escrituracaoGravaDiarioERazao() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        String orgao = "990019";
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
}
