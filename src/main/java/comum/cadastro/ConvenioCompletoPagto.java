/*
 * Shows, for one contract or convenio id, the empenhos tied to it with their committed and paid
 * amounts, plus both totals. The constructor builds the form and an empty five-column table, and
 * setIdCovenio only stores the id. Each time the panel becomes visible, formComponentShown checks
 * that id and calls preencherTabelaPagto. That method runs one query in a fresh transaction,
 * rebuilds the rows, sums two columns into the read-only total fields and closes the connection.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class ConvenioCompletoPagto extends javax.swing.JPanel {

  private Acesso acesso;
  private String  idOrgao;
  /**
   * Set through setIdCovenio. While it is null or blank, showing the panel only raises an alert
   * and no query runs.
   */
  private String idContrato;
  private EddyTableModel eddyModelPagto;
  private JTable tblPagto;
  enum StatusGrid {INSERCAO, ALTERACAO, NAVEGACAO}
  
  /**
   * Creates new form ConvenioCompletoPagto
   */
  public ConvenioCompletoPagto(Acesso acesso, String idOrgao) {
    this.acesso = acesso;
    this.idOrgao = idOrgao;
    initComponents();
    iniciarTabelaPagto();
  }
  
  /**
   * Every column is typed VARCHAR because preencherTabelaPagto stores dates and amounts as text
   * that is already formatted the Brazilian way.
   */
  private void iniciarTabelaPagto(){
    
     tblPagto = new JTable();
     tblPagto.setFont(new java.awt.Font("Dialog", 0, 11));
     scrlPagto.setViewportView(tblPagto);

     eddyModelPagto = new EddyTableModel();
     
     EddyTableModel.Column c = new EddyTableModel.Column();
     c.setColumn("Empenho N.");
     c.setAlign(SwingConstants.LEFT);
     c.setDataType(Types.VARCHAR);
     eddyModelPagto.addColumn(c);
     
     c = new EddyTableModel.Column();
     c.setColumn("Data Empenho");
     c.setAlign(SwingConstants.CENTER);
     c.setDataType(Types.VARCHAR);
     eddyModelPagto.addColumn(c);
     
     c = new EddyTableModel.Column();
     c.setColumn("Valor Empenhado");
     c.setAlign(SwingConstants.RIGHT);
     c.setDataType(Types.VARCHAR);
     eddyModelPagto.addColumn(c);
     
     c = new EddyTableModel.Column();
     c.setColumn("Data Pagto");
     c.setAlign(SwingConstants.CENTER);
     c.setDataType(Types.VARCHAR);
     eddyModelPagto.addColumn(c);
     
     c = new EddyTableModel.Column();
     c.setColumn("Valor Pago");
     c.setAlign(SwingConstants.RIGHT);
     c.setDataType(Types.VARCHAR);
     eddyModelPagto.addColumn(c);
     
     tblPagto.setModel(eddyModelPagto);
     
     int[] tamanhoColunas = {110,110,110,110,110};
    
    // tamanhoColunas needs an entry for each of the five columns this loop visits, or the indexing
    // fails.
    for(int i = 0; i < tblPagto.getColumnModel().getColumnCount(); i++) {
      tblPagto.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      tblPagto.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
    }
     
    
    
  }
  
  public void preencherTabelaPagto(){
    // A dedicated connection from novaTransacao, closed in the finally block whether or not the
    // query succeeds.
    Connection transacao = acesso.novaTransacao();
    // Cleared first, so showing the panel again replaces the rows instead of appending duplicates.
    eddyModelPagto.clearRows();
    
    
    // Starts from the organ's contracts whose ID_CONTRATO begins with the unmasked id, then
    // left-joins EMO empenhos whose ID_CONTRATO shares the first eight characters. VL_EMPENHO adds
    // the empenho value, the EOA rows with the same ID_EMPENHO and NUMERO, and variation amounts
    // posted to the listed plan accounts; coalesce counts each missing sum as 0. DT_PAGTO takes
    // the non-annulled payment with the highest ID_PAGTO among EMO, SEO, EMR or SER empenhos of
    // the same number, and VL_PAGO sums payments over those same empenhos. Distinct collapses
    // identical rows when several contracts match the prefix.
    String sql = 
        "select distinct\n" +
            "\tE.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO,\n" +
            "\tE.DATA,\n" +
            "    E.VALOR + coalesce((select SUM(E__.VALOR) from CONTABIL_EMPENHO E__ where E__.ID_EMPENHO = E.ID_EMPENHO and E__.NUMERO = E.NUMERO\n" +
            "    \tand E__.ID_ORGAO = E.ID_ORGAO and E__.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "        and (E.TIPO_DESPESA = 'EMO' and E__.TIPO_DESPESA = 'EOA')), 0) +\n" +
            "        coalesce((" +
            "             select sum(V.VALOR)\n" +
            "             from CONTABIL_VARIACAO V\n" +
            "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
            "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
            "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
            "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
            "             where ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') )             or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n" +
            "             AND V.ID_EMPENHO = E.ID_EMPENHO \n" +
            "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n" +
            "), 0) as VL_EMPENHO,\n" +
            "(select first 1 P.DATA from CONTABIL_PAGAMENTO P\n" +
            "\tinner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
            "\twhere \n" +
            "    \t(E.TIPO_DESPESA = 'EMO' and E__.TIPO_DESPESA in ('EMO', 'SEO', 'EMR', 'SER'))\n" +
            "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n" +
            "    E__.ID_EMPENHO = E.ID_EMPENHO and P.ANULACAO = 'N' order by P.ID_PAGTO desc) as DT_PAGTO,\n" +
            "\t(select sum(P.VALOR) from CONTABIL_PAGAMENTO P\n" +
            "\tinner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
            "\twhere \n" +
            "    \t(E.TIPO_DESPESA = 'EMO' and E__.TIPO_DESPESA in ('EMO', 'SEO', 'EMR', 'SER'))\n" +
            "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n" +
            "    E__.ID_EMPENHO = E.ID_EMPENHO) as VL_PAGO     \n" +
            "from CONTABIL_CONTRATO C\n" +
            "left join CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) and\n" +
            "\tE.ID_ORGAO = C.ID_ORGAO and E.TIPO_DESPESA in ('EMO')\n" +
            "where C.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n" +
            " and C.ID_CONTRATO like " + Util.quotarStr(Util.desmascarar("'", idContrato) + "%") +"\n" +
            "order by 1, 2";
    try {
      double sumPago = 0;
      double sumEmp = 0;
      ResultSet qry = transacao.createStatement().executeQuery(sql);
      // A contract with no matching empenho still yields one row through the left join, with null
      // empenho columns.
      while(qry.next()){
        
        EddyTableModel.Row linhaAtual = eddyModelPagto.addRow();
        
        linhaAtual.setCellData(0, qry.getString(1 ));
        linhaAtual.setCellData(1, Util.parseSqlToBrDate( qry.getDate(2  ))   );
        linhaAtual.setCellData(2, Util.parseSqlToBrFloat( qry.getDouble(3 ) )  );
        linhaAtual.setCellData(3, Util.parseSqlToBrDate( qry.getDate(4))   );
        linhaAtual.setCellData(4, Util.parseSqlToBrFloat( qry.getDouble(5))  );
        
        // getDouble returns 0 for SQL NULL, so rows without payments add nothing. The totals come
        // from the raw doubles, not from the formatted cells. For example, paid rows of 100.50 and
        // 200 give 300.50.
        sumPago += qry.getDouble(5);
        sumEmp += qry.getDouble(3);
        
      }
      // Closing the statement also closes its result set, as JDBC defines for a statement's
      // current results.
      qry.getStatement().close();
      // Totals are written only after every row has loaded; after an exception they keep their
      // previous text.
      txtValorPago.setText(Util.parseSqlToBrFloat(sumPago));
      txtValorEmpenhado.setText(Util.parseSqlToBrFloat(sumEmp));
      
    } catch(Exception e){
      
      e.printStackTrace();
      Util.mensagemErro("Falha ao preencher a tabela 'Pagamentos e Empenhos'");
    } finally {
      try {
        transacao.close();
      } catch(Exception e){
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Only stores the id. The table reloads the next time the panel is shown, through the
   * componentShown listener, not when the id changes.
   */
  public void setIdCovenio(String idCovenio){
    idContrato = idCovenio;
   
  }
  
  /**
   * This method is called from within the constructor to initialize the form.
   */
 
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    scrlPagto = new javax.swing.JScrollPane();
    jLabel51 = new javax.swing.JLabel();
    txtValorEmpenhado = new componente.EddyNumericField();
    jLabel60 = new javax.swing.JLabel();
    txtValorPago = new componente.EddyNumericField();

    setBackground(new java.awt.Color(255, 255, 255));
    // Loading is tied to componentShown, so the data is queried again each time the panel becomes
    // visible.
    addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentShown(java.awt.event.ComponentEvent evt) {
        formComponentShown(evt);
      }
    });

    jLabel51.setFont(new java.awt.Font("Dialog", 1, 11));
    jLabel51.setForeground(new java.awt.Color(0, 0, 153));
    jLabel51.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    jLabel51.setText("Total Empenhado:");

    // Both total fields are read-only and are written only by preencherTabelaPagto.
    txtValorEmpenhado.setEditable(false);
    txtValorEmpenhado.setForeground(new java.awt.Color(0, 0, 102));
    txtValorEmpenhado.setFont(new java.awt.Font("Dialog", 1, 11));
    txtValorEmpenhado.setName(""); // NOI18N

    jLabel60.setFont(new java.awt.Font("Dialog", 1, 11));
    jLabel60.setForeground(new java.awt.Color(0, 0, 153));
    jLabel60.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    jLabel60.setText("Valor Pago:");

    txtValorPago.setEditable(false);
    txtValorPago.setForeground(new java.awt.Color(0, 0, 102));
    txtValorPago.setFont(new java.awt.Font("Dialog", 1, 11));
    txtValorPago.setName(""); // NOI18N

    // The table takes the growing space. The two labelled totals sit on one baseline row beneath
    // it, with a fixed 357 gap on the right.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 756, Short.MAX_VALUE)
      .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scrlPagto, javax.swing.GroupLayout.DEFAULT_SIZE, 736, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
              .addComponent(jLabel51, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(txtValorEmpenhado, javax.swing.GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(jLabel60, javax.swing.GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(txtValorPago, javax.swing.GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
              .addGap(357, 357, 357)))
          .addContainerGap()))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 611, Short.MAX_VALUE)
      .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addGap(22, 22, 22)
          .addComponent(scrlPagto, javax.swing.GroupLayout.DEFAULT_SIZE, 534, Short.MAX_VALUE)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
          .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(jLabel51)
            .addComponent(txtValorEmpenhado, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel60)
            .addComponent(txtValorPago, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
          .addGap(22, 22, 22)))
    );
  }// </editor-fold>//GEN-END:initComponents

  private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    // Null and blank ids get the same alert and return before any connection is opened.
    if(idContrato == null){
     Util.mensagemAlerta("Selecione uma licitação, para consultar pagamentos e empenhos");
     return;
    }
    if(idContrato.trim().isEmpty()){
     Util.mensagemAlerta("Selecione uma licitação, para consultar pagamentos e empenhos");
     return;
    }
    preencherTabelaPagto();
  }//GEN-LAST:event_formComponentShown


  // Variables declaration//GEN-BEGIN:variables
  private javax.swing.JLabel jLabel51;
  private javax.swing.JLabel jLabel60;
  private javax.swing.JScrollPane scrlPagto;
  private componente.EddyNumericField txtValorEmpenhado;
  private componente.EddyNumericField txtValorPago;
  // End of variables declaration//GEN-END:variables

 
}
