/*
 * Tests the executing-unit registration screen against the test database. Each test picks a random
 * exercise year and seeds administrative unit 020100 for that year under the shared organ. It then
 * opens the screen inside a bare JPanel and drives its fields by component name. One test inserts
 * two units, checks the stored columns, and reopens one unit by key to rename it. The other test
 * saves a code that already exists and expects the failure text, with the seeded row left
 * unchanged.
 */
package comum.cadastro.cadastros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.cadastro.UnidadeExecutoraNCad;

import componente.Acesso;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Unidades executoras do exercício, ligadas à unidade administrativa do mesmo código. */
public class UnidadeExecutoraNCadTest {

    private Acesso acesso;
    private String orgao;
    private int exercicio;

    @Before
    public void unidadeAdministrativa() throws Exception {
        acesso = Apoio.acesso();
        orgao = Apoio.orgao();
        // 5000 plus a truncated value below 4000 gives a year from 5000 to 8999, so every query
        // filtered by ID_EXERCICIO sees only this test's rows.
        exercicio = 5000 + (int) (Math.random() * 4000);
        // Unit 020100 is the parent the screen resolves for codes 0201xx; the first test checks
        // that txtUnidadeAdm starts with 02.01.00 and that ID_PARENTE is 020100.
        Apoio.executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME, TIPO_UNIDADE, ID_TRIBUNAL) VALUES ('020100', ?, ?, 'SECRETARIA DE EDUCACAO', 'U', 0)", exercicio, orgao);
    }

    private UnidadeExecutoraNCad abrir(String[] chave) {
        // A null key opens the screen for insertion; a key of quoted code plus year, as in the
        // second half of the first test, opens an existing row for editing.
        UnidadeExecutoraNCad cad = new UnidadeExecutoraNCad(acesso, null, chave, orgao, exercicio);
        // Adding the screen to a JPanel gives it a parent container without showing any window.
        new JPanel().add(cad);
        return cad;
    }

    /** Digita o código: o campo mostra a unidade administrativa ao soltar a tecla. */
    private static void preencher(UnidadeExecutoraNCad cad, String codigo, String nome) throws Exception {
        JTextComponent txtCodigo = Tela.campo(cad, "txtCodigo");
        // setText fires no key events, so the listeners are called directly below to make the
        // screen look up the administrative unit for the typed code.
        txtCodigo.setText(codigo);
        for (KeyListener k : txtCodigo.getKeyListeners()) {
            k.keyReleased(new KeyEvent(txtCodigo, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_1, '1'));
        }
        ((JTextComponent) Tela.campo(cad, "txtNome")).setText(nome);
        ((JTextComponent) Tela.campo(cad, "txtTribunal")).setText("12");
        ((JTextComponent) Tela.campo(cad, "jTextArea1")).setText("ENSINO FUNDAMENTAL");
    }

    @Test
    public void incluiDuasUnidadesEAlteraUma() throws Exception {
        UnidadeExecutoraNCad cad = abrir(null);
        try (Mensagens m = new Mensagens()) {
            preencher(cad, "020101", "ESCOLA MUNICIPAL CENTRO");
            assertTrue(((JTextComponent) Tela.campo(cad, "txtUnidadeAdm")).getText().startsWith("02.01.00"));
            // Salvar & Novo saves the first unit and leaves the form open, so preencher can fill
            // the second unit straight away.
            Tela.botao(cad, "Salvar & Novo").doClick();
            preencher(cad, "020102", "ESCOLA MUNICIPAL BAIRRO");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            // An empty result means no message text was raised by either save.
            assertEquals("", m.todas());
        }
        String sql = "SELECT %s FROM CONTABIL_UNIDADE WHERE ID_UNIDADE = ? AND ID_EXERCICIO = ?";
        assertEquals("ESCOLA MUNICIPAL CENTRO", Apoio.valor(String.format(sql, "NOME"), "020101", exercicio));
        // The second unit is stored with type E, while the seeded parent row was inserted with
        // type U.
        assertEquals("E", Apoio.valor(String.format(sql, "TIPO_UNIDADE"), "020102", exercicio));
        assertEquals("020100", Apoio.valor(String.format(sql, "ID_PARENTE"), "020102", exercicio));
        assertEquals(orgao, Apoio.valor(String.format(sql, "ID_ORGAO"), "020102", exercicio));
        // The text 12 typed into txtTribunal by preencher is stored as the integer 12.
        assertEquals(12, Apoio.inteiro(String.format(sql, "ID_TRIBUNAL"), "020101", exercicio));

        // The code is passed already wrapped in single quotes, next to the year as plain text.
        UnidadeExecutoraNCad alt = abrir(new String[]{"'020101'", String.valueOf(exercicio)});
        JTextComponent nome = Tela.campo(alt, "txtNome");
        assertEquals("ESCOLA MUNICIPAL CENTRO", nome.getText());
        nome.setText("ESCOLA MUNICIPAL DO CENTRO");
        Tela.botao(alt, "Salvar & Fechar").doClick();
        assertEquals("ESCOLA MUNICIPAL DO CENTRO", Apoio.valor(String.format(sql, "NOME"), "020101", exercicio));
    }

    @Test
    public void codigoRepetidoNaoGrava() throws Exception {
        UnidadeExecutoraNCad cad = abrir(null);
        try (Mensagens m = new Mensagens()) {
            // 020100 is the seeded unit for this year, so saving it again must fail.
            preencher(cad, "020100", "OUTRA UNIDADE");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertTrue(m.todas(), m.todas().startsWith("Falha ao salvar."));
        }
        // The seeded name is still there, which shows the failed save overwrote nothing.
        assertEquals("SECRETARIA DE EDUCACAO", Apoio.valor("SELECT NOME FROM CONTABIL_UNIDADE WHERE ID_UNIDADE = '020100' AND ID_EXERCICIO = ?", exercicio));
    }
}
