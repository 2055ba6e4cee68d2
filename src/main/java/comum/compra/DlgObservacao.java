/*
 * Lets the user edit the OF's observation in a word-wrapped text area and reports the result
 * through a Callback. Ok and F5 go through confirmar, which calls the callback first and disposes
 * after. Cancelar and closing the window dispose without calling it, so the caller's value is left
 * untouched.
 */
package comum.compra;

import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edita a observação da ordem de fornecimento. Ok entrega o texto ao callback; Cancelar fecha sem
 * chamá-lo.
 */
public class DlgObservacao extends HotkeyDialog {

    /** Recebe o texto confirmado. */
    public abstract static class Callback {

        /**
         * Called at most once per dialog, with the text exactly as left in the area, which may be
         * empty.
         */
        public abstract void acao(String observacao);
    }

    private final Callback callback;
    private final JTextArea txtObservacao = new JTextArea();
    private final JButton btnOk = new JButton("Ok");

    public DlgObservacao(Window parent, Callback callback, String observacao) {
        super(parent, true);
        this.callback = callback;
        setTitle("Observação");

        txtObservacao.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtObservacao.setLineWrap(true);
        txtObservacao.setWrapStyleWord(true);
        // A null observation starts as empty text, so confirming without edits sends an empty
        // string rather than null.
        txtObservacao.setText(observacao == null ? "" : observacao);

        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmar();
            }
        });
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnOk);
        pnlBotoes.add(btnCancelar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(" Observação da ordem de fornecimento"), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(txtObservacao), BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(520, 300);
        centralizar();
    }

    /** F5 confirma, como o botão Ok. */
    @Override
    protected void eventoF5() {
        confirmar();
    }

    private void confirmar() {
        // Dispose comes after the callback, so if the callback throws, the dialog stays open with
        // its text intact.
        callback.acao(txtObservacao.getText());
        dispose();
    }
}
