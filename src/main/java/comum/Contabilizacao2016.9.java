package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Posts accounting events to the ledger (razão) and journal (diário). Every event item produces
 * one debit and one credit of the same value.
 */
public class Contabilizacao2016 {

	/**
	 * Each item of the event configured for lancto.evento in the exercise produces a debit and a
	 * credit. When the item's plan accounts have no ID_PLANO, the accounts come from the expense
	 * (CONTABIL_DESPESA). If no item exists, only a console message is printed and nothing is
	 * posted. The remover flag is not read here.
	 */
	public static void escriturarLiquidacao(Connection transacao,
			LanctoEscriturar lancto, boolean remover, boolean darBaixa) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		int id_debito, id_credito;

		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			// para carregar os registros dentro do while
			Statement stmt_temp = transacao.createStatement();
			String sql_debito = "SELECT D.ID_REGPLANO\n" +
					"FROM CONTABIL_DESPESA D \n" +
					"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" +
					"FROM CONTABIL_DESPESA D \n" +
					"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			// fazendo join com plano de contas pegando id_plano
			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
					+ "from CONTABIL_EVENTO E \n"
					+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "where E.ID_EXERCICIO = " + lancto.id_exercicio
					+ " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);
			double valor;
			double vl_lancto = lancto.valor;
			int conte = 0;
			// concomitante runs once, before any item is posted, no matter how many items the
			// event has.
			concomitante(transacao, lancto, false);
			while (qry.next()) {
				conte++;
				// The posted value is always positive: a negative lancto.valor (a reversal)
				// becomes its absolute value, e.g. -150.0 gives 150.0. The direction comes from
				// the configured accounts, not from the sign.
				valor = ((lancto.valor >= 0.0) ? vl_lancto : vl_lancto * -1.0);
				if (qry.getString(3).equals("891110000") || qry.getString(4).equals("891110000") ||
						qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
					// For these accounts the withheld amount is taken off: valor 1000 with
					// vl_retencao 100 gives 900. With a negative vl_retencao, adding it also moves
					// the value toward zero.
					valor = (lancto.vl_retencao > 0) ? valor - lancto.vl_retencao : valor + lancto.vl_retencao;
				}
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
					// se for lançamento de retenção, valor total está de forma diferente
					double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
					valor = (lancto.vl_retencao > 0) ? valor + retencao_orcamentaria
							: valor - retencao_orcamentaria;
				}
				
				// For these event types the item's debit/credit order is used as configured. For
				// every other type the two are swapped.
				if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") ||
					lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO")
					|| lancto.tipo_evento.equals("PLR")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				int conta_debito = 0;
				int conta_credito = 0;
				String conta = "";
				// Caso evento de liquidação, o id_plano não tenha sido encontrado
				// pela tabela plano de contas, buscar nos itens de empenho
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (!lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") &&
								!lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("PLO")
								&& !lancto.tipo_evento.equals("PLR")) {
							// This condition repeats checks already excluded by the outer if (LEO
							// and PLO). In practice only LOA, LRA and PLA reach the first branch.
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									||
									lancto.tipo_evento.equals("LOA") ||
									lancto.tipo_evento.equals("LRA") ||
									lancto.tipo_evento.equals("PLO") ||
									lancto.tipo_evento.equals("PLA")) {
								id_credito = qry_despesa.getInt(1);
								conta_credito = qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
								conta_credito = lancto.aplicacao_liquidacao;
							}
							// unifica o almoxarifado: contas 12311 passam para a conta 115610700

							conta = Funcao.getPlanoConta(transacao, id_credito);
							
							// With darBaixa, a credit account whose plan starts with 12311 is
							// redirected to the account 115610700 of the same exercise.
							// substring(0, 5) requires at least 5 characters in the plan.
							if(darBaixa) {
								if (conta.trim().isEmpty()) 
									throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
								
								if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311"))
									id_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
								else
									id_credito = conta_credito;
							} else {
								id_credito = conta_credito;
							}

						} else {
							
							conta_debito = qry_despesa.getInt(1);

							conta = Funcao.getPlanoConta(transacao, conta_debito);

							// getPlanoConta returning null or "0" means the expense's sub-element
							// has no plan account. The posting is aborted.
							if (conta == null || conta.equals("0"))
								throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. "
										+ lancto.id_lancto);

							if(darBaixa) {
								// unifica o almoxarifado: contas 12311 passam para a conta 115610700
								if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311"))
									id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
								else
									id_debito = conta_debito;
							} else {
								id_debito = conta_debito;
							}
						}
					}

					// Runs on the same stmt_temp, so the previous qry_despesa is closed. Values
					// read from it must already be in local variables.
					qry_despesa = stmt_temp.executeQuery(sql_credito);

					if (qry_despesa.next()) {
						if (!lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") &&
								!lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("PLO")
								&& !lancto.tipo_evento.equals("PLR")) {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									||
									lancto.tipo_evento.equals("LOA") ||
									lancto.tipo_evento.equals("LRA") ||
									lancto.tipo_evento.equals("PLO") ||
									lancto.tipo_evento.equals("PLA")) {
								id_debito = lancto.aplicacao_liquidacao;
								conta_debito = lancto.aplicacao_liquidacao;
							} else {
								id_debito = qry_despesa.getInt(1);
								conta_debito = qry_despesa.getInt(1);
							}
						} else {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									||
									lancto.tipo_evento.equals("LOA")
									|| lancto.tipo_evento.equals("PLO")
									|| lancto.tipo_evento.equals("PLA")) {
								id_credito = qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
							}
						}
					}

					// escriturarRetencao can change lancto.id_rubrica. The value is restored so
					// the following items and the journal use the original rubric.
					String tmp = lancto.id_rubrica;
					if (lancto.vl_retencao != 0.0) {
						escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
					}
					lancto.id_rubrica = tmp;

					if(darBaixa) {
						
						// baixar itens remessa pelo valor
						if(Util.extrairStr(conta).substring(0, 5).equals("12311")) { // só quero dar baixa no remessa
							// A positive value is a liquidation, so the stock write-off uses the
							// debit. A reversal uses the credit.
							if (lancto.valor >= 0) { // só quero dar baixa quando for liquidação, e vice-versa
								concomitanteBaixaEstoque(transacao, lancto, conta_debito);
							} else {
								concomitanteBaixaEstoque(transacao, lancto, conta_credito);
							}
						} else {
							if (lancto.valor >= 0) {
								concomitanteBaixaEstoque(transacao, lancto, id_debito);
							} else {
								concomitanteBaixaEstoque(transacao, lancto, id_credito);
							}
						}
					}

				} // somente o id_plano do débito não encontrado
				else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") ||
								lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO")
								|| lancto.tipo_evento.equals("PLR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
						
						// In LRP/LRN the withholding is posted here and vl_retencao is zeroed. The
						// lancto object is shared, so later items and later calls with the same
						// object will not withhold again.
						if (lancto.tipo_evento.equals("LRP") ||
								lancto.tipo_evento.equals("LRN")) {

							if(lancto.vl_retencao != 0.00) {
								escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
								lancto.vl_retencao = 0.0;
							}
							
							conta_debito = qry_despesa.getInt(1);

							conta = Funcao.getPlanoConta(transacao, conta_debito);
							
							// Here the 12311 to 115610700 redirection happens even without
							// darBaixa, unlike the branch where both plans are missing.
							if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311"))
								id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
							else
								id_debito = conta_debito;
							
							if(darBaixa) {
								if (Util.extrairStr(conta).substring(0, 5).equals("12311")) { // só quero dar baixa no remessa
									concomitanteBaixaEstoque(transacao, lancto, conta_debito);
								} else {
									concomitanteBaixaEstoque(transacao, lancto, id_debito);
								}
							}
						}

					}
				} // somente o id_plano do crédito não encontrado
				else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (!lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") &&
								!lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("PLO")
								&& !lancto.tipo_evento.equals("PLR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									||
									lancto.tipo_evento.equals("LOA") ||
									lancto.tipo_evento.equals("PLO") ||
									lancto.tipo_evento.equals("PLA")) {
								id_credito = qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
							}
						}
					}
				}

				// An account that is still 0 at this point means none of the sources resolved it.
				// An exception aborts the transaction before anything is posted for this item.
				if (id_credito == 0) {
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado."
									+ Funcao.getPlanoConta(transacao,
											qry.getInt(1)));
				}
				if (id_debito == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado."
									+ Funcao.getPlanoConta(transacao,
											qry.getInt(2)));
				}

				// Debit and credit are posted with the same value, keeping the entry balanced.
				processarRazao(transacao, lancto.id_orgao, mes,
						lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes,
						lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor,
						lancto.data, lancto);

			}
			// An event with no items is not an error: it just posts nothing.
			if (conte == 0) {
				System.out
						.println("Verifique se o evento " + lancto.evento
								+ " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Maps a plan account to its restos (remaining balances) counterpart and returns its
	 * ID_REGPLANO in the exercise. 213110200 is only mapped after 2014. An account that is not in
	 * the list looks up the empty plan. Returns -1 when no record is found.
	 */
	private int getContaResto(Connection transacao, String id_plano, int id_exercicio) {
		String id_plano_resto = "";
		// mapeia a conta para a respectiva conta de restos
		if (id_plano.equals("211110101"))
			id_plano_resto = "211110201";
		else if (id_plano.equals("211110105"))
			id_plano_resto = "211110202";
		else if (id_plano.equals("211210100"))
			id_plano_resto = "211210200";
		else if (id_plano.equals("211310100"))
			id_plano_resto = "211310200";
		else if (id_plano.equals("212110102"))
			id_plano_resto = "212110103";
		else if (id_plano.equals("212110202"))
			id_plano_resto = "212110203";
		else if (id_plano.equals("212130102"))
			id_plano_resto = "212130103";
		else if (id_plano.equals("212130202"))
			id_plano_resto = "212130203";
		else if (id_plano.equals("212140102"))
			id_plano_resto = "212140103";
		else if (id_plano.equals("212140202"))
			id_plano_resto = "212140203";
		else if (id_plano.equals("212150102"))
			id_plano_resto = "212150103";
		else if (id_plano.equals("212150202"))
			id_plano_resto = "212150203";
		else if (id_plano.equals("212210102"))
			id_plano_resto = "212210103";
		else if (id_plano.equals("212210202"))
			id_plano_resto = "212210203";
		else if (id_plano.equals("212310200"))
			id_plano_resto = "212310300";
		else if (id_plano.equals("212330200"))
			id_plano_resto = "212330300";
		else if (id_plano.equals("212340200"))
			id_plano_resto = "212340300";
		else if (id_plano.equals("212350200"))
			id_plano_resto = "212350300";
		else if (id_plano.equals("212410200"))
			id_plano_resto = "212410300";
		else if (id_plano.equals("212510200"))
			id_plano_resto = "212510300";
		else if (id_plano.equals("212530200"))
			id_plano_resto = "212530300";
		else if (id_plano.equals("212540200"))
			id_plano_resto = "212540300";
		else if (id_plano.equals("212550200"))
			id_plano_resto = "212550300";
		else if (id_plano.equals("212610200"))
			id_plano_resto = "212610300";
		else if (id_plano.equals("213110102"))
			id_plano_resto = "213110200";
		else if (id_plano.equals("213110200") && id_exercicio > 2014)
			id_plano_resto = "213110101";
		else if (id_plano.equals("213110502"))
			id_plano_resto = "213110503";
		else if (id_plano.equals("213210102"))
			id_plano_resto = "213210200";
		else if (id_plano.equals("218910102"))
			id_plano_resto = "218910103";
		else if (id_plano.equals("218910801"))
			id_plano_resto = "218910802";
		else if (id_plano.equals("218911101"))
			id_plano_resto = "218911102";
		else if (id_plano.equals("218919901"))
			id_plano_resto = "218919902";
		else if (id_plano.equals("218920501"))
			id_plano_resto = "218920502";
		else if (id_plano.equals("218929901"))
			id_plano_resto = "218929902";
		else if (id_plano.equals("211430101"))
			id_plano_resto = "211430101";
		else if (id_plano.equals("211430600"))
			id_plano_resto = "211430600";
		else if (id_plano.equals("218930000"))
			id_plano_resto = "218930000";

		String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n"
					+"where p.ID_PLANO = " + Util.quotarStr(id_plano_resto) +
					" and p.ID_EXERCICIO = " + id_exercicio;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);

			if (qry.next()) {
				return qry.getInt(1);
			}
			return -1;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Same flow as the liquidation, for ELO/ELR and the others, without withholding or stock
	 * write-off. The event items are searched in idExercicio, while the expense and the postings
	 * use lancto.id_exercicio.
	 */
	public static void escriturarPreLiquidacao(Connection transacao,
											   LanctoEscriturar lancto, boolean remover, int idExercicio) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		int id_debito, id_credito;

		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			// para carregar os registros dentro do while
			Statement stmt_temp = transacao.createStatement();
			String sql_debito = "SELECT D.ID_REGPLANO\n" +
					"FROM CONTABIL_DESPESA D \n" +
					"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" +
					"FROM CONTABIL_DESPESA D \n" +
					"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			// fazendo join com plano de contas pegando id_plano
			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
					+ "from CONTABIL_EVENTO E \n"
					+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "where E.ID_EXERCICIO = " + idExercicio
					+ " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);
			double valor;
			double vl_lancto = lancto.valor;
			int conte = 0;
			while (qry.next()) {
				conte++;
				// A negative value (a reversal) is posted as its absolute value.
				valor = ((lancto.valor >= 0.0) ? vl_lancto : vl_lancto * -1.0);

				// ELO/ELR keep the configured order. The other types swap debit and credit.
				if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				// Caso evento de liquidação, o id_plano não tenha sido encontrado
				// pela tabela plano de contas, buscar nos itens de empenho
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

				} // somente o id_plano do débito não encontrado
				else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}

					}
				} // somente o id_plano do crédito não encontrado
				else if (qry.getInt(4) == 0) {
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
							"Plano de contas do crédito não encontrado."
									+ Funcao.getPlanoConta(transacao,
									qry.getInt(1)));
				}
				if (id_debito == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado."
									+ Funcao.getPlanoConta(transacao,
									qry.getInt(2)));
				}

				processarRazao(transacao, lancto.id_orgao, mes,
						lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes,
						lancto.id_exercicio, id_credito, true, valor);

				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor,
						lancto.data, lancto);

			}
			if (conte == 0) {
				System.out
						.println("Verifique se o evento " + lancto.evento
								+ " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Sums the withholdings of budgetary sheets (TIPO_FICHA 'O') linked to the liquidation
	 * lancto.id_lancto. SUM with no rows returns NULL, and getDouble turns that into 0.
	 */
	public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {
		double total = 0;
		String sql = "select SUM(r.VALOR)\n"
				+ "from CONTABIL_RETENCAO r \n"
				+ "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
				+ "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
				+ "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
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
			// Closes the statement that was created inline. It is not closed when an exception
			// occurs.
			qry.getStatement().close();

			return total;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
