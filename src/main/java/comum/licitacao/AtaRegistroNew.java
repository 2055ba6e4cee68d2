/*
 * Shows a searchable grid of registry records for one organ, on top of ModeloAbstratoBusca. It
 * supplies the grid SQL, the column and filter lists, and a WHERE clause built from organ,
 * exercise, optional process and extra text. Insert and edit hide the grid and menu and show an
 * AtaRegistroCadNew form; its callback removes the form, restores the grid and refills it. Removal
 * strips quotes from the selected key and checks links through prepared queries on the shared
 * transaction. After the user confirms, it deletes the items and then the header, then commits, or
 * rolls back on failure.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.cadastro.AtaRegistroMnu;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public class AtaRegistroNew extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;
	private final AtaRegistroMnu mnu;
	private String id_orgao;
	private String id_processo;
	private int id_exercicio;
	private int id_estoque;
	private int usarDescricao;
	/**
	 * Appended verbatim after the other conditions, so any text set here must begin with its own "
	 * AND ".
	 */
	public String sqlCondExtra = "";
	/**
	 * Both flags are copied into each AtaRegistroCadNew when it is created in cadastro, so changes
	 * only reach forms opened later.
	 */
	private boolean exibirMensagemExecucao;
	private boolean bloquearExecucao;
	/**
	 * When false, condicoesSqlGrid limits rows to the current and previous exercise; it is read
	 * each time the condition is rebuilt.
	 */
	public boolean exibirTodosOsExercicios = false;

	public AtaRegistroNew(Acesso acesso, Callback callback, String id_processo, String id_orgao,
			int id_exercicio, int usarDescricao, int id_estoque) {
		super(acesso, "Ata de Registro");
		this.callback = callback;
		this.acesso = acesso;
		this.id_orgao = id_orgao;
		this.id_processo = id_processo;
		this.id_estoque = id_estoque;
		this.usarDescricao = usarDescricao;
		this.id_exercicio = id_exercicio;

		setCalcularGrid(new CalcularGrid() {
			@Override
			public void calcular(EddyTableModel etm, List propriedadesColunas) {

				for (int i = 0; i < etm.getRowCount(); i++) {
					// DATA is the alias of AR.TERMINO in getGridSql, a hidden column kept only for
					// this check.
					Date dtVencimento = Util.extrairDate(super.getExtraSqlData(i, "DATA"));
					// The 30l keeps the sum in long arithmetic: 30*24*60*60*1000 = 2,592,000,000
					// is above the int maximum of 2,147,483,647. Any term on or before now plus 30
					// days matches, so terms already past are coloured too.
					if (dtVencimento != null) {
						// destaca as atas que vencem nos próximos 30 dias
						if (System.currentTimeMillis() + (30l * 24 * 60 * 60 * 1000) >= dtVencimento.getTime()) {
							eddyModel.getRow(i).setRowForeground(new Color(153, 153, 0));
							eddyModel.fireTableRowsUpdated(i, i);
						}
					}
				}
			};
		});
		super.addExternalFilter(new EddyTableModel.ExternalFilter() {
			@Override
			public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
				// Only the first column, the record number, is masked. A value longer than 8
				// characters gets the #####/#### mask, otherwise ####/####.
				if (col == 0) {
					if (val.toString().length() > 8) {
						return Util.mascarar("#####/####", val.toString());
					}
					return Util.mascarar("####/####", val.toString());
				} else {
					return val;
				}
			}
		});
		// The grid is filled once here with the conditions current at construction, so fields set
		// afterwards only take effect on the next refill.
		preencherGrid();
		mnu = new AtaRegistroMnu(this, acesso, id_orgao, "", "Exemplo Sistemas ltda.");
		super.addSubmenu(mnu);
		mnu.setVisible(true);
	}

	@Override
	protected String condicoesSqlGrid() {
		// With id_exercicio 10 and exibirTodosOsExercicios false, this adds " AND AR.ID_EXERCICIO
		// IN (10, 9)". The process filter is added only when id_processo is not null.
		return "AR.ID_ORGAO = " + Util.quotarStr(id_orgao)
				+ (exibirTodosOsExercicios ? "" : (" AND AR.ID_EXERCICIO IN ("
						+ id_exercicio + ", " + (id_exercicio - 1) + ")"))
				+ (id_processo != null ? " AND AR.ID_PROCESSO = " + Util.quotarStr(id_processo) : "")
				+ sqlCondExtra;
	}

	@Override
	protected void inserir() {
		cadastro(ModeloCadastro.TipoOperacao.insercao, null);
	}

	@Override
	protected void alterar() {
		String chave[] = getChaveSelecao();
		// getChaveSelecao gives null when no row is selected, so editing needs a selection.
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
		} else {
			cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
		}
	}

	protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
		// An insertion discards any key passed in, so the form opens empty.
		if (operacao == ModeloCadastro.TipoOperacao.insercao) {
			chave = null;
		}
		final AtaRegistroCadNew cad = new AtaRegistroCadNew(acesso, chave, id_orgao, id_exercicio, id_estoque,
				usarDescricao);
		cad.setExibirMensagemExecucao(exibirMensagemExecucao);
		cad.setBloquearExecucao(bloquearExecucao);
		cad.setCallback(new Callback() {
			@Override
			public void acao() {
				remove(cad);
				exibirGrid(true);
				pnlMenuPrincipal.setVisible(true);
				preencherGrid();
			}
		});
		// The grid and main menu are hidden while the form is shown; the callback above is the
		// only path here that makes them visible again.
		exibirGrid(false);
		pnlMenuPrincipal.setVisible(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	@Override
	protected String getTabela() {
		return "LICITACAO_ATAREGISTRO";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[] { "Número", "Processo", "Fornecedor", "Início", "Término" };
	}

	@Override
	protected String getGridSql() {
		// The LEFT JOINs to items and material exist so the material filter fields can be used,
		// and they can repeat a record once per item, hence DISTINCT. A record without items still
		// appears. ID_ORGAO, ID_EXERCICIO and ID_FORNECEDOR supply the primary key.
		return " SELECT DISTINCT AR.ID_ATAREGISTRO," 
				+ " AR.ID_PROCESSO," 
				+ " F.NOME," 
				+ " AR.INICIO," 
				+ " AR.TERMINO,"
				+ " AR.ID_ORGAO,"
				+ " AR.ID_EXERCICIO,"
				+ " AR.ID_FORNECEDOR," 
				+ " AR.TERMINO AS DATA "
				+ "FROM LICITACAO_ATAREGISTRO AR "
				+ "    INNER JOIN FORNECEDOR F on (AR.ID_FORNECEDOR = F.ID_FORNECEDOR"
				+ "         AND AR.ID_ORGAO = F.ID_ORGAO) "
				+ "   LEFT JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON AR.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO"
				+ "         AND AR.ID_ORGAO = ARI.ID_ORGAO" 
				+ "         AND AR.ID_EXERCICIO = ARI.ID_EXERCICIO "
				+ "    LEFT JOIN ESTOQUE_MATERIAL EM ON ARI.ID_MATERIAL = EM.ID_MATERIAL";
	}

	@Override
	protected int[] getGridColunasTamanho() {
		// Widths pair by position with the five names in getGridColunas.
		return new int[] { 65, 65, 400, 65, 65 };
	}

	@Override
	protected String[] getFiltrarNomes() {
		return new String[] { "Número", "Processo", "Fornecedor", "Início", "Término", "Cód Material", "Nome Material" };
	}

	@Override
	protected String[] getFiltrarCampos() {
		// Kept parallel to getFiltrarNomes and getFiltrarTipo, so the same index describes one
		// filter across all three arrays.
		return new String[] { "AR.ID_ATAREGISTRO", "AR.ID_PROCESSO", "F.NOME", "AR.INICIO", "AR.TERMINO",
				"EM.ID_MATERIAL", "EM.NOME" };
	}

	@Override
	protected int[] getFiltrarTipo() {
		int[] filtrarTipo = {Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.DATE,Types.DATE,Types.VARCHAR,Types.VARCHAR};
		return filtrarTipo;
	}

	@Override
	protected String[] getOrdenarNomes() {
		// Sorting offers exactly the filter fields and labels.
		return getFiltrarNomes();
	}

	@Override
	protected String[] getOrdenarCampos() {
		return getFiltrarCampos();
	}

	@Override
	protected String[] getChavePrimaria() {
		// The order fixes the key positions used by removal: 0 record, 1 organ, 2 exercise, 3
		// supplier.
		return new String[] { "ID_ATAREGISTRO", "ID_ORGAO", "ID_EXERCICIO", "ID_FORNECEDOR" };
	}

	/*
	 * Verifica se existe ligação da Ata com COMPRA (Requisição) ou
	 * CONTABIL_EMPENHO (Empenho), caso exista NÃO permitir a exclusão da Ata.
	 */
	private boolean podeExcluirAta(String[] chave) {
		// Starts true; each branch that finds a link shows an alert and sets it false.
		boolean resultado = true;
		/* CONSULTA REQUISIÇÃO - LICITACAO_ATAREGISTRO - COMPRA */

		String sqlVal = "SELECT DISTINCT count(c.ID_RCMS) AS contador\n" + 
				"FROM LICITACAO_ATAREGISTRO la\n" + 
				"INNER JOIN COMPRA c\n" + 
				"\tON (la.ID_ORGAO = c.ID_ORGAO AND la.ID_ATAREGISTRO = c.ATA_REGISTRO)\n" + 
				"WHERE\n" + 
				"\t(c.ATA_REGISTRO IS NOT NULL)\n" + 
				"AND la.ID_ORGAO = ?\n" +
				"AND la.ID_EXERCICIO = ?\n" +
				"AND la.ID_ATAREGISTRO = ?";

		/* CONSULTA EMPENHO - LICITACAO_ATAREGISTRO - CONTABIL_EMPENHO */
		String sqlVal2 = "SELECT DISTINCT count(ce.ID_EMPENHO) AS contador\n" + 
				"FROM LICITACAO_ATAREGISTRO la\n" + 
				"INNER JOIN CONTABIL_EMPENHO ce\n" + 
				"\tON (la.ID_ORGAO = ce.ID_ORGAO AND la.ID_ATAREGISTRO = ce.ID_ATAREGISTRO)\n" + 
				"WHERE\n" + 
				"\t(ce.ID_ATAREGISTRO IS NOT NULL)\n" + 
				"AND la.ID_ORGAO = ?\n" +
				"AND la.ID_EXERCICIO = ?\n" +
				"AND la.ID_ATAREGISTRO = ?";

		/* CONSULTA AJUSTE */
		String sqlVal3 = "SELECT A.ID_ATAREGISTRO FROM LICITACAO_ATAREGISTRO A " + "    INNER JOIN CONTABIL_EMPENHO C"
				+ " ON C.ID_ATAREGISTRO = A.ID_ATAREGISTRO " + "        AND C.ID_ORGAO = A.ID_ORGAO "
				+ "        AND C.ID_EXERCICIO = A.ID_EXERCICIO " + "    INNER JOIN AJUSTE_EMPENHO J"
				+ " ON J.ID_EMPENHO = C.ID_EMPENHO " + "        AND J.ID_ORGAO = C.ID_ORGAO "
				+ "        AND J.ID_EXERCICIO = C.ID_EXERCICIO"

				+ " WHERE A.ID_ORGAO = ? " + "    AND A.ID_EXERCICIO = ? "
				+ "    AND A.ID_ATAREGISTRO = ?";
		try {
			// The count queries bind organ, exercise and record number from key positions 1, 2 and
			// 0, matching their three placeholders.
			java.sql.ResultSet rsReq = consultar(sqlVal, chave[1], chave[2], chave[0]);
			java.sql.ResultSet rsEmp = consultar(sqlVal2, chave[1], chave[2], chave[0]);
			java.sql.ResultSet rsAju = consultar(sqlVal3, chave[1], chave[2], chave[3]);
			// When both count rows are read, a positive requisition count, empenho count or both
			// blocks deletion, with a message naming what was found.
			if (rsReq.next() && rsEmp.next()) {
				if (rsReq.getInt("contador") > 0 && rsEmp.getInt("contador") > 0) {
					Util.mensagemAlerta(
							"A Ata não pode ser excluida,\n" + "por estar vinculada a requisições e\n" + "empenhos!");
					resultado = false;
				} else if (rsReq.getInt("contador") > 0 && rsEmp.getInt("contador") == 0) {
					Util.mensagemAlerta("A Ata não pode ser excluida,\n" + "por estar vinculada a requisições!");
					resultado = false;
				} else if (rsReq.getInt("contador") == 0 && rsEmp.getInt("contador") > 0) {
					Util.mensagemAlerta("A Ata não pode ser excluida,\n" + "por estar vinculada a empenhos!");
					resultado = false;
				}
			} else if (!rsReq.next() && rsEmp.next()) {
				if (rsReq.next() && !rsEmp.next()) {
					if (rsAju.next()) {
						Util.mensagemAlerta("A Ata não pode ser excluída,\n" + "por estar vinculada a um ajuste");
					}
				} else if (rsReq.getInt("contador") == 0 && rsEmp.getInt("contador") > 0) {
					Util.mensagemAlerta("A Ata não pode ser excluida,\n" + "por estar vinculada a empenhos!");
					resultado = false;
				}
			} else if (rsReq.getInt("contador") > 0 && rsEmp.getInt("contador") == 0) {
				Util.mensagemAlerta("A Ata não pode ser excluida,\n" + "por estar vinculada a requisições!");
				resultado = false;
			}
			rsReq.getStatement().close();
			rsReq.close();
			rsEmp.getStatement().close();
			rsEmp.close();
		} catch (SQLException e) {
			System.out.println(e);
		}
		return resultado;
	}

	/**
	 * Binds every argument as a string, in order, on the shared transaction; the caller must close
	 * the result and its statement.
	 */
	private java.sql.ResultSet consultar(String sql, String... parametros) throws SQLException {
		java.sql.PreparedStatement ps = getTransacao().prepareStatement(sql);
		for (int i = 0; i < parametros.length; i++) {
			ps.setString(i + 1, parametros[i]);
		}
		return ps.executeQuery();
	}

	/**
	 * The SQL must list its placeholders as record, organ, exercise, in that order, because key
	 * positions 0, 1 and 2 are bound to them.
	 */
	private void excluir(String sql, String[] chave) throws SQLException {
		java.sql.PreparedStatement s = getTransacao().prepareStatement(sql);
		s.setString(1, chave[0]);
		s.setString(2, chave[1]);
		s.setString(3, chave[2]);
		s.executeUpdate();
		s.close();
	}

	@Override
	protected boolean remover(String[] chave) {
		// The grid key comes ready for SQL (text in quotes); the parameters take the bare values.
		for (int i = 0; i < chave.length; i++) {
			// Removes one leading and one trailing quote, so "'12'" becomes "12". It changes the
			// caller's array in place.
			chave[i] = chave[i].replaceAll("^'|'$", "");
		}
		String[] opcoes = { "Sim", "Não" };
		// The link check runs first, and the dialog appears only when it passes.
		if (podeExcluirAta(chave) && JOptionPane.showOptionDialog(this, "Deseja excluir a ata de registro?",
				"Confirmacao", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes,
				opcoes[0]) == JOptionPane.YES_OPTION) {
			try {
				// Items go before the header, both on one transaction, so the commit covers both,
				// and a rollback also undoes an item deletion already made.
				String sql = "delete from LICITACAO_ATAREGISTRO_ITEM where " +
						" ID_ATAREGISTRO=? and " +
						" ID_ORGAO=? and " + " ID_EXERCICIO=?";
				excluir(sql, chave);
				sql = "delete from LICITACAO_ATAREGISTRO where " +
				" ID_ATAREGISTRO=? and " +
				" ID_ORGAO=? and " + " ID_EXERCICIO=?";
																	
				excluir(sql, chave);

				getTransacao().commit();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					getTransacao().rollback();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				Util.mensagemAlerta("Não foi possível excluir a ata de registro!\n" + e.getMessage());
			}
		}
		// The grid is refilled whether or not anything was deleted, and false is returned in every
		// case.
		super.preencherGrid();
		return false;
		
	}

	@Override
	protected void aoFechar() {
		// Notifies the callback given to the constructor, if any, when the screen closes.
		if (callback != null) {
			callback.acao();
		}
	}

	public boolean isExibirMensagemExecucao() {
		return exibirMensagemExecucao;
	}

	public void setExibirMensagemExecucao(boolean exibirMensagemExecucao) {
		this.exibirMensagemExecucao = exibirMensagemExecucao;
	}

	public boolean isBloquearExecucao() {
		return bloquearExecucao;
	}

	public void setBloquearExecucao(boolean bloquearExecucao) {
		this.bloquearExecucao = bloquearExecucao;
	}
}
