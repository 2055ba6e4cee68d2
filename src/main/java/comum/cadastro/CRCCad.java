/*
 * Runs a Swing form that inserts or edits one row of LICITACAO_CRC and manages that record's
 * representatives in LICITACAO_CRC_REPRESENTANTES. The base class ModeloCadastro holds the key
 * state and builds the insert and update SQL for the main record. This class adds a supplier name
 * lookup, a duplicate number check and a representatives grid kept in memory. Saving commits the
 * main record first, then writes each grid row as an UPDATE or INSERT and commits again. The form
 * then either closes, running the optional callback, or resets for a new record. Cancelar closes
 * and rolls the connection back.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Form bound to table LICITACAO_CRC with NUMERO_CRC as its only key column. The constructor chosen
 * decides the mode: a null key array starts an insert, while a key array loads an existing record
 * for editing.
 */
public class CRCCad extends ModeloCadastro {

	/**
	 * Source of every query and of the JDBC connection used for updates, commits and the rollback
	 * on cancel. All writes share that connection, so one commit covers every statement run on it
	 * before that commit.
	 */
	private final Acesso acesso;
	/**
	 * Optional. fechar runs it after closing when it was set through setCallback; while it is
	 * null, closing does nothing extra.
	 */
	private Callback callback;
	/**
	 * Organ id that camposExtrasInserir pairs with the column ID_ORGAO, and that both supplier
	 * lookups receive.
	 */
	private final String id_orgao;
	/**
	 * Holds all eight representative columns in this order: 0 id, 1 nacionalidade, 2 estado civil,
	 * 3 RG, 4 tipo, 5 nome, 6 CPF/CNPJ, 7 endereço. Every read and write in this class uses these
	 * indexes. The model is replaced each time iniciarTabelaRepresentantes runs.
	 */
	private EddyTableModel eddyModelRepresentantes;
	/**
	 * Shows only model columns 5 to 7. The first five are removed from its column model, but their
	 * data stays in the model.
	 */
	private JTable tblRepresentantes;

	/**
	 * Insert mode: the null key leaves the fields empty and the representatives grid with no rows.
	 */
	public CRCCad(final Acesso acesso, final String id_orgao) {
		super(acesso, "LICITACAO_CRC", new String[]{"NUMERO_CRC"}, null);
		this.id_orgao = id_orgao;
		this.acesso = acesso;
		// initComponents must run first, because preencherCombos, setRoot and the table setup all
		// use the components it creates.
		initComponents();
		preencherCombos();
		setRoot(pnlCorpo);
		// The data tab scrolls 17 pixels per unit step of its vertical bar.
		scrollDadosCRC.getVerticalScrollBar().setUnitIncrement(17);
		// Built after initComponents so that scrollRepresentantes exists. In this mode the key is
		// null, so no rows are loaded.
		iniciarTabelaRepresentantes();

	}

	/**
	 * Edit mode. The key columns, number and year, are locked. The supplier name is looked up from
	 * the id loaded into the fields. When that id field is empty, the name is left empty.
	 */
	public CRCCad(final Acesso acesso, final String id_orgao, final String[] chave) {
		super(acesso, "LICITACAO_CRC", new String[]{"NUMERO_CRC"}, chave);
		this.id_orgao = id_orgao;
		this.acesso = acesso;
		initComponents();
		preencherCombos();
		setRoot(pnlCorpo);
		// Loads the stored record into the named fields. It must come before the supplier lookup
		// below, which reads txtIdFornecedor.
		inserirValoresCampos();
		txtNumeroCRC.setEnabled(false);
		txtAnoCertificado.setEnabled(false);
		scrollDadosCRC.getVerticalScrollBar().setUnitIncrement(17);
		// The base constructor has already set the key, so preencherTabelaRepresentantes queries
		// the stored representatives of this CRC.
		iniciarTabelaRepresentantes();
		txtNomeFornecedor.setText(txtIdFornecedor.getText().trim().isEmpty() ? "" : buscarFornecedor(Integer.parseInt(txtIdFornecedor.getText().trim())));
	}
	
	/**
	 * Builds a fresh model and table, places the table in scrollRepresentantes and loads rows for
	 * the current key. Both constructors and novoRegistro call it, so each call discards the
	 * previous grid together with any unsaved rows in it.
	 */
	private void iniciarTabelaRepresentantes() {
		eddyModelRepresentantes = new EddyTableModel();
		tblRepresentantes = new JTable();
		tblRepresentantes.setFont(new Font("Dialog", Font.PLAIN, 11));
		scrollRepresentantes.setViewportView(tblRepresentantes);
		// Each Column fixes the header, alignment and SQL type of one model index. The order in
		// which columns are added defines the indexes that setCellData and getCell use elsewhere.
		EddyTableModel.Column c;
		c = new EddyTableModel.Column();
		c.setColumn("ID_REPRESENTANTE");
		c.setAlign(DefaultTableCellRenderer.LEFT);
		c.setDataType(Types.VARCHAR);
		eddyModelRepresentantes.addColumn(c);
		c = new EddyTableModel.Column();
		c.setColumn("NACIONALIDADE");
		c.setAlign(DefaultTableCellRenderer.LEFT);
		c.setDataType(Types.VARCHAR);
		eddyModelRepresentantes.addColumn(c);
		c = new EddyTableModel.Column();
		c.setColumn("ESTADO_CIVIL");
		c.setAlign(DefaultTableCellRenderer.LEFT);
		c.setDataType(Types.VARCHAR);
		eddyModelRepresentantes.addColumn(c);
		c = new EddyTableModel.Column();
		c.setColumn("RG");
		c.setAlign(DefaultTableCellRenderer.LEFT);
		c.setDataType(Types.VARCHAR);
		eddyModelRepresentantes.addColumn(c);
		c = new EddyTableModel.Column();
		c.setColumn("TIPO_REPRESENTANTE");
		c.setAlign(DefaultTableCellRenderer.LEFT);
		c.setDataType(Types.VARCHAR);
		eddyModelRepresentantes.addColumn(c);
		c = new EddyTableModel.Column();
		c.setColumn("Nome");
		c.setAlign(DefaultTableCellRenderer.LEFT);
		c.setDataType(Types.VARCHAR);
		eddyModelRepresentantes.addColumn(c);
		c = new EddyTableModel.Column();
		c.setColumn("CPF/CNPJ");
		c.setAlign(DefaultTableCellRenderer.RIGHT);
		c.setDataType(Types.DOUBLE);
		eddyModelRepresentantes.addColumn(c);
		c = new EddyTableModel.Column();
		c.setColumn("Endereço");
		c.setAlign(DefaultTableCellRenderer.RIGHT);
		c.setDataType(Types.DOUBLE);
		eddyModelRepresentantes.addColumn(c);
		tblRepresentantes.setModel(eddyModelRepresentantes);
		// One width per model column. The loop below indexes this array by column position, so
		// adding a column needs a ninth entry, or the loop throws ArrayIndexOutOfBoundsException.
		int[] tamanhoColunas = {50, 50, 50, 50, 50, 50, 50, 50};
		// Renderer and width are set while all eight columns are still in the view, before any of
		// them is hidden.
		for (int i = 0; i < tblRepresentantes.getColumnModel().getColumnCount(); i++) {
			tblRepresentantes.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
			tblRepresentantes.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
		}
		// Removing view column 0 five times hides model columns 0 to 4, because each removal
		// shifts the rest left. After the loop the view holds Nome, CPF/CNPJ and Endereço.
		for (int i = 0; i < 5; i++) {
			tblRepresentantes.removeColumn(tblRepresentantes.getColumnModel().getColumn(0));
		}
		// Must come after setModel, because rows go straight into the model the table now shows.
		preencherTabelaRepresentantes();
	}

	/**
	 * Loads the saved representatives of the current CRC into the model. With a null key, as in
	 * insert mode or after novoRegistro, it adds nothing.
	 */
	private void preencherTabelaRepresentantes() {
		// getChaveValor holds the key given to the edit constructor. Only its first element, the
		// NUMERO_CRC value, is used.
		if (super.getChaveValor() != null) {

			//Preencher tabela representantes do CRC.
			String sql = "SELECT ID_CRC_REPRESENTANTE, NOME, ENDERECO_COMPLETO, \n"
					+ " NACIONALIDADE, ESTADO_CIVIL, RG, TIPO_REPRESENTANTE, CPF_CNPJ \n"
					+ "FROM LICITACAO_CRC_REPRESENTANTES \n"
					+ "WHERE NUMERO_CRC = " + super.getChaveValor()[0];
			// Each result row becomes one model row. The column-to-index mapping here must match
			// the one in adicionarRepresentante and salvarRepresentantes.
			EddyDataSource.Query qry = acesso.newQuery(sql);
			while (qry.next()) {
				EddyTableModel.Row r;
				r = eddyModelRepresentantes.addRow();
				// A filled cell 0 marks a stored row: salvarRepresentantes updates it by this id,
				// and removerRepresentante deletes it by this id.
				r.setCellData(0, qry.getInt("ID_CRC_REPRESENTANTE"));
				r.setCellData(1, qry.getString("NACIONALIDADE"));
				r.setCellData(2, qry.getString("ESTADO_CIVIL"));
				r.setCellData(3, qry.getString("RG"));
				r.setCellData(4, qry.getString("TIPO_REPRESENTANTE"));
				r.setCellData(5, qry.getString("NOME"));
				r.setCellData(6, qry.getString("CPF_CNPJ"));
				r.setCellData(7, qry.getString("ENDERECO_COMPLETO"));
			}
			// Tells the table that the whole model changed, so it repaints with the new rows.
			eddyModelRepresentantes.fireTableDataChanged();
		}
	}

	/**
	 * Looks a supplier up by name through comum.Funcao.buscarFornecedor, with the title
	 * Fornecedores similares. A non-null result puts element 0 into the id field and element 1
	 * into the name field. A null result clears both fields.
	 */
	private void buscarFornecedor(final String nome) {
		String[] fornecedor = comum.Funcao.buscarFornecedor(acesso, id_orgao, nome, "Fornecedores similares", false);
		txtIdFornecedor.setText(fornecedor != null ? fornecedor[0] : "");
		txtNomeFornecedor.setText(fornecedor != null ? fornecedor[1] : "");

	}

	/**
	 * Returns the name stored for a supplier id, or an empty string when the lookup yields null,
	 * so callers can put the result straight into a text field.
	 */
	private String buscarFornecedor(final int id_fornecedor) {
		String saida = comum.Funcao.buscarNomeFornecedor(acesso, id_orgao, id_fornecedor);
		if (saida != null) {
			return saida;
		} else {
			return "";
		}
	}

	/**
	 * Fills the three fixed-choice combos. Each combo ends with no selection, so it starts blank.
	 */
	private void preencherCombos() {
		preencherComboTipoPessoa();
		preencherComboEstadoCivil();
		preencherComboTipoRepresentante();
	}

	/**
	 * Pairs the labels Física and Jurídica with the codes F and J. Index -1 leaves the combo empty
	 * until the user or the loaded record picks one.
	 */
	private void preencherComboTipoPessoa() {
		txtTipoSocio.addItem(new CampoValor("Física", "F"));
		txtTipoSocio.addItem(new CampoValor("Jurídica", "J"));
		txtTipoSocio.setSelectedIndex(-1);
	}

	/**
	 * Five civil states, each with a one-letter code. adicionarRepresentante stores the code that
	 * getCampo returns, and visualizarDadosRepresentante selects the item again from that stored
	 * code.
	 */
	private void preencherComboEstadoCivil() {
		cbEstadoCivilRepresentante.addItem(new CampoValor("Solteiro", "S"));
		cbEstadoCivilRepresentante.addItem(new CampoValor("Casado", "C"));
		cbEstadoCivilRepresentante.addItem(new CampoValor("Separado", "E"));
		cbEstadoCivilRepresentante.addItem(new CampoValor("Divorciado", "D"));
		cbEstadoCivilRepresentante.addItem(new CampoValor("Viúvo", "V"));
		cbEstadoCivilRepresentante.setSelectedIndex(-1);
	}

	/**
	 * Uses the same F and J codes as the person type combo, here for the representative's type.
	 */
	private void preencherComboTipoRepresentante() {
		cbTipoRepresentante.addItem(new CampoValor("Físico", "F"));
		cbTipoRepresentante.addItem(new CampoValor("Jurídico", "J"));
		cbTipoRepresentante.setSelectedIndex(-1);
	}

	/**
	 * Validates the representative inputs and appends one unsaved row. Nothing reaches the
	 * database until salvarRepresentantes runs during a save. When the name is blank or the
	 * document number is rejected, it shows an alert and adds no row.
	 */
	private void adicionarRepresentante() {
		String nome_representante = txtNomeRepresentante.getText().trim();
		String endereco_completo = txtEndereçoCompletoRepresentante.getText().trim();
		String nacionalidade = txtNacionalidade.getText().trim();
		// An unselected combo (index -1) stores an empty string, so the toString calls on this
		// cell in salvarRepresentantes never see null for rows added here.
		String estado_civil = cbEstadoCivilRepresentante.getSelectedIndex() >= 0 ? ((CampoValor) cbEstadoCivilRepresentante.getSelectedItem()).getCampo() : "";
		String rg = txtRGRepresentante.getText().trim();
		String tipo_representante = cbTipoRepresentante.getSelectedIndex() >= 0 ? ((CampoValor) cbTipoRepresentante.getSelectedItem()).getCampo() : "";
		String cpf_cnpj = txtCPFCNPJRepresentante.getText().trim();
		if (nome_representante.isEmpty()) {
			Util.mensagemAlerta("É necessário informar o nome do representante!");
			return;
		}

		// Length picks the check: 11 characters go to the CPF test, 14 to the CNPJ test, and any
		// other length is refused. Only trim is applied, so any punctuation the user types counts
		// toward the length.
		if (cpf_cnpj.length() != 11 && cpf_cnpj.length() != 14) {
			Util.mensagemAlerta("Informe um número de CPF/CNPJ válido(apenas números)");
			return;
		} else if (cpf_cnpj.length() == 11 && !Util.cpfValido(cpf_cnpj)) {
			Util.mensagemAlerta("CPF inválido");
			return;
		} else if (cpf_cnpj.length() == 14 && !Util.cnpjValido(cpf_cnpj)) {
			Util.mensagemAlerta("CNPJ inválido");
			return;
		}
		EddyTableModel.Row r;
		r = eddyModelRepresentantes.addRow();
		// A null id marks the row as new, which makes salvarRepresentantes INSERT it with a
		// generated id.
		r.setCellData(0, null);
		r.setCellData(1, nacionalidade);
		r.setCellData(2, estado_civil);
		r.setCellData(3, rg);
		r.setCellData(4, tipo_representante);
		r.setCellData(5, nome_representante);
		// Stored already masked. For example, 11 digits such as 12345678901 become 123.456.789-01,
		// and 14 digits get the ##.###.###/####-## pattern. salvarRepresentantes writes this
		// masked text to CPF_CNPJ.
		r.setCellData(6, Util.mascarar(cpf_cnpj.length() == 11 ? "###.###.###-##" : "##.###.###/####-##", cpf_cnpj));
		r.setCellData(7, endereco_completo);

		// Refreshes the view. The input fields are not cleared and still hold the data just added.
		eddyModelRepresentantes.fireTableDataChanged();
	}

	/**
	 * Writes every grid row to LICITACAO_CRC_REPRESENTANTES through the shared connection: rows
	 * with an id are updated and rows without one are inserted. It runs only from
	 * executarSQLSalvar, after the main record is committed. A failing row shows an error and the
	 * loop goes on with the rest. The commit at the end happens only when every statement
	 * succeeded.
	 */
	private void salvarRepresentantes() {
		boolean sucesso = true;
		for (int i = 0; i < eddyModelRepresentantes.getRowCount(); i++) {
			// Cell 0 may hold an Integer read from the database. It goes through toString and
			// Util.extrairInteiro, and a null cell leaves the id null, meaning a new row.
			Integer id_representante = eddyModelRepresentantes.getRow(i).getCell(0).getData() != null
					? Util.extrairInteiro(eddyModelRepresentantes.getRow(i).getCell(0).getData().toString()) : null;
			// The toString calls require cells 1 to 7 to be non-null. Rows from
			// adicionarRepresentante always meet this, because they hold trimmed strings or empty
			// strings.
			String nome_representante = eddyModelRepresentantes.getRow(i).getCell(5).getData().toString();
			String endereco_completo = eddyModelRepresentantes.getRow(i).getCell(7).getData().toString();
			String nacionalidade = eddyModelRepresentantes.getRow(i).getCell(1).getData().toString();
			String rg = eddyModelRepresentantes.getRow(i).getCell(3).getData().toString();
			String cpf_cnpj = eddyModelRepresentantes.getRow(i).getCell(6).getData().toString();
			String estado_civil_representante = eddyModelRepresentantes.getRow(i).getCell(2).getData().toString();
			String tipo_representante = eddyModelRepresentantes.getRow(i).getCell(4).getData().toString();
			String sql;

			if (id_representante != null) {// se já existe id_representante, dar update
				// Every text value passes through Util.quotarStr before it is placed in the
				// statement. The id goes in as a bare number.
				sql = new StringBuilder()
						.append("UPDATE LICITACAO_CRC_REPRESENTANTES SET NOME = ").append(Util.quotarStr(nome_representante))
						.append(", ")
						.append(" ENDERECO_COMPLETO = ").append(Util.quotarStr(endereco_completo))
						.append(", ")
						.append(" NACIONALIDADE = ").append(Util.quotarStr(nacionalidade))
						.append(", ")
						.append(" ESTADO_CIVIL = ").append(Util.quotarStr(estado_civil_representante))
						.append(", ")
						.append(" RG = ").append(Util.quotarStr(rg))
						.append(", ")
						.append(" CPF_CNPJ = ").append(Util.quotarStr(cpf_cnpj))
						.append(", ")
						.append(" TIPO_REPRESENTANTE = ").append(Util.quotarStr(tipo_representante))
						.append(" ")
						.append("WHERE ID_CRC_REPRESENTANTE = ").append(id_representante).toString();
			} else {
				// Takes the next value of the generator GEN_CRC_REPRESENTANTE as the new key. The
				// value is used only in this statement, so the row's cell 0 stays null after the
				// insert.
				int id_gerado = Acesso.generatorFirebird(acesso.getConexao(), "GEN_CRC_REPRESENTANTE");
				// Ties the row to its CRC through NUMERO_CRC, taken from the number field, which
				// executarSQLSalvar has just saved as the main record.
				sql = "INSERT INTO LICITACAO_CRC_REPRESENTANTES"
						+ "(ID_CRC_REPRESENTANTE, NOME, ENDERECO_COMPLETO, NACIONALIDADE, ESTADO_CIVIL, RG, CPF_CNPJ, TIPO_REPRESENTANTE, NUMERO_CRC) "
						+ "VALUES"
						+ "(" + id_gerado + ", " + Util.quotarStr(nome_representante) + ", "
						+ Util.quotarStr(endereco_completo) + ", " + Util.quotarStr(nacionalidade) + ", "
						+ Util.quotarStr(estado_civil_representante) + ", " + Util.quotarStr(rg) + ", "
						+ Util.quotarStr(cpf_cnpj) + ", " + Util.quotarStr(tipo_representante) + ", " + Util.quotarStr(txtNumeroCRC.getText()) + ")";
			}

			// A failure sets sucesso to false but leaves earlier successful statements pending on
			// the connection. This method neither commits nor rolls them back in that case.
			try {

				Statement s = acesso.getConexao().createStatement();
				s.executeUpdate(sql);
				s.close();

			} catch (SQLException ex) {
				Util.mensagemErro("Erro ao salvar representantes do CRC");
				ex.printStackTrace();
				sucesso = false;
			}
		}

		// Commits the whole batch only when no row failed. A commit error shows the same message
		// as a row error.
		if (sucesso) {
			try {
				acesso.getConexao().commit();
			} catch (SQLException ex) {
				ex.printStackTrace();
				Util.mensagemErro("Erro ao salvar representantes do CRC");
			}
		}
	}

	/**
	 * Removes the selected grid row. A stored row, one with a non-null id, is first deleted in the
	 * database without a commit here: the next save commits the delete, and Cancelar rolls it
	 * back. The row leaves the model even when the DELETE throws.
	 */
	private void removerRepresentante() {
		if (tblRepresentantes.getSelectedRow() == -1) {
			Util.mensagemAlerta("Selecione um representante para remover!");
			return;
		}

		// The selected view row index is used directly as the model row index.
		if (eddyModelRepresentantes.getRow(tblRepresentantes.getSelectedRow()).getCell(0).getData() != null) {
			String sql = "DELETE FROM LICITACAO_CRC_REPRESENTANTES"
					+ " WHERE ID_CRC_REPRESENTANTE = " + eddyModelRepresentantes.getRow(tblRepresentantes.getSelectedRow()).getCell(0).getData().toString();
			try {
				Statement s = acesso.getConexao().createStatement();
				s.executeUpdate(sql);
				s.close();

			} catch (SQLException ex) {
				Util.mensagemErro("Erro ao salvar dados do CRC");
				ex.printStackTrace();
			}
		}

		eddyModelRepresentantes.removeRow(tblRepresentantes.getSelectedRow());
	}

	/**
	 * Copies the selected row back into the input fields for reading or reuse. The row itself
	 * stays in the grid, so pressing Adicionar afterwards appends a new row rather than changing
	 * this one.
	 */
	private void visualizarDadosRepresentante() {
		if (tblRepresentantes.getSelectedRow() == -1) {
			Util.mensagemAlerta("Selecione um representante para remover!");
			return;
		}

		// Every cell read here must be non-null because of toString. Cell 6 holds the masked
		// document text.
		String texto_cpf_cnpj = eddyModelRepresentantes.getRow(tblRepresentantes.getSelectedRow()).getCell(6).getData().toString();
		String nome_representante = eddyModelRepresentantes.getRow(tblRepresentantes.getSelectedRow()).getCell(5).getData().toString();
		String endereco_completo = eddyModelRepresentantes.getRow(tblRepresentantes.getSelectedRow()).getCell(7).getData().toString();
		String nacionalidade = eddyModelRepresentantes.getRow(tblRepresentantes.getSelectedRow()).getCell(1).getData().toString();
		String rg = eddyModelRepresentantes.getRow(tblRepresentantes.getSelectedRow()).getCell(3).getData().toString();
		// Masked length picks the pattern to strip. A masked CPF such as 123.456.789-01 is 14
		// characters and a masked CNPJ such as 12.345.678/0001-90 is 18, so a length of 14 selects
		// the CPF mask and any other length selects the CNPJ mask.
		String cpf_cnpj = Util.desmascarar(texto_cpf_cnpj.length() == 14 ? "###.###.###-##" : "##.###.###/####-##", texto_cpf_cnpj);

		txtNomeRepresentante.setText(nome_representante);
		txtEndereçoCompletoRepresentante.setText(endereco_completo);
		txtNacionalidade.setText(nacionalidade);
		txtRGRepresentante.setText(rg);
		txtCPFCNPJRepresentante.setText(cpf_cnpj.trim());

		// Selection goes through a new CampoValor that carries only the stored code. Whether an
		// item is selected therefore depends on how CampoValor compares with the combo's items.
		CampoValor cv = new CampoValor();
		cv.setCampo(eddyModelRepresentantes.getRow(tblRepresentantes.getSelectedRow()).getCell(2).getData().toString());
		cbEstadoCivilRepresentante.setSelectedItem(cv);

		cv = new CampoValor();
		cv.setCampo(eddyModelRepresentantes.getRow(tblRepresentantes.getSelectedRow()).getCell(4).getData().toString());
		cbTipoRepresentante.setSelectedItem(cv);
	}

	/**
	 * Closes through the base class first, then runs the callback if one is set, so the caller is
	 * notified after the form is gone.
	 */
	@Override
	public void fechar() {
		super.fechar();
		if (callback != null) {
			callback.acao();
		}
	}

	/**
	 * Returns a one-element array that pairs id_orgao with the column ID_ORGAO.
	 */
	public CampoValor[] camposExtrasInserir() {
		CampoValor[] campos = new CampoValor[1];
		campos[0] = new CampoValor(id_orgao, "ID_ORGAO");
		return campos;
	}

	/**
	 * Checks the main record before it is written. In insert mode it queries LICITACAO_CRC for the
	 * typed number and returns false with an alert when a row already exists. In edit mode it
	 * always returns true.
	 */
	public boolean salvar() {
		if (isInsercao()) {
			String sql = "SELECT 1 \n"
					+ "FROM LICITACAO_CRC \n"
					+ "WHERE NUMERO_CRC = " + Util.quotarStr(txtNumeroCRC.getText());
			EddyDataSource.Query qry = acesso.newQuery(sql);
			// Any returned row means the number is already taken. The selected constant 1 is never
			// read.
			if (qry.next()) {
				Util.mensagemAlerta("Já existe um CRC com este número cadastrado!");
				return false;
			}
		}
		return true;
	}

	/**
	 * Save path shared by both save buttons. The order is the duplicate check, then the main
	 * record's INSERT or UPDATE and its own commit, then the representatives, then closing or
	 * resetting. An SQLException on the main record shows an error and returns before
	 * representatives are saved, leaving the form open.
	 */
	private void executarSQLSalvar(boolean fechar) {
		if (!salvar()) {
			return;
		}
		String sql;
		// isInsercao picks which SQL the base class builds. The mode comes from the key given to
		// the constructor, or from the reset in novoRegistro.
		if (isInsercao()) {
			sql = super.getSqlInsercao();
		} else {
			sql = super.getSqlAlteracao();
		}

		try {
			// The main statement is committed on its own, before any representative is written, so
			// a later representative failure does not undo it.
			Statement s = acesso.getConexao().createStatement();
			s.executeUpdate(sql);
			s.close();
			acesso.getConexao().commit();
		} catch (SQLException ex) {
			Util.mensagemErro("Erro ao salvar dados do CRC");
			ex.printStackTrace();
			return;
		}

		// Returns nothing about its success, so the form closes or resets even when a
		// representative row failed.
		salvarRepresentantes();
		// True comes from Salvar & Fechar and false from Salvar & Novo.
		if (fechar) {
			fechar();
		} else {
			novoRegistro();
		}
	}

	/**
	 * Returns the form to insert mode for the next record. setChaveValor(null) must come before
	 * iniciarTabelaRepresentantes so that the new grid loads no rows.
	 */
	private void novoRegistro() {
		setChaveValor(null);
		Util.limparCampos(pnlCorpo);
		iniciarTabelaRepresentantes();

		// The representative inputs sit on jPanel1, outside pnlCorpo, so limparCampos does not
		// reach them and they are cleared one by one.
		txtNomeRepresentante.setText("");
		txtEndereçoCompletoRepresentante.setText("");
		txtNacionalidade.setText("");
		cbEstadoCivilRepresentante.setSelectedIndex(-1);
		txtRGRepresentante.setText("");
		cbTipoRepresentante.setSelectedIndex(-1);
		txtCPFCNPJRepresentante.setText("");

	}

	/**
	 * @return the callback
	 */
	public Callback getCallback() {
		return callback;
	}

	/**
	 * @param callback the callback to set
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Creates every component before any is configured, so the listeners and layouts below can
		// refer to all of them.
		abas = new javax.swing.JTabbedPane();
		scrollDadosCRC = new javax.swing.JScrollPane();
		pnlCorpo = new javax.swing.JPanel();
		lblCRC = new javax.swing.JLabel();
		txtNumeroCRC = new componente.EddyNumericField();
		lblInscricaoMunicipal = new javax.swing.JLabel();
		lblObjetoSocial = new javax.swing.JLabel();
		scrollObjetoSocial = new javax.swing.JScrollPane();
		txtObjetoSocial = new javax.swing.JTextArea();
		lblTipoPessoa = new javax.swing.JLabel();
		txtTipoSocio = new javax.swing.JComboBox<>();
		lblDataCadastro = new javax.swing.JLabel();
		txtDataCadastro = new componente.EddyFormattedTextField();
		lblFornecedor = new javax.swing.JLabel();
		txtIdFornecedor = new componente.EddyNumericField();
		txtNomeFornecedor = new javax.swing.JTextField();
		txtInscricaoMunicipal = new javax.swing.JTextField();
		lblCadastroFornecedor = new javax.swing.JLabel();
		txtCadastroPrevidencia = new javax.swing.JTextField();
		lblDataVencimento = new javax.swing.JLabel();
		txtDataVencimento = new componente.EddyFormattedTextField();
		lblAnoCertificado = new javax.swing.JLabel();
		txtAnoCertificado = new componente.EddyNumericField();
		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		jLabel7 = new javax.swing.JLabel();
		txtNomeRepresentante = new javax.swing.JTextField();
		txtEndereçoCompletoRepresentante = new javax.swing.JTextField();
		txtNacionalidade = new javax.swing.JTextField();
		cbEstadoCivilRepresentante = new javax.swing.JComboBox<>();
		txtRGRepresentante = new javax.swing.JTextField();
		btnSalvarRepresentante = new javax.swing.JButton();
		scrollRepresentantes = new javax.swing.JScrollPane();
		lblRemoverRepresentante = new componente.EddyLinkLabel();
		lblVisualizarRepresentante = new componente.EddyLinkLabel();
		cbTipoRepresentante = new javax.swing.JComboBox<>();
		txtCPFCNPJRepresentante = new componente.EddyFormattedTextField();
		pnlBaixo = new javax.swing.JPanel();
		btnSalvar = new javax.swing.JButton();
		btnCancelar = new javax.swing.JButton();
		btnIncluir = new javax.swing.JButton();

		setBackground(new java.awt.Color(255, 255, 255));
		setPreferredSize(new java.awt.Dimension(860, 700));
		addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		// The tabs go in the center of this BorderLayout and the button bar goes in the south.
		setLayout(new java.awt.BorderLayout());

		abas.setBackground(new java.awt.Color(255, 255, 255));
		abas.setPreferredSize(new java.awt.Dimension(1300, 880));

		scrollDadosCRC.setBackground(new java.awt.Color(255, 255, 255));
		scrollDadosCRC.setBorder(null);
		scrollDadosCRC.setToolTipText("");
		scrollDadosCRC.setPreferredSize(new java.awt.Dimension(1128, 880));

		pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
		pnlCorpo.setName("ESTADO"); // NOI18N
		pnlCorpo.setPreferredSize(new java.awt.Dimension(1500, 1000));

		lblCRC.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblCRC.setText("Nº CRC:");

		txtNumeroCRC.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
		txtNumeroCRC.setDecimalFormat("");
		txtNumeroCRC.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11)); // NOI18N
		txtNumeroCRC.setIntegerOnly(true);
		// Like most data fields on pnlCorpo, this field is named after a table column.
		// setRoot(pnlCorpo) in the constructors hands this panel to the base class.
		txtNumeroCRC.setName("NUMERO_CRC"); // NOI18N
		txtNumeroCRC.setOpaque(false);
		txtNumeroCRC.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtNumeroCRCKeyPressed(evt);
			}
		});

		lblInscricaoMunicipal.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblInscricaoMunicipal.setText("Inscrição municipal:");

		lblObjetoSocial.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblObjetoSocial.setText("Objeto social:");

		txtObjetoSocial.setColumns(20);
		txtObjetoSocial.setFont(new java.awt.Font("Courier", java.awt.Font.PLAIN, 11));
		txtObjetoSocial.setLineWrap(true);
		txtObjetoSocial.setRows(5);
		txtObjetoSocial.setFocusAccelerator('\t');
		txtObjetoSocial.setMaximumSize(new java.awt.Dimension(700, 28));
		txtObjetoSocial.setName("OBJETO_SOCIAL"); // NOI18N
		// Gaining focus scrolls the data tab to the text area; see txtObjetoSocialFocusGained.
		txtObjetoSocial.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				txtObjetoSocialFocusGained(evt);
			}
		});
		scrollObjetoSocial.setViewportView(txtObjetoSocial);

		lblTipoPessoa.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblTipoPessoa.setText("Tipo de pessoa:");

		txtTipoSocio.setBackground(new java.awt.Color(255, 255, 251));
		txtTipoSocio.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		txtTipoSocio.setName("TIPO_PESSOA"); // NOI18N
		txtTipoSocio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtTipoSocioActionPerformed(evt);
			}
		});

		lblDataCadastro.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblDataCadastro.setText("Data do cadastro:");

		txtDataCadastro.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11)); // NOI18N
		// Mask with two, two and four digit groups separated by slashes.
		txtDataCadastro.setMask("##/##/####");
		txtDataCadastro.setName("DT_CADASTRO"); // NOI18N
		txtDataCadastro.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtDataCadastroKeyPressed(evt);
			}
		});

		lblFornecedor.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblFornecedor.setText("Fornecedor:");

		txtIdFornecedor.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
		txtIdFornecedor.setDecimalFormat("");
		txtIdFornecedor.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11)); // NOI18N
		txtIdFornecedor.setIntegerOnly(true);
		txtIdFornecedor.setName("ID_FORNECEDOR"); // NOI18N
		// Leaving the id field looks up the supplier name for that id; see
		// txtIdFornecedorFocusLost.
		txtIdFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtIdFornecedorFocusLost(evt);
			}
		});
		txtIdFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtIdFornecedorKeyPressed(evt);
			}
		});

		txtNomeFornecedor.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		txtNomeFornecedor.setForeground(new java.awt.Color(255, 0, 0));
		txtNomeFornecedor.setMaximumSize(new java.awt.Dimension(500, 28));
		// Blank name, while the data fields around it carry column names such as ID_FORNECEDOR.
		txtNomeFornecedor.setName(""); // NOI18N
		txtNomeFornecedor.setPreferredSize(new java.awt.Dimension(69, 21));
		// Leaving the name field runs the search by name, which can overwrite both the id and the
		// name.
		txtNomeFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtNomeFornecedorFocusLost(evt);
			}
		});
		txtNomeFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtNomeFornecedorKeyPressed(evt);
			}
		});

		txtInscricaoMunicipal.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		txtInscricaoMunicipal.setForeground(new java.awt.Color(255, 0, 0));
		txtInscricaoMunicipal.setMaximumSize(new java.awt.Dimension(500, 28));
		txtInscricaoMunicipal.setName("INSCRICAO_MUNICIPAL"); // NOI18N
		txtInscricaoMunicipal.setPreferredSize(new java.awt.Dimension(69, 21));
		txtInscricaoMunicipal.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtInscricaoMunicipalFocusLost(evt);
			}
		});
		txtInscricaoMunicipal.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtInscricaoMunicipalKeyPressed(evt);
			}
		});

		lblCadastroFornecedor.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblCadastroFornecedor.setText("Cadastro do fornecedor no instituto de previdência:");

		txtCadastroPrevidencia.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		txtCadastroPrevidencia.setForeground(new java.awt.Color(255, 0, 0));
		txtCadastroPrevidencia.setMaximumSize(new java.awt.Dimension(500, 28));
		txtCadastroPrevidencia.setName("CADASTRO_FORNECEDOR_PREVIDENCIA"); // NOI18N
		txtCadastroPrevidencia.setPreferredSize(new java.awt.Dimension(69, 21));
		txtCadastroPrevidencia.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtCadastroPrevidenciaFocusLost(evt);
			}
		});
		txtCadastroPrevidencia.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtCadastroPrevidenciaKeyPressed(evt);
			}
		});

		lblDataVencimento.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblDataVencimento.setText("Data do vencimento:");

		txtDataVencimento.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11)); // NOI18N
		txtDataVencimento.setMask("##/##/####");
		txtDataVencimento.setName("DT_VENCIMENTO"); // NOI18N
		txtDataVencimento.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtDataVencimentoKeyPressed(evt);
			}
		});

		lblAnoCertificado.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblAnoCertificado.setText("Ano certificado:");

		txtAnoCertificado.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
		txtAnoCertificado.setDecimalFormat("");
		txtAnoCertificado.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11)); // NOI18N
		txtAnoCertificado.setIntegerOnly(true);
		txtAnoCertificado.setName("ANO_CERTIFICADO"); // NOI18N
		txtAnoCertificado.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtAnoCertificadoKeyPressed(evt);
			}
		});

		// Main data panel layout: a label column and a field column side by side, with the
		// previdência field, the labels and the objeto social area stretched below them.
		org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout.setHorizontalGroup(
			pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(pnlCorpoLayout.createSequentialGroup()
				.addContainerGap()
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(pnlCorpoLayout.createSequentialGroup()
						.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(lblCRC)
							.add(lblInscricaoMunicipal)
							.add(lblTipoPessoa)
							.add(lblDataCadastro)
							.add(lblDataVencimento))
						.add(22, 22, 22)
						.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
								.add(org.jdesktop.layout.GroupLayout.LEADING, txtInscricaoMunicipal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
									.add(txtIdFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 70, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
									.add(txtNomeFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 470, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
							.add(txtTipoSocio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 175, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.add(pnlCorpoLayout.createSequentialGroup()
								.add(txtNumeroCRC, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(lblAnoCertificado)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(txtAnoCertificado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
							.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
								.add(org.jdesktop.layout.GroupLayout.LEADING, txtDataVencimento, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
								.add(org.jdesktop.layout.GroupLayout.LEADING, txtDataCadastro, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.add(pnlCorpoLayout.createSequentialGroup()
						.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
							.add(org.jdesktop.layout.GroupLayout.LEADING, txtCadastroPrevidencia, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(org.jdesktop.layout.GroupLayout.LEADING, lblFornecedor)
							.add(org.jdesktop.layout.GroupLayout.LEADING, lblObjetoSocial)
							.add(org.jdesktop.layout.GroupLayout.LEADING, scrollObjetoSocial, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 685, Short.MAX_VALUE)
							.add(org.jdesktop.layout.GroupLayout.LEADING, lblCadastroFornecedor))
						.add(0, 0, Short.MAX_VALUE))))
		);

		// Rows run from top to bottom: number and year, supplier, inscrição municipal, tipo de
		// pessoa, the two dates, previdência, objeto social.
		pnlCorpoLayout.setVerticalGroup(
			pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(pnlCorpoLayout.createSequentialGroup()
				.addContainerGap()
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(txtNumeroCRC, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(lblCRC)
					.add(lblAnoCertificado)
					.add(txtAnoCertificado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.add(7, 7, 7)
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(lblFornecedor)
					.add(txtIdFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(txtNomeFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(lblInscricaoMunicipal)
					.add(txtInscricaoMunicipal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(txtTipoSocio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 29, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(lblTipoPessoa))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(txtDataCadastro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(lblDataCadastro))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(txtDataVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(lblDataVencimento))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(lblCadastroFornecedor)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(txtCadastroPrevidencia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(lblObjetoSocial)
				.add(6, 6, 6)
				.add(scrollObjetoSocial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 123, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// pnlCorpo scrolls inside scrollDadosCRC, which becomes the first tab.
		scrollDadosCRC.setViewportView(pnlCorpo);

		abas.addTab("Dados do CRC", scrollDadosCRC);

		jPanel1.setBackground(new java.awt.Color(255, 255, 255));

		jLabel1.setText("Nome do representante:");

		jLabel2.setText("Endereço completo:");

		jLabel3.setText("Nacionalidade:");

		jLabel4.setText("Estado Civil:");

		jLabel5.setText("RG:");

		jLabel6.setText("Tipo de Representante:");

		jLabel7.setText("CPF/CNPJ:");

		btnSalvarRepresentante.setBackground(new java.awt.Color(255, 255, 255));
		btnSalvarRepresentante.setFont(new java.awt.Font("Ubuntu", java.awt.Font.PLAIN, 15));
		// getResource loads the icon from the classpath. If /img/save.png is missing, getResource
		// returns null and constructing the ImageIcon throws a NullPointerException.
		btnSalvarRepresentante.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/save.png"))); // NOI18N
		// Despite the save icon, this button only adds a row to the grid; see
		// adicionarRepresentante.
		btnSalvarRepresentante.setText("Adicionar");
		btnSalvarRepresentante.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSalvarRepresentanteActionPerformed(evt);
			}
		});

		lblRemoverRepresentante.setBackground(new java.awt.Color(255, 255, 255));
		lblRemoverRepresentante.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
		lblRemoverRepresentante.setText("Remover");
		// The link labels react to mouse clicks only; no keyboard action is attached to them.
		lblRemoverRepresentante.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				lblRemoverRepresentanteMouseClicked(evt);
			}
		});

		lblVisualizarRepresentante.setBackground(new java.awt.Color(255, 255, 255));
		lblVisualizarRepresentante.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
		lblVisualizarRepresentante.setText("Visualizar");
		lblVisualizarRepresentante.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				lblVisualizarRepresentanteMouseClicked(evt);
			}
		});

		// Twenty digit slots. adicionarRepresentante trims the text and accepts only 11 or 14
		// characters.
		txtCPFCNPJRepresentante.setMask("####################");

		// Representatives tab layout: inputs stacked above the grid, Adicionar beside the civil
		// state combo, and Visualizar and Remover under the grid.
		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
					.add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
						.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 200, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 206, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(cbTipoRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 250, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.add(jPanel1Layout.createSequentialGroup()
								.add(cbEstadoCivilRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 250, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(btnSalvarRepresentante)))
						.add(698, 698, 698))
					.add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
						.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
							.add(jPanel1Layout.createSequentialGroup()
								.add(lblVisualizarRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(lblRemoverRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
							.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
								.add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
									.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
										.add(jPanel1Layout.createSequentialGroup()
											.add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 206, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
										.add(jPanel1Layout.createSequentialGroup()
											.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
												.add(jLabel7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.add(org.jdesktop.layout.GroupLayout.LEADING, jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.add(org.jdesktop.layout.GroupLayout.LEADING, jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.add(jLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
											.add(18, 18, 18)))
									.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
										.add(txtNacionalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 250, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(txtEndereçoCompletoRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 604, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(txtNomeRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 250, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
											.add(org.jdesktop.layout.GroupLayout.LEADING, txtCPFCNPJRepresentante, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.add(org.jdesktop.layout.GroupLayout.LEADING, txtRGRepresentante, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))))
								.add(org.jdesktop.layout.GroupLayout.LEADING, scrollRepresentantes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 901, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabel1)
					.add(txtNomeRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabel2)
					.add(txtEndereçoCompletoRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabel3)
					.add(txtNacionalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(txtRGRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jLabel5))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabel7)
					.add(txtCPFCNPJRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabel6)
					.add(cbTipoRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(btnSalvarRepresentante)
					.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
						.add(jLabel4)
						.add(cbEstadoCivilRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
				.add(10, 10, 10)
				.add(scrollRepresentantes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 145, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(lblRemoverRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(lblVisualizarRepresentante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(153, Short.MAX_VALUE))
		);

		abas.addTab("Representantes", jPanel1);

		add(abas, java.awt.BorderLayout.CENTER);

		pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));
		pnlBaixo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 255)));
		pnlBaixo.setPreferredSize(new java.awt.Dimension(903, 60));

		btnSalvar.setBackground(new java.awt.Color(250, 250, 250));
		btnSalvar.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		btnSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/save.png"))); // NOI18N
		btnSalvar.setMnemonic('F');
		btnSalvar.setText("F7-Salvar & Fechar");
		btnSalvar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSalvarActionPerformed(evt);
			}
		});

		btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
		btnCancelar.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		btnCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_delete.png"))); // NOI18N
		btnCancelar.setMnemonic('C');
		btnCancelar.setToolTipText("F12 Cancelar & Fechar");
		btnCancelar.setLabel("Cancelar");
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		btnIncluir.setBackground(new java.awt.Color(250, 250, 250));
		btnIncluir.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		btnIncluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/save_new.png"))); // NOI18N
		btnIncluir.setMnemonic('O');
		btnIncluir.setText("F3-Salvar & Novo");
		btnIncluir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnIncluirActionPerformed(evt);
			}
		});
		btnIncluir.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				btnIncluirKeyPressed(evt);
			}
		});

		org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
		pnlBaixo.setLayout(pnlBaixoLayout);
		// Bottom bar: Salvar & Novo, Salvar & Fechar and Cancelar, left to right, at 140, 150 and
		// 109 pixels wide.
		pnlBaixoLayout.setHorizontalGroup(
			pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(pnlBaixoLayout.createSequentialGroup()
				.add(btnIncluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 140, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.add(6, 6, 6)
				.add(btnSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 150, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.add(6, 6, 6)
				.add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 109, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(885, Short.MAX_VALUE))
		);
		pnlBaixoLayout.setVerticalGroup(
			pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(pnlBaixoLayout.createSequentialGroup()
				.add(14, 14, 14)
				.add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(btnIncluir)
					.add(btnSalvar)
					.add(btnCancelar))
				.addContainerGap(18, Short.MAX_VALUE))
		);

		add(pnlBaixo, java.awt.BorderLayout.SOUTH);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Empty handler attached to the form's focus listener.
	 */
	private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained

	}//GEN-LAST:event_formFocusGained

	/**
	 * Salvar & Novo path: after a successful main save, the form resets for another insert.
	 */
	private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
		executarSQLSalvar(false);
	}//GEN-LAST:event_btnIncluirActionPerformed

	/**
	 * Closes first, which also runs the callback, then rolls back the connection. The rollback
	 * discards statements not yet committed, such as deletes from removerRepresentante. A rollback
	 * error is shown as its text.
	 */
	private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
		fechar();
		try {
			acesso.getConexao().rollback();
		} catch (SQLException ex) {
			Util.mensagemErro(ex.toString());
		}
	}//GEN-LAST:event_btnCancelarActionPerformed

	/**
	 * Salvar & Fechar path. The form stays open when the main record fails to save.
	 */
	private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
		executarSQLSalvar(true);
	}//GEN-LAST:event_btnSalvarActionPerformed

	private void btnIncluirKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_btnIncluirKeyPressed

	}//GEN-LAST:event_btnIncluirKeyPressed

    /**
     * Handlers from here to txtAnoCertificadoKeyPressed are empty, except
     * txtObjetoSocialFocusGained and txtNomeFornecedorFocusLost. Their listeners fire but do
     * nothing.
     */
    private void txtDataCadastroKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDataCadastroKeyPressed

    }//GEN-LAST:event_txtDataCadastroKeyPressed

    private void txtTipoSocioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtTipoSocioActionPerformed

    }//GEN-LAST:event_txtTipoSocioActionPerformed

    private void txtObjetoSocialFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtObjetoSocialFocusGained
        // The bounds of scrollObjetoSocial are in pnlCorpo's coordinates, since pnlCorpo is its
        // parent, so this scrolls the data tab until the whole objeto social area is visible.
        pnlCorpo.scrollRectToVisible(scrollObjetoSocial.getBounds());
    }//GEN-LAST:event_txtObjetoSocialFocusGained

    private void txtNumeroCRCKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumeroCRCKeyPressed

    }//GEN-LAST:event_txtNumeroCRCKeyPressed

    private void txtIdFornecedorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtIdFornecedorKeyPressed

    }//GEN-LAST:event_txtIdFornecedorKeyPressed

    private void txtNomeFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtNomeFornecedorFocusLost
        // Runs the name search each time focus leaves the field, even when the text did not
        // change.
        buscarFornecedor(txtNomeFornecedor.getText());
    }//GEN-LAST:event_txtNomeFornecedorFocusLost

    private void txtNomeFornecedorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNomeFornecedorKeyPressed

    }//GEN-LAST:event_txtNomeFornecedorKeyPressed

    private void txtInscricaoMunicipalFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtInscricaoMunicipalFocusLost

    }//GEN-LAST:event_txtInscricaoMunicipalFocusLost

    private void txtInscricaoMunicipalKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtInscricaoMunicipalKeyPressed

    }//GEN-LAST:event_txtInscricaoMunicipalKeyPressed

    private void txtCadastroPrevidenciaFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCadastroPrevidenciaFocusLost

    }//GEN-LAST:event_txtCadastroPrevidenciaFocusLost

    private void txtCadastroPrevidenciaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCadastroPrevidenciaKeyPressed

    }//GEN-LAST:event_txtCadastroPrevidenciaKeyPressed

    private void txtDataVencimentoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDataVencimentoKeyPressed

    }//GEN-LAST:event_txtDataVencimentoKeyPressed

    private void txtAnoCertificadoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtAnoCertificadoKeyPressed

    }//GEN-LAST:event_txtAnoCertificadoKeyPressed

	private void txtIdFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtIdFornecedorFocusLost
		// An empty field clears the name. Integer.parseInt throws NumberFormatException when the
		// field is not a whole number.
		txtNomeFornecedor.setText(txtIdFornecedor.getText().trim().isEmpty() ? "" : buscarFornecedor(Integer.parseInt(txtIdFornecedor.getText().trim())));
	}//GEN-LAST:event_txtIdFornecedorFocusLost

	private void btnSalvarRepresentanteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarRepresentanteActionPerformed
		adicionarRepresentante();
	}//GEN-LAST:event_btnSalvarRepresentanteActionPerformed

	private void lblRemoverRepresentanteMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverRepresentanteMouseClicked
		removerRepresentante();
	}//GEN-LAST:event_lblRemoverRepresentanteMouseClicked

	private void lblVisualizarRepresentanteMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblVisualizarRepresentanteMouseClicked
		visualizarDadosRepresentante();
	}//GEN-LAST:event_lblVisualizarRepresentanteMouseClicked

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JTabbedPane abas;
	private javax.swing.JButton btnCancelar;
	private javax.swing.JButton btnIncluir;
	private javax.swing.JButton btnSalvar;
	private javax.swing.JButton btnSalvarRepresentante;
	private javax.swing.JComboBox cbEstadoCivilRepresentante;
	private javax.swing.JComboBox cbTipoRepresentante;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JLabel lblAnoCertificado;
	private javax.swing.JLabel lblCRC;
	private javax.swing.JLabel lblCadastroFornecedor;
	private javax.swing.JLabel lblDataCadastro;
	private javax.swing.JLabel lblDataVencimento;
	private javax.swing.JLabel lblFornecedor;
	private javax.swing.JLabel lblInscricaoMunicipal;
	private javax.swing.JLabel lblObjetoSocial;
	private componente.EddyLinkLabel lblRemoverRepresentante;
	private javax.swing.JLabel lblTipoPessoa;
	private componente.EddyLinkLabel lblVisualizarRepresentante;
	private javax.swing.JPanel pnlBaixo;
	private javax.swing.JPanel pnlCorpo;
	private javax.swing.JScrollPane scrollDadosCRC;
	private javax.swing.JScrollPane scrollObjetoSocial;
	private javax.swing.JScrollPane scrollRepresentantes;
	private componente.EddyNumericField txtAnoCertificado;
	private componente.EddyFormattedTextField txtCPFCNPJRepresentante;
	/**
	 * Package-private, unlike most components here, so classes in comum.cadastro can read or fill
	 * this field directly.
	 */
	javax.swing.JTextField txtCadastroPrevidencia;
	componente.EddyFormattedTextField txtDataCadastro;
	componente.EddyFormattedTextField txtDataVencimento;
	private javax.swing.JTextField txtEndereçoCompletoRepresentante;
	private componente.EddyNumericField txtIdFornecedor;
	javax.swing.JTextField txtInscricaoMunicipal;
	private javax.swing.JTextField txtNacionalidade;
	javax.swing.JTextField txtNomeFornecedor;
	private javax.swing.JTextField txtNomeRepresentante;
	private componente.EddyNumericField txtNumeroCRC;
	javax.swing.JTextArea txtObjetoSocial;
	private javax.swing.JTextField txtRGRepresentante;
	/**
	 * Public, so any class can reach the tipo de pessoa combo.
	 */
	public javax.swing.JComboBox txtTipoSocio;
	// End of variables declaration//GEN-END:variables
}
