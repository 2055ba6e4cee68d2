/*
 * Swing panel that records whether bidders must show prior settlement of taxes and, if so, which
 * levels (federal, state, municipal) apply, for one row of LICITACAO_TRIBUTO. The constructor
 * builds the widgets, fills a Yes/No combo, hides the check-box panel and loads any saved row, so
 * the form opens showing stored values. Picking "S" in the combo shows the check boxes; any other
 * choice hides them. salvarTributo validates the answers and then updates or inserts the row. The
 * four-entry key array and the shared connection are used by every query, and showing the panel
 * reports a tab value to the owning PrestacaoContaCad.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.SQLException;

public class TributoCad extends ModeloCadastro
{
  
  /**
   * Index 0 is ID_PROCESSO, 1 is ID_MODALIDADE, 2 is ID_EXERCICIO and 3 is ID_ORGAO. The values
   * are concatenated into the SQL unquoted, so the array must hold at least four entries that form
   * valid SQL literals.
   */
  private String[] chaveValor;
  private Callback callback;
  /**
   * Used by salvarTributo to generate a new ID_TRIBUTO when no row exists yet.
   */
  private Acesso acesso;
  /**
   * Every select, update and insert here runs on this connection; this class neither commits nor
   * closes it.
   */
  private Connection transacao;
  /**
   * The queries take the organ and year from chaveValor[3] and chaveValor[2], not from this field
   * or id_exercicio.
   */
  private String id_orgao;
  private int id_exercicio;
  /**
   * Must not be null, because formComponentShown calls it each time the panel is shown.
   */
  private PrestacaoContaCad prestacao;
  /**
   * Set to true only after salvarTributo completes without an exception.
   */
  private boolean salvou = false;
  
  /** Variables declaration - do not modify                     */
  private javax.swing.JComboBox cbTributo;
  private javax.swing.JCheckBox chkTributosEstaduais;
  private javax.swing.JCheckBox chkTributosFederais;
  private javax.swing.JCheckBox chkTributosMunicipais;
  private javax.swing.JLabel jLabel213;
  private javax.swing.JLabel jLabel214;
  private javax.swing.JPanel panelTributo;
  private javax.swing.JPanel pnlCorpoGlobal;
  private javax.swing.JPanel tabTributos;
  // End of variables declaration                   
  
  private void initComponents()
  {//GEN-BEGIN:initComponents
    pnlCorpoGlobal = new javax.swing.JPanel();
    tabTributos = new javax.swing.JPanel();
    jLabel213 = new javax.swing.JLabel();
    cbTributo = new javax.swing.JComboBox();
    panelTributo = new javax.swing.JPanel();
    jLabel214 = new javax.swing.JLabel();
    chkTributosFederais = new javax.swing.JCheckBox();
    chkTributosEstaduais = new javax.swing.JCheckBox();
    chkTributosMunicipais = new javax.swing.JCheckBox();

    // componentShown runs each time this panel becomes visible, not only the first time.
    addComponentListener(new java.awt.event.ComponentAdapter()
    {
      public void componentShown(java.awt.event.ComponentEvent evt)
      {
        formComponentShown(evt);
      }
    });

    setLayout(new java.awt.BorderLayout());

    // tabTributos stacks the Yes/No question above panelTributo; panelTributo holds a second copy
    // of the question label and the three check boxes.
    tabTributos.setBackground(new java.awt.Color(255, 255, 255));
    jLabel213.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
    jLabel213.setText("Há exigência de prévia quitação de tributos pelos licitantes?:");

    cbTributo.setBackground(new java.awt.Color(250, 250, 255));
    cbTributo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
    cbTributo.setForeground(new java.awt.Color(0, 0, 102));
    cbTributo.setName("TIPO_JULGAMENTO");
    // Selecting an item in the combo runs cbTributoActionPerformed, which decides whether the
    // check boxes are visible.
    cbTributo.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cbTributoActionPerformed(evt);
      }
    });


    panelTributo.setBackground(new java.awt.Color(255, 255, 255));
    jLabel214.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
    jLabel214.setText("Há exigência de prévia quitação de tributos pelos licitantes?:");

    chkTributosFederais.setBackground(new java.awt.Color(255, 255, 255));
    chkTributosFederais.setFont(new java.awt.Font("Dialog", 1, 11));
    chkTributosFederais.setText("Federais");
    chkTributosFederais.setName("");

    chkTributosEstaduais.setBackground(new java.awt.Color(255, 255, 255));
    chkTributosEstaduais.setFont(new java.awt.Font("Dialog", 1, 11));
    chkTributosEstaduais.setText("Estaduais");
    chkTributosEstaduais.setName("");

    chkTributosMunicipais.setBackground(new java.awt.Color(255, 255, 255));
    chkTributosMunicipais.setFont(new java.awt.Font("Dialog", 1, 11));
    chkTributosMunicipais.setText("Municipais");
    chkTributosMunicipais.setName("");

    // Places the label and the three check boxes in one row, aligned on their text baseline, with
    // stretchable space after them.
    org.jdesktop.layout.GroupLayout panelTributoLayout =
        new org.jdesktop.layout.GroupLayout(panelTributo);
    panelTributo.setLayout(panelTributoLayout);
    panelTributoLayout.setHorizontalGroup(
        panelTributoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.
        LEADING).add(
        panelTributoLayout.createSequentialGroup().add(jLabel214).
        addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(
        chkTributosFederais, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 73,
        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(
        chkTributosEstaduais).addPreferredGap(org.jdesktop.layout.LayoutStyle.
        UNRELATED).add(chkTributosMunicipais).add(0, 16, Short.MAX_VALUE)
        ));
    panelTributoLayout.setVerticalGroup(
        panelTributoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.
        LEADING).add(
        panelTributoLayout.createSequentialGroup().add(
        panelTributoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.
        BASELINE).add(chkTributosFederais).add(jLabel214).add(
        chkTributosEstaduais)
        .add(chkTributosMunicipais))
        .add(0, 35, Short.MAX_VALUE)));

    // Puts the question row first and the check-box panel under it, both left-aligned, with
    // stretchable gaps that absorb the extra space.
    org.jdesktop.layout.GroupLayout tabTributosLayout =
        new org.jdesktop.layout.GroupLayout(tabTributos);
    tabTributos.setLayout(tabTributosLayout);
    tabTributosLayout.setHorizontalGroup(
        tabTributosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.
        LEADING).add(
        tabTributosLayout.createSequentialGroup().addContainerGap().add(
        tabTributosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.
        LEADING).add(
        panelTributo,
        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.
        DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(tabTributosLayout.createSequentialGroup()
        .add(jLabel213).addPreferredGap(org.jdesktop.layout.LayoutStyle.
        RELATED).add(cbTributo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
        156,
        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).addContainerGap(1419,
        Short.MAX_VALUE)));
    tabTributosLayout.setVerticalGroup(
        tabTributosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.
        LEADING).add(
        tabTributosLayout.createSequentialGroup().addContainerGap().add(
            tabTributosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(
            jLabel213)
        .add(cbTributo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
             org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
             org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(
        org.jdesktop.layout.LayoutStyle.RELATED).add(panelTributo,
        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.
        PREFERRED_SIZE).addContainerGap(875, Short.MAX_VALUE)));

    // Lets tabTributos fill the whole outer panel in both directions.
    org.jdesktop.layout.GroupLayout pnlCorpoGlobalLayout =
        new org.jdesktop.layout.GroupLayout(pnlCorpoGlobal);
    pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
    pnlCorpoGlobalLayout.setHorizontalGroup(
        pnlCorpoGlobalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.
        LEADING).add(
        tabTributos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    pnlCorpoGlobalLayout.setVerticalGroup(pnlCorpoGlobalLayout
        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
        tabTributos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

    add(pnlCorpoGlobal, java.awt.BorderLayout.CENTER);

  }//GEN-END:initComponents
  
  private void cbTributoActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_cbTributoActionPerformed
    // An index of -1 means no answer was chosen, which is the state preencherSimNao leaves the
    // combo in.
    if (cbTributo.getSelectedIndex() > -1)
    {
      // Each item is a Valor whose value is "S" or "N". For example, choosing "Sim" gives "S" and
      // shows the panel, while choosing "Não" gives "N" and hides it. Hiding the panel does not
      // clear the check boxes, so salvarTributo still writes their current state.
      String valor = (String) ((Valor) cbTributo.getSelectedItem()).getValor();
      if (valor.equals("S"))
      {
        panelTributo.setVisible(true);
      }
      else
      {
        panelTributo.setVisible(false);
      }
    }
    else {panelTributo.setVisible(false);}
  }//GEN-LAST:event_cbTributoActionPerformed
  
  private void formComponentShown(java.awt.event.ComponentEvent evt)
  {//GEN-FIRST:event_formComponentShown
    // Passes the fixed value 12 to the owning form every time this panel is shown.
    prestacao.setAba(12);    
  }//GEN-LAST:event_formComponentShown
  
  public TributoCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria,
          String id_orgao, int id_exercicio, PrestacaoContaCad prestacao)
  {
    // The four keys, the connection and the owner must be stored before initComponents and
    // preencherTributo run, because preencherTributo reads chaveValor and transacao.
    super(acesso);
    this.acesso = acesso;
    this.transacao = transacao;
    this.chaveValor = valorChavePrimaria;
    this.id_orgao = id_orgao;
    this.id_exercicio = id_exercicio;
    this.prestacao = prestacao;
    initComponents();
    // Must follow initComponents, since the combo is created there.
    preencherSimNao();
    // Starts hidden because no answer is selected yet. If preencherTributo selects a stored "S",
    // the combo's action event can make the panel visible again.
    panelTributo.setVisible(false);
    preencherTributo();
  }
  
  private void preencherSimNao()
  {
    // Each item carries the display text as alias and the stored code as value; "S" and "N" are
    // the codes written to TRIBUTOS.
    Valor v = new Valor();
    v.setAlias("Sim");
    v.setValor("S");
    cbTributo.addItem(v);
    v = new Valor();
    v.setAlias("Não");
    v.setValor("N");
    cbTributo.addItem(v);
    // Leaves the question unanswered, so the user must pick one explicitly; salvarTributo refuses
    // to save while the index is -1.
    cbTributo.setSelectedIndex(-1);
  }
  
  private void preencherTributo()
    {
        try 
        {
            // The key columns match chaveValor positions 0 to 3 in the same order that
            // salvarTributo uses.
            String sql = "select e.TRIBUTOS, e.FEDERAIS, e.ESTADUAIS, \n" +
                     "e.MUNICIPAIS\n" +
                     "from LICITACAO_TRIBUTO E\n" +
                     "where e.ID_PROCESSO = " + chaveValor[0] + "\n" +
                     "and e.ID_MODALIDADE = " + chaveValor[1] + "\n" +
                     "and e.ID_EXERCICIO = " +  chaveValor[2] + "\n" +
                     "and e.ID_ORGAO = " + chaveValor[3];
            
            java.sql.ResultSet rs = transacao.createStatement().executeQuery(sql);
            // Only the first matching row is read; if there is none, the combo stays unanswered
            // and every box stays unchecked.
            if (rs.next())
            {
                Valor tributo = new Valor();
                // The lookup Valor carries only the stored code. Whether the combo selects a
                // matching item depends on how Valor compares with the items added in
                // preencherSimNao.
                tributo.setValor(rs.getString("TRIBUTOS"));
                cbTributo.setSelectedItem(tributo);
                
                // A null column or any value other than "S" leaves the box unchecked. For example,
                // FEDERAIS null and ESTADUAIS "S" check only Estaduais.
                chkTributosFederais.setSelected(rs.getString("FEDERAIS") != null 
                    && rs.getString("FEDERAIS").equals("S"));
                chkTributosEstaduais.setSelected(rs.getString("ESTADUAIS") != null 
                    && rs.getString("ESTADUAIS").equals("S"));
                chkTributosMunicipais.setSelected(rs.getString("MUNICIPAIS") != null 
                    && rs.getString("MUNICIPAIS").equals("S"));             
            }
        }
        catch (SQLException e){}
    }
  
    /**
     * Validates the form, then updates the existing row for the four keys or inserts one if none
     * exists. Returns false when validation fails, in which case nothing is written, or when the
     * database work throws.
     */
    public boolean salvarTributo()
    {
        try
        {
            // Validation fails before any SQL runs, so an alert is the only effect.
            if (cbTributo.getSelectedIndex() == -1)
            {
              Util.mensagemAlerta("Informe se há exigência de tributos");
              return false;
            }
            String tributo = (String) ((Valor) cbTributo.getSelectedItem()).getValor();
            // With "S", at least one level must be checked. With "N", this check is skipped and
            // the boxes are saved as they stand.
            if (tributo.equals("S") &&
                (!chkTributosFederais.isSelected() &&
                    !chkTributosEstaduais.isSelected()&&
                    !chkTributosMunicipais.isSelected()))
            {
                Util.mensagemAlerta("Informe o tipo de tributo");
                return false;
            }
            // Each box becomes "S" or "N". For example, checking only Estaduais gives federal "N",
            // estadual "S" and municipal "N".
            String federal = chkTributosFederais.isSelected() ? "S" : "N";
            String estadual = chkTributosEstaduais.isSelected() ? "S" : "N";
            String municipal = chkTributosMunicipais.isSelected() ? "S" : "N";
          
            // This statement performs the write; the existence check below runs on a separate
            // statement.
            java.sql.Statement s = transacao.createStatement();
                
            String sql = "select e.ID_TRIBUTO from LICITACAO_TRIBUTO E\n" +
                         "where e.ID_PROCESSO = " + chaveValor[0] + "\n" +
                         "and e.ID_MODALIDADE = " + chaveValor[1] + "\n" +
                         "and e.ID_EXERCICIO = " +  chaveValor[2] + "\n" +
                         "and e.ID_ORGAO = " + chaveValor[3];
                    
            java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
            
            // When a row already exists, it is updated in place through the same four keys, and
            // its ID_TRIBUTO stays unchanged.
            if (qry.next())
            {
              sql = "update LICITACAO_TRIBUTO set \n" + 
                    "TRIBUTOS = " + Util.quotarStr(tributo) + ", " + "\n" +
                    "FEDERAIS = " + Util.quotarStr(federal) + ", " + "\n" +
                    "ESTADUAIS = " + Util.quotarStr(estadual) + ", " + "\n" +
                    "MUNICIPAIS = " + Util.quotarStr(municipal) + "\n" +
                    "where ID_PROCESSO = " + chaveValor[0] + "\n" +
                    "and ID_MODALIDADE = " + chaveValor[1] + "\n" +
                    "and ID_EXERCICIO = " + chaveValor[2] + "\n" +
                    "and ID_ORGAO = " + chaveValor[3];
              s.executeUpdate(sql);
            }
            else
            {  
              // A new row gets its ID_TRIBUTO from acesso.gerarChave before the insert.
              int id_tributo = acesso.gerarChave("LICITACAO_TRIBUTO", "ID_TRIBUTO", "");
                sql = "insert into LICITACAO_TRIBUTO (ID_TRIBUTO, ID_PROCESSO, ID_MODALIDADE,\n" +
                       "ID_EXERCICIO, ID_ORGAO, TRIBUTOS, FEDERAIS, ESTADUAIS, \n" +
                       "MUNICIPAIS) values(" + id_tributo + ", " + chaveValor[0] + ", " 
                       + chaveValor[1] + ", " +  chaveValor[2] 
                       + ", " +  chaveValor[3] + ", " +
                       Util.quotarStr(tributo) + ", " +
                       Util.quotarStr(federal) + ", " +
                       Util.quotarStr(estadual) + ", " +
                       Util.quotarStr(municipal) + ")";
             s.executeUpdate(sql); 
            }
            // Closes the statement that produced the existence check.
            qry.getStatement().close();           
        }
        catch (Exception e)
        {
            // Any failure, including an SQLException or a missing chaveValor entry, is printed and
            // reported as false, and salvou stays unchanged.
            e.printStackTrace();
            return false;
        }
        salvou = true;  
        return true;
    }
    
    /**
     * The callback is only stored and returned here; this class never invokes it.
     */
    public Callback getCallback()
    {
        return callback;
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }     

}
