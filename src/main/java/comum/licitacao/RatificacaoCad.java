/*
 * Records whether the act ratifying a direct contracting was published, and the related date, for
 * either a bidding process row in LICITACAO_PROCESSO or a row in RCMS. Each constructor picks the
 * mode and follows the same sequence. It builds the components, hides the date area, fills the
 * Sim/Não combo with nothing selected, then loads any stored values. The process constructor works
 * through the given JDBC connection, while the RCMS constructor takes its organ and exercise from
 * chaveValor and queries through Acesso. The caller then invokes the save method matching the
 * mode, which checks that the row exists, updates it and commits.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RatificacaoCad extends ModeloCadastro
{
   /**
    * Record key; index 0 is the process or RCMS id, and in RCMS mode index 2 is the exercise and
    * index 3 the organ, all concatenated into the SQL text.
    */
   private final String[] chaveValor;
   private Callback callback;
   /**
    * Connection used for every query and the commit in process mode; it is null in RCMS mode.
    */
   private final Connection transacao;
   private final String id_orgao;
   private final int id_exercicio;
   /**
    * Owning form, notified from formComponentShown each time this panel is shown; null in RCMS
    * mode.
    */
   private final PrestacaoContaCad prestacao;
   /**
    * Filled only while saving, with SQL-ready literals: a quoted code or the word NULL.
    */
   private String ratificacao;
   private String dt_ratificacao;
   private Acesso acesso;
   
   private JLabel jLabel241;
   private JLabel lblData;
   private JPanel panelAmostra;
   private JPanel pnlCorpoGlobal;
   private JPanel tabAjudicacao;
   private EddyFormattedTextField txtDataRatificacao;
   private JComboBox txtRatificacao;
   
   // Contratacao Direta
   public RatificacaoCad(Acesso acesso, Connection transacao, String chaveValor[], String id_orgao, int id_exercicio, PrestacaoContaCad prestacao)
   {
      super(acesso);
      
      this.transacao = transacao;
      this.chaveValor = chaveValor;
      this.id_orgao = id_orgao;
      this.id_exercicio = id_exercicio;
      this.prestacao = prestacao;
      
      // Components must exist before the calls below touch them, and the combo is filled before
      // loading so a stored code has an item to match.
      initComponents();
      
      // The date area starts hidden and appears only when a stored value is loaded or the user
      // picks an option.
      panelAmostra.setVisible(false);
      toggleData(false);
      preencherSimNao();
      preencherDados();
   }
   
   // Rcms Ratificacao
   public RatificacaoCad(Acesso acesso, String[] chaveValor)
   {
      super(acesso);
      
      this.acesso = acesso;
      this.transacao = null;
      this.chaveValor = chaveValor;
      // RCMS key layout: the organ at index 3 is kept as text, and the exercise at index 2 is
      // parsed to an int.
      this.id_orgao = chaveValor[3];
      this.id_exercicio = Util.extrairInteiro(chaveValor[2]);
      this.prestacao = null;
      
      initComponents();
      
      panelAmostra.setVisible(false);
      toggleData(false);
      preencherSimNao();
      preencherDadosRatificacaoRCMS();
   }
   
   /**
    * Shows or hides only the label and field; they are actually seen only when panelAmostra is
    * also visible, which is toggled separately.
    */
   private void toggleData(boolean exibir)
   {
      lblData.setVisible(exibir);
      txtDataRatificacao.setVisible(exibir);
   }
   
   /**
    * The two items map the labels to the codes S and N stored in the RATIFICACAO column. In a
    * default Swing combo, adding the first item selects it, so the index is reset to -1 to force
    * an explicit choice.
    */
   private void preencherSimNao()
   {
      Valor v = new Valor();
      v.setAlias("Sim");
      v.setValor("S");
      txtRatificacao.addItem(v);
      
      v = new Valor();
      v.setAlias("Não");
      v.setValor("N");
      txtRatificacao.addItem(v);
      
      txtRatificacao.setSelectedIndex(-1);
   }
   
   /**
    * A choice is mandatory. With S the date must also parse as valid, while with N any date text
    * is accepted; for example, N with an empty date passes.
    */
   private boolean isFormularioValido()
   {
      // Identificar se houve publicação da ratificação
      if(txtRatificacao.getSelectedIndex() == -1)
      {
         Util.mensagemAlerta("Informe se há publicação do ato de ratificação");
         return false;
      }
      
      if(txtRatificacao.getSelectedIndex() != -1)
      {
         // The item's code decides the date rule below.
         String valor = (String)((Valor)txtRatificacao.getSelectedItem()).getValor();
         // Identificar se houve publicação, então data ratificação é obrigatoria
         if(valor.equals("S") && !Util.isDate(txtDataRatificacao.getText()))
         {
            Util.mensagemAlerta("Informe a data de ratificação");
            return false;
         }
      }
      return true;
   }
   
   /**
    * Process-mode save, returning false after showing a message when validation fails, the process
    * row is missing or any exception occurs.
    */
   public boolean salvarRatificacao()
   {
      boolean out = true;
      // verificar se os dados do form foram preenchidos corretamente
      if(!isFormularioValido())
         out = false;

      if(out)
      {
         // converter os valores em string e colocar aspas
         ratificacao = (txtRatificacao.getSelectedIndex() != -1 ? Util.quotarStr((String)((Valor)txtRatificacao.getSelectedItem()).getValor()) : "NULL");
         dt_ratificacao = (Util.isDate(txtDataRatificacao.getText()) ? Util.parseSqlDate(txtDataRatificacao.getText()) : "NULL");
         // The lookup uses the same key as the update, so a missing process yields an error
         // message instead of an update that silently touches zero rows.
         String sql = "SELECT ID_PROCESSO FROM LICITACAO_PROCESSO WHERE ID_PROCESSO = " + chaveValor[0] + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
         try
         {
            Statement s = transacao.createStatement();
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if(qry.next())
            {
               sql = "UPDATE LICITACAO_PROCESSO SET RATIFICACAO = " + this.ratificacao + ", " + "DT_RATIFICACAO = " + dt_ratificacao + " WHERE " + "ID_PROCESSO = " + chaveValor[0] + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
               s.executeUpdate(sql);
               // The commit goes through the statement's connection, which is transacao, so it
               // also commits anything else the caller did on that connection.
               s.getConnection().commit();
            }
            else
            {
               out = false;
               Util.mensagemErro("Erro ao salvar dados da Ratificação.\nProcesso não encontrado!");
            }
            s.close();
         }
         catch(Exception ex)
         {
            out = false;
            Util.mensagemErro("Erro ao salvar dados da Ratificação");
            ex.printStackTrace();
         }
      }
      return out;
   }
   
   /**
    * RCMS-mode save through Acesso; unlike salvarRatificacao it runs no form validation, so an
    * empty selection is written as NULL.
    */
   public boolean salvarRatificacaoRCMS()
   {
      ratificacao = (txtRatificacao.getSelectedIndex() != -1 ? Util.quotarStr((String)((Valor)txtRatificacao.getSelectedItem()).getValor()) : "NULL");
      dt_ratificacao = (Util.isDate(txtDataRatificacao.getText()) ? Util.parseSqlDate(txtDataRatificacao.getText()) : "NULL");
      // Organ and exercise come straight from chaveValor and are inserted without quoting.
      String sql = "SELECT ID_RCMS \n" + "FROM RCMS \n" + "WHERE ID_RCMS = " + chaveValor[0] + "    AND ID_ORGAO = " + chaveValor[3] + "    AND ID_EXERCICIO = " + chaveValor[2] + "";
      try
      {
         Statement s = acesso.createStatement();
         ResultSet qry = acesso.getQuery(sql);
         if(qry.next())
         {
            sql = "UPDATE RCMS SET RATIFICACAO = " + this.ratificacao + ", " + "DT_RATIFICACAO = " + dt_ratificacao + " WHERE " + "ID_RCMS = " + chaveValor[0] + " AND ID_ORGAO = " + chaveValor[3] + " AND ID_EXERCICIO = " + chaveValor[2];
            s.executeUpdate(sql);
            // Commit happens only after the update succeeds; on a missing row nothing is written
            // and false is returned.
            s.getConnection().commit();
            qry.close();
            s.close();
            return true;
         }
         else
         {
            Util.mensagemErro("Erro ao salvar dados da Ratificação.\nRCMS não encontrada!");
            return false;
         }
      }
      catch(Exception ex)
      {
         Util.mensagemErro("Erro ao salvar dados da Ratificação");
         ex.printStackTrace();
         return false;
      }
   }
   
   /**
    * Process-mode load. The combo is set only when RATIFICACAO is not null, and the date panel is
    * shown only when DT_RATIFICACAO is not null, so a stored code with no date shows the label and
    * field while the panel stays hidden.
    */
   private void preencherDados()
   {
      if(chaveValor != null)
      {
         try
         {
            String sql = "SELECT DISTINCT RATIFICACAO, DT_RATIFICACAO FROM LICITACAO_PROCESSO WHERE ID_PROCESSO = " + chaveValor[0] + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if(rs.next())
            {
               if(rs.getString("RATIFICACAO") != null)
               {
                  Valor ratificacao = new Valor();
                  ratificacao.setValor(rs.getString("RATIFICACAO"));
                  // JComboBox selects an item only if the new Valor, which carries just the stored
                  // code, is equal to one of the two list items under Valor's equality; otherwise
                  // nothing is selected.
                  txtRatificacao.setSelectedItem(ratificacao);
                  toggleData(true);
               }
               if(rs.getDate("DT_RATIFICACAO") != null)
               {
                  // The stored SQL date is converted back to the field's day/month/year format.
                  txtDataRatificacao.setText(Util.parseSqlToBrDate(rs.getDate("DT_RATIFICACAO")));
                  panelAmostra.setVisible(true);
               }
            }
         }
         catch(Exception ex)
         {
            Util.mensagemErro("Erro ao buscar dados da Ratificação");
            ex.printStackTrace();
         }
      }
   }
   
   /**
    * Same loading rules as preencherDados, but it reads RCMS through Acesso using the key layout
    * from chaveValor and closes the result set afterwards.
    */
   private void preencherDadosRatificacaoRCMS()
   {
      if(this.chaveValor != null)
         try
         {
            String sql = "SELECT DISTINCT RATIFICACAO, DT_RATIFICACAO \n" + "FROM RCMS \n" + "WHERE ID_RCMS = " + this.chaveValor[0] + "\n" + "    AND ID_ORGAO = " + this.chaveValor[3] + "    AND ID_EXERCICIO = " + this.chaveValor[2];
            ResultSet rs = this.acesso.getQuery(sql);
            if(rs.next())
            {
               if(rs.getString("RATIFICACAO") != null)
               {
                  Valor v = new Valor();
                  v.setValor(rs.getString("RATIFICACAO"));
                  this.txtRatificacao.setSelectedItem(v);
                  toggleData(true);
               }
               if(rs.getDate("DT_RATIFICACAO") != null)
               {
                  this.txtDataRatificacao.setText(Util.parseSqlToBrDate(rs.getDate("DT_RATIFICACAO")));
                  this.panelAmostra.setVisible(true);
               }
            }
            rs.close();
         }
         catch(Exception ex)
         {
            Util.mensagemErro("Erro ao buscar dados da Ratificação");
            ex.printStackTrace();
         }
   }
   
   public Callback getCallback()
   {
      return this.callback;
   }

   public void setCallback(Callback callback)
   {
      this.callback = callback;
   }

   /**
    * Builds a header row with the question label and combo, with panelAmostra below it holding the
    * date label and masked field; everything sits centred in a BorderLayout.
    */
   private void initComponents()//GEN-BEGIN:initComponents
   {
      pnlCorpoGlobal = new JPanel();
      tabAjudicacao = new JPanel();
      jLabel241 = new JLabel();
      txtRatificacao = new JComboBox();
      panelAmostra = new JPanel();
      lblData = new JLabel();
      txtDataRatificacao = new EddyFormattedTextField();

      // Fires on every show, not only the first.
      addComponentListener(new ComponentAdapter()
      {
         public void componentShown(ComponentEvent evt)
         {
            formComponentShown(evt);
         }
      });

      setLayout(new BorderLayout());

      tabAjudicacao.setBackground(new Color(255, 255, 255));

      jLabel241.setFont(new Font("Bitstream Vera Sans", 1, 11));
      jLabel241.setText("Houve publicação do ato de ratificação da contratação direta?:");

      txtRatificacao.setBackground(new Color(250, 250, 255));
      txtRatificacao.setFont(new Font("Bitstream Vera Sans", 1, 11));
      txtRatificacao.setForeground(new Color(0, 0, 102));
      txtRatificacao.setName("TIPO_JULGAMENTO"); // NOI18N
      txtRatificacao.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            txtRatificacaoActionPerformed(evt);
         }
      });

      panelAmostra.setBackground(new Color(255, 255, 255));

      lblData.setFont(new Font("Bitstream Vera Sans", 1, 11));
      lblData.setText("Data da publicação da ratificação:");

      txtDataRatificacao.setFont(new Font("Bitstream Vera Sans", 0, 12));
      // The mask accepts two, two and four digits separated by slashes; the resulting text is what
      // Util.isDate checks and Util.parseSqlDate converts.
      txtDataRatificacao.setMask("##/##/####");
      txtDataRatificacao.setName(""); // NOI18N

      GroupLayout panelAmostraLayout = new GroupLayout(panelAmostra);
      panelAmostra.setLayout(panelAmostraLayout);
      panelAmostraLayout.setHorizontalGroup(
         panelAmostraLayout.createParallelGroup(GroupLayout.LEADING)
         .add(panelAmostraLayout.createSequentialGroup()
            .add(lblData)
            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(txtDataRatificacao, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
      );
      panelAmostraLayout.setVerticalGroup(
         panelAmostraLayout.createParallelGroup(GroupLayout.LEADING)
         .add(panelAmostraLayout.createSequentialGroup()
            .add(panelAmostraLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(lblData)
               .add(txtDataRatificacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(22, Short.MAX_VALUE))
      );

      GroupLayout tabAjudicacaoLayout = new GroupLayout(tabAjudicacao);
      tabAjudicacao.setLayout(tabAjudicacaoLayout);
      tabAjudicacaoLayout.setHorizontalGroup(
         tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING)
         .add(tabAjudicacaoLayout.createSequentialGroup()
            .addContainerGap()
            .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING, false)
            .add(panelAmostra, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(tabAjudicacaoLayout.createSequentialGroup()
               .add(jLabel241)
               .addPreferredGap(LayoutStyle.RELATED)
               .add(txtRatificacao, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap(1532, Short.MAX_VALUE))
      );
      tabAjudicacaoLayout.setVerticalGroup(
         tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING)
         .add(tabAjudicacaoLayout.createSequentialGroup()
            .addContainerGap()
            .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(jLabel241)
               .add(txtRatificacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(panelAmostra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(931, Short.MAX_VALUE))
      );

      GroupLayout pnlCorpoGlobalLayout = new GroupLayout(pnlCorpoGlobal);
      pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
      pnlCorpoGlobalLayout.setHorizontalGroup(
         pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
         .add(tabAjudicacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      );
      pnlCorpoGlobalLayout.setVerticalGroup(
         pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
         .add(tabAjudicacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      );

      add(pnlCorpoGlobal, BorderLayout.CENTER);

   }//GEN-END:initComponents

    /**
     * Reacts to both user choices and programmatic selection changes.
     */
    private void txtRatificacaoActionPerformed(ActionEvent evt)//GEN-FIRST:event_txtRatificacaoActionPerformed
    {//GEN-HEADEREND:event_txtRatificacaoActionPerformed
       // exibir os outros componentes
       if(!lblData.isVisible())
          toggleData(true);
          
       // verificar tipo de ação
       if(txtRatificacao.getSelectedIndex() > -1)
       {
          String valor = (String)((Valor)txtRatificacao.getSelectedItem()).getValor();
          panelAmostra.setVisible(true);
          // Only the label changes with the answer: S asks for the publication date, N for the
          // process completion date, and both are saved to DT_RATIFICACAO.
          lblData.setText(valor.equals("S") ? "Data da publicação da ratificação:" : "Data da finalização do processo:");
       }
       else
       {
          // Clearing the selection hides the date panel but leaves the label and field visibility
          // as it was.
          panelAmostra.setVisible(false);
       }
    }//GEN-LAST:event_txtRatificacaoActionPerformed

    private void formComponentShown(ComponentEvent evt)//GEN-FIRST:event_formComponentShown
    {//GEN-HEADEREND:event_formComponentShown
       // Runs each time the panel becomes visible, so the owning form is notified on every return
       // to it.
       prestacao.setAba(20);
    }//GEN-LAST:event_formComponentShown
  
}
