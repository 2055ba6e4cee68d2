/*
 * Tests the two dialogs that tie an OF to a licitação. DlgSelecionaLotes records the chosen
 * process lot of each OF item in COMPRA_LOTES, and DlgSelecionaLotesAta keeps
 * COMPRA_TABELA_DESCONTO in line with the ata items that are marked. The fixture adds, on top of
 * DadosCompra, one OF of 1 × 500, a process with two lots and an ata of supplier 1 whose only item
 * is the second lot. The teardown deletes the rows the dialogs wrote before the fixture's own
 * removal.
 */
package comum.compra;

import static testes.Tela.campo;
import static comum.compra.DadosCompra.edt;
import static org.junit.Assert.assertEquals;

import eddydata.modelo.tabela.EddyTableModel;

import java.util.Arrays;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Seleção dos lotes da ata que entram na OF (COMPRA_LOTES) e dos itens da tabela de desconto. */
public class LotesTest {

    private DadosCompra dados;
    /**
     * Process key: 0002 followed by a number in 5000..8999.
     */
    private final String licitacao = "0002" + (5000 + (int) (Math.random() * 4000));
    private String processo;
    private String ata;

    @Before
    public void preparar() throws Exception {
        dados = new DadosCompra().gravarBase();
        // processo and ata depend on base and exercício, so they can be set only after gravarBase.
        processo = "L" + dados.base;
        ata = "0003" + dados.exercicio;
        dados.gravarOF(1, 1, 1, 500, dados.exercicio + "-03-15");
        // The delete has four ?, so inserir keeps licitacao, modalidade, exercicio and orgao and
        // drops processo.
        dados.inserir("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO) VALUES (?, ?, ?, ?, ?)",
                "DELETE FROM LICITACAO_PROCESSO WHERE ID_PROCESSO = ? AND ID_MODALIDADE = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?",
                licitacao, dados.modalidade, dados.exercicio, dados.orgao, processo);
        String[] lotes = {"LOTE 1 - LIMPEZA", "LOTE 2 - VIGILANCIA"};
        for (int i = 0; i < lotes.length; i++) {
            // The lots get ids base and base + 1 and ORDEM 1 and 2; the tests expect the second
            // lot, base + 1, to be chosen.
            dados.inserir("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, DESCRICAO, ORDEM) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    "DELETE FROM LICITACAO_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = ?", dados.base + i, licitacao, dados.modalidade, dados.exercicio, dados.orgao, lotes[i], i + 1);
        }
        dados.inserir("INSERT INTO LICITACAO_ATAREGISTRO (ID_ATAREGISTRO, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_PROCESSO) VALUES (?, ?, ?, 1, ?)",
                "DELETE FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?", ata, dados.exercicio, dados.orgao, processo);
        // The single ata item's SERVICO is the text of lot 2, with quantity 1 at 500.
        dados.inserir("INSERT INTO LICITACAO_ATAREGISTRO_ITEM (ID_ATAREGISTRO, ID_EXERCICIO, ID_ORGAO, SERVICO, QUANTIDADE, VALOR) VALUES (?, ?, ?, ?, 1, 500)",
                "DELETE FROM LICITACAO_ATAREGISTRO_ITEM WHERE ID_ATAREGISTRO = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?", ata, dados.exercicio, dados.orgao, lotes[1]);
    }

    @After
    public void limpar() throws Exception {
        // The dialogs write these rows and the fixture never registers them, so they are removed
        // here before remover deletes the OF and the process.
        dados.executar("DELETE FROM COMPRA_LOTES WHERE ID_ORGAO = ?", dados.orgao);
        dados.executar("DELETE FROM COMPRA_TABELA_DESCONTO WHERE ID_ORGAO = ?", dados.orgao);
        dados.remover();
    }

    private int itemDaOf() throws Exception {
        // gravarOF takes the item id from a generator, so it is read back.
        return ((Number) dados.valor("SELECT ID_ITEMCOMPRA FROM COMPRA_ITEM WHERE ID_ORGAO = ? AND ID_COMPRA = 1", dados.orgao)).intValue();
    }

    @Test
    public void oLoteDoServicoDaOfVemMarcadoEFicaLigadoAoItem() throws Exception {
        final int item = itemDaOf();
        try (Mensagens m = new Mensagens()) {
            edt(() -> {
                // The OF item and the service text of lot 2 are passed in, and the dialog must
                // pre-mark the lot whose description matches.
                DlgSelecionaLotes dlg = new DlgSelecionaLotes(dados.acesso, dados.orgao, dados.exercicio, licitacao, dados.modalidade, 1,
                        Arrays.asList(item), 1, Arrays.asList("LOTE 2 - VIGILANCIA"));
                EddyTableModel lotes = campo(dlg, "eddyModel");
                assertEquals(2, lotes.getRowCount());
                // Column 3 holds the mark: unmarked for lot 1, marked for lot 2. A failed
                // assertion here reaches the test wrapped by invokeAndWait.
                assertEquals(Boolean.FALSE, lotes.getValueAt(0, 3));
                assertEquals(Boolean.TRUE, lotes.getValueAt(1, 3));
                ((JButton) campo(dlg, "btnOk")).doClick();
            });
            assertEquals("[]", m.getTextos().toString());
        }
        // The chosen lot id, base + 1, is stored against OF 1 and its item.
        assertEquals(dados.base + 1, ((Number) dados.valor("SELECT ID_PROCESSO_ITEM FROM COMPRA_LOTES WHERE ID_ORGAO = ? AND ID_COMPRA = 1 AND ID_ITEMCOMPRA = ?",
                dados.orgao, item)).intValue());
    }

    @Test
    public void itemDaAtaMarcadoEntraNaTabelaDeDescontoDaOf() throws Exception {
        edt(() -> {
            DlgSelecionaLotesAta dlg = new DlgSelecionaLotesAta(dados.acesso, dados.orgao, dados.exercicio, ata, 1, processo);
            EddyTableModel itens = campo(dlg, "eddyModel");
            assertEquals(1, itens.getRowCount());
            // Marking column 4 of the single ata item selects it for the OF.
            itens.getRow(0).setCellData(4, true);
            Tela.botao(dlg.getContentPane(), "F5 - Ok").doClick();
        });
        // The stored process item is base + 1, that is, lot 2.
        assertEquals(dados.base + 1, ((Number) dados.valor("SELECT ID_ITEM_PROCESSO FROM COMPRA_TABELA_DESCONTO WHERE ID_ORGAO = ? AND ID_COMPRA = 1",
                dados.orgao)).intValue());
    }

    @Test
    public void okSemItemMarcadoTiraDaOfOItemDesmarcado() throws Exception {
        // Starts with lot 2 already in the OF's discount table.
        dados.executar("INSERT INTO COMPRA_TABELA_DESCONTO (ID_TABELA_DESCONTO, ID_COMPRA, ID_EXERCICIO, ID_ITEM_PROCESSO, ID_ORGAO) "
                + "VALUES (GEN_ID(GEN_ID_TABELA_DESCONTO, 1), 1, ?, ?, ?)", dados.exercicio, dados.base + 1, dados.orgao);
        edt(() -> {
            DlgSelecionaLotesAta dlg = new DlgSelecionaLotesAta(dados.acesso, dados.orgao, dados.exercicio, ata, 1, processo);
            // Nothing is marked, so OK must remove the existing row.
            Tela.botao(dlg.getContentPane(), "F5 - Ok").doClick();
        });
        assertEquals(0, ((Number) dados.valor("SELECT COUNT(*) FROM COMPRA_TABELA_DESCONTO WHERE ID_ORGAO = ? AND ID_COMPRA = 1",
                dados.orgao)).intValue());
    }
}
