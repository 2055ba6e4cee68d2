package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Books revenue, commitment, reservation and settlement entries for an accounting event. Each row
 * of the event's debit/credit items posts one pair of ledger (razão) updates and one journal
 * (diário) entry.
 */
public class Contabilizacao2013 {

	/**
	 * Resolves lancto.evento from tipo_evento and the revenue code, then posts every item of that
	 * event. The amount is always posted as its absolute value.
	 */
	public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto)
			throws Exception {

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		int id_debito = 0;
		int id_credito = 0;
		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			// The order matters. The "92" and "95" checks below run last, so they override any
			// event chosen here.
			if (lancto.tipo_evento.equals("REO")) {
				if (lancto.reforco.equals("S")) {
					lancto.evento = "ROC";
				} else {
					lancto.evento = "REO";
				}
			} else if (lancto.tipo_evento.equals("REE")) {
				if (lancto.evento.equals("REA")) {
					String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
					// Only this plan account turns an "REA" event into "DDC". Any other account
					// keeps the event as given.
					if ( id.equals("218810401") ) {
						lancto.evento = "DDC";
					}
				} else {
					lancto.evento = "REE";
				}

			} else if (lancto.tipo_evento.equals("REA") && lancto.transfere != null && lancto.transfere.equals("S") ) {
				lancto.evento = "REA";
			}
			
			// substring(0, 2) throws if id_receita_contabilizar has fewer than two characters.
			if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
				lancto.evento = "RES";
			}
			
			if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
				lancto.evento = "ROR";
			}

			// This stays 0 when id_conta is -1. Any item that then needs the bank account ends in
			// the zero-id exception below.
			int id_regplano_conta = 0;
			if (lancto.id_conta != -1) {
				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" + "WHERE ID_CONTA = "
						+ lancto.id_conta + "\nAND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
						+ "\nAND ID_EXERCICIO = " + lancto.id_exercicio;
				// The exception below means a given id_conta must exist for this organ and fiscal
				// year.
				ResultSet qry = stmt.executeQuery(sql);

				if (!qry.next())
					throw new RuntimeException(
							"Conta bancária não existe. Tipo evento: " + lancto.tipo_evento
									+ " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				id_regplano_conta = qry.getInt(1);
			}

			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = "
					+ Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			// Counts matched event items, so an event with no items fails below. Rows skipped for
			// "RRE" still count and do not trigger that failure.
			int i = 0;
			while (qry.next()) {
				i++;
				// For example, a value of -150.0 posts as 150.0. The sign does not change the
				// side; the event type does.
				double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
				/** Tipos de evento terminados em 'A' invertem débito e crédito */
				if (lancto.tipo_evento.charAt(2) != 'A') {
					/**
					 * Primeiro verifica se existe crédito ou débito maior que
					 * zero
					 */
					if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
						
						if (lancto.id_origem.equals("RRE")){
							continue;
						}
						// Revenue codes starting with "92" or "95" reverse the usual bank-debit /
						// revenue-credit direction.
						if (lancto.id_receita_contabilizar != null && ( lancto.id_receita_contabilizar.substring(0, 2).equals("95") || lancto.id_receita_contabilizar.substring(0, 2).equals("92") ) ) {
							id_debito = lancto.id_regplano;
							id_credito = id_regplano_conta;
						} else {
							id_debito = id_regplano_conta;
							id_credito = lancto.id_regplano;
						}
						// The concomitant (parallel) entry is written only when the accounts come
						// from the launch, or for reinforcement below.
						concomitante(transacao, lancto, false);

					} else if (qry.getInt(3) == 0) {
						id_debito = id_regplano_conta;
						id_credito = qry.getInt(2);
						if ( lancto.reforco.equals("S") ) {
							concomitante(transacao, lancto, false);
						}

					} else if (qry.getInt(4) == 0) {
						id_debito = qry.getInt(1);
						id_credito = id_regplano_conta;

					} else {
						id_debito = qry.getInt(1);
						id_credito = qry.getInt(2);
					}
				} else {
					// Mirror of the branch above with debit and credit swapped. Unlike that
					// branch, there is no null check on id_receita_contabilizar here.
					if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
						if (lancto.id_origem.equals("RRE")){
							continue;
						}
						if (lancto.id_receita_contabilizar.substring(0, 2).equals("95") ||  lancto.id_receita_contabilizar.substring(0, 2).equals("92") ) {
							id_debito = id_regplano_conta;
							id_credito = lancto.id_regplano;
						} else {
							id_debito = lancto.id_regplano;
							id_credito = id_regplano_conta;
						}
						concomitante(transacao, lancto, false);

					} else if (qry.getInt(3) == 0) {
						id_debito = qry.getInt(2);
						id_credito = id_regplano_conta;

					} else if (qry.getInt(4) == 0) {
						id_debito = id_regplano_conta;
						id_credito = qry.getInt(1);

					} else {
						id_debito = qry.getInt(2);
						id_credito = qry.getInt(1);
					}
				}
				// A zero id means neither the event item nor the launch supplied an account.
				// Nothing is posted for that item.
				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
							+ ". Lançamento: " + lancto.id_lancto);
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
							+ ". Lançamento: " + lancto.id_lancto);
				// false posts to the debit side and true to the credit side. The same value goes
				// to both, which keeps the entry balanced.
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
			// Only reached with zero item rows; the event is not registered for this fiscal year.
			if (i == 0) {
				throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null)
				stmt.close();

		}
	}
	
	/**
	 * True when at least one reservation exists for the process in the given year. Any SQL error
	 * is rethrown unchecked.
	 */
	private static boolean getTemReserva( Connection transacao, String id, int ano) {
		double out = 0.0;
		String sql = "SELECT count(*) FROM CONTABIL_RESERVA r WHERE r.ID_EXERCICIO = " + ano + " and r.ID_PROCESSO = " + Util.quotarStr(id) ;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			qry.next();
			out = qry.getInt(1);
			// Closing the statement also releases its result set.
			qry.getStatement().close();
            return out > 0.0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


 	/**
 	 * When the process has a reservation, the commitment consumes it: EMP for an original
 	 * commitment, EPA otherwise. Without one, only EMO and EOA set the event. Other types keep the
 	 * lancto.evento they already had.
 	 */
 	public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		Statement stmt = null;

		try {

			stmt = transacao.createStatement();

			if (lancto.id_processo != null && getTemReserva(transacao, lancto.id_processo, lancto.id_exercicio)) {
				if (lancto.tipo_evento.equals("EMO"))
					lancto.evento = "EMP";
				else
					lancto.evento = "EPA";
			} else {
				if (lancto.tipo_evento.equals("EMO"))
					lancto.evento = "EMO";
				else if (lancto.tipo_evento.equals("EOA"))
					lancto.evento = "EOA";
				else
					System.out.println(lancto.tipo_evento);

			}

			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = "
					+ Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			double valor = lancto.valor;

			// Unlike revenue, items here must carry fixed plan accounts. The sign of valor is kept
			// as given. No rows means nothing is posted and no error is raised.
			while (qry.next()) {
				int id_debito = qry.getInt(1);
				int id_credito = qry.getInt(2);

				if (qry.getInt(3) == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
							+ ". Lançamento: " + lancto.id_lancto);

				if (qry.getInt(4) == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
							+ ". Lançamento: " + lancto.id_lancto);

				
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				
			}

		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
	
	/**
	 * Posts the items of lancto.evento unchanged, with the same fixed-account rule as
	 * escriturarEmpenho.
	 */
	public static void escriturarReserva(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = "
					+ Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			double valor = lancto.valor;

			while (qry.next()) {
				int id_debito = qry.getInt(1);
				int id_credito = qry.getInt(2);

				if (qry.getInt(3) == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
							+ ". Lançamento: " + lancto.id_lancto);

				if (qry.getInt(4) == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
							+ ". Lançamento: " + lancto.id_lancto);

				
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}

		} finally {
			if (stmt != null)
				stmt.close();
		}
	}


	/**
	 * Runs the commitment in its own transaction. The commit runs in finally, whether or not the
	 * commitment threw. Commit and close errors are only printed.
	 */
	public static void escriturarEmpenho(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
		Connection trans = acesso.novaTransacao();
		try {
			escriturarEmpenho(trans, lancto, remover);
		} finally {
			try {
				trans.commit();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			try {
				trans.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Settlement. LEO, LRP, LRN and ELO keep the item orientation; all other types swap debit and
	 * credit. Missing accounts come from the expense's ID_REGPLANO and ID_CONTRAPARTIDA.
	 */
	public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover,boolean darBaixa) throws Exception {

		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		Statement stmt = null;

		try {

			stmt = transacao.createStatement();
			
			// Shared by both expense queries. Each executeQuery here closes the previous result
			// set from this statement.
			Statement stmt_temp = transacao.createStatement();
			
			String sql_debito = "SELECT D.ID_REGPLANO\n" + 
					"FROM CONTABIL_DESPESA D \n" + 
					"WHERE D.ID_REGDESPESA = " + lancto.id_despesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			
			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + 
					"FROM CONTABIL_DESPESA D \n" + 
					"WHERE D.ID_REGDESPESA = " + lancto.id_despesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + 
					"from CONTABIL_EVENTO E \n" + 
					"inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
					"inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" + 
					"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" + 
					"where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = "
					+ Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			double vl_lancto = lancto.valor;

			int conte = 0;
			while (qry.next()) {
				conte++;
				double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				int id_debito;
				int id_credito;
				if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("ELO")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);	
				}else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				int conta_debito=0;
				int conta_credito=0;
				String conta = "";
				
				// With no fixed accounts, both sides come from the expense. Retention and
				// concomitant entries are written only in this case and in the LRP/LRN case below.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0 ) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
			         if ( qry_despesa.next() ) {
							  if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("ELO")) {
				        	  conta_debito = qry_despesa.getInt(1);
				        	  conta = Funcao.getPlanoConta(transacao,conta_debito);
				        	  if (conta == null || conta.equals("0")) {
				        		  throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " + lancto.id_lancto);
				        	  }
				        	  if (darBaixa) {
				        		  // With darBaixa, plan accounts starting with "12311" are posted
				        		  // to the account coded "115610700" instead. The original account
				        		  // is kept for the stock write-off.
				        		  if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
				        			  id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
				        		  }else {
				        			  id_debito = conta_debito;
				        		  }
				        	  }else {
				        		  id_debito = conta_debito;
				        	  }
							  }else {
								  conta_credito = qry_despesa.getInt(1);
								  id_credito = qry_despesa.getInt(1);
								  conta = Funcao.getPlanoConta(transacao,id_credito);
								  if (darBaixa) {
									  if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
										  id_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
									  }else{
										  id_credito = conta_credito;
									  }
				        	  }else {
				        		  id_credito = conta_credito;
				        	  }
							  }				         
			         }
					 qry_despesa = stmt_temp.executeQuery(sql_credito);
					
			         if ( qry_despesa.next() ) {
			        	 if (!lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("ELO")) {
			        		 id_debito = qry_despesa.getInt(1);
			        		 conta_debito = qry_despesa.getInt(1);
			        	 }else {
			        		 id_credito = qry_despesa.getInt(1);
			        	 }			                 
			         }   
					/** verifica se tem retencao e escritura */	
					 if (lancto.vl_retencao != 0) {
						 escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
					 }
					 concomitante(transacao, lancto, false);
					 if (darBaixa) {
						 // conta stays "" if the expense row was missing. substring(0, 5) then
						 // throws.
						 if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
							 if (lancto.valor >= 0) {
								 concomitanteBaixaEstoque(transacao, lancto, conta_debito);
							 }else {
								 concomitanteBaixaEstoque(transacao, lancto, conta_credito);
							 }
						 }else {
							 if (lancto.valor >= 0) {
								 concomitanteBaixaEstoque(transacao, lancto, id_debito);
							 }else {
								 concomitanteBaixaEstoque(transacao, lancto, id_credito);
							 }
						 }
					 }
				}else if ( qry.getInt(3) == 0 ) {
			         ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
			         if ( qry_despesa.next() ) {
			        	 if ( !lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("ELO") ) {
			        		 id_credito = qry_despesa.getInt(1);
			        	 }else {
			        		 id_debito = qry_despesa.getInt(1);
			        	 }			                 
			             if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") ) {	
			            	 /** verifica se tem retencao e escritura */	
							 if (lancto.vl_retencao != 0) {
								 escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
								 // Cleared so later items of the same event do not post the
								 // retention again.
								 lancto.vl_retencao = 0;
							 }
							 /** Concomitante */
							 conta_debito = qry_despesa.getInt(1);
				        	 conta = Funcao.getPlanoConta(transacao,conta_debito);
				        	 if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
				        		 id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
				        	 }else {
				        		 id_debito = conta_debito;
				        	 }
			            	concomitante(transacao, lancto, false);
			            	if (darBaixa) {
				        		  if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
				        			  concomitanteBaixaEstoque(transacao, lancto, conta_debito);
				        		  }else {
				        			  concomitanteBaixaEstoque(transacao, lancto, id_debito);
				        		  }
				        	}
			             }
			         }   
				}else if ( qry.getInt(4) == 0 ) {
			         ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
			         if ( qry_despesa.next() ) {
			        	 if ( !lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("ELO") ) {
			        		 id_debito = qry_despesa.getInt(1);
			        	 }else {
			        		 id_credito = qry_despesa.getInt(1);
			        	 }			                 
			         }   
				}
							

				// Unlike the revenue path, the message reports the item's original plan account.
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado." + 
					Funcao.getPlanoConta(transacao, qry.getInt(1)));

				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado." +
					Funcao.getPlanoConta(transacao, qry.getInt(2)));

				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
			
			// A missing event is only logged here. Nothing is posted, and the caller is not told.
			if ( conte == 0 ) {
				System.out.println("Verifique se o envento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}

		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
    
}
