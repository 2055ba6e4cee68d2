/*
 * Tests the revenue forecast grid. preparar builds the revenue tree and two fichas budgeted at 600
 * and 1200, and tela opens the screen and waits for its background load. The tests then type
 * values into the model, generate the forecast from the financial programming or check locked
 * months. Grid values reach CONTABIL_PREVISAO_RECEITA when F12 closes the screen.
 */
package comum.cadastro.orcamento;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.cadastro.PrevisaoReceitaGeral;

import componente.EddyLinkLabel;

import eddydata.modelo.tabela.EddyTableModel;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

public class PrevisaoReceitaTest {

    private DadosOrcamento d;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.arvoreReceita();
        d.limparExercicio("CONTABIL_PREVISAO_RECEITA");
        for (int ficha = 1; ficha <= 2; ficha++) {
            // ficha * 600 gives ficha 1 a budget of 600 and ficha 2 a budget of 1200, both on the
            // revenue row base+17.
            d.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA) VALUES (?, ?, ?, ?, ?)",
                    d.exercicio, d.orgao, ficha, d.base + 17, ficha * 600);
        }
    }

    @After
    public void limpar() throws Exception {
        d.remover();
    }

    private PrevisaoReceitaGeral tela(boolean[] fechou) throws Exception {
        PrevisaoReceitaGeral p = new PrevisaoReceitaGeral(() -> fechou[0] = true, d.acesso, d.exercicio, d.orgao);
        EddyTableModel m = campo(p, "mdlPrevisao");
        // a grade é lida numa thread: espera o último mês da última ficha
        DadosOrcamento.esperar(() -> m.getRowCount() == 2 && m.getCellAt(1, 13).getData() != null);
        // Exactly one grid row per ficha.
        assertEquals(2, m.getRowCount());
        return p;
    }

    @Test
    public void digitaAPrevisaoDeDoisMesesEGravaAoFechar() throws Exception {
        boolean[] fechou = {false};
        PrevisaoReceitaGeral p = tela(fechou);
        EddyTableModel m = campo(p, "mdlPrevisao");
        m.setValueAt("100,00", 0, 4); // ficha 1, março
        m.setValueAt("50,00", 1, 13); // ficha 2, dezembro
        try (Mensagens msg = new Mensagens()) {
            // The typed months do not add up to the budgets, so closing asks about the difference;
            // the screen is still expected to close and to write both values.
            botao(p, "F12 - Fechar").doClick();
            assertEquals("Existem fichas com diferença! Deseja mesmo assim fechar?", msg.todas());
        }
        assertTrue(fechou[0]);
        // Typed values are stored as type 'PIR' and kind 'I'.
        assertEquals(new BigDecimal("100.00"), d.valor("SELECT VALOR FROM CONTABIL_PREVISAO_RECEITA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?"
                + " AND ID_FICHA = 1 AND MES = 3 AND TIPO_PREVISAO = 'PIR' AND ESPECIE = 'I'", d.exercicio, d.orgao));
        assertEquals(new BigDecimal("50.00"), d.valor("SELECT VALOR FROM CONTABIL_PREVISAO_RECEITA WHERE ID_EXERCICIO = ? AND ID_FICHA = 2 AND MES = 12",
                d.exercicio));
    }

    @Test
    public void geraAPrevisaoPelaProgramacaoFinanceira() throws Exception {
        d.limparExercicio("CONTABIL_PROGRAMACAO_FINANCEIRA");
        // Months 1 to 11 get 8 and December gets 12, so 11 × 8 + 12 = 100 percent.
        for (int mes = 1; mes <= 12; mes++) {
            d.executar("INSERT INTO CONTABIL_PROGRAMACAO_FINANCEIRA (ID_EXERCICIO, ID_ORGAO, MES, TIPO, VALOR) VALUES (?, ?, ?, 'R', ?)",
                    d.exercicio, d.orgao, mes, mes == 12 ? 12 : 8);
        }
        boolean[] fechou = {false};
        PrevisaoReceitaGeral p = tela(fechou);
        try (Mensagens msg = new Mensagens()) {
            // Across both clicks only the removal confirmation is expected.
            DadosOrcamento.clicar((EddyLinkLabel) campo(p, "lblGerarProgramacaoFinanceira"));
            botao(p, "F12 - Fechar").doClick();
            assertEquals("Todas as previsões da receita existentes serão REMOVIDAS! Tem certeza que deseja continuar?", msg.todas());
        }
        // Two fichas times twelve months gives 24 rows.
        assertEquals(24, d.inteiro("SELECT COUNT(*) FROM CONTABIL_PREVISAO_RECEITA WHERE ID_EXERCICIO = ?", d.exercicio));
        // 8% de 1.200,00 em janeiro e 12% em dezembro; as doze parcelas somam a orçada
        assertEquals(new BigDecimal("96.00"), d.valor("SELECT VALOR FROM CONTABIL_PREVISAO_RECEITA WHERE ID_EXERCICIO = ? AND ID_FICHA = 2 AND MES = 1",
                d.exercicio));
        // 11 × 96.00 + 144.00 = 1200.00, the budget of ficha 2.
        assertEquals(new BigDecimal("1200.00"), d.valor("SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_RECEITA WHERE ID_EXERCICIO = ? AND ID_FICHA = 2",
                d.exercicio));
    }

    @Test
    public void mesEncerradoNaoSeEditaNemSeGera() throws Exception {
        // Closes January only.
        d.inserir("INSERT INTO CONTABIL_ENCERRAMENTO (ID_EXERCICIO, ID_ORGAO, MES) VALUES (?, ?, 1)",
                DadosOrcamento.p(d.exercicio, d.orgao), "DELETE FROM CONTABIL_ENCERRAMENTO WHERE ID_EXERCICIO = ?", d.exercicio);
        PrevisaoReceitaGeral p = tela(new boolean[1]);
        EddyTableModel m = campo(p, "mdlPrevisao");
        assertFalse(m.isCellEditable(0, 2)); // janeiro
        assertTrue(m.isCellEditable(0, 3)); // fevereiro
        try (Mensagens msg = new Mensagens()) {
            // Generation is refused when any month is closed, and nothing is written.
            DadosOrcamento.clicar((EddyLinkLabel) campo(p, "lblGerarProgramacaoFinanceira"));
            assertEquals("Há mês encerrado!", msg.todas());
        }
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_PREVISAO_RECEITA WHERE ID_EXERCICIO = ?", d.exercicio));
    }
}
