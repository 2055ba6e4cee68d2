package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Contabilizacao2021 {

	/**
	 * This writes ledger and journal postings for every item of the entry's event in the given
	 * exercise. The month is taken from the entry date in dd/MM/yyyy form. The remover flag is not
	 * read here.
	 */
	public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, int idExercicio) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_temp = transacao.createStatement();
			String sql_debito = 
				"SELECT D.ID_REGPLANO\n" +
				"FROM CONTABIL_DESPESA D \n" +
				"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			String sql_credito = 
				"SELECT D.ID_CONTRAPARTIDA\n" +
				"FROM CONTABIL_DESPESA D \n" +
				"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			String sql = 
				"select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"from CONTABIL_EVENTO E \n" +
				"inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"where E.ID_EXERCICIO = " + idExercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
		   while (qry.next()){
				conte++;				
				double valor = lancto.valor;
				// This discards the earlier assignment. Posting always uses the absolute value,
				// for example -150.0 becomes 150.0. The direction comes only from the debit and
				// credit choice.
				valor = vl_lancto >= 0 ? vl_lancto : vl_lancto * -1;
				int id_debito,id_credito;
				// ELO and ELR keep the event item's debit and credit as they are. All other types
				// swap them, which reverses the posting.
				if ( (lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				// A PLANO value of 0 on an event side means that side has no fixed account, so the
				// account is taken from the expense's CONTABIL_DESPESA row. The debit query fills
				// the event's "own" side and the credit query fills the counterpart. Which of
				// id_debito and id_credito counts as own depends on ELO/ELR versus the other
				// types.
				if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if ( (lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
					}
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {						
						if ( (lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ) {
							id_credito  = qry_despesa.getInt(1);
						} else {
							id_debito = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if ( (lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {						
						if ( (lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ) {
							id_credito  = qry_despesa.getInt(1);
						} else {
							id_debito = qry_despesa.getInt(1);
						}
					}
				}
				// A missing credit is checked before a missing debit, so when both are 0 only the
				// credit error is raised.
				if (id_credito == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				} else if (id_debito == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				}					
				// Each event item posts the same value to both ledger sides, debit first and
				// credit second, and then writes one journal line.
				processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);						
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,  
				lancto.tipo_evento, id_credito,  id_debito, valor, lancto.data, lancto);							
			}
			// If no event items exist for this exercise and event, that is an error and not a
			// silent no-op.
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
            if (stmt != null) {
                stmt.close();
            }  
		}
	}
	
	/**
	 * This returns the summed retentions of this liquidation that sit on 'O' slips. When none
	 * match, SUM is NULL and getDouble yields 0.
	 */
	public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto){
		double total=0;
		String sql = 
		"select SUM(r.VALOR)\n" +
		"from CONTABIL_RETENCAO r \n" +
		"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
		"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
        "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
        "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
        "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
        "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
        "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n" +
        "where fh.TIPO_FICHA = 'O' and r.ID_LIQUIDACAO = " + lancto.id_lancto;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			if (qry.next()) {
				total =qry.getDouble(1);
			}                        
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return total;
	}	
	
	/**
	 * This posts the retention event for each grouped retention slip of the entry. It temporarily
	 * overwrites retention fields on lancto and restores some of them after each slip.
	 */
	public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
		int id_debito = 0, id_credito = 0;
		String sql;
		// EME, EEA, SEE and SEA events take their retentions by ID_REGEMPENHO, with no contract
		// join. All other events match by ID_LIQUIDACAO. Both queries group one row per plan, slip
		// type, extra plan, contract, supplier and extra regplano, and sum VALOR.
		if (!((lancto.evento.equals("EME")) || (lancto.evento.equals("EEA")) || (lancto.evento.equals("SEE")) || (lancto.evento.equals("SEA")))) {
			sql = 
			"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n" +
			"from CONTABIL_RETENCAO r \n" +
			"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
			"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
            "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
            "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
            "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
            "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
            "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n" +
			"where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n" +
			"group by 1, 3, 4, 5, 6, 7";
		} else {
			sql = 
			"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano\n" +
			"from CONTABIL_RETENCAO r \n" +
			"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
			"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
            "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
            "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
            "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
            "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
			"where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" +
			"group by 1, 3, 4, 5, 6, 7";
		}
		try {
			String tipo = "RET";
			// The event type decides which event is posted. Restos and empenho-extra types use
			// RER, an LEA event uses RTA, and everything else uses RET.
			if ((lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRA")) || (lancto.tipo_evento.equals("EME")) || (lancto.tipo_evento.equals("SEA")) || (lancto.tipo_evento.equals("SEE")) || (lancto.tipo_evento.equals("EEA"))) {
				tipo = "RER";
			} else if (lancto.evento.equals("LEA")) {
				tipo = "RTA";
			}
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			double valor_retencao = lancto.vl_retencao;
			String contrato = lancto.id_contrato;
			int fornecedor = lancto.id_fornecedor;
			String id_recurso_original = lancto.id_aplicacao;
			while (qry.next()) {
				lancto.vl_retencao = qry.getDouble(2);
				lancto.id_contrato = qry.getString(5);
				Statement stmt = transacao.createStatement();
				try {
					// Orçamentária ('O') retention slips also post the concomitant 'REL' event,
					// but only when the entry falls in September or later, or in a year after
					// 2020. getMonth is zero-based and getYear counts from 1900, hence the +1 and
					// +1900. For example, a date in August 2020 gives month 8 and year 2020, so
					// nothing is posted.
					if ((qry.getString("TIPO_FICHA").equals("O")) && ((Util.extrairDate(lancto.data).getMonth() + 1 >= 9) || (Util.extrairDate(lancto.data).getYear() + 1900 > 2020))) {
						String where = " where E.TIPO_EVENTO = 'REL'";
						String evento_concomitante = "REL";
						ResultSet rs = null;
						processarConcomitante(stmt, rs,  sql, where, id_debito, id_credito, lancto.id_regplano, mes, lancto.id_despesa, lancto.id_regempenho, lancto.id_ficha, lancto.vl_retencao, "REL", "Retenção Orçamentária", evento_concomitante, transacao, lancto, false);
					}
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
				lancto.id_rubrica = tipo;
				if (qry.getInt(6) > 0) {
					lancto.id_fornecedor = qry.getInt(6);
				}
				qry.getString(3);
				double valor = lancto.vl_retencao;
				valor = valor >= 0 ? valor : valor * -1;
				sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				int conte = 0;
				while (qry_evento.next()) {
					conte++;
					// Event items touching plan 895510000 are skipped unless the slip is not 'O'
					// and its extra plan is four characters or shorter or starts with 2188. Items
					// touching 821130200 are skipped for 'O' slips. Both empty branches mean that
					// item posts nothing.
					if (((qry_evento.getString(3).equals("895510000")) || (qry_evento.getString(4).equals("895510000"))) && !((!qry.getString(3).equals("O")) && ((qry.getString(4).length() <= 4) || (qry.getString(4).substring(0, 4).equals("2188"))))) {
					} else if (((qry_evento.getString(3).equals("821130200")) || (qry_evento.getString(4).equals("821130200"))) && (qry.getString(3).equals("O"))) {				
					} else {
						//retencao concomitante
						if (qry.getString(3).equals("O")) {
							concomitante(transacao, lancto, false);
						}
						if ((lancto.tipo_evento.equals("EME")) || (lancto.tipo_evento.equals("SEE")) || (lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("LOA"))) {
							id_debito = qry_evento.getInt(1);
							id_credito = qry_evento.getInt(2);
						} else {
							id_debito = qry_evento.getInt(2);
							id_credito = qry_evento.getInt(1);
						}
						if ((qry_evento.getInt(3) == 0) && (qry_evento.getInt(4) == 0)) {
							// When neither event account has a plan, the accounts come from the
							// caller and the slip. For LRP the credit comes from column 7, the
							// extra plan's regplano. For LRN it comes from the restos account of
							// the expense. Otherwise it uses the coalesced slip plan.
							if ((lancto.tipo_evento.equals("EME")) || (lancto.tipo_evento.equals("SEE")) || (lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN"))) {
								id_debito = conta_credito;
								if (lancto.tipo_evento.equals("LRP")) {
									id_credito = qry.getInt(7);
								} else if (lancto.tipo_evento.equals("LRN")) {
									id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
								} else {
									id_credito = qry.getInt(1);
								}
							} else {
								id_debito = qry.getInt(1);
								id_credito = conta_debito;
								if ((lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN"))) {
									id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
								}
							}
						}
						// A value of -1 is rejected along with 0. The messages name the other
						// side: a missing debit reports "crédito" and a missing credit reports
						// "débito".
						if ((id_debito == 0) || (id_debito == -1)) {
							throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado. Confira as Contas do desdobramento do Subelemento " + Funcao.getPlanoConta(transacao, qry.getInt(1)));
						} else if ((id_credito == 0) || (id_credito == -1)) {
							throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
						}
						// This chooses which supplier goes on the second side of the entry from
						// the prefixes of the counterpart and event accounts. In the 2188-to-1138
						// cases the slip's supplier and the entry's original supplier swap places.
						// When no pair matches, id_fornecedor2 is cleared.
						if ((Funcao.getPlanoConta(transacao, conta_credito).startsWith("213")) && (Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))) {
							lancto.id_fornecedor2 = fornecedor;
						} else if ((Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188")) && (Funcao.getPlanoConta(transacao, id_credito).startsWith("1138"))) {
							lancto.id_fornecedor2 = lancto.id_fornecedor;
							lancto.id_fornecedor = fornecedor;
						} else if ((Funcao.getPlanoConta(transacao, conta_credito).startsWith("211")) && (Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))) {
							lancto.id_fornecedor2 = fornecedor;
						} else if ((Funcao.getPlanoConta(transacao, conta_debito).startsWith("213")) && (Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))) {
							lancto.id_fornecedor2 = fornecedor;
						} else if ((Funcao.getPlanoConta(transacao, conta_debito).startsWith("211")) && (Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))) {
							lancto.id_fornecedor2 = fornecedor;
						} else if ((Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188")) && (Funcao.getPlanoConta(transacao, id_debito).startsWith("1138"))) {
							lancto.id_fornecedor2 = lancto.id_fornecedor;
							lancto.id_fornecedor = fornecedor;
						} else {
							lancto.id_fornecedor2 = null;
						}
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
					}
				}
				qry_evento.getStatement().close();
				// This restores the retention value, contract and supplier saved before the loop.
				// Each slip row overwrites them on the shared lancto, so the next row and the
				// caller see the original values.
				lancto.vl_retencao = valor_retencao;
				lancto.id_contrato = contrato;
				lancto.id_fornecedor = fornecedor;
				if (conte == 0) {
					throw new RuntimeException("Verifique se o evento " + tipo + " esta cadastrado! Id: " + lancto.id_lancto);
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * This posts the ROE event for each retention slip of an empenho, grouped by plan and slip
	 * type. No error is raised when ROE has no items.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {
		String sql = 
		"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n" +
		"from CONTABIL_RETENCAO r \n" +
		"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
		"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
        "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
        "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
        "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
        "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
		"where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" +
		"group by 1, 3, 4";
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			while (qry.next()) {
				sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = "+ lancto.id_exercicio+" and E.TIPO_EVENTO = " + Util.quotarStr("ROE");
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				while (qry_evento.next()) {
					// Every event item posts the full slip total, taken as an absolute value.
					lancto.vl_retencao = qry.getDouble(2);
					double valor = lancto.vl_retencao;
					valor = valor >= 0 ? valor : valor * -1;
					int id_debito, id_credito;
					if ((lancto.tipo_evento.equals("EME")) || (lancto.tipo_evento.equals("SEE"))) {
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					} else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					// When neither event account has a plan, the accounts come from the caller's
					// credit account and the slip plan. The direction is reversed for types other
					// than EME and SEE.
					if ((qry_evento.getInt(3) == 0) && (qry_evento.getInt(4) == 0)) {
						if ((lancto.tipo_evento.equals("EME")) || (lancto.tipo_evento.equals("SEE"))) {
							id_debito = conta_credito;
							id_credito = qry.getInt(1);
						} else {
							id_debito = qry.getInt(1);
							id_credito = conta_credito;
						}
					}
					if (id_debito == 0) {
						throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
					} else if ((id_credito == 0)) {
						throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
					}
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
		
}
