package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Posts budget-execution events (liquidation and pre-liquidation) as pairs of ledger entries,
 * resolving debit and credit accounts from the event's configured items and, where those are
 * generic, from the expense record.
 */
public class Contabilizacao2020 {
	
	/**
	 * Each row of the event's item list yields one razão debit, one razão credit and one diário
	 * entry. Throws if the event has no items for the year or if either account resolves to 0.
	 * remover is not read here.
	 */
	public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, boolean darBaixa,
			boolean desdobramentoEstoque) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_temp = transacao.createStatement();
			String sql_debito = "SELECT D.ID_REGPLANO\n" + "FROM CONTABIL_DESPESA D \n" + "WHERE D.ID_REGDESPESA = "
					+ lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			// When the ficha belongs to an earlier year than the entry, id_regdespesa is matched
			// directly against CONTABIL_PLANO_CONTA instead of CONTABIL_DESPESA, so both lookups
			// then return the same account.
			if (lancto.id_exercicio_ficha < lancto.id_exercicio) {
				sql_debito = "SELECT PC.ID_REGPLANO\n" + "FROM CONTABIL_PLANO_CONTA PC \n" + "WHERE PC.ID_REGPLANO = "
						+ lancto.id_regdespesa + " AND PC.ID_EXERCICIO = " + lancto.id_exercicio;
			}
			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + "FROM CONTABIL_DESPESA D \n"
					+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			if (lancto.id_exercicio_ficha < lancto.id_exercicio) {
				sql_credito = "SELECT PC.ID_REGPLANO\n" + "FROM CONTABIL_PLANO_CONTA PC \n"
						+ "WHERE PC.ID_REGPLANO = " + lancto.id_regdespesa + " AND PC.ID_EXERCICIO = "
						+ lancto.id_exercicio;
			}

			// PD.ID_PLANO and PC.ID_PLANO are read both as text (compared to account codes) and as
			// int; an int value of 0 marks an item whose account must come from the expense
			// instead of the event.
			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "from CONTABIL_EVENTO E \n"
					+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" + "where E.ID_EXERCICIO = "
					+ lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
			// Runs once before the item loop, so it is not repeated per item row.
			concomitante(transacao, lancto, false);
			while (qry.next()) {
				conte++;
				// Always the absolute value of lancto.valor; the sign only steers which side is
				// used for stock write-off further down.
				double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				// Items touching account 821130100 post the net amount. Example: valor 1000 and
				// vl_retencao 100 give 900. A second adjustment below then adds back the retention
				// sum from CONTABIL_RETENCAO for type 'O' fichas.
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
					valor = lancto.vl_retencao > 0 ? valor - lancto.vl_retencao : valor + lancto.vl_retencao;
				}
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
					double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
					valor = lancto.vl_retencao > 0 ? valor + retencao_orcamentaria : valor - retencao_orcamentaria;
				}
				int id_debito, id_credito;
				// For these event types the item's debit/credit is taken as configured; for all
				// others the two sides are swapped.
				if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP")
						|| lancto.tipo_evento.equals("LRN") || (lancto.tipo_evento.equals("PLO"))
						|| (lancto.tipo_evento.equals("PLR"))) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				int conta_debito = 0, conta_credito = 0;
				String conta = "";

				// Both plan codes are 0: debit and credit are both taken from the expense. Only
				// this branch can post a retention for every event type.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP")
								|| lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO")
								|| lancto.tipo_evento.equals("PLR")) {
							conta_debito = qry_despesa.getInt(1);
							conta = Funcao.getPlanoConta(transacao, conta_debito);
							if (conta == null || conta.equals("0")) {
								throw new RuntimeException(
										"Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. "
												+ lancto.id_lancto);
							} else {
								if (darBaixa) {
									// Accounts whose code starts with 12311 are redirected to
									// account 115610800 when stock is being written off.
									// substring(0, 5) throws if the extracted code is shorter than
									// five characters.
									if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
										id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
									} else {
										id_debito = conta_debito;
									}
								} else {
									id_debito = conta_debito;
								}
							}
						} else {
							// This test can only match PLO here, since the enclosing branch
							// excludes LEO, LOA, LRA and PLA are not in the outer list... the
							// condition is kept as written and also appears in the credit lookup
							// below.
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									|| (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("LRA"))
									|| (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))) {
								conta_credito = qry_despesa.getInt(1);
								id_credito = qry_despesa.getInt(1);
							} else {
								conta_credito = lancto.aplicacao_liquidacao;
								id_credito = lancto.aplicacao_liquidacao;
							}
							conta = Funcao.getPlanoConta(transacao, id_credito);
							if (darBaixa) {
								// Throws NullPointerException rather than this message if
								// getPlanoConta returned null.
								if (conta.trim().isEmpty())
									throw new RuntimeException(
											"Plano de contas do crédito não encontrado: " + id_credito
													+ ". Lançamento: " + lancto.id_lancto);
								if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
									id_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
								} else {
									id_credito = conta_credito;
								}
							} else {
								id_credito = conta_credito;
							}
						}
					}
					// The credit lookup runs after the debit one and may overwrite id_credito or
					// id_debito set above.
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP")
								|| lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO")
								|| lancto.tipo_evento.equals("PLR")) {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									|| (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("PLO"))
									|| (lancto.tipo_evento.equals("PLA"))) {
								id_credito = qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
							}
						} else {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									|| (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("LRA"))
									|| (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))) {
								id_debito = lancto.aplicacao_liquidacao;
								conta_debito = lancto.aplicacao_liquidacao;
							} else {
								id_debito = qry_despesa.getInt(1);
								conta_debito = qry_despesa.getInt(1);
							}
						}
					}
					
					// id_rubrica is saved and restored around escriturarRetencao, so a change it
					// makes to the rubrica does not leak into the diário entry below.
					String tmp = lancto.id_rubrica;
					if(lancto.vl_retencao != 0) {
						escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
					}
					lancto.id_rubrica = tmp;
					if (darBaixa) {
						// conta holds whichever account was looked up last; if neither lookup
						// found a row it is still "" and substring throws.
						if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
							// A negative entry is a reversal, so the stock write-off uses the
							// credit side instead of the debit side.
							if (lancto.valor >= 0) {
								concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
							} else {
								concomitanteBaixaEstoque(transacao, lancto, conta_credito, desdobramentoEstoque);
							}
						} else {
							if (lancto.valor >= 0) {
								concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
							} else {
								concomitanteBaixaEstoque(transacao, lancto, id_credito, desdobramentoEstoque);
							}
						}
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP")
								|| lancto.tipo_evento.equals("LRN") || (lancto.tipo_evento.equals("PLO"))
								|| (lancto.tipo_evento.equals("PLR"))) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
						// Only LRP and LRN post retention and stock write-off in this branch.
						// vl_retencao is zeroed so later item rows of the same event do not post
						// the retention again.
						if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
							if(lancto.vl_retencao != 0) {
								escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
								lancto.vl_retencao = 0;
							}
							conta_debito = qry_despesa.getInt(1);
							conta = Funcao.getPlanoConta(transacao, conta_debito);
							if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
								id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
							} else {
								id_debito = conta_debito;
							}
							if (darBaixa) {
								if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
									concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
								} else {
									concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
								}
							}
						}
					}
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP")
								|| lancto.tipo_evento.equals("LRN") || (lancto.tipo_evento.equals("PLO"))
								|| (lancto.tipo_evento.equals("PLR"))) {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									|| (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("PLO"))
									|| (lancto.tipo_evento.equals("PLA"))) {
								id_credito = qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
							}
						} else {
							id_debito = qry_despesa.getInt(1);
						}
					}
				}
				// Checked after all resolution so that any path leaving an account unset fails
				// before anything is posted for this item.
				if (id_credito == 0) {
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				} else if (id_debito == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				}
				// Debit goes to the razão with false and credit with true; both use the same
				// positive valor so each item balances.
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito,
						id_debito, valor, lancto.data, lancto);
			}
			// An event with no items would otherwise post nothing silently.
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " + lancto.evento+ " esta cadastrado! Id: "+ lancto.id_lancto);
			}
		} finally {
			// Only stmt is closed; stmt_temp and the result sets opened from it are not closed
			// here.
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Maps a payable account code to its "restos" counterpart and returns that account's
	 * ID_REGPLANO in id_exercicio, or -1 when it does not exist in that year. An unmapped code
	 * searches for ID_PLANO '' and so normally yields -1.
	 */
	private int getContaResto(Connection transacao, String id_plano, int id_exercicio) {
		String id_plano_resto = "";
		if (id_plano.equals("211110101")) {
			id_plano_resto = "211110201";
		} else if (id_plano.equals("211110105")) {
			id_plano_resto = "211110202";
		} else if (id_plano.equals("211210100")) {
			id_plano_resto = "211210200";
		} else if (id_plano.equals("211310100")) {
			id_plano_resto = "211310200";
		} else if (id_plano.equals("212110102")) {
			id_plano_resto = "212110103";
		} else if (id_plano.equals("212110202")) {
			id_plano_resto = "212110203";
		} else if (id_plano.equals("212130102")) {
			id_plano_resto = "212130103";
		} else if (id_plano.equals("212130202")) {
			id_plano_resto = "212130203";
		} else if (id_plano.equals("212140102")) {
			id_plano_resto = "212140103";
		} else if (id_plano.equals("212140202")) {
			id_plano_resto = "212140203";
		} else if (id_plano.equals("212150102")) {
			id_plano_resto = "212150103";
		} else if (id_plano.equals("212150202")) {
			id_plano_resto = "212150203";
		} else if (id_plano.equals("212210102")) {
			id_plano_resto = "212210103";
		} else if (id_plano.equals("212210202")) {
			id_plano_resto = "212210203";
		} else if (id_plano.equals("212310200")) {
			id_plano_resto = "212310300";
		} else if (id_plano.equals("212330200")) {
			id_plano_resto = "212330300";
		} else if (id_plano.equals("212340200")) {
			id_plano_resto = "212340300";
		} else if (id_plano.equals("212350200")) {
			id_plano_resto = "212350300";
		} else if (id_plano.equals("212410200")) {
			id_plano_resto = "212410300";
		} else if (id_plano.equals("212510200")) {
			id_plano_resto = "212510300";
		} else if (id_plano.equals("212530200")) {
			id_plano_resto = "212530300";
		} else if (id_plano.equals("212540200")) {
			id_plano_resto = "212540300";
		} else if (id_plano.equals("212550200")) {
			id_plano_resto = "212550300";
		} else if (id_plano.equals("212610200")) {
			id_plano_resto = "212610300";
		} else if (id_plano.equals("213110102")) {
			id_plano_resto = "213110200";
		} else if (id_plano.equals("213110200") && id_exercicio > 2014) {
			id_plano_resto = "213110101";
		} else if (id_plano.equals("213110502")) {
			id_plano_resto = "213110503";
		} else if (id_plano.equals("213210102")) {
			id_plano_resto = "213210200";
		} else if (id_plano.equals("218910102")) {
			id_plano_resto = "218910103";
		} else if (id_plano.equals("218910801")) {
			id_plano_resto = "218910802";
		} else if (id_plano.equals("218911101")) {
			id_plano_resto = "218911102";
		} else if (id_plano.equals("218919901")) {
			id_plano_resto = "218919902";
		} else if (id_plano.equals("218920501")) {
			id_plano_resto = "218920502";
		} else if (id_plano.equals("218929901")) {
			id_plano_resto = "218929902";
		} else if (id_plano.equals("211430101")) {
			id_plano_resto = "211430101";
		} else if (id_plano.equals("211430600")) {
			id_plano_resto = "211430600";
		} else if (id_plano.equals("218930000")) {
			id_plano_resto = "218930000";
		}
		// verifica se a conta restos existe no exercício se não existir retorna -1
		String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n"
					+ "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto) + " and p.ID_EXERCICIO = "+ id_exercicio;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			if (!qry.next()) {
				return -1;
			} else {
				return qry.getInt(1);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same posting scheme as escriturarLiquidacao without retention, stock write-off or the
	 * earlier-year ficha case. Event items are read for idExercicio, while postings and expense
	 * lookups use lancto.id_exercicio.
	 */
	public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, int idExercicio)
			throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_temp = transacao.createStatement();
			String sql_debito = "SELECT D.ID_REGPLANO\n" + "FROM CONTABIL_DESPESA D \n" + "WHERE D.ID_REGDESPESA = "
					+ lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + "FROM CONTABIL_DESPESA D \n"
					+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "from CONTABIL_EVENTO E \n"
					+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" + "where E.ID_EXERCICIO = "
					+ idExercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
			while (qry.next()) {
				conte++;
				double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				int id_debito, id_credito;
				// ELO and ELR take the item's sides as configured; all other types swap them.
				if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				// If an expense lookup finds no row, the swapped event-item account is left in
				// place.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
					}
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							id_credito = qry_despesa.getInt(1);
						} else {
							id_debito = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							id_credito = qry_despesa.getInt(1);
						} else {
							id_debito = qry_despesa.getInt(1);
						}
					}
				}
				if (id_credito == 0) {
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				} else if (id_debito == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				}
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito,
						id_debito, valor, lancto.data, lancto);
			}
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " + lancto.evento+ " esta cadastrado! Id: "+ lancto.id_lancto);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Sums retentions of this liquidation whose extra ficha is of type 'O'. Returns 0 when none
	 * exist, since SUM gives NULL and getDouble reads NULL as 0. Failures are rethrown unchecked.
	 */
	public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {
		double total = 0D;
		String sql = "select SUM(r.VALOR)\n" + "from CONTABIL_RETENCAO r \n" + "inner join CONTABIL_FICHA_EXTRA fh "
				+ "on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
				+ "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
				+ "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO "
				+ "and fo.ID_ORGAO = fh.ID_ORGAO\n"
				+ "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
				+ "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
				+ "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
				+ "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n"
				+ "where fh.TIPO_FICHA = 'O' and r.ID_LIQUIDACAO = " + lancto.id_lancto;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			if (qry.next()) {
				total = qry.getDouble(1);
			}
			qry.getStatement().close();
			return total;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
