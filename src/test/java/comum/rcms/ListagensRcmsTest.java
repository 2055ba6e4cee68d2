/*
 * Tests the RCMS listings: by period, baixadas with their OFs, by unit, and RCMS still open. Setup
 * creates unit 91301 and two May 2026 requisitions. The open one belongs to that unit and is worth
 * 45.5. The baixada one has a purchase order for FORN2. Most tests drive a dialog, click preview
 * and check the viewer text. One builds the baixadas report directly, and one reads the open-RCMS
 * table before printing it. Teardown disposes viewer windows, then releases messages and the base.
 */
package comum.rcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import eddydata.sql.Valor;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import consulta.DlgRCMSsEmAberto;
import relatorio.RptListaRcmsBaixadas;
import testes.Mensagens;
import static testes.Tela.campo;

/**
 * Listagens das RCMS: por período (e as baixadas com as suas OFs), por unidade e usuário, e as
 * RCMS em aberto (sem OF) com o seu total.
 */
public class ListagensRcmsTest extends BaseRcms {

    /**
     * ABERTA stays without an OF, BAIXADA is marked baixa and gets purchase COMPRA.
     */
    private static final int ABERTA = 91305;
    private static final int BAIXADA = 91306;
    private static final int COMPRA = 913061;
    private Mensagens mensagens;

    @Before
    public void antes() throws Exception {
        mensagens = new Mensagens();
        prepararBase();
        inserir("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('91301', ?, ?, 'UNIDADE DE TESTES')",
                "DELETE FROM CONTABIL_UNIDADE WHERE ID_UNIDADE = '91301' AND ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
        depoisApagarRcms(ABERTA);
        depoisApagarRcms(BAIXADA);
        // With these values the listings expect 45,50 for ABERTA, or 45.50 in the period listing.
        inserirRcms(ABERTA, "2026-05-04", "REQUERENTE ABERTA", 9130501, MAT1, 10, FORN1, 45.5);
        executar("UPDATE RCMS SET ID_UNIDADE = '91301' WHERE ID_RCMS = ? AND ID_ORGAO = ?", ABERTA, ORGAO);
        inserirRcms(BAIXADA, "2026-05-05", "REQUERENTE BAIXADA", 9130601, MAT2, 4, FORN2, 12);
        executar("UPDATE RCMS SET BAIXA = 'S' WHERE ID_RCMS = ? AND ID_ORGAO = ?", BAIXADA, ORGAO);
        // The purchase links BAIXADA to FORN2 through ID_RCMS and is not marked excluded, which is
        // what makes it the RCMS's OF.
        inserir("INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DATA, ID_FORNECEDOR, ID_RCMS, EXCLUIDA) VALUES (?, ?, ?, '2026-05-06', ?, ?, 'N')",
                "DELETE FROM COMPRA WHERE ID_COMPRA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_FORNECEDOR = ? AND ID_RCMS = ?",
                COMPRA, EXERCICIO, ORGAO, FORN2, BAIXADA);
        // Item of 4 × 3 = 12, the same value given to the BAIXADA requisition.
        inserir("INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, QUANTIDADE, VL_UNITARIO, VALOR)"
                + " VALUES (9130611, ?, ?, ?, ?, 4, 3, 12)",
                "DELETE FROM COMPRA_ITEM WHERE ID_ITEMCOMPRA = 9130611 AND ID_COMPRA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_MATERIAL = ?",
                COMPRA, EXERCICIO, ORGAO, MAT2);
    }

    @After
    public void depoisDoTeste() throws Exception {
        for (Window w : janelas("net.sf.jasperreports.view.JasperViewer")) {
            w.dispose();
        }
        mensagens.close();
        desfazerBase();
    }

    /**
     * May 1 to 31, 2026, a span that covers both requisition dates (May 4 and 5).
     */
    private static void periodo(Object dlg, String campo1, String campo2) throws Exception {
        ((JTextField) campo(dlg, campo1)).setText("01/05/2026");
        ((JTextField) campo(dlg, campo2)).setText("31/05/2026");
    }

    @Test
    public void listagemPorPeriodo() throws Exception {
        // The constructor differs from the baixadas test only in the 0 instead of 1 and the final
        // false instead of true.
        DlgImprimirRcmsData dlg = new DlgImprimirRcmsData(acesso, ORGAO, EXERCICIO, "ADMIN", "Rodapé", 0, true, "", false);
        edt(() -> {
            periodo(dlg, "txtData1", "txtData2");
            ((JButton) campo(dlg, "btnVisualizar")).doClick();
        });
        String texto = textoDoVisualizador();
        assertNotNull(mensagens.todas(), texto);
        assertTrue(texto, texto.contains("REQUERENTE ABERTA") && texto.contains("REQUERENTE BAIXADA"));
        // Either decimal separator is accepted for the 45.5 value.
        assertTrue(texto, texto.contains("45,50") || texto.contains("45.50"));
    }

    @Test
    public void baixadasComSuasOFs() throws Exception {
        DlgImprimirRcmsData dlg = new DlgImprimirRcmsData(acesso, ORGAO, EXERCICIO, "ADMIN", "Rodapé", 1, true, "", true);
        edt(() -> {
            periodo(dlg, "txtData1", "txtData2");
            ((JCheckBox) campo(dlg, "ckModelo")).setSelected(true);
            ((JButton) campo(dlg, "btnVisualizar")).doClick();
        });
        String texto = textoDoVisualizador();
        assertNotNull(mensagens.todas(), texto);
        assertTrue(texto, texto.contains("LISTAGEM DE REQUISICOES BAIXADAS"));
        assertTrue(texto, texto.contains("REQUERENTE BAIXADA") && texto.contains(String.valueOf(COMPRA))
                && texto.contains("COMERCIAL TESTE LTDA"));
        // ABERTA is not baixada, so it must not appear.
        assertFalse(texto, texto.contains("REQUERENTE ABERTA"));
    }

    @Test
    public void baixadasSemOFSaemComOFEmBranco() throws Exception {
        // The purchase item is removed before the purchase it belongs to, leaving BAIXADA with no
        // OF.
        executar("DELETE FROM COMPRA_ITEM WHERE ID_ITEMCOMPRA = 9130611");
        executar("DELETE FROM COMPRA WHERE ID_COMPRA = ? AND ID_ORGAO = ?", COMPRA, ORGAO);
        // The report is built directly; the extra SQL condition limits it to the non-excluded
        // baixada BAIXADA, and gerar's result is turned into text.
        String texto = texto(new RptListaRcmsBaixadas(null, acesso, true, "\nAND R.BAIXA = 'S' AND R.EXCLUIDA = 'N' AND R.ID_RCMS = "
                + BAIXADA, "ADMIN", "Rodapé", ORGAO, EXERCICIO, "BAIXADAS").gerar());
        assertTrue(texto, texto.contains("REQUERENTE BAIXADA"));
        // The requisition is still listed, but without an OF there is no supplier name from it.
        assertFalse(texto, texto.contains("COMERCIAL TESTE LTDA"));
    }

    @Test
    public void listagemPorUnidade() throws Exception {
        DlgExibirRcmsUnidade dlg = new DlgExibirRcmsUnidade(acesso, ORGAO, EXERCICIO, "ADMIN", "Rodapé");
        edt(() -> {
            ((JCheckBox) campo(dlg, "ckPeriodo")).setSelected(true);
            periodo(dlg, "txtData1", "txtData2");
            JComboBox unidades = campo(dlg, "cbUnidades");
            // The unit is chosen by its Valor code, not by position, since the combo can hold
            // other units.
            for (int i = 0; i < unidades.getItemCount(); i++) {
                if ("91301".equals(((Valor) unidades.getItemAt(i)).getValor())) {
                    unidades.setSelectedIndex(i);
                }
            }
            ((JButton) campo(dlg, "btnVisualizar")).doClick();
        });
        String texto = textoDoVisualizador();
        assertNotNull(mensagens.todas(), texto);
        assertTrue(texto, texto.contains("UNIDADE: UNIDADE DE TESTES") && texto.contains("REQUERENTE ABERTA"));
        // BAIXADA has no unit set, so the unit listing leaves it out.
        assertFalse(texto, texto.contains("REQUERENTE BAIXADA"));
    }

    @Test
    public void periodoVazioNaListagemPorUnidade() throws Exception {
        DlgExibirRcmsUnidade dlg = new DlgExibirRcmsUnidade(acesso, ORGAO, EXERCICIO, "ADMIN", "Rodapé");
        edt(() -> {
            ((JCheckBox) campo(dlg, "ckPeriodo")).setSelected(true);
            ((JTextField) campo(dlg, "txtData1")).setText("");
            ((JButton) campo(dlg, "btnVisualizar")).doClick();
        });
        assertTrue(mensagens.todas(), mensagens.todas().contains("Preencha o período"));
        assertTrue(janelas("net.sf.jasperreports.view.JasperViewer").isEmpty());
    }

    @Test
    public void rcmsEmAbertoSemOF() throws Exception {
        DlgRCMSsEmAberto dlg = new DlgRCMSsEmAberto(acesso, ORGAO, EXERCICIO, "Rodapé");
        // The table is read right after construction, with no button pressed.
        EddyTableModel tabela = campo(dlg, "dadosTabela");
        boolean aberta = false;
        for (int i = 0; i < tabela.getRowCount(); i++) {
            String rcms = String.valueOf(tabela.getValueAt(i, 0));
            // BAIXADA has an OF, so it must never be listed as open.
            assertFalse("a RCMS com OF não está em aberto", rcms.equals(String.valueOf(BAIXADA)));
            if (rcms.equals(String.valueOf(ABERTA))) {
                aberta = true;
                // Column 3 carries ABERTA's total formatted with a comma decimal.
                assertEquals("45,50", tabela.getValueAt(i, 3));
            }
        }
        // Fails if ABERTA was never found among the rows.
        assertTrue(aberta);
        // Calls the dialog's imprimir method by name on the event thread to produce the viewer.
        edt(() -> chamar(dlg, "imprimir"));
        String texto = textoDoVisualizador();
        assertNotNull(mensagens.todas(), texto);
        assertTrue(texto, texto.contains("REQUERENTE ABERTA"));
        edt(() -> dlg.dispose());
    }
}
