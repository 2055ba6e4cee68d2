/*
 * A search screen over licitacao_processo, limited to the current year and agency, listing number,
 * process, bidding code, dates, modality and object, with rows keyed by process, modality, year
 * and agency. Inserting or editing hides the grid and menu and embeds a ProcessoCad whose callback
 * removes it, restores the grid and reloads it. Settings stored through setters before cadastro
 * runs (pregão presencial, proponent check, client) are handed to each new ProcessoCad. Removal is
 * refused when the selected process is linked to a contract or a price registration record.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

@SuppressWarnings("unchecked")
public class Processo extends ModeloAbstratoBusca {

    private final Callback callback;
    private final Acesso acesso;
    private final String login;
    String[] s;
    private final String id_orgao;
    private final int id_exercicio;
    private final boolean validarDtHomologa;
    private final String editor_externo;
    private boolean utilizarPregaoPresencial;
    private boolean propronenteCheckAtivoGlobal;
    private boolean calcularItemValorUnitario;
    private String cliente;

    public Processo(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador, String id_orgao, int id_exercicio, String editor_externo, boolean validarDtHomologa, boolean calcularItemValorUnitario) {
	super(acesso, "Processo");
	this.login = login;
	this.callback = callback;
	this.acesso = acesso;
	this.id_exercicio = id_exercicio;
	this.validarDtHomologa = validarDtHomologa;
	this.id_orgao = id_orgao;
	this.editor_externo = editor_externo;
	this.calcularItemValorUnitario = calcularItemValorUnitario;
	// The grid is filled at once, then ordering is set to index 1, which in getOrdenarNomes is
	// Processo.
	preencherGrid();
	super.txtOrdenar.setSelectedIndex(1);
    }

    @Override
    protected String condicoesSqlGrid() {
	// Restricts the grid to the current year and to the agency, quoted as text.
	return "P.ID_EXERCICIO = " + id_exercicio + " and P.ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected void inserir() {
	cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
	String[] chave = getChaveSelecao();
	if (chave == null)
	    Util.mensagemInformacao("Selecione um item!");
	else
	    cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
    }

    @Override
    protected void cadastro(final ModeloCadastro.TipoOperacao operacao, final String[] chave) {

	// Insertion opens ProcessoCad with a null key whatever was passed, so it starts a new record.
	String[] ck = operacao == ModeloCadastro.TipoOperacao.insercao ? null : chave;

	final ProcessoCad cad = new ProcessoCad(acesso, ck, id_orgao, id_exercicio, editor_externo, login, validarDtHomologa, calcularItemValorUnitario);
	// When ProcessoCad finishes, this callback reverses the three steps below and reloads the grid
	// so the saved change shows.
	cad.setCallback(new Callback() {
	    @Override
	    public void acao() {
		Processo.this.remove(cad);
		Processo.this.exibirGrid(true);
		Processo.this.pnlMenuPrincipal.setVisible(true);
		Processo.this.preencherGrid();
	    }
	});
	exibirGrid(false);
	pnlMenuPrincipal.setVisible(false);
	add(cad);
	cad.setUtilizarPregaoPresencial(utilizarPregaoPresencial); //seta o valor do atributo desta classe no atributo da class ProcessoCad
	cad.habilitarCampoPropronenteCheck(propronenteCheckAtivoGlobal);
	cad.setVisible(true);
	cad.setCliente(cliente);
	cad.requestFocus();
    }

    @Override
    protected String getTabela() {
	return "licitacao_processo";
    }

    @Override
    protected String[] getGridColunas() {
	return new String[]{"Número", "Processo", "Cód. Licitação", "Dt. Edital", "Dt. Abertura", "Modalidade", "Objeto"};
    }

    @Override
    protected String getGridSql() {
	// The first column splits id_processo into its first four and next four characters with a
	// slash, e.g. 00122024 shows as 0012/2024; the last four columns are the key fields in
	// getChavePrimaria order.
	return "SELECT substring(P.id_processo from 1 for 4) || '/' || substring(P.id_processo from 5 for 4), P.processo, P.CODIGO_SYRIRIA, P.DT_EDITAL, P.DT_abertura, M.nome AS modalidade, P.objeto, P.id_processo, P.id_modalidade, P.id_exercicio, P.id_orgao FROM licitacao_processo P INNER JOIN licitacao_modalidade M ON M.id_modalidade = P.id_modalidade";
    }

    @Override
    protected int[] getGridColunasTamanho() {
	// One width for each of the seven visible columns of getGridColunas.
	return new int[]{30, 30, 30, 30, 30, 70, 155};
    }

    @Override
    protected String[] getFiltrarNomes() {
	return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
	// Same order as getGridColunas, so each visible name maps to its field.
	return new String[]{"P.id_processo", "P.processo","P.CODIGO_SYRIRIA", "P.dt_edital", "P.dt_abertura", "M.nome", "P.objeto"};
    }

    @Override
    protected int[] getFiltrarTipo() {
	return null;
    }

    @Override
    protected String[] getOrdenarNomes() {
	return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
	return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
	return new String[]{"id_processo", "id_modalidade", "id_exercicio", "id_orgao"};
    }

    @Override
    protected boolean remover(String[] chave) {
	// Returns true to allow removal; a found link, or a lookup that failed, blocks it with the
	// same alert.
	boolean temAtaContrato = verificarProcessoTemAtaContrato();

	if (temAtaContrato) {
	    Util.mensagemAlerta("Não é possível excluir o processo, pois já possui vínculo com Ata de Registro/Contrato.");
	    return false;
	}else {
	    return true;
	}
    }

    @Override
    protected void aoFechar() {
	if (callback != null)
	    callback.acao();
    }

    public boolean isUtilizarPregaoPresencial() {
	return utilizarPregaoPresencial;
    }

    public void setUtilizarPregaoPresencial(boolean utilizarPregaoPresencial) {
	this.utilizarPregaoPresencial = utilizarPregaoPresencial;
    }

    public void setPropronenteCheckAtivoGlobal(boolean propronenteCheckAtivoGlobal) {
	this.propronenteCheckAtivoGlobal = propronenteCheckAtivoGlobal;
    }

    public String getCliente() {
	return cliente;
    }

    public void setCliente(String cliente) {
	this.cliente = cliente;
    }

    /**
     * Reads the process value from column 1 of the selected row, checks CONTABIL_CONTRATO by
     * process and agency, then LICITACAO_ATAREGISTRO by process, agency and year; the first hit
     * returns true, and false means neither table matched.
     */
    public boolean verificarProcessoTemAtaContrato(){
	String[] chave = getChaveSelecao();
	int row = tblListagem.getSelectedRow();
	// Column 1 holds P.processo as shown in the grid.
	String processo = Util.extrairStr(tblListagem.getValueAt(row, 1));

	String sqlTemContrato = "SELECT ID_PROCESSO "
				+ " FROM CONTABIL_CONTRATO  "
				+ " WHERE  CONTABIL_CONTRATO.id_processo = ?"
				+ " and id_orgao  = ?";
	String sqlTemAta = "SELECT LICITACAO_ATAREGISTRO.id_processo "
			    + " FROM LICITACAO_ATAREGISTRO  "
			    + " WHERE  ID_PROCESSO = ?"
			    + " and id_orgao  = ? and id_exercicio = ?";

	try{
	    PreparedStatement psTemContrato = acesso.getConexao().prepareStatement(sqlTemContrato);
	    psTemContrato.setString(1, processo);
	    psTemContrato.setString(2, id_orgao);
	    ResultSet qryTemContrato = psTemContrato.executeQuery();
	    if(qryTemContrato.next())
		return true;
	    qryTemContrato.close();

	    PreparedStatement psTemAta = acesso.getConexao().prepareStatement(sqlTemAta);
	    psTemAta.setString(1, processo);
	    psTemAta.setString(2, id_orgao);
	    // The year comes from the selected key's id_exercicio, trimmed and parsed as int; a
	    // non-numeric value throws and lands in the catch below.
	    psTemAta.setInt(3, Integer.parseInt(chave[2].trim()));
	    ResultSet qryTemAta = psTemAta.executeQuery();
	    if(qryTemAta.next())
		return true;
	    qryTemAta.close();
	}catch(Exception ex){
	    ex.printStackTrace();
	    // Any error answers true, so remover refuses deletion when the check cannot run.
	    return true;
	}
	return false;
    }

}
