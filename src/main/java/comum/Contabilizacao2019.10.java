package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao2019 {

	public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
		int id = 0;
		String sql = "";
		if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))
			id = lancto.id_plano_origem;
		else
			id = lancto.id_regempenho;
		if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")) {
			sql = 
				"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "+
				"fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" +
				"from CONTABIL_RETENCAO r \n" +
				"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
				"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
				"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
				"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
				"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
				"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
				"LEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho\n\n" +
				"LEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio "+
				"AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha\n\n" +
				"LEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra\n\n" +
				"LEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio "+
				"AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha\n"+	
				"where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
				"group by 1,3,4,5,6,7,8,9,10";
		} else {
			// Unlike the PGE/PGA query, this one counts only retentions on the latest non-annulled
			// liquidation, or with no liquidation. It also requires a payment dated in a month up
			// to mes.
			sql =	
				"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, fd.ID_RECURSO, fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" +
				"from CONTABIL_RETENCAO r \n"+
				"inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n"+
				"inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n"+
				"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
				"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
				"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
				"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
				"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
				"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
				"left join contabil_empenho e on e.id_regempenho = r.id_regempenho\n\n"+
				"left join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  "+
				"and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\n"+
				"where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
				"and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "+
					"CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "+
					"LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes + "\n"+
				"group by 1,3,4,5,6,7,8,9,10";
		}
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			// These fields are saved because the loop overwrites them in lancto for each retention
			// row, and processarDiario reads them from lancto. They are restored after the loop.
			final int id_ficha = lancto.id_ficha;
			final String id_aplicacao = lancto.id_aplicacao;
			final String id_recurso = lancto.id_recurso;
			final Date dt_previsao = lancto.dt_previsao;
			final double valor_retencao = lancto.vl_retencao;	
			String id_receita = lancto.id_receita;
			int ficha = lancto.id_ficha;
			final int fornecedor = lancto.id_fornecedor;
			while (qry.next()) {				
				lancto.vl_retencao = qry.getDouble(2);
				lancto.id_ficha = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				// The resource is built from the first two characters of the application column
				// plus seven zeros, for example "0110000" becomes "010000000".
				lancto.id_recurso = qry.getString(7).substring(0,2)+"0000000";
				lancto.id_receita = qry.getString(8);
				lancto.dt_previsao = Util.extrairDate(lancto.data);
				// The supplier is replaced only when the row has a positive id. Otherwise the
				// value from the previous row, or from the caller, stays in place.
				if (qry.getInt(10) > 0) {
					lancto.id_fornecedor = qry.getInt(10);
				}
				
				// Rows whose summed retention is zero or negative post nothing.
				if (lancto.vl_retencao > 0) {	

					sql = 
						"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"+
						"FROM CONTABIL_EVENTO E \n" +
						"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
						"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
						"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
					// A new statement for each row keeps the outer qry open while the event items
					// are read.
					ResultSet qry_evento = transacao.createStatement().executeQuery(sql);					
					while (qry_evento.next()) {
						
						if (qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000"))
							if (qry.getString("TIPO_FICHA").equals("O") || !qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188"))
								continue;									
						
						if (qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200"))							
							if (qry.getString(3).equals("O"))
								continue;
						
						int id_debito = 0;  int id_credito = 0;
						
						// Payment types keep the debit and credit order configured on the event
						// item. Every other type uses the reverse order.
						if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PGN") || lancto.tipo_evento.equals("PRN")) {
							id_debito = qry_evento.getInt(1);
							id_credito = qry_evento.getInt(2);
						} else {														
							id_debito = qry_evento.getInt(2);
							id_credito = qry_evento.getInt(1);
						}
						
						if (id_debito == 0)
							throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado."+Funcao.getPlanoConta(transacao, qry.getInt(1)));

						if (id_credito == 0)
							throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado."+Funcao.getPlanoConta(transacao, qry.getInt(2)));
						
						// The debit is posted with false and the credit with true. The diary entry
						// is always recorded under event "RED", whatever the payment type.
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
						
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);							
						
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
						
					}
					qry_evento.getStatement().close();
				}
			}		
			lancto.id_ficha = id_ficha;
			lancto.id_aplicacao = id_aplicacao;
			lancto.id_recurso = id_recurso;
			lancto.dt_previsao = dt_previsao;
			lancto.vl_retencao = valor_retencao;
			lancto.id_receita = id_receita;
			lancto.id_fornecedor = fornecedor;
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	
	public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {		
		// The month is taken from lancto.data and selects which ledger month receives the
		// postings.
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));	
		String sql;				
		Statement stmt = null;
		
		try {
			
			stmt = transacao.createStatement();
			// A separate statement is needed because running a query on stmt closes its open
			// ResultSet, which would end the event-item loop over qry.
			final Statement stmt_tmp = transacao.createStatement();
			ResultSet qry;
			
			double vl_lancto;
			int id_regplano_conta = 0;
			String id_conta_banco = "";
			String id_aplicacao_conta = "";
			
			// With id_conta == -1 there is no bank account, so id_regplano_conta stays 0 and
			// id_conta_banco stays empty.
			if (lancto.id_conta != -1) {
				sql =
					"select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"+
					"from CONTABIL_CONTA c \n"+
					"inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "+lancto.id_exercicio+"\n"+
					"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"+
					"\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);		
				qry = stmt.executeQuery(sql);
				if (!qry.next())
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);

				id_aplicacao_conta = qry.getString(3);
				
				// The plan is looked up again at level 6 within the exercise, keyed by the plan
				// code of the bank account.
				sql = "select p.ID_REGPLANO, p.ID_PLANO \n" +
					  "from CONTABIL_PLANO_CONTA p \n" +
					  "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + lancto.id_exercicio;
				// Re-running on stmt closes the previous qry. The ID_PLANO argument is read before
				// the query runs, so the value is still available.
				qry = stmt.executeQuery(sql);
				if (!qry.next())
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				id_regplano_conta = qry.getInt(1);
				id_conta_banco = qry.getString(2);				
			}
			
			String sql_credito =
				"SELECT D.ID_CONTRAPARTIDA\n"+
				"FROM CONTABIL_DESPESA D \n"+
				"WHERE d.NIVEL = 6 and D.ID_DESPESA = "+ Util.quotarStr(lancto.id_despesa)+
				" AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			
			sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"+
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			
			qry = stmt.executeQuery(sql);
			vl_lancto = lancto.valor;
			int i = 0;
			final String id_recurso_original = lancto.id_recurso;
			final String id_aplicacao_original = lancto.id_aplicacao;			
			boolean passou = false;
			while (qry.next()) {				
				i++;
				final int id_fornecedor_original = lancto.id_fornecedor;
				
				// vl_lancto never changes, so valor always starts at the absolute amount, for
				// example -150.0 gives 150.0.
				double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

				// On these accounts the net amount is posted, for example 1000.0 with 150.0
				// retained gives 850.0.
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100") ||
					qry.getString(3).equals("821130300") || qry.getString(4).equals("821130300") ||
					qry.getString(3).equals("896110000") || qry.getString(4).equals("896110000") ||
					qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300") ||
					qry.getString(3).equals("896120000") || qry.getString(4).equals("896120000"))
					valor -= lancto.vl_retencao;	
				
								
				// Except on 8921/8922 accounts, a leading "9" in aplicacao and recurso is replaced
				// by "0", for example "9100000" becomes "0100000". Both fields are restored at the
				// end of each item.
				if (!qry.getString(3).startsWith("8921") && !qry.getString(4).startsWith("8921") &&
					!qry.getString(3).startsWith("8922") && !qry.getString(4).startsWith("8922"))										
					if (lancto.id_aplicacao.startsWith("9")) {
						lancto.id_recurso = "0"+lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0"+lancto.id_aplicacao.substring(1);
					}	
								
				int id_debito;
				int id_credito;
				if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				
				// This test sees aplicacao after any rewrite above, so it matches only when that
				// rewrite was skipped.
				if (qry.getString(4).equals("821110100") && lancto.id_aplicacao.startsWith("9")){					
					id_credito = Funcao.getIdPlanoConta(transacao, "821110200", lancto.id_exercicio);
				}
								
				// Items whose plan codes read as 0 get their accounts here. The bank account goes
				// on one side and the expense counterpart on the other. A third letter 'A' in
				// tipo_evento marks the reversing variant.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {	
								
					// A cash account deducts the retention once. Setting "00000" stops later items
					// from deducting it again.
					if (id_conta_banco.substring(0,5).equals("11111") || id_conta_banco.equals("11111")) {	
						valor -= lancto.vl_retencao;
						id_conta_banco = "00000";
					}
					if (lancto.tipo_evento.charAt(2) != 'A') {						
						id_credito = id_regplano_conta;
					}
					else {						
						id_debito = id_regplano_conta;
					}
					if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) {
						if (lancto.tipo_evento.charAt(2) != 'A')
							id_debito = lancto.id_regplano;
						else
							id_credito = lancto.id_regplano;
					} else if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
						if (lancto.tipo_evento.charAt(2) != 'A')
							id_debito = lancto.aplicacao_liquidacao;
						else
							id_credito = lancto.aplicacao_liquidacao;
					} else {
						ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
						if (qry_despesa.next()) {
							if (lancto.tipo_evento.charAt(2) != 'A')
								id_debito = qry_despesa.getInt(1);
							else
								id_credito = qry_despesa.getInt(1);
						}						
					}
					// The retention is posted before concomitante and only for these four types.
					// It overwrites lancto fields and restores them before returning.
					if (lancto.vl_retencao != 0 && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))) {																								
						escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
					}
					// id_origem is forced to "N" only for concomitante and then restored.
					final String origem = lancto.id_origem;
					
					if (lancto.id_rubrica != null)
					if (lancto.id_rubrica.length() >= 4) { 
						if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && !lancto.id_rubrica.substring(0,4).equals("2188"))
							lancto.id_origem = "N";
					}
					concomitante(transacao, lancto, remover);
					lancto.id_origem = origem;
				} else {	

					// Only the credit plan is missing here, so just one side is filled in.
					if (qry.getInt(4) == 0) { 
						if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
							if (lancto.tipo_evento.charAt(2) != 'A') {								
								id_credito = id_regplano_conta;
							} else {
								id_debito = id_regplano_conta;
							}						
							
							if (id_conta_banco.substring(0,5).equals("11111") || id_conta_banco.equals("11111")) {	
								valor -= lancto.vl_retencao;
								id_conta_banco = "00000";
							}
							concomitante(transacao, lancto, remover);
							
						} else {
							ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
							if (qry_despesa.next()) {
								if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE")) {														
									id_credito = qry_despesa.getInt(1);
								}	
								else {																										
									id_debito = qry_despesa.getInt(1);
								}	
							}	
						}
					}
					
					
				}
				// 0 and -1 both mean the account lookup found nothing.
				if (id_credito == 0 || id_credito == -1)
					throw new RuntimeException("Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
				if (id_debito == 0 || id_debito == -1)
					throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);		
				if (lancto.transfere != null && lancto.nguia != null && (lancto.nguia.equals("113810800") || lancto.nguia.equals("113810800") || lancto.nguia.equals("113810900") || lancto.nguia.equals("113810900")))
					lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);						
				
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);										
				
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
								
				lancto.id_aplicacao = id_aplicacao_original;
				lancto.id_recurso = id_recurso_original;	
				lancto.id_fornecedor = id_fornecedor_original;
			}			
			
			// An event with no items is an error, not a silent no-op.
			if (i == 0)
				throw new RuntimeException("Evento não encontrado."+lancto.tipo_evento);
		} finally {
			if (stmt != null) stmt.close();
		}
		
	}
		
	/**
	 * Runs in its own transaction and commits in finally, even when the posting throws. Commit and
	 * close errors are printed and not rethrown.
	 */
	static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
		
		Connection trans = acesso.novaTransacao();
		
		try {
			
			escriturarCredito(trans, lancto, remover);
			
		} finally {
			
			try { trans.commit(); } 
			catch (SQLException ex) { ex.printStackTrace(); }
			
			try { trans.close(); } 
			catch (SQLException ex) { ex.printStackTrace(); }
			
		}
		 
	}
	
}
