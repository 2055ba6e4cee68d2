package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class Contabilizacao2014
{
		
	/* ==============================================================================================================
	 * Escrituração Liquidação
	 * ============================================================================================================== */
	public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, boolean darBaixa) throws Exception
	{
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		
		try{
			stmt = transacao.createStatement();	
			Statement stmt_temp = transacao.createStatement();	
									
			String sql_debito = "SELECT D.ID_REGPLANO\n" + 
				  "FROM CONTABIL_DESPESA D \n" +
				  "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			
			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + 
				  "FROM CONTABIL_DESPESA D \n" +
				  "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
																					
			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					 	"from CONTABIL_EVENTO E \n" +
						"inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
						"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
					 	"where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
			while (qry.next()){		
				conte++;
				int id_debito;
				int id_credito;
				// Posting amounts are always positive; the sign of lancto.valor only picks the
				// direction. For example, a value of -150.0 posts 150.0 with the debit and credit
				// accounts swapped.
				double valor = (lancto.valor >= 0) ? vl_lancto : (vl_lancto * -1d);					
				// For LEO, LRP, LRN, PLO and PLR the event item's debit and credit are used as
				// registered. Every other event type swaps them, so it posts the reverse entry.
				if ((lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLR")) ){
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				}else {				
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}																								
				int conta_debito = 0;
				int conta_credito = 0;
				
				String conta = "";
				// Evento sem plano de contas no débito nem no crédito: contas vêm da despesa
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0){
					// This runs on stmt_temp and not on stmt, because running another query on
					// stmt would close qry while the loop is still reading it.
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()){
						if ((lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLR")) ){
							conta_debito = qry_despesa.getInt(1);
							conta = Funcao.getPlanoConta(transacao, conta_debito);							
							if (conta == null || conta.equals("0")){
								throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " +lancto.id_lancto);
							}
							// 
							// Se os 5 primeiros digitos do plano da conta forem 12311,
							// usar a conta 115610700, baixa de estoque
							//
							if (darBaixa){
								// substring(0, 5) needs the extracted plan code to have at least 5
								// characters, or it throws StringIndexOutOfBoundsException.
								if ((conta != null) && Util.extrairStr(conta).substring(0, 5).equals("12311"))
									id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
								else id_debito = conta_debito;									
							}else id_debito = conta_debito;
						}
						else{							
							if (((lancto.id_exercicio == 2013) && (lancto.tipo_evento.equals("LEO"))) || (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("LRA")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))){												
								conta_credito = qry_despesa.getInt(1);
								id_credito = qry_despesa.getInt(1);
							}
							else{
								conta_credito = lancto.aplicacao_liquidacao;
								id_credito = lancto.aplicacao_liquidacao;
							}
							conta = Funcao.getPlanoConta(transacao, id_credito);
							if (darBaixa){
								if ((conta != null) && Util.extrairStr(conta).substring(0, 5).equals("12311"))
									id_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);	
								else id_credito = conta_credito;
							}
							else id_credito = conta_credito;
						}				
					}
											
					// Running this query on stmt_temp again closes qry_despesa from the debit
					// query, so no value from that earlier result may be read after this point.
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()){											
						if (!((lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLR")))){											
							if (((lancto.id_exercicio == 2013) && (lancto.tipo_evento.equals("LEO"))) || (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("LRA")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))){
					 			id_debito = lancto.aplicacao_liquidacao;								
					 			conta_debito = lancto.aplicacao_liquidacao;
							}else {
								id_debito = qry_despesa.getInt(1);								
								conta_debito = qry_despesa.getInt(1);
							}							
						}
						else{											
							if (((lancto.id_exercicio == 2013) && (lancto.tipo_evento.equals("LEO"))) || (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))){
								id_credito = qry_despesa.getInt(1);					
							}
							else
								id_credito = lancto.aplicacao_liquidacao;
						}
									
					}
					// Withholding is posted with the accounts resolved so far, before the
					// concomitant entries.
					if (lancto.vl_retencao != 0)
						escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);				
					concomitante(transacao, lancto, false);
					if (darBaixa){
						// conta is set only when the debit query returned a row. Otherwise it is
						// still the empty string, and substring throws here. This path therefore
						// needs a matching CONTABIL_DESPESA row.
						if (Util.extrairStr(conta).substring(0, 5).equals("12311")){
							// A negative entry swaps the sides, so the stock write-off uses the
							// credit-side account. A positive entry uses the debit-side account.
							if (lancto.valor >= 0)
								concomitanteBaixaEstoque(transacao, lancto, conta_debito);						
							else concomitanteBaixaEstoque(transacao, lancto, conta_credito);
						}
						else{
							// When the plan is not a 12311 account, the write-off takes the
							// resolved IDs, not the raw expense accounts.
							if (lancto.valor >= 0)
								concomitanteBaixaEstoque(transacao, lancto, id_debito);						
							else concomitanteBaixaEstoque(transacao, lancto, id_credito);
						}						
					}						
				}					
				else if (qry.getInt(3) == 0){
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()){
						if ((lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLR")) )
							id_debito = qry_despesa.getInt(1);
						else id_credito = qry_despesa.getInt(1);		
							
						if ((lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN"))){
							if (lancto.vl_retencao != 0){
								escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
								// Zeroing the withholding on the shared lancto keeps later event
								// items in this loop, and any later caller using the same lancto,
								// from posting it again.
								lancto.vl_retencao = 0;
							}
							conta_debito = qry_despesa.getInt(1);
							conta = Funcao.getPlanoConta(transacao, conta_debito);
							// 
							// Se os 5 primeiros digitos do plano da conta forem 12311,
							// usar a conta 115610700, baixa de estoque
							//
							if ((conta != null) && Util.extrairStr(conta).substring(0, 5).equals("12311"))
								id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
							else id_debito = conta_debito;
							// In this branch the concomitant and stock entries run only for LRP
							// and LRN. Other types only take the debit or credit from the expense.
							concomitante(transacao, lancto, false);
							if (darBaixa){
								if (Util.extrairStr(conta).substring(0, 5).equals("12311"))
									concomitanteBaixaEstoque(transacao, lancto, conta_debito);
								else concomitanteBaixaEstoque(transacao, lancto, id_debito);
							}
						}
												
					}																														
				}
				else if (qry.getInt(4) == 0){
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()){
						if ((lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLR")) ){
							if ((((lancto.id_exercicio == 2013) && (lancto.tipo_evento.equals("LEO"))) || (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))))
								id_credito = qry_despesa.getInt(1);
							else id_credito = lancto.aplicacao_liquidacao;
						}									
						else{
							// LRA takes its debit from the liquidation application and not from
							// the expense counterpart.
							if (lancto.tipo_evento.equals("LRA"))
								id_debito = lancto.aplicacao_liquidacao;
							else id_debito = qry_despesa.getInt(1);
						}
					}															
				}
				// Both accounts must be nonzero after resolution. A zero means neither the event
				// nor the expense supplied an account, and the whole posting aborts.
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado." + 
							Funcao.getPlanoConta(transacao, qry.getInt(1)));
				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado." + 
							Funcao.getPlanoConta(transacao, qry.getInt(2)));
				// The debit is posted with false and the credit with true. Both use the same
				// absolute value, so each event item stays balanced.
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);						
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				// The journal entry is written after both ledger updates for the same event item,
				// and the loop does this once per item.
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
			// If the event has no items, the method only prints a notice and posts nothing; it
			// does not throw.
			if (conte == 0)
				System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
		}finally{
			// Only stmt is closed here.
			if (stmt != null)
				stmt.close();			
		}		
	}
	/**
	 * Retorna o ID_REGPLANO da conta de restos a pagar correspondente ao plano informado,
	 * ou -1 se ela não existir no exercício.
	 * 
	 * @param transacao
	 * @param id_plano
	 * @param id_exercicio
	 * @return
	 */
	private int getContaResto(Connection transacao, String id_plano, int id_exercicio){
		// Stays empty when id_plano matches none of the codes below. The lookup then uses an empty
		// plan code and returns -1 unless such a row exists.
		String id_plano_resto = "";
				
		// Each current liability code maps to its restos a pagar counterpart. Some codes map to
		// themselves, so the result is that same account's ID in the given exercise.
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
		else if ((id_plano.equals("213110200")) && (id_exercicio > 2014))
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
					+ "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto)
					+ " and p.ID_EXERCICIO = " + id_exercicio;						
		try {
			// A missing row returns -1 and not 0, so callers can tell "not found" apart from a
			// zero ID.
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			if (qry.next()){
				return qry.getInt(1);
			}else return -1;				
		} catch (Exception e) {
			// SQL errors are wrapped unchecked, so this method declares no checked exception.
			throw new RuntimeException(e);
		}
		
		
	}
	
	/* ==============================================================================================================
	 * Escrituração Pré-Liquidação
	 * ============================================================================================================== */
	public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
	{
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try{
			stmt = transacao.createStatement();	
			Statement stmt_temp = transacao.createStatement();
									
			String sql_debito = "SELECT D.ID_REGPLANO\n" + 
				  "FROM CONTABIL_DESPESA D \n" +
				  "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			
			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + 
				  "FROM CONTABIL_DESPESA D \n" +
				  "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
																					
			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					 	"from CONTABIL_EVENTO E \n" +
						"inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
						"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
					 	"where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
			while (qry.next()){		
				conte++;
				int id_debito;
				int id_credito;
				// As in the liquidation, the amount is made absolute, and the sign only drives the
				// debit/credit swap.
				double valor = (lancto.valor >= 0) ? vl_lancto : (vl_lancto * -1d);					
				// In the pre-liquidation only ELO and ELR use the event item's orientation as
				// registered. Every other type posts it reversed.
				if ((lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ){
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				}else {				
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}																	
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0){
					// This runs on stmt_temp so that the outer qry on stmt stays open while the
					// loop reads it.
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()){
 						if ((lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")))
							id_debito = qry_despesa.getInt(1);
						else id_credito = qry_despesa.getInt(1);								
					}
											
					// When both sides lack a plan, the expense's ID_REGPLANO and ID_CONTRAPARTIDA
					// fill the two sides. Which one goes to the debit depends on the orientation.
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()){											
 						if ((lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")))
							id_credito = qry_despesa.getInt(1);
						else id_debito = qry_despesa.getInt(1);								
					}																	
				}					
				else if (qry.getInt(3) == 0){
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()){
						if ((lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")))
							id_debito = qry_despesa.getInt(1);
						else id_credito = qry_despesa.getInt(1);		
					}																														
				}
				else if (qry.getInt(4) == 0){
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()){
						if ((lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")))
							id_credito = qry_despesa.getInt(1);
						else id_debito = qry_despesa.getInt(1);								
					}															
				}
				// Same rule as in the liquidation: both accounts must be resolved before anything
				// is posted.
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado." + 
							Funcao.getPlanoConta(transacao, qry.getInt(1)));
				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado." + 
							Funcao.getPlanoConta(transacao, qry.getInt(2)));
				// The debit and credit ledger postings come before the journal line, and all of
				// them use the positive value.
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);						
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
			// An event with no items is only reported on the console.
			if (conte == 0)
				System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
		}finally{
			if (stmt != null)
				stmt.close();			
		}		
	}
}
