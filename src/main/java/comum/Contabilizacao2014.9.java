package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;

public class Contabilizacao2014 {
	
	public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
		String sql;
		// The four empenho events are keyed by ID_REGEMPENHO and all other events by
		// ID_LIQUIDACAO. lancto.id_lancto must hold the matching kind of id, or the query finds no
		// retentions and the method fails further down.
		if(!lancto.evento.equals("EME") && !lancto.evento.equals("EEA") && !lancto.evento.equals("SEE") && !lancto.evento.equals("SEA")) {
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR \nfrom CONTABIL_RETENCAO r \n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				  "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				  "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" + //$NON-NLS-1$
				  "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" + //$NON-NLS-1$ //$NON-NLS-2$
				  "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" + //$NON-NLS-1$
				  "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" + //$NON-NLS-1$
				  "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" + //$NON-NLS-1$
				  "where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
				  "group by 1, 3, 4, 5, 6"; //$NON-NLS-1$
		} else {
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR\n" + //$NON-NLS-1$
				  "from CONTABIL_RETENCAO r \n" + //$NON-NLS-1$
				  "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" + //$NON-NLS-1$
				  "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" + //$NON-NLS-1$
				  "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" + //$NON-NLS-1$
				  "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" + //$NON-NLS-1$
				  "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" + //$NON-NLS-1$
				  "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" + //$NON-NLS-1$
				  "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
				  "group by 1, 3, 4, 5, 6"; //$NON-NLS-1$
		}
		
		try {
			String tipo = "RET"; //$NON-NLS-1$
			// LRP and LRA post against the "RER" event set instead of "RET". Only the set of event
			// items read below changes; the diary is still tagged "RET".
			if(lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) //$NON-NLS-1$
				tipo = "RER"; //$NON-NLS-1$
			
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			int conte = 0;
			// lancto is shared with the caller, and processarDiario receives it with per-row
			// retention values. The original value, contract and supplier are saved here and
			// restored after each row, so the caller sees them unchanged.
			double valor_retencao = lancto.vl_retencao;
			String  contrato      = lancto.id_contrato;
			int 	fornecedor    = lancto.id_fornecedor;
			while (qry.next()) {
				conte++;
				lancto.vl_retencao  = qry.getDouble(2);
				lancto.id_contrato  = qry.getString(5);
				// A supplier id of 0 or less on the retention row keeps the launch's own supplier
				// rather than overwriting it.
				if(qry.getInt(6) > 0)
					lancto.id_fornecedor = qry.getInt(6);
				
				qry.getString(3);
				// Amounts are posted as absolute values, and the debit/credit choice carries the
				// direction. For example, a retention summing to -150.00 posts 150.00 on both
				// sides.
				double valor = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * (-1);
				sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + //$NON-NLS-1$
				  	  "FROM CONTABIL_EVENTO E \n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + //$NON-NLS-1$
				  	  "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				while (qry_evento.next()) {
					// Skips this event item when either side's plan is 894510000 and the retention
					// row is either of type "O" or has a PLANO_EXTRA not starting with "2188".
					// substring(0, 4) throws if PLANO_EXTRA is null or shorter than four
					// characters, so that column must be filled whenever the first test holds and
					// TIPO_FICHA is not "O".
					if((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000")) && 
					   (qry.getString(3).equals("O") || !qry.getString(4).substring(0, 4).equals("2188"))) continue; //$NON-NLS-1$ //$NON-NLS-2$

					int id_debito, id_credito;
					// For tipo_evento values outside this list, debit and credit are taken the
					// other way round from the event item. In both branches the side not taken
					// from column 2 is resolved by Funcao.getContaResto from the credit plan in
					// column 4. LRA is not in the list, so it falls into the first branch and uses
					// column 2 for the debit.
					if(!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE") && !lancto.tipo_evento.equals("EEA") && //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					   !lancto.tipo_evento.equals("SEA") && !lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					   !lancto.tipo_evento.equals("LRN")) { //$NON-NLS-1$
						if(lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							id_debito = qry_evento.getInt(2);
						else id_debito = Funcao.getContaResto(transacao, qry_evento.getString(4), lancto.id_exercicio);
						id_credito = qry_evento.getInt(1);
					} else {
						id_debito = qry_evento.getInt(1);
						if(lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							id_credito = qry_evento.getInt(2);
						else id_credito = Funcao.getContaResto(transacao, qry_evento.getString(4), lancto.id_exercicio);
					}
					
					// An event item whose debit and credit plans both read 0 is a placeholder. The
					// real accounts then come from the retention's own plan (column 1) and the
					// account passed in by the caller, so the column 1/2 choice made above is
					// discarded for it.
					if(qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
						if(!lancto.tipo_evento.equals("EME") && !lancto.tipo_evento.equals("SEE") && !lancto.tipo_evento.equals("EEA") && //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						   !lancto.tipo_evento.equals("SEA") && !lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						   !lancto.tipo_evento.equals("LRN")) { //$NON-NLS-1$
							id_debito = qry.getInt(1);
							id_credito = conta_debito;
						} else {
							id_debito = conta_credito;
							id_credito = qry.getInt(1);
						}
					}
					
					// In both messages the label names the other side ("crédito" when the debit is
					// 0). The account looked up is the retention row's column 1 or the SUM in
					// column 2, not the event item.
					if(id_debito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1))); //$NON-NLS-1$
					if(id_credito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2))); //$NON-NLS-1$
					
					// Both ledger updates and the diary entry run once per event item, so an event
					// with several items posts several pairs for the same amount.
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto); //$NON-NLS-1$
				}
				
				qry_evento.getStatement().close();
				lancto.vl_retencao  = valor_retencao;
				lancto.id_contrato  = contrato;
				lancto.id_fornecedor = fornecedor;
			}
			
			// No retention rows for this launch is an error. An empty event set, however, passes
			// silently.
			if(conte == 0)
				throw new RuntimeException("Verifique se o evento "+lancto.evento+" esta cadastrado! Id: "+lancto.id_lancto); //$NON-NLS-1$ //$NON-NLS-2$
			
			qry.getStatement().close();
		} catch (Exception e) {
    		// Every failure, including the RuntimeExceptions thrown above, is wrapped again.
    		// Statements opened before the failure are not closed on this path.
    		throw new RuntimeException(e);
    	}
	}
	
	/**
	 * Posts budget retentions through the "ROE" event, one posting per retention row and event
	 * item. EME and SEE keep the event's debit/credit order, and all other types reverse it.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {
		String sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n" + //$NON-NLS-1$
					 "from CONTABIL_RETENCAO r \n" + //$NON-NLS-1$
					 "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" + //$NON-NLS-1$
					 "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" + //$NON-NLS-1$
					 "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" + //$NON-NLS-1$
					 "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" + //$NON-NLS-1$
					 "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" + //$NON-NLS-1$
					 "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" + //$NON-NLS-1$
					 "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
					 "group by 1, 3, 4"; //$NON-NLS-1$
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			while (qry.next()) {
				sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + //$NON-NLS-1$
				  	  "FROM CONTABIL_EVENTO E \n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + //$NON-NLS-1$
				  	  "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + //$NON-NLS-1$
				  	  "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr("ROE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				while (qry_evento.next()) {
					// Overwrites lancto.vl_retencao and leaves it holding the last row's sum; this
					// overload never restores it.
					lancto.vl_retencao = qry.getDouble(2);
					double valor = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * (-1);
					
					int id_debito, id_credito;
					if(lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) { //$NON-NLS-1$ //$NON-NLS-2$
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					} else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					
					// For placeholder items the retention plan is paired with conta_credito, with
					// the retention plan credited for EME/SEE and debited otherwise.
					if(qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
						if(lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) { //$NON-NLS-1$ //$NON-NLS-2$
							id_debito = conta_credito;
							id_credito = qry.getInt(1);
						} else {
							id_debito = qry.getInt(1);
							id_credito = conta_credito;
						}
					}
					
					if(id_debito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1))); //$NON-NLS-1$
					if(id_credito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2))); //$NON-NLS-1$
					
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto); //$NON-NLS-1$
				}
			}
			
			qry.getStatement().close();
		} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
	}
	
	/**
	 * Posts a transfer through every item of the "TDE" event for the absolute launch value. Only
	 * tipo_evento "TDE" keeps the event's order, and any other type swaps debit and credit.
	 */
	public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception {
		try {
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + //$NON-NLS-1$
					  	 "FROM CONTABIL_EVENTO E \n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + //$NON-NLS-1$
					  	 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = \'TDE\'"; //$NON-NLS-1$ //$NON-NLS-2$

			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
			while (qry_evento.next()) {
				double valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * (-1);
				
				int id_debito, id_credito;
				if(lancto.tipo_evento.equals("TDE")) { //$NON-NLS-1$
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				} else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}
				
				// Both error messages here describe a value just read as 0, so the plan lookup is
				// made with id 0.
				if(id_debito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1))); //$NON-NLS-1$
				if(id_credito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2))); //$NON-NLS-1$
				
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto); //$NON-NLS-1$
			}
			
			qry_evento.getStatement().close();
		} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
	}
	
	/**
	 * Posts through the "REP" event. The sign of lancto.valor chooses direction: a positive value
	 * keeps the event's order, while zero or negative reverses it and posts the magnitude. For
	 * example, -80.00 posts 80.00 with debit and credit swapped, and 0 posts 0.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws Exception {
		try {
			int conte = 0;
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + //$NON-NLS-1$
					  	 "FROM CONTABIL_EVENTO E \n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + //$NON-NLS-1$
					  	 "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + //$NON-NLS-1$
					  	 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = \'REP\'"; //$NON-NLS-1$ //$NON-NLS-2$

			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
			while (qry_evento.next()) {
				conte++;
				double valor = (lancto.valor > 0) ? lancto.valor : lancto.valor * (-1);
				
				int id_debito, id_credito;
				if(lancto.valor > 0) {
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				} else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}
				
				// The lookup receives id_debito or id_credito, which is 0 at this point.
				if(id_debito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito)); //$NON-NLS-1$
				if(id_credito == 0) throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito)); //$NON-NLS-1$
				
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto); //$NON-NLS-1$
			}
			
			qry_evento.getStatement().close();
			
			// An empty "REP" event for the exercise is an error, reported after the statement is
			// closed.
			if(conte == 0)
				throw new RuntimeException("Verifique se o evento "+lancto.evento+" esta cadastrado! Id: "+lancto.id_lancto); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
	}
}
