/*
 * Small panel with a single checkbox that switches the atas search between all exercises and a
 * reduced set. On each click it writes the choice into the public flag of the AtaRegistroNew it
 * was given, then asks that screen to reload its grid.
 */
package comum.cadastro;

import componente.Acesso;

import comum.licitacao.AtaRegistroNew;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Submenu da busca de atas de registro: escolhe se a grade mostra as atas de todos os exercícios
 * ou só as do exercício atual e do anterior.
 */
public class AtaRegistroMnu extends JPanel {

    private final AtaRegistroNew ataRegistro;

    public AtaRegistroMnu(AtaRegistroNew ataRegistro, Acesso acesso, String id_orgao, String usuario, String empresa) {
        this.ataRegistro = ataRegistro;
        initComponents();
    }

    private void initComponents() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        setBackground(Color.WHITE);
        chkTodosExercicios = new JCheckBox("Exibir todos os exercícios");
        chkTodosExercicios.setBackground(Color.WHITE);
        chkTodosExercicios.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkTodosExercicios.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkTodosExerciciosActionPerformed(evt);
            }
        });
        add(chkTodosExercicios);
    }

    private void chkTodosExerciciosActionPerformed(ActionEvent evt) {
        // The flag has to be set before preencherGrid is called, because the grid reads it while
        // it fills.
        ataRegistro.exibirTodosOsExercicios = chkTodosExercicios.isSelected();
        ataRegistro.preencherGrid();
    }

    private JCheckBox chkTodosExercicios;
}
