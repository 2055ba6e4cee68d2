/*
 * Shows and edits the CNAE activity codes linked to one supplier in a Swing grid, and writes each
 * change to the FORNECEDOR_CNAE table through the Acesso helper. The grid works as a small state
 * machine (StatusGrid) driven by the toolbar labels and by keys: navigation, insertion of a new
 * row, or editing of an existing row. Each state enables a different set of labels. A per-row key
 * vector (keyValCnae) is kept parallel to the grid rows, and the save, update and delete SQL is
 * built from it. setId_fornecedor must be called after construction to load a supplier; before
 * that, the grid starts with a blank row for insertion. Subclasses missing from the CNAE catalogue
 * are added there before the supplier link is saved.
 */
package comum.cadastro.fornecedor;

import comum.cadastro.fornecedor.ConsultaCnjp.Atividade;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Panel holding the CNAE grid and its five action labels; one instance edits the CNAE rows of one
 * supplier of one órgão at a time.
 */
public class FornecedorCnae extends javax.swing.JPanel {

    /**
     * Data access helper; every query, connection and error message here goes through it.
     */
    private Acesso acesso;
    /**
     * Connection opened by salvarCnae for the row it is writing; fecharTransacao closes it after
     * each statement.
     */
    private Connection transacao;
    /**
     * Órgão id, always passed through Util.quotarStr before being placed into SQL text.
     */
    private String id_orgao;
    /**
     * Supplier id, concatenated unquoted into the SQL text; it is null until setId_fornecedor is
     * called or after limpar.
     */
    private Integer id_fornecedor;
    /**
     * Number of persisted supplier-CNAE links: set from the loaded row count, raised on each
     * INSERT and lowered on each delete.
     */
    private int qtdCnae;

    /**
     * Secondary activities that inserirCnae copies into the grid when their code is not already
     * present.
     */
    private List<ConsultaCnjp.Atividade> atividadeSecundaria = new ArrayList<>();

    /**
     * Main activity that inserirCnae copies into the grid, with the principal flag checked, when
     * its code is not already present.
     */
    private Atividade atividadePrincipal;

    Integer getId_fornecedor() {
        return id_fornecedor;
    }

    public int getQtdCnae() {
        return qtdCnae;
    }

    /**
     * Rebuilds the grid from scratch (new JTable, model and listeners) and then loads this
     * supplier's rows; any exception is reported through Util.erro, not rethrown.
     */
    void setId_fornecedor(Integer id_fornecedor) {
        this.id_fornecedor = id_fornecedor;
        try {
            iniciarTabelaCNAE();
            preencherGridCNAE();
        } catch (Exception ex) {
            Util.erro("Falha ao preencher GNAE.", ex);
        }
    }

    public List<Atividade> getAtividadeSecundaria() {
        return this.atividadeSecundaria;
    }

    /**
     * Stores the list reference as given; inserirCnae only reads it and skips it when null.
     */
    public void setAtividadeSecundaria(List<Atividade> atividadeSecundarias) {
        this.atividadeSecundaria = atividadeSecundarias;
    }

    public Atividade getAtividadePrincipal() {
        return this.atividadePrincipal;
    }

    public void setAtividadePrincipal(Atividade atividadePrincipal) {
        this.atividadePrincipal = atividadePrincipal;
    }

    /**
     * Empties the grid's data, leaves a single empty row, and forgets the supplier id and link
     * count, so setId_fornecedor must run again before saving.
     */
    public void limpar() {
        DefaultTableModel mdl = (DefaultTableModel) tblCnae.getModel();
        mdl.getDataVector().removeAllElements();
        mdl.addRow(new Vector());
        this.id_fornecedor = null;
        this.qtdCnae = 0;
    }

    // <editor-fold defaultstate="collapsed" desc="CNAE">
    private String gridCnae_sql = "SELECT Q.SUB_CLASSE, Q.SUB_CLASSE_DESCRICAO, FQ.PRINCIPAL, FQ.ID_CNAE, FQ.ID_ORGAO, FQ.ID_FORNECEDOR\n"
            + "from FORNECEDOR_CNAE FQ\n"
            + "INNER JOIN CNAE Q ON Q.ID_CNAE = FQ.ID_CNAE";
    /**
     * Only the length of this array (3) is used, to size the key arrays of newly inserted rows.
     */
    private String[] keyCnae = {"ID_ORGAO", "ID_FORNECEDOR", "ID_CNAE"};
    /**
     * Model behind tblCnae, with three columns: 0 subclass text, 1 description (a CampoValor of
     * text and ID_CNAE), 2 principal flag.
     */
    private EddyTableModel eddyModelCnae;
    private JTable tblCnae;
    /**
     * One String[] per grid row, index-aligned with the model; index 2 always holds ID_CNAE, which
     * the UPDATE and DELETE statements use to find the stored link.
     */
    private Vector keyValCnae = new java.util.Vector();
    /**
     * Editor for column 0, masked as ##.##-#-##; pressing TAB in it looks up the description for
     * the typed subclass.
     */
    private final EddyFormattedTextField editorSubclasseCnae = new EddyFormattedTextField();
    /**
     * Editor for column 1, filled with every catalogue entry by preencherComboCNAE.
     */
    private final JComboBox editorDescricaoCnae = new JComboBox();
    /**
     * Editor for column 2; its selected state is what the save methods test before calling
     * verificaCNAEPrincipal.
     */
    private final JCheckBox chkCNAE = new JCheckBox();
    /**
     * Row currently being inserted or edited; it is -1 right after a load, and after inserirCnae
     * it points at the trailing blank row.
     */
    private int posicaoEdicaoCnae = -1;
    private StatusGrid statusGridCnae;
    /**
     * Copy of a row's cell data taken by alterarCnae, restored by cancelarCnae and by removerCnae
     * while editing.
     */
    private Row linhaAntigaCnae;
    private FornecedorCad FornecedorCad;

    /**
     * Adds the subclass to the CNAE catalogue when no catalogue row has it, so the later ID_CNAE
     * lookup in the save methods can find it; an empty code is skipped.
     */
    private void cnaeJaCadastrado(String cnae, String cnaeDescricao) {
        PreparedStatement pst;
        String sql, id = null;
        if (!cnae.equals("")) {
            sql = "SELECT COUNT(*)\n"
                    + "FROM CNAE \n"
                    + "WHERE SUB_CLASSE = ?";
            // Stays 0 if the count query fails or returns nothing, so a failed count leads to an
            // insert attempt.
            int existentes = 0;
            try {
                Vector contagem = consultarPorSubClasse(sql, cnae);
                if (!contagem.isEmpty() && ((Object[]) contagem.get(0))[0] != null) {
                    existentes = ((Number) ((Object[]) contagem.get(0))[0]).intValue();
                }
            } catch (SQLException ex) {
                System.out.println("erro: " + ex);
            }
            if (existentes == 0) {
                // When the first value of MAX(ID_CNAE) reads as 0, the literal id 1 is used;
                // otherwise a subquery lets the database compute MAX+1 at insert time.
                if (acesso.getPrimeiroValorInt(acesso.getConexao(), "SELECT MAX(ID_CNAE) FROM CNAE") == 0) {
                    id = "1";
                } else {
                    id = "(SELECT MAX(ID_CNAE) FROM CNAE) + 1";
                }

                // The id is placed as SQL text (either a literal or the subquery), while the code
                // and description are bound as parameters.
                sql = "INSERT INTO CNAE (ID_CNAE, SUB_CLASSE, SUB_CLASSE_DESCRICAO) VALUES (" + id + ", ?, ?)";
                try {
                    pst = acesso.getConexao().prepareStatement(sql);
                    pst.setString(1, cnae);
                    pst.setString(2, cnaeDescricao);
                    pst.execute();
                    // Commits on the shared connection from acesso.getConexao(), not on a
                    // connection opened by this class.
                    acesso.getConexao().commit();
                } catch (SQLException ex) {
                    Util.erro("Falha ao salvar CNAE!", acesso.getUltimaMensagem());
                }
            }
        }
    }

    /**
     * Runs a query with exactly one String parameter and returns every row as an Object[] with all
     * result columns, in column order; with no matches it returns an empty Vector.
     */
    private Vector consultarPorSubClasse(String sql, String subClasse) throws SQLException {
        Vector matriz = new Vector();
        PreparedStatement pst = acesso.getConexao().prepareStatement(sql);
        try {
            pst.setString(1, subClasse);
            ResultSet rs = pst.executeQuery();
            int colunas = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] lin = new Object[colunas];
                for (int i = 0; i < colunas; i++) {
                    lin[i] = rs.getObject(i + 1);
                }
                matriz.add(lin);
            }
        } finally {
            // Closes the statement even when the query throws; the SQLException still reaches the
            // caller.
            pst.close();
        }
        return matriz;
    }

    /**
     * Grid modes: INSERCAO while a new row is open, ALTERACAO while an existing row is being
     * edited, NAVEGACAO otherwise.
     */
    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO;
    }

    /**
     * Creates a new JTable and model on every call and puts them into scrlCnae, so any earlier
     * rows and keys shown in the grid are replaced.
     */
    private void iniciarTabelaCNAE() {
        StatusGrid status = statusGridCnae;
        // Resetting to NAVEGACAO first lets the inserirCnae call at the end start an insertion
        // without cancelling anything.
        alterarStatusCnae(StatusGrid.NAVEGACAO);

        tblCnae = new JTable();
        tblCnae.setFont(new java.awt.Font("Dialog", 0, 13));
        tblCnae.setRowHeight(25);
        tblCnae.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        scrlCnae.setViewportView(tblCnae);

        // Modelo
        eddyModelCnae = new EddyTableModel();
        //Coluna subclasse
        Column c = new Column();
        c.setColumn("SubClasse");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModelCnae.addColumn(c);

        //Coluna descricao
        c = new Column();
        c.setColumn("Descricao");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModelCnae.addColumn(c);

        //Coluna CNAE principal
        c = new Column();
        c.setColumn("CNAE Principal");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.BOOLEAN);
        eddyModelCnae.addColumn(c);

        //Preparar tabela (grid)
        tblCnae.setModel(eddyModelCnae);
        // Widths are indexed by column, so this array needs one entry per column added to the
        // model above.
        int[] tamanhoColunas = {150, 520, 100};
        for (int i = 0; i < tblCnae.getColumnModel().getColumnCount(); i++) {
            tblCnae.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblCnae.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);

        }
        tblCnae.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorSubclasseCnae));
        tblCnae.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorDescricaoCnae));

        // Column 2 uses the table's Boolean renderer, replacing the EddyTableCellRenderer set in
        // the loop, so the flag shows as a check box.
        tblCnae.getColumnModel().getColumn(2).setCellRenderer(tblCnae.getDefaultRenderer(Boolean.class));
        tblCnae.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(chkCNAE));

        editorDescricaoCnae.setFont(tblCnae.getFont());
        editorSubclasseCnae.setFont(tblCnae.getFont());
        editorSubclasseCnae.setMask("##.##-#-##"); //Mascara para o CNAE
        preencherComboCNAE();

        // Every key pressed on the table goes through teclaPrecionadaCNAE, which drives the grid
        // states.
        tblCnae.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                teclaPrecionadaCNAE(e);
            }

        });

        // TAB in the subclass editor fills column 1 of the selected row with the matching
        // catalogue entry.
        editorSubclasseCnae.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB) {
                    String sql = "SELECT ID_CNAE, SUB_CLASSE_DESCRICAO\n"
                            + "FROM CNAE\n"
                            + "WHERE SUB_CLASSE = ?";

                    Vector matriz = new Vector();
                    try {
                        // The mask is removed first, because the catalogue stores the subclass
                        // without separators.
                        matriz = consultarPorSubClasse(sql, Util.desmascarar(editorSubclasseCnae.getMask(), editorSubclasseCnae.getText()));
                    } catch (SQLException ex) {
                        System.out.println("erro: " + ex);
                    }
                    // When several catalogue rows match, the last one wins; when none matches, cv
                    // stays null and column 1 is set to null.
                    CampoValor cv = null;
                    if (matriz != null) {
                        for (int i = 0; i < matriz.size(); i++) {
                            Object[] lin = (Object[]) matriz.get(i);
                            cv = new CampoValor(lin[1].toString(), lin[0].toString());
                        }
                        eddyModelCnae.setValueAt(cv, tblCnae.getSelectedRow(), 1);
                        eddyModelCnae.fireTableCellUpdated(tblCnae.getSelectedRow(), 1);
                    }
                }
            }
        }
        );

        // Without a supplier there is nothing to load, so the grid opens directly in insertion
        // mode.
        if (id_fornecedor == null) {
            inserirCnae();
        }
    }

    /**
     * Creates new form FornecedorCnae
     */
    public FornecedorCnae(Acesso acesso, String id_orgao, boolean consulta) {
        // Must run before iniciarTabelaCNAE, which uses scrlCnae and the action labels that this
        // call creates.
        initComponents();

        this.acesso = acesso;
        this.id_orgao = id_orgao;
        qtdCnae = 0;

        iniciarTabelaCNAE();
    }

    /**
     * Reloads the description combo with every catalogue row, each as a CampoValor of description
     * and ID_CNAE.
     */
    private void preencherComboCNAE() {
        editorDescricaoCnae.removeAllItems();

        String sql = "SELECT ID_CNAE, SUB_CLASSE_DESCRICAO\n"
                + "FROM CNAE";

        Vector matriz = new Vector();
        acesso.getMatrizPura(sql, matriz);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            editorDescricaoCnae.addItem(new CampoValor(lin[1].toString(), lin[0].toString()));
        }
    }

    /**
     * Loads the supplier's stored links into the grid, rebuilds keyValCnae, updates qtdCnae, and
     * opens an insertion row when nothing was loaded.
     */
    private void preencherGridCNAE() {
        eddyModelCnae.clearRows();
        StatusGrid tempStatus = statusGridCnae;
        statusGridCnae = StatusGrid.NAVEGACAO;
        posicaoEdicaoCnae = -1;
        // The base query is filtered by the quoted órgão id and the raw supplier id; with a null
        // supplier the text reads ID_FORNECEDOR = null.
        String sql = gridCnae_sql + "\nwhere ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_FORNECEDOR = " + id_fornecedor;
        // Used only for its row count; preencherTabela runs the same SQL again to fill the rows.
        Vector qry = acesso.getVector(sql);
        if (qry.size() > 0) {
            keyValCnae = new java.util.Vector();
            preencherTabela(sql);
        }
        // The link count comes from the loaded rows, before any insertion row is added.
        this.qtdCnae = qry.size();
        aposPreencherCNAE();
        // With no stored links, a new row is opened and the row at posicaoEdicaoCnae (the trailing
        // blank row) is marked principal, so the first CNAE entered defaults to principal.
        if (eddyModelCnae.getRowCount() == 0) {
            inserirCnae();
            tblCnae.setValueAt(true, posicaoEdicaoCnae, 2);
        }
    }

    /**
     * Fills model row i from query row i, using the column order of gridCnae_sql: 0 subclass, 1
     * description, 2 principal, 3 ID_CNAE, 4 ID_ORGAO, 5 ID_FORNECEDOR.
     */
    private void preencherTabela(String sql) {
        System.out.println(sql);
        Vector vct = acesso.getVector(sql);
        for (int i = 0; i < vct.size(); i++) {
            Object[] lin = (Object[]) vct.get(i);
            eddyModelCnae.addRow();
            eddyModelCnae.setValueAt(lin[0], i, 0);
            eddyModelCnae.setValueAt(new CampoValor(lin[1].toString(), lin[3].toString()), i, 1);
            // Only the value "S" counts as principal; null or any other value shows as unchecked.
            eddyModelCnae.setValueAt((lin[2] == null ? false : lin[2].equals("S") ? true : false), i, 2);
            // The key is stored as {ID_FORNECEDOR, ID_ORGAO, ID_CNAE}; the save and delete code
            // reads only index 2.
            keyValCnae.add(new String[]{lin[5].toString(), lin[4].toString(), lin[3].toString()});

        }
        eddyModelCnae.fireTableDataChanged();
    }

    /**
     * Rewrites column 0 of every row into the ##.##-#-## display form.
     */
    private void aposPreencherCNAE() {
        String val;
        for (int i = 0; i < eddyModelCnae.getRowCount(); i++) {
            val = Util.extrairStr(eddyModelCnae.getCellAt(i, 0).getData());
            // A six-character code gets a leading zero so the mask receives seven digits; for
            // example, 123456 becomes 0123456 before masking.
            if (val.length() == 6) {
                val = "0" + val;
            }
            val = Util.mascarar("##.##-#-##", val);
            eddyModelCnae.setValueAt(val, i, 0);
        }
        eddyModelCnae.fireTableDataChanged();
    }

    /**
     * Maps keys to grid actions in this order of precedence: add a row, save, cancel, delete, or
     * start editing. TAB is handled separately afterwards.
     */
    private void teclaPrecionadaCNAE(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_DOWN && eddyModelCnae.getRowCount() == tblCnae.getSelectedRow() + 1 && statusGridCnae == StatusGrid.NAVEGACAO) {
            // DOWN on the last row while navigating opens a new row below it.
            inserirCnae();
        } else if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
                && (statusGridCnae == StatusGrid.INSERCAO || statusGridCnae == StatusGrid.ALTERACAO)
                && posicaoEdicaoCnae == tblCnae.getSelectedRow()) {
            // UP or DOWN while the edited row is selected saves before the selection moves.
            salvarCnae();
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE && statusGridCnae != StatusGrid.NAVEGACAO) {
            cancelarCnae();
        } else if (statusGridCnae == StatusGrid.NAVEGACAO && evt.getKeyCode() == KeyEvent.VK_DELETE && eddyModelCnae.getRowCount() > 0) {
            // DELETE while navigating removes the selected row after confirmation.
            removerCnae();
        } else if (statusGridCnae == StatusGrid.NAVEGACAO
                && eddyModelCnae.getRowCount() > 0
                && evt.getKeyCode() != KeyEvent.VK_TAB
                && evt.getKeyCode() != KeyEvent.VK_UP
                && evt.getKeyCode() != KeyEvent.VK_DOWN
                && evt.getKeyCode() != KeyEvent.VK_ESCAPE
                && evt.getKeyCode() != KeyEvent.VK_LEFT
                && evt.getKeyCode() != KeyEvent.VK_RIGHT) {
            // Any other key, except TAB, the arrows and ESC, puts the selected row into edit mode,
            // so typing starts editing directly.
            alterarCnae();
        }

        // TAB writes into column 0 the raw SUB_CLASSE of the description chosen in the combo; it
        // runs whatever action the key dispatch above took.
        if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            String sql = "SELECT SUB_CLASSE\n"
                    + "FROM CNAE\n"
                    + "WHERE ID_CNAE = " + ((CampoValor) editorDescricaoCnae.getSelectedItem()).getId();

            Vector matriz = new Vector();
            acesso.getMatrizPura(sql, matriz);
            String sub_classe = "";
            if (matriz != null) {
                for (int i = 0; i < matriz.size(); i++) {
                    Object[] lin = (Object[]) matriz.get(i);
                    sub_classe = lin[0].toString();
                }
                // When no catalogue row has the selected id, an empty string is written.
                eddyModelCnae.setValueAt(sub_classe, tblCnae.getSelectedRow(), 0);
                eddyModelCnae.fireTableCellUpdated(tblCnae.getSelectedRow(), 0);
            }
        }
    }

    /**
     * Opens a trailing blank row in insertion mode, then prefills rows from the main and secondary
     * activities whose codes are not yet in column 0.
     */
    public void inserirCnae() {
        // An insertion or edit already in progress is cancelled first, which removes an unsaved
        // new row or restores an edited one.
        if (statusGridCnae != StatusGrid.NAVEGACAO) {
            cancelarCnae();
        }

        Row row = eddyModelCnae.addRow();
        posicaoEdicaoCnae = eddyModelCnae.getRowCount() - 1;
        eddyModelCnae.fireTableRowsInserted(posicaoEdicaoCnae, posicaoEdicaoCnae);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblCnae.setRowSelectionInterval(posicaoEdicaoCnae, posicaoEdicaoCnae);
        tblCnae.setEditingRow(posicaoEdicaoCnae);
        alterarStatusCnae(StatusGrid.INSERCAO);

        editorDescricaoCnae.requestFocus();
        tblCnae.requestFocus();

        if (atividadePrincipal != null) {

            boolean achou = false;
            for (int i = 0; i < eddyModelCnae.getRowCount(); i++) {
                String cnae1 = (eddyModelCnae.getValueAt(i, 0) == null ? "" : eddyModelCnae.getValueAt(i, 0).toString());
                String cnae2 = (atividadePrincipal.getCodInterno() == null ? "" : atividadePrincipal.getCodInterno());
                // Codes are compared with dots and hyphens removed, so a masked grid value such as
                // 01.23-4-56 matches the plain code 0123456.
                if (cnae1.replace(".", "").replace("-", "").equals(cnae2.replace(".", "").replace("-", ""))) {
                    achou = true;
                    break;
                }
            }

            // The activity fills the blank row at posicaoEdicaoCnae, and a new blank row is
            // appended after it. For example, an empty grid with one main and two secondary
            // activities ends with rows 0 to 2 filled, row 3 blank, and posicaoEdicaoCnae equal to
            // 3.
            if (!achou) {
                row = eddyModelCnae.addRow();

                eddyModelCnae.setValueAt(atividadePrincipal.getCodInterno(), posicaoEdicaoCnae, 0);
                eddyModelCnae.setValueAt(atividadePrincipal.getText(), posicaoEdicaoCnae, 1);
                eddyModelCnae.setValueAt(true, posicaoEdicaoCnae, 2);
                posicaoEdicaoCnae++;
            }
        }

        // Secondary activities follow the same fill-then-append pattern as the main one, with the
        // principal flag unchecked.
        if (atividadeSecundaria != null) {

            for (ConsultaCnjp.Atividade a : atividadeSecundaria) {
                boolean achou = false;
                for (int i = 0; i < eddyModelCnae.getRowCount(); i++) {
                    String cnae1 = (eddyModelCnae.getValueAt(i, 0) == null ? "" : eddyModelCnae.getValueAt(i, 0).toString());
                    String cnae2 = (a.getCodInterno() == null ? "" : a.getCodInterno());
                    if (cnae1.replace(".", "").replace("-", "").equals(cnae2.replace(".", "").replace("-", ""))) {
                        achou = true;
                        break;
                    }
                }
                if (!achou) {
                    row = eddyModelCnae.addRow();
                    eddyModelCnae.setValueAt(a.getCodInterno(), posicaoEdicaoCnae, 0);
                    eddyModelCnae.setValueAt(a.getText(), posicaoEdicaoCnae, 1);
                    eddyModelCnae.setValueAt(false, posicaoEdicaoCnae, 2);
                    posicaoEdicaoCnae++;
                }
            }
        }

    }

    /**
     * Ends the cell edit, validates row 0, then walks every grid row. For each row it makes sure
     * the subclass is in the catalogue, looks up its ID_CNAE, and INSERTs or UPDATEs the supplier
     * link.
     */
    public void salvarCnae() {

        try {
             if(tblCnae.getCellEditor() != null){
                tblCnae.getCellEditor().stopCellEditing();
             }
       } catch (Exception e) {
           System.out.println("erro: " + e);
       }
        // Validation looks only at row 0; the loop below then changes posicaoEdicaoCnae row by
        // row.
        posicaoEdicaoCnae = 0;
        if (Util.extrairStr(eddyModelCnae.getValueAt(posicaoEdicaoCnae, 0)).equals("")) {
            Util.mensagemAlerta("Digite um CNAE!");
            return;
        } else if (chkCNAE.isSelected() && !verificaCNAEPrincipal()) {
            // The check box editor's state plus verificaCNAEPrincipal decide whether another row
            // already holds the principal flag.
            Util.mensagemAlerta("O fornecedor já possui um CNAE Principal!");
            return;
        }
        String sql = null, cnae = null, idCnae = null, cnaeDescricao = null;

        boolean cnaePrincipal = tblCnae.getValueAt(posicaoEdicaoCnae, 2) == null ? false : tblCnae.getValueAt(posicaoEdicaoCnae, 2).equals(true);
        for (int i = 0; i < tblCnae.getRowCount(); i++) {

            cnaePrincipal = tblCnae.getValueAt(i, 2) == null ? false : tblCnae.getValueAt(i, 2).equals(true);

            posicaoEdicaoCnae = i;

            // A row with null in column 0, usually the trailing blank row, is not saved; it is
            // just set back to normal display in the else branch.
            if (tblCnae.getValueAt(posicaoEdicaoCnae, 0) != null) {

                cnae = tblCnae.getValueAt(posicaoEdicaoCnae, 0).toString();
                cnae = cnae.replaceAll("-", "");
                cnae = cnae.replace(".", "");
                cnaeDescricao = tblCnae.getValueAt(posicaoEdicaoCnae, 1).toString();
                // This must run before the ID_CNAE lookup, so that a new subclass exists in the
                // catalogue when it is queried.
                cnaeJaCadastrado(cnae, cnaeDescricao);

                sql = "SELECT ID_CNAE FROM CNAE WHERE SUB_CLASSE = ?";

                // The lookup connection is closed when this try-with-resources block ends; if no
                // catalogue row matches, nothing is written for this row.
                try (Connection c = acesso.novaTransacao();
                        PreparedStatement consulta = c.prepareStatement(sql)) {
                    consulta.setString(1, cnae);
                    ResultSet rs = consulta.executeQuery();
                    while (rs.next()) {
                        idCnae = rs.getString("ID_CNAE");

                        // A new link is inserted only while the grid is in INSERCAO and this row
                        // has no key yet; rows already keyed are rewritten with an UPDATE, even
                        // when unchanged.
                        if (statusGridCnae == StatusGrid.INSERCAO && (posicaoEdicaoCnae >= keyValCnae.size() || keyValCnae.get(posicaoEdicaoCnae) == null)) {
                            //Inserir CNAE
                            sql = "INSERT INTO FORNECEDOR_CNAE (ID_CNAE, ID_FORNECEDOR, ID_ORGAO, PRINCIPAL) VALUES ("
                                    + idCnae + ", "
                                    + id_fornecedor + ", "
                                    + Util.quotarStr(id_orgao) + ", "
                                    + (cnaePrincipal ? "'S'" : "'N'") + ")";
                            System.out.println("SQL para inserir: " + sql);
                            qtdCnae++;
                            // The new row's key has only index 2 (ID_CNAE) set, which is what
                            // later UPDATE and DELETE calls read. It is added at this row's
                            // position to stay aligned with the grid.
                            String[] chave = new String[keyCnae.length];
                            chave[2] = idCnae + "";
                            keyValCnae.add(posicaoEdicaoCnae, chave);
                        } else {

                            String[] chave = (String[]) keyValCnae.get(posicaoEdicaoCnae);
                            // A duplicate CNAE for this supplier aborts the whole save, so the
                            // remaining rows are not written.
                            if (jaCadastrado(idCnae, chave[2])) {
                                Util.mensagemAlerta("CNAE já cadastrado para esse fornecedor!");
                                return;
                            }
                            //Alterar CNAE
                            sql = "update FORNECEDOR_CNAE SET "
                                    + "ID_CNAE = " + idCnae + ","
                                    + "\nPRINCIPAL = " + (cnaePrincipal ? "'S'" : "'N'")
                                    + "\nWHERE ID_FORNECEDOR = " + id_fornecedor
                                    + "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao)
                                    + "\nAND ID_CNAE = " + chave[2];
                            keyValCnae.set(posicaoEdicaoCnae, chave);
                            System.out.println("SQL para alterar: " + sql);
                        }
                        try {
                            // Each statement gets its own connection, committed here and closed in
                            // the finally block.
                            transacao = acesso.novaTransacao();
                            Statement s = transacao.createStatement();
                            System.out.println(sql);
                            s.executeUpdate(sql);                            
                            transacao.commit();
                        } catch (SQLException ex) {
                            Util.erro("Falha ao salvar CNAE!", acesso.getUltimaMensagem());
                        } finally {
                            fecharTransacao();
                        }

                    }

                    // Reaching the second-to-last row, the one before the trailing blank row, ends
                    // insertion mode and clears that row's edit styling. Later rows in this call
                    // therefore take the UPDATE path.
                    if (i == tblCnae.getRowCount() - 2) {
                        alterarStatusCnae(StatusGrid.NAVEGACAO);
                        Row row = eddyModelCnae.getRow(posicaoEdicaoCnae);
                        row.setRowEditable(false);
                        row.setRowBackground(null);
                        row.setRowForeground(null);
                        eddyModelCnae.fireTableRowsUpdated(posicaoEdicaoCnae, posicaoEdicaoCnae);
                        alterarStatusCnae(StatusGrid.NAVEGACAO);
                    }

                } catch (Exception e) {
                    Util.erro("Falha ao salvar CNAE!", e);
                }

            } else {
                alterarStatusCnae(StatusGrid.NAVEGACAO);
                Row row = eddyModelCnae.getRow(posicaoEdicaoCnae);
                row.setRowEditable(false);
                row.setRowBackground(null);
                row.setRowForeground(null);
                eddyModelCnae.fireTableRowsUpdated(posicaoEdicaoCnae, posicaoEdicaoCnae);
            }
        }
    }

    /**
     * Saves rows 0 up to, but not including, posicaoEdicaoCnae, which after inserirCnae are the
     * filled rows before the trailing blank row. For example, posicaoEdicaoCnae = 3 saves rows 0,
     * 1 and 2.
     */
    public void salvarTodosCnaes() {
        // When no cell is being edited, the resulting exception is printed and saving continues.
        try {
            tblCnae.getCellEditor().stopCellEditing();
        } catch (Exception e) {
            System.out.println("erro: " + e);
        }
        for (int j = 0, total = posicaoEdicaoCnae; j < total; j++) {
            posicaoEdicaoCnae = j;
            // An empty subclass in any of these rows stops the save at that row, and the rows
            // after it are not saved.
            if (Util.extrairStr(eddyModelCnae.getValueAt(posicaoEdicaoCnae, 0)).equals("")) {
                Util.mensagemAlerta("Digite um CNAE!");
                return;
            } else if (chkCNAE.isSelected() && !verificaCNAEPrincipal()) {
                Util.mensagemAlerta("O fornecedor já possui um CNAE Principal!");
                return;
            }
            PreparedStatement pst;
            String sql = null, cnae = null, idCnae = null, cnaeDescricao = null;

            boolean cnaePrincipal = tblCnae.getValueAt(posicaoEdicaoCnae, 2) == null ? false : tblCnae.getValueAt(posicaoEdicaoCnae, 2).equals(true);
            // This loop runs once per outer iteration, with i equal to j.
            for (int i = j; i <= j; i++) {

                cnaePrincipal = tblCnae.getValueAt(i, 2) == null ? false : tblCnae.getValueAt(i, 2).equals(true);
              
                posicaoEdicaoCnae = i;

                if (tblCnae.getValueAt(posicaoEdicaoCnae, 0) != null) {
                    cnae = tblCnae.getValueAt(posicaoEdicaoCnae, 0).toString();
                    cnae = cnae.replaceAll("-", "");
                    cnae = cnae.replace(".", "");
                    cnaeDescricao = tblCnae.getValueAt(posicaoEdicaoCnae, 1).toString();
                    cnaeJaCadastrado(cnae, cnaeDescricao);

                    sql = "SELECT ID_CNAE FROM CNAE WHERE SUB_CLASSE = ?";

                    // The same catalogue lookup, insert and update rules as in salvarCnae apply
                    // here.
                    try (Connection c = acesso.novaTransacao();
                            PreparedStatement consulta = c.prepareStatement(sql)) {
                        consulta.setString(1, cnae);
                        ResultSet rs = consulta.executeQuery();
                        while (rs.next()) {
                            idCnae = rs.getString("ID_CNAE");

                            if (statusGridCnae == StatusGrid.INSERCAO && (posicaoEdicaoCnae >= keyValCnae.size() || keyValCnae.get(posicaoEdicaoCnae) == null)) {
                                //Inserir CNAE
                                sql = "INSERT INTO FORNECEDOR_CNAE (ID_CNAE, ID_FORNECEDOR, ID_ORGAO, PRINCIPAL) VALUES ("
                                        + idCnae + ", "
                                        + id_fornecedor + ", "
                                        + Util.quotarStr(id_orgao) + ", "
                                        + (cnaePrincipal ? "'S'" : "'N'") + ")";
                                System.out.println("SQL para inserir: " + sql);
                                qtdCnae++;
                                String[] chave = new String[keyCnae.length];
                                chave[2] = idCnae + "";
                                keyValCnae.add(posicaoEdicaoCnae, chave);
                            } else {

                                String[] chave = (String[]) keyValCnae.get(posicaoEdicaoCnae);
                                if (jaCadastrado(idCnae, chave[2])) {
                                    Util.mensagemAlerta("CNAE já cadastrado para esse fornecedor!");
                                    return;
                                }
                                //Alterar CNAE
                                sql = "update FORNECEDOR_CNAE SET "
                                        + "ID_CNAE = " + idCnae + ","
                                        + "\nPRINCIPAL = " + (cnaePrincipal ? "'S'" : "'N'")
                                        + "\nWHERE ID_FORNECEDOR = " + id_fornecedor
                                        + "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao)
                                        + "\nAND ID_CNAE = " + chave[2];
                                keyValCnae.set(posicaoEdicaoCnae, chave);
                                System.out.println("SQL para alterar: " + sql);
                            }
                            try {
                                // Unlike salvarCnae, statements run on the shared connection from
                                // acesso.getConexao(), and this method issues no commit.
                                pst = acesso.getConexao().prepareStatement(sql);
                                pst.execute();
                            } catch (SQLException ex) {
                                Util.erro("Falha ao salvar CNAE!", acesso.getUltimaMensagem());
                            }
                        }

                        if (i == tblCnae.getRowCount() - 2) {
                            alterarStatusCnae(StatusGrid.NAVEGACAO);
                            Row row = eddyModelCnae.getRow(posicaoEdicaoCnae);
                            row.setRowEditable(false);
                            row.setRowBackground(null);
                            row.setRowForeground(null);
                            eddyModelCnae.fireTableRowsUpdated(posicaoEdicaoCnae, posicaoEdicaoCnae);
                            alterarStatusCnae(StatusGrid.NAVEGACAO);
                        }

                    } catch (Exception e) {
                        Util.erro("Falha ao salvar CNAE!", e);
                    }

                } else {
                    alterarStatusCnae(StatusGrid.NAVEGACAO);
                    Row row = eddyModelCnae.getRow(posicaoEdicaoCnae);
                    row.setRowEditable(false);
                    row.setRowBackground(null);
                    row.setRowForeground(null);
                    eddyModelCnae.fireTableRowsUpdated(posicaoEdicaoCnae, posicaoEdicaoCnae);
                }
            }
        }
    }

    /**
     * Returns false if any row other than the one being edited has the principal flag. While
     * navigating, no row is excluded, so any checked row makes it false.
     */
    public boolean verificaCNAEPrincipal() {
        int posicao;
        if (StatusGrid.NAVEGACAO == statusGridCnae) {
            posicao = -1;
        } else {
            posicao = posicaoEdicaoCnae;
        }
        for (int i = 0; i < tblCnae.getRowCount(); i++) {
            if (tblCnae.getValueAt(i, 2) != null && tblCnae.getValueAt(i, 2).equals(true) && i != posicao) {
                return false;
            }
        }
        return true;
    }

    /**
     * Snapshots the selected row so cancelarCnae can restore it, then unlocks the row for editing
     * in ALTERACAO mode.
     */
    private void alterarCnae() {
        if (tblCnae.getSelectedRow() != -1) {
            Row row = eddyModelCnae.getRow(posicaoEdicaoCnae = tblCnae.getSelectedRow());
            linhaAntigaCnae = new Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntigaCnae.setCellData(i, row.getCell(i).getData());
            }
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblCnae.setEditingRow(posicaoEdicaoCnae);
            alterarStatusCnae(StatusGrid.ALTERACAO);
            tblCnae.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Undoes the current action. A new row is removed; an edited row gets its snapshot back. An
     * empty grid then gets a fresh insertion row, so the grid always has a row to work on.
     */
    private void cancelarCnae() {
        // Asks the table to leave the current cell editor before the row is removed or restored.
        tblCnae.editCellAt(-1, -1);
        if (statusGridCnae != StatusGrid.ALTERACAO) {
            eddyModelCnae.removeRow(posicaoEdicaoCnae);
        } else {
            Row row = eddyModelCnae.getRow(posicaoEdicaoCnae);
            for (int i = 0; i < linhaAntigaCnae.getCellCount(); i++) {
                row.setCellData(i, linhaAntigaCnae.getCell(i).getData());
            }
            eddyModelCnae.fireTableDataChanged();

            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModelCnae.fireTableRowsUpdated(posicaoEdicaoCnae, posicaoEdicaoCnae);
        }
        alterarStatusCnae(StatusGrid.NAVEGACAO);
        if (eddyModelCnae.getRowCount() == 0) {
            inserirCnae();
        }
    }

    /**
     * While navigating, deletes the selected link from the database after confirmation and removes
     * its key; in any other mode, it discards the row being inserted or restores the one being
     * edited.
     */
    private void removerCnae() {
        if (tblCnae.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            PreparedStatement pst;
            if (statusGridCnae != StatusGrid.INSERCAO && statusGridCnae != StatusGrid.ALTERACAO) {
                String[] opcoes = {"Sim", "Não"};
                if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
                    return;
                }

                // The key at the selected position gives the ID_CNAE used to delete the stored
                // link.
                String[] chave = (String[]) keyValCnae.get(posicaoEdicaoCnae = tblCnae.getSelectedRow());
                String sql = "DELETE FROM FORNECEDOR_CNAE WHERE ID_CNAE = " + chave[2]
                        + " AND ID_FORNECEDOR = " + id_fornecedor
                        + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                System.out.println("SQL para remover CNAE: " + sql);
                qtdCnae--;
                try {
                    pst = acesso.getConexao().prepareStatement(sql);
                    pst.execute();
                    acesso.getConexao().commit();
                    // The key is removed only after a successful commit, keeping keyValCnae
                    // aligned with the grid row removed below.
                    keyValCnae.remove(posicaoEdicaoCnae);
                } catch (SQLException ex) {
                    Util.erro("Falha ao salvar CNAE!", acesso.getUltimaMensagem());
                }
            }
            tblCnae.editCellAt(-1, -1);
            // posicaoEdicaoCnae is the selected row while navigating, or the row being inserted,
            // so the matching grid row is removed.
            if (statusGridCnae != StatusGrid.ALTERACAO) {
                eddyModelCnae.removeRow(posicaoEdicaoCnae);
            } else {
                Row row = eddyModelCnae.getRow(posicaoEdicaoCnae);
                for (int i = 0; i < linhaAntigaCnae.getCellCount(); i++) {
                    row.setCellData(i, linhaAntigaCnae.getCell(i).getData());
                }
                eddyModelCnae.fireTableDataChanged();

                row.setRowEditable(false);
                row.setRowForeground(null);
                eddyModelCnae.fireTableRowsUpdated(posicaoEdicaoCnae, posicaoEdicaoCnae);
            }
            alterarStatusCnae(StatusGrid.NAVEGACAO);
        }
    }

    /**
     * Returns true only when the CNAE changed and the new ID_CNAE is already linked to this
     * supplier; an unchanged id is never treated as a duplicate.
     */
    private boolean jaCadastrado(String idCnae, String idAntigo) {
        String sql;
        if (!idCnae.equals(idAntigo)) {
            sql = "SELECT COUNT(*)\n"
                    + "FROM FORNECEDOR_CNAE \n"
                    + "WHERE ID_CNAE = " + idCnae + "\n"
                    + "AND ID_FORNECEDOR = " + id_fornecedor;

            int count = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the connection used by the last salvarCnae statement; a failure to close is only
     * printed.
     */
    private void fecharTransacao() {
        try {
            if (transacao != null) {
                transacao.close();
            }
        } catch (SQLException ex) {
            System.out.println("erro: " + ex);
        }
    }

    /**
     * Records the new mode and switches the labels: while inserting or editing, only save and
     * cancel are enabled; while navigating, insert, alter and remove are enabled.
     */
    private void alterarStatusCnae(StatusGrid status) {
        statusGridCnae = status;
        switch (status) {
            case INSERCAO:
            case ALTERACAO:
                lblAlterarCnae.setEnabled(false);
                lblInserirCnae.setEnabled(false);
                lblCancelarCnae.setEnabled(true);
                lblRemoverCnae.setEnabled(false);
                lblSalvarCnae.setEnabled(true);
                break;
            case NAVEGACAO:
                lblAlterarCnae.setEnabled(true);
                lblInserirCnae.setEnabled(true);
                lblCancelarCnae.setEnabled(false);
                lblRemoverCnae.setEnabled(true);
                lblSalvarCnae.setEnabled(false);
                break;
        }
    }

    // </editor-fold>

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblRemoverCnae = new componente.EddyLinkLabel();
        lblCancelarCnae = new componente.EddyLinkLabel();
        lblSalvarCnae = new componente.EddyLinkLabel();
        lblAlterarCnae = new componente.EddyLinkLabel();
        lblInserirCnae = new componente.EddyLinkLabel();
        scrlCnae = new javax.swing.JScrollPane();

        setBackground(new java.awt.Color(255, 255, 255));

        lblRemoverCnae.setBackground(new java.awt.Color(255, 255, 255));
        lblRemoverCnae.setHorizontalAlignment(SwingConstants.CENTER);
        lblRemoverCnae.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemoverCnae.setToolTipText("Remover");
        lblRemoverCnae.setName(""); // NOI18N
        lblRemoverCnae.setOpaque(false);
        lblRemoverCnae.setPreferredSize(new java.awt.Dimension(24, 24));
        lblRemoverCnae.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverCnaeMouseClicked(evt);
            }
        });

        lblCancelarCnae.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelarCnae.setHorizontalAlignment(SwingConstants.CENTER);
        lblCancelarCnae.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelarCnae.setToolTipText("Cancelar");
        lblCancelarCnae.setName(""); // NOI18N
        lblCancelarCnae.setOpaque(false);
        lblCancelarCnae.setPreferredSize(new java.awt.Dimension(24, 24));
        lblCancelarCnae.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarCnaeMouseClicked(evt);
            }
        });

        lblSalvarCnae.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvarCnae.setHorizontalAlignment(SwingConstants.CENTER);
        lblSalvarCnae.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvarCnae.setToolTipText("Salvar");
        lblSalvarCnae.setName(""); // NOI18N
        lblSalvarCnae.setOpaque(false);
        lblSalvarCnae.setPreferredSize(new java.awt.Dimension(24, 24));
        lblSalvarCnae.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarCnaeMouseClicked(evt);
            }
        });

        lblAlterarCnae.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterarCnae.setHorizontalAlignment(SwingConstants.CENTER);
        lblAlterarCnae.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterarCnae.setToolTipText("Alterar");
        lblAlterarCnae.setName(""); // NOI18N
        lblAlterarCnae.setOpaque(false);
        lblAlterarCnae.setPreferredSize(new java.awt.Dimension(24, 24));
        lblAlterarCnae.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarCnaeMouseClicked(evt);
            }
        });

        lblInserirCnae.setBackground(new java.awt.Color(255, 255, 255));
        lblInserirCnae.setHorizontalAlignment(SwingConstants.CENTER);
        lblInserirCnae.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserirCnae.setToolTipText("Incluir");
        lblInserirCnae.setName(""); // NOI18N
        lblInserirCnae.setOpaque(false);
        lblInserirCnae.setPreferredSize(new java.awt.Dimension(24, 24));
        lblInserirCnae.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirCnaeMouseClicked(evt);
            }
        });

        scrlCnae.setFont(new java.awt.Font("Dialog", 0, 13)); // NOI18N

        // Lays out the five action labels in one row above the grid's scroll pane, which is 550
        // pixels tall and stretches horizontally.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrlCnae, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblInserirCnae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblAlterarCnae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblSalvarCnae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblCancelarCnae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblRemoverCnae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblAlterarCnae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblSalvarCnae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblCancelarCnae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblRemoverCnae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblInserirCnae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(scrlCnae, GroupLayout.PREFERRED_SIZE, 550, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each label click below calls the grid action of the same name, the same actions the keyboard
     * triggers.
     */
    private void lblRemoverCnaeMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverCnaeMouseClicked
        removerCnae();
    }//GEN-LAST:event_lblRemoverCnaeMouseClicked

    private void lblCancelarCnaeMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarCnaeMouseClicked
        cancelarCnae();
    }//GEN-LAST:event_lblCancelarCnaeMouseClicked

    private void lblSalvarCnaeMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarCnaeMouseClicked
        salvarCnae();
    }//GEN-LAST:event_lblSalvarCnaeMouseClicked

    private void lblAlterarCnaeMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarCnaeMouseClicked
        alterarCnae();
    }//GEN-LAST:event_lblAlterarCnaeMouseClicked

    private void lblInserirCnaeMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirCnaeMouseClicked
        inserirCnae();
    }//GEN-LAST:event_lblInserirCnaeMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public componente.EddyLinkLabel lblAlterarCnae;
    public componente.EddyLinkLabel lblCancelarCnae;
    public componente.EddyLinkLabel lblInserirCnae;
    public componente.EddyLinkLabel lblRemoverCnae;
    public componente.EddyLinkLabel lblSalvarCnae;
    private javax.swing.JScrollPane scrlCnae;
    // End of variables declaration//GEN-END:variables
}
