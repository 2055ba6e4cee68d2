/*
 * Tests the material screen, which builds each code from the group's three-digit ID_REAL followed
 * by a four-digit sequence. Before each test a warehouse, a group and the link between them are
 * created; codigo(n) predicts the n-th code the screen will assign, from the highest existing one.
 * The tests save two materials and check their stock levels, compare registration dates after
 * "Salvar & Novo", check refusals for no group or blank unit, and open the modal dialog to link a
 * catalogue entry.
 */
package comum.cadastro.cadastros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.cadastro.MaterialCad;
import comum.cadastro.MaterialCadDialog;

import componente.Acesso;
import componente.CampoValor;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Cadastro de materiais: códigos gerados pelo grupo, saldo no almoxarifado e o cadastro em janela. */
public class MaterialCadTest {

    private Acesso acesso;
    private int estoque;
    private int grupo;
    private int idReal;

    @Before
    public void grupoNoAlmoxarifado() throws Exception {
        acesso = Apoio.acesso();
        estoque = Apoio.chave();
        grupo = Apoio.chave();
        // 100 + 0..898 gives 100 to 998, always three digits, so the %03d prefix below equals this
        // number.
        idReal = 100 + (int) (Math.random() * 899);
        Apoio.executar("INSERT INTO ESTOQUE (ID_ESTOQUE, NOME) VALUES (?, 'ALMOXARIFADO CENTRAL')", estoque);
        Apoio.executar("INSERT INTO ESTOQUE_GRUPO (ID_GRUPO, ID_REAL, NOME, ID_GRUPOAUDESP, EXIGE_INCORPORACAO) VALUES (?, ?, 'MATERIAL DE EXPEDIENTE', 1, 'N')", grupo, idReal);
        Apoio.executar("INSERT INTO ESTOQUE_GRUPO_ALMOXARIFADO (ID_ESTOQUE, ID_GRUPO) VALUES (?, ?)", estoque, grupo);
    }

    /** Código que o cadastro dá ao n-ésimo material novo do grupo (depois dos que já existem). */
    private String codigo(int n) throws Exception {
        // Reads the highest existing code with this group prefix; it must be called before saving,
        // since new materials raise the maximum.
        Object maior = Apoio.valor("SELECT MAX(ID_MATERIAL) FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL STARTING WITH ?", String.format("%03d", idReal));
        // Drops the three-digit prefix and reads the rest as the sequence, e.g. max "1230041"
        // gives 41 and codigo(1) returns "1230042"; with no row it is 0, so codigo(1) is
        // "1230001".
        int ultimo = maior == null ? 0 : Integer.parseInt(maior.toString().trim().substring(3));
        return String.format("%03d%04d", idReal, ultimo + n);
    }

    private MaterialCad cadastro(String[] chave) {
        // "ADMIN" is the user name read back from USUARIO_CAD.
        MaterialCad cad = new MaterialCad(acesso, chave, estoque, true, false, "ADMIN", false);
        new JPanel().add(cad);
        return cad;
    }

    private void preencher(MaterialCad cad, String nome, String unidade, boolean comGrupo) throws Exception {
        ((JTextField) Tela.campo(cad, "txtNome")).setText(nome);
        ((JTextField) Tela.campo(cad, "txtUnd")).setText(unidade);
        ((JTextField) Tela.campo(cad, "txtEstMinimo")).setText("5");
        ((JTextField) Tela.campo(cad, "txtEstMaximo")).setText("15");
        // Runs the focus-lost listeners of the maximum field as if the user moved on; the test
        // later expects an average of 10 from minimum 5 and maximum 15.
        Apoio.sair(Tela.campo(cad, "txtEstMaximo"));
        ((JComboBox) Tela.campo(cad, "txtGrupo")).setSelectedItem(comGrupo ? new CampoValor("", String.valueOf(grupo)) : null);
    }

    @Test
    public void incluiDoisMateriaisComCodigoDoGrupo() throws Exception {
        // Both codes are predicted before anything is saved, since the maximum they start from
        // changes after the first save.
        String primeiro = codigo(1);
        String segundo = codigo(2);
        MaterialCad cad = cadastro(null);
        try (Mensagens m = new Mensagens()) {
            preencher(cad, "CANETA ESFEROGRAFICA AZUL " + grupo, "UN", true);
            Tela.botao(cad, "Salvar & Novo").doClick();
            preencher(cad, "LAPIS PRETO N 2 " + grupo, "CX", true);
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }

        assertEquals("CANETA ESFEROGRAFICA AZUL " + grupo, Apoio.valor("SELECT NOME FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", primeiro));
        assertEquals("CX", Apoio.valor("SELECT UNIDADE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", segundo));
        assertEquals("ADMIN", Apoio.valor("SELECT USUARIO_CAD FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", segundo));
        // sem descrição, a descrição fica com o nome
        assertEquals("LAPIS PRETO N 2 " + grupo, Apoio.valor("SELECT DESCRICAO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", segundo));
        assertEquals(15, Apoio.inteiro("SELECT ESTOQUE_MAXIMO FROM ESTOQUE_SALDO WHERE ID_MATERIAL = ? AND ID_ESTOQUE = ?", segundo, estoque));
        // 10 is (5 + 15) / 2, the midpoint of the minimum and maximum typed by preencher.
        assertEquals(10, Apoio.inteiro("SELECT ESTOQUE_MEDIO FROM ESTOQUE_SALDO WHERE ID_MATERIAL = ? AND ID_ESTOQUE = ?", primeiro, estoque));
    }

    @Test
    public void salvarENovoDaAoSegundoMaterialADataDeCadastro() throws Exception {
        String primeiro = codigo(1);
        String segundo = codigo(2);
        MaterialCad cad = cadastro(null);
        try (Mensagens m = new Mensagens()) {
            preencher(cad, "BORRACHA BRANCA " + grupo, "UN", true);
            Tela.botao(cad, "Salvar & Novo").doClick();
            preencher(cad, "REGUA 30 CM " + grupo, "UN", true);
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        Object data = Apoio.valor("SELECT DATA_CAD FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", primeiro);
        assertTrue(data != null);
        // The material saved after "Salvar & Novo" has the same DATA_CAD as the first, which must
        // not be null.
        assertEquals(data, Apoio.valor("SELECT DATA_CAD FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", segundo));
        // Removes this warehouse's balances and the group's materials after the date check.
        Apoio.executar("DELETE FROM ESTOQUE_SALDO WHERE ID_ESTOQUE = ?", estoque);
        Apoio.executar("DELETE FROM ESTOQUE_MATERIAL WHERE ID_GRUPO = ?", grupo);
    }

    @Test
    public void semGrupoOuUnidadeNaoGrava() throws Exception {
        MaterialCad cad = cadastro(null);
        try (Mensagens m = new Mensagens()) {
            // First save lacks a group, giving the group message; the second has a group but a
            // one-space unit.
            preencher(cad, "GRAMPEADOR " + grupo, "UN", false);
            Tela.botao(cad, "Salvar & Fechar").doClick();
            preencher(cad, "GRAMPEADOR " + grupo, " ", true);
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("É necessário selecionar um grupo!\nÉ necessário digitar uma unidade!", m.todas());
        }
        assertEquals(0, Apoio.inteiro("SELECT COUNT(*) FROM ESTOQUE_MATERIAL WHERE ID_GRUPO = ?", grupo));
    }

    @Test
    public void janelaDoMaterialLigaOCatalogo() throws Exception {
        String material = codigo(1);
        int catalogo = Apoio.chave();
        // Stores a material, its balance and a catalogue entry so the dialog opens on existing
        // data.
        Apoio.executar("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, UNIDADE, ID_GRUPO, INATIVO) VALUES (?, 'PAPEL A4', 'RM', ?, 'N')", material, grupo);
        Apoio.executar("INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL, ESTOQUE_MINIMO, ESTOQUE_MAXIMO, ESTOQUE_MEDIO) VALUES (?, ?, 0, 0, 0)", estoque, material);
        Apoio.executar("INSERT INTO ESTOQUE_CATALOGO (ID, DESCRICAO, CODIGO_BR) VALUES (?, 'PAPEL SULFITE A4', '150000')", catalogo);
        final MaterialCadDialog dlg = new MaterialCadDialog(acesso, new String[]{material}, estoque, true, false, "ADMIN", false);
        // The MaterialCad is the first child of the dialog's content pane; its name field already
        // holds "PAPEL A4" before anything is shown.
        final MaterialCad cad = (MaterialCad) dlg.getContentPane().getComponent(0);
        assertEquals("PAPEL A4", ((JTextField) Tela.campo(cad, "txtNome")).getText());
        // A janela é modal: o clique entra na fila de eventos e roda enquanto ela está aberta.
        final Runnable salvar = () -> {
            // Tela.campo throws checked exceptions, which a Runnable cannot, so they are rethrown
            // unchecked.
            try {
                ((JTextField) Tela.campo(cad, "txtIdCatalogo")).setText(String.valueOf(catalogo));
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            Tela.botao(cad, "Salvar & Fechar").doClick();
            // Disposing closes the modal dialog, which lets setVisible(true) return.
            dlg.dispose();
        };
        try (Mensagens m = new Mensagens()) {
            // On the event thread, salvar is queued first and setVisible(true) then blocks in the
            // modal loop, which runs the queued salvar; invokeAndWait returns once the dialog is
            // disposed.
            SwingUtilities.invokeAndWait(() -> {
                SwingUtilities.invokeLater(salvar);
                dlg.setVisible(true);
            });
            assertEquals("", m.todas());
        }
        assertFalse(dlg.isShowing());
        // After the save, the dialog's rcmsItem field must be true.
        assertTrue(dlg.rcmsItem);
        // The catalogue id typed in the dialog must end up in the material's ID_CATALOGO.
        assertEquals(catalogo, Apoio.inteiro("SELECT ID_CATALOGO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", material));
    }
}
