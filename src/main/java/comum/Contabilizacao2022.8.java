package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class Contabilizacao2022
{
	/**
	 * Posts one debit/credit pair per event item matched by where plus the exercise filter. where
	 * must start with " where", because it is appended straight after the last join line. The sql
	 * and rs arguments are overwritten, so callers get nothing back through them.
	 */
	private static void processarConcomitante(Statement stmt, ResultSet rs, String sql, String where, int id_debito, int id_credito, int id_conta, int mes, String despesa, int id_regemp, int id_ficha, double vl_concomitante, String tipo_evento, String historico, String evento_concomitante, Connection transacao, LanctoEscriturar lancto, boolean remover) throws SQLException
	{
		if (where == null)
			return;
		
		if (where.equals(""))
			System.out.println();
		
		sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
	    "FROM CONTABIL_EVENTO E \n" +
	    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
	    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
	    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
		where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

		rs = stmt.executeQuery(sql);
		int conte = 0;
		
		while( rs.next() )
		{
			conte++;
			
			double valor;
			
			// Unless removing, a negative amount is posted as its absolute value with the sides
			// swapped below. For example, -50 becomes 50 with debit and credit exchanged. When
			// removing, -50 stays -50 and the sides are still swapped.
			if( !remover )
				valor = vl_concomitante >= 0.0 ? vl_concomitante : vl_concomitante * -1.0;
			else
				valor = vl_concomitante;
			
			if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0.0)
			{
				if (lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora)
					lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
				else if (lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora)
					lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";

				// In this revenue branch the sides are the mirror of the else branch: with a
				// normal orientation the credit item goes to debit. A zero plan id (column 3 or 4)
				// on one side makes id_conta stand in for that item.
				if (rs.getInt(3) == 0)
				{
					// charAt(2) needs an event type of at least three characters, or a
					// StringIndexOutOfBoundsException is thrown. A third character 'A' or a
					// negative amount inverts the pair.
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(2) : id_conta;
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : rs.getInt(2);
				}
				else if (rs.getInt(4) == 0)
				{
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : rs.getInt(1);
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(1) : id_conta;
				}
				else
				{
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(2) : rs.getInt(1);
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(1) : rs.getInt(2);
				}
			}
			else
			{
				if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora)
					lancto.historico = "RESTITUIÇÃO DE RECEITA";

				// EOA with RDA always takes the item sides as stored: no swap and no id_conta
				// substitution.
				if (tipo_evento.equals("EOA") && evento_concomitante.equals("RDA"))
				{
					id_debito = rs.getInt(1);
					id_credito = rs.getInt(2);
				}
				else
				{
					if (rs.getInt(3) == 0)
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : rs.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(2) : id_conta;
					}
					else if (rs.getInt(4) == 0)
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(1) : id_conta;
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : rs.getInt(1);
					}
					else
					{
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(1) : rs.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? rs.getInt(2) : rs.getInt(1);
					}
				}
			}
			if( id_debito == 0 )
				throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
			if( id_credito == 0 )
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
			
		      // The first character of id_recurso becomes "0" when it was "0" or "9", and "1"
		      // otherwise. For example, "3045" becomes "1045". id_aplicacao gets the same first
		      // character, so it must be non-empty whenever id_recurso is. Repeating this on later
		      // rows changes nothing.
		      if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
		        if ((!lancto.id_recurso.substring(0, 1).equals("0")) && (!lancto.id_recurso.substring(0, 1).equals("9"))) {
		          lancto.id_recurso = ("1" + lancto.id_recurso.substring(1));
		          lancto.id_aplicacao = ("1" + lancto.id_aplicacao.substring(1));
		        } else {
		          lancto.id_recurso = ("0" + lancto.id_recurso.substring(1));
		          lancto.id_aplicacao = ("0" + lancto.id_aplicacao.substring(1));
		        }
		      }

			// The debit ledger entry (false) comes first, then the credit entry (true), then the
			// journal. processarDiario takes credit before debit.
			processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor );
			processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor );
			processarDiario( transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto );
		}
		
		if( conte == 0 && !evento_concomitante.equals( "" ) )
		{
			System.out.println("Verifique se o evento concomitante " + lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);
		}
		// These restore the caller's values. Any historico set inside the loop only lasts for that
		// posting.
		lancto.id_regempenho = id_regemp;
		lancto.id_ficha = id_ficha;
		lancto.historico = historico;
	}
	
	public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
	{
		Statement stmt = null;		
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		
		// Null is checked before trim, so a null rubrica or contract returns here without an
		// exception. RET and RER rubricas are never posted.
		if (lancto.id_rubrica == null || lancto.id_rubrica.equals("RET") || lancto.id_rubrica.equals("RER") ||
				lancto.id_rubrica.trim().length() == 0 || lancto.id_contrato == null || lancto.id_contrato.length() == 0) return;
		
		try 
		{
			stmt = transacao.createStatement();
			
			lancto.idContratacao = Funcao.getIdContratacaoPeloContrato(transacao, lancto.id_contrato, lancto.id_orgao);
			
			where = " where E.TIPO_EVENTO = '";
			
			// Contracting types 2, 3 and 95 share CTS, and 13 and 99 share CTO. Types 5 and 8 have
			// no event and abort the posting.
			switch (lancto.idContratacao)
			{
				case 1:
					where += "CTB'";
					break;
				case 2:
					where += "CTS'";
					break;
				case 3:
					where += "CTS'";
					break;
				case 4:
					where += "CTA'";
					break;
				case 5:
					throw new RuntimeException("Evento não encontrado para o tipo de contratação : SERVICOS DE UTILIDADE PUBLICA. Lançamento: " + lancto.id_lancto);
				case 6:
					where += "CTG'";
					break;
				case 7:
					where += "TEB'";
					break;
				case 8:
					throw new RuntimeException("Evento não encontrado para o tipo de contratação : PARCERIA PUBLICO PRIVADA . Lançamento: " + lancto.id_lancto);
				case 9:
					where += "COP'";
					break;
				case 10:
					where += "CTC'";
					break;
				case 11:
					where += "CPC'";
					break;
				case 95:
					where += "CTS'";
					break;
				case 96:
					where += "CSS'";
					break;
				case 97:
					where += "CTP'";
					break;
				case 98:
					where += "CTE'";
					break;
				case 99:
					where += "CTO'";
					break;
				case 13:
					where += "CTO'";
					break;
			}

			if ( where == null )
				return;
		 
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
			    "FROM CONTABIL_EVENTO E \n" +
			    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
			    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

			ResultSet qry = stmt.executeQuery(sql);
			
			double valor = 0.0;
			
			while( qry.next() )
			{	
				if( !remover )
					valor = vl_concomitante >= 0.0 ? vl_concomitante : vl_concomitante * -1.0;
				else
					valor = vl_concomitante;
			
				int id_debito;
				int id_credito;
				if( qry.getInt(3) == 0 )
				{
					// id_conta stays 0 in this method, so a row whose plan id is 0 always ends in
					// the exception below.
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : qry.getInt(2);
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? qry.getInt(2) : id_conta;
				} else if( qry.getInt(4) == 0 )
				{
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? qry.getInt(1) : id_conta;
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? id_conta : qry.getInt(1);
				} else
				{
					id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? qry.getInt(1) : qry.getInt(2);
					id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? qry.getInt(2) : qry.getInt(1);
				}
				if( id_debito == 0 )
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
				if( id_credito == 0 )
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
				
			      if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
					        if ((!lancto.id_recurso.substring(0, 1).equals("0")) && (!lancto.id_recurso.substring(0, 1).equals("9"))) {
					          lancto.id_recurso = ("1" + lancto.id_recurso.substring(1));
					          lancto.id_aplicacao = ("1" + lancto.id_aplicacao.substring(1));
					        } else {
					          lancto.id_recurso = ("0" + lancto.id_recurso.substring(1));
					          lancto.id_aplicacao = ("0" + lancto.id_aplicacao.substring(1));
					        }
					      }

				processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor );
				processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor );
				processarDiario( transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto );
			}
		}
		finally
		{
			// Closing the statement also closes the ResultSet it produced.
			if ( stmt != null )
				stmt.close();		
		}
	}
	
	public static void concomitanteBaixaEstoque( Connection transacao, LanctoEscriturar lancto, int conta_debito, boolean desdobramentoEstoque) throws Exception
	{
		int conta_credito = 0;

		// The conta_debito argument is only used to find the plan code. It is reset to 0 below
		// before the account mapping.
		String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;

		// elemento de despesa "30" (posicoes 5 e 6 do codigo)
		if (id_conta == null && lancto.id_despesa.substring(4, 6).equals("30")) return;
		
		// contains(conta) autoboxes to Integer, so it matches only if the set holds Integer
		// values.
		HashSet contasConsumo = getContasConsumo();

		int conta = Util.extrairInteiro(id_conta);
		conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);
		conta_debito = 0;

		// With desdobramentoEstoque true, conta_debito stays 0 and nothing is posted.
		if (!desdobramentoEstoque)
		{			
			if (contasConsumo.contains(conta))
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
			}
			else if (conta == 331110700)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
			}
			else if (conta == 331112400)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
			}
			else if (conta == 331113300 || conta == 331113900)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
			}
			else if (conta == 331110900 || conta == 331111000 || conta == 331111800 || conta == 331113400 || conta == 331113500)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
			}
			else if (conta == 331113700)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);			
			}
			else if (conta == 331111600)
			{
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);			
			}
			else if (Util.extrairStr(conta).substring(0, 5).equals("12311"))
			{
				conta_debito = conta_credito;
				conta_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);			
			}
		}
		
		// An account that matches none of the rules above produces no entry.
		if (conta_debito == 0) return;
			
		// Unlike processarConcomitante there is no removal mode, so the amount is always posted as
		// its absolute value.
		double valor = vl_concomitante >= 0.0 ? vl_concomitante : vl_concomitante * -1.0;
		int id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? conta_debito : conta_credito;
		int id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? conta_credito : conta_debito;

		if( id_debito == 0 )
			throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
		if( id_credito == 0 )
			throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);

		processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor );
		processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor );
		processarDiario( transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto );
	}
	
	/**
	 * Posts each item of the lancto's own event type for the exercise. Debit and credit always
	 * follow the item as stored, and only the absolute value is used.
	 */
	public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception
	{
		Statement stmt = null;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		try
		{
			stmt = transacao.createStatement();
		
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
			    	"FROM CONTABIL_EVENTO E \n" +
			    	"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			    	"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
			    	"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
			    	"where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);

			ResultSet qry = stmt.executeQuery(sql);
			String id_aplicacao = lancto.id_aplicacao;
			
			while( qry.next() )
			{
				double valor = lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor;
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                
                // A zero amount falls into the reversal wording.
                if (lancto.valor > 0.0)
                {
                	lancto.historico = "COMPLEMENTO PRÉ EMPENHO";
                }
                else
                {
                	lancto.historico = "ESTORNO PRÉ EMPENHO";
                }
                
                if( id_debito == 0 )
                	throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                if( id_credito == 0 )
                	throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                
			      if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
					        if ((!lancto.id_recurso.substring(0, 1).equals("0")) && (!lancto.id_recurso.substring(0, 1).equals("9"))) {
					          lancto.id_recurso = ("1" + lancto.id_recurso.substring(1));
					          lancto.id_aplicacao = ("1" + lancto.id_aplicacao.substring(1));
					        } else {
					          lancto.id_recurso = ("0" + lancto.id_recurso.substring(1));
					          lancto.id_aplicacao = ("0" + lancto.id_aplicacao.substring(1));
					        }
					      }
                     
                processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor );
                processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor );
                processarDiario( transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto );
			}
			
			// Only id_aplicacao is restored. id_recurso and historico keep the values set in the
			// loop.
			lancto.id_aplicacao = id_aplicacao;
		}
		finally
		{
			if ( stmt != null )
				stmt.close();
		}
	}
}
