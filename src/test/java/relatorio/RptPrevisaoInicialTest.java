/*
 * Checks the initial revenue forecast report: one revenue ficha with two monthly forecasts of 150
 * must come out as a single INICIAL line of 300. Setup builds the expense and revenue records,
 * clears the exercise's revenue forecasts, and inserts the ficha and the two rows. Teardown closes
 * report windows and removes the data.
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

public class RptPrevisaoInicialTest {

    private DadosOrcamento d;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.cadastrosDaDespesa();
        d.arvoreReceita();
        d.limparExercicio("CONTABIL_PREVISAO_RECEITA");
        // Ficha 3 with an ordered value of 900, linked to the revenue record base + 17.
        d.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA) VALUES (?, ?, 3, ?, 900)",
                d.exercicio, d.orgao, d.base + 17);
        // Months 1 and 2 get keys base + 1 and base + 2 and 150 each, which the report sums to
        // 300.
        for (int mes = 1; mes <= 2; mes++) {
            d.executar("INSERT INTO CONTABIL_PREVISAO_RECEITA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR)"
                    + " VALUES (?, 'PIR', 'I', ?, ?, 3, ?, 150)", d.base + mes, d.exercicio, d.orgao, mes);
        }
    }

    @After
    public void limpar() throws Exception {
        DadosOrcamento.fecharJanelas();
        d.remover();
    }

    @Test
    public void previsaoInicialSomadaPorFicha() throws Exception {
        RptPrevisaoInicial rpt = new RptPrevisaoInicial(d.acesso, "WHERE FH.ID_ORGAO = '" + d.orgao + "' AND FH.ID_EXERCICIO = " + d.exercicio,
                true, d.orgao, d.exercicio, "ADMIN", "rodapé", "JANEIRO", "DEZEMBRO", null);
        List linhas = rpt.getRelatorio();
        assertEquals(1, linhas.size());
        RptPrevisaoInicial.Tabela t = (RptPrevisaoInicial.Tabela) linhas.get(0);
        assertEquals("INICIAL", t.getEspecie());
        assertEquals(300, t.getValor(), 0.001);
        // Displaying the report must produce no messages and must leave a window to close.
        try (Mensagens m = new Mensagens()) {
            rpt.exibirRelatorio();
            assertEquals("", m.todas());
        }
        assertTrue(DadosOrcamento.fecharJanelas() > 0);
    }
}
