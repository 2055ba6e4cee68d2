/*
 * Tests the revenue tree screen and its listing report against rows seeded in the database. For
 * each test, preparar builds a fresh DadosOrcamento and seeds the tree with arvoreReceita; limpar
 * calls fecharJanelas and then removes the seeded rows. tela builds the screen with a close
 * callback that sets fechou. inserirNaCategoria drives the buttons in the order the screen needs:
 * select the node, insert, fill the fields, save. The assertions compare any messages shown
 * meanwhile, read through Mensagens, as a single string.
 */
package comum.cadastro.orcamento;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.cadastro.Receita;
import comum.cadastro.RenderizarReceita;

import componente.EddyTextField;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import relatorio.RptListaReceita;
import testes.Mensagens;

public class ReceitaTest {

    private DadosOrcamento d;
    /**
     * A one-element array so the lambda in tela can set it; only the close test reads it, after
     * pressing F12.
     */
    private final boolean[] fechou = {false};

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.arvoreReceita();
    }

    @After
    public void limpar() throws Exception {
        DadosOrcamento.fecharJanelas();
        d.remover();
    }

    private Receita tela() {
        // The lambda runs when the screen closes. It is how insereDuasReceitasNaArvoreEFecha
        // proves that F12 closed the screen.
        Receita r = new Receita(() -> fechou[0] = true, d.acesso, true, d.exercicio);
        // Adding the screen to a throwaway JPanel gives it a parent container without opening a
        // window.
        new JPanel().add(r);
        return r;
    }

    /** Escolhe a categoria (primeira linha abaixo da raiz), insere um filho com o código e o nome e salva. */
    private void inserirNaCategoria(Receita r, String codigo, String nome) throws Exception {
        JTree arvore = campo(r, "arvPrincipal");
        // Row 1 is the node whose id is d.base + 10, which the count in
        // insereDuasReceitasNaArvoreEFecha expects as the parent of the new rows.
        arvore.setSelectionRow(1);
        botao(r, "F3 - Inserir").doClick();
        ((EddyTextField) campo(r, "editor_id")).setText(codigo);
        ((EddyTextField) campo(r, "editor_nome")).setText(nome);
        botao(r, "F7 - Salvar").doClick();
    }

    @Test
    public void insereDuasReceitasNaArvoreEFecha() throws Exception {
        Receita r = tela();
        try (Mensagens m = new Mensagens()) {
            inserirNaCategoria(r, "1200000000", "RECEITA DE CONTRIBUICOES");
            inserirNaCategoria(r, "1300000000", "RECEITA PATRIMONIAL");
            // An empty string means neither save showed a message.
            assertEquals("", m.todas());
        }
        // Only active level-1 rows with the two new codes under parent d.base + 10 are counted, so
        // seeded rows cannot change the expected 2.
        assertEquals(2, d.inteiro("SELECT COUNT(*) FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ? AND NIVEL = 1 AND ID_PARENTE = ?"
                + " AND ID_RECEITA IN ('1200000000', '1300000000') AND ATIVO = 'S'", d.exercicio, d.base + 10));
        botao(r, "F12 - Fechar").doClick();
        assertTrue(fechou[0]);
    }

    @Test
    public void codigoRepetidoNoMesmoNivelEAvisado() throws Exception {
        Receita r = tela();
        try (Mensagens m = new Mensagens()) {
            // Code 1100000000 already exists at this level in the seeded tree, so the save is
            // refused with this message.
            inserirNaCategoria(r, "1100000000", "REPETIDA");
            assertEquals("ID da Receita informado para esse nível já existe. Por favor verifique.", m.todas());
        }
        // 8 is the seeded row count for the exercise; it is unchanged, so the duplicate was not
        // written.
        assertEquals(8, d.inteiro("SELECT COUNT(*) FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ?", d.exercicio));
    }

    @Test
    public void cadaNivelTemOIconeDaLegenda() throws Exception {
        Receita r = tela();
        JTree arvore = campo(r, "arvPrincipal");
        DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) arvore.getModel().getRoot();
        DefaultMutableTreeNode categoria = (DefaultMutableTreeNode) raiz.getChildAt(0);
        RenderizarReceita rend = Receita.renderizar;
        // Arguments: not selected, not expanded, not a leaf, row 1, no focus.
        JLabel rotulo = (JLabel) rend.getTreeCellRendererComponent(arvore, categoria, false, false, false, 1, false);
        // The node's icon must match the icon of the legend label jLabel1, which ties each level
        // to its legend entry.
        assertEquals(((JLabel) campo(r, "jLabel1")).getIcon().toString(), rotulo.getIcon().toString());
        assertTrue(rotulo.getText().endsWith(" - RECEITA NIVEL 0"));
    }

    @Test
    public void listagemDasReceitas() throws Exception {
        RptListaReceita rpt = new RptListaReceita(d.acesso, true, d.exercicio);
        List linhas = rpt.getRelatorio();
        // The report returns one row per seeded revenue, 8 in all. The last one, at index 7, is
        // the level-7 entry, with its code in dotted form.
        assertEquals(8, linhas.size());
        RptListaReceita.Tabela ultima = (RptListaReceita.Tabela) linhas.get(7);
        assertEquals("1.1.1.2.50.0.1.11", ultima.getId_receita());
        assertEquals(Integer.valueOf(7), ultima.getNivel());
        try (Mensagens m = new Mensagens()) {
            rpt.exibirRelatorio();
            assertEquals("", m.todas());
        }
        // exibirRelatorio opens a window, so fecharJanelas must report at least one closed.
        assertTrue(DadosOrcamento.fecharJanelas() > 0);
    }
}
