/*
 * Swing panel for editing the reversal entries (estornos) of one contract in a six-column table:
 * id, date, observation, total value, material value and service value. preencher loads a
 * contract's rows from CONTABIL_CONTRATO_ESTORNO and records which rows fall in a closed
 * accounting month. salvar writes valid rows back in one transaction and deletes the rows the user
 * removed, and limpar resets the table to a single blank row. The shared state is the table model,
 * the set of locked row indexes and the list of removed ids. A model listener keeps the locked
 * indexes aligned after deletions and refreshes the displayed total after every change, while a
 * ModeloTeclasPadrao subclass returns false, after an alert, for invalid dates, values or closed
 * months.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.tabela.ModeloTeclasPadrao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class ContratoCadEstorno extends javax.swing.JPanel {

    /**
     * Source of database connections; preencher and salvar each open their own transaction through
     * it.
     */
    private Acesso acesso;
    /**
     * Bound into every insert and update, and used with the contract id to filter the rows
     * preencher loads.
     */
    private String id_orgao;
    private ModeloTeclasPadrao mtp;
    /**
     * Ids of already persisted rows the user removed; salvar issues one delete per entry after its
     * insert/update pass. Rows without an id never enter it, since they exist only in the table.
     */
    private ArrayList<Integer> itensRemovidos = new ArrayList<Integer>();
    /**
     * The table's own model, cast once in the constructor; some methods edit its data vector
     * directly, and that fires no table events.
     */
    private DefaultTableModel mdl;
    /**
     * Indexes are model row positions: preencher adds them, the DELETE listener shifts them, and
     * isCellEditable and salvar consult them.
     */
    private HashSet<Integer> linhasNaoEditaveis = new HashSet<Integer>(); //linhas não editaveis por causa de mês pertencente a um mês encerrado
    
    /** Creates new form ContratoCadEstorno */
    ContratoCadEstorno(Acesso acesso, String id_orgao) {
        // Must run first, because the model, the table columns and the txtTotal used by the
        // listener are all created here.
        initComponents();
        mdl = (DefaultTableModel)tblEstorno.getModel();
        mdl.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                // Only row deletions with a non-negative starting index shift the locked indexes.
                if (e.getType() == TableModelEvent.DELETE && e.getFirstRow() >= 0) {
                    ajustarLinhasNaoEditaveis(linhasNaoEditaveis, e.getFirstRow(), e.getLastRow());
                }
                // Runs on every model change of any type, so value edits, insertions and removals
                // all refresh the total.
                calcularTotal();
            }
        });
        // Column 1 holds the date as a dd/MM/yyyy string, so it gets a masked editor; columns 3 to
        // 5 get numeric editors for the Double values that the callbacks and salvar cast to.
        Util.addOnColumnEddyFormattedEditor("##/##/####",tblEstorno.getFont(),tblEstorno.getColumnModel().getColumn(1));
        Util.addOnColumnEddyDoubleEditor(tblEstorno.getFont(),tblEstorno.getColumnModel().getColumn(3));
        Util.addOnColumnEddyDoubleEditor(tblEstorno.getFont(),tblEstorno.getColumnModel().getColumn(4));
        Util.addOnColumnEddyDoubleEditor(tblEstorno.getFont(),tblEstorno.getColumnModel().getColumn(5));
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        // Both overridden callbacks return false after showing an alert whenever the insertion or
        // removal must not happen.
        mtp = new ModeloTeclasPadrao(tblEstorno) {

            @Override
            public boolean podeInserirNovaLinha(Vector vector) {
                String data = Util.extrairStr(vector.get(1)).trim();
                String observacao = Util.extrairStr(vector.get(2)).trim();
                Double valor = (Double) vector.get(3);
                Double valorMaterial = (Double) vector.get(4);
                Double valorServico = (Double) vector.get(5);
                Integer id = (Integer) vector.get(0);
                // A row with no id, date, observation or value counts as an untouched blank row
                // and is refused silently, with no alert.
                if (id == null && data.isEmpty() && observacao.isEmpty() && valor == null) {
                    return false;
                }
                // The order of the checks decides which alert the user sees: the date first, then
                // the closed month, the observation, and finally the three values.
                if (data.isEmpty() || !Util.isDate(data)) {
                    Util.mensagemAlerta("Digite uma data válida!");
                    return false;
                }
                //verificar mes contabil encerrado
                if (!linhasNaoEditaveis.contains(mdl.getRowCount() - 1)) {
                    //não dá pra conferir isso em linhas não editaveis
                    Date dt = Util.parseBrStrToDate(data);
                    int id_exercicio = Util.getAno(dt);
                    int mes = Util.getMes(dt);
                    if (comum.Funcao.mesEncerradoContabil(acesso, id_orgao, id_exercicio, mes)) {
                        Util.mensagemAlerta("O mês digitado está encerrado");
                        return false;
                    }
                }
                if (observacao.isEmpty()) {
                    Util.mensagemAlerta("Digite uma observação!");
                    return false;
                }
                // The total value must be strictly positive, while the material and service values
                // below may be zero; for example 100.0 with 0.0 material and 0.0 service passes,
                // but 0.0 as the total is refused.
                if (valor == null || valor <= 0) {
                    Util.mensagemAlerta("Digite um valor válido!");
                    return false;
                }
                if (valorMaterial == null || valorMaterial < 0) {
                    Util.mensagemAlerta("Digite um valor válido!");
                    return false;
                }
                if (valorServico == null || valorServico < 0) {
                    Util.mensagemAlerta("Digite um valor válido!");
                    return false;
                }

                return true;
            }

            @Override
            public boolean podeRemoverLinha(Vector vector) {
                // Removing a row dated in a closed month is refused; a blank row has no date and
                // skips this check.
                String data = Util.extrairStr(vector.get(1)).trim();
                if (!data.isEmpty()) {
                    //não tem data quando apenas está inserindo estorno
                    Date dt = Util.parseBrStrToDate(data);
                    int id_exercicio = Util.getAno(dt);
                    int mes = Util.getMes(dt);
                    if (comum.Funcao.mesEncerradoContabil(acesso, id_orgao, id_exercicio, mes)) {
                        Util.mensagemAlerta("O mês está encerrado!");
                        return false;
                    }
                }
                if (Util.confirmado("Deseja remover o estorno selecionado?")) {
                    // The count is taken before the removal, so a count of 1 means this removal
                    // would leave the table with no rows.
                    if (tblEstorno.getRowCount() == 1) {
                        //mantém uma linha vazia na tabela após a remoção da última
                        mdl.addRow(new Vector());
                    }
                    // Only persisted rows carry an id. Queuing it here is what makes salvar delete
                    // the record, because removing the table row alone changes nothing in the
                    // database.
                    Integer id = (Integer) vector.get(0);
                    if (id != null) {
                        itensRemovidos.add(id);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    /** Keeps the locked rows in step with the table after rows primeira..ultima are removed. */
    static void ajustarLinhasNaoEditaveis(HashSet<Integer> linhasNaoEditaveis, int primeira, int ultima) {
        // Example: with locked {1, 4, 6} and rows 3..4 deleted, removidas is 2; 1 is kept, 4 was
        // deleted and is dropped, and 6 moves to 4, leaving {1, 4}. A new set is built because
        // changing linhasNaoEditaveis while iterating over it would fail.
        int removidas = ultima - primeira + 1;
        HashSet<Integer> ajustadas = new HashSet<Integer>();
        for (int linha : linhasNaoEditaveis) {
            if (linha < primeira) {
                ajustadas.add(linha);
            } else if (linha > ultima) {
                ajustadas.add(linha - removidas);
            }
        }
        linhasNaoEditaveis.clear();
        linhasNaoEditaveis.addAll(ajustadas);
    }

    /**
     * Only column 3, the total value, is summed, so the material and service columns do not affect
     * the figure. Null cells from blank rows are skipped; for example, rows of 150.0, null and
     * 50.0 give 200.0.
     */
    void calcularTotal() {
      double total = 0;
      for (int i = 0; i < mdl.getRowCount(); i++) {
         Vector row =mdl.getDataVector().get(i);
         Double vl = (Double) row.get(3);
         if (vl != null) {
            total += vl;
         }
      }
      txtTotal.setValue(total);      
    }
    
    /**
     * Edits the data vector directly, which fires no model event, so the listener does not
     * recompute the total and it is zeroed by hand here. Clearing the removed ids and the locked
     * set stops them from carrying over into the next preencher or salvar.
     */
    void limpar() {
        itensRemovidos.clear();
        mdl.getDataVector().clear();
        mdl.getDataVector().add(new Vector());       
        txtTotal.setValue(0l);
        linhasNaoEditaveis.clear();
    }

    /**
     * Runs in a single transaction: every insert and update first, then the queued deletes, then
     * one commit. On SQLException the commit is never reached and the error is shown, and the
     * finally block closes the connection in every case.
     */
    void salvar(String id_contrato) {
        try {
            Connection c = acesso.novaTransacao();
            try {
                // Rows are filtered silently: locked rows and rows with a bad date, an empty
                // observation or a non-positive value are skipped without an alert, so blank rows
                // never reach the database.
                for (int i = 0; i < mdl.getRowCount(); i++) {
                    Vector vector = mdl.getDataVector().get(i);
                    String data = Util.extrairStr(vector.get(1)).trim();
                    String observacao = Util.extrairStr(vector.get(2)).trim();
                     if (observacao.length() >= 380){
                            Util.erro("Falha ao salvar Estorno","O valor digitado no campo objervação execedeu o tamanho máximo ");
                    }
                    Double valor = (Double) vector.get(3);
                    Double valorMaterial = (Double) vector.get(4);
                    Double valorServico = (Double) vector.get(5);
                    Integer id = (Integer) vector.get(0);
                    // Locked rows come from a closed month and their cells cannot be edited, so
                    // they are not rewritten.
                    if (linhasNaoEditaveis.contains(i)) {
                        continue;
                    }
                    if (data.isEmpty() || !Util.isDate(data)) {
                        continue;
                    }
                    if (observacao.isEmpty()) {
                        continue;
                    }
                    if (valor == null || valor <= 0) {
                        continue;
                    }

                    //consistir data para que não insira se mes estiver encerrado
                    Date dt = Util.parseBrStrToDate(data);
                    int id_exercicio = Util.getAno(dt);
                    int mes = Util.getMes(dt);
                    // Checked again on the save connection, so a month closed after the row was
                    // typed is still caught; such a row is skipped with an alert that names its
                    // observation.
                    if (comum.Funcao.mesEncerradoContabil(c, id_orgao, id_exercicio, mes)) {
                        Util.mensagemAlerta("Estorno: " + observacao + "\n" + "O mês está encerrado!");
                        continue;
                    }

                    String sql;
                    // A null id means the row was typed in this session, so a new id is drawn from
                    // the generator. Both statements bind the same eight parameters in the same
                    // order, with ID_ESTORNO last, so one set of setter calls serves both the
                    // insert and the update.
                    if (id == null) {
                        sql = "insert into CONTABIL_CONTRATO_ESTORNO (ID_CONTRATO, ID_ORGAO, VL_ESTORNO, VL_ESTORNO_MATERIAL,VL_ESTORNO_SERVICO,DT_ESTORNO, OBSERVACAO, ID_ESTORNO) values (?, ?, ?, ?, ?, ?, ?, ?)";
                        id = Acesso.generatorFirebird(c, "GEN_CONTABIL_CONTRATO_ESTORNO");
                    } else {
                        sql = "update CONTABIL_CONTRATO_ESTORNO set ID_CONTRATO = ?, ID_ORGAO = ?, VL_ESTORNO = ?, VL_ESTORNO_MATERIAL = ?, VL_ESTORNO_SERVICO = ?, DT_ESTORNO = ?, OBSERVACAO = ? where ID_ESTORNO = ?";
                    }
                    PreparedStatement ps = c.prepareStatement(sql);
                    ps.setString(1, id_contrato);
                    ps.setString(2, id_orgao);
                    ps.setDouble(3, valor);
                    // Null material or service values are stored as 0.0; for example, a row with
                    // valor 80.0 and both sub-values blank saves 80.0, 0.0 and 0.0.
                    ps.setDouble(4, valorMaterial != null ? valorMaterial : 0.0);
                    ps.setDouble(5, valorServico != null ? valorServico : 0.0);
                    ps.setDate(6, new java.sql.Date(Util.parseBrStrToDate(data).getTime()));
                    ps.setString(7, observacao);
                    ps.setInt(8, id);
                    ps.executeUpdate();
                    ps.close();
                }

                // Deletes run after the insert/update loop in the same transaction, using the ids
                // collected by podeRemoverLinha.
                for (int id : itensRemovidos) {
                    String sql = "delete from CONTABIL_CONTRATO_ESTORNO where ID_ESTORNO = " + id;
                    Statement s = c.createStatement();
                    s.executeUpdate(sql);
                    s.close();
                }
                c.commit();
            } finally {
                c.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao salvar estorno.", ex);
        }
    }

    /**
     * Works in two phases: it reads the contract's ID_CONTRATACAO, then replaces the table
     * contents with the contract's estornos and sets the column widths according to that value.
     */
    void preencher(String id_contrato) {
        int tpContratacao = 0;
        Connection c2 = acesso.novaTransacao();
        String sql2 = "select ID_CONTRATACAO FROM contabil_contrato where ID_CONTRATO = " + Util.quotarStr(id_contrato);
        try {
            try {
                ResultSet rs2 = c2.createStatement().executeQuery(sql2);
                // If several rows come back, the last one wins. With none, tpContratacao stays 0
                // and the first width layout below is used.
                while (rs2.next()) {
                    tpContratacao = rs2.getInt(1);
                }
            } finally {
                c2.close();
            }

            // Cleared directly on the data vector, so no DELETE event reaches the listener; the
            // locked set is not touched here, and limpar is the method that clears it.
            mdl.getDataVector().clear();
            Connection c = acesso.novaTransacao();
            try {
                String sql = "select ID_ESTORNO, DT_ESTORNO, OBSERVACAO, VL_ESTORNO,VL_ESTORNO_MATERIAL,VL_ESTORNO_SERVICO from CONTABIL_CONTRATO_ESTORNO where ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_CONTRATO = " + Util.quotarStr(id_contrato);
                ResultSet rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    Vector row = new Vector();
                    // Values are added in the model's column order: id, date string, observation,
                    // total, material, service.
                    row.add(rs.getInt(1));
                    row.add(Util.parseSqlToBrDate(rs.getDate(2)));

                    int id_exercicio = Util.getAno(rs.getDate(2));
                    int mes = Util.getMes(rs.getDate(2));
                    if (comum.Funcao.mesEncerradoContabil(c, id_orgao, id_exercicio, mes)) {
                        // The row count before addRow equals the index this row will take; for
                        // example, the third loaded row is recorded as 2.
                        linhasNaoEditaveis.add(mdl.getRowCount());
                    }

                    row.add(rs.getString(3));
                    // JDBC getDouble returns 0 for SQL NULL, so missing amounts load as 0.0 rather
                    // than null.
                    row.add(rs.getDouble(4));
                    row.add(rs.getDouble(5));
                    row.add(rs.getDouble(6));
                    mdl.addRow(row);
                }
                // A contract with no estornos still gets one blank row to type into.
                if (mdl.getRowCount() == 0) {
                    mdl.addRow(new Vector());
                }
            } finally {
                c.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao preencher estorno.", ex);
        }
        //aqui ta colocando as larguras das colunas de acordo como se estivesse EXIBINDO as colunas
        //e nao alterando o MODELO; a coluna 0 é o ID.
        if (13 != tpContratacao) {
            tblEstorno.getColumnModel().getColumn(0).setMinWidth(50);//id
            tblEstorno.getColumnModel().getColumn(0).setMaxWidth(200);
            tblEstorno.getColumnModel().getColumn(0).setWidth(50);
            tblEstorno.getColumnModel().getColumn(1).setMinWidth(50);//data
            tblEstorno.getColumnModel().getColumn(1).setMaxWidth(200);
            tblEstorno.getColumnModel().getColumn(1).setWidth(100);
            tblEstorno.getColumnModel().getColumn(2).setMinWidth(50);//observacao
            tblEstorno.getColumnModel().getColumn(2).setMaxWidth(500);
            tblEstorno.getColumnModel().getColumn(2).setWidth(400);
            tblEstorno.getColumnModel().getColumn(3).setMinWidth(50);//valor
            tblEstorno.getColumnModel().getColumn(3).setMaxWidth(200);
            tblEstorno.getColumnModel().getColumn(3).setWidth(150);
            tblEstorno.getColumnModel().getColumn(4).setMinWidth(0);//valor material
            tblEstorno.getColumnModel().getColumn(4).setMaxWidth(0);
            tblEstorno.getColumnModel().getColumn(4).setWidth(0);
             tblEstorno.getColumnModel().getColumn(5).setMinWidth(0);//valor servico
             tblEstorno.getColumnModel().getColumn(5).setMaxWidth(0);
             tblEstorno.getColumnModel().getColumn(5).setWidth(0);
        } else {
            tblEstorno.getColumnModel().getColumn(0).setMinWidth(50);//id
            tblEstorno.getColumnModel().getColumn(0).setMaxWidth(200);
            tblEstorno.getColumnModel().getColumn(0).setWidth(50);
            tblEstorno.getColumnModel().getColumn(1).setMinWidth(100);//data
            tblEstorno.getColumnModel().getColumn(1).setMaxWidth(200);
            tblEstorno.getColumnModel().getColumn(1).setWidth(50);
            tblEstorno.getColumnModel().getColumn(2).setMinWidth(100);//observacao
            tblEstorno.getColumnModel().getColumn(2).setMaxWidth(500);
            tblEstorno.getColumnModel().getColumn(2).setWidth(400);
            tblEstorno.getColumnModel().getColumn(3).setMinWidth(100);//valor
            tblEstorno.getColumnModel().getColumn(3).setMaxWidth(200);
            tblEstorno.getColumnModel().getColumn(3).setWidth(150);
            tblEstorno.getColumnModel().getColumn(4).setMinWidth(100);//valor material
            tblEstorno.getColumnModel().getColumn(4).setMaxWidth(200);
            tblEstorno.getColumnModel().getColumn(4).setWidth(150);
             tblEstorno.getColumnModel().getColumn(5).setMinWidth(100);//valor servico
             tblEstorno.getColumnModel().getColumn(5).setMaxWidth(200);
             tblEstorno.getColumnModel().getColumn(5).setWidth(150);
        }
    }

    //total estornado
    double getTotalEstornado() {
        // Reads the displayed text instead of recomputing, so the result reflects the last
        // calcularTotal or limpar. The text is converted with Util.parseBrStrToDouble.
        return Util.parseBrStrToDouble(txtTotal.getText());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        tblEstorno = new javax.swing.JTable();
        jLabel42 = new javax.swing.JLabel();
        txtTotal = new componente.EddyNumericField();
        lblInserir = new componente.EddyLinkLabel();
        lblRemover = new componente.EddyLinkLabel();

        setBackground(new java.awt.Color(255, 255, 255));

        tblEstorno.setFont(new java.awt.Font("Dialog", 0, 11));
        // Starts with one blank row and six columns whose declared classes match what preencher
        // inserts and what the callbacks and salvar cast to.
        tblEstorno.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null}
            },
            new String [] {
                "Id.", "Data", "Observação", "Valor","Valor_Material","Valor_Servico"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.Double.class, java.lang.Double.class, java.lang.Double.class
            };
            boolean[] canEdit = new boolean [] {
                false, true, true, true, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Locked rows refuse editing in every column. Otherwise canEdit applies, which
                // keeps the id column read-only in all rows, since ids come only from the
                // database.
                if (linhasNaoEditaveis.contains(rowIndex)) {
                    //linha que não pode editar em qualquer coluna
                    return false;
                }
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(tblEstorno);

        jLabel42.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel42.setForeground(new java.awt.Color(102, 0, 0));
        jLabel42.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel42.setText("Total estornado:");

        // The field only displays the sum written by calcularTotal and limpar; users cannot type
        // into it.
        txtTotal.setEditable(false);
        txtTotal.setForeground(new java.awt.Color(102, 0, 0));
        txtTotal.setFont(new java.awt.Font("Dialog", 1, 11));
        txtTotal.setName(""); // NOI18N

        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new java.awt.Font("Dialog", 0, 11));
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        lblRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel42)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtTotal, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 598, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel42)
                    .addComponent(txtTotal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        // Delegates to mtp, the ModeloTeclasPadrao subclass built in the constructor with the
        // insertion checks.
        mtp.invocarInserir();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        // Delegates to mtp, whose removal callback checks the closed month, asks for confirmation
        // and queues the row id for deletion.
        mtp.invocarRemover();
    }//GEN-LAST:event_lblRemoverMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel42;
    private javax.swing.JScrollPane jScrollPane1;
    public componente.EddyLinkLabel lblInserir;
    public componente.EddyLinkLabel lblRemover;
    private javax.swing.JTable tblEstorno;
    /**
     * Package-visible, unlike most of the other components; calcularTotal, limpar and
     * getTotalEstornado all go through it.
     */
    componente.EddyNumericField txtTotal;
    // End of variables declaration//GEN-END:variables
}
