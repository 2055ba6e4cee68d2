/*
 * Drives the ata de registro screens through their Swing components against the test database.
 * Each test gets a DadosLicitacao with its own órgão and exercício, fornecedor 7 of that órgão,
 * and an AtaRegistroNew listing. Clicking Inserir or Alterar adds an AtaRegistroCadNew as the
 * listing's last child. The tests fill that cadastro, save it with Salvar & Fechar, and then check
 * the rows through DadosLicitacao queries and the listing grid. A quandoAbrir timer answers modal
 * dialogs, and Mensagens collects the text of message boxes.
 */
package comum.licitacao;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static comum.licitacao.DadosLicitacao.p;
import static comum.licitacao.DadosLicitacao.quandoAbrir;
import static org.junit.Assert.assertEquals;

import componente.EddyFormattedTextField;
import componente.EddyNumericField;

import comum.DlgBuscaMaterial;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

/** Atas de registro de preços: a busca abre o cadastro da ata e dos itens, e remove a ata. */
public class AtaRegistroTest {

    private DadosLicitacao d;
    private AtaRegistroNew busca;
    private String material;

    @Before
    public void criar() throws Exception {
        d = new DadosLicitacao();
        // limparNoFim and inserir both put their removal at the front of the list that remover
        // runs in order. Cleanup therefore runs newest first: the fornecedor delete, then the
        // atas, then their items.
        d.limparNoFim("LICITACAO_ATAREGISTRO_ITEM");
        d.limparNoFim("LICITACAO_ATAREGISTRO");
        // Fornecedor id 7 is the one preencher types and ata() stores, so the saved ata and the
        // grid can show its name.
        d.inserir("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (7, ?, 'FORNECEDOR DA ATA')", p(d.orgao),
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", d.orgao);
        busca = new AtaRegistroNew(d.acesso, null, null, d.orgao, d.exercicio, 0, -1);
        new JPanel().add(busca);
    }

    @After
    public void apagar() throws Exception {
        d.remover();
    }

    /**
     * Inserts an ata of this órgão under the given id and exercício, for fornecedor 7 and process
     * 'ATA-P'. Its cleanup deletes every ata of the órgão.
     */
    private void ata(String numero, int exercicio) throws Exception {
        d.inserir("INSERT INTO LICITACAO_ATAREGISTRO (ID_ATAREGISTRO, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO, ID_FORNECEDOR, INICIO, TERMINO) "
                + "VALUES (?, ?, ?, 'ATA-P', 7, '2026-01-01', '2026-12-31')", p(numero, exercicio, d.orgao),
                "DELETE FROM LICITACAO_ATAREGISTRO WHERE ID_ORGAO = ?", d.orgao);
    }

    /** Um material do catálogo, item do processo da ata. */
    private void material() throws Exception {
        // A random material id between 9000000 and 9999998, so separate runs don't share a
        // catalogue row.
        material = String.valueOf(9000000 + (int) (Math.random() * 999999));
        // The group id comes from the test's exercício: with exercício 5123 it is 805123.
        int grupo = 800000 + d.exercicio;
        d.inserir("INSERT INTO ESTOQUE_GRUPO (ID_GRUPO, SERVICO) VALUES (?, 'N')", p(grupo), "DELETE FROM ESTOQUE_GRUPO WHERE ID_GRUPO = ?", grupo);
        d.inserir("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, ID_GRUPO) VALUES (?, 'LUVA DESCARTAVEL', ?)", p(material, grupo),
                "DELETE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", material);
        d.inserir("INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL) VALUES (1, ?)", p(material),
                "DELETE FROM ESTOQUE_SALDO WHERE ID_MATERIAL = ?", material);
        d.modalidade(4, "CONCORRENCIA");
        // The process text matches what preencher types into txtProcesso, which ties the process
        // item inserted next to the ata being created.
        d.processo("00052026", 4, "ATA-" + d.orgao, "Compras e Serviço");
        d.inserir("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, "
                + "ID_MATERIAL, ORDEM) VALUES (?, '00052026', 4, ?, ?, ?, 1)", p(600000000 + d.exercicio, d.exercicio, d.orgao, material),
                "DELETE FROM LICITACAO_PROCESSO_ITEM WHERE ID_ORGAO = ?", d.orgao);
    }

    private AtaRegistroCadNew inserir() {
        botao(busca, "Inserir").doClick();
        // The cadastro that the button opens is the listing's last child component.
        return (AtaRegistroCadNew) busca.getComponent(busca.getComponentCount() - 1);
    }

    /**
     * Fills the required header fields. The fornecedor is a parameter so that a test can leave it
     * blank.
     */
    private void preencher(AtaRegistroCadNew cad, String fornecedor) throws Exception {
        ((EddyFormattedTextField) campo(cad, "txtNumero")).setText("0003/2026");
        ((JTextField) campo(cad, "txtProcesso")).setText("ATA-" + d.orgao);
        ((JTextField) campo(cad, "txtFornecedor")).setText(fornecedor);
        ((EddyFormattedTextField) campo(cad, "txtInicio")).setText("01/02/2026");
        ((EddyFormattedTextField) campo(cad, "txtTermino")).setText("31/01/2027");
    }

    @Test
    public void gravaAAtaComOItemEscolhidoNaBuscaDeMateriais() throws Exception {
        material();
        AtaRegistroCadNew cad = inserir();
        preencher(cad, "7");
        ((EddyNumericField) campo(cad, "txtQuantidade")).setText("100");
        ((EddyNumericField) campo(cad, "txtValor")).setText("1,25");
        // Na busca de materiais (só os itens do processo): Enter busca, escolhe a linha e Ok.
        Timer t = quandoAbrir(DlgBuscaMaterial.class, dlg -> {
            final JTextField txtBusca = campo(dlg, "txtBusca");
            final JTable tabela = campo(dlg, "tblPrincipal");
            txtBusca.dispatchEvent(new KeyEvent(txtBusca, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            // Polls for rows on a separate thread, up to 50 × 100 ms, so the event thread stays
            // free to run the search and fill the table.
            new Thread(() -> {
                for (int i = 0; i < 50 && tabela.getRowCount() == 0; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
                // Selection and Ok go back onto the event thread. If no row arrived within the
                // wait, selecting row 0 throws instead.
                SwingUtilities.invokeLater(() -> {
                    tabela.setRowSelectionInterval(0, 0);
                    botao(dlg, "F5 - Ok").doClick();
                });
            }).start();
        });
        try {
            // Adicionar Item opens the modal search and returns only after the timer's action has
            // closed it with Ok. The finally block stops the timer so it cannot act on a later
            // dialog.
            botao(cad, "Adicionar Item").doClick();
        } finally {
            t.stop();
        }
        JTable itens = campo(cad, "tblItens");
        assertEquals(1, itens.getRowCount());
        // Column 1 of the items grid shows the material name from the catalogue.
        assertEquals("LUVA DESCARTAVEL", itens.getValueAt(0, 1));

        botao(cad, "Salvar & Fechar").doClick();
        // contar only casts the first column to a number, so here it reads the stored fornecedor
        // id rather than a count. The ata id is the typed number without its slash.
        assertEquals(7, d.contar("SELECT ID_FORNECEDOR FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = '00032026' AND ID_ORGAO = ?", d.orgao));
        assertEquals(material, d.valor("SELECT ID_MATERIAL FROM LICITACAO_ATAREGISTRO_ITEM WHERE ID_ORGAO = ?", d.orgao));
        // The value typed with a decimal comma must be stored as 1.25.
        assertEquals(1.25, ((Number) d.valor("SELECT VALOR FROM LICITACAO_ATAREGISTRO_ITEM WHERE ID_ORGAO = ?", d.orgao)).doubleValue(), 0.001);
        // Fechado o cadastro, a grade mostra a ata.
        assertEquals(1, busca.getTabelaListagem().getRowCount());
        // Column 2 of the listing shows the fornecedor's name, looked up from its id.
        assertEquals("FORNECEDOR DA ATA", busca.getTabelaListagem().getValueAt(0, 2));
    }

    @Test
    public void recusaAAtaSemFornecedor() throws Exception {
        AtaRegistroCadNew cad = inserir();
        // With an empty fornecedor, the save must stop with a single message and write no ata.
        preencher(cad, "");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("Informe o fornecedor!", m.todas());
        }
        assertEquals(0, d.contar("SELECT COUNT(*) FROM LICITACAO_ATAREGISTRO WHERE ID_ORGAO = ?", d.orgao));
    }

    @Test
    public void alteraAAtaERegravaOsItens() throws Exception {
        ata("00042026", d.exercicio);
        d.executar("INSERT INTO LICITACAO_ATAREGISTRO_ITEM (ID_ATAREGISTRO_ITEM, ID_ATAREGISTRO, ID_ORGAO, ID_EXERCICIO, ID_MATERIAL, "
                + "QUANTIDADE, VALOR) VALUES (?, '00042026', ?, ?, '1234567', 5, 3)", 500000000 + d.exercicio, d.orgao, d.exercicio);
        // Reloads the listing so that the ata inserted directly in the database appears as row 0.
        busca.preencherGrid();
        busca.getTabelaListagem().setRowSelectionInterval(0, 0);
        botao(busca, "Alterar").doClick();
        AtaRegistroCadNew cad = (AtaRegistroCadNew) busca.getComponent(busca.getComponentCount() - 1);
        // Opening the ata for editing must load the fornecedor name and the one existing item.
        assertEquals("FORNECEDOR DA ATA", ((javax.swing.JLabel) campo(cad, "lblNomeFornecedor")).getText());
        JTable itens = campo(cad, "tblItens");
        assertEquals(1, itens.getRowCount());
        ((EddyFormattedTextField) campo(cad, "txtTermino")).setText("30/06/2026");
        ((javax.swing.JComboBox) campo(cad, "cbInativa")).setSelectedIndex(1);
        botao(cad, "Salvar & Fechar").doClick();
        assertEquals(java.sql.Date.valueOf("2026-06-30"), d.valor("SELECT TERMINO FROM LICITACAO_ATAREGISTRO WHERE ID_ORGAO = ?", d.orgao));
        // Inativa grava 1, como a leem as requisições e as compras.
        assertEquals(1, d.contar("SELECT INATIVA FROM LICITACAO_ATAREGISTRO WHERE ID_ORGAO = ?", d.orgao));
        // Saving rewrites the items, and exactly one row for the material must remain: neither a
        // duplicate nor none.
        assertEquals(1, d.contar("SELECT COUNT(*) FROM LICITACAO_ATAREGISTRO_ITEM WHERE ID_ORGAO = ? AND ID_MATERIAL = '1234567'", d.orgao));
    }

    @Test
    public void regravaAQuantidadeDeMilItens() throws Exception {
        ata("00072026", d.exercicio);
        d.executar("INSERT INTO LICITACAO_ATAREGISTRO_ITEM (ID_ATAREGISTRO_ITEM, ID_ATAREGISTRO, ID_ORGAO, ID_EXERCICIO, ID_MATERIAL, "
                + "QUANTIDADE, VALOR) VALUES (?, '00072026', ?, ?, '1234567', 1000, 1.15)", 520000000 + d.exercicio, d.orgao, d.exercicio);
        busca.preencherGrid();
        busca.getTabelaListagem().setRowSelectionInterval(0, 0);
        botao(busca, "Alterar").doClick();
        AtaRegistroCadNew cad = (AtaRegistroCadNew) busca.getComponent(busca.getComponentCount() - 1);
        // The grid shows the quantity 1000 with a thousands separator. Saving must read "1.000"
        // back as 1000, not as 1.
        assertEquals("1.000", ((JTable) campo(cad, "tblItens")).getValueAt(0, 2));
        botao(cad, "Salvar & Fechar").doClick();
        assertEquals(1000, d.contar("SELECT QUANTIDADE FROM LICITACAO_ATAREGISTRO_ITEM WHERE ID_ORGAO = ?", d.orgao));
    }

    @Test
    public void removeAAtaEOsSeusItens() throws Exception {
        ata("00062026", d.exercicio);
        d.executar("INSERT INTO LICITACAO_ATAREGISTRO_ITEM (ID_ATAREGISTRO_ITEM, ID_ATAREGISTRO, ID_ORGAO, ID_EXERCICIO, ID_MATERIAL) "
                + "VALUES (?, '00062026', ?, ?, '1234567')", 510000000 + d.exercicio, d.orgao, d.exercicio);
        busca.preencherGrid();
        busca.getTabelaListagem().setRowSelectionInterval(0, 0);
        // Mensagens collects the confirmation text. The removal then deletes the ata, its items
        // and the grid row.
        try (Mensagens m = new Mensagens()) {
            botao(busca, "Remover").doClick();
            assertEquals("Deseja excluir a ata de registro?", m.todas());
        }
        assertEquals(0, d.contar("SELECT COUNT(*) FROM LICITACAO_ATAREGISTRO WHERE ID_ORGAO = ?", d.orgao));
        assertEquals(0, d.contar("SELECT COUNT(*) FROM LICITACAO_ATAREGISTRO_ITEM WHERE ID_ORGAO = ?", d.orgao));
        assertEquals(0, busca.getTabelaListagem().getRowCount());
    }

    @Test
    public void oSubmenuMostraAsAtasDeTodosOsExercicios() throws Exception {
        // An ata three exercícios earlier is hidden by the listing's default filter on the test's
        // exercício.
        ata("00012020", d.exercicio - 3);
        busca.preencherGrid();
        assertEquals(0, busca.getTabelaListagem().getRowCount());
        botao(busca, "Exibir todos os exercícios").doClick();
        assertEquals(1, busca.getTabelaListagem().getRowCount());
        // Column 0 shows the stored id with a slash after its fourth digit.
        assertEquals("0001/2020", busca.getTabelaListagem().getValueAt(0, 0));
    }
}
