/*
 * Shows the items of one ata for a purchase process, lets the user tick the ones that belong to
 * the purchase given by id_compra, and saves the ticked set in COMPRA_TABELA_DESCONTO. The
 * constructor builds the form, then iniciarTabela sets up a six-column model and calls
 * preencherTabela to load the rows from the database. The button or F5 runs ok, which writes one
 * COMPRA_TABELA_DESCONTO row per ticked item. It then deletes the rows for the same purchase,
 * orgao and exercicio whose item was not ticked, and closes the dialog. The model keeps all six
 * columns, while the table view shows only three of them.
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
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgSelecionaLotesAta extends HotkeyDialog {

    private JTable tblItem;
    /**
     * Holds all six columns, including those removed from the view. The cell indices used in
     * preencherTabela and ok are model indices, so they do not move when view columns are hidden.
     */
    private EddyTableModel eddyModel;
    /**
     * The caller supplies these keys. id_ata and id_processo choose which items are listed, and
     * id_compra, id_orgao and id_exercicio identify the COMPRA_TABELA_DESCONTO rows that ok writes
     * and deletes.
     */
    private final Acesso acesso;
    private final String id_ata;
    private final String id_orgao;
    private final int id_exercicio;
    private final int id_compra;
    private final String id_processo;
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

    /**
     * initComponents must run first, because it creates lblNumeroOF and scrollItensMemorial, and
     * both are used below. For example, id_compra 7 and id_exercicio 3 show "7/3" as the OF
     * number.
     */
    public DlgSelecionaLotesAta(Acesso acesso, String id_orgao, int id_exercicio, String id_ata, int id_compra, String id_processo) {
        initComponents();
        this.acesso = acesso;
        this.id_ata = id_ata;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_compra = id_compra;
        this.id_processo = id_processo;
        lblNumeroOF.setText(this.id_compra + "/" + this.id_exercicio);
        iniciarTabela();
    }

    /**
     * Builds the model, attaches it to a new table inside the scroll pane, fixes widths and
     * renderers, hides the control columns and finally loads the data.
     */
    private void iniciarTabela() {

        tblItem = new JTable();
        tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
        scrollItensMemorial.setViewportView(tblItem);

        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("ID_ATAREGISTRO");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("ORDEM");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("NOME");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("DESCRIÇÃO");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn(" ");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("ID_PROCESSO_ITEM");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        // Each entry is the width of one model column. The loop runs while all six columns are
        // still in the view, so the array needs at least as many entries as columns were added.
        int[] tamanhoColunas = {45, 45, 300, 300, 1, 0};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Replaces the EddyTableCellRenderer set in the loop above with the Boolean renderer and
        // editor, so column 4 shows as a checkbox. This must come after the loop or it would be
        // overwritten.
        tblItem.getColumnModel().getColumn(4).setCellRenderer(tblItem.getDefaultRenderer(Boolean.class));
        tblItem.getColumnModel().getColumn(4).setCellEditor(tblItem.getDefaultEditor(Boolean.class));

        // oculta as colunas de controle (os índices mudam a cada remoção)
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(0));
        // After column 0 is removed, view index 2 is DESCRIÇÃO. After that, view index 3 is
        // ID_PROCESSO_ITEM. What remains visible is ORDEM, NOME and the checkbox column.
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(2));
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(3));

        preencherTabela();

    }

    private void preencherTabela() {
        String ata_registro = "";
        // Lists the distinct items of the given ata for the given process. Each one is matched to
        // a process item either by a description equal to the service or by the same material, and
        // ordered by the item's ordem. DISTINCT collapses the repeats the joins can produce.
        String sql = "select distinct LA.id_ataregistro, LPI.ordem, LPI.descricao, LPI.id_processo_item \n"
                + " from licitacao_ataregistro LA \n"
                + " inner join licitacao_ataregistro_item LAI on (LAI.id_ataregistro = LA.id_ataregistro) \n"
                + " left join estoque_material EM on (EM.id_material = LAI.id_material) \n"
                + " left join licitacao_processo LP on (LP.processo = LA.id_processo) \n"
                + " left join licitacao_processo_item LPI on (LPI.id_processo = LP.id_processo and (lpi.descricao = lai.servico or (lai.id_material = lpi.id_material))) \n"
                + " where LA.id_processo =  " + Util.quotarStr(id_processo)
                + "\n and LA.id_ataregistro = " + Util.quotarStr(id_ata)
                + "\n order by LPI.ordem ";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            // Cells 2 and 3 both receive the description, but only cell 2 stays visible. Cell 4 is
            // made editable and gets no data here, and ok treats a null there as not ticked.
            EddyTableModel.Row r = eddyModel.addRow();
            r.setCellData(0, qry.getString("id_ataregistro"));
            r.setCellData(1, qry.getInt("ordem"));
            r.setCellData(2, qry.getString("descricao"));
            r.setCellData(3, qry.getString("descricao"));
            r.getCell(4).setEditable(true);
            r.setCellData(5, qry.getInt("id_processo_item"));
            // Both spellings read the same column. The where clause fixes one ata, so every row
            // carries the same value. If the query returns no rows, ata_registro stays an empty
            // string.
            ata_registro = qry.getString("ID_ATAREGISTRO");

        }


        // Fired once, after all rows are added, so the view refreshes with the complete list.
        eddyModel.fireTableDataChanged();

        // Formats the ata identifier with the "####/####" mask for the header label.
        lblNumeroAta.setText(Util.mascarar("####/####", ata_registro));


    }

    /**
     * The F5 hotkey handled by HotkeyDialog confirms the dialog, just like the Ok button.
     */
    @Override
    protected void eventoF5() {
        ok();
    }

    /**
     * Saves the ticked items and removes the unticked ones, then closes the dialog. Each ticked
     * item is committed on its own, so items saved earlier stay saved if a later one fails.
     */
    private void ok() {

        int id_processo_item = 0;
        int count = 0;

        String id_processo_items = "";

        // When id_compra is 0, no row is written and the id list stays empty. The delete below
        // then removes every row for purchase 0 with this orgao and exercicio.
        if (id_compra != 0) {

            for (int i = 0; i < eddyModel.getRowCount(); i++) {


                // The null check comes before the Boolean cast, because a checkbox the user never
                // touched holds no data.
                if (eddyModel.getRow(i).getCell(4).getData() != null) {
                    if ((Boolean) eddyModel.getRow(i).getCell(4).getData()) {

                        String sql;
                        try {


                            // Reads the process item id from hidden model column 5, which
                            // preencherTabela filled from id_processo_item.
                            id_processo_item = Util.extrairInteiro(eddyModel.getRow(i).getCell(5).getData());
                            sql = "select CTD.id_tabela_desconto\n"
                                    + " from COMPRA_TABELA_DESCONTO CTD\n"
                                    + " WHERE CTD.id_compra = " + id_compra + "\n"
                                    + " AND CTD.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                                    + " AND CTD.id_exercicio = " + id_exercicio + "\n"
                                    + " AND CTD.id_item_processo = " + id_processo_item;


                            EddyDataSource.Query qry = acesso.newQuery(sql);

                            // The id joins the keep-list once the lookup query has been created. A
                            // failure in the update or insert below therefore still keeps that
                            // item out of the final delete. Each entry ends with a comma, for
                            // example "12,15,".
                            id_processo_items += id_processo_item + ",";

                            if (qry.next()) {
                                // The existing row was found by these same four values, so the
                                // update writes back what is already stored and touches only that
                                // row.
                                sql = " UPDATE COMPRA_TABELA_DESCONTO SET "
                                        + "id_compra = " + id_compra + ""
                                        + ", id_orgao =  " + Util.quotarStr(id_orgao)
                                        + ", id_exercicio = " + id_exercicio
                                        + ", id_item_processo = " + id_processo_item
                                        + " where id_tabela_desconto = " + qry.getInt("id_tabela_desconto");
                                System.out.println(sql);
                                Statement s = acesso.createStatement();
                                s.executeUpdate(sql);
                                acesso.getConexao().commit();
                                s.close();

                            } else {

                                // A new primary key is taken from the GEN_ID_TABELA_DESCONTO
                                // generator before the insert. The insert binds its values as
                                // parameters rather than joining them into the SQL text.
                                int chave = Acesso.generator(acesso.getConexao(), "GEN_ID_TABELA_DESCONTO");

                                sql = "INSERT INTO COMPRA_TABELA_DESCONTO("
                                        + "ID_TABELA_DESCONTO,"
                                        + "ID_COMPRA,"
                                        + "ID_ORGAO,"
                                        + "ID_EXERCICIO,"
                                        + "ID_ITEM_PROCESSO)"
                                        + "VALUES(?, ?, ?, ?, ?)";
                                PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
                                ps.setInt(1, chave);
                                ps.setInt(2, id_compra);
                                ps.setString(3, id_orgao);
                                ps.setInt(4, id_exercicio);
                                ps.setInt(5, id_processo_item);
                                ps.executeUpdate();
                                ps.close();
                                acesso.getConexao().commit();


                            }
                        } catch (Exception e) {
                            System.err.println("Erro ao relacionar item do memorial com o item da OF!");
                            Util.mensagemErro("Erro ao relacionar item do memorial com o item da OF!");

                            e.printStackTrace();
                        }

                    }
                }

            }
        }



        // remove os itens que deixaram de estar selecionados
        id_processo_items = id_processo_items.isEmpty() ? "" : id_processo_items.substring(0, (id_processo_items.length() - 1));
        // Trims the trailing comma, so "12,15," becomes "12,15" and the delete keeps items 12 and
        // 15. If the list is empty, the NOT IN clause is left out and every row for this purchase,
        // orgao and exercicio is deleted.
        String sql = " DELETE FROM COMPRA_TABELA_DESCONTO WHERE id_compra = " + id_compra + ""
                + " AND id_orgao =  " + Util.quotarStr(id_orgao)
                + " AND  id_exercicio = " + id_exercicio
                + (id_processo_items.isEmpty() ? "" : " AND id_item_processo NOT IN ( " + id_processo_items + ") ");
        System.out.println(sql);
        // A failed delete is only logged and is not shown to the user.
        try {
            Statement s = acesso.createStatement();
            s.executeUpdate(sql);
            acesso.getConexao().commit();
        } catch (SQLException ex) {
            Logger.getLogger(DlgSelecionaLotesAta.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The dialog closes whether or not the delete succeeded.
        dispose();

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Creates every component the constructor and iniciarTabela use, so it must run before
        // they touch any field.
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

        // Closing the window from its frame only disposes it and never calls ok, so nothing is
        // saved or deleted.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        // Forwards focus, shown, closed and activated events to the handler methods below, all of
        // which are empty.
        addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }

            @Override
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
        });

        jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        // The scroll pane fills the body panel horizontally and stretches vertically from a
        // default height of 381.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, scrollItensMemorial));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(0, 0, 0).add(scrollItensMemorial, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)));

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setBackground(new java.awt.Color(250, 250, 250));
        btnOk.setFont(new java.awt.Font("Dialog", 0, 11));
        btnOk.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // A flexible gap pushes the Ok button to the right edge of the bottom panel, at a fixed
        // width of 95.
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                pnlBaixoLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().addContainerGap(16, Short.MAX_VALUE).add(btnOk).addContainerGap()));

        pnlDados.setPreferredSize(new Dimension(100, 65));

        lblTexto.setText("Selecione abaixo os itens da Ata de Registro que fazem parte desta OF");

        lblAta.setText("Ata:");

        lblOF.setText("OF:");

        lblNumeroAta.setFont(new Font("Ubuntu", 1, 15));
        lblNumeroAta.setText("-----");

        lblNumeroOF.setFont(new Font("Ubuntu", 1, 15));
        lblNumeroOF.setText("-----");

        // Puts the instruction text across the top, with the Ata and OF captions and their values
        // in two rows beneath it.
        GroupLayout pnlDadosLayout = new GroupLayout(pnlDados);
        pnlDados.setLayout(pnlDadosLayout);
        pnlDadosLayout.setHorizontalGroup(
                pnlDadosLayout.createParallelGroup(GroupLayout.LEADING).add(lblTexto, GroupLayout.DEFAULT_SIZE, 558, Short.MAX_VALUE).add(pnlDadosLayout.createSequentialGroup().add(pnlDadosLayout.createParallelGroup(GroupLayout.LEADING, false).add(lblOF, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(lblAta, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(pnlDadosLayout.createParallelGroup(GroupLayout.LEADING).add(pnlDadosLayout.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED).add(lblNumeroAta, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.TRAILING, pnlDadosLayout.createSequentialGroup().add(3, 3, 3).add(lblNumeroOF, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE))).add(0, 0, Short.MAX_VALUE)));
        pnlDadosLayout.setVerticalGroup(
                pnlDadosLayout.createParallelGroup(GroupLayout.LEADING).add(pnlDadosLayout.createSequentialGroup().add(lblTexto).addPreferredGap(LayoutStyle.RELATED).add(pnlDadosLayout.createParallelGroup(GroupLayout.BASELINE).add(lblAta).add(lblNumeroAta)).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlDadosLayout.createParallelGroup(GroupLayout.BASELINE).add(lblOF).add(lblNumeroOF))));

        // Stacks the header, the table body and the button bar vertically. Only the body has a
        // default height (322) with room to grow.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlDados, GroupLayout.PREFERRED_SIZE, 558, GroupLayout.PREFERRED_SIZE).add(pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(pnlDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCentro, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

        // Sizes the dialog to the preferred sizes of the layout built above.
        pack();
    }

    /**
     * Empty hook for the shown event registered in initComponents, so it currently has no effect.
     */
    private void formComponentShown(ComponentEvent evt) {
    }

    private void jPanel1ComponentShown(ComponentEvent evt) {
    }

    private void formFocusGained(FocusEvent evt) {
    }

    private void formWindowClosed(WindowEvent evt) {
    }

    private void formWindowActivated(WindowEvent evt) {
    }

    /**
     * The Ok button runs the same save-and-close path as F5.
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        ok();
    }
}
