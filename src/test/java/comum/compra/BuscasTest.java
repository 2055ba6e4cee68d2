/*
 * Drives the search dialogs for supplier, material, catalog and precatório, and checks what each
 * hands back. The supplier and material searches open from the OF form. A thread returned by
 * atender acts on the dialog class once it shows. The opening button is clicked through
 * invokeLater, so the test thread stays free to join that helper. A second helper then picks row 0
 * of the results and presses Ok, and the test reads the chosen values from the OF form. The
 * catalog and precatório dialogs are built and clicked directly inside edt, and return their
 * choice through saida or a callback.
 */
package comum.compra;

import static comum.compra.DadosCompra.atender;
import static testes.Tela.campo;
import static comum.compra.DadosCompra.edt;
import static comum.compra.DadosCompra.enter;
import static comum.compra.DadosCompra.sair;
import static org.junit.Assert.assertEquals;

import comum.DlgBuscaCatalogo;
import comum.DlgBuscaFornecedor;
import comum.DlgBuscaMaterial;
import comum.DlgBuscaPrecatorio;

import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** As buscas de fornecedor, material, catálogo e precatório: listam e devolvem o escolhido. */
public class BuscasTest {

    private DadosCompra dados;
    /**
     * The field is assigned inside edt lambdas; limpar closes the form only if a test opened one.
     */
    private CompraCad cad;

    @Before
    public void preparar() throws Exception {
        dados = new DadosCompra().gravarBase();
    }

    @After
    public void limpar() throws Exception {
        if (cad != null) {
            edt(() -> cad.fechar());
        }
        dados.remover();
    }

    /**
     * Polls up to 50 times, 100 ms apart (about 5 s), and returns quietly if the table is still
     * empty.
     */
    private static void esperarLinhas(JTable t) throws Exception {
        for (int i = 0; i < 50 && t.getRowCount() == 0; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void pesquisarFornecedorPoeNaOfOFornecedorEscolhido() throws Exception {
        edt(() -> cad = dados.novaOF());
        Thread usuario = atender(DlgBuscaFornecedor.class, dlg -> {
            ((JComboBox) campo(dlg, "txtBuscarPor")).setSelectedIndex(2);
            JTextField busca = campo(dlg, "txtBusca");
            busca.setText("BOA VISTA");
            // enter runs the search as if Enter were pressed in the search field.
            enter(busca);
        });
        try (Mensagens m = new Mensagens()) {
            // The button opens a dialog. Queuing the click on the event thread lets the test
            // thread reach the join below instead of waiting inside the click.
            SwingUtilities.invokeLater(() -> {
                try {
                    ((JButton) campo(cad, "btnAdicionar1")).doClick();
                } catch (Exception ex) {
                    // campo declares checked exceptions, which a Runnable cannot throw, so they
                    // are rethrown unchecked.
                    throw new RuntimeException(ex);
                }
            });
            // Waits up to 15 s for the helper that typed the search and pressed Enter.
            usuario.join(15000);
            // A second helper is needed because the results exist only after the search ran. It
            // selects the first row and presses Ok, which fills the OF form.
            Thread ok = atender(DlgBuscaFornecedor.class, dlg -> {
                JTable t = campo(dlg, "tblPrincipal");
                t.setRowSelectionInterval(0, 0);
                ((JButton) campo(dlg, "btnOk")).doClick();
            });
            // The sleeps give the search results and the OF fields time to update before the
            // assertions read them.
            Thread.sleep(1000);
            ok.join(15000);
            Thread.sleep(300);
        }
        // The search for "BOA VISTA" finds supplier 2 first, so its name and code land on the
        // form.
        assertEquals("COMERCIAL BOA VISTA LTDA", ((JTextField) campo(cad, "txtFornecedor")).getText());
        assertEquals("2", ((JTextField) campo(cad, "txtCodFornecedor")).getText());
    }

    @Test
    public void pesquisarMaterialPoeOMaterialNaLinhaDoItem() throws Exception {
        edt(() -> {
            // Ficha 1 and the first subelemento are set before the item search, as the save tests
            // also do.
            cad = dados.novaOF();
            JTextField txtFicha = campo(cad, "txtCodFicha");
            txtFicha.setText("1");
            sair(txtFicha);
            ((JComboBox) campo(cad, "txtSubelemento")).setSelectedIndex(0);
        });
        Thread usuario = atender(DlgBuscaMaterial.class, dlg -> {
            ((JComboBox) campo(dlg, "txtBuscarPor")).setSelectedIndex(1);
            JTextField busca = campo(dlg, "txtBusca");
            busca.setText("CANETA");
            enter(busca);
        });
        try (Mensagens m = new Mensagens()) {
            SwingUtilities.invokeLater(() -> {
                try {
                    ((JButton) campo(cad, "btnAdicionar")).doClick();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            });
            usuario.join(15000);
            Thread.sleep(1000);
            Thread ok = atender(DlgBuscaMaterial.class, dlg -> {
                JTable t = campo(dlg, "tblPrincipal");
                t.setRowSelectionInterval(0, 0);
                ((JButton) campo(dlg, "btnOk")).doClick();
            });
            ok.join(15000);
            Thread.sleep(300);
        }
        // The chosen material goes to the last grid row. Column 1 holds its code masked as
        // ###.####, and column 2 its unit.
        int linha = cad.getEddyTableModel().getRowCount() - 1;
        assertEquals(componente.Util.mascarar("###.####", dados.material2), cad.getEddyTableModel().getValueAt(linha, 1));
        assertEquals("CX", cad.getEddyTableModel().getValueAt(linha, 2));
    }

    @Test
    public void buscaDeCatalogoDevolveOItemEscolhido() throws Exception {
        String nome = "CATALOGO TESTE " + dados.base;
        // The id, the BR code and the name all include d.base. The DELETE by id is registered for
        // teardown.
        dados.inserir("INSERT INTO ESTOQUE_CATALOGO (ID, CODIGO_BR, DESCRICAO, UNIDADE) VALUES (?, ?, ?, 'UN')",
                "DELETE FROM ESTOQUE_CATALOGO WHERE ID = ?", dados.base, "BR" + dados.base, nome);
        final DlgBuscaCatalogo[] dlg = new DlgBuscaCatalogo[1];
        edt(() -> {
            dlg[0] = new DlgBuscaCatalogo(dados.acesso, "teste " + dados.base);
            JTable t = campo(dlg[0], "tblCatalogo");
            t.setRowSelectionInterval(0, 0);
            ((JButton) campo(dlg[0], "btnOk")).doClick();
        });
        // saida holds the chosen item's id, description and BR code at indexes 0, 1 and 2.
        assertEquals(String.valueOf(dados.base), dlg[0].saida[0]);
        assertEquals(nome, dlg[0].saida[1]);
        assertEquals("BR" + dados.base, dlg[0].saida[2]);
    }

    @Test
    public void buscaDePrecatorioListaOsDoOrgaoEDevolveOEscolhido() throws Exception {
        // Only this insert registers a DELETE. Its WHERE is the organ alone, so it also removes
        // the second precatório added below.
        dados.inserir("INSERT INTO CONTABIL_PRECATORIO (ID_ORGAO, ID_EXERCICIO, NUM_ACAO, NUM_PRECATORIO, HISTORICO) VALUES (?, ?, '1000123-45', 'P-001', 'INDENIZACAO')",
                "DELETE FROM CONTABIL_PRECATORIO WHERE ID_ORGAO = ?", dados.orgao, dados.exercicio);
        dados.executar("INSERT INTO CONTABIL_PRECATORIO (ID_ORGAO, ID_EXERCICIO, NUM_ACAO, NUM_PRECATORIO, HISTORICO) VALUES (?, ?, '2000999-10', 'P-002', 'DESAPROPRIACAO')",
                dados.orgao, dados.exercicio);
        final DlgBuscaPrecatorio.Precatorio[] escolhido = new DlgBuscaPrecatorio.Precatorio[1];
        // The dialog takes its own Connection; finally closes it even when an assertion inside edt
        // fails.
        final Connection c = dados.acesso.novaTransacao();
        try {
            edt(() -> {
                DlgBuscaPrecatorio dlg = new DlgBuscaPrecatorio(null, c, dados.orgao, new DlgBuscaPrecatorio.Callback() {
                    @Override
                    public void acao(DlgBuscaPrecatorio.Precatorio precatorio) {
                        escolhido[0] = precatorio;
                    }
                }, null, "Busca de precatórios");
                JTable t = campo(dlg, "tblPrecatorios");
                // Both of the organ's precatórios are listed. Selecting row 1 and pressing Ok
                // hands that record to the callback.
                assertEquals(2, t.getRowCount());
                t.setRowSelectionInterval(1, 1);
                Tela.botao(dlg.getContentPane(), "Ok").doClick();
            });
        } finally {
            c.close();
        }
        assertEquals("2000999-10", escolhido[0].num_acao);
        assertEquals("P-002", escolhido[0].num_precatorio);
    }
}
