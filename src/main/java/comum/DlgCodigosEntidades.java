/*
 * Builds two text fields and two buttons in initComponents, which the constructor calls once
 * before centering. Confirmar, also the default button for Enter, checks in confirmar that both
 * trimmed codes are non-empty. If either is empty, an alert shows and the dialog stays open;
 * otherwise the trimmed codes go to the callback and the dialog disposes.
 */
package comum;

import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that asks for the codes of the managing municipality and entity of a process with
 * participating organs. On confirmation both codes go to the callback before the dialog closes;
 * cancelling or closing the window calls nothing, so the caller sees no codes.
 */
public class DlgCodigosEntidades extends JDialog {

    public interface Callback {

        void acao(String codigo_cidade, String codigo_entidade);
    }

    private final Callback callback;
    /**
     * Created in initComponents; confirmar reads them, so they must exist before any button fires.
     */
    private JTextField txtCidade;
    private JTextField txtEntidade;

    public DlgCodigosEntidades(Frame parent, Callback callback) {
        super(parent, true);
        this.callback = callback;
        initComponents();
        // Runs after pack in initComponents, so the dialog's size is known when it is centered on
        // the parent.
        setLocationRelativeTo(parent);
    }

    private void confirmar() {
        // Trimming makes a field of only spaces count as empty: "  " becomes "" and fails the
        // check below.
        String cidade = txtCidade.getText().trim();
        String entidade = txtEntidade.getText().trim();
        if (cidade.isEmpty() || entidade.isEmpty()) {
            Util.mensagemAlerta("Informe o código do município e o da entidade gerenciadora!");
            return;
        }
        // A null callback is accepted; the dialog still closes once both codes pass the check.
        if (callback != null) {
            callback.acao(cidade, entidade);
        }
        dispose();
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Órgão e entidade gerenciadora");

        // Two rows of two cells, filled left to right: each label, then its field.
        JPanel pnlCampos = new JPanel(new GridLayout(2, 2, 6, 6));
        pnlCampos.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        txtCidade = new JTextField(10);
        txtEntidade = new JTextField(10);
        pnlCampos.add(new JLabel("Código do município:"));
        pnlCampos.add(txtCidade);
        pnlCampos.add(new JLabel("Código da entidade:"));
        pnlCampos.add(txtEntidade);

        JButton btnConfirmar = new JButton("Confirmar");
        btnConfirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirmar();
            }
        });
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnConfirmar);
        pnlBotoes.add(btnCancelar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlCampos, BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnConfirmar);
        pack();
    }
}
