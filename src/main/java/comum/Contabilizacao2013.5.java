package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Contabilizacao2013
{
	/**
	 * Posts the "concomitant" entries that follow a main entry: picks one CONTABIL_EVENTO type
	 * from the entry's event type, expense, revenue and agreement fields, then posts a debit and a
	 * credit to the ledger and one journal row for each item of that event in the entry's fiscal
	 * year. Nothing is posted when no rule picks an event.
	 */
	public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
	{
		Statement stmt = null;
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
		int id_regemp = lancto.id_regempenho;
		int id_ficha = lancto.id_ficha;
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		String historico = lancto.historico;
		String evento_concomitante = "";

		try
		{
			// Commitment and liquidation style events also get the contract posting first, which
			// returns early when the entry has no rubric or contract.
			if(lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || 
			   lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PGE") || 
			   lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO") ||
			   lancto.tipo_evento.equals("LOA"))
			{
				concomitanteContrato(transacao, lancto, remover);
			}
			
			stmt = transacao.createStatement();
			
			// The order of these branches matters: only the first match sets the event, so an
			// entry that meets several rules gets the earliest one.
			if((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || 
				lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")) && 
				lancto.id_despesa != null && 
				lancto.id_convenio != null && !lancto.id_convenio.equals("") && 
				(lancto.id_despesa.substring(0, 6).equals("335041") || 
				  lancto.id_despesa.substring(4, 6).equals("42") || 
				 lancto.id_despesa.substring(4, 6).equals("43")))
			{
				where = " where E.TIPO_EVENTO = 'COV'";
				evento_concomitante = "COV";
			}
			else if(lancto.id_receita != null && !lancto.id_receita.equals("") && 
					(lancto.id_receita.substring(0, 3).equals("176") || 
			 		 lancto.id_receita.substring(0, 3).equals("247")) && 
			 		 lancto.id_convenio != null && !lancto.id_convenio.equals("") &&  
			 		 (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")))
			{
				where = " where E.TIPO_EVENTO = 'CON'";
				evento_concomitante = "CON";
			}
			else if(lancto.id_receita != null && !lancto.id_receita.equals("") &&
					(lancto.id_receita.substring(0, 4).equals("1913") ||
					 lancto.id_receita.substring(0, 4).equals("1931") ||
					 lancto.id_receita.substring(0, 4).equals("1932")) &&
					 (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")))
			{
				where = " where E.TIPO_EVENTO = 'ADA'";
				evento_concomitante = "ADA";
			}
			else if(lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO"))
			{
				where = " where E.TIPO_EVENTO = 'ADI'";
				id_conta = lancto.id_regplano;
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
				evento_concomitante = "ADI";
			}
			else if(lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA"))
			{
				where = " where E.TIPO_EVENTO = 'ADD'";
				id_conta = lancto.id_regplano;
				// A returned advance is posted as a negative amount with its own event type, so
				// the sign later swaps debit and credit.
				vl_concomitante *= -1;
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
				evento_concomitante = "ADD";
			}
			else if((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) && 
					(lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || 
					 lancto.tipo_evento.equals("ROC")) && lancto.id_receita_contabilizar != null && 
					 !lancto.id_receita_contabilizar.substring(0, 2).equals("95"))
			{
				where = " where E.TIPO_EVENTO = 'RPE'";
				// Only a percentage of the value is posted, e.g. valor 1000.00 with
				// aplicacao_liquidacao 25 gives 250.00.
				vl_concomitante = lancto.valor * lancto.aplicacao_liquidacao / 100.00;
				
				if(lancto.tipo_evento.equals("REO"))
				{
					tipo_evento = "RPE";
					evento_concomitante = "RPE";
				}
				else
				{
					tipo_evento = "RPA";
					evento_concomitante = "RPA";
				}

				lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
			}
			else if((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && 
					 lancto.id_convenio.length() > 0 && (lancto.id_receita.substring(0, 4).equals("1325") || 
					 lancto.id_receita.substring(0, 4).equals("1321")))
			{
				where = " where E.TIPO_EVENTO = 'COR'";
				lancto.historico = "RENDIMENTOS DE CONVENIO";
				evento_concomitante = "COR";
			}
			else if((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && 
					 lancto.id_origem != null && lancto.id_origem.equals("S"))
			{
				where = " where E.TIPO_EVENTO = 'COS'";
				lancto.historico = "PAGTO RETENÇÃO";
				evento_concomitante = "COS";
			}
			else
			{
				// When neither condition holds, where stays null and nothing is posted for this
				// entry.
				if(lancto.incorporar.equals("S"))
				{
					where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
				}
				else if(despesa.equals("45906101"))
				{
					where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
					evento_concomitante = "INC";
				}
			}
			
			// This rule runs after the chain above. It adds to any event already chosen with "and"
			// instead of replacing it, and it only does so when convenio is "F".
			if(lancto.id_despesa != null && lancto.id_convenio != null &&  
					(lancto.id_despesa.substring(0, 6).equals("335039") || lancto.id_despesa.substring(0, 6).equals("339039")) && 
					(lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || 
					 lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")))
			{
				String condicao = "\nwhere ";
				
				if(where != null)
					condicao = "\nand ";
				
				if(lancto.convenio != null && lancto.convenio.equals("F"))
				{
					if(where == null)
						where = "";
					
					where += condicao + " E.TIPO_EVENTO in ('COC')";
					evento_concomitante = "COC";
				}
			}
			
			// An RED entry always uses the RED event, overriding whatever the rules above chose.
			if(lancto.tipo_evento.equals("RED"))
			{
				where = " where E.TIPO_EVENTO = 'RED'";
			}
			
			if(lancto.vl_alienacao > 0 && (!(lancto.tipo_evento.equals("REO")) && (lancto.tipo_evento.equals("ROA"))))
			{
			}
			
			if(where != null)
			{
				if(where.equals(""))
				{
					System.out.println();
				}
				
				// where must begin with a "where" clause, because the fiscal year filter is
				// appended with "and".
				String sql = 
					"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					"FROM CONTABIL_EVENTO E \n" +
					"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
					"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
					"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + where +
					" and E.ID_EXERCICIO = " + lancto.id_exercicio; 
				
				ResultSet qry = stmt.executeQuery(sql);
				double valor;
				int id_debito;
				int id_credito;
				int conte = 0;
				
				while(qry.next())
				{
					// Counts the event items found, so an event type with no items can be reported
					// after the loop.
					conte++;
					
					// When posting, the amount is always positive and the direction comes from the
					// account choice below. When removing, the signed value is kept.
					if(!remover)
						valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1; 
					else
						valor = vl_concomitante;
					
					// Revenue codes that start with "9" and carry a positive value post in the
					// opposite direction from the branch below. Codes that start with "92" post
					// nothing and only change the history text.
					if(lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0)
					{
						if(lancto.id_receita_contabilizar.substring(0, 2).equals("92"))
						{
							lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
							continue;
						}
						else if(lancto.id_receita_contabilizar.substring(0, 2).equals("95"))
						{
							lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
						}
						
						// ID_PLANO 0 on one side means that item has no fixed account on that
						// side, so id_conta fills it. id_conta is only set for the advance events,
						// so it stays 0 otherwise and the checks below throw.
						if(qry.getInt(3) == 0)
						{
							// A third event letter of 'A' or a negative value swaps debit and
							// credit, which reverses the normal entry.
							id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
							id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
						}
						else if(qry.getInt(4) == 0)
						{
							id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
							id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
						}
						else
						{
							id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
							id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
						}
					}
					else
					{
						if(lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("92"))
						{
							lancto.historico = "RESTITUIÇÃO DE RECEITA";
							continue;
						}
						else
						{
							if(qry.getInt(3) == 0)
							{
								id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
								id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
							}
							else if(qry.getInt(4) == 0)
							{
								id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
								id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
							}
							else
							{
								id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
								id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
							}
						}
					}
					
					// Stops the whole posting if an account is missing, so the caller's
					// transaction can be rolled back instead of leaving one side posted.
					if(id_debito == 0)
						throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
					
					if(id_credito == 0)
						throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
					
					if(lancto.id_recurso != null && !lancto.id_recurso.equals(""))
					{
						// The first character of resource and application is replaced with "0"
						// before posting. This happens again on every item, which gives the same
						// result.
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
					
					// The debit and the credit go to the ledger for the month of the entry date,
					// followed by one journal row linking the two.
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto); 
				}
				
				// Zero items for a chosen event usually means the event is not registered for this
				// fiscal year. Only a message is printed and no exception is raised.
				if(conte == 0 && !evento_concomitante.equals(""))
				{
					System.out.println("Verifique se o envento concomitante " + lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);
				}
				
				// Restores the fields that the rules above changed on the shared entry object, so
				// the caller sees its original history. This runs only when an event was chosen.
				lancto.id_regempenho = id_regemp;
				lancto.id_ficha = id_ficha;
				lancto.historico = historico;
			}
		}
		finally
		{
			// The statement is closed even when posting throws. Closing it also closes its
			// ResultSet.
			if(stmt != null)
			{
				stmt.close();
			}
		}
	}
	
	/**
	 * Posts the contract control entries for an entry that has a rubric and a contract. The rubric
	 * prefix picks the event type, and CTS is the fallback, so an event is always chosen.
	 */
	public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
	{
		Statement stmt = null;
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		
		// Entries without a rubric or contract are skipped, and the substring checks below assume
		// rubrics of at least 8 characters.
		if(lancto.id_rubrica == null || lancto.id_rubrica.trim().length() == 0 || lancto.id_contrato == null || lancto.id_contrato.length() == 0)
			return;

		try
		{
			stmt = transacao.createStatement();
			
			// Only the first matching prefix counts. The second CTB branch only applies to
			// material rubrics that matched no earlier rule.
			if(lancto.id_rubrica.equals("211199900"))
			{
				where = " where E.TIPO_EVENTO = 'CTS'";
			}
			else if(lancto.id_rubrica.substring(0, 8).equals("33903610") || lancto.id_rubrica.substring(0, 8).equals("33903615") || 
					lancto.id_rubrica.substring(0, 8).equals("33903616") || 
					lancto.id_rubrica.substring(0, 8).equals("33903912") || lancto.id_rubrica.substring(0, 8).equals("33913912") || 
					lancto.id_rubrica.substring(0, 8).equals("33903914") || lancto.id_rubrica.substring(0, 8).equals("33913914") || 
					lancto.id_rubrica.substring(0, 6).equals("339037") || lancto.id_rubrica.substring(0, 6).equals("339137") || 
					lancto.id_rubrica.substring(0, 8).equals("33903910") || lancto.id_rubrica.substring(0, 8).equals("33913910"))
			{
				where = " where E.TIPO_EVENTO = 'CTA'";
			}
			else if(lancto.id_rubrica.substring(0, 8).equals("33903969") || lancto.id_rubrica.substring(0, 8).equals("33913969"))
			{
				where = " where E.TIPO_EVENTO = 'CSS'";
			}
			else if(lancto.id_rubrica.substring(0, 6).equals("459066") || lancto.id_rubrica.substring(0, 6).equals("459166"))
			{
				where = " where E.TIPO_EVENTO = 'CTE'";
			}
			else if(lancto.id_rubrica.substring(0, 6).equals("469071") || lancto.id_rubrica.substring(0, 6).equals("469073"))
			{
				where = " where E.TIPO_EVENTO = 'CTP'";
			}
			else if(lancto.id_rubrica.substring(0, 6).equals("335043") || lancto.id_rubrica.substring(0, 6).equals("445052") || 
					lancto.id_rubrica.substring(0, 6).equals("445042") || lancto.id_rubrica.substring(0, 6).equals("445042") || 
					lancto.id_rubrica.substring(0, 6).equals("335041") || lancto.id_rubrica.substring(0, 6).equals("445051"))
			{
				where = " where E.TIPO_EVENTO = 'CTV'";
			}
			else if(lancto.id_rubrica.substring(0, 6).equals("339031") || lancto.id_rubrica.substring(4, 6).equals("30") || lancto.id_rubrica.substring(4, 6).equals("52"))
			{
				where = " where E.TIPO_EVENTO = 'CTB'";
			}
			else if((lancto.material) && (lancto.id_rubrica.substring(4, 6).equals("92") || lancto.id_rubrica.substring(4, 6).equals("32")))
			{
				where = " where E.TIPO_EVENTO = 'CTB'";
			}
			else 
			{
				where = " where E.TIPO_EVENTO = 'CTS'";
			}
			
			if(where != null)
			{
				// The newline before where is missing here, so the where string must begin with a
				// space to keep the SQL valid.
				String sql = 
					"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					"FROM CONTABIL_EVENTO E \n" +
					"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
					"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
					"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + where +
					" and E.ID_EXERCICIO = " + lancto.id_exercicio; 
				
				ResultSet qry = stmt.executeQuery(sql);
				double valor = 0;
				int id_debito;
				int id_credito;
				
				while(qry.next())
				{
					if(!remover)
						valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1; 
					else
						valor = vl_concomitante;
					
					// The account choice works like the normal-direction branch of concomitante.
					// id_conta is always 0 here, so any item with an ID_PLANO of 0 makes the
					// posting throw below.
					if(qry.getInt(3) == 0)
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : id_conta;
					}
					else if(qry.getInt(4) == 0)
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : id_conta;
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : qry.getInt(1);
					}
					else
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(1) : qry.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? qry.getInt(2) : qry.getInt(1);
					}
					
					if(id_debito == 0)
						throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
					
					if(id_credito == 0)
						throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
					
					if(lancto.id_recurso != null && !lancto.id_recurso.equals(""))
					{
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
					
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);					
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				}
			}
		}
		finally
		{
			if(stmt != null)
			{
				stmt.close();
			}
		}
	}
}
