/*
 * Seeds an exercise's budget data through DadosOrcamento and checks the education annex VIII
 * reports: the 2021 receita model and the 2018 and 2019 models. Each test inserts receita,
 * despesa, plan-account and journal rows. It then either runs a report's getReport into a
 * parameter map and compares named cells, or opens the report with exibirRelatorio while Mensagens
 * collects messages, which must stay empty. preparar builds the shared cadastros and the EXERCICIO
 * row before every test, and limpar closes the opened windows before calling remover. The private
 * helpers conta, diario and fichaReceita1ComPrevisaoDe500EArrecadacaoDe120 wrap repeated inserts
 * keyed on offsets from d.base.
 */
package relatorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import comum.cadastro.orcamento.DadosOrcamento;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

/**
 * Anexo VIII (ensino) de 2018, 2019 e 2021 num exercício de teste: a receita de IPTU prevista e
 * arrecadada, a despesa com pré-escola no ensino fundamental e os restos a pagar do ensino.
 */
public class RptAnexoVIIIEnsinoTest {

    /**
     * Shared test data; every id a test inserts is d.base plus a small offset, so one test's rows
     * stay apart from the cadastros rows.
     */
    private DadosOrcamento d;
    /**
     * The test órgão wrapped in single quotes, which is the form the report constructors take for
     * their órgão list.
     */
    private String orgaos;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.cadastrosDaDespesa();
        d.arvoreReceita();
        // Built once here because every report constructor in the tests gets this quoted list.
        orgaos = "'" + d.orgao + "'";
        // The exercise row is inserted together with the delete that undoes it.
        d.inserir("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (?)", DadosOrcamento.p(d.exercicio),
                "DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", d.exercicio);
    }

    @After
    public void limpar() throws Exception {
        DadosOrcamento.fecharJanelas();
        d.remover();
    }

    /**
     * Inserts a level-6 plan account named CONTA in the test exercise, with ID_REGPLANO id and
     * plan code plano. Journal rows refer to it by that id through ID_DEVEDORA or ID_CREDORA.
     */
    private void conta(int id, String plano) throws Exception {
        d.inserir("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, ?, 6, 'CONTA')",
                DadosOrcamento.p(id, plano, d.exercicio), "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", id);
    }

    /**
     * Adds a January journal entry of valor, debited to account devedora, for ficha ficha of
     * exercise exercicioFicha, always on application 0226700000. exercicioFicha is d.exercicio - 1
     * for restos a pagar, whose ficha belongs to the previous year.
     */
    private void diario(int id, int exercicioFicha, int ficha, int devedora, double valor) throws Exception {
        d.inserir("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_EXERCICIO, ID_EXERCICIO_FICHA, ID_ORGAO, ID_FICHA, MES, VALOR, ID_DEVEDORA, ID_APLICACAO)"
                + " VALUES (?, ?, ?, ?, ?, 1, ?, ?, '0226700000')", DadosOrcamento.p(id, d.exercicio, exercicioFicha, d.orgao, ficha, valor, devedora),
                "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = ?", id);
    }

    @Test
    public void anexoDe2021ComReceitaDespesaERestos() throws Exception {
        // IPTU (1112500...): previsão inicial de 500 e arrecadação de 120 em fevereiro
        fichaReceita1ComPrevisaoDe500EArrecadacaoDe120();
        // pré-escola no ensino fundamental (função 12, subfunção 361, aplicação 267): 700 pela 5.2.2.1.1
        d.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (?, '31901100', ?, 4, 'VENCIMENTOS')",
                d.base + 8, d.exercicio);
        // fichaDespesa creates ficha 2 with 700, and the update that follows moves it onto the
        // 31901100 element inserted just above at base + 8.
        d.fichaDespesa(2, 700, "S");
        d.executar("UPDATE CONTABIL_FICHA_DESPESA SET ID_REGDESPESA = ? WHERE ID_EXERCICIO = ? AND ID_FICHA = 2", d.base + 8, d.exercicio);
        conta(d.base + 60, "522110000");
        // With only this 700 debited to 522110000 for ficha 2, the test expects 102c to be 700 and
        // 102d to be 0.
        diario(d.base + 61, d.exercicio, 2, d.base + 60, 700);
        // restos a pagar do ensino: ficha do exercício anterior, 300 inscritos e 100 pagos
        d.removerNoFim("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", d.exercicio - 1, d.orgao);
        // Ficha 9 of the previous year, on the base + 2 function and base + 3 element. executar
        // pairs it with no delete, so the removerNoFim statement above is what clears it.
        d.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGFUNCAO, ID_REGDESPESA) VALUES (?, ?, 9, ?, ?)",
                d.exercicio - 1, d.orgao, d.base + 2, d.base + 3);
        conta(d.base + 62, "531100000");
        conta(d.base + 63, "631400000");
        // Inscription: 300 is debited to 531100000 in the current exercise against the previous
        // year's ficha 9.
        diario(d.base + 64, d.exercicio - 1, 9, d.base + 62, 300);
        // Payment: 100 is credited to 631400000 with no ID_APLICACAO, so the report must give
        // rp_saldo as 300 - 100 = 200.
        d.inserir("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_EXERCICIO, ID_EXERCICIO_FICHA, ID_ORGAO, ID_FICHA, MES, VALOR, ID_CREDORA)"
                + " VALUES (?, ?, ?, ?, 9, 1, 100, ?)", DadosOrcamento.p(d.base + 65, d.exercicio, d.exercicio - 1, d.orgao, d.base + 63),
                "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = ?", d.base + 65);

        // getReport only fills param with cell values keyed by name, such as 1.1 for the previsão
        // and 1.1a for the arrecadação.
        RptAnexoVIII_ensino_receita_2021 rpt = new RptAnexoVIII_ensino_receita_2021(null, d.acesso, true, "2º BIMESTRE", 1, 4, orgaos,
                d.exercicio, false, true, null, false);
        Map param = new HashMap();
        rpt.getReport(param);
        assertEquals(500, ((Number) param.get("1.1")).doubleValue(), 0.001);
        assertEquals(120, ((Number) param.get("1.1a")).doubleValue(), 0.001);
        assertEquals(700, ((Number) param.get("102c")).doubleValue(), 0.001);
        assertEquals(0, ((Number) param.get("102d")).doubleValue(), 0.001);
        assertEquals(300, ((Number) param.get("rp_inscrito")).doubleValue(), 0.001);
        assertEquals(100, ((Number) param.get("rp_pago")).doubleValue(), 0.001);
        assertEquals(200, ((Number) param.get("rp_saldo")).doubleValue(), 0.001);

        // A second instance is used for exibirRelatorio. It must show no message and leave at
        // least one window for fecharJanelas to close and count.
        RptAnexoVIII_ensino_receita_2021 tela = new RptAnexoVIII_ensino_receita_2021(null, d.acesso, true, "2º BIMESTRE", 1, 4, orgaos,
                d.exercicio, false, true, null, false);
        try (Mensagens m = new Mensagens()) {
            tela.exibirRelatorio();
            assertEquals("", m.todas());
        }
        assertTrue(DadosOrcamento.fecharJanelas() > 0);
    }

    @Test
    public void anexoDe2021PoeAPrevisaoEAArrecadacaoDoItrCadaUmNoSeuCampo() throws Exception {
        // ITR (1113031...): previsão inicial de 500 e arrecadação de 120; o IPVA (1113034...) não tem valores
        d.executar("UPDATE CONTABIL_RECEITA SET ID_RECEITA = '1113031111' WHERE ID_REGRECEITA = ?", d.base + 17);
        fichaReceita1ComPrevisaoDe500EArrecadacaoDe120();
        Map param = new HashMap();
        new RptAnexoVIII_ensino_receita_2021(null, d.acesso, true, "2º BIMESTRE", 1, 4, orgaos, d.exercicio, false, true, null, false).getReport(param);
        assertEquals(500, ((Number) param.get("1.4")).doubleValue(), 0.001);
        assertEquals(120, ((Number) param.get("1.4a")).doubleValue(), 0.001);
    }

    @Test
    public void anexosDe2018EDe2019() throws Exception {
        try (Mensagens m = new Mensagens()) {
            // Both older models are only opened, for months 11 to 12. The test passes when no
            // message appears and each model leaves a window, hence at least two.
            new RptAnexoVIII_ensino_2018(null, d.acesso, true, "6º BIMESTRE", 11, 12, orgaos, d.exercicio, false, true, null, false,
                    d.orgao, "1 = 1", "rodapé", "ADMIN").exibirRelatorio();
            new RptAnexoVIII_ensino_2019(null, d.acesso, true, "6º BIMESTRE", 11, 12, orgaos, d.exercicio, false, true, null, false,
                    "ORGAO", "rodapé", "1 = 1").exibirRelatorio();
            assertEquals("", m.todas());
        }
        assertTrue(DadosOrcamento.fecharJanelas() >= 2);
    }

    @Test
    public void anexoDe2019PoeOsRestosNaoProcessadosNasCelulasI() throws Exception {
        restosNaoProcessadosNasCelulasI(2019);
    }

    @Test
    public void anexoDe2018PoeOsRestosNaoProcessadosNasCelulasI() throws Exception {
        restosNaoProcessadosNasCelulasI(2018);
    }

    /**
     * Shared by the 2018 and 2019 models. It builds a numeric-coded órgão with opening entries on
     * fichas 3 to 5 and checks cells 13.2i, 14.1i and 13.1i. It then checks that the compiled
     * template prints 13.2i with its value.
     */
    private void restosNaoProcessadosNasCelulasI(int modelo) throws Exception {
        // restos não processados inscritos (abertura na 8.9.1.2.2.01.00) de fichas do ensino fundamental (361):
        // 300 na aplicação 02261 e 200 na 05261; 50 na 02260 de uma ficha da educação infantil (365).
        // Órgão de código numérico, como o da base ('020000'): o código vai sem aspas nas somas dos restos.
        String orgao = String.valueOf(d.base / 10);
        // The órgão row must exist before the fichas below reference orgao.
        d.inserir("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, TIPO_ORGAO) VALUES (?, 'ORGAO NUMERICO', 'P')", DadosOrcamento.p(orgao),
                "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", orgao);
        // Function 365, under parent base + 1, is used only by the third ficha; the other two use
        // base + 2.
        d.inserir("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (?, '365', ?, 1, 'INFANTIL')",
                DadosOrcamento.p(d.base + 70, d.base + 1), "DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO = ?", d.base + 70);
        conta(d.base + 71, "891220100");
        // Both accounts exist so that each opening entry can debit base + 72 and credit base + 71.
        conta(d.base + 72, "799999999");
        String[] aplicacoes = {"0226100000", "0526100000", "0226000000"};
        double[] valores = {300, 200, 50};
        // f indexes aplicacoes and valores in step: ficha f + 3 and journal id base + 73 + f. For
        // f = 2 the function is base + 70 instead of base + 2.
        for (int f = 0; f < 3; f++) {
            d.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGFUNCAO, ID_REGDESPESA, ID_APLICACAO)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", d.exercicio, orgao, f + 3, d.base + (f == 2 ? 70 : 2), d.base + 3, aplicacoes[f]);
            // Each opening row, of type ABE, carries the same application as its ficha, so
            // 0226100000 and 0526100000 add 300 + 200 and 0226000000 adds 50.
            d.inserir("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, TIPO, ID_EXERCICIO, ID_EXERCICIO_FICHA, ID_ORGAO, ID_FICHA, MES, VALOR, ID_DEVEDORA,"
                    + " ID_CREDORA, ID_APLICACAO) VALUES (?, 'ABE', ?, ?, ?, ?, 1, ?, ?, ?, ?)", DadosOrcamento.p(d.base + 73 + f, d.exercicio,
                    d.exercicio, orgao, f + 3, valores[f], d.base + 72, d.base + 71, aplicacoes[f]),
                    "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = ?", d.base + 73 + f);
        }
        Map param = new HashMap();
        // Both models get the quoted code as their órgão list. The 2018 model also takes the bare
        // code.
        if (modelo == 2018)
            new RptAnexoVIII_ensino_2018(null, d.acesso, true, "6º BIMESTRE", 11, 12, "'" + orgao + "'", d.exercicio, false, true, null, false,
                    orgao, "1 = 1", "rodapé", "ADMIN").getReport(param);
        else
            new RptAnexoVIII_ensino_2019(null, d.acesso, true, "6º BIMESTRE", 11, 12, "'" + orgao + "'", d.exercicio, false, true, null, false,
                    "ORGAO", "rodapé", "1 = 1").getReport(param);
        // 13.2i = 300 + 200 from the two 361 fichas and 14.1i = 50 from the 365 ficha; 13.1i
        // receives none of them.
        assertEquals(500, ((Number) param.get("13.2i")).doubleValue(), 0.001);
        assertEquals(50, ((Number) param.get("14.1i")).doubleValue(), 0.001);
        assertEquals(0, ((Number) param.get("13.1i")).doubleValue(), 0.001);
        // o modelo impresso mostra a célula
        String texto = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexo_VIII_receitas_ensino.jasper"), param, new JREmptyDataSource())
                .getPages().stream().flatMap(g -> g.getElements().stream()).map(e -> e instanceof JRPrintText ? ((JRPrintText) e).getFullText() : "").collect(Collectors.joining("|"));
        // With an empty data source the template renders only the parameters. The printed texts
        // are joined with |, so the label 13.2i must be followed directly by 500 in the #,##0.00
        // pattern of the default locale.
        assertTrue(texto, texto.contains("13.2i|" + new DecimalFormat("#,##0.00").format(500)));
    }

    @Test
    public void anexoDe2018ComConsultaDosRestosEmFalhaNaoDevolveRelatorioVazio() throws Exception {
        // o filtro das variações cita uma coluna que não há: a consulta dos restos a pagar falha
        RptAnexoVIII_ensino_2018 rpt = new RptAnexoVIII_ensino_2018(null, d.acesso, true, "6º BIMESTRE", 11, 12, orgaos, d.exercicio,
                false, true, null, false, d.orgao, "V.COLUNA_QUE_NAO_HA = 1", "rodapé", "ADMIN");
        try {
            rpt.getReport(new HashMap());
            // fail throws AssertionError, which is an Error, so the RuntimeException catch below
            // does not swallow it.
            fail("a falha da consulta não chegou a quem pediu o relatório");
        } catch (RuntimeException esperada) {
            // a falha chega a quem pediu o relatório
        }
    }

    /** Ficha de receita 1 da receita base + 17, com previsão inicial de 500 e arrecadação de 120 em fevereiro. */
    private void fichaReceita1ComPrevisaoDe500EArrecadacaoDe120() throws Exception {
        // Ficha 1 of the test órgão points at receita base + 17.
        d.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA) VALUES (?, ?, 1, ?)", d.exercicio, d.orgao, d.base + 17);
        // Clearing the exercise's previsões first leaves this January PIR row of 500, espécie I,
        // as the only one.
        d.limparExercicio("CONTABIL_PREVISAO_RECEITA");
        d.executar("INSERT INTO CONTABIL_PREVISAO_RECEITA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR)"
                + " VALUES (?, 'PIR', 'I', ?, ?, 1, 1, 500)", d.base, d.exercicio, d.orgao);
        // Launches are cleared the same way, so the 120 below is the whole arrecadação.
        d.limparExercicio("CONTABIL_LANCTO_RECEITA");
        // The REO launch is dated 15 February of the test exercise, built in yyyy-MM-dd form for
        // java.sql.Date.valueOf.
        d.executar("INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES (?, 'REO', ?, ?, 1, ?, 120)",
                d.base, d.exercicio, d.orgao, java.sql.Date.valueOf(d.exercicio + "-02-15"));
    }
}
