package comum.contabil.abertura;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Importar Receitas do exercício anterior
 */
public class DlgImportarOrcamento extends HotkeyDialog {
	
	private Connection transacao;	
	private Acesso acesso;
	private int exercicio;
	private String orgao;
	private String mesAno;

	public void importarReceita(Connection c, int exercicio, String id_orgao, boolean atualizacao) throws SQLException {
		if (exercicio == 2019) {
			DlgProgresso dlg = new DlgProgresso(this);
			dlg.setTitle("Importação");
			dlg.getLabel().setText("Importando receitas de 2019...");
			dlg.setVisible(true);
			dlg.setMaxProgress(3);
			dlg.update(dlg.getGraphics());
			try {
				String sql = "";

				// Deletions run in dependency order. Revenue cards go first, then the PPA_FONTE
				// references are cleared, and only then are the 2019 revenues removed. Each step
				// is committed on its own, so a later failure leaves the earlier ones applied.
				if (acesso.executarSQLDireto("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = 2019")) {
					System.out.println("Fichas de receita excluídas!");
					dlg.setProgress(1);
				}
				acesso.getConexao().commit();
				if (acesso.executarSQLDireto("update ppa_fonte " +
						 "set id_regreceita = null " +
						 "where id_regreceita in " +
						 "(select r.id_regreceita " +
						 "from contabil_receita r " +
						 "where r.id_exercicio = 2019)")) {
					System.out.println("PPA Fonte setado null!");
					dlg.setProgress(dlg.getProgress() + 1);
					dlg.setRedesenharNoProgresso(true);
				}
				acesso.getConexao().commit();
				if (acesso.executarSQLDireto("DELETE FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = 2019")) {
					System.out.println("Receitas excluídas!");
					dlg.setProgress(dlg.getProgress() + 1);
				}
				
				acesso.getConexao().commit();
				
				// Se não existir registro com exercício 2019...
				if (acesso.getPrimeiroValorStr(acesso.getConexao(), "select first 1 * from contabil_receita r where r.id_exercicio = 2019") == null) {
					
					// Lê o arquivo com a importação e executa em lote
					sql = Util.lerTxt("/comum/basedados/sql/insert_contabil_receita_2019_ selecionando parente_firebird.sql", this.getClass());
					Util.executarSQLbdLote(acesso, sql, false);
					dlg.setProgress(dlg.getProgress() + 1);
				}
				
			} catch (IOException ex) {
				System.out.println("Erro ao ler arquivo de importação das receitas 2019 - " + ex);
			} catch (Exception ex) {
				System.out.println("Erro ao importar as receitas 2019 - " + ex);
			} finally {
				dlg.dispose();
			}
		} else if (exercicio == 2020){
			DlgProgresso dlg = new DlgProgresso(this);
			dlg.setTitle("Importação");
			dlg.getLabel().setText("Importando receitas de 2020...");
			dlg.setVisible(true);
			dlg.setIndeterminado(true);
			dlg.update(dlg.getGraphics());
			try {
				importarReceitas(dlg,atualizacao);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			dlg.setVisible(false);
		} else {
			int ano_anterior = exercicio - 1;

			String sql = "select coalesce(count(ID_REGRECEITA), 0) from CONTABIL_RECEITA where ID_EXERCICIO = " + exercicio;
			ResultSet rs = c.createStatement().executeQuery(sql);
			rs.next();
			int contador = rs.getInt(1);
			// Any existing revenue for the target year stops the copy, so running it twice never
			// duplicates rows; the statement of this result set is left open on that path.
			if (contador > 0) {
				return;
			}
			rs.getStatement().close();

			String 	sql_insert = "insert into CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_REGPLANO, COMPETENCIA, ID_EXERCICIO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			sql = "select * from CONTABIL_RECEITA where ID_RECEITA = '0' and ID_EXERCICIO = " + ano_anterior;
			rs = c.createStatement().executeQuery(sql);
			if (rs.next()) {
				PreparedStatement ps = c.prepareStatement(sql_insert);

				// The new key is max(ID_REGRECEITA)+1 read on the same connection, so it only
				// stays unique while no other writer inserts between this read and the insert; an
				// empty table yields 1.
				int novo_reg = gerarId(c, "ID_REGRECEITA", "CONTABIL_RECEITA");
				ps.setInt(1, novo_reg);
				ps.setString(2, rs.getString("ID_RECEITA"));
				// The copied root row has no parent, so ID_PARENTE is bound as SQL NULL rather
				// than an integer.
				ps.setObject(3, null);
				ps.setString(4, rs.getString("NOME"));
				ps.setString(5, rs.getString("NIVEL"));
				ps.setString(6, rs.getString("DISCRIMINACAO"));
				ps.setString(7, rs.getString("ATIVO"));
				if (rs.getInt("ID_REGPLANO") > 0) {
					// The previous year's plan account is mapped to the current year's level 6
					// account whose ID_PLANO starts with the old code; when nothing matches, 0 is
					// stored, not NULL.
					ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
				}
				else {
					ps.setObject(8, null);
				}
				ps.setInt(9, exercicio);
				ps.setInt(10, exercicio);
				ps.executeUpdate();
				ps.close();
			}
			rs.getStatement().close();

			rs = c.createStatement().executeQuery(sql);
			rs.getStatement().close();

			sql = "select * from CONTABIL_RECEITA where NIVEL = 0 and ID_EXERCICIO = " + ano_anterior + " order by ID_RECEITA";
			rs = c.createStatement().executeQuery(sql);
			while (rs.next()) {
				// Each level 0 row starts a recursive copy of its subtree; parents are inserted
				// before their children, so each child can take the parent's new key.
				inserirReceita(c, exercicio, 0, rs.getInt("ID_REGRECEITA"));
			}
			rs.getStatement().close();
			c.commit();
		}
	}

	public void importarCadastroODS() {
		try {
			importarCadastroODS(transacao, exercicio, orgao);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void importarCadastroODS(Connection c, int exercicio, String id_orgao) throws SQLException {

		String sqlODS = "SELECT * FROM PPA_ODS WHERE ID_EXERCICIO = " + (exercicio - 1);
	  	String sqlInsertODS = "INSERT INTO PPA_ODS (ID, COD_ODS, DESCRICAO, ID_EXERCICIO) VALUES (?, ?, ?, ?)";
	  	ResultSet rs = c.createStatement().executeQuery(sqlODS);
		
		while(rs.next()) {
			
			PreparedStatement psODS = c.prepareStatement(sqlInsertODS);
			// The statement ends in a semicolon, which some JDBC drivers reject.
			String sqlInsertMetaODS = "INSERT INTO PPA_META_ODS (ID, COD_META_ODS, DESCRICAO, ID_ODS) VALUES (?, ?, ?, ?);"; 

			// Each key is drawn from a Firebird generator through a new transaction, not through
			// c.
			int idODS = Acesso.generatorFirebird(acesso.novaTransacao(), "GEN_PPA_ODS");
			int codODS =  rs.getInt("COD_ODS");
			String descricao = rs.getString("DESCRICAO");

			psODS.setInt(1, idODS);
			psODS.setInt(2, codODS);
			psODS.setString(3, descricao);
			psODS.setInt(4, exercicio);
			psODS.executeUpdate();
			psODS.close();

			// Goals are read by the old ODS id and attached to the newly generated idODS.
			String sqlMetaODS = "SELECT * FROM PPA_META_ODS WHERE ID_ODS = " + rs.getInt("ID");
			ResultSet rsMetaOds = c.createStatement().executeQuery(sqlMetaODS);

			while(rsMetaOds.next()) {
				PreparedStatement psMetaODS = c.prepareStatement(sqlInsertMetaODS);
				int idMetaODS = Acesso.generatorFirebird(acesso.novaTransacao(), "GEN_PPA_META_ODS");
				psMetaODS.setInt(1, idMetaODS);
				psMetaODS.setInt(2,  rsMetaOds.getInt("COD_META_ODS"));
				psMetaODS.setString(3, rsMetaOds.getString("DESCRICAO"));
				psMetaODS.setInt(4, idODS);
				psMetaODS.executeUpdate();
				psMetaODS.close();
			}

		}
		c.commit();
		// The connection given here is closed after the commit, so it cannot be used again
		// afterwards.
		c.close();
	}

	private void importarReceitasInsercao(DlgProgresso dlg) throws SQLException, Exception {

		try {
			Connection transacao = acesso.getConexao();
			int exercicioAnterior = exercicio-1;

			dlg.getLabel().setText("Importando Classificações da Receita...");
			String sql = "";

			sql = "select count(1) \n" +
					"from CONTABIL_RECEITA r \n" +
					"where r.ID_EXERCICIO = " + exercicio;

			int count = acesso.getPrimeiroValorInt(transacao, sql);

			if (count == 0) {

				dlg.setVisible(true);

				try (Statement s0 = transacao.createStatement()) {

					// Cards and parent links pointing at this year's revenues are cleared before
					// the delete, so no reference is left to a removed row. This only runs when
					// the count above was already zero.
					sql = "update contabil_ficha_receita  f\n" +
							"set f.id_regreceita = null\n" +
							"where f.id_exercicio = " + exercicio;

					s0.executeUpdate(sql);

					sql = "update contabil_receita r\n" +
							"set r.id_parente = null\n" +
							"where r.id_exercicio = " + exercicio;

					s0.executeUpdate(sql);

					sql = "delete from contabil_receita r\n" +
							"where r.id_exercicio = " + exercicio;

					s0.executeUpdate(sql);

					sql = "select count(1) \n" +
							"from CONTABIL_RECEITA r \n" +
							"where r.ID_EXERCICIO = " + (exercicioAnterior);

					count = acesso.getPrimeiroValorInt(transacao, sql);
					// The progress maximum is the full count of the previous year, while the loop
					// reads only distinct rows below level 7, so the bar may not reach the end.
					dlg.setMaxProgress(count);

					sql = "SELECT DISTINCT "
							+ "ID_RECEITA, trim(NOME) as NOME, nivel, ATIVO, DISCRIMINACAO, COMPETENCIA, ID_REGPLANO, ID_REGRECEITA14, DEDUCAO, ID_RECEITA_SIOPE, ID_PORTARIA\n" +
							"FROM contabil_receita R\n" +
							"WHERE R.id_exercicio = " + (exercicio-1) + "\n" +
							"AND R.nivel < 7 "
							+"\nORDER BY R.nivel, R.id_receita ";
				}

				int progresso = 0;
				// Keys are taken once and then increased locally for every insert, so the block
				// assumes no concurrent inserts into CONTABIL_RECEITA.
				int idReg = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");

					try (Statement s1 = transacao.createStatement(); ResultSet rs = s1.executeQuery(sql)){

						while (rs.next()) {
							dlg.setProgress(progresso);

							String ativo = rs.getString("ATIVO");

							// A blank or null ATIVO becomes 'S'; other values are quoted for the
							// literal SQL.
							if (ativo != null && !ativo.trim().isEmpty()) {
								ativo = Util.quotarStr(ativo);
							} else {
								ativo = "'S'";
							}

							progresso++;
							int nivel = rs.getInt("NIVEL");
							// The parent is resolved against the year being built, so rows are
							// read in level order to make sure parents already exist. Rows with no
							// parent, or that already exist, are skipped.
							String idParente = Funcao.getParenteReceita(rs.getString("ID_RECEITA"), nivel, exercicio, transacao);
							boolean idParenteEstaVazio = idParente.trim().isEmpty();

							boolean existeReceitaDespesa = existeReceitaDespesa(rs.getString("ID_RECEITA"), transacao, exercicio, nivel, false);

							if (!idParenteEstaVazio && !existeReceitaDespesa) {

								sql = "INSERT INTO contabil_receita\n" +
										"(\n" +
										"ID_REGRECEITA\n" +
										",ID_RECEITA\n" +
										",ID_PARENTE\n" +
										",ID_PORTARIA\n" +
										",NOME\n" +
										",NIVEL\n" +
										",DISCRIMINACAO\n" +
										",ATIVO\n" +
										",ID_REGPLANO\n" +
										",COMPETENCIA\n" +
										",ID_EXERCICIO\n" +
										",ID_REGRECEITA14\n" +
										",DEDUCAO\n" +
										",ID_RECEITA_SIOPE\n" +
										")\n" +
										"\n" +
										"VALUES(\n" +
										" "	+ (idReg++) + ", "
										+ Util.quotarStr(rs.getString("ID_RECEITA")) + ", "
										+ idParente									+ ", "
										+ (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
										+ Util.quotarStr(rs.getString("NOME"))		+ ", "
										+ nivel	+ ", "
										+ Util.quotarStr(rs.getString("DISCRIMINACAO"))		+ ", "
										+ ativo		+ ", "
										+ rs.getInt("ID_REGPLANO")	+ ", "
										+ Util.quotarStr(rs.getString("COMPETENCIA"))		+ ", "
										+ exercicio	+ ", "
										+ ( 0!=rs.getInt("ID_REGRECEITA14") ?  rs.getInt("ID_REGRECEITA14") : null )	+ ", "
										+ (rs.getString("DEDUCAO") != null ? Util.quotarStr(rs.getString("DEDUCAO")) :  "'N'") + ", "
										+ Util.quotarStr(rs.getString("ID_RECEITA_SIOPE"))		+ "\n" +
										")";

								try (Statement s2 = transacao.createStatement()) {
									s2.executeUpdate(sql);
								}
							}
						}

						// Last level revenues are handled after the upper levels are in place, and
						// the commit comes only after that step.
						ultimoNivelReceita(exercicioAnterior, transacao, dlg);

						dlg.getLabel().setText("Importando Receitas Novas... ");

						dlg.setVisible(false);
						transacao.commit();
					}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void importarReceitas(DlgProgresso dlg, boolean atualizacao) throws Exception{
		// 2020 and 2021 either update from Anexo II or insert a fresh copy. For 2022 and 2023 a
		// fresh import first copies the upper levels and then adds the new revenues. 2024 handles
		// only new revenues. Other years do nothing.
		if (exercicio == 2020 || exercicio == 2021){
			if (atualizacao) {
				dlg = new DlgProgresso(this);
				dlg.setTitle("Atualização");
				if (exercicio == 2020) {
					dlg.getLabel().setText("Atualizando receitas de " + exercicio + " Mês/Ano: " + mesAno + " Anexo II - V12 ...");
				} else {
					dlg.getLabel().setText("Atualizando receitas de " + exercicio + " Anexo II Auxiliares - V0 ...");
				}
				dlg.setVisible(true);
				dlg.update(dlg.getGraphics());
				dlg.setMaxProgress(5);
				atualizarReceitasAnexoII(exercicio, dlg, mesAno);
				dlg.setVisible(false);
			} else {
				importarReceitasInsercao(dlg);
			}
		} else if (exercicio == 2022 || exercicio == 2023) {
			if (!atualizacao) {
				importarReceitasInsercao(dlg);
				dlg = new DlgProgresso(this);
				dlg.setTitle("Atualização");
				dlg.getLabel().setText("Importando novas receitas de " + exercicio + "");
				dlg.setMaxProgress(12);
				dlg.setProgress(2);
				dlg.setVisible(true);
				dlg.update(dlg.getGraphics());
				importarNovasReceitasAnexo(acesso.getConexao(), exercicio, dlg, mesAno, false);
			} else {
				dlg = new DlgProgresso(this);
				dlg.setTitle("Atualização");
				dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Novas");
				dlg.setVisible(true);
				dlg.update(dlg.getGraphics());
				importarNovasReceitasAnexo(acesso.getConexao(), exercicio, dlg, mesAno, true);
			}

			dlg.setVisible(false);
			dlg.dispose();
		} else if (exercicio == 2024) {
			if (!atualizacao) {
				dlg = new DlgProgresso(this);
				dlg.setTitle("Atualização");
				dlg.getLabel().setText("Importando novas receitas de " + exercicio + "");
				dlg.setMaxProgress(12);
				dlg.setProgress(2);
				dlg.setVisible(true);
				dlg.update(dlg.getGraphics());
				importarNovasReceitasAnexo(acesso.getConexao(), exercicio, dlg, mesAno, false);
			} else {
				dlg = new DlgProgresso(this);
				dlg.setTitle("Atualização");
				dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Novas");
				dlg.setVisible(true);
				dlg.update(dlg.getGraphics());
				importarNovasReceitasAnexo(acesso.getConexao(), exercicio, dlg, mesAno, true);
			}

			dlg.setVisible(false);
			dlg.dispose();
		}
	}

	private void inserirReceita(Connection c, int exercicio, Integer id_parente, int parente_anterior) throws SQLException {
		String 	sql_insert = "insert into CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_REGPLANO, COMPETENCIA, ID_EXERCICIO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		String sql = "select * from CONTABIL_RECEITA where ID_REGRECEITA = " + parente_anterior;
		ResultSet rs = c.createStatement().executeQuery(sql);
		Integer novo_reg = null;
		if (rs.next()) {
			PreparedStatement ps = c.prepareStatement(sql_insert);
			novo_reg = gerarId(c, "ID_REGRECEITA", "CONTABIL_RECEITA");
			ps.setInt(1, novo_reg);
			ps.setString(2, rs.getString("ID_RECEITA"));
			if (id_parente == null) {
				ps.setObject(3, null);
			}
			else {
				ps.setInt(3, id_parente);
			}
			ps.setString(4, rs.getString("NOME"));
			ps.setString(5, rs.getString("NIVEL"));
			ps.setString(6, rs.getString("DISCRIMINACAO"));
			ps.setString(7, rs.getString("ATIVO"));
			if (rs.getInt("ID_REGPLANO") > 0) {
				ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
			}
			else {
				ps.setObject(8, null);
			}
			// COMPETENCIA is always written as "1" here, while the root copy in importarReceita
			// stores the exercise year.
			ps.setString(9, "1");
			ps.setInt(10, exercicio);
			ps.executeUpdate();
			ps.close();
		}
		rs.getStatement().close();

		if (novo_reg == null) {
			return;
		}

		// Children are found by the old parent's key and given the new key as parent, rebuilding
		// the tree for the new year. A row that failed to copy stops the descent, so its subtree
		// is skipped too.
		sql = "select * from CONTABIL_RECEITA where ID_PARENTE = " + parente_anterior;
		rs = c.createStatement().executeQuery(sql);
		while (rs.next()) {
			inserirReceita(c, exercicio, novo_reg, rs.getInt("ID_REGRECEITA"));
		}
		rs.getStatement().close();
	}

	private int gerarId(Connection c, String campo, String tabela) throws SQLException {
		String sql = "select coalesce(max(" + campo + "), 0) + 1 from " + tabela;
		ResultSet rs = c.createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	private int getPlanoContaAtual(Connection c, int id) throws SQLException {
		String id_plano_anterior = "";
		int id_plano_atual = 0;

		String sql = "select ID_PLANO from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + id;
		ResultSet rs = c.createStatement().executeQuery(sql);
		if (rs.next()) {
			id_plano_anterior = rs.getString(1);
		}
		rs.getStatement().close();

		// The LIKE prefix is the old ID_PLANO plus "%"; if the old account is not found, the
		// prefix is only "%", and the first level 6 account of the year is taken.
		sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where nivel = 6 and ID_EXERCICIO = " + exercicio + " and ID_PLANO like " + Util.quotarStr(id_plano_anterior + "%");
		rs = c.createStatement().executeQuery(sql);
		if (rs.next()) {
			id_plano_atual = rs.getInt(1);
		}

		return id_plano_atual;
	}

	@Override
	protected void finalize() throws Throwable {
		// The finalizer closes the transacao field, which the ODS import may already have closed.
		transacao.close();
		super.finalize();
	}
}
