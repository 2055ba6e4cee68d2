/*
 * Covers the screens around the OF: the consultation by contract, the obras dialog, the average
 * material price and the prazo and observação dialogs opened from links on the OF form. Data comes
 * from DadosCompra.gravarBase and from OFs written directly with gravarOF, whose first argument is
 * the OF number. Dialogs return through callbacks, which the tests capture in one-element arrays
 * so a lambda can set them. Where a link opens a dialog, a helper from atender is started first,
 * the click is queued with invokeLater, and the test joins the helper. limpar closes any form left
 * in cad before removing the data.
 */
package comum.compra;

import static comum.compra.DadosCompra.atender;
import static testes.Tela.campo;
import static comum.compra.DadosCompra.clicar;
import static comum.compra.DadosCompra.edt;
import static comum.compra.DadosCompra.sair;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/**
 * Consulta de OF por contrato, dados de obras, valor médio do material e os diálogos de prazo e
 * observação da OF.
 */
public class ConsultasEDialogosTest {

    private DadosCompra dados;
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

    @Test
    public void consultaListaAsOfsDoContratoEOsSeusItens() throws Exception {
        dados.gravarOF(1, 1, 10, 25.5, dados.exercicio + "-03-15");
        dados.gravarOF(2, 2, 4, 10, dados.exercicio + "-03-16");
        // Only OF 2 gets a contract. The filter "0012" matches it, and the table shows the number
        // split by a slash together with supplier 2.
        dados.executar("UPDATE COMPRA SET ID_CONTRATO = '00122026' WHERE ID_ORGAO = ? AND ID_COMPRA = 2", dados.orgao);
        final ConsultaOFContratoAta[] tela = new ConsultaOFContratoAta[1];
        edt(() -> {
            tela[0] = new ConsultaOFContratoAta(dados.acesso, null, dados.orgao);
            ((JComboBox) campo(tela[0], "txtFiltrar")).setSelectedIndex(0);
            ((JTextField) campo(tela[0], "txtBusca")).setText("0012");
            ((JButton) campo(tela[0], "btnFiltrar")).doClick();
        });
        JTable ofs = campo(tela[0], "tblOF");
        assertEquals(1, ofs.getRowCount());
        assertEquals("0012/2026", ofs.getValueAt(0, 4));
        assertEquals("2 - COMERCIAL BOA VISTA LTDA", ofs.getValueAt(0, 6));
    }

    @Test
    public void dadosDeObrasDevolvemAsRespostasMarcadas() throws Exception {
        // Holds what the callback receives; it stays null if the dialog never reports.
        final String[][] respostas = new String[1][];
        edt(() -> {
            DlgObras dlg = new DlgObras(null, new DlgObras.Callback() {
                @Override
                public void acao(String[] params) {
                    respostas[0] = params;
                }
            }, false, new String[49]);
            ((JCheckBox) campo(dlg, "chkAuditoria")).setSelected(true);
            ((JTextField) campo(dlg, "txtLocalObra")).setText("PRACA CENTRAL");
            ((JButton) campo(dlg, "btnOk")).doClick();
        });
        assertEquals(49, respostas[0].length);
        // Index 0 was left unticked ("N"); index 1, set by the ticked auditoria box, reads "S";
        // index 46 holds the obra location.
        assertEquals("N", respostas[0][0]);
        assertEquals("S", respostas[0][1]);
        assertEquals("PRACA CENTRAL", respostas[0][46]);
    }

    @Test
    public void latitudeIncompletaNaoFechaOsDadosDeObras() throws Exception {
        final String[][] respostas = new String[1][];
        try (Mensagens m = new Mensagens()) {
            edt(() -> {
                DlgObras dlg = new DlgObras(null, new DlgObras.Callback() {
                    @Override
                    public void acao(String[] params) {
                        respostas[0] = params;
                    }
                }, false, new String[49]);
                ((JTextField) campo(dlg, "txtLatitude")).setText("12.345");
                ((JButton) campo(dlg, "btnOk")).doClick();
            });
            assertEquals("[Número de dígitos da latitude inválido]", m.getTextos().toString());
        }
        assertNull(respostas[0]);
    }

    @Test
    public void valorMedioEAMediaDoUnitarioNasOfsDoAlmoxarifado() throws Exception {
        dados.gravarOF(1, 1, 10, 20, dados.exercicio + "-03-15");
        dados.gravarOF(2, 2, 4, 30, dados.exercicio + "-03-16");
        dados.gravarOF(-1, 2, 4, 1000, dados.exercicio + "-03-16");
        EddyTableModel modelo = new EddyTableModel();
        // Seven columns and two rows; the average is written to column 6 of the row given for each
        // material.
        for (int i = 0; i < 7; i++) {
            modelo.addColumn(new EddyTableModel.Column());
        }
        modelo.addRow();
        modelo.addRow();
        java.sql.Connection c = dados.acesso.novaTransacao();
        try {
            ValorMedioMaterial medio = new ValorMedioMaterial(dados.orgao, dados.exercicio);
            // Row 0 receives material1 and row 1 receives material2.
            medio.preencherValorMedio(c, dados.material1, dados.estoque, modelo, 0, 6);
            medio.preencherValorMedio(c, dados.material2, dados.estoque, modelo, 1, 6);
        } finally {
            c.close();
        }
        // a OF temporária (número negativo) não entra na média
        assertEquals("25,00", modelo.getValueAt(0, 6));
        // No counted OF carries material2, so its cell stays null.
        assertNull(modelo.getValueAt(1, 6));
    }

    @Test
    public void prazoEObservacaoEscolhidosVaoParaAOf() throws Exception {
        try (Mensagens m = new Mensagens()) {
            edt(() -> {
                cad = dados.novaOF();
                JTextField txtData = campo(cad, "txtData");
                txtData.setText(dados.data("15/03"));
                sair(txtData);
                ((JComboBox) campo(cad, "txtTipoCompra")).setSelectedIndex(0);
                JTextField txtFicha = campo(cad, "txtCodFicha");
                txtFicha.setText("1");
                sair(txtFicha);
                ((JComboBox) campo(cad, "txtSubelemento")).setSelectedIndex(0);
                ((JComboBox) campo(cad, "txtModalidade")).setSelectedItem(new Valor(dados.modalidade, null));
                JTextField txtFornecedor = campo(cad, "txtCodFornecedor");
                txtFornecedor.setText("1");
                sair(txtFornecedor);
                EddyTableModel itens = cad.getEddyTableModel();
                itens.setValueAt("2,0000", 0, 0);
                itens.setValueAt(dados.material1, 0, 1);
                itens.setValueAt("10,0000", 0, 4);
                clicar(campo(cad, "lblSalvar"));
            });
            // The helper is started before the link is clicked. The click is queued so the test
            // thread can join the helper while the dialog is open.
            Thread prazo = atender(DlgSelecionarPrazo.class, dlg -> {
                ((JComboBox) campo(dlg, "cboPrazoEntrega")).setSelectedItem(new Valor(dados.prazo, null));
                Tela.botao(dlg.getContentPane(), "Ok").doClick();
            });
            SwingUtilities.invokeLater(() -> clicarSemErro(cad, "lblPrazoEntr"));
            prazo.join(15000);
            Thread observacao = atender(DlgObservacao.class, dlg -> {
                ((JTextArea) campo(dlg, "txtObservacao")).setText("ENTREGAR NO ALMOXARIFADO");
                Tela.botao(dlg.getContentPane(), "Ok").doClick();
            });
            SwingUtilities.invokeLater(() -> clicarSemErro(cad, "lblObservacao"));
            observacao.join(15000);
            Thread.sleep(300);
            // The chosen prazo, d.prazo, appears on the label as IMEDIATO.
            assertTrue(((JLabel) campo(cad, "lblPrazoEntr")).getText().contains("IMEDIATO"));
            // The save closes the form, so cad is cleared to keep limpar from closing it again.
            edt(() -> ((JButton) campo(cad, "btnSalvar")).doClick());
            cad = null;
            assertEquals("[]", m.getTextos().toString());
        }
        assertEquals(dados.prazo, ((Number) dados.valor("SELECT ID_PRAZO FROM COMPRA WHERE ID_ORGAO = ? AND ID_COMPRA = 1", dados.orgao)).intValue());
        assertEquals("ENTREGAR NO ALMOXARIFADO", dados.valor("SELECT OBSERVACAO FROM COMPRA WHERE ID_ORGAO = ? AND ID_COMPRA = 1", dados.orgao));
    }

    /**
     * campo and clicar throw checked exceptions; they are wrapped so the call fits a Runnable for
     * invokeLater.
     */
    private static void clicarSemErro(Object tela, String link) {
        try {
            clicar(campo(tela, link));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
