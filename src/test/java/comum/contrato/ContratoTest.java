/*
 * Exercises the contract list (Contrato) and its form (ContratoCad) by clicking their buttons and
 * filling named fields. It then checks the captured messages, the list model and the
 * CONTABIL_CONTRATO tables. Each test gets a fresh DadosContrato with its own órgão, exercise and
 * id base, plus one registered supplier. Contracts, empenhos and process rows are seeded through
 * it before the list is opened. The list must be built after seeding, because the tests read its
 * rows right after construction. After each test, open windows are closed and the seeded data is
 * removed.
 */
package comum.contrato;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static comum.contrato.DadosContrato.primeiro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.cadastro.Contrato;
import comum.cadastro.ContratoCad;
import comum.consulta.DlgBuscaProcesso;

import componente.EddyNumericField;
import componente.Util;

import java.util.function.BooleanSupplier;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

/** A busca de contratos (Contrato) e o seu cadastro (ContratoCad), com as abas do contrato. */
public class ContratoTest {

    /**
     * Per-test data helper. It supplies the access, órgão, exercise and id base, and runs the SQL
     * the tests seed and check with.
     */
    private DadosContrato d;
    /**
     * Supplier id, taken as the helper's base plus one so it does not collide with other ids
     * derived from the same base.
     */
    private int fornecedor;

    /**
     * Runs before every test, so each test starts with fresh data and a registered supplier named
     * FORNECEDOR DO CONTRATO.
     */
    @Before
    public void preparar() throws Exception {
        d = new DadosContrato();
        fornecedor = d.base + 1;
        d.fornecedor(fornecedor, "FORNECEDOR DO CONTRATO");
    }

    /**
     * Closing the windows first keeps dialogs left open by a failed test from affecting the next
     * one.
     */
    @After
    public void limpar() throws Exception {
        DadosContrato.fecharJanelas();
        d.remover();
    }

    /**
     * licitacao switches the list to process-linked contracts. validarDtHomologa makes saving
     * compare the signing date with the process homologation date.
     */
    private Contrato lista(boolean licitacao, boolean validarDtHomologa) {
        return new Contrato(d.acesso, null, d.orgao, licitacao, "ADMIN", d.exercicio, validarDtHomologa);
    }

    /**
     * Clicking Inserir or Alterar opens the form inside the list. The form is found as the list's
     * first ContratoCad descendant, and the test fails if none appears.
     */
    private ContratoCad abrir(Contrato lista, String botao) {
        botao(lista, botao).doClick();
        ContratoCad cad = primeiro(lista, ContratoCad.class);
        assertNotNull("o cadastro não abriu", cad);
        return cad;
    }

    /**
     * Fills the minimum contract fields, with dates typed as dd/MM/yyyy. The signing date
     * 01/02/2026 is the one the homologation test later finds too early.
     */
    private void preencher(ContratoCad cad, String numero, String fornecedorTexto, double valor) throws Exception {
        ((JTextField) campo(cad, "txtContrato")).setText(numero);
        ((JTextField) campo(cad, "txtCodFornecedor")).setText(fornecedorTexto);
        ((JTextField) campo(cad, "txtObjeto")).setText("LOCACAO DE VEICULOS");
        ((EddyNumericField) campo(cad, "txtValor")).setValue(valor);
        ((JTextField) campo(cad, "txtDtAssinatura")).setText("01/02/2026");
        ((JTextField) campo(cad, "txtDtInicio")).setText("01/02/2026");
        ((JTextField) campo(cad, "txtDtTermino")).setText("31/01/2027");
    }

    @Test
    public void cadastraUmContratoPeloFormularioEEleApareceNaLista() throws Exception {
        Contrato lista = lista(false, false);
        ContratoCad cad = abrir(lista, "Inserir");
        preencher(cad, "00012026", String.valueOf(fornecedor), 1500.5);
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        // A successful Salvar & Fechar closes the form, so no ContratoCad remains under the list.
        assertNull("o cadastro continua aberto", primeiro(lista, ContratoCad.class));
        // The typed end date 31/01/2027 is stored as 2027-01-31. The contract is also stored with
        // year 2026 and situation 1.
        assertEquals(1500.5, d.numero("SELECT VALOR FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = '00012026' AND ID_ORGAO = ?"
                + " AND ID_FORNECEDOR = ? AND ANO = 2026 AND SITUACAO = 1 AND DT_TERMINO = '2027-01-31'", d.orgao, fornecedor), 0.001);
        assertEquals(1, lista.getEddyTableModel().getRowCount());
        // The stored number 00012026 is shown in the list as 0001/2026.
        assertEquals("0001/2026", lista.getEddyTableModel().getValueAt(0, 0));
        lista.fechar();
    }

    @Test
    public void semFornecedorOContratoNaoEGravado() throws Exception {
        Contrato lista = lista(false, false);
        ContratoCad cad = abrir(lista, "Inserir");
        preencher(cad, "00022026", "", 100);
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("Selecione o fornecedor!", m.todas());
        }
        // After the refusal the form stays open so the user can fix the supplier.
        assertNotNull(primeiro(lista, ContratoCad.class));
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ?", d.orgao));
        lista.fechar();
    }

    @Test
    public void aditivoReajusteEEstornoEntramNoValorAtualizado() throws Exception {
        // Seeds a contract of 1000 valid from 10/01/2026 to 31/12/2026.
        d.contrato("00032026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        Contrato lista = lista(false, false);
        lista.getTabelaListagem().setRowSelectionInterval(0, 0);
        ContratoCad cad = abrir(lista, "Alterar");
        assertEquals("FORNECEDOR DO CONTRATO", ((JTextField) campo(cad, "txtFornecedor")).getText());

        ((JTextField) campo(cad, "txtAditivoInicio")).setText("01/01/2027");
        ((JTextField) campo(cad, "txtAditivoTermino")).setText("31/12/2027");
        ((EddyNumericField) campo(cad, "txtAditivoValor")).setValue(200);
        ((JTextField) campo(cad, "txtAditivoObjeto")).setText("PRORROGACAO POR 12 MESES");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Inserir aditivo").doClick();
            assertEquals("", m.todas());
        }
        // The aditivo is stored as its own contract row. Its id is the parent id plus sequence 1
        // (000320261), ID_PARENTE points to 00032026, and the supplier is copied from the parent.
        assertEquals(fornecedor, d.inteiro("SELECT ID_FORNECEDOR FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = '000320261' AND ID_PARENTE = '00032026'"
                + " AND ID_ORGAO = ? AND VALOR = 200 AND DT_INICIO = '2027-01-01'", d.orgao));

        // Row 0 of the reajuste and estorno tables takes a date in column 1, a description in
        // column 2 and a value in column 3.
        DefaultTableModel reajuste = (DefaultTableModel) ((JTable) campo(campo(cad, "pnlReajuste"), "tblReajuste")).getModel();
        reajuste.setValueAt("01/06/2026", 0, 1);
        reajuste.setValueAt("REAJUSTE IPCA", 0, 2);
        reajuste.setValueAt(50.0, 0, 3);
        DefaultTableModel estorno = (DefaultTableModel) ((JTable) campo(campo(cad, "pnlEstorno"), "tblEstorno")).getModel();
        estorno.setValueAt("01/07/2026", 0, 1);
        estorno.setValueAt("ESTORNO DE SALDO", 0, 2);
        estorno.setValueAt(30.0, 0, 3);
        try (Mensagens m = new Mensagens()) {
            ((javax.swing.JButton) campo(cad, "btnSalvar")).doClick();
            assertEquals("", m.todas());
        }
        assertEquals(50, d.numero("SELECT VL_REAJUSTE FROM CONTABIL_CONTRATO_REAJUSTE WHERE ID_CONTRATO = '00032026' AND ID_ORGAO = ?", d.orgao), 0.001);
        assertEquals(30, d.numero("SELECT VL_ESTORNO FROM CONTABIL_CONTRATO_ESTORNO WHERE ID_CONTRATO = '00032026' AND ID_ORGAO = ?", d.orgao), 0.001);
        // The updated value 1.220,00 is the contract's 1000 plus the aditivo's 200 plus the
        // reajuste's 50, minus the estorno's 30.
        assertEquals("1.220,00", ((JTextField) campo(cad, "txtValorAtualizado")).getText());

        // salvar de novo não repete o reajuste e o estorno já gravados
        try (Mensagens m = new Mensagens()) {
            ((javax.swing.JButton) campo(cad, "btnSalvar")).doClick();
        }
        // After the second save there is still exactly one reajuste row and one estorno row, so
        // rows already saved are not inserted again.
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONTRATO_REAJUSTE WHERE ID_ORGAO = ?", d.orgao));
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONTRATO_ESTORNO WHERE ID_ORGAO = ?", d.orgao));
        lista.fechar();
    }

    @Test
    public void mostrarAditivosTrazOsAditivosEAlterarUmAditivoAbreOContrato() throws Exception {
        d.contrato("00042026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        d.contrato("000420261", "00042026", fornecedor, 300, "2027-01-01", "2027-06-30");
        Contrato lista = lista(false, false);
        // By default the list shows only main contracts, so the aditivo 000420261 is hidden.
        assertEquals(1, lista.getEddyTableModel().getRowCount());
        JCheckBox aditivos = (JCheckBox) botao(lista, "Mostrar aditivos");
        aditivos.doClick();
        assertEquals(2, lista.getEddyTableModel().getRowCount());
        // Column 6 holds S on the aditivo row. The test picks that row whichever order the list
        // uses.
        int linhaAditivo = "S".equals(lista.getEddyTableModel().getValueAt(0, 6)) ? 0 : 1;
        lista.getTabelaListagem().setRowSelectionInterval(linhaAditivo, linhaAditivo);
        ContratoCad cad = abrir(lista, "Alterar");
        // Choosing Alterar on an aditivo opens its parent contract 0004/2026, whose aditivo table
        // lists that one aditivo.
        assertEquals("0004/2026", ((JTextField) campo(cad, "txtContrato")).getText());
        assertEquals(1, ((DefaultTableModel) campo(cad, "mdlAditivos")).getRowCount());
        lista.fechar();
    }

    @Test
    public void contratoComEmpenhoNaoERemovidoEOSemVinculoE() throws Exception {
        d.contrato("00052026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        d.contrato("00062026", null, fornecedor, 500, "2026-01-10", "2026-12-31");
        // Empenho 77 is tied to contract 00052026, so that contract is refused for removal while
        // 00062026 has no link.
        d.empenho(77, "00052026", fornecedor, 400, "2026-02-01");
        Contrato lista = lista(false, false);
        // Row 0 is expected to be 00052026 and row 1 00062026, as the counts checked after both
        // removals show.
        lista.getTabelaListagem().setRowSelectionInterval(0, 0);
        try (Mensagens m = new Mensagens()) {
            botao(lista, "Remover").doClick();
            // The refusal names the empenho that blocks removal. m.todas() also serves as the
            // failure message.
            assertTrue(m.todas(), m.todas().contains("n\u00e3o pode ser removido") && m.todas().contains("Empenho: 77"));
        }
        lista.getTabelaListagem().setRowSelectionInterval(1, 1);
        try (Mensagens m = new Mensagens()) {
            botao(lista, "Remover").doClick();
        }
        // Only the unlinked contract was removed; 00052026 is still in the table and in the list.
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ?", d.orgao));
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = '00052026' AND ID_ORGAO = ?", d.orgao));
        assertEquals(1, lista.getEddyTableModel().getRowCount());
        lista.fechar();
    }

    @Test
    public void remocaoRecusadaMantemOsItensDoContrato() throws Exception {
        d.contrato("00132026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        d.empenho(83, "00132026", fornecedor, 400, "2026-02-01");
        d.executar("INSERT INTO CONTABIL_CONTRATO_ITEM (ID_CONTRATO, ID_MATERIAL, ID_ORGAO, SERVICO) VALUES ('00132026', 1234567, ?, 'N')", d.orgao);
        Contrato lista = lista(false, false);
        lista.getTabelaListagem().setRowSelectionInterval(0, 0);
        try (Mensagens m = new Mensagens()) {
            botao(lista, "Remover").doClick();
            assertTrue(m.todas(), m.todas().contains("Empenho: 83"));
        }
        // The item row must still exist after the refusal, so a refused removal leaves the
        // contract's items in place.
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONTRATO_ITEM WHERE ID_CONTRATO = '00132026' AND ID_ORGAO = ?", d.orgao));
        lista.fechar();
    }

    @Test
    public void alterarSemSelecaoPedeUmItem() throws Exception {
        d.contrato("00072026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        Contrato lista = lista(false, false);
        try (Mensagens m = new Mensagens()) {
            botao(lista, "Alterar").doClick();
            assertEquals("Selecione um item!", m.todas());
        }
        lista.fechar();
    }

    @Test
    public void contratoDaLicitacaoPrecisaDoProcessoENaoPodeSerAssinadoAntesDaHomologacao() throws Exception {
        // Process 00092026 is homologated on 10/03/2026. Both the process lookup and the
        // signing-date check in this test rely on it.
        d.modalidade(1, "CONVITE");
        d.executar("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO, DT_HOMOLOGACAO)"
                + " VALUES ('00092026', 1, ?, ?, '321/2026', 'AQUISICAO DE VEICULOS', '2026-03-10')", d.exercicio, d.orgao);
        // The list is opened with both flags on, so saving needs a process and validates the
        // signing date against the homologation.
        final Contrato lista = lista(true, true);
        final ContratoCad cad = abrir(lista, "Inserir");
        preencher(cad, "00082026", String.valueOf(fornecedor), 100);
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("Informe o processo do contrato!", m.todas());
        }

        // o processo vem da busca de processos
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                botao(cad, "Buscar processo").doClick();
            }
        });
        // Waits for the process search dialog to be showing. It is null if the dialog never
        // appears.
        final DlgBuscaProcesso busca = DadosContrato.janela(DlgBuscaProcesso.class);
        assertNotNull("a busca de processos não abriu", busca);
        // Selects the first row of the dialog's table and confirms it on the Swing thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                primeiro(busca.getContentPane(), JTable.class).setRowSelectionInterval(0, 0);
                botao(busca.getContentPane(), "Selecionar").doClick();
            }
        });
        // Polls for up to 5000 ms until the process field shows 321/2026. A failed lookup of the
        // field counts as not yet filled.
        assertTrue(DadosContrato.esperar(new BooleanSupplier() {
            public boolean getAsBoolean() {
                try {
                    return "321/2026".equals(((JTextField) campo(cad, "txtProcesso")).getText());
                } catch (Exception ex) {
                    return false;
                }
            }
        }, 5000));
        // Picking the process also fills the licitação 0009/2026 and selects modalidade 1.
        assertEquals("0009/2026", ((JTextField) campo(cad, "txtLicitacao")).getText());
        assertEquals("1", ((componente.CampoValor) ((JComboBox) campo(cad, "cbModalidade")).getSelectedItem()).getId());

        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            // The signing date 01/02/2026 typed by preencher is before 10/03/2026, so the save is
            // refused and the message shows the homologation date.
            assertEquals("A data de assinatura do contrato n\u00e3o pode ser anterior \u00e0 homologa\u00e7\u00e3o do processo (10/03/2026)!", m.todas());
        }
        ((JTextField) campo(cad, "txtDtAssinatura")).setText("15/03/2026");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        // The contract stores the process number in ID_PROCESSO and the process key 00092026 in
        // ID_LICITACAO.
        assertEquals("321/2026", d.valor("SELECT ID_PROCESSO FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = '00082026' AND ID_ORGAO = ?"
                + " AND ID_LICITACAO = '00092026' AND ID_MODALIDADE = 1", d.orgao));
        lista.fechar();
    }

    @Test
    public void execucaoAcimaDoSaldoEBloqueada() throws Exception {
        // The contract of 1000 is fully covered by empenho 81 of 1000.
        d.contrato("00102026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        d.empenho(81, "00102026", fornecedor, 1000, "2026-02-01");
        Contrato lista = lista(false, false);
        // With blocking on, an execution above the contract balance is refused instead of saved.
        lista.setBloquearExecucao(true);
        lista.getTabelaListagem().setRowSelectionInterval(0, 0);
        ContratoCad cad = abrir(lista, "Alterar");
        ((JTextField) campo(cad, "txtExecEmpenho")).setText("81/2026");
        ((JTextField) campo(cad, "txtExecEntrega")).setText("10/03/2026");
        // Selects the combo item whose id is 1; it is later stored as SITUACAO '1'.
        Util.selecionarItemCombo("1", (JComboBox) campo(cad, "cbExecSituacao"));
        ((EddyNumericField) campo(cad, "txtExecValor")).setValue(1200);
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Inserir execu\u00e7\u00e3o").doClick();
            assertEquals("O valor da execu\u00e7\u00e3o ultrapassa o saldo do contrato (1.000,00)", m.todas());
        }
        // The refused 1200 left no execution row.
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONTRATO_EXEC WHERE ID_ORGAO = ?", d.orgao));
        ((EddyNumericField) campo(cad, "txtExecValor")).setValue(600);
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Inserir execu\u00e7\u00e3o").doClick();
            assertEquals("", m.todas());
        }
        // 600 fits inside the balance of 1000 and is stored as execution number 1 for empenho 81
        // of 2026.
        assertEquals(600, d.numero("SELECT VALOR_DOCUMENTO FROM CONTABIL_CONTRATO_EXEC WHERE ID_CONTRATO = '00102026' AND ID_ORGAO = ?"
                + " AND ID_EMPENHO = 81 AND ID_EXERCICIO = 2026 AND NUMERO = 1 AND SITUACAO = '1'", d.orgao), 0.001);
        assertEquals(1, ((DefaultTableModel) campo(cad, "mdlExecucoes")).getRowCount());
        lista.fechar();
    }

    @Test
    public void emailsDeAvisoSoComEmailValido() throws Exception {
        d.contrato("00112026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        Contrato lista = lista(false, false);
        // Enables the e-mail tab that the Inserir e-mail button below belongs to.
        lista.setEmailsLicitacao(true);
        lista.getTabelaListagem().setRowSelectionInterval(0, 0);
        ContratoCad cad = abrir(lista, "Alterar");
        ((JTextField) campo(cad, "txtNomeEmail")).setText("GESTOR");
        ((JTextField) campo(cad, "txtEmail")).setText("gestor.prefeitura");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Inserir e-mail").doClick();
            // The address without an @ is rejected with a message that repeats it.
            assertEquals("E-mail inv\u00e1lido: gestor.prefeitura", m.todas());
        }
        ((JTextField) campo(cad, "txtEmail")).setText("gestor@prefeitura.gov.br");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Inserir e-mail").doClick();
            assertEquals("", m.todas());
        }
        // The accepted address is stored with the typed name and is listed in the form's e-mail
        // table.
        assertEquals("GESTOR", d.valor("SELECT NOME FROM CONTABIL_CONTRATO_EMAIL WHERE ID_CONTRATO = '00112026' AND ID_ORGAO = ?"
                + " AND EMAIL = 'gestor@prefeitura.gov.br'", d.orgao));
        assertEquals(1, ((DefaultTableModel) campo(cad, "mdlEmails")).getRowCount());
        lista.fechar();
    }

    @Test
    public void quantidadesDosItensDoAditivoSaoGravadas() throws Exception {
        d.modalidade(1, "CONVITE");
        d.executar("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO)"
                + " VALUES ('00122026', 1, ?, ?, '555/2026')", d.exercicio, d.orgao);
        // The process item uses id base + 5 and quantity 40, and the cotação marks the test
        // supplier with VENCEDOR 2. The aditivo items grid checked below is built from these rows.
        d.executar("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL,"
                + " DESCRICAO, QUANTIDADE) VALUES (?, '00122026', 1, ?, ?, '1234567', 'PNEU ARO 15', 40)", d.base + 5, d.exercicio, d.orgao);
        d.executar("INSERT INTO LICITACAO_COTACAO (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, VENCEDOR)"
                + " VALUES (?, '00122026', 1, ?, ?, ?, 2)", d.base + 5, d.exercicio, d.orgao, fornecedor);
        d.contrato("00122026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        // Links the seeded contract to process 00122026 so its aditivo can list that process's
        // items.
        d.executar("UPDATE CONTABIL_CONTRATO SET ID_LICITACAO = '00122026', ID_PROCESSO = '555/2026', ID_MODALIDADE = 1"
                + " WHERE ID_CONTRATO = '00122026' AND ID_ORGAO = ?", d.orgao);
        Contrato lista = lista(false, false);
        lista.getTabelaListagem().setRowSelectionInterval(0, 0);
        ContratoCad cad = abrir(lista, "Alterar");
        ((JTextField) campo(cad, "txtAditivoInicio")).setText("01/01/2027");
        ((JTextField) campo(cad, "txtAditivoTermino")).setText("31/12/2027");
        ((JTextField) campo(cad, "txtAditivoObjeto")).setText("ACRESCIMO DE 25%");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Inserir aditivo").doClick();
        }

        Object itens = campo(cad, "pnlAditivoItens");
        JComboBox aditivos = campo(itens, "cbAditivos");
        // The new aditivo appears in the combo as the contract number followed by its sequence,
        // 0012/2026 - 1.
        assertEquals("0012/2026 - 1", aditivos.getItemAt(0).toString());
        aditivos.setSelectedIndex(0);
        eddydata.modelo.tabela.EddyTableModel mdl = campo(itens, "eddyModelItens");
        assertEquals(1, mdl.getRowCount());
        assertEquals("PNEU ARO 15", mdl.getRow(0).getCell(3).getData());
        // Column 4 takes the added quantity and column 5 the percentage, both typed with a comma
        // as the decimal separator.
        mdl.getRow(0).setCellData(4, "10,0000");
        mdl.getRow(0).setCellData(5, "25,0000");
        try (Mensagens m = new Mensagens()) {
            botao((java.awt.Container) itens, "Salvar").doClick();
            assertEquals("Dados salvos com sucesso", m.todas());
        }
        // The aditivo 001220261 stores quantity 10 and percentage 25 for the process item base +
        // 5.
        assertEquals(10, d.numero("SELECT QTD_ADITIVADA FROM CONTABIL_CONTRATO_ADITIVOS WHERE ID_CONTRATO = '001220261' AND ID_ORGAO = ?"
                + " AND ID_PROCESSO_ITEM = ? AND ID_PROCESSO = '00122026' AND PORCENTAGEM_ADITIVADA = 25", d.orgao, d.base + 5), 0.001);
        lista.fechar();
    }
}
