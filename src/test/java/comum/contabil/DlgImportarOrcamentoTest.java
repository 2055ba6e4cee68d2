/*
 * Covers the import dialog and the exclusion report of the opening. The legislation test picks an
 * unused pair of years, inserts a revenue law in the earlier one and runs Importar for the later
 * one. It expects that law to be copied exactly once. The report test builds rows from fixed maps
 * and checks their order and that a viewer opens.
 */
package comum.contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.contabil.abertura.DlgImportarOrcamento;
import comum.contabil.abertura.RptAberturaDespesaExcluir;

import componente.Acesso;

import java.awt.Window;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import testes.BancoTeste;
import testes.Mensagens;
import testes.Tela;

/**
 * Importar orçamento (DlgImportarOrcamento): a legislação da receita do exercício anterior passa
 * para o novo pelo botão Importar; o relatório das despesas a excluir da abertura lista os
 * elementos e depois os sub-elementos, por código.
 */
public class DlgImportarOrcamentoTest {

    private static final String ORGAO = "990500";

    @Test
    public void legislacaoDoExercicioAnterior() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        int ano = 2091;
        Connection c = acesso.novaTransacao();
        try {
            // Moves two years at a time until neither ano nor ano - 1 has legislation for the
            // órgão. For example, if 2090 or 2091 has rows, it tries 2092 and 2093 next.
            while (EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM ORCAMENTO_LEGISLACAO WHERE ID_ORGAO = ? AND ID_EXERCICIO IN (?, ?)", ORGAO, ano, ano - 1) > 0) {
                ano += 2;
            }
            // The new id is the highest existing one plus one, computed inside the insert.
            EscrituracaoTeste.executar(c, "INSERT INTO ORCAMENTO_LEGISLACAO (ID_LEGISLACAO, ID_EXERCICIO, ID_ORGAO, DESCRICAO, LEGISLACAO) "
                    + "VALUES ((SELECT COALESCE(MAX(ID_LEGISLACAO), 0) + 1 FROM ORCAMENTO_LEGISLACAO), ?, ?, 'LEI ORCAMENTARIA', 'LEI 1234')", ano - 1, ORGAO);
            // Committed so that the dialog, which only has acesso, can read the law.
            c.commit();
        } finally {
            c.close();
        }
        // An effectively final copy of ano for the lambda.
        final int exercicio = ano;
        DlgImportarOrcamento[] dlg = new DlgImportarOrcamento[1];
        TelaTeste.naTela(() -> {
            dlg[0] = new DlgImportarOrcamento(null, false, acesso, exercicio, ORGAO, "");
            dlg[0].setVisible(true);
        });
        try (Mensagens m = new Mensagens()) {
            TelaTeste.naTela(() -> {
                Tela.botao(dlg[0].getContentPane(), "Legislação da receita").doClick();
                Tela.botao(dlg[0].getContentPane(), "Importar").doClick();
            });
            assertEquals("Importação concluída!", m.todas());
        } finally {
            dlg[0].dispose();
        }
        c = acesso.novaTransacao();
        try {
            // Exactly one copy in the new year; an import that ran twice would give 2.
            assertEquals(1, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM ORCAMENTO_LEGISLACAO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? "
                    + "AND DESCRICAO = 'LEI ORCAMENTARIA' AND LEGISLACAO = 'LEI 1234'", ORGAO, ano));
        } finally {
            c.close();
        }
    }

    @Test
    public void relatorioDasDespesasAExcluir() throws Exception {
        Map<String, String> elementos = new HashMap<String, String>();
        elementos.put("33909900", "OUTROS");
        elementos.put("31909100", "SENTENCAS");
        Map<String, String> subElementos = new HashMap<String, String>();
        subElementos.put("33903001", "COMBUSTIVEIS");
        // The maps are HashMaps with no order of their own, so the order asserted below comes from
        // the report.
        RptAberturaDespesaExcluir rpt = new RptAberturaDespesaExcluir(BancoTeste.acesso(), true, null, elementos, subElementos, 2020);

        List<RptAberturaDespesaExcluir.Tabela> linhas = rpt.getRelatorio();
        // Two elements plus one sub-element give three rows.
        assertEquals(3, linhas.size());
        // Elements come first in code order, 31909100 before 33909900, and the sub-element follows
        // them.
        assertEquals("31909100", linhas.get(0).getDespesa());
        assertEquals("33909900", linhas.get(1).getDespesa());
        assertEquals("SUB-ELEMENTO", linhas.get(2).getTipo());

        try (Mensagens m = new Mensagens()) {
            TelaTeste.naTela(rpt::exibirRelatorio);
            Window viewer = TelaTeste.janela("net.sf.jasperreports.view.JasperViewer", 20);
            assertTrue("o relatório não foi exibido: " + m.todas(), viewer != null);
            viewer.dispose();
        }
    }
}
