/*
 * Builds a process with one item, SERINGA, quoted by fornecedor 1, and opens
 * FonteValorCompativelCad on it in a separate transaction. The test waits for the grid to load and
 * double-clicks the row. A quandoAbrir timer then fills and confirms DlgFonteVlCompativel. Finally
 * the test reads the confirmation message through Mensagens and checks the motive row the screen
 * wrote.
 */
package comum.licitacao;

import static testes.Tela.campo;
import static comum.licitacao.DadosLicitacao.p;
import static comum.licitacao.DadosLicitacao.quandoAbrir;
import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.sql.Connection;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Fonte e valor compatível dos itens vencedores: o duplo clique abre o diálogo e grava o motivo. */
public class FonteValorCompativelCadTest {

    private DadosLicitacao d;

    @Before
    public void criar() throws Exception {
        d = new DadosLicitacao();
        // The screen writes LICITACAO_JULGAMENTO_MOTIVO itself, so its rows for the órgão are
        // deleted at the end.
        d.limparNoFim("LICITACAO_JULGAMENTO_MOTIVO");
        d.modalidade(4, "CONCORRENCIA");
        d.processo("00032026", 4, "FV-3", "Compras e Serviço");
        // The item id comes from the test's exercício: 5123 gives 700005123.
        int item = 700000000 + d.exercicio;
        d.inserir("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (1, ?, 'FORNECEDOR UM')", p(d.orgao),
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", d.orgao);
        d.inserir("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, "
                + "ORDEM, DESCRICAO, QUANTIDADE) VALUES (?, '00032026', 4, ?, ?, 1, 'SERINGA', 10)", p(item, d.exercicio, d.orgao),
                "DELETE FROM LICITACAO_PROCESSO_ITEM WHERE ID_ORGAO = ?", d.orgao);
        d.inserir("INSERT INTO LICITACAO_COTACAO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO_ITEM, "
                + "ID_FORNECEDOR, VL_UNITARIO, VENCEDOR) VALUES ('00032026', 4, ?, ?, ?, 1, 2.5, 2)", p(d.exercicio, d.orgao, item),
                "DELETE FROM LICITACAO_COTACAO WHERE ID_ORGAO = ?", d.orgao);
    }

    @After
    public void apagar() throws Exception {
        d.remover();
    }

    /**
     * The grid loads its rows after construction, so this waits up to 50 × 100 ms for them.
     */
    private static void esperarLinhas(JTable tabela) throws Exception {
        for (int i = 0; i < 50 && tabela.getRowCount() == 0; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void gravaAFonteEOValorCompativelDoItem() throws Exception {
        Connection transacao = d.acesso.novaTransacao();
        try {
            FonteValorCompativelCad cad = new FonteValorCompativelCad(d.acesso, transacao,
                    new String[]{"'00032026'", "4", String.valueOf(d.exercicio), "'" + d.orgao + "'"},
                    "'" + d.orgao + "'", d.exercicio, null);
            JTable tabela = campo(cad, "tbFonteValorCompativel");
            esperarLinhas(tabela);
            assertEquals("FORNECEDOR UM", tabela.getValueAt(0, 0));
            assertEquals("SERINGA", tabela.getValueAt(0, 2));

            Timer t = quandoAbrir(DlgFonteVlCompativel.class, dlg -> {
                ((JTextField) campo(dlg, "txtFonte")).setText("BANCO DE PRECOS");
                ((JCheckBox) campo(dlg, "chkVlCompativel")).setSelected(true);
                Tela.botao(dlg, "Confirmar").doClick();
            });
            try (Mensagens m = new Mensagens()) {
                tabela.setRowSelectionInterval(0, 0);
                // A click count of 2 makes this a double click on the selected row, which opens
                // the dialog.
                tabela.dispatchEvent(new MouseEvent(tabela, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
                DadosLicitacao.esperarEventos();
                // The confirmation can appear after the dialog closes, so this polls for up to 5
                // s.
                for (int i = 0; i < 50 && m.getTextos().isEmpty(); i++) {
                    Thread.sleep(100);
                }
                assertEquals("A alteração sera definitiva \n Deseja continuar ", m.todas());
            } finally {
                t.stop();
            }
            assertEquals("BANCO DE PRECOS", d.valor("SELECT FONTE FROM LICITACAO_JULGAMENTO_MOTIVO WHERE ID_ORGAO = ?", d.orgao));
            // The ticked value-compatible box is stored as 'S'.
            assertEquals("S", d.valor("SELECT VALOR_MERCADO FROM LICITACAO_JULGAMENTO_MOTIVO WHERE ID_ORGAO = ?", d.orgao));
        } finally {
            transacao.close();
        }
    }
}
