/*
 * Edits the item list of one RCMS in a Swing table, writing each row to RCMS_ITEM through the
 * parent RCMSCad's database access. preencherTabelaItem loads rows into eddyModel and their
 * ID_REGRCMS keys into chavesItens, which is kept at the same indexes as the rows. inserirItem or
 * alterarItem opens a row and sets posicaoEdicao and statusTabela. salvarItem then validates the
 * row with podeSalvarItem, runs an INSERT or UPDATE according to the mode, may mirror the change
 * into COMPRA_ITEM, and reloads the grid in NAVEGACAO. cancelarItem and removerItem undo or delete
 * the row at posicaoEdicao, restoring linhaAntiga after an alteration.
 */
package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaMaterial;
import comum.DlgBuscaReferencia;
import comum.Funcao;
import comum.cadastro.MaterialCadDialog;
import comum.rcms.RCMSCad.StatusTabela;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Panel placed inside RCMSCad. It reads the parent's flags, form fields, stock and order ids, and
 * calls back into the parent's cotacao after saves and removals, so it needs a fully built parent.
 */
public class RCMSItens extends JPanel {

    private final RCMSCad rcms;          // Tela pai da RCMS.
    /**
     * Three modes drive the panel: NAVEGACAO, INSERCAO and ALTERACAO. Change it only through
     * alterarStatusTabela so the action links follow. salvarItem, atualizaCompra and the key
     * handler all branch on it.
     */
    StatusTabela statusTabela = StatusTabela.NAVEGACAO;
    /**
     * Built in iniciarTabela rather than in initComponents, so it stays null until the constructor
     * has run both methods.
     */
    JTable tblItem;
    /**
     * **** CONTROLES DE ITENS DA RCMS **********
     */
    EddyTableModel eddyModel;        // Modelo da tabela de itens.
    /**
     * The ITEM column is not stored data. gen_id on GEN_NUM_ITEM_RCMS yields one new value per
     * returned row, and preencherTabelaItem restarts that sequence at 0 first, so rows come back
     * numbered 1, 2, 3. preencherTabelaItem appends the WHERE and ORDER BY clauses. ID_REGRCMS is
     * the key column named in nomeChaveItem.
     */
    private final String grid_sql = "SELECT gen_id(GEN_NUM_ITEM_RCMS, 1)AS ITEM,IR.QUANTIDADE , IR.ID_MATERIAL, IR.UNIDADE, IR.DESCRICAO, ir.ID_REFERENCIA, IR.ID_REGRCMS, IR.ID_RCMS, IR.ID_EXERCICIO, IR.ID_ORGAO"
            + ", EM.ID_CATALOGO, G.EXIGIR_PREENCHIMENTO_CATALOGO \n FROM RCMS_ITEM IR \n"
            + " LEFT JOIN ESTOQUE_MATERIAL EM ON EM.ID_MATERIAL = IR.ID_MATERIAL \n"
            + " LEFT JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = EM.ID_GRUPO \n";
    /**
     * There is one key column, so each array in chavesItens has length one and index 0 holds the
     * item's ID_REGRCMS as text.
     */
    private final String[] nomeChaveItem = {"ID_REGRCMS"};
    /**
     * Parallel to the eddyModel rows: entry i is the key of row i. salvarItem, removerItem and
     * getVlRcmsAberto index it with posicaoEdicao. Code that adds or removes a model row must add
     * or remove the matching entry, or later updates and deletes act on the wrong item.
     */
    List<String[]> chavesItens = new ArrayList<String[]>();
    /**
     * ***** Editores da célula *****
     */
    private final EddyNumericField edtQuant = new EddyNumericField();
    /**
     * Editor for view column 0. definirCamposEditaveis marks that cell read-only, so it only shows
     * the row number.
     */
    private final EddyNumericField edtItem = new EddyNumericField();
    /**
     * Receives the "###.####" mask in iniciarTabela. Material codes live masked in column 2 and
     * are unmasked with the same pattern before any SQL.
     */
    private final EddyFormattedTextField edtMaterial = new EddyFormattedTextField();
    private final JTextField edtUnidade = new JTextField();
    private final JTextField edtDescricao = new JTextField();
    /**
     * **** Auxiliares da opção ALTERAR *********
     */
    private int posicaoEdicao = -1; // Posição linear da linha selecionada
    /**
     * Snapshot of every cell of the row, taken by alterarItem. cancelarItem and removerItem copy
     * it back to undo an alteration, and atualizaCompra reads its material to find the purchase
     * line to update.
     */
    private EddyTableModel.Row linhaAntiga; // Linha a ser cancelada na alteração
    /**
     * ***** Informação dos dados *****
     */
    private double precoUnico = 0;
    /**
     * Value of the item's winning supplier quote. getVlRcmsAberto sets it, and the
     * contract-balance check in podeSalvarItem reads it again.
     */
    private double saida = 0;
    private double totalCotacao = 0;
    /**
     * Reference chosen for the row being edited. null means none and is written as SQL NULL, while
     * the table stores 0 in column 5 for the same case.
     */
    private Integer referenciaId;
    private String orgao;
    /**
     * When true, podeSalvarItem skips the ata membership check, and salvarItem's balance gate
     * treats the ata as if it were blank.
     */
    private boolean naoVerificarAta;

    /**
     * Must be true, and naoVerificarAta false, for podeSalvarItem to require the material to exist
     * in the ata.
     */
    private boolean verificarItensLicitacao;
    /**
     * Gates the catalog dialog in verificaCatalogo. While it is false, a material without a
     * catalog is never blocked there.
     */
    private boolean exibirAvisoMaterialSemVinculoCatalogo;
    /**
     * Reset to false on every verificaCatalogo call. A true value after the call means the save
     * must be stopped because the catalog is still missing.
     */
    private boolean rcmsItemValid = false;

    /**
     * initComponents must run first, because iniciarTabela puts the table in scrlItem and
     * alterarStatusTabela enables the links, and both are created there.
     */
    public RCMSItens(RCMSCad rcms) {
        this.rcms = rcms;
        initComponents();
        iniciarTabela();
    }

    /**
     * Returns the ID_REGRCMS values in the grid's current row order, which follows the ORDER BY
     * chosen in preencherTabelaItem. A non-numeric key throws NumberFormatException.
     */
    ArrayList<Integer> getOrdemItens() {
        ArrayList<Integer> out = new ArrayList<>();
        for (String[] ss : chavesItens) {
            out.add(Integer.parseInt(ss[0]));
        }
        return out;
    }

    /**
     * While a row is being inserted or altered, only Salvar and Cancelar are active, so a second
     * row cannot be opened before the first is saved or cancelled. Navigation reverses this.
     */
    void alterarStatusTabela(StatusTabela statusTabela) {
        this.statusTabela = statusTabela;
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
    }

    /**
     * ************************************************** TABELA ITENS
     *
     * Iniciar tabela ** Cria a tabela de itens
     */
    private void iniciarTabela() {
        // Works before tblItem exists because it only toggles the links, which initComponents has
        // already created.
        alterarStatusTabela(StatusTabela.NAVEGACAO);
        this.tblItem = new JTable();
        this.scrlItem.setViewportView(this.tblItem);
        // Criacao do objeto Table Model
        this.eddyModel = new EddyTableModel();
        //
        // Montar tabela de itens requisitados
        //
        EddyTableModel.Column c = new EddyTableModel.Column();
        // Column order fixes the model indexes used across the class: 0 row number, 1 quantity, 2
        // material, 3 unit, 4 description, 5 reference id, 6 catalog id, 7 catalog-required flag.
        c.setColumn("Item");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.INTEGER);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.NUMERIC);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Material");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Unid.");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("ref");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("ID_CATALOGO");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("EXIGIR_PREENCHIMENTO_CATALOGO");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        this.eddyModel.addColumn(c);
        this.tblItem.setModel(eddyModel);                       // Define o model
        // Definicao do renderizador de celulas
        int tamanhoColunas[] = {5, 100, 75, 45, 570, 30, 30, 30};
        // Widths are indexed by model column, one per column added above, eight in all. Adding a
        // column without a width makes this loop throw ArrayIndexOutOfBoundsException. Renderers
        // and widths are set while all eight columns are still in the view, before the hidden ones
        // are removed.
        for (int i = 0; i < this.tblItem.getColumnModel().getColumnCount(); i++) {
            this.tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            this.tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // ref, ID_CATALOGO e EXIGIR_PREENCHIMENTO_CATALOGO não são exibidos
        for (int i = 0; i < 3; i++) {
            // Removing view index 5 three times drops ref, then ID_CATALOGO, then
            // EXIGIR_PREENCHIMENTO_CATALOGO, because each removal shifts the next column into
            // index 5. The data stays in the model. View indexes 0 to 4 still equal model indexes
            // 0 to 4, which the editor setup and the tblItem.setValueAt calls rely on.
            this.tblItem.removeColumn(this.tblItem.getColumnModel().getColumn(5));
        }
        // Definicao dos editores de células de edição
        edtQuant.setSelectAllOnFocus(false);
        edtItem.setBorder(new LineBorder(null));
        edtQuant.setBorder(new LineBorder(null));
        edtMaterial.setBorder(new LineBorder(null));
        edtUnidade.setBorder(new LineBorder(null));
        edtDescricao.setBorder(new LineBorder(null));
        // Editors bind to view columns 0 to 4. The hidden columns get no editor and are filled
        // only by code.
        this.tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtItem));
        this.tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtQuant));
        this.tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtMaterial));
        this.tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtUnidade));
        this.tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtDescricao));
        // Listeners de edições da tabela
        instalarListenersEditores();
        // Máscaras dos controles
        edtMaterial.setMask("###.####");
        // Quantities are shown with four decimals, while the next setting caps typed input at
        // three fraction digits.
        edtQuant.setDecimalFormat("#,##0.0000");
        edtQuant.setMaximumFractionDigits(3);
        // Installed last, once tblItem and its model exist.
        createKeybindings();
    }

    @SuppressWarnings("serial")
    private void createKeybindings() {
        // Registered in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map under the name "Enter". It
        // therefore also fires while a cell editor inside the table has focus, and it replaces
        // JTable's own Enter action.
        this.tblItem.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
        this.tblItem.getActionMap().put("Enter", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // During insertion of a non-blank row, a new row opens only if salvarItem returned
                // true. In navigation, Enter opens a new row unless the current one is blank.
                // During alteration this binding does nothing.
                if ((statusTabela == StatusTabela.INSERCAO) && !isLinhaBranca()) {
                    if (salvarItem()) {
                        inserirItem();
                    }
                } else if ((statusTabela == StatusTabela.NAVEGACAO) && !isLinhaBranca()) {
                    inserirItem();
                }
            }
        });
    }

    /**
     * Looks up the material in the RCMS's stock and returns unit, name, catalog id and
     * catalog-required flag, in that order, from the first row found. An unknown, inactive or
     * filtered-out material yields four empty strings rather than null, so callers can write the
     * results into cells without checks.
     */
    private String[] buscarMaterial(String id) {
        String[] out = new String[4];
        String where_sql = "";
        // Applies only when the parent allows material on service RCMS. Service RCMS then accept
        // only groups flagged 'S', and others accept 'N' or no flag.
        if (rcms.getMaterialNoServico()) {
            if (rcms.getServico()) {
                where_sql = "\nAND EG.SERVICO = 'S'";
            } else {
                where_sql = "\nAND (EG.SERVICO = 'N' OR EG.SERVICO IS NULL)";
            }
        }
        String sql = "SELECT M.UNIDADE, M.NOME, M.ID_CATALOGO , EG.EXIGIR_PREENCHIMENTO_CATALOGO "
                + "\nFROM ESTOQUE_MATERIAL M"
                + "\nINNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL"
                + "\nINNER JOIN ESTOQUE_GRUPO EG ON EG.ID_GRUPO = M.ID_GRUPO "
                + "\nWHERE S.ID_MATERIAL = " + Util.quotarStr(id)
                + "\nAND (M.INATIVO <> 'S' or M.INATIVO is null) "
                + "\nAND S.ID_ESTOQUE = " + rcms.getIdEstoque()
                + where_sql
                + "\nORDER BY M.NOME";
        // Only the first row is read. ORDER BY M.NOME makes the choice repeatable when several
        // saldo rows match.
        Vector tb = rcms.acesso.getMatrizPura(sql);
        try {
            if (tb.size() > 0) {
                out[0] = Util.extrairStr(((Object[]) tb.get(0))[0]);
                out[1] = Util.extrairStr(((Object[]) tb.get(0))[1]);
                out[2] = Util.extrairStr(((Object[]) tb.get(0))[2]);
                out[3] = Util.extrairStr(((Object[]) tb.get(0))[3]);
            } else {
                out[0] = "";
                out[1] = "";
                out[2] = "";
                out[3] = "";
            }
        } finally {
            // Focus goes back to the table in finally, so even a failure while reading the row
            // leaves the user in the grid.
            this.tblItem.requestFocus();
        }
        return out;
    }

    /**
     * Returns {reference id, reference code, reference name} picked in DlgBuscaReferencia. It
     * returns null when the material has no references, the lookup query fails, or the dialog
     * gives no choice. The dialog opens only after a query confirms that at least one reference
     * exists, so materials without references never show it.
     */
    public String[] buscarReferencia(Connection transacao, String id_orgao, String nome, String descricaoJanela, String materialId) {
        boolean abrirDialogo = false;
        try {
            String sql = "select r.REFERENCIA, r.NOME from ESTOQUE_MATERIAL_REFERENCIA r\n"
                    + "where r.ID_MATERIAL = " + Util.quotarStr(materialId) + "\n"
                    + "order by r.NOME";
            ResultSet rs = rcms.acesso.createStatement().executeQuery(sql);
            // True as soon as one reference row exists. An SQLException is logged and treated like
            // no references.
            abrirDialogo = rs.next();
        } catch (SQLException ex) {
            Logger.getLogger(RCMSItens.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (abrirDialogo) {
            // Final array so the anonymous callback can hand back its values. A null first element
            // means no reference was chosen.
            final String[] retorno = new String[3];
            DlgBuscaReferencia.Callback callback = new DlgBuscaReferencia.Callback() {
                @Override
                public void acao(DlgBuscaReferencia.Referencia ref) {
                    if (ref == null) {
                        retorno[0] = null;
                    } else {
                        retorno[0] = ref.id + "";
                        retorno[1] = ref.referencia + "";
                        retorno[2] = ref.nome;
                    }
                }
            };
            DlgBuscaReferencia dlg = new DlgBuscaReferencia(transacao, id_orgao, callback, materialId, descricaoJanela);
            if (nome != null && nome.length() != 0);
            dlg.setVisible(true);
            if (retorno[0] == null) {
                return null;
            }
            return retorno;
        } else {
            return null;
        }
    }

    /**
     * Both the table and the description editor send key presses to teclaPrecionada, so Enter, the
     * arrows and Escape work while typing a description. Of the cell editor listeners, only column
     * 2's editingStopped does any work; the others are empty.
     */
    private void instalarListenersEditores() {
        this.tblItem.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                teclaPrecionada(evt);
            }
        });
        DefaultCellEditor ed0 = (DefaultCellEditor) this.tblItem.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });
        DefaultCellEditor ed1 = (DefaultCellEditor) this.tblItem.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });
        DefaultCellEditor ed2 = (DefaultCellEditor) this.tblItem.getColumnModel().getColumn(2).getCellEditor();
        ed2.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                // Runs whenever material editing ends and reads the row at posicaoEdicao. A blank
                // code skips every lookup and only repaints the row.
                String material = Util.desmascarar("###.####", Util.extrairStr(eddyModel.getRow(RCMSItens.this.posicaoEdicao).getCell(2).getData())).trim();
                if (!(material.length() == 0)) {
                    // The reference is chosen before the material lookup. With a reference, the
                    // description becomes material name, space, reference name, hyphen, reference
                    // code, for example "CANETA AZUL-10", and the catalog cells are cleared.
                    // Without one, the catalog id and flag come from the material.
                    String[] referencia = buscarReferencia(rcms.acesso.getConexao(), orgao, "", "Localicar Referência", material);
                    String[] dados = buscarMaterial(material);
                    if (referencia == null) {
                        eddyModel.getRow(posicaoEdicao).getCell(4).setData(dados[1]);
                        // 0 marks "no reference" in the grid. alterarItem turns it back into a
                        // null referenciaId.
                        eddyModel.getRow(posicaoEdicao).getCell(5).setData(0);
                        eddyModel.getRow(posicaoEdicao).getCell(6).setData(dados[2]);
                        eddyModel.getRow(posicaoEdicao).getCell(7).setData(dados[3]);
                        referenciaId = null;
                    } else {
                        eddyModel.getRow(posicaoEdicao).getCell(4).setData(dados[1] + " " + referencia[2] + "-" + referencia[1]);
                        eddyModel.getRow(posicaoEdicao).getCell(5).setData(Util.extrairInteiro(referencia[0]));
                        // A blank catalog id and flag make verificaCatalogo skip the catalog
                        // requirement for referenced items, since it only acts when the flag is
                        // "S".
                        eddyModel.getRow(posicaoEdicao).getCell(6).setData("");
                        eddyModel.getRow(posicaoEdicao).getCell(7).setData("");
                        referenciaId = Util.extrairInteiro(referencia[0]);
                    }
                    // The unit always comes from the material lookup, and becomes empty when the
                    // material was not found.
                    eddyModel.getRow(posicaoEdicao).getCell(3).setData(dados[0]);
                }
                eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });
        DefaultCellEditor ed3 = (DefaultCellEditor) this.tblItem.getColumnModel().getColumn(3).getCellEditor();
        ed3.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });
        edtDescricao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                teclaPrecionada(evt);
            }
        });
        DefaultCellEditor ed4 = (DefaultCellEditor) this.tblItem.getColumnModel().getColumn(4).getCellEditor();
        ed4.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });
    }

    /**
     * Returns true only when the row was written and the grid reloaded. Enter and the Down arrow
     * use that result to decide whether to open the next row. A read-only RCMS never saves.
     */
    boolean salvarItem() {
        if (rcms.somenteLeitura) {
            return false;
        }
        try {
            // Commits the text still in an active cell editor into the model before the checks
            // read it. When no cell is being edited, getCellEditor returns null and the resulting
            // exception is ignored.
            this.tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        // A failed check returns whether the row is blank. An untouched blank row therefore
        // reports true, while a filled row that failed a check reports false.
        if (podeSalvarItem() == false) {
            return isLinhaBranca();
        }
        // Balance gate, evaluated left to right with short-circuit. The save goes ahead when there
        // is no contract and no ata (or ata checks are disabled), for service RCMS, when
        // materiaisUltrapassamSaldo returns false, or when no exceeded material is recorded.
        // materiaisUltrapassamSaldo only runs when the earlier conditions are false. Otherwise the
        // else branch shows the balance message and nothing is written.
        if ((Util.desmascarar(rcms.txtContrato.getMask(), rcms.txtContrato.getText()).trim().isEmpty()
                && (Util.desmascarar(rcms.txtAta.getMask(), rcms.txtAta.getText()).trim().isEmpty() || naoVerificarAta))
                || // Sem contrato e sem ata não há saldo a verificar
                rcms.chkServico.isSelected() || // Não verifica se for serviço
                !rcms.materiaisUltrapassamSaldo() || // Não verifica se tem itens que ultrapassem o saldo
                rcms.material_estourado.isEmpty()) { // Não verifica se não tem item que ultrapassa o saldo
            //
            String sql = null;
            int id_itemrcms = 0;
            // podeSalvarItem has already rejected an empty quantity, so this cell holds Brazilian
            // number text, which is parsed to a double here.
            double quantidade = Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao, 1).toString());
            String material = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2));
            String estoque;
            double valores[] = new double[2];
            // Verifica se o material está em ata de cota reservada com proposta mais vantajosa
            String ata = (!Util.desmascarar(rcms.txtAta.getMask(), rcms.txtAta.getText()).trim().isEmpty() ? Util.desmascarar(rcms.txtAta.getMask(), rcms.txtAta.getText()).trim() : null);
            // ata holds the unmasked ata number, or null when the field is blank. The
            // reserved-quota check runs only when there is both an ata and a material.
            if ((ata != null) && !(material.trim().length() == 0)) {
                valores = rcms.getQuantidadeMaterialAta(Util.desmascarar("###.####", material));
                // The reserved-quota warning always shows when triggered, but it only stops the
                // save when the parent's bloquearCota is set.
                if (rcms.verificarAtaCotaReservadaInsercao(rcms.txtProcesso.getText(), Util.desmascarar("###.####", material), valores[0], valores[1], ata) == true) {
                    Util.mensagemAlerta("O Material existe em Ata de Cota Reservada com proposta mais vantajosa!");
                    if (rcms.bloquearCota) {
                        return false;
                    }
                }
            }
            //
            if (material.trim().length() == 0) {
                // Items without material, such as services, write SQL NULL for both material and
                // stock. Otherwise the material is the unmasked code passed through
                // Util.quotarStr, and the stock is the RCMS's current stock id.
                material = "NULL";
                estoque = "NULL";
            } else {
                material = Util.quotarStr(Util.desmascarar("###.####", material));
                estoque = rcms.getIdEstoque() + "";
            }
            String unidade = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3));
            String descricao = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 4));
            // Rejected before any database change. Unit text over three characters fails here even
            // when the material lookup supplied it.
            if (unidade.length() > 3) {
                Util.mensagemAlerta("A unidade deve ser de até 3 caracteres!");
                return false;
            }
            boolean verificar_material = true;
            if (material == null || material.isEmpty()) {
                verificar_material = false;
            }
            // Scans every row except the one being edited and stops at the first repeat. It
            // compares the dot-stripped material code in Util.quotarStr form, or the description
            // when the material branch is off. Nothing is written when a repeat is found.
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                String material_encontrado = Util.quotarStr(Util.extrairStr(eddyModel.getRow(i).getCell(2).getData()).replace(".", "").trim());
                if (verificar_material) {
                    if (material != null && material.equals(material_encontrado)) {
                        if (i != posicaoEdicao) {
                            Util.mensagemAlerta("Item já está presente na tabela atual");
                            return false;
                        }
                    }
                } else {
                    if (descricao.equals(eddyModel.getRow(i).getCell(4).getData().toString())) {
                        if (i != posicaoEdicao) {
                            Util.mensagemAlerta("Item já está presente na tabela atual");
                            return false;
                        }
                    }
                }
            }
            // Either the literal "NULL" or the number, ready for concatenation into the INSERT or
            // UPDATE.
            String referencia = (referenciaId == null) ? "NULL" : String.valueOf(referenciaId);
            if (statusTabela == StatusTabela.INSERCAO) {
                // The new key comes from generator GEN_RCMS_ITEM before the INSERT, so it can be
                // placed in chavesItens at the new row's index and stay aligned with the grid.
                id_itemrcms = Acesso.generatorFirebird(rcms.acesso.getConexao(), "GEN_RCMS_ITEM");
                sql = "INSERT INTO RCMS_ITEM (ID_REGRCMS, QUANTIDADE, ID_MATERIAL, UNIDADE, DESCRICAO, ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_REFERENCIA, ID_ESTOQUE) VALUES ("
                        + id_itemrcms + ", " + quantidade + ", " + material + ", "
                        + Util.quotarStr(unidade) + ", " + Util.quotarStr(descricao) + ", " + rcms.getId_rcms() + ", "
                        + rcms.id_exercicio + ", " + Util.quotarStr(rcms.id_orgao) + ", " + referencia + ", " + estoque + ")";
                // Coloca item no vetor de chaves
                String[] chave = new String[nomeChaveItem.length];
                chave[0] = "" + id_itemrcms;
                // Added before the INSERT runs. The failure branch below removes it again, so the
                // list never keeps an entry with no database row.
                chavesItens.add(posicaoEdicao, chave);

            } else if (statusTabela == StatusTabela.ALTERACAO) {
                String chave_item[] = chavesItens.get(posicaoEdicao);
                id_itemrcms = Integer.parseInt(chave_item[0]);
                // Runs before the UPDATE because normalizarValorItem reads the item's old
                // QUANTIDADE from RCMS_ITEM to derive each supplier's unit price. After the update
                // it would divide by the new quantity instead.
                normalizarValorItem(Integer.parseInt(chave_item[0]), rcms.getId_rcms(), quantidade);
                // PRIMERO: Atualizar Itens da RCMS
                sql = "update RCMS_ITEM set ID_MATERIAL = " + material + ", QUANTIDADE = " + quantidade + ", UNIDADE = "
                        + Util.quotarStr(unidade) + ", DESCRICAO = " + Util.quotarStr(descricao) + ", ID_REFERENCIA = " + referencia
                        + "\nwhere ID_REGRCMS = " + chave_item[0];
                chave_item[0] = "" + id_itemrcms;
                chavesItens.set(posicaoEdicao, chave_item);
            }
            // On failure, the error text comes from the access object's last message, and a
            // just-added key is dropped so chavesItens stays aligned.
            if (!(rcms.acesso.executarSQL(sql))) {
                Util.erro("Falha ao salvar item.", rcms.acesso.getUltimaMensagem());
                if (statusTabela == StatusTabela.INSERCAO) {
                    chavesItens.remove(posicaoEdicao);
                }
                return false;
            } else {
                // After a successful alteration the RCMS situation is reset. A failure there is
                // only reported, and the item update is kept.
                if (statusTabela == StatusTabela.ALTERACAO) {
                    // Coloca para RCMS para ATENDIDA PARCIALMENTE NÃO CONCRETIZADA
                    sql = "UPDATE RCMS SET SITUACAO = 'ATENDIDA PARCIALMENTE NÃO CONCRETIZADA' WHERE ID_RCMS = " + rcms.getId_rcms()
                            + "\nAND ID_EXERCICIO = " + rcms.getExercicio() + " AND ID_ORGAO = " + Util.quotarStr(rcms.getOrgao());
                    if (!rcms.acesso.executarSQL(sql)) {
                        Util.erro("Falha ao salvar item.", rcms.acesso.getUltimaMensagem());
                    }
                }
            }
            // Runs before the grid reload and the status reset, because atualizaCompra chooses
            // between INSERT and UPDATE from statusTabela. Items without material are never copied
            // into the purchase.
            int id_compra = rcms.getIdCompra();
            if (rcms.getCompraAutomatica() && id_compra != 0 && !material.equals("NULL")) {
                atualizaCompra(id_compra, material, quantidade, unidade, descricao, estoque);
            }
            // Reloading rebuilds both the rows and chavesItens from the database and sets the
            // status to NAVEGACAO. The row reset afterwards is whichever row sits at the former
            // posicaoEdicao index in the new order.
            preencherTabelaItem();
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            alterarStatusTabela(StatusTabela.NAVEGACAO);
            // The quote totals depend on item quantities, so the cotacao panel is refreshed after
            // every successful save.
            rcms.cotacao.atualizarCotacao();
            return true;
        } else {
            // Names the contract, formatted as "####/####", when one is filled, and the ata
            // otherwise. A seven-character material code is shown masked, and a negative remaining
            // balance is shown as 0.
            Util.mensagemAlerta((!Util.desmascarar(rcms.txtContrato.getMask(), rcms.txtContrato.getText()).trim().isEmpty() ? "O Contrato "
                    + Util.mascarar("####/####", Util.desmascarar(rcms.txtContrato.getMask(), rcms.txtContrato.getText()))
                    : "A Ata " + rcms.txtAta.getText().trim()) + " não tem saldo suficiente para completar a requisição.\n"
                    + "Material: " + (rcms.material_estourado.length() == 7 ? Util.mascarar("###.####", rcms.material_estourado) : rcms.material_estourado) + "\n"
                    + "Saldo: " + Util.parseSqlToBrFloat(rcms.saldo_restante_material < 0 ? 0 : rcms.saldo_restante_material));

            return false;
        }
    }

    /**
     * Keeps the automatic purchase in step with the item. Insertion adds a COMPRA_ITEM line with a
     * key from GEN_ID_ITEMCOMPRA; alteration finds the purchase line by the material the row had
     * before editing and rewrites it. id_material and estoque arrive already as SQL literals.
     * Every exception is swallowed, so a failure here never stops the item save.
     */
    private void atualizaCompra(int id_compra, String id_material, double quantidade, String unidade, String descricao, String estoque) {
        try {
            String sql = "";
            int id_compra_item = 0;
            if (statusTabela == StatusTabela.INSERCAO) {
                id_compra_item = Acesso.generatorFirebird(rcms.acesso.getConexao(), "GEN_ID_ITEMCOMPRA");
                sql = "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, QUANTIDADE, UNIDADE, ID_MATERIAL, DESCRICAO, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_ESTOQUE) VALUES ("
                        + id_compra_item + ", " + quantidade + ", " + Util.quotarStr(unidade) + ", "
                        + id_material + ", " + Util.quotarStr(descricao) + ", " + id_compra + ", " + rcms.id_exercicio
                        + ", " + Util.quotarStr(rcms.id_orgao) + ", " + estoque + ")";
            } else if (statusTabela == StatusTabela.ALTERACAO) {
                // linhaAntiga is filled by alterarItem, which must have run before an alteration
                // reaches here. When the row had no previous material, the new material is used to
                // locate the purchase line.
                String materialAnterior = Util.desmascarar("###.####", Util.extrairStr(linhaAntiga.getCell(2).getData())).trim();
                sql = "select i.ID_ITEMCOMPRA from COMPRA_ITEM i \n"
                        + "where i.ID_COMPRA = " + id_compra + "\n"
                        + "and i.ID_MATERIAL = " + (materialAnterior.isEmpty() ? id_material : Util.quotarStr(materialAnterior));
                ResultSet rsId = rcms.acesso.createStatement().executeQuery(sql);
                if (rsId.next()) {
                    id_compra_item = rsId.getInt("ID_ITEMCOMPRA");
                    sql = "UPDATE COMPRA_ITEM \n"
                            + "SET ID_MATERIAL = " + id_material + ", "
                            + "\nQUANTIDADE = " + quantidade + ", "
                            + "\nUNIDADE = " + Util.quotarStr(unidade) + ", "
                            + "\nDESCRICAO = " + Util.quotarStr(descricao)
                            + "\nWHERE ID_ITEMCOMPRA = " + id_compra_item;
                }
                rsId.close();
            }
            if (!(rcms.acesso.executarSQL(sql))) {
                Util.erro("Falha ao salvar item.", rcms.acesso.getUltimaMensagem());
            }
        } catch (Exception e) {

        }
    }

    /**
     * For each supplier quote of the item, rescales the stored total to the new quantity. The unit
     * price is VALOR divided by the current RCMS_ITEM.QUANTIDADE, then multiplied by quantidade.
     * For example, a quote of 50.00 on 10 units becomes 20.00 when the quantity changes to 4. Each
     * update runs on its own, and its result is not checked.
     */
    private void normalizarValorItem(int id_regrcms, int id_rcms, double quantidade) {
        String sql = "select FI.VALOR, I.QUANTIDADE, FI.ID_FORNECEDOR from RCMS_FORNECE_ITEM FI\n"
                + "inner join RCMS_ITEM I on I.ID_REGRCMS = FI.ID_REGRCMS\n"
                + "where FI.ID_REGRCMS = " + id_regrcms + " and FI.ID_RCMS = " + id_rcms + " and FI.ID_EXERCICIO = " + rcms.id_exercicio + "and FI.ID_ORGAO = " + Util.quotarStr(rcms.id_orgao);
        EddyDataSource.Query qry = rcms.acesso.newQuery(sql);
        while (qry.next()) {
            // The quantity read here is the one still in the database, which is why salvarItem
            // calls this method before its UPDATE.
            double vl_unitario = qry.getDouble(1) / qry.getDouble(2);
            sql = "update RCMS_FORNECE_ITEM set VALOR = " + vl_unitario * quantidade + " where ID_REGRCMS = " + id_regrcms + " and ID_RCMS = " + id_rcms + " and ID_FORNECEDOR = " + qry.getInt(3)
                    + " and ID_EXERCICIO = " + rcms.id_exercicio + "and ID_ORGAO = " + Util.quotarStr(rcms.id_orgao);
            rcms.acesso.executarSQL(sql);
        }

    }

    // Trata as teclas pressionadas na tabela de itens
    private void teclaPrecionada(KeyEvent evt) {
        // F1, F2 e F3 são ignoradas
        if (evt.getKeyCode() == KeyEvent.VK_F1 || evt.getKeyCode() == KeyEvent.VK_F2 || evt.getKeyCode() == KeyEvent.VK_F3) {
            // F1 to F3 are dropped before any branch, so they never start an alteration.
            return;
        }
        // Branches are tested in order and only the first match runs. Down on the last row in
        // navigation appends a row; during insertion it saves and appends only on success. Up or
        // Down on the edited row saves, Escape cancels and Delete removes. Any other key in
        // navigation, except Tab, the arrows, Escape and Enter, starts an alteration.
        if (evt.getKeyCode() == KeyEvent.VK_DOWN // Descer até o último item e pressionar para baixo nova linha é criada
                && (eddyModel.getRowCount() == this.tblItem.getSelectedRow() + 1)
                && (statusTabela == StatusTabela.NAVEGACAO)
                && !isLinhaBranca()) {
            inserirItem();
        } else if (evt.getKeyCode() == KeyEvent.VK_DOWN // Descer até o último item e pressionar para baixo nova linha é criada
                && (eddyModel.getRowCount() == this.tblItem.getSelectedRow() + 1)
                && (statusTabela == StatusTabela.INSERCAO) && !isLinhaBranca()) { // Se estiver em inserção...
            if (salvarItem()) {
                inserirItem();
            }
        } else if ((evt.getKeyCode() == KeyEvent.VK_DOWN // Seta para cima ou para baixo salva o item
                || evt.getKeyCode() == KeyEvent.VK_UP)
                && (statusTabela == StatusTabela.INSERCAO || statusTabela == StatusTabela.ALTERACAO) // Em modo de inserção/alteração
                && posicaoEdicao == this.tblItem.getSelectedRow()) { // A linha selecionada é a que está em modo de edição
            salvarItem();
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE // Cancela a edição
                && statusTabela != StatusTabela.NAVEGACAO) {
            cancelarItem();
        } else if ((statusTabela == StatusTabela.NAVEGACAO) // Remove a linha selecionada
                && evt.getKeyCode() == KeyEvent.VK_DELETE
                && eddyModel.getRowCount() > 0) {
            removerItem();
        } else if (statusTabela == StatusTabela.NAVEGACAO // Em modo de navegação, as demais teclas alteram o item
                && eddyModel.getRowCount() > 0
                && evt.getKeyCode() != KeyEvent.VK_TAB
                && evt.getKeyCode() != KeyEvent.VK_UP
                && evt.getKeyCode() != KeyEvent.VK_DOWN
                && evt.getKeyCode() != KeyEvent.VK_ESCAPE
                && evt.getKeyCode() != KeyEvent.VK_LEFT
                && evt.getKeyCode() != KeyEvent.VK_RIGHT
                && evt.getKeyCode() != KeyEvent.VK_ENTER) {
            alterarItem();
        } else if (evt.getKeyCode() == KeyEvent.VK_F9) // F9 Busca o material
        {
            // F9 is not in the exclusion list above, so in navigation with rows present it starts
            // an alteration. This search branch runs during insertion or alteration, or with an
            // empty grid.
            pesquisarMaterial();
        } else if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            salvarItem();
        }
    }

    /**
     * **
     * Chama diálogo de busca de material *
     */
    private void pesquisarMaterial() {
        // Service RCMS have no material search. The callback writes the chosen material (masked),
        // its unit and its name into columns 2 to 4 of the row at posicaoEdicao, then returns
        // focus to the table.
        if (rcms.isServico()) {
            return;
        }
        DlgBuscaMaterial.Callback callback = new DlgBuscaMaterial.Callback() {
            @Override
            public void acao(DlgBuscaMaterial.Material material) {
                if (material != null) {
                    eddyModel.setValueAt(Util.mascarar("###.####", material.getId_material()), posicaoEdicao, 2); // Material
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 2);
                    eddyModel.setValueAt(material.getUnidade(), posicaoEdicao, 3); // Unidade
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 3);
                    eddyModel.setValueAt(material.getNome(), posicaoEdicao, 4); // Descrição
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 4);
                }
                tblItem.requestFocus();
            }
        };
        DlgBuscaMaterial dlg;
        if (rcms.usarFichaDespesa) {
            // With a budget record, the dialog gets the selected subelement id and the first eight
            // characters of its text with the dots removed. Without one, -1 and an empty code are
            // passed instead. A text shorter than eight characters makes substring throw
            // StringIndexOutOfBoundsException.
            String id_despesa = Util.desmascarar(".", rcms.txtSubelemento.getSelectedItem().toString()).substring(0, 8);
            dlg = new DlgBuscaMaterial((Frame) getTopLevelAncestor(), rcms.acesso,
                    rcms.getIdEstoque(), rcms.getIdSubelemento(), callback,
                    rcms.id_exercicio, rcms.id_orgao, rcms.exibirSaldo, id_despesa, false, false, rcms.getMaterialNoServico() && rcms.getServico());
        } else {
            dlg = new DlgBuscaMaterial((Frame) getTopLevelAncestor(), rcms.acesso,
                    rcms.getIdEstoque(), -1, callback,
                    rcms.id_exercicio, rcms.id_orgao, rcms.exibirSaldo, "", false, false, rcms.getMaterialNoServico() && rcms.getServico());
        }
        dlg.requestFocus();
        dlg.setVisible(true);
    }

    // Inserção de itens
    void inserirItem() {
        if (rcms.somenteLeitura) {
            return;
        }
        // The new row is always appended, so posicaoEdicao becomes the last index. The row is then
        // made editable, coloured for insertion and selected, and the quantity column gets the
        // focus.
        EddyTableModel.Row row = eddyModel.addRow();
        posicaoEdicao = eddyModel.getRowCount() - 1;
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        // Modifica celulas da alteracao para editaveis
        definirCamposEditaveis();
        // Ajusta cor da linha para inserção
        row.setRowForeground(CorTabela.CorInsercao);
        // Seleciona a linha nova para edição
        this.tblItem.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        this.tblItem.setEditingRow(posicaoEdicao);
        alterarStatusTabela(StatusTabela.INSERCAO);
        scrlItem.requestFocus();
        this.tblItem.requestFocus();
        edtQuant.requestFocus();
        this.tblItem.setColumnSelectionInterval(1, 1);
        // Cleared so a reference picked for a previous row does not carry over to the new one.
        referenciaId = null;
        // Column 0 shows the 1-based position, for example 3 for the third row. This is only a
        // display number; the key comes from the generator on save.
        this.tblItem.setValueAt(posicaoEdicao + 1, posicaoEdicao, 0);
    }

    /**
     * **** Select que alimenta a tabela ITEM ******
     */
    public void preencherTabelaItem() {
        // Restarting GEN_NUM_ITEM_RCMS at 0 before the SELECT makes grid_sql number the rows from
        // 1, and restarting it again afterwards leaves it ready for the next load. Rows are
        // ordered by description when the parent's itemOrdenarNome is set, and by ID_REGRCMS
        // otherwise; the same order fills chavesItens. An SQLException is printed, and
        // aposPreencherGrid still runs on whatever the model holds.
        try {
            String sql = "ALTER SEQUENCE GEN_NUM_ITEM_RCMS RESTART WITH 0;";
            rcms.acesso.getConexao().createStatement().execute(sql);
            alterarStatusTabela(StatusTabela.NAVEGACAO);
            String orderby = rcms.itemOrdenarNome ? "ORDER BY IR.DESCRICAO" : "ORDER BY IR.ID_REGRCMS";
            sql = this.grid_sql + " WHERE IR.ID_RCMS = " + rcms.getId_rcms() + " AND IR.ID_EXERCICIO = " + rcms.id_exercicio
                    + " AND IR.ID_ORGAO = " + Util.quotarStr(rcms.id_orgao) + " "
                    + orderby;
            // A fresh list, filled by preencherGrid with one key per loaded row, replaces the keys
            // of the previous load.
            chavesItens = new Vector<String[]>();
            ModeloAbstratoBusca.preencherGrid(rcms.acesso.getConexao(), eddyModel, sql, nomeChaveItem, null, chavesItens);
            sql = "ALTER SEQUENCE GEN_NUM_ITEM_RCMS RESTART WITH 0;";
            rcms.acesso.getConexao().createStatement().execute(sql);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        aposPreencherGrid();
    }

    /**
     * Converts the raw database values into the display forms the rest of the class expects.
     * Quantity becomes Brazilian number text, which salvarItem parses back, and material gets the
     * "###.####" mask, which is removed again before SQL.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            Object oldValue = eddyModel.getCellAt(i, 1).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 1);
            oldValue = eddyModel.getCellAt(i, 2).getData();
            eddyModel.setValueAt(Util.mascarar("###.####", Util.extrairStr(oldValue)), i, 2);
        }
        if (eddyModel.getRowCount() == 0 && !isLinhaBranca()) {
            inserirItem();
        }
        // One full refresh after all the conversions.
        eddyModel.fireTableDataChanged();
    }

    /**
     * A row counts as the same item only when both its material text and its reference id match
     * the edited row, so one material may appear once per reference. Service RCMS skip this check.
     */
    private boolean isItemJaCadastradoNaRcms() {
        if (rcms.isServico()) {
            return false;
        }
        EddyTableModel.Row linhaEdicao = eddyModel.getRow(posicaoEdicao);
        String material_edicao = Util.extrairStr(linhaEdicao.getCell(2).getData()).trim();
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            if (i != posicaoEdicao) {
                String material = Util.extrairStr(eddyModel.getValueAt(i, 2)).trim();
                int ref = Util.extrairInteiro(eddyModel.getValueAt(i, 5));
                if (material.equals(material_edicao) && ref == Util.extrairInteiro(referenciaId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the checks in order and stops at the first failing one, showing its message. The
     * open-process balance check at the end runs regardless, so a row can fail with two messages.
     * id_regdespesa is the id of the selected subelement, or -1 without a budget record.
     */
    private boolean podeSalvarItem() {
        boolean out = true;
        int id_regdespesa;
        if (rcms.usarFichaDespesa && rcms.txtSubelemento.getSelectedIndex() != -1) {
            id_regdespesa = Integer.parseInt(((CampoValor) rcms.txtSubelemento.getSelectedItem()).getId());
        } else {
            id_regdespesa = -1;
        }

        // Pega o saldo do contrato e a quantidade de material
        double[] saldos = rcms.retornaSaldosContrato();

        // saldos is fetched before any check, even for a blank row, and only the contract-balance
        // branch reads it. A blank row then fails without any message.
        if (this.isLinhaBranca()) {
            out = false;
        } else if (Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)).length() == 0) {
            // Required fields are checked in this order: quantity, material (not for services),
            // unit, description. The first empty one shows its warning.
            JOptionPane.showMessageDialog(this, "É necessário digitar uma quantidade!", "Atenção",
                    JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!rcms.isServico() && Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)).length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um material!", "Atenção",
                    JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)).length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma unidade!", "Atenção",
                    JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 4)).trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar descrição!", "Atenção",
                    JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!rcms.chkCotacaoProcesso.isSelected()
                && !rcms.cotacao.txtTotalGeral.getText().equals("0,00")
                && rcms.usarFichaDespesa
                && statusTabela == StatusTabela.ALTERACAO
                && rcms.Alteracao()
                && getVlRcmsAberto(rcms.getAcesso().getConexao(), rcms.getOrgao(),
                        rcms.getExercicio(), rcms.getFicha(), rcms.getData(), true, rcms.getId_rcms())) {
            // Reached when altering with a budget record, a non-zero quote total and no process
            // quote, and getVlRcmsAberto finds the balance exhausted. That call also stores saida
            // and precoUnico for the contract check below; when it is not reached, those fields
            // keep their last values.
            Util.mensagemAlerta("O valor ultrapassa a dotação disponível!");
            out = false;
        } else if (rcms.usarFichaDespesa && statusTabela == StatusTabela.ALTERACAO && rcms.Alteracao()
                && saldos[1] - saida
                + precoUnico * Util.parseBrStrToDouble((String) tblItem.getValueAt(posicaoEdicao, 1)) > saldos[0]
                && !rcms.verificarLicitacaoTaxa() && !rcms.verificarLicitacaoTabelaDesconto()) {
            // Compares saldos[1] - saida + precoUnico × new quantity with saldos[0]. For example,
            // saldos {1000, 900}, saida 100, precoUnico 10 and quantity 25 give 900 - 100 + 250 =
            // 1050 > 1000, so the save is blocked. Rate-based and discount-table bids skip this
            // check.
            Util.mensagemAlerta("O valor ultrapassa o saldo disponível do contrato!");
            out = false;
        } else if (isItemJaCadastradoNaRcms()) {
            Util.mensagemAlerta("Esse item já está na RCMS!");
            out = false;
        } else if (!naoVerificarAta // Caso NÃO deseje verificar se o item existe na ata
                && verificarItensLicitacao // Só deve fazer a verificação para licitação com exigência de material na ata.
                && verificaItemAta(rcms.getAcesso().getConexao())
                // Licitação por taxa só é verificada quando o item da ata usa taxa
                && (!rcms.verificarLicitacaoTaxa() || rcms.verificarItemAtaTaxa())
                && !rcms.verificarLicitacaoTabelaDesconto()) { // Licitação por tabela de desconto não é verificada
            // verificaItemAta returns true when the material is missing from the ata, so a true
            // result blocks here. Rate-based bids are checked only when the ata item uses a rate,
            // and discount-table bids never are.
            Util.mensagemAlerta("Esse item não está na ata!");
            out = false;
        } else if (rcms.usarFichaDespesa && !rcms.isServico()) { // Verifica o material para o subelemento escolhido
            if (rcms.id_exercicio < 2013) {
                if (!Funcao.isMaterialSubelemento(rcms.acesso, rcms.getIdEstoque(), Util.desmascarar(".", Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2))), id_regdespesa)) {
                    Util.mensagemAlerta("Esse material não pertence ao sub-elemento selecionado para esta RCMS!");
                    out = false;
                }
            } else {
                // Pega o item selecionado (CampoValor)
                if (rcms.txtSubelemento.getSelectedItem() == null) {
                    // No subelement is selected, so the save is blocked before substring would run
                    // on it.
                    Util.mensagemAlerta("Selecione o desdobramento!");
                    out = false;
                } else {
                    String id_despesa = Util.desmascarar(".", rcms.txtSubelemento.getSelectedItem().toString()).substring(0, 8);
                    if (!Funcao.isMaterialSubelemento2013(rcms.acesso.getConexao(), rcms.getIdEstoque(), Util.desmascarar(".", Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2))), id_despesa)) {
                        Util.mensagemAlerta("Esse material não pertence ao sub-elemento selecionado para esta RCMS!");
                        out = false;
                    } else {
                        if (verificaCatalogo()) {
                            out = false;
                        }
                    }
                }
            }
        } else if (verificaCatalogo()) {
            // Without a budget record, or for service RCMS, only the catalog check runs, and it
            // can block here.
            out = false;
        }
        // Verifica se o item tem saldo em processo de licitação
        String processos = itemPossuiSaldoProcesso(rcms.getAcesso().getConexao());
        // Runs after the chain whatever its result. Any process listed blocks the save.
        if (!processos.equals("")) {
            Util.mensagemAlerta("Esse item possui saldo na(s) seguinte(s) licitação(ões): " + processos);
            out = false;
        }

        return out;
    }

    /**
     * Returns true, blocking the save, when the row has no catalog id, its group requires one
     * ("S") and the warning flag is on. In that case it finds the lowest stock id among the
     * material's movement items and opens MaterialCadDialog for it; the dialog's rcmsItem value,
     * negated, becomes the result. Any other combination returns false without a message.
     */
    private boolean verificaCatalogo() {
        rcmsItemValid = false;
        if (Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 6)).equals("")) {
            if (Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 7)).equals("S")) {
                if (exibirAvisoMaterialSemVinculoCatalogo) {
                    Util.mensagemAlerta("Para incluir este item é necessário vincular ao CATMAT");
                    String id_material = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)).trim();
                    String sql = "SELECT MIN(S.ID_ESTOQUE) AS ID_ESTOQUE FROM ESTOQUE_MATERIAL E "
                            + "INNER JOIN ESTOQUE_MOVIMENTO_ITEM S ON S.ID_MATERIAL = E.ID_MATERIAL "
                            + "WHERE E.ID_MATERIAL = ?";
                    try {
                        // Prepared statement with the material text as its parameter. An error
                        // shows a message and leaves rcmsItemValid false, so the save is not
                        // blocked.
                        PreparedStatement ps = rcms.acesso.getConexao().prepareStatement(sql);
                        ps.setString(1, id_material);
                        ResultSet rs = ps.executeQuery();
                        if (rs.next()) {
                            int id_estoque = rs.getInt("ID_ESTOQUE");
                            MaterialCadDialog cad = new MaterialCadDialog(rcms.acesso, new String[]{id_material}, id_estoque, rcms.administrador, false, rcms.id_usuario, false);
                            cad.setSize(780, 700);
                            cad.setLocationRelativeTo(null);
                            cad.setVisible(true);
                            // Read right after setVisible returns. A true value here means the
                            // catalog is still missing.
                            rcmsItemValid = !cad.rcmsItem;
                        }
                    } catch (Exception ex) {
                        Util.mensagemErro("Erro ao buscar registro do material");
                        ex.printStackTrace();
                    }
                }
            }
        }
        // The second alert shows only when the save is blocked.
        if (rcmsItemValid) {
            Util.mensagemAlerta("É necessário preencher o catálogo do material!");
        }
        return rcmsItemValid;
    }

    /**
     * Verifica se existe saldo no(s) processo(s) de licitação daquele material
     *
     * @param transacao Banco de dados
     * @return Processos com saldo, separados por vírgula
     */
    private String itemPossuiSaldoProcesso(Connection transacao) {
        String out = "";
        String processo = rcms.txtProcesso.getText().trim();
        String licitacao = rcms.txtLicitacao.getText().trim();
        // Applies only when the process field is blank or the bid field reads "/", and there is
        // exactly one non-null supplier. For each process and modality where that supplier's
        // negotiation has status 3 for this material, original plus added quantity minus the
        // quantity already used gives the balance. Processes with a balance above zero are listed.
        if ((processo.equals("") || licitacao.equals("/")) && (rcms.getFornecedores() != null && rcms.getFornecedores().size() == 1 && rcms.getFornecedores().get(0) != null)) {
            int id_fornecedor = rcms.getFornecedores().get(0).getId_fornecedor();
            String id_material = Util.desmascarar("###.####", Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2))).trim();
            String sql = "select sum(lpi.quantidade) as qtd_original, coalesce(sum(lpi.quantidade_aditivo), 0) as qtd_aditivada, "
                    + "lp.id_processo, lp.id_modalidade "
                    + "\nfrom licitacao_pregao_negociacao lpn"
                    + "\ninner join licitacao_processo_item lpi on lpn.id_processo_item = lpi.id_processo_item "
                    + "\ninner join licitacao_processo lp on lp.id_processo = lpi.id_processo and lp.id_modalidade = lpi.id_modalidade and lp.id_exercicio = lpi.id_exercicio and lp.id_orgao = lpi.id_orgao"
                    + "\ninner join estoque_material m on m.id_material = lpi.id_material"
                    + "\ninner join fornecedor f on lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao = f.id_orgao"
                    + "\ninner join licitacao_cotacao lc on lc.id_processo_item = lpi.id_processo_item and lc.id_fornecedor = lpn.id_fornecedor and lc.id_orgao = lpn.id_orgao"
                    + "\nwhere lpi.id_orgao = " + rcms.getOrgao()
                    + "\nand lpi.id_exercicio = " + rcms.id_exercicio
                    + "\nand lpn.id_fornecedor = " + id_fornecedor
                    + "\nand lpn.status = 3"
                    + "\nand lpi.id_material = " + Util.quotarStr(id_material)
                    + "\ngroup by 3, 4";
            ResultSet qry;
            try {
                qry = transacao.createStatement().executeQuery(sql);
                while (qry.next()) {
                    // Example: 100 original plus 20 added, with 90 already used, leaves 30, so the
                    // process id is listed.
                    double quantidade_inicial = qry.getDouble(1) + qry.getDouble(2);
                    double quantidade_utilizada = getQuantidadeUtilizadaRCMSOuCompraDireta(transacao, id_material, id_fornecedor, rcms.id_exercicio, rcms.getOrgao(), qry.getString("ID_PROCESSO"), qry.getInt("ID_MODALIDADE"));
                    double saldo = quantidade_inicial - quantidade_utilizada;
                    if (saldo > 0) {
                        out += qry.getString("ID_PROCESSO") + ", ";
                    }
                }
                if (out.length() > 0) {
                    // Drops the trailing separator, so two processes read like "12, 15". Any
                    // exception returns what was collected so far.
                    out = out.substring(0, out.length() - 2);
                }
            } catch (Exception e) {
            }
        }
        return out;
    }

    /**
     * Busca as quantidades destinadas a RCMS ou compra direta
     *
     * @param transacao Banco de dados
     * @param id_material Material a ser verificado
     * @param id_fornecedor Vencedor da RCMS
     * @param idExercicio Período
     * @param idOrgao Instituição
     * @param id_processo Processo
     * @param id_modalidade Modalidade do processo
     * @return Saldo distribuído a RCMS ou a compra direta
     */
    private double getQuantidadeUtilizadaRCMSOuCompraDireta(Connection transacao, String id_material, int id_fornecedor, int idExercicio, String idOrgao, String id_processo, int id_modalidade) {
        // Sums usage from two sources. The first is item quantities of non-deleted RCMS for this
        // supplier and material, across every process. The second is direct purchase quantities
        // for this supplier's purchases without an RCMS, tied to the given process. Purchase lines
        // with a negative unit value subtract their quantity, so 10 units plus a 2-unit negative
        // line give 8. Exceptions return whatever was summed.
        double result = 0;
        try {
            String sql = "select sum(RI.QUANTIDADE)\n"
                    + "from RCMS R\n"
                    + "inner join RCMS_ITEM RI on RI.ID_RCMS = R.ID_RCMS and RI.ID_ORGAO = R.ID_ORGAO and RI.ID_EXERCICIO = R.ID_EXERCICIO\n"
                    + "left join RCMS_FORNECEDOR RFI on RFI.ID_RCMS = R.ID_RCMS and RFI.ID_ORGAO = R.ID_ORGAO and RFI.ID_EXERCICIO = R.ID_EXERCICIO\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = RFI.ID_FORNECEDOR and F.ID_ORGAO = RFI.ID_ORGAO\n"
                    + "where R.EXCLUIDA = 'N'\n"
                    + "and RI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n"
                    + "and RFI.ID_FORNECEDOR = " + id_fornecedor;
            java.sql.ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                result = rs.getDouble(1);
            }
            // The correlated subquery is evaluated for the licitacao_processo row matching
            // process, modality, exercise and órgão. With no matching process there is no row, and
            // nothing is added.
            String sql2 = "SELECT "
                    + " \n\n(\n"
                    + "SELECT "
                    + " COALESCE(SUM(CASE WHEN (compra_item.VL_UNITARIO < 0) THEN compra_item.QUANTIDADE * -1 ELSE compra_item.QUANTIDADE END), 0) AS a "
                    + "FROM compra "
                    + "INNER JOIN\ncompra_item ON compra.ID_COMPRA  = compra_item.ID_COMPRA  and\n"
                    + "compra.ID_ORGAO  = compra_item.ID_ORGAO AND compra.ID_EXERCICIO \n"
                    + "= compra_item.ID_EXERCICIO "
                    + "LEFT JOIN contabil_empenho ce\n"
                    + "ON ce.id_compra = compra_item.id_compra AND ce.id_orgao = compra_item.ID_ORGAO \n"
                    + "AND ce.ID_EXERCICIO  = compra_item.ID_EXERCICIO \n"
                    + "AND ce.TIPO_DESPESA  = 'EOA'\n"
                    + "WHERE "
                    + " compra.ID_FORNECEDOR  = " + id_fornecedor + " AND ( compra.EXCLUIDA  = 'N' or compra.excluida IS null ) and\n"
                    + " compra_item.ID_MATERIAL  = " + Util.quotarStr(id_material)
                    + " AND compra.id_rcms IS NULL AND compra.ID_PROCESSO  = p.processo \n"
                    + "\n"
                    + " )\n"
                    + "\n"
                    + "FROM licitacao_processo p "
                    + " WHERE p.ID_PROCESSO  = " + id_processo + " AND p.ID_MODALIDADE = " + id_modalidade
                    + " AND p.id_exercicio = " + idExercicio + " AND p.id_orgao = " + idOrgao;
            java.sql.ResultSet rs2 = transacao.createStatement().executeQuery(sql2);
            if (rs2.next()) {
                result += rs2.getDouble(1);
            }
            rs.close();
        } catch (Exception e) {
        }
        return result;
    }

    private double getQuantidadeUtilizada(Connection transacao, String id_material, int id_fornecedor) {
        double result = 0;
        try {
            String sql = "select sum(RI.QUANTIDADE)\n"
                    + "from RCMS R\n"
                    + "inner join RCMS_ITEM RI on RI.ID_RCMS = R.ID_RCMS and RI.ID_ORGAO = R.ID_ORGAO and RI.ID_EXERCICIO = R.ID_EXERCICIO\n"
                    + "left join RCMS_FORNECEDOR RFI on RFI.ID_RCMS = R.ID_RCMS and RFI.ID_ORGAO = R.ID_ORGAO and RFI.ID_EXERCICIO = R.ID_EXERCICIO\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = RFI.ID_FORNECEDOR and F.ID_ORGAO = RFI.ID_ORGAO\n"
                    + "where R.EXCLUIDA = 'N'\n"
                    + "and RI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n"
                    + "and RFI.ID_FORNECEDOR = " + id_fornecedor;
            java.sql.ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                result = rs.getDouble(1);
            }
            rs.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The result is inverted: true means the material is missing from the ata and blocks the save.
     * A blank ata, process, bid or material returns false, so the check passes. SQL errors are
     * rethrown as RuntimeException.
     */
    private boolean verificaItemAta(Connection transacao) {
        String ata = Util.desmascarar(rcms.txtAta.getMask(), rcms.txtAta.getText()).trim();
        String processo = rcms.txtProcesso.getText().trim();
        String licitacao = Util.desmascarar(rcms.txtLicitacao.getMask(), rcms.txtLicitacao.getText());
        String material = Util.desmascarar("###.####", Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2))).trim();
        if (ata.equals("") || processo.equals("") || licitacao.equals("") || material.equals("")) {
            return false;
        } else {
            try {
                String sql = "SELECT ID_ATAREGISTRO_ITEM FROM LICITACAO_ATAREGISTRO_ITEM AI \n"
                        + "WHERE AI.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                        + "AND AI.ID_ORGAO = " + Util.quotarStr(rcms.getOrgao()) + "\n"
                        + "AND AI.ID_MATERIAL = " + Util.quotarStr(material);
                ResultSet qry = transacao.createStatement().executeQuery(sql);
                return !qry.next();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Opposite sense to verificaItemAta: true when no ata is set or every row with material has an
     * ata line, and false at the first row without one. Rows without material are ignored.
     */
    public boolean verificaItensAta(Connection transacao) {
        String ata = Util.desmascarar(rcms.txtAta.getMask(), rcms.txtAta.getText()).trim();
        int linhas = eddyModel.getRowCount();
        if (ata.equals("")) {
            return true;
        } else {
            try {
                for (int i = 0; i < linhas; i++) {
                    String material = Util.desmascarar("###.####", Util.extrairStr(eddyModel.getValueAt(i, 2))).trim();
                    if (!material.equals("")) {
                        String sql = "SELECT * FROM LICITACAO_ATAREGISTRO_ITEM AI \n"
                                + "WHERE AI.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                                + "AND AI.ID_ORGAO = " + Util.quotarStr(rcms.getOrgao()) + "\n"
                                + "AND AI.ID_MATERIAL = " + Util.quotarStr(material);
                        ResultSet qry = transacao.createStatement().executeQuery(sql);
                        if (!qry.next()) {
                            return false;
                        }
                        qry.close();
                    }
                }
                return true;
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Modifica celulas da alteracao para editaveis
    void definirCamposEditaveis() {
        // Service rows type unit and description with no material. Material rows take unit and
        // description from the material lookup, so only the code is typed. Quantity is always
        // editable; the row number never is.
        boolean servico = rcms.isServico();
        eddyModel.getRow(posicaoEdicao).setRowEditable(true);
        eddyModel.getRow(posicaoEdicao).getCell(0).setEditable(false);
        eddyModel.getRow(posicaoEdicao).getCell(1).setEditable(true);
        eddyModel.getRow(posicaoEdicao).getCell(2).setEditable(!servico);
        eddyModel.getRow(posicaoEdicao).getCell(3).setEditable(servico);
        eddyModel.getRow(posicaoEdicao).getCell(4).setEditable(servico);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
    }

    private void removerItem(int id_item) {
        String sql = "DELETE FROM RCMS_ITEM WHERE ID_REGRCMS = " + id_item;
        if (rcms.acesso.executarSQL(sql)) {
            chavesItens.remove(posicaoEdicao);
            Util.mensagemAlerta("O valor ultrapassa a cotação disponível!");
        } else {
            Util.erro("Falha ao remover item.", rcms.acesso.getUltimaMensagem());
        }
    }

    /**
     * During insertion or alteration the link acts as cancel: no database change, and the row is
     * dropped or restored below. In navigation it asks for confirmation, then deletes the supplier
     * quotes, then the item. It marks the RCMS situation and removes the matching automatic
     * purchase line before dropping the row.
     */
    private void removerItem() {
        if (rcms.somenteLeitura) {
            return;
        }
        // Empty branch, so editing modes go straight to the shared row reset at the end.
        if (statusTabela == StatusTabela.INSERCAO || statusTabela == StatusTabela.ALTERACAO) {
            // Cancela alguma edição.
        } else {
            if (tblItem.getSelectedRow() == -1) {
                Util.mensagemAlerta("Selecione um item!");
                return;
            }
            // O ojeto chaves vai permitir o acesso direto ao ID dagravado no banco.
            // O Grid somente guarda uma coluna visual descritiva que deve ser igual ao
            // campo no BD, mas não mantem o ID de campo que aponta o registro (limitação).
            String[] chave;
            String[] opcoes = {"Sim", "Não"};
            int resposta = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
            // Any answer other than "Sim", including closing the dialog, leaves everything
            // untouched.
            if (resposta != JOptionPane.YES_OPTION) {
                return;
            }
            // Linha a ser excluída
            posicaoEdicao = tblItem.getSelectedRow();
            // The model holds only display data, so the database key is taken from chavesItens at
            // the selected index.
            chave = chavesItens.get(posicaoEdicao);
            // PRIMEIRO: Apagar os vencedores de acordo com o chave do item da RCMS.
            String sql = "DELETE FROM RCMS_FORNECE_ITEM WHERE ID_REGRCMS = " + chave[0];
            // SEGUNDO: Apaga o item
            if (rcms.acesso.executarSQL(sql)) {
                sql = "DELETE FROM RCMS_ITEM WHERE ID_REGRCMS = " + chave[0];
                if (rcms.acesso.executarSQL(sql)) {
                    // The key is removed only after the item delete has succeeded.
                    chavesItens.remove(posicaoEdicao); // Remove o registro da tabela "chaves itens"
                    // Coloca para RCMS para ATENDIDA PARCIALMENTE NÃO CONCRETIZADA
                    sql = "UPDATE RCMS SET SITUACAO = 'ATENDIDA PARCIALMENTE NÃO CONCRETIZADA' WHERE ID_RCMS = " + rcms.getId_rcms()
                            + "\nAND ID_EXERCICIO = " + rcms.getExercicio() + " AND ID_ORGAO = " + Util.quotarStr(rcms.getOrgao());
                    if (!rcms.acesso.executarSQL(sql)) {
                        Util.erro("Falha ao salvar item.", rcms.acesso.getUltimaMensagem());
                    }
                } else {
                    Util.erro("Falha ao remover item.", rcms.acesso.getUltimaMensagem());
                    return;
                }
            } else {
                Util.erro("Falha ao remover item.", rcms.acesso.getUltimaMensagem());
                return;
            }
            // Exclui item da compra automática
            if (rcms.getCompraAutomatica() && rcms.getIdCompra() != 0) {
                // Read from the model row, which is still present because removeRow happens later
                // in this method.
                String id_material = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2));
                if (id_material.trim().length() == 0) {
                    id_material = "NULL";
                } else {
                    id_material = Util.quotarStr(Util.desmascarar("###.####", id_material));
                }
                if (!id_material.equals("NULL")) {
                    try {
                        int id_compra = rcms.getIdCompra();
                        sql = "select i.ID_ITEMCOMPRA from COMPRA_ITEM i \n"
                                + "where i.ID_COMPRA = " + id_compra + "\n"
                                + "and i.ID_MATERIAL = " + id_material;
                        ResultSet rsId = rcms.acesso.createStatement().executeQuery(sql);
                        if (rsId.next()) {
                            int id_compra_item = rsId.getInt("ID_ITEMCOMPRA");
                            sql = "DELETE FROM COMPRA_ITEM WHERE ID_ITEMCOMPRA = " + id_compra_item;
                            if (!(rcms.acesso.executarSQL(sql))) {
                                Util.erro("Falha ao remover item.", rcms.acesso.getUltimaMensagem());
                            }
                        }
                    } catch (SQLException e) {
                    }
                }
            }
        }
        // Asks to edit an invalid cell. JTable first stops any active editor, so no editor stays
        // open on a row that is about to be removed or restored.
        tblItem.editCellAt(-1, -1);
        // Outside alteration, the row at posicaoEdicao is deleted from the grid. During
        // alteration, its cells are copied back from linhaAntiga and it becomes read-only again.
        if (statusTabela != StatusTabela.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusTabela(StatusTabela.NAVEGACAO);
        // The grid never stays empty; a blank insertion row is opened instead.
        if (eddyModel.getRowCount() == 0) {
            inserirItem();
        }
        rcms.cotacao.atualizarCotacao();
    }

    /**
     * Same row reset as the end of removerItem, without any database change. An inserted row
     * vanishes, and an altered row gets its saved values back.
     */
    private void cancelarItem() {
        tblItem.editCellAt(-1, -1);
        if (statusTabela != StatusTabela.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusTabela(StatusTabela.NAVEGACAO);
        if (eddyModel.getRowCount() == 0) {
            inserirItem();
        }
    }

    // Coloca a linha selecionada em modo de alteração
    private void alterarItem() {
        // A read-only RCMS ignores the request. With no row selected, a warning is shown instead.
        if (!rcms.somenteLeitura) {
            if (tblItem.getSelectedRow() != -1) {
                // posicaoEdicao is set to the selected row in the same expression. Every cell is
                // then copied into linhaAntiga so a cancel can restore it.
                EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblItem.getSelectedRow());
                linhaAntiga = new EddyTableModel.Row(row.getCellCount());
                for (int i = 0; i < row.getCellCount(); i++) {
                    linhaAntiga.setCellData(i, row.getCell(i).getData());
                }
                // 0 in column 5 means no reference and becomes null.
                int idReferencia = Util.extrairInteiro(row.getCell(5).getData());
                referenciaId = idReferencia == 0 ? null : idReferencia;
                // The editors are prefilled so editing starts from the current values.
                edtQuant.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)));
                edtUnidade.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)));
                edtUnidade.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)));
                edtDescricao.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 4)));
                row.setRowForeground(CorTabela.CorAlteracao);
                tblItem.setEditingRow(posicaoEdicao);
                // Modifica celulas da alteracao para editaveis
                definirCamposEditaveis();
                alterarStatusTabela(StatusTabela.ALTERACAO);
                edtQuant.requestFocus();
                this.tblItem.requestFocus();
            } else {
                JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção",
                        JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Queries the winning quotes for this item, using the key in chavesItens at posicaoEdicao. It
     * covers open RCMS of the same budget record up to the given date that have no purchase, plus
     * the winning quotes of id_rcms_incluir when that is given. The first row sets saida to its
     * value and precoUnico to value divided by quantity. Returns true when the record's balance
     * plus saida, minus precoUnico × new quantity, is zero or less.
     */
    public boolean getVlRcmsAberto(Connection transacao, String id_orgao, int id_exercicio, int id_ficha, String ateData, boolean somarComprasEmAberto, Integer id_rcms_incluir) {
        try {
            String sql = "select RFI.VALOR, RI.QUANTIDADE from RCMS R\n"
                    + "left join RCMS_FORNECE_ITEM RFI on RFI.ID_RCMS = R.ID_RCMS and RFI.ID_EXERCICIO = R.ID_EXERCICIO and RFI.ID_ORGAO = R.ID_ORGAO\n"
                    + "left join RCMS_ITEM RI ON RFI.ID_REGRCMS = RI.ID_REGRCMS\n"
                    + "where (RFI.VENCEDOR = 'S' and RFI.ID_COMPRA is NULL and R.ID_FICHA = " + id_ficha + " and R.ID_EXERCICIO = " + id_exercicio + " and R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and R.EXCLUIDA = 'N' and RFI.ID_REGRCMS = " + chavesItens.get(posicaoEdicao)[0] + "\n"
                    + "AND R.DATA <= " + Util.parseSqlDate(ateData) + " and (select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS "
                    + "and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0" + (id_rcms_incluir == null ? ")" : ") or (RFI.VENCEDOR = 'S' and R.ID_RCMS = " + id_rcms_incluir + " and R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and R.ID_EXERCICIO = " + id_exercicio + " and RFI.ID_REGRCMS = " + chavesItens.get(posicaoEdicao)[0] + ")");
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                saida = qry.getDouble(1);
                // Example: balance 100, saida 50 and precoUnico 5 with quantity 30 give 100 + 50 -
                // 150 = 0, so the method returns true and the save is blocked. With no rows, both
                // fields keep their previous values.
                precoUnico = saida / qry.getDouble(2);
            }
            // Closes the result set's statement, which also closes the result set.
            qry.getStatement().close();
            // Verdadeiro quando o saldo da ficha não cobre a nova quantidade
            return rcms.getSaldoFicha() + saida
                    - precoUnico * Util.parseBrStrToDouble((String) tblItem.getValueAt(posicaoEdicao, 1)) <= 0;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public double getPrecoUnico() {
        return precoUnico;
    }

    public void setPrecoUnico(double precoUnico) {
        this.precoUnico = precoUnico;
    }

    public double getTotalCotacao() {
        return totalCotacao;
    }

    public void setTotalCotacao(double totalCotacao) {
        this.totalCotacao = totalCotacao;
    }

    // Retorna material, quantidade e descrição das linhas que possuem material
    public List<String[]> getMateriaisTabela() {
        // Rows whose material cell is null are skipped. Each entry is {material, quantity,
        // description} in the grid's display forms: masked code and Brazilian number text.
        List<String[]> retorno = new ArrayList<String[]>();
        String[] coluna;
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            if (eddyModel.getRow(i).getCell(2).getData() != null) {
                coluna = new String[3];
                coluna[0] = eddyModel.getRow(i).getCell(2).getData().toString();
                // quantidade
                coluna[1] = eddyModel.getRow(i).getCell(1).getData().toString();
                // descrição
                coluna[2] = eddyModel.getRow(i).getCell(4).getData().toString();
                retorno.add(coluna);
            }
        }
        return retorno;
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates the scroll pane and links that iniciarTabela and alterarStatusTabela use. Each
        // link's mouse click runs the matching handler below.
        scrlItem = new JScrollPane();
        jLabel1 = new JLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        lblInserir = new EddyLinkLabel();
        lblRemover1 = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();

        setOpaque(false);

        scrlItem.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                scrlItemKeyPressed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 9)); // NOI18N
        jLabel1.setText("Pressione F9 para buscar material");

        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                lblInserirMouseEntered(evt);
            }
        });

        lblRemover1.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblRemover1.setText("Pesquisar material");
        lblRemover1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblRemover1.setName(""); // NOI18N
        lblRemover1.setOpaque(false);
        // lblRemover1 is the "Pesquisar material" link. Its click runs pesquisarMaterial, the same
        // search that F9 runs during editing.
        lblRemover1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblRemover1MouseClicked(evt);
            }
        });

        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        // The scroll pane fills the width and grows with the panel. The action links sit in one
        // row beneath it, with the F9 hint pushed to the right.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(this.scrlItem, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(this.lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 42, Short.MAX_VALUE)
                .addComponent(this.jLabel1)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.scrlItem, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(this.jLabel1)
                .addComponent(this.lblInserir, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addComponent(this.lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(this.lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(this.lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(this.lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(this.lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void scrlItemKeyPressed(KeyEvent evt) {//GEN-FIRST:event_scrlItemKeyPressed
    }//GEN-LAST:event_scrlItemKeyPressed

    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        salvarItem();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        cancelarItem();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        removerItem();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        // A non-blank row opens a new one. On a blank row the click only switches to ALTERACAO,
        // enabling Salvar and Cancelar for the row already open.
        if (!isLinhaBranca()) {
            inserirItem();
        } else {
            alterarStatusTabela(StatusTabela.ALTERACAO);
        }
    }//GEN-LAST:event_lblInserirMouseClicked

    private void lblRemover1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemover1MouseClicked
        pesquisarMaterial();
    }//GEN-LAST:event_lblRemover1MouseClicked

    private void lblInserirMouseEntered(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseEntered
    }//GEN-LAST:event_lblInserirMouseEntered

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        alterarItem();
    }//GEN-LAST:event_lblAlterarMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblRemover1;
    public EddyLinkLabel lblSalvar;
    private JScrollPane scrlItem;
    // End of variables declaration//GEN-END:variables

    void limpar() {
        // Rows and keys are cleared together so chavesItens stays aligned with the model.
        eddyModel.clearRows(true);
        chavesItens.clear();
    }

    int getRowCount() {
        // View row count, which equals the model's because no sorter or filter is set here.
        return this.tblItem.getRowCount();
    }

    public boolean valorItensContratoNaoConfere(String id_contrato) {
        return false;
    }

    /**
     * Retorna o valor vencedor do item na cotação.
     */
    private double getValorVencedor(String id_material, String descricao) {
        return rcms.cotacao.getValorVencedor(id_material, descricao);
    }

    public void setVerificarItensLicitacao(boolean verificarItensLicitacao) {
        this.verificarItensLicitacao = verificarItensLicitacao;
    }

    public boolean isExibirAvisoMaterialSemVinculoCatalogo() {
        return exibirAvisoMaterialSemVinculoCatalogo;
    }

    public boolean isNaoVerificarAta() {
        return naoVerificarAta;
    }

    public void setNaoVerificarAta(boolean naoVerificarAta) {
        this.naoVerificarAta = naoVerificarAta;
    }

    public void setExibirAvisoMaterialSemVinculoCatalogo(boolean exibirAvisoMaterialSemVinculoCatalogo) {
        this.exibirAvisoMaterialSemVinculoCatalogo = exibirAvisoMaterialSemVinculoCatalogo;
    }

    /**
     * Checks the row at posicaoEdicao when that index is valid, and the last row otherwise; with
     * no rows the answer is true. Columns 1 up to columnCount - 2 are scanned, skipping the row
     * number, which is always filled, and the last column. A single non-empty value makes the row
     * not blank.
     */
    private boolean isLinhaBranca() {
        boolean branco = true;
        // Example: with posicaoEdicao 4 and only 3 rows, the last row, index 2, is checked.
        int linha = (posicaoEdicao != -1) && (eddyModel.getRowCount() > posicaoEdicao) ? posicaoEdicao : eddyModel.getRowCount() - 1;
        if (linha < 0) {
            return true;
        }
        for (int i = 1; i < eddyModel.getColumnCount() - 1; i++) {
            if (!Util.extrairStr(eddyModel.getValueAt(linha, i) != null
                    ? eddyModel.getValueAt(linha, i).toString() : "").equals("")) {
                branco = false;
                break;
            }
        }
        return branco;
    }
}
