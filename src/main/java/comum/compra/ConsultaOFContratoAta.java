/*
 * Builds a Swing panel that searches OFs (rows of COMPRA) by contract or ata de registro number
 * and lists the items of the selected one. The Filtrar button, or Enter in the search box, runs
 * buscaOFs. It queries COMPRA for the panel's órgão and rewrites dates and numbers in mdlOF for
 * display. Showing the Itens tab fires a componentShown event that calls exibirItensOf for the row
 * selected in tblOF and enables the material filter. The filter button stores an extra SQL
 * condition in sql_extra and reruns that item query, and Fechar detaches the panel and notifies
 * the callback.
 */
package comum.compra;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Panel with two tabs: OFs found by the search, and the items of the OF selected in the first tab.
 */
public class ConsultaOFContratoAta extends HotkeyPanel {
    
    /**
     * Database access passed to every ModeloAbstratoBusca.preencherGrid call; both queries run
     * through it.
     */
    private final Acesso acesso;
    private JTable tblOF, tblItens;
    private EddyTableModel mdlOF, mdlItens;
    /**
     * Key column names handed to preencherGrid with each query: exercise, órgão and purchase for
     * OFs, and the item id for items. They are selected by the SQL but not shown as model columns.
     */
    private final String[] chave_of = {"ID_EXERCICIO", "ID_ORGAO", "ID_COMPRA"}, chave_itens = {"ID_ITEMCOMPRA"};
    /**
     * Optional; fechar calls it only when it is not null, after the panel has been removed from
     * its parent.
     */
    private final Callback callback;
    /**
     * Órgão every query is restricted to, quoted into both the OF and the item SQL.
     */
    private final String id_orgao;
    /**
     * Extra condition appended to the item query, set only by btnFiltraMaterialActionPerformed. It
     * persists across OF selections, so a material filter stays in force for every OF viewed until
     * the button is pressed with the material box empty.
     */
    String sql_extra = "";
    
    /**
     * Order matters: initComponents creates scrlOF and sctrlItens, which the two table setups then
     * fill with their JTables.
     */
    public ConsultaOFContratoAta(Acesso acesso, Callback callback, String id_orgao){
       
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.callback = callback;
        
        initComponents();
        iniciarTabelaOFs();
        iniciarTabelaItens();
        
        //filtro de material so fica ativo na aba de itens
        togglePesquisaMaterial(false);
        
        // Limits the search box to nine digit positions; the typed text is matched as a prefix of
        // the contract or ata column.
        txtBusca.setMask("#########");
    }

    
    private void iniciarTabelaOFs() {
        tblOF = new JTable();
        tblOF.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlOF.setViewportView(tblOF);

        // Column order here must match the SELECT order in buscaOFs, because preencherGrid fills
        // mdlOF and buscaOFs reformats cells by index: 1 is the date, 4 the contract and 5 the
        // ata.
        mdlOF = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        
        // NUMERO OF
        c.setColumn("Número OF"); 
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlOF.addColumn(c);
        
        //DATA
        c = new EddyTableModel.Column();
        c.setColumn("Data"); 
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlOF.addColumn(c);
        
        //RCMS
        c = new EddyTableModel.Column();
        c.setColumn("RCMS"); 
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlOF.addColumn(c);
        
        //EMPENHO
        c = new EddyTableModel.Column();
        c.setColumn("Empenho"); 
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlOF.addColumn(c);
        
        //CONTRATO
        c = new EddyTableModel.Column();
        c.setColumn("Contrato"); 
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlOF.addColumn(c);
                
        //ATA REGISTRO
        c = new EddyTableModel.Column();
        c.setColumn("Ata"); 
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlOF.addColumn(c);
        
        //FORNECEDOR
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor"); 
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlOF.addColumn(c);
        
        tblOF.setModel(mdlOF);

        // One preferred width per column; the loop indexes this array by column, so it needs at
        // least as many entries as mdlOF has columns (seven).
        int[] tamanhoColunas = { 70, 70, 70, 70, 100, 100, 200 };
        for(int i = 0; i < tblOF.getColumnModel().getColumnCount(); i++){
            tblOF.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblOF.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        
    }
    
    
    /**
     * Runs the OF search and reformats the results in place. Called from the Filtrar button and
     * from Enter in the search box.
     */
    private void buscaOFs(){
        // The combo's index 0 ("Contrato") filters on ID_CONTRATO and any other index on
        // ATA_REGISTRO, as a prefix match: typing "12" sends '12%'. An empty box sends '%', which
        // lists every OF whose chosen column is not null. ID_COMPRA > 0 and EXCLUIDA <> 'S' drop
        // placeholder and deleted purchases; under SQL comparison rules a NULL EXCLUIDA is dropped
        // too. Because of the LEFT JOIN, a purchase with no empenho is still listed, and one with
        // several empenhos appears once per empenho, since DISTINCT only removes identical rows.
        String sql = 
                "SELECT DISTINCT C.ID_COMPRA, C.DATA, C.ID_RCMS, CE.ID_EMPENHO || '/' || CE.ID_EXERCICIO AS EMPENHO, \n" +
                "C.ID_CONTRATO, C.ATA_REGISTRO, F.ID_FORNECEDOR || ' - ' || F.NOME AS FORNECEDOR, \n" +
                "C.ID_EXERCICIO, C.ID_ORGAO FROM COMPRA C \n" +
                "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR \n" +
                "        AND F.ID_ORGAO = C.ID_ORGAO \n" +
                "    LEFT JOIN CONTABIL_EMPENHO CE ON CE.ID_COMPRA = C.ID_COMPRA \n" +
                "        AND CE.ID_ORGAO = C.ID_ORGAO \n" + 
                "        AND CE.ID_EXERCICIO = C.ID_EXERCICIO \n" +
                "WHERE " +
                (txtFiltrar.getSelectedIndex() == 0 ? "C.ID_CONTRATO LIKE " : "C.ATA_REGISTRO LIKE ")
                + Util.quotarStr(txtBusca.getText().trim() + "%") +
                "    AND C.ID_COMPRA > 0" +
                "    AND C.EXCLUIDA <> 'S'" + 
                "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao); 
        
        // Replaces the model's rows with the query result.
        ModeloAbstratoBusca.preencherGrid(acesso, mdlOF, sql, chave_of, new ArrayList());
        
        for(int i = 0; i < mdlOF.getRowCount(); i++){
            // Turns the SQL date into the Brazilian display form. exibirItensOf later parses this
            // same cell back with parseBrStrToDate, so the two formats have to stay paired.
            if(mdlOF.getRow(i).getCell(1).getData() != null)
                mdlOF.getRow(i).setCellData(1, Util.parseSqlToBrDate(mdlOF.getRow(i).getCell(1).getData()));
            
            if(mdlOF.getRow(i).getCell(4).getData() != null){
                // The mask is chosen by the trimmed length: an 8-character value gets the 4+4 mask
                // "####/####", and any other length gets the 5+4 mask "#####/####".
                String mascara = mdlOF.getRow(i).getCell(4).getData().toString().trim().length() == 8 ? "####/####" : "#####/####";
                mdlOF.getRow(i).setCellData(4, Util.mascarar(mascara, mdlOF.getRow(i).getCell(4).getData().toString().trim()));
            }
            if(mdlOF.getRow(i).getCell(5).getData() != null){
                String mascara = mdlOF.getRow(i).getCell(5).getData().toString().trim().length() == 8 ? "####/####" : "#####/####";
                mdlOF.getRow(i).setCellData(5, Util.mascarar(mascara, mdlOF.getRow(i).getCell(5).getData().toString().trim()));
            }
        }
        
        // Cells were changed directly on the rows, so the table is told to repaint all of its
        // data.
        mdlOF.fireTableDataChanged();
       
    }
    
    private void iniciarTabelaItens() {
        tblItens = new JTable();
        tblItens.setFont(new java.awt.Font("Dialog", 0, 11));
        sctrlItens.setViewportView(tblItens);

        // Column order must match the item SELECT: 0 material, 2 quantity, 4 unit value and 5
        // total are reformatted by index in exibirItensOf.
        mdlItens = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        
        //COD MAT
        c.setColumn("Material"); 
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);
        
        //DESC
        c = new EddyTableModel.Column();
        c.setColumn("Descrição"); 
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);
        
        //QTD
        c = new EddyTableModel.Column();
        c.setColumn("Quantidade"); 
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);
        
        //UNIDADE
        c = new EddyTableModel.Column();
        c.setColumn("Unidade"); 
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);
        
        //VALOR UNIT
        c = new EddyTableModel.Column();
        c.setColumn("Valor unit"); 
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);
                
        //TOTAL
        c = new EddyTableModel.Column();
        c.setColumn("Total"); 
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);
        
        tblItens.setModel(mdlItens);

        // Same rule as the OF table: one width per column, and at least six entries are needed.
        int[] tamanhoColunas = { 12, 40, 12, 12, 12, 12 };
        
        for(int i = 0; i < tblItens.getColumnModel().getColumnCount(); i++){
            tblItens.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItens.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        
    }
    
    /**
     * Loads the items of the OF selected in tblOF into mdlItens, adding sql_extra when it is set.
     * Called when the Itens tab is shown and when the material filter is applied; with no row
     * selected it leaves the item table as it was.
     */
    private void exibirItensOf(){
        //exibe todos os itens da OF selecionada
        //caso nao haja OF selecionada, nada
        //filtra por compra, exercicio (ano da data da OF) e orgao
        if(tblOF.getSelectedRow() != -1){
            // Column 0 holds ID_COMPRA as it came from the query; only the date and number columns
            // are reformatted by buscaOFs.
            int id_compra = Util.extrairInteiro(mdlOF.getRow(tblOF.getSelectedRow()).getCell(0).getData());
            
            Date data = Util.parseBrStrToDate(mdlOF.getRow(tblOF.getSelectedRow()).getCell(1).getData().toString());
        
            Calendar data_c = Calendar.getInstance();
        
            data_c.setTime(data);

            // The exercise is taken from the year of the OF's displayed date, not from a stored
            // column. For example, an OF dated in 2021 is matched against COMPRA_ITEM rows with
            // ID_EXERCICIO 2021.
            int id_exercicio = data_c.get(Calendar.YEAR);
            
            // TOTAL is computed by the database as unit value times quantity. ID_ITEMCOMPRA is
            // selected only to serve as the chave_itens key.
            String sql = "SELECT DISTINCT ID_MATERIAL, DESCRICAO, \n" +
                    "QUANTIDADE, UNIDADE, VL_UNITARIO, VL_UNITARIO * QUANTIDADE AS TOTAL, \n" +
                    "ID_ITEMCOMPRA \n" +
                    "FROM COMPRA_ITEM \n" +
                    "WHERE ID_COMPRA = " + id_compra + "\n" + 
                    "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "    AND ID_EXERCICIO = " + id_exercicio + "\n" + 
                    sql_extra;
            
            // A failure in the query or in formatting shows an error message and prints the trace.
            // The item table then keeps whatever rows were already filled in.
            try{
                ModeloAbstratoBusca.preencherGrid(acesso, mdlItens, sql, chave_itens, new ArrayList());

                for(int i = 0; i < mdlItens.getRowCount(); i++){
                    if(mdlItens.getRow(i).getCell(0).getData() != null){
                        // Material codes are shown with the same "###.####" mask the material
                        // filter box uses.
                        String material_mascara = Util.mascarar("###.####", mdlItens.getRow(i).getCell(0).getData().toString().trim());
                        mdlItens.getRow(i).setCellData(0, material_mascara);
                    }
                    
                    if(mdlItens.getRow(i).getCell(2).getData() != null){
                        // Each numeric cell is read back as a double and rewritten as a
                        // Brazilian-format number string. This is why these columns are declared
                        // VARCHAR in the model.
                        double valor = Util.extrairDouble(mdlItens.getRow(i).getCell(2).getData());
                        mdlItens.getRow(i).setCellData(2, Util.parseSqlToBrFloat(valor));
                    }
                    
                    if(mdlItens.getRow(i).getCell(4).getData() != null){
                        double valor = Util.extrairDouble(mdlItens.getRow(i).getCell(4).getData());
                        mdlItens.getRow(i).setCellData(4, Util.parseSqlToBrFloat(valor));
                    }
                    
                    if(mdlItens.getRow(i).getCell(5).getData() != null){
                        double valor = Util.extrairDouble(mdlItens.getRow(i).getCell(5).getData());
                        mdlItens.getRow(i).setCellData(5, Util.parseSqlToBrFloat(valor));
                    }
                }

                mdlItens.fireTableDataChanged();
                
            }
            catch(Exception ex){
                Util.mensagemErro("Erro ao buscar itens da compra");
                ex.printStackTrace();
            }         
        }
    }
    
    /**
     * Removes the panel before calling the callback, so the callback runs with the panel already
     * out of its container.
     */
    private void fechar(){
        getParent().remove(this);
        
        if(callback != null)
            callback.acao();
    }
    
    /**
     * The material filter only applies to the item query, so it is enabled only while the Itens
     * tab is visible.
     */
    private void togglePesquisaMaterial(boolean habilita){
        txtMaterial.setEnabled(habilita);
        btnFiltraMaterial.setEnabled(habilita);
    }

    
    private void initComponents() {

        jPanel4 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        btnFiltrar = new javax.swing.JButton();
        txtFiltrar = new javax.swing.JComboBox();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        scrlOF = new javax.swing.JScrollPane();
        sctrlItens = new javax.swing.JScrollPane();
        btnFechar = new javax.swing.JButton();
        btnFiltraMaterial = new javax.swing.JButton();
        txtMaterial = new componente.EddyFormattedTextField();
        lbMaterial = new javax.swing.JLabel();
        txtBusca = new componente.EddyFormattedTextField();

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );

        jLabel1.setText("Material:");

        setBackground(new java.awt.Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(961, 450));
        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel9.setForeground(new java.awt.Color(255, 255, 255));
        jLabel9.setText("CONSULTA DE OF's");

        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 153, 204));

        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel9))
            .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 935, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setPreferredSize(new java.awt.Dimension(961, 350));

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");

        btnFiltrar.setBackground(new java.awt.Color(255, 255, 255));
        btnFiltrar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFiltrar.setMnemonic('F');
        btnFiltrar.setText("Filtrar");
        btnFiltrar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFiltrar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFiltrar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFiltrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFiltrarActionPerformed(evt);
            }
        });

        txtFiltrar.setBackground(new java.awt.Color(254, 254, 254));
        txtFiltrar.setFont(new java.awt.Font("Dialog", 0, 11));
        // Index 0 is "Contrato" and index 1 is "Ata de Registro"; buscaOFs reads the selected
        // index, not the text.
        txtFiltrar.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Contrato", "Ata de Registro" }));
        txtFiltrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtFiltrarActionPerformed(evt);
            }
        });

        jTabbedPane1.setBackground(new java.awt.Color(255, 255, 255));
        jTabbedPane1.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jTabbedPane1ComponentShown(evt);
            }
        });

        scrlOF.setBackground(new java.awt.Color(255, 255, 255));
        scrlOF.setBorder(null);
        // The tabbed pane shows and hides each tab's scroll pane when tabs switch, and these
        // listeners turn those switches into events.
        scrlOF.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                scrlOFComponentHidden(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt) {
                scrlOFComponentShown(evt);
            }
        });
        // Added first, so this OF tab is the one visible when the panel opens.
        jTabbedPane1.addTab("OF's encontradas", scrlOF);

        sctrlItens.setBackground(new java.awt.Color(255, 255, 255));
        sctrlItens.setBorder(null);
        // Showing this tab reloads the items for the current selection and enables the material
        // filter; hiding it disables the filter again.
        sctrlItens.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                sctrlItensComponentHidden(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt) {
                sctrlItensComponentShown(evt);
            }
        });
        jTabbedPane1.addTab("Itens", sctrlItens);

        btnFechar.setBackground(new java.awt.Color(255, 255, 255));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnFiltraMaterial.setBackground(new java.awt.Color(255, 255, 255));
        btnFiltraMaterial.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFiltraMaterial.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        btnFiltraMaterial.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFiltraMaterial.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFiltraMaterial.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFiltraMaterial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFiltraMaterialActionPerformed(evt);
            }
        });

        // Same mask as the material column in the item table. btnFiltraMaterialActionPerformed
        // strips it with desmascarar before building the condition.
        txtMaterial.setMask("###.####");

        lbMaterial.setText("Material:");

        // Searching is triggered on key release and only for Enter, so typing alone does not query
        // the database.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 991, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 197, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(4, 4, 4)
                        .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(lbMaterial)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtMaterial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 86, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnFiltraMaterial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(223, 223, 223))))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(btnFiltraMaterial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(btnFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lbMaterial)
                            .add(txtMaterial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel6)
                            .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
                .add(12, 12, 12))
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }

    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnFiltrarActionPerformed(java.awt.event.ActionEvent evt) {
        buscaOFs();
    }

    /**
     * Changing the filter choice does nothing by itself; the choice is read only when buscaOFs
     * builds its query.
     */
    private void txtFiltrarActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jTabbedPane1ComponentShown(java.awt.event.ComponentEvent evt) {
        
    }

    /**
     * Loads the items before enabling the filter, so switching to this tab always shows the items
     * of the OF currently selected in tblOF.
     */
    private void sctrlItensComponentShown(java.awt.event.ComponentEvent evt) {
        exibirItensOf();
        togglePesquisaMaterial(true);
    }

    private void sctrlItensComponentHidden(java.awt.event.ComponentEvent evt) {
        togglePesquisaMaterial(false);
    }

    private void scrlOFComponentHidden(java.awt.event.ComponentEvent evt) {
    }

    private void scrlOFComponentShown(java.awt.event.ComponentEvent evt) {
        
    }

    private void btnFiltraMaterialActionPerformed(java.awt.event.ActionEvent evt) {
        // The mask is stripped and the result trimmed, so an untouched box yields an empty string.
        String material = Util.desmascarar(txtMaterial.getMask(), txtMaterial.getText().trim()).trim();
        // An empty material clears the condition, and any other value restricts the items to that
        // ID_MATERIAL. The value is kept in sql_extra, so it also applies to later item loads.
        sql_extra = !material.isEmpty() ? "AND ID_MATERIAL = " + Util.quotarStr(material) : "";
        exibirItensOf();
    }

    private void txtBuscaKeyReleased(java.awt.event.KeyEvent evt) {
        // Enter's key char, '\n', equals the value of VK_ENTER, so this comparison matches the
        // Enter key.
        if(evt.getKeyChar() == KeyEvent.VK_ENTER)
            buscaOFs();
    }


    private JButton btnFechar;
    private JButton btnFiltraMaterial;
    private javax.swing.JButton btnFiltrar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JLabel lbMaterial;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    private javax.swing.JScrollPane scrlOF;
    private javax.swing.JScrollPane sctrlItens;
    /**
     * Search text matched as a prefix against the contract or ata column chosen in txtFiltrar.
     */
    private componente.EddyFormattedTextField txtBusca;
    /**
     * Despite the name, this is the combo that selects which column buscaOFs filters on.
     */
    private javax.swing.JComboBox txtFiltrar;
    /**
     * Material code for the item filter; it is enabled only while the Itens tab is shown.
     */
    private componente.EddyFormattedTextField txtMaterial;
}
