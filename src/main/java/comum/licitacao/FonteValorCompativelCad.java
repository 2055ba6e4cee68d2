/*
 * Shows the winning supplier prices for the items of one bidding process and lets the user set,
 * per item, a source text and a compatible-value flag. The constructor builds eight table columns
 * and then loads rows on a background thread. When the modality key is "7" the data comes from the
 * negotiation table; otherwise it comes from the quotation and judgement-motive tables.
 * id_processo_item holds the item id of each row, in row order. Every edit goes through the shared
 * transacao connection, and nothing is kept until a commit, which the Enter key or the dialog
 * callbacks ask the user to confirm.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class FonteValorCompativelCad extends componente.HotkeyPanel{
   /**
    * Model of tbFonteValorCompativel; columns are added by iniciarTabelaFonte and rows are
    * refilled by preencherItens on each reload.
    */
   private EddyTableModel mdlFonte ;
     private Acesso acesso;
    /**
     * Single connection used for every query, update and insert here; changes stay pending on it
     * until commit or rollback is called.
     */
    private Connection transacao;
    /**
     * Index 0 is the process id and index 1 the modality id; both are concatenated into every SQL
     * statement in this class.
     */
    private String[] chaveValor;        
    private String id_orgao;
    private int id_exercicio;
    private PrestacaoContaCad prestacao;
    /**
     * Parallel to the table rows: the entry at index n is the item id of row n, so click handlers
     * turn a selected row into an item id through this list.
     */
    private List<String> id_processo_item;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tbFonteValorCompativel;
    // End of variables declaration//GEN-END:variables
    private String id_item;
    /**
     * Método Construtor da Classe
     * @param transacao Conexão do usuário com o banco de dados
     */
    public FonteValorCompativelCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria,String id_orgao, int id_exercicio, PrestacaoContaCad prestacao)
    {
        super();

        this.acesso = acesso;

        this.transacao = transacao;
        chaveValor = valorChavePrimaria;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.prestacao = prestacao;
        // Must run before iniciarTabelaFonte, which casts the table model that initComponents
        // installs.
        initComponents();

        iniciarTabelaFonte();
     
    }
    
    private void iniciarTabelaFonte() {
        // The cast holds because initComponents sets an EddyTableModel on the table; each later
        // re-read returns that same model.
        mdlFonte = ((EddyTableModel) tbFonteValorCompativel.getModel());
        EddyTableModel.Column c = new EddyTableModel.Column();
        
        
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        mdlFonte.addColumn(c);
        
         mdlFonte = ((EddyTableModel) tbFonteValorCompativel.getModel());
        c = new EddyTableModel.Column();
        
        
        c.setColumn("Item");
        c.setAlign(SwingConstants.LEFT);
        mdlFonte.addColumn(c);
        
        mdlFonte = ((EddyTableModel) tbFonteValorCompativel.getModel());
        c = new EddyTableModel.Column();       
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        mdlFonte.addColumn(c);
        
        mdlFonte = ((EddyTableModel) tbFonteValorCompativel.getModel());
        c = new EddyTableModel.Column();       
        c.setColumn("Valor Unitário");
        c.setAlign(SwingConstants.LEFT);
        mdlFonte.addColumn(c);
        
        mdlFonte = ((EddyTableModel) tbFonteValorCompativel.getModel());
        c = new EddyTableModel.Column();       
        c.setColumn("Quantidade");
        c.setAlign(SwingConstants.LEFT);
        mdlFonte.addColumn(c);
        
        mdlFonte = ((EddyTableModel) tbFonteValorCompativel.getModel());
        c = new EddyTableModel.Column();       
        c.setColumn("Valor Total");
        c.setAlign(SwingConstants.LEFT);
        mdlFonte.addColumn(c);
     
        mdlFonte = ((EddyTableModel) tbFonteValorCompativel.getModel());
        c = new EddyTableModel.Column();       
        c.setColumn("Fonte");
        c.setAlign(SwingConstants.LEFT);
        mdlFonte.addColumn(c);
        
        mdlFonte = ((EddyTableModel) tbFonteValorCompativel.getModel());
        c = new EddyTableModel.Column();       
        c.setColumn("Valor Compatível");
        c.setAlign(SwingConstants.LEFT);
        mdlFonte.addColumn(c);
        
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // Eight widths, one per column added above in the same order; the loop indexes this array
        // by column, so adding a column needs a width here too.
        int t[] = {150, 15, 150, 20,20,20,100,20};
        for (int i = 0; i < tbFonteValorCompativel.getColumnModel().getColumnCount(); i++) {
            
            tbFonteValorCompativel.getColumnModel().getColumn(i).setCellRenderer(cr);
            tbFonteValorCompativel.getColumn(tbFonteValorCompativel.getColumnName(i)).setPreferredWidth(t[i]);
        }
                
        // Runs after the loop so that column 7 ("Valor Compatível") swaps the shared renderer for
        // the table's Boolean renderer and editor, which draw and edit it as a checkbox.
        tbFonteValorCompativel.getColumnModel().getColumn(7).setCellRenderer(tbFonteValorCompativel.getDefaultRenderer(Boolean.class));
        tbFonteValorCompativel.getColumnModel().getColumn(7).setCellEditor(tbFonteValorCompativel.getDefaultEditor(Boolean.class));
        // ORDER BY 2 sorts by the second selected column, which is the item order (ordem) in both
        // queries.
        preencherItens(2);
    }

    private void preencherItens(final int ordenacao){
     // The list is replaced before the thread starts, so rows that clicks refer to during a reload
     // are looked up in the new, growing list.
     id_processo_item = new ArrayList<String>();
         Thread t1 = new Thread(){
             @Override
             public void run() {
                 try {
          // Clearing first keeps a reload from appending onto the rows already shown.
          mdlFonte.clearRows();     
                          
          ResultSet qry = null;
          double mainTotal = 0;
            String sql = null;
            // Modality "7" reads negotiation rows with status 3. Both queries return nine columns
            // in matching positions (supplier, order, description, unit price, quantity, total,
            // source, flag, item id), so one loop fills the table for either.
            if(chaveValor[1].equals("7")){
                sql = "SELECT F.nome, LPI.ordem, LPI.descricao, LPN.valor_unitario, LPI.quantidade, \n" +
                "LPN.valor_total, LPN.motivo_inabilitacao, LPN.valor_mercado, LPI.id_processo_item FROM LICITACAO_PROCESSO_ITEM LPI\n" +
                "inner JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.id_processo_item = LPI.id_processo_item\n" +
                "AND LPN.id_orgao = LPI.id_orgao\n" +
                "INNER JOIN FORNECEDOR F ON F.id_fornecedor = LPN.id_fornecedor\n" +
                "AND F.id_orgao = LPI.id_orgao\n" +
                "WHERE LPI.id_processo = "+chaveValor[0]+"\n" +
                "AND LPI.id_orgao = "+id_orgao+"\n" +
                "AND LPI.id_exercicio = "+id_exercicio+" AND LPN.status = 3"+"\n" +
                "AND LPI.id_modalidade = "+chaveValor[1];
            }  else{
                 // The left join keeps winning quotations (vencedor = 2) that have no
                 // judgement-motive row yet; for those the source and flag columns come back null.
                 sql = "select F.NOME, I.ORDEM, I.DESCRICAO, C.VL_UNITARIO, I.QUANTIDADE, (C.VL_UNITARIO * I.QUANTIDADE),jm.fonte, jm.valor_mercado, I.id_processo_item from LICITACAO_COTACAO C\n" +
                 "inner join LICITACAO_PROCESSO_ITEM I ON\n" +
                 " I.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM inner join FORNECEDOR F ON F.ID_FORNECEDOR=C.ID_FORNECEDOR and F.ID_ORGAO = c.ID_ORGAO\n" +
                 " left join licitacao_julgamento_motivo jm on jm.id_processo_item = i.id_processo_item \n" +
                 "where C.ID_PROCESSO = "+chaveValor[0]+" and "+"\n" +
                 "C.ID_MODALIDADE = "+chaveValor[1]+" and "+"C.ID_ORGAO = "+id_orgao+" and "+
                 "C.ID_EXERCICIO = "+id_exercicio+" and "
                 + "C.vencedor=2\n";
            } 
                // ordenacao is a column position, not a name, so 2 means the ordem column.
                sql+="\norder by "+ordenacao;
        
            try {
                qry = transacao.createStatement().executeQuery(sql);
                int i = 0;
                EddyTableModel.Row before_row = null;

                while(qry.next()){
                    EddyTableModel.Row r = mdlFonte.addRow();
                    r.setCellData(0, qry.getString(1));
                    r.setCellData(1, qry.getInt(2));
                    r.setCellData(2, qry.getString(3));
                    // Unit price and quantity are formatted with four decimal places and the total
                    // with two, so the cells hold text rather than numbers.
                    r.setCellData(3, Util.formatarDecimal("#,##0.0000", qry.getDouble(4)));
                    r.setCellData(4, Util.formatarDecimal("#,##0.0000", qry.getDouble(5)));
                    r.setCellData(5, Util.formatarDecimal("#,##0.00", qry.getDouble(6)));
                    r.setCellData(6, qry.getString(7));
                    r.getCell(7).setEditable(true);
                    // The flag is true only when column 8 is exactly "S"; null or any other value
                    // yields an unchecked box.
                    r.setCellData(7, (qry.getString(8) != null && qry.getString(8).equals("S") ));                  
                    before_row = r;
                     // Appended right after its row so that list index and row index stay aligned.
                     id_processo_item.add(qry.getString(9));
                   }
                mdlFonte.fireTableRowsUpdated(i, i);
                i++;
                // The statement is closed only after all rows are read.
                qry.getStatement().close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            } 
                 catch (Exception e)
                {
                    e.printStackTrace();
                }


             }
         };
         t1.start();
     }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        tbFonteValorCompativel = new javax.swing.JTable();
        jLabel1 = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));

        jScrollPane1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jScrollPane1KeyPressed(evt);
            }
        });

        // Installing EddyTableModel here is what iniciarTabelaFonte relies on for its cast.
        tbFonteValorCompativel.setModel(new eddydata.modelo.tabela.EddyTableModel());
        tbFonteValorCompativel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tbFonteValorCompativelMouseClicked(evt);
            }
        });
        tbFonteValorCompativel.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tbFonteValorCompativelKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(tbFonteValorCompativel);

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // The label works as a link: clicking it opens the dialog that changes every item at once.
        jLabel1.setText("Alterar todas Fontes e Valores Compatíveis");
        jLabel1.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabel1MouseClicked(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 937, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addGap(20, 20, 20))
        );
    }//GEN-END:initComponents

    private void tbFonteValorCompativelMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tbFonteValorCompativelMouseClicked
        // A double click opens the single-item dialog; a single click acts only when it lands on
        // the checkbox column 7.
        if(evt.getClickCount() == 2){
         alterItem();    
        }   else{
             int col = tbFonteValorCompativel.getSelectedColumn();
             if(col == 7)   {
                  int row = tbFonteValorCompativel.getSelectedRow();
                  // The selected row is used directly as an index into id_processo_item.
                  id_item = id_processo_item.get(row);
                  // Reads whatever Boolean the checkbox cell holds when the click is handled; it
                  // is stored as "S" or "N".
                  boolean valor_mercado = (Boolean) tbFonteValorCompativel.getValueAt(row, col);
                  String sql = null;
                  // Modality "7" sets the flag on the item's status-3 negotiation rows, filtered
                  // by organ only besides the item id.
                  if(chaveValor[1].equals("7")){
                      sql = "UPDATE LICITACAO_PREGAO_NEGOCIACAO LPN SET\n" +
                                          "LPN.valor_mercado = "+ Util.quotarStr(valor_mercado ? "S" : "N") +"\n" +
                                          "WHERE LPN.id_orgao = "+id_orgao+"\n" +
                                          "AND LPN.status = 3"+"\n" +
                                          "AND LPN.id_processo_item = "+id_item;
                  }else{
                       // Otherwise the flag goes into the judgement-motive row: an existing row is
                       // updated, and a missing one is created.
                       boolean checkJ = checkJugamento(id_item);
                       if(checkJ){
                        // The EXISTS clause limits the update to items that have a winning
                        // quotation.
                        sql = "UPDATE licitacao_julgamento_motivo ljm SET\n" +
                                          "ljm.valor_mercado = "+ Util.quotarStr(valor_mercado ? "S" : "N") +"\n" +
                                          "WHERE ljm.id_orgao = "+id_orgao+"\n" +
                                          "AND ljm.id_processo_item = "+id_item+"\n" +
                                          "AND EXISTS (select lc.vencedor from LICITACAO_COTACAO lc where lc.id_processo_item = ljm.id_processo_item and lc.vencedor = 2)" ;
                       }
                       else{
                        // A new key is taken from the gen_licitacao_julg_motivo generator; this
                        // insert sets only the flag and leaves FONTE unset.
                        int id_julgamento_motivo = Acesso.generatorFirebird(transacao, "gen_licitacao_julg_motivo");
                        sql = "insert into licitacao_julgamento_motivo (id_julgamento_motivo, id_orgao, id_processo_item, id_processo, VALOR_MERCADO) VALUES("+id_julgamento_motivo+","+id_orgao+","+id_item+","+chaveValor[0]+","+ Util.quotarStr(valor_mercado ? "S" : "N")+")";
                       }
                  }
                  // Not committed here; checkbox changes build up on transacao until the Enter key
                  // handler commits or rolls them back.
                  acesso.executarUpdate(transacao, sql);
                    
             }
        }         
    }//GEN-LAST:event_tbFonteValorCompativelMouseClicked

    private void jLabel1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLabel1MouseClicked
        alterTodos();        
    }//GEN-LAST:event_jLabel1MouseClicked

    private void jScrollPane1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jScrollPane1KeyPressed
    }//GEN-LAST:event_jScrollPane1KeyPressed

    private void tbFonteValorCompativelKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tbFonteValorCompativelKeyReleased
       // Only Enter acts. Confirming commits everything pending on transacao. Declining rolls it
       // back and reloads, so the checkboxes again show the stored values.
       if(evt.getKeyCode() == KeyEvent.VK_ENTER){
                        try
                        {
                            if(Util.confirmado("Deseja salvar as alteracões")){
                                transacao.commit();
                                
                            }
                            else{
                                
                                transacao.rollback();
                                 preencherItens(2);
                               
                            }
                        }
                        catch (SQLException ex) { ex.printStackTrace(); }
        }
    }//GEN-LAST:event_tbFonteValorCompativelKeyReleased
    private void alterItem(){
             // Does nothing when no row is selected (-1).
             int row = tbFonteValorCompativel.getSelectedRow();
            if (row != -1){
                id_item = id_processo_item.get(row);
                // Column 6 is read as a String and column 7 as a Boolean; these prefill the dialog
                // with the row's current source and flag.
                String fonte = (String)tbFonteValorCompativel.getValueAt(row, 6);
                boolean valorC = (Boolean) tbFonteValorCompativel.getValueAt(row, 7);
                // The callback runs when the dialog acts and builds one statement for the item
                // held in id_item.
                DlgFonteVlCompativel fonteVlC = new DlgFonteVlCompativel(fonte, valorC, new DlgFonteVlCompativel.Callback() {
                @Override
                public void acao(DlgFonteVlCompativel fonteVlc) {
                    String sql = null;
                     boolean checkJ = checkJugamento(id_item);
                      // For modality "7" the source is written to motivo_inabilitacao, the same
                      // column the load query shows as source.
                      if(chaveValor[1].equals("7")){
                                  sql = "UPDATE LICITACAO_PREGAO_NEGOCIACAO LPN SET\n" +
                                          "LPN.motivo_inabilitacao = "+Util.quotarStr(fonteVlc.getFonte())+" ," +"\n" +
                                          "LPN.valor_mercado = "+ Util.quotarStr(fonteVlc.isVl_compativel() ? "S" : "N") +"\n" +
                                          "WHERE LPN.id_orgao = "+id_orgao+"\n" +
                                          "AND LPN.status = 3"+"\n" +
                                          "AND LPN.id_processo_item = "+id_item;
                    }  
                    else if(checkJ){
                          // Same winning-quotation guard as the checkbox path, but this update
                          // also sets fonte.
                          sql = "UPDATE licitacao_julgamento_motivo ljm SET\n" +
                                  "ljm.fonte = "+ Util.quotarStr(fonteVlc.getFonte()) +" ,"+"\n" +
                                  "ljm.valor_mercado = "+ Util.quotarStr(fonteVlc.isVl_compativel() ? "S" : "N") +"\n" +
                                  "WHERE ljm.id_orgao = "+id_orgao+"\n" +
                                  "AND ljm.id_processo_item = "+id_item+"\n" +
                                  "AND EXISTS (select lc.vencedor from LICITACAO_COTACAO lc where lc.id_processo_item = ljm.id_processo_item and lc.vencedor = 2)" ;
                        }                 
                       
                    else{
                        // Creates the motive row with a fresh generator key, this time including
                        // FONTE.
                        int id_julgamento_motivo = Acesso.generatorFirebird(transacao, "gen_licitacao_julg_motivo");
                        sql = "insert into licitacao_julgamento_motivo (id_julgamento_motivo, id_orgao, id_processo_item, id_processo,FONTE, VALOR_MERCADO) VALUES("+id_julgamento_motivo+","+id_orgao+","+id_item+","+chaveValor[0]+","+ Util.quotarStr(fonteVlc.getFonte())+" ,"+ Util.quotarStr(fonteVlc.isVl_compativel() ? "S" : "N")+")";
                    }
                    // The affected-row count decides the outcome. Exactly 1 asks for confirmation,
                    // then commits and reloads, or rolls back. More than 1 (for example two
                    // negotiation rows for the same item) rolls back and shows "Multiplos Dados
                    // Afetados!". Zero shows "Nenhum Dados Afetados!" with no rollback.
                    int alteracoes = acesso.executarUpdate(transacao, sql);
                    try
                    {
                        if(alteracoes == 1){                                
                            if(Util.confirmado("A alteração sera definitiva \n Deseja continuar ") ){
                                transacao.commit();
                                preencherItens(2);
                            }else{
                                transacao.rollback();
                            }
                        }
                        else if(alteracoes > 1){transacao.rollback();throw new Exception("Multiplos Dados Afetados!");}
                        else if(alteracoes < 1){throw new Exception("Nenhum Dados Afetados!");}
                        
                    }
                    catch (SQLException ex)  {ex.printStackTrace();}
                    catch(Exception ex)      {Util.erro("Erro", ex);}
                }
            });
            fonteVlC.setVisible(true);
            }
            
    }
    private void alterTodos(){
        
            // Built without initial values, because one source and flag are applied to every item.
            DlgFonteVlCompativel fonteVlC = new DlgFonteVlCompativel(new DlgFonteVlCompativel.Callback() {
                @Override
                public void acao(DlgFonteVlCompativel fonteVlc) {
                    String sql = null;
                    int alteracoes = 0;
                    // Modality "7" uses one UPDATE over all status-3 negotiation rows of this
                    // organ. Two correlated subqueries keep only rows whose item belongs to this
                    // process and this modality.
                    if(chaveValor[1].equals("7")){
                      sql = "UPDATE LICITACAO_PREGAO_NEGOCIACAO LPN SET\n" +
                                          "LPN.motivo_inabilitacao = "+Util.quotarStr(fonteVlc.getFonte())+" ," +"\n" +
                                          "LPN.valor_mercado = "+ Util.quotarStr(fonteVlc.isVl_compativel() ? "S" : "N") +"\n" +
                                          "WHERE LPN.id_orgao = "+id_orgao+"\n" +
                                          "AND LPN.status = 3"+"\n" +
                                          "AND (select lpi.id_processo from LICITACAO_PROCESSO_ITEM lpi where LPN.id_processo_item = LPI.id_processo_item\n" +
                                            "AND LPN.id_orgao = LPI.id_orgao) = "+chaveValor[0]+"\n" +
                                          "AND (select lpi.id_modalidade from LICITACAO_PROCESSO_ITEM lpi where LPN.id_processo_item = LPI.id_processo_item\n" +
                                            "AND LPN.id_orgao = LPI.id_orgao) = "+chaveValor[1];
                      // The count is the total rows touched by that single statement.
                      alteracoes = acesso.executarUpdate(transacao, sql);
                    } 
                    else{
                        // cada item recebe sua própria atualização ou inclusão
                        for (String item : id_processo_item) {
                             boolean checkJ = checkJugamento(item);
                             if(checkJ){
                                        sql = "UPDATE licitacao_julgamento_motivo ljm SET\n" +
                                                  "ljm.fonte = "+ Util.quotarStr(fonteVlc.getFonte()) +" ,"+"\n" +
                                                  "ljm.valor_mercado = "+ Util.quotarStr(fonteVlc.isVl_compativel() ? "S" : "N") +"\n" +
                                                  "WHERE ljm.id_orgao = "+id_orgao+"\n" +
                                                  "AND ljm.id_processo_item = "+item+"\n" +
                                                  "AND EXISTS (select lc.vencedor from LICITACAO_COTACAO lc where lc.id_processo_item = ljm.id_processo_item and lc.vencedor = 2)";
                             }
                        else{
                            // A new generator key is drawn for each item that has no motive row
                            // yet.
                            int id_julgamento_motivo = Acesso.generatorFirebird(transacao, "gen_licitacao_julg_motivo");
                            sql = "insert into licitacao_julgamento_motivo (id_julgamento_motivo, id_orgao, id_processo_item, id_processo,FONTE, VALOR_MERCADO) VALUES("+id_julgamento_motivo+","+id_orgao+","+item+","+chaveValor[0]+","+ Util.quotarStr(fonteVlc.getFonte())+" ,"+ Util.quotarStr(fonteVlc.isVl_compativel() ? "S" : "N")+")";
                        }
                            // Counts are summed across items; for example three items affecting 1
                            // row each give 3.
                            alteracoes += acesso.executarUpdate(transacao, sql);
                        } 
                    } 
                    try
                    {                                           
                        // Any total above zero goes on to confirmation, so unlike alterItem this
                        // path accepts counts greater than one. Confirming commits and reloads;
                        // declining rolls back.
                        if(alteracoes < 1){
                            throw new Exception("Nenhum Dados Afetados!");
                        }else if(Util.confirmado("As alterações serão definitivas \n Deseja continuar ")){
                                transacao.commit();
                                preencherItens(2);
                        }else{
                                transacao.rollback();
                            }                        
                    }
                    catch(SQLException ex){ ex.printStackTrace(); }
                    catch(Exception ex){ Util.erro("Erro", ex); } 

             }
           
    });
           // The dialog's callback does all the work; this method only builds and shows it.
           fonteVlC.setVisible(true);
       
    }

    /**
     * Returns true when a judgement-motive row exists for the item within the current process and
     * organ. Any failure is rethrown as a RuntimeException, so it reaches the click handler or
     * dialog callback that called this method.
     */
    private boolean checkJugamento(String id_processo_utem) {
     try {            
           String sql = "select m.id_processo_item from licitacao_julgamento_motivo m where \n"+
            "m.id_processo_item = "+id_processo_utem+"\n"+
            "and id_processo = "+chaveValor[0]+"\n"+
            "and ID_ORGAO = "+id_orgao;
             ResultSet qry  = transacao.createStatement().executeQuery(sql);
                // One matching row is enough; the row's content is not read.
                if (qry.next()) {
                    return true;
                }
                qry.getStatement().close();
          } catch (Exception e) {
                    throw new RuntimeException(e);
          }
            return false;
    }
}
