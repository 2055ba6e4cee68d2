/*
 * Lists the CONTABIL_FICHA_RECEITA rows of one orgao and exercise in a searchable grid and swaps
 * that grid for a FichaReceitaCad form to insert or edit a row. The overrides hand the search base
 * class the pieces of its query: select and joins, where clause, group by, and filter and sort
 * fields matched by position to the eight grid columns. After a form or the submenu finishes, its
 * callback removes any form, shows the grid again and reloads it. On closing, the callback given
 * to the constructor is fired.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class FichaReceita extends ModeloAbstratoBusca {

	private final Callback callback;
	private final Acesso acesso;
	private final int id_exercicio;
	private final String portaria;
	private final boolean administrador;
	private final int competencia;
	private final String login;
	private final String orgao;
	private final FichaReceitaMnu menu;
	/**
	 * Appended as-is after the where clause by condicoesSqlGrid, so a replacement must begin with
	 * " and". The default keeps rows that are active or have no IS_ATIVO value.
	 */
	public String sqlCondExtra = " and (F.IS_ATIVO = 'S' or F.IS_ATIVO is null)";
	private String perfilUsuario;

	public FichaReceita(final Callback callback, final Acesso acesso,
			final String orgao, final int id_exercicio, final String portaria,
			final boolean administrador, final int competencia,
			final String login, String perfilUsuario) {
		super(acesso, "Ficha de Receita");
		this.acesso = acesso;
		this.callback = callback;
		this.orgao = orgao;
		this.id_exercicio = id_exercicio;
		this.portaria = portaria;
		this.administrador = administrador;
		this.competencia = competencia;
		this.login = login;
		this.perfilUsuario = perfilUsuario;

		setExibirItensParcialmente(true);

		// The menu field is assigned inside this call so that its callback can be set on the next
		// line.
		super.addSubmenu(menu = new FichaReceitaMnu(acesso, callback, this,
				id_exercicio, orgao));
		menu.setCallback(new Callback() {
			@Override
			public void acao() {
				exibirGrid(true);
				preencherGrid();
			}
		});

		super.tblListagem.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setExibirItensParcialmente(true);
		// Index 1 picks the second filter name, "Cód. receita", as the default search field.
		super.txtFiltrar.setSelectedIndex(1); // cód. da receita
		preencherGrid();
	}

	public void exibirMenuOrcamento() {
	}

	@Override
	protected String condicoesSqlGrid() {
		// The orgao is quoted by Util.quotarStr, while id_exercicio is an int and goes in
		// unquoted.
		return "F.ID_ORGAO = " + Util.quotarStr(orgao)
				+ " AND F.ID_EXERCICIO = " + id_exercicio + sqlCondExtra;
	}

	@Override
	protected String getOrderGroupBy() {
		// Needed because getGridSql counts CGRI rows. Each non-aggregated expression of the select
		// is listed here, so a column added there must be added here too.
		return "GROUP BY F.ID_FICHA, R.ID_RECEITA, R.NOME, F.VL_ORCADA, F.ID_APLICACAO||' - '||RE.NOME, F.ID_EXERCICIO, F.ID_ORGAO, F.TIPO_FICHA, F.ENSINO, F.SAUDE, F.ID_APLICACAO, \n"
				+ "F.FONTE_RECURSO_SICONFI, F.ID_APLICACAO,CS.ID_BLOCO, CS.DESCRICAO, CS2.ID_BLOCO, CS2.DESCRICAO";
	}

	@Override
	protected void inserir() {
		final FichaReceitaCad cad = new FichaReceitaCad(this, callback, acesso,
				orgao, id_exercicio, portaria, competencia, login, perfilUsuario);

		cad.setCallback(new Callback() {
			@Override
			public void acao() {
				remove(cad);
				exibirGrid(true);
				preencherGrid();
			}
		});
		// Hides the grid so the form added next takes its place; the form's callback reverses
		// this.
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	@Override
	protected void alterar() {
		final String chave[] = getChaveSelecao();
		// A null key means no row is selected, so only a warning is shown.
		if (chave == null) {
			JOptionPane.showMessageDialog(FichaReceita.this,
					"Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		} else {
			// The selected key is passed in the order of getChavePrimaria.
			final FichaReceitaCad cad = new FichaReceitaCad(this, callback,
					acesso, chave, orgao, id_exercicio, portaria, competencia,
					login, perfilUsuario);
			cad.setCallback(new Callback() {
				@Override
				public void acao() {
					remove(cad);
					exibirGrid(true);
					preencherGrid();
				}
			});
			exibirGrid(false);
			add(cad);
			cad.setVisible(true);
			cad.requestFocus();
		}
	}

	@Override
	protected String getTabela() {
		return "CONTABIL_FICHA_RECEITA";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[] { "Ficha N.º", "Cód. receita",
				"Descrição receita", "Orçada", "Recurso", "Grp PASEP",
				"SICONFI", "Bloco SIOPS" };
	}

	@Override
	protected String getGridSql() {
		// GRP_PASEP counts distinct revenue groups with an item for this revenue, either directly
		// or through another revenue whose code, cut to the item's NIVEL, prefixes this code. For
		// example, with NIVEL 4 and item code 11125000, revenue 11121100 matches through the
		// prefix 1112. The SIOPS block is shown only when characters 3 to 5 of ID_APLICACAO read
		// 300 to 399. Such a value gives, for example, 310. The block linked to the record (CS2)
		// is preferred over the one matched on the first seven code digits (CS).
		return "SELECT F.ID_FICHA, R.ID_RECEITA, R.NOME as RECEITA, F.VL_ORCADA, F.ID_APLICACAO||' - '||RE.NOME AS RECURSO, COUNT(DISTINCT CGRI.ID_GRUPO_RECEITA) AS GRP_PASEP,\n"
				+ "F.FONTE_RECURSO_SICONFI, (CASE WHEN CAST(SUBSTRING(F.ID_APLICACAO FROM 3 FOR 3) as INT) BETWEEN 300 AND 399 THEN COALESCE(CS2.ID_BLOCO, CS.ID_BLOCO)||' - '||COALESCE(CS2.DESCRICAO, CS.DESCRICAO) ELSE '' END) AS ID_BLOCO,\n"
				+ "F.ID_EXERCICIO, F.ID_ORGAO, F.TIPO_FICHA, F.ENSINO, F.SAUDE, F.ID_APLICACAO\n"
				+ "FROM CONTABIL_FICHA_RECEITA F\n"
				+ "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
				+ "LEFT JOIN CONTABIL_GRUPO_RECEITA GR on GR.ID_EXERCICIO = F.ID_EXERCICIO and GR.ID_ORGAO = F.ID_ORGAO \n"
				+ "LEFT JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CGRI.ID_GRUPO_RECEITA = GR.ID_GRUPO_RECEITA and \n"
				+ "(CGRI.ID_REGRECEITA = R.ID_REGRECEITA OR CGRI.ID_REGRECEITA IN (SELECT CR2.ID_REGRECEITA FROM CONTABIL_RECEITA CR2 \n"
				+ "WHERE R.ID_RECEITA like SUBSTRING(CR2.ID_RECEITA FROM 1 FOR CGRI.NIVEL)||'%'))\n"
				+ "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO\n"
				+ "LEFT JOIN contabil_siops cs ON SUBSTRING(R.id_RECEITA FROM 1 FOR 7) = SUBSTRING(Cs.id_BLOCO FROM 1 FOR 7) and cs.id_exercicio = r.id_exercicio\n"
				+ "LEFT JOIN CONTABIL_FICHA_RECEITA_SIOPS RS ON RS.ID_FICHA_RECEITA = F.ID_FICHA AND RS.ID_EXERCICIO = F.ID_EXERCICIO\n"
				+ "LEFT JOIN CONTABIL_SIOPS CS2 ON CS2.ID_SIOPS = RS.ID_SIOPS";
	}

	@Override
	protected String[] getGridColunasExtras() {
		return null;
	}

	@Override
	protected int[] getGridColunasTamanho() {
		// One width per column, in the order of getGridColunas.
		return new int[] { 40, 90, 400, 90, 300, 30, 70, 400 };
	}

	@Override
	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}

	@Override
	protected String[] getFiltrarCampos() {
		// Filter and sort fields are matched by position to getFiltrarNomes, which has eight
		// names; this and getFiltrarTipo have eight entries as well.
		return new String[] { "ID_FICHA", "ID_RECEITA", "R.NOME", "VL_ORCADA",
				"ID_APLICACAO", "COUNT(DISTINCT CGRI.ID_GRUPO_RECEITA)",
				"F.FONTE_RECURSO_SICONFI", "COALESCE(CS2.ID_BLOCO, CS.ID_BLOCO)" };
	}

	@Override
	protected int[] getFiltrarTipo() {
		// The SQL type of each filter field, in the same order. The count column is typed as text.
		return new int[] { Types.INTEGER, Types.VARCHAR, Types.VARCHAR,
				Types.NUMERIC, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
				Types.VARCHAR };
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
		return new String[] { "ID_EXERCICIO", "ID_ORGAO", "ID_FICHA" };
	}

	@Override
	protected boolean remover(final String[] chaveExcluir) {
		return true;
	}

	@Override
	protected void aposRemover(final String[] chaveExcluir) {

	}

	@Override
	protected void aoFechar() {
		// The callback may be null, so it is fired only when one was given.
		if (callback != null) {
			callback.acao();
		}
	}

}
