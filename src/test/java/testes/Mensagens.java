package testes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Fecha as caixas de mensagem modais (JOptionPane) que aparecem durante um teste, guardando o
 * texto de cada uma. A resposta dada é o botão de texto informado (por exemplo "Sim"), ou o
 * primeiro botão quando nenhum é informado.
 */
public class Mensagens implements AutoCloseable {

    private final List<String> textos = new ArrayList<String>();
    /** Caixas cuja resposta já foi agendada. */
    private final Set<Window> respondendo = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
    private final Timer timer;
    /**
     * Set on the test thread and read on the event thread, hence volatile.
     */
    private volatile String resposta;

    public Mensagens() {
        // Swing's Timer fires on the event thread, so every scan and click runs there. The scan
        // repeats every 150 ms until close.
        timer = new Timer(150, e -> fecharAbertas());
        timer.start();
    }

    public Mensagens responder(String textoBotao) {
        this.resposta = textoBotao;
        return this;
    }

    /**
     * Os textos das caixas já respondidas. Fora da thread de eventos, espera ainda que o código
     * que abriu a última caixa termine o que faz depois dela (gravar, fechar a tela).
     */
    public List<String> getTextos() {
        List<String> copia;
        // textos is written on the event thread and read here by the test thread, so both sides
        // lock this.
        synchronized (this) {
            copia = new ArrayList<String>(textos);
        }
        // With nothing answered there is nothing to wait for. invokeAndWait cannot be called from
        // the event thread itself.
        if (!copia.isEmpty() && !SwingUtilities.isEventDispatchThread()) {
            try {
                // The empty task runs only after the events already queued, including the code
                // that resumed when the last box closed.
                SwingUtilities.invokeAndWait(() -> { });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return copia;
    }

    public String todas() {
        return String.join("\n", getTextos());
    }

    private void fecharAbertas() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JOptionPane painel = procurar((JDialog) w);
                // add returns false for a box already scheduled, so later ticks before the click
                // do not schedule a second answer.
                if (painel != null && respondendo.add(w)) {
                    // O clique vai para o fim da fila de eventos: o JOptionPane zera a resposta
                    // ao tratar o componentShown da caixa, e um clique anterior a isso se perderia.
                    SwingUtilities.invokeLater(() -> responder(w, painel));
                }
            }
        }
    }

    private void responder(Window w, JOptionPane painel) {
        // Removed first so that the same window, if shown again, gets answered again.
        respondendo.remove(w);
        String texto = texto(painel);
        JButton botao = botao(painel);
        if (botao != null) {
            botao.doClick();
        } else {
            // No button matched the text given to responder, so the box is closed without pressing
            // any button.
            w.dispose();
        }
        // Guardado só depois da resposta: quem espera o texto sabe que a caixa já foi respondida.
        synchronized (this) {
            textos.add(texto);
        }
    }

    private JOptionPane procurar(Container c) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof JOptionPane) {
                return (JOptionPane) filho;
            }
            if (filho instanceof Container) {
                JOptionPane p = procurar((Container) filho);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private String texto(JOptionPane painel) {
        Object m = painel.getMessage();
        return m == null ? "" : String.valueOf(m instanceof Component ? textoDe((Component) m) : m);
    }

    private String textoDe(Component c) {
        if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        }
        if (c instanceof JTextArea) {
            return ((JTextArea) c).getText();
        }
        StringBuilder sb = new StringBuilder();
        if (c instanceof Container) {
            for (Component filho : ((Container) c).getComponents()) {
                sb.append(textoDe(filho)).append(' ');
            }
        }
        // Texts of nested components are joined by a space. For example, labels "A" and "B" in one
        // panel give "A B".
        return sb.toString().trim();
    }

    private JButton botao(Container c) {
        JButton primeiro = null;
        for (Component filho : c.getComponents()) {
            JButton b = filho instanceof JButton ? (JButton) filho
                    : filho instanceof Container ? botao((Container) filho) : null;
            if (b != null) {
                // Without a chosen text, the first button in component order is taken.
                if (resposta == null || resposta.equals(b.getText())) {
                    return b;
                }
                if (primeiro == null) {
                    primeiro = b;
                }
            }
        }
        return resposta == null ? primeiro : null;
    }

    @Override
    public void close() {
        timer.stop();
    }
}
