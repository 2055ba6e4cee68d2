/*
 * Swing panel that lists, inserts, edits and deletes the monthly expense forecasts (rows of
 * CONTABIL_PREVISAO_DESPESA other than especie 'I') of one órgão and exercício, for the month
 * picked in txtMes. The constructors build the widgets, load the ficha and combo choices and fill
 * the grid. The buttons and F-keys then drive inserir or alterar, which open one grid row for
 * editing, and salvar or cancelar, which close it and return the grid to NAVEGACAO. Grid rows and
 * the chaveValor list of database keys are kept at matching indexes, and posicaoEdicao names the
 * row being edited. After each change the side figures are refreshed from the database by
 * obterPrevisaoNoMes, obterPrevisaoNoAno and calcularTotal.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * The eventoF3 to eventoF12 methods below give the function keys the same actions as the toolbar
 * buttons.
 */
public class FixacaoDespesaMensal1 extends HotkeyPanel {

    /**
     * Its first five selected columns fill grid columns 0 to 4 in order: ficha, month of DATA,
     * unit with despesa and projeto names, especie and valor. ID_PREVISAO and TIPO_PREVISAO come
     * last and are the key columns named in chave. preencherGrid appends the WHERE and ORDER BY
     * clauses.
     */
    private String grid_sql = "SELECT FH.ID_FICHA, extract(month from P.DATA), FH.ID_UNIDADE||' '||D.NOME||' - '||PR.NOME, "
                            + "P.ESPECIE, P.VALOR, P.ID_PREVISAO, P.TIPO_PREVISAO \n"
                            + "FROM CONTABIL_PREVISAO_DESPESA P\n"
                            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = P.ID_FICHA AND FH.ID_ORGAO = P.ID_ORGAO AND "
                            + "FH.ID_EXERCICIO = P.ID_EXERCICIO\n"
                            + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND "
                            + "PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA";
    /**
     * Key column names handed to ModeloAbstratoBusca.preencherGrid. salvar builds its own
     * two-element key arrays in the same order, with ID_PREVISAO first and TIPO_PREVISAO second.
     */
    private String chave[] = {"ID_PREVISAO","TIPO_PREVISAO"};
    /**
     * Month number (0 to 12) currently shown. It filters the grid on P.MES and is written as MES
     * on insert and update. It is 0 until the main constructor reads txtMes, and
     * txtMesActionPerformed keeps it in step afterwards.
     */
    private int mes;
    private EddyTableModel eddyModel;
    /**
     * One key array per grid row, at the same index as the row. salvar, remover and alterar find
     * the database row here, so every add or remove of a saved grid row must be mirrored in this
     * list.
     */
    private List<String[]> chaveValor = new Vector();
    /**
     * Editor components for grid columns 0 to 4, installed in iniciarTabela. Other methods also
     * read and set them directly: salvar takes the reference month from edtReferencia and the
     * ficha and especie from the two combos rather than from the grid cells.
     */
    private EddyNumericField edtFicha = new EddyNumericField();
    private JTextField edtReferencia = new JTextField();
    private JComboBox comboEspecie = new JComboBox();
    private JComboBox comboFicha = new JComboBox();
    private EddyNumericField edtValor = new EddyNumericField();
    /**
     * Index of the grid row being inserted or edited, -1 before the first edit. It stays at the
     * last edited row afterwards, and comSaldo, salvar and cancelar all act on it.
     */
    private int posicaoEdicao=-1;
    /**
     * INSERCAO and ALTERACAO mean a row is open for editing; NAVEGACAO means none is.
     */
    enum StatusGrid {INSERCAO,ALTERACAO,NAVEGACAO};
    private StatusGrid statusGrid;
    /**
     * Copy of a row's cell data taken by alterar, so that cancelar can restore it.
     */
    private EddyTableModel.Row linhaAntiga;
    private String rodape;
    private String orgao;
    private int exercicio;
    private String usuario;
    private boolean admin;
    private boolean validarQtd;
    /**
     * Credit key values. Only positions 0, 3, 4 and 5 are read: as ID_DECRETO, ID_TIPOCRED,
     * CREDITO_ADICIONAL and ID_LEI in the grid filter and in the INSERT.
     */
    private String chaveCredito[];
    /**
     * Database access used for every query and statement of the panel.
     */
    private Acesso acesso;    
    private FrmPrincipal principal;   
    /**
     * Stays false while the constructor fills txtMes, so txtMesActionPerformed ignores the combo's
     * setup events. It is set true just before the first grid load.
     */
    private boolean mudando_valor = false; 
    /**
     * Run by fechar when the panel was not opened with a FrmPrincipal.
     */
    private Callback callbackFechar;
    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnExcluir;
    private JButton btnFechar;
    private JButton btnInserir;
    private JButton btnSalvar;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JScrollPane scrlPlano;
    private JTable tblPrincipal;
    private EddyNumericField txtDisponivel;
    private JComboBox txtMes;
    private EddyNumericField txtOrcada;
    private EddyNumericField txtTotal;
    private EddyNumericField txtTotalPrevisao;
    
    /**
     * Each F-key handler runs its action only when the matching button is enabled, so the keys
     * obey the same mode rules that alterarStatusGrid sets on the buttons.
     */
    protected void eventoF3() {
        if (btnInserir.isEnabled()){
            inserir();
        }
    }

    protected void eventoF4() {
        if (btnAlterar.isEnabled()){
            alterar();
        }
    }

    protected void eventoF5() {
        if (btnExcluir.isEnabled()){
            remover();
        }
    }

    protected void eventoF7() {
        if (btnSalvar.isEnabled()){
            salvar();
        }
    }

    protected void eventoF8() {
        if (btnCancelar.isEnabled()){
            cancelar();
        }
    }

    /**
     * F12 calls fechar directly, so the empty-grid check in btnFecharActionPerformed does not
     * apply to the key.
     */
    protected void eventoF12() {
        if (btnFechar.isEnabled()){
            fechar();
        }
    }

    /**
     * Constructor for use without a FrmPrincipal. It delegates to the main constructor, then keeps
     * the callback that fechar will run.
     */
    public FixacaoDespesaMensal1(Callback callbackFechar, Acesso a, boolean admin, String orgao, int exercicio, String usuario, String rodape) {        
        this((FrmPrincipal)null,a,admin,orgao,exercicio,usuario,rodape);
        this.callbackFechar = callbackFechar;
    }

    /**
     * Variant for forecasts that must belong to one credit. The main constructor first loads the
     * grid unfiltered for month 0; only then are these fields set and the current month selected.
     */
    public FixacaoDespesaMensal1(Callback callbackFechar, Acesso a, boolean admin, String orgao, int exercicio, String usuario, String rodape, boolean validarQtd, String chaveCredito[]) {
        this((FrmPrincipal)null,a,admin,orgao,exercicio,usuario,rodape);
        this.callbackFechar = callbackFechar;
        this.validarQtd = validarQtd;
        // This replaces the empty array the main constructor created. The month selection that
        // follows passes through txtMesActionPerformed, because mudando_valor is already true, and
        // reloads the grid. When validarQtd is set, that reload is filtered by this credit,
        // provided txtMes matches the new CampoValor to one of its items.
        this.chaveCredito = chaveCredito;
        //Seta o m\u00eas atual
        txtMes.setSelectedItem(new CampoValor(
            Util.getNomeMes(new Byte( "" + Util.getMes(new Date()) ).byteValue()), "" + Util.getMes(new Date())
        ));
    }

    /**
     * Variant that opens with one forecast row already started for the given ficha and value, in
     * the given month; see inserirAutomatico.
     */
    public FixacaoDespesaMensal1(Callback callbackFechar, Acesso a, boolean admin, String orgao, int exercicio, String usuario, String rodape, boolean validarQtd, String chaveCredito[], int id_ficha, double valor, int mes) {
        this((FrmPrincipal)null,a,admin,orgao,exercicio,usuario,rodape);
        this.callbackFechar = callbackFechar;
        this.validarQtd = validarQtd;
        this.chaveCredito = chaveCredito;
        //Seta o m\u00eas informado
        txtMes.setSelectedItem(new CampoValor( Util.extrairStr(mes), Util.extrairStr(mes) ) );
        
        // Runs after the month selection so that, once txtMesActionPerformed has updated mes, the
        // prefilled reference month and figures use it.
        inserirAutomatico(id_ficha,valor);
    }

    /**
     * Main constructor, and the order of steps matters. Widgets come first, then the ficha combo,
     * then the grid columns and editors, which need comboFicha and the other editor fields. The
     * especie and month combos follow, and only then the grid load.
     */
    public FixacaoDespesaMensal1(FrmPrincipal principal,Acesso a, boolean admin, String orgao, int exercicio, String usuario, String rodape) {
        this.acesso = a;
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.usuario = usuario;
        this.rodape = rodape;
        this.admin = admin;
        this.principal = principal;
        initComponents();
        preencherDespesa();
        iniciarTabela();
        preencherCombos();
        // From here on, any change of txtMes reloads the grid.
        mudando_valor = true;
        // This first load runs with mes still 0 and validarQtd still false, since neither is set
        // yet.
        preencherGrid();
        // Empty credit key: its null entries are concatenated as the text null into the INSERT in
        // salvar.
        chaveCredito= new String[6];
        // Adopts the selected month's id. The first item added to the empty combo by preencherMes
        // is the blank one with id "0", so mes is normally 0 here.
        mes = (txtMes.getSelectedIndex() != -1 ? Integer.parseInt(((CampoValor) txtMes.getSelectedItem()).getId()) : 0);
        //Se for consulta, esconde os bot\u00f5es de edi\u00e7\u00e3o
        if (!admin){
            btnInserir.setVisible(false);
            btnAlterar.setVisible(false);
            btnCancelar.setVisible(false);
            btnExcluir.setVisible(false);
            btnSalvar.setVisible(false);
        }
    }
    
    /**
     * Ficha id from column 0 of the row selected in the table, which is not necessarily
     * posicaoEdicao.
     */
    private int getIdFicha(){
        int id_ficha = Util.extrairInteiro(eddyModel.getValueAt(tblPrincipal.getSelectedRow(),0));
        return id_ficha;
    }
    
    /**
     * Returns the combo index, which equals the month number. preencherMes puts the blank entry at
     * index 0 and JANEIRO to DEZEMBRO at 1 to 12, so MARÇO is index 3.
     */
    private int getMes(){
        return txtMes.getSelectedIndex();
    }
    
    /**
     * Checks the value of the row at posicaoEdicao against what the ficha already has committed in
     * the month. It warns and returns false at the first of three checks that fails: empenhos,
     * compras (OF items) and RCMS. Each check compares element 1 of the array returned by
     * comum.Funcao. Fichas whose CONTROLAR_COTA is 'N' skip the checks and return true.
     */
    private boolean comSaldo() {                        
        double valPrevisao=Util.parseBrStrToDouble(eddyModel.getValueAt(posicaoEdicao,4).toString());
        
        int id_ficha=getIdFicha();
        
        int mes=getMes();

        // Reads the ficha's quota flag; qry.next() moves to the first result row before
        // getString(1) reads it.
        String sql="SELECT CONTROLAR_COTA FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = "+id_ficha+" AND ID_EXERCICIO = "+exercicio+" AND ID_ORGAO = "+
                    Util.quotarStr(orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();

        // With the literal written first, a null flag falls through to the checks instead of
        // throwing.
        if ("N".equals(qry.getString(1)))
            return true;

        valPrevisao=Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao,4)));

        double[] val=comum.Funcao.getPrevisaoDespesaEmpenho(acesso, orgao, exercicio, id_ficha, mes);
        // Example: a row valued 1.000,00 fails here when 1.200,00 is already committed by empenhos
        // in the month.
        if (val[1] > valPrevisao){
            Util.mensagemAlerta("N\u00e3 h\u00e1 saldo para a Contabilidade. Valor gastos pelos empenhos no m\u00eas: " +
                    Util.parseSqlToBrFloat(Double.valueOf(val[1])));
            return false;
        }

        valPrevisao=Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 4)));
        val=comum.Funcao.getPrevisaoDespesaCompra(acesso, orgao, exercicio, id_ficha, mes);

        if (val[1] > valPrevisao){
                Util.mensagemAlerta("N\u00e3 h\u00e1 saldo para o Compras. Valor gastos pelos itens das OFs no m\u00eas: " +
                        Util.parseSqlToBrFloat(Double.valueOf(val[1])));
                return false;
        }

        // valPrevisao still holds the value read above, so all three checks compare against the
        // same row value.
        val=comum.Funcao.getPrevisaoDespesaRcms(acesso, orgao, exercicio, id_ficha, mes, null);
        if (val[1] > valPrevisao){
                Util.mensagemAlerta("N\u00e3 h\u00e1 saldo para a RCMS. Valor gastos pelos itens da RCMS no m\u00eas: " +
                        Util.parseSqlToBrFloat(Double.valueOf(val[1])));
                return false;
        }
        return true;
    }    
    
    /**
     * M\u00e9todo para preencher a grid
     */
    private void preencherGrid() {
        // Rebuilds the grid and chaveValor together from the database for the current mes. Right
        // after a load, row i and chaveValor.get(i) describe the same forecast.
        chaveValor.clear();
        
        // The filter always excludes especie 'I'. With validarQtd and a credit key, it is also
        // limited to that credit's ID_DECRETO, ID_TIPOCRED, CREDITO_ADICIONAL and ID_LEI.
        String where;
        //Se deve validar a quantidade, ent\u00e3o verifica se o cr\u00e9dito \u00e9 o mesmo
        if (validarQtd && chaveCredito != null)
            where = "\nWHERE P.ID_ORGAO = "+Util.quotarStr(orgao)+" AND P.MES = "+mes+"\nAND P.ID_EXERCICIO = "+
                    exercicio+" AND P.ESPECIE <> 'I'"+"\nAND P.ID_DECRETO = "+chaveCredito[0]+"\nAND P.ID_TIPOCRED = "+chaveCredito[3]+
                    "\nAND P.CREDITO_ADICIONAL = "+chaveCredito[4]+"\nAND P.ID_LEI = "+chaveCredito[5];
        else//Se n\u00e3o, l\u00ea normalmente
            where = "\nWHERE P.ID_ORGAO = "+Util.quotarStr(orgao)+" AND P.MES = "+mes+"\nAND P.ID_EXERCICIO = "+exercicio+" AND P.ESPECIE <> 'I'";
        
        // Rows come ordered by ficha.
        String sql = grid_sql + where + "\nORDER BY P.ID_FICHA";

        // ModeloAbstratoBusca.preencherGrid gets the model, the SQL, the key column names and this
        // fresh list. The rest of the class relies on it leaving one key array per row, in row
        // order.
        chaveValor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave,chaveValor);

        // Turns raw cells into display values. The one-letter especie becomes a CampoValor with
        // its label, so 'R' becomes REALOCAÇÃO with id R, and any other letter becomes "?". The
        // Despesa cell becomes a string, and the value is formatted with the comma decimal that
        // parseBrStrToDouble reads back elsewhere.
        for (int i = 0; i < eddyModel.getRowCount(); i++){
            switch(Util.extrairStr(eddyModel.getRow(i).getCell(3).getData()).charAt(0)){
                case 'A':eddyModel.setValueAt( new CampoValor("ADICIONAL","A"), i, 3);
                    break;
                case 'E':eddyModel.setValueAt( new CampoValor("ANULA\u00c7\u00c3O","E"), i, 3);
                    break;
                case 'R':eddyModel.setValueAt( new CampoValor("REALOCA\u00c7\u00c3O","R"), i, 3);
                    break;
                default: eddyModel.setValueAt( "?", i, 3);
            }
            
            // Column 1 holds the month number from extract(month from P.DATA). The listeners and
            // alterar later read it as the reference month.
            eddyModel.setValueAt(eddyModel.getRow(i).getCell(1).getData(), i, 1);
            eddyModel.setValueAt(Util.extrairStr(eddyModel.getRow(i).getCell(2).getData()), i, 2);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(4).getData()), i, 4);
        }
        // One refresh after all rows are rewritten.
        eddyModel.fireTableDataChanged();
    }

    /**
     * M\u00e9todo para alterar o status dos bot\u00f5es
     */
    private void alterarStatusGrid(StatusGrid statusGrid){
        // The F-key handlers test these same enabled flags, so disabling a button here also
        // disables its hotkey.
        this.statusGrid = statusGrid;

        switch (statusGrid){
            // During INSERCAO and ALTERACAO only Salvar and Cancelar are enabled, so no second
            // edit can start until the open row is saved or cancelled. NAVEGACAO is the reverse.
            case INSERCAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;
            case ALTERACAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;
            case NAVEGACAO:
                btnAlterar.setEnabled(true);
                btnInserir.setEnabled(true);
                btnSalvar.setEnabled(false);
                btnExcluir.setEnabled(true);
                btnCancelar.setEnabled(false);
                break;
        }
    }

    /**
     * M\u00e9todo para iniciar a tabela
     */
    private void iniciarTabela() {
        // Starts in NAVEGACAO, so Salvar and Cancelar stay disabled until inserir or alterar.
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        // The cast relies on initComponents having set an EddyTableModel on tblPrincipal.
        eddyModel = (EddyTableModel) tblPrincipal.getModel();

        // Columns are added in the order of grid_sql's first five selected columns, and the code
        // elsewhere refers to them by index 0 to 4.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Refer\u00eancia");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Despesa");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Tipo Previs\u00e3o");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        // One width per column; the array must keep the same length as the number of columns added
        // above.
        int[] tamanhoColunas = {65,90,700,150,120};
        for (int i=0;i<tblPrincipal.getColumnModel().getColumnCount() ;i++ ) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        edtFicha.setFont(new Font("Dialog", Font.PLAIN, 11));
        comboFicha.setFont(edtFicha.getFont());
        comboEspecie.setFont(edtFicha.getFont());
        edtValor.setFont(edtFicha.getFont());
        edtReferencia.setFont(edtFicha.getFont());
        
        // Each editor is a DefaultCellEditor over one of the shared fields.
        // instalarListenersEditores casts them back, and the other methods read the fields
        // directly.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtFicha));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtReferencia));
        tblPrincipal.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(comboFicha));
        tblPrincipal.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(comboEspecie));
        tblPrincipal.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtValor));
        
        // Ficha numbers are whole numbers only.
        edtFicha.setIntegerOnly(true);
        comboFicha.setFont(new Font("Dialog", Font.PLAIN, 11));
        comboEspecie.setFont(new Font("Dialog", Font.PLAIN, 11));
        
        // Must run after the editors are set, because it fetches them from the column model.
        instalarListenersEditores();
    }

    /**
     * M\u00e9todo para instalar listeners de edi\u00e7\u00e3o
     */
    private void instalarListenersEditores() {
        // Keyboard navigation in the table refreshes the side figures for the selected row's ficha
        // and reference month. During insertion the unsaved row is not in the database yet, so its
        // value is added on top. A month figure of 1.000,00 with a pending 200,00 shows 1.200,00,
        // and the year figure grows by the same amount.
        tblPrincipal.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                int referencia=Util.extrairInteiro(eddyModel.getValueAt(tblPrincipal.getSelectedRow(),1));
                obterPrevisaoNoMes(Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(),0)),referencia);
                double valor=0;
                valor=Util.parseBrStrToDouble(eddyModel.getValueAt(tblPrincipal.getSelectedRow(),4)!=null ?
                    eddyModel.getValueAt(tblPrincipal.getSelectedRow(),4).toString() : "0,00");
                calcularTotal();
                double total_previsao=Util.parseBrStrToDouble(txtTotalPrevisao.getText());
                double total_disponivel=Util.parseBrStrToDouble(txtDisponivel.getText());

                // Outside insertion, the figures are written back as read.
                if (statusGrid == StatusGrid.INSERCAO){
                    txtTotalPrevisao.setText(Util.parseSqlToBrFloat(total_previsao + valor));
                    txtDisponivel.setText(Util.parseSqlToBrFloat(total_disponivel + valor));
                }
                else{
                    txtTotalPrevisao.setText(Util.parseSqlToBrFloat(total_previsao));
                    txtDisponivel.setText(Util.parseSqlToBrFloat(total_disponivel));
                }
            }
        });

        // Same refresh as the key listener, on mouse clicks. The ficha is taken through getIdFicha
        // and passed on as text.
        tblPrincipal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                int id_ficha=getIdFicha();
                int referencia=Util.extrairInteiro(eddyModel.getValueAt(tblPrincipal.getSelectedRow(),1));
                obterPrevisaoNoMes(id_ficha + "",referencia);
                double valor=0;
                valor=Util.parseBrStrToDouble(eddyModel.getValueAt(tblPrincipal.getSelectedRow(),4)!=null ? 
                    eddyModel.getValueAt(tblPrincipal.getSelectedRow(),4).toString() : "0,00");
                calcularTotal();
                double total_previsao=Util.parseBrStrToDouble(txtTotalPrevisao.getText());
                double total_disponivel=Util.parseBrStrToDouble(txtDisponivel.getText());

                if (statusGrid == StatusGrid.INSERCAO){
                    txtTotalPrevisao.setText(Util.parseSqlToBrFloat(total_previsao + valor));
                    txtDisponivel.setText(Util.parseSqlToBrFloat(total_disponivel + valor));
                }
                else{
                    txtTotalPrevisao.setText(Util.parseSqlToBrFloat(total_previsao));
                    txtDisponivel.setText(Util.parseSqlToBrFloat(total_disponivel));
                }
            }
        });

        // Editor of column 0 (ficha number). When editing stops, the typed number selects the
        // matching comboFicha item, and that item's label goes into column 2 of the row at
        // posicaoEdicao.
        final DefaultCellEditor ed0 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                String val = ed0.getCellEditorValue().toString();
                Util.selecionarItemCombo(val, comboFicha);

                // val is reset so that a failed match leaves column 2 empty instead of showing the
                // typed number.
                val = "";
                if (comboFicha.getSelectedItem() != null){
                    val = comboFicha.getSelectedItem().toString();
                    if (val == null) val = "";
                }
                
                eddyModel.getRow(posicaoEdicao).getCell(2).setData(val);
                eddyModel.fireTableCellUpdated(posicaoEdicao, 2);

                // Only new rows get a reference here. Column 1 and edtReferencia receive mes as
                // two digits, so mes 3 gives "03"; salvar later reads the reference from
                // edtReferencia.
                if (statusGrid == StatusGrid.INSERCAO){
                    eddyModel.getRow(posicaoEdicao).getCell(1).setData(Util.Texto.strZero(mes, 2));
                    eddyModel.fireTableCellUpdated(posicaoEdicao, 1);
                    int referencia=Util.extrairInteiro(eddyModel.getValueAt(tblPrincipal.getSelectedRow(),1));
                    edtReferencia.setText(Util.Texto.strZero(referencia,2));
                }
            }
            public void editingCanceled(ChangeEvent e) {}
        });

        // Editor of column 2 (ficha combo). While a row is open, choosing a ficha writes its id
        // into column 0, the reverse of the column 0 listener. With no selection, column 0 is
        // cleared.
        final DefaultCellEditor ed1 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(2).getCellEditor();
        ed1.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                if (statusGrid != StatusGrid.NAVEGACAO)
                {
                    if (comboFicha.getSelectedItem() == null){
                        eddyModel.getRow(posicaoEdicao).setCellData(0, null);
                    }
                    else{
                        CampoValor cv = (CampoValor) comboFicha.getSelectedItem();
                        eddyModel.getRow(posicaoEdicao).setCellData(0, cv.getId());
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 0);
                    }
                }
            }
            public void editingCanceled(ChangeEvent e) {}
        });

        // Editor of column 4 (value). When a value is typed, the side figures are refreshed as in
        // the key and mouse listeners, so a pending insertion's value shows in the month and year
        // figures.
        final DefaultCellEditor ed2 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(4).getCellEditor();
        ed2.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                int referencia=Util.extrairInteiro(eddyModel.getValueAt(tblPrincipal.getSelectedRow(),1));
                obterPrevisaoNoMes(Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(),0)),referencia);
                double valor=0;
                valor=Util.parseBrStrToDouble(eddyModel.getValueAt(tblPrincipal.getSelectedRow(),4)!=null ? 
                    eddyModel.getValueAt(tblPrincipal.getSelectedRow(),4).toString() : "0,00");
                calcularTotal();
                double total_previsao=Util.parseBrStrToDouble(txtTotalPrevisao.getText());
                double total_disponivel=Util.parseBrStrToDouble(txtDisponivel.getText());

                if (statusGrid == StatusGrid.INSERCAO){
                    txtTotalPrevisao.setText(Util.parseSqlToBrFloat(total_previsao + valor));
                    txtDisponivel.setText(Util.parseSqlToBrFloat(total_disponivel + valor));
                }
                else{
                    txtTotalPrevisao.setText(Util.parseSqlToBrFloat(total_previsao));
                    txtDisponivel.setText(Util.parseSqlToBrFloat(total_disponivel));
                }
            }

            public void editingCanceled(ChangeEvent e) {}
        });
    }

    /**
     * M\u00e9todo para fechar a janela
     */
    private void fechar(){
        // The panel removes itself from its container first. Then FrmPrincipal shows its default
        // content or, without one, callbackFechar runs if it is set.
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        } else {
            if (callbackFechar != null) callbackFechar.acao();
        }
    }

    /**
     * M\u00e9todo para preencher a despesa
     */
    private void preencherDespesa() {
        // Loads every ficha of the órgão and exercício into comboFicha. Each item is labelled with
        // the unit, the despesa name, a dash and the projeto name, and carries the ficha id that
        // salvar writes as ID_FICHA.
        String sql = "SELECT F.ID_FICHA, F.ID_UNIDADE, D.NOME, P.NOME FROM CONTABIL_FICHA_DESPESA F "
                   + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA "
                   + "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = F.ID_PROJETO AND P.ID_EXERCICIO = F.ID_EXERCICIO AND "
                   + "P.ID_ORGAO = F.ID_ORGAO\nWHERE F.ID_ORGAO = "+Util.quotarStr(orgao)+" AND F.ID_EXERCICIO = "+exercicio+
                   " ORDER BY F.ID_FICHA";

        java.util.ArrayList matriz = new ArrayList();
        acesso.getMatrizPura(sql, matriz);

        // A failure is printed to standard output and ends the loop; items added before it stay in
        // the combo.
        try{
            for (int i = 0; i < matriz.size(); i++) {
                Object[] obj = (Object[]) matriz.get(i);
                String mostrar = Util.extrairStr(obj[1]) + " " + obj[2].toString() + " - " + Util.extrairStr(obj[3]);
                String id = obj[0].toString();
                comboFicha.addItem(new CampoValor(mostrar,id));
            }
        }catch(Exception e){
            System.out.println("Falha ao obter despesa. " + e);
        }
    }

    /**
     * M\u00e9todo para preencher o tipo de esp\u00e9cie
     */
    private void preencherEspecie() {
        // Only the three especies a user may enter; 'I', which the grid filters out, is not
        // offered.
        comboEspecie.addItem(new CampoValor("REALOCA\u00c7\u00c3O","R"));
        comboEspecie.addItem(new CampoValor("ADICIONAL","A"));
        comboEspecie.addItem(new CampoValor("ANULA\u00c7\u00c3O","E"));
    }

    /**
     * M\u00e9todo para preencher o m\u00eas
     */
    private void preencherMes() {
        // Index equals month number (see getMes). The blank first item has id "0" and becomes the
        // selection when added to the empty combo, which is why mes starts at 0.
        txtMes.addItem(new CampoValor("","0"));
        txtMes.addItem(new CampoValor("JANEIRO","1"));
        txtMes.addItem(new CampoValor("FEVEREIRO","2"));
        txtMes.addItem(new CampoValor("MAR\u00c7O","3"));
        txtMes.addItem(new CampoValor("ABRIL","4"));
        txtMes.addItem(new CampoValor("MAIO","5"));
        txtMes.addItem(new CampoValor("JUNHO","6"));
        txtMes.addItem(new CampoValor("JULHO","7"));
        txtMes.addItem(new CampoValor("AGOSTO","8"));
        txtMes.addItem(new CampoValor("SETEMBRO","9"));
        txtMes.addItem(new CampoValor("OUTUBRO","10"));
        txtMes.addItem(new CampoValor("NOVEMBRO","11"));
        txtMes.addItem(new CampoValor("DEZEMBRO","12"));
    }

    //Calcula o valor total de previs\u00e3o
    private double calcularTotal() {
        // Sums column 4 of every grid row, saved or pending, treating an empty cell as 0. The
        // result goes to txtTotal and is also returned: rows of 100,00, 250,50 and -50,00 total
        // 300,50.
        double total=0;

        for (int i = 0; i< eddyModel.getRowCount();i++ )
            total += Util.parseBrStrToDouble(eddyModel.getRow(i).getCell(4).getData() != null ? 
                eddyModel.getRow(i).getCell(4).getData().toString() : "0");

        txtTotal.setText(Util.parseSqlToBrFloat(total));

        return total;
    }

    /**
     * M\u00e9todo para obter previs\u00e3o no m\u00eas
     * @param idFicha
     */
    private void obterPrevisaoNoMes(String idFicha, int referencia) {
        // With no ficha id or an empty grid, all four figures are zeroed and the year figure is
        // not queried.
        if (idFicha.length() == 0 || eddyModel.isEmpty()){
            txtOrcada.setText("0,00");
            txtTotalPrevisao.setText("0,00");
            txtDisponivel.setText("0,00");
            txtTotal.setText("0,00");
            return;
        }

        // Dotação: the ficha's VL_ORCADA.
        String sql = 
               "SELECT SUM(C.VL_ORCADA) FROM CONTABIL_FICHA_DESPESA C\nWHERE C.ID_EXERCICIO = " + exercicio + " AND C.ID_ORGAO = " + Util.quotarStr(orgao) + " and c.ID_FICHA = " + idFicha;

        Vector v = acesso.getVector(sql);
        // Element 0 of the vector is the single aggregate row, and its first column holds the sum.
        double vlDotacao = Util.extrairDouble(((Object[]) v.get(0))[0]);

        txtOrcada.setText(Util.parseSqlToBrFloat(vlDotacao));
        double total_creditado=0;

        // Month figure, first part: non-anulação rows whose DATA falls in the reference month,
        // plus especie 'I' rows matched by their MES column instead of DATA.
        sql =
                "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_DESPESA WHERE ID_FICHA = " + idFicha + " AND ID_ORGAO = " + Util.quotarStr(orgao) +
                    " AND ID_EXERCICIO = " + exercicio + " AND ESPECIE not in ('E') and (extract(MONTH FROM "+
                        "DATA) = " + referencia +
                        " OR (MES = "+referencia+" AND ESPECIE = 'I'))";

        v = acesso.getVector(sql);

        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        
        // The second part adds the anulações dated in that month. salvar stores anulações only as
        // negative values, so adding them nets them out: ADICIONAL 1.000,00 and ANULAÇÃO -300,00
        // in month 3 give 700,00.
        sql=
                "select sum(VALOR) from CONTABIL_PREVISAO_DESPESA where ID_FICHA = " + idFicha + " and ID_ORGAO = " + Util.quotarStr(orgao) +
                    " and ID_EXERCICIO = " + exercicio + " and ESPECIE = 'E' and extract(MONTH FROM "
                    + "DATA) = " + referencia;
        v = acesso.getVector(sql);
        total += Util.extrairDouble(((Object[]) v.get(0))[0]);
        
        // total_creditado is 0, so the figure shown is total.
        txtTotalPrevisao.setText(Util.parseSqlToBrFloat(total + total_creditado));
        
        // The year figure is refreshed last, for the same ficha.
        obterPrevisaoNoAno(Util.extrairInteiro(idFicha));        
    }

    /**
     * M\u00e9todo para obter previs\u00e3o no ano
     * @param id_ficha
     */
    private double obterPrevisaoNoAno(int id_ficha){
        // total stays 0. The year figure is the sum of all non-anulação rows plus the sum of the
        // negative anulação rows, so 5.000,00 and -800,00 give 4.200,00 in txtDisponivel; the same
        // value is returned.
        double total=0;
        String sql="SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_DESPESA WHERE ID_FICHA = "+id_ficha+" AND ID_ORGAO = "+Util.quotarStr(orgao)+
                   " AND ID_EXERCICIO = "+exercicio+" AND ESPECIE <> 'E'";

        Vector v = acesso.getVector(sql);
        
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        sql="SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_DESPESA WHERE ID_FICHA = "+id_ficha+" AND ID_ORGAO = "+Util.quotarStr(orgao)+
            " AND ID_EXERCICIO = "+exercicio+" AND ESPECIE = 'E'";
        v = acesso.getVector(sql);
        double total_anulado = Util.extrairDouble(((Object[]) v.get(0))[0]);

        txtDisponivel.setText(Util.parseSqlToBrFloat(total + total_anulado + total_credito));

        return (total + total_anulado + total_credito);
    }

    /**
     * M\u00e9todo para cancelar
     */
    private void cancelar(){
        // editCellAt(-1, -1) first stops any active cell edit, then does nothing because the row
        // is invalid. The editor is thus committed before the row is removed or restored.
        tblPrincipal.editCellAt(-1, -1);

        // A row opened by inserir has no chaveValor entry yet, since salvar adds it, so removing
        // only the model row keeps the two aligned.
        if (statusGrid != StatusGrid.ALTERACAO){
            eddyModel.removeRow(posicaoEdicao);
        }
        else{
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);

            // Copies back every cell from the snapshot alterar took, undoing edits made through
            // the editors and listeners.
            for (int i = 0; i < linhaAntiga.getCellCount(); i++)
                row.setCellData(i, linhaAntiga.getCell(i).getData());

            eddyModel.fireTableDataChanged();

            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }

        // Refreshes the figures for ficha "0" rather than a grid row's ficha, with the current mes
        // as reference.
        obterPrevisaoNoMes("0",mes);
        calcularTotal();
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }
    
    /**
     * M\u00e9todo para preencher os combos
     */
    private void preencherCombos() {
        preencherEspecie();
        preencherMes();
    }
    
    /**
     * M\u00e9todo para salvar
     */
    private void salvar() {        
        try{
            // Commits the value still in an active editor so the checks below see it. With no
            // active editor, getCellEditor returns null and the resulting exception is ignored.
            tblPrincipal.getCellEditor().stopCellEditing();
        }
        catch(Exception e){}
        
        // Closed months are checked against the screen's mes, not the reference month.
        if (comum.Funcao.mesEncerradoContabil(acesso, orgao, exercicio, (mes))) {
            Util.mensagemAlerta("M\u00eas encerrado!");
            return;
        }
        
        // The reference month comes from edtReferencia, which is also the column 1 editor.
        // inserir, alterar, the column 0 listener and inserirAutomatico all fill it.
        String referencia = (edtReferencia.getText().trim().isEmpty() ? null : edtReferencia.getText());

        if (txtMes.getSelectedIndex() == -1){
            javax.swing.JOptionPane.showMessageDialog(this,"Selecione um M\u00eas.","Aten\u00e7\u00e3o",javax.swing.JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // Accepts only 1 to 12: "03" passes, while "13" or "0" is refused.
        if (referencia==null || "".equals(referencia) || !(Util.extrairInteiro(referencia) > 0 && Util.extrairInteiro(referencia) <= 12)){
            Util.mensagemAlerta("Digite uma refer\u00eancia v\u00e1lida!");
            return;
        }
            
        if (comboEspecie.getSelectedIndex()==-1)
        {
            javax.swing.JOptionPane.showMessageDialog(this,"Selecione um Tipo de Previs\u00e3o!","Aten\u00e7\u00e3o",javax.swing.JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (comboFicha.getSelectedItem()==null){
            Util.mensagemAlerta("Selecione uma ficha!");
            return;
        }  

        // The value is read from the grid cell of the row being edited, not from edtValor.
        if (!Util.isBrFloat(eddyModel.getValueAt(posicaoEdicao,4))){
            Util.mensagemAlerta("Digite um valor v\u00e1lido!");
            return;
        }
        
        String especie=((CampoValor)comboEspecie.getSelectedItem()).getId();

        double valor=Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao,4)));
        
        // Sign rule: ANULAÇÃO (E) must be negative, and the other especies zero or positive. E
        // with 100,00 is refused, while A with 0,00 is accepted.
        if (especie.equals("E") && valor >= 0){
            Util.mensagemAlerta("O valor deve ser menor que zero para anula\u00e7\u00e3o!");
            return;
        }
        if (!especie.equals("E") && valor < 0){
            Util.mensagemAlerta("O valor deve ser maior que zero!");
            return;
        }
        
        String sql=null;
        String id_ficha=((CampoValor)comboFicha.getSelectedItem()).getId();
        // Rewrites the cell in the display format before comSaldo reads it again.
        eddyModel.setValueAt(Util.parseSqlToBrFloat(valor), posicaoEdicao, 4);

        //Apenas alerta, n\u00e3o impede a grava\u00e7\u00e3o
        comSaldo();

        //Se for anula\u00e7\u00e3o
        if (valor < 0){
            // Only anulações are checked here, against the month figure in txtTotalPrevisao. On
            // insertion the listeners have already added the pending value, so the figure is used
            // as is: 500,00 with a -600,00 anulação shows -100,00 and is refused. On alteration,
            // the new value is added to the figure shown.
            double disponivel=0;

            if (statusGrid == StatusGrid.INSERCAO)
                disponivel=Util.parseBrStrToDouble(txtTotalPrevisao.getText());
            else
                disponivel=Util.parseBrStrToDouble(txtTotalPrevisao.getText()) + valor;

            if (disponivel < 0){
                Util.mensagemAlerta("N\u00e3o h\u00e1 saldo para efetuar a anula\u00e7\u00e3o neste m\u00eas!");
                return;
            }
        }

        char tipo='0';

        int mesReferencia = Util.extrairInteiro(referencia);

        // First day of the reference month in the exercício year: reference 3 gives 01/03/
        // followed by the exercício. Util.parseSqlDate turns it into the SQL date text written as
        // DATA.
        String dataReferencia=Util.parseSqlDate("01/" + Util.Texto.strZero(mesReferencia, 2) + "/" + exercicio);

        if (statusGrid == StatusGrid.INSERCAO){
            // New ID_PREVISAO generated within TIPO_PREVISAO 'FOD', the type every row inserted
            // here gets.
            int id_previsao = acesso.gerarChave("CONTABIL_PREVISAO_DESPESA", "ID_PREVISAO", "TIPO_PREVISAO = 'FOD'");
            // MES is the screen's month, while DATA and MES_REFERENCIA follow the reference month.
            // The four credit values come from chaveCredito, and a null entry is concatenated as
            // null.
            sql = "\nINSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, \n"+
                    "ID_FICHA, MES, VALOR, DATA, ID_DECRETO, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI, MES_REFERENCIA) VALUES ("+
                    id_previsao  + ", " + Util.quotarStr("FOD") +", " +  Util.quotarStr(especie) + ", " + exercicio + ", " + Util.quotarStr(orgao)+
                    ", " + id_ficha+ ", " + String.valueOf(mes) + ", "+ valor + ", " + dataReferencia + ", " + chaveCredito[0]+", "+
                    chaveCredito[3]+", "+chaveCredito[4]+", "+chaveCredito[5]+", "+mesReferencia+")";

            System.out.println("SQL para inserir previsao: "+sql);

            // The key keeps TIPO_PREVISAO already quoted, because the UPDATE and DELETE splice
            // idx[1] into SQL as is. It is inserted at posicaoEdicao, where the new grid row sits,
            // keeping chaveValor aligned with the rows.
            String[] idx = new String[chave.length];
            idx[0] = id_previsao + "";
            idx[1] = "'FOD'";
            chaveValor.add(posicaoEdicao, idx);
            tipo='I';
        }
        else if (statusGrid == StatusGrid.ALTERACAO){
            // Updates the database row keyed by this grid row's chaveValor entry; the credit
            // columns keep their stored values.
            String[] idx = chaveValor.get(posicaoEdicao);
            String where = " WHERE TIPO_PREVISAO = "+idx[1]+" AND ID_PREVISAO = "+idx[0];
            sql = "UPDATE CONTABIL_PREVISAO_DESPESA SET MES = " + String.valueOf(mes) + ", ESPECIE = " + Util.quotarStr(especie) +
                ", VALOR = " + valor + ", DATA = "+dataReferencia+
                ", ID_FICHA = " + id_ficha + ", MES_REFERENCIA = " + mesReferencia +
                where;
            chaveValor.set(posicaoEdicao, idx);
            System.out.println("SQL para alterar previsao: "+sql);
            
            tipo='A';
        }

        // On failure the error is shown, but the steps below still run and the grid returns to
        // NAVEGACAO.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar previs\u00e3o.", acesso.getUltimaMensagem());
        }
        
        // Uses the saved ficha and reference month, so the figures now include the stored row.
        obterPrevisaoNoMes(id_ficha,Util.extrairInteiro(referencia));//Sempre que alterar algum valor, este campo ser\u00e1 atualizado
        calcularTotal();

        // Locks the row again and clears its highlight colour.
        EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }
    
    /**
     * M\u00e9todo para inserir automaticamente uma previs\u00e3o.
     */
    private void inserirAutomatico(int id_ficha,double valor) {
        // Any open edit is cancelled first, as in inserir.
        if (statusGrid != StatusGrid.NAVEGACAO){
            cancelar();
        }

        // The new row is inserted at the selected row's index, pushing that row down, or appended
        // when nothing is selected.
        posicaoEdicao = tblPrincipal.getSelectedRow();
        EddyTableModel.Row row;

        if (posicaoEdicao == -1){
            posicaoEdicao = eddyModel.getRowCount();
            row = eddyModel.addRow();
        }
        else{
            row = eddyModel.addRow(posicaoEdicao);
        }

        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);

        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);

        edtFicha.requestFocus();

        // Prefills the row: the ficha id, mes as two digits for the reference, and the formatted
        // value.
        eddyModel.getRow(posicaoEdicao).getCell(0).setData(id_ficha);
        eddyModel.getRow(posicaoEdicao).getCell(1).setData(Util.Texto.strZero(mes, 2));

        eddyModel.getRow(posicaoEdicao).getCell(4).setData(Util.parseSqlToBrFloat(valor));
        Util.selecionarItemCombo(Util.extrairStr(id_ficha), comboFicha);

        String descricao = "";
        if (comboFicha.getSelectedItem() != null){
            descricao = comboFicha.getSelectedItem().toString();
            if (descricao == null) descricao = "";
        }
        eddyModel.getRow(posicaoEdicao).getCell(2).setData(descricao);

        // Especie follows the sign: a positive value selects ADICIONAL, and zero or negative
        // selects ANULAÇÃO. salvar then refuses a zero value, since anulações must be negative.
        if (valor > 0){
            Util.selecionarItemCombo("A",comboEspecie);
            eddyModel.getRow(posicaoEdicao).getCell(3).setData(new CampoValor("ADICIONAL","A"));
        }
        else{
            Util.selecionarItemCombo("E",comboEspecie);
            eddyModel.getRow(posicaoEdicao).getCell(3).setData(new CampoValor("ANULA\u00c7\u00c3O","E"));
        }
        // The editor fields are also set, because salvar reads edtReferencia and the combos.
        // edtReferencia gets mes unpadded, such as "3", while the grid cell holds "03".
        edtFicha.setText(Util.extrairStr(id_ficha));
        edtReferencia.setText(mes + "");
        edtValor.setText(Util.parseSqlToBrFloat(valor));

        eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

        obterPrevisaoNoMes(Util.extrairStr(id_ficha),mes);//Sempre que alterar algum valor, este campo ser\u00e1 atualizado
        calcularTotal();

        // As in the listeners, the pending value is added to the month and year figures read from
        // the database.
        double total_previsao=Util.parseBrStrToDouble(txtTotalPrevisao.getText());
        double total_disponivel=Util.parseBrStrToDouble(txtDisponivel.getText());

        txtTotalPrevisao.setText(Util.parseSqlToBrFloat(total_previsao+valor));
        txtDisponivel.setText(Util.parseSqlToBrFloat(total_disponivel+valor));
        tblPrincipal.requestFocus();
    }
    
    /**
     * M\u00e9todo para inserir.
     */
    private void inserir() {
        // An open edit is cancelled before another starts.
        if (statusGrid != StatusGrid.NAVEGACAO){
            cancelar();
        }

        posicaoEdicao = tblPrincipal.getSelectedRow();
        EddyTableModel.Row row;

        if (posicaoEdicao == -1){
            posicaoEdicao = eddyModel.getRowCount();
            row = eddyModel.addRow();
        }
        else{
            row = eddyModel.addRow(posicaoEdicao);
        }

        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        // The reference month defaults to the screen's month; the column 0 listener sets it again,
        // padded, once a ficha is typed.
        edtReferencia.setText(Util.extrairStr(mes));
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);

        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);

        // Focus ends on the table, so editing can start in the new row.
        comboEspecie.requestFocus();
        tblPrincipal.requestFocus();
    }
    
    /**
     * M\u00e9todo para alterar uma previs\u00e3o
     */
    private void alterar() {
        // Rows cannot be edited when the screen's month is closed.
        if (comum.Funcao.mesEncerradoContabil(acesso, orgao, exercicio, (mes))) {
            Util.mensagemAlerta("M\u00eas encerrado!");
            return;
        }

        if (tblPrincipal.getSelectedRow() != -1)
        {
            // posicaoEdicao is set to the selected row in the same expression, and every cell is
            // copied into linhaAntiga for cancelar.
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao=tblPrincipal.getSelectedRow());
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());

            for (int i = 0; i < row.getCellCount(); i++)
                linhaAntiga.setCellData(i, row.getCell(i).getData());

            String[] idx = chaveValor.get(posicaoEdicao);

            // Preselects the combos and fills the reference and value fields from the row. salvar
            // reads the ficha and especie from the combos and the reference from edtReferencia
            // even when the user changes no cell.
            Util.selecionarItemCombo(eddyModel.getValueAt(posicaoEdicao,0).toString(), comboFicha);
            Util.selecionarItemCombo(((CampoValor)eddyModel.getValueAt(posicaoEdicao, 3)).getId(), comboEspecie);

            edtReferencia.setText(eddyModel.getValueAt(posicaoEdicao,1).toString());
            edtValor.setText(eddyModel.getValueAt(posicaoEdicao, 4).toString());

            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);

            tblPrincipal.setEditingRow(posicaoEdicao);

            alterarStatusGrid(StatusGrid.ALTERACAO);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

            tblPrincipal.requestFocus();
        }
        else{
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /**
     * M\u00e9todo para excluir uma previs\u00e3o
     */
    private void remover(){
        // Deletion is refused when the screen's month is closed or when no row is selected.
        if (comum.Funcao.mesEncerradoContabil(acesso, orgao, exercicio, (mes))) {
            Util.mensagemAlerta("M\u00eas encerrado!");
            return;
        }

        if (tblPrincipal.getSelectedRow() == -1){
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String[] opcoes = {"Sim", "N\u00e3o"};

        // Option 0 is Sim; choosing Não or closing the dialog returns another value, and nothing
        // is deleted.
        if (JOptionPane.showOptionDialog(
            this,
            "Deseja remover o item selecionado?",
            "Confirma\u00e7\u00e3o",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            opcoes,
            opcoes[0]) == 0)
        {
            // posicaoEdicao is set to the selected row in the same expression, and that row's
            // chaveValor entry identifies the database row.
            String[] idx = chaveValor.get(posicaoEdicao = tblPrincipal.getSelectedRow());

            String sql="SELECT VALOR, MES, ID_FICHA, ESPECIE FROM CONTABIL_PREVISAO_DESPESA WHERE ID_PREVISAO = " + idx[0] +
                    " AND TIPO_PREVISAO = " + idx[1];

            acesso.getVector(sql);
            sql = "DELETE FROM CONTABIL_PREVISAO_DESPESA WHERE ID_PREVISAO = " + idx[0] + " AND TIPO_PREVISAO = " + idx[1];
            System.out.println("SQL para remover previsao: "+sql);

            // Any active cell edit is stopped before the row is removed.
            tblPrincipal.editCellAt(-1, -1);
            if (acesso.executarSQL(sql)){
                // Key and row are removed at the same index, keeping them aligned.
                chaveValor.remove(posicaoEdicao);
                eddyModel.removeRow(posicaoEdicao);

                // The same index now holds the next row, which gets selected. Deleting row 1 of
                // rows 0 to 2 selects the former row 2, while deleting the last row leaves nothing
                // selected.
                if (posicaoEdicao < tblPrincipal.getRowCount() && posicaoEdicao >= 0)
                    tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
            }
            else{
                Util.erro("Falha ao remover previsao.", acesso.getUltimaMensagem());
            }

            obterPrevisaoNoMes("0",mes);//Sempre que remover, este campo ser\u00e1 atualizado
            calcularTotal();
        }
    }
    
    /**
     * M\u00e9todo para verificar se o m\u00eas est\u00e1 encerrado
     * @param mes
     * @return true se o m\u00eas estiver encerrado
     */
    private boolean mesEncerrado(int mes){
        // Unlike the inline checks in salvar, alterar and remover, this one shows a JOptionPane
        // dialog with no parent component.
        if (comum.Funcao.mesEncerradoContabil(acesso, orgao, exercicio, mes)){
            JOptionPane.showMessageDialog(null, "M\u00eas encerrado!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return true;
        }

        return false;
    }
    
    /**
     * Builds the widgets. A bottom strip holds the help link and Fechar. The centre holds the
     * month combo, the five action buttons, the table and a panel of four read-only figures:
     * dotação, month, year and grid total.
     */
    private void initComponents() {
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        labAjuda1 = new componente.EddyLinkLabel();
        pnlCentro = new JPanel();
        txtMes = new JComboBox();
        scrlPlano = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel6 = new JLabel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel7 = new JLabel();
        txtOrcada = new componente.EddyNumericField();
        txtTotalPrevisao = new componente.EddyNumericField();
        jLabel8 = new JLabel();
        txtDisponivel = new componente.EddyNumericField();
        txtTotal = new componente.EddyNumericField();
        jLabel9 = new JLabel();
        btnInserir = new JButton();
        btnAlterar = new JButton();
        btnExcluir = new JButton();
        btnSalvar = new JButton();
        btnCancelar = new JButton();

        setLayout(new java.awt.BorderLayout());

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(204, 204, 204));
        jSeparator5.setForeground(new java.awt.Color(204, 204, 204));

        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FixacaoDespesaMensal1.this.btnFecharActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                FixacaoDespesaMensal1.this.labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator5)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 604, Short.MAX_VALUE)
                .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        txtMes.setBackground(new java.awt.Color(254, 254, 254));
        txtMes.setFont(new java.awt.Font("Dialog", 1, 11));
        txtMes.setForeground(new java.awt.Color(255, 0, 0));
        txtMes.setName("ID_PORTARIA");
        // Every action event of the month combo goes to txtMesActionPerformed, which ignores them
        // until the constructor sets mudando_valor.
        txtMes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FixacaoDespesaMensal1.this.txtMesActionPerformed(evt);
            }
        });

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // iniciarTabela casts this model back to EddyTableModel and adds the five columns to it.
        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        scrlPlano.setViewportView(tblPrincipal);

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel6.setText("M\u00eas:");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel1.setText("<html>Previs\u00e3o dispon\u00edvel no m\u00eas:");

        jLabel7.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel7.setText("Dota\u00e7\u00e3o Inicial:");

        // The four figure fields are read-only and unfocusable; only the figure methods and the
        // table listeners write them.
        txtOrcada.setEditable(false);
        txtOrcada.setBackground(new java.awt.Color(238, 236, 236));
        txtOrcada.setBorder(null);
        txtOrcada.setFocusable(false);
        txtOrcada.setFont(new java.awt.Font("Dialog", 1, 12));
        txtOrcada.setName(""); // NOI18N

        txtTotalPrevisao.setEditable(false);
        txtTotalPrevisao.setBackground(new java.awt.Color(238, 236, 236));
        txtTotalPrevisao.setBorder(null);
        txtTotalPrevisao.setForeground(new java.awt.Color(0, 0, 255));
        txtTotalPrevisao.setFocusable(false);
        txtTotalPrevisao.setFont(new java.awt.Font("Dialog", 1, 12));
        txtTotalPrevisao.setName(""); // NOI18N

        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel8.setText("<html>Previs\u00e3o dispon\u00edvel no ano:");

        txtDisponivel.setEditable(false);
        txtDisponivel.setBackground(new java.awt.Color(238, 236, 236));
        txtDisponivel.setBorder(null);
        txtDisponivel.setFocusable(false);
        txtDisponivel.setFont(new java.awt.Font("Dialog", 1, 12));
        txtDisponivel.setName(""); // NOI18N

        txtTotal.setEditable(false);
        txtTotal.setBackground(new java.awt.Color(238, 236, 236));
        txtTotal.setBorder(null);
        txtTotal.setFocusable(false);
        txtTotal.setFont(new java.awt.Font("Dialog", 1, 12));
        txtTotal.setName(""); // NOI18N

        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel9.setText("Total da Ficha:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(txtDisponivel, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                    .addComponent(txtOrcada, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                    .addComponent(txtTotalPrevisao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 230, Short.MAX_VALUE)
                .addComponent(jLabel9)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtTotal, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtOrcada, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(txtTotal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(txtTotalPrevisao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(txtDisponivel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addComponent(jLabel8))
            )
        );

        btnInserir.setBackground(new java.awt.Color(204, 204, 204));
        btnInserir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnInserir.setMnemonic('I');
        btnInserir.setText("F3 - Inserir");
        btnInserir.setMaximumSize(new java.awt.Dimension(90, 25));
        btnInserir.setMinimumSize(new java.awt.Dimension(90, 25));
        btnInserir.setPreferredSize(new java.awt.Dimension(110, 25));
        btnInserir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FixacaoDespesaMensal1.this.btnInserirActionPerformed(evt);
            }
        });

        btnAlterar.setBackground(new java.awt.Color(204, 204, 204));
        btnAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAlterar.setMnemonic('A');
        btnAlterar.setText("F4 - Alterar");
        btnAlterar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnAlterar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnAlterar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnAlterar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FixacaoDespesaMensal1.this.btnAlterarActionPerformed(evt);
            }
        });

        btnExcluir.setBackground(new java.awt.Color(204, 204, 204));
        btnExcluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnExcluir.setMnemonic('E');
        btnExcluir.setText("F5 - Excluir");
        btnExcluir.setMaximumSize(new java.awt.Dimension(90, 25));
        btnExcluir.setMinimumSize(new java.awt.Dimension(90, 25));
        btnExcluir.setPreferredSize(new java.awt.Dimension(110, 25));
        btnExcluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FixacaoDespesaMensal1.this.btnExcluirActionPerformed(evt);
            }
        });

        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('m');
        btnSalvar.setText("F7 - Salvar");
        // Salvar and Cancelar start disabled, matching NAVEGACAO.
        btnSalvar.setEnabled(false);
        btnSalvar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FixacaoDespesaMensal1.this.btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        btnCancelar.setEnabled(false);
        btnCancelar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnCancelar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnCancelar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FixacaoDespesaMensal1.this.btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrlPlano, GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnlCentroLayout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtMes, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 74, Short.MAX_VALUE)
                        .addComponent(btnInserir, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnAlterar, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnExcluir, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtMes, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnExcluir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrlPlano, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

    }

    /**
     * When validarQtd is set, this button will not close the panel while the grid is empty; F12
     * calls fechar directly and skips this check.
     */
    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {
        if (validarQtd && tblPrincipal.getModel().getRowCount() == 0){
            Util.mensagemAlerta("Necess\u00e1rio inserir um item!");
            return;
        }
        fechar();
    }

    /**
     * Opens the screen's help page through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Comum/Fixa\u00e7\u00e3o das Despesas");
    }

    private void txtMesActionPerformed(java.awt.event.ActionEvent evt) {
        // Acts only after construction and with an item selected. It updates mes, cancels any open
        // edit, reloads the grid for the new month and refreshes the figures.
        if (mudando_valor && txtMes.getSelectedItem() != null){
            mes = Util.extrairInteiro(((CampoValor)txtMes.getSelectedItem()).getId());
            if (statusGrid != StatusGrid.NAVEGACAO)
                cancelar();
            preencherGrid();
            // The figures use the ficha selected in comboFicha, not a grid row's ficha, with the
            // new month as reference.
            obterPrevisaoNoMes(((CampoValor)comboFicha.getSelectedItem()).getId(),mes);//Sempre que alterar algum valor, este campo ser\u00e1 atualizado
            calcularTotal();
        }
    }

    /**
     * The button handlers call the same methods as the F-keys. They need no enabled check of their
     * own, since a disabled JButton fires no action events.
     */
    private void btnInserirActionPerformed(java.awt.event.ActionEvent evt) {
        inserir();
    }

    private void btnAlterarActionPerformed(java.awt.event.ActionEvent evt) {
        alterar();
    }

    private void btnExcluirActionPerformed(java.awt.event.ActionEvent evt) {
        remover();
    }

    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        salvar();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        cancelar();
    }

}
