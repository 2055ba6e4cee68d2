/*
 * Modal search dialog that looks up supplier contracts tied to bidding processes and hands the
 * chosen row to a caller-supplied Callback. Each query fills two parallel structures in step: the
 * EddyTableModel shown in tblPrincipal and the chavesItens list of ContratoFornecedor objects, so
 * row i of the table matches element i of the list. buscar filters by organ and an optional prefix
 * typed into txtBusca, while buscarContratos lists every contract of one supplier. The OK button,
 * F5, or a single-hit setBusca call passes the matching ContratoFornecedor to the Callback, and
 * closing the window without OK passes null.
 */
package comum.licitacao;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaLicitacao extends HotkeyDialog
{            
    /**
     * Receiver of the result: given the selected ContratoFornecedor on OK, or null when nothing is
     * selected or the window is closed without OK.
     */
    private final Callback callback;
    /**
     * Set just before dispose on the OK path so that formWindowClosed, which runs after dispose,
     * doesn't report a second result through the callback.
     */
    private boolean ok = false;
    /**
     * Table model whose row order must match chavesItens; both are cleared and filled together by
     * buscar and buscarContratos.
     */
    private final EddyTableModel dadosProcesso = new EddyTableModel();
    private final Connection transacao;
    /**
     * Holds one ContratoFornecedor per table row, in the same order, so a selected row index can
     * be used directly as an index into this list.
     */
    private final ArrayList chavesItens = new ArrayList(50);
    /**
     * Organ filter used in every query; the supplier constructor leaves it unset, so setId_orgao
     * must be called before buscaPorFornecedor.
     */
    private String id_orgao;
    /**
     * Supplier filter used only by buscarContratos, set by the second constructor.
     */
    private int idFornecedor;
    
    /**
     * Value object carrying the keys and labels of one result row, built from a query row and
     * handed unchanged to Callback.acao.
     */
    public class ContratoFornecedor
    {
        private int idModalidade;
        private String nomeModalidade;
        /**
         * In buscar this receives the ID_PROCESSO column, and in buscarContratos the contract's
         * id_licitacao.
         */
        private String idLicitacao;
        private int idExercicio;
        private String processo;
        private String idContrato;
        private String nomeFornecedor;
        /**
         * Key of the contract term; prazo holds its text description from the left-joined term
         * table, and is null when no term row matches.
         */
        private int idPrazo;
        private int idFornecedor;
        private String prazo;

        public int getIdModalidade()
        {
            return idModalidade;
        }

        public void setIdModalidade(int idModalidade)
        {
            this.idModalidade = idModalidade;
        }

        public String getNomeModalidade()
        {
            return nomeModalidade;
        }

        public void setNomeModalidade(String nomeModalidade)
        {
            this.nomeModalidade = nomeModalidade;
        }

        public String getIdLicitacao()
        {
            return idLicitacao;
        }

        public void setIdLicitacao(String idLicitacao)
        {
            this.idLicitacao = idLicitacao;
        }

        public int getIdExercicio()
        {
            return idExercicio;
        }

        public void setIdExercicio(int idExercicio)
        {
            this.idExercicio = idExercicio;
        }

        public String getProcesso()
        {
            return processo;
        }

        public void setProcesso(String processo)
        {
            this.processo = processo;
        }

        public String getIdContrato()
        {
            return idContrato;
        }

        public void setIdContrato(String idContrato)
        {
            this.idContrato = idContrato;
        }

        public String getNomeFornecedor()
        {
            return nomeFornecedor;
        }

        public void setNomeFornecedor(String nomeFornecedor)
        {
            this.nomeFornecedor = nomeFornecedor;
        }

        public int getIdPrazo()
        {
            return idPrazo;
        }

        public void setIdPrazo(int idPrazo)
        {
            this.idPrazo = idPrazo;
        }

        public int getIdFornecedor()
        {
            return idFornecedor;
        }

        public void setIdFornecedor(int idFornecedor)
        {
            this.idFornecedor = idFornecedor;
        }

        public String getPrazo()
        {
            return prazo;
        }

        public void setPrazo(String prazo)
        {
            this.prazo = prazo;
        }                
    }

    /**
     * Callers subclass this to receive the outcome of the dialog; acao may be called with null, so
     * implementations must handle it.
     */
    public abstract static class Callback
    {
        public abstract void acao(ContratoFornecedor cf);
    }           

    private void fechar()
    {
        dispose();
    }

    /**
     * Defines the six display columns and installs the model on tblPrincipal, which must already
     * exist, so this runs after initComponents.
     */
    private void iniciarTabela()
    {
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Licitação");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.NUMERIC);
        dadosProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Processo");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.NUMERIC);
        dadosProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Modalidade");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Contrato");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosProcesso.addColumn(c);

        tblPrincipal.setModel(dadosProcesso);

        // One width per column in declaration order; adding a column without extending this array
        // makes the loop below throw ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = new int[]
        {
            70, 70, 120, 120, 100, 70
        };

        // Every column gets its own EddyTableCellRenderer and its preferred width, e.g. column 2,
        // Modalidade, gets 120.
        for(int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
        {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Cleared by setBusca when a search has exactly one hit, which makes the overridden setVisible
     * skip showing the dialog.
     */
    private boolean exibir = true;   

    /**
     * Runs a prefix search with the given text using the field currently chosen in txtBuscarPor,
     * so setCampo should be called first when the default field isn't wanted.
     */
    public void setBusca(String busca)
    {
        this.txtBusca.setText(busca);
        buscar(true);

        // a single match is returned directly and the dialog is not shown
        if(dadosProcesso.getRowCount() == 1)
        {
            exibir = false;
            callback.acao((ContratoFornecedor)chavesItens.get(0));
        }
    }

    /**
     * Only a request to show acts, and only while exibir is true; setVisible(false) is ignored, so
     * the dialog is closed through dispose in fechar.
     */
    @Override
    public void setVisible(boolean b)
    {
        if(b && exibir)
        {
            super.setVisible(true);
        }
    }
    
    /**
     * Builds the organ-scoped search dialog used with buscar; the id_exercicio argument is not
     * stored or used by any code here.
     */
    public DlgBuscaLicitacao(Connection transacao, String id_orgao, int id_exercicio, Callback callback)
    {
        super(null, true);        
        this.transacao = transacao;
        this.id_orgao = id_orgao;
        initComponents();
        // The fixed size replaces the packed size computed in initComponents, and centralizar runs
        // afterwards so it uses this size.
        setSize(740, 400);
        this.callback = callback;
        super.centralizar();
        iniciarTabela();
    }   

    /**
     * Builds the supplier-scoped dialog used with buscaPorFornecedor; id_orgao stays unset until
     * setId_orgao is called.
     */
    public DlgBuscaLicitacao(Connection transacao, int idFornecedor, Callback callback)
    {
        super(null, true);
        this.transacao = transacao;
        initComponents();
        setSize(740, 400);
        this.callback = callback;
        super.centralizar();
        iniciarTabela();
        this.idFornecedor = idFornecedor;
    }

    /**
     * Index 0 searches by contract and 1 by supplier name, following the combo model order; -1
     * clears the selection so getCampo and getBusca return null, and any other value makes
     * JComboBox throw IllegalArgumentException.
     */
    public void setCampo(int campo)
    {
        this.txtBuscarPor.setSelectedIndex(campo);
    }

    /**
     * Clears the table and the key list first so the contract rows aren't appended to an earlier
     * result.
     */
    public void buscaPorFornecedor()
    {
        dadosProcesso.clearRows(false);
        chavesItens.clear();
        buscarContratos();
    }  
    
    /**
     * Lists every contract of idFornecedor within id_orgao; the bidding process and modality are
     * left joins, so contracts without a matching process still appear with null process fields.
     */
    private void buscarContratos() 
    {                                    
                        String sql = 
                                "" +
                                "select distinct c.id_processo as id_processo, c.id_licitacao as licitacao, \n" +
                                "       coalesce (p.id_modalidade, c.id_modalidade) as id_modalidade, m.nome as modalidade, \n" +                                
                                "       c.objeto as nome, p.objeto, f.nome as fornecedor, f.id_fornecedor, \n" +
                                "       c.id_contrato, c.id_prazo, cp.descricao as prazo, p.id_exercicio \n" +
                                "from contabil_contrato c \n" +
                                "    left join contabil_contrato_prazo cp on cp.id_prazo = c.id_prazo \n" +
                                "        and cp.id_orgao = c.id_orgao \n" +
                                "    inner join fornecedor f on f.id_fornecedor = c.id_fornecedor \n" +
                                "    left join licitacao_processo p on p.processo = c.id_processo \n" +
                                "        and p.id_modalidade = c.id_modalidade \n" +
                                "        and p.id_orgao = c.id_orgao \n" + 
                                "    left join licitacao_modalidade m on m.id_modalidade = p.id_modalidade \n" +
                                "where f.id_fornecedor = " + Util.extrairInteiro(idFornecedor) + "\n" +
                                "    and c.id_orgao = " + Util.quotarStr(id_orgao) + "\n" +
                                "    and f.id_orgao = " + Util.quotarStr(id_orgao);
                                                                                                        
        try
        {
            // Each result row adds one table row and one ContratoFornecedor in the same iteration,
            // keeping the two indexes aligned.
            ResultSet rs = transacao.createStatement().executeQuery(sql);

            while (rs.next())
            {
                EddyTableModel.Row r = dadosProcesso.addRow(false);
                r.setCellData(0, rs.getString("LICITACAO"));
                r.setCellData(1, rs.getString("ID_PROCESSO"));
                // Modality shown as a zero-padded id plus name, e.g. id 5 and name Convite become
                // "005 - Convite".
                r.setCellData(2, Util.formatarDecimal("000", rs.getInt("ID_MODALIDADE")) + " - " + rs.getString("MODALIDADE"));
                r.setCellData(3, rs.getString("NOME"));
                r.setCellData(4, rs.getString("FORNECEDOR"));
                // Contract ids here use the longer "####/####-########" mask, unlike the
                // "####/###" mask applied in buscar.
                r.setCellData(5, Util.mascarar("####/####-########", rs.getString("ID_CONTRATO")));

                ContratoFornecedor cf = new ContratoFornecedor();
                cf.setIdLicitacao(rs.getString("LICITACAO"));
                cf.setProcesso(rs.getString("ID_PROCESSO"));
                cf.setIdModalidade(rs.getInt("ID_MODALIDADE"));
                cf.setNomeModalidade(rs.getString("MODALIDADE"));
                cf.setIdContrato(rs.getString("ID_CONTRATO"));
                cf.setNomeFornecedor(rs.getString("FORNECEDOR"));
                cf.setIdPrazo(rs.getInt("ID_PRAZO"));
                cf.setPrazo(rs.getString("PRAZO"));
                cf.setIdFornecedor(rs.getInt("ID_FORNECEDOR"));
                cf.setIdExercicio(rs.getInt("ID_EXERCICIO"));

                chavesItens.add(cf);

            }
            rs.getStatement().close();
        }
        
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        
        dadosProcesso.fireTableDataChanged();
    }                                   

    /**
     * Maps the combo selection to the SQL column compared in buscar: 0 to the contract id, 1 to
     * the supplier name, anything else to null.
     */
    private String getCampo()
    {
        switch(this.txtBuscarPor.getSelectedIndex())
        {
            case 0:
                return "c.id_contrato";
            case 1:
                return "f.nome";
            default:
                return null;
        }
    }

    /**
     * Both searchable fields use the same case-insensitive prefix pattern, e.g. typing "silva"
     * yields Util.quotarStr("SILVA%"), matched against upper() of the column in buscar.
     */
    private String getBusca()
    {
        switch(this.txtBuscarPor.getSelectedIndex())
        {
            case 0:
                return Util.quotarStr(this.txtBusca.getText().toUpperCase()+'%');
            case 1:
                return Util.quotarStr(this.txtBusca.getText().toUpperCase()+'%');
            default:
                return null;
        }
    }   

    /**
     * Searches contracts of id_orgao that have a matching process, supplier and modality through
     * inner joins, keeping only top-level contracts (id_parente null) with situacao 1 or null;
     * searchValue false skips the text filter and lists them all.
     */
    private void buscar(boolean searchValue)
    {                                      
                        dadosProcesso.clearRows(false);
                        chavesItens.clear();
                        
                        String sql = 
                                "" +
                                "select distinct p.id_processo, p.processo, p.id_modalidade, m.nome, \n" +
                                "                   p.objeto, f.nome as fornecedor, f.id_fornecedor, \n" +
                                "                   c.id_contrato, c.id_prazo, cp.descricao as prazo, \n" +
                                "                   p.id_exercicio \n" +
                                "from contabil_contrato c \n" +
                                "    left join contabil_contrato_prazo cp on cp.id_prazo = c.id_prazo \n" +
                                "        and cp.id_orgao = c.id_orgao \n" +
                                "    inner join fornecedor f on f.id_fornecedor = c.id_fornecedor \n" +
                                "        and f.id_orgao = c.id_orgao \n" +
                                "    inner join licitacao_processo p on p.processo = c.id_processo \n" +
                                "        and p.id_modalidade = c.id_modalidade \n" +
                                "        and p.id_orgao = c.id_orgao \n" +
                                "    inner join licitacao_modalidade m on m.id_modalidade = p.id_modalidade \n" +                                
                                "where p.id_orgao = " + Util.quotarStr(id_orgao) + "" + 
                                "    and c.id_parente is null \n" +
                                "    and (c.situacao = 1 or c.situacao is null) \n" ;
                                
                                // Applies the prefix filter from getCampo and getBusca, which
                                // depend on txtBuscarPor having index 0 or 1.
                                if (searchValue)
                                {
                                   sql+= "    and upper(" + getCampo() + ") like " + getBusca() + "\n";
                                }
                                
                                // Newest fiscal year first, then highest process id, which is also
                                // the order chavesItens receives.
                                sql+= "order by p.id_exercicio desc, p.id_processo desc";                                
                                                                        
                        try
                        {                                                        
                            // Fills the table and chavesItens together, one row and one
                            // ContratoFornecedor per result row.
                            ResultSet rs = transacao.createStatement().executeQuery(sql);
                            
                            while (rs.next())
                            {
                                EddyTableModel.Row r = dadosProcesso.addRow(false);
                                r.setCellData(0, rs.getString("ID_PROCESSO"));
                                r.setCellData(1, rs.getString("PROCESSO"));
                                r.setCellData(2, Util.formatarDecimal("000", rs.getInt("ID_MODALIDADE")) + " - " + rs.getString("NOME"));
                                r.setCellData(3, rs.getString("OBJETO"));
                                r.setCellData(4, rs.getString("FORNECEDOR"));
                                r.setCellData(5, Util.mascarar("####/###", rs.getString("ID_CONTRATO")));
                                
                                ContratoFornecedor cf = new ContratoFornecedor();
                                // The process id shown in the first column is stored as
                                // idLicitacao, and the process number as processo.
                                cf.setIdLicitacao(rs.getString("ID_PROCESSO"));
                                cf.setProcesso(rs.getString("PROCESSO"));
                                cf.setIdModalidade(rs.getInt("ID_MODALIDADE"));
                                cf.setNomeModalidade(rs.getString("NOME"));
                                cf.setIdContrato(rs.getString("ID_CONTRATO"));
                                cf.setNomeFornecedor(rs.getString("FORNECEDOR"));
                                cf.setIdPrazo(rs.getInt("ID_PRAZO"));
                                cf.setPrazo(rs.getString("PRAZO"));
                                cf.setIdFornecedor(rs.getInt("ID_FORNECEDOR"));
                                cf.setIdExercicio(rs.getInt("ID_EXERCICIO"));

                                chavesItens.add(cf);

                            }

                            rs.getStatement().close();
                        }
                        
                        catch (Exception e)
                        {
                            throw new RuntimeException(e);
                        }
                        
                        dadosProcesso.fireTableDataChanged();
    }                                 
    
    /**
     * Runs the same path as pressing the button labelled "F5 - Ok".
     */
    protected void eventoF5()
    {
        btnOkActionPerformed(null);
    }

    public String getId_orgao()
    {
        return id_orgao;
    }

    public void setId_orgao(String id_orgao)
    {
        this.id_orgao = id_orgao;
    }
    
    /**
     * Builds the layout: a header with title and icon, a body with the field combo, the search
     * text box and the result table, and a footer with the OK button.
     */
    private void initComponents()
    {
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtBusca = new JTextField();
        jLabel2 = new JLabel();
        txtBuscarPor = new JComboBox();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();

        // Closing the window disposes it, which triggers formWindowClosed and lets it report null
        // when OK wasn't used.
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

        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Busca:");

        txtBusca.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Enter runs a search and the arrow keys move the table selection while focus stays in the
        // text box.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new Color(250, 250, 255));
        txtBuscarPor.setFont(new Font("Bitstream Vera Sans", 1, 11));
        txtBuscarPor.setForeground(new Color(0, 0, 102));
        // Entry order must match the indexes handled by getCampo and getBusca: 0 Contrato, 1
        // Fornecedor.
        txtBuscarPor.setModel(new DefaultComboBoxModel(new String[] { "Contrato", "Fornecedor" }));

        // Placeholder empty model; iniciarTabela replaces it with dadosProcesso after this method
        // returns.
        tblPrincipal.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(tblPrincipal);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel2)
                            .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtBusca, GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE)
                            .add(jLabel1)))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE))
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
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(281, Short.MAX_VALUE)
                .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnOk)
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setFont(new Font("Bitstream Vera Sans", 1, 12));
        lblTexto.setText("Busca de licitações");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto)
                .addPreferredGap(LayoutStyle.RELATED, 208, Short.MAX_VALUE)
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(27, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }

    /**
     * Moves focus to the search box when the dialog appears so the user can type and use the arrow
     * keys at once.
     */
    private void formComponentShown(ComponentEvent evt)
    {
        this.txtBusca.requestFocus();
    }

    private void jPanel1ComponentShown(ComponentEvent evt)
    {

    }

    private void formFocusGained(FocusEvent evt)
    {

    }

    /**
     * i stays -1 unless an arrow key computes a new row, and only then is the table scrolled.
     */
    private void txtBuscaKeyPressed(KeyEvent evt)
    {
        int i = -1;

        switch(evt.getKeyCode())
        {
            case KeyEvent.VK_ENTER:

                // Blank or whitespace-only text lists all contracts of the organ instead of
                // searching for an empty prefix.
                if(this.txtBusca.getText().trim().equals(""))
                {
                    buscar(false);
                }
                else
                {
                    buscar(true);
                }
                break;

            case KeyEvent.VK_DOWN:
                if(tblPrincipal.getModel().getRowCount() != 0)
                {
                    // With no row selected getSelectedRow is -1, so Down selects row 0; on the
                    // last row i equals the row count and nothing changes.
                    i = tblPrincipal.getSelectedRow() + 1;

                    if(i < tblPrincipal.getModel().getRowCount())
                    {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;

            case KeyEvent.VK_UP:
                if(tblPrincipal.getModel().getRowCount() != 0)
                {
                    // Up from row 0 gives -1 and is ignored; with no selection it gives -2, also
                    // ignored.
                    i = tblPrincipal.getSelectedRow() - 1;

                    if(i >= 0)
                    {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;

            default:
                break;
        }

        if(i != -1)
        {
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }

    /**
     * Reports null when the window closes without the OK path having set ok, e.g. through the
     * title-bar close button, so the caller still hears back.
     */
    private void formWindowClosed(WindowEvent evt)
    {
        if(this.callback != null && !this.ok)
        {
            this.callback.acao(null);
        }
    }

    private void formWindowActivated(WindowEvent evt)
    {

    }

    /**
     * Sends the ContratoFornecedor at the selected row index, or null when no row is selected,
     * then marks ok before closing.
     */
    private void btnOkActionPerformed(ActionEvent evt)
    {
        if(this.callback != null)
        {
            if(tblPrincipal.getSelectedRow() != -1)
            {
                this.callback.acao((ContratoFornecedor)chavesItens.get(tblPrincipal.getSelectedRow()));
            }
            else
            {
                this.callback.acao(null);
            }
        }

        // Must be set before fechar, because dispose fires formWindowClosed, which checks this
        // flag to avoid a second callback.
        this.ok = true;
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
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JTable tblPrincipal;
    private JTextField txtBusca;
    private JComboBox txtBuscarPor;
}
