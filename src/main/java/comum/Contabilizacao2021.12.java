package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Posts retention-related entries to the ledger (processarRazao) and the journal
 * (processarDiario), reading debit/credit pairs from CONTABIL_EVENTO_ITEM for the entry's fiscal
 * year.
 */
public class Contabilizacao2021 {


	/**************************************************************************************************************************************/

	// Escriturar Retenção Transfere Saldo Dispon Extra
	public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception
	{
		try
		{
			String sql =
				"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";
						
			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);			
            
			String id_recurso_original = lancto.id_recurso;
			String id_aplicacao_original = lancto.id_aplicacao;
			
			// Only within this call, the first two characters of resource and application are
			// replaced with "06" (e.g. "0110000" becomes "0610000"), so the ledger and journal see
			// the rewritten codes. Both values must have at least two characters, or substring
			// throws.
			lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
			lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);
				
			while (qry_evento.next())
			{			
				double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
				
				int id_debito, id_credito;
				
				// A "TDE" entry books the event's debit/credit as stored. Any other type, used as
				// a reversal, swaps them. The amount is always taken as positive, so direction
				// comes only from this swap.
				if (lancto.tipo_evento.equals("TDE") )
				{ 
					id_debito = qry_evento.getInt(1); 
					id_credito = qry_evento.getInt(2);
				}
				else
				{ 
					id_debito = qry_evento.getInt(2); 
					id_credito = qry_evento.getInt(1);
				}					
								
				// The message labels are crossed with the variable tested, and they report the raw
				// event column, not the swapped id.
				if (id_debito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
				
				if (id_credito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
																
				// Razao
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio,  id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio,  id_credito, true, valor);
			
				// Diario
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto);			
			}		
			
			// Restoration happens only on the normal path. If any step above throws, lancto keeps
			// the "06" codes when the exception reaches the caller.
			lancto.id_aplicacao = id_aplicacao_original;
			lancto.id_recurso = id_recurso_original;
			
			qry_evento.getStatement().close();					
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}	
	}
	
	
	/**************************************************************************************************************************************/

	// Escriturar Retenção Orçamentaria
	public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws Exception
	{
		try
		{
			int conte = 0;
			
			String sql =
				"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";
						
			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);			

			while (qry_evento.next())
			{
				conte++;

				// Zero passes through as 0 and goes to the swapped branch below, since the test
				// there is > 0.
				double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;
				
				int id_debito, id_credito;
				
				// Valor positivo: débito/crédito do evento; valor negativo: invertidos
				if (lancto.valor > 0)
				{ 
					id_debito = qry_evento.getInt(1); 
					id_credito = qry_evento.getInt(2);
				}
				else
				{ 
					id_debito = qry_evento.getInt(2); 
					id_credito = qry_evento.getInt(1);
				}		

				// Lines for plan 721110000 or 821110100 are skipped when the entry date is
				// September or later, or when the liquidation date falls after 2020. Note that
				// getMonth() is zero-based, so +1 gives 1..12, and getYear() counts from 1900.
				// Both dates must be non-null, or Util.extrairDate may fail before the skip can
				// apply.
				if ((qry_evento.getString(3).equals("721110000") || qry_evento.getString(4).equals("821110100")) && (Util.extrairDate(lancto.data).getMonth()+1 >= 9 ||  Util.extrairDate(lancto.dt_liquidacao).getYear()+1900 > 2020))
                                        continue;
				
				if (id_debito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito));
				
				if (id_credito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));
				
				// Razao
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio,  id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio,  id_credito, true, valor);

				// Diario
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto);		
			}
						
			qry_evento.getStatement().close();
			
			// This check runs after all postings, so those postings stay in the transaction unless
			// the caller rolls back.
			if (conte == 0)
				throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}	
	}	
		
	/**************************************************************************************************************************************/

	// Escriturar Retenção Pagamentos
	public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception
	{ 
		int id_debito = 0, id_credito = 0;
		
		String sql;
		
		
		// For "PGE"/"PGA", the retention is looked up by lancto.id_plano_origem. Otherwise it is
		// looked up by lancto.id_regempenho, and only for liquidations from the latest
		// non-annulled one on (or with none) paid up to mes.
		if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA") )
		{
			
			int id =  lancto.id_plano_origem;
			
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "
					+ "fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" +
					"from CONTABIL_RETENCAO r \n" +
					"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
					"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
					"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
					"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
					"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
					"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +		
					"LEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho\n" +
					"\n" +
					"LEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha\n" +
					"\n" +
					"LEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra\n" +
					"\n" +
					"LEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha\n" +					
					"where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
					"group by 1,3,4,5,6,7,8,9,10";
		}
		else
		{	
			
			int id = lancto.id_regempenho;
									
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, fd.ID_RECURSO,"
					+ " fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" +
					"from CONTABIL_RETENCAO r \n" +
					"inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n"+
					"inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
					"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
					"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
					"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
					"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
					"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
					"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
					"left join contabil_empenho e on e.id_regempenho = r.id_regempenho\n" +
					"\n" +
					"left join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\n" +
					"where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
					"and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
					+ "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
					+ "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)"
					+ " and extract(month from pg.DATA) <= " + mes + "\n" +
					"group by 1,3,4,5,6,7,8,9,10";			
		}

		try
		{
			ResultSet qry = transacao.createStatement().executeQuery(sql);
		
			int ficha;
			
			// Guardando valores originais para reutiliza-los
			int id_ficha =lancto.id_ficha;
			String id_aplicacao = lancto.id_aplicacao;
			String id_recurso = lancto.id_recurso;
			Date dt_previsao = lancto.dt_previsao;
			double valor_retencao = lancto.vl_retencao;
			String id_receita = lancto.id_receita;
			ficha = lancto.id_ficha;
			int fornecedor = lancto.id_fornecedor;

			while (qry.next())
			{			
				lancto.vl_retencao =  qry.getDouble(2);
				
				lancto.id_ficha = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				// The resource is derived from the application: its first two characters plus
				// seven zeros, e.g. "0211000" becomes "020000000". A null application throws here.
				lancto.id_recurso = qry.getString(7).substring(0,2) + "0000000";
				lancto.id_receita = qry.getString(8);
				lancto.dt_previsao = Util.extrairDate(lancto.data);
				
				// A supplier is taken from the extra ficha only when it is positive. Otherwise the
				// caller's supplier is kept for this row.
				if (qry.getInt(10) > 0)
					lancto.id_fornecedor = qry.getInt(10);
		
				// Zero or negative totals post nothing.
				if (lancto.vl_retencao > 0)
				{
					sql =
						"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
						"FROM CONTABIL_EVENTO E \n" +
						"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
						"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
						"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
								
					ResultSet qry_evento = transacao.createStatement().executeQuery(sql);			
		            
					
					
					while (qry_evento.next())
					{
						// Lines on plan 895510000 are skipped for type 'O' fichas, or when the
						// extra plan does not start with "2188". Because both queries filter
						// TIPO_FICHA = 'O', the first condition always holds.
						if (qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000"))
							if (qry.getString("TIPO_FICHA").equals("O") || !qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188"))
								continue;
                                                
                                                // Column 3 holds the revenue plan number, not the
                                                // ficha type, so this skip applies only if that plan
                                                // equals "O".
                                                if (qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200"))
                                                        if (qry.getString(3).equals("O"))
                                                                continue;
					
						// These payment types book debit/credit as configured. Every other type
						// swaps them.
						if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PGN") || lancto.tipo_evento.equals("PRN"))
						{ 
							id_debito = qry_evento.getInt(1); 
							id_credito = qry_evento.getInt(2);
						}
						else
						{ 
							id_debito = qry_evento.getInt(2); 
							id_credito = qry_evento.getInt(1);
						}
						
						if (id_debito == 0)
							throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
						
						if (id_credito == 0)
							throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
																										
						// Razao
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,  id_debito, false, lancto.vl_retencao);
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,  id_credito, true, lancto.vl_retencao);
					
						// Diario
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);			
					}		
					
					qry_evento.getStatement().close();
				}
			}
			
			// retornando aos seus valores originais caso necessario
			
			lancto.id_ficha =  id_ficha;
			lancto.id_aplicacao = id_aplicacao;
			lancto.id_recurso =  id_recurso;
			lancto.dt_previsao =  dt_previsao;
			lancto.vl_retencao =  valor_retencao;
			lancto.id_receita = id_receita;
			lancto.id_fornecedor = fornecedor;

			
			qry.getStatement().close();		
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}	
	}

}
