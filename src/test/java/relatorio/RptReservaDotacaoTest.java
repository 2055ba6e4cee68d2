/*
 * Checks the appropriation reserve report over one active reserve of 400, with a monthly value of
 * 40, dated February 10 of the test's exercise. The same data is read twice: with the last flag
 * false the line takes VALOR, and with it true plus an extra ATIVO condition it takes VALOR_MES.
 * Both reports are then displayed without messages.
 */
package relatorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.cadastro.orcamento.DadosOrcamento;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

public class RptReservaDotacaoTest {

    private DadosOrcamento d;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.cadastrosDaDespesa();
        d.fichaDespesa(1, 1000, "S");
        d.limparExercicio("CONTABIL_RESERVA");
        d.executar("INSERT INTO CONTABIL_RESERVA (ID_RESERVA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ATIVO, DATA, OBSERVACAO, VALOR, VALOR_MES)"
                + " VALUES (?, ?, ?, 1, 'S', ?, 'RESERVA PARA MATERIAL', 400, 40)", d.base, d.exercicio, d.orgao,
                java.sql.Date.valueOf(d.exercicio + "-02-10"));
    }

    @After
    public void limpar() throws Exception {
        DadosOrcamento.fecharJanelas();
        d.remover();
    }

    @Test
    public void reservasDaDotacaoPeloValorOuPeloValorDoMes() throws Exception {
        RptReservaDotacao rpt = new RptReservaDotacao(d.acesso, "", true, d.orgao, d.exercicio, "ADMIN", "rodapé", null, "TODOS", false);
        List linhas = rpt.getRelatorio();
        assertEquals(1, linhas.size());
        RptReservaDotacao.Tabela t = (RptReservaDotacao.Tabela) linhas.get(0);
        assertEquals("SIM", t.getAtivo());
        assertEquals("1 - MATERIAL DE CONSUMO", t.getFicha());
        assertEquals(400, t.getValor(), 0.001);
        // The date comes out as dd/MM/yyyy, that is 10/02 followed by the exercise.
        assertEquals("10/02/" + d.exercicio, t.getData());
        // The condition begins with and, so it extends the report's own filter; the final true
        // makes the line carry 40, the monthly value, instead of 400.
        RptReservaDotacao mensal = new RptReservaDotacao(d.acesso, " and RD.ATIVO = 'S'", true, d.orgao, d.exercicio, "ADMIN", "rodapé", null, "TODOS", true);
        assertEquals(40, ((RptReservaDotacao.Tabela) mensal.getRelatorio().get(0)).getValor(), 0.001);
        try (Mensagens m = new Mensagens()) {
            rpt.exibirRelatorio();
            mensal.exibirRelatorio();
            assertEquals("", m.todas());
        }
        // At least two windows are closed, one per displayed report.
        assertTrue(DadosOrcamento.fecharJanelas() >= 2);
    }
}
