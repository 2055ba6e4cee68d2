/*
 * Defines the 2023 batch of database upgrade steps. The constructor fills the atualizacoes array
 * with anonymous Atualizacao subclasses, and each one overrides atualizar to make one schema or
 * data change through the captured Acesso. Most steps open their own transaction with
 * acesso.novaTransacao, run SQL, commit and close the connection. Steps that alter tables, views
 * or triggers first obtain the SYSDBA password, log a cloned Acesso in with it, and run the DDL on
 * a connection from that clone. Several data steps are limited to exercise 2023 and guarded by
 * existence counts or IS NULL filters, so a repeated run skips rows already handled. The
 * permission refresh is delegated unchanged to Atualizacoes2.
 */
package comum.basedados;

import componente.Acesso;
import componente.Util;

import eddydata.usuario.v2.DlgSysdbaFirebird;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

import org.firebirdsql.jdbc.FBSQLException;

public class Atualizacoes2023 {
	/**
	 * Steps in declaration order. Some later entries rely on earlier ones, for example on the
	 * MES_REFERENCIA column added further up.
	 */
	Atualizacao atualizacoes[];

	/**
	 * Adds no logic of its own: it forwards the same Acesso to Atualizacoes2.atualizarPermissoes
	 * and lets any SQLException propagate to the caller.
	 */
	static void atualizarPermissoes(Acesso acesso) throws SQLException{
		Atualizacoes2.atualizarPermissoes(acesso);
	}

	/**
	 * Every anonymous step captures this acesso, so all of them share one Acesso and open their
	 * transactions from it.
	 */
	public Atualizacoes2023(Acesso acesso) {
		atualizacoes = new Atualizacao[] {
			new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					// Creates the GEN_CONTABIL_DECRETO generator only when it is missing. Whether
					// it exists is found by probing it and inspecting the error, not by reading
					// the system tables.
					String generator = "GEN_CONTABIL_DECRETO";
					String queryEncontra = "SELECT GEN_ID(%s, 0) FROM RDB$DATABASE;";
					String queryCreate = "CREATE GENERATOR %s;";
					Connection conexao = acesso.novaTransacao();
					try {
						boolean deveCriarGenerator = false;
						String gereratorErrMsg = "generator GEN_CONTABIL_DECRETO is not defined";
						// The probe runs on a separate connection, which keeps the failing
						// statement off conexao, the connection that later issues the CREATE.
						Connection conexaoTemp = acesso.novaTransacao();
						try {
							// GEN_ID with an increment of 0 reads the current value without
							// advancing it. If the generator exists the query succeeds and
							// deveCriarGenerator stays false.
							conexaoTemp.createStatement().execute(String.format(queryEncontra, generator));
						} catch (FBSQLException e) {
							// Only the "not defined" message for this generator marks it as
							// missing. Any other Firebird error is rethrown and ends the step. The
							// check depends on the exact message text the driver returns.
							if (e.getMessage().contains(gereratorErrMsg)) {
								deveCriarGenerator = true;
							} else {
								throw e;
							}
						} finally {
							// Closed in finally, so the probe connection is released on success,
							// on the expected error and on a rethrown one.
							conexaoTemp.close();
						}
						
						if (deveCriarGenerator) {
							// CREATE GENERATOR is DDL, so it is committed right away on its own
							// transaction.
							conexao.createStatement().executeUpdate(String.format(queryCreate, generator));
							conexao.commit();
						}
					} finally {
						conexao.close();
					}
				}
			},
			new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					try (Connection conexao = acesso.novaTransacao()) {
					
						// The script is read from a classpath resource and handed to
						// Util.executarSQLbdLote together with acesso, not with conexao. The
						// statements in the script therefore do not run on this step's connection.
						String sql = Util.lerTxt("/comum/basedados/sql/INSERT_CONTABIL_NAT_REC_SICONFI_2023.sql", this.getClass());
						Util.executarSQLbdLote(acesso, sql, false);
						conexao.commit();
						
						sql = "SELECT COUNT(1) FROM CONTABIL_NAT_DES_SICONFI WHERE ID_EXERCICIO = 2023";
						// The 2023 despesa rows are loaded only when none exist yet, so a rerun
						// does not add them again. The receita script above runs on every call.
						if (acesso.getPrimeiroValorInt(conexao, sql) == 0) {
							sql = Util.lerTxt("/comum/basedados/sql/insertDespesasSiconfi2023.sql", this.getClass());
							Util.executarSQLbdLote(acesso, sql, false);
							conexao.commit();
						}
					}
				}
			}, 
			new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					// Picks the 2023 receita fichas that still have no FONTE_RECURSO_SICONFI.
					// Filling them in removes them from this query, so a rerun only visits the
					// fichas still left.
					String sql = 
							"SELECT ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO\n" + 
							"FROM CONTABIL_FICHA_RECEITA\n" + 
							"WHERE ID_EXERCICIO = 2023\n" + 
							"AND FONTE_RECURSO_SICONFI IS NULL";
					try (Connection conexao = acesso.novaTransacao()) {
						try (Statement stm = conexao.createStatement()) {
							try (ResultSet rs = stm.executeQuery(sql)) {
								while (rs.next()) {
									// Looks up the source through the ficha's ID_APLICACAO matched
									// against CONTABIL_RECURSO.ID_RECURSO. Only levels 1 and 2 are
									// considered, and only rows that are active or have no
									// IS_ATIVO value.
									String sqlSiconfi = 
											"SELECT FONTE_RECURSO_SICONFI\n" + 
											"FROM CONTABIL_RECURSO\n" + 
											"WHERE ID_RECURSO = " + Util.quotarStr(rs.getString("ID_APLICACAO")) + "\n" + 
											"AND NIVEL IN (1, 2)" + 
											"\n" + 
											"AND (IS_ATIVO = 'S' OR IS_ATIVO IS NULL)";
									
									ResultSet rsSiconfi = conexao.createStatement().executeQuery(sqlSiconfi);
									// Only the first matching recurso row is used. A ficha with no
									// match keeps a null source and is selected again on the next
									// run.
									if (rsSiconfi.next()) {
										String sqlUpdate = 
										"UPDATE CONTABIL_FICHA_RECEITA\n" + 
										"SET FONTE_RECURSO_SICONFI = " + Util.quotarStr(rsSiconfi.getString(1)) + "\n" + 
										"WHERE ID_FICHA = " + rs.getInt("ID_FICHA") + "\n" + 
										"AND ID_EXERCICIO = " + rs.getInt("ID_EXERCICIO") + "\n" + 
										"AND ID_ORGAO = " + rs.getInt("ID_ORGAO");
										conexao.createStatement().executeUpdate(sqlUpdate);
										rsSiconfi.close();
									}
								}
								// A single commit after the loop, so all filled-in fichas are
								// saved together or not at all.
								conexao.commit();
							}
						}
					}
				}
			},
			new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					Connection conexao = acesso.novaTransacao();
					try {
						// The new ID_REGRECEITA is computed inside the INSERT as max + 1 over the
						// whole table, across every exercise.
						String sql = "insert into CONTABIL_NAT_REC_SICONFI (ID_REGRECEITA,id_receita,nome,nivel,ativo,id_exercicio)\n" + 
								"values ((SELECT max(ID_REGRECEITA) + 1 FROM CONTABIL_NAT_REC_SICONFI),'12199911','Demais Contribuições Sociais Não Arrecadadas e Não Projetadas pela RFB - Principal',6,'S',2023)" ;
						conexao.createStatement().executeUpdate(sql);
						conexao.commit();
					} finally {
						conexao.close();
					}
				}
			},
			new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					Connection conexao = acesso.novaTransacao();
					try {
					String sql = "insert into CONTABIL_NAT_REC_SICONFI (ID_REGRECEITA,id_receita,nome,nivel,ativo,id_exercicio)\n" + 
							"values ((SELECT max(ID_REGRECEITA) + 1 FROM CONTABIL_NAT_REC_SICONFI),'13210101','Remuneração de Depósitos Bancários - Principal',6,'S',2023)" ;
					// Each insert is committed on its own, so a failure in the second one leaves
					// the first row saved.
					conexao.createStatement().executeUpdate(sql);
					conexao.commit();
					sql = "insert into CONTABIL_NAT_REC_SICONFI (ID_REGRECEITA,id_receita,nome,nivel,ativo,id_exercicio)\n" + 
							"values ((SELECT max(ID_REGRECEITA) + 1 FROM CONTABIL_NAT_REC_SICONFI),'19999921','Outras Receitas Não Arrecadadas e Não Projetadas pela RFB - Primárias - Principal',6,'S',2023)" ;
					conexao.createStatement().executeUpdate(sql);
					conexao.commit();
					} finally {
						conexao.close();
					}
				}
			},
			new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					// The SYSDBA login is done on a clone, so the original acesso keeps its normal
					// user for the checks made below.
					Acesso aSysdba = acesso.clone();
					Connection conexao = acesso.novaTransacao();
					String sysdbaPassword;
					try {
						// The password is fetched through the normal connection with no parent
						// Frame. That connection is closed in finally, before the SYSDBA login,
						// even if fetching fails.
						sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(acesso, conexao, (Frame) null);
					} finally {
						conexao.close();
					}
					// From here on, DDL runs on connections from aSysdba.
					Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);
					conexao = aSysdba.novaTransacao();
					try {
						// The column check goes through the normal acesso, while the ALTER runs as
						// SYSDBA. The check keeps a rerun from trying to add a column that already
						// exists.
						if (!acesso.campoExiste("CONTABIL_PREVISAO_DESPESA", "MES_REFERENCIA")) {
							String sql = "ALTER TABLE CONTABIL_PREVISAO_DESPESA ADD MES_REFERENCIA VARCHAR(2)";
							conexao.createStatement().executeUpdate(sql);
							conexao.commit();
						}
						
						// MES_LANCTO is chosen by the first letter of D.TIPO. E uses the forecast
						// date, else the empenho date. R and P use the forecast date, else the
						// entry date. C uses the credit date and F uses the forecast's MES. Any
						// other letter, or a missing value, gives 12. ID_APLICACAO joins
						// characters 3–5 to characters 6–9 cast to an integer, which drops leading
						// zeros: '011000012' gives '100' and 12, so '10012'. GRUPODESPESA maps the
						// expense prefixes 31–33 and 44–46 to 1–6 and 99 to 9; any other prefix
						// gives null. GEN entries are excluded.
						String sql = "CREATE OR ALTER VIEW SYRIRIA_CRONOGRAMA_DESEN (NATUREZA_DEBITO, NATUREZA_CREDITO, ID_REGPLANO_DEBITO, ID_PLANO_DEBITO, ID_REGPLANO_CREDITO, ID_PLANO_CREDITO, ID_TRIBUNAL, ID_EXERCICIO, VALOR, MES, MES_LANCTO, ID_RECURSO, ID_APLICACAO, GRUPO, GRUPODESPESA, ID_ORGAO)\n" + 
								"AS\n" + 
								"select\n" + 
								"PCD.NATUREZA as NATUREZA_DEBITO,\n" + 
								"PC.NATUREZA as NATUREZA_CREDITO,\n" + 
								"PCD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n" + 
								"PCD.ID_PLANO as ID_PLANO_DEBITO,\n" + 
								"PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n" + 
								"PC.ID_PLANO as ID_PLANO_CREDITO,\n" + 
								"O.ID_TRIBUNAL,\n" + 
								"D.ID_EXERCICIO,\n" + 
								"D.VALOR,\n" +
								"extract(month from D.DT_PREVISAO) AS MES,\n" +
								"coalesce(case substring(D.TIPO from 1 for 1) " +
								" when 'E' then coalesce(EXTRACT(MONTH FROM D.dt_previsao), extract(month from E.DATA)) " + 
								"  when 'R' then coalesce(EXTRACT(MONTH FROM D.dt_previsao), extract(month from D.DATA)) " + 
								" when 'C' then extract(month from C.DATA) " + 
								" when 'F' then PD.MES " + 
								" when 'P' then coalesce(EXTRACT(MONTH FROM D.dt_previsao), extract(month from D.DATA)) " + 
								"end, 12) as MES_LANCTO,\n" + 
								"substring(coalesce(D.ID_RECURSO, CONT.ID_RECURSO) from 1 for 2) as ID_RECURSO,\n" + 
								"substring(coalesce(D.ID_APLICACAO, CONT.ID_RECURSO) from 3 for 3) || cast(substring(coalesce(D.ID_APLICACAO, CONT.ID_RECURSO) from 6 for 4) as INTEGER) as ID_APLICACAO,\n" +
								"substring(DE.ID_DESPESA from 1 for 2) as GRUPO,\n" +
								"case when substring(DE.ID_DESPESA from 1 for 2) = '31' then 1 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '32' then 2 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '33' then 3 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '44' then 4 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '45' then 5 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '46' then 6 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '99' then 9 " + 
								"end as GRUPODESPESA,\n" +
								"D.ID_ORGAO\n" + 
								"from CONTABIL_DIARIO D\n" + 
								"inner join CONTABIL_PLANO_CONTA PCD on PCD.ID_REGPLANO = D.ID_DEVEDORA\n" + 
								"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" + 
								"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" + 
								"left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
								"left join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
								"left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_LANCTO and D.TIPO in ('EMO', 'EOA')\n" +
								"left join CONTABIL_CREDITO C on C.ID_CREDITO = D.ID_LANCTO and D.TIPO = 'CRE'\n" +
								"left join CONTABIL_PREVISAO_DESPESA PD on PD.ID_PREVISAO = D.ID_LANCTO and D.TIPO in ('FOD', 'PAD', 'PED') and PD.TIPO_PREVISAO = D.TIPO\n" +
								"left join CONTABIL_CONTA CONT on CONT.ID_CONTA = D.ID_CONTA and CONT.ID_ORGAO = D.ID_ORGAO\n" +
								"where D.TIPO <> 'GEN';";
						// CREATE OR ALTER VIEW replaces any existing definition, so running the
						// step again only redefines the view.
						conexao.createStatement().executeUpdate(sql);
						conexao.commit();
					} finally {
						conexao.close();
					}
				}
			}, new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					// Same SYSDBA sequence as above: clone, fetch the password over a normal
					// connection, log the clone in, then run the DDL on the clone's transaction.
					Acesso aSysdba = acesso.clone();
					Connection conexao = acesso.novaTransacao();
					String sysdbaPassword;
					try {
						sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(acesso, conexao, (Frame) null);
					} finally {
						conexao.close();
					}
					Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);
					conexao = aSysdba.novaTransacao();
					try {
						// DT_PAGTO takes the first non-null of four dates, in order: the reference
						// date of a variação linked to the empenho, the adiantamento release date,
						// the diário forecast date, and the abertura payment date. MES is forced
						// to 0 for ABE entries. An empty or null natureza becomes 'D'. ID_EMPENHO
						// and ID_EXERCICIO_EMP come from the empenho when one is linked, otherwise
						// from the abertura. In the FORNECEDOR join, AND binds tighter than OR, so
						// the supplier comes from the empenho when it has an ID_EMPENHO and from
						// the abertura when it has none.
						String sql = "CREATE OR ALTER VIEW SYRIRIA_CONCESSAO_ADIANTAMENTO (ID_PLANO_DEBITO, ID_PLANO_CREDITO, ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, ID_EMPENHO, \"DATA\", UE, UO, ID_TIPO, CPF_CNPJ, DT_PAGTO, MES, VALOR, ID_EXERCICIO, ID_TRIBUNAL, NATUREZA_DEBITO, NATUREZA_CREDITO, ID_ORGAO, TIPO, ID_LANCTO, ID_EXERCICIO_EMP, PERIODO_APLICACAO)\n" + 
								"AS\n" + 
								"select\n" + 
								"PD.ID_PLANO as ID_PLANO_DEBITO,\n" + 
								"PC.ID_PLANO as ID_PLANO_CREDITO,\n" + 
								"PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n" +
								"PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n" +
								"case when E.ID_EMPENHO is null then AB.ID_EMPENHO else E.ID_EMPENHO end as ID_EMPENHO,\n" + 
								"E.DATA,\n" + 
								"UE.ID_TRIBUNAL as UE,\n" +
								"UO.ID_TRIBUNAL as UO,\n" +
								"FO.ID_TIPO,\n" +
								"FO.CPF_CNPJ,\n" +
								"coalesce((select first 1 cv.dt_referencia from contabil_variacao cv\n" + 
								"inner join contabil_empenho ce on ce.id_empenho = cv.id_empenho and ce.id_exercicio = cv.ano and ce.id_orgao = cv.id_orgao\n" + 
								"where ce.id_regempenho = d.id_regempenho\n" +
								"and e.id_exercicio = d.id_exercicio),\n" +
								"A.dt_liberacao,\n" + 
								"D.dt_previsao, \n" +
								"AB.DATA_PAGTO) \n" + 
								"as DT_PAGTO,\n" +
								"case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n" +
								"D.VALOR,\n" +
								"D.ID_EXERCICIO,\n" +
								"O.ID_TRIBUNAL,\n" +
								"case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n" +
								"case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n" +
								"D.ID_ORGAO,\n" +
								"D.TIPO,\n" +
								"D.ID_LANCTO,\n" +
								"case when E.ID_EXERCICIO is null then AB.ANO else E.ID_EXERCICIO end as ID_EXERCICIO_EMP,\n" + 
								"COALESCE(A.PERIODO_APLICACAO, ca.PERIODO_APLICACAO) AS PERIODO_APLICACAO\n" + 
								"from CONTABIL_DIARIO D\n" + 
								"inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" + 
								"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" + 
								"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" + 
								"left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n" + 
								"left join CONTABIL_ADIANTAMENTO A on A.ID_REGEMPENHO = E.ID_REGEMPENHO\n" + 
								"left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
								"left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n" +
								"left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n" +
								"left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE' and AB.ID_ORGAO = D.ID_ORGAO and AB.ID_EXERCICIO = D.ID_EXERCICIO\n" +
								"left join FORNECEDOR FO on FO.ID_FORNECEDOR = E.ID_FORNECEDOR and E.ID_ORGAO = FO.ID_ORGAO and E.ID_EMPENHO is not null or E.ID_EMPENHO is null and FO.ID_FORNECEDOR = AB.ID_FORNECEDOR and FO.ID_ORGAO = AB.ID_ORGAO\n" +
								"left join CONTABIL_EMPENHO EMP on EMP.ID_EMPENHO = AB.ID_EMPENHO and EMP.ID_EXERCICIO = AB.ANO and EMP.ID_ORGAO = AB.ID_ORGAO and EMP.TIPO_DESPESA = 'EMO'\n" +
								"left join CONTABIL_ADIANTAMENTO CA on CA.ID_REGEMPENHO = EMP.ID_REGEMPENHO\n" +
								"where D.TIPO <> 'GEN';";
						conexao.createStatement().executeUpdate(sql);
						conexao.commit();
					} finally {
						conexao.close();
					}
				}
			}, new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					// For 2023 forecasts of especie 'I' on existing fichas, moves MES into
					// MES_REFERENCIA and sets MES to 1. For example, MES 5 becomes MES_REFERENCIA
					// 5 with MES 1. The MES_REFERENCIA IS NULL filter stops a second run from
					// overwriting the saved month with 1. The step needs the column that an
					// earlier entry in this array adds.
					String sql = 
	                		"UPDATE CONTABIL_PREVISAO_DESPESA P\n" +
	                		"SET p.MES_REFERENCIA = P.MES, P.MES = 1\n" +
	                		"WHERE\n" +
	                		"    P.ID_EXERCICIO = 2023\n" +
	                		"    AND P.ESPECIE = 'I'\n" +
	                		"    AND P.MES IS NOT NULL\n" +
	                		"    AND P.MES_REFERENCIA IS NULL\n" +
	                		"    AND EXISTS (\n" +
	                		"        SELECT 1\n" +
	                		"        FROM CONTABIL_FICHA_DESPESA F\n" +
	                		"        WHERE F.ID_FICHA = P.ID_FICHA\n" +
	                		"            AND F.ID_ORGAO = P.ID_ORGAO\n" +
	                		"            AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
	                		"    )";
					
					Connection conexao = acesso.novaTransacao();
					try {
						conexao.createStatement().executeUpdate(sql);
						conexao.commit();
					} finally {
						conexao.close();
					}
				}
			}, new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					try (Connection conexao = acesso.novaTransacao()) {
						// The 2023 CONTABIL_SICONFI rows are loaded only when the exercise has
						// none yet.
						String sql = "SELECT COUNT(1) FROM CONTABIL_SICONFI WHERE ID_EXERCICIO = 2023";
						if (acesso.getPrimeiroValorInt(conexao, sql) == 0) {
							sql = Util.lerTxt("/comum/basedados/sql/INSERT_CONTABIL_SICONFI_2023.sql", getClass());
							Util.executarSQLbdLote(acesso, sql, false);
							conexao.commit();
						}
					}
					
				}
			},	new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					Acesso aSysdba = acesso.clone();
					Connection conexao = acesso.novaTransacao();
					String sysdbaPassword;
					try {
						sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(acesso, conexao, (Frame) null);
					} finally {
						conexao.close();
					}
					Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);
					conexao = aSysdba.novaTransacao();
					try {
						// Repeats the guarded column addition, so this view can be created even
						// when the earlier entry did not add the column.
						if (!acesso.campoExiste("CONTABIL_PREVISAO_DESPESA", "MES_REFERENCIA")) {
							String sql = "ALTER TABLE CONTABIL_PREVISAO_DESPESA ADD MES_REFERENCIA VARCHAR(2)";
							conexao.createStatement().executeUpdate(sql);
							conexao.commit();
						}
						
						// Same view as before except for case F, which now reads
						// PD.MES_REFERENCIA. After the month-moving update, MES holds 1 for those
						// forecasts and the real month is in MES_REFERENCIA.
						String sql = "CREATE OR ALTER VIEW SYRIRIA_CRONOGRAMA_DESEN (NATUREZA_DEBITO, NATUREZA_CREDITO, ID_REGPLANO_DEBITO, ID_PLANO_DEBITO, ID_REGPLANO_CREDITO, ID_PLANO_CREDITO, ID_TRIBUNAL, ID_EXERCICIO, VALOR, MES, MES_LANCTO, ID_RECURSO, ID_APLICACAO, GRUPO, GRUPODESPESA, ID_ORGAO)\n" + 
								"AS\n" + 
								"select\n" + 
								"PCD.NATUREZA as NATUREZA_DEBITO,\n" + 
								"PC.NATUREZA as NATUREZA_CREDITO,\n" + 
								"PCD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n" + 
								"PCD.ID_PLANO as ID_PLANO_DEBITO,\n" + 
								"PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n" + 
								"PC.ID_PLANO as ID_PLANO_CREDITO,\n" + 
								"O.ID_TRIBUNAL,\n" + 
								"D.ID_EXERCICIO,\n" + 
								"D.VALOR,\n" +
								"extract(month from D.DT_PREVISAO) AS MES,\n" +
								"coalesce(case substring(D.TIPO from 1 for 1) " +
								" when 'E' then coalesce(EXTRACT(MONTH FROM D.dt_previsao), extract(month from E.DATA)) " + 
								"  when 'R' then coalesce(EXTRACT(MONTH FROM D.dt_previsao), extract(month from D.DATA)) " + 
								" when 'C' then extract(month from C.DATA) " + 
								" when 'F' then PD.MES_REFERENCIA " + 
								" when 'P' then coalesce(EXTRACT(MONTH FROM D.dt_previsao), extract(month from D.DATA)) " + 
								"end, 12) as MES_LANCTO,\n" + 
								"substring(coalesce(D.ID_RECURSO, CONT.ID_RECURSO) from 1 for 2) as ID_RECURSO,\n" + 
								"substring(coalesce(D.ID_APLICACAO, CONT.ID_RECURSO) from 3 for 3) || cast(substring(coalesce(D.ID_APLICACAO, CONT.ID_RECURSO) from 6 for 4) as INTEGER) as ID_APLICACAO,\n" +
								"substring(DE.ID_DESPESA from 1 for 2) as GRUPO,\n" +
								"case when substring(DE.ID_DESPESA from 1 for 2) = '31' then 1 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '32' then 2 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '33' then 3 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '44' then 4 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '45' then 5 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '46' then 6 " +
								"when substring(DE.ID_DESPESA from 1 for 2) = '99' then 9 " + 
								"end as GRUPODESPESA,\n" +
								"D.ID_ORGAO\n" + 
								"from CONTABIL_DIARIO D\n" + 
								"inner join CONTABIL_PLANO_CONTA PCD on PCD.ID_REGPLANO = D.ID_DEVEDORA\n" + 
								"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" + 
								"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" + 
								"left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n" +
								"left join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
								"left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_LANCTO and D.TIPO in ('EMO', 'EOA')\n" +
								"left join CONTABIL_CREDITO C on C.ID_CREDITO = D.ID_LANCTO and D.TIPO = 'CRE'\n" +
								"left join CONTABIL_PREVISAO_DESPESA PD on PD.ID_PREVISAO = D.ID_LANCTO and D.TIPO in ('FOD', 'PAD', 'PED') and PD.TIPO_PREVISAO = D.TIPO\n" +
								"left join CONTABIL_CONTA CONT on CONT.ID_CONTA = D.ID_CONTA and CONT.ID_ORGAO = D.ID_ORGAO\n" +
								"where D.TIPO <> 'GEN';";
						conexao.createStatement().executeUpdate(sql);
						conexao.commit();
					} finally {
						conexao.close();
					}
				}
			}, new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					Connection connection = null;
			        Statement statement = null;
			        ResultSet resultSet = null;
			        // Rounds to two decimals. The decimal separator follows the default locale,
			        // which is why each formatted value has commas replaced before parsing.
			        DecimalFormat df = new DecimalFormat("##########.00");
			        try {
			            connection = acesso.novaTransacao();
			            statement = connection.createStatement();
			            
			            String id_previsao = "(SELECT COALESCE(MAX(ID_PREVISAO), 0) + 1\n" +
			                    "FROM CONTABIL_PREVISAO_DESPESA\n" +
			                    "WHERE TIPO_PREVISAO = 'FOD')";
			            
			            // The outer loop walks every órgão on statement. Each inner query opens
			            // its own statement, so this result set stays open while they run.
			            String sqlIdOrgao = "SELECT ID_ORGAO FROM CONTABIL_ORGAO";
			            resultSet = statement.executeQuery(sqlIdOrgao);
			            
			            while (resultSet.next()) {
			                String id_orgao = Util.quotarStr(resultSet.getString("ID_ORGAO"));
			                
			                // Counts the forecasts already converted to the MES = 1 layout with a
			                // saved MES_REFERENCIA and a non-zero value. Only órgãos with at least
			                // one such row are rebuilt. The LEFT JOIN does not narrow the count.
			                String sqlVerificaSeExiste = 
			                                "SELECT COUNT(1) FROM CONTABIL_PREVISAO_DESPESA P" +
			                                        "\nLEFT JOIN CONTABIL_FICHA_DESPESA F ON" + 
			                                        "\nF.ID_FICHA = P.ID_FICHA" + 
			                                        "\nAND F.ID_ORGAO = P.ID_ORGAO" +
			                                        "\nAND F.ID_EXERCICIO = P.ID_EXERCICIO" +
			                                        "\nWHERE P.VALOR <> 0" +
			                                        "\nAND P.ID_ORGAO = " + id_orgao +
			                                        "\n" + "AND P.ID_EXERCICIO = 2023" +
			                                        "\n" + "AND P.ESPECIE = 'I'" +
			                                        "\n" + "AND P.MES = 1" +
			                                        "\n" + "AND P.MES_REFERENCIA IS NOT NULL";
			                
			                ResultSet rs = connection.createStatement().executeQuery(sqlVerificaSeExiste);
			                
			                boolean existe = (rs.next() ? true : false);
			                // The count is read by the label COUNT, which is the name Firebird
			                // gives an unaliased COUNT(1) column.
			                int qntResultados = (existe ? rs.getInt("COUNT") : 0);
			                // Closing the statement also closes its result set, so rs can be
			                // reused for the next query.
			                rs.getStatement().close();
			                Statement stmt = connection.createStatement();
			                if (qntResultados > 0) {
			                    // Removes all 2023 FOD forecasts of especie 'I' for this órgão
			                    // before they are regenerated, so the rebuild replaces them
			                    // instead of adding to them.
			                    String sql = 
			                    		"DELETE FROM CONTABIL_PREVISAO_DESPESA\n" +
			                    		"WHERE ID_ORGAO = " + id_orgao  +
			                    		"\n" + "AND ID_EXERCICIO = 2023" +
			                    		"\n" + "AND TIPO_PREVISAO = 'FOD'" +
			                    		"\n" + "AND ESPECIE = 'I'";
			                    
			                    stmt.executeUpdate(sql);
			                    
			                    // Loads the monthly percentages of the 'D' financial schedule.
			                    // Months without a row stay at 0 and get a zero-valued forecast. A
			                    // MES outside 1..12 would fall outside the array.
			                    sql = "SELECT MES, VALOR FROM CONTABIL_PROGRAMACAO_FINANCEIRA\n" +
			                    		"WHERE ID_ORGAO = " + id_orgao +
			                    		"\n" + "AND ID_EXERCICIO = 2023" +
			                    		"\n" + "AND TIPO = 'D'";
			                    rs = connection.createStatement().executeQuery(sql);
			                    double[] percentual = new double[12];
			                    while (rs.next()) {
			                        int mes = rs.getInt("MES");
			                        double valor = rs.getDouble("VALOR");
			                        percentual[mes-1] = valor;
			                    }
			                    
			                    rs.getStatement().close();
			                    
			                    // Only fichas of TIPO_FICHA 'O' get forecasts, split from their
			                    // VL_ORCADA.
			                    sql = "SELECT ID_FICHA, VL_ORCADA FROM CONTABIL_FICHA_DESPESA\n" +
			                    		"WHERE ID_ORGAO = " + id_orgao +
			                    		"\n" + "AND ID_EXERCICIO = 2023" +
			                    		"\n" + "AND TIPO_FICHA = 'O'";
			                    
			                    rs = connection.createStatement().executeQuery(sql);
			                    while (rs.next()) {
			                        int id_ficha = rs.getInt("ID_FICHA");
			                        double vl_orcada = rs.getDouble("VL_ORCADA");
			                        double vl_difDecimal = 0;
			                        double vl_previsao = 0;
			                        // Each month gets vl_orcada times its percentage, rounded to
			                        // cents, and the rounding residue is accumulated. Example:
			                        // 100.00 at 8.333333% per month gives 8.33 each month with
			                        // about 0.0033 residue each. In month 12 the sum is not equal
			                        // to 100, so that month's value becomes 8.33 plus the 0.04
			                        // residue, 8.37. Eleven times 8.33 plus 8.37 totals 100.00.
			                        for (int mes = 1; mes <= 12; mes++) {
			                        	double valorFull = vl_orcada * (percentual[mes-1] / 100);
			                        	double valor = Double.valueOf(df.format(valorFull).replaceAll(",", "."));
			                        	vl_difDecimal += (valorFull - valor);
			                        	vl_previsao += valor;
			                        	
			                        	// no último mês, o resíduo de arredondamento é somado à parcela
			                        	if (mes == 12) {
			                        		if (vl_previsao != vl_orcada) {
			                        			valor = Double.valueOf(df.format(valor + vl_difDecimal).replaceAll(",", "."));
			                        		} 
			                        	} 
			                                // Every row is written with MES 1 and the real month
			                                // in MES_REFERENCIA, the same layout the month-moving
			                                // update produces.
			                                String campos = "(ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, MES_REFERENCIA, VALOR)";
			                                
			                                // ID_PREVISAO is max + 1 over all FOD forecasts of
			                                // every órgão and exercise. It is evaluated per
			                                // insert, so each row sees the ones inserted before it
			                                // in this transaction.
			                                String valores = "VALUES (" +
			                                        "\n(SELECT COALESCE(MAX(ID_PREVISAO), 0) + 1\n" +
			                                        "FROM CONTABIL_PREVISAO_DESPESA\n" +
			                                        "WHERE TIPO_PREVISAO = 'FOD')," +
			                                        "\n'FOD',\n'I',\n" +
			                                        "2023" + ",\n" +
			                                        id_orgao + ",\n" +
			                                        id_ficha + ",\n" +
			                                        "1" + ",\n" +
			                                        mes + ",\n" +
			                                        valor + ")";
			                                
			                                sql = "INSERT INTO CONTABIL_PREVISAO_DESPESA\n" +
			                                        campos + "\n" + valores  + "\n";
			                                stmt.executeUpdate(sql);
			                            }
			                        }
			                    }
			                
			                // Closes this órgão's statement and the last inner result set before
			                // moving on to the next órgão.
			                stmt.close();
			                rs.close();
			            }
			            
			            // One commit for all órgãos, so the deletes and reinserts are saved
			            // together.
			            connection.commit();
			        } finally {
			            // Each handle is closed only if it was opened, since any step before it
			            // may have thrown.
			            if (resultSet != null)
			                resultSet.close();
			            
			            if (statement != null)
			                statement.close();
			            
			            if (connection != null)
			                connection.close();
			        }

				}
			}, new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					// Same SYSDBA login sequence as the view steps, used here for a column
					// addition.
					Acesso aSysdba = acesso.clone();
					Connection conexao = acesso.novaTransacao();
					String sysdbaPassword;
					try {
						sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(acesso, conexao, (Frame) null);
					} finally {
						conexao.close();
					}
					Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);
					conexao = aSysdba.novaTransacao();
					try {
						// Adds the integer column LEI_PROCESSO only when it is missing, so a rerun
						// makes no change.
						if (!acesso.campoExiste("LICITACAO_PROCESSO", "LEI_PROCESSO")) {
							String sql = 
								"ALTER TABLE LICITACAO_PROCESSO\n" +
								"ADD LEI_PROCESSO INT;";
							conexao.createStatement().executeUpdate(sql);
							conexao.commit();
						}
					} finally {
						conexao.close();
					}
				}
			},new Atualizacao() {
				@Override
				protected void atualizar() throws Exception {
					Acesso aSysdba = acesso.clone();
					Connection conexao = acesso.novaTransacao();
					String sysdbaPassword;
					try {
						sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(acesso, conexao, (Frame) null);
					} finally {
						conexao.close();
					}
					Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);
					conexao = aSysdba.novaTransacao();
					try {
						// Looks for a user-defined trigger with this name. The RDB$SYSTEM_FLAG = 0
						// filter excludes system triggers.
						String checkTrigger = 
								"SELECT 1\n" +
								"FROM RDB$TRIGGERS\n" +
								"WHERE RDB$TRIGGER_NAME = 'UR_CONTABIL_FICHA_EXTRA_BD'\n" +
								"\tAND RDB$SYSTEM_FLAG = 0";
						// next() returning true means the trigger row was found. The statement is
						// not reused.
						boolean triggerExiste = conexao.createStatement().executeQuery(checkTrigger).next();
						if (triggerExiste) {
							String dropTrigger = 
								"DROP TRIGGER UR_CONTABIL_FICHA_EXTRA_BD";
							// The existing trigger is dropped so the CREATE below can run without
							// a name clash. The drop and the create share one transaction.
							conexao.createStatement().executeUpdate(dropTrigger);
						}
						
						// Before each delete on CONTABIL_FICHA_EXTRA, the trigger logs a row in
						// usuario_rotina with especie 0 and operacao 2. A database user of the
						// form 'SIS$OPER' is split at the '$': 'SIS' is looked up as the system
						// and 'OPER' as the login. Without a '$', or with an unknown login, the
						// ADMIN user's id is used. ANTES holds a tagged snapshot of the old row,
						// and ID holds the key columns. Concatenating a null column gives null, so
						// coalesce writes a self-closing tag for it instead.
						String createTrigger = 
								"CREATE TRIGGER UR_CONTABIL_FICHA_EXTRA_BD FOR CONTABIL_FICHA_EXTRA BEFORE DELETE\n" + 
								"AS\n" + 
								"    DECLARE VARIABLE horario      TIMESTAMP;\n" + 
								"    DECLARE VARIABLE alvo         VARCHAR(45);\n" + 
								"    DECLARE VARIABLE especie      INTEGER;\n" + 
								"    DECLARE VARIABLE operacao     INTEGER;\n" + 
								"    DECLARE VARIABLE id_usuario   INTEGER;\n" + 
								"    DECLARE VARIABLE id_sistema   VARCHAR(15);\n" + 
								"    DECLARE VARIABLE usuario      VARCHAR(15);\n" + 
								"    DECLARE VARIABLE sistema      VARCHAR(15);\n" + 
								"    DECLARE VARIABLE idx\t     INTEGER;\n" + 
								"    DECLARE VARIABLE tamanho      INTEGER;\n" + 
								"BEGIN\n" + 
								"    horario = CURRENT_TIMESTAMP;\n" + 
								"    alvo = 'CONTABIL_FICHA_EXTRA';\n" + 
								"    especie = 0;\n" + 
								"    operacao = 2;\n" + 
								"    id_usuario = null;\n" + 
								"    id_sistema = NULL;\n" + 
								"    select result from indexof('$', user) into :idx;\n" + 
								"    if (:idx <> 0) then begin\n" + 
								"        select result from lengthof(user) into :tamanho;\n" + 
								"        usuario = substring(user from (idx + 1) for tamanho - idx);\n" + 
								"        sistema = substring(user from 1 for idx - 1);\n" + 
								"        select USUARIO.id_usuario from USUARIO where USUARIO.LOGIN = :usuario into :id_usuario;\n" + 
								"        select SISTEMA.id_sistema from SISTEMA where SISTEMA.ID_SISTEMA = :sistema into :id_sistema;\n" + 
								"    end\n" + 
								"    if (id_usuario is null) then begin\n" + 
								"        select USUARIO.id_usuario from USUARIO where LOGIN = 'ADMIN' into :id_usuario;\n" + 
								"    end\n" +
								"\t\tINSERT INTO usuario_rotina (\n" + 
								"                 HORARIO,\n" + 
								"                 ALVO,\n" + 
								"                 CAMPO,\n" + 
								"                 ESPECIE,\n" + 
								"                 OPERACAO,\n" + 
								"                 ANTES,\n" + 
								"                 DEPOIS,\n" + 
								"                 ID,\n" + 
								"                 ID_USUARIO,\n" + 
								"                 ID_SISTEMA\n" + 
								"        \t) VALUES (\n" + 
								"                 :horario,\n" + 
								"                 :alvo,\n" + 
								"                 null,\n" + 
								"                 :especie,\n" + 
								"                 :operacao,\n" + 
								"                 cast('<CONTABIL_FICHA_EXTRA>'\n" + 
								"                 \t|| coalesce('<ID_EXERCICIO>' || OLD.\"ID_EXERCICIO\" || '</ID_EXERCICIO>', '<ID_EXERCICIO/>')\n" + 
								"                 \t|| coalesce('<ID_EXTRA>' || OLD.\"ID_EXTRA\" || '</ID_EXTRA>', '<ID_EXTRA/>')\n" + 
								"                 \t|| coalesce('<ID_ORGAO>' || OLD.\"ID_ORGAO\" || '</ID_ORGAO>', '<ID_ORGAO/>')\n" + 
								"                 \t|| coalesce('<NOME>' || OLD.\"NOME\" || '</NOME>', '<NOME/>')\n" + 
								"                 \t|| coalesce('<ID_TITULO>' || OLD.\"ID_TITULO\" || '</ID_TITULO>', '<ID_TITULO/>')\n" + 
								"                 \t|| coalesce('<VL_ANTERIOR>' || OLD.\"VL_ANTERIOR\" || '</VL_ANTERIOR>', '<VL_ANTERIOR/>')\n" + 
								"                 \t|| coalesce('<TIPO_FICHA>' || OLD.\"TIPO_FICHA\" || '</TIPO_FICHA>', '<TIPO_FICHA/>')\n" + 
								"                 \t|| coalesce('<ID_REGPLANO>' || OLD.\"ID_REGPLANO\" || '</ID_REGPLANO>', '<ID_REGPLANO/>')\n" + 
								"                 \t|| coalesce('<ID_RTCE>' || OLD.\"ID_RTCE\" || '</ID_RTCE>', '<ID_RTCE/>')\n" + 
								"                 \t|| coalesce('<ID_DTCE>' || OLD.\"ID_DTCE\" || '</ID_DTCE>', '<ID_DTCE/>')\n" + 
								"                 \t|| coalesce('<COMP_CADASTRO>' || OLD.\"COMP_CADASTRO\" || '</COMP_CADASTRO>', '<COMP_CADASTRO/>')\n" + 
								"                 \t|| coalesce('<COMP_ALTERACAO>' || OLD.\"COMP_ALTERACAO\" || '</COMP_ALTERACAO>', '<COMP_ALTERACAO/>')\n" + 
								"                 \t|| coalesce('<ID_FORNECEDOR>' || OLD.\"ID_FORNECEDOR\" || '</ID_FORNECEDOR>', '<ID_FORNECEDOR/>')\n" + 
								"                 \t|| coalesce('<INATIVO>' || OLD.\"INATIVO\" || '</INATIVO>', '<INATIVO/>')\n" + 
								"                 \t|| coalesce('<ID_RECURSO>' || OLD.\"ID_RECURSO\" || '</ID_RECURSO>', '<ID_RECURSO/>')\n" + 
								"                 \t|| coalesce('<ID_CONTA>' || OLD.\"ID_CONTA\" || '</ID_CONTA>', '<ID_CONTA/>')\n" + 
								"                 \t|| coalesce('<ID_ORGAO_CONTA>' || OLD.\"ID_ORGAO_CONTA\" || '</ID_ORGAO_CONTA>', '<ID_ORGAO_CONTA/>')\n" + 
								"                 \t|| coalesce('<CREDOR_IMPRIMIR>' || OLD.\"CREDOR_IMPRIMIR\" || '</CREDOR_IMPRIMIR>', '<CREDOR_IMPRIMIR/>')\n" + 
								"                 \t|| coalesce('<RETENCAO_EXTRA>' || OLD.\"RETENCAO_EXTRA\" || '</RETENCAO_EXTRA>', '<RETENCAO_EXTRA/>')\n" + 
								"                 \t|| coalesce('<ID_CONTRATO>' || OLD.\"ID_CONTRATO\" || '</ID_CONTRATO>', '<ID_CONTRATO/>')\n" + 
								"                 \t|| coalesce('<TRANSFERE>' || OLD.\"TRANSFERE\" || '</TRANSFERE>', '<TRANSFERE/>')\n" + 
								"                 \t|| '</CONTABIL_FICHA_EXTRA>' as VARCHAR(16384)),\n" + 
								"                 null,\n" + 
								"                 CAST('<pk>'\n" + 
								"                 \t|| coalesce('<ID_EXERCICIO>' || OLD.\"ID_EXERCICIO\" || '</ID_EXERCICIO>', '<ID_EXERCICIO/>')\n" + 
								"\t                || coalesce('<ID_EXTRA>' || OLD.\"ID_EXTRA\" || '</ID_EXTRA>', '<ID_EXTRA/>')\n" + 
								"    \t            || coalesce('<ID_ORGAO>' || OLD.\"ID_ORGAO\" || '</ID_ORGAO>', '<ID_ORGAO/>')\n" + 
								"        \t        || coalesce('<TIPO_FICHA>' || OLD.\"TIPO_FICHA\" || '</TIPO_FICHA>', '<TIPO_FICHA/>')\n" + 
								"            \t    || '</pk>' AS VARCHAR(16384)),\n" + 
								"                 :id_usuario,\n" + 
								"                 :id_sistema\n" + 
								"         );\n" + 
								"END";
						// Committing here makes the drop and the new trigger take effect together.
						conexao.createStatement().executeUpdate(createTrigger);
						conexao.commit();
						
					} finally {
						conexao.close();
					}
				}
			},
		};
	}
}
