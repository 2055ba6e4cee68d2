/*
 * Drives the BPS export dialog end to end against the database. Each test rewrites the process
 * that criar creates, then opens DlgExportarBPS and clicks Exportar through exportar, which
 * answers the file chooser and closes the reopened dialog with two Swing timers. The health case
 * seeds a catalogue entry, material, supplier, winning quote and price-registration record, then
 * reads the written .xls back with POI. The other case checks the log text and that no file
 * appears. apagar removes the file and calls d.remover() after every test.
 */
package comum.licitacao;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static comum.licitacao.DadosLicitacao.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.Timer;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

/** Exportação do BPS de um processo da saúde para planilha. */
public class DlgExportarBPSTest {

    /**
     * Stored as the supplier's CNPJ and bound again as the quote's FABRICANTE.
     */
    private static final String CNPJ = "11222333000181";
    private DadosLicitacao d;
    private File planilha;

    @Before
    public void criar() throws Exception {
        d = new DadosLicitacao();
        d.modalidade(4, "CONCORRENCIA");
        d.processo("00062026", 4, "BPS-" + d.orgao, "Compras e Serviço");
        // A temporary name is reserved and the file deleted at once, so its later existence can
        // only come from the export; the second test relies on it staying absent.
        planilha = File.createTempFile("bps", ".xls");
        planilha.delete();
    }

    @After
    public void apagar() throws Exception {
        planilha.delete();
        d.remover();
    }

    private DlgExportarBPS exportar(final File destino) throws Exception {
        final DlgExportarBPS dlg = new DlgExportarBPS(d.acesso, d.orgao, d.exercicio, "00062026", 4);
        // Escolhe o arquivo na janela de arquivo e, ao fim, fecha de novo o diálogo, que volta a aparecer com o log.
        Timer arquivo = new Timer(100, e -> {
            // This timer fires on the event thread every 100 ms; each showing JDialog that holds a
            // JFileChooser gets destino selected and approved, as if the user had picked it.
            for (java.awt.Window janela : java.awt.Window.getWindows()) {
                JFileChooser chooser = janela instanceof JDialog && janela.isShowing() ? procurar((JDialog) janela) : null;
                if (chooser != null) {
                    chooser.setSelectedFile(destino);
                    chooser.approveSelection();
                }
            }
        });
        arquivo.start();
        // quandoAbrir hands each newly opened DlgExportarBPS to dispose, so the dialog is closed
        // as soon as it opens again.
        Timer fechar = DadosLicitacao.quandoAbrir(DlgExportarBPS.class, janela -> janela.dispose());
        try {
            botao(dlg, "Exportar").doClick();
        } finally {
            // Both timers are stopped even when the click throws, so they don't keep firing into
            // the next test.
            arquivo.stop();
            fechar.stop();
        }
        return dlg;
    }

    /**
     * Depth-first search of the component tree: a child that is a JFileChooser is returned before
     * descending into it, and null comes back when none exists.
     */
    private static JFileChooser procurar(Container c) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof JFileChooser) {
                return (JFileChooser) filho;
            }
            if (filho instanceof Container) {
                JFileChooser f = procurar((Container) filho);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void exportaOsItensVencedoresDoProcessoDaSaude() throws Exception {
        // With OBJETO_LICITACAO 6 the test expects an export; the homologation date is what the
        // first cell must show.
        d.executar("UPDATE LICITACAO_PROCESSO SET OBJETO_LICITACAO = 6, DT_HOMOLOGACAO = '2026-05-07' WHERE ID_ORGAO = ?", d.orgao);
        // Random material id in 9000000–9999998 to avoid rows left by other runs; the catalogue
        // and item ids are offset by the exercise.
        String material = String.valueOf(9000000 + (int) (Math.random() * 999999));
        int catalogo = 700000 + d.exercicio;
        int item = 710000000 + d.exercicio;
        // Each insert is paired with the DELETE that undoes it.
        d.inserir("INSERT INTO ESTOQUE_CATALOGO (ID, CODIGO_BR, CODIGO_UNIDADE_FORNECIMENTO) VALUES (?, 'BR0271157', 'UN')", p(catalogo),
                "DELETE FROM ESTOQUE_CATALOGO WHERE ID = ?", catalogo);
        d.inserir("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, ID_CATALOGO) VALUES (?, 'DIPIRONA', ?)", p(material, catalogo),
                "DELETE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", material);
        d.inserir("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (2, ?, 'DISTRIBUIDORA', ?)", p(d.orgao, CNPJ),
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", d.orgao);
        d.inserir("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, ORDEM) "
                + "VALUES (?, '00062026', 4, ?, ?, ?, 1)", p(item, d.exercicio, d.orgao, material),
                "DELETE FROM LICITACAO_PROCESSO_ITEM WHERE ID_ORGAO = ?", d.orgao);
        // One quote from supplier 2, inserted above, for 300 units at 0.35, with VENCEDOR 2.
        d.inserir("INSERT INTO LICITACAO_COTACAO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO_ITEM, ID_FORNECEDOR, "
                + "FABRICANTE, ANVISA, QUANTIDADE, VL_UNITARIO, VENCEDOR) VALUES ('00062026', 4, ?, ?, ?, 2, ?, '1234567', 300, 0.35, 2)",
                p(d.exercicio, d.orgao, item, CNPJ), "DELETE FROM LICITACAO_COTACAO WHERE ID_ORGAO = ?", d.orgao);
        // The registration record runs from 2026-05-10 to 2027-04-30, the period behind the month
        // count in the last assertion.
        d.inserir("INSERT INTO LICITACAO_ATAREGISTRO (ID_ATAREGISTRO, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO, ID_FORNECEDOR, INICIO, TERMINO) "
                + "VALUES ('00092026', ?, ?, ?, 2, '2026-05-10', '2027-04-30')", p(d.exercicio, d.orgao, "BPS-" + d.orgao),
                "DELETE FROM LICITACAO_ATAREGISTRO WHERE ID_ORGAO = ?", d.orgao);
        try (Mensagens m = new Mensagens()) {
            // Mensagens collects what the dialog shows during the export; the completion notice
            // must be the only message.
            exportar(planilha);
            assertEquals("Exportação Concluída!", m.todas());
        }
        assertTrue(planilha.exists());
        try (FileInputStream in = new FileInputStream(planilha)) {
            HSSFSheet folha = new HSSFWorkbook(in).getSheetAt(0);
            // The homologation date 2026-05-07 comes out with a two-digit day and unpadded month,
            // and process 00062026 as 0006/2026.
            assertEquals("07/5/2026", folha.getRow(1).getCell(0).getStringCellValue());
            assertEquals("0006/2026", folha.getRow(1).getCell(1).getStringCellValue());
            // A ata vai de maio de 2026 a abril de 2027: doze meses, contando o de início.
            assertEquals("12", folha.getRow(1).getCell(6).getStringCellValue());
        }
    }

    @Test
    public void processoForaDaSaudeNaoEExportado() throws Exception {
        // With OBJETO_LICITACAO 1 the dialog is expected to log the refusal and not create the
        // file.
        d.executar("UPDATE LICITACAO_PROCESSO SET OBJETO_LICITACAO = 1 WHERE ID_ORGAO = ?", d.orgao);
        DlgExportarBPS dlg = exportar(planilha);
        assertTrue(((JTextArea) campo(dlg, "txtLog")).getText().contains("O Processo selecionado não faz parte de algum objeto da Saúde"));
        assertTrue(!planilha.exists());
    }
}
