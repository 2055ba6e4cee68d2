/*
 * Tests contract printing: the options dialog opened from the contract search, the rescission
 * report over a date range, the check on that range, and the balance worked out by the contract
 * document report. Setup creates one supplier and two contracts, 00012026 worth 1000 and 00052026
 * worth 700 and rescinded on 2026-05-10. Reports are verified through DadosContrato.textos, which
 * joins every text element of the shown JasperViewer, each followed by "|". Cleanup disposes all
 * windows before removing the organ's rows.
 */
package comum.contrato;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.cadastro.Contrato;
import comum.licitacao.DlgContratoOpcao1;

import java.awt.Window;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import relatorio.RptContratoDocumento;
import testes.Mensagens;

/**
 * Impressão de contratos: as opções (DlgContratoOpcao1, aberta pelo "Imprimir" da busca de
 * contratos) com o relatório de contratos (RptContratoOpcao1) e o de rescisões
 * (RptContratoRescisao), e o documento de contratos (RptContratoDocumento).
 */
public class RelatorioContratoTest {

    private DadosContrato d;
    /**
     * Supplier key shared by both contracts and the empenho.
     */
    private int fornecedor;

    @Before
    public void preparar() throws Exception {
        d = new DadosContrato();
        // Offset 1 from base; other tests in this class use base + 2 and base + 3 for their own
        // keys.
        fornecedor = d.base + 1;
        d.fornecedor(fornecedor, "FORNECEDOR DO RELATORIO");
        d.contrato("00012026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        d.contrato("00052026", null, fornecedor, 700, "2026-01-10", "2026-12-31");
        // Only 00052026 gets a rescission, dated inside May 2026, so a May range must list it
        // alone.
        d.executar("UPDATE CONTABIL_CONTRATO SET DT_RESCISAO = '2026-05-10', TIPO_RESCISAO = 'Amig\u00e1vel' WHERE ID_CONTRATO = '00052026'"
                + " AND ID_ORGAO = ?", d.orgao);
    }

    @After
    public void limpar() throws Exception {
        DadosContrato.fecharJanelas();
        d.remover();
    }

    /**
     * Clicks a dialog button on the Swing thread and waits until its handler returns.
     */
    private static void clicar(final DlgContratoOpcao1 dlg, final String texto) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                botao(dlg.getContentPane(), texto).doClick();
            }
        });
    }

    @Test
    public void imprimirDaBuscaDeContratosVisualizaOsContratos() throws Exception {
        // The search screen's Imprimir is clicked with invokeLater, so the test thread is free to
        // poll for the options dialog.
        final Contrato lista = new Contrato(d.acesso, null, d.orgao, false, "ADMIN", d.exercicio, false);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                botao(lista, "Imprimir").doClick();
            }
        });
        DlgContratoOpcao1 dlg = DadosContrato.janela(DlgContratoOpcao1.class);
        assertNotNull("as opções de impressão não abriram", dlg);
        try (Mensagens m = new Mensagens()) {
            clicar(dlg, "F7 - Visualizar");
            JasperViewer viewer = DadosContrato.janela(JasperViewer.class);
            assertNotNull("o relatório não foi exibido", viewer);
            String textos = DadosContrato.textos(viewer);
            // Each expected text ends with the "|" that textos appends, so a number must be a
            // whole text element, not part of a longer one.
            assertTrue(textos, textos.contains("0001/2026|") && textos.contains("0005/2026|") && textos.contains("FORNECEDOR DO RELATORIO|"));
            assertEquals("", m.todas());
        }
        // Showing the report leaves the options dialog closed.
        assertFalse("as opções continuam abertas", dlg.isShowing());
        lista.fechar();
    }

    @Test
    public void rescisaoListaSoOsContratosRescindidosNoPeriodo() throws Exception {
        // The options dialog is built directly, without the search screen.
        DlgContratoOpcao1 dlg = new DlgContratoOpcao1(d.acesso, "Contratos", d.orgao, "ADMIN", "EMPRESA");
        ((JCheckBox) campo(dlg, "chkRescisao")).setSelected(true);
        ((JTextField) campo(dlg, "txtDataRescisao")).setText("01/05/2026");
        ((JTextField) campo(dlg, "txtDataRescisao2")).setText("31/05/2026");
        clicar(dlg, "F7 - Visualizar");
        JasperViewer viewer = DadosContrato.janela(JasperViewer.class);
        assertNotNull("o relatório não foi exibido", viewer);
        String textos = DadosContrato.textos(viewer);
        // Expects the title, the rescinded contract, its date, its value of 700 in the machine's
        // number format, and the period heading with both typed dates.
        assertTrue(textos, textos.contains("CONTRATOS RESCINDIDOS|") && textos.contains("0005/2026|") && textos.contains("10/05/2026|")
                && textos.contains(DadosContrato.valor(700) + "|") && textos.contains("CONTRATOS POR PER\u00cdODO DE RESCIS\u00c3O: 01/05/2026 \u00e0 31/05/2026|"));
        // 00012026 has no rescission date, so it must not appear at all.
        assertFalse(textos, textos.contains("0001/2026"));
    }

    @Test
    public void rescisaoSemIntervaloValidoNaoImprime() throws Exception {
        // Only the start of the rescission range is filled; the end stays empty.
        DlgContratoOpcao1 dlg = new DlgContratoOpcao1(d.acesso, "Contratos", d.orgao, "ADMIN", "EMPRESA");
        ((JCheckBox) campo(dlg, "chkRescisao")).setSelected(true);
        ((JTextField) campo(dlg, "txtDataRescisao")).setText("01/05/2026");
        try (Mensagens m = new Mensagens()) {
            clicar(dlg, "F7 - Visualizar");
            // The incomplete range is refused with this message instead of a report.
            assertEquals("Selecione corretamente o intervalo de datas de Rescisao!", m.todas());
        }
        // No report viewer may be showing after the refused print.
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof JasperViewer && w.isShowing());
        }
    }

    @Test
    public void documentoDoContratoCalculaOSaldo() throws Exception {
        // An estorno of 100 and a reajuste of 50 on 00012026, keyed base + 2 and base + 3.
        d.executar("INSERT INTO CONTABIL_CONTRATO_ESTORNO (ID_ESTORNO, ID_CONTRATO, ID_ORGAO, VL_ESTORNO, DT_ESTORNO, OBSERVACAO)"
                + " VALUES (?, '00012026', ?, 100, '2026-05-01', 'ESTORNO')", d.base + 2, d.orgao);
        d.executar("INSERT INTO CONTABIL_CONTRATO_REAJUSTE (ID_REAJUSTE, ID_CONTRATO, ID_ORGAO, VL_REAJUSTE, DT_REAJUSTE, OBSERVACAO)"
                + " VALUES (?, '00012026', ?, 50, '2026-06-01', 'REAJUSTE')", d.base + 3, d.orgao);
        // Empenho 43 of 300 (ID_REGEMPENHO base + 43) with a payment of 120 against it (ID_PAGTO
        // base + 3).
        d.empenho(43, "00012026", fornecedor, 300, "2026-02-01");
        d.pagamento(3, 43, 120, "2026-03-01");
        // The query supplies the columns the report reads, under those aliases; ADITIVO is fixed
        // as 'N', and the organ code is concatenated into the SQL text.
        String sql = "SELECT C.ID_CONTRATO AS CONTRATO, C.ID_PROCESSO AS PROCESSO, C.OBJETO, C.FINALIDADE, M.NOME AS MODALIDADE,"
                + " F.NOME AS FORNECEDOR, C.ID_CONTRATACAO AS CONTRATA, PR.DESCRICAO AS PRAZO, 'N' AS ADITIVO, C.DT_INICIO AS INICIO,"
                + " C.DT_VIGENCIA AS VIGENCIA, C.DT_TERMINO AS TERMINO"
                + " FROM CONTABIL_CONTRATO C"
                + " LEFT JOIN LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = C.ID_MODALIDADE"
                + " LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO"
                + " LEFT JOIN CONTABIL_CONTRATO_PRAZO PR ON PR.ID_PRAZO = C.ID_PRAZO AND PR.ID_ORGAO = C.ID_ORGAO"
                + " WHERE C.ID_ORGAO = '" + d.orgao + "' AND C.ID_CONTRATO = '00012026'";
        RptContratoDocumento rpt = new RptContratoDocumento(d.acesso, true, sql, "", "ADMIN", "EMPRESA", d.orgao, null);
        List lista = rpt.getRelatorio();
        // One row for the one contract the query selects.
        assertEquals(1, lista.size());
        RptContratoDocumento.Tabela t = (RptContratoDocumento.Tabela) lista.get(0);
        assertEquals("0001/2026", t.getId_contrato());
        // 1000 + 50 de reajuste - 100 estornados
        assertEquals(950, t.getValor(), 0.001);
        // menos 300 empenhados
        assertEquals(650, t.getSaldo(), 0.001);
        // The paid value comes only from the single payment of 120.
        assertEquals(120, t.getValor_pago(), 0.001);
        rpt.exibirRelatorio();
        JasperViewer viewer = DadosContrato.janela(JasperViewer.class);
        assertNotNull(viewer);
        assertTrue(DadosContrato.textos(viewer).contains("0001/2026"));
        for (Window w : Window.getWindows()) {
            // Once the report is displayed, no DlgProgresso window may remain showing.
            assertNull(w.isShowing() && w instanceof eddydata.modelo.janela.DlgProgresso ? w : null);
        }
    }
}
