/*
 * Tests the supplier form by driving its Swing components directly and reading the database back
 * through Apoio. Each test opens a FornecedorCad, either empty for a new supplier or with a key
 * that points at a row it has just inserted. It then fills fields or table models, clicks the
 * form's buttons or links, and asserts on the stored columns. The CNAE and penalty tabs work only
 * on a saved supplier, so the first test saves before touching them. Validation is checked through
 * the texts collected by Mensagens.
 */
package comum.cadastro.cadastros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.cadastro.fornecedor.ConsultaCnjp;
import comum.cadastro.fornecedor.FornecedorCad;
import comum.cadastro.fornecedor.FornecedorCnae;
import comum.cadastro.fornecedor.Penalidades;

import componente.Acesso;
import componente.CampoValor;

import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Cadastro de fornecedores, com as suas atividades (CNAE) e penalidades. */
public class FornecedorCadTest {

    /**
     * Builds a form for a new supplier: the null key array means no record is loaded. It fills the
     * name and the CPF/CNPJ text and selects the type through a CampoValor made from the tipo
     * code, which is "1" or "2" in these tests. It does not save, so each caller chooses how to
     * save, through Salvar, Salvar & Fechar or aplicar.
     */
    private static FornecedorCad novo(Acesso acesso, String orgao, String nome, String tipo, String documento) throws Exception {
        FornecedorCad cad = new FornecedorCad(acesso, null, orgao);
        // Puts the form inside a container before it is used, as a screen that holds it would.
        new JPanel().add(cad);
        ((JTextField) Tela.campo(cad, "txtNome")).setText(nome);
        ((JComboBox) Tela.campo(cad, "cbTipo")).setSelectedItem(new CampoValor("", tipo));
        ((JTextField) Tela.campo(cad, "txtCpfCnpj")).setText(documento);
        return cad;
    }

    @Test
    public void incluiFornecedoresComCnaeEPenalidade() throws Exception {
        Acesso acesso = Apoio.acesso();
        String orgao = Apoio.orgao();
        FornecedorCad cad = novo(acesso, orgao, "PAPELARIA CENTRAL LTDA", "1", "11.222.333/0001-81");
        JTabbedPane abas = Tela.campo(cad, "abas");
        // Tab 1 is still disabled because the supplier has not been saved yet. After Salvar, tabs
        // 1 and 2 become enabled.
        assertFalse(abas.isEnabledAt(1));
        Tela.botao(cad, "Salvar").doClick();
        // The queries expect the órgão from Apoio.orgao() to have no suppliers yet, so the first
        // save gets ID_FORNECEDOR 1 and the second supplier below gets 2.
        assertEquals("PAPELARIA CENTRAL LTDA", Apoio.valor("SELECT NOME FROM FORNECEDOR WHERE ID_FORNECEDOR = 1 AND ID_ORGAO = ?", orgao));
        // The mask is stripped on save, so "11.222.333/0001-81" is stored as the 14 digits
        // "11222333000181".
        assertEquals("11222333000181", Apoio.valor("SELECT CPF_CNPJ FROM FORNECEDOR WHERE ID_FORNECEDOR = 1 AND ID_ORGAO = ?", orgao));
        assertEquals("N", Apoio.valor("SELECT INATIVO FROM FORNECEDOR WHERE ID_FORNECEDOR = 1 AND ID_ORGAO = ?", orgao));
        assertTrue(abas.isEnabledAt(1) && abas.isEnabledAt(2));

        // Aba CNAE: a linha aberta para o fornecedor novo, gravada pelo link Salvar.
        FornecedorCnae cnae = Tela.campo(cad, "pnlCnae");
        EddyTableModel mdlCnae = Tela.campo(cnae, "eddyModelCnae");
        // Math.random() is below 1, so the added part runs from 0 to 8999998 and the subclass is
        // always seven digits, from 1000000 to 9999998. The query below finds the saved row by
        // this value.
        String subclasse = String.valueOf(1000000 + (int) (Math.random() * 8999999));
        mdlCnae.setValueAt(subclasse, 0, 0);
        mdlCnae.setValueAt("COMERCIO VAREJISTA DE ARTIGOS DE PAPELARIA", 0, 1);
        // Column 2 is the principal flag; true here is what comes back as PRINCIPAL = 'S'.
        mdlCnae.setValueAt(true, 0, 2);
        Apoio.clicar(cnae.lblSalvarCnae);
        assertEquals("S", Apoio.valor("SELECT FQ.PRINCIPAL FROM FORNECEDOR_CNAE FQ JOIN CNAE Q ON Q.ID_CNAE = FQ.ID_CNAE"
                + " WHERE FQ.ID_FORNECEDOR = 1 AND FQ.ID_ORGAO = ? AND Q.SUB_CLASSE = ?", orgao, subclasse));

        // Aba Penalidades: Inserir, preencher a linha e Salvar.
        Penalidades penalidades = Tela.campo(cad, "pnlPenalidades");
        Apoio.clicar(penalidades.lblInserir);
        EddyTableModel mdl = Tela.campo(penalidades, "mdlPenalidades");
        // Element 0 is a placeholder and the loop starts at 1, so column 0 of the new row keeps
        // whatever Inserir put there. The remaining values fill columns 1 to 8 of the last row,
        // which is the one Inserir added.
        Object[] linha = {null, "ATRASO NA ENTREGA", "Suspensão", "01/02/2026", "31/07/2026", "Sim", "Não", "Não", "Sim"};
        for (int i = 1; i < linha.length; i++) {
            mdl.setValueAt(linha[i], mdl.getRowCount() - 1, i);
        }
        Apoio.clicar(penalidades.lblSalvar);
        assertEquals("ATRASO NA ENTREGA", Apoio.valor("SELECT MOTIVO FROM FORNECEDOR_PENALIDADE WHERE ID_FORNECEDOR = 1 AND ID_ORGAO = ?", orgao));
        assertEquals("S", Apoio.valor("SELECT BLOQUEIO_RCMS FROM FORNECEDOR_PENALIDADE WHERE ID_FORNECEDOR = 1 AND ID_ORGAO = ?", orgao));
        // The end date typed as dd/MM/yyyy text in column 4 comes back from DT_VENCIMENTO as a
        // java.sql.Date.
        assertEquals(java.sql.Date.valueOf("2026-07-31"), Apoio.valor("SELECT DT_VENCIMENTO FROM FORNECEDOR_PENALIDADE WHERE ID_FORNECEDOR = 1 AND ID_ORGAO = ?", orgao));
        cad.fechar();

        // Segundo fornecedor, pessoa física: Salvar & Fechar.
        FornecedorCad cad2 = novo(acesso, orgao, "JOAO DA SILVA", "2", "529.982.247-25");
        // A one-element array lets the lambda set a flag, because a captured local must be
        // effectively final.
        final boolean[] fechou = {false};
        cad2.setCallback(() -> fechou[0] = true);
        Tela.botao(cad2, "Salvar & Fechar").doClick();
        // Salvar & Fechar must run the callback after a successful save. The CPF is then stored
        // digits-only, "529.982.247-25" becoming "52998224725".
        assertTrue(fechou[0]);
        assertEquals("52998224725", Apoio.valor("SELECT CPF_CNPJ FROM FORNECEDOR WHERE ID_FORNECEDOR = 2 AND ID_ORGAO = ?", orgao));
    }

    @Test
    public void atividadesDoCnpjGravadasUmaVezCada() throws Exception {
        Acesso acesso = Apoio.acesso();
        // Apoio.chave() gives a base id. The three CNAE rows use id, id+1 and id+2, with
        // subclasses formed as "8" followed by the id, so they do not collide with rows from other
        // tests.
        int id = Apoio.chave();
        ConsultaCnjp.Atividade[] atividades = new ConsultaCnjp.Atividade[3];
        for (int i = 0; i < 3; i++) {
            Apoio.executar("INSERT INTO CNAE (ID_CNAE, SUB_CLASSE, SUB_CLASSE_DESCRICAO) VALUES (?, ?, 'ATIVIDADE')", id + i, "8" + (id + i));
            atividades[i] = new ConsultaCnjp.Atividade("8" + (id + i), "ATIVIDADE");
        }
        // o CNPJ consultado antes de salvar o fornecedor novo: a principal e duas secundárias na grade
        FornecedorCad cad = novo(acesso, Apoio.orgao(), "LIVRARIA DO CNPJ LTDA", "1", "11.222.333/0001-81");
        FornecedorCnae cnae = Tela.campo(cad, "pnlCnae");
        cnae.setAtividadePrincipal(atividades[0]);
        cnae.setAtividadeSecundaria(java.util.Arrays.asList(atividades[1], atividades[2]));
        Tela.botao(cad, "Salvar").doClick();
        // Committing after Salvar starts a fresh transaction on this connection. The MON$ query
        // then counts only what salvarTodosCnaes writes there.
        acesso.getConexao().commit();
        // Writes every CNAE in the grid. The expected "3/0" means three inserts and no updates, so
        // each of the principal and the two secondary activities is written exactly once, not
        // again as a change.
        cnae.salvarTodosCnaes();
        String gravadas = "SELECT R.MON$RECORD_INSERTS || '/' || R.MON$RECORD_UPDATES FROM MON$TRANSACTIONS T"
                + " JOIN MON$RECORD_STATS R ON R.MON$STAT_ID = T.MON$STAT_ID WHERE T.MON$TRANSACTION_ID = CURRENT_TRANSACTION";
        // inseridas / alteradas
        assertEquals("3/0", acesso.getPrimeiroValorStr(acesso.getConexao(), gravadas));
        // Rolls back so the rows counted above are not left in the database.
        acesso.getConexao().rollback();
    }

    @Test
    public void cnaeRemovidoSaiDoBanco() throws Exception {
        String orgao = Apoio.orgao();
        int id = Apoio.chave();
        Apoio.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, ID_TIPO, INATIVO) VALUES (9, ?, 'PADARIA SOL', 1, 'N')", orgao);
        Apoio.executar("INSERT INTO CNAE (ID_CNAE, SUB_CLASSE, SUB_CLASSE_DESCRICAO) VALUES (?, ?, 'PADARIA')", id, "8" + id);
        Apoio.executar("INSERT INTO FORNECEDOR_CNAE (ID_CNAE, ID_FORNECEDOR, ID_ORGAO, PRINCIPAL) VALUES (?, 9, ?, 'S')", id, orgao);
        // The key array holds the supplier id and the órgão as a quoted SQL literal. Unlike the
        // null key in novo, it makes the form load the existing supplier 9.
        FornecedorCad cad = new FornecedorCad(Apoio.acesso(), new String[]{"9", "'" + orgao + "'"}, orgao);
        FornecedorCnae cnae = Tela.campo(cad, "pnlCnae");
        ((javax.swing.JTable) Tela.campo(cnae, "tblCnae")).setRowSelectionInterval(0, 0);
        // The confirmation dialog is answered "Sim". Closing the try block ends the automatic
        // answering.
        try (Mensagens m = new Mensagens().responder("Sim")) {
            Apoio.clicar(cnae.lblRemoverCnae);
        }
        assertEquals(0, Apoio.inteiro("SELECT COUNT(*) FROM FORNECEDOR_CNAE WHERE ID_FORNECEDOR = 9 AND ID_ORGAO = ?", orgao));
    }

    @Test
    public void alteraFornecedorAberto() throws Exception {
        Acesso acesso = Apoio.acesso();
        String orgao = Apoio.orgao();
        Apoio.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, ID_TIPO, INATIVO) VALUES (7, ?, 'MERCADO BOM PRECO', 1, 'N')", orgao);
        // Opens supplier 7 for editing. With a stored supplier, tab 2 is already enabled and the
        // name field shows the stored name.
        FornecedorCad cad = new FornecedorCad(acesso, new String[]{"7", "'" + orgao + "'"}, orgao);
        new JPanel().add(cad);
        JTextField nome = Tela.campo(cad, "txtNome");
        assertEquals("MERCADO BOM PRECO", nome.getText());
        assertTrue(((JTabbedPane) Tela.campo(cad, "abas")).isEnabledAt(2));
        nome.setText("MERCADO BOM PRECO EIRELI");
        ((javax.swing.JCheckBox) Tela.campo(cad, "chkInativo")).setSelected(true);
        Tela.botao(cad, "Salvar & Fechar").doClick();
        assertEquals("MERCADO BOM PRECO EIRELI", Apoio.valor("SELECT NOME FROM FORNECEDOR WHERE ID_FORNECEDOR = 7 AND ID_ORGAO = ?", orgao));
        assertEquals("S", Apoio.valor("SELECT INATIVO FROM FORNECEDOR WHERE ID_FORNECEDOR = 7 AND ID_ORGAO = ?", orgao));
    }

    @Test
    public void penalidadeGravadaDepoisDeCancelarUmaInclusao() throws Exception {
        Acesso acesso = Apoio.acesso();
        String orgao = Apoio.orgao();
        Apoio.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, ID_TIPO, INATIVO) VALUES (8, ?, 'GRAFICA BOA VISTA', 1, 'N')", orgao);
        FornecedorCad cad = new FornecedorCad(acesso, new String[]{"8", "'" + orgao + "'"}, orgao);
        new JPanel().add(cad);
        // Inserir e Cancelar na tabela vazia deixam a linha em branco; depois, uma penalidade nova.
        Penalidades penalidades = Tela.campo(cad, "pnlPenalidades");
        // Inserir followed by Cancelar on the empty table leaves a blank row behind. The test only
        // requires that the penalty added by the second Inserir is still saved.
        Apoio.clicar(penalidades.lblInserir);
        Apoio.clicar(penalidades.lblCancelar);
        Apoio.clicar(penalidades.lblInserir);
        EddyTableModel mdl = Tela.campo(penalidades, "mdlPenalidades");
        Object[] linha = {null, "DOCUMENTACAO IRREGULAR", "Impedido", "01/03/2026", "31/03/2026", "Não", "Não", "Não", "Não"};
        for (int i = 1; i < linha.length; i++) {
            // Writes into the last row, which is the one created by the second Inserir.
            mdl.setValueAt(linha[i], mdl.getRowCount() - 1, i);
        }
        Apoio.clicar(penalidades.lblSalvar);
        assertEquals("DOCUMENTACAO IRREGULAR", Apoio.valor("SELECT MOTIVO FROM FORNECEDOR_PENALIDADE WHERE ID_FORNECEDOR = 8 AND ID_ORGAO = ?", orgao));
    }

    @Test
    public void nomeVazioOuDocumentoInvalidoNaoGrava() throws Exception {
        Acesso acesso = Apoio.acesso();
        String orgao = Apoio.orgao();
        try (Mensagens m = new Mensagens()) {
            // A blank name (a single space) and an empty document are both invalid. Only the name
            // message is expected for this form, so checking stops at the first failure.
            novo(acesso, orgao, " ", "1", "").aplicar();
            // This CNPJ differs from the valid one above only in the last check digit, so only the
            // CPF/CNPJ message appears.
            novo(acesso, orgao, "EMPRESA X", "1", "11.222.333/0001-82").aplicar();
            // todas() returns the collected messages joined by a newline, so exactly these two
            // messages must have been shown, in this order.
            assertEquals("É necessário informar o nome do fornecedor!\nCPF/CNPJ inválido!", m.todas());
        }
        // Neither aplicar call may write a row for the órgão.
        assertEquals(0, Apoio.inteiro("SELECT COUNT(*) FROM FORNECEDOR WHERE ID_ORGAO = ?", orgao));
    }
}
