/*
 * Tests the supplier search dialog used by the RCMS. Setup inserts one requisition worth 17600 for
 * FORN1 and opens a transaction that the dialog receives. The test searches by name and waits for
 * the table to fill. It then checks the name order and that only FORN1 is shown in red. Finally it
 * selects FORN1 and clicks OK, and checks that the callback receives it.
 */
package comum.rcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import static testes.Tela.campo;

/**
 * Busca de fornecedores da RCMS: lista os fornecedores pelo nome, mostra em vermelho quem já tem
 * 17.600,00 em itens vencedores de dispensa no exercício e devolve o escolhido.
 */
public class DlgBuscaFornecedorTest extends BaseRcms {

    private static final int RCMS = 91310;
    private Mensagens mensagens;
    private Connection transacao;

    @Before
    public void antes() throws Exception {
        mensagens = new Mensagens();
        prepararBase();
        depoisApagarRcms(RCMS);
        // The value 17600 equals the 17.600,00 limit, so FORN1 should be marked in red.
        inserirRcms(RCMS, "2026-08-01", "REQUERENTE DO LIMITE", 9131001, MAT1, 1, FORN1, 17600);
        transacao = acesso.novaTransacao();
    }

    @After
    public void depoisDoTeste() throws Exception {
        transacao.close();
        mensagens.close();
        desfazerBase();
    }

    @Test
    public void listaPeloNomeMarcaOLimiteEDevolveOEscolhido() throws Exception {
        // A one-element array lets the anonymous callback store its result, since it can only
        // capture effectively final locals.
        final comum.DlgBuscaFornecedor.Fornecedor[] escolhido = new comum.DlgBuscaFornecedor.Fornecedor[1];
        DlgBuscaFornecedor dlg = new DlgBuscaFornecedor(transacao, ORGAO, new comum.DlgBuscaFornecedor.Callback() {
            @Override
            public void acao(comum.DlgBuscaFornecedor.Fornecedor fornecedor) {
                escolhido[0] = fornecedor;
            }
        }, "", "Fornecedores similares", EXERCICIO);
        dlg.setBusca("TESTE LTDA");
        EddyTableModel tabela = campo(dlg, "dadosMaterial");
        // Polls every 100 ms for up to about 5 seconds until both suppliers are listed.
        for (int i = 0; i < 50 && tabela.getRowCount() < 2; i++) {
            Thread.sleep(100);
        }
        // Extra pause after the loop, whether it stopped on finding two rows or after running out
        // of tries.
        Thread.sleep(300);
        assertEquals(mensagens.todas(), 2, tabela.getRowCount());
        // ordem pelo nome: COMERCIAL (91302) e PAPELARIA (91301)
        assertEquals(String.valueOf(FORN2), String.valueOf(tabela.getValueAt(0, 0)));
        // Row 0 is COMERCIAL (FORN2), which has no dispensa value, so its cell keeps the default
        // null foreground.
        assertNull(tabela.getRow(0).getCell(1).getForeground());
        assertEquals(Color.RED, tabela.getRow(1).getCell(1).getForeground());

        JTable tbl = campo(dlg, "tblPrincipal");
        edt(() -> {
            // Row 1 is the red-marked PAPELARIA (FORN1); being over the limit does not stop it
            // from being returned.
            tbl.setRowSelectionInterval(1, 1);
            ((JButton) campo(dlg, "btnOk")).doClick();
        });
        assertEquals(FORN1, escolhido[0].id_fornecedor);
        assertEquals("PAPELARIA TESTE LTDA", escolhido[0].nome);
    }
}
