/*
 * Lists the winning suppliers of one RCMS's quote, each with the sum of the values it won, and
 * turns the chosen one into a temporary OF in the shared transaction. The constructor runs the
 * list query and fills a read-only table plus a parallel list of supplier ids. setVisible refuses
 * to open when that list is empty. Importar, Enter, F5 and a double click all reach importar. It
 * writes the OF and its items through gravarCompraTemporaria, commits, disposes and then loads the
 * new OF into the CompraCad it was given.
 */
package comum.compra;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.StatusTabela;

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
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Importação de uma RCMS na ordem de fornecimento: lista os fornecedores vencedores da cotação da
 * RCMS (RCMS_FORNECE_ITEM com VENCEDOR = 'S') com o total que venceram. Escolhido um, grava uma
 * OF temporária (número negativo, como as que CompraCad cria no primeiro item) com os dados da
 * RCMS e os itens que esse fornecedor venceu, confirma a transação do cadastro e carrega a OF no
 * cadastro. Ao cancelar o cadastro, CompraCad apaga as OFs temporárias da RCMS.
 */
public class DlgSelecionarFornecedor extends HotkeyDialog {

    /**
     * This is the cadastro's connection, and this dialog commits or rolls it back. Anything else
     * pending in it is therefore committed or discarded along with the import.
     */
    private final Connection transacao;
    /**
     * The cadastro that receives the new OF's key and is refilled after a successful import.
     */
    private final CompraCad compra;
    private final int id_rcms;
    private final String id_orgao;
    private final int id_exercicio;
    private final String login;
    /**
     * Supplier ids in table row order. importar maps the selected row to an id by index, which
     * works because the table has no row sorter and rows are never reordered.
     */
    private final List<Integer> fornecedores = new ArrayList<Integer>();
    private final JTable tblFornecedores;

    public DlgSelecionarFornecedor(Window parent, Connection transacao, CompraCad compra, int id_rcms, Acesso acesso,
            String id_orgao, int id_exercicio, String login) {
        super(parent, true);
        this.transacao = transacao;
        this.compra = compra;
        this.id_rcms = id_rcms;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.login = login;
        setTitle("Fornecedores vencedores da RCMS " + id_rcms);

        // All cells are read-only, so a double click imports instead of starting an edit.
        DefaultTableModel mdl = new DefaultTableModel(new Object[]{"Cód.", "Fornecedor", "Valor"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // Returns one row per winning supplier, ordered by name, with the sum of all its winning
        // item values. Suppliers that won nothing do not appear.
        String sql = "select F.ID_FORNECEDOR, F.NOME, sum(FI.VALOR) from RCMS_FORNECE_ITEM FI\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = FI.ID_FORNECEDOR and F.ID_ORGAO = FI.ID_ORGAO\n"
                + "where FI.ID_RCMS = ? and FI.ID_ORGAO = ? and FI.ID_EXERCICIO = ? and FI.VENCEDOR = 'S'\n"
                + "group by F.ID_FORNECEDOR, F.NOME\n"
                + "order by F.NOME";
        try (PreparedStatement ps = transacao.prepareStatement(sql)) {
            ps.setInt(1, id_rcms);
            ps.setString(2, id_orgao);
            ps.setInt(3, id_exercicio);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    fornecedores.add(rs.getInt(1));
                    mdl.addRow(new Object[]{rs.getInt(1), rs.getString(2), Util.parseSqlToBrFloat(rs.getDouble(3))});
                }
            }
        } catch (SQLException ex) {
            // A query failure aborts construction, so no half-filled dialog is ever shown.
            throw new RuntimeException(ex);
        }

        tblFornecedores = new JTable(mdl);
        tblFornecedores.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblFornecedores.getColumnModel().getColumn(0).setPreferredWidth(60);
        tblFornecedores.getColumnModel().getColumn(1).setPreferredWidth(360);
        tblFornecedores.getColumnModel().getColumn(2).setPreferredWidth(100);
        // Preselecting the first row lets Enter or F5 import at once, without a click.
        if (!fornecedores.isEmpty()) {
            tblFornecedores.setRowSelectionInterval(0, 0);
        }
        tblFornecedores.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    importar();
                }
            }
        });

        JButton btnImportar = new JButton("Importar");
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importar();
            }
        });
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        // Enter anywhere in the dialog presses Importar.
        getRootPane().setDefaultButton(btnImportar);
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnImportar);
        pnlBotoes.add(btnCancelar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(" Escolha o fornecedor cujos itens vão para a ordem de fornecimento:"), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tblFornecedores), BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(560, 300);
        centralizar();
    }

    /** Sem vencedor não há o que importar: avisa e não abre. */
    @Override
    public void setVisible(boolean b) {
        // Only opening is blocked. With no winners, the caller's setVisible(true) shows the alert
        // and disposes instead, while setVisible(false) always passes through.
        if (b && fornecedores.isEmpty()) {
            Util.mensagemAlerta("A RCMS " + id_rcms + " não tem fornecedor vencedor para importar!");
            dispose();
            return;
        }
        super.setVisible(b);
    }

    /** F5 importa o fornecedor selecionado, como o botão Importar. */
    @Override
    protected void eventoF5() {
        importar();
    }

    private void importar() {
        int linha = tblFornecedores.getSelectedRow();
        // With no row selected, every trigger does nothing.
        if (linha == -1) {
            return;
        }
        int id_fornecedor = fornecedores.get(linha);
        int id_compra;
        try {
            id_compra = gravarCompraTemporaria(id_fornecedor);
            // The OF and all its items are committed together. Any SQLException, including a
            // missing RCMS, rolls everything back, reports the error and leaves the dialog open
            // for another choice.
            transacao.commit();
        } catch (SQLException ex) {
            try {
                transacao.rollback();
            } catch (SQLException ex1) {
                // A failed rollback is only printed, so the original error still reaches the user.
                ex1.printStackTrace();
            }
            Util.erro("Falha ao importar a RCMS.", ex);
            return;
        }
        // The dialog closes before the cadastro is loaded. setValor then receives the new OF's
        // key: its number, the exercise, and the organ id passed through Util.quotarStr.
        dispose();
        compra.setValor(new String[]{String.valueOf(id_compra), String.valueOf(id_exercicio), Util.quotarStr(id_orgao)});
        compra.preencherCampos(true);
        // os itens já estão gravados: a tabela fica em navegação
        compra.setStatusTabela(StatusTabela.NAVEGACAO);
    }

    /** Grava a OF temporária e os itens vencidos pelo fornecedor; devolve o número (negativo). */
    private int gravarCompraTemporaria(int id_fornecedor) throws SQLException {
        int id_compra;
        try (PreparedStatement ps = transacao.prepareStatement(
                "select coalesce(min(ID_COMPRA), 0) - 1 from COMPRA where ID_EXERCICIO = ? and ID_ORGAO = ?")) {
            ps.setInt(1, id_exercicio);
            ps.setString(2, id_orgao);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                // The temporary number is one below the lowest OF of the exercise and organ,
                // capped at -1. With no OFs, 0 - 1 gives -1; a lowest of 7 gives 6, which is
                // lifted to -1; a lowest of -4 gives -5. The aggregate always returns one row, so
                // rs.next() is not checked.
                id_compra = Math.min(rs.getInt(1), -1);
            }
        }

        // The OF date is the date typed in the cadastro when it is valid, otherwise the current
        // date.
        Date data = Util.isDate(compra.getData()) ? Util.parseBrStrToDate(compra.getData()) : new Date();
        // Copies the listed RCMS columns into the new OF in one statement. The temporary number,
        // chosen supplier, date and login are bound as parameters, and EXCLUIDA is set to 'N'.
        String sql = "insert into COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR, DATA, EXCLUIDA, OPERADOR,\n"
                + "    SYRIRIA_PROCESSO, ID_FICHA, ID_SUBELEMENTO, ID_MODALIDADE, ID_LICITACAO, ID_PROCESSO, ID_CONTRATO,\n"
                + "    ID_CONVENIO, ATA_REGISTRO, ID_PRAZO, ADIANTAMENTO, REFORCO, MEM, PCA)\n"
                + "select ?, R.ID_EXERCICIO, R.ID_ORGAO, R.ID_RCMS, ?, ?, 'N', ?,\n"
                + "    'S', R.ID_FICHA, R.ID_SUBELEMENTO, R.ID_MODALIDADE, R.ID_LICITACAO, R.ID_PROCESSO, R.ID_CONTRATO,\n"
                + "    R.ID_CONVENIO, R.ATA_REGISTRO, R.ID_PRAZO, R.ADIANTAMENTO, R.REFORCO, R.MEM, R.PCA\n"
                + "from RCMS R where R.ID_RCMS = ? and R.ID_ORGAO = ? and R.ID_EXERCICIO = ?";
        try (PreparedStatement ps = transacao.prepareStatement(sql)) {
            ps.setInt(1, id_compra);
            ps.setInt(2, id_fornecedor);
            ps.setDate(3, new java.sql.Date(data.getTime()));
            ps.setString(4, login);
            ps.setInt(5, id_rcms);
            ps.setString(6, id_orgao);
            ps.setInt(7, id_exercicio);
            // Zero inserted rows means no RCMS matched the key, and the SQLException makes
            // importar roll back.
            if (ps.executeUpdate() != 1) {
                throw new SQLException("RCMS " + id_rcms + " não encontrada.");
            }
        }

        // Only this supplier's winning quotes are joined, in RCMS item order, so items it lost are
        // left out.
        sql = "select RI.QUANTIDADE, RI.ID_MATERIAL, RI.UNIDADE, RI.DESCRICAO, FI.VALOR, RI.ID_REFERENCIA, RI.ID_ESTOQUE\n"
                + "from RCMS_ITEM RI\n"
                + "inner join RCMS_FORNECE_ITEM FI on FI.ID_REGRCMS = RI.ID_REGRCMS and FI.ID_FORNECEDOR = ? and FI.VENCEDOR = 'S'\n"
                + "where RI.ID_RCMS = ? and RI.ID_ORGAO = ? and RI.ID_EXERCICIO = ?\n"
                + "order by RI.ID_REGRCMS";
        String insert = "insert into COMPRA_ITEM (ID_ITEMCOMPRA, QUANTIDADE, ID_MATERIAL, UNIDADE, DESCRICAO, VL_UNITARIO,\n"
                + "    VALOR, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_REFERENCIA, ID_ESTOQUE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = transacao.prepareStatement(sql); PreparedStatement ins = transacao.prepareStatement(insert)) {
            ps.setInt(1, id_fornecedor);
            ps.setInt(2, id_rcms);
            ps.setString(3, id_orgao);
            ps.setInt(4, id_exercicio);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    double quantidade = rs.getDouble(1);
                    double valor = rs.getDouble(5);
                    // Each item gets a new id from the GEN_ID_ITEMCOMPRA generator through
                    // Acesso.generatorFirebird, on the same connection.
                    ins.setInt(1, Acesso.generatorFirebird(transacao, "GEN_ID_ITEMCOMPRA"));
                    ins.setDouble(2, quantidade);
                    ins.setString(3, rs.getString(2));
                    ins.setString(4, rs.getString(3));
                    ins.setString(5, rs.getString(4));
                    // o valor cotado é o total do item: o unitário é o total pela quantidade
                    ins.setDouble(6, quantidade != 0 ? valor / quantidade : 0);
                    ins.setDouble(7, valor);
                    ins.setInt(8, id_compra);
                    ins.setInt(9, id_exercicio);
                    ins.setString(10, id_orgao);
                    // Reference and stock ids are copied with getObject/setObject rather than
                    // getInt, which would turn SQL NULL into 0.
                    ins.setObject(11, rs.getObject(6));
                    ins.setObject(12, rs.getObject(7));
                    ins.executeUpdate();
                }
            }
        }
        return id_compra;
    }
}
