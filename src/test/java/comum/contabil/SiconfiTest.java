/*
 * Drives the SICONFI code screen through its buttons and named text fields on the Swing thread. It
 * then reads the stored description straight from CONTABIL_SICONFI to check the result. One test
 * seeds the same code in 2025 and changes the 2026 row through the grid. It then proves the 2025
 * row kept its text. Another saves without a description and expects a prompt and no row. The last
 * one saves an empty SYRIRIA / SICONFI classification and expects the receita prompt.
 */
package comum.contabil;

import static org.junit.Assert.assertEquals;

import comum.licitacao.Siconfi;

import componente.Acesso;

import contabil.receita.syriria.siconfi.ReceitaSyririaSiconfiCad;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import testes.BancoTeste;
import testes.Mensagens;
import testes.Tela;

/**
 * Códigos SICONFI (Siconfi e SiconfiCad): incluir pela grade, alterar só o código do exercício da
 * grade, e a descrição que falta é pedida; a classificação SYRIRIA / SICONFI pede a receita.
 */
public class SiconfiTest {

    /**
     * Depth-first search of the component tree for a text component whose getName equals the given
     * name. It returns the first match in child order, or null when none exists.
     */
    private static JTextComponent campo(Container c, String nome) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof JTextComponent && nome.equals(filho.getName())) {
                return (JTextComponent) filho;
            }
            if (filho instanceof Container) {
                JTextComponent t = campo((Container) filho, nome);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Builds the screen on the Swing thread for exercise 2026. The array carries the instance back
     * out of the lambda.
     */
    private static Siconfi abrir(Acesso acesso) throws Exception {
        Siconfi[] tela = new Siconfi[1];
        TelaTeste.naTela(() -> tela[0] = new Siconfi(acesso, null, "TESTE", "CONTABIL", true, 2026));
        return tela[0];
    }

    /**
     * Uses its own transaction, closed in the finally block. It returns the SICONFI text for the
     * code and exercise, or null when no row matches.
     */
    private static String descricao(Acesso acesso, String codigo, int exercicio) throws Exception {
        Connection c = acesso.novaTransacao();
        try {
            java.sql.PreparedStatement ps = c.prepareStatement("SELECT SICONFI FROM CONTABIL_SICONFI WHERE ID_SICONFI = ? AND ID_EXERCICIO = ?");
            ps.setString(1, codigo);
            ps.setInt(2, exercicio);
            java.sql.ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void incluirEAlterarCodigoDoExercicio() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // A prefix letter plus the last eight decimal digits of nanoTime keeps codes from clashing
        // with earlier runs.
        String codigo = "T" + (System.nanoTime() % 100000000L);
        Connection c = acesso.novaTransacao();
        try {
            // o mesmo código em outro exercício, que a alteração não pode tocar
            EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_SICONFI (ID_SICONFI, SICONFI, ID_EXERCICIO) VALUES (?, 'DE 2025', 2025)", codigo);
            c.commit();
        } finally {
            c.close();
        }
        Siconfi tela = abrir(acesso);
        try (Mensagens m = new Mensagens()) {
            TelaTeste.naTela(() -> {
                Tela.botao(tela, "Inserir").doClick();
                campo(tela, "ID_SICONFI").setText(codigo);
                campo(tela, "SICONFI").setText("RECURSO DE TESTE");
                campo(tela, "ID_EXERCICIO").setText("2026");
                Tela.botao(tela, "Salvar & Fechar").doClick();
            });
            // An empty capture means saving showed no message at all.
            assertEquals("", m.todas());
            assertEquals("RECURSO DE TESTE", descricao(acesso, codigo, 2026));

            TelaTeste.naTela(() -> {
                Tela.botao(tela, "Buscar").doClick();
                JTable grade = tela.getTabelaListagem();
                // Selects the row whose first column, trimmed, equals the code. The value is
                // trimmed because the grid may pad it. If several rows match, the last one stays
                // selected.
                for (int i = 0; i < grade.getRowCount(); i++) {
                    if (codigo.equals(String.valueOf(grade.getValueAt(i, 0)).trim())) {
                        grade.setRowSelectionInterval(i, i);
                    }
                }
                Tela.botao(tela, "Alterar").doClick();
                campo(tela, "SICONFI").setText("RECURSO ALTERADO");
                Tela.botao(tela, "Salvar & Fechar").doClick();
            });
            assertEquals("", m.todas());
        }
        assertEquals("RECURSO ALTERADO", descricao(acesso, codigo, 2026));
        // The 2025 row must keep its seeded text, so the change reached only the exercise being
        // edited.
        assertEquals("DE 2025", descricao(acesso, codigo, 2025));
    }

    @Test
    public void descricaoVaziaEPedida() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        String codigo = "V" + (System.nanoTime() % 100000000L);
        Siconfi tela = abrir(acesso);
        try (Mensagens m = new Mensagens()) {
            TelaTeste.naTela(() -> {
                Tela.botao(tela, "Inserir").doClick();
                campo(tela, "ID_SICONFI").setText(codigo);
                campo(tela, "ID_EXERCICIO").setText("2026");
                Tela.botao(tela, "Salvar & Fechar").doClick();
            });
            assertEquals("Digite a descrição!", m.todas());
        }
        // The refused save left no row for the code in 2026.
        assertEquals(null, descricao(acesso, codigo, 2026));
    }

    @Test
    public void classificacaoSyririaSiconfiPedeAReceita() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // The classification panel is added to a parent panel before its save button is clicked.
        // Because no receita is selected, the save only shows the prompt.
        JPanel corpo = new JPanel();
        try (Mensagens m = new Mensagens()) {
            TelaTeste.naTela(() -> {
                ReceitaSyririaSiconfiCad cad = new ReceitaSyririaSiconfiCad(acesso, null, 2026);
                corpo.add(cad);
                Tela.botao(cad, "Salvar & Fechar").doClick();
            });
            assertEquals("Selecione uma receita syriria!", m.todas());
        }
    }
}
