/*
 * Shows a window that searches one organ's top-level contracts and lists, for each one, its
 * original value, current value and the balance left to requisition. Pressing Enter in the search
 * box calls buscar(), which starts a background thread. That thread runs the contract query, then
 * runs more queries and Funcao helper calls for each contract, and posts each finished row to the
 * table through the Swing event thread. The field preencherGrid holds the running search, so a new
 * search interrupts the old one, and dispose() stops it and waits for it before closing the
 * long-lived connection. F5 and the Ok button both close the window.
 */
package comum.consulta;

import componente.Acesso;
import componente.HotkeyFrame;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class FrmConsultaSaldoContrato extends HotkeyFrame 
{

    private EddyTableModel dadosMaterial = new EddyTableModel();
    /**
     * Organ the window was opened for. It is bound as a parameter in every query and helper call,
     * so results never mix organs.
     */
    private String id_orgao;    
    private Acesso acesso;
    private Connection transacao;    
    /**
     * Thread of the search now running, or null when none is running. It is read and written by
     * both the event thread and search threads: buscar() replaces it, a search clears it when it
     * finishes, interrupt() clears it, and dispose() reads it to wait for the last search.
     */
    private Thread preencherGrid = null;
    

    private void fechar() 
    {
        // Goes through the overridden dispose(), so closing here also stops any search and closes
        // the long-lived connection.
        this.dispose();
    }

    public FrmConsultaSaldoContrato(Acesso acesso, String id_orgao) 
    {
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        initComponents();
        
        // Columns 3 to 5 are the three Double value columns declared in initComponents; other
        // columns keep the default editor.
        Util.addOnColumnEddyDoubleEditor(jTable1.getFont(), jTable1.getColumnModel().getColumn(3));
        Util.addOnColumnEddyDoubleEditor(jTable1.getFont(), jTable1.getColumnModel().getColumn(4));
        Util.addOnColumnEddyDoubleEditor(jTable1.getFont(), jTable1.getColumnModel().getColumn(5));
        
        // Hidden until a search starts; the search thread shows it and hides it again on the event
        // thread.
        pbProgresso.setVisible(false);
        // Overrides the size that pack() set at the end of initComponents.
        setSize(600, 400);
        
        // This connection stays open until the window is disposed. The loop in buscar() uses it for
        // the open-RCMS, committed and variation queries. Each search also opens its own
        // connection c, which it closes when done.
        transacao = acesso.novaTransacao();

        // With null, the window is centred on the screen; it runs after setSize so the final size
        // is the one centred.
        setLocationRelativeTo(null);
    }

    /**
     * Maps the "Buscar por" choice to the SQL expression for the LIKE filter. The combo's entries
     * are, in order, contract, supplier name and CPF/CNPJ, so the indices here must follow that
     * order. The returned text is concatenated into the SQL, while the user's text only reaches
     * the query as a bound parameter.
     */
    private String getCampo()
    {
        switch (txtBuscarPor.getSelectedIndex())
        {
            case 0: return "C.ID_CONTRATO";
            
            // The name is uppercased on the database side, and getBusca() uppercases the typed
            // text, so a name search ignores case.
            case 1: return "upper(F.NOME)";
                
            case 2: return "F.CPF_CNPJ";
            

            // Any other index returns null, which the concatenation in buscar() writes into the
            // SQL as the word null.
            default: return null;
        }
    }    
    
    /**
     * Builds the LIKE pattern: uppercases the typed text, passes it through Util.desmascarar with
     * the characters / \ and -, and appends %. The result is a prefix match, so typing "abc" gives
     * "ABC%" and matches any value that starts with ABC.
     */
    private String getBusca()
    {
        switch (txtBuscarPor.getSelectedIndex())
        {
            // Only a default branch exists, so every search option uses the same pattern rule.
            default: return Util.desmascarar("/\\-", txtBusca.getText().toUpperCase()) + '%';
        }
    }
    
    /**
     * Starts a background search for the current filter. The previous search, if any, is
     * interrupted first, so at most one search is still adding rows to the grid. Each search reads
     * the combo and the text box when its query is built, on its own thread.
     */
    private void buscar()
    {
        dadosMaterial.clearRows(false);

        // The overridden interrupt() sets that search's flag, so its pending and future grid
        // updates are skipped.
        if (preencherGrid != null)
        {
            preencherGrid.interrupt();
        }
        preencherGrid = new Thread()
        {
            // Set by interrupt(). The row loop checks it before reading each contract, so a
            // replaced search stops after the current row. The event thread checks it again
            // before each change to the grid or the progress bar.
            private boolean interrompida = false;
            
            @Override
            public void run()
            {
                try
                {
                    // Second connection, used for the contract query and the adjustment query; it
                    // is closed in the finally block below whether the search succeeds or fails.
                    Connection c = acesso.novaTransacao();
                    try
                    {

                        // The table's own model, installed in initComponents; all changes to it
                        // are made inside invokeLater because Swing models belong to the event
                        // thread.
                        DefaultTableModel mdl = (DefaultTableModel) jTable1.getModel();

                        //limpa os dados anteriores, na thread de eventos, se esta busca não foi
                        //substituída por outra
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if (!interrompida) {
                                    pbProgresso.setVisible(true);
                                    mdl.setRowCount(0);
                                }
                            }
                        });

                        // Lists contracts with no parent. VL_ATUAL is the contract value plus the
                        // values of contracts whose ID_PARENTE points to it, minus the reversals
                        // recorded for it. For example, value 1000, child contracts of 200 and
                        // 100, and a reversal of 50 give 1000 + 300 - 50 = 1250. A null C.VALOR
                        // counts as 0 in VL_ATUAL but stays null in VL_ORIGINAL.
                        String sql = "select C.ID_CONTRATO, F.CPF_CNPJ, F.NOME, C.VALOR as VL_ORIGINAL,\n" +
                                     "	coalesce(C.VALOR, 0) + \n" +
                                     "    (select coalesce(sum(CC.VALOR), 0) from CONTABIL_CONTRATO CC \n" +
                                     "    	where CC.ID_PARENTE = C.ID_CONTRATO and CC.ID_ORGAO = C.ID_ORGAO) -\n" +
                                     "    (select coalesce(sum(CC.VL_ESTORNO), 0) from CONTABIL_CONTRATO_ESTORNO CC \n" +
                                     "    	where CC.ID_CONTRATO = C.ID_CONTRATO and CC.ID_ORGAO = C.ID_ORGAO) as VL_ATUAL\n" +
                                     "from CONTABIL_CONTRATO C\n" +
                                     "inner join FORNECEDOR F on F.ID_FORNECEDOR = C.ID_FORNECEDOR and F.ID_ORGAO = C.ID_ORGAO\n" +
                                     "where C.ID_PARENTE is null and C.ID_ORGAO = ?" +
                                     "\n" + "and " + getCampo() + " like ?";

                        // Parameter 1 is the organ and parameter 2 the pattern from getBusca();
                        // the column expression from getCampo() is already part of the text.
                        PreparedStatement psContrato = c.prepareStatement(sql);
                        psContrato.setString(1, id_orgao);
                        psContrato.setString(2, getBusca());
                        ResultSet rs = psContrato.executeQuery();
                        // rs.next() is called before the flag is tested, so an interrupted search
                        // advances the cursor one more time and then stops without reading that
                        // row.
                        while (rs.next() && !interrompida)
                        {
                           
                           String id_contrato = rs.getString(1);
                           // Open requisition value, fetched with the full contract id before the
                           // id is cut to 8 characters below.
                           double vlRcmsAberto = Funcao.getVlRcmsAberto(transacao, id_orgao, null, null,id_contrato );

                               // From here on the id holds at most its first 8 characters; the
                               // committed-value and adjustment queries use it as a LIKE prefix,
                               // while the variation query and the open-purchase helper receive it
                               // as it is.
                               if (id_contrato.length() > 8)
                               {
                                  id_contrato = id_contrato.substring(0,8);
                               }
                            
                               // Sums committed values for every contract whose id starts with the
                               // same 8 characters. Each 'EMO' commitment counts its own value,
                               // plus the 'EOA' rows with the same commitment, number, organ and
                               // year, plus variations on the listed accounts. For example, a
                               // commitment of 500 with an 'EOA' row of 100 and no variation gives
                               // 600. DISTINCT folds the same commitment reached through several
                               // matching contracts into one row, but only while number, date and
                               // value are all the same.
                               String sql_empenhado = "SELECT DISTINCT E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO, \n" +
                                                      "	           E.DATA, E.VALOR + COALESCE((SELECT SUM(E__.VALOR) \n" +
                                                      "                                        FROM CONTABIL_EMPENHO E__ \n" +
                                                      "                                        WHERE E__.ID_EMPENHO = E.ID_EMPENHO \n" +
                                                      "                                            AND E__.NUMERO = E.NUMERO \n" +
                                                      "                                            AND E__.ID_ORGAO = E.ID_ORGAO \n" +
                                                      "                                            AND E__.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                                                      "                                            AND (E.TIPO_DESPESA = 'EMO' \n" +
                                                      "                                            AND E__.TIPO_DESPESA = 'EOA')), 0) \n" +
                                                      "                            + COALESCE((SELECT SUM(V.VALOR) \n" +
                                                      "                                        FROM CONTABIL_VARIACAO V \n" +
                                                      "                                            LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA \n" +
                                                      "                                                AND ev.ID_EXERCICIO = v.ID_EXERCICIO \n" +
                                                      "                                            LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO \n" +
                                                      "                                            LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO \n" +
                                                      "                                            LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO \n" +
                                                      "                                        WHERE ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000')) \n" +
                                                      "                                                    or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') )) \n" +
                                                      "                                            AND V.ID_EMPENHO = E.ID_EMPENHO \n" +
                                                      "                                            AND V.ANO = E.ID_EXERCICIO \n" +
                                                      "                                            AND V.ID_ORGAO = E.ID_ORGAO), 0) as VL_EMPENHO \n" +
                                                      "FROM CONTABIL_CONTRATO C \n" +
                                                      "    LEFT JOIN CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) \n" +
                                                      "        AND E.ID_ORGAO = C.ID_ORGAO \n" +
                                                      "        AND E.TIPO_DESPESA in ('EMO')\n" +
                                                      "WHERE C.ID_ORGAO = ?" +
                                                      "\n" + "    AND C.ID_CONTRATO LIKE ?" + "\n" +
                                                      "ORDER BY 1, 2";


                               // Because the join is LEFT, a contract with no commitment still
                               // yields a row with a null value, and getDouble returns 0 for it,
                               // so the sum is unaffected.
                               double vlEmpenhado = 0;
                               PreparedStatement psEmpenhado = transacao.prepareStatement(sql_empenhado);
                               psEmpenhado.setString(1, id_orgao);
                               // The id passes through Util.desmascarar with a single quote, then
                               // gets a trailing % to make the prefix match.
                               psEmpenhado.setString(2, Util.desmascarar("'",id_contrato) + "%");
                               ResultSet qry = psEmpenhado.executeQuery();
                               while (qry.next())
                               {
                                   vlEmpenhado += qry.getDouble(3);
                                }
                               qry.close();                            
                               psEmpenhado.close();
                            
                            
                            // Adds up the adjustments of every contract whose id starts with the
                            // truncated id.
                            PreparedStatement psReajuste = c.prepareStatement(
                                            "select sum(VL_REAJUSTE) \n" +
                                            "from CONTABIL_CONTRATO_REAJUSTE \n" +
                                            "where ID_ORGAO = ?" +
                                            "\n" + "and  ID_CONTRATO like ?");
                            psReajuste.setString(1, id_orgao);
                            psReajuste.setString(2, id_contrato + "%");
                            ResultSet rsReajuste = psReajuste.executeQuery();
                            // A SUM over no rows gives one row holding NULL, and getDouble turns
                            // that into 0; when no row is returned at all, the ternary also gives
                            // 0.
                            double vlReajuste = rsReajuste.next() ? rsReajuste.getDouble(1) : 0;
                            rsReajuste.close();
                            psReajuste.close();
                            
                            
                            double  valorVar = 0;
                            double valorVar_credito = 0;
                        // Variation totals for this contract, grouped by the matching debit item
                        // and credit item of its event. vl_debito is filled only when a debit item
                        // matched and vl_credito only when a credit item matched; the other column
                        // is NULL, which getDouble reads as 0.
                        sql =    "SELECT case when evi.id_item is not null then coalesce(sum(cv.VALOR),0) end as vl_debito ,\n"+
                                              " case when evi2.id_item is not null then coalesce(sum(cv.VALOR),0) end   as vl_credito\n"+ 
                                "FROM CONTABIL_VARIACAO cv\n"+
                                "INNER JOIN CONTABIL_EVENTO EV ON EV.ID_FICHA = CV.ID_FICHA AND EV.ID_EXERCICIO = CV.ID_EXERCICIO\n"+
                                "left JOIN CONTABIL_EVENTO_ITEM EVI ON EVI.ID_EVENTO = EV.ID_EVENTO  and evi.id_debito = ev.id_regplano\n"+
                                "left JOIN CONTABIL_EVENTO_ITEM EVI2 ON EVI2.ID_EVENTO = EV.ID_EVENTO  and evi2.id_credito = ev.id_regplano\n"+
                                "WHERE cv.ID_CONTRATO = ?" + "\n" +
                                "AND cv.ID_ORGAO = ?" + "\n" +
                                "group by  evi.id_item, evi2.id_item";
                        
                          // Runs on the long-lived connection, like the committed-value query, and
                          // is closed after its rows are read.
                          PreparedStatement psVariacao = transacao.prepareStatement(sql);
                          psVariacao.setString(1, id_contrato);
                          psVariacao.setString(2, id_orgao);
                          qry = psVariacao.executeQuery();
                        
                        // Every group returned is added, as debit and credit items come in
                        // separate groups. When no variation exists, both values stay 0.
                        while (qry.next()){                          
                            valorVar += qry.getDouble(1);
                            valorVar_credito += qry.getDouble(2);
                        }
                        qry.close();
                        psVariacao.close();

                                  
                            
                            //cria a linha
                            Vector row = new Vector();
                            
                            
                            // Current value from the contract query, read once and used both for
                            // the test below and for the value and balance columns.
                            double vlAtual = rs.getDouble(5);
                            
                            // A debit variation larger than the current value is ignored. For
                            // example, with a current value of 1000, a debit variation of 1200
                            // becomes 0 and does not reduce the balance.
                            if (valorVar > vlAtual){
                                    valorVar = 0;
                                }                 
                            
                            
                            // Open purchase value, read through acesso.getConexao(), which is
                            // neither the search connection nor the long-lived one.
                            double vl_compra_aberto = Funcao.getVlCompraAbertoContrato(acesso.getConexao(), id_orgao, id_contrato);
                            
                            // The number column shows the full id from the query, masked, not the
                            // 8-character truncated id.
                            row.add(Util.mascarar("####/####", rs.getString(1)));
                            row.add(rs.getString(2));
                            row.add(rs.getString(3));
                            row.add(rs.getDouble(4));
                            row.add(vlAtual);
                            // Balance = current - open requisitions - committed - open purchases +
                            // adjustments - debit variation + credit variation. For example, 1250
                            // - 100 - 600 - 50 + 30 - 20 + 10 = 520. The six values follow the
                            // table's column order.
                            row.add(vlAtual - vlRcmsAberto - vlEmpenhado - vl_compra_aberto + vlReajuste - valorVar + valorVar_credito);

                            // A new Vector is built on each pass, so every queued task adds its
                            // own row even when several tasks are waiting on the event thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    if (!interrompida) mdl.addRow(row);
                                }
                            });
                    }

                    // Clearing the reference after a normal finish means the next search has no
                    // thread to interrupt. A newer search's thread is left in the reference.
                    if (preencherGrid == this) preencherGrid = null;
                } 
                finally
                {
                    // Runs whether the search ends normally or fails, so the progress bar never
                    // stays visible after a search. A replaced search leaves it to the newer one.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (!interrompida) pbProgresso.setVisible(false);
                        }
                    });
                    // Runs after the hide task has been queued, so the connection is released
                    // before control reaches the catch block.
                    c.close();
                }
            }
            catch (Exception ex)
            {
                // Reached when opening the connection, a query or a helper call fails. The finally
                // block has already run, so the progress bar is hidden and the connection is
                // closed. The error is reported from the search thread, not the event thread.
                Util.erro("Falha ao efetuar consulta.", ex);
            }
            }

            // Besides the thread interrupt, this sets the loop flag and clears the shared
            // reference, so the replaced search stops adding rows. The reference is cleared only
            // while it still points at this thread: the thread can interrupt itself again later
            // (the class loader does so), when the reference already holds a newer search.
            @Override
            public void interrupt()
            {
                if (preencherGrid == this) preencherGrid = null;
                interrompida = true;
                super.interrupt();
            }
        };
        // start() follows the assignment, so the reference already holds the new thread before its
        // run() can compare against it.
        preencherGrid.start();
    }
    
    /**
     * Closing the window also closes the connection opened in the constructor. A search still
     * running is stopped first, and the connection is closed once that search has ended, so the
     * search does not fail on a closed connection.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        // Copied before the interrupt, because interrupt() sets preencherGrid to null.
        final Thread busca = preencherGrid;
        if (busca != null)
        {
            busca.interrupt();
        }
        // The join happens on a separate thread, so closing the window does not block the event
        // thread while a query finishes.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // join returns only after run() has ended, including its finally block, so no
                    // search still uses the long-lived connection when it is closed.
                    if (busca != null) busca.join();
                    transacao.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The F5 hotkey goes to the Ok button's handler, which closes the window; searching is started
     * only by Enter in the search box.
     */
    @Override
    protected void eventoF5()
    {
        btnOkActionPerformed(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        txtBusca = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox<>();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        pnlBaixo = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        jPanel2 = new javax.swing.JPanel();
        lblTexto = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        // Closing the window calls dispose(), the overridden version above, so the search is
        // stopped and the connection closed on this path as well.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Consulta");
        jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11));
        // The order of these entries sets the indices that getCampo() maps to columns: 0 contract,
        // 1 supplier name, 2 CPF/CNPJ.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Contrato", "Fornecedor", "CPF/CNPJ/Id. Fornecedor" }));

        jTable1.setFont(new java.awt.Font("Dialog", 0, 11));
        // Six columns, in the order that buscar() adds values to each row; columns 3 to 5 are
        // Double, and those are the ones that get the double editor in the constructor.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Nº Contrato", "CPF/CNPJ/Id.", "Fornecedor", "Valor (original)", "Valor (atual)", "Saldo a requisitar"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Double.class, java.lang.Double.class, java.lang.Double.class
            };
            // No cell can be edited, so the grid is read-only.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false,false
            };

            // Returning Double for columns 3 to 5 makes the table render those cells as numbers.
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(jTable1);
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(100);
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(150);
        jTable1.getColumnModel().getColumn(2).setPreferredWidth(220);
        jTable1.getColumnModel().getColumn(3).setPreferredWidth(120);
        jTable1.getColumnModel().getColumn(4).setPreferredWidth(120);
        jTable1.getColumnModel().getColumn(5).setPreferredWidth(120);

        javax.swing.GroupLayout pnlCorpoLayout = new javax.swing.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 740, Short.MAX_VALUE)
            .addGroup(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(txtBuscarPor, javax.swing.GroupLayout.PREFERRED_SIZE, 106, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(txtBusca, javax.swing.GroupLayout.DEFAULT_SIZE, 598, Short.MAX_VALUE)
                    .addComponent(jLabel1))
                .addContainerGap())
            .addGroup(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 716, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlCorpoLayout.createSequentialGroup()
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCorpoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(txtBuscarPor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtBusca, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setFont(new java.awt.Font("Dialog", 0, 12));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        // Indeterminate because the search does not know the row count ahead of time; the bar only
        // shows that work is under way.
        pbProgresso.setIndeterminate(true);

        javax.swing.GroupLayout pnlBaixoLayout = new javax.swing.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pbProgresso, javax.swing.GroupLayout.DEFAULT_SIZE, 615, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnOk, javax.swing.GroupLayout.PREFERRED_SIZE, 95, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(jSeparator3, javax.swing.GroupLayout.DEFAULT_SIZE, 740, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlBaixoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pbProgresso, javax.swing.GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE)
                    .addComponent(btnOk, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTexto.setText("Consulta de Saldo de Contrato");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTexto)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 455, Short.MAX_VALUE)
                .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                .addComponent(lblTexto, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
    }//GEN-LAST:event_jPanel1ComponentShown

    /**
     * Up and Down move the table selection while focus stays in the search box; Enter starts a
     * search. i stays -1 unless a move was tried, and -1 skips the scrolling below.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        int i = -1;
        switch (evt.getKeyCode())
        {
            case KeyEvent.VK_UP:
                if (jTable1.getModel().getRowCount() != 0)
                {
                    // Moves one row up; at row 0 this gives -1, so nothing changes and the scroll
                    // step is skipped.
                    i = jTable1.getSelectedRow() - 1;
                    if (i >= 0) jTable1.setRowSelectionInterval(i, i);
                }
                break;
            case KeyEvent.VK_DOWN:
                if (jTable1.getModel().getRowCount() != 0)
                {
                    // With nothing selected, getSelectedRow() is -1, so Down selects row 0.
                    i = jTable1.getSelectedRow() + 1;
                    if (i < jTable1.getModel().getRowCount()) jTable1.setRowSelectionInterval(i, i);
                }
                break;
            case KeyEvent.VK_ENTER:
                buscar();
                break;
        }
        // Scrolls the table so the newly chosen row is visible.
        if (i != -1)
        {
            Rectangle r = jTable1.getCellRect(i, 0, true);
            jTable1.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    /**
     * Only closes the window, through fechar(); it is also the target of the F5 hotkey.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnOk;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JTable jTable1;
    private javax.swing.JLabel lblTexto;
    private javax.swing.JProgressBar pbProgresso;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTextField txtBusca;
    private javax.swing.JComboBox txtBuscarPor;
    // End of variables declaration//GEN-END:variables
}
