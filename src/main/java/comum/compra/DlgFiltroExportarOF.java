/*
 * Builds an optional SQL filter for the OF export list from two ranges, OF date and OF number,
 * each switched on by its own check box, and hands the filter to a Callback. Aplicar and F5 both
 * run aplicar, which checks the period, joins the checked parts and then calls the callback before
 * disposing. Cancelar and closing the window only dispose. The caller supplies the callback at
 * construction, and the dialog never shows itself.
 */
package comum.compra;

import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Filtro das OFs listadas em ExportarOF: por período (data da OF) e por faixa de números de OF.
 * Aplicar entrega ao callback a condição SQL sobre COMPRA C, começando por AND (vazia quando nada
 * está marcado); Cancelar fecha sem chamá-lo.
 */
public class DlgFiltroExportarOF extends HotkeyDialog {

    /** Recebe a condição montada. */
    public abstract static class Callback {

        /**
         * Called once per successful Aplicar, before the dialog is disposed. An empty string means
         * no filter; otherwise each part starts with a line break and AND, so it can be appended
         * after an existing WHERE.
         */
        public abstract void acao(String condicaoSql);
    }

    private final Callback callback;
    /**
     * Each check box turns its range on, and an unchecked range is ignored whatever its fields
     * hold.
     */
    private final JCheckBox ckPeriodo = new JCheckBox("Período:");
    private final EddyFormattedTextField txtData1 = new EddyFormattedTextField();
    private final EddyFormattedTextField txtData2 = new EddyFormattedTextField();
    private final JCheckBox ckOf = new JCheckBox("O. F.:");
    private final EddyNumericField txtOf1 = new EddyNumericField();
    private final EddyNumericField txtOf2 = new EddyNumericField();

    public DlgFiltroExportarOF(Callback callback) {
        super();
        this.callback = callback;
        setTitle("Filtrar OFs");

        txtData1.setMask("##/##/####");
        txtData2.setMask("##/##/####");
        txtOf1.setIntegerOnly(true);
        txtOf2.setIntegerOnly(true);

        // Two rows of four cells each: check box, start, label, end. The period is on the first
        // row and the OF range on the second.
        JPanel pnlCampos = new JPanel(new GridLayout(2, 4, 4, 4));
        pnlCampos.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        pnlCampos.add(ckPeriodo);
        pnlCampos.add(txtData1);
        pnlCampos.add(new JLabel("até", JLabel.CENTER));
        pnlCampos.add(txtData2);
        pnlCampos.add(ckOf);
        pnlCampos.add(txtOf1);
        pnlCampos.add(new JLabel("até", JLabel.CENTER));
        pnlCampos.add(txtOf2);

        JButton btnAplicar = new JButton("Aplicar");
        btnAplicar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aplicar();
            }
        });
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnAplicar);
        pnlBotoes.add(btnCancelar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlCampos, BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(420, 150);
    }

    /** F5 aplica o filtro, como o botão Aplicar. */
    @Override
    protected void eventoF5() {
        aplicar();
    }

    private void aplicar() {
        String condicao = "";
        if (ckPeriodo.isSelected()) {
            // When the period is checked, both dates must be valid. Otherwise the alert shows,
            // nothing is sent and the dialog stays open for correction.
            if (!Util.isDate(txtData1.getText()) || !Util.isDate(txtData2.getText())) {
                Util.mensagemAlerta("Informe um período válido!");
                return;
            }
            condicao += "\n    AND C.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText()) + " AND " + Util.parseSqlDate(txtData2.getText());
        }
        if (ckOf.isSelected()) {
            // The OF range is not checked, so both bounds go through Util.parseSqlInt as typed.
            // BETWEEN includes both ends, so 10 to 20 keeps OFs 10 through 20.
            condicao += "\n    AND C.ID_COMPRA BETWEEN " + Util.parseSqlInt(txtOf1.getText()) + " AND " + Util.parseSqlInt(txtOf2.getText());
        }
        callback.acao(condicao);
        dispose();
    }
}
