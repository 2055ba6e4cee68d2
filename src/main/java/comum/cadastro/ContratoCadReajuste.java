/*
 * A Swing panel for editing the readjustments of one contract in a table and storing them in
 * CONTABIL_CONTRATO_REAJUSTE. preencher loads a contract's rows and locks every row whose
 * accounting month is closed. While the user edits, the ModeloTeclasPadrao hooks check each new
 * row and confirm removals. Removed rows that were already saved are queued by id. salvar then
 * inserts or updates the valid unlocked rows and deletes the queued ids, all in one transaction. A
 * model listener keeps the locked-row indexes and the total in step with the table, and the
 * material and service columns are shown only when the contract's ID_CONTRATACAO is 13.
 */
package comum.cadastro;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.tabela.ModeloTeclasPadrao;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class ContratoCadReajuste extends javax.swing.JPanel {

    private Acesso acesso;
    private String id_orgao;
    private ModeloTeclasPadrao mtp;
    /**
     * Ids of rows that had already been saved and were then removed in the table. salvar deletes
     * them after its insert and update loop, and limpar empties the list. Rows with no id are
     * never added here.
     */
    private ArrayList<Integer> itensRemovidos = new ArrayList<Integer>();
    /**
     * The table's own model, cast once in the constructor. calcularTotal, salvar and preencher all
     * read rows through its data vector, indexed by column position 0 to 5.
     */
    private DefaultTableModel mdl;
    /**
     * Model row indexes whose month was closed when preencher loaded them. isCellEditable locks
     * these rows, and salvar skips them. The indexes are stored by position, and removing a row
     * above one moves the index along with its row.
     */
    private HashSet<Integer> linhasNaoEditaveis = new HashSet<Integer>();

    /**
     * initComponents must run first, because the model and the column editors are taken from the
     * table it builds. The listener is attached before any data is loaded, so every later model
     * change, including preencher's addRow calls, recomputes the total.
     */
    ContratoCadReajuste(Acesso acesso, String id_orgao) {
        initComponents();
        mdl = (DefaultTableModel) tblReajuste.getModel();
        mdl.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // Only deletions move the locked indexes. A header-row event reports a first row
                // of -1, and the check on getFirstRow leaves that case out.
                if (e.getType() == TableModelEvent.DELETE && e.getFirstRow() >= 0) {
                    ContratoCadEstorno.ajustarLinhasNaoEditaveis(linhasNaoEditaveis, e.getFirstRow(), e.getLastRow());
                }
                calcularTotal();
            }
        });
        // Column 1 gets a dd/mm/yyyy mask editor, and columns 3 to 5 get decimal editors. These
        // match the Double class that the model declares for those columns.
        Util.addOnColumnEddyFormattedEditor("##/##/####", tblReajuste.getFont(), tblReajuste.getColumnModel().getColumn(1));
        Util.addOnColumnEddyDoubleEditor(tblReajuste.getFont(), tblReajuste.getColumnModel().getColumn(3));
		Util.addOnColumnEddyDoubleEditor(tblReajuste.getFont(), tblReajuste.getColumnModel().getColumn(4));
        Util.addOnColumnEddyDoubleEditor(tblReajuste.getFont(), tblReajuste.getColumnModel().getColumn(5));
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        // Each override receives a row as a Vector in column order: id, date, observation, value,
        // material value and service value. It answers true to allow the action or false to refuse
        // it.
        mtp = new ModeloTeclasPadrao(tblReajuste) {

            public boolean podeInserirNovaLinha(Vector vector) {
			    
                String data        = Util.extrairStr(vector.get(1)).trim();
                String observacao  = Util.extrairStr(vector.get(2)).trim();
                Double valor        = (Double) vector.get(3);
				Double valorMaterial        = (Double) vector.get(4);				
				Double valorServico        = (Double) vector.get(5);				
                Integer id          = (Integer) vector.get(0);
                // A fully blank new row is refused without any message. The material and service
                // cells are not part of this test, so a row with only a material value still
                // reaches the date check and fails there.
                if (id == null && data.isEmpty() && observacao.isEmpty() && valor == null) {
                    return false;
                }
                if (data.isEmpty() || !Util.isDate(data)) {
                    Util.mensagemAlerta("Digite uma data válida!");
                    return false;
                }
                // The closed-month check is skipped only when the last model row is a locked one.
                // A new row whose date falls in a closed month is refused here, so such a row is
                // not entered through this path.
                if (!linhasNaoEditaveis.contains(mdl.getRowCount()-1)){
                    Date dt = Util.parseBrStrToDate(data);
                    int id_exercicio = Util.getAno(dt);
                    int mes = Util.getMes(dt);
                    if (comum.Funcao.mesEncerradoContabil(acesso, id_orgao, id_exercicio, mes))  {
                        Util.mensagemAlerta("O mês digitado está encerrado");
                        return false;
                    }
                }
                if (observacao.isEmpty()) {
                    Util.mensagemAlerta("Digite uma observação!");
                    return false;
                }
                // The main value must be strictly positive, so 0.0 is refused. The material and
                // service values below accept 0.0 but not null or negative values.
                if (valor == null || valor <= 0) {
                    Util.mensagemAlerta("Digite um valor válido!");
                    return false;
                }
				// Material and service values may be zero, but not null or negative.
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

            // A row with an empty date skips the month check and goes straight to the
            // confirmation. A dated row in a closed month cannot be removed at all.
            public boolean podeRemoverLinha(Vector vector) {
                String data        = Util.extrairStr(vector.get(1)).trim();
                if (!data.isEmpty()) {
                    Date dt = Util.parseBrStrToDate(data);
                    int id_exercicio = Util.getAno(dt);
                    int mes = Util.getMes(dt);
                    if (comum.Funcao.mesEncerradoContabil(acesso, id_orgao, id_exercicio, mes))  {
                        Util.mensagemAlerta("O mês está encerrado!");
                        return false;
                    }
		}
                if (Util.confirmado("Deseja remover o reajuste selecionado?")) {
                    // When the table holds a single row, a blank row is appended before that row
                    // is removed. This leaves one empty row for typing. For example, with 1 row
                    // the table briefly has 2 and ends with 1 blank row.
                    if (tblReajuste.getRowCount() == 1) {
                        mdl.addRow(new Vector());
                    }
                    // Only rows with an id exist in the database and need a delete. Unsaved rows
                    // just vanish from the table.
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

    /**
     * The total sums column 3 only and skips null cells. For example, the values 100.0, null and
     * 50.5 give 150.5. Material and service values are never added in.
     */
    void calcularTotal() {
        double total = 0;
        for (int i=0; i<mdl.getRowCount(); i++) {
            Vector row = mdl.getDataVector().get(i);
            Double vl = (Double)row.get(3);
            if (vl != null) {
                total += vl;
            }
        }
        txtTotal.setValue(total);
    }


    /**
     * The data vector is changed directly, which fires no model event, so the listener does not
     * run. For that reason the total is reset by hand here. The single empty row keeps the table
     * ready for input.
     */
    void limpar() {
        itensRemovidos.clear();
        mdl.getDataVector().clear();
        mdl.getDataVector().add(new Vector());
        txtTotal.setValue(0L);
        linhasNaoEditaveis.clear();
    }

    /**
     * All writes use one transaction from acesso.novaTransacao and are committed together only
     * after both loops finish. The connection is closed in finally, and any SQLException is
     * reported through Util.erro.
     */
    void salvar(String id_contrato) {
        try {
            Connection c = acesso.novaTransacao();
            try {
                for (int i=0; i<mdl.getRowCount(); i++) {
                    Vector vector = mdl.getDataVector().get(i);
                    String data = Util.extrairStr(vector.get(1)).trim();
                    String observacao = Util.extrairStr(vector.get(2)).trim();
                    Double valor = (Double)vector.get(3);
					Double valorMaterial = null;
					try{ valorMaterial = (Double)vector.get(4);}catch(NullPointerException npe){};
					Double valorServico = null;
					try{ valorServico = (Double)vector.get(5);}catch(NullPointerException npe){};	
                    Integer id = (Integer) vector.get(0);
					// An observation of 500 characters or more is reported through Util.erro
					// before the row is considered for saving.
					if(observacao.length() > 499) Util.erro("O valor do campo observação, do reajuste, excedeu o tamanho máximo!", "ao salvar reajuste");
                    // A row is written only if it is unlocked and has a valid date, a non-empty
                    // observation and a positive value. Any other row, such as the trailing blank
                    // row, is skipped without a message.
                    if (!linhasNaoEditaveis.contains(i) && (!data.isEmpty() && Util.isDate(data)
                            && !observacao.isEmpty()
                            && valor != null
                            && valor > 0)) {
                        Date dt = Util.parseBrStrToDate(data);
                        int id_exercicio = Util.getAno(dt);
                        int mes = Util.getMes(dt);
                        // The month is checked again on the transaction's own connection. A closed
                        // month raises an alert naming the observation and skips only that row,
                        // and the loop goes on with the rest.
                        if (comum.Funcao.mesEncerradoContabil(c, id_orgao, id_exercicio, mes))  {
                            Util.mensagemAlerta("Reajuste: "+observacao+"\nO mês está encerrado!");
                        } else {
                                String sql;
                                // Both statements bind the same eight parameters in the same
                                // order, with the id always last. That lets one binding block
                                // below serve both the insert and the update. A new row takes its
                                // id from the GEN_CONTABIL_CONTRATO_REAJUSTE generator.
                                if (id == null) {
                                    sql = "insert into CONTABIL_CONTRATO_REAJUSTE (ID_CONTRATO, ID_ORGAO, VL_REAJUSTE , VL_REAJUSTE_MATERIAL, VL_REAJUSTE_SERVICO, DT_REAJUSTE, OBSERVACAO, ID_REAJUSTE) values (?, ?, ?, ?, ?, ?, ?, ?)";
                                    id = Acesso.generatorFirebird(c, "GEN_CONTABIL_CONTRATO_REAJUSTE");
                                } else {
                                    sql = "update CONTABIL_CONTRATO_REAJUSTE set ID_CONTRATO = ?, ID_ORGAO = ?, VL_REAJUSTE = ?,VL_REAJUSTE_MATERIAL = ?,VL_REAJUSTE_SERVICO = ?, DT_REAJUSTE = ?, OBSERVACAO = ? where ID_REAJUSTE = ?";
                                }
                                PreparedStatement ps = c.prepareStatement(sql);
                                ps.setString(1, id_contrato);
                                ps.setString(2, id_orgao);
                                ps.setDouble(3, valor);
                                // A missing material or service value is stored as SQL NULL rather
                                // than 0.
                                if(valorMaterial == null){
                                    ps.setNull(4, java.sql.Types.DOUBLE);
                                }else{
                                    ps.setDouble(4, valorMaterial);
                                }
                                
                                if(valorServico == null){
                                    ps.setNull(5, java.sql.Types.DOUBLE);
                                }else{
                                    ps.setDouble(5, valorServico);
                                }
                                

                                // The date text is parsed from dd/mm/yyyy again and stored as a
                                // java.sql.Date.
                                ps.setDate(6, new java.sql.Date(Util.parseBrStrToDate(data).getTime()));
                                ps.setString(7, observacao);
                                ps.setInt(8,   id);
                                ps.executeUpdate();
                                ps.close();
                        }
                    }
                }
                // Deletes run after the inserts and updates, inside the same transaction, so they
                // are committed or lost together with them.
                for (int id: itensRemovidos) {
                    String sql = "delete from CONTABIL_CONTRATO_REAJUSTE where ID_REAJUSTE = "+id;
                    Statement s = c.createStatement();
                    s.executeUpdate(sql);
                    s.close();
                }
                c.commit();
            } finally {
                c.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao salvar reajuste.", ex);
        }
    }

    /**
     * Two connections are used: c2 reads the contract's ID_CONTRATACAO, and c reads the
     * readjustments. If no contract row is found, tpContratacao stays 0, and that value chooses
     * the layout with the material and service columns hidden.
     */
    void preencher(String id_contrato) {
        int tpContratacao = 0;
        Connection c2 = acesso.novaTransacao();
        String sql2 = "select ID_CONTRATACAO FROM contabil_contrato where ID_CONTRATO = "+Util.quotarStr(id_contrato);
        try{
            Connection c = acesso.novaTransacao();
            ResultSet rs2 = c2.createStatement().executeQuery(sql2);
            while(rs2.next()){
                tpContratacao = rs2.getInt(1);
            }

            
            // The rows are cleared directly, without a model event. The addRow calls below each
            // fire one, and each event recomputes the total.
            mdl.getDataVector().clear();
            try {
                String sql = "select ID_REAJUSTE, DT_REAJUSTE, OBSERVACAO, VL_REAJUSTE , VL_REAJUSTE_MATERIAL, VL_REAJUSTE_SERVICO from CONTABIL_CONTRATO_REAJUSTE where ID_ORGAO = " + Util.quotarStr(id_orgao) +
                        " and ID_CONTRATO = " + Util.quotarStr(id_contrato);
                ResultSet rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    Vector row = new Vector();
                    row.add(rs.getInt(1));
                    row.add(Util.parseSqlToBrDate(rs.getDate(2)));
                    int id_exercicio = Util.getAno(rs.getDate(2));
                    int mes = Util.getMes(rs.getDate(2));
                    if (comum.Funcao.mesEncerradoContabil(c, id_orgao, id_exercicio, mes))  {
                        // The index is recorded before addRow, so mdl.getRowCount() equals the
                        // index this row is about to take. For example, after two loaded rows the
                        // third one is recorded as 2.
                        linhasNaoEditaveis.add(mdl.getRowCount());
                    }
                    row.add(rs.getString(3));
                    // ResultSet.getDouble returns 0 for SQL NULL, so material and service values
                    // stored as NULL come back as 0.0.
                    row.add(rs.getDouble(4));
					row.add(rs.getDouble(5));
					row.add(rs.getDouble(6));
                    mdl.addRow(row);
                }
		// An empty result still leaves one blank row for typing.
		if (mdl.getRowCount() == 0) {
                    mdl.addRow(new Vector());
		}

                
            } finally {
                c.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao preencher reajuste.", ex);
        } finally {
            try {
                c2.close();
            } catch (SQLException ex) {
                Util.erro("Falha ao preencher reajuste.", ex);
            }
        }
        
        // For any value other than 13, columns 4 and 5 are collapsed to a width of 0. They are
        // hidden from view but still hold values in the model. For 13, all six columns get visible
        // widths.
        if(13 != tpContratacao){
            tblReajuste.getColumnModel().getColumn(0).setMinWidth(50);
            tblReajuste.getColumnModel().getColumn(0).setMaxWidth(200);
            tblReajuste.getColumnModel().getColumn(0).setWidth(50);

            tblReajuste.getColumnModel().getColumn(1).setMinWidth(50);
            tblReajuste.getColumnModel().getColumn(1).setMaxWidth(200);
            tblReajuste.getColumnModel().getColumn(1).setWidth(100);

            tblReajuste.getColumnModel().getColumn(2).setMinWidth(50);
            tblReajuste.getColumnModel().getColumn(2).setMaxWidth(500);
            tblReajuste.getColumnModel().getColumn(2).setWidth(400);

            tblReajuste.getColumnModel().getColumn(3).setMinWidth(50);
            tblReajuste.getColumnModel().getColumn(3).setMaxWidth(200);
            tblReajuste.getColumnModel().getColumn(3).setWidth(150);

            tblReajuste.getColumnModel().getColumn(4).setMinWidth(0);
            tblReajuste.getColumnModel().getColumn(4).setMaxWidth(0);
            tblReajuste.getColumnModel().getColumn(4).setWidth(0);
            
            tblReajuste.getColumnModel().getColumn(5).setMinWidth(0);
            tblReajuste.getColumnModel().getColumn(5).setMaxWidth(0);
            tblReajuste.getColumnModel().getColumn(5).setWidth(0);
        }else{
            tblReajuste.getColumnModel().getColumn(0).setMinWidth(50);
            tblReajuste.getColumnModel().getColumn(0).setMaxWidth(200);
            tblReajuste.getColumnModel().getColumn(0).setWidth(40);

            tblReajuste.getColumnModel().getColumn(1).setMinWidth(100);
            tblReajuste.getColumnModel().getColumn(1).setMaxWidth(200);
            tblReajuste.getColumnModel().getColumn(1).setWidth(40);

            tblReajuste.getColumnModel().getColumn(2).setMinWidth(100);
            tblReajuste.getColumnModel().getColumn(2).setMaxWidth(500);
            tblReajuste.getColumnModel().getColumn(2).setWidth(300);

            tblReajuste.getColumnModel().getColumn(3).setMinWidth(100);
            tblReajuste.getColumnModel().getColumn(3).setMaxWidth(200);
            tblReajuste.getColumnModel().getColumn(3).setWidth(180);

            tblReajuste.getColumnModel().getColumn(4).setMinWidth(100);
            tblReajuste.getColumnModel().getColumn(4).setMaxWidth(200);
            tblReajuste.getColumnModel().getColumn(4).setWidth(180);

            tblReajuste.getColumnModel().getColumn(5).setMinWidth(100);
            tblReajuste.getColumnModel().getColumn(5).setMaxWidth(200);
            tblReajuste.getColumnModel().getColumn(5).setWidth(180);
        }
        
       
    }

    /**
     * Parses the displayed total text instead of summing the rows again, so it reflects the last
     * calcularTotal call.
     */
    double getTotalReajuste() {
        return Util.parseBrStrToDouble(txtTotal.getText());
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblReajuste = new JTable();
        jLabel42 = new JLabel();
        txtTotal = new EddyNumericField();
        lblInserir = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();

        setBackground(new Color(255, 255, 255));

        tblReajuste.setFont(new Font("Dialog", 0, 11));
        tblReajuste.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null}
            },
            new String [] {
                "Id.", "Data", "Observação", "Valor", "Valor_Material", "Valor_Servico"
            }
        ) {
            // Column classes by position. They decide which renderer and editor JTable picks, and
            // they match the casts to Integer and Double used in the rest of the class.
            Class[] types = new Class [] {
                Integer.class, String.class, String.class, Double.class, Double.class, Double.class
            };
            // The id column is never editable, because ids come only from the database or the
            // generator.
            boolean[] canEdit = new boolean [] {
                false, true, true, true, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            // A locked row refuses edits in every column. This check comes before the per-column
            // flags.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                if (linhasNaoEditaveis.contains(rowIndex)) {return false;}  //desabilitar a linha com mês encerrado
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(tblReajuste);

        jLabel42.setFont(new Font("Dialog", 1, 11));
        jLabel42.setForeground(new Color(102, 0, 0));
        jLabel42.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel42.setText("Total reajustado:");

        txtTotal.setEditable(false);
        txtTotal.setForeground(new Color(102, 0, 0));
        txtTotal.setFont(new Font("Dialog", 1, 11));
        txtTotal.setName(""); // NOI18N

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new Font("Dialog", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setFont(new Font("Dialog", 0, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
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
                        .addComponent(txtTotal, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE))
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

    /**
     * The click handlers only delegate to mtp, so the validation in podeInserirNovaLinha and
     * podeRemoverLinha also applies to clicks on these labels.
     */
    private void lblInserirMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblInserirMouseClicked
{//GEN-HEADEREND:event_lblInserirMouseClicked
    mtp.invocarInserir();
}//GEN-LAST:event_lblInserirMouseClicked

    private void lblRemoverMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblRemoverMouseClicked
{//GEN-HEADEREND:event_lblRemoverMouseClicked
    mtp.invocarRemover();
}//GEN-LAST:event_lblRemoverMouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel42;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    private JTable tblReajuste;
    /**
     * A read-only display of the sum from calcularTotal. It has package access so that
     * getTotalReajuste and the callers in the same package can read it.
     */
    EddyNumericField txtTotal;
    // End of variables declaration//GEN-END:variables

}
