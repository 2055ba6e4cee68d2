package comum.contabil;

import comum.Contabilizacao2022;

import componente.Acesso;

import org.junit.Test;

import testes.BancoTeste;

/** Escrituração de 2022: um lançamento grava o diário e o razão do mês. */
public class Contabilizacao2022Test {

    @Test
    public void escrituracaoGravaDiarioERazao() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        String orgao = "990022";
        // Month 4 matches the April date of the entry. The balances are read before and after, so
        // only this entry's 321.09 is checked, whatever the shared database already holds.
        double[] antes = EscrituracaoTeste.saldos(acesso, orgao, 4);

        Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
        lancto.id_orgao = orgao;
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "20/04/2026";
        lancto.tipo_evento = "VAR";
        lancto.evento = "VAR";
        lancto.id_regplano = EscrituracaoTeste.CONTA_EVENTO;
        lancto.id_lancto = 2022;
        lancto.id_conta = -1;
        lancto.valor = 321.09;
        Contabilizacao2022.escrituracao(acesso, lancto, false);

        EscrituracaoTeste.conferir(acesso, orgao, 4, antes, 321.09);
    }
}
