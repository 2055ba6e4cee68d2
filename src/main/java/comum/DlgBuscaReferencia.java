/*
 * Loads the references of one material in a single query, filling a parallel list and a read-only
 * table in NOME order, and preselects the first row. Every exit ends in responder: Ok, Enter
 * through the default button, F5, double click, Cancelar and the window close button. responder
 * calls the callback at most once, guarded by respondido, and then disposes.
 */
package comum;

import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
 * Lista as referências (aplicações) cadastradas para um material em ESTOQUE_MATERIAL_REFERENCIA
 * para o usuário escolher uma. O callback é chamado uma única vez: com a referência escolhida
 * (Ok, F5, Enter ou duplo clique) ou com null quando o diálogo fecha sem escolha.
 */
public class DlgBuscaReferencia extends HotkeyDialog {

    /** Uma linha de ESTOQUE_MATERIAL_REFERENCIA. */
    public class Referencia {

        /**
         * Copied from ID, REFERENCIA and NOME; id is never shown, while referencia and nome fill
         * the two table columns. Referencia is not static, so an instance can only be made with an
         * enclosing dialog.
         */
        public int id;
        public int referencia;
        public String nome;
    }

    /** Recebe a referência escolhida, ou null quando nada foi escolhido. */
    public abstract static class Callback {

        public abstract void acao(Referencia ref);
    }

    private final Callback callback;
    /**
     * Entry i matches table row i: both are filled in the same loop and no sorter is set.
     */
    private final List<Referencia> referencias = new ArrayList<Referencia>();
    private final JTable tblReferencias;
    /**
     * Set on the first answer, so a later Cancelar, close or double click doesn't call the
     * callback again.
     */
    private boolean respondido = false;

    public DlgBuscaReferencia(Connection transacao, String id_orgao, Callback callback, String id_material, String descricaoJanela) {
        // The cast selects the constructor that takes a Frame, here with no owner.
        super((java.awt.Frame) null, true);
        this.callback = callback;
        setTitle(descricaoJanela);

        DefaultTableModel mdl = new DefaultTableModel(new Object[]{"Referência", "Nome"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        String sql = "select r.ID, r.REFERENCIA, r.NOME from ESTOQUE_MATERIAL_REFERENCIA r\n"
                + "where r.ID_MATERIAL = ?\n"
                + "order by r.NOME";
        try (PreparedStatement ps = transacao.prepareStatement(sql)) {
            ps.setString(1, id_material);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Referencia r = new Referencia();
                    r.id = rs.getInt(1);
                    r.referencia = rs.getInt(2);
                    r.nome = rs.getString(3);
                    referencias.add(r);
                    mdl.addRow(new Object[]{r.referencia, r.nome});
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        tblReferencias = new JTable(mdl);
        tblReferencias.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblReferencias.getColumnModel().getColumn(0).setPreferredWidth(80);
        tblReferencias.getColumnModel().getColumn(1).setPreferredWidth(400);
        // setRowSelectionInterval throws IllegalArgumentException for a row that doesn't exist, so
        // an empty list skips it. Ok and F5 then do nothing until a row is picked.
        if (!referencias.isEmpty()) {
            tblReferencias.setRowSelectionInterval(0, 0);
        }
        tblReferencias.addMouseListener(new MouseAdapter() {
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
                // Cancelar answers null, the same as closing the window.
                responder(null);
            }
        });
        getRootPane().setDefaultButton(btnOk);

        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnOk);
        pnlBotoes.add(btnCancelar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(" Material " + id_material), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tblReferencias), BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);

        // The close button then only fires windowClosing, and the listener below both answers null
        // and disposes.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                responder(null);
            }
        });
        setSize(520, 320);
        setLocationRelativeTo(null);
    }

    /** F5 confirma a linha selecionada, como o botão Ok. */
    @Override
    protected void eventoF5() {
        escolher();
    }

    private void escolher() {
        int linha = tblReferencias.getSelectedRow();
        // With no selection there is no answer, and the dialog stays open.
        if (linha != -1) {
            responder(referencias.get(linha));
        }
    }

    private void responder(Referencia ref) {
        if (!respondido) {
            // Set before the call, so any repeat that reaches responder during or after the
            // callback finds it already true.
            respondido = true;
            callback.acao(ref);
        }
        // Dispose runs even when an answer was already given, so every path still closes the
        // window.
        dispose();
    }
}
