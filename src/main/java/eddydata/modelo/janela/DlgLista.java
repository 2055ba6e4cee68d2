/*
 * Shows a list in a dialog and reports a single choice to the callback. Double click, Enter, Esc
 * and the close button all end in responder, which shares the respondido flag so the callback runs
 * at most once per dialog. Each of these events then disposes the window.
 */
package eddydata.modelo.janela;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * Lista de itens para o usuário escolher um. Enter ou duplo clique escolhem o item selecionado;
 * Esc ou fechar a janela cancelam. O callback recebe a posição do item escolhido, ou -1 se
 * cancelou, antes de a janela fechar.
 */
public class DlgLista extends JDialog {

    public interface Callback {

        void acao(int indice);
    }

    private final Callback callback;
    private final JList lista;
    /**
     * Set by the first responder call so later events cannot call the callback again.
     */
    private boolean respondido;

    public DlgLista(Frame pai, boolean modal, ListModel modelo, Callback callback, String titulo) {
        super(pai, titulo, modal);
        this.callback = callback;
        lista = new JList(modelo);
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselecting the first item lets Enter choose it right away; with an empty model nothing
        // is selected, so Enter and double click report -1, the same as a cancel.
        if (modelo.getSize() > 0) {
            lista.setSelectedIndex(0);
        }
        lista.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    responder(lista.getSelectedIndex());
                }
            }
        });
        // WHEN_IN_FOCUSED_WINDOW makes Enter and Esc work whichever component inside the dialog
        // has focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "escolher");
        getRootPane().getActionMap().put("escolher", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                responder(lista.getSelectedIndex());
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelar");
        getRootPane().getActionMap().put("cancelar", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                responder(-1);
            }
        });
        // Without DO_NOTHING_ON_CLOSE the window would hide before windowClosing could report -1.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                responder(-1);
            }
        });
        JScrollPane rolagem = new JScrollPane(lista);
        rolagem.setPreferredSize(new Dimension(400, 250));
        getContentPane().add(rolagem);
        pack();
        setLocationRelativeTo(pai);
    }

    /**
     * The callback runs before dispose, and dispose is called even when the flag is already set.
     */
    private void responder(int indice) {
        if (!respondido) {
            respondido = true;
            callback.acao(indice);
        }
        dispose();
    }
}
