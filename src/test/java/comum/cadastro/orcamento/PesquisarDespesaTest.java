/*
 * Tests the expense lookup screen. preparar links the ficha's classification to the levels above
 * it. tela types a ficha number into the search field, and the tests press Exibir or Imprimir,
 * then check the text fields, the values grid, the report windows opened and the count of database
 * connections. limpar closes leftover windows before removing the data.
 */
package comum.cadastro.orcamento;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.PesquisarDespesa;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

public class PesquisarDespesaTest {

    private DadosOrcamento d;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.cadastrosDaDespesa();
        // a despesa da ficha com os níveis acima dela: elemento, modalidade, grupo e categoria
        String[][] niveis = {{"339030", "ELEMENTO"}, {"3390", "MODALIDADE"}, {"33", "GRUPO"}, {"3", "CATEGORIA"}};
        // Level i gets ID base+4+i and NIVEL 3-i, so ELEMENTO is level 3 and CATEGORIA level 0.
        // Row base+3+i then points to it as parent: i=0 makes base+3 a child of base+4, and i=3
        // makes base+6 a child of base+7, building the chain up to the category.
        for (int i = 0; i < niveis.length; i++) {
            d.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, ?, ?, ?)",
                    d.base + 4 + i, niveis[i][0], d.exercicio, 3 - i, niveis[i][1]);
            d.executar("UPDATE CONTABIL_DESPESA SET ID_PARENTE = ? WHERE ID_REGDESPESA = ?", d.base + 4 + i, d.base + 3 + i);
        }
        // Ficha 5 is the number tela("5") searches for.
        d.fichaDespesa(5, 1000, "S");
    }

    @After
    public void limpar() throws Exception {
        // Closes report windows a test left open before the data they read is deleted.
        DadosOrcamento.fecharJanelas();
        d.remover();
    }

    private PesquisarDespesa tela(String ficha) throws Exception {
        PesquisarDespesa p = new PesquisarDespesa(d.acesso, null, d.exercicio, d.orgao, false);
        new JPanel().add(p);
        ((JTextField) campo(p, "txtBusca")).setText(ficha);
        return p;
    }

    @Test
    public void exibeAClassificacaoEOsValoresDaFicha() throws Exception {
        // The checks that follow expect the top and bottom of the chain built in preparar to show
        // up in the element and category fields.
        PesquisarDespesa p = tela("5");
        try (Mensagens m = new Mensagens()) {
            botao(p, "Exibir").doClick();
            assertEquals("", m.todas());
        }
        assertEquals("339030 - ELEMENTO", ((JTextField) campo(p, "txtElemento")).getText());
        assertEquals("3 - CATEGORIA", ((JTextField) campo(p, "txtCategoria")).getText());
        assertEquals("20001 - MANUTENCAO DO ENSINO", ((JTextField) campo(p, "txtProjeto")).getText());
        JTable valores = campo(p, "tblFicha");
        // No commitment is inserted, so the balance in column 7 equals the budget in column 0.
        assertEquals("1.000,00", valores.getModel().getValueAt(0, 0)); // orçada
        assertEquals("1.000,00", valores.getModel().getValueAt(0, 7)); // saldo da dotação
    }

    @Test
    public void fichaQueNaoExisteEAvisada() throws Exception {
        PesquisarDespesa p = tela("99");
        try (Mensagens m = new Mensagens()) {
            botao(p, "Exibir").doClick();
            assertEquals("Ficha não existe!", m.todas());
        }
        // An unknown ficha leaves the classification fields empty.
        assertEquals("", ((JTextField) campo(p, "txtElemento")).getText());
    }

    @Test
    public void imprimeAPosicaoDaFicha() throws Exception {
        PesquisarDespesa p = tela("5");
        try (Mensagens m = new Mensagens()) {
            botao(p, "Imprimir").doClick();
            assertEquals("", m.todas());
        }
        // fecharJanelas reports how many windows it closed, so a positive count shows the report
        // actually opened.
        assertTrue(DadosOrcamento.fecharJanelas() > 0);
    }

    @Test
    public void imprimirNaoDeixaConexoesAbertas() throws Exception {
        PesquisarDespesa p = tela("5");
        // MON$ATTACHMENTS is Firebird's monitoring table of open attachments; the count also
        // includes the test's own connection.
        String conexoes = "SELECT COUNT(*) FROM MON$ATTACHMENTS";
        int antes = d.inteiro(conexoes);
        try (Mensagens m = new Mensagens()) {
            botao(p, "Imprimir").doClick();
            assertEquals("", m.todas());
        }
        // Allowing at most the earlier count requires printing to close every connection it
        // opened; the failure text repeats both counts.
        assertTrue("conexões abertas: antes " + antes + ", depois " + d.inteiro(conexoes), d.inteiro(conexoes) <= antes);
    }
}
