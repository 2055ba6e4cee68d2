/*
 * Tests the screen that stores application codes in CONTABIL_RECURSO, its balance grid saved to
 * CONTABIL_RECURSO_SALDO, and the static code rules. Before each test the source '07' is created
 * if absent and a fresh organ code is taken. Codes come from codigo(), always of the form 07212
 * plus four random digits. The tests save two codes in a row, save a yearly balance through the
 * grid's insert and save labels, use "Salvar & Novo" after a balance, check refusals, and finally
 * call the validators with no screen at all.
 */
package comum.cadastro.cadastros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.cadastro.CodigoAplicacaoCad;

import componente.Acesso;

import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import syriria.validar.CodigoAplicacao;
import syriria.validar.CodigoFonteRecursos;

import testes.Mensagens;
import testes.Tela;

/** Códigos de aplicação (fonte de recurso + aplicação), com os saldos por exercício. */
public class CodigoAplicacaoCadTest {

    private Acesso acesso;
    private String orgao;

    @Before
    public void fonteDeRecurso() throws Exception {
        acesso = Apoio.acesso();
        orgao = Apoio.orgao();
        // The source row is inserted only when the count is zero, so repeated runs never try to
        // add '07' twice.
        if (Apoio.inteiro("SELECT COUNT(*) FROM CONTABIL_RECURSO WHERE ID_RECURSO = '07'") == 0) {
            Apoio.executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('07', 'RECURSO PROPRIO', 0)");
        }
    }

    /** Código 07.212.nnnn, de aplicação válida (212 seguido de dígitos). */
    private static String codigo() {
        // The random part is 0 to 9999 padded to four digits, e.g. 37 gives "072120037".
        return "07212" + String.format("%04d", (int) (Math.random() * 10000));
    }

    private CodigoAplicacaoCad abrir(String[] chave) {
        // A null key opens the screen empty; the 202601 passed here is what the first test expects
        // back in COMP_CADASTRO.
        CodigoAplicacaoCad cad = new CodigoAplicacaoCad(acesso, chave, orgao, 2026, "1", 202601, true);
        new JPanel().add(cad);
        return cad;
    }

    private static void preencher(CodigoAplicacaoCad cad, String codigo, String nome) throws Exception {
        ((JTextComponent) Tela.campo(cad, "txtCodigo")).setText(codigo);
        ((JTextComponent) Tela.campo(cad, "txtNome")).setText(nome);
    }

    @Test
    public void incluiDoisCodigosComAFonteNove() throws Exception {
        String a = codigo();
        String b = codigo();
        CodigoAplicacaoCad cad = abrir(null);
        try (Mensagens m = new Mensagens()) {
            preencher(cad, a, "TRANSPORTE ESCOLAR");
            // Saves the first code and leaves the screen open, so the second one is typed into the
            // same instance.
            Tela.botao(cad, "Salvar & Novo").doClick();
            preencher(cad, b, "MERENDA ESCOLAR");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        assertEquals("TRANSPORTE ESCOLAR", Apoio.valor("SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", a));
        assertEquals(202601, Apoio.inteiro("SELECT COMP_CADASTRO FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", a));
        // With b = "072120037", the copy checked next has the key "972120037": the leading 0
        // replaced by 9.
        assertEquals("MERENDA ESCOLAR", Apoio.valor("SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", b));
        // cada aplicação ganha a sua cópia na fonte 9
        assertEquals("MERENDA ESCOLAR", Apoio.valor("SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", "9" + b.substring(1)));
    }

    @Test
    public void gravaOSaldoDoExercicioPelaGrade() throws Exception {
        String c = codigo();
        CodigoAplicacaoCad cad = abrir(null);
        try (Mensagens m = new Mensagens()) {
            preencher(cad, c, "SAUDE DA FAMILIA");
            // Clicking the insert label adds a grid row; the loop below writes into the last row,
            // which is the one just added.
            Apoio.clicar(cad.lblInserir1);
            EddyTableModel mdl = Tela.campo(cad, "mdlSaldo");
            // Amounts are typed in the Brazilian format, so "1.500,00" must be stored as 1500; the
            // last column carries the organ code.
            Object[] linha = {"2026", "1.500,00", "200,00", "1.300,00", orgao};
            for (int i = 0; i < linha.length; i++) {
                mdl.setValueAt(linha[i], mdl.getRowCount() - 1, i);
            }
            // The grid row is committed with its own save label before the form's "Salvar &
            // Fechar".
            Apoio.clicar(cad.lblSalvar1);
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        assertEquals("SAUDE DA FAMILIA", Apoio.valor("SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", c));
        // compareTo instead of equals ignores scale, so 1500 and 1500.00 both pass.
        assertEquals(0, new java.math.BigDecimal("1500").compareTo((java.math.BigDecimal) Apoio.valor(
                "SELECT VALOR FROM CONTABIL_RECURSO_SALDO WHERE ID_RECURSO = ? AND ID_EXERCICIO = 2026 AND ID_ORGAO = ?", c, orgao)));
    }

    @Test
    public void salvarENovoDepoisDoSaldoIncluiOutroCodigo() throws Exception {
        String c = codigo();
        String d = codigo();
        CodigoAplicacaoCad cad = abrir(null);
        try (Mensagens m = new Mensagens()) {
            preencher(cad, c, "TRANSPORTE DE ALUNOS");
            Apoio.clicar(cad.lblInserir1);
            EddyTableModel mdl = Tela.campo(cad, "mdlSaldo");
            Object[] linha = {"2026", "800,00", "0,00", "800,00", orgao};
            for (int i = 0; i < linha.length; i++) {
                mdl.setValueAt(linha[i], mdl.getRowCount() - 1, i);
            }
            Apoio.clicar(cad.lblSalvar1);
            // "Salvar & Novo" right after a grid save must still allow a second code; both names
            // are checked below.
            Tela.botao(cad, "Salvar & Novo").doClick();
            preencher(cad, d, "UNIFORMES ESCOLARES");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        assertEquals("TRANSPORTE DE ALUNOS", Apoio.valor("SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", c));
        assertEquals("UNIFORMES ESCOLARES", Apoio.valor("SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", d));
    }

    @Test
    public void aplicacaoInvalidaOuDescricaoCurtaNaoGrava() throws Exception {
        String c = codigo();
        CodigoAplicacaoCad cad = abrir(null);
        try (Mensagens m = new Mensagens()) {
            // "071999999" fails the application check and yields the first message; the random
            // code with "ABC" then fails only for its three-character description.
            preencher(cad, "071999999", "APLICACAO INVALIDA");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            preencher(cad, c, "ABC");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("A aplicação digitada não é válida!\nA descrição digitada é muito curta!", m.todas());
        }
        // Neither the invalid code nor the short-description code may exist after both refusals.
        assertEquals(0, Apoio.inteiro("SELECT COUNT(*) FROM CONTABIL_RECURSO WHERE ID_RECURSO IN ('071999999', ?)", c));
    }

    /**
     * Calls the static validators directly, with no database or screen; cases pair accepted and
     * refused values of each rule, including null for the source code.
     */
    @Test
    public void regrasDosCodigosDoTribunal() {
        assertTrue(CodigoAplicacao.isCodAplicacaoValido("1100000"));
        assertTrue(CodigoAplicacao.isCodAplicacaoValido("2611"));
        assertFalse(CodigoAplicacao.isCodAplicacaoValido("1101000"));
        assertFalse(CodigoAplicacao.isCodAplicacaoValido("999"));
        assertTrue(CodigoFonteRecursos.isCodRecursoValido("01"));
        assertTrue(CodigoFonteRecursos.isCodRecursoValido("92"));
        assertFalse(CodigoFonteRecursos.isCodRecursoValido("1"));
        assertFalse(CodigoFonteRecursos.isCodRecursoValido("09"));
        assertFalse(CodigoFonteRecursos.isCodRecursoValido(null));
    }
}
