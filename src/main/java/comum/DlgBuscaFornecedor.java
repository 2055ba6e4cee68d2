/*
 * Modal Swing dialog that searches the FORNECEDOR table of one órgão by code, CPF/CNPJ, name or
 * trade name, lists the matches and passes the chosen record to a Callback. The search text and
 * the combo choice go through getCampo and getBusca to build a WHERE clause. A Thread subclass
 * runs that clause and fills the table model and the chavesItens list in the same order, so a
 * table row index also indexes the list. setBusca runs the query on the caller's thread in
 * auto-select mode, where a single match goes straight to the callback without the dialog
 * appearing. Closing the window without confirming calls the callback with null.
 */
package comum;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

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
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaFornecedor extends HotkeyDialog
{
    /**
     * One result row's data, filled from the query columns by position and handed to Callback;
     * banco comes from the FEBRABAN column, agencia from BANCO_AGENCIA and conta from BANCO_CONTA.
     */
    public class Fornecedor
    {
        public int id_fornecedor;
        public String cnpj_cpf;
        public String nome;
        public String fantasia;
        public String fone_ddd;
        public String fone;
        public int id_tipo;
        public String banco;
        public String agencia;
        public String conta;
        /**
         * True only when CONTA_CONFIRMADA is "S"; a null column gives false.
         */
        public boolean contaConfirmada;
        public String email;
    }
    
    /**
     * Receives the chosen supplier, or null when the dialog is closed, or confirmed with no row
     * selected.
     */
    public abstract static class Callback
    {
        public abstract void acao(Fornecedor fornecedor);
    }
    
    private Callback callback;
    /**
     * Set once the callback has run through OK or auto-select, so formWindowClosed does not call
     * it a second time with null.
     */
    private boolean ok = false;
    private EddyTableModel dadosMaterial = new EddyTableModel();
    protected String id_orgao;
    protected Connection transacao;
    /**
     * Fornecedor objects in the same order as the table rows, so the selected row index picks the
     * record; the search thread also locks on this list while it refills both.
     */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * Raw SQL condition appended with AND when it is not empty.
     */
    private String condExtra;
    /**
     * When true, option 0 searches CPF_CNPJ by digit prefix instead of by ID_FORNECEDOR.
     */
    private boolean buscaFornecedorCNPJ;
    /**
     * Locks the combo on CNPJ, and when the search literal has no '%' the query uses "=" instead
     * of LIKE.
     */
    private boolean somenteCNPJ;
    /**
     * Set by getBusca for the chosen field and shown as an alert when the query returns no rows.
     */
    private String mensagem;
    
    private void fechar()
    {
        dispose();
    }
    
    /**
     * Replaces the placeholder model with four typed columns; tamanhoColunas is indexed by column,
     * so it must hold one width for each column or the loop overflows the array.
     */
    private void iniciarTabela()
    {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cód.");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosMaterial.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosMaterial.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fantasia");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosMaterial.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("CPF/CNPJ/Identificação");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosMaterial.addColumn(c);
        tblPrincipal.setModel(dadosMaterial);
        int tamanhoColunas[] = new int[]
        {
            80, 400, 300,180
        };
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount();
                i++)
        {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Cleared when auto-select finishes, so later show requests do not reopen a dialog that has
     * already been disposed.
     */
    private boolean exibir = true;

    /**
     * Switches to name search (index 2) unless buscaFornecedorCNPJ is set, in which case the combo
     * holds a single item at index 0; it then searches on the caller's thread in auto-select mode.
     */
    public void setBusca(String busca)
    {
        txtBusca.setText(busca);
        if (!buscaFornecedorCNPJ) {
           txtBuscarPor.setSelectedIndex(2);
        }
        buscar(true);
    }
    
    /**
     * Only showing is passed on, and only while exibir is true; a false argument is not forwarded.
     */
    @Override
    public void setVisible(boolean b)
    {
        if (b && exibir)
            super.setVisible(true);
    }

    public DlgBuscaFornecedor(Connection transacao, String id_orgao, Callback callback, String condExtra, String descricaoJanela, boolean somenteCNPJ)
    {
        this(null,transacao, id_orgao, callback, condExtra, descricaoJanela, somenteCNPJ);
    }

    /**
     * initComponents must run before iniciarTabela and the label and progress-bar calls, because
     * they use the components it creates; with somenteCNPJ the combo is fixed on index 1 (CNPJ)
     * and disabled.
     */
    public DlgBuscaFornecedor(Frame parent,Connection transacao, String id_orgao, Callback callback, String condExtra, String descricaoJanela, boolean somenteCNPJ)
    {
        super(parent, true);
        this.id_orgao = id_orgao;
        this.transacao = transacao;
        this.somenteCNPJ = somenteCNPJ;
        initComponents();
        setSize(600, 400);
        this.callback = callback;
        this.condExtra = condExtra;
        super.centralizar();
        iniciarTabela();
        lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
        if (this.somenteCNPJ)
        {
            txtBuscarPor.setSelectedIndex(1);
            txtBuscarPor.setEnabled(false);
        }
    }
    
    /**
     * Index 2 and 3 wrap the column in upper() to match the upper-cased text from getBusca, which
     * makes name searches case-insensitive.
     */
    private String getCampo()
    {
        switch (txtBuscarPor.getSelectedIndex())
        {
            case 0:
                return buscaFornecedorCNPJ?"F.CPF_CNPJ":"F.ID_FORNECEDOR";
            case 1:
                return "F.CPF_CNPJ";
            case 2:
                return "upper(F.NOME)";
            case 3:
                return "upper(F.FANTASIA)";
            default:
                return null;
        }
    }
    
    /**
     * Returns the SQL literal for the chosen field and, as a side effect, sets mensagem; for
     * example "12.345.678/0001-90" in CNPJ mode keeps only the digits "12345678000190" and wraps
     * them in '%' unless somenteCNPJ is set.
     */
    private String getBusca()
    {
        switch (txtBuscarPor.getSelectedIndex())
        {
            case 0:
                mensagem = "Não foi encontrado nenhum fornecedor com este código";
                // In CNPJ-code mode only a trailing '%' is added, so the typed digits act as a
                // prefix.
                return buscaFornecedorCNPJ?
                Util.quotarStr(txtBusca.getText().replaceAll("[^0-9]", "").trim() + "%")
                : Util.parseSqlInt(txtBusca.getText());
            case 1:
                mensagem = "Não foi encontrado nenhum fornecedor com este CPF/CNPJ";
                return Util.quotarStr(
                   (somenteCNPJ?"":"%")
                   +txtBusca.getText().replaceAll("[^0-9]", "").trim()
                   +(somenteCNPJ?"":"%")
                   );
            case 2:
                mensagem = "Não foi encontrado nenhum fornecedor com este nome";
                // Both name modes wrap the upper-cased text in '%' so it matches anywhere in the
                // field.
                return Util.quotarStr('%' + txtBusca.getText().toUpperCase() + '%');
            case 3:
                mensagem = "Não foi encontrado nenhum fornecedor correspondente";
                return Util.quotarStr('%' + txtBusca.getText().toUpperCase() + '%');
            default:
                return null;
        }
    }

    /**
     * Método chamado após a inclusão de uma nova linha (fornecedor) na tabela.
     * Este evento pode ser usado para adicionar informações na tabela, como por
     * exemplo novas colunas.
     * @param linha Referência para a nova linha
     * @param fornecedor Referência para o objeto fornecedor
     */
    protected void aposLinhaSerInserida(EddyTableModel.Row linha, Fornecedor fornecedor)
    {
    }
    /**
     * The search currently running; each new search replaces it.
     */
    private Thread thread = null;

    private void buscar()
    {
        buscar(false);
    }

    /**
     * Reads BUSCA_FORNECEDOR from the órgão's row with the highest ID_EXERCICIO; true only when it
     * is "S". No row, a null value (the NullPointerException lands in the catch) or a query error
     * all give false.
     */
    private boolean getBuscaFornecedor(){
    String sql;
        boolean busca = false;
        sql = "SELECT first 1 BUSCA_FORNECEDOR, ID_EXERCICIO FROM RCMS_PARAMETRO \n" +
        "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)+"\n"+
        "order by ID_EXERCICIO desc";

    try{
    ResultSet qry = transacao.createStatement().executeQuery(sql);
        if (qry.next()) {   
          if (qry.getNString(1).equals("S")) {
              busca = true;
          }else{
              busca = false;
          }
        }

    }catch(Exception e){
    	
        System.out.println("Erro -> " + e);
        
    }
       return busca;
    }

    /**
     * With selecionarPrimeiroEFechar the caller is expected to want the single match returned and
     * the dialog closed without being shown.
     */
    private void buscar(final boolean selecionarPrimeiroEFechar)
    {
        if (txtBusca.getText().trim().isEmpty()) {
         Util.mensagemAlerta("Informe um valor válido");
         return;
        }

        // The RCMS_PARAMETRO flag turns on exact matching of values without wildcards for the
        // rest of this dialog's life; somenteCNPJ is never reset to false here, even if the flag
        // changes later.
        if (getBuscaFornecedor()) {
            this.somenteCNPJ=true;
        }

        String busca = getBusca();
        // "=" is used only when somenteCNPJ is set and the literal has no '%'. A name search still
        // uses LIKE because its literal has wildcards. Suppliers that are inactive, blocked or
        // impeded are left out, and a null flag counts as 'N'.
        String sql = "SELECT F.ID_FORNECEDOR, F.NOME, F.CPF_CNPJ, F.FANTASIA, F.FONE_DDD, F.FONE, \n"
                + "F.ID_TIPO, F.FEBRABAN, F.BANCO_AGENCIA, F.BANCO_CONTA, F.CONTA_CONFIRMADA, F.E_MAIL FROM FORNECEDOR F\n"
                + "WHERE "
                + getCampo()
                + (somenteCNPJ && (busca == null || busca.indexOf('%') < 0)?" = ":" LIKE ")
                + busca
                + " AND F.ID_ORGAO = "
                + Util.quotarStr(id_orgao)
                + " AND (F.INATIVO = 'N' OR F.INATIVO IS NULL)"
                + " AND (BLOQUEAR_FORNECEDOR = 'N' OR BLOQUEAR_FORNECEDOR IS NULL) "
                + "\nAND (IMPEDIDO = 'N' OR IMPEDIDO IS NULL)";

        if (condExtra != null && condExtra.length() != 0)
            sql += " AND " + condExtra;

        sql += "\nORDER BY F.NOME";

        // Stops the earlier search at its next row; it keeps the lock until it returns, so the new
        // thread waits on synchronized before clearing anything.
        if (thread != null)
        {
            thread.interrupt();
            thread = null;
        }
        final String sql_ = sql;
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;
        thread = new Thread()
        {
            // The override replaces Thread.interrupt and only sets this flag; the loop checks it
            // between rows.
            private boolean interrompido = false;

            @Override
            public void interrupt()
            {
                interrompido = true;
            }

            @Override
            public void run()
            {   
                // Only one search fills the model and the list at a time, which keeps row indexes
                // and list indexes aligned.
                synchronized (chavesItens) {
                dadosMaterial.clearRows(true);
                chavesItens.clear();
                ResultSet qry = null;
                pbProgresso.setVisible(true);
                try
                {
                    qry = transacao.createStatement().executeQuery(sql_);
                    int idx = 0;
                    int count = 0;
                    while (!interrompido && qry.next())
                    {
                        count++;
                        // A second row in auto-select mode means there are several matches. This
                        // run gives up and starts a background search that lists all of them;
                        // return releases the lock and the finally block closes the statement.
                        if (selecionarPrimeiroEFechar_ && idx > 0)
                        {
                            buscar(false);
                            return;
                        }

                        // The row is added without notifying the table, then the insert is fired
                        // once its cells and aposLinhaSerInserida are done; idx++ fires (idx, idx)
                        // and then advances.
                        EddyTableModel.Row r = dadosMaterial.addRow(false);
                        r.setCellData(0, qry.getString(1));
                        r.setCellData(1, qry.getString(2));
                        r.setCellData(2, qry.getString(4));
                        String mask = null;
                        // ID_TIPO 1 gets the 14-digit CNPJ layout and 2 the 11-digit CPF layout;
                        // any other type passes "*" to Util.mascarar.
                        switch (qry.getInt("ID_TIPO"))
                        {
                            case 1:
                                mask = "##.###.###/####-##";
                                break;
                            case 2:
                                mask = "###.###.###-##";
                                break;
                            default:
                                mask = "*";
                                break;
                        }
                        // A null CPF_CNPJ leaves the cell empty.
                        if(qry.getString(3)!=null)
                            r.setCellData(3, Util.mascarar(mask, qry.getString(3)));
                        Fornecedor f = new Fornecedor();
                        // getInt and getString positions follow the SELECT order: 1 ID_FORNECEDOR,
                        // 2 NOME, 3 CPF_CNPJ, 4 FANTASIA, and so on up to 12 E_MAIL.
                        f.id_fornecedor = qry.getInt(1);
                        f.cnpj_cpf = qry.getString(3);
                        f.nome = qry.getString(2);
                        f.fantasia = qry.getString(4);
                        f.fone_ddd = qry.getString(5);
                        f.fone = qry.getString(6);
                        f.id_tipo = qry.getInt(7);
                        f.banco = qry.getString(8);
                        f.agencia = qry.getString(9);
                        f.conta = qry.getString(10);
                        f.contaConfirmada = (qry.getString(11)==null)?false:qry.getString(11).equals("S");
                        f.email = qry.getString(12);
                        chavesItens.add(f);
                        aposLinhaSerInserida(r, f);
                        dadosMaterial.fireTableRowsInserted(idx, idx++);
                    }
                    // A stopped search returns with no alert and leaves the progress bar as it is
                    // for the search that replaced it.
                    if (interrompido)
                        return;
                    // An empty result shows the message chosen in getBusca and clears the text so
                    // the user can type again.
                    if (count == 0){
                        Util.mensagemAlerta(mensagem);
                        txtBusca.setText("");
                        pbProgresso.setVisible(false);
                        return;
                       
                    }

                    // A single match in auto-select mode goes straight to the callback and closes
                    // the dialog. ok is set before closing, so formWindowClosed does not call the
                    // callback again with null.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1)
                    {
                        exibir = false;
                        callback.acao(((Fornecedor) chavesItens.get(0)));
                        ok = true;
                        fechar();
                    }

                    if (selecionarPrimeiroEFechar_ && (chavesItens.size() < 1))
                    {
                        exibir = false;
                        fechar();
                    }

                    // Hides the progress bar and clears the reference; on the auto-select path
                    // this also runs after the dialog has closed.
                    if (!interrompido)
                    {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                }
                catch (Exception e)
                {
                    // On a background thread this ends that thread; on the synchronous auto-select
                    // path it reaches the caller of setBusca.
                    throw new RuntimeException(e);
                }
                finally
                {
                    try
                    {
                        // Closes the statement created for the query, which also closes its result
                        // set.
                        if (qry != null)
                            qry.getStatement().close();
                    }
                    catch (SQLException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                }
            }
        };

        // Auto-select calls run() directly, so setBusca returns only after the callback has fired;
        // otherwise the query runs on a new thread and the dialog stays responsive.
        if (selecionarPrimeiroEFechar)
        {
            thread.run();
        }
        else
        {
            thread.start();
        }
    }

    /**
     * Behaves like the OK button, as its label "F5 - Ok" says.
     */
    protected void eventoF5()
    {
        btnOkActionPerformed(null);
    }

    public boolean isBuscaFornecedorCNPJ() {
        return buscaFornecedorCNPJ;
    }

    /**
     * When true, the combo is left with one item at index 0, which getCampo and getBusca read as a
     * CPF/CNPJ prefix search. Setting it back to false does not restore the four options.
     */
    public void setBuscaFornecedorCNPJ(boolean buscaFornecedorCNPJ) {
        this.buscaFornecedorCNPJ = buscaFornecedorCNPJ;
        if (this.buscaFornecedorCNPJ) 
        {
            txtBuscarPor.removeAllItems();
            txtBuscarPor.addItem("CPF/CNPJ");
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
  private void initComponents()
  {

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
    pnlBaixo = new JPanel();
    btnOk = new JButton();
    jSeparator3 = new JSeparator();
    pbProgresso = new JProgressBar();
    jPanel2 = new JPanel();
    lblTexto = new JLabel();
    jLabel6 = new JLabel();
    pnlExtra = new JPanel();

    // Dispose on close makes windowClosed fire, so formWindowClosed reports null to the callback
    // when nothing was confirmed.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Busca");
    addWindowListener(new WindowAdapter()
    {
      public void windowActivated(WindowEvent evt)
      {
        formWindowActivated(evt);
      }
      public void windowClosed(WindowEvent evt)
      {
        formWindowClosed(evt);
      }
    });
    addComponentListener(new ComponentAdapter()
    {
      public void componentShown(ComponentEvent evt)
      {
        formComponentShown(evt);
      }
    });
    addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent evt)
      {
        formFocusGained(evt);
      }
    });

    jPanel1.addComponentListener(new ComponentAdapter()
    {
      public void componentShown(ComponentEvent evt)
      {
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
    txtBusca.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt)
      {
        txtBuscaKeyPressed(evt);
      }
      public void keyReleased(KeyEvent evt)
      {
        txtBuscaKeyReleased(evt);
      }
    });

    jLabel2.setFont(new Font("Dialog", 0, 11));
    jLabel2.setText("Buscar por:");

    txtBuscarPor.setFont(new Font("Dialog", 0, 11));
    // The item order must match the indexes handled in getCampo and getBusca.
    txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[]
      {
        "Código", "CNPJ", "Fornecedor", "Fantasia"
      }));

    tblPrincipal.setFont(new Font("Dialog", 0, 11));
    // Placeholder model; iniciarTabela replaces it.
    tblPrincipal.setModel(new DefaultTableModel(new Object[][]
      {

      }, new String[]
      {

      }));
    jScrollPane1.setViewportView(tblPrincipal);

    GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
    pnlCorpo.setLayout(pnlCorpoLayout);
    pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel2).add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtBusca, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE).add(jLabel1))).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)).addContainerGap()));
    pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel2).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE).addContainerGap()));

    pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

    jPanel1.add(pnlCentro, BorderLayout.CENTER);

    pnlBaixo.setBackground(new Color(237, 237, 237));

    btnOk.setBackground(new Color(250, 250, 250));
    btnOk.setFont(new Font("Dialog", 0, 11));
    btnOk.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
    btnOk.setMnemonic('O');
    btnOk.setText("F5 - Ok");
    btnOk.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        btnOkActionPerformed(evt);
      }
    });

    jSeparator3.setForeground(new Color(183, 206, 228));

    pbProgresso.setIndeterminate(true);
    pbProgresso.setVisible(false);

    GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
    pnlBaixo.setLayout(pnlBaixoLayout);
    pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().addContainerGap().add(pbProgresso, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE));
    pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(btnOk).add(pbProgresso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

    jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

    jPanel2.setBackground(new Color(255, 255, 255));
    jPanel2.setPreferredSize(new Dimension(100, 65));

    lblTexto.setFont(new Font("Dialog", 1, 14));
    lblTexto.setText("Busca de fornecedores");

    jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

    pnlExtra.setOpaque(false);
    pnlExtra.setLayout(new BorderLayout());

    GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().addContainerGap().add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(lblTexto).add(pnlExtra, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)));
    jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE).add(jPanel2Layout.createSequentialGroup().add(23, 23, 23).add(lblTexto).addPreferredGap(LayoutStyle.RELATED).add(pnlExtra, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE).add(2, 2, 2)));

    jPanel1.add(jPanel2, BorderLayout.NORTH);

    getContentPane().add(jPanel1, BorderLayout.CENTER);

    pack();
  }

    /**
     * Puts the cursor in the search field whenever the dialog appears.
     */
    private void formComponentShown(ComponentEvent evt)
    {
        txtBusca.requestFocus();
    }

    private void jPanel1ComponentShown(ComponentEvent evt)
    {
    }

    private void formFocusGained(FocusEvent evt)
    {
    }

    /**
     * Enter starts a background search. Up and Down move the table selection while focus stays in
     * the text field. With 5 rows and row 4 selected, Down gives i = 5, which is not below 5, so
     * the selection stays; with no selection, Down selects row 0.
     */
    private void txtBuscaKeyPressed(KeyEvent evt)
    {
        int i = -1;
        switch (evt.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                buscar();
                break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() == 0)
                    break;
                i = tblPrincipal.getSelectedRow() - 1;
                if (i >= 0)
                {
                    tblPrincipal.setRowSelectionInterval(i, i);
                }
                break;
            case KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() == 0)
                    break;
                i = tblPrincipal.getSelectedRow() + 1;
                if (i < tblPrincipal.getModel().getRowCount())
                {
                    tblPrincipal.setRowSelectionInterval(i, i);
                }
                break;
        }
        if (i != -1)
        {
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }

    private void txtBuscaKeyReleased(KeyEvent evt)
    {
    }

    /**
     * Calls the callback with null only when neither OK nor auto-select already answered it, then
     * stops any running search.
     */
    private void formWindowClosed(WindowEvent evt)
    {
        if (callback != null && !ok)
            callback.acao(null);
        if (thread != null)
        {
            thread.interrupt();
            thread = null;
        }
    }

    private void formWindowActivated(WindowEvent evt)
    {
    }

    /**
     * The selected row index reads the matching Fornecedor from chavesItens; with no selection the
     * callback gets null. ok is set before closing so formWindowClosed does not call the callback
     * again.
     */
    private void btnOkActionPerformed(ActionEvent evt)
    {
        if (callback != null)
        {
            if (tblPrincipal.getSelectedRow() != -1)
            {
                callback.acao((Fornecedor) chavesItens.get(tblPrincipal.getSelectedRow()));
            }
            else
                callback.acao(null);
        }
        ok = true;
        if (thread != null)
        {
            thread.interrupt();
            thread = null;
        }
        fechar();
    }


    private JButton btnOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel lblTexto;
    private JProgressBar pbProgresso;
    /**
     * Protected so subclasses can add controls next to the OK button.
     */
    protected JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    /**
     * Transparent area under the title in the header panel; subclasses can place components in it.
     */
    protected JPanel pnlExtra;
    private JTable tblPrincipal;
    private JTextField txtBusca;
    private JComboBox txtBuscarPor;

}
