/*
 * Fills the purchase order (OF) form as a user would, saves it, and then queries COMPRA,
 * COMPRA_ITEM and related tables. preencher builds the header: date, purchase type, optional ficha
 * with the first subelemento, modalidade and supplier. Each text field is followed by sair so the
 * code that reacts to leaving it runs. It then writes quantity, material and unit price into the
 * last grid row and clicks lblSalvar to keep the item. salvarEFechar presses btnSalvar and clears
 * cad, so limpar does not close the form a second time. All UI work goes through edt, and
 * Mensagens collects the messages; an empty list means the save raised none. Tests that need a
 * dialog answered start helper threads before the click that opens it.
 */
package comum.compra;

import static testes.Tela.campo;
import static comum.compra.DadosCompra.atender;
import static comum.compra.DadosCompra.clicar;
import static comum.compra.DadosCompra.edt;
import static comum.compra.DadosCompra.sair;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Cadastro de ordem de fornecimento: os campos e botões do formulário, como o usuário os usa. */
public class CompraCadTest {

    private DadosCompra dados;
    /**
     * Set by the helpers inside edt and read by limpar. It is null once salvarEFechar has run.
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

    /** Cabeçalho da OF e um item do material, salvo pelo link Salvar da tabela. */
    private void preencher(String data, boolean comFicha, int fornecedor, String material, String quantidade, String unitario) throws Exception {
        edt(() -> {
            cad = dados.novaOF();
            JTextField txtData = campo(cad, "txtData");
            txtData.setText(data);
            // sair leaves the field the way the user would, so the date's exit handling runs
            // before the next field.
            sair(txtData);
            ((JComboBox) campo(cad, "txtTipoCompra")).setSelectedIndex(0);
            if (comFicha) {
                JTextField txtFicha = campo(cad, "txtCodFicha");
                txtFicha.setText("1");
                sair(txtFicha);
                ((JComboBox) campo(cad, "txtSubelemento")).setSelectedIndex(0);
            }
            ((JComboBox) campo(cad, "txtModalidade")).setSelectedItem(new Valor(dados.modalidade, null));
            JTextField txtFornecedor = campo(cad, "txtCodFornecedor");
            txtFornecedor.setText(String.valueOf(fornecedor));
            sair(txtFornecedor);
            EddyTableModel itens = cad.getEddyTableModel();
            // Writes into the last grid row: column 0 gets the quantity, column 1 the material and
            // column 4 the unit price.
            int linha = itens.getRowCount() - 1;
            itens.setValueAt(quantidade, linha, 0);
            itens.setValueAt(material, linha, 1);
            itens.setValueAt(unitario, linha, 4);
            clicar(campo(cad, "lblSalvar"));
        });
    }

    private void salvarEFechar() throws Exception {
        edt(() -> ((JButton) campo(cad, "btnSalvar")).doClick());
        // The save closes the form, so cad is cleared to keep limpar from closing it again.
        cad = null;
    }

    @Test
    public void salvaAOfComOItemDigitado() throws Exception {
        try (Mensagens m = new Mensagens()) {
            // Supplier 2, quantity 5 at 48.90 each, so the item total the test expects is 5 ×
            // 48.90 = 244.50.
            preencher(dados.data("15/03"), true, 2, dados.material2, "5,0000", "48,9000");
            salvarEFechar();
            // "[]" means the save showed no message at all.
            assertEquals("[]", m.getTextos().toString());
        }
        assertEquals(1, ((Number) dados.valor("SELECT COUNT(*) FROM COMPRA WHERE ID_ORGAO = ?", dados.orgao)).intValue());
        assertEquals(2, ((Number) dados.valor("SELECT ID_FORNECEDOR FROM COMPRA WHERE ID_ORGAO = ? AND ID_COMPRA = 1", dados.orgao)).intValue());
        // o item, gravado com a OF ainda temporária (número negativo), acompanha o número definitivo
        assertEquals(244.5, ((Number) dados.valor("SELECT VALOR FROM COMPRA_ITEM WHERE ID_ORGAO = ? AND ID_COMPRA = 1 AND ID_MATERIAL = ?",
                dados.orgao, dados.material2)).doubleValue(), 0.001);
    }

    @Test
    public void semFichaAOfNaoESalva() throws Exception {
        try (Mensagens m = new Mensagens()) {
            preencher(dados.data("15/03"), false, 1, dados.material1, "1,0000", "20,0000");
            salvarEFechar();
            assertTrue(m.todas(), m.getTextos().contains("É necessário digitar uma ficha!"));
        }
        // ID_COMPRA > 0 counts only saved OFs; the temporary number is negative.
        assertEquals(0, ((Number) dados.valor("SELECT COUNT(*) FROM COMPRA WHERE ID_ORGAO = ? AND ID_COMPRA > 0", dados.orgao)).intValue());
    }

    @Test
    public void dispensaAcimaDoLimiteExigeOsDadosDoSyriria() throws Exception {
        // a regra vale para as modalidades 5 (dispensa) e 6 (inexigibilidade)
        if (dados.valor("SELECT NOME FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = 5") == null) {
            // Modalidade 5 is inserted only if missing, and only then is its DELETE registered, so
            // an existing row is left in place.
            dados.inserir("INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME, EXIGE_LICITACAO, EXIGE_CONTRATO) VALUES (5, 'DISPENSA DE LICITAÇÃO', 'N', 'N')",
                    "DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = 5");
        }
        try (Mensagens m = new Mensagens()) {
            // 200 × 40.00 gives a total of 8000.
            preencher(dados.data("17/03"), true, 2, dados.material2, "200,0000", "40,0000");
            edt(() -> {
                ((JComboBox) campo(cad, "txtModalidade")).setSelectedItem(new Valor(5, null));
                // The UFESP value is set to 30 before saving; the test expects this to put the
                // 8000 total above the limit for modalidade 5.
                cad.setValorUfesp(30);
                ((JTabbedPane) campo(cad, "tabPrincipal")).setSelectedIndex(1);
                ((JCheckBox) campo(cad, "chkGerarSyriria")).setSelected(true);
                ((JButton) campo(cad, "btnSalvar")).doClick();
            });
            // The first save is refused for the missing object type, and no saved OF exists yet.
            assertTrue(m.todas(), m.getTextos().contains("Informe o tipo de objeto na aba SYRIRIA!"));
            assertEquals(0, ((Number) dados.valor("SELECT COUNT(*) FROM COMPRA WHERE ID_ORGAO = ? AND ID_COMPRA > 0", dados.orgao)).intValue());

            edt(() -> {
                // The SYRIRIA panel is found by name on the form. Object type and legal basis are
                // chosen, and the first lote row is ticked in column 0, before saving again.
                CompraSyriria syriria = campo(cad, "compraSyriria");
                ((JComboBox) campo(syriria, "cboTipoObjeto")).setSelectedItem("Compras e Serviço");
                ((JComboBox) campo(syriria, "cboFundamentoLegal")).setSelectedItem("Art. 24, II, Lei 8666/93");
                ((DefaultTableModel) campo(syriria, "mdlLote")).setValueAt(true, 0, 0);
            });
            salvarEFechar();
        }
        assertEquals("Compras e Serviço", dados.valor("SELECT TIPO_OBJETO FROM COMPRA_SYRIRIA WHERE ID_ORGAO = ? AND ID_COMPRA = 1", dados.orgao));
        assertEquals(dados.orgao + dados.exercicio + "000001",
                dados.valor("SELECT CODIGO_SYRIRIA FROM COMPRA_SYRIRIA WHERE ID_ORGAO = ? AND ID_COMPRA = 1", dados.orgao));
        // A lote row must point to an item of this organ's OF 1, which proves the ticked lote was
        // stored.
        assertNotNull(dados.valor("SELECT L.ID_ITEMCOMPRA FROM COMPRA_LOTE_SYRIRIA L INNER JOIN COMPRA_ITEM I ON I.ID_ITEMCOMPRA = L.ID_ITEMCOMPRA "
                + "WHERE L.ID_COMPRA = 1 AND I.ID_ORGAO = ?", dados.orgao));
    }

    @Test
    public void ofSemDadosDoSyririaNaoGravaLinhaSyriria() throws Exception {
        try (Mensagens m = new Mensagens()) {
            preencher(dados.data("15/03"), true, 1, dados.material1, "2,0000", "10,0000");
            salvarEFechar();
        }
        // Without the SYRIRIA checkbox, no COMPRA_SYRIRIA row is written.
        assertNull(dados.valor("SELECT ID_COMPRA FROM COMPRA_SYRIRIA WHERE ID_ORGAO = ?", dados.orgao));
    }

    @Test
    public void fornecedorComPenalidadeQueBloqueiaNaoFicaNaOf() throws Exception {
        // The penalties run from yesterday to tomorrow, so both are in force whenever the test
        // runs.
        java.sql.Date ontem = java.sql.Date.valueOf(java.time.LocalDate.now().minusDays(1));
        java.sql.Date amanha = java.sql.Date.valueOf(java.time.LocalDate.now().plusDays(1));
        // duas penalidades vigentes do fornecedor 2: a primeira não bloqueia, a segunda bloqueia
        for (String bloqueio : new String[]{"N", "S"}) {
            // Both inserts register the same DELETE by organ; running it once removes both
            // penalties.
            dados.inserir("INSERT INTO FORNECEDOR_PENALIDADE (ID_ORGAO, ID_FORNECEDOR, BLOQUEIO_RCMS, DT_INICIO, DT_VENCIMENTO) VALUES (?, 2, ?, ?, ?)",
                    "DELETE FROM FORNECEDOR_PENALIDADE WHERE ID_ORGAO = ?", dados.orgao, bloqueio, ontem, amanha);
        }
        // recusado o código, a tela abre a busca de fornecedores, que o usuário fecha sem escolher
        atender(comum.DlgBuscaFornecedor.class, dlg -> dlg.dispose());
        try (Mensagens m = new Mensagens()) {
            edt(() -> {
                cad = dados.novaOF();
                JTextField txtFornecedor = campo(cad, "txtCodFornecedor");
                txtFornecedor.setText("2");
                sair(txtFornecedor);
            });
            assertTrue(m.todas(), m.getTextos().contains("Fornecedor com Penalidade!"));
        }
        // The refused code is cleared from the field.
        assertEquals("", ((JTextField) campo(cad, "txtCodFornecedor")).getText());
    }

    @Test
    public void importaDaRcmsOsItensDoFornecedorVencedor() throws Exception {
        int rcms = 77;
        dados.inserir("INSERT INTO RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, DATA, REQUERENTE, AUTORIZADO, BAIXA, ID_FICHA, ID_SUBELEMENTO, ID_MODALIDADE, EXCLUIDA) "
                + "VALUES (?, ?, ?, ?, 'SECRETARIA', 'S', 'N', 1, ?, ?, 'N')", "DELETE FROM RCMS WHERE ID_RCMS = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?",
                rcms, dados.exercicio, dados.orgao, java.sql.Date.valueOf(dados.exercicio + "-03-01"), dados.subelemento, dados.modalidade);
        dados.inserir("INSERT INTO RCMS_ITEM (ID_REGRCMS, ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, ID_ESTOQUE) VALUES (?, ?, ?, ?, ?, 'PAPEL', 'RESMA', 4, ?)",
                "DELETE FROM RCMS_ITEM WHERE ID_REGRCMS = ?", dados.base, rcms, dados.exercicio, dados.orgao, dados.material1, dados.estoque);
        dados.inserir("INSERT INTO RCMS_ITEM (ID_REGRCMS, ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, ID_ESTOQUE) VALUES (?, ?, ?, ?, ?, 'CANETA', 'CX', 2, ?)",
                "DELETE FROM RCMS_ITEM WHERE ID_REGRCMS = ?", dados.base + 1, rcms, dados.exercicio, dados.orgao, dados.material2, dados.estoque);
        // Each row is {RCMS item, supplier, value, winner}. The item d.base has supplier 1 winning
        // at 100; the item d.base + 1 has supplier 2 winning at 90. Picking supplier 1 therefore
        // imports only the first item.
        Object[][] cotacao = {{dados.base, 1, 100, "S"}, {dados.base, 2, 110, "N"}, {dados.base + 1, 2, 90, "S"}, {dados.base + 1, 1, 95, "N"}};
        for (Object[] c : cotacao) {
            dados.inserir("INSERT INTO RCMS_FORNECE_ITEM (ID_REGRCMS, ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, VALOR, VENCEDOR) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    "DELETE FROM RCMS_FORNECE_ITEM WHERE ID_REGRCMS = ?", c[0], rcms, dados.exercicio, dados.orgao, c[1], c[2], c[3]);
        }
        // o usuário escolhe, na lista dos vencedores, a papelaria (fornecedor 1)
        Thread escolha = new Thread(() -> {
            try {
                for (int i = 0; i < 100; i++) {
                    Thread.sleep(100);
                    for (Window w : Window.getWindows()) {
                        if (w instanceof DlgSelecionarFornecedor && w.isShowing()) {
                            final DlgSelecionarFornecedor dlg = (DlgSelecionarFornecedor) w;
                            SwingUtilities.invokeAndWait(() -> {
                                try {
                                    JTable t = campo(dlg, "tblFornecedores");
                                    for (int r = 0; r < t.getRowCount(); r++) {
                                        if ("PAPELARIA CENTRAL LTDA".equals(t.getValueAt(r, 1))) {
                                            t.setRowSelectionInterval(r, r);
                                        }
                                    }
                                    Tela.botao(dlg, "Importar").doClick();
                                } catch (Exception ex) {
                                    throw new RuntimeException(ex);
                                }
                            });
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        // Started before edt, so the dialog that opens after leaving txtRcms gets answered even if
        // it holds up the event thread.
        escolha.start();
        try (Mensagens m = new Mensagens()) {
            edt(() -> {
                cad = dados.novaOF();
                JTextField txtData = campo(cad, "txtData");
                txtData.setText(dados.data("16/03"));
                sair(txtData);
                JTextField txtRcms = campo(cad, "txtRcms");
                txtRcms.setText(String.valueOf(rcms));
                sair(txtRcms);
                ((JComboBox) campo(cad, "txtTipoCompra")).setSelectedIndex(0);
            });
            escolha.join(15000);
            // Only the item won by supplier 1 is imported, so the grid has one row.
            assertEquals(1, cad.getEddyTableModel().getRowCount());
            salvarEFechar();
            assertEquals("[]", m.getTextos().toString());
        }
        assertEquals(1, ((Number) dados.valor("SELECT ID_FORNECEDOR FROM COMPRA WHERE ID_ORGAO = ? AND ID_COMPRA = 1 AND ID_RCMS = ?", dados.orgao, rcms)).intValue());
        // The winning value 100 over the RCMS quantity 4 gives the unit price: 100 / 4 = 25.0.
        assertEquals(25.0, ((Number) dados.valor("SELECT VL_UNITARIO FROM COMPRA_ITEM WHERE ID_ORGAO = ? AND ID_COMPRA = 1 AND ID_MATERIAL = ?",
                dados.orgao, dados.material1)).doubleValue(), 0.001);
        assertEquals(0, ((Number) dados.valor("SELECT COUNT(*) FROM COMPRA_ITEM WHERE ID_ORGAO = ? AND ID_MATERIAL = ?", dados.orgao, dados.material2)).intValue());
        // Saving the OF marks the RCMS as settled (BAIXA = 'S').
        assertEquals("S", dados.valor("SELECT BAIXA FROM RCMS WHERE ID_RCMS = ? AND ID_ORGAO = ?", rcms, dados.orgao));
    }
}
