/*
 * Checks the personnel-expense total of RptPessoalApuracao1 against fixation rows in
 * CONTABIL_PREVISAO_DESPESA. preparar makes ficha 1 on element 31901100 with fixations of 100 in
 * January and 200 in February, so the test exercise starts from a total of 300. Tests add fichas
 * in the same or other years, then read getTotal after exibirRelatorio. total runs the report
 * while Mensagens collects messages and requires none. fichaNoAno builds a one-ficha year whose
 * inserts are paired with their deletes.
 */
package relatorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.cadastro.orcamento.DadosOrcamento;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

public class RptPessoalApuracao1Test {

    private DadosOrcamento d;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        // Some later tests copy the base + 8 id for their own elements and rows.
        d.cadastrosDaDespesa();
        // ficha 1 de vencimentos (3.1.90.11) com a fixação de janeiro e de fevereiro
        d.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (?, '31901100', ?, 4, 'VENCIMENTOS')",
                d.base + 8, d.exercicio);
        d.fichaDespesa(1, 5000, "S");
        // fichaDespesa creates the ficha; the update moves it onto the 31901100 element at base +
        // 8.
        d.executar("UPDATE CONTABIL_FICHA_DESPESA SET ID_REGDESPESA = ? WHERE ID_EXERCICIO = ? AND ID_FICHA = 1", d.base + 8, d.exercicio);
        // Existing fixations of the exercise are cleared, so the loop's mes * 100 gives exactly
        // 100 + 200 = 300, with previsão ids base + 1 and base + 2.
        d.limparExercicio("CONTABIL_PREVISAO_DESPESA");
        for (int mes = 1; mes <= 2; mes++) {
            d.executar("INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR)"
                    + " VALUES (?, 'FID', 'I', ?, ?, 1, ?, ?)", d.base + mes, d.exercicio, d.orgao, mes, mes * 100);
        }
        // The exercise row carries ASSINATURA1 and is paired with its delete.
        d.inserir("INSERT INTO EXERCICIO (ID_EXERCICIO, ASSINATURA1) VALUES (?, 'PREFEITO')", DadosOrcamento.p(d.exercicio),
                "DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", d.exercicio);
    }

    @After
    public void limpar() throws Exception {
        DadosOrcamento.fecharJanelas();
        d.remover();
    }

    @Test
    public void despesaComPessoalDosDozeMeses() throws Exception {
        // Expected total: 100 from January plus 200 from February, 300.
        RptPessoalApuracao1 rpt = new RptPessoalApuracao1(null, d.acesso, true, "1", "'" + d.orgao + "'", "1", 1, d.exercicio,
                d.orgao, "ADMIN", "rodapé", "ORGAO", false);
        try (Mensagens m = new Mensagens()) {
            rpt.exibirRelatorio();
            assertEquals("", m.todas());
        }
        assertEquals(300, rpt.getTotal(), 0.001);
        assertTrue(DadosOrcamento.fecharJanelas() > 0);
    }

    /**
     * Runs the report for one exercise and mes, with or without anosAnteriores, fails on any
     * message and returns getTotal.
     */
    private double total(int exercicio, String mes, boolean anosAnteriores) throws Exception {
        RptPessoalApuracao1 rpt = new RptPessoalApuracao1(null, d.acesso, true, mes, "'" + d.orgao + "'", "1", 1, exercicio,
                d.orgao, "ADMIN", "rodapé", "ORGAO", anosAnteriores);
        try (Mensagens m = new Mensagens()) {
            rpt.exibirRelatorio();
            assertEquals("", m.todas());
        }
        return rpt.getTotal();
    }

    /** Ficha 1 do órgão do teste no ano, na despesa dada, com a fixação do mês; removida no fim. */
    private void fichaNoAno(int ano, int regdespesa, String despesa, int mes, double valor) throws Exception {
        // regdespesa serves as both the element id and the previsão id. The ficha's delete removes
        // every ficha of the órgão in that year.
        d.inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, ?, 6, 'DESPESA')",
                DadosOrcamento.p(regdespesa, despesa, ano), "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", regdespesa);
        d.inserir("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA) VALUES (?, ?, 1, ?)",
                DadosOrcamento.p(ano, d.orgao, regdespesa), "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", ano, d.orgao);
        d.inserir("INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR)"
                + " VALUES (?, 'FID', 'I', ?, ?, 1, ?, ?)", DadosOrcamento.p(regdespesa, ano, d.orgao, mes, valor),
                "DELETE FROM CONTABIL_PREVISAO_DESPESA WHERE ID_PREVISAO = ?", regdespesa);
    }

    @Test
    public void terceirizacaoDoElemento3396EntraNoTotal() throws Exception {
        d.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (?, '33963400', ?, 4, 'TERCEIRIZACAO')",
                d.base + 9, d.exercicio);
        // Ficha 2 on 33963400 gets a January fixation of 50, with id base + 3, next after the base
        // + 1 and base + 2 used in preparar.
        d.fichaDespesa(2, 5000, "S");
        d.executar("UPDATE CONTABIL_FICHA_DESPESA SET ID_REGDESPESA = ? WHERE ID_EXERCICIO = ? AND ID_FICHA = 2", d.base + 9, d.exercicio);
        d.executar("INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR)"
                + " VALUES (?, 'FID', 'I', ?, ?, 2, 1, 50)", d.base + 3, d.exercicio, d.orgao);
        // 300 from preparar plus 50 from the 3396 ficha gives 350.
        assertEquals(350, total(d.exercicio, "1", false), 0.001);
    }

    @Test
    public void agentePoliticoDo3195Antes2020ContaUmaVez() throws Exception {
        // A 2019 element 3195116000 is fixed at 70 in March. The total is 70 whether or not
        // anosAnteriores is set, so it is counted once.
        fichaNoAno(2019, d.base + 10, "3195116000", 3, 70);
        assertEquals(70, total(2019, "1", false), 0.001);
        assertEquals(70, total(2019, "1", true), 0.001);
    }

    @Test
    public void despesaDeExerciciosAnterioresDe2015EDeduzida() throws Exception {
        // 3.1.90.92 entra nos encargos (j) e sai na dedução (o)
        fichaNoAno(2015, d.base + 10, "31909200", 3, 100);
        // The 100 enters and is deducted again, leaving 0.
        assertEquals(0, total(2015, "1", false), 0.001);
    }

    @Test
    public void anosAnterioresNaoSomamAFichaDeMesmoNumeroDeOutroOrgao() throws Exception {
        // Ficha 1 of the previous year is fixed at 100 in February.
        fichaNoAno(d.exercicio - 1, d.base + 11, "31901100", 2, 100);
        // Replaces the first character of the órgão code with P. For example, 020000 would become
        // P20000.
        String outro = "P" + d.orgao.substring(1);
        // 1000 is fixed in February of the previous year for ficha 1 of the other órgão. If it
        // were summed, the total would be 1200 instead of 200.
        d.inserir("INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR)"
                + " VALUES (?, 'FID', 'I', ?, ?, 1, 2, 1000)", DadosOrcamento.p(d.base + 12, d.exercicio - 1, outro),
                "DELETE FROM CONTABIL_PREVISAO_DESPESA WHERE ID_PREVISAO = ?", d.base + 12);
        // janela 02/(exercício - 1) a 01/exercício: 100 do ano anterior e 100 de janeiro
        assertEquals(200, total(d.exercicio, "2", true), 0.001);
    }
}
