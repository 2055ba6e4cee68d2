/*
 * Tests the screen that lists RCMS by contract or by price-registration record (ata). Setup
 * inserts two requisitions. It stamps a contract number on one and an ata number on the other,
 * then shows the panel in a frame on the event thread. Each test picks a filter in the combo,
 * types the search text and clicks filter through buscar, then reads the RCMS table model. The
 * contract test then selects the row and switches tabs to check the items model. Teardown closes
 * the window before releasing the messages and the base.
 */
package comum.rcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import static testes.Tela.campo;

/**
 * Consulta das RCMS por contrato e por ata de registro de preços: a busca lista as requisições do
 * contrato (ou da ata) digitado, e a aba de itens mostra os itens da escolhida.
 */
public class ConsultaRCMSContratoAtaTest extends BaseRcms {

    /**
     * Requisition ids used by this class; their rows are queued for removal in setup before they
     * are inserted.
     */
    private static final int DO_CONTRATO = 91308;
    private static final int DA_ATA = 91309;
    private Mensagens mensagens;
    private ConsultaRCMSContratoAta consulta;

    @Before
    public void antes() throws Exception {
        mensagens = new Mensagens();
        prepararBase();
        depoisApagarRcms(DO_CONTRATO);
        depoisApagarRcms(DA_ATA);
        inserirRcms(DO_CONTRATO, "2026-07-01", "REQUERENTE DO CONTRATO", 9130801, MAT1, 6, FORN1, 18);
        // The test expects this stored value to appear as 9130/2026 in column 3 of the result
        // table.
        executar("UPDATE RCMS SET ID_CONTRATO = '91302026' WHERE ID_RCMS = ? AND ID_ORGAO = ?", DO_CONTRATO, ORGAO);
        inserirRcms(DA_ATA, "2026-07-02", "REQUERENTE DA ATA", 9130901, MAT2, 9, FORN2, 27);
        // The test expects this value to appear as 9131/2026, in column 4 rather than the
        // contract's column 3.
        executar("UPDATE RCMS SET ATA_REGISTRO = '91312026' WHERE ID_RCMS = ? AND ID_ORGAO = ?", DA_ATA, ORGAO);
        // The panel is built and shown on the event thread, and the tests read its fields only
        // after this returns.
        edt(() -> {
            consulta = new ConsultaRCMSContratoAta(acesso, null, ORGAO, EXERCICIO, true);
            JFrame janela = new JFrame("Consulta");
            janela.getContentPane().add(consulta);
            janela.setSize(1100, 700);
            janela.setVisible(true);
        });
    }

    @After
    public void depoisDoTeste() throws Exception {
        // The finally block still closes the messages and undoes the base if closing the window
        // throws.
        try {
            if (consulta != null) {
                fecharJanela(consulta);
            }
        } finally {
            mensagens.close();
            desfazerBase();
        }
    }

    /**
     * Filter index 0 searches by contract and 1 by ata, as the two tests use them; the model is
     * read after edt returns, once the click has been handled.
     */
    private EddyTableModel buscar(int filtro, String texto) throws Exception {
        edt(() -> {
            ((JComboBox) campo(consulta, "txtFiltrar")).setSelectedIndex(filtro);
            ((JTextField) campo(consulta, "txtBusca")).setText(texto);
            ((JButton) campo(consulta, "btnFiltrar")).doClick();
        });
        return campo(consulta, "mdlRCMS");
    }

    @Test
    public void buscaPorContratoEMostraOsItens() throws Exception {
        // The text 9130 matches only the contract requisition, because the ata one carries 9131.
        EddyTableModel rcms = buscar(0, "9130");
        assertEquals(1, rcms.getRowCount());
        assertEquals(String.valueOf(DO_CONTRATO), String.valueOf(rcms.getValueAt(0, 0)));
        assertEquals("9130/2026", rcms.getValueAt(0, 3));
        assertEquals("REQUERENTE DO CONTRATO", rcms.getValueAt(0, 8));

        JTable tbl = campo(consulta, "tblRCMS");
        JTabbedPane abas = campo(consulta, "jTabbedPane1");
        edt(() -> {
            tbl.setRowSelectionInterval(0, 0);
            // Tab 1 holds the items; selecting the row first decides whose items are loaded.
            abas.setSelectedIndex(1);
        });
        // Lets the events queued by the selection and tab change run before mdlItens is read.
        esperarEventos();
        EddyTableModel itens = campo(consulta, "mdlItens");
        assertEquals(mensagens.todas(), 1, itens.getRowCount());
        assertEquals("913.0001", itens.getValueAt(0, 0));
        // The quantity 6 given to inserirRcms comes back formatted with a comma decimal and two
        // places.
        assertEquals("6,00", itens.getValueAt(0, 2));
        assertTrue(abas.getTabCount() >= 4);
    }

    @Test
    public void buscaPorAta() throws Exception {
        EddyTableModel rcms = buscar(1, "9131");
        assertEquals(1, rcms.getRowCount());
        assertEquals(String.valueOf(DA_ATA), String.valueOf(rcms.getValueAt(0, 0)));
        assertEquals("9131/2026", rcms.getValueAt(0, 4));
    }
}
