/*
 * Swing panel for entering added quantities on a contract's items. A combo lists the contracts
 * whose ID_PARENTE is the current contract, and picking one loads that contract's process items
 * into a table. The Salvar button then writes each row's added quantity and percentage to
 * CONTABIL_CONTRATO_ADITIVOS. The table keeps two hidden columns, the item id and the original
 * quantity, which the two cell-editor listeners use to compute the percentage from a typed
 * quantity or the quantity from a typed percentage. Table loading is held back by the preenchendo
 * flag until the combo has been filled once, and it reads id_modalidade to choose its join.
 */
package comum.cadastro;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.Color;
import java.awt.Font;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Panel state is only the parent contract, the organ, the optional modality, the selected combo
 * item and the table rows; nothing is persisted until salvarAditivos runs.
 */
public class ContratoAditivoItens extends javax.swing.JPanel {

    private JTable tblItens;
    /**
     * Model with six columns: 0 item id, 1 original quantity, 2 material code, 3 description, 4
     * added quantity, 5 added percentage; only 2 to 5 are visible.
     */
    private EddyTableModel eddyModelItens;
    /**
     * Numeric editors bound to the visible Quantidade and Porcentagem columns; their
     * editingStopped events drive the paired recalculation.
     */
    private final EddyNumericField edtQuantidade = new EddyNumericField(),
            edtPorcentagem = new EddyNumericField();
    /**
     * Row under edit and a value-by-value copy of it, both taken in alterarQuantidade when editing
     * starts.
     */
    private EddyTableModel.Row linhaEdicaoQuantidade, linhaAntigaQuantidade;
    private int numLinhaEdicao;

    /**
     * Parent contract id; the combo lists contracts whose ID_PARENTE equals it, and
     * getDadosProcesso resolves the process from it.
     */
    private String id_contrato;
    private final String id_orgao;
    /**
     * Null until setId_modalidade is called; null and any value other than 7 take the quotation
     * join in preencherTabelaItens.
     */
    private Integer id_modalidade;
    private final Acesso acesso;
    
    /**
     * Stays true until a non-empty contract id has filled the combo, so selection events fired
     * while the combo is first built do not run the item query.
     */
    private boolean preenchendo = true;
    
    /**
     * Creates new form ContratoAditivoItens
     */
    public ContratoAditivoItens(Acesso acesso, String id_contrato, String id_orgao) {
        // Must run first: it creates scrollItens and cbAditivos, which the next two calls use.
        initComponents();
        this.id_contrato = id_contrato;
        this.id_orgao = id_orgao;
        this.acesso = acesso;
        // The table is built before the combo is filled because combo selection events reach
        // preencherTabelaItens, which needs eddyModelItens.
        iniciarTabela();
        preencherComboAditivos();
    }

    /**
     * Builds the six-column model, attaches editors, renderers and widths, then hides the first
     * two columns from view while keeping them in the model.
     */
    private void iniciarTabela() {
        tblItens = new JTable();
        tblItens.setFont(new Font("Dialog", Font.PLAIN, 11));
        eddyModelItens = new EddyTableModel();
        tblItens.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrollItens.setViewportView(tblItens);
        edtQuantidade.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtPorcentagem.setFont(new Font("Dialog", Font.PLAIN, 11));
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID_PROCESSO_ITEM");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModelItens.addColumn(c);
        tblItens.setModel(eddyModelItens);
        c = new EddyTableModel.Column();
        c.setColumn("QUANTIDADE");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModelItens.addColumn(c);
        tblItens.setModel(eddyModelItens);
        c = new EddyTableModel.Column();
        c.setColumn("Cód. Material");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModelItens.addColumn(c);
        tblItens.setModel(eddyModelItens);
        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModelItens.addColumn(c);
        tblItens.setModel(eddyModelItens);
        c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModelItens.addColumn(c);
        tblItens.setModel(eddyModelItens);
        c = new EddyTableModel.Column();
        c.setColumn("Porcentagem");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModelItens.addColumn(c);
        tblItens.setModel(eddyModelItens);
        // Default renderer covers any column that does not get its own renderer in the loop below.
        tblItens.setDefaultRenderer(Object.class, new EddyTableCellRenderer());
        // modeloTeclasQuantidade is an instance field initializer, so it already exists here even
        // though it is declared below this method.
        modeloTeclasQuantidade.instalar(tblItens);
        // No column has been removed yet, so view indexes 4 and 5 still match model columns
        // Quantidade and Porcentagem.
        tblItens.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtQuantidade));
        tblItens.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtPorcentagem));
        // Must hold at least as many entries as the model has columns (six), or the loop below
        // indexes past the array.
        int[] tamanhoColunas = {50, 50, 50, 50, 50, 50};
        for (int i = 0; i < tblItens.getColumnModel().getColumnCount(); i++) {
            tblItens.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItens.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        //Removendo as colunas ID e QUANTIDADE da visão do usuário
        tblItens.removeColumn(tblItens.getColumnModel().getColumn(0));
        // Index 0 is removed twice because the first removal shifts QUANTIDADE into position 0;
        // the model still has both, so rows keep the id at cell 0 and the original quantity at
        // cell 1.
        tblItens.removeColumn(tblItens.getColumnModel().getColumn(0));
        // Must follow the removals: the listeners look up editors by the post-removal view indexes
        // 2 and 3.
        instalarListeners();
    }

    /**
     * Key model for the table: only alter and save are supported; insert, cancel and remove throw.
     */
    private final ModeloTeclas modeloTeclasQuantidade = new ModeloTeclas() {

        @Override
        public StatusTabela inserir() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public StatusTabela alterar() {
            return alterarQuantidade();
        }

        @Override
        public StatusTabela cancelar() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public StatusTabela salvar() {
            // Stopping the editor commits the typed text and fires the editingStopped listener, so
            // the paired column is recalculated before the row colour is reset.
            if (tblItens.getCellEditor() != null) {
                tblItens.getCellEditor().stopCellEditing();
            }
            // The selected view row index is passed straight to the model as a row index.
            linhaEdicaoQuantidade = eddyModelItens.getRow(tblItens.getSelectedRow());
            linhaEdicaoQuantidade.setRowForeground(new Color(0, 0, 0));
            return StatusTabela.NAVEGACAO;
        }

        @Override
        public StatusTabela remover() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void setStatusTabela(StatusTabela statusTabela) {
            // Delegates to the superclass only when the status actually changes, so repeated
            // requests for the same status are ignored.
            if (statusTabela != getStatusTabela()) {
                switch (statusTabela) {
                    default:
                        super.setStatusTabela(statusTabela);
                }
            }
        }
    };

    /**
     * Puts the selected row into edit mode and returns ALTERACAO; with no selection it alerts and
     * returns the current status unchanged.
     */
    private StatusTabela alterarQuantidade() {
        if (tblItens.getSelectedRow() != -1) {
            tblItens.setEditingRow(tblItens.getSelectedRow());
            numLinhaEdicao = tblItens.getEditingRow();
            linhaEdicaoQuantidade = eddyModelItens.getRow(numLinhaEdicao);
            // Snapshot of every cell taken before the row is touched, so it still holds the values
            // as loaded or last saved.
            linhaAntigaQuantidade = new EddyTableModel.Row(linhaEdicaoQuantidade.getCellCount());
            for (int i = 0; i < linhaEdicaoQuantidade.getCellCount(); i++) {
                linhaAntigaQuantidade.setCellData(i, linhaEdicaoQuantidade.getCell(i).getData());
            }
            linhaEdicaoQuantidade.setRowForeground(CorTabela.CorAlteracao);
            int i = eddyModelItens.getRowIndex(linhaEdicaoQuantidade);
            // After the two hidden columns were removed, view column 2 is model column 4
            // (quantity) and view column 3 is model column 5 (percentage); the cell about to be
            // typed into is blanked.
            if (tblItens.getSelectedColumn() == 2) {
                linhaEdicaoQuantidade.setCellData(4, "");
            } else if (tblItens.getSelectedColumn() == 3) {
                linhaEdicaoQuantidade.setCellData(5, "");
            }
            linhaEdicaoQuantidade.setRowEditable(true);
            // Cell 0, the hidden item id, is locked even though the rest of the row becomes
            // editable.
            linhaEdicaoQuantidade.getCell(0).setEditable(false);
            // Row index comes from the model lookup so the repaint targets the edited row.
            eddyModelItens.fireTableRowsUpdated(i, i);
            return StatusTabela.ALTERACAO;
        } else {
            Util.mensagemAlerta("Selecione um item!");
        }
        return modeloTeclasQuantidade.getStatusTabela();
    }

    private void instalarListeners() {
        // View column 2 is the Quantidade column after the removals, so this is the editor
        // wrapping edtQuantidade.
        DefaultCellEditor edQuantidade = (DefaultCellEditor) tblItens.getColumnModel().getColumn(2).getCellEditor();
        edQuantidade.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(final ChangeEvent e) {
                EddyTableModel.Row row = eddyModelItens.getRow(tblItens.getSelectedRow());
                // Cell 1 holds a Double from the query and is unboxed here. Example: an original
                // quantity of 200 with 50 typed gives 50 * 100 / 200 = 25, written to column 5
                // with four decimals. With double arithmetic, an original quantity of 0 gives an
                // infinite or NaN result rather than an exception.
                double quantidade_inicial = (double) row.getCell(1).getData(),
                        quantidade_aditivo = Util.parseBrStrToDouble(Util.extrairStr(row.getCell(4).getData())),
                        porcentagem = (quantidade_aditivo * 100 / quantidade_inicial);
                eddyModelItens.setValueAt(Util.formatarDecimal("#,##0.0000", porcentagem), tblItens.getSelectedRow(), 5);
                eddyModelItens.fireTableCellUpdated(tblItens.getSelectedRow(), 5);
            }

            @Override
            public void editingCanceled(final ChangeEvent e) {
            }
        });
        // View column 3 is Porcentagem, so this is the editor wrapping edtPorcentagem.
        DefaultCellEditor edPorcentagem = (DefaultCellEditor) tblItens.getColumnModel().getColumn(3).getCellEditor();
        edPorcentagem.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(final ChangeEvent e) {
                EddyTableModel.Row row = eddyModelItens.getRow(tblItens.getSelectedRow());
                double quantidade_inicial = (double) row.getCell(1).getData(),  
                        porcentagem_digitada = Util.parseBrStrToDouble(Util.extrairStr(row.getCell(5).getData())),
                        quantidade = (int) Math.ceil((porcentagem_digitada * quantidade_inicial / 100));
                eddyModelItens.setValueAt(Util.formatarDecimal("#,##0.0000", quantidade), tblItens.getSelectedRow(), 4);
                eddyModelItens.fireTableCellUpdated(tblItens.getSelectedRow(), 4);
            }

            @Override
            public void editingCanceled(final ChangeEvent e) {
            }
        });
    }
    
    /**
     * Reloads the table for the selected combo contract; it does nothing while preenchendo is
     * still true.
     */
    private void preencherTabelaItens(){
        if(!preenchendo){
            eddyModelItens.clearRows();
            // With no selection the literal "0" is used as the contract id in the WHERE clause.
            String aditivo = cbAditivos.getSelectedItem() != null ? ((CampoValor) cbAditivos.getSelectedItem()).getId() : "0";
            // Process items are reached through their process and the contract. When id_modalidade
            // is 7 they are joined to negotiation rows with STATUS 3 for the contract's supplier;
            // otherwise to quotation rows with VENCEDOR 2. The left join keeps items that have no
            // saved added values yet.
            String sql = "SELECT I.ID_PROCESSO_ITEM, I.QUANTIDADE, I.ID_MATERIAL, I.DESCRICAO, \n" +
                         "          A.QTD_ADITIVADA, A.PORCENTAGEM_ADITIVADA \n" +
                         "FROM LICITACAO_PROCESSO_ITEM I \n" +
                         "    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = I.ID_PROCESSO \n" +
                         "        AND P.ID_ORGAO = I.ID_ORGAO \n" +
                         "        AND P.ID_EXERCICIO = I.ID_EXERCICIO \n" +
                         "        AND P.ID_MODALIDADE = I.ID_MODALIDADE \n" +
                         "    INNER JOIN CONTABIL_CONTRATO C ON C.ID_LICITACAO = P.ID_PROCESSO \n" +
                         "        AND C.ID_PROCESSO = P.PROCESSO \n" +
                         "        AND C.ID_ORGAO = P.ID_ORGAO \n" +
                         (id_modalidade != null && id_modalidade == 7 
                            ? "    INNER JOIN LICITACAO_PREGAO_NEGOCIACAO N ON N.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n" +
                              "        AND N.ID_FORNECEDOR = C.ID_FORNECEDOR \n" +
                              "        AND N.ID_ORGAO = C.ID_ORGAO \n" +
                              "        AND N.STATUS = 3 \n"
                             
                            : "    INNER JOIN LICITACAO_COTACAO CO ON CO.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n" +
				"\t\tAND CO.ID_ORGAO = I.ID_ORGAO \n" +
				"\t\tAND CO.ID_EXERCICIO = I.ID_EXERCICIO \n" +
				"\t\tAND CO.ID_MODALIDADE = I.ID_MODALIDADE \n" +
				"\t\tAND CO.VENCEDOR = 2 \n")+
                         "    LEFT JOIN CONTABIL_CONTRATO_ADITIVOS A ON A.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n" +
                         "        AND A.ID_CONTRATO = C.ID_CONTRATO \n" +
                         "        AND A.ID_PROCESSO = I.ID_PROCESSO \n" +
                         "        AND A.ID_ORGAO = I.ID_ORGAO \n" +
                         "        AND A.ID_MODALIDADE = I.ID_MODALIDADE \n" +
                         "WHERE C.ID_CONTRATO = " + Util.quotarStr(aditivo) + "\n" +
                         "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while(qry.next()){
                // Cells are filled in the column order set in iniciarTabela. Cell 1 stays a double
                // for the listeners' cast, and cells 4 and 5 become Brazilian-format strings that
                // parseBrStrToDouble reads back.
                EddyTableModel.Row r = eddyModelItens.addRow();
                r.setCellData(0, qry.getInt("ID_PROCESSO_ITEM"));
                r.setCellData(1, qry.getDouble("QUANTIDADE"));
                r.setCellData(2, Util.mascarar("###.####", qry.getString("ID_MATERIAL")));
                r.setCellData(3, qry.getString("DESCRICAO"));
                r.setCellData(4, Util.parseSqlToBrFloat(qry.getDouble("QTD_ADITIVADA")));
                r.setCellData(5, Util.parseSqlToBrFloat(qry.getDouble("PORCENTAGEM_ADITIVADA")));
            }
            eddyModelItens.fireTableDataChanged();
        }
    }
    
    /**
     * For every table row, checks whether an added-values record exists, then updates or inserts
     * it, committing after each row; the success message appears only if no row failed.
     */
    private void salvarAditivos(){
        // Exercise, modality and process are resolved from the parent contract id_contrato; the
        // chosen combo contract is used only as ID_CONTRATO in the rows written.
        String[] dados_processo = getDadosProcesso();
        // This local id_modalidade comes from the database and hides the field of the same name
        // within this method.
        int exercicio_processo = Util.extrairInteiro(dados_processo[0]),
            id_modalidade = Util.extrairInteiro(dados_processo[1]);
        String id_processo = dados_processo[2];
        boolean sucesso = true;
        for(int i = 0; i < eddyModelItens.getRowCount(); i++){
            int id_processo_item = (int) eddyModelItens.getRow(i).getCell(0).getData();
            // Read on every pass; the cast needs a selected item, so saving assumes a contract was
            // picked in the combo.
            String contrato = ((CampoValor)cbAditivos.getSelectedItem()).getId();
            double quantidade_atual = Util.parseBrStrToDouble(eddyModelItens.getRow(i).getCell(4).getData().toString()),
                   porcentagem_atual = Util.parseBrStrToDouble(eddyModelItens.getRow(i).getCell(5).getData().toString());
            String sql = "SELECT 1 \n" +
                         "FROM CONTABIL_CONTRATO_ADITIVOS \n" +
                         "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n" +
                         "     AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                         "     AND ID_CONTRATO = " + Util.quotarStr(contrato) + "\n" +
                         "     AND ID_MODALIDADE = " + id_modalidade + "\n" +
                         "     AND ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n" +
                         "     AND ID_EXERCICIO = " + exercicio_processo;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The existence check chooses the statement: a found row is updated in place,
            // otherwise a new one is inserted with the same key values.
            String sql_update = qry.next()
                                    ? "UPDATE CONTABIL_CONTRATO_ADITIVOS SET QTD_ADITIVADA = " + quantidade_atual + ",\n" +
                                      "                                      PORCENTAGEM_ADITIVADA = " + porcentagem_atual + "\n" +
                                      "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n" +
                                      "    AND ID_CONTRATO = " + Util.quotarStr(contrato) + "\n" +
                                      "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                                      "    AND ID_EXERCICIO = " + exercicio_processo + "\n" +
                                      "    AND ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n" +
                                      "    AND ID_MODALIDADE = " + id_modalidade
                                    : "INSERT INTO CONTABIL_CONTRATO_ADITIVOS(ID_CONTRATO, ID_ORGAO, ID_EXERCICIO, ID_PROCESSO_ITEM," +
                                      " ID_PROCESSO, ID_MODALIDADE, QTD_ADITIVADA, PORCENTAGEM_ADITIVADA)" +
                                      " VALUES("+
                                      Util.quotarStr(contrato) + ", " +
                                      Util.quotarStr(id_orgao) + ", " +
                                      exercicio_processo + ", " +
                                      id_processo_item + ", " +
                                      Util.quotarStr(id_processo) + ", " +
                                      id_modalidade + ", " +
                                      quantidade_atual + ", " +
                                      porcentagem_atual + ")";
            
            try{
                Statement s = acesso.getConexao().createStatement();
                // Exactly one affected row is expected. Any other count shows an error and prints
                // the last access message, but the loop goes on to the next row.
                if(s.executeUpdate(sql_update) != 1){
                    sucesso = false;
                    Util.mensagemErro("Erro ao salvar dados do aditivo");
                    System.out.println(acesso.getUltimaMensagem());
                }
                s.close();
                // Commits after each row even when the count was not 1, so rows written before a
                // later failure stay saved.
                acesso.getConexao().commit();
            }catch(Exception ex){
                sucesso = false;
                Util.mensagemErro("Erro ao salvar dados do aditivo");
                ex.printStackTrace();
                // An exception ends the loop; the remaining rows are not attempted.
                break;
            }
        }
        
        if(sucesso)
            Util.mensagemInformacao("Dados salvos com sucesso");
    }
    
    /**
     * Returns exercise, modality and process for the parent contract in that order; if no row
     * matches, all three entries stay null.
     */
    private String[] getDadosProcesso(){
        String[] resultado = new String[3];
        String sql = "SELECT P.ID_EXERCICIO, P.ID_MODALIDADE, P.ID_PROCESSO \n" +
                     "FROM LICITACAO_PROCESSO P \n" +
                     "    INNER JOIN CONTABIL_CONTRATO C ON C.ID_LICITACAO = P.ID_PROCESSO \n" +
                     "        AND C.ID_PROCESSO = P.PROCESSO \n" +
                     "        AND C.ID_MODALIDADE = P.ID_MODALIDADE \n" +
                     "        AND C.ID_ORGAO = P.ID_ORGAO \n" +
                     "WHERE C.ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n" +
                     "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            resultado[0] = qry.getString("ID_EXERCICIO");
            resultado[1] = qry.getString("ID_MODALIDADE");
            resultado[2] = qry.getString("ID_PROCESSO");
        }
        
        return resultado;
    }
    
    /**
     * Rebuilds the combo from the child contracts of id_contrato and leaves nothing selected, so
     * the table waits for the user to pick one.
     */
    private void preencherComboAditivos(){
        cbAditivos.removeAllItems();
        // With an empty contract id the combo stays empty and preenchendo is left as it was.
        if(!id_contrato.isEmpty()){
            String sql = "SELECT ID_CONTRATO \n" +
                         "FROM CONTABIL_CONTRATO \n"+
                         "WHERE ID_PARENTE = " + Util.quotarStr(id_contrato) + "\n" +
                         "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while(qry.next()){
                // The display text is the first eight characters passed through the mask, then " -
                // " and the ninth character; ids shorter than nine characters make substring
                // throw.
                String texto_aditivo = Util.mascarar("####/####", qry.getString("ID_CONTRATO").substring(0, 8)) + 
                                       " - " +
                                       qry.getString("ID_CONTRATO").substring(8, 9);
                // CampoValor pairs the display text with the full id, which getId returns to the
                // query and save code.
                cbAditivos.addItem(new CampoValor(texto_aditivo, qry.getString("ID_CONTRATO")));
            }
            cbAditivos.setSelectedIndex(-1);
            
            // Cleared only after the combo is built, so later selections and setId_modalidade
            // calls load the table.
            preenchendo = false;
        }
    }

    /**
     * Changing the parent contract immediately refills the combo.
     */
    public void setId_contrato(String id_contrato) {
        this.id_contrato = id_contrato;
        preencherComboAditivos();
    }

    public Integer getId_modalidade() {
        return id_modalidade;
    }

    /**
     * Setting the modality immediately reloads the table, because the modality decides which join
     * the item query uses.
     */
    public void setId_modalidade(Integer id_modalidade) {
        this.id_modalidade = id_modalidade;
        preencherTabelaItens();
    }
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollContratoAditivoItens = new javax.swing.JScrollPane();
        pnlPrincipal = new javax.swing.JPanel();
        lblAditivo = new javax.swing.JLabel();
        cbAditivos = new javax.swing.JComboBox<>();
        scrollItens = new javax.swing.JScrollPane();
        btnSalvar = new javax.swing.JButton();

        setBackground(new java.awt.Color(255, 255, 255));
        // Each time the panel becomes visible the combo is rebuilt, so child contracts created
        // elsewhere appear.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        pnlPrincipal.setBackground(new java.awt.Color(255, 255, 255));

        lblAditivo.setText("Aditivo:");

        // Every selection change, including those fired while the combo is rebuilt, goes to
        // preencherTabelaItens, which the preenchendo flag gates.
        cbAditivos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbAditivosActionPerformed(evt);
            }
        });

        scrollItens.setBackground(new java.awt.Color(255, 255, 255));

        btnSalvar.setBackground(new java.awt.Color(255, 255, 255));
        btnSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/save.png"))); // NOI18N
        btnSalvar.setText("Salvar");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlPrincipalLayout = new javax.swing.GroupLayout(pnlPrincipal);
        pnlPrincipal.setLayout(pnlPrincipalLayout);
        pnlPrincipalLayout.setHorizontalGroup(
            pnlPrincipalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlPrincipalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(btnSalvar)
                    .addGroup(pnlPrincipalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(scrollItens, javax.swing.GroupLayout.PREFERRED_SIZE, 646, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGroup(pnlPrincipalLayout.createSequentialGroup()
                            .addComponent(lblAditivo)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(cbAditivos, javax.swing.GroupLayout.PREFERRED_SIZE, 134, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(29, Short.MAX_VALUE))
        );
        pnlPrincipalLayout.setVerticalGroup(
            pnlPrincipalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlPrincipalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblAditivo)
                    .addComponent(cbAditivos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollItens, javax.swing.GroupLayout.PREFERRED_SIZE, 220, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnSalvar)
                .addContainerGap(174, Short.MAX_VALUE))
        );

        scrollContratoAditivoItens.setViewportView(pnlPrincipal);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scrollContratoAditivoItens, javax.swing.GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scrollContratoAditivoItens, javax.swing.GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reloads the item table for the newly selected contract.
     */
    private void cbAditivosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbAditivosActionPerformed
        preencherTabelaItens();
    }//GEN-LAST:event_cbAditivosActionPerformed

    /**
     * Saves every table row for the selected contract.
     */
    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        salvarAditivos();
    }//GEN-LAST:event_btnSalvarActionPerformed

    /**
     * Refreshes the contract list on every show.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
      preencherComboAditivos();
    }//GEN-LAST:event_formComponentShown

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnSalvar;
    /**
     * Raw combo whose items are CampoValor objects added by preencherComboAditivos.
     */
    private javax.swing.JComboBox cbAditivos;
    private javax.swing.JLabel lblAditivo;
    private javax.swing.JPanel pnlPrincipal;
    private javax.swing.JScrollPane scrollContratoAditivoItens;
    private javax.swing.JScrollPane scrollItens;
    // End of variables declaration//GEN-END:variables
}
