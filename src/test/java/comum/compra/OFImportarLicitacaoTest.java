/*
 * Tests importing, into a new OF, the licitação items won by the contract's supplier. preparar
 * inserts a process, one item, a winning quote for supplier 1 at 12,50 each and contract 0099 for
 * that supplier on top of DadosCompra's base data. Each test opens the import tab through
 * abrirImportacaoDoContrato, then ticks rows and sets quantities. It clicks Importar on the event
 * dispatch thread through edt and reads the last dialog text. limpar closes the form and calls
 * dados.remover() for the rows the test inserted.
 */
package comum.compra;

import static testes.Tela.campo;
import static comum.compra.DadosCompra.clicar;
import static comum.compra.DadosCompra.edt;
import static comum.compra.DadosCompra.sair;
import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

/** Importação, na OF, dos itens que o fornecedor venceu na licitação do contrato digitado. */
public class OFImportarLicitacaoTest {

    private DadosCompra dados;
    private CompraCad cad;

    @Before
    public void preparar() throws Exception {
        // gravarBase() fills dados.base, exercicio, orgao, modalidade, material1 and the other
        // fields used below.
        dados = new DadosCompra().gravarBase();
        String processo = "P" + dados.base;
        String licitacao = "0001" + dados.exercicio;
        // Each inserir call gets an INSERT, a matching DELETE and one parameter list. The DELETE's
        // placeholders take the first parameters of that list: here the process key's four columns
        // out of the five insert values.
        dados.inserir("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, CREDENCIAMENTO) VALUES (?, ?, ?, ?, ?, 'N')",
                "DELETE FROM LICITACAO_PROCESSO WHERE ID_PROCESSO = ? AND ID_MODALIDADE = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?",
                licitacao, dados.modalidade, dados.exercicio, dados.orgao, processo);
        dados.inserir("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, ORDEM) "
                + "VALUES (?, ?, ?, ?, ?, ?, 'PAPEL SULFITE A4 RESMA', 'RESMA', 100, 1)",
                "DELETE FROM LICITACAO_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = ?", dados.base, licitacao, dados.modalidade, dados.exercicio, dados.orgao, dados.material1);
        // Supplier 1 won this item with VENCEDOR 2 at 12,50 a unit. Importing 10 units therefore
        // gives 125,00.
        dados.inserir("INSERT INTO LICITACAO_COTACAO (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, VENCEDOR, VL_UNITARIO, QUANTIDADE) "
                + "VALUES (?, ?, ?, ?, ?, 1, 2, 12.5, 100)",
                "DELETE FROM LICITACAO_COTACAO WHERE ID_PROCESSO_ITEM = ?", dados.base, licitacao, dados.modalidade, dados.exercicio, dados.orgao);
        // Contract "0099" + exercício belongs to supplier 1 and points to the process and
        // licitação above. Typing its number in the OF is what brings these items into the import
        // grid.
        dados.inserir("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_FORNECEDOR, ID_PROCESSO, ID_LICITACAO, ID_MODALIDADE, ID_PRAZO, PREV_PGTO, VALOR, ID_CONTRATACAO) "
                + "VALUES (?, ?, 1, ?, ?, ?, ?, 30, 100000, 99)",
                "DELETE FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = ? AND ID_ORGAO = ?", "0099" + dados.exercicio, dados.orgao, processo, licitacao,
                dados.modalidade, dados.prazo);
    }

    @After
    public void limpar() throws Exception {
        if (cad != null) {
            // Closing goes through edt so it runs on the Swing thread, as the form's other actions
            // do.
            edt(() -> cad.fechar());
        }
        dados.remover();
    }

    @Test
    public void importaOsItensVencidosPeloFornecedorDoContrato() throws Exception {
        try (Mensagens m = new Mensagens()) {
            OFImportarLicitacao importacao = abrirImportacaoDoContrato();
            DefaultTableModel itens = campo(importacao, "mdl");
            // The collected dialog texts are the failure message, so any error shown while the
            // form opened is visible in the report.
            assertEquals(m.todas(), 1, itens.getRowCount());
            edt(() -> {
                itens.setValueAt(true, 0, 0);
                // Column 4 holds the quantity to import as Brazilian-formatted text.
                itens.setValueAt("10,00", 0, 4);
                clicar(campo(importacao, "lblImportar"));
            });
            assertEquals(m.todas(), "Importação realizada com sucesso!", m.getTextos().get(m.getTextos().size() - 1));
        }
        // The first row of the OF's item grid gets the material in column 1 and the total in
        // column 5.
        assertEquals(dados.material1, cad.getEddyTableModel().getValueAt(0, 1));
        // quantidade escolhida pelo preço vencedor
        assertEquals("125,00", cad.getEddyTableModel().getValueAt(0, 5));
    }

    @Test
    public void itensQueJuntosPassamDoSaldoDaFichaNaoSaoImportados() throws Exception {
        String licitacao = "0001" + dados.exercicio;
        dados.inserir("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, ORDEM) "
                + "VALUES (?, ?, ?, ?, ?, ?, 'CANETA AZUL CAIXA', 'CX', 100, 2)",
                "DELETE FROM LICITACAO_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = ?", dados.base + 1, licitacao, dados.modalidade, dados.exercicio, dados.orgao, dados.material2);
        // 100 x 12,50 + 100 x 990,00 = 100.250,00, acima dos 100.000,00 da ficha; cada item cabe nela
        dados.inserir("INSERT INTO LICITACAO_COTACAO (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, VENCEDOR, VL_UNITARIO, QUANTIDADE) "
                + "VALUES (?, ?, ?, ?, ?, 1, 2, 990, 100)",
                "DELETE FROM LICITACAO_COTACAO WHERE ID_PROCESSO_ITEM = ?", dados.base + 1, licitacao, dados.modalidade, dados.exercicio, dados.orgao);
        try (Mensagens m = new Mensagens()) {
            OFImportarLicitacao importacao = abrirImportacaoDoContrato();
            DefaultTableModel itens = campo(importacao, "mdl");
            // Both items of the licitação are listed, since supplier 1 won both.
            assertEquals(m.todas(), 2, itens.getRowCount());
            edt(() -> {
                for (int i = 0; i < 2; i++) {
                    itens.setValueAt(true, i, 0);
                    itens.setValueAt("100,00", i, 4);
                }
                clicar(campo(importacao, "lblImportar"));
            });
            // The check is on the sum of the ticked items, which the existing comment shows is
            // above the limit even though each item fits alone.
            assertEquals(m.todas(), "O valor total da(s) licitação é maior que o saldo disponível na ficha!", m.getTextos().get(m.getTextos().size() - 1));
        }
    }

    @Test
    public void fichaComCotaMensalNaoImportaAlemDaCotaDoMes() throws Exception {
        // a ficha 1 controla cota, e a cota fixada para março é de 100,00
        dados.executar("UPDATE CONTABIL_FICHA_DESPESA SET CONTROLAR_COTA = 'S' WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?", dados.orgao, dados.exercicio);
        // A previsão of type FID for ficha 1 in month 3 with value 100. This is the March quota
        // that the OF, dated in month 3, is checked against.
        dados.inserir("INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) "
                + "VALUES (?, 'FID', 'I', ?, ?, 1, 3, 100)",
                "DELETE FROM CONTABIL_PREVISAO_DESPESA WHERE ID_PREVISAO = ? AND TIPO_PREVISAO = 'FID'", dados.base, dados.exercicio, dados.orgao);
        try (Mensagens m = new Mensagens()) {
            OFImportarLicitacao importacao = abrirImportacaoDoContrato();
            // só a cota mensal ligada
            cad.cotaMensal = true;
            DefaultTableModel itens = campo(importacao, "mdl");
            edt(() -> {
                itens.setValueAt(true, 0, 0);
                // 10 x 12,50 = 125,00: cabe na dotação da ficha, não na cota de março
                itens.setValueAt("10,00", 0, 4);
                clicar(campo(importacao, "lblImportar"));
            });
            // The import is refused with the dotação message even though the same 125,00 import
            // succeeds in the first test, where no quota is set.
            assertEquals(m.todas(), "Dotação insuficiente para a importação!", m.getTextos().get(m.getTextos().size() - 1));
        }
    }

    /** Nova OF da ficha 1 com o contrato 0099, aberta na aba de importação da licitação. */
    private OFImportarLicitacao abrirImportacaoDoContrato() throws Exception {
        // All steps run inside edt so the form is built and changed on the Swing thread.
        edt(() -> {
            cad = dados.novaOF();
            JTextField txtData = campo(cad, "txtData");
            // The date is a day in month 3, which matches the MES = 3 quota row in the quota test.
            txtData.setText(dados.data("15/03"));
            // sair is called after each typed field so the form reacts as it does when the user
            // leaves the field; the ficha, subelemento and contract lookups depend on it.
            sair(txtData);
            ((JComboBox) campo(cad, "txtTipoCompra")).setSelectedIndex(0);
            JTextField txtFicha = campo(cad, "txtCodFicha");
            txtFicha.setText("1");
            sair(txtFicha);
            ((JComboBox) campo(cad, "txtSubelemento")).setSelectedIndex(0);
            JTextField txtContrato = campo(cad, "txtContrato");
            txtContrato.setText("0099" + dados.exercicio);
            sair(txtContrato);
            ((JTabbedPane) campo(cad, "tabPrincipal")).setSelectedIndex(2);
        });
        // Returns the import panel held by the OF form, whose "mdl" model lists the contract's
        // items.
        return campo(cad, "ofImportarLicitacao");
    }
}
