package componente;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Diálogo com teclas de atalho: F1 a F8 e F12, onde quer que esteja o foco, chamam eventoF1 a
 * eventoF8 e eventoF12, que não fazem nada aqui e as telas sobrescrevem.
 */
public class HotkeyDialog extends JDialog {

    /**
     * The order must match the Runnable arrays given to instalarAtalhos: key i runs eventos[i].
     */
    private static final int[] TECLAS = {KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_F3, KeyEvent.VK_F4,
        KeyEvent.VK_F5, KeyEvent.VK_F6, KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F12};

    /** Sem dono e modal: setVisible(true) só volta quando o diálogo fecha. */
    public HotkeyDialog() {
        // The cast picks the Frame constructor; a bare null would match both the Frame and the
        // Window constructors.
        this((Frame) null, true);
    }

    public HotkeyDialog(Frame parent, boolean modal) {
        super(parent, modal);
        instalarAtalhos(getRootPane(), eventos());
    }

    public HotkeyDialog(Window parent, boolean modal) {
        // With a Window owner JDialog takes a ModalityType, so the flag becomes the default modal
        // type or MODELESS.
        super(parent, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
        instalarAtalhos(getRootPane(), eventos());
    }

    /**
     * Method references dispatch when the key fires, so subclass overrides run even though they
     * are bound in the constructor.
     */
    private Runnable[] eventos() {
        return new Runnable[] {this::eventoF1, this::eventoF2, this::eventoF3, this::eventoF4,
            this::eventoF5, this::eventoF6, this::eventoF7, this::eventoF8, this::eventoF12};
    }

    /** Liga cada tecla de TECLAS, com a janela em foco, ao evento de mesma posição. */
    static void instalarAtalhos(JComponent componente, Runnable[] eventos) {
        for (int i = 0; i < TECLAS.length; i++) {
            // eventos needs at least TECLAS.length entries, or this throws
            // ArrayIndexOutOfBoundsException.
            final Runnable evento = eventos[i];
            // The action name comes from the key text, so installing twice replaces each binding
            // instead of adding one.
            String nome = "hotkey" + KeyEvent.getKeyText(TECLAS[i]);
            // WHEN_IN_FOCUSED_WINDOW fires whichever component in the window holds the focus.
            componente.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(TECLAS[i], 0), nome);
            componente.getActionMap().put(nome, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    evento.run();
                }
            });
        }
    }

    /** Centraliza o diálogo na tela, pelo tamanho que ele tem agora. */
    protected void centralizar() {
        java.awt.Dimension tela = getToolkit().getScreenSize();
        // This uses the current size, so call it after pack or setSize. A dialog larger than the
        // screen gets negative coordinates.
        setLocation((tela.width - getWidth()) / 2, (tela.height - getHeight()) / 2);
    }

    protected void eventoF1() {
    }

    protected void eventoF2() {
    }

    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    protected void eventoF12() {
    }
}
