package comum.licitacao;

import javax.swing.JTabbedPane;
import org.junit.Test;
import testes.Mensagens;

public class SmokeTmpTest {
    @Test
    public void abas() throws Exception {
        DadosLicitacao d = new DadosLicitacao();
        try (Mensagens m = new Mensagens()) {
            d.modalidade(5, "DISPENSA");
            d.processo("00012026", 5, "P-1", "Obras e Serviços de Engenharia");
            PrestacaoContaCad p = new PrestacaoContaCad(d.acesso, "00012026", 5, d.orgao, d.exercicio);
            JTabbedPane abas = DadosLicitacao.campo(p, "abas");
            for (int i = 0; i < abas.getTabCount(); i++) {
                final int k = i; javax.swing.SwingUtilities.invokeAndWait(() -> abas.setSelectedIndex(k));
                DadosLicitacao.esperarEventos();
                System.out.println("ABA " + i + " " + abas.getTitleAt(i) + " -> " + DadosLicitacao.campo(p, "aba"));
                DadosLicitacao.botao(p, "Salvar").doClick();
                System.out.println("  msgs: " + m.getTextos().get(m.getTextos().size()-1));
            }
        } finally {
            d.remover();
        }
    }
}
