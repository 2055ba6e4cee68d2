/*
 * Records whether a procurement procedure has a declaration that budget resources exist for the
 * contract, along with its value, date, funding-source flags and, for three of those sources,
 * lists of state agreements, federal agreements and financing contracts. Each constructor first
 * loads the LICITACAO_DECLARACAO header row, keyed either by process, modality, exercise and organ
 * or by RCMS, exercise and organ, which sets id_declaracao. Only then are the three tables built
 * and filled from LICITACAO_CONVENIO and LICITACAO_FINANCIAMENTO by that id. Rows are added and
 * removed only in the table models until salvarDeclaracao or salvarDeclaracaoRCMS upserts the
 * header and then deletes and reinserts every child row. The isRcms flag decides whether child
 * reads and writes use the supplied Connection or acesso.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Classe para cadastro das declarações de recursos.
 */
@SuppressWarnings("unchecked")
public class DeclaracaoRecursoCad extends ModeloCadastro {
    /**
     * Key values read by position. In process mode [0] is ID_PROCESSO, [1] ID_MODALIDADE, [2]
     * ID_EXERCICIO and [3] ID_ORGAO; in RCMS mode [0] is ID_RCMS and [1] is never read. The array
     * must hold at least four entries. Each entry is concatenated unquoted into the SQL text, so
     * it must already be a literal the database accepts in a numeric comparison.
     */
    private final String[] chaveValor;
    /**
     * Held only for getCallback and setCallback; no method in this class invokes it.
     */
    private Callback callback;
    /**
     * Used for every gerarChave call in all modes, and in RCMS mode also for every query and
     * statement.
     */
    private final Acesso acesso;
    /**
     * Connection used in process mode for the header lookup, the header save and, while isRcms is
     * false, the child-table reads and writes. The RCMS constructor sets it to null.
     */
    private final Connection transacao;
    /**
     * Models of the three tables, fetched from the JTables in the iniciarTabela methods. All row
     * additions, removals and reads for saving go through these references, so the table contents
     * are the only source the save methods write from.
     */
    private EddyTableModel mdlEstadual;
    private EddyTableModel mdlFederal;
    private EddyTableModel mdlFinanciamento;
    /**
     * Primary key of the loaded or newly inserted LICITACAO_DECLARACAO row. It stays 0 when no
     * header row exists yet, in which case the three table loaders query children with
     * ID_DECLARACAO = 0. The save methods replace it with a generated key before the child tables
     * are written.
     */
    private int id_declaracao;
    /**
     * Running key counter for state agreement inserts. salvarEstaduais leaves it at the last key
     * it used, and salvarFederais starts from that value.
     */
    private int id_convenio_estadual;
    /**
     * Running key counter for federal agreement inserts, seeded from id_convenio_estadual inside
     * salvarFederais.
     */
    private int id_convenio_federal;
    /**
     * Owning screen, set only by the first constructor. When it is non-null, showing this panel
     * calls its setAba. That constructor also hides the save button, whose handler saves only when
     * prestacao is null or isRcms holds.
     */
    private PrestacaoContaCad prestacao;
    /**
     * Set only by the second constructor. Its one use here is the non-null test in
     * btnSalvarDeclaracaoActionPerformed that lets the save button call salvarDeclaracao.
     */
    private HotkeyPanel panel;
    /**
     * True only for the RCMS constructor. It routes child-table reads and writes through acesso
     * instead of the null transacao, and it makes the save handler call salvarDeclaracaoRCMS.
     */
    private boolean isRcms = false;

    /**
     * Process-mode constructor used from a PrestacaoContaCad. The call order matters.
     * initComponents creates the widgets, and preencherSimNao must fill the combo before
     * preencherDeclaracao tries to select the stored choice. preencherDeclaracao must set
     * id_declaracao before the iniciarTabela calls run their queries.
     */
    public DeclaracaoRecursoCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao, int id_exercicio, PrestacaoContaCad prestacao) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        chaveValor = valorChavePrimaria;
        this.prestacao = prestacao;
        
        initComponents();
        // The button is hidden and disabled in this mode, so within this class nothing triggers a
        // save; salvarDeclaracao is public for that reason.
        btnSalvarDeclaracao.setVisible(false);
        btnSalvarDeclaracao.setEnabled(false);
        preencherSimNao();
        // Stays hidden until a Sim choice is selected, and cbDeclaracaoActionPerformed reveals it.
        // If preencherDeclaracao selects a stored 'S' that matches a combo item, the combo's
        // action event shows it during construction.
        panelDeclaracao.setVisible(false);
        // The Outros label and text area start hidden and appear only when chkOutrasFontes is
        // checked, either by the loaded OUTRAS_FONTES flag or by the user.
        lblOutros.setVisible(false);
        txtDeclaracaoOutros.setVisible(false);

        // Runs before the table setup because the three table queries filter on id_declaracao,
        // which this call sets.
        preencherDeclaracao();
        iniciarTabelaEstadual();
        iniciarTabelaFederal();
        iniciarTabelaFinanciamento();
        
        // define max de caracteres
        AbstractDocument pDoc = (AbstractDocument) txtDeclaracaoOutros.getDocument();
        // The filter is installed after preencherDeclaracao has called setText, so text loaded
        // from OUTROS is not measured against the limit; only later edits are.
        pDoc.setDocumentFilter(new DocumentSizeFilter(100));
    }

    /**
     * Process-mode constructor for standalone use inside a HotkeyPanel. prestacao is null and
     * panel is set, so the save button stays visible and its handler calls salvarDeclaracao.
     * Initialisation follows the same order as the first constructor, for the same reasons.
     */
    public DeclaracaoRecursoCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao, int id_exercicio, HotkeyPanel panel) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        chaveValor = valorChavePrimaria;
        this.panel = panel;
        this.prestacao = null;
        
        initComponents();
        preencherSimNao();
        panelDeclaracao.setVisible(false);
        lblOutros.setVisible(false);
        txtDeclaracaoOutros.setVisible(false);

        preencherDeclaracao();
        iniciarTabelaEstadual();
        iniciarTabelaFederal();
        iniciarTabelaFinanciamento();
        
        // define max de caracteres
        AbstractDocument pDoc = (AbstractDocument) txtDeclaracaoOutros.getDocument();
        pDoc.setDocumentFilter(new DocumentSizeFilter(100));
    }

    /**
     * Process-mode constructor with neither panel nor prestacao. Both fields keep their null
     * defaults, and btnSalvarDeclaracaoActionPerformed tests them to decide whether to save.
     * Loading follows the same order as the other process-mode constructors.
     */
    public DeclaracaoRecursoCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao, int id_exercicio) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        chaveValor = valorChavePrimaria;
        
        initComponents();
        preencherSimNao();
        panelDeclaracao.setVisible(false);
        lblOutros.setVisible(false);
        txtDeclaracaoOutros.setVisible(false);

        preencherDeclaracao();
        iniciarTabelaEstadual();
        iniciarTabelaFederal();
        iniciarTabelaFinanciamento();
        
        // define max de caracteres
        AbstractDocument pDoc = (AbstractDocument) txtDeclaracaoOutros.getDocument();
        pDoc.setDocumentFilter(new DocumentSizeFilter(100));
    }
    
    /**
     * RCMS-mode constructor. No Connection is given, so transacao is null and every read and write
     * goes through acesso. The header is found by ID_RCMS instead of process and modality, and the
     * save button is hidden as in the first constructor.
     */
    public DeclaracaoRecursoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = null;
        chaveValor = valorChavePrimaria;
        // Set before any loader runs, because the preencherTabela methods read this flag to choose
        // acesso over the null transacao.
        this.isRcms = true;
        
        initComponents();
        btnSalvarDeclaracao.setVisible(false);
        btnSalvarDeclaracao.setEnabled(false);
        preencherSimNao();
        panelDeclaracao.setVisible(false);
        lblOutros.setVisible(false);
        txtDeclaracaoOutros.setVisible(false);

        // Uses the RCMS lookup, which queries through acesso; preencherDeclaracao would call
        // createStatement on the null transacao.
        preencherDeclaracaoRCMS();
        iniciarTabelaEstadual();
        iniciarTabelaFederal();
        iniciarTabelaFinanciamento();
        
        // define max de caracteres
        AbstractDocument pDoc = (AbstractDocument) txtDeclaracaoOutros.getDocument();
        pDoc.setDocumentFilter(new DocumentSizeFilter(100));
    }
    
    /**
     * Length cap for txtDeclaracaoOutros; each constructor installs one with a limit of 100
     * characters. Both overrides compute the length the document would have after the edit and let
     * the edit through only if the result fits.
     */
    class DocumentSizeFilter extends DocumentFilter {

        /**
         * Inclusive upper bound: a document of exactly maxCharacters characters is accepted.
         */
        int maxCharacters;

        public DocumentSizeFilter(int maxChars) {
            maxCharacters = maxChars;
        }

        @Override
        public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) {
            // This rejects the entire insertion if it would make
            // the contents too long. Another option would be
            // truncate the inserted string so the contents would
            // be exactly maxCharacters in length.
            try {
                // With the limit of 100, a 95-character document plus a 5-character insert gives
                // 100 and is accepted. Plus 6 characters gives 101, so only the beep happens and
                // the text is unchanged.
                if ((fb.getDocument().getLength() + str.length()) <= maxCharacters) {
                    super.insertString(fb, offs, str, a);
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            } catch (Exception ex) {
                // Any exception from the check or from the pass-through insert is shown as an
                // error dialog and the edit is dropped. The exception is not rethrown to the text
                // component.
                Util.mensagemErro("Erro ao verificar characteres");
            }
        }

        @Override
        public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a) {
            // This rejects the entire replacement if it would make
            // the contents too long. Another option would be
            // to truncate the replacement string so the contents
            // would be exactly maxCharacters in length.
            try {
                // The replaced span is subtracted first. With 100 characters present, selecting 5
                // and typing 1 gives 100 + 1 - 5 = 96, which passes. Typing 1 character with
                // nothing selected at 100 gives 101, which is refused.
                if ((fb.getDocument().getLength() + str.length()
                        - length) <= maxCharacters) {
                    super.replace(fb, offs, length, str, a);
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            } catch (Exception ex) {
                // As in insertString, a failure shows a dialog and leaves the document as it was.
                Util.mensagemErro("Erro ao verificar characteres");
            }
        }
    }
    
    /**
     * Fills cbDeclaracao with two Valor items shown as Sim and Não, whose stored values are 'S'
     * and 'N'. Those letters are what CONTRATACAO holds, and what cbDeclaracaoActionPerformed and
     * isFormularioValido compare against.
     */
    private void preencherSimNao() {
        Valor v = new Valor();
        v.setAlias("Sim");
        v.setValor("S");
        cbDeclaracao.addItem(v);

        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        cbDeclaracao.addItem(v);
        
        // Index -1 leaves no choice selected. isFormularioValido therefore refuses a save until
        // the user or a loaded row picks one, and panelDeclaracao stays hidden.
        cbDeclaracao.setSelectedIndex(-1);
    }
    
    /**
     * Builds the four-column state agreement table on the EddyTableModel set in initComponents,
     * then loads its rows. The column order (number, year, repasse, contrapartida) gives the cell
     * indexes used by preencherTabelaEstadual, inserirEstadual and salvarEstaduais.
     */
    private void iniciarTabelaEstadual() {
        mdlEstadual = (EddyTableModel) tblEstadual.getModel();

        // Numero
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Número convênio");
        c.setAlign(JLabel.LEFT);
        mdlEstadual.addColumn(c);

        // Ano
        c = new EddyTableModel.Column();
        c.setColumn("Ano convênio");
        c.setAlign(JLabel.LEFT);
        mdlEstadual.addColumn(c);

        // Valor repasse
        c = new EddyTableModel.Column();
        c.setColumn("Valor repasse");
        c.setAlign(JLabel.LEFT);
        mdlEstadual.addColumn(c);

        // Valor contrapartida
        c = new EddyTableModel.Column();
        c.setColumn("Valor contrapartida");
        c.setAlign(JLabel.LEFT);
        mdlEstadual.addColumn(c);

        // renderiza a coluna
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // Preferred width per column index. The loop below reads t[i] for every column in the
        // column model, so this array needs one entry for each column added above.
        int[] t = {100, 50, 50, 50};
        for (int i = 0; i < tblEstadual.getColumnModel().getColumnCount(); i++) {
            // A single renderer instance is shared by all four columns.
            tblEstadual.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblEstadual.getColumn(tblEstadual.getColumnName(i)).setPreferredWidth(t[i]);
        }

        // Runs only after the columns exist, since rows are filled by column index.
        preencherTabelaEstadual();
    }

    /**
     * Appends the state agreements (TIPO 'E') of the current id_declaracao to mdlEstadual.
     * Existing rows are not cleared, so each call adds its rows on top; the only call is from
     * iniciarTabelaEstadual.
     */
    private void preencherTabelaEstadual() {
        try {
            String sql = "select e.NUMERO, e.ANO, e.VALOR_REPASSE, e.VALOR_CONTRAPARTIDA \n"
                    + "from LICITACAO_CONVENIO E\n"
                    + "where e.ID_DECLARACAO = " + id_declaracao + "\n"
                    + "and e.TIPO = 'E'";
            // Process mode reads through the supplied Connection. RCMS mode reads through
            // acesso.getQuery, because transacao is null there.
            ResultSet rs = (!isRcms ? transacao.createStatement().executeQuery(sql) : acesso.getQuery(sql));
            while (rs.next()) {
                EddyTableModel.Row r = mdlEstadual.addRow();
                r.setCellData(0, rs.getString("NUMERO"));
                r.setCellData(1, rs.getString("ANO"));
                // Loaded amounts pass through Util.parseSqlToBrFloat. salvarEstaduais reads every
                // cell back through Util.extrairStr and Util.parseSqlFloat, so loaded rows and
                // typed rows take the same path on save.
                r.setCellData(2, Util.parseSqlToBrFloat(rs.getDouble("VALOR_REPASSE")));
                r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("VALOR_CONTRAPARTIDA")));
                mdlEstadual.fireTableDataChanged();
            }
            rs.close();
        } catch (SQLException e) {
            Util.mensagemErro("Erro ao preencher convênios estaduais");
            e.printStackTrace();
        }
    }
    
    /**
     * Adds one state agreement to the table only; nothing reaches the database until a save. All
     * four fields must be non-blank after trimming, and the number may have at most 12 trimmed
     * characters. For example, "  123  " passes both checks.
     */
    private void inserirEstadual() {
        if (txtNumConvenio.getText().trim().isEmpty()
                || txtAnoConvenio.getText().trim().isEmpty()
                || txtValorRepasse.getText().trim().isEmpty()
                || txtValorContrapartida.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe todos campos!");
            return;
        }
        
        // The limit is checked on the trimmed text, so 12 digits with surrounding spaces still
        // pass.
        if(txtNumConvenio.getText().trim().length() > 12) {
            Util.mensagemAlerta("O número do convênio deve ter no máximo 12 caracteres");
            return;
        }
        
        // The untrimmed text is stored, so spaces accepted by the checks above stay in the cell
        // and are later saved.
        String numero = txtNumConvenio.getText();
        String ano = txtAnoConvenio.getText();
        String valor_repasse = txtValorRepasse.getText();
        String valor_contrapartida = txtValorContrapartida.getText();
        EddyTableModel.Row r = mdlEstadual.addRow();
        r.setCellData(0, numero);
        r.setCellData(1, ano);
        r.setCellData(2, valor_repasse);
        r.setCellData(3, valor_contrapartida);
        mdlEstadual.fireTableDataChanged();

        // Fields are cleared only after a successful add. When a check fails, the typed values
        // stay so they can be corrected.
        txtNumConvenio.setText("");
        txtAnoConvenio.setText("");
        txtValorRepasse.setText("");
        txtValorContrapartida.setText("");
    }
    
    /**
     * Replaces all state agreements of id_declaracao. It deletes the rows with TIPO 'E', then
     * inserts one row per table row in table order, so an empty table leaves none stored. It must
     * run after the header is saved, so that id_declaracao is set, and before salvarFederais,
     * which continues from the key counter this method leaves behind.
     */
    private void salvarEstaduais() {
        try {
            String sql = "DELETE FROM LICITACAO_CONVENIO \n"
                    + "WHERE ID_DECLARACAO = " + id_declaracao + " "
                    + "AND TIPO = 'E'";
            Statement s;
            // The statement comes from transacao in process mode and from acesso in RCMS mode,
            // matching the loader.
            s = (!isRcms ? transacao.createStatement() : acesso.createStatement());
            s.executeUpdate(sql);

            // Keys form a consecutive range that starts at gerarChave's result. The counter starts
            // one below and each insert pre-increments it. If gerarChave returns 10 and there are
            // three rows, they get 10, 11 and 12, leaving id_convenio_estadual at 12.
            id_convenio_estadual = acesso.gerarChave("LICITACAO_CONVENIO", "ID_CONVENIO", "") - 1;
            for (int i = 0; i < mdlEstadual.getRowCount(); i++) {
                EddyTableModel.Row r = mdlEstadual.getRow(i);
                // Cells are read by the same column indexes that iniciarTabelaEstadual defined.
                String numero = Util.extrairStr(r.getCell(0).getData());
                String ano = Util.extrairStr(r.getCell(1).getData());
                String valor_repasse = Util.extrairStr(r.getCell(2).getData());
                String valor_contrapartida = Util.extrairStr(r.getCell(3).getData());

                // The number and year are written as quoted text and the two amounts through
                // Util.parseSqlFloat. The type letter 'E' matches the filter of the DELETE above
                // and of preencherTabelaEstadual.
                sql = "INSERT INTO LICITACAO_CONVENIO (ID_CONVENIO, ID_DECLARACAO, NUMERO, ANO, VALOR_REPASSE, VALOR_CONTRAPARTIDA, TIPO) VALUES("
                        + (++id_convenio_estadual) + ", "
                        + id_declaracao + ", "
                        + Util.quotarStr(numero) + ", "
                        + Util.quotarStr(ano) + ", "
                        + Util.parseSqlFloat(valor_repasse) + ", "
                        + Util.parseSqlFloat(valor_contrapartida) + ", "
                        + "'E')";

                // A new Statement is created for each insert, from transacao or acesso according
                // to isRcms.
                s = (!isRcms ? transacao.createStatement() : acesso.createStatement());
                s.executeUpdate(sql);
            }
        } catch (SQLException ex) {
            // Rethrown unchecked so the exception reaches the catch in salvarDeclaracao or
            // salvarDeclaracaoRCMS. There it becomes a false result and, in process mode, a
            // rollback call.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Removes the selected row from the model only. The database row disappears at the next save,
     * when salvarEstaduais rewrites the whole set. With no selection (-1) it only shows a warning.
     */
    private void removerEstadual() {
        if (tblEstadual.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        mdlEstadual.removeRow(tblEstadual.getSelectedRow());
    }
    
    /**
     * Same column layout as the state table: number, year, repasse and contrapartida at indexes 0
     * to 3. preencherTabelaFederal, inserirFederal and salvarFederais read and write them by these
     * indexes.
     */
    private void iniciarTabelaFederal() {
        mdlFederal = (EddyTableModel) tblFederal.getModel();

        // Numero
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Número convênio");
        c.setAlign(JLabel.LEFT);
        mdlFederal.addColumn(c);

        // Ano
        c = new EddyTableModel.Column();
        c.setColumn("Ano convênio");
        c.setAlign(JLabel.LEFT);
        mdlFederal.addColumn(c);

        // Valor repasse
        c = new EddyTableModel.Column();
        c.setColumn("Valor repasse");
        c.setAlign(JLabel.LEFT);
        mdlFederal.addColumn(c);

        // Valor contrapartida
        c = new EddyTableModel.Column();
        c.setColumn("Valor contrapartida");
        c.setAlign(JLabel.LEFT);
        mdlFederal.addColumn(c);

        // renderiza a coluna
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One preferred width per column index; keep the array as long as the number of columns
        // added above.
        int[] t = {100, 50, 50, 50};
        for (int i = 0; i < tblFederal.getColumnModel().getColumnCount(); i++) {
            tblFederal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblFederal.getColumn(tblFederal.getColumnName(i)).setPreferredWidth(t[i]);
        }

        // Filled after the columns exist; id_declaracao was already set by the header loader.
        preencherTabelaFederal();
    }
    
    /**
     * Appends federal agreements (TIPO 'F') of id_declaracao. It uses the same connection choice
     * and amount conversion as preencherTabelaEstadual.
     */
    private void preencherTabelaFederal() {
        try {
            String sql = "select e.NUMERO, e.ANO, e.VALOR_REPASSE, e.VALOR_CONTRAPARTIDA\n"
                    + "from LICITACAO_CONVENIO E\n"
                    + "where e.ID_DECLARACAO = " + id_declaracao + "\n"
                    + "and e.TIPO = 'F'";
            ResultSet rs = (!isRcms ? transacao.createStatement().executeQuery(sql) : acesso.getQuery(sql));
            while (rs.next()) {
                EddyTableModel.Row r = mdlFederal.addRow();
                r.setCellData(0, rs.getString("NUMERO"));
                r.setCellData(1, rs.getString("ANO"));
                r.setCellData(2, Util.parseSqlToBrFloat(rs.getDouble("VALOR_REPASSE")));
                r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("VALOR_CONTRAPARTIDA")));
                mdlFederal.fireTableDataChanged();
            }
            rs.close();
        } catch (SQLException e) {
            // On failure the error is shown, already appended rows stay, and construction
            // continues.
            Util.mensagemErro("Erro ao preencher convênios federais");
            e.printStackTrace();
        }
    }
    
    /**
     * Adds a federal agreement row to the model. It applies the same rules as inserirEstadual: all
     * four fields non-blank after trimming, a number of at most 12 trimmed characters, and fields
     * cleared only after a successful add.
     */
    private void inserirFederal() {
        if (txtConvenioFed.getText().trim().isEmpty()
                || txtAnoFed.getText().trim().isEmpty()
                || txtRepasseFed.getText().trim().isEmpty()
                || txtContrapartidaFed.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe todos campos!");
            return;
        }
        
        if(txtConvenioFed.getText().trim().length() > 12) {
            Util.mensagemAlerta("O número do convênio deve ter no máximo 12 caracteres");
            return;
        }
        
        // Stored untrimmed, as in inserirEstadual.
        String numero = txtConvenioFed.getText();
        String ano = txtAnoFed.getText();
        String valor_repasse = txtRepasseFed.getText();
        String valor_contrapartida = txtContrapartidaFed.getText();
        EddyTableModel.Row r = mdlFederal.addRow();
        r.setCellData(0, numero);
        r.setCellData(1, ano);
        r.setCellData(2, valor_repasse);
        r.setCellData(3, valor_contrapartida);
        mdlFederal.fireTableDataChanged();

        txtConvenioFed.setText("");
        txtAnoFed.setText("");
        txtRepasseFed.setText("");
        txtContrapartidaFed.setText("");
    }
    
    /**
     * Rewrites the federal agreements (TIPO 'F') of id_declaracao the way salvarEstaduais does for
     * TIPO 'E': it deletes them all, then inserts the current table rows in order.
     */
    private void salvarFederais() {
        try {
            String sql = "DELETE FROM LICITACAO_CONVENIO \n"
                    + "WHERE ID_DECLARACAO = " + id_declaracao + " "
                    + "AND TIPO = 'F'";
            Statement s;
            s = (!isRcms ? transacao.createStatement() : acesso.createStatement());
            s.executeUpdate(sql);

            // Keys continue from the last key used for state agreements, so both types share one
            // consecutive range. Continuing the salvarEstaduais example, with state rows at 10 to
            // 12 the first federal row gets 13. This depends on salvarEstaduais running just
            // before, as both save methods arrange.
            id_convenio_federal = id_convenio_estadual;
            for (int i = 0; i < mdlFederal.getRowCount(); i++) {
                EddyTableModel.Row r = mdlFederal.getRow(i);
                String numero = Util.extrairStr(r.getCell(0).getData());
                String ano = Util.extrairStr(r.getCell(1).getData());
                String valor_repasse = Util.extrairStr(r.getCell(2).getData());
                String valor_contrapartida = Util.extrairStr(r.getCell(3).getData());

                sql = "INSERT INTO LICITACAO_CONVENIO "
                        + "(ID_CONVENIO, ID_DECLARACAO, NUMERO, ANO, VALOR_REPASSE, VALOR_CONTRAPARTIDA, TIPO) values("
                        + (++id_convenio_federal) + ", "
                        + id_declaracao + ", "
                        + Util.quotarStr(numero) + ", "
                        + Util.quotarStr(ano) + ", "
                        + Util.parseSqlFloat(valor_repasse) + ", "
                        + Util.parseSqlFloat(valor_contrapartida) + ", "
                        + "'F')";

                // One Statement per insert, from transacao or acesso according to isRcms.
                s = (!isRcms ? transacao.createStatement() : acesso.createStatement());
                s.executeUpdate(sql);
            }
        } catch (SQLException ex) {
            // Wrapped unchecked so the caller's catch produces the false result.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Drops the selected federal row from the model; the change is persisted at the next save.
     * With no selection it only warns.
     */
    private void removerFederal() {
        if (tblFederal.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        mdlFederal.removeRow(tblFederal.getSelectedRow());
    }
    
    /**
     * Four-column financing table: agent, contract number, contract year and repasse at indexes 0
     * to 3. Unlike the agreement tables it has no contrapartida column and no type letter.
     */
    private void iniciarTabelaFinanciamento() {
        mdlFinanciamento = (EddyTableModel) tblFinanciamento.getModel();

        // Agente
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Agente");
        c.setAlign(JLabel.LEFT);
        mdlFinanciamento.addColumn(c);

        // Num contrato
        c = new EddyTableModel.Column();
        c.setColumn("Número contrato");
        c.setAlign(JLabel.LEFT);
        mdlFinanciamento.addColumn(c);

        // Ano
        c = new EddyTableModel.Column();
        c.setColumn("Ano contrato");
        c.setAlign(JLabel.LEFT);
        mdlFinanciamento.addColumn(c);

        // Valor repasse
        c = new EddyTableModel.Column();
        c.setColumn("Valor repasse");
        c.setAlign(JLabel.LEFT);
        mdlFinanciamento.addColumn(c);

        // renderiza a coluna
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One preferred width per column; the loop indexes it by column position.
        int[] t = {100, 50, 50, 50};
        for (int i = 0; i < tblFinanciamento.getColumnModel().getColumnCount(); i++) {
            tblFinanciamento.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblFinanciamento.getColumn(tblFinanciamento.getColumnName(i)).setPreferredWidth(t[i]);
        }

        preencherTabelaFinanciamento();
    }
    
    /**
     * Appends every LICITACAO_FINANCIAMENTO row for id_declaracao. The contract year is read as a
     * string, and only the repasse amount goes through Util.parseSqlToBrFloat.
     */
    private void preencherTabelaFinanciamento() {
        try {
            String sql = "select e.AGENTE, e.NUMERO_CONTRATO, e.ANO_CONTRATO, e.VALOR_REPASSE\n"
                    + "from LICITACAO_FINANCIAMENTO E\n"
                    + "where e.ID_DECLARACAO = " + id_declaracao;
            ResultSet rs = (!isRcms ? transacao.createStatement().executeQuery(sql) : acesso.getQuery(sql));
            while (rs.next()) {
                EddyTableModel.Row r = mdlFinanciamento.addRow();
                r.setCellData(0, rs.getString("AGENTE"));
                r.setCellData(1, rs.getString("NUMERO_CONTRATO"));
                r.setCellData(2, rs.getString("ANO_CONTRATO"));
                r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("VALOR_REPASSE")));
                mdlFinanciamento.fireTableDataChanged();
            }
            rs.close();
        } catch (SQLException e) {
            // On failure the error is shown and construction continues with whatever rows were
            // appended.
            Util.mensagemErro("Erro ao preencher financiamentos");
            e.printStackTrace();
        }
    }
    
    /**
     * Validates the fields and appends a financing row. All four fields must be non-blank, the
     * agent may have up to 50 trimmed characters, the contract number up to 20, and the year must
     * fall from 1900 to 2050.
     */
    private void inserirFinanciamento() {
        if (txtAgente.getText().trim().isEmpty()
                || txtNumeroContrato.getText().trim().isEmpty()
                || txtAnoContrato.getText().trim().isEmpty()
                || txtValorRepasseFinanc.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe todos campos!");
            return;
        }
        
        if(txtAgente.getText().trim().length() > 50) {
            Util.mensagemAlerta("O agente financeiro deve ter até 50 caracteres"); 
            return;
        }
        
        if(txtNumeroContrato.getText().trim().length() > 20) {
            Util.mensagemAlerta("O número de contrato de financiamento deve ter até 20 caracteres"); 
            return;
        }
        
        // Both bounds are inclusive: "1900" and "2050" pass, while "1899" and "2051" are rejected.
        // The blank check above runs first, so an empty year never gets here.
        if(Util.extrairInteiro(txtAnoContrato.getText()) < 1900 || Util.extrairInteiro(txtAnoContrato.getText()) > 2050) {
            Util.mensagemAlerta("Ano digitado é inválido"); 
            return;
        }

        // As in the agreement tables, the untrimmed text is stored and the fields are cleared only
        // after the row is added.
        String agente = txtAgente.getText();
        String numero_contrato = txtNumeroContrato.getText();
        String ano_contrato = txtAnoContrato.getText();
        String valor_repasse = txtValorRepasseFinanc.getText();
        EddyTableModel.Row r = mdlFinanciamento.addRow();
        r.setCellData(0, agente);
        r.setCellData(1, numero_contrato);
        r.setCellData(2, ano_contrato);
        r.setCellData(3, valor_repasse);
        mdlFinanciamento.fireTableDataChanged();

        txtAgente.setText("");
        txtNumeroContrato.setText("");
        txtAnoContrato.setText("");
        txtValorRepasseFinanc.setText("");
    }
    
    /**
     * Deletes every financing row of id_declaracao and reinserts the table contents in order. It
     * takes its own key range from LICITACAO_FINANCIAMENTO, independent of the agreement counters.
     */
    private void salvarFinanciamentos() {
        try {
            String sql = "DELETE FROM LICITACAO_FINANCIAMENTO \n"
                    + "WHERE ID_DECLARACAO = " + id_declaracao;
            Statement s;
            s = (!isRcms ? transacao.createStatement() : acesso.createStatement());
            // The statement comes from transacao or acesso according to isRcms, like the agreement
            // saves.
            s.executeUpdate(sql);

            // Same pre-increment pattern as salvarEstaduais: a generated key of 40 with two rows
            // yields 40 and 41. The counter is local, so nothing carries over between calls.
            int id_financiamento = acesso.gerarChave("LICITACAO_FINANCIAMENTO", "ID_FINANCIAMENTO", "") - 1;
            for (int i = 0; i < mdlFinanciamento.getRowCount(); i++) {
                EddyTableModel.Row r = mdlFinanciamento.getRow(i);
                // Cells are converted with toString, so every cell must hold a non-null value
                // here; rows added by inserirFinanciamento always hold text.
                String agente = r.getCell(0).getData().toString();
                String numero_contrato = r.getCell(1).getData().toString();
                String ano_contrato = r.getCell(2).getData().toString();
                String valor_repasse = r.getCell(3).getData().toString();

                // ANO_CONTRATO is written as quoted text, matching how
                // preencherTabelaFinanciamento reads it back with getString.
                sql = "INSERT INTO LICITACAO_FINANCIAMENTO (ID_FINANCIAMENTO, ID_DECLARACAO, "
                        + "AGENTE, NUMERO_CONTRATO, ANO_CONTRATO, VALOR_REPASSE) values("
                        + (++id_financiamento) + ", "
                        + id_declaracao + ", "
                        + Util.quotarStr(agente) + ", "
                        + Util.quotarStr(numero_contrato) + ", "
                        + Util.quotarStr(ano_contrato) + ", "
                        + Util.parseSqlFloat(valor_repasse) + ")";

                s = (!isRcms ? transacao.createStatement() : acesso.createStatement());
                s.executeUpdate(sql);
            }
        } catch (SQLException ex) {
            // Wrapped unchecked so the caller's catch turns it into a false result.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Removes the selected financing row from the model only; the stored row goes at the next
     * save. With no selection it only warns.
     */
    private void removerFinanciamento() {
        if (tblFinanciamento.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        mdlFinanciamento.removeRow(tblFinanciamento.getSelectedRow());
    }
    
    /**
     * Reads the header row for the four process keys and copies it into the form, using only the
     * first matching row. It always uses transacao, so it is called only from the process-mode
     * constructors.
     */
    private void preencherDeclaracao() {
        try {
            String sql = "select e.ID_DECLARACAO, e.CONTRATACAO, e.VALOR, e.DECLARACAO, e.DATA, e.OUTROS, e.TESOURO, \n"
                    + "e.TRANSF_ESTADUAL, e.RECURSOS_FUNDOS, e.RECURSOS_INDIRETOS, \n"
                    + "e.TRANSF_FEDERAL, e.OUTRAS_FONTES, e.OP_CREDITO\n"
                    + "from LICITACAO_DECLARACAO E\n"
                    + "where e.ID_PROCESSO = " + chaveValor[0] + "\n"
                    + "and e.ID_MODALIDADE = " + chaveValor[1] + "\n"
                    + "and e.ID_EXERCICIO = " + chaveValor[2] + "\n"
                    + "and e.ID_ORGAO = " + chaveValor[3];
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            // With no row, id_declaracao stays 0 and every control keeps its initial state: no
            // combo choice, empty fields and unchecked boxes. The form therefore opens blank for a
            // new declaration.
            if (rs.next()) {
                id_declaracao = rs.getInt("ID_DECLARACAO");
                Valor contratacao = new Valor();
                contratacao.setValor(rs.getString("CONTRATACAO"));
                // A fresh Valor carrying only the stored letter. The combo selects an entry only
                // if Valor's equality matches it against the items from preencherSimNao, and a
                // changed selection fires cbDeclaracaoActionPerformed.
                cbDeclaracao.setSelectedItem(contratacao);
                txtDeclaracaoValor.setValue(rs.getDouble("VALOR"));
                // A NULL DATA column goes through Util.parseSqlToBrDate as a null date.
                txtDeclaracaoData.setText(Util.parseSqlToBrDate(rs.getDate("DATA")));
                txtDeclaracaoOutros.setText(rs.getString("OUTROS"));
                // Each flag is checked only when its column holds exactly 'S'. NULL, 'N' or any
                // other text leaves the box unchecked, and salvarDeclaracao writes the same
                // letters back.
                chkTesouro.setSelected((rs.getString("TESOURO") != null
                        && rs.getString("TESOURO").equals("S")));
                chkTransfEstadual.setSelected((rs.getString("TRANSF_ESTADUAL") != null
                        && rs.getString("TRANSF_ESTADUAL").equals("S")));
                chkFundos.setSelected((rs.getString("RECURSOS_FUNDOS") != null
                        && rs.getString("RECURSOS_FUNDOS").equals("S")));
                chkRecursoProprio.setSelected((rs.getString("RECURSOS_INDIRETOS") != null
                        && rs.getString("RECURSOS_INDIRETOS").equals("S")));
                chkTransfFederal.setSelected((rs.getString("TRANSF_FEDERAL") != null
                        && rs.getString("TRANSF_FEDERAL").equals("S")));
                chkOutrasFontes.setSelected((rs.getString("OUTRAS_FONTES") != null
                        && rs.getString("OUTRAS_FONTES").equals("S")));
                chkOpCredito.setSelected((rs.getString("OP_CREDITO") != null
                        && rs.getString("OP_CREDITO").equals("S")));
            }

            // paineis de transferencias
            panelEstadual.setVisible(chkTransfEstadual.isSelected());
            // Visibility is set here because setSelected on a checkbox does not fire its
            // ActionListener, so the chk handlers have not run for the loaded flags.
            panelFederal.setVisible(chkTransfFederal.isSelected());
            panelFinanciamento.setVisible(chkOpCredito.isSelected());
            lblOutros.setVisible(chkOutrasFontes.isSelected());
            txtDeclaracaoOutros.setVisible(chkOutrasFontes.isSelected());
        } catch (SQLException e) {
            // A query failure shows an error and construction continues with the form blank and
            // id_declaracao at 0.
            Util.mensagemErro("Erro ao preencher dados da declaração");
            e.printStackTrace();
        }
    }
    
    /**
     * RCMS counterpart of preencherDeclaracao. It reads the same columns and copies them into the
     * same controls. The row is found by ID_RCMS (chaveValor[0]), exercise and organ through
     * acesso.getQuery, and the result set is closed afterwards.
     */
    private void preencherDeclaracaoRCMS() {
        try {
            String sql = "SELECT  E.ID_DECLARACAO, E.CONTRATACAO, E.VALOR, E.DECLARACAO, \n"
                    + "E.DATA, E.OUTROS, E.TESOURO, E.TRANSF_ESTADUAL, E.RECURSOS_FUNDOS, \n"
                    + "E.RECURSOS_INDIRETOS, E.TRANSF_FEDERAL, E.OUTRAS_FONTES, E.OP_CREDITO \n"
                    + "FROM LICITACAO_DECLARACAO E\n"
                    + "WHERE E.ID_RCMS = " + chaveValor[0] + "\n"
                    + "    AND E.ID_EXERCICIO = " + chaveValor[2] + "\n"
                    + "    AND E.ID_ORGAO = " + chaveValor[3];
            ResultSet rs = acesso.getQuery(sql);
            if (rs.next()) {
                // This id is what the three table loaders, called next by the RCMS constructor,
                // filter on.
                id_declaracao = rs.getInt("ID_DECLARACAO");
                Valor contratacao = new Valor();
                contratacao.setValor(rs.getString("CONTRATACAO"));
                cbDeclaracao.setSelectedItem(contratacao);
                txtDeclaracaoValor.setValue(rs.getDouble("VALOR"));
                txtDeclaracaoData.setText(Util.parseSqlToBrDate(rs.getDate("DATA")));
                txtDeclaracaoOutros.setText(rs.getString("OUTROS"));
                // Same rule as the process-mode loader: only 'S' checks a box.
                chkTesouro.setSelected((rs.getString("TESOURO") != null
                        && rs.getString("TESOURO").equals("S")));
                chkTransfEstadual.setSelected((rs.getString("TRANSF_ESTADUAL") != null
                        && rs.getString("TRANSF_ESTADUAL").equals("S")));
                chkFundos.setSelected((rs.getString("RECURSOS_FUNDOS") != null
                        && rs.getString("RECURSOS_FUNDOS").equals("S")));
                chkRecursoProprio.setSelected((rs.getString("RECURSOS_INDIRETOS") != null
                        && rs.getString("RECURSOS_INDIRETOS").equals("S")));
                chkTransfFederal.setSelected((rs.getString("TRANSF_FEDERAL") != null
                        && rs.getString("TRANSF_FEDERAL").equals("S")));
                chkOutrasFontes.setSelected((rs.getString("OUTRAS_FONTES") != null
                        && rs.getString("OUTRAS_FONTES").equals("S")));
                chkOpCredito.setSelected((rs.getString("OP_CREDITO") != null
                        && rs.getString("OP_CREDITO").equals("S")));
            }
            rs.close();

            // paineis de transferencias
            panelEstadual.setVisible(chkTransfEstadual.isSelected());
            // As in preencherDeclaracao, setSelected does not fire the checkbox listeners, so the
            // sub-panels are shown or hidden here.
            panelFederal.setVisible(chkTransfFederal.isSelected());
            panelFinanciamento.setVisible(chkOpCredito.isSelected());
            lblOutros.setVisible(chkOutrasFontes.isSelected());
            txtDeclaracaoOutros.setVisible(chkOutrasFontes.isSelected());
        } catch (SQLException ex) {
            // On failure the form stays blank with id_declaracao at 0, and construction continues.
            Util.mensagemErro("Erro ao preencher dados da declaração");
            ex.printStackTrace();
        }
    }
    
    /**
     * Checks the minimum a save needs: a Sim or Não choice, and for 'S' a non-empty value and a
     * date that Util.isDate accepts. For 'N' neither value nor date is checked, and no
     * funding-source box is ever required. It shows a warning and returns false at the first
     * failed rule.
     */
    private boolean isFormularioValido() {
        if (cbDeclaracao.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Informe se houve declaração de recursos");
            return false;
        }

        // The combo holds only the Valor items from preencherSimNao, so getValor yields 'S' or 'N'
        // once the index check above has passed.
        String contratacao = (String) ((Valor) cbDeclaracao.getSelectedItem()).getValor();
        if (contratacao.equals("S")) {
            // Only the emptiness of the field text is tested here. The text is converted later by
            // Util.parseSqlFloat when the SQL is built.
            if (txtDeclaracaoValor.getText().isEmpty()) {
                Util.mensagemAlerta("Informe o valor da declaração");
                return false;
            }
            if (!Util.isDate(txtDeclaracaoData.getText())) {
                Util.mensagemAlerta("Informe a data da declaração");
                return false;
            }
        }
        return true;
    }
    
    /**
     * Process-mode save. After validation it reads every control, then updates or inserts the
     * LICITACAO_DECLARACAO row for the four keys and commits. It then rewrites state agreements,
     * federal agreements and financings, in that order. It returns false when validation fails or
     * any step throws, and on an exception it also calls transacao.rollback.
     */
    public boolean salvarDeclaracao() {
        try {
            if (!isFormularioValido()) {
                return false;
            }

            String contratacao = (String) ((Valor) cbDeclaracao.getSelectedItem()).getValor();
            String valor = txtDeclaracaoValor.getText();
            // date stays null when the text is not a valid date, which validation allows for an
            // 'N' choice, and is then written as SQL NULL.
            String data = null;
            if(Util.isDate(txtDeclaracaoData.getText()))
                data = txtDeclaracaoData.getText();
            // Saved even when the Outros area is hidden, so text entered before unchecking
            // chkOutrasFontes is kept in OUTROS.
            String outros = txtDeclaracaoOutros.getText();
            // Each checkbox becomes 'S' or 'N', the letters the loaders test for.
            String tesouro = chkTesouro.isSelected() ? "S" : "N";
            String transf_estadual = chkTransfEstadual.isSelected() ? "S" : "N";
            String recurso_fundo = chkFundos.isSelected() ? "S" : "N";
            String recurso_indreto = chkRecursoProprio.isSelected() ? "S" : "N";
            String transf_federal = chkTransfFederal.isSelected() ? "S" : "N";
            String outras_fontes = chkOutrasFontes.isSelected() ? "S" : "N";
            String op_credito = chkOpCredito.isSelected() ? "S" : "N";

            // This Statement runs the UPDATE or INSERT; the existence check below uses a separate
            // Statement from the same connection.
            Statement s = transacao.createStatement();
            String sql = "select e.ID_DECLARACAO from LICITACAO_DECLARACAO E\n"
                    + "where e.ID_PROCESSO = " + chaveValor[0] + "\n"
                    + "and e.ID_MODALIDADE = " + chaveValor[1] + "\n"
                    + "and e.ID_EXERCICIO = " + chaveValor[2] + "\n"
                    + "and e.ID_ORGAO = " + chaveValor[3];
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // An existing row decides between update and insert. In the update branch
            // id_declaracao keeps the value from preencherDeclaracao, or from an earlier insert by
            // this same form, and the child saves below use it.
            if (qry.next()) {
                // update
                sql = "update LICITACAO_DECLARACAO set \n"
                        + "CONTRATACAO = " + Util.quotarStr(contratacao) + ", \n"
                        + "VALOR = " + Util.parseSqlFloat(valor) + ", \n"
                        + "DATA = " + (data != null ? Util.parseSqlDate(data) : "NULL") + ", \n"
                        + "OUTROS = " + Util.quotarStr(outros) + ", \n"
                        + "TESOURO = " + Util.quotarStr(tesouro) + ", \n"
                        + "TRANSF_ESTADUAL = " + Util.quotarStr(transf_estadual) + ", \n"
                        + "RECURSOS_FUNDOS = " + Util.quotarStr(recurso_fundo) + ", \n"
                        + "RECURSOS_INDIRETOS = " + Util.quotarStr(recurso_indreto) + ", \n"
                        + "TRANSF_FEDERAL = " + Util.quotarStr(transf_federal) + ", \n"
                        + "OUTRAS_FONTES = " + Util.quotarStr(outras_fontes) + ", \n"
                        + "OP_CREDITO = " + Util.quotarStr(op_credito) + "\n"
                        + "where ID_PROCESSO = " + chaveValor[0] + "\n"
                        + "and ID_MODALIDADE = " + chaveValor[1] + "\n"
                        + "and ID_EXERCICIO = " + chaveValor[2] + "\n"
                        + "and ID_ORGAO = " + chaveValor[3];
                s.executeUpdate(sql);
            } else {
                // insert
                System.out.println(chaveValor);
                // Stored in the field rather than a local because salvarEstaduais, salvarFederais
                // and salvarFinanciamentos read it for ID_DECLARACAO.
                id_declaracao = acesso.gerarChave("LICITACAO_DECLARACAO", "ID_DECLARACAO", "");
                sql = "insert into LICITACAO_DECLARACAO (ID_DECLARACAO, ID_PROCESSO, ID_MODALIDADE,\n"
                        + "ID_EXERCICIO, ID_ORGAO, CONTRATACAO, VALOR, DATA, OUTROS, TESOURO, TRANSF_ESTADUAL, "
                        + "RECURSOS_FUNDOS, RECURSOS_INDIRETOS, TRANSF_FEDERAL, OUTRAS_FONTES, OP_CREDITO) values("
                        + id_declaracao + ", "
                        + chaveValor[0] + ", "
                        + chaveValor[1] + ", "
                        + chaveValor[2] + ", "
                        + chaveValor[3] + ", "
                        + Util.quotarStr(contratacao) + ", "
                        + Util.parseSqlFloat(valor) + ", "
                        + (data != null ? Util.parseSqlDate(data) : "NULL") + ", "
                        + Util.quotarStr(outros) + ", "
                        + Util.quotarStr(tesouro) + ", "
                        + Util.quotarStr(transf_estadual) + ", "
                        + Util.quotarStr(recurso_fundo) + ", "
                        + Util.quotarStr(recurso_indreto) + ", "
                        + Util.quotarStr(transf_federal) + ", "
                        + Util.quotarStr(outras_fontes) + ", "
                        + Util.quotarStr(op_credito) + ")";
                s.executeUpdate(sql);
            }
            qry.getStatement().close();
            // Commits the header on transacao, the connection s came from, before the child
            // rewrites. An exception in a child save therefore rolls back only the child
            // statements issued after this commit.
            s.getConnection().commit();

            // salva os transferências
            salvarEstaduais();
            // Must follow salvarEstaduais, because federal keys continue from the
            // id_convenio_estadual value that method leaves.
            salvarFederais();

            // salva os financiamentos
            salvarFinanciamentos();
        } catch (Exception e) {
            // Every exception ends here, including the RuntimeException wrappers thrown by the
            // child saves: it is printed, transacao is rolled back and false is returned.
            e.printStackTrace();
            try {
                transacao.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            return false;
        }

        // Returns true only when validation passed and every SQL step above succeeded.
        return true;
    }
    
    /**
     * RCMS-mode save. It uses the same validation, control reading and child rewrite order as
     * salvarDeclaracao, but keys the header by ID_RCMS, exercise and organ, and creates every
     * statement from acesso. On an exception it prints the error and returns false without calling
     * rollback.
     */
    public boolean salvarDeclaracaoRCMS() {
        try {
            if (!isFormularioValido()) {
                return false;
            }

            String contratacao = (String) ((Valor) cbDeclaracao.getSelectedItem()).getValor();
            String valor = txtDeclaracaoValor.getText();
            String data = null;
            if(Util.isDate(txtDeclaracaoData.getText()))
                data = txtDeclaracaoData.getText();
            String outros = txtDeclaracaoOutros.getText();
            String tesouro = chkTesouro.isSelected() ? "S" : "N";
            String transf_estadual = chkTransfEstadual.isSelected() ? "S" : "N";
            String recurso_fundo = chkFundos.isSelected() ? "S" : "N";
            String recurso_indreto = chkRecursoProprio.isSelected() ? "S" : "N";
            String transf_federal = chkTransfFederal.isSelected() ? "S" : "N";
            String outras_fontes = chkOutrasFontes.isSelected() ? "S" : "N";
            String op_credito = chkOpCredito.isSelected() ? "S" : "N";

            // Created from acesso because transacao is null in RCMS mode.
            Statement s = acesso.createStatement();
            String sql = "SELECT E.ID_DECLARACAO \n"
                    + "FROM  LICITACAO_DECLARACAO E \n"
                    + "WHERE E.ID_RCMS = " + chaveValor[0] + "\n"
                    + "    AND E.ID_EXERCICIO = " + chaveValor[2] + "\n"
                    + "    AND E.ID_ORGAO = " + chaveValor[3];
            // The existence check uses acesso.getQuery with the RCMS keys; chaveValor[1] plays no
            // part.
            ResultSet qry = acesso.getQuery(sql);
            if (qry.next()) {
                // update
                sql = "UPDATE LICITACAO_DECLARACAO SET \n"
                        + "CONTRATACAO = " + Util.quotarStr(contratacao) + ", \n"
                        + "VALOR = " + Util.parseSqlFloat(valor) + ", \n"
                        + "DATA = " + (data != null ? Util.parseSqlDate(data) : "NULL") + ", \n"
                        + "OUTROS = " + Util.quotarStr(outros) + ", \n"
                        + "TESOURO = " + Util.quotarStr(tesouro) + ", \n"
                        + "TRANSF_ESTADUAL = " + Util.quotarStr(transf_estadual) + ", \n"
                        + "RECURSOS_FUNDOS = " + Util.quotarStr(recurso_fundo) + ", \n"
                        + "RECURSOS_INDIRETOS = " + Util.quotarStr(recurso_indreto) + ", \n"
                        + "TRANSF_FEDERAL = " + Util.quotarStr(transf_federal) + ", \n"
                        + "OUTRAS_FONTES = " + Util.quotarStr(outras_fontes) + ", \n"
                        + "OP_CREDITO = " + Util.quotarStr(op_credito) + "\n"
                        + "WHERE ID_RCMS = " + chaveValor[0] + "\n"
                        + "AND ID_EXERCICIO = " + chaveValor[2] + "\n"
                        + "AND ID_ORGAO = " + chaveValor[3];
                s.executeUpdate(sql);
                // Each branch commits right after its statement, on the connection behind s. The
                // commit after closing the query repeats it before the child rewrites start.
                s.getConnection().commit();
            } else {
                // insert
                id_declaracao = acesso.gerarChave("LICITACAO_DECLARACAO", "ID_DECLARACAO", "");
                // id_declaracao, generated just above, is written here and then read by the three
                // child saves. The column list has no ID_PROCESSO or ID_MODALIDADE.
                sql = "INSERT INTO LICITACAO_DECLARACAO (ID_DECLARACAO, ID_RCMS, \n"
                        + "ID_EXERCICIO, ID_ORGAO, CONTRATACAO, VALOR, DATA, OUTROS, TESOURO, \n"
                        + "TRANSF_ESTADUAL, RECURSOS_FUNDOS, RECURSOS_INDIRETOS, TRANSF_FEDERAL, \n"
                        + "OUTRAS_FONTES, OP_CREDITO) VALUES("
                        + id_declaracao + ", "
                        + chaveValor[0] + ", "
                        + chaveValor[2] + ", "
                        + chaveValor[3] + ", "
                        + Util.quotarStr(contratacao) + ", "
                        + Util.parseSqlFloat(valor) + ", "
                        + (data != null ? Util.parseSqlDate(data) : "NULL") + ", "
                        + Util.quotarStr(outros) + ", "
                        + Util.quotarStr(tesouro) + ", "
                        + Util.quotarStr(transf_estadual) + ", "
                        + Util.quotarStr(recurso_fundo) + ", "
                        + Util.quotarStr(recurso_indreto) + ", "
                        + Util.quotarStr(transf_federal) + ", "
                        + Util.quotarStr(outras_fontes) + ", "
                        + Util.quotarStr(op_credito) + ")";
                s.executeUpdate(sql);
                s.getConnection().commit();
            }
            qry.getStatement().close();
            // Header work is committed before the child rewrites, as in salvarDeclaracao.
            s.getConnection().commit();

            // salva os transferências
            salvarEstaduais();
            // Same ordering requirement as in salvarDeclaracao: the federal key range continues
            // from the state one.
            salvarFederais();

            // salva os financiamentos
            salvarFinanciamentos();
        } catch (Exception e) {
            // Any failure, including child-save wrappers, is printed and reported as false.
            // Earlier commits in this call stay in effect.
            e.printStackTrace();
            return false;
        }

        // As in salvarDeclaracao, true means validation passed and every SQL step succeeded.
        return true;
    }
    
    /**
     * Accessors for the callback field; this class stores it but never invokes it.
     */
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every widget before any is configured, so the layout groups further down can
        // reference all of them.
        jScrollPane1 = new JScrollPane();
        jPanel36 = new JPanel();
        jLabel102 = new JLabel();
        cbDeclaracao = new JComboBox();
        panelDeclaracao = new JPanel();
        jLabel105 = new JLabel();
        txtDeclaracaoValor = new EddyNumericField();
        jLabel104 = new JLabel();
        txtDeclaracaoData = new EddyFormattedTextField();
        lblOutros = new JLabel();
        jScrollPane16 = new JScrollPane();
        txtDeclaracaoOutros = new JTextArea();
        jLabel111 = new JLabel();
        chkRecursoProprio = new JCheckBox();
        chkTesouro = new JCheckBox();
        chkTransfEstadual = new JCheckBox();
        chkOutrasFontes = new JCheckBox();
        chkFundos = new JCheckBox();
        chkTransfFederal = new JCheckBox();
        chkOpCredito = new JCheckBox();
        panelEstadual = new JPanel();
        jLabel119 = new JLabel();
        txtNumConvenio = new JTextField();
        jLabel120 = new JLabel();
        btnAdicionarEstadual = new JButton();
        jLabel122 = new JLabel();
        txtValorRepasse = new EddyNumericField();
        txtValorContrapartida = new EddyNumericField();
        jLabel123 = new JLabel();
        jScrollPane8 = new JScrollPane();
        tblEstadual = new JTable();
        lblRemoverEstadual = new EddyLinkLabel();
        txtAnoConvenio = new EddyFormattedTextField();
        panelFederal = new JPanel();
        jLabel124 = new JLabel();
        txtConvenioFed = new JTextField();
        jLabel125 = new JLabel();
        jButton11 = new JButton();
        jLabel126 = new JLabel();
        txtRepasseFed = new EddyNumericField();
        txtContrapartidaFed = new EddyNumericField();
        jLabel127 = new JLabel();
        jScrollPane9 = new JScrollPane();
        tblFederal = new JTable();
        lblRemoverFederal = new EddyLinkLabel();
        txtAnoFed = new EddyFormattedTextField();
        panelFinanciamento = new JPanel();
        jLabel128 = new JLabel();
        txtAgente = new JTextField();
        jLabel129 = new JLabel();
        txtNumeroContrato = new JTextField();
        btnAdicionarFinanc = new JButton();
        jLabel130 = new JLabel();
        txtValorRepasseFinanc = new EddyNumericField();
        jLabel131 = new JLabel();
        jScrollPane10 = new JScrollPane();
        tblFinanciamento = new JTable();
        lblRemoverFinanc = new EddyLinkLabel();
        txtAnoContrato = new EddyFormattedTextField();
        btnSalvarDeclaracao = new JButton();

        // Each time this panel becomes visible, formComponentShown notifies prestacao if there is
        // one.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jPanel36.setBackground(new Color(255, 255, 255));

        jLabel102.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel102.setText("Consta do procedimento declaração que atesta a existência de recursos orçamentários para a contratação:");

        cbDeclaracao.setBackground(new Color(250, 250, 255));
        cbDeclaracao.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        cbDeclaracao.setForeground(new Color(0, 0, 102));
        cbDeclaracao.setName("TIPO_JULGAMENTO"); // NOI18N
        // Choosing Sim shows panelDeclaracao and anything else hides it. A programmatic selection
        // made by the loaders also triggers this listener.
        cbDeclaracao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbDeclaracaoActionPerformed(evt);
            }
        });

        panelDeclaracao.setBackground(new Color(255, 255, 255));
        panelDeclaracao.setBorder(BorderFactory.createTitledBorder(null, "Declaração de existência de recursos", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", Font.BOLD, 11)));

        jLabel105.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel105.setText("Valor da declaração da existência de recursos - R$:");

        txtDeclaracaoValor.setText("eddyNumericField1");
        txtDeclaracaoValor.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        // The declared value allows up to four fraction digits; the repasse and contrapartida
        // fields use the same setting.
        txtDeclaracaoValor.setMaximumFractionDigits(4);
        txtDeclaracaoValor.setName("VL_ESTIMADO"); // NOI18N

        jLabel104.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel104.setText("Data da declaração de existência de recursos:");

        txtDeclaracaoData.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        // Day/month/year mask, matching the text that Util.parseSqlToBrDate produces on load and
        // that Util.isDate checks on save.
        txtDeclaracaoData.setMask("##/##/####");
        txtDeclaracaoData.setName("DT_ABERTURA"); // NOI18N

        lblOutros.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        lblOutros.setText("Outros - Descreva:");

        txtDeclaracaoOutros.setColumns(20);
        txtDeclaracaoOutros.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        txtDeclaracaoOutros.setRows(5);
        txtDeclaracaoOutros.setName("OBJETO"); // NOI18N
        // All three key handlers are empty. The 100-character cap comes from the
        // DocumentSizeFilter installed by every constructor.
        txtDeclaracaoOutros.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDeclaracaoOutrosKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDeclaracaoOutrosKeyReleased(evt);
            }
            public void keyTyped(KeyEvent evt) {
                txtDeclaracaoOutrosKeyTyped(evt);
            }
        });
        jScrollPane16.setViewportView(txtDeclaracaoOutros);

        jLabel111.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel111.setText("Fontes de recurso:");

        chkRecursoProprio.setBackground(new Color(255, 255, 255));
        chkRecursoProprio.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkRecursoProprio.setText("RECURSOS PRÓPRIOS DA ADMINISTRAÇÃO INDIRETA");
        chkRecursoProprio.setName(""); // NOI18N

        chkTesouro.setBackground(new Color(255, 255, 255));
        chkTesouro.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkTesouro.setText("TESOURO");
        chkTesouro.setName(""); // NOI18N

        chkTransfEstadual.setBackground(new Color(255, 255, 255));
        chkTransfEstadual.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkTransfEstadual.setText("TRANSFERÊNCIAS E CONVÊNIOS ESTADUAIS-VINCULADOS");
        chkTransfEstadual.setName(""); // NOI18N
        // Keeps panelEstadual in step with the box for user clicks; the loaders set it themselves
        // because setSelected does not reach this listener.
        chkTransfEstadual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkTransfEstadualActionPerformed(evt);
            }
        });

        chkOutrasFontes.setBackground(new Color(255, 255, 255));
        chkOutrasFontes.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkOutrasFontes.setText("OUTRAS FONTES DE RECURSOS");
        chkOutrasFontes.setName(""); // NOI18N
        // Shows or hides the Outros label and text area together.
        chkOutrasFontes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkOutrasFontesActionPerformed(evt);
            }
        });

        chkFundos.setBackground(new Color(255, 255, 255));
        chkFundos.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkFundos.setText("RECURSOS PRÓPRIOS DE FUNDOS ESPECIAIS DE DESPESA-VINCULADOS");
        chkFundos.setName(""); // NOI18N

        chkTransfFederal.setBackground(new Color(255, 255, 255));
        chkTransfFederal.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkTransfFederal.setText("TRANSFERÊNCIAS E CONVÊNIOS FEDERAIS-VINCULADOS");
        chkTransfFederal.setName(""); // NOI18N
        // Same show/hide wiring for panelFederal.
        chkTransfFederal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkTransfFederalActionPerformed(evt);
            }
        });

        chkOpCredito.setBackground(new Color(255, 255, 255));
        chkOpCredito.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkOpCredito.setText("OPERAÇÕES DE CRÉDITO");
        chkOpCredito.setName(""); // NOI18N
        // Same show/hide wiring for panelFinanciamento.
        chkOpCredito.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkOpCreditoActionPerformed(evt);
            }
        });

        panelEstadual.setBackground(new Color(255, 255, 255));
        panelEstadual.setBorder(BorderFactory.createTitledBorder(null, "Convênio Estadual", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", Font.BOLD, 11)));

        jLabel119.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel119.setText("Número de Convênio:");

        txtNumConvenio.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        txtNumConvenio.setName("PRAZO_ENTREGA"); // NOI18N
        txtNumConvenio.setPreferredSize(new Dimension(128, 21));

        jLabel120.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel120.setText("Ano do convênio");

        btnAdicionarEstadual.setBackground(new Color(204, 204, 204));
        btnAdicionarEstadual.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnAdicionarEstadual.setText("Adicionar");
        btnAdicionarEstadual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarEstadualActionPerformed(evt);
            }
        });

        jLabel122.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel122.setText("Valor de repasse R$:");

        txtValorRepasse.setText("eddyNumericField1");
        txtValorRepasse.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        txtValorRepasse.setMaximumFractionDigits(4);
        txtValorRepasse.setName("VL_ESTIMADO"); // NOI18N

        txtValorContrapartida.setText("eddyNumericField1");
        txtValorContrapartida.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        txtValorContrapartida.setMaximumFractionDigits(4);
        txtValorContrapartida.setName("VL_ESTIMADO"); // NOI18N

        jLabel123.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel123.setText("Valor de contrapartida R$:");

        jScrollPane8.setBackground(new Color(255, 255, 255));

        // iniciarTabelaEstadual casts getModel() to EddyTableModel, which works because the model
        // is set here.
        tblEstadual.setModel(new EddyTableModel());
        jScrollPane8.setViewportView(tblEstadual);

        lblRemoverEstadual.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemoverEstadual.setText("Remover");
        lblRemoverEstadual.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblRemoverEstadual.setName(""); // NOI18N
        lblRemoverEstadual.setOpaque(false);
        lblRemoverEstadual.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverEstadualMouseClicked(evt);
            }
        });

        // Four-character year mask; the agreement year is stored as text without further range
        // checks.
        txtAnoConvenio.setMask("####");

        // State panel layout: inputs and the Adicionar button on the left, the table with its
        // Remover label on the right.
        GroupLayout panelEstadualLayout = new GroupLayout(panelEstadual);
        panelEstadual.setLayout(panelEstadualLayout);
        panelEstadualLayout.setHorizontalGroup(
            panelEstadualLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelEstadualLayout.createSequentialGroup()
                .add(panelEstadualLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(btnAdicionarEstadual)
                    .add(panelEstadualLayout.createSequentialGroup()
                        .add(panelEstadualLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(panelEstadualLayout.createSequentialGroup()
                                .add(jLabel122)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtValorRepasse, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                            .add(panelEstadualLayout.createSequentialGroup()
                                .add(jLabel119)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtNumConvenio, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(panelEstadualLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(panelEstadualLayout.createSequentialGroup()
                                .add(jLabel120)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtAnoConvenio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(panelEstadualLayout.createSequentialGroup()
                                .add(jLabel123)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtValorContrapartida, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelEstadualLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblRemoverEstadual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jScrollPane8, GroupLayout.PREFERRED_SIZE, 491, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(351, Short.MAX_VALUE))
        );
        panelEstadualLayout.setVerticalGroup(
            panelEstadualLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelEstadualLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(panelEstadualLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelEstadualLayout.createSequentialGroup()
                        .add(jScrollPane8, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemoverEstadual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(panelEstadualLayout.createSequentialGroup()
                        .add(panelEstadualLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel119)
                            .add(txtNumConvenio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel120)
                            .add(txtAnoConvenio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(panelEstadualLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel122)
                            .add(txtValorRepasse, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel123)
                            .add(txtValorContrapartida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(btnAdicionarEstadual))))
        );

        panelFederal.setBackground(new Color(255, 255, 255));
        panelFederal.setBorder(BorderFactory.createTitledBorder(null, "Convênio Federal", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", Font.BOLD, 11)));

        jLabel124.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel124.setText("Número de Convênio:");

        txtConvenioFed.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        txtConvenioFed.setName("PRAZO_ENTREGA"); // NOI18N
        txtConvenioFed.setPreferredSize(new Dimension(128, 21));

        jLabel125.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel125.setText("Ano do convênio:");

        jButton11.setBackground(new Color(204, 204, 204));
        jButton11.setFont(new Font("Dialog", Font.PLAIN, 11));
        jButton11.setText("Adicionar");
        jButton11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton11ActionPerformed(evt);
            }
        });

        jLabel126.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel126.setText("Valor de repasse R$:");

        txtRepasseFed.setText("eddyNumericField1");
        txtRepasseFed.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        txtRepasseFed.setMaximumFractionDigits(4);
        txtRepasseFed.setName("VL_ESTIMADO"); // NOI18N

        txtContrapartidaFed.setText("eddyNumericField1");
        txtContrapartidaFed.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        txtContrapartidaFed.setMaximumFractionDigits(4);
        txtContrapartidaFed.setName("VL_ESTIMADO"); // NOI18N

        jLabel127.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel127.setText("Valor de contrapartida R$:");

        jScrollPane9.setBackground(new Color(255, 255, 255));

        // Set here so iniciarTabelaFederal can cast the model to EddyTableModel.
        tblFederal.setModel(new EddyTableModel());
        jScrollPane9.setViewportView(tblFederal);

        lblRemoverFederal.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemoverFederal.setText("Remover");
        lblRemoverFederal.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblRemoverFederal.setName(""); // NOI18N
        lblRemoverFederal.setOpaque(false);
        lblRemoverFederal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverFederalMouseClicked(evt);
            }
        });

        txtAnoFed.setMask("####");

        // Federal panel layout, mirroring the state panel.
        GroupLayout panelFederalLayout = new GroupLayout(panelFederal);
        panelFederal.setLayout(panelFederalLayout);
        panelFederalLayout.setHorizontalGroup(
            panelFederalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelFederalLayout.createSequentialGroup()
                .add(panelFederalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jButton11)
                    .add(panelFederalLayout.createSequentialGroup()
                        .add(panelFederalLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(panelFederalLayout.createSequentialGroup()
                                .add(jLabel126)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtRepasseFed, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                            .add(panelFederalLayout.createSequentialGroup()
                                .add(jLabel124)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtConvenioFed, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(panelFederalLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(panelFederalLayout.createSequentialGroup()
                                .add(jLabel125)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(txtAnoFed, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(panelFederalLayout.createSequentialGroup()
                                .add(jLabel127)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtContrapartidaFed, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)))))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(panelFederalLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblRemoverFederal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jScrollPane9, GroupLayout.PREFERRED_SIZE, 491, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(347, Short.MAX_VALUE))
        );
        panelFederalLayout.setVerticalGroup(
            panelFederalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelFederalLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelFederalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelFederalLayout.createSequentialGroup()
                        .add(jScrollPane9, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemoverFederal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(panelFederalLayout.createSequentialGroup()
                        .add(panelFederalLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel124)
                            .add(txtConvenioFed, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel125)
                            .add(txtAnoFed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(panelFederalLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel126)
                            .add(txtRepasseFed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel127)
                            .add(txtContrapartidaFed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jButton11)))
                .add(0, 12, Short.MAX_VALUE))
        );

        panelFinanciamento.setBackground(new Color(255, 255, 255));
        panelFinanciamento.setBorder(BorderFactory.createTitledBorder(null, "Financiamento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", Font.BOLD, 11)));

        jLabel128.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel128.setText("Qual agente financeiro?:");

        txtAgente.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        txtAgente.setName("PRAZO_ENTREGA"); // NOI18N
        txtAgente.setPreferredSize(new Dimension(128, 21));

        jLabel129.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel129.setText("Número do contrato de financiamento:");

        txtNumeroContrato.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        txtNumeroContrato.setName("PRAZO_ENTREGA"); // NOI18N
        txtNumeroContrato.setPreferredSize(new Dimension(128, 21));

        btnAdicionarFinanc.setBackground(new Color(204, 204, 204));
        btnAdicionarFinanc.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnAdicionarFinanc.setText("Adicionar");
        btnAdicionarFinanc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarFinancActionPerformed(evt);
            }
        });

        jLabel130.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel130.setText("Ano do contrato de financiamento:");

        txtValorRepasseFinanc.setText("eddyNumericField1");
        txtValorRepasseFinanc.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
        txtValorRepasseFinanc.setMaximumFractionDigits(4);
        txtValorRepasseFinanc.setName("VL_ESTIMADO"); // NOI18N

        jLabel131.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel131.setText("Valor do repasse - R$:");

        jScrollPane10.setBackground(new Color(255, 255, 255));

        // Set here so iniciarTabelaFinanciamento can cast the model to EddyTableModel.
        tblFinanciamento.setModel(new EddyTableModel());
        jScrollPane10.setViewportView(tblFinanciamento);

        lblRemoverFinanc.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemoverFinanc.setText("Remover");
        lblRemoverFinanc.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblRemoverFinanc.setName(""); // NOI18N
        lblRemoverFinanc.setOpaque(false);
        lblRemoverFinanc.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverFinancMouseClicked(evt);
            }
        });

        // Four-character mask. inserirFinanciamento additionally enforces the 1900 to 2050 range.
        txtAnoContrato.setMask("####");
        txtAnoContrato.setName(""); // NOI18N

        // Financing panel layout: agent and year fields on the left, contract number and repasse
        // in the middle, and the table with its Remover label on the right.
        GroupLayout panelFinanciamentoLayout = new GroupLayout(panelFinanciamento);
        panelFinanciamento.setLayout(panelFinanciamentoLayout);
        panelFinanciamentoLayout.setHorizontalGroup(
            panelFinanciamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelFinanciamentoLayout.createSequentialGroup()
                .add(panelFinanciamentoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(btnAdicionarFinanc)
                    .add(panelFinanciamentoLayout.createSequentialGroup()
                        .add(panelFinanciamentoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(panelFinanciamentoLayout.createSequentialGroup()
                                .add(jLabel130)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(txtAnoContrato, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(panelFinanciamentoLayout.createSequentialGroup()
                                .add(jLabel128)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtAgente, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(panelFinanciamentoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(panelFinanciamentoLayout.createSequentialGroup()
                                .add(jLabel129)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtNumeroContrato, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                            .add(panelFinanciamentoLayout.createSequentialGroup()
                                .add(jLabel131)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(txtValorRepasseFinanc, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelFinanciamentoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblRemoverFinanc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jScrollPane10, GroupLayout.PREFERRED_SIZE, 491, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(162, Short.MAX_VALUE))
        );
        panelFinanciamentoLayout.setVerticalGroup(
            panelFinanciamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelFinanciamentoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelFinanciamentoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelFinanciamentoLayout.createSequentialGroup()
                        .add(jScrollPane10, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemoverFinanc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(panelFinanciamentoLayout.createSequentialGroup()
                        .add(panelFinanciamentoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel128)
                            .add(txtAgente, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel129)
                            .add(txtNumeroContrato, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(panelFinanciamentoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel130)
                            .add(jLabel131)
                            .add(txtValorRepasseFinanc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(txtAnoContrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(btnAdicionarFinanc)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panelFinanciamento.getAccessibleContext().setAccessibleDescription("");

        // panelDeclaracao holds the value, date and Outros text, the seven source checkboxes and,
        // stacked below them, the three sub-panels whose visibility the checkboxes control.
        GroupLayout panelDeclaracaoLayout = new GroupLayout(panelDeclaracao);
        panelDeclaracao.setLayout(panelDeclaracaoLayout);
        panelDeclaracaoLayout.setHorizontalGroup(
            panelDeclaracaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelDeclaracaoLayout.createSequentialGroup()
                .add(panelDeclaracaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelDeclaracaoLayout.createSequentialGroup()
                        .add(panelDeclaracaoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(panelDeclaracaoLayout.createSequentialGroup()
                                .add(jLabel105)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDeclaracaoValor, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                            .add(panelDeclaracaoLayout.createSequentialGroup()
                                .add(jLabel104)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDeclaracaoData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(lblOutros)
                            .add(GroupLayout.TRAILING, jScrollPane16))
                        .add(40, 40, 40)
                        .add(jLabel111)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(panelDeclaracaoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkTransfEstadual)
                            .add(chkTesouro)
                            .add(chkFundos)
                            .add(chkOutrasFontes)
                            .add(chkRecursoProprio)
                            .add(panelDeclaracaoLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(GroupLayout.LEADING, chkOpCredito)
                                .add(chkTransfFederal)))
                        .add(0, 403, Short.MAX_VALUE))
                    .add(panelEstadual, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(panelFederal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(panelFinanciamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        panelDeclaracaoLayout.setVerticalGroup(
            panelDeclaracaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelDeclaracaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDeclaracaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelDeclaracaoLayout.createSequentialGroup()
                        .add(chkTesouro)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkTransfEstadual)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkFundos)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkRecursoProprio)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkTransfFederal)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkOutrasFontes)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkOpCredito))
                    .add(panelDeclaracaoLayout.createSequentialGroup()
                        .add(panelDeclaracaoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(panelDeclaracaoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel105)
                                .add(txtDeclaracaoValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(jLabel111))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(panelDeclaracaoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel104)
                            .add(txtDeclaracaoData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(14, 14, 14)
                        .add(lblOutros)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane16, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)))
                .add(18, 18, 18)
                .add(panelEstadual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelFederal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelFinanciamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(49, Short.MAX_VALUE))
        );

        // Visible only in the constructors that do not hide it; its handler decides which save
        // method, if any, runs.
        btnSalvarDeclaracao.setBackground(new Color(204, 204, 204));
        btnSalvarDeclaracao.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnSalvarDeclaracao.setText("Salvar Declaração");
        btnSalvarDeclaracao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarDeclaracaoActionPerformed(evt);
            }
        });

        // Stacks the Sim/Não question, panelDeclaracao and the save button vertically.
        GroupLayout jPanel36Layout = new GroupLayout(jPanel36);
        jPanel36.setLayout(jPanel36Layout);
        jPanel36Layout.setHorizontalGroup(
            jPanel36Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel36Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel36Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel36Layout.createSequentialGroup()
                        .add(jLabel102)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cbDeclaracao, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE))
                    .add(panelDeclaracao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvarDeclaracao))
                .addContainerGap(124, Short.MAX_VALUE))
        );
        jPanel36Layout.setVerticalGroup(
            jPanel36Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel36Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel36Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel102)
                    .add(cbDeclaracao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelDeclaracao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(btnSalvarDeclaracao)
                .addContainerGap(41, Short.MAX_VALUE))
        );

        jScrollPane1.setViewportView(jPanel36);

        // The whole form sits inside jScrollPane1, whose vertical bar is always shown, so the tall
        // declaration panel can be scrolled.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 1431, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * An empty selection or 'N' hides panelDeclaracao without clearing it. Values typed before
     * switching to Não are therefore still written by a later save.
     */
    private void cbDeclaracaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbDeclaracaoActionPerformed
        if (cbDeclaracao.getSelectedIndex() > -1) {
            String valor = (String) ((Valor) cbDeclaracao.getSelectedItem()).getValor();
            if (valor.equals("S")) {
                panelDeclaracao.setVisible(true);
            } else {
                panelDeclaracao.setVisible(false);
            }
        } else {
            panelDeclaracao.setVisible(false);
        }
    }//GEN-LAST:event_cbDeclaracaoActionPerformed

    /**
     * Clicking the Remover link removes the selected state row from the model.
     */
    private void lblRemoverEstadualMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverEstadualMouseClicked
        removerEstadual();
    }//GEN-LAST:event_lblRemoverEstadualMouseClicked

    /**
     * Adds the typed state agreement after inserirEstadual's checks.
     */
    private void btnAdicionarEstadualActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAdicionarEstadualActionPerformed
        inserirEstadual();
    }//GEN-LAST:event_btnAdicionarEstadualActionPerformed

    /**
     * Clicking the Remover link removes the selected federal row from the model.
     */
    private void lblRemoverFederalMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverFederalMouseClicked
        removerFederal();
    }//GEN-LAST:event_lblRemoverFederalMouseClicked

    /**
     * Adicionar button of the federal panel.
     */
    private void jButton11ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton11ActionPerformed
        inserirFederal();
    }//GEN-LAST:event_jButton11ActionPerformed

    /**
     * Clicking the Remover link removes the selected financing row from the model.
     */
    private void lblRemoverFinancMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverFinancMouseClicked
        removerFinanciamento();
    }//GEN-LAST:event_lblRemoverFinancMouseClicked

    /**
     * Adds the typed financing contract after inserirFinanciamento's checks.
     */
    private void btnAdicionarFinancActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAdicionarFinancActionPerformed
        inserirFinanciamento();
    }//GEN-LAST:event_btnAdicionarFinancActionPerformed

    /**
     * Calls prestacao.setAba only when the form was built by the PrestacaoContaCad constructor; in
     * the other modes prestacao is null and nothing happens.
     */
    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    	if(prestacao != null)
    		prestacao.setAba(2);
    }//GEN-LAST:event_formComponentShown

    /**
     * Hiding the state panel does not clear its rows, and salvarEstaduais still writes them.
     */
    private void chkTransfEstadualActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkTransfEstadualActionPerformed
        panelEstadual.setVisible(chkTransfEstadual.isSelected());
    }//GEN-LAST:event_chkTransfEstadualActionPerformed

    /**
     * Hiding the federal panel keeps its rows, and salvarFederais still writes them.
     */
    private void chkTransfFederalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkTransfFederalActionPerformed
        panelFederal.setVisible(chkTransfFederal.isSelected());
    }//GEN-LAST:event_chkTransfFederalActionPerformed

    /**
     * Hiding the financing panel keeps its rows, and salvarFinanciamentos still writes them.
     */
    private void chkOpCreditoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkOpCreditoActionPerformed
        panelFinanciamento.setVisible(chkOpCredito.isSelected());
    }//GEN-LAST:event_chkOpCreditoActionPerformed

    /**
     * Hiding the Outros area keeps its text, which is still saved into OUTROS.
     */
    private void chkOutrasFontesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkOutrasFontesActionPerformed
        lblOutros.setVisible(chkOutrasFontes.isSelected());
        txtDeclaracaoOutros.setVisible(chkOutrasFontes.isSelected());
    }//GEN-LAST:event_chkOutrasFontesActionPerformed

    /**
     * Empty handler attached by the key listener in initComponents, as are the two below.
     */
    private void txtDeclaracaoOutrosKeyTyped(KeyEvent evt) {//GEN-FIRST:event_txtDeclaracaoOutrosKeyTyped
    }//GEN-LAST:event_txtDeclaracaoOutrosKeyTyped

    private void txtDeclaracaoOutrosKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDeclaracaoOutrosKeyPressed
    }//GEN-LAST:event_txtDeclaracaoOutrosKeyPressed

    private void txtDeclaracaoOutrosKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtDeclaracaoOutrosKeyReleased
    }//GEN-LAST:event_txtDeclaracaoOutrosKeyReleased

    private void btnSalvarDeclaracaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarDeclaracaoActionPerformed
        
    	// Starts false, so a form where the condition below does not hold shows the error message
    	// without attempting a save.
    	boolean salvo = false;
    	// salva apenas quando criado com painel e sem prestacao, ou no modo RCMS
		if(panel != null && prestacao == null || isRcms) { 
			// && binds tighter than ||, so the test above reads (panel != null && prestacao ==
			// null) || isRcms. The RCMS form calls salvarDeclaracaoRCMS and the panel form calls
			// salvarDeclaracao.
			salvo = (!isRcms ? salvarDeclaracao() : salvarDeclaracaoRCMS());
		}
	    
	    // Both save methods return false for a failed validation as well as for a database error.
	    // A failed validation therefore shows its own warning followed by this error message.
	    if(salvo) {
	        Util.mensagemInformacao("Alterações na declaração salva com sucesso!");
	    } else {
	        Util.mensagemErro("Erro ao salvar alterações da declaração! Verifique.");
	    }
    }//GEN-LAST:event_btnSalvarDeclaracaoActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private JButton btnAdicionarEstadual;
    private JButton btnAdicionarFinanc;
    private JButton btnSalvarDeclaracao;
    /**
     * Holds the two Valor items added by preencherSimNao; its index -1 means no choice yet.
     */
    private JComboBox cbDeclaracao;
    private JCheckBox chkFundos;
    private JCheckBox chkOpCredito;
    private JCheckBox chkOutrasFontes;
    private JCheckBox chkRecursoProprio;
    private JCheckBox chkTesouro;
    private JCheckBox chkTransfEstadual;
    private JCheckBox chkTransfFederal;
    private JButton jButton11;
    private JLabel jLabel102;
    private JLabel jLabel104;
    private JLabel jLabel105;
    private JLabel jLabel111;
    private JLabel jLabel119;
    private JLabel jLabel120;
    private JLabel jLabel122;
    private JLabel jLabel123;
    private JLabel jLabel124;
    private JLabel jLabel125;
    private JLabel jLabel126;
    private JLabel jLabel127;
    private JLabel jLabel128;
    private JLabel jLabel129;
    private JLabel jLabel130;
    private JLabel jLabel131;
    private JPanel jPanel36;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane10;
    private JScrollPane jScrollPane16;
    private JScrollPane jScrollPane8;
    private JScrollPane jScrollPane9;
    private JLabel lblOutros;
    /**
     * These three Remover link labels are the only widgets declared public.
     */
    public EddyLinkLabel lblRemoverEstadual;
    public EddyLinkLabel lblRemoverFederal;
    public EddyLinkLabel lblRemoverFinanc;
    private JPanel panelDeclaracao;
    private JPanel panelEstadual;
    private JPanel panelFederal;
    private JPanel panelFinanciamento;
    /**
     * Each table's model is an EddyTableModel set in initComponents and cached in mdlEstadual,
     * mdlFederal or mdlFinanciamento.
     */
    private JTable tblEstadual;
    private JTable tblFederal;
    private JTable tblFinanciamento;
    private JTextField txtAgente;
    private EddyFormattedTextField txtAnoContrato;
    private EddyFormattedTextField txtAnoConvenio;
    private EddyFormattedTextField txtAnoFed;
    private EddyNumericField txtContrapartidaFed;
    private JTextField txtConvenioFed;
    private EddyFormattedTextField txtDeclaracaoData;
    /**
     * Capped at 100 characters for user edits by DocumentSizeFilter and saved into OUTROS whether
     * visible or not.
     */
    private JTextArea txtDeclaracaoOutros;
    private EddyNumericField txtDeclaracaoValor;
    private JTextField txtNumConvenio;
    private JTextField txtNumeroContrato;
    private EddyNumericField txtRepasseFed;
    private EddyNumericField txtValorContrapartida;
    private EddyNumericField txtValorRepasse;
    private EddyNumericField txtValorRepasseFinanc;
    // End of variables declaration//GEN-END:variables
}
