/*
 * Shows a search window that lists the items of each ata (LICITACAO_ATAREGISTRO_ITEM rows) for one
 * organ, with each item's remaining balance. Pressing Enter in the search field calls buscar(),
 * which starts a background thread. That thread runs one main query filtered by organ and an
 * ata-id prefix. For each row it runs two more lookups (quantity already requested, and the
 * process's tipo_licitacao), computes the balance and queues the row into the table on the event
 * thread. A newer search interrupts the running one through the shared preencherGrid field and a
 * flag that guards every grid change; the Ok button closes the window.
 */
package comum.consulta;

import componente.Acesso;
import componente.HotkeyFrame;
import componente.Util;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * A frame whose state is the organ id and Acesso given at construction, plus at most one live
 * search thread held in preencherGrid.
 */
public class FrmConsultaSaldoAta extends HotkeyFrame {

    /**
     * Cleared at the start of every search with clearRows(false); the rows the user sees live in
     * jTable1's own DefaultTableModel, set in initComponents.
     */
    private final EddyTableModel dadosMaterial = new EddyTableModel();
    /**
     * Bound as the first parameter of the main query and the fourth of the requested-quantity
     * query, so every listed row belongs to this organ.
     */
    private final String id_orgao;
    /**
     * Supplies a fresh connection per search through novaTransacao(); each search thread closes
     * its own connection in a finally block.
     */
    private final Acesso acesso;
    /**
     * The search thread currently filling the grid, or null when none is tracked. buscar()
     * interrupts it before replacing it, and the thread clears it only while it still points at
     * itself.
     */
    private Thread preencherGrid = null;

    /**
     * Fecha o formulário.
     */
    private void fechar() {
        // dispose() does not touch preencherGrid, so a search still running keeps its thread and
        // connection until the loop ends.
        this.dispose();
    }

    /** Creates new form FrmConsultaSaldoAta */
    public FrmConsultaSaldoAta(Acesso acesso, String id_orgao) {
        // Both values are final and are read later from the search thread, so they must be set
        // before any search can start.
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        initComponents();
        // Column 5 is the Double-typed "Valor Unitário" column; this call needs initComponents to
        // have built the seven columns first.
        Util.addOnColumnEddyDoubleEditor(jTable1.getFont(), jTable1.getColumnModel().getColumn(5));
        // Hidden until a search thread shows it on the event thread, and hidden again when that
        // thread finishes.
        pbProgresso.setVisible(false);
        // Runs after pack() in initComponents, so this fixed 600x400 size replaces the packed
        // size; the window is then centered on the screen.
        this.setSize(600,400);
        this.setLocationRelativeTo(null);
    }

    /**
     * Builds the LIKE pattern for ID_ATAREGISTRO: the typed text is uppercased, passed through
     * Util.desmascarar with "/\\-", and '%' is appended, so text that comes back as "12" becomes
     * "12%" and matches every ata id starting with 12.
     */
    private String getBusca() {
        // The combo holds only "Ata", so the default branch is the only path.
        switch(txtBuscarPor.getSelectedIndex()) {
            default:
                return Util.desmascarar("/\\-", txtBusca.getText().toUpperCase()) + '%';
        }
    }

      /**
       * Starts a new background search and retires the previous one. It is called on the event
       * thread from the Enter key, returns at once, and leaves all grid updates to the thread.
       */
      private void buscar() {

        // The grid rows themselves are cleared later, by the new thread through invokeLater.
        dadosMaterial.clearRows(false);
        
        if (preencherGrid != null) {
            // The overridden interrupt() below sets that thread's flag, so none of its
            // still-queued grid updates run once this call returns.
            preencherGrid.interrupt();
        }
        // The field is replaced right after the old thread is interrupted; that thread's
        // interrupt() has already cleared the field if it pointed at it.
        preencherGrid = new Thread() {

            // This flag is set only by the overridden interrupt(). It is checked once per row,
            // after that row's sub-queries have finished, so the row in progress is not added, and
            // again on the event thread before each change to the grid or the progress bar.
            private boolean interrompida = false;

            @Override
            public void run() {
                try {
                    // One connection per search; it is closed in the finally block below, whether
                    // the loop finishes, breaks on interruption or throws.
                    Connection c = acesso.novaTransacao();
                    try {
                        // Carry-over state between consecutive rows: the previous row's material
                        // id, and the shortfall left by a negative balance. The main query sorts
                        // by material name and id, so rows for one material are adjacent.
                        String material_anterior = ""; 
                        // Stays 0 unless the previous row's balance went negative.
                        int subtrair_posterior = 0; 
                        // Faz a pesquisa.
                        DefaultTableModel mdl = (DefaultTableModel) jTable1.getModel();
                        // The grid and the progress bar are changed on the event thread, and only
                        // while no newer search has replaced this one.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if (!interrompida) {
                                    pbProgresso.setVisible(true);
                                    mdl.setRowCount(0);
                                }
                            }
                        });
                        // Main query, one row per ata item of the organ. QTD_UTILIZADA sums
                        // COMPRA_ITEM quantities for the same material in purchases of the same
                        // process and ata that are not excluded and have ID_COMPRA > 0. A line
                        // with a negative unit value counts its quantity as negative, so a
                        // purchase of 10 plus a line of 3 at a negative price gives 7.
                        String sql = "SELECT ARI.ID_ATAREGISTRO, AR.INICIO, AR.TERMINO, ARI.ID_MATERIAL, EM.NOME, ARI.VALOR, \n"
                                + "          ARI.QUANTIDADE AS QTD_ORIGINAL, \n"
                                + "          (SELECT coalesce(sum(case when (ci.vl_unitario < 0) then ci.quantidade * -1 else ci.quantidade end),0) \n"
                                + "           FROM COMPRA_ITEM CI \n"
                                + "               INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                                + "                   AND CI.ID_ORGAO = C.ID_ORGAO \n"
                                + "                   AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                                + "                   AND CI.ID_MATERIAL = ARI.ID_MATERIAL) \n"
                                + "               LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                                + "                   AND E.ID_ORGAO = C.ID_ORGAO \n"
                                + "                   AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                                + "                   AND E.TIPO_DESPESA = 'EOA' \n"
                                + "           WHERE C.ID_PROCESSO = AR.ID_PROCESSO \n"
                                + "               AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                                + "               AND C.ID_COMPRA > 0  AND AR.ID_ORGAO = C.ID_ORGAO\n"
                                + "               AND AR.id_ataregistro = C.ata_registro) AS QTD_UTILIZADA, \n"
                                + "          AR.ID_PROCESSO \n"
                                + "FROM LICITACAO_ATAREGISTRO_ITEM ARI \n"
                                + "    INNER JOIN LICITACAO_ATAREGISTRO AR ON (ARI.ID_ATAREGISTRO = AR.ID_ATAREGISTRO \n"
                                + "        AND ARI.ID_ORGAO = AR.ID_ORGAO \n"
                                + "        AND ARI.ID_EXERCICIO = AR.ID_EXERCICIO) \n"
                                + "    INNER JOIN ESTOQUE_MATERIAL EM ON ARI.ID_MATERIAL=EM.ID_MATERIAL \n"
                                + "WHERE ARI.ID_ORGAO = ?\n"
                                + "    AND ARI.ID_ATAREGISTRO LIKE ?\n"
                                + "ORDER BY EM.NOME, ARI.ID_MATERIAL"; 

                        // Parameters: organ id, then the pattern from getBusca().
                        PreparedStatement stConsulta = c.prepareStatement(sql);
                        stConsulta.setString(1, id_orgao);
                        stConsulta.setString(2, getBusca());
                        ResultSet rs = stConsulta.executeQuery();
                        while (rs.next()) {
                            // The process id is unmasked, and processo2 is the same text with "/"
                            // before its last four characters, so "152023" also gives "15/2023".
                            // The requested-quantity query accepts LP.PROCESSO in either form.
                            // With fewer than four characters, processo2 stays empty.
                            String processo = Util.desmascarar("####/####", rs.getString("ID_PROCESSO"));
                            String processo2 = "";
                            if(processo.length() >= 4){
                                processo2 = processo.substring(0, processo.length() - 4)+"/"+
                                        processo.substring(processo.length() - 4);
                            }
                            String ata = rs.getString("ID_ATAREGISTRO");
                            // The raw object keeps the column's own SQL type when bound with
                            // setObject below, while the string form only decides which SQL text
                            // is built.
                            Object ataValor = rs.getObject("ID_ATAREGISTRO");
                            String dt_inicio = Util.parseSqlToBrDate(rs.getDate("INICIO"));
                            String dt_termino = Util.parseSqlToBrDate(rs.getDate("TERMINO"));
                            double qtdOriginal = rs.getDouble("QTD_ORIGINAL");
                            double qtdUtilizada = rs.getDouble("QTD_UTILIZADA");
                            // While this is 0, the factor (percentualAjustado/100)+1 in the
                            // balance formulas is exactly 1.
                            double percentualAjustado = 0;
                            // A correlated fragment, placed inside the select list of
                            // sql_requisitado. It uses that query's aliases LP, A and PI and sums
                            // RCMS item quantities of the same process, ata and material that have
                            // a winning supplier (VENCEDOR = 'S'), are not excluded and not closed
                            // (BAIXA = 'N'). coalesce turns no match into 0.
                            String sqlQtdeJaRequisitado = "(coalesce((select sum(RI.QUANTIDADE) from RCMS R\n" +
                                    "inner join RCMS_ITEM RI on RI.ID_RCMS = R.ID_RCMS and\n" +
                                    "     RI.ID_ORGAO = R.ID_ORGAO and RI.ID_EXERCICIO = R.ID_EXERCICIO\n" +
                                    "inner join RCMS_FORNECE_ITEM RFI on RFI.ID_RCMS = R.ID_RCMS and\n" +
                                    "     RFI.ID_ORGAO = R.ID_ORGAO and RFI.ID_EXERCICIO = R.ID_EXERCICIO\n" +
                                    "     and RFI.VENCEDOR = 'S' and RFI.ID_REGRCMS = RI.ID_REGRCMS\n";
                            if (ata != null) {
                                sqlQtdeJaRequisitado += "where R.ID_PROCESSO = LP.PROCESSO AND R.ATA_REGISTRO = A.ID_ATAREGISTRO and R.EXCLUIDA = 'N' and RI.ID_MATERIAL = PI.ID_MATERIAL and R.BAIXA = 'N'), 0))";
                            } else {
                                sqlQtdeJaRequisitado += "where R.ID_PROCESSO = LP.PROCESSO and R.EXCLUIDA = 'N' and RI.ID_MATERIAL = PI.ID_MATERIAL), 0))";
                            }
                                String sql_requisitado = "";
                                if (ata != null) {
                                    // Parameters, in order: ata id, process in both forms, organ,
                                    // material. DISTINCT collapses repeated join rows, and only
                                    // the first result row is read below.
                                    sql_requisitado = "select distinct PI.QUANTIDADE AS QTD_ORIGINAL, "
                                            + sqlQtdeJaRequisitado +  " as QTD_REQUISITADA, PI.ID_MATERIAL, M.NOME AS DESCRICAO,\n"
                                            + "     PI.VALOR as VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, M.UNIDADE "
                                            + "from LICITACAO_PROCESSO LP\n"
                                            + "inner join LICITACAO_COTACAO LC on LC.ID_PROCESSO = LP.ID_PROCESSO\n"
                                            + "     and LC.ID_MODALIDADE = LP.ID_MODALIDADE and LC.ID_EXERCICIO = LP.ID_EXERCICIO and\n"
                                            + "     LC.ID_ORGAO = LP.ID_ORGAO\n"
                                            + "inner join LICITACAO_ATAREGISTRO A on A.id_ataregistro = ?\n"
                                            + "inner join LICITACAO_ATAREGISTRO_ITEM PI on PI.id_ataregistro = a.id_ataregistro\n"
                                            + "inner join ESTOQUE_MATERIAL M on M.ID_MATERIAL = PI.ID_MATERIAL\n"
                                            + "inner join FORNECEDOR F on a.ID_FORNECEDOR = F.ID_FORNECEDOR and a.ID_ORGAO = F.ID_ORGAO\n"
                                            + "where (LP.PROCESSO = ? or\n"
                                            + "     LP.PROCESSO = ?) \n"
                                            + "     and LP.ID_ORGAO = ?\n" +
                                            "AND PI.ID_MATERIAL = ?";
                                }

                                // Stays 0 when there is no ata, when the query returns no row, or
                                // when it fails.
                                double qtde_requisitada = 0;

                                try {
                                    if (ata != null) {
                                        PreparedStatement stRequisitado = c.prepareStatement(sql_requisitado);
                                        try {
                                            stRequisitado.setObject(1, ataValor);
                                            stRequisitado.setString(2, processo);
                                            stRequisitado.setString(3, processo2);
                                            stRequisitado.setString(4, id_orgao);
                                            stRequisitado.setString(5, rs.getString("ID_MATERIAL"));
                                            ResultSet rs_requisitado = stRequisitado.executeQuery();
                                            if (rs_requisitado.next()) {
                                                qtde_requisitada = rs_requisitado.getDouble("QTD_REQUISITADA");
                                            }
                                            rs_requisitado.close();
                                        } finally {
                                            stRequisitado.close();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            if (interrompida) {
                                break;
                            }

                            // The int casts truncate toward zero before the value is stored as a
                            // float, so 10.7 - 3 gives 7 and -2.5 gives -2.
                            float saldoItem = 0;

                            // The first row, and any row whose material differs from the previous
                            // one, gets original minus used minus requested. A row that repeats
                            // the previous material instead gets its original quantity minus only
                            // the carried shortfall. Example: original 100, used 60, requested 55
                            // gives -15, shown as 0 with 15 carried; a next row of the same
                            // material with original 50 shows 35.
                            if (!"".equals(material_anterior)) {
                                if (material_anterior.equals(rs.getString(4))) {
                                    saldoItem = (int) (qtdOriginal*((percentualAjustado/100)+1) - subtrair_posterior); 
                                } else {
                                    saldoItem = (int) (qtdOriginal*((percentualAjustado/100)+1) - qtdUtilizada - qtde_requisitada);
                                }
                            } else {
                                saldoItem = (int) (qtdOriginal*((percentualAjustado/100)+1) - qtdUtilizada - qtde_requisitada);
                            }
                            
                            // Read by column position: column 4 of the main query is
                            // ARI.ID_MATERIAL.
                            material_anterior = rs.getString(4);
                            
                            // A negative balance is shown as 0, and its excess, -saldoItem, is
                            // kept for the next row.
                            if (saldoItem < 0) {
                                subtrair_posterior =(int) (saldoItem * -1);
                                saldoItem = 0;
                            } else if (saldoItem == 0) {
                                // A zero or positive balance clears the carry, so a shortfall
                                // reaches only the row right after it.
                                subtrair_posterior = 0;
                            }else{
                                subtrair_posterior = 0;
                            }

                            // Matched against the raw ID_PROCESSO from the main query, not the
                            // unmasked forms used above.
                            String sql_tipo = "select tipo_licitacao from licitacao_processo lp  where lp.processo=? ";
                            String tipoLicitacao = "";
                            String relatorio = "";

                            try {
                                PreparedStatement stTipo = c.prepareStatement(sql_tipo);
                                // A missing row or a failed query leaves tipoLicitacao as "",
                                // which falls through to the numeric balance below.
                                stTipo.setString(1, rs.getString("ID_PROCESSO"));
                                ResultSet qry = stTipo.executeQuery();

                                if (qry.next()) {
                                    tipoLicitacao = qry.getString(1);
                                } else {
                                    tipoLicitacao = "";
                                }
                                // Closing the statement taken from the result set releases the
                                // per-row statement; the result set is closed after it.
                                qry.getStatement().close();
                                qry.close();

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            
                            // Built in the table's column order: ata id, start and end dates as
                            // Brazilian-format strings, material id, name, unit value as Double
                            // (matching the column class), then the balance text.
                            Vector row = new Vector();
                            row.add(rs.getString(1));
                            row.add(dt_inicio);
                            row.add(dt_termino);
                            row.add(rs.getString(4));
                            row.add(rs.getString(5));
                            row.add(rs.getDouble(6));
                            
                            String saldo = "";
                            
                            // Processes whose tipo_licitacao is "5" show "--" instead of a number,
                            // which is why the Saldo column is declared as String.
                            if(tipoLicitacao != null && tipoLicitacao.equals("5")){
                                saldo = "--";
                            }
                            else{
                                // String.valueOf on the float uses a dot, which is swapped for a
                                // comma, so a balance of 35 is shown as "35,0".
                                saldo = String.valueOf(saldoItem).replace(".", ",");
                                
                            }
                            
                            row.add(saldo);
                            
                            // The row is added on the event thread, in result order, and only if
                            // no newer search has interrupted this one.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    if (!interrompida) {
                                        mdl.addRow(row);
                                    }
                                }
                            });
                        }
                        // Clearing the field on normal completion means a later search does not
                        // try to interrupt this finished thread. A newer search's thread is left
                        // in the field.
                        if (preencherGrid == this) preencherGrid = null;
                    } finally {
                        // The progress bar is hidden (unless a newer search has taken it over)
                        // and the connection is closed even if the query or row handling throws.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if (!interrompida) {
                                    pbProgresso.setVisible(false);
                                }
                            }
                        });
                        c.close();
                    }
                } catch (Exception ex) {
                    // Any failure that escapes the per-row catches, including opening the
                    // connection or running the main query, ends this search with an error shown
                    // through Util.erro; rows already queued stay in the grid.
                    Util.erro("Falha ao efetuar consulta.", ex);
                }
            }

            @Override
            public void interrupt() {
                // The field is cleared before the flag is set and the thread is interrupted.
                // buscar() replaces the field right after calling this. The thread can also
                // interrupt itself again later (the class loader does so), and then a newer
                // search's thread in the field is left there.
                if (preencherGrid == this) preencherGrid = null;
                interrompida = true;
                super.interrupt();
            }
        };
        // The thread is started only after the field holds it, so the thread's own checks against
        // preencherGrid see it.
        preencherGrid.start();
    }

    

          @Override
    protected void eventoF5() {
        // Does the same as clicking btnOk, whose text names F5, and so closes the form instead of
        // searching.
        btnOkActionPerformed(null);
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtBusca = new JTextField();
        jLabel2 = new JLabel();
        txtBuscarPor = new JComboBox();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();

        // Closing the window disposes it, the same as fechar().
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Consulta");
        jPanel1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        txtBusca.setFont(new Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        // The single option here is why getBusca() has only a default branch.
        txtBuscarPor.setModel(new DefaultComboBoxModel(new String[] {"Ata"}));

        jTable1.setFont(new Font("Dialog", 0, 11));
        // The search thread casts jTable1's model to DefaultTableModel, so it must stay one. Its
        // seven columns match the Vector built per row.
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Nº Ata", "Dt Início", "Dt Término", "Material", "Descrição", "Valor Unitário", "Saldo"
            }
        ) {
            // Valor Unitário is Double so the renderer and the editor installed in the constructor
            // format it as a number; Saldo is String because it can hold "--".
            Class[] types = new Class [] {
                String.class, String.class, String.class, String.class, String.class, Double.class, String.class
            };
            // No cell can be edited.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(jTable1);
        // Guards the width calls against a model with no columns; widths 0 to 4 fit the ata id,
        // dates, material and description.
        if (jTable1.getColumnModel().getColumnCount() > 0) {
            jTable1.getColumnModel().getColumn(0).setPreferredWidth(100);
            jTable1.getColumnModel().getColumn(1).setPreferredWidth(100);
            jTable1.getColumnModel().getColumn(2).setPreferredWidth(100);
            jTable1.getColumnModel().getColumn(3).setPreferredWidth(120);
            jTable1.getColumnModel().getColumn(4).setPreferredWidth(220);
        }

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 740, Short.MAX_VALUE)
            .addGroup(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlCorpoLayout.createSequentialGroup()
                        .addGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtBusca, GroupLayout.DEFAULT_SIZE, 608, Short.MAX_VALUE)
                            .addComponent(jLabel1)))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 720, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCorpoLayout.createSequentialGroup()
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setFont(new Font("Dialog", 0, 12));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        pbProgresso.setIndeterminate(true);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pbProgresso, GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(jSeparator3, GroupLayout.DEFAULT_SIZE, 740, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pbProgresso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnOk, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setFont(new Font("Dialog", 1, 14));
        lblTexto.setText("Consulta de Saldo de Ata");

        // The icon is loaded from the classpath; if the resource is missing, getResource returns
        // null.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTexto)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 496, Short.MAX_VALUE)
                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblTexto, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Sizes the frame to its preferred layout; the constructor then overrides this size.
        pack();
    }

    private void jPanel1ComponentShown(ComponentEvent evt) {
    }

    /**
     * Enter starts a search. Up and Down move the table's selection by one row while focus stays
     * in the text field. i stays -1 for any other key, which skips the scroll.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                buscar();
                break;
            case KeyEvent.VK_UP:
                // With no selection, getSelectedRow() is -1, so Up gives -2 and selects nothing,
                // while Down gives 0 and selects the first row.
                if (jTable1.getModel().getRowCount() != 0) {
                    i = jTable1.getSelectedRow() - 1;
                    // At the first row Up gives -1, so the selection stays and no scrolling
                    // happens.
                    if (i >= 0) {
                        jTable1.setRowSelectionInterval(i, i);
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
                if (jTable1.getModel().getRowCount() != 0) {
                    i = jTable1.getSelectedRow() + 1;
                    // At the last row Down goes past the row count, so the selection stays where
                    // it is.
                    if (i < jTable1.getModel().getRowCount()) {
                        jTable1.setRowSelectionInterval(i, i);
                    }
                }
                break;
        }
        if (i != -1) {
            // Scrolls the table to the rectangle of cell (i, i), taken after the selection
            // changed.
            Rectangle r = jTable1.getCellRect(i, i, true);
            jTable1.scrollRectToVisible(r);
        }
    }

    private void btnOkActionPerformed(ActionEvent evt) {
        // The button closes the form; searching is only done through Enter in txtBusca.
        fechar();
    }

    // Variables declaration - do not modify
    private JButton btnOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    /**
     * Its model is the DefaultTableModel set in initComponents, which the search thread fills.
     */
    private JTable jTable1;
    private JLabel lblTexto;
    /**
     * Indeterminate bar, shown only while a search thread is running and no newer search has
     * replaced it.
     */
    private JProgressBar pbProgresso;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    /**
     * Its key handler runs searches on Enter and moves the table selection on Up and Down.
     */
    private JTextField txtBusca;
    /**
     * Read only by getBusca(), which ignores the selected index because there is a single option.
     */
    private JComboBox txtBuscarPor;
    // End of variables declaration
}
