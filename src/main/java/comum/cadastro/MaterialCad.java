/*
 * Creates and edits a stock material, as a subclass of ModeloCadastro built with table
 * ESTOQUE_MATERIAL and key column ID_MATERIAL. The constructor builds the widgets and fills the
 * group, stock and sub-group combos. It then sets up three grids: the stocks that hold the
 * material, its technical references and its purchase classes. When editing, it also loads the
 * record, the balance row for the current stock and the material's flags. Saving runs aplicar,
 * then salvarSaldoEstoque and salvarClasses, while each reference row is saved on its own through
 * a small insert, edit and navigate state machine. The material code is seven digits, three from
 * the group's ID_REAL and four sequential, shown through the mask ###.####.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource.Query;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaCatalogo;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.ExternalFilter;
import eddydata.modelo.tabela.EddyTableModel.Row;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Holds state that the constructor, the grid handlers and the save hooks share. id_material and
 * id_grupo are filled by getMaterial or camposExtrasInserir and then concatenated into most later
 * queries, so any method that builds SQL relies on one of those having run first.
 */
public class MaterialCad extends ModeloCadastro {

    /**
     * True until the constructor has either cleared the fields for a new record or loaded the
     * existing one; txtGrupoFocusLost disables the health ministry code field only while this is
     * still true.
     */
    private boolean iniciando = true;
    private Acesso acesso;
    /**
     * Key passed by the caller. Index 0 is concatenated directly into queries in selecionarChecks
     * and preencherTabela, and isUnico compares it against the quoted, unmasked code typed in the
     * form.
     */
    private String[] chave_valor;
    private Callback callback;
    /**
     * Stock the user works in. It scopes the group combo, the balance query and
     * salvarSaldoEstoque, and the value -1 makes salvar refuse to save.
     */
    private int id_estoque;
    /**
     * ID_GRUPO of the selected group, set by getMaterial and aposInserir; camposExtrasInserir
     * reads the combo into its own local variable instead.
     */
    private int id_grupo;
    /**
     * Material code as used in SQL. getMaterial stores it already passed through Util.quotarStr
     * for string concatenation, while camposExtrasInserir stores the bare seven digits, which
     * aposInserir binds with setString and quotes itself where it concatenates.
     */
    private String id_material;
    private String usuario;
    /**
     * When true, the group's EXIGE_INCORPORACAO drives the material's flag: the checkbox is
     * locked, shown from the group when editing, and set to 'S' by aposInserir if the group
     * demands it.
     */
    private boolean exige_incorp_grupo = false;
    /**
     * When true, preencherGrupo offers only groups whose ID_GRUPOAUDESP is 8.
     */
    private boolean patrimonio;
    /**
     * Set only through setId_orgao. Until then it is null, which makes consultarUltimaCompra alert
     * and return and leaves the classes combo empty.
     */
    private String id_orgao;

    /**
     * @param exige_incorp_grupo Variavel que seta a obrigatoriedade da incorporação conforme a configuração do grupo sobrepondo a configuração do item
     */    
    public MaterialCad(Acesso acesso, String[] chave_valor, int estoque, 
            boolean administrador, boolean patrimonio, String usuario, boolean exige_incorp_grupo) {
        // initComponents must follow at once, because every later step in the constructor reads or
        // writes widgets that it creates.
        super(acesso, "ESTOQUE_MATERIAL", new String[]{"ID_MATERIAL"}, chave_valor);
        initComponents();
        requestFocus();
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        this.id_estoque = estoque;
        this.exige_incorp_grupo = exige_incorp_grupo;
        this.patrimonio = patrimonio;
        this.usuario = usuario;
        setRoot(pnlCorpo);
        // The group and sub-group combos are filled before any field is loaded or cleared, and
        // getMaterial below reads the group back from the combo selection.
        preencherCombos();
        preencherCombosSubGrupo();

        // The three grid models have to exist before preencherGridEstoque, preencherTabela and
        // preencherTabelaClasses fill them in the editing branch.
        iniciarTabelaEstoque();
        iniciarReferencia();
        iniciarTabelaClasses();

        if (isInsercao()) {
            // For a new record the fields start empty and the code field is enabled. The
            // registration date comes from the server clock and stays locked. The health ministry
            // code stays hidden until a group whose ID_GRUPOAUDESP is 5 is chosen.
            Util.limparCampos(pnlCorpo);
            iniciando = false;
            txtCodigo.setEnabled(true);

            txtDataCadastro.setValue(acesso.getHorarioServidor());
            txtDataCadastro.setEnabled(false);
            txtCodMinisterioSaude.setVisible(false);
            lblSaude.setVisible(false);
            // Under the group override the checkbox is locked from the start; aposInserir later
            // writes the group's 'S' if needed.
            if (exige_incorp_grupo) {
                cbIncorpora.setEnabled(false);
            }
        } else {
            ResultSet rs = null;
            try {
                // The code field receives the column name ID_MATERIAL before inserirValoresCampos
                // runs. antesInserir and antesAlterar clear that name again, and aposInserir and
                // aposAlterar restore it.
                txtCodigo.setName("ID_MATERIAL");
                inserirValoresCampos();
                iniciando = false;

                // getMaterial must run before the fills and checks below, since each of them
                // concatenates id_material or id_grupo into its SQL.
                getMaterial();
                preencherGridEstoque();
                preencherTabela();
                preencherTabelaClasses();
                txtGrupo.setEnabled(false);
                // materialmovimentado shows its own warning before returning true. Name and
                // description are trimmed of padding only in this branch.
                if (materialmovimentado(id_material)) {
                    // Material já movimentado: bloqueia código e grupo e, para usuários comuns, o nome
                    txtCodigo.setEditable(false);
                    // The user names are compared with equals, so the match is case-sensitive and
                    // a lowercase variant of a privileged name gets the name field locked.
                    if (!usuario.equals("SUPERVISOR") && !usuario.equals("EDDYDATA") && !usuario.equals("ADMIN")) {
                        txtNome.setEditable(false);
                    }
                    txtGrupo.setEnabled(false);
                    txtDescricao.setText(txtDescricao.getText().trim());
                    txtNome.setText(txtNome.getText().trim());
                }
                // Loads the balance row for this material in the current stock, joined to the
                // material for the current cost and its date. Without such a row the fields keep
                // whatever they held before.
                String sql = " SELECT s.estoque_minimo, s.estoque_maximo, s.estoque_medio, s.sala, s.armario, s.prateleira, m.VL_CUSTO_ATUAL, m.dt_custo_atual \n"
                        + " FROM estoque_saldo s \n"
                        + " INNER JOIN estoque_material m on m.id_material = s.id_material \n"
                        + " WHERE s.id_material=" + id_material + " AND s.id_estoque=" + id_estoque;
                // The statement's result set goes into rs so the finally block below can close it;
                // the Statement object itself is not kept.
                rs = acesso.getConexao().createStatement().executeQuery(sql);
                if (rs.next()) {
                    txtEstMinimo.setText(Util.formatarDecimal("#.##",rs.getDouble(1)));
                    txtEstMaximo.setText(Util.formatarDecimal("#.##",rs.getDouble(2)));
                    txtEstMedio.setText(Util.formatarDecimal("#.##",rs.getDouble(3)));
                    txtSala.setText(rs.getString(4));
                    txtArmario.setText(rs.getString(5));
                    txtPrateleira.setText(rs.getString(6));
                    txtCustoAtual.setText(rs.getString(7));
                    txtDtCustoAtual.setText(rs.getString(8));
                }
                // selecionarChecks reads the flags by chave_valor[0], the key given to the
                // constructor, not by id_material.
                selecionarChecks();
                // Group override: the group's EXIGE_INCORPORACAO replaces the material's stored
                // flag on screen. 'S' ticks the box, any other value clears it, and the box is
                // locked. If the group row is missing, the material's own flag stays editable.
                if (exige_incorp_grupo) {
                    String sql_grupo = " SELECT EXIGE_INCORPORACAO FROM ESTOQUE_GRUPO WHERE ID_GRUPO = " + id_grupo;
                    Query qry_grupo = acesso.newQuery(sql_grupo);
                    if (qry_grupo.next()) {
                        cbIncorpora.setSelected(qry_grupo.getString(1).equals("S"));
                        cbIncorpora.setEnabled(false);
                    }
                }
                // The disabled catalog id field was loaded with the stored ID_CATALOGO. Its
                // description and code are looked up here to fill the two display fields.
                if (!txtIdCatalogo.getText().isEmpty()) {
                    sql = "select DESCRICAO, CODIGO_BR from ESTOQUE_CATALOGO WHERE ID = " + txtIdCatalogo.getText();
                    Query qry = acesso.newQuery(sql);
                    if (qry.next()) {
                        txtCatalogo.setText(qry.getString("DESCRICAO"));
                        txtCodigoBR.setText(qry.getString("CODIGO_BR"));
                    }
                }
            } catch (Exception ex) {
                Util.erro("Falha ao Iniciar cadastro!", ex);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(MaterialCad.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // verificaSomenteLeitura finds the material in a purchase request item or in an item
            // of a non-excluded purchase. In that case the name is locked for every user except
            // ADMIN, and an alert explains why.
            if (verificaSomenteLeitura() && !usuario.equals("ADMIN")) {
                txtNome.setEditable(false);
                Util.mensagemAlerta("Material em uso na RCMS ou Compra. Alteração permitida apenas com usuário ADMIN!");
            }
            // Called with a null event, which the handler never reads, to show or hide the health
            // ministry code for the loaded group. iniciando is already false at this point, so the
            // field is not disabled here.
            txtGrupoFocusLost(null);
        }
        // Apenas o usuário ADMIN pode definir se lote e validade são obrigatórios.
        if (!usuario.equals("ADMIN")) {
            chkLoteObrigatorio.setEnabled(false);
            chkValidadeObrigatoria.setEnabled(false);
        }


        // Scrolls the tall body 17 pixels per arrow or wheel step instead of the scroll bar's
        // default unit increment.
        sclDados.getVerticalScrollBar().setUnitIncrement(17);

        
    }
     /**
     * Preenche combo de classes
     */
    private void preencherComboClasses() {
        // Lists the classes of the current órgão. Each item shows "CODIGO - NOME" and carries
        // CODIGO as its id. The combo is not cleared first, so each call appends the full list
        // again.
        String sql = "SELECT CODIGO, NOME FROM COMPRA_CLASSE WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);
        Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            cbClasses.addItem(new CampoValor(qry.getString("CODIGO") + " - " + qry.getString("NOME"), qry.getString("CODIGO")));
        }

        // Leaves the combo with no selection, so adicionarClasseMaterial returns without adding
        // anything until the user picks an item.
        cbClasses.setSelectedIndex(-1);
    }

    public boolean isUnico() {
        // Returns true when the typed code is free. The code is unmasked and quoted first. While
        // editing, keeping the record's own code counts as unique by comparing against
        // chave_valor[0]. Otherwise the count of ESTOQUE_MATERIAL rows with that ID_MATERIAL must
        // be zero.
        String id = Util.quotarStr(Util.desmascarar("###.####", txtCodigo.getText()));
        if (!isInsercao() && id.equals(chave_valor[0])) {
            return true;
        }
        String sql = "SELECT COUNT(*) AS QTDE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + id;
        return Util.extrairInteiro(((Object[]) acesso.getMatrizPura(sql).get(0))[0]) == 0;
    }

    public void getMaterial() {
        // The group id comes from the selected combo item. The combo holds only groups linked to
        // the current stock, so a material whose group is not linked there has no selection; then
        // an error is shown and id_grupo keeps its previous value.
        id_material = Util.quotarStr(Util.desmascarar("###.####", txtCodigo.getText()));
        if (txtGrupo.getSelectedItem() != null) {
            id_grupo = Integer.parseInt(((CampoValor) txtGrupo.getSelectedItem()).getId());
        }else{
            Util.erro("Estoque sem acesso a esse item", "");
        }
    }

    @Override
    public void fechar() {
        if (callback != null) {
            callback.acao();
        }
        super.fechar();        
    }

    /**
     * The callback is stored here and invoked by fechar.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the form for another material after Salvar & Novo. Fields are cleared, the date is
     * refreshed from the server, the name gets focus and the base key is reset to null. The three
     * grids are not cleared here.
     */
    private void novoRegistro() {
        Util.limparCampos(pnlCorpo);
        txtDataCadastro.setValue(acesso.getHorarioServidor());
        txtNome.requestFocus();
        super.setChaveValor(null);
    }

    private boolean materialmovimentado(String chave) {
        // Counts ESTOQUE_MOVIMENTO_ITEM rows for the given code, which must already be quoted, and
        // reads the result through the column label COUNT.
        String sql = "SELECT COUNT(ID_MOVIMENTO) FROM ESTOQUE_MOVIMENTO_ITEM WHERE  ID_MATERIAL = " + chave;
        Query qry = acesso.newQuery(sql);
        qry.next();
        if (qry.getInt("COUNT") > 0) {
            // The warning is shown here whenever movements exist, so callers should not show their
            // own.
            JOptionPane.showMessageDialog(null, "Este material já foi movimentado! Apenas ''UNIDADE, ESTOQUE MÁXIMO E MÍNIMO'' disponíveis.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    private void preencherGrupo() {
        // Fills the group combo with the groups that ESTOQUE_GRUPO_ALMOXARIFADO links to the
        // current stock, ordered by ID_REAL. The query is chosen by patrimonio, and the asset
        // variant adds the ID_GRUPOAUDESP filter.
        String sql = "";
        if (!patrimonio) {
            sql = "SELECT G.ID_REAL, G.NOME, G.ID_GRUPO FROM ESTOQUE_GRUPO G\n"
                    + " INNER JOIN ESTOQUE_GRUPO_ALMOXARIFADO A ON A.ID_GRUPO = G.ID_GRUPO\n"
                    + " WHERE A.ID_ESTOQUE = " + id_estoque + " ORDER BY G.ID_REAL";
        } else {
            sql = "SELECT G.ID_REAL, G.NOME, G.ID_GRUPO FROM ESTOQUE_GRUPO G\n"
                    + " INNER JOIN ESTOQUE_GRUPO_ALMOXARIFADO A ON A.ID_GRUPO = G.ID_GRUPO\n"
                    + " WHERE A.ID_ESTOQUE = " + id_estoque + " AND G.ID_GRUPOAUDESP IN (8) "
                    + " ORDER BY G.ID_REAL";        
        }
        Vector matriz = acesso.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            // The label and id both use ID_GRUPO (lin[2]), not ID_REAL. A row with ID_GRUPO 5 and
            // NOME Limpeza becomes "05 - Limpeza" with id "5", which getMaterial, aposInserir and
            // camposExtrasInserir parse back as an integer.
            txtGrupo.addItem(new CampoValor(Util.formatar("00", lin[2]) + " - " + lin[1], lin[2].toString()));
        }
    }
    /*
     *
     *--------------------------------------------------------------------------------------------
     *--GERENCIAMENTO DA GRID DE ESOQUE---------------------------------------------------------
     * -------------------------------------------------------------------------------------------
     */
    private String gridEstoque_sql = "select S.ID_ESTOQUE, E.NOME, S.ID_MATERIAL from ESTOQUE_SALDO S\n"
                                   + "inner join ESTOQUE E ON E.ID_ESTOQUE = S.ID_ESTOQUE\n";
    /**
     * Key columns of the stock grid, passed to preencherGrid together with chaveValorEstoque.
     * gridEstoque_sql has no WHERE clause, so the AND condition that preencherGridEstoque appends
     * becomes part of the inner join's ON clause; on an inner join that filters rows just as WHERE
     * would.
     */
    private String[] chaveEstoque = {"ID_ESTOQUE", "ID_MATERIAL"};
    private EddyTableModel eddyModel;
    private JTable tblEstoque;
    /**
     * Keys for the stock grid rows, replaced by preencherGridEstoque each time it loads rows.
     */
    private Vector chaveValorEstoque = new Vector();
    /**
     * Editor components of the stock grid: an integer field for the code column and a combo of all
     * stocks for the name column.
     */
    private final EddyNumericField txtCodEstoque = new EddyNumericField();
    private final JComboBox comboEstoque = new JComboBox();
    /**
     * Row of the stock grid whose name cell the code editor's listener writes; it starts at -1.
     */
    private int posicaoEdicao = -1;

    /**
     * States of the reference grid. INSERCAO means a new unsaved row is open, ALTERACAO means an
     * existing row is being edited with its old values kept in linhaAntiga, and NAVEGACAO covers
     * everything else. cancelarItem, salvarItem and removerItem branch on it.
     */
    enum StatusGrid {

        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    };

    private void iniciarTabelaEstoque() {
        // Builds the stock grid with a right-aligned integer code column and a left-aligned name
        // column.
        tblEstoque = new JTable();
        tblEstoque.setFont(new Font("Dialog", 0, 11));
        scrlEstoque.setViewportView(tblEstoque);
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Almoxarifado");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblEstoque.setModel(eddyModel);
        // Widths are indexed by column, so adding a column needs a matching entry here or the loop
        // fails on the missing index.
        int[] tamanhoColunas = {35, 480};
        for (int i = 0; i < tblEstoque.getColumnModel().getColumnCount(); i++) {
            tblEstoque.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblEstoque.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        txtCodEstoque.setSelectAllOnFocus(false);
        // The code column edits through an integer-only field and the name column through the
        // stock combo, so the listener installed next can keep the two cells in step.
        tblEstoque.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(txtCodEstoque));
        tblEstoque.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboEstoque));
        instalarListenersEditores();
        preencherCombosEstoque();
        txtCodEstoque.setIntegerOnly(true);
    }

    private void instalarListenersEditores() {
        // Wires the code column's editor so that a finished code edit also updates the name cell
        // of the same row.
        final DefaultCellEditor editorCodigo = (DefaultCellEditor) tblEstoque.getColumnModel().getColumn(0).getCellEditor();
        editorCodigo.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
                String val = editorCodigo.getCellEditorValue().toString();
                // Only integer input is acted on. The number is padded to three digits (7 becomes
                // "007") so it matches the start of the combo labels built in preencherEstoque,
                // and Util.buscarItemCombo searches the combo with it.
                if (Util.isInteger(val)) {
                    val = Util.formatar("000", Integer.parseInt(val));
                    Util.buscarItemCombo(val, comboEstoque);
                    val = "";
                    if (comboEstoque.getSelectedItem() != null) {
                        val = comboEstoque.getSelectedItem().toString();
                        if (val == null) {
                            val = "";
                        }
                    }
                    // The selected item's text, such as "007 - name", or an empty string when
                    // nothing is selected, is written into column 1 of row posicaoEdicao and that
                    // cell is repainted.
                    eddyModel.getRow(posicaoEdicao).getCell(1).setData(val);
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 1);
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    private void preencherEstoque() {
        // Reloads the stock combo with every stock, ordered by id. Each label is the three-digit
        // code plus the name, which is the form the code editor's lookup searches for, and each id
        // is the raw ID_ESTOQUE.
        comboEstoque.removeAllItems();
        String sql = "SELECT E.ID_ESTOQUE, E.NOME FROM ESTOQUE E ORDER BY E.ID_ESTOQUE";
        Vector v = acesso.getMatrizPura(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] lin = (Object[]) v.get(i);
            CampoValor cv = new CampoValor(Util.formatar("000", lin[0]) + " - " + lin[1], lin[0].toString());
            comboEstoque.addItem(cv);
        }
    }

    private void preencherCombosEstoque() {
        preencherEstoque();
    }

    private void preencherCombosSubGrupo() {
        cbSubGrupoSyriria.removeAllItems();
        String sql = "SELECT ID_GRUPO_SYRIRIA, ID_SYRIRIA, NOME FROM PATRIMONIO_GRUPO_SYRIRIA";
        Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            // ID_SYRIRIA is shown through the mask #.#.#.#.#.##.##, and the item id is
            // ID_GRUPO_SYRIRIA, the same as the combo's component name.
            cbSubGrupoSyriria.addItem(new CampoValor(Util.mascarar("#.#.#.#.#.##.##", qry.getString("ID_SYRIRIA")) + " - " + qry.getString("NOME"), qry.getString("ID_GRUPO_SYRIRIA")));
        }
        cbSubGrupoSyriria.setSelectedIndex(-1);
    }

    private void preencherGridEstoque() {
        // Limits the join to this material's balance rows, one per stock that holds it.
        String sql = gridEstoque_sql + " AND S.ID_MATERIAL = " + id_material;
        System.out.println(sql);
        Vector qry = acesso.getMatrizPura(sql);
        // The query runs twice, once to test for rows and again inside preencherGrid. With no
        // rows, the grid and chaveValorEstoque keep their previous contents.
        if (qry.size() > 0) {
            chaveValorEstoque = new Vector();
            ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chaveEstoque, chaveValorEstoque);
        }

    }

    /*
     *--------------------------------------------------------------------------------------------
     *--GERENCIAMENTO DA GRID DE REFERENCIA---------------------------------------------------------
     * -------------------------------------------------------------------------------------------
     */
    private String[] chaveReferencia = {"ID"};
    /**
     * modelReferencia shows the REFERENCIA number in column 0 and NOME in column 1.
     * chaveValorReferencia holds each row's ESTOQUE_MATERIAL_REFERENCIA.ID at the same index as
     * the row, which salvarItem and removerItem depend on.
     */
    private EddyTableModel modelReferencia;
    private EddyTableModel modelClasses;
    private JTable tblReferencia;
    private JTable tblClasses;
    private Vector chaveValorReferencia = new Vector();
    private final JTextField txtCod = new JTextField();
    private final JTextField txtNomeReferencia = new JTextField();
    /**
     * Row of the reference grid being inserted, edited or removed; each handler sets it before
     * use.
     */
    private int posicaoLinha = -1;
    /**
     * Copy of the row taken by alterarItem, so cancelarItem can put the old values back.
     */
    private EddyTableModel.Row linhaAntiga;
    private StatusGrid statusGrid;

    private void preencherTabela() {
        // Selects REFERENCIA and NOME for the two visible columns and ID for the key vector. It
        // filters by chave_valor[0], the key given to the constructor.
        String sql = "select r.REFERENCIA, r.NOME, r.ID, r.ID_MATERIAL from ESTOQUE_MATERIAL_REFERENCIA r"
                + " where r.ID_MATERIAL = " + chave_valor[0];
        // The key vector is recreated so its indexes line up with the freshly loaded rows from
        // zero.
        chaveValorReferencia = new Vector();
        // The filter returns each value unchanged and is removed by index 0 right after the fill,
        // which assumes no other filter was registered before it.
        modelReferencia.addExternalFilter(new ExternalFilter() {
            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {

                return val;
            }
        });
        ModeloAbstratoBusca.preencherGrid(acesso, modelReferencia, sql, chaveReferencia, chaveValorReferencia);
        modelReferencia.removeExternarFilter(0);
    }

    private void iniciarReferencia() {
        // Runs first so the link labels start in navigation state and statusGrid is never null
        // when a handler checks it.
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblReferencia = new JTable();
        tblReferencia.setFont(new Font("Dialog", 0, 11));
        // Iniciando a grid
        scrlReferencia.setViewportView(tblReferencia);
        modelReferencia = new EddyTableModel();
        Column c = new Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        modelReferencia.addColumn(c);
        c = new Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        modelReferencia.addColumn(c);

        tblReferencia.setModel(modelReferencia);
        int[] tamanhoColunas = {10, 880};
        for (int i = 0; i < tblReferencia.getColumnModel().getColumnCount(); i++) {
            tblReferencia.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblReferencia.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Both editors are plain text fields held as fields, so inserirItem can disable the code
        // editor and salvarItem can read the description from txtNomeReferencia directly.
        tblReferencia.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(txtCod));
        tblReferencia.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(txtNomeReferencia));
    }


    /* 
     *--------------------------------------------------------------------------------------------
     *--GERENCIAMENTO DA GRID DE CLASSES---------------------------------------------------------
     * -------------------------------------------------------------------------------------------
     */
    private void iniciarTabelaClasses() {
        // Builds the classes grid with two text columns: the code (width 100) and "code - name"
        // (width 300). No custom editors are installed; rows change only through
        // adicionarClasseMaterial and removerClasseMaterial.
        tblClasses = new JTable();
        tblClasses.setFont(new Font("Dialog", 0, 11));
        // Iniciando a grid
        scrlClasses.setViewportView(tblClasses);
        modelClasses = new EddyTableModel();
        Column c = new Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        modelClasses.addColumn(c);
        c = new Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        modelClasses.addColumn(c);

        tblClasses.setModel(modelClasses);
        int[] tamanhoColunas = {100, 300};
        for (int i = 0; i < tblClasses.getColumnModel().getColumnCount(); i++) {
            tblClasses.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblClasses.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    private void preencherTabelaClasses() {
        // Rebuilds the grid from COMPRA_MATERIAL_CLASSES joined to COMPRA_CLASSE; clearing first
        // stops repeated loads from duplicating rows.
        modelClasses.clearRows();
        String sql = "SELECT CMC.CODIGO_CLASSE, CC.NOME \n"
                + "FROM COMPRA_MATERIAL_CLASSES CMC \n"
                + "    INNER JOIN COMPRA_CLASSE CC ON CC.CODIGO = CMC.CODIGO_CLASSE \n"
                + "WHERE CMC.ID_MATERIAL = " + id_material;

        Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            // Column 0 gets the bare code, which salvarClasses writes back, and column 1 gets
            // "code - name". A stored code with no COMPRA_CLASSE row is dropped by the inner join
            // and so is absent from the next salvarClasses.
            EddyTableModel.Row r = modelClasses.addRow();
            r.setCellData(0, qry.getString("CODIGO_CLASSE"));
            r.setCellData(1, qry.getString("CODIGO_CLASSE") + " - " + qry.getString("NOME"));
        }
        modelClasses.fireTableDataChanged();
    }

    private void alterarStatusGrid(StatusGrid statusGrid) {
        // The state is recorded before the labels change, because the handlers branch on
        // statusGrid. Insertion and editing expose only Salvar and Cancelar; navigation exposes
        // Inserir, Alterar and Remover.
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case INSERCAO:
                labInserir.setEnabled(false);
                labAlterar.setEnabled(false);
                labSalvar.setEnabled(true);
                labCancelar.setEnabled(true);
                labRemover.setEnabled(false);
                break;
            case ALTERACAO:
                labInserir.setEnabled(false);
                labAlterar.setEnabled(false);
                labSalvar.setEnabled(true);
                labCancelar.setEnabled(true);
                labRemover.setEnabled(false);
                break;
            case NAVEGACAO:
                labInserir.setEnabled(true);
                labAlterar.setEnabled(true);
                labSalvar.setEnabled(false);
                labCancelar.setEnabled(false);
                labRemover.setEnabled(true);
                break;
        }
    }

    public boolean permitirCadastroItem() {

        if (isInsercao()) {
            if (salvar()) {
                if (aplicar()) {
                    salvarSaldoEstoque();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } else {
            return true;
        }

    }

    private int obterReferencia(String materialId) {
        // COUNT(REFERENCIA) skips nulls, so only rows with a reference number count. Rows still
        // unsaved in the grid are not counted either.
        String sql = "select count(REFERENCIA) from ESTOQUE_MATERIAL_REFERENCIA \n"
                + "where ID_MATERIAL = " + materialId;
        Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getInt("COUNT");
    }

    /**
     * Entry point for the Inserir link, which always applies the permitirCadastroItem check.
     */
    private void inserirItem() {
        inserirItem(false);
    }

    private void inserirItem(boolean forcado) {
        // forcado skips the check that the material is stored.
        if (!forcado && !permitirCadastroItem()) {
            return;
        }

        // An open insert or edit is cancelled first, so only one reference row is in edit state at
        // a time.
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelarItem();
        }
        // The new row is appended at the end, made editable and highlighted white on blue until it
        // is saved or cancelled.
        Row row = modelReferencia.addRow();
        posicaoLinha = modelReferencia.getRowCount() - 1;
        modelReferencia.fireTableRowsInserted(posicaoLinha, posicaoLinha);

        row.setRowEditable(true);
        row.setRowBackground(Color.BLUE);
        row.setRowForeground(Color.WHITE);
        tblReferencia.setRowSelectionInterval(posicaoLinha, posicaoLinha);
        tblReferencia.setEditingRow(posicaoLinha);

        // The next reference number is the stored count plus one; three stored references give 4.
        // The code editor is disabled, so only the description is typed.
        int referencia = obterReferencia(id_material) + 1;
        txtCod.setEnabled(false);
        modelReferencia.getRow(posicaoLinha).getCell(0).setData(referencia);
        modelReferencia.fireTableCellUpdated(posicaoLinha, 0);
        tblReferencia.requestFocus();
        alterarStatusGrid(StatusGrid.INSERCAO);
    }

    private void alterarItem() {
        // Works only with a selected row, otherwise it just warns.
        if (tblReferencia.getSelectedRow() != -1) {
            Row row = modelReferencia.getRow(posicaoLinha = tblReferencia.getSelectedRow());
            // Each cell's data is copied into linhaAntiga so cancelarItem can restore it.
            linhaAntiga = new Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            row.setRowEditable(true);
            row.setRowBackground(Color.BLUE);
            row.setRowForeground(Color.WHITE);
            tblReferencia.setEditingRow(posicaoLinha);
            // Both editor fields are preloaded with the row's values, so salvarItem sees the
            // current description even if the user does not retype it.
            txtCod.setText(Util.extrairStr(modelReferencia.getValueAt(posicaoLinha, 0)));
            txtNomeReferencia.setText(Util.extrairStr(modelReferencia.getValueAt(posicaoLinha, 1)));
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblReferencia.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void cancelarItem() {

        // JTable stops the active editor before rejecting the invalid cell (-1, -1), so this ends
        // any edit in progress without saving it.
        tblReferencia.editCellAt(-1, -1);
        // Outside ALTERACAO the row at posicaoLinha is removed, which discards the unsaved new
        // row. In ALTERACAO the values from linhaAntiga are copied back and the highlight is
        // cleared.
        if (statusGrid != StatusGrid.ALTERACAO) {
            modelReferencia.removeRow(posicaoLinha);
        } else {
            Row row = modelReferencia.getRow(posicaoLinha);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            modelReferencia.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            modelReferencia.fireTableRowsUpdated(posicaoLinha, posicaoLinha);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    private boolean podeSalvarReferencia() {
        // Only an exactly empty description is rejected; a description made of spaces passes.
        if (txtNomeReferencia.getText().equals("")) {
            Util.mensagemAlerta("Informe o nome para a referência");
            return false;
        }
        return true;
    }

    private void salvarItem() {
        // Stopping the editor pushes the typed text into the model. The exception is swallowed
        // because getCellEditor returns null when no cell is being edited.
        try {
            tblReferencia.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        // Requires a stored material and a description.
        if (permitirCadastroItem() && podeSalvarReferencia()) {
            String sql = null;
            // The reference number is read from the model, where inserirItem placed it.
            int ref = Util.extrairInteiro(modelReferencia.getValueAt(posicaoLinha, 0));
            if (statusGrid == StatusGrid.INSERCAO) {
                // Insertion takes a new id from the GEN_ESTOQUE_MATERIAL_REFERENCIA generator and
                // stores it with the reference number, the typed name and id_material.
                int id = Acesso.generatorFirebird(acesso.getConexao(), "GEN_ESTOQUE_MATERIAL_REFERENCIA");
                sql = "insert into ESTOQUE_MATERIAL_REFERENCIA "
                        + "(ID, REFERENCIA, NOME, ID_MATERIAL) "
                        + "values (" + id
                        + ", " + ref
                        + ",  " + Util.quotarStr(txtNomeReferencia.getText())
                        + ",  " + id_material + ")";

                System.out.println("SQL para inserir sub-elemento: " + sql);
                String[] chave;
                chave = new String[chaveReferencia.length];
                chave[0] = String.valueOf(id);

                // The new id is inserted into the key vector at the row's index, keeping it
                // aligned with the grid rows.
                chaveValorReferencia.add(posicaoLinha, chave);
            } else if (statusGrid == StatusGrid.ALTERACAO) {
                // Editing changes only NOME, located by the id stored for this row; the reference
                // number is never updated.
                String[] chave_item = (String[]) chaveValorReferencia.get(posicaoLinha);
                sql = "UPDATE ESTOQUE_MATERIAL_REFERENCIA "
                        + "SET NOME = " + Util.quotarStr(txtNomeReferencia.getText())
                        + " WHERE ID = " + chave_item[0];
                chaveValorReferencia.set(posicaoLinha, chave_item);
                System.out.println("SQL para alterar sub-elemento: " + sql);
            }
            // A failed statement is reported with the last message from acesso. The steps below
            // run either way.
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar item.", acesso.getUltimaMensagem());
            }
            // The row leaves edit mode and loses its highlight, and the grid returns to
            // navigation.
            Row row = modelReferencia.getRow(posicaoLinha);
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            modelReferencia.fireTableRowsUpdated(posicaoLinha, posicaoLinha);
            alterarStatusGrid(StatusGrid.NAVEGACAO);
            return;
        }
    }

    private void removerItem() {
        // Only in navigation does the user confirm and the stored row get deleted; declining
        // returns before anything changes.
        if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO) {
            String[] opcoes = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this,
                    "Deseja remover o item selecionado?", "Confirmação",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
                return;
            }

            String[] chave;
            // The selected row chooses both the key to delete and posicaoLinha for the grid
            // removal below.
            chave = (String[]) chaveValorReferencia.get(posicaoLinha = tblReferencia.getSelectedRow());
            String sql = "DELETE FROM ESTOQUE_MATERIAL_REFERENCIA WHERE ID = " + chave[0];
            System.out.println("SQL para remover sub-elemento: " + sql);

            if (acesso.executarSQL(sql)) {
                // The key leaves the vector only when the delete succeeded.
                chaveValorReferencia.remove(posicaoLinha);
            } else {
                Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
            }
        }
        tblReferencia.editCellAt(-1, -1);
        // Outside ALTERACAO the grid row at posicaoLinha is removed. In INSERCAO this discards the
        // unsaved new row without asking.
        if (statusGrid != StatusGrid.ALTERACAO) {
            modelReferencia.removeRow(posicaoLinha); //DELETA NEM QUE SEJA NA TABELA


        } else {
            Row row = eddyModel.getRow(posicaoLinha);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            modelReferencia.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            modelReferencia.fireTableRowsUpdated(posicaoLinha, posicaoLinha);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }
    /*
     *--------------------------------------------------------------------------------------------
     *--FIM GERENCIAMENTO DA GRID DE REFERENCIA---------------------------------------------------------
     * -------------------------------------------------------------------------------------------
     */

    private void salvarSaldoEstoque() {
        // Writes the minimum, maximum and average stock and the location to the current stock's
        // balance row. new Double throws on text that is not a number, including an empty field,
        // and the catch reports it. salvar turns empty minimum and maximum into 0 beforehand.
        try {

            // Salva o estoque mínimo, máximo e médio, sala, armario e prateleira 
            String sql = " update estoque_saldo set "
                    + " estoque_minimo = " + new Double(txtEstMinimo.getText()) + ","
                    + " estoque_maximo = " + new Double(txtEstMaximo.getText()) + ","
                    + " estoque_medio = " + new Double(txtEstMedio.getText()) + ","
                    + " sala = " + Util.quotarStr(txtSala.getText()) + ","
                    + " armario = " + Util.quotarStr(txtArmario.getText()) + ","
                    + " prateleira = " + Util.quotarStr(txtPrateleira.getText())
                    + " WHERE ID_MATERIAL = " + id_material + " AND ID_ESTOQUE = " + id_estoque;
            Connection c = acesso.getConexao();
            Statement s = c.createStatement();
            s.executeUpdate(sql);
            s.close();
            // The commit applies to the shared connection, so any other work pending on it is
            // committed as well.
            c.commit();



        } catch (Exception e) {
            Util.erro("Falha ao autalizar saldo!", e);
        }
    }

    private void consultarUltimaCompra() {
        // Needs the órgão, otherwise it alerts and returns.
        if (id_orgao == null) {
            Util.mensagemAlerta("Orgão não localizado, por favor contate o suporte");
            return;
        }

        // The subquery finds the latest DATA among the órgão's purchases that contain the
        // material. The outer query keeps the purchases on that date with an item for the
        // material, joined to the supplier.
        String sql = "SELECT C.ID_COMPRA, C.DATA, I.QUANTIDADE, I.VL_UNITARIO, F.NOME \n"
                + "FROM COMPRA C \n"
                + "    INNER JOIN COMPRA_ITEM I ON I.ID_COMPRA = C.ID_COMPRA \n"
                + "        AND I.ID_ORGAO = C.ID_ORGAO \n"
                + "        AND I.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "        AND I.ID_MATERIAL = " + id_material + "\n"
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR \n"
                + "        AND F.ID_ORGAO = C.ID_ORGAO \n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND C.DATA = (SELECT MAX(DATA) \n"
                + "                  FROM COMPRA CO \n"
                + "                      INNER JOIN COMPRA_ITEM CI ON CI.ID_COMPRA = CO.ID_COMPRA \n"
                + "                          AND CI.ID_EXERCICIO = CO.ID_EXERCICIO \n"
                + "                          AND CI.ID_ORGAO = CO.ID_ORGAO \n"
                + "                          AND CI.ID_MATERIAL = " + id_material + "\n"
                + "                  WHERE CO.ID_ORGAO = " + Util.quotarStr(id_orgao) + ")";

        Query qry = acesso.newQuery(sql);

        // When several purchases share that date, only the first row returned is shown.
        if (qry.next()) {
            Util.mensagemInformacao("OF Nº: " + qry.getInt("ID_COMPRA") + "\n"
                    + "Data: " + Util.parseSqlToBrDate(qry.getDate("DATA")) + "\n"
                    + "Quantidade: " + Util.parseSqlToBrFloat(Double.valueOf(qry.getDouble("QUANTIDADE"))) + "\n"
                    + "Valor Unitário: R$ " + Util.parseSqlToBrFloat(Double.valueOf(qry.getDouble("VL_UNITARIO"))) + "\n"
                    + "Fornecedor: " + qry.getString("NOME").trim());
        } else {
            Util.mensagemInformacao("Nenhuma compra foi localizada");
        }
    }

    private void salvarClasses() {
        // Replaces the material's classes with the grid's rows: everything stored is deleted, then
        // one row is inserted per grid row. An empty grid leaves the material with no classes.
        String sql = "DELETE FROM COMPRA_MATERIAL_CLASSES WHERE ID_MATERIAL = " + id_material;
        try {
            Connection c = acesso.getConexao();
            Statement s = c.createStatement();
            s.executeUpdate(sql);
            s.close();

            for (int i = 0; i < modelClasses.getRowCount(); i++) {
                sql = "INSERT INTO COMPRA_MATERIAL_CLASSES(ID_MATERIAL, CODIGO_CLASSE) "
                        + "VALUES(" + id_material + ", " + Util.quotarStr(modelClasses.getRow(i).getCell(0).getData().toString()) + ")";
                s = c.createStatement();
                s.executeUpdate(sql);
                s.close();
            }

            // A single commit covers the delete and all inserts. An exception prints its stack
            // trace, shows a message and skips the commit.
            c.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.mensagemErro("Erro ao salvar classes");
        }
    }

    private void adicionarClasseMaterial() {
        // Does nothing without a selected class.
        if (cbClasses.getSelectedItem() == null) {
            return;
        }
        // The code is read through getCampo and trimmed so it matches the trimmed comparison
        // below.
        String codigo_classe = ((CampoValor) cbClasses.getSelectedItem()).getCampo().trim();

        for (int i = 0; i < modelClasses.getRowCount(); i++) {
            // A code already in the grid is refused, so picking the same class twice only shows an
            // alert.
            if (modelClasses.getRow(i).getCell(0).getData().toString().trim().equals(codigo_classe)) {
                Util.mensagemAlerta("Classe já foi adicionada!");
                return;
            }
        }

        // The row exists only in the grid until salvarClasses runs on save.
        EddyTableModel.Row r = modelClasses.addRow();
        r.setCellData(0, codigo_classe);
        r.setCellData(1, ((CampoValor) cbClasses.getSelectedItem()).getValor());

        modelClasses.fireTableDataChanged();
    }

    private void removerClasseMaterial() {
        // Removes the selected class from the grid only; the stored classes change when
        // salvarClasses runs.
        modelClasses.removeRow(tblClasses.getSelectedRow());
        modelClasses.fireTableDataChanged();
    }

    /**
     * Creates every widget, wires each listener to its handler method and lays out the bottom
     * button bar and the body panel. Several components are named after columns that the queries
     * read, such as NOME, DESCRICAO and ID_GRUPO. The stock level and location fields keep empty
     * names and are written by salvarSaldoEstoque and aposInserir.
     */
    private void initComponents() {

        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnSalvar1 = new JButton();
        labAjuda1 = new EddyLinkLabel();
        sclDados = new JScrollPane();
        pnlCorpo = new JPanel();
        txtCatalogo = new JTextField();
        jLabel6 = new JLabel();
        txtCodigo = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        txtNome = new JTextField();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        txtGrupo = new JComboBox();
        txtUnd = new JTextField();
        scrlEstoque = new JScrollPane();
        jLabel30 = new JLabel();
        cbInativo = new JCheckBox();
        jScrollPane1 = new JScrollPane();
        txtDescricao = new JTextArea();
        jLabel11 = new JLabel();
        cbIncorpora = new JCheckBox();
        jPanel1 = new JPanel();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        jLabel13 = new JLabel();
        txtPrateleira = new JTextField();
        txtArmario = new JTextField();
        txtSala = new JTextField();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        txtCustoAtual = new JTextField();
        txtDtCustoAtual = new JTextField();
        txtEstMaximo = new JTextField();
        jLabel5 = new JLabel();
        txtEstMinimo = new JTextField();
        jLabel4 = new JLabel();
        jLabel12 = new JLabel();
        txtEstMedio = new JTextField();
        jLabel20 = new JLabel();
        txtValorUnitario = new EddyNumericField();
        jLabel21 = new JLabel();
        txtValorUnitario1 = new EddyNumericField();
        jLabel22 = new JLabel();
        txtValorUnitario2 = new EddyNumericField();
        jLabel23 = new JLabel();
        txtValorUnitario3 = new EddyNumericField();
        txtDataCadastro = new EddyFormattedTextField();
        jLabel18 = new JLabel();
        lblSaude = new JLabel();
        txtCodMinisterioSaude = new JTextField();
        chkLoteObrigatorio = new JCheckBox();
        chkValidadeObrigatoria = new JCheckBox();
        jLabel31 = new JLabel();
        scrlReferencia = new JScrollPane();
        labInserir = new EddyLinkLabel();
        labAlterar = new EddyLinkLabel();
        labSalvar = new EddyLinkLabel();
        labCancelar = new EddyLinkLabel();
        labRemover = new EddyLinkLabel();
        jLabel19 = new JLabel();
        txtCodigoBR = new JTextField();
        txtIdCatalogo = new JTextField();
        chkEstocavel = new JCheckBox();
        chkPerecivel = new JCheckBox();
        lnkUltimaCompra = new EddyLinkLabel();
        scrlClasses = new JScrollPane();
        jLabel32 = new JLabel();
        cbClasses = new JComboBox();
        jButton1 = new JButton();
        jLabel24 = new JLabel();
        txtNatureza = new JTextField();
        jLabel25 = new JLabel();
        cbSubGrupoSyriria = new JComboBox();
        lblRemoverClasses = new EddyLinkLabel();

        // Focus arriving at the form itself is forwarded to the name field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 153));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 12));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.setToolTipText("Salvar & Fechar - F6");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvar1.setBackground(new Color(204, 204, 204));
        btnSalvar1.setFont(new Font("Dialog", 0, 12));
        btnSalvar1.setMnemonic('F');
        btnSalvar1.setText("Salvar & Novo");
        btnSalvar1.setToolTipText("Salvar & Fechar - F6");
        btnSalvar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvar1ActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // The bottom bar holds Salvar & Novo, Salvar & Fechar and Cancelar on the left and the
        // help link on the right.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 976, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvar1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(631, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(918, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar1)
                    .add(btnSalvar)
                    .add(btnCancelar))
                .addContainerGap(14, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(18, Short.MAX_VALUE))));

        add(pnlBaixo, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setText("Código:");

        // Starts disabled and read-only; the constructor enables it only for a new record. The
        // mask ###.#### makes a full code eight characters long, which salvar checks.
        txtCodigo.setEditable(false);
        txtCodigo.setBackground(new Color(248, 247, 247));
        txtCodigo.setDisabledTextColor(new Color(51, 51, 51));
        txtCodigo.setEnabled(false);
        txtCodigo.setFont(new Font("Dialog", 1, 12));
        txtCodigo.setMask("###.####");
        txtCodigo.setName("");
        txtCodigo.setPreferredSize(new Dimension(0, 21));

        jLabel7.setFont(new Font("Dialog", 1, 11));
        jLabel7.setText("Nome:");

        txtNome.setFont(new Font("Dialog", 1, 11));
        txtNome.setName("NOME");
        txtNome.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNomeFocusLost(evt);
            }
        });

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("Unidade:");

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setText("Grupo:");

        txtGrupo.setFont(new Font("Dialog", 1, 11));
        txtGrupo.setName("ID_GRUPO");
        // Leaving the group combo shows or hides the health ministry code through
        // txtGrupoFocusLost.
        txtGrupo.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtGrupoFocusLost(evt);
            }
        });

        txtUnd.setFont(new Font("Dialog", 0, 11));
        txtUnd.setName("UNIDADE");
        // Leaving the unit field enforces the three-character limit.
        txtUnd.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtUndFocusLost(evt);
            }
        });

        jLabel30.setFont(new Font("Dialog", 1, 11));
        jLabel30.setForeground(new Color(204, 0, 0));
        jLabel30.setText("Almoxarifados:");

        cbInativo.setBackground(new Color(255, 255, 255));
        cbInativo.setFont(new Font("Dialog", 1, 11));
        cbInativo.setText("Inativo");

        txtDescricao.setColumns(20);
        txtDescricao.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtDescricao.setRows(5);
        txtDescricao.setName("DESCRICAO");
        txtDescricao.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtDescricaoFocusLost(evt);
            }
        });
        jScrollPane1.setViewportView(txtDescricao);

        jLabel11.setFont(new Font("Dialog", 0, 11));
        jLabel11.setText("Descrição:");

        cbIncorpora.setBackground(new Color(255, 255, 255));
        cbIncorpora.setFont(new Font("Dialog", 1, 11));
        cbIncorpora.setText("Exige Incorporação");

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        jLabel14.setFont(new Font("Dialog", 1, 11));
        jLabel14.setText("Sala:");

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Armário:");

        jLabel13.setFont(new Font("Dialog", 1, 11));
        jLabel13.setText("Prateleira:");

        txtPrateleira.setFont(new Font("Dialog", 1, 11));
        txtPrateleira.setName("");

        txtArmario.setFont(new Font("Dialog", 1, 11));
        txtArmario.setName("");

        txtSala.setFont(new Font("Dialog", 1, 11));
        txtSala.setName("");

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setText("Custo Atual:");

        jLabel17.setFont(new Font("Dialog", 1, 11));
        jLabel17.setText("Última Entrada:");

        // Cost and last entry date are display-only and are filled from the balance query in the
        // constructor.
        txtCustoAtual.setEditable(false);
        txtCustoAtual.setFont(new Font("Dialog", 1, 11));
        txtCustoAtual.setFocusable(false);
        txtCustoAtual.setName("");

        txtDtCustoAtual.setEditable(false);
        txtDtCustoAtual.setFont(new Font("Dialog", 1, 11));
        txtDtCustoAtual.setFocusable(false);
        txtDtCustoAtual.setName("");

        txtEstMaximo.setFont(new Font("Dialog", 1, 11));
        txtEstMaximo.setName("");
        // Leaving either stock limit recomputes the average.
        txtEstMaximo.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtEstMaximoFocusLost(evt);
            }
        });
        txtEstMaximo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtEstMaximoActionPerformed(evt);
            }
        });

        jLabel5.setFont(new Font("Dialog", 1, 11));
        jLabel5.setText("Estoque Máximo:");

        txtEstMinimo.setFont(new Font("Dialog", 1, 11));
        txtEstMinimo.setName("");
        txtEstMinimo.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtEstMinimoFocusLost(evt);
            }
        });
        txtEstMinimo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtEstMinimoActionPerformed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 1, 11));
        jLabel4.setText("Estoque Mínimo:");

        jLabel12.setFont(new Font("Dialog", 1, 11));
        jLabel12.setText("Estoque Médio:");

        // The average is read-only and unfocusable. Only the limit fields' focus handlers and
        // salvar write it.
        txtEstMedio.setEditable(false);
        txtEstMedio.setFont(new Font("Dialog", 1, 11));
        txtEstMedio.setFocusable(false);
        txtEstMedio.setName("");

        jLabel20.setFont(new Font("Dialog", 1, 11));
        jLabel20.setText("Valor unit:");

        // Variable numbers do not follow the labels. txtValorUnitario is named VALOR_MAXIMO and
        // sits on the "Valor máx:" row. txtValorUnitario1 is VALOR_UNITARIO on the "Valor unit:"
        // row. txtValorUnitario2 is VALOR_MINIMO and txtValorUnitario3 is CUSTO_MEDIO. The
        // vertical group below pairs each label with its field.
        txtValorUnitario.setText("eddyNumericField1");
        txtValorUnitario.setName("VALOR_MAXIMO");

        jLabel21.setFont(new Font("Dialog", 1, 11));
        jLabel21.setText("Valor máx:");

        txtValorUnitario1.setText("eddyNumericField1");
        txtValorUnitario1.setName("VALOR_UNITARIO");

        jLabel22.setFont(new Font("Dialog", 1, 11));
        jLabel22.setText("Valor mín:");

        txtValorUnitario2.setText("eddyNumericField1");
        txtValorUnitario2.setName("VALOR_MINIMO");

        jLabel23.setFont(new Font("Dialog", 1, 11));
        jLabel23.setText("Custo médio:");

        txtValorUnitario3.setText("eddyNumericField1");
        txtValorUnitario3.setName("CUSTO_MEDIO");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jLabel12)
                                .add(jLabel4, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE))
                            .add(jLabel16)
                            .add(jLabel17))
                        .add(2, 2, 2)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtDtCustoAtual)
                            .add(txtEstMinimo)
                            .add(txtEstMaximo)
                            .add(txtEstMedio)
                            .add(txtCustoAtual)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel15)
                            .add(jLabel14)
                            .add(jLabel13)
                            .add(jLabel20)
                            .add(jLabel21)
                            .add(jLabel22)
                            .add(jLabel23))
                        .add(37, 37, 37)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(txtValorUnitario3, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, txtValorUnitario2, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, txtValorUnitario1, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, txtPrateleira, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, txtArmario)
                            .add(txtValorUnitario, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                            .add(txtSala))))
                .add(35, 35, 35))
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                    .add(txtEstMinimo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtEstMaximo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtEstMedio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel12))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCustoAtual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16))
                .add(9, 9, 9)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17)
                    .add(txtDtCustoAtual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtSala, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtArmario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel13)
                    .add(txtPrateleira, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel20)
                    .add(txtValorUnitario1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel21)
                    .add(txtValorUnitario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel22)
                    .add(txtValorUnitario2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel23)
                    .add(txtValorUnitario3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(18, Short.MAX_VALUE))
        );

        // Linked components share one height.
        jPanel1Layout.linkSize(new Component[] {jLabel12, jLabel5}, GroupLayout.VERTICAL);

        jPanel1Layout.linkSize(new Component[] {txtEstMaximo, txtEstMedio, txtEstMinimo}, GroupLayout.VERTICAL);

        txtDataCadastro.setFont(new Font("Dialog", 1, 11));
        // The constructor and novoRegistro set it from the server clock, and it does not take
        // focus from mouse clicks.
        txtDataCadastro.setMask("##/##/####");
        txtDataCadastro.setName("DATA_CAD");
        txtDataCadastro.setRequestFocusEnabled(false);
        txtDataCadastro.setSelectionColor(new Color(0, 0, 0));

        jLabel18.setFont(new Font("Dialog", 1, 11));
        jLabel18.setText("Data Cadastro:");

        lblSaude.setFont(new Font("Dialog", 0, 11));
        lblSaude.setText("Código Ministério Saúde:");

        // Visible only for groups whose ID_GRUPOAUDESP is 5, as decided by txtGrupoFocusLost.
        txtCodMinisterioSaude.setFont(new Font("Dialog", 0, 11));
        txtCodMinisterioSaude.setName("CODIGO_MINISTERIO_SAUDE");

        chkLoteObrigatorio.setBackground(new Color(255, 255, 255));
        chkLoteObrigatorio.setFont(new Font("Dialog", 1, 11));
        chkLoteObrigatorio.setText("Lote Obrigatório");

        chkValidadeObrigatoria.setBackground(new Color(255, 255, 255));
        chkValidadeObrigatoria.setFont(new Font("Dialog", 1, 11));
        chkValidadeObrigatoria.setText("Validade Obrigatória");

        jLabel31.setFont(new Font("Dialog", 1, 11));
        jLabel31.setForeground(new Color(204, 0, 0));
        jLabel31.setText("Descrição Técnica");

        labInserir.setBackground(new Color(255, 255, 255));
        labInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        labInserir.setText("Inserir");
        labInserir.setFont(new Font("Dialog", 0, 11));
        labInserir.setName("");
        labInserir.setOpaque(false);
        labInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labInserirMouseClicked(evt);
            }
        });

        labAlterar.setBackground(new Color(255, 255, 255));
        labAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        labAlterar.setText("Alterar");
        labAlterar.setFont(new Font("Dialog", 0, 11));
        labAlterar.setName("");
        labAlterar.setOpaque(false);
        labAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAlterarMouseClicked(evt);
            }
        });

        labSalvar.setBackground(new Color(255, 255, 255));
        labSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        labSalvar.setText("Salvar");
        labSalvar.setFont(new Font("Dialog", 0, 11));
        labSalvar.setName("");
        labSalvar.setOpaque(false);
        labSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labSalvarMouseClicked(evt);
            }
        });

        labCancelar.setBackground(new Color(255, 255, 255));
        labCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        labCancelar.setText("Cancelar");
        labCancelar.setFont(new Font("Dialog", 0, 11));
        labCancelar.setName("");
        labCancelar.setOpaque(false);
        labCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labCancelarMouseClicked(evt);
            }
        });

        labRemover.setBackground(new Color(255, 255, 255));
        labRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        labRemover.setText("Remover");
        labRemover.setFont(new Font("Dialog", 0, 11));
        labRemover.setName("");
        labRemover.setOpaque(false);
        labRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labRemoverMouseClicked(evt);
            }
        });

        txtCatalogo.setFont(new Font("Dialog", 1, 11));
        txtCatalogo.setName("");
        // Leaving the catalog field with text opens the catalog search.
        txtCatalogo.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCatalogoFocusLost(evt);
            }
        });

        jLabel19.setFont(new Font("Dialog", 0, 11));
        jLabel19.setText("Catálogo:");

        // Both fields are disabled and filled only by the catalog search or the constructor's
        // lookup. ID_CATALOGO is the only one of the three catalog fields with a column name.
        txtCodigoBR.setEnabled(false);

        txtIdCatalogo.setEnabled(false);
        txtIdCatalogo.setName("ID_CATALOGO");

        chkEstocavel.setBackground(new Color(255, 255, 255));
        chkEstocavel.setFont(new Font("Dialog", 1, 11));
        chkEstocavel.setText("Estocável");

        chkPerecivel.setBackground(new Color(255, 255, 255));
        chkPerecivel.setFont(new Font("Dialog", 1, 11));
        chkPerecivel.setText("Perecível");

        lnkUltimaCompra.setBackground(new Color(255, 255, 255));
        lnkUltimaCompra.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lnkUltimaCompra.setText("Consultar última compra");
        lnkUltimaCompra.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lnkUltimaCompraMouseClicked(evt);
            }
        });

        jLabel32.setFont(new Font("Dialog", 1, 11));
        jLabel32.setForeground(new Color(204, 0, 0));
        jLabel32.setText("Classes:");

        cbClasses.setFont(new Font("Dialog", 1, 11));
        cbClasses.setName("");
        cbClasses.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                cbClassesFocusLost(evt);
            }
        });

        jButton1.setFont(new Font("Ubuntu", 0, 11));
        jButton1.setText("Adicionar");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel24.setFont(new Font("Dialog", 0, 11));
        jLabel24.setText("Conta patrimonial:");

        txtNatureza.setFont(new Font("Dialog", 1, 11));
        txtNatureza.setName("NATUREZA");
        txtNatureza.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNaturezaFocusLost(evt);
            }
        });

        jLabel25.setFont(new Font("Dialog", 0, 11));
        jLabel25.setText("Natureza:");

        cbSubGrupoSyriria.setFont(new Font("Dialog", 1, 11));
        cbSubGrupoSyriria.setName("ID_GRUPO_SYRIRIA");
        cbSubGrupoSyriria.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                cbSubGrupoSyririaFocusLost(evt);
            }
        });

        lblRemoverClasses.setBackground(new Color(255, 255, 255));
        lblRemoverClasses.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemoverClasses.setText("Remover");
        lblRemoverClasses.setFont(new Font("Dialog", 0, 11));
        lblRemoverClasses.setName("");
        lblRemoverClasses.setOpaque(false);
        lblRemoverClasses.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverClassesMouseClicked(evt);
            }
        });

        // Left column: code, name, description, unit, group, stock grid, catalog and asset fields.
        // Right column: flag checkboxes and the stock panel. Below them: the references grid with
        // its links, the last-purchase link and the classes area.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel30)
                                        .add(524, 524, 524))
                                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(0, 426, Short.MAX_VALUE)
                                                .add(txtCodigoBR, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtIdCatalogo, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                                            .add(scrlEstoque))
                                        .addPreferredGap(LayoutStyle.RELATED))))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                        .add(18, 18, 18)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                .add(jLabel6)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(jLabel18)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtDataCadastro, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(jLabel9)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtUnd, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                                                .add(0, 0, Short.MAX_VALUE))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(9, 9, 9)
                                                .add(jLabel10)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtGrupo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(25, 25, 25)
                                                .add(jLabel7))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(8, 8, 8)
                                                .add(jLabel11)))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(0, 0, Short.MAX_VALUE)
                                                .add(lblSaude)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtCodMinisterioSaude, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
                                            .add(jScrollPane1)
                                            .add(txtNome)))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(jLabel19)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtCatalogo))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(jLabel24)
                                                    .add(jLabel25))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(txtNatureza)
                                                    .add(cbSubGrupoSyriria, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                        .add(279, 279, 279)))
                                .addPreferredGap(LayoutStyle.RELATED)))
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkLoteObrigatorio)
                            .add(chkValidadeObrigatoria)
                            .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(cbIncorpora)
                                    .add(cbInativo))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(chkPerecivel)
                                    .add(chkEstocavel))))
                        .add(1, 1, 1))
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(labInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(GroupLayout.TRAILING, lnkUltimaCompra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(scrlReferencia)
                            .add(GroupLayout.TRAILING, scrlClasses)
                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(614, 614, 614)
                                .add(lblRemoverClasses, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel31)
                                    .add(jLabel32)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(cbClasses, GroupLayout.PREFERRED_SIZE, 436, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jButton1)))
                                .add(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(9, 9, 9)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel6))
                        .add(3, 3, 3)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtNome, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel7))
                        .add(7, 7, 7)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel11))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtUnd, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel9))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(lblSaude)
                                .add(txtCodMinisterioSaude, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                        .add(14, 14, 14)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel10)
                            .add(txtGrupo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel30)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(scrlEstoque, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                        .add(16, 16, 16)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel19)
                            .add(txtCatalogo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(txtIdCatalogo, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                            .add(txtCodigoBR, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel24)
                            .add(cbSubGrupoSyriria, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .add(7, 7, 7)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtNatureza, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel25)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cbInativo)
                            .add(txtDataCadastro, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel18)
                            .add(chkPerecivel))
                        .add(3, 3, 3)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cbIncorpora)
                            .add(chkEstocavel))
                        .add(3, 3, 3)
                        .add(chkLoteObrigatorio)
                        .add(7, 7, 7)
                        .add(chkValidadeObrigatoria)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .add(18, 18, 18)
                .add(jLabel31)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlReferencia, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(lnkUltimaCompra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cbClasses, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jButton1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel32)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlClasses, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblRemoverClasses, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The body is placed inside sclDados, so it scrolls in the center while the button bar
        // stays fixed at the bottom.
        sclDados.setViewportView(pnlCorpo);

        add(sclDados, BorderLayout.CENTER);
    }

    private void txtUndFocusLost(FocusEvent evt) {
        // More than three characters clears the unit with an alert: "CAIXA" is wiped, "CX" stays.
        // Spaces count toward the limit.
        if (txtUnd.getText().length() > 3) {
            Util.mensagemAlerta("Permitido apenas 3 digitos!");
            txtUnd.setText("");
        }
    }

    private void formFocusGained(FocusEvent evt) {
        txtNome.requestFocus();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * aplicar writes the material first; the balance and classes, both keyed by id_material,
     * follow, and then the form closes. aplicar reports exceptions itself; otherwise the base's
     * last error, if any, is shown here.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            salvarSaldoEstoque();
            salvarClasses();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Same sequence as Salvar & Fechar, but novoRegistro keeps the form open for the next
     * material.
     */
    private void btnSalvar1ActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            salvarSaldoEstoque();
            salvarClasses();
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Comum/Cadastro de Materiais");
    }

    private void txtGrupoFocusLost(FocusEvent evt) {
        // Does nothing without a selected group. The code field appears only for ID_GRUPOAUDESP 5
        // and is disabled while iniciando is true.
        if (txtGrupo.getSelectedItem() != null) {
            int idGrupo = Util.extrairInteiro(((CampoValor) txtGrupo.getSelectedItem()).getId());
            if (verificaSaude(idGrupo) == 5) {
                txtCodMinisterioSaude.setVisible(true);
                lblSaude.setVisible(true);
                if (iniciando) {
                    txtCodMinisterioSaude.setEnabled(false);
                }
            } else {
                txtCodMinisterioSaude.setVisible(false);
                lblSaude.setVisible(false);
            }
        }

    }

    private void labInserirMouseClicked(MouseEvent evt) {
        inserirItem();
    }

    private void labAlterarMouseClicked(MouseEvent evt) {
        alterarItem();
    }

    private void labSalvarMouseClicked(MouseEvent evt) {
        salvarItem();
    }

    private void labCancelarMouseClicked(MouseEvent evt) {
        cancelarItem();
    }

    private void labRemoverMouseClicked(MouseEvent evt) {
        removerItem();
    }

    private void txtDescricaoFocusLost(FocusEvent evt) {
        // Rejects a description that another material already uses. The uppercased text is
        // compared with UPPER(DESCRICAO), excluding the current code with its dot removed
        // (012.0042 becomes 0120042). On a match the user is told which material has it and the
        // field is cleared. Unlike the name check, the text is not trimmed.
        if (txtDescricao.getText().length() > 0) {
            String sql = "SELECT M.ID_MATERIAL FROM ESTOQUE_MATERIAL M \n"
                    + "WHERE UPPER(M.DESCRICAO) = " + Util.quotarStr(txtDescricao.getText().toUpperCase())
                    + "\nAND M.ID_MATERIAL <> " + Util.quotarStr(txtCodigo.getText().replace(".", ""));
            System.out.println(sql);
            Query q = acesso.newQuery(sql);
            if (q.next()) {
                JOptionPane.showMessageDialog(this, "Mesma descrição cadastrada para o material " + q.getString("ID_MATERIAL") + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
                txtDescricao.setText("");
            }
        }
    }

    private void txtNomeFocusLost(FocusEvent evt) {
        // Same duplicate check for the name, but trimmed before comparing, so " Caneta " matches a
        // stored "CANETA".
        if (txtNome.getText().length() > 0) {
            String sql = "SELECT M.ID_MATERIAL FROM ESTOQUE_MATERIAL M \n"
                    + "WHERE UPPER(M.NOME) = " + Util.quotarStr(txtNome.getText().toUpperCase().trim())
                    + "\nAND M.ID_MATERIAL <> " + Util.quotarStr(txtCodigo.getText().replace(".", ""));
            Query q = acesso.newQuery(sql);
            if (q.next()) {
                JOptionPane.showMessageDialog(this, "Mesmo nome cadastrado para o material " + q.getString("ID_MATERIAL") + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
                txtNome.setText("");
            }
        }
    }

    private void txtCatalogoFocusLost(FocusEvent evt) {
        // Only non-blank text starts a search, and the trimmed text is the search term.
        if (txtCatalogo.getText().trim().length() > 0) {
            buscarCatalogo(txtCatalogo.getText().trim());
        }
    }

    private void lnkUltimaCompraMouseClicked(MouseEvent evt) {
        consultarUltimaCompra();
    }

    private void cbClassesFocusLost(FocusEvent evt) {
    }

    private void txtNaturezaFocusLost(FocusEvent evt) {
    }

    private void cbSubGrupoSyririaFocusLost(FocusEvent evt) {
    }

    private void lblRemoverClassesMouseClicked(MouseEvent evt) {
        removerClasseMaterial();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        adicionarClasseMaterial();
    }

    private void txtEstMinimoFocusLost(FocusEvent evt) {
        // The average is the midpoint of the two limits: 10 and 30 give 20. It is recomputed only
        // when both are above zero, so clearing one limit keeps the previous average.
        double estMinimo = 0;
        estMinimo = Util.extrairDouble(txtEstMinimo.getText());
        double estMaximo = 0;
        estMaximo = Util.extrairDouble(txtEstMaximo.getText());
        if (estMaximo > 0 && estMinimo > 0) {
            double estMedio = (estMinimo + estMaximo) / 2;
            txtEstMedio.setText(Util.extrairStr(estMedio));
        }
    }

    private void txtEstMaximoFocusLost(FocusEvent evt) {
        // Same formula as the minimum field's handler, so the average follows whichever limit
        // changed last.
        double estMinimo = 0;
        estMinimo = Util.extrairDouble(txtEstMinimo.getText());
        double estMaximo = 0;
        estMaximo = Util.extrairDouble(txtEstMaximo.getText());
        if (estMaximo > 0 && estMinimo > 0) {
            double estMedio = (estMinimo + estMaximo) / 2;
            txtEstMedio.setText(Util.extrairStr(estMedio));
        }
    }

    private void txtEstMinimoActionPerformed(ActionEvent evt) {
    }

    private void txtEstMaximoActionPerformed(ActionEvent evt) {
    }

    public String[] buscarCatalogo_(String nome) {
        String sql = "";
        // With a name, opens the catalog dialog and reads its saida array, whose entries
        // buscarCatalogo uses as id, description and code. Returns null when all three are null or
        // the name is empty.
        if (nome.length() > 0) {
            DlgBuscaCatalogo dlgBuscaCatalogo = new DlgBuscaCatalogo(acesso, nome);
            dlgBuscaCatalogo.setLocationRelativeTo(null);
            dlgBuscaCatalogo.setVisible(true);
            String[] saida = dlgBuscaCatalogo.saida;
            if (saida[0] == null && saida[1] == null && saida[2] == null) {
                return null;
            } else {
                return saida;
            }
        }
        return null;
    }

    private void buscarCatalogo(String nome) {

        // All three catalog fields are always written together, filled or cleared, so the id never
        // disagrees with the description shown.
        String[] catalogo = buscarCatalogo_(nome);
        if (catalogo != null) {
            txtIdCatalogo.setText(catalogo[0]);
            txtCatalogo.setText(catalogo[1]);
            txtCodigoBR.setText(catalogo[2]);
        } else {
            txtIdCatalogo.setText("");
            txtCatalogo.setText("");
            txtCodigoBR.setText("");
        }
    }

    private int verificaSaude(int idGrupo) {
        // Returns the group's ID_GRUPOAUDESP, or 0 when no group row exists.
        Integer idGrupoSyriria = 0;
        String sql = "SELECT G.ID_GRUPOAUDESP FROM ESTOQUE_GRUPO G \n"
                + " WHERE G.ID_GRUPO = " + idGrupo;
        Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            idGrupoSyriria = Util.extrairInteiro(qry.getInt(1));
        }

        return idGrupoSyriria;
    }

    @Override
    protected void antesInserir() {
        // Clears the code field's name so it no longer carries ID_MATERIAL; camposExtrasInserir
        // supplies that column as an extra value.
        txtCodigo.setName(null);
    }

    protected void aposInserir() {
        // Restores the code field's column name and reads id_grupo again from the combo selection.
        txtCodigo.setName("ID_MATERIAL");
        Connection conn = null;
        id_grupo = Integer.parseInt(((CampoValor) txtGrupo.getSelectedItem()).getId());
        String sql = "select distinct G.ID_ESTOQUE from ESTOQUE_GRUPO_ALMOXARIFADO G\n"
                + "where G.ID_GRUPO = " + id_grupo;
        // Every write below uses a new transaction connection, committed once at the end and
        // closed in finally.
        conn = acesso.novaTransacao();

        try {
            ResultSet qry = conn.createStatement().executeQuery(sql);
            // One ESTOQUE_SALDO row is created per distinct stock linked to the group, each with
            // the same limits and location from the form. A group linked to three stocks gives
            // three rows.
            while (qry.next()) {
                double estMinimo = Util.extrairDouble(txtEstMinimo.getText());
                double estMaximo = Util.extrairDouble(txtEstMaximo.getText());
                double estMedio = Util.extrairDouble(txtEstMedio.getText());
                String sala = txtSala.getText();
                String armario = txtArmario.getText();
                String prateleira = txtPrateleira.getText();
                sql = "INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL, ESTOQUE_MINIMO, ESTOQUE_MAXIMO, ESTOQUE_MEDIO, SALA, ARMARIO, PRATELEIRA) "
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
                PreparedStatement ps = conn.prepareStatement(sql);
                ps.setInt(1, qry.getInt(1));
                // id_material here holds the bare digits set by camposExtrasInserir and is bound
                // as a string.
                ps.setString(2, id_material);
                ps.setDouble(3, estMinimo);
                ps.setDouble(4, estMaximo);
                ps.setDouble(5, estMedio);
                ps.setString(6, sala);
                ps.setString(7, armario);
                ps.setString(8, prateleira);
                ps.executeUpdate();
            }
            qry.getStatement().close();
            // A blank description is filled from the stored NOME.
            if (txtDescricao.getText().length() == 0) {
                String sql2 = "UPDATE ESTOQUE_MATERIAL SET DESCRICAO = NOME WHERE ID_MATERIAL = " + Util.quotarStr(id_material);
                PreparedStatement update = conn.prepareStatement(sql2);
                update.executeUpdate();
            }
            //Caso não altere o checkbox Exigencia de Incorporação do Item sobrepor a opção marcada no grupo
            if (exige_incorp_grupo) {
                String sql_grupo = " SELECT EXIGE_INCORPORACAO FROM ESTOQUE_GRUPO WHERE ID_GRUPO = " + id_grupo;
                Query qry_grupo = acesso.newQuery(sql_grupo);
                // Only an 'S' on the group changes the stored flag. Any other value leaves what
                // the checkbox saved.
                if (qry_grupo.next() && qry_grupo.getString(1).equals("S")) {
                    String sql3 = "UPDATE ESTOQUE_MATERIAL SET EXIGE_INCORPORACAO = 'S' WHERE ID_MATERIAL = " + Util.quotarStr(id_material);
                    PreparedStatement update =  conn.prepareStatement(sql3);
                    update.executeUpdate();
                }
            }
            conn.commit();
        } catch (SQLException ex) {
            // An SQL failure is reported and the commit is skipped; the connection is still
            // closed.
            Util.erro("Falha ao registrar saldos.", ex);
        }finally{
            try {
                conn.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Editing also runs without the code field's column name, restored afterwards by aposAlterar.
     */
    @Override
    protected void antesAlterar() {
        antesInserir();
    }

    protected void aposAlterar() {
        txtCodigo.setName("ID_MATERIAL");
    }

    protected CampoValor[] camposExtrasSalvar() {
        // Builds seven extra column values. Each checkbox becomes 'S' when ticked and 'N'
        // otherwise, and USUARIO_CAD gets the user given to the constructor. Each CampoValor takes
        // the value first and the column name second.
        CampoValor[] out = null;

        out = new CampoValor[7];
        String incorpora = cbIncorpora.isSelected() ? "S" : "N";
        String inativo = cbInativo.isSelected() ? "S" : "N";
        String loteObrigatorio = chkLoteObrigatorio.isSelected() ? "S" : "N";
        String validadeObrigatoria = chkValidadeObrigatoria.isSelected() ? "S" : "N";
        String perecivel = chkPerecivel.isSelected() ? "S" : "N";
        String estocavel = chkEstocavel.isSelected() ? "S" : "N";

        out[0] = new CampoValor(inativo, "INATIVO");
        out[1] = new CampoValor(usuario, "USUARIO_CAD");
        out[2] = new CampoValor(incorpora, "EXIGE_INCORPORACAO");
        out[3] = new CampoValor(loteObrigatorio, "LOTE_OBRIGATORIO");
        out[4] = new CampoValor(validadeObrigatoria, "VALIDADE_OBRIGATORIA");
        out[5] = new CampoValor(perecivel, "PERECIVEL");
        out[6] = new CampoValor(estocavel, "ESTOCAVEL");
        return out;

    }

    @Override
    public boolean aplicar() {
        RuntimeException e = null;
        boolean b = false;
        for (int i = 0; i <= 2; i++) {
            try {
                b = super.aplicar();
                e = null;
                break;
            } catch (RuntimeException ex) {
                e = ex;
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ex1) {
                }
            }
        }
        if (e != null) {
            Util.erro("Falha ao salvar.", e);
            return false;
        } else {
            return b;
        }
    }

    protected CampoValor[] camposExtrasInserir() {
        // Generates the new code: three digits from the group's ID_REAL and four from the highest
        // sequence already used under that prefix, plus one. ID_REAL 12 with highest code 0120041
        // yields 0120042.
        CampoValor[] cv = new CampoValor[1];

        // Local variable that shadows the field, so the id_grupo field is left unchanged.
        int id_grupo = Util.extrairInteiro(((CampoValor) txtGrupo.getSelectedItem()).getId());

        String sql = "SELECT ID_REAL FROM ESTOQUE_GRUPO WHERE ID_GRUPO = " + id_grupo;
        Query qry = acesso.newQuery(sql);
        qry.next();

        int id_real = qry.getInt(1);

        sql = "SELECT MAX(CAST(SUBSTRING(ID_MATERIAL FROM 4 FOR 4) AS INTEGER)) FROM ESTOQUE_MATERIAL "
                + "WHERE CAST(SUBSTRING(ID_MATERIAL FROM 1 FOR 3) AS INTEGER) = " + id_real;

        Vector tb = acesso.getMatrizPura(sql);

        // 9999 is the largest four-digit sequence, so the group has no codes left and the
        // exception stops the save.
        if (Util.extrairInteiro(((Object[]) tb.get(0))[0]) == 9999) {
            throw new RuntimeException("O limite de materiais do grupo foi atingido! É necessário criar um novo grupo.");
        } else {
            int codigo = Util.extrairInteiro(((Object[]) tb.get(0))[0]) + 1;
            // Stores the bare digits in id_material and, below, sets the quoted code as the form's
            // key.
            id_material = Util.formatar("000", id_real) + Util.formatar("0000", codigo);

            cv[0] = new CampoValor(id_material, "ID_MATERIAL");
            setChaveValor(new String[]{Util.quotarStr(id_material)});
            return cv;
        }
    }

    private void selecionarChecks() {
        // Assumes the row exists, since the result of qry.next() is ignored. 'S' ticks a box; any
        // other value, including null, clears it. The first four flags are read by index and the
        // last two by name.
        String sql = "SELECT INATIVO, EXIGE_INCORPORACAO, LOTE_OBRIGATORIO, VALIDADE_OBRIGATORIA, "
                + "         PERECIVEL, ESTOCAVEL FROM ESTOQUE_MATERIAL \n"
                + "WHERE ID_MATERIAL = " + chave_valor[0];
        Query qry = acesso.newQuery(sql);
        qry.next();
        cbIncorpora.setSelected("S".equals(qry.getString(2)));
        cbInativo.setSelected("S".equals(qry.getString(1)));
        chkLoteObrigatorio.setSelected("S".equals(qry.getString(3)));
        chkValidadeObrigatoria.setSelected("S".equals(qry.getString(4)));
        chkPerecivel.setSelected("S".equals(qry.getString("PERECIVEL")));
        chkEstocavel.setSelected("S".equals(qry.getString("ESTOCAVEL")));
    }

    protected boolean salvar() {
        // Validates before saving. A non-numeric minimum or maximum shows an error and an empty
        // one becomes "0"; both errors can appear together.
        boolean out = true;


        try {
            if (txtEstMinimo.getText().length() > 0) {
                new Double(txtEstMinimo.getText());
            } else {
                txtEstMinimo.setText("0");
            }
        } catch (Exception e) {
            Util.mensagemErro("Estoque Mínimo Inválido!");
            out = false;
        }


        try {
            if (txtEstMaximo.getText().length() > 0) {
                new Double(txtEstMaximo.getText());
            } else {
                txtEstMaximo.setText("0");
            }
        } catch (Exception ex) {
            Util.mensagemErro("Estoque Máximo Inválido!");
            out = false;
        }

        // When both limits are exactly "0" the average is forced to "0"; other values keep what
        // the focus handlers computed.
        if (txtEstMaximo.getText().equals("0") && txtEstMinimo.getText().equals("0")) {
            txtEstMedio.setText("0");
        }


        // From here only the first failing rule is reported. The rules in order are code length 8
        // (seven digits plus the mask's dot), uniqueness, name, unit, group and a linked stock.
        if (txtCodigo.getText().length() != 8) {
            JOptionPane.showMessageDialog(this, "O código deve ter 7 dígitos!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isUnico()) {
            JOptionPane.showMessageDialog(this, "O código do material já está cadastrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma descrição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtUnd.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma unidade!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtGrupo.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um grupo!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (id_estoque == -1) {
            Util.mensagemAlerta("O usuário não está vinculado a nenhum estoque!");
            out = false;
        }
        return out;
    }

    private void preencherCombos() {
        preencherGrupo();
    }

    private boolean verificaSomenteLeitura() {
        ResultSet rs = null;
        try {
            // FIRST 1 stops each check at one row. A purchase request item is enough, or failing
            // that an item of a purchase whose EXCLUIDA is 'N'.
            String sql = "SELECT FIRST 1(MM.id_regrcms) FROM RCMS_ITEM MM WHERE MM.ID_MATERIAL = " + id_material;
            rs = acesso.getConexao().createStatement().executeQuery(sql);
            if (rs.next()) {
                return true;
            }
            sql = "SELECT FIRST 1(i.ID_ITEMCOMPRA) FROM COMPRA_ITEM i \n"
                    + "INNER JOIN COMPRA C ON C.ID_COMPRA = I.ID_COMPRA\n"
                    + "WHERE i.ID_MATERIAL = " + id_material + "\n"
                    + "AND C.EXCLUIDA = 'N'";
            rs = acesso.getConexao().createStatement().executeQuery(sql);
            if (rs.next()) {
                return true;
            }
            return false;
        } catch (SQLException ex) {
            // An SQL error is reported and the method returns false, as if the material were
            // unused.
            Util.erro("Falha ao verificar Itens!", ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(MaterialCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return false;
    }

    private void setSomenteLeitura() {
        btnSalvar.setEnabled(false);
        btnSalvar1.setEnabled(false);

    }

    public String getId_orgao() {
        return id_orgao;
    }

    public void setId_orgao(String id_orgao) {
        // Must be called before the classes combo or the last-purchase lookup can work; it fills
        // the classes combo at that moment.
        this.id_orgao = id_orgao;
        preencherComboClasses();
    }
    private JButton btnCancelar;
    private JButton btnSalvar;
    private JButton btnSalvar1;
    private JComboBox cbClasses;
    private JCheckBox cbInativo;
    private JCheckBox cbIncorpora;
    private JComboBox cbSubGrupoSyriria;
    private JCheckBox chkEstocavel;
    private JCheckBox chkLoteObrigatorio;
    private JCheckBox chkPerecivel;
    private JCheckBox chkValidadeObrigatoria;
    private JButton jButton1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel labAlterar;
    public EddyLinkLabel labCancelar;
    public EddyLinkLabel labInserir;
    public EddyLinkLabel labRemover;
    public EddyLinkLabel labSalvar;
    public EddyLinkLabel lblRemoverClasses;
    private JLabel lblSaude;
    private EddyLinkLabel lnkUltimaCompra;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JScrollPane sclDados;
    private JScrollPane scrlClasses;
    private JScrollPane scrlEstoque;
    private JScrollPane scrlReferencia;
    private JTextField txtArmario;
    private JTextField txtCatalogo;
    private JTextField txtCodMinisterioSaude;
    private EddyFormattedTextField txtCodigo;
    private JTextField txtCodigoBR;
    private JTextField txtCustoAtual;
    private EddyFormattedTextField txtDataCadastro;
    private JTextArea txtDescricao;
    private JTextField txtDtCustoAtual;
    private JTextField txtEstMaximo;
    private JTextField txtEstMedio;
    private JTextField txtEstMinimo;
    private JComboBox txtGrupo;
    private JTextField txtIdCatalogo;
    private JTextField txtNatureza;
    private JTextField txtNome;
    private JTextField txtPrateleira;
    private JTextField txtSala;
    private JTextField txtUnd;
    private EddyNumericField txtValorUnitario;
    private EddyNumericField txtValorUnitario1;
    private EddyNumericField txtValorUnitario2;
    private EddyNumericField txtValorUnitario3;
}
