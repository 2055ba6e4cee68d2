/*
 * Tests the expense-sheet list together with its form, menu and listing report, working through
 * Swing components found by name or by class. Each test gets a fresh DadosOrcamento with its own
 * organ, year and key base, and seeds the expense records the sheets refer to. After each test,
 * open windows are closed and the queued deletions run. The tests cover insertion through the
 * form, the unit and duplicate-number checks, renumbering after removal, the inactive filter,
 * reordering by expense classification, and PPA import with and without a level-4 expense. Results
 * are checked by querying the tables directly.
 */
package comum.cadastro.orcamento;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static comum.cadastro.orcamento.DadosOrcamento.primeiro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.cadastro.FichaDespesa;
import comum.cadastro.FichaDespesaCad;
import comum.cadastro.FichaDespesaMnu;

import componente.EddyNumericField;
import componente.Util;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import relatorio.RptListaFichaDespesa;
import testes.Mensagens;

public class FichaDespesaTest {

    private DadosOrcamento d;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        // cadastrosDaDespesa also queues deletion of this year's CONTABIL_FICHA_DESPESA rows, so
        // sheets written by the screen are cleaned up too.
        d.cadastrosDaDespesa();
    }

    @After
    public void limpar() throws Exception {
        // Windows are closed before the rows are deleted, so a report viewer left open does not
        // carry over into the next test.
        DadosOrcamento.fecharJanelas();
        d.remover();
    }

    private FichaDespesa lista() {
        // The list is bound to the test's organ and year, so it shows only the sheets seeded here.
        return new FichaDespesa(d.acesso, null, d.orgao, d.exercicio, null, true, "ADMIN", 3);
    }

    /** Inserir abre o cadastro no lugar da grade, com o próximo número de ficha já posto. */
    private FichaDespesaCad abrirInsercao(FichaDespesa lista) {
        botao(lista, "Inserir").doClick();
        // Inserir places the form inside the list component, and primeiro finds it with a
        // depth-first search of the children.
        FichaDespesaCad cad = primeiro(lista, FichaDespesaCad.class);
        assertNotNull("o cadastro não abriu", cad);
        return cad;
    }

    @Test
    public void cadastraUmaFichaPeloFormularioEElaApareceNaLista() throws Exception {
        // Seeding sheet 1 makes the form propose 2 as the next number.
        d.fichaDespesa(1, 100, "S");
        FichaDespesa lista = lista();
        FichaDespesaCad cad = abrirInsercao(lista);
        assertEquals("2", ((JTextField) campo(cad, "txtFicha")).getText());
        Util.selecionarItemCombo("020100", campo(cad, "cbUnidade"));
        // Program combo ids join the function key and the program code; with a base of 800000000
        // the id would be 800000002;0001.
        Util.selecionarItemCombo((d.base + 2) + ";0001", campo(cad, "cbPrograma"));
        Util.selecionarItemCombo("20001", campo(cad, "cbProjeto"));
        Util.selecionarItemCombo(String.valueOf(d.base + 3), campo(cad, "cbDespesa"));
        Util.selecionarItemCombo(d.recurso, campo(cad, "cbAplicacao"));
        ((EddyNumericField) campo(cad, "txtOrcada")).setValue(1500.5);
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        // Salvar & Fechar removes the form from the list, which primeiro then no longer finds.
        assertNull("o cadastro continua aberto", primeiro(lista, FichaDespesaCad.class));
        assertEquals(new BigDecimal("1500.50"), d.valor("SELECT VL_ORCADA FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?"
                + " AND ID_FICHA = 2 AND ID_REGFUNCAO = ? AND ID_PROGRAMA = '0001' AND ID_APLICACAO = ? AND TIPO_FICHA = 'O' AND IS_ATIVO = 'S'",
                d.exercicio, d.orgao, d.base + 2, d.recurso));
        // The list now holds the seeded sheet and the new one.
        assertEquals(2, lista.getEddyTableModel().getRowCount());

        // a ficha gravada volta ao formulário na alteração
        lista.getTabelaListagem().setRowSelectionInterval(1, 1);
        // The second row is selected beforehand; the form must reopen with number 2 and the same
        // program combo id.
        botao(lista, "Alterar").doClick();
        cad = primeiro(lista, FichaDespesaCad.class);
        assertEquals("2", ((JTextField) campo(cad, "txtFicha")).getText());
        assertEquals((d.base + 2) + ";0001", ((componente.CampoValor) ((JComboBox) campo(cad, "cbPrograma")).getSelectedItem()).getId());
        lista.fechar();
    }

    @Test
    public void semUnidadeAFichaNaoEGravada() throws Exception {
        FichaDespesa lista = lista();
        FichaDespesaCad cad = abrirInsercao(lista);
        // A program is chosen but no unit, so validation must stop the save before anything is
        // written.
        Util.selecionarItemCombo((d.base + 2) + ";0001", campo(cad, "cbPrograma"));
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("É necessário selecionar uma unidade!", m.todas());
        }
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ?", d.exercicio));
        lista.fechar();
    }

    @Test
    public void numeroDeFichaRepetidoEAvisado() throws Exception {
        d.fichaDespesa(1, 100, "S");
        FichaDespesa lista = lista();
        FichaDespesaCad cad = abrirInsercao(lista);
        ((JTextField) campo(cad, "txtFicha")).setText("1");
        Util.selecionarItemCombo("020100", campo(cad, "cbUnidade"));
        Util.selecionarItemCombo((d.base + 2) + ";0001", campo(cad, "cbPrograma"));
        Util.selecionarItemCombo("20001", campo(cad, "cbProjeto"));
        Util.selecionarItemCombo(String.valueOf(d.base + 3), campo(cad, "cbDespesa"));
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Novo").doClick();
            assertEquals("Essa ficha já está cadastrada!", m.todas());
        }
        // Only the seeded sheet remains, so the duplicate was not written.
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ?", d.exercicio));
        lista.fechar();
    }

    @Test
    public void removerUmaFichaRenumeraAsSeguintes() throws Exception {
        d.fichaDespesa(1, 10, "S");
        d.fichaDespesa(2, 20, "S");
        d.fichaDespesa(3, 30, "S");
        FichaDespesa lista = lista();
        // Row 0 is sheet 1, worth 10. After removal, the sheets behind it shift down: sheet 1
        // holds 20, sheet 2 holds 30, and sheet 3 no longer exists.
        lista.getTabelaListagem().setRowSelectionInterval(0, 0);
        try (Mensagens m = new Mensagens()) {
            botao(lista, "Remover").doClick();
        }
        assertEquals(20, d.inteiro("SELECT VL_ORCADA FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_FICHA = 1", d.exercicio));
        assertEquals(30, d.inteiro("SELECT VL_ORCADA FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_FICHA = 2", d.exercicio));
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_FICHA = 3", d.exercicio));
        lista.fechar();
    }

    @Test
    public void mostrarInativosTrazAsFichasInativas() throws Exception {
        d.fichaDespesa(1, 10, "S");
        // Sheet 2 is inactive, so by default the list shows only one row.
        d.fichaDespesa(2, 20, "N");
        FichaDespesa lista = lista();
        assertEquals(1, lista.getEddyTableModel().getRowCount());
        JCheckBox inativos = (JCheckBox) botao(lista, "Mostrar Inativos");
        // Each click toggles the filter: inactive sheets appear, then disappear again.
        inativos.doClick();
        assertEquals(2, lista.getEddyTableModel().getRowCount());
        inativos.doClick();
        assertEquals(1, lista.getEddyTableModel().getRowCount());
        lista.fechar();
    }

    @Test
    public void ordenarAsFichasPelaClassificacaoDaDespesa() throws Exception {
        d.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (?, '31901100', ?, 4, 'VENCIMENTOS')",
                d.base + 8, d.exercicio);
        d.fichaDespesa(1, 10, "S");
        d.fichaDespesa(2, 20, "S");
        // Moving sheet 2 onto expense 31901100 makes it sort before 33903000, so reordering must
        // swap the two sheets.
        d.executar("UPDATE CONTABIL_FICHA_DESPESA SET ID_REGDESPESA = ? WHERE ID_EXERCICIO = ? AND ID_FICHA = 2", d.base + 8, d.exercicio);
        FichaDespesa lista = lista();
        // After this call, the FichaDespesaMnu holding lblOrdenar is found inside the list.
        lista.exibirImportarPpa();
        try (Mensagens m = new Mensagens()) {
            // The label reacts to mouseClicked, so clicar passes the event straight to its
            // listeners.
            DadosOrcamento.clicar(campo(primeiro(lista, FichaDespesaMnu.class), "lblOrdenar"));
            assertEquals("Atenção, as fichas serão renumaradas por categoria econômica. Deseja Continuar?", m.todas());
        }
        // 3.1.90.11 vem antes de 3.3.90.30
        assertEquals(20, d.inteiro("SELECT VL_ORCADA FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_FICHA = 1", d.exercicio));
        assertEquals(10, d.inteiro("SELECT VL_ORCADA FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_FICHA = 2", d.exercicio));
        lista.fechar();
    }

    @Test
    public void importarAsFichasDoPpa() throws Exception {
        // The PPA element points at the level-4 expense base+3 and carries the value 5000.
        int ppa = ppaComElementoDe5000(d.base + 3);
        FichaDespesa lista = lista();
        lista.exibirImportarPpa();
        FichaDespesaMnu mnu = primeiro(lista, FichaDespesaMnu.class);
        Util.selecionarItemCombo(String.valueOf(ppa), campo(mnu, "txtPpa"));
        // The year combo comes preselected with the test year, which is ANO1 of the seeded PPA.
        assertEquals(String.valueOf(d.exercicio), String.valueOf(((JComboBox) campo(mnu, "txtAno")).getSelectedItem()));
        try (Mensagens m = new Mensagens()) {
            DadosOrcamento.clicar(campo(mnu, "labImportar"));
            assertEquals("Deseja importar os fichas de despesa?", m.todas());
        }
        // The import writes sheet 1 with the element's unit, program, expense and value.
        assertEquals(new BigDecimal("5000.00"), d.valor("SELECT VL_ORCADA FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?"
                + " AND ID_FICHA = 1 AND ID_UNIDADE = '020100' AND ID_PROGRAMA = '0001' AND ID_REGDESPESA = ? AND TIPO_FICHA = 'O'",
                d.exercicio, d.orgao, d.base + 3));
        lista.fechar();
    }

    @Test
    public void importarDoPpaSemADespesaNoNivel4NaoGravaFicha() throws Exception {
        // o elemento aponta para a despesa 3.3.90.00, que só existe no nível 3
        d.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (?, '33900000', ?, 3, 'APLICACOES DIRETAS')",
                d.base + 8, d.exercicio);
        // Here the element points at base+8, which exists only at level 3.
        int ppa = ppaComElementoDe5000(d.base + 8);
        FichaDespesa lista = lista();
        lista.exibirImportarPpa();
        FichaDespesaMnu mnu = primeiro(lista, FichaDespesaMnu.class);
        Util.selecionarItemCombo(String.valueOf(ppa), campo(mnu, "txtPpa"));
        try (Mensagens m = new Mensagens()) {
            DadosOrcamento.clicar(campo(mnu, "labImportar"));
            // contains is used because the cancel text is only part of the message.
            assertTrue(m.todas(), m.todas().contains("Classificação da despesa '33900000' não encontrada. Operação cancelada."));
        }
        // Nothing is written for the organ, so the import ran as all or nothing.
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", d.exercicio, d.orgao));
        lista.fechar();
    }

    @Test
    public void listagemDasFichas() throws Exception {
        d.fichaDespesa(1, 1234.5, "S");
        // The report reads the sheets of the given organ and year.
        RptListaFichaDespesa rpt = new RptListaFichaDespesa(d.acesso, d.orgao, d.exercicio, "ADMIN", "rodapé");
        List linhas = rpt.getRelatorio();
        assertEquals(1, linhas.size());
        RptListaFichaDespesa.Tabela t = (RptListaFichaDespesa.Tabela) linhas.get(0);
        // The classification 33903000 is shown as 3.3.90.30.00, and unit 020100 as 02.01.00.
        assertEquals("3.3.90.30.00", t.getDespesa());
        assertEquals("02.01.00", t.getUnidade());
        assertEquals("20001 MANUTENCAO DO ENSINO", t.getProjeto());
        assertEquals(1234.5, t.getOrcada(), 0.001);
        try (Mensagens m = new Mensagens()) {
            rpt.exibirRelatorio();
            assertEquals("", m.todas());
        }
        // exibirRelatorio opens a viewer window; closing at least one window shows that it
        // appeared.
        assertTrue(DadosOrcamento.fecharJanelas() > 0);
    }

    /** PPA d.base do exercício com um projeto, meta, ação e elemento de 5.000 da despesa dada, na unidade 020100. */
    private int ppaComElementoDe5000(int idRegdespesa) throws Exception {
        // The PPA id reuses base, and meta and action use base+20 and base+30, keeping them apart
        // from the keys of cadastrosDaDespesa.
        int ppa = d.base;
        d.inserir("INSERT INTO PPA (ID_PPA, ANO1, ANO2, ANO3, ANO4) VALUES (?, ?, ?, ?, ?)",
                DadosOrcamento.p(ppa, d.exercicio, d.exercicio + 1, d.exercicio + 2, d.exercicio + 3), "DELETE FROM PPA WHERE ID_PPA = ?", ppa);
        for (String t : new String[]{"PPA_PROJETO", "PPA_META", "PPA_ACAO", "ORCAMENTO_ELEMENTO"}) {
            // Each deletion is queued at the front, so remover clears ORCAMENTO_ELEMENTO,
            // PPA_ACAO, PPA_META and PPA_PROJETO before the PPA row that inserir queued just
            // before them.
            d.removerNoFim("DELETE FROM " + t + " WHERE ID_PPA = ?", ppa);
        }
        d.executar("INSERT INTO PPA_PROJETO (ID_PROJETO, ID_PPA, ID_ORGAO, NOME) VALUES ('20001', ?, ?, 'MANUTENCAO DO ENSINO')", ppa, d.orgao);
        d.executar("INSERT INTO PPA_META (ID_META, ID_PPA, ID_PROGRAMA, ID_REGFUNCAO, ID_UNIDADE) VALUES (?, ?, '0001', ?, '020100')", d.base + 20, ppa, d.base + 2);
        d.executar("INSERT INTO PPA_ACAO (ID_ACAO, ID_META, ID_PPA, ID_PROJETO, ID_UNIDADE) VALUES (?, ?, ?, '20001', '020100')", d.base + 30, d.base + 20, ppa);
        // The element uses the test resource for both ID_RECURSO and ID_APLICACAO.
        d.executar("INSERT INTO ORCAMENTO_ELEMENTO (ID_PPA, ID_EXERCICIO, ID_ORGAO, ID_PROJETO, ID_REGFUNCAO, ID_REGDESPESA, ID_META, VALOR, ID_RECURSO, ID_APLICACAO)"
                + " VALUES (?, ?, ?, '20001', ?, ?, ?, 5000, ?, ?)", ppa, d.exercicio, d.orgao, d.base + 2, idRegdespesa, d.base + 20, d.recurso, d.recurso);
        return ppa;
    }
}
