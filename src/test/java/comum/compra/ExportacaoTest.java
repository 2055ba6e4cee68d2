/*
 * Tests OF export on the real screens against a DadosCompra fixture of two OFs written before each
 * test (OF 1, supplier 1, 10 × 25.5 = 255.0; OF 2, supplier 2, 4 × 10 = 40.0) and removed after
 * it. One test filters ExportarOF down to OF 2 through its modal filter dialog and exports it to
 * an empenho. One checks that an impossible date stops the filter, and one writes one PDF per
 * supplier into a temporary folder.
 */
package comum.compra;

import static comum.compra.DadosCompra.atender;
import static testes.Tela.campo;
import static comum.compra.DadosCompra.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.DlgExportarOFPorFornecedor;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Exportação das OFs: para empenho (ExportarOF, com o filtro) e em PDF por fornecedor. */
public class ExportacaoTest {

    private DadosCompra dados;

    @Before
    public void preparar() throws Exception {
        dados = new DadosCompra().gravarBase();
        dados.gravarOF(1, 1, 10, 25.5, dados.exercicio + "-03-15");
        dados.gravarOF(2, 2, 4, 10, dados.exercicio + "-03-16");
    }

    @After
    public void limpar() throws Exception {
        dados.remover();
    }

    @Test
    public void exportaParaEmpenhoSoAsOfsDoFiltro() throws Exception {
        final ExportarOF[] tela = new ExportarOF[1];
        // The screen is built on the Swing thread, and its grid starts with both OFs.
        edt(() -> tela[0] = new ExportarOF(dados.acesso, dados.orgao, dados.exercicio, (byte) 3, false, false, 0, false, false, 3, null));
        JTable grade = campo(tela[0], "tblPrincipal");
        assertEquals(2, grade.getRowCount());
        // The answerer must start before the click because the filter dialog is modal; it selects
        // the OF range 2 to 2 and applies it.
        Thread filtro = atender(DlgFiltroExportarOF.class, dlg -> {
            ((JCheckBox) campo(dlg, "ckOf")).setSelected(true);
            ((JTextField) campo(dlg, "txtOf1")).setText("2");
            ((JTextField) campo(dlg, "txtOf2")).setText("2");
            Tela.botao(dlg.getContentPane(), "Aplicar").doClick();
        });
        // invokeLater rather than edt, so the test thread is not held while the modal dialog is
        // open and can go on to join.
        SwingUtilities.invokeLater(() -> clicar(tela[0], "btnFiltro"));
        filtro.join(15000);
        // Gives the Swing thread time to finish work queued after the dialog closed before the
        // rows are counted.
        Thread.sleep(300);
        assertEquals(1, grade.getRowCount());
        try (Mensagens m = new Mensagens()) {
            edt(() -> ((JButton) campo(tela[0], "btnIncluir")).doClick());
            assertTrue(m.todas(), m.getTextos().contains("Ordens de Fornecimento exportadas com sucesso!"));
        }
        // Only OF 2 was exported, so the EMO empenho points to compra 2 and holds its 4 × 10 =
        // 40.0.
        assertEquals(2, ((Number) dados.valor("SELECT ID_COMPRA FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ? AND TIPO_DESPESA = 'EMO'", dados.orgao)).intValue());
        assertEquals(40.0, ((Number) dados.valor("SELECT VALOR FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", dados.orgao)).doubleValue(), 0.001);
        assertEquals("S", dados.valor("SELECT EXPORTADO FROM COMPRA WHERE ID_ORGAO = ? AND ID_COMPRA = 2", dados.orgao));
        // Exported OFs leave the grid, and OF 1 is filtered out, so the grid ends empty.
        assertEquals(0, grade.getRowCount());
    }

    @Test
    public void filtroComPeriodoInvalidoAvisaENaoFiltra() throws Exception {
        // If the callback ran, this value would be replaced by the SQL condition it receives.
        final String[] condicao = {"inalterada"};
        try (Mensagens m = new Mensagens()) {
            edt(() -> {
                DlgFiltroExportarOF dlg = new DlgFiltroExportarOF(new DlgFiltroExportarOF.Callback() {
                    @Override
                    public void acao(String condicaoSql) {
                        condicao[0] = condicaoSql;
                    }
                });
                ((JCheckBox) campo(dlg, "ckPeriodo")).setSelected(true);
                ((JTextField) campo(dlg, "txtData1")).setText("31/02/2026");
                // The start date names a day that February does not have, so Aplicar must warn
                // instead of calling back.
                Tela.botao(dlg.getContentPane(), "Aplicar").doClick();
            });
            assertEquals("[Informe um período válido!]", m.getTextos().toString());
        }
        assertEquals("inalterada", condicao[0]);
    }

    @Test
    public void geraUmPdfPorFornecedor() throws Exception {
        // A fresh temporary folder limits the file list to what this run writes.
        File pasta = Files.createTempDirectory("ofs").toFile();
        try (Mensagens m = new Mensagens()) {
            edt(() -> {
                DlgExportarOFPorFornecedor dlg = new DlgExportarOFPorFornecedor(dados.acesso, dados.exercicio, dados.orgao, "TESTE", "RODAPE",
                        "FULANO", "DIRETOR", true, false, false, false, false, false);
                ((JTextField) campo(dlg, "txtCaminho")).setText(pasta.getPath());
                ((JButton) campo(dlg, "btnVisualizar")).doClick();
            });
            assertTrue(m.todas(), m.getTextos().contains("PDFs gerados com sucesso!"));
        }
        String[] arquivos = pasta.list();
        Arrays.sort(arquivos);
        // One file per supplier, named from its zero-padded id and its lower-cased name joined by
        // underscores.
        assertEquals("[fornecedor00001_papelaria_central_ltda.pdf, fornecedor00002_comercial_boa_vista_ltda.pdf]", Arrays.toString(arquivos));
        for (File f : pasta.listFiles()) {
            // ISO-8859-1 maps each byte to one char, so the %PDF header is compared byte for byte.
            assertTrue(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").startsWith("%PDF"));
            f.delete();
        }
        // File.delete does not remove a folder that still holds files, so the files are deleted
        // first.
        pasta.delete();
    }

    /**
     * Wraps the checked exception of campo so the click can run inside a Runnable for invokeLater.
     */
    private static void clicar(Object tela, String botao) {
        try {
            ((JButton) campo(tela, botao)).doClick();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
