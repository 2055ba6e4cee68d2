/*
 * Swing form for inserting or editing one row of CONTABIL_UNIDADE, keyed by ID_UNIDADE and
 * ID_EXERCICIO. It is built on ModeloCadastro: saves go through the inherited aplicar(), and this
 * class overrides the antesInserir, antesAlterar and camposExtrasInserir hooks. On edit, the
 * constructor loads the single matching row into the named fields of pnlCentro and then looks up
 * the parent administrative unit; on insert it only clears the form. Every key release in the code
 * field re-runs that lookup, so id_adm, the state shared by the lookup, antesInserir and
 * camposExtrasInserir, follows the code as it is typed. Inserted rows get TIPO_UNIDADE 'E' and the
 * found unit as ID_PARENTE, and closing the form fires the optional callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UnidadeExecutoraNCad extends ModeloCadastro {

    // <editor-fold defaultstate="collapsed" desc=" Constantes e variáveis ">
    private Acesso acesso;
    /**
     * Key values in the same order as chave_primaria; exibirDadosItem pastes each one verbatim
     * into the WHERE clause, so a text key must arrive already quoted.
     */
    private String[] chave_valor;
    private boolean _novoRegistro;
    private Callback callback; // callback para ser chamado ao fechar a janela
    private boolean mudando_valor = false;
    private boolean fornecedor_encontrado = false;
    /**
     * True only while the constructor runs; it turns false once the form has been cleared or
     * filled.
     */
    private boolean iniciando = true;
    private String id_orgao;
    private Integer id_exercicio;
    /**
     * Written by exibirUnidadeAdm or antesInserir and sent as ID_PARENTE by camposExtrasInserir;
     * null means no administrative unit matched the typed code.
     */
    private String id_adm = null; // id da unidade administrativa, presente ou não
    /**
     * When non-null, antesInserir creates the administrative unit itself if the lookup found none.
     */
    private Callback callbackNovoRegistro;
    
    /**
     * Must match the key array passed to super in the constructor; its length, two, is what
     * exibirDadosItem checks chave_valor against.
     */
    private String[] chave_primaria = {"ID_UNIDADE", "ID_EXERCICIO"};
    /**
     * Table used by exibirDadosItem both for counting the matching rows and for reading the row.
     */
    private String tabela = "CONTABIL_UNIDADE";
    // </editor-fold>

    public UnidadeExecutoraNCad
    	(Acesso acesso, Callback callback, 
    			String[] chave_valor, String id_orgao, Integer id_exercicio) {
    		// The superclass receives the same table and key as tabela and chave_primaria, so
    		// those fields must change together with these literals.
    		super(acesso, "CONTABIL_UNIDADE", new String[]{"ID_UNIDADE", "ID_EXERCICIO"}, chave_valor);
      this.acesso = acesso;
      this.chave_valor = chave_valor;
      this.id_orgao = id_orgao;
      this.id_exercicio = id_exercicio;
      // initComponents must run before setRoot, because pnlCorpo is only created there.
      initComponents();
      setRoot(pnlCorpo);
      preencherCombos();

      // se for modo inserção
      if(this.isInsercao()) {
        // Insert mode: nothing to load, so every field under pnlCorpo is simply emptied.
        Util.limparCampos(pnlCorpo);
        iniciando = false;
      }
      else {
        // Edit mode: exibirDadosItem fills txtCodigo along with the other fields, and
        // exibirUnidadeAdm must come after it because it reads that loaded code.
        inserirValoresCampos();
        iniciando = false;
        exibirDadosItem();
        exibirUnidadeAdm();
      }
    }

    /**
     * Prepares the form for another entry: setChaveValor(null) drops the key of the record just
     * saved, every field under pnlCorpo is cleared and the code field is made editable and focused
     * again.
     */
    private void novoRegistro() {
      setChaveValor(null);
      Util.limparCampos(pnlCorpo);
      txtCodigo.setEditable(true);
      txtCodigo.setFocusable(true);
      txtCodigo.requestFocus();
    }

    public boolean salvar() {
      return true;
    }

    private void preencherCombos() {
    }

    /**
     * Runs before an insert when callbackNovoRegistro is set and no administrative unit was found.
     * It creates one from the typed code: the first four unmasked characters plus "00", so
     * "01.02.03" gives "0102" + "00" = "010200". The new row gets TIPO_UNIDADE 'U', ID_TRIBUNAL 0
     * and the current órgão and exercise. On success id_adm takes that id, so camposExtrasInserir
     * links the new row to it; on failure the error is shown and id_adm stays null.
     */
    @Override
    protected void antesInserir() {
    	if(callbackNovoRegistro != null && id_adm == null){
    		// If the unmasked code is shorter than four characters, substring(0, 4) throws
    		// StringIndexOutOfBoundsException.
    		String id_unidade = Util.desmascarar(txtCodigo.getMask(), txtCodigo.getText()).substring(0, 4) + "00";
    		String sql = "INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, NOME, ID_TRIBUNAL, TIPO_UNIDADE, ID_EXERCICIO)"
    			+ " VALUES ("
    			+ Util.quotarStr(id_unidade) + ", "
    			+ Util.quotarStr(id_orgao) + ", "
    			+ Util.quotarStr(txtNome.getText()) + ", "
    			+ "0, 'U', "
    			+ id_exercicio + ")";
    		if(!acesso.executarSQL(sql)){
    			Util.erro("Falha ao inserir nova unidade administrativa.", acesso.getUltimaMensagem());
    			return;
    		}else
    			id_adm = id_unidade;
    	}
    }

    /**
     * Loads the record being edited. It checks that there is one value per key column, selects the
     * columns named by the components of pnlCentro, requires that exactly one row matches and
     * copies that row into the fields. Any failure shows an error dialog and detaches the panel
     * through the local dispose().
     */
    private void exibirDadosItem() {
    	// verificar se as chaves e valores possuem o mesmo tamanho
    	if(chave_valor.length != chave_primaria.length){
    		JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
    		this.dispose();
    	}else{   		
    		// montar SQL
    		String select = Util.colocarVirgula(Util.obterCampos_nomes(pnlCentro));
    		select = "SELECT " + select;
    		Vector itens = new Vector();
    		// Builds one "COLUMN = value" item per key, pairing chave_primaria[i] with
    		// chave_valor[i]; Util.colocarAnd then joins the items into the WHERE clause.
    		for(int i = 0; i < chave_primaria.length; i++){
    			itens.add(chave_primaria[i] + " " +
    					"= " +
    					chave_valor[i]);
    		}
    		String where = Util.colocarAnd(itens);
    		String sql = select + " FROM " + tabela + " WHERE " + where;

    		System.out.println("SQL para buscar item: " + Util.quotarStr(sql));

    		// verificar se a quantidade de itens encontrados é única
    		int n = acesso.nItens(tabela, where);
    		if(n != 1){
    			JOptionPane.showMessageDialog(this, "Itens encontrados: " + n + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
    			this.dispose();

    		}else{

    			// atribuir aos campos os valores encontrados
      		ResultSet qry = acesso.getQuery(sql);
	    		try {
						// Moves to the single row already counted; any exception here or while
						// copying values is shown and the panel is closed.
						qry.next();
						Util.inserirCampos_valores(pnlCentro, qry);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
						this.dispose();
					}	    		
    		}
    	}
    }
    
  /**
   * Hides the panel and detaches it from its container when there is one; it does not call fechar,
   * so the close callback is not fired on this path.
   */
  private void dispose(){
  	this.setVisible(false);
  	if(this.getParent() != null){
  		this.getParent().remove(this);
  	}
  }
  
  /**
   * Extra columns written on insert only: the executing-unit type 'E', the órgão and exercise
   * given to the constructor, and the parent administrative unit found by the lookup.
   */
  protected CampoValor[] camposExtrasInserir(){
  	CampoValor[] out = null;
   	out = new CampoValor[4];
  	out[0] = new CampoValor();
  	out[0].setCampoValor("TIPO_UNIDADE", "E");
  	out[1] = new CampoValor();
  	out[1].setCampoValor("ID_ORGAO", id_orgao);
  	out[2] = new CampoValor();
  	// id_exercicio + "" turns the Integer into text, so a null exercise becomes the string "null".
  	out[2].setCampoValor("ID_EXERCICIO", id_exercicio + "");
  	out[3] = new CampoValor();
  	// id_adm may be null when neither lookup nor antesInserir produced a parent.
  	out[3].setCampoValor("ID_PARENTE", id_adm);
  	
  	return out;
  }   
	
	/**
	 * Finds the PPA whose ANO1 to ANO4 include the current exercise and writes the tribunal code
	 * typed here into that PPA's PPA_UNIDADE row for this unit. When no PPA matches, it only shows
	 * an alert.
	 */
	private void atualizarIdTribunalPPA() {
		String sql = "select ID_PPA from PPA where ANO1 = "+this.id_exercicio+" or "+
			"ANO2 = "+this.id_exercicio +" or ANO3 = "+this.id_exercicio+" or "+
			"ANO4 = "+this.id_exercicio;
		Vector<Object[]> v = acesso.getVector(sql);
		if(v.size() == 0) {
			Util.mensagemAlerta("O PPA correspondente não foi encontrado!");
		} else {
			// When several PPAs match, the first row returned is used.
			int id_ppa = Util.extrairInteiro(v.get(0)[0]);
			
			sql = "update PPA_UNIDADE set"+
			" ID_TRIBUNAL = "+Util.extrairInteiro(txtTribunal.getText())+" where "+
			 "ID_PPA = "+id_ppa+" and"+
			" ID_UNIDADE = " + Util.quotarStr(Util.desmascarar(".", txtCodigo.getText()));
			
			acesso.executarSQL(sql);
		}
	}
  
  /**
   * Stores the callback that fechar invokes after the superclass has closed the form.
   */
  public void setCallback(Callback callbackFechar){
  	this.callback = callbackFechar;
  }

  /**
   * Returns no extra columns for updates, so TIPO_UNIDADE, ID_ORGAO, ID_EXERCICIO and ID_PARENTE
   * are sent only by camposExtrasInserir.
   */
  public CampoValor[] camposExtrasSalvar(){
    return null;
  }

  @Override
  public void fechar(){
    super.fechar();
    if(callback != null)
      callback.acao();
  }

  
 
  /**
   * Finds the administrative unit ('U') that the typed code falls under and shows it. It first
   * matches on the first four characters of the unmasked code, then falls back to the first two.
   * For "01.02.03", "0102%" is tried and, failing that, "01%". A hit shows the id, masked as
   * ##.##.##, then " - " and the name, and sets id_adm; no hit, or a code shorter than four
   * characters, clears the display and id_adm.
   */
  private void exibirUnidadeAdm(){
		String cod = null;
		
		// trim() removes padding left by an incomplete mask, so the length check below counts only
		// what was actually typed.
		cod = Util.desmascarar("##.##.##", txtCodigo.getText()).trim();
		if(cod.length() >= 4){
			cod = cod.substring(0, 4);
			String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE" +
					" WHERE TIPO_UNIDADE = 'U'" +
					" AND ID_UNIDADE LIKE " + Util.quotarStr(cod + "%") +
					" AND ID_EXERCICIO = " + this.id_exercicio;
			// The query has no ORDER BY, so when several units share the prefix, whichever row the
			// database returns first is taken.
			Vector matriz = acesso.getMatrizPura(sql);
	
			// No unit under the four-character prefix: clear the display and id_adm before trying
			// the wider two-character prefix.
			if(matriz.isEmpty()){
				txtUnidadeAdm.setText("");
				this.id_adm = null;
				if(cod == null)
					return;
				// cod has four characters here, so cutting it to two always succeeds.
				cod = cod.substring(0, 2);
				sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE" +
					" WHERE TIPO_UNIDADE = 'U'" +
					" AND ID_UNIDADE LIKE " + Util.quotarStr(cod + "%") +
					" AND ID_EXERCICIO = " + this.id_exercicio;
				
				matriz = acesso.getMatrizPura(sql);
				if(matriz.size() != 0){
					Object[] lin = (Object[]) matriz.get(0);
					txtUnidadeAdm.setText(Util.mascarar("##.##.##", lin[0].toString()) + " - " + lin[1].toString());
					this.id_adm = lin[0].toString();
				}
				
			}else{
					// Four-character match: the first returned row becomes the parent unit.
					Object[] lin = (Object[]) matriz.get(0);
					txtUnidadeAdm.setText(Util.mascarar("##.##.##", lin[0].toString()) + " - " + lin[1].toString());
					this.id_adm = lin[0].toString();
			}
		}else{
			// Fewer than four characters typed: no lookup is attempted.
			txtUnidadeAdm.setText("");
			this.id_adm = null;
		}
	}
  
// <editor-fold defaultstate="collapsed" desc=" Gerado pelo NetBeans ">
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds the form. The setName values on fields match column names, which is how the
        // field-based helpers used by exibirDadosItem know which column each component holds.
        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        labTitulo = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel3 = new JLabel();
        txtCodigo = new EddyFormattedTextField();
        jLabel13 = new JLabel();
        txtTribunal = new EddyNumericField();
        txtUnidadeAdm = new EddyFormattedTextField();
        jLabel10 = new JLabel();
        jLabel4 = new JLabel();
        txtNome = new JTextField();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jScrollPane2 = new JScrollPane();
        jTextArea2 = new JTextArea();
        jLabel2 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Whenever the panel itself gains focus, focus is passed on to the code field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        labTitulo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labTitulo.setText("Dados do Título Extra");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(labTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setFont(new Font("Dialog", 1, 11)); // NOI18N

        jLabel3.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel3.setText("Código:");

        txtCodigo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // The ##.##.## mask here is the same one exibirUnidadeAdm uses to unmask the code and to
        // format the parent id.
        txtCodigo.setMask("##.##.##");
        txtCodigo.setName("ID_UNIDADE");
        txtCodigo.setPreferredSize(new Dimension(153, 21));
        txtCodigo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtCodigoActionPerformed(evt);
            }
        });
        // A key release, not an action event, triggers the lookup, so the administrative unit
        // updates on every keystroke.
        txtCodigo.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodigoKeyReleased(evt);
            }
        });

        jLabel13.setFont(new Font("Dialog", 0, 11));
        jLabel13.setText("Cód. tribunal:");

        txtTribunal.setHorizontalAlignment(JTextField.LEFT);
        txtTribunal.setDecimalFormat("");
        // The tribunal code accepts integers only and is bound to the ID_TRIBUNAL column.
        txtTribunal.setIntegerOnly(true);
        txtTribunal.setName("ID_TRIBUNAL");
        txtTribunal.setPreferredSize(new Dimension(114, 21));

        // Display-only field for the lookup result; it has no column name, unlike the bound
        // fields.
        txtUnidadeAdm.setEditable(false);
        txtUnidadeAdm.setFocusable(false);

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setText("Und. Adm.:");

        jLabel4.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel4.setText("Nome:");

        txtNome.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Bound to NOME, which antesInserir also uses as the name of a unit it creates.
        txtNome.setName("NOME");
        txtNome.setPreferredSize(new Dimension(69, 21));

        jLabel1.setText("Campo de Atuação:");

        jScrollPane1.setName("ATUACAO");

        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setName("ATUACAO");
        jScrollPane1.setViewportView(jTextArea1);

        jTextArea2.setColumns(20);
        jTextArea2.setLineWrap(true);
        jTextArea2.setRows(5);
        jTextArea2.setWrapStyleWord(true);
        // Bound to the LEGISLACAO column; it wraps lines at word boundaries.
        jTextArea2.setName("LEGISLACAO");
        jScrollPane2.setViewportView(jTextArea2);

        jLabel2.setText("Legislação:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel10)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtNome, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
                            .add(txtUnidadeAdm, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(jLabel2)
                            .add(jLabel4)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel3)
                                .add(15, 15, 15)
                                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel13)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(txtTribunal, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13)
                    .add(txtTribunal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(9, 9, 9)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel10)
                    .add(txtUnidadeAdm, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(7, 7, 7)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
        );

        // pnlCorpo sits inside pnlCentro, so the column scan of pnlCentro covers every field that
        // setRoot and the clearing calls act on through pnlCorpo.
        pnlCentro.add(pnlCorpo, BorderLayout.PAGE_START);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(178, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(449, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
            )
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(13, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(14, Short.MAX_VALUE)))
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * Forwards the focus the panel receives to the code field.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
      txtCodigo.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Save & New: on success the form is reset for the next record and stays open.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
      _novoRegistro = true;
      if(aplicar())
    	  novoRegistro();
      else{
      	// A failed aplicar() without a message shows nothing.
      	if(getUltimaMsgErro() != null)
	    		  Util.erro("Falha ao salvar.", getUltimaMsgErro());
      }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
      fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Save & Close: novoRegistro runs before fechar, so the form is already cleared when the close
     * callback fires.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
      _novoRegistro = false;
      if(aplicar()) {
        novoRegistro();
        fechar();
      }else{
      	if(getUltimaMsgErro() != null)
	    		  Util.erro("Falha ao salvar.", getUltimaMsgErro());
      }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Opens the help page through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
    	Util.abrirURL("http://help.example/helpwiki/index.php/Comum/Cadastro de Títulos Extras");
    }//GEN-LAST:event_labAjuda1MouseClicked

/**
 * Recomputes the administrative unit and id_adm after each key in the code field.
 */
private void txtCodigoKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodigoKeyReleased
	exibirUnidadeAdm();
}//GEN-LAST:event_txtCodigoKeyReleased

private void txtCodigoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtCodigoActionPerformed
}//GEN-LAST:event_txtCodigoActionPerformed

    /**
     * Before an update, refreshes id_adm from the current code.
     */
    @Override
    protected void antesAlterar() {
    	exibirUnidadeAdm();
    }
    
    protected void aposAlterar() {

    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel13;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JTextArea jTextArea1;
    private JTextArea jTextArea2;
    public EddyLinkLabel labAjuda1;
    private JLabel labTitulo;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    /**
     * Editable code field bound to ID_UNIDADE; novoRegistro re-enables editing and focus on it
     * after each save.
     */
    private EddyFormattedTextField txtCodigo;
    private JTextField txtNome;
    private EddyNumericField txtTribunal;
    /**
     * Shows the administrative unit found by exibirUnidadeAdm, or stays empty when none matched.
     */
    private EddyFormattedTextField txtUnidadeAdm;
    // End of variables declaration//GEN-END:variables
// </editor-fold>
}
