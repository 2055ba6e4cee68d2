/*
 * Tests the sub-alinea list (SubalineaP) and its insert form (SubalineaCadP) over the seeded
 * revenue tree. Before any insert, the seeded tree gives the list one row. lista opens the list
 * for portaria "PORTARIA 1", organ d.orgao and exercise d.exercicio. abrirInsercao presses Inserir
 * and looks up the form with primeiro. Rows a test adds through d.inserir come with the DELETE
 * statement used to remove them. Each save is judged both by the messages Mensagens captures and
 * by counting CONTABIL_RECEITA rows.
 */
package comum.cadastro.orcamento;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static comum.cadastro.orcamento.DadosOrcamento.primeiro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import comum.cadastro.SubalineaCadP;
import comum.cadastro.SubalineaP;

import componente.EddyFormattedTextField;
import componente.Util;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

public class SubalineaTest {

    private DadosOrcamento d;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.arvoreReceita();
    }

    @After
    public void limpar() throws Exception {
        d.remover();
    }

    private SubalineaP lista() {
        // The portaria given here is what a saved row carries in ID_PORTARIA, as
        // cadastraSubalineaSobAAlineaEscolhida checks.
        return new SubalineaP(null, d.acesso, "PORTARIA 1", d.orgao, d.exercicio, "");
    }

    private SubalineaCadP abrirInsercao(SubalineaP lista) {
        botao(lista, "Inserir").doClick();
        // A null result means no form opened; mesEncerradoImpedeInserir calls primeiro directly so
        // it can assert exactly that.
        SubalineaCadP cad = primeiro(lista, SubalineaCadP.class);
        assertNotNull("o cadastro não abriu", cad);
        return cad;
    }

    @Test
    public void cadastraSubalineaSobAAlineaEscolhida() throws Exception {
        // A level-6 plan account, register d.base + 50 with code 621200000, must exist so the
        // typed plan code resolves to ID_REGPLANO d.base + 50. Its DELETE is registered for
        // teardown.
        d.inserir("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, '621200000', ?, 6, 'RECEITA REALIZADA')",
                DadosOrcamento.p(d.base + 50, d.exercicio), "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", d.base + 50);
        SubalineaP lista = lista();
        assertEquals(1, lista.getEddyTableModel().getRowCount());
        SubalineaCadP cad = abrirInsercao(lista);
        ((EddyFormattedTextField) campo(cad, "txtCodigo")).setText("1112500112");
        ((JTextField) campo(cad, "txtNome")).setText("NOVA SUB-ALINEA");
        // The alinea is chosen by its id as a string; d.base + 16 is what the saved row must have
        // as ID_PARENTE.
        Util.selecionarItemCombo(String.valueOf(d.base + 16), campo(cad, "txtAlinea"));
        ((JTextField) campo(cad, "txtPlano")).setText("621200000");
        ((JTextField) campo(cad, "txtSiope")).setText("123");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        // "Salvar & Fechar" closes the form, so the lookup now finds none.
        assertNull(primeiro(lista, SubalineaCadP.class));
        // Every typed field is checked in one count: code, level 7, parent alinea, plan register,
        // SIOPE code, active flag and the portaria given to lista.
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ? AND ID_RECEITA = '1112500112' AND NIVEL = 7"
                + " AND ID_PARENTE = ? AND ID_REGPLANO = ? AND ID_RECEITA_SIOPE = '123' AND ATIVO = 'S' AND ID_PORTARIA = 'PORTARIA 1'",
                d.exercicio, d.base + 16, d.base + 50));
        // The list was refreshed after the save and now shows the seeded row plus the new one.
        assertEquals(2, lista.getEddyTableModel().getRowCount());
        lista.fechar();
    }

    @Test
    public void codigoVazioOuRepetidoNaoEGravado() throws Exception {
        SubalineaP lista = lista();
        SubalineaCadP cad = abrirInsercao(lista);
        ((JTextField) campo(cad, "txtNome")).setText("SEM CODIGO");
        Util.selecionarItemCombo(String.valueOf(d.base + 16), campo(cad, "txtAlinea"));
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Novo").doClick();
            // The first attempt has no code. The second, below, uses 1112500111, which already
            // exists, so each save is refused with its own message.
            assertEquals("É necessário digitar um código para a sub-alínea!", m.todas());
        }
        ((EddyFormattedTextField) campo(cad, "txtCodigo")).setText("1112500111");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Novo").doClick();
            assertEquals("Essa sub-alínea já está cadastrada!", m.todas());
        }
        // Still the 8 seeded rows, so neither refused save wrote anything.
        assertEquals(8, d.inteiro("SELECT COUNT(*) FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ?", d.exercicio));
        lista.fechar();
    }

    @Test
    public void somenteComFichaNoExercicio() throws Exception {
        SubalineaP lista = lista();
        assertEquals(1, lista.getEddyTableModel().getRowCount());
        JCheckBox chk = (JCheckBox) botao(lista, "Somente com ficha de receita no exercício");
        // The checkbox limits the list to sub-alineas with a ficha in the exercise, and the seed
        // has none, so the row count drops to 0.
        chk.doClick();
        assertEquals(0, lista.getEddyTableModel().getRowCount());
        // Gives register d.base + 17 a ficha in this exercise and organ. preencherGrid reloads
        // with the filter still on, and that row comes back.
        d.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA) VALUES (?, ?, 1, ?)",
                d.exercicio, d.orgao, d.base + 17);
        lista.preencherGrid();
        assertEquals(1, lista.getEddyTableModel().getRowCount());
        lista.fechar();
    }

    @Test
    public void mesEncerradoImpedeInserir() throws Exception {
        // Closes month 3 for the organ. setMes((byte) 3) then puts the list in that month, so
        // Inserir shows "Mês encerrado!" and opens no form.
        d.inserir("INSERT INTO CONTABIL_ENCERRAMENTO (ID_EXERCICIO, ID_ORGAO, MES) VALUES (?, ?, 3)",
                DadosOrcamento.p(d.exercicio, d.orgao), "DELETE FROM CONTABIL_ENCERRAMENTO WHERE ID_EXERCICIO = ?", d.exercicio);
        SubalineaP lista = lista();
        lista.setMes((byte) 3);
        try (Mensagens m = new Mensagens()) {
            botao(lista, "Inserir").doClick();
            assertEquals("Mês encerrado!", m.todas());
        }
        assertNull(primeiro(lista, SubalineaCadP.class));
        lista.fechar();
    }
}
