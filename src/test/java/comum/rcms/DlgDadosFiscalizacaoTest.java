/*
 * Tests the validation of the fiscal-oversight dialog and the works questionnaire dialog. Neither
 * test needs the database. Each test first confirms an incomplete form and checks that the warning
 * is shown and that the callback is not called. It then completes the form and confirms again, and
 * checks that the callback receives the dialog with its data. The oversight test also reopens the
 * dialog with the saved data to check how the CPF is shown.
 */
package comum.rcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/**
 * Formulários da RCMS de serviço e de obra: os dados da fiscalização só são aceitos com prazo,
 * justificativa, nome, cargo e CPF do fiscal, e o de obras com todas as respostas.
 */
public class DlgDadosFiscalizacaoTest {

    @Test
    public void fiscalizacaoExigeOsCamposObrigatorios() throws Exception {
        // Holder for the dialog passed to the callback, which stays null while confirmation is
        // refused.
        final DlgDadosFiscalizacao[] recebido = new DlgDadosFiscalizacao[1];
        DlgDadosFiscalizacao dlg = new DlgDadosFiscalizacao(new DlgDadosFiscalizacao.Callback() {
            @Override
            public void acao(DlgDadosFiscalizacao d) {
                recebido[0] = d;
            }
        });
        // Messages are captured only during the incomplete attempt; the block closes them before
        // the valid one.
        try (Mensagens m = new Mensagens()) {
            BaseRcms.edt(() -> {
                ((JTextField) Tela.campo(dlg, "txtNome")).setText("MARIA FISCAL");
                ((JButton) Tela.campo(dlg, "btnConfirmar")).doClick();
            });
            assertTrue(m.todas(), m.todas().contains("Preencha o prazo, a justificativa, o nome, o cargo e o CPF do fiscal."));
        }
        assertNull(recebido[0]);
        assertFalse(dlg.isFormValid());

        // Fills the four remaining required fields; the name typed earlier stays in place.
        BaseRcms.edt(() -> {
            ((JTextField) Tela.campo(dlg, "txtPrazo")).setText("90 DIAS");
            ((JTextComponent) Tela.campo(dlg, "txtJustificativa")).setText("OBRA DE MANUTENÇÃO");
            ((JTextField) Tela.campo(dlg, "txtCargo")).setText("ENGENHEIRA");
            ((JTextField) Tela.campo(dlg, "txtCpf")).setText("12345678909");
            ((JButton) Tela.campo(dlg, "btnConfirmar")).doClick();
        });
        assertTrue(dlg.isFormValid());
        assertEquals("12345678909", recebido[0].dadosFiscalizacao.getCpf());
        assertEquals("MARIA FISCAL", recebido[0].dadosFiscalizacao.getNome());

        // reaberto com os dados já informados, mostra o CPF com a máscara
        DlgDadosFiscalizacao reaberto = new DlgDadosFiscalizacao(null, recebido[0].dadosFiscalizacao);
        assertEquals("123.456.789-09", ((JTextField) Tela.campo(reaberto, "txtCpf")).getText());
        assertTrue(reaberto.isFormValid());
    }

    @Test
    public void formularioDeObrasExigeTodasAsRespostas() throws Exception {
        final DlgDadosFormularioObras[] recebido = new DlgDadosFormularioObras[1];
        DlgDadosFormularioObras dlg = new DlgDadosFormularioObras(new DlgDadosFormularioObras.Callback() {
            @Override
            public void acao(DlgDadosFormularioObras d) {
                recebido[0] = d;
            }
        });
        // Five text answers and seven combo answers; cbLicencaPrevia is left out, so the first
        // confirm still has one unanswered question.
        String[] textos = {"txtRelatorioImpacto", "txtExigenciasArtigos", "txtLevantamento", "txtCriterios", "txtAnotacao"};
        String[] listas = {"cbAlvara", "cbObraRodoviaria", "cbPadronizacao", "cbLicencaAmbiental", "cbAutorizacaoAmbiental",
            "cbLicencaInstalacao", "cbLicencaOperacao"};
        try (Mensagens m = new Mensagens()) {
            BaseRcms.edt(() -> {
                for (String t : textos) {
                    ((JTextComponent) Tela.campo(dlg, t)).setText("RESPOSTA");
                }
                for (String l : listas) {
                    ((JComboBox) Tela.campo(dlg, l)).setSelectedItem("SIM");
                }
                ((JButton) Tela.campo(dlg, "btnConfirmar")).doClick();
            });
            assertTrue(m.todas(), m.todas().contains("Responda todas as perguntas do formulário de obras."));
        }
        assertNull(recebido[0]);
        // Answering the last question, with a different value, is enough for the form to be
        // accepted and passed to the callback.
        BaseRcms.edt(() -> {
            ((JComboBox) Tela.campo(dlg, "cbLicencaPrevia")).setSelectedItem("NÃO");
            ((JButton) Tela.campo(dlg, "btnConfirmar")).doClick();
        });
        assertTrue(dlg.isFormValid());
        assertEquals("NÃO", recebido[0].dadosFormularioObras.getLicencaPrevia());
        assertEquals("SIM", recebido[0].dadosFormularioObras.getAlvaraConstrucaoObra());
    }
}
