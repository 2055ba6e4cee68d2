/*
 * Shows a search dialog for stock materials and hands the chosen one, or null, to a Callback.
 * Pressing Enter in the search field runs buscar(), which clears the table and starts a background
 * thread. That thread builds a SQL query from the selected field, the typed text and the filters
 * given at construction, then adds one row per result, with a Material object in column 0. The
 * field preencherGrid tracks the running fill, so a new search or closing the window can interrupt
 * it, and buscar(String) or buscarPorId can wait for it. OK, by button or F5, passes the selected
 * Material to the callback and disposes the dialog; closing without OK passes null.
 */
package comum;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaMaterial extends HotkeyDialog 
{
    /**
     * Receives the outcome exactly once per normal close: the chosen Material from OK, or null
     * when OK had no selection or the window closed without OK.
     */
    private Callback callback;
    /**
     * Set to true on Enter, Up and Down in the search field; no shown code reads it.
     */
    private boolean ignorarBusca = false;
    /**
     * Becomes true in btnOkActionPerformed before the dialog is disposed, so formWindowClosed does
     * not send a second, null result to the callback.
     */
    private boolean ok = false;
    /**
     * When true, the query keeps only materials whose group has EG.ID_GRUPOAUDESP IN (8).
     */
    private boolean patrimonio = false;
    /**
     * When true, the "Material" search runs against DESCRICAO instead of NOME, and column 1 shows
     * the description.
     */
    private boolean usarDescricao = false;
    /**
     * Created in iniciarTabela; has three columns, or four when exibirSaldo adds the saldo column.
     */
    private EddyTableModel dadosMaterial;
    /**
     * Stock filter; -1 means no S.ID_ESTOQUE condition is added. It is also passed to every saldo
     * lookup.
     */
    private int id_estoque;
    /**
     * -1 means no expense filter. Any other value turns on either the G.ID_REGDESPESA or the
     * d.ID_DESPESA condition, depending on id_exercicio and coddespesa.
     */
    private int id_subelemento;
    /**
     * Compared with 2013 to pick the expense filter, and passed to Funcao.getSaldoMaterial.
     */
    private int id_exercicio;
    private String id_orgao;
    /**
     * Connection used both for the search query and for each per-row saldo lookup, all on the fill
     * thread.
     */
    private Connection transacao;
    /**
     * Must be set before iniciarTabela runs, because it decides whether the Saldo column exists
     * and whether each row gets a saldo lookup.
     */
    private boolean exibirSaldo;
    /**
     * Only acts together with listaSaidaSaldo: when both are true, rows whose saldo is 0 are
     * skipped.
     */
    private boolean saida;
    private boolean listaSaidaSaldo;
    /**
     * True keeps only groups with EG.SERVICO = 'S'; false keeps 'N' or NULL. No setting lists both
     * kinds.
     */
    private boolean materialNoServico;
        
    /**
     * Row payload stored in column 0 of the table. The table shows it through toString, and btnOk
     * returns it to the callback.
     */
    public class Material
    {    
        /**
         * Kept unmasked; this is the value returned by getId_material.
         */
        private String id_material;
        private int id_estoque;
        private String unidade;
        private String nome;
        private String descricao;
        /**
         * The masked form of id_material built by setId_material; stays null until that setter
         * runs.
         */
        private String visivel;

        @Override
        public String toString()
        {
            return visivel;
        }

        public String getId_material() 
        {
            return id_material;
        }

        public void setId_material(String id_material) 
        {
            this.id_material = id_material;            
            // Recomputes the display text on every id change, so toString always matches the
            // current id.
            this.visivel = Util.mascarar("###.####", id_material);
        }

        public int getId_estoque() 
        {
            return id_estoque;
        }

        public void setId_estoque(int id_estoque) 
        {
            this.id_estoque = id_estoque;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }        
    }    
    
    /**
     * Implemented by callers to receive the selection. acao gets null when nothing was chosen.
     */
    public static abstract class Callback
    {
        public abstract void acao(Material m);
    }

    private void fechar()
    {
        // Disposing fires windowClosed, where formWindowClosed checks ok and interrupts any
        // running fill.
        this.dispose();
    }    
    
    /**
     * Requires initComponents to have built tblPrincipal and exibirSaldo to be set. Installs the
     * column model and the listener that copies the selected material's description into
     * txtDescricao.
     */
    private void iniciarTabela()
    {
        dadosMaterial = new EddyTableModel();
        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Cód.");
        c.setAlign(SwingConstants.CENTER);
        // Column 0 actually holds a Material object; its toString supplies the masked code shown
        // in the cell.
        c.setDataType(Types.NUMERIC);
        dadosMaterial.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Material");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosMaterial.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Unidade");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosMaterial.addColumn(c);
        
        if (exibirSaldo)
        {
            c = new EddyTableModel.Column();
            c.setColumn("Saldo");
            c.setAlign(SwingConstants.RIGHT);
            c.setDataType(Types.DOUBLE);
            dadosMaterial.addColumn(c);
        }

        tblPrincipal.setModel(dadosMaterial);

        // Widths indexed by column. With 3 columns only the first three are used: 100, 500, 80.
        // The loop below stops at the model's column count, so the fourth width, 80, applies only
        // when Saldo exists.
        int[] tamanhoColunas = {100, 500, 80, 80};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
        {
           tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
           tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);

        }
        tblPrincipal.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Single selection is set in initComponents, so this one row is the whole
                // selection. -1 means the selection was cleared, for example by clearRows during a
                // new search.
                int i = tblPrincipal.getSelectedRow();
                if (i != -1)
                {
                    // Reads the Material back from column 0 instead of the displayed name, so the
                    // full description is available even when column 1 shows NOME.
                    Material m = (Material) dadosMaterial.getValueAt(i,0);
                    String vl = m.getDescricao();

                    txtDescricao.setText(vl);
                }
                else
                    txtDescricao.setText("");
            }
        });
    }

    /**
     * Convenience form: no parent, usarDescricao false and exibirSaldo true. It goes through the
     * Acesso constructor below, which takes the connection from acesso.
     */
    public DlgBuscaMaterial (Acesso acesso, int id_estoque, int id_subelemento, Callback callback, int id_exercicio, String id_orgao, String coddespesa, boolean listaSaidaSaldo, boolean saida)
    {
        // Resolves to the 11-argument Acesso constructor, which in turn calls the full constructor
        // with parent null, patrimonio false, processo null and materialNoServico false.
        this (acesso, id_estoque, id_subelemento, false, callback, id_exercicio, id_orgao, true, coddespesa, listaSaidaSaldo, saida);
    }

    @Deprecated
    public DlgBuscaMaterial(Frame parent, Acesso acesso, int id_estoque, int id_subelemento, Callback callback, int id_exercicio, String id_orgao, boolean exibirSaldo, String coddespesa, boolean listaSaidaSaldo, boolean saida, boolean materialNoServico)
    {
        // Forwards with usarDescricao false, patrimonio false and processo null, keeping the given
        // parent and materialNoServico.
        this(parent, acesso.getConexao(), id_estoque, id_subelemento, false, callback, id_exercicio, id_orgao, exibirSaldo, false, null, coddespesa, listaSaidaSaldo, saida, materialNoServico);
    }
        
   @Deprecated
    public DlgBuscaMaterial (Acesso acesso, int id_estoque, int id_subelemento, boolean usarDescricao, Callback callback, int id_exercicio, String id_orgao, boolean exibirSaldo, String coddespesa, boolean listaSaidaSaldo, boolean saida)
    {
        this (null, acesso.getConexao(), id_estoque, id_subelemento, usarDescricao, callback, id_exercicio, id_orgao, exibirSaldo, false, null, coddespesa, listaSaidaSaldo, saida, false);
    }
    
    /**
     * Same as the next constructor with materialNoServico false, so only non-service materials are
     * listed.
     */
    public DlgBuscaMaterial (Connection transacao, int id_estoque, int id_subelemento, Callback callback, int id_exercicio, String id_orgao, boolean exibirSaldo, String coddespesa, boolean listaSaidaSaldo, boolean saida)
    {
        this (null, transacao, id_estoque, id_subelemento, false, callback, id_exercicio, id_orgao, exibirSaldo, false, null, coddespesa, listaSaidaSaldo, saida, false);
    }
    
    public DlgBuscaMaterial (Connection transacao, int id_estoque, int id_subelemento, Callback callback, int id_exercicio, String id_orgao, boolean exibirSaldo, String coddespesa, boolean listaSaidaSaldo, boolean saida, boolean materialNoServico)
    {
        this (null, transacao, id_estoque, id_subelemento, false, callback, id_exercicio, id_orgao, exibirSaldo, false, null, coddespesa, listaSaidaSaldo, saida, materialNoServico);
    }

    /**
     * Adds the patrimonio filter; processo stays null, so no licitação join is made.
     */
    public DlgBuscaMaterial (Connection transacao, int id_estoque, int id_subelemento, boolean usarDescricao, Callback callback, int id_exercicio, String id_orgao, boolean exibirSaldo, boolean patrimonio, String coddespesa, boolean listaSaidaSaldo, boolean saida)
    {
        this (null, transacao, id_estoque, id_subelemento, usarDescricao, callback, id_exercicio, id_orgao, exibirSaldo, patrimonio, null, coddespesa, listaSaidaSaldo, saida, false);
    }

    /**
     * Passing a non-null processo switches the query to the licitação join, which keeps only
     * materials that are items of that process.
     */
    public DlgBuscaMaterial (Connection transacao, int id_estoque, int id_subelemento, boolean usarDescricao, Callback callback, int id_exercicio, String id_orgao, boolean exibirSaldo, boolean patrimonio, String processo, String coddespesa, boolean listaSaidaSaldo, boolean saida)
    {
        this (null, transacao, id_estoque, id_subelemento, usarDescricao, callback, id_exercicio, id_orgao, exibirSaldo, patrimonio, processo, coddespesa, listaSaidaSaldo, saida, false);
    }
    
    /**
     * Full constructor that every other constructor reaches. Fields read by the GUI are set first.
     * initComponents then builds the widgets. iniciarTabela must come last, because it needs both
     * tblPrincipal and exibirSaldo.
     */
    public DlgBuscaMaterial(Frame parent, Connection transacao, int id_estoque, int id_subelemento, boolean usarDescricao, Callback callback, int id_exercicio, String id_orgao, boolean exibirSaldo, boolean patrimonio, String processo, String coddespesa, boolean listaSaidaSaldo, boolean saida, boolean materialNoServico)
    {        
        super(parent, true);
        this.id_estoque = id_estoque;
        this.id_subelemento = id_subelemento;
        this.transacao = transacao;
        this.usarDescricao = usarDescricao;        
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        initComponents();
        this.callback = callback;
        this.exibirSaldo = exibirSaldo;
        this.patrimonio = patrimonio;
        this.processo = processo;
        this.coddespesa = coddespesa;
        this.listaSaidaSaldo = listaSaidaSaldo;
        this.saida = saida;
        this.materialNoServico = materialNoServico;
        
        super.centralizar();
        // Running this before exibirSaldo is assigned would always leave out the Saldo column.
        this.iniciarTabela();                                       
    }

    /**
     * Maps the "Buscar por" index to the column name spliced into the SQL: 0 gives ID_MATERIAL, 1
     * gives DESCRICAO or NOME depending on usarDescricao, 2 gives UNIDADE, and any other index
     * gives null.
     */
    private String getCampo()
    {
        switch (txtBuscarPor.getSelectedIndex())
        {
            case 0:
                return "ID_MATERIAL";
            case 1:
                if( usarDescricao ) 
                    return "DESCRICAO";
                else
                    return "NOME";
            case 2:
                return "UNIDADE";
            default:
                return null;
        }
    }
    
    /**
     * Builds the prefix pattern for LIKE from the typed text. For example, "parafuso" under
     * Material gives "PARAFUSO%". Under Código, the ###.#### mask is removed with Util.desmascarar
     * before the % is appended.
     */
    private String getBusca()
    {
        switch (txtBuscarPor.getSelectedIndex())
        {
            case 0: // Id
                return (Util.desmascarar("###.####", txtBusca.getText()) + '%');
            case 1: // Material
                // Upper-cased because the query compares against UPPER(M.campo).
                return (txtBusca.getText().toUpperCase() + '%');
            case 2: // Unidade
                return (txtBusca.getText().toUpperCase() + '%');
            default:
                return null;
        }
    }
     
    /**
     * Runs a name search and waits for it to finish. With exactly one match, it selects that row
     * and confirms it, so the callback gets it and the dialog is disposed without being shown.
     * With zero or several matches, it shows the dialog.
     */
    public void buscar(String descricao)
    {                                        
        txtBuscarPor.setSelectedIndex(1);
        txtBusca.setText(descricao);
        
        buscar();        
        // Without this join, the row count below could be read while the fill thread is still
        // adding rows, giving 0 or a partial count.
        esperarPreenchimento();
        
        // Only an exact count of 1 confirms automatically. Zero rows also shows the dialog, with
        // an empty table.
        if( dadosMaterial.getRowCount() == 1 ){
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);                
        }      
        else 
            this.setVisible(true);
    }
    
    
    /**
     * Same flow as buscar(String), but searches by code. The text is unmasked and used as a
     * prefix, so "12" also matches codes starting with 12, and the shortcut only fires if exactly
     * one code has that prefix.
     */
    public void buscarPorId(String id)
    {                                        
        txtBuscarPor.setSelectedIndex(0);
        txtBusca.setText(id);
        
        buscar();        
        esperarPreenchimento();
        
        if( dadosMaterial.getRowCount() == 1 ){
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);                
        }
        else 
            this.setVisible(true);
    }
    
    /**
     * Waits for the fill started by buscar() to end, so the row count read next is complete.
     */
    private void esperarPreenchimento()
    {
        // Copied to a local first, because interrupt() and the end of run() can set preencherGrid
        // to null at any moment.
        Thread t = preencherGrid;
        if (t != null)
        {
            try
            {
                t.join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }
    
    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex drops
     * every non-ASCII character. For example, "ÁGUA%" becomes "AGUA%".
     */
    public String removerAcentos(  String str )
    {
        return Normalizer
                .normalize( str, Normalizer.Form.NFD )
                .replaceAll( "[^\\p{ASCII}]", "" );
    }
    
    /**
     * Licitação process number. null selects the query without the process join; otherwise it is
     * bound as the first parameter.
     */
    private String processo = null;
    /**
     * Expense code prefix. With id_subelemento set, it is either tested for emptiness (exercises
     * before 2013) or bound as coddespesa + "%".
     */
    private String coddespesa = "";
    /**
     * The fill thread currently allowed to update the progress bar, or null when no fill is
     * active. It is replaced on every buscar() and cleared by interrupt() or at the end of run().
     */
    private java.lang.Thread preencherGrid = null;

    /**
     * Starts a new fill: clears the rows, stops any earlier fill thread, then runs the query on a
     * new thread so the dialog stays responsive while rows arrive.
     */
    private void buscar()
    {
        dadosMaterial.clearRows(false);
        // Interrupting the old thread sets its interrompida flag, so its loop stops adding rows
        // into the table this search has just cleared.
        if (preencherGrid != null)
            preencherGrid.interrupt();
        preencherGrid = new Thread()
        {
            // Checked between result rows. Set by the overridden interrupt(), because a plain
            // thread interrupt would not stop a JDBC read loop.
            private boolean interrompida = false;
            
            public void run()
            {
                pbProgresso.setVisible(true);
                String sql = "";
                String where_sql = "";
                List<String> parametros = new ArrayList<String>();
                // Read once at the start, so later edits to the search field do not affect this
                // run.
                String busca = getBusca();
                
                if (materialNoServico)
                    where_sql = "\nAND EG.SERVICO = 'S'";
                else 
                    where_sql = "\nAND (EG.SERVICO = 'N' OR EG.SERVICO IS NULL)";
                
                // Placeholder order must match the parameters list. Without a process, the list is
                // [unaccented text, raw text]. With a process, it is [processo, unaccented text,
                // raw text]. In both cases coddespesa + "%" may be appended last.
                if (processo == null)
                {                
                    sql = " SELECT DISTINCT M.ID_MATERIAL, M.NOME, M.DESCRICAO, M.UNIDADE, S.ID_ESTOQUE FROM ESTOQUE_MATERIAL M \n" +
                          "INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL \n" +
                          "INNER JOIN ESTOQUE_GRUPO EG ON EG.ID_GRUPO = M.ID_GRUPO \n" +                          
                          "LEFT JOIN ESTOQUE_GRUPO_SUBELEMENTO G ON G.ID_GRUPO = M.ID_GRUPO\n" +
                          "LEFT JOIN CONTABIL_DESPESA d ON d.ID_REGDESPESA = g.ID_REGDESPESA\n" +                                                                                                                                                                                                
                          "WHERE (M.INATIVO <> 'S' or M.INATIVO is null) " + where_sql + "\n" +                      
                          "AND (UPPER(M." + getCampo() + ") LIKE ?\n" +
                          "OR UPPER(M." + getCampo() + ") LIKE ?)";
                    // Both forms of the text are bound to the two LIKE placeholders, so "ÁGUA%"
                    // finds rows stored as ÁGUA or as AGUA.
                    parametros.add(removerAcentos(busca));
                    parametros.add(busca);
                }
                else
                {                    
                    sql = " SELECT DISTINCT M.ID_MATERIAL, M.NOME, M.DESCRICAO, M.UNIDADE, S.ID_ESTOQUE FROM ESTOQUE_MATERIAL M \n" +
                              "INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL \n" +
                              "INNER JOIN ESTOQUE_GRUPO EG ON EG.ID_GRUPO = M.ID_GRUPO \n" +
                              "INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON M.ID_MATERIAL = LPI.ID_MATERIAL \n" +
                              "INNER JOIN LICITACAO_PROCESSO LP ON (LP.ID_PROCESSO = LPI.ID_PROCESSO AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE AND LP.ID_ORGAO=LPI.ID_ORGAO AND LP.ID_EXERCICIO=LPI.ID_EXERCICIO)\n" +                          
                          "LEFT JOIN ESTOQUE_GRUPO_SUBELEMENTO G ON G.ID_GRUPO = M.ID_GRUPO\n" +                          
                         
                          "\nLEFT JOIN CONTABIL_DESPESA d ON d.ID_REGDESPESA = g.ID_REGDESPESA\n" +
                          
                          "\nWHERE LP.PROCESSO = ?" + where_sql + "\n" +          
                          "AND (M.INATIVO <> 'S' or M.INATIVO is null) " + "\n" + 
                          "and (UPPER(M." + getCampo() + ") LIKE ?\n" +
                          "OR UPPER(M." + getCampo() + ") LIKE ?)";                                 
                    parametros.add(processo);
                    parametros.add(removerAcentos(busca));
                    parametros.add(busca);
                        
                }
                                         
                // Conditions are appended after the base WHERE, so they apply to both query forms.
                // Each number added here is an int field, not user text.
                if (id_estoque != -1)                                    
                    sql += " AND S.ID_ESTOQUE = " + id_estoque;
                
                if (id_subelemento != -1)               
                {
                    // For exercises before 2013 with a non-empty coddespesa, the filter is on
                    // G.ID_REGDESPESA. Otherwise it is a prefix match on d.ID_DESPESA. For
                    // example, exercise 2015 with coddespesa "3390" binds "3390%".
                    if( id_exercicio < 2013 && !coddespesa.isEmpty())
                        sql += " AND G.ID_REGDESPESA = " + id_subelemento;
                    else
                    {
                        sql += " AND d.ID_DESPESA like ?";
                        parametros.add(coddespesa + "%");
                    }
                }
                
                if (patrimonio)
                    sql += " AND EG.ID_GRUPOAUDESP IN (8) ";

                // Appended last, so every optional condition above comes before ORDER BY.
                sql += " ORDER BY M.NOME";

                try
                {
                    System.out.println(sql);                    
                    PreparedStatement ps = transacao.prepareStatement(sql);
                    // JDBC parameters are numbered from 1, hence p + 1.
                    for (int p = 0; p < parametros.size(); p++)
                        ps.setString(p + 1, parametros.get(p));
                    ResultSet qry = ps.executeQuery();
                    // The interrompida check stops the read once this fill is superseded or the
                    // window closes. Rows already added stay in the model.
                    while (qry.next() && !this.interrompida)
                    {
                        // Na listagem de saída, materiais sem saldo são omitidos
                        if (listaSaidaSaldo && saida)
                        {
                            // One extra query per result row; only when both flags are set are
                            // zero-saldo rows dropped. Only an exact 0 is skipped, so a negative
                            // saldo is still listed.
                            double saldo_t = Funcao.getSaldoMaterial(transacao, qry.getString(1), id_estoque, id_exercicio, id_orgao);

                            if (saldo_t == 0)
                                continue;
                        }

                        Material m = new Material();
                        m.setId_material(qry.getString(1));
                        m.setId_estoque(qry.getInt(5));
                        m.setUnidade(qry.getString(4));
                        m.setNome(qry.getString(2));
                        m.setDescricao(qry.getString(3));
                        
                        // The row is created with false, and the insertion is then announced
                        // explicitly for index i below, once all cells are filled.
                        EddyTableModel.Row r = dadosMaterial.addRow(false);
                        r.setCellData(0, m);
                        
                        // Column 1 follows the same NOME/DESCRICAO choice that getCampo uses for
                        // searching.
                        if( usarDescricao )
                            r.setCellData(1, qry.getString(3));
                        else
                            r.setCellData(1, qry.getString(2));

                        r.setCellData(2, qry.getString(4));
                                                
                        if (exibirSaldo)
                        {
                            // A second lookup of the same saldo, separate from the filter above,
                            // done only when the Saldo column exists. It is formatted with
                            // Util.parseSqlToBrFloat.
                            double saldo = Funcao.getSaldoMaterial(transacao,qry.getString(1), id_estoque, id_exercicio, id_orgao);
                            r.setCellData(3, Util.parseSqlToBrFloat(saldo));
                        }

                        // The new row is the last one, so its index is the count minus 1; for
                        // example, the third row gives i = 2.
                        int i = dadosMaterial.getRowCount() - 1;
                        dadosMaterial.fireTableRowsInserted(i,i);
                    }
                    qry.getStatement().close();
                }
                catch(SQLException ex)
                {
                    // The wrapped exception ends this thread. The finally block still runs, but
                    // the reset of preencherGrid below is skipped.
                    throw new RuntimeException(ex);
                }
                finally
                {
                    // An old, superseded fill finishing late must not hide the progress bar of the
                    // newer fill. Only the current thread hides it.
                    if (preencherGrid == this)
                        pbProgresso.setVisible(false);
                }
                
                // Cleared only if no newer fill has replaced this one, so a later join or
                // interrupt does not act on a finished thread.
                if (preencherGrid == this)
                    preencherGrid = null;
            }

            @Override
            public void interrupt()
            {
                // Drops this thread as current first, so its own finally block and end-of-run
                // checks no longer treat it as the active fill.
                preencherGrid = null;
                interrompida = true;
                pbProgresso.setVisible(false);
                super.interrupt();
            }
        };
        preencherGrid.start();
        
        // Announces the clearRows(false) done at the start of buscar, so the table shows the empty
        // state before new rows arrive.
        dadosMaterial.fireTableDataChanged();
        
    }

    /**
     * Hotkey handler for F5, matching the "F5 - Ok" button label. It confirms exactly as clicking
     * OK does.
     */
    protected void eventoF5() 
    {           
        btnOkActionPerformed(null);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        jComboBox1 = new JComboBox<>();
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtBusca = new JTextField();
        jLabel2 = new JLabel();
        txtBuscarPor = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        pnlDescricao = new JPanel();
        jLabel3 = new JLabel();
        jScrollPane2 = new JScrollPane();
        txtDescricao = new JTextArea();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();

        jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        // Closing the window disposes it, which fires windowClosed and so formWindowClosed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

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
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        // Only Código (index 0) and Material (index 1) are offered. Index 1 is preselected, so
        // typing searches by name or description by default.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[] { "Código", "Material" }));
        txtBuscarPor.setSelectedIndex(1);

        tblPrincipal.setFont(new Font("Dialog", 0, 11));
        tblPrincipal.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(tblPrincipal);
        // Single selection guarantees that getSelectedRow identifies the one Material that OK
        // returns.
        tblPrincipal.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        pnlDescricao.setOpaque(false);

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Descrição:");

        txtDescricao.setColumns(20);
        txtDescricao.setRows(5);
        jScrollPane2.setViewportView(txtDescricao);

        GroupLayout pnlDescricaoLayout = new GroupLayout(pnlDescricao);
        pnlDescricao.setLayout(pnlDescricaoLayout);
        pnlDescricaoLayout.setHorizontalGroup(
            pnlDescricaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlDescricaoLayout.createSequentialGroup()
                .add(jLabel3)
                .addContainerGap(392, Short.MAX_VALUE))
            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
        );
        pnlDescricaoLayout.setVerticalGroup(
            pnlDescricaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlDescricaoLayout.createSequentialGroup()
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtBusca, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                    .add(jLabel1))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlDescricao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setFont(new Font("Dialog", 0, 11));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        // Indeterminate because the fill thread cannot know the row count in advance; visibility
        // is toggled by the fill thread and by interrupt().
        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(btnOk)
                    .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setFont(new Font("Dialog", 1, 14));
        lblTexto.setText("Busca de materiais");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto)
                .addPreferredGap(LayoutStyle.RELATED, 262, Short.MAX_VALUE)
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

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentShown(ComponentEvent evt)//GEN-FIRST:event_formComponentShown
    {//GEN-HEADEREND:event_formComponentShown
        
        // Puts the caret in the search field when the dialog appears, so the user can type and
        // press Enter immediately.
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(ComponentEvent evt)//GEN-FIRST:event_jPanel1ComponentShown
    {//GEN-HEADEREND:event_jPanel1ComponentShown
        
    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(FocusEvent evt)//GEN-FIRST:event_formFocusGained
    {//GEN-HEADEREND:event_formFocusGained
        
    }//GEN-LAST:event_formFocusGained

    /**
     * Lets the user search and move through results without leaving the text field. Enter starts a
     * new fill, and Up and Down move the selection one row, kept within the table's bounds.
     */
    private void txtBuscaKeyPressed(KeyEvent evt)
    {
        int i = -1;
        switch (evt.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                ignorarBusca = true;
                buscar();
                break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() != 0)
                {
                    // At row 0, Up gives i = -1, so the selection stays and no scroll happens.
                    // With 5 rows and row 4 selected, Down gives 5, which is not below 5, so the
                    // selection does not move.
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0)
                        tblPrincipal.setRowSelectionInterval(i,i);
                }
                ignorarBusca = true;
                break;
            case KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() != 0)
                {
                    // With no selection, getSelectedRow is -1, so Down gives 0 and selects the
                    // first row.
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount())
                        tblPrincipal.setRowSelectionInterval(i, i);
                }
                ignorarBusca = true;
                break;
        }
        if (i != -1)
        {
            // Scrolls the table so the newly selected row is visible, even though focus stays in
            // the search field.
            Rectangle r = tblPrincipal.getCellRect(i,i,true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void txtBuscaKeyReleased(KeyEvent evt)//GEN-FIRST:event_txtBuscaKeyReleased
    {//GEN-HEADEREND:event_txtBuscaKeyReleased
                
    }//GEN-LAST:event_txtBuscaKeyReleased

    private void formWindowClosed(WindowEvent evt)//GEN-FIRST:event_formWindowClosed
    {//GEN-HEADEREND:event_formWindowClosed

        // A window closed any other way than OK (title-bar close, for example) still reports null,
        // so the caller always hears back once.
        if( callback != null && !ok )
            callback.acao( null );
        
        // Stops a fill still running, so it no longer adds rows or runs saldo lookups after the
        // window is gone.
        if (preencherGrid != null)
            preencherGrid.interrupt();

    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(WindowEvent evt)//GEN-FIRST:event_formWindowActivated
    {//GEN-HEADEREND:event_formWindowActivated
        
    }//GEN-LAST:event_formWindowActivated

    private void btnOkActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnOkActionPerformed
    {//GEN-HEADEREND:event_btnOkActionPerformed

        // Without a callback nothing is reported, but the dialog still closes.
        if( callback != null )
            if( tblPrincipal.getSelectedRow() != -1 )
            {
                // Reads column 0, which holds the Material row object, not the displayed text.
                Material m = (Material) tblPrincipal.getModel().getValueAt( tblPrincipal.getSelectedRow(), 0  );
                callback.acao( m );
            }            
            else
                callback.acao( null );

        // Set before fechar, because disposing leads to formWindowClosed, which would otherwise
        // send a null result after this one.
        ok = true;

        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnOk;
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel lblTexto;
    private JProgressBar pbProgresso;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlDescricao;
    private JTable tblPrincipal;
    private JTextField txtBusca;
    /**
     * Index 0 searches by code and index 1 by name or description; getCampo and getBusca both
     * switch on this index.
     */
    private JComboBox txtBuscarPor;
    private JTextArea txtDescricao;
    // End of variables declaration//GEN-END:variables    
}
