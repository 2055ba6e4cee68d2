/*
 * Runs one query while the dialog is being built and fills two things in the same order: the list
 * of Precatorio values and a read-only table model, so a table row index is also the list index.
 * Double click, the Ok button (also the default button, so Enter) and F5 all go through escolher,
 * which passes the selected entry to the callback and then disposes. Cancelar and the window close
 * button only dispose.
 */
package comum;

import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Lista os precatórios do órgão (CONTABIL_PRECATORIO) para o usuário escolher um. O callback
 * recebe o precatório escolhido (Ok, F5 ou duplo clique); fechar sem escolher não o chama.
 */
public class DlgBuscaPrecatorio extends HotkeyDialog {

    /** Número da ação judicial e do precatório, que juntos identificam o precatório. */
    public static class Precatorio {

        /**
         * Filled from NUM_ACAO and NUM_PRECATORIO; either stays null when its column is null.
         */
        public String num_acao;
        public String num_precatorio;
    }

    /** Recebe o precatório escolhido. */
    public abstract static class Callback {

        public abstract void acao(Precatorio precatorio);
    }

    private final Callback callback;
    /**
     * Parallel to the table rows: entry i is row i, because both are appended in the same loop and
     * the table sets no sorter, so the selected view row is a valid index into this list.
     */
    private final List<Precatorio> precatorios = new ArrayList<Precatorio>();
    private final JTable tblPrecatorios;

    /**
     * condExtra, quando não vazia, é uma condição SQL a mais sobre a tabela CONTABIL_PRECATORIO
     * (alias P).
     */
    public DlgBuscaPrecatorio(Window parent, Connection transacao, String id_orgao, Callback callback, String condExtra, String descricaoJanela) {
        super(parent, true);
        this.callback = callback;
        setTitle(descricaoJanela);

        // Cells are read-only, so the values shown can't drift from the list.
        DefaultTableModel mdl = new DefaultTableModel(new Object[]{"Nº da ação", "Nº do precatório", "Histórico"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // condExtra is pasted into the SQL text as is, so it must be valid SQL over alias P; only
        // id_orgao is a bound parameter. Null or empty adds nothing, while "P.NUM_ACAO = '1'"
        // gives "where P.ID_ORGAO = ? and P.NUM_ACAO = '1'".
        String sql = "select P.NUM_ACAO, P.NUM_PRECATORIO, P.HISTORICO from CONTABIL_PRECATORIO P\n"
                + "where P.ID_ORGAO = ?"
                + (condExtra != null && condExtra.length() != 0 ? " and " + condExtra : "")
                + "\norder by P.NUM_ACAO, P.NUM_PRECATORIO";
        // The statement and result set close here; the connection belongs to the caller and stays
        // open.
        try (PreparedStatement ps = transacao.prepareStatement(sql)) {
            ps.setString(1, id_orgao);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Precatorio p = new Precatorio();
                    p.num_acao = rs.getString(1);
                    p.num_precatorio = rs.getString(2);
                    precatorios.add(p);
                    // The history only appears in the table; the callback never receives it.
                    mdl.addRow(new Object[]{p.num_acao, p.num_precatorio, rs.getString(3)});
                }
            }
        } catch (SQLException ex) {
            // A database error leaves the constructor as an unchecked exception, so no dialog is
            // built.
            throw new RuntimeException(ex);
        }

        tblPrecatorios = new JTable(mdl);
        tblPrecatorios.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblPrecatorios.getColumnModel().getColumn(0).setPreferredWidth(140);
        tblPrecatorios.getColumnModel().getColumn(1).setPreferredWidth(140);
        tblPrecatorios.getColumnModel().getColumn(2).setPreferredWidth(400);
        tblPrecatorios.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    escolher();
                }
            }
        });

        JButton btnOk = new JButton("Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                escolher();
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
        getContentPane().add(new JLabel(" " + descricaoJanela), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tblPrecatorios), BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(700, 360);
        centralizar();
    }

    /** F5 confirma a linha selecionada, como o botão Ok. */
    @Override
    protected void eventoF5() {
        escolher();
    }

    private void escolher() {
        int linha = tblPrecatorios.getSelectedRow();
        // With no row selected (-1), nothing happens and the dialog stays open.
        if (linha != -1) {
            // The callback runs before dispose; if it throws, the dialog stays open.
            callback.acao(precatorios.get(linha));
            dispose();
        }
    }
}
