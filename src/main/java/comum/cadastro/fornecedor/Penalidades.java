/*
 * Shows, edits and saves the penalties of one supplier within one agency as a Swing table panel.
 * After the constructor, setId_fornecedor builds the nine-column table model, loads the rows for
 * that supplier and agency, and fills the combo boxes used as cell editors. Insert, alter, save,
 * cancel and remove go through the modeloTeclas key model: the item methods mark a row as being
 * edited and return the next StatusTabela, and setStatusTabela switches the link labels to match.
 * Each successful save or removal deletes all stored penalties of the supplier and agency and
 * re-inserts the whole table in one commit. The fields linhaEdicao and linhaAntiga carry the row
 * being edited and its snapshot between these steps.
 */
package comum.cadastro.fornecedor;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Penalidades extends JPanel {

    /**
     * Holds one row per penalty, with columns 0 to 8 in the order built by iniciarPenalidades. It
     * stays null until setId_fornecedor runs, so every action on the table needs that call first.
     */
    private EddyTableModel mdlPenalidades;
    /**
     * Row currently being inserted or altered. It is set by inserirItem or alterarItem and read by
     * salvarItem and cancelarItem.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Copy of the altered row's cell data taken before editing, so cancelarItem can put the old
     * values back. It is set only by alterarItem; inserts never use it.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * Each of these editor components is shared by every cell of its column through one
     * DefaultCellEditor, so only one cell per column is edited at a time.
     */
    private final JTextField penalidadeID = new JTextField();
    private final JTextField penalidadeMotivo = new JTextField();
    private final JComboBox penalidadeTipo = new JComboBox();
    private final EddyFormattedTextField penalidadeData = new EddyFormattedTextField();
    private final EddyFormattedTextField penalidadeVencimento = new EddyFormattedTextField();
    private final JComboBox penalidadeBloqueioRCMS = new JComboBox();
    private final JComboBox penalidadeBloqueioEmpenho = new JComboBox();
    private final JComboBox penalidadeBloqueioPagamento = new JComboBox();
    private final JComboBox penalidadeImpedido = new JComboBox();
    private Acesso acesso;
    /**
     * Connection used by the last salvarPenalidade call. It is kept in a field so
     * desfazerPenalidade can roll back from the catch blocks; it stays null until the first save
     * with a non-zero supplier.
     */
    private Connection transacao;
    private String id_orgao;
    /**
     * Null until setId_fornecedor is called. While null, the SELECT compares ID_FORNECEDOR with
     * null and returns no rows, and salvar skips its deletes.
     */
    private Integer id_fornecedor;

    Integer getId_fornecedor() {
        return id_fornecedor;
    }

    /**
     * Setting the supplier rebuilds the whole table. iniciarPenalidades must come first because it
     * creates the new model that preencherPenalidades adds rows to. Calling this again drops the
     * old model and any unsaved edits.
     */
    void setId_fornecedor(Integer id_fornecedor) {
        this.id_fornecedor = id_fornecedor;
        iniciarPenalidades();
        preencherPenalidades();
        preencherTipoPenalidade();
        preencherCombos();
    }

    /**
     * Column indexes set here are used by position everywhere else: 1 motivo, 2 type, 3 start
     * date, 4 due date, 5 to 8 the S/N flags. All columns are typed VARCHAR except the Id, so
     * dates and flags live in the cells as text.
     */
    private void iniciarPenalidades() {
        tblPenalidades.setRowHeight(30);
        tblPenalidades.setFont(new java.awt.Font("Dialog", 0, 12));
        mdlPenalidades = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Id");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        mdlPenalidades.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Motivo");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlPenalidades.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Tipo de Penalidade");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlPenalidades.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data de Início");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlPenalidades.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlPenalidades.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Bloq. RCMS e OF");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlPenalidades.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Bloq. Empenho");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlPenalidades.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Bloq. Pagamento");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlPenalidades.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Impedido de Contratar");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlPenalidades.addColumn(c);
        tblPenalidades.setModel(mdlPenalidades);
        // One width per column. The array must hold as many entries as the loop's column count,
        // nine here, or the loop throws ArrayIndexOutOfBoundsException.
        int tamanhoColunas[] = {50, 200, 80, 50, 50, 50, 50, 50, 50};
        for (int i = 0; i < tblPenalidades.getColumnModel().getColumnCount(); i++) {
            tblPenalidades.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPenalidades.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Both date editors take input through the ##/##/#### mask, the same text form salvarItem
        // parses with parseBrStrToDate.
        penalidadeData.setMask("##/##/####");
        penalidadeVencimento.setMask("##/##/####");
        // The Id column gets a plain text editor, but salvarPenalidade never reads column 0, so an
        // edited Id is not stored.
        tblPenalidades.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(penalidadeID));
        tblPenalidades.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(penalidadeMotivo));
        tblPenalidades.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(penalidadeTipo));
        tblPenalidades.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(penalidadeData));
        tblPenalidades.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(penalidadeVencimento));
        tblPenalidades.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(penalidadeBloqueioRCMS));
        tblPenalidades.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(penalidadeBloqueioEmpenho));
        tblPenalidades.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(penalidadeBloqueioPagamento));
        tblPenalidades.getColumnModel().getColumn(8).setCellEditor(new DefaultCellEditor(penalidadeImpedido));
        // Hooks the key model onto the table after the model and editors are in place.
        modeloTeclas.instalar(tblPenalidades);
    }

    /**
     * Alias and value are the same text for each type, so the shown and stored type agree.
     * removeAllItems first keeps repeated calls from duplicating entries.
     */
    private void preencherTipoPenalidade() {
        Valor v = new Valor();
        penalidadeTipo.removeAllItems();
        v.setAlias("Suspensão");
        v.setValor("Suspensão");
        penalidadeTipo.addItem(v);
        v = new Valor();
        v.setAlias("Impedido");
        v.setValor("Impedido");
        penalidadeTipo.addItem(v);
        v = new Valor();
        v.setAlias("Restrição");
        v.setValor("Restrição");
        penalidadeTipo.addItem(v);
    }

    /**
     * Each flag combo offers the value S or N under the alias Sim or Não. The first letter of
     * either form is the S or N code that salvarPenalidade stores.
     */
    private void preencherCombos() {
        Valor v = new Valor();
        penalidadeBloqueioEmpenho.removeAllItems();
        v.setAlias("Sim");
        v.setValor("S");
        penalidadeBloqueioEmpenho.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        penalidadeBloqueioEmpenho.addItem(v);
        v = new Valor();
        penalidadeBloqueioPagamento.removeAllItems();
        v.setAlias("Sim");
        v.setValor("S");
        penalidadeBloqueioPagamento.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        penalidadeBloqueioPagamento.addItem(v);
        v = new Valor();
        penalidadeBloqueioRCMS.removeAllItems();
        v.setAlias("Sim");
        v.setValor("S");
        penalidadeBloqueioRCMS.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        penalidadeBloqueioRCMS.addItem(v);
        v = new Valor();
        penalidadeImpedido.removeAllItems();
        v.setAlias("Sim");
        v.setValor("S");
        penalidadeImpedido.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        penalidadeImpedido.addItem(v);
        v = new Valor();
    }

    /**
     * Appends one row per stored penalty to mdlPenalidades. It does not clear the model, so it
     * relies on iniciarPenalidades having just built an empty one.
     */
    public void preencherPenalidades() {
        try {
            String sql = "SELECT ID_PENALIDADE, MOTIVO, TIPO_PENALIDADE, DT_INICIO, DT_VENCIMENTO, \n"
                    + "BLOQUEIO_RCMS, BLOQUEIO_EMPENHO, BLOQUEIO_PAGAMENTO, IMPEDIDO_CONTRATAR \n"
                    + "FROM FORNECEDOR_PENALIDADE \n"
                    + "WHERE ID_FORNECEDOR = " + id_fornecedor + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            List<String> listPenalidades = new ArrayList<String>();
            // Each flag column is shown as Sim only when the stored value is exactly S; any other
            // non-null value shows Não. A null flag throws NullPointerException from equals, which
            // the SQLException catch does not handle.
            while (rs.next()) {
                EddyTableModel.Row r = mdlPenalidades.addRow(false);
                String campoBloqueioRCMS;
                if (rs.getString(6).equals("S")) {
                    campoBloqueioRCMS = "Sim";
                } else {
                    campoBloqueioRCMS = "Não";
                }
                String campoBloqueioEmpenho;
                if (rs.getString(7).equals("S")) {
                    campoBloqueioEmpenho = "Sim";
                } else {
                    campoBloqueioEmpenho = "Não";
                }
                String campoBloqueioPagamento;
                if (rs.getString(8).equals("S")) {
                    campoBloqueioPagamento = "Sim";
                } else {
                    campoBloqueioPagamento = "Não";
                }
                String campoImpedido;
                if (rs.getString(9).equals("S")) {
                    campoImpedido = "Sim";
                } else {
                    campoImpedido = "Não";
                }
                r.setCellData(0, rs.getInt(1));
                r.setCellData(1, rs.getString(2));
                r.setCellData(2, rs.getString(3));
                // Dates are turned into text by parseSqlToBrDate, matching the VARCHAR type of the
                // date columns and the text that salvarItem parses back.
                r.setCellData(3, componente.Util.parseSqlToBrDate(rs.getDate(4)));
                r.setCellData(4, componente.Util.parseSqlToBrDate(rs.getDate(5)));
                r.setCellData(5, campoBloqueioRCMS);
                r.setCellData(6, campoBloqueioEmpenho);
                r.setCellData(7, campoBloqueioPagamento);
                r.setCellData(8, campoImpedido);
                listPenalidades.add(rs.getString(1));
            }
            // Closes the statement that produced this result set. An SQLException only shows an
            // error message, and the table keeps whatever rows were added before it.
            rs.getStatement().close();
        } catch (SQLException ex) {
            Util.erro("Falha ao preencher penalidades.", ex);
        }
    }

    /**
     * Undoes the current edit and returns the table to NAVEGACAO. editCellAt(-1, -1) first stops
     * any active cell editor, because the row is about to be removed or restored. In insert mode
     * the new row is removed. In alter mode each cell is copied back from linhaAntiga.
     */
    private StatusTabela cancelarItem() {
        tblPenalidades.editCellAt(-1, -1);
        int posEdicao = mdlPenalidades.getRowIndex(this.linhaEdicao);
        if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
            mdlPenalidades.removeRow(posEdicao);
        } else {
            EddyTableModel.Row row = this.mdlPenalidades.getRow(posEdicao);
            for (int i = 0; i < this.linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, this.linhaAntiga.getCell(i).getData());
            }
            this.mdlPenalidades.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            this.mdlPenalidades.fireTableRowsUpdated(posEdicao, posEdicao);
        }
        // Keeps at least one row, even a blank one, in the table after a cancel. A blank row has
        // no motivo, so salvarPenalidade skips it.
        if (this.mdlPenalidades.getRowCount() == 0) {
            mdlPenalidades.addRow();
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Appends an empty row, marks it editable with the insert color, and selects it for editing.
     * Nothing reaches the database until salvarItem.
     */
    private StatusTabela inserirItem() {
        this.linhaEdicao = this.mdlPenalidades.addRow();
        int posEdicao = this.mdlPenalidades.getRowIndex(this.linhaEdicao);
        this.mdlPenalidades.fireTableRowsInserted(posEdicao, posEdicao);
        this.linhaEdicao.setRowEditable(true);
        this.linhaEdicao.setRowForeground(CorTabela.CorInsercao);
        tblPenalidades.setRowSelectionInterval(posEdicao, posEdicao);
        tblPenalidades.setEditingRow(posEdicao);
        return StatusTabela.INSERCAO;
    }

    /**
     * Copies the selected row's cell data into linhaAntiga before editing starts, so a later
     * cancel can restore it. With no row selected it warns and returns the current status, so the
     * table mode stays the same.
     */
    private StatusTabela alterarItem() {
        if (tblPenalidades.getSelectedRow() != -1) {
            int posEdicao;
            linhaEdicao = mdlPenalidades.getRow(posEdicao = tblPenalidades.getSelectedRow());
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            linhaEdicao.setRowEditable(true);
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            tblPenalidades.setEditingRow(posEdicao);
            return StatusTabela.ALTERACAO;
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return modeloTeclas.getStatusTabela();
        }
    }

    /**
     * Checks columns 1 to 8 of the edited row in order and stops at the first one that is null or
     * blank, returning ALTERACAO so the row stays in editing mode. For example, a row with motivo
     * and type but no start date fails at column 3 and never reaches the date comparison.
     */
    private StatusTabela salvarItem() {
        if (this.linhaEdicao.getCell(1).getData() == null || this.linhaEdicao.getCell(1).getData().toString().trim().isEmpty()) {
            Util.mensagemAlerta("Digite um motivo!");
            return StatusTabela.ALTERACAO;
        }
        if (this.linhaEdicao.getCell(2).getData() == null || this.linhaEdicao.getCell(2).getData().toString().trim().isEmpty()) {
            Util.mensagemAlerta("Selecione o tipo de Penalidade!");
            return StatusTabela.ALTERACAO;
        }
        if (this.linhaEdicao.getCell(3).getData() == null || this.linhaEdicao.getCell(3).getData().toString().trim().isEmpty()) {
            Util.mensagemAlerta("Informe a Data de Início!");
            return StatusTabela.ALTERACAO;
        }
        if (this.linhaEdicao.getCell(4).getData() == null || this.linhaEdicao.getCell(4).getData().toString().trim().isEmpty()) {
            Util.mensagemAlerta("Informe a Data de Vencimento!");
            return StatusTabela.ALTERACAO;
        }
        if (this.linhaEdicao.getCell(5).getData() == null || this.linhaEdicao.getCell(5).getData().toString().trim().isEmpty()) {
            Util.mensagemAlerta("Informe se a penalidade bloqueia RCMS ou OF!");
            return StatusTabela.ALTERACAO;
        }
        if (this.linhaEdicao.getCell(6).getData() == null || this.linhaEdicao.getCell(6).getData().toString().trim().isEmpty()) {
            Util.mensagemAlerta("Informe se a penalidade bloqueia Empenho!");
            return StatusTabela.ALTERACAO;
        }
        if (this.linhaEdicao.getCell(7).getData() == null || this.linhaEdicao.getCell(7).getData().toString().trim().isEmpty()) {
            Util.mensagemAlerta("Informe se a penalidade bloqueia Pagamento!");
            return StatusTabela.ALTERACAO;
        }
        if (this.linhaEdicao.getCell(8).getData() == null || this.linhaEdicao.getCell(8).getData().toString().trim().isEmpty()) {
            Util.mensagemAlerta("Informe se a penalidade impede que o fornecedor seja contratado!");
            return StatusTabela.ALTERACAO;
        }
        // The dates are compared only after both are known to be present. Equal dates pass,
        // because only a start date later than the due date gives compareTo a positive result.
        Date dt_inicio = componente.Util.parseBrStrToDate(this.linhaEdicao.getCell(3).getData().toString());
        Date dt_vencimento = componente.Util.parseBrStrToDate(this.linhaEdicao.getCell(4).getData().toString());
        if (dt_inicio.compareTo(dt_vencimento) > 0) {
            Util.mensagemErro("Data de início maior que a data de vencimento");
            return StatusTabela.ALTERACAO;
        }
        // modeloTeclas.salvar has already stopped editing before calling this method; this second
        // stop swallows any exception, including a NullPointerException when no editor is active.
        try {
            tblPenalidades.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        this.linhaEdicao.setRowEditable(false);
        this.linhaEdicao.setRowForeground(null);
        int posEdicao = this.mdlPenalidades.getRowIndex(this.linhaEdicao);
        this.mdlPenalidades.fireTableRowsUpdated(posEdicao, posEdicao);
        // Saves the whole table, not only the edited row, because salvarPenalidade deletes and
        // re-inserts all penalties of the supplier.
        salvarPenalidade(id_fornecedor);
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Asks for confirmation with Sim and Não buttons. Index 0 is Sim; Não or closing the dialog
     * leaves the table untouched and returns the current status.
     */
    private StatusTabela removerItem() {
        if (tblPenalidades.getSelectedRow() != -1) {
            String[] opcoes = {"Sim", "Não"};
            int resposta = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
            if (resposta == 0) {
                // Stops any active editor before the row is removed, then saves right away, so a
                // removal is stored without a separate save step.
                tblPenalidades.editCellAt(-1, -1);
                this.mdlPenalidades.removeRow(tblPenalidades.getSelectedRow());
                salvarPenalidade(id_fornecedor);
                return StatusTabela.NAVEGACAO;
            }
        } else {
            Util.mensagemAlerta("Selecione um item!");
        }
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Replaces all penalties of this supplier and agency with the current table contents. It
     * deletes them all, then inserts every row with Motivo set, and commits once at the end.
     * Every save gives each row a new ID_PENALIDADE from GEN_ID_PENALIDADE, so the Id column is
     * never written back. A supplier id of 0 makes this method do nothing. A SQLException is
     * rethrown unchecked.
     */
    public void salvarPenalidade(int id_fornecedor) {
        try {
            if (id_fornecedor != 0) {
                String sql = "DELETE FROM FORNECEDOR_PENALIDADE WHERE ID_FORNECEDOR = " + id_fornecedor + "\n"
                        + "and ID_ORGAO = " + Util.quotarStr(id_orgao);
                // Uses the connection from Acesso directly. The delete and the inserts are
                // committed together, and a failure rolls all of them back.
                transacao = acesso.getConexao();
                Statement s = transacao.createStatement();
                s.executeUpdate(sql);
                // Each model row is read by column position; this loop depends on the column order
                // set in iniciarPenalidades.
                for (int i = 0; i < this.mdlPenalidades.getRowCount(); i++) {
                    String vMotivo = Util.extrairStr(this.mdlPenalidades.getCellAt(i, 1).getData());
                    String vTipo = Util.extrairStr(this.mdlPenalidades.getCellAt(i, 2).getData());
                    String vData = Util.parseSqlDate(this.mdlPenalidades.getCellAt(i, 3).getData());
                    String vVencimento = Util.parseSqlDate(this.mdlPenalidades.getCellAt(i, 4).getData());
                    if (!vMotivo.isEmpty()) {
                        // Only the first character of each flag is stored. A loaded cell holds Sim
                        // or Não, giving S or N. An empty flag value makes substring(0, 1) throw,
                        // and the RuntimeException handler then rolls back.
                        String vBloqRCMS = Util.extrairStr(this.mdlPenalidades.getCellAt(i, 5).getData()).substring(0, 1);
                        String vBloqEmpenho = Util.extrairStr(this.mdlPenalidades.getCellAt(i, 6).getData()).substring(0, 1);
                        String vPagamento = Util.extrairStr(this.mdlPenalidades.getCellAt(i, 7).getData()).substring(0, 1);
                        String vImpedido = Util.extrairStr(this.mdlPenalidades.getCellAt(i, 8).getData()).substring(0, 1);
                        // The generator is called with the same connection for each inserted row,
                        // so ids are drawn in row order while the transaction is open.
                        int id_penalidade = Acesso.generatorFirebird(transacao, "GEN_ID_PENALIDADE");
                        sql = "INSERT INTO FORNECEDOR_PENALIDADE (ID_PENALIDADE, MOTIVO, TIPO_PENALIDADE, DT_INICIO, DT_VENCIMENTO, ID_FORNECEDOR, ID_ORGAO,\n"
                                + "BLOQUEIO_RCMS, BLOQUEIO_EMPENHO, BLOQUEIO_PAGAMENTO, IMPEDIDO_CONTRATAR) VALUES("
                                + id_penalidade + ", "
                                + Util.quotarStr(vMotivo) + ", "
                                + Util.quotarStr(vTipo) + ", "
                                + vData + ","
                                + vVencimento + ","
                                + Util.quotarStr(id_fornecedor) + ", "
                                + Util.quotarStr(id_orgao) + ", "
                                + Util.quotarStr(vBloqRCMS) + ", "
                                + Util.quotarStr(vBloqEmpenho) + ", "
                                + Util.quotarStr(vPagamento) + ", "
                                + Util.quotarStr(vImpedido) + ")";
                        s.executeUpdate(sql);
                    }
                }
                transacao.commit();
            }
        } catch (SQLException ex) {
            desfazerPenalidade();
            throw new RuntimeException(ex);
        } catch (RuntimeException ex) {
            desfazerPenalidade();
            throw ex;
        }
    }

    /**
     * Rolls back the connection used by the last save. When no save got a connection it does
     * nothing. Rollback errors are ignored so the exception from salvarPenalidade is the one that
     * propagates.
     */
    private void desfazerPenalidade() {
        try {
            if (transacao != null) {
                transacao.rollback();
            }
        } catch (SQLException e) {
        }
    }
    private ArrayList<Integer> removidos = new ArrayList<Integer>();

    /**
     * Deletes each penalty id in removidos for this supplier and agency using the caller's
     * connection. No commit is made here, so the caller decides when the deletes take effect. With
     * no supplier set, nothing is deleted.
     */
    public void salvar(Connection c) throws SQLException {
        if (this.id_fornecedor != null) {
            for (int id_penalidade : removidos) {
                String sql = "delete from FORNECEDOR_PENALIDADE where ID_PENALIDADE = " + id_penalidade + " and "
                        + "ID_FORNECEDOR = " + id_fornecedor + " and "
                        + "ID_ORGAO = " + Util.quotarStr(id_orgao);
                Statement s = c.createStatement();
                s.executeUpdate(sql);
                s.close();
            }
        }
    }

    /**
     * initComponents must run first so tblPenalidades and the labels exist before setId_fornecedor
     * configures them. The table model and editors are set up only when the supplier is given.
     */
    public Penalidades(Acesso acesso, String id_orgao, boolean consulta) {
        initComponents();
        this.acesso = acesso;
        this.id_orgao = id_orgao;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblInserir = new componente.EddyLinkLabel();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        lblCancelar = new componente.EddyLinkLabel();
        lblRemover = new componente.EddyLinkLabel();
        jScrollPane8 = new javax.swing.JScrollPane();
        tblPenalidades = new javax.swing.JTable();

        setBackground(new java.awt.Color(255, 255, 255));

        lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        // Placeholder model with no columns. iniciarPenalidades replaces it with mdlPenalidades.
        tblPenalidades.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        jScrollPane8.setViewportView(tblPenalidades);

        // Places the five action labels in one row under the table's scroll pane, with the scroll
        // pane growing to fill the panel.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblInserir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblAlterar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblSalvar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblRemover, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(315, Short.MAX_VALUE))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane8, javax.swing.GroupLayout.DEFAULT_SIZE, 607, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(588, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblInserir, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblAlterar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblSalvar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblRemover, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane8, javax.swing.GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE)
                    .addGap(38, 38, 38)))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each label click goes through modeloTeclas rather than calling the item method directly; the
     * overrides below map each action to its item method.
     */
    private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        modeloTeclas.invocarInserir();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        modeloTeclas.invocarAlterar();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        modeloTeclas.invocarSalvar();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        modeloTeclas.invocarCancelar();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        modeloTeclas.invocarRemover();
    }//GEN-LAST:event_lblRemoverMouseClicked
    /**
     * Field initializers run before the constructor body, so this key model exists before
     * initComponents registers the label listeners that use it.
     */
    private ModeloTeclas modeloTeclas = new ModeloTeclas() {

        @Override
        public StatusTabela alterar() {
            return alterarItem();
        }

        @Override
        public StatusTabela cancelar() {
            return cancelarItem();
        }

        @Override
        public StatusTabela inserir() {
            return inserirItem();
        }

        @Override
        public StatusTabela remover() {
            return removerItem();
        }

        @Override
        public StatusTabela salvar() {
            // Stopping the editor first commits the value being typed into the row, so salvarItem
            // validates what the user sees rather than the value before the edit.
            if (tblPenalidades.getCellEditor() != null) {
                tblPenalidades.getCellEditor().stopCellEditing();
            }
            return salvarItem();
        }

        // Runs only when the status actually changes. Insert and alter modes leave only Salvar and
        // Cancelar active, and navigation mode enables the other three labels.
        // super.setStatusTabela then records the new status that getStatusTabela returns.
        @Override
        public void setStatusTabela(StatusTabela statusTabela) {
            if (statusTabela != getStatusTabela()) {
                switch (statusTabela) {
                    case INSERCAO:
                    case ALTERACAO:
                        lblInserir.setEnabled(false);
                        lblAlterar.setEnabled(false);
                        lblRemover.setEnabled(false);
                        lblCancelar.setEnabled(true);
                        lblSalvar.setEnabled(true);
                        break;
                    case NAVEGACAO:
                        lblInserir.setEnabled(true);
                        lblAlterar.setEnabled(true);
                        lblRemover.setEnabled(true);
                        lblCancelar.setEnabled(false);
                        lblSalvar.setEnabled(false);
                        break;
                }
                super.setStatusTabela(statusTabela);
            }
        }
    };
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane8;
    public componente.EddyLinkLabel lblAlterar;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblInserir;
    public componente.EddyLinkLabel lblRemover;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JTable tblPenalidades;
    // End of variables declaration//GEN-END:variables
}
