/*
 * Creates a scratch table through TelasTeste once for the class, inserts three rows in one commit
 * and drops the table after all tests. Each test builds a Busca screen over it; the first two
 * close it in finally, the third through its Fechar button. The grid is read through its
 * EddyTableModel. Searching sets the filter combo and the search text and posts the field's action
 * event, and ordering changes the order combo. A CalcularGrid callback reads per-row SQL columns
 * kept outside the grid. The Remover button deletes the selected row after a confirmation handled
 * through Mensagens.
 */
package eddydata.modelo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import eddydata.modelo.TelasTeste.Busca;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testes.BancoTeste;
import testes.Mensagens;
import static testes.Tela.botao;

/** Tela de listagem: grade lida do banco, busca por texto, número e data, ordenação e remoção. */
public class ModeloAbstratoBuscaTest {

    private static Acesso acesso;
    private static String tabela;

    @BeforeClass
    public static void criar() throws Exception {
        acesso = BancoTeste.acesso();
        tabela = TelasTeste.criarTabela(acesso);
        // One PreparedStatement per row, parameters set 1-based from the array; JOANA's date is
        // null.
        String sql = "INSERT INTO " + tabela + " (ID, NOME, DATA, VALOR, TIPO) VALUES (?, ?, ?, ?, ?)";
        Object[][] linhas = {
            {1, "MARIA", java.sql.Date.valueOf("2024-03-15"), new BigDecimal("100.50"), "B"},
            {2, "ANA", java.sql.Date.valueOf("2024-01-02"), new BigDecimal("20"), "S"},
            {3, "JOANA", null, new BigDecimal("7.25"), "B"}};
        for (Object[] l : linhas) {
            java.sql.PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
            for (int i = 0; i < l.length; i++) {
                ps.setObject(i + 1, l[i]);
            }
            ps.executeUpdate();
            ps.close();
        }
        // A single commit after all three rows.
        acesso.getConexao().commit();
    }

    @AfterClass
    public static void apagar() throws Exception {
        TelasTeste.apagarTabela(acesso, tabela);
    }

    /**
     * Displayed values of one column, top row first.
     */
    private static List<Object> coluna(EddyTableModel m, int col) {
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < m.getRowCount(); i++) {
            out.add(m.getValueAt(i, col));
        }
        return out;
    }

    @Test
    public void preencheAGradeDoBancoEFiltra() {
        Busca b = new Busca(acesso, tabela);
        try {
            EddyTableModel m = b.getEddyTableModel();
            // Ordenada pelo primeiro campo de ordenação (NOME); datas como dd/mm/aaaa.
            assertEquals(3, m.getColumnCount());
            assertEquals("Nome", m.getColumnName(0));
            // NOME order is ANA, JOANA, MARIA, so the dates follow: 2024-01-02 shows as 02/01/2024
            // and JOANA's null stays null.
            assertEquals(listOf("ANA", "JOANA", "MARIA"), coluna(m, 0));
            assertEquals(listOf("02/01/2024", null, "15/03/2024"), coluna(m, 1));
            // compareTo rather than equals, so a different scale on the BigDecimal read back does
            // not fail the check.
            assertEquals(0, new BigDecimal("100.50").compareTo((BigDecimal) m.getValueAt(2, 2)));

            // A chave da linha selecionada vem da coluna ID do SQL, fora da grade.
            assertNull(b.getChaveSelecao());
            // Row 2 is MARIA, whose ID is 1; before any selection the key is null.
            b.getTabelaListagem().setRowSelectionInterval(2, 2);
            assertArrayEquals(new String[]{"1"}, b.getChaveSelecao());

            // Busca por texto (parte do nome, sem diferença de maiúsculas).
            b.filtrar().setSelectedIndex(0);
            b.buscar().setText("ana");
            b.buscar().postActionEvent();
            assertEquals(listOf("ANA", "JOANA"), coluna(m, 0));

            // Por número no formato brasileiro e por data dd/mm/aaaa.
            b.filtrar().setSelectedIndex(2);
            b.buscar().setText("100,50");
            b.buscar().postActionEvent();
            assertEquals(listOf("MARIA"), coluna(m, 0));
            b.filtrar().setSelectedIndex(1);
            b.buscar().setText("02/01/2024");
            b.buscar().postActionEvent();
            assertEquals(listOf("ANA"), coluna(m, 0));

            // Sem busca, trocar a ordenação (Código = ID) relê a grade.
            b.buscar().setText("");
            // Ordering 3 sorts by ID 1, 2, 3, giving MARIA, ANA, JOANA.
            b.ordenar().setSelectedIndex(3);
            assertEquals(listOf("MARIA", "ANA", "JOANA"), coluna(m, 0));
        } finally {
            b.fechar();
        }
    }

    @Test
    public void calculoDaGradeLeColunasForaDaGrade() {
        Busca b = new Busca(acesso, tabela);
        try {
            final List<Object> tipos = new ArrayList<Object>();
            // The callback checks that TIPO is among the SQL columns though not in the grid, and
            // reads it per row; in NOME order ANA has S, and JOANA and MARIA have B.
            b.setCalcularGrid(new ModeloAbstratoBusca.CalcularGrid() {
                @Override
                public void calcular(EddyTableModel etm, List listColunas) {
                    assertTrue(listColunas.contains("TIPO"));
                    for (int i = 0; i < etm.getRowCount(); i++) {
                        tipos.add(super.getExtraSqlData(i, "TIPO"));
                    }
                }
            });
            // Called explicitly so the callback set after construction runs.
            b.preencherGrid();
            assertEquals(listOf("S", "B", "B"), tipos);
        } finally {
            b.fechar();
        }
    }

    @Test
    public void removeALinhaSelecionadaEFecha() throws Exception {
        // ZULMIRA sorts last by NOME, so it is row 3 of 4.
        TelasTeste.executar(acesso, "INSERT INTO " + tabela + " (ID, NOME) VALUES (99, 'ZULMIRA')");
        JPanel corpo = new JPanel();
        Busca b = new Busca(acesso, tabela);
        // Placed in a panel so closing can be seen removing it from its parent.
        corpo.add(b);
        assertEquals(4, b.getEddyTableModel().getRowCount());
        b.getTabelaListagem().setRowSelectionInterval(3, 3);

        // A confirmação é respondida com o primeiro botão (Sim).
        try (Mensagens dlg = new Mensagens()) {
            botao(b, "Remover").doClick();
            // Exactly one dialog text was captured, the confirmation.
            assertEquals(1, dlg.getTextos().size());
        }
        // The grid is back to three rows and no row with ID 99 remains in the table.
        assertEquals(listOf("ANA", "JOANA", "MARIA"), coluna(b.getEddyTableModel(), 0));
        ResultSet rs = acesso.getConexao().createStatement().executeQuery(
                "SELECT COUNT(*) FROM " + tabela + " WHERE ID = 99");
        rs.next();
        assertEquals(0, rs.getInt(1));
        rs.getStatement().close();

        // Fechar tira a tela do corpo e avisa a subclasse.
        assertFalse(b.fechou);
        botao(b, "Fechar").doClick();
        assertTrue(b.fechou);
        assertEquals(0, corpo.getComponentCount());
    }

    private static List<Object> listOf(Object... itens) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : itens) {
            out.add(o);
        }
        return out;
    }
}
