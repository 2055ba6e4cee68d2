/*
 * Swing side panel for the revenue ficha screen, with four actions: import revenue fichas from a
 * chosen PPA and year into CONTABIL_FICHA_RECEITA for the current exercise and organ, renumber
 * those fichas in receita classification order, show or hide inactive fichas in the master
 * screen's grid, and print a listing. The constructor builds the components, sets the
 * administrator flag from the user name and fills the PPA combo. Choosing a PPA fills the year
 * combo, and the selected year's index picks which DIRETA column the import reads. Import and
 * renumbering both stop when any receita entry exists for the exercise, and each runs its writes
 * in one transaction from acesso.novaTransacao, rolled back on failure.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaFichaReceita;

public class FichaReceitaMnu extends javax.swing.JPanel {

    /**
     * Database gateway used for plain queries and to open the transactions that import and
     * renumbering write through.
     */
    private Acesso acesso;
    private Callback callback;
    /**
     * Master screen whose sqlCondExtra filter and grid are changed by the inactive checkbox.
     */
    private FichaReceita fichaReceitaNew;
    private Integer id_exercicio;
    /**
     * Stays false unless the constructor finds one of the privileged markers in the user name; it
     * gates both import and renumbering.
     */
    private boolean administrador;
    /**
     * Organ code, quoted into every ficha insert, update and select as ID_ORGAO.
     */
    private String orgao;
    private ResultSet qry;

    public FichaReceitaMnu(Acesso acesso, Callback callback, FichaReceita classeMestre, Integer id_exercicio, String orgao) {
        // Components must exist before the permission check touches chkInativo and before
        // preencherPPA adds items to txtPpa.
        initComponents();
        this.callback = callback;
        this.fichaReceitaNew = classeMestre;
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.orgao = orgao;

        // Case-sensitive substring test on the user name, so any name containing one of the three
        // markers counts as privileged. Everyone else gets a disabled checkbox and cannot import
        // or renumber.
        if (!acesso.getUsuario().contains("ADMIN") && !acesso.getUsuario().contains("SUPERVISOR") && !acesso.getUsuario().contains("EDDYDATA")) {
            chkInativo.setEnabled(false);
        } else {
            chkInativo.setEnabled(true);
            administrador = true;
        }

        // Adding the first item to an empty JComboBox selects it, which fires the action listener,
        // so the year combo is filled for the first PPA here as well.
        preencherPPA();
    }

    /**
     * Inserts one ficha per receita of the selected PPA, numbered 1, 2, 3 in ID_RECEITA order,
     * with the budgeted value taken from the column of the chosen PPA year.
     */
    private void importarFichaPpa() {
        //verifica se existe alguma receita lançada no exercício
        String sqlContagem =  "select count(*) \n" +
                              "from CONTABIL_LANCTO_RECEITA \n" +
                              "where ID_EXERCICIO = " + id_exercicio;

        // count(*) always returns exactly one row, so element 0 holds the number of entries for
        // the exercise.
        Vector resultado = acesso.getVector(sqlContagem);
        Object [] linha = (Object []) resultado.get(0);

        // One receita entry in the exercise is enough to block the import.
        if(Util.extrairInteiro(linha[0]) > 0){
            Util.mensagemAlerta("Existe receitas lançadas nesse exercício, reordenação não pode ser feita.");
            return;
        }


        if (administrador) {
            // The PPA combo is empty when the PPA table has no rows.
            if (txtPpa.getSelectedItem() == null) {
                JOptionPane.showMessageDialog(this, "Selecione um PPA!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }

            String[] opcoes = {"Sim", "Não"};

            int resp = JOptionPane.showOptionDialog(this,
                    "Atenção, não faça a importação se as fichas já foram utilizadas no exercício corrente.\n"
                    + "Deseja importar os fichas de receita?",
                    "Confirmação", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null,
                    opcoes, opcoes[0]);

            // The options array puts "Sim" at index 0, which equals YES_OPTION. Closing the dialog
            // returns CLOSED_OPTION and is treated like "Não".
            if (resp == JOptionPane.YES_OPTION) {

                String id_ppa = ((CampoValor) txtPpa.getSelectedItem()).getId();

                // Ordering by the receita's ID_RECEITA makes the ficha numbers follow the
                // classification. Columns 1 to 4 of each row are the amounts for the four PPA
                // years.
                String sql = "SELECT F.ID_REGRECEITA, F.DIRETA1, F.DIRETA2, F.DIRETA3, F.DIRETA4 "
                        + " FROM PPA_FONTE F INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA "
                        + "WHERE F.ID_PPA = " + id_ppa + " ORDER BY R.ID_RECEITA ";

                System.out.println(sql);
                Vector matriz = acesso.getVector(sql);

                // Every insert goes through this one connection, so the import is committed as a
                // whole or not at all.
                Connection transacao = acesso.novaTransacao();

                try {
                    // Numbering always restarts at 1 and ignores fichas that already exist for the
                    // exercise and organ.
                    int num_ficha = 1;
                    int idx;

                    // Maps the year combo position to a column of the row: index 0 reads item[1]
                    // (DIRETA1), index 2 reads item[3] (DIRETA3). Any other index, including -1
                    // when no year is selected, reads item[4].
                    if (txtAno.getSelectedIndex() == 0) {
                        idx = 1;
                    } else if (txtAno.getSelectedIndex() == 1) {
                        idx = 2;
                    } else if (txtAno.getSelectedIndex() == 2) {
                        idx = 3;
                    } else {
                        idx = 4;
                    }

                    for (int i = 0; i < matriz.size(); i++) {
                        Object[] item = (Object[]) matriz.get(i);

                        // Every imported ficha gets TIPO_FICHA 'O'. A null amount makes toString
                        // throw, which the catch below turns into a rollback of the whole import.
                        String insert = "INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA, TIPO_FICHA)\n"
                                + "VALUES (" + id_exercicio + ", " + Util.quotarStr(orgao) + ", " + num_ficha + ", " + item[0].toString() + ", " + item[idx].toString() + ", 'O')";
                        Statement s = transacao.createStatement();
                        s.executeUpdate(insert);
                        s.close();

                        num_ficha++;
                    }

                    transacao.commit();
                } catch (Exception e) {
                    try {
                        transacao.rollback();
                    } catch (SQLException ex2) {
                        // A failed rollback is rethrown unchecked, and the error dialog below is
                        // then skipped.
                        throw new RuntimeException(ex2);
                    }
                    System.out.println("Falha ao importar fichas do ppa. " + e);
                    JOptionPane.showMessageDialog(this, "Falha ao importar fichas do ppa. " + e, "Erro", JOptionPane.ERROR_MESSAGE);
                } finally {
                    try {
                        // Runs on success and on failure, so the transaction connection is always
                        // closed.
                        transacao.close();
                    } catch (SQLException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }
        } else {
            Util.mensagemAlerta("Para fazer a importação do PPA você precisa ter permissões de administrador.");
        }
    }

    /**
     * Loads every PPA into the PPA combo, labelled "ANO1 - ANO4" and carrying ID_PPA as its id,
     * which the year lookup and the import read back.
     */
    private void preencherPPA() {
        String sql = "SELECT ID_PPA, ANO1, ANO4 FROM PPA";
        Vector matriz = acesso.getMatrizPura(sql);

        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            CampoValor cv = new CampoValor(lin[1] + " - " + lin[2], lin[0].toString());
            txtPpa.addItem(cv);
        }
    }

    /**
     * Replaces the year combo with the four years of the selected PPA, in the order ANO1 to ANO4,
     * so combo index n matches DIRETA(n+1) in importarFichaPpa.
     */
    private void preencherAno() {
        String id_ppa = ((CampoValor) txtPpa.getSelectedItem()).getId();
        String sql = "SELECT ANO1, ANO2, ANO3, ANO4 FROM PPA WHERE ID_PPA = " + id_ppa;
        ResultSet qry_ano = acesso.getQuery(sql);

        // os anos do PPA anterior não podem permanecer na lista
        txtAno.removeAllItems();
        try {
            // When no PPA row matches, the year combo stays empty and the import falls back to the
            // fourth-year column.
            if (qry_ano.next()) {
                txtAno.addItem(qry_ano.getString(1));
                txtAno.addItem(qry_ano.getString(2));
                txtAno.addItem(qry_ano.getString(3));
                txtAno.addItem(qry_ano.getString(4));
            }
        } catch (Exception e) {
            // Query errors are only printed to the console, and the combo is left empty.
            System.out.println("Falha ao obter PPA. " + e);
        }
    }

    private void imprimirListaFichaReceita() {
        // The exercise id is passed as a string, and the last two arguments are left empty.
        RptListaFichaReceita rpt = new RptListaFichaReceita(acesso, orgao, (id_exercicio + ""), "", "");
        rpt.exibirRelatorio();
    }

    /**
     * Re-ordena todas as fichas do orçamento corrente.
     */
    private void reordenarFichas(){
        //verifica se existe alguma receita lançada no exercício
        String sqlContagem =  "select count(*) \n" +
                              "from CONTABIL_LANCTO_RECEITA \n" +
                              "where ID_EXERCICIO = " + id_exercicio;

        // Same guard as the import: count(*) yields one row, and any receita entry in the exercise
        // stops the renumbering.
        Vector resultado = acesso.getVector(sqlContagem);
        Object [] linha = (Object []) resultado.get(0);

        if(Util.extrairInteiro(linha[0]) > 0){
            Util.mensagemAlerta("Existe receitas lançadas nesse exercício, reordenação não pode ser feita.");
            return;
        }
        
        if (administrador) {

            String[] opcoes = {"Sim", "Não"};

            // A null parent centres the dialog on the screen instead of on this panel.
            int resp = JOptionPane.showOptionDialog(null,
                    "Atenção, não faça a reordenação se as fichas já foram utilizadas no exercício corrente.\n"
                    + "As fichas serão renumaradas pela sub-alínea. Deseja Continuar?",
                    "Confirmação", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null,
                    opcoes, opcoes[0]);

            if (resp == JOptionPane.YES_OPTION) {

                // The progress dialog is created before the transaction starts, and its maximum is
                // set once the count query returns.
                DlgProgresso dlg = new DlgProgresso(null);
                dlg.setTitle("Renumerar");
                dlg.getLabel().setText("Preparando...");
                dlg.setVisible(true);
                dlg.getLabel().setText("Renumerando fichas...");

                Connection transacao = acesso.novaTransacao();

                try {

                    Statement s = transacao.createStatement();
                    // Moves every ficha of the organ and exercise up by 1000000 first, so the new
                    // numbers 1..n never match an old number still waiting to be renumbered.
                    // Example: fichas 1 (receita B) and 2 (receita A) become 1000001 and 1000002.
                    // Receita A comes first, so 1000002 becomes 1 and 1000001 becomes 2. Without
                    // the shift, setting ficha 2 to 1 would leave two rows numbered 1, and the
                    // next update would match both.
                    String sql = "UPDATE CONTABIL_FICHA_RECEITA SET ID_FICHA = ID_FICHA + 1000000 WHERE ID_ORGAO = "
                            + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + this.id_exercicio;
                    s.executeUpdate(sql);
                    s.close();

                    // The inner join counts only fichas that have a matching CONTABIL_RECEITA row,
                    // the same set the renumbering loop walks.
                    sql = "SELECT count(*) FD FROM CONTABIL_FICHA_RECEITA FD "
                            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FD.ID_REGRECEITA "
                            + "WHERE FD.ID_EXERCICIO = " + this.id_exercicio+ " AND FD.ID_ORGAO = " + Util.quotarStr(orgao);
                    ResultSet rsf = transacao.createStatement().executeQuery(sql);
                    rsf.next();
                    dlg.setMaxProgress(rsf.getInt(1));
                    // Closing the statement also closes rsf before the variable is reused for the
                    // ordered query.
                    rsf.getStatement().close();

                    sql = "SELECT FD.ID_FICHA, FD.ID_ORGAO FROM CONTABIL_FICHA_RECEITA FD "
                            + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FD.ID_REGRECEITA "
                            + "WHERE FD.ID_EXERCICIO = " + this.id_exercicio + " AND FD.ID_ORGAO = "
                            + Util.quotarStr(orgao) + " ORDER BY D.ID_RECEITA";

                    // The rows are read through their own statement, while each update opens a
                    // separate statement on the same transaction.
                    rsf = transacao.createStatement().executeQuery(sql);
                    int i = 0;
                    while (rsf.next()) {
                        s = transacao.createStatement();
                        dlg.setProgress(dlg.getProgress() + 1);

                        // The shifted number plus organ and exercise identify the row, which
                        // becomes i + 1 in ID_RECEITA order. Fichas without a matching receita are
                        // not selected and keep their shifted numbers.
                        sql = "UPDATE CONTABIL_FICHA_RECEITA SET ID_FICHA = " + (i + 1) + " WHERE "
                                + "ID_FICHA = " + rsf.getInt(1) + " AND ID_ORGAO = " + Util.quotarStr(rsf.getString(2))
                                + " AND ID_EXERCICIO = " + this.id_exercicio;
                        s.executeUpdate(sql);
                        s.close();
                        i++;
                    }

                    // The shift and all renumbering updates are committed together, and the dialog
                    // is disposed only after the commit.
                    transacao.commit();
                    dlg.dispose();


                } catch (SQLException ex) {
                    try {
                        // The rollback also undoes the 1000000 shift, so the old numbers come
                        // back.
                        transacao.rollback();
                    } catch (SQLException ex2) {
                        throw new RuntimeException(ex2);
                    }
                    Util.erro("Falha ao renumerar fichas.", ex);
                } finally {
                    try {
                        transacao.close();
                    } catch (SQLException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }
        }else{
            Util.mensagemAlerta("Para reordenar as fichas você precisa ter permissões de administrador.");
        }

        // Runs after every path except the early return for existing entries, including a "Não"
        // answer, a failure and a missing permission.
        if(callback != null){
            callback.acao();
        }
        
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Replaces the callback that reordenarFichas notifies when it finishes.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlOrcamento = new JPanel();
        lblImportarPPA = new EddyLinkLabel();
        jPanel10 = new JPanel();
        jLabel10 = new JLabel();
        txtAno = new JComboBox<>();
        lblAno = new JLabel();
        lblPpa = new JLabel();
        txtPpa = new JComboBox<>();
        jPanel9 = new JPanel();
        jLabel7 = new JLabel();
        chkInativo = new JCheckBox();
        labImprimir = new EddyLinkLabel();
        labImprimir1 = new EddyLinkLabel();

        setRequestFocusEnabled(false);
        setLayout(new BorderLayout());

        // Clicking this link starts the PPA import through lblImportarPPAMouseClicked.
        lblImportarPPA.setText("Importar");
        lblImportarPPA.setFont(new java.awt.Font("Dialog", 0, 11));
        lblImportarPPA.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblImportarPPAMouseClicked(evt);
            }
        });

        jPanel10.setBackground(new java.awt.Color(230, 225, 216));

        jLabel10.setFont(new java.awt.Font("Arial", 1, 11));
        jLabel10.setText(" Opções");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel10)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel10, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        txtAno.setBackground(new java.awt.Color(250, 250, 250));
        txtAno.setFont(new java.awt.Font("Dialog", 0, 11));

        lblAno.setText("Ano");

        lblPpa.setText("PPA:");

        txtPpa.setBackground(new java.awt.Color(250, 250, 250));
        txtPpa.setFont(new java.awt.Font("Dialog", 0, 11));
        // Each selection change on the PPA combo reloads the year combo.
        txtPpa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtPpaActionPerformed(evt);
            }
        });

        jPanel9.setBackground(new java.awt.Color(230, 225, 216));

        jLabel7.setFont(new java.awt.Font("Arial", 1, 11));
        jLabel7.setText(" Importar PPA");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel7, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        chkInativo.setFont(new java.awt.Font("Dialog", 0, 11));
        chkInativo.setText("Mostrar Inativos");
        // Toggling the checkbox changes the master screen's filter and reloads its grid.
        chkInativo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkInativoActionPerformed(evt);
            }
        });

        labImprimir.setText("Imprimir listagem receitas");
        labImprimir.setFont(new java.awt.Font("Dialog", 0, 9));
        // Clicking this link opens the revenue ficha listing report.
        labImprimir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimirMouseClicked(evt);
            }
        });

        labImprimir1.setText("<html>Reordenar fichas pela <br>classificação</html>");
        labImprimir1.setFont(new java.awt.Font("Dialog", 0, 9));
        // Clicking this link starts the renumbering by classification.
        labImprimir1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimir1MouseClicked(evt);
            }
        });

        GroupLayout pnlOrcamentoLayout = new GroupLayout(pnlOrcamento);
        pnlOrcamento.setLayout(pnlOrcamentoLayout);
        pnlOrcamentoLayout.setHorizontalGroup(
            pnlOrcamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlOrcamentoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOrcamentoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlOrcamentoLayout.createSequentialGroup()
                        .add(pnlOrcamentoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblPpa)
                            .add(lblAno))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlOrcamentoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, txtPpa, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                            .add(lblImportarPPA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(txtAno, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlOrcamentoLayout.createSequentialGroup()
                        .add(chkInativo)
                        .add(73, 73, 73))
                    .add(labImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labImprimir1))
                .addContainerGap())
        );
        pnlOrcamentoLayout.setVerticalGroup(
            pnlOrcamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrcamentoLayout.createSequentialGroup()
                .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOrcamentoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPpa)
                    .add(txtPpa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOrcamentoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblAno)
                    .add(txtAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblImportarPPA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkInativo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labImprimir, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labImprimir1)
                .addContainerGap())
        );

        // The whole form sits in one panel that fills the centre of this BorderLayout.
        add(pnlOrcamento, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void lblImportarPPAMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblImportarPPAMouseClicked
        // A click on a disabled link label still reaches this listener, so the check stops the
        // import from running.
        if (lblImportarPPA.isEnabled()) {
            importarFichaPpa();
        }
    }//GEN-LAST:event_lblImportarPPAMouseClicked

    private void txtPpaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtPpaActionPerformed
        preencherAno();
    }//GEN-LAST:event_txtPpaActionPerformed

    private void chkInativoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkInativoActionPerformed
        // When checked, the extra condition is a single space, so the grid shows inactive fichas
        // as well.
        if (chkInativo.isSelected()) {
            fichaReceitaNew.sqlCondExtra = " ";
        } else {
            // Keeps fichas whose F.IS_ATIVO is 'S' or null, so a ficha without the flag counts as
            // active.
            fichaReceitaNew.sqlCondExtra = " and (F.IS_ATIVO = 'S' or F.IS_ATIVO is null)";
        }
        // The grid is reloaded after the filter changes so the new condition takes effect at once.
        fichaReceitaNew.preencherGrid();
    }//GEN-LAST:event_chkInativoActionPerformed

    private void labImprimirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labImprimirMouseClicked
        imprimirListaFichaReceita();
    }//GEN-LAST:event_labImprimirMouseClicked

    private void labImprimir1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labImprimir1MouseClicked
        reordenarFichas();
    }//GEN-LAST:event_labImprimir1MouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox chkInativo;
    private JLabel jLabel10;
    private JLabel jLabel7;
    private JPanel jPanel10;
    private JPanel jPanel9;
    private EddyLinkLabel labImprimir;
    private EddyLinkLabel labImprimir1;
    private JLabel lblAno;
    private EddyLinkLabel lblImportarPPA;
    private JLabel lblPpa;
    private JPanel pnlOrcamento;
    /**
     * Holds the four years of the selected PPA, and its position decides which amount column the
     * import uses.
     */
    private JComboBox txtAno;
    /**
     * Items are CampoValor objects whose id is ID_PPA, read by both preencherAno and
     * importarFichaPpa.
     */
    private JComboBox txtPpa;
    // End of variables declaration//GEN-END:variables
}
