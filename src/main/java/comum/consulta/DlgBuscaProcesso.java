/*
 * Lets the user search the licitação processes of one órgão and exercício and hands the chosen
 * process number to a callback. The constructor builds the components, sets up the four table
 * columns, puts the initial text in the search field and runs a first search. buscar refills the
 * table model and the parallel list processos together, and selecionar reads that list by the
 * selected row index. The dialog is modal and has no owner. Closing it by any path reaches
 * formWindowClosed, which closes the connection passed in, so the caller must not use that
 * connection afterwards.
 */
package comum.consulta;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Busca de processos de licitação do órgão e exercício: lista os processos cujo número ou objeto
 * contém o texto buscado e entrega o escolhido ao callback. O diálogo é modal e fecha a conexão
 * recebida ao ser fechado.
 */
public class DlgBuscaProcesso extends HotkeyDialog {

    /**
     * Receives the chosen process. It is called only from selecionar, never when the dialog is
     * just closed.
     */
    public interface Callback {

        void acao(Processo processo);
    }

    /** Processo escolhido: o número do processo (LICITACAO_PROCESSO.PROCESSO). */
    public static class Processo {

        private final String processo;

        public Processo(String processo) {
            this.processo = processo;
        }

        public String getProcesso() {
            return processo;
        }
    }

    /**
     * Used by every search and closed when the window closes.
     */
    private final Connection transacao;
    private final Callback callback;
    private final int id_exercicio;
    private final String id_orgao;
    /**
     * Rows hold display text only; the number handed to the callback comes from processos, not
     * from the cells.
     */
    private final EddyTableModel mdlProcessos = new EddyTableModel();
    /** Número do processo de cada linha da tabela, na mesma ordem. */
    private final List<String> processos = new ArrayList<String>();

    /**
     * With an empty search the pattern becomes "%%". That matches every process of the órgão and
     * exercício whose number or object is not null.
     */
    public DlgBuscaProcesso(Connection transacao, Callback callback, int id_exercicio, String id_orgao) {
        this(transacao, callback, id_exercicio, id_orgao, "");
    }

    /** Abre já buscando o texto dado. */
    public DlgBuscaProcesso(Connection transacao, Callback callback, int id_exercicio, String id_orgao, String busca) {
        // A modal dialog with no owner: setVisible(true) blocks the caller until dispose.
        super(null, true);
        this.transacao = transacao;
        this.callback = callback;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        // The order matters: initComponents creates txtBusca and tblProcessos, iniciarTabela needs
        // the table, and buscar reads the field. Calling either of the last two first would throw
        // a NullPointerException.
        initComponents();
        iniciarTabela();
        txtBusca.setText(busca);
        buscar();
        setSize(740, 400);
        setLocationRelativeTo(null);
    }

    private void iniciarTabela() {
        String[] colunas = {"Processo", "Licitação", "Modalidade", "Objeto"};
        // Indexed alongside colunas, so this array must not be longer than the number of columns
        // added.
        int[] tamanhos = {90, 80, 160, 400};
        for (String nome : colunas) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(nome);
            c.setAlign(SwingConstants.LEFT);
            c.setDataType(Types.VARCHAR);
            mdlProcessos.addColumn(c);
        }
        // Renderers and widths are set only after setModel, because setModel recreates the table's
        // columns from the model and would drop earlier settings.
        tblProcessos.setModel(mdlProcessos);
        for (int i = 0; i < tamanhos.length; i++) {
            tblProcessos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblProcessos.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
        }
    }

    /** Lista os processos do órgão e exercício cujo número ou objeto contém o texto da busca. */
    private void buscar() {
        // Both are cleared together so that row i of the model and element i of processos always
        // describe the same process.
        mdlProcessos.clearRows(false);
        processos.clear();
        // For example, the input "  obra " becomes "%OBRA%". It is compared against upper-cased
        // columns, so the match ignores case. A typed % or _ acts as a LIKE wildcard.
        String texto = "%" + txtBusca.getText().trim().toUpperCase() + "%";
        // The ORDER BY fixes the row order, and processos is filled in that same order.
        String sql = "SELECT P.PROCESSO, P.ID_PROCESSO, M.NOME, P.OBJETO \n"
                + "FROM LICITACAO_PROCESSO P \n"
                + "    INNER JOIN LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = P.ID_MODALIDADE \n"
                + "WHERE P.ID_ORGAO = ? AND P.ID_EXERCICIO = ? \n"
                + "    AND (UPPER(P.PROCESSO) LIKE ? OR UPPER(P.OBJETO) LIKE ?) \n"
                + "ORDER BY P.PROCESSO";
        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            try {
                ps.setString(1, id_orgao);
                ps.setInt(2, id_exercicio);
                ps.setString(3, texto);
                ps.setString(4, texto);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    EddyTableModel.Row r = mdlProcessos.addRow(false);
                    r.setCellData(0, rs.getString("PROCESSO"));
                    r.setCellData(1, Util.mascarar("####/####", rs.getString("ID_PROCESSO")));
                    r.setCellData(2, rs.getString("NOME"));
                    r.setCellData(3, rs.getString("OBJETO"));
                    // Stores the same value shown in column 0 at the same index, for selecionar.
                    processos.add(rs.getString("PROCESSO"));
                }
            } finally {
                // Closing the statement also closes its ResultSet, and it runs even when reading
                // fails.
                ps.close();
            }
        } catch (SQLException ex) {
            // After a failure the table keeps whatever rows were read before the error.
            Util.erro("Falha ao buscar os processos.", ex);
        }
        // Refreshes the view once after all rows are added, also after a failure.
        mdlProcessos.fireTableDataChanged();
    }

    /** Entrega o processo da linha selecionada ao callback e fecha. */
    private void selecionar() {
        // No sorter is installed, so the view row equals the model row and the index into
        // processos.
        int linha = tblProcessos.getSelectedRow();
        if (linha == -1) {
            Util.mensagemAlerta("Selecione um processo!");
            return;
        }
        // The dialog is disposed before the callback runs, so the callback may open other windows
        // without this modal one in the way.
        dispose();
        // A null callback is allowed; selecting then just closes the dialog.
        if (callback != null) {
            callback.acao(new Processo(processos.get(linha)));
        }
    }

    private void initComponents() {
        setTitle("Buscar Processo");
        // The close button disposes the dialog, which fires windowClosed and so closes the
        // connection.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        JPanel pnlBusca = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlBusca.setBackground(Color.WHITE);
        JLabel lblBusca = new JLabel("Processo ou objeto:");
        lblBusca.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtBusca = new JTextField(30);
        // Pressing Enter in the field searches, the same as the button.
        txtBusca.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buscar();
            }
        });
        btnBuscar = new JButton("Buscar");
        btnBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buscar();
            }
        });
        pnlBusca.add(lblBusca);
        pnlBusca.add(txtBusca);
        pnlBusca.add(btnBuscar);

        tblProcessos = new JTable();
        tblProcessos.setFont(new Font("Dialog", Font.PLAIN, 11));
        tblProcessos.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Only a double click on a selected row selects; a single click just highlights
                // it.
                if (evt.getClickCount() == 2 && tblProcessos.getSelectedRow() != -1) {
                    selecionar();
                }
            }
        });
        JScrollPane scrlProcessos = new JScrollPane(tblProcessos);
        scrlProcessos.getViewport().setBackground(Color.WHITE);

        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.setBackground(Color.WHITE);
        btnSelecionar = new JButton("Selecionar");
        btnSelecionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selecionar();
            }
        });
        btnFechar = new JButton("Fechar");
        // Closes without calling the callback.
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        pnlBotoes.add(btnSelecionar);
        pnlBotoes.add(btnFechar);

        getContentPane().setBackground(Color.WHITE);
        getContentPane().add(pnlBusca, BorderLayout.NORTH);
        getContentPane().add(scrlProcessos, BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
    }

    /** A conexão foi aberta só para esta busca. */
    private void formWindowClosed(WindowEvent evt) {
        // A failure to close is only printed; the dialog still closes.
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    private JButton btnBuscar;
    private JButton btnFechar;
    private JButton btnSelecionar;
    private JTable tblProcessos;
    private JTextField txtBusca;
}
