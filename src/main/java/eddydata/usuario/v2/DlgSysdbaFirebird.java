/*
 * Asks for the Firebird SYSDBA password in a modal dialog and checks it by opening, then closing,
 * a connection as SYSDBA to the URL of the connection received. getSysdbaPassword loops: each
 * round builds a fresh dialog, waits for it to close and reads the typed password and the
 * confirmado flag. It then disposes the dialog and either returns null on cancel, returns the
 * password once the test connection opens, or shows an alert and starts another round.
 */
package eddydata.usuario.v2;

import componente.Acesso;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

/**
 * PEDE A SENHA DO SYSDBA DO FIREBIRD. A senha digitada é conferida abrindo uma conexão como
 * SYSDBA no mesmo banco da conexão recebida; enquanto estiver errada a janela volta a pedir.
 */
public class DlgSysdbaFirebird extends JDialog {

    private final JPasswordField txtSenha = new JPasswordField(20);
    /**
     * Set only by OK or by Enter in the field; Cancel and closing the window leave it false, which
     * getSysdbaPassword reads as a cancel.
     */
    private boolean confirmado;

    private DlgSysdbaFirebird(Frame pai) {
        // Modal, so setVisible(true) in getSysdbaPassword blocks until one of the buttons hides
        // the dialog.
        super(pai, "Senha do SYSDBA", true);
        JPanel pnl = new JPanel(new BorderLayout(5, 5));
        pnl.setBorder(new EmptyBorder(10, 10, 10, 10));
        pnl.add(new JLabel("Digite a senha do usuário SYSDBA do banco de dados:"), BorderLayout.NORTH);
        pnl.add(txtSenha, BorderLayout.CENTER);
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnOk = new JButton("OK");
        JButton btnCancelar = new JButton("Cancelar");
        pnlBotoes.add(btnOk);
        pnlBotoes.add(btnCancelar);
        pnl.add(pnlBotoes, BorderLayout.SOUTH);
        ActionListener ok = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirmado = true;
                setVisible(false);
            }
        };
        btnOk.addActionListener(ok);
        txtSenha.addActionListener(ok);
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        getRootPane().setDefaultButton(btnOk);
        setContentPane(pnl);
        pack();
        setLocationRelativeTo(pai);
    }

    /**
     * Pede a senha do SYSDBA até ela abrir uma conexão no banco de conexao. Devolve null quando o
     * usuário cancela.
     */
    public static String getSysdbaPassword(Acesso acesso, Connection conexao, Frame pai) {
        // Taken from the given connection's metadata so the test login reaches the same database;
        // a failure here is rethrown unchecked.
        String url;
        try {
            url = conexao.getMetaData().getURL();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        while (true) {
            // A new dialog each round, so the field starts empty and confirmado starts false.
            DlgSysdbaFirebird dlg = new DlgSysdbaFirebird(pai);
            dlg.setVisible(true);
            // Read before dispose, while the dialog still holds what was typed.
            String senha = new String(dlg.txtSenha.getPassword());
            boolean confirmado = dlg.confirmado;
            dlg.dispose();
            if (!confirmado) {
                return null;
            }
            try {
                // Any SQLException from this attempt, whatever its cause, is handled as a wrong
                // password and the loop asks again.
                DriverManager.getConnection(url, "SYSDBA", senha).close();
                return senha;
            } catch (SQLException ex) {
                Util.mensagemAlerta("Senha do SYSDBA incorreta!");
            }
        }
    }
}
