package comum.cadastro;

import componente.Acesso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Opções da lista de sub-alíneas (SubalineaP): com chkAno marcado, a lista mostra só as
 * sub-alíneas que têm ficha de receita do órgão no exercício; a lista é lida de novo a cada troca.
 */
public class SubalineaMnu extends JPanel {

    public JCheckBox chkAno;

    public SubalineaMnu(Acesso acesso, final SubalineaP pai, String id_orgao) {
        super(new BorderLayout());
        JPanel titulo = new JPanel(new BorderLayout());
        titulo.setBackground(new Color(230, 225, 216));
        JLabel lblOpcoes = new JLabel(" Opções");
        // Style 1 is Font.BOLD and style 0, used below, is Font.PLAIN.
        lblOpcoes.setFont(new Font("Arial", 1, 11));
        titulo.add(lblOpcoes, BorderLayout.CENTER);
        add(titulo, BorderLayout.NORTH);

        chkAno = new JCheckBox("Somente com ficha de receita no exercício");
        chkAno.setFont(new Font("Dialog", 0, 11));
        // Every toggle, checked or unchecked, rebuilds the whole list through the parent, so the
        // grid always follows the box's current state. The listener captures pai, which is why it
        // is final.
        chkAno.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pai.preencherGrid();
            }
        });
        add(chkAno, BorderLayout.CENTER);
    }
}
