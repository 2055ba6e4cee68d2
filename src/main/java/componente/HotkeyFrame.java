package componente;

import javax.swing.JFrame;

/** Janela com as teclas de atalho de HotkeyDialog: F1 a F8 e F12 chamam eventoF1 ... eventoF12. */
public class HotkeyFrame extends JFrame {

    public HotkeyFrame() {
        // The key order is that of HotkeyDialog.TECLAS. The references dispatch when the key
        // fires, so subclass overrides run.
        HotkeyDialog.instalarAtalhos(getRootPane(), new Runnable[] {this::eventoF1, this::eventoF2, this::eventoF3,
            this::eventoF4, this::eventoF5, this::eventoF6, this::eventoF7, this::eventoF8, this::eventoF12});
    }

    /**
     * Empty by default; subclasses override only the keys they use.
     */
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
