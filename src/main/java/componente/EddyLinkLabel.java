package componente;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Rótulo usado como link de ação (Inserir, Alterar, Salvar, ...): cursor de mão e texto azul.
 * Desabilitado, não repassa cliques aos seus ouvintes, de modo que a ação fica bloqueada.
 */
public class EddyLinkLabel extends JLabel {

    public EddyLinkLabel() {
        setForeground(new Color(0, 0, 204));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Enter and exit still pass while disabled, so hover and tooltips keep working; clicks,
        // presses and releases are dropped.
        if (isEnabled() || e.getID() == MouseEvent.MOUSE_ENTERED || e.getID() == MouseEvent.MOUSE_EXITED) {
            super.processMouseEvent(e);
        }
    }
}
