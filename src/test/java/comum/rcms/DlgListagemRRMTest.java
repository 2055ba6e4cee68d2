/*
 * Tests the RRM listing dialog that emits a Jasper report. Setup inserts two movements dated June
 * 2026 with three items: two for the first and one for the second. Each test sets options in the
 * dialog, clicks preview and reads the text of the report viewer. Teardown disposes every viewer
 * window so that the next test finds none left open.
 */
package comum.rcms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import comum.rrm.DlgListagemRRM;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import static testes.Tela.campo;

/**
 * Listagem das RRM (requisições de material ao almoxarifado): a simplificada, uma linha por
 * requisição, e a itemizada com os materiais; a faixa de documentos invertida não emite nada.
 */
public class DlgListagemRRMTest extends BaseRcms {

    private Mensagens mensagens;

    @Before
    public void antes() throws Exception {
        mensagens = new Mensagens();
        prepararBase();
        // Each row holds the movement id, document number, situation code and requester; the
        // simplified test expects ABERTA and ATENDIDA TOTAL for these two.
        Object[][] rrm = {{9130701, "913001", "A", "REQUERENTE RRM UM"}, {9130702, "913002", "T", "REQUERENTE RRM DOIS"}};
        for (Object[] r : rrm) {
            // Each insert is paired with a delete that matches the same columns and parameters.
            inserir("INSERT INTO RRM_MOVIMENTO (ID_MOVIMENTO, DOCUMENTO, SITUACAO, REQUERENTE, DATA, ID_DESTINO, ID_ESTOQUE,"
                    + " ID_EXERCICIO, ID_ORGAO, LOGIN_USUARIO) VALUES (?, ?, ?, ?, '2026-06-01', ?, ?, ?, ?, 'ADMIN')",
                    "DELETE FROM RRM_MOVIMENTO WHERE ID_MOVIMENTO = ? AND DOCUMENTO = ? AND SITUACAO = ? AND REQUERENTE = ?"
                    + " AND ID_DESTINO = ? AND ID_ESTOQUE = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?",
                    r[0], r[1], r[2], r[3], DESTINO, ESTOQUE, EXERCICIO, ORGAO);
        }
        // The first movement gets MAT1 ×3 and MAT2 ×7, the second MAT1 ×5, so the itemized listing
        // has materials from both.
        inserir("INSERT INTO RRM_MOVIMENTO_ITEM (ID_MOVIMENTO, ID_MATERIAL, QUANTIDADE) VALUES (9130701, ?, 3)",
                "DELETE FROM RRM_MOVIMENTO_ITEM WHERE ID_MOVIMENTO = 9130701 AND ID_MATERIAL = ?", MAT1);
        inserir("INSERT INTO RRM_MOVIMENTO_ITEM (ID_MOVIMENTO, ID_MATERIAL, QUANTIDADE) VALUES (9130701, ?, 7)",
                "DELETE FROM RRM_MOVIMENTO_ITEM WHERE ID_MOVIMENTO = 9130701 AND ID_MATERIAL = ?", MAT2);
        inserir("INSERT INTO RRM_MOVIMENTO_ITEM (ID_MOVIMENTO, ID_MATERIAL, QUANTIDADE) VALUES (9130702, ?, 5)",
                "DELETE FROM RRM_MOVIMENTO_ITEM WHERE ID_MOVIMENTO = 9130702 AND ID_MATERIAL = ?", MAT1);
    }

    @After
    public void depoisDoTeste() throws Exception {
        // Viewer windows are found by class name, because the report opens them outside the
        // dialog.
        for (Window w : janelas("net.sf.jasperreports.view.JasperViewer")) {
            w.dispose();
        }
        mensagens.close();
        desfazerBase();
    }

    private DlgListagemRRM dialogo() {
        // The dialog is built with no owner frame, for the ADMIN user, the test stock and the test
        // organ.
        return new DlgListagemRRM((Frame) null, acesso, ESTOQUE, ORGAO, "ADMIN", EXERCICIO, "Rodapé");
    }

    @Test
    public void listagemSimplificada() throws Exception {
        DlgListagemRRM dlg = dialogo();
        edt(() -> ((JButton) campo(dlg, "btnVisualizar")).doClick());
        String texto = textoDoVisualizador();
        assertNotNull(mensagens.todas(), texto);
        assertTrue(texto, texto.contains("REQUERENTE RRM UM") && texto.contains("REQUERENTE RRM DOIS"));
        assertTrue(texto, texto.contains("ABERTA") && texto.contains("ATENDIDA TOTAL"));
        // The simplified listing shows one line per requisition with no material names.
        assertFalse("a simplificada não lista os materiais", texto.contains("CANETA AZUL"));
    }

    @Test
    public void listagemComItensDoPeriodo() throws Exception {
        DlgListagemRRM dlg = dialogo();
        edt(() -> {
            ((JRadioButton) campo(dlg, "rdListagem")).setSelected(false);
            ((JCheckBox) campo(dlg, "ckPeriodo")).setSelected(true);
            ((JTextField) campo(dlg, "txtData1")).setText("01/06/2026");
            ((JTextField) campo(dlg, "txtData2")).setText("30/06/2026");
            ((JButton) campo(dlg, "btnVisualizar")).doClick();
        });
        String texto = textoDoVisualizador();
        assertNotNull(mensagens.todas(), texto);
        assertTrue(texto, texto.contains("PERÍODO: 01/06/2026 Á 30/06/2026"));
        assertTrue(texto, texto.contains("CANETA AZUL") && texto.contains("PAPEL SULFITE A4") && texto.contains("913001"));
    }

    @Test
    public void faixaDeDocumentosInvertidaNaoEmite() throws Exception {
        DlgListagemRRM dlg = dialogo();
        // The document range starts above where it ends (913002 to 913001).
        edt(() -> {
            ((JCheckBox) campo(dlg, "ckRrm")).setSelected(true);
            ((JTextField) campo(dlg, "txtRrm1")).setText("913002");
            ((JTextField) campo(dlg, "txtRrm2")).setText("913001");
            ((JButton) campo(dlg, "btnVisualizar")).doClick();
        });
        // There is no window to wait for here, so a fixed one-second pause comes before checking
        // that no viewer opened.
        Thread.sleep(1000);
        assertTrue(janelas("net.sf.jasperreports.view.JasperViewer").isEmpty());
        // The dialog is disposed here because no viewer was produced and teardown disposes only
        // viewers.
        edt(() -> dlg.dispose());
    }
}
