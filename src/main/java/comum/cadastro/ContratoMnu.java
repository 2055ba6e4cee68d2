/*
 * Builds the toolbar shown with the contract search. The checkbox writes a SQL condition into the
 * shared Contrato object's sqlCondExtra field and then asks it to refill its grid. The button
 * opens the contract report options dialog with the access, órgão, user and company values
 * received at construction. Nothing is kept between clicks other than the checkbox state.
 */
package comum.cadastro;

import componente.Acesso;

import comum.licitacao.DlgContratoOpcao1;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Submenu da busca de contratos: "Mostrar aditivos" traz os aditivos para a grade (sem ele só os
 * contratos, e os que têm aditivo vencendo ficam destacados) e "Imprimir" abre as opções do
 * relatório de contratos.
 */
public class ContratoMnu extends JPanel {

    /**
     * The search whose sqlCondExtra field this panel overwrites and whose grid it asks to refill.
     */
    private final Contrato contrato;
    private final Acesso acesso;
    private final String id_orgao;
    private final String usuario;
    private final String empresa;

    public ContratoMnu(Contrato contrato, Acesso acesso, String id_orgao, String usuario, String empresa) {
        this.contrato = contrato;
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.usuario = usuario;
        this.empresa = empresa;
        initComponents();
    }

    /**
     * Gives callers the checkbox. Calling setSelected on it does not fire the action listener, so
     * the filter only changes on a user click or doClick.
     */
    public JCheckBox getCkMostrarAditivo() {
        return ckMostrarAditivo;
    }

    private void initComponents() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        setBackground(Color.WHITE);
        ckMostrarAditivo = new JCheckBox("Mostrar aditivos");
        ckMostrarAditivo.setBackground(Color.WHITE);
        ckMostrarAditivo.setFont(new Font("Dialog", Font.PLAIN, 11));
        ckMostrarAditivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckMostrarAditivoActionPerformed(evt);
            }
        });
        btnImprimir = new JButton("Imprimir");
        btnImprimir.setBackground(new Color(204, 204, 204));
        btnImprimir.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnImprimir.setMnemonic('P');
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        // The button is added before the checkbox, so it sits leftmost in the left-aligned flow.
        add(btnImprimir);
        add(ckMostrarAditivo);
    }

    private void ckMostrarAditivoActionPerformed(ActionEvent evt) {
        // Checked gives an empty condition, so rows that have an ID_PARENTE (the additives) are
        // listed too. Unchecked keeps only rows with no parent. The fragment begins with a space
        // and AND.
        contrato.sqlCondExtra = ckMostrarAditivo.isSelected() ? "" : " AND C.ID_PARENTE is NULL ";
        // Refills at once, so the grid matches the new condition.
        contrato.preencherGrid();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        // A new dialog is built on every click; this panel keeps no reference to it.
        DlgContratoOpcao1 dlg = new DlgContratoOpcao1(acesso, "Relat\u00f3rio de Contratos", id_orgao, usuario, empresa);
        dlg.setVisible(true);
    }

    private JButton btnImprimir;
    private JCheckBox ckMostrarAditivo;
}
