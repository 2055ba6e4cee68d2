package comum;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;

public class Contabilizacao2016 {

	public static void escriturarRetencao(Connection transacao,
			LanctoEscriturar lancto, int conta_debito, int conta_credito,
			int mes) throws Exception {
		int id_debito = 0;
		int id_credito = 0;
		String sql;
		// The commitment-level events EME, EEA, SEE and SEA look retentions up by ID_REGEMPENHO.
		// Every other event looks them up by ID_LIQUIDACAO, so lancto.id_lancto holds a different
		// kind of id in each branch.
		if (!lancto.evento.equals("EME") && !lancto.evento.equals("EEA") && !lancto.evento.equals("SEE") && !lancto.evento.equals("SEA") ) {  
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n" +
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
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano\n" +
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
			// These event types use the "RER" event items; all others use "RET". The choice also
			// sets lancto.id_rubrica.
			if( lancto.tipo_evento.equals("LRP") || 
					lancto.tipo_evento.equals("LRA") ||
					lancto.tipo_evento.equals("EME") || 
					lancto.tipo_evento.equals("SEA") ||
					lancto.tipo_evento.equals("SEE") || 
					lancto.tipo_evento.equals("EEA") ) {
				tipo = "RER";
			}	
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			int conte = 0;
			// The loop below overwrites these fields of lancto for each ficha row. They are saved
			// here and put back at the end of every row, so callers see the original values
			// afterwards.
			double valor_retencao = lancto.vl_retencao;
			String contrato = lancto.id_contrato;
			int fornecedor = lancto.id_fornecedor;
			String id_recurso_original = lancto.id_aplicacao;
			while (qry.next()) {
				conte++;
				// Each ficha row posts its own summed value, not the total from the caller.
				lancto.vl_retencao =  qry.getDouble(2);
				lancto.id_contrato = qry.getString(5);
				lancto.id_rubrica =tipo;
				// The ficha's supplier replaces the caller's only when it is positive. A null or 0
				// column keeps the current supplier.
				if (qry.getInt(6) > 0 ) {
					lancto.id_fornecedor = qry.getInt(6);	
				}
				String tipo_ficha = qry.getString(3);
				// Postings always use the magnitude; for example, -150.0 is posted as 150.0.
				double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
				sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				while (qry_evento.next()) {
					// Items touching plan 894510000 are skipped for ficha type "O", and also when
					// the extra plan (column 4) does not start with "2188". Column 4 is read with
					// substring(0,4), so it must have at least four characters.
					if((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000")) && (qry.getString(3).equals("O") || !qry.getString(4).substring(0,4).equals("2188"))){
						continue;
					}
					// Items touching plan 821130200 are never posted for ficha type "O".
					if((qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200")) && (qry.getString(3).equals("O"))){
						continue;
					}
					if(qry.getString(3).equals("O")){
					    // This runs once for every event item that passes the filters above, not
					    // once per ficha row.
					    concomitante(transacao, lancto, false);
					}
					// For these event types the item's debit and credit are used as they are; for
					// all others they are swapped.
					if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					} else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					
					// When both item accounts have ID_PLANO 0, the item holds no real accounts.
					// The pair is then built from the method's arguments and the ficha's accounts
					// instead.
					if( (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0)) {
						if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
							 id_debito = conta_credito;
							if (lancto.tipo_evento.equals("LRP")){
								id_credito = qry.getInt(7);
							} else if (lancto.tipo_evento.equals("LRN")){
								// For "LRN" the counterpart account comes from the expense's
								// residual account in the current exercise.
								id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);	
							} else {
								id_credito = qry.getInt(1);
							}
						} else {
							id_credito = conta_debito;
							if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")){ 
								id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
							} else {
								id_debito = qry.getInt(1);		
							}
						}
					}
					
					// Both 0 and -1 count as "account not found" here. Either value stops the
					// whole posting.
					if (id_debito == 0 || id_debito == -1) {
						throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +  Funcao.getPlanoConta(transacao, qry.getInt(1)));
					}
					
					if (id_credito == 0 || id_credito == -1) {
						throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
					}
					
					
					// The checks run in order and the first match wins. They compare the argument
					// accounts with the resolved ones by plan prefix. Every other combination
					// clears id_fornecedor2.
					if( (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213")) && 
						(Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))) {
						lancto.id_fornecedor2 = fornecedor;
					} else if( (Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188")) && 
							(Funcao.getPlanoConta(transacao, id_credito).startsWith("1138"))) {
						// The supplier from the ficha becomes the second supplier, and the
						// original supplier is put back as the first.
						lancto.id_fornecedor2 = lancto.id_fornecedor;
						lancto.id_fornecedor = fornecedor;	
					} else if( (Funcao.getPlanoConta(transacao, conta_credito).startsWith("211")) && 
							(Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))){
						lancto.id_fornecedor2 = fornecedor;	
					} else if( (Funcao.getPlanoConta(transacao, conta_debito).startsWith("213")) && 
							(Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))){
						lancto.id_fornecedor2 = fornecedor;	
					} else if( (Funcao.getPlanoConta(transacao, conta_debito).startsWith("211")) && 
							(Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))){
						lancto.id_fornecedor2 = fornecedor;	
					} else if( (Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188")) && 
							(Funcao.getPlanoConta(transacao, id_debito).startsWith("1138"))) {
						lancto.id_fornecedor2 = lancto.id_fornecedor;
						lancto.id_fornecedor = fornecedor;
					} else {
						lancto.id_fornecedor2 = null;	
					}
					
					// The debit goes to the ledger with false and the credit with true, then both
					// go to the journal. The journal entry is always tagged "RET", even when tipo
					// is "RER".
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);	
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);	
				}
				qry_evento.getStatement().close();
				lancto.vl_retencao = valor_retencao;
				lancto.id_contrato = contrato;
				lancto.id_fornecedor = fornecedor;
			}
			// If there are no retention rows, this is an error. Like every exception here, it is
			// rethrown wrapped in a RuntimeException.
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Overload that posts each retention row of the commitment through the "ROE" event only,
	 * taking its counterpart from conta_credito. It groups only by account, ficha type and extra
	 * plan, so rows are not split by contract or supplier.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao,
			LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {
		int id_debito = 0;
		int id_credito = 0;
		String sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n" +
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
				sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr("ROE");
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				while (qry_evento.next()) {
					// vl_retencao is replaced with the row sum and is not restored after the loop.
					lancto.vl_retencao =  qry.getDouble(2);
					double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
					// Only EME and SEE keep the item's own direction; every other type swaps debit
					// and credit.
					if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					} else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					
					if( (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0)) {
						if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
							 id_debito = conta_credito;
							 id_credito = qry.getInt(1);
						} else {
							id_debito = qry.getInt(1);
							id_credito = conta_credito;
						}
					}
					
					if (id_debito == 0) {
						throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +  Funcao.getPlanoConta(transacao, qry.getInt(1)));
					}
					
					if (id_credito == 0) {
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
	
	/* 
	 * Rotina de transferência entre disponibilidades
	 */
	public static void escriturarTransfereDispExtra(Connection transacao,
			LanctoEscriturar lancto) throws Exception {
		int id_debito = 0;
		int id_credito = 0;
		try {
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
			"FROM CONTABIL_EVENTO E \n" +
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
			"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
			"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";
			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
			String id_recurso_original = lancto.id_recurso;
			String id_aplicacao_original = lancto.id_aplicacao;
			// Before posting, the first two characters of the resource and application codes are
			// replaced by "06"; for example, "01110000" becomes "06110000". Both codes need at
			// least two characters.
			lancto.id_recurso = "06" + lancto.id_recurso.substring(2); 
			lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);
			while (qry_evento.next()) {
				double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
				// Only tipo_evento "TDE" keeps the item's own direction.
				if (lancto.tipo_evento.equals("TDE")) {
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				} else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}
				
				if (id_debito == 0) {
					throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +  Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
				}
				
				if (id_credito == 0) {
					throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
				}
				
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto);
			}
			// The codes are restored only when the loop finishes. If an exception is thrown,
			// lancto keeps the "06" codes.
			lancto.id_aplicacao = id_aplicacao_original;
			lancto.id_recurso = id_recurso_original;
			qry_evento.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Posts lancto.valor through the "REP" event items. The sign of the value chooses the
	 * direction.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao,
			LanctoEscriturar lancto) throws Exception {
		int id_debito = 0;
		int id_credito = 0;
		try {
			int conte = 0;
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
			"FROM CONTABIL_EVENTO E \n" +
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
			"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
			"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";
			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
			while (qry_evento.next()) {
				conte++;
				double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;
				// A positive value uses the item's own direction; zero or a negative value swaps
				// it. A value of 0 posts 0.
				if (lancto.valor > 0) {
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				} else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}
				
				if (id_debito == 0) {
					throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +  Funcao.getPlanoConta(transacao, id_debito));
				}
				
				if (id_credito == 0) {
					throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));
				}
				
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto);
			}
			qry_evento.getStatement().close();
			// This check runs after the statement is closed, so an event with no items fails
			// without leaving the statement open.
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
