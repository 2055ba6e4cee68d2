package relatorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.cadastro.orcamento.DadosOrcamento;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

public class RptFixacaoDespesaTest {

    private DadosOrcamento d;
    private String cmd;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.cadastrosDaDespesa();
        d.fichaDespesa(1, 1000, "S");
        // Expected to leave only the two rows inserted below, which the line count of 2 relies on.
        d.limparExercicio("CONTABIL_PREVISAO_DESPESA");
        d.executar("INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR)"
                + " VALUES (?, 'FID', 'I', ?, ?, 1, 1, 1000)", d.base, d.exercicio, d.orgao);
        // The second row has species A, month 2 and value 250, keyed base + 1 so the two keys
        // differ.
        d.executar("INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR)"
                + " VALUES (?, 'FOD', 'A', ?, ?, 1, 2, 250)", d.base + 1, d.exercicio, d.orgao);
        // Filter on the FH alias, restricting the report to the test's órgão and exercise.
        cmd = "WHERE FH.ID_ORGAO = '" + d.orgao + "' AND FH.ID_EXERCICIO = " + d.exercicio;
    }

    @After
    public void limpar() throws Exception {
        DadosOrcamento.fecharJanelas();
        d.remover();
    }

    @Test
    public void fixacaoPorFichaEEspecie() throws Exception {
        RptFixacaoDespesa rpt = new RptFixacaoDespesa(d.acesso, cmd, true, d.orgao, d.exercicio, "ADMIN", "rodapé", "JANEIRO", "DEZEMBRO", false, null);
        List linhas = rpt.getRelatorio();
        assertEquals(2, linhas.size());
        // The first line is the A row with 250, shown as ADICIONAL.
        RptFixacaoDespesa.Tabela adicional = (RptFixacaoDespesa.Tabela) linhas.get(0);
        assertEquals("ADICIONAL", adicional.getEspecie());
        assertEquals(250, adicional.getValor(), 0.001);
        assertEquals("33903000 MATERIAL DE CONSUMO - MANUTENCAO DO ENSINO", adicional.getSub_alinea());
        // sem setEnviarTransp o relatório é só exibido
        try (Mensagens m = new Mensagens()) {
            rpt.exibirRelatorio();
            assertEquals("", m.todas());
        }
        // A positive count of closed windows shows the report was displayed.
        assertTrue(DadosOrcamento.fecharJanelas() > 0);
    }

    @Test
    public void porUnidadeExecutora() throws Exception {
        // Same arguments except the flag before the last, now true, under which the órgão column
        // shows the unit text asserted below.
        RptFixacaoDespesa rpt = new RptFixacaoDespesa(d.acesso, cmd, true, d.orgao, d.exercicio, "ADMIN", "rodapé", "JANEIRO", "DEZEMBRO", true, null);
        List linhas = rpt.getRelatorio();
        assertEquals(2, linhas.size());
        assertEquals("020100  SECRETARIA DE EDUCACAO", ((RptFixacaoDespesa.Tabela) linhas.get(0)).getOrgao());
        DadosOrcamento.fecharJanelas();
    }
}
