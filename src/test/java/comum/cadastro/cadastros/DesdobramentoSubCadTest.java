/*
 * Tests the screen for level-6 breakdowns of an expense subelement in CONTABIL_DESPESA. Before
 * each test a level-4 element and a level-5 subelement under it are stored in a random year, so
 * every query here filters by that year. abrir opens the screen empty with a callback that sets a
 * flag when the screen closes. The tests save two breakdowns, use "Salvar & Novo" on a screen
 * opened for an existing row, and check the refusals for a blank description and a code outside
 * the subelement.
 */
package comum.cadastro.cadastros;

import static org.junit.Assert.assertEquals;

import comum.cadastro.DesdobramentoSubCad;

import componente.Acesso;
import componente.CampoValor;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Desdobramento do subelemento de despesa (nível 6 do plano da despesa). */
public class DesdobramentoSubCadTest {

    private Acesso acesso;
    private String orgao;
    private int exercicio;
    private int elemento;
    private int subelemento;

    @Before
    public void elementoESubelemento() throws Exception {
        acesso = Apoio.acesso();
        orgao = Apoio.orgao();
        // 5000 + 0..3999 gives a year from 5000 to 8999, outside the real years, so the level-6
        // count in the last test sees only this test's rows.
        exercicio = 5000 + (int) (Math.random() * 4000);
        elemento = Apoio.chave();
        // The subelement uses the next ID_REGDESPESA after the element's.
        subelemento = elemento + 1;
        String sql = "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO, ATIVO, ID_PARENTE) VALUES (?, ?, ?, ?, ?, 'S', ?)";
        // The element has no parent; the subelement below points to it through ID_PARENTE.
        Apoio.executar(sql, elemento, "33903000", "MATERIAL DE CONSUMO", 4, exercicio, null);
        Apoio.executar(sql, subelemento, "33903016", "MATERIAL DE EXPEDIENTE", 5, exercicio, elemento);
    }

    private DesdobramentoSubCad abrir(boolean[] fechou) {
        // The "1" passed here is what the first test reads back as ID_PORTARIA.
        DesdobramentoSubCad cad = new DesdobramentoSubCad(null, acesso, "1", exercicio, orgao, "");
        // The one-element array lets the lambda set a flag that the test reads after the screen
        // closes.
        cad.setCallback(() -> fechou[0] = true);
        new JPanel().add(cad);
        return cad;
    }

    private void preencher(DesdobramentoSubCad cad, String codigo, String nome) throws Exception {
        // Combo items are chosen through CampoValor objects whose second value is the id as text.
        JComboBox cbElemento = Tela.campo(cad, "comboElemento");
        cbElemento.setSelectedItem(new CampoValor("", String.valueOf(elemento)));
        ((JComboBox) Tela.campo(cad, "comboSubElemento")).setSelectedItem(new CampoValor("", String.valueOf(subelemento)));
        ((JTextComponent) Tela.campo(cad, "txtCodDespesa")).setText(codigo);
        ((JTextComponent) Tela.campo(cad, "txtDescricao")).setText(nome);
    }

    @Test
    public void incluiDoisDesdobramentos() throws Exception {
        boolean[] fechou = {false};
        try (Mensagens m = new Mensagens()) {
            // Salvar & Novo grava e deixa o cadastro aberto, vazio, como um novo (SIOPE no item em branco).
            DesdobramentoSubCad cad = abrir(fechou);
            preencher(cad, "33903016001", "PAPEL");
            Tela.botao(cad, "Salvar & Novo").doClick();
            // "Salvar & Novo" must not run the close callback and must clear the description for
            // the next record.
            assertEquals(false, fechou[0]);
            assertEquals("", ((JTextComponent) Tela.campo(cad, "txtDescricao")).getText());
            preencher(cad, "33903016002", "CANETAS");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        // "Salvar & Fechar" is the save that ran the callback.
        assertEquals(true, fechou[0]);
        String sql = "SELECT %s FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = ? AND ID_DESPESA = ?";
        assertEquals("PAPEL", Apoio.valor(String.format(sql, "NOME"), exercicio, "33903016001"));
        // A breakdown is stored at NIVEL 6, with ID_PARENTE_2 set to the subelement and ID_PARENTE
        // to the element.
        assertEquals(6, Apoio.inteiro(String.format(sql, "NIVEL"), exercicio, "33903016001"));
        assertEquals(subelemento, Apoio.inteiro(String.format(sql, "ID_PARENTE_2"), exercicio, "33903016002"));
        assertEquals(elemento, Apoio.inteiro(String.format(sql, "ID_PARENTE"), exercicio, "33903016002"));
        assertEquals("1", Apoio.valor(String.format(sql, "ID_PORTARIA"), exercicio, "33903016002"));
    }

    @Test
    public void salvarENovoNaAlteracaoIncluiUmNovoSemMudarOAlterado() throws Exception {
        int alterado = Apoio.chave();
        // An existing breakdown "TONER" is stored first, so the screen can be opened on it for
        // editing.
        Apoio.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO, ATIVO, ID_PARENTE, ID_PARENTE_2, ID_PORTARIA)"
                + " VALUES (?, '33903016004', 'TONER', 6, ?, 'S', ?, ?, '1')", alterado, exercicio, elemento, subelemento);
        try (Mensagens m = new Mensagens()) {
            DesdobramentoSubCad cad = new DesdobramentoSubCad(null, acesso, new String[]{String.valueOf(alterado)}, "1", exercicio, orgao, "");
            new JPanel().add(cad);
            // "Salvar & Novo" on the opened record is followed by a new entry; the checks show
            // TONER kept its name and CARTUCHO became a separate row.
            Tela.botao(cad, "Salvar & Novo").doClick();
            preencher(cad, "33903016005", "CARTUCHO");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        assertEquals("TONER", Apoio.valor("SELECT NOME FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", alterado));
        assertEquals("CARTUCHO", Apoio.valor("SELECT NOME FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = ? AND ID_DESPESA = ?", exercicio, "33903016005"));
    }

    @Test
    public void semDescricaoOuForaDoSubelementoNaoGrava() throws Exception {
        boolean[] fechou = {false};
        try (Mensagens m = new Mensagens()) {
            DesdobramentoSubCad cad = abrir(fechou);
            // A description of one space yields the first message; code 33903099003 then fails
            // because it does not start with the subelement's 33903016.
            preencher(cad, "33903016003", " ");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            preencher(cad, "33903099003", "OUTRO");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("É necessário digitar um código para o elemento!\n"
                    + "O Cód. do desdobramento deve começar com 3.3.90.30.16", m.todas());
        }
        // No level-6 row may exist in the test year after both refusals.
        assertEquals(0, Apoio.inteiro("SELECT COUNT(*) FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = ? AND NIVEL = 6", exercicio));
    }
}
