package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Contabilizacao2018 {

	/**
	 * Posts the accounting entries for a settlement, one balanced pair for each item of the event
	 * lancto.evento in the year lancto.id_exercicio. remover is not read in this method. darBaixa
	 * turns on the stock write-off and the "12311" account redirect.
	 */
	public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, boolean darBaixa) throws Exception {
		int credor, devedor, conta_debito, conta_credito;
		double valor;

		String sql = "";

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			// stmt_temp is shared by every expense lookup and is not closed in the finally block,
			// unlike stmt.
			Statement stmt_temp = transacao.createStatement();

			String sql_debito = "SELECT D.ID_REGPLANO\n"
				+ "FROM CONTABIL_DESPESA D \n"
				+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
				+ "FROM CONTABIL_DESPESA D \n"
				+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
				+ "from CONTABIL_EVENTO E \n"
				+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
				+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
				+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
				+ "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;

			// The concomitant entries are written before the event rows are read, so they are
			// always posted, even when the event has no items.
			Contabilizacao2018.concomitante(transacao, lancto, false);

			while (qry.next()) {
				conte++;

				// The value posted is always non-negative; the sign of lancto.valor chooses only
				// which branch runs further down (for example in the stock write-off), never the
				// sign written to the ledger.
				valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));

				// Runs only when the event item's debit or credit account number is "821130100";
				// the retention amount is taken away from the posted value, and a negative
				// retention is added instead.
				if ((qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100"))) {
					valor = lancto.vl_retencao > 0 ? (valor - lancto.vl_retencao) : valor + lancto.vl_retencao;
				}

				if ((qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100"))) {
					/* Retenções orçamentárias -----------------------------------------------------------------------*/
					double retencao_orcamentria = somarRetencaoOrcamentria(transacao, lancto);
					// The budget retentions summed for this settlement are put back on top of the
					// value reduced above, so both steps together replace the settlement's own
					// retention with the budget retention total.
					valor = (lancto.vl_retencao > 0 ? (valor + retencao_orcamentria) : (valor - retencao_orcamentria));
				}

				// For LEO, LRP, LRN, PLO and PLR the event item keeps its own direction; every
				// other event type swaps ID_DEBITO and ID_CREDITO.
				if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
					devedor = qry.getInt(1);
					credor = qry.getInt(2);
				} else {
					devedor = qry.getInt(2);
					credor = qry.getInt(1);
				}

				conta_debito = 0;
				conta_credito = 0;
				String str_conta = "";

				// An ID_PLANO of 0 on both sides means neither account is fixed in the event, so
				// both are taken from the expense record through sql_debito and sql_credito.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							conta_debito = qry_despesa.getInt(1);
						
							str_conta = Funcao.getPlanoConta(transacao, conta_debito);
							if (str_conta == null || str_conta.equals("0")) {
								throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " + lancto.id_lancto);
							}

							if (darBaixa) {
								// An account whose plan number starts with "12311" is posted
								// against the account "115610700" of the same year instead.
								// substring(0, 5) assumes the extracted number has at least five
								// characters.
								devedor = str_conta != null && Util.extrairStr(str_conta).substring(0, 5).equals("12311") ? Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio) : conta_debito;
							} else {
								devedor = conta_debito;
							}
						} else {
							// In 2013 an LEO event, and LOA, LRA, PLO and PLA, take the credit
							// account from the expense record's ID_REGPLANO; all other types use
							// lancto.aplicacao_liquidacao.
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								conta_credito = qry_despesa.getInt(1);
								credor = qry_despesa.getInt(1);
							} else {
								conta_credito = lancto.aplicacao_liquidacao;
								credor = lancto.aplicacao_liquidacao;
							}

							str_conta = Funcao.getPlanoConta(transacao, credor);

							if (darBaixa) {
								// This check runs only when darBaixa is true and comes before the
								// null test on the next line, so a null str_conta fails here
								// first.
								if (str_conta.trim().isEmpty()) {
									throw new RuntimeException("Plano de contas do crédito não encontrado: " + credor + ". Lançamento: " + lancto.id_lancto);
								}
								credor = (str_conta != null && Util.extrairStr(str_conta).substring(0, 5).equals("12311")) ? Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio) : conta_credito;
							} else {
								credor = conta_credito;
							}
						}
					}

					// This second lookup can overwrite devedor or credor set by the debit lookup
					// above, so the order of the two queries decides the final accounts.
					qry_despesa = stmt_temp.executeQuery(sql_credito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								credor = qry_despesa.getInt(1);
							} else {
								credor = lancto.aplicacao_liquidacao;
							}
						} else {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								devedor = lancto.aplicacao_liquidacao;
								conta_debito = lancto.aplicacao_liquidacao;
							} else {
								devedor = qry_despesa.getInt(1);
								conta_debito = qry_despesa.getInt(1);
							}
						}
					}

					// The rubric is saved and put back around escriturarRetencao so that posting
					// the retention does not change lancto.id_rubrica for the entries that follow.
					String tmp = lancto.id_rubrica;
					if (lancto.vl_retencao != 0) {
						escriturarRetencao(transacao, lancto, devedor, credor, mes);
					}
					lancto.id_rubrica = tmp;

					if (darBaixa) {
						// str_conta still holds whatever the debit lookup set. If that lookup
						// found no row it is still "", and substring(0, 5) then throws.
						if (Util.extrairStr(str_conta).substring(0, 5).equals("12311")) {
							if (lancto.valor >= 0) {
								concomitanteBaixaEstoque(transacao, lancto, conta_debito);
							} else { //negativa
								concomitanteBaixaEstoque(transacao, lancto, conta_credito);
							}
						} else {
							if (lancto.valor >= 0) {
								concomitanteBaixaEstoque(transacao, lancto, devedor);
							} else { //negativa
								concomitanteBaixaEstoque(transacao, lancto, credor);
							}
						}
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							devedor = qry_despesa.getInt(1);
						} else {
							credor = qry_despesa.getInt(1);
						}

						/* Contabilização das 
						- Reduções do Crédito Liquidado a Pagar 
						- Baixa do Empenho a Pagar (baixa estoque)
						- 'Retenções Orçamentárias'
						*/
						if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
							
							if (lancto.vl_retencao != 0) {
								escriturarRetencao(transacao, lancto, devedor, credor, mes);
								// The retention is zeroed once it is posted so the rows that
								// follow for this event do not post it again. This also changes
								// the caller's lancto.
								lancto.vl_retencao = 0;
							}
							
							conta_debito = qry_despesa.getInt(1);
							str_conta = Funcao.getPlanoConta(transacao, conta_debito);
							devedor = (str_conta != null && Util.extrairStr(str_conta).substring(0, 5).equals("12311")) ? Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio) : conta_debito;

							if (darBaixa) {
								if (Util.extrairStr(str_conta).substring(0, 5).equals("12311")) {
									concomitanteBaixaEstoque(transacao, lancto, conta_debito);
								} else {
									concomitanteBaixaEstoque(transacao, lancto, devedor);
								}
							}
						}
					}
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO")) || lancto.tipo_evento.equals("LOA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								credor = qry_despesa.getInt(1);
							} else {
								credor = lancto.aplicacao_liquidacao;
							}
						} else {
							devedor = qry_despesa.getInt(1);
						}
					}
				}

				// A zero account means neither the event nor the expense record supplied one. The
				// whole posting stops with an exception instead of writing an entry with one side
				// missing.
				if (credor == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				}

				if (devedor == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				}

				// Each event row posts the same value to the ledger twice, debit and then credit,
				// so the ledger stays balanced, and then writes one journal line.
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, devedor, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credor, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, credor, devedor, valor, (lancto.data), lancto);
			}

			// An event with no items posts nothing and raises no error; only a message is printed.
			if (conte == 0) {
				System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/* Retorna o ID_REGPLANO da conta de restos correspondente ao plano informado, ou -1 se não houver. */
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

		String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n"
			+ "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto) + " and p.ID_EXERCICIO = " + id_exercicio;

		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);

			if (qry.next()) {
				return qry.getInt(1);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return -1;
	}

	/**
	 * Posts the entries for a pre-settlement. The event items are read for idExercicio, while the
	 * postings and expense lookups use lancto.id_exercicio. remover is not read.
	 */
	public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, int idExercicio) throws Exception {
		int credor, devedor;
		double valor;

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			Statement stmt_temp = transacao.createStatement();

			String sql_debito = "SELECT D.ID_REGPLANO\n"
				+ "FROM CONTABIL_DESPESA D \n"
				+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
				+ "FROM CONTABIL_DESPESA D \n"
				+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
				+ "from CONTABIL_EVENTO E \n"
				+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
				+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
				+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
				+ "where E.ID_EXERCICIO = " + idExercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;

			while (qry.next()) {
				conte++;

				valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));

				// ELO and ELR keep the event item's direction; every other type swaps debit and
				// credit.
				if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
					devedor = qry.getInt(1);
					credor = qry.getInt(2);
				} else {
					devedor = qry.getInt(2);
					credor = qry.getInt(1);
				}

				// The same rule as in the settlement: a side with ID_PLANO 0 is filled in from the
				// expense record, debit lookup first and then credit lookup.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							devedor = qry_despesa.getInt(1);
						} else {
							credor = qry_despesa.getInt(1);
						}
					}

					qry_despesa = stmt_temp.executeQuery(sql_credito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							credor = qry_despesa.getInt(1);
						} else {
							devedor = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							devedor = qry_despesa.getInt(1);
						} else {
							credor = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);

					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							credor = qry_despesa.getInt(1);
						} else {
							devedor = qry_despesa.getInt(1);
						}
					}
				}

				if (credor == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				}

				if (devedor == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				}

				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, devedor, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credor, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, credor, devedor, valor, (lancto.data), lancto);
			}

			if (conte == 0) {
				System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/* Esse método encontra o valor total das retenções orçamentárias guarnecidas em uma liquidação. */
	public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {
		// Returns 0 when no retention matches, because SUM over no rows is SQL NULL and getDouble
		// reads NULL as 0.
		double total = 0d;
		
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
			
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return total;
	}
}
