package comum.compra;

import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for an outside thing that cannot be had here: the search of persons with open tax debts
 * (dívida ativa) belongs to the municipality's tax system and reads that system's database, which
 * is not part of this program nor of this installation. The dialog opens itself, as its caller
 * expects (CompraCad creates it and does not show it), and says so.
 */
public class DlgBuscaPessoaDivida extends HotkeyDialog {

    /**
     * Modal on the parent. The dialog shows itself at the end of the constructor, so this call
     * blocks until the user closes it, and the caller needs no setVisible.
     */
    public DlgBuscaPessoaDivida(Frame parent, Connection conexao, String busca, String descricaoJanela) {
        super(parent, true);
        setTitle(descricaoJanela);

        // The HTML wrapper lets the label wrap inside the fixed 420 px width instead of being cut
        // off on one line.
        JLabel lblAviso = new JLabel("<html>A consulta de dívidas ativas usa o banco de dados do sistema tributário,"
                + " que não está ligado a esta instalação.</html>");
        lblAviso.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        JButton btnFechar = new JButton("Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnFechar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lblAviso, BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(420, 150);
        centralizar();
        // This must stay the last step. Since the dialog is modal, setVisible(true) blocks here,
        // so layout, size and position have to be set before it.
        setVisible(true);
    }
}
