/*
 * Exercises the agreement search screen, its full registration form and the quick registration
 * dialog against the test database. Each test drives Swing components found by name, then checks
 * both the messages shown and the rows written. Every test gets a fresh DadosContrato with its own
 * organ code, created before it and removed after it, so whatever the screens save is deleted by
 * organ. Screens open either in-process from the search list or through Funcao.cadastrarConvenio
 * on the Swing thread. Dialogs are located by polling the open windows, and callbacks are awaited
 * with a timeout.
 */
package comum.contrato;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static comum.contrato.DadosContrato.primeiro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.Funcao;
import comum.cadastro.ConvenioCad;
import comum.cadastro.ConvenioCompleto;
import comum.cadastro.ConvenioCompletoCad;

import componente.Util;

import java.awt.Window;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

/** A busca de convênios (ConvenioCompleto), o cadastro completo e o cadastro rápido (ConvenioCad). */
public class ConvenioTest {

    /**
     * Per-test data holder; its organ and exercise scope every insert and query in these tests.
     */
    private DadosContrato d;

    @Before
    public void preparar() throws Exception {
        // Construction inserts a new organ row, so each test starts with no agreements under its
        // organ.
        d = new DadosContrato();
    }

    @After
    public void limpar() throws Exception {
        // Every open window is disposed before the organ's rows are deleted.
        DadosContrato.fecharJanelas();
        // Deletes the rows keyed by this test's organ, including agreements, linked expense
        // records and anything the screens saved.
        d.remover();
    }

    /**
     * Builds the search screen for the test organ and exercise with the fixed date 2026-03-02,
     * which the first test expects as the default validity start of a new agreement.
     */
    private ConvenioCompleto lista() {
        return new ConvenioCompleto(d.acesso, d.orgao, null, d.exercicio, "ADMIN", "Usu\u00e1rio: ADMIN", "ADMIN", 3, null,
                java.sql.Date.valueOf("2026-03-02"));
    }

    /** Campos obrigatórios do convênio, com a finalidade dada. */
    private static void preencher(ConvenioCad cad, String numero, String finalidade) throws Exception {
        ((JTextField) campo(cad, "txtConvenio")).setText(numero);
        ((JTextField) campo(cad, "txtAplicacao")).setText("01110000");
        ((JTextField) campo(cad, "txtFinalidade")).setText(finalidade);
        ((JTextField) campo(cad, "txtConvenente")).setText("MINISTERIO DA SAUDE");
        ((JTextField) campo(cad, "txtVigenciaInicial")).setText("01/03/2026");
        ((JTextField) campo(cad, "txtVigenciaFinal")).setText("28/02/2027");
    }

    /**
     * Inserts an agreement row directly with the given active flag and type, a fixed purpose and
     * grantor, and final validity 2027-12-31.
     */
    private void convenio(String id, String ativo, String tipo) throws Exception {
        d.executar("INSERT INTO CONTABIL_CONVENIO (ID_CONVENIO, ID_ORGAO, ID_EXERCICIO, FINALIDADE, CONVENENTE, ATIVO, TIPO_CONVENIO,"
                + " TIPO_FORNECEDOR, DT_VIGENCIA_FINAL) VALUES (?, ?, ?, 'CONSTRUCAO DE UBS', 'ESTADO', ?, ?, 'F', '2027-12-31')",
                id, d.orgao, d.exercicio, ativo, tipo);
    }

    /**
     * Saves an agreement through the full form, links expense record 15 to it, then finds it in
     * the search by that record.
     */
    @Test
    public void cadastraUmConvenioPelaBuscaELigaUmaFicha() throws Exception {
        // Expense record 15 carries the same application code that preencher types into the form.
        d.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO, TIPO_FICHA) VALUES (15, ?, ?, '01110000', 'O')",
                d.orgao, d.exercicio);
        ConvenioCompleto lista = lista();
        botao(lista, "Inserir").doClick();
        ConvenioCompletoCad cad = primeiro(lista, ConvenioCompletoCad.class);
        assertNotNull("o cadastro não abriu", cad);
        // The new form starts with the date given to lista(); preencher then overwrites it with
        // 01/03/2026.
        assertEquals("02/03/2026", ((JTextField) campo(cad, "txtVigenciaInicial")).getText());
        preencher(cad, "00052026", "CONSTRUCAO DE UBS");
        Util.selecionarItemCombo("R", (JComboBox) campo(cad, "cbTipoConvenio"));
        // An empty todas() after the click is what a save with no messages produces.
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar").doClick();
            assertEquals("", m.todas());
        }
        // The row must match the typed number, type R and the typed start 01/03/2026 stored as
        // 2026-03-01, and it must be active ("S") although the test never sets a flag.
        assertEquals("S", d.valor("SELECT ATIVO FROM CONTABIL_CONVENIO WHERE ID_CONVENIO = '00052026' AND ID_ORGAO = ?"
                + " AND ID_EXERCICIO = ? AND TIPO_CONVENIO = 'R' AND DT_VIGENCIA_INICIAL = '2026-03-01'", d.orgao, d.exercicio));

        ((JTextField) campo(cad, "txtFicha")).setText("15");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Inserir ficha").doClick();
            assertEquals("", m.todas());
        }
        // Exactly one linked record in the form's table model after inserting ficha 15.
        assertEquals(1, ((DefaultTableModel) campo(cad, "mdlFichas")).getRowCount());
        botao(cad, "Fechar").doClick();
        // Closing the form removes it from the search screen's component tree.
        assertNull(primeiro(lista, ConvenioCompletoCad.class));
        assertEquals(1, lista.getEddyTableModel().getRowCount());
        // The list shows the stored number 00052026 formatted as 0005/2026.
        assertEquals("0005/2026", lista.getEddyTableModel().getValueAt(0, 0));

        // a busca pela ficha de despesa acha o convênio
        JComboBox filtro = campo(lista, "txtFiltrar");
        // The filter is chosen by position, so reordering the combo's items changes which field
        // this test searches.
        filtro.setSelectedIndex(6);
        ((JTextField) campo(lista, "txtBuscar")).setText("15");
        botao(lista, "Buscar").doClick();
        assertEquals(1, lista.getEddyTableModel().getRowCount());
        ((JTextField) campo(lista, "txtBuscar")).setText("16");
        botao(lista, "Buscar").doClick();
        // No record 16 is linked, so the same search returns no rows.
        assertEquals(0, lista.getEddyTableModel().getRowCount());
        lista.fechar();
    }

    /**
     * Without a purpose the save stops with a message and writes no agreement.
     */
    @Test
    public void semFinalidadeOConvenioNaoEGravado() throws Exception {
        ConvenioCompleto lista = lista();
        botao(lista, "Inserir").doClick();
        ConvenioCompletoCad cad = primeiro(lista, ConvenioCompletoCad.class);
        preencher(cad, "00062026", "");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar").doClick();
            assertEquals("Digite a finalidade do conv\u00eanio!", m.todas());
        }
        // The count covers the whole organ, so any saved row at all fails the test.
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONVENIO WHERE ID_ORGAO = ?", d.orgao));
        lista.fechar();
    }

    @Test
    public void exibirInativosETipoFiltramABusca() throws Exception {
        convenio("00012026", "S", "R");
        convenio("00022026", "N", "R");
        convenio("00032026", "S", "C");
        ConvenioCompleto lista = lista();
        // Of the three inserted agreements only the two active ones (00012026 and 00032026) show
        // by default.
        assertEquals(2, lista.getEddyTableModel().getRowCount());
        ((JCheckBox) botao(lista, "Exibir inativos")).doClick();
        // Checking "Exibir inativos" adds the inactive 00022026.
        assertEquals(3, lista.getEddyTableModel().getRowCount());
        // The type combo is the first JComboBox inside the ConvenioMnu panel; the expression
        // yields null when that panel is absent.
        JComboBox tipo = primeiro(lista, comum.cadastro.ConvenioMnu.class) == null ? null
                : primeiro(primeiro(lista, comum.cadastro.ConvenioMnu.class), JComboBox.class);
        Util.selecionarItemCombo("C", tipo);
        // Type C with inactives shown leaves only 00032026.
        assertEquals(1, lista.getEddyTableModel().getRowCount());

        // o convênio novo já vem com o tipo escolhido
        botao(lista, "Inserir").doClick();
        ConvenioCompletoCad cad = primeiro(lista, ConvenioCompletoCad.class);
        // The combo's items are CampoValor objects whose id holds the type code, here the "C"
        // chosen in the list.
        assertEquals("C", ((componente.CampoValor) ((JComboBox) campo(cad, "cbTipoConvenio")).getSelectedItem()).getId());
        lista.fechar();
    }

    /**
     * Quick registration through Funcao.cadastrarConvenio hands the new key to the callback and
     * leaves no dialog open.
     */
    @Test
    public void convenioNovoDaRequisicaoDevolveAChaveAoCallback() throws Exception {
        // Single-element arrays let the anonymous callback store results that the test thread
        // reads afterwards.
        final String[][] chave = new String[1][];
        final boolean[] chamado = {false};
        final ConvenioCad.Callback callback = new ConvenioCad.Callback() {
            public void acao(String[] chaveNovoRegistro) {
                chamado[0] = true;
                chave[0] = chaveNovoRegistro;
            }
        };
        // invokeLater opens the dialog on the Swing thread without the test thread waiting for it,
        // so the test can go on and look for the window.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Funcao.cadastrarConvenio(d.acesso, d.orgao, callback, "01110000", 3, d.exercicio);
            }
        });
        // Polls for up to 20 s until a JDialog is showing.
        JDialog dlg = DadosContrato.janela(JDialog.class);
        assertNotNull("o cadastro de convênio não abriu", dlg);
        final ConvenioCad cad = primeiro(dlg.getContentPane(), ConvenioCad.class);
        // The application code passed to cadastrarConvenio appears prefilled in the form.
        assertEquals("01110000", ((JTextField) campo(cad, "txtAplicacao")).getText());
        preencher(cad, "00072026", "AQUISICAO DE AMBULANCIA");
        try (Mensagens m = new Mensagens()) {
            // The click runs on the Swing thread, but the callback is awaited separately by
            // polling for up to 5 s.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    botao(cad, "Salvar").doClick();
                }
            });
            assertTrue(DadosContrato.esperar(new BooleanSupplier() {
                public boolean getAsBoolean() {
                    return chamado[0];
                }
            }, 5000));
            assertEquals("", m.todas());
        }
        // The key arrives quoted, '00072026'; desmascarar with "'/" strips it to 00072026.
        assertEquals("'00072026'", chave[0][0]);
        assertEquals("00072026", Util.desmascarar("'/", chave[0][0]));
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONVENIO WHERE ID_CONVENIO = '00072026' AND ID_ORGAO = ?"
                + " AND ID_APLICACAO = '01110000'", d.orgao));
        // After a successful save no JDialog may still be showing.
        for (Window w : Window.getWindows()) {
            assertTrue("o diálogo continua aberto", !(w instanceof JDialog) || !w.isShowing());
        }
    }

    /**
     * Cancelling the quick registration calls the callback with null and writes nothing.
     */
    @Test
    public void cancelarOConvenioDaRequisicaoDevolveNull() throws Exception {
        final boolean[] chamado = {false};
        // Starts non-null, so the later null assertion proves the callback itself cleared it.
        final String[][] chave = {{"x"}};
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Funcao.cadastrarConvenio(d.acesso, d.orgao, new ConvenioCad.Callback() {
                    public void acao(String[] chaveNovoRegistro) {
                        chamado[0] = true;
                        chave[0] = chaveNovoRegistro;
                    }
                }, "01110000", 3, d.exercicio);
            }
        });
        final JDialog dlg = DadosContrato.janela(JDialog.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                botao(primeiro(dlg.getContentPane(), ConvenioCad.class), "Cancelar").doClick();
            }
        });
        assertTrue(DadosContrato.esperar(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return chamado[0];
            }
        }, 5000));
        // The callback ran (checked above) and passed null as the key.
        assertNull(chave[0]);
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONVENIO WHERE ID_ORGAO = ?", d.orgao));
    }
}
