/*
 * Shows a catalog search dialog. On construction it queries ESTOQUE_CATALOGO for entries whose
 * description contains the given text, ignoring case, and lists them in a table. The table model
 * keeps four columns, but the view shows only description and unit. Ok copies the selected row's
 * ID, description and code into the public saida array and disposes the dialog, so a caller reads
 * saida after the dialog closes. With no row selected, saida keeps its three nulls.
 */
package comum;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaCatalogo extends HotkeyDialog{
    private final Acesso acesso;
    private JTable tblCatalogo;
    private EddyTableModel mdlCatalogo;
    private final String nomeCatalogo;
    /**
     * saida[0] holds ID, saida[1] DESCRICAO and saida[2] CODIGO_BR, which differs from the column
     * order. All three start null, and only fechar writes them.
     */
    public String[] saida = new String[3];

    private JButton btnOk;
    private JComboBox jComboBox1;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel lblTexto;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JScrollPane scrollTableCatalogos;


    /**
     * initComponents must run first because iniciarTabelCatalogo places the table in
     * scrollTableCatalogos. nomeCatalogo and acesso are assigned before that call because it runs
     * the query at once, so a new dialog already holds its results.
     */
    public DlgBuscaCatalogo(Acesso acesso, String nomeCatalogo) {
        initComponents();
        this.nomeCatalogo = nomeCatalogo;
        this.acesso = acesso;
        iniciarTabelCatalogo();
    }

    /**
     * The model columns ID, CODIGO_BR, DESCRICAO and UNIDADE sit at indexes 0 to 3, all typed
     * VARCHAR. preencherTabelaCatalogo and fechar address cells by these indexes.
     */
    private void iniciarTabelCatalogo() {
        tblCatalogo = new JTable();
        tblCatalogo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N        
        scrollTableCatalogos.setViewportView(tblCatalogo);

        mdlCatalogo = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlCatalogo.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("CODIGO_BR");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlCatalogo.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("DESCRICAO");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);        
        mdlCatalogo.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("UNIDADE");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlCatalogo.addColumn(c);
        
        tblCatalogo.setModel(mdlCatalogo);

        // One width per model column. The loop indexes this array by column number, so it needs as
        // many entries as the model has columns, four here. The widths of 1 belong to the two
        // columns removed below.
        int[] tamanhoColunas = {1,1,80,20};
        for (int i = 0; i < tblCatalogo.getColumnModel().getColumnCount(); i++) {
            tblCatalogo.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblCatalogo.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // removeColumn takes a column out of the view only; the model keeps its data. Removing
        // index 0 twice drops ID and then CODIGO_BR, which has shifted to index 0. This leaves
        // DESCRICAO and UNIDADE visible while fechar still reads ID and CODIGO_BR from the model.
        tblCatalogo.removeColumn(tblCatalogo.getColumnModel().getColumn(0));
        tblCatalogo.removeColumn(tblCatalogo.getColumnModel().getColumn(0));
        preencherTabelaCatalogo();
    }

    /**
     * Adds one row per distinct matching entry, sorted by description. The text is upper-cased and
     * wrapped in % on both sides, then compared with UPPER(DESCRICAO), which makes it a
     * case-insensitive substring match. For example, "pap" becomes %PAP% and matches "Papel A4".
     * An empty text gives %%, which matches every entry with a non-null description.
     */
    private void preencherTabelaCatalogo() {
        String sql = "SELECT DISTINCT ID, CODIGO_BR, DESCRICAO, UNIDADE\n" +

                     "FROM ESTOQUE_CATALOGO\n" +
                     "WHERE UPPER(DESCRICAO) LIKE " + Util.quotarStr("%" + nomeCatalogo.toUpperCase() + '%') + "\n" +

                     "ORDER BY DESCRICAO";
        try {

        ResultSet rs = acesso.getQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlCatalogo.addRow();
                r.setCellData(0, rs.getString("ID"));
                r.setCellData(1, rs.getString("CODIGO_BR"));
                r.setCellData(2, rs.getString("DESCRICAO"));
                r.setCellData(3, rs.getString("UNIDADE"));
                // Runs after each added row, so the table is told of every row as it arrives.
                mdlCatalogo.fireTableDataChanged();
            }
            rs.close();

        } catch (Exception ex) {
            // On any exception an error message is shown and the stack trace printed. Rows added
            // before the failure stay in the table.
            Util.mensagemErro("Erro ao buscar catálogos cadastrados");
            ex.printStackTrace();
        }
    }

    /**
     * Fills saida only when a row is selected, and disposes the dialog in every case.
     */
    private void fechar() {
        if (tblCatalogo.getSelectedRow() != -1) {
            // The selected row is a view index passed straight to the model. This only holds while
            // the table has no sorting or filtering. A column that came back NULL from the query
            // is left null in saida.
            saida[0] = Objects.toString(mdlCatalogo.getRow(tblCatalogo.getSelectedRow()).getCell(0).getData(), null);
            // Cell 2 is DESCRICAO and cell 1 is CODIGO_BR, so saida stores the description before
            // the code.
            saida[1] = Objects.toString(mdlCatalogo.getRow(tblCatalogo.getSelectedRow()).getCell(2).getData(), null);
            saida[2] = Objects.toString(mdlCatalogo.getRow(tblCatalogo.getSelectedRow()).getCell(1).getData(), null);
            
         
        }
         dispose();
    }

    
  @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jComboBox1 = new javax.swing.JComboBox<String>();
        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        scrollTableCatalogos = new javax.swing.JScrollPane();
        pnlBaixo = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        lblTexto = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
            .add(scrollTableCatalogos)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollTableCatalogos, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Mnemonic 'O' lets Alt+O press the button.
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnOk)
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        lblTexto.setText("Busca de catálogos");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto)
                .addPreferredGap(LayoutStyle.RELATED, 258, Short.MAX_VALUE)
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown

    }//GEN-LAST:event_formComponentShown

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed

    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated

    }//GEN-LAST:event_formWindowActivated

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained

    }//GEN-LAST:event_formFocusGained
  

    /**
     * Ok goes through fechar, which fills saida from the selection before disposing.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        fechar();
    }//GEN-LAST:event_btnOkActionPerformed


    
}
