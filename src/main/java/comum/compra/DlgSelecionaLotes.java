/*
 * Shows a dialog that lists the lots of a bidding process (process items with no material) that
 * appear on a registration ata of the given supplier. The user ticks the lots that belong to a
 * purchase order, and each ticked lot is saved linked to one of the order's items. The constructor
 * builds the Swing form, stores the identifiers, then builds the table model and runs the query
 * that fills it. That order matters because the query reads the fields, and the table goes into
 * the scroll pane the form creates. The OK button and F5 both run ok(), which checks the count,
 * inserts one COMPRA_LOTES row per ticked lot and closes the dialog.
 */
package comum.compra;

import componente.Acesso;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgSelecionaLotes  extends HotkeyDialog {

    private JTable tblItem;
    /**
     * Model with four columns: hidden process item id, order number, description and the tick box;
     * ok() reads columns 0 and 3 from it by index.
     */
    private EddyTableModel eddyModel;
    private final Acesso acesso;
    private final String id_processo;
    private final int id_modalidade;
    private final String id_orgao;
    private final int id_exercicio;
    private final int id_compra;
    private final int id_fornecedor;
    /**
     * Purchase-order item ids in the order lots are assigned to them; its size is the number of
     * ticked lots ok() expects before it asks for confirmation.
     */
    private final List<Integer> ids_item_compra;
    /**
     * Lot descriptions that start ticked; a row is pre-checked when its DESCRICAO is equal to one
     * of these strings.
     */
    private final List<String> descricoes_servicos;
    
    public DlgSelecionaLotes(Acesso acesso, String id_orgao, int id_exercicio, String id_processo, int id_modalidade, int id_compra, List<Integer> ids_item_compra, int id_fornecedor, List<String> descricoes_servicos) {
        // Must run first, because it creates scrollItensMemorial and lblNumeroOF, which the lines
        // below use.
        initComponents();
        this.acesso = acesso;
        this.id_processo = id_processo;
        this.id_modalidade = id_modalidade;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_compra = id_compra;
        this.ids_item_compra = ids_item_compra;
        this.id_fornecedor = id_fornecedor;
        this.descricoes_servicos = descricoes_servicos;
        lblNumeroOF.setText(String.valueOf(id_compra));
        // Runs after every field is set, since it fills the table at once from a query built with
        // these ids.
        iniciarTabela();
    }
    
    

    private void iniciarTabela() {
        tblItem = new JTable();
        tblItem.setFont(new Font("Dialog", 0, 11));
        scrollItensMemorial.setViewportView(tblItem);
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID_PROCESSO_ITEM");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("ORDEM");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("DESCRIÇÃO");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn(" ");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        // Preferred widths per model column, so the description takes nearly all the width; the
        // array needs one entry per column, four here, or the loop indexes past its end.
        int tamanhoColunas[] = {1, 1, 500, 1};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // The Boolean renderer and editor turn column 3 into an editable check box; this is set
        // before column 0 is removed, while view index 3 still points at the tick column.
        tblItem.getColumnModel().getColumn(3).setCellRenderer(tblItem.getDefaultRenderer(Boolean.class));
        tblItem.getColumnModel().getColumn(3).setCellEditor(tblItem.getDefaultEditor(Boolean.class));
        // Hides the process item id from the view only; the model keeps it at index 0 so ok() can
        // still read it.
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(0));
        preencherTabela();

    }
    
    /**
     * Loads one row per lot found and shows the ata number; with no rows the table stays empty and
     * the ata label gets the mask applied to an empty string.
     */
    private void preencherTabela(){
        String ata_registro = "";
        // DISTINCT collapses the repeats that the join to the ata item rows produces, one per
        // matching row; a process item can still show twice if it matches two different atas.
        String sql = "SELECT distinct I.ID_PROCESSO_ITEM, I.ORDEM, I.DESCRICAO, A.ID_ATAREGISTRO \n" +
                    "FROM LICITACAO_PROCESSO_ITEM I \n" +
                    "    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = I.ID_PROCESSO \n" +
                    "        AND P.ID_ORGAO = I.ID_ORGAO \n" +
                    "        AND P.ID_EXERCICIO = I.ID_EXERCICIO \n" +
                    "        AND P.ID_MODALIDADE = I.ID_MODALIDADE \n" +
                    "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_PROCESSO = P.PROCESSO \n" +
                    "        AND A.ID_ORGAO = P.ID_ORGAO \n" +
                    "        AND A.ID_FORNECEDOR = "+ id_fornecedor +"\n" +
                    "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM AI ON AI.ID_ATAREGISTRO = A.ID_ATAREGISTRO \n" +
                    "        AND AI.ID_ORGAO = A.ID_ORGAO \n" +
                    "        AND AI.ID_EXERCICIO = I.ID_EXERCICIO \n" +
                    "        AND (AI.ID_MATERIAL IS NULL) \n" +//se o material tiver preenchido entao é item, senao lote carrega 
                    "WHERE I.ID_PROCESSO = "+Util.quotarStr(id_processo)+"\n" +
                    "    AND I.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
                    "    AND I.ID_MODALIDADE = "+id_modalidade+"\n"+
                    "    AND I.ID_MATERIAL IS NULL"; //sÓ CARREGA LOTE
        // Each row copies the id, order and description, and ticks the box when the description is
        // in descricoes_servicos; only the tick cell is made editable.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while(qry.next()){
            EddyTableModel.Row r = eddyModel.addRow();
            r.setCellData(0, qry.getInt("ID_PROCESSO_ITEM"));
            r.setCellData(1, qry.getInt("ORDEM"));
            r.setCellData(2, qry.getString("DESCRICAO"));
            r.setCellData(3, descricoes_servicos.contains(qry.getString("DESCRICAO")));
            r.getCell(3).setEditable(true);
            // Overwritten on every row, so the label shows the ata of the last row returned.
            ata_registro = qry.getString("ID_ATAREGISTRO");
        }
        // Tells the view that all rows changed, so the rows added above are drawn.
        eddyModel.fireTableDataChanged();
        lblNumeroAta.setText(Util.mascarar("####/####", ata_registro));
    }
    
    
    @Override
    protected void eventoF5() {
        // F5 follows the same path as the OK button.
        ok();
    }
    /**
     * Two passes over the rows: first count the ticked lots and compare with the number of order
     * items, then insert a link for each ticked lot and close the dialog.
     */
    private void ok() {
        int count = 0;
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            // Column 3 holds the Boolean set in preencherTabela or edited through the check box.
            if ((Boolean) eddyModel.getRow(i).getCell(3).getData()) {
                count++;
            }
        }
        // Example: 3 order items with 2 ticked lots asks the user; answering no returns with
        // nothing saved and the dialog still open.
        if(count != ids_item_compra.size()){
            if(!Util.confirmado("A quantidade de lotes selecionada é diferente da quantidade de itens na OF, deseja continuar?")){
                return;
            }
        }
        // Reused as the position of the next order item to receive a lot.
        count = 0;
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            if ((Boolean) eddyModel.getRow(i).getCell(3).getData()) {
                int id_processo_item = Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData());
                try{
                    // lotes excedentes ficam associados ao último item da OF
                    int indice = count < ids_item_compra.size()? count : ids_item_compra.size()-1;
                    String sql = "INSERT INTO COMPRA_LOTES(ID_COMPRA, ID_ORGAO, ID_EXERCICIO, ID_PROCESSO_ITEM, ID_ITEMCOMPRA) VALUES(?, ?, ?, ?, ?)";
                    PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
                    ps.setInt(1, id_compra);
                    ps.setString(2, id_orgao);
                    ps.setInt(3, id_exercicio);
                    ps.setInt(4, id_processo_item);
                    ps.setInt(5, ids_item_compra.get(indice));//salva qual lote vai pra qual item
                    ps.executeUpdate();
                    ps.close();
                    // Commits after each insert, so rows saved before a failure stay saved.
                    acesso.getConexao().commit();
                    // Advances only after a successful insert, so unticked rows don't use up an
                    // order item.
                    count++;
                }catch(Exception ex){
                    Util.mensagemErro("Erro ao assimilar lotes");
                    ex.printStackTrace();
                    // Stops at the first failure, and no later lots are tried; the dialog is still
                    // disposed below.
                    break;
                }
            }
        }
        // Runs after any outcome of the loop, including an error, but not when the user declines
        // the confirmation.
        dispose();
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the form. A top panel holds the instruction text and the Ata and OF labels, the
        // center holds the table scroll pane, and the bottom holds the OK button. Window, focus
        // and component events are routed to the form handlers further down.
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        scrollItensMemorial = new JScrollPane();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        pnlDados = new JPanel();
        lblTexto = new JLabel();
        lblAta = new JLabel();
        lblOF = new JLabel();
        lblNumeroAta = new JLabel();
        lblNumeroOF = new JLabel();

        // Closing from the window frame disposes the dialog without calling ok(), so nothing is
        // inserted.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
        });

        // The component-shown event of the main panel goes to jPanel1ComponentShown.
        jPanel1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });

        pnlCentro.setBackground(new Color(255, 255, 255));

        pnlCorpo.setBackground(new Color(255, 255, 255));

        // Stretches the scroll pane to fill pnlCorpo, with a default height of 381.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, scrollItensMemorial)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
            .add(0, 0, 0)
            .add(scrollItensMemorial, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))
        );

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        // Light gray bottom strip that sets the button bar apart from the white table area.
        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setBackground(new Color(250, 250, 250));
        btnOk.setFont(new Font("Dialog", 0, 11));
        // Icon is loaded from the classpath resource /img/action_check.png.
        btnOk.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        // Alt+O also triggers the button, next to F5 through eventoF5.
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
            .addContainerGap(16, Short.MAX_VALUE)
            .add(btnOk)
            .addContainerGap())
        );

        // Fixed preferred height of 65 leaves room for the text line and the two number lines.
        pnlDados.setPreferredSize(new Dimension(100, 65));

        lblTexto.setText("Selecione abaixo os itens da Ata de Registro que fazem parte desta OF");

        lblAta.setText("Ata:");

        lblOF.setText("OF:");

        // The ata and OF numbers are shown in a larger bold font to stand out from their captions.
        lblNumeroAta.setFont(new Font("Ubuntu", 1, 15));
        lblNumeroAta.setText("-----");

        lblNumeroOF.setFont(new Font("Ubuntu", 1, 15));
        lblNumeroOF.setText("-----");

        GroupLayout pnlDadosLayout = new GroupLayout(pnlDados);
        pnlDados.setLayout(pnlDadosLayout);
        // The captions and numbers are placed in two columns, with the number labels at a fixed
        // width of 121 each.
        pnlDadosLayout.setHorizontalGroup(
            pnlDadosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(lblTexto, GroupLayout.DEFAULT_SIZE, 558, Short.MAX_VALUE)
            .add(pnlDadosLayout.createSequentialGroup()
            .add(pnlDadosLayout.createParallelGroup(GroupLayout.LEADING, false)
            .add(lblOF, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(lblAta, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlDadosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlDadosLayout.createSequentialGroup()
            .addPreferredGap(LayoutStyle.RELATED)
            .add(lblNumeroAta, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE))
            .add(GroupLayout.TRAILING, pnlDadosLayout.createSequentialGroup()
            .add(3, 3, 3)
            .add(lblNumeroOF, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)))
            .add(0, 0, Short.MAX_VALUE))
        );
        // The text sits on top, then the Ata and OF rows, each aligned on its text baseline.
        pnlDadosLayout.setVerticalGroup(
            pnlDadosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlDadosLayout.createSequentialGroup()
            .add(lblTexto)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlDadosLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(lblAta)
            .add(lblNumeroAta))
            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlDadosLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(lblOF)
            .add(lblNumeroOF)))
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlDados, GroupLayout.PREFERRED_SIZE, 558, GroupLayout.PREFERRED_SIZE)
            .add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Stacks the data, center and bottom panels; only the center panel can grow past its
        // preferred height of 322.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .add(pnlDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentro, GroupLayout.PREFERRED_SIZE, 322, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The main panel fills the dialog's content pane.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        // Sizes the dialog to the preferred sizes of the layouts above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * These form handlers have empty bodies, so showing, focusing, activating or closing the
     * window runs no extra code.
     */
    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
        
    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
        
    }//GEN-LAST:event_formWindowActivated

    /**
     * A click runs the same ok() as F5, including its confirmation prompt and the dispose at the
     * end.
     */
    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        ok();
    }//GEN-LAST:event_btnOkActionPerformed



    // Variables declaration//GEN-BEGIN:variables
    private JButton btnOk;
    private JPanel jPanel1;
    private JLabel lblAta;
    private JLabel lblNumeroAta;
    private JLabel lblNumeroOF;
    private JLabel lblOF;
    private JLabel lblTexto;
    protected JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlDados;
    private JScrollPane scrollItensMemorial;
    // End of variables declaration//GEN-END:variables
}
