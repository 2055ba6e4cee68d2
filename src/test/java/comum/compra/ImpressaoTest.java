/*
 * Checks OF printing and the order report against two OFs written before each test:
 * DlgImprimirCompra must open a JasperViewer, and RptOrdem rows must carry each OF's totals,
 * supplier, masked material and modality. RptPedido must read the caller's SQL in both the plain
 * layout and the three-signature layout. Each test builds rows through getRelatorio or
 * getRelatorioAss3 and compares field values, and the teardown closes any open viewer before
 * deleting the fixture.
 */
package comum.compra;

import static testes.Tela.campo;
import static comum.compra.DadosCompra.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import comum.DlgImprimirCompra;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import relatorio.RptOrdem;
import relatorio.RptPedido;

import testes.Mensagens;

/** Impressão das OFs (DlgImprimirCompra e RptOrdem) e o relatório de pedido (RptPedido). */
public class ImpressaoTest {

    private DadosCompra dados;

    @Before
    public void preparar() throws Exception {
        dados = new DadosCompra().gravarBase();
        dados.gravarOF(1, 1, 10, 25.5, dados.exercicio + "-03-15");
        dados.gravarOF(2, 2, 4, 10, dados.exercicio + "-03-16");
    }

    @After
    public void limpar() throws Exception {
        // Viewers opened by a test are disposed so they do not pile up or turn up in a later
        // test's window search.
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer) {
                w.dispose();
            }
        }
        dados.remover();
    }

    private String sqlDasOfs() {
        // Appends the filter and the order to the shared query of DlgImprimirCompra, with the
        // órgão inlined as a quoted literal; ORDER BY makes OF 1 the first row.
        return DlgImprimirCompra.sql + "\nWHERE C.EXCLUIDA = 'N' AND C.ID_ORGAO = '" + dados.orgao + "' AND C.ID_EXERCICIO = " + dados.exercicio
                + "\nORDER BY C.ID_COMPRA";
    }

    private RptOrdem ordem(String sql) {
        RptOrdem rpt = new RptOrdem(dados.acesso, true, sql, dados.exercicio, dados.orgao, "TESTE", "RODAPE", null, true, false,
                false, false, false, false, false);
        rpt.setExibirProgresso(false);
        return rpt;
    }

    @Test
    public void visualizarAbreAsOfsDoIntervalo() throws Exception {
        try (Mensagens m = new Mensagens()) {
            edt(() -> {
                DlgImprimirCompra dlg = new DlgImprimirCompra(dados.acesso, dados.orgao, dados.exercicio, "TESTE", "RODAPE", "FULANO",
                        "DIRETOR", true, false, false, false, false, false, false);
                // The range 1 to 2 covers both OFs.
                dlg.ckOf.setSelected(true);
                dlg.txtOf1.setText("1");
                dlg.txtOf2.setText("2");
                ((JButton) campo(dlg, "btnVisualizar")).doClick();
            });
            // No message dialog is expected; a warning text would show up here.
            assertEquals("[]", m.getTextos().toString());
        }
        JasperViewer viewer = null;
        // Keeps the last showing viewer, since any one is enough for the assertion.
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isShowing()) {
                viewer = (JasperViewer) w;
            }
        }
        assertNotNull("o visualizador não abriu", viewer);
    }

    @Test
    public void cadaItemLevaOTotalDaSuaOfComDescontoEIpi() throws Exception {
        // Only OF 1 gets a discount of 5.5 and an IPI of 2.
        dados.executar("UPDATE COMPRA SET VL_DESCONTO = 5.5, VL_IPI = 2 WHERE ID_ORGAO = ? AND ID_COMPRA = 1", dados.orgao);
        List linhas = ordem(sqlDasOfs()).getRelatorio();
        assertEquals(2, linhas.size());
        RptOrdem.Tabela primeira = (RptOrdem.Tabela) linhas.get(0);
        assertEquals("1", primeira.getId_compra());
        assertEquals(255.0, primeira.getValor(), 0.001);
        // The item value is 10 × 25.5 = 255.0, and the OF total is 255.0 − 5.5 + 2 = 251.5.
        assertEquals(251.5, primeira.getVl_total(), 0.001);
        assertEquals("1 - PAPELARIA CENTRAL LTDA", primeira.getFornecedor());
        // The seven-digit material code is compared in the ###.#### mask.
        assertEquals(componente.Util.mascarar("###.####", dados.material1), primeira.getId_material());
        assertEquals("DISPENSA DE TESTE", primeira.getModalidade());
        // OF 2 has no discount or IPI, so its total equals its item value, 4 × 10 = 40.0.
        assertEquals(40.0, ((RptOrdem.Tabela) linhas.get(1)).getVl_total(), 0.001);
    }

    @Test
    public void verificandoEmpenhoSaemAsOfsSemEmpenho() throws Exception {
        // An empenho numbered 7 for OF 2, worth 40; OF 1 gets none.
        dados.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, TIPO_DESPESA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, VALOR) "
                + "VALUES (GEN_ID(GEN_ID_REGEMPENHO, 1), 7, 'EMO', 2, ?, ?, 40)", dados.exercicio, dados.orgao);
        RptOrdem rpt = ordem(sqlDasOfs());
        // With the empenho check on, only OF 2, the one with an empenho row, comes back, carrying
        // the number 7.
        rpt.setVerificarEmpenho(true);
        List linhas = rpt.getRelatorio();
        assertEquals(1, linhas.size());
        assertEquals("2", ((RptOrdem.Tabela) linhas.get(0)).getId_compra());
        assertEquals("7", ((RptOrdem.Tabela) linhas.get(0)).getEmpenho());
    }

    @Test
    public void pedidoLeOsItensDaConsultaDoChamador() throws Exception {
        // Only supplier 2 gets a phone, and FONE_DDD stays unset by the fixture.
        dados.executar("UPDATE FORNECEDOR SET FONE = '3333-4444' WHERE ID_ORGAO = ? AND ID_FORNECEDOR = 2", dados.orgao);
        // The report reads these twenty columns by position, so their order matters, including the
        // NULL and literal placeholders.
        String sql = "SELECT C.ID_COMPRA, C.DATA, 'SECRETARIA', C.ID_COMPRA, F.NOME, F.ENDERECO, F.CIDADE, NULL, F.FONE_DDD, F.FONE,\n"
                + "I.QUANTIDADE, I.UNIDADE, I.ID_MATERIAL, I.DESCRICAO, I.VL_UNITARIO, C.ID_RCMS, NULL, C.OBSERVACAO, C.ID_COMPRA, C.ID_PROCESSO\n"
                + "FROM COMPRA C INNER JOIN COMPRA_ITEM I ON I.ID_COMPRA = C.ID_COMPRA AND I.ID_ORGAO = C.ID_ORGAO AND I.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE C.ID_ORGAO = '" + dados.orgao + "' AND C.ID_EXERCICIO = " + dados.exercicio + " ORDER BY C.ID_COMPRA";
        List linhas = new RptPedido(dados.acesso, true, sql, dados.exercicio, dados.orgao, "TESTE", "RODAPE").getRelatorio();
        assertEquals(2, linhas.size());
        RptPedido.Tabela t = (RptPedido.Tabela) linhas.get(1);
        assertEquals("COMERCIAL BOA VISTA LTDA", t.getFornecedor());
        // Row 1 is OF 2, whose single item gives 4 × 10 = 40.0.
        assertEquals(40.0, t.getValor(), 0.001);
        // With no DDD stored, the area part prints as (00).
        assertEquals("(00) 3333-4444", t.getTelefone());
    }

    @Test
    public void pedidoDeTresAssinaturasFechaCadaPedidoComOsSeusDados() throws Exception {
        for (double[] item : new double[][]{{1, 10, 25.5}, {1, 2, 5}, {2, 4, 10}}) {
            // Pedido 1 gets two items, 10 × 25.5 and 2 × 5, and pedido 2 gets one of 4 × 10. Each
            // removal keeps only the órgão, so the three registered deletes overlap and the later
            // ones find nothing.
            dados.inserir("INSERT INTO COMPRA_PEDIDO_ITEM (ID_ORGAO, ID_EXERCICIO, ID_PEDIDO, QUANTIDADE, VL_UNITARIO) VALUES (?, ?, ?, ?, ?)",
                    "DELETE FROM COMPRA_PEDIDO_ITEM WHERE ID_ORGAO = ?", dados.orgao, dados.exercicio, (int) item[0], item[1], item[2]);
        }
        // as colunas que getRelatorioAss3 lê pela posição; as demais vão vazias
        String[] col = new String[53];
        // Each unused position gets an empty string literal, so only the positions set below need
        // real values.
        Arrays.fill(col, "''");
        col[0] = "C.ID_COMPRA";
        col[9] = "'33903016'";
        // Concatenates to PLACA 1 and PLACA 2, showing which OF a closing row took its data from.
        col[30] = "'PLACA ' || C.ID_COMPRA";
        col[34] = "'ALMOXARIFADO'";
        col[39] = "I.QUANTIDADE";
        col[42] = "I.DESCRICAO";
        col[43] = "I.VL_UNITARIO";
        col[50] = "C.DATA";
        col[52] = "C.ID_EXERCICIO";
        String sql = "SELECT " + String.join(", ", col)
                + "\nFROM COMPRA C INNER JOIN COMPRA_ITEM I ON I.ID_COMPRA = C.ID_COMPRA AND I.ID_ORGAO = C.ID_ORGAO AND I.ID_EXERCICIO = C.ID_EXERCICIO"
                + "\nWHERE C.ID_ORGAO = '" + dados.orgao + "' AND C.ID_EXERCICIO = " + dados.exercicio + " ORDER BY C.ID_COMPRA";
        List<RptPedido.Tabela3Assinaturas> linhas;
        try (Mensagens m = new Mensagens()) {
            // Mensagens catches any message shown while the rows are built, and none is expected.
            linhas = new RptPedido(dados.acesso, true, sql, dados.exercicio, dados.orgao, "TESTE", "RODAPE", true, null).getRelatorioAss3();
            assertEquals("", m.todas());
        }
        // linha 0: o item do pedido 1; linha 1: a primeira linha de fechamento do pedido 1
        RptPedido.Tabela3Assinaturas fechamento = linhas.get(1);
        assertEquals("1", fechamento.getId_pedido());
        // The subtotal of pedido 1 is 255.0 + 10.0 = 265.0; pedido 2's item is not counted.
        assertEquals(265.0, fechamento.getSubTotal(), 0.001);
        // C.DATA of OF 1, the 15th of March of the test exercício.
        assertEquals(dados.data("15/03"), fechamento.getData());
        assertEquals("PLACA 1", fechamento.getPlaca_veiculo());
        // The progress dialog must be closed once the rows are built.
        for (Window w : Window.getWindows()) {
            assertFalse("o progresso ficou aberto", w instanceof DlgProgresso && w.isShowing());
        }
    }
}
