/*
 * Builds a process with one item of 100 units of MAT1 and a FORN1 quotation at 21.5. It adds an
 * active ata for FORN1 on that process with one item of 100 at 21.5, and an RCMS for FORN1 that
 * points at the process and ata but has no items, then opens its edit screen. The test moves to
 * the import tab, checks the single listed row, marks it with quantity 40 and triggers the import.
 * It then commits and checks the stored quantity, the winning quotation value and the screen's
 * quotation total. Each insert is given together with a DELETE on the same keys.
 */
package comum.rcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import static testes.Tela.campo;

/**
 * Importação para uma RCMS dos itens da ata de registro de preços de um pregão: a aba "Importar
 * Licitação" lista os itens da ata do fornecedor da RCMS com o saldo, e importar grava os itens
 * escolhidos e a cotação vencedora pelo preço da ata.
 */
public class RCMSImportarLicitacaoTest extends BaseRcms {

    private static final int RCMS = 91303;
    private static final String PROCESSO = "9130/2026";
    private static final String ATA = "91302026";
    private RCMSCad cad;
    private Mensagens mensagens;

    @Before
    public void antes() throws Exception {
        mensagens = new Mensagens();
        prepararBase();
        inserir("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO) VALUES ('91302026', 4, ?, ?, ?)",
                "DELETE FROM LICITACAO_PROCESSO WHERE ID_PROCESSO = '91302026' AND ID_MODALIDADE = 4 AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND PROCESSO = ?",
                EXERCICIO, ORGAO, PROCESSO);
        inserir("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL,"
                + " QUANTIDADE, UNIDADE, DESCRICAO, ORDEM) VALUES (913001, '91302026', 4, ?, ?, ?, 100, 'RES', 'PAPEL SULFITE A4', 1)",
                "DELETE FROM LICITACAO_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = 913001 AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_MATERIAL = ?",
                EXERCICIO, ORGAO, MAT1);
        inserir("INSERT INTO LICITACAO_COTACAO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO_ITEM, ID_FORNECEDOR,"
                + " QUANTIDADE, VENCEDOR, VL_UNITARIO) VALUES ('91302026', 4, ?, ?, 913001, ?, 100, 2, 21.5)",
                "DELETE FROM LICITACAO_COTACAO WHERE ID_PROCESSO_ITEM = 913001 AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_FORNECEDOR = ?",
                EXERCICIO, ORGAO, FORN1);
        // The ata refers to the process by its PROCESSO text, the same value later stored in the
        // RCMS's ID_PROCESSO, and belongs to FORN1, the RCMS's only supplier.
        inserir("INSERT INTO LICITACAO_ATAREGISTRO (ID_ATAREGISTRO, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_PROCESSO, INATIVA, TERMINO)"
                + " VALUES (?, ?, ?, ?, ?, 0, '2026-12-31')",
                "DELETE FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_FORNECEDOR = ? AND ID_PROCESSO = ?",
                ATA, EXERCICIO, ORGAO, FORN1, PROCESSO);
        // One ata item of MAT1, 100 at 21.5; the grid is expected to show 21.5 as this row's
        // price.
        inserir("INSERT INTO LICITACAO_ATAREGISTRO_ITEM (ID_ATAREGISTRO, ID_ATAREGISTRO_ITEM, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, QUANTIDADE, VALOR)"
                + " VALUES (?, 913001, ?, ?, ?, 100, 21.5)",
                "DELETE FROM LICITACAO_ATAREGISTRO_ITEM WHERE ID_ATAREGISTRO = ? AND ID_ATAREGISTRO_ITEM = 913001 AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_MATERIAL = ?",
                ATA, EXERCICIO, ORGAO, MAT1);
        depoisApagarRcms(RCMS);
        // The RCMS has no items, so everything later found in RCMS_ITEM comes from the import; it
        // carries PROCESSO and ATA, and among the flags only AUTORIZADO_COMPRA is 'S'.
        executar("INSERT INTO RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, DATA, REQUERENTE, ID_DESTINO, ID_ESTOQUE, ID_MODALIDADE,"
                + " ID_PRAZO, PRAZO, ID_UNIDADE, USUARIO, TIPO_RCMS, PLACA_VEICULO, ID_PROCESSO, ATA_REGISTRO, EXCLUIDA, BAIXA,"
                + " AUTORIZADO, AUTORIZADO_COMPRA, COTACAO_PROCESSO, SERVICO, ADIANTAMENTO, AGUARDANDO_AUT_GABINETE,"
                + " AUTORIZADA_IMPRESSAO, BLOQUEADO, BLOQUEADO_COMPRA, COMPRA_DIRETA, COTACAO, ENCAMINHADO_GABINETE, OBRA,"
                + " RCMS_LICITACAO, REFORCO, RELATORIO_COTACAO, IMPRESSO)"
                + " VALUES (?, ?, ?, '2026-03-10', 'REQUERENTE DA IMPORTACAO', ?, ?, 4, 913, '913 - 30 DIAS', '', 'ADMIN', 'O', '', ?, ?,"
                + " 'N', 'N', 'N', 'S', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N')",
                RCMS, EXERCICIO, ORGAO, DESTINO, ESTOQUE, PROCESSO, ATA);
        executar("INSERT INTO RCMS_FORNECEDOR (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, VENCEDOR) VALUES (?, ?, ?, ?, 'N')",
                RCMS, EXERCICIO, ORGAO, FORN1);
        cad = novaRcmsCad(new String[]{String.valueOf(RCMS), String.valueOf(EXERCICIO), ORGAO});
    }

    @After
    public void depoisDoTeste() throws Exception {
        try {
            if (cad != null) {
                fecharJanela(cad);
            }
        } finally {
            mensagens.close();
            desfazerBase();
        }
    }

    @Test
    public void importaItemDaAtaComOPrecoRegistrado() throws Exception {
        JTabbedPane tab = campo(cad, "tabPrincipal");
        // Tab index 3 is expected to hold the import panel; the grid is read only after
        // esperarEventos.
        edt(() -> tab.setSelectedIndex(3));
        esperarEventos();
        RCMSImportarLicitacao imp = campo(cad, "importarLicitacao");
        JTable tbl = campo(imp, "tblItens");
        DefaultTableModel mdl = (DefaultTableModel) tbl.getModel();
        // Exactly one row, the single ata item of FORN1, with 100,00 in column 5 and 21.5 as a
        // Double in column 6.
        assertEquals(mensagens.todas(), 1, mdl.getRowCount());
        assertEquals("100,00", mdl.getValueAt(0, 5));
        assertEquals(21.5, (Double) mdl.getValueAt(0, 6), 0.001);
        // Column 0 marks the row and column 4 takes the quantity to import, 40 of the 100, in
        // Brazilian format, before the import handler runs.
        edt(() -> {
            mdl.setValueAt(true, 0, 0);
            mdl.setValueAt("40,00", 0, 4);
            chamar(imp, "lblImportarMouseClicked", (Object) null);
        });
        esperarEventos();
        assertTrue(mensagens.todas(), mensagens.todas().contains("Importação realizada com sucesso!"));
        // Commits acesso's connection before the rows are read back with valor.
        acesso.getConexao().commit();
        assertEquals(40.0, ((Number) valor("SELECT QUANTIDADE FROM RCMS_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_MATERIAL = ?",
                RCMS, ORGAO, MAT1)).doubleValue(), 0.001);
        // The winning quotation is 40 × 21.5 = 860, and the screen's quotation holds one item with
        // the same total.
        assertEquals(860.0, ((Number) valor("SELECT VALOR FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_FORNECEDOR = ?"
                + " AND VENCEDOR = 'S'", RCMS, ORGAO, FORN1)).doubleValue(), 0.001);
        assertEquals(1, cad.cotacao.itensFornecedores.size());
        assertEquals("860,00", cad.cotacao.txtTotalGeral.getText());
    }
}
