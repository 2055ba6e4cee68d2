/*
 * Edits the SYRIRIA data of one purchase order (OF) over a Connection shared with the caller. Its
 * queries therefore see the caller's uncommitted work, and its commit covers that work too. The
 * constructor fills the legal-basis list and loads any stored row. preencherTabelaLote lists the
 * OF's items with their lote marks, permiteSalvar checks the form, and salvarCompraSyriria
 * replaces the COMPRA_SYRIRIA row and the lote rows under a savepoint before committing. itensLote
 * and the table model are filled in step, so row i of one matches index i of the other; operacao
 * decides what can be edited.
 */
package comum.compra;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * Aba SYRIRIA da ordem de fornecimento: os dados que a OF de dispensa ou inexigibilidade acima do
 * limite leva ao sistema do tribunal de contas (COMPRA_SYRIRIA: tipo de objeto, fundamento legal e
 * o código Syriria da compra) e os itens da OF que formam o lote informado (COMPRA_LOTE_SYRIRIA).
 */
public class CompraSyriria extends JPanel {

    /** Tipos de objeto como o exportador da execução os compara. */
    private static final String[] TIPOS_OBJETO = {"", "Compras e Serviço", "Compras e Serviço de TI",
        "Obras e Serviços de Engenharia"};

    /**
     * Chave da OF (ID_COMPRA, ID_EXERCICIO, ID_ORGAO entre aspas); CompraCad põe o número da OF em
     * [0] antes de preencherTabelaLote.
     */
    public String[] valorChavePrimaria;

    /**
     * Owned by the caller. This panel commits it and rolls back to its own savepoint but does not
     * close it.
     */
    private final Connection transacao;
    private final String id_orgao;
    private final int id_exercicio;
    /**
     * Read on every isCellEditable call, so setOperacao changes the lote column's editability
     * immediately.
     */
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Holds the ID_ITEMCOMPRA of each table row, in row order. salvarCompraSyriria reads row i's
     * mark together with itensLote.get(i), so rows must only be added through preencherTabelaLote.
     */
    private final List<Integer> itensLote = new ArrayList<Integer>();

    /**
     * Index 0 is the blank entry, and validation and saving treat index <= 0 as no type. A stored
     * value must match one of these strings for preencherDados to select it.
     */
    private final JComboBox<String> cboTipoObjeto = new JComboBox<String>(TIPOS_OBJETO);
    /**
     * Filled by preencherFundamentoLegal, and entries are saved as their text. A non-editable
     * JComboBox ignores setSelectedItem for a value not in its list, so a stored text that matches
     * no entry loads as the blank entry.
     */
    private final JComboBox<String> cboFundamentoLegal = new JComboBox<String>();
    /**
     * Enabled only while "Outro" is selected, and its text is saved only in that case.
     */
    private final JTextArea txtFundamentoOutros = new JTextArea(3, 40);
    private final JLabel lblCodigo = new JLabel();
    private final DefaultTableModel mdlLote = new DefaultTableModel(new Object[]{"Lote", "Material", "Descrição", "Quantidade"}, 0) {
        @Override
        public Class<?> getColumnClass(int coluna) {
            // Declaring column 0 as Boolean makes JTable draw and edit it as a check box.
            return coluna == 0 ? Boolean.class : Object.class;
        }

        @Override
        public boolean isCellEditable(int linha, int coluna) {
            // Only the lote mark is editable, and not while in consultation.
            return coluna == 0 && operacao != ModeloCadastro.TipoOperacao.consulta;
        }
    };

    public CompraSyriria(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao,
            int id_exercicio, ModeloCadastro.TipoOperacao operacao, String login) {
        this.transacao = transacao;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.operacao = operacao;
        // uma OF nova ainda não tem chave: CompraCad escreve o número em [0] quando abre a aba
        this.valorChavePrimaria = valorChavePrimaria != null ? valorChavePrimaria
                : new String[]{null, String.valueOf(id_exercicio), Util.quotarStr(id_orgao)};
        initComponents();
        // Starts on the art. 24 list; preencherDados switches to the art. 25 list when the stored
        // basis is one of those.
        preencherFundamentoLegal(24);
        preencherDados();
    }

    public void setOperacao(ModeloCadastro.TipoOperacao operacao) {
        this.operacao = operacao;
        // The lote column follows operacao through isCellEditable, so only these three fields are
        // toggled here.
        boolean editavel = operacao != ModeloCadastro.TipoOperacao.consulta;
        cboTipoObjeto.setEnabled(editavel);
        cboFundamentoLegal.setEnabled(editavel);
        txtFundamentoOutros.setEditable(editavel);
    }

    /** Lista de fundamentos do art. 24 (dispensa) ou 25 (inexigibilidade) da Lei 8.666/93. */
    public void preencherFundamentoLegal(int art) {
        // Clearing the list and adding the first item both change the selection, which runs the
        // listener from initComponents. isOutroFundamento returns false while only the blank entry
        // exists, so the text area is disabled and cleared.
        cboFundamentoLegal.removeAllItems();
        cboFundamentoLegal.addItem("");
        // Any value other than 24 produces the art. 25 list.
        if (art == 24) {
            String[] incisos = {"I", "II", "III", "IV", "V", "VII", "VIII", "X", "XI", "XII", "XIII", "XIV", "XV",
                "XVI", "XVII", "XVIII", "XX", "XXI", "XXII", "XXIII", "XXIV", "XXV", "XXVI", "XXVII", "XXXI", "XXXII",
                "XXXIII"};
            for (String inciso : incisos) {
                cboFundamentoLegal.addItem("Art. 24, " + inciso + ", Lei 8666/93");
            }
            cboFundamentoLegal.addItem("Chamada Pública-Lei Federal 11.9847/2009");
        } else {
            cboFundamentoLegal.addItem("Art. 25, I, Lei 8666/93");
            cboFundamentoLegal.addItem("Art. 25, II, Lei 8666/93");
            cboFundamentoLegal.addItem("Art. 25, III, Lei, 8666/93");
            cboFundamentoLegal.addItem("Art. 25, Caput, 8666/93");
        }
        // "Outro" fica por último: é ele que libera o texto do fundamento
        cboFundamentoLegal.addItem("Outro - Informar o fundamento legal");
        // Starts on the blank entry, meaning no basis is chosen.
        cboFundamentoLegal.setSelectedIndex(0);
    }

    /** Lista os itens da OF (valorChavePrimaria[0]), marcados os que já estão no lote. */
    public void preencherTabelaLote() {
        // The model and itensLote are cleared together to keep their rows aligned.
        mdlLote.setRowCount(0);
        itensLote.clear();
        // Requires valorChavePrimaria[0] to hold the OF number; a new OF has null there until
        // CompraCad sets it.
        int id_compra = Util.extrairInteiro(valorChavePrimaria[0]);
        // The subquery counts this item's COMPRA_LOTE_SYRIRIA rows, matched by ID_COMPRA and
        // ID_ITEMCOMPRA just as salvarCompraSyriria writes them. A count above 0 checks the box.
        String sql = "select IC.ID_ITEMCOMPRA, IC.ID_MATERIAL, IC.DESCRICAO, IC.QUANTIDADE,\n"
                + "    (select count(*) from COMPRA_LOTE_SYRIRIA L where L.ID_COMPRA = IC.ID_COMPRA\n"
                + "        and L.ID_ITEMCOMPRA = IC.ID_ITEMCOMPRA)\n"
                + "from COMPRA_ITEM IC\n"
                + "where IC.ID_COMPRA = ? and IC.ID_EXERCICIO = ? and IC.ID_ORGAO = ?\n"
                + "order by IC.ID_ITEMCOMPRA";
        try (PreparedStatement ps = transacao.prepareStatement(sql)) {
            ps.setInt(1, id_compra);
            ps.setInt(2, id_exercicio);
            ps.setString(3, id_orgao);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    itensLote.add(rs.getInt(1));
                    String material = rs.getString(2);
                    // The material code is shown with the ###.#### mask, or blank when null; the
                    // quantity is shown in Brazilian number format.
                    mdlLote.addRow(new Object[]{rs.getInt(5) > 0,
                        material == null ? "" : Util.mascarar("###.####", material), rs.getString(3),
                        Util.parseSqlToBrFloat(rs.getDouble(4))});
                }
            }
        } catch (SQLException ex) {
            // SQL errors reach the caller unchecked.
            throw new RuntimeException(ex);
        }
    }

    /** Tipo de objeto e fundamento legal são obrigatórios; "Outro" pede o texto do fundamento. */
    public boolean permiteSalvar() {
        // Checks run in order and stop at the first failure, each with its own alert. Index 0 is
        // the blank entry in both combos.
        if (cboTipoObjeto.getSelectedIndex() <= 0) {
            Util.mensagemAlerta("Informe o tipo de objeto na aba SYRIRIA!");
            return false;
        }
        if (cboFundamentoLegal.getSelectedIndex() <= 0) {
            Util.mensagemAlerta("Informe o fundamento legal na aba SYRIRIA!");
            return false;
        }
        if (isOutroFundamento() && txtFundamentoOutros.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe o fundamento legal (outro) na aba SYRIRIA!");
            return false;
        }
        return true;
    }

    /**
     * Grava os dados da aba para a OF id_compra e os itens marcados como lote, e confirma a
     * transação. gerarCodigo dá à OF sem código o código Syriria: órgão, exercício e número da OF
     * com seis dígitos. CompraCad chama a cada OF salva: sem nada preenchido na aba, sem lote
     * marcado e sem código a gerar, nada é gravado.
     */
    public void salvarCompraSyriria(int id_compra, boolean gerarCodigo) {
        boolean loteMarcado = false;
        // Ends true if any row's box is checked.
        for (int i = 0; i < mdlLote.getRowCount(); i++) {
            loteMarcado |= Boolean.TRUE.equals(mdlLote.getValueAt(i, 0));
        }
        // Nothing to store means no code to generate, no checked row and both combos blank. In
        // that case no row is written and nothing is committed.
        if (!gerarCodigo && !loteMarcado && cboTipoObjeto.getSelectedIndex() <= 0 && cboFundamentoLegal.getSelectedIndex() <= 0) {
            return;
        }
        Savepoint ponto = null;
        try {
            // Taken before anything is read or written here, so a failure undoes only this
            // method's changes.
            ponto = transacao.setSavepoint();
            String codigo = null;
            // The stored code is read first because the delete below removes it. Reinserting it
            // keeps an existing code across saves.
            try (PreparedStatement ps = transacao.prepareStatement("select CODIGO_SYRIRIA from COMPRA_SYRIRIA"
                    + " where ID_COMPRA = ? and ID_EXERCICIO = ? and ID_ORGAO = ?")) {
                ps.setInt(1, id_compra);
                ps.setInt(2, id_exercicio);
                ps.setString(3, id_orgao);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        codigo = rs.getString(1);
                    }
                }
            }
            // Only a missing or empty code is generated. For example, órgão "05", exercise 7 and
            // OF 42 give "05" + "7" + "000042" = "057000042". Without gerarCodigo, a missing code
            // stays null.
            if (gerarCodigo && (codigo == null || codigo.isEmpty())) {
                codigo = id_orgao + id_exercicio + Util.formatarDecimal("000000", id_compra);
            }
            // Deleting and then inserting replaces the row whether or not one existed.
            try (PreparedStatement ps = transacao.prepareStatement("delete from COMPRA_SYRIRIA"
                    + " where ID_COMPRA = ? and ID_EXERCICIO = ? and ID_ORGAO = ?")) {
                ps.setInt(1, id_compra);
                ps.setInt(2, id_exercicio);
                ps.setString(3, id_orgao);
                ps.executeUpdate();
            }
            try (PreparedStatement ps = transacao.prepareStatement("insert into COMPRA_SYRIRIA (ID_COMPRA, ID_EXERCICIO,"
                    + " ID_ORGAO, CODIGO_SYRIRIA, TIPO_OBJETO, FUNDAMENTO_LEGAL, FUNDAMENTO_LEGAL_OUTROS)"
                    + " values (?, ?, ?, ?, ?, ?, ?)")) {
                ps.setInt(1, id_compra);
                ps.setInt(2, id_exercicio);
                ps.setString(3, id_orgao);
                ps.setString(4, codigo);
                // Blank selections in either combo are stored as NULL.
                ps.setString(5, cboTipoObjeto.getSelectedIndex() > 0 ? (String) cboTipoObjeto.getSelectedItem() : null);
                ps.setString(6, cboFundamentoLegal.getSelectedIndex() > 0 ? (String) cboFundamentoLegal.getSelectedItem() : null);
                // The free text is stored only while "Outro" is selected; otherwise the column
                // gets NULL.
                ps.setString(7, isOutroFundamento() ? txtFundamentoOutros.getText() : null);
                ps.executeUpdate();
            }
            // Lote rows are rewritten only when the table holds items. If it is empty, whether
            // because it was never filled or because the OF has no items, the stored lote rows
            // stay as they are.
            if (!itensLote.isEmpty()) {
                // Deletes by ID_COMPRA only and then inserts one row per checked item, so a table
                // with nothing checked leaves no lote rows.
                try (PreparedStatement ps = transacao.prepareStatement("delete from COMPRA_LOTE_SYRIRIA where ID_COMPRA = ?")) {
                    ps.setInt(1, id_compra);
                    ps.executeUpdate();
                }
                try (PreparedStatement ps = transacao.prepareStatement("insert into COMPRA_LOTE_SYRIRIA (ID_COMPRA,"
                        + " ID_ITEMCOMPRA) values (?, ?)")) {
                    for (int i = 0; i < itensLote.size(); i++) {
                        // Row i of the model and itensLote.get(i) are the same item, because
                        // preencherTabelaLote added them together.
                        if (Boolean.TRUE.equals(mdlLote.getValueAt(i, 0))) {
                            ps.setInt(1, id_compra);
                            ps.setInt(2, itensLote.get(i));
                            ps.executeUpdate();
                        }
                    }
                }
            }
            // Commits the whole shared transaction, including the caller's pending changes, not
            // just this panel's.
            transacao.commit();
            // The label shows the code only after the commit succeeds, and is blank when there is
            // none.
            lblCodigo.setText(codigo == null ? "" : codigo);
        } catch (SQLException ex) {
            // desfaz o que esta aba fez na transação; o resto da transação é da OF
            try {
                // ponto is null if setSavepoint itself failed, leaving nothing to roll back to.
                if (ponto != null) {
                    transacao.rollback(ponto);
                }
            } catch (SQLException ex2) {
                // A rollback failure is attached to the original error instead of replacing it.
                ex.addSuppressed(ex2);
            }
            // The error is reported, not rethrown, so the caller carries on as if the save had
            // returned normally.
            Util.erro("Falha ao salvar os dados do SYRIRIA.", ex);
        }
    }

    private boolean isOutroFundamento() {
        // While the list holds only the blank entry, index 0 equals count - 1. The > 1 guard keeps
        // that case from counting as "Outro", which is otherwise the last entry after every
        // refill.
        return cboFundamentoLegal.getItemCount() > 1
                && cboFundamentoLegal.getSelectedIndex() == cboFundamentoLegal.getItemCount() - 1;
    }

    /** Carrega os dados gravados da OF da chave, se houver. */
    private void preencherDados() {
        // A new OF has no number yet, so there is nothing to load.
        if (valorChavePrimaria[0] == null) {
            return;
        }
        String sql = "select CODIGO_SYRIRIA, TIPO_OBJETO, FUNDAMENTO_LEGAL, FUNDAMENTO_LEGAL_OUTROS from COMPRA_SYRIRIA"
                + " where ID_COMPRA = ? and ID_EXERCICIO = ? and ID_ORGAO = ?";
        try (PreparedStatement ps = transacao.prepareStatement(sql)) {
            ps.setInt(1, Util.extrairInteiro(valorChavePrimaria[0]));
            ps.setInt(2, id_exercicio);
            ps.setString(3, id_orgao);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    lblCodigo.setText(Util.extrairStr(rs.getString(1)));
                    cboTipoObjeto.setSelectedItem(rs.getString(2) == null ? "" : rs.getString(2));
                    String fundamento = rs.getString(3);
                    // An art. 25 basis is not in the default art. 24 list, so the list is swapped
                    // before selecting; otherwise setSelectedItem would find no match.
                    if (fundamento != null && fundamento.startsWith("Art. 25")) {
                        preencherFundamentoLegal(25);
                    }
                    // A value missing from the list leaves the blank entry selected.
                    cboFundamentoLegal.setSelectedItem(fundamento == null ? "" : fundamento);
                    // Set only after the combo has settled, because moving to a non-"Outro" entry
                    // clears the text.
                    txtFundamentoOutros.setText(Util.extrairStr(rs.getString(4)));
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        Font fonte = new Font("Dialog", Font.PLAIN, 11);

        // Ties the free-text field to "Outro": it is enabled only then and emptied otherwise, so
        // no stale text gets saved.
        cboFundamentoLegal.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                boolean outro = isOutroFundamento();
                txtFundamentoOutros.setEnabled(outro);
                if (!outro) {
                    txtFundamentoOutros.setText("");
                }
            }
        });
        txtFundamentoOutros.setLineWrap(true);
        txtFundamentoOutros.setWrapStyleWord(true);
        txtFundamentoOutros.setFont(fonte);

        JPanel pnlDados = new JPanel(new GridBagLayout());
        pnlDados.setBackground(Color.WHITE);
        pnlDados.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // One constraints object is reused for every cell. GridBagLayout copies it on each add, so
        // later changes don't move components already placed.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        String[] rotulos = {"Código Syriria:", "Tipo de objeto:", "Fundamento legal:", "Fundamento legal (outro):"};
        java.awt.Component[] campos = {lblCodigo, cboTipoObjeto, cboFundamentoLegal, new JScrollPane(txtFundamentoOutros)};
        // Each label goes in column 0 with no weight and its field in column 1 with weight 1, one
        // pair per row, so the fields take all the spare width.
        for (int i = 0; i < rotulos.length; i++) {
            JLabel rotulo = new JLabel(rotulos[i]);
            rotulo.setFont(fonte);
            campos[i].setFont(fonte);
            c.gridx = 0;
            c.gridy = i;
            c.weightx = 0;
            pnlDados.add(rotulo, c);
            c.gridx = 1;
            c.weightx = 1;
            pnlDados.add(campos[i], c);
        }

        JTable tblLote = new JTable(mdlLote);
        tblLote.setFont(fonte);
        // These are preferred widths only; the description column gets the most room.
        tblLote.getColumnModel().getColumn(0).setPreferredWidth(40);
        tblLote.getColumnModel().getColumn(1).setPreferredWidth(80);
        tblLote.getColumnModel().getColumn(2).setPreferredWidth(500);
        tblLote.getColumnModel().getColumn(3).setPreferredWidth(90);
        JScrollPane scrlLote = new JScrollPane(tblLote);
        scrlLote.setBorder(BorderFactory.createTitledBorder("Itens do lote"));

        add(pnlDados, BorderLayout.NORTH);
        add(scrlLote, BorderLayout.CENTER);
    }
}
