/*
 * Drives the monthly expense fixation screen against the database. preparar builds the fixture
 * through DadosOrcamento, and tela opens the screen on March. lancar fills one grid row through
 * the cell editors and saves it with F7. Each test then checks the messages collected by Mensagens
 * and the rows left in CONTABIL_PREVISAO_DESPESA, and limpar removes the fixture after every test.
 */
package comum.cadastro.orcamento;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.cadastro.FixacaoDespesaMensal1;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

public class FixacaoDespesaTest {

    /**
     * Fixture helper rebuilt for each test; setup, the tests and teardown all share it, and its
     * fields (acesso, orgao, exercicio) feed the screen constructor.
     */
    private DadosOrcamento d;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.cadastrosDaDespesa();
        // Ficha 1 with 1000 budgeted is the one that lancar's "1" refers to.
        d.fichaDespesa(1, 1000, "S");
        // Clears the exercise's existing fixations so the COUNT(*) = 0 checks see only what the
        // test wrote.
        d.limparExercicio("CONTABIL_PREVISAO_DESPESA");
    }

    @After
    public void limpar() throws Exception {
        d.remover();
    }

    /**
     * fechou is a one-element array so the close callback lambda can flag it and the test can read
     * fechou[0] afterwards.
     */
    private FixacaoDespesaMensal1 tela(boolean[] fechou) throws Exception {
        FixacaoDespesaMensal1 f = new FixacaoDespesaMensal1(() -> fechou[0] = true, d.acesso, true, d.orgao, d.exercicio, "ADMIN", "rodapé");
        // Gives the screen a parent container without opening a window.
        new JPanel().add(f);
        ((JComboBox) campo(f, "txtMes")).setSelectedIndex(3); // março
        // Selecting index 3 is why every stored row is expected with MES = 3 and MES_REFERENCIA =
        // '3'.
        return f;
    }

    /** F3 abre uma linha; ficha, tipo (índice no combo) e valor entram pelos editores da grade; F7 salva. */
    private void lancar(FixacaoDespesaMensal1 f, String ficha, int tipo, String valor) throws Exception {
        // lancar relies on the row just opened by F3 being the selected row, because it reads
        // getSelectedRow next.
        botao(f, "F3 - Inserir").doClick();
        JTable t = campo(f, "tblPrincipal");
        int linha = t.getSelectedRow();
        // Column 0 is the ficha, column 3 the type combo and column 4 the value; each text edit is
        // committed with stopCellEditing before the next cell opens, or the typed text would stay
        // in the editor and never reach the row.
        t.editCellAt(linha, 0);
        ((JTextField) campo(f, "edtFicha")).setText(ficha);
        t.getCellEditor().stopCellEditing();
        t.editCellAt(linha, 3);
        // o editor de combo encerra a edição sozinho ao escolher o item
        ((JComboBox) campo(f, "comboEspecie")).setSelectedIndex(tipo);
        t.editCellAt(linha, 4);
        ((JTextField) campo(f, "edtValor")).setText(valor);
        t.getCellEditor().stopCellEditing();
        // Saving inside lancar makes each call one stored fixation, so a second call starts from a
        // fresh F3 row.
        botao(f, "F7 - Salvar").doClick();
    }

    @Test
    public void lancaDuasFixacoesNoMesEFecha() throws Exception {
        boolean[] fechou = {false};
        FixacaoDespesaMensal1 f = tela(fechou);
        try (Mensagens m = new Mensagens()) {
            // Type index 1 is stored as ESPECIE 'A' and index 0 as 'R', as the two value queries
            // below expect; "250,00" uses the comma decimal separator and is stored as 250.00.
            lancar(f, "1", 1, "250,00"); // adicional
            lancar(f, "1", 0, "100,00"); // realocação
            // An empty string means neither save raised a message.
            assertEquals("", m.todas());
        }
        assertEquals(2, ((JTable) campo(f, "tblPrincipal")).getRowCount());
        assertEquals(new BigDecimal("250.00"), d.valor("SELECT VALOR FROM CONTABIL_PREVISAO_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?"
                + " AND ID_FICHA = 1 AND MES = 3 AND ESPECIE = 'A' AND TIPO_PREVISAO = 'FOD' AND MES_REFERENCIA = '3'", d.exercicio, d.orgao));
        assertEquals(new BigDecimal("100.00"), d.valor("SELECT VALOR FROM CONTABIL_PREVISAO_DESPESA WHERE ID_EXERCICIO = ? AND ESPECIE = 'R'",
                d.exercicio));
        // F12 must run the callback handed over in tela, which is what sets fechou[0].
        botao(f, "F12 - Fechar").doClick();
        assertTrue(fechou[0]);
    }

    @Test
    public void alterarAFichaDeUmaFixacaoGravaANovaFicha() throws Exception {
        // A second ficha gives the alteration a valid target.
        d.fichaDespesa(2, 500, "S");
        FixacaoDespesaMensal1 f = tela(new boolean[1]);
        JTable t = campo(f, "tblPrincipal");
        try (Mensagens m = new Mensagens()) {
            lancar(f, "1", 1, "250,00");
            // The saved row has to be selected before F4, since alteration works on the current
            // row.
            t.setRowSelectionInterval(0, 0);
            botao(f, "F4 - Alterar").doClick();
            t.editCellAt(0, 0);
            ((JTextField) campo(f, "edtFicha")).setText("2");
            t.getCellEditor().stopCellEditing();
            botao(f, "F7 - Salvar").doClick();
            assertEquals("", m.todas());
        }
        // The single stored fixation now carries ficha 2, so the change updated the existing row
        // instead of being lost.
        assertEquals(2, d.inteiro("SELECT ID_FICHA FROM CONTABIL_PREVISAO_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", d.exercicio, d.orgao));
    }

    @Test
    public void valorNegativoSoEmAnulacao() throws Exception {
        FixacaoDespesaMensal1 f = tela(new boolean[1]);
        try (Mensagens m = new Mensagens()) {
            // A negative amount on the additional type (index 1) is refused with the message
            // below, and the count afterwards shows nothing was written.
            lancar(f, "1", 1, "-50,00");
            assertEquals("O valor deve ser maior que zero!", m.todas());
        }
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_PREVISAO_DESPESA WHERE ID_EXERCICIO = ?", d.exercicio));
    }

    @Test
    public void mesEncerradoNaoLanca() throws Exception {
        // Closes March, the same month tela selects; inserir also receives the DELETE that undoes
        // this row.
        d.inserir("INSERT INTO CONTABIL_ENCERRAMENTO (ID_EXERCICIO, ID_ORGAO, MES) VALUES (?, ?, 3)",
                DadosOrcamento.p(d.exercicio, d.orgao), "DELETE FROM CONTABIL_ENCERRAMENTO WHERE ID_EXERCICIO = ?", d.exercicio);
        FixacaoDespesaMensal1 f = tela(new boolean[1]);
        try (Mensagens m = new Mensagens()) {
            lancar(f, "1", 1, "10,00");
            assertEquals("Mês encerrado!", m.todas());
        }
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_PREVISAO_DESPESA WHERE ID_EXERCICIO = ?", d.exercicio));
    }
}
