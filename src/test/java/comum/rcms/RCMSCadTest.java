/*
 * Drives the RCMSCad requisition screen as a user would: it fetches the screen's components by
 * field name with campo, sets their values and calls their event handlers directly, then checks
 * the rows that the save writes to the database. Setup at class level prepares one shared base,
 * and each test registers cleanup for the rows it creates. The tests cover a full save with two
 * suppliers, two items and their quotations, a blank requester that the screen refuses, a supplier
 * blocked by a penalty, an item edit that reaches the automatic purchase, the connection count
 * while a cell is edited, and the Phase IV tab on a waiver above the UFESP limit.
 */
package comum.rcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import componente.CampoValor;
import componente.Util;

import eddydata.modelo.tabela.EddyTableModel;

import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testes.Mensagens;
import static testes.Tela.campo;

/**
 * Requisição pela tela RCMSCad: cabeçalho, dois fornecedores, dois itens, a cotação de cada
 * fornecedor e salvar; o requerente vazio que a tela recusa; e, na tela aberta pelo menu, a aba da
 * Fase IV numa dispensa acima do limite em UFESP, preenchida e salva com a requisição.
 */
public class RCMSCadTest extends BaseRcms {

    /**
     * Runs once for the whole class rather than before each test, so the tests share one prepared
     * base and each must remove only its own rows.
     */
    @BeforeClass
    public static void antes() throws Exception {
        prepararBase();
    }

    /**
     * Pairs with antes and removes the shared base once every test has run.
     */
    @AfterClass
    public static void depoisDeTudo() throws Exception {
        desfazerBase();
    }

    /**
     * Fills the header the same way for each test. Setting text does not fire focus events, so the
     * focus-lost handlers for the destination and deadline codes are called by hand. The
     * destination handler is what fills txtDestino, which the first test checks.
     */
    private static void preencherCabecalho(RCMSCad cad, String requerente) throws Exception {
        edt(() -> {
            ((JTextField) campo(cad, "txtData")).setText("10/03/2026");
            ((JTextField) campo(cad, "txtCodDestino")).setText(String.valueOf(DESTINO));
            chamar(cad, "txtCodDestinoFocusLost", (Object) null);
            ((JTextField) campo(cad, "txtRequerente")).setText(requerente);
            // The modality is picked by its item value "5", not by its position in the combo.
            Util.selecionarItemCombo("5", (JComboBox) campo(cad, "txtModalidade"));
            ((JComboBox) campo(cad, "txtTipo")).setSelectedIndex(0);
            ((JTextField) campo(cad, "txtCodPrazo")).setText("913");
            chamar(cad, "txtCodPrazoFocusLost", (Object) null);
        });
    }

    @Test
    public void salvaRequisicaoComItensFornecedoresECotacao() throws Exception {
        // nanoTime makes the requester unique, so the lookup by REQUERENTE after the save finds
        // only this run's row.
        String requerente = "REQUERENTE DO TESTE " + System.nanoTime();
        // Null opens an empty screen for a new requisition; the later tests pass the number,
        // exercise and organ to open one that already exists.
        RCMSCad cad = novaRcmsCad(null);
        // The try-with-resources closes Mensagens even when an assertion inside the block fails.
        try (Mensagens m = new Mensagens()) {
            preencherCabecalho(cad, requerente);
            assertEquals("SECRETARIA DE TESTES", ((JTextField) campo(cad, "txtDestino")).getText());
            // Each click appends a supplier panel, so the last entry of fornecedores is the panel
            // just added; its CNPJ lookup runs through the focus-lost handler.
            for (String cnpj : new String[]{"91301000000187", "91302000000100"}) {
                edt(() -> ((JButton) campo(cad, "btnAdicionarFornecedor")).doClick());
                edt(() -> {
                    List<?> fs = campo(cad, "fornecedores");
                    Object f = fs.get(fs.size() - 1);
                    ((JTextField) campo(f, "txtCNPJ")).setText(cnpj);
                    chamar(f, "txtCNPJFocusLost", (Object) null);
                });
            }
            // Cleanup is registered for the id the screen holds now, and again later for the id
            // found after the save.
            depoisApagarRcms(cad.getId_rcms());

            JTabbedPane tab = campo(cad, "tabPrincipal");
            // Tab 1 holds the items; esperarEventos lets the events from the tab change finish
            // before cad.itens is read.
            edt(() -> tab.setSelectedIndex(1));
            esperarEventos();
            RCMSItens itens = cad.itens;
            // Each row holds quantity, material code, unit and description, written to model
            // columns 1 to 4.
            String[][] linhas = {{"10", "913.0001", "RES", "PAPEL SULFITE A4"}, {"50", "913.0002", "UN", "CANETA AZUL"}};
            for (int i = 0; i < linhas.length; i++) {
                final String[] l = linhas[i];
                // The first row fills the line being edited when the tab opens; each later row
                // calls inserirItem first.
                final boolean nova = i > 0;
                edt(() -> {
                    if (nova) {
                        itens.inserirItem();
                    }
                    EddyTableModel mdl = itens.eddyModel;
                    // posicaoEdicao is the row under edit, and salvarItem must return true for
                    // each row.
                    int p = campo(itens, "posicaoEdicao");
                    for (int c = 0; c < 4; c++) {
                        mdl.setValueAt(l[c], p, c + 1);
                    }
                    assertTrue(itens.salvarItem());
                });
            }

            edt(() -> tab.setSelectedIndex(2));
            esperarEventos();
            RCMSCotacao cotacao = cad.cotacao;
            // One entry for each item. Each entry holds one FornecedorValor per supplier, reached
            // by index j.
            assertEquals(2, cotacao.itensFornecedores.size());
            // Rows of unitarios follow the map's iteration order of items and columns follow the
            // suppliers. Paper costs 10 x 2.30 = 23.00 and wins with the second supplier; pens
            // cost 50 x 1.20 = 60.00 and win with the first. Together they give 83.00.
            double[][] unitarios = {{2.5, 2.3}, {1.2, 1.4}};
            int i = 0;
            for (ItemFornecedor item : cotacao.itensFornecedores.values()) {
                for (int j = 0; j < 2; j++) {
                    final FornecedorValor fv = item.getValores().get(j);
                    final double v = unitarios[i][j];
                    edt(() -> {
                        ((JTextField) campo(fv, "txtVlUnitario")).setText(Util.parseSqlToBrFloat(v));
                        chamar(fv, "txtVlUnitarioKeyReleased", (Object) null);
                        chamar(fv, "txtVlUnitarioFocusLost", (Object) null);
                    });
                }
                i++;
            }
            // The total is shown in Brazilian format, with a comma as the decimal separator.
            assertEquals("83,00", cotacao.txtTotalGeral.getText());

            // o usuário sai do último valor digitado e clica em "Salvar & Fechar"
            edt(() -> java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner());
            esperarEventos();
            edt(() -> ((JButton) campo(cad, "btnSalvar")).doClick());
            esperarEventos();
            // Empty text means the save showed no message at all.
            assertEquals("", m.todas());
        } finally {
            fecharJanela(cad);
        }
        // The saved row is read back by the unique requester once the window is closed.
        Object id = valor("SELECT ID_RCMS FROM RCMS WHERE REQUERENTE = ? AND ID_ORGAO = ?", requerente, ORGAO);
        int id_rcms = ((Number) id).intValue();
        // Cleanup is registered before the assertions, so a failing check still leaves no row
        // behind.
        depoisApagarRcms(id_rcms);
        assertTrue("a RCMS salva recebe o número definitivo", id_rcms > 0);
        assertEquals("N", valor("SELECT EXCLUIDA FROM RCMS WHERE ID_RCMS = ? AND ID_ORGAO = ?", id_rcms, ORGAO));
        assertEquals(2, contar("SELECT COUNT(*) FROM RCMS_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ?", id_rcms, ORGAO));
        assertEquals(2, contar("SELECT COUNT(*) FROM RCMS_FORNECEDOR WHERE ID_RCMS = ? AND ID_ORGAO = ?", id_rcms, ORGAO));
        // vencedores: papel com o segundo fornecedor (23,00), caneta com o primeiro (60,00)
        assertEquals(FORN2, contar("SELECT F.ID_FORNECEDOR FROM RCMS_FORNECE_ITEM F INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = F.ID_REGRCMS"
                + " WHERE F.ID_RCMS = ? AND F.ID_ORGAO = ? AND F.VENCEDOR = 'S' AND I.ID_MATERIAL = ?", id_rcms, ORGAO, MAT1));
        // contar is used here as a query for one integer, so it returns the winning supplier's id
        // rather than a count.
        assertEquals(FORN1, contar("SELECT F.ID_FORNECEDOR FROM RCMS_FORNECE_ITEM F INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = F.ID_REGRCMS"
                + " WHERE F.ID_RCMS = ? AND F.ID_ORGAO = ? AND F.VENCEDOR = 'S' AND I.ID_MATERIAL = ?", id_rcms, ORGAO, MAT2));
        // The sum of the winning lines, 23 + 60 = 83.
        assertEquals(83.0, ((Number) valor("SELECT SUM(VALOR) FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND VENCEDOR = 'S'",
                id_rcms, ORGAO)).doubleValue(), 0.001);
    }

    @Test
    public void requerenteVazioNaoSalva() throws Exception {
        RCMSCad cad = novaRcmsCad(null);
        // The count is taken before the save and compared after the window closes, so any RCMS row
        // the refused save added for this organ and destination would change it.
        int antes = contar("SELECT COUNT(*) FROM RCMS WHERE ID_ORGAO = ? AND ID_DESTINO = ?", ORGAO, DESTINO);
        try (Mensagens m = new Mensagens()) {
            preencherCabecalho(cad, "");
            edt(() -> ((JButton) campo(cad, "btnSalvar")).doClick());
            // The collected messages are the assertion's failure text, so a failure shows what the
            // screen displayed.
            assertTrue(m.todas(), m.todas().contains("É necessário digitar o requerente para a requisição!"));
        } finally {
            fecharJanela(cad);
        }
        assertEquals(antes, contar("SELECT COUNT(*) FROM RCMS WHERE ID_ORGAO = ? AND ID_DESTINO = ?", ORGAO, DESTINO));
    }

    @Test
    public void fornecedorComPenalidadeQueBloqueiaARcmsNaoFicaEscolhido() throws Exception {
        // Each penalty runs from yesterday to tomorrow, so it is in force on whatever day the test
        // runs.
        java.time.LocalDate hoje = java.time.LocalDate.now();
        // duas penalidades vigentes: a primeira não bloqueia a RCMS, a segunda bloqueia
        for (Object[] p : new Object[][]{{91301, "N"}, {91302, "S"}}) {
            // The insert is paired with a delete that takes the same parameters and repeats every
            // column, so only this row is removed.
            inserir("INSERT INTO FORNECEDOR_PENALIDADE (ID_PENALIDADE, ID_FORNECEDOR, ID_ORGAO, DT_INICIO, DT_VENCIMENTO, BLOQUEIO_RCMS)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", "DELETE FROM FORNECEDOR_PENALIDADE WHERE ID_PENALIDADE = ? AND ID_FORNECEDOR = ?"
                    + " AND ID_ORGAO = ? AND DT_INICIO = ? AND DT_VENCIMENTO = ? AND BLOQUEIO_RCMS = ?",
                    p[0], FORN2, ORGAO, java.sql.Date.valueOf(hoje.minusDays(1)), java.sql.Date.valueOf(hoje.plusDays(1)), p[1]);
        }
        // o painel de fornecedor da RCMS, fora da janela para que nenhuma troca de foco busque pelo nome
        Fornecedor f = new Fornecedor(acesso, ORGAO, 0, EXERCICIO);
        try (Mensagens m = new Mensagens()) {
            edt(() -> {
                ((JTextField) campo(f, "txtCNPJ")).setText("91302000000100");
                chamar(f, "txtCNPJFocusLost", (Object) null);
            });
            // The penalty warning must appear once the CNPJ lookup runs.
            assertTrue(m.todas(), m.todas().contains("Fornecedor com Penalidade!"));
        }
        // o código que o Salvar da RCMS grava como fornecedor: nenhum
        assertEquals(-1, f.getId_fornecedor());
        // The id is -1 and the CNPJ is cleared, so the blocked supplier does not stay selected.
        assertEquals("", ((JTextField) campo(f, "txtCNPJ")).getText());
    }

    @Test
    public void trocaDeMaterialDoItemAlteraOItemDaCompraAutomatica() throws Exception {
        int rcms = 91311;
        // Cleanup is registered before the inserts, so a failure midway still removes requisition
        // 91311.
        depoisApagarRcms(rcms);
        inserirRcms(rcms, "2026-03-12", "REQUERENTE DA COMPRA", 9131101, MAT1, 12, FORN1, 30);
        inserir("INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_RCMS) VALUES (91311, ?, ?, ?)",
                "DELETE FROM COMPRA WHERE ID_COMPRA = 91311 AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_RCMS = ?", EXERCICIO, ORGAO, rcms);
        // executar has no paired delete, so depois registers the cleanup on its own.
        executar("INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, QUANTIDADE, UNIDADE, DESCRICAO)"
                + " VALUES (9131101, 91311, ?, ?, ?, 12, 'RES', 'PAPEL SULFITE A4')", EXERCICIO, ORGAO, MAT1);
        depois("DELETE FROM COMPRA_ITEM WHERE ID_ITEMCOMPRA = 9131101");
        // Opens the requisition saved above by its number, exercise and organ.
        RCMSCad cad = novaRcmsCad(new String[]{String.valueOf(rcms), String.valueOf(EXERCICIO), ORGAO});
        // With automatic purchase on, saving the item must also change COMPRA_ITEM, which is
        // checked at the end.
        cad.setCompraAutomatica(true);
        try (Mensagens m = new Mensagens()) {
            edt(() -> ((JTabbedPane) campo(cad, "tabPrincipal")).setSelectedIndex(1));
            esperarEventos();
            // o item de papel passa a ser de 20 canetas
            edt(() -> {
                RCMSItens itens = cad.itens;
                // Row 0 is the only item, the paper with quantity 12 inserted above.
                itens.tblItem.setRowSelectionInterval(0, 0);
                chamar(itens, "alterarItem");
                String[] l = {"20", "913.0002", "UN", "CANETA AZUL"};
                for (int c = 0; c < 4; c++) {
                    itens.eddyModel.setValueAt(l[c], 0, c + 1);
                }
                assertTrue(m.todas(), itens.salvarItem());
            });
        } finally {
            fecharJanela(cad);
        }
        // The purchase item keeps id 9131101 but now holds MAT2 and quantity 20.
        assertEquals(MAT2, valor("SELECT ID_MATERIAL FROM COMPRA_ITEM WHERE ID_ITEMCOMPRA = 9131101"));
        assertEquals(20.0, ((Number) valor("SELECT QUANTIDADE FROM COMPRA_ITEM WHERE ID_ITEMCOMPRA = 9131101")).doubleValue(), 0.001);
    }

    @Test
    public void editarOMaterialDoItemNaoDeixaConexaoAberta() throws Exception {
        int rcms = 91312;
        depoisApagarRcms(rcms);
        inserirRcms(rcms, "2026-03-12", "REQUERENTE DO MATERIAL", 9131201, MAT1, 5, FORN1, 10);
        RCMSCad cad = novaRcmsCad(new String[]{String.valueOf(rcms), String.valueOf(EXERCICIO), ORGAO});
        // Counts user connections in Firebird's monitoring table; MON$SYSTEM_FLAG = 0 leaves out
        // the system attachments.
        String conexoes = "SELECT COUNT(*) FROM MON$ATTACHMENTS WHERE MON$SYSTEM_FLAG = 0";
        try (Mensagens m = new Mensagens()) {
            edt(() -> ((JTabbedPane) campo(cad, "tabPrincipal")).setSelectedIndex(1));
            esperarEventos();
            // The count is taken after the tab change, so connections opened while the items load
            // are not counted.
            int antes = contar(conexoes);
            // o usuário edita a célula do material três vezes
            edt(() -> {
                cad.itens.tblItem.setRowSelectionInterval(0, 0);
                chamar(cad.itens, "alterarItem");
                for (int i = 0; i < 3; i++) {
                    // Column 2 holds the material code, and each edit-and-stop cycle runs the
                    // material edit once.
                    cad.itens.tblItem.editCellAt(0, 2);
                    cad.itens.tblItem.getCellEditor().stopCellEditing();
                }
            });
            assertEquals(antes, contar(conexoes));
        } finally {
            fecharJanela(cad);
        }
    }

    @Test
    public void dispensaAcimaDoLimiteSalvaComAAbaFaseIVNaTelaDoMenu() throws Exception {
        // limite: 0,10 UFESP x 250 = 25,00
        inserir("INSERT INTO COMPRA_PARAMETRO (ID_ORGAO, ID_EXERCICIO, VALOR_UFESP) VALUES (?, ?, 0.10)",
                "DELETE FROM COMPRA_PARAMETRO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?", ORGAO, EXERCICIO);
        inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (91301, '33903016', ?, 6, 'MATERIAL DE EXPEDIENTE')",
                "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 91301 AND ID_EXERCICIO = ?", EXERCICIO);
        // o elemento, que a aba Lote/Item da Fase IV seleciona pelo subelemento
        inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (91302, '33903000', ?, 3, 'MATERIAL DE CONSUMO')",
                "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 91302 AND ID_EXERCICIO = ?", EXERCICIO);
        // The screen is opened through rcmsDoMenu rather than novaRcmsCad, as the test name calls
        // for.
        RCMSCad cad = rcmsDoMenu();
        try (Mensagens m = new Mensagens()) {
            preencherCabecalho(cad, "REQUERENTE DA FASE IV");
            // o subelemento que a ficha da despesa daria
            edt(() -> ((JComboBox) campo(cad, "txtSubelemento")).addItem(new CampoValor("3.3.90.30.16 - MATERIAL DE EXPEDIENTE", "91301")));
            edt(() -> ((JButton) campo(cad, "btnAdicionarFornecedor")).doClick());
            edt(() -> {
                Object f = ((List<?>) campo(cad, "fornecedores")).get(0);
                ((JTextField) campo(f, "txtCNPJ")).setText("91301000000187");
                chamar(f, "txtCNPJFocusLost", (Object) null);
            });
            // Cleanup is registered for the id the screen holds before the save.
            depoisApagarRcms(cad.getId_rcms());
            JTabbedPane tab = campo(cad, "tabPrincipal");
            edt(() -> tab.setSelectedIndex(1));
            esperarEventos();
            edt(() -> {
                String[] l = {"10", "913.0001", "RES", "PAPEL SULFITE A4"};
                int p = campo(cad.itens, "posicaoEdicao");
                for (int c = 0; c < 4; c++) {
                    cad.itens.eddyModel.setValueAt(l[c], p, c + 1);
                }
                assertTrue(cad.itens.salvarItem());
            });
            edt(() -> tab.setSelectedIndex(2));
            esperarEventos();
            // With one item and one supplier, the first entry and its first value are the only
            // ones there are.
            FornecedorValor fv = cad.cotacao.itensFornecedores.values().iterator().next().getValores().get(0);
            edt(() -> {
                ((JTextField) campo(fv, "txtVlUnitario")).setText("29,00");
                chamar(fv, "txtVlUnitarioKeyReleased", (Object) null);
                chamar(fv, "txtVlUnitarioFocusLost", (Object) null);
            });
            // 10 reams x 29,00 = 290,00, which is above the 25,00 limit.
            assertEquals("290,00", cad.cotacao.txtTotalGeral.getText());
            // Going back to tab 0 is the step after which the limit warning and the Phase IV tab
            // are expected.
            edt(() -> tab.setSelectedIndex(0));
            esperarEventos();
            assertTrue(m.todas(), m.todas().contains("O valor da requisição ultrapassa 250 UFESP"));
            // The Phase IV tab must be the last tab.
            assertEquals("F5 - Fase IV", tab.getTitleAt(tab.getTabCount() - 1));

            // a Fase IV preenchida e salva com um só Salvar
            RcmsDadosFaseIV fase = campo(cad, "rcmsDadosFaseIV");
            edt(() -> {
                ((JComboBox) campo(fase, "cbTipoObjeto")).setSelectedIndex(0);
                ((JComboBox) campo(fase, "cbObjetoLicitacao")).setSelectedIndex(0);
                ((javax.swing.text.JTextComponent) campo(fase, "txtObjeto")).setText("PAPEL PARA A SECRETARIA");
                ((javax.swing.text.JTextComponent) campo(fase, "txtEntrega")).setText("10");
                ((javax.swing.text.JTextComponent) campo(fase, "txtPagamento")).setText("30");
                ((javax.swing.text.JTextComponent) campo(fase, "txtValidade")).setText("60");
                // declaração de recursos: Não
                ((JComboBox) campo(campo(fase, "declaracaoRecursoCad"), "cbDeclaracao")).setSelectedIndex(1);
            });
            // Only messages raised after this point are checked, because the limit warning above
            // is expected to remain in the list.
            int antes = m.getTextos().size();
            edt(() -> ((JButton) campo(cad, "btnSalvar")).doClick());
            esperarEventos();
            assertEquals("", String.join("\n", m.getTextos().subList(antes, m.getTextos().size())));
        } finally {
            fecharJanela(cad);
        }
        // The requester is fixed, so the lookup expects this to be the only row with it in the
        // organ.
        int id_rcms = ((Number) valor("SELECT ID_RCMS FROM RCMS WHERE REQUERENTE = 'REQUERENTE DA FASE IV' AND ID_ORGAO = ?", ORGAO)).intValue();
        depoisApagarRcms(id_rcms);
        assertTrue("a RCMS salva recebe o número definitivo", id_rcms > 0);
        assertEquals("N", valor("SELECT EXCLUIDA FROM RCMS WHERE ID_RCMS = ? AND ID_ORGAO = ?", id_rcms, ORGAO));
        assertEquals("Não", valor("SELECT CONTRATACAO FROM RCMS WHERE ID_RCMS = ? AND ID_ORGAO = ?", id_rcms, ORGAO));
        assertEquals("Sim", valor("SELECT JUSTIFICATIVA_DIRETA FROM RCMS WHERE ID_RCMS = ? AND ID_ORGAO = ?", id_rcms, ORGAO));
        // Each of these LICITACAO_ tables must hold exactly one row for the requisition, all of
        // them written by the one Save.
        for (String t : new String[]{"LOTE_ITEM_AUD", "DECLARACAO", "LRF", "JURIDICO", "AMOSTRA", "AUTORIZACAO"}) {
            assertEquals(t, 1, contar("SELECT COUNT(*) FROM LICITACAO_" + t + " WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                    id_rcms, ORGAO, EXERCICIO));
        }
    }
}
