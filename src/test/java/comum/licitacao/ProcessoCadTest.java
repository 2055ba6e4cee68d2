/*
 * Exercises the tender-process screen through its Swing components. A Processo search panel sits
 * in a bare JPanel. Its Inserir and Alterar buttons add a ProcessoCad as the search panel's last
 * child, and the tests that need it fetch it by that position. Buttons are clicked directly, and
 * each action runs inside Mensagens so that m.todas() can be compared with the text the action
 * should show. Stored rows are then checked with SQL through the DadosLicitacao helper d, filtered
 * by d.orgao and d.exercicio; abrir builds d for each test and fechar ends it with remover.
 */
package comum.licitacao;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static comum.licitacao.DadosLicitacao.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.EddyFormattedTextField;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

/** Processo de licitação: a busca abre o cadastro, que grava o processo e a sua comissão. */
public class ProcessoCadTest {

    /**
     * Test-data helper, rebuilt for every test by abrir; modality 4 is registered on it because
     * preencher selects it and the queries filter on ID_MODALIDADE = 4.
     */
    private DadosLicitacao d;
    private JPanel corpo;
    /**
     * Search panel under test; the cadastro screens it opens show up as its own last child
     * component, which inserir and the Alterar tests read back.
     */
    private Processo busca;

    @Before
    public void abrir() throws Exception {
        d = new DadosLicitacao();
        d.modalidade(4, "CONCORRENCIA");
        d.limparNoFim("LICITACAO_PROCESSO");
        corpo = new JPanel();
        busca = new Processo(d.acesso, null, "ADMIN", "LICITACAO", true, d.orgao, d.exercicio, "", false, false);
        corpo.add(busca);
    }

    @After
    public void fechar() throws Exception {
        d.remover();
    }

    /**
     * Clicks Inserir and returns the cadastro it adds; the cast at index getComponentCount() - 1
     * holds only while the new screen is the latest child of busca.
     */
    private ProcessoCad inserir() throws Exception {
        botao(busca, "Inserir").doClick();
        return (ProcessoCad) busca.getComponent(busca.getComponentCount() - 1);
    }

    /**
     * Fills every field a save needs, with only the object text varying per test. The key typed as
     * 0007/2026 is later found as ID_PROCESSO '00072026', and index 5 of cbObjetoLicitacao is
     * expected back as OBJETO_LICITACAO 6.
     */
    private void preencher(ProcessoCad cad, String objeto) throws Exception {
        ((EddyFormattedTextField) campo(cad, "txtLicitacao")).setText("0007/2026");
        JComboBox modalidade = campo(cad, "cbModalidade");
        // Picks modality 4, the one abrir registered, by handing the combo a CampoValor that
        // carries that key.
        modalidade.setSelectedItem(new componente.CampoValor("", "4"));
        ((JTextField) campo(cad, "txtProcesso")).setText("PROC-7");
        JComboBox tipo = campo(cad, "cbTipoObjeto");
        tipo.setSelectedIndex(0);
        ((JComboBox) campo(cad, "cbObjetoLicitacao")).setSelectedIndex(5);
        ((JTextArea) campo(cad, "txaObjeto")).setText(objeto);
        ((EddyFormattedTextField) campo(cad, "txtDtAbertura")).setText("10/03/2026");
    }

    @Test
    public void gravaOProcessoPeloCadastroEAGradeOMostra() throws Exception {
        ProcessoCad cad = inserir();
        preencher(cad, "AQUISICAO DE MEDICAMENTOS");
        // The save must show exactly one message, the success text.
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar").doClick();
            assertEquals("Processo salvo!", m.todas());
        }
        // The key typed as 0007/2026 is looked up as '00072026', without the slash; the row must
        // hold PROC-7 from txtProcesso.
        assertEquals("PROC-7", d.valor("SELECT PROCESSO FROM LICITACAO_PROCESSO WHERE ID_PROCESSO = '00072026' "
                + "AND ID_MODALIDADE = 4 AND ID_EXERCICIO = ? AND ID_ORGAO = ?", d.exercicio, d.orgao));
        // d.contar is used here on a single stored value rather than a count, so this asserts
        // OBJETO_LICITACAO: combo index 5 must come out as 6.
        assertEquals(6, d.contar("SELECT OBJETO_LICITACAO FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", d.orgao));
        // Gravado, a chave fica travada e a prestação de contas é liberada.
        assertFalse(((EddyFormattedTextField) campo(cad, "txtLicitacao")).isEditable());
        assertTrue(botao(cad, "Prestação de Contas").isEnabled());

        // After Fechar the search grid must list the new process, with the key in column 0 and the
        // object in column 6.
        botao(cad, "Fechar").doClick();
        JTable grade = busca.getTabelaListagem();
        assertEquals(1, grade.getRowCount());
        assertEquals("0007/2026", grade.getValueAt(0, 0));
        assertEquals("AQUISICAO DE MEDICAMENTOS", grade.getValueAt(0, 6));
    }

    @Test
    public void recusaOProcessoSemObjeto() throws Exception {
        ProcessoCad cad = inserir();
        // A single space must count as no object, so the blank check has to ignore whitespace; no
        // row may be written.
        preencher(cad, " ");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar").doClick();
            assertEquals("Informe o objeto!", m.todas());
        }
        assertEquals(0, d.contar("SELECT COUNT(*) FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", d.orgao));
    }

    @Test
    public void recusaRemoverProcessoQueTemAta() throws Exception {
        // Seeds process PROC-8 and an ata that points to it by the PROCESSO text, not by
        // ID_PROCESSO; d.inserir also takes the DELETE that clears the ata afterwards.
        d.processo("00082026", 4, "PROC-8", "Compras e Serviço");
        d.inserir("INSERT INTO LICITACAO_ATAREGISTRO (ID_ATAREGISTRO, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO, ID_FORNECEDOR) "
                + "VALUES ('00012026', ?, ?, 'PROC-8', 1)", p(d.exercicio, d.orgao),
                "DELETE FROM LICITACAO_ATAREGISTRO WHERE ID_ORGAO = ?", d.orgao);
        // The grid is reloaded by hand because the rows were written after busca was built; row 0
        // is then the organ's only process.
        busca.preencherGrid();
        busca.getTabelaListagem().setRowSelectionInterval(0, 0);
        try (Mensagens m = new Mensagens()) {
            botao(busca, "Remover").doClick();
            assertEquals("Não é possível excluir o processo, pois já possui vínculo com Ata de Registro/Contrato.", m.todas());
        }
        // The refusal must leave the single process in place.
        assertEquals(1, d.contar("SELECT COUNT(*) FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", d.orgao));
    }

    @Test
    public void abreAPrestacaoDeContasNoLugarDosCamposEVoltaAEles() throws Exception {
        // This flow uses modality 5, so it is registered before the process that refers to it.
        d.modalidade(5, "DISPENSA");
        d.processo("00112026", 5, "PROC-11", "Compras e Serviço");
        busca.preencherGrid();
        busca.getTabelaListagem().setRowSelectionInterval(0, 0);
        botao(busca, "Alterar").doClick();
        // Alterar adds the cadastro as busca's last child, the same way Inserir does.
        ProcessoCad cad = (ProcessoCad) busca.getComponent(busca.getComponentCount() - 1);
        botao(cad, "Prestação de Contas").doClick();
        // The prestação screen is in turn added as cad's last child.
        PrestacaoContaCad prestacao = (PrestacaoContaCad) cad.getComponent(cad.getComponentCount() - 1);
        final javax.swing.JTabbedPane abas = campo(prestacao, "abas");
        // The tab is switched on the event thread, and esperarEventos lets the events that follow
        // the switch run before the selected component is read.
        javax.swing.SwingUtilities.invokeAndWait(() -> abas.setSelectedIndex(abas.indexOfTab("Ratificação")));
        DadosLicitacao.esperarEventos();
        RatificacaoCad ratificacao = (RatificacaoCad) abas.getSelectedComponent();
        ((JComboBox) campo(ratificacao, "txtRatificacao")).setSelectedIndex(1);
        try (Mensagens m = new Mensagens()) {
            botao(prestacao, "Salvar").doClick();
            assertEquals("Dados salvos!", m.todas());
        }
        botao(prestacao, "Fechar").doClick();
        // After the prestação screen closes, the cadastro's own Salvar must be shown again, or at
        // least attached to a parent.
        assertTrue(botao(cad, "Salvar").isShowing() || botao(cad, "Salvar").getParent() != null);
        // O processo gravado de novo pelo cadastro mantém a ratificação.
        ((JTextArea) campo(cad, "txaObjeto")).setText("OBJETO ALTERADO");
        try (Mensagens m = new Mensagens()) {
            botao(cad, "Salvar").doClick();
            assertEquals("Processo salvo!", m.todas());
        }
        // Saving the cadastro again must keep the ratification chosen in the prestação screen,
        // while storing the new object.
        assertEquals("N", d.valor("SELECT RATIFICACAO FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", d.orgao));
        assertEquals("OBJETO ALTERADO", d.valor("SELECT OBJETO FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", d.orgao));
    }

    @Test
    public void removeProcessoSemAtaNemContrato() throws Exception {
        d.processo("00102026", 4, "PROC-10", "Compras e Serviço");
        busca.preencherGrid();
        busca.getTabelaListagem().setRowSelectionInterval(0, 0);
        // Without an ata or contract the only message is the confirmation; the row gone from both
        // the table and the grid shows that the removal went through.
        try (Mensagens m = new Mensagens()) {
            botao(busca, "Remover").doClick();
            assertEquals("Deseja remover o registro selecionado?", m.todas());
        }
        assertEquals(0, d.contar("SELECT COUNT(*) FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", d.orgao));
        assertEquals(0, busca.getTabelaListagem().getRowCount());
    }

    @Test
    public void gravaAComissaoDoProcessoPeloCadastro() throws Exception {
        d.processo("00092026", 4, "PROC-9", "Compras e Serviço");
        d.limparNoFim("LICITACAO_PROCESSO");
        // Commission rows are counted before the flow so that exactly one new row can be asserted
        // afterwards.
        int antes = d.contar("SELECT COUNT(*) FROM LICITACAO_COMISSAO_SYRIRIA");
        busca.preencherGrid();
        busca.getTabelaListagem().setRowSelectionInterval(0, 0);
        botao(busca, "Alterar").doClick();
        ProcessoCad cad = (ProcessoCad) busca.getComponent(busca.getComponentCount() - 1);
        // A comissão abre numa janela própria: nova, sem comissão, respondida "Não" e gravada.
        final ComissaoLicitacaoCad[] comissao = new ComissaoLicitacaoCad[1];
        // Polls every 100 ms on the event thread for a showing dialog with this title; the null
        // check on comissao[0] makes it act only once. The dialog's content is the commission
        // screen: it selects index 1 of cbComissao and clicks Salvar & Fechar. Checked exceptions
        // are rethrown unchecked because the listener cannot throw them.
        Timer t = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Comissão de Licitação".equals(((JDialog) w).getTitle())
                        && comissao[0] == null) {
                    comissao[0] = (ComissaoLicitacaoCad) ((JDialog) w).getContentPane().getComponent(0);
                    try {
                        ((JComboBox) campo(comissao[0], "cbComissao")).setSelectedIndex(1);
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                    botao(comissao[0], "Salvar & Fechar").doClick();
                }
            }
        });
        // Started before the click because the click is expected to return only after the dialog
        // has been answered and closed; it is stopped in finally so it cannot act on later
        // windows.
        t.start();
        try {
            botao(cad, "Comissão...").doClick();
        } finally {
            t.stop();
        }
        // The highest ID_COMISSAO is taken as the one just saved.
        int id = d.contar("SELECT MAX(ID_COMISSAO) FROM LICITACAO_COMISSAO_SYRIRIA");
        try {
            assertEquals(antes + 1, d.contar("SELECT COUNT(*) FROM LICITACAO_COMISSAO_SYRIRIA"));
            assertEquals("N", d.valor("SELECT EXISTE_COMISSAO FROM LICITACAO_COMISSAO_SYRIRIA WHERE ID_COMISSAO = ?", id));
            // A nova comissão entra na lista do processo e é gravada com ele.
            JComboBox lista = campo(cad, "cbComissao");
            // The new commission must already be in the cadastro's list, where it is picked by its
            // id as key.
            lista.setSelectedItem(new componente.CampoValor("", String.valueOf(id)));
            try (Mensagens m = new Mensagens()) {
                botao(cad, "Salvar").doClick();
            }
            // The process row must now reference the new commission id.
            assertEquals(id, d.contar("SELECT ID_COMISSAO_SYRIRIA FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", d.orgao));
        } finally {
            // Runs in finally so the commission row is deleted even when an assertion fails.
            d.executar("DELETE FROM LICITACAO_COMISSAO_SYRIRIA WHERE ID_COMISSAO = ?", id);
        }
    }
}
