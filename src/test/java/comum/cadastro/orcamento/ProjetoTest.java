/*
 * Tests project registration through the Projeto list with its ProjetoCad form, and through the
 * standalone ProjetoAtividadeCad form. The checks cover rows in CONTABIL_PROJETO and, when a PPA
 * for the exercise exists, the copy in PPA_PROJETO. inserir opens the form from the list, fills
 * the code and name and saves; primeiro finds the form currently open inside the list, or null.
 */
package comum.cadastro.orcamento;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static comum.cadastro.orcamento.DadosOrcamento.primeiro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.cadastro.Projeto;
import comum.cadastro.ProjetoAtividadeCad;
import comum.cadastro.ProjetoCad;

import componente.EddyFormattedTextField;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

public class ProjetoTest {

    private DadosOrcamento d;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        // Clears the exercise's projects so the count checks see only rows the test wrote.
        d.limparExercicio("CONTABIL_PROJETO");
    }

    @After
    public void limpar() throws Exception {
        d.remover();
    }

    /**
     * Creates a PPA starting at the exercise; only tests that call this expect the project to be
     * pushed to PPA_PROJETO.
     */
    private void ppaDoExercicio() throws Exception {
        d.inserir("INSERT INTO PPA (ID_PPA, ANO1, ANO2, ANO3, ANO4) VALUES (?, ?, ?, ?, ?)",
                DadosOrcamento.p(d.base, d.exercicio, d.exercicio + 1, d.exercicio + 2, d.exercicio + 3),
                "DELETE FROM PPA WHERE ID_PPA = ?", d.base);
        d.removerNoFim("DELETE FROM PPA_PROJETO WHERE ID_PPA = ?", d.base);
    }

    private ProjetoCad inserir(Projeto lista, String codigo, String nome) throws Exception {
        botao(lista, "Inserir").doClick();
        // Fails early if Inserir did not open a form inside the list.
        ProjetoCad cad = primeiro(lista, ProjetoCad.class);
        assertNotNull("o cadastro não abriu", cad);
        ((EddyFormattedTextField) campo(cad, "txtCodProjeto")).setText(codigo);
        ((JTextField) campo(cad, "txtNome")).setText(nome);
        botao(cad, "Salvar & Fechar").doClick();
        return cad;
    }

    @Test
    public void cadastraDoisProjetosPelaListaELevaAoPpa() throws Exception {
        ppaDoExercicio();
        // The last argument becomes COMP_CADASTRO, which the query below expects as 4.
        Projeto lista = new Projeto(d.acesso, null, d.orgao, d.exercicio, 4);
        try (Mensagens m = new Mensagens()) {
            inserir(lista, "20002", "MANUTENCAO DA FROTA");
            inserir(lista, "10003", "CONSTRUCAO DE ESCOLA");
            // One PPA message per save, joined by a line break.
            assertEquals("Ação de governo inserida no PPA!\nAção de governo inserida no PPA!", m.todas());
        }
        // Salvar & Fechar removes the form from the list.
        assertNull(primeiro(lista, ProjetoCad.class));
        assertEquals(2, lista.getEddyTableModel().getRowCount());
        assertEquals("MANUTENCAO DA FROTA", d.valor("SELECT NOME FROM CONTABIL_PROJETO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?"
                + " AND ID_PROJETO = '20002' AND COMP_CADASTRO = 4", d.exercicio, d.orgao));
        // o projeto vai ao PPA com o mesmo código, sem o ponto da máscara
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM PPA_PROJETO WHERE ID_PPA = ? AND ID_PROJETO = '20002' AND ID_ORGAO = ?", d.base, d.orgao));

        // alterar o nome atualiza o projeto e o PPA
        lista.getTabelaListagem().setRowSelectionInterval(1, 1);
        // Row 1 holds 20002 rather than the later-inserted 10003, as the masked code check below
        // shows.
        botao(lista, "Alterar").doClick();
        ProjetoCad cad = primeiro(lista, ProjetoCad.class);
        // The mask shows 20002 as 2.0002, while the database keeps 20002.
        assertEquals("2.0002", ((EddyFormattedTextField) campo(cad, "txtCodProjeto")).getText());
        ((JTextField) campo(cad, "txtNome")).setText("MANUTENCAO DOS VEICULOS");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("Ação de governo atualizada no PPA!", m.todas());
        }
        assertEquals("MANUTENCAO DOS VEICULOS", d.valor("SELECT NOME FROM PPA_PROJETO WHERE ID_PPA = ? AND ID_PROJETO = '20002'", d.base));
        lista.fechar();
    }

    @Test
    public void projetoSemNomeNaoEGravado() throws Exception {
        Projeto lista = new Projeto(d.acesso, null, d.orgao, d.exercicio, 4);
        try (Mensagens m = new Mensagens()) {
            // An empty name is refused, the form stays open and no row is written.
            inserir(lista, "20004", "");
            assertEquals("É necessário digitar um nome para o projeto!", m.todas());
        }
        assertNotNull(primeiro(lista, ProjetoCad.class));
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_PROJETO WHERE ID_EXERCICIO = ?", d.exercicio));
    }

    @Test
    public void cadastroDeProjetoAtividadeGravaEFecha() throws Exception {
        final boolean[] fechou = {false};
        // The byte 5 is stored as COMP_CADASTRO 5, and the lambda records the close.
        ProjetoAtividadeCad cad = new ProjetoAtividadeCad(d.acesso, () -> fechou[0] = true, null, d.exercicio, d.orgao, (byte) 5);
        new JPanel().add(cad);
        ((EddyFormattedTextField) campo(cad, "txtCodProjeto")).setText("20005");
        ((JTextField) campo(cad, "txtNome")).setText("APOIO ADMINISTRATIVO");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        assertTrue(fechou[0]);
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM CONTABIL_PROJETO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_PROJETO = '20005'"
                + " AND NOME = 'APOIO ADMINISTRATIVO' AND COMP_CADASTRO = 5", d.exercicio, d.orgao));
    }

    @Test
    public void cadastroDeProjetoAtividadeRecusaCodigoRepetido() throws Exception {
        d.executar("INSERT INTO CONTABIL_PROJETO (ID_PROJETO, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('20006', ?, ?, 'EXISTENTE')", d.exercicio, d.orgao);
        // No close callback is passed; this test uses Salvar & Novo.
        ProjetoAtividadeCad cad = new ProjetoAtividadeCad(d.acesso, null, null, d.exercicio, d.orgao, (byte) 5);
        new JPanel().add(cad);
        ((EddyFormattedTextField) campo(cad, "txtCodProjeto")).setText("20006");
        ((JTextField) campo(cad, "txtNome")).setText("OUTRO");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Novo").doClick();
            assertEquals("Esse projeto já está cadastrado!", m.todas());
        }
        // The existing row keeps its name, so the duplicate code did not overwrite it.
        assertEquals("EXISTENTE", d.valor("SELECT NOME FROM CONTABIL_PROJETO WHERE ID_EXERCICIO = ? AND ID_PROJETO = '20006'", d.exercicio));
    }
}
