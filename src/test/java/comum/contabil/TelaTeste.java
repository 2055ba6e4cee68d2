package comum.contabil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/** Procura os componentes das telas pelo texto ou pelo tipo, para os testes clicarem e digitarem. */
final class TelaTeste {

    /**
     * Only a holder for static helpers; it is never instantiated.
     */
    private TelaTeste() {
    }

    /** O primeiro combo com o número de itens dado. */
    static JComboBox combo(Container c, int itens) {
        // Searches depth-first in component order, so a combo nested in an earlier container wins
        // over a later sibling. Returns null when nothing matches.
        for (Component filho : c.getComponents()) {
            if (filho instanceof JComboBox && ((JComboBox) filho).getItemCount() == itens) {
                return (JComboBox) filho;
            }
            if (filho instanceof Container) {
                JComboBox b = combo((Container) filho, itens);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Janela mostrada cujo nome da classe é o dado, esperando até segundos. */
    static Window janela(String classe, int segundos) throws Exception {
        // Uses long arithmetic so large second counts don't overflow int.
        long fim = System.currentTimeMillis() + segundos * 1000L;
        while (System.currentTimeMillis() < fim) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getClass().getName().equals(classe)) {
                    return w;
                }
            }
            // Polls every 100 ms and returns null once the deadline passes.
            Thread.sleep(100);
        }
        return null;
    }

    /** Roda na thread do Swing e espera terminar. */
    static void naTela(Runnable acao) throws Exception {
        SwingUtilities.invokeAndWait(acao);
    }
}
