/*
 * Shows a modal dialog that collects options for the "Anexo V" LDO report and then opens
 * RptProgramaGovernamentalLdo with them. The working constructor builds the form, binds the
 * function keys, stores the database access, PPA id, user and footer, and then fills the year list
 * from the PPA row and the law list from PPA_LEI. ok() turns the chosen year into its position (1
 * to 4) in the PPA. It passes that position, an optional law id and the approved-only flag to the
 * report, shows the report and disposes the dialog. The two check boxes clear each other when
 * clicked, F5/F6 mirror the Cancel/Ok buttons, and Enter moves focus forward.
 */
package comum;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgProgramaGovernamentalLdo extends JDialog {

  /**
   * Only sets parent and modality: no components are built and acesso/ppa stay unset, so on its
   * own this leaves an empty dialog.
   */
  public DlgProgramaGovernamentalLdo(Frame parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Order matters here: initComponents creates pnlCorpo and the combos that configurarAtalhos and
   * the fill methods use, and acesso/ppa must be assigned before preencherPPA and preencherLei
   * read them. The dialog is always modal with no owner frame.
   */
  public DlgProgramaGovernamentalLdo(Acesso acesso, int ppa, String usuario, String rodape) {
    this(null, true);
    initComponents();
    configurarAtalhos();
    this.acesso = acesso;
    this.ppa = ppa;
    this.usuario = usuario;
    this.rodape = rodape;
    preencherPPA();
    preencherLei();
  }

  private void fechar() {
    dispose();
  }

  private void preencherPPA() {
    // The four year columns are added in order, so combo index 0..3 lines up with ANO1..ANO4; ok()
    // depends on that mapping to compute the year position.
    String sql = "SELECT ANO1, ANO2, ANO3, ANO4 FROM PPA WHERE ID_PPA = " + ppa;
    ResultSet qry = acesso.getQuery(sql);

    try {

      // Only the first row is read. If the PPA id has no row, the combo stays empty and ok() then
      // does nothing.
      if (qry.next()) {
        txtAno.addItem(qry.getString(1));
        txtAno.addItem(qry.getString(2));
        txtAno.addItem(qry.getString(3));
        txtAno.addItem(qry.getString(4));
      }
    } catch (Exception e) {
      System.out.println("Falha ao obter PPA. " + e);
    }

  }


  /**
   * Maps a two-letter law type to its display text, e.g. "LI" gives "LDO INICIAL". Any other code,
   * including lowercase, gives " - ", and a null argument throws NullPointerException at equals.
   */
  public static String getTipoLei(String tipo) {
    if (tipo.equals("PI")) {
      return "PPA INICIAL";
    } else if (tipo.equals("PA")) {
      return "PPA ALTERAÇÃO";
    } else if (tipo.equals("LI")) {
      return "LDO INICIAL";
    } else if (tipo.equals("LA")) {
      return "LDO ALTERACAO";
    }
    return " - ";
  }
  private void preencherLei() {
    // Lists this PPA's laws of the four types that getTipoLei knows, highest law number first, so
    // the newest law is the default selection.
    String sql = "SELECT ID_LEI, NUM_LEI, TIPO_LEI \n" +
                 "FROM PPA_LEI \n" +
                 "WHERE ID_PPA = " + ppa + "\n" +
                 "and TIPO_LEI in ('PA', 'PI', 'LI', 'LA') " + "\n" +
                 "ORDER BY NUM_LEI desc";
    ResultSet qry = acesso.getQuery(sql);
    // Clearing first keeps a repeated call from duplicating entries.
    txtLei.removeAllItems();

    try {

      while (qry.next()) {
        // The label joins the law number and type text, e.g. NUM_LEI "12" with TIPO_LEI "PI" shows
        // "12 PPA INICIAL". The second argument is ID_LEI run through Util.mascarar with the
        // "####/####" pattern, and ok() reads it back through getId().
        txtLei.addItem(new CampoValor(
            qry.getString(2) + " " + getTipoLei(qry.getString(3)), Util.mascarar("####/####", qry.getString(1))));
      }
    } catch (Exception e) {
      System.out.println("Falha ao obter Lei. " + e);
    }

  }

  private void ok() {
    // With no year selected getSelectedIndex is -1, so i becomes 0 and the guard ignores the
    // click. Otherwise i is the 1-based year position, e.g. the third year gives index 2 and i =
    // 3.
    int i = txtAno.getSelectedIndex() + 1;
    if (i > 0) {
      // An empty id tells the report not to restrict to one law.
      String id_lei ="";
      // The law id is used only when "Somente a Lei/Projeto" is checked and the list actually has
      // a selection; an empty law list falls back to no filter.
      if (chkLei.isSelected() && txtLei.getSelectedItem() != null) id_lei = ((CampoValor)txtLei.getSelectedItem()).getId();
      RptProgramaGovernamentalLdo r = new RptProgramaGovernamentalLdo(acesso, ppa, i, id_lei, chkAprovado.isSelected(), usuario, rodape);
      r.exibirRelatorio();
      // The dialog closes only after the report has been shown, and only when a year was selected.
      fechar();
    }
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {
    jPanel1 = new JPanel();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    jLabel6 = new JLabel();
    jPanel2 = new JPanel();
    jPanel4 = new JPanel();
    jButton3 = new JButton();
    jButton2 = new JButton();
    jSeparator3 = new JSeparator();
    pnlCorpo = new JPanel();
    jSeparator1 = new JSeparator();
    lblAno = new JLabel();
    txtAno = new JComboBox<>();
    chkAprovado = new JCheckBox();
    txtLei = new JComboBox<>();
    chkLei = new JCheckBox();

    // Closing with the window button disposes the dialog just as Cancel does.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Anexo V");

    jPanel1.setBackground(new Color(255, 255, 255));
    jPanel1.setPreferredSize(new Dimension(100, 65));

    jLabel1.setFont(new Font("Dialog", 1, 14));  
    jLabel1.setText("ANEXO V");

    jLabel2.setFont(new Font("Dialog", 0, 12));  
    jLabel2.setText("Planejamento Orçamentário - LDO");

    jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));  

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jLabel1)
          .add(jLabel2))
        .addPreferredGap(LayoutStyle.RELATED, 47, Short.MAX_VALUE)
        .add(jLabel6)
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanel1Layout.createSequentialGroup()
            .add(jLabel1)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel2))
          .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
        .addContainerGap())
    );

    getContentPane().add(jPanel1, BorderLayout.NORTH);

    jPanel2.setPreferredSize(new Dimension(100, 50));
    jPanel2.setLayout(new BorderLayout());

    jPanel4.setBackground(new Color(237, 237, 237));
    jPanel4.setOpaque(false);

    jButton3.setFont(new Font("Dialog", 0, 11));     
    jButton3.setMnemonic('C');
    jButton3.setText("F5 - Cancelar");
    jButton3.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        jButton3ActionPerformed(evt);
      }
    });

    jButton2.setFont(new Font("Dialog", 0, 11));     
    jButton2.setMnemonic('O');
    jButton2.setText("F6 - Ok");
    jButton2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    });

    jSeparator3.setBackground(new Color(238, 238, 238));
    jSeparator3.setForeground(new Color(183, 206, 228));

    GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
    jPanel4.setLayout(jPanel4Layout);
    jPanel4Layout.setHorizontalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
        .addContainerGap(119, Short.MAX_VALUE)
        .add(jButton3)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jButton2)
        .addContainerGap())
      .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
    );
    jPanel4Layout.setVerticalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
        .add(3, 3, 3)
        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
        .addContainerGap())
    );

    jPanel2.add(jPanel4, BorderLayout.CENTER);

    getContentPane().add(jPanel2, BorderLayout.SOUTH);

    pnlCorpo.setBackground(new Color(250, 250, 250));

    jSeparator1.setBackground(new Color(239, 243, 231));
    jSeparator1.setForeground(new Color(183, 206, 228));    

    lblAno.setFont(new Font("Dialog", 0, 11));     
    lblAno.setText("Selecione um ano:");

    txtAno.setBackground(new Color(250, 250, 250));    

    chkAprovado.setBackground(new Color(250, 250, 250));    
    chkAprovado.setFont(new Font("Dialog", 0, 11));     
    // Starts checked while chkLei starts unchecked, so the default request is approved items only
    // with no law filter.
    chkAprovado.setSelected(true);
    chkAprovado.setText("Somente os Aprovados");
    chkAprovado.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        chkAprovadoActionPerformed(evt);
      }
    });

    txtLei.setBackground(new Color(250, 250, 250));    
    txtLei.setFont(new Font("Dialog", 0, 11));     
    txtLei.setName("ID_LEI"); 
 
    chkLei.setBackground(new Color(250, 250, 250));    
    chkLei.setFont(new Font("Dialog", 0, 11));     
    chkLei.setText("Somente a Lei/Projeto");
    chkLei.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        chkLeiActionPerformed(evt);
      }
    });

    GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
    pnlCorpo.setLayout(pnlCorpoLayout);
    pnlCorpoLayout.setHorizontalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jSeparator1)
      .add(pnlCorpoLayout.createSequentialGroup()
        .addContainerGap()
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
          .add(pnlCorpoLayout.createSequentialGroup()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
              .add(chkAprovado)
              .add(chkLei)
              .add(txtLei, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
          .add(pnlCorpoLayout.createSequentialGroup()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
              .add(txtAno, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
              .add(lblAno))
            .add(154, 154, 154))))
    );
    pnlCorpoLayout.setVerticalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(lblAno)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(txtAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(chkLei)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(txtLei, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(chkAprovado)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    getContentPane().add(pnlCorpo, BorderLayout.CENTER);

    pack();
  }// </editor-fold>//GEN-END:initComponents

    /**
     * Cancel button, same effect as F5.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
      fechar();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Ok button, same effect as F6.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
      ok();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Any click, checking or unchecking, clears chkLei. The two filters therefore never end up
     * both checked from clicks, though both may be unchecked.
     */
    private void chkAprovadoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkAprovadoActionPerformed
      chkLei.setSelected(false);
    }//GEN-LAST:event_chkAprovadoActionPerformed

    /**
     * Mirror of the handler above: any click on chkLei clears chkAprovado.
     */
    private void chkLeiActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkLeiActionPerformed
      chkAprovado.setSelected(false);
    }//GEN-LAST:event_chkLeiActionPerformed

  /**
   * Action behind the F3 binding; its body is empty, so pressing F3 has no effect.
   */
  private class EventoF3 extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
    }
  }

  /**
   * Action behind the F4 binding; its body is empty.
   */
  private class EventoF4 extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
    }
  }

  /**
   * F5 closes the dialog without producing a report.
   */
  private class EventoF5 extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
      fechar();
    }
  }

  /**
   * F6 runs the same path as the Ok button, including the no-year guard.
   */
  private class EventoF6 extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
      ok();
    }
  }

  /**
   * Action behind the F12 binding; its body is empty.
   */
  private class EventoF12 extends AbstractAction {

    public void actionPerformed(ActionEvent e) {


    }
  }

  /**
   * Enter moves focus to the next component unless the focus owner's class is exactly JButton. A
   * focused button keeps focus, so its own Enter handling is not skipped. The test compares
   * classes, so a JButton subclass would still pass focus on.
   */
  private class EventoENTER extends AbstractAction {

    public void actionPerformed(ActionEvent e) {

      Component c = getFocusOwner();
      if (c.getClass() != JButton.class) {
        c.transferFocus();
      }
    }
  }

  /**
   * These field initializers run before the constructor body, so the actions already exist when
   * configurarAtalhos registers them.
   */
  private EventoF3 evF3 = new EventoF3();
  private EventoF4 evF4 = new EventoF4();
  private EventoF5 evF5 = new EventoF5();
  private EventoF6 evF6 = new EventoF6();
  private EventoF12 evF12 = new EventoF12();
  private EventoENTER evENTER = new EventoENTER();
  Acesso acesso;

  /**
   * Every key is registered on pnlCorpo with WHEN_IN_FOCUSED_WINDOW, so it fires wherever focus is
   * inside the dialog, not only when the panel itself is focused. Each KeyStroke is linked to its
   * action through the same string name in the input map and action map.
   */
  private void configurarAtalhos() {
    pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
    pnlCorpo.getActionMap().put("F3", evF3);

    pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
    pnlCorpo.getActionMap().put("F4", evF4);

    pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
    pnlCorpo.getActionMap().put("F5", evF5);

    pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
    pnlCorpo.getActionMap().put("F6", evF6);

    pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
    pnlCorpo.getActionMap().put("F12", evF12);

    pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
    pnlCorpo.getActionMap().put("ENTER", evENTER);
  }
  int n_tent = 0;
  /**
   * PPA id used in both queries and forwarded to the report; it stays 0 until the working
   * constructor assigns it.
   */
  int ppa = 0;
  /**
   * usuario and rodape are not used by the dialog itself and are passed unchanged to the report.
   */
  String usuario = "";
  String rodape = "";
  private JButton jButton2;
  private JButton jButton3;
  private JCheckBox chkAprovado;
  private JCheckBox chkLei;
  /**
   * Raw combo types: txtAno holds the year strings and txtLei holds CampoValor items, which ok()
   * casts back.
   */
  private JComboBox txtAno;
  private JComboBox txtLei;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel6;
  private JLabel lblAno;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel4;
  private JPanel pnlCorpo;
  private JSeparator jSeparator1;
  private JSeparator jSeparator3;
}
