/*
 * Shows a word-wrapped text area, prefilled with the current justification, for explaining why an
 * OF's value exceeds its modality limit. The edited text is reported through a Callback. Ok and F5
 * share confirmar, which calls the callback and then disposes. Cancelar and closing the window
 * dispose without calling it.
 */
package comum.compra;

import componente.Acesso;
import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Pede a justificativa da compra cujo valor ultrapassa o permitido pela modalidade
 * (JUSTIFICATIVA_MODALIDADE da OF). Ok entrega o texto ao callback; Cancelar fecha sem chamá-lo.
 */
public class DlgJustificaModalidade extends HotkeyDialog {

    /** Recebe a justificativa confirmada. */
    public abstract static class Callback {

        /**
         * Runs at most once, before the dialog closes. The text is passed as typed, so it may be
         * empty.
         */
        public abstract void acao(String motivo);
    }

    private final Callback callback;
    private final JTextArea txtMotivo = new JTextArea();
    private final JButton btnOk = new JButton("Ok");

    public DlgJustificaModalidade(Acesso acesso, String motivo, Callback callback) {
        super();
        this.callback = callback;
        setTitle("Justificativa da modalidade");

        txtMotivo.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtMotivo.setLineWrap(true);
        txtMotivo.setWrapStyleWord(true);
        // A null justification shows as an empty area, so confirming without typing sends an empty
        // string, not null.
        txtMotivo.setText(motivo == null ? "" : motivo);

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
        getContentPane().add(new JLabel(" Justifique o valor acima do permitido pela modalidade:"), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(txtMotivo), BorderLayout.CENTER);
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
        // The callback runs before dispose, so if it throws, the dialog stays open with the text
        // still there.
        callback.acao(txtMotivo.getText());
        dispose();
    }
}
