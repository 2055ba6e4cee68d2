package comum.compra;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Escolha do prazo de entrega (CONTABIL_CONTRATO_PRAZO do órgão) e da previsão de pagamento, em
 * dias após a entrega, da ordem de fornecimento. A previsão só é editável quando a OF usa prazo de
 * pagamento (prazoPgto); senão volta como veio. Ok entrega os dois ao callback; Cancelar fecha
 * sem chamá-lo.
 */
public class DlgSelecionarPrazo extends HotkeyDialog {

    /** Recebe o prazo de entrega escolhido (null sem escolha) e a previsão de pagamento. */
    public abstract static class Callback {

        public abstract void setPrazo(Integer id_prazo_entrega, Integer prazo_pagto);
    }

    private final Callback callback;
    private final Integer prazo_pgto;
    private final boolean prazoPgto;
    private final JComboBox<Valor> cboPrazoEntrega = new JComboBox<Valor>();
    private final EddyNumericField txtPrazoPagto = new EddyNumericField();

    /**
     * The delivery term list comes from the connection in acesso. Items are added in id order, and
     * a failed query aborts the constructor.
     */
    public DlgSelecionarPrazo(Window parent, Acesso acesso, String id_orgao, Integer id_prazo_entrega, Callback callback, Integer prazo_pgto, boolean prazoPgto) {
        super(parent, true);
        this.callback = callback;
        this.prazo_pgto = prazo_pgto;
        this.prazoPgto = prazoPgto;
        setTitle("Prazos da ordem de fornecimento");

        String sql = "select ID_PRAZO, DESCRICAO from CONTABIL_CONTRATO_PRAZO where ID_ORGAO = ? order by ID_PRAZO";
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql)) {
            ps.setString(1, id_orgao);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    cboPrazoEntrega.addItem(new Valor(rs.getInt(1), rs.getInt(1) + " - " + rs.getString(2)));
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        // Valor compara pelo valor, então um Valor só com o id seleciona o item da lista
        cboPrazoEntrega.setSelectedIndex(-1);
        // On a non-editable combo, an id missing from the list leaves the selection empty, so
        // confirming returns null for delivery.
        if (id_prazo_entrega != null) {
            cboPrazoEntrega.setSelectedItem(new Valor(id_prazo_entrega, null));
        }

        txtPrazoPagto.setIntegerOnly(true);
        // A null prazo_pgto leaves the field blank. Confirming a blank field returns null.
        if (prazo_pgto != null) {
            txtPrazoPagto.setValue(prazo_pgto);
        }

        // Each label and each field takes its own row: 2 rows for delivery only, 4 rows when the
        // payment forecast is shown.
        JPanel pnlCampos = new JPanel(new GridLayout(prazoPgto ? 4 : 2, 1, 4, 4));
        pnlCampos.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        pnlCampos.add(new JLabel("Prazo de entrega:"));
        pnlCampos.add(cboPrazoEntrega);
        if (prazoPgto) {
            pnlCampos.add(new JLabel("Previsão de pagamento (dias após a entrega):"));
            pnlCampos.add(txtPrazoPagto);
        }

        JButton btnOk = new JButton("Ok");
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
        getRootPane().setDefaultButton(btnOk);
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnOk);
        pnlBotoes.add(btnCancelar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlCampos, BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(460, prazoPgto ? 220 : 160);
        centralizar();
    }

    /** F5 confirma, como o botão Ok. */
    @Override
    protected void eventoF5() {
        confirmar();
    }

    private void confirmar() {
        Valor entrega = (Valor) cboPrazoEntrega.getSelectedItem();
        // Without prazoPgto the forecast is returned exactly as it came in, null included.
        Integer pagto = prazo_pgto;
        if (prazoPgto) {
            // A blank field gives null, not 0, so no forecast is set.
            pagto = txtPrazoPagto.getText().trim().isEmpty() ? null : txtPrazoPagto.getNumberValue().intValue();
        }
        // The Valor items were built from getInt, so the cast to Integer holds. No selection sends
        // null.
        callback.setPrazo(entrega == null ? null : (Integer) entrega.getValor(), pagto);
        dispose();
    }
}
