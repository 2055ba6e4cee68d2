package comum.licitacao;

import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Diálogo da fonte do preço e de se o valor é compatível com o de mercado, de um item do
 * julgamento (ou de todos). Confirmar entrega o diálogo ao callback, que lê getFonte e
 * isVl_compativel; cancelar só fecha.
 */
public class DlgFonteVlCompativel extends HotkeyDialog {

    public interface Callback {

        void acao(DlgFonteVlCompativel fonteVlc);
    }

    private final Callback callback;

    /** Para alterar todos os itens: começa sem fonte e sem valor compatível. */
    public DlgFonteVlCompativel(Callback callback) {
        // A null fonte shows as an empty field, so getFonte returns an empty string rather than
        // null.
        this(null, false, callback);
    }

    /** Para alterar um item: começa com a fonte e o valor compatível atuais dele. */
    public DlgFonteVlCompativel(String fonte, boolean vl_compativel, Callback callback) {
        super(null, true);
        this.callback = callback;
        initComponents();
        txtFonte.setText(fonte == null ? "" : fonte);
        chkVlCompativel.setSelected(vl_compativel);
        // Packing after the values are set sizes the dialog to its filled content. Passing null
        // centers it on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    public String getFonte() {
        // Trimmed, so a field holding only spaces reads as empty.
        return txtFonte.getText().trim();
    }

    public boolean isVl_compativel() {
        return chkVlCompativel.isSelected();
    }

    private void initComponents() {
        setTitle("Fonte / Valor Compatível");
        // Closing the window acts like Cancelar: the callback is not called.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // The label, the field and the check box each take one row of equal height.
        JPanel pnlCampos = new JPanel(new GridLayout(3, 1, 4, 4));
        pnlCampos.setBackground(Color.WHITE);
        pnlCampos.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel lblFonte = new JLabel("Fonte:");
        lblFonte.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtFonte = new JTextField(40);
        chkVlCompativel = new JCheckBox("Valor compatível com o de mercado");
        chkVlCompativel.setBackground(Color.WHITE);
        pnlCampos.add(lblFonte);
        pnlCampos.add(txtFonte);
        pnlCampos.add(chkVlCompativel);

        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.setBackground(Color.WHITE);
        btnConfirmar = new JButton("Confirmar");
        btnConfirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });
        btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        pnlBotoes.add(btnConfirmar);
        pnlBotoes.add(btnCancelar);

        getContentPane().setBackground(Color.WHITE);
        getContentPane().add(pnlCampos, BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
    }

    private void btnConfirmarActionPerformed(ActionEvent evt) {
        // The window is disposed first, but its fields keep their values, so the callback can
        // still read getFonte and isVl_compativel.
        dispose();
        // Without a callback, Confirmar only closes.
        if (callback != null) {
            callback.acao(this);
        }
    }

    private JButton btnCancelar;
    private JButton btnConfirmar;
    private JCheckBox chkVlCompativel;
    private JTextField txtFonte;
}
