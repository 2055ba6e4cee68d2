/*
 * Builds a Swing panel that lists the items of a bidding process, ata or contract for one
 * supplier, with each item's remaining balance, and imports the ticked rows into an RCMS
 * requisition. setProcesso fills the table model: it chooses one of several SQL queries by
 * modality, ata, lots and automatic purchase, then works out a per-row balance that carries
 * shortfalls from row to row. importar walks the ticked rows inside one transaction, checks
 * quantities and ficha balances, and writes RCMS_FORNECEDOR and RCMS_ITEM rows. After the commit
 * it runs the supplier-quote inserts it collected. setProcesso stores id_rcms, id_estoque and
 * id_modalidade, which importar needs, so it must run before any import; clearAndDisable resets
 * id_rcms and the rows.
 */
package comum.rcms;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Reads and drives several members of the RCMSCad it receives (txtProcesso, txtLicitacao, txtCota,
 * bloquearCota, usarFichaDespesa, temOf, getSaldoFicha, getCompraAutomatica), so its checks depend
 * on that form's current state.
 */
class RCMSImportarLicitacao extends javax.swing.JPanel {

    /**
     * Quoted into every query as ID_ORGAO, and written to every RCMS row this panel inserts.
     */
    private final String id_orgao;
    /**
     * Compared with ID_EXERCICIO in the RCMS lookups and written into the inserted RCMS_ITEM and
     * RCMS_FORNECEDOR rows.
     */
    private final int id_exercicio;
    /**
     * Set by setProcesso. Written to RCMS_ITEM.ID_ESTOQUE, and used by importar to find an
     * existing item row for the same material to merge with.
     */
    private int id_estoque;
    /**
     * Boxed so clearAndDisable can set it to null. importar passes it to setInt, which unboxes it,
     * so setProcesso must set it before an import.
     */
    private Integer id_rcms;
    /**
     * When true, importar fetches the ficha balances once and checks each inserted row's total
     * against them.
     */
    private final boolean usarFichaDespesa;
    private final Acesso acesso;
    private DefaultTableModel mdl;
    /**
     * Supplies the balance array importar reads at index 0 (checked only while rcms.txtCota is
     * visible) and index 1 (always checked).
     */
    private final ItemFornecedor.ObterSaldos obterSaldos;
    /**
     * Invoked once after a committed import and its quote inserts, so the owner can reload its own
     * data.
     */
    private final Callback refreshCallback;
    private final RCMSCad rcms;
    /**
     * setProcesso replaces this with a new list on every call and appends the ID_MATERIAL of each
     * loaded row, including null for rows without a material.
     */
    private List<String> ids_material = new ArrayList<>();
    /**
     * When true, importar skips the RCMS_FORNECEDOR link rows and replaces each row's supplier id
     * with id_fornecedor.
     */
    private boolean temContratoAta;
    /**
     * Set from outside through setId_fornecedor. setProcesso filters several queries by its own
     * id_fornecedor parameter, not by this field.
     */
    private int id_fornecedor;
    /**
     * Holds the setProcesso modalidade argument plus one, assigned partway through that method.
     * The value 7 selects the pregão queries in setProcesso and getOrdens, and the value is passed
     * to rcms.verificarAtaCotaReservada during import.
     */
    private int id_modalidade;

    RCMSImportarLicitacao(Acesso acesso, String id_orgao, int id_exercicio, boolean usarFichaDespesa,
            ItemFornecedor.ObterSaldos obterSaldos, Callback refreshCallback, RCMSCad rcms) {
        // Must run first, because the next line reads the model that initComponents installs on
        // tblItens.
        initComponents();
        mdl = (DefaultTableModel) tblItens.getModel();
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.usarFichaDespesa = usarFichaDespesa;
        this.obterSaldos = obterSaldos;
        this.refreshCallback = refreshCallback;
        this.rcms = rcms;

        // Hides ID_PROCESSO_ITEM from the view only. The model keeps all ten columns, and importar
        // still reads index 9. View indices 0 to 8 stay equal to model indices, so the editors
        // below can use view columns 6 and 7.
        tblItens.removeColumn(tblItens.getColumnModel().getColumn(9));

        // Recomputes model column 7 as column 4 times column 6 for every changed row. For example,
        // 3 × 2.5 gives 7.5. The setValueAt inside fires an event for column 7, which fails the
        // column-1 test, so the listener does not call itself again.
        mdl.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Reacts only to events that name column 1. Row inserts and fireTableDataChanged
                // report all columns, so they never reach the loop.
                if (e.getColumn() == 1) {
                    for (int row = e.getFirstRow(); row <= e.getLastRow(); row++) {
                        Double quantidade = (Double) mdl.getValueAt(row, 4);
                        Double valorUnitario = (Double) mdl.getValueAt(row, 6);

                        // A row missing either value keeps its current total, so the cast results
                        // are unboxed only when both are present.
                        if (quantidade != null && valorUnitario != null) {
                            mdl.setValueAt(quantidade * valorUnitario, row, 7);
                        }
                    }
                }
            }
        });

        // Installs the project's double editor on the unit-value column. Columns 6 and 7 are
        // read-only in the model, so the editor only affects how the value is shown.
        Util.addOnColumnEddyDoubleEditor(tblItens.getFont(), tblItens.getColumnModel().getColumn(6));

        // Campo Valor Total   
        Util.addOnColumnEddyDoubleEditor(tblItens.getFont(), tblItens.getColumnModel().getColumn(7));
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblItens = new javax.swing.JTable();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        lblImportar = new componente.EddyLinkLabel();
        lblSelecionarTudo = new componente.EddyLinkLabel();
        lblInverter = new componente.EddyLinkLabel();

        tblItens.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        tblItens.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Importar", "Cód. item", "Cód. material", "Descrição", "Qtd.", "Saldo disponível", "Valor unit.", "Valor total", "Fornecedor", "ID_PROCESSO_ITEM"
            }
        ) {
            // Column classes follow the model order. Column 4 (Qtd.) is a String, because
            // setProcesso stores Brazilian-formatted text there and importar parses it back.
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Integer.class, java.lang.Double.class, java.lang.Double.class, java.lang.String.class, java.lang.Integer.class
            };
            // Only column 0 (the import tick) and column 4 (quantity) accept edits. Every other
            // column is filled only by setProcesso.
            boolean[] canEdit = new boolean [] {
                true, false, false, false, true, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(tblItens);
        // The column model is filled from the model headers, so this guard holds whenever the
        // ten-column model above is installed.
        if (tblItens.getColumnModel().getColumnCount() > 0) {
            tblItens.getColumnModel().getColumn(0).setPreferredWidth(50);
            tblItens.getColumnModel().getColumn(1).setPreferredWidth(70);
            tblItens.getColumnModel().getColumn(2).setPreferredWidth(70);
            tblItens.getColumnModel().getColumn(4).setPreferredWidth(150);
            tblItens.getColumnModel().getColumn(5).setPreferredWidth(80);
            tblItens.getColumnModel().getColumn(6).setPreferredWidth(80);
            tblItens.getColumnModel().getColumn(7).setPreferredWidth(150);
            tblItens.getColumnModel().getColumn(9).setResizable(false);
        }

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jRadioButton1.setText("Importar tudo");
        jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The panel opens in selective mode, with the select-all and invert links usable.
        // setProcesso selects this button again for every newly loaded process.
        jRadioButton2.setSelected(true);
        jRadioButton2.setText("Importação seletiva");
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        lblImportar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/save.png"))); // NOI18N
        lblImportar.setText("Importar registros selecionados");
        lblImportar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblImportar.setName(""); // NOI18N
        lblImportar.setOpaque(false);
        lblImportar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblImportarMouseClicked(evt);
            }
        });

        lblSelecionarTudo.setText("Selecionar tudo");
        lblSelecionarTudo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblSelecionarTudo.setName(""); // NOI18N
        lblSelecionarTudo.setOpaque(false);
        lblSelecionarTudo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSelecionarTudoMouseClicked(evt);
            }
        });

        lblInverter.setText("Inverter seleção");
        lblInverter.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblInverter.setName(""); // NOI18N
        lblInverter.setOpaque(false);
        lblInverter.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInverterMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jRadioButton1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jRadioButton2))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblImportar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 238, Short.MAX_VALUE)
                        .addComponent(lblInverter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblSelecionarTudo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButton1)
                    .addComponent(jRadioButton2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblImportar, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblSelecionarTudo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblInverter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * A modal confirmation gates importar. Declining leaves the table and database untouched.
     */
    private void lblImportarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblImportarMouseClicked
        if (Util.confirmado("Tem certeza que deseja importar os itens da Licitação?")) {
            importar();
        }
    }//GEN-LAST:event_lblImportarMouseClicked

    /**
     * Ticks every row by writing into the model's data vector. No TableModelEvent fires, so the
     * total listener is not triggered. The select-all and invert links are then disabled, because
     * every row is already ticked.
     */
    private void jRadioButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButton1ActionPerformed
        tblItens.setEnabled(false);

        for (int i = 0; i < mdl.getRowCount(); i++) {
            Vector row = mdl.getDataVector().get(i);
            row.set(0, true);
        }

        tblItens.setEnabled(true);
        lblInverter.setEnabled(false);
        lblSelecionarTudo.setEnabled(false);
    }//GEN-LAST:event_jRadioButton1ActionPerformed

    /**
     * Returning to selective mode keeps the current ticks and only re-enables the two selection
     * links.
     */
    private void jRadioButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButton2ActionPerformed
        tblItens.setEnabled(true);
        lblInverter.setEnabled(true);
        lblSelecionarTudo.setEnabled(true);
    }//GEN-LAST:event_jRadioButton2ActionPerformed

    /**
     * Writes true into column 0 of every row directly, then sends one fireTableDataChanged so the
     * view repaints. That event reports all columns, so the column-1 listener ignores it.
     */
    private void lblSelecionarTudoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblSelecionarTudoMouseClicked
        for (int i = 0; i < mdl.getRowCount(); i++) {
            Vector row = mdl.getDataVector().get(i);
            row.set(0, true);
        }


        mdl.fireTableDataChanged();
    }//GEN-LAST:event_lblSelecionarTudoMouseClicked

    /**
     * Flips each tick. A null cell counts as unticked, so it becomes true. For example, true, null
     * and false become false, true and true.
     */
    private void lblInverterMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblInverterMouseClicked
        for (int i = 0; i < mdl.getRowCount(); i++) {
            Vector row = mdl.getDataVector().get(i);
            Boolean b = (Boolean) row.get(0);

            if (b == null) {
                b = false;
            }

            row.set(0, !b);
        }

        mdl.fireTableDataChanged();
    }//GEN-LAST:event_lblInverterMouseClicked

    /**
     * Clears the rows through the data vector without firing an event, and disables both the table
     * and the import link. id_rcms becomes null, so importar cannot be used until setProcesso runs
     * again.
     */
    void clearAndDisable() {
        id_rcms = null;

        mdl.getDataVector().clear();

        tblItens.setEnabled(false);
        lblImportar.setEnabled(false);
    }

    /**
     * Everything except the quote inserts runs on one connection from acesso.novaTransacao. Each
     * failed check shows a message, rolls back and returns at once, so earlier rows are not kept.
     * On success the method commits, runs each collected RCMS_FORNECE_ITEM insert on
     * acesso.getConexao(), reports success and calls refreshCallback. The finally block closes the
     * transaction connection on every path, and any exception is reported through Util.erro.
     */
    private void importar() {
        try {
            // Sums the value, quantity times unit value, of the selected rows checked so far.
            float saldoTotalLicitacao = 0;
            // The RCMS_FORNECEDOR and RCMS_ITEM writes, the deletes and the balance queries for
            // every row share this connection, so a rollback removes all of them together.
            Connection c = acesso.novaTransacao();
            // Fetched once per import. The row loop decrements this local array, so each later row
            // is checked against what the earlier rows left.
            double[] saldosFicha = usarFichaDespesa ? obterSaldos.obter() : null;
            // The supplier-quote inserts are collected here instead of being executed, and run
            // only after commit on another connection. They are therefore outside the rollback and
            // invisible to the total_ja_cotado query during this loop.
            List<String> inserts_cotacao = new ArrayList<>();
            String sql;

            try {
                // Rows are handled in model order, which is the order setProcesso loaded them.
                for (int i = 0; i < mdl.getRowCount(); i++) {
                    Vector row = mdl.getDataVector().get(i);

                    // Column 0 is unboxed directly. Rows built by setProcesso start with false, so
                    // the cell is never null for them.
                    if ((Boolean) row.get(0)) {
                        /*
                         * Fornecedor
                         */
                        Fornecedor f;
                        // In normal mode, a supplier link row with VENCEDOR 'N' is added to the
                        // RCMS only when none exists. Several ticked rows with the same supplier
                        // therefore create a single link row.
                        if (!temContratoAta) {
                            f = (Fornecedor) row.get(8);

                            sql = "select count(1) from RCMS_FORNECEDOR where ID_FORNECEDOR = " + f.id_fornecedor
                                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                                    + " and ID_EXERCICIO = " + id_exercicio + " and ID_RCMS = " + id_rcms;

                            // getPrimeiroValorInt runs on the transaction connection, so it also
                            // sees link rows inserted earlier in this same loop.
                            if (acesso.getPrimeiroValorInt(c, sql) == 0) {
                                sql = "insert into RCMS_FORNECEDOR (ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR, VENCEDOR) values (?, ?, ?, ?, ?)";

                                PreparedStatement ps = c.prepareStatement(sql);
                                ps.setInt(1, id_exercicio);
                                ps.setString(2, id_orgao);
                                ps.setInt(3, id_rcms);
                                ps.setInt(4, f.id_fornecedor);
                                ps.setString(5, "N");
                                ps.executeUpdate();
                                ps.close();
                            }
                        } else {
                            // In contract/ata mode, the row's own Fornecedor object is changed in
                            // place. The table keeps that changed id, and the deferred quote
                            // insert uses id_fornecedor.
                            f = (Fornecedor) row.get(8);
                            f.id_fornecedor = id_fornecedor;
                        }

                        /*
                         * Material
                         */
                        Material m = (Material) row.get(2);
                        // The quantity cell is Brazilian-formatted text. It is parsed to a double
                        // and then turned into a float through its string form, and the balance
                        // cell is handled the same way.
                        float quantidade = Float.parseFloat(String.valueOf(Util.parseBrStrToDouble(Util.extrairStr(row.get(4)))));
                        float saldoDisponivel = Float.parseFloat(String.valueOf(Util.parseBrStrToDouble(Util.extrairStr(row.get(5)))));

                        // A negative quantity cancels the whole import, including every row
                        // already processed.
                        if (quantidade < 0) {
                            Util.mensagemAlerta("A quantidade é digitada é inválida!");
                            c.rollback();
                            return;
                        }

                        // The typed quantity may not exceed the row's balance. For example, a
                        // balance of 10 with 12 typed aborts with a rollback.
                        if (quantidade > saldoDisponivel) {
                            Util.mensagemAlerta("A quantidade é maior que o saldo disponível!");
                            c.rollback();
                            return;
                        }

                        // Sums the winning values already stored for this RCMS. It is queried
                        // again for each row, so deletes made earlier in this transaction lower
                        // it. Quotes from this import are not in it, because their inserts are
                        // deferred.
                        float total_ja_cotado = 0;
                        sql = "SELECT SUM(VALOR) AS TOTAL FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = " + id_rcms
                                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " AND VENCEDOR = 'S'";
                        ResultSet rs = c.createStatement().executeQuery(sql);

                        if (rs.next()) {
                            total_ja_cotado = rs.getFloat("TOTAL");
                        }

                        // Column 6 holds a Double, so its string form uses a dot as the decimal
                        // separator, and Float.parseFloat reads it without Brazilian parsing.
                        float valor_unitario = Float.parseFloat(Util.extrairStr(row.get(6)));

                        // Passes the process text, id_modalidade, the material, the row's balance
                        // and the unit value. A true result always shows the warning, but it
                        // aborts only when rcms.bloquearCota is set.
                        if (rcms.verificarAtaCotaReservada(rcms.txtProcesso.getText(), id_modalidade, m,
                                Float.parseFloat(String.valueOf(Util.parseBrStrToDouble(Util.extrairStr(row.get(5))))), valor_unitario)) {
                            Util.mensagemAlerta("O Material " + m.exibicao + " - " + m.descricao + " existe em Ata de Cota Reservada com proposta mais vantajosa!");

                            if (rcms.bloquearCota) {
                                c.rollback();
                                return;
                            }
                        }

                        // Running sum of quantity × unit value over the ticked rows processed so
                        // far. It feeds the ficha check below.
                        saldoTotalLicitacao += quantidade * valor_unitario;

                        // Compares the ficha balance with the selected rows' value plus the
                        // already-stored winning quotes. Example: balance 500, stored quotes 300,
                        // rows 2 × 60 and 2 × 60 = 240 give 540 > 500, so the import is rejected.
                        if (rcms.usarFichaDespesa && rcms.getSaldoFicha() < saldoTotalLicitacao + total_ja_cotado) {
                            Util.mensagemAlerta("O valor total da(s) licitação é maior que o saldo disponível na ficha!");
                            c.rollback();
                            return;
                        }

                        // Model column 9 is hidden from the view but still filled by setProcesso
                        // with ID_PROCESSO_ITEM. It links the new RCMS_ITEM to the bidding item.
                        int id_processo_item = Integer.parseInt(row.get(9).toString());

                        // A zero quantity passes the checks but writes nothing and queues no
                        // quote.
                        if (quantidade != 0) {
                            // Looks for an RCMS_ITEM of this RCMS with the same material and
                            // stock. If one exists, it is replaced by a merged row. For example, a
                            // stored quantity of 5 plus 3 typed becomes one new item with quantity
                            // 8.
                            sql = ""
                                    + "SELECT DISTINCT ID_REGRCMS, QUANTIDADE\n"
                                    + "FROM RCMS_ITEM\n"
                                    + "WHERE ID_RCMS = " + id_rcms + "\n"
                                    + "AND ID_EXERCICIO = " + id_exercicio + "\n"
                                    + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "AND ID_MATERIAL = " + Util.quotarStr(m.id_material) + "\n"
                                    + "AND ID_ESTOQUE = " + id_estoque;

                            ResultSet rsRegRcms = c.createStatement().executeQuery(sql);

                            // Only the first match is merged. Its quote rows are deleted before
                            // the item row, because they point to it by ID_REGRCMS.
                            if (rsRegRcms.next()) {
                                int id_regrcms = rsRegRcms.getInt("ID_REGRCMS");
                                quantidade += rsRegRcms.getDouble("QUANTIDADE");
                                sql = "DELETE FROM RCMS_FORNECE_ITEM WHERE ID_REGRCMS = " + id_regrcms;
                                Statement s1 = c.createStatement();
                                s1.executeUpdate(sql);
                                s1.close();

                                sql = "DELETE FROM RCMS_ITEM WHERE ID_REGRCMS = " + id_regrcms;
                                Statement s2 = c.createStatement();
                                s2.executeUpdate(sql);
                                s2.close();
                            }

                            sql = "INSERT INTO RCMS_ITEM (ID_REGRCMS, QUANTIDADE, UNIDADE, DESCRICAO, ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, ID_ESTOQUE, ID_PROCESSO_ITEM) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                            PreparedStatement ps = c.prepareStatement(sql);
                            // The new item id comes from the GEN_RCMS_ITEM generator on the
                            // transaction connection. The deferred quote insert reuses it as
                            // ID_REGRCMS.
                            int id_regrcms = Acesso.generatorFirebird(c, "GEN_RCMS_ITEM");
                            ps.setInt(1, id_regrcms);
                            ps.setDouble(2, quantidade);
                            ps.setString(3, m.unidade);
                            ps.setString(4, m.descricao);
                            ps.setInt(5, id_rcms);
                            ps.setInt(6, id_exercicio);
                            ps.setString(7, id_orgao);
                            ps.setString(8, m.id_material);
                            ps.setInt(9, id_estoque);
                            ps.setInt(10, id_processo_item);
                            ps.executeUpdate();
                            ps.close();

                            /**
                             * RCMS Forncedores
                             */
                            double valorUnitario = (double) row.get(6);
                            // The quantity here includes any merged amount. The 0.00005 is half a
                            // unit in the fourth decimal place, so if truncarValor cuts to four
                            // places the result rounds half up. For example, 3 × 1.33333 =
                            // 3.99999, plus 0.00005 gives 4.00004, which cuts to 4.0000.
                            double total = Util.truncarValor(quantidade * valorUnitario + 0.00005, 4);

                            // Each row's total must fit within both remaining balances. The cota
                            // check applies only while rcms.txtCota is visible. Both balances are
                            // then reduced, so two rows of 60 against a dotação of 100 fail on the
                            // second row.
                            if (usarFichaDespesa) {
                                if ((total > saldosFicha[0]) && (rcms.txtCota.isVisible())) {
                                    Util.mensagemAlerta("Cota insuficiente para a importação!");
                                    c.rollback();
                                    return;
                                }

                                if (total > saldosFicha[1]) {
                                    Util.mensagemAlerta("Dotação insuficiente para a importação!");
                                    c.rollback();
                                    return;
                                }

                                saldosFicha[0] -= total;
                                saldosFicha[1] -= total;

                            }

                            // The statement is built as text with the computed total and
                            // f.id_fornecedor, which is replaced in contract/ata mode. VENCEDOR is
                            // always 'S'.
                            sql = "INSERT INTO RCMS_FORNECE_ITEM (ID_REGRCMS, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR, VALOR, VENCEDOR) "
                                    + "VALUES (" + id_regrcms + ", " + id_exercicio + ", " + Util.quotarStr(id_orgao)
                                    + ", " + id_rcms + ", " + f.id_fornecedor + ", " + total + ", " + "'S')";

                            inserts_cotacao.add(sql);

                        }
                    }
                }

                // Commits the link rows, the item rows and the deletes. The quote inserts have not
                // run yet.
                c.commit();

                // Each quote insert runs separately on acesso.getConexao(). A failure shows an
                // error and continues with the next one, and the committed items stay in place.
                for (String insert : inserts_cotacao) {
                    try {
                        acesso.getConexao().createStatement().execute(insert);
                    } catch (Exception ex) {
                        Util.mensagemErro("Erro ao inserir cotação de fornecedor");
                        ex.printStackTrace();
                    }
                }

                Util.mensagemInformacao("Importação realizada com sucesso!");
                refreshCallback.acao();
            } finally {
                // Closes the transaction connection even after the early returns above, each of
                // which has already rolled back.
                c.close();
            }

        } catch (Exception ex) {
            Util.erro("Falha ao importar licitação.", ex);
        }
    }

    /**
     * The value stored in model column 8. toString gives the name the table shows, and
     * id_fornecedor is read, and in contract/ata mode overwritten, by importar.
     */
    private class Fornecedor {

        String exibicao;
        int id_fornecedor;

        @Override
        public String toString() {
            return exibicao;
        }
    }

    /**
     * The value stored in model column 2. toString shows the masked code, and importar uses
     * id_material, unidade and descricao to build RCMS_ITEM.
     */
    public class Material {

        String exibicao;
        String id_material;
        String unidade;
        String descricao;

        @Override
        public String toString() {
            return exibicao;
        }

    }

    /**
     * Loads the rows for one process into the table. Several SQL texts are assigned in turn, and
     * each later matching case replaces the earlier one. The order is: the base query (pregão or
     * quote), then the ata query, then the automatic-purchase query, then the ata-with-lots query.
     * Only the last one assigned runs. The caller's modalidade is one less than the stored
     * ID_MODALIDADE, so modalidade + 1 is used in the queries.
     */
    void setProcesso(int id_rcms, int id_estoque, String processo, String contrato, int id_fornecedor, String ata, int modalidade) {
        jRadioButton2.setSelected(true);
        ids_material = new ArrayList<>();
        // The import link is enabled only when rcms.temOf is false, and it stays in that state
        // until the next call or clearAndDisable.
        lblImportar.setEnabled(!rcms.temOf);
        mdl.getDataVector().clear();

        this.id_rcms = id_rcms;
        this.id_estoque = id_estoque;

        // A non-null contract is cut to its first 8 characters, which every contract comparison
        // below uses through SUBSTRING(... FROM 1 FOR 8). substring throws if the contract is
        // shorter than 8 characters.
        if (contrato != null) {
            contrato = contrato.substring(0, 8);
        }

        // Set when the process row's CREDENCIAMENTO value is 'S'. The query reads the
        // id_modalidade field, which is reassigned only further down. A SQL failure is logged and
        // leaves the value false.
        boolean credenciamento = false;
        String sql_credenciamento = "select credenciamento from licitacao_processo where processo = "
                + Util.quotarStr(processo) + "    AND ID_MODALIDADE = " + id_modalidade + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n";

        try {
            ResultSet rs_credenciamento = acesso.getQuery(sql_credenciamento);
            if (rs_credenciamento.next()) {
                credenciamento = Util.extrairStr(rs_credenciamento.getString(1)).equals("S");
            }
        } catch (SQLException ex) {
            Logger.getLogger(RCMSImportarLicitacao.class.getName()).log(Level.SEVERE, null, ex);
        }

        // ano is everything from index 4 onward of the unmasked licitação number. A contract of at
        // least 8 characters replaces it. For example, "00050099" gives "0099". ano and licitacao
        // filter the lowest-price query for each row.
        String licitacao = Util.desmascarar(rcms.txtLicitacao.getMask(), rcms.txtLicitacao.getText());
        String ano = "";

        if (licitacao != null && licitacao.length() >= 8) {
            ano = licitacao.substring(4);
        }

        if (contrato != null) {
            if (contrato.length() >= 8) {
                ano = contrato.substring(4);
            }
        }
        try {
            // The main item query runs on this connection. The helper lookups, the lowest-price
            // queries and the contract percentage run through acesso directly. The connection is
            // only read and is closed without a commit.
            Connection c = acesso.novaTransacao();

            try {
                // Called with the stored modality id (modalidade + 1). It decides whether
                // quantities, materials and prices come from the lot table (alias LPL) or from the
                // process item.
                boolean temLotes = temLotes(processo, modalidade + 1);
                String joinContrato = "";

                // When a contract is given, this join keeps only suppliers holding a contract with
                // that 8-character prefix in the same organ. It is reused by the
                // automatic-purchase query and by getOrdens.
                if (contrato != null) {
                    joinContrato
                            = "    INNER JOIN CONTABIL_CONTRATO CO ON SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "\n"
                            + "         AND CO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "         AND CO.ID_ORGAO = F.ID_ORGAO \n";
                }

                // Used-quantity expression for ata queries. Ata purchases count with their sign (a
                // negative unit value subtracts), plus quantities in open, non-deleted RCMS with
                // winning quotes on the same process and ata. For example, purchases of 10 and of
                // 2 at a negative price, plus 5 requisitioned, give 13. It refers to aliases A and
                // LPI or LPL from the enclosing query.
                String sqlQtdUtilizadaAta
                        = "((SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
                        + "      FROM COMPRA_ITEM CI \n"
                        + "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                        + "              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                        + "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "              AND CI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL) \n"
                        + "          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                        + "             AND E.ID_ORGAO = C.ID_ORGAO \n"
                        + "             AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "             AND E.TIPO_DESPESA = 'EOA' \n"
                        + "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                        + "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                        + "          AND C.ID_COMPRA > 0 \n"
                        + "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n"
                        + "          AND A.ID_ORGAO = C.ID_ORGAO\n"
                        + "          AND A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + ") \n"
                        + "+ (SELECT DISTINCT(COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                        + "                                 FROM RCMS R \n"
                        + "                                     INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n"
                        + "                                         AND RI.ID_ORGAO = R.ID_ORGAO \n"
                        + "                                         AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                        + "                                     INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS \n"
                        + "                                         AND RFI.ID_ORGAO = R.ID_ORGAO \n"
                        + "                                         AND RFI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                        + "                                         AND RFI.VENCEDOR = 'S' \n"
                        + "                                         AND RFI.ID_REGRCMS = RI.ID_REGRCMS \n"
                        + "                                 WHERE R.ID_PROCESSO = A.ID_PROCESSO \n"
                        + "                                     AND R.ATA_REGISTRO = A.ID_ATAREGISTRO \n"
                        + "                                     AND R.EXCLUIDA = 'N' \n"
                        + "                                     AND RI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL \n"
                        + "                                     AND R.BAIXA = 'N'), 0)) AS QTD_REQUISITADA \n"
                        + "       FROM LICITACAO_PROCESSO LP \n"
                        + "       WHERE LP.PROCESSO = A.ID_PROCESSO \n"
                        + "           AND LP.ID_ORGAO = A.ID_ORGAO))";

                String sqlQtdeJaComprado;

                // The ata variant is left unclosed here. The second if below appends its ata
                // filter and closing parenthesis, so these two branches must change together.
                if (ata != null) {
                    sqlQtdeJaComprado
                            = "(SELECT SUM(CI.QUANTIDADE) \n"
                            + "FROM COMPRA_ITEM CI \n"
                            + "    INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                            + "        AND CI.ID_ORGAO = C.ID_ORGAO \n"
                            + "        AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                            + "        AND CI.ID_MATERIAL = M.ID_MATERIAL) \n"
                            + "    LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                            + "        AND E.ID_ORGAO = C.ID_ORGAO \n"
                            + "        AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                            + "        AND E.TIPO_DESPESA = 'EOA' \n"
                            + "WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                            + "    AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n";
                } else {
                    // Contract variant: purchases under the same 8-character contract prefix,
                    // counted positive when VALOR > 0 and negated otherwise. COALESCE turns no
                    // purchases into 0.
                    sqlQtdeJaComprado
                            = "(COALESCE((SELECT SUM(CASE WHEN ci.VALOR > 0 THEN ci.QUANTIDADE WHEN ci.QUANTIDADE IS NOT NULL THEN ci.QUANTIDADE * -1 ELSE 0 END) \n"
                            + "            FROM COMPRA_ITEM CI "
                            + "                INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                            + "                    AND CI.ID_ORGAO = C.ID_ORGAO \n"
                            + "                    AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                            + "                    AND CI.ID_MATERIAL = " + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL) \n"
                            + "                LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                            + "                    AND E.ID_ORGAO = C.ID_ORGAO \n"
                            + "                    AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                            + "                    AND E.TIPO_DESPESA = 'EOA' \n"
                            + "            WHERE SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(C.ID_CONTRATO FROM 1 FOR 8) \n"
                            + "                AND CO.ID_ORGAO = C.ID_ORGAO \n"
                            + "                AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                            + "                AND C.ID_COMPRA > 0 \n"
                            + "                AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "), 0)\n";
                }

                if (ata != null) {
                    sqlQtdeJaComprado += " AND A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + ") \n";
                } else {
                    // Adds quantities requisitioned under the same contract prefix. It skips RCMS
                    // that already have a purchase, RCMS that are closed, and the RCMS currently
                    // open in rcms, so that requisition's own items do not reduce its balance.
                    sqlQtdeJaComprado
                            += "+ COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                            + "        FROM RCMS R \n"
                            + "            INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n"
                            + "                AND RI.ID_ORGAO = R.ID_ORGAO \n"
                            + "                AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                            + "        WHERE SUBSTRING(R.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) \n"
                            + "            AND R.ID_ORGAO = CO.ID_ORGAO \n"
                            + "            AND R.EXCLUIDA = 'N' \n"
                            + "            AND RI.ID_MATERIAL = " + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL\n"
                            + "            and (select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS \n"
                            + "            and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0\n"
                            + "            AND R.ID_RCMS <> " + rcms.getId_rcms() + "\n"
                            + "            AND R.BAIXA = 'N'),0 ))";
                }

                // From here on id_modalidade holds the stored modality id. Before this line it
                // still had the value from the previous call, or 0 on the first call.
                id_modalidade = modalidade + 1;
                // Alias used for quantities and materials in the pregão query. LPL is the lot
                // table when the process has lots, otherwise PI, the process item.
                String sigla = temLotes ? "LPL" : "PI";
                boolean considerar_item = false;

                // When the contract lists at least one item, the pregão and automatic-purchase
                // queries inner-join CONTABIL_CONTRATO_ITEM. Only items matching a contract line
                // by material, or by description against its service text, are then shown.
                if (contrato != null) {
                    String sql_contrato_item = "select id_contrato from contabil_contrato_item where id_contrato = " + Util.quotarStr(contrato) + "and id_orgao = " + Util.quotarStr(id_orgao);
                    ResultSet qry_item = acesso.getQuery(sql_contrato_item);

                    if (qry_item.next()) {
                        considerar_item = true;
                    }
                }
                String sql = "";

                // Pregão path: the original quantity is the contract quantity, or the bid quantity
                // when that is null, plus additive quantities for the contract prefix. Prices come
                // from negotiations with STATUS = 3.
                if (id_modalidade == 7) {
                    sql = "SELECT DISTINCT COALESCE(" + sigla + ".QUANTIDADE_CONTRATO, " + sigla + ".QUANTIDADE) + COALESCE((SELECT SUM(A.QTD_ADITIVADA) \n"
                            + "                                 FROM CONTABIL_CONTRATO_ADITIVOS A\n"
                            + "                                 WHERE SUBSTRING(A.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8)\n"
                            + "                                     AND A.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM\n"
                            + "                                     AND A.ID_ORGAO = CO.ID_ORGAO\n"
                            + "                                     AND A.ID_EXERCICIO = PI.ID_EXERCICIO\n"
                            + "                                     AND A.ID_PROCESSO = PI.ID_PROCESSO\n"
                            + "                                     AND A.ID_MODALIDADE = PI.ID_MODALIDADE), 0) AS QTD_ORIGINAL, "
                            + sqlQtdeJaComprado + " AS QTD_UTILIZADA, \n"
                            + "(COALESCE((SELECT SUM(CI.QUANTIDADE) \n"
                            + "            FROM COMPRA_ITEM CI \n"
                            + "                INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                            + "                    AND CI.ID_ORGAO = C.ID_ORGAO \n"
                            + "                    AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                            + "                    AND CI.ID_MATERIAL = PI.ID_MATERIAL) \n"
                            + "            WHERE SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(C.ID_CONTRATO FROM 1 FOR 8) \n"
                            + "                AND CO.ID_ORGAO = C.ID_ORGAO \n"
                            + "                AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                            + "                AND CI.VALOR > 0 \n"
                            + "                AND C.ID_COMPRA > 0 \n"
                            + "                AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "), 0)) AS QTD_COMPRADA, \n"
                            + "" + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN PI.DESCRICAO ELSE (SELECT descricao FROM ESTOQUE_MATERIAL em WHERE ID_MATERIAL = m.ID_MATERIAL) END AS DESCRICAO, \n"
                            + "" + (temLotes ? "LPL.VL_UNITARIO" : "LPN.VALOR_UNITARIO") + " AS VL_UNITARIO, F.NOME, LC.ID_FORNECEDOR, \n"
                            + "     CASE WHEN PI.ID_MATERIAL IS NOT NULL THEN M.UNIDADE ELSE PI.UNIDADE END AS UNIDADE, \n"
                            + "     PI.ID_PROCESSO_ITEM, PI.ORDEM \n"
                            + "FROM LICITACAO_PROCESSO LP \n"
                            + "INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "    AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                            + "    AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                            + "    AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                            + "INNER JOIN LICITACAO_PROCESSO_ITEM PI ON PI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                            + (temLotes
                                    ? "INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM \n"
                                    : "")
                            + "INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON lpn.id_processo_item = pi.id_processo_item \n"
                            + "    AND LPN.ID_fORNECEDOR = LC.ID_FORNECEDOR \n"
                            + "LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = " + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL \n"
                            + (considerar_item
                                    ? "    INNER JOIN CONTABIL_CONTRATO_ITEM CCI ON CCI.ID_CONTRATO = " + Util.quotarStr(contrato) + " \n"
                                    + "        AND CCI.ID_ORGAO = PI.ID_ORGAO \n"
                                    + "        AND (CCI.ID_MATERIAL = PI.ID_MATERIAL or PI.descricao = cci.servico) \n"
                                    : "")
                            + "INNER JOIN FORNECEDOR F ON lpn.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "    AND lpn.ID_ORGAO = F.ID_ORGAO \n"
                            + joinContrato
                            + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                            + "    AND LPN.STATUS = 3 \n"
                            + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao);
                } else {
                    // Non-pregão path: rows come from quotes with VENCEDOR = 2, joined to the
                    // contract for the same process and supplier and filtered by the contract
                    // prefix. An item with neither a lot id nor a lot-item id takes its quantity
                    // and price from the process item, and any other item takes them from the lot.
                    sql = "SELECT DISTINCT\n"
                            + "\tCASE\n"
                            + "\t\tWHEN (PI.ID_LOTE IS NULL AND LPL.ID_LOTE_ITEM IS NULL) THEN PI.QUANTIDADE + + COALESCE((SELECT SUM(A.QTD_ADITIVADA) FROM CONTABIL_CONTRATO_ADITIVOS A WHERE SUBSTRING(A.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) AND A.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM AND A.ID_ORGAO = CO.ID_ORGAO AND A.ID_EXERCICIO = PI.ID_EXERCICIO AND A.ID_PROCESSO = PI.ID_PROCESSO AND A.ID_MODALIDADE = PI.ID_MODALIDADE), 0)\n"
                            + "\t\tELSE COALESCE(LPL.QUANTIDADE_CONTRATO, LPL.QUANTIDADE) + COALESCE((SELECT SUM(A.QTD_ADITIVADA) FROM CONTABIL_CONTRATO_ADITIVOS A WHERE SUBSTRING(A.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) AND A.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM AND A.ID_ORGAO = CO.ID_ORGAO AND A.ID_EXERCICIO = PI.ID_EXERCICIO AND A.ID_PROCESSO = PI.ID_PROCESSO AND A.ID_MODALIDADE = PI.ID_MODALIDADE), 0)\n"
                            + "\tEND AS QTD_ORIGINAL,\n"
                            + sqlQtdeJaComprado + " AS QTD_UTILIZADA,\n"
                            + "\t(COALESCE((SELECT SUM(CI.QUANTIDADE) FROM COMPRA_ITEM CI INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA AND CI.ID_ORGAO = C.ID_ORGAO AND CI.ID_EXERCICIO = C.ID_EXERCICIO AND CI.ID_MATERIAL = PI.ID_MATERIAL) WHERE SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(C.ID_CONTRATO FROM 1 FOR 8) AND CO.ID_ORGAO = C.ID_ORGAO AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') AND CI.VALOR > 0 AND C.ID_COMPRA > 0 AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "), 0)) AS QTD_COMPRADA,\n"
                            + "\tCASE\n"
                            + "\t\tWHEN PI.ID_MATERIAL IS NULL THEN LPL.ID_MATERIAL\n"
                            + "\t\tELSE PI.ID_MATERIAL\n"
                            + "\tEND AS ID_MATERIAL,\n"
                            + "\tCASE\n"
                            + "\t\tWHEN M_PROCESSO_ITEM.ID_MATERIAL IS NOT NULL AND M_LOTE.ID_MATERIAL IS NULL THEN PI.DESCRICAO\n"
                            + "\t\tELSE LPL.DESCRICAO\n"
                            + "\tEND AS DESCRICAO,\n"
                            + "\tCOALESCE(\n"
                            + "\tCASE\n"
                            + "\t\tWHEN (PI.ID_LOTE IS NULL AND LPL.ID_LOTE_ITEM IS NULL) THEN LC.VL_UNITARIO\n"
                            + "\t\tELSE LPL.VL_UNITARIO\n"
                            + "\tEND, 0) AS VL_UNITARIO,\t\n"
                            + "\tF.NOME,\n"
                            + "\tLC.ID_FORNECEDOR,\n"
                            + "\tCASE\n"
                            + "\t\tWHEN (PI.ID_LOTE IS NULL AND LPL.ID_LOTE_ITEM IS NULL) THEN M_PROCESSO_ITEM.UNIDADE\n"
                            + "\t\tELSE M_LOTE.UNIDADE\n"
                            + "\tEND AS UNIDADE,\n"
                            + "\tPI.ID_PROCESSO_ITEM,\n"
                            + "\tPI.ORDEM\n"
                            + "FROM LICITACAO_PROCESSO LP\n"
                            + "INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO AND LC.ID_MODALIDADE = LP.ID_MODALIDADE AND LC.ID_EXERCICIO = LP.ID_EXERCICIO AND LC.ID_ORGAO = LP.ID_ORGAO\n"
                            + "INNER JOIN LICITACAO_PROCESSO_ITEM PI ON PI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM\n"
                            + "LEFT JOIN ESTOQUE_MATERIAL M_PROCESSO_ITEM ON M_PROCESSO_ITEM.ID_MATERIAL = PI.ID_MATERIAL\n"
                            + "LEFT JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM\n"
                            + "LEFT JOIN ESTOQUE_MATERIAL M_LOTE ON M_LOTE.ID_MATERIAL = LPL.ID_MATERIAL\n"
                            + "LEFT JOIN CONTABIL_CONTRATO_ITEM CCI ON CCI.ID_CONTRATO = '01072023' AND CCI.ID_ORGAO = PI.ID_ORGAO AND (CCI.ID_MATERIAL = PI.ID_MATERIAL or PI.descricao = cci.servico)\n"
                            + "INNER JOIN CONTABIL_CONTRATO CO ON CO.ID_PROCESSO = LP.PROCESSO AND CO.ID_ORGAO = LP.ID_ORGAO AND CO.ID_FORNECEDOR = LC.ID_FORNECEDOR\n"
                            + "INNER JOIN FORNECEDOR F ON CO.ID_FORNECEDOR = F.ID_FORNECEDOR AND CO.ID_ORGAO = F.ID_ORGAO\n"
                            + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                            + "  AND LC.VENCEDOR = 2\n"
                            + "  AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "  AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "\n"
                            + "ORDER BY 4,1";
                }

                // An ata replaces the query above. Both variants keep only ata items whose
                // material and quantity match a process item for id_fornecedor, and price the item
                // at the ata value ARI.VALOR. modalidade 6 means stored id 7 and reads
                // negotiations; other modalities read winning quotes.
                if (ata != null) {
                    if (modalidade == 6) {
                        sql = " SELECT DISTINCT LPI.QUANTIDADE AS QTD_ORIGINAL, \n"
                                + sqlQtdUtilizadaAta + " AS QTD_UTILIZADA, \n"
                                + "(SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0 or (ci.valor<0)) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
                                + "      FROM COMPRA_ITEM CI \n"
                                + "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                                + "              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                                + "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                                + "              AND CI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL) \n"
                                + "          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                                + "             AND E.ID_ORGAO = C.ID_ORGAO \n"
                                + "             AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                                + "             AND E.TIPO_DESPESA = 'EOA' \n"
                                + "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                                + "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                                + "          AND C.ID_COMPRA > 0 \n"
                                + "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n"
                                + "          AND A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + ") AS QTD_COMPRADA, \n"
                                + "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                                + "ARI.VALOR AS VL_UNITARIO, F.NOME, \n"
                                + "A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n"
                                + "    FROM LICITACAO_PROCESSO LP \n"
                                + "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                                + "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                                + "            AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                                + "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                                + "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n"
                                + "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                                + "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                                + "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n"
                                + "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                                + "            and lpi.quantidade = ari.quantidade\n"
                                + "        INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                                + "            AND LPN.ID_FORNECEDOR = a.ID_FORNECEDOR \n"
                                + "            AND LPN.ID_ORGAO = lpi.ID_ORGAO \n"
                                + "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                                + "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                                + "            AND a.ID_ORGAO = F.ID_ORGAO \n"
                                + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                                + "    AND LPN.STATUS = 3 \n"
                                + "    AND F.ID_FORNECEDOR = " + id_fornecedor + "\n"
                                + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                + "ORDER BY 4, 1";

                    } else {
                        sql = "SELECT DISTINCT LPI.QUANTIDADE AS QTD_ORIGINAL,\n"
                                + sqlQtdUtilizadaAta + " AS QTD_UTILIZADA, \n"
                                + "(SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0 or (ci.valor<0)) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
                                + "      FROM COMPRA_ITEM CI \n"
                                + "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                                + "              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                                + "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                                + "              AND CI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL) \n"
                                + "          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                                + "             AND E.ID_ORGAO = C.ID_ORGAO \n"
                                + "             AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                                + "             AND E.TIPO_DESPESA = 'EOA' \n"
                                + "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                                + "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                                + "          AND C.ID_COMPRA > 0 \n"
                                + "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n"
                                + "          AND A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + ") AS QTD_COMPRADA, \n"
                                + "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                                + "ARI.VALOR AS VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n"
                                + "FROM LICITACAO_PROCESSO LP \n"
                                + "    INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                                + "        AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                                + "        AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                                + "        AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                                + "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                                + "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                                + "        AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                                + "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                                + "        AND ARI.QUANTIDADE = LC.QUANTIDADE \n"
                                + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                                + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                                + "        AND LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                                + "        AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                                + "            and lpi.quantidade = ari.quantidade\n"
                                + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                                + "    INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                                + "        AND a.ID_ORGAO = F.ID_ORGAO \n"
                                + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                                + "    AND LC.VENCEDOR = 2 \n"
                                + "    AND f.id_fornecedor = " + id_fornecedor + "\n"
                                + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                + "ORDER BY 4, 1";
                    }
                }

                // Automatic purchase replaces any earlier query. It sums quantities per material,
                // supplier and price, and returns no QTD_UTILIZADA column, so the row loop takes
                // the used quantity from getQuantidadeUtilizada in this mode.
                if (rcms.getCompraAutomatica()) {
                    sql = "SELECT distinct SUM(LPI.QUANTIDADE) AS QTD_ORIGINAL, \n"
                            + "COALESCE(SUM(LPI.QUANTIDADE_ADITIVO), 0) AS QTD_ADITIVADA, \n"
                            + "LPI.ID_MATERIAL, \n"
                            + "CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END as descricao, \n"
                            + "LPN.VALOR_UNITARIO AS VL_UNITARIO, F.NOME, \n"
                            + "LPN.ID_FORNECEDOR, M.UNIDADE, LPI.ID_PROCESSO_ITEM \n"
                            + "FROM LICITACAO_PREGAO_NEGOCIACAO LPN\n"
                            + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                            + "    INNER JOIN LICITACAO_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n"
                            + "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                            + "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                            + "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n"
                            + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                            + "    INNER JOIN FORNECEDOR F ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "        AND LPN.ID_ORGAO = F.ID_ORGAO \n"
                            + joinContrato
                            + "INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO_ITEM = LPI.id_processo_item \n"
                            + "    AND LC.ID_FORNECEDOR = LPN.ID_FORNECEDOR \n"
                            + "    AND LC.id_orgao = LPN.id_orgao \n"
                            + (considerar_item
                                    ? "    INNER JOIN CONTABIL_CONTRATO_ITEM CCI ON CCI.ID_CONTRATO = " + Util.quotarStr(contrato) + " \n"
                                    + "        AND CCI.ID_ORGAO = LPI.ID_ORGAO \n"
                                    + "        AND (CCI.ID_MATERIAL = LPI.ID_MATERIAL or LPI.descricao = cci.servico) \n"
                                    : "")
                            + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                            + "    AND LPI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND LPI.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "    AND LPN.ID_FORNECEDOR = " + id_fornecedor + "\n"
                            + "    AND LPN.STATUS = 3 \n"
                            + "GROUP BY 3, 4, 5, 6, 7, 8 \n"
                            + "ORDER BY M.NOME";
                }

                /*
                 * itens licitação e saldos
                 */
                if ((ata != null) && (temLotes)) {
                    // An ata on a process with lots takes final precedence. Material, quantity and
                    // price come from the lot, which must match the ata item's material and
                    // quantity.
                    sql
                            = "SELECT distinct LPL.QUANTIDADE AS QTD_ORIGINAL, \n"
                            + sqlQtdUtilizadaAta + " AS QTD_UTILIZADA, LPL.ID_MATERIAL, \n"
                            + "(SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
                            + "      FROM COMPRA_ITEM CI \n"
                            + "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                            + "              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                            + "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                            + "              AND CI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL) \n"
                            + "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                            + "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                            + "          AND C.ID_COMPRA > 0 \n"
                            + "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n"
                            + "          AND A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + ") AS QTD_COMPRADA, \n"
                            + "CASE WHEN LPL.ID_MATERIAL IS NULL THEN LPL.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                            + "LPL.VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n"
                            + "FROM LICITACAO_PROCESSO LP \n"
                            + "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                            + "        AND A.ID_PROCESSO = LP.PROCESSO \n"
                            + "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO \n"
                            + "        AND A.ID_ORGAO = ARI.ID_ORGAO \n"
                            + "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO \n"
                            + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                            + "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                            + "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                            + "    INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                            + "        AND LPL.ID_MATERIAL = ARI.ID_MATERIAL \n"
                            + "        AND LPL.QUANTIDADE = ARI.QUANTIDADE \n"
                            + "    INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                            + "        AND LPN.ID_FORNECEDOR = A.ID_FORNECEDOR \n"
                            + "        AND LPN.ID_ORGAO = LPI.ID_ORGAO \n"
                            + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPL.ID_MATERIAL \n"
                            + "    INNER JOIN FORNECEDOR F ON A.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "        AND A.ID_ORGAO = F.ID_ORGAO \n"
                            + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                            + "    AND LPN.STATUS = 3 \n"
                            + "    AND F.ID_FORNECEDOR = " + id_fornecedor + "\n"
                            + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "ORDER BY 4, 1";
                }
                // State carried between consecutive rows: the previous material key, a shortfall
                // to subtract from the next row of the same material, that row's used quantity,
                // and whether it was a service without a material.
                String id_material_anterior = "";
                double qtd_proximo = 0;
                double qtd_utilizada_anterior = 0;
                boolean is_servico = false;
                // The carry-over only links rows that arrive next to each other. The ata and quote
                // queries order by column 4, which is ID_MATERIAL in them, and then by original
                // quantity, so equal materials are grouped.
                ResultSet rs = c.createStatement().executeQuery(sql);

                while (rs.next()) {
                    // Finds the supplier's negotiated price (STATUS = 3) for this material in the
                    // licitação identified by licitacao and ano, and only its first row is read.
                    // If no row is found the price stays 0, and the unit price falls back to the
                    // query's VL_UNITARIO below.
                    String sqlMenorPreco = "SELECT lpn.VALOR_UNITARIO AS MENOR_VALOR \n"
                            + "FROM LICITACAO_PREGAO_NEGOCIACAO LPN \n"
                            + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON lpn.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                            + "    INNER JOIN FORNECEDOR F ON lpn.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "        AND lpn.ID_ORGAO = F.ID_ORGAO \n"
                            + "    INNER JOIN LICITACAO_COTACAO LC ON (LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                            + "        AND LC.ID_FORNECEDOR = LPN.ID_FORNECEDOR \n"
                            + "        AND LC.ID_ORGAO = lpn.ID_ORGAO) \n"
                            + "    INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL\n"
                            + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(licitacao) + "\n"
                            + "    AND LPI.ID_MODALIDADE = " + (modalidade + 1) + "\n"
                            + "    AND LPI.ID_eXERCICIO = " + Util.quotarStr(ano) + "\n"
                            + "    AND LPI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND LPN.ID_FORNECEDOR = " + id_fornecedor + "\n"
                            + "    AND LPN.STATUS = 3 \n"
                            + "    AND LPI.ID_MATERIAL = " + Util.quotarStr(rs.getString("ID_MATERIAL")) + "\n"
                            + "ORDER BY F.NOME,LPI.ORDEM";

                    ResultSet rsMenorValor = acesso.createStatement().executeQuery(sqlMenorPreco);
                    double menorValorItem = 0;

                    if (rsMenorValor.next()) {
                        menorValorItem = rsMenorValor.getDouble("MENOR_VALOR");
                    }

                    // Values are added in model column order: tick, item orders, Material,
                    // description, quantity text, balance text, unit price, total, Fornecedor,
                    // ID_PROCESSO_ITEM. A change to the model columns needs the same change here.
                    Vector row = new Vector();
                    row.add(false);
                    // Column 1 shows every item order number for this material and supplier joined
                    // with "/", for example "3/7".
                    String ordens = getOrdens(processo, id_orgao, id_exercicio, id_fornecedor, joinContrato, rs.getString("id_material"));

                    row.add(ordens);
                    double qtdOriginal = rs.getDouble("QTD_ORIGINAL");
                    double qtdUtilizada;

                    // In automatic-purchase mode, the additive quantities from the contract
                    // history are added to the original quantity, and the used quantity comes from
                    // the ata lookup instead of a column.
                    if (rcms.getCompraAutomatica()) {
                        qtdOriginal += getQuantidadeAditivada(contrato, rs.getString("ID_MATERIAL"));
                        qtdUtilizada = getQuantidadeUtilizada(rs.getString("ID_MATERIAL"), processo);
                    } else {
                        qtdUtilizada = rs.getDouble("QTD_UTILIZADA");
                    }

                    double percentualAjustado = 0;
                    double valor;
                    // The contract's quantity-adjustment percentage, or 0 when there is no
                    // contract row. It is queried again for every row and applied only to the
                    // first row of each material group.
                    sql = "select COALESCE(VL_AJUSTE_QTD_ITEM, 0)\n"
                            + "from CONTABIL_CONTRATO\n"
                            + "where (ID_CONTRATO = " + Util.quotarStr(contrato) + "\n"
                            + ") and ID_ORGAO = " + Util.quotarStr(id_orgao);

                    EddyDataSource.Query qry = acesso.newQuery(sql);

                    if (qry.next()) {
                        percentualAjustado = qry.getDouble(1);
                    }

                    // A row continues a group when its key equals the previous row's key. The key
                    // is the description if the previous row was a service, otherwise the material
                    // id. A continuing row subtracts the carried shortfall and the absolute change
                    // in used quantity. A first row gets original × (1 + pct/100) − used. For
                    // example, 100 with 25% and 30 used gives 95.
                    if (id_material_anterior.equals((is_servico ? rs.getString("DESCRICAO") : rs.getString("ID_MATERIAL")))) {
                        valor = qtdOriginal - qtd_proximo;

                        if (qtd_utilizada_anterior != qtdUtilizada) {
                            double diferenca = qtdUtilizada - qtd_utilizada_anterior;
                            valor -= diferenca < 0 ? diferenca * -1 : diferenca;
                        }
                    } else {
                        valor = qtdOriginal * ((percentualAjustado / 100) + 1) - qtdUtilizada;
                    }

                    qtd_utilizada_anterior = qtdUtilizada;
                    // A service row has no material id, so its description becomes the key for the
                    // comparison on the next row.
                    id_material_anterior = rs.getString("ID_MATERIAL") != null ? rs.getString("ID_MATERIAL") : rs.getString("DESCRICAO");
                    is_servico = rs.getString("ID_MATERIAL") == null;

                    // A negative balance shows as 0, and its size is carried to the next row. For
                    // example, original 10 with 15 used gives 0 and carries 5. A next row of 20
                    // with the same used quantity then gets 20 − 5 = 15. A zero or positive
                    // balance clears the carry.
                    if (valor < 0) {
                        qtd_proximo = valor * -1;
                        valor = 0;
                    } else if (valor == 0) {
                        qtd_proximo = 0;
                    } else {
                        qtd_proximo = (valor != 0) ? 0 : qtd_proximo;
                    }

                    // The balance is cut to two decimals before it is shown and used as the import
                    // limit.
                    double saldoItem = Util.truncarValor(valor, 2);

                    ids_material.add(rs.getString("ID_MATERIAL"));

                    Material material = new Material();
                    // Rows without a material have a null display code, so the code column shows
                    // nothing and importar sends a null ID_MATERIAL.
                    material.exibicao = rs.getString("ID_MATERIAL") == null ? null : Util.mascarar("###.####", rs.getString("ID_MATERIAL"));
                    material.id_material = rs.getString("ID_MATERIAL");
                    material.unidade = rs.getString("UNIDADE");
                    material.descricao = rs.getString("DESCRICAO");

                    row.add(material);
                    row.add((rs.getString("DESCRICAO") != null ? rs.getString("DESCRICAO").trim() : ""));
                    // The original quantity is stored as Brazilian-formatted text in the editable
                    // column. importar parses this text back.
                    String qnt = Util.parseSqlToBrFloat(Util.extrairStr(qtdOriginal));
                    row.add(qnt);

                    row.add(Util.parseSqlToBrFloat(saldoItem));

                    // The query's own unit price is used when no negotiated price was found, and
                    // always when an ata is given. Otherwise the lowest negotiated price is kept.
                    if ((menorValorItem == 0) || (ata != null)) {
                        menorValorItem = rs.getDouble("VL_UNITARIO");
                    }

                    row.add(menorValorItem);
                    // The initial total prices the whole balance, not the quantity column.
                    row.add(menorValorItem * saldoItem);

                    Fornecedor fornecedor = new Fornecedor();

                    fornecedor.exibicao = rs.getString("NOME").trim();
                    fornecedor.id_fornecedor = rs.getInt("ID_FORNECEDOR");

                    row.add(fornecedor);
                    row.add(rs.getInt("ID_PROCESSO_ITEM"));
                    // addRow fires an insert event that names all columns, so the column-1 total
                    // listener does not react to it.
                    mdl.addRow(row);
                }

                // The table is enabled only after every row has loaded. If the query fails, the
                // error is reported and the enabled state is not changed here.
                tblItens.setEnabled(true);
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao obter itens da licitação.", ex);
        }
    }

    /**
     * Sums the additive quantities in the history whose aditivo id starts with the contract
     * prefix, for process items of this material. getDouble turns a NULL sum into 0. Any exception
     * is swallowed and also gives 0.
     */
    private double getQuantidadeAditivada(String contrato, String id_material) {
        double result = 0;

        try {
            String sql = "select sum(h.qtd_aditivada) \n"
                    + "from contabil_aditivo_hist h\n"
                    + "inner join licitacao_processo_item i on i.id_processo_item = h.id_processo_item\n"
                    + "where h.id_aditivo like " + Util.quotarStr(contrato + "%") + "\n"
                    + "and i.id_material = " + Util.quotarStr(id_material);

            ResultSet rs = acesso.createStatement().executeQuery(sql);

            if (rs.next()) {
                result = rs.getDouble(1);
            }

            rs.close();

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Joins the ORDEM of every matching process item with "/", then removes the trailing
     * separator. For example, rows 3 and 7 become "3/7", and no rows give "". The pregão branch
     * filters by supplier, status 3 and joinContrato, while the other branch uses winning quotes
     * without a supplier filter. Errors give "".
     */
    private String getOrdens(String processo, String idOrgao, int idExercicio, int idFornecedor, String joinContrato, String idMaterial) {
        StringBuilder ordens = new StringBuilder();
        String ordem = "";
        try {
            String sql
                    = (id_modalidade == 7
                    ? "select lpi.ordem \n"
                    + "from licitacao_pregao_negociacao lpn \n"
                    + "    inner join licitacao_processo_item lpi on lpn.id_processo_item = lpi.id_processo_item \n"
                    + "    inner join licitacao_processo lp on lp.id_processo = lpi.id_processo \n"
                    + "        and lp.id_modalidade = lpi.id_modalidade \n"
                    + "        and lp.id_exercicio = lpi.id_exercicio \n"
                    + "        and lp.id_orgao = lpi.id_orgao \n"
                    + "    inner join estoque_material m on m.id_material = lpi.id_material \n"
                    + "    inner join fornecedor f on lpn.id_fornecedor = f.id_fornecedor \n"
                    + "        and lpn.id_orgao = f.id_orgao \n"
                    + joinContrato
                    + "    inner join licitacao_cotacao lc on lc.id_processo_item = lpi.id_processo_item \n"
                    + "        and lc.id_fornecedor = lpn.id_fornecedor \n"
                    + "        and lc.id_orgao = lpn.id_orgao \n"
                    + "where lp.processo = " + Util.quotarStr(processo) + "\n"
                    + "    and lpi.id_orgao = " + Util.quotarStr(idOrgao) + "\n"
                    + "    and lpi.id_exercicio = " + idExercicio + "\n"
                    + "    and lpn.id_fornecedor = " + idFornecedor + "\n"
                    + "    and lpn.status = 3 \n"
                    + "    and m.id_material = " + Util.quotarStr(idMaterial)
                    : "SELECT LPI.ORDEM FROM LICITACAO_PROCESSO_ITEM LPI "
                    + "    INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                    + "        AND LC.ID_ORGAO = LPI.ID_ORGAO \n"
                    + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                    + "        AND LC.ID_ORGAO = F.ID_ORGAO \n"
                    + "    INNER JOIN LICITACAO_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n"
                    + "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n"
                    + "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                    + "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                    + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                    + "    AND LPI.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                    + "    AND LPI.ID_EXERCICIO = " + idExercicio + "\n"
                    + "    AND LC.VENCEDOR = 2\n"
                    + "    AND LPI.ID_MATERIAL = " + Util.quotarStr(idMaterial));

            ResultSet rs = acesso.createStatement().executeQuery(sql);

            while (rs.next()) {
                ordens.append(rs.getString(1));
                ordens.append("/");
            }

            if (!ordens.toString().equals("")) {
                ordem = ordens.toString().substring(0, ordens.toString().length() - 1);
            }
            rs.close();
        } catch (Exception e) {
        }
        return ordem;
    }

    /**
     * Returns the first ata item row's quantity minus the non-deleted purchases of that material
     * on the process. For example, an ata of 50 with 20 purchased gives 30. With no purchases the
     * subtraction is NULL and getDouble gives 0. Errors show a message and return 0.
     */
    private double getQuantidadeUtilizada(String id_material, String processo) {
        double result = 0;

        try {
            String sql = "SELECT (ARI.QUANTIDADE -\n"
                    + "(SELECT SUM(CI.QUANTIDADE) FROM COMPRA_ITEM CI INNER JOIN COMPRA C ON (CI.ID_COMPRA=C.ID_COMPRA \n"
                    + "AND CI.ID_ORGAO = C.ID_ORGAO \n"
                    + "AND CI.ID_EXERCICIO = C.ID_EXERCICIO AND CI.ID_MATERIAL = ARI.ID_MATERIAL)\n"
                    + "WHERE C.ID_PROCESSO = AR.ID_PROCESSO AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                    + "AND AR.ID_PROCESSO = " + Util.quotarStr(processo) + ")) AS SALDO, ARI.QUANTIDADE \n"
                    + "FROM LICITACAO_ATAREGISTRO_ITEM ARI\n"
                    + "INNER JOIN LICITACAO_ATAREGISTRO AR ON (ARI.ID_ATAREGISTRO=AR.ID_ATAREGISTRO \n"
                    + "AND ARI.ID_ORGAO=AR.ID_ORGAO AND ARI.ID_EXERCICIO=AR.ID_EXERCICIO)\n"
                    + "WHERE AR.ID_PROCESSO = " + Util.quotarStr(processo) + " AND ARI.ID_MATERIAL= " + Util.quotarStr(id_material) + "\n"
                    + "AND AR.ID_EXERCICIO = " + id_exercicio + " AND AR.ID_ORGAO = " + Util.quotarStr(id_orgao);

            ResultSet rs = acesso.createStatement().executeQuery(sql);

            if (rs.next()) {
                result = rs.getDouble(1);
            }
            rs.close();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar quantidade utilizada");
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * An existence check: true when at least one lot row belongs to this process, modality, organ
     * and the exercise found by getExercicioProcesso. A query failure shows an empty error message
     * and returns false.
     */
    private boolean temLotes(String processo, int id_modalidade) {
        boolean tem_lotes = false;
        String sql
                = "SELECT FIRST 1 1 \n"
                + "FROM LICITACAO_PROCESSO_LOTE LPL \n"
                + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM \n"
                + "    INNER JOIN LICITACAO_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n"
                + "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n"
                + "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                + "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                + "    AND LP.ID_MODALIDADE = " + id_modalidade + "\n"
                + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND LP.ID_EXERCICIO = " + getExercicioProcesso(processo, id_modalidade, id_orgao);

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {
                tem_lotes = true;
            }
        } catch (Exception ex) {
            Util.mensagemErro("");
            ex.printStackTrace();
        }
        return tem_lotes;
    }

    /**
     * Returns the ID_EXERCICIO of the first process row matching the number, modality and organ,
     * or 0 when none exists. temLotes puts this value into its own query.
     */
    private int getExercicioProcesso(String processo, int id_modalidade, String id_orgao) {
        String sql
                = "SELECT ID_EXERCICIO \n"
                + "FROM LICITACAO_PROCESSO \n"
                + "WHERE PROCESSO = " + Util.quotarStr(processo) + "\n"
                + "    AND ID_MODALIDADE = " + id_modalidade + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getInt("ID_EXERCICIO");
        }

        return 0;
    }

    public boolean isTemContratoAta() {
        return temContratoAta;
    }

    /**
     * Read by importar for every ticked row, so it must be set before an import starts.
     */
    public void setTemContratoAta(boolean temContratoAta) {
        this.temContratoAta = temContratoAta;
    }

    public int getId_fornecedor() {
        return id_fornecedor;
    }

    /**
     * Used by importar only while temContratoAta is true, as the supplier id for every queued
     * quote.
     */
    public void setId_fornecedor(int id_fornecedor) {
        this.id_fornecedor = id_fornecedor;
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Enabled and disabled by setProcesso and clearAndDisable, and it starts the confirmation and
     * import when clicked.
     */
    public componente.EddyLinkLabel lblImportar;
    public componente.EddyLinkLabel lblInverter;
    public componente.EddyLinkLabel lblSelecionarTudo;
    private javax.swing.JTable tblItens;
    // End of variables declaration//GEN-END:variables
}
