/*
 * Tests the revenue-sheet list, form, menu and listing report on top of the revenue tree built by
 * arvoreReceita, whose level-7 node base+17 is the usual revenue. Setup and cleanup follow the
 * expense tests: fresh data per test, then windows closed and queued deletions run. The reordering
 * test first starts the whole application with organ and year passed as system properties and
 * accepts the confirmation. It then repeats the click as a separate database user, which must be
 * refused.
 */
package comum.cadastro.orcamento;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static comum.cadastro.orcamento.DadosOrcamento.primeiro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import comum.cadastro.FichaReceita;
import comum.cadastro.FichaReceitaCad;
import comum.cadastro.FichaReceitaMnu;
import comum.modelo.FrmPrincipal;
import comum.modelo.FrmPrincipalTest;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Util;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import relatorio.RptListaFichaReceita;
import testes.Mensagens;

public class FichaReceitaTest {

    private DadosOrcamento d;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.cadastrosDaDespesa();
        // The revenue tree adds the node keys base+10 to base+17 and queues cleanup of this year's
        // revenue sheets.
        d.arvoreReceita();
    }

    @After
    public void limpar() throws Exception {
        DadosOrcamento.fecharJanelas();
        d.remover();
    }

    private FichaReceita lista() {
        // The list is bound to the test's organ and year and to the login ADMIN.
        return new FichaReceita(null, d.acesso, d.orgao, d.exercicio, null, true, 3, "ADMIN", "");
    }

    private FichaReceitaCad abrirInsercao(FichaReceita lista) {
        botao(lista, "Inserir").doClick();
        FichaReceitaCad cad = primeiro(lista, FichaReceitaCad.class);
        assertNotNull("o cadastro não abriu", cad);
        return cad;
    }

    @Test
    public void cadastraDuasFichasPeloFormulario() throws Exception {
        FichaReceita lista = lista();
        FichaReceitaCad cad = abrirInsercao(lista);
        // No sheets exist yet, so the form proposes 1.
        assertEquals("1", ((JTextField) campo(cad, "txtFicha")).getText());
        Util.selecionarItemCombo(String.valueOf(d.base + 17), campo(cad, "cbReceita"));
        Util.selecionarItemCombo(d.recurso, campo(cad, "cbAplicacao"));
        ((EddyNumericField) campo(cad, "txtOrcada")).setValue(2000);
        try (Mensagens m = new Mensagens()) {
            // After Salvar & Novo, the revenue must be picked again before the second save.
            botao(cad, "Salvar & Novo").doClick();
            assertEquals("", m.todas());
            // o formulário fica aberto, limpo e com o número seguinte
            assertEquals("2", ((JTextField) campo(cad, "txtFicha")).getText());
            Util.selecionarItemCombo(String.valueOf(d.base + 17), campo(cad, "cbReceita"));
            ((EddyNumericField) campo(cad, "txtOrcada")).setValue(300);
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        // The first sheet keeps 2000.00 with the chosen resource and type O.
        assertEquals(new BigDecimal("2000.00"), d.valor("SELECT VL_ORCADA FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?"
                + " AND ID_FICHA = 1 AND ID_REGRECEITA = ? AND ID_APLICACAO = ? AND TIPO_FICHA = 'O'", d.exercicio, d.orgao, d.base + 17, d.recurso));
        assertEquals(2, d.inteiro("SELECT COUNT(*) FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = ?", d.exercicio));
        assertEquals(2, lista.getEddyTableModel().getRowCount());
        lista.fechar();
    }

    @Test
    public void semReceitaAFichaNaoEGravada() throws Exception {
        FichaReceita lista = lista();
        FichaReceitaCad cad = abrirInsercao(lista);
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("É necessário selecionar uma receita!", m.todas());
        }
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = ?", d.exercicio));
        lista.fechar();
    }

    @Test
    public void reordenarRodaParaOAdminDaPartidaESeRecusaParaOutroLogin() throws Exception {
        String ficha = "INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA, ID_APLICACAO) VALUES (?, ?, ?, ?, 10, ?)";
        // Sheets 5 and 9 leave gaps: 5 points at code 1112500111 (base+17) and 9 at 1112500110
        // (base+16). Reordering numbers them from 1 in code order, so base+16 becomes 1 and
        // base+17 becomes 2.
        d.executar(ficha, d.exercicio, d.orgao, 5, d.base + 17, d.recurso);
        d.executar(ficha, d.exercicio, d.orgao, 9, d.base + 16, d.recurso);
        // a partida com os valores padrão (login ADMIN), no órgão e exercício do teste
        System.setProperty("orgao", d.orgao);
        System.setProperty("exercicio", String.valueOf(d.exercicio));
        DadosOrcamento.fecharJanelas(); // a janela principal achada abaixo é a desta partida
        FrmPrincipal principal;
        try {
            principal = FrmPrincipalTest.partida();
        } finally {
            System.clearProperty("orgao");
            System.clearProperty("exercicio");
        }
        // Menu index 2 is where the Fichas de receita item is looked up.
        JMenu orcamento = principal.getJMenuBar().getMenu(2);
        botao(orcamento.getPopupMenu(), "Fichas de receita").doClick();
        // responder answers Sim to the confirmation, so the reordering goes ahead.
        try (Mensagens m = new Mensagens().responder("Sim")) {
            DadosOrcamento.clicar(campo(primeiro(principal.getContentPane(), FichaReceitaMnu.class), "labImprimir1"));
            assertTrue(m.todas(), m.todas().endsWith("Deseja Continuar?"));
        }
        String numero = "SELECT ID_FICHA FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_REGRECEITA = ?";
        assertEquals(1, d.inteiro(numero, d.exercicio, d.orgao, d.base + 16));
        assertEquals(2, d.inteiro(numero, d.exercicio, d.orgao, d.base + 17));

        // outro login, com o seu usuário Firebird
        d.executar("CREATE OR ALTER USER CONTABIL$OPERADOR PASSWORD 'masterkey'");
        try {
            // The new user is granted read access only on these two tables.
            d.executar("GRANT SELECT ON PPA TO USER CONTABIL$OPERADOR");
            d.executar("GRANT SELECT ON CONTABIL_LANCTO_RECEITA TO USER CONTABIL$OPERADOR");
            // Same host, port and database as the test connection, but logged in as the new user.
            Acesso operador = new Acesso(d.acesso.getHost(), Integer.parseInt(d.acesso.getPorta()), d.acesso.getBanco(),
                    "CONTABIL$OPERADOR", "masterkey");
            FichaReceitaMnu mnu = new FichaReceitaMnu(operador, null, null, d.exercicio, d.orgao);
            try (Mensagens m = new Mensagens()) {
                DadosOrcamento.clicar(campo(mnu, "labImprimir1"));
                assertEquals("Para reordenar as fichas você precisa ter permissões de administrador.", m.todas());
            }
            // This connection is closed before the user is dropped in finally.
            operador.getConexao().close();
        } finally {
            // Revoke and drop run in finally, so the user is removed even when an assertion fails.
            d.executar("REVOKE ALL ON ALL FROM USER CONTABIL$OPERADOR");
            d.executar("DROP USER CONTABIL$OPERADOR");
        }
    }

    @Test
    public void listagemDasFichas() throws Exception {
        d.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA, ID_APLICACAO) VALUES (?, ?, 7, ?, 55.25, ?)",
                d.exercicio, d.orgao, d.base + 17, d.recurso);
        // This report takes the year as text, while the expense report takes an int.
        RptListaFichaReceita rpt = new RptListaFichaReceita(d.acesso, d.orgao, d.exercicio + "", "ADMIN", "rodapé");
        List linhas = rpt.getRelatorio();
        assertEquals(1, linhas.size());
        RptListaFichaReceita.Tabela t = (RptListaFichaReceita.Tabela) linhas.get(0);
        assertEquals(Integer.valueOf(7), t.getFicha());
        // Code 1112500111 is shown split by level as 1.1.1.2.50.0.1.11.
        assertEquals("1.1.1.2.50.0.1.11", t.getReceita());
        assertEquals(55.25, t.getOrcada(), 0.001);
        try (Mensagens m = new Mensagens()) {
            rpt.exibirRelatorio();
            assertEquals("", m.todas());
        }
        // The viewer opened by exibirRelatorio is closed here, and the count shows it appeared.
        assertTrue(DadosOrcamento.fecharJanelas() > 0);
    }
}
