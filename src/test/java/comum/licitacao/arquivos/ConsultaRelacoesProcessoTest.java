/*
 * Exercises the screen that lists what refers to a tender process. criar writes, under a random
 * organ and year, a dispensa process with a ratification date, a contract, one empenho tied to
 * that contract and one without a contract that carries an adjustment code. The test types the
 * process text and lets a Timer answer the process search dialog. It then checks the labels and
 * the contract and empenho tabs, and finally opens the empenho file screen the same way to collect
 * its adjustments. apagar removes the rows children first, and drops modality 5 only when criar
 * added it.
 */
package comum.licitacao.arquivos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.consulta.DlgBuscaProcesso;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import componente.Acesso;

import testes.BancoTeste;
import static testes.Tela.botao;
import static testes.Tela.campo;
import static testes.BancoTeste.executar;
import static testes.BancoTeste.valor;

/**
 * Consulta das relações do processo: a busca de processo preenche o prazo e as abas de contratos
 * e empenhos, e o empenho avulso abre a consulta dos seus arquivos.
 */
public class ConsultaRelacoesProcessoTest {

    private Acesso acesso;
    /**
     * Random organ code: "R" plus the number zero-padded to seven digits, so 42 gives R0000042;
     * every insert and delete is scoped by it.
     */
    private final String orgao = "R" + String.format("%07d", (int) (Math.random() * 10000000));
    /**
     * Random year between 5000 and 8999.
     */
    private final int exercicio = 5000 + (int) (Math.random() * 4000);
    /**
     * The process text that the contract and both empenhos point to.
     */
    private final String processo = "CR-" + orgao;
    /**
     * Register numbers for the two empenhos, this value and the next; the largest possible,
     * 999999998 + 1, still fits an int.
     */
    private final int regEmpenho = 900000000 + (int) (Math.random() * 99999999);
    /**
     * Set only when criar had to add modality 5, so apagar leaves an existing one alone.
     */
    private boolean inseriuModalidade;

    @Before
    public void criar() throws Exception {
        acesso = BancoTeste.acesso();
        if (((Number) valor("SELECT COUNT(*) FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = 5")).intValue() == 0) {
            executar("INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME) VALUES (5, 'DISPENSA')");
            inseriuModalidade = true;
        }
        // The ratification date 2026-03-06 is where the deadline checked by the test starts.
        executar("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO, DT_RATIFICACAO) "
                + "VALUES ('00012026', 5, ?, ?, ?, 'OBJETO', '2026-03-06')", exercicio, orgao, processo);
        executar("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PROCESSO) VALUES ('00022026', ?, ?)", orgao, processo);
        // Empenho 11 is bound to contract 00022026; empenho 12 below has no contract and carries
        // adjustment AJ-12.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO, ID_CONTRATO, DATA, TIPO_DESPESA) "
                + "VALUES (?, 11, ?, ?, ?, '00022026', '2026-03-10', 'EMO')", regEmpenho, exercicio, orgao, processo);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO, CODIGO_AJUSTE, DATA, TIPO_DESPESA) "
                + "VALUES (?, 12, ?, ?, ?, 'AJ-12', '2026-03-11', 'EMO')", regEmpenho + 1, exercicio, orgao, processo);
    }

    @After
    public void apagar() throws Exception {
        // Deletes in the reverse of the insert order: empenhos, then the contract, then the
        // process.
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", orgao);
        if (inseriuModalidade) {
            executar("DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = 5");
        }
    }

    /** A primeira janela modal da classe dada que aparecer recebe a ação. */
    private static Timer quandoAbrir(final Class<?> conteudo, final java.util.function.Consumer<JDialog> acao) {
        // A one-element array so the listener can set it; it limits the action to the first
        // matching dialog. A dialog matches if it is of the class itself or if the first component
        // of its content pane is, and the count check avoids calling getComponent(0) on an empty
        // pane. The Timer comes back running, and the caller must stop it.
        final boolean[] feito = {false};
        Timer t = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (!feito[0] && w instanceof JDialog && w.isShowing()
                        && (conteudo.isInstance(w) || (((JDialog) w).getContentPane().getComponentCount() > 0
                        && conteudo.isInstance(((JDialog) w).getContentPane().getComponent(0))))) {
                    feito[0] = true;
                    acao.accept((JDialog) w);
                }
            }
        });
        t.start();
        return t;
    }

    @Test
    public void buscaOProcessoEListaContratosEEmpenhosComOPrazo() throws Exception {
        ConsultaRelacoesProcesso consulta = new ConsultaRelacoesProcesso(acesso, null, exercicio, orgao);
        new JPanel().add(consulta);
        ((JTextField) campo(consulta, "txtProcesso")).setText(processo);
        // A busca de processo abre já filtrada pelo texto; escolhe-se o processo listado.
        Timer t = quandoAbrir(DlgBuscaProcesso.class, dlg -> {
            try {
                JTable tabela = campo(dlg, "tblProcessos");
                assertEquals(1, tabela.getRowCount());
                tabela.setRowSelectionInterval(0, 0);
                botao(dlg, "Selecionar").doClick();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        try {
            botao(consulta, "Buscar Processo").doClick();
        } finally {
            t.stop();
        }
        // Both labels are filled by the process search. For the deadline, ten working days counted
        // from Monday 09/03 are 09 to 13/03 and 16 to 20/03, so the limit is 20/03/2026.
        assertEquals("Registro Preço Não Contratação Direta enviado?", ((JLabel) campo(consulta, "lbTipoProcesso")).getText());
        // Dispensa: 10 dias úteis contados do dia seguinte à ratificação (sexta, 06/03/2026).
        assertEquals("Data limite de envio: 20/03/2026", ((JLabel) campo(consulta, "lbPrazo")).getText());
        JTable contratos = campo(consulta, "tblContratos");
        // Only the seeded contract is listed.
        assertEquals(1, contratos.getRowCount());
        assertEquals("Sim(1)", contratos.getValueAt(0, 2));
        JTable empenhos = campo(consulta, "tblEmpenhos");
        // The empenhos tab lists only empenho 12, the one without a contract, shown as
        // number/year.
        assertEquals(1, empenhos.getRowCount());
        assertEquals("12/" + exercicio, empenhos.getValueAt(0, 0));

        // Na aba de empenhos, Consultar abre os arquivos dos empenhos listados.
        ((JTabbedPane) campo(consulta, "Abas")).setSelectedIndex(2);
        empenhos.setRowSelectionInterval(0, 0);
        final List<Object> ajustes = new ArrayList<Object>();
        // The file screen is the first component of the dialog's content pane; column 1 of its
        // grid holds the adjustment codes, which are copied out before Voltar closes it.
        t = quandoAbrir(ConsultaArquivosEnviadosEmpenho.class, dlg -> {
            try {
                ConsultaArquivosEnviadosEmpenho arquivos = (ConsultaArquivosEnviadosEmpenho) dlg.getContentPane().getComponent(0);
                JTable tabela = campo(arquivos, "tblAjustes");
                for (int i = 0; i < tabela.getRowCount(); i++) {
                    ajustes.add(tabela.getValueAt(i, 1));
                }
                botao(arquivos, "Voltar").doClick();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        try {
            botao(consulta, "Consultar").doClick();
        } finally {
            t.stop();
        }
        // The list text serves as the failure message; exactly one adjustment, AJ-12, must be
        // listed.
        assertTrue(ajustes.toString(), ajustes.contains("AJ-12"));
        assertEquals(1, ajustes.size());
    }
}
