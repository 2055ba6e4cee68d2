/*
 * These tests drive AjusteEmpenhoCad, the adjustment screen for empenhos without a contract,
 * directly from the test thread. A new DadosContrato in @Before supplies the órgão, exercício, a
 * base id, a fornecedor and the insert helpers, and @After closes windows and removes the fixture.
 * Components are reached by their field name through Tela.campo, buttons by their text through
 * Tela.botao, and private actions through DadosContrato.chamar. Typing an empenho is imitated by
 * setting the text and calling the field's focus listeners by hand. Mensagens records every
 * message, and the saved rows are then checked with d.inteiro and d.valor.
 */
package comum.contrato;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.cadastro.AjusteEmpenhoCad;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

/** O ajuste de empenhos sem contrato (AjusteEmpenhoCad). */
public class AjusteEmpenhoTest {

    /**
     * Rebuilt before each test, so each test gets its own base id and fixture rows.
     */
    private DadosContrato d;
    private int fornecedor;
    /** Número de empenho de cinco dígitos próprio do teste. */
    private final int empenho = 10000 + (int) (Math.random() * 89999);

    @Before
    public void preparar() throws Exception {
        d = new DadosContrato();
        // One above d.base, because later tests use d.base itself as the id of the seeded ajuste
        // and execução.
        fornecedor = d.base + 1;
        d.fornecedor(fornecedor, "FORNECEDOR DO AJUSTE");
    }

    @After
    public void limpar() throws Exception {
        // Windows left open by a failed assertion are closed before d.remover deletes the fixture
        // rows.
        DadosContrato.fecharJanelas();
        d.remover();
    }

    /** Digita o empenho (número e ano) e sai do campo, como o usuário. */
    private static void digitarEmpenho(AjusteEmpenhoCad tela, String empenhoAno) throws Exception {
        JTextField txtEmpenho = campo(tela, "txtEmpenho");
        txtEmpenho.setText(empenhoAno);
        // Calling focusLost on each listener runs the lookup at once, in this thread, without the
        // field ever holding real focus. The text is the number followed by the four-digit year,
        // so empenho 12345 of 2026 is typed as "123452026".
        for (FocusListener l : txtEmpenho.getFocusListeners()) {
            l.focusLost(new FocusEvent(txtEmpenho, FocusEvent.FOCUS_LOST));
        }
    }

    @Test
    public void gravaOAjusteDeUmEmpenhoSemContrato() throws Exception {
        d.empenho(empenho, null, fornecedor, 850, "2026-04-15");
        AjusteEmpenhoCad tela = new AjusteEmpenhoCad(d.acesso, null, d.orgao, d.exercicio, false, false);
        try (Mensagens m = new Mensagens()) {
            // The empenho field is a random number from 10000 to 99998, always five digits.
            // Concatenation gives the number-then-year form, for example "123452026".
            digitarEmpenho(tela, empenho + "2026");
            // The lookup fills the supplier name from the fixture and shows the empenho date
            // 2026-04-15 as 15/04/2026.
            assertEquals("FORNECEDOR DO AJUSTE", ((JTextField) campo(tela, "txtNomeRazaoSocial")).getText());
            assertEquals("15/04/2026", ((JTextField) campo(tela, "txtDataEmpenho")).getText());
            botao(tela.getContentPane(), "Salvar Novo Ajuste").doClick();
            assertEquals("Ajuste salvo com sucesso", m.todas());
        }
        // One ajuste row keyed by empenho, year 2026 of the empenho, órgão and exercício.
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM AJUSTE_EMPENHO WHERE ID_EMPENHO = ? AND EXERCICIO_EMPENHO = 2026 AND ID_ORGAO = ?"
                + " AND ID_EXERCICIO = ?", empenho, d.orgao, d.exercicio));
        // fechar a janela só a descarta: o programa que a abriu segue aberto
        tela.pack();
        // pack() above makes the window displayable. isDisplayable turning false after
        // WINDOW_CLOSING therefore shows that the close handler disposed it.
        tela.dispatchEvent(new WindowEvent(tela, WindowEvent.WINDOW_CLOSING));
        assertFalse(tela.isDisplayable());
    }

    /** O mesmo número de empenho em 2025 e em outro órgão guarda os seus contratados. */
    @Test
    public void gravaOContratadoComOCpfDigitadoNaMascara() throws Exception {
        d.empenho(empenho, null, fornecedor, 850, "2026-04-15");
        // A different órgão code of the same length, with only the first character replaced by L.
        // For example, 123456 would become L23456.
        String outro = "L" + d.orgao.substring(1);
        String alheio = "INSERT INTO LICITACAO_ATA_CONTRATADO (ID_EMPENHO, ID_ORGAO, ID_EXERCICIO, CPF, NOME, EMAIL_PESSOAL, EMAIL_PROFISSIONAL,"
                + " ASSINOU_CONTRATO) VALUES (?, ?, ?, '11144477735', 'JOAO', 'joao@casa.com.br', 'joao@empresa.com.br', 'S')";
        // Two contratados of the same empenho number that are not this ajuste's: one in 2025 for
        // the same órgão and one in 2026 for the other órgão. Saving and removing must leave both.
        d.executar(alheio, empenho, d.orgao, 2025);
        d.executar(alheio, empenho, outro, 2026);
        String todos = "SELECT COUNT(*) FROM LICITACAO_ATA_CONTRATADO WHERE ID_EMPENHO = ? AND ID_ORGAO IN (?, ?)";
        AjusteEmpenhoCad tela = new AjusteEmpenhoCad(d.acesso, null, d.orgao, d.exercicio, false, false);
        try (Mensagens m = new Mensagens()) {
            // The CPF is typed with its mask, and the check below expects it stored as the bare
            // digits 52998224725.
            digitarEmpenho(tela, empenho + "2026");
            ((JTextField) campo(tela, "txtCpfContratado")).setText("529.982.247-25");
            ((JTextField) campo(tela, "txtNomeContratado")).setText("MARIA SOUZA");
            ((JTextField) campo(tela, "txtEmailProfissionalContratado")).setText("maria@empresa.com.br");
            ((JTextField) campo(tela, "txtEmailPessoalContratado")).setText("maria@casa.com.br");
            ((JComboBox<?>) campo(tela, "cbAssinouContratoContratado")).setSelectedIndex(0);
            ((JButton) campo(tela, "btnAdicionarContratado")).doClick();
            botao(tela.getContentPane(), "Salvar Novo Ajuste").doClick();
            assertEquals("Ajuste salvo com sucesso", m.todas());
            assertEquals(1, d.inteiro("SELECT COUNT(*) FROM LICITACAO_ATA_CONTRATADO WHERE ID_EMPENHO = ? AND ID_ORGAO = ? AND CPF = '52998224725'",
                    empenho, d.orgao));
            // Three is the new contratado plus the two seeded ones.
            assertEquals(3, d.inteiro(todos, empenho, d.orgao, outro));
            assertEquals(2, d.inteiro(todos + " AND CPF = '11144477735' AND (ID_ORGAO = ? OR ID_EXERCICIO = 2025)", empenho, d.orgao, outro, outro));
            ((JTable) campo(tela, "tblAjustes")).setRowSelectionInterval(0, 0);
            // Removing the ajuste selected in the first row drops its contratado only. The count
            // returns to the two seeded rows.
            DadosContrato.chamar(tela, "removerAjuste");
            assertEquals(2, d.inteiro(todos, empenho, d.orgao, outro));
        } finally {
            // The rows inserted with d.executar are deleted here for both órgãos, whether or not
            // the test passed.
            d.executar("DELETE FROM LICITACAO_ATA_CONTRATADO WHERE ID_ORGAO IN (?, ?)", d.orgao, outro);
            tela.dispose();
        }
    }

    @Test
    public void empenhoDeContratoEnviaParaATelaDeContrato() throws Exception {
        // The empenho is tied to contract 00012026, so the screen refuses it.
        d.contrato("00012026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        d.empenho(empenho, "00012026", fornecedor, 850, "2026-04-15");
        AjusteEmpenhoCad tela = new AjusteEmpenhoCad(d.acesso, null, d.orgao, d.exercicio, false, false);
        try (Mensagens m = new Mensagens()) {
            digitarEmpenho(tela, empenho + "2026");
            // The whole text is passed as the assertion message, and only its start is fixed.
            assertTrue(m.todas(), m.todas().startsWith("Este empenho est\u00e1 vinculado a um contrato"));
        }
        // After the refusal nothing is loaded into the form, and no ajuste row exists for the
        // órgão.
        assertEquals("", ((JTextField) campo(tela, "txtNomeRazaoSocial")).getText());
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM AJUSTE_EMPENHO WHERE ID_ORGAO = ?", d.orgao));
        tela.dispose();
    }

    /** Medição 2 do mesmo empenho gravada de novo na aba Execução: a segunda é recusada. */
    @Test
    public void medicaoRepetidaDoMesmoEmpenhoNaoEGravadaDeNovo() throws Exception {
        d.empenho(empenho, null, fornecedor, 850, "2026-04-15");
        // The ajuste for the empenho is seeded directly, with d.base as its id.
        d.executar("INSERT INTO AJUSTE_EMPENHO (ID_AJUSTE, ID_EMPENHO, EXERCICIO_EMPENHO, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, 2026, ?, ?)",
                d.base, empenho, d.orgao, d.exercicio);
        AjusteEmpenhoCad tela = new AjusteEmpenhoCad(d.acesso, null, d.orgao, d.exercicio, false, false);
        try (Mensagens m = new Mensagens()) {
            // The same execution with medição number 2 is filled in and saved twice. Every field
            // is set again on each pass.
            for (int vez = 0; vez < 2; vez++) {
                JTextField txtEmpenho = campo(tela, "txtEmpenhoExecucao");
                txtEmpenho.setText(empenho + "2026");
                for (FocusListener l : txtEmpenho.getFocusListeners()) {
                    l.focusLost(new FocusEvent(txtEmpenho, FocusEvent.FOCUS_LOST));
                }
                ((javax.swing.JComboBox) campo(tela, "cbSituacaoAjuste")).setSelectedIndex(0);
                ((JTextField) campo(tela, "txtDataEntregaExecucao")).setText("20/04/2026");
                ((javax.swing.JComboBox) campo(tela, "cbExecucaoDeAcordo")).setSelectedIndex(0);
                ((javax.swing.JComboBox) campo(tela, "cbObraParalisada")).setSelectedIndex(2);
                ((javax.swing.JComboBox) campo(tela, "cbHouveInexecucao")).setSelectedIndex(2);
                ((javax.swing.JComboBox) campo(tela, "cbHouveConferenciaMedicao")).setSelectedIndex(0);
                ((JTextField) campo(tela, "txtNumeroMedicao")).setText("2");
                ((JTextField) campo(tela, "txtDataConferencia")).setText("20/04/2026");
                ((JTextField) campo(tela, "txtValorNotaFiscal")).setText("100,00");
                botao(tela.getContentPane(), "Salvar Nova Execu\u00e7\u00e3o").doClick();
            }
            // todas() also holds what the first save showed, so only its end is compared with the
            // refusal.
            assertTrue(m.todas(), m.todas().endsWith("J\u00e1 existe uma medi\u00e7\u00e3o com este mesmo n\u00famero vinculada ao mesmo empenho"));
        }
        // Only the first save reached CONTABIL_CONTRATO_EXEC.
        assertEquals(1, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONTRATO_EXEC WHERE ID_EMPENHO = ? AND NUMERO_MEDICAO = 2 AND ID_ORGAO = ?",
                empenho, d.orgao));
        tela.dispose();
    }

    /**
     * Execução fora do cronograma, de obra paralisada: é gravada, "Selecionar todos" a marca como
     * enviada junto com a já enviada, e a remoção dela fica gravada.
     */
    @Test
    public void execucaoForaDoCronogramaEGravadaERemovida() throws Exception {
        d.empenho(empenho, null, fornecedor, 850, "2026-04-15");
        d.executar("INSERT INTO AJUSTE_EMPENHO (ID_AJUSTE, ID_EMPENHO, EXERCICIO_EMPENHO, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, 2026, ?, ?)",
                d.base, empenho, d.orgao, d.exercicio);
        // Execução number 1, already marked as exported, gives the table a second row next to the
        // one saved below.
        d.executar("INSERT INTO CONTABIL_CONTRATO_EXEC (ID_EXECUCAO, ID_ORGAO, NUMERO, ID_EMPENHO, ID_EXERCICIO, ARQUIVO_EXPORTADO)"
                + " VALUES (?, ?, 1, ?, 2026, 'S')", d.base, d.orgao, empenho);
        AjusteEmpenhoCad tela = new AjusteEmpenhoCad(d.acesso, null, d.orgao, d.exercicio, false, false);
        // Only the execution saved below matches: index 1 on cbExecucaoDeAcordo and index 0 on
        // cbObraParalisada are expected to store CRONOGRAMA 'N' and OBRA_PARALISADA 'S'. The
        // seeded row has neither value.
        String gravadas = "SELECT COUNT(*) FROM CONTABIL_CONTRATO_EXEC WHERE ID_EMPENHO = ? AND ID_ORGAO = ? AND CRONOGRAMA = 'N' AND OBRA_PARALISADA = 'S'";
        try (Mensagens m = new Mensagens()) {
            JTextField txtEmpenho = campo(tela, "txtEmpenhoExecucao");
            txtEmpenho.setText(empenho + "2026");
            for (FocusListener l : txtEmpenho.getFocusListeners()) {
                l.focusLost(new FocusEvent(txtEmpenho, FocusEvent.FOCUS_LOST));
            }
            ((JComboBox<?>) campo(tela, "cbSituacaoAjuste")).setSelectedIndex(0);
            ((JTextField) campo(tela, "txtDataEntregaExecucao")).setText("20/04/2026");
            ((JComboBox<?>) campo(tela, "cbExecucaoDeAcordo")).setSelectedIndex(1);
            ((JComboBox<?>) campo(tela, "cbObraParalisada")).setSelectedIndex(0);
            ((JComboBox<?>) campo(tela, "cbHouveInexecucao")).setSelectedIndex(2);
            ((JComboBox<?>) campo(tela, "cbHouveConferenciaMedicao")).setSelectedIndex(1);
            botao(tela.getContentPane(), "Salvar Nova Execu\u00e7\u00e3o").doClick();
            assertEquals("Execu\u00e7\u00e3o salva com sucesso!", m.todas());
            assertEquals(1, d.inteiro(gravadas, empenho, d.orgao));
            ((JCheckBox) campo(tela, "chkSelecionarTodasExecucoes")).doClick();
            // Two means the new execution is now marked as exported, alongside the seeded one.
            assertEquals(2, d.inteiro("SELECT COUNT(*) FROM CONTABIL_CONTRATO_EXEC WHERE ID_EMPENHO = ? AND ID_ORGAO = ? AND ARQUIVO_EXPORTADO = 'S'",
                    empenho, d.orgao));
            ((JTable) campo(tela, "tblExecucoes")).setRowSelectionInterval(1, 1);
            // Row 1 is taken to be the new execution. Removing it brings the count of gravadas
            // back to zero.
            DadosContrato.chamar(tela, "removerExecucao");
        }
        assertEquals(0, d.inteiro(gravadas, empenho, d.orgao));
        tela.dispose();
    }

    /**
     * O único responsável pelo recebimento, tirado da execução aberta, sai ao salvar a alteração; o
     * motivo aceito da execução fica o dela.
     */
    @Test
    public void responsavelTiradoDaExecucaoSaiAoSalvarAAlteracao() throws Exception {
        d.empenho(empenho, null, fornecedor, 850, "2026-04-15");
        d.executar("INSERT INTO AJUSTE_EMPENHO (ID_AJUSTE, ID_EMPENHO, EXERCICIO_EMPENHO, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, 2026, ?, ?)",
                d.base, empenho, d.orgao, d.exercicio);
        // One execution with motivo CHUVAS and MOTIVO_ACEITO 'N', and below it its single
        // responsible, JOSE. d.inserir receives the delete statement that removes the responsible
        // by ID_EXECUCAO.
        d.executar("INSERT INTO CONTABIL_CONTRATO_EXEC (ID_EXECUCAO, ID_ORGAO, SITUACAO, DATA_ENTREGA, CRONOGRAMA, MOTIVO, MOTIVO_ACEITO, OBRA_PARALISADA,"
                + " INEXECUCAO, MEDICAO, NUMERO, ID_EMPENHO, ID_EXERCICIO, VALOR_DOCUMENTO)"
                + " VALUES (?, ?, '1', '2026-04-20', 'N', 'CHUVAS', 'N', 'O', 'N', 'N', 1, ?, 2026, 100)", d.base, d.orgao, empenho);
        d.inserir("INSERT INTO CONTABIL_EXECUCAO_RESP (ID_RESPONSAVEL, ID_EXECUCAO, ID_ORGAO, CPF, NOME) VALUES (?, ?, ?, '52998224725', 'JOSE')",
                DadosContrato.p(d.base, d.base, d.orgao), "DELETE FROM CONTABIL_EXECUCAO_RESP WHERE ID_EXECUCAO = ?", d.base);
        AjusteEmpenhoCad tela = new AjusteEmpenhoCad(d.acesso, null, d.orgao, d.exercicio, false, false);
        try (Mensagens m = new Mensagens()) {
            ((JTable) campo(tela, "tblExecucoes")).setRowSelectionInterval(0, 0);
            // The first row is loaded into the execution form, which fills tblResponsaveis with
            // the one seeded responsible.
            botao(tela.getContentPane(), "Visualizar Dados da Execu\u00e7\u00e3o").doClick();
            ((JTable) campo(tela, "tblResponsaveis")).setRowSelectionInterval(0, 0);
            // The responsible is removed only from the open form. The row leaves the database only
            // when the alteration is saved.
            DadosContrato.chamar(tela, "removerResponsavel");
            botao(tela.getContentPane(), "Salvar Altera\u00e7\u00e3o").doClick();
            assertEquals("Execu\u00e7\u00e3o salva com sucesso!", m.todas());
        }
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM CONTABIL_EXECUCAO_RESP WHERE ID_EXECUCAO = ?", d.base));
        // Saving the alteration keeps the stored MOTIVO_ACEITO of the execution.
        assertEquals("N", d.valor("SELECT MOTIVO_ACEITO FROM CONTABIL_CONTRATO_EXEC WHERE ID_EXECUCAO = ?", d.base));
        tela.dispose();
    }
}
