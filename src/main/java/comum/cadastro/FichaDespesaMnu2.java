/*
 * Options panel for the expense record list: a titled header over one checkbox. Toggling the
 * checkbox writes the owner's sqlCondExtra field directly and then asks the owner to reload, so
 * both calls act on the FichaDespesa passed in.
 */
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
 * Opções da lista de fichas de despesa (FichaDespesa): "Mostrar Inativos" tira o filtro das
 * fichas ativas (sqlCondExtra) e lê a lista de novo; desmarcado, o filtro volta.
 */
public class FichaDespesaMnu2 extends JPanel {

    private final FichaDespesa fichaDespesa;
    private final JCheckBox chkInativo;

    public FichaDespesaMnu2(Acesso acesso, FichaDespesa classeMestre) {
        super(new BorderLayout());
        this.fichaDespesa = classeMestre;
        JPanel titulo = new JPanel(new BorderLayout());
        // Light beige strip behind the " Opções" title; font style 1 is bold.
        titulo.setBackground(new Color(230, 225, 216));
        JLabel lblOpcoes = new JLabel(" Opções");
        lblOpcoes.setFont(new Font("Arial", 1, 11));
        titulo.add(lblOpcoes, BorderLayout.CENTER);
        add(titulo, BorderLayout.NORTH);

        chkInativo = new JCheckBox("Mostrar Inativos");
        chkInativo.setFont(new Font("Dialog", 0, 11));
        chkInativo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkInativoActionPerformed();
            }
        });
        add(chkInativo, BorderLayout.CENTER);
    }

    /**
     * When checked, the condition becomes a single space, so no activity filter is added. When
     * unchecked, a row passes if IS_ATIVO is 'S' or null, so a record with no flag counts as
     * active. preencherGrid runs after the assignment so the reload uses the new condition.
     */
    private void chkInativoActionPerformed() {
        if (chkInativo.isSelected()) {
            fichaDespesa.sqlCondExtra = " ";
        } else {
            fichaDespesa.sqlCondExtra = " and (IS_ATIVO = 'S' or IS_ATIVO is null)";
        }
        fichaDespesa.preencherGrid();
    }
}
